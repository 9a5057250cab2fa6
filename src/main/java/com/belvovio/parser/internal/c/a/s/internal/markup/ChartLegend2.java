/*
 * Holds a chart legend element: an optional position, layout, overlay flag, shape properties, text
 * properties and extension list, plus any number of legend entries. The reading constructor walks
 * the child elements and builds each child from the reader by name. The no-argument constructor
 * starts empty, and the add methods then create children one at a time. writeTo emits the start
 * tag under the caller's prefix and name, then each present child under the fixed "c" prefix in
 * table order, then the end tag.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ChartLegend2 extends ElementBase {
    private LabelInfo legendPos; // legendPos (Legend Position)
    /**
     * This list is never null after construction, because both constructors call initEntries, so
     * writeTo and getLegendEntries can iterate it without a check.
     */
    private List<ChartAxis3> legendEntries; // legendEntry (Legend Entry)
    private ChartLayout layout; // layout (Layout)
    private BooleanValue overlay; // overlay (Overlay)
    private ShapeProperties6 shapeProperties; // spPr (Shape Properties)
    private TextBody textProperties; // txPr (Text Properties)
    private ExtensionList extensions; // extLst (Chart Extensibility)

    public ChartLegend2(final XmlReader2 reader) {
        // Must run before readChildren, because the handler adds each <legendEntry> to this list
        // as it is read.
        initEntries();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Case numbers are positions in CHILD_NAMES, so reordering that table without
                // renumbering the cases would build the wrong type for a name. A name that matches
                // no case returns false to readChildren.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0: // "legendPos"
                        // A repeated single child, such as a second <legendPos>, simply replaces
                        // the earlier one here, whereas the add methods throw in that situation.
                        legendPos = new LabelInfo(reader);
                        break;

                    case 1: // "legendEntry"
                        ChartAxis3 entry = new ChartAxis3(reader);
                        // Entries accumulate in document order, and nothing limits how many there
                        // are.
                        legendEntries.addItem(entry);
                        break;

                    case 2: // "layout"
                        layout = new ChartLayout(reader);
                        break;

                    case 3: // "overlay"
                        overlay = new BooleanValue(reader);
                        break;

                    case 4: // "spPr"
                        shapeProperties = new ShapeProperties6(reader);
                        break;

                    case 5: // "txPr"
                        textProperties = new TextBody(reader);
                        break;

                    case 6: // "extLst"
                        extensions = new ExtensionList(reader);
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    private static final NameTable CHILD_NAMES = new NameTable(
            "legendPos",
            "legendEntry",
            "layout",
            "overlay",
            "spPr",
            "txPr",
            "extLst");

    public ChartLegend2() {
        initEntries();
    }

    private void initEntries() {
        legendEntries = new List<ChartAxis3>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Children are written in CHILD_NAMES order: position, entries, layout, overlay, spPr,
        // txPr, extLst. Absent single children are skipped, and an empty entry list writes
        // nothing.
        writer.writeStartElement(prefix, localName, null);

        if (legendPos != null)
            legendPos.writeElement("c", writer, "legendPos");
        Iterator<ChartAxis3> iterator = legendEntries.iterator();
        try {
            while (iterator.hasNext())
                iterator.next().writeTo("c", writer, "legendEntry");
        } finally {
            // Runs even if an entry's writeTo throws, so an iterator that implements IDisposable
            // is disposed on every path.
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        if (layout != null)
            layout.writeTo("c", writer, "layout");
        if (overlay != null)
            overlay.writeElement("c", writer, "overlay");
        if (shapeProperties != null)
            shapeProperties.writeTo("c", writer, "spPr");
        if (textProperties != null)
            textProperties.writeTo("c", writer, "txPr");
        if (extensions != null)
            extensions.writeTo("c", writer, "extLst");

        writer.writeEndElement();
    }

    /**
     * Each single-child add method creates a fresh child and returns it for the caller to fill in.
     * It throws if that child already exists, whether it was read from XML or added earlier.
     */
    public final LabelInfo addLegendPos() {
        if (legendPos != null)
            throw new Exception("Only one <legendPos> element can be added.");
        legendPos = new LabelInfo();
        return legendPos;
    }

    /**
     * Unlike the other add methods this one has no check: each call appends another entry, which
     * is written after any existing ones.
     */
    public final ChartAxis3 addLegendEntry() {
        ChartAxis3 entry = new ChartAxis3();
        legendEntries.addItem(entry);
        return entry;
    }

    public final ChartLayout addLayout() {
        if (layout != null)
            throw new Exception("Only one <layout> element can be added.");
        layout = new ChartLayout();
        return layout;
    }

    public final BooleanValue addOverlay() {
        if (overlay != null)
            throw new Exception("Only one <overlay> element can be added.");
        overlay = new BooleanValue();
        return overlay;
    }

    public final ShapeProperties6 addShapeProperties() {
        if (shapeProperties != null)
            throw new Exception("Only one <spPr> element can be added.");
        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }

    public final TextBody addTextProperties() {
        if (textProperties != null)
            throw new Exception("Only one <txPr> element can be added.");
        textProperties = new TextBody();
        return textProperties;
    }

    // Getters
    public final LabelInfo getLegendPos() {
        return legendPos;
    }

    /**
     * Returns the entries as an array in list order rather than handing out the list itself.
     */
    public final ChartAxis3[] getLegendEntries() {
        return legendEntries.toArray(new ChartAxis3[0]);
    }

    public final ChartLayout getLayout() {
        return layout;
    }

    public final BooleanValue getOverlay() {
        return overlay;
    }

    public final ShapeProperties6 getShapeProperties() {
        return shapeProperties;
    }

    public final TextBody getTextProperties() {
        return textProperties;
    }

    public final ExtensionBase getExtensions() {
        return extensions;
    }
}
