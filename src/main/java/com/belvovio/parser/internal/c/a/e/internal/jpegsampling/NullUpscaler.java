package com.belvovio.parser.internal.c.a.e.internal.jpegsampling;

/**
 * Upscaler for components already at full resolution.
 */
public class NullUpscaler implements Upscaler {

    @Override
    public void upscale(byte[][][] ibuff) {
        // Leaves the buffer unchanged.
    }
}
