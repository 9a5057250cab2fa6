package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Element with {@code w:customMarkFollows} and {@code w:id} attributes.
 */
public class CustomMark extends ElementBase {
    /**
     Initializes a new instance of the {@link CustomMark} class.
    
     @param reader The reader.
     */
    public CustomMark(XmlReader2 reader) {
        this.reset();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (nameTable.indexOf(localName)) {
                    case 0:
                        // The stored int is 0 when false; writeTo writes the attribute only when
                        // it is nonzero.
                        customMarkFollows = BooleanConverter.parseBoolean(value);
                        return true;
                    case 1:
                        id = XmlConvert.parseInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.skipElement(reader);
    }

    /**
     Initializes a new instance of the {@link CustomMark} class.
     */
    public CustomMark() {
        this.reset();
    }

    private void reset() {
        customMarkFollows = 0;
    }

    private int customMarkFollows;
    private int id;

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (customMarkFollows != 0)
            writer.writeMappedAttribute("w:customMarkFollows", BooleanConverter.formatBoolean(customMarkFollows));

        // w:id is always written; without the attribute it is written as 0.
        writer.writeMappedAttribute("w:id", XmlConvert.toString(id));

        writer.writeEndElement();
    }

    /**
     * These table names equal the emitted attribute names "w:customMarkFollows" and "w:id", the
     * qualified names that readAttributes passes to the handler.
     */
    private static final NameTable nameTable = new NameTable("w:customMarkFollows", "w:id");
}
