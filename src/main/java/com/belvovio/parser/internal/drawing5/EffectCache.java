package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * 
 * Base class for cached effective data. Tracks the versions of the local source, the cached value and the
 * slide theme, and notifies the slide when any of them changes.
 * @param <TLocalData> type of the local data
 * @param <TEffectiveData> type of the effective data
 *
 */
abstract class EffectCache<TLocalData, TEffectiveData extends EffectCache<TLocalData, TEffectiveData>> implements IEffectEffectiveData, EffectData, FormatSource
{
    private Class<TLocalData> localType;
    private Class<TEffectiveData> effectiveType;
    private final Versioned source;

    ColorFormat colorFormat;

    long cacheVersion;
    private long themeVersion;
   

    /**
     * cacheVersion starts at 4294967295 (0xFFFFFFFF, the largest unsigned 32-bit value). The first
     * updateFromCache call therefore treats the source as changed unless the summed version
     * happens to equal that value.
     */
    EffectCache(TLocalData source, Class<TLocalData> localType, Class<TEffectiveData> effectiveType)
    {
        this.localType = localType;
        this.effectiveType = effectiveType;
        this.source = (Versioned)source;
        this.cacheVersion = 4294967295L;
    }



    @Override
    public String describe()
    {
        return ObjectUtils.getType((Object)this).getName();
    }

    /**
     * Returns null when the source is null or its parent is not an ISlideComponent. Callers must
     * cope with a missing slide.
     */
    static IBaseSlide findSlide(Versioned source)
    {
        if (source == null)
        {
            return null;
        }

        ISlideComponent sc;
        sc = ObjectCasts.<ISlideComponent>castTo(source.getParent_IPresentationComponent(), ISlideComponent.class);
        return (sc != null) ? sc.getSlide() : null;
    }

    @Override
    public final long getCacheVersion()
    {
        return this.cacheVersion;
    }


    /**
     Always returns the same hash code for every instance. 
 
     @return A 32-bit signed integer hash code.
     */
    @Override
    public final int hashCode()
    {
        // Every instance returns the same hash, so hash-based collections put them all in one
        // bucket. This stays consistent with equals, which compares content through isEquivalent
        // rather than identity.
        return (int)23454;
    }


    /**
     Determines whether the specified <see cref="T:System.Object" />, is equal to this instance.
 
     @param obj The <see cref="T:System.Object" /> to compare with this instance.
     @return
       <c>true</c> if the specified <see cref="T:System.Object" /> is equal to this instance; otherwise, <c>false</c>.
     */
    @Override
    public final boolean equals(Object obj)
    {
        // castTo yields null for null or for any other type, so those compare unequal instead of
        // throwing.
        TEffectiveData eff = ObjectCasts.<TEffectiveData>castTo(obj, effectiveType);
        if (eff == null)
        {
            return false;
        }

        return isEquivalent(eff);
    }

    abstract boolean isEquivalent(TEffectiveData eff);



    abstract void applyLocal(Copyable source, TLocalData local);



    @Override
    public void onSlideChanged(IBaseSlide slide, SlideRenderContext context)
    {

    }


    /**
     Updates the local properties from cache.
 
     @param cacheKey The cache key.
     */
    final void updateFromCache(Class<TEffectiveData> cacheKey)
    {


        if (source != null)
        {
            // The cached entry for cacheKey must exist; without it the update fails instead of
            // applying nothing.
            TEffectiveData cache = (TEffectiveData)CacheStore.get(cacheKey);
            if (cache == null)
            {
                throw new RuntimeException("Cannot get value from the cache.");
            }

            // 32-bit unsigned sum of the source version and the cached version
            long version = ((source.getVersion() & 0xFFFFFFFFL) + (cache.cacheVersion & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

            // Versions are compared as unsigned 32-bit values. This is computed before applyLocal
            // runs, so it reflects the state before the local data is reapplied.
            boolean sourceVChanged = (((long)version & 0xFFFFFFFFL) != ((long)cacheVersion & 0xFFFFFFFFL));

            if ((((long)version & 0xFFFFFFFFL) != ((long)cacheVersion & 0xFFFFFFFFL)))
            {
                applyLocal(cache, (TLocalData)source);
            }

            {
                ColorFormat cf = ColorFormatResolver.resolveColorFormat(source);
                // A color type of -1 counts as unresolved, and the cached entry's color format is
                // used instead.
                if (cf == null || cf.getColorType() == -1)
                {
                    cf = cache.colorFormat;
                }

                boolean cfChanged = isVersionChanged(cf, this.colorFormat);


                // The new format is stored only after comparing it with the old one; reversing the
                // order would hide the change.
                this.colorFormat = cf;

                IBaseSlide slide = findSlide(source);
                boolean thChanged = false;
                if (slide != null)
                {
                    // themeVersion is read and updated only when a slide is found. Without a
                    // slide, a theme change cannot be detected.
                    long themeEffectiveVersion = ((FormatSource)slide.createThemeEffective()).getCacheVersion();
                    thChanged = ((this.themeVersion & 0xFFFFFFFFL) != (themeEffectiveVersion & 0xFFFFFFFFL));
                    this.themeVersion = themeEffectiveVersion;
                }

                if (sourceVChanged || cfChanged || thChanged)
                {
                    // onSlideChanged runs before cacheVersion is updated, so an override still
                    // sees the previous cacheVersion.
                    onSlideChanged(slide, (colorFormat != null)
                        ? new SlideRenderContext(colorFormat.resolveColor(slide), colorFormat)
                        : SlideRenderContext.EMPTY);
                }
            }

            // Stored last, so the next call compares against the version this call applied.
            cacheVersion = version;
        }
        else
        {
            throw new ArgumentNullException();
        }
    }

    static boolean isVersionChanged(Versioned first, Versioned second)
    {
        // If both are null, nothing changed. If only one is null, the reference check is true and
        // short-circuits, so getVersion is never called on null. The same non-null instance
        // compares equal to itself.
        return ((first == null && second == null)
            ? false
            : (((first != second) || (first.getVersion() != second.getVersion())) ? true : false));
    }
}
