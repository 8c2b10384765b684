package com.tellano.fragment.parent;

import androidx.fragment.app.Fragment;

import com.tellano.fragment.ui.RadarFragment;

/**
 * HomeActivity's tab for the radar map.
 */
public class RadarParentFragment extends ParentFragment {

    @Override
    protected Fragment createChild() {
        return RadarFragment.newInstance();
    }
}
