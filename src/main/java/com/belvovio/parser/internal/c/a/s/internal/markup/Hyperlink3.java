/*
 * Reads a hyperlink element from an XmlReader2, keeping six attributes and an ordered mix of
 * inline children, and writes it back through a TransitionalUriWriter. One static NameTable serves
 * both directions. When reading, a name's index picks the attribute field or the child class to
 * build. When writing, each stored child name is looked up again to pick the cast and the write
 * call. Children of every kind share one list of NamedObject pairs, so different kinds stay
 * interleaved as stored rather than grouped by type. Nested hyperlinks are read and written
 * recursively through this same class.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class Hyperlink3 extends ElementBase
{
    private String targetFrame;
    private String tooltip;
    private String docLocation;
    /**
     * Held as an int rather than a boolean: 0 means unset and is never written, and any other
     * value goes through BooleanConverter.formatBoolean on output.
     */
    private int history;
    private String anchor;
    private String relationshipId;
    /**
     * Every parsed child is paired with the element name it is written under. That name must be an
     * entry of childNames at index 6 or above, or writeTo skips it.
     */
    private List<NamedObject> children;
    // Indices 0-5 are attribute names, the rest are child element names
    private static final NameTable childNames;
    
    /**
     * Fills the object from the element the reader is on, attributes first and then children, each
     * routed through childNames. initialize must run first, because the child handler adds to the
     * children list and would fail on a null list.
     */
    public Hyperlink3(final XmlReader2 reader) {
        this.initialize();
        // Attribute lookup searches the whole table. An attribute whose name matches a child entry
        // gets an index of 6 or above and lands in default, returning false just like a name the
        // table does not hold.
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (Hyperlink3.childNames.indexOf(name)) {
                    case 0: {
                        Hyperlink3.this.targetFrame = value;
                        return true;
                    }
                    case 1: {
                        Hyperlink3.this.tooltip = value;
                        return true;
                    }
                    case 2: {
                        Hyperlink3.this.docLocation = value;
                        return true;
                    }
                    case 3: {
                        // The converted value is stored as an int; a parsed 0 cannot be told apart
                        // from an absent attribute when writing.
                        Hyperlink3.this.history = BooleanConverter.parseBoolean(value);
                        return true;
                    }
                    case 4: {
                        Hyperlink3.this.anchor = value;
                        return true;
                    }
                    case 5: {
                        Hyperlink3.this.relationshipId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Each child object is constructed from the same reader, which it consumes before the
        // handler returns. The string stored with each child is the same text as the table entry
        // at the matched index, which is what lets writeTo map it back to a class.
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // Names at indices 0-5 are attribute names and fall to default here, returning
                // false.
                switch (Hyperlink3.childNames.indexOf(reader.getLocalName())) {
                    case 6: {
                        final CustomXmlBlock customXmlBlock = new CustomXmlBlock(reader);
                        // Worked example: a child named customXml gives index 6. The stored name
                        // customXml gives 6 again in writeTo, which casts the value back to
                        // CustomXmlBlock and calls its writeTo.
                        Hyperlink3.this.children.addItem(new NamedObject("customXml", customXmlBlock));
                        break;
                    }
                    case 7: {
                        final SmartTag smartTag = new SmartTag(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("smartTag", smartTag));
                        break;
                    }
                    case 8: {
                        final StructuredDocumentTag structuredDocumentTag = new StructuredDocumentTag(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("sdt", structuredDocumentTag));
                        break;
                    }
                    case 9: {
                        final WordRun wordRun = new WordRun(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("r", wordRun));
                        break;
                    }
                    case 10: {
                        final WTypeElement wTypeElement = new WTypeElement(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("proofErr", wTypeElement));
                        break;
                    }
                    case 11: {
                        final PermissionRange permissionRange = new PermissionRange(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("permStart", permissionRange));
                        break;
                    }
                    case 12: {
                        final BookmarkEndElement bookmarkEndElement = new BookmarkEndElement(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("permEnd", bookmarkEndElement));
                        break;
                    }
                    case 13: {
                        final DocxNameElement docxNameElement = new DocxNameElement(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("bookmarkStart", docxNameElement));
                        break;
                    }
                    case 14: {
                        final DisplacedMarkerElement displacedMarkerElement = new DisplacedMarkerElement(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("bookmarkEnd", displacedMarkerElement));
                        break;
                    }
                    case 15: {
                        final CommentStamp commentStamp = new CommentStamp(reader);
                        // Move range starts are built as CommentStamp and written with
                        // writeElement. The class built here and the cast in writeTo for the same
                        // index must agree, or the cast throws.
                        Hyperlink3.this.children.addItem(new NamedObject("moveFromRangeStart", commentStamp));
                        break;
                    }
                    case 16: {
                        final DisplacedMarkerElement displacedMarkerElement2 = new DisplacedMarkerElement(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("moveFromRangeEnd", displacedMarkerElement2));
                        break;
                    }
                    case 17: {
                        final CommentStamp commentStamp2 = new CommentStamp(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("moveToRangeStart", commentStamp2));
                        break;
                    }
                    case 18: {
                        final DisplacedMarkerElement displacedMarkerElement3 = new DisplacedMarkerElement(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("moveToRangeEnd", displacedMarkerElement3));
                        break;
                    }
                    case 19: {
                        final DisplacedMarkerElement displacedMarkerElement4 = new DisplacedMarkerElement(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("commentRangeStart", displacedMarkerElement4));
                        break;
                    }
                    case 20: {
                        final DisplacedMarkerElement displacedMarkerElement5 = new DisplacedMarkerElement(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("commentRangeEnd", displacedMarkerElement5));
                        break;
                    }
                    case 21: {
                        final Comment2 comment2 = new Comment2(reader);
                        // The customXml range markers alternate: starts are Comment2, written with
                        // writeXml, and ends are ElementId, written with write. This pattern
                        // repeats for the insert, delete, move-from and move-to variants.
                        Hyperlink3.this.children.addItem(new NamedObject("customXmlInsRangeStart", comment2));
                        break;
                    }
                    case 22: {
                        final ElementId elementId = new ElementId(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("customXmlInsRangeEnd", elementId));
                        break;
                    }
                    case 23: {
                        final Comment2 comment3 = new Comment2(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("customXmlDelRangeStart", comment3));
                        break;
                    }
                    case 24: {
                        final ElementId elementId2 = new ElementId(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("customXmlDelRangeEnd", elementId2));
                        break;
                    }
                    case 25: {
                        final Comment2 comment4 = new Comment2(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("customXmlMoveFromRangeStart", comment4));
                        break;
                    }
                    case 26: {
                        final ElementId elementId3 = new ElementId(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("customXmlMoveFromRangeEnd", elementId3));
                        break;
                    }
                    case 27: {
                        final Comment2 comment5 = new Comment2(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("customXmlMoveToRangeStart", comment5));
                        break;
                    }
                    case 28: {
                        final ElementId elementId4 = new ElementId(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("customXmlMoveToRangeEnd", elementId4));
                        break;
                    }
                    case 29: {
                        // The four revision containers ins, del, moveFrom and moveTo share
                        // MarkupContainer and differ only in the stored name, which writeTo reuses
                        // as the element name.
                        final MarkupContainer markupContainer = new MarkupContainer(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("ins", markupContainer));
                        break;
                    }
                    case 30: {
                        final MarkupContainer markupContainer2 = new MarkupContainer(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("del", markupContainer2));
                        break;
                    }
                    case 31: {
                        final MarkupContainer markupContainer3 = new MarkupContainer(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("moveFrom", markupContainer3));
                        break;
                    }
                    case 32: {
                        final MarkupContainer markupContainer4 = new MarkupContainer(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("moveTo", markupContainer4));
                        break;
                    }
                    case 33: {
                        final MathParagraph mathParagraph = new MathParagraph(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("oMathPara", mathParagraph));
                        break;
                    }
                    case 34: {
                        final MathContainer mathContainer = new MathContainer(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("oMath", mathContainer));
                        break;
                    }
                    case 35: {
                        final SimpleField simpleField = new SimpleField(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("fldSimple", simpleField));
                        break;
                    }
                    case 36: {
                        // A nested hyperlink re-enters this constructor with the same reader, so
                        // recursion depth follows the nesting depth of the input.
                        final Hyperlink3 element2 = new Hyperlink3(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("hyperlink", element2));
                        break;
                    }
                    case 37: {
                        final RelationshipIdElement2 relationshipIdElement2 = new RelationshipIdElement2(reader);
                        Hyperlink3.this.children.addItem(new NamedObject("subDoc", relationshipIdElement2));
                        break;
                    }
                    // An unrecognised child returns false and adds nothing to the list.
                    default: {
                        return false;
                    }
                }
                // Reached only after one of the cases has stored a child.
                return true;
            }
        });
    }
    
    /**
     * Builds an empty hyperlink: string attributes null, history 0 and no children. writeTo then
     * emits just an empty element under the given name.
     */
    public Hyperlink3() {
        this.initialize();
    }
    
    /**
     * Shared by both constructors. It sets history to its unset value and gives each instance its
     * own new, empty child list.
     */
    private void initialize() {
        this.history = 0;
        this.children = new List<NamedObject>();
    }
    
    /**
     * Emits the start element, then each attribute that is set, then the children in list order,
     * then the end element. All attribute writes come before the child loop because attributes
     * belong to the start tag.
     */
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        // Each string attribute is written only when non-null.
        if (this.targetFrame != null) {
            writer.writeMappedAttribute("w:tgtFrame", this.targetFrame);
        }
        if (this.tooltip != null) {
            writer.writeMappedAttribute("w:tooltip", this.tooltip);
        }
        if (this.docLocation != null) {
            writer.writeMappedAttribute("w:docLocation", this.docLocation);
        }
        // history uses a different test: it is skipped at 0, the value initialize sets.
        if (this.history != 0) {
            writer.writeMappedAttribute("w:history", BooleanConverter.formatBoolean(this.history));
        }
        if (this.anchor != null) {
            writer.writeMappedAttribute("w:anchor", this.anchor);
        }
        if (this.relationshipId != null) {
            // declare the relationships namespace if the writer has no prefix for it yet
            if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.writeMappedAttribute("r:id", this.relationshipId);
        }
        // The loop dispatches on each stored name. indexOf maps it back to the index used when
        // reading, the case casts the value to the class that index produced, and that class's own
        // write method emits it under the stored name. The switch has no default, so a name
        // outside indices 6-37 is passed over without error.
        final Iterator<NamedObject> iterator = this.children.iterator();
        // The finally block releases the iterator even if a child write throws; in that case the
        // end element below is not written.
        try {
            while (iterator.hasNext()) {
                final NamedObject namedObject = iterator.next();
                switch (Hyperlink3.childNames.indexOf(namedObject.getName())) {
                    case 6: {
                        ((CustomXmlBlock)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 7: {
                        ((SmartTag)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 8: {
                        ((StructuredDocumentTag)namedObject.getValue()).writeContent("w", writer, namedObject.getName());
                        break;
                    }
                    case 9: {
                        ((WordRun)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 10: {
                        ((WTypeElement)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 11: {
                        ((PermissionRange)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 12: {
                        ((BookmarkEndElement)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 13: {
                        ((DocxNameElement)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 14: {
                        ((DisplacedMarkerElement)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 15: {
                        ((CommentStamp)namedObject.getValue()).writeElement("w", writer, namedObject.getName());
                        break;
                    }
                    case 16: {
                        ((DisplacedMarkerElement)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 17: {
                        ((CommentStamp)namedObject.getValue()).writeElement("w", writer, namedObject.getName());
                        break;
                    }
                    case 18: {
                        ((DisplacedMarkerElement)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 19: {
                        ((DisplacedMarkerElement)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 20: {
                        ((DisplacedMarkerElement)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 21: {
                        ((Comment2)namedObject.getValue()).writeXml("w", writer, namedObject.getName());
                        break;
                    }
                    case 22: {
                        ((ElementId)namedObject.getValue()).write("w", writer, namedObject.getName());
                        break;
                    }
                    case 23: {
                        ((Comment2)namedObject.getValue()).writeXml("w", writer, namedObject.getName());
                        break;
                    }
                    case 24: {
                        ((ElementId)namedObject.getValue()).write("w", writer, namedObject.getName());
                        break;
                    }
                    case 25: {
                        ((Comment2)namedObject.getValue()).writeXml("w", writer, namedObject.getName());
                        break;
                    }
                    case 26: {
                        ((ElementId)namedObject.getValue()).write("w", writer, namedObject.getName());
                        break;
                    }
                    case 27: {
                        ((Comment2)namedObject.getValue()).writeXml("w", writer, namedObject.getName());
                        break;
                    }
                    case 28: {
                        ((ElementId)namedObject.getValue()).write("w", writer, namedObject.getName());
                        break;
                    }
                    case 29: {
                        ((MarkupContainer)namedObject.getValue()).writeContent("w", writer, namedObject.getName());
                        break;
                    }
                    case 30: {
                        ((MarkupContainer)namedObject.getValue()).writeContent("w", writer, namedObject.getName());
                        break;
                    }
                    case 31: {
                        ((MarkupContainer)namedObject.getValue()).writeContent("w", writer, namedObject.getName());
                        break;
                    }
                    case 32: {
                        ((MarkupContainer)namedObject.getValue()).writeContent("w", writer, namedObject.getName());
                        break;
                    }
                    case 33: {
                        ((MathParagraph)namedObject.getValue()).writeElement("m", writer, namedObject.getName());
                        break;
                    }
                    case 34: {
                        ((MathContainer)namedObject.getValue()).writeTo("m", writer, namedObject.getName());
                        break;
                    }
                    case 35: {
                        ((SimpleField)namedObject.getValue()).write("w", writer, namedObject.getName());
                        break;
                    }
                    case 36: {
                        ((Hyperlink3)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                    case 37: {
                        ((RelationshipIdElement2)namedObject.getValue()).writeTo("w", writer, namedObject.getName());
                        break;
                    }
                }
            }
        }
        finally {
            // The iterator is disposed only when ObjectCasts reports it as IDisposable; any other
            // iterator is left as is.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        // Closes the element opened at the top of this method.
        writer.writeEndElement();
    }
    
    static {
        // The order of the names is the contract for every switch in this class. Inserting or
        // moving a name shifts every later index and would need matching changes in both handlers
        // and in writeTo.
        childNames = new NameTable("w_TgtFrame", "w_Tooltip", "w_DocLocation", "w_History", "w_Anchor", "r:id", "customXml", "smartTag", "sdt", "r", "proofErr", "permStart", "permEnd", "bookmarkStart", "bookmarkEnd", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd", "commentRangeStart", "commentRangeEnd", "customXmlInsRangeStart", "customXmlInsRangeEnd", "customXmlDelRangeStart", "customXmlDelRangeEnd", "customXmlMoveFromRangeStart", "customXmlMoveFromRangeEnd", "customXmlMoveToRangeStart", "customXmlMoveToRangeEnd", "ins", "del", "moveFrom", "moveTo", "oMathPara", "oMath", "fldSimple", "hyperlink", "subDoc");
    }
}
