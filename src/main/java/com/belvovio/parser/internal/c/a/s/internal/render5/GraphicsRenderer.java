/*
 * Replays metafile drawing records onto a Graphics2D. It keeps the drawing state in a DrawingState
 * with a save/restore stack: selected pen, brush and font, clip, raster operation, window/viewport
 * mapping and world transform. Beside that it holds an object table and a current pen position.
 * Geometry calls either draw at once or, between beginPath and endPath/abortPath, append to
 * state.path in transformed coordinates for a later stroke, fill or clip. Every transform or
 * mapping change runs through applyBaseTransform, which builds the Graphics2D transform from world
 * transform, mapping and device transform and then recomputes the clip. Paint setup is lazy:
 * currentMode and currentFontMode record what was last applied, and setters reset them so the next
 * begin or apply call reapplies pen, brush, font, composite and hints.
 */
package com.belvovio.parser.internal.c.a.s.internal.render5;

import com.belvovio.parser.internal.c.a.s.internal.brush.Brush2Holder;
import com.belvovio.parser.internal.c.a.s.internal.brush.LinearSolver;
import com.belvovio.parser.internal.c.a.s.internal.brush.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.brush.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.brush.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.brush.TextRun;
import com.belvovio.parser.internal.compositing.AlphaBlendContext;
import com.belvovio.parser.internal.c.a.s.internal.compositing.AndContext;
import com.belvovio.parser.internal.compositing.AndNotComposite;
import com.belvovio.parser.internal.c.a.s.internal.compositing.ContextComposite;
import com.belvovio.parser.internal.compositing.InvertComposite;
import com.belvovio.parser.internal.compositing.InvertOrComposite;
import com.belvovio.parser.internal.c.a.s.internal.compositing.MaskNotPenContext;
import com.belvovio.parser.internal.c.a.s.internal.compositing.MergePenNotContext;
import com.belvovio.parser.internal.c.a.s.internal.compositing.NoOpContext;
import com.belvovio.parser.internal.c.a.s.internal.compositing.NotCopyContext;
import com.belvovio.parser.internal.c.a.s.internal.compositing.NotOrContext;
import com.belvovio.parser.internal.c.a.s.internal.compositing.NotXorContext;
import com.belvovio.parser.internal.compositing.OrComposite;
import com.belvovio.parser.internal.c.a.s.internal.compositing.SolidColorComposite;
import com.belvovio.parser.internal.compositing.XorComposite;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.InvalidMetafileException;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontFallback;
import com.belvovio.parser.internal.c.a.s.internal.fontsubst.FontSubstitutionProvider;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.LogFont;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.RegionShape;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.StyledFont;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ColorMap;
import com.belvovio.parser.internal.c.a.s.internal.geometry.TextDecoderRegistry;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.PageTransformState;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.WmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.recording.RecordingGraphics2D;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;
import com.belvovio.parser.internal.c.a.s.internal.textout.StyleFlags;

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
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Renders metafile drawing records onto a Graphics2D.
 */
public abstract class GraphicsRenderer {

    /**
     * Stock objects chosen by selectObject when the index has its top bit set, which it masks off
     * to index this array. There are 20 entries: 0 to 4 are grey-scale solid brushes from white to
     * black, 5 is a brush with a null colour, 6 to 8 are pens, and 10 to 17 are fonts, with 13 the
     * only bold one. Entries 9, 15, 18 and 19 are null, and selectObject ignores a null, so
     * selecting them leaves the state as it was.
     */
    final static Object[] PRESET_OBJECTS =
            {new SolidBrush2(Color.WHITE),
                    new SolidBrush2(Color.LIGHT_GRAY),
                    new SolidBrush2(Color.GRAY),
                    new SolidBrush2(Color.DARK_GRAY),
                    new SolidBrush2(Color.BLACK),
                    new SolidBrush2(null),
                    new Pen2(Pen2.createStroke(0, 0), Color.WHITE),
                    new Pen2(Pen2.createStroke(0, 0), Color.BLACK),
                    new Pen2(Pen2.createStroke(5, 0), null),
                    null,
                    new StyledFont("Tahoma", Font.PLAIN, 12),
                    new StyledFont("Tahoma", Font.PLAIN, 12),
                    new StyledFont("Tahoma", Font.PLAIN, 12),
                    new StyledFont("Tahoma", Font.BOLD, 12),
                    new StyledFont("Tahoma", Font.PLAIN, 12),
                    null,
                    new StyledFont("Tahoma", Font.PLAIN, 12),
                    new StyledFont("Tahoma", Font.PLAIN, 12),
                    null,
                    null};

    /**
     * drawTextRuns compares these names case-insensitively with the selected font's family. On a
     * match, every char whose high byte is zero is moved into the 0xF000 block, so 0x0041 becomes
     * 0xF041. The font-substitution branch clears that flag again.
     */
    final static String[] SYMBOL_FONT_NAMES = {"Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra"};

    // ROP code to Composite mapping
    public static final Composite MERGE_COMPOSITE = new ContextComposite(
            new ContextComposite.ContextFactory() {

                // Each composite below is a ContextComposite whose factory builds a new
                // CompositeContext on every createContext call, from the source and destination
                // colour models and the hints. The pixel operation comes from the context class
                // each factory returns. This one returns InvertOrComposite, which fills slot 12 of
                // COMPOSITE_TABLE and serves drawRaster for rop1 187 and, after the pattern fill,
                // for rop1 251.
                @Override
                public CompositeContext createContext(ColorModel cm1, ColorModel cm2,
                                                      RenderingHints hints) {
                    return new InvertOrComposite(cm1, cm2, hints);
                }

            });

    public static final Composite XOR_COMPOSITE = new ContextComposite(
            new ContextComposite.ContextFactory() {

                // Returns a NotCopyContext. It fills table slot 4 and is set by drawRaster for
                // rop1 51, before the source image is drawn.
                @Override
                public CompositeContext createContext(ColorModel cm1, ColorModel cm2,
                                                      RenderingHints hints) {
                    return new NotCopyContext(cm1, cm2, hints);
                }

            });

    public static final Composite DARKEN_COMPOSITE = new ContextComposite(
            new ContextComposite.ContextFactory() {

                // Returns a NotOrContext. It fills table slot 2 and is set by drawRaster for rop1
                // 17.
                @Override
                public CompositeContext createContext(ColorModel cm1, ColorModel cm2,
                                                      RenderingHints hints) {
                    return new NotOrContext(cm1, cm2, hints);
                }

            });

    public static final Composite LIGHTEN_COMPOSITE = new ContextComposite(
            new ContextComposite.ContextFactory() {

                // Returns an AndContext. It fills table slot 9 and is set by drawRaster for rop1
                // 136, and for rop1 192 after the pattern fill.
                @Override
                public CompositeContext createContext(ColorModel cm1, ColorModel cm2,
                                                      RenderingHints hints) {
                    return new AndContext(cm1, cm2, hints);
                }

            });

    public static final Composite SCREEN_COMPOSITE = new ContextComposite(
            new ContextComposite.ContextFactory() {

                // Returns an AndNotComposite. It fills table slot 5 and is set by drawRaster for
                // rop1 68.
                @Override
                public CompositeContext createContext(ColorModel cm1, ColorModel cm2,
                                                      RenderingHints hints) {
                    return new AndNotComposite(cm1, cm2, hints);
                }

            });

    public static final Composite MASK_COMPOSITE = new ContextComposite(
            new ContextComposite.ContextFactory() {

                // Returns an XorComposite. It fills table slot 7, and drawRaster uses it three
                // ways: to paint white over the destination for rop1 85, to fill the pattern for
                // rop1 90, and to draw the image for rop1 102.
                @Override
                public CompositeContext createContext(ColorModel cm1, ColorModel cm2,
                                                      RenderingHints hints) {
                    return new XorComposite(cm1, cm2, hints);
                }

            });

    public static final Composite INVERT_COMPOSITE = new ContextComposite(
            new ContextComposite.ContextFactory() {

                // Returns an OrComposite. It fills table slot 15 and is set by drawRaster for rop1
                // 238, and for the pattern fill of rop1 251.
                @Override
                public CompositeContext createContext(ColorModel cm1, ColorModel cm2,
                                                      RenderingHints hints) {
                    return new OrComposite(cm1, cm2, hints);
                }

            });

    public static final Composite AND_COMPOSITE = new ContextComposite(
            new ContextComposite.ContextFactory() {

                // Returns a MaskNotPenContext. It is reached only through table slot 3 when a
                // raster op of 3 is active.
                @Override
                public CompositeContext createContext(ColorModel cm1, ColorModel cm2, RenderingHints hints) {
                    return new MaskNotPenContext(cm1, cm2, hints);
                }

            });

    public static final Composite OR_COMPOSITE = new ContextComposite(
            new ContextComposite.ContextFactory() {

                // Returns an AlphaBlendContext. It is reached only through table slot 8.
                @Override
                public CompositeContext createContext(ColorModel cm1, ColorModel cm2, RenderingHints hints) {
                    return new AlphaBlendContext(cm1, cm2, hints);
                }

            });

    public static final Composite NOT_OR_COMPOSITE = new ContextComposite(
            new ContextComposite.ContextFactory() {

                // Returns an InvertComposite. It is reached only through table slot 6.
                @Override
                public CompositeContext createContext(ColorModel cm1, ColorModel cm2, RenderingHints hints) {
                    return new InvertComposite(cm1, cm2, hints);
                }

            });

    public static final Composite NOT_AND_COMPOSITE = new ContextComposite(
            new ContextComposite.ContextFactory() {

                // Returns a NotXorContext. It is reached only through table slot 10.
                @Override
                public CompositeContext createContext(ColorModel cm1, ColorModel cm2, RenderingHints hints) {
                    return new NotXorContext(cm1, cm2, hints);
                }

            });

    public static final Composite COPY_COMPOSITE = new ContextComposite(
            new ContextComposite.ContextFactory() {

                // Returns a MergePenNotContext. It is reached only through table slot 14.
                @Override
                public CompositeContext createContext(ColorModel cm1, ColorModel cm2, RenderingHints hints) {
                    return new MergePenNotContext(cm1, cm2, hints);
                }

            });

    public static final Composite BLEND_COMPOSITE = new ContextComposite(
            new ContextComposite.ContextFactory() {

                // Returns a NoOpContext. It is reached only through table slot 11.
                @Override
                public CompositeContext createContext(ColorModel cm1, ColorModel cm2, RenderingHints hints) {
                    return new NoOpContext(cm1, cm2, hints);
                }

            });

    /**
     * Default composite. It fills table slot 13 and is used whenever the raster op is out of table
     * range. It also covers text in applyTextState, the default branch of drawRaster and the
     * black/white and pattern-copy fills.
     */
    public static final Composite SRC_OVER_COMPOSITE = AlphaComposite.SrcOver;

    /**
     * Null placeholder for table slots 0, 1 and 16. The constructor overwrites slots 1 and 16 in
     * its per-instance copy with solid-colour composites. Slot 0 is never applied, because
     * applyFillState only indexes raster-op values above zero.
     */
    public static final Composite NO_COMPOSITE = null;

    // Indexed by the raster operation code
    private static final Composite[] COMPOSITE_TABLE = {
            NO_COMPOSITE,
            NO_COMPOSITE,
            DARKEN_COMPOSITE,
            AND_COMPOSITE,
            XOR_COMPOSITE,
            SCREEN_COMPOSITE,
            NOT_OR_COMPOSITE,
            MASK_COMPOSITE,
            OR_COMPOSITE,
            LIGHTEN_COMPOSITE,
            NOT_AND_COMPOSITE,
            BLEND_COMPOSITE,
            MERGE_COMPOSITE,
            SRC_OVER_COMPOSITE,
            COPY_COMPOSITE,
            INVERT_COMPOSITE,
            NO_COMPOSITE};

    /**
     * Runs parallel to COMPOSITE_TABLE, with 17 entries indexed by the same raster-op code. A true
     * entry forces both geometry and text antialiasing off while that code is active. Only codes
     * 0, 1, 4, 11 and 13 are false; for those, text antialiasing comes from the selected font's
     * style flags or the hints captured at construction.
     */
    private static final boolean[] ANTIALIAS_OFF_MODES =
            {false, false, true, true, false, true, true, true, true, true, true, false, true, false, true, true, true};

    static byte[][] ENCODED_BYTES = {
            {114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117,
                    118, 56, 30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117},
            {116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117,
                    105, 56, 77, -11, 96, 109, -80, -110},
            {23, 51},
            {25, 51},
            {116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117,
                    35, 56, 66, -11, 126, 109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21},
            {23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117,
                    83, 56, 93, -11, 37, 109, -108, -110, 116, 117, -39, -30, -117, 117}
    };

    /**
     * Static, so every renderer in the JVM shares it. It maps a family name, which may be null, to
     * the result of FontFallback.isSymbolFontName, and no entry is ever removed.
     */
    private static Map<String, Boolean> fontAvailabilityCache = new HashMap<String, Boolean>();


    /**
     * Stays null unless the target Graphics2D is a RecordingGraphics2D. In that case drawTextRuns
     * appends one TextRun per drawn run, holding its baseline position, text, font, colour and
     * transform.
     */
    public List<TextRun> textRuns = null;

    /**
     * Several field names are reused for other settings. clipRegion is the selected StyledFont,
     * brush the selected Pen2 and pen the selected Brush2Holder. strokeCap is the map mode,
     * miterLimit the raster op, fillMode the text alignment flags and dashPhase the char spacing.
     * clipBounds is the window origin and extent, inverseTransform the mapping, textTransform the
     * world transform, and transform the mapping applied after the world transform. hitArea is the
     * clip, clipShape that clip intersected with the page clip, and penPosition the cached
     * logical-space clip.
     */
    DrawingState state = new DrawingState();

    /**
     * saveState pushes the state in use and restoreState pops, so each save must be matched by a
     * restore for the nesting to line up.
     */
    Stack<DrawingState> stateStack = new Stack<DrawingState>();

    /**
     * Current point in logical units. It sits outside DrawingState, so saveState and restoreState
     * leave it unchanged.
     */
    Point penPosition = new Point(0, 0);

    /**
     * True between beginPath and endPath or abortPath. While it is set, geometry calls append to
     * state.path instead of drawing.
     */
    boolean inPath;

    /**
     * Object table filled by setObject and addObject. A null slot counts as free: addObject reuses
     * it, and selectObject ignores it.
     */
    ArrayList<Object> objects;

    /**
     * Cache of the last paint setup. Each begin or apply method returns early when its mode is
     * already current. Any setter that changes pen, brush, colours or fill mode must reset it, or
     * the next draw keeps the old setup.
     */
    private int currentMode = 0; // 1 - stroke, 2 - fill, 3 - textFill, 4 - textStroke

    /**
     * applyFontState stores 2 for direction 1 and 1 for any other direction. Selecting a font or
     * restoring state resets it to 0, so the next text call reapplies the font.
     */
    private int currentFontMode = 0; // 1 - hori, 2 - vert

    /**
     * Every colour passes through this mapper before it reaches the Graphics2D: fill, stroke, and
     * the black and white used for raster ops. It is never null after construction.
     */
    private ColorMap colorMapper = null;

    /**
     * Per-instance clone of COMPOSITE_TABLE, so the solid-colour composites put in slots 1 and 16
     * use this renderer's colour mapping without touching the static table.
     */
    private Composite[] compositeTable = null;

    /**
     * Antialiasing hints captured from the Graphics2D at construction. applyFillState and
     * applyTextState put them back whenever the raster op and the font flags do not override them.
     */
    Object antialiasHint;

    Object textAntialiasHint;

    Object lcdContrast;

    Object osTextAntialiasHint;

    /**
     * Used by updateMapping for map modes 2 to 6 as the scale base per axis, with the height
     * negated. Changing it does not recompute the mapping by itself.
     */
    double pageWidth;
    
    double pageHeight;
    
    float opacity = 1.0f;
    

    /**
     * Required before setMapMode(7), and before an XOR or difference clip on a null operand. In
     * that clip case the whole canvas rectangle at the origin stands in for the missing clip or
     * shape.
     */
    Dimension canvasSize;
    
    /**
     * Read only by setMapMode(7), which makes the window ten times this size.
     */
    Dimension frameSize;

    /**
     * When set, setMapMode keeps the current extents, and text is laid out in direction 2 with the
     * scale adjustment done in drawTextRuns.
     */
    boolean mirrored = false;

    /**
     * Page native transform followed by the caller's transform. deviceTransform starts as a copy
     * of it.
     */
    protected AffineTransform baseTransform = new AffineTransform();

    /**
     * Last stage of every transform built by applyBaseTransform. Thin-pen strokes are drawn under
     * this alone, once their shape has been mapped through state.transform.
     */
    protected AffineTransform deviceTransform;

    protected AffineTransform unitTransform;

    protected Graphics2D graphics;

    protected GraphicsContext page;

    /**
     * Snapshot of the page transform state with an identity matrix, taken before the constructor
     * changes the page. reset() reapplies it, and pageLoader restores the Graphics2D.
     */
    private PageTransformState pageLoaderState;
    private GraphicsState2 pageLoader;

    /**
     * Turns text bytes into strings by character set, and gives the bytes per char that
     * drawTextRuns uses when it consumes glyph offsets. It comes from the Graphics2D hint when
     * set, and otherwise from the default registry.
     */
    TextDecoderRegistry fontResolver;

    /**
     * Searched in iteration order by resolveFontName. The first FontSubstitutionProvider that
     * returns a non-null name decides the substitute family.
     */
    private Collection<ContentNode> fontProviders;

    /**
     * Order matters here. The base transform is built first, then the page is given it as its
     * object transform with an identity native transform. After that come the colour map and the
     * composite slots that depend on it, the captured hints, and finally the default stock objects
     * and colours.
     */
    protected GraphicsRenderer(GraphicsContext page, Matrix2 transform) {
        // The native transform goes in first and the caller's transform is pre-concatenated, so a
        // point is mapped by the native transform and then by the caller's.
        if (page.getNativeTransform() != null)
            baseTransform.concatenate(page.getNativeTransform().toAffineTransform());
        if (transform != null)
            baseTransform.preConcatenate(transform.toAffineTransform());
        this.page = page;
        this.graphics = page.getGraphics6();
        // Both snapshots are taken before the page transform is replaced on the next two lines, so
        // reset() can bring back the page's original Graphics2D state.
        this.pageLoaderState = new PageTransformState(this.page, Matrix2.IDENTITY, false);
        this.pageLoader = new GraphicsState2(this.page.getGraphics6(), baseTransform);
        this.page.setTransformObject(Matrix2.fromAffineTransform(baseTransform));
        this.page.setNativeTransform(Matrix2.IDENTITY.toNative());

        deviceTransform = new AffineTransform(baseTransform);
        unitTransform = new AffineTransform();

        // Text antialiasing is set to the platform default only when the base transform has no
        // shear.
        if ((baseTransform.getShearX() == 0 && baseTransform.getShearY() == 0))
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        this.objects = new ArrayList<Object>();

        if (this.graphics instanceof RecordingGraphics2D)
            this.textRuns = new ArrayList<TextRun>();

        // The hint may hold a ready ColorMap or a raw Map to parse. A parse failure or any other
        // hint type falls back to new ColorMap(1).
        Object map = this.graphics.getRenderingHint(ColorMap.hintKey);
        if (map != null) {
            if (map instanceof ColorMap) {
                this.colorMapper = (ColorMap) map;
            } else if (map instanceof Map) {
                try {
                    this.colorMapper = new ColorMap((Map) map);
                } catch (ParseException2 ex) {
                    this.colorMapper = null;
                }
            }
        }
        if (this.colorMapper == null)
            colorMapper = new ColorMap(1);

        // The clone keeps these slot changes out of the shared static table. Slots 1 and 16 become
        // fills in mapped black and mapped white.
        compositeTable = (Composite[]) COMPOSITE_TABLE.clone();
        compositeTable[1] = new SolidColorComposite(mapColor(Color.black));

        compositeTable[16] = new SolidColorComposite(mapColor(Color.white));

        fontResolver = TextDecoderRegistry.defaultRegistry;
        Object resolver = this.graphics.getRenderingHint(TextDecoderRegistry.hintKey);
        if (resolver != null && resolver instanceof TextDecoderRegistry)
            fontResolver = (TextDecoderRegistry) resolver;


        // The os.name system property picks the text-antialias value kept in osTextAntialiasHint:
        // GASP if it contains "win", LCD horizontal RGB otherwise.
        if (System.getProperty("os.name").indexOf("win") >= 0)
            osTextAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
        else
            osTextAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;

        // Hints missing from the Graphics2D get defaults, antialias on and text antialias default,
        // so applyFillState always has values to put back. lcdContrast may stay null, and it is
        // then set only where a branch needs 140.
        RenderingHints hints = this.graphics.getRenderingHints();
        antialiasHint = hints.get(RenderingHints.KEY_ANTIALIASING);
        if (antialiasHint == null) antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
        textAntialiasHint = hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (textAntialiasHint == null)
            textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;

        lcdContrast = hints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
        // OR-ing with Integer.MIN_VALUE makes the index negative, which sends selectObject to the
        // preset table. That selects preset 0 (white solid brush), preset 7 (black pen) and preset
        // 13 (bold font), so state.brush, state.pen and state.clipRegion are non-null before any
        // record is drawn.
        selectObject(0 | Integer.MIN_VALUE);
        selectObject(7 | Integer.MIN_VALUE);
        selectObject(13 | Integer.MIN_VALUE);

        // Default colours are mapped through the colour map, and the composite starts as
        // source-over.
        setFillColor(Color.WHITE);
        setStrokeColor(Color.BLACK);
        graphics.setComposite(SRC_OVER_COMPOSITE);
    }

    /**
     * Returns -1, 0 or 1. updateMapToFit uses it to keep each axis's direction while it equalises
     * the scale magnitudes.
     */
    private static double sign(double d) {
        if (d < 0) {
            return -1;
        } else if (d > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Puts back the page transform snapshot and the Graphics2D state captured in the constructor.
     * DrawingState and the object table are left as they are.
     */
    public void reset() {
        pageLoaderState.apply(this.page);
        pageLoader.restore(this.page.getGraphics6());
    }

    /**
     * Save current graphics state
     */
    public void saveState() {
        // The pushed object is the one in use before the call, and drawing carries on with the
        // object returned by DrawingState.clone. A later restoreState therefore brings back
        // exactly what was current here.
        stateStack.push(state);
        state = (DrawingState) state.clone();
    }

    /**
     * Restore previous graphics state
     *
     * @param state
     *            index from current state to restore, -1 means previous state
     */
    public void restoreState(int state) {

        // The restored state may hold a different pen, brush or font, so both paint caches are
        // cleared to force reapplication.
        currentMode = 0;
        currentFontMode = 0;

        // A negative argument pops that many levels, stopping early if the stack empties; the last
        // popped becomes current. With -1 one level is popped, with -3 three. Zero or a positive
        // value pops nothing but still recomputes the transform.
        while (state++ < 0 && !stateStack.isEmpty()) {
            this.state = (DrawingState) stateStack.pop();
        }
        // Rebuilds the Graphics2D transform and the clip from the restored world transform and
        // mapping.
        updateTransform();
    }

    /**
     * Mode 1 resets the world transform to identity. Mode 2 gives world x transform, so a point is
     * mapped by the new transform first. Mode 3 gives transform x world, so the old world
     * transform runs first. Any other mode replaces the world transform. A null world transform
     * counts as identity.
     */
    public void applyTransform(AffineTransform transform, int mode) {
        AffineTransform nt = null;
        switch (mode) {
            case 1: // Reset to identity
                nt = new AffineTransform();
                break;

            case 2: // Left multiply
                if (state.textTransform != null) {
                    nt = (AffineTransform) state.textTransform.clone();
                    nt.concatenate(transform);
                } else {
                    nt = (AffineTransform) transform.clone();
                }
                break;

            case 3: // Right multiply
                nt = (AffineTransform) transform.clone();
                if (state.textTransform != null)
                    nt.concatenate(state.textTransform);
                break;

            default:
                nt = (AffineTransform) transform.clone();
        }
        // Every mode ends here, so the mapping, the device transform and the clip are recomputed
        // for the new world transform.
        applyBaseTransform(nt);
    }

    /**
     * The window origin lives in state.clipBounds' location. updateMapping turns it into the
     * translation part of the mapping.
     */
    void setOrigin(int x, int y) {
        state.clipBounds.setLocation(x, y);
        updateMapping();
    }

    public void translateOrigin(int dx, int dy) {
        setOrigin(state.clipBounds.x + dx, state.clipBounds.y + dy);
    }

    /**
     * The viewport origin becomes the device-side offset in updateMapping.
     */
    void setViewportOrigin(int x, int y) {
        state.viewport.setLocation(x, y);
        updateMapping();
    }

    public void translateViewport(int dx, int dy) {
        setViewportOrigin(state.viewport.x + dx, state.viewport.y + dy);
    }

    public void setOriginPoint(Point pt) {
        state.clipBounds.setLocation(pt);
        updateMapping();
    }

    public void setExtent(Dimension sz) {
        state.clipBounds.setSize(sz);
        updateMapping();
    }

    public void setViewportOriginPoint(Point pt) {
        state.viewport.setLocation(pt);
        updateMapping();
    }

    public void setViewportExtent(Dimension sz) {
        state.viewport.setSize(sz);
        updateMapping();
    }

    /**
     * Scales the window extent by x/xd and y/yd with rounding. Map mode 7 then refits the viewport
     * to keep the aspect ratio before the mapping is rebuilt.
     */
    public void scaleWindow(int x, int y, int xd, int yd) {
        scaleRectangle(state.clipBounds, x, y, xd, yd);
        updateMapToFit();
        updateMapping();
    }

    /**
     * Same as scaleWindow but for the viewport extent. In map mode 7 the fit step can shrink one
     * axis again.
     */
    public void scaleViewport(int x, int y, int xd, int yd) {
        scaleRectangle(state.viewport, x, y, xd, yd);
        updateMapToFit();
        updateMapping();
    }

    /**
     * The map mode is stored in state.strokeCap. Extents are reset only when the mode changes and
     * the renderer is not mirrored. Mode 7 sets the viewport to the canvas size with the height
     * negated, which flips y in updateMapping, and the window to ten times the frame size. Mode 8
     * sets both to 1x1, so later extent calls decide the scale. Modes 7 and 8 are the only ones
     * that read the extents.
     */
    public void setMapMode(int mode) {
        if (mode != state.strokeCap && !mirrored) {
            switch (mode) {
                case 7:
                    state.viewport.setSize(canvasSize.width, -canvasSize.height);
                    state.clipBounds.setSize(frameSize.width * 10,
                            frameSize.height * 10);
                    break;
                case 8:
                    state.viewport.setSize(1, 1);
                    state.clipBounds.setSize(1, 1);
                    break;
                default:
            }
        }
        state.strokeCap = mode;
        updateMapToFit();
        updateMapping();
    }

    /**
     * The argument is cloned, so later changes the caller makes to its object do not reach the
     * world transform. Null means identity.
     */
    public void setTransform(AffineTransform transform) {
        if (transform != null) {
            applyBaseTransform((AffineTransform) transform.clone());
        } else {
            applyBaseTransform(new AffineTransform());
        }
    }

    /**
     * Replaces the clip with the shape as given, without applying state.transform, unlike
     * clipShape.
     */
    public void setClip(Shape shape) {
        setClipRegion(shape);
    }

    /**
     * Clip shapes are kept in the space after state.transform, the same space path points are
     * stored in. A logical shape is therefore mapped forward here, and updateClip later maps the
     * result back for the Graphics2D.
     */
    public void clipShape(Shape shape, int mode) throws ParseException2 {
        if (state.transform != null)
            combineClip(
                    state.transform.createTransformedShape(shape), mode);
        else
            combineClip(shape, mode);
    }

    /**
     * A null old clip means unclipped. Intersect with a null shape keeps the old clip. Union with
     * an unclipped old state stays unclipped, and union with a null shape removes the clip. XOR
     * and difference replace a null operand with the full canvas rectangle, so difference on an
     * unclipped state with a 50x50 square at the origin and a 200x100 canvas leaves the canvas
     * minus that square. Unknown modes throw.
     */
    public void combineClip(Shape shape, int mode) throws ParseException2 {
        Shape oldClip = state.hitArea;
        switch (mode) {
            case 1: /* Intersect */
                if (oldClip != null) {
                    if (shape == null)
                        return;

                    Area area = new Area(oldClip);
                    area.intersect(new Area(shape));
                    setClipRegion(area);
                } else {
                    setClipRegion(shape);
                }
                break;
            case 2: /* Union */
                if (oldClip != null) {
                    if (shape == null) {
                        setClipRegion(null);
                        return;
                    }
                    Area area = new Area(oldClip);
                    area.add(new Area(shape));
                    setClipRegion(area);
                }
                break;
            case 3: /* XOR */
                if (oldClip == null) {
                    oldClip = new Rectangle(new Point(0, 0), this.canvasSize);
                }
                if (shape == null) {
                    shape = new Rectangle(new Point(0, 0), this.canvasSize);
                }
                Area area = new Area(oldClip);
                area.exclusiveOr(new Area(shape));
                setClipRegion(area);
                break;
            case 4: /* Diff */
                if (oldClip == null) {
                    oldClip = new Rectangle(new Point(0, 0), this.canvasSize);
                }
                if (shape == null) {
                    shape = new Rectangle(new Point(0, 0), this.canvasSize);
                }
                area = new Area(oldClip);
                area.subtract(new Area(shape));
                setClipRegion(area);
                break;
            case 5: /* Replace */
                setClipRegion(shape);
                break;

            default:
                throw new ParseException2("Unknown region operation");
        }
    }

    /**
     * The path points were already transformed as they were appended, so they go into the clip
     * unchanged. The path is dropped afterwards.
     */
    public void endClip(int combineMode) throws ParseException2 {
        if (state.path != null) {
            combineClip(state.path, combineMode);
            state.path = null;
        }
    }

    /**
     * Shifts the stored clip in its own space, after state.transform, not in logical units. With
     * no clip this does nothing.
     */
    public void translatePath(int dx, int dy) {
        if (state.hitArea == null)
            return;
        setClipRegion(AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(state.hitArea));
    }

    /**
     * Only mode 2 sets state.visible. drawTextRuns reads that flag to paint a fill-coloured box
     * behind each text run.
     */
    public void setPolyFillMode(int mode) {
        state.visible = (mode == 2 ? true : false);
        currentMode = 0;
    }

    /**
     * Stores the value in state.lineWidth. Nothing in this class reads it back.
     */
    public void setLineJoin(int join) {
        state.lineWidth = join;
    }

    /**
     * Clears the paint cache whatever mode it holds, so the next fill or text-background paint
     * picks up the new colour.
     */
    public void setFillColor(Color color) {
        state.fillColor = mapColor(color);
        currentMode = 0;
    }

    /**
     * Only applyTextPaint, mode 4, uses the stroke colour, so only that mode needs to be cleared.
     */
    public void setStrokeColor(Color color) {
        state.strokeColor = mapColor(color);

        if (currentMode == 4 /* Stroke text */)
            currentMode = 0;
    }

    /**
     * The alignment flags are stored in state.fillMode and decoded in drawTextRuns: bits 2 and 4
     * horizontal, bits 8 and 16 vertical, bit 1 update of the pen position.
     */
    public void setTextAlign(int mode) {
        state.fillMode = mode;
    }

    /**
     * Stored in state.dashPhase. drawTextRuns adds it per glyph only when a run has no offset
     * table.
     */
    public void setCharSpacing(int spacing) {
        state.dashPhase = spacing;
    }

    /**
     * Clamped into [1, 100] before it is stored, so 0.5 becomes 1 and 250 becomes 100.
     */
    public void setLineWidth(float miterlimit) {
        if (miterlimit < 1)
            miterlimit = 1;
        if (miterlimit > 100)
            miterlimit = 100;
        state.strokeMiterLength = miterlimit;
    }

    /**
     * The path is stored after state.transform. Mapping it back through the inverse lets drawShape
     * and fillPathShape apply state.transform once. If the transform cannot be inverted, the
     * stored path is used as it is.
     */
    Shape getPathShape() {
        if (state.transform != null) {
            try {
                AffineTransform t = state.transform.createInverse();
                return t.createTransformedShape(state.path);
            } catch (NoninvertibleTransformException ex) {

            }
        }
        return state.path; // Fallback to absolute coordinates
    }

    /**
     * Strokes the path but keeps it, so a fill can follow on the same path.
     */
    public void drawPath() {
        if (state.path == null)
            return;
        drawShape(getPathShape());
    }

    /**
     * beginFill must run before fillPathShape so the brush, composite and hints are in place.
     */
    public void fillPath() {
        if (state.path == null)
            return;
        beginFill();
        fillPathShape(getPathShape());
    }

    /**
     * The flattening tolerance follows the path's size: for 400x600 bounds it is (400 + 600) /
     * 1000 = 1.0. Any exception leaves the curved path in place.
     */
    public void flattenPath() {
        if (state.path == null)
            return;
        try {
            GeneralPath path = new GeneralPath(state.path.getWindingRule());
            Rectangle b = state.path.getBounds();
            double error = (b.getWidth() + b.getHeight()) / 1000;
            path.append(state.path.getPathIterator(null, error), false);
            state.path = path;
        } catch (Exception ex) {

        }
    }

    /**
     * The point is transformed when it is added, so state.path is built after state.transform. The
     * caller must be inside a path, where state.path is non-null.
     */
    void moveToDevice(int x, int y) {
        if (state.transform != null) {
            Point2D pt = new java.awt.geom.Point2D.Float(x, y);
            state.transform.transform(pt, pt);
            state.path.moveTo((float) pt.getX(), (float) pt.getY());
        } else {
            state.path.moveTo(x, y);
        }
    }

    void lineToDevice(int x, int y) {
        if (state.transform != null) {
            Point2D pt = new java.awt.geom.Point2D.Float(x, y);
            state.transform.transform(pt, pt);
            state.path.lineTo((float) pt.getX(), (float) pt.getY());
        } else {
            state.path.lineTo(x, y);
        }
    }

    /**
     * Starts a new subpath at the first point. Afterwards it moves back to the point that was
     * current before the call; that point is already in path space, so it is used untransformed,
     * and later lineTo calls continue from it. The caller makes sure there are at least two
     * points.
     */
    void appendPolyline(Point[] points) {
        Point2D currPt = state.path.getCurrentPoint();

        if (state.transform != null) {
            Point2D[] pts = new Point2D[points.length];
            state.transform.transform(points, 0, pts, 0, points.length);
            state.path.moveTo((float) pts[0].getX(), (float) pts[0].getY());
            for (int i = 1; i < pts.length; i++) {
                state.path.lineTo((float) pts[i].getX(), (float) pts[i].getY());
            }
        } else {
            state.path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i++) {
                state.path.lineTo(points[i].x, points[i].y);
            }
        }
        if (currPt != null) {
            state.path.moveTo((float) currPt.getX(), (float) currPt.getY());
        }
    }

    /**
     * Carries on the current subpath with no moveTo, using points s up to e-1. The whole array is
     * transformed even when the range is shorter. The pen moves to the last point in logical
     * units.
     */
    void appendPolylineRange(Point[] points, int s, int e) {
        if (state.transform != null) {
            Point2D[] pts = new Point2D[points.length];
            state.transform.transform(points, 0, pts, 0, points.length);
            for (int i = s; i < e; i++) {
                state.path.lineTo((float) pts[i].getX(), (float) pts[i].getY());
            }
        } else {
            for (int i = s; i < e; i++) {
                state.path.lineTo(points[i].x, points[i].y);
            }
        }
        if (s < e)
            setPenPosition(points[e - 1].x, points[e - 1].y);
    }

    /**
     * Expects 1 + 3n points: a start point, then each group of three is two control points and an
     * end point. Seven points make two curves. The earlier current point is restored as in
     * appendPolyline.
     */
    void appendBezier(Point[] points) {
        Point2D currPt = state.path.getCurrentPoint();
        if (state.transform != null) {
            Point2D[] pts = new Point2D[points.length];
            state.transform.transform(points, 0, pts, 0, points.length);
            state.path.moveTo((float) pts[0].getX(), (float) pts[0].getY());
            for (int i = 1; i < points.length; i = i + 3) {
                state.path.curveTo((float) pts[i].getX(), (float) pts[i]
                                .getY(), (float) pts[i + 1].getX(), (float) pts[i + 1]
                                .getY(), (float) pts[i + 2].getX(), (float) pts[i + 2]
                                .getY());
            }
        } else {
            state.path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i = i + 3) {
                state.path.curveTo(points[i].x, points[i].y, points[i + 1].x,
                        points[i + 1].y, points[i + 2].x, points[i + 2].y);
            }
        }
        if (currPt != null) {
            state.path.moveTo((float) currPt.getX(), (float) currPt.getY());
        }
    }

    /**
     * Carries on the current subpath with curves from index s in steps of three, so e - s should
     * be a multiple of three. The pen moves to the last used point.
     */
    void appendBezierRange(Point[] points, int s, int e) {
        if (state.transform != null) {
            Point2D[] pts = new Point2D[points.length];
            state.transform.transform(points, 0, pts, 0, points.length);
            for (int i = s; i < e; i = i + 3) {
                state.path.curveTo((float) pts[i].getX(), (float) pts[i]
                                .getY(), (float) pts[i + 1].getX(), (float) pts[i + 1]
                                .getY(), (float) pts[i + 2].getX(), (float) pts[i + 2]
                                .getY());
            }
        } else {
            for (int i = s; i < e; i = i + 3) {
                state.path.curveTo(points[i].x, points[i].y, points[i + 1].x,
                        points[i + 1].y, points[i + 2].x, points[i + 2].y);
            }
        }
        if (s < e)
            setPenPosition(points[e - 1].x, points[e - 1].y);
    }

    /**
     * The shape is appended without joining it to the current subpath, then the earlier current
     * point is restored, so it does not move the pen.
     */
    void appendShape(Shape shape) {
        Point2D currPt = state.path.getCurrentPoint();
        if (state.transform != null) {
            shape = state.transform.createTransformedShape(shape);
        }
        state.path.append(shape, false);
        if (currPt != null) {
            state.path.moveTo((float) currPt.getX(), (float) currPt.getY());
        }
    }

    /**
     * The shape is joined to the current subpath. Its end point is mapped back to logical units
     * and passed to moveTo, which, because a path is open, adds a moveTo there and also moves the
     * pen.
     */
    void appendClosedShape(Shape shape) {
        if (state.transform != null) {
            shape = state.transform.createTransformedShape(shape);
        }
        state.path.append(shape, true);
        Point2D currPt = state.path.getCurrentPoint();
        if (state.transform != null) {
            try {
                state.transform.inverseTransform(currPt, currPt);
            } catch (NoninvertibleTransformException ex) {

            }
        }
        moveTo((int) currPt.getX(), (int) currPt.getY());
    }

    /**
     * Each non-empty polygon becomes a closed subpath. After closePath the current point of a
     * GeneralPath is its subpath's start, so the pen ends on the first vertex of the last polygon,
     * mapped back to logical units.
     */
    void appendPolygons(Point[][] polygons) {
        for (int j = 0; j < polygons.length; j++) {
            Point[] points = polygons[j];
            if (points == null || points.length < 1)
                continue;
            if (state.transform != null) {

                java.awt.geom.Point2D.Float[] pts = new java.awt.geom.Point2D.Float[points.length];
                state.transform.transform(points, 0, pts, 0, points.length);
                state.path.moveTo((float) pts[0].getX(), (float) pts[0]
                        .getY());
                for (int i = 1; i < points.length; i++) {
                    state.path.lineTo((float) pts[i].getX(), (float) pts[i]
                            .getY());
                }
                state.path.closePath();
            } else {
                state.path.moveTo(points[0].x, points[0].y);
                for (int i = 1; i < points.length; i++) {
                    state.path.lineTo(points[i].x, points[i].y);
                }
                state.path.closePath();
            }
        }
        Point2D p = state.path.getCurrentPoint();
        if (p != null) {
            if (state.transform != null) {
                try {
                    state.transform.inverseTransform(p, p);
                } catch (NoninvertibleTransformException ex) {

                }
            }
            setPenPosition((int) p.getX(), (int) p.getY());
        }
    }

    /**
     * Inside a path this also starts a new subpath. Outside it only moves the pen.
     */
    public void moveTo(int x, int y) {
        if (inPath) {
            moveToDevice(x, y);
        }
        setPenPosition(x, y);

    }

    /**
     * Outside a path the segment from the pen position is stroked at once. Either way the pen then
     * moves to the end point.
     */
    public void lineTo(int x, int y) {
        if (inPath) {
            lineToDevice(x, y);
        } else {
            drawShape(new Line2D.Float(getPenX(), getPenY(), x, y));
        }
        setPenPosition(x, y);
    }

    /**
     * Exceptions from closing the path are swallowed, so an unusable path does not stop playback.
     */
    public void closePath() {
        if (inPath) {
            try {
                state.path.closePath();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The winding rule comes from state.getFillMode. The path begins with a moveTo(0, 0) that is
     * not transformed, so the first lineTo always has a current point.
     */
    public void beginPath() {
        inPath = true;
        state.path = new GeneralPath(state.getFillMode());
        state.path.moveTo(0, 0);
    }

    /**
     * Drops the path. abortPath, below, only stops appending, so a following drawPath, fillPath or
     * endClip still sees the path built so far.
     */
    public void endPath() {
        inPath = false;
        state.path = null;
    }

    public void abortPath() {
        inPath = false;
    }

    /**
     * Fewer than two points draws nothing. Outside a path the pen is moved to the last point
     * first, which is allowed because moveTo only updates the pen when no path is open.
     */
    public void polyline(Point[] points) {
        if (points.length < 2)
            return;
        if (inPath) {
            appendPolyline(points);
        } else {
            GeneralPath path = new GeneralPath(state.getFillMode());
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i++) {
                Point p = points[i];
                path.lineTo(p.x, p.y);
            }
            moveTo(points[points.length - 1].x, points[points.length - 1].y);
            drawShape(path);
        }
    }

    /**
     * The end index is clamped to the array. With s 2, count 10 and 8 points, e becomes 8 and
     * points 2 to 7 are joined from the current pen position.
     */
    public void polylineRange(Point[] points, int s, int count) {
        int e = s + count;
        if (e > points.length)
            e = points.length;
        if (inPath) {
            appendPolylineRange(points, s, e);
        } else {
            GeneralPath path = new GeneralPath(state.getFillMode());
            path.moveTo(getPenX(), getPenY());
            for (int i = s; i < e; i++) {
                Point p = points[i];
                path.lineTo(p.x, p.y);
            }
            moveTo(points[e - 1].x, points[e - 1].y);
            drawShape(path);
        }
    }

    /**
     * Each polyline is independent. Sublists with fewer than two points are skipped by polyline.
     */
    public void polylines(Point[][] data) {
        for (int i = 0; i < data.length; i++) {
            polyline(data[i]);
        }
    }

    public void polylineAll(Point[] points) {
        polylineRange(points, 0, points.length);
    }

    /**
     * Needs at least four points, one curve. Further curves take three points each, so the length
     * should be 1 + 3n.
     */
    public void polyBezier(Point[] points) {
        if (points.length < 4)
            return;
        if (inPath) {
            appendBezier(points);
        } else {
            GeneralPath path = new GeneralPath(state.getFillMode());
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i = i + 3) {
                Point p = points[i];
                Point p1 = points[i + 1];
                Point p2 = points[i + 2];
                path.curveTo(p.x, p.y, p1.x, p1.y, p2.x, p2.y);
            }
            moveTo(points[points.length - 1].x, points[points.length - 1].y);
            drawShape(path);
        }
    }

    /**
     * When count * 3 would pass the end, e is cut to the largest multiple of three in the points
     * left. For s 0, count 4 and 10 points, e is 12, delta is 10, and e becomes 9, giving three
     * curves from points 0 to 8. Outside a path the pen follows each curve's end point.
     */
    public void polyBezierRange(Point[] points, int s, int count) {
        int e = s + count * 3;
        if (e > points.length) {
            int delta = points.length - s;
            e = delta - delta % 3;
        }
        if (inPath) {
            appendBezierRange(points, s, e);
        } else {
            GeneralPath path = new GeneralPath(state.getFillMode());
            path.moveTo(getPenX(), getPenY());
            for (int i = s; i < e; i = i + 3) {
                Point p = points[i];
                Point p1 = points[i + 1];
                Point p2 = points[i + 2];
                path.curveTo(p.x, p.y, p1.x, p1.y, p2.x, p2.y);
                setPenPosition(p2.x, p2.y);
            }
            drawShape(path);
        }
    }

    /**
     * The count is length / 3, so 9 points give 3 curves starting from the current pen position.
     */
    public void polyBezierAll(Point[] points) {
        polyBezierRange(points, 0, points.length / 3);
    }

    /**
     * Inside a path the shape is appended open. Outside a path it is only stroked with the
     * selected pen.
     */
    public void fillShape(Shape shape) {
        if (inPath) {
            appendShape(shape);
        } else {
            drawShape(shape);
        }
    }

    /**
     * Outside a path it strokes the shape, then walks its segments to find the last end point and
     * moves the pen there. A close segment leaves that point unchanged.
     */
    public void addShape(Shape shape) {
        if (inPath) {
            appendClosedShape(shape);
        } else {
            drawShape(shape);
            PathIterator pi = shape.getPathIterator(null);
            if (pi.isDone())
                return;
            float px = getPenX(), py = getPenY();
            float[] pts = new float[6];
            while (!pi.isDone()) {
                switch (pi.currentSegment(pts)) {
                    case PathIterator.SEG_MOVETO:
                    case PathIterator.SEG_LINETO:
                        px = pts[0];
                        py = pts[1];
                        break;
                    case PathIterator.SEG_CUBICTO:
                        px = pts[4];
                        py = pts[5];
                        break;
                    case PathIterator.SEG_QUADTO:
                        px = pts[2];
                        py = pts[3];
                        break;
                }
                pi.next();
            }
            setPenPosition((int) px, (int) py);
        }
    }

    /**
     * Ignored while a path is open. Otherwise the shape is filled with the selected brush under
     * state.transform.
     */
    public void fillAreaShape(Shape shape) {
        if (inPath)
            return;
        beginFill();
        fillPathShape(shape);
    }

    /**
     * beginFill installs the raster-op composite first, and it is then overridden for this one
     * fill. The old composite is put back even though currentMode stays 2.
     */
    public void fillWithComposite(Composite composite, Shape shape) {
        beginFill();
        Composite oldComp = graphics.getComposite();
        graphics.setComposite(composite);
        fillPathShape(shape);
        graphics.setComposite(oldComp);
    }

    /**
     * Outside a path all polygons share one path, filled with the brush and then stroked with the
     * pen. The pen lands on the first vertex of the last polygon.
     */
    public void polygons(Point[][] data) {
        if (inPath) {
            appendPolygons(data);
        } else {
            GeneralPath path = new GeneralPath(state.getFillMode());
            for (int j = 0; j < data.length; j++) {
                Point[] points = data[j];
                if (points == null || points.length < 1)
                    continue;
                path.moveTo(points[0].x, points[0].y);
                for (int i = 1; i < points.length; i++) {
                    path.lineTo(points[i].x, points[i].y);
                }
                path.closePath();
            }
            Point2D p = path.getCurrentPoint();
            if (p != null) {
                setPenPosition((int) p.getX(), (int) p.getY());
            }
            beginFill();
            fillPathShape(path);
            drawShape(path);
        }
    }

    public void polygon(Point[] points) {
        polygons(new Point[][]{points});
    }

    /**
     * Differs from drawShape only in using beginTextStroke, so the pen is drawn with source-over
     * rather than the raster-op composite when it starts stroke mode.
     */
    private void drawStroke(Shape shape) {
        Stroke sout = graphics.getStroke();
        beginTextStroke();

        if (state.brush.isThick()) {
            graphics.draw(shape);
        } else {
            // A thin pen's shape is mapped by state.transform and drawn under deviceTransform
            // alone, so the world and mapping scale do not widen the stroke. A thick pen is drawn
            // under the full Graphics2D transform and scales with it.
            AffineTransform xform = (state.transform != null) ? state.transform
                    : new AffineTransform();
            boolean flipped = ((xform.getType() & AffineTransform.TYPE_FLIP) != 0)
                    ? true : false;

            // Under a flipping transform a Rectangle is copied and, for each axis with a negative
            // scale, moved to the opposite edge with its extent negated.
            if (flipped && shape instanceof Rectangle) {
                shape = (Rectangle) ((Rectangle) shape).clone();
                Rectangle r = (Rectangle) shape;
                if (xform.getScaleX() < 0) {
                    r.x += r.width;
                    r.width = -r.width;
                }
                if (xform.getScaleY() < 0) {
                    r.y += r.height;
                    r.height = -r.height;
                }
            }
            shape = xform.createTransformedShape(shape);
            AffineTransform saveState = graphics.getTransform();
            graphics.setTransform(deviceTransform);
            graphics.draw(shape);
            graphics.setTransform(saveState);
            // currentMode is always 1 after beginTextStroke, so this only tests the stroke type. A
            // non-BasicStroke left by the pen is replaced by the stroke saved on entry.
            if (currentMode == 1 /* Stroke */) {
                if (!(graphics.getStroke() instanceof BasicStroke))
                    graphics.setStroke(sout);
            }
        }
    }

    /**
     * Like polygons, but the outline goes through drawStroke and so uses source-over rather than
     * the raster-op composite.
     */
    public void strokePolygons(Point[][] data) {
        if (inPath) {
            appendPolygons(data);
        } else {
            GeneralPath path = new GeneralPath(state.getFillMode());
            for (int j = 0; j < data.length; j++) {
                Point[] points = data[j];
                if (points == null || points.length < 1)
                    continue;
                path.moveTo(points[0].x, points[0].y);
                for (int i = 1; i < points.length; i++) {
                    path.lineTo(points[i].x, points[i].y);
                }
                path.closePath();
            }
            Point2D p = path.getCurrentPoint();
            if (p != null) {
                setPenPosition((int) p.getX(), (int) p.getY());
            }
            beginFill();
            fillPathShape(path);
            drawStroke(path);
        }
    }

    public void strokePolygon(Point[] points) {
        strokePolygons(new Point[][]{points});
    }

    /**
     * Drawn under the Graphics2D transform as it stands, so the image transform is in logical
     * units of the current world transform and mapping.
     */
    public void drawImage(RenderedImage image, AffineTransform at) {
        graphics.drawRenderedImage(image, at);
    }

    public void setComposite(Composite composite) {
        graphics.setComposite(composite);
    }

    /**
     * Solves the affine map that sends the three source points onto the three destination points:
     * one 3x3 system per output axis, with (x, y, 1) rows. For source (0,0), (10,0), (0,10) and
     * destination (5,5), (25,5), (5,25), x gives 2, 0, 5 and y gives 0, 2, 5, which is a scale of
     * 2 plus a translation of 5. If solving throws InvalidMetafileException, nothing is drawn.
     */
    public void drawImageAffine(RenderedImage image, Point2D[] dst, Point2D[] src) {
        LinearSolver lsx = new LinearSolver(3), lsy = new LinearSolver(3);
        double x, y;

        x = src[0].getX();
        y = src[0].getY();
        lsx.matrix[0][0] = x;
        lsx.matrix[0][1] = y;
        lsx.matrix[0][2] = 1.0;
        lsx.rhs[0] = dst[0].getX();

        lsy.matrix[0][0] = x;
        lsy.matrix[0][1] = y;
        lsy.matrix[0][2] = 1.0;
        lsy.rhs[0] = dst[0].getY();

        x = src[1].getX();
        y = src[1].getY();
        lsx.matrix[1][0] = x;
        lsx.matrix[1][1] = y;
        lsx.matrix[1][2] = 1.0;
        lsx.rhs[1] = dst[1].getX();

        lsy.matrix[1][0] = x;
        lsy.matrix[1][1] = y;
        lsy.matrix[1][2] = 1.0;
        lsy.rhs[1] = dst[1].getY();

        x = src[2].getX();
        y = src[2].getY();
        lsx.matrix[2][0] = x;
        lsx.matrix[2][1] = y;
        lsx.matrix[2][2] = 1.0;
        lsx.rhs[2] = dst[2].getX();

        lsy.matrix[2][0] = x;
        lsy.matrix[2][1] = y;
        lsy.matrix[2][2] = 1.0;
        lsy.rhs[2] = dst[2].getY();

        try {
            lsx.solve();
            lsy.solve();
            // The AffineTransform constructor takes m00, m10, m01, m11, m02, m12, so each solution
            // vector supplies one row: the x and y coefficients and the translation.
            AffineTransform at = new AffineTransform(lsx.rhs[0], lsy.rhs[0],
                    lsx.rhs[1], lsy.rhs[1], lsx.rhs[2], lsy.rhs[2]);
            graphics.drawRenderedImage(image, at);
        } catch (InvalidMetafileException ex) {

        }
    }

    /**
     * Only the high 16 bits of rop are decoded. 0x00660000 gives rop1 102, which draws the image
     * with MASK_COMPOSITE, and any value not listed draws it source-over. Some codes only fill
     * dst, some draw the image, and some do both. The composite in force on entry is put back at
     * the end.
     */
    public void drawRaster(int rop, BufferedImage img, Rectangle dst, Rectangle src) {
        int rop1 = rop >> 16;
        BufferedImage image = null;
        Composite saveComposite = graphics.getComposite();

        switch (rop1) {
            case 0:
            case 255: /* BLACKNESS, WHITENESS */
            {
                Paint save = graphics.getPaint();
                graphics.setComposite(SRC_OVER_COMPOSITE);
                // Black or white is mapped through the colour map and filled source-over. The
                // earlier paint is restored, but the cached paint mode is left as it is.
                graphics.setPaint(
                        mapColor((rop1 == 0) ? Color.BLACK : Color.WHITE));
                graphics.fill(dst);
                graphics.setPaint(save);
                break;
            }
            case 240: /* PATCOPY */
            {
                fillWithComposite(SRC_OVER_COMPOSITE, dst);
                break;
            }
            // Painting opaque white through MASK_COMPOSITE over the destination is how this code
            // handles rop1 85.
            case 85: /* DSTINVERT */ {
                Paint save = graphics.getPaint();
                graphics.setComposite(MASK_COMPOSITE);
                graphics.setPaint(Color.WHITE);
                graphics.fill(dst);
                graphics.setPaint(save);
                break;
            }
            // MERGECOPY fills with the pattern first, then draws the source image with the
            // LIGHTEN composite, as SRCAND does.
            case 192: /* MERGECOPY */
                fillWithComposite(SRC_OVER_COMPOSITE, dst);
                graphics.setComposite(LIGHTEN_COMPOSITE);
                image = img;
                break;
            case 187: /* MERGEPAINT */
                graphics.setComposite(MERGE_COMPOSITE);
                image = img;
                break;
            case 136: /* SRCAND */
                graphics.setComposite(LIGHTEN_COMPOSITE);
                image = img;
                break;
            case 90: /* PATINVERT */
                fillWithComposite(MASK_COMPOSITE, dst);
                break;
            case 238: /* SRCPAINT */
                graphics.setComposite(INVERT_COMPOSITE);
                image = img;
                break;
            case 17: /* NOTSRCERASE */
                graphics.setComposite(DARKEN_COMPOSITE);
                image = img;
                break;
            case 102: /* SRCINVERT */
                graphics.setComposite(MASK_COMPOSITE);
                image = img;
                break;
            case 68: /* SRCERASE */
                graphics.setComposite(SCREEN_COMPOSITE);
                image = img;
                break;
            case 51: /* NOTSRCCOPY */
                graphics.setComposite(XOR_COMPOSITE);
                image = img;
                break;
            // Two stages: the brush fills dst through INVERT_COMPOSITE, then the image is drawn
            // through MERGE_COMPOSITE.
            case 251: /* PATPAINT */
                fillWithComposite(INVERT_COMPOSITE, dst);
                graphics.setComposite(MERGE_COMPOSITE);
                image = img;
                break;
            default:
                graphics.setComposite(SRC_OVER_COMPOSITE);
                image = img;
        }

        // cropImage may shrink both the source and dst. The image is then translated to dst and
        // scaled to fill it, so a 50x20 image into a 100x40 dst at (10,10) is scaled by 2 on both
        // axes.
        if (image != null) {
            try {
                Object[] r = cropImage(image, dst, src);
                image = (BufferedImage) r[0];

                if (image != null) {
                    dst = (Rectangle) r[1];
                    AffineTransform at = AffineTransform.getTranslateInstance(
                            dst.x * 1.0, dst.y * 1.0);
                    at.scale(dst.getWidth() / image.getWidth(), dst.getHeight()
                            / image.getHeight());

                    // Only the exact message "(x + width) is outside of Raster" leads to one
                    // retry, with the clip replaced by its bounding box. The clip is put back
                    // afterwards even if the retry fails.
                    try {
                        this.graphics.drawRenderedImage(image, at);
                    } catch (RasterFormatException ex) {
                        if (ex.getMessage().equals("(x + width) is outside of Raster")) {
                            Shape clip = graphics.getClip();
                            applyClip(this.graphics.getClipBounds());
                            try {
                                this.graphics.drawRenderedImage(image, at);
                            } finally {
                                applyClip(clip);
                            }
                        } else
                            throw ex;
                    }
                }
            } catch (Exception ex) {
            }
        }
        // Reached on every path, even when an exception was swallowed above, so the composite
        // never leaks past this call.
        graphics.setComposite(saveComposite);
    }

    /**
     * Returns {image, dst}. The image is null when src lies wholly outside it. Each side that
     * overhangs the image is cut from src, and the same fraction is cut from dst so the scale
     * stays the same. With a 100x100 image, src at x -20 and 100 wide, and dst 200 wide: dl is
     * 0.2, src becomes 80 wide at 0, and dst moves to x 40 with width 160.
     */
    Object[] cropImage(BufferedImage image, Rectangle dst, Rectangle src) {
        float dl = 0, dr = 0, dt = 0, db = 0;
        Dimension isz = new Dimension(image.getWidth(), image.getHeight());
        if (src != null) {
            int l = src.x, r = l + src.width, t = src.y, b = t + src.height;
            // r or b equal to 0 passes this test, so a source that only touches the image's edge
            // goes on with zero width or height.
            if (l >= isz.width || t >= isz.height || r < 0 || b < 0) {
                return new Object[]{null, null};
            }
            if (l < 0) {
                // Shift rectangle
                dl = (float) (-l / src.getWidth());
                l = 0;
            }

            if (t < 0) {
                // Shift rectangle
                dt = ((float) (-t / src.getHeight()));
                t = 0;
            }

            if (r > isz.width) {
                // Shift rectangle
                dr = (float) ((r - isz.width) / src.getWidth());
                r = isz.width;
            }

            if (b > isz.height) {
                // Shift rectangle
                db = (float) ((b - isz.height) / src.getHeight());
                b = isz.height;
            }
            src = new Rectangle(l, t, r - l, b - t);
        }
        // dst is rebuilt only when some side was cut, with each edge rounded to the nearest pixel.
        if (dl + dr + dt + db > 1e-6) {
            dst = new Rectangle((int) (dst.x + dl * dst.width + 0.5),
                    (int) (dst.y + dt * dst.height + 0.5),
                    (int) (dst.width - (dl + dr) * dst.width + 0.5),
                    (int) (dst.height - (dt + db) * dst.height + 0.5));
        }
        // A subimage is taken only when the cropped source differs from the whole image. Otherwise
        // the image object passes through as it is.
        if (src != null
                && (src.x != 0 || src.y != 0 || src.width < isz.width || src.height < isz.height))
            return new Object[]{image.getSubimage(src.x, src.y, src.width,
                    src.height), dst};
        return new Object[]{image, dst};
    }

    /**
     * Any value other than 2 is stored as 1, in state.alphaFlags.
     */
    public void setFillMode(int mode) {
        if (mode != 2)
            mode = 1;
        state.alphaFlags = mode;
    }

    /**
     * Stored in state.miterLimit, with no reset of the paint cache. A new raster op therefore
     * takes effect only the next time a begin method switches mode or the font is reapplied.
     */
    public void setRasterOp(int code) {
        state.miterLimit = code;
    }

    /**
     * Codes 1 to 16 index the per-instance table, and all other codes use source-over and the
     * captured hints. Inside that range the antialias table wins first. Otherwise the selected
     * font's flags decide text antialiasing: outlined turns it off, embossed selects LCD HRGB,
     * shadowed turns it on, and the last two use contrast 140 when none was captured. Code 7 gives
     * MASK_COMPOSITE with antialiasing off. Code 13 gives source-over and falls through to the
     * font checks.
     */
    private void applyFillState() {
        if (state.miterLimit > 0 && state.miterLimit < compositeTable.length) {
            graphics.setComposite(compositeTable[state.miterLimit]);
            if (ANTIALIAS_OFF_MODES[state.miterLimit]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.clipRegion.isOutlined()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.clipRegion.isEmbossed()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (lcdContrast == null) graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                else graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
            } else if (state.clipRegion.isShadowed()) {
                if (lcdContrast == null) graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                else graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            } else {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
                if (lcdContrast != null)
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
            }
        } else {
            graphics.setComposite(SRC_OVER_COMPOSITE);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            if (lcdContrast != null)
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
        }
    }

    /**
     * Same hint choice as applyFillState, but the composite is always source-over, so the raster
     * op changes only the antialiasing.
     */
    private void applyTextState() {
        if (state.miterLimit > 0 && state.miterLimit < compositeTable.length) {
            graphics.setComposite(SRC_OVER_COMPOSITE);
            if (ANTIALIAS_OFF_MODES[state.miterLimit]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.clipRegion.isOutlined()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.clipRegion.isEmbossed()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (lcdContrast == null) graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                else graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
            } else if (state.clipRegion.isShadowed()) {
                if (lcdContrast == null) graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                else graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            } else {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
                if (lcdContrast != null)
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
            }
        } else {
            graphics.setComposite(SRC_OVER_COMPOSITE);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            if (lcdContrast != null)
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrast);
        }
    }

    /**
     * With no providers, or none returning a name, the family name of Font2.getDefault() is used.
     */
    private String resolveFontName() {
        if (this.fontProviders != null)
            for (ContentNode fontProvider : this.fontProviders) {
                if (fontProvider instanceof FontSubstitutionProvider) {
                    String substitute = ((FontSubstitutionProvider) fontProvider).getSubstituteFontName(this);
                    if (substitute != null)
                        return substitute;
                }
            }
        return Font2.getDefault().getFamilyName();
    }

    /**
     * Wraps the record in a one-element array so a single run goes through the same code as
     * several.
     */
    public void drawText(Metafile2 mf, RecordBase run, int direction,
                         float angle, float kb) {
        drawTextRuns(mf, new RecordBase[]{run}, direction, angle, kb);
    }

    /**
     * Sets the font once, then handles each run in turn. Each run is decoded, its background is
     * filled and its clip applied, and a per-run transform for angle and scaling is installed. The
     * glyphs are laid out with any offset table, aligned by the alignment flags, drawn, and
     * underlined or struck out. Then the world transform and the clip are put back.
     */
    public void drawTextRuns(Metafile2 mf, RecordBase[] run, int direction,
                             float angle, float kb) {
        if (run == null)
            return;

        String familyName = state.clipRegion != null ? state.clipRegion.getFamilyName() : null;
        boolean isSymbolFont = false;
        if (familyName != null)
            for (int i = 0; i < SYMBOL_FONT_NAMES.length; i++) {
                if (SYMBOL_FONT_NAMES[i].compareToIgnoreCase(familyName) == 0) {
                    isSymbolFont = true;
                    break;
                }
            }

        // A mirrored renderer always uses direction 2, which selects the alternate font and the
        // flip-aware transform below.
        int fontDirection = mirrored ? 2 : direction;
        // Substitute a font for WMF records when possible
        if (mf.isVector() && mf instanceof WmfMetafile && ((WmfMetafile) mf)
                .isFontSubstitutionEnabled() && state.clipRegion.getFamilyType() != 2
                && this.isFontAvailable(familyName)) {
            // A new font is built from the preferred family at the current font's size and style,
            // and applied without replacing state.clipRegion, so the selected font object is left
            // as it was. Its glyphs come from the substitute family, so the symbol-range shift is
            // turned off.
            Font df = fontDirection == 2 ? state.clipRegion.getAlternateFont() : state.clipRegion.getFont();
            String preferredFamilyName = resolveFontName();
            df = FontSpec.lookup(preferredFamilyName, df.getSize(), df.getStyle()).toFont()
                    .deriveFont(df.getStyle(), df.getSize());
            LogFont logFont = new LogFont(df);
            StyledFont newFont = new StyledFont(this, logFont);
            newFont.getFamilyName();
            applyFontState(fontDirection, newFont);
            isSymbolFont = false;
        } else {
            // applyFontState returns early when the same direction's font is already applied, so
            // the font is not reset for every call.
            setFontMode(fontDirection);
        }

        AffineTransform tx = state.textTransform;
        AffineTransform txInv = null;
        // Metrics are read once from the font now on the Graphics2D. Every run in this call uses
        // the same ascent and height for vertical alignment and for the line width of underline
        // and strike-out.
        FontMetrics m = graphics.getFontMetrics();
        int ascent = m.getMaxAscent();
        int height = m.getHeight();
        for (int idx = 0; idx < run.length; idx++) {
            RecordBase data = run[idx];
            String text = data.getText();
            int mode = 1; // single byte character set
            // Runs without a ready string are decoded by the font's family type, with 1 when no
            // font is selected. The decoder's bytes per char, in mode, decides how many offsets
            // each non-ASCII glyph uses later.
            if (text == null) {
                int charSet;
                if (state.clipRegion != null)
                    charSet = state.clipRegion.getFamilyType();
                else
                    charSet = 1;
                text = fontResolver.getDecoder(charSet).decode(data.getData());
                mode = fontResolver.getDecoder(charSet).getBytesPerChar();
            }
            if (text == null || text.length() == 0)
                continue;

            // Apply text background fill
            Shape outClip = null;

            // The background box is filled with the fill colour in the run's bounds under
            // state.transform, before any text transform is installed.
            if ((data.getFlags() & StyleFlags.OPAQUE) != 0) {
                applyFillPaint();
                fillPathShape(data.getBounds());
            }

            // The clip is narrowed to the run's bounds, and the previous clip is kept for
            // applyClip at the end of the loop.
            if ((data.getFlags() & StyleFlags.CLIPPED) != 0) {
                outClip = graphics.getClip();
                graphics.clip(data.getBounds());
            }

            double x = data.getLocation().x, y = data.getLocation().y;

            float scaleX = 1.0f;
            // Apply transformation from style
            if (direction == 2) {
                // Apply inverted angle and prescaled transform
                AffineTransform ctx;
                if (tx != null) {
                    ctx = (AffineTransform) tx.clone();
                } else {
                    ctx = new AffineTransform();
                }

                // This applies only when the mapping flips an axis, that is when the viewport
                // extent times the window extent is negative. The text is then mirrored back about
                // its location on each flipped axis. When exactly one axis is flipped, the angle's
                // sign is reversed.
                if ((float) state.viewport.width * state.clipBounds.width < 0
                        || ((float) state.viewport.height * state.clipBounds.height < 0)) {
                    ctx.translate(data.getLocation().x, data.getLocation().y);
                    ctx.scale(((float) state.viewport.width * state.clipBounds.width < 0) ? -1
                            : 1, ((float) state.viewport.height
                            * state.clipBounds.height < 0) ? -1 : 1);
                    ctx.rotate(-state.clipRegion.getAngle()
                            / 180f
                            * Math.PI
                            * (((float) state.viewport.width * state.clipBounds.width
                            * state.viewport.height * state.clipBounds.height < 0) ? -1
                            : 1));
                    ctx.translate(-data.getLocation().x, -data.getLocation().y);
                }
                // Apply angle:
                ctx.rotate(-(state.clipRegion.getAngle() * Math.PI / 180), data
                        .getLocation().x, data.getLocation().y);
                // applyBaseTransform makes ctx the world transform, while the local tx keeps the
                // original for the restore at the end of the loop.
                applyBaseTransform(ctx);

            } else {
                // The angle is in degrees, turned counter-clockwise in the flipped-y sense. When
                // both are non-zero, the angle parameter divided by |kb| scales x and the sign of
                // kb flips y: angle 3 and kb -2 give a scale of (1.5, -1) about the run's
                // location.
                double a = -state.clipRegion.getAngle() / 180f * Math.PI;
                // Apply angle:
                AffineTransform ctx = (tx == null) ? new AffineTransform()
                        : (AffineTransform) tx.clone();
                ctx.translate(data.getLocation().x, data.getLocation().y);
                ctx.rotate(a);
                if (Math.abs(angle) > 0 && Math.abs(kb) > 0)
                    ctx.scale(angle / Math.abs(kb), kb < 0 ? -1 : 1);
                ctx.translate(-data.getLocation().x, -data.getLocation().y);
                applyBaseTransform(ctx);
            }

            // When mirrored, the metafile does not use the current position and the font family is
            // non-empty, the mapping is swapped once per call. The new mapping keeps shear and
            // translation but uses the original y scale on both axes, so scale (2, 3) becomes (3,
            // 3). Glyph advances and x are then multiplied by 2/3 to keep the horizontal extent.
            boolean transformReset = mirrored && !((WmfMetafile) mf).usesCurrentPosition()
                    && !state.clipRegion.getFamilyName().equals("");
            if (transformReset) {
                if (state.inverseTransform != null && txInv == null) {
                    txInv = state.inverseTransform;
                    double sx = txInv.getScaleY();
                    state.inverseTransform = new AffineTransform(sx, txInv
                            .getShearY(), txInv.getShearX(), sx, txInv
                            .getTranslateX(), txInv.getTranslateY());
                }
                updateTransform();
            }

            // Workaround for symbol fonts
            if (isSymbolFont) {
                char[] ca = text.toCharArray();
                for (int i = 0; i < ca.length; i++) {
                    if ((ca[i] & 0xff00) == 0)
                        ca[i] |= 0xf000;
                }
                text = new String(ca);
            }

            GlyphVector gv;
            // Glyph-index runs take their glyph codes from the raw bytes and lay them out with the
            // selected font's getFont(), not the Graphics2D font. Right-to-left runs are laid out
            // right to left, and all others use a plain glyph vector.
            if ((data.getFlags() & StyleFlags.GLYPH_INDEX) != 0) {
                gv = layoutGlyphs(data.getData());
            } else if ((data.getFlags() & StyleFlags.RTL_READING) != 0) {
                char[] s = text.toCharArray();
                gv = graphics.getFont().layoutGlyphVector(graphics.getFontRenderContext(),
                        s, 0, s.length, Font.LAYOUT_RIGHT_TO_LEFT);
            } else {
                gv = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), text);
            }

            // A value of -1 means no offset table was applied, and the width then comes from the
            // vector's logical bounds.
            float advanceSum = -1.0f;

            // Apply glyph advances
            if (data.getOffsets() != null) {
                int[] offsets = data.getOffsets();
                if ((data.getFlags() & StyleFlags.RTL_READING) != 0) {
                    int[] offsets1 = new int[offsets.length];
                    for (int i = 0; i < offsets.length; i++) {
                        offsets1[i] = offsets[offsets.length - 1 - i];
                    }
                    offsets = offsets1;

                }
                int n = gv.getNumGlyphs();
                int[] indices = gv.getGlyphCharIndices(0, n, null);

                if (indices[0] > indices[indices.length - 1]) {
                    for (int ii = 0; ii < indices.length / 2; ii++) {
                        int tmp = indices[ii];
                        indices[ii] = indices[indices.length - 1 - ii];
                        indices[indices.length - 1 - ii] = tmp;
                    }
                }

                float penX = 0;
                int oft = 0;
                for (int i = 0; i < n; i++) {
                    float dx = 0;
                    int adv = ((text.charAt(indices[i]) <= 0x7F) ? 1
                            : mode);
                    for (int ii = 0; ii < adv; ii++) {
                        if (oft < offsets.length)
                            dx += offsets[oft++];
                        else
                            oft++;
                    }
                    double advScale;
                    advScale = (txInv != null) ? txInv.getScaleX() / txInv.getScaleY() : 1.0;

                    // For multi-byte text under the swapped mapping, each glyph is stretched so
                    // its width matches its offset times advScale.
                    if (transformReset && mode > 1) {
                        double a = gv.getGlyphMetrics(i).getAdvanceX();
                        gv.setGlyphTransform(i, transformReset ? AffineTransform.getScaleInstance(dx / a * advScale, 1.0) :
                                new AffineTransform());
                    }
                    gv.setGlyphPosition(i, new Point2D.Float(penX, 0.0f));
                    penX = (float) (penX + dx * advScale);

                    // After the last glyph this holds that glyph's position plus its logical
                    // width, for example 22 plus the width of 'c'.
                    advanceSum = (float) gv.getGlyphPosition(i).getX() + (float) gv.getGlyphLogicalBounds(n - 1).getBounds2D().getWidth();
                }
            } else {
                // Apply constant advance only if no offset table provided
                if (state.dashPhase != 0) {
                    int n = gv.getNumGlyphs();
                    float adv = (float) state.dashPhase;
                    for (int i = 1; i < n; i++) {
                        gv.setGlyphPosition(i, new Point2D.Float((float) gv.getGlyphPosition(i).getX() + adv * i, 0.0f));
                    }
                    int i = n;
                    gv.setGlyphPosition(i, new Point2D.Float((float) gv.getGlyphPosition(i).getX() + adv * i, 0.0f));
                }
            }

            // Bits 2 and 4 select the horizontal alignment, bits 8 and 16 the vertical, and bit 1
            // the use and update of the pen position. With a = 30, width 100 and ascent 12 at (50,
            // 40): x becomes 0 and y becomes 28, and the baseline is drawn at 28 + 12 = 40.
            int a = state.fillMode;
            // Compute logical bounds
            Rectangle2D r = gv.getLogicalBounds();

            // advanceSum is truncated, while the logical-bounds width is rounded. The height is
            // always the font metrics height.
            Dimension logicalSize = new Dimension(
                    (int) ((advanceSum >= 0) ? advanceSum : r.getWidth() + 0.5), height);

            // With bit 1 set, the run starts at the pen position instead of its own location.
            if (isMirroredText(mf, a)) {
                x = getPenX();
                y = getPenY();
            }
            // The position is moved into the swapped mapping by the ratio of the original scale to
            // the swapped one on each axis.
            if (txInv != null) {
                x = x * txInv.getScaleX()
                        / state.inverseTransform.getScaleX();
                y = y * txInv.getScaleY()
                        / state.inverseTransform.getScaleY();
            }

            int hAlign = a & 6;
            switch (hAlign) {
                case 2: // TA_RIGHT
                    x -= logicalSize.width;
                    break;
                case 6: // TA_CENTER
                    x -= logicalSize.width / 2;
                    break;
                default:
                    break;
            }
            int vAlign = a & 0x18;
            switch (vAlign) {
                case 8: // TA_BOTTOM
                    y -= logicalSize.height;
                    break;
                case 24: // TA_BASELINE
                    y -= ascent;
                    break;
                default:
                    break;
            }

            // Apply text opaque background fill
            if (state.visible) {
                applyFillPaint();
                graphics.fill(new Rectangle2D.Double(x, y, logicalSize.width, logicalSize.height));
            }

            // Apply text stroke to text area
            applyTextPaint();


            // y is the top after alignment, so the ascent is added to get the baseline.
            graphics.drawGlyphVector(gv, (float) x, (float) y + ascent);

            if (textRuns != null) {
                textRuns.add(new TextRun((float) x, (float) y + ascent, text, graphics.getFont(), graphics.getColor(), graphics.getTransform()));
            }

            // Apply underline and strike out
            if (state.clipRegion.isUnderline()
                    || state.clipRegion.isStrikeOut()) {
                // The line width is height / 22, so a 22-pixel line gives 1. The stroke set here
                // stays on the Graphics2D after the run.
                float lw = height / 22.0f;
                graphics.setStroke(new BasicStroke(lw));
                if (state.clipRegion.isUnderline())
                    graphics.draw(new Line2D.Float(
                            (float) x + lw, (float) y + logicalSize.height - lw,
                            (float) x + logicalSize.width - lw, (float) y + logicalSize.height - lw));
                if (state.clipRegion.isStrikeOut())
                    graphics.draw(new Line2D.Float(
                            (float) x + lw, (float) y + logicalSize.height - ascent / 2.0f, (float) x + logicalSize.width - lw,
                            (float) y + logicalSize.height - ascent / 2.0f));
            }

            // With bit 1 set, the pen moves to the run's right edge, keeping its y, so the next
            // run follows on.
            if (hasUnderline(a))
                setPenPosition((int) Math.round(x) + logicalSize.width, getPenY());

            // The transform is put back before the clip, because applyBaseTransform recomputes the
            // clip from state and would override a clip restored earlier.
            applyBaseTransform(tx);
            if ((data.getFlags() & StyleFlags.CLIPPED) != 0) {
                applyClip(outClip);
            }
        }

        // Puts back the mapping swapped out for mirrored text, then rebuilds the Graphics2D
        // transform with it.
        if (txInv != null) {
            state.inverseTransform = txInv;
            applyBaseTransform(state.textTransform);
        }
    }

    /**
     * Caches FontFallback.isSymbolFontName per family name in the shared static map, so each name
     * is checked once per JVM.
     */
    private boolean isFontAvailable(String familyName) {
        Boolean available = fontAvailabilityCache.get(familyName);
        if (available != null)
            return available;
        available = FontFallback.isSymbolFontName(familyName);
        fontAvailabilityCache.put(familyName, available);
        return available;
    }

    /**
     * Returns false when mirrored and the metafile does not use the current position. Otherwise it
     * tests bit 1 of the alignment.
     */
    private boolean isMirroredText(Metafile2 mf, int a) {
        if (this.mirrored && !((WmfMetafile) mf).usesCurrentPosition())
            return false;
        return (a & 1) == 1;
    }

    private boolean hasUnderline(int a) {
        return (a & 1) == 1;
    }

    /**
     * An index past the end pads with nulls so obj lands exactly there: with size 3 and index 5,
     * slots 3 and 4 become null and obj goes in 5. A negative index appends obj at the end.
     */
    public void setObject(int index, Object obj) {
        if (index < 0 || index >= objects.size()) {
            objects.ensureCapacity(index + 1);
            for (int i = objects.size(); i < index; i++)
                objects.add(null);
            objects.add(obj);
        } else {
            objects.set(index, obj);
        }
    }

    /**
     * Out-of-range indices give null rather than throwing.
     */
    Object getObject(int index) {
        if (index >= 0 && index < objects.size())
            return objects.get(index);
        return null;
    }

    public RegionShape getObjectAs(int index)
            throws ParseException2 {
        Object o = getObject(index);
        if (o instanceof RegionShape)
            return (RegionShape) o;
        return null;
    }

    /**
     * Reuses the lowest free slot before growing, so indices freed by deleteObject come back
     * first.
     */
    public int addObject(Object obj) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) == null) {
                objects.set(i, obj);
                return i;
            }
        }
        objects.add(obj);
        return objects.size() - 1;
    }

    /**
     * A negative index reads the preset table after masking off the top bit. A non-negative index
     * beyond the table does nothing. The object's type decides what changes: a Pen2 becomes
     * state.brush, a Brush2Holder becomes state.pen, a StyledFont becomes state.clipRegion, and a
     * RegionShape replaces the clip. Only the cache mode that depends on the replaced object is
     * cleared.
     */
    public void selectObject(int index) {
        Object obj;
        if (index < 0) {
            // Predefined objects
            index = (index & Integer.MAX_VALUE);
            if (index < PRESET_OBJECTS.length) {
                obj = PRESET_OBJECTS[index];
            } else {
                obj = null;
            }
        } else {
            if (index < objects.size())
                obj = objects.get(index);
            else
                return;
        }

        if (obj == null)
            return;
        // Process GDI objects
        if (obj instanceof Pen2) {
            state.brush = (Pen2) obj;
            if (currentMode == 1 /* Stroke */)
                currentMode = 0;
        } else if (obj instanceof Brush2Holder) {
            state.pen = (Brush2Holder) obj;
            if (currentMode == 2 /* Fill */)
                currentMode = 0;
        } else if (obj instanceof StyledFont) {
            state.clipRegion = (StyledFont) obj;
            currentFontMode = 0;
        } else if (obj instanceof RegionShape) {
            this.setClip((RegionShape) obj);
        }
    }

    /**
     * Frees the slot only. A pen, brush or font already selected stays in the state.
     */
    public void deleteObject(int index) {
        if (index >= 0 && index < objects.size()) {
            objects.set(index, null);
        } else {
            return;
        }
    }

    private void setPenPosition(int x, int y) {
        penPosition.move(x, y);
    }

    private int getPenX() {
        return (penPosition.x);
    }

    private int getPenY() {
        return (penPosition.y);
    }

    /**
     * The pen applies itself to this renderer, then the raster-op composite and hints are set.
     * beginTextStroke also uses mode 1, so whichever runs first decides the composite until the
     * mode changes.
     */
    private void beginStroke() {
        if (currentMode == 1)
            return;
        currentMode = 1;
        if (state.brush != null)
            state.brush.apply(this);
        applyFillState();
    }

    private void beginTextStroke() {
        if (currentMode == 1)
            return;
        currentMode = 1;
        if (state.brush != null)
            state.brush.apply(this);
        applyTextState();
    }

    /**
     * The brush applies itself, then the raster-op composite and hints are set.
     */
    private void beginFill() {
        if (currentMode == 2)
            return;
        currentMode = 2;
        if (state.pen != null)
            state.pen.apply(this);
        applyFillState();
    }

    /**
     * Sets only the paint, to the stroke colour. The composite and hints left by the last
     * applyFillState stay in force for text.
     */
    private void applyTextPaint() {
        if (currentMode == 4)
            return;
        currentMode = 4;
        if (state.strokeColor != null)
            graphics.setPaint(state.strokeColor);
    }

    /**
     * Sets only the paint, to the fill colour, for backgrounds behind text.
     */
    private void applyFillPaint() {
        if (currentMode == 3)
            return;
        currentMode = 3;
        if (state.fillColor != null)
            graphics.setPaint(state.fillColor);
    }

    private void setFontMode(int direction) {
        applyFontState(direction, state.clipRegion);
    }

    /**
     * Direction 1 is stored as font mode 2, and any other direction as 1. applyFillState runs
     * after the font is applied, so text drawn next uses the raster-op composite and the hints it
     * chooses.
     */
    private void applyFontState(int dir, StyledFont font) {
        int requested = (dir == 1) ? 2 : 1;
        if (currentFontMode == requested)
            return; // Font already applied
        currentFontMode = requested;
        if (font != null)
            font.applyDescriptor(this, dir);
        applyFillState();
    }

    /**
     * The given object becomes the world transform without a copy. A clone is then
     * pre-concatenated with the mapping, to give state.transform, and with deviceTransform for the
     * Graphics2D. With an identity world and device transform and a mapping of translate (10, 0)
     * then scale 2, logical (5, 5) lands at (20, 10).
     */
    private void applyBaseTransform(AffineTransform tx) {
        if (tx == null) {
            tx = new AffineTransform();
        }
        state.textTransform = tx;
        tx = (AffineTransform) tx.clone();

        if (state.inverseTransform != null)
            tx.preConcatenate(state.inverseTransform);

        state.transform = new AffineTransform(tx);
        if (deviceTransform != null)
            tx.preConcatenate(deviceTransform);
        graphics.setTransform(tx);

        // Update clipping region transform
        state.penPosition = null;
        updateClip();
    }

    /**
     * Rebuilds everything from the current world transform, after the mapping or the state has
     * changed.
     */
    protected void updateTransform() {
        applyBaseTransform(state.textTransform);
    }

    /**
     * The translation is the viewport origin minus the window origin times the scale. In mode 8
     * with window origin (100, 50) and extent 200x100, and viewport (0, 0) with extent 400x-200,
     * the scale is (2, -2), the translation is (-200, 100), and (100, 50) maps to (0, 0). Modes 2
     * to 6 scale by the page size divided by the unit and negate y. An unknown mode keeps the old
     * mapping.
     */
    private void updateMapping() {
        double sx = 0f, sy = 0f;

        switch (state.strokeCap) {
            case 1: // One logical unit per device unit
                sx = sy = 1;
                break;
            case 2: // Use dimension in tenths of mm
                sx = pageWidth / 10;
                sy = -pageHeight / 10;
                break;
            case 3: // Use dimension in 1/100 mm
                sx = pageWidth / 100;
                sy = -pageHeight / 100;
                break;
            case 4: // Use dimension in 1/100 inch
                sx = pageWidth * 25.4 / 100;
                sy = -pageHeight * 25.4 / 100;
                break;
            case 5: // Use dimension in 1/1000 inch
                sx = pageWidth * 25.4 / 1000;
                sy = -pageHeight * 25.4 / 1000;
                break;
            case 6: // Use dimension in twips
                sx = pageWidth * 25.4 / 1440;
                sy = -pageHeight * 25.4 / 1440;
                break;
            case 7: // Use logical units that framed by user
            case 8:
                sx = state.viewport.getWidth()
                        / state.clipBounds.getWidth();
                sy = state.viewport.getHeight()
                        / state.clipBounds.getHeight();
                break;
            default:
                return; // Unknown mapping mode
        }

        AffineTransform mapping = AffineTransform.getTranslateInstance(-state.clipBounds.x * sx + state.viewport.x,
                -state.clipBounds.y * sy + state.viewport.y);
        mapping.scale(sx, sy);
        state.inverseTransform = mapping;
        updateTransform();
    }

    /**
     * Both cached forms of the clip are cleared, so updateClip rebuilds them from the new shape.
     */
    private void setClipRegion(Shape shape) {
        state.penPosition = null;
        state.clipShape = null;
        state.hitArea = shape;
        updateClip();
    }

    /**
     * A simplified shape that becomes a Rectangle2D.Double at least as wide or as tall as the
     * bounds of a new Brush2 removes the clip entirely. A smaller rectangle is used as simplified.
     * Any other shape is used unsimplified.
     */
    void applyClip(Shape hitArea) {
        if (hitArea == null) {
            graphics.setClip(null);
        } else {
            Shape shape = BrushFactory.simplify(hitArea);
            boolean clm = false;
            if (shape instanceof Rectangle2D.Double) {
                Rectangle bounds = new Brush2().getBounds();
                clm = (shape != null && ((Rectangle2D.Double) shape).getWidth() >= bounds.width);
                clm = clm || (shape != null && ((Rectangle2D.Double) shape).getHeight() >= bounds.height);
                if (clm)
                    graphics.setClip(null);
                else
                    graphics.setClip(shape);
            } else
                graphics.setClip(hitArea);
        }
    }

    /**
     * When nothing is cached, the clip is intersected with the page clip captured in the
     * constructor. The result is mapped back through the inverse of state.transform, because the
     * Graphics2D transform already contains state.transform. If that transform cannot be inverted,
     * the shape is used unmapped. The result is then cached in state.penPosition until the
     * transform or clip changes.
     */
    private void updateClip() {
        if (state.penPosition != null
                || (pageLoader.getClip() == null && state.hitArea == null)) {
            applyClip(state.penPosition);
        } else {
            if (state.clipShape == null) {
                if (pageLoader.getClip() != null) {

                    if (state.hitArea != null) {
                        Area area = new Area(state.hitArea);
                        area.intersect(new Area(pageLoader.getClip()));
                        state.clipShape = area;
                    } else {
                        state.clipShape = pageLoader.getClip();
                    }

                } else {
                    state.clipShape = state.hitArea;
                }
            }
            // Transform to logical coordinates system
            if (state.transform != null) {

                try {
                    AffineTransform t = state.transform.createInverse();
                    state.penPosition = t
                            .createTransformedShape(state.clipShape);
                } catch (NoninvertibleTransformException ex) {
                    state.penPosition = state.clipShape;
                }

            } else {
                state.penPosition = state.clipShape;
            }
            applyClip(state.penPosition);
        }
    }

    /**
     * Same thin and thick pen handling as drawStroke, but starting stroke mode through
     * beginStroke, so the raster-op composite applies.
     */
    private void drawShape(Shape shape) {
        beginStroke();

        if (state.brush.isThick()) {
            graphics.draw(shape);
        } else {
            AffineTransform xform = (state.transform != null) ? state.transform
                    : new AffineTransform();

            boolean flipped = ((xform.getType() & AffineTransform.TYPE_FLIP) != 0)
                    ? true : false;

            if (flipped && shape instanceof Rectangle) {
                shape = (Rectangle) ((Rectangle) shape).clone();
                Rectangle r = (Rectangle) shape;
                if (xform.getScaleX() < 0) {
                    r.x += r.width;
                    r.width = -r.width;
                }
                if (xform.getScaleY() < 0) {
                    r.y += r.height;
                    r.height = -r.height;
                }
            }
            shape = xform.createTransformedShape(shape);
            AffineTransform saveState = graphics.getTransform();
            graphics.setTransform(deviceTransform);
            graphics.draw(shape);
            graphics.setTransform(saveState);
        }
    }

    /**
     * Fills under deviceTransform followed by state.transform, whatever transform the Graphics2D
     * holds, and restores that transform even if fill throws.
     */
    private void fillPathShape(Shape shape) {
        AffineTransform xform = (state.transform != null) ? state.transform
                : new AffineTransform();
        AffineTransform finalXform = new AffineTransform(deviceTransform);
        finalXform.concatenate(xform);
        AffineTransform saveState = graphics.getTransform();
        try {
            graphics.setTransform(finalXform);
            graphics.fill(shape);
        } finally {
            graphics.setTransform(saveState);
        }
    }

    /**
     * Stored in the state only. Nothing in this class reads it back.
     */
    public void setDevicePosition(int xSign, int ySign) {
        state.xSign = xSign;
        state.ySign = ySign;
    }

    /**
     * Only map mode 7 uses it. The smaller scale magnitude is used on both axes, keeping each
     * axis's sign. A 1000x1000 window and a 400x-200 viewport give s = 0.2, and the viewport
     * becomes 200 by -199 because the cast truncates -199.5 toward zero.
     */
    private void updateMapToFit() {
        if (state.strokeCap != 7)
            return;
        double sx = state.viewport.getWidth() / state.clipBounds.getWidth();
        double sy = state.viewport.getHeight() / state.clipBounds.getHeight();
        double wsx = sign(sx);
        double wsy = sign(sy);
        double s = Math.min(Math.abs(sx), Math.abs(sy));
        state.viewport
                .setSize(
                        (int) (state.clipBounds.width * s * wsx + 0.5),
                        (int) (state.clipBounds.height * s * wsy + 0.5));
    }

    /**
     * Each size is multiplied by the numerator over the denominator and rounded: a width of 100
     * with x 3 and xd 2 becomes 150.
     */
    private void scaleRectangle(Rectangle bounds, int x, int y, int xd, int yd) {
        Dimension sz = bounds.getSize();
        bounds.setSize((int) (sz.getWidth() * x / xd + 0.5), (int) (sz
                .getHeight()
                * y / yd + 0.5));
    }

    /**
     * Decodes with the decoder registered for the code page, using the same registry as
     * drawTextRuns.
     */
    public final String decodeText(int codePage, byte[] data) {
        return fontResolver.getDecoder(codePage).decode(data);
    }

    /**
     * Every colour set by this class goes through here, so a colour map hint changes all output
     * colours.
     */
    public final Color mapColor(Color color) {
        return colorMapper.mapColor(color);
    }

    /**
     * Builds a glyph vector from little-endian 16-bit glyph codes.
     */
    private GlyphVector layoutGlyphs(byte[] data) {
        // Each pair of bytes is a little-endian glyph code, so bytes 0x34 and 0x12 give 0x1234. A
        // trailing odd byte is ignored.
        int[] codes = new int[data.length / 2];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = ((((int) data[i * 2 + 1]) & 0xFF) << 8)
                    | ((int) data[i * 2] & 0xFF);
        }

        return state.clipRegion.getFont().createGlyphVector(graphics.getFontRenderContext(), codes);
    }

    /**
     * True unless the selected brush is a SolidBrush2 whose colour matches the pen's paint. When
     * the pen or its paint is null, it is false only if the brush colour is also null. Any other
     * brush type always gives true.
     */
    public boolean isFontChanged() {
        Brush2Holder brush = state.pen;
        boolean changed = true;
        if (brush instanceof SolidBrush2) {
            if (state.brush == null || state.brush.getPaint() == null)
                if (((SolidBrush2) brush).getColor() == null)
                    changed = false;
                else
                    changed = true;
            else
                changed = !state.brush.getPaint().equals(((SolidBrush2) brush).getColor());
        }
        return changed;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public GraphicsContext getPage() {
        return page;
    }

    public DrawingState getState() {
        return state;
    }

    /**
     * The mapping is not recomputed here. The new size takes effect at the next updateMapping,
     * through a map mode, extent or origin call.
     */
    public void setPageWidth(double pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setPageHeight(double pageHeight) {
        this.pageHeight = pageHeight;
    }

    public Dimension getCanvasSize() {
        return canvasSize;
    }

    /**
     * Read by setMapMode(7) and by the XOR and difference clip modes. Set it before either is
     * used.
     */
    public void setCanvasSize(Dimension canvasSize) {
        this.canvasSize = canvasSize;
    }

    public Dimension getFrameSize() {
        return this.frameSize;
    }

    public void setFrameSize(Dimension frameSize) {
        this.frameSize = frameSize;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    /**
     * Read by setMapMode, drawTextRuns and isMirroredText. Set it before setMapMode, because a
     * mirrored renderer skips the extent resets there.
     */
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * Read at each text call with font substitution enabled, so replacing the collection changes
     * the substitute font for later runs.
     */
    public void setFontProviders(Collection<ContentNode> fontProviders) {
        this.fontProviders = fontProviders;
    }
}
