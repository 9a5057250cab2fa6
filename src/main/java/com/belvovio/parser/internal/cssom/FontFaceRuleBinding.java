/*
 * Exposes a FontFaceRule to scripts with one read-only style property, naming CssRule as its host
 * type through getHost. A read of style arrives at executeScript as get_style and returns the
 * rule's style wrapped as CssStyle; every other name throws a ScriptException.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.css.CssStyle;
import com.belvovio.parser.internal.c.a.s.internal.css.FontFaceRule;

/**
 * Implements script binding for FontFaceRule.
 */
public class FontFaceRuleBinding extends ScriptEngineHost
{
    private static final RuntimeType typeDescriptor = ObjectCasts.typeOf(FontFaceRule.class);
    private static final NameTable propertyNames = new NameTable("get_style");
    
    /**
     * Registers members.
     */
    @Override
    public void registerMembers()
    {
        // Registered with 1, the value these bindings use for properties that have only a get_
        // entry in propertyNames.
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
        // A value wrapping anything other than a FontFaceRule fails here with ClassCastException
        // before the name is looked up.
        FontFaceRule uutilities = (FontFaceRule) value.getObject();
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
