/*
 * Holds a header value split at its first ';' into a prefix and the rest. The constructor and
 * parse do the same split. Text without ';' leaves prefix null and becomes the whole value. format
 * joins the parts again.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * Value with an optional prefix separated by ';'.
 */
class ParameterizedHeaderValue extends BaseItem {
    /**
     * Shared instance, built once when the class loads, with a new ParameterCollection(true).
     */
    public static final ParameterizedHeaderValue DEFAULT = new ParameterizedHeaderValue(new ParameterCollection(true), StringDecoder.decode(new byte[] {}));

    /**
     * null whenever the source text had no ';'.
     */
    private String prefix;
    private String value;

    public ParameterizedHeaderValue() {
        super(NumberFormatInfo);
    }

    public ParameterizedHeaderValue(ParameterCollection node, String value) {
        super(NumberFormatInfo, node);

        if (StringHelper.indexOf(value, ';') >= 0) {
            this.prefix = StringHelper.substring(value, 0, StringHelper.indexOf(value, ';') - 1 - 0);
            this.value = StringHelper.substring(value, StringHelper.indexOf(value, ';'));
        } else {
            this.value = value;
        }
    }

    public final String getValue() {
        return this.value;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    @Override
    protected void parse(String input) {
        // parse checks its input with Guard.notNull before splitting; the constructor does no such
        // check.
        Guard.notNull(input, StringDecoder.decode(new byte[] {}));

        if (StringHelper.indexOf(input, ';') >= 0) {
            this.prefix = StringHelper.substring(input, 0, StringHelper.indexOf(input, ';') - 1 - 0);
            this.value = StringHelper.substring(input, StringHelper.indexOf(input, ';'));
        } else {
            this.value = input;
        }
    }

    @Override
    protected String format() {
        TextBuilder2 buffer = new TextBuilder2();

        // The ';' is written only when both parts exist; null parts are skipped, so two nulls give
        // an empty string.
        if (this.getPrefix() != null) {
            buffer.append(this.getPrefix());

            if (this.getValue() != null) {
                buffer.append(';');
            }
        }

        if (this.getValue() != null) {
            buffer.append(this.getValue());
        }

        return buffer.toString();
    }
}
