/*
 * Learns a 256-color palette by moving 256 cells toward sampled pixel colors. learn steps through
 * the pixels with a fixed stride. For each sample it pulls the best-matching cell and its
 * neighbours by array position toward the color, with a learning rate and radius that shrink over
 * time, and cells that win often are chosen less. Cells work at 16 times the channel scale until
 * normalizeCells shifts them back to 0..255 and records each cell's slot. buildIndex sorts cells
 * by green for findNearest, buildPalette emits colors in slot order, and findNearest is only
 * meaningful after quantize.
 */
package com.belvovio.parser.internal.quantization2;

import com.belvovio.parser.internal.ported.dotnet.runtime.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.brushes.RgbColor;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.ArrayHelper2;

public class WuColorQuantizer<TPixels extends IGenericList<RgbColor>>
{
	protected final ColorCell[] cells;
	protected int alphaDecrement;
	/**
	 * Pixel count times three. learn steps positions through this range and divides by 3 to get a
	 * pixel.
	 */
	protected int lengthCount;
	/**
	 * For each green value 0..255, the sorted cell position where findNearest starts its search.
	 */
	protected int[] colorIndex;
	/**
	 * bias and frequency are per-cell win statistics: frequency starts at 256 and bias at 0, and
	 * findBestCell updates both on every call.
	 */
	protected int[] bias;
	/**
	 * Sampling divisor: learn visits lengthCount/(3*sampleFactor) pixels, and it is forced to 1
	 * for small inputs.
	 */
	protected int sampleFactor;
	protected int[] frequency;
	/**
	 * Neighbour weight for each distance m from the winning cell; rad never exceeds 32, so indices
	 * stay in range.
	 */
	protected int[] radiusPower;

	public WuColorQuantizer(int columnCount)
	{
		this(columnCount, 10);
	}

	public WuColorQuantizer(int columnCount, int dithering)
	{
		this.colorIndex = new int[256];
		this.bias = new int[256];
		this.frequency = new int[256];
		this.radiusPower = new int[32];
		this.lengthCount = (columnCount * 3);
		this.sampleFactor = dithering;
		this.cells = (ColorCell[]) ArrayHelper2.toArray(
			ArrayHelper2.newArray(ObjectCasts.typeOf(ColorCell.class), 256));
		for (int i = 0; i < 256; i++)
		{
			// Seeds the cells along the gray diagonal at 16 times scale: cell i gets 4096*i/256 =
			// 16*i, e.g. cell 128 starts at 2048 on every channel.
			int start = 4096 * i / 256;
			this.cells[i] = new ColorCell();
			this.cells[i].red = start;
			this.cells[i].green = start;
			this.cells[i].blue = start;
			this.frequency[i] = 256;
			this.bias[i] = 0;
		}
	}

	public final RgbColor[] buildPalette()
	{
		RgbColor[] palette = (RgbColor[]) ArrayHelper2.toArray(
			ArrayHelper2.newArray(ObjectCasts.typeOf(RgbColor.class), 256));

		// Needs normalizeCells to have set each index to the cell's slot. positions then maps
		// every slot to the cell's current sorted position, so palette entry i is the cell that
		// started at slot i.
		int[] positions = new int[256];
		for (int i = 0; i < 256; i++)
		{
			positions[this.cells[i].index] = i;
		}
		for (int i = 0; i < 256; i++)
		{
			this.cells[positions[i]].toColor().copyTo(palette[i]);
		}
		return palette;
	}

	// Sorts the cells by green and records where each green value starts.
	public final void buildIndex()
	{
		int previousGreen = 0;
		int startPosition = 0;
		for (int position = 0; position < 256; position++)
		{
			// Selection sort on green, working on copies and writing the swapped cells back at
			// both positions.
			ColorCell current = this.cells[position].copy();
			int smallestPosition = position;
			int smallestGreen = current.green;
			for (int other = position + 1; other < 256; other++)
			{
				ColorCell candidate = this.cells[other].copy();
				if (candidate.green < smallestGreen)
				{
					smallestGreen = candidate.green;
					smallestPosition = other;
				}
			}
			ColorCell smallest = this.cells[smallestPosition].copy();
			if (position != smallestPosition)
			{
				ColorCell swap = smallest.copy();
				current.copyTo(smallest);
				swap.copyTo(current);
			}
			current.copyTo(this.cells[position]);
			smallest.copyTo(this.cells[smallestPosition]);
			if (smallestGreen != previousGreen)
			{
				// When green changes, the previous value's entry becomes the midpoint of its run,
				// and the green values skipped in between point to the new run's start. Example:
				// green 3 at positions 0..4, then 7 at 5, gives colorIndex[3]=(0+5)>>1=2 and
				// colorIndex[4..6]=5.
				this.colorIndex[previousGreen] = (startPosition + position >> 1);
				for (int green = previousGreen + 1; green < smallestGreen; green++)
				{
					this.colorIndex[green] = position;
				}
				previousGreen = smallestGreen;
				startPosition = position;
			}
		}
		// Closes the last run against position 255 and points every higher green value at the last
		// cell.
		this.colorIndex[previousGreen] = (startPosition + 255 >> 1);
		for (int green = previousGreen + 1; green < 256; green++)
		{
			this.colorIndex[green] = 255;
		}
	}

	public final void learn(TPixels pixels)
	{
		// Inputs under 1509 (fewer than 503 pixels) are sampled in full, one pixel per step.
		if (this.lengthCount < 1509)
		{
			this.sampleFactor = 1;
		}
		// Sets how fast alpha shrinks, e.g. sampleFactor 10 gives 30+9/3=33 and sampleFactor 1
		// gives 30.
		this.alphaDecrement = (30 + (this.sampleFactor - 1) / 3);

		int position = 0;
		int length = this.lengthCount;
		// Example: 1000 pixels with factor 10 give lengthCount 3000, samplePixels 3000/30=100 and
		// delta 1, so alpha and radius shrink after every sample.
		int samplePixels = this.lengthCount / (3 * this.sampleFactor);
		int delta = samplePixels / 100;
		// alpha 1024 is the full learning rate that moveCell divides by. radius 2048 is held in
		// 1/64 units, so rad starts at 32.
		int alpha = 1024;
		int radius = 2048;
		int rad = radius >> 6;
		if (rad <= 1)
		{
			rad = 0;
		}
		for (int m = 0; m < rad; m++)
		{
			// Example at rad 32: m 0 gives weight alpha*256 and m 16 gives
			// alpha*(1024-256)*256/1024 = alpha*192.
			this.radiusPower[m] = (alpha * ((rad * rad - m * m) * 256 / (rad * rad)));
		}
		// Sampling step through the pixel data, based on primes that do not divide its length
		int step = 0;
		if (this.lengthCount < 1509)
		{
			step = 3;
		}
		else if (this.lengthCount % 499 != 0)
		{
			// Each step is a multiple of 3, so position/3 always lands on the start of a pixel.
			step = 1497;
		}
		else if (this.lengthCount % 491 != 0)
		{
			step = 1473;
		}
		else if (this.lengthCount % 487 != 0)
		{
			step = 1461;
		}
		else
		{
			step = 1509;
		}
		int sample = 0;
		while (sample < samplePixels)
		{
			RgbColor color = pixels.get_Item(position / 3).duplicate();
			// The color's blue channel pairs with the cell's red component, as in ColorCell.toColor()
			int red = (color.blue & 0xFF) << 4;
			int green = (color.green & 0xFF) << 4;
			int blue = (color.red & 0xFF) << 4;
			// findBestCell returns the bias-adjusted winner, and that cell is the one that moves.
			int winner = findBestCell(red, green, blue);
			// moveCell takes the cell through a one-element array and changes its fields in place.
			ColorCell[] winnerRef = { this.cells[winner] };
			moveCell(alpha, red, green, blue, winnerRef);
			winnerRef[0].copyTo(this.cells[winner]);
			if (rad != 0)
			{
				moveNeighbours(rad, winner, red, green, blue);
			}
			position += step;
			// One subtraction is enough because step never exceeds lengthCount when there is at
			// least one pixel: it is 3 below 1509 and at most 1509 otherwise.
			if (position >= length)
			{
				position -= this.lengthCount;
			}
			sample++;
			// With fewer than 100 sampled pixels delta is 0, so it is raised to 1 before the
			// modulo below.
			if (delta == 0)
			{
				delta = 1;
			}
			if (sample % delta == 0)
			{
				// Example: alpha 1024 with decrement 30 drops by 34 to 990, and radius 2048 drops
				// by 68 to 1980, so rad becomes 30.
				alpha -= alpha / this.alphaDecrement;
				radius -= radius / 30;
				rad = radius >> 6;
				if (rad <= 1)
				{
					rad = 0;
				}
				for (int m = 0; m < rad; m++)
				{
					this.radiusPower[m] = (alpha * ((rad * rad - m * m) * 256 / (rad * rad)));
				}
			}
		}
	}

	// Searches outward from the green index for the closest cell.
	public final int findNearest(RgbColor color)
	{
		// 1000 exceeds any three-channel distance between 0..255 values (at most 765), so the
		// first cell examined always becomes the best.
		int bestDistance = 1000;
		int best = -1;
		int up = this.colorIndex[(color.green & 0xFF)];
		int down = up - 1;
		while ((up < 256) || (down >= 0))
		{
			if (up < 256)
			{
				ColorCell colorCell = this.cells[up].copy();

				int distance = colorCell.green - (color.green & 0xFF);
				// Cells are sorted by green, so once the green gap alone reaches the best
				// distance, no cell further in this direction can be closer.
				if (distance >= bestDistance)
				{
					up = 256;
					continue;
				}
				if (distance < 0)
				{
					distance = -distance;
				}
				// Cell red is compared with the color's blue and cell blue with its red, matching
				// the swapped channel order. Blue is added only while the partial sum can still
				// win.
				int part = colorCell.red - (color.blue & 0xFF);
				if (part < 0)
				{
					part = -part;
				}
				distance += part;
				if (distance < bestDistance)
				{
					part = colorCell.blue - (color.red & 0xFF);
					if (part < 0)
					{
						part = -part;
					}
					distance += part;
					if (distance < bestDistance)
					{
						bestDistance = distance;
						best = colorCell.index;
					}
				}
				up++;
			}
			if (down >= 0)
			{
				ColorCell colorCell = this.cells[down].copy();

				int distance = (color.green & 0xFF) - colorCell.green;
				if (distance >= bestDistance)
				{
					down = -1;
					continue;
				}
				if (distance < 0)
				{
					distance = -distance;
				}
				int part = colorCell.red - (color.blue & 0xFF);
				if (part < 0)
				{
					part = -part;
				}
				distance += part;
				if (distance < bestDistance)
				{
					part = colorCell.blue - (color.red & 0xFF);
					if (part < 0)
					{
						part = -part;
					}
					distance += part;
					if (distance < bestDistance)
					{
						bestDistance = distance;
						best = colorCell.index;
					}
				}
				down--;
			}
		}
		// Returns the cell's index field, which after normalizeCells is its slot in buildPalette's
		// output.
		return best;
	}

	public final RgbColor[] quantize(TPixels pixels)
	{
		// Order matters: normalizeCells sets the index fields, buildIndex's sort carries them
		// along and buildPalette reads them.
		learn(pixels);
		normalizeCells();

		buildIndex();
		return buildPalette();
	}

	public final void normalizeCells()
	{
		for (int i = 0; i < 256; i++)
		{
			ColorCell colorCell = this.cells[i].copy();

			// Shifting by 4 undoes the 16 times scale, e.g. 2048 becomes 128. The index records
			// the cell's slot before buildIndex reorders the cells.
			colorCell.red >>= 4;
			colorCell.green >>= 4;
			colorCell.blue >>= 4;
			colorCell.index = i;
			colorCell.copyTo(this.cells[i]);
		}
	}

	// Pulls the cells around the winner towards the color, weighted by distance.
	protected final void moveNeighbours(int rad, int center, int red, int green, int blue)
	{
		// low and high are exclusive bounds clipped to -1 and 256, so the cells updated run from
		// center-rad+1 to center+rad-1, kept within 0..255.
		int low = center - rad;
		if (low < -1)
		{
			low = -1;
		}
		int high = center + rad;
		if (high > 256)
		{
			high = 256;
		}
		int up = center + 1;
		int down = center - 1;
		int m = 1;
		while ((up < high) || (down > low))
		{
			// The most power can be is 1024*256 = 262144, the divisor below, so full weight moves
			// a cell onto the sample and half weight moves it halfway.
			int power = this.radiusPower[m];
			m++;
			if (up < high)
			{
				ColorCell colorCell = this.cells[up].copy();
				try
				{
					colorCell.red -= power * (colorCell.red - red) / 262144;
					colorCell.green -= power * (colorCell.green - green) / 262144;
					colorCell.blue -= power * (colorCell.blue - blue) / 262144;
				}
				catch (RuntimeException ignored)
				{
					// adjustment errors are ignored
				}
				colorCell.copyTo(this.cells[(up++)]);
			}
			if (down > low)
			{
				ColorCell colorCell = this.cells[down].copy();
				try
				{
					colorCell.red -= power * (colorCell.red - red) / 262144;
					colorCell.green -= power * (colorCell.green - green) / 262144;
					colorCell.blue -= power * (colorCell.blue - blue) / 262144;
				}
				catch (RuntimeException ignored)
				{
					// adjustment errors are ignored
				}
				colorCell.copyTo(this.cells[(down--)]);
			}
		}
	}

	protected static void moveCell(int alpha, int red, int green, int blue, ColorCell[] colorRef)
	{
		// Moves each channel by alpha/1024 of the gap. Alpha 1024 puts the cell on the sample and
		// 512 moves it halfway, and integer division truncates toward zero.
		colorRef[0].red -= alpha * (colorRef[0].red - red) / 1024;
		colorRef[0].green -= alpha * (colorRef[0].green - green) / 1024;
		colorRef[0].blue -= alpha * (colorRef[0].blue - blue) / 1024;
	}

	// Returns the cell with the smallest biased distance and updates the win frequencies.
	protected final int findBestCell(int red, int green, int blue)
	{
		// The plain Manhattan distance picks best, which gets the frequency and bias update.
		// Distance minus bias>>12 picks bestBiased, which is returned.
		int bestDistance = 2147483647;
		int bestBiasedDistance = bestDistance;
		int best = -1;
		int bestBiased = best;
		for (int n = 0; n < 256; n++)
		{
			ColorCell colorCell = this.cells[n].copy();
			int distance = colorCell.red - red;
			if (distance < 0)
			{
				distance = -distance;
			}
			int greenDistance = colorCell.green - green;
			if (greenDistance < 0)
			{
				greenDistance = -greenDistance;
			}
			distance += greenDistance;
			int blueDistance = colorCell.blue - blue;
			if (blueDistance < 0)
			{
				blueDistance = -blueDistance;
			}
			distance += blueDistance;
			if (distance < bestDistance)
			{
				bestDistance = distance;
				best = n;
			}
			int biasedDistance = distance - (this.bias[n] >> 12);
			if (biasedDistance < bestBiasedDistance)
			{
				bestBiasedDistance = biasedDistance;
				bestBiased = n;
			}
			// Each cell loses frequency>>10 and gains that amount times 1024 in bias. The plain
			// winner then gains 64 frequency and loses 65536 bias, which adds 65536>>12 = 16 to
			// its biased distance. At the starting frequency of 256 the decay is 0.
			int decay = this.frequency[n] >> 10;
			this.frequency[n] -= decay;
			this.bias[n] += (decay << 10);
		}
		this.frequency[best] += 64;
		this.bias[best] -= 65536;
		return bestBiased;
	}
}
