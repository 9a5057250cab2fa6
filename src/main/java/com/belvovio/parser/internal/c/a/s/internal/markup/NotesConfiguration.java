/*
 * Reads and writes a notes configuration element. Its twelve attributes cover the note class,
 * style and master page names, the numbering start and format, and where footnotes are placed. It
 * also holds any number of forward and backward continuation notice children. The reading
 * constructor applies defaults, parses each known attribute into a typed field, and appends each
 * notice as a NamedObject holding its text. writeTo always writes the note class, writes every
 * other attribute only when it is set or off its default, then writes the notices in stored order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class NotesConfiguration extends OoxmlHelper {
    /**
     * noteClass, startNumberingAt and footnotesPosition are int codes produced by their parse
     * helpers and turned back into text by the matching format helpers. The default for each is 0.
     */
    private int noteClass;
    private String citationStyleName;
    private String citationBodyStyleName;
    private String defaultStyleName;
    private String masterPageName;
    /**
     * Held in a long so that the full unsigned 32-bit range from parseUnsignedInt fits, including
     * the unset marker set in setDefaults.
     */
    private long startValue;
    private String numPrefix;
    private String numSuffix;
    private String numFormat;
    /**
     * Three-state flag: -1 means the attribute was not given, 1 is written as true, and any other
     * value is written as false.
     */
    private byte numLetterSync;
    private int startNumberingAt;
    private int footnotesPosition;
    private List<NamedObject> continuationNotices;

    /**
     * Indices 0 to 11 are attributes. Indices 12 and 13 are child element names, used when reading
     * and again in writeTo to route each stored notice.
     */
    private static final NameTable attributeNames = new NameTable
            (
                    "text:note-class",
                    "text:citation-style-name",
                    "text:citation-body-style-name",
                    "text:default-style-name",
                    "text:master-page-name",
                    "text:start-value",
                    "style:num-prefix",
                    "style:num-suffix",
                    "style:num-format",
                    "style:num-letter-sync",
                    "text:start-numbering-at",
                    "text:footnotes-position",
                    "note-continuation-notice-forward",
                    "note-continuation-notice-backward"
            );

    public NotesConfiguration(XmlReader2 reader) {
        // setDefaults must run before reading, because it also creates the continuation notice
        // list that the child handler appends to. Skipping it would leave that list null.
        setDefaults();
        readAttributes
                (
                        reader,
                        new AttributeHandler() {
                            public boolean handle(String s, String s2) {
                                switch (attributeNames.indexOf(s)) {
                                    case 0: {
                                        NotesConfiguration.this.noteClass = NoteClass.parse(s2);
                                        return true;
                                    }
                                    case 1: {
                                        NotesConfiguration.this.citationStyleName = s2;
                                        return true;
                                    }
                                    case 2: {
                                        NotesConfiguration.this.citationBodyStyleName = s2;
                                        return true;
                                    }
                                    case 3: {
                                        NotesConfiguration.this.defaultStyleName = s2;
                                        return true;
                                    }
                                    case 4: {
                                        NotesConfiguration.this.masterPageName = s2;
                                        return true;
                                    }
                                    case 5: {
                                        NotesConfiguration.this.startValue = parseUnsignedInt(s2);
                                        return true;
                                    }
                                    case 6: {
                                        NotesConfiguration.this.numPrefix = s2;
                                        return true;
                                    }
                                    case 7: {
                                        NotesConfiguration.this.numSuffix = s2;
                                        return true;
                                    }
                                    case 8: {
                                        NotesConfiguration.this.numFormat = s2;
                                        return true;
                                    }
                                    case 9: {
                                        NotesConfiguration.this.numLetterSync = OoxmlHelper.parseBoolean(s2);
                                        return true;
                                    }
                                    case 10: {
                                        NotesConfiguration.this.startNumberingAt = NumberingStartFormat.parse(s2);
                                        return true;
                                    }
                                    case 11: {
                                        NotesConfiguration.this.footnotesPosition = FootnotePositionFormat.parse(s2);
                                        return true;
                                    }
                                }
                                return false;
                            }
                        }
                );
        readChildren
                (
                        reader,
                        new ElementHandler() {
                            public boolean handle(XmlReader2 childReader) {
                                // This handler matches on getName, while the attribute handler
                                // matches on the name passed to it.
                                switch (attributeNames.indexOf(reader.getName())) {
                                    case 12: {
                                        // reader.read() advances the reader before readString
                                        // collects the text, and that text becomes the notice's
                                        // stored value.
                                        reader.read();
                                        String s = reader.readString();
                                        // The stored name is the unprefixed element name, so
                                        // writeTo's lookup maps it back to index 12 again, and to
                                        // 13 for the backward case.
                                        NotesConfiguration.this.continuationNotices.addItem(new NamedObject("note-continuation-notice-" + "forward", s));
                                        return true;
                                    }
                                    case 13: {
                                        reader.read();
                                        String s2 = reader.readString();
                                        NotesConfiguration.this.continuationNotices.addItem(new NamedObject("note-continuation-notice-" + "backward", s2));
                                        return true;
                                    }
                                }
                                return false;
                            }
                        }
                );

    }

    public NotesConfiguration() {
        setDefaults();
    }

    private void setDefaults() {
        noteClass = 0;
        // 0xFFFFFFFF marks an unset start value
        startValue = 4294967295L;
        numLetterSync = -1;
        startNumberingAt = 0;
        footnotesPosition = 0;
        continuationNotices = new List<>();
    }

    @Override
    public void writeTo(String alias, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(alias, name, null);
        // note-class is written on every call, even when it still holds the default 0.
        writer.writeMappedAttribute("text:note-class", NoteClass.format(this.noteClass));
        if (this.citationStyleName != null) {
            writer.writeMappedAttribute("text:citation-style-name", this.citationStyleName);
        }
        if (this.citationBodyStyleName != null) {
            writer.writeMappedAttribute("text:citation-body-style-name", this.citationBodyStyleName);
        }
        if (this.defaultStyleName != null) {
            writer.writeMappedAttribute("text:default-style-name", this.defaultStyleName);
        }
        if (this.masterPageName != null) {
            writer.writeMappedAttribute("text:master-page-name", this.masterPageName);
        }
        // The mask keeps only the low 32 bits. A parsed value such as 5 is written as "5", while
        // the unset default 4294967295 is skipped.
        if ((this.startValue & 0xFFFFFFFFL) != 4294967295L) {
            writer.writeMappedAttribute("text:start-value", XmlConvert.toXmlString(this.startValue));
        }
        if (this.numPrefix != null) {
            writer.writeMappedAttribute("style:num-prefix", this.numPrefix);
        }
        if (this.numSuffix != null) {
            writer.writeMappedAttribute("style:num-suffix", this.numSuffix);
        }
        if (this.numFormat != null) {
            writer.writeMappedAttribute("style:num-format", this.numFormat);
        }
        // For example, a stored 1 is written as "true", a 0 as "false", and -1 writes nothing.
        if (this.numLetterSync != -1) {
            writer.writeMappedAttribute("style:num-letter-sync", this.numLetterSync == 1 ? "true" : "false");
        }
        if (this.startNumberingAt != 0) {
            writer.writeMappedAttribute("text:start-numbering-at", NumberingStartFormat.format(this.startNumberingAt));
        }
        if (this.footnotesPosition != 0) {
            writer.writeMappedAttribute("text:footnotes-position", FootnotePositionFormat.format(this.footnotesPosition));
        }
        Iterator<NamedObject> iterator = this.continuationNotices.iterator();

        try {

            while (iterator.hasNext()) {
                NamedObject namedObject = iterator.next();
                switch (attributeNames.indexOf(namedObject.getName())) {
                    case 12: {
                        // Each notice is written as a text element under the text prefix, one per
                        // list entry. Forward and backward notices therefore keep the interleaving
                        // they had in the input.
                        this.writeTextValue("text", writer, "note-continuation-notice-" + "forward", (String) namedObject.getValue(), false);
                        break;
                    }
                    case 13: {
                        this.writeTextValue("text", writer, "note-continuation-notice-" + "backward", (String) namedObject.getValue(), false);
                        break;
                    }
                }
            }


        } finally {
            // Disposal happens in finally, so it also runs if a notice write throws partway
            // through the list.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();

    }
}
