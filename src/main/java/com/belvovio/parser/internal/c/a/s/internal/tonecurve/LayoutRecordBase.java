/*
 * Holds a lookup grid and evaluates it by trilinear interpolation. read takes the grid size and
 * precision from the stream and then loads the node values. initOffsets precomputes the index
 * steps to the eight corners of a grid cell and must run before interpolate, which maps three
 * clamped inputs to clamped outputs written into the same array.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class LayoutRecordBase {
    protected byte inputChannels;
    protected byte outputChannels;
    protected byte gridPoints;
    protected byte precision;
    protected byte[] trailer;
    protected int[] offsets;

    public static LayoutRecordBase create(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        return LayoutRecordFactory.create(inputChannels, outputChannels, gridPoints, precision);
    }

    protected float[] values;

    public LayoutRecordBase(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        this.trailer = null;
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.precision = precision;
        this.values = null;
        this.offsets = null;
    }

    /**
     * Fields are consumed in stream order: a 16-byte block whose first byte sets gridPoints, one
     * precision byte, three trailer bytes, and only then the grid values, which need gridPoints
     * and precision already set.
     */
    public void read(IccTagReader reader) {
        byte[] header = reader.readBytes(16);
        this.precision = reader.readByte();
        this.trailer = reader.readBytes(3);
        this.gridPoints = header[0];
        readValues(reader);
    }


    /**
     * Example: 17 grid points, 3 inputs and 3 outputs give 4913 nodes and 14739 values. Precision
     * 1 reads 8-bit values and 2 reads 16-bit values; any other precision reads nothing and leaves
     * values as it was.
     */
    public void readValues(IccTagReader reader) {
        // gridPoints ^ inputChannels grid nodes, each holding outputChannels values
        int pointCount = ObjectCasts.toInt32(Double.valueOf(MathHelper.pow(ObjectCasts.toDouble(Byte.valueOf(this.gridPoints), 6), ObjectCasts.toDouble(Byte.valueOf(this.inputChannels), 6))), 14)
                * ObjectCasts.toInt32(Byte.valueOf(this.outputChannels), 6);
        switch (this.precision) {
            case 1:
                this.values = reader.readU8FixedArray(pointCount);
                break;
            case 2:
                this.values = reader.readU16FixedArray(pointCount);
                break;
            default:
                break;
        }

    }

    /**
     * The first input varies slowest. offsets[1], offsets[2] and offsets[4] are one grid step in
     * the first, second and third input, and the other entries are their sums, so bits 0, 1 and 2
     * of a corner index pick those steps. Example: 3 outputs and 17 grid points give 867, 51 and
     * 3, and offsets[7] = 921.
     */
    public void initOffsets() {
        this.offsets = new int[8];
        this.offsets[0] = 0;
        this.offsets[1] = ObjectCasts.toInt32(Byte.valueOf(this.outputChannels), 6) * ObjectCasts.toInt32(Byte.valueOf(this.gridPoints), 6) * ObjectCasts.toInt32(Byte.valueOf(this.gridPoints), 6);
        this.offsets[2] = ObjectCasts.toInt32(Byte.valueOf(this.outputChannels), 6) * ObjectCasts.toInt32(Byte.valueOf(this.gridPoints), 6);
        this.offsets[3] = this.offsets[1] + this.offsets[2];
        this.offsets[4] = ObjectCasts.toInt32(Byte.valueOf(this.outputChannels), 6);
        this.offsets[5] = this.offsets[4] + this.offsets[1];
        this.offsets[6] = this.offsets[4] + this.offsets[2];
        this.offsets[7] = this.offsets[6] + this.offsets[1];
    }

    /**
     * inputChannels entries are clamped but only the first three drive the lookup; the array must
     * hold at least three entries and at least outputChannels entries, because the outputs are
     * written back into it.
     */
    public void interpolate(float[] values) {
        for (int i = 0; i < ObjectCasts.toInt32(Byte.valueOf(this.inputChannels), 6); ++i) {
            values[i] = ColorMath.clamp01(values[i]);
        }

        byte maxStep0 = (byte) (ObjectCasts.toInt32(Byte.valueOf(this.gridPoints), 6) - 1);
        byte maxStep1 = (byte) (ObjectCasts.toInt32(Byte.valueOf(this.gridPoints), 6) - 1);
        byte maxStep2 = (byte) (ObjectCasts.toInt32(Byte.valueOf(this.gridPoints), 6) - 1);
        // Each input is scaled to grid units and split into a cell index and a fractional position
        // inside that cell.
        float scaled0 = values[0] * ObjectCasts.toSingle(maxStep0, 6);
        float scaled1 = values[1] * ObjectCasts.toSingle(maxStep1, 6);
        float scaled2 = values[2] * ObjectCasts.toSingle(maxStep2, 6);
        int cell0 = ObjectCasts.toInt32(Float.valueOf(scaled0), 13);
        int cell1 = ObjectCasts.toInt32(Float.valueOf(scaled1), 13);
        int cell2 = ObjectCasts.toInt32(Float.valueOf(scaled2), 13);
        float frac0 = scaled0 - (float) cell0;
        float frac1 = scaled1 - (float) cell1;
        float frac2 = scaled2 - (float) cell2;
        int[] cellRef0 = new int[]{cell0};
        float[] fracRef0 = new float[]{frac0};
        // An input of exactly 1.0 lands on the last node. Stepping back one cell with fraction 1
        // keeps the +1 corner inside the grid; for example, 17 grid points turn 16 into cell 15
        // with fraction 1.
        adjustEdge(maxStep0, cellRef0, fracRef0);
        cell0 = cellRef0[0];
        frac0 = fracRef0[0];
        int[] cellRef1 = new int[]{cell1};
        float[] fracRef1 = new float[]{frac1};
        adjustEdge(maxStep1, cellRef1, fracRef1);
        cell1 = cellRef1[0];
        frac1 = fracRef1[0];
        int[] cellRef2 = new int[]{cell2};
        float[] fracRef2 = new float[]{frac2};
        adjustEdge(maxStep2, cellRef2, fracRef2);
        cell2 = cellRef2[0];
        frac2 = fracRef2[0];
        float inv2 = 1.0F - frac2;
        float inv1 = 1.0F - frac1;
        float inv0 = 1.0F - frac0;
        int baseIndex = cell0 * this.offsets[1] + cell1 * this.offsets[2] + cell2 * this.offsets[4];
        // trilinear weights of the eight cube corners
        float[] weights = new float[8];
        weights[0] = inv2 * inv1 * inv0;
        weights[1] = inv2 * inv1 * frac0;
        weights[2] = inv2 * frac1 * inv0;
        weights[3] = inv2 * frac1 * frac0;
        weights[4] = frac2 * inv1 * inv0;
        weights[5] = frac2 * inv1 * frac0;
        weights[6] = frac2 * frac1 * inv0;
        weights[7] = frac2 * frac1 * frac0;

        // All three inputs were already captured in the cell indices and fractions, so overwriting
        // values[channel] here does not disturb the lookup.
        for (int channel = 0; channel < ObjectCasts.toInt32(Byte.valueOf(this.outputChannels), 6); ++channel) {
            double sum = 0.0;

            for (int corner = 0; corner < 8; ++corner) {
                sum += (double) (this.values[baseIndex + this.offsets[corner] + channel] * weights[corner]);
            }

            values[channel] = ColorMath.clamp01((float) sum);
        }

    }

    protected static void adjustEdge(byte maxSteps, int[] cell, float[] weight) {
        if (cell[0] == ObjectCasts.toInt32(Byte.valueOf(maxSteps), 6)) {
            --cell[0];
            weight[0] = 1.0F;
        }

    }
}
