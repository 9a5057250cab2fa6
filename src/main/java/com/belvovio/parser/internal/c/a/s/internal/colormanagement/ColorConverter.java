/*
 * Converts three-component pixels in place between XYZ and Lab, handles the 65280-based 16-bit
 * rescaling, and also offers LCh conversions. An instance tracks which space the pixel stream is
 * in. setCurrentSpace seeds that space, and each convertColor call converts from it into a
 * MapFilter's input space and then adopts the filter's output space. convertColorTo does a last
 * conversion to a requested space. The static helpers chain denormalize, white-point transform,
 * fixed-point rescale and clamp steps, in orders that invert one another.
 */
package com.belvovio.parser.internal.c.a.s.internal.colormanagement;

import com.belvovio.parser.internal.core.imaging.svg.internal.filters.MapFilter;
import com.belvovio.parser.internal.core.imaging.svg.ms.System.MathExtensions;

/**
 Converts color between Color Spaces

*/
// Color space signatures used below: 1482250784 is XYZ, 1281450528 is Lab.
public class ColorConverter
{
	/**
	 * D50 reference white, shared by every instance. The D50 methods use it, and the white-point
	 * methods fall back to it when given null.
	 */
	private static float[] whitePointD50 = new float[] { 0.9642f, 1.0f, 0.8249f };
	/**
	 * True while pixels are held in the scaled Lab encoding; convertColor and convertColorTo then
	 * run scaleUp16 before any other step.
	 */
	private boolean isLabSpace = false;
	private long currentSpace = 1061109567L;


	/**
	 Initializes a new instance of the ColorConverter class.

	*/
	public ColorConverter()
	{
	this.isLabSpace = false;
	this.currentSpace = 1061109567L;
	}

	public final void setCurrentSpace(long currentSpace, boolean isInitialLookupProfile)
	{
		// The flag is set only for an XYZ or Lab space of the initial lookup profile; any other
		// space clears it.
		this.isLabSpace = IccSignatures.isPcsSpace(currentSpace) && isInitialLookupProfile;
		this.currentSpace = currentSpace;
	}

	public final void convertColor(float[] pixel, MapFilter mapFilter)
	{
		long inputSpace = mapFilter.getInputColorSpace();
		boolean isLinear = mapFilter.isLinear();
		boolean isInputSpaceLab = isLinear && inputSpace == 1281450528L;
		final boolean isColorClamp = true;

		// Three cases: leaving the scaled encoding, entering it when the filter takes linear Lab,
		// or a plain switch between XYZ and Lab. In the last case, pairs other than XYZ and Lab
		// leave the pixel untouched.
		if (isLabSpace && !isInputSpaceLab)
		{
			// Example: 0.5 becomes 0.5 × 65535 / 65280 ≈ 0.50195 before clamping.
			scaleUp16(pixel, isColorClamp);
			if (inputSpace == 1482250784L)
			{
			labToXyz(pixel, isColorClamp);
			}
		}
		else
		{
			if (!isLabSpace && isInputSpaceLab)
			{
				if (currentSpace == 1482250784L)
				{
				xyzToLab(pixel, isColorClamp);
				}

				// Scaling down comes after the XYZ to Lab step, the reverse of the order used when
				// leaving the scaled state.
				scaleDown16(pixel, isColorClamp);
			}
			else
			{
				if (currentSpace != inputSpace)
				{
					if (currentSpace == 1482250784L && inputSpace == 1281450528L)
					{
						xyzToLab(pixel, isColorClamp);
					}
					else
					{
						if (currentSpace == 1281450528L && inputSpace == 1482250784L)
						{
						labToXyz(pixel, isColorClamp);
						}
					}
				}
			}
		}

		// The state follows the filter, so the next call starts from this filter's output space.
		currentSpace = mapFilter.getOutputColorSpace();
		isLabSpace = isLinear && currentSpace == 1281450528L;
	}

	public final void convertColorTo(float[] pixel, long requiredColorSpace)
	{
		final boolean isColorClamp = true;

		// In the scaled state the pixel is always scaled up and is converted to XYZ only when XYZ
		// is required. currentSpace is not consulted, and no field is updated by this method.
		if (isLabSpace)
		{
			scaleUp16(pixel, isColorClamp);
			if (requiredColorSpace == 1482250784L)
			{
			labToXyz(pixel, isColorClamp);
			}
			return;
		}

		if (currentSpace == requiredColorSpace)
		{
		return;
		}

		if (currentSpace == 1482250784L && requiredColorSpace == 1281450528L)
		{
			xyzToLab(pixel, isColorClamp);
		}
		else
		{
			if (currentSpace == 1281450528L && requiredColorSpace == 1482250784L)
			{
			labToXyz(pixel, isColorClamp);
			}
		}
	}

	/**
	 * Expects normalized Lab in [0,1]. Example: L 1.0 with a and b near 0.50196 gives D50 white,
	 * so X becomes 0.9642 × 32768 / 65535 ≈ 0.4821.
	 */
	public static void labToXyz(float[] v16, boolean isColorClamp)
	{
		denormalizeLabColor(v16);
		labToXyzD50(v16);
		toFixed15Array(v16);

		if (isColorClamp)
		{
		IccSignatures.clampUnitArray(v16);
		}
	}

	public static void labToXyzWithWhitePoint(float[] v16, boolean isColorClamp, float[] whitePoint)
	{
		denormalizeLabColor(v16);
		labToXyzWhite(v16, whitePoint);
		toFixed15Array(v16);

		if (isColorClamp)
		{
		IccSignatures.clampUnitArray(v16);
		}
	}

	/**
	 * The first clamp keeps XYZ in [0,1] before fromFixed15Array roughly doubles it. The final
	 * clamp keeps the normalized Lab in [0,1].
	 */
	public static void xyzToLab(float[] v16, boolean isColorClamp)
	{
		if (isColorClamp)
		{
		IccSignatures.clampUnitArray(v16);
		}

		fromFixed15Array(v16);
		xyzToLabD50(v16);
		normalizeLabColor(v16);

		if (isColorClamp)
		{
		IccSignatures.clampUnitArray(v16);
		}
	}

	public static void xyzToLabWithWhitePoint(float[] v16, boolean isColorClamp, float[] whitePoint)
	{
		if (isColorClamp)
		{
		IccSignatures.clampUnitArray(v16);
		}

		fromFixed15Array(v16);
		xyzToLabWhite(v16, whitePoint);
		normalizeLabColor(v16);
		if (isColorClamp)
		{
		IccSignatures.clampUnitArray(v16);
		}
	}

	/**
	 * Scaling up must come before Lab to XYZ, and xyzToLabScaled scales down only after XYZ to
	 * Lab, so the pair round-trips.
	 */
	public static void labToXyzScaled(float[] v16, boolean isColorClamp, float[] whitePoint)
	{
		scaleUp16(v16, isColorClamp);
		labToXyzWithWhitePoint(v16, isColorClamp, whitePoint);
	}

	public static void xyzToLabScaled(float[] v16, boolean isColorClamp, float[] whitePoint)
	{
		xyzToLabWithWhitePoint(v16, isColorClamp, whitePoint);
		scaleDown16(v16, isColorClamp);
	}

	public static void scaleUp16(float[] v16, boolean isColorClamp)
	{
		// 65535 / 65280 ≈ 1.0039, so an input of 1.0 exceeds the unit range and is clamped back to
		// 1.0 when clamping is on.
		v16[0] = (v16[0] * 65535.0f / 65280.0f);
		v16[1] = (v16[1] * 65535.0f / 65280.0f);
		v16[2] = (v16[2] * 65535.0f / 65280.0f);

		if (isColorClamp)
		{
		IccSignatures.clampUnitArray(v16);
		}
	}

	public static void scaleDown16(float[] v16, boolean isColorClamp)
	{
		v16[0] = (v16[0] * 65280.0f / 65535.0f);
		v16[1] = (v16[1] * 65280.0f / 65535.0f);
		v16[2] = (v16[2] * 65280.0f / 65535.0f);
	}

	public static void normalizeLabColor(float[] labColor)
	{

		// Maps L from 0..100 and a, b from -128..127 onto 0..1. For example, L 50 becomes 0.5 and
		// a 0 becomes 128 / 255 ≈ 0.50196.
		labColor[0] /= 100f;
		labColor[1] = (labColor[1] + 128f) / 255f;
		labColor[2] = (labColor[2] + 128f) / 255f;
	}

	public static void denormalizeLabColor(float[] labColor)
	{

		labColor[0] *= 100f;
		labColor[1] = labColor[1] * 255f - 128f;
		labColor[2] = labColor[2] * 255f - 128f;
	}

	public static float[] labToLch(float[] labColor)
	{
		// Returns a new array and leaves the input unchanged. Chroma is the length of the (a, b)
		// vector.
		float[] lchColor = new float[3];
		float lchColor1 = (float) MathExtensions.sqrt((labColor[1] * labColor[1] + labColor[2] * labColor[2]));
		// atan2 yields -180..180 degrees, and the loop wraps negatives so the hue lies in 0..360.
		// For example, a 0 with b -1 gives -90, which becomes 270.
		float lchColor2 = (float)(MathExtensions.atan2(labColor[2], labColor[1]) * 180 / Math.PI);
		while (lchColor2 < 0)
		{
		lchColor2 += 360;
		}

		lchColor[0] = labColor[0];
		lchColor[1] = lchColor1;
		lchColor[2] = lchColor2;

		return lchColor;
	}

	public static float[] lchToLab(float[] lchColor)
	{
		float[] labColor = new float[3];
		labColor[0] = lchColor[0];
		// Inverse of labToLch, with the hue in degrees; the result is a new array.
		labColor[1] = (float)(lchColor[1] * MathExtensions.cos(lchColor[2] * Math.PI / 180));
		labColor[2] = (float)(lchColor[1] * MathExtensions.sin(lchColor[2] * Math.PI / 180));

		return labColor;
	}

	public static float toFixed15(float f)
	{

		// Example: 1.0 becomes 32768 / 65535 ≈ 0.500008, and fromFixed15 multiplies back by the
		// reciprocal.
		return (f * 32768f / 65535f);
	}

	public static float fromFixed15(float fixed)
	{

		return (fixed * 65535f / 32768f);
	}

	public static void toFixed15Array(float[] arr)
	{

		// Only indices 0 to 2 are touched, so the array needs at least three elements.
		for (int i = 0; i < 3; i++)
		{
		arr[i] = toFixed15(arr[i]);
		}
	}

	public static void fromFixed15Array(float[] arr)
	{
		for (int i = 0; i < 3; i++)
		{
		arr[i] = fromFixed15(arr[i]);
		}
	}

	public static void labToXyzD50(float[] lab)
	{

		// Inverse CIE Lab transform. L 100 with a 0 and b 0 gives fx = fy = fz = 1, so the result
		// is the white point itself.
		float fy = (lab[0] + 16) / 116f;
		float fx = fy + lab[1] / 500f;
		float fz = fy - lab[2] / 200f;

		float xr = labToXyzComponent(fx);
		float yr = labToXyzComponent(fy);
		float zr = labToXyzComponent(fz);

		lab[0] = xr * whitePointD50[0];
		lab[1] = yr * whitePointD50[1];
		lab[2] = zr * whitePointD50[2];
	}

	public static void xyzToLabD50(float[] xyz)
	{

		float xn = xyz[0] / whitePointD50[0];
		float yn = xyz[1] / whitePointD50[1];
		float zn = xyz[2] / whitePointD50[2];

		float fx = xyzToLabComponent(xn);
		float fy = xyzToLabComponent(yn);
		float fz = xyzToLabComponent(zn);

		xyz[0] = 116f * fy - 16f;
		xyz[1] = 500f * (fx - fy);
		xyz[2] = 200f * (fy - fz);
	}

	public static void labToXyzWhite(float[] lab, float[] whitePoint)
	{
		// With a null white point this method produces the same result as labToXyzD50.
		if (whitePoint == null)
		{
		whitePoint = whitePointD50;
		}

		float fy = (lab[0] + 16) / 116f;
		float fx = fy + lab[1] / 500f;
		float fz = fy - lab[2] / 200f;

		float xr = labToXyzComponent(fx);
		float yr = labToXyzComponent(fy);
		float zr = labToXyzComponent(fz);

		lab[0] = xr * whitePoint[0];
		lab[1] = yr * whitePoint[1];
		lab[2] = zr * whitePoint[2];
	}

	public static void xyzToLabWhite(float[] xyz, float[] whitePoint)
	{

		if (whitePoint == null)
		{
		whitePoint = whitePointD50;
		}

		float xn = xyz[0] / whitePoint[0];
		float yn = xyz[1] / whitePoint[1];
		float zn = xyz[2] / whitePoint[2];

		float fx = xyzToLabComponent(xn);
		float fy = xyzToLabComponent(yn);
		float fz = xyzToLabComponent(zn);

		xyz[0] = 116f * fy - 16f;
		xyz[1] = 500f * (fx - fy);
		xyz[2] = 200f * (fy - fz);
	}

	private static float xyzToLabComponent(float v)
	{
		// The threshold equals (6/29) cubed. Above it the cube root applies; at or below it the
		// linear segment is used.
		final double k = 0.008856451679;
		if (v > k)
		{
		return (float) MathExtensions.pow(v, 0.3333333333333333);
		}

		// 7.787037037 = (29 * 29) / (6 * 6 * 3), 0.137931 = 16 / 116 = 4 / 29
		return (float) (7.787037037037037 * v + 0.13793103448275862);
	}

	private static float labToXyzComponent(float v)
	{
		// 6 / 29, the cube root of the linear threshold used in xyzToLabComponent
		final double k = 0.20689655172413793;

		if (v > k)
		{
		return v * v * v;
		}

		// 0.128418459346 is the reciprocal of the 7.787037 slope in xyzToLabComponent, so this
		// linear piece inverts that one.
		return (float)((v - 0.13793103448275862) * 0.128418459346);
	}
}
