/*
 * Maps fifteen table cell element properties onto script-visible accessors. defineProperties
 * registers each name with an anonymous getter, and for every name but cellIndex also an anonymous
 * setter, each forwarding to the private helper for that property. Getters read the element and
 * wrap the result with the inherited toScriptValue, boxing int and boolean values first. Setters
 * pull the raw value out of the ScriptValue, convert it with Convert2.changeType to the Java type
 * the element's setter expects, and unbox the result for primitive types. The class declares no
 * fields, so every read and write goes straight to the element passed in.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableCellElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

/**
 * <p>Script bindings for the properties of table cell elements.</p>
 */

public class HtmlTableCellElementBinding extends ElementBinding2<HTMLTableCellElement> {
    /**
     * The context is handed to ElementBinding2 unchanged; this class keeps no copy of it.
     */
    public HtmlTableCellElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        // Reported as this binding's type name; getSuperTypeName reports HTMLElement as its parent
        // name, the same parent the pre element binding reports.
        return "HTMLTableCellElement";
    }

    @Override
    public String getSuperTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // cellIndex is the only property here registered with a null setter and with 1 instead of
        // the 3 passed for every other property, and no write helper exists for it in this class.
        registry.defineProperty("cellIndex", 1, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getCellIndex(object);
            }
        }, null);
        // Each registration from here on has the same shape: the name, the flag 3, and a getter
        // and setter that delegate to the matching private helper. Adding a property means adding
        // both the registration and its helper pair.
        registry.defineProperty("abbr", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getAbbr(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setAbbr(object, value);
            }
        });
        registry.defineProperty("align", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getAlign(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setAlign(object, value);
            }
        });
        registry.defineProperty("axis", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getAxis(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setAxis(object, value);
            }
        });
        registry.defineProperty("bgColor", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getBgColor(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setBgColor(object, value);
            }
        });
        registry.defineProperty("ch", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getCh(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setCh(object, value);
            }
        });
        registry.defineProperty("chOff", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getChOff(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setChOff(object, value);
            }
        });
        // colSpan and rowSpan carry int values, so their helpers go through boxing and unboxing
        // instead of the String cast used by most other properties.
        registry.defineProperty("colSpan", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getColSpan(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setColSpan(object, value);
            }
        });
        registry.defineProperty("headers", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getHeaders(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setHeaders(object, value);
            }
        });
        registry.defineProperty("height", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getHeight(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setHeight(object, value);
            }
        });
        // noWrap is the only boolean property; its helpers convert to boolean rather than to
        // String or int.
        registry.defineProperty("noWrap", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getNoWrap(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setNoWrap(object, value);
            }
        });
        registry.defineProperty("rowSpan", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getRowSpan(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setRowSpan(object, value);
            }
        });
        registry.defineProperty("scope", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getScope(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setScope(object, value);
            }
        });
        registry.defineProperty("vAlign", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getVAlign(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setVAlign(object, value);
            }
        });
        // Unlike the pre element binding, width is registered here as a String property, and its
        // helpers convert to String rather than int.
        registry.defineProperty("width", 3, new ValueGetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLTableCellElement object) {
                return getWidth(object);
            }
        }, new ValueSetter<HTMLTableCellElement, ScriptValue>() {
            @Override
            public void setValue(HTMLTableCellElement object, ScriptValue value) {
                setWidth(object, value);
            }
        });
    }

    private ScriptValue getCellIndex(HTMLTableCellElement thisArg) {
        // The int index is boxed before wrapping, so a cell at position 2 yields a script value
        // holding a boxed 2.
        return toScriptValue(TypeHelper.boxValue(thisArg.getCellIndex()));
    }

    private ScriptValue getAbbr(HTMLTableCellElement thisArg) {
        // The element's String is cast to Object and passed to toScriptValue as is; every String
        // getter in this class uses the same path.
        return toScriptValue((Object) thisArg.getAbbr());
    }

    private void setAbbr(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        // The raw value is converted toward String and then cast. If the conversion throws,
        // setAbbr is never called, so the element keeps its old abbreviation.
        thisArg.setAbbr((String) Convert2.changeType(propertyValue.getValue(), TypeHelper
                .getType(String.class)));
    }

    private ScriptValue getAlign(HTMLTableCellElement thisArg) {
        return toScriptValue((Object) thisArg.getAlign());
    }

    private void setAlign(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        // Uses the same conversion path as setAbbr; the remaining String setters (axis, bgColor,
        // ch, chOff, headers, height, scope, vAlign, width) repeat it with only the target setter
        // changed.
        thisArg.setAlign((String) Convert2.changeType(propertyValue.getValue(), TypeHelper.getType(String.class)));
    }

    private ScriptValue getAxis(HTMLTableCellElement thisArg) {
        return toScriptValue((Object) thisArg.getAxis());
    }

    private void setAxis(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        thisArg.setAxis((String) Convert2.changeType(propertyValue.getValue(), TypeHelper.getType(String.class)));
    }

    private ScriptValue getBgColor(HTMLTableCellElement thisArg) {
        return toScriptValue((Object) thisArg.getBgColor());
    }

    private void setBgColor(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        thisArg.setBgColor((String) Convert2.changeType(propertyValue.getValue(), TypeHelper.getType(String.class)));
    }

    private ScriptValue getCh(HTMLTableCellElement thisArg) {
        return toScriptValue((Object) thisArg.getCh());
    }

    private void setCh(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        thisArg.setCh((String) Convert2.changeType(propertyValue.getValue(), TypeHelper.getType(String.class)));
    }

    private ScriptValue getChOff(HTMLTableCellElement thisArg) {
        return toScriptValue((Object) thisArg.getChOff());
    }

    private void setChOff(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        thisArg.setChOff((String) Convert2.changeType(propertyValue.getValue(), TypeHelper.getType(String.class)));
    }

    private ScriptValue getColSpan(HTMLTableCellElement thisArg) {
        // Boxing turns the primitive span into an object for toScriptValue, so a span of 3 reaches
        // the script as a boxed 3.
        return toScriptValue(TypeHelper.boxValue(thisArg.getColSpan()));
    }

    private void setColSpan(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        // Two steps run in order: changeType converts the raw value to the int type, then
        // unboxValue turns that result into a primitive for setColSpan. A value that converts to 2
        // is stored as a span of 2.
        thisArg.setColSpan(TypeHelper.unboxValue(Convert2.changeType(propertyValue.getValue(), TypeHelper
                .getType(int.class)), int.class));
    }

    private ScriptValue getHeaders(HTMLTableCellElement thisArg) {
        return toScriptValue((Object) thisArg.getHeaders());
    }

    private void setHeaders(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        thisArg.setHeaders((String) Convert2.changeType(propertyValue.getValue(), TypeHelper
                .getType(String.class)));
    }

    private ScriptValue getHeight(HTMLTableCellElement thisArg) {
        // Height is typed String on the element, so this getter takes the object path rather than
        // boxing a number.
        return toScriptValue((Object) thisArg.getHeight());
    }

    private void setHeight(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        thisArg.setHeight((String) Convert2.changeType(propertyValue.getValue(), TypeHelper.getType(String.class)));
    }

    private ScriptValue getNoWrap(HTMLTableCellElement thisArg) {
        // The boolean is boxed so toScriptValue receives an object; a noWrap of true reaches the
        // script as a boxed true.
        return toScriptValue(TypeHelper.boxValue(thisArg.getNoWrap()));
    }

    private void setNoWrap(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        // Conversion targets the boolean type and unboxing yields a primitive, so the result of
        // changeType alone decides whether true or false is stored.
        thisArg.setNoWrap(TypeHelper.unboxValue(Convert2.changeType(propertyValue.getValue(), TypeHelper
                .getType(boolean.class)), boolean.class));
    }

    private ScriptValue getRowSpan(HTMLTableCellElement thisArg) {
        return toScriptValue(TypeHelper.boxValue(thisArg.getRowSpan()));
    }

    private void setRowSpan(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        // Mirrors setColSpan: if the conversion or the unboxing throws, setRowSpan is not reached
        // and the old span stays.
        thisArg.setRowSpan(TypeHelper.unboxValue(Convert2.changeType(propertyValue.getValue(), TypeHelper
                .getType(int.class)), int.class));
    }

    private ScriptValue getScope(HTMLTableCellElement thisArg) {
        return toScriptValue((Object) thisArg.getScope());
    }

    private void setScope(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        thisArg.setScope((String) Convert2.changeType(propertyValue.getValue(), TypeHelper
                .getType(String.class)));
    }

    private ScriptValue getVAlign(HTMLTableCellElement thisArg) {
        return toScriptValue((Object) thisArg.getVAlign());
    }

    private void setVAlign(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        thisArg.setVAlign((String) Convert2.changeType(propertyValue.getValue(), TypeHelper
                .getType(String.class)));
    }

    private ScriptValue getWidth(HTMLTableCellElement thisArg) {
        // Width comes back as the element's String, so scripts read it as text through this
        // binding, whereas the pre binding exposes width as an int.
        return toScriptValue((Object) thisArg.getWidth());
    }

    private void setWidth(HTMLTableCellElement thisArg, ScriptValue propertyValue) {
        // Every write passes the raw script value to changeType with String as the target type
        // before the element's setter sees it.
        thisArg.setWidth((String) Convert2.changeType(propertyValue.getValue(), TypeHelper
                .getType(String.class)));
    }
}
