/*
 * Models an index element with five settings held in text: attributes (scope, relative tab stop
 * position, use of captions, caption sequence name and caption sequence format) and two optional
 * template children. The constructor sets defaults first, then reads attributes and children
 * through one name table. writeElement writes each setting only when it differs from its default,
 * followed by the templates. A document that states only default values therefore comes back as an
 * element without those attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableOfContentsIndex extends OoxmlHelper {
    private int scope;
    private boolean relativeTabStop;
    private boolean useCaption;
    private String captionSequenceName;
    private int captionSequenceFormat;
    private TextStyleProperties indexTitleTemplate;
    private IllustrationTemplate entryTemplate;
    /**
     * The default scope; writeElement leaves out text:index-scope while scope equals it.
     */
    public static final int DOCUMENT_SCOPE = IndexScopeConverter.parse("document");
    /**
     * Entries 0 to 4 are qualified attribute names and entries 5 and 6 are child element names;
     * the two handlers depend on these positions.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:index-scope",
            "text:relative-tab-stop-position", "text:use-caption", "text:caption-sequence-name",
            "text:caption-sequence-format", "index-title-template", "table-index-entry-template");

    public TableOfContentsIndex(final XmlReader2 reader) {
        this.initialize();
        
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        TableOfContentsIndex.this.scope = IndexScopeConverter.parse(value);
                        return true;
                    }
                    case 1: {
                        TableOfContentsIndex.this.relativeTabStop = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 2: {
                        TableOfContentsIndex.this.useCaption = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 3: {
                        TableOfContentsIndex.this.captionSequenceName = value;
                        return true;
                    }
                    case 4: {
                        TableOfContentsIndex.this.captionSequenceFormat = CaptionSequenceFormatConverter.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Only positions 5 and 6 are handled here. A repeated template replaces the
                // earlier one.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 5: {
                        TableOfContentsIndex.this.indexTitleTemplate = new TextStyleProperties(reader);
                        break;
                    }
                    case 6: {
                        TableOfContentsIndex.this.entryTemplate = new IllustrationTemplate(reader);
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

    public TableOfContentsIndex() {
        this.initialize();
    }

    private void initialize() {
        this.scope = DOCUMENT_SCOPE;
        // Both flags default to true, so only a false value carries information and gets written.
        this.relativeTabStop = true;
        this.useCaption = true;
        // Zero is the unset caption format; the attribute is left out while it stays 0.
        this.captionSequenceFormat = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        if (scope != DOCUMENT_SCOPE) {
            writer.writeMappedAttribute("text:index-scope", IndexScopeConverter.format(scope));
        }
        // Inside this branch the flag is false, so the value written is always "false", and the
        // same holds for use-caption below. For example, reading
        // text:relative-tab-stop-position="true" writes nothing back, while "false" writes
        // "false".
        if (!relativeTabStop) {
            writer.writeMappedAttribute("text:relative-tab-stop-position", relativeTabStop ? "true" : "false");
        }
        if (!useCaption) {
            writer.writeMappedAttribute("text:use-caption", useCaption ? "true" : "false");
        }
        if (captionSequenceName != null) {
            writer.writeMappedAttribute("text:caption-sequence-name", captionSequenceName);
        }
        if (captionSequenceFormat != 0) {
            writer.writeMappedAttribute("text:caption-sequence-format", CaptionSequenceFormatConverter.format(captionSequenceFormat));
        }
        // Templates follow all attributes, with the title template before the entry template, both
        // under the text prefix.
        if (indexTitleTemplate != null) {
            indexTitleTemplate.writeElement("text", writer, "index-title-template");
        }
        if (entryTemplate != null) {
            entryTemplate.writeElement("text", writer, "table-index-entry-template");
        }
        
        writer.writeEndElement();
    }
}
