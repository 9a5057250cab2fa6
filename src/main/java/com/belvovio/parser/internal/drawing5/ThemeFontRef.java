/*
 * Holds text formatting for a slide component: fill type and mode, transparency, brightness,
 * foreground and background colors, fonts and hyperlinks. Every setter, copy and merge increments
 * a private version counter. copyFrom overwrites every field from another instance, while
 * mergeFrom takes only the source values that differ from their unset markers (-1 for fill types
 * and color types, 0 for transparency and brightness, and fonts with no script set), so repeated
 * merges change only what each source sets.
 */
package com.belvovio.parser.internal.drawing5;

class ThemeFontRef extends DomObject<SlideComponentHost> {
    /**
     * Incremented by markChanged on every change; it is only written in this class.
     */
    private long version;
    private final EffectList hyperlinks = new EffectList();
    /**
     * The value -1 marks the fill type and fill mode as unset, which both hasFormat and mergeFrom
     * rely on.
     */
    private byte fillType = -1;
    private byte fillMode = -1;
    private byte transparency = 0;
    private final Fonts fonts;
    private final ColorFormat foregroundColor;
    private byte brightness = 0;
    private final ColorFormat backgroundColor;

    ThemeFontRef(SlideComponentHost slideComponentHost) {
        super(slideComponentHost);
        // The cast requires the component's presentation to be a Presentation, and fonts start
        // from its font manager's fonts.
        this.fonts = new Fonts(((Presentation) this.component.getPresentation()).getFontsManager().getFonts());
        // Both colors are created with this object as their owner; the fields are final, so copies
        // go through ColorFormat.copyFrom.
        this.foregroundColor = new ColorFormat(this);
        this.backgroundColor = new ColorFormat(this);
    }

    public final byte getFillType() {
        return fillType;
    }

    public final void setFillType(byte value) {
        fillType = value;
        markChanged();
    }

    public final byte getFillMode() {
        return fillMode;
    }

    public final void setFillMode(byte value) {
        fillMode = value;
        markChanged();
    }

    public final byte getTransparency() {
        return transparency;
    }

    public final void setTransparency(byte value) {
        transparency = value;
        markChanged();
    }

    public final IFonts getFonts() {
        return fonts;
    }

    public final IColorFormat getForegroundColor() {
        return foregroundColor;
    }

    public final byte getBrightness() {
        return brightness;
    }

    public final void setBrightness(byte value) {
        brightness = value;
        markChanged();
    }

    public final IColorFormat getBackgroundColor() {
        return backgroundColor;
    }

    public final boolean hasFormat() {
        // The foreground color, brightness and fonts are not checked, so an instance whose only
        // setting is brightness 10 returns false.
        return transparency != 0 || backgroundColor.getColorType() != -1 || fillType != -1 || fillMode != -1 || getHyperlinks().getFirst() != null;
    }

    final EffectList getHyperlinks() {
        return hyperlinks;
    }

    final void copyFrom(ThemeFontRef fr) {
        if (fr == null) {
            return;
        }
        this.fillType = fr.getFillType();
        this.fillMode = fr.getFillMode();
        foregroundColor.copyFrom(fr.getForegroundColor());
        backgroundColor.copyFrom(fr.getBackgroundColor());
        this.transparency = fr.getTransparency();
        this.brightness = fr.getBrightness();
        fonts.copyFrom((Fonts) fr.getFonts());
        // Only the source's first hyperlink is taken, and it is appended to the existing list, so
        // repeated copies add further entries.
        if (fr.getHyperlinks().getFirst() != null) {
            hyperlinks.add(fr.getHyperlinks().getFirst().getHyperlinkData());
        }
        markChanged();
    }

    final void mergeFrom(ThemeFontRef fr) {
        if (fr == null) {
            return;
        }
        // A fillType of 2 here stays 2 when the source holds -1 and becomes 4 when the source
        // holds 4.
        if (fr.getFillType() != -1) {
            this.fillType = fr.getFillType();
        }
        if (fr.getFillMode() != -1) {
            this.fillMode = fr.getFillMode();
        }
        if (((ColorFormat) fr.getForegroundColor()).getColorType() != -1) {
            foregroundColor.copyFrom(fr.getForegroundColor());
        }
        if (((ColorFormat) fr.getBackgroundColor()).getColorType() != -1) {
            backgroundColor.copyFrom(fr.getBackgroundColor());
        }
        if (fr.getTransparency() != 0) {
            this.transparency = fr.getTransparency();
        }
        if (fr.getBrightness() != 0) {
            this.brightness = fr.getBrightness();
        }
        // The fonts are copied as a whole when any one of the Latin, East Asian or complex script
        // fonts is set in the source.
        if (fr.getFonts().getLatinFont() != null || fr.getFonts().getEastAsianFont() != null || fr.getFonts().getComplexScriptFont() != null) {
            fonts.copyFrom((Fonts) fr.getFonts());
        }
        if (fr.getHyperlinks().getFirst() != null) {
            hyperlinks.add(fr.getHyperlinks().getFirst().getHyperlinkData());
        }
        // The version is bumped even when the source set nothing and no field changed.
        markChanged();
    }

    private void markChanged() {
        version += 1L;
    }
}
