package com.tellano.utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Settings for the home screen's bottom navigation bar.
 */
public class BottomNavigationViewHelper {

    /**
     * Turns off the "shifting" mode the bar takes with more than three items, so every item keeps
     * its label and its place when another one is selected.
     */
    public static void removeShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
