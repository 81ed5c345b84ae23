/*
 * Holds one global mutable switch that starts false; any code can change it.
 */
package com.telbetra.hct_guide.flags;

public class AppFlags {

	public static boolean enabled = false;

}
