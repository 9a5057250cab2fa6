/*
 * Provides an abstract base that hosts a script engine. initialize() builds a ScriptFunction
 * engine and gives it a callback that sends script calls to executeScript(). It then attaches the
 * runtime, creates a scope object when a subclass supplies a host, and finally calls execute().
 * The engine field is only set by initialize(), so every helper below must be called after it.
 * Values created through toScriptValue and createObject pass through the onValueReady hook before
 * they are returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.script;

import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ByteCodec;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.DocumentRecordStream;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.PropertyDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public abstract class ScriptEngineHost extends ScriptBinding {
    private ScriptFunction engine;
    private ByteCodec scope;

    @Override
    public void initialize() {
        // The callback sends every invocation, with its string, its receiver value and its
        // arguments, to executeScript. Subclasses handle script calls by overriding that one
        // method.
        this.engine = new ScriptFunction(this.getRuntime(), this.getOptions(), new ExecuteCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.JavaScript.Extensions.TypeExtension.Execute(System.String,Aspose.JavaScript.Instance,Aspose.JavaScript.Instance[])";
            }

            @Override
            public ScriptValue invoke(String s, ScriptValue x, ScriptValue[] args) {
                return ScriptEngineHost.this.executeScript(s, x, args);
            }
        });
        this.engine.setRuntime((DocumentRecordStream) this.getRuntime());
        // A scope is only created when getHost() returns non-null. With the default getHost() the
        // scope field stays null and setScope is never called.
        if (this.getHost() != null) {
            this.scope = (ByteCodec) this.getBinding(this.getHost()).createInstance();
            this.engine.setScope(this.scope);
        }

        this.execute();
    }

    public abstract RuntimeType createEngine();

    /**
     * Default hook returns null, which makes initialize() skip scope creation.
     */
    protected RuntimeType getHost() {
        return null;
    }

    protected final void print(String s) {
        this.engine.defineFunction(s);
    }

    protected final void setIntProperty(String s, int value) {
        this.engine.setIntProperty(s, value);
    }

    protected final void defineProperty(ScriptValue x, String s, ScriptValue value) {
        // Precondition: x must be a ByteCodec, otherwise the cast throws ClassCastException.
        ByteCodec e = (ByteCodec) x;
        e.addProperty(new PropertyDescriptor(e, s, value));
    }

    /**
     * Default handler answers every script call with the runtime's undefined value.
     */
    protected ScriptValue executeScript(String s, ScriptValue x, ScriptValue[] args) {
        return this.undefinedValue();
    }

    public final ScriptValue toScriptValue(Object obj) {
        // Both factory methods pass the new value to onValueReady before returning it, so a
        // subclass sees each value made through them.
        ScriptValue x = this.engine.wrap(obj);
        this.onValueReady(x);
        return x;
    }

    public final ScriptValue createObject() {
        ScriptValue x = this.engine.createObject();
        this.onValueReady(x);
        return x;
    }

    protected void onValueReady(ScriptValue x) {
    }
}
