/* Stand-in for FBReader's ZLIntegerRangeOption (the e-book engine, which no registry serves). The
   stand-in keeps no option store: an option has the default value it was made with. */
package org.geometerplus.zlibrary.core.options;

public final class ZLIntegerRangeOption {
	private final int myValue;

	public ZLIntegerRangeOption(String group, String optionName, int minValue, int maxValue, int defaultValue) {
		myValue = Math.max(minValue, Math.min(maxValue, defaultValue));
	}

	public int getValue() {
		return myValue;
	}
}
