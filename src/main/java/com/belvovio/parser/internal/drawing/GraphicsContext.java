/*
 * Replays drawing commands onto a Java2D Graphics2D: a single mutable DrawingState holds pens,
 * font, colors, transforms, clip and the current path, and a stack keeps saved copies of it.
 * Points pass through three transforms: the world transform (state.textTransform), a map-mode
 * transform (state.inverseTransform) that updateScaleTransform builds from state.lineCap and the
 * clipBounds and viewBounds rectangles, and deviceTransform, which is fixed in the constructor.
 * applyTransformState combines them and must run again whenever any of them changes. Between
 * beginPath and endPath or stopPathBuilding, line, curve, polygon and shape calls add to
 * state.path in transformed coordinates instead of painting. Pens, brushes and fonts come from a
 * resource list, or from a built-in table for negative ids, and are selected with applyResource.
 * paintState and fontState record what was last pushed to the graphics, so repeated draws skip
 * that work, and setters reset them.
 */
package com.belvovio.parser.internal.drawing;

import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.BlendComposite;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.ColorBurnContext;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.ColorComposite;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.ColorDodgeContext;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.DarkenContext;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.DifferenceContext;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.ExclusionContext;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.HardLightContext;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.HueContext;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.LightenContext;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.MultiplyContext;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.OverlayContext;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.SaturationContext;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.ScreenContext;
import com.belvovio.parser.internal.vendor.imaging.core.internal.composite.SoftLightContext;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.LinearSystemSolver;
import com.belvovio.parser.internal.vendor.imaging.core.internal.drawing2.Pen2;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.PenPaint;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.RecordBase;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.SolidColorPen;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.StyledText;
import com.belvovio.parser.internal.emf.EmfRecord2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.emf.WmfMetafile;
import com.belvovio.parser.internal.vendor.imaging.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.vendor.imaging.core.internal.exceptions.SingularMatrixException;
import com.belvovio.parser.internal.c.a.b.internal.fonts.TextMeasurer2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsStateSnapshot;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.vendor.imaging.core.internal.graphics.FontDescriptor;
import com.belvovio.parser.internal.vendor.imaging.core.internal.graphics.NativeFont;
import com.belvovio.parser.internal.c.a.b.internal.graphics.RectRegion;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.drawing.model.Cell2;
import com.belvovio.parser.internal.drawing.model.Cursor;
import com.belvovio.parser.internal.drawing.model.DataRecord;
import com.belvovio.parser.internal.drawing.model.Glyph2;
import com.belvovio.parser.internal.drawing.model.Payload;
import com.belvovio.parser.internal.vendor.imaging.core.internal.records.ChunkFlags;
import com.belvovio.parser.internal.vendor.imaging.core.internal.recording.BoundsRecorder;
import com.belvovio.parser.internal.vendor.imaging.core.internal.resolvers.FontNameRecord;
import com.belvovio.parser.internal.graphics.render.DefaultsProvider;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.vendor.imaging.core.internal.text.FontDefaults;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.Pen3;
import com.belvovio.parser.internal.vendor.imaging.core.internal.util.ByteConverter2;
import com.belvovio.parser.internal.vendor.imaging.core.internal.util.ColorMapper;
import com.belvovio.parser.internal.vendor.imaging.core.internal.util.EncodingTable;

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

/**
 * Subclasses build it from a Canvas and an optional TransformMatrix and then call the drawing
 * methods in record order. Each call reads and writes the one state object, so its result depends
 * on every setter called before it.
 */
public abstract class GraphicsContext {
   public static final int UNIT_DEFAULT = 1;
   public static final int UNIT_DECIMILLIMETER = 2;
   public static final int UNIT_CENTIMILLIMETER = 3;
   public static final int UNIT_MILLIINCH = 4;
   public static final int UNIT_MICROINCH = 5;
   static final int TEXT_MODE_NORMAL = 1;
   static final int TEXT_MODE_BOLD = 2;
   static final int TEXT_MODE_ITALIC = 3;
   public static final int FILL_FLAG_MASK = 13369376;
   public static final int STROKE_FLAG_MASK = 15728673;
   /**
    * Twenty entries that applyResource reaches through negative ids. Indices 0–5 are SolidColorPen
    * objects, 6–8 are Pen2 objects, 10–14 and 16–17 are FontDescriptor objects, and 9, 15, 18 and
    * 19 are null, which applyResource ignores.
    */
   static final Object[] DEFAULT_STATE_TABLE = new Object[] { new SolidColorPen(Color.WHITE), new SolidColorPen(Color.LIGHT_GRAY), new SolidColorPen(Color.GRAY), new SolidColorPen(Color.DARK_GRAY), new SolidColorPen(Color.BLACK), new SolidColorPen((Color)null), new Pen2(Pen2.createStroke(0, 0), Color.WHITE), new Pen2(Pen2.createStroke(0, 0), Color.BLACK), new Pen2(Pen2.createStroke(5, 0), (Color)null), null, new FontDescriptor("Tahoma", 0, 12), new FontDescriptor("Tahoma", 0, 12), new FontDescriptor("Tahoma", 0, 12), new FontDescriptor("Tahoma", 1, 12), new FontDescriptor("Tahoma", 0, 12), null, new FontDescriptor("Tahoma", 0, 12), new FontDescriptor("Tahoma", 0, 12), null, null};
   /**
    * drawTextRuns compares these names with the current font's family name, ignoring case. A match
    * moves characters whose high byte is zero into the 0xF000 block before glyph layout.
    */
   static final String[] SYMBOL_FONT_NAMES = new String[]{"Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra"};
   /**
    * Values held in paintState. The begin* helpers store 1 or 2, and applyFillPaint and
    * applyStrokePaint store 3 or 4. Setters store 0 so that the next draw pushes its paint again.
    */
   private static final int PAINT_NOT_SET = 0;
   private static final int PAINT_STROKE = 1;
   private static final int PAINT_FILL = 2;
   private static final int PAINT_TEXT = 3;
   private static final int PAINT_IMAGE = 4;
   /**
    * Values held in fontState. applyFontStyle stores 2 for mode 1 and 1 for any other mode, and 0
    * forces the font to be applied again.
    */
   private static final int FONT_STATE_PRIMARY = 1;
   private static final int FONT_STATE_SECONDARY = 2;
   /**
    * Each of the thirteen blend composites pairs a BlendComposite with a factory that builds a new
    * CompositeContext for the given color models every time createContext is called. They differ
    * only in the context class created.
    */
   public static final Composite COMPOSITE_SCREEN = new BlendComposite(new BlendComposite.ContextFactory() {
      public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
         return new ScreenContext(srcModel, dstModel, hints);
      }
   });
   public static final Composite COMPOSITE_MULTIPLY = new BlendComposite(new BlendComposite.ContextFactory() {
      public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
         return new MultiplyContext(srcModel, dstModel, hints);
      }
   });
   public static final Composite COMPOSITE_LIGHTEN = new BlendComposite(new BlendComposite.ContextFactory() {
      public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
         return new LightenContext(srcModel, dstModel, hints);
      }
   });
   public static final Composite COMPOSITE_DARKEN = new BlendComposite(new BlendComposite.ContextFactory() {
      public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
         return new DarkenContext(srcModel, dstModel, hints);
      }
   });
   public static final Composite COMPOSITE_OVERLAY = new BlendComposite(new BlendComposite.ContextFactory() {
      public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
         return new OverlayContext(srcModel, dstModel, hints);
      }
   });
   public static final Composite COMPOSITE_DIFFERENCE = new BlendComposite(new BlendComposite.ContextFactory() {
      public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
         return new DifferenceContext(srcModel, dstModel, hints);
      }
   });
   public static final Composite COMPOSITE_EXCLUSION = new BlendComposite(new BlendComposite.ContextFactory() {
      public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
         return new ExclusionContext(srcModel, dstModel, hints);
      }
   });
   public static final Composite COMPOSITE_HARD_LIGHT = new BlendComposite(new BlendComposite.ContextFactory() {
      public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
         return new HardLightContext(srcModel, dstModel, hints);
      }
   });
   public static final Composite COMPOSITE_SOFT_LIGHT = new BlendComposite(new BlendComposite.ContextFactory() {
      public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
         return new SoftLightContext(srcModel, dstModel, hints);
      }
   });
   public static final Composite COMPOSITE_COLOR_DODGE = new BlendComposite(new BlendComposite.ContextFactory() {
      public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
         return new ColorDodgeContext(srcModel, dstModel, hints);
      }
   });
   public static final Composite COMPOSITE_COLOR_BURN = new BlendComposite(new BlendComposite.ContextFactory() {
      public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
         return new ColorBurnContext(srcModel, dstModel, hints);
      }
   });
   public static final Composite COMPOSITE_HUE = new BlendComposite(new BlendComposite.ContextFactory() {
      public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
         return new HueContext(srcModel, dstModel, hints);
      }
   });
   public static final Composite COMPOSITE_SATURATION = new BlendComposite(new BlendComposite.ContextFactory() {
      public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
         return new SaturationContext(srcModel, dstModel, hints);
      }
   });
   public static final Composite COMPOSITE_SRC_OVER;
   public static final Composite NO_COMPOSITE;
   /**
    * Seventeen slots indexed by state.miterLimit. Slots 0, 1 and 16 are null here. Each instance
    * copies the table and puts black and white ColorComposites into slots 1 and 16.
    */
   private static final Composite[] COMPOSITE_TABLE;
   /**
    * Uses the same 17 indices as COMPOSITE_TABLE. A true entry turns both shape and text
    * antialiasing off while that blend index is active.
    */
   private static final boolean[] ANTIALIAS_OFF_TABLE;
   static byte[][] ENCODED_TABLES;
   /**
    * Static, so answers from TextMeasurer2.isAvailable are shared by every instance. A null name
    * is cached too, since HashMap accepts a null key.
    */
   private static Map<String, Boolean> FONT_SUPPORT_CACHE;
   /**
    * Non-null only when the graphics object is a BoundsRecorder. drawTextRuns then appends one
    * StyledText for each run it draws.
    */
   public List<StyledText> recordedGlyphs = null;
   DrawingState state = new DrawingState();
   /**
    * saveState pushes the live object and carries on with a clone of it, so the pushed entry keeps
    * the values it had when it was saved.
    */
   Stack<DrawingState> stateStack = new Stack();
   /**
    * Pen position in untransformed logical units. When no path is open, lines, curves and text
    * start from it.
    */
   Point currentPoint = new Point(0, 0);
   /**
    * True between beginPath and endPath or stopPathBuilding. While it is set, drawing calls add to
    * state.path instead of painting.
    */
   boolean pathOpen;
   /**
    * Objects indexed by resource id. Null slots are free, and addResource reuses the lowest one.
    */
   ArrayList<Object> resources;
   RenderingHints renderingHints;
   /**
    * Hint values read from the graphics in the constructor, with defaults when a hint is absent.
    * The apply*Hints methods restore them after a blend index or font has forced other values.
    */
   Object antialiasHint;
   Object textAntialiasHint;
   Object lcdContrastHint;
   Object gaspHint;
   /**
    * Inputs for map modes 2 to 6 in updateScaleTransform. They must be set before one of those
    * modes is selected.
    */
   double unitWidth;
   double unitHeight;
   float scale = 1.0F;
   /**
    * setMode 7 uses these to size the bounds. combineClip uses pageSize as the full-page rectangle
    * for region operations 3 and 4.
    */
   Dimension pageSize;
   Dimension maxSize;
   /**
    * When true, setMode leaves the bounds alone. drawTextRuns then forces font mode 2, stops
    * taking text positions from currentPoint unless a placeable header exists, and may stretch
    * glyphs.
    */
   boolean scaleDisabled = false;
   /**
    * The constructor takes this from an EncodingTable rendering hint, or else uses
    * EncodingTable.DEFAULT. decodeWithTable and drawTextRuns use it to turn byte runs into
    * strings.
    */
   EncodingTable encodings;
   /**
    * resolveFontName scans this in iteration order, and the first FontNameRecord that returns a
    * non-null name wins.
    */
   private Collection<EmfRecord2> plugins;
   private int paintState = 0;
   private int fontState = 0;
   /**
    * Never null once the constructor finishes, because a failed or missing hint falls back to
    * ColorMapper(1). Every color set through this class passes through it.
    */
   private ColorMapper colorMapper = null;
   private Composite[] composites = null;
   /**
    * Holds the surface transform followed by the constructor's TransformMatrix. It is copied into
    * deviceTransform, which is the outermost factor of every transform set on the graphics.
    */
   protected AffineTransform baseTransform = new AffineTransform();
   protected AffineTransform deviceTransform;
   protected AffineTransform scratchTransform;
   protected Graphics2D graphics;
   protected Canvas surface;
   /**
    * Clip captured from the graphics in the constructor. updateClipRegion intersects it with
    * state.clipRegion, and resetRenderState puts it back.
    */
   private GraphicsState2 clipState;
   /**
    * Snapshot of the surface taken with an identity transform. resetRenderState restores the
    * surface from it.
    */
   private GraphicsStateSnapshot textRenderer;



   /**
    * Builds the base transform and snapshots the surface. It then reads color mapping, encoding
    * and antialias hints from the graphics, and installs a stock pen, a stock line pen, a font, a
    * white fill and a black stroke color.
    */
   protected GraphicsContext(Canvas surface, TransformMatrix baseTransform) {
      if(surface.getTransform2() != null) {
         // concatenate followed by preConcatenate makes the surface transform act on points first
         // and the given transform after it. With a surface scale of 2 and a base translate of 10,
         // x = 1 maps to 12.
         this.baseTransform.concatenate(surface.getTransform2().getTransform());
      }

      if(baseTransform != null) {
         this.baseTransform.preConcatenate(baseTransform.getTransform());
      }

      this.surface = surface;
      this.graphics = surface.getGraphics2();
      this.textRenderer = new GraphicsStateSnapshot(this.surface, TransformMatrix.IDENTITY, false);
      this.clipState = new GraphicsState2(this.surface.getGraphics2(), this.baseTransform);
      // The surface gets the combined base transform and an identity working transform.
      // deviceTransform keeps this object's own copy for every later graphics transform.
      this.surface.setBaseTransform(TransformMatrix.wrap(this.baseTransform));
      this.surface.setTransform3(TransformMatrix.IDENTITY.clone2());
      this.deviceTransform = new AffineTransform(this.baseTransform);
      this.scratchTransform = new AffineTransform();
      // Text antialiasing is set to its default only when the base transform has no shear.
      if(this.baseTransform.getShearX() == 0.0D && this.baseTransform.getShearY() == 0.0D) {
         this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
      }

      this.resources = new ArrayList();
      if(this.graphics instanceof BoundsRecorder) {
         this.recordedGlyphs = new ArrayList();
      }

      // A ColorMapper hint is used directly. A Map hint is converted, and if that conversion
      // throws DataFormatException2, the ColorMapper(1) fallback below is used instead.
      Object mapper = this.graphics.getRenderingHint(ColorMapper.KEY);
      if(mapper != null) {
         if(mapper instanceof ColorMapper) {
            this.colorMapper = (ColorMapper)mapper;
         } else if(mapper instanceof Map) {
            try {
               this.colorMapper = new ColorMapper((Map)mapper);
            } catch (DataFormatException2 ex) {
               this.colorMapper = null;
            }
         }
      }

      if(this.colorMapper == null) {
         this.colorMapper = new ColorMapper(1);
      }

      // The table is cloned so that writing slots 1 and 16 with colors mapped by this instance
      // leaves the shared static table unchanged.
      this.composites = (Composite[])COMPOSITE_TABLE.clone();
      this.composites[1] = new ColorComposite(this.mapColor(Color.black));
      this.composites[16] = new ColorComposite(this.mapColor(Color.white));
      this.encodings = EncodingTable.DEFAULT;
      Object encodingHint = this.graphics.getRenderingHint(EncodingTable.KEY);
      // A hint of any other type is ignored, and EncodingTable.DEFAULT stays.
      if(encodingHint != null && encodingHint instanceof EncodingTable) {
         this.encodings = (EncodingTable)encodingHint;
      }

      Object defaultGasp;
      // Chooses the value stored in gaspHint by a case-sensitive search for the text win in the
      // os.name property.
      if(System.getProperty("os.name").indexOf("win") >= 0) {
         defaultGasp = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
      } else {
         defaultGasp = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
      }

      this.gaspHint = defaultGasp;
      RenderingHints hints = this.graphics.getRenderingHints();
      // Missing hints default to antialiasing on and the default text antialiasing, so the restore
      // steps in the apply*Hints methods always have a value to set. The LCD contrast may remain
      // null.
      this.antialiasHint = hints.get(RenderingHints.KEY_ANTIALIASING);
      if(this.antialiasHint == null) {
         this.antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
      }

      this.textAntialiasHint = hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
      if(this.textAntialiasHint == null) {
         this.textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
      }

      this.lcdContrastHint = hints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
      // Negative ids select entries of the built-in default table.
      int stockFlag = Integer.MIN_VALUE;
      // Entries 0, 7 and 13 of the default table are a SolidColorPen, a Pen2 and a FontDescriptor.
      // Each lands in whichever of state.fill, state.stroke or state.shadow its type matches in
      // applyResource.
      this.applyResource(stockFlag | 0);
      this.applyResource(stockFlag | 7);
      this.applyResource(stockFlag | 13);
      // Set after the resources and cleared to paintState 0, so the first draw pushes these
      // colors.
      this.setFillColor(Color.WHITE);
      this.setStrokeColor(Color.BLACK);
      this.graphics.setComposite(COMPOSITE_SRC_OVER);
   }

   /**
    * Divides each value of rect by a factor derived from dpi and unit. y and height use the
    * negated factor, so positive inputs come out negative. For unit 2 at 254 dpi the factor is
    * 25.4: x = 254 gives 254 / 25.4 + 0.5 = 10.5, and y = 254 gives -10 + 0.5 = -9.5. Because the
    * result is float, the 0.5 is kept rather than truncated. Units other than 2 to 6 return null.
    */
   static Rectangle2D.Float convertRectangle(Rectangle rect, int unit, double dpiX, double dpiY) {
      double millimetersPerInch = 25.4D;
      double xFactor;
      double yFactor;
      switch(unit) {
      case 2:
         xFactor = dpiX / 10.0D;
         yFactor = -dpiY / 10.0D;
         break;
      case 3:
         xFactor = dpiX / 100.0D;
         yFactor = -dpiY / 100.0D;
         break;
      case 4:
         xFactor = dpiX * millimetersPerInch / 100.0D;
         yFactor = -dpiY * millimetersPerInch / 100.0D;
         break;
      case 5:
         xFactor = dpiX * millimetersPerInch / 1000.0D;
         yFactor = -dpiY * millimetersPerInch / 1000.0D;
         break;
      case 6:
         xFactor = dpiX * millimetersPerInch / 1440.0D;
         yFactor = -dpiY * millimetersPerInch / 1440.0D;
         break;
      default:
         return null;
      }

      return new Rectangle2D.Float((float)(rect.getX() / xFactor + 0.5D), (float)(rect.getY() / yFactor + 0.5D), (float)(rect.getWidth() / xFactor + 0.5D), (float)(rect.getHeight() / yFactor + 0.5D));
   }

   private static double sign(double v) {
      return v < 0.0D?-1.0D:(v > 0.0D?1.0D:0.0D);
   }

   // Decodes a string stored as obfuscated 16-bit code units.
   static String readEncodedText(byte[] data) {
      // Each output char uses two bytes, read by ByteConverter2.readShort at byte offset 2i. An
      // odd trailing byte is ignored.
      char[] chars = new char[data.length / 2];
      int o1 = 12365603;
      int o2 = 1193107;
      int o3 = 5669970;
      int k = 0;

      // Each step advances a three-term additive sequence modulo a fixed constant. It XORs bits 4
      // to 19 of the new term and the input word into the running key k, then emits k. Since k
      // carries over, every output character depends on all the words before it.
      for(int i = 0; i < chars.length; ++i) {
         int offset = (o1 + o3) % 27340737;
         o1 = o2;
         o2 = o3;
         o3 = offset;
         int w = ByteConverter2.readShort(data, i + i);
         k ^= (short)(offset >> 4 & '\uffff') ^ w;
         chars[i] = (char)k;
      }

      return new String(chars);
   }

   /**
    * Reverses surface and clip changes made while drawing by restoring the two snapshots taken in
    * the constructor. The DrawingState itself is left as it is.
    */
   public void resetRenderState() {
      this.textRenderer.restoreTo(this.surface);
      this.clipState.restore(this.surface.getGraphics2());
   }

   /**
    * Stores a deepClone of value rather than the object itself, so later edits on either side do
    * not reach the other.
    */
   public void setState(DrawingState value) {
      this.state = (DrawingState)value.deepClone();
   }

   public void saveState() {
      this.stateStack.push(this.state);
      this.state = (DrawingState)this.state.clone();
   }

   /**
    * Pops one state per step while topDown is negative: -2 pops two, -1 pops one, and 0 or more
    * pops none. Popping stops early when the stack is empty. In every case the paint and font
    * caches are cleared and the transform is rebuilt, because the graphics still holds the paint,
    * font and transform of the state that was left.
    */
   public void restoreState(int topDown) {
      this.paintState = 0;
      this.fontState = 0;

      while(topDown++ < 0 && !this.stateStack.isEmpty()) {
         this.state = (DrawingState)this.stateStack.pop();
      }

      this.refreshTransform();
   }

   /**
    * Mode 1 resets to identity. Mode 2 makes t act on points before the current world transform
    * (textTransform × t). Mode 3 makes t act after it (t × textTransform). Any other mode replaces
    * the world transform with a copy of t. With textTransform a translate by 10 and t a scale by
    * 2, x = 1 becomes 12 in mode 2 and 22 in mode 3.
    */
   public void applyTransform(AffineTransform t, int mode) {
      AffineTransform result;
      switch(mode) {
      case 1:
         result = new AffineTransform();
         break;
      case 2:
         if(this.state.textTransform != null) {
            result = (AffineTransform)this.state.textTransform.clone();
            result.concatenate(t);
         } else {
            result = (AffineTransform)t.clone();
         }
         break;
      case 3:
         result = (AffineTransform)t.clone();
         if(this.state.textTransform != null) {
            result.concatenate(this.state.textTransform);
         }
         break;
      default:
         result = (AffineTransform)t.clone();
      }

      this.applyTransformState(result);
   }

   /**
    * Moves the origin of clipBounds and rebuilds the map-mode transform. The size is unchanged, so
    * no aspect fit is needed.
    */
   void setPosition(int x, int y) {
      this.state.clipBounds.setLocation(x, y);
      this.updateScaleTransform();
   }

   /**
    * Unlike the Dimension overload, this also runs updateAspectFit, which can shrink viewBounds in
    * mode 7.
    */
   void setSize(int width, int height) {
      this.state.clipBounds.setSize(width, height);
      this.updateAspectFit();
      this.updateScaleTransform();
   }

   /**
    * Relative form of setPosition. Offsets add to the current clipBounds origin, so (3, -2) from
    * (10, 10) moves it to (13, 8).
    */
   public void movePosition(int xOffset, int yOffset) {
      this.setPosition(this.state.clipBounds.x + xOffset, this.state.clipBounds.y + yOffset);
   }

   void setOffset(int x, int y) {
      this.state.viewBounds.setLocation(x, y);
      this.updateScaleTransform();
   }

   /**
    * Relative form of setOffset, applied to the viewBounds origin.
    */
   public void moveOffset(int xOffset, int yOffset) {
      this.setOffset(this.state.viewBounds.x + xOffset, this.state.viewBounds.y + yOffset);
   }

   void setExtent(int width, int height) {
      this.state.viewBounds.setSize(width, height);
      this.updateAspectFit();
      this.updateScaleTransform();
   }

   public void setPosition(Point p) {
      this.state.clipBounds.setLocation(p);
      this.updateScaleTransform();
   }

   /**
    * The Point and Dimension overloads skip updateAspectFit, so in mode 7 the given size is used
    * without being fitted.
    */
   public void setSize(Dimension size) {
      this.state.clipBounds.setSize(size);
      this.updateScaleTransform();
   }

   public void setOffset(Point location) {
      this.state.viewBounds.setLocation(location);
      this.updateScaleTransform();
   }

   public void setExtent(Dimension value) {
      this.state.viewBounds.setSize(value);
      this.updateScaleTransform();
   }

   /**
    * Scales the size of clipBounds by xNumerator/xDenominator and yNumerator/yDenominator through
    * scaleRectangle. The origin is kept, then the fit and transform are recomputed.
    */
   public void setBounds(int xNumerator, int xDenominator, int yNumerator, int yDenominator) {
      this.scaleRectangle(this.state.clipBounds, xNumerator, xDenominator, yNumerator, yDenominator);
      this.updateAspectFit();
      this.updateScaleTransform();
   }

   /**
    * Same scaling as setBounds, applied to viewBounds.
    */
   public void setOffsetBounds(int xNumerator, int xDenominator, int yNumerator, int yDenominator) {
      this.scaleRectangle(this.state.viewBounds, xNumerator, xDenominator, yNumerator, yDenominator);
      this.updateAspectFit();
      this.updateScaleTransform();
   }

   /**
    * Stores the map mode in state.lineCap. The bounds are reset only when the mode changes and
    * scaling is enabled. Mode 7 sets viewBounds to pageSize with a negated height and clipBounds
    * to ten times maxSize, so both must be set first. Mode 8 sets both bounds to 1×1. The fit and
    * transform are recomputed even when the mode is unchanged.
    */
   public void setMode(int mode) {
      if(mode != this.state.lineCap && !this.scaleDisabled) {
         switch(mode) {
         case 7:
            this.state.viewBounds.setSize(this.pageSize.width, -this.pageSize.height);
            this.state.clipBounds.setSize(this.maxSize.width * 10, this.maxSize.height * 10);
            break;
         case 8:
            this.state.viewBounds.setSize(1, 1);
            this.state.clipBounds.setSize(1, 1);
         }
      }

      this.state.lineCap = mode;
      this.updateAspectFit();
      this.updateScaleTransform();
   }

   /**
    * Returns a copy, so callers can change it without altering the world transform held in state.
    */
   AffineTransform getCurrentTransform() {
      return (AffineTransform)this.state.textTransform.clone();
   }

   /**
    * Null resets the world transform to identity. Otherwise a copy of t is stored, so later
    * changes to t by the caller have no effect.
    */
   public void setTransform(AffineTransform t) {
      if(t != null) {
         this.applyTransformState((AffineTransform)t.clone());
      } else {
         this.applyTransformState(new AffineTransform());
      }

   }

   /**
    * Replaces the clip region with clip as given, with no transform applied, and reapplies the
    * clip at once.
    */
   public void setClip(Shape clip) {
      this.setClipPath(clip);
   }

   /**
    * Maps region through state.transform first, so the stored region shares the space of
    * state.path. combineClip then merges it.
    */
   public void applyClip(Shape region, int op) throws DataFormatException2 {
      if(this.state.transform != null) {
         this.combineClip(this.state.transform.createTransformedShape(region), op);
      } else {
         this.combineClip(region, op);
      }

   }

   /**
    * Operation 1 intersects, 2 unites, 3 takes the exclusive or, 4 subtracts newRegion, and 5
    * replaces. Any other value throws DataFormatException2. A null region means no clip. For
    * operations 3 and 4 a null side is replaced by the rectangle from the origin to pageSize.
    */
   public void combineClip(Shape newRegion, int regionOp) throws DataFormatException2 {
      Area clipRelt = null;
      Shape regionShape = this.state.clipRegion;
      switch(regionOp) {
      case 1:
         // With no current clip, the new region is taken as it is. With a current clip, a null new
         // region keeps the current one.
         if(regionShape != null) {
            if(newRegion == null) {
               return;
            }

            clipRelt = new Area(regionShape);
            ((Area)clipRelt).intersect(new Area(newRegion));
            this.setClipPath((Shape)clipRelt);
         } else {
            this.setClipPath(newRegion);
         }
         break;
      case 2:
         // A union changes the clip only when one exists. A null new region removes the clip
         // entirely.
         if(regionShape != null) {
            if(newRegion == null) {
               this.setClipPath((Shape)null);
               return;
            }

            clipRelt = new Area(regionShape);
            ((Area)clipRelt).add(new Area(newRegion));
            this.setClipPath((Shape)clipRelt);
         }
         break;
      case 3:
         if(regionShape == null) {
            regionShape = new Rectangle(new Point(0, 0), this.pageSize);
         }

         if(newRegion == null) {
            newRegion = new Rectangle(new Point(0, 0), this.pageSize);
         }

         clipRelt = new Area((Shape)regionShape);
         ((Area)clipRelt).exclusiveOr(new Area((Shape)newRegion));
         this.setClipPath((Shape)clipRelt);
         break;
      case 4:
         if(regionShape == null) {
            regionShape = new Rectangle(new Point(0, 0), this.pageSize);
         }

         if(newRegion == null) {
            newRegion = new Rectangle(new Point(0, 0), this.pageSize);
         }

         clipRelt = new Area((Shape)regionShape);
         ((Area)clipRelt).subtract(new Area((Shape)newRegion));
         this.setClipPath((Shape)clipRelt);
         break;
      case 5:
         this.setClipPath(newRegion);
         break;
      default:
         throw new DataFormatException2("Unknown region operation");
      }

   }

   /**
    * state.path is already in transformed space, so it goes to combineClip unchanged. The path is
    * dropped afterwards, so a second call does nothing.
    */
   public void applyPendingClip(int op) throws DataFormatException2 {
      if(this.state.path != null) {
         this.combineClip(this.state.path, op);
         this.state.path = null;
      }

   }

   /**
    * dx and dy shift the stored region in its own transformed space, not through state.transform.
    * With no region this does nothing.
    */
   public void translateClip(int dx, int dy) {
      if(this.state.clipRegion != null) {
         AffineTransform t = AffineTransform.getTranslateInstance((double)dx, (double)dy);
         Shape transformed = t.createTransformedShape(this.state.clipRegion);
         this.setClipPath(transformed);
      }
   }

   /**
    * Only value 2 sets state.visible, which makes drawTextRuns paint a background box behind each
    * run.
    */
   public void setFillRule(int value) {
      this.state.visible = value == 2;
      this.paintState = 0;
   }

   public void setLineCap(int value) {
      this.state.opacity = value;
   }

   /**
    * Stores the mapped color in state.background. paintState is cleared unconditionally, so the
    * next fill or text draw pushes its paint again.
    */
   public void setFillColor(Color color) {
      this.state.background = this.mapColor(color);
      this.paintState = 0;
   }

   /**
    * Clears the cache only when the foreground was the last paint pushed (state 4), since the
    * other cached states do not use it.
    */
   public void setStrokeColor(Color color) {
      this.state.foreground = this.mapColor(color);
      if(this.paintState == 4) {
         this.paintState = 0;
      }

   }

   /**
    * drawTextRuns reads bit 0 of this value to use and advance the current point, bits 1–2 for
    * horizontal placement and bits 3–4 for vertical placement.
    */
   public void setTextAlignment(int value) {
      this.state.flags = value;
   }

   /**
    * A non-zero value spreads glyphs in drawTextRuns by that many units per glyph index when a run
    * has no advance array.
    */
   public void setCharSpacing(int value) {
      this.state.hints = value;
   }

   /**
    * Clamped to the range 1 to 100, so 0.3 becomes 1 and 250 becomes 100.
    */
   public void setPenWidth(float width) {
      if(width < 1.0F) {
         width = 1.0F;
      }

      if(width > 100.0F) {
         width = 100.0F;
      }

      this.state.strokeWidth = width;
   }

   /**
    * The path is stored after state.transform, so the inverse maps it back to logical units for
    * the stroke and fill helpers, which apply the transform again. If the transform cannot be
    * inverted, the stored path is returned unchanged.
    */
   Shape getPathInUserSpace() {
      if(this.state.transform != null) {
         try {
            return this.state.transform.createInverse().createTransformedShape(this.state.path);
         } catch (NoninvertibleTransformException e) {
            ;
         }
      }

      return this.state.path;
   }

   /**
    * The path is kept after drawing, so strokePath and fillPath can run on the same path one after
    * the other.
    */
   public void strokePath() {
      if(this.state.path != null) {
         this.drawShapeWithStroke(this.getPathInUserSpace());
      }
   }

   /**
    * beginFillText prepares the graphics from state.stroke before the fill. Nothing is drawn when
    * no path exists.
    */
   public void fillPath() {
      if(this.state.path != null) {
         this.beginFillText();
         this.fillShapeWithPaint(this.getPathInUserSpace());
      }
   }

   /**
    * Replaces curves with line segments. The flatness is (width + height) / 1000 of the integer
    * bounds, so a 400×600 path is flattened to within 1 unit. Any exception leaves the path as it
    * was.
    */
   public void flattenPath() {
      if(this.state.path != null) {
         try {
            GeneralPath out = new GeneralPath(this.state.path.getWindingRule());
            Rectangle bounds = this.state.path.getBounds();
            double flatness = (bounds.getWidth() + bounds.getHeight()) / 1000.0D;
            PathIterator it = this.state.path.getPathIterator((AffineTransform)null, flatness);
            out.append(it, false);
            this.state.path = out;
         } catch (Exception e) {
            ;
         }
      }
   }

   /**
    * Stores the transformed point, so path coordinates match the space of clipRegion. There is no
    * pathOpen check here, so state.path must already exist.
    */
   void moveTo(int x, int y) {
      if(this.state.transform != null) {
         Point2D.Float p = new Point2D.Float((float)x, (float)y);
         this.state.transform.transform(p, p);
         this.state.path.moveTo(p.x, p.y);
      } else {
         this.state.path.moveTo((float)x, (float)y);
      }

   }

   void lineTo(int x, int y) {
      if(this.state.transform != null) {
         Point2D.Float p = new Point2D.Float((float)x, (float)y);
         this.state.transform.transform(p, p);
         this.state.path.lineTo(p.x, p.y);
      } else {
         this.state.path.lineTo((float)x, (float)y);
      }

   }

   /**
    * All three point pairs are transformed in place in one call before the curve is appended.
    */
   void curveTo(int x1, int y1, int x2, int y2, int x3, int y3) {
      if(this.state.transform != null) {
         float[] cp = new float[]{(float)x1, (float)y1, (float)x2, (float)y2, (float)x3, (float)y3};
         this.state.transform.transform((float[])cp, 0, cp, 0, 3);
         this.state.path.curveTo(cp[0], cp[1], cp[2], cp[3], cp[4], cp[5]);
      } else {
         this.state.path.curveTo((float)x1, (float)y1, (float)x2, (float)y2, (float)x3, (float)y3);
      }

   }

   /**
    * Adds points as a new subpath, then moves the path back to its earlier point so later segments
    * continue from there. points must hold at least one point, and currentPoint is not changed.
    */
   void addPolyline(Point[] points) {
      Point2D pp = this.state.path.getCurrentPoint();
      if(this.state.transform != null) {
         Point2D[] pp1 = new Point2D[points.length];
         this.state.transform.transform((Point[])points, 0, pp1, 0, points.length);
         this.state.path.moveTo((float)pp1[0].getX(), (float)pp1[0].getY());

         for(int i = 1; i < pp1.length; ++i) {
            this.state.path.lineTo((float)pp1[i].getX(), (float)pp1[i].getY());
         }
      } else {
         this.state.path.moveTo((float)points[0].x, (float)points[0].y);

         for(int i = 1; i < points.length; ++i) {
            this.state.path.lineTo((float)points[i].x, (float)points[i].y);
         }
      }

      if(pp != null) {
         this.state.path.moveTo((float)pp.getX(), (float)pp.getY());
      }

   }

   /**
    * Continues the current subpath with lines to points[from] through points[until-1]. The whole
    * array is transformed even though only the range is used. When the range is not empty,
    * currentPoint moves to its last point in untransformed units.
    */
   void addPolylineRange(Point[] points, int from, int until) {
      int i;
      if(this.state.transform != null) {
         Point2D[] pp = new Point2D[points.length];
         this.state.transform.transform((Point[])points, 0, pp, 0, points.length);

         for(i = from; i < until; ++i) {
            this.state.path.lineTo((float)pp[i].getX(), (float)pp[i].getY());
         }
      } else {
         for(i = from; i < until; ++i) {
            this.state.path.lineTo((float)points[i].x, (float)points[i].y);
         }
      }

      if(from < until) {
         this.moveCurrentPoint(points[until - 1].x, points[until - 1].y);
      }

   }

   /**
    * points[0] starts a new subpath and each following triple adds one cubic segment, so a length
    * of 1 + 3n is expected. The earlier path point is restored afterwards, as in addPolyline.
    */
   void addBezier(Point[] points) {
      Point2D pp = this.state.path.getCurrentPoint();
      int i;
      if(this.state.transform != null) {
         Point2D[] pp1 = new Point2D[points.length];
         this.state.transform.transform((Point[])points, 0, pp1, 0, points.length);
         this.state.path.moveTo((float)pp1[0].getX(), (float)pp1[0].getY());

         for(i = 1; i < points.length; i += 3) {
            this.state.path.curveTo((float)pp1[i].getX(), (float)pp1[i].getY(), (float)pp1[i + 1].getX(), (float)pp1[i + 1].getY(), (float)pp1[i + 2].getX(), (float)pp1[i + 2].getY());
         }
      } else {
         this.state.path.moveTo((float)points[0].x, (float)points[0].y);

         for(i = 1; i < points.length; i += 3) {
            this.state.path.curveTo((float)points[i].x, (float)points[i].y, (float)points[i + 1].x, (float)points[i + 1].y, (float)points[i + 2].x, (float)points[i + 2].y);
         }
      }

      if(pp != null) {
         this.state.path.moveTo((float)pp.getX(), (float)pp.getY());
      }

   }

   /**
    * Each triple from index from adds one cubic to the current subpath. until - from must be a
    * multiple of 3, or the last triple reads past it.
    */
   void addBezierRange(Point[] points, int from, int until) {
      int i;
      if(this.state.transform != null) {
         Point2D[] pp = new Point2D[points.length];
         this.state.transform.transform((Point[])points, 0, pp, 0, points.length);

         for(i = from; i < until; i += 3) {
            this.state.path.curveTo((float)pp[i].getX(), (float)pp[i].getY(), (float)pp[i + 1].getX(), (float)pp[i + 1].getY(), (float)pp[i + 2].getX(), (float)pp[i + 2].getY());
         }
      } else {
         for(i = from; i < until; i += 3) {
            this.state.path.curveTo((float)points[i].x, (float)points[i].y, (float)points[i + 1].x, (float)points[i + 1].y, (float)points[i + 2].x, (float)points[i + 2].y);
         }
      }

      if(from < until) {
         this.moveCurrentPoint(points[until - 1].x, points[until - 1].y);
      }

   }

   /**
    * Appends shape as separate subpaths without joining them to the current one, then restores the
    * earlier path point.
    */
   void appendShape(Shape shape) {
      Point2D pp = this.state.path.getCurrentPoint();
      if(this.state.transform != null) {
         shape = this.state.transform.createTransformedShape((Shape)shape);
      }

      this.state.path.append((Shape)shape, false);
      if(pp != null) {
         this.state.path.moveTo((float)pp.getX(), (float)pp.getY());
      }

   }

   /**
    * With connect set to true, the shape's first moveTo becomes a line from the current path
    * point. The end point is mapped back through the inverse transform and passed to moveToPoint,
    * which also adds a moveTo there while the path is open. If the transform cannot be inverted,
    * the transformed coordinates are used.
    */
   void appendShapeConnected(Shape shape) {
      if(this.state.transform != null) {
         shape = this.state.transform.createTransformedShape((Shape)shape);
      }

      this.state.path.append((Shape)shape, true);
      Point2D pp = this.state.path.getCurrentPoint();
      if(this.state.transform != null) {
         try {
            this.state.transform.inverseTransform(pp, pp);
         } catch (NoninvertibleTransformException e) {
            ;
         }
      }

      this.moveToPoint((int)pp.getX(), (int)pp.getY());
   }

   /**
    * Null and empty polygons are skipped, and every other polygon becomes a closed subpath. After
    * closePath the path's current point is the subpath's start, so currentPoint ends at the first
    * point of the last polygon added.
    */
   void addPolygons(Point[][] polygons) {
      for(int o = 0; o < polygons.length; ++o) {
         Point[] p1 = polygons[o];
         if(p1 != null && p1.length >= 1) {
            if(this.state.transform != null) {
               Point2D.Float[] pp1 = new Point2D.Float[p1.length];
               this.state.transform.transform((Point[])p1, 0, pp1, 0, p1.length);
               this.state.path.moveTo((float)pp1[0].getX(), (float)pp1[0].getY());

               for(int p = 1; p < p1.length; ++p) {
                  this.state.path.lineTo((float)pp1[p].getX(), (float)pp1[p].getY());
               }

               this.state.path.closePath();
            } else {
               this.state.path.moveTo((float)p1[0].x, (float)p1[0].y);

               for(int p = 1; p < p1.length; ++p) {
                  this.state.path.lineTo((float)p1[p].x, (float)p1[p].y);
               }

               this.state.path.closePath();
            }
         }
      }

      Point2D pp = this.state.path.getCurrentPoint();
      if(pp != null) {
         if(this.state.transform != null) {
            try {
               this.state.transform.inverseTransform(pp, pp);
            } catch (NoninvertibleTransformException e) {
               ;
            }
         }

         this.moveCurrentPoint((int)pp.getX(), (int)pp.getY());
      }
   }

   /**
    * currentPoint always moves. The path gets a moveTo only while it is open.
    */
   public void moveToPoint(int x, int y) {
      if(this.pathOpen) {
         this.moveTo(x, y);
      }

      this.moveCurrentPoint(x, y);
   }

   /**
    * With no path open, the segment is stroked at once from currentPoint to (x, y).
    */
   public void lineToPoint(int x, int y) {
      if(this.pathOpen) {
         this.lineTo(x, y);
      } else {
         Line2D una = new Line2D.Float((float)this.getCurrentX(), (float)this.getCurrentY(), (float)x, (float)y);
         this.drawShapeWithStroke(una);
      }

      this.moveCurrentPoint(x, y);
   }

   /**
    * currentPoint ends at the curve's end point (x3, y3) in both branches.
    */
   public void curveToPoint(int x1, int y1, int x2, int y2, int x3, int y3) {
      if(this.pathOpen) {
         this.curveTo(x1, y1, x2, y2, x3, y3);
      } else {
         CubicCurve2D una = new CubicCurve2D.Float((float)this.getCurrentX(), (float)this.getCurrentY(), (float)x1, (float)y1, (float)x2, (float)y2, (float)x3, (float)y3);
         this.drawShapeWithStroke(una);
      }

      this.moveCurrentPoint(x3, y3);
   }

   public void closePath() {
      if(this.pathOpen) {
         try {
            this.state.path.closePath();
         } catch (Exception e) {
            ;
         }
      }

   }

   /**
    * The new path starts with moveTo(0, 0), so a first line drawn without moveToPoint starts at
    * the origin.
    */
   public void beginPath() {
      this.pathOpen = true;
      this.state.path = new GeneralPath(this.state.getFillMode());
      this.state.path.moveTo(0.0F, 0.0F);
   }

   /**
    * Closes building and discards the path, so strokePath, fillPath and applyPendingClip then do
    * nothing.
    */
   public void endPath() {
      this.pathOpen = false;
      this.state.path = null;
   }

   /**
    * Ends building but keeps state.path, so strokePath, fillPath or applyPendingClip can still use
    * it.
    */
   public void stopPathBuilding() {
      this.pathOpen = false;
   }

   /**
    * Fewer than two points draws nothing. With a path open, the points go to addPolyline and
    * currentPoint stays where it was. Otherwise the polyline is stroked in logical coordinates and
    * currentPoint moves to its last point.
    */
   public void drawPolyline(Point[] points) {
      if(points.length >= 2) {
         if(this.pathOpen) {
            this.addPolyline(points);
         } else {
            GeneralPath una = new GeneralPath(this.state.getFillMode());
            una.moveTo((float)points[0].x, (float)points[0].y);

            for(int i = 1; i < points.length; ++i) {
               Point pt = points[i];
               una.lineTo((float)pt.x, (float)pt.y);
            }

            this.moveToPoint(points[points.length - 1].x, points[points.length - 1].y);
            this.drawShapeWithStroke(una);
         }

      }
   }

   /**
    * until = from + count is capped at points.length, so 5 points with from 2 and count 10 draw
    * lines through points 2, 3 and 4. With no path open, the line starts at currentPoint, not at
    * points[from].
    */
   public void drawPolylineRange(Point[] points, int from, int count) {
      int until = from + count;
      if(until > points.length) {
         until = points.length;
      }

      int i;
      if(this.pathOpen) {
         this.addPolylineRange(points, from, until);
      } else {
         GeneralPath una = new GeneralPath(this.state.getFillMode());
         una.moveTo((float)this.getCurrentX(), (float)this.getCurrentY());

         for(i = from; i < until; ++i) {
            Point pt = points[i];
            una.lineTo((float)pt.x, (float)pt.y);
         }

         // Reads points[until - 1], so the capped range must hold at least one point.
         this.moveToPoint(points[until - 1].x, points[until - 1].y);
         this.drawShapeWithStroke(una);
      }

   }

   public void drawPolylineSet(Point[][] polylines) {
      for(int i = 0; i < polylines.length; ++i) {
         this.drawPolyline(polylines[i]);
      }

   }

   /**
    * Draws from currentPoint through every point, unlike drawPolyline, which starts at points[0].
    */
   public void drawLineStrip(Point[] points) {
      this.drawPolylineRange(points, 0, points.length);
   }

   /**
    * Needs at least 4 points: points[0] is the start and each following triple is one cubic.
    */
   public void drawBeziers(Point[] points) {
      if(points.length >= 4) {
         int i;
         if(this.pathOpen) {
            this.addBezier(points);
         } else {
            GeneralPath una = new GeneralPath(this.state.getFillMode());
            una.moveTo((float)points[0].x, (float)points[0].y);

            for(i = 1; i < points.length; i += 3) {
               Point pt0 = points[i];
               Point pt1 = points[i + 1];
               Point pt2 = points[i + 2];
               una.curveTo((float)pt0.x, (float)pt0.y, (float)pt1.x, (float)pt1.y, (float)pt2.x, (float)pt2.y);
            }

            this.moveToPoint(points[points.length - 1].x, points[points.length - 1].y);
            this.drawShapeWithStroke(una);
         }

      }
   }

   /**
    * until = from + 3·count. When that passes the end, the remaining length is cut to a multiple
    * of 3. With 10 points, from 0 and count 4, until 12 is too far, 10 - 10 % 3 gives 9, and the
    * curves use points 0–8. With no path open, the first curve starts at currentPoint, and
    * currentPoint follows each curve's end.
    */
   public void drawBezierRange(Point[] points, int from, int count) {
      int until = from + count * 3;
      int i;
      if(until > points.length) {
         i = points.length - from;
         i -= i % 3;
         until = i;
      }

      if(this.pathOpen) {
         this.addBezierRange(points, from, until);
      } else {
         GeneralPath una = new GeneralPath(this.state.getFillMode());
         una.moveTo((float)this.getCurrentX(), (float)this.getCurrentY());

         for(i = from; i < until; i += 3) {
            Point pt0 = points[i];
            Point pt1 = points[i + 1];
            Point pt2 = points[i + 2];
            una.curveTo((float)pt0.x, (float)pt0.y, (float)pt1.x, (float)pt1.y, (float)pt2.x, (float)pt2.y);
            this.moveCurrentPoint(pt2.x, pt2.y);
         }

         this.drawShapeWithStroke(una);
      }

   }

   /**
    * Every point is a control or end point, and the start is currentPoint. 7 points give 2 curves,
    * and the last point is unused.
    */
   public void drawBezierPath(Point[] points) {
      this.drawBezierRange(points, 0, points.length / 3);
   }

   public void drawShape(Shape shape) {
      if(this.pathOpen) {
         this.appendShape(shape);
      } else {
         this.drawShapeWithStroke(shape);
      }

   }

   /**
    * With a path open, the shape joins the current subpath. Otherwise it is stroked and
    * currentPoint moves to the end of its last segment, truncated to int. An empty shape leaves
    * currentPoint unchanged.
    */
   public void drawShapeOutline(Shape shape) {
      if(this.pathOpen) {
         this.appendShapeConnected(shape);
      } else {
         this.drawShapeWithStroke(shape);
         PathIterator pi = shape.getPathIterator((AffineTransform)null);
         if(pi.isDone()) {
            return;
         }

         float x = (float)this.getCurrentX();
         float y = (float)this.getCurrentY();
         float[] pt = new float[6];

         // Track the end point of the last segment.
         while(!pi.isDone()) {
            // Types 0 and 1 (move and line) end at pt[0..1], type 2 (quad) at pt[2..3], and type 3
            // (cubic) at pt[4..5]. A close segment leaves x and y as they were.
            switch(pi.currentSegment((float[])pt)) {
            case 0:
            case 1:
               x = pt[0];
               y = pt[1];
               break;
            case 2:
               x = pt[2];
               y = pt[3];
               break;
            case 3:
               x = pt[4];
               y = pt[5];
            }

            pi.next();
         }

         this.moveCurrentPoint((int)x, (int)y);
      }

   }

   /**
    * Does nothing while a path is open, because shapes are not added to the path here.
    */
   public void fillShape(Shape shape) {
      if(!this.pathOpen) {
         this.beginFillText();
         this.fillShapeWithPaint(shape);
      }
   }

   /**
    * beginFillText runs first because it sets a composite of its own. The previous composite is
    * put back after the fill.
    */
   public void fillShapeWithComposite(Composite composite, Shape shape) {
      this.beginFillText();
      Composite oldComposite = this.graphics.getComposite();
      this.graphics.setComposite(composite);
      this.fillShapeWithPaint(shape);
      this.graphics.setComposite(oldComposite);
   }

   /**
    * Each polygon with at least one point adds a line from every point to the next and is closed
    * if still open. A one-point polygon adds no lines.
    */
   private GraphicsPath2 buildPolygonPath(Point[][] polygons) {
      GraphicsPath2 path = new GraphicsPath2(this.state.getFillMode());

      for(int i = 0; i < polygons.length; ++i) {
         Point[] poly = polygons[i];
         if(poly != null && poly.length >= 1) {
            for(int j = 1; j < poly.length; ++j) {
               path.addLine((float)poly[j - 1].getX(), (float)poly[j - 1].getY(), (float)poly[j].getX(), (float)poly[j].getY());
            }

            path.closeIfOpen();
         }
      }

      return path;
   }

   /**
    * With no path open, the non-empty polygons become closed subpaths of one path. It is filled
    * after beginFillText and then outlined after beginStrokeText, and currentPoint ends at the
    * start of the last polygon.
    */
   public void fillPolygons(Point[][] polygons) {
      if(this.pathOpen) {
         this.addPolygons(polygons);
      } else {
         GeneralPath una = new GeneralPath(this.state.getFillMode());

         for(int i = 0; i < polygons.length; ++i) {
            Point[] p = polygons[i];
            if(p != null && p.length >= 1) {
               una.moveTo((float)p[0].x, (float)p[0].y);

               for(int j = 1; j < p.length; ++j) {
                  Point pt = p[j];
                  una.lineTo((float)pt.x, (float)pt.y);
               }

               una.closePath();
            }
         }

         Point2D pp = una.getCurrentPoint();
         if(pp != null) {
            this.moveCurrentPoint((int)pp.getX(), (int)pp.getY());
         }

         this.beginFillText();
         this.fillShapeWithPaint(una);
         this.drawShapeWithStroke(una);
      }

   }

   public void fillPolygon(Point[] point) {
      this.fillPolygons(new Point[][]{point});
   }

   /**
    * Outline drawing used by strokePolygons. For pens that are not fixed width, the shape is
    * transformed by state.transform and drawn under deviceTransform alone, so only the device
    * transform affects the stroke width. When the transform flips an axis (bit 64, TYPE_FLIP), a
    * Rectangle is copied, and on each negatively scaled axis its origin moves to the far edge and
    * its extent is negated. Fixed-width pens draw under the graphics' current transform.
    */
   private void strokeShape(Shape shape) {
      Stroke oldstroke = this.graphics.getStroke();
      this.beginStrokeShape();
      if(!this.state.fill.isFixedWidth()) {
         AffineTransform workTransform = this.state.transform != null?this.state.transform:new AffineTransform();
         boolean bitmapShape = (workTransform.getType() & 64) != 0;
         if(bitmapShape && shape instanceof Rectangle) {
            shape = (Rectangle)((Rectangle)shape).clone();
            if(workTransform.getScaleX() < 0.0D) {
               ((Rectangle)shape).x += ((Rectangle)shape).width;
               ((Rectangle)shape).width = -((Rectangle)shape).width;
            }

            if(workTransform.getScaleY() < 0.0D) {
               ((Rectangle)shape).y += ((Rectangle)shape).height;
               ((Rectangle)shape).height = -((Rectangle)shape).height;
            }
         }

         Shape transformed = workTransform.createTransformedShape(shape);
         AffineTransform oldTransform = this.graphics.getTransform();
         this.graphics.setTransform(this.deviceTransform);
         this.graphics.draw(transformed);
         this.graphics.setTransform(oldTransform);
         // If the pen installed a stroke that is not a BasicStroke while the stroke setup is still
         // current, the previous stroke is put back.
         if(this.paintState == 1 && !(this.graphics.getStroke() instanceof BasicStroke)) {
            this.graphics.setStroke(oldstroke);
         }
      } else {
         this.graphics.draw(shape);
      }

   }

   /**
    * Like fillPolygons, but the outline goes through strokeShape, which uses the draw hints and
    * restores a special stroke afterwards.
    */
   public void strokePolygons(Point[][] polygons) {
      if(this.pathOpen) {
         this.addPolygons(polygons);
      } else {
         GeneralPath una = new GeneralPath(this.state.getFillMode());

         for(int i = 0; i < polygons.length; ++i) {
            Point[] p = polygons[i];
            if(p != null && p.length >= 1) {
               una.moveTo((float)p[0].x, (float)p[0].y);

               for(int j = 1; j < p.length; ++j) {
                  Point pt = p[j];
                  una.lineTo((float)pt.x, (float)pt.y);
               }

               una.closePath();
            }
         }

         Point2D pp = una.getCurrentPoint();
         if(pp != null) {
            this.moveCurrentPoint((int)pp.getX(), (int)pp.getY());
         }

         this.beginFillText();
         this.fillShapeWithPaint(una);
         this.strokeShape(una);
      }

   }

   public void strokePolygon(Point[] point) {
      this.strokePolygons(new Point[][]{point});
   }

   public void drawImage(RenderedImage image, AffineTransform transform) {
      this.graphics.drawRenderedImage(image, transform);
   }

   public void setComposite(Composite composite) {
      this.graphics.setComposite(composite);
   }

   /**
    * Fits the affine map that takes the first three src_pts to the first three dst_pts. It solves
    * one 3×3 system for the x row and one for the y row, then reads the solved coefficients back
    * from rhs. The source (0,0), (1,0), (0,1) mapped to (10,20), (12,20), (10,23) gives x' = 2x +
    * 10 and y' = 3y + 20. Collinear source points make the matrix singular, and then nothing is
    * drawn.
    */
   public void drawImageWarped(RenderedImage image, Point2D[] dst_pts, Point2D[] src_pts) {
      LinearSystemSolver s1 = new LinearSystemSolver(3);
      LinearSystemSolver s2 = new LinearSystemSolver(3);
      double x0 = src_pts[0].getX();
      double y0 = src_pts[0].getY();
      s1.matrix[0][0] = x0;
      s1.matrix[0][1] = y0;
      s1.matrix[0][2] = 1.0D;
      s1.rhs[0] = dst_pts[0].getX();
      s2.matrix[0][0] = x0;
      s2.matrix[0][1] = y0;
      s2.matrix[0][2] = 1.0D;
      s2.rhs[0] = dst_pts[0].getY();
      double x1 = src_pts[1].getX();
      double y1 = src_pts[1].getY();
      s1.matrix[1][0] = x1;
      s1.matrix[1][1] = y1;
      s1.matrix[1][2] = 1.0D;
      s1.rhs[1] = dst_pts[1].getX();
      s2.matrix[1][0] = x1;
      s2.matrix[1][1] = y1;
      s2.matrix[1][2] = 1.0D;
      s2.rhs[1] = dst_pts[1].getY();
      double x2 = src_pts[2].getX();
      double y2 = src_pts[2].getY();
      s1.matrix[2][0] = x2;
      s1.matrix[2][1] = y2;
      s1.matrix[2][2] = 1.0D;
      s1.rhs[2] = dst_pts[2].getX();
      s2.matrix[2][0] = x2;
      s2.matrix[2][1] = y2;
      s2.matrix[2][2] = 1.0D;
      s2.rhs[2] = dst_pts[2].getY();

      try {
         s1.solve();
         s2.solve();
         // The AffineTransform constructor takes m00, m10, m01, m11, m02, m12, so s1 supplies the
         // x row and s2 the y row.
         AffineTransform transform = new AffineTransform(s1.rhs[0], s2.rhs[0], s1.rhs[1], s2.rhs[1], s1.rhs[2], s2.rhs[2]);
         this.graphics.drawRenderedImage(image, transform);
      } catch (SingularMatrixException e) {
         ;
      }

   }

   /**
    * A mode with high word 17, such as 0x00110000, draws the image with COMPOSITE_LIGHTEN. Values
    * 0 and 255 fill r with mapped black or white, and 85, 90 and 240 only fill r. Values not
    * listed draw the image with source-over.
    */
   public void drawImageWithMode(int mode, BufferedImage image, Rectangle r, Rectangle srcRect) {
      // The high word of mode selects the raster operation.
      int alphaMode = mode >> 16;
      BufferedImage img = null;
      Composite oldComposite = this.graphics.getComposite();
      switch(alphaMode) {
      case 0:
      case 255:
         Paint oldPaint = this.graphics.getPaint();
         this.graphics.setComposite(COMPOSITE_SRC_OVER);
         this.graphics.setPaint(this.mapColor(alphaMode == 0?Color.BLACK:Color.WHITE));
         this.graphics.fill(r);
         this.graphics.setPaint(oldPaint);
         break;
      case 17:
         this.graphics.setComposite(COMPOSITE_LIGHTEN);
         img = image;
         break;
      case 51:
         this.graphics.setComposite(COMPOSITE_MULTIPLY);
         img = image;
         break;
      case 68:
         this.graphics.setComposite(COMPOSITE_OVERLAY);
         img = image;
         break;
      case 85:
         Paint oldPaint1 = this.graphics.getPaint();
         this.graphics.setComposite(COMPOSITE_DIFFERENCE);
         this.graphics.setPaint(Color.WHITE);
         this.graphics.fill(r);
         this.graphics.setPaint(oldPaint1);
         break;
      case 90:
         this.fillShapeWithComposite(COMPOSITE_DIFFERENCE, r);
         break;
      case 102:
         this.graphics.setComposite(COMPOSITE_DIFFERENCE);
         img = image;
         break;
      case 136:
         this.graphics.setComposite(COMPOSITE_DARKEN);
         img = image;
         break;
      case 192:
         this.fillShapeWithComposite(COMPOSITE_SRC_OVER, r);
         this.graphics.setComposite(COMPOSITE_DARKEN);
         // falls through to the screen composite
      case 187:
         this.graphics.setComposite(COMPOSITE_SCREEN);
         img = image;
         break;
      case 238:
         this.graphics.setComposite(COMPOSITE_EXCLUSION);
         img = image;
         break;
      case 240:
         this.fillShapeWithComposite(COMPOSITE_SRC_OVER, r);
         break;
      case 251:
         this.fillShapeWithComposite(COMPOSITE_EXCLUSION, r);
         this.graphics.setComposite(COMPOSITE_SCREEN);
         img = image;
         break;
      default:
         this.graphics.setComposite(COMPOSITE_SRC_OVER);
         img = image;
      }

      if(img != null) {
         try {
            Object[] clipped = this.clipImageToBounds(img, r, srcRect);
            BufferedImage source = (BufferedImage)clipped[0];
            Rectangle target = (Rectangle)clipped[1];
            if(source != null) {
               // Translates to target's corner and scales by target size over source size, so a
               // 100×50 source in a 200×100 target is scaled by 2.
               AffineTransform placement = AffineTransform.getTranslateInstance((double)target.x * 1.0D, (double)target.y * 1.0D);
               placement.scale(target.getWidth() / (double)source.getWidth(), target.getHeight() / (double)source.getHeight());

               try {
                  this.graphics.drawRenderedImage(source, placement);
               } catch (RasterFormatException ex) {
                  String s = ex.getMessage();
                  // Only this exact message triggers one retry with the clip set to its own
                  // bounds, and finally restores the original clip. Other messages are rethrown
                  // and then dropped by the outer catch.
                  if(s.equals("(x + width) is outside of Raster")) {
                     Shape s1 = this.graphics.getClip();
                     Rectangle cb = this.graphics.getClipBounds();
                     this.applyClipShape(cb);

                     try {
                        this.graphics.drawRenderedImage(source, placement);
                     } finally {
                        this.applyClipShape(s1);
                     }
                  } else {
                     throw ex;
                  }
               }
            }
         } catch (Exception e) {
            ;
         }
      }

      // Runs for every mode, so the composite selected above never outlasts this call.
      this.graphics.setComposite(oldComposite);
   }

   /**
    * Crops the source rectangle to the image and shrinks bounds by the same fractions, returning
    * {subimage or image, adjusted bounds}. For a 100×50 image, clipRegion (-10,0,120,50) and
    * bounds (0,0,240,100), 10/120 is cut from each side. clipRegion becomes the full image and
    * bounds become (20,0,200,100), so the whole image is returned with a narrower target. A region
    * wholly outside the image returns {null, null}, which the caller skips.
    */
   Object[] clipImageToBounds(BufferedImage image, Rectangle bounds, Rectangle clipRegion) {
      float fs = 0.0F;
      float ff = 0.0F;
      float ss = 0.0F;
      float sf = 0.0F;
      Dimension size = new Dimension(image.getWidth(), image.getHeight());
      if(clipRegion != null) {
         int x1 = clipRegion.x;
         int x2 = clipRegion.x + clipRegion.width;
         int y1 = clipRegion.y;
         int y2 = clipRegion.y + clipRegion.height;
         if(x1 >= size.width || y1 >= size.height || x2 < 0 || y2 < 0) {
            return new Object[]{null, null};
         }

         if(x1 < 0) {
            fs = (float)((double)(-x1) / clipRegion.getWidth());
            x1 = 0;
         }

         if(y1 < 0) {
            ss = (float)((double)(-y1) / clipRegion.getHeight());
            y1 = 0;
         }

         if(x2 > size.width) {
            ff = (float)((double)(x2 - size.width) / clipRegion.getWidth());
            x2 = size.width;
         }

         if(y2 > size.height) {
            sf = (float)((double)(y2 - size.height) / clipRegion.getHeight());
            y2 = size.height;
         }

         clipRegion = new Rectangle(x1, y1, x2 - x1, y2 - y1);
      }

      // bounds are rebuilt only when some side was cut, so a region inside the image keeps the
      // caller's rectangle object.
      if((double)(fs + ff + ss + sf) > 1.0E-6D) {
         bounds = new Rectangle((int)((double)bounds.x + (double)fs * (double)bounds.width + 0.5D), (int)((double)bounds.y + (double)ss * (double)bounds.height + 0.5D), (int)((double)bounds.width - (double)(fs + ff) * (double)bounds.width + 0.5D), (int)((double)bounds.height - (double)(ss + sf) * (double)bounds.height + 0.5D));
      }

      // A subimage is taken only when the crop differs from the full image. Otherwise the original
      // image is returned.
      return clipRegion != null && (clipRegion.x != 0 || clipRegion.y != 0 || clipRegion.width < size.width || clipRegion.height < size.height)?new Object[]{image.getSubimage(clipRegion.x, clipRegion.y, clipRegion.width, clipRegion.height), bounds}:new Object[]{image, bounds};
   }

   /**
    * Any value other than 2 is stored as 1.
    */
   public void setRenderMode(int value) {
      if(value != 2) {
         value = 1;
      }

      this.state.fillMode = value;
   }

   /**
    * Stored in state.miterLimit. applyBlendState and the apply*Hints methods use it as an index
    * into composites and ANTIALIAS_OFF_TABLE, and values outside 1 to 16 fall back to source-over.
    */
   public void setBlendIndex(int index) {
      this.state.miterLimit = index;
   }

   /**
    * Index 2 selects COMPOSITE_LIGHTEN with antialiasing off. Index 13 selects source-over and
    * restores the stored hints.
    */
   private void applyBlendState() {
      if(this.state.miterLimit > 0 && this.state.miterLimit < this.composites.length) {
         this.graphics.setComposite(this.composites[this.state.miterLimit]);
         if(ANTIALIAS_OFF_TABLE[this.state.miterLimit]) {
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         } else {
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
         }
      } else {
         this.graphics.setComposite(COMPOSITE_SRC_OVER);
         this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
         this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
      }

   }

   /**
    * Sets the composite for the blend index, then picks text hints from the font. Emboss turns
    * text antialiasing off. Outline selects LCD text with the stored contrast, or 140 when none is
    * stored. Shadow selects plain text antialiasing with that contrast. In those three cases the
    * shape antialias hint keeps whatever value it already had.
    */
   private void applyTextHints() {
      if(this.state.miterLimit > 0 && this.state.miterLimit < this.composites.length) {
         this.graphics.setComposite(this.composites[this.state.miterLimit]);
         if(ANTIALIAS_OFF_TABLE[this.state.miterLimit]) {
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         } else if(this.state.shadow.isEmboss()) {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         } else if(this.state.shadow.isOutline()) {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            if(this.lcdContrastHint == null) {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, Integer.valueOf(140));
            } else {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
            }
         } else if(this.state.shadow.isShadow()) {
            if(this.lcdContrastHint == null) {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, Integer.valueOf(140));
            } else {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
            }

            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         } else {
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
            if(this.lcdContrastHint != null) {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
            }
         }
      } else {
         this.graphics.setComposite(COMPOSITE_SRC_OVER);
         this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
         this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
         if(this.lcdContrastHint != null) {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
         }
      }

   }

   /**
    * Follows the same steps as applyTextHints, except that the composite is always source-over, so
    * the blend index only decides the antialias settings.
    */
   private void applyDrawHints() {
      if(this.state.miterLimit > 0 && this.state.miterLimit < this.composites.length) {
         this.graphics.setComposite(COMPOSITE_SRC_OVER);
         if(ANTIALIAS_OFF_TABLE[this.state.miterLimit]) {
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         } else if(this.state.shadow.isEmboss()) {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         } else if(this.state.shadow.isOutline()) {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            if(this.lcdContrastHint == null) {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, Integer.valueOf(140));
            } else {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
            }
         } else if(this.state.shadow.isShadow()) {
            if(this.lcdContrastHint == null) {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, Integer.valueOf(140));
            } else {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
            }

            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         } else {
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
            if(this.lcdContrastHint != null) {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
            }
         }
      } else {
         this.graphics.setComposite(COMPOSITE_SRC_OVER);
         this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
         this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
         if(this.lcdContrastHint != null) {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
         }
      }

   }

   /**
    * Follows the same steps as applyDrawHints. It is used by beginFillShape.
    */
   private void applyShapeHints() {
      if(this.state.miterLimit > 0 && this.state.miterLimit < this.composites.length) {
         this.graphics.setComposite(COMPOSITE_SRC_OVER);
         if(ANTIALIAS_OFF_TABLE[this.state.miterLimit]) {
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         } else if(this.state.shadow.isEmboss()) {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         } else if(this.state.shadow.isOutline()) {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            if(this.lcdContrastHint == null) {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, Integer.valueOf(140));
            } else {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
            }
         } else if(this.state.shadow.isShadow()) {
            if(this.lcdContrastHint == null) {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, Integer.valueOf(140));
            } else {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
            }

            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         } else {
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
            if(this.lcdContrastHint != null) {
               this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
            }
         }
      } else {
         this.graphics.setComposite(COMPOSITE_SRC_OVER);
         this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
         this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
         if(this.lcdContrastHint != null) {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
         }
      }

   }

   /**
    * Returns the first non-null name from a FontNameRecord among the plugins, and otherwise the
    * FontDefaults name.
    */
   private String resolveFontName() {
      if(this.plugins != null) {
         for(EmfRecord2 r : this.plugins) {
            if(r instanceof FontNameRecord) {
               String name = ((FontNameRecord)r).getFontName(this);
               if(name != null) {
                  return name;
               }
            }
         }
      }

      return FontDefaults.getDefault().getName();
   }

   public void drawText(Metafile2 metafile, RecordBase run, int fontState, float ww, float wh) {
      this.drawTextRuns(metafile, new RecordBase[]{run}, fontState, ww, wh);
   }

   /**
    * Draws each run with the current font, colors and alignment. It decodes byte runs, builds a
    * per-run transform for rotation and mirroring, and places glyphs from the run's advances or
    * from state.hints. It aligns the text box from state.flags, optionally paints a background,
    * and draws glyphs plus underline or strike-out. The transform and clip are restored before the
    * next run.
    */
   public void drawTextRuns(Metafile2 metafile, RecordBase[] runs, int fontState, float ww, float wh) {
      if(runs != null) {
         String wingdings = this.state.shadow != null?this.state.shadow.getFamilyName():null;
         boolean mapWingdings = false;
         if(wingdings != null) {
            for(int s = 0; s < SYMBOL_FONT_NAMES.length; ++s) {
               if(SYMBOL_FONT_NAMES[s].compareToIgnoreCase(wingdings) == 0) {
                  mapWingdings = true;
                  break;
               }
            }
         }

         // activeFontState, which is 2 when scaling is disabled, chooses the font. The rotation
         // branch below still tests the fontState argument as given.
         int activeFontState = this.scaleDisabled?2:fontState;
         // Applies to an empty, blank WmfMetafile whose font has a family class other than 2 and
         // whose family is reported available. The font is rebuilt under the name from
         // resolveFontName with the same size and style, and symbol remapping is turned off.
         if(metafile.isEmpty2() && metafile instanceof WmfMetafile && ((WmfMetafile)metafile).isBlank() && this.state.shadow.getFamilyClass() != 2 && this.isFontAvailable(wingdings)) {
            mapWingdings = false;
            Font fd = activeFontState == 2?this.state.shadow.getRotatedFont():this.state.shadow.getFont();
            Font f1 = FontWrapper.create(this.resolveFontName(), fd.getSize(), fd.getStyle()).getFont().deriveFont(fd.getStyle(), fd.getSize());
            NativeFont nf1 = new NativeFont(f1);
            FontDescriptor fd1 = new FontDescriptor(this, nf1);
            fd1.getFamilyName();
            this.applyFontStyle(activeFontState, fd1);
         } else {
            this.applyFont(activeFontState);
         }

         AffineTransform savedTransform = this.state.textTransform;
         AffineTransform adjustTransformation = null;
         // Metrics are read once from the font now on the graphics, so every run shares one ascent
         // and line height.
         FontMetrics fm = this.graphics.getFontMetrics();
         int maxAscent = fm.getMaxAscent();
         int lineHeight = fm.getHeight();

         for(int r = 0; r < runs.length; ++r) {
            RecordBase rx = runs[r];
            String n = rx.getText();
            int byteWidth = 1;
            // Runs with no text are decoded from their bytes with the table for the font's family
            // class, or class 1 when no font is set. byteWidth then says how many advance entries
            // each character above 0x7F uses.
            if(n == null) {
               int familyClass;
               if(this.state.shadow != null) {
                  familyClass = this.state.shadow.getFamilyClass();
               } else {
                  familyClass = 1;
               }

               n = this.decodeWithTable(familyClass, rx.getData());
               byteWidth = this.encodings.get(familyClass).getByteWidth();
            }

            Shape oldClip = null;
            if(n != null) {
               if(n.length() != 0) {
                  // applyFillPaint pushes state.background, and the run's bounds are filled under
                  // the current state transform.
                  if((rx.getFlags() & ChunkFlags.OPAQUE) != 0) {
                     this.applyFillPaint();
                     this.fillShapeWithPaint(rx.getBounds());
                  }

                  if((rx.getFlags() & ChunkFlags.CLIPPED) != 0) {
                     // The previous clip is saved so it can be restored after this run.
                     oldClip = this.graphics.getClip();
                     this.graphics.clip(rx.getBounds());
                  }

                  double x = (double)rx.getLocation().x;
                  double y = (double)rx.getLocation().y;
                  // Rotates the text by -spacing degrees around the run location, so spacing 90
                  // turns it by -π/2. When the bounds product on an axis is negative, the run is
                  // first mirrored around the location on that axis. The rotation's sign flips
                  // when exactly one axis is mirrored.
                  if(fontState == 2) {
                     AffineTransform t;
                     if(savedTransform != null) {
                        t = (AffineTransform)savedTransform.clone();
                     } else {
                        t = new AffineTransform();
                     }

                     if((float)this.state.viewBounds.width * this.state.clipBounds.width < 0.0F || (float)this.state.viewBounds.height * this.state.clipBounds.height < 0.0F) {
                        t.translate((double)rx.getLocation().x, (double)rx.getLocation().y);
                        t.scale((float)this.state.viewBounds.width * this.state.clipBounds.width < 0.0F?-1.0D:1.0D, (float)this.state.viewBounds.height * this.state.clipBounds.height < 0.0F?-1.0D:1.0D);
                        t.rotate(-this.state.shadow.getSpacing() / 180.0F * 3.141592653589793D * ((float)this.state.viewBounds.width * this.state.clipBounds.width * this.state.viewBounds.height * this.state.clipBounds.height < 0.0F?-1:1));
                        t.translate((double)(-rx.getLocation().x), (double)(-rx.getLocation().y));
                     }

                     t.rotate(-(this.state.shadow.getSpacing() * 3.141592653589793D / 180.0D), (double)rx.getLocation().x, (double)rx.getLocation().y);
                     this.applyTransformState(t);
                  } else {
                     // Here the rotation is built the same way. When ww and wh are both non-zero,
                     // x is scaled by ww/|wh| and y by the sign of wh, so ww 2 and wh -4 give
                     // scale(0.5, -1).
                     double a = -this.state.shadow.getSpacing() / 180.0F * 3.141592653589793D;
                     AffineTransform rx1 = savedTransform == null?new AffineTransform():(AffineTransform)savedTransform.clone();
                     rx1.translate((double)rx.getLocation().x, (double)rx.getLocation().y);
                     rx1.rotate(a);
                     if(Math.abs(ww) > 0.0F && Math.abs(wh) > 0.0F) {
                        rx1.scale((double)(ww / Math.abs(wh)), wh < 0.0F?-1.0D:1.0D);
                     }

                     rx1.translate((double)(-rx.getLocation().x), (double)(-rx.getLocation().y));
                     this.applyTransformState(rx1);
                  }

                  // Applies only when scaling is disabled, there is no placeable header and the
                  // family name is not empty. The first such run saves inverseTransform in
                  // adjustTransformation and replaces it with one whose two diagonal terms both
                  // equal the old scaleY. Scales of 2 and 0.5 become 0.5 and 0.5, which gives a
                  // width ratio of 4 used below. The original is put back after the loop.
                  boolean adjustWidth = this.scaleDisabled && !((WmfMetafile)metafile).hasPlaceable() && !this.state.shadow.getFamilyName().equals("");
                  if(adjustWidth) {
                     if(this.state.inverseTransform != null && adjustTransformation == null) {
                        adjustTransformation = this.state.inverseTransform;
                        double rot = adjustTransformation.getScaleY();
                        this.state.inverseTransform = new AffineTransform(rot, adjustTransformation.getShearY(), adjustTransformation.getShearX(), rot, adjustTransformation.getTranslateX(), adjustTransformation.getTranslateY());
                     }

                     this.refreshTransform();
                  }

                  // Symbol fonts address their glyphs in the 0xF000 private-use range.
                  if(mapWingdings) {
                     // Chars whose high byte is zero get 0xF000 ORed in, so 0x41 becomes 0xF041.
                     // Chars above 0xFF stay as they are.
                     char[] chars = n.toCharArray();

                     for(int i = 0; i < chars.length; ++i) {
                        if((chars[i] & '\uff00') == 0) {
                           chars[i] = (char)(chars[i] | '\uf000');
                        }
                     }

                     n = new String(chars);
                  }

                  GlyphVector vector;
                  // Glyph-index runs take 16-bit glyph codes straight from the bytes.
                  // Right-to-left runs use layoutGlyphVector with flag 1
                  // (Font.LAYOUT_RIGHT_TO_LEFT), and all other runs use createGlyphVector.
                  if((rx.getFlags() & ChunkFlags.GLYPH_INDEX) != 0) {
                     vector = this.createGlyphVectorFromBytes(rx.getData());
                  } else if((rx.getFlags() & ChunkFlags.RTL_READING) != 0) {
                     char[] gh = n.toCharArray();
                     vector = this.graphics.getFont().layoutGlyphVector(this.graphics.getFontRenderContext(), gh, 0, gh.length, 1);
                  } else {
                     vector = this.graphics.getFont().createGlyphVector(this.graphics.getFontRenderContext(), n);
                  }

                  float textWidth = -1.0F;
                  // With an advance array, glyphs are placed from it. The array is reversed for
                  // right-to-left runs, and the glyph-to-char map is reversed when it runs
                  // backwards, so the two arrays share one order.
                  if(rx.getIndices() != null) {
                     int[] advances = rx.getIndices();
                     if((rx.getFlags() & ChunkFlags.RTL_READING) != 0) {
                        int[] reversed = new int[advances.length];

                        for(int i = 0; i < advances.length; ++i) {
                           reversed[i] = advances[advances.length - 1 - i];
                        }

                        advances = reversed;
                     }

                     int numGlyphs = vector.getNumGlyphs();
                     int[] charIndices = vector.getGlyphCharIndices(0, numGlyphs, (int[])null);
                     if(charIndices[0] > charIndices[charIndices.length - 1]) {
                        int half = charIndices.length / 2;

                        for(int i = 0; i < half; ++i) {
                           int swap = charIndices[i];
                           charIndices[i] = charIndices[charIndices.length - 1 - i];
                           charIndices[charIndices.length - 1 - i] = swap;
                        }
                     }

                     float position = 0.0F;
                     int advanceIndex = 0;

                     for(int gi = 0; gi < numGlyphs; ++gi) {
                        float advance = 0.0F;
                        // Each glyph uses byteWidth advances if its char is above 0x7F, and one
                        // advance otherwise. With byteWidth 2, chars a and é, and advances 10, 6,
                        // 6, glyph 0 takes 10 and glyph 1 takes 12, and glyph 1 sits at 10 ×
                        // ratio.
                        int count = n.charAt(charIndices[gi]) > '\u007f'?byteWidth:1;

                        for(int k = 0; k < count; ++k) {
                           if(advanceIndex < advances.length) {
                              advance += (float)advances[advanceIndex];
                           }

                           ++advanceIndex;
                        }

                        double ratio = adjustTransformation != null?adjustTransformation.getScaleX() / adjustTransformation.getScaleY():1.0D;
                        // For multi-byte encodings with adjustWidth set, each glyph is stretched
                        // along x so that its own advance matches the scaled record advance.
                        if(adjustWidth && byteWidth > 1) {
                           double glyphAdvance = vector.getGlyphMetrics(gi).getAdvanceX();
                           vector.setGlyphTransform(gi, adjustWidth?AffineTransform.getScaleInstance((double)advance / glyphAdvance * ratio, 1.0D):new AffineTransform());
                        }

                        vector.setGlyphPosition(gi, new Point2D.Float(position, 0.0F));
                        position = (float)((double)position + (double)advance * ratio);
                        // Once the loop ends, this is the last glyph's position plus that glyph's
                        // logical width.
                        textWidth = (float)vector.getGlyphPosition(gi).getX() + (float)vector.getGlyphLogicalBounds(numGlyphs - 1).getBounds2D().getWidth();
                     }
                  } else if(this.state.hints != 0) {
                     int numGlyphs = vector.getNumGlyphs();
                     float spacing = (float)this.state.hints;

                     for(int gi = 1; gi < numGlyphs; ++gi) {
                        vector.setGlyphPosition(gi, new Point2D.Float((float)vector.getGlyphPosition(gi).getX() + spacing * (float)gi, 0.0F));
                     }

                     vector.setGlyphPosition(numGlyphs, new Point2D.Float((float)vector.getGlyphPosition(numGlyphs).getX() + spacing * (float)numGlyphs, 0.0F));
                  }

                  int align = this.state.flags;
                  Rectangle2D logicalBounds = vector.getLogicalBounds();
                  // The box width is the measured textWidth when an advance array set it, and
                  // otherwise the rounded logical width. The height is the shared line height.
                  Dimension size = new Dimension((int)((double)textWidth >= 0.0D?(double)textWidth:logicalBounds.getWidth() + 0.5D), lineHeight);
                  if(this.usesCurrentPoint(metafile, align)) {
                     x = (double)this.getCurrentX();
                     y = (double)this.getCurrentY();
                  }

                  // After the inverse transform was replaced, record positions are rescaled per
                  // axis by old scale over new scale. With the 2 and 0.5 example, x is multiplied
                  // by 4 and y by 1.
                  if(adjustTransformation != null) {
                     x = x * adjustTransformation.getScaleX() / this.state.inverseTransform.getScaleX();
                     y = y * adjustTransformation.getScaleY() / this.state.inverseTransform.getScaleY();
                  }

                  // For bits 1–2, value 2 puts the right edge at x, 6 centers the box on x (80
                  // wide gives x -= 40), and 0 leaves x as the left edge.
                  switch(align & 6) {
                  case 2:
                     x -= (double)size.width;
                     break;
                  case 6:
                     x -= (double)(size.width / 2);
                  }

                  // For bits 3–4, value 8 puts the box bottom at y, 24 moves up by maxAscent so
                  // that y is the baseline, and other values keep y as the top.
                  switch(align & 24) {
                  case 8:
                     y -= (double)size.height;
                     break;
                  case 24:
                     y -= (double)maxAscent;
                  }

                  // Paints the background box only when setFillRule(2) was called.
                  if(this.state.visible) {
                     this.applyFillPaint();
                     this.graphics.fill(new Rectangle2D.Double(x, y, (double)size.width, (double)size.height));
                  }

                  this.applyStrokePaint();
                  // Drawn at the baseline, which is maxAscent below the box top.
                  this.graphics.drawGlyphVector(vector, (float)x, (float)y + (float)maxAscent);
                  if(this.recordedGlyphs != null) {
                     this.recordedGlyphs.add(new StyledText((float)x, (float)y + (float)maxAscent, n, this.graphics.getFont(), this.graphics.getColor(), this.graphics.getTransform()));
                  }

                  if(this.state.shadow.isUnderlined() || this.state.shadow.isStrikeOut()) {
                     // The line width is lineHeight / 22, so a 22-unit line gives 1. The underline
                     // runs lineWidth above the box bottom and the strike-out runs maxAscent/2
                     // above it, each inset by lineWidth at both ends.
                     float lineWidth = (float)lineHeight / 22.0F;
                     this.graphics.setStroke(new BasicStroke(lineWidth));
                     if(this.state.shadow.isUnderlined()) {
                        this.graphics.draw(new Line2D.Float((float)x + lineWidth, (float)y + (float)size.height - lineWidth, (float)x + (float)size.width - lineWidth, (float)y + (float)size.height - lineWidth));
                     }

                     if(this.state.shadow.isStrikeOut()) {
                        this.graphics.draw(new Line2D.Float((float)x + lineWidth, (float)y + (float)size.height - (float)maxAscent / 2.0F, (float)x + (float)size.width - lineWidth, (float)y + (float)size.height - (float)maxAscent / 2.0F));
                     }
                  }

                  // Advances currentPoint to the right edge of the box and keeps its y.
                  if(this.isPositionRelative(align)) {
                     this.moveCurrentPoint((int)Math.round(x) + size.width, this.getCurrentY());
                  }

                  // Restores the world transform saved before the loop, so rotation does not carry
                  // into the next run.
                  this.applyTransformState(savedTransform);
                  if((rx.getFlags() & ChunkFlags.CLIPPED) != 0) {
                     this.applyClipShape(oldClip);
                  }
               }
            }
         }

         // Puts back the inverse transform saved for width adjustment and rebuilds the graphics
         // transform from it.
         if(adjustTransformation != null) {
            this.state.inverseTransform = adjustTransformation;
            this.applyTransformState(this.state.textTransform);
         }
      }

   }

   private boolean isFontAvailable(String name) {
      Boolean r = (Boolean)FONT_SUPPORT_CACHE.get(name);
      if(r != null) {
         return r.booleanValue();
      } else {
         r = TextMeasurer2.isAvailable(name);
         FONT_SUPPORT_CACHE.put(name, r);
         return r.booleanValue();
      }
   }

   /**
    * Returns false whenever scaling is disabled and the metafile has no placeable header, even
    * when bit 0 is set. In that case metafile must be a WmfMetafile because of the cast.
    */
   private boolean usesCurrentPoint(Metafile2 metafile, int textAlign) {
      return this.scaleDisabled && !((WmfMetafile)metafile).hasPlaceable()?false:(textAlign & 1) == 1;
   }

   private boolean isPositionRelative(int textAlign) {
      return (textAlign & 1) == 1;
   }

   /**
    * An index inside the list replaces that slot. An index at or past the end pads with nulls and
    * appends, so size 3 and index 5 fill slots 3 and 4 with null and put value at 5.
    */
   public void setResource(int index, Object value) {
      if(index >= 0 && index < this.resources.size()) {
         this.resources.set(index, value);
      } else {
         this.resources.ensureCapacity(index + 1);

         for(int i = this.resources.size(); i < index; ++i) {
            this.resources.add((Object)null);
         }

         this.resources.add(value);
      }

   }

   Object getResource(int index) {
      return index >= 0 && index < this.resources.size()?this.resources.get(index):null;
   }

   /**
    * Returns null for an empty slot or an id out of range, and also for any object that is not a
    * RectRegion.
    */
   public RectRegion getStyleResource(int index) throws DataFormatException2 {
      Object out = this.getResource(index);
      return out instanceof RectRegion?(RectRegion)out:null;
   }

   /**
    * Takes the lowest null slot, so [A, null, C] returns 1. With no gap, the value is appended and
    * its index returned.
    */
   public int addResource(Object value) {
      for(int i = 0; i < this.resources.size(); ++i) {
         if(this.resources.get(i) == null) {
            this.resources.set(i, value);
            return i;
         }
      }

      this.resources.add(value);
      return this.resources.size() - 1;
   }

   /**
    * Negative ids read DEFAULT_STATE_TABLE at the id with the sign bit cleared, so
    * Integer.MIN_VALUE | 7 reads entry 7. Non-negative ids read resources, and ids past its end
    * are ignored. A Pen2 becomes state.fill, a PenPaint state.stroke and a FontDescriptor
    * state.shadow, each clearing the matching paint or font cache. A RectRegion is stored again
    * through addResource.
    */
   public void applyResource(int id) {
      Object resource;
      if(id < 0) {
         int index = id & 2147483647;
         if(index < DEFAULT_STATE_TABLE.length) {
            resource = DEFAULT_STATE_TABLE[index];
         } else {
            resource = null;
         }
      } else {
         if(id >= this.resources.size()) {
            return;
         }

         resource = this.resources.get(id);
      }

      if(resource != null) {
         if(resource instanceof Pen2) {
            this.state.fill = (Pen2)resource;
            if(this.paintState == 1) {
               this.paintState = 0;
            }
         } else if(resource instanceof PenPaint) {
            this.state.stroke = (PenPaint)resource;
            if(this.paintState == 2) {
               this.paintState = 0;
            }
         } else if(resource instanceof FontDescriptor) {
            this.state.shadow = (FontDescriptor)resource;
            this.fontState = 0;
         } else if(resource instanceof RectRegion) {
            this.addResource((RectRegion)resource);
         }
      }

   }

   /**
    * Frees the slot by setting it to null, so addResource can reuse the id. Ids out of range are
    * ignored.
    */
   public void clearResource(int id) {
      if(id >= 0 && id < this.resources.size()) {
         this.resources.set(id, (Object)null);
      }

   }

   private void moveCurrentPoint(int x, int y) {
      this.currentPoint.move(x, y);
   }

   private int getCurrentX() {
      return this.currentPoint.x;
   }

   private int getCurrentY() {
      return this.currentPoint.y;
   }

   /**
    * Passes this context to state.fill.draw so the pen can set up the graphics, then sets text
    * hints. This is skipped while that setup is still current (paintState 1).
    */
   private void beginStrokeText() {
      if(this.paintState != 1) {
         this.paintState = 1;
         if(this.state.fill != null) {
            this.state.fill.draw(this);
         }

         this.applyTextHints();
      }

   }

   /**
    * Same as beginStrokeText, but finishes with applyDrawHints, which keeps the composite at
    * source-over.
    */
   private void beginStrokeShape() {
      if(this.paintState != 1) {
         this.paintState = 1;
         if(this.state.fill != null) {
            this.state.fill.draw(this);
         }

         this.applyDrawHints();
      }

   }

   /**
    * Passes this context to state.stroke.draw and sets text hints. It is skipped while the fill
    * setup is current (paintState 2).
    */
   private void beginFillText() {
      if(this.paintState != 2) {
         this.paintState = 2;
         if(this.state.stroke != null) {
            this.state.stroke.draw(this);
         }

         this.applyTextHints();
      }

   }

   /**
    * Same as beginFillText, but finishes with applyShapeHints.
    */
   private void beginFillShape() {
      if(this.paintState != 2) {
         this.paintState = 2;
         if(this.state.stroke != null) {
            this.state.stroke.draw(this);
         }

         this.applyShapeHints();
      }

   }

   /**
    * Pushes state.foreground. A null foreground leaves the graphics paint as it is but still marks
    * state 4.
    */
   private void applyStrokePaint() {
      if(this.paintState != 4) {
         this.paintState = 4;
         if(this.state.foreground != null) {
            this.graphics.setPaint(this.state.foreground);
         }
      }

   }

   /**
    * Pushes state.background as the paint and marks state 3. A null background leaves the graphics
    * paint unchanged.
    */
   private void applyFillPaint() {
      if(this.paintState != 3) {
         this.paintState = 3;
         if(this.state.background != null) {
            this.graphics.setPaint(this.state.background);
         }
      }

   }

   private void applyFont(int mode) {
      this.applyFontStyle(mode, this.state.shadow);
   }

   /**
    * Mode 1 records fontState 2 and any other mode records 1, so switching between mode 1 and
    * another mode reapplies the font while repeating a mode does not. font.applyTo runs only for a
    * non-null font, but the text hints are reset either way.
    */
   private void applyFontStyle(int mode, FontDescriptor font) {
      int requested = mode == 1?2:1;
      if(this.fontState != requested) {
         this.fontState = requested;
         if(font != null) {
            font.applyTo(this, mode);
         }

         this.applyTextHints();
      }
   }

   /**
    * Stores transform as the world transform and builds state.transform = inverseTransform ×
    * transform, so the world transform acts first and the map mode second. The graphics gets
    * deviceTransform × that, and null means identity. The cached clip is cleared because its shape
    * depends on state.transform, and updateClipRegion rebuilds it.
    */
   private void applyTransformState(AffineTransform transform) {
      if(transform == null) {
         transform = new AffineTransform();
      }

      this.state.textTransform = transform;
      AffineTransform combined = (AffineTransform)transform.clone();
      if(this.state.inverseTransform != null) {
         combined.preConcatenate(this.state.inverseTransform);
      }

      this.state.transform = new AffineTransform(combined);
      if(this.deviceTransform != null) {
         combined.preConcatenate(this.deviceTransform);
      }

      this.graphics.setTransform(combined);
      this.state.clipShape = null;
      this.updateClipRegion();
   }

   /**
    * Reapplies the current world transform, so changes to inverseTransform or deviceTransform
    * reach the graphics.
    */
   protected void refreshTransform() {
      this.applyTransformState(this.state.textTransform);
   }

   /**
    * Builds inverseTransform from the map mode. Mode 1 uses scale 1. Modes 2 to 6 divide unitWidth
    * and unitHeight by fixed divisors and negate y. Modes 7 and 8 use viewBounds size over
    * clipBounds size, and other modes leave the transform alone. The translation maps the
    * clipBounds origin onto the viewBounds origin. In mode 8 with clipBounds (0,0,1000,1000) and
    * viewBounds (10,20,500,-500), the factors are 0.5 and -0.5, and (1000,1000) maps to
    * (510,-480).
    */
   private void updateScaleTransform() {
      double millimetersPerInch = 25.4D;
      double xFactor;
      double yFactor;
      switch(this.state.lineCap) {
      case 1:
         xFactor = 1.0D;
         yFactor = 1.0D;
         break;
      case 2:
         xFactor = this.unitWidth / 10.0D;
         yFactor = -this.unitHeight / 10.0D;
         break;
      case 3:
         xFactor = this.unitWidth / 100.0D;
         yFactor = -this.unitHeight / 100.0D;
         break;
      case 4:
         xFactor = this.unitWidth * millimetersPerInch / 100.0D;
         yFactor = -this.unitHeight * millimetersPerInch / 100.0D;
         break;
      case 5:
         xFactor = this.unitWidth * millimetersPerInch / 1000.0D;
         yFactor = -this.unitHeight * millimetersPerInch / 1000.0D;
         break;
      case 6:
         xFactor = this.unitWidth * millimetersPerInch / 1440.0D;
         yFactor = -this.unitHeight * millimetersPerInch / 1440.0D;
         break;
      case 7:
      case 8:
         xFactor = this.state.viewBounds.getWidth() / this.state.clipBounds.getWidth();
         yFactor = this.state.viewBounds.getHeight() / this.state.clipBounds.getHeight();
         break;
      default:
         return;
      }

      AffineTransform transform = AffineTransform.getTranslateInstance(-this.state.clipBounds.x * xFactor + this.state.viewBounds.x, -this.state.clipBounds.y * yFactor + this.state.viewBounds.y);
      transform.scale(xFactor, yFactor);
      this.state.inverseTransform = transform;
      this.refreshTransform();
   }

   /**
    * Clears both cached clip shapes, so updateClipRegion recomputes them from the new region.
    */
   private void setClipPath(Shape region) {
      this.state.clipShape = null;
      this.state.shape = null;
      this.state.clipRegion = region;
      this.updateClipRegion();
   }

   /**
    * Non-rectangular clips are set as given. A clip that normalizes to a Rectangle2D.Double at
    * least as wide or as tall as the bounds of a new Pen3 is dropped, and the graphics clip is
    * cleared. Smaller rectangles are set in their normalized form.
    */
   void applyClipShape(Shape clip) {
      if(clip == null) {
         this.graphics.setClip((Shape)null);
      } else {
         Shape normalized = DefaultsProvider.normalize(clip);
         Shape shapeToApply;
         if(normalized instanceof Rectangle2D.Double) {
            Rectangle zone = (new Pen3()).getBounds();
            if(((Rectangle2D.Double)normalized).getWidth() >= (double)zone.width || ((Rectangle2D.Double)normalized).getHeight() >= (double)zone.height) {
               shapeToApply = null;
            } else {
               shapeToApply = normalized;
            }
         } else {
            shapeToApply = clip;
         }

         this.graphics.setClip(shapeToApply);
      }
   }

   /**
    * When no cached clipShape exists and there is a base clip or a region clip, state.shape
    * becomes their intersection or whichever one exists. clipShape is then state.shape mapped
    * through the inverse of state.transform, because the graphics transform already includes
    * state.transform. A transform that cannot be inverted uses the shape as it is. Otherwise the
    * cached clipShape, which may be null, is applied again.
    */
   private void updateClipRegion() {
      if(this.state.clipShape == null && (this.clipState.getClip() != null || this.state.clipRegion != null)) {
         if(this.state.shape == null) {
            if(this.clipState.getClip() != null) {
               if(this.state.clipRegion != null) {
                  Area a1 = new Area(this.state.clipRegion);
                  a1.intersect(new Area(this.clipState.getClip()));
                  this.state.shape = a1;
               } else {
                  this.state.shape = this.clipState.getClip();
               }
            } else {
               this.state.shape = this.state.clipRegion;
            }
         }

         if(this.state.transform != null) {
            try {
               AffineTransform inverse = this.state.transform.createInverse();
               this.state.clipShape = inverse.createTransformedShape(this.state.shape);
            } catch (NoninvertibleTransformException e) {
               this.state.clipShape = this.state.shape;
            }
         } else {
            this.state.clipShape = this.state.shape;
         }

         this.applyClipShape(this.state.clipShape);
      } else {
         this.applyClipShape(this.state.clipShape);
      }

   }

   /**
    * Uses the same drawing steps as strokeShape, but prepares with beginStrokeText and does not
    * restore the previous stroke. Lines, curves, polylines, Béziers, shapes and strokePath all
    * outline through it.
    */
   private void drawShapeWithStroke(Shape shape) {
      this.beginStrokeText();
      if(!this.state.fill.isFixedWidth()) {
         AffineTransform workTransform = this.state.transform != null?this.state.transform:new AffineTransform();
         boolean bitmapShape = (workTransform.getType() & 64) != 0;
         if(bitmapShape && shape instanceof Rectangle) {
            shape = (Rectangle)((Rectangle)shape).clone();
            if(workTransform.getScaleX() < 0.0D) {
               ((Rectangle)shape).x += ((Rectangle)shape).width;
               ((Rectangle)shape).width = -((Rectangle)shape).width;
            }

            if(workTransform.getScaleY() < 0.0D) {
               ((Rectangle)shape).y += ((Rectangle)shape).height;
               ((Rectangle)shape).height = -((Rectangle)shape).height;
            }
         }

         Shape transformed = workTransform.createTransformedShape(shape);
         AffineTransform oldTransform = this.graphics.getTransform();
         this.graphics.setTransform(this.deviceTransform);
         this.graphics.draw(transformed);
         this.graphics.setTransform(oldTransform);
      } else {
         this.graphics.draw(shape);
      }

   }

   /**
    * Fills shape in logical coordinates by setting deviceTransform × state.transform on the
    * graphics. The finally block restores the previous transform even when fill throws.
    */
   private void fillShapeWithPaint(Shape shape) {
      AffineTransform workTransform = this.state.transform != null?this.state.transform:new AffineTransform();
      AffineTransform fillTransform = new AffineTransform(this.deviceTransform);
      fillTransform.concatenate(workTransform);
      AffineTransform prevTransform = this.graphics.getTransform();

      try {
         this.graphics.setTransform(fillTransform);
         this.graphics.fill(shape);
      } finally {
         this.graphics.setTransform(prevTransform);
      }

   }

   /**
    * Transforms the shape itself and fills it under deviceTransform alone. For an affine transform
    * this covers the same area as fillShapeWithPaint.
    */
   private void fillShapeTransformed(Shape shape) {
      AffineTransform transform = this.state.transform != null?this.state.transform:new AffineTransform();
      Shape transformed = transform.createTransformedShape(shape);
      AffineTransform oldTransform = this.graphics.getTransform();
      this.graphics.setTransform(this.deviceTransform);

      this.graphics.fill(transformed);
      this.graphics.setTransform(oldTransform);
   }

   /**
    * x is stored in state.antialias and y in state.renderHints.
    */
   public void setPageOffset(int x, int y) {
      this.state.antialias = x;
      this.state.renderHints = y;
   }

   /**
    * Applies in mode 7 only. It shrinks viewBounds so both axes use the smaller absolute scale,
    * keeping each axis's sign. With clipBounds 1000×500 and viewBounds 400×-400, the factors are
    * 0.4 and -0.8. 0.4 wins, and viewBounds becomes 400×-199 because -199.5 truncates toward zero.
    */
   private void updateAspectFit() {
      if(this.state.lineCap == 7) {
         double xFactor = this.state.viewBounds.getWidth() / this.state.clipBounds.getWidth();
         double yFactor = this.state.viewBounds.getHeight() / this.state.clipBounds.getHeight();
         double xSign = sign(xFactor);
         double ySign = sign(yFactor);
         double min = Math.min(Math.abs(xFactor), Math.abs(yFactor));
         this.state.viewBounds.setSize((int)((double)this.state.clipBounds.width * min * xSign + 0.5D), (int)((double)this.state.clipBounds.height * min * ySign + 0.5D));
      }
   }

   /**
    * Keeps the origin and rounds the new size. 300×200 scaled by 1/2 and 3/4 gives 150.5 and
    * 150.5, which truncate to 150×150.
    */
   private void scaleRectangle(Rectangle r, int xn, int xd, int yn, int yd) {
      Dimension d = r.getSize();
      r.setSize((int)(d.getWidth() * (double)xn / (double)xd + 0.5D), (int)(d.getHeight() * (double)yn / (double)yd + 0.5D));
   }

   /**
    * Decodes with the encoding table registered for that number, so the result depends on the
    * table chosen in the constructor.
    */
   public final String decodeWithTable(int encoding, byte[] data) {
      return this.encodings.get(encoding).decode(data);
   }

   public final Color mapColor(Color color) {
      return this.colorMapper.map(color);
   }

   /**
    * Reads little-endian 16-bit glyph codes, so bytes 0x34, 0x12 give 0x1234, and an odd trailing
    * byte is dropped. It uses state.shadow.getFont() directly, not the font currently on the
    * graphics.
    */
   private GlyphVector createGlyphVectorFromBytes(byte[] data) {
      int[] gc = new int[data.length / 2];

      for(int i = 0; i < gc.length; ++i) {
         gc[i] = (data[i * 2 + 1] & 255) << 8 | data[i * 2] & 255;
      }

      return this.state.shadow.getFont().createGlyphVector(this.graphics.getFontRenderContext(), gc);
   }

   /**
    * Returns true unless state.stroke is a SolidColorPen. In that case it compares the pen's color
    * with state.fill's paint. With no fill paint, it returns true only when the pen has a color.
    */
   public boolean isPaintChanged() {
      boolean changed = true;
      PenPaint paint = this.state.stroke;
      if(paint instanceof SolidColorPen) {
         if(this.state.fill != null && this.state.fill.getPaint() != null) {
            changed = !this.state.fill.getPaint().equals(((SolidColorPen)paint).getColor());
         } else {
            changed = ((SolidColorPen)paint).getColor() != null;
         }
      }

      return changed;
   }

   public Graphics2D getGraphics() {
      return this.graphics;
   }

   public Canvas getSurface() {
      return this.surface;
   }

   public DrawingState getState() {
      return this.state;
   }

   public double getUnitWidth() {
      return this.unitWidth;
   }

   public void setUnitWidth(double unitWidth) {
      this.unitWidth = unitWidth;
   }

   public double getUnitHeight() {
      return this.unitHeight;
   }

   public void setUnitHeight(double unitHeight) {
      this.unitHeight = unitHeight;
   }

   public Dimension getPageSize() {
      return this.pageSize;
   }

   public void setPageSize(Dimension pageSize) {
      this.pageSize = pageSize;
   }

   public Dimension getMaxSize() {
      return this.maxSize;
   }

   public void setMaxSize(Dimension maxSize) {
      this.maxSize = maxSize;
   }

   public boolean isScaleDisabled() {
      return this.scaleDisabled;
   }

   public void setScaleDisabled(boolean scaleDisabled) {
      this.scaleDisabled = scaleDisabled;
   }

   public float getScale() {
      return this.scale;
   }

   public void setScale(float scale) {
      this.scale = scale;
   }

   /**
    * Writes the bytes held by the glyph's section to fileName: a Cursor's DataRecord or Payload
    * anchor, or a Cell2 buffer. The two checks are separate, and any other section writes nothing.
    */
   public static void setFontFamilyName(Glyph2 glyph, String fileName) {
      if(glyph.getSection() instanceof Cursor) {
         Cursor c = (Cursor)glyph.getSection();
         if(c.getAnchor() instanceof DataRecord) {
            writeFontBytes(((DataRecord)c.getAnchor()).getData(), fileName);
         } else if(c.getAnchor() instanceof Payload) {
            writeFontBytes(((Payload)c.getAnchor()).getBytes(), fileName);
         }
      }

      if(glyph.getSection() instanceof Cell2) {
         writeFontBytes(((Cell2)glyph.getSection()).getBuffer().getBytes(), fileName);
      }

   }

   /**
    * Writes the whole array through a FileStream2 opened with modes 4 and 3, then disposes the
    * stream.
    */
   public static void writeFontBytes(byte[] bytes, String fileName) {
      FileStream2 fs = new FileStream2(fileName, 4, 3);
      fs.write(bytes, 0, bytes.length);
      fs.dispose();
   }

   public Collection<EmfRecord2> getPlugins() {
      return this.plugins;
   }

   public void setPlugins(Collection<EmfRecord2> plugins) {
      this.plugins = plugins;
   }

   static {
      COMPOSITE_SRC_OVER = AlphaComposite.SrcOver;
      NO_COMPOSITE = null;
      // COMPOSITE_SRC_OVER is assigned first because slot 13 reads it. Static initializers run in
      // textual order, so the blend composites referenced here already exist.
      COMPOSITE_TABLE = new Composite[]{null, null, GraphicsContext.COMPOSITE_LIGHTEN, GraphicsContext.COMPOSITE_HARD_LIGHT, GraphicsContext.COMPOSITE_MULTIPLY, GraphicsContext.COMPOSITE_OVERLAY, GraphicsContext.COMPOSITE_COLOR_DODGE, GraphicsContext.COMPOSITE_DIFFERENCE, GraphicsContext.COMPOSITE_SOFT_LIGHT, GraphicsContext.COMPOSITE_DARKEN, GraphicsContext.COMPOSITE_COLOR_BURN, GraphicsContext.COMPOSITE_SATURATION, GraphicsContext.COMPOSITE_SCREEN, GraphicsContext.COMPOSITE_SRC_OVER, GraphicsContext.COMPOSITE_HUE, GraphicsContext.COMPOSITE_EXCLUSION, null};
      ANTIALIAS_OFF_TABLE = new boolean[]{false, false, true, true, false, true, true, true, true, true, true, false, true, false, true, true, true};
      ENCODED_TABLES = new byte[][]{{114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56, 30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117}, {116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96, 109, -80, -110}, {23, 51}, {25, 51}, {116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126, 109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21}, {23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37, 109, -108, -110, 116, 117, -39, -30, -117, 117}};
      FONT_SUPPORT_CACHE = new HashMap();
   }


}
