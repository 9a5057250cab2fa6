/*
 * Applies one descriptor of a counter-style rule to a PageRuleProcessor. setProperty looks the
 * descriptor name up in a fixed table and gets its index. It then checks the lexical type of the
 * value node and passes the value to the matching setter on the target. A bad value throws, while
 * an unknown name is only reported to the error handler.
 */
package com.belvovio.parser.internal.c.a.i.internal.selectors;

import com.belvovio.parser.internal.core.markup.engine.internal.maps.NameMap;
import com.belvovio.parser.internal.core.markup.engine.internal.tables.ElementTypeTable;
import com.belvovio.parser.internal.cascade.PageRuleProcessor;
import com.belvovio.parser.internal.core.markup.engine.internal.keywords.CounterStyle;
import com.belvovio.parser.internal.core.markup.engine.internal.keywords.CounterStyleKeyword;
import com.belvovio.parser.internal.css.keywords.CssConstants;
import com.belvovio.parser.internal.core.markup.engine.internal.primitives.StringUtils;

/**
 Handler for setting counter style
  */
class CounterStyleSetter implements IRuleHandler {
    /**
     Counter style systems
      */
    private static final NameMap<CounterStyle> COUNTER_STYLE_SYSTEMS;
    /**
     Names of counter properties
      */
    private static final ElementTypeTable PROPERTY_NAMES;
    /**
     The target processor
      */
    private final PageRuleProcessor target;

    /**
     Initializes a new instance of the class

     @param target The target for properties
      */
    public CounterStyleSetter(PageRuleProcessor target) {
        this.target = target;
    }

    static {
        // Maps system keywords to CounterStyle entries. Both the 'type' and 'fallback' branches of
        // setProperty use this map.
        COUNTER_STYLE_SYSTEMS = new NameMap<CounterStyle>();
        COUNTER_STYLE_SYSTEMS.add("repeating", CssConstants.REPEATING);
        COUNTER_STYLE_SYSTEMS.add("numeric", CssConstants.NUMERIC);
        COUNTER_STYLE_SYSTEMS.add("alphabetic", CssConstants.ALPHABETIC);
        COUNTER_STYLE_SYSTEMS.add("symbolic", CssConstants.SYMBOLIC);
        COUNTER_STYLE_SYSTEMS.add("additive", CssConstants.ADDITIVE);
        COUNTER_STYLE_SYSTEMS.add("non-repeating", CssConstants.NON_REPEATING);
        // The order of these names fixes the switch case numbers in setProperty: type is 0, suffix
        // 1, prefix 2, glyphs 3 and fallback 4. Reordering or inserting a name shifts every later
        // case.
        PROPERTY_NAMES = new ElementTypeTable("type",
                "suffix",
                "prefix",
                "glyphs",
                "fallback"
        );
    }

    /**
     Bind a new property into the current rule
     @param name      Property name
     @param value     A pointer to first token
     @param important Importance flag
      */
    @Override
    public void setProperty(String name, CssNode value, boolean important) {
        // The name goes through technicalToCamel before the lookup, so table entries must match
        // the converted form. Any index other than 0 to 4 falls to the default branch.
        int type = PROPERTY_NAMES.indexOf(StringUtils.technicalToCamel(name));
        switch (type) {
            case 0: {
                // 'type' accepts only TYPE_FUNCTION nodes, the type that StringValue carries. A
                // known keyword is cast to CounterStyleKeyword and its value is set. An unknown
                // keyword throws invalidValue.
                if (value.getType() == CssValue.TYPE_FUNCTION) {
                    CounterStyle counterStyle = COUNTER_STYLE_SYSTEMS.get(value.getStringValue());
                    if (counterStyle != null) {
                        this.target.setSystem(((CounterStyleKeyword) counterStyle).getValue());
                    } else {
                        // Invalid counter style system
                        throw CssHexUtils.invalidValue(value.getStringValue());
                    }
                } else {
                    // Invalid type of counter style system
                    throw CssHexUtils.unexpectedType(value.getType());
                }
            }
            break;
            case 1: {
                // Suffix and prefix accept only TYPE_HASH nodes, the type that IdentValue carries,
                // and store the node's string as it is.
                if (value.getType() == CssValue.TYPE_HASH) {
                    this.target.setSuffix(value.getStringValue());
                } else {
                    // Invalid type of suffix value in counter properties
                    throw CssHexUtils.unexpectedType(value.getType());
                }
            }
            break;
            case 2: {
                if (value.getType() == CssValue.TYPE_HASH) {
                    this.target.setPrefix(value.getStringValue());
                } else {
                    // Invalid type of prefix value in counter properties
                    throw CssHexUtils.unexpectedType(value.getType());
                }
            }
            break;
            case 3: {
                // Walks the value chain through getNext and adds each node's string to the glyph
                // list in order. A node that is not TYPE_HASH throws, and the glyphs added before
                // it stay in the list.
                do {
                    if (value.getType() == CssValue.TYPE_HASH) {
                        this.target.getGlyphs().addItem(value.getStringValue());
                    } else {
                        // Invalid glyph type
                        throw CssHexUtils.unexpectedType(value.getType());
                    }
                    value = value.getNext();
                } while (value != null);
            }
            break;
            case 4: {
                if (value.getType() == CssValue.TYPE_HASH) {
                    // The fallback is resolved through the same system map as 'type', but it is
                    // read from a TYPE_HASH node.
                    CounterStyle fallback = COUNTER_STYLE_SYSTEMS.get(value.getStringValue());
                    this.target.setFallback(((CounterStyleKeyword) fallback).getValue());
                } else {
                    throw CssHexUtils.unexpectedType(value.getType());
                }
                break;
            }
            default: {
                // An unknown descriptor name is reported to the owner context's error handler and
                // parsing continues, unlike a bad value, which throws.
                this.target.getOwner().getContext().getErrorHandler().report(new CssParseException(StringUtils.format("Invalid property name '{0}'.", new Object[]{name})));
            }
            break;
        }
    }
}
