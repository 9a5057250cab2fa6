/*
 * Reads and writes a signature KeyInfo element with an optional Id attribute, a KeyName text child
 * and an X509Data child. The reader constructor handles attributes first and children second. Both
 * passes look names up in the same NameTable, where index 0 is accepted only as an attribute and
 * indexes 1 and 2 only as children. writeElement emits each part only when it is set, writing
 * KeyName as a text element and handing X509Data to SignatureKeyInfoElement.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Represents the &lt;KeyInfo&gt; element.
/// </summary>
public class KeyInfo extends ElementBase {

    private String elementId;

    private String keyName;

    private SignatureKeyInfoElement x509Data;
    private static final NameTable attributeNames = new NameTable("Id",
            "KeyName", "X509Data");

    /// <summary>
    /// Initializes a new instance of the KeyInfo class.
    /// </summary>
    /// <param name="reader">The reader that is used to read the element.</param>
    public KeyInfo(final XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String ns, String value) {

                // Only index 0 is accepted here, so attributes named KeyName or X509Data return
                // false.
                switch (attributeNames.indexOf(ns)) {
                    case 0:
                        elementId = value;
                        return true;

                    default:
                        return false;

                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {

                // Only indexes 1 and 2 are accepted, so a child element named Id falls through to
                // the default case.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        // The text starts from the current node's value, and each following node's
                        // value is appended to it.
                        keyName = reader.getValue();
                        // A self-closing KeyName has no following nodes, so the collecting loop is
                        // skipped.
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        // Collect the text of the following nodes up to node type 15.
                        while (reader.getNodeType() != 15) {
                            // Each pass advances one node and then appends its value. The node of
                            // type 15 is therefore appended too, and the reader is left positioned
                            // on it.
                            reader.read();
                            keyName = StringHelper.concat(keyName, reader.getValue());
                        }
                        break;
                    case 2:
                        // A second X509Data child replaces the first, unlike createX509Data, which
                        // refuses to do so.
                        x509Data = new SignatureKeyInfoElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;

            }
        });
    }

    /// <summary>
    /// Initializes a new instance of the KeyInfo class.
    /// </summary>
    public KeyInfo() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        if (elementId != null) {
            writer.writeMappedAttribute("Id", elementId);
        }

        if (keyName != null) {
            // KeyName is written as a text child with an empty prefix, rather than as an
            // attribute.
            writeTextValue("", writer, "KeyName", keyName, false);
        }

        if (x509Data != null) {
            x509Data.writeElement("", writer, "X509Data");
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Creates the &lt;X509Data&gt; element.
    /// </summary>
    /// <returns><para>The created &lt;X509Data&gt; element.</para>
    /// <para /></returns>
    public final SignatureKeyInfoElement createX509Data() {
        // Only one X509Data is allowed: a second call throws instead of replacing an existing
        // child, including one read from XML.
        if (x509Data != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <x509Data> element can be added.");
        }

        x509Data = new SignatureKeyInfoElement();
        return x509Data;
    }

    /**
     * This returns null until the child has been read or created.
     */
    public final SignatureKeyInfoElement getX509Data() {
        return x509Data;
    }
}
