/*
 * Exposes a DomFeatureProvider to scripts with one function, createCSSStyleSheet, while getHost
 * names DomImplementation as the host type. A call reaches executeScript under that name, entry 0
 * of propertyNames, and is forwarded to the provider's createStyleSheet method.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomImplementation;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.DomFeatureProvider;

/**
 * Implements script binding for DomImplementation.
 */
public class DomImplementationBinding extends ScriptEngineHost
{
    private static final RuntimeType typeDescriptor = ObjectCasts.typeOf(DomFeatureProvider.class);
    private static final NameTable propertyNames = new NameTable("createCSSStyleSheet");
    
    /**
     * Registers members.
     */
    @Override
    public void registerMembers()
    {
        // Registered through print, so the call arrives at executeScript as createCSSStyleSheet
        // with no get_ prefix.
        print("createCSSStyleSheet");
    }
    
    @Override
    protected RuntimeType getHost()
    {
        return ObjectCasts.typeOf(DomImplementation.class);
    }
    
    @Override
    public RuntimeType createEngine()
    {
        return typeDescriptor;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue value, ScriptValue[] args)
    {
        DomFeatureProvider uutilities = (DomFeatureProvider) value.getObject();
        switch (propertyNames.indexOf(funcName))
        {
            case 0://createCSSStyleSheet
                {
                    // Exactly two arguments are required, and both are converted with toString, so
                    // numbers or other values reach createStyleSheet as their text. The result is
                    // wrapped with the CssRuleSet type.
                    if(args.length != 2)
                        throw new ScriptException("invalid arguments count.");
                    return wrapTyped(uutilities.createStyleSheet(args[0].toString(), args[1].toString()), ObjectCasts.typeOf(CssRuleSet.class));
                }
            default:
                throw new ScriptException("unknown function");
        }
    }
}
