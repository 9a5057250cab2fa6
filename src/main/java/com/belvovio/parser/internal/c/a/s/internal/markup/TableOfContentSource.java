/*
 * Models a table-of-content source element with four text-prefixed attributes and two optional
 * children. The reading constructor stores the style name, name and protection key as raw strings
 * and the protected flag as a byte. It then builds a TableOfContentsIndex and a ContentItems from
 * their children. writeElement writes each attribute that is set, with text:name written
 * unconditionally, then each present child under the text prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableOfContentSource extends ElementBase {
    private String styleName;
    private String name;
    /**
     * Holds -1 when unset and otherwise whatever parseBoolean returned. Only 1 is written as true,
     * and any other value except -1 is written as false.
     */
    private byte protectedFlag;
    private String protectionKey;
    private TableOfContentsIndex tableIndexSource;
    private ContentItems indexBody;
    private static final NameTable attributeKeys;

    public TableOfContentSource(final XmlReader2 reader) {
        this.resetProtected();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                // Attributes and children share one table, and indexes 0 to 3 are the attributes.
                // Attributes are matched on the full prefixed name, so an attribute spelled like a
                // child entry returns false here.
                switch (TableOfContentSource.attributeKeys.indexOf(name)) {
                    case 0: {
                        TableOfContentSource.this.styleName = value;
                        return true;
                    }
                    case 1: {
                        TableOfContentSource.this.name = value;
                        return true;
                    }
                    case 2: {
                        TableOfContentSource.this.protectedFlag = ElementBase.parseBoolean(value);
                        return true;
                    }
                    case 3: {
                        TableOfContentSource.this.protectionKey = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // Children are matched on the local name, which is why their table entries carry
                // no prefix. Only indexes 4 and 5 are accepted, and a repeated child replaces the
                // earlier one.
                switch (TableOfContentSource.attributeKeys.indexOf(reader.getLocalName())) {
                    case 4: {
                        TableOfContentSource.this.tableIndexSource = new TableOfContentsIndex(reader);
                        break;
                    }
                    case 5: {
                        TableOfContentSource.this.indexBody = new ContentItems(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public TableOfContentSource() {
        this.resetProtected();
        // Both children are created up front, so a new instance writes both.
        this.tableIndexSource = new TableOfContentsIndex();
        this.indexBody = new ContentItems();
    }

    // -1 means the protected attribute is not set.
    private void resetProtected() {
        this.protectedFlag = -1;
    }

    @Override
    public void writeElement(final String ns, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(ns, localName, null);
        if (this.styleName != null) {
            writer.writeMappedAttribute("text:style-name", this.styleName);
        }
        // text:name is passed without the null check that the other attributes get.
        writer.writeMappedAttribute("text:name", this.name);
        if (this.protectedFlag != -1) {
            // For example, a stored 1 writes text:protected="true", a stored 0 writes "false", and
            // the reset value -1 writes no attribute.
            writer.writeMappedAttribute("text:protected", this.protectedFlag == 1 ? "true" : "false");
        }
        if (this.protectionKey != null) {
            writer.writeMappedAttribute("text:protection-key", this.protectionKey);
        }
        // A reader-built instance with either child missing leaves that field null, and that child
        // is then not written.
        if (this.tableIndexSource != null) {
            this.tableIndexSource.writeElement("text", writer, "table-index-source");
        }
        if (this.indexBody != null) {
            this.indexBody.writeElement("text", writer, "index-body");
        }
        writer.writeEndElement();
    }

    static {
        // Indexes 0 to 3 are attributes and 4 to 5 are children, matching the two switch
        // statements in the reading constructor.
        attributeKeys = new NameTable(new String[] { "text:style-name", "text:name", "text:protected", "text:protection-key", "table-index-source", "index-body" });
    }
}
