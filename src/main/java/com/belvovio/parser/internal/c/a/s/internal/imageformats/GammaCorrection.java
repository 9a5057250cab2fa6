/*
 * Changes only element 0 of each colour array, in place: encoding raises it to the power 1/2.2 and
 * decoding raises it to 2.2.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class GammaCorrection
{
	public static void encodeGamma(float[] red, float[] green, float[] blue)
	{
		red[0] = (float) MathHelper.pow(red[0], 0.45454545454545453);
		green[0] = (float) MathHelper.pow(green[0], 0.45454545454545453);
		blue[0] = (float) MathHelper.pow(blue[0], 0.45454545454545453);
	}

	public static void decodeGamma(float[] red, float[] green, float[] blue)
	{
		red[0] = (float) MathHelper.pow(red[0], 2.2);
		green[0] = (float) MathHelper.pow(green[0], 2.2);
		blue[0] = (float) MathHelper.pow(blue[0], 2.2);
	}
}
