/*
 * Theme manager that layers an override theme and a local colour map over a parent theme.
 * getEffectiveTheme uses the local ColorIndexMap when it is enabled. Otherwise it asks the
 * themeable from resolveThemeable for that themeable's own effective map, which can recurse
 * through several managers, and it falls back to defaultColorIndexMap when there is no themeable.
 * applyColorScheme fills the override theme and the local map from an extra colour scheme.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;

public abstract class BaseOverrideThemeManager extends BaseThemeManager implements IOverrideThemeManager {
    private IThemeable themeable;
    private OverrideTheme overrideTheme;


    BaseOverrideThemeManager(ParentContainer parentImmediate) {
        super(parentImmediate);
        this.overrideTheme = new OverrideTheme(this);
    }

    abstract IThemeable resolveThemeable();

    final IThemeable getThemeable() {
         // Found once through the parent chain and cached; if the lookup finds nothing, it is
         // retried on later calls.
         if(themeable == null) {
             IThemeable[] themeables = new IThemeable[]{this.themeable};
             AncestorFinder.findAncestor(IThemeable.class, getParent_Immediate(), themeables);
             this.themeable = themeables[0];
         }
        return themeable;
    }

    public final IOverrideTheme getOverrideTheme() {
        return overrideTheme;
    }

    public final void setOverrideTheme(IOverrideTheme value) {
        // A null theme, or one from another presentation, is refused; an accepted value must be an
        // OverrideTheme or the cast throws ClassCastException.
        if (value == null || value.getPresentation() != overrideTheme.getPresentation()) {
            throw new ArgumentException("Assined theme must be from the same presentation and must not be null.");
        }
        overrideTheme = (OverrideTheme) value;
    }

    public final IThemeEffectiveData createThemeEffective() {
        return overrideTheme.getEffective();
    }

    ColorIndexMap getEffectiveTheme() {
        return  getLocalColorIndexMap().isEnabled()
                ? getLocalColorIndexMap()
                : getParentTheme();
    }

    private ColorIndexMap getParentTheme() {
        return resolveThemeable() != null
               ? ((BaseThemeManager)Theme.resolveThemeManager(resolveThemeable())).getEffectiveTheme()
               : defaultColorIndexMap;
    }

    public final boolean isOverrideThemeEnabled() {
        // Enabled means the override theme holds some content.
        return !overrideTheme.isEmpty();
    }

    public final void applyColorScheme(IExtraColorScheme scheme)
    {
        overrideTheme.ensureColorScheme().copyFrom((ColorScheme)(scheme.getColorScheme()));

        // The local map's enabled state always follows the scheme's mapping; when the mapping is
        // off, the old local entries stay but getEffectiveTheme ignores them.
        getLocalColorIndexMap().setEnabled(((ExtraColorScheme)scheme).getColorMapping().isEnabled());

        if (getLocalColorIndexMap().isEnabled())
        {
            getLocalColorIndexMap().copyFrom(((ExtraColorScheme)scheme).getColorMapping());
        }
    }
}
