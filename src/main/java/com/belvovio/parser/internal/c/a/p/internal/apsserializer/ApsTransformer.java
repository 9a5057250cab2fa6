/*
 * Walks a rendering page tree through the ElementVisitor callbacks and builds a parallel tree in
 * which glyph origins, font sizes, stroke widths, path points and images are mapped through the
 * accumulated transform combined with a fixed base matrix. Two stacks are shared across the
 * callbacks: matrixStack holds the combined transform of the open canvases and paths, and
 * nodeStack holds the new container currently receiving children. Each Start callback may push
 * onto these and its matching End callback pops under the same condition, so the visit must
 * deliver balanced start/end pairs. transformPage drives the visit and takes the finished page
 * left on nodeStack.
 */
package com.belvovio.parser.internal.c.a.p.internal.apsserializer;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.Bookmark;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.foundation.rendering.TransformUtils;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.latex.LatexHelper;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;

import java.util.Stack;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

public class ApsTransformer extends ElementVisitor {
    /**
     * Each entry is the product of every transform from the outermost transformed ancestor down to
     * the current node, not just one node's own transform; an empty stack stands for identity.
     */
    private final Stack<Matrix2> matrixStack;
    private final Stack<ApsNode> nodeStack;
    /**
     * Assigned in visitPageStart, so a page must be started before any element callback multiplies
     * by it.
     */
    private Matrix2 baseMatrix;

    public ApsTransformer() {
        matrixStack = new Stack<Matrix2>();
        nodeStack = new Stack<ApsNode>();
    }

    /**
     * visitPageStart pushes the new Page2 and visitPageEnd does not pop it, so once all inner
     * start/end pairs have balanced it is the entry popped here; a null result from the cast is
     * reported as ArgumentException3.
     */
    public Page2 transformPage(Page2 apsPage) {
        apsPage.accept(this);
        Page2 apsPage2 = TypeHelper.cast(nodeStack.pop(), Page2.class);
        if (apsPage2 == null) {
            throw new ArgumentException3("Structure of ApsPage object is not valid");
        }
        return apsPage2;
    }

    @Override
    public void visitPageStart(Page2 page) {
        // Only the size is copied; children are added by the later callbacks while this page is on
        // top.
        nodeStack.push(new Page2(page.getWidth(), page.getHeight()));
        baseMatrix = new Matrix2(1, 0, 0, -1, -15, 10);
      
    }

    @Override
    public void visitPageEnd(Page2 page) {
    }

    /**
     * Returns the stack entry itself, not a copy, so callers that multiply onto it call copy()
     * first to keep the stack unchanged.
     */
    private Matrix2 currentMatrix() {
        if (matrixStack.size() == 0) {
            return new Matrix2();
        } else {
            return matrixStack.peek();
        }
    }

    /**
     * Copies the top before multiplying so the parent's entry stays intact when this one is later
     * popped; with an empty stack the new matrix is combined with identity.
     */
    private void pushMatrix(Matrix2 matrix) {
        Matrix2 itemMatrix = matrixStack.size() == 0 ? new Matrix2() : matrixStack.peek().copy();
        itemMatrix.multiply(matrix, 1);
        matrixStack.push(itemMatrix);
    }

    @Override
    public void visitCanvasStart(RenderNodeList canvas) {
        // Only the origin is copied; the canvas's children attach to this list once it is pushed.
        RenderNodeList list = new RenderNodeList();
        list.setOrigin(canvas.getOrigin());
        if (TransformUtils.hasTransform(canvas)) {
            // Pushed only when the canvas has a transform; visitCanvasEnd tests the same condition
            // so push and pop stay paired.
            pushMatrix(canvas.getTransform());
        }
        ((ChildCollector) nodeStack.peek()).addChild((ApsNode) list);
        // The list was just added to the node on top of nodeStack, which must implement
        // ChildCollector, and is now pushed so nested nodes attach to it.
        nodeStack.push(list);
        if (canvas.getClipPath() == null) {
            return;
        }
        // The clip is re-parented to the new list and visited while the list is on top, and
        // visitPathStart compares its path against this list's clip path to decide whether to add
        // it as a child.
        list.setClip(canvas.getClipPath().getClip());
        list.getClipPath().setParent(list);
        // Clip paths that LatexHelper.isClippedPath reports are dropped from the list instead of
        // being visited.
        if (!LatexHelper.isClippedPath(list.getClipPath())) {
            list.getClipPath().accept(this);
        } else {
            list.setClipPath((AnnotationNode) null);

        }
    }

    @Override
    public void visitCanvasEnd(RenderNodeList canvas) {
        if (TransformUtils.hasTransform(canvas)) {
            matrixStack.pop();
        }
        // Pops the list pushed in visitCanvasStart.
        nodeStack.pop();
    }

    @Override
    public void visitGlyphs(Glyphs glyphs) {
        // Combines the stack matrix, the glyphs' own transform (identity when absent) and the base
        // matrix on a copy so the stack entry is untouched.
        final Matrix2 matrix = currentMatrix().copy();
        matrix.multiply(glyphs.getTransform() == null ? new Matrix2() : glyphs.getTransform(), 1);
        matrix.multiply(baseMatrix, 1);
        PointF2 origin = matrix.transform(glyphs.getOrigin());
        // Scales the font size by the mean of the diagonal magnitudes, e.g. a=2, d=-2 and size 10
        // give 20; when that falls below 1, as under a quarter-turn rotation where a and d are
        // near 0, the mean of the off-diagonal magnitudes is used instead.
        float fontSize = (abs(matrix.getA()) + abs(matrix.getD())) / 2 * glyphs.getFont().getSize();
        if (abs(fontSize) < 1) {
            fontSize = (abs(matrix.getB()) + abs(matrix.getC())) / 2 * glyphs.getFont().getSize();
        }
        // Metrics are fetched at the scaled size so the measured bounds match the transformed
        // text.
        FontMetrics2 fm = FontFactory.getInstance().getFontMetrics(glyphs.getFont().getFamilyName(), fontSize, glyphs.getFont().getStyle());
        final SizeF2 boundSize = fm.measureBounds(glyphs.getText());
        Glyphs newGlyphs = new Glyphs(fm, glyphs.getGlyphFont(), glyphs.getFallbackFont(), origin, glyphs.getText(), boundSize, glyphs.getAscent());
        ((ChildCollector) nodeStack.peek()).addChild(newGlyphs);
        if (glyphs.getClipPath() == null) {
            return;
        }
        // The new glyphs node is not pushed, so its clip path is visited with the enclosing
        // container still on top of nodeStack.
        newGlyphs.setClip(glyphs.getClipPath().getClip());
        newGlyphs.getClipPath().setParent(newGlyphs);
        newGlyphs.getClipPath().accept(this);
    }

    /**
     * Uses only the horizontal scale |a| of the stack matrix times the base matrix, e.g. a stroke
     * width of 2 under a=3 becomes 6.
     */
    private float scaleLength(float length) {
        Matrix2 matrix = currentMatrix().copy();
        matrix.multiply(baseMatrix, 1);
        return length * abs(matrix.getA());
    }

    @Override
    public void visitPathStart(AnnotationNode path) {
        final AnnotationNode node = new AnnotationNode(path.getStroke());
        node.setFillMode(path.getFillMode());
        node.setBounds(path.getBounds());
        
        // Pushed before the stroke width is scaled so scaleLength already includes this path's own
        // transform.
        if (TransformUtils.hasTransform(path)) {
            pushMatrix(path.getTransform());
        }
        if (node.getStroke() != null){
            node.getStroke().setWidth(scaleLength(node.getStroke().getWidth()));
        }
        // The top of nodeStack must be a RenderNodeList here; a path that is that list's clip path
        // is not added as a child, but it is still pushed so its figures attach to it.
        RenderNodeList rlist = ((RenderNodeList) nodeStack.peek());
        if (rlist.getClipPath() != path) {
            rlist.addChild((ApsNode) node);
        }

        nodeStack.push(node);
        if (path.getClipPath() == null) {
            return;
        }
        // The clip path is visited while this node is on top of nodeStack, so its content attaches
        // here.
        node.setClipPath(path.getClipPath());
        node.getClipPath().setParent(node);
        node.getClipPath().accept(this);
    }

    @Override
    public void visitPathEnd(AnnotationNode path) {
        // Pops under the same condition as visitPathStart pushed.
        if (TransformUtils.hasTransform(path)) {
            matrixStack.pop();
        }
        nodeStack.pop();
    }

    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
        // Only the closed flag is copied; segments are attached by the segment callbacks while
        // this figure is on top.
        final PathFigure figure = new PathFigure();
        figure.setClosed(pathFigure.isClosed());
        ((ChildCollector) nodeStack.peek()).addChild((ApsNode) figure);
        nodeStack.push(figure);

    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
        nodeStack.pop();
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment pathSegment) {
        // The same segment instance from the source tree is passed to transformPoints with the
        // stack matrix times the base matrix, and then added to the new figure.
        Matrix2 matrix = currentMatrix().copy();
        matrix.multiply(baseMatrix, 1);
        pathSegment.transformPoints(matrix);
        ((ChildCollector) nodeStack.peek()).addChild(pathSegment);

    }

    @Override
    public void visitBezierSegment(BezierSegment pathSegment) {
        // As with polylines, the source segment instance is transformed and reused in the new
        // tree.
        Matrix2 matrix = currentMatrix().copy();
        matrix.multiply(baseMatrix, 1);
        pathSegment.transform(matrix);
        ((ChildCollector) nodeStack.peek()).addChild(pathSegment);
    }

    @Override
    public void visitBookmark(Bookmark bookmark) {
        // Bookmarks are updated in place and not added to the new tree, and only the stack matrix
        // is applied, without the base matrix.
        bookmark.setLocation(currentMatrix().transform(bookmark.getLocation()));
    }

    /**
     * Picks between a redraw into a new bitmap and a plain decode with a flip, by whether the
     * stack matrix has off-diagonal terms; in both branches the result is re-encoded as PNG and
     * added to the node on top of nodeStack.
     */
    private void transformImage(ImageSource image) {
        final Matrix2 curMatrix = currentMatrix();
        final ImageSource res;
        /* Rotation or skew: the image is rendered into a new bitmap with the transformation applied */
        if (curMatrix.getB() != 0 || curMatrix.getC() != 0) {
            // Only the linear part is used, with b and c negated, then multiplied by the fixed
            // matrix (1, 0, 0, -1); translation is handled separately through xmin and ymin.
            TransformMatrix m = new TransformMatrix(
                    curMatrix.getA(), -curMatrix.getB(), -curMatrix.getC(), curMatrix.getD(),
                    0, 0);
            m.multiply(new TransformMatrix(1, 0, 0, -1, 0, 0));
            RectangleF2 rc = new RectangleF2(0, 0, image.getSize().getWidth(), image.getSize().getHeight());
            // The four corners of the image rectangle are transformed to find the box the
            // transformed image occupies.
            PointF2[] corners = {
                    new PointF2(rc.getLeft(), rc.getBottom()),
                    new PointF2(rc.getRight(), rc.getBottom()),
                    new PointF2(rc.getLeft(), rc.getTop()),
                    new PointF2(rc.getRight(), rc.getTop())
            };

            m.transform(corners);
            // Starting every bound at 0 keeps the origin inside the box, e.g. corner x values from
            // 5 to 20 give xmin 0 and a width of 20.
            float xmin = 0f;
            float ymin = 0f;
            float xmax = 0f;
            float ymax = 0f;
            for (PointF2 pt : corners) {
                xmin = min(xmin, pt.getX());
                ymin = min(ymin, pt.getY());
                xmax = max(xmax, pt.getX());
                ymax = max(ymax, pt.getY());
            }

            final float width = abs(xmax - xmin);
            final float height = abs(ymax - ymin);
            // Scales the box so its longer side matches the image's longer pixel side, e.g. a
            // 100x50 image whose box is 80x80 gives 100/80 = 1.25 and a 100x100 bitmap.
            final float imageOversample = max(image.getSize().getWidth(), image.getSize().getHeight()) / max(width, height);
            int pxWidth = (int) Math.ceil(width * imageOversample);
            int pxHeight = (int) Math.ceil(height * imageOversample);
            // Starts as identity and is handed to createBitmap so any size adjustment made there
            // carries into the scale applied below.
            Matrix2 mm = new Matrix2(1, 0, 0, 1, 0, 0);
            final Bitmap3 resultBitmap = createBitmap(pxWidth, pxHeight, mm);
            final Canvas canvas = Canvas.createCanvas(resultBitmap);

            // Oversampling is folded into the linear part, and the translation moves the box's
            // minimum corner to the bitmap origin so the drawn image lands inside the bitmap.
            m.multiply(new TransformMatrix(
                    imageOversample * mm.getA(), 0, 0, imageOversample * mm.getD(),
                    0, 0));
            final float[] mel = m.toArray();
            canvas.concatTransform(new TransformMatrix(
                    mel[0], mel[1], mel[2], mel[3],
                    -xmin * imageOversample * mm.getA(),
                    -ymin * imageOversample * mm.getD()));
            canvas.drawImage(loadImage(image.getBytes()), 0, 0);
            Matrix2 matrix = currentMatrix().copy();
            matrix.multiply(baseMatrix, 1);
            // Positive d mirrors the matrix over the image height and negative d flips the bitmap,
            // the opposite pairing from the axis-aligned branch; d of 0 does neither.
            if (matrix.getD() > 0) {
                matrix.mirror(0,image.getSize().getHeight(),0);
            } else if (matrix.getD() < 0){
               resultBitmap.rotateFlip(6);
            }
            PointF2 imgPoint = matrix.transform(new PointF2(image.getLocation().getX(), image.getLocation().getY())).copy();
            // The box's minimum offsets are added to the transformed location, and the stored size
            // is the box size rather than the pixel size.
            imgPoint = new PointF2(imgPoint.getX() + xmin, imgPoint.getY() + ymin);
            res = new ImageSource(imgPoint.copy(), new SizeF2(width, height), encodeBitmap(resultBitmap));
        } else {
            Matrix2 matrix = currentMatrix().copy();
            // Axis-aligned case: the size is the original scaled by |a| and |d|, e.g. 40x30 with
            // a=2, d=-2 gives 80x60.
            matrix.multiply(baseMatrix, 1);
            Bitmap3 bitmap = new Bitmap3(new MemoryStream2(image.getBytes()));
            if (matrix.getD() < 0){
                matrix.mirror(0,image.getSize().getHeight(),0);
            } else if (matrix.getD() > 0) {
                bitmap.rotateFlip(6);
            }

            res = new ImageSource(matrix.transform(new PointF2(image.getLocation().getX(), image.getLocation().getY())),
                    new SizeF2(
                            abs(matrix.getA()) * image.getSize().getWidth(),
                            abs(matrix.getD()) * image.getSize().getHeight()),
                    encodeBitmap(bitmap));
        }
        ((ChildCollector) nodeStack.peek()).addChild(res);
    }

    @Override
    public void visitImage(ImageSource image) {
        transformImage(image);
    }

    /**
     * Returns a new ARGB bitmap of the requested pixel size; the caller's matrix would receive the
     * ratio between requested and allocated size.
     */
    private static Bitmap3 createBitmap(int reqWidth, int reqHeight, Matrix2 transformMatrix) {
        int realWidth = reqWidth;
        int realHeight = reqHeight;
        if (realWidth != reqWidth || realHeight != reqHeight) {
            transformMatrix.multiply(new Matrix2(
                    (float) realWidth / (float) reqWidth, 0, 0, (float) realHeight / (float) reqHeight,
                    0, 0
            ));
        }
        // 2498570: 32 bits per pixel ARGB
        return new Bitmap3(realWidth, realHeight, 2498570);
    }

    /**
     * Decodes the bytes and redraws them at full size onto a fresh ARGB bitmap, so the later draw
     * works on one pixel format whatever the source encoding.
     */
    private static ImageBase loadImage(byte[] bytes) {
        final MemoryStream2 imgStream = new MemoryStream2(bytes);
        ImageBase sourceImg = ImageBase.openStream(imgStream);
        final Bitmap3 result = new Bitmap3(sourceImg.getWidth(), sourceImg.getHeight(), 2498570);
        final Canvas canvas = Canvas.createCanvas(result);
        canvas.drawImage(sourceImg, 0, 0, sourceImg.getWidth(), sourceImg.getHeight());
        return result;
    }

    /**
     * Writes the bitmap as PNG into memory and returns those bytes for the new ImageSource.
     */
    private static byte[] encodeBitmap(Bitmap3 bmp) {
        MemoryStream2 stream = new MemoryStream2();
        bmp.saveAs(stream, ImageFormat2.getPng());
        return stream.toByteArray();
    }
}
