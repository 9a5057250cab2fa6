/*
 * Holds text in a TextBuilder2 together with an optional encoding and name; toString returns the
 * builder's current text.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;

class ImapValueBase {
    /**
     * Created in every constructor and never replaced, so text appended through getBuilder shows
     * up in toString.
     */
    private final TextBuilder2 builder;
    /**
     * Stays null unless set by the TextEncoding constructor or by setEncoding.
     */
    private TextEncoding encoding;
    private String name;

    public ImapValueBase() {
        builder = new TextBuilder2();
    }

    public ImapValueBase(String value) {
        builder = new TextBuilder2();
        builder.append(value);
    }

    public ImapValueBase(TextEncoding encoding) {
        builder = new TextBuilder2();
        this.encoding = encoding;
    }

    public final TextBuilder2 getBuilder() {
        return builder;
    }

    public final TextEncoding getEncoding() {
        return encoding;
    }

    public final void setEncoding(TextEncoding value) {
        encoding = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    @Override
    public String toString() {
        return getBuilder().toString();
    }

}
