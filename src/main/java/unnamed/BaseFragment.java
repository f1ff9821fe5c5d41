/*
 * Routes the framework's view callbacks through shorter methods that subclasses can override. The
 * three-argument onCreateView calls the short one, and onViewCreated lets the base Fragment run
 * first.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * androidx Fragment with the unused Bundle parameters of onCreateView and onViewCreated dropped:
 * subclasses override the short forms, which the real callbacks forward to.
 */
public abstract class BaseFragment extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // This calls Fragment's own version, not the override below, which would recurse.
        // Fragment's version inflates nothing unless the fragment was given a layout id.
        return super.onCreateView(inflater, container, null);
    }

    public void onViewCreated(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }
}
