/*
 * Read-only text value used for both keywords and strings, told apart only by type code: the
 * one-argument constructor and ofKeyword use one code, ofString another. getText and getTextValue
 * both return the text as stored.
 */
package com.belvovio.parser.internal.cssvalue;

import com.belvovio.parser.internal.common.auxiliary.support.ms.System.ObjectUtils;
import com.belvovio.parser.internal.common.auxiliary.support.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.common.auxiliary.support.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;

public final class KeywordValue extends CssNumeric {
    private final String keyword;

    public KeywordValue(String v) {
        this(v, (short) 19);
    }

    /**
     * Any type code may be passed here; the factories fix the two codes the class itself uses.
     */
    public KeywordValue(String v, short typeCode) {
        super(typeCode);
        this.keyword = v;
    }

    public static KeywordValue ofKeyword(String v) {
        return new KeywordValue(v);
    }

    public static KeywordValue ofString(String v) {
        return new KeywordValue(v, (short) 21);
    }

    @Override
    public String getText() {
        return this.keyword;
    }

    @Override
    public void setText(String v) {
        throw new ConfigurationException((byte) 15);
    }

    @Override
    public String getTextValue() {
        return this.keyword;
    }

    @Override
    protected boolean isEqualTo(Value obj) {
        KeywordValue other = ObjectCasts.castTo(obj, KeywordValue.class);
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }
        // Type codes are checked first, so a keyword and a string with the same text are not
        // equal.
        if (ShortHexFormatter.areEqual(getTypeCode(), other.getTypeCode())) {
            return StringHelper.areEqual(this.keyword, other.keyword);
        }
        return false;
    }
}
