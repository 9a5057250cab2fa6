/*
 * Builds a character encoding from a PDF encoding dictionary. The constructor picks a base
 * encoding, copies its codeToName and nameToCode maps into this instance, then applies the
 * Differences array on top through putEntry. getPdfObject hands back the same dictionary the
 * encoding was built from.
 */
package com.belvovio.parser.internal.c.a.s.internal.encoding;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.drawing5.internal.pdf.PdfName;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

public class DictionaryEncoding extends Encoding {
    /**
     * The encoding dictionary passed in, kept so getPdfObject can return it.
     */
    private PdfDictionary source;

    public DictionaryEncoding(PdfDictionary source) {
        this.source = source;
        // LayoutRecordBase.instance is used when the dictionary names no base. A BaseEncoding name
        // replaces it via EncodingResolver, which throws IOException for a name it does not know.
        Encoding baseEncoding = LayoutRecordBase.instance;
        PdfName baseName = (PdfName) this.source.resolve(PdfName.BASE_ENCODING);
        if (baseName != null) {
            baseEncoding = EncodingResolver.instance.resolve(baseName);
        }
        Iterator iterator = baseEncoding.codeToName.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair keyValuePair = (KeyValuePair) iterator.next();
                // A key already present is overwritten rather than added again, so after the loop
                // every base key maps to the base value.
                if (!((Dictionary) this.codeToName).containsKey(keyValuePair.getKey())) {
                    ((Dictionary) this.codeToName).addItem(keyValuePair.getKey(), keyValuePair.getValue());
                } else {
                    ((Dictionary) this.codeToName).set_Item(keyValuePair.getKey(), keyValuePair.getValue());
                }
            }
        } finally {
            // Runs even if a copy step throws, so a disposable iterator is released either way.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator nameIterator = baseEncoding.nameToCode.iterator();
        try {
            while (nameIterator.hasNext()) {
                KeyValuePair keyValuePair = (KeyValuePair) nameIterator.next();
                if (!((Dictionary) this.nameToCode).containsKey(keyValuePair.getKey())) {
                    ((Dictionary) this.nameToCode).addItem(keyValuePair.getKey(), keyValuePair.getValue());
                } else {
                    ((Dictionary) this.nameToCode).set_Item(keyValuePair.getKey(), keyValuePair.getValue());
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(nameIterator, IDisposable.class)) {
                ((IDisposable) nameIterator).dispose();
            }
        }
        PdfArray differences = (PdfArray) this.source.resolve(PdfName.DIFFERENCES);
        // A number sets the next code; each following name takes consecutive codes from there.
        int code = -1;
        // With no Differences array the loop never runs and the copied base stays as it is.
        // Entries that are neither numbers nor names are skipped.
        for (int index = 0; differences != null && index < differences.size(); index++) {
            PdfObject entry = differences.get(index);
            if (ObjectCasts.isInstanceOf(entry, PdfNumber.class)) {
                code = ((PdfNumber) entry).getInt();
            } else if (ObjectCasts.isInstanceOf(entry, PdfName.class)) {
                PdfName name = (PdfName) entry;
                // Example: [32 /space /exclam 65 /A] puts space at 32, exclam at 33 and A at 65,
                // because code++ advances after each name and a number resets it.
                putEntry(code++, name.getName());
            }
        }
    }

    @Override
    public PdfObject getPdfObject() {
        return this.source;
    }
}
