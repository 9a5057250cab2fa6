/*
 * Parses a simple-field element, with its instruction, lock and dirty attributes, an optional
 * fldData child and a mixed sequence of inline children, and writes it back. Both the attribute
 * handler and the child handler look names up in one table: indexes 0 to 2 are attributes, 3 is
 * fldData, and 4 to 35 are children, each stored as a NamedObject whose name is its table entry.
 * write repeats the lookup on each stored name to pick the cast and the write method, so reading
 * and writing must stay in step. A nested fldSimple is parsed by recursively constructing another
 * SimpleField.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Represents w:fldSimple OOXML element.
 */
public class SimpleField extends ElementBase {
    /**
     * write passes this to w:instr without a presence check, unlike the two flags.
     */
    private String instruction;
    /**
     * fldLock and dirty hold the result of BooleanConverter.parseBoolean; 0 is treated as absent,
     * so write omits a flag that is 0.
     */
    private int fldLock;
    private int dirty;
    /**
     * Kept apart from children, so write always emits it before every other child, whatever its
     * position in the source.
     */
    private WhitespaceSetting fldData;
    /**
     * Preserves the source order of inline children; each entry pairs a name from elementNames
     * with the parsed object.
     */
    private List<NamedObject> children;

    /**
     * Entries are matched by index in three switches (attributes, children, write); adding or
     * reordering a name means renumbering every later case in all three.
     */
    private static final NameTable elementNames = new NameTable(
            "w_Instr",
            "w_FldLock",
            "w_Dirty",
            "fldData",
            "customXml",
            "smartTag",
            "sdt",
            "r",
            "proofErr",
            "permStart",
            "permEnd",
            "bookmarkStart",
            "bookmarkEnd",
            "moveFromRangeStart",
            "moveFromRangeEnd",
            "moveToRangeStart",
            "moveToRangeEnd",
            "commentRangeStart",
            "commentRangeEnd",
            "customXmlInsRangeStart",
            "customXmlInsRangeEnd",
            "customXmlDelRangeStart",
            "customXmlDelRangeEnd",
            "customXmlMoveFromRangeStart",
            "customXmlMoveFromRangeEnd",
            "customXmlMoveToRangeStart",
            "customXmlMoveToRangeEnd",
            "ins",
            "del",
            "moveFrom",
            "moveTo",
            "oMathPara",
            "oMath",
            "fldSimple",
            "hyperlink",
            "subDoc");

    /**
     * Attributes are read first, then children, so attribute fields are set before any child
     * object is built.
     */
    public SimpleField(XmlReader2 reader) {
        resetFields();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Names resolving to index 3 or higher fall to default and return false, as do
                // names not in the table.
                switch (elementNames.indexOf(name)) {
                    case 0: {
                        instruction = value;
                        return true;
                    }
                    case 1: {
                        // BooleanConverter returns an int, which is kept as is and formatted back
                        // with formatBoolean on write.
                        fldLock = BooleanConverter.parseBoolean(value);
                        return true;
                    }
                    case 2: {
                        dirty = BooleanConverter.parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // The handler returns true for each recognised child and false for any other; unrecognised
        // children are not stored in this object.
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                switch (elementNames.indexOf(reader.getName())) {
                    case 3: {
                        // A later fldData replaces an earlier one, since only one is kept, and it
                        // is never added to children.
                        fldData = new WhitespaceSetting(reader);
                        break;
                    }
                    // Cases 4 to 35 share one pattern: construct the child's class from the
                    // reader, then append it under the exact string of its table entry. A typo in
                    // that string would make write's lookup miss, and the child would not be
                    // written.
                    case 4: {
                        CustomXmlBlock customXml = new CustomXmlBlock(reader);
                        children.addItem(new NamedObject("customXml", customXml));
                        break;
                    }
                    case 5: {
                        SmartTag smartTag = new SmartTag(reader);
                        children.addItem(new NamedObject("smartTag", smartTag));
                        break;
                    }
                    case 6: {
                        StructuredDocumentTag sdt = new StructuredDocumentTag(reader);
                        children.addItem(new NamedObject("sdt", sdt));
                        break;
                    }
                    case 7: {
                        WordRun run = new WordRun(reader);
                        children.addItem(new NamedObject("r", run));
                        break;
                    }
                    case 8: {
                        WTypeElement proofErr = new WTypeElement(reader);
                        children.addItem(new NamedObject("proofErr", proofErr));
                        break;
                    }
                    case 9: {
                        // permStart is the only child parsed with PermissionRange.
                        PermissionRange permStart = new PermissionRange(reader);
                        children.addItem(new NamedObject("permStart", permStart));
                        break;
                    }
                    // permEnd is parsed with BookmarkEndElement, while bookmarkStart and
                    // bookmarkEnd use DocxNameElement and DisplacedMarkerElement; the write switch
                    // must cast to the same class per index.
                    case 10: {
                        BookmarkEndElement permEnd = new BookmarkEndElement(reader);
                        children.addItem(new NamedObject("permEnd", permEnd));
                        break;
                    }
                    case 11: {
                        DocxNameElement bookmarkStart = new DocxNameElement(reader);
                        children.addItem(new NamedObject("bookmarkStart", bookmarkStart));
                        break;
                    }
                    case 12: {
                        DisplacedMarkerElement bookmarkEnd = new DisplacedMarkerElement(reader);
                        children.addItem(new NamedObject("bookmarkEnd", bookmarkEnd));
                        break;
                    }
                    // The move-range starts (13, 15) use CommentStamp, while their ends and the
                    // comment range markers (14, 16, 17, 18) all use DisplacedMarkerElement.
                    case 13: {
                        CommentStamp moveFromRangeStart = new CommentStamp(reader);
                        children.addItem(new NamedObject("moveFromRangeStart", moveFromRangeStart));
                        break;
                    }
                    case 14: {
                        DisplacedMarkerElement moveFromRangeEnd = new DisplacedMarkerElement(reader);
                        children.addItem(new NamedObject("moveFromRangeEnd", moveFromRangeEnd));
                        break;
                    }
                    case 15: {
                        CommentStamp moveToRangeStart = new CommentStamp(reader);
                        children.addItem(new NamedObject("moveToRangeStart", moveToRangeStart));
                        break;
                    }
                    case 16: {
                        DisplacedMarkerElement moveToRangeEnd = new DisplacedMarkerElement(reader);
                        children.addItem(new NamedObject("moveToRangeEnd", moveToRangeEnd));
                        break;
                    }
                    case 17: {
                        DisplacedMarkerElement commentRangeStart = new DisplacedMarkerElement(reader);
                        children.addItem(new NamedObject("commentRangeStart", commentRangeStart));
                        break;
                    }
                    case 18: {
                        DisplacedMarkerElement commentRangeEnd = new DisplacedMarkerElement(reader);
                        children.addItem(new NamedObject("commentRangeEnd", commentRangeEnd));
                        break;
                    }
                    // The custom XML range markers alternate: odd indexes 19 to 25 are starts held
                    // by Comment2, and even indexes 20 to 26 are ends held by ElementId.
                    case 19: {
                        Comment2 customXmlInsRangeStart = new Comment2(reader);
                        children.addItem(new NamedObject("customXmlInsRangeStart", customXmlInsRangeStart));
                        break;
                    }
                    case 20: {
                        ElementId customXmlInsRangeEnd = new ElementId(reader);
                        children.addItem(new NamedObject("customXmlInsRangeEnd", customXmlInsRangeEnd));
                        break;
                    }
                    case 21: {
                        Comment2 customXmlDelRangeStart = new Comment2(reader);
                        children.addItem(new NamedObject("customXmlDelRangeStart", customXmlDelRangeStart));
                        break;
                    }
                    case 22: {
                        ElementId customXmlDelRangeEnd = new ElementId(reader);
                        children.addItem(new NamedObject("customXmlDelRangeEnd", customXmlDelRangeEnd));
                        break;
                    }
                    case 23: {
                        Comment2 customXmlMoveFromRangeStart = new Comment2(reader);
                        children.addItem(new NamedObject("customXmlMoveFromRangeStart", customXmlMoveFromRangeStart));
                        break;
                    }
                    case 24: {
                        ElementId customXmlMoveFromRangeEnd = new ElementId(reader);
                        children.addItem(new NamedObject("customXmlMoveFromRangeEnd", customXmlMoveFromRangeEnd));
                        break;
                    }
                    case 25: {
                        Comment2 customXmlMoveToRangeStart = new Comment2(reader);
                        children.addItem(new NamedObject("customXmlMoveToRangeStart", customXmlMoveToRangeStart));
                        break;
                    }
                    case 26: {
                        ElementId customXmlMoveToRangeEnd = new ElementId(reader);
                        children.addItem(new NamedObject("customXmlMoveToRangeEnd", customXmlMoveToRangeEnd));
                        break;
                    }
                    // ins, del, moveFrom and moveTo all share MarkupContainer and differ only in
                    // the stored name, which write then uses as the element name.
                    case 27: {
                        MarkupContainer ins = new MarkupContainer(reader);
                        children.addItem(new NamedObject("ins", ins));
                        break;
                    }
                    case 28: {
                        MarkupContainer del = new MarkupContainer(reader);
                        children.addItem(new NamedObject("del", del));
                        break;
                    }
                    case 29: {
                        MarkupContainer moveFrom = new MarkupContainer(reader);
                        children.addItem(new NamedObject("moveFrom", moveFrom));
                        break;
                    }
                    case 30: {
                        MarkupContainer moveTo = new MarkupContainer(reader);
                        children.addItem(new NamedObject("moveTo", moveTo));
                        break;
                    }
                    // Math children are written back with prefix m, not w.
                    case 31: {
                        MathParagraph oMathPara = new MathParagraph(reader);
                        children.addItem(new NamedObject("oMathPara", oMathPara));
                        break;
                    }
                    case 32: {
                        MathContainer oMath = new MathContainer(reader);
                        children.addItem(new NamedObject("oMath", oMath));
                        break;
                    }
                    case 33: {
                        // Recursion: a nested field builds another SimpleField from the same
                        // reader, so nesting depth is bounded only by the input.
                        SimpleField nested = new SimpleField(reader);
                        children.addItem(new NamedObject("fldSimple", nested));
                        break;
                    }
                    case 34: {
                        // hyperlink uses Hyperlink3 and subDoc uses RelationshipIdElement2, and
                        // both are written back with writeTo.
                        Hyperlink3 hyperlink = new Hyperlink3(reader);
                        children.addItem(new NamedObject("hyperlink", hyperlink));
                        break;
                    }
                    case 35: {
                        RelationshipIdElement2 subDoc = new RelationshipIdElement2(reader);
                        children.addItem(new NamedObject("subDoc", subDoc));
                        break;
                    }
                    default: {
                        // Unknown names return false and are not kept, so they are absent from
                        // write's output.
                        return false;
                    }
                }
                // Every recognised case breaks to here and reports true.
                return true;
            }
        });
    }

    /**
     * Parameterless constructor.
     **/
    public SimpleField() {
        resetFields();
    }

    /**
     * children is created here so both constructors leave a non-null list for adding and for
     * write's iteration; instruction and fldData stay null until read.
     */
    private void resetFields() {
        fldLock = 0;
        dirty = 0;
        children = new List<NamedObject>();
    }

    /**
     * Writes this element into the specified writer.
     *
     * @param writer The writer.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Attribute order on output is fixed: instr, then fldLock, then dirty, regardless of
        // source order.
        writer.writeMappedAttribute("w:instr", instruction);
        if (fldLock != 0) writer.writeMappedAttribute("w:fldLock", BooleanConverter.formatBoolean(fldLock));
        if (dirty != 0) writer.writeMappedAttribute("w:dirty", BooleanConverter.formatBoolean(dirty));

        // fldData goes out under prefix w with the fixed name fldData, ahead of the children.
        if (fldData != null) fldData.writeTo("w", writer, "fldData");
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject child = (NamedObject) iterator.next();
                // The stored name is both the lookup key and the element name passed to each
                // child's writer; for example, an entry named r resolves to index 7, is cast to
                // WordRun and written via writeTo with prefix w and name r.
                switch (elementNames.indexOf(child.getName())) {
                    // Index 4 (customXml) is the first child entry; indexes 0 to 3 never occur
                    // among stored names, and a name outside 4 to 35 matches no case and is
                    // skipped.
                    case 4: {
                        ((CustomXmlBlock) child.getValue()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 5: {
                        ((SmartTag) child.getValue()).write("w", writer, child.getName());
                        break;
                    }
                    case 6: {
                        ((StructuredDocumentTag) child.getValue()).writeContent("w", writer, child.getName());
                        break;
                    }
                    case 7: {
                        ((WordRun) child.getValue()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 8: {
                        ((WTypeElement) child.getValue()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 9: {
                        ((PermissionRange) child.getValue()).write("w", writer, child.getName());
                        break;
                    }
                    case 10: {
                        ((BookmarkEndElement) child.getValue()).write("w", writer, child.getName());
                        break;
                    }
                    case 11: {
                        ((DocxNameElement) child.getValue()).write("w", writer, child.getName());
                        break;
                    }
                    case 12: {
                        ((DisplacedMarkerElement) child.getValue()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 13: {
                        ((CommentStamp) child.getValue()).writeElement("w", writer, child.getName());
                        break;
                    }
                    case 14: {
                        ((DisplacedMarkerElement) child.getValue()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 15: {
                        ((CommentStamp) child.getValue()).writeElement("w", writer, child.getName());
                        break;
                    }
                    case 16: {
                        ((DisplacedMarkerElement) child.getValue()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 17: {
                        ((DisplacedMarkerElement) child.getValue()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 18: {
                        ((DisplacedMarkerElement) child.getValue()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 19: {
                        ((Comment2) child.getValue()).writeXml("w", writer, child.getName());
                        break;
                    }
                    case 20: {
                        ((ElementId) child.getValue()).write("w", writer, child.getName());
                        break;
                    }
                    case 21: {
                        ((Comment2) child.getValue()).writeXml("w", writer, child.getName());
                        break;
                    }
                    case 22: {
                        ((ElementId) child.getValue()).write("w", writer, child.getName());
                        break;
                    }
                    case 23: {
                        ((Comment2) child.getValue()).writeXml("w", writer, child.getName());
                        break;
                    }
                    case 24: {
                        ((ElementId) child.getValue()).write("w", writer, child.getName());
                        break;
                    }
                    case 25: {
                        ((Comment2) child.getValue()).writeXml("w", writer, child.getName());
                        break;
                    }
                    case 26: {
                        ((ElementId) child.getValue()).write("w", writer, child.getName());
                        break;
                    }
                    case 27: {
                        ((MarkupContainer) child.getValue()).writeContent("w", writer, child.getName());
                        break;
                    }
                    case 28: {
                        ((MarkupContainer) child.getValue()).writeContent("w", writer, child.getName());
                        break;
                    }
                    case 29: {
                        ((MarkupContainer) child.getValue()).writeContent("w", writer, child.getName());
                        break;
                    }
                    case 30: {
                        ((MarkupContainer) child.getValue()).writeContent("w", writer, child.getName());
                        break;
                    }
                    case 31: {
                        ((MathParagraph) child.getValue()).writeElement("m", writer, child.getName());
                        break;
                    }
                    case 32: {
                        ((MathContainer) child.getValue()).write("m", writer, child.getName());
                        break;
                    }
                    // A nested field is written by this same method, recursing through its own
                    // children.
                    case 33: {
                        ((SimpleField) child.getValue()).write("w", writer, child.getName());
                        break;
                    }
                    case 34: {
                        ((Hyperlink3) child.getValue()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 35: {
                        ((RelationshipIdElement2) child.getValue()).writeTo("w", writer, child.getName());
                        break;
                    }
                }
            }
        } finally {
            // Disposal runs in finally, so an iterator implementing IDisposable is released even
            // when a child's write throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Closes the element opened at the start; every child above is written inside it.
        writer.writeEndElement();
    }
}
