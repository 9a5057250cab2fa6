/*
 * Adapts a TextRun to ShapeBase so text can be scaled, moved, copied and placed on a page
 * alongside other shapes. The vertical extent is derived from the baseline position and the font's
 * ascent and descent. Scaling replaces the wrapped TextRun with a newly built one, while
 * translation updates the existing run in place. In both cases the clip, a LinkAction rectangle,
 * is rebuilt to match.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.content.Container2;
import com.belvovio.parser.internal.c.a.n.internal.content.LinkAction;
import com.belvovio.parser.internal.c.a.n.internal.content.TextRun;
import com.belvovio.parser.internal.core.format.document.internal.fonts.Font2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;

public class ShapeWrapper extends ShapeBase {
    /**
     * Not final because scale swaps in a new TextRun. Any other holder of the old run will not see
     * the scaled values.
     */
    private TextRun shape;

    public ShapeWrapper(TextRun textRun) {
        shape = textRun;
    }

    /**
     * Baseline plus descent. Example: Y 100 and descent 3 give 103, and with ascent 9 getLeft
     * gives 91.
     */
    @Override
    public float getRight() {
        return getPosition().getY() + shape.getFont().getDescent();
    }

    @Override
    public PointF2 getPosition() {
        return shape.getPosition();
    }

    @Override
    public Size2 getSize() {
        return shape.getSize();
    }

    @Override
    public float getLeft() {
        return getPosition().getY() - shape.getFont().getAscent();
    }

    /**
     * Ratios within 0.0001 of 1 are a no-op. At ratio 2, font size 12 becomes 24, position (5,10)
     * becomes (10,20), and the clip's x, y, width and height all double. Glyphs, fallback glyphs,
     * text and line height are reused from the old run. Besides the constructor arguments, only
     * the name and the clip are set on the new run.
     */
    @Override
    public void scale(float ratio) {
        if (Math.abs(ratio - 1.0F) < 0.0001) {
            return;
        }

        Font2 newFont = new Font2(
                shape.getFont().getSize() * ratio,
                shape.getFont().getStyle(),
                shape.getFont().getFamily());

        Size2 newSize = new Size2(
                shape.getSize().getWidth() * ratio,
                shape.getSize().getHeight() * ratio);

        PointF2 newPosition = new PointF2(
                shape.getPosition().getX() * ratio,
                shape.getPosition().getY() * ratio);

        TextRun oldShape = shape;

        shape = new TextRun(
                newFont,
                oldShape.getGlyphs(),
                oldShape.getFallbackGlyphs(),
                newPosition.copy(),
                oldShape.getText(),
                newSize.copy(),
                oldShape.getLineHeight());

        shape.setName(oldShape.getName());

        shape.setClip(oldShape.getClip() == null ? null
                : new LinkAction(new Rectangle3(
                oldShape.getClip().getRectangle().getX() * ratio,
                oldShape.getClip().getRectangle().getY() * ratio,
                oldShape.getClip().getRectangle().getWidth() * ratio,
                oldShape.getClip().getRectangle().getHeight() * ratio),
                oldShape.getClip().getTarget()));
    }

    /**
     * An empty offset is a no-op. The clip moves by the offset and keeps its width and height.
     */
    @Override
    public void translate(PointF2 offset) {
        if (offset.isEmpty()) {
            return;
        }

        shape.applyPosition(new PointF2(
                shape.getPosition().getX() + offset.getX(),
                shape.getPosition().getY() + offset.getY()));

        shape.setClip(shape.getClip() == null ? null
                : new LinkAction(new Rectangle3(
                shape.getClip().getRectangle().getX() + offset.getX(),
                shape.getClip().getRectangle().getY() + offset.getY(),
                shape.getClip().getRectangle().getWidth(),
                shape.getClip().getRectangle().getHeight()),
                shape.getClip().getTarget()));
    }

    /**
     * Uses the TextRun constructor that also takes the old run's font size. Position and size are
     * passed through copy(), while font, glyphs, clip and brush are passed without calling copy().
     * Name and attributes are carried over.
     */
    @Override
    public ShapeBase copy() {
        TextRun oldShape = shape;
        TextRun newShape = new TextRun(
                shape.getFont(),
                shape.getGlyphs(),
                shape.getFallbackGlyphs(),
                oldShape.getFontSize(),
                shape.getPosition().copy(),
                shape.getText(),
                shape.getSize().copy(),
                shape.getLineHeight());

        newShape.setClip(shape.getClip());
        newShape.setBrush(shape.getBrush());
        newShape.setName(shape.getName());

        ShapeBase.copyAttributes(oldShape, newShape);

        return new ShapeWrapper(newShape);
    }

    /**
     * Adds the currently wrapped run, which after scale is the replacement run rather than the
     * original.
     */
    @Override
    public void accept(Container2 page) {
        page.addChild(shape);
    }
}
