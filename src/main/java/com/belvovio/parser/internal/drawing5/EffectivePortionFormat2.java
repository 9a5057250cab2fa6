/*
 * Holds the resolved formatting of a text portion, adding a flags word, a bookmark id and click
 * and mouse-over hyperlinks to the shared effective-format base. Instances are usually built by
 * copying a fallback with copyFrom3 and then layering a PortionFormat with mergeFormat, where set
 * values override and unset ones keep the fallback. forPortion chooses the inherited default for a
 * portion from its override context, its paragraph style or a shared default instance. applyFormat
 * also pulls glow, shadow and reflection effects from the owning shape, and applySlideOnly
 * resolves theme Latin fonts for table cells.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.drawing5.internal.runtime.ObjectExtensions;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

final class EffectivePortionFormat2
        extends EffectivePortionFormat<PortionFormat, EffectivePortionFormat2>
        implements IPortionFormatEffectiveData {

    /**
     * The all-ones value 0xFFFFFFFF marks the flags as unset; isEffectiveEqual compares this word
     * directly.
     */
    long flags;
    String bookmarkId;
    Hyperlink clickLink;
    Hyperlink mouseOverLink;

    /**
     * Created once when the class loads; forPortion returns this same instance for detached or
     * parentless portions.
     */
    private static final EffectivePortionFormat2 defaults = createDefault();
    private Cell cell;
    private ParentContainer ownerFormat;
    /**
     * Static, so one lock is shared by all instances; it guards only the emptiness check in
     * mergeFormat.
     */
    private static final Object lock = new Object();

    /**
     * Used by the createDefault factories, which then fill in the base fields themselves.
     */
    private EffectivePortionFormat2() {
        resetFields2();
    }

    /**
     * Passes fmt to the base constructor and copies the fallback. Unlike the parent-based
     * constructor that takes both, it does not merge fmt.
     */
    EffectivePortionFormat2(PortionFormat fmt, EffectivePortionFormat2 fallback) {
        super(fmt);
        resetFields2();
        copyFrom3(fallback);
    }

    EffectivePortionFormat2(EffectiveParagraphFormat parent) {
        super(parent);
        resetFields2();
    }

    EffectivePortionFormat2(EffectiveParagraphFormat parent, PortionFormat fmt) {
        super(parent);
        resetFields2();
        mergeFormat(fmt);
    }

    EffectivePortionFormat2(EffectiveParagraphFormat parent, EffectivePortionFormat2 fallback) {
        super(parent);
        resetFields2();
        copyFrom3(fallback);
    }

    /**
     * The copy must come before the merge; in the other order the fallback would overwrite the
     * values taken from fmt.
     */
    EffectivePortionFormat2(EffectiveParagraphFormat parent, EffectivePortionFormat2 fallback,
                            PortionFormat fmt) {
        super(parent);
        resetFields2();
        copyFrom3(fallback);
        mergeFormat(fmt);
    }

    /**
     * Runs in every constructor, so these fields start unset before any copy or merge.
     */
    private void resetFields2() {
        // 0xFFFFFFFF marks the flags as not set
        flags = 0xFFFFFFFFL;
        bookmarkId = null;
        clickLink = null;
        mouseOverLink = null;
    }

    @Override
    public final String getBookmarkId() {
        return bookmarkId;
    }

    @Override
    public final IHyperlink getHyperlinkClick() {
        return clickLink;
    }

    @Override
    public final IHyperlink getHyperlinkMouseOver() {
        return mouseOverLink;
    }

    /**
     * Returns the flags word without changing anything.
     */
    final long resetFields() {
        return flags;
    }

    /**
     * For a Portion, a missing immediate parent gives the shared defaults, an override context
     * gives its text style's default, and otherwise the parent paragraph's style data is used. A
     * Paragraph parent uses its own style data and a null parent the defaults. Any other parent
     * type throws NotImplementedException.
     */
    static EffectivePortionFormat2 forPortion(PortionFormat fmt) {
        IPresentationComponent po = fmt.getParent_IPresentationComponent();
        if (ObjectExtensions.isInstanceOf(po, Portion.class)) {
            Portion portion = (Portion) po;
            if (portion.getParent_Immediate() == null) {
                return defaults;
            }
            if (portion.getOverrideContext() != null) {
                return portion.getOverrideContext().getTextStyle().getDefaultPortionFormat();
            }
            return portion.getParentParagraph().getParagraphContext().getStyleData().portionFormat;
        }
        if (ObjectExtensions.isInstanceOf(po, Paragraph.class)) {
            return ((Paragraph) po).getParagraphContext().getStyleData().portionFormat;
        }
        if (po == null) {
            return defaults;
        }
        throw new NotImplementedException();
    }

    /**
     * Unlike the constructor's unset marker, the defaults carry flags 0 as a concrete value, with
     * an 18-point font and a kerning minimum of 12.
     */
    static EffectivePortionFormat2 createDefault() {
        EffectivePortionFormat2 fmt = new EffectivePortionFormat2();
        fmt.fillFormat = ColorSource.create();
        fmt.underlineFillFormat = ColorSource.create();
        fmt.fontHeight = 18f;
        fmt.kerningMinimalSize = 12f;
        fmt.flags = 0;
        fmt.bookmarkId = null;
        fmt.clickLink = null;
        fmt.mouseOverLink = null;
        return fmt;
    }

    /**
     * Smaller variant with an 11-point font and a kerning minimum of 10; bookmarkId stays null
     * from resetFields2.
     */
    static EffectivePortionFormat2 createDefaultSmall() {
        EffectivePortionFormat2 fmt = new EffectivePortionFormat2();
        fmt.fillFormat = ColorSource.create();
        fmt.underlineFillFormat = ColorSource.create();
        fmt.fontHeight = 11f;
        fmt.kerningMinimalSize = 10f;
        fmt.flags = 0;
        fmt.clickLink = null;
        fmt.mouseOverLink = null;
        return fmt;
    }

    /**
     * Theme variant at 12 points that also sets the Latin font to "+mn-lt".
     */
    static EffectivePortionFormat2 createDefaultTheme() {
        EffectivePortionFormat2 fmt = new EffectivePortionFormat2();
        fmt.fillFormat = ColorSource.create();
        fmt.underlineFillFormat = ColorSource.create();
        fmt.fontHeight = 12f;
        fmt.latinFont = new FontData("+mn-lt");
        fmt.kerningMinimalSize = 12f;
        fmt.flags = 0;
        fmt.clickLink = null;
        fmt.mouseOverLink = null;
        return fmt;
    }

    /**
     * A null source leaves this unchanged. A non-null source must be an EffectivePortionFormat2,
     * or the cast throws. The hyperlink references are assigned, so both objects then point to the
     * same Hyperlink instances.
     */
    final void copyFrom3(Copyable source) {
        if (source == null) return;
        super.copyFrom(source);
        EffectivePortionFormat2 s = (EffectivePortionFormat2) source;
        flags = s.flags;
        bookmarkId = s.bookmarkId;
        clickLink = s.clickLink;
        mouseOverLink = s.mouseOverLink;
    }

    /**
     * Copies and merges first, then finds the nearest GeometryShape ancestor of the portion format
     * and moves qualifying shape effects into effectFormatAlt, raising the matching dirty flag for
     * each.
     */
    @Override
    void applyFormat(Copyable source, PortionFormat portionFormat) {
        copyFrom3(source);
        mergeFormat(portionFormat);

        // The one-element array is the out slot that findAncestor fills; geoShape is read back
        // from it.
        GeometryShape[] shapes = {null};
        AncestorFinder.findAncestor(GeometryShape.class, portionFormat, shapes);
        GeometryShape geoShape = shapes[0];

        // Glow is taken only from grouped shapes.
        if (geoShape != null && geoShape.isGrouped()) {
            EffectFormatData eff = geoShape.getFormatData().getEffectFormat();
            if (!eff.isNoEffects() && eff.getGlowEffect() != null) {
                effectFormatAlt.glowEffect = eff.glowEffect;
                dirtyEffectFlag = true;
            }
        }

        // SmartArt shapes contribute no shadow and no reflection.
        if (geoShape != null && !ObjectExtensions.isInstanceOf(geoShape, SmartArtShape.class)) {
            EffectFormatData effect = geoShape.getFormatData().getEffectFormat();

            boolean outerShadow = effect != null && !effect.isNoEffects() && effect.getOuterShadowEffect() != null;
            // The shadow is taken only when the shape's fill type is 0 and the shadow has neither
            // skew nor scale.
            if (outerShadow
                    && geoShape.getFillFormat().getEffective().getFillType() == 0
                    && effect.getOuterShadowEffect() != null
                    && !((OuterShadowEffectiveData) effect.getOuterShadowEffect()).hasSkew()
                    && !((OuterShadowEffectiveData) effect.getOuterShadowEffect()).hasScale()) {
                effectFormatAlt.outerShadowEffect = effect.outerShadowEffect;
                dirtyFillFlag = true;
            }

            // The shape's reflection applies only when the text has no reflection of its own.
            if (effectFormat.getReflectionEffect() == null && effect != null
                    && !effect.isNoEffects() && effect.getReflectionEffect() != null) {
                effectFormatAlt.reflectionEffect = effect.reflectionEffect;
                dirtyLineFlag = true;
            }
        }
    }

    /**
     * An empty source changes nothing. Otherwise the base merges the shared fields, and then the
     * bookmark and each hyperlink replace the current value only when the source sets them.
     */
    final void mergeFormat(PortionFormat source) {
        synchronized (lock) {
            if (source.isEmpty())
                return;
        }

        super.applyFormat(source);

        // All 32 bits set means the source left its flags unset, so the current flags are kept.
        // The smart-tag state lives in those flags, so it is taken along with them.
        if ((source.getFlagsData().getFlags() & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            flags = source.getFlagsData().getFlags();
            smartTagClean = (byte) (source.getSmartTagClean() ? 1 : 0);
        }

        if (source.getBookmarkId() != null)
            bookmarkId = source.getBookmarkId();

        if (source.getHyperlinkClick() != null)
            clickLink = ObjectExtensions.castTo(source.getHyperlinkClick(), Hyperlink.class);

        if (source.getHyperlinkMouseOver() != null)
            mouseOverLink = ObjectExtensions.castTo(source.getHyperlinkMouseOver(), Hyperlink.class);
    }

    /**
     * Either argument may be null. Fonts override only when non-null, and theme bold, italic and
     * color override only when their value is not -1.
     */
    final void applyEffective(IFontsEffectiveData fonts, Behavior themeVals) {
        if (fonts != null) {
            if (fonts.getLatinFont() != null)
                latinFont = ObjectExtensions.castTo(fonts.getLatinFont(), FontData.class);
            if (fonts.getEastAsianFont() != null)
                eastAsianFont = ObjectExtensions.castTo(fonts.getEastAsianFont(), FontData.class);
            if (fonts.getComplexScriptFont() != null)
                complexScriptFont = ObjectExtensions.castTo(fonts.getComplexScriptFont(), FontData.class);
        }

        if (themeVals != null) {
            if (themeVals.getBold() != -1)
                fontBold = themeVals.getBold();
            if (themeVals.getItalic() != -1)
                fontItalic = themeVals.getItalic();
            // The color is copied into the existing solid fill color rather than replacing the
            // fill object.
            if (themeVals.getColor().getColorType() != -1)
                fillFormat.getSolidFillColor().copyFrom((ColorFormat) themeVals.getColor());
        }
    }

    /**
     * Without a slide, applyFonts gets a null override. With a slide, the current Latin font is
     * the default override. When noLatinOverride is set and a table Cell ancestor is found, font
     * collection index 2 selects the theme's major Latin font, and any other case selects the
     * minor one.
     */
    @Override
    void applySlideOnly(IBaseSlide slide) {
        IFontData latinOverride = null;

        if (slide != null) {
            IFontSchemeEffectiveData fontScheme = slide.createThemeEffective().getFontScheme();
            latinOverride = this.latinFont;

            if (this.noLatinOverride) {
                this.ownerFormat = this.getContainer();
                // The cached cell goes into the out slot, and whatever findAncestor leaves there
                // becomes this.cell.
                Cell[] cells = {this.cell};
                AncestorFinder.findAncestor(Cell.class, this.ownerFormat, cells);
                this.cell = cells[0];
                if (this.cell != null) {
                    latinOverride = this.cell.getCellStyle().getFontRef() != null &&
                            this.cell.getCellStyle().getFontRef().getFontCollectionIndex() == 2
                            ? fontScheme.getMajor().getLatinFont()
                            : fontScheme.getMinor().getLatinFont();
                }
            }
        }

        applyFonts(slide, latinOverride);
    }

    /**
     * Base fields are compared first, then flags, bookmark and both hyperlinks; a null hyperlink
     * equals only null.
     */
    @Override
    boolean isEffectiveEqual(EffectivePortionFormat2 right) {
        if (!super.isEffectiveEqual(right)) return false;
        return flags == right.flags &&
                StringExtensions.areEqual(bookmarkId, right.bookmarkId) &&
                (clickLink == null ? right.clickLink == null : clickLink.equals(right.clickLink)) &&
                (mouseOverLink == null ? right.mouseOverLink == null : mouseOverLink.equals(right.mouseOverLink));
    }

    /**
     * Uses the constructor that copies effParaFmt without merging portionFormat.
     */
    static EffectivePortionFormat2 create(PortionFormat portionFormat,
                                          EffectivePortionFormat2 effParaFmt) {
        return new EffectivePortionFormat2(portionFormat, effParaFmt);
    }
}
