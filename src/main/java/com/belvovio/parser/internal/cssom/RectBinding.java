/*
 * Exposes a CssFourSides object to scripts as a Rect with read-only top, right, bottom and left
 * properties. Each read arrives at executeScript as a get_ name, and its position in propertyNames
 * selects the matching side getter. The side is wrapped with the TypedValue type, and unknown
 * names throw a ScriptException.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssFourSides;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;

/**
 * Implements script binding for Rect.
 */
public class RectBinding extends ScriptEngineHost
{
    private static final RuntimeType typeDescriptor = ObjectCasts.typeOf(CssFourSides.class);
    /**
     * The order top, right, bottom, left gives cases 0 to 3, so get_left dispatches as case 3;
     * changing the order means renumbering the cases.
     */
    private static final NameTable propertyNames = new NameTable("get_top", "get_right", "get_bottom", "get_left");
    
    /**
     * Registers members.
     */
    @Override
    public void registerMembers()
    {
        // All four sides use 1, since each has only a get_ entry in propertyNames.
        setIntProperty("top", 1);
        setIntProperty("right", 1);
        setIntProperty("bottom", 1);
        setIntProperty("left", 1);
    }
    
    @Override
    public RuntimeType createEngine()
    {
        return typeDescriptor;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue value, ScriptValue[] args)
    {
        CssFourSides uutilities = (CssFourSides) value.getObject();
        switch (propertyNames.indexOf(funcName))
        {
            case 0://get_top
                {
                    // Every side is wrapped as TypedValue whatever class the getter returns.
                    return wrapTyped(uutilities.getTop(), ObjectCasts.typeOf(TypedValue.class));
                }
            case 1://get_right
                {
                    return wrapTyped(uutilities.getRight(), ObjectCasts.typeOf(TypedValue.class));
                }
            case 2://get_bottom
                {
                    return wrapTyped(uutilities.getBottom(), ObjectCasts.typeOf(TypedValue.class));
                }
            case 3://get_left
                {
                    return wrapTyped(uutilities.getLeft(), ObjectCasts.typeOf(TypedValue.class));
                }
            default:
                throw new ScriptException("unknown function");
        }
    }
}
