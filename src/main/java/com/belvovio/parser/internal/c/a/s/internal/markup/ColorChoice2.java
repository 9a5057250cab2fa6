/*
 * Reads and writes a color element made of an idx byte, an optional mods string, at most one color
 * choice out of six kinds, and an optional styleClr child. The reading constructor collects the
 * attributes first and then the child elements, and writeTo emits them again in the same order.
 * One name table is shared by the attribute parser, the child parser and the writer. Its positions
 * decide which branch each name takes, so the name stored beside a color value picks both its cast
 * and its element name on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ColorChoice2 extends com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
{
    /**
     * Parsed by ByteValues from the idx attribute and written back on every writeTo, so an element
     * read without idx still gets idx written with the field's default of 0.
     */
    private byte index;
    private String modifiers;
    /**
     * Pairs the child element name with its parsed object so that writeTo can recover the concrete
     * type and the element name from one field.
     */
    private NamedObject colorValue;
    private ColorTransform styleClr;
    /**
     * Positions 0–1 are attributes, 2–7 are the color choices and 8 is styleClr; the constructor
     * and writeTo switch on these positions, so inserting a name shifts every case after it.
     */
    private static final NameTable names = new NameTable("idx", "mods", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr", "styleClr");


    public ColorChoice2(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
                       {
                           @Override
                           public boolean handle(String name, String value)
                           {
                               switch (names.indexOf(name))
                               {
                                   case 0:
                                       ColorChoice2.this.index = ByteValues.parse(value);
                                       return true;

                                   case 1:
                                       ColorChoice2.this.modifiers = value;
                                       return true;

                               }
                               return false;
                           }
                       }
        );
        readChildren(reader, new ElementHandler()
                     {
                         @Override
                         public boolean handle(XmlReader2 element)
                         {
                             // Each color child overwrites colorValue, so if several appear only
                             // the last is kept; styleClr is held in its own field and can sit
                             // alongside any color choice.
                             switch (names.indexOf(reader.getLocalName()))
                             {
                                 case 2:
                                     ColorChoice2.this.colorValue = (new NamedObject("scrgbClr", new ColorTransform3(reader)));
                                     break;

                                 case 3:
                                     ColorChoice2.this.colorValue = (new NamedObject("srgbClr", new ColorModifiers(reader)));
                                     break;

                                 case 4:
                                     ColorChoice2.this.colorValue = (new NamedObject("hslClr", new HslColor(reader)));
                                     break;

                                 case 5:
                                     ColorChoice2.this.colorValue = (new NamedObject("sysClr", new SystemColor(reader)));
                                     break;

                                 case 6:
                                     ColorChoice2.this.colorValue = (new NamedObject("schemeClr", new ColorTransforms2(reader)));
                                     break;

                                 case 7:
                                     ColorChoice2.this.colorValue = (new NamedObject("prstClr", new ColorTransformList(reader)));
                                     break;

                                 case 8:
                                     ColorChoice2.this.styleClr = new ColorTransform(reader);
                                     break;

                                 // Returning false hands unrecognized children back to
                                 // readChildren instead of storing them.
                                 default:
                                     return false;
                             }

                             return true;
                         }
                     }
        );
    }

    public ColorChoice2()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);
        // idx has no default check, unlike mods and the two children, which are written only when
        // non-null.
        writer.writeMappedAttribute("idx", ByteValues.format(index));
        if (modifiers != null)
        {
            writer.writeMappedAttribute("mods", modifiers);
        }

        if (colorValue != null)
        {
            // colorValue names come only from the constructor cases, so the index here falls in
            // 2–7 and the matching cast is the type that was created for that name.
            switch (names.indexOf(colorValue.getName()))
            {
                case 2:
                    ((ColorTransform3) colorValue.getValue()).writeProperties("a", writer, colorValue.getName());

                    break;

                case 3:
                    ((ColorModifiers) colorValue.getValue()).writeTo("a", writer, colorValue.getName());

                    break;

                case 4:
                    ((HslColor) colorValue.getValue()).writeTo("a", writer, colorValue.getName());

                    break;

                case 5:
                    ((SystemColor) colorValue.getValue()).writeTo("a", writer, colorValue.getName());

                    break;

                case 6:
                    ((ColorTransforms2) colorValue.getValue()).writeTo("a", writer, colorValue.getName());

                    break;

                case 7:
                    ((ColorTransformList) colorValue.getValue()).writeTo("a", writer, colorValue.getName());

                    break;

            }

        }

        if (styleClr != null)
        {
            // The style color is written under the cs prefix, while the color choice above always
            // uses the a prefix whatever prefix this element was given.
            styleClr.writeContent("cs", writer, "styleClr");
        }


        writer.writeEndElement();
    }

    public final byte getIndex()
    {
        return index;
    }

    public final NamedObject getColorValue()
    {
        return colorValue;
    }

    public final ColorTransform getStyleClr()
    {
        return styleClr;
    }
}
