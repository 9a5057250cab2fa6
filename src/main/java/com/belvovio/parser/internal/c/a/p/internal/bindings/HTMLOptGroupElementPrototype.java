/*
 * Exposes the disabled and label properties of an HTMLOptGroupElement to script code, under the
 * class name HTMLOptGroupElement with HTMLElement as its superclass name. Each property is
 * registered with a getter and a setter that forward to private methods. The getters pass the
 * element's value through the inherited toScriptValue. The setters convert the incoming script
 * value with Convert2.changeType before storing it on the element.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLOptGroupElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class HTMLOptGroupElementPrototype extends ElementBinding2<HTMLOptGroupElement> {

    public HTMLOptGroupElementPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLOptGroupElement";
    }

    @Override
    public String getSuperClassName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // disabled and label both use the flag value 3 and both get setters, as every registration
        // in these bindings does.
        registry.register("disabled", 3, new ValueGetter<HTMLOptGroupElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLOptGroupElement obj) {
                return getDisabled(obj);
            }
        }, new ValueSetter<HTMLOptGroupElement, ScriptValue>() {
            @Override
            public void set(HTMLOptGroupElement obj, ScriptValue value) {
                setDisabled(obj, value);
            }
        });
        registry.register("label", 3, new ValueGetter<HTMLOptGroupElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLOptGroupElement obj) {
                return getLabel(obj);
            }
        }, new ValueSetter<HTMLOptGroupElement, ScriptValue>() {
            @Override
            public void set(HTMLOptGroupElement obj, ScriptValue value) {
                setLabel(obj, value);
            }
        });
    }

    private ScriptValue getDisabled(HTMLOptGroupElement instance) {
        return toScriptValue(TypeHelper.wrap(instance.getDisabled()));
    }

    private void setDisabled(HTMLOptGroupElement instance, ScriptValue value) {
        // Follows the same boolean path as the link element's setter: changeType toward boolean,
        // unbox to a Boolean, then booleanValue for the primitive argument.
        instance.setDisabled(TypeHelper.unbox(Convert2.changeType(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue());
    }

    private ScriptValue getLabel(HTMLOptGroupElement instance) {
        // The (Object) cast fixes which toScriptValue overload is chosen, whatever getLabel's
        // declared return type is.
        return toScriptValue((Object) instance.getLabel());
    }

    private void setLabel(HTMLOptGroupElement instance, ScriptValue value) {
        // label takes whatever Convert2.changeType produces from the script value; the cast to
        // String fails with ClassCastException if it produces another type.
        instance.setLabel((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
