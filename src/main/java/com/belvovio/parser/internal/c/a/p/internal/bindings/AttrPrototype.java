/*
 * Exposes an Attr DOM node to scripts as the class Attr, with Node as its super class, by
 * registering property accessors in defineProperties. Each anonymous getter or setter only
 * forwards to a private helper below. Each helper reads the Attr and turns the Java result into a
 * ScriptValue. Strings and boxed booleans or ints go through toScriptValue, while object results
 * take a wrap-or-null path through DOMObjectWrapper with this binding's HtmlContext. The two
 * writable properties, value and nodeValue, coerce the incoming script value to a String with
 * Convert2 before storing it.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
* The Attr interface represents an attribute in an Element object.
*/
public class AttrPrototype extends ElementBinding2<Attr>
{
    public AttrPrototype(HtmlContext context)
    {
        super(context);
    }

    @Override
    public String getClassName()
    {
        return "Attr";
    }

    @Override
    public String getSuperClassName()
    {
        // Node is reported as the super class, yet nodeName, nodeValue, localName, namespaceURI,
        // prefix and nodeType are still registered directly on Attr in defineProperties.
        return "Node";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry)
    {
        // property flags: 1 for getter-only properties, 3 for properties that also have a setter
        registry.add("name", 1, new ValueGetter<Attr,ScriptValue>()
        {
            @Override
			public ScriptValue get(Attr target)
            {
                return getName(target);
            }
        }, null);
        registry.add("specified", 1, new ValueGetter<Attr,ScriptValue>()
        {
            @Override
			public ScriptValue get(Attr target)
            {
                return getSpecified(target);
            }
        }, null);
        // value is one of only two writable properties here, so a script assignment goes through
        // setValue, which converts to String before touching the Attr.
        registry.add("value", 3, new ValueGetter<Attr,ScriptValue>()
        {
            @Override
			public ScriptValue get(Attr target)
            {
                return getValue(target);
            }
        }, new ValueSetter<Attr,ScriptValue>()
        {
            @Override
			public void set(Attr target, ScriptValue value)
            {
                setValue(target, value);
            }
        });
        registry.add("ownerElement", 1, new ValueGetter<Attr,ScriptValue>()
        {
            @Override
			public ScriptValue get(Attr target)
            {
                return getOwnerElement(target);
            }
        }, null);
        // schemaTypeInfo reaches scripts only when the Attr returns a DOMObject; any other result
        // becomes null in getSchemaTypeInfo.
        registry.add("schemaTypeInfo", 1, new ValueGetter<Attr,ScriptValue>()
        {
            @Override
			public ScriptValue get(Attr target)
            {
                return getSchemaTypeInfo(target);
            }
        }, null);
        registry.add("isId", 1, new ValueGetter<Attr,ScriptValue>()
        {
            @Override
			public ScriptValue get(Attr target)
            {
                return isId(target);
            }
        }, null);
        registry.add("nodeName", 1, new ValueGetter<Attr,ScriptValue>()
        {
            @Override
			public ScriptValue get(Attr target)
            {
                return getNodeName(target);
            }
        }, null);
        // nodeValue works like value: it also takes flag 3 and a setter that coerces to String,
        // but it writes through setNodeValue.
        registry.add("nodeValue", 3, new ValueGetter<Attr,ScriptValue>()
        {
            @Override
			public ScriptValue get(Attr target)
            {
                return getNodeValue(target);
            }
        }, new ValueSetter<Attr,ScriptValue>()
        {
            @Override
			public void set(Attr target, ScriptValue value)
            {
                setNodeValue(target, value);
            }
        });
        registry.add("localName", 1, new ValueGetter<Attr,ScriptValue>()
        {
            @Override
			public ScriptValue get(Attr target)
            {
                return getLocalName(target);
            }
        }, null);
        registry.add("namespaceURI", 1, new ValueGetter<Attr,ScriptValue>()
        {
            @Override
			public ScriptValue get(Attr target)
            {
                return getNamespaceURI(target);
            }
        }, null);
        registry.add("prefix", 1, new ValueGetter<Attr,ScriptValue>()
        {
            @Override
			public ScriptValue get(Attr target)
            {
                return getPrefix(target);
            }
        }, null);
        registry.add("nodeType", 1, new ValueGetter<Attr,ScriptValue>()
        {
            @Override
			public ScriptValue get(Attr target)
            {
                return getNodeType(target);
            }
        }, null);
    }

    /**
    * Returns String.
    */
    private ScriptValue getName(Attr target)
    {
        return toScriptValue((Object) target.getName());
    }

    /**
    * Returns Boolean.
    */
    private ScriptValue getSpecified(Attr target)
    {
        // The primitive from getSpecified is boxed with Boolean.valueOf and then passed through
        // TypeHelper.box. isId and getNodeType use the same two-step path for their primitives.
        return toScriptValue(TypeHelper.box(Boolean.valueOf(target.getSpecified())));
    }

    /**
    * Returns String.
    */
    private ScriptValue getValue(Attr target)
    {
        return toScriptValue((Object) target.getValue());
    }

    /**
    * Accepts String.
    */
    private void setValue(Attr target, ScriptValue value)
    {
        // The script value is read with getValue and converted by Convert2.changeType to String.
        // The cast therefore applies to the converted result, not to the script's original value.
        target.setValue((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
    * Returns Object.
    */
    private ScriptValue getOwnerElement(Attr target)
    {
        // The code relies on tryCast to give null when the owner is not usable as a DOMObject. In
        // that case the getter returns Java null rather than a wrapped value.
        DOMObject obj = TypeHelper.tryCast(target.getOwnerElement(), DOMObject.class);
        // A DOMObject is wrapped with this binding's context, and the wrapper's script value is
        // returned. Scripts therefore receive a script object, not the raw Java node.
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getScriptValue() : null;
    }

    /**
    * Returns Object.
    */
    private ScriptValue getSchemaTypeInfo(Attr target)
    {
        // This uses the same wrap-or-null path as getOwnerElement, applied to the Attr's type info
        // object.
        DOMObject obj = TypeHelper.tryCast(target.getSchemaTypeInfo(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getScriptValue() : null;
    }

    /**
    * Returns Boolean.
    */
    private ScriptValue isId(Attr target)
    {
        return toScriptValue(TypeHelper.box(Boolean.valueOf(target.isId())));
    }

    /**
    * Returns String.
    */
    private ScriptValue getNodeName(Attr target)
    {
        return toScriptValue((Object) target.getNodeName());
    }

    /**
    * Returns String.
    */
    private ScriptValue getNodeValue(Attr target)
    {
        return toScriptValue((Object) target.getNodeValue());
    }

    /**
    * Accepts String.
    */
    private void setNodeValue(Attr target, ScriptValue value)
    {
        // This is the same String coercion as setValue, applied through the Node-level
        // setNodeValue.
        target.setNodeValue((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
    * Returns String.
    */
    private ScriptValue getLocalName(Attr target)
    {
        return toScriptValue((Object) target.getLocalName());
    }

    /**
    * Returns String.
    */
    private ScriptValue getNamespaceURI(Attr target)
    {
        return toScriptValue((Object) target.getNamespaceURI());
    }

    /**
    * Returns String.
    */
    private ScriptValue getPrefix(Attr target)
    {
        return toScriptValue((Object) target.getPrefix());
    }

    /**
    * Returns Int32.
    */
    private ScriptValue getNodeType(Attr target)
    {
        // The int from getNodeType is boxed through Integer.valueOf and TypeHelper.box before
        // conversion, like the boolean getters.
        return toScriptValue(TypeHelper.box(Integer.valueOf(target.getNodeType())));
    }

}
