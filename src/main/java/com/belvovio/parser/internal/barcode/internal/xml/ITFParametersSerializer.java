/*
 * Converts ITFParameters to and from XML: the border thickness as a nested unit element, the
 * border type as an enum name and the quiet zone coefficient as an integer. readXml routes each
 * child of the current element by its lower-cased name to a setter. For the thickness it uses a
 * UnitSerializer that works on the existing thickness object. writeXml emits the three children in
 * fieldNames order.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.ITF14BorderType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.ITFParameters;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class ITFParametersSerializer extends BaseSerializer {
    /**
     * Index 0 is the thickness, 1 the border type and 2 the quiet zone; the cases in readXml use
     * these numbers.
     */
    private static final StringIndexMap fieldNames = new StringIndexMap("itfborderthickness", 
            "itfbordertype", 
            "quietzonecoef");
    
    private final ITFParameters parameters;

    public ITFParametersSerializer(ITFParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        ITFParameters parameters = this.parameters;
        // The name is remembered so that nested end tags, such as the one closing the thickness
        // element, do not end this loop.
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
                        // Hands the whole ItfBorderThickness child to UnitSerializer, which fills
                        // the object returned by getItfBorderThickness() instead of calling a
                        // setter.
                        new UnitSerializer(parameters.getItfBorderThickness()).readXml(reader);
                        continue;
                    case 1:
                        // The text must exactly equal an ITF14BorderType constant name, as
                        // produced by name() in writeXml.
                        parameters.setItfBorderType(ITF14BorderType.valueOf(reader.readElementContentAsString()));
                        continue;
                    case 2:
                        parameters.setQuietZoneCoef(parseInt(reader.readElementContentAsString()));
                        continue;
                    default:
                        reader.skip();
                        continue;
                    }
                } catch (XmlException2 _e)
                {
                    // Keeps the earlier value for the failed child and moves on.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.ITFParameters");
    }
    
    @Override
    public void writeXml(XmlWriter writer, String elementName) {
        ITFParameters parameters = this.parameters;
        writer.writeStartElement(elementName);
        // The thickness is written as a nested element named "ItfBorderThickness", which matches
        // index 0 when read back.
        new UnitSerializer(parameters.getItfBorderThickness()).writeXml(writer, "ItfBorderThickness");
        writer.writeElementString("ItfBorderType", parameters.getItfBorderType().name());
        writer.writeElementString("QuietZoneCoef", intToString(parameters.getQuietZoneCoef()));
        writer.writeEndElement();
    }
    
    private void skipAttributes(XmlReader2 reader, ITFParameters value)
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
