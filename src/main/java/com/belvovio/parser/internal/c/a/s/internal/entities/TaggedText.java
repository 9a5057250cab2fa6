package com.belvovio.parser.internal.c.a.s.internal.entities;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

/**
 * A markup node of kind 0x03 whose text is accumulated in a growable buffer through the append
 * methods.
 */
public class TaggedText extends MarkupNode {
    /**
     * Creates a new <see cref="TaggedText"/>.
     * 
     * @param text The text.
     * @param isWrapped The wrapped.
     */
    public TaggedText(String text, boolean isWrapped) {
        // Both constructors pass the same node kind, 0x03, to the base class.
        super(0x03);
        this.buffer = new TextBuilder2(text);
        this.wrapped = isWrapped;
    }

    /**
     * Initializes a new instance of the <see cref="TaggedText"/> class.
     */
    public TaggedText() {
        // The wrapped flag is not set here, so it keeps the Java default, false.
        super(0x03);
        this.buffer = new TextBuilder2();
    }

    /**
     * The buffer.
     */
    private TextBuilder2 buffer;

    /**
     * Appends the provided char to the end of the buffer.
     * 
     * @param value The char value.
     */
    public final void append(char value) {
        this.buffer.append(value);
    }

    /**
     * Append a string to the buffer.
     * 
     * @param value The string to append.
     */
    public final void append(String value) {
        this.buffer.append(value);
    }

    /**
     * Gets the text.
     * 
     * @return The text.
     */
    public final String getText() {
        // Builds a new string from the buffer on every call. Text appended later is reflected in
        // later calls.
        return this.buffer.toString();
    }

    /**
     * Specifies if the text is wrapped.
     */
    private boolean wrapped;

    /**
     * Gets a value indicating whether this instance is wrapped.
     * 
     * @return A value indicating whether this instance is wrapped.
     */
    public final boolean isWrapped() {
        return this.wrapped;
    }

    /**
     * Returns the text enclosed in angle brackets.
     * 
     * @return The enclosed text.
     */
    @Override
    public String toString() {
        // Both branches produce the same result: the text between '<' and '>', whatever the
        // wrapped flag holds.
        if (isWrapped()) {
            return StringHelper.concat(new String[]{"<", getText(), ">"});
        } else {
            return StringHelper.concat(new String[]{"<", getText(), ">"});
        }
    }
}
