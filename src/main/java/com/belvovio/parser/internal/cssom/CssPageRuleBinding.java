/*
 * Exposes a CssPageRule to scripts with selectorText and style properties, and getHost names
 * CssRule as its host type. Reads are dispatched by position in propertyNames to the rule's
 * getters. A write to selectorText reaches executeScript as set_selectorText and is always
 * rejected with a ScriptException.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.css.CssPageRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.css.CssStyle;

/**
 * Implements script binding for CSSPageRule.
 */
public class CssPageRuleBinding extends ScriptEngineHost
{
    private static final RuntimeType typeDescriptor = ObjectCasts.typeOf(CssPageRule.class);
    private static final NameTable propertyNames = new NameTable("get_selectorText", "set_selectorText", "get_style");
    
    /**
     * Registers members.
     */
    @Override
    public void registerMembers()
    {
        // selectorText is registered with 3 and style with 1; in these bindings 3 is used only for
        // properties whose set_ entry appears in propertyNames.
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
        CssPageRule uutilities = (CssPageRule) value.getObject();
        switch (propertyNames.indexOf(funcName))
        {
            case 0://get_selectorText
                {
                    return wrapString(uutilities.getSelectorText());
                }
            case 1://set_selectorText
                {
                    // The set_ entry lets a write be recognised and refused with its own message
                    // instead of falling through to unknown function, and the value never reaches
                    // the rule.
                    throw new ScriptException("Setting selectorText is not allowed.");
                }
            case 2://get_style
                {
                    // style is wrapped with the CssStyle type rather than the runtime class of the
                    // returned object.
                    return wrapTyped(uutilities.getStyle(), ObjectCasts.typeOf(CssStyle.class));
                }
            default:
                throw new ScriptException("unknown function");
        }
    }
}
