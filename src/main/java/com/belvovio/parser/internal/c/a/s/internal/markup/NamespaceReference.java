/*
 * Stores three optional string attributes of one element: namespaceUri, name and url. The reading
 * constructor copies any of them that are present and then skips the element. writeXml emits only
 * the non-null ones, so an attribute absent on input stays absent on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.lib.office.common.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NamespaceReference extends ElementBase {
    // region Fields
    private String namespaceUri;
    private String name;
    private String url;
    // endregion

    // region Initialization
    public NamespaceReference(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Attribute names not in the table return false and are not stored.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0 /*"namespaceUri"*/:
                        NamespaceReference.this.namespaceUri = value;
                        return true;
                    case 1 /*"name"*/:
                        NamespaceReference.this.name = value;
                        return true;
                    case 2 /*"url"*/:
                        NamespaceReference.this.url = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only attributes are kept, so skipElement advances the reader past this element.
        skipElement(reader);
    }

    public NamespaceReference() {
    }
    // endregion

    // region Methods
    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Every attribute has a null guard, so an instance from the no-arg constructor writes an
        // element with no attributes.
        if (this.namespaceUri != null)
            writer.writeMappedAttribute("namespaceUri", this.namespaceUri);
        if (this.name != null)
            writer.writeMappedAttribute("name", this.name);
        if (this.url != null)
            writer.writeMappedAttribute("url", this.url);
        writer.writeEndElement();
    }
    // endregion

    // region Static Fields
    private static final NameTable ATTRIBUTE_NAMES = new NameTable
            (
                    "namespaceUri",
                    "name",
                    "url"
            );
    // endregion
}
