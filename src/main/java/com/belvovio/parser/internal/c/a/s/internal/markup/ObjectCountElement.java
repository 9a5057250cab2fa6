/*
 * Reads an element with a number-format name and a letter-sync flag as attributes, and keeps its
 * text content as one joined string. It writes these back as the attributes, then the text, then
 * the end tag. Child elements are read past and dropped. The flag has three states, with -1
 * marking an absent attribute, so the flag is written only when it was present or set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ObjectCountElement extends ElementBase {
    private String formatName;
    /**
     * Holds -1 when unset and 1 for true; any other value is written as "false".
     */
    private byte letterSync;
    private String extras;
    private static final NameTable ATTR_NAMES = new NameTable(new String[]{"style:num-format", "style:num-letter-sync"});

    public ObjectCountElement(final XmlReader2 xmlReader2) {
        this.initialize();
        this.readAttributes(xmlReader2, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (ObjectCountElement.ATTR_NAMES.indexOf(name)) {
                    default: {
                        return false;
                    }
                    case 0: {
                        ObjectCountElement.this.formatName = value;
                        return true;
                    }
                    case 1: {
                        ObjectCountElement.this.letterSync = parseBoolean(value);
                        return true;
                    }
                }
            }
        });
        // The empty check comes after attribute reading because an empty element still has
        // readable attributes, but it has no content to scan.
        if (xmlReader2.isEmptyElement()) {
            return;
        }
        final String name = xmlReader2.getName();
        // set when a skipped child element has already moved the reader forward
        boolean alreadyAdvanced = false;
        while ((alreadyAdvanced && !xmlReader2.isEof() || xmlReader2.read())
                && (xmlReader2.getNodeType() != 15 || !StringHelper.areEqual(xmlReader2.getName(), name))) {
            alreadyAdvanced = false;
            if (xmlReader2.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped whole
                // with skipCurrent, and the flag keeps the next pass from reading past the node
                // that follows it.
                switch (ObjectCountElement.ATTR_NAMES.indexOf(xmlReader2.getName())) {
                    default: {
                        xmlReader2.skipCurrent();
                        alreadyAdvanced = true;
                        continue;
                    }
                }
            }
            // Only nodes of types 3, 13 and 14 add to the text; every other node type is passed
            // over.
            if (xmlReader2.getNodeType() != 3 && xmlReader2.getNodeType() != 13 && xmlReader2.getNodeType() != 14) {
                continue;
            }
            // Text pieces are appended in order. The field stays null until the first piece
            // arrives and is escaped again on write.
            this.extras = StringHelper.concat(this.extras, xmlReader2.getValue());
        }
    }

    public ObjectCountElement() {
        this.initialize();
    }

    /**
     * Both constructors set the unset marker here, since the byte would otherwise start at 0,
     * which writeContent would write as "false".
     */
    private void initialize() {
        this.letterSync = -1;
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        if (this.formatName != null) {
            transitionalUriWriter.writeMappedAttribute("style:num-format", this.formatName);
        }
        if (this.letterSync != -1) {
            transitionalUriWriter.writeMappedAttribute("style:num-letter-sync", (this.letterSync == 1) ? "true" : "false");
        }
        if (this.extras != null) {
            transitionalUriWriter.writeString(this.extras);
        }
        transitionalUriWriter.writeEndElement();
    }
}
