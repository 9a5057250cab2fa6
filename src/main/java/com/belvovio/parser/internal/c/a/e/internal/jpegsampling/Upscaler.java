/*
 * Contract for enlarging component planes. The implementations here either put a larger array in
 * place of an entry of buff[0] or leave the buffer unchanged.
 */
package com.belvovio.parser.internal.c.a.e.internal.jpegsampling;

public interface Upscaler {
    void upscale(byte[][][] buff);
}
