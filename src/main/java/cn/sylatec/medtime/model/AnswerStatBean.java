/*
 * Per-user answer counts with getters that format them for display.
 */
package cn.sylatec.medtime.model;

import java.text.NumberFormat;

public class AnswerStatBean {
	public String username;
	public String userPhoto;
	public int completeNum;
	public int questionNum;
	public int rightNum;

	public String getAnswerNum () {
		return (this.completeNum + "题");
	}

	public String getCompleteNum () {
		return (String.valueOf(this.completeNum));
	}

	public String getCorrectPercent() {
		String percentStr;

		// A completeNum of 0 returns 0% directly, which avoids dividing by zero.
		if (this.completeNum == 0) {
			percentStr =  "0%";
		} else {
			// The 1.0 factor forces floating division. For example, 3 right of 4 gives 0.75,
			// formatted as 75% in the default locale.
			double percent = (this.rightNum * 1.0 / this.completeNum) * 1.0;
			NumberFormat numberFormat = NumberFormat.getPercentInstance();
			numberFormat.setMinimumFractionDigits(0);
			percentStr = numberFormat.format(percent);
		}
		return (percentStr);
	}

	
}
