/*
 * Holds a theme override whose color, font and format schemes each start absent and are created by
 * an init method. The From and FromInherited variants create the scheme, then copy from a given
 * scheme or from the effective theme resolved through the parent manager. Each init method, and
 * clear(), first folds the current total version into baseVersion and adds one, so adding or
 * dropping a scheme moves the reported version. getVersion sums baseVersion and the versions of
 * the present schemes in unsigned 32-bit arithmetic and caches the result; each scheme's change
 * callback resets that cache.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;

public class OverrideTheme extends Theme implements IOverrideTheme {
    /**
     * The version part owned by this override; starts at 1.
     */
    private long baseVersion;
    /**
     * The cached sum from getVersion, where 0 means not yet computed.
     */
    private long cachedVersion;
    private ColorScheme colorScheme;
    private FontScheme fontScheme;
    private FormatScheme formatScheme;

    OverrideTheme(BaseOverrideThemeManager parent_Immediate) {
        super(parent_Immediate);
        this.baseVersion = 1;
        this.cachedVersion = 0;
    }

    public final void initColorScheme() {
        // Folds the current total into baseVersion before the bump. For example, base 1 with no
        // schemes gives a total of 1, so base becomes 2 and the cache is cleared.
        baseVersion = getVersion();
        incrementVersion();
        // A second call while the scheme exists throws InvalidOperationException.
        if (colorScheme != null)
            throw new InvalidOperationException();
        // After registering the cache-reset callback, all twelve color slots are set to a copy of
        // Color2.defaultColor().
        colorScheme = new ColorScheme(this);
        // The callback only clears the cached version, so the next getVersion recomputes with the
        // scheme's new version.
        colorScheme.changeGuard.addUnique(new ColorSchemeChangeCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.OverrideTheme.OnOverrideThemeChanged()";
            }

            @Override
            public void onChanged() {
                resetVersionCache();
            }
        });
        ((ColorFormat) (colorScheme.getDark1())).setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.defaultColor().copy());
        ((ColorFormat) (colorScheme.getLight1())).setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.defaultColor().copy());
        ((ColorFormat) (colorScheme.getDark2())).setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.defaultColor().copy());
        ((ColorFormat) (colorScheme.getLight2())).setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.defaultColor().copy());
        ((ColorFormat) (colorScheme.getAccent1())).setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.defaultColor().copy());
        ((ColorFormat) (colorScheme.getAccent2())).setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.defaultColor().copy());
        ((ColorFormat) (colorScheme.getAccent3())).setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.defaultColor().copy());
        ((ColorFormat) (colorScheme.getAccent4())).setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.defaultColor().copy());
        ((ColorFormat) (colorScheme.getAccent5())).setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.defaultColor().copy());
        ((ColorFormat) (colorScheme.getAccent6())).setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.defaultColor().copy());
        ((ColorFormat) (colorScheme.getHyperlink())).setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.defaultColor().copy());
        ((ColorFormat) (colorScheme.getFollowedHyperlink())).setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.defaultColor().copy());
    }

    public final void initColorSchemeFrom(IColorScheme colorScheme) {
        // Null is rejected before any version change; otherwise the new scheme is created and then
        // filled by copying.
        if (colorScheme == null)
            throw new ArgumentNullException("colorScheme");
        initColorScheme();
        this.colorScheme.copyFrom((ColorScheme) colorScheme);
    }

    public final void initColorSchemeFromInherited() {
        initColorScheme();
        // Copies from the effective theme of the themeable the parent manager resolves. If there
        // is none, the scheme has already been created when NotImplementedException is thrown.
        if (getParentManager().resolveThemeable() != null)
            colorScheme.copyFrom(
                    ((EffectiveTheme) getParentManager().resolveThemeable().createThemeEffective())
                            .getInternalColorScheme()
            );

        else
            throw new NotImplementedException();
    }

    /**
     * Same steps as initColorScheme, but sets no initial values.
     */
    public final void initFontScheme() {
        baseVersion = getVersion();
        incrementVersion();
        if (fontScheme != null)
            throw new InvalidOperationException();
        fontScheme = new FontScheme(this);
        fontScheme.changeGuard.addUnique(new FontSchemeChangeCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.OverrideTheme.OnOverrideThemeChanged()";
            }

            @Override
            public void onChanged() {
                resetVersionCache();
            }
        });
    }

    public final void initFontSchemeFrom(IFontScheme fontScheme) {
        if (fontScheme == null)
            throw new ArgumentNullException("fontScheme");
        initFontScheme();
        this.fontScheme.copyFrom((FontScheme) fontScheme);
    }

    public final void initFontSchemeFromInherited() {
        initFontScheme();
        // Works like the color variant, but reads the font scheme straight from the effective
        // theme, without the cast.
        if (getParentManager().resolveThemeable() != null)
            fontScheme.copyFrom(
                    getParentManager().resolveThemeable().createThemeEffective()
                            .getFontScheme()
            );

        else
            throw new NotImplementedException();
    }

    /**
     * Same steps as initColorScheme, but sets no initial values.
     */
    public final void initFormatScheme() {
        baseVersion = getVersion();
        incrementVersion();
        if (formatScheme != null)
            throw new InvalidOperationException();
        formatScheme = new FormatScheme(this);
        formatScheme.changeGuard.addUnique(new FormatSchemeChangeCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.OverrideTheme.OnOverrideThemeChanged()";
            }

            @Override
            public void onChanged() {
                resetVersionCache();
            }
        });
    }

    public final void initFormatSchemeFrom(IFormatScheme formatScheme) {
        if (formatScheme == null)
            throw new ArgumentNullException("formatScheme");
        initFormatScheme();
        this.formatScheme.copyFrom((FormatScheme) formatScheme);
    }

    public final void initFormatSchemeFromInherited() {
        initFormatScheme();
        if (getParentManager().resolveThemeable() != null)
            formatScheme.copyFrom(
                    getParentManager().resolveThemeable().createThemeEffective()
                            .getFormatScheme()
            );
        else
            throw new NotImplementedException();
    }

    public IColorScheme getColorScheme() {
        return colorScheme;
    }

    public IFontScheme getFontScheme() {
        return fontScheme;
    }

    public IFormatScheme getFormatScheme() {
        return formatScheme;
    }

    final ColorScheme ensureColorScheme() {
        // Creates the color scheme on first use, avoiding the exception initColorScheme throws
        // when the scheme already exists.
        if (colorScheme == null)
            initColorScheme();

        return colorScheme;
    }

    public final boolean isEmpty() {
        return colorScheme == null && fontScheme == null && formatScheme == null;
    }

    public final void clear() {
        // Folding the old total in keeps the version from falling back when the schemes leave the
        // sum. For example, base 3 plus color version 5 gives 8, and after clear the total is 9,
        // not 3.
        baseVersion = getVersion();
        incrementVersion();
        colorScheme = null;
        fontScheme = null;
        formatScheme = null;
    }

    private BaseOverrideThemeManager getParentManager() {
        // The constructor takes a BaseOverrideThemeManager as parent, which this cast relies on.
        return (BaseOverrideThemeManager) getParent_Immediate();
    }

    private void incrementVersion() {
        baseVersion++;
        resetVersionCache();
    }

    private void resetVersionCache() {
        cachedVersion = 0;
    }

    @Override
    public long getVersion() {
        // Example: base 2, color 5, no font scheme and format 3 give 10, with each addition
        // keeping only the low 32 bits. A sum that wraps to exactly 0 is recomputed on every call.
        if ((cachedVersion & 0xFFFFFFFFL) == 0) {
            cachedVersion = (((((baseVersion & 0xFFFFFFFFL) + (((colorScheme != null) ? colorScheme.getVersion() : 0L) & 0xFFFFFFFFL) & 0xFFFFFFFFL)) + (((fontScheme != null) ? fontScheme.getVersion() : 0L) & 0xFFFFFFFFL) & 0xFFFFFFFFL)) + (((formatScheme != null) ? formatScheme.getVersion() : 0L) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
        return cachedVersion;
    }
}
