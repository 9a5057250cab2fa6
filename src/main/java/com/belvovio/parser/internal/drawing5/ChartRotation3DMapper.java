/*
 * Copies a chart's 3D view settings between a Camera3D markup element and the chart's rotation
 * object, in both directions. applyChartRotation reads each attribute and falls back to fixed
 * defaults for a missing X rotation, Y rotation, depth or perspective, then attaches the element's
 * extension list. extractRotation3D first checks whether any value differs from its neutral value,
 * and only then asks the factory for a new element and fills it. Both extension helpers and the
 * check cast to Rotation3D, so any other IRotation3D implementation fails with a
 * ClassCastException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.Camera3D;

/**
 * Reads and writes a chart's 3D rotation settings from and to their markup element.
 */
class ChartRotation3DMapper
{
	/**
	 * Sets 3D rotation values from a chart XML element to the corresponding rotation properties,
	 * using defaults for missing rotation, depth and perspective values.
	 */
	public static void applyChartRotation(IChart chart, Camera3D view, XmlWriterOptions options)
	{
		// A null element leaves the rotation untouched, including its extension list.
		if (view == null)
		{
			return;
		}
		IRotation3D rotation = chart.getRotation3D();
		if (view.getRotX() != null)
		{
			rotation.setRotationX(view.getRotX().getVal());
		}
		else
		{
			// A missing X rotation becomes 15; height and right-angle axes have no fallback and
			// keep whatever the rotation already holds.
			rotation.setRotationX((byte) 15);
		}
		if (view.getRotY() != null)
		{
			rotation.setRotationY(view.getRotY().getVal());
		}
		else
		{
			rotation.setRotationY(20);
		}
		if (view.getHPercent() != null)
		{
			rotation.setHeightPercents(view.getHPercent().getVal());
		}
		if (view.getDepthPercent() == null)
		{
			rotation.setDepthPercents(100);
		}
		else
		{
			rotation.setDepthPercents(view.getDepthPercent().getVal());
		}
		if (view.getRAngAx() != null)
		{
			rotation.setRightAngleAxes(view.getRAngAx().getVal());
		}
		if (view.getPerspective() != null)
		{
			rotation.setPerspective(view.getPerspective().getVal());
		}
		else
		{
			rotation.setPerspective((byte) 30);
		}
		// Copies the element's extension list onto the rotation's settings, even when it is null.
		applyRotationExtra(rotation, view);
	}

	private static void applyRotationExtra(IRotation3D rotation, Camera3D view)
	{
		((Rotation3D) rotation).getSettings()
				.setExtensionList(view.getExtLst());
	}
	/**
	 * Writes the rotation parameters to a newly created markup element when any of them
	 * differs from its default.
	 */
	public static void extractRotation3D(IRotation3D rotation,
			DelegateCallback<Camera3D> viewFactory)
	{
		// Nothing is written and the factory is never called when every value is neutral: X 0, Y
		// 0, no right-angle axes, height 100, depth 100, perspective 30 and no extensions.
		if (!hasRotationSettings((Rotation3D) rotation))
		{
			return;
		}
		Camera3D view = viewFactory.invoke();
		// X, Y and right-angle axes are always written once an element exists; the three values
		// below are written only when they differ from their defaults.
		view.addRotX().setVal(rotation.getRotationX());
		view.addRotY().setVal(rotation.getRotationY());
		view.addRAngAx().setVal(rotation.getRightAngleAxes());
		// Masking with 65535 compares the low 16 bits as an unsigned value, so a height of 100 is
		// omitted and 150 is written.
		if ((rotation.getHeightPercents() & 65535) != 100)
		{
			view.addHPercent()
					.setVal(rotation.getHeightPercents());
		}
		if ((rotation.getDepthPercents() & 65535) != 100)
		{
			view.addDepthPercent()
					.setVal(rotation.getDepthPercents());
		}
		// Masking with 255 compares only the low byte as an unsigned value.
		if ((rotation.getPerspective() & 255) != 30)
		{
			view.addPerspective()
					.setVal(rotation.getPerspective());
		}
		extractRotationExtra(rotation, view);
	}

	private static void extractRotationExtra(IRotation3D rotation, Camera3D view)
	{
		view.setExtLst(((Rotation3D) rotation).getSettings().getExtensionList());
	}

	private static boolean hasRotationSettings(Rotation3D rotation)
	{
		return rotation.getRotationX() != 0 || (rotation.getRotationY() & 65535) != 0
				|| rotation.getRightAngleAxes() || (rotation.getHeightPercents() & 65535)
						!= 100 || (rotation.getDepthPercents() & 65535) != 100
				|| (rotation.getPerspective() & 255) != 30
				|| rotation.getSettings().getExtensionList() != null;
	}
}
