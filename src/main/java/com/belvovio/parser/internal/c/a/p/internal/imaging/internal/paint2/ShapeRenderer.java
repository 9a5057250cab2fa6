/*
 * Walks a shape tree as a visitor and turns each element into drawing work. Entering a group
 * pushes its transform, bounds and clip bounds onto a RenderContext2, while paths, fills, filters
 * and plain text are appended to the context's pipeline, and the collected result is read back
 * through getOutput. Text that needs outlining is rebuilt as a Canvas of sub-paths and sent back
 * through this same visitor. Five element kinds are skipped while the state's options are disabled
 * and are otherwise handed to a handler from ElementDispatcher. The ClipState is shared between
 * this renderer and its context.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.Drawable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.packaging.ClipState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile.ShapeTransformProvider;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint2.BaseVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.CircleElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Ellipse2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Line2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.LegendShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.NamedShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementList;

public class ShapeRenderer extends BaseVisitor {

    /**
     * Only stored and returned through setName and getName; no visit method reads it.
     */
    private String name;
    /**
     * Handed to every FilterElement.apply call in visitFilter.
     */
    private final ShapeTransformProvider transformProvider = new ShapeTransformProvider();

    /**
     * The same instance is given to the context in the constructor, so getClipState exposes the
     * clip state the context works on.
     */
    private final ClipState clipState;
    private final RenderContext2 context;
    private final ElementDispatcher dispatcher;

    public ShapeRenderer(Graphics2 graphics, RenderTarget canvas) {
        this.clipState = new ClipState();
        this.context = new RenderContext2(clipState);
        this.context.setGraphics(graphics);
        this.context.setCanvas(canvas);

        // The dispatcher is built on the same canvas that was set on the context.
        this.dispatcher = new ElementDispatcher(canvas);
    }

    public void accept(ChildItem value) {
        value.accept(this);
    }

    public void reset() {
        // Only the context is reset; the name and the clipState field reference stay as they are.
        context.reset();
    }

    @Override
    public void visitContainer(Group2 obj) {
        // The container's transform and bounds are pushed first, then the bounds of its clip;
        // getClip() is dereferenced, so a group reaching here needs a non-null clip.
        context.pushContainer(obj.getTransform(), obj.getBounds());
        context.pushClip(obj.getClip().getBounds());
    }

    @Override
    public void endContainer(Group2 obj) {
        context.popContainer();
    }

    @Override
    public void visitPath(Canvas obj) {
        context.getPipeline().add(obj);
    }

    @Override
    public void endPath(Canvas obj) {
        context.getPipeline().end();
    }

    @Override
    public void visitShape(final TextShape obj) {
        // Stroked or gradient-filled text is rendered as outline paths.
        if ((obj.getFill() != null
                && obj.getFill().getGradient() != null
                && obj.getFill().getGradient().getStopCount() != 0)
                || (obj.getStroke() != null && obj.getStroke().getWidth() != 0)
                || ((obj.getStroke() == null || Color2.isEqual(obj.getStrokeColor(), Color2.TRANSPARENT))
                && obj.getFill() != null
                && obj.getFill().getGradient() != null
                && Color2.isNotEqual(obj.getFillColor(), Color2.TRANSPARENT))
                ) {
            // Outlining is chosen when any of three holds: a gradient fill with at least one stop,
            // a stroke of non-zero width, or no visible stroke (absent or transparent) together
            // with a gradient fill whose fill colour is not transparent; a shape with a zero-width
            // stroke and a fill without a gradient goes to the else branch.
            Canvas canvas = new Canvas();

            // Each sub-path of this path becomes a child of the canvas in the loop below.
            GraphicsPath2 path = GraphicsPath2.fromTextShape(obj.getTextValue(), obj.getFont(), obj.getStroke(), obj.getFill());
            canvas.setRenderTransform(obj.getTransform());

            // Without a shape matrix a new Matrix2 is used, otherwise the result of copy(); the
            // translation below is applied to whichever matrix the canvas ends up holding.
            if (obj.getMatrix() == null) {
                canvas.setMatrix(new Matrix2());
            } else {
                canvas.setMatrix(obj.getMatrix().copy());
            }

            // Moves the outline to the text position, raised by the font size: a position of (10,
            // 50) with font size 12 translates by (10, 38).
            canvas.getMatrix().translate(obj.getPosition().getX(), obj.getPosition().getY() - obj.getFont().getSize(), 1);

            canvas.setMask(obj.getMask());
            canvas.setOpacity(obj.getOpacity());

            for (int i = 0; i < path.getSubPathCount(); i++) {
                canvas.add(path.getSubPath(i));
            }

            // Re-enters this visitor with the built canvas; on this branch the text shape itself
            // is never added to the pipeline.
            canvas.accept(this);
        } else {
            // Text meeting none of the conditions is queued unchanged.
            context.getPipeline().add(obj);
        }
    }

    @Override
    public void visitFill(GraphicsPath2 obj) {
        context.getPipeline().add(obj);
    }

    @Override
    public void endFill(GraphicsPath2 obj) {
        context.getPipeline().endFill();
    }

    @Override
    public void visitFilter(FilterElement obj) {
        // The filter is applied with a false flag and the current state's filter mode; a null
        // result means nothing is queued.
        FilterElement filter = obj.apply(this, transformProvider, false, context.getState().getFilterMode());
        if (filter != null) {
            context.getPipeline().add(filter);
        }
    }

    @Override
    public void visitClip(NamedShape obj) {
        context.applyClip(obj);
    }

    @Override
    public void visitState(TextElement obj) {
        context.applyState(obj);
    }

    @Override
    public void visitText(Ellipse2 obj) {
        // With the state's options disabled the element is dropped before the dispatcher is
        // consulted; the next four visit methods repeat this guard.
        if (!context.getState().getOptions().isEnabled()) {
            return;
        }

        // The dispatcher supplies a handler for the element, and that handler is then visited by
        // this renderer.
        dispatcher.getHandler(obj).accept(this);
    }

    @Override
    public void visitImage(CircleElement obj) {
        if (!context.getState().getOptions().isEnabled()) {
            return;
        }

        dispatcher.getHandler(obj).accept(this);
    }

    @Override
    public void visitTextElement(LegendShape obj) {
        if (!context.getState().getOptions().isEnabled()) {
            return;
        }

        dispatcher.getHandler(obj).accept(this);
    }

    @Override
    public void visitPathRun(Line2 obj) {
        if (!context.getState().getOptions().isEnabled()) {
            return;
        }

        dispatcher.getHandler(obj).accept(this);
    }

    @Override
    public void visitGroup(TextBlock obj) {
        if (!context.getState().getOptions().isEnabled()) {
            return;
        }
        dispatcher.getHandler(obj).accept(this);
    }

    /**
     * Returns the field itself, the instance shared with the context, not a snapshot.
     */
    public ClipState getClipState() {
        return clipState;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * The list accumulated in the context, returned as the context gives it.
     */
    public ElementList<Drawable> getOutput() {
        return context.getOutput();
    }
}
