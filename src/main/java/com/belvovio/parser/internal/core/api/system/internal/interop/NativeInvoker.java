/*
 * Declares four invoke overloads that take native symbols, signatures and arguments as raw long
 * values and TimeSpan2 pointers.
 */
package com.belvovio.parser.internal.core.api.system.internal.interop;

import com.belvovio.parser.internal.barcode.core.CastOptions;
import com.belvovio.parser.internal.barcode.core.TimeSpan2;
import com.belvovio.parser.internal.barcode.core.TypeHandle;

@CastOptions(enabled = false)
public interface NativeInvoker {
    void invoke(@Out TypeHandle[] returnTypeHandle, TimeSpan2 symbolName, long argTypes, long args, TimeSpan2 ret);

    void invoke(long symbol, long signature, TimeSpan2 retObject);

    void invoke(long[] symbolSig);

    void invoke(long typeHandle, @Out TypeHandle[] argTypeHandles, long nArgs, short isVariadic, TimeSpan2 type, TimeSpan2 symbol, TimeSpan2 signature, TimeSpan2 methodHandle);
}
