/*
 * Holds the placement, rotation, style and child list of one drawable chart element, and turns
 * them into drawing calls and bounding rectangles. render first makes sure bounds exist. It can
 * then shift the element so its computed bounds start at its left/top, and it dispatches on the
 * type code, and for type 30 on the chart type, to a ChartPainter routine. Type 0 instead walks
 * its children: each child that carries a Chart is drawn as a bitmap rendered through a
 * BiffStream, and every other child is rendered recursively. computeTransformed and computeClip
 * derive two rectangles from the same rect, line width, rotation and mirror flag, and they share
 * one computed flag. renderElement, reached through ChartElement, draws only when isRenderable
 * finds an area or chart type 20 or 32.
 */
package com.belvovio.parser.internal.engine.chart.layout;

import com.belvovio.parser.internal.engine.chart.layout.common.util.StringHelper;
import com.belvovio.parser.internal.engine.chart.layout.common.util.drawing.ChartBitmap;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.engine.chart.layout.common.util.drawing.graphics.GraphicsState2;
import com.belvovio.parser.internal.engine.chart.layout.common.util.io.BiffStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChartElement, so callers can set the canvas and the mirror and auto-layout flags from
 * outside; the style created in the constructor supplies the line width that nearly every bounds
 * case reads.
 */
class ChartOptions implements ChartElement {

  private ChartModel model;
  private int type;

  private float width;
  private float height;
  private float left;
  private float top;
  /**
   * Degrees, kept within 0 to 360 by setRotation, which is the only place that changes it.
   */
  private int rotation = 0;
  private ChartFormat format = null;
  private ChartStyle style = null;
  private Font2 font = BoundsCalculator.DEFAULT_FONT;
  private Color color = Color.getBlack();
  private int lineWeight = 7;
  private int markerSize = 9;
  private int baseline = 0;
  private int depth = 2;
  private boolean visible = true;
  private float insetLeft = 0;
  private float insetTop = 0;
  private float insetRight = 0;
  private float insetBottom = 0;

  PlotArea getPlot() {
    return this.plot;
  }

  void setPlot(PlotArea value) {
    this.plot = value;
  }

  private PlotArea plot = null;

  ChartLabel getTitle() {
    return this.title;
  }

  void setTitle(ChartLabel value) {
    this.title = value;
  }

  private ChartLabel title = null;

  ChartDataSet getDataSet() {
    return this.dataSet;
  }

  void setDataSet(ChartDataSet value) {
    this.dataSet = value;
  }

  private ChartDataSet dataSet;

  Margins getMargins() {
    return this.margins;
  }

  void setMargins(Margins value) {
    this.margins = value;
  }

  private Margins margins = null;
  private String text = "";
  /**
   * getItems hands out this same list, so adding to what it returns changes this element's items.
   */
  private ArrayList items = new ArrayList();
  private PointF2 origin = PointF2.empty();
  private int count = 0;
  private List markers = new ArrayList();
  private List labels = new ArrayList();
  private String caption = "";
  private int index = 0;
  private boolean autoScale;
  private boolean reversed;
  private RectangleF2 bounds = new RectangleF2(0, 0, 0, 0);

  private int gridRow;
  private int gridCol;
  private int gridSpan;
  /**
   * Passed with anchor to the anchored rotation used for rotated elements of chart type 13.
   */
  int scale = 1;

  /**
   * render casts each entry to ChartOptions for type 0, so any other object stored here makes
   * rendering throw ClassCastException.
   */
  ArrayList children = new ArrayList();
  ChartOptions parent;
  boolean linked = false;
  /**
   * When hasChart is true, render reads chart and draws it as a bitmap into this child's rect
   * instead of recursing, so chart must then be non-null.
   */
  boolean hasChart = false;
  boolean hidden = false;
  Chart chart = null;
  /**
   * Read for rotation and flips when type 0 renders, and by getShapeLeft, getShapeTop, fitX and
   * fitY; all of these dereference it, so it must be set before they run.
   */
  Shape shape = null;
  PointF2 originPoint = PointF2.empty();
  PointF2 pivot = PointF2.empty();
  /**
   * Starts as an all-zero rectangle and is replaced only when computeClip runs.
   */
  RectangleF2 clip = new RectangleF2(0.0f, 0.0f, 0.0f, 0.0f);
  /**
   * Null until computeTransformed runs; getTransformed returns this object itself, so shifts made
   * to it persist.
   */
  private RectangleF2 transformed;
  /**
   * One flag covers both transformed and clip. computeTransformed and computeClip each set it, so
   * once either has run, clip is not computed again and transformed is computed only while null.
   */
  private boolean boundsComputed = false;
  /**
   * Used only by the anchored rotation for chart type 13.
   */
  ChartAnchor anchor = null;
  private int chartType;
  private int seriesType;
  private int markerType;
  private int labelType;
  private int lineType;
  private float shiftX;
  private float shiftY;
  private Canvas canvas;
  private boolean mirrored = false;
  private boolean autoLayout = false;
  boolean enabled = true;

  /**
   * Computes bounds first unless one of the bounds methods has already run, so that alignToShape
   * and the painters see a filled rectangle. Type codes with no case draw nothing.
   */
  public void render(Canvas canvas, boolean align) throws Exception {
    if (!boundsComputed) {
      computeTransformed();
    }

    // With align true, left/top move so that the transformed rectangle starts where the element's
    // own rectangle began.
    if (align) {
      alignToShape();
    }

    switch (getType()) {
      case 0: // chartGroup
        // The group's frame transform is applied only for a rotated or flipped shape; children of
        // a plain group draw in the canvas's current coordinates.
        if (shape.getRotation() > 0 || shape.isFlippedHorizontally() || shape.isFlippedVertically()) {
          canvas.applyTransform(ChartPainter.createFrame(this));
        }
        for (int i = 0; i < children.size(); i++) {
          // Each child draws between save and restore, so a transform a child applies does not
          // carry over to its later siblings.
          GraphicsState2 state = canvas.save();
          ChartOptions options = (ChartOptions) children.get(i);
          if (options.hasChart) {
            Chart ch = options.chart;
            // The embedded chart takes this group's mirror and auto-layout flags before it
            // renders.
            ch.mirrored = isMirrored();
            ch.autoLayout = isAutoLayout();
            BiffStream biffStream = new BiffStream();
            try {
              // Renders the chart into an in-memory stream and decodes that as a bitmap; an empty
              // stream draws nothing for this child.
              ch.renderToStream(biffStream, 2);
              if (biffStream.getLength() > 0) {
                ChartBitmap bitmap = ChartBitmap.read(biffStream);
                try {
                  // A bitmap with zero width or height is skipped; otherwise drawImage gets the
                  // child's rect and a rectangle covering the whole bitmap from (0,0).
                  if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    RectangleF2 rect = new RectangleF2(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    canvas.drawImage(bitmap, options.getRect(), rect, 2);

                  }
                } finally {
                  // The bitmap is disposed even if drawing throws, and the outer finally closes
                  // the stream after it.
                  if (bitmap != null) {
                    bitmap.dispose();
                  }
                }
              }
            } finally {
              if (biffStream != null) {
                biffStream.close();
              }
            }

          } else {
            // Children without a chart recurse with align false, so they draw where their own
            // left/top put them, without the shift.
            options.render(canvas, false);
          }
          canvas.restore(state);
        }
        break;
      case 7:
        ChartPainter.drawType7(canvas, this);
        break;
      case 1:
        ChartPainter.drawType1(canvas, this);
        break;
      case 9:
        ChartPainter.drawSeries(canvas, this);
        break;
      case 2:
        ChartPainter.drawType2(canvas, this);
        break;
      case 3:
        ChartPainter.drawType3(canvas, this);
        break;
      case 6:
        ChartPainter.drawType6(canvas, this);
        break;
      case 14:
        ChartPainter.drawType14(canvas, this);
        break;
      case 8:
        ChartPainter.drawType8(canvas, this);
        break;
      case 20:
        ChartPainter.drawType20(canvas, this);
        break;
      case 16:
        ChartPainter.drawType16(canvas, this);
        break;
      case 18:
        ChartPainter.drawType18(canvas, this);
        break;
      case 11:
        ChartPainter.drawType11(canvas, this);
        break;
      case 19:
        ChartPainter.drawType19(canvas, this);
        break;
      case 24:
        ChartPainter.drawType24(canvas, this);
        break;
      case 17:
        ChartPainter.drawType17(canvas, this);
        break;
      case 12:
        ChartPainter.drawType12(canvas, this);
        break;
      case 25:
        ChartPainter.drawType25(canvas, this);
        break;
      case 30:
        // Several chart types share one routine: 20 and 32 both use drawType1, 136 and 172 use
        // drawShape136, 202 uses drawType6, and 0 uses drawSeries.
        switch (getChartType()) {
          case 0:
            ChartPainter.drawSeries(canvas, this);
            break;
          case 1:
            ChartPainter.drawShape1(canvas, this);
            break;
          case 2:
            ChartPainter.drawShape2(canvas, this);
            break;
          case 3:
            ChartPainter.drawShape3(canvas, this);
            break;
          case 4:
            ChartPainter.drawShape4(canvas, this);
            break;
          case 5:
            ChartPainter.drawShape5(canvas, this);
            break;
          case 6:
            ChartPainter.drawShape6(canvas, this);
            break;
          case 7:
            ChartPainter.drawShape7(canvas, this);
            break;
          case 8:
            ChartPainter.drawShape8(canvas, this);
            break;
          case 9:
            ChartPainter.drawShape9(canvas, this);
            break;
          case 10:
            ChartPainter.drawShape10(canvas, this);
            break;
          case 11:
            ChartPainter.drawShape11(canvas, this);
            break;
          case 12:
            ChartPainter.drawShape12(canvas, this);
            break;
          case 13:
            ChartPainter.drawShape13(canvas, this);
            break;
          case 15:
            ChartPainter.drawShape15(canvas, this);
            break;
          case 16:
            ChartPainter.drawShape16(canvas, this);
            break;
          case 19:
            ChartPainter.drawShape19(canvas, this);
            break;
          case 20:
            ChartPainter.drawType1(canvas, this);
            break;
          case 21:
            ChartPainter.drawShape21(canvas, this);
            break;
          case 22:
            ChartPainter.drawShape22(canvas, this);
            break;
          case 23:
            ChartPainter.drawShape23(canvas, this);
            break;
          case 32:
            ChartPainter.drawType1(canvas, this);
            break;
          case 33:
            ChartPainter.drawShape33(canvas, this);
            break;
          case 34:
            ChartPainter.drawShape34(canvas, this);
            break;
          case 35:
            ChartPainter.drawShape35(canvas, this);
            break;
          case 36:
            ChartPainter.drawShape36(canvas, this);
            break;
          case 37:
            ChartPainter.drawShape37(canvas, this);
            break;
          case 38:
            ChartPainter.drawShape38(canvas, this);
            break;
          case 39:
            ChartPainter.drawShape39(canvas, this);
            break;
          case 40:
            ChartPainter.drawShape40(canvas, this);
            break;
          case 41:
            ChartPainter.drawShape41(canvas, this);
            break;
          case 42:
            ChartPainter.drawShape42(canvas, this);
            break;
          case 43:
            ChartPainter.drawShape43(canvas, this);
            break;
          case 44:
            ChartPainter.drawShape44(canvas, this);
            break;
          case 45:
            ChartPainter.drawShape45(canvas, this);
            break;
          case 46:
            ChartPainter.drawShape46(canvas, this);
            break;
          case 47:
            ChartPainter.drawShape47(canvas, this);
            break;
          case 48:
            ChartPainter.drawShape48(canvas, this);
            break;
          case 49:
            ChartPainter.drawShape49(canvas, this);
            break;
          case 50:
            ChartPainter.drawShape50(canvas, this);
            break;
          case 51:
            ChartPainter.drawShape51(canvas, this);
            break;
          case 52:
            ChartPainter.drawShape52(canvas, this);
            break;
          case 53:
            ChartPainter.drawShape53(canvas, this);
            break;
          case 54:
            ChartPainter.drawShape54(canvas, this);
            break;
          case 55:
            ChartPainter.drawShape55(canvas, this);
            break;
          case 56:
            ChartPainter.drawShape56(canvas, this);
            break;
          case 57:
            ChartPainter.drawShape57(canvas, this);
            break;
          case 58:
            ChartPainter.drawShape58(canvas, this);
            break;
          case 59:
            ChartPainter.drawShape59(canvas, this);
            break;
          case 60:
            ChartPainter.drawShape60(canvas, this);
            break;
          case 61:
            ChartPainter.drawShape61(canvas, this);
            break;
          case 62:
            ChartPainter.drawShape62(canvas, this);
            break;
          case 63:
            ChartPainter.drawShape63(canvas, this);
            break;
          case 64:
            ChartPainter.drawShape64(canvas, this);
            break;
          case 65:
            ChartPainter.drawShape65(canvas, this);
            break;
          case 66:
            ChartPainter.drawShape66(canvas, this);
            break;
          case 67:
            ChartPainter.drawShape67(canvas, this);
            break;
          case 68:
            ChartPainter.drawShape68(canvas, this);
            break;
          case 69:
            ChartPainter.drawShape69(canvas, this);
            break;
          case 70:
            ChartPainter.drawShape70(canvas, this);
            break;
          case 71:
            ChartPainter.drawShape71(canvas, this);
            break;
          case 72:
            ChartPainter.drawShape72(canvas, this);
            break;
          case 73:
            ChartPainter.drawShape73(canvas, this);
            break;
          case 74:
            ChartPainter.drawShape74(canvas, this);
            break;
          case 76:
            ChartPainter.drawShape76(canvas, this);
            break;
          case 77:
            ChartPainter.drawShape77(canvas, this);
            break;
          case 78:
            ChartPainter.drawShape78(canvas, this);
            break;
          case 79:
            ChartPainter.drawShape79(canvas, this);
            break;
          case 80:
            ChartPainter.drawShape80(canvas, this);
            break;
          case 81:
            ChartPainter.drawShape81(canvas, this);
            break;
          case 82:
            ChartPainter.drawShape82(canvas, this);
            break;
          case 83:
            ChartPainter.drawShape83(canvas, this);
            break;
          case 84:
            ChartPainter.drawShape84(canvas, this);
            break;
          case 85:
            ChartPainter.drawShape85(canvas, this);
            break;
          case 86:
            ChartPainter.drawShape86(canvas, this);
            break;
          case 87:
            ChartPainter.drawShape87(canvas, this);
            break;
          case 88:
            ChartPainter.drawShape88(canvas, this);
            break;
          case 89:
            ChartPainter.drawShape89(canvas, this);
            break;
          case 90:
            ChartPainter.drawShape90(canvas, this);
            break;
          case 91:
            ChartPainter.drawShape91(canvas, this);
            break;
          case 92:
            ChartPainter.drawShape92(canvas, this);
            break;
          case 93:
            ChartPainter.drawShape93(canvas, this);
            break;
          case 94:
            ChartPainter.drawShape94(canvas, this);
            break;
          case 95:
            ChartPainter.drawShape95(canvas, this);
            break;
          case 96:
            ChartPainter.drawShape96(canvas, this);
            break;
          case 97:
            ChartPainter.drawShape97(canvas, this);
            break;
          case 98:
            ChartPainter.drawShape98(canvas, this);
            break;
          case 99:
            ChartPainter.drawShape99(canvas, this);
            break;
          case 101:
            ChartPainter.drawShape101(canvas, this);
            break;
          case 102:
            ChartPainter.drawShape102(canvas, this);
            break;
          case 103:
            ChartPainter.drawShape103(canvas, this);
            break;
          case 104:
            ChartPainter.drawShape104(canvas, this);
            break;
          case 105:
            ChartPainter.drawShape105(canvas, this);
            break;
          case 106:
            ChartPainter.drawShape106(canvas, this);
            break;
          case 107:
            ChartPainter.drawShape107(canvas, this);
            break;
          case 108:
            ChartPainter.drawShape108(canvas, this);
            break;
          case 109:
            ChartPainter.drawShape109(canvas, this);
            break;
          case 110:
            ChartPainter.drawShape110(canvas, this);
            break;
          case 111:
            ChartPainter.drawShape111(canvas, this);
            break;
          case 112:
            ChartPainter.drawShape112(canvas, this);
            break;
          case 113:
            ChartPainter.drawShape113(canvas, this);
            break;
          case 114:
            ChartPainter.drawShape114(canvas, this);
            break;
          case 115:
            ChartPainter.drawShape115(canvas, this);
            break;
          case 116:
            ChartPainter.drawShape116(canvas, this);
            break;
          case 117:
            ChartPainter.drawShape117(canvas, this);
            break;
          case 118:
            ChartPainter.drawShape118(canvas, this);
            break;
          case 119:
            ChartPainter.drawShape119(canvas, this);
            break;
          case 120:
            ChartPainter.drawShape120(canvas, this);
            break;
          case 121:
            ChartPainter.drawShape121(canvas, this);
            break;
          case 122:
            ChartPainter.drawShape122(canvas, this);
            break;
          case 123:
            ChartPainter.drawShape123(canvas, this);
            break;
          case 124:
            ChartPainter.drawShape124(canvas, this);
            break;
          case 125:
            ChartPainter.drawShape125(canvas, this);
            break;
          case 126:
            ChartPainter.drawShape126(canvas, this);
            break;
          case 127:
            ChartPainter.drawShape127(canvas, this);
            break;
          case 128:
            ChartPainter.drawShape128(canvas, this);
            break;
          case 130:
            ChartPainter.drawShape130(canvas, this);
            break;
          case 131:
            ChartPainter.drawShape131(canvas, this);
            break;
          case 132:
            ChartPainter.drawShape132(canvas, this);
            break;
          case 133:
            ChartPainter.drawShape133(canvas, this);
            break;
          case 134:
            ChartPainter.drawShape134(canvas, this);
            break;
          case 135:
            ChartPainter.drawShape135(canvas, this);
            break;
          case 136:
          case 172:
            ChartPainter.drawShape136(canvas, this);
            break;
          case 176:
            ChartPainter.drawShape176(canvas, this);
            break;
          case 177:
            ChartPainter.drawShape177(canvas, this);
            break;
          case 178:
            ChartPainter.drawShape178(canvas, this);
            break;
          case 179:
            ChartPainter.drawShape179(canvas, this);
            break;
          case 180:
            ChartPainter.drawShape180(canvas, this);
            break;
          case 181:
            ChartPainter.drawShape181(canvas, this);
            break;
          case 182:
            ChartPainter.drawShape182(canvas, this);
            break;
          case 183:
            ChartPainter.drawShape183(canvas, this);
            break;
          case 184:
            ChartPainter.drawShape184(canvas, this);
            break;
          case 185:
            ChartPainter.drawShape185(canvas, this);
            break;
          case 186:
            ChartPainter.drawShape186(canvas, this);
            break;
          case 187:
            ChartPainter.drawShape187(canvas, this);
            break;
          case 188:
            ChartPainter.drawShape188(canvas, this);
            break;
          case 202:
            ChartPainter.drawType6(canvas, this);
            break;
          default:
            // Chart types with no case draw series only when a data set exists and holds at least
            // one item; otherwise nothing is drawn.
            if (getDataSet() != null && getDataSet().getItems().size() > 0) {
              //rendering series
              ChartPainter.drawSeries(canvas, this);
            }
            break;

        }
        break;
      // Type codes other than those listed draw nothing and raise no error.
      default:
        break;
    }
  }

  /**
   * model may be null; the one-argument constructor passes null. format and style are created here
   * from this element, so style is never null when the bounds code reads the line width.
   */
  public ChartOptions(ChartModel model, int type) {
    this.model = model;
    this.type = type;
    format = new ChartFormat(this);
    style = new ChartStyle(this);
  }

  public ChartOptions(int type) {
    this(null, type);
  }

  /**
   * Fixed at construction; this class has no setter for it.
   */
  public int getType() {
    return type;
  }

  public float getWidth() {
    return width;
  }

  public void setWidth(float value) {
    width = value;
  }

  public float getHeight() {
    return height;
  }

  public void setHeight(float value) {
    height = value;
  }

  public float getLeft() {
    return left;
  }

  public void setLeft(float value) {
    left = value;
  }

  public float getTop() {
    return top;
  }

  public void setTop(float value) {
    top = value;
  }

  public int getRotation() {
    return rotation;
  }

  /**
   * Wraps negatives, e.g. -90 gives 360 + (-90 % 360) = 270 and -360 gives 360 + 0 = 360. Values
   * above 360 are reduced, e.g. 450 gives 90. Values from 0 to 360 are kept, so 360 stays 360 and
   * is not changed to 0.
   */
  public void setRotation(int value) {
    if (value < 0) {
      rotation = 360 + value % 360;
    } else if (value > 360) {
      rotation = value % 360;
    } else {
      rotation = value;
    }
  }

  /**
   * True for rotations in [45,135) or [225,315). For example, 90 and 300 are sideways, while 44,
   * 135 and 360 are not.
   */
  boolean isSideways() {
    int rotation = getRotation();
    if (rotation >= 45 && rotation < 135 || rotation >= 225 && rotation < 315) {
      return true;
    }
    return false;
  }

  /**
   * Builds a new rectangle on every call, so bounds code can inflate or shift the result without
   * changing left, top, width or height.
   */
  public RectangleF2 getRect() {
    return new RectangleF2(left, top, width, height);
  }

  public ChartFormat getFormat() {
    return format;
  }

  public ChartStyle getStyle() {
    return style;
  }

  public Font2 getFont() {
    return font;
  }

  public void setFont(Font2 value) {
    font = value;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color value) {
    color = value;
  }

  public int getLineWeight() {
    return lineWeight;
  }

  public void setLineWeight(int value) {
    lineWeight = value;
  }

  public int getMarkerSize() {
    return markerSize;
  }

  public void setMarkerSize(int value) {
    markerSize = value;
  }

  public int getBaseline() {
    return baseline;
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int value) {
    depth = value;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean value) {
    visible = value;
  }

  public String getText() {
    return text;
  }

  public void setText(String value) {
    text = value;
  }

  public ArrayList getItems() {
    return items;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int value) {
    count = value;
  }

  public List getMarkers() {
    return markers;
  }

  public int getIndex() {
    return index;
  }

  public List getLabels() {
    return labels;
  }

  /**
   * Replaces the list reference, so a list obtained earlier from getLabels no longer belongs to
   * this element.
   */
  public void setLabels(List value) {
    labels = value;
  }

  public String getCaption() {
    return caption;
  }

  public void setCaption(String value) {
    caption = value;
  }

  public int getGridRow() {
    return gridRow;
  }

  public void setGridRow(int value) {
    gridRow = value;
  }

  public int getGridCol() {
    return gridCol;
  }

  public void setGridCol(int value) {
    gridCol = value;
  }

  public int getGridSpan() {
    return gridSpan;
  }

  public void setGridSpan(int value) {
    gridSpan = value;
  }

  public boolean isAutoScale() {
    return autoScale;
  }

  public void setAutoScale(boolean value) {
    autoScale = value;
  }

  public boolean isReversed() {
    return reversed;
  }

  public void setReversed(boolean value) {
    reversed = value;
  }

  /**
   * Returns the stored object rather than a copy, so alignToShape's shift and any change a caller
   * makes stay in it.
   */
  RectangleF2 getTransformed() {
    if (!boundsComputed || transformed == null) {
      computeTransformed();
    }
    return transformed;
  }

  /**
   * Derives drawing bounds from getRect, padded by the style's line width in ways that differ by
   * type. Types with no case keep the plain rect, and shapes that need more than a rect take their
   * bounds from BoundsCalculator.
   */
  private void computeTransformed() {
    transformed = getRect();
    switch (getType()) {
      case 0: //chartGroup
        // Width and height grow by one line width, then applyInset pads again; for example, rect
        // 100 by 50 with line width 2 becomes 102 by 52, which is then inflated by 1 horizontally
        // and vertically.
        transformed = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth() + style.getLineWidth(), getRect().getHeight() + style.getLineWidth());
        transformed = applyInset(transformed);
        break;
      case 1:
        transformed = BoundsCalculator.computeType1Bounds(this);
        // Adds 0.001 to Y for rotations 0 and 270 and subtracts it for 180 and 90; any other angle
        // keeps the calculated Y.
        if (rotation == 0 || rotation == 270) {
          transformed.setY(transformed.getY() + 0.001f);
        } else {
          if (rotation == 180 || rotation == 90) {
            transformed.setY(transformed.getY() - 0.001f);
          }
        }
        break;
      case 2:
        transformed = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth(), getRect().getHeight());
        // A rotation other than 0 or 180 replaces the rect with its rotated bounds unless the
        // element is mirrored, in which case the unrotated rect is kept.
        if (getRotation() != 0 && getRotation() != 180) {
          if (!isMirrored()) {
            transformed = BoundsCalculator.rotateBounds(getRect(), getRotation());
          }
        }
        transformed = applyInset(transformed);
        break;
      case 3:
      // These types only get the applyInset padding on the plain rect.
      case 6:
      case 11:
      case 12:
        transformed = applyInset(transformed);
        break;
      case 7:
      case 18:
      case 20:
        // Grows by one line width and then by a fixed 0.5 inflate, whatever the style's line width
        // is.
        transformed = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth() + style.getLineWidth(), getRect().getHeight() + style.getLineWidth());
        transformed.inflate(.5f, .5f);
        break;
      case 8:
        transformed = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth(), getRect().getHeight());
        if (getRotation() != 0 && getRotation() != 180) {
          if (!isMirrored()) {
            transformed = BoundsCalculator.rotateBounds(getRect(), getRotation());
          }
        }
        // Inflates by half the line width whether or not the rect was rotated, and does so even
        // when the style hides the line, unlike applyInset.
        transformed.inflate(style.getLineWidth() / 2.0f, style.getLineWidth() / 2.0f);
        break;
      case 19: // extra vertical room when the element has text
      {
        // Reserves 12 units when the text is non-empty: Y moves up by 6 and the height grows by 6,
        // so the box gains room above while its bottom edge stays where it was.
        float ch = 0;
        if (!StringHelper.isNullOrEmpty(getText())) {
          ch = 12;
        }
        transformed = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth() + style.getLineWidth(), getRect().getHeight() + style.getLineWidth());
        transformed.inflate(.5f, .5f);
        transformed.setY(transformed.getY() - ch / 2.0f);
        transformed.setHeight(transformed.getHeight() + ch / 2.0f);
      }
      break;
      case 24:
        transformed = applyInset(transformed);
        break;
      case 25:
        // Passes false here, where computeClip passes true for the same type.
        transformed = BoundsCalculator.computeType25Bounds(this, false);
        break;
      case 30:
        // Type 30 chooses its bounds by chart type, as render chooses its painter.
        switch (getChartType()) {
          case 13:
            transformed = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth(), getRect().getHeight());
            // Only rotations above 0 other than 180 use the anchored rotation. Rotation cannot be
            // negative after setRotation, and the half-line-width inflate applies in both
            // branches.
            if (getRotation() > 0 && getRotation() != 180) {
              transformed = BoundsCalculator.rotateAnchoredBounds(getRect(), anchor, scale, getRotation());
            }
            transformed.inflate(style.getLineWidth() / 2.0f, style.getLineWidth() / 2.0f);
            break;
          case 32:
            transformed = BoundsCalculator.computeType1Bounds(this);
            break;
          case 33:
          case 34:
          case 35:
          case 36:
            // Rotated shapes of these types take the generic rotated bounds and skip the per-shape
            // calculation.
            if (getRotation() > 0 && getRotation() != 180) {
              transformed = BoundsCalculator.computeRotatedBounds(this);
              break;
            }
            transformed = BoundsCalculator.computeShape33Bounds(this);
            break;
          case 37:
          case 38:
          case 39:
          case 40:
            if (getRotation() > 0 && getRotation() != 180) {
              transformed = BoundsCalculator.computeRotatedBounds(this);
              break;
            }
            transformed = BoundsCalculator.computeShape37Bounds(this);
            break;
          case 61:
          case 62:
          case 63:
            transformed = BoundsCalculator.computeShape61Bounds(this, false);
            break;
          case 66:
          case 67:
          case 68:
            // Widened by one line width only, with no inflate afterwards.
            transformed = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth() + style.getLineWidth(), getRect().getHeight() + style.getLineWidth());
            break;
          case 87:
            transformed = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth(), getRect().getHeight());
            // Rotated: rotated bounds with no line padding. Unrotated: inflated by a full line
            // width, twice the half width most other cases use.
            if (getRotation() > 0 && getRotation() != 180) {
              transformed = BoundsCalculator.rotateBounds(getRect(), getRotation());
            } else {
              transformed.inflate(style.getLineWidth(), style.getLineWidth());
            }
            break;
          case 136:
            transformed = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth(), getRect().getHeight());
            // No line padding is added in either branch for this chart type.
            if (getRotation() > 0 && getRotation() != 180) {
              transformed = BoundsCalculator.rotateBounds(getRect(), getRotation());
            }
            break;
          case 180:
            transformed = BoundsCalculator.computeShape180Bounds(this);
            break;
          default:
            // computeClip's default uses applyInset instead, which inflates by the full width when
            // it is at most 1 and adds nothing when the line is hidden, so the two rectangles can
            // differ for these chart types.
            transformed = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth() + style.getLineWidth(), getRect().getHeight() + style.getLineWidth());
            transformed.inflate(style.getLineWidth() / 2.0f, style.getLineWidth() / 2.0f);
            break;
        }
        break;
      default:
        break;
    }
    // Set only after the switch completes, so an exception from a BoundsCalculator call leaves the
    // flag clear and the next call tries again.
    boundsComputed = true;
  }

  /**
   * Returns rect itself when the style hides the line. Otherwise it returns a copy inflated by the
   * full line width for widths up to 1 and by half the width above 1; for example, 0.75 inflates
   * by 0.75 and 4 by 2, so widths 1 and 2 both inflate by 1.
   */
  private RectangleF2 applyInset(RectangleF2 rect) {
    if (style.isLineHidden()) {
      return rect;
    }
    // The copy keeps the caller's rectangle unchanged.
    RectangleF2 epRect = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    if (style.getLineWidth() <= 1f) {
      epRect.inflate(style.getLineWidth(), style.getLineWidth());
    } else {
      epRect.inflate(style.getLineWidth() / 2.0f, style.getLineWidth() / 2.0f);
    }
    return epRect;
  }

  /**
   * Adds the offset from the transformed origin to left/top on both. For example, left 10 with
   * transformed X 8 gives dx 2, so left becomes 12 and transformed X becomes 10, which puts the
   * padded box where the element's rect started.
   */
  private void alignToShape() {

    float dx = getLeft() - getTransformed().getX();
    float dy = getTop() - getTransformed().getY();
    setLeft(getLeft() + dx);
    setTop(getTop() + dy);
    // Relies on getTransformed having just filled the field; the rectangle is shifted in place and
    // not rebuilt from the new left/top.
    transformed.setX(transformed.getX() + dx);
    transformed.setY(transformed.getY() + dy);
  }

  /**
   * Has no effect once either bounds method has run.
   */
  public void prepareClip() {
    if (!boundsComputed) {
      computeClip();
    }
  }

  public int getChartType() {
    return this.chartType;
  }

  public void setChartType(int value) {
    this.chartType = value;
  }

  int getSeriesType() {
    return this.seriesType;
  }

  void setSeriesType(int value) {
    this.seriesType = value;
  }

  int getMarkerType() {
    return this.markerType;
  }

  void setMarkerType(int value) {
    this.markerType = value;
  }

  int getLabelType() {
    return this.labelType;
  }

  void setLabelType(int value) {
    this.labelType = value;
  }

  int getLineType() {
    return this.lineType;
  }

  void setLineType(int value) {
    this.lineType = value;
  }

  /**
   * Both shape accessors and fitX/fitY go straight to shape, so they need it set.
   */
  int getShapeLeft() {
    return shape.getLeft();
  }

  int getShapeTop() {
    return shape.getTop();
  }

  /**
   * Forwards shape and the four arguments to ChartGeometry unchanged.
   */
  int fitX(int left, int top, int right, int width) {
    return ChartGeometry.fitX(shape, left, top, right, width);
  }

  int fitY(int left, int top, int right, int width) {
    return ChartGeometry.fitY(shape, left, top, right, width);
  }

  float getShiftX() {
    return this.shiftX;
  }

  void setShiftX(float value) {
    this.shiftX = value;
  }

  float getShiftY() {
    return this.shiftY;
  }

  void setShiftY(float value) {
    this.shiftY = value;
  }

  @Override
  public Canvas getCanvas() {
    return this.canvas;
  }

  @Override
  public void setCanvas(Canvas value) {
    this.canvas = value;
  }

  /**
   * Draws on the canvas given to setCanvas and always aligns. isRenderable already computes bounds
   * through getTransformed, so render skips that step.
   */
  @Override
  public void renderElement() throws Exception {
    if (!isRenderable()) {
      return;
    }
    render(getCanvas(), true);
  }

  /**
   * Chart types 20 and 32 render even with empty bounds; every other element needs a transformed
   * width and height above zero.
   */
  boolean isRenderable() {
    if (getChartType() == 20 || getChartType() == 32 || getTransformed().getWidth() > 0 && getTransformed().getHeight() > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * If computeTransformed ran first, this returns the initial all-zero clip.
   */
  RectangleF2 getClipBounds() {
    if (!boundsComputed) {
      computeClip();
    }
    return clip;
  }

  /**
   * Follows computeTransformed case by case with some differences. Type 0 inflates by half the
   * line width instead of using applyInset, and type 1 has no 0.001 Y nudge. Types 25 and 61 to 63
   * pass true, and the default chart type uses applyInset.
   */
  private void computeClip() {
    clip = getRect();
    switch (getType()) {
      case 0: //chartGroup
        clip = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth() + style.getLineWidth(), getRect().getHeight() + style.getLineWidth());
        clip.inflate(style.getLineWidth() / 2.0f, style.getLineWidth() / 2.0f);
        break;
      case 1:
        clip = BoundsCalculator.computeType1Bounds(this);
        break;
      case 2:
        clip = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth(), getRect().getHeight());
        if (getRotation() != 0 && getRotation() != 180) {
          if (!isMirrored()) {
            clip = BoundsCalculator.rotateBounds(getRect(), getRotation());
          }
        }
        clip = applyInset(clip);
        break;
      case 3:
      case 6:
      case 11:
      case 12:
        clip = applyInset(clip);
        break;
      case 7:
      case 18:
      case 20:
        clip = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth() + style.getLineWidth(), getRect().getHeight() + style.getLineWidth());
        clip.inflate(.5f, .5f);
        break;
      case 8:
        clip = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth(), getRect().getHeight());
        if (getRotation() != 0 && getRotation() != 180) {
          if (!isMirrored()) {
            clip = BoundsCalculator.rotateBounds(getRect(), getRotation());
          }
        }
        clip.inflate(style.getLineWidth() / 2.0f, style.getLineWidth() / 2.0f);
        break;
      case 19: // extra vertical room when the element has text
      {
        float ch = 0;
        if (!StringHelper.isNullOrEmpty(getText())) {
          ch = 12;
        }
        clip = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth() + style.getLineWidth(), getRect().getHeight() + style.getLineWidth());
        clip.inflate(.5f, .5f);
        clip.setY(clip.getY() - ch / 2.0f);
        clip.setHeight(clip.getHeight() + ch / 2.0f);
      }
      break;
      case 24:
        clip = applyInset(clip);
        break;
      case 25:
        clip = BoundsCalculator.computeType25Bounds(this, true);
        break;
      case 30:
        switch (getChartType()) {
          case 13:
            clip = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth(), getRect().getHeight());
            if (getRotation() > 0 && getRotation() != 180) {
              clip = BoundsCalculator.rotateAnchoredBounds(getRect(), anchor, scale, getRotation());
            }
            clip.inflate(style.getLineWidth() / 2.0f, style.getLineWidth() / 2.0f);
            break;
          case 32:
            clip = BoundsCalculator.computeType1Bounds(this);
            break;
          case 33:
          case 34:
          case 35:
          case 36:
            if (getRotation() > 0 && getRotation() != 180) {
              clip = BoundsCalculator.computeRotatedBounds(this);
              break;
            }
            clip = BoundsCalculator.computeShape33Bounds(this);
            break;
          case 37:
          case 38:
          case 39:
          case 40:
            if (getRotation() > 0 && getRotation() != 180) {
              clip = BoundsCalculator.computeRotatedBounds(this);
              break;
            }
            clip = BoundsCalculator.computeShape37Bounds(this);
            break;
          case 61:
          case 62:
          case 63:
            clip = BoundsCalculator.computeShape61Bounds(this, true);
            break;
          case 66:
          case 67:
          case 68:
            clip = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth() + style.getLineWidth(), getRect().getHeight() + style.getLineWidth());
            break;
          case 87:
            clip = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth(), getRect().getHeight());
            if (getRotation() > 0 && getRotation() != 180) {
              clip = BoundsCalculator.rotateBounds(getRect(), getRotation());
              break;
            }
            clip.inflate(style.getLineWidth(), style.getLineWidth());
            break;
          case 136:
            clip = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth(), getRect().getHeight());
            if (getRotation() > 0 && getRotation() != 180) {
              clip = BoundsCalculator.rotateBounds(getRect(), getRotation());
            }
            break;
          case 180:
            clip = BoundsCalculator.computeShape180Bounds(this);
            break;
          default:
            clip = new RectangleF2(getRect().getX(), getRect().getY(), getRect().getWidth() + style.getLineWidth(), getRect().getHeight() + style.getLineWidth());
            clip = applyInset(clip);
            break;
        }
        break;
      default:
        break;
    }
    boundsComputed = true;
  }

  @Override
  public boolean isMirrored() {
    return this.mirrored;
  }

  @Override
  public void setMirrored(boolean value) {
    this.mirrored = value;
  }

  /**
   * Read only when a type 0 group passes it on to its embedded charts.
   */
  public boolean isAutoLayout() {
    return this.autoLayout;
  }

  @Override
  public void setAutoLayout(boolean value) {
    this.autoLayout = value;
  }
}
