/*
 * Models an @counter-style rule: a name, an optional type, prefix, suffix and fallback, and an
 * ordered list of glyph strings. getCssText assembles these into a single-line block, and it
 * writes out only the descriptors that have content. Glyphs are edited through the live list
 * returned by getGlyphList. getGlyphsText quotes and joins that list for output.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.css.CounterStyle;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class CssCounterStyleRule extends CounterBase
        implements CounterStyle {

    private String name;
    private String type;
    private List<String> glyphs;

    @Override
    public String getCssText() {
        TextBuilder2 sb = new TextBuilder2();
        // The doubled brace in the format string yields a single literal opening brace after the
        // name.
        sb.appendFormat("{0} {1} {{", new Object[]{"@counter-style", getName()});
        // Null and empty values are both skipped, so an unset descriptor never appears as an empty
        // declaration.
        if (!StringExtensions.isNullOrEmpty(getType())) {
            sb.appendFormat(" type: {0};", new Object[]{getType()});
        }
        // Glyphs are tested by list size, not by text, because the list is never null after
        // construction.
        if (getGlyphList().size() != 0) {
            sb.appendFormat(" glyphs: {0};", new Object[]{getGlyphsText()});
        }
        if (!StringExtensions.isNullOrEmpty(getPrefix())) {
            sb.appendFormat(" prefix: {0};", new Object[]{getPrefix()});
        }
        if (!StringExtensions.isNullOrEmpty(getSuffix())) {
            sb.appendFormat(" suffix: {0};", new Object[]{getSuffix()});
        }
        if (!StringExtensions.isNullOrEmpty(getFallback())) {
            sb.appendFormat(" fallback: {0};", new Object[]{getFallback()});
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void setCssText(String value) {
        throw new NotImplementedException();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String value) {
        type = value;
    }

    /**
     * Each glyph is wrapped in single quotes and separated by one space, so glyphs 1, 2, 3 give
     * '1' '2' '3'. An empty list gives an empty string, not a pair of quotes.
     */
    public final String getGlyphsText() {
        if (glyphs.size() == 0) {
            return StringExtensions.EMPTY;
        } else {
            TextBuilder2 sb = new TextBuilder2();
            IGenericEnumerator<String> enumerator = glyphs.iterator();
            enumerator.hasNext();
            // The first glyph is written without a leading space; the loop below adds the
            // separator before each later glyph.
            sb.appendFormat("'{0}'", new Object[]{enumerator.next()});
            while (enumerator.hasNext()) {
                sb.appendFormat(" '{0}'", new Object[]{enumerator.next()});
            }
            return sb.toString();
        }
    }

    private String prefix;

    public final String getPrefix() {
        return prefix;
    }

    public final void setPrefix(String value) {
        prefix = value;
    }

    private String suffix;

    public final String getSuffix() {
        return suffix;
    }

    public final void setSuffix(String value) {
        suffix = value;
    }

    private String fallback;

    public final String getFallback() {
        return fallback;
    }

    public final void setFallback(String value) {
        fallback = value;
    }

    /**
     * Callers add glyphs to this list directly; getCssText and getGlyphsText read the same
     * instance.
     */
    public final List<String> getGlyphList() {
        return glyphs;
    }

    public CssCounterStyleRule(CssContext context, CssRule parentRule) {
        // Type code 11 matches the case CssNodeFactory uses to create this rule.
        super(context, parentRule, (short) 11);
        // The glyph list is created here so getCssText and getGlyphsText can call size on it
        // without a null check.
        glyphs = new List<String>();
    }
}
