/*
 * Stores the four attributes of a leaf element as plain strings and writes them back. The reading
 * constructor takes the attributes through readAttributes and then skips the rest of the element,
 * so any child content is dropped. writeTo always writes channel, name and value, and writes units
 * only when it is non-null. Setters let callers build the element by hand after the no-argument
 * constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChannelElement extends ElementBase {
    private String channel;
    private String name;
    private String value;
    private String units;

    public ChannelElement(XmlReader2 reader) {
        // The handler's parameter named value hides the field of the same name, which is why every
        // case assigns through ChannelElement.this.
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                // The index follows the order of the attributes table: 0 channel, 1 name, 2 value,
                // 3 units. Any other attribute returns false.
                switch (attributes.indexOf(localName)) {
                    case 0:
                        ChannelElement.this.channel = value;
                        return true;
                    case 1:
                        ChannelElement.this.name = value;
                        return true;
                    case 2:
                        ChannelElement.this.value = value;
                        return true;
                    case 3:
                        ChannelElement.this.units = value;
                        return true;
                }
                return false;
            }
        });
        // Runs after the attributes are read, so it moves the reader past this element and its
        // content.
        skipElement(reader);
    }

    public ChannelElement() {
    }

    private static final NameTable attributes = new NameTable("channel", "name", "value", "units");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("channel", this.channel);
        writer.writeMappedAttribute("name", this.name);
        writer.writeMappedAttribute("value", this.value);
        // Units is the only optional attribute here; the other three are passed to the writer even
        // when they are null.
        if (this.units != null) {
            writer.writeMappedAttribute("units", this.units);
        }
        writer.writeEndElement();
    }

    public final String getChannel() {
        return channel;
    }

    public final void setChannel(String value) {
        channel = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getUnits() {
        return units;
    }

    public final void setUnits(String value) {
        units = value;
    }
}
