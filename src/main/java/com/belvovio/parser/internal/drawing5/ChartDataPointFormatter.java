/*
 * Moves data-point formatting between model points and the markup elements that describe them.
 * applyPointFormat copies shape properties and the extension list from a parsed element onto a
 * model point. The three deferred methods go the other way: each asks its callback for a new
 * element only when the source format has formatting, sets the element's index, and gives
 * FormatApplier a delegate that adds shape properties to that element on demand. Each delegate id
 * joins the element's identity hash with a fixed suffix.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataPoint;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;

class ChartDataPointFormatter {

    public static void applyPointFormat(IChartDataPoint dataPoint, DataPoint point, MathContext options) {
        // A null element leaves the model point untouched, extension list included.
        if (point == null) {
            return;
        }

        // dataPoint must be a ChartDataPoint, because the cast on the next line throws for any
        // other implementation.
        FormatApplier.applyFormat(dataPoint.getFormat(), point.getShapeProperties(), options);
        ((ChartDataPoint) dataPoint).getLock().setExtensionList(point.getExtensionList());
    }

    public static void applyPointFormatDeferred(IChartDataPoint dataPoint, DelegateCallback<DataPoint> pointCallback, long pointIndex, DocumentContext context) {
        // The format is checked before the callback runs, so an unformatted point creates no
        // element. A null callback skips the point even when it is formatted.
        if (pointCallback != null && FormatApplier.hasFormatting(dataPoint.getFormat(), null)) {
           final ChartDataPoint chartDataPoint = (ChartDataPoint) dataPoint;
            DataPoint point = pointCallback.invoke();
            point.setIndex(pointIndex);
            // Puts the extension list stored by applyPointFormat back onto the new element, so it
            // survives a read followed by a write.
            point.setExtensionList(chartDataPoint.getLock().getExtensionList());
           final DataPoint capturedPoint = point;
            FormatApplier.applyFormatDelegates(dataPoint.getFormat(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    // The suffix is the same in every delegate, so only the identity hash tells
                    // two elements apart.
                    return System.identityHashCode(capturedPoint) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataPointElementData.AddSpPr()";
                }

                public ShapeProperties6 buildShapeProperties() {
                    // Shape properties are added to the element only when FormatApplier calls
                    // invoke, not when the delegate is built.
                    return capturedPoint.addShapeProperties();
                }

                @Override
                public Object invoke() {
                    return buildShapeProperties();
                }
            }, context, null, false);
        }
    }

    public static void applySeriesPointFormat(AggregatedPoint point, DelegateCallback<DataPoint> pointCallback, long pointIndex, DocumentContext context) {
        // Unlike the per-point variant, a null point format is rejected before hasFormatting is
        // called, and no extension list is copied onto the element.
        if (pointCallback != null && point.getPointFormat() != null && FormatApplier.hasFormatting(point.getPointFormat(), null)) {
            DataPoint result = pointCallback.invoke();
            result.setIndex(pointIndex);
            final DataPoint capturedPoint = result;
            FormatApplier.applyFormatDelegates(point.getPointFormat(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(capturedPoint) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataPointElementData.AddSpPr()";
                }

                public ShapeProperties6 buildShapeProperties() {
                    return capturedPoint.addShapeProperties();
                }

                @Override
                public Object invoke() {
                    return buildShapeProperties();
                }
            }, context, null, false);
        }
    }

    public static void applyLevelFormat(ChartDataPointLevel level, DelegateCallback<DataPoint> pointCallback, DocumentContext context) {
        if (pointCallback != null && level.getFormat() != null && FormatApplier.hasFormatting(level.getFormat(), null)) {
            DataPoint result = pointCallback.invoke();
            // The level value is an int, and masking it with 0xFFFFFFFFL reads it as unsigned, so
            // -1 becomes index 4294967295 rather than a negative index.
            result.setIndex(level.getLevelValue() & 0xFFFFFFFFL);
            final DataPoint capturedPoint = result;
            FormatApplier.applyFormatDelegates(level.getFormat(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(capturedPoint) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataPointElementData.AddSpPr()";
                }

                public ShapeProperties6 buildShapeProperties() {
                    return capturedPoint.addShapeProperties();
                }

                @Override
                public Object invoke() {
                    return buildShapeProperties();
                }
            }, context, null, false);
        }
    }

}
