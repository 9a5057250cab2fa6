/*
 * Reads and writes the DataMatrix settings as child elements of one XML element: aspect ratio,
 * text encoding, columns, error correction, encode mode, macro characters and rows. readXml
 * dispatches each child by its lower-cased name through fieldNames and calls the matching setter
 * on the wrapped DataMatrixParameters. writeXml writes all seven children in alphabetical order.
 * Numbers, floats and encodings go through the BaseSerializer parse and format helpers, and enum
 * fields use their Java constant names.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DataMatrixEccType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DataMatrixEncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DataMatrixParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.MacroCharacter;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.embedded.vendor.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class DataMatrixParametersSerializer extends BaseSerializer {
    /**
     * The entries are alphabetical, and indexes 0 to 6 match the cases in readXml; for example,
     * "rows" at index 6 feeds setRows.
     */
    private static final StringIndexMap fieldNames = new StringIndexMap("aspectratio", 
            "codetextencoding", 
            "columns", 
            "datamatrixecc", 
            "datamatrixencodemode", 
            "macrocharacters", 
            "rows");
    
    private final DataMatrixParameters parameters;

    public DataMatrixParametersSerializer(DataMatrixParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Starts on the element's start tag. Children may come in any order, and a child that appears
     * again later overwrites the earlier value.
     */
    @Override
    public void readXml(XmlReader2 reader) {
        DataMatrixParameters parameters = this.parameters;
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
                    // Lower-casing makes the match case-insensitive: "DataMatrixEcc" and
                    // "datamatrixecc" both give index 3.
                    switch (fieldNames.indexOf(StringUtils.toLower(reader.getLocalName())))
                    {
                    case 0:
                        parameters.setAspectRatio(parseFloat(reader.readElementContentAsString()));
                        continue;
                    case 1:
                        // The text is parsed into an encoding and converted with Encoding2.toJava
                        // before it is stored. writeXml turns it back into text with
                        // encodingToString.
                        parameters.setCodeTextEncoding(Encoding2.toJava(parseEncoding(reader.readElementContentAsString())));
                        continue;
                    case 2:
                        parameters.setColumns(parseInt(reader.readElementContentAsString()));
                        continue;
                    case 3:
                        // valueOf needs the exact constant name, so this text is case-sensitive
                        // even though the element name is not. writeXml produces it with name().
                        parameters.setDataMatrixEcc(DataMatrixEccType.valueOf(reader.readElementContentAsString()));
                        continue;
                    case 4:
                        parameters.setDataMatrixEncodeMode(DataMatrixEncodeMode.valueOf(reader.readElementContentAsString()));
                        continue;
                    case 5:
                        parameters.setMacroCharacters(MacroCharacter.valueOf(reader.readElementContentAsString()));
                        continue;
                    case 6:
                        parameters.setRows(parseInt(reader.readElementContentAsString()));
                        continue;
                    default:
                        // Unknown children are skipped whole, including anything nested inside
                        // them.
                        reader.skip();
                        continue;
                    }
                } catch (XmlException2 _e)
                {
                    // Only XmlException2 is handled here: the reader skips past the bad child and
                    // the loop carries on with the next one.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.DataMatrixParameters");
    }

    @Override
    public void writeXml(XmlWriter writer, String elementName) {
        // Each field is written as text. readXml finds these names again because they lower-case
        // to the fieldNames entries.
        DataMatrixParameters parameters = this.parameters;
        writer.writeStartElement(elementName);
        writer.writeElementString("AspectRatio", floatToString(parameters.getAspectRatio()));
        writer.writeElementString("CodeTextEncoding", encodingToString(parameters.getCodeTextEncoding()));
        writer.writeElementString("Columns", intToString(parameters.getColumns()));
        writer.writeElementString("DataMatrixEcc", parameters.getDataMatrixEcc().name());
        writer.writeElementString("DataMatrixEncodeMode", parameters.getDataMatrixEncodeMode().name());
        writer.writeElementString("MacroCharacters", parameters.getMacroCharacters().name());
        writer.writeElementString("Rows", intToString(parameters.getRows()));
        writer.writeEndElement();
    }
    
    private void skipAttributes(XmlReader2 reader, DataMatrixParameters value)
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
        // Returns the reader from the last attribute to the element node before readXml continues.
        reader.moveToElement();
    }
}
