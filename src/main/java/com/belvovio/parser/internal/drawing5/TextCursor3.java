package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.internal.runtime.ObjectExtensions;
import com.belvovio.parser.internal.drawing5.internal.text.CharUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

class TextCursor3 implements TextCursor2 {
    private final int paragraphIndex;
    private final int charIndex;
    public final ByteSource container;

    public TextCursor3(ByteSource container, int paragraphIndex, int charIndex) {
        this.container = container;
        this.paragraphIndex = paragraphIndex;
        this.charIndex = charIndex;
    }

    @Override
    public final MathPortionHolder getPortion() {
        return (MathPortionHolder) this.container.getParagraphs().get_Item(this.paragraphIndex);
    }

    @Override
    public final byte getByteValue() {
        return CharUtils.toByte(this.getCharCode());
    }

    @Override
    public final char getChar() {
        if (this.paragraphIndex >= 0 && this.paragraphIndex < this.container.getParagraphs().size()) {
            MathPortionHolder portion = (MathPortionHolder) this.container.getParagraphs().get_Item(this.paragraphIndex);
            if (portion != null && !ObjectExtensions.isInstanceOf(portion.source, MathPortion.class)) {
                String paragraphText = portion.text;
                return this.charIndex < 0 || this.charIndex >= paragraphText.length() ? '\u0000' : paragraphText.charAt(this.charIndex);
            } else {
                return '\u0000';
            }
        } else {
            return '\u0000';
        }
    }

    @Override
    public final int getCharCode() {
        MathPortionHolder portion = this.paragraphIndex >= 0 && this.paragraphIndex < this.container.getParagraphs().size() ? (MathPortionHolder) this.container.getParagraphs().get_Item(this.paragraphIndex) : null;
        return portion != null && !ObjectExtensions.isInstanceOf(portion.source, MathPortion.class) ? CharUtils.codePointAt(portion.text, this.charIndex) : 0;
    }

    @Override
    public final int getCharIndex() {
        return this.charIndex;
    }

    @Override
    public final TextCursor2 next() {
        if (this.paragraphIndex < 0 || this.paragraphIndex >= this.container.getParagraphs().size()) {
            return this.nextParagraphStart();
        }
        MathPortionHolder portion = (MathPortionHolder) this.container.getParagraphs().get_Item(this.paragraphIndex);
        if (ObjectExtensions.isInstanceOf(portion.source, MathPortion.class)) {
            return this.nextParagraphStart();
        } else {
            int index = this.charIndex + 1;
            String paragraphText = portion.text;
            return index >= 0 && index < paragraphText.length() ? new TextCursor3(this.container, this.paragraphIndex, index) : this.nextParagraphStart();
        }
    }

    @Override
    public final TextCursor2 previous() {
        List paragraphs = this.container.getParagraphs();
        if (this.paragraphIndex < 0 || this.paragraphIndex >= paragraphs.size()) {
            return this.previousParagraphStart();
        } else {
            MathPortionHolder portion = (MathPortionHolder) paragraphs.get_Item(this.paragraphIndex);
            if (ObjectExtensions.isInstanceOf(portion.source, MathPortion.class)) {
                return this.previousParagraphStart();
            } else {
                String paragraphText = portion.text;
                int index = this.charIndex - 1;
                return index >= 0 && index < paragraphText.length() ? new TextCursor3(this.container, this.paragraphIndex, index) : this.previousParagraphStart();
            }
        }
    }

    @Override
    public final TextCursor2 nextParagraph() {
        return this.nextParagraphStart();
    }

    @Override
    public final boolean isBefore(TextCursor2 right) {
        TextCursor3 rightTyped = (TextCursor3) right;
        if (this.container != rightTyped.container) {
            throw new ArgumentException("Paragraph != rightTyped.Paragraph");
        } else if (this.paragraphIndex == rightTyped.paragraphIndex) {
            return this.charIndex < rightTyped.charIndex;
        } else {
            return this.paragraphIndex < rightTyped.paragraphIndex;
        }
    }

    @Override
    public final boolean isSamePosition(TextCursor2 right) {
        TextCursor3 rightTyped = (TextCursor3) right;
        return this.container == rightTyped.container && this.paragraphIndex == rightTyped.paragraphIndex && this.charIndex == rightTyped.charIndex;
    }

    @Override
    public String toString() {
        return StringExtensions.format("P: {0}, Ch: {1}", new Object[]{Integer.valueOf(this.paragraphIndex), Integer.valueOf(this.charIndex)});
    }

    private TextCursor3 previousParagraphStart() {
        int paragraphIndex = this.paragraphIndex - 1;
        return paragraphIndex >= 0 && paragraphIndex < this.container.getParagraphs().size() ? new TextCursor3(this.container, paragraphIndex, 0) : new TextCursor3(this.container, -1, 0);
    }

    private TextCursor3 nextParagraphStart() {
        int paragraphIndex = this.paragraphIndex + 1;
        return paragraphIndex < this.container.getParagraphs().size() ? new TextCursor3(this.container, paragraphIndex, 0) : new TextCursor3(this.container, this.container.getParagraphs().size(), 0);
    }
}
