/*
 * Models a gradient stop: a position read from the "pos" attribute and at most one color child
 * chosen among six element names, each parsed into its own type and wrapped in a NamedObject that
 * keeps the element name. writeXml dispatches on that stored name to cast the value back and write
 * it under the "a" prefix, and picks the position format from the writer's useTransitional flag.
 * setColor lets code build a stop without a reader, but only while no color is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GradientStop2 extends OoxmlHelper {
    // pos
    // scrgbClr
    // srgbClr
    // hslClr
    // sysClr
    // schemeClr
    // prstClr

    private float position;
    /**
     * The NamedObject's name is the element name and decides which cast writeXml applies; the
     * reader and setColor always store matching name and type pairs.
     */
    private NamedObject color;

    /**
     * Index 0 is the only attribute; indexes 1 to 6 are the color element names, shared by
     * reading, writing and setColor.
     */
    private static final NameTable names = new NameTable("pos", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");

    public GradientStop2(XmlReader2 reader) {
        resetDefaults();

        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {

                switch (names.indexOf(name)) {
                    case 0:
                        // A trailing % means a percentage parsed as a double, so "50%" gives 50.0;
                        // otherwise the integer is divided by 1000, so "50000" also gives 50.0. An
                        // empty value makes charAt throw StringIndexOutOfBoundsException.
                        position = (float) (value.charAt(value.length() - 1) == '%' ? XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : (XmlConvert.parseInt(value) / 1000.0f));
                        return true;
                }

                return false;
            }
        });

        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {

                // Each recognized child replaces any earlier one, so only the last color element
                // survives.
                switch (names.indexOf(reader.getLocalName())) {
                    case 1:
                        color = new NamedObject("scrgbClr", new ColorTransform3(reader));
                        break;
                    case 2:
                        color = new NamedObject("srgbClr", new ColorModifiers(reader));
                        break;
                    case 3:
                        color = new NamedObject("hslClr", new HslColor(reader));
                        break;
                    case 4:
                        color = new NamedObject("sysClr", new SystemColor(reader));
                        break;
                    case 5:
                        color = new NamedObject("schemeClr", new ColorTransforms2(reader));
                        break;
                    case 6:
                        color = new NamedObject("prstClr", new ColorTransformList(reader));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public GradientStop2() {
        resetDefaults();
    }

    private void resetDefaults() {
        // NaN marks a position that was never read or set.
        position = Float.NaN;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Transitional output writes the stored value followed by "%"; the other branch scales by
        // 1000 and rounds, so 50.0 becomes 50000.
        if (writer.useTransitional) {
            writer.writeMappedAttribute("pos", StringHelper.concat(new String[]{XmlConvert.formatSingle(position), "%"}));
        } else {
            writer.writeMappedAttribute("pos", XmlConvert.formatInt32(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(position * 1000.0f)), 14)));
        }

        if (color != null) {
            // A name outside indexes 1 to 6 matches no case and writes nothing for the color.
            switch (names.indexOf(color.getName())) {
                case 1:
                    ((ColorTransform3) color.getValue()).writeXml("a", writer, color.getName());
                    break;
                case 2:
                    ((ColorModifiers) color.getValue()).writeXml("a", writer, color.getName());
                    break;
                case 3:
                    ((HslColor) color.getValue()).writeXml("a", writer, color.getName());
                    break;
                case 4:
                    ((SystemColor) color.getValue()).writeXml("a", writer, color.getName());
                    break;
                case 5:
                    ((ColorTransforms2) color.getValue()).writeXml("a", writer, color.getName());
                    break;
                case 6:
                    ((ColorTransformList) color.getValue()).writeXml("a", writer, color.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    public final NamedObject setColor(String childName) {
        if (color != null) {
            // Throws whether the existing color came from the reader or from an earlier setColor
            // call.
            throw new Exception("Color already is initialized.");
        }

        switch (names.indexOf(childName)) {
            case 1:
                color = new NamedObject("scrgbClr", new ColorTransform3());
                break;
            case 2:
                color = new NamedObject("srgbClr", new ColorModifiers());
                break;
            case 3:
                color = new NamedObject("hslClr", new HslColor());
                break;
            case 4:
                color = new NamedObject("sysClr", new SystemColor());
                break;
            case 5:
                color = new NamedObject("schemeClr", new ColorTransforms2());
                break;
            case 6:
                color = new NamedObject("prstClr", new ColorTransformList());
                break;
            default:
                // "pos" maps to index 0 and also lands here, since only color names are accepted.
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", childName}));
        }
        // The returned NamedObject holds a fresh, reader-less instance for the caller to fill in.
        return color;
    }

    public final float getPosition() {
        return position;
    }

    public final void setPosition(float position) {
        this.position = position;
    }

    public final NamedObject getColor() {
        return color;
    }

}
