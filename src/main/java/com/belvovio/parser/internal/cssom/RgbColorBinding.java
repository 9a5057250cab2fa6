/*
 * Exposes an RgbColor to scripts with read-only red, green and blue properties. Reads arrive at
 * executeScript as get_ names and are dispatched by their position in propertyNames to the
 * matching channel getter. The result is wrapped with the TypedValue type, so each channel comes
 * back as a typed value object rather than a plain number.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.css.RgbColor;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;

/**
 * Implements script binding for RgbColor.
 */
public class RgbColorBinding extends ScriptEngineHost
{
    private static final RuntimeType typeDescriptor = ObjectCasts.typeOf(RgbColor.class);
    /**
     * get_red, get_green and get_blue map to cases 0, 1 and 2; reordering the entries requires
     * renumbering the cases.
     */
    private static final NameTable propertyNames = new NameTable("get_red", "get_green", "get_blue");
    
    /**
     * Registers members.
     */
    @Override
    public void registerMembers()
    {
        setIntProperty("red", 1);
        setIntProperty("green", 1);
        setIntProperty("blue", 1);
    }
    
    @Override
    public RuntimeType createEngine()
    {
        return typeDescriptor;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue value, ScriptValue[] args)
    {
        // The cast fails with ClassCastException before dispatch if the value wraps anything other
        // than an RgbColor.
        RgbColor uutilities = (RgbColor) value.getObject();
        switch (propertyNames.indexOf(funcName))
        {
            case 0://get_red
                {
                    return wrapTyped(uutilities.getRed(), ObjectCasts.typeOf(TypedValue.class));
                }
            case 1://get_green
                {
                    return wrapTyped(uutilities.getGreen(), ObjectCasts.typeOf(TypedValue.class));
                }
            case 2://get_blue
                {
                    return wrapTyped(uutilities.getBlue(), ObjectCasts.typeOf(TypedValue.class));
                }
            default:
                throw new ScriptException("unknown function");
        }
    }
}
