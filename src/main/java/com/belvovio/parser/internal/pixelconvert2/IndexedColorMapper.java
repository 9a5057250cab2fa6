/*
 * Maps single-channel byte values to three output bytes through a ColorTransform built from a
 * source and a target profile stream. Each result is cached by input byte, so the transform runs
 * at most once per distinct value. The input and output arrays are fields reused on every uncached
 * call, so concurrent calls on one instance would share them.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.imaging.engine.graphics.internal.collections.ObjectMap;
import com.belvovio.parser.internal.imaging.engine.graphics.internal.colormanagement.ColorTransform;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class IndexedColorMapper {
    private ColorTransform transform;
    private final double[] input = new double[1];
    private final double[] output = new double[3];
    private final ObjectMap<Byte, byte[]> cache = new ObjectMap<>();

    /**
     * The source profile is added before the target one; both boolean options go straight to the
     * ColorTransform constructor.
     */
    public IndexedColorMapper(AbstractStream sourceStream, AbstractStream targetStream, boolean sourceOption, boolean targetOption) {
        this.transform = new ColorTransform(true, sourceOption, targetOption);
        this.transform.addProfile(sourceStream);
        this.transform.addProfile(targetStream);
    }

    // Maps a single-channel value to three bytes; results are cached per value.
    public final void mapColor(byte value, byte[] result) {
        byte[][] cachedHolder = {null};
        // tryGetValue fills cachedHolder[0] through the one-element array and returns whether the
        // key was present.
        boolean notCached = !this.cache.tryGetValue(Byte.valueOf(value), cachedHolder);
        byte[] color = cachedHolder[0];
        if (notCached) {
            color = new byte[3];
            this.input[0] = ((value & 0xFF) / 255.0D);
            this.transform.transform(this.input, this.output);
            // Outputs are scaled back to 0..255 with 0.5 added for rounding, e.g. 0.5 becomes
            // 128.0; the checks below clamp out-of-range results, with -1 storing 0xFF.
            int first = TypeUtils.castToInt(this.output[0] * 255.0D + 0.5D, 14);
            int second = TypeUtils.castToInt(this.output[1] * 255.0D + 0.5D, 14);
            int third = TypeUtils.castToInt(this.output[2] * 255.0D + 0.5D, 14);
            if (first > 255) {
                color[0] = -1;
            } else if (first < 0) {
                color[0] = 0;
            } else {
                color[0] = (byte) first;
            }
            if (second > 255) {
                color[1] = -1;
            } else if (second < 0) {
                color[1] = 0;
            } else {
                color[1] = (byte) second;
            }
            if (third > 255) {
                color[2] = -1;
            } else if (third < 0) {
                color[2] = 0;
            } else {
                color[2] = (byte) third;
            }
            this.cache.set(Byte.valueOf(value), color);
        }
        // The cached array is copied into result, which must hold at least three bytes, so the
        // cache entry itself is never handed out.
        result[0] = color[0];
        result[1] = color[1];
        result[2] = color[2];
    }
}
