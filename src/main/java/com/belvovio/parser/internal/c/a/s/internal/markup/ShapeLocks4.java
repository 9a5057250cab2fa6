/*
 * Holds a set of shape lock flags plus an optional extension list, read from an element's
 * attributes and children and written back as attributes and one child. The reading constructor
 * first clears every flag, then parses each known attribute as a boolean, then collects an extLst
 * child. The write method emits only the flags that are true, followed by the extension list if
 * there is one. Getters and setters let callers change each flag between reading and writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ShapeLocks4 extends OoxmlHelper {
    private boolean noGroup;
    private boolean noSelect;
    private boolean noRotate;
    private boolean noChangeAspect;
    private boolean noMove;
    private boolean noResize;
    private boolean noEditPoints;
    private boolean noAdjustHandles;
    private boolean noChangeArrowheads;
    private boolean noChangeShapeType;
    /**
     * Stays null unless an extLst child is read or setExtLst is called; reset does not touch it.
     */
    private ExtensionList2 extLst;

    /**
     * Positions matter: indices 0 to 9 are the attribute names matched by the attribute switch,
     * and index 10 is the child name matched by the element switch, so inserting a name shifts
     * every case after it.
     */
    private static final NameTable names = new NameTable(
            "noGrp",
            "noSelect", "noRot", "noChangeAspect", "noMove", "noResize", "noEditPoints", "noAdjustHandles", "noChangeArrowheads", "noChangeShapeType",
            "extLst");

    /**
     * Defaults are set before any attribute is parsed, so a flag whose attribute is missing stays
     * false.
     */
    public ShapeLocks4(final XmlReader2 reader) {
        reset();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Each case converts the text with XmlConvert.toBoolean and stores it in the
                // matching flag; an unrecognized attribute reaches default and returns false.
                switch (names.indexOf(name)) {
                    case 0:
                        noGroup = XmlConvert.toBoolean(value);
                        return true;
                    case 1:
                        noSelect = XmlConvert.toBoolean(value);
                        return true;
                    case 2:
                        noRotate = XmlConvert.toBoolean(value);
                        return true;
                    case 3:
                        noChangeAspect = XmlConvert.toBoolean(value);
                        return true;
                    case 4:
                        noMove = XmlConvert.toBoolean(value);
                        return true;
                    case 5:
                        noResize = XmlConvert.toBoolean(value);
                        return true;
                    case 6:
                        noEditPoints = XmlConvert.toBoolean(value);
                        return true;
                    case 7:
                        noAdjustHandles = XmlConvert.toBoolean(value);
                        return true;
                    case 8:
                        noChangeArrowheads = XmlConvert.toBoolean(value);
                        return true;
                    case 9:
                        noChangeShapeType = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader2 current) {
                // Index 10 is the only child case, and each extLst element replaces any list read
                // earlier, so if two appear the last one wins.
                switch (names.indexOf(reader.getLocalName())) {
                    case 10: {
                        extLst = new ExtensionList2(reader);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }
    // Initialize a new empty instance.
    public ShapeLocks4() {
        reset();
    }

    /**
     * Clears all ten flags to false, the same state in which write outputs no attributes at all.
     */
    private void reset() {
        noGroup = false;
        noSelect = false;
        noRotate = false;
        noChangeAspect = false;
        noMove = false;
        noResize = false;
        noEditPoints = false;
        noAdjustHandles = false;
        noChangeArrowheads = false;
        noChangeShapeType = false;
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // A flag is written only when true, so each emitted value is "1"; a flag read as false,
        // such as noMove="0", is dropped on output rather than written as "0".
        if (noGroup) writer.writeAttribute("noGrp", noGroup ? "1" : "0");
        if (noSelect) writer.writeAttribute("noSelect", noSelect ? "1" : "0");
        if (noRotate) writer.writeAttribute("noRot", noRotate ? "1" : "0");
        if (noChangeAspect) writer.writeAttribute("noChangeAspect", noChangeAspect ? "1" : "0");
        if (noMove) writer.writeAttribute("noMove", noMove ? "1" : "0");
        if (noResize) writer.writeAttribute("noResize", noResize ? "1" : "0");
        if (noEditPoints) writer.writeAttribute("noEditPoints", noEditPoints ? "1" : "0");
        if (noAdjustHandles) writer.writeAttribute("noAdjustHandles", noAdjustHandles ? "1" : "0");
        if (noChangeArrowheads) writer.writeAttribute("noChangeArrowheads", noChangeArrowheads ? "1" : "0");
        if (noChangeShapeType) writer.writeAttribute("noChangeShapeType", noChangeShapeType ? "1" : "0");

        // Written after every attribute, under the "a" prefix with the name "extLst", and only
        // when a list was read or set.
        if (extLst != null) extLst.write("a", writer, "extLst");

        writer.writeEndElement();
    }

    /**
     * The argument is cast to ExtensionList2, so passing any other ExtensionBase subtype throws
     * ClassCastException; passing null clears the list so write omits it.
     */
    public final void setExtLst( ExtensionBase value) { this.extLst = (ExtensionList2)value; }

    public final boolean getNoGroup() { return noGroup; }
    public final void setNoGroup( boolean value) { noGroup = value; }

    public final boolean getNoSelect() { return noSelect; }
    public final void setNoSelect( boolean value) { noSelect = value; }

    public final boolean getNoRotate() { return noRotate; }
    public final void setNoRotate( boolean value) { noRotate = value; }

    public final boolean getNoChangeAspect() { return noChangeAspect; }
    public final void setNoChangeAspect(boolean value) { noChangeAspect = value; }

    public final boolean getNoMove() { return noMove; }
    public final void setNoMove( boolean value) {noMove = value; }

    public final boolean getNoResize() { return noResize; }
    public final void setNoResize( boolean value) { noResize = value; }

    public final boolean getNoEditPoints() { return noEditPoints; }
    public final void setNoEditPoints( boolean value) {noEditPoints = value; }

    public final boolean getNoAdjustHandles() { return noAdjustHandles; }
    public final void setNoAdjustHandles( boolean value) { this.noAdjustHandles = value; }

    public final boolean getNoChangeArrowheads() { return noChangeArrowheads; }
    public final void setNoChangeArrowheads( boolean value) { noChangeArrowheads = value; }

    public final boolean getNoChangeShapeType() { return noChangeShapeType; }
    public final void setNoChangeShapeType( boolean value) { noChangeShapeType = value; }

    /**
     * Returns the list typed as its base class, or null when none was read or set.
     */
    public final ExtensionBase getExtLst() { return extLst; }

}
