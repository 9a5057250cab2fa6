/*
 * Turns numeric camera presets into six-value float arrays and decides which camera settings apply
 * to a shape or text frame. The static table maps each preset number to a template. getPreset
 * copies the template, overlays the caller's coordinates and height, scales the last value for
 * some presets, and can report an all-zero result as null. The extract methods read camera type,
 * rotation and field of view from a 3D format, its effective data, a SmartArt scene or enclosing
 * groups, in a fixed order, and wrap them in a ChartGridGeometry.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.dotnet.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.dotnet.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper;
import com.belvovio.parser.internal.drawing5.internal.markup.Scene3D;

class CameraPresets
{
	/**
	 * Template per preset number. Indices 0 to 2 are overwritten by caller coordinates and copied
	 * as rotation. Index 3 is the angle fed to the tangent and can be replaced by a height. Index
	 * 5 is the scaled value, and index 4 is not read by these methods. Every caller shares this
	 * table, so it must stay unmodified. Key 16 has no entry.
	 */
	public static final Dictionary<Integer, float[]> presets = new Dictionary<>();

	static
	{
		presets.addItem(0, new float[] { 35.40f, 314.70f, 299.80f, 0, 0, 0 });
		presets.addItem(1, new float[] { 35.40f, 45.30f, 60.20f, 0, 0, 0 });
		presets.addItem(2, new float[] { 35, 45, 0, 0, 0, 0 });
		presets.addItem(3, new float[] { 35, 45, 0, 0, 0, 0 });
		presets.addItem(4, new float[] { 18, 64, 0, 0, 0, 0 });
		presets.addItem(5, new float[] { 18, 334, 0, 0, 0, 0 });
		presets.addItem(6, new float[] { 301.30f, 306.50f, 57.60f, 0, 0, 0 });
		presets.addItem(7, new float[] { 18, 26, 0, 0, 0, 0 });
		presets.addItem(8, new float[] { 18, 296, 0, 0, 0, 0 });
		presets.addItem(9, new float[] { 301.30f, 53.50f, 302.40f, 0, 0, 0 });
		presets.addItem(10, new float[] { 58.70f, 306.50f, 302.40f, 0, 0, 0 });
		presets.addItem(11, new float[] { 342, 64, 0, 0, 0, 0 });
		presets.addItem(12, new float[] { 342, 334, 0, 0, 0, 0 });
		presets.addItem(13, new float[] { 58.70f, 53.50f, 57.60f, 0, 0, 0 });
		presets.addItem(14, new float[] { 342, 26, 0, 0, 0, 0 });
		presets.addItem(15, new float[] { 325, 315, 0, 0, 0, 0 });
		presets.addItem(17, new float[] {35,315,0,0,0,0 });
		presets.addItem(18, new float[] { 324.60f, 45.30f, 299.80f, 0, 0, 0 });
		presets.addItem(19, new float[] { 324.60f, 314.70f, 60.20f, 0, 0, 0 });

		presets.addItem(20, new float[] {0,0,0,0,90,0.5f });
		presets.addItem(21, new float[] { 0, 0, 0, 0, 45, 0.5f });
		presets.addItem(22, new float[] { 0, 0, 0, 0, 135, 0.5f });
		presets.addItem(23, new float[] { 0, 0, 0, 0, 0, 0f });
		presets.addItem(24, new float[] { 0, 0, 0, 0, 0, 0.5f });
		presets.addItem(25, new float[] { 0, 0, 0, 0, 180, 0.5f });
		presets.addItem(26, new float[] { 0, 0, 0, 0, 270, 0.5f });
		presets.addItem(27, new float[] { 0, 0, 0, 0, 315, 0.5f });
		presets.addItem(28, new float[] { 0, 0, 0, 0, 225, 0.5f });
		presets.addItem(29, new float[] { 0, 0, 0, 65, 90, 0.3f });
		presets.addItem(30, new float[] { 0, 0, 0, 65, 45, 0.45f });
		presets.addItem(31, new float[] { 0, 0, 0, 65, 135, 0.45f });
		presets.addItem(32, new float[] { 0, 0, 0, 65, 0, 0f });
		presets.addItem(33, new float[] { 0, 0, 0, 65, 0, 0.3f });
		presets.addItem(34, new float[] { 0, 0, 0, 65, 180, 0.45f });
		presets.addItem(35, new float[] { 0, 0, 0, 65, 270, 0.3f });
		presets.addItem(36, new float[] { 0, 0, 0, 65, 315, 0.45f });
		presets.addItem(37, new float[] { 0, 0, 0, 65, 225, 0.45f });
		presets.addItem(38, new float[] { 0, 0, 0, 0, 90, 0.3f });
		presets.addItem(39, new float[] { 0, 0, 0, 0, 45, 0.3f });
		presets.addItem(40, new float[] { 0, 0, 0, 0, 135, 0.3f });
		presets.addItem(41, new float[] { 0, 0, 0, 0, 0, 0.3f });
		presets.addItem(42, new float[] { 0, 0, 0, 0, 180, 0.3f });
		presets.addItem(43, new float[] { 0, 0, 0, 0, 270, 0.3f });
		presets.addItem(44, new float[] { 0, 0, 0, 0, 315, 0.3f });
		presets.addItem(45, new float[] { 0, 0, 0, 0, 225, 0.3f });
		presets.addItem(46, new float[] { 0, 0, 0, 0, 0, 0f });
		
		presets.addItem(47, new float[] { 340, 0, 0, 45, 0, 0 });
		presets.addItem(48, new float[] { 39.30f, 14.30f, 341.10f, 45, 0, 0 });
		presets.addItem(49, new float[] { 39.30f, 345.70f, 18.90f, 45, 0, 0 });
		presets.addItem(50, new float[] { 20, 0, 0, 45, 0, 0 });
		presets.addItem(51, new float[] { 10.40f, 43.90f, 356.40f, 45, 0, 0 });
		presets.addItem(52, new float[] { 10.40f, 316.10f, 3.60f, 45, 0, 0 });
		presets.addItem(53, new float[] { 0, 0, 0, 45, 0, 0 });
		presets.addItem(54, new float[] { 8.10f, 34.50f, 357.10f, 45, 0, 0 });
		presets.addItem(55, new float[] { 8.10f, 325.50f, 2.90f, 45, 0, 0 });
		presets.addItem(56, new float[] { 349, 14.30f, 2.60f, 45, 0, 0 });
		presets.addItem(57, new float[] { 349, 345.70f, 357.40f, 45, 0, 0 });
		presets.addItem(58, new float[] { 0, 20, 0, 45, 0, 0 });
		presets.addItem(59, new float[] { 309.60f, 0, 0, 45, 0, 0 });
		presets.addItem(60, new float[] { 324.80f, 0, 0, 45, 0, 0 });
		presets.addItem(61, new float[] { 0, 340, 0, 45, 0, 0 });
	}

	public static float[] getPreset(int preset, float[] coordinates, float height)
	{
		// Always asks for the all-zero check, so a preset that resolves to all zeros comes back as
		// null.
		return getPresetWithFlag(preset, coordinates, height, true);
	}

	/**
	 * Returns null for a preset missing from the table, such as 16. A non-null coordinates array
	 * must hold at least three values. A NaN height keeps the template angle, and a template angle
	 * of 0 is never replaced, so height only matters for presets that already carry an angle.
	 */
	public static float[] getPresetWithFlag(int preset, float[] coordinates, float height, boolean flag)
	{
		float[] result;
		boolean found;
		{
			float[][] tempVar = { null };
			found = presets.tryGetValue(preset, tempVar);
			result = tempVar[0];
		}
		if (!found)
		{
			return null;
		}

		// Cloning keeps the shared template intact; writing into it would change the preset for
		// every later caller.
		result = result.clone();

		if (coordinates != null)
		{
			result[0] = coordinates[0];
			result[1] = coordinates[1];
			result[2] = coordinates[2];
		}

		if (result[3] != 0 && !FloatHelper.isNaN(height))
		{
			result[3] = height;
		}

		// perspective presets: scale by the tangent of half the field of view
		if (preset >= 29 && preset <= 37)
				{
					// For preset 30 with a NaN height, index 3 stays 65, so index 5 becomes 0.45 ×
					// tan(32.5°) ≈ 0.287. With height 50 it becomes 0.45 × tan(25°) ≈ 0.210.
					result[5] *= (float)MathHelper.tan(GeometryHelper.toRadians(result[3] / 2));
				}

		// a preset with no rotation, field of view or offset counts as no camera
		if (flag && MathHelper.abs(result[0]) < Float.MIN_VALUE && MathHelper.abs(result[1]) < Float.MIN_VALUE && MathHelper.abs(result[2]) < Float.MIN_VALUE && MathHelper.abs(result[3]) < Float.MIN_VALUE && MathHelper.abs(result[5]) < Float.MIN_VALUE)
		{
			// Float.MIN_VALUE is the smallest positive float, so the test passes only for exact
			// zeros. Index 4 is not checked, so presets 23 and 46 become null while 24 survives
			// through its 0.5.
			result = null;
		}

		return result;
	}

	/**
	 * Takes the format's own camera first and falls back to its effective data. A camera type of
	 * -1 means unset, and null comes back when both levels are unset. The geometry gets rotation
	 * as coordinates, field of view as offset and camera type as count.
	 */
	public static ChartGridGeometry extractCamera(IThreeDFormat effects)
	{
		if (effects.getCamera().getCameraType() != -1)
		{
			ChartGridGeometry tempVar = new ChartGridGeometry();
			tempVar.setCoordinates(effects.getCamera().getRotation());
			tempVar.setOffset(effects.getCamera().getFieldOfViewAngle());
			tempVar.setCount(effects.getCamera().getCameraType());
			return tempVar;
		}

		IThreeDFormatEffectiveData e = effects.getEffective();
		if (e.getCamera().getCameraType() != -1)
		{
			ChartGridGeometry tempVar2 = new ChartGridGeometry();
			tempVar2.setCoordinates(e.getCamera().getRotation());
			tempVar2.setOffset(e.getCamera().getFieldOfViewAngle());
			tempVar2.setCount(e.getCamera().getCameraType());
			return tempVar2;
		}
		else
		{
			return null;
		}
	}

	public static ChartGridGeometry extractShapeCamera(GeometryShape shape)
	{
		// A grouped SmartArt shape checks the diagram's scene camera first, then its own camera,
		// then the SmartArt's camera. If none is set, control drops through to the group walk
		// below.
		if (shape.isGrouped() && shape.getParentGroup() != null && ObjectCasts.is(shape, SmartArtShape.class))
		{
			SmartArtShape smartArtShape = ObjectCasts.as(shape, SmartArtShape.class);
			SmartArtShape textShape = smartArtShape;
			SmartArt multithreadedDrawing = smartArtShape.getContainer().getOwner().getDiagram().getSmartArt();

			if (multithreadedDrawing.getThreeDFormat().getCamera().getCameraType() == -1)
			{
				Scene3D scene = multithreadedDrawing.getGroupShapeTree().getProperties().getScene3D();
				// The scene camera is used only when the SmartArt has no camera and the scene
				// preset differs from the shape's camera type; when they match, the shape's own
				// format is used below.
				if (scene.getCamera().getPreset() != -1 && scene.getCamera().getPreset() != ((SmartArtShape)textShape).getThreeDFormat().getCamera().getCameraType())
				{
					ChartGridGeometry tempVar = new ChartGridGeometry();
					tempVar.setOffset(scene.getCamera().getFieldOfView());
					tempVar.setCount(scene.getCamera().getPreset());
					// Without an explicit scene rotation, the preset's first three template values
					// are copied in as coordinates. A preset missing from the table returns null
					// at once instead of trying other sources.
					if (scene.getCamera().getRotation() == null)
					{
						float[] presetCoordinates;
						boolean found;
						{
							float[][] tempVar2 = { null };
							found = presets.tryGetValue(scene.getCamera().getPreset(), tempVar2);
							presetCoordinates = tempVar2[0];
						}

						if (!found)
						{
							return null;
						}
						tempVar.setCoordinates(new float[3]);
						ArrayHelper2.copy(ArrayHelper2.fromJava(presetCoordinates), ArrayHelper2.fromJava(tempVar.getCoordinates()), 3);
					}
					else
					{
						tempVar.setCoordinates(new float[] { scene.getCamera().getRotation().getLatitude(), scene.getCamera().getRotation().getLongitude(), scene.getCamera().getRotation().getRevolution() });
					}
					return tempVar;

				}
			}

			if (((SmartArtShape)textShape).getThreeDFormat().getCamera().getCameraType() != -1)
			{
				return extractCamera(((SmartArtShape)textShape).getThreeDFormat());
			}

			if (multithreadedDrawing.getThreeDFormat().getCamera().getCameraType() != -1)
			{
				return extractCamera(multithreadedDrawing.getThreeDFormat());
			}
		}
		// A grouped shape without its own camera preset takes the camera of the nearest ancestor
		// group that has one. If no ancestor has one, the shape's own format is used.
		if (shape.isGrouped() && shape.getParentGroup() != null && shape.getThreeDFormatImpl().getCameraPreset() == -1)
		{
			IGroupShape parent = shape.getParentGroup();
			while (parent != null)
			{
				if (parent.getThreeDFormat().getCamera().getCameraType() != -1)
				{
					return extractCamera(parent.getThreeDFormat());
				}
				parent = parent.getParentGroup();
			}
		}
		return extractCamera(shape.getThreeDFormatImpl());
	}

	/**
	 * Text frames use only their frame format's 3D settings, with the same own-then-effective
	 * fallback.
	 */
	public static ChartGridGeometry extractTextCamera(TextFrame tf)
	{
		return extractCamera(tf.getFrameFormat().getThreeDFormat());
	}
}
