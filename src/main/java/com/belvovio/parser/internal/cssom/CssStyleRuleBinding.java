/*
 * Exposes a CssSelectorRule to scripts as a style rule with selectorText and style properties,
 * naming CssRule as its host type through getHost. Reads are dispatched by position in
 * propertyNames to the rule's getters, and a write to selectorText is always refused with a
 * ScriptException.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssSelectorRule;
import com.belvovio.parser.internal.c.a.s.internal.css.CssStyle;

/**
 * Implements script binding for CSSStyleRule.
 */
public class CssStyleRuleBinding extends ScriptEngineHost
{
    /**
     * The descriptor is CssSelectorRule, so executeScript casts the wrapped value to that class,
     * not to a class named after the style rule.
     */
    private static final RuntimeType typeDescriptor = ObjectCasts.typeOf(CssSelectorRule.class);
    private static final NameTable propertyNames = new NameTable("get_selectorText", "set_selectorText", "get_style");
    
    /**
     * Registers members.
     */
    @Override
    public void registerMembers()
    {
        // selectorText uses 3 because propertyNames has a set_selectorText entry; style has only a
        // getter and uses 1.
        setIntProperty("selectorText", 3);
        setIntProperty("style", 1);
    }
    
    @Override
    protected RuntimeType getHost()
    {
        return ObjectCasts.typeOf(CssRule.class);
    }
    
    @Override
    public RuntimeType createEngine()
    {
        return typeDescriptor;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue value, ScriptValue[] args)
    {
        CssSelectorRule uutilities = (CssSelectorRule) value.getObject();
        switch (propertyNames.indexOf(funcName))
        {
            case 0://get_selectorText
                {
                    return wrapString(uutilities.getSelectorText());
                }
            case 1://set_selectorText
                {
                    // Writes become a ScriptException with a specific message, so the new text
                    // never reaches the rule object.
                    throw new ScriptException("Setting selectorText is not allowed.");
                }
            case 2://get_style
                {
                    // style is wrapped as CssStyle whatever its runtime class is.
                    return wrapTyped(uutilities.getStyle(), ObjectCasts.typeOf(CssStyle.class));
                }
            default:
                throw new ScriptException("unknown function");
        }
    }
}
