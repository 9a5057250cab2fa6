/*
 * Records a tree of layout items by walking it as a visitor: addNode dispatches an item to the
 * matching visit or end method, which forwards it to a LayoutRecordBase that writes to the output
 * sink given at construction. Blocks, frames and anchors open on their visit call and close on
 * their end call, so the recorder's current container follows the nesting of the tree. Text,
 * borders, lists, rectangles and boxes are first turned into other items by a ShapeRenderer and
 * fed back through this same visitor. Call finish after the last addNode.
 */
package com.belvovio.parser.internal.c.a.s.internal.imaging2;

import com.belvovio.parser.internal.c.a.s.internal.rendering2.RenderCache;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ElementVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout.GeometryRect;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.LinkElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ListElement2;
import com.belvovio.parser.internal.c.a.s.internal.layout.StrokedShape;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextElement2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.packaging.ContentTypesWriter;
import com.belvovio.parser.internal.c.a.s.internal.textio.OutputSink;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;

public class ElementRecorder extends ElementVisitor {
    /**
     * One cache is passed to every image's accept call, so its contents last across all images
     * handled by this recorder.
     */
    private final RenderCache state;
    private final ContentTypesWriter resources;

    /**
     * Receives every recorded item; it is built with the resources writer, so getResources returns
     * the writer the recorder fills.
     */
    private final LayoutRecordBase recorder;

    private ShapeRenderer converter;

    public ElementRecorder(OutputSink dataStream, ContainerNode container) {
        state = new RenderCache();
        resources = new ContentTypesWriter();
        recorder = new LayoutRecordBase(resources);
        recorder.setDataStream(dataStream);
        recorder.setRoot(container);
        converter = new ShapeRenderer(container);
    }

    public final void addNode(BaseItem node) {
        accept(node);
    }

    /**
     * Delegates to the recorder to complete the output, so it belongs after the last item has been
     * added.
     */
    public final void finish() {
        recorder.finish();
    }

    @Override
    public void visitHook(AnchoredPoint element) {
        // The anchor opens at the element's coordinates and its location point is then set on it;
        // endHook closes it.
        recorder.beginAnchor(element.getX(), element.getY());
        recorder.setLocation(element.getLocation().getPoint());
    }

    @Override
    public void endHook(AnchoredPoint element) {
        recorder.endAnchor();
    }

    @Override
    public void visitBlock(BlockElement element) {
        recorder.getCurrent().beginBlock(element);
    }

    @Override
    public void endBlock(BlockElement element) {
        recorder.getCurrent().endBlock();
    }

    /**
     * A run becomes a block when its stroke paint or fill paint holds items, or when it has no
     * visible fill but a non-transparent stroke color; for example a run with no fill paint, an
     * empty stroke paint and an opaque stroke color takes the block path. Any other run is added
     * to the current container unchanged.
     */
    @Override
    public void visitRun(TextRun run) {
        // Such runs are recorded as a block holding the items of their text path
        if ((run.getStrokePaint() != null && run.getStrokePaint().getPaint() != null && run.getStrokePaint().getPaint().getCount() != 0) || (run.getFillPaint() != null && run.getFillPaint().getCount() != 0) || ((run.getFillPaint() == null || ArgbColor.isEqual(run.getFillColor(), ArgbColor.TRANSPARENT)) && run.getStrokePaint() != null && run.getStrokePaint().getPaint() != null && ArgbColor.isNotEqual(run.getStrokeColor(), ArgbColor.TRANSPARENT))) {
            BlockElement blockElement = new BlockElement();

            TextPath font = TextPath.fromRun(run);

            blockElement.setOrigin(run.getOrigin());
            if (run.getClipPath() == null) {
                blockElement.setBounds(new Matrix2());
            } else {
                blockElement.setBounds(run.getClipPath().getBounds());
            }
            // The vertical offset is the run's y position minus its font size, so a run at y 100
            // with size 12 gives 88.
            blockElement.getBorder().setOffset(run.getExtent().getWidth(), run.getPosition().getY() - run.getFont().getSize(), 1);
            blockElement.setLinkInfo(run.getLinkInfo());
            blockElement.setClipPath(run.getHeight());

            for (int i = 0; i < font.getCount(); i++) {
                blockElement.addItem(font.getItem(i));
            }

            // The built block goes back through this visitor's dispatch rather than straight to
            // the recorder.
            this.accept(blockElement);
        } else {
            recorder.getCurrent().addRun(run);
        }
    }

    /**
     * The frame is added to the current container only when it ends, after visitFrame opened it
     * with beginFrame.
     */
    @Override
    public void endFrame(TextPath frame) {
        recorder.getCurrent().addFrame(frame);
    }

    @Override
    public void visitFrame(TextPath frame) {
        recorder.getCurrent().beginFrame();
    }

    @Override
    public void visitImage(GraphicsState2 element) {
        // accept returns the image item to record, or null, in which case nothing is added.
        GraphicsState2 imageEl = element.accept(this, state, false, recorder.getContext().getConverter());

        if (imageEl != null) {
            recorder.getCurrent().addImage(imageEl);
        }
    }

    @Override
    public void visitAnchor(AnchorElement element) {
        recorder.addAnchor(element);
    }

    @Override
    public void visitLink(LinkElement element) {
        recorder.addLink(element);
    }

    @Override
    public void visitText(TextElement element) {
        // When the context settings are disabled, text items are dropped; the same check guards
        // borders, lists, rectangles and boxes.
        if (!recorder.getContext().getSettings().isEnabled()) {
            return;
        }

        // The converted item is dispatched back through this visitor, so it is recorded by the
        // other visit methods.
        this.accept(converter.renderTextItem(element));
    }

    @Override
    public void visitBorder(StrokedShape element) {
        if (!recorder.getContext().getSettings().isEnabled()) {
            return;
        }

        this.accept(converter.renderConnector(element));
    }

    @Override
    public void visitList(ListElement2 element) {
        if (!recorder.getContext().getSettings().isEnabled()) {
            return;
        }

        this.accept(converter.renderListItem(element));
    }

    @Override
    public void visitRect(GeometryRect element) {
        if (!recorder.getContext().getSettings().isEnabled()) {
            return;
        }

        this.accept(converter.createStrokeGroup(element));
    }

    @Override
    public void visitBox(TextElement2 element) {
        if (!recorder.getContext().getSettings().isEnabled()) {
            return;
        }

        this.accept(converter.renderTableCell(element));
    }

    /**
     * Returns the content-types writer created in the constructor and shared with the recorder.
     */
    public final ContentTypesWriter getResources() {
        return resources;
    }
}
