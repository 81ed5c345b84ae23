/*
 * Cubic easing curves; each moves from start at time 0 to start plus end at duration, so end acts
 * as the total change.
 */
package com.telbetra.hct_guide.widget.imagezoom.a;

public class CubicEasing implements Easing {

	@Override
	public double easeOut(double time, double start, double end, double duration) {
		// With time 2, duration 4, start 10 and end 20: t becomes -0.5, t cubed plus 1 is 0.875,
		// and the result is 20 times 0.875 plus 10, which is 27.5.
		return end * ((time = time / duration - 1) * time * time + 1) + start;
	}

	@Override
	public double easeInOut(double time, double start, double end, double duration) {
		// Time is rescaled to 0..2. Both branches give start plus end/2 at the halfway point, so
		// the curve is continuous there.
		if ((time /= duration / 2) < 1) {
            return end / 2 * time * time * time + start;
        }
		return end / 2 * ((time -= 2) * time * time + 2) + start;
	}

}
