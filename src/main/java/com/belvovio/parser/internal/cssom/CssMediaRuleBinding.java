/*
 * Exposes a CssMediaRule to scripts, with media and cssRules as read-only properties and
 * insertRule and deleteRule as functions, and getHost names CssRule as its host type. Property
 * reads and function calls both reach executeScript by name and are dispatched by their position
 * in propertyNames to the rule object. Returned objects are wrapped with an explicit type rather
 * than their runtime class.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.css.CssMediaRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.css.MediaList;
import com.belvovio.parser.internal.c.a.s.internal.css.ValueRecordBase;

/**
 * Implements script binding for CSSMediaRule.
 */
public class CssMediaRuleBinding extends ScriptEngineHost
{
    private static final RuntimeType typeDescriptor = ObjectCasts.typeOf(CssMediaRule.class);
    /**
     * Entries 0 and 1 are property getters and entries 2 and 3 are functions; the case numbers in
     * executeScript follow this order.
     */
    private static final NameTable propertyNames = new NameTable("get_media", "get_cssRules", "insertRule", "deleteRule");
    
    /**
     * Registers members.
     */
    @Override
    public void registerMembers()
    {
        // Names passed to print reach executeScript unchanged, as the insertRule and deleteRule
        // entries show, while properties registered with setIntProperty arrive with a get_ prefix.
        print("insertRule");
        print("deleteRule");
        setIntProperty("media", 1);
        setIntProperty("cssRules", 1);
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
        // The cast runs before the name lookup, so a value wrapping another type fails with
        // ClassCastException even when the name is unknown.
        CssMediaRule uutilities = (CssMediaRule) value.getObject();
        switch (propertyNames.indexOf(funcName))
        {
            case 0://get_media
                {
                    return wrapTyped(uutilities.getMedia(), ObjectCasts.typeOf(ValueRecordBase.class));
                }
            case 1://get_cssRules
                {
                    return wrapTyped(uutilities.getCssRules(), ObjectCasts.typeOf(MediaList.class));
                }
            case 2://insertRule
                {
                    // insertRule needs exactly two arguments: text converted with toString and an
                    // integer from asInt; its integer result is returned as a script number.
                    if(args.length != 2)
                        throw new ScriptException("invalid arguments count.");
                    return wrapNumber(uutilities.insertRule(args[0].toString(), args[1].asInt()));
                }
            case 3://deleteRule
                {
                    // deleteRule takes exactly one integer argument and returns undefined instead
                    // of a value.
                    if(args.length != 1)
                        throw new ScriptException("invalid arguments count.");
                    uutilities.deleteRule(args[0].asInt());
                    return undefinedValue();
                }
            default:
                throw new ScriptException("unknown function");
        }
    }
}
