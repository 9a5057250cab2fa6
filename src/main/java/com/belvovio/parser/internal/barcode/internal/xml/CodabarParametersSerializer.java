/*
 * Converts a CodabarParameters object to and from an XML element with three children: checksum
 * mode, start symbol and stop symbol. readXml steps through the child elements of the current
 * element, looks up each lower-cased name in fieldNames and stores the parsed value directly into
 * the wrapped object. writeXml emits the same children in a fixed order. The wrapped object is the
 * caller's own, so reading changes the object passed to the constructor.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodabarChecksumMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodabarParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodabarSymbol;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class CodabarParametersSerializer extends BaseSerializer {
    /**
     * These are lower-cased child names, and a name's position is its case number in readXml; for
     * example, "codabarstopsymbol" is index 2. Reordering the entries sends values to a different
     * setter.
     */
    private static final StringIndexMap fieldNames = new StringIndexMap(
            "codabarchecksummode", 
            "codabarstartsymbol", 
            "codabarstopsymbol");
    
    private final CodabarParameters parameters;

    public CodabarParametersSerializer(CodabarParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        CodabarParameters parameters = this.parameters;
        // The name is kept so the loop ends on this element's own end tag rather than on the end
        // tag of a child.
        String elementName = reader.getLocalName();
        skipAttributes(reader, parameters);
        // A self-closing element has no end tag, so without this return the loop would run on into
        // the siblings that follow.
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
                        parameters.setCodabarChecksumMode(CodabarChecksumMode.valueOf(reader.readElementContentAsString()));
                        continue;
                    case 1:
                        // The symbol name is mapped to its numeric value through the CodabarSymbol
                        // meta type and narrowed to short. writeXml maps it back to a name with
                        // enumValueToName.
                        parameters.setCodabarStartSymbol((short)parseEnumValue(MetaType.getTypeByName(CodabarSymbol.class.getName()), reader.readElementContentAsString()));
                        continue;
                    case 2:
                        parameters.setCodabarStopSymbol((short)parseEnumValue(MetaType.getTypeByName(CodabarSymbol.class.getName()), reader.readElementContentAsString()));
                        continue;
                    default:
                        reader.skip();
                        continue;
                    }
                } catch (XmlException2 _e)
                {
                    // The field keeps its previous value, the rest of this child is skipped, and
                    // later children are still read.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.CodabarParameters");
    }
    
    @Override
    public void writeXml(XmlWriter writer, String elementName) {
        CodabarParameters parameters = this.parameters;
        writer.writeStartElement(elementName);
        writer.writeElementString("CodabarChecksumMode", parameters.getCodabarChecksumMode().name());
        writer.writeElementString("CodabarStartSymbol", enumValueToName(MetaType.getTypeByName(CodabarSymbol.class.getName()), parameters.getCodabarStartSymbol()));
        writer.writeElementString("CodabarStopSymbol", enumValueToName(MetaType.getTypeByName(CodabarSymbol.class.getName()), parameters.getCodabarStopSymbol()));
        writer.writeEndElement();
    }
    
    /**
     * Walks every attribute without setting any field, then moves back to the element so that the
     * empty-element check in readXml applies to the element itself.
     */
    private void skipAttributes(XmlReader2 reader, CodabarParameters value)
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
