/*
 * Reads one pixel from a packed ARGB int array covering the half-open box [minX, maxX) by [minY,
 * maxY), wrapping outside coordinates back in, and returns the four channels through one-element
 * arrays as 0..1 floats or 0..255 ints.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush2;

public class EdgeModeSampler implements PixelSampler
{
	@Override
	public void sampleNormalized(int x, int y, int minX, int minY, int maxX, int maxY, int step, int[] src, float[] ka, float[] kr,
		float[] kg, float[] kb)
	{
		// Correct x,y according to wrap-around mode.

		if (x < minX)
		{
			// Horizontal wrapping uses step as its period and vertical wrapping the box height:
			// with minY 0 and maxY 10, y = -3 becomes 7, y = 12 becomes 2 and y = 25 becomes 5.
			x = (minX - x <= step) ? maxX - (minX - x) : maxX - ((minX - x) % step);
		}

		if (y < minY)
		{
			y = (minY - y <= maxY - minY) ? maxY - (minY - y) : maxY - ((minY - y) % (maxY- minY));
		}

		if (x >= maxX)
		{
			x = (x - maxX <= step) ? minX + (x - maxX) : minX + ((x - maxX) % step);
		}

		if (y >= maxY)
		{
			y = (y - maxY <= maxY - minY) ? minY + (y - maxY) : minY + ((y - maxY) % (maxY - minY));
		}

		// Rows are maxX - minX pixels wide, stored one after another.
		int rgb = src[(x - minX) + (y - minY) * (maxX - minX)];

		// Alpha is the top byte; the 0xff mask strips the sign bits the shift copies in, so
		// 0x80FF0000 yields alpha 128/255, red 1, green and blue 0.
		ka[0] = ((rgb >> 24) & 0xff) / 255f;
		kr[0] = ((rgb >> 16) & 0xff) / 255f;
		kg[0] = ((rgb >> 8) & 0xff) / 255f;
		kb[0] = (rgb & 0xff) / 255f;
	}


	@Override
	public void sampleComponents(int x, int y, int minX, int minY, int maxX, int maxY, int step, int[] src, int[] ka, int[] kr, int[] kg,
		int[] kb)
	{
		// Correct x,y according to wrap-around mode.

		if (x < minX)
		{
			x = (minX - x <= step) ? maxX - (minX - x) : maxX - ((minX - x) % step);
		}

		if (y < minY)
		{
			y = (minY - y <= maxY - minY) ? maxY - (minY - y) : maxY - ((minY - y) % (maxY - minY));
		}

		if (x >= maxX)
		{
			x = (x - maxX <= step) ? minX + (x - maxX) : minX + ((x - maxX) % step);
		}

		if (y >= maxY)
		{
			y = (y - maxY <= maxY - minY) ? minY + (y - maxY) : minY + ((y - maxY) % (maxY - minY));
		}

		int rgb = src[(x - minX) + (y - minY) * (maxX - minX)];

		ka[0] = (rgb >> 24) & 0xff;
		kr[0] = (rgb >> 16) & 0xff;
		kg[0] = (rgb >> 8) & 0xff;
		kb[0] = rgb & 0xff;
	}
}
