package com.tellano.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds shared-element pairs for activity transitions that can include the system bar
 * backgrounds.
 */
public class TransitionHelper {

    /**
     * Creates safe, available pairs of status bar, navigation bar and manual transitions.
     * <p>
     * Null bars are left out; a single null manual pair is ignored.
     *
     * @param includeStatusBar             Include <code>android:id/statusBarBackground</code> in transition
     * @param manualTransitionPairs        Your own manual added Pairs
     * @return Array of manual pairs and the bars
     */
    @SuppressWarnings("unchecked")
    public static Pair<View, String>[] createSafeTransitionParticipants(Activity activity, boolean includeStatusBar,
                                                                        Pair... manualTransitionPairs) {
        View decor = activity.getWindow().getDecorView();
        View statusBar = null;
        if (includeStatusBar) {
            statusBar = decor.findViewById(android.R.id.statusBarBackground);
        }
        // The navigation bar is always looked up; only the status bar is optional.
        View navBar = decor.findViewById(android.R.id.navigationBarBackground);

        // Create pair of transition participants.
        List<Pair> transitionParticipants = new ArrayList<>(3);
        // Only add transitions if non null
        addNonNullViewToTransitionParticipants(statusBar, transitionParticipants);
        addNonNullViewToTransitionParticipants(navBar, transitionParticipants);

        // Calling with a single null arrives as an array holding one null, and that case is
        // skipped. Nulls among several pairs are kept.
        if (manualTransitionPairs != null
                && !(manualTransitionPairs.length == 1 && manualTransitionPairs[0] == null))
            transitionParticipants.addAll(Arrays.asList(manualTransitionPairs));

        // Bars come first, then the manual pairs in the order given.
        return transitionParticipants.toArray(new Pair[transitionParticipants.size()]);
    }

    /**
     * Adds a pair of view and its transition name to pairs if view != null.
     *
     * @param view Nullable view
     * @param pairs The pairs set to add to
     */
    private static void addNonNullViewToTransitionParticipants(View view, List<Pair> pairs) {
        if (view == null) return;
        // Views have no transition name below API 21, so nothing is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            pairs.add(new Pair<>(view, view.getTransitionName()));
    }
}
