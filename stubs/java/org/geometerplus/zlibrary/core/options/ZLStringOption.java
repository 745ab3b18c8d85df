/* Stand-in for FBReader's ZLStringOption (the e-book engine, which no registry serves). The stand-in keeps
   no option store: an option has the default value it was made with. */
package org.geometerplus.zlibrary.core.options;

public final class ZLStringOption {
	private final String myValue;

	public ZLStringOption(String group, String optionName, String defaultValue) {
		myValue = defaultValue;
	}

	public String getValue() {
		return myValue;
	}
}
