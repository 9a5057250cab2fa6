/*
 * Builds a tree of Canvas nodes from drawing records while tracking a current graphics state
 * (transform and clip) and a stack of saved states keyed by slot number. Callers call ensureRoot
 * before adding anything, feed geometry, text and image records, and then take the finished tree
 * with detachRoot. Shape methods turn geometry into PathFigure or GraphicsPath2 objects, attach
 * either a pen looked up in objects or a brush, stamp the current matrix and append the result to
 * currentCanvas. Draw, region and rect records first call prepareNode, which may emit the state's
 * clip shape and then moves output to a new sibling canvas. Text and image-fill methods work out
 * offsets and scale factors before appending shapes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p204;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p201.ImageReaderFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emf.RecordWriter;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.emf.ImageContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.BrushFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.NamedClassItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.PathConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.ImageInfoFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.RegionImageSelector;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render.MetafileRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render.PageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfReaderFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p42.BoundsFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p42.PointConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p460.PlayerOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Arc2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GroupShape2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p565.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.BezierCurves;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ImageBytesReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.l55k.buildInsertIcon;
import com.belvovio.parser.internal.c.a.p.internal.l55k.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.l55k.BrushSource;
import com.belvovio.parser.internal.c.a.p.internal.l55k.Surface;
import com.belvovio.parser.internal.c.a.p.internal.l55k.ImageRegion;
import com.belvovio.parser.internal.c.a.p.internal.l55k.PixelFormats;
import com.belvovio.parser.internal.c.a.p.internal.l55k.BitmapBrushData;
import com.belvovio.parser.internal.c.a.p.internal.l55k.TextLayoutOptions;
import com.belvovio.parser.internal.c.a.p.internal.l55p.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.l58p.GrayscaleImage;
import com.belvovio.parser.internal.c.a.p.internal.l59if.PageRenderOptions;
import com.belvovio.parser.internal.c.a.p.internal.l60p.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.l60p.MemoryStream2;

public class EmfPlusContext {
    /**
     * Layout defaults shared by every instance; used when addTextBlock gets null options, and
     * always for glyph runs.
     */
    private static final TextLayoutOptions DEFAULT_OPTIONS = new TextLayoutOptions();
    /**
     * Table indexed by the int arguments of the shape methods to fetch pens (outlines) and brushes
     * (fills).
     */
    private final ObjectItem objects;
    /**
     * Saved states keyed by the slot number the caller passes to beginState, saveState or
     * pushState.
     */
    private final ResourceMap<BooleanItem> stateStack;
    private final PlayerOptions options;
    /**
     * State that every shape, record and text method reads its matrix and clip from.
     */
    private BooleanItem currentState;
    private DisposableResource header;
    /**
     * Node that receives new children. It is null until ensureRoot runs and again after
     * detachRoot, so adding content outside that window fails.
     */
    private Canvas currentCanvas;
    private Canvas rootCanvas;

    /**
     * Starts with one fresh state, no header and no canvas tree; the tree only appears after
     * ensureRoot.
     */
    public EmfPlusContext(PlayerOptions options) {
        this.objects = new ObjectItem();
        this.stateStack = new ResourceMap<BooleanItem>();
        this.currentState = new BooleanItem((DescriptorItem.Kind) null);
        this.options = options;
    }

    public ObjectItem getObjects() {
        return this.objects;
    }

    public BooleanItem getCurrentState() {
        return this.currentState;
    }

    public DisposableResource getHeader() {
        return this.header;
    }

    /**
     * One-time setter: once a non-null header is stored, any later call throws, even one that
     * passes null.
     */
    public void setHeader(DisposableResource value) {
        if (this.header != null)
            throw new ArgumentException("Header already is set.");

        this.header = value;
    }

    /**
     * Does nothing when a root already exists. Otherwise it creates the root with one empty child
     * as the current canvas. openChildNode depends on that parent link.
     */
    public void ensureRoot() {
        if (this.rootCanvas == null) {
            ErrorLogger.check(this.currentCanvas == null);

            this.rootCanvas = new Canvas();
            this.currentCanvas = new Canvas();

            this.rootCanvas.add(this.currentCanvas);
        }
    }

    /**
     * Hands back the whole tree, or null if none was built, and clears both references so the next
     * ensureRoot starts a new tree.
     */
    public Canvas detachRoot() {
        Canvas root = this.rootCanvas;
        this.rootCanvas = null;
        this.currentCanvas = null;
        return root;
    }

    /**
     * Saves the current state under slot and starts a new one whose transform maps the world
     * rectangle onto the page rectangle.
     */
    public void beginState(int flags, RectangleF2 pageUnit, RectangleF2 pageWorldUnit, int slot) {
        this.stateStack.put(slot, this.currentState);
        this.currentState = new BooleanItem((DescriptorItem.Kind) null);

        // For example, page (10,20,200,100) and world (0,0,100,50) give kx=2, ky=2, dx=10, dy=20.
        // A zero world width or height gives an infinite or NaN float factor.
        float kx = pageUnit.getWidth() / pageWorldUnit.getWidth();
        float ky = pageUnit.getHeight() / pageWorldUnit.getHeight();
        float dx = pageUnit.getX() - pageWorldUnit.getX();
        float dy = pageUnit.getY() - pageWorldUnit.getY();

        this.currentState.setTransform(flags, dx, dy, kx, ky);
    }

    /**
     * The new state is freshly constructed rather than copied, so it does not carry over the saved
     * state's transform or clip.
     */
    public void saveState(int slot) {
        this.stateStack.put(slot, this.currentState);
        this.currentState = new BooleanItem((DescriptorItem.Kind) null);
    }

    /**
     * Brings back the state stored under slot and removes the entry so the slot can be reused.
     */
    public void restoreState(int slot) {
        this.currentState = this.stateStack.get(slot);
        this.stateStack.remove(slot);
    }

    /**
     * pushState and popState only forward their flags as the slot number to saveState and
     * restoreState.
     */
    public void pushState(int flags) {
        this.saveState(flags);
    }

    public void popState(int flags) {
        this.restoreState(flags);
    }

    /**
     * prepareNode runs before the path is built, so a new canvas opens even when createPath
     * returns null and nothing is written. The path is transformed in place by the current matrix
     * and then handed to RecordWriter together with the state and the record kind.
     */
    public final void addDrawRecord(byte type, Dimensions2 record) {
        this.prepareNode();

        GraphicsPath2 path = PathConverter.createPath(record);
        if (path != null) {
            path.transform(this.currentState.getMatrix());

            RecordWriter.write(this.currentState, NamedClassItem.fromCode(type), path);
        }
    }

    /**
     * Same sequence as addDrawRecord, except the region is reduced to a point through
     * RegionImageSelector using the current matrix.
     */
    public void addRegionRecord(byte type, ImageRegion record) {
        this.prepareNode();

        PointF2 rect = RegionImageSelector.selectRegionImage(record, this.currentState.getMatrix());

        RecordWriter.write(this.currentState, NamedClassItem.fromCode(type), rect);
    }

    /**
     * The rectangle is mapped through the current matrix before RecordWriter records it against
     * the state.
     */
    public void addRectRecord(byte type, RectangleF2 rect) {
        this.prepareNode();

        RectangleF2 transformation = this.currentState.getMatrix().transform(rect);

        RecordWriter.write(this.currentState, NamedClassItem.fromCode(type), transformation);
    }

    /**
     * Shifts the current clip by (id, action) scaled by the matrix scale factors. For example,
     * scales 2 and 3 with (5,4) move it by (10,12). With no clip it returns before prepareNode, so
     * no new canvas is opened.
     */
    public void translate(int id, int action) {
        PointF2 knownPoint = this.currentState.getClip();
        if (knownPoint == null)
            return;

        this.prepareNode();

        Matrix2 matrix = this.currentState.getMatrix();
        knownPoint.translate(id * matrix.getScaleX(), action * matrix.getScaleY());
        this.currentState.setClip(knownPoint);
    }

    /**
     * Stroked arc: the int selects a pen from objects, and no brush is set.
     */
    public void addArc(float angle, float sweep, RectangleF2 point, int format) {
        Arc2 knownPoint = new Arc2(point, angle, sweep);

        PathFigure item = new PathFigure();
        item.addSegment(knownPoint);

        this.addShape(item, format);
    }

    /**
     * Builds a figure from Bezier points that is closed or open according to normal, and strokes
     * it with pen number format.
     */
    public void addPath(PointF3[] command, int format, boolean normal) {
        PathFigure texturing = new PathFigure();
        texturing.addBeziers(command);
        texturing.setClosed(normal);

        this.addShape(texturing, format);
    }

    /**
     * Turns the points into an open smooth curve (the false argument) with the given tension
     * before stroking.
     */
    public void addSmoothPath(PointF3[] command, float progress, int format, boolean normal) {
        PointF3[] scalable = BezierCurves.createSmoothCurve(command, false, progress);

        this.addPath(scalable, format, normal);
    }

    /**
     * Builds a closed smooth curve (the true argument) that is always closed. normal picks fill
     * mode 1 over 0. It is filled through brushFor, not stroked.
     */
    public void addCurvedPath(PointF3[] command, float progress, boolean fromInlineStyle, int format, boolean normal) {
        PointF3[] points = BezierCurves.createSmoothCurve(command, true, progress);

        PathFigure texturing = new PathFigure();
        texturing.addBeziers(points);
        texturing.setClosed(true);

        GraphicsPath2 item = new GraphicsPath2();
        item.setFillMode(normal ? 1 : 0);
        item.add(texturing);

        this.addShape(item, fromInlineStyle, format);
    }

    /**
     * Stroked variant; the overload below fills the same Arc2 through brushFor.
     */
    public void addRectPath(RectangleF2 bounds, int format) {
        Arc2 texturing = new Arc2(bounds);

        PathFigure item = new PathFigure();
        item.addSegment(texturing);

        this.addShape(item, format);
    }

    public void addRectPath(RectangleF2 value, boolean type, int keyName) {
        Arc2 texturing = new Arc2(value);

        PathFigure path = new PathFigure();
        path.addSegment(texturing);

        addShape(path, type, keyName);
    }

    /**
     * Points go in through fromPoints with false, and closing is decided only by type. The figure
     * is stroked with pen number format.
     */
    public void addPolygon(PointF3[] points, int format, boolean type) {
        PathFigure texturing = PathFigure.fromPoints(points, false);
        texturing.setClosed(type);

        this.addShape(texturing, format);
    }

    /**
     * createPath output goes straight to addShape; the GraphicsPath2 overload then sets pen, brush
     * and matrix on that path itself.
     */
    public void addPathRecord(Dimensions2 record, int format) {
        this.addShape(PathConverter.createPath(record), format);
    }

    public void addPathRecord(Dimensions2 record, boolean type, int format) {
        this.addShape(PathConverter.createPath(record), type, format);
    }

    /**
     * Stroked pie; the overload below fills the same pie shape.
     */
    public void addPie(float option, float optionAsTungsten, RectangleF2 value, int type) {
        PathFigure item = buildPie(value, option, optionAsTungsten);

        this.addShape(item, type);
    }

    public void addPie(float option, float optionAsTungsten, RectangleF2 value, boolean type, int keyName) {
        PathFigure item = buildPie(value, option, optionAsTungsten);

        addShape(item, type, keyName);
    }

    /**
     * Stroked outline of the rectangle, built with PathFigure.fromRectangle.
     */
    public void addRectPolygon(RectangleF2 value, int keyName) {
        PathFigure path = PathFigure.fromRectangle(value);

        addShape(path, keyName);
    }

    /**
     * The boolean is passed to brushFor, where it chooses a solid colour or a brush-table lookup;
     * the figure is filled, not closed by it.
     */
    public void addPathFromPoints(PointF3[] points, boolean closed, int key) {
        PathFigure path = PathFigure.fromPoints(points, false);

        addShape(path, closed, key);
    }

    /**
     * All rectangles share one figure, so they become a single filled shape. An empty array still
     * appends an empty shape.
     */
    public void addRectGroup(RectangleF2[] value, boolean type, int keyName) {
        PathFigure path = new PathFigure();
        for (RectangleF2 point : value) {
            path.addRectangle(point);
        }

        addShape(path, type, keyName);
    }

    /**
     * Measures the text, then places a TextShape at the first point in the colour given by brush.
     * An empty points array throws on the index. The point is copied into a one-element array so
     * applyTextAlignment can replace it with a mirrored position.
     */
    public void addGlyphRun(String name, PointF3[] points, TextMeasurer2 font, boolean pen, int brush, Matrix2 format) {
        SizeF2 measure = font.measureSize(name);
        TextShape item = new TextShape(font, new Color2(brush), Color2.TRANSPARENT, points[0], name, measure, 0f);

        PointF3[] record = new PointF3[]{points[0].copy()};

        Matrix2 matrix = applyTextAlignment(record, measure, item.getFont(), DEFAULT_OPTIONS, this.currentState.getMatrix());
        item.setMatrix(matrix);
        item.setPosition(record[0]);

        this.currentCanvas.add(item);
    }

    /**
     * Splits the text into lines, measures the whole block, and sets the first line's vertical
     * start from the line alignment. Each line then gets its own shape, a copy of the matrix and a
     * horizontal offset from lineOffset. lineY grows by each line's measured height, so lines
     * stack downward.
     */
    public void addTextBlock(TextMeasurer2 font, int type, TextLayoutOptions internalPoint, RectangleF value, String name) {
        if (internalPoint == null)
            internalPoint = DEFAULT_OPTIONS;

        String[] trackedChanges = splitLines(name);
        SizeF2 measure = measureText(name, font);
        SizeF2 keyName = BoundsFactory.toRectangle(value).getSize();
        float lineY = alignX(measure, keyName, font, internalPoint);
        PointF3 item = PointConverter.toPoint(value.getLocation());
        for (String property : trackedChanges) {
            SizeF2 map = font.measureSize(property);

            // Spacing is passed as the option's spacing minus one, so a spacing of 1 becomes 0.
            TextShape line = new TextShape(font, new Color2(type), Color2.TRANSPARENT, item, property, map, internalPoint.getSpacing() - 1f);
            line.setMatrix(this.currentState.getMatrix().copy());

            line.getOrigin().translate(lineOffset(map, keyName, internalPoint), lineY);
            this.currentCanvas.add(line);

            lineY += map.getHeight();
        }
    }

    /**
     * Draws an image or metafile brush scaled into a target box. The box is clip when given;
     * otherwise it starts at area[0], takes its width from area[1] and its height from area[2].
     */
    public void addImageFill(BrushSource t, Surface surface, RectangleF2 path, RectangleF2 clip, PointF3[] area, int inheritedType) {
        RectangleF2 boundingBox = new RectangleF2();
        if (!(clip != null)) {
            PointF3 x4 = new PointF3(area[0].getX(), area[0].getY());
            float x3 = area[1].getX() - area[0].getX();
            float y3 = area[2].getY() - area[0].getY();
            boundingBox = new RectangleF2(x4, new SizeF2(x3, y3));
        } else
            clip.copyTo(boundingBox);

        // Scale from source size to box size. For example, a 200x100 box over a 100x50 source
        // gives 2 and 2. A zero source width or height makes the factor infinite.
        float x1 = boundingBox.getWidth() / path.getWidth();
        float y1 = boundingBox.getHeight() / path.getHeight();

        switch (t.getType()) {
            // Bitmap brush: format 0 renders the pixels into a source-sized rectangle and saves
            // them as bytes, format 1 already holds bytes, and any other format leaves the method
            // without drawing.
            case 1: {
                BitmapBrushData bitmap = (BitmapBrushData) t.getData();
                byte[] k = null;
                switch (bitmap.getFormat()) {
                    case 0: {
                        ImageContext context = new ImageContext(bitmap, path);
                        try {
                            ImageProcessor.render(
                                    new Rectangle2(0, 0, TypeUtils.toInt(path.getWidth()), TypeUtils.toInt(path.getHeight())),
                                    context, this.options
                            );

                            k = ImageBytesReader.save(context.getResult()).toArray();
                        } finally {
                            // The context is disposed even if rendering or saving throws.
                            context.dispose();
                        }

                        break;
                    }
                    case 1:
                        k = ((buildInsertIcon) bitmap.getData()).getBytes();
                        break;
                    default:
                        return;
                }

                FilterElement element = new FilterElement(PointF3.ORIGIN, path.getSize(), k);

                // The element sits at the origin at source size; the state matrix is translated to
                // the box corner and scaled by x1 and y1 to place it.
                Matrix2 matrix = this.currentState.getMatrix();
                matrix.translate(boundingBox.getX(), boundingBox.getY());
                matrix.scale(x1, y1);

                GraphicsPath2 shape = new GraphicsPath2();
                shape.setMatrix(matrix);
                shape.add(element);

                this.currentCanvas.add((ChildItem) shape);

                break;
            }
            // Metafile brush: types 3 to 5 and types 1 and 2 go through different readers, and any
            // other type draws nothing.
            case 2: {
                PixelFormats image = (PixelFormats) t.getData();

                byte[] c = image.getBytes();
                switch (image.getType()) {
                    case 3:
                    case 4:
                    case 5: {
                        GraphicsPath2 shape = new GraphicsPath2();
                        // Only the first getLength bytes are read. The nested finally blocks
                        // release data, then reader, then stream, in reverse order of opening.
                        DataStream stream = new MemoryStream2(c, 0, image.getLength(), false, false);
                        try {
                            DwgOutputStream reader = null;
                            try {
                                reader = new DwgOutputStream(stream);

                                ImageData data = (ImageData) new ImageReaderFactory(reader).load();
                                try {
                                    data.cacheData();

                                    PageRenderer.render(shape, data, reader, image.getType(), new PageRenderOptions());

                                    // Starts from a matrix fitted to the image's own bounds and
                                    // size, moves it to the box, scales it, and then combines it
                                    // with the state matrix.
                                    Matrix2 info = PageRenderer.createMatrix(data.getHeader().getBounds(), data.getWidth(), data.getHeight());
                                    info.translate(boundingBox.getX(), boundingBox.getY());
                                    info.scale(x1, y1);
                                    info.multiply(this.currentState.getMatrix());

                                    shape.setMatrix(info);
                                } finally {
                                    data.close();
                                }
                            } finally {
                                ImageCache.release(reader);
                            }
                        } finally {
                            stream.dispose();
                        }

                        // Appended only if rendering produced children, so an empty image adds
                        // nothing.
                        if (shape.getCount() > 0)
                            this.currentCanvas.add((ChildItem) shape);

                        break;
                    }
                    case 1:
                    case 2: {
                        GraphicsPath2 shape = new GraphicsPath2();
                        // This branch reads the whole byte array. It appends the shape even when
                        // rendering produced nothing.
                        DataStream stream = new MemoryStream2(c, 0, c.length, false, false);
                        try {
                            DwgOutputStream reader = null;
                            try {
                                reader = new DwgOutputStream(stream);
                                GrayscaleImage metafile = (GrayscaleImage) new WmfReaderFactory(stream).load();
                                try {
                                    MetafileRenderer.render(shape, metafile, reader, 0);
                                } finally {
                                    metafile.close();
                                }
                            } finally {
                                ImageCache.release(reader);
                            }
                        } finally {
                            stream.dispose();
                        }

                        // Starts from a new matrix, applies the box offset and scale, and then
                        // combines the result with the state matrix.
                        Matrix2 matrix = new Matrix2();
                        matrix.translate(boundingBox.getX(), boundingBox.getY());
                        matrix.scale(x1, y1);
                        matrix.multiply(this.currentState.getMatrix());

                        shape.setMatrix(matrix);

                        this.currentCanvas.add((ChildItem) shape);

                        break;
                    }

                    default:
                        break;
                }

                break;
            }
        }
    }

    /**
     * Shifts the matrix by the alignment offsets, then rebuilds it with the x and y scales made
     * non-negative, mirroring the point instead. Offsets keep their sign only on a flipped axis
     * and are otherwise replaced by 1. For example, elements (-2,0,0,3,10,-4) with signs -1 and 1
     * give (2,0,0,3,10,-4) and turn point (5,6) into (-5,6).
     */
    private static Matrix2 applyTextAlignment(PointF3[] key, SizeF2 factory, TextMeasurer2 t, TextLayoutOptions internalPoint, Matrix2 point) {
        Matrix2 matrix = point;
        matrix.translate(-alignX(factory, internalPoint), alignY(factory, internalPoint), 0);

        float[] k = matrix.getElements();
        float[] c = new float[]{MathUtils.sign(k[0]), MathUtils.sign(k[3]), MathUtils.sign(k[4]), MathUtils.sign(k[5])};
        c[2] = c[0] < 0 ? c[2] : 1;
        c[3] = c[1] < 0 ? c[3] : 1;

        key[0] = new PointF3(c[0] * key[0].getX(), c[1] * key[0].getY());

        return new Matrix2(c[0] * k[0], k[1], k[2], c[1] * k[3], c[2] * k[4], c[3] * k[5]);
    }

    /**
     * Horizontal anchor from the general alignment: 1 gives half the width, 2 the full width and
     * anything else 0. A width of 80 gives 40 or 80.
     */
    private static float alignX(SizeF2 factory, TextLayoutOptions internalPoint) {
        switch (internalPoint.getAlignment()) {
            case 1:
                return factory.getWidth() * 0.5f;
            case 2:
                return factory.getWidth();
            default:
                return 0;
        }
    }

    /**
     * Same rule as the two-argument alignX, applied to the height; it also reads the general
     * alignment, not the line alignment.
     */
    private static float alignY(SizeF2 factory, TextLayoutOptions internalPoint) {
        switch (internalPoint.getAlignment()) {
            case 1:
                return factory.getHeight() * 0.5f;
            case 2:
                return factory.getHeight();
            default:
                return 0;
        }
    }

    /**
     * Horizontal start of one line in the box. For example, a box width of 100, a line width of 40
     * and paddings of 5 give 25 when centred (1), 55 when right-aligned (2), and the left padding
     * 5 otherwise.
     */
    private static float lineOffset(SizeF2 map, SizeF2 keyName, TextLayoutOptions internalPoint) {
        switch (internalPoint.getAlignment()) {
            case 1:
                return (keyName.getWidth() - map.getWidth() - internalPoint.getLeftPadding() - internalPoint.getRightPadding()) * 0.5f;
            case 2:
                return keyName.getWidth() - map.getWidth() - internalPoint.getRightPadding();
            default:
                return internalPoint.getLeftPadding();
        }
    }

    /**
     * Vertical start of the first line: the baseline plus none, half or all of the spare height,
     * chosen by the line alignment. For example, baseline 8, box height 60 and text height 20 give
     * 28 when centred.
     */
    private static float alignX(SizeF2 measure, SizeF2 keyName, TextMeasurer2 t, TextLayoutOptions internalPoint) {
        switch (internalPoint.getLineAlignment()) {
            case 1:
                return t.getBaseline() + ((keyName.getHeight() - measure.getHeight()) * 0.5f);
            case 2:
                return t.getBaseline() + keyName.getHeight() - measure.getHeight();
            default:
                return t.getBaseline();
        }
    }

    /**
     * Drops carriage returns, trims the text and any newlines at either end, then splits on
     * newlines. For example, "a\r\nb\n" becomes "a" and "b".
     */
    private static String[] splitLines(String name) {
        name = StringUtils.replace(name, "\r", StringUtils.EMPTY);
        return StringUtils.split(StringUtils.trimChars(StringUtils.trim(name), new char[]{'\n'}), '\n');
    }

    /**
     * Width is the widest line and height is the line height times the line count. For example,
     * widths 30 and 50 with line height 12 give 50 by 24.
     */
    private static SizeF2 measureText(String name, TextMeasurer2 t) {
        String[] lineNumber = splitLines(name);

        float x1 = 0;
        for (String pt : lineNumber) {
            float bounds = t.measureWidth(pt);
            if (bounds > x1)
                x1 = bounds;
        }

        return new SizeF2(x1, t.getLineHeight() * lineNumber.length);
    }

    /**
     * Order matters: the clip shape must go into the current canvas before output moves to a fresh
     * sibling.
     */
    private void prepareNode() {
        this.flushState();
        this.openChildNode();
    }

    /**
     * Emits the state's clip shape only into a canvas that is still empty, and only when the clip
     * or the matrix differs from its default.
     */
    private void flushState() {
        if (this.currentCanvas.getChildren() != null && this.currentCanvas.getChildren().getCount() != 0)
            return;

        if (this.currentState.isClipDefault() && this.currentState.isMatrixIdentity())
            return;

        this.currentCanvas.add(this.currentState.getClipShape());
    }

    // Starts a new canvas beside the current one, inheriting its transform.
    private void openChildNode() {
        Canvas n = new Canvas();
        n.setTransform(this.currentCanvas.getTransform());

        // The current canvas must have a parent, which ensureRoot supplies through the root. The
        // cast fails if that parent is not a GroupShape2.
        GroupShape2 parent = (GroupShape2) this.currentCanvas.getParent();
        if (parent == null)
            throw new NullPointerException("Parent must be not null.");

        parent.add(n);
        this.currentCanvas = n;
    }

    /**
     * true gives a solid brush whose colour is the int itself; false looks up brush number facade
     * in objects.
     */
    private Background brushFor(boolean ignoreClipping, int facade) {
        if (ignoreClipping)
            return new ColorBrush(new Color2(facade));

        return BrushFactory.createBrush(this.objects.getBrush(facade));
    }

    /**
     * The int-only overloads stroke with a pen and set no brush; the boolean overloads fill
     * through brushFor and set no pen.
     */
    private void addShape(GraphicsPath2 path, int facade) {
        this.addShape(path, ImageInfoFactory.createImageInfo(this.objects.getPen(facade)), null);
    }

    private void addShape(GraphicsPath2 path, boolean ignoreClipping, int facade) {
        this.addShape(path, null, brushFor(ignoreClipping, facade));
    }

    private void addShape(PathFigure path, int facade) {
        this.addShape(path, ImageInfoFactory.createImageInfo(this.objects.getPen(facade)), null);
    }

    private void addShape(PathFigure path, boolean ignoreClipping, int facade) {
        this.addShape(path, null, brushFor(ignoreClipping, facade));
    }

    /**
     * Mutates the caller's path by setting pen, brush and the current matrix on it before
     * appending it.
     */
    private void addShape(GraphicsPath2 knownPoint, ArrowTip encoder, Background point) {
        knownPoint.setPen(encoder);
        knownPoint.setBrush(point);
        knownPoint.setMatrix(this.currentState.getMatrix());
        this.currentCanvas.add((ChildItem) knownPoint);
    }

    /**
     * Wraps the figure in a new GraphicsPath2 so it can carry its own pen, brush and matrix.
     */
    private void addShape(PathFigure path, ArrowTip encoder, Background point) {
        GraphicsPath2 texturing = new GraphicsPath2();
        texturing.add(path);
        texturing.setPen(encoder);
        texturing.setBrush(point);
        texturing.setMatrix(this.currentState.getMatrix());
        this.currentCanvas.add((ChildItem) texturing);
    }

    /**
     * Builds a pie as an arc from the start and sweep angles, a line from the centre to the arc's
     * start point, and closure. For example, bounds (0,0,100,50) put the centre at (50,25).
     * Without segments the line starts at the origin, and the first segment is assumed to be a
     * BezierSegment2.
     */
    private static PathFigure buildPie(RectangleF2 value, float option, float optionAsTungsten) {
        PathFigure item = new PathFigure();

        float composite = value.getX() + value.getWidth() * 0.5f;
        float offset = value.getY() + value.getHeight() * 0.5f;

        item.addSegment(new Arc2(value, option, optionAsTungsten));

        PointF3 composition = item.getSegmentCount() > 0 ? ((BezierSegment2) item.getSegment(0)).getStart().getPoint() : PointF3.ORIGIN;
        item.addLine(new PointF3(composite, offset), composition);

        item.setClosed(true);

        return item;
    }
}
