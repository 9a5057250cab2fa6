/*
 * Reads and writes the XML of a chart part. readChart scans the reader for every chartSpace start
 * element, wraps it in a ChartExSpace, lets resolveChart pick or create the target chart, and
 * fills that chart through ChartSerializer.read. writeChart does the reverse: it fills a fresh
 * ChartExSpace from the chart and writes it out as a chartSpace element. Each pass sits between
 * the base parser's begin and end calls, so the reader or writer is only used inside that window.
 * selectChart and the writeChart overload that takes a ShapeIdRegistry repeat the pattern for
 * ChartSpace through ChartHelper.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.thirdparty.office.presentation.ms.System.StringHelper;
import com.belvovio.parser.internal.thirdparty.office.presentation.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSpace;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartSpace;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

class ChartPartParser extends XmlPartParser
{
	public ChartPartParser(RelatedPart part, XmlWriterOptions options)
	{
		super(part, options);
	}

	public ChartPartParser(RelatedPart part, PartWriterContext writerContext)
	{
		super(part, writerContext);
	}
	
	/**
	 * Exactly one of shapes and chartOfTemplateTo must be non-null, or resolveChart throws. If
	 * several chartSpace elements occur, each is resolved and read, and the last result is
	 * returned. The result is null when no chartSpace is found or its data reference has no
	 * relationship ids.
	 */
	final IChart readChart(IShapeCollection shapes, IChart chartOfTemplateTo, ChartExElement chartEx,
			SlideComponentRegistry componentRegistry)
	{
		ChartReadContext ctx = new ChartReadContext(componentRegistry);
		beginRead();
		IChart chart = null;
		// The loop drains the whole part, and endRead runs only after the reader is exhausted
		// without an exception.
		while (getReader().read())
		{
			// Node type 1 is compared with the local name only, so a chartSpace element in any
			// namespace matches.
			if (getReader().getNodeType() == 1 && "chartSpace".equals(getReader().getLocalName()))
			{
				ChartExSpace chartExSpace = new ChartExSpace(getReader());
				chart = resolveChart((ShapeCollection)shapes, chartOfTemplateTo, chartExSpace);
				
				if (chart != null)
				{
					ChartSerializer.read(chart, chartEx, chartExSpace, ctx);
				}
			}
		}
		
		endRead();
		return chart;
	}
	
	/**
	 * With a template chart, that chart is returned as it is and nothing new is created. Otherwise
	 * a new chart is added to shapes, with its type taken from the first relationship id of the
	 * chart data reference.
	 */
	private IChart resolveChart(ShapeCollection shapes, IChart chartOfTemplateTo, ChartExSpace chartExSpace)
	{
		if ((shapes != null && chartOfTemplateTo != null) || (shapes == null && chartOfTemplateTo == null))
		{
			throw new Exception(StringHelper.concat(new String[] {
					"Wrong use of ChartPartParser.ReadPart() - ",
					"only parameter 'chartOfTemplateTo' or only paramenter 'shapes' must be not null."}));
		}
		
		IChart result;
		if (chartOfTemplateTo != null)
		{
			result = chartOfTemplateTo;
		}
		else
		{
			// Without a relationship id there is nothing to derive a chart type from, so null is
			// returned and readChart skips deserializing.
			if (chartExSpace.getChart().getChartData().getDataReference().getRelationshipIds().length == 0)
			{
				return null;
			}
			else
			{
				result = shapes.createChart(ChartSerializer.findChartType(chartExSpace.getChart().getChartData(),
						chartExSpace.getChart().getChartData().getDataReference().getRelationshipIds()[0]));
			}
		}
		
		return result;
	}
	
	/**
	 * The chart is serialized into a new ChartExSpace before anything is emitted, so the writer
	 * only sees a complete chartSpace element.
	 */
	final void writeChart(IChart chart, ChartExElement chartEx, WriterContext componentRegistry)
	{
		DocumentWriter wr = new DocumentWriter(componentRegistry);
		
		beginWrite();
		
		ChartExSpace chartExSpace = new ChartExSpace();
		ChartSerializer.write(chart, chartExSpace, chartEx, wr);
		
		chartExSpace.write(null, getWriter(), "chartSpace");
		endWrite();
	}

	public ChartPartParser(RelatedPart part, WriterContext writerContext) {
		super(part, writerContext);
	}

	/**
	 * Applies the same rule that exactly one argument is non-null. Without a template,
	 * findChartType fills a one-element array as an out parameter, and its value goes to
	 * createStyledChart together with the chart type.
	 */
	private IChart selectChart(ShapeCollection shapes, IChart chartOfTemplateTo, ChartSpace chartSpace) {
		IChart styledChart;
		if ((shapes != null && chartOfTemplateTo != null) || (shapes == null && chartOfTemplateTo == null)) {
			throw new com.belvovio.parser.internal.drawing5.exceptions.Exception(StringExtensions.concat(new String[]{"Wrong use of ChartPartParser.ReadPart() - ", "only parameter 'chartOfTemplateTo' or only paramenter 'shapes' must be not null."}));
		}
		if (chartOfTemplateTo != null)
			styledChart = chartOfTemplateTo;
		else {
			int[] headerId = new int[]{0}; // receives the header id found by findChartType
			styledChart = shapes.createStyledChart(ChartHelper.findChartType(chartSpace.getChart().getSeriesList(), 0, headerId), headerId[0]);
		}
		return styledChart;
	}

	/**
	 * Mirrors the other writeChart overload but builds a ChartSpace through ChartHelper, using
	 * beginWriting and endWriting as the bracket.
	 */
	void writeChart(IChart chart, ChartExElement chartEx, ShapeIdRegistry shapeRegister) {
		ChartWriteContext writeContext = new ChartWriteContext(shapeRegister);
		beginWriting();
		ChartSpace chartSpace = new ChartSpace();

		ChartHelper.writeChartSpace(chart, chartSpace, chartEx, writeContext);
		chartSpace.writeElement(null, getChartNamespace(), "chartSpace");

		endWriting();
	}
}
