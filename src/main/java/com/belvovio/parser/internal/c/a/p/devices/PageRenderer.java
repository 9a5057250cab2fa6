/*
 * Renders one page of a parsed document into a RenderedPattern through a text-run renderer. The
 * constructors capture the page, target size, origin and resolution. The longer ones also take a
 * Canvas template source with crop, scale, rotation, clip, smoothing and alignment settings.
 * renderPage turns these fields into a command list keyed by number, calls the renderer while
 * holding the document's monitor, and retries recoverable failures as the document's retry mode
 * allows. renderWithFont runs the same renderer with a minimal list and an optional font name, and
 * returns nothing.
 */
package com.belvovio.parser.internal.c.a.p.devices;

import com.belvovio.parser.internal.c.a.p.HorizontalAlignment;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Point;
import com.belvovio.parser.internal.c.a.p.RenderingOptions;
import com.belvovio.parser.internal.c.a.p.VerticalAlignment;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.commandlists.DefaultCommandList;
import com.belvovio.parser.internal.c.a.p.internal.commandlists.TemplateCommandList;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.l11t.RenderedPattern;
import com.belvovio.parser.internal.c.a.p.internal.units.DpiSize;
import com.belvovio.parser.internal.c.a.p.internal.engine.CommandList;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PdfBox;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.rendering.ClipOption;
import com.belvovio.parser.internal.c.a.p.internal.rendering.CropSizeOption;
import com.belvovio.parser.internal.c.a.p.internal.rendering.DrawModeOption;
import com.belvovio.parser.internal.c.a.p.internal.rendering.GraphicsStateOption;
import com.belvovio.parser.internal.c.a.p.internal.rendering.HorizontalAlignmentOption;
import com.belvovio.parser.internal.c.a.p.internal.rendering.OriginOption;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageSideOption;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RenderOutput;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RenderingSettingsOption;
import com.belvovio.parser.internal.c.a.p.internal.rendering.ResolutionOption;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RotationOption;
import com.belvovio.parser.internal.c.a.p.internal.rendering.ScaleOption;
import com.belvovio.parser.internal.c.a.p.internal.rendering.SizeOption;
import com.belvovio.parser.internal.c.a.p.internal.rendering.SmoothingOption;
import com.belvovio.parser.internal.c.a.p.internal.rendering.VerticalAlignmentOption;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DefaultTextRunRenderer;
import com.belvovio.parser.internal.c.a.p.internal.command.FontNameRenderer;
import com.belvovio.parser.internal.c.a.p.internal.command.TextRunRenderer;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.GraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.typeconversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.gradient.ColorValue;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Settings live in fields that only the constructors and setters assign, so one instance can call
 * renderPage repeatedly with the same configuration.
 */
class PageRenderer {
    /**
     * Records every caught render exception at INFO before the retry decision, including the ones
     * that are later rethrown.
     */
    private static final java.util.logging.Logger logger =
            com.belvovio.parser.internal.scriptdetection.LoggerFactory.getLogger(com.belvovio.parser.internal.c.a.p.devices.PageRenderer.class.getName());

    private Page page;
    private int width, height;
    private Point origin;
    private Resolution resolution;
    /**
     * Stays null in the short constructors, which makes renderPage build a DefaultCommandList and
     * skip every template-only option.
     */
    private Canvas templateSource = null;
    private float scale = 1;
    private int cropWidth, cropHeight, rotation;
    /**
     * Starts as a fresh instance so the short constructors have a non-null state, though
     * renderPage reads it only on the template path.
     */
    private GraphicsState graphicsState = new GraphicsState();
    private boolean clipToPage = false;
    private boolean smoothing = false;
    private VerticalAlignment verticalAlignment;
    private HorizontalAlignment horizontalAlignment;
    /**
     * Only the comparison with 0 matters downstream: 0 becomes DrawModeOption(true), and any other
     * value becomes false.
     */
    private int drawMode = 0;
    /**
     * May be replaced by null through a constructor; renderPage checks for null before each use
     * and falls back to false for hinting and TTF conversion.
     */
    private RenderingOptions renderingOptions = new RenderingOptions();
    /**
     * 0 selects the crop box for the stamp in drawWatermark; any other value selects the media
     * box.
     */
    private int pageSide = 1;

    public PageRenderer(Page page, Point origin, int width, int height, int cropWidth, int cropHeight,
                        GraphicsState graphicsState, float scale, Resolution resolution, int rotation,
                        Canvas source,
                        boolean isClip, VerticalAlignment verticalAlignment, HorizontalAlignment horizontalAlignment, boolean smoothing,int drawMode,RenderingOptions renderingOptions) {

        this.setOrigin(origin);
        this.page = page;
        this.setWidth(width);
        this.setHeight(height);
        this.setResolution(resolution);

        this.templateSource = source;
        this.scale = scale;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.rotation = rotation;

        // The caller's state is passed to copyTo with this renderer's own instance as the target,
        // so later reads go through this.graphicsState and not the argument.
        graphicsState.copyTo(this.graphicsState);
        this.smoothing = smoothing;

        this.clipToPage = isClip;
        this.verticalAlignment = verticalAlignment;
        this.horizontalAlignment = horizontalAlignment;
        this.drawMode = drawMode;
        // Stored by reference, so changes the caller makes to the options object afterwards are
        // seen by later renders.
        this.renderingOptions = renderingOptions;
    }

    public PageRenderer(Page page, Point origin, int width, int height, int cropWidth, int cropHeight,
                        GraphicsState graphicsState, float scale, Resolution resolution, int rotation,
                        Canvas source, boolean isClip, VerticalAlignment
                                verticalAlignment, HorizontalAlignment horizontalAlignment,
                        boolean smoothing,int drawMode,RenderingOptions renderingOptions, int pageSide)
    {
        // Passes a deepClone of the graphics state, so the copyTo in the delegated constructor
        // works on the clone and the caller's object is only read by deepClone.
        this(page, origin, width, height, cropWidth, cropHeight,
                graphicsState.deepClone(), scale, resolution, rotation,
                source, isClip, verticalAlignment, horizontalAlignment,
                smoothing, drawMode, renderingOptions);
        this.pageSide = pageSide;
    }

    /**
     * Leaves templateSource null and every crop, scale, rotation and alignment field at its
     * default, which is enough for plain page rendering.
     */
    public PageRenderer(Page page, Point origin, int width, int height, Resolution resolution, int drawMode, RenderingOptions renderingOptions) {
        this.setOrigin(origin);
        this.page = page;
        this.setWidth(width);
        this.setHeight(height);
        this.setResolution(resolution);
        this.drawMode = drawMode;
        this.renderingOptions = renderingOptions;
    }

    public PageRenderer(Page page, Point origin, int width, int height, Resolution resolution, int drawMode, RenderingOptions renderingOptions, int pageSide) {
        this(page, origin, width, height, resolution, drawMode, renderingOptions);
        this.pageSide = pageSide;
    }

    public RenderedPattern render() {
        // Passes a fresh one-element array as the out-parameter; the caller cannot read whatever
        // the renderer stores in slot 0.
        return this.renderPage(new RenderOutput[]{null});
    }

    /**
     * The output is disposed inside the lock and nothing is returned, so the caller learns only
     * whether rendering succeeded or threw.
     */
    void renderWithFont(String fontName) {
        TextRunRenderer textRunRenderer = new DefaultTextRunRenderer();

        Object result = null;
        ImageFactory retryPolicy = ImageFactory.create(
                page.getDocument().getEngineDoc().getSettings().getRetryMode()
        );

        RenderOutput[] rendererArr = {null};
        int action;
        // repeat while the retry policy asks for another attempt
        do {
            // 2 means finished; the catch block may replace it with the policy's next action, and
            // any value other than 1 or 2 runs the loop again.
            action = 2;
            try {
                CommandList engine_command_list = new DefaultCommandList();
                // Always renders at 72 dpi on both axes, whatever resolution this renderer holds.
                engine_command_list.add(13, new ResolutionOption(new DpiSize(72.f, 72.f)));
                engine_command_list.add(2, new PageSideOption(pageSide));
                engine_command_list.add(7, new DrawModeOption(drawMode == 0));

                // Locking on the document serialises engine access with renderPage and other
                // renderers of the same document.
                synchronized (this.page.getDocument()) {
                    if (fontName != null) {
                        ((FontNameRenderer) textRunRenderer).setFontName(fontName);
                    }

                    result = textRunRenderer.render(
                            this.page.getDocument().getEngineDoc(),
                            this.page.getEnginePage(),
                            engine_command_list,
                            rendererArr
                    );

                    if (result != null) {
                        ((RenderedPattern)result).dispose();
                    }
                }
            } catch (Exception e) {
                logger.log(Level.INFO, "Exception occur", e);
                // Every exception, checked or unchecked, leaves wrapped in PdfEncryptionException,
                // whether it is unrecoverable here or the policy gives up below.
                if (!ImageFactory.isRecoverable(e)) {
                    throw new PdfEncryptionException(e);
                }
                action = retryPolicy.nextAction();
                if (action == 1) {
                    throw new PdfEncryptionException(e);
                }
            }
        } while (action != 2);
    }

    /**
     * The renderer array is an out-parameter of at least one slot; slot 0 is cleared here and then
     * handed to the engine.
     */
    public RenderedPattern renderPage(RenderOutput[] renderer) {
        TextRunRenderer engine_render_command = new DefaultTextRunRenderer();
        RenderedPattern result = null;

        // keep the media box inside the crop box
        PdfBox mediaBox = this.page.getEnginePage().getBoxes().getMediaBox();
        // Changes the page's own media box through its setters, so the narrowing persists for
        // later renders and for drawWatermark. Example: media left 0 and crop left 10 gives a
        // media left of 10. A crop box is expected to exist whenever a media box does.
        if (mediaBox != null) {
            PdfBox cropBox = this.page.getEnginePage().getBoxes().getCropBox();
            if (mediaBox.getLeft() < cropBox.getLeft()) {
                mediaBox.setLeft(cropBox.getLeft());
            }
            if (mediaBox.getBottom() < cropBox.getBottom()) {
                mediaBox.setBottom(cropBox.getBottom());
            }
            if (mediaBox.getRight() > cropBox.getRight()) {
                mediaBox.setRight(cropBox.getRight());
            }
            if (mediaBox.getTop() > cropBox.getTop()) {
                mediaBox.setTop(cropBox.getTop());
            }
        }

        // Built once, so successive nextAction calls across failed attempts come from the same
        // policy instance.
        ImageFactory retryPolicy = ImageFactory.create(this.page.getDocument().getEngineDoc().getSettings().getRetryMode());

        engine_render_command.setUseFontHinting(this.renderingOptions != null ? this.renderingOptions.getUseFontHinting() : false);
        engine_render_command.setConvertFontsToUnicodeTTF(this.renderingOptions != null ? this.renderingOptions.getConvertFontsToUnicodeTTF() : false);
        engine_render_command.setRenderingOptions(this.renderingOptions);
        renderer[0] = null;

        int action;
        do {
            action = 2;
            try {
                // A fresh list is built on each attempt, so a retry never inherits options added
                // by a failed pass.
                CommandList engine_command_list = null;
                if (this.templateSource != null) {
                    engine_command_list = new TemplateCommandList(this.templateSource);
                } else {
                    engine_command_list = new DefaultCommandList();
                }

                if (this.renderingOptions != null) {
                    engine_command_list.add(12, new RenderingSettingsOption(
                            this.renderingOptions.getBarcodeOptimization(),
                            this.renderingOptions.getSystemFontsNativeRendering(),
                            this.renderingOptions.getUseNewImagingEngine(),
                            this.renderingOptions.getWidthExtraUnits(),
                            this.renderingOptions.getHeightExtraUnits(),
                            this.renderingOptions.getInterpolationHighQuality(),
                            this.renderingOptions.getOptimizeDimensions()
                    ));
                }

                // Each axis falls back to 72 on its own when no resolution is set.
                float dpix = 72.f;
                if (this.resolution != null) {
                    dpix = this.resolution.getX();
                }
                float dpiy = 72.f;
                if (this.resolution != null) {
                    dpiy = this.resolution.getY();
                }
                engine_command_list.add(13, new ResolutionOption(new DpiSize(dpix, dpiy)));

                // A zero in either dimension omits the size option entirely, leaving the size to
                // the renderer.
                if (this.getWidth() != 0 && this.getHeight() != 0) {
                    engine_command_list.add(6, new SizeOption(this.getWidth(), this.getHeight()));
                }
                engine_command_list.add(2, new PageSideOption(this.pageSide));
                // Everything up to the draw-mode option is added only when a template source was
                // given.
                if (engine_command_list instanceof TemplateCommandList) {
                    engine_command_list.add(9, new GraphicsStateOption(
                            this.graphicsState.getLeft(), this.graphicsState.getTop(), this.graphicsState.getRight(), this.graphicsState.getBottom()));

                    // Compares raw bit patterns instead of values, so -0.0 or NaN in either
                    // coordinate still adds an origin option. Only positive zero in both
                    // coordinates skips it.
                    if (Double.doubleToRawLongBits(this.getOrigin().getX()) != 0L || Double.doubleToRawLongBits(this.getOrigin().getY()) != 0L) {
                        engine_command_list.add(11, new OriginOption(this.getOrigin().getX(), this.getOrigin().getY()));
                    }

                    if (this.cropWidth != 0 && this.cropHeight != 0) {
                        engine_command_list.add(4, new CropSizeOption(this.cropWidth, this.cropHeight));
                    }

                    if (this.clipToPage) {
                        engine_command_list.add(0, new ClipOption());
                    }

                    if (this.smoothing) {
                        engine_command_list.add(16, new SmoothingOption());
                    }

                    // Any alignment other than Center or Bottom, including Top, is sent as Top.
                    if (this.verticalAlignment != VerticalAlignment.None) {
                        VerticalAlignmentOption engine_command_v_align = null;
                        switch (this.verticalAlignment) {
                            case Center:
                                engine_command_v_align = new VerticalAlignmentOption(VerticalAlignment.Center);
                                break;

                            case Bottom:
                                engine_command_v_align = new VerticalAlignmentOption(VerticalAlignment.Bottom);
                                break;

                            default:
                                engine_command_v_align = new VerticalAlignmentOption(VerticalAlignment.Top);
                                break;
                        }
                        engine_command_list.add(15, engine_command_v_align);
                    }

                    // Any value other than Center or Right, including Left, is sent as Left.
                    if (this.horizontalAlignment != HorizontalAlignment.None) {
                        HorizontalAlignmentOption engine_command_h_align = null;
                        switch (this.horizontalAlignment) {
                            case Center:
                                engine_command_h_align = new HorizontalAlignmentOption(HorizontalAlignment.Center);
                                break;
                            case Right:
                                engine_command_h_align = new HorizontalAlignmentOption(HorizontalAlignment.Right);
                                break;
                            default:
                                engine_command_h_align = new HorizontalAlignmentOption(HorizontalAlignment.Left);
                                break;
                        }
                        engine_command_list.add(8, engine_command_h_align);
                    }

                    // Unlike the other template options, scale is always sent, even at its default
                    // of 1.
                    engine_command_list.add(14, new ScaleOption(this.scale));

                    if (this.rotation != 0) {
                        engine_command_list.add(5, new RotationOption(this.rotation));
                    }
                }
                engine_command_list.add(7, new DrawModeOption(this.drawMode == 0));
                synchronized (this.page.getDocument()) {
                    result = engine_render_command.render(
                            this.page.getDocument().getEngineDoc(),
                            this.page.getEnginePage(),
                            engine_command_list,
                            renderer
                    );
                }

                // The stamp is drawn after the lock is released and inside the try block, so a
                // failure while drawing it also goes through the retry logic.
                if (result != null && !InternalHelper.isLicensed(this.page.getDocument())) {
                    drawWatermark(result);
                }
            } catch (RuntimeException e) {
                logger.log(Level.INFO, "Exception occur", e);
                if (!ImageFactory.isRecoverable(e)) {
                    throw e;
                }
                action = retryPolicy.nextAction();
                if (action == 1) {
                    throw e;
                }
            }
        } while (action != 2);

        return result;
    }

    private void drawWatermark(RenderedPattern drawing) {
        // Both the width and the text position below use the same box, so the stamp scales with
        // the visible page area.
        PdfBox trimBox = (this.pageSide == 0) ?
                this.page.getEnginePage().getBoxes().getCropBox() :
                this.page.getEnginePage().getBoxes().getMediaBox();

        // Taking max minus min gives the width even when left and right are stored in reverse
        // order.
        float defWidth = (float) MathHelper.max(trimBox.getRight(), trimBox.getLeft()) -
                (float) MathHelper.min(trimBox.getLeft(), trimBox.getRight());

        // Tries Arial first and then DejaVu Serif; if neither is found, the method throws and no
        // state has been saved yet.
        FontRequest fontRequest = FontNames.getInstance().findFont("Arial");
        if (fontRequest == null) {
            fontRequest = FontNames.getInstance().findFont("DejaVu Serif");
        }
        if (fontRequest == null) {
            throw new PdfException("No suitable system fonts found");
        }

        FontFormat font = PdfObjectFactory.loadFont(fontRequest);

        // Scales against a 400-unit width. Example: a 612-wide box gives scale 1.53, a font size
        // of 12.24, and a baseline 22.95 below the box top.
        double scale = defWidth / 400.0F;

        double defSize = 8.0 * scale;

        // The save and restore calls bracket every font, color and matrix change, so later drawing
        // on the pattern is unaffected.
        drawing.saveState();
        drawing.beginText();

        drawing.getTextState().setFont(font);
        drawing.getTextState().setFontSize(defSize);

        drawing.getColorState().setFillColor(
                new ColorValue(
                        (byte) 0xFF, (byte) 0x00, (byte) 0x64));
        drawing.getColorState().setStrokeColor(
                new ColorValue(
                        (byte) 0xFF, (byte) 0x00, (byte) 0x64));

        // A text matrix with no rotation or skew that sets the start point 20 units right of the
        // box's left edge and 15 times scale below its top.
        drawing.getTextState().getTextMatrix().set(
                ColorFactory.createMatrix(
                        1.0f, 0.0f, 0.0f, 1.0f,
                        TypeHelper.castToFloat(
                                Double.valueOf((this.pageSide == 0)
                                        ? this.page.getEnginePage().getBoxes().getCropBox().getLeft()
                                        : this.page.getEnginePage().getBoxes().getMediaBox().getLeft()), 14) + 20.f,
                        TypeHelper.castToFloat(
                                Double.valueOf((this.pageSide == 0)
                                        ? (this.page.getEnginePage().getBoxes().getCropBox().getTop()
                                        - 15 * scale)
                                        : (this.page.getEnginePage().getBoxes().getMediaBox().getTop()
                                        - 15 * scale)), 14),
                        0));

        // The stamp content comes from EngineDictReader for this document and is laid out with the
        // font and size chosen above.
        drawing.draw(
                ColorFactory.createWatermark(
                        drawing,
                        EngineDictReader.read(this.page.getDocument()),
                        font, defSize));

        drawing.endText();
        drawing.restoreState();
    }

    /**
     * @return Width
     */
    public int getWidth() {
        // A value of 0 here or in the height stops renderPage from sending a size option.
        return width;
    }

    /**
     * @param value Width
     */
    public void setWidth(int value) {
        width = value;
    }

    /**
     * @return Height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param value Height
     */
    public void setHeight(int value) {
        height = value;
    }

    /**
     * @return Origin
     */
    public Point getOrigin() {
        // renderPage dereferences this without a null check when a template source is set, so the
        // origin must be non-null in that case.
        return origin;
    }

    /**
     * @param value Origin
     */
    public void setOrigin(Point value) {
        origin = value;
    }

    /**
     * @return Resolution
     */
    public Resolution getResolution() {
        return resolution;
    }

    /**
     * @param value Resolution
     */
    public void setResolution(Resolution value) {
        // Null is allowed here; renderPage then renders at 72 dpi on both axes.
        resolution = value;
    }
}
