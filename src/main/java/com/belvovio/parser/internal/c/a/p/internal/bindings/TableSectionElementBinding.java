/*
 * Publishes a table section element to scripts as HTMLTableSectionElement, a subclass of
 * HTMLElement. registerProperties maps four string attributes to getter and setter pairs, the rows
 * collection to a getter with a null setter, and insertRow and deleteRow to handlers that take the
 * script's argument array. Each anonymous handler forwards to a private helper that converts
 * between ScriptValue and the element's Java types, and DOM results are wrapped with
 * DOMObjectWrapper using this binding's context. The layout mirrors the row binding, with rows and
 * row operations in place of cells.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableSectionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
 * Exposes the properties and methods of HTMLTableSectionElement to scripts.
 */
public class TableSectionElementBinding extends ElementBinding2<HTMLTableSectionElement> {
    public TableSectionElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getClassName() {
        return "HTMLTableSectionElement";
    }

    @Override
    public String getSuperClassName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // align, ch, chOff and vAlign are each readable and writable, and every one of their
        // setters converts the incoming value to a String.
        registry.register("align", 3, new ValueGetter<HTMLTableSectionElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableSectionElement instance) {
                return getAlign(instance);
            }
        }, new ValueSetter<HTMLTableSectionElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableSectionElement instance, ScriptValue value) {
                setAlign(instance, value);
            }
        });
        registry.register("ch", 3, new ValueGetter<HTMLTableSectionElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableSectionElement instance) {
                return getCh(instance);
            }
        }, new ValueSetter<HTMLTableSectionElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableSectionElement instance, ScriptValue value) {
                setCh(instance, value);
            }
        });
        registry.register("chOff", 3, new ValueGetter<HTMLTableSectionElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableSectionElement instance) {
                return getChOff(instance);
            }
        }, new ValueSetter<HTMLTableSectionElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableSectionElement instance, ScriptValue value) {
                setChOff(instance, value);
            }
        });
        registry.register("vAlign", 3, new ValueGetter<HTMLTableSectionElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableSectionElement instance) {
                return getVAlign(instance);
            }
        }, new ValueSetter<HTMLTableSectionElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableSectionElement instance, ScriptValue value) {
                setVAlign(instance, value);
            }
        });
        // rows is registered with a null setter, so scripts have only the read path.
        registry.register("rows", 1, new ValueGetter<HTMLTableSectionElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableSectionElement instance) {
                return getRows(instance);
            }
        }, null);
        // insertRow returns the new row, so it uses a MethodInvoker; deleteRow returns nothing and
        // is registered through the ValueSetter form with the argument array as its value.
        registry.register("insertRow", new MethodInvoker<HTMLTableSectionElement, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HTMLTableSectionElement instance, ScriptValue[] args) {
                return insertRow(instance, args);
            }
        });
        registry.register("deleteRow", new ValueSetter<HTMLTableSectionElement, ScriptValue[]>() {
            @Override
            public void setValue(HTMLTableSectionElement instance, ScriptValue[] value) {
                deleteRow(instance, value);
            }
        });
    }

    private ScriptValue getAlign(HTMLTableSectionElement instance) {
        // The getter hands the element's string straight to toScriptValue; no conversion through
        // Convert2 happens on the way out.
        return toScriptValue((Object) instance.getAlign());
    }

    private void setAlign(HTMLTableSectionElement instance, ScriptValue value) {
        // Incoming values take the same path in every setter here: toStringValue, then
        // Convert2.changeType to String, then a cast, so assigning vAlign = 'top' stores the
        // string top.
        instance.setAlign((String)Convert2.changeType(value.toStringValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getCh(HTMLTableSectionElement instance) {
        return toScriptValue((Object) instance.getCh());
    }

    private void setCh(HTMLTableSectionElement instance, ScriptValue value) {
        instance.setCh((String)Convert2.changeType(value.toStringValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getChOff(HTMLTableSectionElement instance) {
        return toScriptValue((Object) instance.getChOff());
    }

    private void setChOff(HTMLTableSectionElement instance, ScriptValue value) {
        instance.setChOff((String)Convert2.changeType(value.toStringValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getVAlign(HTMLTableSectionElement instance) {
        return toScriptValue((Object) instance.getVAlign());
    }

    private void setVAlign(HTMLTableSectionElement instance, ScriptValue value) {
        instance.setVAlign((String)Convert2.changeType(value.toStringValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getRows(HTMLTableSectionElement instance) {
        // When safeCast gives null the script sees null; otherwise the collection is wrapped with
        // this binding's context.
        DOMObject result = TypeHelper.safeCast(instance.getRows(), DOMObject.class);
        return result != null ? DOMObjectWrapper.wrap(result, getContext()).asScriptValue() : null;
    }

    private ScriptValue insertRow(HTMLTableSectionElement instance, ScriptValue[] args) {
        // Reads only args[0], converting it from number to int via Convert2.changeType and unbox,
        // so insertRow(1) passes index 1. An empty argument array throws
        // ArrayIndexOutOfBoundsException before the element is touched.
        DOMObject result = TypeHelper.safeCast(instance.insertRow(TypeHelper.unbox(Convert2.changeType(args[0].toNumberValue(), TypeHelper.toType(int.class)), int.class).intValue()), DOMObject.class);
        return result != null ? DOMObjectWrapper.wrap(result, getContext()).asScriptValue() : null;
    }

    private void deleteRow(HTMLTableSectionElement instance, ScriptValue[] args) {
        // Same single-argument conversion as insertRow, so deleteRow(0) passes 0 to the element;
        // the void result means the script gets nothing back.
        instance.deleteRow(TypeHelper.unbox(Convert2.changeType(args[0].toNumberValue(), TypeHelper.toType(int.class)), int.class).intValue());
    }
}
