/*
 * Computes merged theme data (color, font and format schemes) by combining a theme with the
 * effective data of the theme above it in the slide hierarchy. It also resolves numbered fill,
 * line and effect styles from the merged format scheme. A theme-bound instance starts with empty
 * schemes and is filled by refresh, which finds the parent's effective data through
 * findOwningTheme and re-merges only when the combined version changes. A shared default instance,
 * seeded by applyOfficeTheme on a parentless MasterTheme, ends the chain for presentations and for
 * some masters. Style lookups use 1-based indices, where 0 means none and negatives select
 * background fills.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.slides.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.awt.Color;

/// <summary>
/// Represents the effective theme data acquired by merging all of the local themes in the inheritance chain.
/// </summary>
final class EffectiveTheme implements IThemeEffectiveData, FormatSource {
    /**
     * Null only for the default instance, in which case refresh does nothing.
     */
    private final Theme theme;
    private final EffectiveColorScheme colorScheme;
    private final EffectiveFontScheme fontEffects;
    private final FormatSchemeData formatEffects;

    private FontScheme fontScheme;
    /**
     * Holds an unsigned 32-bit combined version in a long. Both constructors start it at
     * 0xffffffff, so the first refresh merges unless the combined version also equals 0xffffffff.
     */
    private long version;
    /**
     * Built once at class initialization. findOwningTheme returns it as the base for Presentation
     * parents and for masters whose master theme is not owned by the presentation.
     */
    private static final EffectiveTheme defaultTheme = createDefault();

    /// <summary>
    /// Initializes a new instance of the <see cref="EffectiveTheme" /> class without an associated <see cref="Theme" />.
    /// The <see cref="EffectiveTheme" /> will have the default color, format and font schemes of the default master theme.
    /// </summary>
    EffectiveTheme() {
        theme = null;
        version = 0xffffffFFL;

        // The parentless master theme is filled only to seed the schemes and is not kept
        // afterwards.
        MasterTheme theme2 = new MasterTheme(null);
        OfficeThemeBuilder2.applyOfficeTheme(theme2);

        colorScheme = new EffectiveColorScheme((ColorScheme) theme2.getColorScheme());
        formatEffects = new FormatSchemeData((FormatScheme) theme2.getFormatScheme());

        FontScheme fontScheme = (FontScheme) theme2.getFontScheme();
        fontEffects = new EffectiveFontScheme(fontScheme);
        // fontScheme stays null when the seeded theme has no font scheme.
        if (fontScheme != null)
            this.fontScheme = fontScheme;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="EffectiveTheme" /> class for the specified <see cref="Theme" />.
    /// </summary>
    /// <param name="theme">The theme.</param>
    EffectiveTheme(Theme theme) {
        this.theme = theme;
        version = 0xffffffFFL;
        // These schemes stay empty until refresh assigns merged data.
        colorScheme = new EffectiveColorScheme();
        fontEffects = new EffectiveFontScheme();
        formatEffects = new FormatSchemeData();
    }

    /// <summary>
    /// Gets the effective data version.
    /// </summary>
    /// <value>
    /// The effective data version.
    /// </value>
    @Override
    public final long getVersion() {
        return version;
    }

    /// <summary>
    /// Gets the effective color scheme.
    /// </summary>
    /// <param name="styleColor">The style color.</param>
    /// <returns>
    /// The effective data of the color scheme.
    /// </returns>
    @Override
    public final IColorSchemeEffectiveData getColorScheme(Color styleColor) {
        // Converts the AWT color and delegates. colorSchemeOf does not consult its argument, so
        // every style color yields the same merged scheme.
        return colorSchemeOf(Color2.fromColor(styleColor));
    }

    IColorSchemeEffectiveData colorSchemeOf(Color2 clrMap) {
        return colorScheme;
    }


    /// <summary>
    /// Gets the effective fonts.
    /// </summary>
    /// <returns>
    /// The effective data of the fonts.
    /// </returns>
    @Override
    public final IFontSchemeEffectiveData getFontScheme() {
        return fontEffects;
    }

    /// <summary>
    /// Gets the effective format scheme.
    /// </summary>
    /// <returns>The effective format scheme.</returns>
    @Override
    public final IFormatSchemeEffectiveData getFormatScheme() {
        return formatEffects;
    }

    final FontScheme getRawFontScheme() {
        return fontScheme;
    }

    final EffectiveColorScheme getColorSchemeData() {
        return colorScheme;
    }

    final ColorSource getFillStyle(int idx) {
        if (idx == 0) {
            return null;
        }

        ColorSource colorSource = null;

        // A positive index is 1-based into fillStyles, and a negative one is 1-based into
        // backgroundFillStyles by magnitude. Out-of-range values give null. Example: idx 2 returns
        // fillStyles item 1, and idx -1 returns background item 0.
        if (idx > 0 && idx <= formatEffects.fillStyles.size()) {
            colorSource = (ColorSource) formatEffects.fillStyles.get_Item(idx - 1);
        } else if (idx < 0) {
            idx = -idx;
            if (idx <= formatEffects.backgroundFillStyles.size()) {
                colorSource = (ColorSource) formatEffects.backgroundFillStyles.get_Item(idx - 1);
            }
        }

        return colorSource;
    }

    final ColorSource getFillStyleFor(IBaseSlide slide, int idx, ColorFormat colorFormat) {
        PathFiller pathFiller = resolveFillStyle(slide, idx, colorFormat);
        // Null when resolveFillStyle finds no style for the index.
        if (pathFiller != null) {
            return ObjectCasts.castTo(pathFiller.colorSource, ColorSource.class);
        }
        return null;
    }

    final LineFormatEffective getEffectStyle(int idx) {
        if (idx == 0) {
            return null;
        }

        // Expects idx within 1..lineStyles.size(); index 1 maps to item 0.
        return (LineFormatEffective) formatEffects.lineStyles.get_Item(idx - 1);
    }

    final LineFormatEffective getEffectStyleFor(IBaseSlide slide, int idx, ColorFormat colorFormat) {
        EffectStyleResult result = resolveEffectStyle(slide, idx, colorFormat);
        if (result != null) {
            return ObjectCasts.castTo(result.lineFormat, LineFormatEffective.class);
        }
        return null;
    }

    final EffectFormatData getEffectFormatByIndex(long idx) {
        // Only the low 32 bits are tested for zero. The index is then narrowed to int and used
        // 1-based, so idx 3 selects effectStyles item 2.
        if ((idx & 0x0ffffffffL) == 0) {
            return null;
        }

        return (EffectFormatData) formatEffects.effectStyles.get_Item((int) idx - 1).getEffectFormat();
    }

    final ThreeDFormatData2 getThreeDFormatByIndex(long idx) {
        if ((idx & 0x0ffffffffL) == 0) {
            return null;
        }
        // Same lookup as getEffectFormatByIndex, but reads the 3-D part of the style.
        return (ThreeDFormatData2) formatEffects.effectStyles.get_Item((int) idx - 1).getThreeDFormat();
    }

    final PathFiller resolveFillStyle(IBaseSlide slide, int idx, ColorFormat colorFormat) {
        if (idx > 0) {
            if (idx <= formatEffects.fillStyles.size()) {
                // The slide's render context supplies the color that applyFillStyles applies
                // before the entry is picked. The same context is kept in the returned PathFiller.
                RenderContext3 context = colorFormat.getRenderContext(slide);
                return new PathFiller((ColorSource) formatEffects.applyFillStyles(context.toDrawingColor().getValue()).get_Item(idx - 1), context);
            }
        } else if (idx < 0) {
            idx = -idx;
            if (idx <= formatEffects.backgroundFillStyles.size()) {
                RenderContext3 context = colorFormat.getRenderContext(slide);
                // Background fills use the negated index, so -3 selects item 2, with the same
                // context handling.
                return new PathFiller((ColorSource) formatEffects.applyBackgroundFillStyles(context.toDrawingColor().getValue()).get_Item(idx - 1), context);
            }
        }

        return null;
    }

    final EffectStyleResult resolveEffectStyle(IBaseSlide slide, int idx, ColorFormat colorFormat) {
        if (idx == 0) {
            return null;
        }

        // getRenderContext is called twice: once for the color applied to the line styles and once
        // for the result.
        return new EffectStyleResult(
                (LineFormatEffective) formatEffects.applyLineStyles(colorFormat.getRenderContext(slide).toDrawingColor().getValue()).get_Item(idx - 1),
                colorFormat.getRenderContext(slide));
    }

    /// <summary>
    /// Updates the effective data.
    /// </summary>
    final void refresh() {
        if (theme != null) {
            // Merges this theme over its owning theme's effective data. That data's version is
            // part of the combined value, so a change in either theme triggers a re-merge.
            // Example: 0xfffffffe plus 3 gives 0x100000001, which is stored as 1.
            EffectiveTheme other = findOwningTheme(theme);

            // Versions are added as unsigned 32-bit values; the overflow is discarded.
            long version = (0x0ffffffFFL & theme.getVersion()) + (0x0ffffffFFL & other.getVersion());
            version &= 0xffffffffL;

            if ((0x0ffffffffL & version) != (0x0ffffffffL & this.version)) {
                EffectiveColorScheme otherColorScheme = other.colorScheme;
                EffectiveFontScheme otherFontEffects = other.fontEffects;
                FormatSchemeData otherFormatEffects = other.formatEffects;

                // Starts from the parent's raw font scheme, which is replaced below only when this
                // theme has its own.
                fontScheme = other.fontScheme;

                // Each assign call combines the parent's effective scheme with this theme's own
                // scheme.
                colorScheme.assign(otherColorScheme, (ColorScheme) theme.getColorScheme());
                formatEffects.assignFrom(otherFormatEffects, (FormatScheme) theme.getFormatScheme());

                FontScheme fontScheme = (FontScheme) theme.getFontScheme();
                fontEffects.assign(otherFontEffects, fontScheme);
                if (fontScheme != null) {
                    this.fontScheme = fontScheme;
                }
            }

            // Stored after merging, so later refreshes skip the merge until either version
            // changes.
            this.version = version;
        }
    }


    private static EffectiveTheme findOwningTheme(Theme theme) {
        // Picks the theme one level up by parent type. Charts use the override theme of their
        // slide's theme manager. Slides prefer an enabled layout override, then an enabled master
        // override, then the presentation master theme. Notes slides, layouts and masters follow
        // similar chains. An unknown parent or theme-manager type throws NotImplementedException.
        IPresentationComponent parent = theme.getParent_IPresentationComponent();

        if (ObjectCasts.isInstanceOf(parent, Chart.class)) {
            IThemeManager themeManager = ((BaseSlide) ObjectCasts.castTo(parent, Chart.class).getSlide()).getEffectiveThemeManager();
            if (ObjectCasts.isInstanceOf(themeManager, MasterThemeManager.class)) {
                return ((Theme) ((MasterThemeManager) themeManager).getOverrideTheme()).obtainEffectiveData();
            } else if (ObjectCasts.isInstanceOf(themeManager, BaseOverrideThemeManager.class)) {
                return ((Theme) ((BaseOverrideThemeManager) themeManager).getOverrideTheme()).obtainEffectiveData();
            }
            throw new NotImplementedException("Unknown theme manager type.");
        } else if (ObjectCasts.isInstanceOf(parent, Slide.class)) {
            Slide slide = ObjectCasts.castTo(parent, Slide.class);

            if (slide.getLayoutSlide() != null && slide.getLayoutSlide().getThemeManager().isOverrideThemeEnabled()) {
                return ((Theme) slide.getLayoutSlide().getThemeManager().getOverrideTheme()).obtainEffectiveData();
            } else if (slide.getParentMaster() != null && slide.getParentMaster().getThemeManager().isOverrideThemeEnabled()) {
                return ((Theme) slide.getParentMaster().getThemeManager().getOverrideTheme()).obtainEffectiveData();
            } else {
                return ((Theme) slide.getPresentation().getMasterTheme()).obtainEffectiveData();
            }
        } else if (ObjectCasts.isInstanceOf(parent, NotesSlide.class)) {
            NotesSlide slide = ObjectCasts.castTo(parent, NotesSlide.class);
            MasterSlide masterSlide = slide.getParentMasterSlide();

            if (masterSlide != null) {
                return ((Theme) masterSlide.getThemeManager().getOverrideTheme()).obtainEffectiveData();
            } else if (slide.getPresentation().getMasterNotesSlideManager().getMasterNotesSlide().getThemeManager().isOverrideThemeEnabled()) {
                return ((Theme) slide.getPresentation().getMasterNotesSlideManager().getMasterNotesSlide().getThemeManager().getOverrideTheme()).obtainEffectiveData();
            } else {
                return ((Theme) parent.getPresentation().getMasterTheme()).obtainEffectiveData();
            }
        } else if (ObjectCasts.isInstanceOf(parent, LayoutSlide.class)) {
            LayoutSlide slide = ObjectCasts.castTo(parent, LayoutSlide.class);
            if (slide.getMasterSlide().getThemeManager().isOverrideThemeEnabled())
                return ((Theme) slide.getMasterSlide().getThemeManager().getOverrideTheme()).obtainEffectiveData();
            else
                return ((Theme) parent.getPresentation().getMasterTheme()).obtainEffectiveData();
        } else if (ObjectCasts.isInstanceOf(parent, MasterSlide.class)
                || ObjectCasts.isInstanceOf(parent, MasterNotesSlide.class)
                || ObjectCasts.isInstanceOf(parent, MasterHandoutSlide.class)) {
            // Masters fall back to the default theme unless the presentation's master theme is
            // directly owned by a Presentation.
            if (ObjectCasts.isInstanceOf(((ParentContainer) parent.getPresentation().getMasterTheme()).getParent_Immediate(), Presentation.class))
                return ((Theme) parent.getPresentation().getMasterTheme()).obtainEffectiveData();
            else
                return defaultTheme;
        } else if (ObjectCasts.isInstanceOf(parent, Presentation.class)) {
            // Presentation-level themes merge over the default theme.
            return defaultTheme;
        } else {
            throw new NotImplementedException();
        }
    }

    private static EffectiveTheme createDefault() {
        EffectiveTheme effData = new EffectiveTheme();
        return effData;
    }
}
