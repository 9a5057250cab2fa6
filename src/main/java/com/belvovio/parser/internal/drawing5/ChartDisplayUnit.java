/*
 * Wraps a chart axis's display-unit setting. It names the unit from the axis unit holder's code,
 * remembers whether the unit value was set explicitly, and resolves the label's font and text
 * color from the chart's style and the unit's text format.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;

class ChartDisplayUnit {
	public final boolean isAuto() {
		return auto;
	}

	/**
	 * Starts true in the constructor and is cleared by setUnitValue; nothing here sets it back to
	 * true.
	 */
	private boolean auto;
	private int unitValue;

	public final int getUnitValue() {
		return unitValue;
	}

	public final void setUnitValue(int value) {
		unitValue = value;
		auto = false;
	}

	private final ChartAxis chartModel;
	private DataLabelLayout labelLayout;

	public ChartDisplayUnit(ChartAxis axis) {
		chartModel = axis;
		labelLayout = new DataLabelLayout(null, axis.getChartContext(), this);
		auto = true;
	}

	public final String getUnitName() {
		// Codes without a case, such as 3, 4, 6 or 7, fall through to "None" as any unknown code
		// does.
		switch (getDisplayUnit2()) {
			case 0:
				return "None";
			case 1:
				return "Hundreds";
			case 2:
				return "Thousands";
			case 5:
				return "Millions";
			case 8:
				return "Billions";
			case 9:
				return "Trillions";
		}
		return "None";
	}

	private int getDisplayUnit2() {
		return chartModel.getUnitHolder().getDisplayUnit();
	}

	final FontSpec getTextProperties() {
		Chart chart = chartModel.getChartContext().getChart();
		return chart.getFontSpec(chartModel.getUnitHolder().getUnitProperties().getTextFormat());
	}

	public final Color2 buildTextFormat() {
		Chart chart = chartModel.getChartContext().getChart();
		Color2 back = new Color2();
		// Style numbers above 39 read the base color from style index 1, others from index 0; for
		// example style 40 gives 41 > 40 and uses index 1.
		if (chart.getStyle() + 1 > 40) {
			chart.setStyleIndex((byte) 1).readTo(back);
		} else {
			chart.setStyleIndex((byte) 0).readTo(back);
		}

		// The unit's text format is resolved against the base color, and the result overwrites
		// back.
		chart.setTextFormat(chartModel.getUnitHolder().getUnitProperties().getTextFormat(), back.toColor()).readTo(back);
		return back;
	}
}
