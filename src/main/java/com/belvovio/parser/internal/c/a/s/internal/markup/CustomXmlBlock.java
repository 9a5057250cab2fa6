/*
 * Reads a customXml block with optional uri and element attributes, an optional customXmlPr
 * properties child and any number of content children, then writes it back. Content children are
 * kept in one list of NamedObject pairs, each holding a tag name and the parsed object, so their
 * document order survives a round trip. CHILD_NAMES is shared by the attribute handler (positions
 * 0 and 1), the child handler (2 to 34) and writeTo (3 to 34), so inserting or reordering an entry
 * shifts every case label after it. Nested customXml children are handled by this same class,
 * recursively.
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
 * Represents a custom XML element (w:customXml) with its attributes, properties and child content.
 */
public class CustomXmlBlock extends ElementBase {
    /**
     * Set from the attribute matched at position 0 (w_Uri). It stays null otherwise, and writeTo
     * then omits w:uri.
     */
    private String uri;
    /**
     * Set from the attribute matched at position 1 (w_Element). Unlike uri, writeTo passes it to
     * writeMappedAttribute even when it is null.
     */
    private String element;
    /**
     * Only one customXmlPr is kept; a second one read replaces the first.
     */
    private DrawFrame4 customXmlProperties;
    /**
     * Holds the ordered content children. initChildren creates it in both constructors, so it is
     * not null when the reader handler appends or when writeTo iterates.
     */
    private List<NamedObject> children;

    /**
     * Positions 0 and 1 are attribute names, 2 is the properties tag, and 3 to 34 are content
     * tags. Each content case in the reader and in writeTo uses the same number for the same tag.
     */
    private static final NameTable CHILD_NAMES = new NameTable("w_Uri", "w_Element", "customXmlPr", "customXml", "smartTag", "sdt", "r", "proofErr", "permStart", "permEnd", "bookmarkStart", "bookmarkEnd", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd", "commentRangeStart", "commentRangeEnd", "customXmlInsRangeStart", "customXmlInsRangeEnd", "customXmlDelRangeStart", "customXmlDelRangeEnd", "customXmlMoveFromRangeStart", "customXmlMoveFromRangeEnd", "customXmlMoveToRangeStart", "customXmlMoveToRangeEnd", "ins", "del", "moveFrom", "moveTo", "oMathPara", "oMath", "fldSimple", "hyperlink", "subDoc"); //$NON-NLS-1$

    public CustomXmlBlock(XmlReader2 reader) {
        // Must run before readChildren, because the child handler appends to children.
        initChildren();

        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Only positions 0 and 1 are accepted as attributes. Any other name, including a
                // content tag name, returns false.
                switch (CHILD_NAMES.indexOf(name)) {
                    case 0: {
                        // w:uri attribute
                        uri = value;
                        return true;
                    }
                    case 1: {
                        // w:element attribute
                        element = value;
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Each recognised child is parsed and appended, so children keeps document order.
                // Example: the input r, bookmarkStart, r yields three entries in that order, and
                // writeTo replays them the same way.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        // Properties are held apart from the list and are always written before
                        // every content child, wherever they appeared in the input. Example:
                        // customXmlPr read after an r is still written first.
                        customXmlProperties = new DrawFrame4(reader);
                        break;
                    }
                    case 3: {
                        // A nested customXml is parsed by this same constructor, so reading and
                        // writing recurse to any depth of nesting.
                        CustomXmlBlock customXml = new CustomXmlBlock(reader);
                        children.addItem(new NamedObject("customXml", customXml)); //$NON-NLS-1$
                        break;
                    }
                    case 4: {
                        SmartTag smartTag = new SmartTag(reader);
                        children.addItem(new NamedObject("smartTag", smartTag)); //$NON-NLS-1$
                        break;
                    }
                    case 5: {
                        StructuredDocumentTag sdt = new StructuredDocumentTag(reader);
                        children.addItem(new NamedObject("sdt", sdt)); //$NON-NLS-1$
                        break;
                    }
                    case 6: {
                        WordRun r = new WordRun(reader);
                        children.addItem(new NamedObject("r", r)); //$NON-NLS-1$
                        break;
                    }
                    case 7: {
                        WTypeElement proofErr = new WTypeElement(reader);
                        children.addItem(new NamedObject("proofErr", proofErr)); //$NON-NLS-1$
                        break;
                    }
                    case 8: {
                        // permStart and permEnd use different types, PermissionRange and
                        // BookmarkEndElement, and writeTo casts by the same pairing.
                        PermissionRange permStart = new PermissionRange(reader);
                        children.addItem(new NamedObject("permStart", permStart)); //$NON-NLS-1$
                        break;
                    }
                    case 9: {
                        BookmarkEndElement permEnd = new BookmarkEndElement(reader);
                        children.addItem(new NamedObject("permEnd", permEnd)); //$NON-NLS-1$
                        break;
                    }
                    case 10: {
                        // bookmarkStart alone uses DocxNameElement, while its matching end tag
                        // uses DisplacedMarkerElement.
                        DocxNameElement bookmarkStart = new DocxNameElement(reader);
                        children.addItem(new NamedObject("bookmarkStart", bookmarkStart)); //$NON-NLS-1$
                        break;
                    }
                    case 11: {
                        // DisplacedMarkerElement backs five tags: bookmarkEnd, moveFromRangeEnd,
                        // moveToRangeEnd, commentRangeStart and commentRangeEnd. Only the stored
                        // name tells them apart when they are written.
                        DisplacedMarkerElement bookmarkEnd = new DisplacedMarkerElement(reader);
                        children.addItem(new NamedObject("bookmarkEnd", bookmarkEnd)); //$NON-NLS-1$
                        break;
                    }
                    case 12: {
                        // The moveFrom and moveTo range starts share CommentStamp, which writeTo
                        // writes through writeElement rather than writeTo.
                        CommentStamp moveFromRangeStart = new CommentStamp(reader);
                        children.addItem(new NamedObject("moveFromRangeStart", moveFromRangeStart)); //$NON-NLS-1$
                        break;
                    }
                    case 13: {
                        DisplacedMarkerElement moveFromRangeEnd = new DisplacedMarkerElement(reader);
                        children.addItem(new NamedObject("moveFromRangeEnd", moveFromRangeEnd)); //$NON-NLS-1$
                        break;
                    }
                    case 14: {
                        CommentStamp moveToRangeStart = new CommentStamp(reader);
                        children.addItem(new NamedObject("moveToRangeStart", moveToRangeStart)); //$NON-NLS-1$
                        break;
                    }
                    case 15: {
                        DisplacedMarkerElement moveToRangeEnd = new DisplacedMarkerElement(reader);
                        children.addItem(new NamedObject("moveToRangeEnd", moveToRangeEnd)); //$NON-NLS-1$
                        break;
                    }
                    case 16: {
                        DisplacedMarkerElement commentRangeStart = new DisplacedMarkerElement(reader);
                        children.addItem(new NamedObject("commentRangeStart", commentRangeStart)); //$NON-NLS-1$
                        break;
                    }
                    case 17: {
                        DisplacedMarkerElement commentRangeEnd = new DisplacedMarkerElement(reader);
                        children.addItem(new NamedObject("commentRangeEnd", commentRangeEnd)); //$NON-NLS-1$
                        break;
                    }
                    case 18: {
                        // The four customXml range kinds pair Comment2 for each start with
                        // ElementId for each end. writeTo writes the starts through writeXml and
                        // the ends through write.
                        Comment2 customXmlInsRangeStart = new Comment2(reader);
                        children.addItem(new NamedObject("customXmlInsRangeStart", customXmlInsRangeStart)); //$NON-NLS-1$
                        break;
                    }
                    case 19: {
                        ElementId customXmlInsRangeEnd = new ElementId(reader);
                        children.addItem(new NamedObject("customXmlInsRangeEnd", customXmlInsRangeEnd)); //$NON-NLS-1$
                        break;
                    }
                    case 20: {
                        Comment2 customXmlDelRangeStart = new Comment2(reader);
                        children.addItem(new NamedObject("customXmlDelRangeStart", customXmlDelRangeStart)); //$NON-NLS-1$
                        break;
                    }
                    case 21: {
                        ElementId customXmlDelRangeEnd = new ElementId(reader);
                        children.addItem(new NamedObject("customXmlDelRangeEnd", customXmlDelRangeEnd)); //$NON-NLS-1$
                        break;
                    }
                    case 22: {
                        Comment2 customXmlMoveFromRangeStart = new Comment2(reader);
                        children.addItem(new NamedObject("customXmlMoveFromRangeStart", customXmlMoveFromRangeStart)); //$NON-NLS-1$
                        break;
                    }
                    case 23: {
                        ElementId customXmlMoveFromRangeEnd = new ElementId(reader);
                        children.addItem(new NamedObject("customXmlMoveFromRangeEnd", customXmlMoveFromRangeEnd)); //$NON-NLS-1$
                        break;
                    }
                    case 24: {
                        Comment2 customXmlMoveToRangeStart = new Comment2(reader);
                        children.addItem(new NamedObject("customXmlMoveToRangeStart", customXmlMoveToRangeStart)); //$NON-NLS-1$
                        break;
                    }
                    case 25: {
                        ElementId customXmlMoveToRangeEnd = new ElementId(reader);
                        children.addItem(new NamedObject("customXmlMoveToRangeEnd", customXmlMoveToRangeEnd)); //$NON-NLS-1$
                        break;
                    }
                    case 26: {
                        // ins, del, moveFrom and moveTo all share MarkupContainer. The name in the
                        // NamedObject is the only thing that restores the right tag, so it must
                        // stay paired with the value.
                        MarkupContainer ins = new MarkupContainer(reader);
                        children.addItem(new NamedObject("ins", ins)); //$NON-NLS-1$
                        break;
                    }
                    case 27: {
                        MarkupContainer del = new MarkupContainer(reader);
                        children.addItem(new NamedObject("del", del)); //$NON-NLS-1$
                        break;
                    }
                    case 28: {
                        MarkupContainer moveFrom = new MarkupContainer(reader);
                        children.addItem(new NamedObject("moveFrom", moveFrom)); //$NON-NLS-1$
                        break;
                    }
                    case 29: {
                        MarkupContainer moveTo = new MarkupContainer(reader);
                        children.addItem(new NamedObject("moveTo", moveTo)); //$NON-NLS-1$
                        break;
                    }
                    case 30: {
                        // The two math children, oMathPara and oMath, are the only content written
                        // back with prefix m instead of w.
                        MathParagraph oMathPara = new MathParagraph(reader);
                        children.addItem(new NamedObject("oMathPara", oMathPara)); //$NON-NLS-1$
                        break;
                    }
                    case 31: {
                        MathContainer oMath = new MathContainer(reader);
                        children.addItem(new NamedObject("oMath", oMath)); //$NON-NLS-1$
                        break;
                    }
                    case 32: {
                        // fldSimple is written back through write, not writeTo, under its stored
                        // name.
                        SimpleField fldSimple = new SimpleField(reader);
                        children.addItem(new NamedObject("fldSimple", fldSimple)); //$NON-NLS-1$
                        break;
                    }
                    case 33: {
                        Hyperlink3 hyperlinkLong = new Hyperlink3(reader);
                        children.addItem(new NamedObject("hyperlink", hyperlinkLong)); //$NON-NLS-1$
                        break;
                    }
                    case 34: {
                        RelationshipIdElement2 subDoc = new RelationshipIdElement2(reader);
                        children.addItem(new NamedObject("subDoc", subDoc)); //$NON-NLS-1$
                        break;
                    }
                    default:
                        // customXmlPr and the content tags return true above. Positions 0 and 1
                        // and unknown tags end up here, so they are neither stored nor written
                        // back by this class.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Starts empty: no attributes, no properties and an empty children list. Until uri is set,
     * writeTo emits only w:element and the closing tag.
     */
    public CustomXmlBlock() {
        initChildren();
    }

    private void initChildren() {
        children = new List<NamedObject>();
    }

    /**
     * Writes a CustomXmlBlock instance to the specified XML writer.
     *
     * @param prefix
     *            Current prefix
     * @param writer
     *            Interface for writing xml data.
     * @param localName
     *            Element name
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Passes a null namespace, so the namespace URI is not given explicitly here; attributes
        // must follow the start element before any child is written.
        writer.writeStartElement(prefix, localName, null);

        // An unset uri is omitted entirely, so a block built with the no-argument constructor
        // writes no w:uri.
        if (uri != null)
            writer.writeMappedAttribute("w:uri", uri);

        // Written without a null check, unlike uri.
        writer.writeMappedAttribute("w:element", element);

        if (customXmlProperties != null) {
            // Written before the list, so the properties come before all content in the output.
            customXmlProperties.writeContent("w", writer, "customXmlPr"); //$NON-NLS-1$
        }

        // Walks children in list order, so the output order equals the order in which the reader
        // appended them.
        Iterator<NamedObject> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject namedObject = (NamedObject) iterator.next();
                // The stored name is looked up again. Each case casts to the type the reader
                // stored for that name, so the cast holds for any list filled by the reader
                // constructor.
                switch (CHILD_NAMES.indexOf(namedObject.getName())) {
                    case 3: {
                        CustomXmlBlock customXml = (CustomXmlBlock) namedObject.getValue();
                        // Recursive call for the nested block, which opens and closes its own
                        // element inside this one.
                        customXml.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 4: {
                        SmartTag smartTag = (SmartTag) namedObject.getValue();
                        smartTag.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 5: {
                        StructuredDocumentTag sdt = (StructuredDocumentTag) namedObject.getValue();
                        sdt.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 6: {
                        WordRun r = (WordRun) namedObject.getValue();
                        r.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 7: {
                        WTypeElement proofErr = (WTypeElement) namedObject.getValue();
                        proofErr.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 8: {
                        PermissionRange permStart = (PermissionRange) namedObject.getValue();
                        permStart.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 9: {
                        BookmarkEndElement permEnd = (BookmarkEndElement) namedObject.getValue();
                        permEnd.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 10: {
                        DocxNameElement bookmarkStart = (DocxNameElement) namedObject.getValue();
                        bookmarkStart.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 11: {
                        DisplacedMarkerElement bookmarkEnd = (DisplacedMarkerElement) namedObject.getValue();
                        bookmarkEnd.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 12: {
                        CommentStamp moveFromRangeStart = (CommentStamp) namedObject.getValue();
                        moveFromRangeStart.writeElement("w", writer, namedObject.getName());
                        break;
                    }
                    case 13: {
                        DisplacedMarkerElement moveFromRangeEnd = (DisplacedMarkerElement) namedObject.getValue();
                        moveFromRangeEnd.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 14: {
                        CommentStamp moveToRangeStart = (CommentStamp) namedObject.getValue();
                        moveToRangeStart.writeElement("w", writer, namedObject.getName());
                        break;
                    }
                    case 15: {
                        DisplacedMarkerElement moveToRangeEnd = (DisplacedMarkerElement) namedObject.getValue();
                        moveToRangeEnd.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 16: {
                        DisplacedMarkerElement commentRangeStart = (DisplacedMarkerElement) namedObject.getValue();
                        commentRangeStart.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 17: {
                        DisplacedMarkerElement commentRangeEnd = (DisplacedMarkerElement) namedObject.getValue();
                        commentRangeEnd.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 18: {
                        Comment2 customXmlInsRangeStart = (Comment2) namedObject.getValue();
                        customXmlInsRangeStart.writeXml("w", writer, namedObject.getName());
                        break;
                    }
                    case 19: {
                        ElementId customXmlInsRangeEnd = (ElementId) namedObject.getValue();
                        customXmlInsRangeEnd.write("w", writer, namedObject.getName());
                        break;
                    }
                    case 20: {
                        Comment2 customXmlDelRangeStart = (Comment2) namedObject.getValue();
                        customXmlDelRangeStart.writeXml("w", writer, namedObject.getName());
                        break;
                    }
                    case 21: {
                        ElementId customXmlDelRangeEnd = (ElementId) namedObject.getValue();
                        customXmlDelRangeEnd.write("w", writer, namedObject.getName());
                        break;
                    }
                    case 22: {
                        Comment2 customXmlMoveFromRangeStart = (Comment2) namedObject.getValue();
                        customXmlMoveFromRangeStart.writeXml("w", writer, namedObject.getName());
                        break;
                    }
                    case 23: {
                        ElementId customXmlMoveFromRangeEnd = (ElementId) namedObject.getValue();
                        customXmlMoveFromRangeEnd.write("w", writer, namedObject.getName());
                        break;
                    }
                    case 24: {
                        Comment2 customXmlMoveToRangeStart = (Comment2) namedObject.getValue();
                        customXmlMoveToRangeStart.writeXml("w", writer, namedObject.getName());
                        break;
                    }
                    case 25: {
                        ElementId customXmlMoveToRangeEnd = (ElementId) namedObject.getValue();
                        customXmlMoveToRangeEnd.write("w", writer, namedObject.getName());
                        break;
                    }
                    case 26: {
                        MarkupContainer ins = (MarkupContainer) namedObject.getValue();
                        // Each tracked-change container is written by writeContent with its own
                        // stored tag, so ins stays ins and del stays del.
                        ins.writeContent("w", writer, namedObject.getName());
                        break;
                    }
                    case 27: {
                        MarkupContainer del = (MarkupContainer) namedObject.getValue();
                        del.writeContent("w", writer, namedObject.getName());
                        break;
                    }
                    case 28: {
                        MarkupContainer moveFrom = (MarkupContainer) namedObject.getValue();
                        moveFrom.writeContent("w", writer, namedObject.getName());
                        break;
                    }
                    case 29: {
                        MarkupContainer moveTo = (MarkupContainer) namedObject.getValue();
                        moveTo.writeContent("w", writer, namedObject.getName());
                        break;
                    }
                    case 30: {
                        MathParagraph oMathPara = (MathParagraph) namedObject.getValue();
                        // Prefix m for math content; every other child uses w.
                        oMathPara.writeElement("m", writer, namedObject.getName());
                        break;
                    }
                    case 31: {
                        MathContainer oMath = (MathContainer) namedObject.getValue();
                        oMath.writeTo("m", writer, namedObject.getName());
                        break;
                    }
                    case 32: {
                        SimpleField fldSimple = (SimpleField) namedObject.getValue();
                        fldSimple.write("w", writer, namedObject.getName());
                        break;
                    }
                    case 33: {
                        Hyperlink3 hyperlinkLong = (Hyperlink3) namedObject.getValue();
                        hyperlinkLong.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 34: {
                        RelationshipIdElement2 subDoc = (RelationshipIdElement2) namedObject.getValue();
                        subDoc.writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    // A stored name outside positions 3 to 34 writes nothing, so such an entry is
                    // skipped without error.
                    default:
                        break;
                }
            }
        } finally {
            // Runs even if a child write throws, and disposes the iterator only when it implements
            // IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Closes the element opened at the top, only after all children, including any nested
        // blocks, have been written.
        writer.writeEndElement();
    }
}
