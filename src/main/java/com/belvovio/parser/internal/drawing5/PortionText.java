/*
 * Accumulates text for one portion, starting from a single character, and can produce a new
 * Portion that carries that text.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class PortionText {
    /**
     * @return the text
     */
    public final String getText() {
        return text;
    }
    private final IPortion portion;
    private String text;

    /**
     * @return the portion
     */
    public final IPortion getPortion() {
        return portion;
    }

    public PortionText(IPortion portion, char c) {
        if (portion == null) {
            throw new ArgumentNullException("portion");
        }
        this.portion = portion;
        this.text = CharHelper.toString(c);
    }

    /**
     * Appends only the other instance's text and ignores its portion; for example, 'a' plus 'b'
     * gives "ab".
     */
    public final void append(PortionText replacement) {
        if (replacement == null) {
            throw new ArgumentNullException("replacement");
        }
        this.text = StringHelper.concat(this.text, replacement.text);
    }

    /**
     * Copies the source portion through the Portion copy constructor and then overwrites its text.
     * The stored portion must be a Portion for the cast to succeed.
     */
    public final Portion createPortion() {
        Portion portion = new Portion((Portion) getPortion());
        portion.setText(text);
        return portion;
    }
}
