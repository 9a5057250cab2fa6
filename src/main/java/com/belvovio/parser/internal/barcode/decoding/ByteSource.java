/*
 * Exposes a byte sequence as a size plus lookup by index.
 */
package com.belvovio.parser.internal.barcode.decoding;

interface ByteSource {
    int size();

    byte byteAt(int index);
}
