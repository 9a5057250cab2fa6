/*
 * Parses a placeholder element with three attributes plus its accumulated text, and writes it back
 * with the name and source attributes always present. Attributes go through readAttributes and the
 * static attributeNames table. The body is then read by a hand-written loop instead of
 * readChildren, so text lying between child elements is kept while the child elements themselves
 * are dropped. getContent exposes the text that loop gathered.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PresentationPlaceholder extends ElementBase {
    private String name;
    private int source;
    private String dataStyleName;
    private String content;
    private static final NameTable attributeNames;

    public PresentationPlaceholder(XmlReader2 reader) {
        this.reset();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (PresentationPlaceholder.attributeNames.indexOf(name)) {
                    case 0:
                        PresentationPlaceholder.this.name = value;
                        return true;
                    case 1:
                        PresentationPlaceholder.this.source = PresentationHelper.parseSource(value);
                        return true;
                    case 2:
                        PresentationPlaceholder.this.dataStyleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no separate end node to stop the loop, so reading on would walk
        // into the parent's nodes.
        if (reader.isEmptyElement()) {
            return;
        }
        // The start element's name is saved so the loop can stop at the end node that carries the
        // same name.
        String endName = reader.getName();
        // Child elements are skipped; text nodes up to the matching end element are collected.
        boolean needRead = false;
        while ((needRead && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), endName))) {
            needRead = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped with its
                // subtree, whatever its name.
                switch (attributeNames.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        needRead = true;
                        continue;
                }
            }
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                continue;
            }
            // Text from several nodes is appended in document order: text, then a skipped child,
            // then more text yields the two text pieces joined with nothing between them.
            this.content = StringHelper.concat(this.content, reader.getText());
        }
    }

    public PresentationPlaceholder() {
        this.reset();
    }

    /**
     * Only source gets a default here; name, dataStyleName and content keep their field initial
     * value of null.
     */
    private void reset() {
        this.source = 0;
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, (String)null);
        // name and source are written without a null or default check, unlike dataStyleName and
        // content.
        writer.writeMappedAttribute("presentation:name", this.name);
        writer.writeMappedAttribute("presentation:source", PresentationHelper.formatSource(this.source));
        if (this.dataStyleName != null) {
            writer.writeMappedAttribute("style:data-style-name", this.dataStyleName);
        }

        if (this.content != null) {
            writer.writeText(this.content);
        }

        writer.writeEndElement();
    }

    public final String getContent() {
        return this.content;
    }

    static {
        attributeNames = new NameTable(new String[]{"presentation:name", "presentation:source", "style:data-style-name"});
    }
}
