package com.alrofen.playtrip2_guide;

import android.os.Handler;

/**
 * The 60-second cooldown of a verification code: once a second it counts the screen's counter down
 * and sends its handler 1 (redraw); at 0 it sends -1 (show the get-code link again) and stops. It
 * also stops once the screen is finishing.
 */
class CountdownThread extends Thread {
	private final Object screen;

	CountdownThread(RegisterActivity screen) {
		this.screen = screen;
	}

	CountdownThread(UpdaterMobileActivtity screen) {
		this.screen = screen;
	}

	CountdownThread(ForgetPasswordActivity screen) {
		this.screen = screen;
	}

	private int tick() {
		if (screen instanceof RegisterActivity) {
			return --((RegisterActivity) screen).countdownSeconds;
		}
		if (screen instanceof UpdaterMobileActivtity) {
			return --((UpdaterMobileActivtity) screen).countdown;
		}
		return --((ForgetPasswordActivity) screen).countdown;
	}

	private Handler handler() {
		if (screen instanceof RegisterActivity) {
			return ((RegisterActivity) screen).handler;
		}
		if (screen instanceof UpdaterMobileActivtity) {
			return ((UpdaterMobileActivtity) screen).handler;
		}
		return ((ForgetPasswordActivity) screen).handler;
	}

	private void stopCounting() {
		if (screen instanceof RegisterActivity) {
			((RegisterActivity) screen).counting = false;
		} else if (screen instanceof UpdaterMobileActivtity) {
			((UpdaterMobileActivtity) screen).counting = false;
		} else {
			((ForgetPasswordActivity) screen).counting = false;
		}
	}

	@Override
	public void run() {
		int left;
		do {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			if (((android.app.Activity) screen).isFinishing()) {
				return;
			}
			left = tick();
			handler().sendEmptyMessage(left > 0 ? 1 : -1);
		} while (left > 0);
		stopCounting();
	}
}
