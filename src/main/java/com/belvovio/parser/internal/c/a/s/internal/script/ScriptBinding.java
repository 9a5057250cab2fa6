/*
 * Base for objects that install themselves into a ScriptContext. attach stores the context and
 * then runs initialize, which by default calls the subclass's execute. The protected helpers turn
 * Java strings, numbers, booleans and objects into script values through the context's factories,
 * so they work only after attach has set the context.
 */
package com.belvovio.parser.internal.c.a.s.internal.script;

import com.belvovio.parser.internal.c.a.s.internal.javascript.FontCharset;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ScriptContext;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public abstract class ScriptBinding {
    private ScriptContext context;

    public ScriptBinding() {
    }

    public final void attach(ScriptContext context) {
        // The context is assigned before initialize runs, so that execute and the helpers can use
        // it.
        this.context = context;
        this.initialize();
    }

    public final ScriptContext getScriptBinding() {
        return this.context;
    }

    /**
     * Returns null unless a subclass supplies a name.
     */
    public String getName() {
        return null;
    }

    protected final ScriptValue undefinedValue() {
        return FontCharset.UNDEFINED;
    }

    /**
     * Subclasses may override this to prepare state before calling execute, as ScriptObjectWrapper
     * does.
     */
    public void initialize() {
        this.execute();
    }

    protected final ScriptEngineHost getType(RuntimeType type) {
        return this.context.getType(type);
    }

    protected final void attachChild(ScriptBinding child) {
        this.context.attachChild(child);
    }

    public abstract void execute();

    protected final ScriptValue wrapTyped(Object value, RuntimeType type) {
        return this.getScriptBinding().getType(type).toScriptValue(value);
    }

    protected final ScriptValue wrapString(String value) {
        return this.getScriptBinding().getStrings().create(value);
    }

    protected final ScriptValue wrapNullableString(String value) {
        // A null string becomes the undefined value rather than a string value.
        return value == null ? this.undefinedValue() : this.wrapString(value);
    }

    protected final ScriptValue wrapNumber(double value) {
        return this.getScriptBinding().getNumbers().create(value);
    }

    protected final ScriptValue wrapBoolean(boolean value) {
        return this.getScriptBinding().getBooleans().create(value);
    }

    protected final ScriptValue wrapObject(Object value) {
        return this.getScriptBinding().getObjects().toScriptValue(value);
    }
}
