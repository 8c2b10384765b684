package com.tellano.interfaces;

public interface onProfileListener {
    /**
     * Reports an int position rather than the profile object itself.
     */
    public void onProfileChange(int position);
}
