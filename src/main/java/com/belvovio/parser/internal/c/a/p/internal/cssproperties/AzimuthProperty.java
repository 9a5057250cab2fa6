/*
 * Defines the inherited azimuth property, whose value is kept as a list of keywords. parseValue
 * collects one parsed value per token into that list, and computeValue turns the list into a
 * single angle-like number. The list is scanned for behind and a position keyword, then the
 * position is mapped to a fixed number that is mirrored when behind is present. Other value shapes
 * are returned as they are. computeValue casts its input to CSSValueList, so it relies on
 * parseValue and getInitialValue both producing lists.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cascade.PropertyDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.propertybase.BaseProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.CssKeywords;

import java.util.Iterator;

public class AzimuthProperty extends BaseProperty {

    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.put("left-side", CssKeywords.LEFT_SIDE);//$NON-NLS-1$
        keywordValues.put("far-left", CssKeywords.FAR_LEFT);//$NON-NLS-1$
        keywordValues.put("left", CssKeywords.LEFT);//$NON-NLS-1$
        keywordValues.put("center-left", CssKeywords.CENTER_LEFT);//$NON-NLS-1$
        keywordValues.put("center", CssKeywords.CENTER);//$NON-NLS-1$
        keywordValues.put("center-right", CssKeywords.CENTER_RIGHT);//$NON-NLS-1$
        keywordValues.put("right", CssKeywords.RIGHT);//$NON-NLS-1$
        keywordValues.put("far-right", CssKeywords.FAR_RIGHT);//$NON-NLS-1$
        keywordValues.put("right-side", CssKeywords.RIGHT_SIDE);//$NON-NLS-1$
        keywordValues.put("behind", CssKeywords.BEHIND);//$NON-NLS-1$
        keywordValues.put("leftwards", CssKeywords.LEFTWARDS);//$NON-NLS-1$
        keywordValues.put("rightwards", CssKeywords.RIGHTWARDS);//$NON-NLS-1$
    }

    @Override
    public String getName() {
        return "azimuth";//$NON-NLS-1$
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.AZIMUTH;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        // The initial value is a one-element list rather than a bare keyword, so computeValue can
        // cast it the same way as parsed input and map it to 0.
        CSSValueList result = new CSSValueList();
        result.add(CssKeywords.CENTER);
        return result;
    }

    @Override
    public KeywordMap<CSSValue> getKeywordValues() {
        return keywordValues;
    }

    @Override
    public CSSValue parseValue(CssToken first, StyleResolver resolver) {
        // Each token from first to the end of the chain is parsed by BaseProperty on its own and
        // appended in order; for example "far-left behind" yields the list [FAR_LEFT, BEHIND]. The
        // do-while parses first before any null check, so first must not be null.
        CSSValueList values = new CSSValueList();
        do {
            values.add(super.parseValue(first, resolver));
            first = first.getNext();
        } while (first != null);
        return values;
    }

    @Override
    public CSSValue computeValue(Element element, StyleResolver resolver, String pseudo, ComputationState state, CSSValue list, int index) {
        // When the state's descriptor at this index reports itself inherited, the list is returned
        // as given, with no conversion.
        PropertyDescriptor desc = state.getPropertyDescriptor(index);
        if (desc != null && desc.isInherited()) {
            return list;
        }
        // This cast fails if the value is not a list. Both the parsed and the initial values are
        // lists.
        CSSValueList values = (CSSValueList) list;
        boolean behind = false;
        CSSPrimitiveValue azimuth = null;
        Iterator iterator = values.iterator();
        try {
            while (iterator.hasNext()) {
                CSSValue value = (CSSValue) iterator.next();
                if (CSSValue.op_Equality(CssKeywords.BEHIND, value)) {
                    behind = true;
                } else {
                    // Every entry other than behind is cast to a primitive, so a non-primitive
                    // entry in the list raises a ClassCastException.
                    CSSPrimitiveValue primitive = (CSSPrimitiveValue)value;
                    if (primitive.getPrimitiveType() != 23) {
                        return value; // a value of any other primitive type is used as is
                    }
                    if (CSSValue.op_Equality(CssKeywords.LEFTWARDS, primitive) || CSSValue.op_Equality(CssKeywords.RIGHTWARDS, primitive)) {
                        return primitive; // leftwards/rightwards
                    }
                    // A later position keyword overwrites an earlier one, so the last one in the
                    // list wins; behind may appear before or after it.
                    azimuth = primitive;
                }
            }
        } finally {
            // The iterator is disposed in the finally block, so this also runs when the loop
            // returns early.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // the last position keyword becomes a fixed number, mirrored when "behind" was given
        if (azimuth != null) {
            // The front values run 300, 320, 340, 0, 20, 40, 60 from far-left to far-right. Each
            // behind value is (540 - front) mod 360, so left gives 320, or 220 with behind.
            // left-side (270) and right-side (90) are their own mirrors, which is why they ignore
            // behind.
            if (CSSValue.op_Equality(CssKeywords.LEFT_SIDE, azimuth)) {
                return new CssNumberValue(270f, 11);
            } else if (CSSValue.op_Equality(CssKeywords.FAR_LEFT, azimuth)) {
                return behind ? new CssNumberValue(240f, 11) : new CssNumberValue(300f, 11);
            } else if (CSSValue.op_Equality(CssKeywords.LEFT, azimuth)) {
                return behind ? new CssNumberValue(220f, 11) : new CssNumberValue(320f, 11);
            } else if (CSSValue.op_Equality(CssKeywords.CENTER_LEFT, azimuth)) {
                return behind ? new CssNumberValue(200f, 11) : new CssNumberValue(340f, 11);
            } else if (CSSValue.op_Equality(CssKeywords.CENTER, azimuth)) {
                return behind ? new CssNumberValue(180f, 11) : new CssNumberValue(0f, 11);
            } else if (CSSValue.op_Equality(CssKeywords.CENTER_RIGHT, azimuth)) {
                return behind ? new CssNumberValue(160f, 11) : new CssNumberValue(20f, 11);
            } else if (CSSValue.op_Equality(CssKeywords.RIGHT, azimuth)) {
                return behind ? new CssNumberValue(140f, 11) : new CssNumberValue(40f, 11);
            } else if (CSSValue.op_Equality(CssKeywords.FAR_RIGHT, azimuth)) {
                return behind ? new CssNumberValue(120f, 11) : new CssNumberValue(60f, 11);
            } else if (CSSValue.op_Equality(CssKeywords.RIGHT_SIDE, azimuth)) {
                return new CssNumberValue(90f, 11);
            }
        }
        // Reached when the list held only behind or no recognised position keyword; the original
        // list is returned uncomputed.
        return list;
    }

}
