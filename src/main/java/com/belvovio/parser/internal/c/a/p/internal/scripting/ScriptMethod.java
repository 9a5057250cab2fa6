package com.belvovio.parser.internal.c.a.p.internal.scripting;

import com.belvovio.parser.internal.c.a.p.internal.engine.ScriptBaseObject;
import com.belvovio.parser.internal.c.a.p.internal.engine.ScriptObjectInstance;
import com.belvovio.parser.internal.c.a.p.internal.engine.ScriptValue;

/**
 * Base class for scripts adding methods to an existing script type.
 */
public abstract class ScriptMethod extends ScriptObject {
    /**
     * The variable for the scripted object.
     */
    private ScriptBaseObject target;


    /**
     * Resolving the target type and building this script method.
     */
    @Override
    public void refresh() {
        this.target = (ScriptBaseObject) this.getEngine().resolveName(getTargetName());
        build();
    }

    /**
     * Gets the name of the target type.
     *
     * @return The target type name.
     */
    public abstract String getTargetName();

    /**
     * Getting scripped object instance.
     *
     * @return The script object instance.
     */
    public ScriptObjectInstance getScope() {
        return this.target.getObject();
    }

    /**
     * Adds the method to this instance.
     *
     * @param name The name of the added method to this instance.
     */
    protected void addMethod(String name) {
        getScope().defineProperty(name, new FunctionWrapper(getEngine(), name,
                getScope(), new ScriptInvoker() {
            public ScriptValue invoke(String name, ScriptValue thisArg, ScriptValue[] arguments) {
                return ScriptMethod.this.invoke(name, thisArg, arguments);
            }
        }),2);

    }

    /**
     * Method for invoking script value within this call.
     *
     * @param name      The name of value for this invocation.
     * @param thisArg   The this argument value of script object.
     * @param arguments The list of script object arguments.
     * @return The script object value after invocation.
     */
    protected ScriptValue invoke(String name, ScriptValue thisArg, ScriptValue[] arguments) {
        return undefinedValue();
    }
}
