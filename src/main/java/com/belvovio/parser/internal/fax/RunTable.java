package com.belvovio.parser.internal.fax;

import com.belvovio.parser.internal.external.library.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorConverter;

import java.awt.Color;

/// <summary>
///     Represents working table of run lengths for Fax image.
/// </summary>
public class RunTable
{
	/// <summary>
	/// Run lengths array.
	/// </summary>
	protected int[] runs;

	/// <summary>
	/// Index of current run.
	/// </summary>
	protected int position;

	/// <summary>
	/// Index of current color in colors array.
	/// </summary>
	protected int colorIndex;

	/// <summary>
	/// Row colors palette.
	/// </summary>
	protected final int[] palette;

	/// <summary>
	/// Score for each palette color.
	/// </summary>
	private final int[] colorScore;

	/// <summary>
	/// Initializes a new instance of the <see cref="RunTable" /> class.
	/// </summary>
	/// <param name="imageWidth">Fax image width.</param>
	/// <param name="invert">Whether image data is inverted or not.</param>
	public RunTable(int imageWidth, boolean invert)
	{
		// Inverting swaps the palette order and the scores, so index 0 is always the color scored
		// 0.
		if (invert)
		{
			palette = new int[] { ColorConverter.toArgb(Color.WHITE), ColorConverter.toArgb(Color.BLACK) };
			colorScore = new int[] { 255 * 100, 0 };
		}
		else
		{
			palette = new int[] { ColorConverter.toArgb(Color.BLACK), ColorConverter.toArgb(Color.WHITE) };
			colorScore = new int[] { 0, 255 * 100 };
		}

		// One run slot more than the image width.
		runs = new int[imageWidth + 1];
	}

	/// <summary>
	/// Gets the score of the current color.
	/// </summary>
	public int getCurrentScore()
	{
		return colorScore[colorIndex];
	}

	/// <summary>
	/// Gets index of the next color in colors array.
	/// </summary>
	public int getNextColorIndex()
	{
		int index = colorIndex + 1;
		// Only two colors exist, so the index wraps from 1 back to 0.
		return index > 1 ? 0 : index;
	}

	/// <summary>
	/// Gets index of color in colors array.
	/// </summary>
	public int getColorIndex()
	{
		return colorIndex;
	}

	/// <summary>
	/// Gets run lengths array. <see cref="position" /> contains current run index.
	/// </summary>
	public int[] getRuns()
	{
		return runs;
	}

	/// <summary>
	/// Reset run table.
	/// </summary>
	public void reset()
	{
		// Clears only the color index; position and runs keep their values.
		colorIndex = 0;
	}

	/// <summary>
	/// Switches to the next run and palette color.
	/// </summary>
	public void advance()
	{
		// Moves to the next run slot and flips color; callers must keep position below
		// runs.length, which is imageWidth + 1.
		position++;
		colorIndex++;
		if (colorIndex == 2)
		{
			colorIndex = 0;
		}
	}

}
