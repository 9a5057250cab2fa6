/*
 * Holds a piece of text whose font and color come from a StyleProvider. On layout, it replaces the
 * text with the result of measuring it against the available width and height.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;

class TextRun extends TextItemBase {
    private String text;
    private final StyleProvider styleProvider;

    TextRun(Object str, StyleProvider styleProvider) {
        this.styleProvider = styleProvider;
        // The argument is cast, so anything other than a String throws ClassCastException, while
        // null passes through.
        setText((String) str);
    }

    @Override
    protected void onMeasure(TextEventArgs e) {
    }

    @Override
    protected void onLayout(TextEventArgs e) {
        // Each layout overwrites the stored text, so the string kept afterwards is the measured
        // one.
        setText(measure(getText(), e.getWidth(), e.getHeight()).getText());
    }

    final String getText() {
        return text;
    }

    final void setText(String value) {
        text = value;
    }

    @Override
    protected void attach(AutoShape shape) {
    }

    @Override
    protected float getBaseline() {
        return 0;
    }

    @Override
    protected FontSpec getFont() {
        return styleProvider.getFontSpec();
    }

    @Override
    protected Color2 getColor() {
        return styleProvider.getColor();
    }

    final FontSpec getStyle() {
        return getFont();
    }
}
