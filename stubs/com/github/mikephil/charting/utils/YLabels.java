// Stand-in for MPAndroidChart (old API): the side a chart's y axis labels are drawn on (not the
// library's code).
package com.github.mikephil.charting.utils;

public class YLabels {

	public enum YLabelPosition {
		LEFT, RIGHT
	}

	private YLabelPosition mPosition = YLabelPosition.LEFT;

	public void setPosition(YLabelPosition position) {
		mPosition = position;
	}

	public YLabelPosition getPosition() {
		return mPosition;
	}
}
