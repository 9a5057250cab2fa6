/*
 * Maps a dash-style element with draw-prefixed attributes to fields and back. The reader
 * constructor resets the numeric fields, stores each known attribute, and then calls skipElement,
 * so no content inside the element is kept. Lengths and distance stay as the raw strings from the
 * input and are written back unchanged; only style, dots1 and dots2 are converted.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DashStyle extends OoxmlHelper {
    private String name;
    private String displayName;
    private int style;
    private int dots1;
    private String dots1Length;
    private int dots2;
    private String dots2Length;
    private String distance;

    /**
     * Case numbers in the attribute switch follow these positions, from draw:name at 0 to
     * draw:distance at 7. The draw: prefix is matched as part of each string.
     */
    private static final NameTable attributeNames = new NameTable(
            "draw:name", "draw:display-name", "draw:style", "draw:dots1",
            "draw:dots1-length", "draw:dots2", "draw:dots2-length", "draw:distance"
    );

    public DashStyle(XmlReader2 reader) {
        // Sets style, dots1 and dots2 to zero before parsing; the string fields start as null.
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
                    @Override
                    public boolean handle(String p, String v) {
                        switch (attributeNames.indexOf(p)) {
                            case 0:
                                name = v;
                                return true;
                            case 1:
                                displayName = v;
                                return true;
                            case 2:
                                // LineStyleConverter2 turns the style string into an int here, and
                                // its format method turns it back in write.
                                style = LineStyleConverter2.parse(v);
                                return true;
                            case 3:
                                dots1 = XmlConvert.parseInt(v);
                                return true;
                            case 4:
                                dots1Length = v;
                                return true;
                            case 5:
                                dots2 = XmlConvert.parseInt(v);
                                return true;
                            case 6:
                                dots2Length = v;
                                return true;
                            case 7:
                                distance = v;
                                return true;
                            default:
                                return false;
                        }
                    }
                }
        );
        // Moves past the element after its attributes, so nothing below it is read.
        skipElement(reader);
    }

    public DashStyle() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.style = 0;
        this.dots1 = 0;
        this.dots2 = 0;
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // draw:name and draw:style are always written; the other attributes appear only when set.
        writer.writeMappedAttribute("draw:name", name);
        if (displayName != null)
            writer.writeMappedAttribute("draw:display-name", displayName);

        writer.writeMappedAttribute("draw:style", LineStyleConverter2.format(style));
        // Zero means absent for the dot counts, so a dots1 of 0 read from the input is not written
        // back, while a dots1 of 2 comes out as draw:dots1 with the text of XmlConvert.format(2).
        if (dots1 != 0) {
            writer.writeMappedAttribute("draw:dots1", XmlConvert.format(dots1));
        }
        // The length strings are passed through as read, and null means the attribute was absent.
        if (dots1Length != null) {
            writer.writeMappedAttribute("draw:dots1-length", dots1Length);
        }
        if (dots2 != 0) {
            writer.writeMappedAttribute("draw:dots2", XmlConvert.format(dots2));
        }
        if (dots2Length != null) {
            writer.writeMappedAttribute("draw:dots2-length", dots2Length);
        }
        if (distance != null) {
            writer.writeMappedAttribute("draw:distance", distance);
        }
        writer.writeEndElement();
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setStyle(int value) {
        this.style = value;
    }

    public final int getDots1() {
        return this.dots1;
    }

    public final void setDots1(int value) {
        this.dots1 = value;
    }

    public final String getDots1Length() {
        return this.dots1Length;
    }

    public final void setDots1Length(String value) {
        this.dots1Length = value;
    }

    public final int getDots2() {
        return this.dots2;
    }

    public final void setDots2(int value) {
        this.dots2 = value;
    }

    public final String getDots2Length() {
        return this.dots2Length;
    }

    public final void setDots2Length(String value) {
        this.dots2Length = value;
    }

    public final String getDistance() {
        return this.distance;
    }

    public final void setDistance(String value) {
        this.distance = value;
    }
}
