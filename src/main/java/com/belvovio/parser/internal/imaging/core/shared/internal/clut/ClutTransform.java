/*
 * Evaluates a three-input colour lookup table by trilinear interpolation. readFrom or readTable
 * fills table with normalized floats from an IccReader, initializeWeights precomputes the
 * flat-array offsets of a grid cell's eight corners, and transform then maps a point in place.
 * Because transform reads both arrays, both setup calls must come first. In the table the first
 * input varies slowest and the output channels are innermost. create goes through ClutFactory, so
 * callers get the 4D subclass when there are four inputs.
 */
package com.belvovio.parser.internal.imaging.core.shared.internal.clut;

import com.belvovio.parser.internal.c.a.s.internal.colormanagement.IccSignatures;
import com.belvovio.parser.internal.c.a.s.internal.icc.IccReader;
import com.belvovio.parser.internal.imaging.core.shared.exceptions.ArgumentException;

public class ClutTransform {

    protected byte gridPoints;
    protected byte inputChannels;

    protected byte interpolationType;
    protected byte outputChannels;
    protected byte[] data = null;
    protected float[] table;
    protected int[] weights;

    public ClutTransform(byte inputChannels, byte outputChannels, byte gridPoints, byte interpolationType) {
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.interpolationType = interpolationType;
        table = null;
        weights = null;
    }

    public static ClutTransform create(byte inputChannels, byte outputChannels, byte gridPoints, byte interpolationType) {
        return ClutFactory.create(inputChannels, outputChannels, gridPoints, interpolationType);
    }

    /**
     * Reads a 16-byte grid-point block but keeps only its first byte, so every dimension uses the
     * same grid size. The next byte becomes interpolationType and the three after it are stored in
     * data, and then the table is read from the reader's current position.
     */
    public final void readFrom(IccReader reader) {
        byte[] gridPoints = reader.readBytes(16);
        this.interpolationType = reader.readByte();
        this.data = reader.readBytes(3);
        this.gridPoints = gridPoints[0];
        this.readTable(reader);
    }

    public final void readTable(IccReader reader) {
        int grid = this.gridPoints & 0xFF;
        // With a single grid point, adjustIndex in transform would move every index to -1.
        if (grid < 2) {
            throw new ArgumentException("CLUT must have at least 2 grid points per dimension");
        }
        // The entry count is outputChannels times grid raised to the power inputChannels. It is
        // built in a long and checked after each multiply, so a huge grid throws instead of
        // wrapping; for example 3 outputs, 3 inputs and 17 points give 3*17*17*17 = 14739 floats.
        long total = this.outputChannels & 0xFF;
        for (int d = 0; d < (this.inputChannels & 0xFF); ++d) {
            total *= grid;
            if (total > Integer.MAX_VALUE) {
                throw new ArgumentException("CLUT table is too large");
            }
        }
        int count = (int) total;

        // The interpolation type byte selects 8-bit or 16-bit table entries.
        switch (interpolationType) {
            // Only the values 1 and 2 read entries; any other value reads nothing and leaves table
            // as it was.
            case 1:
                this.table = reader.readNormalizedBytes(count);
                break;
            case 2:
                this.table = reader.readNormalizedUInt16s(count);
                break;
        }
    }

    /**
     * Each entry is the table offset from a cell's base corner to one of its eight corners. Bit 0
     * of the index adds one x step (outputChannels*grid*grid), bit 1 one y step
     * (outputChannels*grid) and bit 2 one z step (outputChannels). With 3 outputs and 17 points
     * the steps are 867, 51 and 3, so weights[7] is 921.
     */
    public void initializeWeights() {
        this.weights = new int[2 * 2 * 2];

        this.weights[0] = 0;
        this.weights[1] = (outputChannels & 0xFF) * (gridPoints & 0xFF) * (gridPoints & 0xFF);
        this.weights[2] = (outputChannels & 0xFF) * (gridPoints & 0xFF);
        this.weights[3] = this.weights[1] + this.weights[2];
        this.weights[4] = (outputChannels & 0xFF);
        this.weights[5] = this.weights[4] + this.weights[1];
        this.weights[6] = this.weights[4] + this.weights[2];
        this.weights[7] = this.weights[6] + this.weights[1];
    }

    /**
     * Clamps the first inputChannels values of c in place and later overwrites c[0] to
     * c[outputChannels-1] with the result. c must therefore hold at least as many elements as the
     * larger of the two counts.
     */
    public void transform(float[] c) {
        for (int i = 0; i < (this.inputChannels & 0xFF); ++i)
            c[i] = IccSignatures.clampUnit(c[i]);

        // The highest grid index; scaling an input by it lands the input on the grid, e.g. 0.5
        // with 17 points becomes 8.0.
        byte fx0 = (byte) ((gridPoints & 0xFF) - 1);
        byte fy0 = (byte) ((gridPoints & 0xFF) - 1);
        byte fz0 = (byte) ((gridPoints & 0xFF) - 1);

        float px = c[0] * (fx0 & 0xFF);
        float py = c[1] * (fy0 & 0xFF);
        float pz = c[2] * (fz0 & 0xFF);

        // The integer part picks the cell's lower corner, and the remainder below becomes the
        // fraction toward the next grid point.
        int x0 = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(px, 13);
        int y0 = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(py, 13);
        int z0 = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(pz, 13);

        float rx = px - x0;
        float ry = py - y0;
        float rz = pz - z0;

        // adjustIndex uses one-element arrays as out-parameters. For an input of 1.0 on a 17-point
        // grid, index 16 with fraction 0 becomes index 15 with fraction 1, which keeps the upper
        // corner inside the table.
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

        float wx = 1 - rx;
        float wy = 1 - ry;
        float wz = 1 - rz;

        // Offset of the cell's lower corner, built from the per-axis steps held in weights[1],
        // weights[2] and weights[4].
        int o = x0 * weights[1] + y0 * weights[2] + z0 * weights[4];

        float[] wc = new float[2 * 2 * 2];

        // Weight wc[q] pairs with offset weights[q]. Each factor is an axis's fraction when that
        // axis's bit in q is set and one minus the fraction otherwise, so the eight weights sum to
        // 1.
        wc[0] = wz * wy * wx;
        wc[1] = wz * wy * rx;
        wc[2] = wz * ry * wx;
        wc[3] = wz * ry * rx;
        wc[4] = rz * wy * wx;
        wc[5] = rz * wy * rx;
        wc[6] = rz * ry * wx;
        wc[7] = rz * ry * rx;

        // For each output channel the eight corner values at that channel's offset are blended,
        // summed in double and clamped before being written back into c.
        for (int i = 0; i < (outputChannels & 0xFF); ++i) {
            double v = 0;

            for (int q = 0; q < wc.length; ++q)
                v += this.table[o + this.weights[q] + i] * wc[q];

            c[i] = IccSignatures.clampUnit((float) v);
        }

    }

    // An index on the last grid point is moved back one cell with a full fraction.
    protected static void adjustIndex(byte f0, int[] x0, float[] x) {
        // The arrays are changed in place, and any other index leaves both of them untouched.
        if (x0[0] == (f0 & 0xFF)) {
            x0[0] = x0[0] - 1;
            x[0] = 1;
        }
    }

}
