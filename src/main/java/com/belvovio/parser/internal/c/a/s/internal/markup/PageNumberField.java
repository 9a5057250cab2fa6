/*
 * Parses a page number field element into a page selector, an optional string value and its text
 * content, and writes the same three back. The text:select-page attribute goes through
 * PageIndexCodec in both directions, decode on read and encode on write. The stored int is
 * therefore whatever that codec maps to. After the attributes, a non-empty element is walked node
 * by node to its matching end tag: nested elements are skipped and text nodes are appended to
 * content.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Page number field with its page selector, an optional string value and text content.
 */
public class PageNumberField extends ElementBase
{
    private int pageIndex;
    private String stringValue;
    private String content;
    private final static NameTable attributeKeys;
    
    public PageNumberField(final XmlReader2 reader) {
        // Sets pageIndex to 0 before reading, so a missing text:select-page attribute leaves 0.
        this.initDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String s, final String s2) {
                switch (PageNumberField.attributeKeys.indexOf(s)) {
                    case 0: {
                        PageNumberField.this.pageIndex = PageIndexCodec.decode(s2);
                        return true;
                    }
                    case 1: {
                        PageNumberField.this.stringValue = s2;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // An empty element has no content to collect and no end tag to wait for.
        if (reader.isEmptyElement()) {
            return;
        }
        // collect text content up to the element's end tag, skipping child elements
        final String localName = reader.getLocalName();
        // b means skip() or readContent() has already advanced the reader, so the loop must not
        // call read() again.
        boolean b = false;
        while (true) {
            if (!b || reader.isEndOfDocument()) {
                // If the reader cannot advance, the constructor returns with the content gathered
                // so far.
                if (!reader.read()) {
                    return;
                }
            }
            // Node type 15 whose local name matches this element's name stops the loop without
            // reading past that node.
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), localName)) {
                return;
            }
            b = false;
            if (reader.getNodeType() == 1) {
                // Only a default branch exists, so every nested element is skipped.
                switch (PageNumberField.attributeKeys.indexOf(reader.getLocalName())) {
                    default: {
                        reader.skip();
                        b = true;
                        continue;
                    }
                }
            }
            else {
                // Node types other than 3, 13 and 14 are passed over without contributing text.
                if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                    continue;
                }
                this.content = StringHelper.concat(this.content, reader.readContent());
                b = true;
            }
        }
    }
    
    public PageNumberField() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.pageIndex = 0;
    }
    
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // The page selector is always written, including the default index 0.
        transitionalUriWriter.writeMappedAttribute("text:select-page", PageIndexCodec.encode(this.pageIndex));
        if (this.stringValue != null) {
            transitionalUriWriter.writeMappedAttribute("text:string-value", this.stringValue);
        }
        if (this.content != null) {
            transitionalUriWriter.writeString(this.content);
        }
        transitionalUriWriter.writeEndElement();
    }
    
    static {
        attributeKeys = new NameTable("text:select-page", "text:string-value");
    }
}
