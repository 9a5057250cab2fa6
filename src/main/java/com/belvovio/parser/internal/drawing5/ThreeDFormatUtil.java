/*
 * Copies 3D settings between a format object and its markup model in both directions.
 * applyFormatFromProvider reads scene, shape and backdrop-depth elements into the format.
 * extractFormat writes the format back, creating scene, shape and backdrop elements through
 * callbacks only when the format holds values worth writing. Both cast the format to ThreeDFormat
 * to reach backdrop state.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.Backdrop;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice8;
import com.belvovio.parser.internal.c.a.s.internal.markup.DoubleLengthElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.Scene3D3;
import com.belvovio.parser.internal.c.a.s.internal.markup.Shape3D;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeExtentElement;

class ThreeDFormatUtil
{
	public static void applyFormat(final IThreeDFormat format, final Scene3D3 scene3d, final Shape3D shape3d,
			final DoubleLengthElement vector3D)
	{
		// Wraps a fixed format in a provider so both entry points share one copy routine.
		applyFormatFromProvider(new FormatProvider()
		{
			@Override
			public IThreeDFormat getFormat()
			{
				return format;
			}
		}
		, scene3d, shape3d, vector3D);
	}

	public static void applyFormatFromProvider(FormatProvider formatProviderDelegate, Scene3D3 scene3d,
			Shape3D shape3d, DoubleLengthElement vector3D)
	{
		// Each model element is optional, and a null one leaves the matching format settings
		// untouched.
		if (shape3d != null)
		{
			IThreeDFormat format = formatProviderDelegate.getFormat();

			format.setContourWidth(shape3d.getContourWidth());
			format.setExtrusionHeight(shape3d.getExtrusionHeight());
			format.setDepth(shape3d.getDepth());
			format.setMaterial(shape3d.getMaterial());

			ShapeBevels.applyBevel(format.getBevelTop(), shape3d.getBevelTop());
			ShapeBevels.applyBevel(format.getBevelBottom(), shape3d.getBevelBottom());

			ColorWriter.applyColor(format.getContourColor(), shape3d.getContourColor());
			ColorWriter.applyColor(format.getExtrusionColor(), shape3d.getExtrusionColor());
		}
		if (scene3d != null)
		{
			IThreeDFormat format = formatProviderDelegate.getFormat();

			CameraUtil.copyFromModel(format.getCamera(), scene3d.getCamera());
			LightRigConverter.load(format.getLightRig(), scene3d.getLightRig());
			Backdrop3DVectors.applyModelToScene(((ThreeDFormat)format).getBackdropState().getVectors(), scene3d.getBackdrop());
		}
		if (vector3D != null)
		{
			BackdropState backdropState = ((ThreeDFormat) formatProviderDelegate.getFormat()).getBackdropState();

			// A depth element implies a visible backdrop, and its depth is narrowed to float.
			backdropState.setVisible(true);
			backdropState.setDepth((float) vector3D.getValue());
		}
	}

	public static void extractFormat(final IThreeDFormat format, DelegateCallback<Scene3D3> a_CT_Scene3D3Method,
			DelegateCallback<Shape3D> a_CT_Shape3DMethod, DelegateCallback<DoubleLengthElement> a_CT_BackdropMethod)
	{
		// A null format writes nothing, so no callback is invoked.
		if (format == null)
		{
			return;
		}

		BackdropState backdropState = ((ThreeDFormat) format).getBackdropState();

		boolean as3dApplied = false;
		// A camera or light-rig type other than -1 marks the scene as set, so the scene element is
		// created and filled.
		if (((ThreeDFormat)format).getCameraType() != -1 || ((ThreeDFormat)format).getLightRigType() != -1)
		{
			final Scene3D3 scene = a_CT_Scene3D3Method.invoke();

			CameraUtil.copyToModel(format.getCamera(), scene.getCamera());
			LightRigConverter.save(format.getLightRig(), scene.getLightRig());
			// The backdrop is added to the scene only when its callback is invoked. The id pairs
			// the scene's identity hash with a fixed label.
			Backdrop3DVectors.readSceneToModel(backdropState.getVectors(), new DelegateCallback<Backdrop>()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(scene) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Scene3DElementData.AddBackdrop()";
				}

				@Override
				public Backdrop invoke()
				{
					return scene.addBackdrop();
				}
			});

			as3dApplied = true;
		}

		// Because && binds tighter than ||, the shape is written when its callback exists and any
		// one of these holds: material set while a scene was written, material set and not 14,
		// nonzero contour width or extrusion height, or a bevel type set. Example: material 14
		// with other values at defaults and no scene is skipped, but with a camera set it is
		// written.
		if ((a_CT_Shape3DMethod != null) && (as3dApplied && format.getMaterial() != -1
				|| (format.getMaterial() != -1) && (format.getMaterial() != 14) || (format.getContourWidth() != 0)
						|| (format.getExtrusionHeight() != 0) || (((ThreeDFormat)format).getBevelTopType() != -1)
						|| (((ThreeDFormat)format).getBevelBottomType() != -1)))
		{
			final Shape3D shape = a_CT_Shape3DMethod.invoke();

			shape.setContourWidth(format.getContourWidth());
			shape.setExtrusionHeight(format.getExtrusionHeight());
			shape.setDepth(format.getDepth());
			// An unset material (-1) is written as 14.
			shape.setMaterial(format.getMaterial() == -1 ? 14 : format.getMaterial());

			// Bevels and colors are passed as callbacks, so each child element is created only if
			// the reader invokes its callback.
			ShapeBevels.readBevel(format.getBevelTop(), new DelegateCallback<ShapeExtentElement>()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(shape) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddBevelT()";
				}

				@Override
				public ShapeExtentElement invoke()
				{
					return shape.addBevelTop();
				}
			});
			ShapeBevels.readBevel(format.getBevelBottom(), new DelegateCallback<ShapeExtentElement>()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(shape) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddBevelB()";
				}

				@Override
				public ShapeExtentElement invoke()
				{
					return shape.addBevelBottom();
				}
			});

			ColorWriter.readColor(format.getExtrusionColor(), new DelegateCallback<ColorChoice8>()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(shape) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddExtrusionClr()";
				}

				@Override
				public ColorChoice8 invoke()
				{
					return shape.addExtrusionColor();
				}
			});

			ColorWriter.readColor(format.getContourColor(), new DelegateCallback<ColorChoice8>()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(shape) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddContourClr()";
				}

				@Override
				public ColorChoice8 invoke()
				{
					return shape.addContourColor();
				}
			});
		}

		if (backdropState.isVisible())
		{
			// Only a visible backdrop invokes this callback, which must then be non-null.
			DoubleLengthElement vector = a_CT_BackdropMethod.invoke();

			vector.setValue(backdropState.getDepth());
		}
	}

	static boolean hasEffect(IThreeDFormat format, boolean a_ShadePreservation)
	{
		// Either the format's own effects or a visible backdrop count as an effect.
		return ((ThreeDFormat)format).hasEffect(a_ShadePreservation) ||
				((ThreeDFormat)format).getBackdropState().isVisible();
	}

	/**
	 * Supplies the format on demand, and applyFormatFromProvider calls getFormat once for each
	 * non-null model element.
	 */
	abstract static class FormatProvider extends DelegateBase
	{
		public abstract IThreeDFormat getFormat();
	}
}
