/*
 * Configures up to four lights from a packed point handle and an aspect ratio, choosing one of
 * five fixed presets. applyLighting reads the source's enabled flag and mode, then hands off to
 * exactly one setup method. Each setup method enables LightId slots in ascending order and sets
 * colour and position values through GlLight. The integer ids 16384 to 16387 are passed in step
 * with LIGHT_0 to LIGHT_3. Each position scales the handle's x and y by per-light constants and
 * uses the aspect ratio for the third component.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.gl.internal.GlLight;
import com.belvovio.parser.internal.chart.render.gl.internal.LightId;
import com.belvovio.parser.internal.chart.render.gl.internal.LightParameter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.gl.internal.PackedPoint;

// The handle packs a point: x is stored as float bits in its low 32 bits, y is read through PackedPoint.
final class LightingPresets
{
	/**
	 * Every preset passes these arrays straight to setParameter, so each use shares one instance.
	 * The fields are not final, and changing one alters every preset that uses it.
	 */
	private static float[] WHITE_COLOR = new float[] {1, 1, 1, 1};
	private static float[] BLACK_COLOR = new float[] {0, 0, 0, 1};

	/**
	 * A disabled source, mode 2, and any value other than 0, 1, 3 or 4 all fall through to
	 * setupLightingDefault, so one preset is always applied. getHandle is read once on whichever
	 * path runs.
	 */
	public static void applyLighting(LightSource lightSource, float aspectRatio)
	{
		if (lightSource.isEnabled())
		{
			switch (lightSource.getMode())
			{
				case 0:
					setupLightingMode0(lightSource.getHandle(), aspectRatio);
					return;
				case 1:
					setupLightingMode1(lightSource.getHandle(), aspectRatio);
					return;
				case 3:
					setupLightingMode3(lightSource.getHandle(), aspectRatio);
					return;
				case 4:
					setupLightingMode4(lightSource.getHandle(), aspectRatio);
					return;
			}
		}
		setupLightingDefault(lightSource.getHandle(), aspectRatio);
	}

	/**
	 * Enables all four lights. Light 1 sets no specular value and lights 2 and 3 set no ambient
	 * value, so this call leaves those parameters unset.
	 */
	private static void setupLightingMode3(long handle, float aspectRatio)
	{
		// Worked example: x = 2, y = 1 and aspectRatio = 1.5 give {-3, -3, 1.5, 0}. The last
		// component is 0 for every light in this preset.
		float[] position0 = new float[]{Float.intBitsToFloat((int) handle) * -1.5f, PackedPoint.getY(handle) * -3, aspectRatio, 0};
		GlLight.enable(LightId.LIGHT_0);
		GlLight.setParameter(16384, LightParameter.AMBIENT, BLACK_COLOR);
		GlLight.setParameter(16384, LightParameter.DIFFUSE, new float[]{0.5f, 0.5f, 0.5f, 1});
		GlLight.setParameter(16384, LightParameter.SPECULAR, new float[]{0.5f, 0.5f, 0.5f, 1});
		GlLight.setParameter(16384, LightParameter.POSITION, position0);

		float[] position1 = new float[]{Float.intBitsToFloat((int) handle) * 0.5f, PackedPoint.getY(handle) * -0.5f, aspectRatio * 5, 0};
		GlLight.enable(LightId.LIGHT_1);
		GlLight.setParameter(16385, LightParameter.AMBIENT, new float[]{0, 0, 0, 1});
		GlLight.setParameter(16385, LightParameter.DIFFUSE, new float[]{1, 1, 1, 1});
		GlLight.setParameter(16385, LightParameter.POSITION, position1);

		// aspectRatio * 0 makes z zero for any finite aspect ratio, so the positions of lights 2
		// and 3 depend only on the handle.
		float[] position2 = new float[]{Float.intBitsToFloat((int) handle) * -0.2f, PackedPoint.getY(handle) * 3, aspectRatio * 0, 0};
		GlLight.enable(LightId.LIGHT_2);
		GlLight.setParameter(16386, LightParameter.DIFFUSE, WHITE_COLOR);
		GlLight.setParameter(16386, LightParameter.SPECULAR, new float[]{0.7f, 0.7f, 0.7f, 1});
		GlLight.setParameter(16386, LightParameter.POSITION, position2);

		// With x = 2 and y = 1 this gives {-5, 0.5, 0, 0}.
		float[] position3 = new float[]{Float.intBitsToFloat((int) handle) * -2.5f, PackedPoint.getY(handle) * 0.5f, aspectRatio * 0, 0};
		GlLight.enable(LightId.LIGHT_3);
		GlLight.setParameter(16387, LightParameter.DIFFUSE, new float[]{0.2f, 0.2f, 0.2f, 1});
		GlLight.setParameter(16387, LightParameter.SPECULAR, new float[]{0.5f, 0.5f, 0.5f, 1});
		GlLight.setParameter(16387, LightParameter.POSITION, position3);
	}

	/**
	 * Light 0 gets a black diffuse colour, so only its ambient and specular values are non-black.
	 * Light 3 sets diffuse and position only.
	 */
	private static void setupLightingMode4(long handle, float aspectRatio)
	{
		float[] position0 = new float[]{Float.intBitsToFloat((int) handle) * -0.5f, PackedPoint.getY(handle) * -1.5f, aspectRatio, 0};
		GlLight.enable(LightId.LIGHT_0);
		GlLight.setParameter(16384, LightParameter.AMBIENT, new float[]{0.05f, 0.05f, 0.05f, 1});
		GlLight.setParameter(16384, LightParameter.DIFFUSE, BLACK_COLOR);
		GlLight.setParameter(16384, LightParameter.SPECULAR, new float[]{0.3f, 0.3f, 0.3f, 1});
		GlLight.setParameter(16384, LightParameter.POSITION, position0);

		// x is used unscaled and the last component is 1, which makes this the only position in
		// any preset whose last component is not 0. With x = 2, y = 1 and aspectRatio = 1.5 it is
		// {2, -0.5, 7.5, 1}.
		float[] position1 = new float[]{Float.intBitsToFloat((int) handle), PackedPoint.getY(handle) * -0.5f, aspectRatio * 5, 1};
		GlLight.enable(LightId.LIGHT_1);
		GlLight.setParameter(16385, LightParameter.AMBIENT, new float[]{0.1f, 0.1f, 0.1f, 1});
		GlLight.setParameter(16385, LightParameter.DIFFUSE, WHITE_COLOR);
		GlLight.setParameter(16385, LightParameter.SPECULAR, new float[]{0.1f, 0.1f, 0.1f, 1});
		GlLight.setParameter(16385, LightParameter.POSITION, position1);

		float[] position2 = new float[]{Float.intBitsToFloat((int) handle) * -0.5f, PackedPoint.getY(handle) * 3, aspectRatio * -1.5f, 0};
		GlLight.enable(LightId.LIGHT_2);
		GlLight.setParameter(16386, LightParameter.DIFFUSE, WHITE_COLOR);
		GlLight.setParameter(16386, LightParameter.SPECULAR, new float[]{0.1f, 0.1f, 0.1f, 1});
		GlLight.setParameter(16386, LightParameter.POSITION, position2);

		float[] position3 = new float[]{Float.intBitsToFloat((int) handle) * -2.5f, PackedPoint.getY(handle) * -2, aspectRatio * 0, 0};
		GlLight.enable(LightId.LIGHT_3);
		GlLight.setParameter(16387, LightParameter.DIFFUSE, new float[]{0.4f, 0.4f, 0.4f, 1});
		GlLight.setParameter(16387, LightParameter.POSITION, position3);
	}

	/**
	 * Single-light preset: only LIGHT_0 is enabled. Nothing in this class disables LIGHT_1 to
	 * LIGHT_3, so lights enabled by an earlier call to another preset are not switched off here.
	 */
	private static void setupLightingMode0(long handle, float aspectRatio)
	{
		// With x = 2, y = 1 and aspectRatio = 1.5 this is {-1, -1.5, 3, 0}.
		float[] position0 = new float[]{Float.intBitsToFloat((int) handle) * -0.5f, PackedPoint.getY(handle) * -1.5f, aspectRatio * 2, 0};
		GlLight.enable(LightId.LIGHT_0);
		GlLight.setParameter(16384, LightParameter.AMBIENT, new float[]{0.3f, 0.3f, 0.3f, 1});
		GlLight.setParameter(16384, LightParameter.DIFFUSE, WHITE_COLOR);
		GlLight.setParameter(16384, LightParameter.SPECULAR, new float[]{0.4f, 0.4f, 0.4f, 1});
		GlLight.setParameter(16384, LightParameter.POSITION, position0);
	}

	/**
	 * Lights 1 and 2 match setupLightingDefault exactly. This preset differs in light 0, whose z
	 * is aspectRatio * 3 instead of * 2 and whose ambient and diffuse alpha are 0.1. It also adds
	 * a fourth light.
	 */
	private static void setupLightingMode1(long handle, float aspectRatio)
	{
		// Converted from Color2.DEFAULT on each call and used only as the diffuse colour of light
		// 1.
		float[] defaultLikeColor = NodeUtils.colorToFloats(Color2.DEFAULT);
		// Multiplying x and y by 0 yields zero for finite values, so only z remains; with
		// aspectRatio 1.5 this is {0, 0, 4.5, 0}.
		float[] position0 = new float[]{Float.intBitsToFloat((int) handle) * 0, PackedPoint.getY(handle) * 0, aspectRatio * 3, 0};
		GlLight.enable(LightId.LIGHT_0);
		GlLight.setParameter(16384, LightParameter.AMBIENT, new float[]{0.2f, 0.2f, 0.2f, 0.1f});
		GlLight.setParameter(16384, LightParameter.DIFFUSE, new float[]{0.6f, 0.6f, 0.6f, 0.1f});
		GlLight.setParameter(16384, LightParameter.SPECULAR, BLACK_COLOR);
		GlLight.setParameter(16384, LightParameter.POSITION, position0);

		// Built only from the handle, with z fixed at 0, so the aspect ratio has no effect on this
		// light. x = 2 and y = 1 give {-2, -2, 0, 0}.
		float[] position1 = new float[]{-Float.intBitsToFloat((int) handle), PackedPoint.getY(handle) * -2, 0, 0};
		GlLight.enable(LightId.LIGHT_1);
		GlLight.setParameter(16385, LightParameter.DIFFUSE, defaultLikeColor);
		GlLight.setParameter(16385, LightParameter.SPECULAR, BLACK_COLOR);
		GlLight.setParameter(16385, LightParameter.POSITION, position1);

		float[] position2 = new float[]{Float.intBitsToFloat((int) handle) * 0, PackedPoint.getY(handle) * 4, aspectRatio * -3, 0};
		GlLight.enable(LightId.LIGHT_2);
		GlLight.setParameter(16386, LightParameter.DIFFUSE, WHITE_COLOR);
		GlLight.setParameter(16386, LightParameter.SPECULAR, BLACK_COLOR);
		GlLight.setParameter(16386, LightParameter.POSITION, position2);

		// With y = 1 and aspectRatio = 1.5 this is {0, -1, 1.5, 0}.
		float[] position3 = new float[]{Float.intBitsToFloat((int) handle) * 0, -PackedPoint.getY(handle), aspectRatio, 0};
		GlLight.enable(LightId.LIGHT_3);
		GlLight.setParameter(16387, LightParameter.AMBIENT, BLACK_COLOR);
		GlLight.setParameter(16387, LightParameter.DIFFUSE, new float[]{0.1f, 0.1f, 0.1f, 1});
		GlLight.setParameter(16387, LightParameter.SPECULAR, new float[]{0.5f, 0.5f, 0.5f, 1});
		GlLight.setParameter(16387, LightParameter.POSITION, position3);
	}

	/**
	 * Three-light preset used for disabled sources and unlisted modes. Light 3 is neither enabled
	 * nor disabled by this method.
	 */
	private static void setupLightingDefault(long handle, float aspectRatio)
	{
		float[] defaultLikeColor = NodeUtils.colorToFloats(Color2.DEFAULT);
		// Only z survives the zero factors for finite x and y; aspectRatio 1.5 gives {0, 0, 3, 0}.
		float[] position0 = new float[]{Float.intBitsToFloat((int) handle) * 0, PackedPoint.getY(handle) * 0, aspectRatio * 2, 0};
		GlLight.enable(LightId.LIGHT_0);
		GlLight.setParameter(16384, LightParameter.AMBIENT, new float[]{0.2f, 0.2f, 0.2f, 1});
		GlLight.setParameter(16384, LightParameter.DIFFUSE, new float[]{0.8f, 0.8f, 0.8f, 1});
		GlLight.setParameter(16384, LightParameter.SPECULAR, new float[]{0.1f, 0.1f, 0.1f, 1});
		GlLight.setParameter(16384, LightParameter.POSITION, position0);

		float[] position1 = new float[]{-Float.intBitsToFloat((int) handle), PackedPoint.getY(handle) * -2, 0, 0};
		GlLight.enable(LightId.LIGHT_1);
		GlLight.setParameter(16385, LightParameter.DIFFUSE, defaultLikeColor);
		GlLight.setParameter(16385, LightParameter.SPECULAR, BLACK_COLOR);
		GlLight.setParameter(16385, LightParameter.POSITION, position1);

		// With y = 1 and aspectRatio = 1.5 this is {0, 4, -4.5, 0}.
		float[] position2 = new float[]{Float.intBitsToFloat((int) handle) * 0, PackedPoint.getY(handle) * 4, aspectRatio * -3, 0};
		GlLight.enable(LightId.LIGHT_2);
		GlLight.setParameter(16386, LightParameter.DIFFUSE, WHITE_COLOR);
		GlLight.setParameter(16386, LightParameter.SPECULAR, BLACK_COLOR);
		GlLight.setParameter(16386, LightParameter.POSITION, position2);
	}
}
