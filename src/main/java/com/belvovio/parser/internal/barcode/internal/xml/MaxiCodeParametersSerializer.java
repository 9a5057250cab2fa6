/*
 * Reads and writes MaxiCodeParameters as an XML element with children for aspect ratio, MaxiCode
 * mode, encode mode and the structured-append barcode id and count. readXml matches each
 * lower-cased child name directly against string cases, so fieldNames is used only by the
 * attribute pass in skipAttributes. writeXml emits all five children, and their lower-cased names
 * equal the readXml cases.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.MaxiCodeEncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.MaxiCodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.MaxiCodeParameters;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class MaxiCodeParametersSerializer extends BaseSerializer {
    /**
     * Lists only two names. readXml's string switch does not consult this map, so reading fields
     * from child elements does not depend on it.
     */
    private static final StringIndexMap fieldNames = new StringIndexMap("aspectratio", 
            "maxicodeencodemode");
    
    private final MaxiCodeParameters parameters;

    public MaxiCodeParametersSerializer(MaxiCodeParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        MaxiCodeParameters parameters = this.parameters;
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
                    // The switch is on the lower-cased name, so each case label must be lower case
                    // to match; for example, "MaxiCodeMode" becomes "maxicodemode".
                    switch (StringUtils.toLower(reader.getLocalName()))
                    {
                    case "aspectratio":
                        parameters.setAspectRatio(parseFloat(reader.readElementContentAsString()));
                        continue;
                    case "maxicodemode":
                        // The mode name is resolved through the meta type found by MaxiCodeMode's
                        // type name, and the returned value is stored. writeXml converts it back
                        // with enumValueToName.
                        parameters.setMaxiCodeMode(parseEnumValue(MetaType.getTypeByName(MaxiCodeMode.class.getTypeName()), reader.readElementContentAsString()));
                        continue;
                    case "maxicodeencodemode":
                        // Uses Java valueOf, so the text must exactly match an encode-mode
                        // constant name.
                        parameters.setMaxiCodeEncodeMode(MaxiCodeEncodeMode.valueOf(reader.readElementContentAsString()));
                        continue;
                    case "maxicodestructuredappendmodebarcodeid":
                        // The structured-append id and count are read as independent integers; no
                        // relation between them is checked here.
                        parameters.setMaxiCodeStructuredAppendModeBarcodeId(parseInt(reader.readElementContentAsString()));
                        continue;
                    case "maxicodestructuredappendmodebarcodescount":
                        parameters.setMaxiCodeStructuredAppendModeBarcodesCount(parseInt(reader.readElementContentAsString()));
                        continue;
                    default:
                        // Unmatched children are skipped along with everything inside them.
                        reader.skip();
                        continue;
                    }
                } catch (XmlException2 _e)
                {
                    // An XmlException2 while reading a value leaves that field unchanged and skips
                    // the rest of the child.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.MaxiCodeParameters");
    }

    @Override
    public void writeXml(XmlWriter writer, String elementName) {
        MaxiCodeParameters parameters = this.parameters;
        writer.writeStartElement(elementName);
        writer.writeElementString("AspectRatio", floatToString(parameters.getAspectRatio()));
        // Written by name so that readXml can resolve it back through the same MaxiCodeMode meta
        // type.
        writer.writeElementString("MaxiCodeMode", enumValueToName(MetaType.getTypeByName(MaxiCodeMode.class.getTypeName()), parameters.getMaxiCodeMode()));
        writer.writeElementString("MaxiCodeEncodeMode", enumToString(parameters.getMaxiCodeEncodeMode()));
        writer.writeElementString("MaxiCodeStructuredAppendModeBarcodeId", intToString(parameters.getMaxiCodeStructuredAppendModeBarcodeId()));
        writer.writeElementString("MaxiCodeStructuredAppendModeBarcodesCount", intToString(parameters.getMaxiCodeStructuredAppendModeBarcodesCount()));
        writer.writeEndElement();
    }

    private void skipAttributes(XmlReader2 reader, MaxiCodeParameters value)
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
