/*
 * Expands the border-bottom shorthand into its color, style and width longhands. expand reads the
 * three longhand keyword maps from the CascadeEngine. It sorts every flattened value node into
 * per-longhand lists by type code and, for keywords, by map membership. Any list left empty is
 * filled with an "initial" string node, and the lists go to applyLonghand in the order color,
 * style, width. Unlike the background shorthand, nothing here throws on an unrecognised node.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.html.engine.core.internal.collections.KeywordMap;
import com.belvovio.parser.internal.html.engine.core.internal.model.PropertyId;
import com.belvovio.parser.internal.c.a.i.internal.selectors.CssNode;
import com.belvovio.parser.internal.c.a.i.internal.selectors.CssValue;
import com.belvovio.parser.internal.c.a.i.internal.selectors.IRuleHandler;
import com.belvovio.parser.internal.html.engine.core.internal.properties.KeywordProperty;
import com.belvovio.parser.internal.html.engine.core.internal.properties.ShorthandProperty;
import com.belvovio.parser.internal.html.engine.core.internal.properties.ValueProperty;
import com.belvovio.parser.internal.primitives.StringUtils;
import com.belvovio.parser.internal.html.engine.core.internal.values.KeywordValue;
import com.belvovio.parser.internal.html.engine.core.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Provides support for border bottom property.
 */
public class BorderBottomProperty extends ShorthandProperty {
    /**
     * Initializes a new instance of the BorderBottomProperty class.
     */
    public BorderBottomProperty() {
    }

    /**
     * Gets the name of the property.
     */
    @Override
    public String getName() {
        return "border-bottom";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_BOTTOM;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public void expand(CascadeEngine engine, IRuleHandler handler, CssNode value, boolean prio) {
        // The color map comes from the definition registered under BORDER_BOTTOM_COLOR_VALUES.
        // Each cast requires the registered definition to be of the named class.
        KeywordMap<KeywordValue> colors = (((KeywordProperty) engine
                .getDefinitionByKey(PropertyId.BORDER_BOTTOM_COLOR_VALUES))).getKeywords();
        KeywordMap<KeywordValue> styles = (((KeywordProperty) engine
                .getDefinitionByKey(PropertyId.BORDER_BOTTOM_STYLE))).getKeywords();
        KeywordMap<KeywordValue> widths = (((ValueProperty) engine
                .getDefinitionByKey(PropertyId.BORDER_BOTTOM_WIDTH))).getKeywords();

        List<CssNode> color = new List<CssNode>();
        List<CssNode> style = new List<CssNode>();
        List<CssNode> width = new List<CssNode>();

        Iterator iterator = CssValue.flatten(value).iterator();
        while (iterator.hasNext()) {
            CssNode node = (CssNode) iterator.next();
            // distribute each node by its type code; unknown types are ignored
            switch (node.getType()) {
                // Type 12 nodes are added to all three lists.
                case 12:
                    color.addItem(node);
                    style.addItem(node);
                    width.addItem(node);
                    break;
                // Types 13 to 23 count only as widths.
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    width.addItem(node);
                    break;
                // Type 27 counts only as a color.
                case 27:
                    color.addItem(node);
                    break;
                // The keyword is lowercased and tested against each map separately rather than in
                // an else-if chain, so a word known to two maps is added to both lists. A word no
                // map knows is dropped.
                case 35: {
                    String keyword = StringUtils.toLower(node.getStringValue());
                    if (colors.get(keyword) != null) {
                        color.addItem(node);
                    }

                    if (styles.get(keyword) != null) {
                        style.addItem(node);
                    }

                    if (widths.get(keyword) != null) {
                        width.addItem(node);
                    }
                }
                break;
                default:
                    break;
            }
        }

        // Every longhand receives a value, since any part missing from the shorthand is set to
        // "initial". For example, "solid" alone, if only the style map lists it, yields color
        // initial, style solid and width initial.
        if (color.isEmpty()) {
            color.addItem(CssValue.createString(null, "initial"));
        }

        if (style.isEmpty()) {
            style.addItem(CssValue.createString(null, "initial"));
        }

        if (width.isEmpty()) {
            width.addItem(CssValue.createString(null, "initial"));
        }

        // All three longhands are emitted in this order with the same prio flag.
        this.applyLonghand(handler, "border-bottom-color", color, prio);
        this.applyLonghand(handler, "border-bottom-style", style, prio);
        this.applyLonghand(handler, "border-bottom-width", width, prio);
    }
}
