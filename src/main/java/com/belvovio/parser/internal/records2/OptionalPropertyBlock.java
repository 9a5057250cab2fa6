/*
 * Groups a property record, a labelled text character style and a property set, which are read,
 * written, sized and compared together. Read and write handle them in the same fixed order, so the
 * stream layout is the three parts back to back. isSameAs compares them part by part.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.slides.internal.io.StreamReader2;
import com.belvovio.parser.internal.shaded.office.slides.internal.io.StreamWriter2;

public class OptionalPropertyBlock {
    /**
     * The three fields start as fresh objects and are never reassigned, so read fills these
     * existing instances.
     */
    private OptionalPropertyRecord record = new OptionalPropertyRecord();
    private TextCharacterStyleWithLabel textStyle = new TextCharacterStyleWithLabel();
    private OptionalPropertySet propertySet = new OptionalPropertySet();

    public OptionalPropertyRecord getRecord() {
        return record;
    }

    public TextCharacterStyleWithLabel getTextStyle() {
        return textStyle;
    }

    public OptionalPropertySet getPropertySet() {
        return propertySet;
    }

    void read(StreamReader2 reader) {
        record.read(reader);
        textStyle.readFrom(reader);
        propertySet.read(reader);
    }

    void write(StreamWriter2 writer) {
        record.write(writer);
        textStyle.writeTo(writer);
        propertySet.write(writer);
    }

    int getSize() {
        // The sum of the three parts' own getSize and size results.
        return record.getSize() + textStyle.size() + propertySet.getSize();
    }

    /**
     * Stops at the first part that differs, in the order record, style, set; other must be
     * non-null because its getters are called directly.
     */
    public boolean isSameAs(OptionalPropertyBlock other) {
        if (!record.isSameAs(other.getRecord())) {
            return false;
        }

        if (!textStyle.isSameAs(other.getTextStyle())) {
            return false;
        }

        if (!propertySet.isSameAs(other.getPropertySet())) {
            return false;
        }

        return true;
    }
}
