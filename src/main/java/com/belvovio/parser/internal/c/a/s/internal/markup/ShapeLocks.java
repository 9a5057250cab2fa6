/*
 * Holds seven lock flags and an optional extension list. The reader constructor clears the flags,
 * converts each recognised attribute to a boolean with XmlConvert, then reads an extLst child if
 * one is present. writeElement emits only the flags that are true and writes the extension list
 * last, under the a prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ShapeLocks extends ElementBase {
    private boolean noGroup;
    private boolean noUngroup;
    private boolean noSelect;
    private boolean noRotate;
    private boolean noChangeAspect;
    private boolean noMove;
    private boolean noResize;
    private ExtensionList2 extensionList;
    /**
     * Indexes 0 to 6 are looked up only as attribute names and index 7 only as a child name. So a
     * child element called noGrp is not matched, and an attribute called extLst is ignored.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("noGrp", "noUngrp", "noSelect", "noRot", "noChangeAspect", "noMove", "noResize", "extLst");

    public ShapeLocks(final XmlReader2 reader) {
        this.resetFlags();
        // Any attribute that is absent keeps the false default set just before.
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String n, String v) {
                switch (ATTRIBUTE_NAMES.indexOf(n)) {
                    case 0:
                        ShapeLocks.this.noGroup = XmlConvert.toBoolean(v);
                        return true;
                    case 1:
                        ShapeLocks.this.noUngroup = XmlConvert.toBoolean(v);
                        return true;
                    case 2:
                        ShapeLocks.this.noSelect = XmlConvert.toBoolean(v);
                        return true;
                    case 3:
                        ShapeLocks.this.noRotate = XmlConvert.toBoolean(v);
                        return true;
                    case 4:
                        ShapeLocks.this.noChangeAspect = XmlConvert.toBoolean(v);
                        return true;
                    case 5:
                        ShapeLocks.this.noMove = XmlConvert.toBoolean(v);
                        return true;
                    case 6:
                        ShapeLocks.this.noResize = XmlConvert.toBoolean(v);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only extLst is taken, and a second extLst replaces the first; other children return
        // false.
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 7:
                        ShapeLocks.this.extensionList = new ExtensionList2(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ShapeLocks() {
        this.resetFlags();
    }

    /**
     * The empty constructor uses this too, so both ways of building an instance start with every
     * lock off.
     */
    private void resetFlags() {
        this.noGroup = false;
        this.noUngroup = false;
        this.noSelect = false;
        this.noRotate = false;
        this.noChangeAspect = false;
        this.noMove = false;
        this.noResize = false;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // A false flag is never written. Because the branch runs only when the flag is true, each
        // written flag is "1", and absent flags read back as false through resetFlags.
        if(this.noGroup) {
            writer.writeMappedAttribute("noGrp", this.noGroup?"1":"0");
        }

        if(this.noUngroup) {
            writer.writeMappedAttribute("noUngrp", this.noUngroup?"1":"0");
        }

        if(this.noSelect) {
            writer.writeMappedAttribute("noSelect", this.noSelect?"1":"0");
        }

        if(this.noRotate) {
            writer.writeMappedAttribute("noRot", this.noRotate?"1":"0");
        }

        if(this.noChangeAspect) {
            writer.writeMappedAttribute("noChangeAspect", this.noChangeAspect?"1":"0");
        }

        if(this.noMove) {
            writer.writeMappedAttribute("noMove", this.noMove?"1":"0");
        }

        if(this.noResize) {
            writer.writeMappedAttribute("noResize", this.noResize?"1":"0");
        }

        // The extension list is written after every attribute, since attributes must come before
        // child content.
        if(this.extensionList != null) {
            this.extensionList.writeElement("a", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * The argument is cast to ExtensionList2, so passing another ExtensionBase subtype throws
     * ClassCastException; null clears the list.
     */
    public final void setExtensionList(ExtensionBase value) {
        this.extensionList = (ExtensionList2)value;
    }

    public final boolean getNoGroup() {
        return this.noGroup;
    }

    public final void setNoGroup(boolean value) {
        this.noGroup = value;
    }

    public final boolean getNoUngroup() {
        return this.noUngroup;
    }

    public final void setNoUngroup(boolean value) {
        this.noUngroup = value;
    }

    public final boolean getNoSelect() {
        return this.noSelect;
    }

    public final void setNoSelect(boolean value) {
        this.noSelect = value;
    }

    public final boolean getNoRotate() {
        return this.noRotate;
    }

    public final void setNoRotate(boolean value) {
        this.noRotate = value;
    }

    public final boolean getNoChangeAspect() {
        return this.noChangeAspect;
    }

    public final void setNoChangeAspect(boolean value) {
        this.noChangeAspect = value;
    }

    public final boolean getNoMove() {
        return this.noMove;
    }

    public final void setNoMove(boolean value) {
        this.noMove = value;
    }

    public final boolean getNoResize() {
        return this.noResize;
    }

    public final void setNoResize(boolean value) {
        this.noResize = value;
    }

    /**
     * Returned as the ExtensionBase type that the setter accepts.
     */
    public final ExtensionBase getExtensionList() {
        return this.extensionList;
    }
}
