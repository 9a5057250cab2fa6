/*
 * Holds document statistics counts read from the attributes of one element and writes back only
 * the counts that were set. resetFields sets each of the fifteen counts to the 32-bit all-ones
 * value. The reading constructor replaces each count whose attribute is present with the
 * parseUnsignedInt result. writeContent compares the low 32 bits of each count with that marker
 * before emitting its attribute. Attribute names are matched and written as the same listed
 * strings, so one name round-trips unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DocumentStatistics extends OoxmlHelper {

    /**
     * Stored as long, so an unsigned 32-bit count such as 4294967294 stays non-negative.
     */
    private long pageCount;
    private long tableCount;
    private long drawCount;
    private long imageCount;
    private long oleObjectCount;
    private long objectCount;
    private long paragraphCount;
    private long wordCount;
    private long characterCount;
    private long frameCount;
    private long sentenceCount;
    private long syllableCount;
    private long nonWhitespaceCharacterCount;
    private long rowCount;
    private long cellCount;

    /**
     * Case numbers in the handler are positions in this table, so reordering names here changes
     * which field each attribute fills. Three names lack the meta: prefix and match only in that
     * exact form.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("meta:page-count", "meta:table-count",
                                                                   "meta:draw-count", "meta:image-count",
                                                                   "meta:ole-object-count", "meta:object-count",
                                                                   "meta:paragraph-count", "meta:word-count",
                                                                   "meta:character-count", "frame-count",
                                                                   "sentence-count", "syllable-count",
                                                                   "non-whitespace-character-count", "meta:row-count",
                                                                   "meta:cell-count");

    public DocumentStatistics(final XmlReader2 reader) {
        // Every count must start at the unset marker before reading, since only attributes that
        // appear overwrite their field.
        this.resetFields();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Each case stores one count; an unknown name returns false, so it is not taken as
                // a statistic.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // Example: meta:page-count="12" finds index 0 and sets pageCount to 12,
                        // which writeContent later emits because 12 is not the marker.
                        pageCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 1: {
                        tableCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 2: {
                        drawCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 3: {
                        imageCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 4: {
                        oleObjectCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 5: {
                        objectCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 6: {
                        paragraphCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 7: {
                        wordCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 8: {
                        characterCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 9: {
                        frameCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 10: {
                        sentenceCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 11: {
                        syllableCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 12: {
                        nonWhitespaceCharacterCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 13: {
                        rowCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 14: {
                        cellCount = parseUnsignedInt(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // Only attributes carry data here; skipElement is called once they are read.
        this.skipElement(reader);
    }

    /**
     * Default instance: every count is unset, so writeContent emits an element with no attributes.
     */
    public DocumentStatistics() {
        this.resetFields();
    }

    // 0xFFFFFFFF marks a count that is not set
    private void resetFields() {
        this.pageCount = 4294967295L;
        this.tableCount = 4294967295L;
        this.drawCount = 4294967295L;
        this.imageCount = 4294967295L;
        this.oleObjectCount = 4294967295L;
        this.objectCount = 4294967295L;
        this.paragraphCount = 4294967295L;
        this.wordCount = 4294967295L;
        this.characterCount = 4294967295L;
        this.frameCount = 4294967295L;
        this.sentenceCount = 4294967295L;
        this.syllableCount = 4294967295L;
        this.nonWhitespaceCharacterCount = 4294967295L;
        this.rowCount = 4294967295L;
        this.cellCount = 4294967295L;
    }

    @Override
    public void writeContent(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(elementNamespace, elementName, null);
        // The count is masked to its low 32 bits before the compare: the reset value 4294967295
        // masks to itself and is skipped, while a parsed 7 masks to 7 and is written.
        if ((this.pageCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("meta:page-count", XmlConvert.toXmlString(this.pageCount));
        }
        if ((this.tableCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("meta:table-count", XmlConvert.toXmlString(this.tableCount));
        }
        if ((this.drawCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("meta:draw-count", XmlConvert.toXmlString(this.drawCount));
        }
        if ((this.imageCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("meta:image-count", XmlConvert.toXmlString(this.imageCount));
        }
        if ((this.oleObjectCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("meta:ole-object-count", XmlConvert.toXmlString(this.oleObjectCount));
        }
        if ((this.objectCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("meta:object-count", XmlConvert.toXmlString(this.objectCount));
        }
        if ((this.paragraphCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("meta:paragraph-count", XmlConvert.toXmlString(this.paragraphCount));
        }
        if ((this.wordCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("meta:word-count", XmlConvert.toXmlString(this.wordCount));
        }
        if ((this.characterCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("meta:character-count", XmlConvert.toXmlString(this.characterCount));
        }
        if ((this.frameCount & 4294967295L) != 4294967295L) {
            // Written without the meta: prefix, matching the names read in cases 9 to 12.
            writer.writeMappedAttribute("frame-count", XmlConvert.toXmlString(this.frameCount));
        }
        if ((this.sentenceCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("sentence-count", XmlConvert.toXmlString(this.sentenceCount));
        }
        if ((this.syllableCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("syllable-count", XmlConvert.toXmlString(this.syllableCount));
        }
        if ((this.nonWhitespaceCharacterCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("non-whitespace-character-count", XmlConvert.toXmlString(this.nonWhitespaceCharacterCount));
        }
        if ((this.rowCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("meta:row-count", XmlConvert.toXmlString(this.rowCount));
        }
        if ((this.cellCount & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("meta:cell-count", XmlConvert.toXmlString(this.cellCount));
        }
        writer.writeEndElement();
    }
}
