/*
 * Holds a colour lookup table of grid samples and maps three input channels to output channels by
 * trilinear interpolation. A table is built through create and filled by readHeader or readTable,
 * which size and decode the sample array from gridPoints, inputChannels, outputChannels and
 * dataType. computeOffsets must run before interpolate, because interpolate reaches every grid
 * corner through the offsets it fills in. Subclasses reuse the fields, the readers and clampIndex,
 * and replace the offset layout and the interpolation.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

class ColorLookupTable {

    protected byte[] reserved = null;
    protected byte inputChannels;
    protected byte outputChannels;
    protected byte gridPoints;
    protected byte dataType;
    protected float[] table;
    protected int[] gridOffsets;

    /**
     * Delegates to the factory, which picks the class from inputChannels so that the interpolation
     * matches the input count.
     */
    public static ColorLookupTable create(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        return ColorLookupTableFactory.create(inputChannels, outputChannels, gridPoints, dataType);
    }

    public ColorLookupTable(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.dataType = dataType;
        table = null;
        gridOffsets = null;
    }

    /**
     * Of the 16 grid-point bytes only the first is kept, so every input dimension gets the same
     * grid count; dataType is read before readTable because readTable picks the sample format from
     * it.
     */
    public void readHeader(TagReader reader) {
        byte[] buffer = reader.readBytes(16);
        dataType = reader.readByte();
        reserved = reader.readBytes(3);
        gridPoints = buffer[0];
        readTable(reader);
    }

    /**
     * For 17 grid points, 3 inputs and 3 outputs the table holds 17^3 * 3 = 14739 floats, with the
     * output channels of one grid point stored next to each other.
     */
    public void readTable(TagReader reader) {
        // The element count is the gridPoints value raised to the power inputChannels, then
        // multiplied by outputChannels.
        int tableSize = TypeHelper.toInt(Double.valueOf(Math.pow(TypeHelper.toDouble(Byte.valueOf(gridPoints), 6),
                TypeHelper.toDouble(Byte.valueOf(inputChannels), 6))), 14)
                * TypeHelper.toInt(Byte.valueOf(outputChannels), 6);
        // Type 1 uses readByteFloats and type 2 readUInt16Floats; any other type leaves table
        // null, which interpolate later rejects with a TransformException.
        switch (dataType) {
            case 1:
                table = reader.readByteFloats(tableSize);
                break;
            case 2:
                table = reader.readUInt16Floats(tableSize);
                break;
        }
    }

    /**
     * Index 1 holds the step of the first input, 2 the step of the second and 4 the step of the
     * third, and the other entries sum the steps for the set bits of their index, so bits 0, 1 and
     * 2 of a corner index say which inputs step up; with 3 outputs and 17 grid points the steps
     * are 867, 51 and 3, and corner 7 lies 921 entries past the cell's lower corner.
     */
    public void computeOffsets() {
        gridOffsets = new int[8];

        gridOffsets[0] = 0;
        gridOffsets[1] = TypeHelper.toInt(Byte.valueOf(outputChannels), 6)
                * TypeHelper.toInt(Byte.valueOf(gridPoints), 6)
                * TypeHelper.toInt(Byte.valueOf(gridPoints), 6);
        gridOffsets[2] = TypeHelper.toInt(Byte.valueOf(outputChannels), 6)
                * TypeHelper.toInt(Byte.valueOf(gridPoints), 6);
        gridOffsets[3] = gridOffsets[1] + gridOffsets[2];
        gridOffsets[4] = TypeHelper.toInt(Byte.valueOf(outputChannels), 6);
        gridOffsets[5] = gridOffsets[4] + gridOffsets[1];
        gridOffsets[6] = gridOffsets[4] + gridOffsets[2];
        gridOffsets[7] = gridOffsets[6] + gridOffsets[1];
    }

    // Trilinear interpolation over the 8 surrounding grid points.
    public void interpolate(float[] values) {
        // Clamping to [0,1] keeps the scaled positions on the grid; values must hold at least
        // inputChannels entries.
        for (int i = 0; i < TypeHelper.toInt(Byte.valueOf(inputChannels), 6); i++) {
            values[i] = ColorHelper2.clamp01(values[i]);
        }

        byte rMaxIndex = (byte) (TypeHelper.toInt(Byte.valueOf(gridPoints), 6) - 1);
        byte gMaxIndex = (byte) (TypeHelper.toInt(Byte.valueOf(gridPoints), 6) - 1);
        byte bMaxIndex = (byte) (TypeHelper.toInt(Byte.valueOf(gridPoints), 6) - 1);

        // Each input becomes a grid position; with 17 grid points an input of 0.5 becomes 8.0,
        // giving base index 8 and fraction 0.
        float rValue = values[0] * TypeHelper.toFloat(rMaxIndex, 6);
        float gValue = values[1] * TypeHelper.toFloat(gMaxIndex, 6);
        float bValue = values[2] * TypeHelper.toFloat(bMaxIndex, 6);

        int rBase = TypeHelper.toInt(Float.valueOf(rValue), 13);
        int gBase = TypeHelper.toInt(Float.valueOf(gValue), 13);
        int bBase = TypeHelper.toInt(Float.valueOf(bValue), 13);

        float rFrac = rValue - rBase;
        float gFrac = gValue - gBase;
        float bFrac = bValue - bBase;

        int[] rBase_ByRef = new int[] {rBase};
        float[] rFrac_ByRef = new float[] {rFrac};
        // An input of 1.0 lands on index 16, the last grid point; clampIndex turns this into base
        // 15 with fraction 1, so the upper neighbour at 16 stays inside the table.
        clampIndex(rMaxIndex, rBase_ByRef, rFrac_ByRef);
        int rBase_Clamped = rBase_ByRef[0];
        float rFrac_Clamped = rFrac_ByRef[0];

        int[] gBase_ByRef = new int[] {gBase};
        float[] gFrac_ByRef = new float[] {gFrac};
        clampIndex(gMaxIndex, gBase_ByRef, gFrac_ByRef);
        int gBase_Clamped = gBase_ByRef[0];
        float gFrac_Clamped = gFrac_ByRef[0];

        int[] bBase_ByRef = new int[] {bBase};
        float[] bFrac_ByRef = new float[] {bFrac};
        clampIndex(bMaxIndex, bBase_ByRef, bFrac_ByRef);
        int bBase_Clamped = bBase_ByRef[0];
        float bFrac_Clamped = bFrac_ByRef[0];

        float bFactor = 1 - bFrac_Clamped;
        float gFactor = 1 - gFrac_Clamped;
        float rFactor = 1 - rFrac_Clamped;

        // Position of the cell's lower corner: each base index times that input's step from
        // computeOffsets.
        int valueOffset = rBase_Clamped * gridOffsets[1] + gBase_Clamped * gridOffsets[2]
                + bBase_Clamped * gridOffsets[4];

        // Corner j takes, for each input, the fraction when that input's bit is set in j (bit 0
        // for r, 1 for g, 2 for b) and one minus it otherwise; the eight weights sum to 1.
        float[] factors = new float[8];
        factors[0] = bFactor * gFactor * rFactor;
        factors[1] = bFactor * gFactor * rFrac_Clamped;
        factors[2] = bFactor * gFrac_Clamped * rFactor;
        factors[3] = bFactor * gFrac_Clamped * rFrac_Clamped;
        factors[4] = bFrac_Clamped * gFactor * rFactor;
        factors[5] = bFrac_Clamped * gFactor * rFrac_Clamped;
        factors[6] = bFrac_Clamped * gFrac_Clamped * rFactor;
        factors[7] = bFrac_Clamped * gFrac_Clamped * rFrac_Clamped;

        // Outputs are written back into values, so the array must hold at least outputChannels
        // entries.
        if (table == null || TypeHelper.toInt(Byte.valueOf(outputChannels), 6) > values.length) {
            throw new TransformException();
        }

        // Each output channel sums its eight weighted corner samples and clamps the sum to [0,1];
        // by now the inputs live only in the indices and weights, so overwriting values here does
        // not change them.
        for (int i = 0; i < TypeHelper.toInt(Byte.valueOf(outputChannels), 6); i++) {
            double total = 0.0;
            for (int j = 0; j < 8; j++) {
                int offset = valueOffset + gridOffsets[j] + i;
                // A table shorter than the grid requires ends in a TransformException rather than
                // an array index error.
                if (offset < 0 || offset >= table.length) {
                    throw new TransformException();
                }
                total += table[offset] * factors[j];
            }
            values[i] = ColorHelper2.clamp01((float) total);
        }
    }

    // Steps back from the last grid point so that the upper neighbour stays inside the table.
    protected static void clampIndex(byte maxIndex, int[] index, float[] fraction) {
        // Only the exact top index is moved; every other position keeps its base and fraction.
        if (index[0] == TypeHelper.toInt(Byte.valueOf(maxIndex), 6)) {
            index[0]--;
            fraction[0] = 1.0F;
        }
    }
}
