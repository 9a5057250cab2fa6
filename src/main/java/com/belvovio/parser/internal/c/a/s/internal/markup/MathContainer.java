/*
 * Keeps the children of a math element as an ordered list of NamedObject pairs, each pairing an
 * element name with the object parsed for it. The reader constructor appends one entry per
 * recognised child in document order. writeTo walks the list in that order and writes each entry
 * back, passing "m" as the first argument for math constructs, runs and nested math, and "w" for
 * proofing, permission, bookmark, move, comment, custom XML and revision marks. An entry's name
 * selects both its nameTable index and the cast in writeTo, so any entry added by hand must pair a
 * table name with the type its case expects. Nested oMath children are handled recursively by this
 * same class.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class MathContainer extends OoxmlHelper {

    /**
     * Unlike a single-slot field, repeated names are all kept. List order is output order, and the
     * list is never null after either constructor.
     */
    private List<NamedObject> elements;

    /**
     * The list is created before readChildren runs because the handler appends to it.
     */
    public MathContainer(final XmlReader2 reader) {
        initElements();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {

                // The child's local name becomes a table index. For example, a child named "f"
                // gives 6 and is stored as a MathFraction under the name "f"; an unlisted name
                // reaches default and is not stored.
                switch (nameTable.indexOf(reader.getLocalName())) {
                    case 0: {
                        // Cases 0 to 19 are math constructs and runs; each builds its object from
                        // the reader and stores it under the exact name that writeTo switches on
                        // later.
                        MathAccent accent = new MathAccent(reader);
                        elements.addItem(new NamedObject("acc", accent));
                        break;
                    }
                    case 1: {
                        MathBarElement barElement = new MathBarElement(reader);
                        elements.addItem(new NamedObject("bar", barElement));
                        break;
                    }
                    case 2: {
                        BoxPropertiesElement boxElement = new BoxPropertiesElement(reader);
                        elements.addItem(new NamedObject("box", boxElement));
                        break;
                    }
                    case 3: {
                        BorderBoxElement borderBox = new BorderBoxElement(reader);
                        elements.addItem(new NamedObject("borderBox", borderBox));
                        break;
                    }
                    case 4: {
                        // The delimiter element is named "d"; the stored name must stay "d" so
                        // writeTo finds index 4 and casts to MathDelimiter2.
                        MathDelimiter2 delimiter = new MathDelimiter2(reader);
                        elements.addItem(new NamedObject("d", delimiter));
                        break;
                    }
                    case 5: {
                        EquationArray equationArray = new EquationArray(reader);
                        elements.addItem(new NamedObject("eqArr", equationArray));
                        break;
                    }
                    case 6: {
                        MathFraction fraction = new MathFraction(reader);
                        elements.addItem(new NamedObject("f", fraction));
                        break;
                    }
                    case 7: {
                        MathFunction function = new MathFunction(reader);
                        elements.addItem(new NamedObject("func", function));
                        break;
                    }
                    case 8: {
                        GroupCharacterProperties groupChr = new GroupCharacterProperties(reader);
                        elements.addItem(new NamedObject("groupChr", groupChr));
                        break;
                    }
                    case 9: {
                        // limLow and limUpp use two distinct types, LimitElement and
                        // LimitElement2, so the stored name decides which cast writeTo applies.
                        LimitElement limLow = new LimitElement(reader);
                        elements.addItem(new NamedObject("limLow", limLow));
                        break;
                    }
                    case 10: {
                        LimitElement2 limUpp = new LimitElement2(reader);
                        elements.addItem(new NamedObject("limUpp", limUpp));
                        break;
                    }
                    case 11: {
                        // The math element "m" sits at index 11; this is a child name and is
                        // separate from the "m" first argument that writeTo passes.
                        MathFormula math = new MathFormula(reader);
                        elements.addItem(new NamedObject("m", math));
                        break;
                    }
                    case 12: {
                        NaryOperator nary = new NaryOperator(reader);
                        elements.addItem(new NamedObject("nary", nary));
                        break;
                    }
                    case 13: {
                        MathPhantom phant = new MathPhantom(reader);
                        elements.addItem(new NamedObject("phant", phant));
                        break;
                    }
                    case 14: {
                        Radical rad = new Radical(reader);
                        elements.addItem(new NamedObject("rad", rad));
                        break;
                    }
                    case 15: {
                        PreSubSuperscript preSubSup = new PreSubSuperscript(reader);
                        elements.addItem(new NamedObject("sPre", preSubSup));
                        break;
                    }
                    case 16: {
                        MathSubSuperscript subSup = new MathSubSuperscript(reader);
                        elements.addItem(new NamedObject("sSub", subSup));
                        break;
                    }
                    case 17: {
                        SubSupElement subSupElement = new SubSupElement(reader);
                        elements.addItem(new NamedObject("sSubSup", subSupElement));
                        break;
                    }
                    case 18: {
                        MathSuperscript superscript = new MathSuperscript(reader);
                        elements.addItem(new NamedObject("sSup", superscript));
                        break;
                    }
                    case 19: {
                        // A run "r" is stored as RunContent and written back with "m", like the
                        // constructs above it.
                        RunContent run = new RunContent(reader);
                        elements.addItem(new NamedObject("r", run));
                        break;
                    }
                    case 20: {
                        // Cases 20 to 42 are word-processing marks; writeTo passes "w" for every
                        // one of them.
                        WTypeElement proofErr = new WTypeElement(reader);
                        elements.addItem(new NamedObject("proofErr", proofErr));
                        break;
                    }
                    case 21: {
                        PermissionRange permStart = new PermissionRange(reader);
                        elements.addItem(new NamedObject("permStart", permStart));
                        break;
                    }
                    case 22: {
                        // permEnd is parsed as BookmarkEndElement, while bookmarkEnd below uses
                        // DisplacedMarkerElement, so these two end markers cannot share a cast.
                        BookmarkEndElement permEnd = new BookmarkEndElement(reader);
                        elements.addItem(new NamedObject("permEnd", permEnd));
                        break;
                    }
                    case 23: {
                        DocxNameElement bookmarkStart = new DocxNameElement(reader);
                        elements.addItem(new NamedObject("bookmarkStart", bookmarkStart));
                        break;
                    }
                    case 24: {
                        // DisplacedMarkerElement serves five names: bookmarkEnd, moveFromRangeEnd,
                        // moveToRangeEnd, commentRangeStart and commentRangeEnd. Only the stored
                        // name tells them apart on output.
                        DisplacedMarkerElement bookmarkEnd = new DisplacedMarkerElement(reader);
                        elements.addItem(new NamedObject("bookmarkEnd", bookmarkEnd));
                        break;
                    }
                    case 25: {
                        // moveFromRangeStart and moveToRangeStart both parse as CommentStamp, so
                        // the entry name is the only record of which one appeared.
                        CommentStamp moveRange = new CommentStamp(reader);
                        elements.addItem(new NamedObject("moveFromRangeStart", moveRange));
                        break;
                    }
                    case 26: {
                        DisplacedMarkerElement moveRangeEnd = new DisplacedMarkerElement(reader);
                        elements.addItem(new NamedObject("moveFromRangeEnd", moveRangeEnd));
                        break;
                    }
                    case 27: {
                        CommentStamp moveRange = new CommentStamp(reader);
                        elements.addItem(new NamedObject("moveToRangeStart", moveRange));
                        break;
                    }
                    case 28: {
                        DisplacedMarkerElement moveRangeEnd = new DisplacedMarkerElement(reader);
                        elements.addItem(new NamedObject("moveToRangeEnd", moveRangeEnd));
                        break;
                    }
                    case 29: {
                        // Comment range start and end share one type here, so an entry's name
                        // alone decides whether it is written as a start or an end.
                        DisplacedMarkerElement commentRange = new DisplacedMarkerElement(reader);
                        elements.addItem(new NamedObject("commentRangeStart", commentRange));
                        break;
                    }
                    case 30: {
                        DisplacedMarkerElement commentRange = new DisplacedMarkerElement(reader);
                        elements.addItem(new NamedObject("commentRangeEnd", commentRange));
                        break;
                    }
                    case 31: {
                        // Cases 31 to 38 alternate between Comment2 for each custom XML range
                        // start and ElementId for its end, across the insert, delete, move-from
                        // and move-to variants.
                        Comment2 customXmlRange = new Comment2(reader);
                        elements.addItem(new NamedObject("customXmlInsRangeStart", customXmlRange));
                        break;
                    }
                    case 32: {
                        ElementId customXmlRangeEnd = new ElementId(reader);
                        elements.addItem(new NamedObject("customXmlInsRangeEnd", customXmlRangeEnd));
                        break;
                    }
                    case 33: {
                        Comment2 customXmlRange = new Comment2(reader);
                        elements.addItem(new NamedObject("customXmlDelRangeStart", customXmlRange));
                        break;
                    }
                    case 34: {
                        ElementId customXmlRangeEnd = new ElementId(reader);
                        elements.addItem(new NamedObject("customXmlDelRangeEnd", customXmlRangeEnd));
                        break;
                    }
                    case 35: {
                        Comment2 customXmlRange = new Comment2(reader);
                        elements.addItem(new NamedObject("customXmlMoveFromRangeStart", customXmlRange));
                        break;
                    }
                    case 36: {
                        ElementId customXmlRangeEnd = new ElementId(reader);
                        elements.addItem(new NamedObject("customXmlMoveFromRangeEnd", customXmlRangeEnd));
                        break;
                    }
                    case 37: {
                        Comment2 customXmlRange = new Comment2(reader);
                        elements.addItem(new NamedObject("customXmlMoveToRangeStart", customXmlRange));
                        break;
                    }
                    case 38: {
                        ElementId customXmlRangeEnd = new ElementId(reader);
                        elements.addItem(new NamedObject("customXmlMoveToRangeEnd", customXmlRangeEnd));
                        break;
                    }
                    case 39: {
                        // ins, del, moveFrom and moveTo all parse as MarkupContainer; each is
                        // stored under its own name so it is written back as the same element.
                        MarkupContainer markup = new MarkupContainer(reader);
                        elements.addItem(new NamedObject("ins", markup));
                        break;
                    }
                    case 40: {
                        MarkupContainer markup = new MarkupContainer(reader);
                        elements.addItem(new NamedObject("del", markup));
                        break;
                    }
                    case 41: {
                        MarkupContainer markup = new MarkupContainer(reader);
                        elements.addItem(new NamedObject("moveFrom", markup));
                        break;
                    }
                    case 42: {
                        MarkupContainer markup = new MarkupContainer(reader);
                        elements.addItem(new NamedObject("moveTo", markup));
                        break;
                    }
                    case 43: {
                        // oMathPara goes back to the math group, and writeTo passes "m" for it.
                        MathParagraph mathParagraph = new MathParagraph(reader);
                        elements.addItem(new NamedObject("oMathPara", mathParagraph));
                        break;
                    }
                    case 44: {
                        // A nested oMath builds another MathContainer from the same reader, so
                        // nesting depth follows the document and writeTo recurses to the same
                        // depth.
                        MathContainer math = new MathContainer(reader);
                        elements.addItem(new NamedObject("oMath", math));
                        break;
                    }
                    default:
                        // Any name outside the table, including one with no index, returns false
                        // and adds nothing to the list.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Starts with an empty list for building through addElement; writeTo then produces an element
     * with no children.
     */
    public MathContainer() {
        initElements();
    }

    /**
     * Shared by both constructors so that addElement, getElements and writeTo never meet a null
     * list.
     */
    private void initElements() {
        elements = new List<>();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        // The start element is written before any entry, so an exception from a child write leaves
        // it unclosed.
        writer.writeStartElement(name, prefix, null);

        // The raw Iterator yields Object, so each item is cast to NamedObject before use.
        Iterator iterator = elements.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();

                // This switch has no default branch, so an entry whose index matches no case
                // writes nothing and the loop moves on.
                switch (nameTable.indexOf(item.getName())) {
                    case 0: {
                        ((MathAccent) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 1: {
                        ((MathBarElement) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 2: {
                        ((BoxPropertiesElement) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 3: {
                        ((BorderBoxElement) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 4: {
                        ((MathDelimiter2) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 5: {
                        ((EquationArray) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 6: {
                        ((MathFraction) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 7: {
                        ((MathFunction) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 8: {
                        ((GroupCharacterProperties) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 9: {
                        ((LimitElement) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    // Index 10 casts to LimitElement2, mirroring the type the reader constructor
                    // creates for limUpp.
                    case 10: {
                        ((LimitElement2) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 11: {
                        ((MathFormula) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 12: {
                        ((NaryOperator) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 13: {
                        ((MathPhantom) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 14: {
                        ((Radical) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 15: {
                        ((PreSubSuperscript) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 16: {
                        ((MathSubSuperscript) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 17: {
                        ((SubSupElement) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 18: {
                        ((MathSuperscript) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 19: {
                        ((RunContent) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 20: {
                        ((WTypeElement) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 21: {
                        ((PermissionRange) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 22: {
                        ((BookmarkEndElement) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 23: {
                        ((DocxNameElement) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    // Five cases cast to DisplacedMarkerElement; they differ only in the entry
                    // name passed as the third argument.
                    case 24: {
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 25: {
                        ((CommentStamp) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 26: {
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 27: {
                        ((CommentStamp) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 28: {
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 29: {
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 30: {
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    // The custom XML cases alternate: odd indices cast to Comment2, even ones to
                    // ElementId.
                    case 31: {
                        ((Comment2) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 32: {
                        ((ElementId) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 33: {
                        ((Comment2) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 34: {
                        ((ElementId) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 35: {
                        ((Comment2) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 36: {
                        ((ElementId) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 37: {
                        ((Comment2) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 38: {
                        ((ElementId) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    // ins, del, moveFrom and moveTo share this MarkupContainer cast; the entry
                    // name passed third makes each write its own element.
                    case 39: {
                        ((MarkupContainer) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 40: {
                        ((MarkupContainer) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 41: {
                        ((MarkupContainer) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 42: {
                        ((MarkupContainer) item.getValue()).writeTo("w", writer, item.getName());
                        break;
                    }
                    case 43: {
                        ((MathParagraph) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                    case 44: {
                        ((MathContainer) item.getValue()).writeTo("m", writer, item.getName());
                        break;
                    }
                }
            }
        } finally {
            // Runs even when a child write throws, disposing the iterator when it implements
            // IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Reached only if every entry was written without an exception.
        writer.writeEndElement();
    }

    // Child element names; the switch cases above use their indices.
    private static final NameTable nameTable = new NameTable(new String[]
            {
                    "acc",
                    "bar",
                    "box",
                    "borderBox",
                    "d",
                    "eqArr",
                    "f",
                    "func",
                    "groupChr",
                    "limLow",
                    "limUpp",
                    "m",
                    "nary",
                    "phant",
                    "rad",
                    "sPre",
                    "sSub",
                    "sSubSup",
                    "sSup",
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
                    "oMath"
            });

    /**
     * Appends at the end with no check. The name must be a table entry and the value the type its
     * case casts to; otherwise writeTo either skips the entry or throws.
     */
    public final void addElement(NamedObject element) {
        elements.addItem(element);
    }

    /**
     * Returns the field itself, not a copy, so adding or removing through it changes what writeTo
     * emits.
     */
    public final List<NamedObject> getElements() {
        return elements;
    }
}
