/*
 * Exposes an HTMLMenuElement to script as HTMLMenuElement, child of HTMLElement, with one
 * read-write compact property. Its getter and setter adapters forward to private helpers that move
 * a boolean between the element and ScriptValue.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLMenuElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class MenuElementPrototype extends ElementBinding2<HTMLMenuElement> {
    public MenuElementPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLMenuElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Registered with flag 3 and a setter, the same pairing these bindings use for every
        // writable property.
        registry.defineProperty("compact", 3, new ValueGetter<HTMLMenuElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLMenuElement target) {
                return getCompact(target);
            }
        }, new ValueSetter<HTMLMenuElement, ScriptValue>() {
            @Override
            public void set(HTMLMenuElement target, ScriptValue value) {
                setCompact(target, value);
            }
        });
    }

    private ScriptValue getCompact(HTMLMenuElement target) {
        // The primitive boolean from getCompact is boxed so it can be passed to toScriptValue as
        // an object.
        return toScriptValue(TypeHelper.box(target.getCompact()));
    }

    private void setCompact(HTMLMenuElement target, ScriptValue value) {
        // Convert2 turns the script value into a boolean-typed object. TypeHelper.unbox returns
        // that as Boolean, and booleanValue gives setCompact the primitive it needs.
        target.setCompact(TypeHelper.unbox(Convert2.changeType(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue());
    }
}
