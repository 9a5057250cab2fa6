/*
 * Holds a text value and its xml:space mode. The reading constructor parses the attribute with
 * SpaceMode, then, for a non-empty element, moves onto the content and reads it as a string;
 * writeTo writes the mode when it is not 0, then the content.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class XmlSpace extends OoxmlHelper {
    private int space;
    private String content;

    public XmlSpace(XmlReader2 reader) {
        initFields();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        space = SpaceMode.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // An empty element has no content to read, so content stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        // Moves from the start tag onto its content before readString collects it.
        reader.read();
        this.content = reader.readString();
    }

    public XmlSpace() {
        initFields();
    }

    private void initFields() {
        // 0 is the default mode, which writeTo leaves out.
        this.space = 0;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String ns) {
        writer.writeStartElement(name, ns, null);
        if (space != 0) {
            writer.writeMappedAttribute("xml:space", SpaceMode.format(space));
        }
        writer.writeString(this.content);
        writer.writeEndElement();
    }


    private static final NameTable attributeNames = new NameTable("xml:space");


    public final int getSpace() {
        return this.space;
    }

    public final void setSpace(int value) {
        this.space = value;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String value) {
        this.content = value;
    }
}
