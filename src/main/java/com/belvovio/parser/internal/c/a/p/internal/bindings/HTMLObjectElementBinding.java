/*
 * Exposes the properties of an object element to script by pairing each property name with a
 * getter and a setter that read and write the underlying HTMLObjectElement. registerMembers hands
 * the registry one anonymous ValueGetter/ValueSetter pair per name, and each pair only forwards to
 * a private method further down. Those private methods convert between ScriptValue and the
 * element's Java types. String properties pass through TypeConverter.changeType to String on
 * write, int and boolean ones are boxed on read and converted then unboxed on write, and the form
 * is returned as a DOM wrapper built with the binding's context.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFormElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLObjectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeConverter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
 * Script binding that exposes the properties of an HTMLObjectElement.
 */
public class HTMLObjectElementBinding extends ElementBindingBase<HTMLObjectElement> {

    /**
     * The context goes to the base class; getForm reads it back through getContext() when it wraps
     * the owning form for script.
     */
    public HTMLObjectElementBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLObjectElement";
    }

    /**
     * Both type names are string literals, so renaming the Java element classes does not change
     * the names this binding reports.
     */
    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    /**
     * Registers nineteen properties, each with the same second argument 3. Every property here
     * therefore shares whatever registry option that value selects, and a new entry should pass
     * the same value unless it needs different treatment. Each entry is read-write, since every
     * call supplies both a getter and a setter.
     */
    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // Form is the only property whose value is an element rather than a string or number, so
        // its getter wraps and its setter casts instead of going through TypeConverter.
        registry.register(
                "form",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    // Each anonymous accessor holds no state and only forwards to a private
                    // method, so a property's conversion logic lives in exactly one place.
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getForm(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setForm(t, u);
                    }
                }
        );

        registry.register(
                "code",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getCode(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setCode(t, u);
                    }
                }
        );

        registry.register(
                "align",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getAlign(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setAlign(t, u);
                    }
                }
        );

        registry.register(
                "archive",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getArchive(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setArchive(t, u);
                    }
                }
        );

        registry.register(
                "border",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getBorder(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setBorder(t, u);
                    }
                }
        );

        registry.register(
                "codeBase",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getCodeBase(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setCodeBase(t, u);
                    }
                }
        );

        // CodeType and codeBase, like most entries, take the plain String path: changeType to
        // String on write, toScriptValue on read.
        registry.register(
                "codeType",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getCodeType(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setCodeType(t, u);
                    }
                }
        );

        registry.register(
                "classId",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getClassId(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setClassId(t, u);
                    }
                }
        );

        registry.register(
                "data",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getData(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setData(t, u);
                    }
                }
        );

        // Declare is the only boolean-typed property, so its accessors box and unbox a boolean
        // instead of passing a String.
        registry.register(
                "declare",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getDeclare(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setDeclare(t, u);
                    }
                }
        );

        // Height is string-typed, unlike hspace and vspace, so a script value is stored as
        // whatever String the converter produces rather than as a number.
        registry.register(
                "height",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getHeight(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setHeight(t, u);
                    }
                }
        );

        // Hspace, tabIndex and vspace are the three int-typed properties and share the int boxing
        // and unboxing path.
        registry.register(
                "hspace",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getHspace(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setHspace(t, u);
                    }
                }
        );

        registry.register(
                "name",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getName(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setName(t, u);
                    }
                }
        );

        registry.register(
                "standby",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getStandby(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setStandby(t, u);
                    }
                }
        );

        // TabIndex uses the same int conversion as hspace, so a script value reaches the element
        // only after changeType to int succeeds.
        registry.register(
                "tabIndex",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getTabIndex(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setTabIndex(t, u);
                    }
                }
        );

        registry.register(
                "type",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getType(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setType(t, u);
                    }
                }
        );

        registry.register(
                "useMap",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getUseMap(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setUseMap(t, u);
                    }
                }
        );

        registry.register(
                "vspace",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getVspace(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setVspace(t, u);
                    }
                }
        );

        // Width is the last registration and, like height, is kept as a String.
        registry.register(
                "width",
                3,
                new ValueGetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLObjectElement t) {
                        return getWidth(t);
                    }
                },
                new ValueSetter<HTMLObjectElement, ScriptValue>() {
                    @Override
                    public void set(HTMLObjectElement t, ScriptValue u) {
                        setWidth(t, u);
                    }
                }
        );
    }

    /**
     * Returns null to script when the element has no form or when tryCast does not give a
     * DOMObject. Otherwise the form is wrapped with this binding's context so script receives a
     * DOM wrapper rather than the raw Java object.
     */
    private ScriptValue getForm(HTMLObjectElement t) {
        HTMLFormElement element = t.getForm();
        DOMObject elementObject = TypeHelper.tryCast(element, DOMObject.class);
        // Wrapping uses getContext(), so the wrapper belongs to the same HtmlContext that was
        // passed to the constructor.
        return elementObject != null ? DOMObjectWrapper.wrap(elementObject, getContext()).toScriptValue() : null;
    }

    /**
     * The setter does not mirror the getter's wrapping. It casts whatever asObject() returns
     * straight to HTMLFormElement, so a value whose object is any other type throws
     * ClassCastException at the cast, and a null u throws NullPointerException before the cast.
     */
    private void setForm(HTMLObjectElement t, ScriptValue u) {
        t.setForm((HTMLFormElement)u.asObject());
    }

    /**
     * String getters pass the element's value straight to the inherited toScriptValue, so a null
     * string from the element goes to that method unchanged.
     */
    private ScriptValue getCode(HTMLObjectElement t) {
        return toScriptValue(t.getCode());
    }

    /**
     * The raw value is first converted to String by TypeConverter.changeType. The cast then only
     * checks the converter's result, so a numeric script value is stored as whatever string the
     * converter produces for it.
     */
    private void setCode(HTMLObjectElement t, ScriptValue u) {
        t.setCode((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Align follows the same String round trip as code.
     */
    private ScriptValue getAlign(HTMLObjectElement t) {
        return toScriptValue(t.getAlign());
    }

    private void setAlign(HTMLObjectElement t, ScriptValue u) {
        t.setAlign((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Archive is read and written as a single String, with no splitting or parsing here.
     */
    private ScriptValue getArchive(HTMLObjectElement t) {
        return toScriptValue(t.getArchive());
    }

    private void setArchive(HTMLObjectElement t, ScriptValue u) {
        t.setArchive((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Border is string-typed here, so it takes the String path even though it describes a size.
     */
    private ScriptValue getBorder(HTMLObjectElement t) {
        return toScriptValue(t.getBorder());
    }

    private void setBorder(HTMLObjectElement t, ScriptValue u) {
        t.setBorder((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getCodeBase(HTMLObjectElement t) {
        return toScriptValue(t.getCodeBase());
    }

    private void setCodeBase(HTMLObjectElement t, ScriptValue u) {
        t.setCodeBase((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getCodeType(HTMLObjectElement t) {
        return toScriptValue(t.getCodeType());
    }

    private void setCodeType(HTMLObjectElement t, ScriptValue u) {
        t.setCodeType((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * ClassId uses the same String conversion pair as the other text properties.
     */
    private ScriptValue getClassId(HTMLObjectElement t) {
        return toScriptValue(t.getClassId());
    }

    private void setClassId(HTMLObjectElement t, ScriptValue u) {
        t.setClassId((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Data is passed through as text, with no URL resolution in this binding.
     */
    private ScriptValue getData(HTMLObjectElement t) {
        return toScriptValue(t.getData());
    }

    private void setData(HTMLObjectElement t, ScriptValue u) {
        t.setData((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * The primitive boolean is boxed with Boolean.valueOf and then passed through TypeHelper.box
     * before conversion, the same two-step boxing the int getters use.
     */
    private ScriptValue getDeclare(HTMLObjectElement t) {
        return toScriptValue(TypeHelper.box(Boolean.valueOf(t.getDeclare())));
    }

    /**
     * Converts the script value to boolean, unboxes the result to a Boolean and takes
     * booleanValue(). If the unboxed result were null, booleanValue() would throw
     * NullPointerException before the element is touched.
     */
    private void setDeclare(HTMLObjectElement t, ScriptValue u) {
        t.setDeclare(TypeHelper.unbox(TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue());
    }

    private ScriptValue getHeight(HTMLObjectElement t) {
        return toScriptValue(t.getHeight());
    }

    private void setHeight(HTMLObjectElement t, ScriptValue u) {
        t.setHeight((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * The int is boxed with Integer.valueOf and then TypeHelper.box before toScriptValue, so
     * script sees a numeric value rather than a string.
     */
    private ScriptValue getHspace(HTMLObjectElement t) {
        return toScriptValue(TypeHelper.box(Integer.valueOf(t.getHspace())));
    }

    /**
     * The value is converted to int, unboxed to Integer, then intValue() is passed to the element.
     * As with setDeclare, a null from unbox would throw before setHspace runs.
     */
    private void setHspace(HTMLObjectElement t, ScriptValue u) {
        t.setHspace(TypeHelper.unbox(TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(int.class)), int.class).intValue());
    }

    /**
     * Name takes the String path, so it is returned exactly as the element stores it.
     */
    private ScriptValue getName(HTMLObjectElement t) {
        return toScriptValue(t.getName());
    }

    private void setName(HTMLObjectElement t, ScriptValue u) {
        t.setName((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Standby is plain text and uses the same String conversion as name.
     */
    private ScriptValue getStandby(HTMLObjectElement t) {
        return toScriptValue(t.getStandby());
    }

    private void setStandby(HTMLObjectElement t, ScriptValue u) {
        t.setStandby((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * TabIndex is boxed the same way as hspace, so any change to the int path should be made in
     * all three int getters together.
     */
    private ScriptValue getTabIndex(HTMLObjectElement t) {
        return toScriptValue(TypeHelper.box(Integer.valueOf(t.getTabIndex())));
    }

    /**
     * Uses the same int conversion as setHspace, so a script value that changeType cannot turn
     * into an int fails here rather than in the element.
     */
    private void setTabIndex(HTMLObjectElement t, ScriptValue u) {
        t.setTabIndex(TypeHelper.unbox(TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(int.class)), int.class).intValue());
    }

    /**
     * Type is the element's own text attribute, distinct from the String returned by getTypeName.
     */
    private ScriptValue getType(HTMLObjectElement t) {
        return toScriptValue(t.getType());
    }

    private void setType(HTMLObjectElement t, ScriptValue u) {
        t.setType((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * UseMap is stored as the raw String the converter produces, with no lookup of the referenced
     * map.
     */
    private ScriptValue getUseMap(HTMLObjectElement t) {
        return toScriptValue(t.getUseMap());
    }

    private void setUseMap(HTMLObjectElement t, ScriptValue u) {
        t.setUseMap((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Same int boxing as getHspace.
     */
    private ScriptValue getVspace(HTMLObjectElement t) {
        return toScriptValue(TypeHelper.box(Integer.valueOf(t.getVspace())));
    }

    /**
     * Same int conversion and unboxing as setHspace, applied to vspace.
     */
    private void setVspace(HTMLObjectElement t, ScriptValue u) {
        t.setVspace(TypeHelper.unbox(TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(int.class)), int.class).intValue());
    }

    /**
     * Width is returned as the element's String, with no numeric conversion, matching height.
     */
    private ScriptValue getWidth(HTMLObjectElement t) {
        return toScriptValue(t.getWidth());
    }

    /**
     * Ends the String setters: changeType to String, then a cast that only checks the converter's
     * result.
     */
    private void setWidth(HTMLObjectElement t, ScriptValue u) {
        t.setWidth((String) TypeConverter.changeType(u.getValue(), TypeHelper.typeOf(String.class)));
    }
}
