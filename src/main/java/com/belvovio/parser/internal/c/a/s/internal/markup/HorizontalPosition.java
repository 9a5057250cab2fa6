/*
 * Reads and writes a horizontal anchor position: a relativeFrom attribute held as an int code,
 * plus an optional posOffset child held as a boxed int. writeTo always writes relativeFrom, and
 * writes posOffset as a wp text element only when one was read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Int32;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public final class HorizontalPosition extends OoxmlHelper {
    /**
     * Code 0 stays in place when the attribute is absent; RelativeFromConverter maps between codes
     * and names in both directions.
     */
    private int relativeFrom = 0;

    private NamedObject positionOffset;

    public HorizontalPosition(final XmlReader2 reader) {
        this();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.getIndex(name)) {
                    case 0:
                        relativeFrom = RelativeFromConverter.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (attributeNames.getIndex(reader.getLocalName())) {
                    case 1:
                        // Steps into the element's content without storing anything from it.
                        reader.read();
                        break;
                    case 2:
                        // This read moves onto the text inside posOffset, which is then parsed as
                        // an int; for example, <wp:posOffset>914400</wp:posOffset> stores 914400.
                        reader.read();
                        positionOffset = new NamedObject("posOffset", Int32.parse(reader.getValue()));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public HorizontalPosition() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("relativeFrom", RelativeFromConverter.format(relativeFrom));

        if (positionOffset != null) {
            // Only the posOffset name (index 2) is written; its value is unboxed back to int and
            // formatted with XmlConvert.
            switch (attributeNames.getIndex(positionOffset.getName())) {
                case 2:
                    writeTextValue("wp", writer, "posOffset", XmlConvert.toString(ObjectCasts.unbox(positionOffset.getValue(), int.class).intValue()), false);
                    break;
            }
        }

        writer.writeEndElement();
    }

    private static final NameTable attributeNames = new NameTable("relativeFrom", "align", "posOffset");
}
