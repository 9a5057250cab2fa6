/*
 * Holds at most one color child, either an rgb or an hsl element, wrapped in a NamedObject that
 * records its element name. The reading constructor fills it from XML, parseLong creates an empty
 * one by name for building in code, and writeElement writes the child inside this element under
 * the "p" namespace. writeElement picks its cast from the stored name, so that name must stay one
 * of the keys in transformKeys.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ColorTransform2 extends ElementBase {
    private NamedObject transform;

    public ColorTransform2(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (transformKeys.indexOf(reader.getLocalName())) {
                    case 0: {
                        // Each recognised child replaces the one before it, so only the last rgb
                        // or hsl child is kept.
                        transform = new NamedObject("rgb", new RgbColor(reader));
                        break;
                    }
                    case 1: {
                        transform = new NamedObject("hsl", new HslColorElement(reader));
                        break;
                    }
                    default:
                        // Any other child name is reported as unhandled by returning false.
                        return false;
                }

                return true;
            }
        });
    }

    public ColorTransform2() {
    }

    @Override
    public void writeElement(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        if (transform != null) {
            switch (transformKeys.indexOf(transform.getName())) {
                case 0: {
                    ((RgbColor) transform.getValue()).writeElement("p", writer, transform.getName());
                    break;
                }
                case 1: {
                    ((HslColorElement) transform.getValue()).writeElement("p", writer, transform.getName());
                    break;
                }
            }
        }

        writer.writeEndElement();
    }

    public final NamedObject parseLong(String elementName) {
        // Keeps the one-transform rule: calling parseLong after a child was read, or after an
        // earlier parseLong, throws instead of overwriting.
        if (transform != null)
            throw new Exception("ColorTransform already is initialized.");

        switch (transformKeys.indexOf(elementName)) {
            case 0: {
                transform = new NamedObject("rgb", new RgbColor());
                break;
            }
            case 1: {
                transform = new NamedObject("hsl", new HslColorElement());
                break;
            }
            default: {
                // Only "rgb" and "hsl" are accepted; e.g. "lum" throws with the message "Wrong
                // element: lum".
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
            }
        }

        return transform;
    }

    public final NamedObject getTransform() {
        return transform;
    }


    private static final NameTable transformKeys = new NameTable("rgb", "hsl");
}
