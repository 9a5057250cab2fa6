/*
 * Exposes a MediaList to scripts as an indexed collection with an item function and a read-only
 * length property. Both are dispatched in executeScript by their position in propertyNames: item
 * under its own name and length as get_length.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.css.MediaList;

/**
 * Implements script binding for MediaList.
 */
public class MediaListBinding extends ScriptEngineHost
{
    private static final RuntimeType typeDescriptor = ObjectCasts.typeOf(MediaList.class);
    private static final NameTable propertyNames = new NameTable("item", "get_length");
    
    /**
     * Registers members.
     */
    @Override
    public void registerMembers()
    {
        // print registers item under its plain name, so the call arrives without a get_ prefix and
        // matches entry 0.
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
        MediaList uutilities = (MediaList) value.getObject();
        switch (propertyNames.indexOf(funcName))
        {
            case 0://item
                {
                    // item needs exactly one argument, converted with asInt, and the returned
                    // entry is wrapped with the CssRule type.
                    if(args.length != 1)
                        throw new ScriptException("invalid arguments count.");
                    return wrapTyped(uutilities.item(args[0].asInt()), ObjectCasts.typeOf(CssRule.class));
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
