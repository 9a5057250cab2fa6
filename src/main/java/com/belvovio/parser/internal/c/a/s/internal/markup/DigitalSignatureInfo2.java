/*
 * Reads and writes a digital-signature element that carries a SourceId attribute and one block of
 * text. The constructor reads attributes, then reads the text content when the element is not
 * empty. Writing always uses the "mdssi" prefix with its fixed namespace.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// Digital signature element with a source ID attribute and text content.
/// 
public class DigitalSignatureInfo2 extends OoxmlHelper {
    private String sourceId;

    private String signatureData;

    private static final NameTable attributeNames = new NameTable("SourceId");

    public DigitalSignatureInfo2(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        sourceId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // A self-closing element has no text, so signatureData stays null.
        if (reader.isEmptyElement())
            return;

        // Steps from the start tag onto its content before reading the text.
        reader.read();
        signatureData = reader.readString();
    }

    public DigitalSignatureInfo2() {

    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        // The prefix argument is ignored in favor of the fixed signature namespace.
        writer.writeStartElement("mdssi", name, "http://schemas.openxmlformats.org/package/2006/digital-signature");
        writer.writeMappedAttribute("SourceId", sourceId);
        writer.writeText(signatureData);
        writer.writeEndElement();
    }

    /// Gets digital signature source ID value.
    public final String getSourceId() {
        return sourceId;
    }

    public final void setSourceId(String value) {
        sourceId = value;
    }

}
