/*
 * Contract for reducing a 2-D block of short samples. The implementations here return either the
 * input array itself or a new, smaller array.
 */
package com.belvovio.parser.internal.c.a.e.internal.jpegsampling;

public interface Downsampler {
    short[][] downsample(short[][] buff);
}
