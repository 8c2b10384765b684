/*
 * Callback contract that hands the implementer the completed OTP entry as a String.
 */
package com.tellano.otpView;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
