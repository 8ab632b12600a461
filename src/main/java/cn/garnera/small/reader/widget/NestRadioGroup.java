package cn.garnera.small.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * RadioGroup whose buttons may sit at any depth below it: checking one button unchecks the others.
 * check(id) looks the button up by its id at call time, so ids changed after inflation still work.
 */
public class NestRadioGroup extends LinearLayout {

    /**
     * True while this group is changing check states itself, so the callbacks that result are
     * ignored.
     */
    private boolean protectFromCheckedChange;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking fires this listener too; only a newly checked button drives the others.
            if (isChecked && !protectFromCheckedChange) {
                protectFromCheckedChange = true;
                // Keeps buttonView checked and unchecks the rest. Their callbacks arrive with the
                // flag set and are skipped.
                setChecked(NestRadioGroup.this, buttonView);
                protectFromCheckedChange = false;
            }
        }
    };

    public NestRadioGroup(Context context) {
        super(context);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only buttons present at inflation are bound. Buttons added later get no listener.
        bind(this);
    }

    /**
     * Replaces any checked-change listener a button already had.
     */
    private void bind(View view) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i));
            }
        }
    }

    /**
     * Checks the button with the given id and unchecks every other button below the group.
     */
    public void check(int id) {
        protectFromCheckedChange = true;
        setChecked(this, id);
        protectFromCheckedChange = false;
    }

    /**
     * target is either an Integer id (from check) or the tapped button itself. With an id, every
     * button not carrying it is unchecked, even when no button matches.
     */
    private static void setChecked(View view, Object target) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(target instanceof Integer ? view.getId() == (Integer) target : view == target);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setChecked(group.getChildAt(i), target);
            }
        }
    }
}
