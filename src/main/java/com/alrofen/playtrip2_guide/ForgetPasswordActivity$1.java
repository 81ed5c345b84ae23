package com.alrofen.playtrip2_guide;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Updates the countdown views from messages: 1 refreshes the remaining-seconds label and -1 ends
 * the countdown.
 */
class ForgetPasswordActivity$1 extends Handler {
	final ForgetPasswordActivity activity;

	ForgetPasswordActivity$1(ForgetPasswordActivity forgetpasswordactivity) {
		super();
		this.activity = forgetpasswordactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
                case 1:
                    activity.timeText.setEnabled(false);
                    // Reads activity.countdown at the moment the message is handled, so the label
                    // shows the latest value rather than the value when the message was sent.
                    activity.timeText.setText((new StringBuilder(String.valueOf(activity.countdown))).append("s重新获取").toString());
                    break;

                // Hides the countdown label and shows the get-code link again; any other message
                // code is ignored.
                case -1: 
                    activity.timeText.setVisibility(View.GONE);
                    activity.getCodeText.setVisibility(View.VISIBLE);
                    break;
            
            
            default:
                break;
        }
    }
}
