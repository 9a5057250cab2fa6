/*
 * Walks a string one text element at a time, with TextElements.getTextElement deciding how far
 * each step goes. hasNext does the advancing and stores the element, while next and getCurrent
 * only return the stored one, so hasNext must be called before each read.
 */
package com.belvovio.parser.internal.c.a.s.internal.globalization;

import com.belvovio.parser.internal.drawing5.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

@DisposableAttribute
public class TextElementEnumerator implements IEnumerator {
    /**
     * Position of the last character of the current element, or -1 before the first step.
     */
    private int index = -1;
    private int start;
    private int offset;
    private String s;
    private String textElement;

    TextElementEnumerator(String s, int offset) {
        this.offset = offset;
        // Works on the substring from offset, so all positions here count from offset.
        this.s = StringHelper.substringFrom(s, offset);
        this.textElement = null;
    }

    @Override
    public Object next() {
        // Null both before the first hasNext and after the end is reached, so a read at either
        // point throws.
        if (this.textElement == null) {
            throw new InvalidOperationException();
        }
        return this.textElement;
    }

    public String getCurrent() {
        if (this.textElement == null) {
            throw new InvalidOperationException();
        }
        return this.textElement;
    }

    // Advances to the next text element and reports whether there was one.
    @Override
    public boolean hasNext() {
        // For "ab": start 0 gives "a" and index 0, start 1 gives "b" and index 1, and start 2
        // reaches the length and ends. Because start is below the length past this check, the
        // element has at least one character and index moves forward each step.
        this.start = this.index + 1;
        if (this.start >= this.s.length()) {
            this.textElement = null;
            return false;
        }
        this.textElement = TextElements.getTextElement(this.s, this.start);
        this.index += this.textElement.length();
        return true;
    }

    @Override
    public void reset() {
        // Returns to the state before the first hasNext, so the walk restarts from the first
        // element.
        this.textElement = null;
        this.index = -1;
    }

    @Override
    public void remove() {
        throw new NotSupportedException();
    }
}
