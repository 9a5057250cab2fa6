/*
 * Extends the lookup table to four input channels, blending the 16 grid points around a position
 * by quadrilinear interpolation. It keeps the parent's fields, table reading and clampIndex, and
 * replaces only the corner offsets and the interpolation. As in the parent, computeOffsets must
 * run before interpolate, and the outputs overwrite the start of the values array.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

class ColorLookupTable4D extends ColorLookupTable {

    public ColorLookupTable4D(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        super(inputChannels, outputChannels, gridPoints, dataType);
    }

    @Override
    public void computeOffsets() {
        // The steps for the four inputs are out*g^3, out*g^2, out*g and out, at indices 1, 2, 4
        // and 8; every other entry sums the steps for the set bits of its index, so bits 0 to 3 of
        // a corner index say which inputs step up. With 3 outputs and 9 grid points the steps are
        // 2187, 243, 27 and 3, and corner 15 lies 2460 entries past the cell's lower corner.
        gridOffsets = new int[16];
        gridOffsets[0] = 0;
        gridOffsets[1] =
                TypeHelper.toInt(Byte.valueOf(outputChannels), 6) * TypeHelper.toInt(Byte.valueOf(gridPoints), 6) *
                        TypeHelper.toInt(Byte.valueOf(gridPoints), 6) * TypeHelper.toInt(Byte.valueOf(gridPoints), 6);
        gridOffsets[2] = TypeHelper.toInt(Byte.valueOf(outputChannels), 6) * TypeHelper.toInt(Byte.valueOf(gridPoints), 6)
                * TypeHelper.toInt(Byte.valueOf(gridPoints), 6);
        gridOffsets[3] = gridOffsets[2] + gridOffsets[1];
        gridOffsets[4] = TypeHelper.toInt(Byte.valueOf(outputChannels), 6) * TypeHelper.toInt(Byte.valueOf(gridPoints), 6);
        gridOffsets[5] = gridOffsets[4] + gridOffsets[1];
        gridOffsets[6] = gridOffsets[4] + gridOffsets[2];
        gridOffsets[7] = gridOffsets[4] + gridOffsets[3];
        gridOffsets[8] = TypeHelper.toInt(Byte.valueOf(outputChannels), 6);
        gridOffsets[9] = gridOffsets[8] + gridOffsets[1];
        gridOffsets[10] = gridOffsets[8] + gridOffsets[2];
        gridOffsets[11] = gridOffsets[8] + gridOffsets[3];
        gridOffsets[12] = gridOffsets[8] + gridOffsets[4];
        gridOffsets[13] = gridOffsets[8] + gridOffsets[5];
        gridOffsets[14] = gridOffsets[8] + gridOffsets[6];
        gridOffsets[15] = gridOffsets[8] + gridOffsets[7];
    }

    // Quadrilinear interpolation over the 16 surrounding grid points.
    @Override
    public void interpolate(float[] values) {
        // The first four entries of values are read as inputs and, unlike the parent, are not
        // clamped to [0,1] here; with 9 grid points an input of 0.25 becomes position 2.0, base 2
        // and fraction 0.
        byte rMaxIndex = (byte) (TypeHelper.toInt(Byte.valueOf(gridPoints), 6) - 1);
        byte gMaxIndex = (byte) (TypeHelper.toInt(Byte.valueOf(gridPoints), 6) - 1);
        byte bMaxIndex = (byte) (TypeHelper.toInt(Byte.valueOf(gridPoints), 6) - 1);
        byte mMaxIndex = (byte) (TypeHelper.toInt(Byte.valueOf(gridPoints), 6) - 1);
        float rValue = values[0] * TypeHelper.toFloat(rMaxIndex, 6);
        float gValue = values[1] * TypeHelper.toFloat(gMaxIndex, 6);
        float bValue = values[2] * TypeHelper.toFloat(bMaxIndex, 6);
        float mValue = values[3] * TypeHelper.toFloat(mMaxIndex, 6);
        int rBase = TypeHelper.toInt(Float.valueOf(rValue), 13);
        int gBase = TypeHelper.toInt(Float.valueOf(gValue), 13);
        int bBase = TypeHelper.toInt(Float.valueOf(bValue), 13);
        int mBase = TypeHelper.toInt(Float.valueOf(mValue), 13);
        float rFactor1 = rValue - rBase;
        float gFactor1 = gValue - gBase;
        float bFactor1 = bValue - bBase;
        float mFactor1 = mValue - mBase;

        // Each of the four inputs goes through clampIndex, so an input of 1.0 on the last grid
        // point drops one index with fraction 1 and its upper corner stays in the table.
        int[] rBase_ByRef = new int[] {rBase};
        float[] rFactor1_ByRef = new float[] {rFactor1};
        clampIndex(rMaxIndex, rBase_ByRef, rFactor1_ByRef);
        int rBase_Clamped = rBase_ByRef[0];
        float rFactor1_Clamped = rFactor1_ByRef[0];

        int[] gBase_ByRef = new int[] {gBase};
        float[] gFactor1_ByRef = new float[] {gFactor1};
        clampIndex(gMaxIndex, gBase_ByRef, gFactor1_ByRef);
        int gBase_Clamped = gBase_ByRef[0];
        float gFactor1_Clamped = gFactor1_ByRef[0];

        int[] bBase_ByRef = new int[] {bBase};
        float[] bFactor1_ByRef = new float[] {bFactor1};
        clampIndex(bMaxIndex, bBase_ByRef, bFactor1_ByRef);
        int bBase_Clamped = bBase_ByRef[0];
        float bFactor1_Clamped = bFactor1_ByRef[0];

        int[] mBase_ByRef = new int[] {mBase};
        float[] mFactor1_ByRef = new float[] {mFactor1};
        clampIndex(mMaxIndex, mBase_ByRef, mFactor1_ByRef);
        int mBase_Clamped = mBase_ByRef[0];
        float mFactor1_Clamped = mFactor1_ByRef[0];

        float mFactor0 = 1 - mFactor1_Clamped;
        float bFactor0 = 1 - bFactor1_Clamped;
        float gFactor0 = 1 - gFactor1_Clamped;
        float rFactor0 = 1 - rFactor1_Clamped;

        // Lower corner of the four-dimensional cell: each base index times that input's step.
        int valueOffset = rBase_Clamped * gridOffsets[1] + gBase_Clamped * gridOffsets[2] +
                bBase_Clamped * gridOffsets[4] + mBase_Clamped * gridOffsets[8];

        // For each input, a weight takes that input's fraction when its bit in the index is set
        // and one minus the fraction otherwise, and all 16 weights sum to 1; factors[9] has bits 0
        // and 3 set, so it uses the r and m fractions.
        float[] factors = new float[16];
        factors[0] = mFactor0 * bFactor0 * gFactor0 * rFactor0;
        factors[1] = mFactor0 * bFactor0 * gFactor0 * rFactor1_Clamped;
        factors[2] = mFactor0 * bFactor0 * gFactor1_Clamped * rFactor0;
        factors[3] = mFactor0 * bFactor0 * gFactor1_Clamped * rFactor1_Clamped;
        factors[4] = mFactor0 * bFactor1_Clamped * gFactor0 * rFactor0;
        factors[5] = mFactor0 * bFactor1_Clamped * gFactor0 * rFactor1_Clamped;
        factors[6] = mFactor0 * bFactor1_Clamped * gFactor1_Clamped * rFactor0;
        factors[7] = mFactor0 * bFactor1_Clamped * gFactor1_Clamped * rFactor1_Clamped;
        factors[8] = mFactor1_Clamped * bFactor0 * gFactor0 * rFactor0;
        factors[9] = mFactor1_Clamped * bFactor0 * gFactor0 * rFactor1_Clamped;
        factors[10] = mFactor1_Clamped * bFactor0 * gFactor1_Clamped * rFactor0;
        factors[11] = mFactor1_Clamped * bFactor0 * gFactor1_Clamped * rFactor1_Clamped;
        factors[12] = mFactor1_Clamped * bFactor1_Clamped * gFactor0 * rFactor0;
        factors[13] = mFactor1_Clamped * bFactor1_Clamped * gFactor0 * rFactor1_Clamped;
        factors[14] = mFactor1_Clamped * bFactor1_Clamped * gFactor1_Clamped * rFactor0;
        factors[15] = mFactor1_Clamped * bFactor1_Clamped * gFactor1_Clamped * rFactor1_Clamped;

        // Outputs go back into values, so the array must hold outputChannels entries; a null
        // table, which is left when the data type was neither 1 nor 2, also fails here.
        if (table == null || TypeHelper.toInt(Byte.valueOf(outputChannels), 6) > values.length) {
            throw new TransformException();
        }

        // Each output sums 16 weighted samples as a float and is clamped to [0,1]; the inputs now
        // live only in the indices and weights, so writing into values in place does not affect
        // later channels.
        for (int i = 0; i < TypeHelper.toInt(Byte.valueOf(outputChannels), 6); ++i) {
            float total = 0.0F;
            for (int j = 0; j < 16; j++) {
                int offset = valueOffset + gridOffsets[j] + i;
                // Stops a table shorter than the grid, or a negative offset from an input below 0,
                // before the array is read.
                if (offset < 0 || offset >= table.length) {
                    throw new TransformException();
                }
                total += table[offset] * factors[j];
            }
            values[i] = ColorHelper2.clamp01(total);
        }
    }
}
