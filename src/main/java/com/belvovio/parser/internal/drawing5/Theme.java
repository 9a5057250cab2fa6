/*
 * Defines the common base for themes: subclasses supply the color, font and format schemes and the
 * version, while this class keeps the immediate parent and derives everything else from it. The
 * owning presentation is found by walking up from the parent to the first IPresentationComponent,
 * and that lookup is cached once it succeeds. Effective theme data is built lazily, refreshed on
 * every request, and dropped by resetEffectiveData. A static helper picks the theme manager from a
 * master or override themeable.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;

public abstract class Theme implements ITheme, Versioned, SlideRef {

    private ParentContainer parentImmediate;
    private IPresentationComponent presentationComponent;

    Theme(ParentContainer parent) {
        parentImmediate = parent;
    }

    @Override
    public abstract IColorScheme getColorScheme();

    @Override
    public abstract IFontScheme getFontScheme();

    @Override
    public abstract IFormatScheme getFormatScheme();

    @Override
    public final IPresentation getPresentation() {
        // The first call to getParent_IPresentationComponent caches the ancestor, so the second
        // call here costs no new search; with no ancestor, the result is null.
        return getParent_IPresentationComponent() != null
            ? getParent_IPresentationComponent().getPresentation()
            : null
            ;
    }

    @Override
    public final IThemeEffectiveData getEffective() {
        return obtainEffectiveData();
    }

    private EffectiveTheme effectiveData;

    final EffectiveTheme obtainEffectiveData() {
        // The EffectiveTheme object is created once and reused, but refresh runs on every call, so
        // callers always see data recomputed from the current schemes; resetEffectiveData forces a
        // new object on the next call.
        if (effectiveData == null)
            effectiveData = new EffectiveTheme(this);
        effectiveData.refresh();
        return effectiveData;
    }

    final void resetEffectiveData() {
        effectiveData = null;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parentImmediate;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // Only a non-null result is cached, so when no IPresentationComponent ancestor exists the
        // search repeats on each call.
        if (presentationComponent == null) {
            // The one-element array is an out-parameter for findAncestor, seeded with the current
            // (null) cache value.
            IPresentationComponent[] result = new IPresentationComponent[] { presentationComponent };
            AncestorFinder.findAncestor(IPresentationComponent.class, parentImmediate, result);
            presentationComponent = result[0];
        }
        return presentationComponent;
    }

    @Override
    public abstract long getVersion();

    /**
     * Master themeables are checked before override themeables, so an entity implementing both
     * gets the master theme manager.
     */
    static IThemeManager resolveThemeManager(IThemeable themeableEntity) {
        if (ObjectCasts.isInstanceOf(themeableEntity, IMasterThemeable.class))
            return ((IMasterThemeable)themeableEntity).getThemeManager();
        else if (ObjectCasts.isInstanceOf(themeableEntity, IOverrideThemeable.class))
            return ((IOverrideThemeable)themeableEntity).getThemeManager();
        else {
            // Any other themeable reaches Debug.fail and then returns null, so callers must handle
            // a null manager.
            Debug.fail("");
            return null;
        }
    }
}
