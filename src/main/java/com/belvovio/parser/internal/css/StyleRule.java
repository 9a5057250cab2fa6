/*
 * Builds a counter-style rule from a node's declaration block, reading four numbered properties:
 * name, encoding, specificity and the item list. fromNode is the only code that fills the fields,
 * and the getters then expose them unchanged. Before the encoding is wrapped in a ChartModel,
 * normalize folds several keyword values onto SYMBOLS or ADDITIVE.
 */
package com.belvovio.parser.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssDeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.css2.ChartModel;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.SpecificityType;
import com.belvovio.parser.internal.c.a.s.internal.values.Cell2;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.ItemValue;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class StyleRule implements StyleItemRule {
    private String name;
    private IGenericList<StyleItem> items;
    private int specificity = 0;
    private ChartModel encoding;

    public static StyleRule fromNode(Cell2 node) {
        // The node's block is assumed to be a CssDeclarationBlock; any other type makes this cast
        // fail.
        CssDeclarationBlock block = (CssDeclarationBlock) node.getBlock();
        StyleRule rr;
        rr = new StyleRule();

        // load name
        Value value;

        // If this property is absent, the name stays null.
        if ((value = block.getValueOfProperty(114)) != null) {
            rr.name = value.getText();
        }

        // load encoding
        if ((value = normalize(block.getValueOfProperty(127))) != null) {
            rr.encoding = new ChartModel(value);
        } else {
            rr.encoding = new ChartModel(CssKeywordConstants.SYMBOLS);
        }

        // load specificity
        if ((value = block.getValueOfProperty(119)) != null) {
            // Specificity is the index getIndex returns for the property's text within
            // SpecificityType.
            rr.specificity = TypeSerializerRegistry.getIndex(ObjectCasts.typeOf(SpecificityType.class),
                    value.getText());
        } else {
            // This branch sets the field default again, so the value is 0 whenever the property is
            // missing.
            rr.specificity = 0;
        }

        // load items
        rr.items = new List<StyleItem>();

        if ((value = block.getValueOfProperty(298)) != null) {
            // The property value is assumed to be a ValueList. Only ItemValue members become
            // items, in list order, and every other member is skipped.
            Iterator<Value> iterator = ((ValueList) value).iterator();
            try {
                while (iterator.hasNext()) {
                    Value each = (Value) iterator.next();
                    if (ObjectCasts.isInstanceOf(each, ItemValue.class)) {
                        StyleItem item;
                        item = new StyleItem();
                        item.setValue(((ItemValue) each).getContent());
                        rr.items.addItem(item);
                    }
                }
            } finally {
                // The finally block disposes the iterator even if reading an item throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        return rr;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final IGenericList<StyleItem> getItems() {
        return items;
    }

    public final int getSpecificity() {
        return specificity;
    }

    public final ChartModel getEncoding() {
        return encoding;
    }

    /**
     * The checks compare by identity against the shared keyword constants. PAD, SYMBOLIC and
     * ALPHABETIC become SYMBOLS, RANGE becomes ADDITIVE, and every other value, including null, is
     * returned unchanged.
     */
    private static Value normalize(Value valueNode) {
        if (valueNode == CssKeywordConstants.PAD)
        {
            return CssKeywordConstants.SYMBOLS;
        }
        if (valueNode == CssKeywordConstants.RANGE)
        {
            return CssKeywordConstants.ADDITIVE;
        }
        if (valueNode == CssKeywordConstants.SYMBOLIC)
        {
            return CssKeywordConstants.SYMBOLS;
        }
        if (valueNode == CssKeywordConstants.ALPHABETIC)
        {
            return CssKeywordConstants.SYMBOLS;
        }

        return valueNode;
    }
}
