/*
 * Holds the four relationship ids that link a diagram to its data model, layout, quick style and
 * color style parts. The reading constructor takes them from the r:dm, r:lo, r:qs and r:cs
 * attributes, then skips the rest of the element, so no children are kept. writeTo writes a "dgm"
 * element in the diagram namespace. It declares the "r" prefix when the writer has none bound for
 * the relationships namespace, then writes the four ids in fixed order. The getters and setters
 * read and replace each id as a plain string.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DiagramRelationships extends ElementBase {
    private String dataModelId;
    private String layoutId;
    private String quickStyleId;
    private String colorStyleId;
    /**
     * Attribute names are matched with their "r:" prefix included. Index 0 to 3 maps to
     * dataModelId, layoutId, quickStyleId and colorStyleId.
     */
    private final static NameTable attributeNames = new NameTable("r:dm", "r:lo", "r:qs", "r:cs");

    public DiagramRelationships(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        dataModelId = value;
                        return true;
                    case 1:
                        layoutId = value;
                        return true;
                    case 2:
                        quickStyleId = value;
                        return true;
                    case 3:
                        colorStyleId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // The reader is moved past this element after its attributes are read, so any content
        // inside it is discarded rather than left for the parent to read.
        skipElement(reader);
    }

    public DiagramRelationships() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The prefix argument is ignored: the element is always written as "dgm" in the diagram
        // namespace.
        writer.writeStartElement("dgm", localName, "http://schemas.openxmlformats.org/drawingml/2006/diagram");
        // The "r" namespace is declared only when the writer has no prefix for the relationships
        // namespace. The same lookup is made before each r: attribute, so the prefix is bound
        // wherever it is used.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.writeMappedAttribute("r:dm", dataModelId);
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.writeMappedAttribute("r:lo", layoutId);
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.writeMappedAttribute("r:qs", quickStyleId);
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.writeMappedAttribute("r:cs", colorStyleId);
        writer.writeEndElement();
    }

    /**
     * The ids are stored exactly as read or set, with no checking of their form.
     */
    public final String getDataModelId() {
        return dataModelId;
    }

    public final void setDataModelId(String dataModelId) {
        this.dataModelId = dataModelId;
    }

    public final String getLayoutId() {
        return layoutId;
    }

    public final void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public final String getQuickStyleId() {
        return quickStyleId;
    }

    public final void setQuickStyleId(String quickStyleId) {
        this.quickStyleId = quickStyleId;
    }

    public final String getColorStyleId() {
        return colorStyleId;
    }

    public final void setColorStyleId(String colorStyleId) {
        this.colorStyleId = colorStyleId;
    }
}
