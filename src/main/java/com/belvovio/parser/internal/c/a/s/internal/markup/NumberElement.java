/*
 * Holds one floating-point value read from the "val" attribute and writes it back as that single
 * attribute. The rest of the element's content is skipped after reading.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.ported.office.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.ported.office.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NumberElement extends ElementBase {
    private double value;

    private static final NameTable NAMES = new NameTable(
            "val");

    public NumberElement(final XmlReader2 reader) {
        init();

        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0:
                        // The qualified this is needed because the handler's parameter named value
                        // hides the field.
                        NumberElement.this.value = ElementBase.parseDouble(value);
                        return true;
                }
                return false;
            }
        });

        skipElement(reader);
    }

    public NumberElement() {
        init();
    }

    private void init() {
        // NaN marks a value never read or set; write still emits it through XmlConvert.toXmlString
        // rather than leaving val out.
        value = Double.NaN;
    }

    @Override
    public void write(String xmlNamespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(xmlNamespace, elementName, null);

        writer.writeMappedAttribute("val", XmlConvert.toXmlString(value));

        writer.writeEndElement();
    }

}
