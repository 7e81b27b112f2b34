// Stand-in for the alviscodes OtpView library (OnOtpCompletionListener), which no registry
// serves: told the code once all its digits are typed.
package com.alviscodes.otpview;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
