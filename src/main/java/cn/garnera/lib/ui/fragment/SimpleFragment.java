/*
 * A placeholder fragment whose view is a TextView showing its own simple class name. isAvailable
 * always returns true, and HostActivity checks it when back is pressed.
 */
package cn.garnera.lib.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class SimpleFragment extends Fragment {

    public static boolean isAvailable() {
    	return true;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        // Built from getActivity, so this works only while the fragment is attached. No layout is
        // inflated, and the parent and the saved state go unused.
        TextView view = new TextView(getActivity());
        view.setText(getClass().getSimpleName());
        return view;
    }
    
    private boolean created = false;
    private boolean loaded = false;

}
