/*
 * Sets up the drawing state for one PDF page, or for a given resource context, and then serves as
 * the context that rendering code queries. The page constructor reads layout entries from a
 * GraphicsState and has layoutPage turn the crop or trim box, the page rotation and the target
 * page size into a transform matrix. It then adds fitting, alignment and scaling, writes the final
 * image size back into the state, and creates the painter, which in turn creates the font context.
 * After construction, getResources answers from a stack of pushed contexts, then from a merged
 * resource set, then from the base resources. Font subsetting and substitution run through the
 * owner document's font manager. Paired pushContext and popContext calls tie a white background
 * paint to a PNG save on the painter.
 */
package com.belvovio.parser.internal.c.a.p.internal.rendering;

import com.belvovio.parser.internal.c.a.p.HorizontalAlignment;
import com.belvovio.parser.internal.c.a.p.RenderingOptions;
import com.belvovio.parser.internal.c.a.p.SaveFormat;
import com.belvovio.parser.internal.c.a.p.VerticalAlignment;
import com.belvovio.parser.internal.c.a.p.internal.annotations.Annotation;
import com.belvovio.parser.internal.c.a.p.internal.canvas.CanvasOptions;
import com.belvovio.parser.internal.c.a.p.internal.canvas.PageCanvas;
import com.belvovio.parser.internal.c.a.p.internal.collections.AnnotationList;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.document.PdfDocument;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix3x3;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PageSize;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.fontcontext.FontContextFactory;
import com.belvovio.parser.internal.c.a.p.internal.fontmaps.FontMap;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFont;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontSource2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.MemoryDataSource;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.GraphicsStore;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.icc.IccProfile;
import com.belvovio.parser.internal.c.a.p.internal.icc.IccProfiles;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageState;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfDictionaryData;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfNumber;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pages.Page;
import com.belvovio.parser.internal.c.a.p.internal.pages.PageBox;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.l11t.IColorConverter2;
import com.belvovio.parser.internal.c.a.p.internal.l11t.RenderedPattern;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext;
import com.belvovio.parser.internal.c.a.p.internal.resources.MergedDrawingContext;
import com.belvovio.parser.internal.c.a.p.internal.state.GraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.subsetting.FontMapEntry;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.text.FontSubstitution;
import com.belvovio.parser.internal.c.a.p.text.SimpleFontSubstitution;
import com.belvovio.parser.internal.c.a.p.text.SubstitutionRules;

import java.util.Iterator;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PageRenderer {

    /**
     * Used only in subsetFonts, to log the exception that sends it into its second pass.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PageRenderer.class.getName());
    private Page page;
    private PdfDocument document;
    /**
     * Base resources, taken from the page dictionary or passed in directly. They have the lowest
     * priority in getResources and are the source that mergeResources copies missing entries from.
     */
    private DrawingContext resources;
    /**
     * Set by mergeResources and cleared by clearMergedResources. While set, getResources returns
     * it, unless a pushed context is on resourceStack.
     */
    private DrawingContext mergedResources;
    private RenderedPattern painter;
    /**
     * Recreated by initFontManager every time setPainter runs, so it always belongs to the current
     * painter.
     */
    private IColorConverter2 fontContext;
    /**
     * Works as a stack through pushResources and popResources. While it has any element, the last
     * one added is what getResources returns.
     */
    private final ObjectList<DrawingContext> resourceStack = new ObjectList<DrawingContext>();
    private ObjectList<Annotation> annotations = new ObjectList<Annotation>();
    private IccProfiles iccProfiles = new IccProfiles();
    private AnnotationList imageCollection = new AnnotationList();
    private boolean cacheEnabled = false;
    private boolean clipping = false;
    private boolean fontSubsetting = false;
    private boolean transparencyEnabled = false;
    private RenderingOptions renderingOptions;
    /**
     * Used by layoutPage in place of the page size width and height when the flag at state key 12
     * is set. For example, 220 * 612 / 72 gives about 1870.
     */
    private float defaultDpi = 220;
    private int pageNumber;
    private GraphicsStore graphicsStore;
    private SaveFormat saveFormat;

    /**
     * Each name pushed here comes with a white background paint, and each pop saves a PNG under
     * the popped name.
     */
    private Stack<String> contextNames = new Stack<String>();

    private boolean markedContentOpen;

    /**
     * The page is required, but the document may be null; the public page constructor checks the
     * document before using it. The base resources come from the page dictionary.
     */
    private PageRenderer(PdfDocument document, Page page) {
        if (page == null)
            throw new ArgumentNullException2("page");

        this.page = page;
        this.document = document;
        this.resources = this.page.getPageDictionary().getResources();
    }

    /**
     * Leaves page and document null, so page-based getters return null for renderers built this
     * way.
     */
    private PageRenderer(DrawingContext resources) {
        this.resources = resources;
    }

    /**
     * Uses the caller's matrix unchanged as the painter transform. With a document, the page group
     * entry at state key 3 is filled from the document core's group before the painter is created,
     * so the painter sees it.
     */
    public PageRenderer(PdfDocument document, DrawingContext resources, GraphicsState state, Matrix3x3 matrix) {
        this(resources);

        if (document != null) {
            state.set(3, new PageGroupValue(document.getCore().getAttributes().getGroup()));
        }

        setPainter(ColorFactory.createPainter(state, matrix));
    }

    public PageRenderer(PdfDocument document, Page page, GraphicsState state) {
        this(document, page);

        float translateX = 0;
        float translateY = 0;
        float scale = 1;
        float paddingLeft = 0;
        float paddingTop = 0;
        float paddingRight = 0;
        float paddingBottom = 0;
        int angle = 0;
        double axialAngle = 0;
        double translateAngle = 0;
        Matrix3x3 rotationMatrix = null;
        double width = 0;
        double height = 0;
        boolean isLandscape = true;
        float fitTranslateX = 0;
        float fitTranslateY = 0;
        VerticalAlignment vertical = VerticalAlignment.Top;
        HorizontalAlignment horizontal = HorizontalAlignment.Left;
        // ImageState states skip the ImageFactory size adjustment in layoutPage; every other state
        // gets it.
        boolean adaptMetrics = !(state instanceof ImageState);

        // Read translation, scale and paddings from the state
        if (state.contains(11)) {
            // The Y translation is negated before it goes into layoutPage, where it becomes the
            // translation of the scale matrix.
            Translation translation = (Translation) state.get(11);
            translateX = (float) translation.getX();
            translateY = (float) -translation.getY();
        }
        if (state.contains(14)) {
            scale = ((ScaleValue) state.get(14)).getValue();
        }
        if (state.contains(9)) {
            Padding padding = (Padding) state.get(9);
            paddingLeft = padding.getLeft();
            paddingTop = padding.getTop();
            paddingRight = padding.getRight();
            paddingBottom = padding.getBottom();
        }

        // A 72 x 72 default makes layoutPage's size / 72 factor equal 1. A 612-point-wide box then
        // yields a width of 612, before any metric adaptation.
        if (!state.contains(13)) {
            state.set(13, new PageSizeValue(new PageSize(72.0F, 72.0F)));
        }

        if (state.contains(5)) {
            angle = ((RotationValue) state.get(5)).getValue();
        }

        if (state.contains(15)) {
            vertical = ((VerticalAlignmentValue) state.get(15)).getValue();
        }

        if (state.contains(8)) {
            horizontal = ((HorizontalAlignmentValue) state.get(8)).getValue();
        }

        PageSize pageSize = ((PageSizeValue) state.get(13)).getValue().copy();

        // isLandscape starts true and becomes false only when a region at key 4 is present and is
        // not taller than it is wide.
        if (state.contains(4)) {
            RectValue region = (RectValue) state.get(4);
            isLandscape = region.getHeight() > region.getWidth();
        }

        {
            {
                // Single-element arrays act as out parameters. rotationMatrix goes in as null and
                // comes back as the layout matrix.
                double[] tempOut = new double[]{0};
                double[] tempOut2 = new double[]{0};
                Matrix3x3[] tempOut3 = new Matrix3x3[]{rotationMatrix};
                layoutPage(page, state, pageSize.copy(), translateX, translateY, isLandscape, angle,
                        adaptMetrics, tempOut, tempOut2, tempOut3);
                width = tempOut[0];
                height = tempOut2[0];
                rotationMatrix = tempOut3[0];
            }
        }

        // The branches below replace drawMatrix with a new matrix combined with it through
        // multiply, or rebuilt from its entries. The result is what the painter receives.
        Matrix3x3 drawMatrix = rotationMatrix;

        // The fit branch reads its target region from key 4, so a RectValue must be stored there
        // whenever key 0 is present.
        if (state.contains(0)) {
            RectValue region = (RectValue) state.get(4);
            int w = (int) width;
            int h = (int) height;

            // Fit width and height to paddings
            double fitedWidth = region.getWidth() - paddingLeft - paddingRight;
            double fitedHeight = region.getHeight() - paddingTop - paddingBottom;

            // One factor is used for both axes, so the aspect ratio is kept. For a 800 x 600
            // region with no padding and a 1000 x 500 layout: ws = 0.8, hs = 1.2, concreteScale =
            // 0.8, so w = 800 and h = 400.
            double ws = fitedWidth / width;
            double hs = fitedHeight / height;
            double concreteScale = Math.min(ws, hs);
            // When both ratios are exactly 1, w and h keep the truncated layout size.
            if (Double.compare(ws, 1) != 0 || Double.compare(hs, 1) != 0) {
                w = (int) (width * concreteScale);
                h = (int) (height * concreteScale);
            }

            // Left and Top have no case, so their offset stays 0. Continuing the example with
            // scale 1, Center gives fitTranslateY = round((600 - 400) / 2) = 100 in the vertical
            // switch.
            switch (horizontal) {
                case Right:
                    fitTranslateX = (float) MathHelper.round(fitedWidth - w * scale);
                    break;
                case Center:
                    fitTranslateX = (float) MathHelper.round(((fitedWidth) - w * scale) / 2);
                    break;
            }

            switch (vertical) {
                case Bottom:
                    fitTranslateY = (float) MathHelper.round(fitedHeight - h * scale);
                    break;
                case Center:
                    fitTranslateY = (float) MathHelper.round(((fitedHeight) - h * scale) / 2);
                    break;
            }

            // Scales both axes by concreteScale * scale and shifts by padding plus alignment
            // offset, with Y negated to match the negated translation passed to layoutPage.
            Matrix3x3 newMatrix = ColorFactory.createMatrix((float) concreteScale * scale, 0, 0,
                    (float) concreteScale * scale, paddingLeft + fitTranslateX, -paddingTop - fitTranslateY,
                    state.getColorSpace());
            newMatrix.multiply(drawMatrix);
            drawMatrix = newMatrix;
            // The stored image size is the fitted pixel size times the user scale, 800 x 400 in
            // the example above.
            state.set(6, new ImageSize((int) (w * scale), (int) (h * scale)));
        } else {
            // A given image size is honoured per axis: image width / layout width and image height
            // / layout height. A 500 x 500 image over a 1000 x 500 layout gives factors 0.5 and 1,
            // so the aspect ratio is not kept.
            if (state.contains(6)) {
                ImageSize imageSize = (ImageSize) state.get(6);

                Matrix3x3 newMatrix = ColorFactory.createMatrix((float) (imageSize.getWidth() / width) * scale,
                        0, 0, (float) (imageSize.getHeight() / height) * scale, 0, 0, state.getColorSpace());
                newMatrix.multiply(drawMatrix);
                drawMatrix = newMatrix;
            } else {
                Matrix3x3 newMatrix = drawMatrix;
                if (state.contains(4)) {
                    RectValue region = (RectValue) state.get(4);
                    double fitedWidth = region.getWidth() - paddingLeft - paddingRight;
                    double fitedHeight = region.getHeight() - paddingTop - paddingBottom;

                    // An alignment offset is computed only when the scaled page is smaller than
                    // the padded region on that axis. Otherwise the page starts at the left or top
                    // and the offset stays 0.
                    if ((width * scale) < fitedWidth) {
                        switch (horizontal) {
                            case Right:
                                fitTranslateX = (float) MathHelper.round(fitedWidth - (width * scale));
                                break;
                            case Center:
                                fitTranslateX = (float) MathHelper.round((fitedWidth - (width * scale)) / 2);
                                break;
                        }
                    }

                    if ((height * scale) < fitedHeight) {
                        switch (vertical) {
                            case Bottom:
                                fitTranslateY = (float) MathHelper.round(fitedHeight - (height * scale));
                                break;
                            case Center:
                                fitTranslateY = (float) MathHelper.round((fitedHeight - (height * scale)) / 2);
                                break;
                        }
                    }
                }

                // Scale is applied to the whole layout matrix (A to F), as the multiply in the fit
                // and explicit-size branches does; the scaled translation is then shifted.
                newMatrix = ColorFactory.createMatrix(newMatrix.getA() * scale, newMatrix.getB() * scale, newMatrix.getC() * scale,
                        newMatrix.getD() * scale, newMatrix.getE() * scale + fitTranslateX, newMatrix.getF() * scale -
                                fitTranslateY, state.getColorSpace());
                drawMatrix = newMatrix;
                int widthPixel = TypeHelper.roundToInt(width * scale, 14);
                // A page under one unit wide whose rounded width is 0 still gets one pixel, as
                // long as scale is positive, so the stored image size does not collapse to zero.
                if (width < 1 && scale > 0 && widthPixel == 0) {
                    widthPixel = 1;
                }

                int heightPixel = TypeHelper.roundToInt(height * scale, 14);
                if (height < 1 && scale > 0 && heightPixel == 0) {
                    heightPixel = 1;
                }
                state.set(6, new ImageSize(widthPixel, heightPixel));
            }
        }

        // The PDF/X version is looked up in order: the Info dictionary entry (string or name),
        // then the pdfxid metadata key, then the pdfx key. The first one found wins, and if none
        // is found the value stays empty.
        if (document != null) {
            String pdfxVersion = StringHelper.Empty;
            if (document.getInfo().getDictionary().containsKey("GTS_PDFXVersion")) {
                PdfObject2 pdxPdfObject = document.getInfo().getDictionary().get("GTS_PDFXVersion");

                if (pdxPdfObject.isString())
                    pdfxVersion = pdxPdfObject.toStringObject().getValue();
                else if (pdxPdfObject.isName())
                    pdfxVersion = pdxPdfObject.toNameObject().getName();
            } else if (document.getCore().getMetadata().containsKey("pdfxid:GTS_PDFXVersion")) {
                pdfxVersion = document.getCore().getMetadata().get("pdfxid:GTS_PDFXVersion").toString();
            } else if (document.getCore().getMetadata().containsKey("pdfx:GTS_PDFXVersion")) {
                pdfxVersion = document.getCore().getMetadata().get("pdfx:GTS_PDFXVersion").toString();
            }

            // Only the exact value "PDF/X-1:2001" sets the PDF/X-1 flag. Other versions leave it
            // unchanged.
            if ("PDF/X-1:2001".equals(pdfxVersion))
                iccProfiles.setPdfX1(true);
            if (document.getCore().getOutputIntent() != null) {
                iccProfiles.setOutputProfile(new IccProfile(document.getCore().getOutputIntent()));
            }

            // Overwrites key 3 with the page's own group, so the painter below sees the page
            // group.
            state.set(3, new PageGroupValue(page.getAttributes().getGroup()));
        }

        // Created after all matrix adjustments. setPainter rejects null and also builds the font
        // context, so this call can throw for unsupported rendering modes.
        setPainter(ColorFactory.createPainter(state, drawMatrix));

        Direction direction;

        // Without an entry at key 2 the value is 1, the same default layoutPage uses, so both pick
        // the box the same way.
        if (state.contains(2)) {
            direction = (Direction) state.get(2);
        } else {
            direction = new Direction(1);
        }

        // Here a value of 0 picks the crop box and any other value picks the trim box. layoutPage
        // instead compares the two boxes only when the value is 1.
        PageBox pageBox = direction.getValue() == 0 ? page.getPageDictionary().getCropBox()
                : page.getPageDictionary().getTrimBox();
        // The path traces the box corners lower-left, upper-left, upper-right, lower-right and
        // back, then closes, giving the page outline.
        PathBuilder pb = ColorFactory.createPath(state.getColorSpace());

        pb.moveTo((float) pageBox.getLowerLeftX(), (float) pageBox.getLowerLeftY());
        pb.lineTo((float) pageBox.getLowerLeftX(), (float) pageBox.getUpperRightY());
        pb.lineTo((float) pageBox.getUpperRightX(), (float) pageBox.getUpperRightY());
        pb.lineTo((float) pageBox.getUpperRightX(), (float) pageBox.getLowerLeftY());
        pb.lineTo((float) pageBox.getLowerLeftX(), (float) pageBox.getLowerLeftY());
        pb.closeFigure();

        // The outline is drawn only for a PageCanvas painter whose state, viewed as CanvasOptions,
        // asks for boundaries. The painter is translated to the box origin first, then flushed.
        if (TypeHelper.isInstanceOf(getPainter(), PageCanvas.class)) {
            boolean showBoudaries = TypeHelper.asType(state, CanvasOptions.class).isShowBoundaries();

            if (showBoudaries) {
                getPainter().translate((float) pageBox.getLowerLeftX(), (float) pageBox.getLowerLeftY());
                getPainter().getCanvas().drawPath(pb);
                getPainter().flush();
            }
        }
    }

    /**
     * Rendering modes 0 and 1 get a new font context, and any other mode throws. setPainter stores
     * the painter before calling this, so the painter field is already replaced when the exception
     * is raised.
     */
    private void initFontManager() {
        switch (getPainter().getRenderingMode()) {
            case 0:
            case 1:
                fontContext = FontContextFactory.create();
                break;
            default:
                throw new ArgumentException4();
        }
    }

    /**
     * Normalizes a box regardless of corner order. A box from (612, 792) to (0, 0) gives cx 612,
     * cy 792, dx 0, dy 0, ax 612, ay 792. The c values are the maximum corner, the d values the
     * minimum corner, and the a values the extents.
     */
    private void computeRectBounds(PageBox pageBox, float[] cx, float[] cy, float[] dx, float[] dy, float[] ax,
                                   float[] ay) {
        cx[0] = (float) MathHelper.max(pageBox.getUpperRightX(), pageBox.getLowerLeftX());
        cy[0] = (float) MathHelper.max(pageBox.getUpperRightY(), pageBox.getLowerLeftY());
        dx[0] = (float) MathHelper.min(pageBox.getLowerLeftX(), pageBox.getUpperRightX());
        dy[0] = (float) MathHelper.min(pageBox.getLowerLeftY(), pageBox.getUpperRightY());
        ax[0] = cx[0] - dx[0];
        ay[0] = cy[0] - dy[0];
    }

    /**
     * Returns, through its single-element arrays, the output width, the output height and the
     * matrix that maps page space onto them.
     */
    private void layoutPage(Page page, GraphicsState state, PageSize pageSize, float translateX,
                            float translateY, boolean isLandscape, int normalAngle, boolean adaptMetrics,
                            double[] adjustedWidth, double[] adjustedHeight, Matrix3x3[] rotationMatrix) {
        double angle = 0;

        Direction direction;
        if (state.contains(2)) {
            direction = (Direction) state.get(2);
        } else {
            direction = new Direction(1);
        }

        PageBox trimBox = page.getPageDictionary().getTrimBox();

        PageBox cropBox = page.getPageDictionary().getCropBox();

        float[] cx = new float[]{0};
        float[] cy = new float[]{0};
        float[] dx = new float[]{0};
        float[] dy = new float[]{0};
        float[] ax = new float[]{0};
        float[] ay = new float[]{0};
        computeRectBounds(cropBox, cx, cy, dx, dy, ax, ay);
        float xBounds;
        float yBounds;
        float sizeX;
        float sizeY;
        double aXDeltaBounds;
        double ayDeltaBounds;
        // With direction 1, the trim box replaces the crop box when it is narrower or shorter. For
        // example, a crop box of 612 x 792 and a trim box of 600 x 800 select the trim box because
        // its width is smaller.
        if (direction.getValue() == 1) {
            float[] chx = new float[]{0};
            float[] chy = new float[]{0};
            float[] cdx = new float[]{0};
            float[] cdy = new float[]{0};
            float[] cax = new float[]{0};
            float[] cay = new float[]{0};
            computeRectBounds(trimBox, chx, chy, cdx, cdy, cax, cay);
            // the smaller of both boxes is used
            if (!(cax[0] < ax[0]) && !(cay[0] < ay[0])) {
                xBounds = cx[0];
                yBounds = cy[0];
                sizeX = dx[0];
                sizeY = dy[0];
                aXDeltaBounds = ax[0];
                ayDeltaBounds = ay[0];
            } else {
                xBounds = chx[0];
                yBounds = chy[0];
                sizeX = cdx[0];
                sizeY = cdy[0];
                aXDeltaBounds = cax[0];
                ayDeltaBounds = cay[0];
            }
        } else {
            xBounds = cx[0];
            yBounds = cy[0];
            sizeX = dx[0];
            sizeY = dy[0];
            aXDeltaBounds = ax[0];
            ayDeltaBounds = ay[0];
        }

        // A missing Rotate entry leaves the angle 0. A present one is brought into [0, 360): -90
        // becomes 270 and 450 becomes 90.
        PdfNumber rotateEntry = page.getPageDictionary().getRotate();
        if (rotateEntry != null) {
            // by default angle is 0
            angle = rotateEntry.toDouble();
            // make angle value positive
            while (angle < 0) {
                angle += 360;
            }
            // bring angle value below 360
            while (angle >= 360) {
                angle -= 360;
            }
        }

        // rotate page, if new orientation different then normal orienatation for current page
        if (normalAngle != 0) {
            // The extents are swapped once for each started quarter turn. 270 gives three swaps,
            // so they end swapped; 180 gives two, so they end unchanged.
            for (int i = 0; i < (angle / 90); i++) {
                double t = aXDeltaBounds;
                aXDeltaBounds = ayDeltaBounds;
                ayDeltaBounds = t;
            }
            // The extra rotation is added when the rotated extents and isLandscape agree. With
            // isLandscape true and extents 792 x 612 after swapping, normalAngle is added to the
            // page angle.
            if ((isLandscape && aXDeltaBounds > ayDeltaBounds) ||
                    (!isLandscape && ayDeltaBounds > aXDeltaBounds)) {
                angle += normalAngle;
            }
        }

        Matrix3x3 rotation;
        // Only a raw zero angle uses the identity matrix. Every other angle builds a rotation
        // offset by the maximum box corner.
        if (Double.doubleToRawLongBits(angle) != 0) {
            rotation = createRotationMatrix(angle, xBounds, yBounds, state.getColorSpace());
        } else {
            rotation = ColorFactory.createMatrix(1, 0, 0, 1, 0, 0, state.getColorSpace());
        }

        // determine proper scales
        float[] tdx = new float[]{sizeX};
        float[] tdy = new float[]{sizeY};
        // The minimum corner and, below, the maximum corner are passed through the rotation. Their
        // per-axis minimum and maximum give the rotated extents sdx and sdy.
        rotation.transformPoint(sizeX, sizeY, tdx, tdy);
        float mdx = tdx[0];
        float mdy = tdy[0];

        // translation to mapbox coordinate system
        float[] tcx = new float[]{xBounds};
        float[] tcy = new float[]{yBounds};
        rotation.transformPoint(xBounds, yBounds, tcx, tcy);
        float mcx = tcx[0];
        float mcy = tcy[0];
        float maxX = Math.max(mcx, mdx);
        float maxY = Math.max(mcy, mdy);
        float minX = Math.min(mdx, mcx);
        float minY = Math.min(mdy, mcy);
        double sdx = (double) maxX - minX;
        double sdy = (double) maxY - minY;
        double metricDx = sdx;
        double metricDy = sdy;

        // Adapt to metrics
        if (adaptMetrics) {
            double[] adaptedDx = new double[]{metricDx};
            double[] adaptedDy = new double[]{metricDy};
            ImageFactory.forDocument(page.getOwnerDocument())
                    .adjustSize(page, pageSize.getWidth(), pageSize.getHeight(), adaptedDx, adaptedDy);
            metricDx = adaptedDx[0];
            metricDy = adaptedDy[0];
        }

        boolean scaleLogicalSize = false;
        if (state.contains(12)) {
            scaleLogicalSize = ((FlagValue) state.get(12)).getValue();
        }
        // translation to output coordinate system
        // convert PDFPoint to Points
        adjustedWidth[0] = (scaleLogicalSize ?
                defaultDpi : pageSize.getWidth()) * metricDx / 72;
        adjustedHeight[0] = (scaleLogicalSize ?
                defaultDpi : pageSize.getHeight()) * metricDy / 72;

        // calculate actual scales
        double scaleKX = adjustedWidth[0] / sdx;
        double scaleKY = adjustedHeight[0] / sdy;

        // scale matrix - scale for final image
        rotationMatrix[0] = ColorFactory.createMatrix(TypeHelper.roundToFloat(scaleKX, 14), 0, 0,
                TypeHelper.roundToFloat(scaleKY, 14), translateX, translateY, state.getColorSpace());

        // translate to image untransformed coordinate origin
        rotationMatrix[0].translate(-minX, -minY);

        // rotate image
        rotationMatrix[0].multiply(rotation);
    }

    /**
     * layoutPage passes the maximum box corner here, so those coordinates become the quadrant
     * offsets.
     */
    private Matrix3x3 createRotationMatrix(double value, float axDeltaBounds, float ayDeltaBounds, int colorSpace) {
        double[] normals = getRotationComponents(value, axDeltaBounds, ayDeltaBounds);
        return ColorFactory.createMatrix((float) normals[0], (float) normals[1], (float) normals[2],
                (float) normals[3], (float) normals[4], (float) normals[5], colorSpace);
    }

    /**
     * The angle is truncated to an int before normalizing, so 90.7 is treated as 90. Entries are
     * cos, -sin, sin, cos plus an offset chosen by quadrant: 90 gives (0, ax), 180 gives (ax, ay),
     * 270 gives (ay, 0). Other angles get no offset.
     */
    public static double[] getRotationComponents(double value, float axDeltaBounds, float ayDeltaBounds) {
        double angle = GeometryHelper.normalizeAngle((float) ((int) value));

        double rad = angle * Math.PI / 180;

        float xOffset = 0, yOffset = 0;
        switch ((int) angle) {
            case 180:
                xOffset = axDeltaBounds;
                yOffset = ayDeltaBounds;
                break;
            case 90:
                xOffset = 0;
                yOffset = axDeltaBounds;
                break;
            case 270:
                xOffset = ayDeltaBounds;
                yOffset = 0;
                break;
            case 0:
                xOffset = 0;
                yOffset = 0;
                break;
            default:
                break;
        }

        // Each trigonometric value is narrowed to float. For 90 degrees the cosine stays a tiny
        // nonzero value rather than exactly 0.
        return new double[]{(float) Math.cos(rad), -(float) Math.sin(rad), (float) Math.sin(rad),
                (float) Math.cos(rad), xOffset, yOffset};
    }

    /**
     * Returns atan2(rot[1], rot[0]) in degrees. For example, rot[1] = 1 and rot[0] = 0 give 90,
     * and rot[1] = -1 with rot[0] near 0 gives -90.
     */
    public static float getRotationAngle(float[] rot) {
        // determine rotation from rotation matrix
        return (float) (MathHelper.atan2(rot[1], rot[0]) * 180 / Math.PI);
    }

    public IccProfiles getIccProfiles() {
        return iccProfiles;
    }

    public AnnotationList getImageCollection() {
        return imageCollection;
    }

    public Page getPage() {
        return page;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int value) {
        pageNumber = value;
    }

    public PdfDocument getDocument() {
        return document;
    }

    public RenderedPattern getPainter() {
        return painter;
    }

    private void setPainter(RenderedPattern value) {
        if (value == null)
            throw new ArgumentNullException2();

        painter = value;
        initFontManager();
    }

    public IColorConverter2 getFontContext() {
        return fontContext;
    }

    /**
     * The order is: top of the pushed stack, then merged resources, then base resources. Pushing a
     * context therefore hides a merge until it is popped.
     */
    public DrawingContext getResources() {
        if (resourceStack.size() > 0) {
            return resourceStack.getLast();
        }

        return mergedResources != null ? mergedResources : resources;
    }

    /**
     * Copies keys from source that the target entry lacks; existing target keys always win.
     * Nothing happens when source is null or the target entry is not a dictionary; a missing
     * entry is created from source.
     */
    private static void mergeResourceEntries(PdfDictionary2 source, DrawingContext target, String entry) {
        if (source == null)
            return; // nothing to do
        // A category the target lacks is created from the source cast to PdfDictionaryData. The
        // key loop below then runs over that same source.
        if (!target.containsKey(entry))
            target.set(entry, new PdfDictionary((PdfDictionaryData) TypeHelper.asType(source, PdfDictionaryData.class)));

        PdfDictionary2 rentries = TypeHelper.asType(target.get(entry), PdfDictionary2.class);
        if (rentries == null)
            return;

        for (Object iterationVar0 : source.getKeys()) {
            String key = (String) iterationVar0;
            if (!rentries.containsKey(key)) {
                rentries.set(key, source.get(key));
            }
        }
    }

    /**
     * Each call replaces any earlier merge. The entries of dc win, and the base resources only
     * fill in the keys missing from the six categories.
     */
    public void mergeResources(DrawingContext dc) {
        mergedResources = new MergedDrawingContext(dc);

        mergeResourceEntries(resources.getExtGState(), mergedResources, "ExtGState");
        mergeResourceEntries(resources.getColorSpaces(), mergedResources, "ColorSpace");
        mergeResourceEntries(resources.getPatterns(), mergedResources, "Pattern");
        mergeResourceEntries(resources.getShadings(), mergedResources, "Shading");
        mergeResourceEntries(resources.getXObjects(), mergedResources, "XObject");
        mergeResourceEntries(resources.getFonts(), mergedResources, "Font");
    }

    public void clearMergedResources() {
        mergedResources = null;
    }

    public void pushResources(DrawingContext dc) {
        resourceStack.add(dc);
    }

    public DrawingContext popResources() {
        // Popping an empty stack returns null rather than throwing, so unbalanced pops are silent.
        if (resourceStack.size() == 0)
            return null;
        return resourceStack.removeLast();
    }

    public ObjectList<Annotation> getAnnotations() {
        return annotations;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean value) {
        cacheEnabled = value;
    }

    public final RenderingOptions getRenderingOptions() {
        return renderingOptions;
    }

    public final void setRenderingOptions(RenderingOptions value) {
        renderingOptions = value;
    }

    public boolean isFontSubsetting() {
        return fontSubsetting;
    }

    public void setFontSubsetting(boolean value) {
        fontSubsetting = value;
    }

    public boolean isTransparencyEnabled() {
        return transparencyEnabled;
    }

    public void setTransparencyEnabled(boolean value) {
        transparencyEnabled = value;
    }

    public boolean isClipping() {
        return clipping;
    }

    public void setClipping(boolean value) {
        clipping = value;
    }

    public GraphicsStore getGraphicsStore() {
        return graphicsStore;
    }

    public void setGraphicsStore(GraphicsStore value) {
        graphicsStore = value;
    }

    /**
     * Each fragment of every subset-cache font is round-tripped through memory and reopened as a
     * TrueType font. The reopened fonts and their glyph mappings go into a new entry, which
     * replaces the original in the font manager's replacements.
     */
    public void subsetFonts() {
        FontMap fm = getResources().getOwnerDocument().getFontManager().getSubsetCache().getFontMap();
        for (Object key : fm.getKeys()) {
            FontObject lfo = (FontObject) key;
            FontMapEntry fme = null;
            try {
                FontMapEntry tmp = (FontMapEntry) fm.get(lfo);
                ItemList fargments = tmp.getFragments();
                for (int i = 0; i < fargments.size(); i++) {
                    TrueTypeFont ttf = (TrueTypeFont) fargments.get_Item(i);

                    // write the fragment and read it back as a font
                    TrueTypeFont p;
                    // The stream is disposed in the finally block whether saving or reopening
                    // succeeds.
                    MemoryStream2 ms = new MemoryStream2();
                    try {
                        ttf.save(ms.toOutputStream());
                        ms.dispose();
                        p = (TrueTypeFont) FontFactory.open(FontSource2.TTF,
                                new MemoryDataSource(ms.toByteArray()));
                    } finally {
                        if (ms != null)
                            ms.dispose();
                    }

                    // The entry is created lazily on the first fragment. A font with no fragments
                    // therefore puts a null entry into the replacements.
                    if (fme == null) {
                        fme = new FontMapEntry(lfo);
                    }
                    fme.addFont(p);
                    fme.mapGlyphs(tmp, p.getGlyphMap());
                }
                // replace the font entry
                getResources().getOwnerDocument().getFontManager().getReplacements().put(lfo, fme);
            } catch (RuntimeException ex) {
                LOGGER.log(Level.INFO, "Exception occur", ex);
                FontMapEntry tmp = (FontMapEntry) fm.get(lfo);
                ItemList fargments = tmp.getFragments();
                for (int i = 0; i < fargments.size(); i++) {
                    TrueTypeFont ttf = (TrueTypeFont) fargments.get_Item(i);

                    TrueTypeFont p;
                    MemoryStream2 ms = new MemoryStream2();
                    try {
                        p = (TrueTypeFont) FontFactory.open(FontSource2.TTF,
                                new MemoryDataSource(ms.toByteArray()));
                    } finally {
                        if (ms != null)
                            ms.dispose();
                    }

                    if (fme == null) {
                        fme = new FontMapEntry(lfo);
                    }
                    fme.addFont(p);
                    fme.mapGlyphs(tmp, p.getGlyphMap());
                }
                // replace the font entry
                getResources().getOwnerDocument().getFontManager().getReplacements().put(lfo, fme);
            }
        }
    }

    public void processFontSubstitutions() {
        // beginUpdate(3) is paired with the endUpdate in the finally block, so the manager's
        // update bracket closes even if a substitution throws.
        getResources().getOwnerDocument().getFontManager().beginUpdate(3);
        Iterator iterator = getResources().getOwnerDocument().getFontManager().getFontCache().getFontTable()
                .getFonts().iterator();
        try {
            while (iterator.hasNext()) {
                FontObject fontObject = (FontObject) iterator.next();
                // A substitution is applied only to PdfFont objects whose substitution is a
                // SimpleFontSubstitution accepted by SubstitutionRules. All other fonts are left
                // as they are.
                if (TypeHelper.isInstanceOf(fontObject, PdfFont.class)) {
                    PdfFont pf = TypeHelper.asType(fontObject, PdfFont.class);
                    FontSubstitution fs = pf.getFontSubstitution();
                    if ((fs != null) && TypeHelper.isInstanceOf(fs, SimpleFontSubstitution.class) &&
                            SubstitutionRules.isApplicable((SimpleFontSubstitution) fs)) {
                        pf.applySubstitution();
                    }
                }
            }
        } finally {
            getResources().getOwnerDocument().getFontManager().endUpdate();

        }

    }

    public SaveFormat getSaveFormat() {
        return saveFormat;
    }

    public void setSaveFormat(SaveFormat value) {
        this.saveFormat = value;
    }

    /**
     * The painter must be the gradient package's PageRenderer, or the cast throws. The name is
     * pushed before the background is painted.
     */
    public void pushContext(String name) {
        contextNames.push(name);

        ((com.belvovio.parser.internal.c.a.p.internal.gradient.PageRenderer) getPainter()).paintWhiteBackground();
    }

    /**
     * A pop with no pushed name does nothing. Otherwise the painter saves a PNG under the most
     * recently pushed name, so push and pop calls must pair up.
     */
    public void popContext() {
        if (contextNames.empty())
            return;

        ((com.belvovio.parser.internal.c.a.p.internal.gradient.PageRenderer) getPainter())
                .savePng(contextNames.pop());
    }

    /**
     * Only stored here; this class does not read the flag itself.
     */
    public final boolean isMarkedContentOpen() {
        return markedContentOpen;
    }

    public final void setMarkedContentOpen(boolean markedContentOpen) {
        this.markedContentOpen = markedContentOpen;
    }


}
