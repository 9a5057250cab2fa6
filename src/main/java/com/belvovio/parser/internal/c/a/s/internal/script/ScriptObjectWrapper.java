/*
 * Base for bindings that add native methods to an existing script object. initialize looks up the
 * member named by getTypeName in the context and keeps it as the target before execute runs, so
 * subclasses can call defineMethod from execute. Each defined method forwards its calls to invoke,
 * which returns undefined unless overridden.
 */
package com.belvovio.parser.internal.c.a.s.internal.script;

import com.belvovio.parser.internal.c.a.s.internal.javascript.ByteCodec;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ScriptObject;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public abstract class ScriptObjectWrapper extends ScriptBinding {
    private ScriptObject target;

    public ScriptObjectWrapper() {
    }

    @Override
    public void initialize() {
        // The member must be a ScriptObject; anything else fails the cast here.
        this.target = (ScriptObject)this.getScriptBinding().getMember(this.getTypeName());
        this.execute();
    }

    protected abstract String getTypeName();

    public final ByteCodec getBinding() {
        return this.target.getNativeObject();
    }

    protected final void defineMethod(String name) {
        // The anonymous invoker passes the method name through, so a single invoke override can
        // dispatch every method defined on this wrapper.
        this.getBinding().defineMember(name, new DelegateFunction(this.getScriptBinding(), name, this.getBinding(), new DelegateInvoker() {
            @Override
            public final String getDelegateId() {
                return "Aspose.JavaScript.Extensions.TypeWrapperExtension.Execute(System.String,Aspose.JavaScript.Instance,Aspose.JavaScript.Instance[])";
            }

            @Override
            public final ScriptValue invoke(String methodName, ScriptValue thisValue, ScriptValue[] args) {
                return ScriptObjectWrapper.this.invoke(methodName, thisValue, args);
            }
        }), 2);
    }

    protected ScriptValue invoke(String methodName, ScriptValue thisValue, ScriptValue[] args) {
        return this.undefinedValue();
    }
}
