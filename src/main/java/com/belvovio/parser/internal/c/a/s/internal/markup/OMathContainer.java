/*
 * Parses a math container element into three parts: optional argument properties, an ordered list
 * of named child elements, and optional control properties. It then writes them back out. The
 * constructor's handler maps each child element name through elementNames to a concrete class,
 * wraps the parsed object in a NamedObject carrying that name, and appends it. writeTo looks the
 * name up again to choose both the cast and the namespace prefix. argPr and ctrlPr live in their
 * own fields rather than the list, so on output argPr always comes first and ctrlPr last, wherever
 * they appeared in the input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class OMathContainer extends ElementBase {
    private ArgumentSize argumentProperties;
    private List<NamedObject> children;
    private RunPropertiesHolder controlProperties;

    /**
     * The case numbers in both switches are positions in this table. 0 is argPr, 1-20 are math
     * structures written with the m prefix, and 21-43 are proofing, permission, bookmark, move,
     * comment, custom XML and revision markers written with the w prefix. 44-45 are nested math
     * paragraph and math, and 46 is ctrlPr. Adding or removing a name shifts every later index in
     * both the reading and writing switches.
     */
    private static final NameTable elementNames = new NameTable("argPr", "acc", "bar", "box", "borderBox", "d", "eqArr", "f", "func", "groupChr", "limLow", "limUpp", "m", "nary", "phant", "rad", "sPre", "sSub", "sSubSup", "sSup", "r", "proofErr", "permStart", "permEnd", "bookmarkStart", "bookmarkEnd", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd", "commentRangeStart", "commentRangeEnd", "customXmlInsRangeStart", "customXmlInsRangeEnd", "customXmlDelRangeStart", "customXmlDelRangeEnd", "customXmlMoveFromRangeStart", "customXmlMoveFromRangeEnd", "customXmlMoveToRangeStart", "customXmlMoveToRangeEnd", "ins", "del", "moveFrom", "moveTo", "oMathPara", "oMath", "ctrlPr");

    public OMathContainer(final XmlReader2 reader) {
        // The list must exist before readChildren starts, because the handler appends parsed
        // children to it.
        initChildren();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // The element name is taken from reader.it() on the outer reader, and every part
                // below is constructed from that same reader.
                switch (elementNames.indexOf(reader.it())) {
                    // argPr goes into its own field, not the list; a second argPr element replaces
                    // the first instead of adding another.
                    case 0:
                        OMathContainer.this.argumentProperties = new ArgumentSize(reader);
                        return true;
                    // Cases 1 through 45 each append to children in document order, using the
                    // element name as the NamedObject name. writeTo switches on that string, so it
                    // must equal the table entry for the same index. For example, an f element
                    // maps to index 7, builds a MathFraction and stores ("f", fraction).
                    case 1: {
                        MathAccent acc = new MathAccent(reader);
                        OMathContainer.this.children.addItem(new NamedObject("acc", acc));
                        return true;
                    }
                    case 2: {
                        MathBarElement bar = new MathBarElement(reader);
                        OMathContainer.this.children.addItem(new NamedObject("bar", bar));
                        return true;
                    }
                    case 3: {
                        BoxPropertiesElement box = new BoxPropertiesElement(reader);
                        OMathContainer.this.children.addItem(new NamedObject("box", box));
                        return true;
                    }
                    case 4: {
                        BorderBoxElement borderBox = new BorderBoxElement(reader);
                        OMathContainer.this.children.addItem(new NamedObject("borderBox", borderBox));
                        return true;
                    }
                    case 5: {
                        MathDelimiter2 d = new MathDelimiter2(reader);
                        OMathContainer.this.children.addItem(new NamedObject("d", d));
                        return true;
                    }
                    case 6: {
                        EquationArray eqArr = new EquationArray(reader);
                        OMathContainer.this.children.addItem(new NamedObject("eqArr", eqArr));
                        return true;
                    }
                    case 7: {
                        MathFraction f = new MathFraction(reader);
                        OMathContainer.this.children.addItem(new NamedObject("f", f));
                        return true;
                    }
                    case 8: {
                        MathFunction func = new MathFunction(reader);
                        OMathContainer.this.children.addItem(new NamedObject("func", func));
                        return true;
                    }
                    case 9: {
                        GroupCharacterProperties groupChr = new GroupCharacterProperties(reader);
                        OMathContainer.this.children.addItem(new NamedObject("groupChr", groupChr));
                        return true;
                    }
                    case 10: {
                        LimitElement limLow = new LimitElement(reader);
                        OMathContainer.this.children.addItem(new NamedObject("limLow", limLow));
                        return true;
                    }
                    case 11: {
                        LimitElement2 limUpp = new LimitElement2(reader);
                        OMathContainer.this.children.addItem(new NamedObject("limUpp", limUpp));
                        return true;
                    }
                    case 12: {
                        MathFormula m = new MathFormula(reader);
                        OMathContainer.this.children.addItem(new NamedObject("m", m));
                        return true;
                    }
                    case 13: {
                        NaryOperator nary = new NaryOperator(reader);
                        OMathContainer.this.children.addItem(new NamedObject("nary", nary));
                        return true;
                    }
                    case 14: {
                        MathPhantom phant = new MathPhantom(reader);
                        OMathContainer.this.children.addItem(new NamedObject("phant", phant));
                        return true;
                    }
                    case 15: {
                        Radical rad = new Radical(reader);
                        OMathContainer.this.children.addItem(new NamedObject("rad", rad));
                        return true;
                    }
                    case 16: {
                        PreSubSuperscript sPre = new PreSubSuperscript(reader);
                        OMathContainer.this.children.addItem(new NamedObject("sPre", sPre));
                        return true;
                    }
                    case 17: {
                        MathSubSuperscript sSub = new MathSubSuperscript(reader);
                        OMathContainer.this.children.addItem(new NamedObject("sSub", sSub));
                        return true;
                    }
                    case 18: {
                        SubSupElement sSubSup = new SubSupElement(reader);
                        OMathContainer.this.children.addItem(new NamedObject("sSubSup", sSubSup));
                        return true;
                    }
                    case 19: {
                        MathSuperscript sSup = new MathSuperscript(reader);
                        OMathContainer.this.children.addItem(new NamedObject("sSup", sSup));
                        return true;
                    }
                    case 20: {
                        RunContent r = new RunContent(reader);
                        OMathContainer.this.children.addItem(new NamedObject("r", r));
                        return true;
                    }
                    case 21: {
                        WTypeElement proofErr = new WTypeElement(reader);
                        OMathContainer.this.children.addItem(new NamedObject("proofErr", proofErr));
                        return true;
                    }
                    case 22: {
                        PermissionRange permStart = new PermissionRange(reader);
                        OMathContainer.this.children.addItem(new NamedObject("permStart", permStart));
                        return true;
                    }
                    // The class chosen for each index is fixed here, and writeTo casts to exactly
                    // the same class for the same index. Changing one side without the other
                    // breaks output for that element.
                    case 23: {
                        BookmarkEndElement permEnd = new BookmarkEndElement(reader);
                        OMathContainer.this.children.addItem(new NamedObject("permEnd", permEnd));
                        return true;
                    }
                    case 24: {
                        DocxNameElement bookmarkStart = new DocxNameElement(reader);
                        OMathContainer.this.children.addItem(new NamedObject("bookmarkStart", bookmarkStart));
                        return true;
                    }
                    // DisplacedMarkerElement serves indices 25, 27, 29, 30 and 31. For these
                    // entries only the stored name keeps the element kinds apart when they are
                    // written back.
                    case 25: {
                        DisplacedMarkerElement bookmarkEnd = new DisplacedMarkerElement(reader);
                        OMathContainer.this.children.addItem(new NamedObject("bookmarkEnd", bookmarkEnd));
                        return true;
                    }
                    case 26: {
                        CommentStamp moveFromRangeStart = new CommentStamp(reader);
                        OMathContainer.this.children.addItem(new NamedObject("moveFromRangeStart", moveFromRangeStart));
                        return true;
                    }
                    case 27: {
                        DisplacedMarkerElement moveFromRangeEnd = new DisplacedMarkerElement(reader);
                        OMathContainer.this.children.addItem(new NamedObject("moveFromRangeEnd", moveFromRangeEnd));
                        return true;
                    }
                    case 28: {
                        CommentStamp moveToRangeStart = new CommentStamp(reader);
                        OMathContainer.this.children.addItem(new NamedObject("moveToRangeStart", moveToRangeStart));
                        return true;
                    }
                    case 29: {
                        DisplacedMarkerElement moveToRangeEnd = new DisplacedMarkerElement(reader);
                        OMathContainer.this.children.addItem(new NamedObject("moveToRangeEnd", moveToRangeEnd));
                        return true;
                    }
                    case 30: {
                        DisplacedMarkerElement commentRangeStart = new DisplacedMarkerElement(reader);
                        OMathContainer.this.children.addItem(new NamedObject("commentRangeStart", commentRangeStart));
                        return true;
                    }
                    case 31: {
                        DisplacedMarkerElement commentRangeEnd = new DisplacedMarkerElement(reader);
                        OMathContainer.this.children.addItem(new NamedObject("commentRangeEnd", commentRangeEnd));
                        return true;
                    }
                    // Indices 32-39 alternate between Comment2 for range starts and ElementId for
                    // range ends. The stored name decides which custom XML marker element is
                    // written.
                    case 32: {
                        Comment2 customXmlInsRangeStart = new Comment2(reader);
                        OMathContainer.this.children.addItem(new NamedObject("customXmlInsRangeStart", customXmlInsRangeStart));
                        return true;
                    }
                    case 33: {
                        ElementId customXmlInsRangeEnd = new ElementId(reader);
                        OMathContainer.this.children.addItem(new NamedObject("customXmlInsRangeEnd", customXmlInsRangeEnd));
                        return true;
                    }
                    case 34: {
                        Comment2 customXmlDelRangeStart = new Comment2(reader);
                        OMathContainer.this.children.addItem(new NamedObject("customXmlDelRangeStart", customXmlDelRangeStart));
                        return true;
                    }
                    case 35: {
                        ElementId customXmlDelRangeEnd = new ElementId(reader);
                        OMathContainer.this.children.addItem(new NamedObject("customXmlDelRangeEnd", customXmlDelRangeEnd));
                        return true;
                    }
                    case 36: {
                        Comment2 customXmlMoveFromRangeStart = new Comment2(reader);
                        OMathContainer.this.children.addItem(new NamedObject("customXmlMoveFromRangeStart", customXmlMoveFromRangeStart));
                        return true;
                    }
                    case 37: {
                        ElementId customXmlMoveFromRangeEnd = new ElementId(reader);
                        OMathContainer.this.children.addItem(new NamedObject("customXmlMoveFromRangeEnd", customXmlMoveFromRangeEnd));
                        return true;
                    }
                    case 38: {
                        Comment2 customXmlMoveToRangeStart = new Comment2(reader);
                        OMathContainer.this.children.addItem(new NamedObject("customXmlMoveToRangeStart", customXmlMoveToRangeStart));
                        return true;
                    }
                    case 39: {
                        ElementId customXmlMoveToRangeEnd = new ElementId(reader);
                        OMathContainer.this.children.addItem(new NamedObject("customXmlMoveToRangeEnd", customXmlMoveToRangeEnd));
                        return true;
                    }
                    // ins, del, moveFrom and moveTo all parse as MarkupContainer and differ only
                    // by the name stored with them.
                    case 40: {
                        MarkupContainer ins = new MarkupContainer(reader);
                        OMathContainer.this.children.addItem(new NamedObject("ins", ins));
                        return true;
                    }
                    case 41: {
                        MarkupContainer del = new MarkupContainer(reader);
                        OMathContainer.this.children.addItem(new NamedObject("del", del));
                        return true;
                    }
                    case 42: {
                        MarkupContainer moveFrom = new MarkupContainer(reader);
                        OMathContainer.this.children.addItem(new NamedObject("moveFrom", moveFrom));
                        return true;
                    }
                    case 43: {
                        MarkupContainer moveTo = new MarkupContainer(reader);
                        OMathContainer.this.children.addItem(new NamedObject("moveTo", moveTo));
                        return true;
                    }
                    // oMathPara and oMath nest further math content inside this container's list,
                    // so parsing recurses through their own constructors.
                    case 44: {
                        MathParagraph oMathPara = new MathParagraph(reader);
                        OMathContainer.this.children.addItem(new NamedObject("oMathPara", oMathPara));
                        return true;
                    }
                    case 45: {
                        MathContainer oMath = new MathContainer(reader);
                        OMathContainer.this.children.addItem(new NamedObject("oMath", oMath));
                        return true;
                    }
                    // ctrlPr is kept apart like argPr: the last one read wins, and it never enters
                    // children.
                    case 46:
                        OMathContainer.this.controlProperties = new RunPropertiesHolder(reader);
                        return true;
                    // Any name not in the table returns false and nothing is stored for it.
                    default:
                        return false;
                }
            }
        });
    }

    
    /**
     * Leaves argumentProperties and controlProperties null and children empty, so writeTo emits
     * only a start and end element until parts are added.
     */
    public OMathContainer() {
        initChildren();
    }

    private void initChildren() {
        this.children = new List();
    }

    /**
     * Output order is fixed: start element, argPr under m if set, children in list order, ctrlPr
     * under m if set, then the end element. The two property fields are written outside the loop,
     * so putting them into the list would not place them at the ends.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter o, String str) {
        o.writeStartElement(prefix, str, null);
        if (this.argumentProperties != null) {
            this.argumentProperties.writeTo("m", o, "argPr");
        }
        // Iteration follows list order, so entries added through addChild come after parsed ones,
        // in the order they were added.
        Iterator it = this.children.iterator();
        try {
            while (it.hasNext()) {
                NamedObject item = (NamedObject) it.next();
                String mathPrefix = "m";
                // Math elements use the "m" prefix, revision and range markers the "w" prefix
                switch (elementNames.indexOf(item.getName())) {
                    // Each name selects both the cast and the prefix. A value whose class differs
                    // from the one its name had at parse time throws ClassCastException, which
                    // matters for entries supplied through addChild. Names with no case here are
                    // skipped without output. This covers argPr or ctrlPr placed in the list and
                    // any name missing from the table.
                    case 1:
                        ((MathAccent) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 2:
                        ((MathBarElement) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 3:
                        ((BoxPropertiesElement) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 4:
                        ((BorderBoxElement) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 5:
                        ((MathDelimiter2) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 6:
                        ((EquationArray) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 7:
                        ((MathFraction) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 8:
                        ((MathFunction) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 9:
                        ((GroupCharacterProperties) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 10:
                        ((LimitElement) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 11:
                        ((LimitElement2) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 12:
                        ((MathFormula) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 13:
                        ((NaryOperator) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 14:
                        ((MathPhantom) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 15:
                        ((Radical) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 16:
                        ((PreSubSuperscript) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 17:
                        ((MathSubSuperscript) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 18:
                        ((SubSupElement) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 19:
                        ((MathSuperscript) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 20:
                        ((RunContent) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    // From index 21 through 43 the literal "w" is passed instead of mathPrefix; 44
                    // and 45 switch back to mathPrefix.
                    case 21:
                        ((WTypeElement) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 22:
                        ((PermissionRange) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 23:
                        ((BookmarkEndElement) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 24:
                        ((DocxNameElement) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 25:
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 26:
                        ((CommentStamp) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 27:
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 28:
                        ((CommentStamp) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 29:
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 30:
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 31:
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 32:
                        ((Comment2) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 33:
                        ((ElementId) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 34:
                        ((Comment2) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 35:
                        ((ElementId) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 36:
                        ((Comment2) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 37:
                        ((ElementId) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 38:
                        ((Comment2) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 39:
                        ((ElementId) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 40:
                        ((MarkupContainer) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 41:
                        ((MarkupContainer) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 42:
                        ((MarkupContainer) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    case 43:
                        ((MarkupContainer) item.getValue()).writeTo("w", o, item.getName());
                        break;
                    // Nested oMathPara and oMath go back to the m prefix and each writes its own
                    // subtree recursively.
                    case 44:
                        ((MathParagraph) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                    case 45:
                        ((MathContainer) item.getValue()).writeTo(mathPrefix, o, item.getName());
                        break;
                }
            }
        } finally {
            // Disposal runs in finally so the iterator is released when a child's writeTo throws.
            // In that case ctrlPr and the end element are not written.
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        // ctrlPr is written after all children, so it closes the container's content regardless of
        // where it appeared in the source.
        if (this.controlProperties != null) {
            this.controlProperties.writeTo("m", o, "ctrlPr");
        }
        o.writeEndElement();
    }

    /**
     * Replaces the stored argument properties; passing null makes writeTo leave argPr out.
     */
    public final void setArgumentProperties(ArgumentSize value) {
        this.argumentProperties = value;
    }

    /**
     * Appends to the end of the same list writeTo iterates. The name must be one of the table
     * entries at indices 1-45, with a value of the class that index casts to. Otherwise the entry
     * is skipped or fails during writing.
     */
    public final void addChild(NamedObject value) {
        this.children.addItem(value);
    }

    public final ArgumentSize getArgumentProperties() {
        return this.argumentProperties;
    }

    /**
     * Returns the internal list itself, not a copy, so additions or removals made through it
     * change what writeTo emits.
     */
    public final List<NamedObject> getChildren() {
        return this.children;
    }
}
