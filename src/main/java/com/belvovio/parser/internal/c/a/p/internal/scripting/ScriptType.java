package com.belvovio.parser.internal.c.a.p.internal.scripting;

import com.belvovio.parser.internal.c.a.p.internal.engine.ScriptBaseObject;
import com.belvovio.parser.internal.c.a.p.internal.engine.ScriptCallInfo;
import com.belvovio.parser.internal.c.a.p.internal.engine.ScriptProperty;
import com.belvovio.parser.internal.c.a.p.internal.engine.ScriptScope;
import com.belvovio.parser.internal.c.a.p.internal.engine.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.engine.ScriptObjectInstance;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeInfo2;

/**
 * A script type with methods and properties.
 */
public class ScriptType extends ScriptBaseObject {
    /**
     * The invoker used for methods and property accessors.
     */
    private ScriptInvoker prototype;

    /**
     * The factory creating new instances.
     */
    private ScriptFactory converter;

    /**
     * Initializes instances of the ScriptType class .
     *
     * @param scriptScope The scope of script.
     * @param name        The name of the type.
     * @param prototype   The script invoker.
     * @param factory     The script factory.
     */
    public ScriptType(ScriptScope scriptScope, String name, ScriptInvoker prototype, ScriptFactory factory) {
        super(scriptScope);
        setName(name);
        this.prototype = prototype;
        this.converter = factory;
        defineProperty(typePropertyName, scriptScope.getRegistry().register(this), 7);
    }

    /**
     * Does nothing when attached to a scope.
     *
     * @param scope The scope.
     */
    @Override
    public void onAttach(ScriptScope scope) {
    }

    /**
     * Adds the method for the current type of script.
     *
     * @param name The name of the method.
     */
    public void addMethod(String name) {
        getObject().defineProperty(name, new FunctionWrapper(getScope(), name, getObject(), prototype), 7);
    }

    /**
     * Add the property for the current type of script.
     *
     * @param name  The name of property in script.
     * @param attrs The attributes of property in script (1 - getter, 2 - setter).
     */
    public void addProperty(String name, int attrs) {
        ScriptProperty scriptProperty = new ScriptProperty(getScope(), this, name);
        if ((attrs & 1) == 1) {
            scriptProperty.setGetter(new FunctionWrapper(getScope(), StringHelper.concat(new String[]{"get_", name}), getObject(), prototype, name));
        }
        if ((attrs & 2) == 2) {
            scriptProperty.setSetter(new FunctionWrapper(getScope(), StringHelper.concat(new String[]{"set_", name}), getObject(), prototype, name));
        }
        getObject().addProperty(scriptProperty);
    }

    /**
     * Sets the value for the current type of script.
     *
     * @param name  The name of value in script.
     * @param value The value.
     */
    public void setValue(String name, ScriptValue value) {
        assign(name, value);
    }

    /**
     * Wraps the object.
     *
     * @param instance The object instance.
     * @return The script value of new object instance.
     */
    public ScriptValue wrapObject(Object instance) {
        return new ScriptObjectInstance(instance, getObject());
    }

    /**
     * Creates new empty object for the current type of script.
     *
     * @return The new created script value for the object.
     */
    public ScriptValue newEmptyObject() {
        return new ScriptObjectInstance(getObject());
    }

    /**
     * Creates a new instance through the factory.
     *
     * @param values         The values of script.
     * @param typeInfos      The variable for the type info array.
     * @param scriptCallInfo The script callinfo.
     * @return The script object instance created by the factory.
     */
    @Override
    public ScriptObjectInstance invoke(ScriptValue[] values, TypeInfo2[] typeInfos, ScriptCallInfo scriptCallInfo) {
        return (ScriptObjectInstance) converter.create(values);
    }
}
