package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.drawing5.internal.text.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

class TextCursor extends ObservableBase implements Comparable {
    private int segmentIndex;
    private int charIndex;
    public ByteSource document = null;

    public TextCursor() {
    }

    public TextCursor(ByteSource document, int segmentIndex, int charIndex) {
        this.document = document;
        this.segmentIndex = segmentIndex;
        this.charIndex = charIndex;

        for(List portions = document.getPortions(); this.segmentIndex < portions.size() - 1 && ((MathPortionHolder)portions.get_Item(this.segmentIndex)).text.length() == 0; ++this.segmentIndex) {
        }

        this.normalize();
    }

    public final MathPortionHolder getCurrentElement() {
        return (MathPortionHolder)this.document.getPortions().get_Item(this.segmentIndex);
    }

    public final char getCurrentChar() {
        char result = '\u0000';
        if (this.charIndex >= 0 && this.getCurrentElement() != null && this.charIndex < this.getCurrentElement().text.length()) {
            result = this.getCurrentElement().text.charAt(this.charIndex);
        }

        return result;
    }

    public final int getCharIndex() {
        return this.charIndex;
    }

    public final int getCodePoint() {
        return CharHelper.isSurrogate(this.getCurrentChar()) ? CharHelper.codePointAt(this.getCurrentElement().text, this.charIndex) : this.getCurrentChar();
    }

    public final byte getCharType() {
        return CharHelper.getCharType(this.getCodePoint());
    }

    // moves the position across segment boundaries until it lies inside a segment
    private void normalize() {
        List portions = this.document.getPortions();
        for(; this.charIndex < 0; this.charIndex += ((MathPortionHolder)portions.get_Item(this.segmentIndex)).text.length()) {
            if (this.segmentIndex <= 0) {
                this.charIndex = -1;
                break;
            }

            --this.segmentIndex;
        }

        while(this.segmentIndex + 1 < portions.size() && this.charIndex >= ((MathPortionHolder)portions.get_Item(this.segmentIndex)).text.length()) {
            this.charIndex -= ((MathPortionHolder)portions.get_Item(this.segmentIndex)).text.length();
            ++this.segmentIndex;
        }

        if (portions.size() > 0 && this.segmentIndex >= portions.size() - 1 && this.charIndex >= ((MathPortionHolder)portions.get_Item(this.segmentIndex)).text.length()) {
            this.segmentIndex = portions.size() - 1;
            this.charIndex = ((MathPortionHolder)portions.get_Item(this.segmentIndex)).text.length();
        }

    }

    public final int compareWith(TextCursor other) {
        if (this.document != other.document) {
            throw new com.belvovio.parser.internal.drawing5.exceptions.Exception("iterators mismatch");
        } else if (this.segmentIndex == other.segmentIndex) {
            return this.charIndex == other.charIndex ? 0 : (this.charIndex < other.charIndex ? -1 : 1);
        } else {
            return this.segmentIndex < other.segmentIndex ? -1 : 1;
        }
    }

    public final boolean isSameAs(TextCursor other) {
        if (this.document != other.document) {
            throw new com.belvovio.parser.internal.drawing5.exceptions.Exception("iterators mismatch");
        } else {
            return this.segmentIndex == other.segmentIndex && this.charIndex == other.charIndex;
        }
    }

    public final void moveNext() {
        ++this.charIndex;
        this.normalize();
    }

    public final void movePrevious() {
        --this.charIndex;
        this.normalize();
    }

    public final TextCursor next() {
        TextCursor result = this.copy();
        result.moveNext();
        return result;
    }

    public final TextCursor previous() {
        TextCursor result = this.copy();
        result.movePrevious();
        return result;
    }

    public static boolean sameAs(TextCursor first, TextCursor second) {
        return first.isSameAs(second.copy());
    }

    public static boolean isBefore(TextCursor first, TextCursor second) {
        return first.compareWith(second.copy()) < 0;
    }

    static TextCursor start(ByteSource document) {
        return new TextCursor(document, 0, 0);
    }

    static TextCursor end(ByteSource document) {
        List portions = document.getPortions();
        return portions.size() < 1 ? start(document) : new TextCursor(document, portions.size() - 1, ((MathPortionHolder)portions.get_Item(portions.size() - 1)).text.length());
    }

    final TextCursor endOfSegment() {
        return new TextCursor(this.document, this.segmentIndex, this.getCurrentElement().text.length());
    }

    public final int getSegmentIndex() {
        return this.segmentIndex;
    }

    public void copyTo(TextCursor target) {
        target.segmentIndex = this.segmentIndex;
        target.charIndex = this.charIndex;
        target.document = this.document;
    }

    public TextCursor copy() {
        TextCursor result = new TextCursor();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(this.segmentIndex, this.charIndex, this.document);
    }

    private boolean equalsPosition(TextCursor other) {
        return other.segmentIndex == this.segmentIndex && other.charIndex == this.charIndex && ObjectUtils.referenceOrEquals(other.document, this.document);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference((Object)null, obj)) {
            return false;
        } else if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        } else if (!(obj instanceof TextCursor)) {
            return false;
        } else {
            return this.equalsPosition((TextCursor)obj);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((TextCursor)target);
    }

    @Override
    public int compareTo(Object other) {
        return this.compareWith((TextCursor)other);
    }
}
