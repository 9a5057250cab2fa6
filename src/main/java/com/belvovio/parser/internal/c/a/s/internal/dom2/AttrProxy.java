/*
 * Lets script code read and update Attr2 attributes. execute registers six properties,
 * createEngine names Attr2 as the wrapped type, and executeScript handles each accessor call. It
 * unwraps the receiver and switches on the accessor's position in functionNames. Results go back
 * wrapped as strings, booleans or typed objects, and the setter returns the undefined value.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.Attr2;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomTypeInfo;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class AttrProxy extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(Attr2.class);
    /**
     * Case labels in executeScript are positions in this table, so inserting or reordering names
     * shifts every later case. Property accessors arrive with a prefix, so the value property is
     * read through get_value and written through set_value.
     */
    private static final NameTable functionNames = new NameTable("get_name", "get_specified", "get_value", "set_value", "get_ownerElement", "get_schemaTypeInfo", "get_isId");

    @Override
    public void execute() {
        setIntProperty("name", 1);
        setIntProperty("specified", 1);
        // value is registered with 3 rather than 1, and it is the only property here that also has
        // a set_ entry in functionNames.
        setIntProperty("value", 3);
        setIntProperty("ownerElement", 1);
        setIntProperty("schemaTypeInfo", 1);
        setIntProperty("isId", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String name, ScriptValue scriptValue, ScriptValue[] args) {
        // The cast throws ClassCastException if the receiver wraps anything other than an Attr2.
        Attr2 attr = (Attr2) scriptValue.unwrap();
        switch (functionNames.indexOf(name)) {
            case 0:
                return wrapString(attr.getName());
            case 1:
                return wrapBoolean(attr.isSpecified());
            case 2:
                return wrapString(attr.getValue());
            case 3:
                // Only the first argument is read, through toString, so any extra arguments are
                // ignored.
                attr.setValue(args[0].toString());
                return undefinedValue();
            case 4:
                Property property = attr.getOwnerElement();
                // a detached attribute has no owner element
                if (property == null) {
                    return undefinedValue();
                }
                // schemaTypeInfo is always wrapped as DomTypeInfo, but the owner is wrapped with
                // its own runtime type from ObjectUtils.getType.
                return wrapTyped(property, ObjectUtils.getType(property));
            case 5:
                return wrapTyped(attr.getSchemaTypeInfo(), ObjectCasts.typeOf(DomTypeInfo.class));
            case 6:
                return wrapBoolean(attr.isId());
        }
        throw new ScriptException("unknown function");
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(XmlNode.class);
    }

}
