/*
 * Lays out and draws a radical. The base child and an optional degree child are measured, a
 * radical glyph sized to the base is created, and the base, the degree and the glyph offset are
 * placed around it. layoutChildren must run before render, because it creates the glyph layout and
 * sets the offset that render draws with. Nesting matters: the glyph height and a vertical shift
 * both depend on whether an enclosing box is a radical.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

class RadicalBox extends BlockLayout {
    /**
     * Stays null when the radical hides its degree; layoutChildren returns before touching it in
     * that case.
     */
    private BlockLayout degreeBox;

    private final BlockLayout baseBox;

    public final MathRadical getRadical() {
        return (MathRadical) element;
    }

    /**
     * Private copy of the context, taken after firstLineIndent is incremented; its spacing and
     * alignment drive the layout.
     */
    private final ParagraphFormatValues context = new ParagraphFormatValues();
    private GlyphCache<GlyphMetrics3> layout;
    /**
     * Glyph drawing offset, reset to empty and rebuilt on each layoutChildren call.
     */
    private PointF2 offset = new PointF2();
    private IPortionFormat portionFormat;

    public RadicalBox(MathRadical radical, LayoutContext2 lc, ParagraphFormatValues context) {
        super(radical, lc);
        // Increments firstLineIndent on the caller's object itself before copying, so the caller
        // also sees the change.
        context.firstLineIndent += 1;
        context.copyTo(this.context);

        this.baseBox = createChild(radical.getBase(), context.copy());
        if (!radical.getHideDegree()) {
            ParagraphFormatValues degreeContext = context.copy();
            // The degree is drawn smaller: e.g. spacing 20 becomes 18 with keepTogether and 12.8
            // without.
            float degreeScaleRate = context.keepTogether ? 0.9f : 0.64f;
            degreeContext.spacing = degreeScaleRate * context.spacing;
            degreeContext.keepWithNext = true;
            degreeBox = createChild(radical.getDegree(), degreeContext.copy());

        }
        this.portionFormat = radical.properties.getPortionFormat();
    }

    @Override
    public void render(DrawParams dp) {
        GraphicsContext g = dp.graphics;

        IDisposable disposable = new LayoutScope(g);
        try {
            g.setOffset(offset.x, offset.y);
            // The glyph is drawn at offset inside a LayoutScope that is disposed in finally; the
            // children are then drawn by super.render.
            layout.draw(g, getLayoutContext().formatResolver.invoke((PortionFormat) portionFormat));
        } finally {
            if (disposable != null) {
                disposable.dispose();
            }
        }

        super.render(dp.copy());
    }

    @Override
    protected LayoutBox layoutChildren(PointF2 r) {
        // The constants 26 and 7 below are multiplied by this; spacing 48 gives a scale of 0.5.
        float scale = context.spacing / 96f;

        SlideMetrics metrics = getLayoutContext().getMetrics(getLayoutContext().font);

        LayoutBox baseBoxLayout = baseBox.measure().getBox();
        FloatRectangle baseBoxRect = baseBoxLayout.extent.copy();

        float radicalHeight = baseBoxRect.end() + metrics.getMetric166();

        if (!(getLayoutContext().isCompact())) {
            // In a non-compact layout a base that nearly reaches the ascent gets a taller glyph:
            // with end 10, metric166 4 and ascent 11, 10 + 2 > 11, so the height becomes 14 + 6.8
            // = 20.8.
            if (baseBoxRect.end() + (metrics.getMetric166() / 2f) > metrics.getAscent()) {
                radicalHeight += metrics.getMetric166() * 1.7f;
            }
        }

        // A positive alignment discards that enlargement.
        if (context.alignment > 0) {
            radicalHeight = baseBoxRect.end() + metrics.getMetric166();
        }

        // containsRadical starts at owner itself, so an owner that is a radical counts.
        if (getLayoutContext().isExtended() && context.alignment > 0 && containsRadical(owner)) {
            radicalHeight = baseBoxRect.end() + metrics.getMetric166() * 2.1f;
        }

        layout = getLayoutContext().getGlyphFactory()
                .createRadicalGlyph(context.spacing, radicalHeight, baseBoxLayout.width);

        PointF2 ll = new PointF2();
        LayoutBox radicalBox = new LayoutBox();

        GlyphMetrics3 glyphLayout = layout.getGlyph().getMetrics();

        float top = glyphLayout.top + metrics.getMetric166();
        float bottom = glyphLayout.bottom;

        // Centre the base vertically between the glyph's top and bottom
        float vertOffset = top + (bottom - top - baseBoxRect.end()) / 2f;
        // With top 2, bottom 22 and base end 10, vertOffset is 2 + (22 - 2 - 10) / 2 = 7; o.x puts
        // the base's right edge on the glyph's right edge.
        PointF2 o = new PointF2(glyphLayout.right - baseBoxLayout.width, vertOffset);

        PointF2.EMPTY.copyTo(offset);
        float start = vertOffset + baseBoxRect.start;
        // The extent runs from the base's top to the lower of the glyph's bottom and the base's
        // bottom.
        radicalBox.extent = new FloatRectangle(start, MathHelper.max(glyphLayout.bottom, vertOffset + baseBoxRect.end()) - start);
        radicalBox.width = o.x + baseBoxLayout.width;
        // containsRadical starts at parent here, so only a radical with no radical ancestor shifts
        // both the base and the glyph down by metric133D.
        if (!containsRadical(parent)) {
            o.y += metrics.getMetric133D();
            offset.y += metrics.getMetric133D();
        }

        // Without a degree, the base is placed and the unclipped box is returned.
        if (getRadical().getHideDegree()) {
            baseBox.setPosition(o.x, o.y);

            return radicalBox;
        }

        LayoutBox degreeBoxLayout = degreeBox.measure().getBox();
        // Places the degree so that its right edge is 26 * scale from the left and its bottom is
        // 0.4 of the glyph height down.
        PointF2 p = new PointF2(26f * scale - degreeBoxLayout.width, layout.getGlyph().height * .4f - degreeBoxLayout.extent.end());

        float[] cropStart = {0};
        // cropStart writes the crop amount into cropStart[0]; the degree, the base and the glyph
        // are then all moved down by it.
        FloatRectangle clippedRect = FloatRectangle.cropStart(radicalBox.extent.copy(), degreeBoxLayout.extent.end(), p.y, cropStart).copy();
        float cropHeight = cropStart[0];

        // Shifts right by 7 * scale, plus whatever the degree would stick out on the left: scale 1
        // and a degree width of 30 give p.x = -4 and ox1 = 11, so the degree starts at 7.
        float ox1 = (p.x < 0) ? ((-p.x) + 7f * scale) : (7f * scale);

        if (!containsRadical(parent)) {
            p.y += metrics.getMetric133D();
        }

        degreeBox.setPosition(p.x + ox1, p.y + cropHeight);
        baseBox.setPosition(o.x + ox1, o.y + cropHeight);

        // The glyph offset takes the same shifts as the children so the sign stays aligned with
        // them.
        offset.y += cropHeight;
        offset.x += ox1;

        LayoutBox box = new LayoutBox();
        clippedRect.copyTo(box.extent);
        box.width = radicalBox.width + ox1;


        return box;
    }

    /**
     * Walks from box itself up through its parents.
     */
    static boolean containsRadical(BlockLayout box) {
        while (box != null) {
            if (ObjectCasts.isInstanceOf(box, RadicalBox.class)) {
                return true;
            }
            box = box.parent;
        }

        return false;
    }

    /**
     * Same walk as containsRadical, looking for a MathScriptLayout.
     */
    static boolean containsSpecialAncestor(BlockLayout box) {
        while (box != null) {
            if (ObjectCasts.isInstanceOf(box, MathScriptLayout.class)) {
                return true;
            }
            box = box.parent;
        }

        return false;
    }

    private boolean containsRadicalItem(ReadOnlyCollection<BlockLayout> items) {
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                BlockLayout item = (BlockLayout) iterator.next();
                if (ObjectCasts.isInstanceOf(item, ContainerLayout.class) && containsRadical(item.owner)) {
                    return true;
                } else if (ObjectCasts.isInstanceOf(item, RadicalBox.class)) {
                    return true;
                }
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return false;
    }
}
