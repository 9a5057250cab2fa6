/*
 * Interpolates a four-input color lookup table. computeOffsets turns the grid size into the
 * distances, within values, of the 16 corners of one grid cell. transform finds the cell that
 * holds an input point, weights those corners by the point's position inside it, and writes the
 * blended output channels back into the caller's array. In values the first input changes slowest
 * and the output channel changes fastest. computeOffsets must therefore run, and values must be
 * filled, before transform is called.
 */
package com.belvovio.parser.internal.c.a.b.internal.colorlookup;

import com.belvovio.parser.internal.vendor.graphics.engine.internal.numerics.FloatMath;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class Clut4D extends ColorLookupTable
{
    public Clut4D(byte inputChannels, byte outputChannels, byte gridPoints, byte precision)
    {
	super(inputChannels, outputChannels, gridPoints, precision);
    }

    @Override
    public void computeOffsets()
    {
	// Bit k of a corner number j steps one grid point along input k, so offsets[j] is the sum of
	// the strides of its set bits. With 3 outputs and 17 grid points the strides are 14739, 867,
	// 51 and 3 for inputs 0 to 3.
	offsets = new int[16]; // 2 ^ inputChannels
	offsets[0] = 0;

	// stride
	offsets[1] = (outputChannels & 0xff) * (gridPoints & 0xff) * (gridPoints & 0xff) * (gridPoints & 0xff);
	offsets[2] = (outputChannels & 0xff) * (gridPoints & 0xff) * (gridPoints & 0xff);
	offsets[3] = offsets[2] + offsets[1];
	offsets[4] = (outputChannels & 0xff) * (gridPoints & 0xff);
	offsets[5] = offsets[4] + offsets[1];
	offsets[6] = offsets[4] + offsets[2];
	offsets[7] = offsets[4] + offsets[3];

	offsets[8] = (outputChannels & 0xff);
	offsets[9] = offsets[8] + offsets[1];
	offsets[10] = offsets[8] + offsets[2];
	offsets[11] = offsets[8] + offsets[3];
	offsets[12] = offsets[8] + offsets[4];
	offsets[13] = offsets[8] + offsets[5];
	offsets[14] = offsets[8] + offsets[6];
	offsets[15] = offsets[8] + offsets[7];
    }

    @Override
    public void transform(float[] value)
    {
	byte upper0 = (byte) ((gridPoints & 0xff) - 1);
	byte upper1 = (byte) ((gridPoints & 0xff) - 1);
	byte upper2 = (byte) ((gridPoints & 0xff) - 1);
	byte upper3 = (byte) ((gridPoints & 0xff) - 1);

	float index0 = FloatMath.clamp(value[0]) * (upper0 & 0xff);
	float index1 = FloatMath.clamp(value[1]) * (upper1 & 0xff);
	float index2 = FloatMath.clamp(value[2]) * (upper2 & 0xff);
	float index3 = FloatMath.clamp(value[3]) * (upper3 & 0xff);

	int g0 = TypeUtils.toInt(index0, 13);
	int g1 = TypeUtils.toInt(index1, 13);
	int g2 = TypeUtils.toInt(index2, 13);
	int g3 = TypeUtils.toInt(index3, 13);

	float f0 = index0 - g0;
	float f1 = index1 - g1;
	float f2 = index2 - g2;
	float f3 = index3 - g3;

	// adjustIndex moves an index that sits on the last grid point back one cell, with fraction 1,
	// so the corner at g + 1 read below stays inside the table.
	int[] g0Param = {g0};
	float[] f0Param = {f0};
	adjustIndex(upper0, g0Param, f0Param);
	g0 = g0Param[0];
	f0 = f0Param[0];

	int[] g1Param = {g1};
	float[] f1Param = {f1};
	adjustIndex(upper1, g1Param, f1Param);
	g1 = g1Param[0];
	f1 = f1Param[0];

	int[] g2Param = {g2};
	float[] f2Param = {f2};
	adjustIndex(upper2, g2Param, f2Param);
	g2 = g2Param[0];
	f2 = f2Param[0];

	int[] g3Param = {g3};
	float[] f3Param = {f3};
	adjustIndex(upper3, g3Param, f3Param);
	g3 = g3Param[0];
	f3 = f3Param[0];

	// p is the start of the cell's lowest corner, and each offsets[j] added to it reaches one of
	// the other corners.
	int p = g0 * offsets[1] + g1 * offsets[2] + g2 * offsets[4] + g3 * offsets[8];

	float[] c = new float[16];
	// Each weight multiplies f or 1 - f for every input, chosen by the same bits as offsets[j], so
	// the 16 weights sum to 1.
	c[0] = (1 - f3) * (1 - f2) * (1 - f1) * (1 - f0);
	c[1] = (1 - f3) * (1 - f2) * (1 - f1) * f0;
	c[2] = (1 - f3) * (1 - f2) * f1 * (1 - f0);
	c[3] = (1 - f3) * (1 - f2) * f1 * f0;
	c[4] = (1 - f3) * f2 * (1 - f1) * (1 - f0);
	c[5] = (1 - f3) * f2 * (1 - f1) * f0;
	c[6] = (1 - f3) * f2 * f1 * (1 - f0);
	c[7] = (1 - f3) * f2 * f1 * f0;
	c[8] = f3 * (1 - f2) * (1 - f1) * (1 - f0);
	c[9] = f3 * (1 - f2) * (1 - f1) * f0;
	c[10] = f3 * (1 - f2) * f1 * (1 - f0);
	c[11] = f3 * (1 - f2) * f1 * f0;
	c[12] = f3 * f2 * (1 - f1) * (1 - f0);
	c[13] = f3 * f2 * (1 - f1) * f0;
	c[14] = f3 * f2 * f1 * (1 - f0);
	c[15] = f3 * f2 * f1 * f0;

	float[] resultValue = new float[outputChannels & 0xff];

	for (int i = 0; i < (outputChannels & 0xff); i++)
	{
	    float idx = 0;
	    for (int j = 0; j < 16; j++)
	    {
		idx = idx + values[p + offsets[j] + i] * c[j];
	    }
	    resultValue[i] = FloatMath.clamp(idx);
	}

	// value is overwritten from index 0, so it must hold at least four entries and at least
	// outputChannels entries.
	for (int i = 0; i < (outputChannels & 0xff); i++)
	{
	    value[i] = resultValue[i];
	}
    }
}
