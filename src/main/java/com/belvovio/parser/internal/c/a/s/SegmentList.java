/*
 * Moves per-point chart data between the data-point model and a point markup element.
 * applyDataPoint reads the element into the point: flags first, then format and marker, then the
 * values kept on the point's PropertyLock. writeDataPoint goes the other way, but only after
 * hasDataPointFormatting finds something that differs from defaults. It hands each sub-element
 * (shape properties, marker, outline, fills, effects, 3D) to the helper converters as a callback.
 * A sub-element is created only when that callback is invoked. The PropertyLock's extension list
 * and picture options pass through unchanged in both directions, so a read followed by a write
 * keeps them.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartMarker;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartSeries3;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.Scene3D3;
import com.belvovio.parser.internal.c.a.s.internal.markup.Shape3D;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;

class SegmentList {

    /**
     * Fills resultPoint from the markup element, changing only what the element sets plus the
     * always-written invert-if-negative value.
     */
    public static void applyDataPoint(
        IChartDataPoint resultPoint,
        ChartSeries3 series,
        MathContext context)
    {
        // A null element leaves the point untouched, including its invert-if-negative value.
        if (series == null) {
            return;
        }

        if (series.getBubble3D() != null) {
            resultPoint.setBubble3D(series.getBubble3D().getValue());
        }

        if (series.getExplosion() != null) {
            // The element stores the explosion as a long and the model as an int, so the value is
            // narrowed here.
            resultPoint.setExplosion((int)series.getExplosion().getValue());
        }

        // Format and marker are applied before applyPointProperties, so the lock values are set
        // last.
        FormatApplier.applyFormat(resultPoint.getFormat(), series.getSpPr(), context);

        MarkerUtil.applyMarkerData(resultPoint.getMarker(), series.getMarker(), context);

        applyPointProperties(resultPoint, series, context);
    }

    /**
     * Here the parameter named series is the model point being filled and point is the markup
     * element, the reverse of the names elsewhere in this file.
     */
    private static void applyPointProperties(
        IChartDataPoint series,
        ChartSeries3 point,
        MathContext context)
    {
        // The cast requires the concrete ChartDataPoint implementation; any other IChartDataPoint
        // throws ClassCastException.
        PropertyLock pl = ((ChartDataPoint)series).getLock();

        if (point.getInvertIfNegative() != null)
        {
            series.setInvertIfNegative(point.getInvertIfNegative().getValue());
        }
        else {
            // When the series does not set the value, the point receives the
            // context default.
            series.setInvertIfNegative(ChartDefaults.isInvertIfNegative(context));
        }

        // Both values are copied as they are, so an element without them clears whatever the lock
        // held before.
        pl.setPictureOptions(point.getPictureOptions());
        pl.setExtLst(point.getExtLst());
    }

    /**
     * Writes one data point into a markup element supplied lazily by the series callback. The
     * index and groupIndex arguments decide the element's index; groupIndex is not read. The steps
     * are index, bubble flag, explosion, shape properties, marker, then the lock values.
     */
    public static void writeDataPoint(
            IChartDataPoint point,
            DelegateCallback<ChartSeries3> series,
            long index,
            long groupIndex,
            DocumentContext documentContext)
    {
        ChartDataPoint internalPoint = ((ChartDataPoint)point);

        // Returning here, before series.invoke(), means a point with nothing to write never causes
        // an element to be created.
        if (series == null || !hasDataPointFormatting(internalPoint)) {
            return;
        }

        final ChartSeries3 resultSeries = series.invoke();

        // The index is written on every element this method creates.
        resultSeries.getIndex().setValue(index);

        // Only a true bubble flag adds the element; false is expressed by leaving it out.
        if (point.isBubble3D())
            resultSeries.addBubble3D();

        // -1 marks an unset explosion. Any other int is written as its unsigned 32-bit value, so
        // 25 stays 25 but -2 would become 4294967294.
        if (point.getExplosion() != -1)
        {
            resultSeries.addExplosion().setValue((long)(point.getExplosion() & 0xFFFFFFFFL));
        }
        // When colors vary per point, the point's fill, line, effect and 3D settings are resolved
        // against its parent format before writing. Otherwise only the point's own format goes
        // through FormatApplier.
        if (internalPoint.isColorVariedPerPoint())
        {
            applyShapeProperties(
                internalPoint,
                new DelegateCallback()
                {
                    @Override
                    public String getDelegateId() {
                        // The key joins the element's identity hash with a fixed member name, so
                        // each element and each kind of child gets its own key.
                        return System.identityHashCode(resultSeries) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DPtElementData.AddSpPr()";
                    }

                    public ShapeProperties6 getShapeProperties() {
                        // Invoking this callback is what adds the shape-properties child; it is
                        // added only if the called converter invokes it.
                        return resultSeries.addSpPr();
                    }

                    @Override
                    public Object invoke() {
                        return getShapeProperties();
                    }
                },
                documentContext);
        }
        else
        {
            // With colors not varied per point, the point's own format is passed as it is, without
            // parent fallback.
            FormatApplier.applyFormatDelegates(
                point.getFormat(),
                new DelegateCallback()
                {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(resultSeries) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DPtElementData.AddSpPr()";
                    }

                    public ShapeProperties6 getShapeProperties() {
                        return resultSeries.addSpPr();
                    }

                    @Override
                    public Object invoke() {
                        return getShapeProperties();
                    }
                },
                documentContext,
                null,
                false);
        }

        // The marker is handled the same way in both branches, through a lazily added marker
        // child.
        MarkerUtil.applyMarkerDelegate(
            point.getMarker(),
            new DelegateCallback()
            {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(resultSeries) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DPtElementData.AddMarker()";
                }

                public ChartMarker getChartMarker() {
                    return resultSeries.addMarker();
                }

                @Override
                public Object invoke() {
                    return getChartMarker();
                }
            },
            documentContext);

        // Runs last so the invert-if-negative and lock values follow the other children of the
        // element.
        copyPointToSeries(point, resultSeries);
    }

    /**
     * Resolves each of the four format parts separately, using the point's own part when it is
     * defined and the part from resolveFormat() otherwise. It writes all four into one
     * shape-properties element, then copies the black-and-white mode from the point's own format
     * source rather than the resolved one. That last step casts the format to the drawing Format
     * class.
     */
    private static void applyShapeProperties(
        ChartDataPoint point,
        DelegateCallback<ShapeProperties6> shapeProperties,
        DocumentContext documentContext)
    {
        IFormat parentFormat = point.resolveFormat();
        IFormat pointFormat = point.getFormat();

        IFillFormat parentFillFormat;

        // A NotDefined fill on the point falls back to the parent's fill. For example, a point
        // that only set a line keeps the parent's fill color.
        if (pointFormat.getFill().getFillType() == FillType.NotDefined) {
            parentFillFormat = parentFormat.getFill();
        }
        else {
            parentFillFormat = pointFormat.getFill();
        }

        ILineFormat parentLineFormat;
        // The line falls back when the point's line format is entirely undefined.
        if (pointFormat.getLine().isFormatNotDefined())
            parentLineFormat = parentFormat.getLine();
        else
            parentLineFormat = pointFormat.getLine();

        IEffectFormat parentEffectFormat;
        // Effects fall back when the point has no effects of its own.
        if (pointFormat.getEffect().isNoEffects())
            parentEffectFormat = parentFormat.getEffect();
        else
            parentEffectFormat = pointFormat.getEffect();

        IThreeDFormat parentThreeDFormat;
        // The test is the other way round from the three above: a point 3D format that has an
        // effect wins, and otherwise the parent's is used.
        if (ThreeDFormatUtil.hasEffect(pointFormat.getEffect3D(), true))
            parentThreeDFormat = pointFormat.getEffect3D();
        else
            parentThreeDFormat = parentFormat.getEffect3D();

        // Unlike the nested callbacks, this one is invoked at once, so the shape-properties
        // element always exists once this method runs.
        final ShapeProperties6 resultShapeProperties = shapeProperties.invoke();

        // fill format
        FillFormatApplier2.applyFill(parentFillFormat, new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                // Fill types are created by name through this factory, so the converter decides
                // which fill child is added.
                return System.identityHashCode(resultShapeProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
            }

            @Override
            public NamedObject create(String typeName) {
                return resultShapeProperties.addFillProperties(typeName);
            }
        }, documentContext);
        // line format
        LineFormatConverter.exportLineFormatSupplied(
            parentLineFormat,
            new DelegateCallback()
            {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(resultShapeProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
                }

                public LineProperties2 getOutline() {
                    return resultShapeProperties.addOutline();
                }

                @Override
                public Object invoke() {
                    return getOutline();
                }
            });
        // effect format
        EffectListConverter.applyEffectList(parentEffectFormat, new NamedObject.NodeFactory()
        {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(resultShapeProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public NamedObject create(String typeName) {
                return resultShapeProperties.addEffectProperties(typeName);
            }
        }, documentContext);
        // three D format
        ThreeDFormatUtil.applyFormat(parentThreeDFormat,
                new DelegateCallback()
                {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(resultShapeProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()";
                    }

                    public Scene3D3 getScene3D() {
                        return resultShapeProperties.addScene3D();
                    }

                    @Override
                    public Object invoke() {
                        return getScene3D();
                    }
                },
                new DelegateCallback()
                {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(resultShapeProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()";
                    }

                    public Shape3D getShape3D() {
                        return resultShapeProperties.addShape3D();
                    }

                    @Override
                    public Object invoke() {
                        return getShape3D();
                    }
                },
                null);
        // shape properties bwmode
        resultShapeProperties.setBlackWhiteMode(((com.belvovio.parser.internal.drawing5.Format)point.getFormat()).getSource().getMode());
    }

    /**
     * Writes the lock values to the element, ending writeDataPoint.
     */
    private static void copyPointToSeries(
        IChartDataPoint point,
        ChartSeries3 series)
    {
        ChartDataPoint dataPoint = ((ChartDataPoint)point);
        PropertyLock pl = (PropertyLock) dataPoint.getLock();

        // The invert-if-negative child is added every time, even when it equals the series value.
        series.addInvertIfNegative();
        series.getInvertIfNegative().setValue(point.getInvertIfNegative());

        // These are written even when null, mirroring how applyPointProperties reads them.
        series.setExtLst(pl.getExtLst());
        series.setPictureOptions(pl.getPictureOptions());
    }

    /**
     * Decides whether a point differs enough from its series to need its own element.
     */
    private static boolean hasDataPointFormatting(ChartDataPoint point)
    {
        PropertyLock pl = point.getLock();
        ChartSeries parentSeries = point.getParentCollection().getSeries();

        // The format and marker are checked through their peek accessors first, so the getters are
        // consulted only when one already exists. A point whose invert-if-negative differs from
        // its parent series counts as formatted even when nothing else is set.
        return
            point.isBubble3D() || point.getExplosion() != -1 ||
            (point.peekFormat() != null && FormatApplier.hasFormatting(point.getFormat(), null)) ||
            point.isColorVariedPerPoint() || (
                point.peekMarker() != null &&
                MarkerUtil.hasMarkerData(point.getMarker())) ||
            point.getInvertIfNegative() != parentSeries.getInvertIfNegative() ||
            pl.getExtLst() != null ||
            pl.getPictureOptions() != null;
    }
}
