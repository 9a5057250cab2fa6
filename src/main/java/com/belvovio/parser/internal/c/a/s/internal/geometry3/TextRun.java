/*
 * Text portion holding a non-null string. Both constructors go through setText, so a null text is
 * rejected whether it comes from a caller or from a copied run.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;

public class TextRun extends TextPortion {
    private String text;

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        if (null == value) {
            throw new ArgumentNullException("value");
        }

        this.text = value;
    }

    public TextRun(String text) {
        setText(text);
    }

    @Override
    public TextPortion copy() {
        return new TextRun(this);
    }

    protected TextRun(TextRun textRun) {
        // The base portion state is copied first by super(textRun); the String is then shared,
        // because Java strings cannot change.
        super(textRun);
        setText(textRun.text);
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
