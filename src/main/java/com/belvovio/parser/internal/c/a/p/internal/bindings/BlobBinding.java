/*
 * Binds HtmlBlob objects to the script class "Blob". registerProperties gives script code two
 * getters, size and type, each with a null setter, and a slice method. Each one forwards to the
 * HtmlBlob passed in and turns the Java result into a ScriptValue. Plain values go through
 * toScriptValue, and DOM results are wrapped by DomObjectWrapper in this binding's HtmlContext.
 * Script-side construction ignores its arguments and produces a fresh empty HtmlBlob.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.functions.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.io.HtmlBlob;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DomObjectWrapper;

public class BlobBinding extends ElementBinding2<HtmlBlob> {
    public BlobBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getClassName() {
        return "Blob";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // The flag 1 and the null setter mean this binding supplies only a read path for size;
        // type below is registered the same way.
        registry.defineProperty("size", 1,
                new ValueGetter<HtmlBlob, ScriptValue>() {
                    @Override
                    public ScriptValue get(HtmlBlob obj) {
                        return getSizeValue(obj);
                    }
                },
                null);
        registry.defineProperty("type", 1,
                new ValueGetter<HtmlBlob, ScriptValue>() {
                    @Override
                    public ScriptValue get(HtmlBlob obj) {
                        return getTypeValue(obj);
                    }
                },
                null);
        registry.defineMethod("slice",
                new MethodInvoker<HtmlBlob, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(HtmlBlob obj, ScriptValue[] args) {
                        return sliceValue(obj, args);
                    }
                });
    }

    private ScriptValue getSizeValue(HtmlBlob obj) {
        // getSize returns a long, which is boxed through TypeHelper before conversion, so script
        // code sees the full long value rather than a narrowed int.
        return toScriptValue(TypeHelper.box(Long.valueOf(obj.getSize())));
    }

    private ScriptValue getTypeValue(HtmlBlob obj) {
        return toScriptValue((Object) obj.getType());
    }

    @Override
    protected ScriptValue construct(ScriptValue[] args) {
        DOMObject result;
        // The switch has only a default branch, so neither the number nor the values of the
        // arguments change the result.
        switch (args.length) {
            default:
                // every argument count yields an empty blob
                result = TypeHelper.safeCast(new HtmlBlob(), DOMObject.class);
                // If safeCast yields null, the constructor returns null instead of a wrapped
                // script value.
                return result != null ? DomObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
        }
    }

    /**
     * Up to three arguments are accepted; a missing start defaults to 0, a missing end to the
     * blob size, and a missing type to the empty string.
     */
    private ScriptValue sliceValue(HtmlBlob obj, ScriptValue[] args) {
        DOMObject result;
        // Start and end go through the long conversion, and the type is converted to a string.
        long start = args.length > 0
                ? TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(long.class)), long.class).longValue()
                : 0L;
        // If end is omitted it falls back to the current size; for a 10-byte blob, slice(2) gives
        // start 2 and end 10.
        long end = args.length > 1
                ? TypeHelper.unbox(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(long.class)), long.class).longValue()
                : obj.getSize();
        // A third argument whose value is null is treated like a missing one and becomes "". A
        // non-null value is stringified, so passing the number 5 gives the type "5".
        Object typeArg = args.length > 2 ? args[2].getValue() : null;
        // The converted longs go to HtmlBlob.slice unchanged, because this method does no clamping
        // or ordering of start and end.
        result = TypeHelper.safeCast(obj.slice(
                start,
                end,
                typeArg != null ? String.valueOf(typeArg) : ""),
                DOMObject.class);
        // As in construct, a null cast result becomes a null return rather than a wrapper.
        return result != null ? DomObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
    }
}
