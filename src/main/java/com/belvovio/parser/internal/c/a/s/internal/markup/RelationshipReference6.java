/*
 * Holds a relationship id from r:id and an optional extLst child. Reading takes r:id from the
 * attributes and builds an ExtensionList3 from an extLst child. writeXml declares the
 * relationships namespace under the r prefix when the writer has no prefix in scope for it, so the
 * r:id attribute that follows can be resolved. It then writes the extension list with the p
 * prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RelationshipReference6 extends OoxmlHelper {
    public RelationshipReference6(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        relationshipId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Index 1 is extLst; index 0 (r:id) only matches in the attribute pass.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        extensionList = new ExtensionList3(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public RelationshipReference6() {
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Adds the declaration only when no prefix is already bound to this namespace, so a
        // declaration on an ancestor is reused rather than repeated.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships")
                == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null,
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // Written on every call, even when relationshipId was never set.
        writer.writeMappedAttribute("r:id", relationshipId);
        if (extensionList != null) {
            extensionList.writeXml("p", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * The parameter is typed ExtensionBase but is cast to ExtensionList3, so any other subtype
     * throws ClassCastException. Passing null clears the list.
     */
    public final void setExtensionList(ExtensionBase value) {
        extensionList = (ExtensionList3) value;
    }

    public final String getRelationshipId() {
        return relationshipId;
    }

    public final void setRelationshipId(String value) {
        relationshipId = value;
    }

    public final ExtensionBase getExtensionList() {
        return extensionList;
    }

    private String relationshipId;
    private ExtensionList3 extensionList;
    private static final NameTable attributeNames = new NameTable(
        "r:id", "extLst"
    );
}
