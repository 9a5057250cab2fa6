/*
 * Reads and writes a single optional quartileMethod attribute, converting between its text and an
 * int code with QuartileMethodConverter. The code 0 stands for "absent".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class QuartileMethodElement extends ElementBase {
    /**
     * Value of the "quartileMethod" attribute; 0 means it is not written.
     */
    private int quartileMethod;

    public QuartileMethodElement(XmlReader2 reader) {
        // Resetting to 0 first means that an element without the attribute later writes no
        // attribute at all.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (childNames.indexOf(localName)) {
                    case 0:
                        quartileMethod = QuartileMethodConverter.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public QuartileMethodElement() {
        initDefaults();
    }
    private void initDefaults() {
        this.quartileMethod = 0;
    }

    @Override
    public void writeTo(String namespaceURI, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(namespaceURI, localName, null);
        // Only nonzero codes are written. Any text that QuartileMethodConverter.parse maps to 0 is
        // therefore dropped on output, and rereading that output gives 0 again.
        if (quartileMethod != 0) {
            writer.writeMappedAttribute("quartileMethod", QuartileMethodConverter.format(quartileMethod));
        }
        writer.writeEndElement();
    }

    public final int getQuartileMethod() {
        return quartileMethod;
    }

    /**
     * Setting 0 suppresses the attribute on the next writeTo.
     */
    public final void setQuartileMethod(int value) {
        quartileMethod = value;
    }

    private static final /* internal */ NameTable childNames = new NameTable(new String[]{"quartileMethod"});
}
