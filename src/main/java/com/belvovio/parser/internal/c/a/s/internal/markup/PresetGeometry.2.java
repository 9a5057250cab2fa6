package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds a preset geometry name and its two invert flags.
 */
public class PresetGeometry extends ElementBase {
    // Fields
    private String preset;
    private boolean invX;
    private boolean invY;

    // Names
    private static final NameTable NAMES = new NameTable(
            "prst",  				    	// 0
            "invX",					        // 1
            "invY");					    // 2

    // Constructors
    public PresetGeometry(XmlReader2 reader) {
        initialize();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0: preset = value; return true; // prst
                    case 1: invX = XmlConvert.toBoolean(value); return true; // invX
                    case 2: invY = XmlConvert.toBoolean(value); return true; // invY
                    default: return false;
                }
            }
        });

        skipElement(reader);
    }

    public PresetGeometry() {
        initialize();
    }

    private void initialize() {
        this.invX = false;
        this.invY = false;
    }

    // Methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // Flags are written only when true, as "1", so false reads back as the default.
        if (preset != null)
            writer.writeMappedAttribute("prst", preset);

        if (invX)
            writer.writeMappedAttribute("invX", invX ? "1" : "0");

        if (invY)
            writer.writeMappedAttribute("invY", invY ? "1" : "0");

        writer.writeEndElement();
    }

    // Gets the 'prst' attribute.
    public final String getPreset() {
        return preset;
    }

    // Sets the 'prst' attribute.
    public final void setPreset(String value) {
        preset = value;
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
