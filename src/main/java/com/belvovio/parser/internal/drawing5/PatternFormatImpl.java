/*
 * Holds a fill pattern's style byte and two color formats, draws tile images from them and reports
 * a version that changes when the style or either color changes. Tiles come from
 * PatternFormat.buildTile, using either colors the caller supplies or the format's own colors
 * resolved against the owning slide. That slide is found by walking up from the parent container
 * and caching the result. copyFrom leaves the version counter alone, while assignFrom and
 * copyFromEffective increment it.
 */
package com.belvovio.parser.internal.drawing5;

import java.awt.Color;
import java.awt.image.BufferedImage;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

class PatternFormatImpl implements IPatternFormat, Versioned {
    private final ColorFormat foreColor;
    private final ColorFormat backColor;
    private byte patternStyle;
    private final ParentContainer parent;
    private long version;
    private IPresentationComponent presentationComponent;
    private ISlideComponent slideComponent;

    PatternFormatImpl(ParentContainer parent, ColorFormat foreColor, ColorFormat backColor) {
        this.parent = parent;
        this.foreColor = foreColor;
        this.backColor = backColor;
        // The style starts at -1 until it is set or copied from another pattern.
        this.patternStyle = -1;
    }

    @Override
    public final byte getPatternStyle() {
        return patternStyle;
    }

    @Override
    public final void setPatternStyle(byte value) {
        patternStyle = value;
        incrementVersion();
    }

    @Override
    public final IColorFormat getForeColor() {
        return foreColor;
    }

    @Override
    public final IColorFormat getBackColor() {
        return backColor;
    }

    @Override
    public final BufferedImage getTileImage(Color backColor, Color foreColor)
    {
        // The caller's colors are used exactly as given; this format's own fore and back colors
        // play no part.
        Bitmap2 bmp = createTile(Color2.fromColor(backColor), Color2.fromColor(foreColor));

        return Bitmap2.toBufferedImage(bmp);
    }

    Bitmap2 createTile(Color2 realBackColor, Color2 realForeColor) {
        return PatternFormat.buildTile(false, patternStyle, realBackColor.toColor(), realForeColor.toColor());
    }

    @Override
    public final BufferedImage getTileImage(Color styleColor)
    {
        Bitmap2 bmp = createTileForColor(Color2.fromColor(styleColor));

        return Bitmap2.toBufferedImage(bmp);
    }

    Bitmap2 createTileForColor(Color2 styleColor) {
        // slide is null when no slide ancestor exists, and is passed to resolveColor as it is.
        IBaseSlide slide = getSlide();
        RenderContext3 renderContext = new RenderContext3(styleColor.toColor());
        Color2 realBackColor = backColor.resolveColor(slide, renderContext);
        Color2 realForeColor = foreColor.resolveColor(slide, renderContext);

        return PatternFormat.buildTile(false, patternStyle, realBackColor.toColor(), realForeColor.toColor());
    }

    /**
     * Does not touch this object's version counter; assignFrom wraps this call and adds the
     * increment.
     */
    final void copyFrom(IPatternFormat source) {
        this.patternStyle = source.getPatternStyle();
        this.foreColor.assign(source.getForeColor());
        this.backColor.assign(source.getBackColor());
    }

    final void assignFrom(IPatternFormat source) {
        copyFrom(source);
        incrementVersion();
    }

    final void copyFromEffective(IPatternFormatEffectiveData source) {
        patternStyle = source.getPatternStyle();
        // source must be a PatternFillData, or the cast throws ClassCastException.
        this.foreColor.assign(((PatternFillData) source).getForeColorData().toColor());
        this.backColor.assign(((PatternFillData) source).getBackColorData().toColor());
        incrementVersion();
    }

    final ISlideComponent getSlideComponent() {
        // The result is cached only once it is non-null, so a missing ancestor is searched for
        // again on every call. The one-element array carries the found ancestor back out.
        if (slideComponent == null) {
            ISlideComponent[] tempRef_slideComponent = new ISlideComponent[]{slideComponent};
            AncestorFinder.findAncestor(ISlideComponent.class, parent, tempRef_slideComponent);
            slideComponent = tempRef_slideComponent[0];
        }
        return slideComponent;
    }

    final IBaseSlide getSlide() {
        ISlideComponent slideComponent = getSlideComponent();
        return slideComponent != null ? slideComponent.getSlide() : null;
    }

    @Override
    public final long getVersion() {
        // Adds the three counters modulo 2^32, so an edit to either color format changes the
        // result without touching this object's counter. Example: 3 + 5 + 2 = 10.
        return (((version & 0xFFFFFFFFL) + (foreColor.getVersion() & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + (backColor.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    private void incrementVersion() {
        ++version;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        if (presentationComponent == null) {
            IPresentationComponent[] tempRef_presentationComponent = new IPresentationComponent[]{presentationComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, parent, tempRef_presentationComponent);
            presentationComponent = tempRef_presentationComponent[0];
        }
        return presentationComponent;
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not an IPatternFormat falls through to Object.equals.
        IPatternFormat p = ObjectCasts.castTo(obj, IPatternFormat.class);
        if (p == null) {
            return super.equals(obj);
        }

        if (!foreColor.equals(p.getForeColor())) {
            return false;
        }
        if (!backColor.equals(p.getBackColor())) {
            return false;
        }
        if (patternStyle != p.getPatternStyle()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The constant keeps hashCode consistent with equals even though the style and colors
        // compared there can change after an object is stored.
        return 23456;
    }
}
