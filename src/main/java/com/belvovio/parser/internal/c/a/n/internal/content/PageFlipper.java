/*
 * Reads numbered page nodes from the input tray, rebuilds each page's tree with its vertical axis
 * flipped against the page height, and puts the result on the output pipe under the same key. run
 * drives the loop and hands each page to a separate PageFlipper, whose processGroup walks the page
 * with the ShapeVisitor callbacks. Those callbacks share a stack of open containers: visit methods
 * attach a copy under the top container and push it, and the matching leave methods pop it.
 * leaveFrame must run before any transform is composed, because it sets flipMatrix and pageHeight
 * from the frame's Y value.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.export.html.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.export.html.internal.pipeline.BitPackedPixelWriter;
import com.belvovio.parser.internal.export.html.internal.pipeline.ByteOrderBits;
import com.belvovio.parser.internal.export.html.internal.pipeline.OutputPipe;
import com.belvovio.parser.internal.export.html.internal.pipeline.PipelineLog;
import com.belvovio.parser.internal.export.html.internal.pipeline.PipelineStage;
import com.belvovio.parser.internal.export.html.system.collections.Generic.Stack;

import java.util.Map;

/**
 * Flips the pages taken from the input tray vertically and passes them to the output pipe.
 */
public final class PageFlipper extends ShapeVisitor implements PipelineStage<PointNode> {
    /**
     * Open containers; every node built during the walk is attached to whatever sits on top.
     */
    private final Stack<LayoutNode> stack = new Stack<>();
    /**
     * Fresh container made by each processGroup call, holding the rebuilt children of the source.
     */
    private dataStream root;
    /**
     * Page flip built in leaveFrame; for a height of 792 it maps y=100 to -100+792=692.
     */
    private Matrix2 flipMatrix;
    private float pageHeight;
    private BitPackedPixelWriter<PointNode> inputTray;
    private OutputPipe<PointNode> outputPipe;

    @Override
    public BitPackedPixelWriter<PointNode> getInputTray() {
        return this.inputTray;
    }

    @Override
    public void setInputTray(BitPackedPixelWriter<PointNode> value) {
        this.inputTray = value;
    }

    @Override
    public OutputPipe<PointNode> getOutputPipe() {
        return this.outputPipe;
    }

    @Override
    public void setOutputPipe(OutputPipe<PointNode> value) {
        this.outputPipe = value;
    }

    @Override
    public int getCapacity() {
        // Reports no capacity limit for this stage.
        return Integer.MAX_VALUE;
    }

    @Override
    public void setTimeout(long value) {
    }

    @Override
    public void run() {
        Map.Entry<Integer, PointNode> tuple;
        // Both ends are checked before logging, so a missing one throws out of run without
        // reaching fail or close.
        if (this.inputTray == null) {
            throw new IllegalArgumentException("Input tray not specified.");
        }
        if (this.outputPipe == null) {
            throw new IllegalArgumentException("Output pipe not specified.");
        }
        try {
            PipelineLog.log("started", this);
            // A separate instance does the walking, so the stack and matrices it fills never mix
            // with this stage's own fields.
            PageFlipper flipper = new PageFlipper();
            try {
                // a key of -1 or an empty page ends the input
                while (((tuple = this.getInputTray().take()).getKey().intValue() != -1) && tuple.getValue() != null) {
                    // The input node is wrapped in a new dataStream; its rebuilt copy is the first
                    // child of the returned root and is expected to be a PointNode.
                    PointNode page = (PointNode) flipper.processGroup(new dataStream((LayoutNode) tuple.getValue())).getChild(0);
                    page.setName(tuple.getValue().getName() + "-flipped");
                    this.getOutputPipe().put(
                            new ByteOrderBits(tuple.getKey()),
                            page,
                            "flipped page with key " + tuple.getKey(),
                            this);
                }
            } finally {
                if (flipper != null) {
                    (flipper).dispose();
                }
            }
        } catch (Exception exception) {
            // Any failure is reported to the pipe instead of being thrown, and close still runs
            // afterwards so downstream readers are not left waiting.
            this.getOutputPipe().fail(exception);
        } finally {
            (this.getOutputPipe()).close();
            PipelineLog.log("terminated", this);
        }
    }

    public PageFlipper() {
    }

    public dataStream processGroup(dataStream source) {
        // The new root is pushed without a matching pop, so each call leaves it on the stack until
        // dispose clears it.
        this.stack.push((this.root = new dataStream()));
        for (int n = 0; n < source.getChildCount(); n++) {
            source.getChild(n).accept(this);
        }
        return this.root;
    }

    @Override
    public void leaveFrame(PointNode item) {
        // The frame copy takes the source's position and name and becomes the container for
        // everything the frame holds.
        PointNode frame = new PointNode(item.getX(), item.getY());
        frame.setName(item.getName());
        this.root.addChild(frame);
        this.stack.push(frame);
        // The page height is the frame's Y value; adjustTextRun and applyScale read it later
        // through pageHeight.
        this.flipMatrix = new Matrix2(1, 0, 0, -1, 0, item.getY());
        this.pageHeight = item.getY();
    }

    @Override
    public void enterFrame(PointNode item) {
        this.stack.pop();
    }

    @Override
    public void visitGroup(Group2 item) {
        // The copy keeps the source's transform and fill but none of its children, which the
        // visitor callbacks add later.
        Group2 container = copyContainer(item);
        ((Container2) (this.stack.peek())).addChild(container);
        this.stack.push(container);
        // A group whose sole child is an image gets that image attached directly and its transform
        // rescaled to the image's pixel size.
        if (item.getChildCount() == 1 && item.getChild(0) instanceof PixelImage) {
            addChild(item.getChild(0));
            applyScale(container);
        }
    }

    @Override
    public void leaveGroup(Group2 item) {
        this.stack.pop();
    }

    @Override
    public void visitPanel(TextRun item) {
        // The run is rebuilt from the source's values rather than shared, so adjustTextRun can
        // rewrite its transform and position without altering the input page.
        TextRun run = new TextRun(item.getFont(), item.getEncoding(), item.getFontDescriptor(), item.getFontSize(),
                item.getPosition(), item.getText(), item.getSize(), item.getLineHeight());
        run.setClip(item.getClip());
        run.setShading(item.getShading());
        run.setTransform(item.getTransform());
        run.setTag(item.getTag());
        run.setEncoding(item.getEncoding());
        run.setGraphicsState(item.getGraphicsState());
        run.setName(item.getName());

        adjustTextRun(run);
        addChild(run);
    }

    @Override
    public void visitStyle(GroupNode item) {
        GroupNode state = copyState(item);
        addChild(state);
        this.stack.push(state);
    }

    @Override
    public void leaveStyle(GroupNode item) {
        this.stack.pop();
    }

    @Override
    public void visitBorder(PathNode item) {
        PathNode node = copyParameters(item);
        addChild(node);
        this.stack.push(node);
    }

    @Override
    public void leaveBorder(PathNode item) {
        this.stack.pop();
    }

    @Override
    public void visitPolyline(PolylineNode item) {
        // Leaf shapes are attached as the same objects, so the output page shares them with the
        // input.
        addChild(item);
    }

    @Override
    public void visitQuad(Quadrilateral item) {
        addChild(item);
    }

    @Override
    public void visitCurve(PixelImage item) {
    }

    @Override
    public void visitNamedPoint(NamedPoint item) {
        addChild(item);
    }

    @Override
    public void visitRect(LabeledNode item) {
        addChild(item);
    }

    @Override
    public void visitPolygon(releaseOutput item) {
        addChild(item);
    }

    @Override
    public void visitTable(TableShape item) {
        addChild(item);
    }

    @Override
    public void visitCircle(Circle2 item) {
        addChild(item);
    }

    @Override
    public boolean shouldVisit(dataStream source) {
        // Only the styles and the name are carried over; returning true lets the walk descend, and
        // leaveItem pops the pushed stream.
        dataStream stream = new dataStream();
        java.util.Iterator<displayStyle> it = source.getStyles().iterator();
        while (it.hasNext()) {
            displayStyle item = it.next();
            stream.getStyles().add(item.getKey(), item.getValue());
        }
        stream.setName(source.getName());
        ((Container2) (this.stack.peek())).addChild(stream);
        this.stack.push(stream);
        return true;
    }

    @Override
    public void leaveItem(dataStream source) {
        this.stack.pop();
    }

    private GroupNode copyState(GroupNode source) {
        GroupNode state = new GroupNode(source.getStroke());
        state.setDepth(source.getDepth());
        state.setFill(source.getFill());
        state.setParent(source.getParent2());
        // The stored transform is the source's transform composed with the page flip, or null when
        // the result is close to identity.
        state.setTransform(composeMatrix(source.getTransform()));
        return state;
    }

    private Group2 copyContainer(Group2 source) {
        Group2 container = new Group2();
        container.setTransform(source.getTransform());
        container.setFill(source.getFill());
        return container;
    }

    private Matrix2 composeMatrix(Matrix2 matrix) {
        Matrix2 resultMatrix = new Matrix2();
        if (matrix != null) {
            resultMatrix.multiply(matrix, 1);
        }
        resultMatrix.multiply(this.flipMatrix, 1);
        // Returning null for a near-identity result drops transforms that would do nothing.
        return isIdentity(resultMatrix) ? null : resultMatrix;
    }

    private void adjustTextRun(TextRun run) {
        Matrix2 matrix = run.getTransform() != null ? run.getTransform() : new Matrix2();
        // The second column is negated and the run's position, mapped through its current
        // transform, becomes the offset; with no transform and position (10,100) this gives
        // (1,0,0,-1,10,100) before the page flip is applied.
        run.setTransform(new Matrix2(matrix.getM11(), matrix.getM12(), -matrix.getM21(), -matrix.getM22(),
                matrix.getM11() * run.getPosition().getX() + matrix.getM21() * run.getPosition().getY() + matrix.getOffsetX(),
                matrix.getM12() * run.getPosition().getX() + matrix.getM22() * run.getPosition().getY() + matrix.getOffsetY()));
        run.getTransform().multiply(new Matrix2(1, 0, 0, -1, 0, this.pageHeight), 1);
        run.setTransform(isIdentity(run.getTransform()) ? null : run.getTransform());
        // The position now lives in the transform, so the run's own origin is reset to (0,0).
        run.applyPosition(new PointF2(0, 0));
    }

    private void applyScale(Group2 node) {
        Matrix2 t = node.getTransform();
        Matrix2 matrix = t != null ? new Matrix2(t.getM11(), t.getM12(), t.getM21(), t.getM22(), t.getOffsetX(), t.getOffsetY()) : new Matrix2();
        PixelImage image = ((PixelImage) (node.getChild(0)));
        // For a 200 by 100 pixel image the scaling factor is (0.005,0,0,-0.01,0,1), which also
        // inverts the image's rows.
        matrix.multiply(new Matrix2(1f / image.getPixelFormat().getWidth(), 0, 0, -1f / image.getPixelFormat().getHeight(), 0, 1), 0);
        matrix.multiply(new Matrix2(1, 0, 0, -1, 0, this.pageHeight), 1);
        node.setTransform(isIdentity(matrix) ? null : matrix);
    }

    private boolean isIdentity(Matrix2 matrix2) {
        // Each entry may differ from the identity by up to 0.01, so an M11 of 1.005 still counts
        // as identity.
        float tolerance = 0.01f;
        return java.lang.Math.abs(matrix2.getM11() - 1) <= tolerance &&
                java.lang.Math.abs(matrix2.getM22() - 1) <= tolerance &&
                java.lang.Math.abs(matrix2.getM12()) <= tolerance &&
                java.lang.Math.abs(matrix2.getM21()) <= tolerance &&
                java.lang.Math.abs(matrix2.getOffsetX()) <= tolerance &&
                java.lang.Math.abs(matrix2.getOffsetY()) <= tolerance;
    }

    private void addChild(LayoutNode child) {
        ((Container2) (this.stack.peek())).addChild(child);
    }

    private PathNode copyParameters(PathNode item) {
        PathNode copyTo = new PathNode();
        // Only the closed flag is carried over to the new path node.
        copyTo.setClosed(item.isClosed());

        return copyTo;
    }

    @Override
    public void dispose() {
        // Clearing the stack also drops the roots that processGroup left on it.
        this.stack.clear();
    }
}
