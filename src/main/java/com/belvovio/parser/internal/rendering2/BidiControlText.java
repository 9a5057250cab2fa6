/*
 * Holds a single bidirectional-text control character as a portion that always reports a length of
 * one. Its measured width is zero for the listed bidi marks and otherwise comes from the layout
 * context's text measurer.
 */
package com.belvovio.parser.internal.rendering2;

final class BidiControlText extends Portion
{
    private String text;
    
    BidiControlText(final String text) {
        this.text = text;
    }
    
    @Override
    final Portion duplicate() throws Exception {
        // The copy is built from the same text, and copyTo then carries over the portion state
        // kept by the base class.
        final BidiControlText bidiControlText = new BidiControlText(this.getText());
        this.copyTo(bidiControlText);
        return bidiControlText;
    }
    
    @Override
    final int getKind() {
        return 9754;
    }
    
    @Override
    final int getLength() {
        return 1;
    }
    
    @Override
    final String getText() {
        return this.text;
    }
    
    // Bidirectional control characters take no width
    @Override
    final int measure() {
        // Only the first character is checked, so the text must not be empty. U+061C, U+200E,
        // U+200F and U+202A to U+202E give zero width, and any other character is measured.
        switch (this.text.charAt(0)) {
            case '\u061c':
            case '\u200e':
            case '\u200f':
            case '\u202a':
            case '\u202b':
            case '\u202c':
            case '\u202d':
            case '\u202e': {
                return 0;
            }
            default: {
                return this.getLayoutContext().getTextMeasurer().measureWidth(this.text);
            }
        }
    }
}
