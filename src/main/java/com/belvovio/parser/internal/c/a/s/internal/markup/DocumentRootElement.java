/*
 * Models an OpenDocument root element: two attributes (mimetype and version) plus up to eight
 * section children, from meta through body. The reader constructor first collects attributes, then
 * builds a typed element object for each recognized child through the shared NAMES table.
 * writeElement always opens the element in the office namespace and declares the namespaces the
 * document content uses, skipping any namespace the writer already has a prefix for. It then
 * writes the attributes and the non-null sections in a fixed order, ending with body.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// Represents &lt;document&gt; element.
public class DocumentRootElement extends com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
{
    private String mimeType;
    private String version;
    private MetaElement meta;
    private ConfigItemSet3 settings;
    private ScriptList scripts;
    private FontFaceDeclsElement fontFaceDecls;
    private StylesElement styles;
    private StyleCollection automaticStyles;
    private MasterStyles masterStyles;
    private EmbeddedContent body;
    /**
     * Indices 0 and 1 are qualified attribute names and indices 2 to 9 are child local names. The
     * case numbers in both handlers depend on this order, so reordering the table breaks parsing.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("office:mimetype", "office:version", "meta", "settings", "scripts", "font-face-decls", "styles", "automatic-styles", "master-styles", "body");

    /// Initializes a new instance of the DocumentRootElement class from the reader.
    public DocumentRootElement(XmlReader2 reader)
    {
        // Attributes are handled before child elements, so mimeType and version are set before any
        // section is parsed.
        this.readAttributes(reader, new com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (DocumentRootElement.NAMES.indexOf(name))
                {
                    case 0:
                        DocumentRootElement.this.mimeType = value;
                        return true;

                    case 1:
                        DocumentRootElement.this.version = value;
                        return true;

                    default:
                        return false;
                }
            }
        });

        this.readElements(reader, new com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handleElement(XmlReader2 child)
            {
                // Each recognized child builds its own element object from the reader. A repeated
                // section replaces the earlier one, so the last occurrence wins. Any other child
                // returns false and is handed back to readElements.
                switch (DocumentRootElement.NAMES.indexOf(reader.getLocalName()))
                {
                    case 2:
                        DocumentRootElement.this.meta = new MetaElement(reader);
                        break;
                    case 3:
                        DocumentRootElement.this.settings = new ConfigItemSet3(reader);
                        break;
                    case 4:
                        DocumentRootElement.this.scripts = new ScriptList(reader);
                        break;
                    case 5:
                        DocumentRootElement.this.fontFaceDecls = new FontFaceDeclsElement(reader);
                        break;
                    case 6:
                        DocumentRootElement.this.styles = new StylesElement(reader);
                        break;
                    case 7:
                        DocumentRootElement.this.automaticStyles = new StyleCollection(reader);
                        break;
                    case 8:
                        DocumentRootElement.this.masterStyles = new MasterStyles(reader);
                        break;
                    case 9:
                        DocumentRootElement.this.body = new EmbeddedContent(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }

        });
    }


    /// Initializes a new instance of the DocumentRootElement class.
    public DocumentRootElement()
    {
        // body is written unconditionally by writeElement, so it must be non-null. This
        // constructor creates an empty one, while the reader constructor sets it only when a body
        // child is present.
        this.body = new EmbeddedContent();
    }


    @Override
    public void writeElement(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String localName)
    {
        // The prefix argument is ignored. The element is always written as office plus localName
        // in the OpenDocument office namespace.
        writer.writeStartElement("office", localName, "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
        // The two OpenOffice-specific namespaces are declared on every call, without checking
        // whether a prefix already exists for them.
        writer.writeQualifiedAttribute("xmlns", "ooo", null, "http://openoffice.org/2004/office");
        writer.writeQualifiedAttribute("xmlns", "officeooo", null, "http://openoffice.org/2009/office");
        // Each remaining namespace is declared only when getPrefix returns null, meaning the
        // writer has no prefix bound for that URI. For example, if an enclosing scope already maps
        // the meta URI, no second xmlns:meta declaration is emitted here. All declarations and
        // attributes are written before the first child, so they end up on this start tag.
        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:meta:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "meta", null, "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
        }

        if (writer.getPrefix("http://purl.org/dc/elements/1.1/") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "dc", null, "http://purl.org/dc/elements/1.1/");
        }

        if (writer.getPrefix("http://www.w3.org/1999/xlink") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "xlink", null, "http://www.w3.org/1999/xlink");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "text", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:config:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "config", null, "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:script:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "script", null, "urn:oasis:names:tc:opendocument:xmlns:script:1.0");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:presentation:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "presentation", null, "urn:oasis:names:tc:opendocument:xmlns:presentation:1.0");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:style:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "style", null, "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "svg", null, "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:chart:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "chart", null, "urn:oasis:names:tc:opendocument:xmlns:chart:1.0");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:drawing:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "draw", null, "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "fo", null, "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "dr3d", null, "urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:table:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "table", null, "urn:oasis:names:tc:opendocument:xmlns:table:1.0");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "smil", null, "urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "number", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:form:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "form", null, "urn:oasis:names:tc:opendocument:xmlns:form:1.0");
        }

        if (writer.getPrefix("http://www.w3.org/2002/xforms") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "xforms", null, "http://www.w3.org/2002/xforms");
        }

        if (writer.getPrefix("http://openoffice.org/2010/draw") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "drawooo", null, "http://openoffice.org/2010/draw");
        }

        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:animation:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "anim", null, "urn:oasis:names:tc:opendocument:xmlns:animation:1.0");
        }

        // mimetype is written on every call, whether or not the reader found it, while version is
        // written only when it is non-null.
        writer.writeMappedAttribute("office:mimetype", mimeType);
        if (version != null)
        {
            writer.writeMappedAttribute("office:version", version);
        }

        // Sections are written in a fixed order (meta, settings, scripts, font-face-decls, styles,
        // automatic-styles, master-styles), each under the office prefix, and null sections are
        // skipped. The child types expose differently named write methods, which is why the calls
        // vary.
        if (meta != null)
        {
            meta.write("office", writer, "meta");
        }

        if (settings != null)
        {
            settings.writeTo("office", writer, "settings");
        }

        if (scripts != null)
        {
            scripts.writeTo("office", writer, "scripts");
        }

        if (fontFaceDecls != null)
        {
            fontFaceDecls.write("office", writer, "font-face-decls");
        }

        if (styles != null)
        {
            styles.write("office", writer, "styles");
        }

        if (automaticStyles != null)
        {
            automaticStyles.writeTo("office", writer, "automatic-styles");
        }

        if (masterStyles != null)
        {
            masterStyles.writeElement("office", writer, "master-styles");
        }

        // body comes last and has no null check, so it must have been set by a constructor.
        body.writeElement("office", writer, "body");
        writer.writeEndElement();
    }

}
