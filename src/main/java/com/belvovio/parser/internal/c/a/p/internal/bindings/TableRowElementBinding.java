/*
 * Publishes a table row element to scripts as HTMLTableRowElement, a subclass of HTMLElement.
 * registerProperties wires each script-visible name to an anonymous getter, setter or invoker that
 * only forwards to a private helper, and the helpers do the type conversion. The two index
 * properties and cells are registered with a null setter, so scripts can read but not assign them;
 * the five string attributes get both directions; insertCell and deleteCell take the script's
 * argument array. Object results such as the cell collection or a new cell are wrapped with
 * DOMObjectWrapper in this binding's context before being handed back.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableRowElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
 * Exposes the properties and methods of HTMLTableRowElement to scripts.
 */
public class TableRowElementBinding extends ElementBinding2<HTMLTableRowElement> {
    public TableRowElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getClassName() {
        return "HTMLTableRowElement";
    }

    @Override
    public String getSuperClassName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // rowIndex and sectionRowIndex both read integers from the row; passing null as the setter
        // leaves them without a write path here.
        registry.register("rowIndex", 1, new ValueGetter<HTMLTableRowElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableRowElement instance) {
                return getRowIndex(instance);
            }
        }, null);
        registry.register("sectionRowIndex", 1, new ValueGetter<HTMLTableRowElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableRowElement instance) {
                return getSectionRowIndex(instance);
            }
        }, null);
        // cells is read-only as well, but its value is a DOM object rather than a primitive, so
        // getCells wraps it instead of converting it.
        registry.register("cells", 1, new ValueGetter<HTMLTableRowElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableRowElement instance) {
                return getCells(instance);
            }
        }, null);
        // align, bgColor, ch, chOff and vAlign follow one pattern: the getter returns the
        // element's string, and the setter converts the script value to a String first.
        registry.register("align", 3, new ValueGetter<HTMLTableRowElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableRowElement instance) {
                return getAlign(instance);
            }
        }, new ValueSetter<HTMLTableRowElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableRowElement instance, ScriptValue value) {
                setAlign(instance, value);
            }
        });
        registry.register("bgColor", 3, new ValueGetter<HTMLTableRowElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableRowElement instance) {
                return getBgColor(instance);
            }
        }, new ValueSetter<HTMLTableRowElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableRowElement instance, ScriptValue value) {
                setBgColor(instance, value);
            }
        });
        registry.register("ch", 3, new ValueGetter<HTMLTableRowElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableRowElement instance) {
                return getCh(instance);
            }
        }, new ValueSetter<HTMLTableRowElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableRowElement instance, ScriptValue value) {
                setCh(instance, value);
            }
        });
        registry.register("chOff", 3, new ValueGetter<HTMLTableRowElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableRowElement instance) {
                return getChOff(instance);
            }
        }, new ValueSetter<HTMLTableRowElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableRowElement instance, ScriptValue value) {
                setChOff(instance, value);
            }
        });
        registry.register("vAlign", 3, new ValueGetter<HTMLTableRowElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableRowElement instance) {
                return getVAlign(instance);
            }
        }, new ValueSetter<HTMLTableRowElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableRowElement instance, ScriptValue value) {
                setVAlign(instance, value);
            }
        });
        // insertCell returns the new cell to the script, so it is registered with a MethodInvoker
        // whose result is passed back.
        registry.register("insertCell", new MethodInvoker<HTMLTableRowElement, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HTMLTableRowElement instance, ScriptValue[] args) {
                return insertCell(instance, args);
            }
        });
        // deleteCell produces no result, so it is registered through the ValueSetter form and
        // receives the whole argument array as its value.
        registry.register("deleteCell", new ValueSetter<HTMLTableRowElement, ScriptValue[]>() {
            @Override
            public void setValue(HTMLTableRowElement instance, ScriptValue[] value) {
                deleteCell(instance, value);
            }
        });
    }

    private ScriptValue getRowIndex(HTMLTableRowElement instance) {
        // The int from the element is boxed before conversion, so toScriptValue receives an
        // object; a row index of 3 reaches scripts as the number 3.
        return toScriptValue(TypeHelper.box(instance.getRowIndex()));
    }

    private ScriptValue getSectionRowIndex(HTMLTableRowElement instance) {
        return toScriptValue(TypeHelper.box(instance.getSectionRowIndex()));
    }

    private ScriptValue getCells(HTMLTableRowElement instance) {
        // safeCast yields a DOMObject or null; when it is null the script receives null instead of
        // a wrapper, otherwise the collection is wrapped with this binding's context.
        DOMObject result = TypeHelper.safeCast(instance.getCells(), DOMObject.class);
        return result != null ? DOMObjectWrapper.wrap(result, getContext()).asScriptValue() : null;
    }

    private ScriptValue getAlign(HTMLTableRowElement instance) {
        return toScriptValue((Object) instance.getAlign());
    }

    private void setAlign(HTMLTableRowElement instance, ScriptValue value) {
        // The value is converted to its string form, passed through Convert2.changeType for String
        // and cast; the other string setters below repeat exactly this path.
        instance.setAlign((String)Convert2.changeType(value.toStringValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getBgColor(HTMLTableRowElement instance) {
        return toScriptValue((Object) instance.getBgColor());
    }

    private void setBgColor(HTMLTableRowElement instance, ScriptValue value) {
        instance.setBgColor((String)Convert2.changeType(value.toStringValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getCh(HTMLTableRowElement instance) {
        return toScriptValue((Object) instance.getCh());
    }

    private void setCh(HTMLTableRowElement instance, ScriptValue value) {
        instance.setCh((String)Convert2.changeType(value.toStringValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getChOff(HTMLTableRowElement instance) {
        return toScriptValue((Object) instance.getChOff());
    }

    private void setChOff(HTMLTableRowElement instance, ScriptValue value) {
        instance.setChOff((String)Convert2.changeType(value.toStringValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue getVAlign(HTMLTableRowElement instance) {
        return toScriptValue((Object) instance.getVAlign());
    }

    private void setVAlign(HTMLTableRowElement instance, ScriptValue value) {
        instance.setVAlign((String)Convert2.changeType(value.toStringValue(), TypeHelper.toType(String.class)));
    }

    private ScriptValue insertCell(HTMLTableRowElement instance, ScriptValue[] args) {
        // Only args[0] is read: extra arguments are ignored, and a call with none throws
        // ArrayIndexOutOfBoundsException. The argument goes from number through
        // Convert2.changeType to int and is then unboxed, so insertCell(2) passes index 2 to the
        // element; the returned cell is wrapped like cells above, or null is returned if the cast
        // yields null.
        DOMObject result = TypeHelper.safeCast(instance.insertCell(TypeHelper.unbox(Convert2.changeType(args[0].toNumberValue(), TypeHelper.toType(int.class)), int.class).intValue()), DOMObject.class);
        return result != null ? DOMObjectWrapper.wrap(result, getContext()).asScriptValue() : null;
    }

    private void deleteCell(HTMLTableRowElement instance, ScriptValue[] args) {
        // Uses the same args[0] number-to-int path as insertCell, so deleteCell(0) passes 0 to the
        // element; nothing is returned to the script.
        instance.deleteCell(TypeHelper.unbox(Convert2.changeType(args[0].toNumberValue(), TypeHelper.toType(int.class)), int.class).intValue());
    }
}
