package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartSpace;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

class ChartPartParser extends StyleReaderBase {
    public ChartPartParser(RelatedPart part, XmlWriterOptions options) {
        super(part, options);
    }

    public ChartPartParser(RelatedPart part, WriterContext writerContext) {
        super(part, writerContext);
    }

    /**
     * Scans the whole part. Each chartSpace element produces a chart, so the last one wins. The
     * result is null when no chartSpace is present.
     */
    IChart readChart(IShapeCollection shapes, IChart chartOfTemplateTo, ChartExElement chartEx, SlideComponentRegistry shapeRegister) {
        ChartSeriesContainer seriesContainer = new ChartSeriesContainer(shapeRegister);
        beginReading();
        IChart newChart = null;
        while (getReader().read()) {
            if (getReader().getNodeType() == 1) {
                if (getReader().getLocalName().equals("chartSpace")) {
                    ChartSpace chartSpace = new ChartSpace(getReader());
                    // The series must be set on the container before applyChartSpace, which
                    // receives it.
                    seriesContainer.setSeries(chartSpace.getChart().getSeriesList());
                    newChart = selectChart((ShapeCollection) shapes, chartOfTemplateTo, chartSpace);
                    ChartHelper.applyChartSpace(newChart, chartEx, chartSpace, seriesContainer);
                }
            }
        }
        endReading();
        return newChart;
    }

    /**
     * Exactly one of shapes or chartOfTemplateTo must be non-null: either a template chart is
     * reused, or a new styled chart is created in shapes. Passing both or neither throws.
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
     * The chart space is filled completely before it is written under the chart namespace with a
     * null prefix.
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
