/*
 * Holds up to eight optional effects for a shape (blur, fill overlay, glow, inner, outer and
 * preset shadow, reflection, soft edge) and tracks changes with a version number. The reported
 * version is this object's own counter plus the version of each effect that is present, summed as
 * unsigned 32-bit values. Setters, resets and copies first fold the versions of effects about to
 * be dropped into the own counter and then increment it, so removing an effect still raises the
 * total. copyFrom and copyFromEffective rebuild each effect from a source, reusing existing effect
 * objects and nulling those the source lacks. A separate flag records an effect list that was
 * defined explicitly but left empty.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class EffectFormatData2 implements IEffectFormat, Versioned
{
	EffectFormatData2( ParentContainer parent )
	{
		this.parent = parent;
		// A new object starts with no effects and the "defined" flag cleared, so isEffectSet is
		// false until an effect or clearEffects arrives.
		this.effectsDefined = false;
	}

	/**
	 * Immediate parent; it is returned as is and is the starting point for the ancestor search in
	 * getParent_IPresentationComponent.
	 */
	private ParentContainer parent;
	/**
	 * Caches the result of the ancestor search so the lookup runs at most until it finds
	 * something.
	 */
	private IPresentationComponent presentationComponent;

	@Override
	public final boolean isNoEffects()
	{
		// Looks only at the eight effect references; the effectsDefined flag is not considered
		// here.
		return this.blur == null && this.fillOverlay == null && this.glow == null && this.innerShadow == null &&
					 this.outerShadow == null && this.presetShadow == null && this.reflection == null &&
					 this.softEdge == null;
	}

	/**
	 * Set by clearEffects and by copyFrom from an empty but set source; resetEffects clears it. It
	 * lets an explicitly empty effect list count as set in isEffectSet.
	 */
	private boolean effectsDefined;

	/**
	 * Gets the {@link IBlur} of the shape.
	 */
	@Override
	public final IBlur getBlurEffect()
	{
		return this.blur;
	}

	@Override
	public final void setBlurEffect( IBlur value )
	{
		// Before a present blur is removed, its version is added (mod 2^32) to the own counter.
		// With own 5 and blur 3 the total is 8; after the fold, the null and the increment, it is
		// 9 rather than 6.
		if ( value == null && this.blur != null )
		{
			this.version = ( ( this.version & 0xffffffffL ) + ( this.blur.getVersion() & 0xffffffffL ) ) & 0xffffffffL;
		}

		// The value must be a Blur or null; any other IBlur implementation fails this cast.
		this.blur = (Blur)value;
		incrementVersion();
	}

	private Blur blur;

	/**
	 * Gets the {@link IFillOverlay} of the shape.
	 */
	@Override
	public final IFillOverlay getFillOverlayEffect()
	{
		return this.fillOverlay;
	}

	@Override
	public final void setFillOverlayEffect( IFillOverlay value )
	{
		// Same fold as in setBlurEffect: the dropped fill overlay's version moves into the own
		// counter before the reference is cleared.
		if ( value == null && this.fillOverlay != null )
		{
			version = ( ( version & 0xffffffffL ) + ( this.fillOverlay.getVersion() & 0xffffffffL ) ) & 0xffffffffL;
		}

		this.fillOverlay = (FillOverlay)value;
		incrementVersion();
	}

	private FillOverlay fillOverlay;

	/**
	 * Gets the {@link IGlow} of the shape.
	 */
	@Override
	public final IGlow getGlowEffect()
	{
		return this.glow;
	}

	@Override
	public final void setGlowEffect( IGlow value )
	{
		if ( value == null && this.glow != null )
		{
			this.version = ( ( this.version & 0xffffffffL ) + ( this.glow.getVersion() & 0xffffffffL ) ) & 0xffffffffL;
		}

		this.glow = (Glow)value;
		incrementVersion();
	}

	private Glow glow;

	/**
	 * Gets the {@link IInnerShadow} of the shape.
	 */
	@Override
	public final IInnerShadow getInnerShadowEffect()
	{
		return this.innerShadow;
	}

	@Override
	public final void setInnerShadowEffect( IInnerShadow value )
	{
		if ( value == null && this.innerShadow != null )
		{
			this.version = ( ( this.version & 0xffffffffL ) + ( this.innerShadow.getVersion() & 0xffffffffL ) ) & 0xffffffffL;
		}

		this.innerShadow = (InnerShadow)value;
		incrementVersion();
	}

	private InnerShadow innerShadow;

	/**
	 * Gets the {@link IOuterShadow} of the shape.
	 */
	@Override
	public final IOuterShadow getOuterShadowEffect()
	{
		return this.outerShadow;
	}

	@Override
	public final void setOuterShadowEffect( IOuterShadow value )
	{
		if ( value == null && this.outerShadow != null )
		{
			this.version = ( ( this.version & 0xffffffffL ) + ( this.outerShadow.getVersion() & 0xffffffffL ) ) & 0xffffffffL;
		}

		// The value must be an OuterShadow or null for this cast to succeed; the increment below
		// runs for every call, including one that stores the same object again.
		this.outerShadow = (OuterShadow)value;
		incrementVersion();
	}

	private OuterShadow outerShadow;

	/** 
	 * Gets preset shadow effect data
	 */
	@Override
	public final IPresetShadow getPresetShadowEffect()
	{
		return this.presetShadow;
	}

	@Override
	public final void setPresetShadowEffect( IPresetShadow value )
	{
		if ( value == null && this.presetShadow != null )
		{
			this.version = ( ( this.version & 0xffffffffL ) + ( this.presetShadow.getVersion() & 0xffffffffL ) ) & 0xffffffffL;
		}

		this.presetShadow = (PresetShadow)value;
		incrementVersion();
	}

	private PresetShadow presetShadow;

	/**
	 * Gets the {@link IReflection} of the shape.
	 */
	@Override
	public final IReflection getReflectionEffect()
	{
		return this.reflection;
	}

	@Override
	public final void setReflectionEffect( IReflection value )
	{
		if ( value == null && this.reflection != null )
		{
			this.version = ( ( this.version & 0xffffffffL ) + ( this.reflection.getVersion() & 0xffffffffL ) ) & 0xffffffffL;
		}

		this.reflection = (Reflection)value;
		incrementVersion();
	}

	private Reflection reflection;

	/**
	 * Gets the {@link ISoftEdge} of the shape.
	 */
	@Override
	public final ISoftEdge getSoftEdgeEffect()
	{
		return this.softEdge;
	}

	@Override
	public final void setSoftEdgeEffect( ISoftEdge value )
	{
		if ( value == null && this.softEdge != null )
		{
			this.version = ( ( this.version & 0xffffffffL ) + ( this.softEdge.getVersion() & 0xffffffffL ) ) & 0xffffffffL;
		}

		this.softEdge = (SoftEdge)value;
		incrementVersion();
	}

	private SoftEdge softEdge;

	public final boolean isEffectSet()
	{
		// True when any effect is present, or when none is but the list was marked as defined.
		// After clearEffects this gives true; after resetEffects it gives false.
		return !isNoEffects() || this.effectsDefined;
	}

	@Override
	public final void setBlurEffect( double radius, boolean grow )
	{
		// Changes the existing blur in place; it needs a blur to be present, since a null blur
		// makes these calls throw NullPointerException.
		blur.setRadius( radius );
		blur.setGrow( grow );
	}

	@Override
	public final void enableFillOverlayEffect()
	{
	}

	@Override
	public final void enableGlowEffect()
	{
	}

	@Override
	public final void enableInnerShadowEffect()
	{
	}

	@Override
	public final void enableOuterShadowEffect()
	{
	}

	@Override
	public final void enablePresetShadowEffect()
	{
	}

	@Override
	public final void enableReflectionEffect()
	{
	}

	@Override
	public final void enableSoftEdgeEffect()
	{
	}

	@Override
	public final void disableBlurEffect()
	{
	}

	@Override
	public final void disableFillOverlayEffect()
	{
	}

	@Override
	public final void disableGlowEffect()
	{
	}

	@Override
	public final void disableInnerShadowEffect()
	{
	}

	@Override
	public final void disableOuterShadowEffect()
	{
	}

	@Override
	public final void disablePresetShadowEffect()
	{
	}

	@Override
	public final void disableReflectionEffect()
	{
	}

	@Override
	public final void disableSoftEdgeEffect()
	{
	}

	@Override
	public final IEffectFormatEffectiveData getEffective()
	{
		// Calling this on this class always throws; the effective view is not produced here.
		throw new InvalidOperationException( "Impl classes don't need GetEffective() method." );
	}

	final void resetEffects()
	{
		// Taking the full sum into the own counter keeps the total from dropping once all effects
		// are nulled below. With own 2 and glow 4, the counter becomes 6 and then 7.
		this.version = getVersion();
		incrementVersion();
		this.blur = null;
		this.fillOverlay = null;
		this.glow = null;
		this.innerShadow = null;
		this.outerShadow = null;
		this.presetShadow = null;
		this.reflection = null;
		this.softEdge = null;
		// After a reset, isNoEffects and isEffectSet report no effects and not set.
		this.effectsDefined = false;
	}

	final void copyFrom( IEffectFormat effectFormat )
	{
		// Same fold as in resetEffects, so replacing or dropping effects below cannot lower the
		// reported version.
		this.version = getVersion();
		incrementVersion();

		if ( effectFormat.getBlurEffect() != null )
		{
			if ( this.blur == null )
			{
				// A missing effect is created with this object as its parent; an existing one is
				// kept and overwritten field by field.
				this.blur = new Blur( this );
			}

			this.blur.setRadius( effectFormat.getBlurEffect().getRadius() );
			this.blur.setGrow( effectFormat.getBlurEffect().getGrow() );
		}
		else
		{
			// The source has no blur, so this one is dropped; each later effect follows the same
			// present-or-null pattern.
			this.blur = null;
		}

		if ( effectFormat.getFillOverlayEffect() != null )
		{
			if ( this.fillOverlay == null )
			{
				this.fillOverlay = new FillOverlay( this );
			}

			// The fill overlay's fill is copied through FillFormat.copyFrom, which relies on the
			// local fill format being a FillFormat.
			this.fillOverlay.setBlend( effectFormat.getFillOverlayEffect().getBlend() );
			( (FillFormat)this.fillOverlay.getFillFormat() ).copyFrom( effectFormat.getFillOverlayEffect()
			                                                                       .getFillFormat() );
		}
		else
		{
			this.fillOverlay = null;
		}

		if ( effectFormat.getGlowEffect() != null )
		{
			if ( this.glow == null )
			{
				this.glow = new Glow( this );
			}

			this.glow.setRadius( effectFormat.getGlowEffect().getRadius() );
			( (ColorFormat)this.glow.getColor() ).copyFrom( effectFormat.getGlowEffect().getColor() );
		}
		else
		{
			this.glow = null;
		}

		if ( effectFormat.getInnerShadowEffect() != null )
		{
			if ( this.innerShadow == null )
			{
				this.innerShadow = new InnerShadow( this );
			}

			this.innerShadow.setBlurRadius( effectFormat.getInnerShadowEffect().getBlurRadius() );
			this.innerShadow.setDirection( effectFormat.getInnerShadowEffect().getDirection() );
			this.innerShadow.setDistance( effectFormat.getInnerShadowEffect().getDistance() );
			( (ColorFormat)this.innerShadow.getShadowColor() ).copyFrom( effectFormat.getInnerShadowEffect()
			                                                                   .getShadowColor() );
		}
		else
		{
			this.innerShadow = null;
		}

		if ( effectFormat.getOuterShadowEffect() != null )
		{
			if ( this.outerShadow == null )
			{
				this.outerShadow = new OuterShadow( this );
			}

			this.outerShadow.setBlurRadius( effectFormat.getOuterShadowEffect().getBlurRadius() );
			this.outerShadow.setDirection( effectFormat.getOuterShadowEffect().getDirection() );
			this.outerShadow.setDistance( effectFormat.getOuterShadowEffect().getDistance() );
			this.outerShadow.setRectangleAlign( effectFormat.getOuterShadowEffect().getRectangleAlign() );
			this.outerShadow.setRotateShadowWithShape( effectFormat.getOuterShadowEffect()
			                                                       .getRotateShadowWithShape() );
			this.outerShadow.setScaleHorizontal( effectFormat.getOuterShadowEffect().getScaleHorizontal() );
			this.outerShadow.setScaleVertical( effectFormat.getOuterShadowEffect().getScaleVertical() );
			( (ColorFormat)this.outerShadow.getShadowColor() ).copyFrom( effectFormat.getOuterShadowEffect()
			                                                                   .getShadowColor() );
			this.outerShadow.setSkewHorizontal( effectFormat.getOuterShadowEffect().getSkewHorizontal() );
			this.outerShadow.setSkewVertical( effectFormat.getOuterShadowEffect().getSkewVertical() );
		}
		else
		{
			this.outerShadow = null;
		}

		if ( effectFormat.getPresetShadowEffect() != null )
		{
			if ( this.presetShadow == null )
			{
				this.presetShadow = new PresetShadow( this );
			}

			this.presetShadow.setDirection( effectFormat.getPresetShadowEffect().getDirection() );
			this.presetShadow.setDistance( effectFormat.getPresetShadowEffect().getDistance() );
			this.presetShadow.setPreset( effectFormat.getPresetShadowEffect().getPreset() );
			( (ColorFormat)this.presetShadow.getShadowColor() ).copyFrom( effectFormat.getPresetShadowEffect()
			                                                                    .getShadowColor() );
		}
		else
		{
			this.presetShadow = null;
		}

		if ( effectFormat.getReflectionEffect() != null )
		{
			if ( this.reflection == null )
			{
				this.reflection = new Reflection( this );
			}

			this.reflection.setBlurRadius( effectFormat.getReflectionEffect().getBlurRadius() );
			this.reflection.setDirection( effectFormat.getReflectionEffect().getDirection() );
			this.reflection.setDistance( effectFormat.getReflectionEffect().getDistance() );
			this.reflection.setEndPosAlpha( effectFormat.getReflectionEffect().getEndPosAlpha() );
			this.reflection.setEndReflectionOpacity( effectFormat.getReflectionEffect().getEndReflectionOpacity() );
			this.reflection.setFadeDirection( effectFormat.getReflectionEffect().getFadeDirection() );
			this.reflection.setRectangleAlign( effectFormat.getReflectionEffect().getRectangleAlign() );
			this.reflection.setRotateShadowWithShape( effectFormat.getReflectionEffect()
			                                                      .getRotateShadowWithShape() );
			this.reflection.setScaleHorizontal( effectFormat.getReflectionEffect().getScaleHorizontal() );
			this.reflection.setScaleVertical( effectFormat.getReflectionEffect().getScaleVertical() );
			this.reflection.setSkewHorizontal( effectFormat.getReflectionEffect().getSkewHorizontal() );
			this.reflection.setSkewVertical( effectFormat.getReflectionEffect().getSkewVertical() );
			this.reflection.setStartPosAlpha( effectFormat.getReflectionEffect().getStartPosAlpha() );
			this.reflection.setStartReflectionOpacity( effectFormat.getReflectionEffect()
			                                                       .getStartReflectionOpacity() );
		}
		else
		{
			this.reflection = null;
		}

		if ( effectFormat.getSoftEdgeEffect() != null )
		{
			if ( this.softEdge == null )
			{
				this.softEdge = new SoftEdge( this );
			}

			this.softEdge.setRadius( effectFormat.getSoftEdgeEffect().getRadius() );
		}
		else
		{
			this.softEdge = null;
		}

		// Because && binds tighter than ||, the flag is cleared when the source is an EffectFormat
		// that is not effective, or an EffectFormatData2 whose isEffectSet is false. For example,
		// a source EffectFormatData2 with no effects and its flag false clears the flag here.
		if ( ObjectCasts.isInstanceOf( effectFormat, EffectFormat.class ) &&
					 !( ( (EffectFormat)effectFormat ).isEffective() ) ||
				 ObjectCasts.isInstanceOf( effectFormat, EffectFormatData2.class ) &&
						 !( ( (EffectFormatData2)effectFormat ).isEffectSet() ) )
		{
			this.effectsDefined = false;
		}
		else if ( effectFormat.isNoEffects() )
		{
			// Reached for a source with no effects that passed the test above, such as an
			// EffectFormatData2 left by clearEffects; the empty list then stays marked as defined.
			// If the source has effects, the flag keeps its previous value.
			this.effectsDefined = true;
		}
	}

	final void copyFromEffective( IEffectFormatEffectiveData effectFormat )
	{
		// Unlike copyFrom, the own counter is incremented only once, at the end, and the
		// effectsDefined flag is not touched.
		this.version = getVersion();

		if ( effectFormat.getBlurEffect() != null )
		{
			if ( this.blur == null )
			{
				this.blur = new Blur( this );
			}

			this.blur.setRadius( effectFormat.getBlurEffect().getRadius() );
			this.blur.setGrow( effectFormat.getBlurEffect().getGrow() );
		}
		else
		{
			this.blur = null;
		}

		if ( effectFormat.getFillOverlayEffect() != null )
		{
			if ( this.fillOverlay == null )
			{
				this.fillOverlay = new FillOverlay( this );
			}

			this.fillOverlay.setBlend( effectFormat.getFillOverlayEffect().getBlend() );
			( (FillFormat)this.fillOverlay.getFillFormat() ).copyFromEffective( effectFormat.getFillOverlayEffect()
			                                                                                .getFillFormat() );
		}
		else
		{
			this.fillOverlay = null;
		}

		if ( effectFormat.getGlowEffect() != null )
		{
			if ( this.glow == null )
			{
				this.glow = new Glow( this );
			}

			// The color is taken from a copy of the source's color data, so the source glow must
			// be a GlowEffect for the cast that follows.
			this.glow.setRadius( effectFormat.getGlowEffect().getRadius() );
			( (ColorFormat)this.glow.getColor() ).copyFromData( ( (GlowEffect)effectFormat.getGlowEffect() )
					 .getColorData().copy() );
		}
		else
		{
			this.glow = null;
		}

		if ( effectFormat.getInnerShadowEffect() != null )
		{
			if ( this.innerShadow == null )
			{
				this.innerShadow = new InnerShadow( this );
			}

			this.innerShadow.setBlurRadius( effectFormat.getInnerShadowEffect().getBlurRadius() );
			this.innerShadow.setDirection( effectFormat.getInnerShadowEffect().getDirection() );
			// The source inner shadow must be an InnerShadowData; its color data is copied before
			// being handed to the local color.
			this.innerShadow.setDistance( effectFormat.getInnerShadowEffect().getDistance() );
			((ColorFormat)this.innerShadow.getShadowColor()).copyFromData(((InnerShadowData)effectFormat.getInnerShadowEffect()).getColorData().copy());
		}
		else
		{
			this.innerShadow = null;
		}

		if ( effectFormat.getOuterShadowEffect() != null )
		{
			if ( this.outerShadow == null )
			{
		    this.outerShadow = new OuterShadow( this );
			}

			this.outerShadow.setBlurRadius( effectFormat.getOuterShadowEffect().getBlurRadius() );
			this.outerShadow.setDirection( effectFormat.getOuterShadowEffect().getDirection() );
			this.outerShadow.setDistance( effectFormat.getOuterShadowEffect().getDistance() );
			this.outerShadow.setRectangleAlign( effectFormat.getOuterShadowEffect().getRectangleAlign() );
			this.outerShadow.setRotateShadowWithShape( effectFormat.getOuterShadowEffect()
			                                                       .getRotateShadowWithShape() );
			this.outerShadow.setScaleHorizontal( effectFormat.getOuterShadowEffect().getScaleHorizontal() );
			// The source outer shadow must be an OuterShadowEffectiveData; its color data is
			// copied before it is applied.
			this.outerShadow.setScaleVertical( effectFormat.getOuterShadowEffect().getScaleVertical() );
			((ColorFormat)this.outerShadow.getShadowColor()).copyFromData( ((OuterShadowEffectiveData)effectFormat.getOuterShadowEffect()).getColorData().copy());
			this.outerShadow.setSkewHorizontal( effectFormat.getOuterShadowEffect().getSkewHorizontal() );
			this.outerShadow.setSkewVertical( effectFormat.getOuterShadowEffect().getSkewVertical() );
		}
		else
		{
			this.outerShadow = null;
		}

		if ( effectFormat.getPresetShadowEffect() != null )
		{
			if ( this.presetShadow == null )
			{
				this.presetShadow = new PresetShadow( this );
			}

			this.presetShadow.setDirection( effectFormat.getPresetShadowEffect().getDirection() );
			this.presetShadow.setDistance( effectFormat.getPresetShadowEffect().getDistance() );
			// The source preset shadow must be a PresetShadowEffect, whose color format data is
			// copied into the local shadow color.
			this.presetShadow.setPreset( effectFormat.getPresetShadowEffect().getPreset() );
			((ColorFormat)this.presetShadow.getShadowColor()).copyFromData( ((PresetShadowEffect)effectFormat.getPresetShadowEffect()).getColorFormatData().copy());
		}
		else
		{
			this.presetShadow = null;
		}

		if ( effectFormat.getReflectionEffect() != null )
		{
			if ( this.reflection == null )
			{
				this.reflection = new Reflection( this );
			}

			this.reflection.setBlurRadius( effectFormat.getReflectionEffect().getBlurRadius() );
			this.reflection.setDirection( effectFormat.getReflectionEffect().getDirection() );
			this.reflection.setDistance( effectFormat.getReflectionEffect().getDistance() );
			this.reflection.setEndPosAlpha( effectFormat.getReflectionEffect().getEndPosAlpha() );
			this.reflection.setEndReflectionOpacity( effectFormat.getReflectionEffect().getEndReflectionOpacity() );
			this.reflection.setFadeDirection( effectFormat.getReflectionEffect().getFadeDirection() );
			this.reflection.setRectangleAlign( effectFormat.getReflectionEffect().getRectangleAlign() );
			this.reflection.setRotateShadowWithShape( effectFormat.getReflectionEffect()
			                                                      .getRotateShadowWithShape() );
			this.reflection.setScaleHorizontal( effectFormat.getReflectionEffect().getScaleHorizontal() );
			this.reflection.setScaleVertical( effectFormat.getReflectionEffect().getScaleVertical() );
			this.reflection.setSkewHorizontal( effectFormat.getReflectionEffect().getSkewHorizontal() );
			this.reflection.setSkewVertical( effectFormat.getReflectionEffect().getSkewVertical() );
			this.reflection.setStartPosAlpha( effectFormat.getReflectionEffect().getStartPosAlpha() );
			this.reflection.setStartReflectionOpacity( effectFormat.getReflectionEffect()
			                                                       .getStartReflectionOpacity() );
		}
		else
		{
			this.reflection = null;
		}

		if ( effectFormat.getSoftEdgeEffect() != null )
		{
			if ( this.softEdge == null )
			{
				this.softEdge = new SoftEdge( this );
			}

			this.softEdge.setRadius( effectFormat.getSoftEdgeEffect().getRadius() );
		}
		else
		{
			this.softEdge = null;
		}

		// A single increment covers every change made above.
		incrementVersion();
	}

	private void clearEffectsAndSetFlag( boolean value )
	{
		resetEffects();
		// Must follow resetEffects, which always clears the flag; the reverse order would lose the
		// value.
		this.effectsDefined = value;
	}

	final void clearEffects()
	{
		// Removes every effect but keeps the list marked as defined, so isEffectSet still returns
		// true.
		clearEffectsAndSetFlag( true );
	}

	/**
	 * Each partial sum is masked back to 32 bits. With an own counter of 0xFFFFFFFF and a blur at
	 * 2, the sum is 0x100000001, which is masked to 1.
	 */
	@Override
	public final long getVersion()
	{
		// the own and the effects' versions are summed as unsigned 32-bit values
		return ( ( ( ( ( ( ( ( this.version & 0xffffffffL ) + ( ( this.blur != null ? this.blur.getVersion() : 0L ) & 0xffffffffL ) & 0xffffffffL ) +
					 ( ( this.fillOverlay != null ? this.fillOverlay.getVersion() : 0L ) & 0xffffffffL ) & 0xffffffffL ) +
					 ( ( this.glow != null ? this.glow.getVersion() : 0L ) & 0xffffffffL ) & 0xffffffffL ) +
					 ( ( this.innerShadow != null ? this.innerShadow.getVersion() : 0L ) & 0xffffffffL ) & 0xffffffffL ) +
					 ( ( this.outerShadow != null ? this.outerShadow.getVersion() : 0L ) & 0xffffffffL ) & 0xffffffffL ) +
					 ( ( this.presetShadow != null ? this.presetShadow.getVersion() : 0L ) & 0xffffffffL ) & 0xffffffffL ) +
					 ( ( this.reflection != null ? this.reflection.getVersion() : 0L ) & 0xffffffffL ) & 0xffffffffL ) +
					 ( ( this.softEdge != null ? this.softEdge.getVersion() : 0L ) & 0xffffffffL ) & 0xffffffffL;
	}

	/**
	 * Own change counter. It is kept as a long and not masked when incremented, because getVersion
	 * masks it when summing.
	 */
	private long version;

	private void incrementVersion()
	{
		// Called by each setter, reset and copy once its changes are done.
		this.version++ ;
	}

	@Override
	public final ParentContainer getParent_Immediate()
	{
		return this.parent;
	}

	@Override
	public final IPresentationComponent getParent_IPresentationComponent()
	{
		// looked up lazily among the ancestors of the parent
		if ( this.presentationComponent == null )
		{
			// The one-element array lets findAncestor hand back the ancestor it finds. If the slot
			// is still null afterwards, the next call searches again.
			IPresentationComponent[] holder = { this.presentationComponent };
			AncestorFinder.findAncestor( IPresentationComponent.class,
					this.parent, holder );
			this.presentationComponent = holder[0];
		}

		return this.presentationComponent;
	}

	@Override
	public boolean equals( Object obj )
	{
		// When the cast yields null, comparison falls back to the inherited equals.
		IEffectFormat oeff = ObjectCasts.castTo( obj, IEffectFormat.class );
		if ( oeff == null )
			return super.equals( obj );

		// Two objects are equal when, for all eight effects, both are null or the local effect's
		// equals accepts the other's. The version, parent and effectsDefined flag are not
		// compared.
		return ( ( blur == null && oeff.getBlurEffect() == null ) ||
				 ( blur != null && blur.equals( oeff.getBlurEffect() ) ) ) &&
					 ( ( fillOverlay == null && oeff.getFillOverlayEffect() == null ) ||
							 ( fillOverlay != null && fillOverlay.equals( oeff.getFillOverlayEffect() ) ) ) &&
					 ( ( glow == null && oeff.getGlowEffect() == null ) ||
							 ( glow != null && glow.equals( oeff.getGlowEffect() ) ) ) &&
					 ( ( innerShadow == null && oeff.getInnerShadowEffect() == null ) ||
							 ( innerShadow != null && innerShadow.equals( oeff.getInnerShadowEffect() ) ) ) &&
					 ( ( outerShadow == null && oeff.getOuterShadowEffect() == null ) ||
							 ( outerShadow != null && outerShadow.equals( oeff.getOuterShadowEffect() ) ) ) &&
					 ( ( presetShadow == null && oeff.getPresetShadowEffect() == null ) ||
							 ( presetShadow != null && presetShadow.equals( oeff.getPresetShadowEffect() ) ) ) &&
					 ( ( reflection == null && oeff.getReflectionEffect() == null ) ||
							 ( reflection != null && reflection.equals( oeff.getReflectionEffect() ) ) ) &&
					 ( ( softEdge == null && oeff.getSoftEdgeEffect() == null ) ||
							 ( softEdge != null && softEdge.equals( oeff.getSoftEdgeEffect() ) ) );
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
