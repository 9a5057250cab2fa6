/*
 * Holds an optional string record that can be set from text, loaded from a document container's
 * text record, cleared, compared with a key or handed to a sink. Every reader checks for absence
 * first, so an empty holder matches nothing and calls no sink.
 */
package com.belvovio.parser.internal.core.office.slides;

import com.belvovio.parser.internal.records2.DocumentContainer2;
import com.belvovio.parser.internal.core.office.slides.internal.records2.StringRecord;
import com.belvovio.parser.internal.core.office.slides.ms.System.DelegateBase;
import com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper;

class StringRecordHolder {
    private StringRecord stringRecord = null;

    public final boolean hasText() {
        return stringRecord != null;
    }

    public final void setText(String text) {
        // Text set here always gets instance 3, whereas loadFrom keeps the source's instance.
        stringRecord = new StringRecord(text, (short) 3);
    }

    public final void clear() {
        stringRecord = null;
    }

    public final boolean matches(String key) {
        // A null or empty key never matches, even when the held text is empty.
        if (StringHelper.isNullOrEmpty(key) || stringRecord == null) {
            return false;
        }
        return StringHelper.areEqual(stringRecord.getText(), key);
    }

    public final void loadFrom(DocumentContainer2 documentContainer2) {
        // A container without a text record leaves the current record in place rather than
        // clearing it.
        if (documentContainer2.getTextRecord() != null) {
            stringRecord = new StringRecord(documentContainer2.getTextRecord().getText(), documentContainer2.getTextRecord().getInstance());
        }
    }

    static abstract class TextSink extends DelegateBase {
        public abstract void accept(StringRecord value);
    }

    public final void apply(TextSink sink) {
        if (stringRecord != null) {
            TextSink textSink = sink;
            textSink.accept(stringRecord);
        }
    }
}
