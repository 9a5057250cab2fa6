/*
 * Holds a validated replacement string and produces fallback buffers for it. The constructor
 * rejects null and any string with an unpaired surrogate; the no-argument form uses "?".
 * getMaxLength reports the replacement length, and equality and hashing both depend only on the
 * replacement string, so they stay consistent.
 */
package com.belvovio.parser.internal.codec.ms.System.Text;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class ReplacementFallback extends Segment {

    private String replacement;

    public ReplacementFallback() {
        this("?");
    }

    public ReplacementFallback(String replacement) {
        if (replacement == null) {
            throw new ArgumentNullException2("replacement");
        }

        // Check for replacements that aren't allowed
        int iLength = replacement.length();
        // True while a high surrogate is waiting for its low half. Any state that breaks out of
        // the loop or ends with it still true is rejected.
        boolean bFoundHigh = false;

        for (int i = 0; i < iLength; i++) {
            if (CharHelper.isSurrogate(replacement, i)) {
                if (CharHelper.isHighSurrogate(replacement, i)) {

                    // Found a high surrogate
                    if (bFoundHigh) {
                        break;
                    }

                    bFoundHigh = true;
                } else {

                    // Found a low surrogate
                    if (!bFoundHigh) {
                        bFoundHigh = true;
                        break;
                    }

                    bFoundHigh = false;
                }
            } else if (bFoundHigh) {
                break;
            }
        }

        if (bFoundHigh) {
            throw new ArgumentException2(
                    DecoderThree.format(
                            "String contains invalid Unicode code points.",
                            "replacement"));
        }

        this.replacement = replacement;
    }

    public String getReplacement() {
        return replacement;
    }

    @Override
    public SegmentType createBuffer() {
        return new RowExtractor(this);
    }

    @Override
    public int getMaxLength() {
        return replacement.length();
    }

    @Override
    public boolean equals(Object value) {
        // A null result from asType, including for a null argument, makes the objects unequal.
        ReplacementFallback that = TypeUtils.asType(value, ReplacementFallback.class);
        if (that != null) {
            return StringUtils.areEqual(replacement, that.replacement);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return replacement.hashCode();
    }
}
