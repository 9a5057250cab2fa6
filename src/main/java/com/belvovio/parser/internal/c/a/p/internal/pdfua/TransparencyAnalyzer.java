/*
 * Walks a page's content stream operator by operator and rasterizes or removes painting that uses
 * transparency. analyzeContent tracks a reduced graphics state (CTM, alphas, color spaces, blend
 * mode, clip box, font and text matrix) and a running box around the current path or text. When
 * painting is partly transparent, uses a Pattern color space or a non-Normal blend mode, it can
 * replace the operator with EndPath. In that case insertRasterImage crops the same region from one
 * cached render of the whole page, adds it as a JPEG image resource and queues operators that draw
 * it there. removeTransparency runs the walk, appends the queued operators after the original
 * content and reports an error when transparency was seen. Form XObjects are walked recursively
 * under a saved state.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfua;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Matrix;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Point;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.XForm;
import com.belvovio.parser.internal.c.a.p.XImage;
import com.belvovio.parser.internal.c.a.p.devices.JpegDevice;
import com.belvovio.parser.internal.c.a.p.devices.Resolution;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.operators.Clip;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathEOFillStroke;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathFillStroke;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathStroke;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.CurveTo;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.EOFill;
import com.belvovio.parser.internal.c.a.p.operators.EndPath;
import com.belvovio.parser.internal.c.a.p.operators.Fill;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GS;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTextPosition;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.SetColorSpace;
import com.belvovio.parser.internal.c.a.p.operators.SetColorSpaceStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetTextMatrix;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;
import com.belvovio.parser.internal.c.a.p.operators.TextShowOperator;

import java.util.HashSet;
import java.util.Set;

/**
 * One instance serves one page: the state, the state stack, the path box, the queued operators and
 * the cached render all accumulate across the walk and are never reset between calls.
 */
class TransparencyAnalyzer {
    /**
     * Whole-page render made once by renderPage; every snapshot is cropped from this same bitmap.
     */
    private Bitmap3 renderedImage;
    /**
     * Optional; when set, the object numbers of images replaced by a snapshot, and of their soft
     * masks, are recorded with the value 1.
     */
    private Dictionary2<Integer, Integer> resolutionMap = null;
    /**
     * Queued by insertRasterImage as GSave, ConcatenateMatrix, Do, GRestore for each snapshot;
     * removeTransparency appends them after the page content.
     */
    private GenericList<Operator> extraOperators = new GenericList<Operator>();
    /**
     * Holds the dictionaries of forms currently being walked, so that a form reached again through
     * its own content is skipped instead of recursing without end.
     */
    private Set<Object> formsInProgress = new HashSet<Object>();

    public final Dictionary2<Integer, Integer> getResolutionMap() {
        return resolutionMap;
    }

    public final void setResolutionMap(Dictionary2<Integer, Integer> value) {
        resolutionMap = value;
    }

    /**
     * Pushed by GSave and on entering a form; popped by GRestore and on leaving a form.
     */
    private Stack2<GraphicsState2> stateStack = new Stack2<GraphicsState2>();

    private GraphicsState2 state = new GraphicsState2();

    /**
     * Box in page space (already mapped through the CTM) around the path or text seen since the
     * last reset; null means empty. GRestore and each snapshot reset it.
     */
    private Rectangle bounds;
    /**
     * Alpha threshold: a stroke at or below it and a fill below it count as invisible; images and
     * forms are rasterized only when their alpha lies strictly above it and below 1.
     */
    private double tolerance;
    /**
     * Gates snapshot insertion and most EndPath replacements. Stroke removal, the ExtGState ca
     * overwrite and the removal of the form Group key happen regardless of this flag.
     */
    private boolean rewriteContent;

    private Page page;

    /**
     * Set when invisible painting is removed or any snapshot was queued; removeTransparency
     * reports only when it is true.
     */
    private boolean transparencyFound = false;

    private RenderOptions options;

    /**
     * Rotation is cleared before rendering and restored after, so the bitmap uses the same
     * unrotated page coordinates as bounds. A UserUnit scales the resolution: for example, 300
     * with a UserUnit of 2 renders at 600. The device writes a JPEG into the stream, which is then
     * loaded back as the bitmap.
     */
    private Bitmap3 renderPage(int resolution) {
        if (this.renderedImage == null) {
            int rotation = this.page.getRotate();
            boolean rotated = rotation != 0;
            if (rotated)
                this.page.setRotate(0);

            MemoryStream2 stream = new MemoryStream2();
            int res = resolution;
            if (page.getEnginePage().getPageDictionary().getUserUnit() != null && page.getEnginePage().getPageDictionary().getUserUnit().getInteger() != null) {
                res = TypeHelper.roundTo(resolution * page.getEnginePage().getPageDictionary().getUserUnit().getInteger().doubleValue(), 14);
            }
            JpegDevice device = new JpegDevice(new Resolution(res));

            long l = 0L;
            device.processInternal(this.page, stream);
            this.renderedImage = (Bitmap3) Bitmap3.load(stream);

            if (rotated)
                this.page.setRotate(rotation);
        }
        return this.renderedImage;
    }

    /**
     * Grows the box to include the point; a null box becomes a zero-size box at the point. For
     * example, null plus (5,7) gives (5,7,5,7), and adding (2,9) then gives (2,7,5,9).
     */
    private Rectangle unionBounds(Rectangle a, double x, double y) {
        if (a == null)
            return new Rectangle(x, y, x, y);
        else
            return new Rectangle(
                    MathHelper.min(x, a.getLLX()), MathHelper.min(y, a.getLLY()),
                    MathHelper.max(x, a.getURX()), MathHelper.max(y, a.getURY())
            );
    }

    /**
     * Maps the point through the given matrix before adding it, so the box is kept in page space.
     */
    private Rectangle unionBounds(Rectangle a, Point point, Matrix state) {
        Point tp = state.transform(point);
        return unionBounds(a, tp.getX(), tp.getY());
    }

    private Rectangle unionBounds(Rectangle a, Point[] points, Matrix state) {
        for (Point point : points) {
            a = unionBounds(a, point, state);
        }
        return a;
    }

    /**
     * Uses the CTM in effect at the moment of the call.
     */
    private void includePoint(Point p) {
        this.bounds = this.unionBounds(this.bounds, p, state.getMatrix2());
    }

    /**
     * All four corners are added because a rotating or skewing CTM can move any corner outside the
     * box spanned by the lower-left and upper-right corners alone.
     */
    private void includeRect(Rectangle rect) {
        includePoint(new Point(rect.getLLX(), rect.getLLY()));
        includePoint(new Point(rect.getLLX(), rect.getURY()));
        includePoint(new Point(rect.getURX(), rect.getLLY()));
        includePoint(new Point(rect.getURX(), rect.getURY()));
    }

    /**
     * Both alphas start at 1, which is opaque. The resolution stays at 300 unless the options give
     * a positive value.
     */
    public TransparencyAnalyzer(Page page, RenderOptions options)
    {
        this.state.setStrokeAlpha(1.0d);
        this.state.setFillAlpha(1.0d);

        this.tolerance = 0.01d;
        this.rewriteContent = options.isRewriteContent();
        this.page = page;
        this.options = options;

        if (options.resolution > 0)
            this.resolution = options.resolution;
    }

    /**
     * Returns true if any text, image, form or fill was rasterized or marked for it. For the image
     * and form tests, transparencyStrokeAlpha is multiplied by the current fill alpha; the
     * top-level call passes 1. A form's own content is walked with the state's alphas at the point
     * of its Do. Update suspension is ended in finally, so the collection resumes even if an
     * operator throws.
     */
    private boolean analyzeContent(OperatorCollection content, Resources resources, double transparencyFillAlpha, double transparencyStrokeAlpha) {
        content.suppressUpdate();
        try {
            boolean imageUsed = false;
            PdfDictionary2 gsDictionary = null;
            // ExtGState is read once per resource set; gsDictionary stays null when there is none.
            if (InternalHelper.getResourceDictionary(resources).containsKey("ExtGState") && InternalHelper.getResourceDictionary(resources).get("ExtGState").asDictionary() != null)
                gsDictionary = (InternalHelper.getResourceDictionary(resources).get("ExtGState").asDictionary());
            LoggerFactory.debug("com.aspose.pdf.internal.engine.io.convertstrategies.TransparentContentRemoval.analyzeTransparentContent: content.size() ==" + content.size());
            // The collection is indexed from 1 through size inclusive. Replacing an operator with
            // set_Item keeps the size unchanged, so the loop index stays aligned.
            for (int i = 1; i <= content.size(); i++) {
                Operator op = content.get_Item(i);

                // The clip is approximated by the path box as it stands at the clip operator.
                if (TypeHelper.isOfType(op, Clip.class)) {
                    this.state.setClipBounds(this.bounds);
                }
                if (TypeHelper.isOfType(op, SetColorSpace.class)) {
                    String colorSpace = TypeHelper.cast(op, SetColorSpace.class).getName();
                    this.state.setFillColorSpace(colorSpace);
                }
                if (TypeHelper.isOfType(op, SetColorSpaceStroke.class)) {
                    String colorSpace = TypeHelper.cast(op, SetColorSpaceStroke.class).getName();
                    this.state.setStrokeColorSpace(colorSpace);
                }
                // Only the origin corner and the opposite corner of the rectangle are mapped and
                // added.
                if (TypeHelper.isOfType(op, Re.class)) {
                    Point point1 = new Point(TypeHelper.cast(op, Re.class).getX(), TypeHelper.cast(op, Re.class).getY());
                    Point point2 = new Point(TypeHelper.cast(op, Re.class).getX() + TypeHelper.cast(op, Re.class).getWidth(), TypeHelper.cast(op, Re.class).getY() + TypeHelper.cast(op, Re.class).getHeight());
                    this.bounds = this.unionBounds(this.bounds, new Point[]{point1, point2}, this.state.getMatrix2());
                }
                if (TypeHelper.isOfType(op, MoveTo.class)) {
                    Point point = new Point(TypeHelper.cast(op, MoveTo.class).getX(), TypeHelper.cast(op, MoveTo.class).getY());
                    Point translated = this.state.getMatrix2().transform(point);
                    this.bounds = this.unionBounds(this.bounds, translated.getX(), translated.getY());

                }
                if (TypeHelper.isOfType(op, LineTo.class)) {
                    Point point = new Point(TypeHelper.cast(op, LineTo.class).getX(), TypeHelper.cast(op, LineTo.class).getY());
                    Point translated = this.state.getMatrix2().transform(point);
                    this.bounds = unionBounds(this.bounds, translated.getX(), translated.getY());
                }
                // All control points are added; a Bézier curve lies inside the hull of its control
                // points, so the box covers the whole curve.
                if (TypeHelper.isOfType(op, CurveTo.class)) {
                    this.bounds = this.unionBounds(this.bounds, TypeHelper.cast(op, CurveTo.class).getPoints(), state.getMatrix2());
                }
                if (TypeHelper.isOfType(op, ConcatenateMatrix.class)) {
                    this.state.concatenate(TypeHelper.cast(op, ConcatenateMatrix.class).getMatrix());
                }
                // A deep copy is pushed, so later changes to the live state do not alter the saved
                // one.
                if (TypeHelper.isOfType(op, GSave.class)) {
                    this.stateStack.push((GraphicsState2) (this.state.deepClone()));
                }
                // The path box is dropped along with the restored state.
                if (TypeHelper.isOfType(op, GRestore.class)) {
                    this.bounds = null;
                    this.state = this.stateStack.pop();
                }
                // CA sets the stroke alpha, ca the fill alpha and BM the blend mode. With
                // transparency ignoring enabled, ca in the shared document dictionary is first
                // overwritten with 1.0, so the document changes too and the state sees an opaque
                // fill.
                if (TypeHelper.isOfType(op, GS.class)) {
                    String resName = TypeHelper.cast(op, GS.class).getName();
                    if (gsDictionary.containsKey(resName) && gsDictionary.get(resName).asDictionary() != null) {
                        PdfDictionary2 gs = gsDictionary.get(resName).asDictionary();
                        if (gs.containsKey("CA")) {
                            this.state.setStrokeAlpha(gs.get("CA").getInteger().doubleValue());
                        }
                        if (gs.containsKey("ca")) {
                            if (this.options.transparencySettings.isTransparencyIgnore())
                                gs.put("ca", new PdfReal(1.0));
                            this.state.setFillAlpha(gs.get("ca").getInteger().doubleValue());
                        }
                        if (gs.containsKey("BM")) {
                            this.state.setBlendMode(gs.get("BM").getKey().getValue());
                        }
                    }
                }
                if (TypeHelper.isOfType(op, SelectFont.class)) {
                    this.state.font = resources.getFonts().get_Item(TypeHelper.cast(op, SelectFont.class).getName()).getIFont();
                    this.state.fontSize = TypeHelper.cast(op, SelectFont.class).getSize();
                }
                // The text matrix becomes a pure translation by (x, y) and is not combined with
                // the previous text matrix.
                if (TypeHelper.isOfType(op, MoveTextPosition.class)) {
                    double x = TypeHelper.cast(op, MoveTextPosition.class).getX();
                    double y = TypeHelper.cast(op, MoveTextPosition.class).getY();
                    this.state.textMatrix = new Matrix(1, 0, 0, 1, x, y);
                }
                if (TypeHelper.isOfType(op, SetTextMatrix.class)) {
                    this.state.textMatrix = TypeHelper.cast(op, SetTextMatrix.class).getMatrix();

                }
                // The text box is the measured width by ascent minus descent at the origin, mapped
                // by the text matrix and then, in includeRect, by the CTM. For example, a width of
                // 50 with ascent 8 and descent -2 gives a 50 by 10 box.
                if (TypeHelper.isOfType(op, TextShowOperator.class)) {
                    if (this.state.getFillAlpha() < 1 || "Pattern".equals(this.state.getFillColorSpace()) || "Pattern".equals(this.state.getStrokeColorSpace())) {
                        String text = TypeHelper.cast(op, TextShowOperator.class).getText();
                        double fontSize = this.state.fontSize;
                        FontFormat font = this.state.font;
                        double width = font.getMetrics().measureWidth(text, fontSize);
                        double height = font.getMetrics().getAscent(fontSize) - font.getMetrics().getDescent(fontSize);
                        Rectangle rect = new Rectangle(0, 0, width, height);
                        Rectangle rect2 = this.state.textMatrix.transform(rect);
                        this.includeRect(rect2);

                        // A visible fill triggers a snapshot. At alpha exactly 0 the text operator
                        // is replaced by EndPath, so it draws nothing.
                        if (this.rewriteContent) {
                            if (this.state.getFillAlpha() > 0) {
                                this.rasterizeRegion();
                            }
                            if (this.state.getFillAlpha() == 0) {
                                content.set_Item(i, new EndPath());
                            }
                        }
                        imageUsed = true;
                    }
                }

                // A name is looked up among images first and only then among forms.
                if (TypeHelper.isOfType(op, Do.class)) {
                    String resName = TypeHelper.cast(op, Do.class).getName();

                    XImage img;
                    XForm form;
                    if (resources.getImages().hasImage(resName)) {
                        img = resources.getImages().get_Item(resName);
                        // For example, a fill alpha of 0.5 with an inherited 1 gives 0.5, which
                        // qualifies; 0.005 is below the 0.01 threshold and does not. Inline images
                        // always qualify.
                        if (this.state.getFillAlpha() * transparencyStrokeAlpha < 1 && this.state.getFillAlpha() * transparencyStrokeAlpha > this.tolerance || InternalHelper.isInlineImage(img)) {
                            if (this.rewriteContent) {
                                // An image fills the unit square of user space, so mapping that
                                // square through the CTM gives its placement on the page.
                                Rectangle imageRect = new Rectangle(0, 0, 1, 1);
                                Rectangle imageBounds = this.state.getMatrix2().transform(imageRect);
                                this.bounds = imageBounds;

                                double dpi = 72;
                                TypeHelper.roundTo(img.getWidth() / (imageBounds.getWidth() / dpi), 14);
                                int imageDpi = 1;
                                double scale = 1;
                                // With scale 1 the pixel size equals the placement size in page
                                // units. A placement larger than the image's own pixels gets a
                                // snapshot sized from the render; otherwise the image's pixel size
                                // is used at dpi 1. For example, a 100 by 100 placement of a 400
                                // by 300 image calls insertRasterImage(400, 300, 1).
                                double pixWidth = scale * imageBounds.getWidth();
                                double pixHeignt = scale * imageBounds.getHeight();

                                if(pixWidth > img.getWidth() || pixHeignt > img.getHeight()) {
                                    this.rasterizeRegion();
                                } else {
                                    this.insertRasterImage(img.getWidth(), img.getHeight(), imageDpi);
                                }
                                content.set_Item(i, new EndPath());
                                if (this.getResolutionMap() != null)
                                    this.getResolutionMap().set_Item(InternalHelper.getPdfObject(img).getObjectNumber(), 1);
                                if (InternalHelper.getPdfObject(img).asDictionary().containsKey("SMask")) {
                                    PdfObject smask = InternalHelper.getPdfObject(img).asDictionary().get("SMask").getIndirectDocument();
                                    if (this.getResolutionMap() != null)
                                        this.getResolutionMap().set_Item(smask.getObjectNumber(), 1);
                                }
                            }
                            // The box is cleared even without rewriting, so the image placement
                            // does not carry into the next path.
                            this.bounds = null;
                            imageUsed = true;
                        }
                    } else if (resources.getForms().hasForm(resName)) {
                        form = resources.getForms().get_Item(resName);
                        // A transparent form is snapshotted over its bounding box mapped by the
                        // CTM and its Do becomes EndPath. Otherwise its content is walked under a
                        // pushed state with the form matrix applied, its Group key is removed, and
                        // the state is popped.
                        if (this.state.getFillAlpha() * transparencyStrokeAlpha < 1 && this.state.getFillAlpha() * transparencyStrokeAlpha > this.tolerance) {
                            if (this.rewriteContent) {
                                this.bounds = this.state.getMatrix2().transform(form.getRectangle());
                                this.rasterizeRegion();
                                content.set_Item(i, new EndPath());
                            }
                            this.bounds = null;
                            imageUsed = true;
                        } else {
                            Object formKey = form.getEngineObj().asDictionary();
                            // add returns false when this form is already being walked further up,
                            // so the nested occurrence is skipped.
                            if (this.formsInProgress.add(formKey)) {
                                try {
                                    this.stateStack.push((GraphicsState2) this.state.deepClone());
                                    if (form.getMatrix() != null) {
                                        this.state.concatenate(form.getMatrix());
                                    }
                                    this.analyzeContent(form.getContents(), form.getResources(), this.state.getFillAlpha(), this.state.getStrokeAlpha());
                                    form.getEngineObj().asDictionary().remove("Group");

                                    this.state = this.stateStack.pop();
                                } finally {
                                    this.formsInProgress.remove(formKey);
                                }
                            }
                        }
                    }
                }
                // Invisible strokes are replaced by EndPath whether or not rewriting is enabled.
                if ((TypeHelper.isOfType(op, ClosePathStroke.class) || TypeHelper.isOfType(op, Stroke.class)) && this.state.getStrokeAlpha() <= this.tolerance) {
                    content.set_Item(i, new EndPath());
                    this.transparencyFound = true;
                }

                if (TypeHelper.isOfType(op, Fill.class) ||
                        TypeHelper.isOfType(op, EOFill.class) ||
                        TypeHelper.isOfType(op, ClosePathFillStroke.class) || TypeHelper.isOfType(op, ClosePathStroke.class) || TypeHelper.isOfType(op, ClosePathEOFillStroke.class)) {
                    // A fill below the threshold is dropped. A partly transparent, Pattern or
                    // non-Normal, non-Compatible fill is rasterized only when the box has a
                    // positive width and height. Opaque fills do not clear the box, so it keeps
                    // growing across paths until a GRestore or a snapshot resets it.
                    if (this.state.getFillAlpha() < this.tolerance) {
                        if (this.rewriteContent) {
                            content.set_Item(i, new EndPath());
                        }
                        imageUsed = true;
                        this.transparencyFound = true;
                    } else if (this.state.getFillAlpha() < 1 || "Pattern".equals(this.state.getFillColorSpace()) || "Pattern".equals(this.state.getStrokeColorSpace()) || (!"Normal".equals(this.state.getBlendMode())&&!"Compatible".equals(this.state.getBlendMode()))){
                        if (this.bounds != null && this.bounds.getWidth() > 0 && this.bounds.getHeight() > 0) {
                            if (this.rewriteContent) {
                                this.rasterizeRegion();
                                content.set_Item(i, new EndPath());

                            }
                            imageUsed = true;
                        }
                    }

                }
            }
            return imageUsed;
        } finally {
            content.resumeUpdate();
        }
    }

    /**
     * Negative pixel sizes tell insertRasterImage to derive them from bounds.
     */
    private void rasterizeRegion() {
        this.insertRasterImage(-1, -1, 1);
    }

    /**
     * bounds must be non-null on entry. It is cropped from the cached render, stored as a JPEG
     * image resource and drawn over the same box by the queued operators. bounds is left null
     * afterwards.
     */
    private void insertRasterImage(double pixWidth, double pixHeight, int currentDpi)
    {
        int pixelInflation = 2;
        int interpolationMode = 2;

        Bitmap3 image = renderPage(getResolution());

        // Widens the box by 2 page units on each side: for example, (10,10,20,20) becomes
        // (8,8,22,22). It is then cut to the clip box; if the two do not intersect, the widened
        // box is kept.
        this.bounds = new Rectangle(
                this.bounds.getLLX() - pixelInflation, this.bounds.getLLY() - pixelInflation,
                this.bounds.getURX() + pixelInflation, this.bounds.getURY() + pixelInflation);

        if(this.state.getClipBounds() != null) {
            Rectangle intersect = this.state.getClipBounds().intersect(this.bounds);
            if (intersect != null) {
                this.bounds = intersect;
            }
        }

        long l = 0L;

        // Pixels per page unit of the rendered page
        double k1 = (double)image.getWidth21() / page.getRect().getWidth();
        double k2 = (double)image.getHeight16() / page.getRect().getHeight();
        // Derived sizes follow the render scale. For example, a 2550-pixel render of a
        // 612-unit-wide page gives k1 ≈ 4.17, so a 100-unit box needs about 417 pixels.
        if (pixWidth < 0 || pixHeight < 0){
            pixWidth = k1 * this.bounds.getWidth();
            pixHeight = k2 * this.bounds.getHeight();
        }
        // Each side is kept at least 1 pixel.
        if(pixHeight < 1)
            pixHeight = 1;
        if(pixWidth < 1)
            pixWidth = 1;
        // Output smaller than a sixth of the render in both directions is doubled: for example,
        // 417 pixels against 2550 (ratio about 6.1) becomes 834.
        if(image.getWidth21() / pixWidth > 6 && image.getHeight16() / pixHeight > 6){
            pixHeight *= 2;
            pixWidth  *= 2;
        }
        Bitmap3 resultImage = new Bitmap3(TypeHelper.roundTo(pixWidth, 14), TypeHelper.roundTo(pixHeight, 14), 137224);

        MemoryStream2 stream = new MemoryStream2();
        try {
            Canvas cropCanvas = Canvas.createCanvas(resultImage);
            try {
                // The source rectangle below flips y, since page space grows upward and the bitmap
                // downward: the top edge is the page height minus URY, so URY 700 on a 792-unit
                // page starts 92 units times k2 from the top.
                cropCanvas.setInterpolationMode(interpolationMode);
                cropCanvas.setSmoothingMode(interpolationMode);
                // Copy the region from the rendered page into the new image
                cropCanvas.drawImage(image, new Rectangle2(0, 0,
                        TypeHelper.roundTo(pixWidth, 14), TypeHelper.roundTo(pixHeight, 14)),

                        TypeHelper.roundTo(k1 * this.bounds.getLLX(), 14),
                        TypeHelper.roundTo(k2 * (page.getRect().getHeight() - this.bounds.getURY()), 14),
                        TypeHelper.roundTo(k1 * this.bounds.getWidth(),14),
                        TypeHelper.roundTo(k2 * this.bounds.getHeight(), 14),
                        2);

                // The stream is rewound so addImage reads the JPEG from its start.
                resultImage.save(stream, ImageFormat2.getJpeg());
                stream.setPosition(0L);
            } finally {
                if (cropCanvas != null)
                    cropCanvas.dispose();
            }
        } finally {
            if (resultImage != null)
                resultImage.dispose();
        }
        InternalHelper.addImage(this.page.getResources().getImages(), stream, currentDpi);
        // The new image's name is taken from the last position in the name list, which relies on
        // addImage appending.
        String newImage = this.page.getResources().getImages().getNames()[this.page.getResources().getImages().size() - 1];
        extraOperators.addItem(new GSave());

        // Maps the unit square onto bounds: for example, a box of (8,8,22,22) gives [14 0 0 14 8
        // 8].
        extraOperators.addItem(new ConcatenateMatrix(this.bounds.getWidth(), 0, 0, this.bounds.getHeight(), this.bounds.getLLX(), this.bounds.getLLY()));
        extraOperators.addItem(new Do(newImage));

        extraOperators.addItem(new GRestore());
        this.bounds = null;
    }

    /**
     * Render resolution in DPI, used by renderPage for the page snapshot.
     */
    private int resolution = 300;

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int value) {
        resolution = value;
    }

    /**
     * Entry point. Operation tracking is ended in finally. When snapshots were queued and
     * rewriting is on, the original content is wrapped in GSave and GRestore, so any state it
     * leaves behind does not affect the appended images drawn on top of it. The report carries the
     * page object number, the page number and a message naming the Group key.
     */
    public void removeTransparency() {
        long l = 0L;
        Document.startOperation();
        try {
            this.analyzeContent(this.page.getContents(), this.page.getResources(), 1, 1);

            if (this.extraOperators.size() > 0) {
                if (this.rewriteContent) {
                    this.page.getContents().insert(1, new GSave());
                    this.page.getContents().add(new GRestore());
                    this.page.getContents().add(this.extraOperators);
                }
                this.transparencyFound = true;
            }
            if (this.transparencyFound) {
                options.reportError("Error", "6.4", IntParser.toText(TypeHelper.cast(this.page.getEnginePage(), PdfObject.class).getObjectNumber()), IntParser.toText(this.page.getNumber()), StringHelper.format("The transparency is prohibited ('{0}' key)", new Object[]{"Group"}), true);
            }
        } finally {
            Document.endOperation();
        }
    }

    /**
     * Font, font size and text matrix are package fields that analyzeContent reads and writes
     * directly.
     */
    static class GraphicsState2 implements Disposable {
        private double strokeAlpha = 1.0D;

        private double fillAlpha = 1.0D;

        private Matrix ctm = new Matrix();

        private String strokeColorSpace = "";

        private String fillColorSpace = "";

        private String blendMode = "Normal";

        private Rectangle clipBounds = null;

        FontFormat font = null;
        double fontSize = 0.0D;
        Matrix textMatrix = new Matrix();

        public Rectangle getClipBounds() {
            return clipBounds;
        }

        /**
         * Stores a deep copy, so the clip does not share an object with the analyzer's box.
         */
        public void setClipBounds(Rectangle value) {
            if (value == null) {
                clipBounds = null;
            } else {
                clipBounds = (Rectangle) value.deepClone();
            }
        }

        public String getStrokeColorSpace() {
            return strokeColorSpace;
        }

        public void setStrokeColorSpace(String value) {
            strokeColorSpace = value;
        }

        public String getFillColorSpace() {
            return fillColorSpace;
        }

        public void setFillColorSpace(String value) {
        }

        public Matrix getMatrix2() {
            return this.ctm;
        }

        public double getStrokeAlpha() {
            return this.strokeAlpha;
        }

        public void setStrokeAlpha(double value) {
            this.strokeAlpha = value;
        }

        public double getFillAlpha() {
            return this.fillAlpha;
        }

        public void setFillAlpha(double value) {
            this.fillAlpha = value;
        }

        public String getBlendMode() {
            return blendMode;
        }

        public void setBlendMode(String value) {
            blendMode = value;
        }

        /**
         * Both matrices are rebuilt component by component; the font is shared by reference.
         */
        @Override
        public Object deepClone() {
            GraphicsState2 instance = new GraphicsState2();
            instance.setStrokeAlpha(this.getStrokeAlpha());
            instance.setFillAlpha(this.getFillAlpha());
            instance.ctm = new Matrix(this.ctm.getA(), this.ctm.getB(), this.ctm.getC(), this.ctm.getD(), this.ctm.getE(), this.ctm.getF());
            instance.textMatrix = new Matrix(this.textMatrix.getA(), this.textMatrix.getB(), this.textMatrix.getC(), this.textMatrix.getD(), this.textMatrix.getE(), this.textMatrix.getF());
            instance.font = font;
            instance.fontSize = fontSize;

            instance.setBlendMode(this.getBlendMode());
            instance.setStrokeColorSpace(this.strokeColorSpace);
            instance.setFillColorSpace(this.fillColorSpace);
            instance.setClipBounds(this.clipBounds);
            return instance;
        }

        /**
         * The operand matrix is multiplied in front of the current CTM, which is the order in
         * which a content stream's cm applies to points.
         */
        public void concatenate(Matrix matrix) {
            this.ctm = matrix.multiply(this.ctm);
        }
    }
}
