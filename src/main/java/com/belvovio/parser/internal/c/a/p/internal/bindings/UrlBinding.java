/*
 * Binds a Url object to scripts under the type name "Url". It registers ten string properties that
 * have both a getter and a setter, two getter-only properties (origin and searchParams) and one
 * method, toJSON. Getters read the Url and pass the result to toScriptValue, except searchParams,
 * which wraps a DOMObject. Every setter converts the incoming raw script value to String with
 * Convert2.changeType and hands it to the matching Url setter. Unlike the other bindings, this one
 * does not override getBaseTypeName, so the inherited value applies.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.Url;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class UrlBinding extends ElementBinding2<Url> {
    public UrlBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "Url";
    }

    @Override
    protected void registerMembers(PropertyRegistry propertyRegistry) {
        // origin passes 1 with a null setter. Every property below that supplies a setter passes 3
        // instead, and the getter-only searchParams passes 1 again.
        propertyRegistry.defineProperty("origin",
                1,
                new ValueGetter<Url, ScriptValue>() {
                    @Override
                    public ScriptValue get(Url target) {
                        return getOrigin(target);
                    }
                }, null);
        // The readable and writable properties all share one shape: the getter converts a Url
        // string to a script value, and the setter goes through the matching private set method.
        propertyRegistry.defineProperty("username",
                3,
                new ValueGetter<Url, ScriptValue>() {
                    @Override
                    public ScriptValue get(Url target) {
                        return getUsername(target);
                    }
                }, new ValueSetter<Url, ScriptValue>() {
                    @Override
                    public void set(Url target, ScriptValue value) {
                        setUsername(target, value);
                    }
                });
        propertyRegistry.defineProperty("password",
                3,
                new ValueGetter<Url, ScriptValue>() {
                    @Override
                    public ScriptValue get(Url target) {
                        return getPassword(target);
                    }
                }, new ValueSetter<Url, ScriptValue>() {
                    @Override
                    public void set(Url target, ScriptValue value) {
                        setPassword(target, value);
                    }
                });
        propertyRegistry.defineProperty("protocol",
                3,
                new ValueGetter<Url, ScriptValue>() {
                    @Override
                    public ScriptValue get(Url target) {
                        return getProtocol(target);
                    }
                }, new ValueSetter<Url, ScriptValue>() {
                    @Override
                    public void set(Url target, ScriptValue value) {
                        setProtocol(target, value);
                    }
                });
        propertyRegistry.defineProperty("host",
                3,
                new ValueGetter<Url, ScriptValue>() {
                    @Override
                    public ScriptValue get(Url target) {
                        return getHost(target);
                    }
                }, new ValueSetter<Url, ScriptValue>() {
                    @Override
                    public void set(Url target, ScriptValue value) {
                        setHost(target, value);
                    }
                });
        propertyRegistry.defineProperty("hostname",
                3,
                new ValueGetter<Url, ScriptValue>() {
                    @Override
                    public ScriptValue get(Url target) {
                        return getHostname(target);
                    }
                }, new ValueSetter<Url, ScriptValue>() {
                    @Override
                    public void set(Url target, ScriptValue value) {
                        setHostname(target, value);
                    }
                });
        // port is handled as a String in both directions. A numeric script value is converted to
        // whatever String Convert2.changeType produces for it; it is not turned into an int.
        propertyRegistry.defineProperty("port",
                3,
                new ValueGetter<Url, ScriptValue>() {
                    @Override
                    public ScriptValue get(Url target) {
                        return getPort(target);
                    }
                }, new ValueSetter<Url, ScriptValue>() {
                    @Override
                    public void set(Url target, ScriptValue value) {
                        setPort(target, value);
                    }
                });
        propertyRegistry.defineProperty("pathname",
                3,
                new ValueGetter<Url, ScriptValue>() {
                    @Override
                    public ScriptValue get(Url target) {
                        return getPathname(target);
                    }
                }, new ValueSetter<Url, ScriptValue>() {
                    @Override
                    public void set(Url target, ScriptValue value) {
                        setPathname(target, value);
                    }
                });
        propertyRegistry.defineProperty("search",
                3,
                new ValueGetter<Url, ScriptValue>() {
                    @Override
                    public ScriptValue get(Url target) {
                        return getSearch(target);
                    }
                }, new ValueSetter<Url, ScriptValue>() {
                    @Override
                    public void set(Url target, ScriptValue value) {
                        setSearch(target, value);
                    }
                });
        propertyRegistry.defineProperty("hash",
                3,
                new ValueGetter<Url, ScriptValue>() {
                    @Override
                    public ScriptValue get(Url target) {
                        return getHash(target);
                    }
                }, new ValueSetter<Url, ScriptValue>() {
                    @Override
                    public void set(Url target, ScriptValue value) {
                        setHash(target, value);
                    }
                });
        // searchParams is the only property here whose getter returns a wrapped DOM object rather
        // than a converted plain value, and it has no setter.
        propertyRegistry.defineProperty("searchParams",
                1,
                new ValueGetter<Url, ScriptValue>() {
                    @Override
                    public ScriptValue get(Url target) {
                        return getSearchParams(target);
                    }
                }, null);
        // href is readable and writable like the component properties. Any link between href and
        // the other fields lies inside Url, not in this binding.
        propertyRegistry.defineProperty("href",
                3,
                new ValueGetter<Url, ScriptValue>() {
                    @Override
                    public ScriptValue get(Url target) {
                        return getHref(target);
                    }
                }, new ValueSetter<Url, ScriptValue>() {
                    @Override
                    public void set(Url target, ScriptValue value) {
                        setHref(target, value);
                    }
                });
        // The script name toJSON maps to the Java method toJson. The argument array is passed
        // along, but toJson never reads it.
        propertyRegistry.defineMethod("toJSON",
                new MethodInvoker<Url, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(Url target, ScriptValue[] arg) {
                        return toJson(target, arg);
                    }
                });
    }

    private ScriptValue getOrigin(Url target) {
        // The cast to Object selects toScriptValue's Object-parameter overload; every string
        // getter in this class does the same.
        return toScriptValue((Object) target.getOrigin());
    }

    private ScriptValue getUsername(Url target) {
        return toScriptValue((Object) target.getUsername());
    }

    private void setUsername(Url target, ScriptValue value) {
        // The setter reads getRawValue, not getValue as TextBinding's method handlers do. It
        // converts that value to the String type via Convert2.changeType and then casts the
        // result, and every later setter repeats these three steps.
        target.setUsername((String) Convert2.changeType(value.getRawValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getPassword(Url target) {
        return toScriptValue((Object) target.getPassword());
    }

    private void setPassword(Url target, ScriptValue value) {
        target.setPassword((String) Convert2.changeType(value.getRawValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getProtocol(Url target) {
        return toScriptValue((Object) target.getProtocol());
    }

    private void setProtocol(Url target, ScriptValue value) {
        target.setProtocol((String) Convert2.changeType(value.getRawValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getHost(Url target) {
        return toScriptValue((Object) target.getHost());
    }

    private void setHost(Url target, ScriptValue value) {
        target.setHost((String) Convert2.changeType(value.getRawValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getHostname(Url target) {
        return toScriptValue((Object) target.getHostname());
    }

    private void setHostname(Url target, ScriptValue value) {
        target.setHostname((String) Convert2.changeType(value.getRawValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getPort(Url target) {
        // getPort's result is converted like any other string getter's result, so scripts see the
        // port in whatever form Url stores it.
        return toScriptValue((Object) target.getPort());
    }

    private void setPort(Url target, ScriptValue value) {
        // The converted String goes to Url.setPort unchanged. Any parsing or range checks on the
        // port happen inside Url.
        target.setPort((String) Convert2.changeType(value.getRawValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getPathname(Url target) {
        return toScriptValue((Object) target.getPathname());
    }

    private void setPathname(Url target, ScriptValue value) {
        target.setPathname((String) Convert2.changeType(value.getRawValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getSearch(Url target) {
        return toScriptValue((Object) target.getSearch());
    }

    private void setSearch(Url target, ScriptValue value) {
        // search and hash (below) are passed through as converted strings. Adding or stripping any
        // leading marker character is left to Url.
        target.setSearch((String) Convert2.changeType(value.getRawValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getHash(Url target) {
        return toScriptValue((Object) target.getHash());
    }

    private void setHash(Url target, ScriptValue value) {
        target.setHash((String) Convert2.changeType(value.getRawValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getSearchParams(Url target) {
        // When asType yields null, the property reads as a Java null; otherwise the parameters
        // object is wrapped against this binding's script context.
        DOMObject tmp = TypeHelper.asType(target.getSearchParams(),
                DOMObject.class);
        return (tmp != null ? DOMObjectWrapper.wrap(tmp, getScriptContext()).asScriptValue() : null);
    }

    private ScriptValue getHref(Url target) {
        return toScriptValue((Object) target.getHref());
    }

    private void setHref(Url target, ScriptValue value) {
        // The new href is converted like every other setter value; what it does to the other
        // fields is decided by Url.setHref.
        target.setHref((String) Convert2.changeType(value.getRawValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue toJson(Url target, ScriptValue[] arg) {
        // toJson's result is converted through the same Object overload as the getters, so toJSON
        // gives scripts the same kind of value as a string property read.
        return toScriptValue((Object) target.toJson());
    }
}
