package com.belvovio.parser.internal.lib.imaging.engine.internal.fax;

import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorHelper2;
import java.awt.Color;

/**
 * Tracks alternating two-color runs across a row; color is always 0 or 1.
 */
public class RunCursor
{
	protected final int[] colors;
	protected int[] runs;
	protected int index;
	protected int color;
	private final int[] levels;

	/**
	 * Create a cursor for the given horizontal line of pixels.
	 *
	 * @param width The width of the line to scan.
	 *
	 * @param startsWhite True if the line starts with a white pixel, false if it starts with a black pixel.
	 */
	public RunCursor(int width, boolean startsWhite)
	{
		if (startsWhite)
		{
			this.colors = new int[]
			{ ColorHelper2.toArgb(Color.WHITE), ColorHelper2.toArgb(Color.BLACK) };
			// Intensities are scaled by 100, so white is 25500.
			this.levels = new int[]
			{ 255 * 100, 0 };
		}
		else
		{
			this.colors = new int[]
			{ ColorHelper2.toArgb(Color.BLACK), ColorHelper2.toArgb(Color.WHITE) };
			this.levels = new int[]
			{ 0, 255 * 100 };
		}

		// One slot more than the width allows a run list that alternates colors through every
		// pixel.
		this.runs = new int[width + 1];
	}

	/**
	 * Get the intensity of the current run color.
	 */
	public int getColorValue()
	{
		return this.levels[this.color];
	}

	/**
	 * Get the color of the next run.
	 */
	public int peekNextColor()
	{
		int n = this.color + 1;
		if (n > 1)
		{
			n = 0;
		}

		return n;
	}

	/**
	 * Get the color index of the current run.
	 */
	public int getColor()
	{
		return this.color;
	}

	/**
	 * Get runs.
	 */
	public int[] getRuns()
	{
		return this.runs;
	}

	public void resetColor()
	{
		this.color = 0;
	}

	/**
	 * Move to the next run, alternating the color.
	 */
	public void advance()
	{
		this.index++;
		this.color++;
		if (this.color == 2)
		{
			this.color = 0;
		}
	}
}
