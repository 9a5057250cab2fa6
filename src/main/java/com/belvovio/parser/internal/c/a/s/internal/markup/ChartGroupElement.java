/*
 * Holds one chart group (grouping, an optional vary-colors flag, a series list, data labels, drop
 * lines, gap depth, axis ids and an extension list) and writes it back under the "c" prefix. The
 * reader constructor dispatches each child by local name through CHILD_NAMES. It fills single
 * fields directly and appends ser and axId children to their lists. The no-argument constructor
 * instead seeds a grouping and three empty axis ids. The add methods create a missing optional
 * child once and throw if it already exists. writeElement emits children in a fixed order,
 * skipping optional ones that are null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ChartGroupElement extends OfficeElement implements IChartGroupHost, IChartAxisHost, IChartGroupExtensions, IChartDataHost {
    private StandardValueElement grouping;
    private BooleanValue varyColors;
    /**
     * Series in read or add order; writeElement emits them in this same order as ser children.
     */
    private List<ChartSeries7> series;
    private DataLabels3 dLbls;
    private ShapeStyle dropLines;
    private PercentValue4 gapDepth;
    /**
     * writeElement reads entries 0, 1 and 2 with no size check, so the list must hold at least
     * three; any extra entries read from XML are kept but never written.
     */
    private List<IntValueElement9> axIds;
    private ExtensionList extLst;
    /**
     * Child names in the order the reader switch expects, from index 0 (grouping) through 7
     * (extLst); reordering the table changes which field each child lands in.
     */
    private static final NameTable CHILD_NAMES;

    public ChartGroupElement(final XmlReader2 reader) {
        super();
        // The lists must exist before readChildren runs, because ser and axId children are
        // appended to them.
        this.initLists();
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // A name that falls to the default case makes the handler return false, leaving
                // that child to readChildren's own handling.
                switch (ChartGroupElement.CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        ChartGroupElement.this.grouping = new StandardValueElement(reader);
                        break;
                    }
                    case 1: {
                        ChartGroupElement.this.varyColors = new BooleanValue(reader);
                        break;
                    }
                    case 2: {
                        final ChartSeries7 series = new ChartSeries7(reader);
                        // Repeated ser children accumulate, whereas a repeated single child such
                        // as dLbls replaces the earlier one.
                        ChartGroupElement.this.series.addItem(series);
                        break;
                    }
                    case 3: {
                        ChartGroupElement.this.dLbls = new DataLabels3(reader);
                        break;
                    }
                    case 4: {
                        ChartGroupElement.this.dropLines = new ShapeStyle(reader);
                        break;
                    }
                    case 5: {
                        ChartGroupElement.this.gapDepth = new PercentValue4(reader);
                        break;
                    }
                    case 6: {
                        final IntValueElement9 axId = new IntValueElement9(reader);
                        ChartGroupElement.this.axIds.addItem(axId);
                        break;
                    }
                    case 7: {
                        ChartGroupElement.this.extLst = new ExtensionList(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public ChartGroupElement() {
        super();
        this.initLists();
        // grouping is written without a null check, so this constructor must supply one; the
        // reader constructor sets it only when a grouping child is present.
        this.grouping = new StandardValueElement();
        // Three placeholders match the three axId elements that writeElement always writes.
        this.axIds.addItem(new IntValueElement9());
        this.axIds.addItem(new IntValueElement9());
        this.axIds.addItem(new IntValueElement9());
    }

    private void initLists() {
        this.series = new List<ChartSeries7>();
        this.axIds = new List<IntValueElement9>();
    }

    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        this.grouping.writeElement("c", writer, "grouping");
        if (this.varyColors != null) {
            this.varyColors.writeElement("c", writer, "varyColors");
        }
        // The iterator is disposed in finally when it implements IDisposable, so cleanup runs even
        // if writing a series throws.
        final Iterator<ChartSeries7> iterator = this.series.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeElement("c", writer, "ser");
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        if (this.dLbls != null) {
            this.dLbls.writeElement("c", writer, "dLbls");
        }
        if (this.dropLines != null) {
            this.dropLines.writeElement("c", writer, "dropLines");
        }
        if (this.gapDepth != null) {
            this.gapDepth.writeElement("c", writer, "gapDepth");
        }
        // Exactly three axId elements are written from list positions 0 to 2, after gapDepth and
        // before extLst.
        this.getFirstChild().writeElement("c", writer, "axId");
        this.getSecondChild().writeElement("c", writer, "axId");
        this.getThirdChild().writeElement("c", writer, "axId");
        if (this.extLst != null) {
            this.extLst.writeElement("c", writer, "extLst");
        }
        writer.writeEndElement();
    }

    @Override
    public final BooleanValue addVaryColors() {
        // A second call, or a call after a varyColors child was read, throws instead of replacing
        // the existing value.
        if (this.varyColors != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <varyColors> element can be added.");
        }
        this.varyColors = new BooleanValue();
        return this.varyColors;
    }

    @Override
    public ChartSeries getSeries() {
        final ChartSeries7 e = new ChartSeries7();
        this.series.addItem(e);
        return e;
    }

    @Override
    public final DataLabels3 addDataLabels() {
        if (this.dLbls != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <dLbls> element can be added.");
        }
        this.dLbls = new DataLabels3();
        return this.dLbls;
    }

    @Override
    public final ShapeStyle addDropLines() {
        if (this.dropLines != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <dropLines> element can be added.");
        }
        this.dropLines = new ShapeStyle();
        return this.dropLines;
    }

    @Override
    public final PercentValue4 addGapDepth() {
        if (this.gapDepth != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <gapDepth> element can be added.");
        }
        this.gapDepth = new PercentValue4();
        return this.gapDepth;
    }

    @Override
    public void setExtensionList(final ExtensionBase extensionList) {
        // The cast requires an ExtensionList, and any other ExtensionBase subtype raises
        // ClassCastException; null clears the field, so writeElement then omits extLst.
        this.extLst = (ExtensionList)extensionList;
    }

    public final StandardValueElement getGrouping() {
        return this.grouping;
    }

    @Override
    public BooleanValue getVaryColors() {
        return this.varyColors;
    }

    @Override
    public ChartSeries[] getSeriesArray() {
        // Returns the current series in list order, as an array typed ChartSeries7.
        return this.series.toArray(new ChartSeries7[0]);
    }

    @Override
    public DataLabels3 getDataLabels() {
        return this.dLbls;
    }

    @Override
    public ShapeStyle getDropLines() {
        return this.dropLines;
    }

    @Override
    public PercentValue4 getGapDepth() {
        return this.gapDepth;
    }

    @Override
    public IntValueElement9 getFirstChild() {
        // Position 0 of axIds; writeElement uses the three positional getters to emit the axis
        // ids.
        return this.axIds.get_Item(0);
    }

    @Override
    public IntValueElement9 getSecondChild() {
        return this.axIds.get_Item(1);
    }

    @Override
    public IntValueElement9 getThirdChild() {
        return this.axIds.get_Item(2);
    }

    @Override
    public ExtensionBase getExtensionList() {
        return this.extLst;
    }

    static {
        CHILD_NAMES = new NameTable("grouping", "varyColors", "ser", "dLbls", "dropLines", "gapDepth", "axId", "extLst");
    }
}
