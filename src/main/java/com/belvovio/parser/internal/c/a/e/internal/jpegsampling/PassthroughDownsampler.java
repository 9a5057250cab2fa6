/*
 * Downsampler for components already at full sampling. It returns the very array it received, so a
 * change made through either reference is seen by both.
 */
package com.belvovio.parser.internal.c.a.e.internal.jpegsampling;

class PassthroughDownsampler implements Downsampler {
    @Override
    public short[][] downsample(short[][] buff) {
        return buff;
    }
}
