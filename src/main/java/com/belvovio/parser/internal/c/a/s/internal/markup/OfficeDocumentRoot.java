/*
 * Models a document root element with a version attribute and four children: scripts, font face
 * declarations, automatic styles and a body. Reading takes the version from the attributes first
 * and then reads the children. Writing always uses the "office" prefix and namespace, declares a
 * fixed set of namespace prefixes, then writes the version and the children in a set order. The
 * body is the only child written without a null check, and automatic styles can be created once
 * through createAutomaticStyles.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class OfficeDocumentRoot extends ElementBase
{
    /**
     * Raw version text, kept as read and written back unchanged; null means the attribute is not
     * written.
     */
    private String version;
    private ScriptList scripts;
    private FontFaceDeclsElement fontFaceDecls;
    private StyleCollection automaticStyles;
    private EmbeddedContent body;
    
    public OfficeDocumentRoot(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (names.indexOf(name))
                {
                    case 0:
                        version = value;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Index 0 of names belongs to the version attribute, so the child cases start at
                // 1.
                switch (names.indexOf(reader.getLocalName()))
                {
                    
                    case 1:
                        scripts = new ScriptList(reader);
                        break;
                    case 2:
                        fontFaceDecls = new FontFaceDeclsElement(reader);
                        break;
                    case 3:
                        automaticStyles = new StyleCollection(reader);
                        break;
                    case 4:
                        body = new EmbeddedContent(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    
    public OfficeDocumentRoot()
    {        
        this.body = new EmbeddedContent();
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        // The prefix argument is ignored; the root is always written as "office", with its
        // namespace URI passed in explicitly.
        writer.writeStartElement("office", localName, "urn:oasis:names:tc:opendocument:xmlns:office:1.0");

        //Attribute
        writer.writeQualifiedAttribute("xmlns", "ooo", null, "http://openoffice.org/2004/office");
        // This declaration and the one just above it are written every time, unlike the rest,
        // which are checked first.
        writer.writeQualifiedAttribute("xmlns", "officeooo", null, "http://openoffice.org/2009/office");
        // Each remaining namespace is declared only when getPrefix reports no prefix bound to it
        // yet, so a binding from an enclosing scope is not repeated. For example, if the writer
        // already maps the script namespace, no script declaration is added here.
        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:script:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "script", null, "urn:oasis:names:tc:opendocument:xmlns:script:1.0");
        }
        if (writer.getPrefix("http://www.w3.org/1999/xlink") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "xlink", null, "http://www.w3.org/1999/xlink");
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
        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "text", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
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
            // The data style namespace is bound to the prefix "number", not to a prefix matching
            // the last part of its URI.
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
        if (writer.getPrefix("http://purl.org/dc/elements/1.1/") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "dc", null, "http://purl.org/dc/elements/1.1/");
        }
        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:meta:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "meta", null, "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
        }
        if (writer.getPrefix("http://openoffice.org/2010/draw") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "drawooo", null, "http://openoffice.org/2010/draw");
        }
        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:config:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "config", null, "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
        }
        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:animation:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "anim", null, "urn:oasis:names:tc:opendocument:xmlns:animation:1.0");
        }

        //Version attribute, then elements
        if (version != null)
        {
            // The version is written after all declarations but still before any child, because
            // attributes must come before child content in the writer.
            writer.writeMappedAttribute("office:version", version);
        }
        // Children go out in the order scripts, font faces, automatic styles, body; this order is
        // fixed here and does not depend on the order they were read in.
        if (scripts != null)
        {
            scripts.writeElement("office", writer, "scripts");
        }
        if (fontFaceDecls != null)
        {
            fontFaceDecls.writeElement("office", writer, "font-face-decls");
        }
        if (automaticStyles != null)
        {
            automaticStyles.writeElement("office", writer, "automatic-styles");
        }

        // Written without a null check, so the body must be non-null here. The no-argument
        // constructor always creates one, while the reading constructor sets it only when a body
        // child exists.
        body.writeElement("office", writer, "body");

        writer.writeEndElement();
    }

    public final StyleCollection createAutomaticStyles()
    {
        if (automaticStyles != null)
        {
            // Refuses to replace styles that were read from input or created earlier;
            // getAutomaticStyles returns the existing ones.
            throw new Exception("Only one <automatic_styles> element can be added.");
        }

        automaticStyles = new StyleCollection();
        return automaticStyles;
    }

    /**
     * May return null when no automatic styles were read or created.
     */
    public final StyleCollection getAutomaticStyles()
    {
        return automaticStyles;
    }

    /**
     * Returns the field itself; it is null only for a root that was read without a body child.
     */
    public final EmbeddedContent getBody()
    {
        return body;
    }
    
    /**
     * The order matters: the attribute name sits at index 0 and the four child names at indexes 1
     * to 4, matching the switch cases above.
     */
    private static final NameTable names = new NameTable("office:version",
        "scripts", "font-face-decls", "automatic-styles", "body");
}
