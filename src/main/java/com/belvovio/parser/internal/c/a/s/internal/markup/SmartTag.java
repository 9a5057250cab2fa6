/*
 * Reads a smart tag element from XML and writes it back. Two attributes become the uri and element
 * strings, and a smartTagPr child becomes a single property collection. Every other recognised
 * child is parsed into its own object and appended, with its element name, to an ordered list of
 * Rgba pairs. One name table drives attribute matching, child matching and output dispatch, so its
 * indices tie the three switches together. writeTo replays the attributes, then the properties,
 * then the children in the order they were read, recovering each child's type from its stored
 * name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class SmartTag extends ElementBase {
    /**
     * Raw text of the attribute matched by table entry 0; it is written back as w:uri only when
     * non-null.
     */
    private String uri;

    /**
     * Raw text of the attribute matched by table entry 1; writeTo always emits it as w:element.
     */
    private String element;

    /**
     * Set only by a smartTagPr child, and a second such child replaces the first. It stays null
     * when none is read, and writeTo then omits it.
     */
    private ItemCollection smartTagPr;

    /**
     * Child elements in document order. Each Rgba pairs the element name with the parsed object,
     * and the name alone decides the cast in writeTo. Both constructors create the list through
     * initChildren, so it is never null.
     */
    private List<Rgba> children;

    /**
     * Indices 0 and 1 are matched against attribute names, 2 against the properties child, and 3
     * to 34 against content children. The case numbers in the constructor and in writeTo depend on
     * this order, so inserting or moving an entry shifts every case after it.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable(
            "w_Uri",
            "w_Element",
            "smartTagPr",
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
            "subDoc"
    );

    public SmartTag(final XmlReader2 reader) {
        // The list must exist before readChildren starts appending to it.
        initChildren();
        // Attribute names are looked up in the shared table, and only indices 0 and 1 are accepted
        // here. An attribute whose name matches a child entry such as r falls to the default and
        // is reported as not handled.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (ELEMENT_NAMES.indexOf(attributeName)) {
                    case 0:
                        uri = attributeValue;
                        return true;
                    case 1:
                        element = attributeValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // The handler reads the local name from the outer reader rather than from its argument,
        // and passes that same reader to the matched child's constructor.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    // Properties are kept apart from the content list, so writeTo puts them before
                    // every content child wherever they appeared in the input.
                    case 2:
                        smartTagPr = new ItemCollection(reader);
                        break;
                    // From here on, each case builds the child object and stores it under the same
                    // literal name the table holds at that index, which writeTo maps back to the
                    // same index. For example, an r child gives index 6, is parsed as a WordRun
                    // and stored as ("r", run); in writeTo the name r looks up 6 again and the
                    // value is cast to WordRun.
                    case 3: {
                        CustomXmlBlock obj = new CustomXmlBlock(reader);
                        children.addItem(new Rgba("customXml", obj));
                    }
                    break;
                    case 4: {
                        // A nested smart tag is parsed recursively by this same constructor, so
                        // nesting depth follows the input.
                        SmartTag obj = new SmartTag(reader);
                        children.addItem(new Rgba("smartTag", obj));
                    }
                    break;
                    case 5: {
                        StructuredDocumentTag obj = new StructuredDocumentTag(reader);
                        children.addItem(new Rgba("sdt", obj));
                    }
                    break;
                    case 6: {
                        WordRun obj = new WordRun(reader);
                        children.addItem(new Rgba("r", obj));
                    }
                    break;
                    case 7: {
                        WTypeElement obj = new WTypeElement(reader);
                        children.addItem(new Rgba("proofErr", obj));
                    }
                    break;
                    // Cases 8 to 11 pair permStart, permEnd, bookmarkStart and bookmarkEnd with
                    // PermissionRange, BookmarkEndElement, DocxNameElement and
                    // DisplacedMarkerElement. writeTo casts by the same pairing, so changing a
                    // class here without changing the matching case there fails with
                    // ClassCastException when writing.
                    case 8: {
                        PermissionRange obj = new PermissionRange(reader);
                        children.addItem(new Rgba("permStart", obj));
                    }
                    break;
                    case 9: {
                        BookmarkEndElement obj = new BookmarkEndElement(reader);
                        children.addItem(new Rgba("permEnd", obj));
                    }
                    break;
                    case 10: {
                        DocxNameElement obj = new DocxNameElement(reader);
                        children.addItem(new Rgba("bookmarkStart", obj));
                    }
                    break;
                    case 11: {
                        DisplacedMarkerElement obj = new DisplacedMarkerElement(reader);
                        children.addItem(new Rgba("bookmarkEnd", obj));
                    }
                    break;
                    // Among the range markers, the move starts use CommentStamp, while the move
                    // ends and both comment range markers use DisplacedMarkerElement.
                    case 12: {
                        CommentStamp obj = new CommentStamp(reader);
                        children.addItem(new Rgba("moveFromRangeStart", obj));
                    }
                    break;
                    case 13: {
                        DisplacedMarkerElement obj = new DisplacedMarkerElement(reader);
                        children.addItem(new Rgba("moveFromRangeEnd", obj));
                    }
                    break;
                    case 14: {
                        CommentStamp obj = new CommentStamp(reader);
                        children.addItem(new Rgba("moveToRangeStart", obj));
                    }
                    break;
                    case 15: {
                        DisplacedMarkerElement obj = new DisplacedMarkerElement(reader);
                        children.addItem(new Rgba("moveToRangeEnd", obj));
                    }
                    break;
                    case 16: {
                        DisplacedMarkerElement obj = new DisplacedMarkerElement(reader);
                        children.addItem(new Rgba("commentRangeStart", obj));
                    }
                    break;
                    case 17: {
                        DisplacedMarkerElement obj = new DisplacedMarkerElement(reader);
                        children.addItem(new Rgba("commentRangeEnd", obj));
                    }
                    break;
                    // Cases 18 to 25 alternate: each even index is a custom XML range start parsed
                    // as Comment2, and each odd index is the matching end parsed as ElementId.
                    case 18: {
                        Comment2 obj = new Comment2(reader);
                        children.addItem(new Rgba("customXmlInsRangeStart", obj));
                    }
                    break;
                    case 19: {
                        ElementId obj = new ElementId(reader);
                        children.addItem(new Rgba("customXmlInsRangeEnd", obj));
                    }
                    break;
                    case 20: {
                        Comment2 obj = new Comment2(reader);
                        children.addItem(new Rgba("customXmlDelRangeStart", obj));
                    }
                    break;
                    case 21: {
                        ElementId obj = new ElementId(reader);
                        children.addItem(new Rgba("customXmlDelRangeEnd", obj));
                    }
                    break;
                    case 22: {
                        Comment2 obj = new Comment2(reader);
                        children.addItem(new Rgba("customXmlMoveFromRangeStart", obj));
                    }
                    break;
                    case 23: {
                        ElementId obj = new ElementId(reader);
                        children.addItem(new Rgba("customXmlMoveFromRangeEnd", obj));
                    }
                    break;
                    case 24: {
                        Comment2 obj = new Comment2(reader);
                        children.addItem(new Rgba("customXmlMoveToRangeStart", obj));
                    }
                    break;
                    case 25: {
                        ElementId obj = new ElementId(reader);
                        children.addItem(new Rgba("customXmlMoveToRangeEnd", obj));
                    }
                    break;
                    // ins, del, moveFrom and moveTo all use MarkupContainer, and only the stored
                    // name tells them apart on output.
                    case 26: {
                        MarkupContainer obj = new MarkupContainer(reader);
                        children.addItem(new Rgba("ins", obj));
                    }
                    break;
                    case 27: {
                        MarkupContainer obj = new MarkupContainer(reader);
                        children.addItem(new Rgba("del", obj));
                    }
                    break;
                    case 28: {
                        MarkupContainer obj = new MarkupContainer(reader);
                        children.addItem(new Rgba("moveFrom", obj));
                    }
                    break;
                    case 29: {
                        MarkupContainer obj = new MarkupContainer(reader);
                        children.addItem(new Rgba("moveTo", obj));
                    }
                    break;
                    // Math children are stored like the rest, but writeTo gives them the m prefix
                    // instead of w.
                    case 30: {
                        MathParagraph obj = new MathParagraph(reader);
                        children.addItem(new Rgba("oMathPara", obj));
                    }
                    break;
                    case 31: {
                        MathContainer obj = new MathContainer(reader);
                        children.addItem(new Rgba("oMath", obj));
                    }
                    break;
                    case 32: {
                        SimpleField obj = new SimpleField(reader);
                        children.addItem(new Rgba("fldSimple", obj));
                    }
                    break;
                    case 33: {
                        Hyperlink3 obj = new Hyperlink3(reader);
                        children.addItem(new Rgba("hyperlink", obj));
                    }
                    break;
                    case 34: {
                        RelationshipIdElement2 obj = new RelationshipIdElement2(reader);
                        children.addItem(new Rgba("subDoc", obj));
                    }
                    break;
                    // Unknown children are reported as not handled and add nothing to the list.
                    default:
                        return false;
                }
                // Every matched case, smartTagPr included, reports the child as handled.
                return true;
            }
        });
    }

    /**
     * Builds an empty smart tag with no attributes, no properties and an empty child list.
     */
    public SmartTag() {
        initChildren();
    }

    private void initChildren() {
        children = new List<Rgba>();
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String elementName) {
        // Opens the element with the caller's namespace. The attributes are written before any
        // child element is started, then the properties, then the children.
        writer.writeStartElement(namespace, elementName, null);
        if (uri != null) {
            writer.writeMappedAttribute("w:uri", uri);
        }
        writer.writeMappedAttribute("w:element", element);
        if (smartTagPr != null) {
            smartTagPr.writeTo("w", writer, "smartTagPr");
        }
        // The raw iterator's items are cast back to Rgba; every name in the list comes from the
        // constructor's cases 3 to 34.
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                Rgba altChunk = (Rgba) iterator.next();
                // The stored name is looked up again to choose the cast. An entry whose name maps
                // outside 3 to 34 matches no case and writes nothing.
                switch (ELEMENT_NAMES.indexOf(altChunk.getName())) {
                    // Content children are written with the w prefix and under their stored name,
                    // so output names match input names.
                    case 3:
                        ((CustomXmlBlock) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 4:
                        ((SmartTag) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 5:
                        ((StructuredDocumentTag) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 6:
                        ((WordRun) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 7:
                        ((WTypeElement) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 8:
                        ((PermissionRange) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 9:
                        ((BookmarkEndElement) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 10:
                        ((DocxNameElement) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 11:
                        ((DisplacedMarkerElement) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 12:
                        ((CommentStamp) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 13:
                        ((DisplacedMarkerElement) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 14:
                        ((CommentStamp) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 15:
                        ((DisplacedMarkerElement) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 16:
                        ((DisplacedMarkerElement) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 17:
                        ((DisplacedMarkerElement) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 18:
                        ((Comment2) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 19:
                        ((ElementId) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 20:
                        ((Comment2) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 21:
                        ((ElementId) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 22:
                        ((Comment2) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 23:
                        ((ElementId) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 24:
                        ((Comment2) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 25:
                        ((ElementId) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 26:
                        ((MarkupContainer) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 27:
                        ((MarkupContainer) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 28:
                        ((MarkupContainer) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 29:
                        ((MarkupContainer) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    // The two math cases are the only ones written with the m prefix.
                    case 30:
                        ((MathParagraph) altChunk.getValue()).writeTo("m", writer, altChunk.getName());
                        break;
                    case 31:
                        ((MathContainer) altChunk.getValue()).writeTo("m", writer, altChunk.getName());
                        break;
                    case 32:
                        ((SimpleField) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 33:
                        ((Hyperlink3) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                    case 34:
                        ((RelationshipIdElement2) altChunk.getValue()).writeTo("w", writer, altChunk.getName());
                        break;
                }
            }
        } finally {
            // Runs even if a child's writeTo throws, and disposes the iterator only when it
            // implements IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Closes the smart tag after all its children, so they nest inside it.
        writer.writeEndElement();
    }
}
