/*
 * Exposes a CssRuleStyle to scripts with a single read-only style property. A read arrives at
 * executeScript as get_style, the only entry of propertyNames, and returns the object's style
 * wrapped with the CssStyle type; any other name throws a ScriptException.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.css.CssRuleStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.CssStyle;

/**
 * Implements script binding for CSSRuleStyle.
 */
public class CssRuleStyleBinding extends ScriptEngineHost
{
    /**
     * createEngine returns this descriptor, which ties the binding to CssRuleStyle objects.
     */
    private static final RuntimeType typeDescriptor = ObjectCasts.typeOf(CssRuleStyle.class);
    private static final NameTable propertyNames = new NameTable("get_style");
    
    /**
     * Registers members.
     */
    @Override
    public void registerMembers()
    {
        setIntProperty("style", 1);
    }
    
    @Override
    public RuntimeType createEngine()
    {
        return typeDescriptor;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue value, ScriptValue[] args)
    {
        // A value wrapping anything other than a CssRuleStyle fails here with ClassCastException
        // before the name is looked up.
        CssRuleStyle uutilities = (CssRuleStyle) value.getObject();
        switch (propertyNames.indexOf(funcName))
        {
            case 0://get_style
                {
                    return wrapTyped(uutilities.getStyle(), ObjectCasts.typeOf(CssStyle.class));
                }
            default:
                throw new ScriptException("unknown function");
        }
    }
}
