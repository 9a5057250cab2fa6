/*
 * Moves plot area data between the chart model and the chart-ex markup. loadPlotArea flags the
 * plot area as loaded from that markup and stores its extension lists and shape properties in the
 * plot area's chart-ex data. When a plot surface exists, it also applies that surface's shape
 * properties to the format. savePlotArea writes the stored data back, always adds a plot surface,
 * and emits the format through a callback that creates shape properties only on demand.
 */
package com.belvovio.parser.internal.drawing5;

class PlotAreaSerializer2
{

    public static void loadPlotArea(IChartPlotArea plotArea, com.belvovio.parser.internal.c.a.s.internal.markup.PlotArea plotArea_, XmlWriterOptions xmlWriterOptions)
    {
        ((ChartPlotArea) plotArea).loadedFromChartEx = true;
        // The plot area must be a ChartPlotArea, or the cast fails.
        PlotAreaExData area = ((ChartPlotArea) plotArea).getChartExData();
        area.setExtLst(plotArea_.getExtLst());

        // The plot area region is read without a null check, while the plot surface below is
        // checked.
        area.setRegionExtLst(plotArea_.getPlotAreaRegion().getExtLst());

        area.setShapeProperties(plotArea_.getShapeProperties());

        if (plotArea_.getPlotAreaRegion().getPlotSurface() != null)
        {
            area.setSurfaceExtLst(plotArea_.getPlotAreaRegion().getPlotSurface().getExtLst());
            FormatApplier.applyFormat(plotArea.getFormat(), plotArea_.getPlotAreaRegion().getPlotSurface().getShapeProperties(), xmlWriterOptions);
        }
    }

    public static void savePlotArea(IChartPlotArea plotArea, final com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSpace space, ChartExSerializationContext context)
    {
        final com.belvovio.parser.internal.c.a.s.internal.markup.PlotArea plotArea_ = space.getChart().getPlotArea();
        PlotAreaExData area = ((ChartPlotArea) plotArea).getChartExData();
        plotArea_.setShapeProperties(area.getShapeProperties());
        plotArea_.setExtLst(area.getExtLst());
        plotArea_.getPlotAreaRegion().setExtLst(area.getRegionExtLst());

        // A surface is added even if none was present on load, before its extension list is set
        // and before the callback reads it.
        plotArea_.getPlotAreaRegion().addPlotSurface();
        plotArea_.getPlotAreaRegion().getPlotSurface().setExtLst(area.getSurfaceExtLst());

        FormatApplier.applyFormatDelegates(plotArea.getFormat(), new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback()
        {
            @Override
            public String getDelegateId()
            {
                // The id joins the identity hash of the plot surface with a fixed suffix, so each
                // surface instance gets its own id.
                return System.identityHashCode(plotArea_.getPlotAreaRegion().getPlotSurface())
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_PlotSurfaceElementData.AddSpPr()";
            }

            public com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6 getShapeProperties()
            {
                // The shape properties element is added only when the callback is invoked.
                return plotArea_.getPlotAreaRegion().getPlotSurface().addShapeProperties();
            }

            @Override
            public Object invoke()
            {
                return getShapeProperties();
            }
        }, context.getPartContext().getWriterContext(), null, false);
    }
}
