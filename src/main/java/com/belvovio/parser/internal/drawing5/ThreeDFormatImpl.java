/*
 * Holds a shape's 3-D settings: contour width, extrusion height, depth and material, plus its
 * bevels, colours, camera, light rig and scene. Each scalar setter and each bulk operation bumps a
 * local counter. getVersion adds that counter to the versions of the child components, so a change
 * anywhere changes the total, and hasEffect caches its answer against that total. reset copies
 * values from a static defaults instance built by the private constructor. copyFrom and
 * copyFromEffective pull every value from another format or from effective data.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

class ThreeDFormatImpl implements IThreeDFormat, IChildComponent
{
	private double contourWidth;
	private double extrusionHeight;
	private double depth;
	/**
	 * -1 means no material is set, and hasEffect, isDefined and reset all rely on that.
	 */
	private int material;

	private final ShapeBevel bevelTop;
	private final ShapeBevel bevelBottom;

	private final ColorFormat contourColor;
	private final ColorFormat extrusionColor;

	private final Camera camera;
	private final LightRig lightRig;

	private final BackdropState scene3d;

	private ParentContainer parent;
	/**
	 * Found lazily from parent by getParent_IPresentationComponent.
	 */
	private IPresentationComponent parentComponent;

	/**
	 * Counts local changes only. Child changes enter through getVersion's sum.
	 */
	private long version;

	ThreeDFormatImpl(ParentContainer parent, ShapeBevel bevelTop, ShapeBevel bevelBottom, ColorFormat contourColor, ColorFormat extrusionColor, Camera camera, LightRig lightRig, BackdropState scene3d)
	{
		this.parent = parent;
		this.bevelTop = bevelTop;
		this.bevelBottom = bevelBottom;
		this.contourColor = contourColor;
		this.extrusionColor = extrusionColor;
		this.camera = camera;
		this.lightRig = lightRig;
		this.scene3d = scene3d;
		contourWidth = 0.0;
		extrusionHeight = 0.0;
		depth = 0.0;
		material = -1;
	}

	/**
	 * Filled on a hasEffect call and reused while the version stays the same.
	 */
	private Nullable2<Boolean> effectCache = new Nullable2<Boolean>();
	/**
	 * The total version at the time effectCache was filled.
	 */
	private long effectCacheVersion;

	// Default values used by reset()
	static final ThreeDFormatImpl instance = new ThreeDFormatImpl();

	/**
	 * Builds the defaults object with no parent. Its colours, bevels, camera and scene are owned
	 * by it, while the light rig takes no owner.
	 */
	private ThreeDFormatImpl()
	{
		contourWidth = 0.0;
		extrusionHeight = 0.0;
		depth = 0.0;
		material = -1;
		contourColor = new ColorFormat(this);
		extrusionColor = new ColorFormat(this);
		bevelTop = new ShapeBevel(this, true);
		bevelBottom = new ShapeBevel(this, false);
		camera = new Camera(this);
		lightRig = new LightRig();
		scene3d = new BackdropState(this);
	}

	@Override
	public final double getContourWidth()
	{
		return contourWidth;
	}

	@Override
	public final void setContourWidth(double value)
	{
		contourWidth = value;
		incrementVersion();
	}

	@Override
	public final double getExtrusionHeight()
	{
		return extrusionHeight;
	}

	@Override
	public final void setExtrusionHeight(double value)
	{
		extrusionHeight = value;
		incrementVersion();
	}

	@Override
	public final double getDepth()
	{
		return depth;
	}

	@Override
	public final void setDepth(double value)
	{
		depth = value;
		incrementVersion();
	}

	@Override
	public final IShapeBevel getBevelTop()
	{
		return bevelTop;
	}

	@Override
	public final IShapeBevel getBevelBottom()
	{
		return bevelBottom;
	}

	@Override
	public final IColorFormat getContourColor()
	{
		return contourColor;
	}

	@Override
	public final IColorFormat getExtrusionColor()
	{
		return extrusionColor;
	}

	@Override
	public final ICamera getCamera()
	{
		return camera;
	}

	@Override
	public final ILightRig getLightRig()
	{
		return lightRig;
	}

	@Override
	public final int getMaterial()
	{
		return material;
	}

	@Override
	public final void setMaterial(int value)
	{
		material = value;
		incrementVersion();
	}

	@Override
	public final IThreeDFormatEffectiveData getEffective()
	{
		throw new InvalidOperationException("Impl classes don't need GetEffective() method.");
	}

	final BackdropState getScene3d()
	{
		return scene3d;
	}

	boolean hasEffect()
	{
		// The result is recomputed when there is no cached value or when the total version has
		// moved since it was cached.
		if (!effectCache.getHasValue() || effectCacheVersion != getVersion())
		{
			effectCacheVersion = getVersion();
			// The cache is set to false first, so the conditional below always takes its value
			// branch. The result is true when either bevel type is not -1, or the material is 0, 1
			// or 2, or the material is above 6. For example, material 4 with no bevels gives
			// false, and material 7 gives true.
			effectCache = new Nullable2<Boolean>(false);

			(effectCache.getHasValue() ? new Nullable2<Boolean>(effectCache.getValueOrDefault(boolean.class) || (getBevelTop().getBevelType() != -1) || (getBevelBottom().getBevelType() != -1) || ((getMaterial() > -1) && (getMaterial() < 3)) || (getMaterial() > 6)) : new Nullable2<Boolean>()).copyTo(effectCache);
		}

		return effectCache.getValue().booleanValue();
	}

	final boolean isDefined(boolean alsoCheckInheritedValues)
	{
		// The material counts only when alsoCheckInheritedValues is true and the material is
		// neither -1 nor 14. A set camera type or light type counts whatever the flag.
		return (alsoCheckInheritedValues && (material != -1 && material != 14)) || camera.getCameraType() != -1 || (lightRig.getLightType() != -1);
	}

	final void reset()
	{
		// The scene, camera, light rig and bevels take the defaults' values, the colours are
		// cleared, the scalars become 0, and the material becomes -1. The local version rises once
		// at the end.
		ThreeDFormatImpl defaults = ThreeDFormatImpl.instance;

		getScene3d().copyFrom(defaults.getScene3d());
		camera.copyFrom(defaults.getCamera());

		contourColor.clear();
		contourWidth = 0.0;

		depth = 0.0;

		extrusionColor.clear();
		extrusionHeight = 0.0;

		lightRig.copyFrom(defaults.getLightRig());
		material = -1;

		bevelBottom.copyFrom(defaults.getBevelBottom());
		bevelTop.copyFrom(defaults.getBevelTop());

		incrementVersion();
	}

	final void copyFrom(IThreeDFormat source)
	{
		// The scene is copied only from these two types, and any other IThreeDFormat leaves the
		// scene as it is.
		if (ObjectCasts.isInstanceOf(source, ThreeDFormatImpl.class))
		{
			getScene3d().copyFrom(((ThreeDFormatImpl) source).getScene3d());
		}
		else if (ObjectCasts.isInstanceOf(source, ThreeDFormat.class))
		{
			getScene3d().copyFrom(((ThreeDFormat) source).getScene3d());
		}

		camera.copyFrom(source.getCamera());
		contourColor.copyFrom(source.getContourColor());
		contourWidth = source.getContourWidth();
		depth = source.getDepth();
		extrusionColor.copyFrom(source.getExtrusionColor());
		extrusionHeight = source.getExtrusionHeight();
		lightRig.copyFrom(source.getLightRig());
		material = source.getMaterial();

		bevelBottom.copyFrom(source.getBevelBottom());
		bevelTop.copyFrom(source.getBevelTop());

		incrementVersion();
	}

	final void copyFromEffective(IThreeDFormatEffectiveData source)
	{
		camera.setEffective(source.getCamera());
		contourColor.applyEffective(((ThreeDFormatData2) source).hasFontSchemeChanged().getColorData());
		contourWidth = source.getContourWidth();
		depth = source.getDepth();

		extrusionColor.applyEffective(((ThreeDFormatData2) source).getExtrusionThemeColor().getColorData());
		extrusionHeight = source.getExtrusionHeight();

		lightRig.setEffectiveData(source.getLightRig());
		material = source.getMaterial();

		bevelBottom.setEffective(source.getBevelBottom());
		bevelTop.setEffective(source.getBevelTop());

		// The scene fields are copied, and the version bumped, only for ThreeDFormatData2 sources.
		// Any other type ends with NotImplementedException after the other fields have already
		// been set.
		if (ObjectCasts.isInstanceOf(source, ThreeDFormatData2.class))
		{
			getScene3d().setVisible(((ThreeDFormatData2) source).isSceneFlagSet());
			getScene3d().setDepth(((ThreeDFormatData2) source).getSceneValue());
			getScene3d().getBackdropPlane().setAnchorPoint(((ThreeDFormatData2) source).backdrop.getAnchorPoint());
			getScene3d().getBackdropPlane().setNormalVector(((ThreeDFormatData2) source).backdrop.getNormalVector());
			getScene3d().getBackdropPlane().setUpVector(((ThreeDFormatData2) source).backdrop.getUpVector());

			incrementVersion();
		}
		else
		{
			throw new NotImplementedException();
		}
	}

	@Override
	public final long getVersion()
	{
		long cumulativeVersion = version;
		// Each step adds one version and keeps the low 32 bits, so the total wraps. For example,
		// 0xFFFFFFFF plus 2 gives 1.
		cumulativeVersion = ((cumulativeVersion & 0xFFFFFFFFL) + (scene3d.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
		cumulativeVersion = ((cumulativeVersion & 0xFFFFFFFFL) + (bevelTop.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
		cumulativeVersion = ((cumulativeVersion & 0xFFFFFFFFL) + (bevelBottom.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
		cumulativeVersion = ((cumulativeVersion & 0xFFFFFFFFL) + (contourColor.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
		cumulativeVersion = ((cumulativeVersion & 0xFFFFFFFFL) + (extrusionColor.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
		cumulativeVersion = ((cumulativeVersion & 0xFFFFFFFFL) + (camera.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
		cumulativeVersion = ((cumulativeVersion & 0xFFFFFFFFL) + (lightRig.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
		return cumulativeVersion;
	}

	private void incrementVersion()
	{
		version++;
	}

	@Override
	public final ParentContainer getParent_Immediate()
	{
		return parent;
	}

	@Override
	public final IPresentationComponent getParent_IPresentationComponent()
	{
		// The ancestor is looked up once and then reused. If none is found, the field stays null
		// and the lookup runs again on the next call.
		if (parentComponent == null)
		{
			IPresentationComponent[] resultContainer = new IPresentationComponent[] { parentComponent };
			AncestorFinder.findAncestor(IPresentationComponent.class, parent, resultContainer);
			parentComponent = resultContainer[0];
		}

		return parentComponent;
	}

	@Override
	public boolean equals(Object obj)
	{
		IThreeDFormat other = ObjectCasts.castTo(obj, IThreeDFormat.class);
		if (other == null)
		{
			return false;
		}

		// Compares the scalars and the owned components with any IThreeDFormat. The scene and the
		// parent take no part in equality.
		return contourWidth == other.getContourWidth()
				&& extrusionHeight == other.getExtrusionHeight()
				&& depth == other.getDepth()
				&& material == other.getMaterial()
				&& bevelTop.equals(other.getBevelTop())
				&& bevelBottom.equals(other.getBevelBottom())
				&& contourColor.equals(other.getContourColor())
				&& extrusionColor.equals(other.getExtrusionColor())
				&& camera.equals(other.getCamera())
				&& lightRig.equals(other.getLightRig());
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
