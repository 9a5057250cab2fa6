/*
 * Holds one run: up to two run-property blocks and an ordered list of run items, read from and
 * written back to XML. The reading constructor walks the run's child elements and uses each one's
 * prefix:localName position in KNOWN_TAGS to pick the class that parses it. It wraps each item in
 * a NamedObject carrying that qualified name. writeTo emits the two property blocks first, then
 * looks each stored name up in the same table to choose the cast and the output name, so the name
 * stored with an item decides how it is written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class RunContent extends ElementBase {
    /**
     * Filled from an m:rPr child and written back as m:rPr; null until read or created by
     * addRunProperties.
     */
    private TextRunProperties2 runProperties;
    /**
     * Same role for an a:rPr child, written back with prefix a.
     */
    private TextRunProperties secondaryRunProperties;
    /**
     * Run items in document order, each tagged with the qualified name that selects its class and
     * output name in writeTo.
     */
    private List<NamedObject> runItems;
    /**
     * Both the reader and writeTo switch on positions in this table, so the case labels depend on
     * the order of these names, and inserting a name shifts every later case. Lookups use the
     * literal prefix from the input, so an element whose namespace is bound to another prefix does
     * not match and is skipped.
     */
    private static final NameTable KNOWN_TAGS = new NameTable("m:rPr", "a:rPr", "w:br", "w:t", "w:delText", "w:instrText", "w:delInstrText", "w:noBreakHyphen", "w:softHyphen", "w:dayShort", "w:monthShort", "w:yearShort", "w:dayLong", "w:monthLong", "w:yearLong", "w:annotationRef", "w:footnoteRef", "w:endnoteRef", "w:separator", "w:continuationSeparator", "w:sym", "w:pgNum", "w:cr", "w:tab", "w:object", "w:pict", "w:fldChar", "w:ruby", "w:footnoteReference", "w:endnoteReference", "w:commentReference", "w:drawing", "w:ptab", "w:lastRenderedPageBreak", "m:t");

    public RunContent(XmlReader2 reader) {
        // The item list is created before the empty-element check, so getRunItems and writeTo see
        // an empty list rather than null for a self-closing run.
        initRunItems();
        // A self-closing run has no children to read, so reading stops here.
        if (reader.isEmptyElement()) {
            return;
        }
        // The run's own local name marks where reading stops; only the local name is compared, not
        // the prefix.
        String endName = reader.getLocalName();
        int skipped = 0;
        // after a skip the reader already stands on the next node, so it is not advanced again
        while (skipped != 0 && !reader.isEndOfElement() || reader.read()) {
            // An end node (type 15) with the run's local name closes the loop, and the reader is
            // left on that end node.
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), endName)) {
                break;
            }
            // Reset on every pass so that read() is skipped only on the step right after a skip.
            skipped = 0;
            // Only nodes of type 1 are dispatched; any other node type is passed over by the next
            // read().
            if (reader.getNodeType() == 1) {
                // The lookup key is prefix, colon and local name: for example, prefix "w" with
                // local name "t" gives "w:t", index 3, which is parsed as WhitespaceSetting.
                switch (KNOWN_TAGS.indexOf(StringHelper.concat(new String[]{reader.getPrefix(), ":", reader.getLocalName()}))) {
                    // The two property blocks go into fields, not the item list; a second m:rPr or
                    // a:rPr in the input replaces the first one read.
                    case 0:
                        runProperties = new TextRunProperties2(reader);
                        break;

                    case 1:
                        secondaryRunProperties = new TextRunProperties(reader);
                        break;

                    // Each item is stored under the same qualified name as its table entry, which
                    // is what lets writeTo find the case again; the name and the class constructed
                    // here must stay in step with the matching writeTo case.
                    case 2:
                        LineBreak lineBreak1 = new LineBreak(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "br"}), lineBreak1));
                        break;

                    // Indices 3 to 6 all parse into WhitespaceSetting and differ only in the
                    // stored name.
                    case 3:
                        WhitespaceSetting whitespaceSetting1 = new WhitespaceSetting(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "t"}), whitespaceSetting1));
                        break;

                    case 4:
                        WhitespaceSetting whitespaceSetting2 = new WhitespaceSetting(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "delText"}), whitespaceSetting2));
                        break;

                    case 5:
                        WhitespaceSetting whitespaceSetting3 = new WhitespaceSetting(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "instrText"}), whitespaceSetting3));
                        break;

                    case 6:
                        WhitespaceSetting whitespaceSetting4 = new WhitespaceSetting(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "delInstrText"}), whitespaceSetting4));
                        break;

                    // PlainRunElement backs indices 7 to 19, 21 to 23 and 33; the name alone tells
                    // these items apart when written.
                    case 7:
                        PlainRunElement plainRunElement1 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "noBreakHyphen"}), plainRunElement1));
                        break;

                    case 8:
                        PlainRunElement plainRunElement2 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "softHyphen"}), plainRunElement2));
                        break;

                    case 9:
                        PlainRunElement plainRunElement3 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "dayShort"}), plainRunElement3));
                        break;

                    case 10:
                        PlainRunElement plainRunElement4 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "monthShort"}), plainRunElement4));
                        break;

                    case 11:
                        PlainRunElement plainRunElement5 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "yearShort"}), plainRunElement5));
                        break;

                    case 12:
                        PlainRunElement plainRunElement6 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "dayLong"}), plainRunElement6));
                        break;

                    case 13:
                        PlainRunElement plainRunElement7 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "monthLong"}), plainRunElement7));
                        break;

                    case 14:
                        PlainRunElement plainRunElement8 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "yearLong"}), plainRunElement8));
                        break;

                    case 15:
                        PlainRunElement plainRunElement11 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "annotationRef"}), plainRunElement11));
                        break;

                    case 16:
                        PlainRunElement plainRunElement12 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "footnoteRef"}), plainRunElement12));
                        break;

                    case 17:
                        PlainRunElement plainRunElement13 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "endnoteRef"}), plainRunElement13));
                        break;

                    case 18:
                        PlainRunElement plainRunElement14 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "separator"}), plainRunElement14));
                        break;

                    case 19:
                        PlainRunElement plainRunElement15 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "continuationSeparator"}), plainRunElement15));
                        break;

                    // w:sym is the only element read as WordFontChar.
                    case 20:
                        WordFontChar wordFontChar1 = new WordFontChar(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "sym"}), wordFontChar1));
                        break;

                    case 21:
                        PlainRunElement plainRunElement16 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "pgNum"}), plainRunElement16));
                        break;

                    case 22:
                        PlainRunElement plainRunElement17 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "cr"}), plainRunElement17));
                        break;

                    case 23:
                        PlainRunElement plainRunElement18 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "tab"}), plainRunElement18));
                        break;

                    // w:object and w:pict map to WordControl and EmbeddedObject respectively, each
                    // under its own name.
                    case 24:
                        WordControl wordControl1 = new WordControl(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "object"}), wordControl1));
                        break;

                    case 25:
                        EmbeddedObject embeddedObject = new EmbeddedObject(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "pict"}), embeddedObject));
                        break;

                    case 26:
                        FieldChar fieldChar1 = new FieldChar(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "fldChar"}), fieldChar1));
                        break;

                    case 27:
                        RubyProperties3 rubyProperties1 = new RubyProperties3(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "ruby"}), rubyProperties1));
                        break;

                    // Both note references share CustomMark and are told apart by the stored name.
                    case 28:
                        CustomMark customMark1 = new CustomMark(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "footnoteReference"}), customMark1));
                        break;

                    case 29:
                        CustomMark customMark2 = new CustomMark(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "endnoteReference"}), customMark2));
                        break;

                    case 30:
                        ElementId elementId1 = new ElementId(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "commentReference"}), elementId1));
                        break;

                    case 31:
                        // A w:drawing child is parsed whole by DrawingObjectList and kept as one
                        // item.
                        DrawingObjectList drawingObjectList1 = new DrawingObjectList(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "drawing"}), drawingObjectList1));
                        break;

                    case 32:
                        PositionalTabElement positionalTabElement1 = new PositionalTabElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "ptab"}), positionalTabElement1));
                        break;

                    case 33:
                        PlainRunElement plainRunElement19 = new PlainRunElement(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"w:", "lastRenderedPageBreak"}), plainRunElement19));
                        break;

                    // m:t is the only run item with the m prefix, and writeTo writes it back under
                    // m rather than w.
                    case 34:
                        XmlSpace xmlSpace1 = new XmlSpace(reader);
                        runItems.addItem(new NamedObject(StringHelper.concat(new String[]{"m:", "t"}), xmlSpace1));
                        break;

                    // An unlisted element, such as one under another prefix, is skipped with its
                    // content. skipped = 1 makes the next loop test use the node skip() stopped
                    // on; with two unknown siblings in a row, the second is examined directly
                    // instead of being stepped past by read().
                    default:
                        reader.skip();
                        skipped = 1;
                        break;
                }
            }
        }
    }

    public RunContent() {
        // Starts with no property blocks and an empty item list; content is added through the add
        // methods.
        initRunItems();
    }

    private void initRunItems() {
        runItems = new List<NamedObject>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Output order is fixed: m:rPr, then a:rPr, then the items in list order, so property
        // blocks always come first whatever their position in the input.
        writer.writeStartElement(prefix, localName, null);
        if (runProperties != null) {
            runProperties.writeTo("m", writer, "rPr");
        }
        if (secondaryRunProperties != null) {
            secondaryRunProperties.writeTo("a", writer, "rPr");
        }

        // The raw iterator is held outside the loop so the finally block can release it.
        Iterator iterator = runItems.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                // The stored name picks both the cast and the element name written. A name outside
                // indices 2 to 34, such as "m:rPr" or one not in the table, matches no case and
                // the item produces no output, while a value of the wrong class for its name
                // throws ClassCastException.
                switch (KNOWN_TAGS.indexOf(item.getName())) {
                    case 2:
                        ((LineBreak) item.getValue()).writeTo("w", writer, "br");
                        break;

                    case 3:
                        ((WhitespaceSetting) item.getValue()).writeTo("w", writer, "t");
                        break;

                    case 4:
                        ((WhitespaceSetting) item.getValue()).writeTo("w", writer, "delText");
                        break;

                    case 5:
                        ((WhitespaceSetting) item.getValue()).writeTo("w", writer, "instrText");
                        break;

                    case 6:
                        ((WhitespaceSetting) item.getValue()).writeTo("w", writer, "delInstrText");
                        break;

                    case 7:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "noBreakHyphen");
                        break;

                    case 8:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "softHyphen");
                        break;

                    case 9:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "dayShort");
                        break;

                    case 10:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "monthShort");
                        break;

                    case 11:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "yearShort");
                        break;

                    case 12:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "dayLong");
                        break;

                    case 13:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "monthLong");
                        break;

                    case 14:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "yearLong");
                        break;

                    case 15:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "annotationRef");
                        break;

                    case 16:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "footnoteRef");
                        break;

                    case 17:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "endnoteRef");
                        break;

                    case 18:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "separator");
                        break;

                    case 19:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "continuationSeparator");
                        break;

                    case 20:
                        ((WordFontChar) item.getValue()).writeTo("w", writer, "sym");
                        break;

                    case 21:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "pgNum");
                        break;

                    case 22:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "cr");
                        break;

                    case 23:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "tab");
                        break;

                    case 24:
                        ((WordControl) item.getValue()).writeTo("w", writer, "object");
                        break;

                    case 25:
                        ((EmbeddedObject) item.getValue()).writeTo("w", writer, "pict");
                        break;

                    case 26:
                        ((FieldChar) item.getValue()).writeTo("w", writer, "fldChar");
                        break;

                    case 27:
                        ((RubyProperties3) item.getValue()).writeTo("w", writer, "ruby");
                        break;

                    case 28:
                        ((CustomMark) item.getValue()).writeTo("w", writer, "footnoteReference");
                        break;

                    case 29:
                        ((CustomMark) item.getValue()).writeTo("w", writer, "endnoteReference");
                        break;

                    case 30:
                        ((ElementId) item.getValue()).writeTo("w", writer, "commentReference");
                        break;

                    case 31:
                        ((DrawingObjectList) item.getValue()).writeTo("w", writer, "drawing");
                        break;

                    case 32:
                        ((PositionalTabElement) item.getValue()).writeTo("w", writer, "ptab");
                        break;

                    case 33:
                        ((PlainRunElement) item.getValue()).writeTo("w", writer, "lastRenderedPageBreak");
                        break;

                    case 34:
                        ((XmlSpace) item.getValue()).writeTo("m", writer, "t");
                        break;
                }
            }
        } finally {
            // Runs even when a child writeTo throws, and disposes the iterator only if it
            // implements IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Reached only when every item wrote without throwing.
        writer.writeEndElement();
    }

    /**
     * Creates the m:rPr block at most once: a block already present, whether read from XML or
     * added earlier, makes this throw. Otherwise the new block is returned for the caller to fill.
     */
    public final TextRunProperties2 addRunProperties() {
        if (runProperties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <rPr> element can be added.");
        }
        runProperties = new TextRunProperties2();
        return runProperties;
    }

    /**
     * Same rule for the a:rPr block stored in secondaryRunProperties; the exception message names
     * it rPr2.
     */
    public final TextRunProperties addSecondaryRunProperties() {
        if (secondaryRunProperties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <rPr2> element can be added.");
        }
        secondaryRunProperties = new TextRunProperties();
        return secondaryRunProperties;
    }

    /**
     * Appends without checks; the NamedObject's name must be a KNOWN_TAGS entry from w:br to m:t
     * and its value an instance of the class writeTo casts that name to, or the item is dropped or
     * the write throws.
     */
    public final void addRunItem(NamedObject x) {
        runItems.addItem(x);
    }

    /**
     * Returns null when no a:rPr block was read or added.
     */
    public final TextRunProperties getSecondaryRunProperties() {
        return secondaryRunProperties;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it reach writeTo.
     */
    public final List<NamedObject> getRunItems() {
        return runItems;
    }
}
