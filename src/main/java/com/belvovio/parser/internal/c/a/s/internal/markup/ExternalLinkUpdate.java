/*
 * Holds an element with one relationship id attribute and an optional autoUpdate child, reads it
 * from an XmlReader2 and writes it back through a TransitionalUriWriter. The reading constructor
 * lets ElementBase walk the attributes and then the children. Each handler picks its item by
 * position in the shared attributeNames table. Writing emits the start tag, declares the
 * relationships namespace when the writer has no prefix bound to it, then writes the id and the
 * child.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ExternalLinkUpdate extends ElementBase
{
    private String relationshipId;
    private BooleanValue autoUpdate;
    /**
     * Lookup table shared by both handlers: position 0 is the attribute name and position 1 the
     * child element name.
     */
    private static final NameTable attributeNames;
    
    public ExternalLinkUpdate(final XmlReader2 reader) {
        super();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String s, final String s1) {
                // Only "r:id" (position 0) is taken; returning false leaves any other attribute to
                // ElementBase.
                if (ExternalLinkUpdate.attributeNames.indexOf(s) != 0) {
                    return false;
                }
                ExternalLinkUpdate.this.relationshipId = s1;
                return true;
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // Matches position 1 ("autoUpdate"); a later matching child replaces the
                // BooleanValue stored by an earlier one.
                if (ExternalLinkUpdate.attributeNames.indexOf(reader.name()) != 1) {
                    return false;
                }
                ExternalLinkUpdate.this.autoUpdate = new BooleanValue(reader);
                return true;
            }
        });
    }
    
    /**
     * Empty instance: relationshipId and autoUpdate stay null until set or created through
     * addAutoUpdate.
     */
    public ExternalLinkUpdate() {
        super();
    }
    
    @Override
    public void writeElement(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // The namespace declaration is added on this element only when the writer knows no prefix
        // for the relationships namespace, so the "r:id" written next has its prefix declared.
        if (transitionalUriWriter.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            transitionalUriWriter.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // Written unconditionally, unlike the optional autoUpdate child.
        transitionalUriWriter.writeMappedAttribute("r:id", this.relationshipId);
        if (this.autoUpdate != null) {
            // The child always goes out under prefix "c", whatever prefix was passed for this
            // element.
            this.autoUpdate.writeElement("c", transitionalUriWriter, "autoUpdate");
        }
        transitionalUriWriter.writeEndElement();
    }
    
    /**
     * Creates the single allowed child and returns it for the caller to fill; a second call throws
     * instead of replacing the existing one.
     */
    public final BooleanValue addAutoUpdate() {
        if (this.autoUpdate != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <autoUpdate> element can be added.");
        }
        return this.autoUpdate = new BooleanValue();
    }
    
    public final String getRelationshipId() {
        return this.relationshipId;
    }
    
    public final void setRelationshipId(final String relationshipId) {
        this.relationshipId = relationshipId;
    }
    
    public final BooleanValue getAutoUpdate() {
        return this.autoUpdate;
    }
    
    static {
        attributeNames = new NameTable("r:id", "autoUpdate");
    }
}
