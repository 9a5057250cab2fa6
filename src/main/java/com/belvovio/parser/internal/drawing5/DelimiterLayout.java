/*
 * Lays out and draws a math delimiter: an opening and a closing glyph around one or more argument
 * layouts, with separator glyphs between arguments when there are several. measure must run before
 * render, because measure picks glyphs sized to the content, stores their offsets in the fields
 * below and places each child, and render only reads those fields. layoutDelimiter does the work
 * shared by the one-argument and many-argument cases. It centres the outer glyphs on the math axis
 * and shifts everything down when a glyph would start above zero.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

import java.util.Iterator;

final class DelimiterLayout extends BlockLayout {
    /**
     * Formatting copied from the defaults given to the constructor; its spacing selects both the
     * metrics and the glyph sizes in measure.
     */
    public final ParagraphFormatValues context = new ParagraphFormatValues();
    /**
     * Glyphs are chosen in measure and stay null until it runs; the separator is set only in the
     * branch for several arguments.
     */
    private GlyphCache<BoxMetrics> beginDelimiter;
    private GlyphCache<BoxMetrics> endDelimiter;
    private GlyphCache<BoxMetrics> separatorDelimiter;
    /**
     * Vertical offset at which every separator glyph is drawn, computed in measure.
     */
    private float rightOffset;
    /**
     * Top of the opening glyph and, below it, top-left of the closing glyph; layoutDelimiter has
     * already shifted both down when a glyph would rise above zero.
     */
    private float beginDelimiterY;
    private PointF2 endDelimiterPosition;

    public DelimiterLayout(MathDelimiter element, LayoutContext2 context, ParagraphFormatValues acsDefault) {
        super(element, context);
        this.endDelimiterPosition = new PointF2();
        acsDefault.copyTo(this.context);
        // Adds one child layout per argument, in argument order, each given its own
        // acsDefault.copy() result.
        Iterator iterator = element.getArguments().iterator();
        try {
            while (iterator.hasNext()) {
                addChild((IMathElement) iterator.next(), acsDefault.copy());
            }
        } finally {
            // Disposal runs in finally, so it also happens when adding a child throws, and only
            // for an iterator that implements IDisposable.
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    public final MathDelimiter getDelimiter() {
        return (MathDelimiter) this.element;
    }

    @Override
    public void render(DrawParams drawParams) {
        GraphicsContext graphics = drawParams.graphics;
        Paint2 text = createPaint(drawParams.style);
        // The opening glyph sits at x 0. Each drawing step runs in its own LayoutScope, which is
        // disposed in finally even if drawing throws.
        if (this.beginDelimiter != null) {
            LayoutScope scope;
            {
                scope = new LayoutScope(graphics);
                try {
                    graphics.setOffset(0, this.beginDelimiterY);
                    this.beginDelimiter.draw(graphics, text);
                } finally {
                    if (scope != null) {
                        scope.dispose();
                    }
                }
            }
        }

        // This branch relies on measure having set separatorDelimiter; with one child or none,
        // drawing falls back to the base class.
        if (this.children.size() > 1) {
            for (int i = 0; i < this.children.size(); ++i) {
                BlockLayout layout = this.children.get_Item(i);
                PointF2 position = layout.getPosition().copy();
                LayoutScope scope;
                {
                    scope = new LayoutScope(graphics);
                    try {
                        // Separators go before every child except the first and end exactly at the
                        // child's x, filling the gap that measure reserved for them.
                        if (i > 0
                        ) {
                            graphics.setOffset(position.x - this.separatorDelimiter.getValue().width, this.rightOffset);
                            this.separatorDelimiter.draw(graphics, text);
                        }
                    } finally {
                        if (scope != null) {
                            scope.dispose();
                        }
                    }
                }

                LayoutScope scope1;
                {
                    scope1 = new LayoutScope(graphics);
                    try {
                        graphics.setOffset(position.x, position.y);
                        layout.render(drawParams.copy());
                    } finally {
                        if (scope1 != null) {
                            scope1.dispose();
                        }
                    }
                }
            }
        } else {
            super.render(drawParams.copy());
        }

        // The closing glyph is drawn last, at the position layoutDelimiter computed after the
        // content.
        if (this.endDelimiter != null) {
            LayoutScope scope;
            {
                scope = new LayoutScope(graphics);
                try {
                    graphics.setOffset(this.endDelimiterPosition.x, this.endDelimiterPosition.y);
                    this.endDelimiter.draw(graphics, text);
                } finally {
                    if (scope != null) {
                        scope.dispose();
                    }
                }
            }
        }
    }

    @Override
    protected LayoutBox measure(PointF2 availableSpace) {
        LayoutBox box3;
        // With no arguments an empty box is returned and no glyph is chosen.
        if (this.getDelimiter().getArguments().getCount() == 0) {
            return new LayoutBox();
        }

        SlideMetrics extraMetric = this.getLayoutContext().getMetrics(this.context.spacing);
        if (this.getDelimiter().getArguments().getCount() == 1) {
            BlockLayout layout1 = this.children.get_Item(0);
            box3 = layout1.getBox().copy();
            FloatRectangle bounds = box3.bounds.copy();
            PointF2 offset = new PointF2();
            // Glyph height follows the bottom of the child's bounds: 1.01 times it, or 0.8 times
            // it for a matrix child. For example, an end of 20 asks for 20.2, or 16 for a matrix.
            float height = bounds.end() * 1.01f;
            if (ObjectCasts.isInstance(layout1, MathMatrixLayout.class)) {
                height = bounds.end() * 0.8f;
            }

            // The one-element array acts as an out-parameter through which layoutDelimiter returns
            // the content offset.
            PointF2[] offsetWrapper = new PointF2[]{offset};
            LayoutBox result = this.layoutDelimiter(box3.copy(), height, extraMetric, offsetWrapper).copy();
            offsetWrapper[0].copyTo(offset);
            layout1.setPosition(offset.copy());
            return result;
        } else {
            box3 = this.children.get_Item(0).getBox().copy();
            float[] childOffset = new float[this.children.size()];

            int i;
            // Union of every child's bounds, so the separator and outer glyphs span the tallest
            // argument.
            for (i = 1; i < this.children.size(); ++i) {
                BlockLayout layout = this.children.get_Item(i);
                FloatRectangle.union(box3.bounds.copy(), layout.getBox().bounds.copy()).copyTo(box3.bounds);
            }

            this.separatorDelimiter = this.getLayoutContext().getGlyphProvider().getDelimiterGlyph(this.getDelimiter().getSeparatorCharacter(), this.context.spacing, box3.bounds.end());
            float separatorWidth = this.separatorDelimiter.getValue().width;
            // Width grows by the first child, then, for each later child, a separator and the
            // child, recording where each child starts. With widths 10, 20, 30 and separator 2 the
            // offsets are 0, 12, 34 and the total is 64.
            box3.width += separatorWidth;

            for (i = 1; i < this.children.size(); ++i) {
                BlockLayout child = this.children.get_Item(i);
                childOffset[i] = box3.width;
                box3.width += child.getBox().width;
                if (i + 1 < this.children.size()) {
                    box3.width += separatorWidth;
                }
            }

            PointF2 childOffsetx = new PointF2();
            float gHeight = box3.bounds.end();
            PointF2[] offsetWrapper1 = new PointF2[]{childOffsetx};
            LayoutBox result = this.layoutDelimiter(box3.copy(), gHeight, extraMetric, offsetWrapper1).copy();
            offsetWrapper1[0].copyTo(childOffsetx);
            // These two values split the separator height about the math axis; a height of 10 and
            // an axis height of 3 give 8 and 2. The rectangle is merged into the result bounds so
            // the separators fit inside the box.
            float vertCentX0 = this.separatorDelimiter.getValue().height / 2.0F + extraMetric.getAxisHeight();
            float vertCentY0 = this.separatorDelimiter.getValue().height - vertCentX0;
            FloatRectangle srcBox = new FloatRectangle(this.separatorDelimiter.getValue().height / 2.0F + extraMetric.getAxisHeight(), vertCentY0);
            FloatRectangle.union(result.bounds.copy(), srcBox.copy()).copyTo(result.bounds);
            // Separator y lines its origin up with the union's origin, plus the downward shift
            // that layoutDelimiter applied.
            this.rightOffset = box3.bounds.origin - srcBox.origin + childOffsetx.y;

            int i2;
            // Each child goes after the opening glyph at its recorded x, with a y that puts its
            // origin on the union's origin, so all arguments share one baseline.
            for (i2 = 0; i2 < this.children.size(); ++i2) {
                BlockLayout child = this.children.get_Item(i2);
                float childOriginY = box3.bounds.origin - child.getBox().bounds.origin;
                child.setLocation(childOffset[i2] + childOffsetx.x, childOriginY + childOffsetx.y);
            }

            return result;
        }
    }

    /**
     * Picks opening and closing glyphs of the given height and centres each on lineCenter, the
     * content origin minus the axis height. The closing glyph is placed right after the content.
     * Returns a box as wide as both glyphs plus the content, with its descent extended to the
     * lower glyph bottom. offsetWrapper[0] receives the content offset: x is the opening glyph
     * width and y is the downward shift.
     */
    private LayoutBox layoutDelimiter(LayoutBox pureBox, float height, SlideMetrics extraMetric, PointF2[] offsetWrapper) {
        FloatRectangle bounds = pureBox.bounds.copy();
        this.beginDelimiter = this.getLayoutContext().getGlyphProvider().getDelimiterGlyph(this.getDelimiter().getBeginningCharacter(), this.context.spacing, height);
        this.endDelimiter = this.getLayoutContext().getGlyphProvider().getDelimiterGlyph(this.getDelimiter().getEndingCharacter(), this.context.spacing, height);
        BoxMetrics begin = this.beginDelimiter.getValue().copy();
        BoxMetrics end = this.endDelimiter.getValue().copy();
        float lineCenter = bounds.origin - extraMetric.getAxisHeight();
        this.beginDelimiterY = lineCenter - begin.height / 2.0F;
        this.endDelimiterPosition.y = lineCenter - end.height / 2.0F;
        this.endDelimiterPosition.x = begin.width + pureBox.width;
        LayoutBox result = new LayoutBox();
        bounds.copyTo(result.bounds);
        result.width = begin.width + pureBox.width + end.width;
        float minBottom = MathHelper.max(this.beginDelimiterY + begin.height, this.endDelimiterPosition.y + end.height);
        result.bounds.descent = MathHelper.max(minBottom, bounds.end()) - bounds.origin;
        result.bounds.maxDescent = MathHelper.max(minBottom, bounds.origin + bounds.maxDescent) - bounds.origin;
        float maxUp = MathHelper.min(this.beginDelimiterY, this.endDelimiterPosition.y);
        // yOffset is negative only when a glyph top lies above zero, and the whole layout then
        // moves down by that amount. Example: origin 20, axis height 4 and glyph height 40 give
        // lineCenter 16 and glyph tops at -4, so the origin becomes 24, the glyph tops 0 and the
        // content y offset 4.
        float yOffset = MathHelper.min(maxUp, 0.0F);
        result.bounds.origin = bounds.origin - yOffset;
        // Ascent reaches the higher of the content top and the glyph tops, measured from the
        // unshifted origin. In the example above, with a content ascent of 15 the top is min(5,
        // -4) = -4, so the ascent is 24.
        result.bounds.ascent = bounds.origin - MathHelper.min(bounds.origin - bounds.ascent, maxUp);
        if (yOffset < 0.0F) {
            offsetWrapper[0] = new PointF2(begin.width, -yOffset);
            this.beginDelimiterY -= yOffset;
            this.endDelimiterPosition.y -= yOffset;
        } else {
            offsetWrapper[0] = new PointF2(begin.width, 0.0F);
        }

        return result;
    }
}
