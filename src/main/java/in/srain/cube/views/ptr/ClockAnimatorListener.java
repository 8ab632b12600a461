package in.srain.cube.views.ptr;

import android.animation.ValueAnimator;

/**
 * Turns ClockView's hand while refreshing: the animator's value, in degrees, becomes startAngle.
 */
final class ClockAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final ClockView view;

    ClockAnimatorListener(ClockView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an int animator; one built from floats would throw ClassCastException
        // here.
        view.startAngle = (Integer) animation.getAnimatedValue();
        view.invalidate();
    }
}
