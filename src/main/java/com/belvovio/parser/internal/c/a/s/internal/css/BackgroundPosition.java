/*
 * Parses background-position into a list of values, then resolves that list into a horizontal and
 * vertical pair. parse collects one value per sibling component through the inherited keyword
 * parser, which matches against the five-keyword table. resolve supplies a second value of center
 * when only one is given, then puts the pair in horizontal-then-vertical order. It maps keywords
 * to percentage constants through resolveHorizontal and resolveVertical. A keyword that lands on
 * the wrong axis raises an invalid-value error.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;

public class BackgroundPosition extends KeywordValueParser {
    /**
     * Static, so one table is shared by every instance; it is filled once in the static block and
     * handed out as the same object by getValueTable.
     */
    private static final KeywordMap<Value> valueKeywords = new KeywordMap<Value>();

    static {
        valueKeywords.add("left", CssKeywordConstants.LEFT);
        valueKeywords.add("center", CssKeywordConstants.CENTER);
        valueKeywords.add("right", CssKeywordConstants.RIGHT);
        valueKeywords.add("top", CssKeywordConstants.TOP);
        valueKeywords.add("bottom", CssKeywordConstants.BOTTOM);
    }


    @Override
    public String getName() {
        return "background-position";
    }


    @Override
    public int getPriority() {
        return 23;
    }


    @Override
    public boolean isEmpty() {
        return false;
    }


    @Override
    public Value getDefaultValue() {
        // A fresh two-item list is built on each call: zero percent twice, the same pair that
        // resolve yields for left top.
        ValueList list = new ValueList();
        list.addItem(CssKeywordConstants.ZERO_PERCENT);
        list.addItem(CssKeywordConstants.ZERO_PERCENT);
        return list;
    }


    @Override
    public KeywordMap<Value> getValueTable() {
        return valueKeywords;
    }


    @Override
    public Value parse(ComponentValue component, CssStyleSheet styleSheet) {
        ValueList list = new ValueList();

        // Because this is a do-while, component must be non-null. Each sibling becomes one list
        // item, with no count check here; resolve only reads and rewrites the first two.
        do {
            list.addItem(super.parse(component, styleSheet));
            component = component.getNext();
        }
        while (component != null);

        return list;
    }


    @Override
    public Value resolve(AttachedValue owner, CssStyleSheet stylesheet, String pseudoElement, DeclarationBlock block, Value pageLayout, int flag) {
        // pageLayout must be a ValueList with at least one item, since items 0 and 1 are read
        // below once the single-value case is padded.
        List<Value> values = new List<Value>((ValueList)pageLayout);
        // a single value implies "center" for the second axis
        if (values.size() == 1) {
            // For the single value right this gives right center, which resolves below to 100% and
            // 50%.
            values.addItem(CssKeywordConstants.CENTER);
        }

        // Axis detection runs only when both items pass isNumericValue. When either fails, each
        // item keeps its position: the first is resolved horizontally and the second vertically.
        if (isNumericValue(values.get_Item(0)) && isNumericValue(values.get_Item(1)))
        {
            // Horizontal-first order is assumed when the first item is left or right or the second
            // is top or bottom. For example, left bottom gives 0% and 100%. This test runs before
            // the swap test below.
            if (values.get_Item(0) == CssKeywordConstants.LEFT ||
                values.get_Item(0) == CssKeywordConstants.RIGHT ||
                values.get_Item(1) == CssKeywordConstants.TOP ||
                values.get_Item(1) == CssKeywordConstants.BOTTOM)
            {
                values.set_Item(0, resolveHorizontal(values.get_Item(0)));
                values.set_Item(1, resolveVertical(values.get_Item(1)));
            }
            else if (values.get_Item(0) == CssKeywordConstants.TOP ||
                values.get_Item(0) == CssKeywordConstants.BOTTOM ||
                values.get_Item(1) == CssKeywordConstants.LEFT ||
                values.get_Item(1) == CssKeywordConstants.RIGHT)
            {
                // keywords given in vertical-horizontal order: swap them
                Value x = resolveHorizontal(values.get_Item(1));
                Value y = resolveVertical(values.get_Item(0));

                // For center left, x comes from left as 0% and y from center as 50%. Both are
                // computed before either slot is written, because writing slot 0 first would
                // overwrite the item still needed for y.
                values.set_Item(0, x);
                values.set_Item(1, y);
            }
            else
            {                
                // Neither item names an axis-specific keyword here, for example center center, so
                // the given order is kept and both become 50%.
                values.set_Item(0, resolveHorizontal(values.get_Item(0)));
                values.set_Item(1, resolveVertical(values.get_Item(1)));
            }
        }
        else
        {            
            values.set_Item(0, resolveHorizontal(values.get_Item(0)));
            values.set_Item(1, resolveVertical(values.get_Item(1)));
        }

        return new ValueList(values);
    }


    /**
     * When isNumericValue is true, left, center and right map to 0%, 50% and 100%, and any other
     * such value, such as top, throws invalid-value. Values failing isNumericValue come back as
     * they are.
     */
    private Value resolveHorizontal(Value value) {
        if (isNumericValue(value)) {
            if (value == CssKeywordConstants.LEFT) {
                return CssKeywordConstants.ZERO_PERCENT;
            }
            else if (value == CssKeywordConstants.CENTER) {
                return CssKeywordConstants.FIFTY_PERCENT;
            }
            else if (value == CssKeywordConstants.RIGHT) {
                return CssKeywordConstants.HUNDRED_PERCENT;
            }
            else {
                throw ErrorFactory.invalidValue(value.getText());
            }
        }
        else {
            return value;
        }
    }


    /**
     * This is the vertical counterpart: top, center and bottom map to 0%, 50% and 100%. Left or
     * right throws here, which is how left right is rejected after its first item resolves.
     */
    private Value resolveVertical(Value value) {
        if (isNumericValue(value)) {
            if (value == CssKeywordConstants.TOP) {
                return CssKeywordConstants.ZERO_PERCENT;
            }
            else if (value == CssKeywordConstants.CENTER) {
                return CssKeywordConstants.FIFTY_PERCENT;
            }
            else if (value == CssKeywordConstants.BOTTOM) {
                return CssKeywordConstants.HUNDRED_PERCENT;
            }
            else {
                throw ErrorFactory.invalidValue(value.getText());
            }
        }
        else {
            return value;
        }
    }
}
