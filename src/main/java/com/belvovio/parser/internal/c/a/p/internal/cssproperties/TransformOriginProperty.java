/*
 * Parses and normalizes the transform-origin property. parseValue turns each token of the chain
 * into a value through the keyword-aware base class and gathers the values into a list.
 * normalizeOrigin then pads a single value with center, handles keyword pairs given in either
 * order, and replaces position keywords with percentages through mapHorizontalOffset and
 * mapVerticalOffset. Those helpers throw when a keyword lands on the wrong axis. The property is
 * not inherited and starts at 50% 50%.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.CssConstants;
import com.belvovio.parser.internal.c.a.p.internal.keywordmaps.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TransformOriginProperty extends com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty {
    /**
     * Holds five position keywords, filled once by the static initializer; both axes share this
     * one table, so axis checks happen later in the mapping helpers.
     */
    private static final com.belvovio.parser.internal.c.a.p.internal.keywordmaps.KeywordMap<com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue> keywords;

    @Override
    public String getName() {
        return "transform-origin";
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.TRANSFORM_ORIGIN;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public KeywordMap<com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue> getKeywords() {
        return keywords;
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue parseValue(CssToken token, com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver styleResolver) {
        // Adds one value per token of the chain, with no separator check; the do-while parses the
        // first token before any null test, so token must not be null.
        CSSValueList list = new CSSValueList();
        do {
            list.add(super.parseValue(token, styleResolver));
            token = token.getNext();
        } while (token != null);
        return list;
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue normalizeOrigin(Element element, com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver styleResolver, String propName, com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState state, com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue normalized, int index) {
        // Only items 0 and 1 are read or replaced below.
        GenericList values = new GenericList<>((CSSValueList) normalized);
        // A single value leaves the vertical position centered.
        if (values.size() == 1) {
            // Example: "top" becomes top center and ends as 50% 0%; "10px" becomes 10px center and
            // ends as 10px 50%.
            values.addItem(CssConstants.CENTER);
        }

        // Keyword pairs may come in either order, so they are sorted out case by case; if either
        // item is not a keyword, the pair is taken as horizontal then vertical.
        if (this.isKeyword((CSSValue) values.get_Item(0)) && this.isKeyword((CSSValue) values.get_Item(1))) {
            // The first three cases settle the top-edge pairs in both orders, e.g. "left top" and
            // "top left" both give 0% 0%.
            if ((CSSValue.op_Equality((CSSValue) values.get_Item(0), CssConstants.TOP) && CSSValue.op_Equality((CSSValue) values.get_Item(1), CssConstants.LEFT))
                    || (CSSValue.op_Equality((CSSValue) values.get_Item(0), CssConstants.LEFT) && CSSValue.op_Equality((CSSValue) values.get_Item(1), CssConstants.TOP))) {
                values.set_Item(0, CssConstants.PERCENT_0);
                values.set_Item(1, CssConstants.PERCENT_0);
            } else if ((CSSValue.op_Equality((CSSValue) values.get_Item(0), CssConstants.TOP) && CSSValue.op_Equality((CSSValue) values.get_Item(1), CssConstants.CENTER))
                    || (CSSValue.op_Equality((CSSValue) values.get_Item(0), CssConstants.CENTER) && CSSValue.op_Equality((CSSValue) values.get_Item(1), CssConstants.TOP))) {
                values.set_Item(0, CssConstants.PERCENT_50);
                values.set_Item(1, CssConstants.PERCENT_0);
            } else if ((CSSValue.op_Equality((CSSValue) values.get_Item(0), CssConstants.TOP) && CSSValue.op_Equality((CSSValue) values.get_Item(1), CssConstants.RIGHT))
                    || (CSSValue.op_Equality((CSSValue) values.get_Item(0), CssConstants.RIGHT) && CSSValue.op_Equality((CSSValue) values.get_Item(1), CssConstants.TOP))) {
                values.set_Item(0, CssConstants.PERCENT_100);
                values.set_Item(1, CssConstants.PERCENT_0);
            } else if (!CSSValue.op_Equality((CSSValue) values.get_Item(0), CssConstants.LEFT) && !CSSValue.op_Equality((CSSValue) values.get_Item(0), CssConstants.RIGHT) && !CSSValue.op_Equality((CSSValue) values.get_Item(1), CssConstants.TOP) && !CSSValue.op_Equality((CSSValue) values.get_Item(1), CssConstants.BOTTOM)) {
                // Only center center passes this test and maps straight to 50% 50%; a pair with
                // top or bottom first, or left or right second, goes to the swap below, e.g.
                // "bottom left" gives 0% 100%.
                if (!CSSValue.op_Equality((CSSValue) values.get_Item(0), CssConstants.TOP) && !CSSValue.op_Equality((CSSValue) values.get_Item(0), CssConstants.BOTTOM) && !CSSValue.op_Equality((CSSValue) values.get_Item(1), CssConstants.LEFT) && !CSSValue.op_Equality((CSSValue) values.get_Item(1), CssConstants.RIGHT)) {
                    values.set_Item(0, this.mapHorizontalOffset((CSSValue) values.get_Item(0)));
                    values.set_Item(1, this.mapVerticalOffset((CSSValue) values.get_Item(1)));
                } else {
                    // Vertical keyword given first: swap the pair.
                    CSSValue horizontalOffset = this.mapHorizontalOffset((CSSValue) values.get_Item(1));
                    CSSValue verticalOffset = this.mapVerticalOffset((CSSValue) values.get_Item(0));
                    values.set_Item(0, horizontalOffset);
                    values.set_Item(1, verticalOffset);
                }
            } else {
                // Here item 0 is left or right, or item 1 is top or bottom, so the pair is mapped
                // in place: "left bottom" gives 0% 100%, "left right" throws from
                // mapVerticalOffset, and "top top" throws from mapHorizontalOffset.
                values.set_Item(0, this.mapHorizontalOffset((CSSValue) values.get_Item(0)));
                values.set_Item(1, this.mapVerticalOffset((CSSValue) values.get_Item(1)));
            }
        } else {
            // A length or other non-keyword passes through unchanged, so "10px top" gives 10px 0%,
            // while "top 10px" throws because top is not a horizontal keyword.
            values.set_Item(0, this.mapHorizontalOffset((CSSValue) values.get_Item(0)));
            values.set_Item(1, this.mapVerticalOffset((CSSValue) values.get_Item(1)));
        }

        return new CSSValueList(values);
    }

    @Override
    public CSSValue getInitialValue() {
        CSSValueList value = new CSSValueList();
        value.add(CssConstants.PERCENT_50);
        value.add(CssConstants.PERCENT_50);
        return value;
    }

    /**
     * Maps left, center and right to 0%, 50% and 100%; any other keyword, such as top, throws an
     * invalid-value error carrying its CSS text, and non-keywords are returned as they are.
     */
    private CSSValue mapHorizontalOffset(CSSValue offset) {
        if (this.isKeyword(offset)) {
            if (CSSValue.op_Equality(offset, CssConstants.LEFT)) {
                return CssConstants.PERCENT_0;
            } else if (CSSValue.op_Equality(offset, CssConstants.CENTER)) {
                return CssConstants.PERCENT_50;
            } else if (CSSValue.op_Equality(offset, CssConstants.RIGHT)) {
                return CssConstants.PERCENT_100;
            } else {
                throw CssErrors.invalidValue(offset.getCSSText());
            }
        } else {
            return offset;
        }
    }

    /**
     * Vertical counterpart: top, center and bottom give 0%, 50% and 100%, while left or right
     * throws.
     */
    private CSSValue mapVerticalOffset(CSSValue offset) {
        if (this.isKeyword(offset)) {
            if (CSSValue.op_Equality(offset, CssConstants.TOP)) {
                return CssConstants.PERCENT_0;
            } else if (CSSValue.op_Equality(offset, CssConstants.CENTER)) {
                return CssConstants.PERCENT_50;
            } else if (CSSValue.op_Equality(offset, CssConstants.BOTTOM)) {
                return CssConstants.PERCENT_100;
            } else {
                throw CssErrors.invalidValue(offset.getCSSText());
            }
        } else {
            return offset;
        }
    }

    static {
        keywords = new KeywordMap<>(CSSValue.class);
        keywords.put("left", CssConstants.LEFT);
        keywords.put("center", CssConstants.CENTER);
        keywords.put("right", CssConstants.RIGHT);
        keywords.put("top", CssConstants.TOP);
        keywords.put("bottom", CssConstants.BOTTOM);
    }
}
