/*
 * Exposes an HTMLTableColElement's align, ch, chOff, span, vAlign and width attributes to script
 * code under the type name HTMLTableColElement, with HTMLElement as its parent name.
 * defineProperties registers one getter and setter pair per attribute with the registry. Each
 * adapter forwards to a private helper in this class. Getters turn the element's value into a
 * ScriptValue through the inherited toScriptValue. Setters take the raw value out of the incoming
 * ScriptValue, convert it with Convert2.changeType to the Java type the element expects, and store
 * it on the element.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableColElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class HtmlTableColElementBinding extends ElementBinding2<HTMLTableColElement>
{
    public HtmlTableColElementBinding(HtmlContext context)
    {
        super(context);
    }

    /**
     * Returns the script-facing type name; getParentName pairs it with HTMLElement as the name of
     * the type it sits under.
     */
    @Override
    public String getTypeName()
    {
        return "HTMLTableColElement";
    }

    @Override
    public String getParentName()
    {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry)
    {
        // Each anonymous adapter reaches this binding through the qualified this and only forwards
        // to a private helper. Conversion logic therefore lives in one place per property. Every
        // property registered in this method passes the flag 3 together with a non-null setter.
        registry.defineProperty("align", 3, new ValueGetter<HTMLTableColElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTableColElement target) {
                return HtmlTableColElementBinding.this.getAlign(target);
            }
        }, new ValueSetter<HTMLTableColElement, ScriptValue>() {
            @Override
            public void set(HTMLTableColElement target, ScriptValue value) {
                HtmlTableColElementBinding.this.setAlign(target, value);
            }
        });

        registry.defineProperty("ch", 3, new ValueGetter<HTMLTableColElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTableColElement target) {
                return HtmlTableColElementBinding.this.getCh(target);
            }
        }, new ValueSetter<HTMLTableColElement, ScriptValue>() {
            @Override
            public void set(HTMLTableColElement target, ScriptValue value) {
                HtmlTableColElementBinding.this.setCh(target, value);
            }
        });

        registry.defineProperty("chOff", 3, new ValueGetter<HTMLTableColElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTableColElement target) {
                return HtmlTableColElementBinding.this.getChOff(target);
            }
        }, new ValueSetter<HTMLTableColElement, ScriptValue>() {
            @Override
            public void set(HTMLTableColElement target, ScriptValue value) {
                HtmlTableColElementBinding.this.setChOff(target, value);
            }
        });

        // span is the only property in this class backed by an int; all the others carry Strings.
        registry.defineProperty("span", 3, new ValueGetter<HTMLTableColElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTableColElement target) {
                return HtmlTableColElementBinding.this.getSpan(target);
            }
        }, new ValueSetter<HTMLTableColElement, ScriptValue>() {
            @Override
            public void set(HTMLTableColElement target, ScriptValue value) {
                HtmlTableColElementBinding.this.setSpan(target, value);
            }
        });

        registry.defineProperty("vAlign", 3, new ValueGetter<HTMLTableColElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTableColElement target) {
                return HtmlTableColElementBinding.this.getVAlign(target);
            }
        }, new ValueSetter<HTMLTableColElement, ScriptValue>() {
            @Override
            public void set(HTMLTableColElement target, ScriptValue value) {
                HtmlTableColElementBinding.this.setVAlign(target, value);
            }
        });

        registry.defineProperty("width", 3, new ValueGetter<HTMLTableColElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTableColElement target) {
                return HtmlTableColElementBinding.this.getWidth(target);
            }
        }, new ValueSetter<HTMLTableColElement, ScriptValue>() {
            @Override
            public void set(HTMLTableColElement target, ScriptValue value) {
                HtmlTableColElementBinding.this.setWidth(target, value);
            }
        });

    }

    /**
     * The element's String is handed to toScriptValue as a plain Object, so a null align reaches
     * toScriptValue unchanged.
     */
    private ScriptValue getAlign(HTMLTableColElement obj)
    {
        return HtmlTableColElementBinding.this.toScriptValue((Object) obj.getAlign());
    }

    /**
     * The raw script value is converted to String by Convert2.changeType before the cast. The cast
     * throws ClassCastException if the converted result is not a String.
     */
    private void setAlign(HTMLTableColElement obj, ScriptValue value)
    {
        obj.setAlign((String)(Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class))));
    }

    private ScriptValue getCh(HTMLTableColElement obj)
    {
        return HtmlTableColElementBinding.this.toScriptValue((Object) obj.getCh());
    }

    private void setCh(HTMLTableColElement obj, ScriptValue value)
    {
        obj.setCh((String)(Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class))));
    }

    private ScriptValue getChOff(HTMLTableColElement obj)
    {
        return HtmlTableColElementBinding.this.toScriptValue((Object) obj.getChOff());
    }

    private void setChOff(HTMLTableColElement obj, ScriptValue value)
    {
        obj.setChOff((String)(Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class))));
    }

    private ScriptValue getSpan(HTMLTableColElement obj)
    {
        // getSpan returns a primitive int, so it goes through TypeHelper.wrap before toScriptValue
        // instead of the Object cast used by the String getters.
        return HtmlTableColElementBinding.this.toScriptValue(TypeHelper.wrap(obj.getSpan()));
    }

    private void setSpan(HTMLTableColElement obj, ScriptValue value)
    {
        // This takes two steps: changeType converts the script value toward int, then
        // TypeHelper.convert yields the int that setSpan takes. A failure in either step
        // propagates to the caller before the element is touched.
        obj.setSpan(TypeHelper.convert(Convert2.changeType(value.getValue(), TypeHelper.typeOf(int.class)), int.class));
    }

    private ScriptValue getVAlign(HTMLTableColElement obj)
    {
        return HtmlTableColElementBinding.this.toScriptValue((Object) obj.getVAlign());
    }

    private void setVAlign(HTMLTableColElement obj, ScriptValue value)
    {
        obj.setVAlign((String)(Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class))));
    }

    private ScriptValue getWidth(HTMLTableColElement obj)
    {
        return HtmlTableColElementBinding.this.toScriptValue((Object) obj.getWidth());
    }

    /**
     * Like the other String setters, width is stored exactly as changeType produced it, with no
     * further checks in this class.
     */
    private void setWidth(HTMLTableColElement obj, ScriptValue value)
    {
        obj.setWidth((String)(Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class))));
    }

}
