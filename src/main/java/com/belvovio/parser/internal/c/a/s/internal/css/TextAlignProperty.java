/*
 * Declares the inherited text-align property with id 240. parse maps a keyword and turns initial
 * into the left default. For a flagged id, resolve may first rewrite the value and two sibling
 * entries based on the owner's declarations. It then settles left or right against property 91.
 * The static table accepts five words, with middle an alias of center.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.cssvalue.ValueWrapper;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.page.KeywordMap;

public class TextAlignProperty extends ParserBase
{
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    @Override
    public String getName()
    {
        return "text-align";
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public int getPropertyId()
    {
        return 240;
    }

    @Override
    public Value getDefaultValue()
    {
        return CssKeywordConstants.LEFT;
    }

    @Override
    public KeywordMap<Value> getValueTable()
    {
        return TextAlignProperty.keywordMap;
    }

    @Override
    public Value resolve(AttachedValue value, CssStyleSheet tokens,
                         String scheme, DeclarationBlock style, Value inherit, int id)
    {
        if (style.isFlagged(id))
        {
            // Under a centred parent with this display, align left and set properties 164 and 165 to auto
            final AttachedValue owner = CssStyleSheet.getAttachedValue((Property)value);
            if (owner != null)
            {
                final DeclarationBlock block = owner.getDeclarations(null);
                if (block != null)
                {
                    final Value keyword = block.getValue(tokens.getIntValue(92));
                    if (keyword != null && keyword == CssKeywordConstants.CENTERING_DISPLAY)
                    {
                        // 240 is this property's own id, so this reads the owner's own text-align.
                        final Value align = block.getValue(tokens.getIntValue(240));
                        if (align != null && align == CssKeywordConstants.CENTER)
                        {
                            final int leftSideId = tokens.getIntValue(164);
                            final int rightSideId = tokens.getIntValue(165);
                            // Acts only when both ids are unset; if either has a value, nothing is
                            // written and inherit stays as passed. The writes change the caller's
                            // style block.
                            if (style.getValue(leftSideId) == null && style.getValue(rightSideId) == null)
                            {
                                inherit = CssKeywordConstants.LEFT;
                                style.setValue(leftSideId, CssKeywordConstants.AUTO);
                                style.setValue(rightSideId, CssKeywordConstants.AUTO);
                            }
                        }
                    }
                }
            }
        }
        // A null or ValueWrapper inherit, or any flagged id, goes through the direction check; a
        // plain value for an unflagged id is returned as is.
        if (inherit == null || ObjectCasts.isInstanceOf(inherit, ValueWrapper.class) || style.isFlagged(id))
        {
            // Left and right swap for right-to-left text
            if (tokens.getPropertyValue(value, scheme, tokens.getIntValue(91)) != CssKeywordConstants.RTL)
            {
                // For an unflagged id, inherit here is null or a wrapper, so the result is left; a
                // flagged id keeps a non-null inherit.
                if (!style.isFlagged(id) || inherit == null)
                {
                    return CssKeywordConstants.LEFT;
                }
                return inherit;
            }
            else
            {
                // Trace: a flagged id under a centred owner has inherit set to left above, and
                // under RTL this returns right. Other values, null and wrappers included, fall
                // through unchanged.
                if (inherit == CssKeywordConstants.LEFT)
                {
                    return CssKeywordConstants.RIGHT;
                }
                if (inherit == CssKeywordConstants.RIGHT)
                {
                    return CssKeywordConstants.LEFT;
                }
            }
        }
        return inherit;
    }

    @Override
    public Value parse(ComponentValue prop, CssStyleSheet container)
    {
        final Value value = super.parse(prop, container);
        // initial is replaced by the left default here, at parse time.
        if (value == CssKeywordConstants.INITIAL)
        {
            return getDefaultValue();
        }
        return value;
    }

    static
    {
        keywordMap.put("left", CssKeywordConstants.LEFT);
        keywordMap.put("right", CssKeywordConstants.RIGHT);
        keywordMap.put("center", CssKeywordConstants.CENTER);
        keywordMap.put("justify", CssKeywordConstants.JUSTIFY);
        // middle stores the same CENTER object as center, so identity checks such as the owner
        // test in resolve treat the two words alike.
        keywordMap.put("middle", CssKeywordConstants.CENTER);
    }
}
