/*
 * Stores image bytes together with their placement and resolves them into something that can be
 * drawn. The placement is a location held in matrix and a size held in clipPath, which
 * getTransform joins into a fresh rectangle. resolve chooses a path from the value that
 * ImageCodec.getLength returns for data. Depending on that value, it keeps this state, renders it,
 * passes canvas content built by RenderCache to the visitor, or returns a copy with
 * ImageRenderer's no-image bytes and no resources. Copies come from cloneState, which gives each
 * copy its own location and size objects.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.geometry3.BoundingBox;
import com.belvovio.parser.internal.geometry3.ImageRenderer;
import com.belvovio.parser.internal.geometry3.RectTransform;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.RenderCache;
import com.belvovio.parser.internal.c.a.s.internal.rendering.ResultTracker;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class GraphicsState2 extends BaseItem implements Cloneable {
    private PointF2 matrix;
    private byte[] data;
    private RectTransform resources;
    private SizeF2 clipPath;
    private LinkInfo pattern;
    private BoundingBox shading;
    private int lineCap;
    private String name;

    public GraphicsState2(PointF2 matrix, SizeF2 clipPath, byte[] data) {
        // Passes null resources, and shading stays null.
        this(matrix.copy(), clipPath.copy(), data, null);
    }

    public GraphicsState2(PointF2 matrix, SizeF2 clipPath, byte[] data, RectTransform resources, BoundingBox shading) {
        this(matrix.copy(), clipPath.copy(), data, resources);
        // Shading is set only here, because the class has no setter for it.
        this.shading = shading;
    }

    public GraphicsState2(PointF2 matrix, SizeF2 clipPath, byte[] data, RectTransform resources) {
        this.matrix = PointF2.Empty.copy();
        this.clipPath = SizeF2.Empty.copy();
        this.shading = null;
        // New states start with lineCap 2 unless setLineCap changes it.
        this.lineCap = 2;
        // The given point and size are copied into objects this state owns, while data is kept by
        // reference.
        matrix.copyTo(this.matrix);
        clipPath.copyTo(this.clipPath);
        this.resources = resources;
        this.data = data;
    }

    public static GraphicsState2 copyOf(GraphicsState2 source) {
        // Only the clone's data and resources references are replaced, so source keeps its own
        // bytes and resources.
        GraphicsState2 copy = source.cloneSelf();
        copy.setData(ImageRenderer.getNoImageBytes());
        copy.setResources((RectTransform) null);
        return copy;
    }

    private GraphicsState2 cloneSelf() {
        return (GraphicsState2) cloneState();
    }

    public final GraphicsState2 resolve(ElementVisitor visitor, RenderCache cache, boolean normalizeScale, boolean renderDirectly) {
        // Any value not listed, including a negative one, falls through to the copy made by
        // copyOf.
        switch (getDataLength()) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return this;
            case 1:
            case 2:
                return resolveCopy(renderDirectly, cache, normalizeScale, visitor);
            default:
                return copyOf(this);
        }
    }

    private GraphicsState2 resolveCopy(boolean renderDirectly, RenderCache cache, boolean normalizeScale, ElementVisitor visitor) {
        // With renderDirectly set, the canvas route is skipped and neither cache nor visitor is
        // used.
        if (renderDirectly) {
            return renderCopy();
        }
        ResultTracker tracker = new ResultTracker();
        BlockElement block;
        try {
            // createForCanvas fills innerHolder[0] as a second result, and that inner element is
            // the one normalization rescales.
            BlockElement[] innerHolder = {null};
            block = cache.createForCanvas(this, tracker, innerHolder);
            BlockElement inner = innerHolder[0];
            if (normalizeScale) {
                normalize(inner);
            }
        } catch (RuntimeException e) {
            // A null result therefore means either that building failed or that the content went
            // to the visitor.
            return null;
        }
        // An empty tracker sends the state down the rendering path instead of to the visitor.
        if (tracker.isEmpty()) {
            return renderCopy();
        }
        visitor.accept((BaseItem) block);
        return null;
    }

    private GraphicsState2 renderCopy() {
        try {
            GraphicsState2 copy = cloneSelf();
            // The rendered bytes replace only the copy's data, and this state keeps its original
            // bytes.
            copy.setData(ImageRenderer.renderImage(getData(), copy.getTransform().getLocation()));
            return copy;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void normalize(BlockElement block) {
        float computeScale = computeScale(block);
        // A factor of 1 means the content already fits, so the block is left unchanged.
        if (computeScale >= 1.0f) {
            return;
        }
        ScaleVisitor scaler = new ScaleVisitor();
        scaler.setScaleFonts(true);
        scaler.acceptScaled(block, computeScale);
        if (block.getMatrix() == null) {
            block.setMatrix(new Matrix2());
        }
        // Content shrunk by the factor is scaled back by the inverse in the block matrix, so a
        // factor of 0.5 halves the coordinates while the matrix doubles them.
        block.getMatrix().scale(1.0f / computeScale, 1.0f / computeScale, 0);
    }

    // Scale factor that keeps the coordinates within the 16-bit range.
    private static float computeScale(BlockElement block) {
        BoundsCalculator calculator = new BoundsCalculator();
        calculator.measure((BaseItem) block);
        // When the calculator measured nothing, the scale stays at 1.
        if (!calculator.isInitialized()) {
            return 1.0f;
        }
        float max = MathHelper.max(MathHelper.abs(calculator.getMax()), MathHelper.abs(calculator.getMin()));
        // An extreme of 65532 gives 32766 / 65532 = 0.5, and an extreme of exactly 32767 gives a
        // factor just below 1.
        if (max < 32767.0f) {
            return 1.0f;
        }
        return 32766.0f / max;
    }

    public final PointF2 getMatrix() {
        return this.matrix;
    }

    public final void setMatrix(PointF2 value) {
        value.copyTo(this.matrix);
    }

    public final SizeF2 getClipPath() {
        return this.clipPath;
    }

    public final void setClipPath(SizeF2 value) {
        value.copyTo(this.clipPath);
    }

    public final RectangleF2 getTransform() {
        // Builds a new rectangle from copies, so changing it does not move this state.
        return new RectangleF2(this.matrix.copy(), this.clipPath.copy());
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    public final int getDataLength() {
        return ImageCodec.getLength(this.data);
    }

    public final RectTransform getResources() {
        return this.resources;
    }

    public final void setResources(RectTransform value) {
        this.resources = value;
    }

    public final LinkInfo getPattern() {
        return this.pattern;
    }

    public final void setPattern(LinkInfo value) {
        this.pattern = value;
    }

    public final BoundingBox getShading() {
        return this.shading;
    }

    public final int getLineCap() {
        return this.lineCap;
    }

    public final void setLineCap(int value) {
        this.lineCap = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    /**
     * Produces a shallow clone: the data array and other reference fields are shared with the
     * original, except the position and size, which the clone holds as its own copies.
     */
    protected Object cloneState() {
        try {
            GraphicsState2 copy = (GraphicsState2) clone();
            // Separate objects are needed because setMatrix and setClipPath write into the held
            // objects, so a shared object would let a setter on the clone move the original as
            // well.
            copy.matrix = this.matrix.copy();
            copy.clipPath = this.clipPath.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
