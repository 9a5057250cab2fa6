/*
 * Exposes a TypedName object to scripts as a read-only Counter with three string properties.
 * registerMembers declares identifier, listStyle and separator, and reads of them arrive at
 * executeScript as get_ names. Those names are matched against propertyNames and forwarded to
 * getters on the wrapped object, and createEngine reports the wrapped type through typeDescriptor.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedName;

/**
 * Implements script binding for Counter.
 */
public class CounterBinding extends ScriptEngineHost
{
    private static final RuntimeType typeDescriptor = ObjectCasts.typeOf(TypedName.class);
    /**
     * Case numbers in executeScript are positions in this table, so get_separator, the third
     * entry, dispatches as case 2; reordering the entries means renumbering the cases.
     */
    private static final NameTable propertyNames = new NameTable("get_identifier", "get_listStyle", "get_separator");
    
    /**
     * Registers members.
     */
    @Override
    public void registerMembers()
    {
        setIntProperty("identifier", 1);
        setIntProperty("listStyle", 1);
        setIntProperty("separator", 1);
    }
    
    @Override
    public RuntimeType createEngine()
    {
        return typeDescriptor;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue value, ScriptValue[] args)
    {
        TypedName uutilities = (TypedName) value.getObject();
        // identifier is read from getName, listStyle from getFormat and separator from getUnit,
        // and each result is returned as a script string.
        switch (propertyNames.indexOf(funcName))
        {
            case 0://get_identifier
                {
                    return wrapString(uutilities.getName());
                }
            case 1://get_listStyle
                {
                    return wrapString(uutilities.getFormat());
                }
            case 2://get_separator
                {
                    return wrapString(uutilities.getUnit());
                }
            default:
                throw new ScriptException("unknown function");
        }
    }
}
