/*
 * Interpolates a four-input colour lookup table by weighting the 16 corners of the grid cell that
 * holds the input point. buildWeights must run first, because it fills offsets, the table distance
 * to each corner. Both methods use the single gridPoints value for all four axes, and the results
 * overwrite the front of the input array, one value per output channel.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class QuadClut extends Clut
{
    public QuadClut(byte gridPointsX, byte gridPointsY, byte gridPointsZ, byte gridPointsW )
    {
        super(gridPointsX, gridPointsY, gridPointsZ, gridPointsW);
    }


    /// <summary>
    /// Precomputes the table offsets of the 16 vertices of the hypercube
    /// </summary>
    @Override
    public void buildWeights()
    {
        // Offsets for 4-dimensional interpolation, enumerating
        // explicitly every vertex of the hypercube.
        offsets = new int[16];

        offsets[0] = 0;
        // Strides per axis, with channels stored innermost: x moves outputChannels*gridPoints^3
        // entries, y moves outputChannels*gridPoints^2, z moves outputChannels*gridPoints and w
        // moves outputChannels. For 3 channels and 9 points this gives 2187, 243, 27 and 3.
        offsets[1] = ObjectCasts.toInt32(outputChannels, 6)* ObjectCasts.toInt32(gridPoints, 6)* ObjectCasts.toInt32(gridPoints,6)*  ObjectCasts.toInt32(gridPoints,6);
        offsets[2] = ObjectCasts.toInt32(outputChannels, 6)* ObjectCasts.toInt32(gridPoints, 6)* ObjectCasts.toInt32(gridPoints, 6);
        // Bit 0 of each index selects a step in x, bit 1 in y, bit 2 in z and bit 3 in w, so entry
        // 3 is the x+y corner.
        offsets[3] = offsets[2] + offsets[1];
        offsets[4] = ObjectCasts.toInt32(outputChannels, 6)* ObjectCasts.toInt32(gridPoints, 6);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[4] + offsets[3];
        offsets[8] = ObjectCasts.toInt32(outputChannels, 6);
        offsets[9] = offsets[8] + offsets[1];
        offsets[10] = offsets[8] + offsets[2];
        offsets[11] = offsets[8] + offsets[3];
        offsets[12] = offsets[8] + offsets[4];
        offsets[13] = offsets[8] + offsets[5];
        offsets[14] = offsets[8] + offsets[6];
        offsets[15] = offsets[8] + offsets[7];
    }

    /// <summary>
    /// Linear interpolation of input using a table, this function does process 
    /// the interpolation on all dimensions of the Clut
    /// </summary>
    @Override
    public void interpolate(float[] input) {
        // Collect coordinates
        byte ix = (byte) (ObjectCasts.toInt32(gridPoints, 6) - 1);
        // Each axis has gridPoints points, so the maximum index is gridPoints minus one. With 9
        // points the scale is 8, and an input of 1 lands on the last grid point.
        byte iy = (byte) (ObjectCasts.toInt32(gridPoints, 6) - 1);
        byte iz = (byte) (ObjectCasts.toInt32(gridPoints, 6) - 1);
        byte iw = (byte) (ObjectCasts.toInt32(gridPoints, 6) - 1);


        // Scale to grid coordinates
        float px = input[0] * ObjectCasts.toSingle(ix, 6);
        float py = input[1] * ObjectCasts.toSingle(iy, 6);
        float pz = input[2] * ObjectCasts.toSingle(iz, 6);
        float pw = input[3] * ObjectCasts.toSingle(iw, 6);

        // Store integer part.
        int x0 = (int) ObjectCasts.toInt32(px, 13);
        int y0 = (int) ObjectCasts.toInt32(py, 13);
        int z0 = (int) ObjectCasts.toInt32(pz, 13);
        int w0 = (int) ObjectCasts.toInt32(pw, 13);

        // Store fractional part.
        float rx = px - (float) x0;
        // Each fraction is px minus its integer part: with 9 points, an input of 0.3 gives px 2.4,
        // so an x0 of 2 leaves rx at 0.4.
        float ry = py - (float) y0;
        float rz = pz - (float) z0;
        float rw = pw - (float) w0;

        {
            // fitToGrid takes the index and fraction through one-element arrays and may change
            // both, so they are copied back before use.
            int[] x0_t = new int[1];
            float[] rx_t = new float[1];
            x0_t[0] = x0;
            rx_t[0] = rx;
            this.fitToGrid(ix, x0_t, rx_t);
            x0 = x0_t[0];
            rx = rx_t[0];
        }
        {
            int[] y0_t = new int[1];
            float[] ry_t = new float[1];
            y0_t[0] = y0;
            ry_t[0] = ry;
            this.fitToGrid(iy, y0_t, ry_t);
            y0 = y0_t[0];
            ry = ry_t[0];
        }
        {
            int[] z0_t = new int[1];
            float[] rz_t = new float[1];
            z0_t[0] = z0;
            rz_t[0] = rz;
            this.fitToGrid(iz, z0_t, rz_t);
            z0 = z0_t[0];
            rz = rz_t[0];
        }
        {
            int[] w0_t = new int[1];
            float[] rw_t = new float[1];
            w0_t[0] = w0;
            rw_t[0] = rw;
            this.fitToGrid(iw, w0_t, rw_t);
            w0 = w0_t[0];
            rw = rw_t[0];
        }

        // Table index of the cell's lower corner; adding offsets[t] reaches each other corner.
        int Base = (int) (x0 * offsets[1] + y0 * offsets[2] + z0 * offsets[4] + w0 * offsets[8]);

        float dw0 = 1 - rw;
        float dz0 = 1 - rz;
        float dy0 = 1 - ry;
        float dx0 = 1 - rx;

        float[] d = new float[16];
        // Per axis, each weight multiplies in the fraction r when the matching bit of its index is
        // set, and 1-r otherwise. The 16 weights sum to 1, since they expand
        // (dx0+rx)(dy0+ry)(dz0+rz)(dw0+rw).
        d[0] = dw0 * dz0 * dy0 * dx0;
        d[1] = dw0 * dz0 * dy0 * rx;

        d[2] = dw0 * dz0 * ry * dx0;
        d[3] = dw0 * dz0 * ry * rx;

        d[4] = dw0 * rz * dy0 * dx0;
        d[5] = dw0 * rz * dy0 * rx;

        d[6] = dw0 * rz * ry * dx0;
        d[7] = dw0 * rz * ry * rx;

        d[8] = rw * dz0 * dy0 * dx0;
        d[9] = rw * dz0 * dy0 * rx;

        d[10] = rw * dz0 * ry * dx0;
        d[11] = rw * dz0 * ry * rx;

        d[12] = rw * rz * dy0 * dx0;
        d[13] = rw * rz * dy0 * rx;

        d[14] = rw * rz * ry * dx0;
        d[15] = rw * rz * ry * rx;

        for (int i = 0; i < ObjectCasts.toInt32(outputChannels, 6); i++) {
            // These are the 16 vertex of the hypercube
            float y = 0;
            for (int t=0; t<16; t++){
                // Channel i of a corner sits i entries past that corner's index. Writing the
                // results into input is safe because all four coordinates have already been read.
                y +=table[Base + offsets[t] + i] * d[t];
            }

            // Save the result
            input[i] = ColorMath.clamp((float)y);
        }
    }

}
