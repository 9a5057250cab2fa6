/*
 * Holds one colour choice out of six alternatives, read from whichever recognised child element
 * appears and written back under the same element name. The choice is stored as a NamedObject that
 * pairs the child's local name with its parsed object. writeElement maps that name back through
 * the same name table to pick the matching type. createColor fills an empty instance for writing,
 * and getColor exposes the stored pair.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

// Group: EG_ColorChoice
public class ColorChoice9 extends OoxmlHelper
{

    /**
     * Null until a child is read or createColor is called; only one choice is kept at a time.
     */
    private NamedObject color;

    private static final NameTable childNames = new NameTable(
        "scrgbClr",
        "srgbClr",
        "hslClr",
        "sysClr",
        "schemeClr",
        "prstClr");

    public ColorChoice9(final XmlReader2 reader)
    {
        readChildren(reader, new OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 element)
            {
                // Each recognised child overwrites color, so if several appear the last one wins;
                // unrecognised names return false.
                switch (childNames.indexOf(reader.getLocalName()))
                {
                    case 0: { color = new NamedObject("scrgbClr", new ColorTransform3(reader)); break; }
                    case 1: { color = new NamedObject("srgbClr", new ColorModifiers(reader)); break; }
                    case 2: { color = new NamedObject("hslClr", new HslColor(reader)); break; }
                    case 3: { color = new NamedObject("sysClr", new SystemColor(reader)); break; }
                    case 4: { color = new NamedObject("schemeClr", new ColorTransforms2(reader)); break; }
                    case 5: { color = new NamedObject("prstClr", new ColorTransformList(reader)); break; }
                    default: return false;
                }
                return true;
            }                    
        });
    }

    public ColorChoice9()
    {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.startElement(prefix, localName, null);

        // With no color set, an empty element is written; a set color is always written with the a
        // prefix, whatever prefix this element was given.
        if (color != null)
        {
            // The stored name always comes from this same table, so the index matches the cast;
            // for example a stored hslClr gives index 2 and an HslColor.
            switch (childNames.indexOf(color.getName()))
            {
                case 0: { ((ColorTransform3)color.getValue()).writeElement("a", writer, color.getName()); break; }
                case 1: { ((ColorModifiers)color.getValue()).writeElement("a", writer, color.getName()); break; }
                case 2: { ((HslColor)color.getValue()).writeElement("a", writer, color.getName()); break; }
                case 3: { ((SystemColor)color.getValue()).writeElement("a", writer, color.getName()); break; }
                case 4: { ((ColorTransforms2)color.getValue()).writeElement("a", writer, color.getName()); break; }
                case 5: { ((ColorTransformList)color.getValue()).writeElement("a", writer, color.getName()); break; }
            }
        }

        writer.endElement();
    }

    public final NamedObject createColor(String value)
    {
        // An existing choice is never replaced, so changing the colour type needs a fresh
        // instance.
        if (color != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Color already is initialized.");
        }

        // The name selects an empty object of the matching type, e.g. sysClr gives index 3 and a
        // new SystemColor; any name outside the table throws.
        switch (childNames.indexOf(value))
        {
            case 0: { color = new NamedObject("scrgbClr", new ColorTransform3()); break; }
            case 1: { color = new NamedObject("srgbClr", new ColorModifiers()); break; }
            case 2: { color = new NamedObject("hslClr", new HslColor()); break; }
            case 3: { color = new NamedObject("sysClr", new SystemColor()); break; }
            case 4: { color = new NamedObject("schemeClr", new ColorTransforms2()); break; }
            case 5: { color = new NamedObject("prstClr", new ColorTransformList()); break; }
            default: throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[] { "Wrong element: ", value }));
        }

        return color;
    }

    public final NamedObject getColor()
    {
        return this.color;
    }
}
