// Stand-in for MPAndroidChart (old API): how a chart's legend marks each data set (not the
// library's code).
package com.github.mikephil.charting.utils;

public class Legend {

	public enum LegendForm {
		SQUARE, CIRCLE, LINE
	}

	private LegendForm mForm = LegendForm.SQUARE;

	public void setForm(LegendForm form) {
		mForm = form;
	}

	public LegendForm getForm() {
		return mForm;
	}
}
