/*
 * Binds a chart formula to the chart data it refers to, and on request turns the formula into
 * range references that a series adjuster first prepares and then applies.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class ChartFormulaReference
{
	private String formula;
	private IChartData chartData;

	/**
	 * applyToSeries depends on both arguments, since it parses the formula through the workbook of
	 * this chart data.
	 */
	ChartFormulaReference(String formula, IChartData chartData)
	{
		Debug.assertTrueWithMessage(chartData != null, "Argument chartData can\'t be null");
		Debug.assertTrueWithMessage(!StringHelper.isNullOrEmpty(formula),
				"Argument formula can\'t be empty");
		this.formula = formula;
		this.chartData = chartData;
	}

	/**
	 * The workbook parses the formula into range references. An empty list means the formula named
	 * no range, so it is rejected before the adjuster is called. The adjuster gets the same list
	 * and data twice, preparation first and application second.
	 */
	final void applyToSeries(ChartSeriesAdjuster adjuster)
	{
		List references = ((ChartDataWorkbook) chartData.
				getChartDataWorkbook()).parseRangeReferences(formula);
		if (references.size() == 0)
			throw new ArgumentException("Formula has incorrect format", "formula");
		adjuster.prepareSeriesData(references, chartData);
		adjuster.applySeriesData(references, chartData);
	}
}
