/*
 * Reads a DrawingML picture fill element into fields and writes it back out: dpi and rotWithShape
 * attributes, plus blip, srcRect and tile-or-stretch children. One name table serves both passes,
 * with indexes 0 and 1 matching attributes and 2 to 5 matching child names; writeTo reuses it to
 * choose how to write the stored fill mode. initDefaults sets sentinel values for unset scalars so
 * that writeTo can omit them. The add methods let a caller build each child once on an instance
 * made with the empty constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * BLIP (Binary Large Image or Picture) fill properties.
 */
public class BlipFillProperties extends ElementBase {
    /**
     * Image resolution
     */
    private long dpi;
    /**
     * Rotate with shape
     */
    private byte rotWithShape;
    /**
     * Reference to binary object
     */
    private Blip2 blip;
    /**
     * Source rectangle
     */
    private RectangleMargins srcRect;
    /**
     * Fill mode: tile or stretch
     */
    private Rgba fillMode;
    /**
     * Order matters, because the switch cases in the constructor, writeTo and addFillMode use
     * these positions as case numbers.
     */
    private static final NameTable ATTRIBUTES = new NameTable("dpi", "rotWithShape", "blip", "srcRect", "tile", "stretch");

    public BlipFillProperties(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (ATTRIBUTES.indexOf(attrName)) {
                    case 0://dpi
                        // A long lets the full unsigned 32-bit range fit without going negative.
                        dpi = parseUnsignedInt(attrValue);
                        return true;
                    case 1://rotWithShape
                        rotWithShape = parseBoolean(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Child names are looked up in the same table, so a child named like an attribute
                // (index 0 or 1) falls through to the default case.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 2://blip
                        blip = new Blip2(reader);
                        break;
                    case 3://srcRect
                        srcRect = new RectangleMargins(reader);
                        break;
                    case 4://tile
                        // Tile and stretch share the single fillMode field, so if both appear the
                        // one read last is kept, wrapped together with its element name for
                        // writing.
                        fillMode = new Rgba("tile", new Tile(reader));
                        break;
                    case 5://stretch
                        fillMode = new Rgba("stretch", new FillRectElement(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public BlipFillProperties() {
        initDefaults();
    }

    private void initDefaults() {
        // 0xFFFFFFFF is the "no dpi" sentinel, and a read value equal to it is also treated as
        // absent on write.
        dpi = 0xFFFFFFFFL;
        // -1 means rotWithShape was not given; writeTo maps 1 to "1" and any other value to "0".
        rotWithShape = -1;
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String elementName) {
        // When the DrawingML namespace is not already bound to the "a" prefix, its URI is passed
        // to the start element; otherwise null is passed and the existing binding is used.
        if (!"a".equals(writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))
            writer.writeStartElement(tag, elementName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        else
            writer.writeStartElement(tag, elementName, null);
        if (dpi != 0xFFFFFFFFL)// 0
            writer.writeMappedAttribute("dpi", XmlConvert.toString(dpi));
        if (rotWithShape != -1)// 1
            writer.writeMappedAttribute("rotWithShape", rotWithShape == 1 ? "1" : "0");
        // Children go out in a fixed order (blip, then srcRect, then the fill mode), whatever
        // order they were read in.
        if (blip != null)// 2
            blip.writeTo("a", writer, "blip");
        if (srcRect != null)// 3
            srcRect.writeTo("a", writer, "srcRect");
        if (fillMode != null) {
            // The stored name is mapped back to index 4 or 5 to choose the cast; any other name
            // writes no fill element.
            switch (ATTRIBUTES.indexOf(fillMode.getName()))// 4, 5
            {
                case 4://tile
                    ((Tile) fillMode.getValue()).writeTo("a", writer, fillMode.getName());
                    break;
                case 5://stretch
                    ((FillRectElement) fillMode.getValue()).writeTo("a", writer, fillMode.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    /**
     * Throws if a blip already exists, whether it was read or added; otherwise it returns the new
     * empty blip for the caller to fill.
     */
    public final Blip2 addBlip()// 2
    {
        if (blip != null)
            throw new Exception("Only one <blip> element can be added.");
        blip = new Blip2();
        return blip;
    }

    public final RectangleMargins addSrcRect()// 3
    {
        if (srcRect != null)
            throw new Exception("Only one <srcRect> element can be added.");
        srcRect = new RectangleMargins();
        return srcRect;
    }

    /**
     * Accepts only "tile" or "stretch"; other names throw after the already-initialized check, and
     * neither failure changes any state.
     */
    public final Rgba addFillMode(String name) {
        if (fillMode != null)
            throw new Exception("FillModeProperties already is initialized.");
        switch (ATTRIBUTES.indexOf(name)) {
            case 4://tile
                fillMode = new Rgba("tile", new Tile());
                break;
            case 5://stretch
                fillMode = new Rgba("stretch", new FillRectElement());
                break;
            default:
                throw new Exception(StringHelper.concat("Wrong element: ", name));
        }
        return fillMode;
    }

    public final long getDpi() {
        return dpi;
    }

    public final void setDpi(long value) {
        dpi = value;
    }

    public final byte getRotWithShape() {
        return rotWithShape;
    }

    public final void setRotWithShape(byte value) {
        rotWithShape = value;
    }

    public final Blip2 getBlip() {
        return blip;
    }

    public final RectangleMargins getSrcRect() {
        return srcRect;
    }

    public final Rgba getFillMode() {
        return fillMode;
    }
}
