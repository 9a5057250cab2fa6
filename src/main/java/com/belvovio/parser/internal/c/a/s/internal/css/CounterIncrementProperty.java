package com.belvovio.parser.internal.c.a.s.internal.css;

import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.INHERIT;
import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.NONE;

import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

/**
 * Represents the 'counter-increment' property descriptor.
 */
public class CounterIncrementProperty extends KeywordValueParser
{
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static
    {
        keywords.put("none", NONE);
    }

    /**
     * Gets name of the style describtion property (an attribute of HTML element). 
     * Value always lowercased.
     */
    @Override
    public String getName()
    {
        return "counter-increment";
    }

    /**
     * Gets priority of the style describtion property.
     */
    @Override
    public int getPriority()
    {
        return 84;
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    /**
     * Gets default style describtion property.
     */
    @Override
    public Value getDefaultValue()
    {
        return NONE;
    }

    /**
     * Gets the keyword table used for parsing the style describtion property.
     */
    @Override
    public KeywordMap<Value> getValueTable()
    {
        return keywords;
    }

    /**
     * Parses counter-increment property values into either none, inherit or a list of counter names and numbers.
     *
     * @param m The component value list to parse.
     * @param sheet The style sheet to create under.
     * @return The new value.
     */
    @Override
    public Value parse(ComponentValue m, CssStyleSheet sheet)
    {
        // Tokens are read in order along the next chain; numbers and names are collected into a
        // single flat list.
        ValueList list = new ValueList();

        while (m != null)
        {
            switch (m.getType())
            {
                // Inherit returns at once, even if names or numbers were already collected earlier
                // in the chain.
                case 12:
                    return INHERIT;
                case 13:
                    // Numbers are stored with unit code 1 and are not paired with the preceding
                    // name here, so "a 2 b" becomes three items.
                    list.addItem(new UnitValue(m.getNumber(), (short) 1));
                    break;
                case 35:
                    // Identifiers found in the keyword table (only "none") abandon the list; all
                    // others are kept as counter names.
                    Value keyword = getValueTable().get(m.getText());
                    if (keyword != null)
                        return NONE; // a keyword replaces the whole list
                    list.addItem(KeywordValue.ofString(m.getText()));
                    break;
                default:
                    // Any other token type aborts the whole declaration instead of being skipped.
                    throw ErrorFactory.unexpectedValue(m.getType());
            }

            m = m.getNext();
        }

        // A null input returns an empty list rather than the default value.
        return list;
    }

    /**
     * Pass-through override that adds no behaviour of its own.
     */
    @Override
    public Value parseValueInContext(AttachedValue value, CssStyleSheet sheet, String expression, DeclarationBlock parentGroup, Value resultOld, int flags)
    {
        return super.parseValueInContext(value, sheet, expression, parentGroup, resultOld, flags);
    }
}
