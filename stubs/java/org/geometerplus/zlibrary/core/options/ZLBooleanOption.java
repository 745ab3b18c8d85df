/* Stand-in for FBReader's ZLBooleanOption (the e-book engine, which no registry serves). The stand-in keeps
   no option store: an option has the default value it was made with. */
package org.geometerplus.zlibrary.core.options;

public final class ZLBooleanOption {
	private final boolean myValue;

	public ZLBooleanOption(String group, String optionName, boolean defaultValue) {
		myValue = defaultValue;
	}

	public boolean getValue() {
		return myValue;
	}
}
