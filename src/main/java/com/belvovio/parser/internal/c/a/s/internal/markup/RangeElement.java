/*
 * Holds a single range child that is either charRg or pRg. The element name is kept with its
 * TimeRange in a NamedObject, so writeTo can write it back under the same name. It is filled from
 * XML by the reader constructor or, for a new element, by one call to parseLong with the wanted
 * name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class RangeElement extends ElementBase {
    private NamedObject range;

    public RangeElement(XmlReader2 reader) {
        final XmlReader2 innerReader = reader;
        readChildren(reader, new ElementHandler() {
            public boolean handle(XmlReader2 reader) {
                // Each matched child replaces range, so if both charRg and pRg appear, only the
                // last one read is kept.
                switch (childNames.indexOf(innerReader.getLocalName())) {
                    case 0:
                        range = new NamedObject("charRg", new TimeRange(innerReader));
                        return true;
                    case 1:
                        range = new NamedObject("pRg", new TimeRange(innerReader));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public RangeElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (range != null) {
            // The stored name is looked up again to pick the case; both names write the TimeRange
            // with the "p" prefix under that same name.
            switch (childNames.indexOf(range.getName())) {
                case 0:
                    ((TimeRange) range.getValue()).writeTo("p", writer, range.getName());
                    break;
                case 1:
                    ((TimeRange) range.getValue()).writeTo("p", writer, range.getName());
                    break;
            }
        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty TimeRange for the given name and returns the wrapper; for example,
     * parseLong("pRg") stores a NamedObject named pRg. It throws if a range already exists or if
     * the name is neither charRg nor pRg.
     */
    public final NamedObject parseLong(String name) {
        if (range != null) {
            throw new Exception("Range already is initialized.");
        } else {
            switch (childNames.indexOf(name)) {
                case 0:
                    range = new NamedObject("charRg", new TimeRange());
                    break;
                case 1:
                    range = new NamedObject("pRg", new TimeRange());
                    break;
                default:
                    throw new Exception(StringHelper.concat(new String[]{"Wrong element: ",
                            name}));
            }

            return range;
        }
    }

    public final NamedObject getRange() {
        return range;
    }

    private static final NameTable childNames = new NameTable(
            "charRg",
            "pRg"
    );
}
