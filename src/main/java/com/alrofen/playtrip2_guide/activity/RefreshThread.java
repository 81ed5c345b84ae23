package com.alrofen.playtrip2_guide.activity;

/**
 * Redraws the price list of PriceGuideActivity every second while its refreshing flag is set; an interrupt ends it.
 */
public class RefreshThread extends Thread {
	private final PriceGuideActivity activity;

	public RefreshThread(PriceGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.refreshing) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			activity.handler.sendEmptyMessage(1);
		}
	}
}
