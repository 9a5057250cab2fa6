package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

/// <summary>
/// Represents reflection effect.
/// </summary>
public class Reflection implements IReflection, IImageEffect, ParentContainer, Versioned, Cloneable
{
	/**
	 * The defaults below give an unset reflection: fade from full opacity at the start to none at
	 * the end, scaling at 100 percent, and no alignment.
	 */
	private float direction;
	private float fadeDirection = 90.0f;
	private float startPosAlpha = 0.0f;
	private float endPosAlpha = 100.0f;
	private double distance;
	private double skewHorizontal;
	private double skewVertical;
	private float startReflectionOpacity = 100.0f;
	private float endReflectionOpacity = 0;
	private double blurRadius;
	private double scaleHorizontal = 100.0;
	private double scaleVertical = 100.0;
	private byte rectangleAlign = RectangleAlignment.NotDefined;
	private boolean rotateShadowWithShape = true;

	private ParentContainer parentImmediate;
	/**
	 * Increases by one on every property change, so a reader can tell that the effect changed by
	 * comparing versions.
	 */
	private long version;// works like "timeStamp"
	private IPresentationComponent parentComponent;
	private ReflectionEffectData effectiveData;
	private EffectChangeHandler changeListener;

	/**
	 * The initializer block sets changeListener to fan each change out to every non-null handler
	 * in the list.
	 */
	final DelegateList<EffectChangeHandler> changeNotifier = new DelegateList<EffectChangeHandler>()
	{
		{
			changeListener = new EffectChangeHandler()
			{
				@Override
				public void onChanged()
				{
					for (EffectChangeHandler handler : items)
					{
						if (handler != null)
						{
							handler.onChanged();
						}
					}
				}
			};
		}
	};

	/// <summary>
	/// Gets start position alpha for the reflection in percent.
	/// </summary>
	@Override
	public final float getStartPosAlpha()
	{
		return startPosAlpha;
	}

	/// <summary>
	/// Sets start position alpha for the reflection in percent.
	/// </summary>
	/// <param name="value">Desired start position alpha for the reflection in percent.</param>
	@Override
	public final void setStartPosAlpha(float value)
	{
		startPosAlpha = value;
		updateVersion();
	}

	/// <summary>
	/// Gets end position alpha for the reflection in percent.
	/// </summary>
	@Override
	public final float getEndPosAlpha()
	{
		return endPosAlpha;
	}

	/// <summary>
	/// Sets end position alpha for the reflection in percent.
	/// </summary>
	/// <param name="value">Desired end position alpha for the reflection in percent.</param>
	@Override
	public final void setEndPosAlpha(float value)
	{
		endPosAlpha = value;
		updateVersion();
	}

	/// <summary>
	/// Gets the direction of fade for the reflection in degrees.
	/// </summary>
	@Override
	public final float getFadeDirection()
	{
		return fadeDirection;
	}

	/// <summary>
	/// Sets the direction of fade for the reflection in degrees.
	/// </summary>
	/// <param name="value">The desired direction of fade for the reflection in degrees.</param>
	@Override
	public final void setFadeDirection(float value)
	{
		fadeDirection = value;
		updateVersion();
	}

	/// <summary>
	/// Gets the starting opacity of the reflection in percent.
	/// </summary>
	@Override
	public final float getStartReflectionOpacity()
	{
		return startReflectionOpacity;
	}

	/// <summary>
	/// Sets the starting opacity of the reflection in percent.
	/// </summary>
	/// <param name="value">Desired opacity of the reflection in percent.</param>
	@Override
	public final void setStartReflectionOpacity(float value)
	{
		startReflectionOpacity = value;
		updateVersion();
	}

	/// <summary>
	/// Gets the ending opacity of the reflection in percent.
	/// </summary>
	@Override
	public final float getEndReflectionOpacity()
	{
		return endReflectionOpacity;
	}

	/// <summary>
	/// Sets the ending opacity of the reflection in percent.
	/// </summary>
	/// <param name="value">Desired opacity of the reflection in percent.</param>
	@Override
	public final void setEndReflectionOpacity(float value)
	{
		endReflectionOpacity = value;
		updateVersion();
	}

	/// <summary>
	/// Gets the blur radius for all elements of the object.
	/// </summary>
	@Override
	public final double getBlurRadius()
	{
		return blurRadius;
	}

	/// <summary>
	/// Sets the blur radius for all elements of the object.
	/// </summary>
	/// <param name="value">The desired blur radius for all elements of the object.</param>
	@Override
	public final void setBlurRadius(double value)
	{
		blurRadius = value;
		updateVersion();
	}

	/// <summary>
	/// Gets the direction of reflection in degrees.
	/// </summary>
	@Override
	public final float getDirection()
	{
		return direction;
	}

	/// <summary>
	/// Sets the direction of reflection in degrees.
	/// </summary>
	/// <param name="value">The desired direction of reflection in degrees.</param>
	@Override
	public final void setDirection(float value)
	{
		direction = value;
		updateVersion();
	}

	/// <summary>
	/// Gets the distance of the reflection in points.
	/// </summary>
	@Override
	public final double getDistance()
	{
		return distance;
	}

	/// <summary>
	/// Sets the distance of the reflection in points.
	/// </summary>
	/// <param name="value">The desired distance for the reflection in points.</param>
	@Override
	public final void setDistance(double value)
	{
		distance = value;
		updateVersion();
	}

	/// <summary>
	/// Gets the RectangleAlignment value that specifies the location to align the formatting shape to the reflection.
	/// </summary>
	/// <value>
	/// A RectangleAlignment value indicating where a shape is aligned to the reflection.
	/// </value>
	/// <remarks>
	/// Possible values are defined by the RectangleAlignment enumeration.
	/// </remarks>
	@Override
	public final byte getRectangleAlign()
	{
		return rectangleAlign;
	}

	/// <summary>
	/// Sets the RectangleAlignment value that specifies the location to align the formatting shape to the reflection.
	/// </summary>
	/// <param name="value">
	/// A RectangleAlignment constant, indicating where a shape is aligned to the reflection.
	/// </param>
	/// <remarks>
	/// Possible values are defined by the RectangleAlignment enumeration.
	/// </remarks>
	@Override
	public final void setRectangleAlign(byte value)
	{
		rectangleAlign = value;
		updateVersion();
	}

	/// <summary>
	/// Gets the angle of skew in degrees around the Y axis at which the object is rendered.
	/// </summary>
	@Override
	public final double getSkewHorizontal()
	{
		return skewHorizontal;
	}

	/// <summary>
	/// Sets the angle of skew in degrees around the Y axis at which the object is rendered.
	/// </summary>
	/// <param name="value">The desired angle of skew in degrees around the Y axis.</param>
	@Override
	public final void setSkewHorizontal(double value)
	{
		skewHorizontal = value;
		updateVersion();
	}

	/// <summary>
	/// Gets the angle of skew of reflection in degrees around the X axis on which the object is rendered.
	/// </summary>
	@Override
	public final double getSkewVertical()
	{
		return skewVertical;
	}

	/// <summary>
	/// Sets the angle of skew of reflection in degrees around the X axis on which the object is rendered.
	/// </summary>
	/// <param name="value">The desired angle of skew in degrees around the X axis.</param>
	@Override
	public final void setSkewVertical(double value)
	{
		skewVertical = value;
		updateVersion();
	}

	/// <summary>
	/// Gets a value indicating whether to rotate shadows with a shape.
	/// </summary>
	@Override
	public final boolean getRotateShadowWithShape()
	{
		return rotateShadowWithShape;
	}

	/// <summary>
	/// Sets a value indicating whether to rotate shadows with a shape.
	/// </summary>
	/// <param name="value">If true, shadows are rotated; otherwise <c>false</c>.</param>
	@Override
	public final void setRotateShadowWithShape(boolean value)
	{
		rotateShadowWithShape = value;
		updateVersion();
	}

	/// <summary>
	/// Gets the percentage to scale an object in the horizontal direction.
	/// </summary>
	@Override
	public final double getScaleHorizontal()
	{
		return scaleHorizontal;
	}

	/// <summary>
	/// Sets the percentage to scale an object in the horizontal direction.
	/// </summary>
	/// <param name="value">The desired percent to scale an object in the horizontal direction;
	/// Default value is 100.
	/// </param>
	@Override
	public final void setScaleHorizontal(double value)
	{
		scaleHorizontal = value;
		updateVersion();
	}

	/// <summary>
	/// Gets the percentage to scale an object in the vertical direction.
	/// </summary>
	@Override
	public final double getScaleVertical()
	{
		return scaleVertical;
	}

	/// <summary>
	/// Sets the percentage to scale an object in the vertical direction.
	/// </summary>
	/// <param name="value">The desired percent to scale an object in the vertical direction;
	/// Default value is 100.</param>
	@Override
	public final void setScaleVertical(double value)
	{
		scaleVertical = value;
		updateVersion();
	}

	/// <summary>
	/// Gets effective data of reflection effect.
	/// </summary>
	@Override
	public final IReflectionEffectiveData getEffective()
	{
		return getEffectiveData();
	}

	/**
	 * Created lazily and then kept, so the same effective-data object is returned on every call.
	 */
	final ReflectionEffectData getEffectiveData()
	{
		if (effectiveData == null)
		{
			effectiveData = new ReflectionEffectData(this);
		}

		return effectiveData;
	}

	Reflection(ParentContainer parentImmediate)
	{
		this.parentImmediate = parentImmediate;
	}

	/// <summary>
	/// Gets the immediate parent object.
	/// </summary>
	@Override
	public final ParentContainer getParent_Immediate()
	{
		return parentImmediate;
	}

	/**
	 * Makes a shallow copy: the parent, change listener, notifier list and cached effective data
	 * are shared with the original.
	 */
	final Reflection copy()
	{
		return (Reflection) memberwiseClone();
	}

	/**
	 * Changing the parent counts as a change, so the version increases and listeners are notified.
	 */
	final void setParentImmediate(ParentContainer value)
	{
		parentImmediate = value;
		updateVersion();
	}

	@Override
	public final long getVersion()
	{
		return version;
	}

	/**
	 * The ancestor lookup is cached; once found it is not searched again even if the parent
	 * changes later, and a null result triggers a new search on the next call.
	 */
	@Override
	public final IPresentationComponent getParent_IPresentationComponent()
	{
		if (parentComponent == null)
		{
			IPresentationComponent[] components = {parentComponent};
			AncestorFinder.findAncestor(IPresentationComponent.class, parentImmediate, components);
			parentComponent = components[0];
		}

		return parentComponent;
	}

	/**
	 * The version is raised before listeners run, so a handler that reads getVersion already sees
	 * the new value.
	 */
	private void updateVersion()
	{
		version++;
		notifyChanged();
	}

	private void notifyChanged()
	{
		// Listeners are notified only when at least one handler has been registered.
		if (changeListener != null && !changeNotifier.isEmpty())
		{
			changeListener.onChanged();
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		// A null or a non-Reflection argument gives false before the reference check.
		Reflection that = ObjectCasts.castTo(obj, Reflection.class);
		if (that == null)
		{
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}

		// The version, parents and cached data are left out, so two effects with the same settings
		// compare equal.
		return
			MiscUtils.sameFloat((float) this.rectangleAlign, (float) that.rectangleAlign) &&
				MiscUtils.sameDouble(this.blurRadius, that.blurRadius) &&
				MiscUtils.sameFloat(this.direction, that.direction) &&
				MiscUtils.sameDouble(this.distance, that.distance) &&
				MiscUtils.sameFloat(this.startPosAlpha, that.startPosAlpha) &&
				MiscUtils.sameFloat(this.endPosAlpha, that.endPosAlpha) &&
				MiscUtils.sameFloat(this.fadeDirection, that.fadeDirection) &&
				MiscUtils.sameFloat(this.startReflectionOpacity, that.startReflectionOpacity) &&
				MiscUtils.sameFloat(this.endReflectionOpacity, that.endReflectionOpacity) &&
				MiscUtils.sameDouble(this.skewHorizontal, that.skewHorizontal) &&
				MiscUtils.sameDouble(this.skewVertical, that.skewVertical) &&
				MiscUtils.sameObject(Boolean.valueOf(this.rotateShadowWithShape), Boolean.valueOf(that.rotateShadowWithShape)) &&
				MiscUtils.sameDouble(this.scaleHorizontal, that.scaleHorizontal) &&
				MiscUtils.sameDouble(this.scaleVertical, that.scaleVertical);
	}

	@Override
	public int hashCode()
	{
		// Uses only a setting that equals compares exactly, so equal instances have the same
		// hash code.
		return Boolean.valueOf(rotateShadowWithShape).hashCode();
	}

	protected Object memberwiseClone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
