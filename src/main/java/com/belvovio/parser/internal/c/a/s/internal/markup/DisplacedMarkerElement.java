/*
 * Reads and writes a marker element that carries an id and an optional displaced-by-custom-XML
 * setting in w:-prefixed attributes. The reading constructor parses both attributes and skips the
 * element body. writeTo always writes the id, and writes the displacement only when it is not 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DisplacedMarkerElement extends ElementBase {
    private int displacedByCustomXml;
    /**
     * initDefaults gives it no value, so it stays 0 when the id attribute is absent, and 0 is then
     * written.
     */
    private int id;

    private static final NameTable ATTRIBUTES = new NameTable(
            "w_DisplacedByCustomXml",
            "w_Id");

    public DisplacedMarkerElement(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (ATTRIBUTES.indexOf(attrName)) {
                    case 0://w_DisplacedByCustomXml
                        // DisplacedByCustomXmlFormat turns the text into an int code, and the same
                        // class formats that code back on write.
                        displacedByCustomXml = DisplacedByCustomXmlFormat.parse(attrValue);
                        return true;
                    case 1://w_Id
                        id = XmlConvert.parseInt(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public DisplacedMarkerElement() {
        initDefaults();
    }

    private void initDefaults() {
        // 0 is the "not displaced" code and keeps the attribute out of the output.
        displacedByCustomXml = 0;
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(tag, elementName, null);
        if (displacedByCustomXml != 0)// 0
            writer.writeMappedAttribute("w:displacedByCustomXml", DisplacedByCustomXmlFormat.format(displacedByCustomXml));
        writer.writeMappedAttribute("w:id", XmlConvert.toString(id));
        writer.writeEndElement();
    }
}
