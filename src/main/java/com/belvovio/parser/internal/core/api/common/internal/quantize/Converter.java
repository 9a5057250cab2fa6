/*
 * Two-way conversion between a source and a target type, where each direction also receives an
 * AbortCheck.
 */
package com.belvovio.parser.internal.core.api.common.internal.quantize;

import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;

interface Converter<T1,T2>
{
    T2 toTarget(T1 image,AbortCheck check);

    T1 toSource(T2 buffer,AbortCheck check);
}
