package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SystemFont;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.BlacknessContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.DstInvertContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.InvertContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.MergeCopyContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.MergePaintContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.MergePaintNotContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.NotSrcCopyContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.NotSrcEraseContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.PaintInvertContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.RasterOpComposite;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.SolidColorComposite;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.SrcAndContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.SrcEraseContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.SrcInvertContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.composite.SrcPaintContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.Brush;
import com.belvovio.parser.internal.imaging.bitmap.ImageDataRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.LinearSystem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.TextObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.BinaryData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ConstantRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.EmbeddedFont;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PackedRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.UnpackedContent;
import com.belvovio.parser.internal.c.a.p.internal.io.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.ClipRegion;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gdi.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.FontFaceRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.SolveException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.BinaryIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.ColorMapping;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.EncodingTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes.AffineTransforms;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render.RenderOptions;
import com.belvovio.parser.internal.imaging.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile.MetafileEntry;
import com.belvovio.parser.internal.imaging.internal.metafile.WmfMetafile;
import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.imaging.internal.geometry.Settings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.ExtTextOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.scripts.FontAvailability;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts.FontNameResolver;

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

public abstract class MetafileRenderer
{
    public static final int MAP_MODE_TEXT = 1;
    public static final int MAP_MODE_LOMETRIC = 2;
    public static final int MAP_MODE_HIMETRIC = 3;
    public static final int MAP_MODE_LOENGLISH = 4;
    public static final int MAP_MODE_HIENGLISH = 5;
    static final int BRUSH_SOLID = 1;
    static final int BRUSH_HATCH = 2;
    static final int BRUSH_PATTERN = 3;
    /**
     * bitBlt looks only at the bits above the low 16: 0x00cc0020 >> 16 is 204, which matches no
     * explicit case and so takes the default branch, drawing the image with plain source-over
     * compositing.
     */
    public static final int RASTER_OP_SRC_COPY = 0x00cc0020;
    /**
     * Shifted the same way this gives 0xF0, that is 240, the bitBlt case that fills the
     * destination rectangle with the current brush and draws no image at all.
     */
    public static final int RASTER_OP_PAT_COPY = 0x00F00021;
    /**
     * Stock objects reached by selectObject through a negative index whose low 31 bits index this
     * array; Integer.MIN_VALUE | 4, for example, selects the black solid brush. Brushes, pens
     * (ImageDataRecord) and fonts are mixed here and selectObject dispatches on runtime type, so
     * the position alone decides which kind a stock index yields. A null entry, or an index past
     * the end, makes selectObject return without changing the state.
     */
    static final Object[] DEFAULT_OBJECTS =
        {
            new SolidBrush(Color.WHITE),
            new SolidBrush(Color.LIGHT_GRAY),
            new SolidBrush(Color.GRAY),
            new SolidBrush(Color.DARK_GRAY),
            new SolidBrush(Color.BLACK),
            new SolidBrush(null), /* stock null brush object */
            new ImageDataRecord(ImageDataRecord.style(0, 0), Color.WHITE),
            new ImageDataRecord(ImageDataRecord.style(0, 0), Color.BLACK),
            new ImageDataRecord(ImageDataRecord.style(5, 0), null), /* stock null pen object */
            null,
            new FontDescriptor("Tahoma", 0, 12),
            new FontDescriptor("Tahoma", 0, 12),
            new FontDescriptor("Tahoma", 0, 12),
            new FontDescriptor("Tahoma", Font.BOLD, 12),
            new FontDescriptor("Tahoma", 0, 12),
            null, /* stock palette */
            new FontDescriptor("Tahoma", 0, 12),
            new FontDescriptor("Tahoma", 0, 12),
            null, /* stock brush object */
            null, /* stock pen object */
        };
    
    /**
     * Compared case-insensitively with the selected font name in drawTextRuns; a match makes
     * single-byte characters move into the U+F000 block before layout, unless the font
     * substitution branch there clears the flag.
     */
    static final String[] SYMBOL_FONT_NAMES = { "Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra" };
    
    /**
     * Values of currentObjectKind, naming the paint and stroke setup last pushed to the
     * Graphics2D; OBJECT_STOCK means nothing is known to be current, so the next select call
     * applies its object again.
     */
    private static final int OBJECT_STOCK = 0;
    private static final int OBJECT_PEN = 1;
    private static final int OBJECT_BRUSH = 2;
    private static final int OBJECT_BACKGROUND = 3;
    private static final int OBJECT_TEXT = 4;
    /**
     * Values of currentFontKind: applyFont maps text mode 1 to FONTKIND_MSCBIDI and every other
     * mode to FONTKIND_MSANSI, and skips work while the kind is unchanged; 0 means no font has
     * been applied since the last reset.
     */
    private static final int FONTKIND_MSANSI = 1;
    private static final int FONTKIND_MSCBIDI = 2;
    
    /**
     * Each raster-op composite wraps a factory that builds a new context of the named class from
     * the source and destination color models and the rendering hints whenever Java2D requests
     * one; the composites themselves are shared static instances used by every renderer.
     */
    public static final Composite COMPOSITE_INVERT = new RasterOpComposite(
        new RasterOpComposite.ContextFactory()
        {
            @Override
            public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
            {
                return new InvertContext(srcModel, dstModel, hints);
            }
        });
    
    public static final Composite COMPOSITE_MERGE_COPY = new RasterOpComposite(
        new RasterOpComposite.ContextFactory()
        {
            @Override
            public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
            {
                return new MergeCopyContext(srcModel, dstModel, hints);
            }
        });
    
    public static final Composite COMPOSITE_MERGE_PAINT = new RasterOpComposite(
        new RasterOpComposite.ContextFactory()
        {
            @Override
            public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
            {
                return new MergePaintContext(srcModel, dstModel, hints);
            }
        });
    
    public static final Composite COMPOSITE_SRC_AND = new RasterOpComposite(
        new RasterOpComposite.ContextFactory()
        {
            @Override
            public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
            {
                return new SrcAndContext(srcModel, dstModel, hints);
            }
        });
    
    public static final Composite COMPOSITE_SRC_PAINT = new RasterOpComposite(
        new RasterOpComposite.ContextFactory()
        {
            @Override
            public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
            {
                return new SrcPaintContext(srcModel, dstModel, hints);
            }
        });
    
    public static final Composite COMPOSITE_NOT_SRC_ERASE = new RasterOpComposite(
        new RasterOpComposite.ContextFactory()
        {
            @Override
            public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
            {
                return new NotSrcEraseContext(srcModel, dstModel, hints);
            }
        });
    
    public static final Composite COMPOSITE_PAINT_INVERT = new RasterOpComposite(
        new RasterOpComposite.ContextFactory()
        {
            @Override
            public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
            {
                return new PaintInvertContext(srcModel, dstModel, hints);
            }
        });
    
    public static final Composite COMPOSITE_SRC_INVERT = new RasterOpComposite(
        new RasterOpComposite.ContextFactory()
        {
            @Override
            public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
            {
                return new SrcInvertContext(srcModel, dstModel, hints);
            }
        });
    
    public static final Composite COMPOSITE_SRC_ERASE = new RasterOpComposite(
        new RasterOpComposite.ContextFactory()
        {
            @Override
            public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
            {
                return new SrcEraseContext(srcModel, dstModel, hints);
            }
        });
    
    public static final Composite COMPOSITE_NOT_SRC_COPY = new RasterOpComposite(
        new RasterOpComposite.ContextFactory()
        {
            @Override
            public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
            {
                return new NotSrcCopyContext(srcModel, dstModel, hints);
            }
        });
    
    public static final Composite COMPOSITE_MERGE_PAINT_NOT = new RasterOpComposite(
        new RasterOpComposite.ContextFactory()
        {
            @Override
            public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
            {
                return new MergePaintNotContext(srcModel, dstModel, hints);
            }
        });
    
    public static final Composite COMPOSITE_DST_INVERT = new RasterOpComposite(
        new RasterOpComposite.ContextFactory()
        {
            @Override
            public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
            {
                return new DstInvertContext(srcModel, dstModel, hints);
            }
        });
    
    public static final Composite COMPOSITE_BLACKNESS = new RasterOpComposite(
        new RasterOpComposite.ContextFactory()
        {
            @Override
            public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
            {
                return new BlacknessContext(srcModel, dstModel, hints);
            }
        });
    
    /**
     * Plain source-over, used whenever no raster operation applies, by the image and
     * text-without-composite paths, and set again at the end of the constructor.
     */
    public static final Composite COMPOSITE_SRC_OVER = AlphaComposite.SrcOver;
    /**
     * Null placeholder; the apply methods never read index 0 because they require ropIndex > 0,
     * and the constructor replaces index 1 in its own copy.
     */
    public static final Composite COMPOSITE_NONE = null;

    /**
     * Composite per drawing mode, indexed by state.ropIndex from 1 to 16; only the per-instance
     * copy compositeOverrides is read, where the constructor replaces indices 1 and 16 with
     * solid-colour composites of mapped black and white. A ropIndex of 0, negative, or 17 and
     * above is drawn with plain source-over.
     */
    private static final Composite[] COMPOSITE_TABLE = 
        {
            COMPOSITE_NONE,
            COMPOSITE_NONE,
            MetafileRenderer.COMPOSITE_MERGE_PAINT,
            MetafileRenderer.COMPOSITE_SRC_INVERT,
            MetafileRenderer.COMPOSITE_MERGE_COPY,
            MetafileRenderer.COMPOSITE_SRC_PAINT,
            MetafileRenderer.COMPOSITE_NOT_SRC_COPY,
            MetafileRenderer.COMPOSITE_NOT_SRC_ERASE,
            MetafileRenderer.COMPOSITE_SRC_ERASE,
            MetafileRenderer.COMPOSITE_SRC_AND,
            MetafileRenderer.COMPOSITE_MERGE_PAINT_NOT,
            MetafileRenderer.COMPOSITE_BLACKNESS,
            MetafileRenderer.COMPOSITE_INVERT,
            MetafileRenderer.COMPOSITE_SRC_OVER,
            MetafileRenderer.COMPOSITE_DST_INVERT,
            MetafileRenderer.COMPOSITE_PAINT_INVERT,
            null, /* R2_WHITE */
        };
    /**
     * Parallel to COMPOSITE_TABLE by ropIndex: a true entry turns both shape and text antialiasing
     * off so the raster-op composite is not applied to partially covered edge pixels; index 13,
     * plain source-over, is false and keeps the configured hints.
     */
    private static final boolean[] NO_ANTIALIAS_MODES = 
        {
            false, false, true,  true,  false, true,  true,  true,  true, true, true,
            false, true,  false, true,  true,  true,
        };
    
    static byte[][] encodedStrings =
        {
            { 114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56, 30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117 },
            { 116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96, 109, -80, -110 },
            { 23, 51 },
            { 25, 51 },
            { 116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126, 109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21 },
            { 23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37, 109, -108, -110, 116, 117, -39, -30, -117, 117 }
        };
    
    /**
     * Font availability by name, shared by all renderers; FontAvailability is consulted only for a
     * name that has no entry yet, and the answer is then kept for the life of the class.
     */
    private static Map<String, Boolean> fontSupportCache = new HashMap<String, Boolean>();
    
    /**
     * Created only when the Graphics2D implements RenderOptions; drawTextRuns then appends one
     * TextRun per drawn text object with its position, string, font, colour and transform. Left
     * null otherwise, which turns recording off.
     */
    public List<TextRun> textRuns = null;
    
    /**
     * Current drawing attributes; saveState pushes this object and continues on a clone, and
     * restoreState and setState replace it, so handlers must always go through the field instead
     * of keeping a reference.
     */
    GraphicsState state = new GraphicsState();
    /**
     * Saved states for restoreState; a pop replaces transforms, clip and selected objects at once,
     * which is why restoreState rebuilds the graphics transform afterwards.
     */
    Stack<GraphicsState> stateStack = new Stack<GraphicsState>();
    /**
     * Current position in logical, untransformed coordinates, used as the start by lineToPoint,
     * bezierToPoint and the range draws; it is separate from the open path's current point, which
     * is held in transformed coordinates.
     */
    Point penPosition = new Point(0, 0);
    
    /**
     * True between beginPath and endPath or abortPath; while set, drawing primitives append to
     * state.path and render nothing.
     */
    boolean pathOpen;
    
    /**
     * Handle table for created objects: the index is the handle and a null slot is free, so
     * deleteObject never shifts later handles and addObject reuses the first hole.
     */
    ArrayList<Object> objectTable;
    RenderingHints renderingHints;
    /**
     * Hints read from the Graphics2D at construction, with defaults when absent, and written back
     * whenever no raster operation or font setting overrides them.
     */
    Object antialiasHint;
    Object textAntialiasHint;
    Object lcdContrastHint;
    Object subpixelTextHint;
    /**
     * Scale bases for the fixed-unit map modes in updateMappingTransform; while they are 0 those
     * modes produce a zero scale.
     */
    double referenceWidth;
    double referenceHeight;
    float strokeScale = 1.0f;
    /**
     * Used as the full-surface rectangle when a clip XOR or difference lacks one operand, and as
     * viewport extent when map mode 7 is selected; it has to be set before either happens.
     */
    Dimension deviceSize;
    /**
     * Window extent source for map mode 7, where it is multiplied by 10.
     */
    Dimension logicalSize;
    /**
     * When true, setMapMode keeps the current window and viewport sizes, text is drawn with font
     * mode 2, and glyph justification may temporarily replace the mapping transform.
     */
    boolean textMirrored = false;
    /**
     * Source of code-page decoders for text given as bytes; a Graphics2D hint holding an
     * EncodingTable replaces the default.
     */
    EncodingTable encodingTable;

    /**
     * Entries consulted in order by resolveFontName; only the FontNameResolver instances among
     * them are asked.
     */
    private Collection<MetafileEntry> fontResolvers;
    /**
     * Cache key for the lazily applied pen, brush, text or background setup; reset to OBJECT_STOCK
     * by every setter whose value the applied setup depends on.
     */
    private int currentObjectKind = OBJECT_STOCK;
    private int currentFontKind = 0;
    /**
     * Applied by mapColor to background, text and stock raster colours; never null once the
     * constructor has run.
     */
    private ColorMapping colorMap = null;
    /**
     * Per-instance copy so the solid-colour entries built from this renderer's colour mapping do
     * not change the shared static table.
     */
    private Composite[] compositeOverrides = null;
    
    /**
     * Context transform followed by the optional device transform; the constructor copies it into
     * initialTransform.
     */
    protected AffineTransform baseTransform = new AffineTransform();
    /**
     * Outermost factor of every graphics transform built by setDeviceTransform, and the only
     * transform under which cosmetic pens draw, so their stroke width ignores mapping and world
     * scaling.
     */
    protected AffineTransform initialTransform;
    protected AffineTransform defaultTransform;
    protected Graphics2D graphics;
    protected GraphicsContext context;
    /**
     * Supplies the outer clip that updateClipRegion intersects with state.clipRegion; refreshed
     * from the context's graphics by syncDevice.
     */
    private ClipState clipState;
    private Settings deviceContext;
    
    /**
     * Builds the base transform, reads colour mapping, encoding and antialiasing hints from the
     * Graphics2D, then selects the stock brush, pen and font and sets default colours. colorMap
     * has to exist before compositeOverrides, setBkColor and setTextColor, since all three call
     * mapColor.
     */
    protected MetafileRenderer(GraphicsContext context, Matrix2 deviceTransform)
    {
        if (context.getTransform() != null)
        {
            // The context transform acts first on points; the device transform is pre-concatenated
            // so it acts after it.
            baseTransform.concatenate(context.getTransform().getTransform());
        }
        
        if (deviceTransform != null)
        {
            baseTransform.preConcatenate(deviceTransform.getTransform());
        }
        
        this.context = context;
        graphics = context.getGraphics();
        deviceContext = new Settings(this.context, Matrix2.Identity, false);
        clipState = new ClipState(this.context.getGraphics(), baseTransform);
        // From here the context carries the base transform with an identity page transform;
        // initialTransform keeps an independent copy, so later use of baseTransform cannot change
        // it.
        this.context.setTransform(Matrix2.fromAffineTransform(baseTransform));
        this.context.setPageTransform(Matrix2.Identity.copy());
        initialTransform = new AffineTransform(baseTransform);
        defaultTransform = new AffineTransform();
        
        // Text antialiasing is reset to the default only for a base transform without shear; a
        // sheared base keeps whatever text hint the caller had set.
        if (baseTransform.getShearX() == 0.0 && baseTransform.getShearY() == 0.0)
        {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        }
        
        objectTable = new ArrayList<Object>();

        if (graphics instanceof RenderOptions)
        {
            textRuns = new ArrayList<TextRun>();
        }
        
        Object colorMapObject = graphics.getRenderingHint(ColorMapping.HINT_KEY);
        
        // This can be either a ColorMapping object or a Map
        
        if (colorMapObject != null)
        {
            if (colorMapObject instanceof ColorMapping)
            {
                colorMap = (ColorMapping)colorMapObject;
            }
            else if (colorMapObject instanceof Map)
            {
                // A Map that ColorMapping rejects with FormatException2 is dropped, leaving
                // colorMap null so the default mapping below is used.
                try
                {
                    colorMap = new ColorMapping((Map)colorMapObject);
                }
                catch (FormatException2 e)
                {
                    colorMap = null;
                }
            }
        }
        
        // Fall back to the default color mapping
        if (colorMap == null)
        {
            colorMap = new ColorMapping(1);
        }

        
        // Cloned before the two writes below, which would otherwise alter the static table for
        // every renderer.
        compositeOverrides = COMPOSITE_TABLE.clone();
        // Slots 1 and 16 paint one fixed colour whatever the source is; building them through
        // mapColor makes them follow the colour mapping like every other colour.
        compositeOverrides[0x01] = new SolidColorComposite(mapColor(Color.black));
        compositeOverrides[0x10] = new SolidColorComposite(mapColor(Color.white));
        
        encodingTable = EncodingTable.DEFAULT;
        
        // Only an EncodingTable value is accepted; a hint of any other type keeps the default
        // table.
        Object encodingTableObject = graphics.getRenderingHint(EncodingTable.HINT_KEY);
        if ((encodingTableObject != null) && (encodingTableObject instanceof EncodingTable))
        {
            encodingTable = (EncodingTable)encodingTableObject;
        }
        
        
        if (System.getProperty("os.name").indexOf("win") >= 0)
        {
            subpixelTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
        }
        else
        {
            subpixelTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
        }
        
        // Missing antialiasing defaults to ON and missing text antialiasing to DEFAULT; the LCD
        // contrast stays null when unset, and the apply methods then use 140.
        RenderingHints hints = graphics.getRenderingHints();
        antialiasHint = hints.get(RenderingHints.KEY_ANTIALIASING);
        if (antialiasHint == null)
        {
            antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
        }
        
        textAntialiasHint = hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (textAntialiasHint == null)
        {
            textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
        }
        
        lcdContrastHint = hints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);

        // The sign bit marks stock objects: stockFlag | 7 is negative, and selectObject masks it
        // back to 7, the black pen; index 0 is the white brush and 0xd the bold 12-point Tahoma
        // font.
        int stockFlag = Integer.MIN_VALUE;
        // Brush
        selectObject(stockFlag | 0);
        // Pen
        selectObject(stockFlag | 7);
        // Font
        selectObject(stockFlag | 0xd);
        
        setBkColor(Color.WHITE);
        setTextColor(Color.BLACK);
        
        graphics.setComposite(COMPOSITE_SRC_OVER);
    }

    /**
     * Converts a rectangle from device units into the fixed unit of a map mode, given device units
     * per inch on each axis; returns null for any mode other than 2 to 6. With mode 3 and 2540
     * units per inch, the factor is 25.4, so x 254 becomes 254 / 25.4 + 0.5 = 10.5.
     */
    static Rectangle2D.Float mapUnitRectangle(Rectangle rect, int mode, final double deviceUnitsPerInchX, final double deviceUnitsPerInchY)
    {
        double deviceUnitsPerMmX;
        double deviceUnitsPerMmY;

        switch (mode)
        {
            case MAP_MODE_LOMETRIC:
                deviceUnitsPerMmX = deviceUnitsPerInchX/10;    
                deviceUnitsPerMmY = -deviceUnitsPerInchY/10;
                break;
            case MAP_MODE_HIMETRIC:
                deviceUnitsPerMmX = deviceUnitsPerInchX/100;    
                deviceUnitsPerMmY = -deviceUnitsPerInchY/100;
                break;
            case MAP_MODE_LOENGLISH:
                deviceUnitsPerMmX = deviceUnitsPerInchX*25.4/100;
                deviceUnitsPerMmY = -deviceUnitsPerInchY*25.4/100;
                break;
            case MAP_MODE_HIENGLISH:
                deviceUnitsPerMmX = deviceUnitsPerInchX*25.4/1000;
                deviceUnitsPerMmY = -deviceUnitsPerInchY*25.4/1000;
                break;
            // Mode 6 uses 1440 units per inch, so the factor is units per inch × 25.4 / 1440.
            case 6:
                deviceUnitsPerMmX = deviceUnitsPerInchX*25.4/1440;
                deviceUnitsPerMmY = -deviceUnitsPerInchY*25.4/1440;
                break;
            default:
                return null;
        }

        // No rounding to integers happens: 0.5 is added and the result kept as float; the negative
        // Y factor flips the sign of y and height, so y 254 with 2540 units per inch in mode 3
        // gives -9.5.
        return new Rectangle2D.Float(
             (float)(rect.getX()/deviceUnitsPerMmX + 0.5),
             (float)(rect.getY()/deviceUnitsPerMmY + 0.5),
             (float)(rect.getWidth()/deviceUnitsPerMmX + 0.5),
             (float)(rect.getHeight()/deviceUnitsPerMmY + 0.5));
    }
    
    private static double signum(double d)
    {
        if (d < 0) return -1.0;
        if (d > 0) return 1.0;
        return 0.0;
    }
    
    /**
     * Produces one char per two input bytes, a trailing odd byte being ignored; each char is the
     * running XOR of every 16-bit value read so far, each mixed with bits taken from an additive
     * recurrence seeded by the fixed constants below.
     */
    static String decodeBytes(byte[] bytes)
    {
        char[] result = new char[bytes.length/2];
        int h0 = 12365603;
        int h1 = 1193107;
        int h2 = 5669970;
        int h4 = 0;
        int h3;
        
        for (int i = 0; i < result.length; i++)
        {
            h3 = (h0 + h2) % 27340737;
            h0 = h1;
            h1 = h2;
            h2 = h3;
            h4 = h4 ^ (BinaryIo.readShort(bytes, i + i) ^ (short)(0xffff & (h3 >> 4)));
            result[i] = (char)h4;
        }
        
        return new String(result);
    }
    
    /**
     * Re-reads device settings and the outer clip from the context; the new outer clip only
     * reaches the Graphics2D once the cached device clip has been cleared by a transform or clip
     * change.
     */
    public void syncDevice()
    {
        deviceContext.update(context);
        clipState.update(context.getGraphics());
    }
    
    /**
     * Takes a deep copy so the caller's object is never shared; the graphics transform and clip
     * are not reapplied here.
     */
    public void setState(GraphicsState s)
    {
        state = (GraphicsState)s.deepClone();
    }
    
    /**
     * Pushes the live object and continues on a clone of it, so setters after this call work on
     * the clone and the pushed object is what restoreState brings back.
     */
    public void saveState()
    {
        stateStack.push(state);
        state = (GraphicsState)state.clone();
    }

    /**
     * pos is a non-positive count of levels: -1 pops one state and -2 pops two, stopping early on
     * an empty stack, while 0 or more pops nothing. Both object kind caches are reset because the
     * restored state may hold another pen, brush or font.
     */
    public void restoreState(int pos)
    {
        currentObjectKind = OBJECT_STOCK;
        currentFontKind = 0;
        
        // Trace for pos = -2: -2 < 0 pops and pos becomes -1, -1 < 0 pops and pos becomes 0, and 0
        // < 0 ends the loop.
        while (pos++ < 0)
        {
            if (!stateStack.isEmpty())
            {
                state = stateStack.pop();
            }
            else
            {
                break;
            }
        }
        
        restoreTransform();
    }
    
    /**
     * Changes the world transform according to mode, then rebuilds the graphics transform and clip
     * through setDeviceTransform.
     */
    public void applyTransform(AffineTransform tr, int mode)
    {
        AffineTransform t = null;
        
        switch (mode)
        {
            // Mode 1 resets the world transform to identity and ignores tr.
            case 1:
                t = new AffineTransform();
                break;
            // Mode 2 concatenates tr onto the world transform, so points pass through tr first and
            // through the old world transform after it.
            case 2:
                if (state.worldTransform != null)
                {
                    t = (AffineTransform)state.worldTransform.clone();
                    t.concatenate(tr);
                }
                else
                {
                    t = (AffineTransform)tr.clone();
                }
                break;
            // Mode 3 puts tr after the old world transform: points go through the world transform
            // first and through tr after it.
            case 3:
                t = (AffineTransform)tr.clone();
                
                if (state.worldTransform != null)
                {
                    t.concatenate(state.worldTransform);
                }
                break;
            default:
                // Every other mode replaces the world transform with a copy of tr.
                t = (AffineTransform)tr.clone();
                break;
        }
        
        setDeviceTransform(t);
    }
    
    // Metafile interface
    
    void setWindowOrigin(int x, int y)
    {
        // The window origin moves only the translation part of the mapping; the new mapping is
        // rebuilt and applied at once.
        state.window.setLocation(x, y);
        updateMappingTransform();
    }
    
    /**
     * The integer extent setters refit the viewport for map mode 7 before rebuilding the mapping;
     * the Dimension overload below does not.
     */
    void setWindowExtent(int w, int h)
    {
        state.window.setSize(w, h);
        fitViewportToAspect();
        updateMappingTransform();
    }

    /**
     * Offsets are added to the current origin: window origin (10, 20) offset by (5, -5) becomes
     * (15, 15).
     */
    public void offsetWindowOrigin(int xRate, int yRate)
    {
        setWindowOrigin(state.window.x + xRate, state.window.y + yRate);
    }
    
    void setViewportOrigin(int x, int y)
    {
        state.viewport.setLocation(x, y);
        updateMappingTransform();
    }
    
    public void offsetViewportOrigin(int xRate, int yRate)
    {
        setViewportOrigin(state.viewport.x + xRate, state.viewport.y + yRate);
    }

    void setViewportExtent(int w, int h)
    {
        state.viewport.setSize(w, h);
        fitViewportToAspect();
        updateMappingTransform();
    }

    /**
     * The Point and Dimension overloads set the value and rebuild the mapping, but unlike the
     * integer versions never call fitViewportToAspect.
     */
    public void setWindowOrigin(Point p)
    {
        state.window.setLocation(p);
        updateMappingTransform();
    }
    
    public void setWindowExtent(Dimension d)
    {
        state.window.setSize(d);
        updateMappingTransform();
    }

    public void setViewportOrigin(Point p)
    {
        state.viewport.setLocation(p);
        updateMappingTransform();
    }
    
    public void setViewportExtent(Dimension d)
    {
        state.viewport.setSize(d);
        updateMappingTransform();
    }

    /**
     * Scales each axis by its own fraction with rounding: a window of 200 × 100 scaled by 3/2 and
     * 1/4 becomes 300 × 25, after which mode 7 refits the viewport.
     */
    public void scaleWindowExtent(int xRateNum, int xRateDenum, int yRateNum, int yRateDenum)
    {
        scaleRectangleSize(state.window, xRateNum, xRateDenum, yRateNum, yRateDenum);
        fitViewportToAspect();
        updateMappingTransform();
    }
    
    public void scaleViewportExtent(int xRateNum, int xRateDenum, int yRateNum, int yRateDenum)
    {
        scaleRectangleSize(state.viewport, xRateNum, xRateDenum, yRateNum, yRateDenum);
        fitViewportToAspect();
        updateMappingTransform();
    }

    /**
     * Modes 7 and 8 preset window and viewport sizes only when the mode actually changes and text
     * is not mirrored, so selecting the current mode again keeps custom extents. The mode is
     * always stored, the viewport refitted and the mapping rebuilt.
     */
    public void setMapMode(int mode)
    {
        if ((mode != state.mapMode) && !textMirrored)
        {
            switch (mode)
            {
                // Mode 7 takes the device size as viewport with negated height, so logical y grows
                // upward, and ten times the logical size as window: logical 800 × 600 gives a
                // window of 8000 × 6000.
                case 7:
                    state.viewport.setSize(deviceSize.width, -deviceSize.height);
                    state.window.setSize(logicalSize.width * 10, logicalSize.height * 10);
                    break;
                // Mode 8 starts both extents at 1 × 1, a unit scale until the record stream sets
                // real extents.
                case 8:
                    state.viewport.setSize(1, 1);
                    state.window.setSize(1, 1);
                    break;
                default:
                    break;
            }
        }
        
        state.mapMode = mode;
        fitViewportToAspect();
        updateMappingTransform();
    }

    /**
     * Returns a copy, so changing it has no effect until it is passed back through
     * setWorldTransform or applyTransform.
     */
    AffineTransform getWorldTransform()
    {
        return (AffineTransform)state.worldTransform.clone();
    }
    
    /**
     * A null transform resets the world transform to identity; otherwise a copy is stored, so the
     * caller may keep changing its own object.
     */
    public void setWorldTransform(AffineTransform tr)
    {
        if (tr != null)
        {
            setDeviceTransform((AffineTransform)tr.clone());
        }
        else
        {
            setDeviceTransform(new AffineTransform());
        }
    }
    
    /**
     * The shape is stored as given, in the same coordinates as stored clips, without the combined
     * transform that combineClip applies.
     */
    public void setClipPath(Shape shape)
    {
        setClipRegion(shape);
    }

    /**
     * The region arrives in logical coordinates and is converted with the combined transform, so
     * stored clips live in mapped and world-transformed space, which is what updateClipRegion
     * inverts again.
     */
    public void combineClip(Shape rgn, int mode) throws FormatException2
    {
        if (state.combinedTransform != null)
        {
            applyClipMode(state.combinedTransform.createTransformedShape(rgn), mode);
        }
        else
        {
            applyClipMode(rgn, mode);
        }
    }
    
    /**
     * Combines rgn with the current clip region by mode: 1 intersects, 2 unites, 3 XORs, 4
     * subtracts rgn, 5 replaces; a null current clip means the whole surface is drawable.
     */
    public void applyClipMode(Shape rgn, int mode) throws FormatException2
    {
        Shape current = state.clipRegion;
        
        switch (mode)
        {
            case 1:
            {
                if (current != null)
                {
                    // Intersecting an existing clip with a null region leaves the clip unchanged.
                    if (rgn == null) return;
                    
                    Area a = new Area(current);
                    a.intersect(new Area(rgn));
                    setClipRegion(a);
                }
                else
                {
                    // Without an existing clip the region becomes the clip directly, and a null
                    // region keeps the surface unclipped.
                    setClipRegion(rgn);
                }
                break;
            }
            case 2:
            {
                // Uniting with no clip does nothing, since an unclipped surface already covers
                // everything.
                if (current != null)
                {
                    // Uniting an existing clip with a null region removes clipping entirely.
                    if (rgn == null)
                    {
                        setClipRegion(null);
                        return;
                    }
                    
                    Area a = new Area(current);
                    a.add(new Area(rgn));
                    setClipRegion(a);
                }
                break;
            }
            case 3:
            {
                // Either missing operand becomes the full device rectangle at (0, 0), so XOR with
                // no region inverts the clip within the device area.
                if (current == null)
                {
                    current = new Rectangle(new Point(0, 0), deviceSize);
                }
                
                if (rgn == null)
                {
                    rgn = new Rectangle(new Point(0, 0), deviceSize);
                }
                
                Area a = new Area(current);
                a.exclusiveOr(new Area(rgn));
                setClipRegion(a);
                break;
            }
            case 4:
            {
                // Same substitution as for XOR: with no clip and region R, the result is the
                // device rectangle minus R.
                if (current == null)
                {
                    current = new Rectangle(new Point(0, 0), deviceSize);
                }
                
                if (rgn == null)
                {
                    rgn = new Rectangle(new Point(0, 0), deviceSize);
                }
                
                Area a = new Area(current);
                a.subtract(new Area(rgn));
                setClipRegion(a);
                break;
            }
            case 5:
            {
                // Mode 5 copies the region, null included, which clears clipping.
                setClipRegion(rgn);
                break;
            }
            default:
            {
                // Any other mode throws and leaves the clip unchanged.
                throw new FormatException2("Unknown region operation");
            }
        }
    }
    
    /**
     * The path already holds transformed coordinates, so it goes straight to applyClipMode without
     * the transform combineClip adds; the path is dropped afterwards, though pathOpen keeps its
     * value.
     */
    public void endPathClip(int mode) throws FormatException2
    {
        if (state.path != null)
        {
            applyClipMode(state.path, mode);
            state.path = null;
        }
    }
    
    /**
     * The offset is applied in stored clip coordinates, after mapping and world transform, not
     * converted from logical units; with no clip nothing happens.
     */
    public void offsetClip(int dx, int dy)
    {
        if (state.clipRegion == null) return;
        setClipRegion(AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(state.clipRegion));
    }

    /**
     * Only mode 2 makes the background opaque, every other value makes it transparent; the kind
     * cache is reset so text and background paint are applied again on the next draw.
     */
    public void setBkMode(int mode)
    {
        state.opaqueBackground = (mode == 2);
        currentObjectKind = OBJECT_STOCK;
    }

    /**
     * Only stored; drawing consults ropIndex, set through setRopIndex.
     */
    public void setDrawMode(int mode)
    {
        state.drawMode = mode;
    }
    
    /**
     * Always resets the kind cache, since the background colour is pushed to the graphics only
     * when applyBackgroundPaint runs.
     */
    public void setBkColor(Color c)
    {
        state.bkColor = mapColor(c);
        currentObjectKind = OBJECT_STOCK;
    }
    
    public void setTextColor(Color c)
    {
        // Only the text setup depends on the text colour, so the cache is reset only when text
        // paint is the current kind.
        state.textColor = mapColor(c);
        if (currentObjectKind == OBJECT_TEXT)
        {
            currentObjectKind = OBJECT_STOCK;
        }
    }
    
    public void setTextAlign(int mode)
    {
        state.textAlign = mode;
    }
    
    public void setCharSpacing(int spc)
    {
        state.charSpacing = spc;
    }
    
    /**
     * Clamped to 1..100: 0.5 becomes 1 and 250 becomes 100.
     */
    public void setMiterLimit(float miterLimit)
    {
        if (miterLimit < 1)
        {
            miterLimit = 1;
        }
        if (miterLimit > 100)
        {
            miterLimit = 100;
        }
        state.miterLimit = miterLimit;
    }

    /**
     * Converts the transformed path back to logical coordinates with the inverse combined
     * transform, so callers that reapply the combined transform place it where it was built; if
     * that transform cannot be inverted, the path is returned as stored.
     */
    Shape currentClipShape()
    {
        if (state.combinedTransform != null)
        {
            try
            {
                return state.combinedTransform.createInverse().createTransformedShape(
                    state.path);
            }
            catch (NoninvertibleTransformException e)
            {
            }
        }
        
        return state.path;
    }
    
    /**
     * Outlines the current path with the selected pen, leaving both the path and the clip
     * unchanged.
     */
    public void intersectClipWithPath()
    {
        if (state.path == null) return;
        drawPathOutline(currentClipShape());
    }
    
    /**
     * Fills the current path with the selected brush, leaving both the path and the clip
     * unchanged.
     */
    public void clipWithPath()
    {
        if (state.path == null) return;
        selectBrushState();
        fillWithTransform(currentClipShape());
    }

    /**
     * Replaces curves in the path by line segments and keeps its winding rule; on any exception
     * the path stays as it was.
     */
    public void flattenPath()
    {
        if (state.path == null) return;
        
        try
        {
            GeneralPath p = new GeneralPath(state.path.getWindingRule());
            Rectangle r = state.path.getBounds();
            // Tolerance grows with the path's size: bounds of 400 × 200 give (400 + 200) / 1000 =
            // 0.6.
            double flatness = (r.getWidth() + r.getHeight()) / 1000;
            p.append(state.path.getPathIterator(null, flatness), false);
            state.path = p;
        }
        catch (Exception e)
        {
            // Suppress all exceptions, there is nothing meaningful we can do here
        }
    }
    
    /**
     * Called only while pathOpen, so state.path is set; the point is stored after the combined
     * transform so path and stored clips share one coordinate space.
     */
    void moveTo(int x, int y)
    {
        if (state.combinedTransform != null)
        {
            Point2D.Float p = new Point2D.Float(x, y);
            state.combinedTransform.transform(p, p);
            state.path.moveTo(p.x, p.y);
        }
        else
        {
            state.path.moveTo(x, y);
        }
    }

    void lineTo(int x, int y)
    {
        if (state.combinedTransform != null)
        {
            Point2D.Float p = new Point2D.Float(x, y);
            state.combinedTransform.transform(p, p);
            state.path.lineTo(p.x, p.y);
        }
        else
        {
            state.path.lineTo(x, y);
        }
    }
    
    void curveTo(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        if (state.combinedTransform != null)
        {
            float[] result = { x1, y1, x2, y2, x3, y3 };
            
            // The three control points are transformed in one call, in place, as consecutive x, y
            // pairs.
            state.combinedTransform.transform(result, 0, result, 0, 3);
            state.path.curveTo(result[0], result[1],
                    result[2], result[3], result[4], result[5]);
        }
        else
        {
            state.path.curveTo(x1, y1, x2, y2, x3, y3);
        }
    }
    
    /**
     * Starts a new subpath at the first point and joins the rest with lines, then moves back to
     * the path's previous current point, so later segments continue from there; the pen position
     * is not updated. At least one point is needed.
     */
    void polylineTo(Point[] points)
    {
        Point2D last = state.path.getCurrentPoint();
        if (state.combinedTransform != null)
        {
            Point2D[] result = new Point2D[points.length];
            state.combinedTransform.transform(points, 0, result, 0, points.length);
            state.path.moveTo((float) result[0].getX(), (float) result[0].getY());
            
            for (int i = 1; i < result.length; ++i)
            {
                state.path.lineTo((float) result[i].getX(), (float) result[i].getY());
            }
        }
        else
        {
            state.path.moveTo((float) points[0].x, (float) points[0].y);
            for (int i = 1; i < points.length; ++i)
            {
                state.path.lineTo((float) points[i].x, (float) points[i].y);
            }
        }
        
        if (last != null)
        {
            state.path.moveTo((float) last.getX(),   (float) last.getY());
        }
    }

    /**
     * Continues the current subpath with lines to points start..end-1; the whole array is
     * transformed although only that range is used.
     */
    void polyLineToRange(Point points[], int start, int end)
    {
        if (state.combinedTransform != null)
        {
            Point2D[] result = new Point2D[points.length];
            state.combinedTransform.transform(points, 0, result, 0, points.length);
            
            for (int i = start; i < end; i++)
            {
                state.path.lineTo((float) result[i].getX(), (float) result[i].getY());
            }
        }
        else
        {
            for (int i = start; i < end; i++)
            {
                state.path.lineTo(points[i].x, points[i].y);
            }
        }

        // The pen moves to the last point of the range in logical coordinates; an empty range
        // leaves the pen where it was.
        if (start < end)
        {
            moveCurrentPoint(points[end-1].x, points[end-1].y);
        }
    }

    /**
     * Expects 1 + 3k points: a start point, then triples of two control points and an end point
     * for each cubic segment; the path's previous current point is restored afterwards, as in
     * polylineTo.
     */
    void polyBezierTo(Point[] points)
    {
        Point2D last = state.path.getCurrentPoint();
        if (state.combinedTransform != null)
        {
            Point2D[] result = new Point2D[points.length];
            state.combinedTransform.transform(points, 0, result, 0, points.length);
            state.path.moveTo((float) result[0].getX(), (float) result[0].getY());
            
            // Cubic segments start at index 1 and step by three: with 7 points the segments use
            // indices 1..3 and 4..6.
            for (int i = 1; i < points.length; i+=3)
            {
                state.path.curveTo(
                    (float) result[i].getX(), (float) result[i].getY(),
                    (float) result[i + 1].getX(), (float) result[i + 1].getY(),
                    (float) result[i + 2].getX(), (float) result[i + 2].getY());
            }
        }
        else
        {
            state.path.moveTo((float) points[0].x, (float) points[0].y);
            for (int i = 1; i < points.length; i+=3)
            {
                state.path.curveTo(
                        (float) points[i].x, (float) points[i].y,
                        (float) points[i + 1].x, (float) points[i + 1].y,
                        (float) points[i + 2].x, (float) points[i + 2].y);
            }
        }
        
        if (last != null)
        {
            state.path.moveTo((float) last.getX(),   (float) last.getY());
        }
    }

    /**
     * Appends cubic segments from triples starting at start; end - start has to be a multiple of
     * three, which polyBezierRange prepares.
     */
    void polyBezierToRange(Point points[], int start, int end)
    {
        if (state.combinedTransform != null)
        {
            Point2D[] result = new Point2D[points.length];
            state.combinedTransform.transform(points, 0, result, 0, points.length);
            
            for (int i = start; i < end; i+=3)
            {
                state.path.curveTo(
                        (float) result[i].getX(), (float) result[i].getY(),
                        (float) result[i + 1].getX(), (float) result[i + 1].getY(),
                        (float) result[i + 2].getX(), (float) result[i + 2].getY());
            }
        }
        else
        {
            for (int i = start; i < end; i+=3)
            {
                state.path.curveTo(
                        (float) points[i].x, (float) points[i].y,
                        (float) points[i + 1].x, (float) points[i + 1].y,
                        (float) points[i + 2].x, (float) points[i + 2].y);
            }
        }

        if (start < end)
        {
            moveCurrentPoint(points[end-1].x, points[end-1].y);
        }
    }
    
    /**
     * Appends the shape as separate subpaths, then restores the previous current point, so
     * following lines continue from where the path was and not from the end of the shape.
     */
    void appendPath(Shape shape)
    {
        Point2D point = state.path.getCurrentPoint();
        if (state.combinedTransform != null)
        {
            shape = state.combinedTransform.createTransformedShape(shape);
        }

        state.path.append(shape, false);
        
        if (point != null)
        {
            state.path.moveTo((float) point.getX(), (float) point.getY());
        }
    }
    
    /**
     * Appends the shape joined to the current subpath, then sets the pen to the path's new end
     * converted back to logical coordinates.
     */
    void appendPathAndMove(Shape shape)
    {
        if (state.combinedTransform != null)
        {
            shape = state.combinedTransform.createTransformedShape(shape);
        }
        state.path.append(shape, true);
        
        Point2D point = state.path.getCurrentPoint();
        if (state.combinedTransform != null)
        {
            // If possible invert transform
            try
            {
                // If the combined transform cannot be inverted, the pen receives the transformed
                // coordinates unchanged.
                state.combinedTransform.inverseTransform(point, point);
            }
            catch (NoninvertibleTransformException e)
            {
            }
        }
        
        moveToPoint((int) point.getX(), (int) point.getY());
    }

    /**
     * Each ring becomes its own closed subpath; null or empty rings are skipped.
     */
    void polyPolygonPath(Point[][] points)
    {
        for (int i = 0; i < points.length; i++)
        {
            Point[] aPoints = points[i];

            if ((aPoints == null) || (aPoints.length < 1)) continue;
            
            if (state.combinedTransform != null)
            {
                Point2D.Float[] result = new Point2D.Float[aPoints.length];
                state.combinedTransform.transform(aPoints, 0, result, 0, aPoints.length);
                state.path.moveTo((float) result[0].getX(), 
                                 (float) result[0].getY());
                
                for (int j = 1; j < result.length; ++j)
                {
                    state.path.lineTo((float) result[j].getX(), 
                                     (float) result[j].getY());
                }
                state.path.closePath();
            }
            else
            {
                state.path.moveTo(
                        (float) aPoints[0].x, 
                        (float) aPoints[0].y);
                for (int j = 1; j < aPoints.length; j++)
                {
                    state.path.lineTo(
                            (float) aPoints[j].x, 
                            (float) aPoints[j].y);
                }
                state.path.closePath();
            }
        }
        
        // After closePath the path's current point is the start of the last ring; it is converted
        // back to logical coordinates and becomes the pen position.
        Point2D last = state.path.getCurrentPoint();
        if (last != null)
        {
            if (state.combinedTransform != null)
            {
                try
                {
                    state.combinedTransform.inverseTransform(last, last);
                }
                catch (NoninvertibleTransformException e)
                {
                }
            }
            moveCurrentPoint((int) last.getX(), (int) last.getY());
        }
    }


    /**
     * The pen position always moves; the open path receives a move only while a path is being
     * recorded.
     */
    public void moveToPoint(int x, int y)
    {
        if (pathOpen)
        {
            moveTo(x, y);
        }
        moveCurrentPoint(x, y);
    }

    public void lineToPoint(int x, int y)
    {
        if (pathOpen)
        {
            lineTo(x, y);
        }
        else
        {
            // Outside a path the segment from the pen position to (x, y) is stroked at once with
            // the selected pen.
            drawPathOutline(new Line2D.Float(getCurrentX(), getCurrentY(),
                    x, y));
        }
        moveCurrentPoint(x, y);
    }
    
    /**
     * As lineToPoint, with a cubic curve starting at the pen position; the pen ends on the curve's
     * end point (x3, y3).
     */
    public void bezierToPoint(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        if (pathOpen)
        {
            curveTo(x1, y1, x2, y2, x3, y3);
        }
        else
        {
            drawPathOutline(new CubicCurve2D.Float(
                    getCurrentX(), getCurrentY(),
                    x1, y1, x2, y2, x3, y3));
        }
        moveCurrentPoint(x3, y3);
    }
    
    public void closeFigure()
    {
        // Outside a path this does nothing; inside, any exception from closing the subpath is
        // suppressed.
        if (pathOpen)
        {
            try
            {
                state.path.closePath();
            }
            catch (Exception e)
            {
                // Suppress all exceptions
            }
        }
    }
    
    public void beginPath()
    {
        pathOpen = true;
        state.path = new GeneralPath(state.getWindingRule());
        // Seeding a move to (0, 0) gives the path a current point, so a later lineTo or curveTo
        // never fails on an empty GeneralPath; this seed is not passed through the combined
        // transform.
        state.path.moveTo(0.0f, 0.0f);
    }
    
    public void endPath()
    {
        // Discards the recorded path, so later path operations find none and return.
        pathOpen = false;
        state.path = null;
    }

    public void abortPath()
    {
        // Stops recording but keeps state.path, so endPathClip, flattenPath, clipWithPath and the
        // other path consumers can still use it.
        pathOpen = false;
    }
    
    public void polyline(Point[] points)
    {
        // Fewer than two points draw and record nothing.
        if (points.length < 2)
        {
            return;
        }
        
        if (pathOpen)
        {
            polylineTo(points);
        }
        else
        {
            // Outside a path the polyline is built in logical coordinates, since drawPathOutline
            // applies the transform itself.
            GeneralPath path = new GeneralPath(state.getWindingRule());
            
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i++)
            {
                Point p = points[i];
                path.lineTo(p.x, p.y);
            }
            
            // pathOpen is false here, so this only moves the pen to the last point.
            moveToPoint(points[points.length - 1].x,
                   points[points.length - 1].y);
            drawPathOutline(path);
        }
    }

    /**
     * Draws count line segments from the pen position through points[offset..offset+count-1],
     * clamping the end to the array: offset 2 and count 10 on 8 points use points 2..7 and leave
     * the pen on point 7.
     */
    public void polylineRange(Point points[], int offset, int count)
    {
        int end = offset + count;
        if (end > points.length)
        {
            end = points.length;
        }
        
        if (pathOpen)
        {
            polyLineToRange(points, offset, end);
        }
        else
        {
            GeneralPath path = new GeneralPath(state.getWindingRule());
            // Unlike polyline, the figure starts at the current pen position, not at
            // points[offset].
            path.moveTo(getCurrentX(), getCurrentY());
            
            for (int i = offset; i < end; i++)
            {
                Point p = points[i];
                path.lineTo(p.x, p.y);
            }
            
            moveToPoint(points[end - 1].x, points[end - 1].y);
            drawPathOutline(path);
        }
    }

    /**
     * Each array is drawn as an independent polyline, so arrays with fewer than two points are
     * skipped.
     */
    public void polylines(Point[][] pointsList)
    {
        for (int i = 0; i < pointsList.length; i++)
        {
            Point[] points = pointsList[i];
            polyline(points);
        }
    }
    
    /**
     * Draws every point as a line target starting from the pen position.
     */
    public void polylineFromCurrent(Point[] points)
    {
        polylineRange(points, 0, points.length);
    }
    
    public void polyBezierPath(Point[] points)
    {
        // Fewer than four points cannot form a cubic segment, so nothing happens.
        if (points.length < 4)
        {
            return;
        }
        
        if (pathOpen)
        {
            polyBezierTo(points);
        }
        else
        {
            GeneralPath path = new GeneralPath(state.getWindingRule());
            
            path.moveTo(points[0].x, points[0].y);
            // Points lie at index 0 and then in triples, control, control, end: 7 points give
            // segments 1..3 and 4..6.
            for (int i = 1; i < points.length; i += 3)
            {
                Point p1 = points[i];
                Point p2 = points[i + 1];
                Point p3 = points[i + 2];
                
                path.curveTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
            }
            
            moveToPoint(points[points.length - 1].x,
                   points[points.length - 1].y);
            drawPathOutline(path);
        }
    }
    
    /**
     * count is a number of cubic segments, three points each, starting at the pen position; when
     * they do not fit, the end is cut down to whole triples.
     */
    public void polyBezierRange(Point[] points, int offset, int count)
    {
        int end = offset + count * 3;
        if (end > points.length)
        {
            // For offset 0 on 10 points with count 4, end would be 12, so remaining is 10 and end
            // becomes 9, giving three segments.
            int remaining = points.length - offset;
            end = remaining - (remaining % 3);
        }
        
        if (pathOpen)
        {
            polyBezierToRange(points, offset, end);
        }
        else
        {
            GeneralPath path = new GeneralPath(state.getWindingRule());
            path.moveTo(getCurrentX(), getCurrentY());
            
            for (int i = offset; i < end; i += 3)
            {
                Point p1 = points[i];
                Point p2 = points[i + 1];
                Point p3 = points[i + 2];
                
                path.curveTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
                // The pen follows each segment's end point, so it stays on the last one drawn.
                moveCurrentPoint(p3.x, p3.y);
            }
            
            drawPathOutline(path);
        }
    }
    
    /**
     * Uses all whole triples: 7 points give count 2 and segments from points 0..2 and 3..5,
     * starting at the pen position, so point 6 is unused.
     */
    public void polyBezierCount(Point[] points)
    {
        polyBezierRange(points, 0, points.length / 3);
    }
    
    /**
     * Appends to the open path with the current point kept, or outlines the shape with the pen at
     * once; the pen position does not move in either case.
     */
    public void addShape(Shape shape)
    {
        if (pathOpen)
        {
            appendPath(shape);
        }
        else
        {
            drawPathOutline(shape);
        }

    }

    /**
     * Like addShape, but the pen ends on the shape's last end point.
     */
    public void addShapeAndMove(Shape shape)
    {
        if (pathOpen)
        {
            appendPathAndMove(shape);
        }
        else
        {
            drawPathOutline(shape);
    
            // The shape's segments are walked in logical coordinates to find its final end point;
            // close segments leave the last coordinates in place.
            PathIterator it = shape.getPathIterator(null);
            float cx, cy;
            
            // An empty shape leaves the pen unchanged.
            if (it.isDone()) return;
            
            cx = getCurrentX();
            cy = getCurrentY();
            
            float[] p = new float[6];
            while (!it.isDone())
            {
                switch (it.currentSegment(p))
                {
                    case PathIterator.SEG_MOVETO:
                    case PathIterator.SEG_LINETO:
                        cx = p[0];
                        cy = p[1];
                        break;
                    case PathIterator.SEG_QUADTO:
                        cx = p[2];
                        cy = p[3];
                        break;
                    case PathIterator.SEG_CUBICTO:
                        cx = p[4];
                        cy = p[5];
                        break;
                }
                it.next();
            }
    
            moveCurrentPoint((int)cx, (int)cy);
        }
    }

    public void fillPathShape(Shape path)
    {
        // Ignored while a path is recorded; the shape is neither filled nor added to the path.
        if (pathOpen) return;
        
        selectBrushState();
        fillWithTransform(path);
    }
    
    /**
     * Fills with the selected brush under a temporary composite and restores the previous
     * composite; the brush remains selected afterwards.
     */
    public void drawShapeWithComposite(Composite composite, Shape shape)
    {
        selectBrushState();
        Composite c = graphics.getComposite();
        graphics.setComposite(composite);
        fillWithTransform(shape);
        graphics.setComposite(c);
    }

    private GraphicsPath2 createPolyPathShape(Point[][] pointsList)
    {
        GraphicsPath2 path = new GraphicsPath2(state.getWindingRule());
        
        for (int i = 0; i < pointsList.length; i++)
        {
            Point[] points = pointsList[i];
            if ((points == null) || (points.length < 1)) continue;
            
            for (int j = 1; j < points.length; j++)
            {
                path.addLine(
                    (float) points[j - 1].getX(), (float) points[j - 1].getY(),
                    (float) points[j].getX(), (float) points[j].getY());
            }
            path.closeSubpaths();
        }
        
        return path;
    }

    /**
     * Inside a path the rings are appended; outside, they are filled with the brush and then
     * outlined with the pen through drawPathOutline, whose pen setup applies the raster-op
     * composite.
     */
    public void strokePolyPolygon(Point[][] pointsList)
    {
        if (pathOpen)
        {
            polyPolygonPath(pointsList);
        }
        else
        {
            GeneralPath path = new GeneralPath(state.getWindingRule());
            
            for (int i = 0; i < pointsList.length; i++)
            {
                Point[] points = pointsList[i];
                if ((points == null) || (points.length < 1)) continue;
                
                path.moveTo(points[0].x, points[0].y);
                for (int j = 1; j < points.length; j++)
                {
                    path.lineTo(points[j].x, points[j].y);
                }
                path.closePath();
            }

            // The pen moves to the path's current point, which after closePath is the start of the
            // last ring.
            Point2D point = path.getCurrentPoint();
            if (point != null)
            {
                moveCurrentPoint((int) point.getX(), (int) point.getY());
            }
            
            selectBrushState();
            fillWithTransform(path);
            drawPathOutline(path);
        }
    }

    public void strokePolygon(Point[] points)
    {
        strokePolyPolygon(new Point[][] { points });
    }
    
    /**
     * Outlines a shape with the pen, but selectTextState sets source-over rather than the
     * raster-op composite; selectTextState returns early when a pen setup is already current,
     * leaving that setup in place.
     */
    private void strokeShape(Shape shape)
    {
        Stroke savedStroke = graphics.getStroke();
        selectTextState();
        if (state.pen.isGeometric())
        {
            graphics.draw(shape);
        }
        else
        {
            // Cosmetic pens: the shape is converted to device space with the combined transform
            // and drawn under initialTransform alone, so the stroke width is not scaled by mapping
            // or world transform.
            AffineTransform tr = (state.combinedTransform != null) ? state.combinedTransform : new AffineTransform();
            boolean isRectHorizontal = (tr.getType() & AffineTransform.TYPE_QUADRANT_ROTATION) != 0;
            
            // When the combined transform includes a quadrant rotation and the shape is a
            // Rectangle, a copy is adjusted on each axis whose scale factor is negative before it
            // is transformed.
            if (isRectHorizontal && (shape instanceof Rectangle))
            {
                Rectangle rect2 = (Rectangle)((Rectangle)shape).clone();
                if (tr.getScaleX() < 0) 
                {
                    rect2.x += rect2.width;
                    rect2.width = -rect2.width;
                }
                if (tr.getScaleY() < 0) 
                {
                    rect2.y += rect2.height;
                    rect2.height = -rect2.height;
                }
                shape = rect2;
            }
            
            shape = tr.createTransformedShape(shape);

            AffineTransform savedTransform = graphics.getTransform();
            
            graphics.setTransform(initialTransform);
            graphics.draw(shape);
            graphics.setTransform(savedTransform);
            
            // After selectTextState the kind is always OBJECT_PEN, so a pen that installed a
            // stroke other than BasicStroke has the stroke from before selection put back once the
            // shape is drawn.
            if ((currentObjectKind == OBJECT_PEN) &&
                !(graphics.getStroke() instanceof BasicStroke))
            {
                // Restore stroke
                graphics.setStroke(savedStroke);
            }
        }
    }
    
    /**
     * Same as strokePolyPolygon except that the outline goes through strokeShape, and thus through
     * source-over instead of the raster-op composite.
     */
    public void fillPolyPolygon(Point[][] pointsList)
    {
        if (pathOpen)
        {
            polyPolygonPath(pointsList);
        }
        else
        {
            GeneralPath path = new GeneralPath(state.getWindingRule());
            
            for (int i = 0; i < pointsList.length; i++)
            {
                Point[] points = pointsList[i];
                if ((points == null) || (points.length < 1)) continue;
                
                path.moveTo(points[0].x, points[0].y);
                for (int j = 1; j < points.length; j++)
                {
                    path.lineTo(points[j].x, points[j].y);
                }
                path.closePath();
            }

            Point2D point = path.getCurrentPoint();
            if (point != null)
            {
                moveCurrentPoint((int) point.getX(), (int) point.getY());
            }
            
            selectBrushState();
            fillWithTransform(path);
            strokeShape(path);
        }
    }

    public void fillPolygon(Point[] points)
    {
        fillPolyPolygon(new Point[][] { points });
    }
    
    public void drawImage(RenderedImage image, AffineTransform tr)
    {
        // Draws through the current graphics transform with tr applied first to the image; no pen,
        // brush or raster-op setup is involved.
        graphics.drawRenderedImage(image, tr);
    }

    public void setComposite(Composite c)
    {
        graphics.setComposite(c);
    }

    /**
     * Finds the affine map taking points[0..2] onto corners[0..2] by solving one 3 × 3 system per
     * output axis, then draws the image through it. Points (0,0), (10,0), (0,10) mapped to (5,5),
     * (25,5), (5,25) give x' = 2u + 5 and y' = 2v + 5, a scale of 2 plus a translation of 5.
     */
    public void drawImageAffine(RenderedImage image, Point2D[] corners, Point2D[] points)
    {
        LinearSystem A = new LinearSystem(3);
        LinearSystem B = new LinearSystem(3);
        
        double u, v;
        
        u = points[0].getX();
        v = points[0].getY();
        A.matrix[0][0] = u;
        A.matrix[0][1] = v;
        A.matrix[0][2] = 1;
        A.values[0] = corners[0].getX();
        B.matrix[0][0] = u;
        B.matrix[0][1] = v;
        B.matrix[0][2] = 1;
        B.values[0] = corners[0].getY();
        
        u = points[1].getX();
        v = points[1].getY();
        A.matrix[1][0] = u;
        A.matrix[1][1] = v;
        A.matrix[1][2] = 1;
        A.values[1] = corners[1].getX();
        B.matrix[1][0] = u;
        B.matrix[1][1] = v;
        B.matrix[1][2] = 1;
        B.values[1] = corners[1].getY();
        
        u = points[2].getX();
        v = points[2].getY();
        A.matrix[2][0] = u;
        A.matrix[2][1] = v;
        A.matrix[2][2] = 1;
        A.values[2] = corners[2].getX();
        B.matrix[2][0] = u;
        B.matrix[2][1] = v;
        B.matrix[2][2] = 1;
        B.values[2] = corners[2].getY();
        
        try
        {
            A.solve();
            B.solve();
            
            // The solved coefficients are arranged in the column order of the AffineTransform
            // constructor: x-solution terms in m00, m01, m02 and y-solution terms in m10, m11,
            // m12.
            AffineTransform t = new AffineTransform(
                    A.values[0],
                    B.values[0],
                    A.values[1],
                    B.values[1],
                    A.values[2],
                    B.values[2]);
            
            graphics.drawRenderedImage(image, t);
        }
        catch (SolveException e)
        {
            // Do not draw
        }
    }

    /**
     * Chooses fills and composites from the raster-operation code, draws the clipped image slice
     * when one is selected, and always restores the composite that was set on entry.
     */
    public void bitBlt(int rasterOperation, BufferedImage image, Rectangle dest, Rectangle src)
    {
        // Only bits 16 and up select the case: 0x00cc0020 gives 204, which takes the default
        // branch.
        int rop = rasterOperation >> 16;
        
        BufferedImage bmp = null;
        Composite c = graphics.getComposite();
        
        // Determine composite for raster operation
        
        switch (rop)
        {
            // 0 fills the destination with mapped black and 255 with mapped white, both under
            // source-over; the previous paint is restored.
            case 0:
            case 255:
            {
                Paint p = graphics.getPaint();
                graphics.setComposite(COMPOSITE_SRC_OVER);
                graphics.setPaint(mapColor(rop == 0 ? Color.BLACK : Color.WHITE));
                graphics.fill(dest);
                graphics.setPaint(p);
                break;
            }
            case 17:
            {
                // These cases only select a composite and the image; the image itself is drawn
                // after the switch.
                graphics.setComposite(COMPOSITE_MERGE_PAINT);
                bmp = image;
                break;
            }
            case 51:
            {
                graphics.setComposite(COMPOSITE_MERGE_COPY);
                bmp = image;
                break;
            }
            case 68:
            {
                graphics.setComposite(COMPOSITE_SRC_PAINT);
                bmp = image;
                break;
            }
            case 85:
            {
                Paint p = graphics.getPaint();
                // 85 fills the destination with white under the not-source-erase composite and
                // draws no image; the paint is restored afterwards.
                graphics.setComposite(COMPOSITE_NOT_SRC_ERASE); 
                graphics.setPaint(Color.WHITE); 
                graphics.fill(dest);
                graphics.setPaint(p);
                break;
            }
            case 90:
            {
                // 90 fills the destination with the current brush under the not-source-erase
                // composite; no image follows.
                drawShapeWithComposite(COMPOSITE_NOT_SRC_ERASE, dest);
                break;
            }
            case 102:
            {
                graphics.setComposite(COMPOSITE_NOT_SRC_ERASE);
                bmp = image;
                break;
            }
            case 136:
            {
                graphics.setComposite(COMPOSITE_SRC_AND);
                bmp = image;
                break;
            }
            case 192:
            {
                // 192 first fills the destination with the brush, then draws the image over it
                // with the source-and composite.
                drawShapeWithComposite(COMPOSITE_SRC_OVER, dest);
                graphics.setComposite(COMPOSITE_SRC_AND);
                bmp = image;
                break;
            }
            case 187:
            {
                graphics.setComposite(COMPOSITE_INVERT);
                bmp = image;
                break;
            }
            case 238:
            {
                graphics.setComposite(COMPOSITE_PAINT_INVERT);
                bmp = image;
                break;
            }
            case 240:
            {
                drawShapeWithComposite(COMPOSITE_SRC_OVER, dest);
                break;
            }
            case 251:
            {
                // 251 fills with the brush under paint-invert and then draws the image with the
                // invert composite.
                drawShapeWithComposite(COMPOSITE_PAINT_INVERT, dest);
                graphics.setComposite(COMPOSITE_INVERT);
                bmp = image;
                break;
            }
            default:
            {
                // Every code not listed, source copy included, draws the image with plain
                // source-over.
                graphics.setComposite(COMPOSITE_SRC_OVER);
                bmp = image;
                break;
            }
        }
        
        if (bmp != null)
        {
            try
            {
                Object[] result = clipImageToBounds(bmp, dest, src);
                
                BufferedImage slice = (BufferedImage)result[0];
                Rectangle target = (Rectangle)result[1];
                
                if (slice != null)
                {
                    // Draw image slice
                    AffineTransform t = AffineTransform.getTranslateInstance(
                            target.x * 1.0, target.y * 1.0);
                    // The slice is stretched onto the target rectangle: a 50 × 50 slice on a 100 ×
                    // 200 target is scaled by 2 and 4.
                    t.scale(target.getWidth() / slice.getWidth(),
                            target.getHeight() / slice.getHeight());
                
                    try
                    {
                        graphics.drawRenderedImage(slice, t);
                    }
                    catch (RasterFormatException e)
                    {
                        // Only this exact message is retried, with the clip reset to its bounding
                        // rectangle and restored afterwards; any other RasterFormatException is
                        // rethrown, caught by the outer handler below, and the image is skipped.
                        if (!e.getMessage().equals("(x + width) is outside of Raster"))
                        {
                            throw e;
                        }
                        
                        Shape savedClip = graphics.getClip();
                        applyDeviceClip(graphics.getClipBounds());
                        
                        try
                        {
                            graphics.drawRenderedImage(slice, t);
                        }
                        finally
                        {
                            applyDeviceClip(savedClip);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Image cannot be clipped
            }
        }
        
        graphics.setComposite(c);
    }

    /**
     * Clips the source rectangle to the image and shrinks the destination by the same fraction per
     * side, returning {slice, target}. Image 100 × 100, src (-20, 0, 200, 100), dest x 0 width
     * 400: left cut 20/200 = 0.1, right cut 80/200 = 0.4, so src becomes (0, 0, 100, 100) and dest
     * x 40 and width 200.
     */
    Object[] clipImageToBounds(BufferedImage image, Rectangle dest, Rectangle src)
    {
        float boundLeft = 0.0F;
        float boundRight = 0.0F;
        float boundTop = 0.0F;
        float boundBottom = 0.0F;
        
        Dimension size = new Dimension(image.getWidth(), image.getHeight());
        
        if (src != null)
        {
            int x0 = src.x;
            int x1 = src.x + src.width;
            int y0 = src.y;
            int y1 = src.y + src.height;
            
            // A source lying wholly outside the image yields {null, null}, and bitBlt then draws
            // nothing.
            if ((x0 >= size.width) || (y0 >= size.height) ||
                (x1 < 0) || (y1 < 0))
            {
                return new Object[] { null, null };
            }
            else
            {
                // Clip part of image
                
                if (x0 < 0)
                {
                    // The dividend is an int and the divisor a double, so the fraction is computed
                    // in floating point, not truncated.
                    boundLeft = (float)(-x0 / src.getWidth());
                    x0 = 0;
                }
                if (y0 < 0)
                {
                    boundTop = (float)(-y0 / src.getHeight());
                    y0 = 0;
                }
                if (x1 > size.width)
                {
                    boundRight = (float)((x1 - size.width) / src.getWidth());
                    x1 = size.width;
                }
                if (y1 > size.height)
                {
                    boundBottom = (float)((y1 - size.height) / src.getHeight());
                    y1 = size.height;
                }
                
                src = new Rectangle(x0, y0, x1 - x0, y1 - y0);
            }
        }
        
        // The destination is recomputed only when some side was cut; the +0.5 rounds each value
        // before truncation.
        if ((boundLeft + boundRight + boundTop + boundBottom) > 1e-6)
        {
            dest = new Rectangle(
                (int)(dest.x + boundLeft * dest.width + 0.5),
                (int)(dest.y + boundTop * dest.height + 0.5),
                (int)(dest.width - (boundLeft + boundRight) * dest.width + 0.5),
                (int)(dest.height - (boundTop + boundBottom) * dest.height + 0.5));
        }
        
        // getSubimage shares its pixel data with the original image; a source covering the whole
        // image returns the image itself.
        if ((src != null) &&
            ((src.x != 0) || (src.y != 0) ||
             (src.width < size.width) || (src.height < size.height)))
        {
            return new Object[]
                {
                    image.getSubimage(src.x, src.y, src.width, src.height),
                    dest
                };
        }
        else
        {
            return new Object[] { image, dest };
        }
    }

    
    public void setPolyFillMode(int mode)
    {
        // Only 2 is kept; every other value, including invalid ones, becomes 1.
        if (mode != 2)
        {
            mode = 1;
        }
        
        state.polyFillMode = mode;
    }
    
    public void setRopIndex(int index)
    {
        // Does not reset the kind cache, so the new index takes effect only when a pen, brush or
        // font setup is next applied.
        state.ropIndex = index;
    }
    
    private void applyDrawState()
    {
        if (state.ropIndex > 0 && state.ropIndex < compositeOverrides.length)
        {
            graphics.setComposite(compositeOverrides[state.ropIndex]);
            if (NO_ANTIALIAS_MODES[state.ropIndex])
            {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
            else
            {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                        textAntialiasHint);
            }
        }
        else
        {
            graphics.setComposite(COMPOSITE_SRC_OVER);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                    antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                    textAntialiasHint);
        }
    }
    
    /**
     * Sets the raster-op composite for ropIndex 1..16 and chooses text hints in order:
     * no-antialias mode, non-antialiased font, ClearType font, antialiased font, else the saved
     * hints. The font-based branches leave shape antialiasing as previously set, and they call
     * state.font, so a font has to be selected.
     */
    private void applyTextState()
    {
        if (state.ropIndex > 0 && state.ropIndex < compositeOverrides.length)
        {
            graphics.setComposite(compositeOverrides[state.ropIndex]);
            if (NO_ANTIALIAS_MODES[state.ropIndex])
            {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
            else if (state.font.isNonAntialiased())
            {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
            else if (state.font.isClearType())
            {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                // 140 is used when no LCD contrast was saved; Java2D accepts values from 100 to
                // 250 for this hint.
                if (lcdContrastHint == null)
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            140);
                }
                else
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
                }
            }
            else if (state.font.isAntialiased())
            {
                if (lcdContrastHint == null)
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            140);
                }
                else
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
                }
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            else
            {
                // Use saved hints
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                        textAntialiasHint);
                if (lcdContrastHint != null)
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
                }
            }
        }
        else
        {
            graphics.setComposite(COMPOSITE_SRC_OVER);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                    antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                    textAntialiasHint);
            if (lcdContrastHint != null)
            {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                        lcdContrastHint);
            }
        }
    }
    
    /**
     * Same hint selection as applyTextState, but the composite is always source-over, so the
     * raster operation affects the hints only.
     */
    private void applyTextStateNoComposite()
    {
        if (state.ropIndex > 0 && state.ropIndex < compositeOverrides.length)
        {
            graphics.setComposite(COMPOSITE_SRC_OVER);
            if (NO_ANTIALIAS_MODES[state.ropIndex])
            {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
            else if (state.font.isNonAntialiased())
            {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
            else if (state.font.isClearType())
            {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (lcdContrastHint == null)
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            140);
                }
                else
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
                }
            }
            else if (state.font.isAntialiased())
            {
                if (lcdContrastHint == null)
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            140);
                }
                else
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
                }
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            else
            {
                // Use saved hints
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                        textAntialiasHint);
                if (lcdContrastHint != null)
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
                }
            }
        }
        else
        {
            graphics.setComposite(COMPOSITE_SRC_OVER);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                    antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                    textAntialiasHint);
            if (lcdContrastHint != null)
            {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                        lcdContrastHint);
            }
        }
    }
    
    private void applyImageState()
    {
        if (state.ropIndex > 0 && state.ropIndex < compositeOverrides.length)
        {
            graphics.setComposite(COMPOSITE_SRC_OVER);
            
            if (NO_ANTIALIAS_MODES[state.ropIndex])
            {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
            else if (state.font.isNonAntialiased())
            {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
            else if (state.font.isClearType())
            {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (lcdContrastHint == null)
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            140);
                }
                else
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
                }
            }
            else if (state.font.isAntialiased())
            {
                if (lcdContrastHint == null)
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            140);
                }
                else
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
                }
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            else
            {
                // Use saved hints
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                        textAntialiasHint);
                if (lcdContrastHint != null)
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
                }
            }
        }
        else
        {
            graphics.setComposite(COMPOSITE_SRC_OVER);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                    antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                    textAntialiasHint);
            if (lcdContrastHint != null)
            {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                        lcdContrastHint);
            }
        }
    }
    
    // The first name supplied by a registered resolver wins, otherwise the default font name is used
    private String resolveFontName()
    {
        if (fontResolvers != null)
        {
            for (MetafileEntry entry : fontResolvers)
            {
                if (entry instanceof FontNameResolver)
                {
                    String res = ((FontNameResolver) entry).resolve(this);
                    if (res != null) {
                        return res;
                    }
                }
            }
        }
        return FontSettings.getInstance().getDefaultFontName();
    }
    
    public void drawText(Metafile2 metafile, TextObject obj, int mode, float hRatio, float vRatio)
    {
        // Wraps a single text object into the run loop below.
        drawTextRuns(metafile, new TextObject[] { obj }, mode, hRatio, vRatio);
    }
    
    /**
     * Applies the font, optionally substituted, then for each text object decodes the string, sets
     * a transform for escapement and scaling, lays out glyphs with explicit widths or character
     * spacing, aligns them, and draws background, glyphs and decorations. The world transform is
     * put back after each object and any temporary mapping after the loop.
     */
    public void drawTextRuns(Metafile2 metafile, TextObject[] objs, int mode, float hRatio, float vRatio)
    {
        if (objs == null) return;
        
        // Without a selected font the name is null, and no symbol-font substitution is considered.
        String fontName = (state.font != null) ? state.font.getName() : null;
        boolean needSubstitute = false;
        
        if (fontName != null)
        {
            for (int i = 0; i < SYMBOL_FONT_NAMES.length; i++)
            {
                if ((SYMBOL_FONT_NAMES[i]).compareToIgnoreCase(fontName) == 0)
                {
                    needSubstitute = true;
                    break;
                }
            }
        }
        
        // Mirrored text always uses font mode 2, whatever mode the caller passed.
        int fontMode = textMirrored ? 2 : mode;
        
        // Substitution requires a valid WMF that asks for it, a font charset other than 2 and an
        // available font name; state.font has to be non-null on this path.
        if (metafile.isValid() &&
            (metafile instanceof WmfMetafile) &&
            ((WmfMetafile)metafile).usesFontSubstitution() &&
            (state.font.getCharset() != 2) &&
            (isFontAvailable(fontName)))
        {
            needSubstitute = false;
            
            // Replace the font by the resolved one, keeping size and style
            Font originalFont = (fontMode == 2)
                    ? state.font.getMirroredFont()
                    : state.font.getFont();
            // The replacement keeps the original size and style: the resolved system font is
            // created with them, and the AWT font is derived again to force both.
            Font actualFont = SystemFont.create(resolveFontName(), originalFont.getSize(), originalFont.getStyle())
                    .getAwtFont().deriveFont(originalFont.getStyle(), originalFont.getSize());
            FontFaceRef faceRef = new FontFaceRef (actualFont);
            
            FontDescriptor actualFontDescriptor = new FontDescriptor(this, faceRef);
            actualFontDescriptor.getName();
            applyFont(fontMode, actualFontDescriptor);
        }
        else
        {
            applyFontState(fontMode);
        }
        
        AffineTransform saveTransform = state.worldTransform;
        Point2D.Float location = new Point2D.Float();
        AffineTransform textTransform = null;
        
        
        // Metrics come once from the font just applied, so all objects in this call share one
        // ascent and line height.
        FontMetrics fm = graphics.getFontMetrics();
        int ascent = fm.getMaxAscent();
        int height = fm.getHeight();
        
        for (int iObj = 0; iObj < objs.length; iObj++)
        {
            TextObject obj = objs[iObj];
            String str = obj.getText();
            int chWidth = 1;
            // Byte text is decoded with the font charset used as code page, defaulting to 1
            // without a font; chWidth holds the decoder's character width for the widths loop
            // below.
            if (str == null)
            {
                int codePage;
                if (state.font != null)
                {
                    codePage = state.font.getCharset();
                }
                else
                {
                    codePage = 1;
                }

                str = encodingTable.getEncoding(codePage).decode(obj.getBytes());
                chWidth = encodingTable.getEncoding(codePage).getCharWidth();
            }
            
            // Empty results are skipped before any background, clip or transform change.
            if ((str == null) || (str.length() == 0)) continue;
            
            Shape savedClip = null;
            if ((obj.getOptions() & ExtTextOptions.OPAQUE) != 0)
            {
                // OPAQUE fills the object's clip rectangle with the background colour through the
                // combined transform, before the text transform is set.
                applyBackgroundPaint();
                fillWithTransform(obj.getClipRectangle());
            }
            if ((obj.getOptions() & ExtTextOptions.CLIPPED) != 0)
            {
                // CLIPPED narrows the graphics clip to the rectangle; the saved clip is put back
                // after the object is drawn.
                savedClip = graphics.getClip();
                graphics.clip(obj.getClipRectangle());
            }
            
            double txtPosX = obj.getPosition().x;
            double txtPosY = obj.getPosition().y;
           
            float flipXyRatio = 1.0f;
            // Mode 2 works on a copy of the saved world transform, so saveTransform itself is
            // never altered.
            if (mode == 2)
            {
                AffineTransform worldSaved;
                AffineTransform newWorldTransform;
                if (saveTransform != null)
                {
                    worldSaved = (AffineTransform) saveTransform.clone();
                }
                else
                {
                    worldSaved = new AffineTransform();
                }
                
                // Mirror the text when the mapping flips an axis
                if ((float)state.viewport.width * state.window.width < 0 || (float)state.viewport.height * state.window.height < 0)
                {
                    // A negative product of viewport and window extents flips that axis: viewport
                    // width 100 with window width -100 gives x scale -1 about the text position.
                    newWorldTransform = worldSaved;
                    newWorldTransform.translate(obj.getPosition().x, obj.getPosition().y);
                    newWorldTransform.scale(((float)state.viewport.width * state.window.width < 0 ? -1 : 1), ((float)state.viewport.height * state.window.height < 0 ? -1 : 1));
                    newWorldTransform.rotate(((float)state.viewport.width * state.window.width * state.viewport.height * state.window.height < 0 ? -(-state.font.getEscapement() / 180f * Math.PI) : -state.font.getEscapement() / 180f * Math.PI));
                    newWorldTransform.translate(-obj.getPosition().x, -obj.getPosition().y);
                }
                else
                {
                    newWorldTransform = worldSaved;
                }
                // Every mode 2 object is then rotated about its position by the escapement, read
                // as degrees: 90 gives -π/2.
                newWorldTransform.rotate(-(state.font.getEscapement()*Math.PI/180.0), obj.getPosition().x, obj.getPosition().y);
                setDeviceTransform(newWorldTransform);
            }
            else
            {
                AffineTransform worldTransform;
                // Escapement again read as degrees: 90 gives a rotation of -π/2 about the text
                // position.
                double rotate = -state.font.getEscapement() / 180.0F * Math.PI;
                
                // Save old world transform
                if (saveTransform == null) 
                {
                    worldTransform = new AffineTransform(); 
                }
                else
                {
                    worldTransform = (AffineTransform)saveTransform.clone();
                }

                worldTransform.translate(obj.getPosition().x, obj.getPosition().y);
                worldTransform.rotate(rotate);
                // hRatio stretches x relative to |vRatio| and the sign of vRatio flips y: hRatio 2
                // and vRatio -1 give scale (2, -1); a zero ratio skips scaling.
                if (Math.abs(hRatio) > 0 && Math.abs(vRatio) > 0)
                {
                    worldTransform.scale(hRatio / Math.abs(vRatio), (vRatio < 0 ? -1 : 1));
                }
                worldTransform.translate(-obj.getPosition().x, -obj.getPosition().y);
                setDeviceTransform(worldTransform);
            }
            
            // Justification applies only to mirrored text whose metafile has justification enabled
            // and whose font name is not empty.
            boolean justify = textMirrored && (!((WmfMetafile)metafile).isJustificationDisabled()) && (!state.font.getName().equals(""));

            if (justify)
            {
                // The mapping is captured once per call; its replacement uses the y scale on both
                // axes. A mapping scaled (2, 4) is kept in textTransform and replaced by one
                // scaled (4, 4).
                if (state.mappingTransform != null && textTransform == null)
                {
                    textTransform = state.mappingTransform;
                    
                    double transform30 = textTransform.getScaleY();
                    double transform31 = textTransform.getShearY();
                    double transform32 = textTransform.getShearX();
                    double transform11 = transform30;
                    double transform21 = textTransform.getTranslateX();
                    double transform22 = textTransform.getTranslateY();
                    
                    state.mappingTransform = new AffineTransform(transform11, transform31, transform32, transform30, transform21, transform22);
                }
                
                // Rebuilds the graphics transform with the replaced mapping and the world
                // transform set above.
                restoreTransform();
            }
            
            if (needSubstitute)
            {
                // Map single-byte characters into the symbol font range
                char[] chStr = str.toCharArray();
                for (int k = 0; k < chStr.length; k++)
                {
                    // Only characters with a zero high byte move: 0x41 becomes 0xF041, while
                    // characters above 0xFF stay as they are.
                    if ((chStr[k] & 0xff00) == 0)
                    {
                        chStr[k] |= 0xf000;
                    }
                }
                str = new String(chStr);
            }
            
            GlyphVector v;
            // GLYPH_INDEX treats the object's bytes as glyph indices; the decoded string still
            // drives widths, alignment and the recorded run.
            if ((obj.getOptions() & ExtTextOptions.GLYPH_INDEX) != 0)
            {
                // Glyph indices are provided separately
                v = createGlyphVectorFromIndices(obj.getBytes());
            }
            else if ((obj.getOptions() & ExtTextOptions.RTL_READING) != 0)
            {
                // RTL is requested explicitly
                char[] chs = str.toCharArray();
                // RTL layout is forced when the option is set, regardless of the characters' own
                // direction.
                v = graphics.getFont().layoutGlyphVector(
                    graphics.getFontRenderContext(),
                    chs, 0, chs.length, Font.LAYOUT_RIGHT_TO_LEFT);
            }
            else
            {
                v = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), str);
            }
            
            float glyphSequenceWidth = -1.0f;
            
            // Explicit widths position each glyph at the sum of the widths before it, replacing
            // the font's own advances.
            if (obj.getWidths() != null)
            {
                int charOffset = 0;
                int[] cw = obj.getWidths();
                
                if ((obj.getOptions() & ExtTextOptions.RTL_READING) != 0)
                {
                    // Widths in logical order, RTL is forced explicitly,
                    // transform widths to visual order
                    int[] vcw = new int[cw.length];
                    // Widths arrive in logical order and are reversed to match visual glyph order:
                    // [3, 5, 7] becomes [7, 5, 3].
                    for (int k = 0; k < cw.length; k++)
                    {
                        vcw[k] = cw[cw.length - 1 - k];
                    }
                    cw = vcw;
                }
                
                int n = v.getNumGlyphs();
                int[] indices = v.getGlyphCharIndices(0, n, null);
                
                // A run whose first glyph maps to a later character than its last is read right to
                // left, so the index array is reversed to walk characters in order.
                if (indices[0] > indices[indices.length-1])
                {
                    // Force reverse order of array of indices
                    for (int k = 0; k < indices.length / 2; k++)
                    {
                        int idx = indices[k];
                        indices[k] = indices[indices.length - 1 - k];
                        indices[indices.length - 1 - k] = idx;
                    }
                }
                float nextOffset = 0.0f;
                
                for (int j = 0; j < n; j++)
                {
                    double lastOffset = nextOffset;
                    float width = 0.0F;
                    
                    // Sum the widths of all characters that make up this glyph
                    int repeats = 1;
                    // A character above 0x7F consumes chWidth width entries summed together, so
                    // with chWidth 2 the widths 6 and 4 give that glyph an advance of 10.
                    if (str.charAt(indices[j]) > 0x7F)
                    {
                        repeats = chWidth;
                    }
                    
                    for (int k = 0; k < repeats; k++)
                    {
                        if (charOffset < cw.length)
                        {
                            width += cw[charOffset];
                        }
                        
                        charOffset++;
                    }

                    // scaleRatio is the captured mapping's x scale over its y scale, 1 when none
                    // was captured; with scales (2, 4) each width is halved.
                    double scaleRatio = textTransform != null
                        ? textTransform.getScaleX() /
                            textTransform.getScaleY()
                            : 1.0;

                    // Only multi-byte text under justification stretches glyphs: width 20 against
                    // an advance of 10 with ratio 1 gives an x scale of 2.
                    if (justify && (chWidth > 1))
                    {
                        double glyphWidth = v.getGlyphMetrics(j).getAdvanceX();
                        AffineTransform tr = justify
                            ? AffineTransform.getScaleInstance(
                                width / glyphWidth * scaleRatio, 1.0)
                                : new AffineTransform();
                        v.setGlyphTransform(j, tr);
                    }

                    // Glyphs sit on the baseline at the running offset; the next offset adds this
                    // glyph's scaled width.
                    v.setGlyphPosition(j, new Point2D.Float((float)lastOffset, 0.0f));
                    nextOffset = (float)(lastOffset + width * scaleRatio);
                    
                    // Refresh glyph sequence width
                    glyphSequenceWidth = (float)v.getGlyphPosition(j).getX()
                        + (float)v.getGlyphLogicalBounds(n - 1).getBounds2D().getWidth();
                }
            }
            else if (state.charSpacing != 0)
            {
                // Character spacing shifts glyph j by spacing × j, so with spacing 2 the fourth
                // glyph, j = 3, moves right by 6.
                int n = v.getNumGlyphs();
                float spacing = state.charSpacing;
                
                for (int j = 1; j < n; j++)
                {
                    v.setGlyphPosition(j, new Point2D.Float(
                        (float) v.getGlyphPosition(j).getX() + spacing * j, 
                        0.0f));
                }

                // Index n is the position after the last glyph; shifting it too makes the logical
                // bounds include the added spacing.
                v.setGlyphPosition(n, new Point2D.Float(
                    (float) v.getGlyphPosition(n).getX() + spacing * n, 
                    0.0f));
            }
            
            int align = state.textAlign;
            
            Rectangle2D bounds = v.getLogicalBounds();
            // The width is the explicit glyph sequence width when widths were given, otherwise the
            // logical bounds rounded; the height is the font's line height.
            Dimension size = new Dimension(
                    (int)(glyphSequenceWidth >= 0 ? glyphSequenceWidth : bounds.getWidth()+0.5), height);
            
            // Bit 1 of the alignment draws at the pen position instead of the object position,
            // except for justified mirrored text.
            if (usesCurrentPosition(metafile, align))
            {
                txtPosX = getCurrentX();
                txtPosY = getCurrentY();
            }

            if (textTransform != null)
            {
                // Positions are rescaled from the replaced mapping to the captured one: x 100 with
                // captured x scale 2 and current 4 becomes 50.
                txtPosX = txtPosX * textTransform.getScaleX() / state.mappingTransform.getScaleX();
                txtPosY = txtPosY * textTransform.getScaleY() / state.mappingTransform.getScaleY();
            }
            
            // Horizontal alignment bits
            switch (align & 6)
            {
                // Bits 2 and 4 select horizontal anchoring: value 2 right-aligns, 6 centres; width
                // 80 with value 6 moves x left by 40.
                case 2:
                    txtPosX -= size.width;
                    break;
                case 6:
                    txtPosX -= size.width / 2;
                    break;
                default:
                    break;
            }
            
            // Vertical alignment bits
            switch (align & 0x18)
            {
                // Value 8 moves y up by the line height; 24 moves it up by the ascent, so after
                // the +ascent below the baseline falls on the given y.
                case 8:
                    txtPosY -= size.height;
                    break;
                case 24:
                    txtPosY -= ascent;
                    break;
                default:
                    break;
            }
            
            // Background
            if (state.opaqueBackground)
            {
                // An opaque background mode fills the whole text box with the background colour
                // before the glyphs.
                applyBackgroundPaint();
                graphics.fill(new Rectangle2D.Double(txtPosX, txtPosY,
                        size.width, size.height));
            }
            applyTextPaint();
            // Glyphs are drawn with y at the box top plus the ascent, so the box top lines up with
            // the top of the tallest glyphs.
            graphics.drawGlyphVector(v, (float) txtPosX, (float) txtPosY + ascent);
            
            if (textRuns != null)
            {
                textRuns.add(new TextRun(
                    (float) txtPosX,
                    (float) txtPosY + ascent,
                    str,
                    graphics.getFont(),
                    graphics.getColor(),
                    graphics.getTransform()));
            }
            
            if (state.font.isUnderline() || state.font.isStrikeout())
            {
                // Decoration lines are a stroke of height / 22: a 22-pixel line height gives width
                // 1, inset by that amount at both ends.
                float scale = height / 22.0f;
                
                graphics.setStroke(new BasicStroke(scale));
                if (state.font.isUnderline())
                {
                    graphics.draw(new Line2D.Float((float) txtPosX + scale,
                            (float) txtPosY + size.height - scale,
                            (float) txtPosX + size.width - scale,
                            (float) txtPosY + size.height - scale));
                }
                if (state.font.isStrikeout())
                {
                    graphics.draw(new Line2D.Float((float) txtPosX + scale,
                            (float) txtPosY + size.height - ascent / 2.0f,
                            (float) txtPosX + size.width - scale,
                            (float) txtPosY + size.height - ascent / 2.0f));
                }
            }
            
            if (updatesCurrentPosition(align))
            {
                // With bit 1 set the pen advances to the rounded x plus the box width, keeping its
                // y.
                moveCurrentPoint((int) Math.round(txtPosX) + size.width, getCurrentY());
            }
            
            // Puts back the world transform from before the object, so each object starts from the
            // same transform.
            setDeviceTransform(saveTransform);
            
            if ((obj.getOptions() & ExtTextOptions.CLIPPED) != 0)
            {
                // Restore previous device clip
                applyDeviceClip(savedClip);
            }

        }
        
        if (textTransform != null)
        {
            // The mapping replaced for justification is restored once, after all objects, and the
            // graphics transform rebuilt with it.
            state.mappingTransform = textTransform;
            setDeviceTransform(state.worldTransform);
        }

    }
    
    private boolean isFontAvailable(String fontName)
    {
        // The answer for a name is looked up once and then served from the shared cache.
        Boolean result = fontSupportCache.get(fontName);
        if (result == null)
        {
            result = FontAvailability.isAvailable(fontName);
            fontSupportCache.put(fontName, result);
        }
        return result;
    }
    
    private boolean usesCurrentPosition(Metafile2 metafile, int align)
    {
        // Justified mirrored text never uses the pen position, whatever the alignment bits say.
        if (textMirrored && !((WmfMetafile)metafile).isJustificationDisabled())
        {
            return false;
        }
        
        return (align & 1) == 1;
    }

    private boolean updatesCurrentPosition(int align)
    {
        return (align & 1) == 1;
    }

    /**
     * Stores obj at a fixed handle, growing the table with null holes as needed: a table of size 3
     * given index 6 gets nulls at 3, 4 and 5 and obj at 6. A negative index appends at the end.
     */
    public void setObject(int index, Object obj)
    {
        if (index >= 0 && index < objectTable.size())
        {
            objectTable.set(index, obj);
        }
        else
        {
            objectTable.ensureCapacity(index + 1);
            for (int i = objectTable.size(); i < index; i++)
            {
                objectTable.add(null);
            }
            objectTable.add(obj);
        }
    }

    Object getObject(int index)
    {
        // Any index outside the table yields null instead of throwing.
        if (index >= 0 && index < objectTable.size())
        {
            return objectTable.get(index);
        }
        else
        {
            return null;
        }
    }
    
    public ClipRegion getRegionObject(int index) throws FormatException2
    {
        // Returns null for empty slots, out-of-range indices and objects of any other type.
        Object obj = getObject(index);
        if (obj instanceof ClipRegion)
        {
            return (ClipRegion)obj;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Reuses the first free slot before growing: [a, null, b] puts obj at 1 and returns 1.
     */
    public int addObject(Object obj)
    {
        int n = objectTable.size();
        for (int i = 0; i < n; i++)
        {
            if (objectTable.get(i) == null)
            {
                objectTable.set(i, obj);
                return i;
            }
        }

        objectTable.add(obj);
        return objectTable.size() - 1;
    }
    
    /**
     * Makes a table or stock object current according to its type; pens and brushes reset the kind
     * cache only when their own kind is current, fonts reset the font cache, and regions replace
     * the clip directly.
     */
    public void selectObject(int index)
    {
        Object obj;
        
        if (index < 0)
        {
            // Negative indices address the stock objects
            int idx = index & 0x7fffffff;
            
            // Stock index: 0x80000007 & 0x7fffffff is 7, the black pen.
            if (idx < DEFAULT_OBJECTS.length)
            {
                obj = DEFAULT_OBJECTS[idx];
            }
            else
            {
                obj = null;
            }
        }
        else if (index < objectTable.size())
        {
            obj = objectTable.get(index);
        }
        else 
        {
            // A non-negative handle beyond the table is ignored.
            return;
        }
        
        // Empty slots and null stock entries leave the current selection in place.
        if (obj == null) return;
        
        
        if (obj instanceof ImageDataRecord)
        {
            state.pen = (ImageDataRecord)obj;
            if (currentObjectKind == OBJECT_PEN)
            {
                currentObjectKind = OBJECT_STOCK;
            }
        }
        else if (obj instanceof Brush)
        {
            state.brush = (Brush)obj;
            if (currentObjectKind == OBJECT_BRUSH)
            {
                currentObjectKind = OBJECT_STOCK;
            }
        }
        else if (obj instanceof FontDescriptor)
        {
            state.font = (FontDescriptor)obj;
            currentFontKind = 0;
        }
        else if (obj instanceof ClipRegion)
        {
            // A selected region becomes the clip as stored, with no transform applied.
            setClipPath((ClipRegion)obj);
        }
    }
    
    public void deleteObject(int index)
    {
        // Clears the slot without shifting, so other handles stay valid and addObject can reuse
        // this one.
        if (index >= 0 && index < objectTable.size())
        {
            objectTable.set(index, null);
        }
    }
    
    private void moveCurrentPoint(int x, int y)
    {
        penPosition.move(x, y);
    }

    private int getCurrentX()
    {
        return penPosition.x;
    }

    private int getCurrentY()
    {
        return penPosition.y;
    }

    /**
     * Applies the pen and the raster-op setup once; later calls return early until some change
     * resets currentObjectKind.
     */
    private void selectPenState()
    {
        if (currentObjectKind == OBJECT_PEN)
        {
            return;
        }
        
        currentObjectKind = OBJECT_PEN;
        if (state.pen != null)
        {
            state.pen.apply(this);
        }
        applyTextState();
    }
    
    /**
     * Shares OBJECT_PEN with selectPenState, so whichever of the two runs first decides whether
     * the raster-op composite or source-over stays in effect.
     */
    private void selectTextState()
    {
        if (currentObjectKind == OBJECT_PEN)
        {
            return;
        }
        
        currentObjectKind = OBJECT_PEN;
        if (state.pen != null)
        {
            state.pen.apply(this);
        }
        applyTextStateNoComposite();
    }
    
    /**
     * Applies the brush and the raster-op setup once, then returns early until the kind cache is
     * reset.
     */
    private void selectBrushState()
    {
        if (currentObjectKind == OBJECT_BRUSH)
        {
            return;
        }
        
        currentObjectKind = OBJECT_BRUSH;
        if (state.brush != null)
        {
            state.brush.apply(this);
        }
        applyTextState();
    }
    
    private void selectPatternState()
    {
        if (currentObjectKind == OBJECT_BRUSH)
        {
            return;
        }
        
        currentObjectKind = OBJECT_BRUSH;
        if (state.brush != null)
        {
            state.brush.apply(this);
        }
        applyImageState();
    }
    
    /**
     * Sets the text colour as paint; a null text colour leaves the previous paint in place but
     * still marks text as current.
     */
    private void applyTextPaint()
    {
        if (currentObjectKind == OBJECT_TEXT)
        {
            return;
        }
        
        currentObjectKind = OBJECT_TEXT;
        if (state.textColor != null)
        {
            graphics.setPaint(state.textColor);
        }
    }
    
    /**
     * Sets the background colour as paint; a null colour leaves the previous paint in place while
     * marking background as current.
     */
    private void applyBackgroundPaint()
    {
        if (currentObjectKind == OBJECT_BACKGROUND)
        {
            return;
        }
        
        currentObjectKind = OBJECT_BACKGROUND;
        if (state.bkColor != null)
        {
            graphics.setPaint(state.bkColor);
        }
    }
    
    private void applyFontState(int mode)
    {
        applyFont(mode, state.font);
    }
    
    /**
     * Mode 1 and other modes are cached as two kinds, so switching modes reapplies the font even
     * if the descriptor is the same; font.apply is followed by the text hint setup.
     */
    private void applyFont(int mode, FontDescriptor font)
    {
        int kind = (mode == 1)
                 ? FONTKIND_MSCBIDI
                 : FONTKIND_MSANSI;
        if (currentFontKind == kind)
        {
            return;
        }

        currentFontKind = kind;
        if (font != null)
        {
            font.apply(this, mode);
        }
        applyTextState();
    }
    
    /**
     * Stores tr as the world transform, builds combined = mapping × world, then sets the graphics
     * transform to initialTransform × combined. With mapping scale 2 and world translation (10,
     * 0), logical point (1, 0) becomes (11, 0) and then (22, 0) before initialTransform.
     */
    private void setDeviceTransform(AffineTransform tr)
    {
        if (tr == null)
        {
            tr = new AffineTransform();
        }
        
        state.worldTransform = tr;
        
        tr = (AffineTransform)tr.clone();
        if (state.mappingTransform != null)
        {
            tr.preConcatenate(state.mappingTransform);
        }
        
        state.combinedTransform = new AffineTransform(tr);
        if (initialTransform != null)
        {
            tr.preConcatenate(initialTransform);
        }
        
        graphics.setTransform(tr);
        // The cached device clip depends on the combined transform, so it is cleared and rebuilt.
        state.deviceClip = null;
        updateClipRegion();
    }

    /**
     * Reapplies the current world transform, picking up any change to mapping or initialTransform.
     */
    protected void restoreTransform()
    {
        setDeviceTransform(state.worldTransform);
    }

    /**
     * Builds x' = (x - window.x) × scaleX + viewport.x, and the same for y. In mode 8 with window
     * (100, 50, 200 × 100) and viewport (0, 0, 400 × -200), scale is (2, -2), so x 300 maps to 400
     * and y 150 maps to -200.
     */
    private void updateMappingTransform()
    {
        double scaleX;
        double scaleY;
        double offsetX = 0;
        double offsetY = 0;
        double mmPerInch = 25.4;
        
        switch (state.mapMode)
        {
            case MAP_MODE_TEXT:
                // Mode 1 is one device unit per logical unit, with no window or viewport involved
                // in the scale.
                scaleX = 1f;
                scaleY = 1f;
                offsetX = 0f;
                offsetY = 0f;
                break;
            case MAP_MODE_LOMETRIC:
                // Fixed-unit modes scale by referenceWidth and referenceHeight over the unit size,
                // with y negated so it grows upward.
                scaleX = referenceWidth / 10.0;    
                scaleY = -referenceHeight / 10.0;
                break;
            case MAP_MODE_HIMETRIC:
                scaleX = referenceWidth / 100.0;    
                scaleY = -referenceHeight / 100.0;
                break;
            case MAP_MODE_LOENGLISH:
                scaleX = referenceWidth * mmPerInch / 100;
                scaleY = -referenceHeight * mmPerInch / 100;
                break;
            case MAP_MODE_HIENGLISH:
                scaleX = referenceWidth * mmPerInch / 1000;
                scaleY = -referenceHeight * mmPerInch / 1000;
                break;
            case 6:
                scaleX = referenceWidth * mmPerInch / 1440;
                scaleY = -referenceHeight * mmPerInch / 1440;
                break;
            case 7:
            case 8:
                // Modes 7 and 8 take the scale from viewport over window extent; a zero window
                // extent gives an infinite or NaN scale.
                scaleX = (double)state.viewport.getWidth() / state.window.getWidth();    
                scaleY = (double)state.viewport.getHeight() / state.window.getHeight();
                break;
            default:
                // Any other mode leaves the mapping unchanged.
                return;
        }
        
        AffineTransform tr = AffineTransform.getTranslateInstance(
            -state.window.x * scaleX + state.viewport.x,
            -state.window.y * scaleY + state.viewport.y);
        tr.scale(scaleX, scaleY);
        
        state.mappingTransform = tr;
        restoreTransform();
    }
    
    /**
     * Invalidates both cached clips before recomputing, since both derive from clipRegion.
     */
    private void setClipRegion(Shape rgn)
    {
        state.deviceClip = null;
        state.combinedClip = null;
        state.clipRegion = rgn;
        updateClipRegion();
    }
    
    /**
     * Null clears the clip; a shape that simplifies to a rectangle at least as wide or as high as
     * the bounds a new PointF2 reports also clears it, and any other shape is set as given.
     */
    void applyDeviceClip(Shape clip)
    {
        if (clip == null)
        {
            graphics.setClip(null);
        }
        else
        {
            Shape simplified = AffineTransforms.simplify(clip);
            if (simplified instanceof Rectangle2D.Double)
            {
                Rectangle2D.Double rect = (Rectangle2D.Double)simplified;
                Rectangle bds = new PointF2().getBounds();

                // Rectangles reaching the bounds in either direction are not set as clip
                if ((rect.getWidth() >= bds.width) ||
                    (rect.getHeight() >= bds.height))
                {
                    graphics.setClip(null);
                }
                else
                {
                    graphics.setClip(simplified);
                }
            }
            else
            {
                graphics.setClip(clip);
            }
        }
    }
    
    /**
     * Intersects the outer clip with the clip region, converts the result back through the inverse
     * combined transform into the graphics user space, and caches it; a cached device clip, or no
     * clip at all, is applied directly.
     */
    private void updateClipRegion()
    {
        if ((state.deviceClip != null) ||
            (clipState.getClip()== null) && (state.clipRegion == null))
        {
            applyDeviceClip(state.deviceClip);
            return;
        }

        // Get cumulative clip shape in memory canvas coordinates
        if (state.combinedClip == null)
        {
            // Only clipRegion is cleared by region changes, so combinedClip is reused across
            // transform changes.
            if (clipState.getClip() != null)
            {
                if (state.clipRegion != null)
                {
                    Area cumulativeClip = new Area(state.clipRegion);
                    cumulativeClip.intersect(new Area(clipState.getClip()));
                    state.combinedClip = cumulativeClip; 
                }
                else
                {
                    state.combinedClip = clipState.getClip();
                }
            }
            else
            {
                state.combinedClip = state.clipRegion;
            }
        }
        
        if (state.combinedTransform != null)
        {
            try
            {
                AffineTransform t = state.combinedTransform.createInverse();
                state.deviceClip = t.createTransformedShape(state.combinedClip);
            }
            catch (NoninvertibleTransformException ex)
            {
                // A transform that cannot be inverted leaves the clip in stored coordinates.
                state.deviceClip = state.combinedClip;
            }
        }
        else
        {
            state.deviceClip = state.combinedClip;
        }
        
        applyDeviceClip(state.deviceClip);
    }
    
    /**
     * Geometric pens draw under the full graphics transform, so their width scales; cosmetic pens
     * go through initialTransform only, as in strokeShape. A pen has to be selected, which the
     * constructor does through stock index 7.
     */
    private void drawPathOutline(Shape path)
    {
        selectPenState();
        
        if (state.pen.isGeometric())
        {
            graphics.draw(path);
        }
        else
        {
            AffineTransform tr = (state.combinedTransform != null) ? state.combinedTransform : new AffineTransform();
            boolean isRectHorizontal = (tr.getType() & AffineTransform.TYPE_QUADRANT_ROTATION) != 0;
            
            // As in strokeShape, a Rectangle under a quadrant rotation is adjusted on each axis
            // with a negative scale before transforming.
            if (isRectHorizontal && (path instanceof Rectangle))
            {
                Rectangle rect2 = (Rectangle)((Rectangle)path).clone();
                if (tr.getScaleX() < 0) 
                {
                    rect2.x += rect2.width;
                    rect2.width = -rect2.width;
                }
                if (tr.getScaleY() < 0) 
                {
                    rect2.y += rect2.height;
                    rect2.height = -rect2.height;
                }
                path = rect2;
            }
            
            path = tr.createTransformedShape(path);

            AffineTransform savedTransform = graphics.getTransform();
            
            graphics.setTransform(initialTransform);
            graphics.draw(path);
            graphics.setTransform(savedTransform);
        }
    }
    
    /**
     * Fills under initialTransform × combined set explicitly, so the fill lands correctly even if
     * another step left a different graphics transform; that transform is put back in all cases.
     */
    private void fillWithTransform(Shape path)
    {
        AffineTransform tr = (state.combinedTransform != null) ? state.combinedTransform : new AffineTransform();
        AffineTransform newTransform = new AffineTransform(initialTransform);
        newTransform.concatenate(tr);
        AffineTransform savedTransform = graphics.getTransform();
        try
        {
            graphics.setTransform(newTransform);
            graphics.fill(path);
        }
        finally
        {
            graphics.setTransform(savedTransform);
        }
    }

    private void fillWithBrushTransform(Shape path)
    {
        AffineTransform tr = (state.combinedTransform != null) ? state.combinedTransform : new AffineTransform();
        
        path = tr.createTransformedShape(path);

        AffineTransform savedTransform = graphics.getTransform();
        
        graphics.setTransform(initialTransform);
        graphics.fill(path);
        graphics.setTransform(savedTransform);

    }
    
    /**
     * Only stored; no text layout in this class reads these extents.
     */
    public void setCharExtent(int width, int height)
    {
        state.charExtentWidth = width;
        state.charExtentHeight = height;
    }
    
    private void fitViewportToAspect()
    {
        // Isotropic mode: both axes get the smaller of the two scale factors
        
        if (state.mapMode != 7) return;
        
        double xMapRatio = (double)state.viewport.getWidth() / (double)state.window.getWidth();
        double yMapRatio = (double)state.viewport.getHeight() / (double)state.window.getHeight();
        
        double xDir = signum(xMapRatio);
        double yDir = signum(yMapRatio);
        // Both axes take the smaller magnitude while keeping their signs: window 100 × 50 with
        // viewport 300 × 300 gives ratios 3 and 6, r = 3, viewport 300 × 150.
        double r = Math.min(Math.abs(xMapRatio), Math.abs(yMapRatio));
        
        state.viewport.setSize((int)(state.window.width * r * xDir + 0.5), (int)(state.window.height * r * yDir + 0.5));
    }
    
    /**
     * Multiplies each extent by a fraction in double arithmetic and rounds: 200 × 3 / 2 + 0.5 =
     * 300.5, stored as 300.
     */
    private void scaleRectangleSize(Rectangle rect, int xRateNum, int xRateDenum, int yRateNum, int yRateDenum)
    {
        Dimension d = rect.getSize();
        
        rect.setSize((int)(d.getWidth() * xRateNum / xRateDenum + 0.5),
                     (int)(d.getHeight() * yRateNum / yRateDenum + 0.5));
    }
    
    public final String decodeString(int codePage, byte[] bytes)
    {
        // Uses the decoder for the code page from the encoding table set at construction.
        return encodingTable.getEncoding(codePage).decode(bytes);
    }
    
    public final Color mapColor(Color rawColor)
    {
        // Every colour that reaches the graphics from this class passes through here, so a custom
        // mapping changes all of them consistently.
        return colorMap.map(rawColor);
    }
    
    // Each glyph index is stored as two bytes, low byte first
    private GlyphVector createGlyphVectorFromIndices(byte[] glyphIndices)
    {
        
        int[] arr = new int[glyphIndices.length / 2];
        for (int i = 0; i < arr.length; i++)
        {
            // Two bytes per index, low byte first: 0x34, 0x12 give glyph 0x1234; an odd trailing
            // byte is ignored.
            arr[i] = ((glyphIndices[i*2 + 1] & 0xff) << 8) |
                     (glyphIndices[i*2] & 0xff);
        }
        
        return state.font.getFont().createGlyphVector(
                graphics.getFontRenderContext(), arr);
    }
    
    /**
     * True unless the brush is solid and either the pen colour equals the brush colour or, without
     * a pen colour, the brush colour is null.
     */
    public boolean isTextColorChanged()
    {
        boolean textColorChanged = true;
        Brush brush = state.brush;
        if ((brush instanceof SolidBrush))
        {
            if ((state.pen != null) && (state.pen.getColor() != null))
            {
                textColorChanged = !state.pen.getColor().equals(((SolidBrush)brush).getColor());
            }
            else
            {
                textColorChanged = (((SolidBrush)brush).getColor() != null);
            }
        }
        return textColorChanged;
    }

    public Graphics2D getGraphics()
    {
        return graphics;
    }
    
    public GraphicsContext getContext()
    {
        return context;
    }
    
    public GraphicsState getState()
    {
        return state;
    }

    public double getReferenceWidth()
    {
        return referenceWidth;
    }

    public void setReferenceWidth(double referenceWidth)
    {
        // Read by updateMappingTransform only; changing it does not rebuild the mapping until the
        // map mode, window or viewport is next set.
        this.referenceWidth = referenceWidth;
    }

    public double getReferenceHeight()
    {
        return referenceHeight;
    }

    public void setReferenceHeight(double referenceHeight)
    {
        this.referenceHeight = referenceHeight;
    }

    public Dimension getDeviceSize()
    {
        return deviceSize;
    }

    public void setDeviceSize(Dimension deviceSize)
    {
        // Not reapplied here; used by the next clip XOR or difference and the next change to map
        // mode 7.
        this.deviceSize = deviceSize;
    }

    public Dimension getLogicalSize()
    {
        return logicalSize;
    }

    public void setLogicalSize(Dimension logicalSize)
    {
        this.logicalSize = logicalSize;
    }

    public boolean isTextMirrored()
    {
        return textMirrored;
    }

    public void setTextMirrored(boolean textMirrored)
    {
        // Checked on the next map mode change and the next text draw, not applied to anything
        // drawn before.
        this.textMirrored = textMirrored;
    }

    public float getStrokeScale()
    {
        return strokeScale;
    }

    public void setStrokeScale(float strokeScale)
    {
        this.strokeScale = strokeScale;
    }
    
    /**
     * Writes the font bytes carried by a record to fileName: embedded font data, raw binary data,
     * or a constant record's payload; the two checks are independent and any other content writes
     * nothing.
     */
    public static void applyFontFromNode(PackedRecord rcd, String fileName)
    {
        if (rcd.getContent() instanceof UnpackedContent)
        {
            UnpackedContent unpacked = (UnpackedContent) rcd.getContent();
            if (unpacked.getValue() instanceof EmbeddedFont)
            {
                // Extract font data
                EmbeddedFont font = (EmbeddedFont) unpacked.getValue();
                byte[] fontData = font.getFontData();
                
                writeBytesToFile(fontData, fileName);
            }
            else if (unpacked.getValue() instanceof BinaryData)
            {
                // Extract font data
                BinaryData data = (BinaryData) unpacked.getValue();
                byte[] fontData = data.getData();
                
                writeBytesToFile(fontData, fileName);
            }
        }
        if (rcd.getContent() instanceof ConstantRecord)
        {
            ConstantRecord constant = (ConstantRecord) rcd.getContent();
            byte[] apsBytes = constant.getPayload().getBytes();
            
            writeBytesToFile(apsBytes, fileName);
        }
    }
    
    public static void writeBytesToFile(byte[] fontData, String fileName)
    {
        // Opens the file, writes the whole array and closes it; an exception during the write
        // leaves the stream unclosed.
        FileStream2 fs = new FileStream2(fileName, 4, 3);
        fs.write(fontData, 0, fontData.length);
        fs.close();
    }

    public Collection<MetafileEntry> getFontResolvers()
    {
        return fontResolvers;
    }

    public void setFontResolvers(Collection<MetafileEntry> fontResolvers)
    {
        // The collection is stored by reference and walked again on every font substitution, so
        // later changes to it take effect.
        this.fontResolvers = fontResolvers;
    }
}
