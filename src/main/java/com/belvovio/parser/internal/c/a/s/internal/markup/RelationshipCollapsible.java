package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Represents an element containing a relationship that can be collapsed.
 */
public class RelationshipCollapsible extends OoxmlHelper {

    private String relationshipId;
    private boolean collapsed;

    /**
     * Creates a new instance by reading the element content.
     *
     * @param reader The source reader.
     */
    public RelationshipCollapsible(XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        relationshipId = value;
                        return true;
                    case 1:
                        collapsed = XmlConvert.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    /**
     * Creates a new instance.
     */
    public RelationshipCollapsible() {
        initDefaults();
    }

    private void initDefaults() {
        // Only the collapsed flag gets a default; relationshipId stays null until it is read or
        // set.
        this.collapsed = false;
    }

    /**
     * Writes to the specified writer, by using the specified prefix and element name.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        // The "r" namespace is declared on this element only when no prefix is bound to the
        // relationships URI yet, so the "r:id" attribute that follows resolves.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        // The id is written even when null, unlike the collapse flag.
        writer.writeMappedAttribute("r:id", this.relationshipId);

        if (this.collapsed) {
            // The flag is written only when it is true, so its value here is always "1".
            writer.writeMappedAttribute("collapse", (this.collapsed) ? "1" : "0");
        }

        writer.writeEndElement();
    }

    /**
     * Gets a relationship identifier.
     */
    public final String getRelationshipId() {
        return relationshipId;
    }

    /**
     * Sets a relationship identifier.
     */
    public final void setRelationshipId(String value) {
        relationshipId = value;
    }

    /**
     * Gets a value indicating whether this element is collapsed.
     */
    public final boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Sets a value indicating whether this element is collapsed.
     */
    public final void setCollapsed(boolean value) {
        collapsed = value;
    }

    private final static NameTable attributeNames = new NameTable("r:id", "collapse");
}
