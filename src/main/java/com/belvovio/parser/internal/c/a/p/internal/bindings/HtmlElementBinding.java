/*
 * Exposes the version property of the root html element to script code. registerProperties links
 * the name to a getter and a setter delegate, and both delegates forward to the private methods
 * below. The element name and parent name returned here identify this binding and the binding it
 * extends.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLHtmlElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class HtmlElementBinding extends ElementBinding2<HTMLHtmlElement> {
    public HtmlElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }
    
    @Override
    public String getElementName() {
        return "HTMLHtmlElement";
    }
    
    @Override
    public String getParentElementName() {
        return "HTMLElement";
    }
    
    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // The delegates are stateless forwarders, so a change to how version is read or written
        // goes in getVersion or setVersion and not here.
        registry.register("version", 3, new ValueGetter<HTMLHtmlElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLHtmlElement element) {
                return getVersion(element);
            }
        }, new ValueSetter<HTMLHtmlElement, ScriptValue>() {
            @Override
            public void set(HTMLHtmlElement element, ScriptValue value) {
                setVersion(element, value);
            }
        });
    }
    
    private ScriptValue getVersion(HTMLHtmlElement element) {
        // The version string is handed to toScriptValue exactly as the element stores it.
        return toScriptValue((Object) element.getVersion());
    }
    
    private void setVersion(HTMLHtmlElement element, ScriptValue value) {
        // Convert2.changeType turns the raw script value toward String first, and the cast then
        // narrows the Object result for setVersion.
        element.setVersion((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
