/*
 * Builds a two-color linear gradient paint over a rectangle. The rectangle comes either from a
 * rectangle with an angle or mode, or from two points reduced to a rectangle and an angle. Every
 * constructor ends in initializeFromRectangle or initializeFromPoints, which reset the state,
 * store the colors and start and end points, then call updateTransform. updateTransform folds a
 * rotation and scale about the rectangle center into the base transform. An optional color blend
 * (positions plus colors) or blend-factor table (positions plus factors) reshapes the ramp;
 * setBlendFactors turns factors into a blend through computeColorBlend, while setFocusScales fills
 * a bell-shaped factor table and clears any blend. createContext hands the brush to a gradient
 * paint context factory for rendering.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.s.internal.points.PointVariant;
import com.belvovio.parser.internal.c.a.s.internal.paint.GradientPaintContextFactory;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Serves directly as the AWT paint: it overrides createContext and getTransparency, and toPaint
 * returns the brush itself.
 */
public final class LinearGradientBrush extends com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2
{
	/**
	 * Bounding rectangle of gradient
	 */
	private com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 rectangle = new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2();

	/**
	 * Flag for gamma correction
	 */
	private boolean gammaCorrection = false;

	/**
	 * Angle of gradient vector
	 */
	private double angle = 45.0;

	/**
	 * Defines whether angle should be scaled with transformation of gradient
	 */
	private boolean angleScaling;

	/**
	 * Interpolation colors and their positions
	 */
	private com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer colorBlend;

	/**
	 * Defines whether a color blend was set
	 */
	private boolean interpolationSet = false;

	/**
	 * Defines whether colour factors were set
	 */
	private boolean factorsApplied = false;

	/**
	 * Table of alpha blending interpolation factors of brush
	 */
	private com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair blendFactors;

	/**
	 * Gets table of alpha blending interpolation factors
	 * 
	 * @return Alpha blending factors 
	 */
	public com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair getBlendFactors()
	{
		// No table has been stored, for example after setColorBlend nulled it, so callers get null
		// rather than an empty pair.
		if (blendFactors == null)
		{
			return null;
		}
		// Returns a new pair with cloned arrays, so a caller editing the result cannot change the
		// brush's table; computeColorBlend relies on this because it edits the factors array in
		// place.
		com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair pair = new com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair();
		pair.forceSecondary((float[])blendFactors.getSecondary().clone());
		pair.forcePrimary((float[])blendFactors.getPrimary().clone());
		return pair;
	}

	/**
	 * Sets table of alpha blending interpolation factors
	 * 
	 * @param value Requested blend factors 
	 */
	public void setBlendFactors(com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair value)
	{
		if (value == null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException("Value of 'value' cannot be null");
		}
		// Positions and factors must pair one to one, index by index.
		if (value.getPrimary().length != value.getSecondary().length)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException("Requested diapason exceeds array size");
		}
		// With two or more entries, the first position must be 0 and the last 1, each within
		// 0.0000001 after rounding; a single-entry table skips this check.
		if (value.getPrimary().length > 1)
		{
			if (MathHelper.round((double) MathHelper.abs(value.getPrimary()[0] - 0), 7) > 0.0000001f || MathHelper.round((double) MathHelper.abs(value.getPrimary()[value.getPrimary().length - 1] - 1), 7) > 0.0000001f)
			{
				throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException("Parameter's value is invalid");
			}
		}
		// Stores clones, so later edits to the caller's arrays do not reach the brush.
		com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair pair = new com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair();
		pair.forceSecondary((float[])value.getSecondary().clone());
		pair.forcePrimary((float[])value.getPrimary().clone());
		blendFactors = pair;
		// Only tables with at least two entries are turned into a color blend; a single entry is
		// stored but leaves colorBlend and factorsApplied as they were.
		if (blendFactors.getPrimary().length > 1)
		{
			factorsApplied = true;
			// Calls setColorBlendChecked rather than setColorBlend, because the public setter
			// nulls blendFactors afterwards and would discard the table just stored.
			setColorBlendChecked(computeColorBlend());
		}
	}

	/**
	 * Turns the factor table into explicit color stops between the start and end colors. The whole
	 * part of a factor counts full passes from one color to the other, and the fraction picks an
	 * interpolated color. Each segment gets a start stop, a coincident pair at each integer
	 * crossing for a hard color jump, and an end stop. Example: positions {0,1} and factors
	 * {0,0.5} give stops at 0 (start color) and 1 (halfway color).
	 */
	private com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer computeColorBlend()
	{
		// getBlendFactors hands back copies, so the in-place nudge below does not alter the stored
		// table.
		com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair blend = getBlendFactors();
		com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color0 = getColors()[0];
		com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color1 = getColors()[1];
		float[] positions = blend.getPrimary();
		float[] factors = blend.getSecondary();
		com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer result = new com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer();
		com.belvovio.parser.internal.drawing5.Collections.Generic.List<com.belvovio.parser.internal.c.a.s.internal.drawing.Color2> colors = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<com.belvovio.parser.internal.c.a.s.internal.drawing.Color2>();
		com.belvovio.parser.internal.drawing5.Collections.Generic.List<Float> positionsList = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<Float>();
		// Per-channel differences, end minus start; the & 0xff masks read each channel as 0..255,
		// so a difference lies in -255..255.
		int DR1 = (color1.getR() & 0xff) - (color0.getR() & 0xff);
		int DG1 = (color1.getG() & 0xff) - (color0.getG() & 0xff);
		int DB1 = (color1.getB() & 0xff) - (color0.getB() & 0xff);
		int DA1 = (color1.getA() & 0xff) - (color0.getA() & 0xff);
		// An interior factor of exactly 1 is nudged just below 1. Otherwise a segment rising from
		// 0 to it would have a change of 1 and insert a coincident color1/color0 jump at that
		// position. The first and last factors are left unchanged.
		for (int i = 1; i < factors.length - 1; i++)
		{
			if (factors[i] == 1)
			{
				factors[i] -= 0.00001f;
			}
		}
		for (int i = 1; i < factors.length; i++)
		{
			float s = positions[i - 1];
			float e = positions[i];
			float s1 = factors[i - 1];
			float e1 = factors[i];
			// Negative factors are refused with an exception rather than rendered.
			if (s1 < 0 || e1 < 0)
			{
				throw new com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException("Support for factors < 0 is not implemented now");
			}
			// Truncation gives the fractional part, which matches floor because factors are
			// non-negative here.
			float difStart = s1 - (int)s1;
			float difEnd = e1 - (int)e1;
			// A fractional start factor gets an interpolated start color, for example 0.25 gives
			// start + 0.25 × difference on each channel, truncated to int.
			if (difStart > 0)
			{
				positionsList.add(s);
				colors.add(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromRgba((color0.getR() & 0xff) + (int)(DR1 * difStart), (color0.getG() & 0xff) + (int)(DG1 * difStart), (color0.getB() & 0xff) + (int)(DB1 * difStart), (color0.getA() & 0xff) + (int)(DA1 * difStart)));
			}
			else
			{
				positionsList.add(s);
				// A whole-number start factor uses the start color when the factor rises over the
				// segment and the end color when it falls or stays flat.
				colors.add(s1 < e1 ? color0 : color1);
			}
			float De = e1 - s1;
			float difS = e - s;
			float S = s;
			float v = 0;
			// The factor changes by one or more whole units, so there is a crossing for each unit.
			// sx is the position distance per unit of factor, and a pair is emitted at each step.
			if (MathHelper.abs(De) >= 1)
			{
				float sx = difS / Math.abs(De);
				// Moves S back so crossings land where the factor reaches an integer. Example:
				// s=0, e=1, factors 0.5 to 2.5 give sx=0.5 and S=-0.25, so the crossings fall at
				// 0.25 and 0.75.
				if (difStart > 0)
				{
					if (De > 0)
					{
						S -= sx * difStart;
					}
					else
					{
						S -= sx * (1 - difStart);
					}
				}
				// At each crossing, two stops share one position: the color just reached, then the
				// color the next pass starts from. The order flips when the factor falls.
				for (int k = 0; k < (int)Math.abs(De); k++)
				{
					S += sx;
					positionsList.add(S);
					colors.add(De > 0 ? color1 : color0);
					positionsList.add(S);
					colors.add(De > 0 ? color0 : color1);
				}
			}
			else if (s1 != 0 && s1 != 1 && (int)s1 != (int)e1)
			{
				float sx = difS / Math.abs(De);
				if (difStart > 0)
				{
					if (De > 0)
					{
						S -= sx * difStart;
					}
					else
					{
						S -= sx * (1 - difStart);
					}
				}
				S += sx;
				positionsList.add(S);
				colors.add(De > 0 ? color1 : color0);
				positionsList.add(S);
				colors.add(De > 0 ? color0 : color1);
			}
			// The end stop mirrors the start stop: a fractional end factor gets an interpolated
			// color, and a whole one gets the color the segment moves toward.
			if (difEnd > 0)
			{
				positionsList.add(e);
				colors.add(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromRgba((color0.getR() & 0xff) + (int)(DR1 * difEnd), (color0.getG() & 0xff) + (int)(DG1 * difEnd), (color0.getB() & 0xff) + (int)(DB1 * difEnd), (color0.getA() & 0xff) + (int)(DA1 * difEnd)));
			}
			else
			{
				positionsList.add(e);
				colors.add(s1 < e1 ? color1 : color0);
			}
		}
		// Positions can repeat, because end and start stops share a position and crossings come in
		// pairs, so the list is non-decreasing rather than strictly increasing.
		float[] points = new float[positionsList.size()];
		for (int i = 0; i < positionsList.size(); i++)
		{
			points[i] = positionsList.get_Item(i);
		}
		result.setValues(points);
		result.setItems(colors.toArray(new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[0]));
		return result;
	}

	/**
	 * Gets gamma correction flag
	 * 
	 * @return the gammaCorrection
	 */
	public boolean getGammaCorrection()
	{
		return gammaCorrection;
	}

	/**
	 * Sets gamma correction flag
	 * 
	 * @param value Requested gamma correction flag
	 */
	public void setGammaCorrection(boolean value)
	{
		gammaCorrection = value;
	}

	/**
	 * Gets ColorBlend object, that defines array of colors and array of
	 * corresponding positions
	 * 
	 * @return the colorBlend
	 */
	public com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer getColorBlend()
	{
		// Throws until a blend has been installed through setColorBlend or setBlendFactors;
		// setFocusScales clears the flag when a blend existed.
		if (!interpolationSet)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException("Property must be set to a valid ColorBlend object to use interpolation colors. ColorBlend objects must be constructed with the same number of positions and color values. Positions must be between 0.0 and 1.0, 1.0 indicating the last element in the array.");
		}
		return colorBlend;
	}

	/**
	 * Sets ColorBlend object, that defines array of colors and array of
	 * corresponding points
	 * 
	 * @param value Requested ColorBlend object
	 */
	public void setColorBlend(com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer value)
	{
		// A directly supplied blend replaces any factor table, so getBlendFactors returns null
		// afterwards.
		setColorBlendChecked(value);
		blendFactors = null;
	}

	/**
	 * Requires at least two colors, matching array lengths, a first position of 0 and a last of 1,
	 * each within 0.0000001 after rounding. It then stores a normalized copy and marks
	 * interpolation as set.
	 */
	private void setColorBlendChecked(com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer value)
	{
		if (value == null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException("ColorBlend value can not be null");
		}
		if (value.getItems().length < 2)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException("ColorBlend's colors array length can not be less than 2");
		}
		if (value.getItems().length != value.getValues().length)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException("ColorBlend's positions and colors arrays must have the same length");
		}
		if (MathHelper.round((double) MathHelper.abs(value.getValues()[0] - 0), 7) > 0.0000001f)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException("The ColorBlend's first position value must be equal to 0.0 (but have " + value.getValues()[0] + ")");
		}
		if (MathHelper.round((double) MathHelper.abs(value.getValues()[value.getValues().length - 1] - 1), 7) > 0.0000001f)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException("The ColorBlend's last position value must be equal to 1.0");
		}
		this.colorBlend = normalizeColorBlend(value);
		interpolationSet = true;
	}

	/**
	 * Normalizes color blend, when values can be out of range of 0.0 - 1.0 or
	 * inverted
	 * 
	 * @param value Requested ColorBlend object
	 * @return Normalized ColorBlend object
	 */
	private com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer normalizeColorBlend(com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer value)
	{
		// Normalizes the stops in two passes. The first pass keeps the first stop, stops after the
		// first position above 1 (which it keeps), and drops a stop below the running maximum when
		// the next stop is also below it. The second pass replaces each backward stop with one at
		// its predecessor's position. Example: {0,0.6,0.4,1} with colors A,B,C,D gives
		// {0,0.6,0.6,1}, and the third color is C plus one third of the way to D.
		com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] colors = value.getItems();
		float[] points = value.getValues();
		com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] tempColors = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[colors.length];
		float[] tempPoints = new float[points.length];
		tempColors[0] = colors[0];
		tempPoints[0] = points[0];
		int tempRealSize = 1;
		// Highest position seen so far; a dip below it counts as backward.
		float lastExtremum = points[0];
		for (int i = 1; i < colors.length; i++)
		{
			// The first position past 1 is kept for the clamp in the second pass, and every later
			// stop is discarded.
			if (points[i] > 1)
			{
				tempColors[tempRealSize] = colors[i];
				tempPoints[tempRealSize] = points[i];
				tempRealSize++;
				break;
			}
			if (points[i] > lastExtremum)
			{
				lastExtremum = points[i];
			}
			else
			{
				// Inside a run of stops below the maximum, only the last one survives, because it
				// leads back up.
				if (points[i] < lastExtremum && i + 1 < colors.length && points[i + 1] < lastExtremum)
				{
					continue;
				}
			}
			tempColors[tempRealSize] = colors[i];
			tempPoints[tempRealSize] = points[i];
			tempRealSize++;
		}
		colors = tempColors;
		points = tempPoints;
		// Sized to the stops kept by the first pass; the second pass can only keep as many or
		// fewer.
		com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] resultColors = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[tempRealSize];
		float[] resultPoints = new float[tempRealSize];
		int realSize = 0;
		for (int i = 0; i < tempRealSize; i++)
		{
			if (i == 0)
			{
				resultPoints[realSize] = points[i];
				resultColors[realSize++] = colors[i];
				continue;
			}
			if (points[i] < points[i - 1])
			{
				// Searches forward for the first stop above the predecessor. If none exists, the
				// last stop and position 1 are used as the target.
				float nextPositiveExtremum = 1;
				int k = tempRealSize - 1;
				for (int j = i; j < tempRealSize; j++)
				{
					if (points[j] > points[i - 1])
					{
						nextPositiveExtremum = points[j];
						k = j;
						break;
					}
				}
				// Fraction of the way from the backward stop toward the target that the
				// predecessor's position lies; in the example above, (0.6-0.4)/(1-0.4) = 1/3.
				float scale = (float)((points[i - 1] - points[i]) / (nextPositiveExtremum - points[i]));
				int DR = (colors[k].getR() & 0xff) - (colors[i].getR() & 0xff);
				int DG = (colors[k].getG() & 0xff) - (colors[i].getG() & 0xff);
				int DB = (colors[k].getB() & 0xff) - (colors[i].getB() & 0xff);
				int DA = (colors[k].getA() & 0xff) - (colors[i].getA() & 0xff);
				// The replacement stop sits at the predecessor's position, so positions never
				// decrease.
				resultPoints[realSize] = points[i - 1];
				resultColors[realSize++] = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromRgba((colors[i].getR() & 0xff) + (int)(DR * scale), (colors[i].getG() & 0xff) + (int)(DG * scale), (colors[i].getB() & 0xff) + (int)(DB * scale), (colors[i].getA() & 0xff) + (int)(DA * scale));
				continue;
			}
				// A stop past 1 becomes a stop at exactly 1, with its color interpolated from the
				// previous stop, and the pass ends. Example: 0.8 to 1.2 gives scale 0.5, the
				// midpoint color.
				if (points[i] > 1)
				{
					resultPoints[realSize] = 1;
					com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 c1 = colors[i - 1].copy();
					com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 c2 = colors[i].copy();
					float pc1x = points[i - 1];
					float pc2x = points[i];
					int DR = (c2.getR() & 0xff) - (c1.getR() & 0xff);
					int DG = (c2.getG() & 0xff) - (c1.getG() & 0xff);
					int DB = (c2.getB() & 0xff) - (c1.getB() & 0xff);
					int DA = (c2.getA() & 0xff) - (c1.getA() & 0xff);
					resultPoints[realSize] = 1;
					float scale = ((1 - pc1x) / (pc2x - pc1x));
					resultColors[realSize++] = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromRgba((c1.getR() & 0xff) + (int)(DR * scale), (c1.getG() & 0xff) + (int)(DG * scale), (c1.getB() & 0xff) + (int)(DB * scale), (c1.getA() & 0xff) + (int)(DA * scale));
					break;
				}
				else
				{
					resultPoints[realSize] = points[i];
					resultColors[realSize++] = colors[i];
				}
				
		}
		// Trims the arrays to the number of stops actually produced.
		com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer result = new com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer(realSize);
		com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] endColors = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[realSize];
		float[] endPoints = new float[realSize];
		ArrayHelper2.copy(resultColors, endColors, realSize);
		ArrayHelper2.copy(resultPoints, endPoints, realSize);
		result.setItems(endColors);
		result.setValues(endPoints);
		return result;
	}

	/**
	 * Gets the colors of this object
	 * 
	 * @return Array of colours
	 */
	public com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] getColors()
	{
		// Returns new Color2 objects filled from the start and end colors, so a caller cannot
		// alter the brush's colors through them.
		com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] result = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] { new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2(), new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2() };
		startColor.copyTo(result[0]);
		endColor.copyTo(result[1]);
		return result;
	}

	/**
	 * Sets two colours of this object
	 * 
	 * @param value Array of colours
	 */
	public void setLinearColors(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] value)
	{
		// Only the first two elements are read. They are rebuilt from ARGB values so the brush
		// does not share the caller's objects, and an existing color blend is not recomputed.
		if (value == null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException("colors");
		}

		startColor = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(value[0].toArgb());
		endColor = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(value[1].toArgb());
	}

	/**
	 * Gets bounding rectangle of gradient
	 * 
	 * @return the rectangle
	 */
	public com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 getRectangle()
	{
		// Returns the brush's own rectangle object rather than a copy, unlike getStartPoint and
		// getEndPoint.
		return rectangle;
	}

	/**
	 * Gets affine transformation matrix of this instance
	 * 
	 * @return Transform object
	 */
	public com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 getTransform()
	{
		// After construction this already includes the rotation and scale added by
		// updateTransform.
		return getBaseTransform();
	}

	/**
	 * Sets affine transformation matrix of this instance
	 * 
	 * @param value Requested Transform object
	 */
	public void setTransform(com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 value)
	{
		setBaseTransform(value);
	}

	/**
	 * Gets current wrap mode
	 * 
	 * @return Wrap mode
	 */
	public int getWrapMode()
	{
		return wrapMode;
	}

	private int wrapMode;

	/**
	 * Sets current wrap mode of gradient
	 * 
	 * @param value Requested wrap mode
	 */
	public void setWrapMode(int value)
	{
		// The value 4 is rejected with ArgumentException before the range test, so only 0 to 3 are
		// accepted; anything else raises InvalidEnumArgumentException.
		if (value == 4)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException("Argument 'value' is invalid");
		}
		if (value < 0 || value > 4)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.InvalidEnumArgumentException("value");
		}
		wrapMode = value;
	}

	public void prependTransform(com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 matrix)
	{
		// The same as applyTransform with order 1.
		multiplyBaseTransform(matrix, 1);
	}

	public void applyTransform(com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 matrix, int order)
	{
		multiplyBaseTransform(matrix, order);
	}
	/**
	 * Sets a bell-shaped blend falloff around the given focus

	 * @param xScale Focus position, from 0 to 1
	 * @param yScale Peak blend scale, from 0 to 1
	 */
	public void setFocusScales(float xScale, float yScale)
	{
		// Both arguments must lie in 0..1. The table is filled directly as factors and is not
		// converted to a color blend, yet factorsApplied is set.
		if (xScale < 0.0f || xScale > 1.0f || yScale < 0.0f || yScale > 1.0f)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException("Parameter is invalid");
		}
		fillBlendTable(xScale, yScale);
		factorsApplied = true;
	}

	public void scaleTransform(float sx, float sy)
	{
		// Delegates to the base transform scaling, with no recomputation of the rectangle or
		// angle.
		scaleBaseTransform(sx, sy);
	}

	/**
	 * Creates linear brush with rectangle and corner colors
	 *
	 * @param rectangle Bounding rectangle
	 * @param topLeft Color from left top corner corner
	 * @param bottomRight Color from right bottom corner
	 * @param linearGradientMode Type of gradient
	 */
	public static LinearGradientBrush createFromRectangle(com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 rectangle, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 topLeft, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 bottomRight, int linearGradientMode)
	{
		// Public entry for the private mode-based constructor; the mode must be 0 to 3.
		return new LinearGradientBrush(rectangle, topLeft, bottomRight, linearGradientMode);
	}

	/**
	 * Creates linear brush with integer rectangle and corner colors
	 *
	 * @param rectangle Bounding rectangle
	 * @param topLeft Color from left top corner corner
	 * @param bottomRight Color from right bottom corner
	 * @param linearGradientMode Type of gradient
	 */
	public static LinearGradientBrush createFromImage(com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 rectangle, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 topLeft, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 bottomRight, int linearGradientMode)
	{
		// Same as createFromRectangle but takes an integer rectangle, which the constructor
		// converts to float.
		return new LinearGradientBrush(rectangle, topLeft, bottomRight, linearGradientMode);
	}

	/**
	 * Creates linear brush between two points
	 *
	 * @param p1 Start point
	 * @param p2 End point
	 * @param color1 Start gradient color
	 * @param color2 End gradient color
	 */
	public LinearGradientBrush(PointF2 p1, PointF2 p2, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color1, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color2)
	{
		// Copies both colors and wraps the points so the private point constructor can compare
		// them in several numeric forms.
		this(PointVariant.ofPointF(p1),
			PointVariant.ofPointF(p2), color1.copy(), color2.copy());
	}
	
	
	/**
	 * Creates linear brush with rectangle and corner colors
	 *
	 * @param rectangle Bounding rectangle
	 * @param topLeft Color from left top corner corner
	 * @param bottomRight Color from right bottom corner
	 */
	public LinearGradientBrush(RectangleF2 rectangle, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 topLeft, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 bottomRight, float angle)
	{
		// Rotation is not scaled with the transform unless the five-argument constructor is used.
		this(rectangle, topLeft.copy(), bottomRight.copy(), angle, false);
	}

	/**
	 * Creates linear brush with rectangle and corner colors
	 *
	 * @param rectangle Bounding rectangle
	 * @param topLeft Color from left top corner corner
	 * @param bottomRight Color from right bottom corner
	 * @param angleScaling Scale gradient together with transform
	 */
	public LinearGradientBrush(RectangleF2 rectangle, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 topLeft, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 bottomRight, float angle, boolean angleScaling)
	{
		// Rejects zero width or height. The rectangle is not copied here, because
		// initializeFromRectangle stores its own copy.
		validateRectangle(rectangle);
		initializeFromRectangle(rectangle, topLeft, bottomRight, angle, angleScaling, 0);
	}

	/**
	 * Creates linear brush with rectangle and corner colors
	 *
	 * @param rectangle Bounding rectangle
	 * @param topLeft Color from left top corner corner
	 * @param bottomRight Color from right bottom corner
	 * @param linearGradientMode Type of gradient
	 */
	private LinearGradientBrush(com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 rectangle, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 topLeft, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 bottomRight, int linearGradientMode)
	{
		// Modes 0 to 3 map to fixed angles in modeToAngle; the rectangle and colors are copied
		// before use.
		if (linearGradientMode < 0 || linearGradientMode > 3)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.InvalidEnumArgumentException("linearGradientMode");
		}
		validateRectangle(rectangle);
		initializeFromRectangle(rectangle.copy(), topLeft.copy(), bottomRight.copy(), modeToAngle(linearGradientMode), false, 0);
	}

	/**
	 * Creates linear brush with integer rectangle and corner colors
	 *
	 * @param rectangle Bounding rectangle
	 * @param topLeft Color from left top corner corner
	 * @param bottomRight Color from right bottom corner
	 * @param linearGradientMode Gradient mode
	 */
	private LinearGradientBrush(com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 rectangle, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 topLeft, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 bottomRight, int linearGradientMode)
	{
		if (linearGradientMode < 0 || linearGradientMode > 3)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.InvalidEnumArgumentException("linearGradientMode");
		}
		// The zero-size check runs on a float copy; the rectangle assigned next is replaced again
		// by a copy inside initializeFromRectangle after reset.
		validateRectangle(RectangleF2.fromRectangle2(rectangle));
		this.rectangle = RectangleF2.fromRectangle2(rectangle);
		initializeFromRectangle(this.rectangle, topLeft.copy(), bottomRight.copy(), modeToAngle(linearGradientMode), false, 0);
	}

	/**
	 * Every branch passes the float forms of the two points, so the raw and double comparisons
	 * only decide which branch runs.
	 */
	private LinearGradientBrush(com.belvovio.parser.internal.c.a.s.internal.points.PointVariant p1, com.belvovio.parser.internal.c.a.s.internal.points.PointVariant p2, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color1, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color2)
	{
		// Setup gradient corners
		com.belvovio.parser.internal.c.a.s.internal.drawing.Point2 rawInput1 = PointVariant.toPointDRaw(p1);
		com.belvovio.parser.internal.c.a.s.internal.drawing.Point2 rawInput2 = PointVariant.toPointDRaw(p2);
		com.belvovio.parser.internal.c.a.s.internal.drawing.Point2 dInput1 = PointVariant.toPointD(p1);
		com.belvovio.parser.internal.c.a.s.internal.drawing.Point2 dInput2 = PointVariant.toPointD(p2);
		PointF2 fInput1 = PointVariant.toPointF(p1);
		PointF2 fInput2 = PointVariant.toPointF(p2);
		if (!rawInput1.equals(rawInput2))
		{
			initializeFromPoints(fInput1, fInput2, color1.copy(), color2.copy(), 0);
		}
		else if (!dInput1.equals(dInput2))
		{
			initializeFromPoints(fInput1, fInput2, color1.copy(), color2.copy(), 0);
		}
		else
		{
			initializeFromPoints(PointVariant.toPointF(p1), PointVariant.toPointF(p2), color1.copy(), color2.copy(), 0);
		}
	}

	/**
	 * Default table of one entry at position 1 with factor 1. A single entry is never turned into
	 * a color blend, and fillBlendTable replaces it with a full-size table.
	 */
	private void initBlendFactors()
	{
		blendFactors = new com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair(1);
		blendFactors.forceSecondary(new float[] { 1 });
		blendFactors.forcePrimary(new float[] { 1 });
	}


	/**
	 * Mode 0 gives 0 degrees, 1 gives 90, 2 gives 45 and 3 gives 135; the constructors reject any
	 * other mode first.
	 */
	private double modeToAngle(int linearGradientMode)
	{
		double angle = 0;
		switch (linearGradientMode)
		{
			case 1: 
			{
				angle = 90.0f;
				break;
			}
			case 2: 
			{
				angle = 45.0f;
				break;
			}
			case 3: 
			{
				angle = 135.0f;
				break;
			}
		}
		return angle;
	}


	/**
	 * Restores defaults before each initialization. interpolationSet and factorsApplied are not
	 * touched here.
	 */
	private void reset()
	{
		wrapMode = 0;
		this.setTransform(new Matrix2());
		rectangle = new RectangleF2();
		gammaCorrection = false;
		angle = 45.0f;
		angleScaling = false;
		// An empty, non-null buffer, because fillBlendTable reads colorBlend's items without a
		// null check on colorBlend itself.
		colorBlend = new com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer(0);
		initBlendFactors();
	}


	/**
	 * Adds to the current base transform: it moves the rectangle center to the origin, scales,
	 * rotates, and moves back. The scale makes the rotated gradient span the rectangle's
	 * projection onto the gradient direction. With angle scaling on and an angle off the axes, it
	 * then replaces that transform with one that maps the rectangle onto a parallelogram projected
	 * back onto the rectangle's edges.
	 */
	private void updateTransform()
	{
		Point2D[] parallelogram = new Point2D[] { new Point2D.Double(0, 0), new Point2D.Double(0, 0), new Point2D.Double(0, 0) };
		Rectangle2D r = new Rectangle2D.Double(this.getRectangle().getX(), this.getRectangle().getY(), this.getRectangle().getWidth(), this.getRectangle().getHeight());
		// Angles are stored in degrees; Math trigonometry needs radians.
		double angle = Math.toRadians(this.angle);
		double cosAngle = Math.cos(angle);
		double sinAngle = Math.sin(angle);
		double abscos = Math.abs(cosAngle);
		double abssin = Math.abs(sinAngle);
		// Center of the rectangle; it is the fixed point of the rotation and scale.
		double deltaX = (r.getX() + (r.getWidth() / 2));
		double deltaY = r.getY() + (r.getHeight() / 2);

		// Get transform matrix
		double sx = (abscos * r.getWidth() + abssin * r.getHeight()) / r.getWidth();
		// Example: a 100 by 50 rectangle at 45 degrees gives sx = (70.7+35.4)/100 ≈ 1.06 and sy =
		// (70.7+35.4)/50 ≈ 2.12.
		double sy = (abssin * r.getWidth() + abscos * r.getHeight()) / r.getHeight();

		// AffineTransform calls concatenate, so points are moved first by the last call (translate
		// by minus the center), then scaled, rotated and moved back.
		AffineTransform transformMatrix = this.getTransform().getTransform();
		transformMatrix.translate(deltaX, deltaY);
		transformMatrix.rotate(angle);
		transformMatrix.scale(sx, sy);
		transformMatrix.translate(-deltaX, -deltaY);
		this.setTransform(new Matrix2(transformMatrix));

		// Without angle scaling, or when the angle lies on an axis (cosine or sine zero, where the
		// slope below cannot be formed), the rotated transform is final.
		if (!angleScaling || (GeometryUtils.isZero(cosAngle) || GeometryUtils.isZero(sinAngle)))
		{
			return;
		}

		// Variables
		AffineTransform matrix = transformMatrix;

		// Right and bottom edges of the rectangle, used as anchors for the projections.
		double rMaxX = r.getX() + r.getWidth();
		double rMaxY = r.getY() + r.getHeight();

		// Setup corners
		parallelogram[0].setLocation(r.getX(), r.getY());    // LT
		// Three corners, LT, RT and LB in that order, are enough to define the parallelogram
		// mapping built below.
		parallelogram[1].setLocation(rMaxX, r.getY());     // RT
		parallelogram[2].setLocation(r.getX(), rMaxY);    // LB

		// Map corners 
		GeometryUtils.transformPoints(matrix, parallelogram);

		/*
		 * Depend on quadrant map corners and calculate their offsets on Y to
		 * rectangle bounds
		 */
		if (sinAngle > 0 && cosAngle > 0)
		{
			// 1st quadrant
			// Get slope
			double k = -1.0 / ((r.getWidth() / r.getHeight()) * Math.tan(angle));

			// Project corners onto rectangle bounds
			parallelogram[0].setLocation(parallelogram[0].getX(), k * (parallelogram[0].getX() - r.getX()) + r.getY());
			// In each quadrant branch, one mapped corner keeps its X and takes Y from a line of
			// slope k through a rectangle corner, and the other two keep Y and take X from such
			// lines. k uses the width-to-height ratio, so the gradient's stripes follow the
			// rectangle's aspect.
			parallelogram[1].setLocation(((parallelogram[1].getY() - rMaxY) / k) + rMaxX, parallelogram[1].getY());
			parallelogram[2].setLocation(((parallelogram[2].getY() - r.getY()) / k) + r.getX(), parallelogram[2].getY());
		}
		else if (sinAngle > 0 && cosAngle < 0)
		{
			// 2nd quadrant
			// Get slope
			double k = -1.0 / ((r.getWidth() / r.getHeight()) * Math.tan(angle - 1.5707963267948965579989817342720925807952880859375));

			// Project corners onto rectangle bounds
			parallelogram[0].setLocation(((parallelogram[0].getY() - rMaxY) / k) + rMaxX, (parallelogram[0].getY()));
			// Same projection as the first quadrant, with a shifted angle in the slope and the
			// corners anchored to other rectangle edges.
			parallelogram[1].setLocation(parallelogram[1].getX(), k * (parallelogram[1].getX() - rMaxX) + rMaxY);
			parallelogram[2].setLocation(parallelogram[2].getX(), k * (parallelogram[2].getX() - r.getX()) + r.getY());
		}
		else if (sinAngle < 0 && cosAngle < 0)
		{
			// 3rd quadrant
			// Get slope
			double k = -1.0 / ((r.getWidth() / r.getHeight()) * Math.tan(angle));

			// Project corners onto rectangle bounds
			parallelogram[0].setLocation(parallelogram[0].getX(), k * (parallelogram[0].getX() - rMaxX) + rMaxY);
			// Third quadrant anchors mirror the first: the first corner keeps its X against the
			// bottom-right corner.
			parallelogram[1].setLocation(((parallelogram[1].getY() - r.getY()) / k) + r.getX(), parallelogram[1].getY());
			parallelogram[2].setLocation(((parallelogram[2].getY() - rMaxY) / k) + rMaxX, parallelogram[2].getY());
		}
		else
		{
			// 4th quadrant
			// Get slope
			double k = -1.0 / ((r.getWidth() / r.getHeight()) * Math.tan(angle - 4.71238898038469));

			// Project corners onto rectangle bounds
			parallelogram[0].setLocation(((parallelogram[0].getY() - r.getY()) / k) + r.getX(), parallelogram[0].getY());
			// Fourth quadrant anchors mirror the second, with a shifted angle in the slope.
			parallelogram[1].setLocation(parallelogram[1].getX(), k * (parallelogram[1].getX() - r.getX()) + r.getY());
			parallelogram[2].setLocation(parallelogram[2].getX(), k * (parallelogram[2].getX() - rMaxX) + rMaxY);
		}

		// Built from the rectangle and the three projected corners in LT, RT, LB order. It is set
		// in place of the transform computed above, not combined with it.
		Matrix2 newMatrix = new Matrix2(
			new RectangleF2((float)r.getX(), (float)r.getY(), (float)r.getWidth(), (float)r.getHeight()),
			new PointF2[] { new PointF2((float)parallelogram[0].getX(), (float)parallelogram[0].getY()),
								   new PointF2((float)parallelogram[1].getX(), (float)parallelogram[1].getY()),
								   new PointF2((float)parallelogram[2].getX(), (float)parallelogram[2].getY())
			}
		);

		this.setTransform(newMatrix);
	}

	/**
	 * Reduces two points to a rectangle and an angle. Example: (10,20) to (0,30) gives width -10
	 * and height 10, so the rectangle is at (0,20), 10 by 10, with swapX set; atan(1) gives 45,
	 * and swapX turns it into 135.
	 */
	private void initializeFromPoints(PointF2 point1, PointF2 point2, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 topLeft, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 bottomRight, int wrapMode)
	{
		boolean swapX = false;
		boolean swapY = false;

		// A null point is rejected with ArgumentException, before reset touches any state.
		if (point1 == null || point2 == null)
		{

			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException("Argument of 'point1' or 'point2' is invalid");
		}

		// Reset brush
		reset();

		// Define epsilon
		double eps = 0.00001f;

		// Save WrapMode
		this.wrapMode = wrapMode;

		// Set colors
		startColor = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(topLeft.toArgb());
		// Colors are rebuilt from ARGB, so the stored colors do not share the arguments' objects.
		endColor = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(bottomRight.toArgb());

		// Do not change angle
		angleScaling = false;

		// Discard contra-direction points
		rectangle.setWidth(point2.getX() - point1.getX());
		// The signed deltas come first; the origin then takes the smaller coordinate on each axis.
		rectangle.setHeight(point2.getY() - point1.getY());
		rectangle.setX(rectangle.getWidth() < 0 ? point2.getX() : point1.getX());
		rectangle.setY(rectangle.getHeight() < 0 ? point2.getY() : point1.getY());

		// Get signs. True if delta is negative
		if (rectangle.getWidth() < 0)
		{
			// A negative delta is made positive, and its sign is kept in swapX or swapY for
			// choosing the angle.
			rectangle.setWidth(-rectangle.getWidth());
			swapX = true;
		}
		if (rectangle.getHeight() < 0)
		{
			rectangle.setHeight(-rectangle.getHeight());
			swapY = true;
		}

		// Acquire custom angle
		if ((rectangle.getHeight() >= -eps) && (rectangle.getHeight() <= eps))
		{
			// Points are horizontaly located
			rectangle.setHeight(rectangle.getWidth());
			// Points on one horizontal line: the height becomes the width and the band is centered
			// on the line. Example: (0,5) to (10,5) gives a 10 by 10 rectangle at (0,0) and angle
			// 0, or 180 when reversed.
			rectangle.setY(rectangle.getY() - rectangle.getHeight() / 2);

			// Select angle
			angle = swapX ? 180 : 0;
		}
		else if ((rectangle.getWidth() >= -eps) && (rectangle.getWidth() <= eps))
		{
			// Points are vertically located
			rectangle.setWidth(rectangle.getHeight());
			// Points on one vertical line: the width becomes the height and the band is centered
			// on the line, giving angle 90, or 270 when reversed.
			rectangle.setX(rectangle.getX() - rectangle.getWidth() / 2);

			// Select angle
			angle = swapY ? 270 : 90;
		}
		else
		{
			// Points in any quadrant of coordinate system
			double b = rectangle.getHeight() / rectangle.getWidth();

			// Select angle
			angle = Math.toDegrees(Math.atan(b));

			// Reversing X mirrors the angle to 180 minus it, and reversing Y then maps it to 360
			// minus it, so the angle lands in the quadrant from point1 to point2.
			angle = swapX ? 180 - angle : angle;
			angle = swapY ? 360 - angle : angle;
		}

		// Setup startPoint
		startPoint.setX(rectangle.getX());
		// Start and end points lie on the top edge of the rectangle, not at the input points; the
		// direction is carried by the angle through the transform.
		startPoint.setY(rectangle.getY());

		// Setup endPoint
		endPoint.setX(rectangle.getX() + rectangle.getWidth());
		endPoint.setY(rectangle.getY());

		// Calculate transforms
		updateTransform();
	}


	private void initializeFromRectangle(RectangleF2 rectangle, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 topLeft, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 bottomRight, double angle, boolean angleScaling, int wrapMode)
	{
		// Reset brush
		reset();

		// Save WrapMode
		this.wrapMode = wrapMode;

		// Set colors
		startColor = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(topLeft.toArgb());
		// Colors are rebuilt from ARGB values rather than kept as the caller's objects.
		endColor = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(bottomRight.toArgb());
		// NaN becomes 0. Java's remainder keeps the sign, so 450 becomes 90 but -90 stays -90.
		this.angle = Double.isNaN(angle) ? 0 : (angle % 360);
		// Allow angle scaling
		this.angleScaling = angleScaling;

		// Setup startPoint
		startPoint.setX(rectangle.getX());
		// The start point is the rectangle's top-left corner, and the end point is the top-right
		// corner.
		startPoint.setY(rectangle.getY());

		// Setup endPoint
		endPoint.setX(rectangle.getX() + rectangle.getWidth());
		endPoint.setY(rectangle.getY());

		// Setup rect
		this.rectangle = rectangle.copy();

		// Calculate transforms
		updateTransform();
	}


	private void validateRectangle(com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 rectangle)
	{
		// Only exact zeros are refused; negative sizes pass this check.
		if ((rectangle.getWidth() == 0) || (rectangle.getHeight() == 0))
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException("rectangle cannot have width or height equal to 0");
		}
	}

	/**
	 * Creates a paint context for this brush
	 *
	 * @return New PaintContext object 
	 */
	@Override 
    public PaintContext createContext(ColorModel cm,
    	java.awt.Rectangle deviceBounds,
    	java.awt.geom.Rectangle2D userBounds,
    	java.awt.geom.AffineTransform xform,
    	java.awt.RenderingHints hints)
    {
        // Only the device transform is used; the color model, bounds and hints are ignored, and a
        // new factory is created for each context.
        return new GradientPaintContextFactory(this).createContext(xform);
    }

    /** 
     * Reports the transparency mode of this paint.
     *
     * @return {@code OPAQUE} if the brush is opaque; {@code TRANSLUCENT} otherwise
     */
    @Override 
    public int getTransparency()
    {
        // OPAQUE or TRANSLUCENT follows the base class's isOpaque result.
        return isOpaque() ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }


    @Override 
    public Paint toPaint()
    {
        // The brush is already an AWT Paint, so no wrapper is needed.
        return this;
    }

	/**
	 * Computed gradient start point
	 */
	private com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 startPoint = new PointF2(0, 0);

	/**
	 * Computed gradient end point
	 */
	private com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 endPoint = new PointF2(0, 0);

	/**
	 * Computed gradient start color
	 */
	private com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 startColor = new Color2();

	/**
	 * Computed gradient end color
	 */
	private com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 endColor = new Color2();

	@Override
	public Object deepClone() {
		// Starts from a shallow member copy, then replaces the mutable members with copies. Cloned
		// arrays are new, but the Color2 elements in the cloned blend are the same objects.
		LinearGradientBrush result = (LinearGradientBrush) memberwiseClone();
		if (colorBlend != null) {
			result.colorBlend = new ArrayBuffer();
			if (colorBlend.getItems() != null) {
				result.colorBlend.setItems((Color2[]) colorBlend.getItems().clone());
			}
			if (colorBlend.getValues() != null) {
				result.colorBlend.setValues((float[]) colorBlend.getValues().clone());
			}
		}
		if (blendFactors != null) {
			result.blendFactors = new FloatArrayPair();
			if (blendFactors.getSecondary() != null) {
				result.blendFactors.forceSecondary((float[]) blendFactors.getSecondary().clone());
			}
			if (blendFactors.getPrimary() != null) {
				result.blendFactors.forcePrimary((float[]) blendFactors.getPrimary().clone());
			}
		}
		// setLinearColors rebuilds both colors from ARGB, so the clone's start and end colors are
		// new objects.
		result.setLinearColors((Color2[]) getColors().clone());
		result.angle = angle;
		result.angleScaling = angleScaling;
		result.rectangle = rectangle.copy();
		result.interpolationSet = interpolationSet;
		result.gammaCorrection = gammaCorrection;
		result.wrapMode = wrapMode;
		result.startPoint = startPoint.copy();
		result.endPoint = endPoint.copy();
		return result;
	}

	// Error function series of the normalized distance, used for the bell-shaped blend
	private float gaussian(float x, float deviation, float center) {
		// Z = (x - center) / (deviation × √2). The result is 2/√π times a six-term alternating
		// series in odd powers of Z. With the deviation of 0.5 used at focus 0 or 1, |Z| stays at
		// or below about 0.71.
		float scale = (float) (2 / Math.sqrt(Math.PI));
		float Z = (float) ((x - center) / deviation / Math.sqrt(2));
		
		float p1 = Z;
		double p2 = Math.pow(Z, 3) / 3;
        double p3 = Math.pow(Z, 5) / 10;
        double p4 = Math.pow(Z, 7) / 42;
        double p5 = Math.pow(Z, 9) / 216;
        double p6 = Math.pow(Z, 11) / 1420;
 
        return scale * (float) (p1 - p2 + p3 - p4 + p5 - p6);
	}

	
	/**
	 * Fills the factor table with a bell-shaped falloff. An interior focus uses 511 entries,
	 * rising from 0 at position 0 to the peak scale at the focus and falling to 0 at position 1. A
	 * focus of 0 or 1 uses 256 entries and a single falling or rising half. Each half is shifted
	 * and divided so it meets its end values exactly.
	 */
	private boolean fillBlendTable(float focus, float scale) {

		float[] factors = null;
		float[] blends = null;
		float shift = 0;
		int size = 511;
		float s = 2.0f;

		if (focus == 0 || focus == 1) {
			size = 256;
		}

		if (blendFactors == null) {
			initBlendFactors();
		}
		// Arrays are replaced only when the current table length differs; otherwise the existing
		// arrays are overwritten in place.
		if (getBlendFactors().getPrimary().length != size) {
			factors = new float[size];
			if (factors == null) {
				throw new com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException();
			}
			blends = new float[size];
			if (blends == null) {
				throw new com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException();
			}

			if (getBlendFactors().getPrimary().length != 0) {
				blendFactors.forceSecondary(null);
				blendFactors.forcePrimary(null);
			}
			blendFactors.forceSecondary(factors);
			blendFactors.forcePrimary(blends);
		}

		// Any existing color blend is emptied and interpolation is marked unset, so getColorBlend
		// throws afterwards.
		if (colorBlend.getItems() != null && colorBlend.getItems().length != 0) {
			colorBlend.setItems((Color2[]) null);
			colorBlend.setValues((float[]) null);
			interpolationSet = false;
		}

		if (focus == 0) {
			float deviation = 1 / s;
			float center = 0.5f;
			float inc = 0.003921569f;
			// Normalizing by min and r makes the curve equal scale at position 0 and exactly 0 at
			// position 1.
			float min = 0.5f * (1 - gaussian(1, deviation, center));
			float r = 0.5f * (1 - gaussian(focus, deviation, center)) - min;
			blendFactors.getPrimary()[0] = focus;
			blendFactors.getSecondary()[0] = scale;

			float x = inc;
			// Fills indices 1 to 254, and the last index, 255, is set to position 1 with factor 0,
			// so all 256 entries are written.
			for (int i = 1; i < 255; i++, x += inc) {
				blendFactors.getPrimary()[i] = x;
				blendFactors.getSecondary()[i] = scale / r * (0.5f * (1 - gaussian(x, deviation, center)) - min);
			}

			blendFactors.getPrimary()[size - 1] = 1;
			blendFactors.getSecondary()[size - 1] = 0;

		} else if (focus == 1) {
			float deviation = 1 / s;
			float center = 0.5f;
			float inc = 0.003921569f;
			// Mirror of focus 0: the curve rises from 0 at position 0 to scale at position 1.
			float min = 0.5f * (1 + gaussian(0, deviation, center));
			float r = 0.5f * (1 + gaussian(focus, deviation, center)) - min;

			blendFactors.getPrimary()[0] = 0;
			blendFactors.getSecondary()[0] = 0;

			float x = inc;
			for (int i = 1; i < 255; i++, x += inc) {
				blendFactors.getPrimary()[i] = x;
				blendFactors.getSecondary()[i] = scale / r * (0.5f * (1 + gaussian(x, deviation, center)) - min);
			}

			blendFactors.getPrimary()[size - 1] = focus;
			blendFactors.getSecondary()[size - 1] = scale;

		} else {
			// The first half covers 0..focus with a deviation of a quarter of that span, centered
			// on its midpoint, in steps of focus/255.
			float deviation = focus / (2 * s);
			float center = focus / 2;
			float lx = focus / 255;

			blendFactors.getPrimary()[0] = 0;
			blendFactors.getSecondary()[0] = 0;

			float min = 0.5f * (1 + gaussian(0, deviation, center));
			float r = 0.5f * (1 + gaussian(focus, deviation, center)) - min;

			int index = 1;
			float inc = lx;
			// Indices 1 to 254 hold the rising half; index 255 holds the peak at the focus.
			while (index < size / 2) {
				blendFactors.getPrimary()[index] = inc;
				blendFactors.getSecondary()[index] = scale / r * (0.5f * (1 + gaussian(inc, deviation, center)) - min);
				index++;
				inc += lx;
			}

			blendFactors.getPrimary()[index] = focus;
			blendFactors.getSecondary()[index] = scale;

			// The second half covers focus..1 with the same construction, mirrored so it falls
			// from scale to 0.
			deviation = (1 - focus) / (2 * s);
			center = (1 + focus) / 2;
			lx = (1 - focus) / 255;

			min = 0.5f * (1 - gaussian(1, deviation, center));
			r = 0.5f * (1 - gaussian(focus, deviation, center)) - min;
			index += 1;
			inc = focus + lx;

			// Indices 256 to 509 hold the falling half, and index 510 (size - 1) holds position 1
			// with factor 0.
			while (index < size - 1) {
				blendFactors.getPrimary()[index] = inc;
				blendFactors.getSecondary()[index] = scale / r * (0.5f * (1 - gaussian(inc, deviation, center)) - min);
				index += 1;
				inc += lx;
			}

			blendFactors.getPrimary()[size - 1] = 1;
			blendFactors.getSecondary()[size - 1] = 0;
		}
		return true;
	}

	/**
	 * States if ColorBlend is set
	 *
	 * @return True if ColorBlend is set
	 */

	public boolean getInterpolationColorsSet()

	{

		// True after a blend is installed, and false again once setFocusScales clears a non-empty
		// blend.
		return interpolationSet;

	}

	/**
	 * States if factors are applied
	 *
	 * @return True if factors are set
	 */

	public boolean getFactorsApplied()

	{

		// Set by setBlendFactors with two or more entries and by setFocusScales; nothing here
		// clears it.
		return factorsApplied;

	}

	/**
	 * Gets computed gradient start point

	 */

	public com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 getStartPoint()

	{

		// Returns a copy, so callers cannot move the stored start point.
		return startPoint.copy();

	}

	public com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 getEndPoint()

	{

		// Returns a copy of the end point, the top-right corner of the rectangle at
		// initialization.
		return endPoint.copy();

	}
}
