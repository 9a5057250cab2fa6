/*
 * Parses and resolves the background-position longhand. parseValue turns the chain of value nodes
 * into a KeywordValueList. resolveInheritedValue later reorders that list into a horizontal,
 * vertical pair and maps its keywords to percentages through resolveHorizontal and
 * resolveVertical. The static positionKeywords map is what getKeywords exposes, so the background
 * shorthand classifies position words by these same five entries.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.html.engine.core.internal.collections.KeywordMap;
import com.belvovio.parser.internal.html.engine.core.internal.declarations.PropertyDeclaration;
import com.belvovio.parser.internal.html.engine.core.internal.model.PropertyId;
import com.belvovio.parser.internal.c.a.i.internal.selectors.CssHexUtils;
import com.belvovio.parser.internal.c.a.i.internal.selectors.CssNode;
import com.belvovio.parser.internal.html.engine.core.internal.properties.ValueProperty;
import com.belvovio.parser.internal.css.keywords.CssConstants;
import com.belvovio.parser.internal.html.engine.core.internal.values.KeywordValue;
import com.belvovio.parser.internal.html.engine.core.internal.values.KeywordValueList;
import com.belvovio.parser.internal.html.engine.core.internal.values.StyleBuilder;
import com.belvovio.parser.internal.html.engine.core.system.collections.Generic.List;

/**
 * Provides support for background position property.
 */
public class BackgroundPositionProperty extends ValueProperty {
    /**
     * Shared by every instance and filled once by the static block below. getKeywords returns this
     * same map, so adding a word here also lets the background shorthand route that word to
     * background-position.
     */
    private static final KeywordMap<KeywordValue> positionKeywords = new KeywordMap<KeywordValue>();

    static {
        positionKeywords.put("left", CssConstants.Keywords.left);
        positionKeywords.put("center", CssConstants.Keywords.center);
        positionKeywords.put("right", CssConstants.Keywords.right);
        positionKeywords.put("top", CssConstants.Keywords.top);
        positionKeywords.put("bottom", CssConstants.Keywords.bottom);
    }

    /**
     * Initializes a new instance of the BackgroundPositionProperty class.
     */
    public BackgroundPositionProperty() {
    }

    /**
     * Gets the name of the property.
     */
    @Override
    public String getName() {
        return "background-position";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BACKGROUND_POSITION;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public KeywordValue getInitialValue() {
        // A new list is built on each call: 0% for the horizontal axis followed by 0% for the
        // vertical one.
        KeywordValueList result = new KeywordValueList();
        result.add(CssConstants.Keywords.zeroPercent);
        result.add(CssConstants.Keywords.zeroPercent);
        return result;
    }

    /**
     * Gets the defined keywords.
     */
    @Override
    public KeywordMap<KeywordValue> getKeywords() {
        return positionKeywords;
    }

    @Override
    public KeywordValue parseValue(CssNode node, CascadeEngine engine) {
        // Walks the sibling chain through getNext and parses each node with the base ValueProperty
        // rules, so "left top" yields a two-entry list. The do-while parses the first node before
        // any check, so node must not be null.
        KeywordValueList result = new KeywordValueList();
        do {
            result.add(super.parseValue(node, engine));
            node = node.getNext();
        } while (node != null);

        return result;
    }

    @Override
    public KeywordValue resolveInheritedValue(StyleBuilder style, CascadeEngine engine, String key,
            PropertyDeclaration declaration, KeywordValue value, int specificity) {
        // value must be a KeywordValueList with at least one entry: the cast fails otherwise, and
        // an empty list fails at the index reads below. Entries past the second are kept as they
        // are.
        List<KeywordValue> values = new List<KeywordValue>((KeywordValueList) value);
        // A single value gets center as its second entry; for example "top" becomes [top, center].
        if (values.size() == 1) {
            values.addItem(CssConstants.Keywords.center);
        }

        // Ordering is examined only when isPositionKeyword accepts both entries. A mixed pair such
        // as "10px top" goes straight to the final branch and becomes [10px, 0%].
        if (isPositionKeyword(values.get_Item(0)) && isPositionKeyword(values.get_Item(1))) {
            // A horizontal-first pair resolves in place; for example "left center" becomes [0%,
            // 50%].
            if (values.get_Item(0) == CssConstants.Keywords.left || values.get_Item(0) == CssConstants.Keywords.right
                    || values.get_Item(1) == CssConstants.Keywords.top
                    || values.get_Item(1) == CssConstants.Keywords.bottom) {
                values.set_Item(0, this.resolveHorizontal(values.get_Item(0)));
                values.set_Item(1, this.resolveVertical(values.get_Item(1)));
            } else if (values.get_Item(0) == CssConstants.Keywords.top
                    || values.get_Item(0) == CssConstants.Keywords.bottom
                    || values.get_Item(1) == CssConstants.Keywords.left
                    || values.get_Item(1) == CssConstants.Keywords.right) {
                // vertical keyword given first: swap the pair
                KeywordValue temp = this.resolveHorizontal(values.get_Item(1));
                // Worked example: [top, center] matches on top, so center resolves horizontally to
                // 50% and top vertically to 0%, giving [50%, 0%]; "center left" likewise becomes
                // [0%, 50%].
                KeywordValue temp2 = this.resolveVertical(values.get_Item(0));
                values.set_Item(0, temp);
                values.set_Item(1, temp2);
            } else {
                // Reached when both entries are center, so "center center" resolves to [50%, 50%].
                values.set_Item(0, this.resolveHorizontal(values.get_Item(0)));
                values.set_Item(1, this.resolveVertical(values.get_Item(1)));
            }
        } else {
            values.set_Item(0, this.resolveHorizontal(values.get_Item(0)));
            values.set_Item(1, this.resolveVertical(values.get_Item(1)));
        }
        return new KeywordValueList(values);
    }

    /**
     * Maps left, center and right to 0%, 50% and 100%. A position keyword of the other axis, such
     * as top, throws the exception built by CssHexUtils.createException from its name. Any value
     * isPositionKeyword rejects passes through unchanged.
     */
    private KeywordValue resolveHorizontal(KeywordValue value) {
        if (isPositionKeyword(value)) {
            if (value == CssConstants.Keywords.left)
                return CssConstants.Keywords.zeroPercent;

            if (value == CssConstants.Keywords.center)
                return CssConstants.Keywords.fiftyPercent;

            if (value == CssConstants.Keywords.right)
                return CssConstants.Keywords.hundredPercent;

            throw CssHexUtils.createException(value.getName());
        }

        return value;
    }

    /**
     * The vertical counterpart: top, center and bottom map to 0%, 50% and 100%, while left or
     * right throw. For example, "left left" takes the first branch above and fails here on its
     * second entry.
     */
    private KeywordValue resolveVertical(KeywordValue value) {
        if (isPositionKeyword(value)) {
            if (value == CssConstants.Keywords.top)
                return CssConstants.Keywords.zeroPercent;

            if (value == CssConstants.Keywords.center)
                return CssConstants.Keywords.fiftyPercent;

            if (value == CssConstants.Keywords.bottom)
                return CssConstants.Keywords.hundredPercent;

            throw CssHexUtils.createException(value.getName());
        }

        return value;
    }
}
