package com.belvovio.parser.internal.c.a.p.internal.scripting;

import com.belvovio.parser.internal.c.a.p.internal.engine.ScriptValue;

/**
 * A named function registered in the script engine.
 */
public class ScriptFunction extends ScriptObject {
    /**
     * The string variable for the name of the script function .
     */
    private String name;

    /**
     * Initializes instances of the ScriptFunction class .
     *
     * @param name The name of the script function.
     */
    public ScriptFunction(String name) {
        this.name = name;
    }

    /**
     * Builds the script function.
     */
    @Override
    public void build() {
        getEngine().addMember(getName(), new FunctionWrapper(getEngine(), getName(),
                getEngine().getGlobal().getObject(), new ScriptInvoker() {
            public ScriptValue invoke(String name, ScriptValue self, ScriptValue[] arguments) {
                return ScriptFunction.this.invoke(name, self, arguments);
            }
        }));
    }

    /**
     * Invokes the specified script function.
     *
     * @param name      The name of the script function.
     * @param thisArg   The object this for the function.
     * @param arguments The array of arguments for the function.
     * @return The script value.
     */
    protected ScriptValue invoke(String name, ScriptValue thisArg, ScriptValue[] arguments) {
        return undefinedValue();
    }

    /**
     * Gets the name of the script function.
     *
     * @return The function name.
     */
    @Override
    public String getName() {
        return name;
    }
}
