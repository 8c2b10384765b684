package com.tellano.activity;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a number field take only text that reads as a whole number from min to max, both included.
 */
public class InputFilterMinMax implements InputFilter {

    private int mMin, mMax;

    public InputFilterMinMax(String min, String max) {
        this.mMin = Integer.parseInt(min);
        this.mMax = Integer.parseInt(max);
    }

    /**
     * Keeps the edit when the field's text after it is a number in range, and drops it otherwise.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(result);
            if (input >= mMin && input <= mMax) {
                return null;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }
}
