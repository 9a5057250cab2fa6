/*
 * Binds a frameset element's cols and rows string attributes to script as read/write properties.
 * registerProperties wires each property to an anonymous getter and setter pair that forward to
 * the private accessors below. Getters pass the node's string through toScriptValue. Setters turn
 * the incoming script value into a native object, convert it to String with Convert.changeType,
 * and store it on the node.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFrameSetElement;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

public class FrameSetElementBinding extends ElementBinding2<HTMLFrameSetElement> {
    public FrameSetElementBinding(com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName(){
        return "HTMLFrameSetElement";
    }

    @Override
    public String getParentTypeName(){
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry){
        // Both properties take the same numeric argument 3 and have the same getter/setter shape;
        // only the node accessor they reach differs.
        registry.defineProperty("cols", 3, new ValueGetter<HTMLFrameSetElement, ScriptValue>(){
            @Override
            public ScriptValue get(HTMLFrameSetElement o) {
                return getCols(o);
            }
        }, new ValueSetter<HTMLFrameSetElement, ScriptValue>(){
            @Override
            public void set(HTMLFrameSetElement o, ScriptValue value) {
                setCols(o, value);
            }
        });
        registry.defineProperty("rows", 3, new ValueGetter<HTMLFrameSetElement, ScriptValue>(){
            @Override
            public ScriptValue get(HTMLFrameSetElement o) {
                return getRows(o);
            }
        }, new ValueSetter<HTMLFrameSetElement, ScriptValue>(){
            @Override
            public void set(HTMLFrameSetElement o, ScriptValue value) {
                setRows(o, value);
            }
        });
    }

    private ScriptValue getCols(HTMLFrameSetElement node) {
        // Casting to Object makes the call bind to the Object-typed toScriptValue overload.
        return toScriptValue((Object) node.getCols());
    }

    private void setCols(HTMLFrameSetElement node, ScriptValue value) {
        // toNative() is called on value directly, so value must not be null. The changeType result
        // is cast to String, so it has to be a String or null for the cast to succeed.
        node.setCols((String)com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert.changeType(value.toNative(), com.belvovio.parser.internal.c.a.p.internal.runtime.Operators.typeOf(String.class)));
    }

    private ScriptValue getRows(HTMLFrameSetElement node) {
        return toScriptValue((Object) node.getRows());
    }

    private void setRows(HTMLFrameSetElement node, ScriptValue value) {
        // Same conversion and null rule as setCols, applied to rows.
        node.setRows((String)com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert.changeType(value.toNative(), com.belvovio.parser.internal.c.a.p.internal.runtime.Operators.typeOf(String.class)));
    }
}
