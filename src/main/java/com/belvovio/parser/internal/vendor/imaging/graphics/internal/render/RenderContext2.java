package com.belvovio.parser.internal.vendor.imaging.graphics.internal.render;

import com.belvovio.parser.internal.vendor.imaging.graphics.internal.capture.RecordingGraphics;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.AndContext;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.DstContext;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.NandContext;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.NorContext;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.NotDstContext;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.NotSrcAndDstContext;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.NotSrcContext;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.NotSrcOrDstContext;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.OrContext;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.RasterOpComposite;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.SolidColorComposite;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.SrcAndNotDstContext;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.SrcOrNotDstContext;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.XnorContext;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.composite.XorContext;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.drawing.FontSettings;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.drawing.FontSource;
import com.belvovio.parser.internal.drawing3.Graphics2;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.drawing.ScreenInfo;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.exceptions.SolverException;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.fontcheck.FontAvailability;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.fontresolve.DefaultFontResolver;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.FontDescriptor;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.LogFont;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.gdi.Region;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.geometry.Canvas;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.geometry.Matrix;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.metafile.FontResolver;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.metafile.Metafile;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.metafile.MetafileDocument;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.objects.Brush;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.objects.LinearSystem;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.objects.Pen;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.objects.SolidBrush;
import com.belvovio.parser.internal.bitmap2.TextGlyphRun;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.objects.TextRun;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.resources.BitmapData2;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.resources.BitmapRecord;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.resources.BitmapStream;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.resources.ImageRecord;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.resources.MetafileRecord;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.shapes.ShapeSimplifier;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.support.ByteConverter2;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.support.ColorConverter;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.support.TextDecoding;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.text.RecordFlags;
import com.belvovio.parser.internal.vendor.imaging.graphics.system.io.FileStream;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RasterFormatException;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Holds drawing context: graphics2d, current pen, font, brush, path and so on. Makes all
 * calculations in the page device (i.e. screen) units.
 */
public abstract class RenderContext2 {
    /**
     * Reflects the part that is common to both regions
     */
    public static final int REGION_INTERSECT = 0x01;
    /**
     * Reflects the combined area of the two regions
     */
    public static final int REGION_UNION = 0x02;
    /**
     * Reflects the combined areas of the two regions, except for any overlapping areas
     */
    public static final int REGION_XOR = 0x03;
    /**
     * Reflects the area remaining after subtracting the second region from the first
     */
    public static final int REGION_SUBTRACT = 0x04;
    /**
     * Replace the current region with the second region.
     */
    public static final int REGION_REPLACE = 0x05;
    /**
     * painting attribute flags
     */
    static final int PAINT_STROKE = 1;
    static final int PAINT_FILL = 2;
    static final int PAINT_TEXT = 3;
    /**
     * Common raster operation codes for rendering
     */
    public static final int ROP_SRCCOPY = 0x00CC0020;
    /**
     * drawImageWithRop uses only the high word, 0xCC here and 0xF0 for ROP_PATCOPY.
     */
    public static final int ROP_PATCOPY = 0x00F00021;
    /**
     * Default drawing resources for rendering, selected by negative object ids
     */
    static final Object[] FALLBACK_OBJECTS = new Object[]
    {
        new SolidBrush(Color.WHITE),
        new SolidBrush(Color.LIGHT_GRAY),
        new SolidBrush(Color.GRAY),
        new SolidBrush(Color.DARK_GRAY),
        new SolidBrush(Color.BLACK),
        new SolidBrush(null),
        new Pen(Pen.createStyle(0, 0), Color.WHITE),
        new Pen(Pen.createStyle(0, 0), Color.BLACK),
        new Pen(Pen.createStyle(5, 0), null),
        null,
        new FontDescriptor("Tahoma", 0, 12),
        new FontDescriptor("Tahoma", 0, 12),
        new FontDescriptor("Tahoma", 0, 12),
        new FontDescriptor("Tahoma", Font.BOLD, 12),
        new FontDescriptor("Tahoma", 0, 12),
        null,
        new FontDescriptor("Tahoma", 0, 12),
        new FontDescriptor("Tahoma", 0, 12),
        null,
        null
    };
    /**
     * List of font names that point to symbol encoding
     */
    static final String[] SYMBOL_FONT_NAMES = new String[]{"Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra"};
    /**
     * Paint states, used to skip repeated preparation of the same resource
     */
    private static final int STATE_NONE = 0;
    /**
     * fontState also uses STATE_FILL and STATE_STROKE as markers for font modes.
     */
    private static final int STATE_STROKE = 1;
    private static final int STATE_FILL = 2;
    private static final int STATE_PAINT = 3;
    private static final int STATE_TEXT = 4;
    /**
     * Font modes. MODE_TWO selects the vertical font when the default font replaces the metafile
     * font.
     */
    private static final int MODE_ONE = 0x1;
    private static final int MODE_TWO = 0x2;
    public static final Composite COMPOSITE_NOT_SRC_OR_DST = new RasterOpComposite(new RasterOpComposite.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new NotSrcOrDstContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite COMPOSITE_NOT_SRC = new RasterOpComposite(new RasterOpComposite.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new NotSrcContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite COMPOSITE_NOR = new RasterOpComposite(new RasterOpComposite.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new NorContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite COMPOSITE_AND = new RasterOpComposite(new RasterOpComposite.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new AndContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite COMPOSITE_SRC_AND_NOT_DST = new RasterOpComposite(new RasterOpComposite.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new SrcAndNotDstContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite COMPOSITE_XOR = new RasterOpComposite(new RasterOpComposite.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new XorContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite COMPOSITE_OR = new RasterOpComposite(new RasterOpComposite.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new OrContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite COMPOSITE_NOT_SRC_AND_DST = new RasterOpComposite(new RasterOpComposite.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new NotSrcAndDstContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite COMPOSITE_NAND = new RasterOpComposite(new RasterOpComposite.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new NandContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite COMPOSITE_NOT_DST = new RasterOpComposite(new RasterOpComposite.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new NotDstContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite COMPOSITE_XNOR = new RasterOpComposite(new RasterOpComposite.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new XnorContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite COMPOSITE_SRC_OR_NOT_DST = new RasterOpComposite(new RasterOpComposite.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new SrcOrNotDstContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite COMPOSITE_DST = new RasterOpComposite(new RasterOpComposite.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new DstContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite COMPOSITE_SRC_OVER = AlphaComposite.SrcOver;
    /**
     * COMPOSITE_TABLE and ANTIALIAS_OFF_TABLE both have 17 entries indexed by raster operation
     * code and must stay the same length. Index 0 is never applied because composite modes must be
     * above 0. The null entries at 1 and 16 are replaced in each context's copy by solid-color
     * composites.
     */
    public static final Composite COMPOSITE_NONE = null;
    /**
     * Table of composites, indexed by the binary raster operation code
     */
    private static final Composite[] COMPOSITE_TABLE = new Composite[]
    {
        COMPOSITE_NONE,
        COMPOSITE_NONE,
        COMPOSITE_NOR,
        COMPOSITE_NOT_SRC_AND_DST,
        COMPOSITE_NOT_SRC,
        COMPOSITE_SRC_AND_NOT_DST,
        COMPOSITE_NOT_DST,
        COMPOSITE_XOR,
        COMPOSITE_NAND,
        COMPOSITE_AND,
        COMPOSITE_XNOR,
        COMPOSITE_DST,
        COMPOSITE_NOT_SRC_OR_DST,
        COMPOSITE_SRC_OVER,
        COMPOSITE_SRC_OR_NOT_DST,
        COMPOSITE_OR,
        COMPOSITE_NONE
    };
    /**
     * Table of flags whether composite task need to turn off anti-alias
     */
    private static final boolean[] ANTIALIAS_OFF_TABLE = new boolean[]
    {
        false,
        false,
        true,
        true,
        false,
        true,
        true,
        true,
        true,
        true,
        true,
        false,
        true,
        false,
        true,
        true,
        true
    };
    static byte[][] ENCODED_NAMES = new byte[][]
    {
        new byte[]{(byte)0x72, (byte)0x33, (byte)0xB3, (byte)0x56, (byte)0xD2, (byte)0xBE, (byte)0x0D, (byte)0xDF, (byte)0x9C, (byte)0x22, (byte)0x5A, (byte)0xCE, (byte)0x5A, (byte)0xAD, (byte)0xC4, (byte)0xBC, (byte)0x21, (byte)0x8B, (byte)0x76, (byte)0x38, (byte)0x1E, (byte)0xF5, (byte)0x33, (byte)0x6D, (byte)0xF9, (byte)0x92, (byte)0x4E, (byte)0x75, (byte)0xDC, (byte)0xE2, (byte)0x96, (byte)0x75},
        new byte[]{(byte)0x74, (byte)0x33, (byte)0xB1, (byte)0x56, (byte)0xD2, (byte)0xBE, (byte)0x04, (byte)0xDF, (byte)0x90, (byte)0x22, (byte)0x5F, (byte)0xCE, (byte)0x4E, (byte)0xAD, (byte)0x9D, (byte)0xBC, (byte)0x70, (byte)0x8B, (byte)0x69, (byte)0x38, (byte)0x4D, (byte)0xF5, (byte)0x60, (byte)0x6D, (byte)0xB0, (byte)0x92},
        new byte[]{(byte)0x17, (byte)0x33},
        new byte[]{(byte)0x19, (byte)0x33},
        new byte[]{(byte)0x74, (byte)0x33, (byte)0xAC, (byte)0x56, (byte)0xDA, (byte)0xBE, (byte)0x09, (byte)0xDF, (byte)0x8E, (byte)0x22, (byte)0x55, (byte)0xCE, (byte)0x41, (byte)0xAD, (byte)0xD6, (byte)0xBC, (byte)0x3B, (byte)0x8B, (byte)0x23, (byte)0x38, (byte)0x42, (byte)0xF5, (byte)0x7E, (byte)0x6D, (byte)0xF8, (byte)0x92, (byte)0x4A, (byte)0x75, (byte)0xDF, (byte)0xE2, (byte)0xCC, (byte)0x75, (byte)0x00, (byte)0xEB},
        new byte[]{(byte)0x17, (byte)0x33, (byte)0xE1, (byte)0x56, (byte)0xF7, (byte)0xBE, (byte)0x03, (byte)0xDF, (byte)0x9A, (byte)0x22, (byte)0x52, (byte)0xCE, (byte)0x59, (byte)0xAD, (byte)0x9C, (byte)0xBC, (byte)0x57, (byte)0x8B, (byte)0x53, (byte)0x38, (byte)0x5D, (byte)0xF5, (byte)0x25, (byte)0x6D, (byte)0x94, (byte)0x92, (byte)0x74, (byte)0x75, (byte)0xD9, (byte)0xE2, (byte)0x8B, (byte)0x75}
    };
    /**
     * Keyed by font name and shared by every context.
     */
    private static Map<String, Boolean> fontAvailability = new HashMap<String, Boolean>();
    /**
     * Text runs recorded when drawing to a recording graphics
     */
    public List<TextGlyphRun> textRuns = null;
    /**
     * Graphic object resources for playing with the metafiles
     */
    GraphicsState graphicsState = new GraphicsState();
    /**
     * Stack of graphic states which were saved by function saveState
     */
    Stack<GraphicsState> stateStack = new Stack<GraphicsState>();
    /**
     * Current position of the "pen".
     */
    Point penPosition = new Point(0, 0);
    /**
     * Whether primitives are recorded into the current path instead of being drawn.
     */
    boolean pathActive;
    /**
     * List of graphic object resources, indexed by object id.
     */
    ArrayList<Object> resources;
    RenderingHints renderingHints;
    Object antialiasingHint;
    Object textAntialiasingHint;
    /**
     * Null when graphics had no LCD contrast hint, in which case 140 is used for text.
     */
    Object lcdContrastHint;
    Object textAntialiasingDefault;
    /**
     * Initial (main) transformation of the Graphics2D.
     */
    protected AffineTransform baseTransform;
    /**
     * Default width of pen.
     */
    float penWidth = 1.0f;
    /**
     * Used only by mapping modes 2 to 6.
     */
    double unitWidth;
    double unitHeight;
    /**
     * Parameters of the page on which the drawing is performed.
     */
    Dimension pageSize;
    Dimension extent;
    boolean mirrored = false;
    /**
     * Decoding used for text given as bytes
     */
    TextDecoding textRenderingMode;
    private Collection<FontResolver> fontResolvers;
    /**
     * Which paint resource was already applied to Graphics2D. It makes easier to process
     * consequent requests of same resource type and mode.
     */
    private int paintState = STATE_NONE;
    /**
     * Which font mode was already applied. Is reset when the font changes.
     */
    private int fontState = STATE_NONE;
    private ColorConverter colorModel = null;
    /**
     * This context's copy of COMPOSITE_TABLE. Entries 1 and 0x10 hold its converted solid colors.
     */
    private Composite[] compositeTable = null;
    protected Graphics2D graphics;
    protected Graphics2 device;
    /**
     * Transform applied to the graphics before the current state transformation.
     */
    protected AffineTransform deviceTransform;
    protected AffineTransform tempTransform;
    /**
     * Its clip is intersected with clipRegion in updateClip.
     */
    private BitPackedPixelWriter clipper;
    private Canvas fontRenderer;

    /**
     * Create context using details about the page.
     *
     * @param graphicsDevice drawing device
     * @param viewport additional transformation, may be null
     */
    protected RenderContext2(Graphics2 graphicsDevice, Matrix viewport) {
        // The device matrix is concatenated first and the viewport pre-concatenated, so the
        // viewport acts after the device matrix on every point.
        baseTransform = new AffineTransform();
        if (graphicsDevice.getMatrix() != null) {
            baseTransform.concatenate(graphicsDevice.getMatrix().toTransform());
        }
        if (viewport != null) {
            baseTransform.preConcatenate(viewport.toTransform());
        }

        this.device = graphicsDevice;
        this.graphics = graphicsDevice.getGraphics2D();
        this.fontRenderer = new Canvas(device, Matrix.IDENTITY, false);
        this.clipper = new BitPackedPixelWriter(device.getGraphics2D(), baseTransform);
        // The device's matrix is overwritten with the combined transform, so it includes the
        // viewport from now on.
        device.setMatrix(Matrix.fromTransform(baseTransform));
        device.setDefaultMatrix(Matrix.IDENTITY.copy());

        // A separate copy, so later changes to deviceTransform leave baseTransform as it is.
        deviceTransform = new AffineTransform(baseTransform);
        tempTransform = new AffineTransform();

        /**
         * Set the text-antialiasing only if the initial transform has no shear.
         */
        if (baseTransform.getShearX() == 0 && baseTransform.getShearY() == 0) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        }

        /**
         * List of metafile object definitions.
         */
        resources = new ArrayList<Object>();

        /**
         * Store information about drawn text runs
         */
        if (graphics instanceof RecordingGraphics) {
            // Text runs are collected only for recording graphics. Otherwise textRuns stays null
            // and runs are not recorded.
            textRuns = new ArrayList<TextGlyphRun>();
        }

        /**
         * Get the color converter used for converting colors in the document to colors on the page
         */
        Object colorModelObject = graphics.getRenderingHint(ColorConverter.KEY);
        // The converter hint can be a ColorConverter or a Map to build one from. A Map that fails
        // to build, or any other type, falls back to the default below.
        if (colorModelObject != null) {
            if (colorModelObject instanceof ColorConverter) {
                this.colorModel = (ColorConverter) colorModelObject;
            } else if (colorModelObject instanceof Map) {
                try {
                    this.colorModel = new ColorConverter((Map) colorModelObject);
                } catch (ImageException2 e) {
                    this.colorModel = null;
                }
            }
        }
        // From here on colorModel is never null, so convertColor needs no check.
        if (this.colorModel == null) {
            this.colorModel = new ColorConverter(1);
        }

        // The static table is cloned so that entries 1 and 0x10 can hold solid colors passed
        // through this context's converter without changing what other contexts use.
        compositeTable = COMPOSITE_TABLE.clone();
        compositeTable[1] = new SolidColorComposite(convertColor(Color.black));
        compositeTable[0x10] = new SolidColorComposite(convertColor(Color.white));

        textRenderingMode = TextDecoding.DEFAULT;
        Object textRenderingModeObject = graphics.getRenderingHint(TextDecoding.KEY);
        if (textRenderingModeObject != null
                && textRenderingModeObject instanceof TextDecoding) {
            textRenderingMode = (TextDecoding) textRenderingModeObject;
        }

        if (System.getProperty("os.name").indexOf("win") >= 0) {
            textAntialiasingDefault = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
        } else {
            textAntialiasingDefault = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
        }

        /**
         * Preserve run-time antialiasing hints
         */
        RenderingHints graphicsHints = graphics.getRenderingHints();

        // A hint missing from graphics falls back to antialiasing on and the default text
        // antialiasing. These preserved values are what the hint methods put back.
        antialiasingHint = graphicsHints.get(RenderingHints.KEY_ANTIALIASING);
        if (antialiasingHint == null) {
            antialiasingHint = RenderingHints.VALUE_ANTIALIAS_ON;
        }

        textAntialiasingHint = graphicsHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (textAntialiasingHint == null) {
            textAntialiasingHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
        }

        // This may stay null. Text hints then use a contrast of 140.
        lcdContrastHint = graphicsHints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);

        /**
         * Select default brush, pen and font, then set fill and text colors.
         */
        selectObject(0x80000000 | 0); // white brush
        selectObject(0x80000000 | 7); // black pen
        selectObject(0x80000000 | 13); // default font
        // The colors are set after selection, and setFillColor also clears paintState.
        setFillColor(Color.WHITE);
        setStrokeColor(Color.BLACK);
        graphics.setComposite(COMPOSITE_SRC_OVER);
    }

    static Rectangle2D.Float toUnitRectangle(Rectangle rect, int unit, double resolutionX, double resolutionY) {
        double widthUnitFactor;
        double heightUnitFactor;

        // Unit codes 2 to 6 use the same factors as mapping modes 2 to 6, with the resolution in
        // place of the unit size, and y is negated. Unit 2 with resolution 100 turns a width of
        // 500 into 500 / 10 + 0.5 = 50.5.
        switch (unit) {
            case 2:
                widthUnitFactor = resolutionX / 10.0;
                heightUnitFactor = -resolutionY / 10.0;
                break;

            case 3:
                widthUnitFactor = resolutionX / 100.0;
                heightUnitFactor = -resolutionY / 100.0;
                break;

            case 4:
                widthUnitFactor = resolutionX * 25.4 / 100.0;
                heightUnitFactor = -resolutionY * 25.4 / 100.0;
                break;

            case 5:
                widthUnitFactor = resolutionX * 25.4 / 1000.0;
                heightUnitFactor = -resolutionY * 25.4 / 1000.0;
                break;

            case 6:
                widthUnitFactor = resolutionX * 25.4 / 1440.0;
                heightUnitFactor = -resolutionY * 25.4 / 1440.0;
                break;

            default:
                // Any other unit returns null, and callers must check for it.
                return null;
        }
        return new Rectangle2D.Float(
                (float) (rect.getX() / widthUnitFactor + 0.5),
                (float) (rect.getY() / heightUnitFactor + 0.5),
                (float) (rect.getWidth() / widthUnitFactor + 0.5),
                (float) (rect.getHeight() / heightUnitFactor + 0.5));
    }

    private static double sign(double value) {
        // Zero and NaN both give 0, because both comparisons are false for NaN.
        return (value < 0) ? (-1) : ((value > 0) ? 1 : 0);
    }

    /**
     * Get the string represented by corresponding encoded name
     *
     * @param encodedName Encoded name
     * @return Decoded name
     */
    static String decodeName(byte[] encodedName) {
        // Each character consumes two bytes read as a 16-bit value at offset 2 · pos. A trailing
        // odd byte is ignored.
        char[] resultName = new char[encodedName.length / 2];

        int key1 = 12365603;
        int key2 = 1193107;
        int key3 = 5669970;
        int hash = 0;

        for (int pos = 0; pos < resultName.length; pos++) {
            // Each key stays below the modulus, so the sum of two keys stays below 2^31 and never
            // overflows.
            int key4 = (key1 + key3) % 27340737;
            key1 = key2;
            key2 = key3;
            key3 = key4;

            // The running XOR makes each character depend on all earlier ones, so a name can only
            // be decoded from its first byte. Only the low 16 bits of key4 >> 4 take part.
            hash = ByteConverter2.toInt16(encodedName, pos + pos) ^ (short) (key4 >> 4 & 0xffff) ^ hash;
            resultName[pos] = (char) hash;
        }

        return new String(resultName);
    }

    /**
     * Re-attach font renderer and clipper to the current device.
     */
    public void refreshFontState() {
        // Call this after the device's Graphics2D is replaced, so the font renderer and clipper
        // draw to the new one.
        fontRenderer.attach(device);
        clipper.setGraphics(device.getGraphics2D());
    }

    /**
     * Replace the current state with a deep copy of the given one.
     */
    public void setState(GraphicsState state) {
        // The copy is deep, so the caller's state is not shared. The cached paint and font states
        // are not cleared here, and the new transform is not applied to graphics.
        graphicsState = (GraphicsState) state.deepClone();
    }

    /**
     * Save drawing context.
     */
    public void saveState() {
        // The pushed state is the current object, and work continues on a clone of it.
        stateStack.push(graphicsState);
        graphicsState = (GraphicsState) graphicsState.clone();
    }

    /**
     * Restore saved drawing context, maybe several times, and reset the cached paint and font states.
     * @param level negative number of saved states to restore
     */
    public void restoreState(int level) {
        // Clear the caches
        paintState = STATE_NONE;
        // The caches have to be cleared because the restored pen, brush and font may differ from
        // what was last applied to graphics.
        fontState = STATE_NONE;
        // Restore saved paint objects
        while (level++ < 0 && !stateStack.isEmpty()) {
            // Level −1 pops one state and −3 pops three. Popping stops early at an empty stack.
            // Zero or a positive level pops nothing, but the caches are still cleared and the
            // transform and clip reapplied.
            graphicsState = stateStack.pop();
        }
        // Reapplying the transform also rebuilds the clip from the restored state.
        applyCurrentTransform();
    }

    /**
     * Apply current transformation mode
     *
     * @param transform  New transformation
     * @param transformMode Mode of matrix transformation.
     */
    public void applyTransformMode(AffineTransform transform, int transformMode) {
        // Mode 1 resets to identity. Mode 2 gives world · transform, so the new transform acts on
        // points first. Mode 3 gives transform · world, so the world transform acts first. Any
        // other mode replaces the world transform. transform must be non-null for every mode but
        // 1.
        AffineTransform newTransform = null;
        switch (transformMode) {
            case 1:
                newTransform = new AffineTransform();
                break;

            case 2:
                if (graphicsState.worldTransform != null) {
                    newTransform = (AffineTransform) graphicsState.worldTransform.clone();
                    newTransform.concatenate(transform);
                } else {
                    newTransform = (AffineTransform) transform.clone();
                }
                break;

            case 3:
                newTransform = (AffineTransform) transform.clone();
                if (graphicsState.worldTransform != null) {
                    newTransform.concatenate(graphicsState.worldTransform);
                }
                break;

            default:
                newTransform = (AffineTransform) transform.clone();
                break;
        }
        applyTransformation(newTransform);
    }

    void setViewportOrigin(int x, int y) {
        graphicsState.viewportRect.setLocation(x, y);
        updateViewportTransform();
    }

    void setViewportExtent(int width, int height) {
        graphicsState.viewportRect.setSize(width, height);

        // The scaled viewport must be adjusted before the transform is rebuilt, because the
        // transform reads the window size that the adjustment rewrites.
        updateScaledViewport();
        updateViewportTransform();
    }

    public void moveViewportOrigin(int dx, int dy) {
        setViewportOrigin(graphicsState.viewportRect.x + dx, graphicsState.viewportRect.y + dy);
    }

    void setWindowOrigin(int x, int y) {
        graphicsState.windowRect.setLocation(x, y);
        updateViewportTransform();
    }

    public void moveWindowOrigin(int dx, int dy) {
        setWindowOrigin(graphicsState.windowRect.x + dx, graphicsState.windowRect.y + dy);
    }

    void setWindowExtent(int width, int height) {
        graphicsState.windowRect.setSize(width, height);

        updateScaledViewport();
        updateViewportTransform();
    }

    /**
     * Viewport origin
     *
     * @param point new origin
     */
    public void setViewportPoint(Point point) {
        graphicsState.viewportRect.setLocation(point);
        updateViewportTransform();
    }

    /**
     * Viewport size
     *
     * @param newSize new size
     */
    public void setViewportSize(Dimension newSize) {
        // Unlike setViewportExtent, this skips updateScaledViewport, so in mode 7 the window keeps
        // its size.
        graphicsState.viewportRect.setSize(newSize);
        updateViewportTransform();
    }

    /**
     * Window origin
     *
     * @param point new origin
     */
    public void setWindowPoint(Point point) {
        graphicsState.windowRect.setLocation(point);
        updateViewportTransform();
    }

    /**
     * Window size
     *
     * @param newSize new size
     */
    public void setWindowSize(Dimension newSize) {
        graphicsState.windowRect.setSize(newSize);
        updateViewportTransform();
    }

    /**
     * Scale viewport size
     *
     * @param xNum numerator
     * @param xDen denominator
     * @param yNum numerator
     * @param yDen denominator
     */
    public void scaleViewportSize(int xNum, int xDen, int yNum, int yDen) {
        scaleRectangle(graphicsState.viewportRect, xNum, xDen, yNum, yDen);

        updateScaledViewport();
        updateViewportTransform();
    }

    /**
     * Scale window size
     *
     * @param xNum numerator
     * @param xDen denominator
     * @param yNum numerator
     * @param yDen denominator
     */
    public void scaleWindowSize(int xNum, int xDen, int yNum, int yDen) {
        scaleRectangle(graphicsState.windowRect, xNum, xDen, yNum, yDen);

        updateScaledViewport();
        updateViewportTransform();
    }

    /**
     * Set current map mode
     */
    public void setMappingMode(int mappingMode) {
        // While mirrored, the preset window and viewport sizes for modes 7 and 8 are skipped, but
        // the mode itself is still recorded and the transform rebuilt.
        if (mappingMode != graphicsState.mappingMode && !mirrored) {
            switch (mappingMode) {
                case 7:
                    // With pageSize 800×600 and extent 210×297, the window becomes (800, −600) and
                    // the viewport (2100, 2970). The negative height flips y. pageSize and extent
                    // must both be set before mode 7 is chosen.
                    graphicsState.windowRect.setSize(pageSize.width, -pageSize.height);
                    graphicsState.viewportRect.setSize(
                            extent.width * 10,
                            extent.height * 10);
                    break;

                case 8:
                    // Mode 8 starts from a 1:1 window and viewport, so its scale is 1 until the
                    // extents are set.
                    graphicsState.windowRect.setSize(1, 1);
                    graphicsState.viewportRect.setSize(1, 1);
                    break;

                default:
                    break;
            }
        }
        graphicsState.mappingMode = mappingMode;

        updateScaledViewport();
        updateViewportTransform();
    }

    AffineTransform getCurrentTransform() {
        return (AffineTransform) graphicsState.worldTransform.clone();
    }

    /**
     * Set world transformation
     */
    public void setTransform(AffineTransform newTransform) {
        // The transform is copied, so later changes to the caller's object do not reach the state.
        // Null resets to identity.
        if (newTransform != null) {
            applyTransformation((AffineTransform) newTransform.clone());
        } else {
            applyTransformation(new AffineTransform());
        }
    }

    /**
     * Set the current clipping shape and discard the old clip.
     *
     * @param clipShape Shape of clipping area
     */
    public void setClip(Shape clipShape) {
        setClipShape(clipShape);
    }

    /**
     * Combine new clip by some operation (AND, OR, XOR and so on).
     * The function assumes the incoming shape is untransformed.
     *
     * @param region New clipping area
     * @throws ImageException2 on unknown region operation
     */
    public void combineClip(Shape region, int regionMode) throws ImageException2 {
        // The region arrives in logical coordinates and is moved into clip space here.
        // applyClipOperation and endClip instead take shapes that are already in clip space; path
        // points, for instance, are stored already transformed.
        if (graphicsState.combinedTransform != null) {
            applyClipOperation(graphicsState.combinedTransform.createTransformedShape(region), regionMode);
        } else {
            applyClipOperation(region, regionMode);
        }
    }

    /**
     * Calculate a certain operation with old clip and new clipping area
     */
    public void applyClipOperation(Shape region, int regionMode) throws ImageException2 {
        // Old clipping area
        Shape oldRegion = graphicsState.clipRegion;
        // A null clip means nothing is clipped. Each operation below treats a null old clip or a
        // null new region according to that meaning.
        switch (regionMode) {
            case REGION_INTERSECT:
                if (oldRegion != null) {
                    // Intersecting with "no clip" leaves the old clip as it is.
                    if (region == null) {
                        return;
                    }
                    Area oldRegionArea = new Area(oldRegion);
                    oldRegionArea.intersect(new Area(region));
                    setClipShape(oldRegionArea);
                } else {
                    // With no old clip, the intersection is simply the new region.
                    setClipShape(region);
                }
                break;

            case REGION_UNION:  // RGN_OR
                // With no old clip everything is already visible, so a union changes nothing. A
                // null region in a union makes everything visible and removes the clip.
                if (oldRegion != null) {
                    if (region == null) {
                        setClipShape(null);
                        return;
                    }
                    Area oldRegionArea = new Area(oldRegion);
                    oldRegionArea.add(new Area(region));
                    setClipShape(oldRegionArea);
                }
                break;

            case REGION_XOR:  // RGN_XOR
            {
                // For XOR and SUBTRACT a null clip or region stands for the page rectangle at the
                // origin, so pageSize must be set before either operation is used.
                if (oldRegion == null) {
                    oldRegion = new Rectangle(new Point(0, 0), pageSize);
                }

                if (region == null) {
                    region = new Rectangle(new Point(0, 0), pageSize);
                }
                Area oldRegionArea = new Area(oldRegion);
                oldRegionArea.exclusiveOr(new Area(region));
                setClipShape(oldRegionArea);
            }
            break;

            case REGION_SUBTRACT: // RGN_DIFF
            {
                if (oldRegion == null) {
                    oldRegion = new Rectangle(new Point(0, 0), pageSize);
                }

                if (region == null) {
                    region = new Rectangle(new Point(0, 0), pageSize);
                }
                Area oldRegionArea = new Area(oldRegion);
                oldRegionArea.subtract(new Area(region));
                setClipShape(oldRegionArea);
            }
            break;

            case REGION_REPLACE: // RGN_COPY
                // A null region clears the clip.
                setClipShape(region);
                break;

            default:
                throw new ImageException2("Unknown region operation");
        }
    }

    /**
     * Make a clipping area out of current path and drop the path.
     *
     * @param rgnCombineMode Processing type of custom clipping area
     * @throws ImageException2 on unknown region operation
     */
    public void endClip(int rgnCombineMode) throws ImageException2 {
        // Without a path nothing happens. The path is dropped only after the combination succeeds,
        // so an ImageException2 for an unknown mode leaves it in place.
        if (graphicsState.path != null) {
            applyClipOperation(graphicsState.path, rgnCombineMode);
            graphicsState.path = null;
        }
    }

    /**
     * Move the clip region by the specified offset
     */
    public void clipWithOffset(int x, int y) {
        // Old clipping area
        if (graphicsState.clipRegion == null) {
            return;
        }
        // The offset is applied in clip space, after the world and mapping transforms, not in
        // logical units.
        setClipShape(AffineTransform.getTranslateInstance(x, y).createTransformedShape(graphicsState.clipRegion));
    }

    /**
     * Set whether the text background is filled (mode 2) or not
     *
     * @param fillMode background mode
     */
    public void setFillMode(int fillMode) {
        // Only mode 2 makes the background opaque. Every other value makes it transparent.
        graphicsState.backgroundOpaque = (fillMode == 2);
        paintState = STATE_NONE;
    }

    /**
     * Set current line cap
     *
     * @param lineCap line cap constant
     */
    public void setLineCap(int lineCap) {
        graphicsState.lineCap = lineCap;
    }

    /**
     * Set current brush color
     *
     * @param brushColor Color of brush
     */
    public void setFillColor(Color brushColor) {
        graphicsState.fillColor = convertColor(brushColor);
        paintState = STATE_NONE;
    }

    /**
     * Set current text color
     *
     * @param penColor Color of text
     */
    public void setStrokeColor(Color penColor) {
        graphicsState.strokeColor = convertColor(penColor);
        // The stroke color is used only for text paint, so only a cached text state has to be
        // cleared.
        if(paintState == STATE_TEXT) {
            // Clear state to avoid text painting mix
            paintState = STATE_NONE;
        }
    }

    /**
     * Set current text alignment.
     *
     * @param newAlign Text-alignment flag
     */
    public void setTextAlign(int newAlign) {
        graphicsState.textAlign = newAlign;
    }

    /**
     * Set current inter-letter distance
     */
    public void setCharSpacing(int charSpacing) {
        graphicsState.charSpacing = charSpacing;
    }

    /**
     * Set miter limit, clamped to the range from 1 to 100
     *
     * @param miterLimit Miter limit
     */
    public void setMiterLimit(float miterLimit) {
        // Values are clamped to the range 1 to 100. NaN passes both checks unchanged.
        if (miterLimit < 1) {
            miterLimit = 1;
        }
        if (miterLimit > 100) {
            miterLimit = 100;
        }
        graphicsState.miterLimit = miterLimit;
    }

    /**
     * Returns the current path in untransformed coordinates
     */
    Shape getPathShape() {
        // The path is stored transformed. Mapping it back lets drawShape and fillShapeTransformed
        // apply combinedTransform again without doing it twice. If the transform cannot be
        // inverted, the stored coordinates are returned as they are.
        if (graphicsState.combinedTransform != null) {
            try {
                return graphicsState.combinedTransform.createInverse().createTransformedShape(graphicsState.path);

            } catch (NoninvertibleTransformException e) {
                // continue
            }
        }
        return graphicsState.path;
    }

    /**
     * Just draw current path
     */
    public void strokePath() {
        if (graphicsState.path == null) {
            return;
        }
        drawShape(getPathShape());
    }

    /**
     * Just fill current path
     */
    public void fillPath() {
        if (graphicsState.path == null) {
            return;
        }
        prepareFill();
        fillShapeTransformed(getPathShape());
    }

    /**
     * If path contains Bezier shapes, convert them to polyline representation
     */
    public void flattenPath() {
        if (graphicsState.path == null) {
            return;
        }

        try {
            GeneralPath flatPath = new GeneralPath(graphicsState.path.getWindingRule());

            // Estimate a flatness value using path bounds.
            //
            Rectangle bounds = graphicsState.path.getBounds();
            // The tolerance scales with the path size. Bounds of 600×400 give a flatness of 1.0.
            // Any exception leaves the path unflattened.
            double flatness = (bounds.getWidth() + bounds.getHeight()) / 1000.0;

            flatPath.append(graphicsState.path.getPathIterator(null, flatness), false);

            graphicsState.path = flatPath;

        } catch (Exception e) {
        }
    }

    /**
     * Add move-to primitive to current path
     *
     * @param x
     * @param y
     */
    void pathMoveTo(int x, int y) {
        // Only valid while a path exists, that is between beginPath and abandonPath. Points are
        // stored after combinedTransform, so later transform changes do not move segments already
        // recorded.
        if (graphicsState.combinedTransform != null) {
            Point2D.Float point = new Point2D.Float(x, y);
            graphicsState.combinedTransform.transform(point, point);
            graphicsState.path.moveTo(point.x, point.y);
        } else {
            graphicsState.path.moveTo(x, y);
        }
    }

    /**
     * Add new line-to primitive to current path
     *
     * @param x
     * @param y
     */
    void pathLineTo(int x, int y) {
        if (graphicsState.combinedTransform != null) {
            Point2D.Float point = new Point2D.Float(x, y);
            graphicsState.combinedTransform.transform(point, point);
            graphicsState.path.lineTo(point.x, point.y);
        } else {
            graphicsState.path.lineTo(x, y);
        }
    }

    /**
     * Add new curve-to primitive to current path
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param x3
     * @param y3
     */
    void pathCurveTo(int x1, int y1, int x2, int y2, int x3, int y3) {
        if (graphicsState.combinedTransform != null) {
            float[] data = new float[]{x1, y1, x2, y2, x3, y3};
            graphicsState.combinedTransform.transform(data, 0, data, 0, 3);
            graphicsState.path.curveTo(data[0], data[1], data[2], data[3], data[4], data[5]);
        } else {
            graphicsState.path.curveTo(x1, y1, x2, y2, x3, y3);
        }
    }

    /**
     * Add polyline to the current path, keeping the path's current point
     */
    void pathPolyline(Point[] pointArray) {
        // Save path point
        Point2D restorePoint = graphicsState.path.getCurrentPoint();

        // Convert points to the required format.
        if (graphicsState.combinedTransform != null) {
            Point2D[] data = new Point2D[pointArray.length];
            graphicsState.combinedTransform.transform(pointArray, 0, data, 0, pointArray.length);

            // The leading moveTo makes the polyline its own subpath. At least one point is needed.
            // In path mode the pen is not moved, unlike the drawing branch of drawPolyline.
            graphicsState.path.moveTo((float) data[0].getX(), (float) data[0].getY());
            for (int i = 1; i < data.length; i++) {
                graphicsState.path.lineTo((float) data[i].getX(), (float) data[i].getY());
            }
        } else {
            graphicsState.path.moveTo(pointArray[0].x, pointArray[0].y);
            for (int i = 1; i < pointArray.length; i++) {
                graphicsState.path.lineTo(pointArray[i].x, pointArray[i].y);
            }
        }

        // Restore path point
        if (restorePoint != null) {
            // Moving back to the saved point adds a trailing moveTo, so later segments continue
            // from where the path was before this polyline. That point is already in path
            // coordinates and is not transformed again.
            graphicsState.path.moveTo((float) restorePoint.getX(), (float) restorePoint.getY());
        }
    }

    /**
     * Continue polyline in the current path from its current point.
     */
    void pathPolylineRange(Point[] pointArray, int startIndex, int endIndex) {
        if (graphicsState.combinedTransform != null) {
            Point2D[] data = new Point2D[pointArray.length];
            // The whole array is transformed even though only the range is used, so every element
            // must be non-null.
            graphicsState.combinedTransform.transform(pointArray, 0, data, 0, pointArray.length);
            for (int i = startIndex; i < endIndex; i++) {
                graphicsState.path.lineTo((float) data[i].getX(), (float) data[i].getY());
            }
        } else {
            for (int i = startIndex; i < endIndex; i++) {
                graphicsState.path.lineTo(pointArray[i].x, pointArray[i].y);
            }
        }
        if (startIndex < endIndex) {
            // The pen takes the untransformed logical point. An empty range adds no segment and
            // leaves the pen where it was.
            moveCurrentPoint(pointArray[endIndex - 1].x, pointArray[endIndex - 1].y);
        }
    }

    /**
     * Add polybezier to the current path, keeping the path's current point
     */
    void pathPolybezier(Point[] pointArray) {
        // Save path point
        Point2D restorePoint = graphicsState.path.getCurrentPoint();

        // Convert points to the required format.
        if (graphicsState.combinedTransform != null) {
            Point2D[] data = new Point2D[pointArray.length];
            graphicsState.combinedTransform.transform(pointArray, 0, data, 0, pointArray.length);

            // The point count must be 1 + 3k: a start point, then three points per curve. Seven
            // points give two curves, while five would read past the end.
            graphicsState.path.moveTo((float) data[0].getX(), (float) data[0].getY());
            for (int i = 1; i < pointArray.length; i += 3) {
                graphicsState.path.curveTo((float) data[i].getX(), (float) data[i].getY(),
                        (float) data[i + 1].getX(), (float) data[i + 1].getY(),
                        (float) data[i + 2].getX(), (float) data[i + 2].getY());
            }
        } else {
            // Create path from points list
            graphicsState.path.moveTo(pointArray[0].x, pointArray[0].y);
            for (int i = 1; i < pointArray.length; i += 3) {
                graphicsState.path.curveTo(pointArray[i].x, pointArray[i].y,
                        pointArray[i + 1].x, pointArray[i + 1].y,
                        pointArray[i + 2].x, pointArray[i + 2].y);
            }
        }

        // Restore path point
        if (restorePoint != null) {
            graphicsState.path.moveTo((float) restorePoint.getX(), (float) restorePoint.getY());
        }
    }

    /**
     * Continue polybezier in the current path from its current point.
     */
    void pathPolybezierRange(Point[] pointArray, int startIndex, int endIndex) {
        if (graphicsState.combinedTransform != null) {
            Point2D[] data = new Point2D[pointArray.length];
            graphicsState.combinedTransform.transform(pointArray, 0, data, 0, pointArray.length);

            for (int i = startIndex; i < endIndex; i += 3) {
                graphicsState.path.curveTo((float) data[i].getX(), (float) data[i].getY(),
                        (float) data[i + 1].getX(), (float) data[i + 1].getY(),
                        (float) data[i + 2].getX(), (float) data[i + 2].getY());
            }
        } else {
            for (int i = startIndex; i < endIndex; i += 3) {
                graphicsState.path.curveTo(pointArray[i].x, pointArray[i].y,
                        pointArray[i + 1].x, pointArray[i + 1].y,
                        pointArray[i + 2].x, pointArray[i + 2].y);
            }
        }
        if (startIndex < endIndex) {
            moveCurrentPoint(pointArray[endIndex - 1].x, pointArray[endIndex - 1].y);
        }
    }

    /**
     * Append shape to the existing path, keeping the path's current point.
     */
    void appendPath(Shape shape) {
        Point2D cursor = graphicsState.path.getCurrentPoint();
        if (graphicsState.combinedTransform != null) {
            shape = graphicsState.combinedTransform.createTransformedShape(shape);
        }
        // connect is false, so the shape starts its own subpath rather than joining the current
        // segment.
        graphicsState.path.append(shape, false);

        // Restore path point
        if (cursor != null) {
            graphicsState.path.moveTo((float) cursor.getX(), (float) cursor.getY());
        }
    }

    /**
     * Append shape to the existing path connecting it to the current segment, then move
     * the pen to the path's new current point.
     */
    void appendClosedPath(Shape geometricPath) {
        Shape newShape = null;
        if (graphicsState.combinedTransform != null) {
            newShape = graphicsState.combinedTransform.createTransformedShape(geometricPath);
        } else {
            newShape = geometricPath;
        }
        // connect is true, so the shape's first segment joins the current point instead of
        // starting a new subpath.
        graphicsState.path.append(newShape, true);

        // Position the pen to the current point of path
        Point2D cursor = graphicsState.path.getCurrentPoint();
        if (graphicsState.combinedTransform != null) {
            try {
                graphicsState.combinedTransform.inverseTransform(cursor, cursor);
            } catch (NoninvertibleTransformException e) {
            }
        }
        // The current point is converted back to logical coordinates for the pen. Because this is
        // reached only in path mode, moveTo also records another moveTo at that point.
        moveTo((int) cursor.getX(), (int) cursor.getY());
    }

    /**
     * Add closed polygons to the current path.
     */
    void pathPolygons(Point[][] pointArrays) {
        for (int i = 0; i < pointArrays.length; i++) {
            Point[] points = pointArrays[i];
            if (points == null || points.length < 1) {
                continue;
            }

            if (graphicsState.combinedTransform != null) {
                Point2D.Float[] data = new Point2D.Float[points.length];
                // Each non-empty polygon becomes its own closed subpath. Null and empty arrays are
                // skipped.
                graphicsState.combinedTransform.transform(points, 0, data, 0, data.length);

                graphicsState.path.moveTo((float) data[0].getX(), (float) data[0].getY());
                for (int k = 1; k < points.length; k++) {
                    graphicsState.path.lineTo((float) data[k].getX(), (float) data[k].getY());
                }
                graphicsState.path.closePath();
            } else {
                graphicsState.path.moveTo(points[0].x, points[0].y);
                for (int k = 1; k < points.length; k++) {
                    graphicsState.path.lineTo(points[k].x, points[k].y);
                }
                graphicsState.path.closePath();
            }
        }

        // Position the pen to the current point of path
        Point2D cursor = graphicsState.path.getCurrentPoint();
        if (cursor != null) {
            if (graphicsState.combinedTransform != null) {
                try {
                    graphicsState.combinedTransform.inverseTransform(cursor, cursor);
                } catch (NoninvertibleTransformException e) {
                }
            }
            // After closePath the current point is the first vertex of the last polygon, and the
            // pen goes there. moveCurrentPoint is used so no extra moveTo enters the path.
            moveCurrentPoint((int) cursor.getX(), (int) cursor.getY());
        }
    }

    /**
     * Move the drawing pen
     */
    public void moveTo(int x, int y) {
        if (pathActive) {
            pathMoveTo(x, y);
        }

        moveCurrentPoint(x, y);
    }

    /**
     * Move the drawing pen and draw a line or add it to the path
     */
    public void lineTo(int x, int y) {
        if (pathActive) {
            pathLineTo(x, y);
        } else // Draw a line. Assumes "Pen" is set up correctly.
        {
            // The line starts at the pen position in logical coordinates. drawShape applies the
            // transform.
            drawShape(new Line2D.Float(getCurrentX(), getCurrentY(), x, y));
        }
        moveCurrentPoint(x, y);
    }

    /**
     * Move the drawing pen and draw a curve or add it to the path
     */
    public void curveTo(int x1, int y1, int x2, int y2, int x3, int y3) {
        if (pathActive) {
            pathCurveTo(x1, y1, x2, y2, x3, y3);
        } else {
            drawShape(new CubicCurve2D.Float(getCurrentX(), getCurrentY(), x1, y1, x2, y2, x3, y3));
        }
        moveCurrentPoint(x3, y3);
    }

    /**
     * Close current figure
     */
    public void closePath() {
        if (pathActive) {
            try {
                // Any exception while closing is ignored, so the figure simply stays open.
                graphicsState.path.closePath();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Begin path definition.
     */
    public void beginPath() {
        // From here on, moveTo, lineTo, curveTo and the poly methods record into the path instead
        // of drawing, and fillShape does nothing.
        pathActive = true;

        graphicsState.path = new GeneralPath(graphicsState.getWindingRule());
        // GeneralPath refuses lineTo and curveTo before a first moveTo. This initial point lets
        // segments be added at once and guarantees that getCurrentPoint is non-null for the
        // helpers that restore it.
        graphicsState.path.moveTo(0, 0);
    }

    /**
     * Abandon current path
     */
    public void abandonPath() {
        pathActive = false;
        graphicsState.path = null;
    }

    /**
     * Quit path drawing mode and keep the stored path
     */
    public void endPath() {
        // The path is kept for strokePath, fillPath, flattenPath and endClip.
        pathActive = false;
    }

    /**
     * Draw polyline using current pen and transformation
     */
    public void drawPolyline(Point[] pointArray) {
        // Fewer than two points draw nothing and leave the pen in place.
        if (pointArray.length < 2) {
            return;
        }

        if (pathActive) {
            pathPolyline(pointArray);
        } else {
            GeneralPath path = new GeneralPath(graphicsState.getWindingRule());
            path.moveTo(pointArray[0].x, pointArray[0].y);
            for (int i = 1; i < pointArray.length; i++) {
                Point point = pointArray[i];
                path.lineTo(point.x, point.y);
            }
            // The pen moves to the last point before drawing, so it is updated even though it is
            // not used to build the path.
            moveTo(pointArray[pointArray.length - 1].x, pointArray[pointArray.length - 1].y);
            drawShape(path);
        }
    }

    /**
     * Continue polyline from the current position using current pen and transformation
     */
    public void drawPolylineRange(Point[] pointArray, int startIndex, int pointCount) {
        int endIndex = startIndex + pointCount;
        // The range is clamped to the array, so a pointCount that is too large draws only the
        // points that exist.
        if (endIndex > pointArray.length) {
            endIndex = pointArray.length;
        }

        if (pathActive) {
            pathPolylineRange(pointArray, startIndex, endIndex);
        } else {
            GeneralPath path = new GeneralPath(graphicsState.getWindingRule());
            path.moveTo(getCurrentX(), getCurrentY());
            for (int i = startIndex; i < endIndex; i++) {
                Point point = pointArray[i];
                path.lineTo(point.x, point.y);
            }
            moveTo(pointArray[endIndex - 1].x, pointArray[endIndex - 1].y);
            drawShape(path);
        }
    }

    /**
     * Polylines from separate Point[] arrays
     */
    public void drawPolylines(Point[][] pointArrays) {
        for (int i = 0; i < pointArrays.length; i++) {
            drawPolyline(pointArrays[i]);
        }
    }

    /**
     * Continue polyline using current pen and transformation
     */
    public void drawPolylineAll(Point[] pointArray) {
        drawPolylineRange(pointArray, 0, pointArray.length);
    }

    /**
     * Draw polybezier using current pen and transformation
     */
    public void drawPolybezier(Point[] pointArray) {
        // The same 1 + 3k point rule as pathPolybezier applies. Four points are the minimum,
        // giving one curve.
        if (pointArray.length < 4) {
            return;
        }

        if (pathActive) {
            pathPolybezier(pointArray);
        } else {
            GeneralPath path = new GeneralPath(graphicsState.getWindingRule());
            path.moveTo(pointArray[0].x, pointArray[0].y);
            for (int i = 1; i < pointArray.length; i += 3) {
                Point point1 = pointArray[i];
                Point point2 = pointArray[i + 1];
                Point point3 = pointArray[i + 2];
                path.curveTo(point1.x, point1.y, point2.x, point2.y, point3.x, point3.y);
            }
            moveTo(pointArray[pointArray.length - 1].x, pointArray[pointArray.length - 1].y);
            drawShape(path);
        }
    }

    /**
     * Continue polybezier from the current position using current pen and transformation
     */
    public void drawPolybezierRange(Point[] pointArray, int startIndex, int curveCount) {
        // Each curve consumes three points and starts from the pen position, which advances to
        // each curve's end point in turn.
        int endIndex = startIndex + curveCount * 3;
        if (endIndex > pointArray.length) {
            int available = pointArray.length - startIndex;
            endIndex = available - available % 3;
        }

        if (pathActive) {
            pathPolybezierRange(pointArray, startIndex, endIndex);
        } else {
            // Draw a polybezier curve. Assumes "Pen" is set up correctly.
            GeneralPath path = new GeneralPath(graphicsState.getWindingRule());
            path.moveTo(getCurrentX(), getCurrentY());
            for (int i = startIndex; i < endIndex; i += 3) {
                Point point1 = pointArray[i];
                Point point2 = pointArray[i + 1];
                Point point3 = pointArray[i + 2];
                path.curveTo(point1.x, point1.y, point2.x, point2.y, point3.x, point3.y);
                moveCurrentPoint(point3.x, point3.y);
            }
            drawShape(path);
        }
    }

    /**
     * Continue polybezier using current pen and transformation
     */
    public void drawPolybezierAll(Point[] pointArray) {
        // Uses length / 3 curves. Seven points give two curves, starting from the pen, and the
        // last point is ignored.
        drawPolybezierRange(pointArray, 0, pointArray.length / 3);
    }

    /**
     * Append shape to the path if one is being defined, otherwise draw it.
     */
    public void addShape(Shape shape) {
        if (pathActive) {
            appendPath(shape);
        } else {
            drawShape(shape);
        }
    }

    /**
     * Append shape to the path if one is being defined, otherwise draw it and move the pen
     * to the shape's last point.
     */
    public void traceShape(Shape shape) {
        if (pathActive) {
            appendClosedPath(shape);
        } else {
            drawShape(shape);

            // Position the pen to the last point of the shape.
            //
            PathIterator pathIterator = shape.getPathIterator(null);
            // The pen ends on the last end point listed. A SEG_CLOSE leaves it on the last vertex,
            // not on the start of the subpath.
            if (pathIterator.isDone()) {
                return;
            }

            float cursorX = getCurrentX();
            float cursorY = getCurrentY();

            float[] pathInfo = new float[6];
            while (!pathIterator.isDone()) {
                switch (pathIterator.currentSegment(pathInfo)) {
                    case PathIterator.SEG_MOVETO:
                    case PathIterator.SEG_LINETO:
                        cursorX = (float) pathInfo[0];
                        cursorY = (float) pathInfo[1];
                        break;

                    case PathIterator.SEG_QUADTO:
                        cursorX = (float) pathInfo[2];
                        cursorY = (float) pathInfo[3];
                        break;

                    case PathIterator.SEG_CUBICTO:
                        cursorX = (float) pathInfo[4];
                        cursorY = (float) pathInfo[5];
                        break;

                    default:
                        break;
                }
                pathIterator.next();
            }
            // Coordinates are truncated to int, so 3.9 becomes 3.
            moveCurrentPoint((int) cursorX, (int) cursorY);
        }
    }

    /**
     * Just fill retrieved shape using current brush and transformation
     */
    public void fillShape(Shape shape) {
        // In path mode filling is ignored rather than recorded.
        if (pathActive) {
            return;
        }

        prepareFill();
        fillShapeTransformed(shape);
    }

    /**
     * Just fill retrieved shape using the specified composite.
     */
    public void fillShapeWithComposite(Composite composite, Shape geometricPath) {
        prepareFill();
        // The previous composite is put back, but paintState stays FILL and the brush paint stays
        // on graphics.
        Composite currentComposite = graphics.getComposite();
        graphics.setComposite(composite);
        fillShapeTransformed(geometricPath);
        graphics.setComposite(currentComposite);
    }

    private GraphicsPath2 buildLinesPath(Point[][] pointArrays) {
        GraphicsPath2 path = new GraphicsPath2(graphicsState.getWindingRule());
        for (int j = 0; j < pointArrays.length; j++) {
            Point[] polyPoints = pointArrays[j];
            if (polyPoints == null || polyPoints.length < 1) {
                continue;
            }
            for (int i = 1; i < polyPoints.length; i++) {
                path.addLine((float) polyPoints[i - 1].getX(), (float) polyPoints[i - 1].getY(),
                        (float) polyPoints[i].getX(), (float) polyPoints[i].getY());
            }
            path.closeFigureIfNeeded();
        }
        return path;
    }

    /**
     * Fill and draw polygons using current brush, pen and transformation
     */
    public void drawPolypolygon(Point[][] pointArrays) {
        if (pathActive) {
            pathPolygons(pointArrays);
        } else {
            GeneralPath polyPath = new GeneralPath(graphicsState.getWindingRule());
            for (int j = 0; j < pointArrays.length; j++) {
                Point[] polyPoints = pointArrays[j];
                if (polyPoints == null || polyPoints.length < 1) {
                    continue;
                }
                polyPath.moveTo(polyPoints[0].x, polyPoints[0].y);
                for (int i = 1; i < polyPoints.length; i++) {
                    polyPath.lineTo(polyPoints[i].x, polyPoints[i].y);
                }
                polyPath.closePath();
            }

            // Position the pen to the current point of path
            Point2D point = polyPath.getCurrentPoint();
            // The pen goes to the first vertex of the last non-empty polygon.
            if (point != null) {
                moveCurrentPoint((int) point.getX(), (int) point.getY());
            }

            // The fill comes first so that the outline is drawn on top of it.
            prepareFill();
            fillShapeTransformed(polyPath);
            drawShape(polyPath);
        }
    }

    /**
     * Fill and draw a polygon
     */
    public void drawPolygon(Point[] pointArray) {
        drawPolypolygon(new Point[][]{pointArray});
    }

    /**
     * Draw a shape using the pen of this context without applying the composite mode,
     * restoring a non-basic stroke afterwards.
     */
    private void strokeShape(Shape shape) {
        Stroke stroke = graphics.getStroke();
        prepareStrokeRendering();
        // A cosmetic pen is drawn under the full graphics transform. Otherwise the geometry is
        // transformed by combinedTransform first and then stroked under deviceTransform alone, so
        // the stroke width is not scaled by the world or mapping transforms.
        if (graphicsState.pen.isCosmetic()) {
            graphics.draw(shape);
        } else {
            Shape transformedPolygon;
            AffineTransform transform = (graphicsState.combinedTransform != null) ? graphicsState.combinedTransform : new AffineTransform();

            // Normalize flipped rectangles before transforming.
            //
            boolean flipRectangle = (transform.getType() & AffineTransform.TYPE_FLIP) != 0;
            if (flipRectangle && shape instanceof Rectangle) {
                Rectangle flipRect = (Rectangle) ((Rectangle) shape).clone();

                if (transform.getScaleX() < 0) {
                    flipRect.x += flipRect.width;
                    flipRect.width = -flipRect.width;
                }
                if (transform.getScaleY() < 0) {
                    flipRect.y += flipRect.height;
                    flipRect.height = -flipRect.height;
                }
                shape = flipRect;
            }

            // Transform the polygon and draw it using the device transformation.
            //
            transformedPolygon = transform.createTransformedShape(shape);
            AffineTransform originalDeviceTransform = graphics.getTransform();
            graphics.setTransform(deviceTransform);
            graphics.draw(transformedPolygon);
            graphics.setTransform(originalDeviceTransform);

            // The stroke read before the pen was applied is put back when the pen left a stroke
            // other than a BasicStroke on graphics.
            if ((paintState == STATE_STROKE) && !(graphics.getStroke() instanceof BasicStroke)) {
                graphics.setStroke(stroke);
            }
        }
    }

    /**
     * Fill polygons and draw their outline without the composite mode
     */
    public void fillPolypolygon(Point[][] pointArrays) {
        if (pathActive) {
            pathPolygons(pointArrays);
        } else {
            GeneralPath polyPath = new GeneralPath(graphicsState.getWindingRule());
            for (int j = 0; j < pointArrays.length; j++) {
                Point[] polyPoints = pointArrays[j];
                if (polyPoints == null || polyPoints.length < 1) {
                    continue;
                }
                polyPath.moveTo(polyPoints[0].x, polyPoints[0].y);
                for (int i = 1; i < polyPoints.length; i++) {
                    polyPath.lineTo(polyPoints[i].x, polyPoints[i].y);
                }
                polyPath.closePath();
            }

            // Position the pen to the current point of path
            Point2D point = polyPath.getCurrentPoint();
            if (point != null) {
                moveCurrentPoint((int) point.getX(), (int) point.getY());
            }

            prepareFill();
            fillShapeTransformed(polyPath);
            strokeShape(polyPath);
        }
    }

    /**
     * Fill a polygon and draw its outline
     */
    public void fillPolygon(Point[] pointArray) {
        fillPolypolygon(new Point[][]{pointArray});
    }

    /**
     * Draw image using the given transformation.
     */
    public void drawImage(RenderedImage renderedImage, AffineTransform transform) {
        graphics.drawRenderedImage(renderedImage, transform);
    }

    /**
     * Set composite context before drawing.
     */
    public void setComposite(Composite composite) {
        graphics.setComposite(composite);
    }

    /**
     * Draw image mapping three source points onto three destination points
     */
    public void drawImageWarped(RenderedImage renderedImage, Point2D[] destination, Point2D[] source) {
        // Solve for the affine coefficients separately for x and y.
        //
        LinearSystem xMatrix = new LinearSystem(3);
        LinearSystem yMatrix = new LinearSystem(3);

        // Row i holds source point i with a constant 1, so solving gives (a, b, c) with x' = a·x +
        // b·y + c. The y system gives the second row the same way. Both arrays need at least three
        // points.
        xMatrix.coefficients[0][0] = source[0].getX();
        xMatrix.coefficients[0][1] = source[0].getY();
        xMatrix.coefficients[0][2] = 1;
        xMatrix.values[0] = destination[0].getX();

        yMatrix.coefficients[0][0] = source[0].getX();
        yMatrix.coefficients[0][1] = source[0].getY();
        yMatrix.coefficients[0][2] = 1;
        yMatrix.values[0] = destination[0].getY();

        xMatrix.coefficients[1][0] = source[1].getX();
        xMatrix.coefficients[1][1] = source[1].getY();
        xMatrix.coefficients[1][2] = 1;
        xMatrix.values[1] = destination[1].getX();

        yMatrix.coefficients[1][0] = source[1].getX();
        yMatrix.coefficients[1][1] = source[1].getY();
        yMatrix.coefficients[1][2] = 1;
        yMatrix.values[1] = destination[1].getY();

        xMatrix.coefficients[2][0] = source[2].getX();
        xMatrix.coefficients[2][1] = source[2].getY();
        xMatrix.coefficients[2][2] = 1;
        xMatrix.values[2] = destination[2].getX();

        yMatrix.coefficients[2][0] = source[2].getX();
        yMatrix.coefficients[2][1] = source[2].getY();
        yMatrix.coefficients[2][2] = 1;
        yMatrix.values[2] = destination[2].getY();

        try {
            xMatrix.solve();
            yMatrix.solve();

            // AffineTransform takes m00, m10, m01, m11, m02, m12, so each x coefficient is
            // interleaved with its y counterpart.
            AffineTransform trTransform = new AffineTransform(
                    xMatrix.values[0], yMatrix.values[0],
                    xMatrix.values[1], yMatrix.values[1],
                    xMatrix.values[2], yMatrix.values[2]);

            // When either solve throws SolverException, the image is not drawn.
            graphics.drawRenderedImage(renderedImage, trTransform);
        } catch (SolverException e) {
        }
    }

    /**
     * Draw image to the destination rectangle using the source rectangle and the
     * raster operation in the high word of rasterOpFull.
     */
    public void drawImageWithRop(int rasterOpFull, BufferedImage image, Rectangle destRect, Rectangle sourceRect) {
        // Select rop to use and create Composite
        int rasterOp = rasterOpFull >> 16;
        // The operation is the high word: ROP_SRCCOPY 0x00CC0020 gives 0xCC and ROP_PATCOPY gives
        // 0xF0. The shift is arithmetic, so a value with the top bit set becomes negative and
        // takes the default branch.
        BufferedImage imageToDraw = null;
        // The composite is restored at the end on every path, including when drawing fails.
        Composite prevComposite = graphics.getComposite();
        switch (rasterOp) {
            case 0x00:             // BLACKNESS
            case 0xff:             // WHITENESS
            {
                // These fills use the graphics transform as it stands and a fixed color rather
                // than the brush. The previous paint is put back afterwards.
                Paint prevPaint = graphics.getPaint();
                graphics.setComposite(COMPOSITE_SRC_OVER);
                graphics.setPaint(convertColor((rasterOp == 0x00) ? Color.BLACK : Color.WHITE));
                graphics.fill(destRect);
                graphics.setPaint(prevPaint);
            }
            break;

            case 0x11:
                graphics.setComposite(COMPOSITE_NOR);
                imageToDraw = image;
                break;

            case 0x33:
                graphics.setComposite(COMPOSITE_NOT_SRC);
                imageToDraw = image;
                break;

            case 0x44:
                graphics.setComposite(COMPOSITE_SRC_AND_NOT_DST);
                imageToDraw = image;
                break;

            case 0x55: // DSTINVERT
            {
                Paint prevPaint = graphics.getPaint();
                graphics.setComposite(COMPOSITE_XOR);
                graphics.setPaint(Color.WHITE);
                graphics.fill(destRect);
                graphics.setPaint(prevPaint);
            }
            break;

            case 0x5A:             // PATINVERT
                // Fills that go through fillShapeWithComposite use the current brush and treat
                // destRect as logical coordinates under combinedTransform.
                fillShapeWithComposite(COMPOSITE_XOR, destRect);
                break;

            case 0x66:
                graphics.setComposite(COMPOSITE_XOR);
                imageToDraw = image;
                break;

            case 0x88:
                graphics.setComposite(COMPOSITE_AND);
                imageToDraw = image;
                break;

            case 0xC0:
                // The brush is painted first and the image is then ANDed onto it.
                fillShapeWithComposite(COMPOSITE_SRC_OVER, destRect);
                graphics.setComposite(COMPOSITE_AND);
                imageToDraw = image;
                break;

            case 0xBB:
                graphics.setComposite(COMPOSITE_NOT_SRC_OR_DST);
                imageToDraw = image;
                break;

            case 0xEE:
                graphics.setComposite(COMPOSITE_OR);
                imageToDraw = image;
                break;

            case 0xF0:             // PATCOPY
                fillShapeWithComposite(COMPOSITE_SRC_OVER, destRect);
                break;

            case 0xFB:
                // The brush is ORed in first, then the image is combined with the
                // not-source-or-destination composite.
                fillShapeWithComposite(COMPOSITE_OR, destRect);
                graphics.setComposite(COMPOSITE_NOT_SRC_OR_DST);
                imageToDraw = image;
                break;

            case 0xCC:             // SRCCOPY
            default:
                graphics.setComposite(COMPOSITE_SRC_OVER);
                imageToDraw = image;
        }

        // Draw the image
        //
        if (imageToDraw != null) {
            try {
                // Clip the image before drawing
                //
                Object[] clippingData = clipImageRegion(imageToDraw, destRect, sourceRect);
                // Both entries are null when the source rectangle lies wholly outside the image.
                BufferedImage regionImage = (BufferedImage) clippingData[0];
                Rectangle regionBounds = (Rectangle) clippingData[1];

                if (regionImage != null) {
                    // Move the image to the position defined by destination rectangle and scale
                    //
                    AffineTransform deviceTransform = AffineTransform.getTranslateInstance(
                            regionBounds.x * 1.0,
                            regionBounds.y * 1.0);
                    // This local shadows the deviceTransform field. The image is drawn under the
                    // graphics transform as it stands, scaled to fill the region. A 50×25 image
                    // into a 200×100 region scales by 4 on both axes.
                    deviceTransform.scale(regionBounds.getWidth() / regionImage.getWidth(), regionBounds.getHeight() / regionImage.getHeight());

                    // On this raster error retry with the clip reduced to its bounds
                    try {
                        graphics.drawRenderedImage(regionImage, deviceTransform);
                    } catch (RasterFormatException ex) {
                        // Rethrow any other raster error
                        if (!ex.getMessage().equals("(x + width) is outside of Raster")) {
                            // Errors thrown again here, and all other exceptions, are caught by
                            // the outer catch below, so the image is silently skipped. A null
                            // message also throws there and is caught the same way.
                            throw ex;
                        }

                        Shape clip = graphics.getClip();
                        // The clip is cut down to its bounding rectangle for the retry, and the
                        // original clip is restored in finally.
                        applyClip(graphics.getClipBounds());
                        try {
                            graphics.drawRenderedImage(regionImage, deviceTransform);
                        } finally {
                            applyClip(clip);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        graphics.setComposite(prevComposite);
    }

    /**
     * Crop the image by the source rectangle and shrink the destination rectangle by the
     * same proportions.
     *
     * @param image image
     * @param destRect destination rectangle
     * @param cropRect cropping rectangle
     * @return an array of two objects: array[0] contains BufferedImage instance and array[1] contains
     * Rectangle instance
     */
    Object[] clipImageRegion(BufferedImage image, Rectangle destRect, Rectangle cropRect) {
        // Clip the image according to the source rectangle
        //
        float cropLeft = 0, cropRight = 0, cropTop = 0, cropBottom = 0;
        // Parts of the source rectangle outside the image are cut away, and the same fractions are
        // cut from the destination. For a 100-pixel-wide image, source x −20 width 200 and
        // destination width 400, the fractions are 0.1 left and 0.4 right, so the destination
        // moves by 40 and shrinks to 200.
        Dimension imsize = new Dimension(image.getWidth(), image.getHeight());
        if (cropRect != null) {
            int left = cropRect.x;
            int right = cropRect.x + cropRect.width;
            int top = cropRect.y;
            int bottom = cropRect.y + cropRect.height;

            // Double-check the image boundaries
            if (left >= imsize.width || top >= imsize.height || right < 0 || bottom < 0) {
                // Callers must check the first entry for null. right or bottom equal to 0 is still
                // accepted.
                return new Object[]{null, null};
            }

            if (left < 0) {
                cropLeft = (float) (-left / cropRect.getWidth());
                left = 0;
            }
            if (top < 0) {
                cropTop = (float) (-top / cropRect.getHeight());
                top = 0;
            }
            if (right > imsize.width) {
                cropRight = (float) ((right - imsize.width) / cropRect.getWidth());
                right = imsize.width;
            }
            if (bottom > imsize.height) {
                cropBottom = (float) ((bottom - imsize.height) / cropRect.getHeight());
                bottom = imsize.height;
            }

            cropRect = new Rectangle(left, top, right - left, bottom - top);
        }

        // Recalculate the destination rectangle
        //
        if (cropLeft + cropRight + cropTop + cropBottom > 1e-6) {
            // The fractions are nonzero only when the source rectangle extended past the image, so
            // an in-bounds source keeps destRect unchanged.
            destRect = new Rectangle(
                    (int) (destRect.x + cropLeft * destRect.width + 0.5),
                    (int) (destRect.y + cropTop * destRect.height + 0.5),
                    (int) (destRect.width - (cropLeft + cropRight) * destRect.width + 0.5),
                    (int) (destRect.height - (cropTop + cropBottom) * destRect.height + 0.5));
        }


        // Crop image
        //
        if (cropRect != null && (cropRect.x != 0 || cropRect.y != 0 || cropRect.width < imsize.width || cropRect.height < imsize.height)) {
            // A sub-image is taken only when the crop differs from the full image. Otherwise the
            // original image is returned.
            return new Object[]{
                image.getSubimage(cropRect.x, cropRect.y, cropRect.width, cropRect.height),
                destRect};
        } else {
            return new Object[]{image, destRect};
        }
    }

    /**
     * Set current text direction; any mode other than 2 is stored as 1
     */
    public void setTextDirection(int mode) {
        if (mode != 2)
        {
            mode = 1;
        }

        graphicsState.textDirection = mode;
    }

    /**
     * Set the composite mode, an index into the composite table
     */
    public void setCompositeMode(int compositeMode) {
        graphicsState.compositeMode = compositeMode;
    }

    /**
     * Apply compositeMode
     */
    private void applyPlainHints() {
        if (graphicsState.compositeMode > 0 && graphicsState.compositeMode < compositeTable.length) {
            graphics.setComposite(compositeTable[graphicsState.compositeMode]);

            // Some composites require anti-aliasing to be disabled.
            //
            if (ANTIALIAS_OFF_TABLE[graphicsState.compositeMode]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasingHint);
            }
        } else {
            graphics.setComposite(COMPOSITE_SRC_OVER);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasingHint);
        }
    }

    /**
     * Apply compositeMode, antialias and contrast
     */
    private void applyTextHints() {
        // Composite modes outside 1 to 16 fall back to source-over with the preserved hints.
        // graphicsState.font must be non-null whenever the mode is in range, and prepareStroke and
        // prepareFill reach this too, so shape drawing depends on it.
        if (graphicsState.compositeMode > 0 && graphicsState.compositeMode < compositeTable.length) {
            graphics.setComposite(compositeTable[graphicsState.compositeMode]);

            // Some composites require anti-aliasing to be disabled.
            //
            if (ANTIALIAS_OFF_TABLE[graphicsState.compositeMode]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (graphicsState.font.isAntialiasingOff()) {
                // The font branches below change only text antialiasing, plus LCD contrast, and
                // leave KEY_ANTIALIASING as it was last set.
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (graphicsState.font.isClearType()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

                if (lcdContrastHint == null) {
                    // 140 is used when the graphics had no LCD contrast hint of its own, and it
                    // lies within the 100 to 250 range that Java2D accepts.
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }
            } else {
                if (graphicsState.font.isAntialiased()) {
                    if (lcdContrastHint == null) {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    } else {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    }
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasingHint);

                    if (lcdContrastHint != null) {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    }
                }
            }
        } else {
            graphics.setComposite(COMPOSITE_SRC_OVER);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasingHint);

            if (lcdContrastHint != null) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
            }
        }
    }

    /**
     * Like applyTextHints, but always uses the source-over composite
     */
    private void applyTextHintsWithComposite() {
        if (graphicsState.compositeMode > 0 && graphicsState.compositeMode < compositeTable.length) {
            // The composite is always source-over here, but the antialias table is still consulted
            // for the stored composite mode.
            graphics.setComposite(COMPOSITE_SRC_OVER);

            // Some composites require anti-aliasing to be disabled.
            //
            if (ANTIALIAS_OFF_TABLE[graphicsState.compositeMode]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (graphicsState.font.isAntialiasingOff()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (graphicsState.font.isClearType()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }
            } else {
                if (graphicsState.font.isAntialiased()) {
                    if (lcdContrastHint == null) {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    } else {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    }
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasingHint);

                    if (lcdContrastHint != null) {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    }
                }
            }
        } else {
            graphics.setComposite(COMPOSITE_SRC_OVER);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasingHint);

            if (lcdContrastHint != null) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
            }
        }
    }

    /**
     * Apply antialias and contrast with the source-over composite
     */
    private void applyLcdTextHints() {
        if (graphicsState.compositeMode > 0 && graphicsState.compositeMode < compositeTable.length) {
            graphics.setComposite(COMPOSITE_SRC_OVER);

            // Some composites require anti-aliasing to be disabled.
            //
            if (ANTIALIAS_OFF_TABLE[graphicsState.compositeMode]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (graphicsState.font.isAntialiasingOff()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (graphicsState.font.isClearType()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }
            } else {
                if (graphicsState.font.isAntialiased()) {
                    if (lcdContrastHint == null) {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    } else {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    }
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasingHint);

                    if (lcdContrastHint != null) {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    }
                }
            }
        } else {
            graphics.setComposite(COMPOSITE_SRC_OVER);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasingHint);

            if (lcdContrastHint != null) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
            }
        }
    }

    /**
     * Resolve default font name using font resolver if supplied.
     */
    private String resolveDefaultFontName() {
        if (fontResolvers != null) {
            for (FontResolver resolver : fontResolvers) {
                if (!(resolver instanceof DefaultFontResolver)) {
                    continue;
                }

                String defaultFontName = ((DefaultFontResolver) resolver).resolveDefaultFont(this);
                if (defaultFontName != null) {
                    return defaultFontName;
                }
            }
        }
        return FontSettings.getInstance().getDefaultFontName();
    }

    /**
     * Draw one run of text using all the page context
     *
     * @param metafile Metafile which owns the run drawn
     * @param textRun Text run data
     * @param unicodeTextColorSelector Text mode; 2 draws vertical text
     * @param graphicsModeXScale Horizontal scaling of run
     * @param graphicsModeYScale Vertical scaling of run
     */
    public void drawTextRun(Metafile metafile, TextRun textRun,
            int unicodeTextColorSelector, float graphicsModeXScale, float graphicsModeYScale) {
        drawTextRuns(metafile, new TextRun[]{textRun}, unicodeTextColorSelector, graphicsModeXScale, graphicsModeYScale);
    }

    /**
     * Draw set of runs of text using all the page context
     *
     * @param metaFile Metafile which owns the run drawn
     * @param textRunArray Text run data
     * @param unicodeTextColorSelector Text mode; 2 draws vertical text
     * @param graphicsModeXScale Horizontal scaling of run
     * @param graphicsModeYScale Vertical scaling of run
     */
    public void drawTextRuns(Metafile metaFile, TextRun[] textRunArray,
            int unicodeTextColorSelector, float graphicsModeXScale, float graphicsModeYScale) {
        // Invalid call
        if (textRunArray == null) {
            return;
        }

        // Check the font name for the symbol font list
        String fontName = graphicsState.font != null ? graphicsState.font.getName() : null;
        boolean symbolFont = false;
        if (fontName != null) {
            for (int pos = 0; pos < SYMBOL_FONT_NAMES.length; pos++) {
                if (SYMBOL_FONT_NAMES[pos].compareToIgnoreCase(fontName) == 0) {
                    symbolFont = true;
                    break;
                }
            }
        }

        // Apply the font before text rendering
        int fontIndex = unicodeTextColorSelector;
        // Mirrored output always uses font mode 2.
        if (mirrored) {
            fontIndex = MODE_TWO;
        }

        if (metaFile.isFontReplacementEnabled() && metaFile instanceof MetafileDocument
                && ((MetafileDocument) metaFile).isDefaultFontAllowed()
                && graphicsState.font.getCharset() != 2 // Symbol character set
                && isFontAvailable(fontName)) {
            // The replacement font is not symbol-encoded, so its text must not be moved into the
            // F0xx range.
            symbolFont = false;

            Font metafileFont = (fontIndex == MODE_TWO) ? graphicsState.font.getVerticalFont() : graphicsState.font.getFont();

            Font javaFont = FontSource.create(resolveDefaultFontName(), metafileFont.getSize(), metafileFont.getStyle()).toFont();
            javaFont = javaFont.deriveFont(metafileFont.getStyle(), metafileFont.getSize());

            LogFont logFont = new LogFont(javaFont);
            FontDescriptor font = new FontDescriptor(this, logFont);
            font.getName();
            this.applyFont(fontIndex, font);
        } else {
            applyFontIndex(fontIndex);
        }

        // Save the transformation
        AffineTransform initialTransform = graphicsState.worldTransform;

        // Define the metric of the current font
        AffineTransform scaleTransform = null;
        // The metrics are read once, from the font applied above and before any per-run transform,
        // so every run shares this ascent and height.
        FontMetrics fontMetrics = graphics.getFontMetrics();
        int ascent = fontMetrics.getMaxAscent();
        int height = fontMetrics.getHeight();
        for (int index = 0; index < textRunArray.length; index++) {
            TextRun textRun = textRunArray[index];

            // Get text to show
            String text = textRun.getText();
            // 1 for text given as a string. For byte text it becomes the decoder's maximum
            // character size, which sets how many advances each non-ASCII character consumes.
            int textLength = 1;

            if (text == null) {
                int textCodePage;
                if (graphicsState.font != null) {
                    textCodePage = graphicsState.font.getCharset();
                } else {
                    // Without a font, code page 1 is used for decoding.
                    textCodePage = 1;
                }

                text = textRenderingMode.getDecoder(textCodePage).decode(textRun.getBytes());
                textLength = textRenderingMode.getDecoder(textCodePage).getMaxCharSize();
            }

            // Ignore the null and zero length text records
            if (text == null || (text.length() == 0)) {
                continue;
            }

            // Apply background mode and fill the cell area using the current brush
            Shape clip = null;
            Shape textClip = null;

            if ((textRun.getFlags() & RecordFlags.OPAQUE) != 0) {
                // The opaque cell is filled with the fill color, not the brush, using the run
                // bounds under the run's original transform.
                prepareFillPaint();
                fillShapeTransformed(textRun.getBounds());
            }

            // Keep the current clipping area and the cell area in device coordinates; the cell clip
            // is applied once the text transform is set, since that transform change replaces the clip
            if ((textRun.getFlags() & RecordFlags.CLIPPED) != 0) {
                clip = graphics.getClip();
                textClip = graphics.getTransform().createTransformedShape(textRun.getBounds());
            }

            // Get run position
            double dx = textRun.getPosition().x;
            double dy = textRun.getPosition().y;

            // For vertical writing mode we rotate the whole drawing
            if (unicodeTextColorSelector == 2) {
                AffineTransform tempTransform;
                if (initialTransform != null) {
                    tempTransform = (AffineTransform) initialTransform.clone();
                } else {
                    tempTransform = new AffineTransform();
                }

                // Fix mirroring
                if (((float) graphicsState.windowRect.width * graphicsState.viewportRect.width < 0)
                        || ((float) graphicsState.windowRect.height * graphicsState.viewportRect.height < 0)) {
                    // When the window and viewport extents have opposite signs on an axis, the
                    // drawing is mirrored about the run position on that axis. The rotation
                    // direction reverses when exactly one axis is mirrored.
                    tempTransform.translate(textRun.getPosition().x, textRun.getPosition().y);
                    tempTransform.scale(
                            ((float) graphicsState.windowRect.width * graphicsState.viewportRect.width < 0) ? -1 : 1,
                            ((float) graphicsState.windowRect.height * graphicsState.viewportRect.height < 0) ? -1 : 1);
                    tempTransform.rotate(
                            -graphicsState.font.getEscapement() / 180
                            * Math.PI
                            * (((float) graphicsState.windowRect.width * graphicsState.viewportRect.width * graphicsState.windowRect.height * graphicsState.viewportRect.height < 0) ? -1 : 1));
                    tempTransform.translate(-textRun.getPosition().x, -textRun.getPosition().y);
                }

                // Rotate the initial transformation
                //
                tempTransform.rotate(-graphicsState.font.getEscapement() * Math.PI / 180, textRun.getPosition().x, textRun.getPosition().y);

                // The run is rotated about its own position by the escapement.
                applyTransformation(tempTransform);
            } // For the horizontal mode text may be rotated, flipped and scaled.
            else {
                AffineTransform tempTransform = null;
                double angle = -graphicsState.font.getEscapement() / 180 * Math.PI;

                if (initialTransform == null) {
                    tempTransform = new AffineTransform();
                } else {
                    tempTransform = (AffineTransform) initialTransform.clone();
                }

                tempTransform.translate(textRun.getPosition().x, textRun.getPosition().y);
                tempTransform.rotate(angle);
                // x is scaled by xScale / |yScale| and y keeps only the sign of yScale. xScale 2
                // and yScale −4 give scale(0.5, −1). A zero on either axis disables the scaling.
                if (Math.abs(graphicsModeXScale) > 0 && Math.abs(graphicsModeYScale) > 0) {
                    tempTransform.scale(graphicsModeXScale / Math.abs(graphicsModeYScale), (graphicsModeYScale < 0) ? -1 : 1);
                }
                tempTransform.translate(-textRun.getPosition().x, -textRun.getPosition().y);

                applyTransformation(tempTransform);
            }

            // When mirrored, metaFile must be a MetafileDocument, or the cast fails. The font name
            // must be non-empty for spacing to be fixed.
            boolean fixTextSpacing = mirrored && !((MetafileDocument) metaFile).isTextSpacingKept() && !graphicsState.font.getName().equals("");

            if (fixTextSpacing) {
                // This happens once per call. The mapping is replaced by one with the y scale on
                // both axes, and the original is kept in scaleTransform to be restored after the
                // loop. Scales (2, 3) become (3, 3).
                if (graphicsState.mappingTransform != null && scaleTransform == null) {
                    scaleTransform = graphicsState.mappingTransform;
                    double scale = scaleTransform.getScaleY();
                    AffineTransform translateScale = new AffineTransform(
                            scale, scaleTransform.getShearY(),
                            scaleTransform.getShearX(), scale,
                            scaleTransform.getTranslateX(), scaleTransform.getTranslateY());

                    graphicsState.mappingTransform = translateScale;
                }
                applyCurrentTransform();
            }

            // Clip the text inside the cell area in device coordinates
            if (textClip != null) {
                // The cell clip is applied with an identity transform because textClip is already
                // in device coordinates. graphics.clip intersects it with the current clip.
                AffineTransform textTransform = graphics.getTransform();
                graphics.setTransform(new AffineTransform());
                graphics.clip(textClip);
                graphics.setTransform(textTransform);
            }

            // Transform the text according to the font encoding
            if (symbolFont) {
                // Symbol-font characters with a zero high byte are moved to F000 to F0FF, so 0x41
                // becomes 0xF041. Characters already above 0xFF are kept.
                char[] symbol = text.toCharArray();
                for (int pos = 0; pos < symbol.length; pos++) {
                    if ((symbol[pos] & 0xff00) == 0) {
                        symbol[pos] = (char) ((int) symbol[pos] | 0xf000);
                    }
                }
                text = new String(symbol);
            }

            // Create glyph vector using the current graphics object.
            //
            GlyphVector glyphVector;
            if ((textRun.getFlags() & RecordFlags.GLYPH_INDEX) != 0) {
                // The bytes are little-endian 16-bit glyph codes in the state's font, so layout is
                // bypassed.
                glyphVector = createGlyphVector3(textRun.getBytes());
            } else if ((textRun.getFlags() & RecordFlags.RTL_READING) != 0) {
                FontRenderContext context = graphics.getFontRenderContext();
                char[] text2 = text.toCharArray();
                glyphVector = graphics.getFont().layoutGlyphVector(context, text2, 0, text2.length, Font.LAYOUT_RIGHT_TO_LEFT);
            } else {
                FontRenderContext context = graphics.getFontRenderContext();
                glyphVector = graphics.getFont().createGlyphVector(context, text);
            }

            float nextStart = -1;
            if (textRun.getAdvances() != null) {
                int[] charOffsetArray = textRun.getAdvances();

                if ((textRun.getFlags() & RecordFlags.RTL_READING) != 0) {
                    // For right-to-left runs the advances are reversed to follow glyph order.
                    int[] reversePos = new int[charOffsetArray.length];
                    for (int j = 0; j < charOffsetArray.length; j++) {
                        reversePos[j] = charOffsetArray[charOffsetArray.length - 1 - j];
                    }
                    charOffsetArray = reversePos;
                }

                // Position the glyphs using the given advances
                int numGlyphs = glyphVector.getNumGlyphs();
                int[] glyphIndices = glyphVector.getGlyphCharIndices(0, numGlyphs, null);

                // The character indices are put into ascending order to match the reversed
                // advances. This assumes at least one glyph.
                if (glyphIndices[0] > glyphIndices[glyphIndices.length - 1]) {
                    for (int i = 0, j = glyphIndices.length / 2; i < j; i++) {
                        int tempIndex = glyphIndices[i];
                        glyphIndices[i] = glyphIndices[glyphIndices.length - 1 - i];
                        glyphIndices[glyphIndices.length - 1 - i] = tempIndex;
                    }
                }

                float currentPosX = 0;
                // After the loop, nextStart is the last glyph's position plus its own width, which
                // becomes the box width.
                for (int k = 0, p = 0; k < numGlyphs; k++) {
                    // Sum the advances belonging to the glyph's character; characters above
                    // 0x7f take as many entries as the decoder's maximum character size.
                    //
                    float deviceAdvance = 0;
                    // Characters above 0x7F consume textLength advances. With a maximum size of 2,
                    // text "aé" and advances [7, 4, 5], 'a' takes 7 and 'é' takes 4 + 5 = 9.
                    int subPos = text.charAt(glyphIndices[k]) > 0x7f ? textLength : 1;
                    for (int subOffset = 0; subOffset < subPos; subOffset++, p++) {
                        if (p < charOffsetArray.length) {
                            deviceAdvance += charOffsetArray[p];
                        }
                    }

                    double arrangementScale = 1;
                    if (scaleTransform != null) {
                        // This compensates for the substituted mapping. Original scales (2, 3)
                        // give 2 / 3, so an advance of 30 moves the pen 20.
                        arrangementScale = scaleTransform.getScaleX() / scaleTransform.getScaleY();
                    }

                    // Stretch multi-byte glyphs to their advance when spacing is fixed.
                    //
                    if (fixTextSpacing && textLength > 1) {
                        // Only multi-byte text is stretched. Each glyph is widened so that its
                        // width matches its advance times arrangementScale.
                        double defaultWidth = glyphVector.getGlyphMetrics(k).getAdvanceX();

                        double scaling = fixTextSpacing ? deviceAdvance / defaultWidth : 1;
                        glyphVector.setGlyphTransform(
                                k,
                                fixTextSpacing
                                        ? AffineTransform.getScaleInstance(scaling * (arrangementScale), 1.0)
                                        : new AffineTransform());
                    }

                    // Apply the position to the glyph
                    glyphVector.setGlyphPosition(k, new Point2D.Float(currentPosX, 0));

                    // Shift the position
                    currentPosX += deviceAdvance * (arrangementScale);

                    // Update the next start
                    nextStart = (float) glyphVector.getGlyphPosition(k).getX() + (float) glyphVector.getGlyphLogicalBounds(numGlyphs - 1).getBounds2D().getWidth();
                }
            } // Apply the character spacing to the glyph positions
            else if (graphicsState.charSpacing != 0) {
                int numGlyphs = glyphVector.getNumGlyphs();

                // The shift grows with the index, so a spacing of 2 moves glyphs by 0, 2, 4 and so
                // on.
                float deltaX = graphicsState.charSpacing;
                for (int j = 1; j < numGlyphs; j++) {
                    glyphVector.setGlyphPosition(j, new Point2D.Float((float) glyphVector.getGlyphPosition(j).getX() + deltaX * j, 0));
                }

                // Index numGlyphs is the end position that GlyphVector keeps after the last glyph,
                // and it is moved as well.
                glyphVector.setGlyphPosition(numGlyphs, new Point2D.Float((float) glyphVector.getGlyphPosition(numGlyphs).getX() + deltaX * numGlyphs, 0));
            }

            // Draw the glyph to the page and move backward according to the alignment
            int flags = graphicsState.textAlign;
            Rectangle2D bound = glyphVector.getLogicalBounds();
            // The width comes from the advances when they were given, otherwise from the logical
            // bounds rounded half up. The height is the font height.
            Dimension box = new Dimension((int) ((nextStart >= 0) ? nextStart : bound.getWidth() + 0.5f), height);

            // Use the current point for positioning when requested by the alignment
            if (needsGlyphTransform(metaFile, flags)) {
                // The pen is used only when the update-current-point flag is set and spacing is
                // kept.
                dx = getCurrentX();
                dy = getCurrentY();
            }

            // Equalize text position semantics while switching scale or mirror
            if (scaleTransform != null) {
                // Converts the position from the original mapping to the substituted one. With
                // scales (2, 3) and the substitute (3, 3), dx 100 becomes 66.7, while dy is
                // unchanged.
                dx = dx * scaleTransform.getScaleX() / graphicsState.mappingTransform.getScaleX();
                dy = dy * scaleTransform.getScaleY() / graphicsState.mappingTransform.getScaleY();
            }

            // Apply horizontal alignment
            int textAlignValue = flags & 6;
            // Horizontal flags: 0 is left, 2 is right and 6 is centered, using the box width.
            switch (textAlignValue) {
                case 2:
                    dx -= box.width;
                    break;
                case 6:
                    dx -= box.width / 2;
                    break;
                default:
                    break;
            }

            // Apply vertical alignment
            textAlignValue = flags & 0x18;
            // Vertical flags: 0 is top, 8 is bottom and 24 is baseline. Because glyphs are drawn
            // at dy + ascent, subtracting the ascent puts the baseline at the given y.
            switch (textAlignValue) {
                case 8:
                    dy -= box.height;
                    break;
                case 24:
                    dy -= ascent;
                    break;
                default:
                    break;
            }

            // Fill the background if requested
            if (graphicsState.backgroundOpaque) {
                prepareFillPaint();
                // The background uses the fill color and covers the aligned box under the text
                // transform.
                graphics.fill(new Rectangle2D.Double(dx, dy, box.width, box.height));
            }

            // Draw the glyphs
            prepareStrokePaint();
            // This leaves paintState at TEXT, so the next shape or fill prepares its pen or brush
            // again.
            graphics.drawGlyphVector(glyphVector, (float) dx, (float) dy + ascent);

            // Save the run for future processing
            if (textRuns != null) {
                // The recorded position is in the user space of the transform active for this run.
                textRuns.add(new TextGlyphRun(
                        (float) dx,
                        (float) dy + ascent,
                        text,
                        graphics.getFont(),
                        graphics.getColor(),
                        graphics.getTransform()));
            }

            // Draw underline and strikeout in the text color
            if (graphicsState.font.isUnderline() || graphicsState.font.isStrikeout()) {
                // Line width is 1/22 of the font height.
                //
                float lineWidth = height / 22f;

                // Height 22 gives a 1.0-pixel line and height 33 a 1.5-pixel line. The pen's
                // stroke is replaced here, and prepareStroke reapplies it because paintState is
                // TEXT.
                graphics.setStroke(new BasicStroke(lineWidth));

                if (graphicsState.font.isUnderline()) {
                    // The underline sits one line width above the bottom of the box and is inset
                    // by one line width at each end.
                    graphics.draw(new Line2D.Float(
                            (float) dx + lineWidth,
                            (float) dy + box.height - lineWidth,
                            (float) dx + box.width - lineWidth,
                            (float) dy + box.height - lineWidth));
                }

                if (graphicsState.font.isStrikeout()) {
                    // The strikeout sits half an ascent above the bottom of the box.
                    graphics.draw(new Line2D.Float(
                            (float) dx + lineWidth,
                            (float) dy + box.height - ascent / 2F,
                            (float) dx + box.width - lineWidth,
                            (float) dy + box.height - ascent / 2F));
                }
            }

            // Advance the current point when the alignment requests it
            if (hasTextFlag(flags)) {
                // x advances from the aligned, rounded start by the box width. y stays unchanged.
                moveCurrentPoint((int) Math.round(dx) + box.width, getCurrentY());
            }

            // Restore the initial transformation
            applyTransformation(initialTransform);

            // Restore the initial clipping
            if ((textRun.getFlags() & RecordFlags.CLIPPED) != 0) {
                // This comes after the transform is restored, because that restore rebuilds the
                // state clip, which would otherwise replace the clip saved here.
                applyClip(clip);
            }
        }
        // The original mapping is put back once after all runs.
        if (scaleTransform != null) {
            graphicsState.mappingTransform = scaleTransform;
            applyTransformation(graphicsState.worldTransform);
        }
    }

    private boolean isFontAvailable(String fontName) {
        // The cache is static and shared by all contexts. It keeps negative answers too, so a font
        // that becomes available later is still reported as missing.
        Boolean isAvailable = fontAvailability.get(fontName);
        if (isAvailable != null) {
            return isAvailable.booleanValue();
        }
        isAvailable = FontAvailability.isAvailable(fontName);
        fontAvailability.put(fontName, isAvailable);
        return isAvailable.booleanValue();
    }

    /**
     * Whether the current point is used for positioning: never when spacing is fixed,
     * otherwise when the update-current-point flag is set.
     */
    private boolean needsGlyphTransform(Metafile metaFile, int flags) {
        // When mirrored, metaFile must be a MetafileDocument.
        if (mirrored
                && !((MetafileDocument) metaFile).isTextSpacingKept()) {
            return false;
        }
        return (flags & 0x1) == 0x1;
    }

    /**
     * Whether the update-current-point flag is set
     */
    private boolean hasTextFlag(int flags) {
        return (flags & 0x1) == 0x1;
    }

    /**
     * Put a metafile object into list. If the List's Count > n the element is
     * replaced. Else fill undefined cells with null and put the object to the end.
     */
    public void setObject(int n, Object graphicObject) {
        // Growing the table pads it with nulls. With 2 entries and n = 5, indices 2 to 4 become
        // null and the object lands at 5. A negative n appends the object at the end.
        if ((n >= 0) && (n < resources.size())) {
            resources.set(n, graphicObject);
        } else {
            resources.ensureCapacity(n + 1);

            // Fill the gap with null values
            for (int count = resources.size(); count < n; count++) {
                resources.add(null);
            }

            resources.add(graphicObject);
        }
    }

    /**
     * Returns object from metafile object table by its id or null.
     */
    Object getObject(int n) {
        if ((n >= 0) && (n < resources.size())) {
            return resources.get(n);
        } else {
            return null;
        }
    }

    /**
     * Returns the region stored in the object table by its id or null.
     */
    public Region getFontObject(int n) throws ImageException2 {
        // Only Region objects are returned. Any other type, or an empty cell, gives null.
        Object graphicObject = getObject(n);

        if (graphicObject instanceof Region) {
            return (Region) graphicObject;
        } else {
            return null;
        }
    }

    /**
     * Put a metafile object into the first free cell of the list, or to the end.
     * Returns id of element just recorded
     */
    public int addObject(Object graphicObject) {
        // The first null cell is reused: after removeObject(1), the next call returns 1. Adding
        // null leaves the cell free.
        for (int i = 0, count = resources.size(); i < count; i++) {
            if (resources.get(i) == null) {
                resources.set(i, graphicObject);
                return i;
            }
        }

        resources.add(graphicObject);
        return resources.size() - 1;
    }

    /**
     * Select the graphic object with the given id into the current state.
     * Negative ids select default objects.
     */
    public void selectObject(int n) {
        Object selectedObj = null;
        // The sign bit marks a fallback id, and the low 31 bits index FALLBACK_OBJECTS. An index
        // past the table, or a null entry such as 9 or 15, is ignored.
        if (n < 0) {
            int posId = n & 0x7fffffff;

            if (posId < FALLBACK_OBJECTS.length) {
                selectedObj = FALLBACK_OBJECTS[posId];
            }
        } else {
            // An id past the table end leaves the state unchanged.
            if (n >= resources.size()) {
                return;
            }

            selectedObj = resources.get(n);
        }

        // Protection against invalid id
        if (selectedObj == null) {
            return;
        }

        if (selectedObj instanceof Pen) {
            // The table object itself is selected, not a copy, so changes to it show in every
            // state that holds it. Fallback objects are static and shared by all contexts.
            graphicsState.pen = (Pen) selectedObj;

            // Only the cache of the kind that changed is reset. A new pen does not disturb an
            // applied fill.
            if (paintState == STATE_STROKE) {
                paintState = STATE_NONE;
            }
        } else if (selectedObj instanceof Brush) {
            graphicsState.brush = (Brush) selectedObj;

            if (paintState == STATE_FILL) {
                paintState = STATE_NONE;
            }
        } else if (selectedObj instanceof FontDescriptor) {
            graphicsState.font = (FontDescriptor) selectedObj;
            fontState = STATE_NONE;
        } else if (selectedObj instanceof Region) {
            // Selecting a region replaces the clip, exactly as setClip does.
            setClip((Region) selectedObj);
        }
    }

    /**
     * Remove the object with the given id, keeping the index.
     */
    public void removeObject(int n) {
        // The slot is emptied rather than removed, so other ids stay valid and addObject can reuse
        // the slot.
        if ((n < 0) || (n >= resources.size())) {
            return;
        }

        // Erase object without table shrink
        resources.set(n, null);
    }

    /**
     * Change position of the pen
     */
    private void moveCurrentPoint(int x, int y) {
        penPosition.move(x, y);
    }

    /**
     * Returns the horizontal coordinate of the pen
     */
    private int getCurrentX() {
        return penPosition.x;
    }

    /**
     * Returns the vertical coordinate of the pen
     */
    private int getCurrentY() {
        return penPosition.y;
    }

    /**
     * Apply the current pen and the rendering hints.
     */
    private void prepareStroke() {
        // The pen is applied again only when another kind of paint was prepared since. Anything
        // that changes the pen or its hints must reset paintState.
        if (paintState == STATE_STROKE) {
            return;
        }
        paintState = STATE_STROKE;

        // With no pen, graphics keeps its previous stroke and paint.
        if (graphicsState.pen != null) {
            graphicsState.pen.apply(this);
        }
        applyTextHints();
    }

    /**
     * Apply the current pen and antialiasing without composite application
     */
    private void prepareStrokeRendering() {
        if (paintState == STATE_STROKE) {
            return;
        }
        paintState = STATE_STROKE;

        if (graphicsState.pen != null) {
            graphicsState.pen.apply(this);
        }
        applyTextHintsWithComposite();
    }

    /**
     * Apply the current brush and the rendering hints.
     */
    private void prepareFill() {
        if (paintState == STATE_FILL) {
            return;
        }
        paintState = STATE_FILL;

        if (graphicsState.brush != null) {
            graphicsState.brush.apply(this);
        }
        applyTextHints();
    }

    /**
     * Apply the current brush and antialiasing without composite application
     */
    private void prepareFillRendering() {
        if (paintState == STATE_FILL) {
            return;
        }
        paintState = STATE_FILL;

        if (graphicsState.brush != null) {
            graphicsState.brush.apply(this);
        }
        applyLcdTextHints();
    }

    /**
     * Set the text color as paint.
     */
    private void prepareStrokePaint() {
        // STATE_TEXT is separate from STATE_STROKE, so the pen is applied again after text and the
        // text color again after a stroke.
        if (paintState == STATE_TEXT) {
            return;
        }
        paintState = STATE_TEXT;

        if (graphicsState.strokeColor != null) {
            graphics.setPaint(graphicsState.strokeColor);
        }
    }

    /**
     * Set the fill color as paint.
     */
    private void prepareFillPaint() {
        // STATE_PAINT is separate from STATE_FILL, so a brush fill after this applies the brush
        // again.
        if (paintState == STATE_PAINT) {
            return;
        }

        paintState = STATE_PAINT;

        // Set color
        if (graphicsState.fillColor != null) {
            graphics.setPaint(graphicsState.fillColor);
        }
    }

    /**
     * Apply the current font in the given mode.
     */
    private void applyFontIndex(int index) {
        this.applyFont(index, graphicsState.font);
    }

    private void applyFont(int index, FontDescriptor font) {
        // fontState reuses the fill and stroke constants as markers for mode 1 and for any other
        // mode. Switching modes applies the font again.
        int state = (index == MODE_ONE) ? STATE_FILL : STATE_STROKE;

        if (fontState == state) {
            return;
        }
        fontState = state;

        if (font != null) {
            font.applyFont(this, index);
        }
        applyTextHints();
    }

    private void applyTransformation(AffineTransform address) {
        // The caller's object itself becomes worldTransform, with no copy taken, so it must not be
        // changed afterwards. Null stands for identity.
        if (address == null) {
            address = new AffineTransform();
        }
        // Store the new transformation
        graphicsState.worldTransform = address;

        // Concatenate the given transform with the mapping transform
        AffineTransform concatTransform = (AffineTransform) address.clone();
        if (graphicsState.mappingTransform != null) {
            concatTransform.preConcatenate(graphicsState.mappingTransform);
        }
        graphicsState.combinedTransform = new AffineTransform(concatTransform);

        //Apply the final transform
        if (deviceTransform != null) {
            concatTransform.preConcatenate(deviceTransform);
        }
        graphics.setTransform(concatTransform);

        // Invalidate the cached device clip relative to the old transform
        graphicsState.deviceClip = null;
        // The clip has to be rebuilt after every transform change, because the shape handed to
        // graphics.setClip is expressed in the user space of the transform just set.
        updateClip();
    }

    protected void applyCurrentTransform() {
        applyTransformation(graphicsState.worldTransform);
    }

    /**
     * Rebuild the mapping transform from the mapping mode, the unit sizes and the
     * window and viewport rectangles, then apply it.
     */
    private void updateViewportTransform() {
        // Modes 2 to 6 scale by unitWidth and unitHeight, with y negated so that y grows upward.
        // With unitWidth 5 in mode 3, xScale is 5 / 100 = 0.05.
        double xScale;
        double yScale;
        switch (graphicsState.mappingMode) {
            case 1:
                xScale = 1;
                yScale = 1;
                break;

            case 2:
                xScale = unitWidth / 10.0;
                yScale = -unitHeight / 10.0;
                break;

            case 3:
                xScale = unitWidth / 100.0;
                yScale = -unitHeight / 100.0;
                break;

            case 4:
                xScale = unitWidth * 25.4 / 100.0;
                yScale = -unitHeight * 25.4 / 100.0;
                break;

            case 5:
                xScale = unitWidth * 25.4 / 1000.0;
                yScale = -unitHeight * 25.4 / 1000.0;
                break;

            case 6:
                xScale = unitWidth * 25.4 / 1440.0;
                yScale = -unitHeight * 25.4 / 1440.0;
                break;

            // Modes 7 and 8 take the scale from the ratio of window to viewport. A viewport width
            // or height of 0 gives an infinite or NaN scale.
            case 7:
            case 8:
                xScale = graphicsState.windowRect.getWidth() / graphicsState.viewportRect.getWidth();
                yScale = graphicsState.windowRect.getHeight() / graphicsState.viewportRect.getHeight();
                break;

            // An unknown mode leaves mappingTransform untouched and does not reapply the
            // transform.
            default:
                return;
        }

        // A logical point p maps to window origin − viewport origin · scale + p · scale. With
        // viewport origin (10, 20), window origin (0, 0) and scale 2, the translation is (−20,
        // −40).
        AffineTransform transform = AffineTransform.getTranslateInstance(
                -graphicsState.viewportRect.x * xScale + graphicsState.windowRect.x,
                -graphicsState.viewportRect.y * yScale + graphicsState.windowRect.y);
        transform.scale(xScale, yScale);
        graphicsState.mappingTransform = transform;

        // Apply the transformation immediately
        applyCurrentTransform();
    }

    /**
     * Apply new clipping region
     */
    private void setClipShape(Shape shape) {
        // Both caches are derived from clipRegion, so both must be cleared before the rebuild.
        graphicsState.deviceClip = null;
        graphicsState.combinedClip = null;
        graphicsState.clipRegion = shape;
        updateClip();
    }

    void applyClip(Shape shape) {
        if (shape == null) {
            graphics.setClip(null);
        } else {
            // When the simplified clip is an axis-aligned rectangle at least as wide or as tall as
            // the screen, the clip is removed instead of set. Either dimension is enough. The
            // comparison mixes graphics user-space units with screen pixels.
            Shape preparedShape = ShapeSimplifier.simplify(shape);

            if (preparedShape instanceof Rectangle2D.Double) {
                Rectangle oldArea = new ScreenInfo().getBounds();
                if (((Rectangle2D.Double) preparedShape).getWidth() >= oldArea.width
                        || ((Rectangle2D.Double) preparedShape).getHeight() >= oldArea.height) {
                    graphics.setClip(null);
                } else {
                    graphics.setClip(preparedShape);
                }
            } else {
                // Shapes that do not simplify to a rectangle are set in their original form, not
                // the simplified one.
                graphics.setClip(shape);
            }
        }
    }

    /**
     * Combine the clip region with the clipper's clip, transform it back to the current
     * coordinates and apply it.
     */
    private void updateClip() {
        // The clip lives in three forms. clipRegion is kept in the space reached after the world
        // and mapping transforms but before deviceTransform. combinedClip is clipRegion
        // intersected with the clipper's clip. deviceClip is combinedClip mapped back into the
        // user space of the transform now set on graphics. deviceClip is a cache: whatever changes
        // the region or the transform must null it first.
        boolean useCombinedClip = (clipper.getClip() != null || graphicsState.clipRegion != null);

        // A cached deviceClip is reused as is. When neither the clipper nor clipRegion has a clip,
        // deviceClip is null, and applyClip then removes clipping from graphics altogether.
        if (graphicsState.deviceClip != null || !useCombinedClip) {
            applyClip(graphicsState.deviceClip);
            return;
        }

        // Generate the base clip if needed
        if (graphicsState.combinedClip == null) {
            if (clipper.getClip() != null) {
                if (graphicsState.clipRegion != null) {
                    Area newClip = new Area(graphicsState.clipRegion);
                    newClip.intersect(new Area(clipper.getClip()));

                    graphicsState.combinedClip = newClip;
                } else {
                    graphicsState.combinedClip = clipper.getClip();
                }
            } else {
                graphicsState.combinedClip = graphicsState.clipRegion;
            }
        }

        // Transform the clip shape to the actual coordinates
        //
        if (graphicsState.combinedTransform != null) {
            // graphics carries deviceTransform ∘ combinedTransform, so mapping the clip through
            // the inverse of combinedTransform makes graphics place it back through
            // deviceTransform only.
            try {
                AffineTransform inverse = graphicsState.combinedTransform.createInverse();
                graphicsState.deviceClip = inverse.createTransformedShape(graphicsState.combinedClip);
            } catch (NoninvertibleTransformException ex) {
                // A non-invertible transform, for example one with a zero scale, leaves the clip
                // in clip space unchanged instead of failing.
                graphicsState.deviceClip = graphicsState.combinedClip;
            }
        } else {
            graphicsState.deviceClip = graphicsState.combinedClip;
        }

        // Refresh current clip.
        //
        applyClip(graphicsState.deviceClip);
    }

    /**
     * Draw figure contained in shape. The current transformation is applied.
     */
    private void drawShape(Shape shape) {
        prepareStroke();
        // graphicsState.pen must be non-null here. prepareStroke tolerates null, but this call
        // does not. The constructor selects the fallback pen 7 so the context starts with one.
        if (graphicsState.pen.isCosmetic()) {
            graphics.draw(shape);
        } else {
            Shape transformedPolygon;
            AffineTransform transform = (graphicsState.combinedTransform != null) ? graphicsState.combinedTransform : new AffineTransform();

            // Normalize flipped rectangles before transforming.
            //
            boolean flipRectangle = (transform.getType() & AffineTransform.TYPE_FLIP) != 0;
            if (flipRectangle && shape instanceof Rectangle) {
                Rectangle flipRect = (Rectangle) ((Rectangle) shape).clone();

                if (transform.getScaleX() < 0) {
                    flipRect.x += flipRect.width;
                    flipRect.width = -flipRect.width;
                }
                if (transform.getScaleY() < 0) {
                    flipRect.y += flipRect.height;
                    flipRect.height = -flipRect.height;
                }
                shape = flipRect;
            }

            // Transform the polygon and draw it using the device transformation.
            //
            transformedPolygon = transform.createTransformedShape(shape);
            AffineTransform originalDeviceTransform = graphics.getTransform();
            graphics.setTransform(deviceTransform);
            graphics.draw(transformedPolygon);
            graphics.setTransform(originalDeviceTransform);
        }
    }

    /**
     * Fill the area specified by shape using the paint prepared before. The current
     * state transformation is combined with 'deviceTransform'.
     *
     * @param shape Filling shape in the coordinates specific to the current
     * transformation
     */
    private void fillShapeTransformed(Shape shape) {
        AffineTransform transform = (graphicsState.combinedTransform != null) ? graphicsState.combinedTransform : new AffineTransform();
        // This local deviceTransform shadows the field. It is deviceTransform ∘ combinedTransform,
        // the same transform applyTransformation sets on graphics. The previous transform is
        // restored even if fill throws.
        AffineTransform deviceTransform = new AffineTransform(this.deviceTransform);
        deviceTransform.concatenate(transform);

        AffineTransform originalDeviceTransform = graphics.getTransform();
        try {
            graphics.setTransform(deviceTransform);
            graphics.fill(shape);
        } finally {
            graphics.setTransform(originalDeviceTransform);
        }
    }

    /**
     * Fill the area specified by shape after transforming it by the current state
     * transformation, using 'deviceTransform' on the graphics.
     *
     * @param shape Filling shape in the coordinates specific to the current
     * transformation
     */
    private void fillDeviceShape(Shape shape) {
        AffineTransform transform = (graphicsState.combinedTransform != null) ? graphicsState.combinedTransform : new AffineTransform();
        Shape transformedPolygon = transform.createTransformedShape(shape);

        AffineTransform originalDeviceTransform = graphics.getTransform();
        graphics.setTransform(deviceTransform);
        graphics.fill(transformedPolygon);
        graphics.setTransform(originalDeviceTransform);
    }

    /**
     * Store the text offset
     */
    public void setTextOffset(int x, int y) {
        graphicsState.textOffsetX = x;
        graphicsState.textOffsetY = y;
    }

    /**
     * In mapping mode 7 make the window extent keep the viewport's aspect ratio,
     * using the smaller of the two scales.
     */
    private void updateScaledViewport() {
        if (graphicsState.mappingMode != 7) {
            return;
        }

        // This runs only in mode 7. The window is resized to the viewport scaled by the smaller of
        // the two scale magnitudes, keeping each axis's sign, so both axes share one scale.
        double xScale = graphicsState.windowRect.getWidth() / graphicsState.viewportRect.getWidth();
        double yScale = graphicsState.windowRect.getHeight() / graphicsState.viewportRect.getHeight();

        double xSign = sign(xScale);
        double ySign = sign(yScale);
        double commonScale = Math.min(
                Math.abs(xScale),
                Math.abs(yScale));

        // For window (800, −600) and viewport (2100, 2970), the scales are 0.381 and −0.202. The
        // common scale 0.202 gives a window of (int)(424.2 + 0.5) = 424 by (int)(−600 + 0.5) =
        // −599, because the int cast truncates toward zero.
        graphicsState.windowRect.setSize((int) (graphicsState.viewportRect.width * commonScale * xSign + 0.5),
                (int) (graphicsState.viewportRect.height * commonScale * ySign + 0.5));
    }

    private void scaleRectangle(Rectangle rect, int xNum, int xDen,
            int yNum, int yDen) {
        Dimension size = rect.getSize();
        // Rounds half up for positive sizes. Width 100 scaled by 2/3 gives (int)(66.67 + 0.5) =
        // 67. A zero denominator yields an infinite double, which the int cast clamps to the int
        // range.
        rect.setSize((int) (size.getWidth() * xNum / xDen + 0.5),
                (int) (size.getHeight() * yNum / yDen + 0.5));
    }

    public final String decodeText(int codePage, byte[] encodedText) {
        return textRenderingMode.getDecoder(codePage).decode(encodedText);
    }

    public final Color convertColor(Color color) {
        return colorModel.convert(color);
    }

    private GlyphVector createGlyphVector3(byte[] cids) {
        // Bytes are paired little-endian, so 0x34, 0x12 gives glyph 0x1234. An odd trailing byte
        // is ignored. The state's font is used, not the font set on graphics.
        int[] grIndexes = new int[cids.length / 2];

        for (int i = 0; i < grIndexes.length; i++) {
            grIndexes[i] = ((cids[2 * i + 1] & 0xff) << 8) | (cids[2 * i] & 0xff);
        }

        return graphicsState.font.getFont().createGlyphVector(graphics.getFontRenderContext(), grIndexes);
    }

    public boolean isFontChanged() {
        // Returns false only when the brush is a SolidBrush whose color equals the pen color, or
        // when both colors are null. Every other brush type gives true.
        boolean result = true;
        Brush path = graphicsState.brush;
        if (path instanceof SolidBrush) {
            if (graphicsState.pen != null && graphicsState.pen.getColor() != null) {
                result = !graphicsState.pen.getColor().equals(((SolidBrush) path).getColor());
            } else {
                result = ((SolidBrush) path).getColor() != null;
            }
        }
        return result;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public Graphics2 getDevice() {
        return device;
    }

    public GraphicsState getState() {
        return graphicsState;
    }

    public double getUnitWidth() {
        return unitWidth;
    }

    public void setUnitWidth(double unitWidth) {
        this.unitWidth = unitWidth;
    }

    public double getUnitHeight() {
        return unitHeight;
    }

    public void setUnitHeight(double unitHeight) {
        this.unitHeight = unitHeight;
    }

    /**
     * Size of the page on the output device.
     *
     * @return Size of the page
     */
    public Dimension getPageSize() {
        return pageSize;
    }

    /**
     * Set size of the page on the output device.
     *
     * @param rect New size of the page
     */
    public void setPageSize(Dimension rect) {
        // The object is stored by reference. It is read by mapping mode 7 and by XOR and SUBTRACT
        // clips with a null shape.
        pageSize = rect;
    }

    /**
     * Size of the reference area of the page
     *
     * @return Size of the reference rectangle
     */
    public Dimension getExtent() {
        return extent;
    }

    /**
     * Set size of the reference area of the page.
     *
     * @param rect New size of the reference rectangle
     */
    public void setExtent(Dimension rect) {
        // The object is stored by reference. Mapping mode 7 uses it, times 10, as the viewport
        // size.
        extent = rect;
    }

    /**
     * @return TRUE or FALSE
     */
    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        // Mirroring changes the mode 7 and 8 presets, forces font mode 2 and turns on spacing
        // fixes for text.
        this.mirrored = mirrored;
    }

    /**
     * Default width of the pen
     *
     * @return Width of the pen
     */
    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    /**
     * Write the data held by the resource to a file
     *
     * @param resource Resource holding the data
     * @param path Target path to save the data to
     */
    public static void writeEmbeddedFont(ImageRecord resource, String path) {
        // Only BitmapRecord data of the two shown kinds and MetafileRecord streams are written.
        // Other content writes nothing.
        if (resource.getContent() instanceof BitmapRecord) {
            BitmapRecord fontUnit = (BitmapRecord) resource.getContent();

            if (fontUnit.getData() instanceof BitmapData2) {
                writeBytesToFile(((BitmapData2) fontUnit.getData()).getBytes(), path);
            } else if (fontUnit.getData() instanceof BitmapStream) {
                writeBytesToFile(((BitmapStream) fontUnit.getData()).toByteArray(), path);
            }
        }

        if (resource.getContent() instanceof MetafileRecord) {
            writeBytesToFile(((MetafileRecord) resource.getContent()).getStream().toByteArray(), path);
        }
    }

    public static void writeBytesToFile(byte[] buffer, String path) {
        FileStream fs = new FileStream(path, 4, 3);
        fs.write(buffer, 0, buffer.length);
        fs.close();
    }

    /**
     * Current font resolver list
     *
     * @return Font resolver list
     */
    public Collection<FontResolver> getFontResolvers() {
        return fontResolvers;
    }

    /**
     * Set font resolver list
     *
     * @param fontResolvers New font resolver list
     */
    public void setFontResolvers(Collection<FontResolver> fontResolvers) {
        this.fontResolvers = fontResolvers;
    }
}
