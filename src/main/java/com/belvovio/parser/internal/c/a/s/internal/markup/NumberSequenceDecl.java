/*
 * Parses an element whose attributes are looked up by their prefixed names and whose text content
 * is gathered into one string, then writes it back with the same prefixed attribute names. The
 * reading constructor first sets letterSync to -1 and reads the five known attributes. Unless the
 * element is empty, it then walks the following nodes until the matching end tag, skipping each
 * nested element. writeTo always emits text:name, emits the other attributes only when set, and
 * writes the collected content as text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Sequence declaration whose attributes keep their prefixed names, such as "text:name", with its
 * text content.
 */
public class NumberSequenceDecl extends ElementBase
{
    private String name;
    private String formula;
    private String numFormat;
    /**
     * Has three states: -1 means the attribute was absent, 1 means true, and any other value is
     * written as false.
     */
    private byte letterSync;
    private String refName;
    private String content;
    private final static NameTable attributeKeys;
    
    public NumberSequenceDecl(final XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String s, final String s2) {
                switch (NumberSequenceDecl.attributeKeys.indexOf(s)) {
                    case 0: {
                        NumberSequenceDecl.this.name = s2;
                        return true;
                    }
                    case 1: {
                        NumberSequenceDecl.this.formula = s2;
                        return true;
                    }
                    case 2: {
                        NumberSequenceDecl.this.numFormat = s2;
                        return true;
                    }
                    case 3: {
                        NumberSequenceDecl.this.letterSync = ElementBase.parseBoolean(s2);
                        return true;
                    }
                    case 4: {
                        NumberSequenceDecl.this.refName = s2;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // An empty element has no content or end tag to consume, so content stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        // collect text content up to the element's end tag, skipping child elements
        final String localName = reader.getLocalName();
        // Set after reader.skip() has already moved the reader to the next node, so the top of the
        // loop does not call read() again. At the end of the document, read() is called
        // regardless.
        boolean b = false;
        while (true) {
            if (!b || reader.isEndOfDocument()) {
                // A failed read ends parsing, leaving whatever content was gathered so far.
                if (!reader.read()) {
                    return;
                }
            }
            // The loop stops on node type 15 carrying this element's local name. The same node
            // type with another name does not stop it.
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), localName)) {
                return;
            }
            b = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every nested element is skipped
                // whatever its name.
                switch (NumberSequenceDecl.attributeKeys.indexOf(reader.getLocalName())) {
                    default: {
                        reader.skip();
                        b = true;
                        continue;
                    }
                }
            }
            else {
                // Only node types 3, 13 and 14 contribute text; any other node is passed over.
                if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                    continue;
                }
                // b stays false on this path, so the next pass calls read() before inspecting a
                // node.
                this.content = StringHelper.concat(this.content, reader.readContent());
            }
        }
    }
    
    public NumberSequenceDecl() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.letterSync = -1;
    }
    
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // text:name is written even when it was never read or set; the other attributes are
        // optional.
        transitionalUriWriter.writeMappedAttribute("text:name", this.name);
        if (this.formula != null) {
            transitionalUriWriter.writeMappedAttribute("text:formula", this.formula);
        }
        if (this.numFormat != null) {
            transitionalUriWriter.writeMappedAttribute("style:num-format", this.numFormat);
        }
        if (this.letterSync != -1) {
            // Example: letterSync 1 writes "true", 0 writes "false", and -1 writes nothing.
            transitionalUriWriter.writeMappedAttribute("style:num-letter-sync", (this.letterSync == 1) ? "true" : "false");
        }
        if (this.refName != null) {
            transitionalUriWriter.writeMappedAttribute("text:ref-name", this.refName);
        }
        if (this.content != null) {
            // Content is written escaped.
            transitionalUriWriter.writeString(this.content);
        }
        transitionalUriWriter.writeEndElement();
    }
    
    static {
        attributeKeys = new NameTable("text:name", "text:formula", "style:num-format", "style:num-letter-sync", "text:ref-name");
    }
}
