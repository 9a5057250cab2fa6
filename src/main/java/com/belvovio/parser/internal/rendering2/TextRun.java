/*
 * Holds one text segment with its complex-script and right-to-left flags, a bidi locale id, a
 * numeral format and a dirty flag. init sets every field and clears the dirty flag, so an existing
 * run can be reinitialised; afterwards only the text can be replaced, and markDirty sets the flag.
 */
package com.belvovio.parser.internal.rendering2;

final class TextRun {
    private String text;
    private boolean isComplexScript;
    private boolean rightToLeft;
    private boolean dirty;
    private int localeIdBi;
    private int numeralFormat;

    TextRun(String text, boolean isComplexScript, boolean rightToLeft, int localeIdBi, int numeralFormat) {
        init(text, isComplexScript, rightToLeft, localeIdBi, numeralFormat);
    }

    /**
     * Called by the constructor and usable later to reuse the instance; it resets dirty to false.
     */
    final void init(String text, boolean isComplexScript, boolean rightToLeft, int localeIdBi, int numeralFormat) {
        this.text = text;
        this.isComplexScript = isComplexScript;
        this.rightToLeft = rightToLeft;
        this.localeIdBi = localeIdBi;
        this.numeralFormat = numeralFormat;
        this.dirty = false;
    }

    final String getText() {
        return this.text;
    }

    /**
     * Replacing the text does not touch the dirty flag.
     */
    final void setText(String text) {
        this.text = text;
    }

    final boolean isRightToLeft() {
        return this.rightToLeft;
    }

    final int getLocaleIdBi() {
        return this.localeIdBi;
    }

    final boolean isComplexScript() {
        return this.isComplexScript;
    }

    final int getNumeralFormat() {
        return this.numeralFormat;
    }

    final boolean isDirty() {
        return dirty;
    }

    final void markDirty(boolean _value) {
        dirty = true;
    }
}
