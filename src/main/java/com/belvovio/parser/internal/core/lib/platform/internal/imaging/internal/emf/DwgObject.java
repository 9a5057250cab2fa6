/*
 * Holds the drawing state for one playback context: selected drawing objects, colour and fill
 * modes, text settings and the window/viewport mapping. The constructor takes device and physical
 * sizes from a PageSource, or a resolution from an ImageHeader, and then restores the defaults.
 * Each setter for an origin or extent copies the value into the held object and calls
 * updateExtents, so the base class can rebuild its transform from createTransform. copy
 * deep-copies the mapping points and sizes so that saved states do not share them.
 */
package com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.emf;

import com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.utilities.MathUtils;
import com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.utilities.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Point3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.rendering.DeviceState;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.lib.engine.core.internal.errors.ErrorCause;
import com.belvovio.parser.internal.lib.engine.core.internal.graphics.ColorPalette2;
import com.belvovio.parser.internal.lib.engine.core.internal.graphics.PageSource;
import com.belvovio.parser.internal.lib.engine.core.internal.graphics.BrowsingContext;
import com.belvovio.parser.internal.lib.engine.core.internal.graphics.buildInsertIcon;
import com.belvovio.parser.internal.lib.engine.core.internal.graphics.buildPencilIcon;
import com.belvovio.parser.internal.lib.engine.core.internal.enums.buildCrossIcon;
import com.belvovio.parser.internal.lib.engine.core.internal.objects.MetaObject;

public final class DwgObject
  extends DeviceState
  implements Cloneable
{
  /**
   * MM_PER_INCH is not read below; the constructor writes 25.4f inline.
   */
  private static final float MM_PER_INCH = 25.4f;
  private float scaleX;
  private float scaleY;
  
  public final float getScaleX()
  {
    return scaleX;
  }
  
  public final float getScaleY()
  {
    return scaleY;
  }
  
  private Payload payload;
  
  public final Payload getPayload()
  {
    return payload;
  }
  
  public final void setPayload(Payload value)
  {
    payload = value;
  }
  
  private buildInsertIcon brush;
  
  public final buildInsertIcon getBrush()
  {
    return brush;
  }
  
  public final void setBrush(buildInsertIcon value)
  {
    brush = value;
  }
  
  private ColorPalette2 font;
  
  public final ColorPalette2 getFont()
  {
    return font;
  }
  
  public final void setFont(ColorPalette2 value)
  {
    font = value;
  }
  
  private int color;
  
  public final void setColor(int value)
  {
    color = value;
  }
  
  /**
   * In colour mode 1 the top byte is dropped, so a stored 0xFF112233 reads back as 0x112233; in
   * every other mode the stored int is returned unchanged.
   */
  public final int getColor()
  {
    if (colorMode == 1) {
      return color & 0xFFFFFF;
    }
    return color;
  }
  
  private int colorMode;
  
  public final int getColorMode()
  {
    return colorMode;
  }
  
  public final void setColorMode(int value)
  {
    colorMode = value;
  }
  
  /**
   * The getter and setter both copy, so callers never hold the stored background instance.
   */
  private PointF3 backgroundColor = new PointF3();
  
  public final PointF3 getBackgroundColor()
  {
    return backgroundColor.copy();
  }
  
  public final void setBackgroundColor(PointF3 value)
  {
    backgroundColor = value.copy();
  }
  
  private BrowsingContext pen;
  
  public final BrowsingContext getPen()
  {
    return pen;
  }
  
  public final void setPen(BrowsingContext value)
  {
    pen = value;
  }
  
  private int penStyle;
  
  public final int getPenStyle()
  {
    return penStyle;
  }
  
  public final void setPenStyle(int value)
  {
    penStyle = value;
  }
  
  private ObjectItem clipRegion;
  
  public final ObjectItem getClipRegion()
  {
    return clipRegion;
  }
  
  public final void setClipRegion(ObjectItem value)
  {
    clipRegion = value;
  }
  
  private int bkMode;
  
  public final int getBkMode()
  {
    return bkMode;
  }
  
  public final void setBkMode(int value)
  {
    bkMode = value;
  }
  
  private buildPencilIcon[] palette;
  
  public final buildPencilIcon[] getPalette()
  {
    return palette;
  }
  
  public final void setPalette(buildPencilIcon[] value)
  {
    palette = value;
  }
  
  private int textAlign;
  
  public final int getTextAlign()
  {
    return textAlign;
  }
  
  public final void setTextAlign(int value)
  {
    textAlign = value;
  }
  
  private int stretchMode;
  
  public final int getStretchMode()
  {
    return stretchMode;
  }
  
  public final void setStretchMode(int value)
  {
    stretchMode = value;
  }
  
  private int polyFillMode;
  
  public final int getPolyFillMode()
  {
    return polyFillMode;
  }
  
  public final void setPolyFillMode(int value)
  {
    polyFillMode = value;
  }
  
  private int rop2Mode;
  
  public final int getRop2Mode()
  {
    return rop2Mode;
  }
  
  public final void setRop2Mode(int value)
  {
    rop2Mode = value;
  }
  
  private int textJustification;
  
  public final int getTextJustification()
  {
    return textJustification;
  }
  
  public final void setTextJustification(int value)
  {
    textJustification = value;
  }
  
  private int paletteId;
  
  public final int getPaletteId()
  {
    return paletteId;
  }
  
  public final void setPaletteId(int value)
  {
    paletteId = value;
  }
  
  private Dimensions dimensions;
  
  public final Dimensions getDimensions()
  {
    return dimensions;
  }
  
  public final void setDimensions(Dimensions value)
  {
    dimensions = value;
  }
  
  /**
   * Final, so each constructor branch must assign it before resetState runs.
   */
  private final float mmPerUnitX;
  
  public final float getMmPerUnitX()
  {
    return mmPerUnitX;
  }
  
  private final float mmPerUnitY;
  
  public final float getMmPerUnitY()
  {
    return mmPerUnitY;
  }
  
  private int mapMode;
  
  public final int getMapMode()
  {
    return mapMode;
  }
  
  /**
   * Clears extentsDirty after the update, so mode 7 falls back to its fixed scale until
   * setWindowExtent is called again.
   */
  public final void setMapMode(int value)
  {
    mapMode = value;
    updateExtents();
    extentsDirty = false;
  }
  
  /**
   * The getter returns the live object, and changing it in place skips updateExtents; go through
   * setWindowExtent instead.
   */
  private Size2 windowExtent = new Size2();
  
  public final Size2 getWindowExtent()
  {
    return windowExtent;
  }
  
  /**
   * Only this setter raises extentsDirty, which is the flag that lets mode 7 use the real extents.
   */
  public final void setWindowExtent(Size2 value)
  {
    value.copyTo(windowExtent);
    updateExtents();
    extentsDirty = true;
  }
  
  private Size2 viewportExtent = new Size2();
  
  public final Size2 getViewportExtent()
  {
    return viewportExtent;
  }
  
  public final void setViewportExtent(Size2 value)
  {
    value.copyTo(viewportExtent);
    updateExtents();
  }
  
  private Point3 windowOrigin = new Point3();
  
  public final Point3 getWindowOrigin()
  {
    return windowOrigin;
  }
  
  public final void setWindowOrigin(Point3 value)
  {
    value.copyTo(windowOrigin);
    updateExtents();
  }
  
  private Point3 viewportOrigin = new Point3();
  
  public final Point3 getViewportOrigin()
  {
    return viewportOrigin;
  }
  
  public final void setViewportOrigin(Point3 value)
  {
    value.copyTo(viewportOrigin);
    updateExtents();
  }
  
  private boolean extentsDirty;
  
  /**
   * True for modes 7 and 8, the only modes whose transform is built from the window and viewport
   * extents and origins.
   */
  public final boolean isScalable()
  {
    return (getMapMode() == 7) || (getMapMode() == 8);
  }
  
  /**
   * Relative move: the point is added to a copy of the current origin, then stored through the
   * setter so updateExtents still runs.
   */
  public final void setViewportOriginAt(Point3 point)
  {
    Point3 tempPoint = getViewportOrigin().copy();
    tempPoint.offset(point.getX(), point.getY());
    setViewportOrigin(tempPoint);
  }
  
  public final void setWindowOriginAt(Point3 point)
  {
    Point3 tempPoint = getWindowOrigin().copy();
    tempPoint.offset(point.getX(), point.getY());
    setWindowOrigin(tempPoint);
  }
  
  public final void clearFont()
  {
    font = null;
  }
  
  /**
   * Sets the base canvas state first, reads the scale data from the source object, and finally
   * resets the mapping and drawing defaults.
   */
  public DwgObject(MetaObject obj, DeviceState.Canvas canvasState)
  {
    super(canvasState);
    
    PageSource meta = com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.typing.TypeUtils.tryCast(obj, PageSource.class);
    
    if (meta != null)
    {
      com.belvovio.parser.internal.lib.engine.core.internal.geometry.Extent size = meta.getDeviceSize();
      com.belvovio.parser.internal.lib.engine.core.internal.geometry.Extent physicalSize = meta.getPhysicalSize();
      // Device size per physical size; a 1000-wide device over a physical width of 250 gives
      // scaleX 4.
      scaleX = (float)size.getWidth() / physicalSize.getWidth();
      scaleY = (float)size.getHeight() / physicalSize.getHeight();
      mmPerUnitX = physicalSize.getWidth() / 25.4f / (float)size.getWidth();
      mmPerUnitY = physicalSize.getHeight() / 25.4f / (float)size.getHeight();
    }
    else
    {
      // Without a PageSource the object must be an ImageHeader, or the constructor throws
      // ErrorCause.
      com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header2.ImageHeader tempVar = com.belvovio.parser.internal.lib.engine.core.internal.imaging.internal.typing.TypeUtils.tryCast(obj, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header2.ImageHeader.class);
      if (tempVar == null) {
        throw new ErrorCause("Read header error!");
      }
      com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header2.ScaleTransform transform = tempVar.getTransform();
      // Both axes take the same source resolution, so X and Y are never scaled differently on this
      // path.
      mmPerUnitX = transform.getSourceResolution();
      mmPerUnitY = transform.getSourceResolution();
    }
    resetState();
  }
  
  /**
   * clone gives fresh mapping sizes and points, and copyStateTo from the base class then copies
   * the inherited state into the new object.
   */
  public final DwgObject copy()
  {
    DwgObject obj = (DwgObject)cloneState();
    copyStateTo(obj);
    return obj;
  }
  
  protected Object cloneState()
  {
    try
    {
      return clone();
    }
    catch (CloneNotSupportedException ex)
    {
      // DwgObject implements Cloneable, so this checked exception is only rethrown as an unchecked
      // one.
      throw new IllegalStateException(ex);
    }
  }
  
  @Override
  protected Matrix2 createTransform()
  {
    Matrix2 result = new Matrix2();
    switch (mapMode)
    {
    // Modes 0 and 1 return the identity matrix.
    case 0: 
    case 1: 
      break;
    case 2: 
      // Fixed scales for modes 2 to 6 flip Y so that y grows upward.
      result.scale(0.28346458f, -0.28346458f, 0);
      break;
    case 3: 
      result.scale(0.028346458f, -0.028346458f, 0);
      break;
    case 4: 
      result.scale(0.71999997f, -0.71999997f, 0);
      break;
    case 5: 
      result.scale(0.072000004f, -0.072000004f, 0);
      break;
    case 6: 
      result.scale(0.05f, -0.05f, 0);
      break;
    // If no window extent has been set since the last mode change or reset, mode 7 uses the same
    // fixed scale as mode 2.
    case 7: 
      if (extentsDirty)
      {
        // same scale on both axes, taken from the smaller window extent side
        SizeF2 size = fitSize(windowExtent);
        // A viewport side of 1, the reset value, counts as unset, and the window side is used in
        // its place.
        final int vWidth = viewportExtent.getWidth() == 1 ? windowExtent.getWidth() : viewportExtent.getWidth();
        final int vHeight = viewportExtent.getHeight() == 1 ? windowExtent.getHeight() : viewportExtent.getHeight();
        // Example: window (100, -50) fits to (50, -50); with viewport (200, 200), sx = 4 and sy =
        // -4. A zero side gives scale 0, not a division by zero.
        float sx = size.getWidth() == 0 ? 0 : (float)vWidth / size.getWidth();
        float sy = size.getHeight() == 0 ? 0 : (float)vHeight / size.getHeight();
        // The translation maps the window origin onto the viewport origin at the computed scale.
        result.translate(-windowOrigin.getX() * sx + viewportOrigin.getX(), -windowOrigin.getY() * sy + viewportOrigin.getY(), 0);
        result.scale(sx, sy, 0);
      }
      else
      {
        result.scale(0.28346458f, -0.28346458f, 0);
      }
      break;
    case 8: 
      {
        // Mode 8 scales each axis on its own: window (200, 100) with viewport (400, -100) gives sx
        // 2 and sy -1, with the same fallback when a viewport side is 1.
        final int vWidth = viewportExtent.getWidth() == 1 ? windowExtent.getWidth() : viewportExtent.getWidth();
        final int vHeight = viewportExtent.getHeight() == 1 ? windowExtent.getHeight() : viewportExtent.getHeight();
        float sx = windowExtent.getWidth() == 0 ? 0 : (float)vWidth / windowExtent.getWidth();
        float sy = windowExtent.getHeight() == 0 ? 0 : (float)vHeight / windowExtent.getHeight();
        result.translate(-windowOrigin.getX() * sx + viewportOrigin.getX(), -windowOrigin.getY() * sy + viewportOrigin.getY(), 0);
        result.scale(sx, sy, 0);
        break;
      }
    default: 
      // Any mode outside 0 to 8 throws, and the mode's name is put into the message.
      throw new NotSupportedException(TextRun.concat(new String[] { "The following MapMode is not supported: ", buildCrossIcon.toString(buildCrossIcon.class, mapMode) }));
    }
    return result;
  }
  
  @Override
  protected void resetState()
  {
    // The base state is reset first, and then the mapping and drawing defaults are set here.
    super.resetState();
    mapMode = 1;
    // New instances, not copies, so a reset state shares no mapping objects with earlier copies.
    windowExtent = new Size2(1, 1);
    viewportExtent = new Size2(1, 1);
    windowOrigin = new Point3(0, 0);
    viewportOrigin = new Point3(0, 0);
    extentsDirty = false;
    colorMode = 2;
    // 16777215 is 0xFFFFFF.
    color = 16777215;
    paletteId = ArgbColor.getDefaultColor().toArgb();
    polyFillMode = 13;
    setRenderMode(0);
    setDrawingDirection(1);
    setCurrentPosition(new PointF2(0, 0));
  }
  
  // square of the smaller absolute side, keeping the sign of each side
  private static SizeF2 fitSize(Size2 size)
  {
    // Example: (-30, 80) gives the smaller side 30, and the result is (-30, 30).
    float scale = Math.min((float)MathUtils.abs(size.getWidth()), (float)MathUtils.abs(size.getHeight()));
    float width = scale * MathUtils.sign(size.getWidth());
    float height = scale * MathUtils.sign(size.getHeight());
    return new SizeF2(width, height);
  }
  
  @Override
  protected Object clone()
    throws CloneNotSupportedException
  {
    // Only these four mutable fields are replaced; every other reference field stays as the parent
    // clone left it.
    DwgObject objCopy = (DwgObject)super.clone();
    objCopy.viewportExtent = viewportExtent.copy();
    objCopy.windowExtent = windowExtent.copy();
    objCopy.viewportOrigin = viewportOrigin.copy();
    objCopy.windowOrigin = windowOrigin.copy();
    return objCopy;
  }
  
  /**
   * An optional named byte block with an enabled flag; clear resets all three fields together.
   */
  public static class Payload
  {
    private boolean enabled;
    
    public final boolean isEnabled()
    {
      return enabled;
    }
    
    public final void setEnabled(boolean value)
    {
      enabled = value;
    }
    
    private String name;
    
    public final String getName()
    {
      return name;
    }
    
    public final void setName(String value)
    {
      name = value;
    }
    
    private byte[] data;
    
    public final byte[] getData()
    {
      return data;
    }
    
    public final void setData(byte[] value)
    {
      data = value;
    }
    
    public final void clear()
    {
      enabled = false;
      name = null;
      data = null;
    }
  }
  
  /**
   * A plain width and height pair with no checks on its values.
   */
  public static final class Dimensions
  {
    private int width;
    
    public final int getWidth()
    {
      return width;
    }
    
    public final void setWidth(int value)
    {
      width = value;
    }
    
    private int height;
    
    public final int getHeight()
    {
      return height;
    }
    
    public final void setHeight(int value)
    {
      height = value;
    }
  }
}
