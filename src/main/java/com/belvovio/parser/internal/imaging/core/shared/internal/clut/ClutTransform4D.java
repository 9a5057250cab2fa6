/*
 * Extends the CLUT evaluation to four inputs using quadrilinear interpolation over the sixteen
 * corners of a grid cell. It reuses the inherited table reading and adjustIndex and overrides only
 * the corner-offset setup and the per-point transform, so initializeWeights must still run before
 * transform. In the table the first input varies slowest and the fourth fastest, just outside the
 * output channels.
 */
package com.belvovio.parser.internal.imaging.core.shared.internal.clut;

import com.belvovio.parser.internal.c.a.s.internal.colormanagement.IccSignatures;

class ClutTransform4D extends ClutTransform {

    public ClutTransform4D(byte inputChannels, byte outputChannels, byte gridPoints, byte interpolationType) {
        super(inputChannels, outputChannels, gridPoints, interpolationType);
    }

    @Override
    public void initializeWeights() {
        // Offsets of the sixteen corners from the base corner. Bit 0 of the index steps x by
        // outputChannels*grid^3, bit 1 steps y by outputChannels*grid^2, bit 2 steps z by
        // outputChannels*grid and bit 3 steps w by outputChannels. With 4 outputs and 9 points the
        // steps are 2916, 324, 36 and 4.
        this.weights = new int[2 * 2 * 2 * 2];

        this.weights[0] = 0;
        this.weights[1] = (outputChannels & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF);
        this.weights[2] = (outputChannels & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF);
        // Entries 3, 5, 6 and 7 combine the x, y and z steps, and entries 9 to 15 add the w step
        // to entries 1 to 7.
        this.weights[3] = this.weights[2] + this.weights[1];
        this.weights[4] = (outputChannels & 0xFF) * (gridPoints & 0xFF);
        this.weights[5] = this.weights[4] + this.weights[1];
        this.weights[6] = this.weights[4] + this.weights[2];
        this.weights[7] = this.weights[4] + this.weights[3];
        this.weights[8] = (outputChannels & 0xFF);
        this.weights[9] = this.weights[8] + this.weights[1];
        this.weights[10] = this.weights[8] + this.weights[2];
        this.weights[11] = this.weights[8] + this.weights[3];
        this.weights[12] = this.weights[8] + this.weights[4];
        this.weights[13] = this.weights[8] + this.weights[5];
        this.weights[14] = this.weights[8] + this.weights[6];
        this.weights[15] = this.weights[8] + this.weights[7];
    }

    @Override
    public void transform(float[] c) {
        byte fx0 = (byte) ((gridPoints & 0xFF) - 1);
        byte fy0 = (byte) ((gridPoints & 0xFF) - 1);
        byte fz0 = (byte) ((gridPoints & 0xFF) - 1);
        byte fw0 = (byte) ((gridPoints & 0xFF) - 1);

        // Unlike the 3D path, the inputs are clamped into local values, so c is changed only by
        // the output loop.
        float px = IccSignatures.clampUnit(c[0]) * (fx0 & 0xFF);
        float py = IccSignatures.clampUnit(c[1]) * (fy0 & 0xFF);
        float pz = IccSignatures.clampUnit(c[2]) * (fz0 & 0xFF);
        float pw = IccSignatures.clampUnit(c[3]) * (fw0 & 0xFF);

        // Each integer part is the lower corner on its axis and the remainder is the fraction
        // toward the next point; with 9 points an input of 0.3 gives 2.4, so index 2 and fraction
        // 0.4.
        int x0 = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(px, 13);
        int y0 = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(py, 13);
        int z0 = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(pz, 13);
        int w0 = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(pw, 13);

        float rx = px - x0;
        float ry = py - y0;
        float rz = pz - z0;
        float rw = pw - w0;

        // The same last-point adjustment as in the 3D path, applied to each of the four axes.
        float[] x = new float[]{rx};
        int[] xIndex = new int[]{x0};
        adjustIndex(fx0, xIndex, x);
        x0 = xIndex[0];
        rx = x[0];
        float[] y = new float[]{ry};
        int[] yIndex = new int[]{y0};
        adjustIndex(fy0, yIndex, y);
        y0 = yIndex[0];
        ry = y[0];
        float[] z = new float[]{rz};
        int[] zIndex = new int[]{z0};
        adjustIndex(fz0, zIndex, z);
        z0 = zIndex[0];
        rz = z[0];
        float[] w = new float[]{rw};
        int[] wIndex = new int[]{w0};
        adjustIndex(fw0, wIndex, w);
        w0 = wIndex[0];
        rw = w[0];

        float wx = 1 - rx;
        float wy = 1 - ry;
        float wz = 1 - rz;
        float ww = 1 - rw;

        // Offset of the cell's base corner, built from the four per-axis steps.
        int o = x0 * weights[1] + y0 * weights[2] + z0 * weights[4] + w0 * weights[8];

        float[] wc = new float[2 * 2 * 2 * 2];
        // Bit 3 of the corner index selects rw instead of ww, which matches the w step added into
        // weights[8] to weights[15]. The sixteen products sum to 1.
        wc[0] = ww * wz * wy * wx;
        wc[1] = ww * wz * wy * rx;
        wc[2] = ww * wz * ry * wx;
        wc[3] = ww * wz * ry * rx;
        wc[4] = ww * rz * wy * wx;
        wc[5] = ww * rz * wy * rx;
        wc[6] = ww * rz * ry * wx;
        wc[7] = ww * rz * ry * rx;
        wc[8] = rw * wz * wy * wx;
        wc[9] = rw * wz * wy * rx;
        wc[10] = rw * wz * ry * wx;
        wc[11] = rw * wz * ry * rx;
        wc[12] = rw * rz * wy * wx;
        wc[13] = rw * rz * wy * rx;
        wc[14] = rw * rz * ry * wx;
        wc[15] = rw * rz * ry * rx;

        // Accumulates in float rather than double, then clamps output i and writes it to c[i]. c
        // needs at least max(4, outputChannels) elements.
        for (int i = 0; i < (outputChannels & 0xFF); ++i) {
            float v = 0;

            for (int q = 0; q < wc.length; ++q)
                v += this.table[o + this.weights[q] + i] * wc[q];

            c[i] = IccSignatures.clampUnit(v);
        }
    }

}
