/*
 * Exposes the align, noShade, size and width properties of an HR element to script code.
 * registerProperties pairs each property name with a getter delegate and a setter delegate, and
 * each delegate forwards to one of the private methods below. Reads hand the element's value to
 * the inherited toScriptValue. Writes first convert the incoming script value with
 * Convert2.changeType to the Java type that the element's setter takes. The element name and
 * parent name returned here identify this binding and the binding it extends.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLHRElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class HRElementBinding extends ElementBinding2<HTMLHRElement> {
    public HRElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }
    
    @Override
    public String getElementName() {
        return "HTMLHRElement";
    }
    
    @Override
    public String getParentElementName() {
        return "HTMLElement";
    }
    
    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Each register call passes the same second argument, 3, with an anonymous getter and
        // setter. The delegates hold no state and only forward to this binding's private methods,
        // so a change to how a property converts belongs in those methods.
        registry.register("align", 3, new ValueGetter<HTMLHRElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLHRElement element) {
                return getAlign(element);
            }
        }, new ValueSetter<HTMLHRElement, ScriptValue>() {
            @Override
            public void set(HTMLHRElement element, ScriptValue value) {
                setAlign(element, value);
            }
        });
        registry.register("noShade", 3, new ValueGetter<HTMLHRElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLHRElement element) {
                return getNoShade(element);
            }
        }, new ValueSetter<HTMLHRElement, ScriptValue>() {
            @Override
            public void set(HTMLHRElement element, ScriptValue value) {
                setNoShade(element, value);
            }
        });
        registry.register("size", 3, new ValueGetter<HTMLHRElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLHRElement element) {
                return getSize(element);
            }
        }, new ValueSetter<HTMLHRElement, ScriptValue>() {
            @Override
            public void set(HTMLHRElement element, ScriptValue value) {
                setSize(element, value);
            }
        });
        registry.register("width", 3, new ValueGetter<HTMLHRElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLHRElement element) {
                return getWidth(element);
            }
        }, new ValueSetter<HTMLHRElement, ScriptValue>() {
            @Override
            public void set(HTMLHRElement element, ScriptValue value) {
                setWidth(element, value);
            }
        });
    }
    
    private ScriptValue getAlign(HTMLHRElement element) {
        // Hands the stored align string to toScriptValue as it is, with no conversion on the way
        // out.
        return toScriptValue((Object) element.getAlign());
    }
    
    private void setAlign(HTMLHRElement element, ScriptValue value) {
        // The raw script value is converted toward String by Convert2.changeType, and the cast
        // narrows the Object result for setAlign. The size and width setters below follow the same
        // pattern.
        element.setAlign((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
    
    private ScriptValue getNoShade(HTMLHRElement element) {
        // Unlike the string properties, the primitive boolean is boxed with Boolean.valueOf and
        // passed through TypeHelper.wrap before toScriptValue.
        return toScriptValue(TypeHelper.wrap(Boolean.valueOf(element.getNoShade())));
    }
    
    private void setNoShade(HTMLHRElement element, ScriptValue value) {
        // The conversion targets the primitive boolean type. TypeHelper.cast types the result so
        // that booleanValue() can unbox it, because the element's setter takes a primitive.
        element.setNoShade(TypeHelper.cast(Convert2.changeType(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue());
    }
    
    private ScriptValue getSize(HTMLHRElement element) {
        // Returns the size exactly as the element stores it, as a String and not as a number.
        return toScriptValue((Object) element.getSize());
    }
    
    private void setSize(HTMLHRElement element, ScriptValue value) {
        // Size is written as a String, so a script value goes through the same String conversion
        // as align.
        element.setSize((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
    
    private ScriptValue getWidth(HTMLHRElement element) {
        // Returns the width string unchanged, like align and size.
        return toScriptValue((Object) element.getWidth());
    }
    
    private void setWidth(HTMLHRElement element, ScriptValue value) {
        // Width is converted to String before the cast, in the same way as align and size.
        element.setWidth((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
