/*
 * Holds at most one colour child element, keeping both its element name and the parsed object in a
 * NamedObject. Reading walks the children and maps each known local name through colorNames to a
 * parser class; writing uses the stored name to pick the cast and writes the child with the "a"
 * prefix inside the wrapper element. createColor fills an empty instance and can succeed only
 * once.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ColorChoice3 extends OoxmlHelper {
    /**
     * Null until a known child is read or createColor runs; the stored name must be one of the
     * colorNames entries, since writeTo dispatches on it.
     */
    private NamedObject color;

    public ColorChoice3(XmlReader2 reader) {
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Each recognised child overwrites color, so when several colour children appear
                // only the last one is kept.
                switch (colorNames.indexOf(reader.getLocalName())) {
                    case 0:
                        color = new NamedObject("scrgbClr", new ColorTransform3(reader));
                        return true;
                    case 1:
                        color = new NamedObject("srgbClr", new ColorModifiers(reader));
                        return true;
                    case 2:
                        color = new NamedObject("hslClr", new HslColor(reader));
                        return true;
                    case 3:
                        color = new NamedObject("sysClr", new SystemColor(reader));
                        return true;
                    case 4:
                        color = new NamedObject("schemeClr", new ColorTransforms2(reader));
                        return true;
                    case 5:
                        color = new NamedObject("prstClr", new ColorTransformList(reader));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ColorChoice3() {
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String ns) {
        writer.writeStartElement(name, ns, null);
        if (color != null) {
            // The case order must match colorNames: for example a stored name "hslClr" gives index
            // 2 and the value is cast to HslColor. A name outside the table matches no case and
            // nothing is written for it.
            switch (colorNames.indexOf(color.getName())) {
                case 0:
                    ((ColorTransform3) color.getValue()).writeProperties("a", writer, color.getName());
                    break;
                case 1:
                    ((ColorModifiers) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 2:
                    ((HslColor) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 3:
                    ((SystemColor) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 4:
                    ((ColorTransforms2) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 5:
                    ((ColorTransformList) color.getValue()).writeTo("a", writer, color.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }


    /**
     * The position of each name is the case number used by the constructor, writeTo and
     * createColor, so reordering the table changes all three switches.
     */
    private static final NameTable colorNames = new NameTable("scrgbClr",
            "srgbClr",
            "hslClr",
            "sysClr",
            "schemeClr",
            "prstClr");


    public final NamedObject getColor() {
        return this.color;
    }

    public final NamedObject createColor(String name) {
        // A colour that was read or created earlier is not replaced; the caller gets an exception
        // instead.
        if (this.color != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Color already is initialized.");
        }
        switch (colorNames.indexOf(name)) {
            case 0:
                this.color = new NamedObject("scrgbClr", new ColorTransform3());
                break;
            case 1:
                this.color = new NamedObject("srgbClr", new ColorModifiers());
                break;
            case 2:
                this.color = new NamedObject("hslClr", new HslColor());
                break;
            case 3:
                this.color = new NamedObject("sysClr", new SystemColor());
                break;
            case 4:
                this.color = new NamedObject("schemeClr", new ColorTransforms2());
                break;
            case 5:
                this.color = new NamedObject("prstClr", new ColorTransformList());
                break;
            default:
                // An unknown name, such as "foo", leaves color null and throws with the message
                // "Wrong element: foo".
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }
        return this.color;
    }
}
