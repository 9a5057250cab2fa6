/*
 * Exposes the type and value properties of a list item element to script code. registerProperties
 * pairs each name with a getter and a setter delegate that forward to the private methods below.
 * Type travels as a String, while value is a primitive int. The int is boxed on reads and
 * converted and unboxed on writes. The element name and parent name returned here identify this
 * binding and the binding it extends.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLLIElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class LiElementBinding extends ElementBinding2<HTMLLIElement> {
    public LiElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }
    
    @Override
    public String getElementName() {
        return "HTMLLIElement";
    }
    
    @Override
    public String getParentElementName() {
        return "HTMLElement";
    }
    
    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Both register calls pass the same second argument, 3, with stateless anonymous delegates
        // that only forward calls.
        registry.register("type", 3, new ValueGetter<HTMLLIElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLLIElement element) {
                return getType(element);
            }
        }, new ValueSetter<HTMLLIElement, ScriptValue>() {
            @Override
            public void set(HTMLLIElement element, ScriptValue value) {
                setType(element, value);
            }
        });
        registry.register("value", 3, new ValueGetter<HTMLLIElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLLIElement element) {
                return getValue(element);
            }
        }, new ValueSetter<HTMLLIElement, ScriptValue>() {
            @Override
            public void set(HTMLLIElement element, ScriptValue value) {
                setValue(element, value);
            }
        });
    }
    
    private ScriptValue getType(HTMLLIElement element) {
        // The type string is returned as stored, with no conversion on the way out.
        return toScriptValue((Object) element.getType());
    }
    
    private void setType(HTMLLIElement element, ScriptValue value) {
        // The incoming value is converted toward String before the cast that setType needs.
        element.setType((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
    
    private ScriptValue getValue(HTMLLIElement element) {
        // The primitive int is boxed with Integer.valueOf, so a stored 3 becomes Integer 3, and is
        // then passed through TypeHelper.wrap before toScriptValue, the same path noShade takes
        // for booleans.
        return toScriptValue(TypeHelper.wrap(Integer.valueOf(element.getValue())));
    }
    
    private void setValue(HTMLLIElement element, ScriptValue value) {
        // The conversion targets the primitive int type. TypeHelper.cast then types the result so
        // that intValue() can unbox it for the element's int setter.
        element.setValue(TypeHelper.cast(Convert2.changeType(value.getValue(), TypeHelper.typeOf(int.class)), int.class).intValue());
    }
}
