/*
 * Copies plot area formatting, layout and extension list from parsed element data into a plot
 * area, and back again when saving. Both directions cast the plot area to ChartPlotArea to reach
 * its bounds. The bounds hold the layout and the extension list between load and save.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutData;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapePropertiesData;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;

class PlotAreaSerializer {
    /**
     * A null element throws rather than being skipped. Layout values are applied to the bounds
     * first. The plot area is marked non-automatic only when width, height, x and y all came out
     * as numbers, so a partial layout keeps it automatic.
     */
    public static void applyPlotArea(IChartPlotArea plotArea1, final com.belvovio.parser.internal.c.a.s.internal.markup.PlotAreaElementData plotAreaElementData, MathContext mathContext) {

        if (plotAreaElementData == null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("plotAreaElementData must not be null.");
        }

        FormatApplier.applyFormat(plotArea1.getFormat(), plotAreaElementData.getShapeProperties(), mathContext);
        PlotAreaBounds bounds = ((ChartPlotArea) plotArea1).getBounds();
        ShapeLayoutHelper.applyLayout(bounds, plotAreaElementData.getLayout());

        if (!FloatHelper.isNaN(bounds.getWidth()) && !FloatHelper.isNaN(bounds.getHeight())
                && !FloatHelper.isNaN(bounds.getX()) && !FloatHelper.isNaN(bounds.getY())) {
            ((ChartPlotArea) plotArea1).automatic = false;
        }

        // Kept on the bounds so that savePlotArea can write it back.
        bounds.setExtensionList(plotAreaElementData.getExtensionList());
    }

    public static void savePlotArea(IChartPlotArea plotArea1, final com.belvovio.parser.internal.c.a.s.internal.markup.PlotAreaElementData plotAreaElementData,
                                    DocumentContext documentContext) {

        // Shape properties are created on the element through the callback; the id joins the
        // element's identity hash with a fixed text.
        FormatApplier.applyFormatDelegates(plotArea1.getFormat(), new DelegateCallback() {

            @Override
            public String getDelegateId() {
                return Integer.toString(System.identityHashCode(plotAreaElementData))
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_PlotAreaElementData.AddSpPr()";
            }

            public ShapePropertiesData getUnitsLabel() {
                return plotAreaElementData.createSpPr();
            }

            @Override
            public Object invoke() {
                return getUnitsLabel();
            }
        }, documentContext, null, false);

        PlotAreaBounds bounds = ((ChartPlotArea) plotArea1).getBounds();
        // The layout is written through a callback that creates the layout element on
        // plotAreaElementData.
        ShapeLayoutHelper.extractLayout(bounds, new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return Integer.toString(System.identityHashCode(plotAreaElementData))
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_PlotAreaElementData.AddLayout()";
            }

            public LayoutData getUnitsLabel() {
                return plotAreaElementData.createLayout();
            }

            @Override
            public Object invoke() {
                return getUnitsLabel();
            }
        });
        plotAreaElementData.setExtensionList(bounds.getExtensionList());
    }
}
