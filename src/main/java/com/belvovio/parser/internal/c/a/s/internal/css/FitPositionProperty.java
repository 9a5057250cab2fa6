/*
 * Parses fit-position into a horizontal and a vertical offset. parse runs the keyword parser over
 * every component in the chain. parseKeyword then turns the resulting list into percentages: left
 * and top become 0%, center becomes 50%, and right and bottom become 100%. Non-keyword values pass
 * through unchanged, and keywords written vertical-first are swapped so the result is always
 * horizontal then vertical. The default is 0% 0%.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.CssValueContext;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class FitPositionProperty extends KeywordValueParser {
    private static final KeywordMap<Value> keywords;

    @Override
    public String getName() {
        return "fit-position";
    }

    @Override
    public int getPriority() {
        return 103;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        ValueList x = new ValueList();
        x.addItem(CssKeywordConstants.ZERO_PERCENT);
        x.addItem(CssKeywordConstants.ZERO_PERCENT);
        return x;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    @Override
    public Value parse(ComponentValue values, CssStyleSheet sheet) {
        ValueList items = new ValueList();

        // super.parse runs before any null check, so the first component must not be null. Later
        // components are collected until getNext yields null.
        do{
            items.addItem(super.parse(values, sheet));
            values = values.getNext();
        } while (values != null);

        return items;
    }

    @Override
    public Value parseKeyword(AttachedValue value, CssStyleSheet sheet, String origin, CssValueContext context, Value x, int y) {
        // x must be a ValueList, or this cast throws ClassCastException.
        IGenericList<Value> items = new List<Value>((ValueList) x);
        // A lone value gets center as its second item, so "left" becomes 0% 50%.
        if(items.size() == 1) items.addItem(CssKeywordConstants.CENTER);

        // The branches below inspect only items 0 and 1. Any further items stay in the list as
        // given.
        if (isKeyword(items.get_Item(0)) && isKeyword(items.get_Item(1))) {
            // Example: "center top" matches because item 1 is TOP, giving 50% 0%. A pair such as
            // "left left" also enters here, and resolveVertical(LEFT) then throws.
            if(items.get_Item(0) == CssKeywordConstants.LEFT || items.get_Item(0) == CssKeywordConstants.RIGHT || items.get_Item(1) == CssKeywordConstants.TOP || items.get_Item(1) == CssKeywordConstants.BOTTOM) {
                items.set_Item(0, resolveHorizontal(items.get_Item(0)));
                items.set_Item(1, resolveVertical(items.get_Item(1)));
            }
            else if(items.get_Item(0) == CssKeywordConstants.TOP || items.get_Item(0) == CssKeywordConstants.BOTTOM || items.get_Item(1) == CssKeywordConstants.LEFT || items.get_Item(1) == CssKeywordConstants.RIGHT) {
                // keywords given in vertical-then-horizontal order are swapped
                Value xx = resolveHorizontal(items.get_Item(1));
                // Example: "bottom right" resolves to 100% 100%, and "top center" to 50% 0%.
                Value yy = resolveVertical(items.get_Item(0));
                items.set_Item(0, xx);
                items.set_Item(1, yy);
            } else {
                // Only pairs built from center alone reach this branch, so "center center" gives
                // 50% 50%.
                items.set_Item(0, resolveHorizontal(items.get_Item(0)));
                items.set_Item(1, resolveVertical(items.get_Item(1)));
            }
        } else {
            // Mixed pairs are never swapped. "left 20px" gives 0% 20px, while "top 20px" throws
            // because TOP is not horizontal.
            items.set_Item(0, resolveHorizontal(items.get_Item(0)));
            items.set_Item(1, resolveVertical(items.get_Item(1)));
        }

        return new ValueList(items);
    }

    /**
     * Maps left, center and right to 0%, 50% and 100%. A vertical keyword throws invalidValue with
     * its text.
     */
    private Value resolveHorizontal(Value value) {
        if (isKeyword(value)) {
            if (value == CssKeywordConstants.LEFT) {
                return CssKeywordConstants.ZERO_PERCENT;
            }

            if (value == CssKeywordConstants.CENTER) {
                return CssKeywordConstants.FIFTY_PERCENT;
            }

            if (value == CssKeywordConstants.RIGHT) {
                return CssKeywordConstants.HUNDRED_PERCENT;
            }

            throw ErrorFactory.invalidValue(value.getText());
        }

        return value;
    }

    /**
     * This is the vertical mirror of resolveHorizontal: top, center and bottom map to 0%, 50% and
     * 100%. A horizontal keyword throws.
     */
    private Value resolveVertical(Value value) {
        if (isKeyword(value)) {
            if (value == CssKeywordConstants.TOP) {
                return CssKeywordConstants.ZERO_PERCENT;
            }

            if (value == CssKeywordConstants.CENTER) {
                return CssKeywordConstants.FIFTY_PERCENT;
            }

            if (value == CssKeywordConstants.BOTTOM) {
                return CssKeywordConstants.HUNDRED_PERCENT;
            }

            throw ErrorFactory.invalidValue(value.getText());
        }

        return value;
    }

    static {
        // These five keywords are the only ones the inherited keyword parse maps to constants.
        keywords = new KeywordMap<Value>();
        keywords.put("left", CssKeywordConstants.LEFT);
        keywords.put("center", CssKeywordConstants.CENTER);
        keywords.put("right", CssKeywordConstants.RIGHT);
        keywords.put("top", CssKeywordConstants.TOP);
        keywords.put("bottom", CssKeywordConstants.BOTTOM);
    }
}
