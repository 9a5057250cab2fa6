/*
 * Keeps an effective formatting object in step with its local override data, a base effective
 * object, the color format, and the slide's theme and font scheme. A root instance, built over
 * local data, recomputes in refreshEffective only when something it tracks differs from what it
 * last saw: the 32-bit sum of local and base versions, its own change hook, the color format or
 * the theme version. It then stores that sum as the version it reports. A chained instance, built
 * over a parent, forwards refreshes to that parent. The static factories hand out a shared chained
 * instance from the base's cache when the local object allows it, and otherwise create a private
 * one and keep it in a caller-supplied slot.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.slides.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.slides.internal.delegates.Function2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Base class for "effective" components.  Maintains both the local
 * ("override") properties and the effective ("inherited + override applied")
 * ones.  Re-synchronises whenever any contributing source changes version.
 * 
 * @param TLocalData     The override (local) data type.
 * @param TEffectiveData The effective (computed) data type.
 */
abstract class SlideComponentEffective<TLocalData, TEffectiveData extends SlideComponentEffective<TLocalData, TEffectiveData>>
        extends FormatDataBase<TLocalData, TEffectiveData>
        implements FormatSource {
    private Versioned localData;
    FormatSource parent;
    ColorFormat colorFormat;
    /**
     * Version reported by getVersion and compared against the local-plus-base sum on refresh; all
     * version arithmetic keeps only the low 32 bits.
     */
    private long localVersion;
    private long fontSchemeVersion;
    private long themeVersion;
    private FontScheme fontScheme;
    /**
     * Created on first use by getEffectiveCache; shared chained instances that use this object as
     * their base are stored here.
     */
    private EffectiveCache effectiveCache = null;

    /**
     * Constructor used by instances built over local data.
     */
    SlideComponentEffective(TLocalData localData) {
        this.localData = (Versioned) localData;
        // 4294967295 is the largest value in the 32-bit range used for versions, so the first
        // refresh sees a change unless the version sum happens to equal it.
        this.localVersion = 4294967295L;
        this.fontSchemeVersion = 4294967295L;
    }

    /**
     * Constructor used by chained instances with a parent.
     */
    SlideComponentEffective(FormatSource parent) {
        this.parent = parent;
        // A chained instance keeps localData null, so it is refreshed through its parent;
        // fontSchemeVersion stays 0 here.
        this.localVersion = 4294967295L;
    }

    /**
     * Gets local data.
     *
     * @return The return value.
     */
    final TLocalData getLocalData() {
        return (TLocalData) localData;
    }

    final IBaseSlide getOwnerSlide() {
        return getSlideOf(localData);
    }

    /**
     * Returns null for null input or when the data's parent component is not an ISlideComponent,
     * so callers must handle a slide-less component.
     */
    static IBaseSlide getSlideOf(Versioned localData) {
        if (localData == null) {
            return null;
        }
        ISlideComponent slideComponent = ObjectCasts
                .castTo(localData.getParent_IPresentationComponent(), ISlideComponent.class);
        return slideComponent != null ? slideComponent.getSlide() : null;
    }

    @Override
    public final long getVersion() {
        // For shared chained instances this is the base version plus one, set in
        // createEffectiveFor, rather than a sum.
        return localVersion;
    }

    final ColorFormat getColorFormat() {
        return colorFormat;
    }

    /**
     * Gets a value indicating whether has changes.
     *
     * @param hasParentChanges
     *            if set to {@code true} [has parent changes].
     * @return The return value.
     */
    boolean hasOwnChanges(boolean hasParentChanges) {
        // Hook for subtypes: returning true forces the slide data to be reapplied even when the
        // version sum is unchanged. The base implementation never reports changes.
        return false;
    }

    final void refreshEffective(Class<TEffectiveData> cls) {
        // A chained instance refreshes its parent instead of itself, since it was built without
        // local data.
        if (this.parent != null) {
            ((SlideComponentEffective) this.parent).refreshEffective(cls);
        }
        else {
            if (localData == null) {
                throw new ArgumentNullException();
            }
            TEffectiveData parent = EffectiveDataLookup.getBaseEffective(cls, getLocalData());
            // Adds the local version to the base's version, or to the base's parent's version when
            // the base is chained, keeping 32 bits. For example, local 3 and base 5 give 8, while
            // local 4294967295 and base 1 wrap to 0.
            long versionSum = ((localData.getVersion() & 4294967295L)
                    + ((parent.parent == null ? parent.getVersion() : parent.parent.getVersion()) & 4294967295L))
                    & 4294967295L;
            boolean versionChanged = (versionSum & 4294967295L) != (localVersion & 4294967295L);
            if (versionChanged) {
                // Reapplies the local overrides on top of the base only when the sum has moved.
                applyLocalData(parent, getLocalData());
            }
            // Local properties has been changed
            boolean effective = versionChanged | hasOwnChanges(versionChanged);
            // Referenced properties has been changed
            boolean colorChanged = refreshColorFormat((TEffectiveData) parent);
            // Theme has been changed
            boolean themeChanged = hasThemeChanged();

            // The change checks sit in separate statements, and hasOwnChanges is joined with a
            // non-short-circuit |, so every check runs on every refresh. refreshColorFormat and
            // hasThemeChanged update stored state, and folding them into one short-circuit ||
            // would leave that state stale.
            if (effective || colorChanged || themeChanged) {
                IBaseSlide slide = getOwnerSlide();
                // Without a color format, slide data is applied with SlideRenderContext.NONE
                // instead of a resolved color.
                applySlideData(slide, colorFormat != null
                        ? new SlideRenderContext(colorFormat.resolve(slide), colorFormat)
                        : SlideRenderContext.NONE);
            }
            // hasFontSchemeChanged is evaluated first, so its stored scheme and version are
            // updated on every refresh even when effective is already true.
            if (hasFontSchemeChanged() || effective) {
                applySlideOnly(getOwnerSlide());
            }
            this.localVersion = versionSum;
        }
    }

    /**
     * Takes the local color format, or the parent's one when the local one is
     * absent or undefined.
     *
     * @return {@code true} if the color format has changed.
     */
    final boolean refreshColorFormat(TEffectiveData parent) {
        ColorFormat currentColor = ColorFormatLookup.resolveColorFormat(localData);
        // A color type of -1 counts as undefined, like null, and falls back to the base's color
        // format, which may itself be null.
        if (currentColor == null || currentColor.getColorType() == -1) {
            currentColor = parent.colorFormat;
        }
        boolean isDifferent = hasColorChanged(currentColor, this.colorFormat);
        this.colorFormat = currentColor;
        return isDifferent;
    }

    private boolean hasThemeChanged() {
        // An EffectiveTheme never reports a theme change of its own.
        if (ObjectCasts.isInstanceOf(this, EffectiveTheme.class)) {
            return false;
        }
        if (getOwnerSlide() == null) {
            return false;
        }
        // Only the low 32 bits are compared. Because themeVersion starts at 0, the first check
        // reports a change whenever the theme's version is non-zero in those bits.
        long newThemeVersion = ((FormatSource) getOwnerSlide().createThemeEffective()).getVersion();
        boolean isChanged = (this.themeVersion & 4294967295L) != (newThemeVersion & 4294967295L);
        this.themeVersion = newThemeVersion;
        return isChanged;
    }

    private boolean hasFontSchemeChanged() {
        if (ObjectCasts.isInstanceOf(this, EffectiveTheme.class)) {
            return false;
        }
        // Unlike hasThemeChanged, a missing owner slide counts as a change, so applySlideOnly runs
        // on every refresh of a slide-less instance.
        if (getOwnerSlide() == null) {
            return true;
        }
        FontScheme newFont = ((EffectiveTheme) getOwnerSlide().createThemeEffective()).getFontScheme();
        // A null font scheme is treated as version 0. The check also reports a change when the
        // scheme object itself is replaced, even at an equal version.
        long newFontVersion = (newFont != null) ? newFont.getSchemeVersion() : 0L;
        boolean isChanged = (fontScheme != newFont)
                || ((this.fontSchemeVersion & 4294967295L) != (newFontVersion & 4294967295L));
        this.fontScheme = newFont;
        this.fontSchemeVersion = newFontVersion;
        return isChanged;
    }

    /**
     * Returns whether the version of two nullable nodes is different.
     */
    static boolean isVersionDifferent(Versioned item1, Versioned item2) {
        // Both null gives false. Exactly one null gives true without calling getVersion, because
        // the reference test short-circuits first. Two distinct objects give true, and the same
        // object compares its version with itself.
        return !((item2 == null) && (item1 == null))
                && ((item2 != item1) || (item2.getVersion() != item1.getVersion()));
    }

    static <TEffectiveData extends SlideComponentEffective, TLocalData> TEffectiveData getOrCreateEffective(
            Class<TEffectiveData> cls, TEffectiveData[] cache, TLocalData localData,
            Function2<TLocalData, TEffectiveData, TEffectiveData> factory) {
        // cache is a one-element array used as a writable slot; once it is filled, it is returned
        // on every later call without any refresh.
        if (cache[0] == null) {
            // a shared instance is returned without being stored in the cache
            TEffectiveData shared = createEffectiveFor(cls, localData, factory);
            if (shared != null) {
                return shared;
            }
            // Reached only when no shared instance is available; the private instance is built
            // with a null parent argument and kept in the slot.
            cache[0] = factory.invoke(localData, null);
        }
        return cache[0];
    }

    static <TEffectiveData extends SlideComponentEffective, TLocalData> TEffectiveData createEffectiveFor(
            Class<TEffectiveData> cls, TLocalData localData,
            Function2<TLocalData, TEffectiveData, TEffectiveData> builder) {
        PVIObject localObject = ObjectCasts.castTo(localData, PVIObject.class);
        // Sharing needs a local object with both a slide and a presentation; otherwise null tells
        // the caller to build its own instance.
        if (localObject == null || localObject.getSlide() == null) {
            return null;
        }
        if (localObject.getPresentation() == null) {
            return null;
        }

        SlideComponentEffective parent = EffectiveDataLookup.getBaseEffective(cls, localData);
        // Sharing is tried only when the base has local data and the local object has no real
        // object and blocks neither sharing nor caching; otherwise result stays null.
        boolean tryToUpdate = parent.getLocalData() != null && !localObject.hasRealObject()
                && !EffectiveDataLookup.blocksSharing(localObject) && !EffectiveDataLookup.blocksCaching(localObject);
        SlideComponentEffective result = null;
        if (tryToUpdate) {
            ColorFormat color = ColorFormatLookup.resolveColorFormat(localObject);
            if (color == null || color.getColorType() == -1) {
                color = parent.getColorFormat();
            }

            ResolvedColor resolvedColor = (color != null)
                    ? color.resolve((IBaseSlide) localObject.getSlide())
                    : null;
            EffectiveCache effectiveCache = parent.getEffectiveCache();
            FillEffectData fillEffectData = new FillEffectData();
            // The lookup key combines the base's version with the chosen color and its resolution,
            // so a changed base or color misses the cache and builds a new instance.
            fillEffectData.version = parent.getVersion();
            fillEffectData.color = color;
            fillEffectData.resolvedColor = resolvedColor;

            result = (SlideComponentEffective) effectiveCache.get(fillEffectData.duplicate());
            if (result == null) {
                SlideRenderContext context = (color != null)
                        ? new SlideRenderContext(resolvedColor, color)
                        : SlideRenderContext.NONE;
                // The builder receives the base as the parent, producing a chained instance whose
                // refreshes go to the base.
                result = (SlideComponentEffective) ((Function2) builder).invoke(localData, parent);
                result.applySlideData(result.getOwnerSlide(), context);
                result.applySlideOnly(result.getOwnerSlide());
                // Base version plus one, wrapped to 32 bits: a base at 7 gives 8, and one at
                // 4294967295 gives 0.
                result.localVersion = ((parent.getVersion() & 4294967295L) + 1L) & 4294967295L;
                effectiveCache.put(fillEffectData.duplicate(), result);
            }
        }
        return (TEffectiveData) result;
    }

    EffectiveCache getEffectiveCache() {
        // Created lazily, so instances that never serve as a base allocate no cache.
        if (effectiveCache == null) {
            effectiveCache = new EffectiveCache();
        }
        return effectiveCache;
    }
}
