/*
 * Serializes GS1CompositeBarParameters as an XML element with two children: the barcode type of
 * the linear component and the type of the two-dimensional component. The linear type travels as a
 * type name, parsed with BaseEncodeType.parse on read and produced by getTypeName on write. The 2D
 * type is a Java enum read with valueOf. Values are stored directly into the wrapped object
 * through its setters.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GS1CompositeBarParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.TwoDComponentType;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class GS1CompositeBarParametersSerializer extends BaseSerializer {
    private static final StringIndexMap fieldNames = new StringIndexMap(
            "linearcomponenttype", 
            "twodcomponenttype");
    
    private final GS1CompositeBarParameters parameters;

    public GS1CompositeBarParametersSerializer(GS1CompositeBarParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        GS1CompositeBarParameters parameters = this.parameters;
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
                    // Only "linearcomponenttype" (0) and "twodcomponenttype" (1) set fields; every
                    // other child goes to default.
                    switch (fieldNames.indexOf(StringUtils.toLower(reader.getLocalName())))
                    {
                    case 0:
                        // If BaseEncodeType.parse returns null, the field is set to CODE_128
                        // rather than left unchanged.
                        parameters.setLinearComponentType(parseEncodeType(reader.readElementContentAsString()));
                        continue;
                    case 1:
                        // Needs the exact constant name; writeXml writes it with enumToString.
                        parameters.setTwoDComponentType(TwoDComponentType.valueOf(reader.readElementContentAsString()));
                        continue;
                    default:
                        reader.skip();
                        continue;
                    }
                } catch (XmlException2 _e)
                {
                    // A read error leaves the field as it was and skips to the end of that child.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        // Delegates with a fixed qualified default element name.
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.AustralianPostParameters");
    }
    
    @Override
    public void writeXml(XmlWriter writer, String elementName) {
        GS1CompositeBarParameters parameters = this.parameters;
        writer.writeStartElement(elementName);
        // The type name written here is what parseEncodeType passes to BaseEncodeType.parse on the
        // next read.
        writer.writeElementString("LinearComponentType", typeName(parameters.getLinearComponentType()));
        writer.writeElementString("TwoDComponentType", enumToString(parameters.getTwoDComponentType()));
        writer.writeEndElement();
    }
    
    private void skipAttributes(XmlReader2 reader, GS1CompositeBarParameters value)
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
        // Puts the reader back on the element after the attribute pass.
        reader.moveToElement();
    }
    
    // unknown type names fall back to CODE_128
    private static BaseEncodeType parseEncodeType(String value)
    {
        BaseEncodeType e = BaseEncodeType.parse(value);
        return e == null ? EncodeTypes.CODE_128 : e;
    }

    private static String typeName(BaseEncodeType encode)
    {
        // Expects a non-null encode type; the result is the text that readXml parses back.
        return encode.getTypeName();
    }
}
