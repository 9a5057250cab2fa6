/*
 * Holds at most one color child for a color-choice element, picked from six kinds: scrgbClr,
 * srgbClr, hslClr, sysClr, schemeClr and prstClr. The reader constructor walks the child elements,
 * builds the color object for each known name, and pairs it with that name in a NamedObject.
 * createColor does the same for code that builds the markup from an empty object. writeElement
 * later uses the stored name to choose both the cast and the inner element name, so the name
 * paired with an object and that object's type must follow the same table order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.thirdparty.office.presentation.dotnet.System.StringHelper;
import com.belvovio.parser.internal.thirdparty.office.presentation.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.thirdparty.office.presentation.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

//Choice element.
public class ColorChoice8 extends OoxmlHelper
{
    /**
     * The single chosen color, whose name is one of the six table entries and decides both the
     * object's type and the inner element written; null until a color child is read or createColor
     * runs.
     */
    private NamedObject colorChoice;

    // scrgbClr
    // srgbClr
    // hslClr
    // sysClr
    // schemeClr
    // prstClr
    private static final NameTable ATTRIBUTES = new NameTable("scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");

    /**
     * Each known child replaces any earlier one, so with two color children the last one wins;
     * unknown children make the handler return false and are left to readChildren.
     */
    public ColorChoice8(final XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
                {
                    @Override
                    public boolean handle(XmlReader2 childReader)
                    {
                        // The index follows the table order; for example, srgbClr gives 1, which
                        // builds a ColorModifiers, and prstClr gives 5, which builds a
                        // ColorTransformList.
                        switch (ATTRIBUTES.indexOf(reader.getLocalName()))
                        {
                            case 0:
                            {
                                colorChoice = new NamedObject("scrgbClr", new ColorTransform3(reader));
                                break;
                            }
                            case 1:
                            {
                                colorChoice = new NamedObject("srgbClr", new ColorModifiers(reader));
                                break;
                            }
                            case 2:
                            {
                                colorChoice = new NamedObject("hslClr", new HslColor(reader));
                                break;
                            }
                            case 3:
                            {
                                colorChoice = new NamedObject("sysClr", new SystemColor(reader));
                                break;
                            }
                            case 4:
                            {
                                colorChoice = new NamedObject("schemeClr", new ColorTransforms2(reader));
                                break;
                            }
                            case 5:
                            {
                                colorChoice = new NamedObject("prstClr", new ColorTransformList(reader));
                                break;
                            }
                            default:
                            {
                                return false;
                            }
                        }
                        return true;
                    }
                }
        );
    }

    /**
     * Leaves colorChoice null, so writeElement emits only an empty wrapper element until
     * createColor is called.
     */
    public ColorChoice8()
    {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        // The wrapper takes the caller's prefix and local name, while the color inside always uses
        // prefix a and the name stored with it.
        writer.writeStartElement(prefix, localName, null);

        if (colorChoice != null)
        {
            // The stored name maps back to the same index used when the pair was created, so each
            // cast matches the type that was built for that name.
            switch (ATTRIBUTES.indexOf(colorChoice.getName()))
            {
                case 0:
                {
                    ((ColorTransform3) colorChoice.getValue()).writeElement("a", writer, colorChoice.getName());
                    break;
                }
                case 1:
                {
                    ((ColorModifiers) colorChoice.getValue()).writeElement("a", writer, colorChoice.getName());
                    break;
                }
                case 2:
                {
                    ((HslColor) colorChoice.getValue()).writeElement("a", writer, colorChoice.getName());
                    break;
                }
                case 3:
                {
                    ((SystemColor) colorChoice.getValue()).writeElement("a", writer, colorChoice.getName());
                    break;
                }
                case 4:
                {
                    ((ColorTransforms2) colorChoice.getValue()).writeElement("a", writer, colorChoice.getName());
                    break;
                }
                case 5:
                {
                    ((ColorTransformList) colorChoice.getValue()).writeElement("a", writer, colorChoice.getName());
                    break;
                }
            }
        }

        writer.writeEndElement();
    }

    /**
     * Appends color by name of the element.
     */
    public final NamedObject createColor(String name)
    {
        // Only one color may be set, so a second call, or a call after a color child was read,
        // throws.
        if (colorChoice != null)
        {
            throw new Exception("Color already is initialized.");
        }

        // A name outside the table throws with that name in the message; a successful call returns
        // the new pair so the caller can fill in the fresh color object.
        switch (ATTRIBUTES.indexOf(name))
        {
            case 0:
            {
                colorChoice = new NamedObject("scrgbClr", new ColorTransform3());
                break;
            }
            case 1:
            {
                colorChoice = new NamedObject("srgbClr", new ColorModifiers());
                break;
            }
            case 2:
            {
                colorChoice = new NamedObject("hslClr", new HslColor());
                break;
            }
            case 3:
            {
                colorChoice = new NamedObject("sysClr", new SystemColor());
                break;
            }
            case 4:
            {
                colorChoice = new NamedObject("schemeClr", new ColorTransforms2());
                break;
            }
            case 5:
            {
                colorChoice = new NamedObject("prstClr", new ColorTransformList());
                break;
            }
            default:
            {
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
            }
        }
        return colorChoice;
    }

    /**
     * Specifies the choice of colors.
     */
    public final NamedObject getColorChoice()
    {
        // Null when no color has been read or created.
        return colorChoice;
    }
}
