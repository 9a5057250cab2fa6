/*
 * Maps a chart legend between its markup element and the chart model in both directions.
 * applyLegend reads an element into the model. It switches the legend on or off, copies layout,
 * overlay, position, shape and text formatting, and applies per-entry hide flags and text
 * formatting by index. writeLegend goes the other way: it creates the element only when the chart
 * has a legend, builds an ordered list of entries from data points or from series and trendlines,
 * and writes an entry only when it is hidden, formatted or carries extensions. Both paths cast
 * model interfaces to their concrete legend classes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.BooleanValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartAxis3;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartLayout;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartLegend2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class ChartLegendWriter {
    /**
     * Indices 0 and 1 match the two switch cases in applyLegend; any other child name falls to the
     * default branch and throws.
     */
    private static final NameTable ENTRY_KINDS = new NameTable("delete", "txPr");

    public static void applyLegend(final IChart elementAdapter, final ChartLegend2 element, final XmlWriterOptions context) {
        // A missing element means the chart has no legend, so the model's legend is switched off
        // and nothing else is read.
        if (element == null) {
            elementAdapter.setLegend(false);
            return;
        }
        elementAdapter.setLegend(true);
        final ILegend legendAdapter = elementAdapter.getLegend();
        // applyLegendFormat casts to Legend, so the adapter returned here must be of that class or
        // a ClassCastException follows.
        applyLegendFormat(legendAdapter, element);
        if (element.getOverlay() != null) {
            legendAdapter.setOverlay(element.getOverlay().getValue());
        } else {
            // Without an explicit overlay flag, files from application version 12 or older get no overlay.
            boolean nonOverlay = false;
            final Slide slideAdapter = ObjectCasts.castTo(elementAdapter.getSlide(), Slide.class);
            if (slideAdapter != null) {
                final DocumentProperties properties = (DocumentProperties) slideAdapter.getPresentation().getDocumentProperties();
                final String appVersion = properties.getAppVersion();
                // Example: 12.0 splits to a major part of 12, which is at most 12, so overlay
                // becomes false; 16.0 gives true. A non-numeric first part raises FormatException,
                // which is ignored and leaves overlay true. A null slide or a missing version also
                // leaves overlay true.
                if (appVersion != null && !StringHelper.equals(appVersion, StringHelper.EMPTY)) {
                    final String[] versionParts = StringHelper.split(appVersion, '.');
                    if (versionParts.length > 0) {
                        try {
                            final int majorVersion = Int32.parse(versionParts[0]);
                            if (majorVersion <= 12)
                                nonOverlay = true;
                        } catch (FormatException ignored) {
                        }
                    }
                }
            }
            legendAdapter.setOverlay(!nonOverlay);
        }
        // Position is set only when present; otherwise the model keeps its current position.
        if (element.getLegendPos() != null) {
            legendAdapter.setPosition(element.getLegendPos().getValue());
        }
        FormatApplier.applyFormat(legendAdapter.getFormat(), element.getShapeProperties(), context);
        ChartTextFormatMapper.applyTextContent(legendAdapter.getTextFormat(), element.getTextProperties(), context);
        for (final ChartAxis3 legendEntry : element.getLegendEntries()) {
            // The index is read as unsigned, so a value of -1 becomes 4294967295. Like any index
            // at or past the entry count, it is skipped rather than failing.
            if ((legendEntry.getIndex().getValue() & 0xffffffffL) >= legendAdapter.getEntries().getCount())
                continue;
            final ILegendEntryProperties entryAdapter = legendAdapter.getEntries().get_Item((int) legendEntry.getIndex().getValue());
            final NamedObject oneOf = legendEntry.getDeleteOrContent();
            if (oneOf != null) {
                // The choice holds either a delete flag, which hides the entry, or a text body
                // applied to the entry's own text format.
                switch (ENTRY_KINDS.indexOf(oneOf.getName())) {
                    case 0:
                        final BooleanValue deleteValue = (BooleanValue) oneOf.getElement();
                        entryAdapter.setHide(deleteValue.getValue());
                        break;
                    case 1:
                        final TextBody txPr = (TextBody) oneOf.getElement();
                        ChartTextFormatMapper.applyTextContent(entryAdapter.getTextFormat(), txPr, context);
                        break;
                    default:
                        throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Unknown element: ", oneOf.getName()}));
                }
            }
            ((LegendEntryProperties) entryAdapter).getExtensionHolder().setExtList(legendEntry.getExtList());
        }
    }

    /**
     * Casts to Legend to reach its layout target, then copies the element's layout and then its
     * extensions onto it.
     */
    private static void applyLegendFormat(final ILegend legend, final ChartLegend2 element) {
        final LayoutTarget layoutTarget = ((Legend) legend).getLayoutTarget();
        MeasureShape.applyLayout(layoutTarget, element.getLayout());
        layoutTarget.setExtensions(element.getExtensions());
    }

    public static void writeLegend(final IChart elementAdapter, final DelegateCallback<ChartLegend2> root, final WriterContext context) {
        // Returning before root.invoke means no legend element is created for a chart without a
        // legend.
        if (!elementAdapter.hasLegend())
            return;
        final ILegend legendAdapter = elementAdapter.getLegend();
        final ChartLegend2 legendElement = root.invoke();
        legendElement.addOverlay().setValue(legendAdapter.getOverlay());
        legendElement.addLegendPos().setValue(legendAdapter.getPosition());
        // Shape and text properties are passed as factories that the formatting code calls to
        // obtain the element's children. Each delegate id joins the element's identity hash with a
        // fixed method name, tying the id to this element instance.
        FormatApplier.applyFormatDelegates(legendAdapter.getFormat(), new DelegateCallback<ShapeProperties6>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(legendElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_LegendElementData.AddSpPr()";
            }

            @Override
            public ShapeProperties6 invoke() {
                return legendElement.addShapeProperties();
            }
        }, context, null, false);
        ChartTextFormatMapper.applyTextSource(legendAdapter.getTextFormat(), new DelegateCallback<TextBody>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(legendElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_LegendElementData.AddTxPr()";
            }

            @Override
            public TextBody invoke() {
                return legendElement.addTextProperties();
            }
        }, context);
        // The position of each entry in this list becomes its written index.
        final List<LegendEntryProperties> entryAdapters = new List<LegendEntryProperties>();
        // A single series drawn with the legend layout, or as a pie or doughnut, gets one entry
        // per data point. Every other chart gets one per series, walking the groups in order.
        if (elementAdapter.getChartData().getSeries().size() == 1 && (ChartLegendLayout.usesLegendLayout((Chart) elementAdapter) || ChartTypeCharacterizer.isChartTypePie(elementAdapter.getChartData().getSeries().get_Item(0).getType()) || ChartTypeCharacterizer.isChartTypeDoughnut(elementAdapter.getChartData().getSeries().get_Item(0).getType()))) {
            final Iterator pointIterator = elementAdapter.getChartData().getSeries().get_Item(0).getDataPoints().iterator();
            try {
                while (pointIterator.hasNext())
                    entryAdapters.addItem((LegendEntryProperties) ((IChartDataPoint) pointIterator.next()).getRelatedLegendEntry());
            } finally {
                if (ObjectCasts.isOfType(pointIterator, IDisposable.class)) {
                    ((IDisposable) pointIterator).dispose();
                }
            }
        } else {
            // Trendline entries are gathered separately and appended after all series entries.
            // Example: series S1 and S2 with trendlines T1 and T2 give the order S1, S2, T1, T2,
            // so T1 gets index 2.
            final List<LegendEntryProperties> trendlineEntryAdapters = new List<LegendEntryProperties>();
            final Iterator groupIterator = elementAdapter.getChartData().getSeriesGroups().iterator();
            try {
                while (groupIterator.hasNext()) {
                    final Iterator seriesIterator = ((IChartSeriesGroup) groupIterator.next()).getSeries().iterator();
                    try {
                        while (seriesIterator.hasNext()) {
                            final IChartSeries seriesAdapter = (IChartSeries) seriesIterator.next();
                            entryAdapters.addItem((LegendEntryProperties) seriesAdapter.getRelatedLegendEntry());
                            // A series with a null trendline collection contributes only its own
                            // entry.
                            if (seriesAdapter.getTrendLines() == null)
                                continue;
                            final Iterator trendlineIterator = seriesAdapter.getTrendLines().iterator();
                            try {
                                while (trendlineIterator.hasNext())
                                    trendlineEntryAdapters.addItem((LegendEntryProperties) ((ITrendline) trendlineIterator.next()).getRelatedLegendEntry());
                            } finally {
                                if (ObjectCasts.isOfType(trendlineIterator, IDisposable.class)) {
                                    ((IDisposable) trendlineIterator).dispose();
                                }
                            }
                        }
                    } finally {
                        if (ObjectCasts.isOfType(seriesIterator, IDisposable.class)) {
                            ((IDisposable) seriesIterator).dispose();
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isOfType(groupIterator, IDisposable.class)) {
                    ((IDisposable) groupIterator).dispose();
                }
            }
            entryAdapters.addRange(trendlineEntryAdapters);
        }
        final Iterator entryIterator = entryAdapters.iterator();
        try {
            while (entryIterator.hasNext()) {
                final LegendEntryProperties legendEntryAdapter = (LegendEntryProperties) entryIterator.next();
                // Entries that are visible, unformatted and without an extension list are not
                // written. They still count in the indices, so written indices can have gaps.
                if (!legendEntryAdapter.getHide() && !ChartTextFormatMapper.hasTextFormatting(legendEntryAdapter.getTextFormat()) && legendEntryAdapter.getExtensionHolder().getExtList() == null)
                    continue;
                final ChartAxis3 legendEntryElement = legendElement.addLegendEntry();
                // indexOf returns the first match, so the index equals the entry's list position
                // as long as each entry object appears once; the mask keeps it an unsigned 32-bit
                // value.
                legendEntryElement.getIndex().setValue(entryAdapters.indexOf(legendEntryAdapter) & 0xffffffffL);
                // A hidden entry writes only the delete choice; its text formatting is not
                // written.
                if (legendEntryAdapter.getHide()) {
                    legendEntryElement.addDeleteOrContent("delete");
                } else {
                    // The factory lets applyTextStyle create the txPr choice by name on this entry
                    // element.
                    ChartTextFormatMapper.applyTextStyle(legendEntryAdapter.getTextFormat(), new NamedObject.NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(legendEntryElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_LegendEntryElementData.AddDeleteOrContent(System.String)";
                        }

                        @Override
                        public NamedObject create(final String name) {
                            return legendEntryElement.addDeleteOrContent(name);
                        }
                    }, "txPr", context);
                }
                legendEntryElement.setExtList(legendEntryAdapter.getExtensionHolder().getExtList());
            }
        } finally {
            if (ObjectCasts.isOfType(entryIterator, IDisposable.class)) {
                ((IDisposable) entryIterator).dispose();
            }
        }
        // Layout is written last, after all entries.
        writeLegendLayout(legendAdapter, legendElement);
    }

    /**
     * Casts to Legend for its layout target and passes a factory that adds the layout child to the
     * element.
     */
    private static void writeLegendLayout(final ILegend legend, final ChartLegend2 element) {
        final LayoutTarget layoutTarget = ((Legend) legend).getLayoutTarget();
        MeasureShape.extractLayout(layoutTarget, new DelegateCallback<ChartLayout>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(element) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_LegendElementData.AddLayout()";
            }

            @Override
            public ChartLayout invoke() {
                return element.addLayout();
            }
        });
        // The legend element has no setter for extensions, so they are not written; the model's
        // extensions are left as they are.
    }
}
