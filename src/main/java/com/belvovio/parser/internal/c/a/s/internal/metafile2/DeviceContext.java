/*
 * Tracks the drawing state used while playing back a metafile: map mode, window and viewport,
 * world transform, colors, text settings, clip region and the currently selected pen, brush and
 * font records. Selected records are turned lazily into rendering tools held in penTool, brushTool
 * and fontInfo; selecting an object, changing the drawing mode, the text color or the background
 * mode clears the matching cached tool so the next getter rebuilds it. Window coordinates reach
 * device space through getWindowTransform, which combines a viewport matrix built from the map
 * mode with the windowOrigin matrix that applyTransformMode edits. copy clones the context and
 * gives the copy its own matrices, clip region and text extent.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.MappingUnits;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Region;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.metafile.MetafileInfo;
import com.belvovio.parser.internal.c.a.s.internal.rendering.Brush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.Pen;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class DeviceContext implements Cloneable
{
	private final Metafile metafile;
    private final MetafileInfo metafileInfo;
    /**
     * Window origin and extent in logical units; setWindowOrigin and setWindowExtent replace it
     * with a new rectangle rather than changing the existing one.
     */
    private RectangleF windowBounds;

	private int backgroundMode;
	private int mapMode;
	private ArgbColor textColor;
	private ArgbColor backgroundColor;
    private int textAlign;

    private int charExtra;

    private int polyFillMode;
    private int miterLimit;
    private int drawingMode;
    private int pathMode;
    private int windowScaleX;
    private int windowScaleY;

    private int viewportX;
    private int viewportY;
    private int stateCount;

	private int textCharSpacing;

    private RectangleF worldTransform;
    private int lineWidthScale;
    /**
     * Matrix edited by setTransform and applyTransformMode; getWindowTransform multiplies a copy
     * of the viewport matrix by it.
     */
    private Matrix2 windowOrigin;
    /**
     * Map-mode matrix built by updateMappingTransform; null means it has not been built and
     * getViewportTransform builds it on first use.
     */
    private Matrix2 viewportOrigin;
    private Region clipRegion;
    private Pen2 pen;
    private Brush2 brush;
    private FontRecord font;
    /**
     * Cached rendering tools; null means the matching getter rebuilds the tool on its next call.
     */
    private Pen penTool;
    private Brush brushTool;

    private ChartSeries fontInfo;
    private SizeF textExtent;

    /**
     * True once setWindowExtent has run since construction or the last setMapMode; map mode 7 uses
     * it to choose between fitting the window and a fixed scale.
     */
    private boolean windowSet;

    /**
	 * Initializes a new instance of the {@link DeviceContext} class.
	 *
	 * @param metafile The metafile object.
	 * @param info     Information about the metafile.
	 */
	public DeviceContext(Metafile metafile, MetafileInfo info)
    {
        this.worldTransform = new RectangleF();
        this.windowBounds = RectangleF.EMPTY.copy();
        this.textExtent = SizeF.EMPTY.normalize();
        // info is checked before initialize runs, since initialize reads the frame size from it.
        if (info == null)
        {
            throw new ArgumentNullException("metafileInfo");
        }
        this.metafile = metafile;
        this.metafileInfo = info;
        this.initialize();
    }

    public final SizeF measureText(String text)
    {
        SizeF size = this.getFontInfo().measureString(text).getSize();
        // Adds charExtra per character to the measured width; e.g. a width of 40 for a 3-character
        // string with charExtra 2 gives 46, with the height unchanged.
        return new SizeF(size.getWidth() + text.length() * charExtra, size.getHeight());
    }

    public final void selectObject(int handle)
    {
        // Looks the handle up in the metafile's object table; an unknown handle throws with the
        // handle in decimal and hexadecimal.
        GdiObject gdiObject = metafile.getObjectTable().getItem(handle);
        if (gdiObject == null)
        {
            throw new InvalidOperationException(StringHelper.format("No Gdi object for handle {0}=0x{1:x}.",
                    new Object[]{handle, handle}));
        }
        // Type codes follow the getType values: 1 brush, 2 pen, 6 font; 4 (region), 10 (palette)
        // and 11 are accepted but change nothing here.
        switch (gdiObject.getType())
        {
            case 1:
                this.brush = (Brush2)(gdiObject);
                // Updates the hatch color and clears the cached brush tool so getBrushTool
                // rebuilds from the newly selected brush.
                this.updateFontObject();
                break;

            case 2:
                this.pen = (Pen2)(gdiObject);
                // Clears the cached pen so getPenTool rebuilds it from the new pen record.
                this.penTool = null;
                break;

            case 4:
            case 10:
            case 11:
                break;

            case 6:
                this.font = (FontRecord)(gdiObject);
                // Clears the cached font info so getFontInfo rebuilds it from the new font record.
                this.fontInfo = null;
                break;

            default:
                throw new InvalidOperationException("Unknown GDI object type.");
        }
    }

    public final void setWindowOrigin(PointF value)
    {
        this.windowBounds = new RectangleF(value.getX(), value.getY(), this.windowBounds.getWidth(), this.windowBounds.getHeight());
    }

    public final void setWindowExtent(SizeF value)
    {
        this.windowBounds = new RectangleF(this.windowBounds.getX(), this.windowBounds.getY(), value.getWidth(), value.getHeight());
        // Marking the window as set makes map mode 7 derive its scale from the window on the next
        // updateMappingTransform call.
        this.windowSet = true;
    }

    public final void moveTo(SizeF size)
    {
        DeviceContext.scaleToFit(size.normalize()).assignFrom(this.textExtent);
    }

    public final DeviceContext copy()
    {
        // Shallow clone first; the text extent, both matrices and the clip region then get their
        // own copies so later edits to them in one context do not reach the other, while pen,
        // brush and font records and cached tools remain shared.
        DeviceContext copy = (DeviceContext)this.cloneObject();
        copy.textExtent = textExtent.copy();
        
        if (windowOrigin != null)
        {
            copy.windowOrigin = windowOrigin.copy();
        }
        if (viewportOrigin != null)
        {
            copy.viewportOrigin = viewportOrigin.copy();
        }
        if (clipRegion != null)
        {
            copy.clipRegion = clipRegion.copy();
        }

        return copy;
    }

    private void initialize()
    {
        MetafileInfo.DEFAULT_BOUNDS.assignFrom(this.windowBounds);
        this.backgroundMode = 2;
        this.mapMode = 8;
        this.textColor = ArgbColor.BLACK;
        this.backgroundColor = ArgbColor.DEFAULT;
        this.textAlign = 0;
        this.charExtra = 0;
        this.polyFillMode = 1;
        this.miterLimit = 1;
        this.drawingMode = 13;
        this.pathMode = 3;
        this.windowScaleX = 0;
        this.windowScaleY = 1;
        this.viewportX = 0;
        this.viewportY = 0;
        this.stateCount = 0;
        this.textCharSpacing = 4;
        this.lineWidthScale = 1;
        this.windowOrigin = new Matrix2();
        this.clipRegion = null;
        this.pen = new Pen2();
        this.brush = new Brush2();
        this.font = new FontRecord();

        // Pen and brush tools are built up front, so getPenTool and getBrushTool return these
        // until a selection or setter clears them; the pen uses the background color and the brush
        // the text color.
        this.penTool = new Pen(this.backgroundColor);
        this.penTool.setLineAlignment(2);
        this.penTool.setLineJoin(2);
        this.penTool.setEndCap(2);

        this.brushTool = new ImageObject(this.textColor);

        this.fontInfo = FontSettings.getInstance().createScaledFont("Microsoft Sans Serif", 12f, 0);
        this.metafileInfo.getFrameSize().assignFrom(this.textExtent);
        
        // With windowSet false, map mode 7 uses the fixed scale until setWindowExtent is called.
        this.windowSet = false;
    }

    private void updateFontObject()
    {
        // Only style-2 brushes take their hatch color from the context: the text color when
        // background mode is 2, otherwise white.
        if (brush != null && brush.getStyle() == 2)
        {
            brush.setHatch(getBackgroundMode() == 2 ? textColor : ArgbColor.WHITE);
        }

        // The brush tool is cleared on every call, hatched or not, so the next getBrushTool call
        // rebuilds with current colors.
        brushTool = null;
    }

    public final Pen getPenTool()
    {
        // Drawing mode 11 returns null and leaves the cached pen untouched.
        if (drawingMode == 11)
        {
            return null;
        }

        if (penTool == null)
        {
            // getTextMode supplies the second color that a hatched pen uses.
            penTool = pen.createPen(getTextMode());
        }

        return penTool;
    }

    public final Brush getBrushTool()
    {
        if (brushTool == null)
        {
            // The brush is built with the window transform current at this call and cached until
            // it is cleared.
            brushTool = brush.createBrushTool(createWindowTransform());
        }
        return brushTool;
    }

    public final Brush getTextTool(int textColor)
    {
        // Builds a new brush from the brush object stored under the given handle, without caching
        // or selecting it; the parameter is used as a handle.
        return ((Brush2) metafile.getObjectTable().getItem(textColor)).createBrushTool(this.createWindowTransform());
    }

    private Matrix2 createWindowTransform()
    {
        Matrix2 matrix = new Matrix2();
        // Metafile type 2 scales both axes by horizontal DPI over 96, e.g. 192 DPI gives 2; other
        // types use the reciprocal of the window transform's scale factors, e.g. a scale of 0.5
        // gives 2.
        switch (metafile.getInfo().getType())
        {
            case 2:
            {
                float scale = metafile.getInfo().getDpiX() / 96f;
                matrix.scale(scale, scale, 0);
                break;
            }
            default:
                matrix.scale(1f / getWindowTransform().getScaleX(), 1f / getWindowTransform().getScaleY(), 0);
                break;
        }
        return matrix;
    }

    public final FontRecord getFont()
    {
        return font;
    }

    public final ChartSeries getFontInfo()
    {
        if (fontInfo == null)
        {
            fontInfo = font.toFontInfo();
        }
        return fontInfo;
    }

    public final RectangleF getWindowBounds()
    {
        return windowBounds;
    }

    public final ArgbColor getTextMode()
    {
        // Background mode 1 returns a new color built from 0 and the text color; any other mode
        // returns the text color itself.
        if (backgroundMode == 1)
        {
            return new ArgbColor(0, textColor);
        }
        else
        {
            return textColor;
        }
    }

    public final void setTextColor(ArgbColor value)
    {
        this.textColor = value;
        this.updateFontObject();
    }

    public final int getBackgroundMode()
    {
        return backgroundMode;
    }

    public final void setBackgroundMode(int value)
    {
        this.backgroundMode = value;
        this.updateFontObject();
    }

    public final ArgbColor getBackgroundColor()
    {
        return backgroundColor;
    }

    public final void setBackgroundColor(ArgbColor value)
    {
        this.backgroundColor = value;
    }

    public final int getCharExtra()
    {
        return textAlign;
    }

    public final void setTextAlign(int value)
    {
        this.textAlign = value;
    }

    public final void setMapMode(int value)
    {
        this.mapMode = value;
        // Resets windowSet so map mode 7 waits for a new window extent; the viewport matrix is not
        // rebuilt here, so updateMappingTransform must run for the new mode to take effect.
        this.metafileInfo.getFrameSize().assignFrom(this.textExtent);
        this.windowSet = false;
    }

    public final int getPolyFillMode()
    {
        return this.polyFillMode;
    }

    public final void setPolyFillMode(int value)
    {
        this.polyFillMode = value;
    }

    public final void setMiterLimit(int value)
    {
        this.miterLimit = value;
    }

    public final int getDrawingMode()
    {
        return this.drawingMode;
    }

    public final void setDrawingMode(int value)
    {
        // Clears the cached pen only on a real change, since whether getPenTool returns a pen
        // depends on the mode being 11.
        if (value != this.drawingMode)
        {
            this.drawingMode = value;
            this.penTool = null;
        }
    }

    public final void setPathMode(int value)
    {
        this.pathMode = value;
    }

    public final int getCharSpacing()
    {
        return this.charExtra;
    }

    public final void setCharExtra(int value)
    {
        this.charExtra = value;
    }

    public final RectangleF getWorldTransform()
    {
        // Copies on both get and set, so neither the caller's object nor the returned one is the
        // stored rectangle.
        return this.worldTransform.copy();
    }

    public final void setWorldTransform(RectangleF value)
    {
        this.worldTransform = value.copy();
    }

    private Matrix2 getViewportTransform()
    {
        if (this.viewportOrigin == null)
        {
            this.updateMappingTransform();
        }
        return this.viewportOrigin;
    }

    public final void updateMappingTransform()
    {
        // Rebuilds from a new matrix each call: mode 1 leaves it as created, modes 2 to 6 apply a
        // fixed scale with y negated, modes 7 and 8 map the window onto the metafile viewport, and
        // any other mode throws.
        this.viewportOrigin = new Matrix2();

		switch (mapMode)
		{
			case 1:
				break;
			case 2:
				viewportOrigin.scale(MappingUnits.loMetricScale(), -MappingUnits.loMetricScale(),0);
				break;
			case 3:
				viewportOrigin.scale(MappingUnits.hiMetricScale(), -MappingUnits.hiMetricScale(),0);
				break;
			case 4:
				viewportOrigin.scale(MappingUnits.loEnglishScale(), -MappingUnits.loEnglishScale(),0);
				break;
			case 5:
				viewportOrigin.scale(MappingUnits.hiEnglishScale(), -MappingUnits.hiEnglishScale(),0);
				break;
			case 6:
				viewportOrigin.scale(0.05f, -0.05f,0);
				break;
			case 7:
			{
				// Throws on a zero-sized viewport before any scale is applied.
				this.checkViewport();
				if (this.windowSet)
				{
					// scaleToFit makes both sides the smaller magnitude with their own signs, e.g.
					// a window of 200 by -100 becomes 100 by -100; each scale is the text extent
					// side over that side, or 0 when the side is 0.
					SizeF size = DeviceContext.scaleToFit(
                        this.windowBounds.getSize().normalize()).normalize();
					float scaleY;
					float scaleX = (size.getWidth() == 0) ? 0f
                        : this.textExtent.getWidth() / size.getWidth();
					scaleY = (size.getHeight() == 0) ? 0f
                        : this.textExtent.getHeight() / size.getHeight();
					// Offsets the window origin by the viewport origin; e.g. window x 10 with
					// scale 2 and viewport x 5 gives an x offset of -15.
					viewportOrigin.translate(
						(-getWindowBounds().getX() * scaleX) + metafile.getViewport().getX(),
						(-getWindowBounds().getY() * scaleY) + metafile.getViewport().getY(),0);
					viewportOrigin.scale(scaleX, scaleY,0);
                }
				else
				{
					// Without a window extent, mode 7 uses the same scale as mode 2.
					this.viewportOrigin.scale(MappingUnits.loMetricScale(), -MappingUnits.loMetricScale(),0);
                }
			}
			break;
			case 8:
			{
				this.checkViewport();
				// Mode 8 scales each axis on its own: viewport width 800 over window width 400
				// gives 2, and a zero window side gives scale 0 instead of dividing by zero.
				float scaleX = (windowBounds.getWidth() == 0) ? 0f : metafile.getViewport().getWidth() / windowBounds.getWidth();
				float scaleY = (windowBounds.getHeight() == 0) ? 0f : metafile.getViewport().getHeight() / windowBounds.getHeight();
				viewportOrigin.translate(
					(-getWindowBounds().getX() * scaleX) + metafile.getViewport().getX(),
					(-getWindowBounds().getY() * scaleY) + metafile.getViewport().getY(),0);
				viewportOrigin.scale(scaleX, scaleY,0);
			}
			break;
			default:
				throw new InvalidOperationException("Unknown mapping mode.");
        }
    }

    private void checkViewport()
    {
        // Modes 7 and 8 both require a nonzero viewport width and height.
        if (this.metafile.getViewport().getWidth() == 0)
        {
            throw new InvalidOperationException("Viewport width is invalid.");
        }
        if (this.metafile.getViewport().getHeight() == 0)
        {
            throw new InvalidOperationException("Viewport height is invalid.");
        }
    }

    public final Matrix2 getWindowTransform()
    {
        // Multiplies a copy so the cached viewportOrigin is not changed by the window matrix.
        Matrix2 matrix = this.getViewportTransform().copy();
        matrix.multiply(this.windowOrigin,0);
        return matrix;
    }

    public final void setTransform(Matrix2 matrix)
    {
        // Stores the given matrix itself, so later in-place multiplies by applyTransformMode modes
        // 2 and 3 also change the caller's object.
        this.windowOrigin = matrix;
    }

    public final void applyTransformMode(Matrix2 matrix, int mode)
    {
        // Mode 1 resets to a new matrix, modes 2 and 3 multiply in place with order flag 0 or 1,
        // mode 4 replaces it, and other modes are ignored.
        switch (mode)
        {
            case 1:
                this.windowOrigin = new Matrix2();
                break;

            case 2:
                this.windowOrigin.multiply(matrix,0);
                break;

            case 3:
                this.windowOrigin.multiply(matrix, 1);
                break;

            case 4:
                this.setTransform(matrix);
                break;

            default:
                break;
        }
    }

    private static SizeF scaleToFit(SizeF size)
    {
        // Both sides get the smaller absolute size with their own signs; e.g. (-30, 50) gives
        // (-30, 30).
        float absWidth = MathHelper.absValue(size.getWidth());
        float absHeight = MathHelper.absValue(size.getHeight());

        float min = (absWidth < absHeight) ? absWidth : absHeight;

        float newWidth = MathHelper.signOf(size.getWidth()) * min;
        float newHeight = MathHelper.signOf(size.getHeight()) * min;
        return new SizeF(newWidth, newHeight);
    }

    public final Region getClipRegion()
    {
        if (clipRegion == null)
        {
            // Creates an empty region on first access, which makes hasClipRegion return true from
            // then on.
            clipRegion = new Region();
        }
        return clipRegion;
    }

    public final void setClipRegion(Region value)
    {
        clipRegion = value;
    }

    public final boolean hasClipRegion()
    {
        return clipRegion != null;
    }
	
	/**
	 * Creates a new object that is a copy of the current instance.
	 *
	 * @return A new object that is a copy of the current instance.
	 */
    protected Object cloneObject()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			// This should never happen
			throw new IllegalStateException(e);
		}
	}

}
