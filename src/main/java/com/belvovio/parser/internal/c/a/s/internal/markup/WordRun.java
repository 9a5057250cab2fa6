/*
 * Models a run element: three revision-id attributes, an optional rPr properties child and an
 * ordered sequence of mixed inline children such as text, breaks, symbols, field characters and
 * drawings. The reader constructor parses the hexadecimal attributes and stores rPr on its own.
 * Every other recognised child is wrapped, together with its element name, in a NamedObject
 * appended to content. writeTo emits the non-zero attributes, then rPr, then the content items in
 * stored order, using each item's name to choose its cast and element name. The name table, the
 * reader switch and the writer switch share one set of indices, so the three must change together.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.conversion.InvariantFormatter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class WordRun extends ElementBase {
    /**
     * The three rsid fields use 0 to mean absent: resetFields sets them to 0 and writeTo skips any
     * still at 0. An attribute whose hexadecimal value parses to 0 is therefore dropped on output.
     */
    private int rsidRPr;
    private int rsidDel;
    private int rsidR;
    /**
     * Held apart from content, so it is always written before every content item. For example,
     * input children t, rPr, tab are written as rPr, t, tab. A second rPr child replaces the
     * first.
     */
    private RunProperties4 runProperties;
    /**
     * Each entry pairs a child element name with its parsed object. writeTo uses that name to
     * choose the cast, so it must be one of the table entries at indices 4 to 35.
     */
    private List<NamedObject> content;

    /**
     * Indices 0 to 2 are matched only against attribute names, and 3 to 35 only against child
     * element names. Inserting or removing an entry shifts every later index, which breaks both
     * switches below. A new child type belongs at the end, with matching cases in the constructor
     * and in writeTo.
     */
    private static final NameTable elementNames = new NameTable(
            "w_RsidRPr",
            "w_RsidDel",
            "w_RsidR",
            "rPr",
            "br",
            "t",
            "delText",
            "instrText",
            "delInstrText",
            "noBreakHyphen",
            "softHyphen",
            "dayShort",
            "monthShort",
            "yearShort",
            "dayLong",
            "monthLong",
            "yearLong",
            "annotationRef",
            "footnoteRef",
            "endnoteRef",
            "separator",
            "continuationSeparator",
            "sym",
            "pgNum",
            "cr",
            "tab",
            "object",
            "pict",
            "fldChar",
            "ruby",
            "footnoteReference",
            "endnoteReference",
            "commentReference",
            "drawing",
            "ptab",
            "lastRenderedPageBreak"
    );

    public WordRun(final XmlReader2 reader) {
        this.resetFields();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (WordRun.elementNames.getIndex(name)) {
                    case 0: {
                        // The value is read as hexadecimal; a non-hexadecimal value makes
                        // construction fail rather than being skipped.
                        WordRun.this.rsidRPr = Integer.parseUnsignedInt(value, 16);
                        break;
                    }
                    case 1: {
                        // parseUnsignedInt accepts values up to FFFFFFFF. Values above 7FFFFFFF
                        // are stored as negative ints, for example FFFFFFFF becomes -1; they are
                        // still non-zero, so writeTo writes them. A value such as 00A1B2C3 becomes
                        // 10597059.
                        WordRun.this.rsidDel = Integer.parseUnsignedInt(value, 16);
                        break;
                    }
                    case 2: {
                        WordRun.this.rsidR = Integer.parseUnsignedInt(value, 16);
                        break;
                    }
                    // Unrecognised attributes return false, and so do child names at index 3 and
                    // above if they appear as attributes.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 element) {
                // The lookup uses the reader captured by the constructor, not the element
                // parameter. Each case parses its child from that reader and appends it, so
                // content keeps the children's document order apart from rPr.
                switch (WordRun.elementNames.getIndex(reader.getName())) {
                    case 3: {
                        WordRun.this.runProperties = new RunProperties4(reader);
                        break;
                    }
                    case 4: {
                        // The string given to NamedObject is the literal table entry, so the
                        // writer's lookup on item.getName() returns this same index, 4.
                        final LineBreak value1 = new LineBreak(reader);
                        WordRun.this.content.addItem(new NamedObject("br", value1));
                        break;
                    }
                    case 5: {
                        // t, delText, instrText and delInstrText (cases 5 to 8) share
                        // WhitespaceSetting and differ only in the stored name. That name is also
                        // the element name they are written under.
                        final WhitespaceSetting value1 = new WhitespaceSetting(reader);
                        WordRun.this.content.addItem(new NamedObject("t", value1));
                        break;
                    }
                    case 6: {
                        final WhitespaceSetting value1 = new WhitespaceSetting(reader);
                        WordRun.this.content.addItem(new NamedObject("delText", value1));
                        break;
                    }
                    case 7: {
                        final WhitespaceSetting value1 = new WhitespaceSetting(reader);
                        WordRun.this.content.addItem(new NamedObject("instrText", value1));
                        break;
                    }
                    case 8: {
                        final WhitespaceSetting value1 = new WhitespaceSetting(reader);
                        WordRun.this.content.addItem(new NamedObject("delInstrText", value1));
                        break;
                    }
                    case 9: {
                        // PlainRunElement serves every child that needs no distinct type: cases 9
                        // to 21, 23 to 25, and 35. Their stored names alone tell them apart.
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("noBreakHyphen", value1));
                        break;
                    }
                    case 10: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("softHyphen", value1));
                        break;
                    }
                    case 11: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("dayShort", value1));
                        break;
                    }
                    case 12: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("monthShort", value1));
                        break;
                    }
                    case 13: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("yearShort", value1));
                        break;
                    }
                    case 14: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("dayLong", value1));
                        break;
                    }
                    case 15: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("monthLong", value1));
                        break;
                    }
                    case 16: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("yearLong", value1));
                        break;
                    }
                    case 17: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("annotationRef", value1));
                        break;
                    }
                    case 18: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("footnoteRef", value1));
                        break;
                    }
                    case 19: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("endnoteRef", value1));
                        break;
                    }
                    case 20: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("separator", value1));
                        break;
                    }
                    case 21: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("continuationSeparator", value1));
                        break;
                    }
                    case 22: {
                        // sym at index 22 sits between PlainRunElement cases and has its own type.
                        // The cast at index 22 in writeTo must stay WordFontChar.
                        final WordFontChar value2 = new WordFontChar(reader);
                        WordRun.this.content.addItem(new NamedObject("sym", value2));
                        break;
                    }
                    case 23: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("pgNum", value1));
                        break;
                    }
                    case 24: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("cr", value1));
                        break;
                    }
                    case 25: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("tab", value1));
                        break;
                    }
                    case 26: {
                        // object maps to WordControl here and pict to EmbeddedObject below. If a
                        // constructor here and the cast at the same index in writeTo disagree, the
                        // error only appears as a ClassCastException when the run is written.
                        final WordControl value3 = new WordControl(reader);
                        WordRun.this.content.addItem(new NamedObject("object", value3));
                        break;
                    }
                    case 27: {
                        final EmbeddedObject value4 = new EmbeddedObject(reader);
                        WordRun.this.content.addItem(new NamedObject("pict", value4));
                        break;
                    }
                    case 28: {
                        // fldChar is kept in content at its position among the text items, so a
                        // field's begin, instruction text and end keep their relative order on
                        // output.
                        final FieldChar value5 = new FieldChar(reader);
                        WordRun.this.content.addItem(new NamedObject("fldChar", value5));
                        break;
                    }
                    case 29: {
                        final RubyProperties3 value6 = new RubyProperties3(reader);
                        WordRun.this.content.addItem(new NamedObject("ruby", value6));
                        break;
                    }
                    case 30: {
                        // footnoteReference and endnoteReference share CustomMark. Only the stored
                        // name keeps them apart when written.
                        final CustomMark value7 = new CustomMark(reader);
                        WordRun.this.content.addItem(new NamedObject("footnoteReference", value7));
                        break;
                    }
                    case 31: {
                        final CustomMark value7 = new CustomMark(reader);
                        WordRun.this.content.addItem(new NamedObject("endnoteReference", value7));
                        break;
                    }
                    case 32: {
                        final ElementId value8 = new ElementId(reader);
                        WordRun.this.content.addItem(new NamedObject("commentReference", value8));
                        break;
                    }
                    case 33: {
                        // drawing children, like every other content item, are stored whole and
                        // written back through their own writeTo.
                        final DrawingObjectList value9 = new DrawingObjectList(reader);
                        WordRun.this.content.addItem(new NamedObject("drawing", value9));
                        break;
                    }
                    case 34: {
                        final PositionalTabElement value10 = new PositionalTabElement(reader);
                        WordRun.this.content.addItem(new NamedObject("ptab", value10));
                        break;
                    }
                    case 35: {
                        final PlainRunElement value1 = new PlainRunElement(reader);
                        WordRun.this.content.addItem(new NamedObject("lastRenderedPageBreak", value1));
                        break;
                    }
                    // Children that are not in the table, and the attribute names at 0 to 2 if
                    // they appear as elements, return false to readChildren.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public WordRun() {
        this.resetFields();
    }
    
    private void resetFields() {
        // Also called by the no-argument constructor, so a run built in code starts with no
        // attributes, no rPr and an empty content list. runProperties stays null.
        this.rsidRPr = 0;
        this.rsidDel = 0;
        this.rsidR = 0;
        this.content = new List<NamedObject>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Attributes are written under the w: names, while the table holds the w_ forms that are
        // matched when reading.
        if (this.rsidRPr != 0) {
            writer.writeMappedAttribute("w:rsidRPr", InvariantFormatter.formatHexLong(this.rsidRPr));
        }
        if (this.rsidDel != 0) {
            writer.writeMappedAttribute("w:rsidDel", InvariantFormatter.formatHexLong(this.rsidDel));
        }
        if (this.rsidR != 0) {
            writer.writeMappedAttribute("w:rsidR", InvariantFormatter.formatHexLong(this.rsidR));
        }
        if (this.runProperties != null) {
            this.runProperties.writeTo("w", writer, "rPr");
        }
        // Children are always written with the w prefix, whatever prefix the run itself received,
        // and each item's stored name is its local name.
        final Iterator iterator = this.content.iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject item = (NamedObject) iterator.next();
                // Every name the constructor stores is a table entry at 4 to 35, so each item
                // meets exactly one case. The switch has no default: an item with any other name
                // would produce no output.
                switch (WordRun.elementNames.getIndex(item.getName())) {
                    case 4: {
                        ((LineBreak)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 5: {
                        ((WhitespaceSetting)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 6: {
                        ((WhitespaceSetting)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 7: {
                        ((WhitespaceSetting)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 8: {
                        ((WhitespaceSetting)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 9: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 10: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 11: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 12: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 13: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 14: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 15: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 16: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 17: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 18: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 19: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 20: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 21: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 22: {
                        ((WordFontChar)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 23: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 24: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 25: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 26: {
                        ((WordControl)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 27: {
                        ((EmbeddedObject)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 28: {
                        ((FieldChar)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 29: {
                        ((RubyProperties3)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 30: {
                        ((CustomMark)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 31: {
                        ((CustomMark)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 32: {
                        ((ElementId)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 33: {
                        ((DrawingObjectList)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 34: {
                        ((PositionalTabElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 35: {
                        ((PlainRunElement)item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                }
            }
        } finally {
            // dispose runs in finally, so it happens even if a child's writeTo throws partway
            // through the content.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
