package com.tellano.fragment.parent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tellano.R;

/**
 * A tab of HomeActivity's pager. It hosts its screen's fragment in a container of its own and
 * hands it the tab's arguments.
 */
public abstract class ParentFragment extends Fragment {

    /**
     * The screen this tab shows.
     */
    protected abstract Fragment createChild();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent, container, false);
        if (getChildFragmentManager().findFragmentById(R.id.fl_parent_container) == null) {
            Fragment mChild = createChild();
            mChild.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.fl_parent_container, mChild).commit();
        }
        return view;
    }
}
