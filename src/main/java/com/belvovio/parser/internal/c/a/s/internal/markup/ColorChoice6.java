/*
 * Models an element carrying an idx attribute and at most one color child, chosen from six color
 * tags, that can be read from XML, built in code and written back. The reader constructor fills
 * index from idx and wraps the color child in a NamedObject that keeps its tag name. writeTo uses
 * that stored name to choose the cast and the write call. parseLong creates an empty child for
 * code that builds the element by hand. COLOR_NAMES is shared by all three switches, so its
 * positions must stay aligned with their case labels.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ColorChoice6 extends ElementBase {
    /**
     * Stays 0 until an idx attribute is read or setIndex is called; writeTo emits it either way.
     */
    private byte index;
    /**
     * Null until a color child is read or created. The stored name, not the value's runtime type,
     * decides how writeTo writes it.
     */
    private NamedObject color;

    /**
     * Position 0 is the only attribute name. Positions 1 to 6 are child tags and match case labels
     * 1 to 6 in the constructor, writeTo and parseLong.
     */
    private static final NameTable COLOR_NAMES = new NameTable("idx", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");

    public ColorChoice6(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Any name other than idx, including the six color tags, falls through to return
                // false and is not stored as an attribute.
                switch (COLOR_NAMES.indexOf(name)) {
                    case 0: {
                        // idx attribute
                        index = ColorIndexCodec.parse(value);
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // A later color child replaces an earlier one, because nothing here checks for an
                // existing value; parseLong throws in that case instead.
                switch (COLOR_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        color = new NamedObject("scrgbClr", new ColorTransform3(reader));
                        break;
                    }
                    case 2: {
                        color = new NamedObject("srgbClr", new ColorModifiers(reader));
                        break;
                    }
                    case 3: {
                        color = new NamedObject("hslClr", new HslColor(reader));
                        break;
                    }
                    case 4: {
                        color = new NamedObject("sysClr", new SystemColor(reader));
                        break;
                    }
                    case 5: {
                        color = new NamedObject("schemeClr", new ColorTransforms2(reader));
                        break;
                    }
                    case 6: {
                        color = new NamedObject("prstClr", new ColorTransformList(reader));
                        break;
                    }
                    // The tag idx (position 0) and unknown tags return false, so they are never
                    // taken as a color.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public ColorChoice6() {
    }

    /**
     * Value of the idx attribute.
     */
    public final byte getIndex() {
        return index;
    }

    public final void setIndex(byte value) {
        index = value;
    }

    // one of scrgbClr, srgbClr, hslClr, sysClr, schemeClr, prstClr
    public final NamedObject getColor() {
        return color;
    }

    public final void setColor(NamedObject value) {
        color = value;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // When the writer does not map the drawingml namespace to prefix a, the start element is
        // given that namespace URI explicitly; otherwise a null namespace is passed.
        if (!"a".equals(writer.toTransitionalUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) //$NON-NLS-1$
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main"); //$NON-NLS-1$
        else
            writer.writeStartElement(prefix, localName, null);
        // idx is written unconditionally, so an element built with the no-argument constructor
        // still outputs the formatted default index.
        writer.writeMappedAttribute("idx", ColorIndexCodec.format(index));
        if (color != null) {
            // Every child is written with prefix a and its stored name as the tag. A stored name
            // outside positions 1 to 6 writes no child, though the element itself is still closed.
            switch (COLOR_NAMES.indexOf(color.getName())) {
                case 1: {
                    ColorTransform3 scrgbClr = (ColorTransform3) color.getValue();
                    scrgbClr.writeProperties("a", writer, color.getName());
                    break;
                }
                case 2: {
                    ColorModifiers srgbClr = (ColorModifiers) color.getValue();
                    srgbClr.writeXml("a", writer, color.getName());
                    break;
                }
                case 3: {
                    HslColor hslClr = (HslColor) color.getValue();
                    hslClr.writeTo("a", writer, color.getName());
                    break;
                }
                case 4: {
                    SystemColor sysClr = (SystemColor) color.getValue();
                    sysClr.writeTo("a", writer, color.getName());
                    break;
                }
                case 5: {
                    ColorTransforms2 schemeClr = (ColorTransforms2) color.getValue();
                    schemeClr.writeTo("a", writer, color.getName());
                    break;
                }
                case 6: {
                    ColorTransformList prstClr = (ColorTransformList) color.getValue();
                    prstClr.writeElement("a", writer, color.getName());
                    break;
                }
                default:
                    break;
            }
        }
        writer.writeEndElement();
    }

    // creates the single color child for the given element name; fails if one is already set
    public final NamedObject parseLong(String name) {
        if (color != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Color already is initialized.");
        switch (COLOR_NAMES.indexOf(name)) {
            case 1: {
                color = new NamedObject("scrgbClr", new ColorTransform3());
                break;
            }
            case 2: {
                color = new NamedObject("srgbClr", new ColorModifiers());
                break;
            }
            case 3: {
                color = new NamedObject("hslClr", new HslColor());
                break;
            }
            case 4: {
                color = new NamedObject("sysClr", new SystemColor());
                break;
            }
            case 5: {
                color = new NamedObject("schemeClr", new ColorTransforms2());
                break;
            }
            case 6: {
                color = new NamedObject("prstClr", new ColorTransformList());
                break;
            }
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }
        return color;
    }
}
