/*
 * Holds a set of boolean shape lock flags and an optional extension list for a DrawingML locking
 * element. The reader constructor resets every flag to false, then sets flags from recognized
 * attributes and parses an extLst child if one is present. writeTo writes the element back,
 * emitting only the flags that are true, followed by the extension list. Getters and setters let
 * callers build or change the locks between reading and writing, and setExtensionList accepts the
 * base type but casts it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ShapeLocks2 extends OoxmlHelper {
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
    private boolean noTextEdit;
    /**
     * Null until an extLst child is read or setExtensionList is called; writeTo skips it while it
     * is null.
     */
    private ExtensionList2 extensionList;

    /**
     * Indexes 0 to 10 are attribute names in the same order as the flag fields, and index 11 is
     * the only child element handled. The constructor's cases rely on these positions.
     */
    private static final NameTable NAMES = new NameTable("noGrp", "noSelect", "noRot", "noChangeAspect", "noMove", "noResize", "noEditPoints", "noAdjustHandles", "noChangeArrowheads", "noChangeShapeType", "noTextEdit", "extLst");


    public ShapeLocks2(final XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (NAMES.indexOf(localName)) {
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
                    case 10:
                        noTextEdit = XmlConvert.toBoolean(value);
                        return true;
                }
                // Unknown names report false, and so does index 11, because it names a child
                // element rather than an attribute.
                return false;
            }
        });
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 11:
                        // A later extLst child replaces an earlier one, since only the last parsed
                        // list is kept.
                        extensionList = new ExtensionList2(reader);
                        return true;
                }
                // Any other child element is reported as not handled.
                return false;
            }
        });
    }


    public ShapeLocks2() {
        initDefaults();
    }

    /**
     * All flags start false, matching writeTo's rule that false flags are omitted, so an unlocked
     * shape round-trips to an element with no lock attributes.
     */
    private void initDefaults() {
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
        noTextEdit = false;
    }


    /**
     * Each lock attribute is guarded by its own flag, so only true flags appear and every written
     * value is 1. For example, a shape with only noMove and noResize set gets noMove="1" and
     * noResize="1" and nothing else. The extension list goes last, after every attribute, under
     * prefix a regardless of the prefix argument.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // declare the DrawingML namespace unless it is already bound to "a"
        if (!"a".equals(writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        else
            writer.writeStartElement(prefix, localName, null);
        if (noGroup)
            writer.writeMappedAttribute("noGrp", noGroup ? "1" : "0");
        if (noSelect)
            writer.writeMappedAttribute("noSelect", noSelect ? "1" : "0");
        if (noRotate)
            writer.writeMappedAttribute("noRot", noRotate ? "1" : "0");
        if (noChangeAspect)
            writer.writeMappedAttribute("noChangeAspect", noChangeAspect ? "1" : "0");
        if (noMove)
            writer.writeMappedAttribute("noMove", noMove ? "1" : "0");
        if (noResize)
            writer.writeMappedAttribute("noResize", noResize ? "1" : "0");
        if (noEditPoints)
            writer.writeMappedAttribute("noEditPoints", noEditPoints ? "1" : "0");
        if (noAdjustHandles)
            writer.writeMappedAttribute("noAdjustHandles", noAdjustHandles ? "1" : "0");
        if (noChangeArrowheads)
            writer.writeMappedAttribute("noChangeArrowheads", noChangeArrowheads ? "1" : "0");
        if (noChangeShapeType)
            writer.writeMappedAttribute("noChangeShapeType", noChangeShapeType ? "1" : "0");
        if (noTextEdit)
            writer.writeMappedAttribute("noTextEdit", noTextEdit ? "1" : "0");
        if (extensionList != null)
            extensionList.writeTo("a", writer, "extLst");
        writer.writeEndElement();
    }

    /**
     * Accepts any ExtensionBase but casts it, so a value that is not an ExtensionList2 throws
     * ClassCastException. Null is accepted and removes the list from output.
     */
    public final void setExtensionList(ExtensionBase value) {
        extensionList = (ExtensionList2) value;
    }

    /**
     * The accessors below have no side effects; a flag set through them is emitted by writeTo only
     * when it is true.
     */
    public final boolean isNoGroup() {
        return noGroup;
    }

    public final void setNoGroup(boolean value) {
        noGroup = value;
    }

    public final boolean isNoSelect() {
        return noSelect;
    }

    public final void setNoSelect(boolean value) {
        noSelect = value;
    }

    public final boolean isNoRotate() {
        return noRotate;
    }

    public final void setNoRotate(boolean value) {
        noRotate = value;
    }

    public final boolean isNoChangeAspect() {
        return noChangeAspect;
    }

    public final void setNoChangeAspect(boolean value) {
        noChangeAspect = value;
    }

    public final boolean isNoMove() {
        return noMove;
    }

    public final void setNoMove(boolean value) {
        noMove = value;
    }

    public final boolean isNoResize() {
        return noResize;
    }

    public final void setNoResize(boolean value) {
        noResize = value;
    }

    public final boolean isNoEditPoints() {
        return noEditPoints;
    }

    public final void setNoEditPoints(boolean value) {
        noEditPoints = value;
    }

    public final boolean isNoAdjustHandles() {
        return noAdjustHandles;
    }

    public final void setNoAdjustHandles(boolean value) {
        noAdjustHandles = value;
    }

    public final boolean isNoChangeArrowheads() {
        return noChangeArrowheads;
    }

    public final void setNoChangeArrowheads(boolean value) {
        noChangeArrowheads = value;
    }

    public final boolean isNoChangeShapeType() {
        return noChangeShapeType;
    }

    public final void setNoChangeShapeType(boolean value) {
        noChangeShapeType = value;
    }

    public final boolean isNoTextEdit() {
        return noTextEdit;
    }

    public final void setNoTextEdit(boolean value) {
        noTextEdit = value;
    }

    /**
     * Returns the field typed as the base type; it is null when no extension list has been read or
     * set.
     */
    public final ExtensionBase getExtensionList() {
        return extensionList;
    }
}
