/*
 * Exposes a CssValueList to scripts with an item function and a read-only length property. item is
 * registered through print and arrives at executeScript under its own name, while length arrives
 * as get_length; both are dispatched by their position in propertyNames.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.c.a.s.internal.css.CssValueList;

/**
 * Implements script binding for CssValueList.
 */
public class CssValueListBinding extends ScriptEngineHost
{
    private static final RuntimeType typeDescriptor = ObjectCasts.typeOf(CssValueList.class);
    /**
     * item is case 0 and get_length case 1, so reordering these entries would swap the cases.
     */
    private static final NameTable propertyNames = new NameTable("item", "get_length");
    
    /**
     * Registers members.
     */
    @Override
    public void registerMembers()
    {
        print("item");
        setIntProperty("length", 1);
    }
    
    @Override
    public RuntimeType createEngine()
    {
        return typeDescriptor;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue value, ScriptValue[] args)
    {
        CssValueList uutilities = (CssValueList) value.getObject();
        switch (propertyNames.indexOf(funcName))
        {
            case 0://item
                {
                    // item requires exactly one argument, converted with asInt, and wraps the
                    // returned entry with the CssRuleSet type.
                    if(args.length != 1)
                        throw new ScriptException("invalid arguments count.");
                    return wrapTyped(uutilities.item(args[0].asInt()), ObjectCasts.typeOf(CssRuleSet.class));
                }
            case 1://get_length
                {
                    // The count from getLength is returned as a script number.
                    return wrapNumber(uutilities.getLength());
                }
            default:
                throw new ScriptException("unknown function");
        }
    }
}
