/*
 * Models the document root, with an optional version attribute and up to four optional sections:
 * font-face declarations, styles, automatic styles and master styles. The reading constructor
 * fills these from the reader, and the create methods let callers build a document by hand, each
 * section only once. writeTo declares the namespaces the content needs, then writes the version
 * and the sections in a fixed order. The getters return null for any section that was neither read
 * nor created.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class OfficeDocumentElement extends ElementBase {
    private String version;
    private FontFaceDeclsElement fontFaceDecls;
    private StylesElement styles;
    private StyleCollection automaticStyles;
    private MasterStyles masterStyles;

    /**
     * Attributes are read before children, since readChildren moves the reader into the element's
     * content.
     */
    public OfficeDocumentElement(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                // The attribute name is looked up in the shared names table, and only index 0,
                // "office:version", is stored.
                switch (names.indexOf(localName)) {
                    case 0:
                        version = value;
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Indexes 1 to 4 select the four known sections. If a section appears twice, the
                // later one replaces the earlier.
                switch (names.indexOf(reader.getLocalName())) {
                    case 1: {
                        fontFaceDecls = new FontFaceDeclsElement(reader);
                        break;
                    }
                    case 2: {
                        styles = new StylesElement(reader);
                        break;
                    }
                    case 3: {
                        automaticStyles = new StyleCollection(reader);
                        break;
                    }
                    case 4: {
                        masterStyles = new MasterStyles(reader);
                        break;
                    }
                    // Unknown children, and a child matching index 0, return false and are left to
                    // readChildren.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public OfficeDocumentElement() {
    }

    /**
     * Holds the version attribute at index 0 and then the four child names. Both handlers depend
     * on this order.
     */
    private static final NameTable names = new NameTable("office:version", "font-face-decls",
            "styles", "automatic-styles", "master-styles");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Always writes with the "office" prefix and the OpenDocument office namespace, whatever
        // prefix the caller passes.
        writer.writeStartElement("office", localName, "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
        // The two namespace declarations here are written every time and are not checked with
        // findPrefix like those below.
        writer.writeQualifiedAttribute("xmlns", "ooo", null, "http://openoffice.org/2004/office");
        writer.writeQualifiedAttribute("xmlns", "officeooo", null, "http://openoffice.org/2009/office");
        // Declare only the namespaces that are not already in scope.
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:style:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "style", null, "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "svg", null, "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0");
        }
        if (writer.findPrefix("http://www.w3.org/1999/xlink") == null) {
            writer.writeQualifiedAttribute("xmlns", "xlink", null, "http://www.w3.org/1999/xlink");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:chart:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "chart", null, "urn:oasis:names:tc:opendocument:xmlns:chart:1.0");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "text", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:drawing:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "draw", null, "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "fo", null, "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "dr3d", null, "urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:table:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "table", null, "urn:oasis:names:tc:opendocument:xmlns:table:1.0");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:presentation:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "presentation", null, "urn:oasis:names:tc:opendocument:xmlns:presentation:1.0");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "smil", null, "urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "number", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
        }
        if (writer.findPrefix("http://purl.org/dc/elements/1.1/") == null) {
            writer.writeQualifiedAttribute("xmlns", "dc", null, "http://purl.org/dc/elements/1.1/");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:script:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "script", null, "urn:oasis:names:tc:opendocument:xmlns:script:1.0");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:meta:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "meta", null, "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:form:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "form", null, "urn:oasis:names:tc:opendocument:xmlns:form:1.0");
        }
        if (writer.findPrefix("http://www.w3.org/2002/xforms") == null) {
            writer.writeQualifiedAttribute("xmlns", "xforms", null, "http://www.w3.org/2002/xforms");
        }
        if (writer.findPrefix("http://openoffice.org/2010/draw") == null) {
            writer.writeQualifiedAttribute("xmlns", "drawooo", null, "http://openoffice.org/2010/draw");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:config:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "config", null, "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
        }
        if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:animation:1.0") == null) {
            writer.writeQualifiedAttribute("xmlns", "anim", null, "urn:oasis:names:tc:opendocument:xmlns:animation:1.0");
        }
        // The version is written only when present, after every namespace declaration, so the
        // root's attributes come before any child element.
        if (this.version != null) {
            writer.writeMappedAttribute("office:version", this.version);
        }
        // The sections go out in this fixed order whatever order they were read in. Each one uses
        // the "office" prefix with its own local name.
        if (this.fontFaceDecls != null) {
            this.fontFaceDecls.writeTo("office", writer, "font-face-decls");
        }
        if (this.styles != null) {
            this.styles.writeTo("office", writer, "styles");
        }
        if (this.automaticStyles != null) {
            this.automaticStyles.writeTo("office", writer, "automatic-styles");
        }
        if (this.masterStyles != null) {
            this.masterStyles.writeTo("office", writer, "master-styles");
        }
        writer.writeEndElement();
    }

    /**
     * Throws if styles already exist, whether they were read or created before. This keeps the
     * document to at most one styles section.
     */
    public final StylesElement createStyles() {
        if (this.styles != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <styles> element can be added.");
        }
        // The new section is empty. The caller fills it through the returned reference.
        this.styles = new StylesElement();
        return this.styles;
    }

    /**
     * Follows the same rule as createStyles: it fails if automatic styles were already read or
     * created.
     */
    public final StyleCollection createAutomaticStyles() {
        if (this.automaticStyles != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <automatic_styles> element can be added.");
        }
        this.automaticStyles = new StyleCollection();
        return this.automaticStyles;
    }

    /**
     * Follows the same rule as createStyles: it fails once master styles exist.
     */
    public final MasterStyles createMasterStyles() {
        if (this.masterStyles != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <master_styles> element can be added.");
        }
        this.masterStyles = new MasterStyles();
        return this.masterStyles;
    }

    public final StylesElement getStyles() {
        return styles;
    }

    public final StyleCollection getAutomaticStyles() {
        return automaticStyles;
    }

    public final MasterStyles getMasterStyles() {
        return masterStyles;
    }
}
