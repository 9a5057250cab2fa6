package com.belvovio.parser.internal.c.a.s.internal.serialization;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.HtmlDocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement;
import com.belvovio.parser.internal.c.a.s.internal.domnodes.CDataNode;
import com.belvovio.parser.internal.c.a.s.internal.domnodes.ChartModel;
import com.belvovio.parser.internal.c.a.s.internal.domnodes.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Context;
import com.belvovio.parser.internal.c.a.s.internal.dom3.DocumentTypeNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.domnodes.Entity;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Node2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Resource;
import com.belvovio.parser.internal.c.a.s.internal.domnodes.XmlAttribute;
import com.belvovio.parser.internal.c.a.s.internal.dom3.XmlCloneableNode;

import java.util.Iterator;

/// <summary>
///     Represents html markup writer.
/// </summary>
public class HtmlMarkupWriter extends MarkupWriter {
    /// <summary>
    ///     Initializes a new instance of the <see cref="HtmlMarkupWriter" /> class.
    /// </summary>
    /// <param name="document">The document.</param>
    public HtmlMarkupWriter(HtmlDocumentLoader document) {
        super(document);
    }

    /// <summary>
    ///     Writes the document type.
    /// </summary>
    /// <param name="node">The document type node.</param>
    @Override
    protected void writeDocType(DocumentTypeNode node) {
        // Always writes the name html, whatever name the node carries; the public id takes
        // precedence, and a system id alone is written with SYSTEM.
        this.getWriter().write("<!DOCTYPE");
        this.getWriter().write(' ');
        this.getWriter().write("html");
        if (!StringHelper.isNullOrEmpty(node.getPublicId())) {
            this.getWriter().write(' ');
            this.getWriter().write("PUBLIC");
            this.getWriter().write(' ');
            this.getWriter().write(StringHelper.concat(new String[]{"\"", node.getPublicId(), "\""}));
            // A system id is only written after a public id here, without the SYSTEM keyword, as
            // the PUBLIC form expects.
            if (!StringHelper.isNullOrEmpty(node.getSystemId())) {
                this.getWriter().write(' ');
                this.getWriter().write(StringHelper.concat(new String[]{"\"", node.getSystemId(), "\""}));
            }
        } else if (!StringHelper.isNullOrEmpty(node.getSystemId())) {
            this.getWriter().write(' ');
            this.getWriter().write("SYSTEM");
            this.getWriter().write(' ');
            this.getWriter().write(StringHelper.concat(new String[]{"\"", node.getSystemId(), "\""}));
        }
        this.getWriter().write(">");
    }

    /// <summary>
    ///     Writes the text node.
    /// </summary>
    /// <param name="node">The text node.</param>
    @Override
    protected void writeText(Resource node) {
        // Characters such as <, > and & in the node are written as entities, except in the raw
        // text of script and style.
        Element2 parent = node.getParent();
        boolean rawText = parent != null && ("script".equalsIgnoreCase(parent.getName()) || "style".equalsIgnoreCase(parent.getName()));
        this.getWriter().write(rawText ? node.getText() : escapeMarkup(node.getText(), false));
    }

    private static String escapeMarkup(String value, boolean inAttribute) {
        if (value == null) {
            return null;
        }
        String result = value.replace("&", "&amp;");
        if (inAttribute) {
            return result.replace("\"", "&quot;");
        }
        return result.replace("<", "&lt;").replace(">", "&gt;");
    }

    /// <summary>
    ///     Writes the comment.
    /// </summary>
    /// <param name="node">The comment node.</param>
    @Override
    protected void writeComment(Node2 node) {
        this.getWriter().write("<!--");
        this.getWriter().write(node.getText());
        this.getWriter().write("-->");
    }

    /// <summary>
    ///     Writes the CData.
    /// </summary>
    /// <param name="node">The CData node.</param>
    @Override
    protected void writeCData(CDataNode node) {
        // The content is not split, so text that contains "]]>" would end the section early.
        this.getWriter().write("<![CDATA[");
        this.getWriter().write(node.getText());
        this.getWriter().write("]]>");
    }

    /// <summary>
    ///     Writes the notation.
    /// </summary>
    /// <param name="node">The notation node.</param>
    @Override
    protected void writeNotation(ChartModel node) {
    }

    /// <summary>
    ///     Writes the entity.
    /// </summary>
    /// <param name="node">The entity node.</param>
    @Override
    protected void writeEntity(Entity node) {
    }

    /// <summary>
    ///     Writes the characters.
    /// </summary>
    /// <param name="node">The characters node.</param>
    @Override
    protected void writeCharacters(XmlCloneableNode node) {
    }

    /// <summary>
    ///     Writes the entity reference.
    /// </summary>
    /// <param name="node">The entity reference.</param>
    @Override
    protected void writeEntityReference(ColorPalette2 node) {
    }

    /// <summary>
    ///     Writes the start element.
    /// </summary>
    /// <param name="node">The start node.</param>
    @Override
    protected void writeStartElement(Property node) {
        this.getWriter().write('<');
        this.getWriter().write(node.getLocalName());
        writeAttributes(node.getAttributes());
        this.getWriter().write('>');
    }

    /// <summary>
    ///     Writes the attributes.
    /// </summary>
    /// <param name="attributes">The attributes.</param>
    private void writeAttributes(Context attributes) {
        Iterator iterator = attributes.iterator();

        try {
            while (iterator.hasNext()) {
                XmlAttribute attribute = (XmlAttribute) iterator.next();
                this.getWriter().write(' ');
                this.getWriter().write(attribute.getName());
                // An attribute with a null or empty value is written as a bare name, so
                // disabled="" comes out as just disabled.
                if (!StringHelper.isNullOrEmpty(attribute.getValue())) {
                    this.getWriter().write('=');
                    // Values are wrapped in double quotes, with quotes and ampersands written as
                    // entities.
                    this.getWriter().write(StringHelper.concat(new String[]{"\"", escapeMarkup(attribute.getValue(), true), "\""}));
                }
            }
        } finally {
            // The iterator is disposed even when a write throws, if it supports disposal.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

    }

    /// <summary>
    ///     Writes the end element.
    /// </summary>
    /// <param name="node">The end node.</param>
    @Override
    protected void writeEndElement(Property node) {
        // Only elements whose name info is non-empty get a closing tag; the others are written
        // with only a start tag.
        if (!((XmlElement) node).getNameInfo().isEmpty()) {
            this.getWriter().write('<');
            this.getWriter().write('/');
            this.getWriter().write(node.getLocalName());
            this.getWriter().write('>');
        }

    }
}
