/*
 * Builds an IChart from a slide's chart graphic frame and writes an IChart back out as package
 * parts. When reading, the relationship id in the graphic data leads to the chart part, which is
 * parsed by ChartExWriter or StandardChartWriter; then the first colors part and first style part
 * related to that chart part fill the chart's style data. When writing, the series types pick the
 * chart-ex or the standard path. Each path creates a numbered chart part, links it from the
 * current relationships, and then adds colors and style parts related to the chart part itself.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExPart2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartReference;
import com.belvovio.parser.internal.c.a.s.internal.opc.ChartColorsPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.ChartExRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.ChartRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.ChartStylePart;
import com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class ChartBuilder
{
	
	/**
	 * Returns null when chartData is null; otherwise the returned chart is the one built by the
	 * chosen writer, with style data added only if that writer returned a chart.
	 */
	public static IChart createChart(IShapeCollection containerShape, ChartExElement chartData, SlideComponentRegistry rels, boolean isChartEx)
	{
		if (chartData == null)
			return null;

	    // The chart-ex and standard graphic data keep their link under different elements, so the
	    // flag must match the element kind or the wrong link is read.
	    String referenceId = isChartEx ? chartData.getGraphic().getGraphicData().getChartExLink().getRelationshipId() : chartData.getGraphic().getGraphicData().getChartLink().getRelationshipId();
		// The id is resolved against the context's part relationships, not against the chart
		// part's own relationships.
		RelatedPart chartPart = rels.getContext().getPartRelationships().getById(referenceId).getTargetPart();

		IChart chart = null;

		if(isChartEx)
		{
			chart = new ChartExWriter(chartPart, rels.getContext()).readChart(containerShape, null, chartData, rels);
		}
        else
		{
			chart = new StandardChartWriter(chartPart, rels.getContext()).readChart(containerShape, null, chartData, rels);
		}	

		if (chart != null) {
				
			// Colors and style parts hang off the chart part, so they are looked up on chartPart's
			// relationships; only the first match of each type is read.
			Relationship[] colorPartRels = chartPart.getRelationships().getByType(ChartColorsPart.relationshipType);
					
			// The cast assumes every reader returns a Chart; both style readers fill this one
			// style data object.
			ChartStyleData chartStyle = ((Chart)chart).getStyleData();

                if (colorPartRels.length > 0) {
                    new ColorStyleSerializer(colorPartRels[0].getTargetPart(), rels.getContext()).readColorStyle(chartStyle);
				}

			Relationship[] stylePartRels = chartPart.getRelationships().getByType(ChartStylePart.relationshipType);

                if (stylePartRels.length > 0) {
                    new ChartStyleElement(stylePartRels[0].getTargetPart(), rels.getContext()).readChartStyle(chartStyle);
				}
		}
		return chart;

	}

	/**
	 * The kind of chart part written depends only on the series types, not on how the chart was
	 * read.
	 */
	public static void writeChart(IChart chart, ChartExElement chartData, ShapeIdRegistry rels)
	{
		boolean isChartEx = false;

        // One series of a chart-ex type is enough to write the whole chart as chart-ex; the loop
        // stops at the first such series.
        Iterator iterator = chart.getChartData().getSeries().iterator();
        try {
            while (iterator.hasNext()) {
                if (ChartTypeCharacterizer.isChartExType(((IChartSeries) iterator.next()).getType())) {
				isChartEx = true;
				break;
			}
		}
        } finally {
            // The finally block disposes the iterator when it implements IDisposable, even if
            // reading a series type throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

		if (isChartEx)
		{

			writeChartEx(chart, chartData, rels);
		}
		else {
            writeStandardChart(chart, chartData, rels);
		}
	}

	/**
	 * The chart-ex link is taken from getChartExPart, so chartData must carry that element for the
	 * relationship id to be stored.
	 */
	private static void writeChartEx(IChart chart, ChartExElement chartData, ShapeIdRegistry rels)
	{
		ChartExPart2 chartPartInf = chartData.getGraphic().getGraphicData().getChartExPart();

		final DocumentContext context = rels.getSlide();
        final RelatedPart chartPart = context.getPackage()
            .createPart("/ppt/charts/chartEx{0}.xml", new DocumentLoader.Options() {
            @Override
            public String getDelegateId() {
                // The delegate id joins the context's identity hash with a fixed label, so each
                // context gets its own id; getValue draws the next chart-ex file number from the
                // context.
                return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextChartExFileNumber()";
            }

            @Override
            public int getValue() {
                return context.getNextChartExFileNumber();
            }
        }, new ChartExRelationship());

        // The chart content is written into the new part before the part is linked from the slide.
        new ChartExWriter(chartPart, context).writeChart(chart, chartData, rels);
        // The id of the new relationship from the current relationships is stored back in the
        // graphic data, and this is what createChart later resolves.
        chartPartInf.setRelationshipId(context.getCurrentRelationships().add(chartPart).getId());
        writeChartAuxiliaries(chart, context, chartPart);
	}

	private static void writeStandardChart(IChart chart, ChartExElement chartData, ShapeIdRegistry rels)
	{
        ChartReference chartPartInf = chartData.getGraphic().getGraphicData().getChartReference();

		final DocumentContext context = rels.getSlide();
		final RelatedPart chartPart = context.getPackage()
            .createPart("/ppt/charts/chart{0}.xml", new DocumentLoader.Options() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextChartFileNumber()";
                }

                @Override
                public int getValue() {
                    return context.getNextChartFileNumber();
                }
            }, new ChartRelationship());

        new StandardChartWriter(chartPart, context).writeChart(chart, chartData, rels);
        chartPartInf.setRelationshipId(context.getCurrentRelationships().add(chartPart).getId());
        writeChartAuxiliaries(chart, context, chartPart);
    }

    /**
     * Shared by both write paths; the colors and style parts are each created only when the
     * chart's style data holds that piece.
     */
    private static void writeChartAuxiliaries(IChart chart, DocumentContext context, RelatedPart chartPart) {
        ChartStyleData chartStyle = ((Chart)chart).getStyleData();
        if (chartStyle.getColorStyle() != null)
        {
            final DocumentContext c = context;
            RelatedPart colorPartInf = c.getPackage()
                .createPart("/ppt/charts/colors{0}.xml", new DocumentLoader.Options() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(c) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextChartColorsFileNumber()";
                    }

                    @Override
                    public int getValue() {
                        return c.getNextChartColorsFileNumber();
                    }
                }, new ChartColorsPart());

            new ColorStyleSerializer(colorPartInf, c).writeColorStyle(chartStyle);
            // The colors part is related from the chart part, which is where createChart looks for
            // it.
            chartPart.getRelationships().add(colorPartInf);
        }
        if (chartStyle.getChartStyle() != null)
        {
            final DocumentContext c = context;
            RelatedPart stylePartInf = c.getPackage()
                .createPart("/ppt/charts/style{0}.xml", new DocumentLoader.Options() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(c) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextChartStyleFileNumber()";
                    }

                    @Override
                    public int getValue() {
                        return c.getNextChartStyleFileNumber();
                    }
                }, new ChartStylePart());

            new ChartStyleElement(stylePartInf, c).writeChartStyle(chartStyle);
            // Like the colors part, the style part is linked from the chart part rather than from
            // the slide.
            chartPart.getRelationships().add(stylePartInf);
        }
    }
}
