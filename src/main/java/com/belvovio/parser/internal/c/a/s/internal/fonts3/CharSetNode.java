/*
 * Abstract base for nodes that test, resolve and render characters, with subclasses supplying the
 * key, body and matching rules. Subclasses feed characters through addChar, which keeps up to
 * eight distinct ones in a list created on first use. It reports each newly kept character to the
 * listener set by setListener, tagged with getKey. toString wraps getBody in braces.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public abstract class CharSetNode implements ValueBuffer {

    private long changeCount = 0;

    protected final void markChanged() {
        ++this.changeCount;
    }

    protected CharSetListener listener;
    private List<Character> charSet;

    public abstract boolean accepts(char ch);

    @Override
    public abstract String getKey();

    public abstract int resolve(int codepoint);

    public abstract String render();

    public abstract String getBody();

    public final void setListener(CharSetListener listener) {
        this.listener = listener;
    }

    protected final void addChar(int ch) {
        if (this.charSet == null) {
            this.charSet = new List<Character>();
        }

        // Only the first eight distinct characters are recorded and reported.
        if (this.charSet.size() < 8) {
            // ch is narrowed to a char before the duplicate test, so only its low 16 bits count. A
            // repeat is dropped without a report, and with a null listener the report is simply
            // skipped.
            if (!this.charSet.containsItem((char) ch)) {
                this.charSet.addItem((char) ch);
                if (this.listener != null) {
                    this.listener.onCharAdded(this, (char) ch, this.getKey());
                }
            }
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        sb.appendChar('{');
        sb.appendString(this.getBody());
        sb.appendChar('}');
        return sb.toString();
    }
}
