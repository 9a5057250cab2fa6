/*
 * Copies ink context data in both directions between an InkContext3 and a ChartElement3. Both
 * methods pair the eight reference strings with fixed ChartElement3 properties (id with name,
 * contextRef with label, and so on). Then, for each of six optional child objects present on the
 * source, they create a fresh target object, let the matching converter fill it and attach it.
 * Children missing on the source leave the target's existing value in place. importFrom passes the
 * Ink to the child converters, and exportTo uses the same pairing in reverse, so a round trip
 * returns each value to its original slot.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.InkContext;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkContext2;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkContext3;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkDevice;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkTraceElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkTraceElement2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeStamp;

class ContextConverter
{
    /**
     * A null context returns before anything is touched, so the element keeps all of its values.
     * Any change to the field pairing here must be mirrored in exportTo, or round trips will
     * scatter values.
     */
    public static void importFrom(Ink ink, ChartElement3 chartElement, InkContext3 context)
    {
        if (context == null)
        {
            return;
        }
        chartElement.setName(context.getId());
        chartElement.setLabel(context.getContextRef());
        chartElement.setFormat(context.getCanvasRef());
        chartElement.setPattern(context.getCanvasTransformRef());
        chartElement.setUnit(context.getTraceFormatRef());
        chartElement.setPrefix(context.getInkSourceRef());
        chartElement.setSuffix(context.getBrushRef());
        chartElement.setDescription(context.getTimestampRef());
        // Only children present on the context are converted; a missing one neither creates an
        // empty object nor clears what the element already holds.
        if (context.getCanvas() != null)
        {
            AxisFormat data = new AxisFormat();
            CanvasConverter.importData(ink, data, context.getCanvas());
            chartElement.setAxis(data);
        }
        if (context.getCanvasTransform() != null)
        {
            CanvasTransform data = new CanvasTransform();
            CanvasTransformConverter.importData(ink, data, context.getCanvasTransform());
            chartElement.setSeries(data);
        }
        if (context.getTraceFormat() != null)
        {
            LabelFormat data = new LabelFormat();
            InkConverter.importData(ink, data, context.getTraceFormat());
            chartElement.setLabels(data);
        }
        if (context.getInkSource() != null)
        {
            InkSource data = new InkSource();
            InkSourceConverter.importData(ink, data, context.getInkSource());
            chartElement.setLegend(data);
        }
        if (context.getBrush() != null)
        {
            Brush2 data = new Brush2();
            BrushConverter.importData(ink, data, context.getBrush());
            chartElement.setTrendline(data);
        }
        if (context.getTimestamp() != null)
        {
            ElementAttributes data = new ElementAttributes();
            TimestampConverter.importData(ink, data, context.getTimestamp());
            chartElement.setErrorBars(data);
        }
    }
    /**
     * This method has no early return, so both arguments must be non-null.
     */
    public static void exportTo(ChartElement3 chartElement, InkContext3 context)
    {
        context.setId(chartElement.getName());
        context.setContextRef(chartElement.getLabel());
        context.setCanvasRef(chartElement.getFormat());
        context.setCanvasTransformRef(chartElement.getPattern());
        context.setTraceFormatRef(chartElement.getUnit());
        context.setInkSourceRef(chartElement.getPrefix());
        context.setBrushRef(chartElement.getSuffix());
        context.setTimestampRef(chartElement.getDescription());
        // A new child object is built only for each non-null element property; otherwise the
        // context's existing child is kept.
        if (chartElement.getAxis() != null)
        {
            InkTraceElement data = new InkTraceElement();
            CanvasConverter.exportData(chartElement.getAxis(), data);
            context.setCanvas(data);
        }
        if (chartElement.getSeries() != null)
        {
            InkTraceElement2 data = new InkTraceElement2();
            CanvasTransformConverter.exportData(chartElement.getSeries(), data);
            context.setCanvasTransform(data);
        }
        if (chartElement.getLabels() != null)
        {
            InkContext2 data = new InkContext2();
            InkConverter.exportData(chartElement.getLabels(), data);
            context.setTraceFormat(data);
        }
        if (chartElement.getLegend() != null)
        {
            InkDevice data = new InkDevice();
            InkSourceConverter.exportData(chartElement.getLegend(), data);
            context.setInkSource(data);
        }
        if (chartElement.getTrendline() != null)
        {
            InkContext data = new InkContext();
            BrushConverter.exportData(chartElement.getTrendline(), data);
            context.setBrush(data);
        }
        if (chartElement.getErrorBars() != null)
        {
            TimeStamp data = new TimeStamp();
            TimestampConverter.exportData(chartElement.getErrorBars(), data);
            context.setTimestamp(data);
        }
    }
}
