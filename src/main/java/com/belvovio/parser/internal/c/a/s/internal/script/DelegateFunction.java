/*
 * Exposes a named script function whose calls are forwarded to a DelegateInvoker, so one invoker
 * can serve many functions that are told apart by name.
 */
package com.belvovio.parser.internal.c.a.s.internal.script;

import com.belvovio.parser.internal.c.a.s.internal.javascript.ByteCodec;
import com.belvovio.parser.internal.c.a.s.internal.javascript.CallContext;
import com.belvovio.parser.internal.c.a.s.internal.javascript.DocumentRecordStream;
import com.belvovio.parser.internal.c.a.s.internal.javascript.FunctionBase;
import com.belvovio.parser.internal.c.a.s.internal.javascript.GeometryRect;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class DelegateFunction extends FunctionBase {
    private DocumentRecordStream stream;
    private DelegateInvoker invoker;

    public DelegateFunction(DocumentRecordStream stream, String name, ByteCodec owner, DelegateInvoker invoker) {
        super(owner);
        this.stream = stream;
        // name is a field of FunctionBase; it is the key the invoker receives on every call.
        this.name = name;
        this.invoker = invoker;
    }

    @Override
    public ScriptValue call(CallContext context, GeometryRect thisValue, ScriptValue[] args) {
        ScriptValue result = this.invoker.invoke(this.name, thisValue, args);
        // The result is both stored in the call context and returned to the caller.
        context.setResult(result);
        return result;
    }
}
