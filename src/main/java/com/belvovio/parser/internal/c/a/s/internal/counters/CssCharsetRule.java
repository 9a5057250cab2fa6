/*
 * Represents an @charset rule whose only state is the charset string, rendered back as CSS text.
 * The type code 2 is passed to the base class, and reading or writing the charset touches nothing
 * else.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.css.ExtensionHolder;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

/**
 * Rule object created by CssNodeFactory for type code 2.
 */
public class CssCharsetRule extends CounterBase
        implements ExtensionHolder {
    private String charset;

    @Override
    public String getCssText() {
        // The charset is quoted and followed by a semicolon, so a charset of UTF-8 renders as
        // @charset "UTF-8"; with no trailing whitespace.
        return StringExtensions.format("@charset \"{0}\";", new Object[]{charset});
    }

    @Override
    public void setCssText(String value) {
        throw new NotImplementedException();
    }

    public CssCharsetRule(CssContext context, CssRule parentRule) {
        super(context, parentRule, (short) 2);
        // Starting from StringExtensions.EMPTY rather than null means the rule can render before
        // setCharset is ever called.
        charset = StringExtensions.EMPTY;
    }

    @Override
    public final String getCharset() {
        return this.charset;
    }

    @Override
    public final void setCharset(String value) {
        charset = value;
    }
}
