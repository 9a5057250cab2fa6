/*
 * Holds a color lookup table with three inputs, interpolates it trilinearly, and is the base that
 * Clut4D overrides for four inputs. read sets precision and gridPoints from a SegmentList and then
 * calls readValues to load the samples. computeOffsets derives the corner strides from the same
 * sizes, and transform then maps an input point through the grid in place. Byte fields are read as
 * unsigned with & 0xff throughout.
 */
package com.belvovio.parser.internal.c.a.b.internal.colorlookup;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.icc.SegmentList;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.numerics.FloatMath;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ColorLookupTable
{

    protected byte inputChannels;
    protected byte outputChannels;

    protected byte gridPoints;

    protected byte precision;

    protected float[] values;

    protected int[] offsets;
    protected byte[] extraBytes = null;

    public ColorLookupTable(byte inputChannels, byte outputChannels, byte gridPoints, byte precision)
    {
	this.inputChannels = inputChannels;
	this.outputChannels = outputChannels;
	this.gridPoints = gridPoints;
	this.precision = precision;
	this.values = null;
	this.offsets = null;
    }

    /**
     * The input channel count alone picks the class returned.
     */
    public static ColorLookupTable create(byte inputChannels, byte outputChannels, byte gridPoints, byte precision)
    {
	return ClutFactory.create(inputChannels, outputChannels, gridPoints, precision);
    }

    /**
     * Only the first of the 16 grid bytes is used. gridPoints and precision must be assigned
     * before readValues, which reads both.
     */
    public final void read(SegmentList s)
    {
	byte[] cgrid = s.readBytes(16);

	precision = s.readByte();
	extraBytes = s.readBytes(3);
	gridPoints = cgrid[0]; // just the first byte is used

	readValues(s);
    }

    public final void readValues(SegmentList s)
    {
	if ((gridPoints & 0xff) < 2)
	{
	    throw new ArgumentException2("CLUT must have at least 2 grid points");
	}

	// The size is checked in double first, so an oversized table is rejected instead of
	// overflowing the int count. For example, 17 grid points, 3 inputs and 3 outputs give 4913 * 3
	// = 14739 samples.
	double size = MathUtil.pow((double) (gridPoints & 0xff), (double) (inputChannels & 0xff))
		* (outputChannels & 0xff);
	if (size > Integer.MAX_VALUE)
	{
	    throw new ArgumentException2("CLUT size exceeds the supported range");
	}

	int count = TypeUtils.toInt(MathUtil.pow((double) (gridPoints & 0xff), (double) (inputChannels & 0xff)), 14)
		* (outputChannels & 0xff);

	// Precision 1 reads one normalized byte per sample and precision 2 reads one normalized
	// unsigned short; any other value leaves values as it was.
	switch (precision)
	{
	case 1:
	    values = s.readNormalizedBytes(count); // BYTESAMPLE
	    break;
	case 2:
	    values = s.readNormalizedUShorts(count); // SHORTSAMPLE
	    break;
	}
    }

    public void computeOffsets()
    {
	// The strides for inputs 0, 1 and 2 sit at offsets 1, 2 and 4. Each other corner sums the
	// strides of its set bits, so offsets[7] reaches the far corner of the cell.
	offsets = new int[8]; // 2 ^ inputChannels
	offsets[0] = 0;
	// stride
	offsets[1] = (outputChannels & 0xff) * (gridPoints & 0xff) * (gridPoints & 0xff);
	offsets[2] = (outputChannels & 0xff) * (gridPoints & 0xff);
	offsets[3] = offsets[1] + offsets[2];

	offsets[4] = (outputChannels & 0xff);
	offsets[5] = offsets[4] + offsets[1];
	offsets[6] = offsets[4] + offsets[2];
	offsets[7] = offsets[6] + offsets[1];
    }

    public void transform(float[] value)
    {
	// Inputs are clamped in the caller's array itself, before they are scaled to grid positions.
	for (int i = 0; i < (inputChannels & 0xff); i++)
	{
	    value[i] = FloatMath.clamp(value[i]);
	}

	byte upper0 = (byte) ((gridPoints & 0xff) - 1);
	byte upper1 = (byte) ((gridPoints & 0xff) - 1);
	byte upper2 = (byte) ((gridPoints & 0xff) - 1);

	float index0 = value[0] * (upper0 & 0xff);
	float index1 = value[1] * (upper1 & 0xff);
	float index2 = value[2] * (upper2 & 0xff);

	int g0 = TypeUtils.toInt(index0, 13);
	int g1 = TypeUtils.toInt(index1, 13);
	int g2 = TypeUtils.toInt(index2, 13);

	float f0 = index0 - g0;
	float f1 = index1 - g1;
	float f2 = index2 - g2;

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

	int p = g0 * offsets[1] + g1 * offsets[2] + g2 * offsets[4];

	float[] c = new float[8];
	c[0] = (1 - f2) * (1 - f1) * (1 - f0);
	c[1] = (1 - f2) * (1 - f1) * f0;
	c[2] = (1 - f2) * f1 * (1 - f0);
	c[3] = (1 - f2) * f1 * f0;
	c[4] = f2 * (1 - f1) * (1 - f0);
	c[5] = f2 * (1 - f1) * f0;
	c[6] = f2 * f1 * (1 - f0);
	c[7] = f2 * f1 * f0;

	float[] resultValue = new float[outputChannels & 0xff];

	for (int i = 0; i < (outputChannels & 0xff); i++)
	{
	    double idx = 0;
	    for (int j = 0; j < 8; j++)
	    {
		idx = idx + values[p + offsets[j] + i] * c[j];
	    }
	    resultValue[i] = FloatMath.clamp((float) idx);
	}

	for (int i = 0; i < (outputChannels & 0xff); i++)
	{
	    value[i] = resultValue[i];
	}
    }

    /**
     * Here f holds the grid index and i holds its fraction. An index equal to the top grid index g
     * (for example 16 with 17 grid points) becomes 15 with fraction 1, which names the same point
     * but keeps index + 1 in range.
     */
    protected static void adjustIndex(byte g, int[] f, float[] i)
    {
	if (f[0] == (g & 0xff))
	{
	    f[0] = f[0] - 1;
	    i[0] = 1;
	}
    }

}
