/*
 * Enlarges a component's bytes by whole-number factors, repeating each byte sideways and each
 * produced line downward.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg3;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.BufferUtils;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;

class ReplicatingUpscaler implements ByteTransform {

    private final FrameInfo component;
    private final int componentIndex;
    private final int width;
    private final int height;

    public ReplicatingUpscaler(FrameInfo component, int componentIndex, int width, int height) {
        this.component = component;
        this.componentIndex = componentIndex;
        this.width = width;
        this.height = height;
    }

    public final byte[] transform(byte[] data, int offset, int byteCount) {
        // Each factor is the frame's maximum sampling divided by the component's own value; for
        // example 4 over 2 gives 2.
        int h_factor = width / (component.getQuantSelector() & 0xFF);
        int v_factor = height / (component.getTableSelector() & 0xFF);
        int scanline_in = component.ComponentCount * h_factor * 8;
        int scanline_out = component.ComponentCount * h_factor * 8;
        // Output lines are as wide as the factor-scaled input lines, and trailing bytes that do
        // not fill a whole line are left out.
        int line_count = data.length / scanline_out;
        byte[] res = new byte[scanline_out * line_count];
        int offset_in = 0;
        for (int i = 0; i < line_count; ++i) {
            int offset_out = 0;
            // Only the first ComponentCount * 8 bytes of each input line are read. With a factor
            // of 2 they fill an output line of 16 * ComponentCount bytes.
            for (int j = 0; j < component.ComponentCount * 8; ++j) {
                byte x_value = data[offset_in * scanline_in + j];
                // Each input byte is written once per horizontal factor, for example with a factor
                // of 2 the values a,b become a,a,b,b.
                for (int factor_x = h_factor; factor_x > 0; --factor_x) {
                    res[i * scanline_in + offset_out] = x_value;
                    ++offset_out;
                }
            }
            if (v_factor > 1) {
                // The finished line is copied into the following lines and i advances past them.
                // One input line therefore fills v_factor output lines, stopping early at the last
                // line.
                for (int factor_y = 1; factor_y < v_factor && i + 1 < line_count; ++factor_y) {
                    BufferUtils.copyBytes(res, i * scanline_in, res, (i + 1) * scanline_in, scanline_out);
                    ++i;
                }
            }
            ++offset_in;
        }
        return res;
    }
}
