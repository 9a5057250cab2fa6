/*
 * Models a DrawingML color choice: an element holding at most one child from six color forms. The
 * reader constructor picks the class to build from the child's local name and stores it, together
 * with that name, in a NamedObject. writeElement uses the stored name to cast the value back to
 * its class and write it under the a prefix. createColor builds an empty color of one of the same
 * forms, once per instance. The index in attrNames ties each name to its class in all three
 * switches, so the names and cases must stay in step.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Color choice.
*/
public class ColorChoice extends OoxmlHelper {
    /**
     * Null until a color child is read or createColor runs; the name stored with it picks both the
     * class and the element name on write.
     */
    private NamedObject color;
    /**
     * The position of each name is the case number used in every switch, so reordering this list
     * changes which class a name maps to.
     */
    private static final NameTable attrNames = new NameTable(new String[] { "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr",
            "prstClr" });

    /**
     Initializes a new instance of the <see, cref="T:ColorChoice" />, class.
    
     @param reader The reader.
    */
    public ColorChoice(final XmlReader2 reader) {
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Each matched child overwrites color, so only the latest one read is kept.
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 0:
                    {
                        ///
                        /// RGB color model - Percentage Variant.
                        ///
                        ColorChoice.this.color = new NamedObject("scrgbClr", new ColorTransform3(reader));
                    }
                    break;
                    case 1:
                    {
                        ///
                        /// RGB color model - Hexadecimal Variant.
                        ///
                        ColorChoice.this.color = new NamedObject("srgbClr", new ColorModifiers(reader));
                    }
                    break;
                    case 2:
                    {
                        ///
                        /// Hue, Saturation, Luminance color model.
                        ///
                        ColorChoice.this.color = new NamedObject("hslClr", new HslColor(reader));
                    }
                    break;
                    case 3:
                    {
                        ///
                        /// System Color.
                        ///
                        ColorChoice.this.color = new NamedObject("sysClr", new SystemColor(reader));
                    }
                    break;
                    case 4:
                    {
                        ///
                        /// Color as defined in a color scheme.
                        ///
                        ColorChoice.this.color = new NamedObject("schemeClr", new ColorTransforms2(reader));
                    }
                    break;
                    case 5:
                    {
                        ///
                        /// Standard palette color.
                        ///
                        ColorChoice.this.color = new NamedObject("prstClr", new ColorTransformList(reader));
                    }
                    break;
                    default:
                    {
                        // Returning false reports a child that is none of the six forms as not
                        // handled here.
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     Initializes a new instance of the <see, cref="T:ColorChoice" />, class.
    */
    public ColorChoice() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        // When the DrawingML namespace is not bound to the prefix a, its URI is passed to the
        // start element; when it is, null is passed and the existing binding is relied on.
        if (!"a".equals(writer.getPrefixForUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        else {
            writer.writeStartElement(prefix, localName, null);
        }
        // A choice with no color is written as an empty element.
        if (this.color != null) {
            // Stored names always come from attrNames, because both the reader constructor and
            // createColor create only matching entries.
            switch (attrNames.indexOf(this.color.getName())) {
                // Each cast must match the class built for the same index in the constructor and
                // in createColor, or the cast throws.
                case 0:
                {
                    ((ColorTransform3) this.color.getValue()).writeElement("a", writer, this.color.getName());
                }
                break;
                case 1:
                {
                    ((ColorModifiers) this.color.getValue()).writeElement("a", writer, this.color.getName());
                }
                break;
                case 2:
                {
                    ((HslColor) this.color.getValue()).writeElement("a", writer, this.color.getName());
                }
                break;
                case 3:
                {
                    ((SystemColor) this.color.getValue()).writeElement("a", writer, this.color.getName());
                }
                break;
                case 4:
                {
                    ((ColorTransforms2) this.color.getValue()).writeElement("a", writer, this.color.getName());
                }
                break;
                case 5:
                {
                    ((ColorTransformList) this.color.getValue()).writeElement("a", writer, this.color.getName());
                }
                break;
            }
        }
        writer.writeEndElement();
    }

    /**
     Sets a new color.
    
     @param elementName Name of the color.
     @return Color object.
    */
    public final NamedObject createColor(String elementName) {
        // Only one color may be set; a second call throws even for the same name.
        if (this.color != null) {
            throw new Exception("Color already is initialized.");
        }
        // For example "hslClr" is index 2 and yields an empty HslColor.
        switch (attrNames.indexOf(elementName)) {
            case 0:
            {
                ///
                /// RGB color model - Percentage Variant.
                ///
                this.color = new NamedObject("scrgbClr", new ColorTransform3());
            }
            break;
            case 1:
            {
                ///
                /// RGB color model - Hexadecimal Variant.
                ///
                this.color = new NamedObject("srgbClr", new ColorModifiers());
            }
            break;
            case 2:
            {
                ///
                /// Hue, Saturation, Luminance color model.
                ///
                this.color = new NamedObject("hslClr", new HslColor());
            }
            break;
            case 3:
            {
                ///
                /// System Color.
                ///
                this.color = new NamedObject("sysClr", new SystemColor());
            }
            break;
            case 4:
            {
                ///
                /// Color as defined in a color scheme.
                ///
                this.color = new NamedObject("schemeClr", new ColorTransforms2());
            }
            break;
            case 5:
            {
                ///
                /// Standard palette color.
                ///
                this.color = new NamedObject("prstClr", new ColorTransformList());
            }
            break;
            default:
            {
                // An unknown name throws with that name in the message and leaves color null.
                throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", elementName }));
            }
        }
        // The NamedObject is returned so the caller can fill in the value of the new color.
        return this.color;
    }

    /**
     * Null when no color has been read or created.
     */
    public final NamedObject getColor() {
        return this.color;
    }

}
