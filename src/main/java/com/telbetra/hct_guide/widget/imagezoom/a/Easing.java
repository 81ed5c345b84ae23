/*
 * Contract for curves that map elapsed time to an interpolated value.
 */
package com.telbetra.hct_guide.widget.imagezoom.a;

public interface Easing {

	double easeOut(double time, double start, double end, double duration);

	double easeInOut(double time, double start, double end, double duration);

}
