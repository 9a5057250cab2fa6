/*
 * Reads an element's embed and show attributes into a boolean and an int code and ignores its
 * content. It writes the element back, emitting each attribute only when it differs from its
 * default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class OleObject2 extends OoxmlHelper {
    private boolean embed;
    private int show;
    /**
     * Code for "all", used both as the value show is reset to and as the value writeTo leaves out.
     */
    public final static int defaultShow = ShowTypes.parseShow("all");
    private static final NameTable attributeNames = new NameTable("embed", "show");

    public OleObject2(XmlReader2 reader) {
        resetFields();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        embed = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 1: {
                        show = ShowTypes.parseShow(value);
                        return true;
                    }
                }
                return false;
            }

        });
        // Only attributes are kept; anything the element contains is passed over.
        skipElement(reader);
    }

    public OleObject2() {
        resetFields();
    }

    private void resetFields() {
        embed = false;
        show = defaultShow;
    }

    /**
     * Writes XML representation of the object to the specified stream.
     *
     * @param prefix      Transitional XML namespace prefix or {@code null} to write without prefix.
     * @param writer      XML writer.
     * @param elementName Transitional element name without prefix.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Only true is written, so the ternary always yields "1", and a parsed false is dropped on
        // output.
        if (embed) {
            writer.writeMappedAttribute("embed", (embed ? "1" : "0"));
        }
        // A show equal to defaultShow is left out, so an element read without show is also written
        // without it.
        if (show != defaultShow) {
            writer.writeMappedAttribute("show", ShowTypes.formatShow(show));
        }
        writer.writeEndElement();
    }

}
