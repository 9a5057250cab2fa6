/*
 * Holds a string in three forms (original, validated and a separate text) plus optional
 * LayoutOptions that choose which form getValue returns. copyStrings and normalize build new
 * instances through the null-checking constructor and share the same LayoutOptions reference.
 * copyTo, copy and the clone methods are shallow field copies, and equals and hashCode cover all
 * four fields.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class ValidatedText extends ObservableBase {

    /**
     * Decides in getValue whether the original or the validated form is returned; null means
     * always return the validated form.
     */
    private LayoutOptions layoutOptions;
    public String originalString;
    public String text;
    public String validatedString;

    public ValidatedText() {
        this.layoutOptions = null;
        this.originalString = null;
        this.text = null;
        this.validatedString = null;
    }

    /**
     * Sets all three forms to the same value; unlike the four-argument constructor, a null string
     * is accepted here.
     */
    public ValidatedText(String text) {
        this.text = text;
        this.originalString = text;
        this.validatedString = text;
        this.layoutOptions = null;
    }

    public ValidatedText(String text, LayoutOptions layoutOptions) {
        this.text = text;
        this.originalString = text;
        this.validatedString = text;
        this.layoutOptions = layoutOptions;
    }

    public ValidatedText(String originalString, String validatedString, String text, LayoutOptions layoutOptions) {
        // The original and validated forms must not be null; text may be null.
        if (originalString == null) {
            throw new ArgumentNullException("originalString");
        }

        if (validatedString == null) {
            throw new ArgumentNullException("validatedString");
        }

        this.originalString = originalString;
        this.text = text;
        this.validatedString = validatedString;
        this.layoutOptions = layoutOptions;
    }

    public final String getValue() {
        if (this.layoutOptions == null) {
            return this.validatedString;
        }
        // The original form wins only when the options are both enabled and preserved; otherwise
        // the validated form is returned.
        return (this.layoutOptions.isEnabled() && this.layoutOptions.isPreserved()) ? this.originalString : this.validatedString;
    }

    public final ValidatedText copyStrings() {
        return new ValidatedText(StringHelper.copyString(this.originalString), StringHelper.copyString(this.validatedString), StringHelper.copyString(this.text), this.layoutOptions);
    }

    /**
     * Converts all three forms using the invariant culture built from code, keeping the same
     * LayoutOptions.
     */
    public final ValidatedText normalize(String code) {
        // Without a code there is nothing to convert, so a plain copy of the strings is returned.
        if (code == null) {
            return copyStrings();
        }

        try {
            final InvariantCulture invCulture = InvariantCulture.of(code);

            return new ValidatedText(
                    StringHelper.convert(this.originalString, invCulture),
                    StringHelper.convert(this.validatedString, invCulture),
                    StringHelper.convert(this.text, invCulture),
                    this.layoutOptions
            );
        } catch (RuntimeException e) {
            // Any runtime failure while building the culture or converting falls back to an
            // unconverted copy instead of propagating.
            return copyStrings();
        }
    }

    /**
     * Shallow copy: the target shares this instance's LayoutOptions and string references.
     */
    public void copyTo(ValidatedText gr) {
        gr.layoutOptions = this.layoutOptions;
        gr.originalString = this.originalString;
        gr.text = this.text;
        gr.validatedString = this.validatedString;
    }

    public ValidatedText copy() {
        ValidatedText gr = new ValidatedText();
        this.copyTo(gr);
        return gr;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean valuesEqual(ValidatedText gr) {
        // Each field is compared with referenceOrEquals, so LayoutOptions count as equal only when
        // the same object is shared or their own equals says so.
        return ((ObjectUtils.referenceOrEquals(gr.layoutOptions, this.layoutOptions) && ObjectUtils.referenceOrEquals(gr.originalString, this.originalString)) && ObjectUtils.referenceOrEquals(gr.text, this.text)) && ObjectUtils.referenceOrEquals(gr.validatedString, this.validatedString);
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(this.layoutOptions, this.originalString, this.text, this.validatedString);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (!(obj instanceof ValidatedText)) {
            return false;
        }

        return valuesEqual((ValidatedText) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((ValidatedText) target);
    }

}
