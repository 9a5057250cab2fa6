/*
 * Forwards the script-visible operations of an IUrlSearchParams to the native object. append,
 * delete, set and sort are registered as actions that return nothing, while get, getAll and has
 * are methods whose results go back through toScriptValue. Each helper reads its string arguments
 * by position from the ScriptValue array and casts them to String, so a name or value whose Java
 * value is not a String throws ClassCastException.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.IUrlSearchParams;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public class UrlSearchParamsBinding extends ElementBinding2<IUrlSearchParams> {
    public UrlSearchParamsBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "UrlSearchParams";
    }

    @Override
    protected void defineMembers(PropertyRegistry propertyRegistry) {
        propertyRegistry.defineAction("append", new ValueSetter<IUrlSearchParams, ScriptValue[]>() {
            @Override
            public void set(IUrlSearchParams target, ScriptValue[] value) {
                append(target, value);
            }
        });

        propertyRegistry.defineAction("delete", new ValueSetter<IUrlSearchParams, ScriptValue[]>() {
            @Override
            public void set(IUrlSearchParams target, ScriptValue[] value) {
                delete(target, value);
            }
        });

        propertyRegistry.defineMethod("get", new MethodInvoker<IUrlSearchParams, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(IUrlSearchParams target, ScriptValue[] parameters) {
                return getItem(target, parameters);
            }
        });

        propertyRegistry.defineMethod("getAll", new MethodInvoker<IUrlSearchParams, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(IUrlSearchParams target, ScriptValue[] parameters) {
                return getAll(target, parameters);
            }
        });

        propertyRegistry.defineMethod("has", new MethodInvoker<IUrlSearchParams, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(IUrlSearchParams target, ScriptValue[] parameters) {
                return has(target, parameters);
            }
        });

        propertyRegistry.defineAction("set", new ValueSetter<IUrlSearchParams, ScriptValue[]>() {
            @Override
            public void set(IUrlSearchParams target, ScriptValue[] value) {
                // The qualified call is needed because, inside this anonymous ValueSetter, an
                // unqualified set(target, value) would resolve to the ValueSetter's own set method
                // and recurse without end instead of reaching the private helper.
                UrlSearchParamsBinding.this.set(target, value);
            }
        });

        propertyRegistry.defineAction("sort", new ValueSetter<IUrlSearchParams, ScriptValue[]>() {
            @Override
            public void set(IUrlSearchParams target, ScriptValue[] value) {
                sort(target, value);
            }
        });
    }

    private void append(IUrlSearchParams urlSearchParams, ScriptValue[] arguments) {
        // Both the name at index 0 and the value at index 1 are read, so a one-element array
        // throws ArrayIndexOutOfBoundsException.
        urlSearchParams.append((String)arguments[0].getValue(), (String)arguments[1].getValue());
    }

    private void delete(IUrlSearchParams urlSearchParams, ScriptValue[] arguments) {
        urlSearchParams.delete((String)arguments[0].getValue());
    }

    private ScriptValue getItem(IUrlSearchParams urlSearchParams, ScriptValue[] arguments) {
        // The cast to Object makes the returned String go through the toScriptValue form that
        // takes Object.
        return toScriptValue((Object) urlSearchParams.get((String)arguments[0].getValue()));
    }

    private ScriptValue getAll(IUrlSearchParams urlSearchParams, ScriptValue[] arguments) {
        // The result of getAll is handed to toScriptValue as returned, without wrapping or boxing.
        return toScriptValue(urlSearchParams.getAll((String)arguments[0].getValue()));
    }

    private ScriptValue has(IUrlSearchParams urlSearchParams, ScriptValue[] arguments) {
        // The boolean from has is boxed so it can be converted as an object.
        return toScriptValue(TypeHelper.box(urlSearchParams.has((String)arguments[0].getValue())));
    }

    private void set(IUrlSearchParams urlSearchParams, ScriptValue[] arguments) {
        // Two arguments are read, as for append; how an existing name is replaced is left to the
        // native set.
        urlSearchParams.set((String)arguments[0].getValue(), (String)arguments[1].getValue());
    }

    private void sort(IUrlSearchParams urlSearchParams, ScriptValue[] arguments) {
        // The argument array is ignored, and sort is called with no parameters whatever script
        // passes.
        urlSearchParams.sort();
    }
}
