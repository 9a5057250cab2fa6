/*
 * Serializes DotCodeParameters to XML and back: aspect ratio, structured-append barcode id and
 * count, encode mode, ECI encoding, rows, columns and the reader-initialization flag. readXml
 * reads the children of the current element in any order and sends each through fieldNames to a
 * setter on the wrapped object; unknown or unreadable children are skipped. writeXml writes the
 * eight children in the same order that fieldNames lists them.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DotCodeEncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DotCodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.ECIEncodings;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class DotCodeParametersSerializer extends BaseSerializer {
    // order matches the cases in readXml
    private static final StringIndexMap fieldNames = new StringIndexMap("aspectratio", 
            "dotcodestructuredappendmodebarcodeid",
            "dotcodestructuredappendmodebarcodescount",
            "dotcodeencodemode",
            "eciencoding",
            "rows",
            "columns",
            "isreaderinitialization");
    
    private final DotCodeParameters parameters;

    /**
     * Keeps a reference to the caller's object, so readXml updates that object in place.
     */
    public DotCodeParametersSerializer(DotCodeParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        DotCodeParameters parameters = this.parameters;
        // The loop ends at the end tag with this same local name, at end of input, or when read()
        // returns false.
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
                        parameters.setAspectRatio(parseFloat(reader.readElementContentAsString()));
                        continue;
                    case 1:
                        // The barcode id and the count are separate integer children. Each is
                        // parsed on its own, and nothing here checks one against the other.
                        parameters.setDotCodeStructuredAppendModeBarcodeId(parseInt(reader.readElementContentAsString()));
                        continue;
                    case 2:
                        parameters.setDotCodeStructuredAppendModeBarcodesCount(parseInt(reader.readElementContentAsString()));
                        continue;
                    case 3:
                        // Parsed with valueOf, so the text must be the exact constant name;
                        // writeXml writes it through enumToString.
                        parameters.setDotCodeEncodeMode(DotCodeEncodeMode.valueOf(reader.readElementContentAsString()));
                        continue;
                    case 4:
                        // The ECI name is looked up on the ECIEncodings meta type, and the value
                        // parseEnumValue returns is stored. writeXml maps that value back to a
                        // name with enumValueToName.
                        parameters.setECIEncoding(parseEnumValue(MetaType.getTypeByName(ECIEncodings.class.getName()), reader.readElementContentAsString()));
                        continue;
                    case 5:
                        parameters.setRows(parseInt(reader.readElementContentAsString()));
                        continue;
                    case 6:
                        parameters.setColumns(parseInt(reader.readElementContentAsString()));
                        continue;
                    case 7:
                        // writeXml emits "IsReaderInitialization", which lower-cases to
                        // "isreaderinitialization", so readXml finds it at index 7.
                        parameters.setReaderInitialization(parseBoolean(reader.readElementContentAsString()));
                        continue;
                    default:
                        // Skips the whole unrecognised child so that its inner elements are not
                        // mistaken for fields.
                        reader.skip();
                        continue;
                    }
                } catch (XmlException2 _e)
                {
                    // Leaves this field as it was and continues with the next child.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        // Uses a fixed qualified element name when the caller gives none.
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.DotCodeParameters");
    }
    
    @Override
    public void writeXml(XmlWriter writer, String elementName) {
        DotCodeParameters parameters = this.parameters;
        writer.writeStartElement(elementName);
        writer.writeElementString("AspectRatio", floatToString(parameters.getAspectRatio()));
        writer.writeElementString("DotCodeStructuredAppendModeBarcodeId", intToString(parameters.getDotCodeStructuredAppendModeBarcodeId()));
        writer.writeElementString("DotCodeStructuredAppendModeBarcodesCount", intToString(parameters.getDotCodeStructuredAppendModeBarcodesCount()));
        writer.writeElementString("DotCodeEncodeMode", enumToString(parameters.getDotCodeEncodeMode()));
        writer.writeElementString("ECIEncoding", enumValueToName(MetaType.getTypeByName(ECIEncodings.class.getName()), parameters.getECIEncoding()));
        writer.writeElementString("Rows", intToString(parameters.getRows()));
        writer.writeElementString("Columns", intToString(parameters.getColumns()));
        writer.writeElementString("IsReaderInitialization", booleanToString(parameters.isReaderInitialization()));
        writer.writeEndElement();
    }
    
    private void skipAttributes(XmlReader2 reader, DotCodeParameters value)
    {
        while (reader.moveToNextAttribute())
        {
            // Attributes with the xmlns prefix are namespace declarations and are passed over
            // before the name lookup.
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
