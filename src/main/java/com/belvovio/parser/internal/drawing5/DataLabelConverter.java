/*
 * Reads a chart's data-label settings from markup into a data-label collection, and writes them
 * back out. applyDataLabelOptions fills the collection's default label format, its leader-line
 * format, its data callout and each per-point label, and stores the raw extension parts in the
 * collection's label cache. writeDataLabels is the reverse path: it runs only when
 * hasVisibleLabels finds something to write, fills a new element from the default format, then
 * saves each label and rebuilds the extension list. The extension parts cached on read are passed
 * back out on write.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.BooleanValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataLabelExtensions;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataLabels2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataLabels3;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberFormat4;
import com.belvovio.parser.internal.c.a.s.internal.markup.PackagePart;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class DataLabelConverter {
    public static void applyDataLabelOptions(IDataLabelCollection collection, DataLabels3 element, XmlWriterOptions options) {
        // A null element leaves the collection unchanged, so callers can pass an absent element
        // directly.
        if (element == null) {
            return;
        }
        // The cache keeps the extension parts read below so that writeDataLabels can emit them
        // again.
        DataLabelCache cache = ((DataLabelCollection)collection).getLabelCache();
        if (element.getNumberFormat() != null) {
            collection.getDefaultDataLabelFormat().setNumberFormat(element.getNumberFormat().getFormatCode());
            // A sourceLinked value of 1 means linked; any other value, including 0, means not
            // linked.
            collection.getDefaultDataLabelFormat().setNumberFormatLinkedToSource(element.getNumberFormat().getSourceLinked() == 1);
        }

        if (element.getShapeProperties() != null) {
            FormatApplier.applyFormat(collection.getDefaultDataLabelFormat().getFormat(), element.getShapeProperties(), options);
        }

        if (element.getTextProperties() != null) {
            ChartTextFormatMapper.applyTextContent(collection.getDefaultDataLabelFormat().getTextFormat(), element.getTextProperties(), options);
        }

        if (element.getPosition() != null) {
            ((DataLabelFormat)collection.getDefaultDataLabelFormat()).setPositionInternal(element.getPosition().getValue());
        }

        // The four show flags fall back to different defaults by format. In OOXML documents a
        // missing flag means false; otherwise a missing flag means true. For example, a missing
        // showVal gives setShowValue(false) in OOXML and setShowValue(true) elsewhere.
        if (((DocumentProperties)options.getPresentation().getDocumentProperties()).isOoxmlFormat()) {
            collection.getDefaultDataLabelFormat().setShowLegendKey(element.getShowLegendKey() != null && element.getShowLegendKey().getValue());
            collection.getDefaultDataLabelFormat().setShowValue(element.getShowVal() != null && element.getShowVal().getValue());
            collection.getDefaultDataLabelFormat().setShowCategoryName(element.getShowCatName() != null && element.getShowCatName().getValue());
            collection.getDefaultDataLabelFormat().setShowSeriesName(element.getShowSerName() != null && element.getShowSerName().getValue());
        } else {
            collection.getDefaultDataLabelFormat().setShowLegendKey(element.getShowLegendKey() == null || element.getShowLegendKey().getValue());
            collection.getDefaultDataLabelFormat().setShowValue(element.getShowVal() == null || element.getShowVal().getValue());
            collection.getDefaultDataLabelFormat().setShowCategoryName(element.getShowCatName() == null || element.getShowCatName().getValue());
            collection.getDefaultDataLabelFormat().setShowSeriesName(element.getShowSerName() == null || element.getShowSerName().getValue());
        }

        // Percentage, bubble size and leader lines change only when present, so the format's
        // current values stay when they are absent.
        if (element.getShowPercent() != null) {
            collection.getDefaultDataLabelFormat().setShowPercentage(element.getShowPercent().getValue());
        }

        if (element.getShowBubbleSize() != null) {
            collection.getDefaultDataLabelFormat().setShowBubbleSize(element.getShowBubbleSize().getValue());
        }

        if (element.getShowLeaderLines() != null) {
            collection.getDefaultDataLabelFormat().setShowLeaderLines(element.getShowLeaderLines().getValue());
        }

        if (element.getLeaderLines() != null) {
            FormatApplier.applyFormat(((DataLabelCollection)collection).getLeaderLineFormat(), element.getLeaderLines().getShapeProperties(), options);
        }

        if (element.getSeparator() != null) {
            collection.getDefaultDataLabelFormat().setSeparator(element.getSeparator());
        }

        // A delete element set to true hides the whole collection, not a single label.
        if (element.getDeleteElement() != null && ((BooleanValue)element.getDeleteElement().getElementValue()).getValue()) {
            collection.hide();
        }

        // Every extension part is cached, including ones not acted on below.
        DataLabelExtensions extensions = new DataLabelExtensions(element.getExtensionList());
        cache.setExtensionArray(extensions.getExtensions().toArray(new PackagePart[0]));
        // A leader-lines extension turns the labels into data callouts and reads the callout
        // settings from it.
        if (extensions.getLeaderLinesExt() != null) {
            collection.getDefaultDataLabelFormat().setShowLabelAsDataCallout(true);
            DataCalloutConverter.readDataCallout(((DataLabelCollection)collection).getDataCallout(), extensions.getLeaderLinesExt(), options);
        }

        // This runs after the plain showLeaderLines element, so the extension's value wins when
        // both are present.
        if (extensions.getShowLeaderLinesExt() != null) {
            collection.getDefaultDataLabelFormat().setShowLeaderLines(extensions.getShowLeaderLinesExt().getValue());
        }

        // The extension's shape properties are applied after those of the leaderLines element, so
        // they override any settings that overlap.
        if (extensions.getSpPrExt() != null) {
            FormatApplier.applyFormat(((DataLabelCollection)collection).getLeaderLineFormat(), extensions.getSpPrExt(), options);
        }

        if (extensions.getShowDataLabelsRangeExt() != null) {
            collection.getDefaultDataLabelFormat().setShowLabelValueFromCell(extensions.getShowDataLabelsRangeExt().getValue());
        }

        if (element.getDataLabelList() != null) {
            // Each per-point label is matched by its idx to the parent series' data points. For
            // example, an idx of -1 masks to 4294967295, which is above size()-1, so that label is
            // dropped.
            for (DataLabels2 label : element.getDataLabelList()) {
                // The index is unsigned; labels past the last data point are skipped.
                if ((label.getIdx().getValue() & 0xffffffffL) <= collection.getParentSeries().getDataPoints().size() - 1) {
                    DataLabelWriter.applyLabel(collection.getParentSeries().getDataPoints().get_Item((int)label.getIdx().getValue()).getLabel(), label,
                            options);
                }
            }
        }

    }

    /**
     * The factory is invoked only after both checks pass, so no element is created when the
     * factory is null or nothing is visible.
     */
    public static void writeDataLabels(IDataLabelCollection collection, DelegateCallback<DataLabels3> factory, final WriterContext context) {
        if (factory == null || !hasVisibleLabels(collection)) {
            return;
        }

        final DataLabels3 dataLabels = factory.invoke();
        IDataLabelFormat defaultFormat = collection.getDefaultDataLabelFormat();
        // All seven show flags are written explicitly, even when false, so reading them back does
        // not depend on the format-dependent defaults that applyDataLabelOptions uses.
        dataLabels.createShowLegendKey().setValue(defaultFormat.getShowLegendKey());
        dataLabels.createShowVal().setValue(defaultFormat.getShowValue());
        dataLabels.createShowCatName().setValue(defaultFormat.getShowCategoryName());
        dataLabels.createShowSerName().setValue(defaultFormat.getShowSeriesName());
        dataLabels.createShowPercent().setValue(defaultFormat.getShowPercentage());
        dataLabels.createShowBubbleSize().setValue(defaultFormat.getShowBubbleSize());
        dataLabels.createShowLeaderLines().setValue(defaultFormat.getShowLeaderLines());
        // For pie-type series, leader-line formatting goes into the leaderLines child. Other
        // series types carry it in the extension list further down.
        if (ChartTypeCharacterizer.isChartTypePie(((DataLabelCollection)collection).getParentSeries().getType()) && FormatApplier.hasFormatting(((DataLabelCollection)collection).getLeaderLineFormat(), null)) {
            FormatApplier.applyFormatDelegates(((DataLabelCollection)collection).getLeaderLineFormat(), new DelegateCallback<ShapeProperties6>() {
                @Override
                public String getDelegateId() {
                    // The delegate id joins the identity hash of the leader-lines element with
                    // fixed text.
                    return System.identityHashCode(dataLabels.createLeaderLines()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ChartLinesElementData.AddSpPr()";
                }

                @Override
                public ShapeProperties6 invoke() {
                    return dataLabels.createLeaderLines().createShapeProperties();
                }
            }, context, null, false);
        }

        // An empty separator and a position of -1 are treated as unset and produce no element.
        if (!"".equals(defaultFormat.getSeparator())) {
            dataLabels.setSeparator(defaultFormat.getSeparator());
        }

        if (defaultFormat.getPosition() != -1) {
            dataLabels.createPosition().setValue(defaultFormat.getPosition());
        }

        DataLabelFormat defaultFormatImpl = (DataLabelFormat)collection.getDefaultDataLabelFormat();
        // Shape and text properties are created only through these delegates, when the helper
        // decides to call invoke.
        FormatApplier.applyFormatDelegates(defaultFormatImpl.getFormat(), new DelegateCallback<ShapeProperties6>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(dataLabels) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblsElementData.AddSpPr()";
            }

            @Override
            public ShapeProperties6 invoke() {
                return dataLabels.createShapeProperties();
            }
        }, context, null, false);
        ChartTextFormatMapper.writeTextContent(defaultFormatImpl.getTextFormatImpl(), new DelegateCallback<TextBody>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(dataLabels) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblsElementData.AddTxPr()";
            }

            @Override
            public TextBody invoke() {
                return dataLabels.createTextProperties();
            }
        }, context);
        // A number format is written only when it is non-empty; sourceLinked becomes 1 or 0.
        if (!"".equals(defaultFormat.getNumberFormat())) {
            NumberFormat4 numberFormat = dataLabels.createNumberFormat();
            numberFormat.setFormatCode(defaultFormat.getNumberFormat());
            numberFormat.setSourceLinked(defaultFormat.isNumberFormatLinkedToSource() ? (byte)1 : (byte)0);
        }

        // When only show flags were written and the collection is hidden, the element collapses to
        // delete=true and the show flags are removed. Any separator, position, shape, text or
        // number format keeps the full element.
        if (dataLabels.getSeparator() == null && dataLabels.getPosition() == null && dataLabels.getShapeProperties() == null && dataLabels.getTextProperties() == null && dataLabels.getNumberFormat() == null && !collection.isVisible()) {
            ((BooleanValue)dataLabels.createElement("delete").getElementValue()).setValue(true);
            dataLabels.setShowLegendKey((BooleanValue)null);
            dataLabels.setShowVal((BooleanValue)null);
            dataLabels.setShowCatName(null);
            dataLabels.setShowSerName(null);
            dataLabels.setShowPercent(null);
            dataLabels.setShowBubbleSize(null);
            dataLabels.setShowLeaderLines(null);
        }

        // Each label is saved against the default format and gets its own dLbl child through
        // addDataLabel. The index is passed as an unsigned long.
        for(int i = 0; i < collection.getCount(); ++i) {
            DataLabelWriter.saveLabel(collection.get_Item(i), new DelegateCallback<DataLabels2>() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(dataLabels) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblsElementData.AddDLbl()";
                }

                @Override
                public DataLabels2 invoke() {
                    return dataLabels.addDataLabel();
                }
            }, i & 0xffffffffL, collection.getDefaultDataLabelFormat(), context);
        }

        // The extension holder starts empty because it is built for writing, not parsed from a
        // list.
        final DataLabelExtensions extensions = new DataLabelExtensions(null);
        boolean showLeaderLines = false;
        // Only for non-pie series with leader lines shown: showLeaderLines becomes true, and
        // leader-line formatting is exported into the extension's spPr as an outline only.
        if (!ChartTypeCharacterizer.isChartTypePie(((DataLabelCollection)collection).getParentSeries().getType()) && collection.getDefaultDataLabelFormat().getShowLeaderLines()) {
            if (collection.getDefaultDataLabelFormat().getShowLeaderLines()) {
                showLeaderLines = true;
            }

            if (FormatApplier.hasFormatting(((DataLabelCollection)collection).getLeaderLineFormat(), null)) {
                extensions.setSpPrExt(new ShapeProperties6());
                LineFormatConverter.exportLineFormatSupplied(((DataLabelCollection)collection).getLeaderLineFormat().getLine(), new DelegateCallback<LineProperties2>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(extensions.getSpPrExt()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
                    }

                    @Override
                    public LineProperties2 invoke() {
                        return extensions.getSpPrExt().addOutline();
                    }
                });
            }
        }

        ShapeProperties6 calloutProperties = null;
        // Callout shape properties exist only when labels are shown as data callouts; otherwise
        // null is passed on.
        if (collection.getDefaultDataLabelFormat().getShowLabelAsDataCallout()) {
            calloutProperties = new ShapeProperties6();
            DataCalloutConverter.writeDataCallout(((DataLabelCollection)collection).getDataCallout(), calloutProperties, context);
        }

        // The extension list joins the default format, the callout properties, the leader-line
        // flag and the parts cached by applyDataLabelOptions.
        extensions.writeFormatLabelExtension(collection.getDefaultDataLabelFormat(), calloutProperties, showLeaderLines, ((DataLabelCollection)collection).getLabelCache().getExtensionArray(), dataLabels.createExtensionList());
    }

    /**
     * Returns true when any label differs from the default format or any default show flag is on.
     * The label scan stops at the first difference.
     */
    static boolean hasVisibleLabels(IDataLabelCollection collection) {
        boolean hasLabelChanges = false;
        Iterator iterator = collection.iterator();

        try {
            while(iterator.hasNext()) {
                IDataLabel label = (IDataLabel)iterator.next();
                if (DataLabelWriter.hasLabelChanges(label, collection.getDefaultDataLabelFormat())) {
                    hasLabelChanges = true;
                    break;
                }
            }
        } finally {
            // The iterator is disposed in the finally block, so the early break and any exception
            // still release it.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        IDataLabelFormat defaultFormat = collection.getDefaultDataLabelFormat();
        return hasLabelChanges || defaultFormat.getShowBubbleSize() || defaultFormat.getShowCategoryName() || defaultFormat.getShowLegendKey() || defaultFormat.getShowPercentage() || defaultFormat.getShowSeriesName() || defaultFormat.getShowValue() || defaultFormat.getShowLeaderLines() || defaultFormat.getShowLabelValueFromCell();
    }
}
