/*
 * Reads a prst attribute, converted to a byte code through TextWarpPresets, and an optional avLst
 * child stored as a GuideList, then writes both back. The code starts at -1 before any attribute
 * is read or set. writeTo always emits prst by converting the code back to a name, while avLst
 * appears only if present. addAvList creates the guide list on demand and refuses to add a second
 * one.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PresetGeometry extends ElementBase {
    // --< Fields>------------------------------------------------------------

    private byte preset;

    private GuideList avList;

    /**
     * Index 0 is the prst attribute and index 1 the avLst child.
     */
    private static final NameTable presetAttributes;

    static {
        presetAttributes = new NameTable(
            "prst",
            "avLst"
        );
    }

    // --< Constructors >-----------------------------------------------------

    public PresetGeometry(XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (presetAttributes.indexOf(localName)) {
                    case 0:
                        // The name is stored as a byte code, and writeTo turns it back into a name
                        // with TextWarpPresets.toName.
                        preset = TextWarpPresets.toCode(value);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (presetAttributes.indexOf(reader.getLocalName())) {
                    case 1:
                        // A second avLst child read from input replaces the first without error,
                        // unlike addAvList.
                        avList = new GuideList(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public PresetGeometry() {
        initDefaults();
    }

    // --< Methods >----------------------------------------------------------

    private void initDefaults() {
        // -1 is the starting code when no prst has been read or set.
        preset = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // This is written even when preset is still -1, so the output then depends on what
        // TextWarpPresets.toName returns for that code.
        writer.writeMappedAttribute("prst", TextWarpPresets.toName(preset));

        if (avList != null) {
            avList.writeTo("a", writer, "avLst");
        }

        writer.writeEndElement();
    }

    public final GuideList addAvList() {
        if (avList != null) {
            // It throws rather than replacing, so a list already filled by the reader or by an
            // earlier call is kept.
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <avLst> element can be added.");
        }

        avList = new GuideList();

        return avList;
    }

    // --< Properties >-------------------------------------------------------

    public final byte getPreset() {
        return preset;
    }

    public final void setPreset(byte aValue) {
        preset = aValue;
    }

    public final GuideList getAvList() {
        return avList;
    }

    // ========================================================================

    private boolean invX;
    private boolean invY;

    // Names
    private static final NameTable NAMES = new NameTable(
            "prst",  				    	// 0
            "invX",					        // 1
            "invY");					    // 2

    private void initialize() {
        this.invX = false;
        this.invY = false;
    }

    // Sets the 'prst' attribute.
    public final void setPreset(String value) {
        // Uses the same TextWarpPresets.toCode as the reader, so both paths store the same code
        // for a given name.
        preset = TextWarpPresets.toCode(value);
    }

    // Gets the 'invX' attribute.
    public final boolean isInvX() {
        return invX;
    }

    // Sets the 'invX' attribute.
    public final void setInvX(boolean value) {
        invX = value;
    }
}
