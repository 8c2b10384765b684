package com.tellano.interfaces;

public interface onProfileListener {
    /**
     * Reports an int user id rather than the profile object itself.
     */
    public void onProfileChange(int userId);
}
