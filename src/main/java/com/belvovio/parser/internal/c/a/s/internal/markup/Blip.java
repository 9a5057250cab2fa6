/*
 * Reads a blip element's "r:id" attribute into embedId and its "extLst" child into extensionList,
 * and writeTo writes them back as markup. One NameTable serves both reading passes. Attributes are
 * matched only at index 0 and children only at index 1, so an attribute named "extLst" or a child
 * named "r:id" is reported as not handled.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Blip extends OoxmlHelper {
    private String embedId;
    private ExtensionList3 extensionList;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("r:id", "extLst");

    public Blip(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        embedId = attrValue;
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        extensionList = new ExtensionList3(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public Blip() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Adds the xmlns:r declaration only when the writer has no prefix bound to the
        // relationships namespace yet, so nested writes do not declare it again.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        writer.writeMappedAttribute("r:id", embedId);
        // The extension list is written only when one was read or set.
        if (extensionList != null)
            extensionList.writeTo("p", writer, "extLst");
        writer.writeEndElement();
    }

    public final void setExtensionList(ExtensionBase extensionHolder) {
        // The cast throws ClassCastException for any ExtensionBase that is not an ExtensionList3.
        // A null value is accepted and makes writeTo skip the extLst child.
        extensionList = (ExtensionList3) extensionHolder;
    }

    public final String getEmbedId() {
        return embedId;
    }

    /**
     * Overwrites embedId with the given value, which writeTo then emits as the r:id attribute.
     */
    public final void parseLong(String embedId) {
        this.embedId = embedId;
    }

    public final ExtensionBase getExtensionList() {
        return extensionList;
    }
}
