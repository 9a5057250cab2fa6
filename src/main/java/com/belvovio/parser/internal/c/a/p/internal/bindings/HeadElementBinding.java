/*
 * Exposes the single profile property of a head element to script code. registerProperties links
 * the property name to a getter and a setter delegate, and both delegates forward to the private
 * methods below. The element name and parent name returned here identify this binding and the
 * binding it extends.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLHeadElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class HeadElementBinding extends ElementBinding2<HTMLHeadElement> {
    public HeadElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }
    
    @Override
    public String getElementName() {
        return "HTMLHeadElement";
    }
    
    @Override
    public String getParentElementName() {
        return "HTMLElement";
    }
    
    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // The anonymous delegates hold no state and only forward calls, so any change to how
        // profile converts belongs in getProfile and setProfile.
        registry.register("profile", 3, new ValueGetter<HTMLHeadElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLHeadElement element) {
                return getProfile(element);
            }
        }, new ValueSetter<HTMLHeadElement, ScriptValue>() {
            @Override
            public void set(HTMLHeadElement element, ScriptValue value) {
                setProfile(element, value);
            }
        });
    }
    
    private ScriptValue getProfile(HTMLHeadElement element) {
        // The stored profile string goes to toScriptValue without conversion.
        return toScriptValue((Object) element.getProfile());
    }
    
    private void setProfile(HTMLHeadElement element, ScriptValue value) {
        // The incoming script value is converted toward String by Convert2.changeType before the
        // cast, so setProfile receives the converted result rather than the raw script object.
        element.setProfile((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
