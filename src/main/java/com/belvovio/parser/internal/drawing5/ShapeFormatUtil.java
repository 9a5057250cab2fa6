/*
 * Builds ThreeDFormatData snapshots of a shape's or text frame's 3-D settings. fromFormat is the
 * core: it copies the format's own values when a definition exists, falls back to effective values
 * when only a camera type is set, and returns null otherwise. fromShape adds lighting from the
 * SmartArt quick style when the shape has no light type of its own. The overload with a flag then
 * drops bevels that fall below BevelLimits and reports whether a top bevel survives.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.thirdparty.office.presentation.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.markup.Scene3D3;

class ShapeFormatUtil
{
	/**
	 * Data comes from the shape's own 3-D format, but the light-type test reads getThreeDFormat().
	 * For a SmartArt shape whose light type is -1, type and direction are taken from the diagram's
	 * quick style scene, and rotation only when that scene has one.
	 */
	public static ThreeDFormatData fromShape(GeometryShape shape)
	{
		ThreeDFormatData data = fromFormat(shape.getOwnThreeDFormat());
		if (data != null && ObjectCasts.isInstanceOf(shape, SmartArtShape.class) && shape.getThreeDFormat().getLightRig().getLightType() == -1)
		{
			Scene3D3 effectiveScene3D = ObjectCasts.castTo(shape, SmartArtShape.class).getContainer().getParentNode().getDrawing().getDiagram().getQuickStyle().getStyleLabel().getScene3D();
			data.setLightingType(effectiveScene3D.getLightRig().getLightType());
			data.setLightingDirection(effectiveScene3D.getLightRig().getDirection());
			if (effectiveScene3D.getLightRig().getRotation() != null)
			{
				// The rotation is stored as a three-element array in x, y, z order.
				float[] rotations = new float[3];
				rotations[0] = effectiveScene3D.getLightRig().getRotation().getX();
				rotations[1] = effectiveScene3D.getLightRig().getRotation().getY();
				rotations[2] = effectiveScene3D.getLightRig().getRotation().getZ();
				data.setLightingRotation(rotations);
			}
		}
		
		return data;
	}
	
	public static ThreeDFormatData fromTextFrame(TextFrame textFrame)
	{
		return fromFormat(textFrame.getTextFrameFormat().getThreeDFormat());
	}

	/**
	 * The cast requires format to be a ThreeDFormat. A null return means neither a definition nor
	 * an effective camera type is present.
	 */
	public static ThreeDFormatData fromFormat(IThreeDFormat format) 
	{
		if (((ThreeDFormat)format).getDefinition() != null)
		{
			ThreeDFormatData data = new ThreeDFormatData();

			data.setExtrusionHeight((float)format.getExtrusionHeight());
			data.setDepth((float)format.getDepth());
			data.setMaterial(format.getMaterial());
			data.setContourWidth((float)format.getContourWidth());

			// Extrusion and contour colors are set only when their color type isn't -1, so
			// otherwise they stay unset in the snapshot.
			if (format.getExtrusionColor().getColorType() != -1)
			{
				Color2 extrusionColor = ((ColorFormat)format.getExtrusionColor()).getColorValue().getColor();
				data.setExtrusionColor(new Nullable2<Color2>(extrusionColor));
			}

			if (format.getContourColor().getColorType() != -1)
			{
				Color2 contourColor = ((ColorFormat)format.getContourColor()).getColorValue().getColor();
				data.setContourColor(new Nullable2<Color2>(contourColor));
			}
			else if (data.getDepth() > 0)
			{
				// When no contour color is set but depth is above 0, the effective contour color
				// is used. With depth 0 the contour color stays unset.
				Color2 contourColor = ((EffectiveThreeDFormat)format.getEffective()).getContourColorValue().getColor();
				data.setContourColor(new Nullable2<Color2>(contourColor));
			}

			// Double.MIN_VALUE is the smallest positive double, so a bevel is kept only when its
			// height is above zero and its type isn't -1. The bevel object itself is stored, not a
			// copy.
			data.setBevelTop(format.getBevelTop() != null && format.getBevelTop().getBevelType() != -1 && format.getBevelTop().getHeight() > Double.MIN_VALUE ? format.getBevelTop() : null);
			data.setBevelBottom(format.getBevelBottom() != null && format.getBevelBottom().getBevelType() != -1 && format.getBevelBottom().getHeight() > Double.MIN_VALUE ? format.getBevelBottom() : null);
			data.setLightingDirection(format.getLightRig().getDirection());
			data.setLightingType(format.getLightRig().getLightType());
			data.setLightingRotation(format.getLightRig().getRotation());

			return data;
		}
		else
		{
			// Without a definition, effective data is used only when its camera type isn't -1. In
			// this branch both colors are always set.
			IThreeDFormatEffectiveData effectiveFormat = format.getEffective();
			if (effectiveFormat.getCamera().getCameraType() != -1)
			{
				ThreeDFormatData data = new ThreeDFormatData();

				data.setExtrusionHeight((float)effectiveFormat.getExtrusionHeight());
				data.setDepth((float)effectiveFormat.getDepth());
				data.setMaterial(effectiveFormat.getMaterial());
				data.setExtrusionColor(new Nullable2<Color2>(((EffectiveThreeDFormat)effectiveFormat).getExtrusionColorValue().getColor()));
				data.setContourWidth((float)effectiveFormat.getContourWidth());
				data.setContourColor(new Nullable2<Color2>(((EffectiveThreeDFormat)effectiveFormat).getContourColorValue().getColor()));

				IShapeBevelEffectiveData bevelTop = effectiveFormat.getBevelTop() != null && effectiveFormat.getBevelTop().getBevelType() != -1 && effectiveFormat.getBevelTop().getHeight() > Double.MIN_VALUE
					? effectiveFormat.getBevelTop()
					: null;

				if (bevelTop != null)
				{
					// Effective bevels are copied into new ShapeBevelImpl objects, built with true
					// for the top and false for the bottom, so the snapshot doesn't hold
					// effective-data objects.
					ShapeBevelImpl bevelTopCopy = new ShapeBevelImpl(true);
					bevelTopCopy.copyFromEffective(bevelTop);
					data.setBevelTop(bevelTopCopy);
				}

				IShapeBevelEffectiveData bevelBottom = effectiveFormat.getBevelBottom() != null && effectiveFormat.getBevelBottom().getBevelType() != -1 && effectiveFormat.getBevelBottom().getHeight() > Double.MIN_VALUE
						? effectiveFormat.getBevelBottom()
						: null;

				if (bevelBottom != null)
				{
					ShapeBevelImpl cloneBevel = new ShapeBevelImpl(false);
					cloneBevel.copyFromEffective(bevelBottom);
					data.setBevelBottom(cloneBevel);
				}

				data.setLightingDirection(effectiveFormat.getLightRig().getDirection());
				data.setLightingType(effectiveFormat.getLightRig().getLightType());
				data.setLightingRotation(effectiveFormat.getLightRig().getRotation());

				return data;
			}
		}

		return null;
	}

	/**
	 * flag[0] works as an out parameter. It starts true and becomes false only when the shape
	 * supports bevels and its top bevel survives the size checks.
	 */
	public static ThreeDFormatData fromShape(GeometryShape shape, boolean[] flag) 
	{
		ThreeDFormatData data = fromShape(shape);
		flag[0] = true;
		if (data != null)
		{
			if (supportsBevel(shape))
			{
				// Both dimensions must be below minShapeSize to drop both bevels. A shape that is
				// narrow but tall goes on to the per-bevel checks.
				if (shape.getWidth() < BevelLimits.minShapeSize.getWidth() && shape.getHeight() < BevelLimits.minShapeSize.getHeight())
				{
					data.setBevelTop((IShapeBevel)null);
					data.setBevelBottom((IShapeBevel)null);
				}
				else
				{
					// The top bevel is dropped when its width is below the minimum and its height
					// is positive. The bottom bevel is dropped when either its width or its height
					// is below the minimum.
					if (data.getBevelTop() != null && data.getBevelTop().getWidth() < BevelLimits.minBevelSize.getWidth() && 0 < data.getBevelTop().getHeight())
					{
						data.setBevelTop((IShapeBevel)null);
					}

					if (data.getBevelBottom() != null && (data.getBevelBottom().getWidth() < BevelLimits.minBevelSize.getWidth() || data.getBevelBottom().getHeight() < BevelLimits.minBevelSize.getHeight()))
					{
						data.setBevelBottom((IShapeBevel)null);
					}
				}

				flag[0] = data.getBevelTop() == null;
			}
		}

		return data;
	}

	/**
	 * Returns false for a SmartArt shape with layout 113 and shape type 5, and for each shape type
	 * listed in the switch. Any other shape supports bevels.
	 */
	private static boolean supportsBevel(GeometryShape shape)
	{
		if (ObjectCasts.isInstanceOf(shape, SmartArtShape.class))
		{
			SmartArtShape smartArt = ObjectCasts.castTo(shape, SmartArtShape.class);
			if (smartArt.getContainer().getParentNode().getDrawing().getDiagram().getLayout() == 113 && smartArt.getShapeType() == 5)
			{
				return false;
			}
		}

		switch (shape.getShapeType())
		{
			case 82:
			case 83:
			case 71:
			case 74:
			case 68:
			case 69:
			case 70:
			case 73:
			case 122:
			case 124:
			case 128:
			case 125:
			case 123:
			case 127:
			case 115:
			case 116:
			case 108:
			case 107:
			case 109:
			case 110:
			case 111:
			case 112:
			case 113:
			case 105:
			case 106:
				return false;

			default:
				return true;
		}
	}
}
