/*
 * Holds a trailer dictionary and a map from object keys to offsets; mergeFrom adds another
 * context's offsets to this one without overwriting any key already present.
 */
package com.belvovio.parser.internal.pdfobjects;

import com.belvovio.parser.internal.ported.engine.pdf.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.ported.engine.pdf.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.pdf.ObjectKey;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.ported.engine.pdf.ms.System.IDisposable;

import java.util.Iterator;

public class XrefContext {
    private PdfDictionary trailer;
    private Dictionary<ObjectKey, Long> offsets;

    public final PdfDictionary getTrailer() {
        return this.trailer;
    }

    public final void setTrailer(PdfDictionary trailer) {
        this.trailer = trailer;
    }

    public final Dictionary<ObjectKey, Long> getOffsets() {
        return this.offsets;
    }

    private void setOffsets(Dictionary<ObjectKey, Long> offsets) {
        this.offsets = offsets;
    }

    public XrefContext() {
        // The map starts empty and only this constructor sets it, so getOffsets is never null; the
        // trailer stays null until setTrailer is called.
        setOffsets(new Dictionary<ObjectKey, Long>());
    }

    /**
     * Existing keys win: if this context maps K to 100 and the other maps K to 200, K stays at
     * 100. The trailer is not merged. The iterator is disposed in the finally block when it
     * implements IDisposable, even if copying throws.
     */
    public final void mergeFrom(XrefContext other) {
        Iterator<KeyValuePair<ObjectKey, Long>> iterator = other.getOffsets().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<ObjectKey, Long> oldEntry = iterator.next();
                if (getOffsets().containsKey(oldEntry.getKey()))
                    continue;
                getOffsets().addItem(oldEntry.getKey(), oldEntry.getValue());
            }
        } finally {
            if (ObjectCasts.isOfType(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }
}
