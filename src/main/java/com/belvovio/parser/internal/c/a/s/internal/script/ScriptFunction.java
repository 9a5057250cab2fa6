package com.belvovio.parser.internal.c.a.s.internal.script;

import com.belvovio.parser.internal.c.a.s.internal.javascript.ByteCodec;
import com.belvovio.parser.internal.c.a.s.internal.javascript.DocumentRecordStream;
import com.belvovio.parser.internal.c.a.s.internal.javascript.FunctionBase;
import com.belvovio.parser.internal.c.a.s.internal.javascript.PropertyAccessor;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ScriptObject;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * A script object whose functions and properties are backed by a DelegateInvoker. The constructor
 * creates a prototype object through the stream's object factory and defines it as the prototype
 * property. defineFunction and defineProperty then add members to the native object, each routed
 * by name to the same invoker.
 */
public class ScriptFunction extends ScriptObject {
    private final DelegateInvoker invoker;
    private ByteCodec prototype;
    /**
     * Holds only the function created by the latest defineFunction call.
     */
    private FunctionBase function;

    public ScriptFunction(DocumentRecordStream stream, String name, DelegateInvoker invoker) {
        super(stream);
        this.setName(name);
        this.invoker = invoker;
        this.prototype = stream.getObjectFactory().createObject(this);
        this.defineProperty("prototype", this.prototype, 7);
    }

    @Override
    public void initialize(DocumentRecordStream stream) {
    }

    public final void defineFunction(String name) {
        this.function = new DelegateFunction(this.getStream(), name, this.getNativeObject(), this.invoker);
        this.getNativeObject().defineMember(name, this.function, 7);
    }

    // bit 1 adds a getter, bit 2 a setter
    public final void defineProperty(String name, int accessors) {
        // For name width and accessors 3, both a get_width and a set_width function are attached,
        // and the invoker receives those prefixed names. With 0, the accessor is defined with
        // neither.
        PropertyAccessor accessor = new PropertyAccessor(this.getStream(), this, name);
        if ((accessors & 1) == 1) {
            accessor.setGetter(new DelegateFunction(this.getStream(), StringHelper.concat(new String[]{"get_", name}), this.getNativeObject(), this.invoker));
        }

        if ((accessors & 2) == 2) {
            accessor.setSetter(new DelegateFunction(this.getStream(), StringHelper.concat(new String[]{"set_", name}), this.getNativeObject(), this.invoker));
        }

        this.getNativeObject().defineMember(accessor);
    }

    /**
     * Both wrap and createObject build a ByteCodec tied to this function's native object; wrap
     * also carries the given Java value.
     */
    public final ScriptValue wrap(Object value) {
        return new ByteCodec(value, this.getNativeObject());
    }

    public final ScriptValue createObject() {
        return new ByteCodec(this.getNativeObject());
    }
}
