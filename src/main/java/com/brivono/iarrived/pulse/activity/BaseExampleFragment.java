package com.brivono.iarrived.pulse.activity;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.arlib.floatingsearchview.FloatingSearchView;

/**
 * Base of the fragments that own a search view; hands that view to the activity they are
 * attached to, so the activity can join it to its drawer.
 */
public abstract class BaseExampleFragment extends Fragment {

    private BaseExampleFragmentCallbacks mCallbacks;

    public interface BaseExampleFragmentCallbacks {
        void onAttachSearchViewToDrawer(FloatingSearchView searchView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that does not implement the callbacks leaves mCallbacks null, and
        // attachSearchViewActivityDrawer then does nothing.
        if (context instanceof BaseExampleFragmentCallbacks) {
            mCallbacks = (BaseExampleFragmentCallbacks) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment never calls into the activity it has left.
        mCallbacks = null;
    }

    public abstract boolean onActivityBackPress();

    protected void attachSearchViewActivityDrawer(FloatingSearchView searchView) {
        if (mCallbacks != null) {
            mCallbacks.onAttachSearchViewToDrawer(searchView);
        }
    }
}
