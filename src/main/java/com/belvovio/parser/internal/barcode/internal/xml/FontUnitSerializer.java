/*
 * Reads and writes a FontUnit as an XML element holding a family name, a nested size element and a
 * style. Family name and style are read as text and stored through setters. The size child is
 * handed to a UnitSerializer, which reads into, or writes from, the object that getSize() returns.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.FontUnit;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.text.sst.FontStyle2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class FontUnitSerializer extends BaseSerializer {
    private static final StringIndexMap fieldNames = new StringIndexMap(
            "familyname", 
            "size", 
            "style");
    
    private final FontUnit parameters;

    public FontUnitSerializer(FontUnit parameters) {
        this.parameters = parameters;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        FontUnit parameters = this.parameters;
        String elementName = reader.getLocalName();
        skipAttributes(reader, parameters);
        if (reader.isEmptyElement())
            return;
        // node type 1 is a start element, 15 an end element
        while (reader.read() && !reader.isEof() && (reader.getNodeType() != 15 || !StringUtils.equals(reader.getLocalName(), elementName))) {
            if (reader.getNodeType() == 1)
            {
                try
                {
                    switch (fieldNames.indexOf(StringUtils.toLower(reader.getLocalName())))
                    {
                    case 0:
                        // The family name is stored as the raw element text, with no parsing.
                        parameters.setFamilyName(reader.readElementContentAsString());
                        continue;
                    case 1:
                        // No setter is called here: the UnitSerializer reads the Size child into
                        // the object obtained from getSize().
                        new UnitSerializer(parameters.getSize()).readXml(reader);
                        continue;
                    case 2:
                        // The style name is resolved to a numeric value through the FontStyle2
                        // meta type.
                        parameters.setStyle(parseEnumValue(MetaType.getTypeByName(FontStyle2.class.getName()), reader.readElementContentAsString()));
                        continue;
                    default:
                        reader.skip();
                        continue;
                    }
                } catch (XmlException2 _e)
                {
                    // A bad value leaves that font field unchanged, and the reader moves past the
                    // child.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        // Uses the generic element name "Element" when no name is given.
        writeXml(writer, "Element");
    }
    
    @Override
    public void writeXml(XmlWriter writer, String elementName) {
        FontUnit parameters = this.parameters;
        writer.writeStartElement(elementName);
        writer.writeElementString("FamilyName", parameters.getFamilyName());
        // The size is written as its own element named "Size", which lower-cases to "size" at
        // index 1, so readXml hands it back to a UnitSerializer.
        new UnitSerializer(parameters.getSize()).writeXml(writer, "Size");
        writer.writeElementString("Style", enumValueToName(MetaType.getTypeByName(FontStyle2.class.getName()), parameters.getStyle()));
        writer.writeEndElement();
    }

    private void skipAttributes(XmlReader2 reader, FontUnit value)
    {
        while (reader.moveToNextAttribute())
        {
            if ("xmlns".equals(reader.getPrefix()))
                continue;
            switch (fieldNames.indexOf(StringUtils.toLower(reader.getName())))
            {
            default:
                break;
            }
        }
        reader.moveToElement();
    }
}
