/*
 * Resolves and caches the effective visual effects of an effect format: blur, fill overlay, glow,
 * inner, outer and preset shadow, reflection and soft edge, where a null field means that effect
 * is absent. fromFormat picks the inherited source by the kind of owner: a theme effect style, a
 * base placeholder, a portion's style holder or a chart style. assignFrom lays the owner's own
 * effects over copied inherited ones. hasOwnChanges pulls effects down from a parent group when
 * the shape has none of its own. Copies between instances copy effect references only, so
 * instances share effect objects.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

final class EffectFormatData extends SlideComponentEffective<EffectFormat, EffectFormatData> implements IEffectFormatEffectiveData
{
    /// <summary>
    /// Blur effect.
    /// </summary>
    BlurEffectData blurEffect;
    /// <summary>
    /// Fill Overlay effect.
    /// </summary>
    FillOverlayData fillOverlayEffect;
    /// <summary>
    /// Glow effect.
    /// </summary>
    GlowEffect glowEffect;
    /// <summary>
    /// Inner Shadow effect.
    /// </summary>
    InnerShadowData innerShadowEffect;
    /// <summary>
    /// Outer Shadow effect.
    /// </summary>
    OuterShadowEffectiveData outerShadowEffect;
    /// <summary>
    /// Preset Shadow effect.
    /// </summary>
    PresetShadowEffect presetShadowEffect;
    /// <summary>
    /// Reflection effect.
    /// </summary>
    ReflectionEffectData reflectionEffect;
    /// <summary>
    /// Soft Edge effect.
    /// </summary>
    SoftEdgeEffectData softEdgeEffect;
    /**
     * Parent group data seen on the previous hasOwnChanges call; its version decides whether the
     * group effects must be copied again.
     */
    private EffectFormatData lastGroupedEffect;
    /**
     * Shared instance with all eight effects null, returned by fromFormat whenever no inherited
     * source applies; every such caller gets this same object.
     */
    private static final EffectFormatData EMPTY = createEmpty();

    EffectFormatData(EffectFormat localData)
    {
        super(localData);
        hasFontSchemeChanged();
    }

    EffectFormatData(FormatSource formatSource)
    {
        super(formatSource);
        hasFontSchemeChanged();
    }

    /**
     * Starts each new instance with isNoEffects true until its effects are copied or loaded.
     */
    private void hasFontSchemeChanged()
    {
        blurEffect = null;
        fillOverlayEffect = null;
        glowEffect = null;
        innerShadowEffect = null;
        outerShadowEffect = null;
        presetShadowEffect = null;
        reflectionEffect = null;
        softEdgeEffect = null;
    }

    /**
     * After this call every getter returns null and isNoEffects is true until the effects are
     * loaded again.
     */
    final void hasThemeChanged()
    {
        blurEffect = null;
        fillOverlayEffect = null;
        glowEffect = null;
        innerShadowEffect = null;
        outerShadowEffect = null;
        presetShadowEffect = null;
        reflectionEffect = null;
        softEdgeEffect = null;
    }

    /**
     * getGroupedEffects relies on this to tell whether a shape or its group carries any effect at
     * all.
     */
    @Override
    public final boolean isNoEffects()
    {
        return blurEffect == null
            && fillOverlayEffect == null
            && glowEffect == null
            && innerShadowEffect == null
            && outerShadowEffect == null
            && presetShadowEffect == null
            && reflectionEffect == null
            && softEdgeEffect == null;
    }

    @Override
    public final IBlurEffectiveData getBlurEffect()
    {
        return blurEffect;
    }

    @Override
    public final IFillOverlayEffectiveData getFillOverlayEffect()
    {
        return fillOverlayEffect;
    }

    @Override
    public final IGlowEffectiveData getGlowEffect()
    {
        return glowEffect;
    }

    @Override
    public final IInnerShadowEffectiveData getInnerShadowEffect()
    {
        return innerShadowEffect;
    }

    @Override
    public final IOuterShadowEffectiveData getOuterShadowEffect()
    {
        return outerShadowEffect;
    }

    @Override
    public final IPresetShadowEffectiveData getPresetShadowEffect()
    {
        return presetShadowEffect;
    }

    @Override
    public final IReflectionEffectiveData getReflectionEffect()
    {
        return reflectionEffect;
    }

    @Override
    public final ISoftEdgeEffectiveData getSoftEdgeEffect()
    {
        return softEdgeEffect;
    }

    /**
     * Finds the effects a format inherits, chosen by the type of its parent; format schemes,
     * detached portions and cases with no theme or no matching style give EMPTY, and an unhandled
     * parent type throws NotImplementedException.
     */
    static EffectFormatData fromFormat(EffectFormat format)
    {
        IPresentationComponent parent = format.getParent_IPresentationComponent();
        if (ObjectCasts.isInstanceOf(parent, Shape.class))
        {
            Shape shape = (Shape)parent;
            if (ObjectCasts.isInstanceOf(shape, GeometryShape.class))
            {
               if (((GeometryShape)shape).getShapeStyle() != null)
                {
                    IShapeStyle shapeStyle = ((GeometryShape)shape).getShapeStyle();
                    EffectiveTheme themeEffective = (EffectiveTheme)getSlideOf(format).createThemeEffective();
                    if (themeEffective != null)
                    {
                        EffectFormatData effectStyle =  themeEffective.getEffectStyle(shapeStyle.getEffectStyleIndex());
                        return effectStyle != null ? effectStyle : EMPTY;
                    }
                    return EMPTY;
                }
            }

            // Reached by non-geometry shapes and by geometry shapes without a style; a shape
            // without a base placeholder gets EMPTY.
            Shape basePlaceholder = (Shape)shape.getBasePlaceholder();
            return basePlaceholder != null ? basePlaceholder.getEffectFormatImpl().getEffectiveData() : EMPTY;
        }

        if (ObjectCasts.isInstanceOf(parent, FormatScheme.class))
        {
            return EMPTY;
        }

        if (ObjectCasts.isInstanceOf(parent, Portion.class))
        {
            Portion portion = (Portion)parent;
            if (portion.getParent_Immediate() == null)
            {
                return EMPTY;
            }

            return ((EffectFormat)portion.getParentData().getOwner().getStyleHolder().portionFormat.getEffectFormat()).getEffectiveData();
        }

        if (ObjectCasts.isInstanceOf(parent, ChartSeries.class))
        {
            ChartSeries chartSeries = ObjectCasts.castTo(parent, ChartSeries.class);
            // Only doughnut, pie, column and bar series take a theme effect style, and only when
            // the series type is not 32.
            if (chartSeries.getType() != 32
                && (ChartTypeCharacterizer.isChartTypeDoughnut(chartSeries.getType())
                || ChartTypeCharacterizer.isChartTypePie(chartSeries.getType())
                || ChartTypeCharacterizer.isChartTypeColumn(chartSeries.getType())
                || ChartTypeCharacterizer.isChartTypeBar(chartSeries.getType())))
            {
                // Chart styles 32 to 39 inclusive get no theme effect.
                if (!(chartSeries.getChart().getStyle() >= 32 && chartSeries.getChart().getStyle() <= 39))
                {
                    EffectiveTheme themeEffective = (EffectiveTheme)getSlideOf(format).createThemeEffective();
                    // Picks one of three theme effect styles: (style + 1) / 9, then modulo 3, each
                    // step masked to an unsigned 32-bit value. Style 10 gives 11 / 9 = 1, 1 % 3 =
                    // 1. Style 26 gives 27 / 9 = 3, 3 % 3 = 0. Style 2 gives 0.
                    long i = ((chartSeries.getChart().getStyle() + 1 & 0xFFFFFFFFL) / 9 & 0xFFFFFFFFL) % 3 & 0xFFFFFFFFL;
                    if (themeEffective != null)
                    {
                        EffectFormatData effectStyle =  themeEffective.getEffectStyle(i);
                        return effectStyle != null ? effectStyle : EMPTY;
                    }
                }
            }

            return EMPTY;
        }

        throw new NotImplementedException();
    }

    private static EffectFormatData createEmpty()
    {
        EffectFormatData result = new EffectFormatData((EffectFormat)null);
        result.blurEffect = null;
        result.fillOverlayEffect = null;
        result.glowEffect = null;
        result.innerShadowEffect = null;
        result.outerShadowEffect = null;
        result.presetShadowEffect = null;
        result.reflectionEffect = null;
        result.softEdgeEffect = null;
        return result;
    }

    /**
     * Copies the eight effect references only; lastGroupedEffect and the local format stay as they
     * are, and a Copyable of another type fails the cast.
     */
    final void copyFrom(Copyable other)
    {
        EffectFormatData data = (EffectFormatData)other;
        blurEffect = data.blurEffect;
        fillOverlayEffect = data.fillOverlayEffect;
        glowEffect = data.glowEffect;
        innerShadowEffect = data.innerShadowEffect;
        outerShadowEffect = data.outerShadowEffect;
        presetShadowEffect = data.presetShadowEffect;
        reflectionEffect = data.reflectionEffect;
        softEdgeEffect = data.softEdgeEffect;
    }

    /**
     * The order matters: the inherited effects go in first, so that loadEffects can replace them
     * when the local format is effective.
     */
    @Override
    void assignFrom(Copyable source, EffectFormat localData)
    {
        copyFrom(source);

        loadEffects(localData);
    }

    final void loadEffects(EffectFormat localData)
    {
        // A format that is not effective changes nothing. An effective one overwrites all eight
        // fields, so an effect that is missing locally becomes null even if it was inherited.
        if (localData.isEffective())
        {
            // Each present local effect is stored as the effective data from its
            // ColorReplaceListener view.
            blurEffect = localData.getBlurEffect() == null ? null : (BlurEffectData)((ColorReplaceListener)localData.getBlurEffect()).getEffective();
            fillOverlayEffect = localData.getFillOverlayEffect() == null ? null : (FillOverlayData)((ColorReplaceListener)localData.getFillOverlayEffect()).getEffective();
            glowEffect = localData.getGlowEffect() == null ? null : (GlowEffect)((ColorReplaceListener)localData.getGlowEffect()).getEffective();
            innerShadowEffect = localData.getInnerShadowEffect() == null ? null : (InnerShadowData)((ColorReplaceListener)localData.getInnerShadowEffect()).getEffective();
            outerShadowEffect = localData.getOuterShadowEffect() == null ? null : (OuterShadowEffectiveData)((ColorReplaceListener)localData.getOuterShadowEffect()).getEffective();
            presetShadowEffect = localData.getPresetShadowEffect() == null ? null : (PresetShadowEffect)((ColorReplaceListener)localData.getPresetShadowEffect()).getEffective();
            reflectionEffect = localData.getReflectionEffect() == null ? null : (ReflectionEffectData)((ColorReplaceListener)localData.getReflectionEffect()).getEffective();
            softEdgeEffect = localData.getSoftEdgeEffect() == null ? null : (SoftEdgeEffectData)((ColorReplaceListener)localData.getSoftEdgeEffect()).getEffective();
        }
    }

    /**
     * Only fill overlay, glow, inner shadow, outer shadow and preset shadow receive the slide and
     * render context; blur, reflection and soft edge are not notified here.
     */
    @Override
    void applySlideData(IBaseSlide slide, SlideRenderContext context)
    {
        if (fillOverlayEffect != null)
        {
            fillOverlayEffect.onSlideChanged(slide, context);
        }
        if (glowEffect != null)
        {
            glowEffect.onSlideChanged(slide, context);
        }
        if (innerShadowEffect != null)
        {
            innerShadowEffect.onSlideChanged(slide, context);
        }
        if (outerShadowEffect != null)
        {
            outerShadowEffect.onSlideChanged(slide, context);
        }
        if (presetShadowEffect != null)
        {
            presetShadowEffect.onSlideChanged(slide, context);
        }
    }

    /**
     * Gives the parent group's effective effects for a grouped shape that has no effects of its
     * own, and null when the group also has none.
     */
    private EffectFormatData getGroupedEffects()
    {
        Shape shape = ObjectCasts.castTo(getLocalData().getParent_IPresentationComponent(), Shape.class);
        if (shape != null && shape.isGrouped() && (shape.getEffectFormat()).isNoEffects()
            && shape.getParentGroup() != null)
        {
            EffectFormatData data = ((EffectFormat)shape.getParentGroup().getEffectFormat()).getEffectiveData();
            if (data.isNoEffects())
                data = null;
            return data;
        }

        return null;
    }

    /**
     * Copies the group effects when the update is forced, when they are seen for the first time,
     * or when their version differs from the last one, comparing versions as unsigned 32-bit
     * values. Returns true only when a copy happened.
     */
    @Override
    boolean hasOwnChanges(boolean forceUpdate)
    {
        boolean isChanged = false;
        EffectFormatData grouped = getGroupedEffects();
        if (grouped != null && (forceUpdate || lastGroupedEffect == null
            || ((grouped.getVersion() & 0xFFFFFFFFL) != (lastGroupedEffect.getVersion() & 0xFFFFFFFFL))))
        {
            isChanged = true;
            copyFrom(grouped);
        }

        // Stored on every call, including null, so group effects that disappear and later return
        // are copied again.
        lastGroupedEffect = grouped;
        return isChanged;
    }

    @Override
    boolean isSameAs(EffectFormatData other)
    {
        if (other == null)
        {
            return false;
        }

        if (ObjectUtils.isSameReference(this, other))
        {
            return true;
        }

        return MiscUtils.sameObject(blurEffect, other.blurEffect)
            && MiscUtils.sameObject(fillOverlayEffect, other.fillOverlayEffect)
            && MiscUtils.sameObject(glowEffect, other.glowEffect)
            && MiscUtils.sameObject(innerShadowEffect, other.innerShadowEffect)
            && MiscUtils.sameObject(outerShadowEffect, other.outerShadowEffect)
            && MiscUtils.sameObject(presetShadowEffect, other.presetShadowEffect)
            && MiscUtils.sameObject(reflectionEffect, other.reflectionEffect)
            && MiscUtils.sameObject(softEdgeEffect, other.softEdgeEffect);
    }

    /**
     * The new data is bound to localData and takes current's effect references when current is
     * given; otherwise all effects start null.
     */
    static EffectFormatData create(EffectFormat localData, EffectFormatData current)
    {
        EffectFormatData data = new EffectFormatData(localData);
        if (current != null)
        {
            data.copyFrom(current);
        }

        return data;
    }
}
