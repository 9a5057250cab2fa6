/*
 * Exposes a CSS style declaration to scripts as the class CSSStyleDeclaration, with CSS2Properties
 * reported as its super class. defineProperties registers three properties: cssText (read-write),
 * length and parentRule. It also registers call entries that receive the script arguments as a
 * ScriptValue array: item, getPropertyValue, getPropertyCSSValue, removeProperty,
 * getPropertyPriority and setProperty. Each helper reads its arguments by position, calls the
 * matching ICSSStyleDeclaration method and converts the result with toScriptValue or the
 * DOMObjectWrapper wrap-or-null path. initialize then replaces the script value with the one held
 * by the context's CssService.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.parser.internal.c.a.p.internal.html.services.CssService;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
* Extends CSS2Properties.
*/
public class CSSStyleDeclarationPrototype extends ElementBinding2<ICSSStyleDeclaration>
{
    public CSSStyleDeclarationPrototype(HtmlContext context)
    {
        super(context);
    }

    @Override
    public String getClassName()
    {
        return "CSSStyleDeclaration";
    }

    @Override
    public String getSuperClassName()
    {
        return "CSS2Properties";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry)
    {
        // property flags: 1 for getter-only properties, 3 for properties that also have a setter
        registry.add("cssText", 3, new ValueGetter<ICSSStyleDeclaration,ScriptValue>()
        {
            @Override
			public ScriptValue get(ICSSStyleDeclaration target)
            {
                return getCSSText(target);
            }
        }, new ValueSetter<ICSSStyleDeclaration,ScriptValue>()
        {
            @Override
			public void set(ICSSStyleDeclaration target, ScriptValue value)
            {
                setCSSText(target, value);
            }
        });
        registry.add("length", 1, new ValueGetter<ICSSStyleDeclaration,ScriptValue>()
        {
            @Override
			public ScriptValue get(ICSSStyleDeclaration target)
            {
                return getLength(target);
            }
        }, null);
        registry.add("parentRule", 1, new ValueGetter<ICSSStyleDeclaration,ScriptValue>()
        {
            @Override
			public ScriptValue get(ICSSStyleDeclaration target)
            {
                return getParentRule(target);
            }
        }, null);
        // Methods are registered without a flag, and the invoker receives the whole argument
        // array. The helpers below index it directly and never check its length.
        registry.add("item", new MethodInvoker<ICSSStyleDeclaration,ScriptValue[],ScriptValue>()
        {
            @Override
			public ScriptValue invoke(ICSSStyleDeclaration target, ScriptValue[] args)
            {
                return item(target, args);
            }
        });
        registry.add("getPropertyValue", new MethodInvoker<ICSSStyleDeclaration,ScriptValue[],ScriptValue>()
        {
            @Override
			public ScriptValue invoke(ICSSStyleDeclaration target, ScriptValue[] args)
            {
                return getPropertyValue(target, args);
            }
        });
        registry.add("getPropertyCSSValue", new MethodInvoker<ICSSStyleDeclaration,ScriptValue[],ScriptValue>()
        {
            @Override
			public ScriptValue invoke(ICSSStyleDeclaration target, ScriptValue[] args)
            {
                return getPropertyCSSValue(target, args);
            }
        });
        registry.add("removeProperty", new MethodInvoker<ICSSStyleDeclaration,ScriptValue[],ScriptValue>()
        {
            @Override
			public ScriptValue invoke(ICSSStyleDeclaration target, ScriptValue[] args)
            {
                return removeProperty(target, args);
            }
        });
        registry.add("getPropertyPriority", new MethodInvoker<ICSSStyleDeclaration,ScriptValue[],ScriptValue>()
        {
            @Override
			public ScriptValue invoke(ICSSStyleDeclaration target, ScriptValue[] args)
            {
                return getPropertyPriority(target, args);
            }
        });
        // setProperty is registered with a ValueSetter over the argument array, not a
        // MethodInvoker. Its helper therefore returns nothing, unlike the other call entries.
        registry.add("setProperty", new ValueSetter<ICSSStyleDeclaration,ScriptValue[]>()
        {
            @Override
			public void set(ICSSStyleDeclaration target, ScriptValue[] value)
            {
                setProperty(target, value);
            }
        });
    }

    /**
    * Returns String.
    */
    private ScriptValue getCSSText(ICSSStyleDeclaration target)
    {
        return toScriptValue((Object) target.getCSSText());
    }

    /**
    * Accepts String.
    */
    private void setCSSText(ICSSStyleDeclaration target, ScriptValue value)
    {
        // A cssText assignment is coerced to String through Convert2, the same way Attr's setters
        // are, before setCSSText is called.
        target.setCSSText((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
    * Returns Int32.
    */
    private ScriptValue getLength(ICSSStyleDeclaration target)
    {
        // The int length is boxed through Integer.valueOf and TypeHelper.box before conversion.
        return toScriptValue(TypeHelper.box(Integer.valueOf(target.getLength())));
    }

    /**
    * Returns Object.
    */
    private ScriptValue getParentRule(ICSSStyleDeclaration target)
    {
        DOMObject obj = TypeHelper.tryCast(target.getParentRule(), DOMObject.class);
        // If tryCast gives null for the parent rule, the getter returns Java null instead of a
        // wrapped script object.
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getScriptValue() : null;
    }

    /**
    * Returns String.
    */
    private ScriptValue getPropertyValue(ICSSStyleDeclaration target, ScriptValue[] args)
    {
        // The first argument's raw value is cast straight to String with no conversion, unlike
        // item. A call with no arguments throws ArrayIndexOutOfBoundsException, and a non-string
        // raw value throws ClassCastException.
        String parameter1 = (String) args[0].getRawValue();
        return toScriptValue((Object) target.getPropertyValue(parameter1));
    }

    /**
    * Returns Object.
    */
    private ScriptValue getPropertyCSSValue(ICSSStyleDeclaration target, ScriptValue[] args)
    {
        String parameter1 = (String) args[0].getRawValue();
        // This is the same wrap-or-null path as parentRule, applied to the value object the
        // declaration returns for the named property.
        DOMObject obj = TypeHelper.tryCast(target.getPropertyCSSValue(parameter1), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getScriptValue() : null;
    }

    /**
    * Returns String.
    */
    private ScriptValue removeProperty(ICSSStyleDeclaration target, ScriptValue[] args)
    {
        String parameter1 = (String) args[0].getRawValue();
        // removeProperty and getPropertyPriority read their single argument the same way and
        // return the declaration's string result through toScriptValue.
        return toScriptValue((Object) target.removeProperty(parameter1));
    }

    /**
    * Returns String.
    */
    private ScriptValue getPropertyPriority(ICSSStyleDeclaration target, ScriptValue[] args)
    {
        String parameter1 = (String) args[0].getRawValue();
        return toScriptValue((Object) target.getPropertyPriority(parameter1));
    }

    private void setProperty(ICSSStyleDeclaration target, ScriptValue[] value)
    {
        // All three positional arguments are required. With an array of length 2, reading value[2]
        // throws ArrayIndexOutOfBoundsException before target.setProperty is reached.
        String parameter1 = (String) value[0].getRawValue();
        String parameter2 = (String) value[1].getRawValue();
        String parameter3 = (String) value[2].getRawValue();
        target.setProperty(parameter1, parameter2, parameter3);
    }

    /**
    * Returns String.
    */
    private ScriptValue item(ICSSStyleDeclaration target, ScriptValue[] args)
    {
        // The index goes through Convert2.changeType to int and TypeHelper.cast, so a raw value of
        // another type can be used if Convert2 converts it. The resulting int is passed unchanged,
        // so item(0) reads get_Item(0).
        int parameter1 = TypeHelper.cast(Convert2.changeType(args[0].getRawValue(), TypeHelper.typeOf(int.class)), int.class).intValue();
        return toScriptValue((Object) target.get_Item(parameter1));
    }

    @Override
    protected void initialize(ScriptValue scriptValue)
    {
        super.initialize(scriptValue);
        // This runs after super.initialize, so any value the base class placed on scriptValue is
        // overwritten by the CssService's script value. getService must return a CssService here,
        // or the chained call fails.
        scriptValue.setValue(getContext().getService(CssService.class).getScriptValue());
    }
}
