/*
 * Moves chart data-label settings in both directions between the in-memory label model and the
 * DataLabels2 markup element. applyLabel reads markup into an IDataLabel. It first applies layout,
 * text, extensions and callout mode through applyLabelLayout, then the delete flag, number format,
 * shape properties, position and show flags, copying most of these only when their markup child
 * exists. saveLabel writes the other way and returns early unless hasLabelChanges finds something
 * to write. It obtains the element through a callback and creates child elements through
 * DelegateCallback objects, whose ids join the element's identity hash with a fixed string. A
 * hidden label with no other content collapses to a delete choice.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.BooleanValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartLayout;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataLabelExtensions;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataLabels2;
import com.belvovio.parser.internal.c.a.s.internal.markup.PackagePart;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextElement;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Stateless helper with only static members. Labels and formats are cast to DataLabel and
 * DataLabelFormat, so other implementations of the interfaces fail with ClassCastException.
 */
class DataLabelWriter {

    /**
     * A null markup element leaves the label untouched. Layout and text are applied before the
     * delete flag is read, so a deleted label still receives its layout, text and extension data.
     */
    public static void applyLabel(IDataLabel dataLabel, DataLabels2 dataLabels, MathContext mathContext) {
        if (dataLabels == null) {
            return;
        }

        applyLabelLayout(dataLabel, dataLabels, mathContext);

        if (dataLabels.getDelete() != null) {
            // The delete element's content is cast to BooleanValue. Only true hides the label;
            // false leaves the current visibility as it is.
            boolean deleted = ((BooleanValue) dataLabels.getDelete().getContent()).getValue();
            if (deleted) {
                dataLabel.hide();
            }
        }

        if (dataLabels.getNumFormat() != null) {
            dataLabel.getDataLabelFormat().setNumberFormat(dataLabels.getNumFormat().getFormatCode());
            // Only a source-linked byte of exactly 1 means linked; 0 or any other value stores
            // false.
            dataLabel.getDataLabelFormat().setNumberFormatLinkedToSource(dataLabels.getNumFormat().getSourceLinked() == 1);
        }

        if (dataLabels.getSpPr() != null) {
            if (dataLabels.getSpPr().getTransform() != null) {
                PointD2 location = new PointD2();
                PointD2 size = new PointD2();
                AnimationOptions options = new AnimationOptions();
                // One-element arrays serve as out parameters; their results are copied back afterwards.
                PointD2[] locations = {location};
                PointD2[] sizes = {size};
                AnimationOptions[] optionsRef = {options};
                TransformReader.readTransform(dataLabels.getSpPr().getTransform(), locations, sizes, optionsRef);
                locations[0].copyTo(location);
                sizes[0].copyTo(size);
                optionsRef[0].copyTo(options);

                // The transform is used only when all four values are numbers. A NaN in any one of
                // them discards both position and size.
                if (!DoubleHelper.isNaN(location.x) && !DoubleHelper.isNaN(location.y)
                        && !DoubleHelper.isNaN(size.x) && !DoubleHelper.isNaN(size.y)) {
                    // Only properties still NaN on the label are filled, so values already set
                    // win. For example, X=0.2 with transform X=100 stays 0.2, while a NaN Y takes
                    // the transform's Y.
                    if (FloatHelper.isNaN(dataLabel.getX())) {
                        dataLabel.setX((float) location.x);
                    }
                    if (FloatHelper.isNaN(dataLabel.getY())) {
                        dataLabel.setY((float) location.y);
                    }
                    if (FloatHelper.isNaN(dataLabel.getWidth())) {
                        dataLabel.setWidth((float) size.x);
                    }
                    if (FloatHelper.isNaN(dataLabel.getHeight())) {
                        dataLabel.setHeight((float) size.y);
                    }
                }
            }

            // Fill, line and effects are applied from the same shape properties whether or not a
            // transform was present.
            FormatApplier.applyFormat(dataLabel.getDataLabelFormat().getFormat(), dataLabels.getSpPr(), mathContext);

            // When spPr carries none of fill, line, effects, scene or 3-D shape, the format is
            // marked through setInternalFlag(true).
            if (dataLabels.getSpPr().getFill() == null && dataLabels.getSpPr().getLine() == null
                    && dataLabels.getSpPr().getEffects() == null && dataLabels.getSpPr().getScene3D() == null
                    && dataLabels.getSpPr().getShape3D() == null) {
                ((DataLabelFormat) dataLabel.getDataLabelFormat()).setInternalFlag(true);
            }
        }

        if (dataLabels.getDLblPos() != null) {
            ((DataLabelFormat) dataLabel.getDataLabelFormat()).setPositionInternal(dataLabels.getDLblPos().getValue());
        }

        // Each show flag is copied only when its element exists, so a missing element keeps the
        // label's current value instead of resetting it to false.
        if (dataLabels.getShowLegendKey() != null) {
            dataLabel.getDataLabelFormat().setShowLegendKey(dataLabels.getShowLegendKey().getValue());
        }
        if (dataLabels.getShowVal() != null) {
            dataLabel.getDataLabelFormat().setShowValue(dataLabels.getShowVal().getValue());
        }
        if (dataLabels.getShowCatName() != null) {
            dataLabel.getDataLabelFormat().setShowCategoryName(dataLabels.getShowCatName().getValue());
        }
        if (dataLabels.getShowSerName() != null) {
            dataLabel.getDataLabelFormat().setShowSeriesName(dataLabels.getShowSerName().getValue());
        }
        if (dataLabels.getShowPercent() != null) {
            dataLabel.getDataLabelFormat().setShowPercentage(dataLabels.getShowPercent().getValue());
        }
        if (dataLabels.getShowBubbleSize() != null) {
            dataLabel.getDataLabelFormat().setShowBubbleSize(dataLabels.getShowBubbleSize().getValue());
        }
        if (dataLabels.getSeparator() != null) {
            dataLabel.getDataLabelFormat().setSeparator(dataLabels.getSeparator());
        }
    }

    /**
     * The label must be a DataLabel, because its data object is reached through a cast.
     */
    private static void applyLabelLayout(IDataLabel dataLabel, DataLabels2 dataLabels, MathContext mathContext) {
        DataLabelData gd = ((DataLabel) dataLabel).getData();
        // The extension list is parsed once into a helper that is queried for layout, callout,
        // field table and cell-range data below.
        DataLabelExtensions dataLabelExt = new DataLabelExtensions(dataLabels.getExtLst());

        if (dataLabels.getLayout() != null) {
            // The extension layout goes first and the standard layout then overrides it. The
            // extension layout is applied once more further down whenever it exists, so in the end
            // it sits on top of the standard one.
            ShapeLayoutHelper.applyLayout(gd, dataLabelExt.getLayoutExt());
            ShapeLayoutHelper.applyLayout(gd, dataLabels.getLayout());
        }

        ShapeTextWriter2.writeShapeText(dataLabel, dataLabels.getTx(), dataLabels.getTxPr(), mathContext);

        // As with Collection.toArray, passing a zero-length array yields a new array sized to the
        // list, so every stored extension is kept on the label data for later saving.
        PackagePart[] dLbl = new PackagePart[0];
        dLbl = dataLabelExt.getExtensions().toArray(dLbl);

        gd.setExtensions(dLbl);

        // With no chart extension, or when the chart extension is found, the label is not a
        // callout. Only when it is not found and a leader-lines extension exists does the label
        // become a callout and get its callout format read. When neither holds, the flag is left
        // unchanged.
        if (dataLabelExt.getChartExtension() != null) {
            if (dataLabelExt.findExtension(dataLabelExt.getChartExtension())) {
                dataLabel.getDataLabelFormat().setShowLabelAsDataCallout(false);
            } else if (dataLabelExt.getLeaderLinesExt() != null) {
                dataLabel.getDataLabelFormat().setShowLabelAsDataCallout(true);
                CalloutShapeMapper.readCallout(((DataLabel) dataLabel).getCalloutFormat(), dataLabelExt.getLeaderLinesExt(), mathContext);
            }
        } else {
            dataLabel.getDataLabelFormat().setShowLabelAsDataCallout(false);
        }

        if (dataLabelExt.getLayoutExt() != null) {
            ShapeLayoutHelper.applyLayout(gd, dataLabelExt.getLayoutExt());
        }

        if (dataLabelExt.getDlblFieldTableExt() != null) {
            gd.setFieldTable(dataLabelExt.getDlblFieldTableExt());
        }

        // A missing or false range flag turns cell-sourced values off, so this flag is reset on
        // every load.
        if (dataLabelExt.getShowDataLabelsRangeExt() != null && dataLabelExt.getShowDataLabelsRangeExt().getValue()) {
            dataLabel.getDataLabelFormat().setShowLabelValueFromCell(true);
        } else {
            dataLabel.getDataLabelFormat().setShowLabelValueFromCell(false);
        }
    }

    /**
     * The element is requested from getDataLabels only after a change is detected. index becomes
     * its idx value. Callbacks let helpers create child elements such as txPr, spPr, layout and
     * tx.
     */
    public static void saveLabel(final IDataLabel dataLabel, DelegateCallback<DataLabels2> getDataLabels, long index, final IDataLabelFormat oldFormat, DocumentContext context) {
        if (!hasLabelChanges(dataLabel, oldFormat)) {
            return;
        }

        final DataLabels2 dataLabels = getDataLabels.invoke();
        DataLabelData gd = ((DataLabel) dataLabel).getData();

        // idx is used without a null check, so the supplied element must already have one.
        dataLabels.getIdx().setValue(index);

        // The series' label collection provides the default format that is compared and written
        // below.
        IDataLabelCollection dLbls = ObjectCasts.castTo(dataLabel, DataLabel.class).getSeries().getLabels();
        // The number format and its linked flag (1 or 0) are always written once the label counts
        // as changed.
        dataLabels.addNumFormat().setFormatCode(dataLabel.getDataLabelFormat().getNumberFormat());
        dataLabels.getNumFormat().setSourceLinked(dataLabel.getDataLabelFormat().isNumberFormatLinkedToSource() ? (byte) 1 : (byte) 0);

        // A label with neither its own text formatting nor an overridable text frame takes its
        // text properties from the collection's default label format.
        if (!ChartTextFormatMapper.hasTextFormatting(dataLabel.getTextFormat()) && !ChartTextFormatMapper.hasOverridableTextFrame(dataLabel)) {
            ChartTextFormatMapper.applyTextSource(dLbls.getDefaultDataLabelFormat().getTextFormat(), new DelegateCallback<TextBody>() {
                @Override
                public String getDelegateId() {
                    // The same element and child type give the same id, and different elements get
                    // different ids unless their identity hashes collide.
                    return System.identityHashCode(dataLabels)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblElementData.AddTxPr()";
                }

                @Override
                public TextBody invoke() {
                    return dataLabels.addTxPr();
                }
            }, context);
        }

        FormatApplier.applyFormatDelegates(dataLabel.getDataLabelFormat().getFormat(), new DelegateCallback<ShapeProperties6>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(dataLabels)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblElementData.AddSpPr()";
            }

            @Override
            public ShapeProperties6 invoke() {
                return dataLabels.addSpPr();
            }
        }, context, dataLabel, false);

        // If no helper created spPr but the format reports non-default state, spPr is added
        // anyway.
        if (dataLabels.getSpPr() == null && ((DataLabelFormat) dataLabel.getDataLabelFormat()).isNonDefault()) {
            dataLabels.addSpPr();
        }

        // A position of -1 means none, so no dLblPos is written; any other value is stored as it
        // is.
        if (dataLabel.getDataLabelFormat().getPosition() != -1) {
            dataLabels.addDLblPos().setValue(dataLabel.getDataLabelFormat().getPosition());
        }

        // All six show flags are written unconditionally; they are cleared again below when the
        // label collapses to a delete.
        dataLabels.addShowLegendKey().setValue(dataLabel.getDataLabelFormat().getShowLegendKey());
        dataLabels.addShowVal().setValue(dataLabel.getDataLabelFormat().getShowValue());
        dataLabels.addShowCatName().setValue(dataLabel.getDataLabelFormat().getShowCategoryName());
        dataLabels.addShowSerName().setValue(dataLabel.getDataLabelFormat().getShowSeriesName());
        dataLabels.addShowPercent().setValue(dataLabel.getDataLabelFormat().getShowPercentage());
        dataLabels.addShowBubbleSize().setValue(dataLabel.getDataLabelFormat().getShowBubbleSize());

        // Only the empty string is skipped; any other value, null included, is passed to
        // setSeparator.
        if (!"".equals(dataLabel.getDataLabelFormat().getSeparator())) {
            dataLabels.setSeparator(dataLabel.getDataLabelFormat().getSeparator());
        }

        ShapeLayoutHelper.extractLayout(gd, new DelegateCallback<ChartLayout>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(dataLabels)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblElementData.AddLayout()";
            }

            @Override
            public ChartLayout invoke() {
                return dataLabels.addLayout();
            }
        });

        // Before the overriding text is written, every paragraph of the overriding frame gets its
        // text override flag set to true.
        if (((DataLabel) dataLabel).getOverridingTextFrame() != null) {
            Iterator iterator = dataLabel.getTextFrameForOverriding().getParagraphs().iterator();
            try {
                while (iterator.hasNext()) {
                    ((ParagraphFormat) ((IParagraph) iterator.next()).getParagraphFormat()).getTextOverrideFlag().setValue(true);
                }
            } finally {
                // The iterator is disposed in finally, and only when it implements IDisposable, so
                // an exception while flagging still releases it.
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        ShapeTextWriter2.writeOverridableText(dataLabel, new DelegateCallback<TextElement>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(dataLabels)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblElementData.AddTx()";
            }

            @Override
            public TextElement invoke() {
                return dataLabels.addTx();
            }
        }, new DelegateCallback<TextBody>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(dataLabels)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblElementData.AddTxPr()";
            }

            @Override
            public TextBody invoke() {
                return dataLabels.addTxPr();
            }
        }, context);

        // A hidden label with nothing else to write is stored as a delete element.
        if (dataLabels.getNumFormat() == null && dataLabels.getSpPr() == null && dataLabels.getDLblPos() == null
                && dataLabels.getSeparator() == null && dataLabels.getLayout() == null && dataLabels.getTx() == null
                && !dataLabel.isVisible()) {
            // This check runs after every writer above, so any child one of them created keeps the
            // full label. The six show flags written earlier are removed here.
            dataLabels.selectChoice("delete");
            dataLabels.setShowLegendKey((BooleanValue) null);
            dataLabels.setShowVal((BooleanValue) null);
            dataLabels.setShowCatName(null);
            dataLabels.setShowSerName(null);
            dataLabels.setShowPercent(null);
            dataLabels.setShowBubbleSize(null);
        }

        // The extension list must exist because writeLabelExtension receives it directly at the
        // end.
        if (dataLabels.getExtLst() == null) {
            dataLabels.addExtLst();
        }

        // True only when both width and height are numbers; for example, width 50 with a NaN
        // height gives false.
        boolean inAnchor = !FloatHelper.isNaN(dataLabel.getWidth()) && !FloatHelper.isNaN(dataLabel.getHeight());
        ShapeProperties6 pr = null;

        // Callout data is written only when the label's callout flag differs from the collection
        // default. A label turning callout on has its callout shape built in a standalone
        // ShapeProperties6 for the extension writer, not in spPr.
        if (dLbls.getDefaultDataLabelFormat().getShowLabelAsDataCallout() != dataLabel.getDataLabelFormat().getShowLabelAsDataCallout()) {
            if (dataLabel.getDataLabelFormat().getShowLabelAsDataCallout()) {
                pr = new ShapeProperties6();
                CalloutShapeMapper.writeCallout(((DataLabel) dataLabel).getCalloutFormat(), pr, context);
            }

            // If no txPr exists yet, the default text format is written through the direct
            // variant.
            if (dataLabels.getTxPr() == null) {
                ChartTextFormatMapper.applyTextSourceDirect(dLbls.getDefaultDataLabelFormat().getTextFormat(), new DelegateCallback<TextBody>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(dataLabels)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblElementData.AddTxPr()";
                    }

                    @Override
                    public TextBody invoke() {
                        return dataLabels.addTxPr();
                    }
                }, context);
            }
        }

        // A helper with no source list writes the callout properties, anchor flag and field table
        // into the element's extension list.
        DataLabelExtensions dlblExt = new DataLabelExtensions(null);
        dlblExt.writeLabelExtension(dataLabel, pr, inAnchor, ObjectCasts.castTo(dataLabel, DataLabel.class).getData().getFieldTable(), dataLabels.getExtLst());
    }

    /**
     * The format fields are compared only when the format has a real object behind it. Otherwise
     * only the layout, text-formatting and overriding-paragraph checks can return true.
     */
    static boolean hasLabelChanges(IDataLabel dataLabel, IDataLabelFormat oldFormat) {
        boolean result = false;

        DataLabel label = (DataLabel) dataLabel;
        // The data may be absent and is then null, which the layout check below guards against.
        DataLabelData gd = label.getDataIfPresent();
        DataLabelFormat format = (DataLabelFormat) dataLabel.getDataLabelFormat();

        // A single differing value among the listed format values makes the result true. Strings
        // are compared with StringHelper.areEqual, objects with equals and primitives with ==.
        if (ObjectCasts.castTo(dataLabel.getDataLabelFormat(), PVIObject.class).hasRealObject()) {
            result = !(format.getFormat().getEffect().equals(oldFormat.getFormat().getEffect())
                    && format.getFormat().getEffect3D().equals(oldFormat.getFormat().getEffect3D())
                    && format.getFormat().getFill().equals(oldFormat.getFormat().getFill())
                    && format.getFormat().getLine().equals(oldFormat.getFormat().getLine())
                    && format.isNumberFormatLinkedToSource() == oldFormat.isNumberFormatLinkedToSource()
                    && StringHelper.areEqual(format.getNumberFormat(), oldFormat.getNumberFormat())
                    && format.getPosition() == oldFormat.getPosition()
                    && StringHelper.areEqual(format.getSeparator(), oldFormat.getSeparator())
                    && format.getShowBubbleSize() == oldFormat.getShowBubbleSize()
                    && format.getShowCategoryName() == oldFormat.getShowCategoryName()
                    && format.getShowLegendKey() == oldFormat.getShowLegendKey()
                    && format.getShowPercentage() == oldFormat.getShowPercentage()
                    && format.getShowSeriesName() == oldFormat.getShowSeriesName()
                    && format.getShowValue() == oldFormat.getShowValue()
                    && format.getShowLabelAsDataCallout() == oldFormat.getShowLabelAsDataCallout()
                    && format.getShowLabelValueFromCell() == oldFormat.getShowLabelValueFromCell());
        }

        // These checks run only when no format difference was found. For example, an unchanged
        // format on a label that has layout data still counts as changed.
        if (!result) {
            if (gd != null && ShapeLayoutHelper.hasLayout(gd)) {
                result = true;
            } else if (format.getTextFormatImpl() != null && ChartTextFormatMapper.hasTextFormatting(format.getTextFormatImpl())) {
                result = true;
            } else if (label.getOverridingTextFrame() != null && ShapeTextWriter2.hasParagraphs(label.getOverridingTextFrame())) {
                result = true;
            }
        }
        return result;
    }
}
