/*
 * Replays metafile drawing commands onto a Java2D Graphics2D, keeping every drawing attribute in a
 * RenderState that save and restore push and pop. StrokeStyle, brush, CachedFont and region
 * objects live in an index table or a stock preset table, and selectObject makes them current.
 * Coordinates pass from the bounds rectangle to the viewport through updateScaleTransform, then
 * through applyBaseTransform, which composes the graphics transform and rebuilds the device clip
 * from the stored clip. Drawing calls either append to state.path while a path is open or paint at
 * once. The begin methods install pen, brush or text paint lazily by tracking paintMode.
 */
package com.belvovio.parser.internal.c.a.e.internal.graphics;

import com.belvovio.parser.internal.bitmap.ClipRegion;
import com.belvovio.parser.internal.bitmap.FontFace;
import com.belvovio.parser.internal.bitmap.FontFamily;
import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.bmp.BrushBase;
import com.belvovio.parser.internal.bmp.LinearSolver;
import com.belvovio.parser.internal.bmp.RecordBase;
import com.belvovio.parser.internal.bmp.SolidBrush2;
import com.belvovio.parser.internal.bmp.StrokeStyle;
import com.belvovio.parser.internal.engine.drawing.metafile.internal.objects.TextRun;
import com.belvovio.parser.internal.c.a.e.internal.bytes.ColorMap;
import com.belvovio.parser.internal.c.a.e.internal.bytes.ColorTransform;
import com.belvovio.parser.internal.engine.drawing.metafile.internal.recorder.TextRecorder;
import com.belvovio.parser.internal.imaging.vector.render.internal.objects.StringRecord;
import com.belvovio.parser.internal.rendering.vector.emf.internal.flags.RecordFlags;
import com.belvovio.parser.internal.c.a.e.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.fontdata.CachedFont;
import com.belvovio.parser.internal.fontdata.FontRecord;
import com.belvovio.parser.internal.fontdata.RegionShape;
import com.belvovio.parser.internal.fontfallback.FontHelper2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsState2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.imaging.ColorConverter;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.metafile.MetafileRecord;
import com.belvovio.parser.internal.c.a.e.internal.metafile.WmfMetafile;
import com.belvovio.parser.internal.render.composite.AndBlend;
import com.belvovio.parser.internal.render.composite.AndNotBlend;
import com.belvovio.parser.internal.engine.drawing.metafile.internal.composite.BlendComposite;
import com.belvovio.parser.internal.engine.drawing.metafile.internal.composite.ColorDodgeBlend;
import com.belvovio.parser.internal.engine.drawing.metafile.internal.composite.DifferenceBlend;
import com.belvovio.parser.internal.engine.drawing.metafile.internal.composite.ExclusionBlend;
import com.belvovio.parser.internal.render.composite.InvertedBlend;
import com.belvovio.parser.internal.engine.drawing.metafile.internal.composite.LuminosityBlend;
import com.belvovio.parser.internal.engine.drawing.metafile.internal.composite.MultiplyBlend;
import com.belvovio.parser.internal.render.composite.NandBlend;
import com.belvovio.parser.internal.render.composite.NoOpBlendContext;
import com.belvovio.parser.internal.render.composite.OrNotBlend;
import com.belvovio.parser.internal.engine.drawing.metafile.internal.composite.OverlayBlend;
import com.belvovio.parser.internal.engine.drawing.metafile.internal.composite.ScreenBlend;
import com.belvovio.parser.internal.engine.drawing.metafile.internal.composite.SolidColorBlend;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class GraphicsRenderer
{
    /**
     * Created only when the target Graphics2D is a TextRecorder. drawTextRuns then adds one
     * TextRun per drawn run with its position, text, font, color and transform, and records
     * nothing while this is null.
     */
    public List<TextRun> textRuns = null;
    /**
     * Stock objects for selectObject with the sign bit set, so handle 0x80000000 | n picks entry
     * n. Entries 0 to 5 are SolidBrush2, 6 to 8 are StrokeStyle, and the rest are CachedFont or
     * null. Selecting a null entry does nothing. The constructor selects entries 0, 7 and 13.
     */
    static final Object[] presets = new Object[]
    {
        new SolidBrush2(Color.WHITE), new SolidBrush2(Color.LIGHT_GRAY), new SolidBrush2(Color.GRAY), new SolidBrush2(Color.DARK_GRAY), new SolidBrush2(Color.BLACK), new SolidBrush2(null), new StrokeStyle(StrokeStyle.createStroke(0, 0), Color.WHITE), new StrokeStyle(StrokeStyle.createStroke(0, 0), Color.BLACK), new StrokeStyle(StrokeStyle.createStroke(5, 0), null), null, new CachedFont("Tahoma", 0, 12), new CachedFont("Tahoma", 0, 12), new CachedFont("Tahoma", 0, 12), new CachedFont("Tahoma", 1, 12), new CachedFont("Tahoma", 0, 12), null, new CachedFont("Tahoma", 0, 12), new CachedFont("Tahoma", 0, 12), null, null
    };
    
    /**
     * drawTextRuns compares these case-insensitively with the selected font's family. A match
     * turns on remapping single-byte characters into the 0xF000 range.
     */
    static final String[] symbolFontNames = new String[]
    {
        "Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra"
    };

    /**
     * Live drawing attributes: pen, brush, font, path, clip, mapping rectangles and transforms.
     * save pushes this object and continues on a clone; restore pops back to a pushed one.
     */
    RenderState state = new RenderState();
    Stack<RenderState> stateStack = new Stack<RenderState>();
    /**
     * Current position in logical, untransformed coordinates. It is not part of RenderState, so
     * save and restore leave it where the last drawing call put it.
     */
    Point cursor = new Point(0, 0);
    /**
     * True from beginPath until endPath or abortPath. While it is set, the line, curve, polygon
     * and shape calls append to state.path instead of painting. Like the cursor, it sits outside
     * RenderState.
     */
    boolean pathOpen;
    /**
     * Handle table for created objects. A null entry marks a free handle that addObject hands out
     * again.
     */
    ArrayList<Object> objectSlots;
    /**
     * The caller's antialiasing, text antialiasing and LCD contrast hints, captured once in the
     * constructor. The hint methods write them back whenever no blend index is active or the
     * active one keeps antialiasing.
     */
    Object antialiasHint;
    Object textAntialiasHint;
    Object lcdContrastHint;
    Object textGaspHint;
    /**
     * Scale bases for mapping modes 2 to 6 in updateScaleTransform. A new value takes effect only
     * at the next call that recomputes the mapping.
     */
    double unitX;
    double unitY;
    float pixelScale = 1.0f;
    /**
     * Serves as the whole-page rectangle in combineClip modes 3 and 4 and as the viewport size for
     * mapping mode 7, so it must be set before those run.
     */
    Dimension pageSize;
    /**
     * Ten times this size becomes the bounds size when setCoordinateMode switches to mode 7.
     */
    Dimension canvasSize;
    /**
     * When true, setCoordinateMode leaves the rectangles alone and text uses font mode 2. Text
     * alignment and glyph stretching then depend on whether the WmfMetafile has a placeable
     * header.
     */
    boolean compatibilityMode = false;
    /**
     * Turns run bytes into strings per charset. The constructor replaces it with a ColorTransform
     * rendering hint when the target carries one.
     */
    ColorTransform glyphMapper;
    private Collection<MetafileRecord> metafileRecords;
    /**
     * Which paint graphics currently holds: 0 none, 1 StrokeStyle, 2 brush, 3 background color, 4
     * text color. Each begin method returns at once when its mode is already set. Setters that
     * change the matching attribute therefore reset this to 0 to force the paint to be
     * reinstalled.
     */
    private int paintMode = 0;
    /**
     * 0 means the font must be installed again; otherwise it holds 1 or 2 as set by setFontMode.
     * Selecting a font or calling restore resets it.
     */
    private int fontMode = 0;
    /**
     * Every color goes through this in mapColor, so it must exist before the first mapColor call.
     * The constructor therefore builds it before the solid composites and the initial colors.
     */
    private ColorMap colorMap = null;

    /**
     * Each blend composite holds a factory whose createContext builds a new context of the named
     * blend class from the source and destination color models and hints. These composites fill
     * compositeTable, and drawMaskedImage also picks them directly.
     */
    public static final Composite luminosityComposite = new BlendComposite(new BlendComposite.ContextFactory()
    {
        @Override
        public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
        {
            return new LuminosityBlend(srcModel, dstModel, hints);
        }
    });
    public static final Composite multiplyComposite = new BlendComposite(new BlendComposite.ContextFactory()
    {
        @Override
        public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
        {
            return new MultiplyBlend(srcModel, dstModel, hints);
        }
    });
    public static final Composite screenComposite = new BlendComposite(new BlendComposite.ContextFactory()
    {
        @Override
        public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
        {
            return new ScreenBlend(srcModel, dstModel, hints);
        }
    });
    public static final Composite darkenComposite = new BlendComposite(new BlendComposite.ContextFactory()
    {
        @Override
        public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
        {
            return new AndBlend(srcModel, dstModel, hints);
        }
    });
    public static final Composite lightenComposite = new BlendComposite(new BlendComposite.ContextFactory()
    {
        @Override
        public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
        {
            return new AndNotBlend(srcModel, dstModel, hints);
        }
    });
    public static final Composite differenceComposite = new BlendComposite(new BlendComposite.ContextFactory()
    {
        @Override
        public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
        {
            return new DifferenceBlend(srcModel, dstModel, hints);
        }
    });
    public static final Composite exclusionComposite = new BlendComposite(new BlendComposite.ContextFactory()
    {
        @Override
        public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
        {
            return new ExclusionBlend(srcModel, dstModel, hints);
        }
    });
    public static final Composite overlayComposite = new BlendComposite(new BlendComposite.ContextFactory()
    {
        @Override
        public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
        {
            return new OverlayBlend(srcModel, dstModel, hints);
        }
    });
    public static final Composite hardLightComposite = new BlendComposite(new BlendComposite.ContextFactory()
    {
        @Override
        public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
        {
            return new NandBlend(srcModel, dstModel, hints);
        }
    });
    public static final Composite softLightComposite = new BlendComposite(new BlendComposite.ContextFactory()
    {
        @Override
        public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
        {
            return new InvertedBlend(srcModel, dstModel, hints);
        }
    });
    public static final Composite colorDodgeComposite = new BlendComposite(new BlendComposite.ContextFactory()
    {
        @Override
        public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
        {
            return new ColorDodgeBlend(srcModel, dstModel, hints);
        }
    });
    public static final Composite colorBurnComposite = new BlendComposite(new BlendComposite.ContextFactory()
    {
        @Override
        public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
        {
            return new OrNotBlend(srcModel, dstModel, hints);
        }
    });
    public static final Composite xorComposite = new BlendComposite(new BlendComposite.ContextFactory()
    {
        @Override
        public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
        {
            return new NoOpBlendContext(srcModel, dstModel, hints);
        }
    });
    public static final Composite srcOverComposite = AlphaComposite.SrcOver;
    public static final Composite noComposite = null;
    /**
     * Per-renderer copy of compositeTable whose slots 1 and 16 hold solid-color composites made
     * from this renderer's mapped black and white.
     */
    private Composite[] compositeCache = null;
    
    /**
     * Indexed by the blend value setBlendMode stores in state.fontIndex. Values 1 to 16 select an
     * entry; 0 or anything outside the array makes the hint methods use SrcOver with the caller's
     * hints. The null slots 1 and 16 are filled per instance in compositeCache.
     */
    private static final Composite[] compositeTable = new Composite[]
    {
        null, null, screenComposite, overlayComposite, multiplyComposite, lightenComposite, softLightComposite, differenceComposite, hardLightComposite, darkenComposite, colorDodgeComposite, xorComposite, luminosityComposite, srcOverComposite, colorBurnComposite, exclusionComposite, null
    };
    
    /**
     * Same 17 positions as compositeTable. A true entry turns shape and text antialiasing off
     * while that blend index is active.
     */
    private static final boolean[] antialiasDisabledModes = new boolean[]
    {
        false, false, true, true, false, true, true, true, true, true, true, false, true, false, true, true, true
    };
    
    static byte[][] encodedTable = new byte[][]
    {
        {
            114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56, 30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117
        }, {
            116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96, 109, -80, -110
        }, {
            23, 51
        }, {
            25, 51
        }, {
            116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126, 109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21
        }, {
            23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37, 109, -108, -110, 116, 117, -39, -30, -117, 117
        }
    };
    /**
     * Static and shared by all renderers. It caches FontHelper2.isKnownFontFamily per family name,
     * so each name is looked up once.
     */
    private static Map<String, Boolean> fontSupportCache = new HashMap<String, Boolean>();
    /**
     * The constructor builds this from the target's transform followed by the optional matrix.
     * deviceTransform starts as a copy of it. deviceTransform is then the outermost factor in
     * applyBaseTransform and the device space that outline drawing uses.
     */
    protected AffineTransform baseTransform = new AffineTransform();
    protected AffineTransform deviceTransform;
    protected AffineTransform identityTransform;
    protected Graphics2D graphics;
    protected Graphics2 device;
    /**
     * Holds a clip shape that updateEffectiveClip intersects with the renderer's own clip. sync
     * attaches it to the device's current Graphics2D.
     */
    private ClipHolder clipHolder;
    /**
     * Built over the device with an identity matrix; sync hands it back to the device through
     * restoreTo.
     */
    private GraphicsState2 rasterizer;

    /**
     * Setup order matters. The transforms come first, then colorMap, because mapColor feeds the
     * solid composites and the initial colors. Only after that come the stock selections.
     */
    protected GraphicsRenderer(Graphics2 target, Matrix2 matrix)
    {
        if (target.getTransform() != null)
        {
            baseTransform.concatenate(target.getTransform().toAffineTransform());
        }

        if (matrix != null)
        {
            // preConcatenate makes the matrix act after the target's transform: a point goes
            // through the target first, then the matrix.
            baseTransform.preConcatenate(matrix.toAffineTransform());
        }

        device = target;
        graphics = target.getGraphics();
        rasterizer = new GraphicsState2(device, Matrix2.IDENTITY, false);
        clipHolder = new ClipHolder(device.getGraphics(), baseTransform);
        device.setTransform(Matrix2.fromTransform(baseTransform));
        device.setPageTransform(Matrix2.IDENTITY.copy());
        deviceTransform = new AffineTransform(baseTransform);
        identityTransform = new AffineTransform();

        // Text antialiasing is reset to the default only when the transform has no shear. A
        // sheared transform keeps whatever the caller set.
        if (baseTransform.getShearX() == 0.0D && baseTransform.getShearY() == 0.0D)
        {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        }

        objectSlots = new ArrayList<>();
        
        if (graphics instanceof TextRecorder)
        {
             textRuns = new ArrayList<TextRun>();
        }

        // The ColorMap hint may be a ColorMap or a Map to build one from. A Map that the ColorMap
        // constructor rejects, or any other hint type, leaves colorMap null, and the default map
        // below is used.
        Object renderingHint = graphics.getRenderingHint(ColorMap.defaultKey);

        if (renderingHint != null)
        {
            if (renderingHint instanceof ColorMap)
            {
                colorMap = (ColorMap) renderingHint;
            }
            else if (renderingHint instanceof Map)
            {
                try
                {
                    colorMap = new ColorMap((Map) renderingHint);
                }
                catch (GraphicsException e)
                {
                    colorMap = null;
                }
            }
        }

        if (colorMap == null)
        {
            colorMap = new ColorMap(1);
        }

        // Cloning keeps the mapped solid composites in this renderer's array and out of the shared
        // static table.
        compositeCache = compositeTable.clone();
        compositeCache[1] = new SolidColorBlend(mapColor(Color.black));
        compositeCache[16] = new SolidColorBlend(mapColor(Color.white));
        glyphMapper = ColorTransform.DEFAULT;
        Object transformHint = graphics.getRenderingHint(ColorTransform.KEY);

        if (transformHint != null && (transformHint instanceof ColorTransform))
        {
            glyphMapper = (ColorTransform) transformHint;
        }

        if (System.getProperty("os.name").indexOf("win") >= 0)
        {
            textGaspHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
        }
        else
        {
            textGaspHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
        }

        // Absent caller hints get fixed defaults so the hint methods always have a value to write
        // back. A missing LCD contrast stays null, and the hint methods set it to 140 only for
        // emboss or shadow fonts.
        RenderingHints renderingHints = graphics.getRenderingHints();
        antialiasHint = renderingHints.get(RenderingHints.KEY_ANTIALIASING);

        if (antialiasHint == null)
        {
            antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
        }

        textAntialiasHint = renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);

        if (textAntialiasHint == null)
        {
            textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
        }

        lcdContrastHint = renderingHints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
        // Indexes with the sign bit set refer to the stock objects in presets.
        int signBit = 0x80000000;
        // Example: signBit | 7 is negative, so selectObject clears the sign bit and takes
        // presets[7], a StrokeStyle. Handles 0 and 13 likewise select a SolidBrush2 and a
        // CachedFont.
        selectObject(signBit | 0);
        selectObject(signBit | 7);
        selectObject(signBit | 13);
        // These store mapped white in state.backgroundColor and mapped black in state.textColor.
        setStrokeColor(Color.WHITE);
        setFillColor(Color.BLACK);
        graphics.setComposite(srcOverComposite);
    }

    /**
     * Returns -1, 0 or 1. normalizeSize multiplies by it so a negative viewport extent stays
     * negative after rescaling.
     */
    private static double sign(double value)
    {
        if (value < 0.0D)
        {
            return -1.0D;
        }
        else
        {
            return value > 0.0D ? 1.0D : 0.0D;
        }
    }

    /**
     * Pushes the rasterizer's saved state back into the device, then rebinds the clip holder to
     * whatever Graphics2D the device now returns.
     */
    public void sync()
    {
        rasterizer.restoreTo(device);
        clipHolder.attach(device.getGraphics());
    }

    /**
     * The pushed object is the one restore returns to; every change after save lands on the clone.
     */
    public void save()
    {
        stateStack.push(state);
        state = (RenderState) state.clone();
    }

    /**
     * Pops -levels states: restore(-2) pops two, zero or a positive count pops none, and popping
     * stops when the stack is empty. Both mode trackers are cleared and the transform is
     * reinstalled, because graphics still carries paint, font and transform from the discarded
     * state.
     */
    public void restore(int levels)
    {
        paintMode = 0;
        fontMode = 0;

        while (levels++ < 0 && !stateStack.isEmpty())
        {
            state = stateStack.pop();
        }

        applyCurrentTransform();
    }

    /**
     * Builds the new state.deviceTransform from mode; applyBaseTransform then rebuilds the
     * graphics transform and clip. Mode 1 resets to identity, and any mode other than 1, 2 or 3
     * replaces the current D with T. Example with D = scale 2, T = translate(10, 0) and point (1,
     * 0): mode 2 applies T first, giving (11, 0) then (22, 0). Mode 3 applies D first, giving (2,
     * 0) then (12, 0).
     */
    public void applyTransform(AffineTransform transform, int mode)
    {
        Object placeholder = null;
        AffineTransform result;

        switch (mode)
        {
            case 1:
                result = new AffineTransform();
                break;

            case 2:
                if (state.deviceTransform != null)
                {
                    result = (AffineTransform) state.deviceTransform.clone();
                    result.concatenate(transform);
                }
                else
                {
                    result = (AffineTransform) transform.clone();
                }
                break;

            case 3:
                result = (AffineTransform) transform.clone();

                if (state.deviceTransform != null)
                {
                    result.concatenate(state.deviceTransform);
                }
                break;

            default:
                result = (AffineTransform) transform.clone();
                break;
        }
        applyBaseTransform(result);
    }

    /**
     * bounds is the logical rectangle and viewport the target rectangle that updateScaleTransform
     * maps between. Each of these setters recomputes the mapping at once.
     */
    void setSourceLocation(int x, int y)
    {
        state.bounds.setLocation(x, y);
        updateScaleTransform();
    }

    public void translateSource(int dx, int dy)
    {
        setSourceLocation(state.bounds.x + dx, state.bounds.y + dy);
    }

    void setTargetLocation(int x, int y)
    {
        state.viewport.setLocation(x, y);
        updateScaleTransform();
    }

    public void translateTarget(int dx, int dy)
    {
        setTargetLocation(state.viewport.x + dx, state.viewport.y + dy);
    }

    public void setSourcePoint(Point point)
    {
        state.bounds.setLocation(point);
        updateScaleTransform();
    }

    public void setSourceSize(Dimension dimension)
    {
        state.bounds.setSize(dimension);
        updateScaleTransform();
    }

    public void setTargetPoint(Point point)
    {
        state.viewport.setLocation(point);
        updateScaleTransform();
    }

    public void setTargetSize(Dimension dimension)
    {
        state.viewport.setSize(dimension);
        updateScaleTransform();
    }

    /**
     * Passes its four arguments to scaleRectangle as numerator and denominator pairs, so the
     * current bounds size is scaled, not replaced. Example: bounds 100 x 80 with x = 3, y = 2,
     * width = 1, height = 4 becomes 150 x 20.
     */
    public void setSourceRect(int x, int y, int width, int height)
    {
        scaleRectangle(state.bounds, x, y, width, height);
        normalizeSize();
        updateScaleTransform();
    }

    /**
     * Applies the same numerator and denominator scaling as setSourceRect to the viewport.
     */
    public void setTargetRect(int x, int y, int width, int height)
    {
        scaleRectangle(state.viewport, x, y, width, height);
        normalizeSize();
        updateScaleTransform();
    }

    /**
     * The mode is kept in state.lineJoin, which updateScaleTransform reads as the mapping mode.
     * Only a real change outside compatibility mode reseeds the rectangles; the mode is stored and
     * the mapping recomputed either way.
     */
    public void setCoordinateMode(int mode)
    {
        if (mode != state.lineJoin && !compatibilityMode)
        {
            switch (mode)
            {
                case 7:
                    // Mode 7 takes the viewport from pageSize with its height negated and the
                    // bounds from ten times canvasSize, so both sizes must already be set.
                    state.viewport.setSize(pageSize.width, -pageSize.height);
                    state.bounds.setSize(canvasSize.width * 10, canvasSize.height * 10);
                    break;

                case 8:
                    state.viewport.setSize(1, 1);
                    state.bounds.setSize(1, 1);
                    break;
            }
        }

        state.lineJoin = mode;
        normalizeSize();
        updateScaleTransform();
    }

    /**
     * A null transform means identity. Cloning keeps later changes to the caller's object from
     * reaching the state.
     */
    public void setTransform(AffineTransform transform)
    {
        if (transform != null)
        {
            applyBaseTransform((AffineTransform) transform.clone());
        }
        else
        {
            applyBaseTransform(new AffineTransform());
        }
    }

    /**
     * Replaces the clip outright; selectObject uses this for RegionShape objects.
     */
    public void clipTo(Shape shape)
    {
        setClipShape(shape);
    }

    /**
     * The shape arrives in logical coordinates. Mapping it through worldTransform puts it in the
     * same world-mapped space as recorded paths and the stored clip.
     */
    public void clipWithMode(Shape clipShape, int clipMode) throws GraphicsException
    {
        if (state.worldTransform != null)
        {
            combineClip(state.worldTransform.createTransformedShape(clipShape), clipMode);
        }
        else
        {
            combineClip(clipShape, clipMode);
        }
    }

    /**
     * Modes are 1 intersect, 2 union, 3 exclusive-or, 4 subtract and 5 replace. Any other value
     * throws before the clip changes. state.outlineShape holds the clip, and null means unclipped.
     */
    public void combineClip(Shape shape, int mode) throws GraphicsException
    {
        Shape current = state.outlineShape;

        switch (mode)
        {
            case 1:
                if (current != null)
                {
                    // Intersecting with null leaves the clip as it is. With no clip yet, the shape
                    // becomes the clip.
                    if (shape == null)
                    {
                        return;
                    }

                    Area area = new Area(current);
                    area.intersect(new Area(shape));
                    setClipShape(area);
                }
                else
                {
                    setClipShape(shape);
                }
                break;

            case 2:
                // Union acts only on an existing clip, since with none nothing is clipped anyway.
                // A null shape removes the clip.
                if (current != null)
                {
                    if (shape == null)
                    {
                        setClipShape(null);
                        return;
                    }

                    Area area = new Area(current);
                    area.add(new Area(shape));
                    setClipShape(area);
                }
                break;

            case 3:
            {
                // A missing clip or shape stands for the page rectangle at the origin with
                // pageSize. Example: no clip and a shape over the left half of the page leave the
                // right half.
                if (current == null)
                {
                    current = new Rectangle(new Point(0, 0), pageSize);
                }

                if (shape == null)
                {
                    shape = new Rectangle(new Point(0, 0), pageSize);
                }

                Area area = new Area(current);
                area.exclusiveOr(new Area(shape));
                setClipShape(area);
                break;
            }

            case 4:
            {
                // With the same page substitution, the result is the clip minus the shape. A null
                // shape therefore removes every part of the clip inside the page.
                if (current == null)
                {
                    current = new Rectangle(new Point(0, 0), pageSize);
                }

                if (shape == null)
                {
                    shape = new Rectangle(new Point(0, 0), pageSize);
                }

                Area area = new Area(current);
                area.subtract(new Area(shape));
                setClipShape(area);
                break;
            }

            case 5:
                setClipShape(shape);
                break;

            default:
                throw new GraphicsException("Unknown region operation");
        }
    }

    /**
     * The recorded path is already in world-mapped coordinates, so it is combined as is and then
     * consumed. With no path, nothing happens.
     */
    public void applyClip(int mode) throws GraphicsException
    {
        if (state.path != null)
        {
            combineClip(state.path, mode);
            state.path = null;
        }
    }

    /**
     * The offset is applied to the stored clip directly, in world-mapped coordinates, without
     * passing through worldTransform.
     */
    public void translateClip(int dx, int dy)
    {
        if (state.outlineShape == null)
        {
            return;
        }
        setClipShape(AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(state.outlineShape));
    }

    /**
     * Only value 2 sets state.enabled, which makes drawTextRuns paint an opaque rectangle behind
     * each run.
     */
    public void setFillRule(int fillRule)
    {
        state.enabled = fillRule == 2;
        paintMode = 0;
    }

    public void setLineCap(int lineCap)
    {
        state.polyFillMode = lineCap;
    }

    /**
     * Stored mapped in state.backgroundColor, the paint beginFillPaint installs for run
     * backgrounds. paintMode is cleared whatever mode it held.
     */
    public void setStrokeColor(Color strokeColor)
    {
        state.backgroundColor = mapColor(strokeColor);
        paintMode = 0;
    }

    /**
     * Stored mapped in state.textColor. Only text mode 4 is cleared, because only beginTextPaint
     * uses this color.
     */
    public void setFillColor(Color fillColor)
    {
        state.textColor = mapColor(fillColor);

        if (paintMode == 4)
        {
            paintMode = 0;
        }
    }

    /**
     * Stored in state.textAlign, which drawTextRuns reads as bit flags for cursor use and for
     * horizontal and vertical alignment.
     */
    public void setLineJoin(int lineJoin)
    {
        state.textAlign = lineJoin;
    }

    /**
     * Stored in state.pathDepth, which drawTextRuns adds as extra spacing between glyphs when a
     * run has no offset array.
     */
    public void setMiterLimit(int miterLimit)
    {
        state.pathDepth = miterLimit;
    }

    /**
     * Clamped to 1 through 100 and kept in state.miterLimit: 0.5 becomes 1 and 250 becomes 100.
     */
    public void setLineWidth(float lineWidth)
    {
        if (lineWidth < 1.0F)
        {
            lineWidth = 1.0F;
        }

        if (lineWidth > 100.0F)
        {
            lineWidth = 100.0F;
        }

        state.miterLimit = lineWidth;
    }

    /**
     * Paths are stored after worldTransform, so the inverse maps them back to logical coordinates
     * for drawing under the full graphics transform. A non-invertible transform leaves the path as
     * stored.
     */
    Shape getTransformedPath()
    {
        if (state.worldTransform != null)
        {
            try
            {
                return state.worldTransform.createInverse().createTransformedShape(state.path);
            }
            catch (NoninvertibleTransformException e)
            {
                ;
            }
        }
        return state.path;
    }

    /**
     * Draws without consuming the path and without checking pathOpen, so a path kept by abortPath
     * can still be stroked.
     */
    public void strokePath()
    {
        if (state.path == null)
        {
            return;
        }
        drawShapeOutline(getTransformedPath());
    }

    /**
     * beginFillMode installs the brush before the fill.
     */
    public void fillPath()
    {
        if (state.path == null)
        {
            return;
        }
        beginFillMode();
        fillShapeDevice(getTransformedPath());
    }

    /**
     * Flatness scales with the path size: bounds 300 x 200 give (300 + 200) / 1000 = 0.5. The
     * winding rule is kept, and on any exception the path stays unflattened.
     */
    public void flattenPath()
    {
        if (state.path == null)
        {
            return;
        }
        try
        {
            GeneralPath path = new GeneralPath(state.path.getWindingRule());
            Rectangle bounds = state.path.getBounds();
            double flatness = (bounds.getWidth() + bounds.getHeight()) / 1000.0D;
            path.append(state.path.getPathIterator((AffineTransform) null, flatness), false);
            state.path = path;
        }
        catch (Exception e)
        {
            ;
        }
    }

    /**
     * Points are stored after worldTransform so the path shares the clip's space and
     * getTransformedPath can map it back.
     */
    void moveToPoint(int x, int y)
    {
        if (state.worldTransform != null)
        {
            Point2D.Float point = new Point2D.Float((float) x, (float) y);
            state.worldTransform.transform((Point2D) point, (Point2D) point);
            state.path.moveTo(point.x, point.y);
        }
        else
        {
            state.path.moveTo((float) x, (float) y);
        }
    }

    void lineToPoint(int x, int y)
    {
        if (state.worldTransform != null)
        {
            Point2D.Float point = new Point2D.Float((float) x, (float) y);
            state.worldTransform.transform((Point2D) point, (Point2D) point);
            state.path.lineTo(point.x, point.y);
        }
        else
        {
            state.path.lineTo((float) x, (float) y);
        }
    }

    /**
     * The polyline becomes its own subpath, and the path then moves back to where it was. A later
     * lineTo therefore continues from the earlier point rather than the polyline's end. At least
     * one point is needed.
     */
    void appendPolyline(Point[] points)
    {
        Point2D currentPoint = state.path.getCurrentPoint();

        if (state.worldTransform != null)
        {
            Point2D[] mapped = new Point2D[points.length];
            state.worldTransform.transform(points, 0, mapped, 0, points.length);
            state.path.moveTo((float) mapped[0].getX(), (float) mapped[0].getY());

            for (int i = 1; i < mapped.length; ++i)
            {
                state.path.lineTo((float) mapped[i].getX(), (float) mapped[i].getY());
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

        if (currentPoint != null)
        {
            state.path.moveTo((float) currentPoint.getX(), (float) currentPoint.getY());
        }
    }

    /**
     * There is no moveTo: the lines extend the current subpath. The whole array is mapped, though
     * only indices start to end - 1 are used. The cursor ends at points[end - 1] in logical
     * coordinates.
     */
    void appendLines(Point[] points, int start, int end)
    {
        if (state.worldTransform != null)
        {
            Point2D[] mapped = new Point2D[points.length];
            state.worldTransform.transform(points, 0, mapped, 0, points.length);

            for (int idx = start; idx < end; ++idx)
            {
                state.path.lineTo((float) mapped[idx].getX(), (float) mapped[idx].getY());
            }
        }
        else
        {
            for (int idx = start; idx < end; ++idx)
            {
                state.path.lineTo((float) points[idx].x, (float) points[idx].y);
            }
        }

        if (start < end)
        {
            moveCursor(points[end - 1].x, points[end - 1].y);
        }
    }

    /**
     * points[0] starts a new subpath, and each further group of three is two control points and an
     * end point. The length must be 1 + 3n, so 7 points make two curves. The earlier current point
     * is restored afterwards, as in appendPolyline.
     */
    void appendCurves(Point[] points)
    {
        Point2D currentPoint = state.path.getCurrentPoint();

        if (state.worldTransform != null)
        {
            Point2D[] mapped = new Point2D[points.length];
            state.worldTransform.transform(points, 0, mapped, 0, points.length);
            state.path.moveTo((float) mapped[0].getX(), (float) mapped[0].getY());

            for (int i = 1; i < points.length; i += 3)
            {
                state.path.curveTo((float) mapped[i].getX(), (float) mapped[i].getY(), (float) mapped[i + 1].getX(), (float) mapped[i + 1].getY(), (float) mapped[i + 2].getX(), (float) mapped[i + 2].getY());
            }
        }
        else
        {
            state.path.moveTo((float) points[0].x, (float) points[0].y);

            for (int i = 1; i < points.length; i += 3)
            {
                state.path.curveTo((float) points[i].x, (float) points[i].y, (float) points[i + 1].x, (float) points[i + 1].y, (float) points[i + 2].x, (float) points[i + 2].y);
            }
        }

        if (currentPoint != null)
        {
            state.path.moveTo((float) currentPoint.getX(), (float) currentPoint.getY());
        }
    }

    /**
     * Each group of three from start is control, control, end, continuing the current subpath; end
     * - start must be a multiple of three.
     */
    void appendCurveRange(Point[] points, int start, int end)
    {
        if (state.worldTransform != null)
        {
            Point2D[] mapped = new Point2D[points.length];
            state.worldTransform.transform(points, 0, mapped, 0, points.length);

            for (int idx = start; idx < end; idx += 3)
            {
                state.path.curveTo((float) mapped[idx].getX(), (float) mapped[idx].getY(), (float) mapped[idx + 1].getX(), (float) mapped[idx + 1].getY(), (float) mapped[idx + 2].getX(), (float) mapped[idx + 2].getY());
            }
        }
        else
        {
            for (int idx = start; idx < end; idx += 3)
            {
                state.path.curveTo((float) points[idx].x, (float) points[idx].y, (float) points[idx + 1].x, (float) points[idx + 1].y, (float) points[idx + 2].x, (float) points[idx + 2].y);
            }
        }

        if (start < end)
        {
            moveCursor(points[end - 1].x, points[end - 1].y);
        }
    }

    /**
     * connect false starts the shape as separate subpaths. The previous current point is then
     * restored with a moveTo.
     */
    void appendShape(Shape shape)
    {
        Point2D currentPoint = state.path.getCurrentPoint();

        if (state.worldTransform != null)
        {
            shape = state.worldTransform.createTransformedShape(shape);
        }

        state.path.append(shape, false);

        if (currentPoint != null)
        {
            state.path.moveTo((float) currentPoint.getX(), (float) currentPoint.getY());
        }
    }

    /**
     * connect true joins the shape to the current subpath. The resulting current point is mapped
     * back to logical coordinates and passed to moveTo, which, with the path open, records a
     * moveTo there and sets the cursor. If the inverse fails, the world-mapped point is used
     * unchanged.
     */
    void appendShapeClosed(Shape shape)
    {
        if (state.worldTransform != null)
        {
            shape = state.worldTransform.createTransformedShape(shape);
        }

        state.path.append(shape, true);
        Point2D currentPoint = state.path.getCurrentPoint();

        if (state.worldTransform != null)
        {
            try
            {
                state.worldTransform.inverseTransform(currentPoint, currentPoint);
            }
            catch (NoninvertibleTransformException e)
            {
                ;
            }
        }
        moveTo((int) currentPoint.getX(), (int) currentPoint.getY());
    }

    /**
     * Each non-empty polygon becomes a closed subpath, and null or empty entries are skipped.
     * After closePath the current point is the last polygon's first vertex, which becomes the
     * cursor in logical coordinates.
     */
    void appendPolygons(Point[][] polygons)
    {
        for (int i = 0; i < polygons.length; ++i)
        {
            Point[] polyline = polygons[i];

            if (polyline != null && polyline.length >= 1)
            {
                if (state.worldTransform != null)
                {
                    Point2D.Float[] floats = new Point2D.Float[polyline.length];
                    state.worldTransform.transform(polyline, 0, (Point2D[]) floats, 0, polyline.length);
                    state.path.moveTo((float) floats[0].getX(), (float) floats[0].getY());

                    for (int j = 1; j < polyline.length; ++j)
                    {
                        state.path.lineTo((float) floats[j].getX(), (float) floats[j].getY());
                    }
                    state.path.closePath();
                }
                else
                {
                    state.path.moveTo((float) polyline[0].x, (float) polyline[0].y);

                    for (int j = 1; j < polyline.length; ++j)
                    {
                        state.path.lineTo((float) polyline[j].x, (float) polyline[j].y);
                    }
                    state.path.closePath();
                }
            }
        }
        Point2D currentPoint = state.path.getCurrentPoint();

        if (currentPoint != null)
        {
            if (state.worldTransform != null)
            {
                try
                {
                    state.worldTransform.inverseTransform(currentPoint, currentPoint);
                }
                catch (NoninvertibleTransformException e)
                {
                    ;
                }
            }
            moveCursor((int) currentPoint.getX(), (int) currentPoint.getY());
        }
    }

    /**
     * With no open path, only the cursor moves.
     */
    public void moveTo(int x, int y)
    {
        if (pathOpen)
        {
            moveToPoint(x, y);
        }

        moveCursor(x, y);
    }

    /**
     * Without an open path, the segment from the cursor to (x, y) is stroked at once. Either way
     * the cursor ends at (x, y).
     */
    public void lineTo(int x, int y)
    {
        if (pathOpen)
        {
            lineToPoint(x, y);
        }
        else
        {
            drawShapeOutline(new Line2D.Float((float) getCursorX(), (float) getCursorY(), (float) x, (float) y));
        }
        moveCursor(x, y);
    }

    /**
     * Without an open path this does nothing; exceptions from closing are ignored.
     */
    public void closePath()
    {
        if (pathOpen)
        {
            try
            {
                state.path.closePath();
            }
            catch (Exception e)
            {
                ;
            }
        }
    }

    /**
     * The winding rule comes from state.getFillModeIndex(). The initial moveTo(0, 0) gives the
     * path a current point, since GeneralPath rejects lineTo or curveTo before a first moveTo. A
     * lineTo straight after beginPath therefore starts at the origin.
     */
    public void beginPath()
    {
        pathOpen = true;
        state.path = new GeneralPath(state.getFillModeIndex());
        state.path.moveTo(0.0F, 0.0F);
    }

    /**
     * Ends recording and drops the path.
     */
    public void endPath()
    {
        pathOpen = false;
        state.path = null;
    }

    /**
     * Ends recording but keeps state.path, so strokePath, fillPath and applyClip can still use it.
     */
    public void abortPath()
    {
        pathOpen = false;
    }

    /**
     * Fewer than two points is ignored. Without an open path, the polyline is built in logical
     * coordinates. moveTo then only moves the cursor, leaving it at the last point.
     */
    public void strokePolyline(Point[] points)
    {
        if (points.length < 2)
        {
            return;
        }
        if (pathOpen)
        {
            appendPolyline(points);
        }
        else
        {
            GeneralPath path = new GeneralPath(state.getFillModeIndex());
            path.moveTo((float) points[0].x, (float) points[0].y);

            for (int i = 1; i < points.length; ++i)
            {
                Point point = points[i];
                path.lineTo((float) point.x, (float) point.y);
            }
            moveTo(points[points.length - 1].x, points[points.length - 1].y);
            drawShapeOutline(path);
        }
    }

    /**
     * end is clamped to the array: start 2 with count 10 on 5 points gives end 5. Without an open
     * path the lines begin at the cursor, so points[start] is a line target rather than a start
     * point.
     */
    public void strokePolylineRange(Point[] points, int start, int count)
    {
        int end = start + count;

        if (end > points.length)
        {
            end = points.length;
        }
        if (pathOpen)
        {
            appendLines(points, start, end);
        }
        else
        {
            GeneralPath path = new GeneralPath(state.getFillModeIndex());
            // The polyline starts at the current cursor position.
            path.moveTo((float) getCursorX(), (float) getCursorY());

            for (int idx = start; idx < end; ++idx)
            {
                Point point = points[idx];
                path.lineTo((float) point.x, (float) point.y);
            }
            moveTo(points[end - 1].x, points[end - 1].y);
            drawShapeOutline(path);
        }
    }

    /**
     * Each polyline is stroked on its own; the cursor ends at the last one drawn.
     */
    public void strokePolylines(Point[][] polylines)
    {
        for (int i = 0; i < polylines.length; ++i)
        {
            strokePolyline(polylines[i]);
        }
    }

    /**
     * Starts at the cursor and runs through every point, unlike strokePolyline, which starts at
     * points[0].
     */
    public void strokePoints(Point[] points)
    {
        strokePolylineRange(points, 0, points.length);
    }

    /**
     * Needs 1 + 3n points; fewer than four is ignored.
     */
    public void strokeBezier(Point[] points)
    {
        if (points.length < 4)
        {
            return;
        }
        if (pathOpen)
        {
            appendCurves(points);
        }
        else
        {
            GeneralPath path = new GeneralPath(state.getFillModeIndex());
            path.moveTo((float) points[0].x, (float) points[0].y);

            for (int i = 1; i < points.length; i += 3)
            {
                Point point = points[i];
                Point point2 = points[i + 1];
                Point point3 = points[i + 2];
                path.curveTo((float) point.x, (float) point.y, (float) point2.x, (float) point2.y, (float) point3.x, (float) point3.y);
            }
            moveTo(points[points.length - 1].x, points[points.length - 1].y);
            drawShapeOutline(path);
        }
    }

    /**
     * count is a number of curves of three points each. Example with start 0: 8 points and count 3
     * give end 9, past the array, so end becomes 8 - 8 % 3 = 6, two curves. Without an open path,
     * the first curve starts at the cursor and the cursor follows each curve's end point.
     */
    public void strokeBezierRange(Point[] points, int start, int count)
    {
        int end = start + count * 3;

        if (end > points.length)
        {
            int remaining = points.length - start;
            end = remaining - remaining % 3;
        }
        if (pathOpen)
        {
            appendCurveRange(points, start, end);
        }
        else
        {
            GeneralPath path = new GeneralPath(state.getFillModeIndex());
            path.moveTo((float) getCursorX(), (float) getCursorY());

            for (int idx = start; idx < end; idx += 3)
            {
                Point point = points[idx];
                Point point2 = points[idx + 1];
                Point point3 = points[idx + 2];
                path.curveTo((float) point.x, (float) point.y, (float) point2.x, (float) point2.y, (float) point3.x, (float) point3.y);
                moveCursor(point3.x, point3.y);
            }
            drawShapeOutline(path);
        }
    }

    /**
     * Example: 7 points give count 2 and use indices 0 to 5. The first curve starts at the cursor,
     * so here points[0] is a control point, unlike in strokeBezier.
     */
    public void strokeBeziers(Point[] points)
    {
        strokeBezierRange(points, 0, points.length / 3);
    }

    /**
     * Unlike strokeShape, the shape is appended unconnected and the cursor is not moved.
     */
    public void addShape(Shape shape)
    {
        if (pathOpen)
        {
            appendShape(shape);
        }
        else
        {
            drawShapeOutline(shape);
        }
    }

    /**
     * With an open path, the shape is joined to the current subpath. Otherwise it is stroked and
     * the cursor is moved to its last point.
     */
    public void strokeShape(Shape shape)
    {
        if (pathOpen)
        {
            appendShapeClosed(shape);
        }
        else
        {
            drawShapeOutline(shape);
            PathIterator pathIterator = shape.getPathIterator((AffineTransform) null);

            if (pathIterator.isDone())
            {
                return;
            }
            // Walk the outline to leave the cursor at its last point.
            float cursorX = (float) getCursorX();
            float cursorY = (float) getCursorY();
            float[] coords = new float[6];

            while (!pathIterator.isDone())
            {
                // Segment codes are PathIterator's: move and line end at coords 0 and 1, quadratic
                // at 2 and 3, cubic at 4 and 5, and close leaves the point unchanged. Example:
                // Rectangle(10, 20, 30, 40) ends with a line back to (10, 20).
                switch (pathIterator.currentSegment(coords))
                {
                    case 0:
                    case 1:
                        cursorX = coords[0];
                        cursorY = coords[1];
                        break;

                    case 2:
                        cursorX = coords[2];
                        cursorY = coords[3];
                        break;

                    case 3:
                        cursorX = coords[4];
                        cursorY = coords[5];
                        break;
                }
                pathIterator.next();
            }
            moveCursor((int) cursorX, (int) cursorY);
        }
    }

    /**
     * While a path is open, the shape is neither drawn nor recorded.
     */
    public void fillShape(Shape shape)
    {
        if (pathOpen)
        {
            return;
        }
        beginFillMode();
        fillShapeDevice(shape);
    }

    /**
     * The brush is installed first. The composite is swapped only for this fill and then put back.
     */
    public void fillWithComposite(Composite composite, Shape shape)
    {
        beginFillMode();
        Composite previous = graphics.getComposite();
        graphics.setComposite(composite);
        fillShapeDevice(shape);
        graphics.setComposite(previous);
    }

    /**
     * Fills with the brush and then outlines with the StrokeStyle, both from one path, so the
     * outline lies on top of the fill.
     */
    public void strokePolygons(Point[][] polygons)
    {
        if (pathOpen)
        {
            appendPolygons(polygons);
        }
        else
        {
            GeneralPath path = new GeneralPath(state.getFillModeIndex());

            for (int i = 0; i < polygons.length; ++i)
            {
                Point[] polyline = polygons[i];

                if (polyline != null && polyline.length >= 1)
                {
                    path.moveTo((float) polyline[0].x, (float) polyline[0].y);

                    for (int j = 1; j < polyline.length; ++j)
                    {
                        path.lineTo((float) polyline[j].x, (float) polyline[j].y);
                    }
                    path.closePath();
                }
            }
            Point2D currentPoint = path.getCurrentPoint();

            if (currentPoint != null)
            {
                moveCursor((int) currentPoint.getX(), (int) currentPoint.getY());
            }
            beginFillMode();
            fillShapeDevice(path);
            drawShapeOutline(path);
        }
    }

    public void strokePolygon(Point[] polygon)
    {
        strokePolygons(new Point[][]
                {
                    polygon
        });
    }

    /**
     * Like drawShapeOutline, but it uses applyStrokeHints, so the outline is drawn with SrcOver
     * even when a blend index is active. It shares paintMode 1 with beginStrokeMode, so whichever
     * runs first decides the hints until the mode changes.
     */
    private void drawStrokedShape(Shape shape)
    {
        Stroke stroke = graphics.getStroke();
        beginStrokeHints();

        if (state.clip.isCustomWidth())
        {
            graphics.draw(shape);
        }
        else
        {
            // Unless the StrokeStyle uses a custom width, the shape is mapped into device space
            // and drawn under deviceTransform alone. The line width is therefore not scaled by the
            // logical mapping.
            AffineTransform transform = state.worldTransform != null ? state.worldTransform : new AffineTransform();

            // Flipped rectangles are normalized so the outline keeps its extent.
            if (((transform.getType() & 64) != 0 ? 1 : 0) != 0)
            {
                if (shape instanceof Rectangle)
                {
                    Rectangle rectangle = (Rectangle) ((Rectangle) shape).clone();

                    // Example with a negative X scale: Rectangle(10, 0, 20, 5) becomes x = 30 with
                    // width -20.
                    if (transform.getScaleX() < 0.0D)
                    {
                        rectangle.x += rectangle.width;
                        rectangle.width = -rectangle.width;
                    }

                    if (transform.getScaleY() < 0.0D)
                    {
                        rectangle.y += rectangle.height;
                        rectangle.height = -rectangle.height;
                    }
                    shape = rectangle;
                }
            }
            Shape deviceShape = transform.createTransformedShape(shape);
            AffineTransform transform1 = graphics.getTransform();
            graphics.setTransform(deviceTransform);
            graphics.draw(deviceShape);
            graphics.setTransform(transform1);

            // Puts the entry stroke back when the StrokeStyle mode is active and the current
            // stroke is not a BasicStroke.
            if (paintMode == 1 && !(graphics.getStroke() instanceof BasicStroke))
            {
                graphics.setStroke(stroke);
            }
        }
    }

    /**
     * Same as strokePolygons, except that the outline goes through drawStrokedShape.
     */
    public void fillPolygons(Point[][] polygons)
    {
        if (pathOpen)
        {
            appendPolygons(polygons);
        }
        else
        {
            GeneralPath path = new GeneralPath(state.getFillModeIndex());

            for (int i = 0; i < polygons.length; ++i)
            {
                Point[] polyline = polygons[i];

                if (polyline != null && polyline.length >= 1)
                {
                    path.moveTo((float) polyline[0].x, (float) polyline[0].y);

                    for (int j = 1; j < polyline.length; ++j)
                    {
                        path.lineTo((float) polyline[j].x, (float) polyline[j].y);
                    }
                    path.closePath();
                }
            }
            Point2D currentPoint = path.getCurrentPoint();

            if (currentPoint != null)
            {
                moveCursor((int) currentPoint.getX(), (int) currentPoint.getY());
            }
            beginFillMode();
            fillShapeDevice(path);
            drawStrokedShape(path);
        }
    }

    public void fillPolygon(Point[] polygon)
    {
        fillPolygons(new Point[][]
                {
                    polygon
        });
    }

    /**
     * Graphics2D combines the given transform with its current one.
     */
    public void drawImage(RenderedImage image, AffineTransform transform)
    {
        graphics.drawRenderedImage(image, transform);
    }

    public void setComposite(Composite composite)
    {
        graphics.setComposite(composite);
    }

    /**
     * Example: sources (0, 0), (1, 0), (0, 1) mapped to (10, 20), (12, 20), (10, 23) give x' = 2x
     * + 10 and y' = 3y + 20. That is a scale of 2 and 3 with translation (10, 20).
     */
    public void drawImageWarped(RenderedImage image, Point2D[] targets, Point2D[] sources)
    {
        // Solves for the affine transform that maps the three source points onto the targets.
        LinearSolver solverX = new LinearSolver(3);
        LinearSolver solverY = new LinearSolver(3);
        double x = sources[0].getX();
        double y = sources[0].getY();
        solverX.matrix[0][0] = x;
        solverX.matrix[0][1] = y;
        solverX.matrix[0][2] = 1.0D;
        solverX.vector[0] = targets[0].getX();
        solverY.matrix[0][0] = x;
        solverY.matrix[0][1] = y;
        solverY.matrix[0][2] = 1.0D;
        solverY.vector[0] = targets[0].getY();
        double x1 = sources[1].getX();
        double y1 = sources[1].getY();
        solverX.matrix[1][0] = x1;
        solverX.matrix[1][1] = y1;
        solverX.matrix[1][2] = 1.0D;
        solverX.vector[1] = targets[1].getX();
        solverY.matrix[1][0] = x1;
        solverY.matrix[1][1] = y1;
        solverY.matrix[1][2] = 1.0D;
        solverY.vector[1] = targets[1].getY();
        double x2 = sources[2].getX();
        double y2 = sources[2].getY();
        solverX.matrix[2][0] = x2;
        solverX.matrix[2][1] = y2;
        solverX.matrix[2][2] = 1.0D;
        solverX.vector[2] = targets[2].getX();
        solverY.matrix[2][0] = x2;
        solverY.matrix[2][1] = y2;
        solverY.matrix[2][2] = 1.0D;
        solverY.vector[2] = targets[2].getY();

        try
        {
            solverX.solve();
            solverY.solve();
            // AffineTransform takes m00, m10, m01, m11, m02, m12, so the X solution fills the
            // first row and the Y solution the second. The coefficients are read back from each
            // solver's vector. If either solve throws DataFormatException2, nothing is drawn.
            AffineTransform transform = new AffineTransform(solverX.vector[0], solverY.vector[0], solverX.vector[1], solverY.vector[1], solverX.vector[2], solverY.vector[2]);
            graphics.drawRenderedImage(image, transform);
        }
        catch (DataFormatException2 e)
        {
            
        }
    }

    /**
     * Cases that only fill leave drawnImage null; the others pick a composite and draw the image.
     * The composite in effect on entry is restored at the end.
     */
    public void drawMaskedImage(int rop, BufferedImage image, Rectangle target, Rectangle sourceRect)
    {
        // The high word of the raster operation selects how the image is combined.
        int ropCode = rop >> 16;
        BufferedImage drawnImage = null;
        Composite previousComposite = graphics.getComposite();

        switch (ropCode)
        {
            // Codes 0 and 255 fill the target with mapped black or mapped white under SrcOver and
            // keep the previous paint.
            case 0:
            case 255:
                Paint savedPaint = graphics.getPaint();
                graphics.setComposite(srcOverComposite);
                graphics.setPaint(mapColor(ropCode == 0 ? Color.BLACK : Color.WHITE));
                graphics.fill(target);
                graphics.setPaint(savedPaint);
                break;

            case 17:
                graphics.setComposite(screenComposite);
                drawnImage = image;
                break;

            case 51:
                graphics.setComposite(multiplyComposite);
                drawnImage = image;
                break;

            case 68:
                graphics.setComposite(lightenComposite);
                drawnImage = image;
                break;

            // Fills the target with white under the difference composite; the image is not drawn.
            case 85:
                Paint previousPaint = graphics.getPaint();
                graphics.setComposite(differenceComposite);
                graphics.setPaint(Color.WHITE);
                graphics.fill(target);
                graphics.setPaint(previousPaint);
                break;

            // Fills the target with the brush under the difference composite; no image is drawn.
            case 90:
                fillWithComposite(differenceComposite, target);
                break;

            case 102:
                graphics.setComposite(differenceComposite);
                drawnImage = image;
                break;

            case 136:
                graphics.setComposite(darkenComposite);
                drawnImage = image;
                break;

            case 192:
                fillWithComposite(srcOverComposite, target);
                graphics.setComposite(darkenComposite);
                BufferedImage copy = image;

            case 187:
                graphics.setComposite(luminosityComposite);
                drawnImage = image;
                break;

            case 238:
                graphics.setComposite(exclusionComposite);
                drawnImage = image;
                break;

            // Only fills the target with the brush.
            case 240:
                fillWithComposite(srcOverComposite, target);
                break;

            case 251:
                fillWithComposite(exclusionComposite, target);
                graphics.setComposite(luminosityComposite);
                drawnImage = image;
                break;

            default:
                graphics.setComposite(srcOverComposite);
                drawnImage = image;
        }

        if (drawnImage != null)
        {
            try
            {
                // Example: placement 10, 20, 200 x 100 and a 50 x 25 subimage give a translation
                // of (10, 20) and a scale of 4 in each direction.
                Object[] prepared = prepareSubimage(drawnImage, target, sourceRect);
                BufferedImage subimage = (BufferedImage) prepared[0];
                Rectangle placement = (Rectangle) prepared[1];

                if (subimage != null)
                {
                    AffineTransform transform = AffineTransform.getTranslateInstance(1.0D * placement.x, 1.0D * placement.y);
                    transform.scale(placement.getWidth() / subimage.getWidth(), placement.getHeight() / subimage.getHeight());

                    try
                    {
                        graphics.drawRenderedImage(subimage, transform);
                    }
                    catch (RasterFormatException rasterError)
                    {
                        // Only this one message gets a retry, with the clip reduced to its
                        // bounding box and restored in finally. Any other raster error is rethrown
                        // and, like every other exception here, swallowed by the outer catch.
                        if (!rasterError.getMessage().equals("(x + width) is outside of Raster"))
                        {
                            throw rasterError;
                        }

                        // Retry once with the clip reduced to its bounding box.
                        Shape savedClip = graphics.getClip();
                        setDeviceClip(graphics.getClipBounds());

                        try
                        {
                            graphics.drawRenderedImage(subimage, transform);
                        }
                        finally
                        {
                            setDeviceClip(savedClip);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                ;
            }
        }
        graphics.setComposite(previousComposite);
    }

    /**
     * Receives the destination rectangle as source and the image area to use as window. Returns
     * the image or a subimage, and the destination shrunk in proportion to the part of window cut
     * off at the image edges. A window wholly outside the image returns two nulls.
     */
    Object[] prepareSubimage(BufferedImage image, Rectangle source, Rectangle window)
    {
        float cropLeft = 0.0F;
        float cropRight = 0.0F;
        float cropTop = 0.0F;
        float cropBottom = 0.0F;
        Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());

        if (window != null)
        {
            int left = window.x;
            int right = window.x + window.width;
            int top = window.y;
            int bottom = window.y + window.height;

            // Example: on a 100-wide image, a window whose left is 100 or whose right edge is
            // negative lies outside.
            if (left >= imageSize.width || top >= imageSize.height || right < 0 || bottom < 0)
            {
                return new Object[]
                {
                    null, null
                };
            }

            if (left < 0)
            {
                // Example: window x = -10, width 40 on a 100-wide image gives cropLeft 0.25 and a
                // window from 0 to 30. A destination at x 0 with width 200 then becomes x 50,
                // width 150.
                cropLeft = (float) (-left / window.getWidth());
                left = 0;
            }

            if (top < 0)
            {
                cropTop = (float) (-top / window.getHeight());
                top = 0;
            }

            if (right > imageSize.width)
            {
                cropRight = (float) ((right - imageSize.width) / window.getWidth());
                right = imageSize.width;
            }

            if (bottom > imageSize.height)
            {
                cropBottom = (float) ((bottom - imageSize.height) / window.getHeight());
                bottom = imageSize.height;
            }
            window = new Rectangle(left, top, right - left, bottom - top);
        }

        // Shrink the destination by the fractions cut off the source window.
        if (cropLeft + cropRight + cropTop + cropBottom > 1.0E-6D)
        {
            source = new Rectangle((int) (source.x + cropLeft * source.width + 0.5D), (int) (source.y + cropTop * source.height + 0.5D), (int) (source.width - (cropLeft + cropRight) * source.width + 0.5D), (int) (source.height - (cropTop + cropBottom) * source.height + 0.5D));
        }

        // When the window is null or covers the whole image from the origin, the image itself is
        // returned.
        if (window != null && (window.x != 0 || window.y != 0 || window.width < imageSize.width || window.height < imageSize.height))
        {
            return new Object[]
            {
                image.getSubimage(window.x, window.y, window.width, window.height), source
            };
        }
        else
        {
            return new Object[]
            {
                image, source
            };
        }
    }

    /**
     * Any value other than 2 is stored as 1 in state.fillMode.
     */
    public void setAlphaMode(int alphaMode)
    {
        if (alphaMode != 2)
        {
            alphaMode = 1;
        }
        state.fillMode = alphaMode;
    }

    /**
     * Stored in state.fontIndex, the blend index the hint methods use to pick from compositeCache
     * and antialiasDisabledModes. It takes effect the next time a begin method or setFontMode
     * reinstalls hints.
     */
    public void setBlendMode(int blendMode)
    {
        state.fontIndex = blendMode;
    }

    /**
     * Outside 1 to 16 it writes back SrcOver and the caller's hints. Otherwise it installs the
     * blend composite and either turns antialiasing off or picks text hints from the selected
     * CachedFont's outline, emboss and shadow flags. It is used for fills, for StrokeStyle
     * outlines through beginStrokeMode, and for font changes.
     */
    private void applyFillHints()
    {
        if (state.fontIndex <= 0 || state.fontIndex >= compositeCache.length)
        {
            graphics.setComposite(srcOverComposite);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);

            if (lcdContrastHint != null)
            {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
            }
        }
        else
        {
            graphics.setComposite(compositeCache[state.fontIndex]);

            if (antialiasDisabledModes[state.fontIndex])
            {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
            else
            {
                // In the outline, emboss and shadow branches only the text hints change; shape
                // antialiasing keeps its previous value.
                if (state.texture.isOutline())
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                }
                else if (state.texture.isEmboss())
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

                    if (lcdContrastHint == null)
                    {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    }
                    else
                    {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    }
                }
                else if (state.texture.isShadow())
                {
                    if (lcdContrastHint == null)
                    {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    }
                    else
                    {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    }
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                }
                else
                {
                    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);

                    if (lcdContrastHint != null)
                    {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    }
                }
            }
        }
    }

    /**
     * Makes the same hint choices as applyFillHints, but the composite is always SrcOver, so a
     * blend index only affects antialiasing here.
     */
    private void applyStrokeHints()
    {
        if (state.fontIndex <= 0 || state.fontIndex >= compositeCache.length)
        {
            graphics.setComposite(srcOverComposite);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);

            if (lcdContrastHint != null)
            {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
            }
        }
        else
        {
            graphics.setComposite(srcOverComposite);

            if (antialiasDisabledModes[state.fontIndex])
            {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }
            else
            {
                if (state.texture.isOutline())
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                }
                else if (state.texture.isEmboss())
                {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

                    if (lcdContrastHint == null)
                    {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    }
                    else
                    {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    }
                }
                else if (state.texture.isShadow())
                {
                    if (lcdContrastHint == null)
                    {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    }
                    else
                    {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    }
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                }
                else
                {
                    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);

                    if (lcdContrastHint != null)
                    {
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    }
                }
            }
        }
    }

    /**
     * Returns the first non-null string read from a StringRecord among the records given to
     * setTextProviders. When none are set or none yields a name, it returns the FontFamily default
     * name.
     */
    private String getFallbackFontName()
    {
        if (metafileRecords != null)
        {
            Iterator<MetafileRecord> iterator = metafileRecords.iterator();

            while (iterator.hasNext())
            {
                MetafileRecord record = iterator.next();

                if (record instanceof StringRecord)
                {
                    String name = ((StringRecord) record).readString(this);

                    if (name != null)
                    {
                        return name;
                    }
                }
            }
        }
        return FontFamily.getInstance().getDefaultFontName();
    }

    public void drawText(Metafile2 metafile, RecordBase actualText, int softBreak, float bounds, float scale)
    {
        drawTextRuns(metafile, new RecordBase[]
                {
                    actualText
        }, softBreak, bounds, scale);
    }

    /**
     * Each run goes through these steps: decode its text, optionally fill its bounds and clip to
     * them, and set a per-run transform about the run origin. Then it builds and spaces a glyph
     * vector and aligns it against the origin or cursor. Finally it draws the text with any
     * underline or strikeout and restores the transform and clip. The font and its metrics are set
     * up once before the loop.
     */
    public void drawTextRuns(Metafile2 metafile, RecordBase[] text, int softBreak, float bounds, float scale)
    {
        if (text == null)
        {
            return;
        }
        String actualText = state.texture != null ? state.texture.getFamilyName() : null;
        int containsSymbol = 0;

        if (actualText != null)
        {
            for (int idx = 0; idx < symbolFontNames.length; ++idx)
            {
                // Example: a family named "symbol" matches "Symbol" here, since the comparison
                // ignores case.
                if (symbolFontNames[idx].compareToIgnoreCase(actualText) == 0)
                {
                    containsSymbol = 1;
                    break;
                }
            }
        }
        // In compatibility mode, the font is always set up in mode 2, whatever softBreak says.
        int mode = compatibilityMode ? 2 : softBreak;

        // A fallback font is used only when all of these hold: the metafile is raster-only, a
        // WmfMetafile and empty, the charset is not 2, and isSymbolFont accepts the family.
        // Otherwise the selected CachedFont is applied.
        if (!metafile.isRasterOnly() || !(metafile instanceof WmfMetafile) || !((WmfMetafile) metafile).isEmpty() || state.texture.getCharset() == 2 || !isSymbolFont(actualText))
        {
            applyFont(mode);
        }
        else
        {
            containsSymbol = 0;
            Font font = mode == 2 ? state.texture.getRotatedFont() : state.texture.getFont();

            // The fallback keeps the selected font's size and style but takes its family from
            // getFallbackFontName. containsSymbol was cleared above, so characters are not moved
            // to 0xF000 for it.
            Font fallbackFont = FontFace.create(getFallbackFontName(), font.getSize(), font.getStyle()).toAwtFont().deriveFont(font.getStyle(), font.getSize());
            FontRecord fontRecord = new FontRecord(fallbackFont);
            CachedFont cachedFont = new CachedFont(this, fontRecord);
            cachedFont.getFamilyName();
            setFontMode(mode, cachedFont);
        }
        AffineTransform savedDevice = state.deviceTransform;
        new Point2D.Float();
        AffineTransform transform = null;
        // Ascent and line height come from the font installed just above. They serve every run,
        // including alignment, opaque boxes and underline placement.
        FontMetrics fontMetrics = graphics.getFontMetrics();
        int maxAscent = fontMetrics.getMaxAscent();
        int height = fontMetrics.getHeight();

        for (int runIndex = 0; runIndex < text.length; ++runIndex)
        {
            RecordBase run = text[runIndex];
            String str = run.getText();
            int charWidth = 1;

            if (str == null)
            {
                int charset;

                if (state.texture != null)
                {
                    charset = state.texture.getCharset();
                }
                else
                {
                    charset = 1;
                }
                // Runs without text are decoded from their bytes. byteWidth tells how many offset
                // entries a character above 127 consumes later. Charset 1 is used when no font is
                // selected.
                str = glyphMapper.forCharset(charset).decode(run.getData());
                charWidth = glyphMapper.forCharset(charset).byteWidth();
            }

            Shape savedClip = null;

            if (str == null || str.length() == 0)
            {
                continue;
            }

            // The fill flag paints the run's bounds with the background color before the text.
            if ((run.getCount() & RecordFlags.fillFlag) != 0)
            {
                beginFillPaint();
                fillShapeDevice(run.getBounds());
            }

            // The stroke flag clips to the run's bounds for this run only. The clip saved here is
            // put back at the end of the iteration.
            if ((run.getCount() & RecordFlags.strokeFlag) != 0)
            {
                savedClip = graphics.getClip();
                graphics.clip(run.getBounds());
            }
            double posX = (double) run.getOrigin().x;
            double posY = (double) run.getOrigin().y;
            float one = 1.0F;

            // softBreak 2 rotates the run about its origin by the selected font's getSize value,
            // read as degrees and negated. The rotation is applied on top of the transform saved
            // before the loop.
            if (softBreak == 2)
            {
                AffineTransform previous = savedDevice;
                AffineTransform turned;
                if (previous != null)
                {
                    turned = (AffineTransform) previous.clone();
                }
                else
                {
                    turned = new AffineTransform();
                }

                // Mirror the text around its origin when the mapping flips an axis.
                if ((float)((float) state.viewport.width * state.bounds.width) < (float) 0.0D || (float)((float) state.viewport.height * state.bounds.height) < (float) 0.0D)
                {
                    turned.translate((double) run.getOrigin().x, (double) run.getOrigin().y);
                    turned.scale((float)((float) state.viewport.width * state.bounds.width) < (float) 0.0D ? -1.0D : 1.0D, (float)((float) state.viewport.height * state.bounds.height) < (float) 0.0D ? -1.0D : 1.0D);
                    // The extra rotation is by the positive font angle when exactly one axis is
                    // flipped and by its negation when both are.
                    turned.rotate(-state.texture.getSize() / 180.0F * 3.141592653589793D * (double)((float)((float) state.viewport.width * state.bounds.width * ((float) state.viewport.height * state.bounds.height)) < (float) 0.0D ? -1 : 1));
                    turned.translate(-(double) run.getOrigin().x, -(double) run.getOrigin().y);
                }
                turned.rotate(-(state.texture.getSize() * 3.141592653589793D) / 180.0D, (double) run.getOrigin().x, (double) run.getOrigin().y);
                applyBaseTransform(turned);
            }
            else
            {
                Object placeholder = null;
                double angle = (double)(-state.texture.getSize() / 180.0F * 3.141592653589793D);
                AffineTransform sourceTransform = savedDevice == null ? new AffineTransform() : (AffineTransform) savedDevice.clone();
                sourceTransform.translate((double) run.getOrigin().x, (double) run.getOrigin().y);
                sourceTransform.rotate(angle);

                // Both values must be non-zero. Example: bounds 6 and scale -3 give scale(2, -1),
                // stretching glyphs to twice the width and flipping them vertically about the run
                // origin.
                if (Math.abs(bounds) > 0.0F && Math.abs(scale) > 0.0F)
                {
                    sourceTransform.scale(bounds / Math.abs(scale), scale < 0.0F ? -1.0D : 1.0D);
                }
                sourceTransform.translate((double)(-run.getOrigin().x), (double)(-run.getOrigin().y));
                applyBaseTransform(sourceTransform);
            }

            // In compatibility mode the metafile must be a WmfMetafile, since it is cast here.
            boolean fontSpecified = compatibilityMode && !((WmfMetafile) metafile).hasPlaceableHeader() && !state.texture.getFamilyName().equals("");

            if (fontSpecified)
            {
                if (state.baseTransform != null && transform == null)
                {
                    transform = state.baseTransform;
                    double scaleY = transform.getScaleY();
                    // This happens once, on the first run: the original is kept in transform and
                    // the X scale is replaced by the Y scale. Example: scales 2 and 4 become 4 and
                    // 4, and ratio later is 2 / 4 = 0.5.
                    state.baseTransform = new AffineTransform(scaleY, transform.getShearY(), transform.getShearX(), scaleY, transform.getTranslateX(), transform.getTranslateY());
                }
                applyCurrentTransform();
            }

            if (containsSymbol != 0)
            {
                // Symbol fonts place their glyphs in the 0xF000 private use range.
                char[] chars = str.toCharArray();

                for (int idx = 0; idx < chars.length; ++idx)
                {
                    // Example: 'A' (0x41) becomes 0xF041; characters with any bit set in the high
                    // byte stay as they are.
                    if ((chars[idx] & '\uff00') == 0)
                    {
                        chars[idx] |= 0xf000;
                    }
                }
                str = new String(chars);
            }
            GlyphVector vector;

            // The text flag treats the run bytes as glyph codes. The clip flag lays the characters
            // out with flag 1, Font.LAYOUT_RIGHT_TO_LEFT. Otherwise the string is shaped normally.
            if ((run.getCount() & RecordFlags.textFlag) != 0)
            {
                vector = createGlyphVector2(run.getData());
            }
            else if ((run.getCount() & RecordFlags.clipFlag) != 0)
            {
                char[] chars = str.toCharArray();
                vector = graphics.getFont().layoutGlyphVector(graphics.getFontRenderContext(), chars, 0, chars.length, 1);
            }
            else
            {
                vector = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), str);
            }
            float textWidth = -1.0F;

            if (run.getIndices() != null)
            {
                int[] offsets = run.getIndices();

                // Runs with the clip flag, laid out right to left, take their offsets in reverse
                // order.
                if ((run.getCount() & RecordFlags.clipFlag) != 0)
                {
                    int[] reversed = new int[offsets.length];

                    for (int idx = 0; idx < offsets.length; ++idx)
                    {
                        reversed[idx] = offsets[offsets.length - 1 - idx];
                    }
                    offsets = reversed;
                }
                int numGlyphs = vector.getNumGlyphs();
                int[] glyphCharIndices = vector.getGlyphCharIndices(0, numGlyphs, (int[]) null);

                // If the glyph-to-character map runs backwards, it is reversed so glyph g is
                // matched with characters in ascending order.
                if (glyphCharIndices[0] > glyphCharIndices[glyphCharIndices.length - 1])
                {
                    int half = glyphCharIndices.length / 2;

                    for (int k = 0; k < half; ++k)
                    {
                        int tmp = glyphCharIndices[k];
                        glyphCharIndices[k] = glyphCharIndices[glyphCharIndices.length - 1 - k];
                        glyphCharIndices[glyphCharIndices.length - 1 - k] = tmp;
                    }
                }
                float pen = 0.0F;
                int offsetIndex = 0;

                for (int g = 0; g < numGlyphs; ++g)
                {
                    float advance = 0.0F;
                    // A glyph whose character is above 127 consumes charWidth offsets; others
                    // consume one. Example: charWidth 2, offsets [5, 5, 7] and a first character
                    // above 127: glyph 0 advances 10, and glyph 1 starts at 10 and advances 7.
                    // Offsets past the end count as 0.
                    int charCount = str.charAt(glyphCharIndices[g]) > 127 ? charWidth : 1;

                    for (int unit = 0; unit < charCount; ++unit)
                    {
                        if (offsetIndex < offsets.length)
                        {
                            advance += (float) offsets[offsetIndex];
                        }
                        ++offsetIndex;
                    }
                    // ratio rescales advances when the X scale was replaced above; otherwise it is
                    // 1.
                    double ratio = transform != null ? transform.getScaleX() / transform.getScaleY() : 1.0D;

                    if (fontSpecified && charWidth > 1)
                    {
                        double baseAdvance = vector.getGlyphMetrics(g).getAdvanceX();
                        // Glyphs are stretched so their width matches the scaled advance: advance
                        // 20 on a base advance of 10 with ratio 0.5 gives a factor of 1.
                        vector.setGlyphTransform(g, !fontSpecified ? new AffineTransform() : AffineTransform.getScaleInstance(advance / baseAdvance * ratio, 1.0D));
                    }
                    vector.setGlyphPosition(g, new Point2D.Float(pen, 0.0F));
                    pen = (float)((double) pen + advance * ratio);
                    // After the loop this is the last glyph's position plus the width of its
                    // logical bounds: positions 0, 10, 22 and a last glyph 9 wide give 31.
                    textWidth = (float) vector.getGlyphPosition(g).getX() + (float) vector.getGlyphLogicalBounds(numGlyphs - 1).getBounds2D().getWidth();
                }
            }
            else if (state.pathDepth != 0)
            {
                // Extra spacing from setMiterLimit: glyph g moves right by spacing times g, so
                // with spacing 2, glyph 3 moves 6. The end position at index numGlyphs moves as
                // well.
                int numGlyphs = vector.getNumGlyphs();
                float spacing = (float) state.pathDepth;

                for (int g = 1; g < numGlyphs; ++g)
                {
                    vector.setGlyphPosition(g, new Point2D.Float((float) vector.getGlyphPosition(g).getX() + spacing * g, 0.0F));
                }
                vector.setGlyphPosition(numGlyphs, new Point2D.Float((float) vector.getGlyphPosition(numGlyphs).getX() + spacing * numGlyphs, 0.0F));
            }
            int alignFlags = state.textAlign;
            Rectangle2D logicalBounds = vector.getLogicalBounds();
            // A measured width is truncated, while the logical width is rounded. The height is the
            // font's line height.
            Dimension dimension = new Dimension((int)((double)(textWidth >= 0.0F ? textWidth : logicalBounds.getWidth() + 0.5D)), height);

            // With alignment bit 1, the text starts at the cursor instead of the run origin,
            // except in compatibility mode without a placeable header.
            if (hasAlignmentFlag(metafile, alignFlags))
            {
                posX = (double) getCursorX();
                posY = (double) getCursorY();
            }

            if (transform != null)
            {
                // Brings the position into the replaced scale: with original X scale 2 and
                // replaced scale 4, x 100 becomes 50, which the new scale maps to the same 200.
                posX = posX * transform.getScaleX() / state.baseTransform.getScaleX();
                posY = posY * transform.getScaleY() / state.baseTransform.getScaleY();
            }

            // Bits 6 set horizontal alignment. Value 2 moves the text left by its width so it ends
            // at the reference point. Value 6 moves it by half, integer-divided, so width 25
            // shifts 12.
            switch (alignFlags & 6)
            {
                case 2:
                    posX -= (double) dimension.width;
                    break;

                case 6:
                    posX -= (double)(dimension.width / 2);
                    break;
            }

            // Bits 24 set vertical alignment. Value 8 lifts the box by its height, and 24 lifts it
            // by maxAscent, putting the baseline on the reference y. Otherwise the box top sits
            // there.
            switch (alignFlags & 24)
            {
                case 8:
                    posY -= (double) dimension.height;
                    break;

                case 24:
                    posY -= (double) maxAscent;
                    break;
            }

            // Set by setFillRule(2), this paints the text box with the background color first.
            if (state.enabled)
            {
                beginFillPaint();
                graphics.fill(new Rectangle2D.Double(posX, posY, (double) dimension.width, (double) dimension.height));
            }
            beginTextPaint();
            // Glyphs are drawn on the baseline, maxAscent below the box top.
            graphics.drawGlyphVector(vector, (float) posX, (float) posY + (float) maxAscent);
            if (this.textRuns != null)
            {
                this.textRuns.add(new TextRun((float) posX, (float) posY + (float) maxAscent, str, graphics.getFont(), graphics.getColor(), graphics.getTransform()));
            }
            
            if (state.texture.isUnderline() || state.texture.isStrikeout())
            {
                float lineWidth = (float) height / 22.0F;
                graphics.setStroke(new BasicStroke(lineWidth));

                if (state.texture.isUnderline())
                {
                    graphics.draw(new Line2D.Float((float) posX + lineWidth, (float) posY + (float) dimension.height - lineWidth, (float) posX + (float) dimension.width - lineWidth, (float) posY + (float) dimension.height - lineWidth));
                }

                if (state.texture.isStrikeout())
                {
                    graphics.draw(new Line2D.Float((float) posX + lineWidth, (float) posY + (float) dimension.height - (float) maxAscent / 2.0F, (float) posX + (float) dimension.width - lineWidth, (float) posY + (float) dimension.height - (float) maxAscent / 2.0F));
                }
            }

            // Bit 1 advances the cursor to the rounded x plus the text width, even in the
            // compatibility case where hasAlignmentFlag ignored the cursor.
            if (isFlagSet(alignFlags))
            {
                moveCursor((int) Math.round(posX) + dimension.width, getCursorY());
            }
            // Undoes the per-run transform; a null saved transform becomes identity.
            applyBaseTransform(savedDevice);

            if ((run.getCount() & RecordFlags.strokeFlag) != 0)
            {
                setDeviceClip(savedClip);
            }
        }

        // Puts back the unreplaced mapping from the first fontSpecified run and reinstalls the
        // transform.
        if (transform != null)
        {
            state.baseTransform = transform;
            applyBaseTransform(state.deviceTransform);
        }
    }

    /**
     * Answers from FontHelper2.isKnownFontFamily and caches the result per family name in the
     * shared map.
     */
    private boolean isSymbolFont(String familyName)
    {
        Boolean cached = (Boolean) fontSupportCache.get(familyName);

        if (cached != null)
        {
            return cached.booleanValue();
        }
        cached = FontHelper2.isKnownFontFamily(familyName);
        fontSupportCache.put(familyName, cached);
        return cached.booleanValue();
    }

    /**
     * Reads bit 1 of the alignment flags, but always returns false in compatibility mode without a
     * placeable header. In that mode the metafile must be a WmfMetafile.
     */
    private boolean hasAlignmentFlag(Metafile2 metafile, int alignMode)
    {
        if (compatibilityMode && !((WmfMetafile) metafile).hasPlaceableHeader())
        {
            return false;
        }
        return (alignMode & 1) == 1;
    }

    private boolean isFlagSet(int flags)
    {
        return (flags & 1) == 1;
    }

    /**
     * Grows the table with nulls as needed: with 2 entries, setObject(5, x) adds nulls at 2, 3 and
     * 4 and x at 5.
     */
    public void setObject(int index, Object obj)
    {
        if (index >= 0 && index < objectSlots.size())
        {
            objectSlots.set(index, obj);
        }
        else
        {
            objectSlots.ensureCapacity(index + 1);
            int size = objectSlots.size();

            while (size < index)
            {
                objectSlots.add((Object) null);
                ++size;
            }
            objectSlots.add(obj);
        }
    }

    /**
     * Out-of-range handles yield null rather than an exception.
     */
    Object getObject(int index)
    {
        return index >= 0 && index < objectSlots.size() ? objectSlots.get(index) : null;
    }

    /**
     * Any non-region entry or empty handle gives null.
     */
    public RegionShape getPatternAt(int index) throws GraphicsException
    {
        Object obj = getObject(index);
        return obj instanceof RegionShape ? (RegionShape) obj : null;
    }

    /**
     * Reuses the lowest free handle: for [a, null, c] it returns 1. With no gap it appends and
     * returns the new last index.
     */
    public int addObject(Object obj)
    {
        for (int idx = 0; idx < objectSlots.size(); ++idx)
        {
            if (objectSlots.get(idx) == null)
            {
                objectSlots.set(idx, obj);
                return idx;
            }
        }
        objectSlots.add(obj);
        return objectSlots.size() - 1;
    }

    /**
     * Negative handles address presets after the sign bit is cleared. Out-of-range handles and
     * null objects are ignored. The object's type decides its role, and only the matching paint or
     * font mode is reset.
     */
    public void selectObject(int objectIndex)
    {
        Object obj;

        if (objectIndex < 0)
        {
            int slot = objectIndex & Integer.MAX_VALUE;

            if (slot < presets.length)
            {
                obj = presets[slot];
            }
            else
            {
                obj = null;
            }
        }
        else
        {
            if (objectIndex >= objectSlots.size())
            {
                return;
            }

            obj = objectSlots.get(objectIndex);
        }

        if (obj == null)
        {
            return;
        }

        // A StrokeStyle becomes state.clip, a BrushBase becomes state.brush, a CachedFont becomes
        // state.texture, and a RegionShape replaces the clip.
        if (obj instanceof StrokeStyle)
        {
            state.clip = (StrokeStyle) obj;

            if (paintMode == 1)
            {
                paintMode = 0;
            }
        }
        else if (obj instanceof BrushBase)
        {
            state.brush = (BrushBase) obj;

            if (paintMode == 2)
            {
                paintMode = 0;
            }
        }
        else if (obj instanceof CachedFont)
        {
            state.texture = (CachedFont) obj;
            fontMode = 0;
        }
        else if (obj instanceof RegionShape)
        {
            clipTo((RegionShape) obj);
        }
    }

    /**
     * Frees the handle for addObject without shrinking the table; out-of-range handles are
     * ignored.
     */
    public void clearObject(int index)
    {
        if (index >= 0 && index < objectSlots.size())
        {
            objectSlots.set(index, (Object) null);
            return;
        }
    }

    private void moveCursor(int x, int y)
    {
        cursor.move(x, y);
    }

    private int getCursorX()
    {
        return cursor.x;
    }

    private int getCursorY()
    {
        return cursor.y;
    }

    /**
     * Used by drawShapeOutline. It lets the selected StrokeStyle apply itself and then calls
     * applyFillHints, so a blend composite also applies to these outlines.
     */
    private void beginStrokeMode()
    {
        if (paintMode == 1)
        {
            return;
        }
        paintMode = 1;

        if (state.clip != null)
        {
            state.clip.applyTo(this);
        }
        applyFillHints();
    }

    /**
     * Used by drawStrokedShape; it does the same StrokeStyle setup but with applyStrokeHints.
     */
    private void beginStrokeHints()
    {
        if (paintMode == 1)
        {
            return;
        }
        paintMode = 1;

        if (state.clip != null)
        {
            state.clip.applyTo(this);
        }
        applyStrokeHints();
    }

    /**
     * Lets the brush apply itself and then sets hints with the blend composite.
     */
    private void beginFillMode()
    {
        if (paintMode == 2)
        {
            return;
        }
        paintMode = 2;

        if (state.brush != null)
        {
            state.brush.apply(this);
        }
        applyFillHints();
    }

    /**
     * Installs the text color; a null color leaves the previous paint.
     */
    private void beginTextPaint()
    {
        if (paintMode == 4)
        {
            return;
        }
        paintMode = 4;

        if (state.textColor != null)
        {
            graphics.setPaint(state.textColor);
        }
    }

    /**
     * Installs the background color for run fills and opaque text boxes; a null color leaves the
     * previous paint.
     */
    private void beginFillPaint()
    {
        if (paintMode == 3)
        {
            return;
        }
        paintMode = 3;

        if (state.backgroundColor != null)
        {
            graphics.setPaint(state.backgroundColor);
        }
    }

    private void applyFont(int mode)
    {
        setFontMode(mode, state.texture);
    }

    /**
     * Mode 1 is tracked as 2 and every other mode as 1, so modes 0 and 2 count as the same and a
     * repeated call skips reinstalling. The font applies itself with the original mode.
     */
    private void setFontMode(int mode, CachedFont font)
    {
        int requested = mode == 1 ? 2 : 1;

        if (fontMode == requested)
        {
            return;
        }
        fontMode = requested;

        if (font != null)
        {
            font.applyTo(this, mode);
        }
        applyFillHints();
    }

    /**
     * Installs deviceTransform × state.baseTransform × target on graphics: a point goes through
     * target, then the mapping, then deviceTransform. Example: identity device, mapping scale 0.5
     * and target translate(100, 0) send (0, 0) to (50, 0). The cached clip is dropped and rebuilt,
     * because the stored clip is in world-mapped space and its user-space image changes with the
     * transform.
     */
    private void applyBaseTransform(AffineTransform target)
    {
        if (target == null)
        {
            target = new AffineTransform();
        }
        state.deviceTransform = target;
        AffineTransform combined = (AffineTransform) target.clone();

        if (state.baseTransform != null)
        {
            combined.preConcatenate(state.baseTransform);
        }
        state.worldTransform = new AffineTransform(combined);

        if (deviceTransform != null)
        {
            combined.preConcatenate(deviceTransform);
        }
        graphics.setTransform(combined);
        state.clipShape = null;
        updateEffectiveClip();
    }

    protected void applyCurrentTransform()
    {
        applyBaseTransform(state.deviceTransform);
    }

    /**
     * Builds the logical-to-viewport mapping from state.lineJoin. Mode 1 only translates, modes 2
     * to 6 scale by unitX and unitY over a fixed divisor with Y negated, and modes 7 and 8 use the
     * rectangle ratios. Other values return and keep the current mapping.
     */
    private void updateScaleTransform()
    {
        double zeroX = 0.0D;
        double zeroY = 0.0D;
        double millimetersPerInch = 25.4D;
        double scaleY;
        double scaleX;

        switch (state.lineJoin)
        {
            case 1:
                scaleX = 1.0D;
                zeroX = 0.0D;
                scaleY = 1.0D;
                double zeroOffset = 0.0D;
                break;

            case 2:
                // Example: unitX 96 gives 9.6, and unitY 96 gives -9.6 for Y.
                scaleX = unitX / 10.0D;
                scaleY = -unitY / 10.0D;
                break;

            case 3:
                scaleX = unitX / 100.0D;
                scaleY = -unitY / 100.0D;
                break;

            case 4:
                scaleX = unitX * millimetersPerInch / 100.0D;
                scaleY = -unitY * millimetersPerInch / 100.0D;
                break;

            case 5:
                scaleX = unitX * millimetersPerInch / 1000.0D;
                scaleY = -unitY * millimetersPerInch / 1000.0D;
                break;

            case 6:
                scaleX = unitX * millimetersPerInch / 1440.0D;
                scaleY = -unitY * millimetersPerInch / 1440.0D;
                break;

            case 7:
            case 8:
                scaleX = state.viewport.getWidth() / state.bounds.getWidth();
                scaleY = state.viewport.getHeight() / state.bounds.getHeight();
                break;

            default:
                return;
        }
        // The translation puts the bounds origin on the viewport origin. Example in mode 7 with
        // bounds (100, 50, 200, 100) and viewport (10, 20, 400, 200): scale 2 and translation
        // (-190, -80), so (100, 50) maps to (10, 20).
        AffineTransform translateInstance = AffineTransform.getTranslateInstance(-((double) state.bounds.x * scaleX) + (double) state.viewport.x, -((double) state.bounds.y * scaleY) + (double) state.viewport.y);
        translateInstance.scale(scaleX, scaleY);
        state.baseTransform = translateInstance;
        applyCurrentTransform();
    }

    /**
     * A new clip drops both caches before updateEffectiveClip rebuilds them.
     */
    private void setClipShape(Shape shape)
    {
        state.clipShape = null;
        state.boundsShape = null;
        state.outlineShape = shape;
        updateEffectiveClip();
    }

    /**
     * A rectangle result whose width or height reaches the bounds of a new ClipRegion clears the
     * clip. Other shapes are set as given, not in their normalized form.
     */
    void setDeviceClip(Shape shape)
    {
        if (shape == null)
        {
            graphics.setClip((Shape) null);
        }
        else
        {
            Shape deviceShape = ColorConverter.normalizeShape(shape);

            if (deviceShape instanceof Rectangle2D.Double)
            {
                // A rectangle that covers the whole clip region is the same as no clip.
                Rectangle bounds = new ClipRegion().getBounds();

                if (!(((Rectangle2D.Double) deviceShape).getWidth() >= (double) bounds.width) && !(((Rectangle2D.Double) deviceShape).getHeight() >= (double) bounds.height))
                {
                    graphics.setClip(deviceShape);
                }
                else
                {
                    graphics.setClip((Shape) null);
                }
            }
            else
            {
                graphics.setClip(shape);
            }
        }
    }

    /**
     * Recomputes only when the cached clipShape is gone and some clip exists. boundsShape is the
     * intersection of the stored clip and the holder's clip, or whichever of them exists.
     * clipShape maps it back through the inverse world transform, because graphics clips in its
     * own user space. A non-invertible transform uses boundsShape unchanged.
     */
    private void updateEffectiveClip()
    {
        if (state.clipShape == null && (clipHolder.getShape() != null || state.outlineShape != null))
        {
            if (state.boundsShape == null)
            {
                if (clipHolder.getShape() != null)
                {
                    if (state.outlineShape != null)
                    {
                        Area area = new Area(state.outlineShape);
                        area.intersect(new Area(clipHolder.getShape()));
                        state.boundsShape = area;
                    }
                    else
                    {
                        state.boundsShape = clipHolder.getShape();
                    }
                }
                else
                {
                    state.boundsShape = state.outlineShape;
                }
            }

            if (state.worldTransform != null)
            {
                try
                {
                    AffineTransform transform = state.worldTransform.createInverse();
                    state.clipShape = transform.createTransformedShape(state.boundsShape);
                }
                catch (NoninvertibleTransformException e)
                {
                    state.clipShape = state.boundsShape;
                }
            }
            else
            {
                state.clipShape = state.boundsShape;
            }
            setDeviceClip(state.clipShape);
        }
        else
        {
            setDeviceClip(state.clipShape);
        }
    }

    /**
     * When the StrokeStyle does not use a custom width, the shape is mapped through worldTransform
     * and stroked under deviceTransform alone, so line width ignores the logical mapping. The
     * graphics transform is restored afterwards.
     */
    private void drawShapeOutline(Shape shape)
    {
        beginStrokeMode();

        if (state.clip.isCustomWidth())
        {
            graphics.draw(shape);
        }
        else
        {
            AffineTransform transform = state.worldTransform != null ? state.worldTransform : new AffineTransform();

            if (((transform.getType() & 64) != 0 ? 1 : 0) != 0)
            {
                if (shape instanceof Rectangle)
                {
                    Rectangle rectangle = (Rectangle) ((Rectangle) shape).clone();

                    if (transform.getScaleX() < 0.0D)
                    {
                        rectangle.x += rectangle.width;
                        rectangle.width = -rectangle.width;
                    }

                    if (transform.getScaleY() < 0.0D)
                    {
                        rectangle.y += rectangle.height;
                        rectangle.height = -rectangle.height;
                    }
                    shape = rectangle;
                }
            }
            Shape deviceShape = transform.createTransformedShape(shape);
            AffineTransform transform1 = graphics.getTransform();
            graphics.setTransform(deviceTransform);
            graphics.draw(deviceShape);
            graphics.setTransform(transform1);
        }
    }

    /**
     * Fills under deviceTransform × worldTransform, which maps logical coordinates through the
     * whole chain. The previous graphics transform is restored even if fill throws.
     */
    private void fillShapeDevice(Shape shape)
    {
        AffineTransform transform = state.worldTransform != null ? state.worldTransform : new AffineTransform();
        AffineTransform combined = new AffineTransform(deviceTransform);
        combined.concatenate(transform);
        AffineTransform previous = graphics.getTransform();

        try
        {
            graphics.setTransform(combined);
            graphics.fill(shape);
        }
        finally
        {
            graphics.setTransform(previous);
        }
    }

    /**
     * Stores bgMode in state.backgroundMode and extraSpace in state.rop2.
     */
    public void setTextScale(int bgMode, int extraSpace)
    {
        state.backgroundMode = bgMode;
        state.rop2 = extraSpace;
    }

    /**
     * Only mapping mode 7 keeps the aspect ratio. Example: bounds 200 x 100 and viewport 400 x 300
     * give ratios 2 and 3, and the smaller one, 2, makes the viewport 400 x 200.
     */
    private void normalizeSize()
    {
        if (state.lineJoin != 7)
        {
            return;
        }
        else
        {
            // Keep the aspect ratio by using the smaller of the two scale factors.
            double ratioX = state.viewport.getWidth() / state.bounds.getWidth();
            double ratioY = state.viewport.getHeight() / state.bounds.getHeight();
            double signX = sign(ratioX);
            double signY = sign(ratioY);
            double ratio = Math.min(Math.abs(ratioX), Math.abs(ratioY));
            state.viewport.setSize((int)((double) state.bounds.width * ratio * signX + 0.5D), (int)((double) state.bounds.height * ratio * signY + 0.5D));
        }
    }

    /**
     * Width is multiplied by xNum / xDen and height by yNum / yDen, adding 0.5 before truncating:
     * 101 × 3 / 2 = 151.5 becomes 152.
     */
    private void scaleRectangle(Rectangle rectangle, int xNum, int xDen, int yNum, int yDen)
    {
        Dimension size = rectangle.getSize();
        rectangle.setSize((int)(size.getWidth() * (double) xNum / (double) xDen + 0.5D), (int)(size.getHeight() * (double) yNum / (double) yDen + 0.5D));
    }

    /**
     * Uses the same charset decoding as drawTextRuns does for runs without text.
     */
    public final String decodeText(int charset, byte[] data)
    {
        return glyphMapper.forCharset(charset).decode(data);
    }

    public final Color mapColor(Color color)
    {
        return colorMap.mapColor(color);
    }

    /**
     * Example: bytes 0x34, 0x12 give glyph code 0x1234; an odd final byte is ignored. The glyphs
     * come from the selected CachedFont's font, not the one on graphics.
     */
    private GlyphVector createGlyphVector2(byte[] bytes)
    {
        // The data holds little-endian 16-bit glyph codes.
        int[] codes = new int[bytes.length / 2];

        for (int idx = 0; idx < codes.length; ++idx)
        {
            codes[idx] = (bytes[idx * 2 + 1] & 255) << 8 | bytes[idx * 2] & 255;
        }
        return state.texture.getFont().createGlyphVector(graphics.getFontRenderContext(), codes);
    }

    /**
     * A non-solid brush counts as non-default. For a SolidBrush2, the result is false when its
     * color equals the StrokeStyle's paint, or, with no such paint, when its color is null.
     */
    public boolean isNonDefaultFill()
    {
        boolean nonDefault = true;
        BrushBase brush = state.brush;

        if (brush instanceof SolidBrush2)
        {
            if (state.clip != null && state.clip.getPaint() != null)
            {
                nonDefault = !state.clip.getPaint().equals(((SolidBrush2) brush).getColor());
            }
            else
            {
                nonDefault = ((SolidBrush2) brush).getColor() != null;
            }
        }
        return nonDefault;
    }

    public Graphics2D getGraphics()
    {
        return graphics;
    }

    public Graphics2 getDevice()
    {
        return device;
    }

    public RenderState getState()
    {
        return state;
    }

    /**
     * Takes effect at the next mapping update, not now.
     */
    public void setUnitX(double v)
    {
        unitX = v;
    }

    public void setUnitY(double v)
    {
        unitY = v;
    }

    public Dimension getPageSize()
    {
        return pageSize;
    }

    /**
     * Needed before switching to mapping mode 7, and before combineClip modes 3 and 4 run with a
     * missing shape or clip.
     */
    public void setPageSize(Dimension pageSize)
    {
        this.pageSize = pageSize;
    }

    public Dimension getCanvasSize()
    {
        return canvasSize;
    }

    public void setCanvasSize(Dimension canvasSize)
    {
        this.canvasSize = canvasSize;
    }

    public boolean isCompatibilityMode()
    {
        return compatibilityMode;
    }

    /**
     * Affects setCoordinateMode and text from the next call on.
     */
    public void setCompatibilityMode(boolean compatibilityMode)
    {
        this.compatibilityMode = compatibilityMode;
    }

    public float getPixelScale()
    {
        return pixelScale;
    }

    public void setPixelScale(float pixelScale)
    {
        this.pixelScale = pixelScale;
    }

    /**
     * Records that getFallbackFontName searches for a font name; null means there are none.
     */
    public void setTextProviders(Collection<MetafileRecord> metafileRecords)
    {
        this.metafileRecords = metafileRecords;
    }
}
