/*
 * Models a placeholder element with type, orientation, size, index and custom-prompt attributes,
 * plus an optional extension list. Both constructors first load the static defaults. The XML
 * constructor then overwrites them from the attributes and reads extLst from the children. writeTo
 * emits only the attributes that differ from those defaults. The enum-like attributes are stored
 * as byte codes made by the parse methods of their helper classes and turned back into text by the
 * matching format methods.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PlaceholderElement2 extends ElementBase {
    private byte type;
    private byte orient;
    private byte size;
    private long idx;
    private boolean hasCustomPrompt;
    private ModExtensionList extLst;
    /**
     * Each default is computed once from its text value, and writeTo compares against these same
     * constants to decide which attributes to leave out.
     */
    public static final byte DEFAULT_TYPE = PlaceholderTypes2.parse("obj");
    public static final byte DEFAULT_ORIENT = OrientationUtil.parse("horz");
    public static final byte DEFAULT_SIZE = ChartAxis.parse("full");

    public PlaceholderElement2(XmlReader2 reader) {
        // Because the defaults are loaded first, an attribute absent from the XML keeps its
        // default and is not written back.
        resetDefaults();
        final XmlReader2 innerReader = reader;
        readAttributes(innerReader, new AttributeHandler() {
            public boolean handle(String n, String v) {
                // One name table serves both passes: indices 0 to 4 are attributes, and index 5 is
                // the extLst child matched in the second pass.
                switch (childNames.indexOf(n)) {
                    case 0:
                        type = PlaceholderTypes2.parse(v);
                        return true;
                    case 1:
                        orient = OrientationUtil.parse(v);
                        return true;
                    case 2:
                        size = ChartAxis.parse(v);
                        return true;
                    case 3:
                        idx = parseUnsignedInt(v);
                        return true;
                    case 4:
                        hasCustomPrompt = XmlConvert.parseBoolean(v);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            public boolean handle(XmlReader2 reader) {
                switch (childNames.indexOf(innerReader.getLocalName())) {
                    case 5:
                        extLst = new ModExtensionList(innerReader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public PlaceholderElement2() {
        resetDefaults();
    }

    private void resetDefaults() {
        type = DEFAULT_TYPE;
        orient = DEFAULT_ORIENT;
        size = DEFAULT_SIZE;
        idx = 0L;
        hasCustomPrompt = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (type != DEFAULT_TYPE) {
            writer.writeMappedAttribute("type", PlaceholderTypes2.format(type));
        }

        if (orient != DEFAULT_ORIENT) {
            writer.writeMappedAttribute("orient", OrientationUtil.format(orient));
        }

        if (size != DEFAULT_SIZE) {
            writer.writeMappedAttribute("sz", ChartAxis.format(size));
        }

        // Only the low 32 bits decide whether idx is written, so 0, or any value whose low 32 bits
        // are all zero, leaves the attribute out.
        if ((idx & 0xffffffffL) != 0L) {
            writer.writeMappedAttribute("idx", XmlConvert.toUnsignedString(idx));
        }

        // The prompt flag is written only when it is true, so the value written is always "1".
        if (hasCustomPrompt) {
            writer.writeMappedAttribute("hasCustomPrompt", hasCustomPrompt ? "1" : "0");
        }

        if (extLst != null) {
            extLst.writeTo("p", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * The holder must be a ModExtensionList; any other ExtensionBase subtype fails the cast with a
     * ClassCastException.
     */
    public final void setExtLst(ExtensionBase holder) {
        this.extLst = (ModExtensionList) holder;
    }

    public final byte getType() {
        return type;
    }

    public final void setType(byte type) {
        this.type = type;
    }

    public final byte getOrient() {
        return orient;
    }

    public final void setOrient(byte orient) {
        this.orient = orient;
    }

    public final byte getSize() {
        return size;
    }

    public final void setSize(byte size) {
        this.size = size;
    }

    public final long getIdx() {
        return idx;
    }

    public final void setIdx(long idx) {
        this.idx = idx;
    }

    public final boolean isHasCustomPrompt() {
        return hasCustomPrompt;
    }

    public final void setHasCustomPrompt(boolean hasCustomPrompt) {
        this.hasCustomPrompt = hasCustomPrompt;
    }

    public final ExtensionBase getExtLst() {
        return extLst;
    }

    private static final NameTable childNames = new NameTable(
            "type",
            "orient",
            "sz",
            "idx",
            "hasCustomPrompt",
            "extLst"
    );
}
