/*
 * Replays the records of a Windows metafile onto a renderer, one call to processRecord per record,
 * with the record's type choosing the handler. Each handler reads that record's fields from the
 * inherited reader in stream order and then either updates the shared drawing state, moves the
 * current point, or calls a renderer primitive. Path, figure, transform and object records only
 * change state that later drawing records depend on, so records must arrive in stream order. The
 * flags field decides whether plain records are drawn. EMF+ comment records are replayed through a
 * separate reader onto an off-screen surface. That reader can turn plain-record drawing off or
 * back on for the records that follow.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.chart.layout.BaseGraphicsRenderer;
import com.belvovio.parser.internal.chart.layout.BitmapFactory;
import com.belvovio.parser.internal.chart.layout.Color;
import com.belvovio.parser.internal.chart.layout.CustomValueHandler;
import com.belvovio.parser.internal.chart.layout.ImageFormat;
import com.belvovio.parser.internal.imaging.engine.drawing.RenderSurface;
import com.belvovio.parser.internal.imaging.engine.drawing.runtime.core.Graphics2;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.imaging.engine.drawing.runtime.core.graphics.ImageLoader;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.imaging.engine.drawing.runtime.core.graphics.transform.Matrix2;
import com.belvovio.parser.internal.imaging.engine.drawing.runtime.core.io.BiffStream;

import java.util.ArrayList;
import java.util.List;

/**
 * Record handler built on IImageEffect. The inherited reader, state, renderer and current point
 * are shared by every handler below, so each handler must read exactly its own fields or every
 * later record is misaligned.
 */
public class MetafileRecordRenderer extends IImageEffect
{
	// bit 0: render plain records, bit 1: handle EMF+ comment records
	private int flags;
	/**
	 * Off-screen surface handed to EmfPlusRecordReader for each EMF+ comment; it is reset before
	 * each one, and its DPI and offset build the transform passed to the renderer afterwards.
	 */
	private BaseGraphicsRenderer surface;
	
	/**
	 * Calls super first, so the inherited context and source are set before the options are read.
	 * Flags become 0x03 only when EMF+ is both enabled and allowed; otherwise they are 0x01, so
	 * EMF+ comments are ignored and plain records are always drawn.
	 */
	public MetafileRecordRenderer(LayoutContext context, RecordSource source) throws Exception
	{
		super(context, source);
		this.flags = context.renderOptions().isEmfPlusEnabled() && context.renderOptions().isEmfPlusAllowed() ? 0x03 : 0x01;

		// The object from BitmapFactory is cast both to BaseGraphicsRenderer and to RenderSurface,
		// so it must implement both; clipping is switched on once here and is not changed later in
		// this class.
		this.surface = (BaseGraphicsRenderer) BitmapFactory.create(2, 1, 1, ImageFormat.getPng(), null, null, null, source.getSettings());
		((RenderSurface) this.surface).setClipping(true);
	}

    @Override
    protected void processRecord(MetafileRecord record) throws Exception
    {
        // Type 70 always gets through, even when bit 0 is clear, so that a later EMF+ comment can
        // turn plain drawing back on. For example, after a non-dual EMF+ comment has cleared bit
        // 0, a type 2 record returns here without reading anything.
        if (((this.flags & 0x01) != 0x01) && (record.getType() != 70))
        {
            return;
        }

        // Types with no case are ignored. Paired types share a handler and differ only in the
        // options argument: bit 0 selects 16-bit point arrays (2 vs 85) and bit 2 links the shape
        // to the current point (2 vs 5).
        switch (record.getType())
        {
            case 2:
                this.drawPolyline(0); 
                break;
            case 3:
                this.drawPolyBezier(0); 
                break;
            case 4:
                this.drawPolygon(0);
                break;
            case 5:
                this.drawPolyline(4);
                break;
            case 6:
                this.drawPolygon(4);
                break;
            case 7:
                this.drawArcRecord(0);
                break;
            case 8:
                this.fillPolygon(0);
                break;
            case 9:
                this.setPoint();
                break;
            case 10:
                this.moveTo();
                break;
            case 11:
                this.lineTo();
                break;
            case 12:
                this.applyScaledPoint();
                break;
            case 13:
                this.skipPoint();
                break;
            case 15:
                this.fillPolygonColor();
                break;
            case 17:
                this.setWindowOrigin();
                break;
            case 18:
                this.setRop2();
                break;
            case 19:
                this.setMapMode();
                break;
            case 20:
                this.setTextColor();
                break;
            case 21:
                this.setLineWidth();
                break;
            case 22:
                this.setPolyFillMode();
                break;
            case 24:
                this.setBrushColor();
                break;
            case 25:
                this.setPenColor();
                break;
            case 27:
                this.beginClip(); 
                break;
            case 30:
                this.drawRectangleRecord();
                break;
            case 31:
                this.setTransform();
                break;
            case 32:
                this.applyScale();
                break;
            case 33:
                this.beginGroup();
                break;
            case 34:
                this.endGroup();
                break;
            case 35:
                this.selectPen();
                break;
            case 36:
                this.selectBrush();
                break;
            case 37:
                this.setMiterLimit();
                break;
            case 38:
                this.readBrushRecord();
                break;
            case 39:
                this.readPathRecord();
                break;
            case 40:
                this.setRegion(); 
                break;
            case 42:
                this.drawRoundRect(); 
                break;
            case 43:
                this.fillRect(); 
                break;
            case 44:
                this.drawEllipse();
                break;
            case 45:
                this.drawChordRecord(0); 
                break;
            case 46:
                this.drawPieRecord();
                break;
            case 47:
                this.normalizeRect();
                break;
            case 49:
                this.readPaletteRecord();
                break;
            case 54:
                this.drawPolylineRecord();
                break;
            case 55:
                this.drawChordRecord(4); 
                break;
            case 56:
                this.drawPathPoints(0); 
                break;
            case 57:
                this.skipInt(); 
                break;
            case 58:
                this.restoreState();
                break;
            case 59:
                this.endPath();
                break;
            case 60:
                this.fillPath(); 
                break;
            case 61:
                this.strokePath(); 
                break;
            case 62:
                this.beginFigure();
                break;
            case 63:
                this.closeFigure();
                break;
            case 64:
                this.endFigure();
                break;
            case 67:
                this.setBkMode();
                break;
            case 70:
                this.handleSubRecord();
                break;
            case 75:
                this.drawClipRegion();
                break;
            case 76:
                this.drawBitmapIndirect();
                break;
            case 77:
                this.drawPatternBitmap(true);
                break;
            case 81:
                this.drawBitmap();
                break;
            case 82:
                this.readPolygonRecord();
                break;
            case 83:
                this.replayRecords(); 
                break;
            case 84:
                this.setWorldTransform(); 
                break;
            case 85:
                this.drawPolyline(1);
                break;
            case 86:
                this.drawPolyBezier(1); 
                break;
            case 87:
                this.drawPolygon(1);
                break;
            case 88:
                this.drawPolyline(5);
                break;
            case 89:
                this.drawPolygon(5);
                break;
            case 90:
                this.drawArcRecord(1);
                break;
            case 91:
                this.fillPolygon(1);
                break;
            case 92:
                this.drawPathPoints(1);
                break;
            case 93:
                this.readPathRecordIndirect();
                break;
            case 94:
                this.readPathRecordAlt();
                break;
            case 95:
                this.readBrushRecordAlt();
                break;
            case 96:
                this.replayTextRecords();
                break;
            case 97:
                this.replayNested(); 
                break;
            case 98:
                this.setStretchMode();
                break;
            case 114:
                this.drawDibBitmap();
                break;
            case 118:
                this.readGradientRecords();
                break;
        }
    }

	/**
	 * Handler for type 58. It reads one float and discards it, only to consume the field.
	 */
	private void restoreState() throws Exception
	{
		this.reader().readFloat();
	}

    /**
     * Handler for type 81. It reads the fixed fields, then loads the bitmap from offsets that are
     * measured from the record start.
     */
    private void drawBitmap() throws Exception
    {
        // The base lies eight bytes before the first field read here; the bitmap offsets below are
        // added to it. For example, a base of 1000 and an info offset of 76 read the bitmap header
        // at 1076.
        long start = this.reader().stream().getPosition() - 8;

        this.reader().readRectangle();

        int x = (int) this.reader().readInt32();
        int y = (int) this.reader().readInt32();
        int sourceX = (int)this.reader().readInt32();
        int sourceY = (int)this.reader().readInt32();
        int sourceWidth = (int)this.reader().readInt32();
        int sourceHeight = (int) this.reader().readInt32();
        int bitmapInfoOffset = (int)this.reader().readInt32();
        int bitmapInfoSize = (int) this.reader().readInt32();
        int bitsOffset = (int)this.reader().readInt32();
        int bitsSize = (int)this.reader().readInt32();
        // A field that is read only to stay aligned; its value is not used.
        this.reader().readInt32();
        long rasterOperation = this.reader().readInt32();
        int destinationWidth = (int) this.reader().readInt32();
        int destinationHeight = (int)this.reader().readInt32();
        
        RectangleF2 destinationRect = new RectangleF2(x, y, destinationWidth, destinationHeight);

        // When there are no bits, only a placeholder is drawn and the offset data is never read.
        if (bitsSize == 0)
        {
            this.renderer().drawEmptyBitmap(destinationRect);
            return;
        }
        
        if ((rasterOperation == 8913094L) || (rasterOperation == 5898313L)) // SRCAND | PATINVERT
        {
            // The flag is set on the shared renderer and is not cleared anywhere in this class, so
            // it stays set for later images.
            this.renderer().fillWithPattern = true;
        }

        // Reads the bitmap header and the bits from their absolute positions and returns them as
        // one byte array, which drawImage receives unchanged.
        byte[] imageData = ImageSizeReader.readBitmapBytes(this.reader(), start + bitmapInfoOffset, bitmapInfoSize, start + bitsOffset, bitsSize);
        RectangleF2 imageRect = new RectangleF2(sourceX, sourceY, sourceWidth, sourceHeight);
        this.renderer().drawImage(imageRect, destinationRect, imageData);
    }

    /**
     * Shared by type 77 (stretched) and type 76 (through drawBitmapIndirect). It also passes the
     * record's transform, colour and raster operation to the renderer.
     */
    private void drawPatternBitmap(boolean stretched) throws Exception
    {
        long startPosition = this.reader().stream().getPosition() - 8;

        this.reader().readRectangle();

        int x = (int) this.reader().readInt32();
        int y = (int) this.reader().readInt32();
        int width = (int) this.reader().readInt32();
        int height = (int) this.reader().readInt32();
        // Masked so that operation codes with the high bit set compare as positive longs against
        // the constants below.
        long rasterOperation = this.reader().readUInt32() & 0xFFFFFFFFL;
        int sourceX = (int)this.reader().readInt32();
        int sourceY = (int)this.reader().readInt32();
        Matrix2 transform = this.reader().readMatrix();
        Color color =  this.reader().readColor();
        this.reader().readUInt32();
        long offsetBitsInfo = this.reader().readUInt32();
        long offsetBitsInfoSize = this.reader().readUInt32();
        long offsetBits = this.reader().readUInt32();
        long offsetBitsSize = this.reader().readUInt32();

        RectangleF2 destinationRect = new RectangleF2(x, y, width, height);

        // When there are no bits, a placeholder is drawn only for the two copy operations named
        // below; any other operation draws nothing. In both cases the method returns before any
        // source size is read.
        if ((offsetBitsSize & 0xFFFFFFFFL) == 0)
        {
            if ((rasterOperation == 0xCC0020) || (rasterOperation == 0xF00021)) // SRCCOPY | PATCOPY
            {
                this.renderer().drawEmptyBitmap(destinationRect);
            }
            return;
        }

        // only the stretch record carries a source size; the plain blit copies the destination size
        int sourceWidth = stretched ? (int) this.reader().readInt32() : width;
        int sourceHeight = stretched ? (int) this.reader().readInt32() : height;
        // Every offset and size is masked to unsigned, so values of 2^31 or more add forward from
        // the base instead of going negative.
        byte[] imageData = ImageSizeReader.readBitmapBytes(this.reader(), startPosition + (offsetBitsInfo & 0xFFFFFFFFL), offsetBitsInfoSize & 0xFFFFFFFFL, startPosition + (offsetBits & 0xFFFFFFFFL), offsetBitsSize & 0xFFFFFFFFL);
        RectangleF2 sourceRect = new RectangleF2(sourceX, sourceY, sourceWidth, sourceHeight);

        this.renderer().drawTransformedImage(sourceRect, destinationRect, transform, color, rasterOperation, imageData);
    }

    /**
     * Handler for type 76: the same layout as type 77 but with no trailing source size.
     */
    private void drawBitmapIndirect() throws Exception
    {
        this.drawPatternBitmap(false);
    }

    /**
     * Handler for type 114. It reads blend fields, then loads the bitmap. When the alpha-format
     * byte is 1, it rebuilds the image from raw BGRA bits before drawing.
     */
    private void drawDibBitmap() throws Exception
    {
        long startPosition = this.reader().stream().getPosition() - 8;

        this.reader().readRectangle();

        int x = (int) this.reader().readInt32();
        int y = (int) this.reader().readInt32();
        int width = (int) this.reader().readInt32();
        int height = (int) this.reader().readInt32();
        // blend operation, blend flags and source constant alpha are not used
        this.reader().readByte();
        this.reader().readByte();
        this.reader().readByte();
        // Masked to an unsigned value, so only the exact byte 1 selects the per-pixel alpha path
        // below.
        int alphaFormat = this.reader().readByte() & 0xFF;
        int sourceTopLeftX = (int)this.reader().readInt32();
        int sourceTopLeftY = (int)this.reader().readInt32();
        // The transform, colour and next field are read only to reach the offsets; none of them is
        // used.
        this.reader().readMatrix();
        this.reader().readColor();
        this.reader().readUInt32();
        long offsetBitsInfo = this.reader().readUInt32();
        long offsetBitsInfoSize = this.reader().readUInt32();
        long offsetBits = this.reader().readUInt32();
        long offsetBitsSize = this.reader().readUInt32();

        RectangleF2 destinationRect = new RectangleF2(x, y, width, height);

        if ((offsetBitsSize & 0xFFFFFFFFL) == 0)
        {
            this.renderer().drawEmptyBitmap(destinationRect);
            return;
        }

        // The source width and height follow the offset fields and size the source rectangle at
        // the end, for both the alpha and non-alpha paths.
        int bitsWidth = (int)this.reader().readInt32();
        int bitsHeight = (int)this.reader().readInt32();
        byte[] imageData = ImageSizeReader.readBitmapBytes(this.reader(), startPosition + (offsetBitsInfo & 0xFFFFFFFFL), offsetBitsInfoSize & 0xFFFFFFFFL, startPosition + (offsetBits & 0xFFFFFFFFL), offsetBitsSize & 0xFFFFFFFFL);

        // per-pixel alpha: rebuild the bitmap from the raw BGRA bits and re-encode it as PNG
        if (alphaFormat == 1)
        {
            // The pixel copy below takes the bits from the tail of imageData, so the data must be
            // at least as long as the declared bit count.
            if ((offsetBitsSize & 0xFFFFFFFFL) > imageData.length)
            {
                throw CustomValueHandler.createException(6, "Invalid bitmap size.");
            }
            byte[] pixels = new byte[(int)(offsetBitsSize & 0xFFFFFFFFL)];
            Bitmap2 bitmap1;
            {
                // The bits are taken to sit at the end of imageData. For example, 1078 bytes with
                // 1024 bytes of bits gives an offset of 54.
                int offset = imageData.length - (int)(offsetBitsSize & 0xFFFFFFFFL);
                for (int index = offset; index < imageData.length; index++)
                {
                    pixels[index - offset] = imageData[index];
                }
                // The whole byte array is decoded here only to learn the width and height; the raw
                // bytes in pixels supply the colours.
                bitmap1 = (Bitmap2) ImageLoader.fromStream(new BiffStream(imageData));
            }
            try
            {
                int index = 0;
                Bitmap2 bitmap2;
                {
                    bitmap2 = new Bitmap2(bitmap1.getWidth(), bitmap1.getHeight());
                }
                try
                {
                    int bitmapWidth = bitmap2.getWidth();
                    int bitmapHeight = bitmap2.getHeight();

                    // Rows are filled from the bottom up, so the first bytes in pixels land in the
                    // last row. Each pixel takes four bytes, so 4 × width × height bytes are read.
                    for (int pixelY = bitmapHeight - 1; pixelY >= 0; pixelY--)
                    {
                        for (int pixelX = 0; pixelX < bitmapWidth; pixelX++)
                        {
                            // The byte order is blue, green, red, alpha; the bytes are signed, so
                            // each one is masked to 0–255 when the Color is built.
                            int blueValue = pixels[index++];
                            int greenValue = pixels[index++];
                            int redValue = pixels[index++];
                            int alphaValue = pixels[index++];

                            Color color = Color.fromArgb(alphaValue & 0xFF, redValue & 0xFF, greenValue & 0xFF, blueValue & 0xFF);
                            bitmap2.setPixel(pixelX, pixelY, color);
                        }
                    }
                    // The rebuilt bitmap is encoded as PNG and replaces imageData, so drawImage
                    // receives PNG bytes instead of the original data.
                    BiffStream stream = new BiffStream();
                    bitmap2.save(stream, ImageFormat.getPng());
                    imageData = stream.toArray();
                }
                finally
                {
                    // Disposal happens in nested finally blocks, so both bitmaps are released even
                    // when encoding throws.
                    if (bitmap2 != null)
                    {
                        bitmap2.dispose();
                    }
                }
            }
            finally
            {
                if (bitmap1 != null)
                {
                    bitmap1.dispose();
                }
            }
        }
        RectangleF2 sourceRect = new RectangleF2(sourceTopLeftX, sourceTopLeftY, bitsWidth, bitsHeight);
        this.renderer().drawImage(sourceRect, destinationRect, imageData);
    }

    /**
     * Handler for type 21. It reads one int and stores it as the stretch-blit mode.
     */
    private void setLineWidth() throws Exception
    {
        this.state().setStretchBltMode(this.reader().readInt32());
    }

    /**
     * Handler for type 36. It combines the record's matrix with the world transform in the way
     * chosen by the int that follows. applyTransform must come after the state change so that the
     * renderer picks up the new matrix.
     */
    private void selectBrush() throws Exception
    {
        Matrix2 xform = this.reader().readMatrix();
        int index = (int)this.reader().readInt32();
        this.state().modifyWorldTransform(xform, index);
        this.renderer().applyTransform();
    }

    /**
     * Handler for type 35. It replaces the world transform outright, then pushes it to the
     * renderer.
     */
    private void selectPen() throws Exception
    {
        Matrix2 xform = this.reader().readMatrix();
        this.state().assignWorldTransform(xform);
        this.renderer().applyTransform();
    }

    /**
     * Types 59–64 read no fields and only drive path recording. Type 59 starts recording and 60
     * ends it, 61 closes the open subpath, 62 fills the recorded path, 64 strokes it, and 63 does
     * both.
     */
    private void endPath()
    {
        this.renderer().beginPathRecording();
    }

    private void fillPath() throws Exception
    {
        this.renderer().endPathRecording();
    }

    private void strokePath() throws Exception
    {
        this.renderer().closeSubpath();
    }

    private void beginFigure() throws Exception
    {
        this.renderer().fillRecordedPath();
    }

    private void endFigure() throws Exception
    {
        this.renderer().strokeRecordedPath();
    }

    private void closeFigure() throws Exception
    {
        this.renderer().strokeAndFillRecordedPath();
    }

    /**
     * Handler for type 98. It stores the int as the ICM mode.
     */
    private void setStretchMode() throws Exception
    {
        this.state().setIcmMode((int)this.reader().readInt32());
    }

    /**
     * Handler for type 75. It reads the region size and mode. Only mode 5 is handled; for any
     * other mode the method returns with the rest of the record unread.
     */
    private void drawClipRegion() throws Exception
    {
        int regionSizeInBytes = (int) this.reader().readInt32();

        switch (this.reader().readInt32())
        {
            case 5:
                {
                    Path2 path = null;
                    // A zero size leaves path null, and null is what selectClipRegion receives.
                    if (regionSizeInBytes > 0)
                    {
                        this.reader().readUInt32();
                        this.reader().readUInt32();
                        // Of the four header values, only the third, the rectangle count, is used.
                        long rects = this.reader().readUInt32();
                        this.reader().readUInt32();
                        // region bounds, not used
                        RectangleF2.fromLTRB(
                            (int) this.reader().readInt32(),
                            (int) this.reader().readInt32(),
                            (int) this.reader().readInt32(),
                            (int) this.reader().readInt32());
                        
                        // Only the first rectangle becomes the clip path; any further rectangles
                        // are not read.
                        if ((rects & 0xFFFFFFFFL) > 0)
                        {
                            RectangleF2 rect = RectangleF2.fromLTRB((int) this.reader().readInt32(), (int) this.reader().readInt32(), (int) this.reader().readInt32(), (int) this.reader().readInt32());
                            path = Path2.fromRectangle(rect);
                        }
                    }
                    this.renderer().selectClipRegion(5, path);
                    return;
                }
        }
    }

    /**
     * Handler for type 30. It maps both corners of the rectangle through the world transform, then
     * intersects the renderer clip with the result. For example, (10,20,30,40) under a scale of 2
     * becomes corner (20,40) with size 60 by 80.
     */
    private void drawRectangleRecord() throws Exception
    {
        RectangleF2 rect = this.reader().readRectangle();

        PointF2[] p = new PointF2[2];
        p[0] = rect.getLocation();
        p[1] = rect.getLocation();
        p[1].setX(p[1].getX() + rect.getWidth());
        p[1].setY(p[1].getY() + rect.getHeight());
        
        this.state().worldTransform().transformPoints(p);
        
        RectangleF2 r = new RectangleF2(p[0], new SizeF2(p[1].getX() - p[0].getX(), p[1].getY() - p[0].getY()));
        this.renderer().intersectClip(r);
    }

    /**
     * Handler for type 67. It passes the int straight to selectClipPath as the combine type.
     */
    private void setBkMode() throws Exception
    {
        int type = (int) this.reader().readInt32();
        this.renderer().selectClipPath(type);
    }

    /**
     * Handler for type 33. It saves the renderer state before the inherited skipAntiAlias runs.
     */
    private void beginGroup()
    {
        this.renderer().pushState();
        this.skipAntiAlias();
    }

    /**
     * Handler for type 34. It calls readPoints first, then restores the state saved by type 33.
     * Without a matching earlier push, popState has nothing of this class's to restore.
     */
    private void endGroup()
    {
        this.readPoints();
        this.renderer().popState();
    }

    /**
     * Handler for type 17. It applies the mapping mode and recomputes the transforms so that later
     * coordinates use the new mode.
     */
    private void setWindowOrigin() throws Exception
    {
    	this.state().applyMapMode((int)this.reader().readInt32());        
    	this.state().updateTransforms();
    }

    private void skipInt() throws Exception
    {
    	this.reader().readInt32();
    }

    /**
     * Handler for type 19. It stores the unsigned value as the polygon fill mode.
     */
    private void setMapMode() throws Exception
    {
    	this.state().assignPolyFillMode((int) (this.reader().readUInt32() & 0xFFFFFFFFL));
    }

    /**
     * Handler for type 10. It sets the window origin. Types 10, 9, 12 and 11 each change one
     * window or viewport value and then recompute the transforms.
     */
    private void moveTo() throws Exception
    { 
        PointF2 point = this.reader().readPoint();
        this.state().assignWindowOrigin(point);
        this.state().updateTransforms();
    }

    /**
     * Handler for type 9. It sets the window extent.
     */
    private void setPoint() throws Exception
    {
        SizeF2 point = this.reader().readSize();
        this.state().assignWindowExtent(point);
        this.state().updateTransforms();
    }

    /**
     * Multiplies each dimension of the size by a numerator over a denominator, both read from the
     * record. With float sizes, 100 by 50 with values 3, 2, 1, 4 gives 150 by 12.5.
     */
    private SizeF2 scaleSize(SizeF2 size) throws Exception
    {
        int m11 = (int) this.reader().readInt32();
        int m12 = (int) this.reader().readInt32();
        int m21 = (int) this.reader().readInt32();
        int m22 = (int) this.reader().readInt32();

        // the record holds x numerator, x denominator, y numerator, y denominator
        if ((m12 == 0) || (m22 == 0))
        {
            throw CustomValueHandler.createException(6, "Invalid scale values.");
        }

        return new SizeF2((size.getWidth() * m11) / m12, (size.getHeight() * m21) / m22);
    }

    /**
     * Handler for type 32. It turns the scaled size back into factors: 150/100 = 1.5 and 12.5/50 =
     * 0.25, which scale the window transform directly, with no updateTransforms call.
     */
    private void applyScale() throws Exception
    {
        SizeF2 scaleSize = this.scaleSize(this.state().windowInfo().getSize());
        this.state().windowTransform().scaleTransform(scaleSize.getWidth() / this.state().windowInfo().getSize().getWidth(), scaleSize.getHeight() / this.state().windowInfo().getSize().getHeight());
    }

    /**
     * Handler for type 13. It consumes one point and discards it.
     */
    private void skipPoint() throws Exception
    {
    	this.reader().readPoint();
    }

    /**
     * Handler for type 12. It applies the point as the viewport origin.
     */
    private void applyScaledPoint() throws Exception
    {
        PointF2 point = this.reader().readPoint();
        this.applyViewportOrigin(point);
        this.state().updateTransforms();
    }

    /**
     * Handler for type 11. The extent is both applied and stored in the state before the
     * transforms are recomputed.
     */
    private void lineTo() throws Exception
    {
        SizeF2 point = this.reader().readSize();
        this.applyViewportExtent(point);
        this.state().assignViewportExtent(point);
        this.state().updateTransforms();
    }

    /**
     * Handler for type 31. It scales the current viewport extent by the record's ratios, as
     * scaleSize does for type 32, and reapplies it.
     */
    private void setTransform() throws Exception
    {
        this.applyViewportExtent(this.scaleSize(this.viewport().getExtent()));
        this.state().updateTransforms();
    }

    /**
     * Handlers for types 22, 24, 18, 25 and 20 each read one value and store it in the state
     * without recomputing transforms. They set text alignment, text colour, background mode,
     * background colour and ROP2 respectively.
     */
    private void setPolyFillMode() throws Exception
    {
    	this.state().assignTextAlign((int) (this.reader().readUInt32() & 0xFFFFFFFFL));
    }

    private void setBrushColor() throws Exception
    {
    	this.state().assignTextColor(this.reader().readColor());
    }

    private void setRop2() throws Exception
    {
    	this.state().assignBackgroundMode((int) this.reader().readInt32());
    }

    private void setPenColor() throws Exception
    {
    	this.state().assignBackgroundColor(this.reader().readColor());
    }

    private void setTextColor() throws Exception
    {
    	this.state().assignRop2((int) this.reader().readInt32());
    }

    /**
     * Handler for type 83: identical to type 84.
     */
    private void replayRecords() throws Exception
    {
        this.setWorldTransform();
    }

    /**
     * Reads one text entry from a type 96/97 record. When option bit 0x02 is set, the clip
     * rectangle is filled with the opaque background colour even if the text is empty. The string
     * is always read, so an entry of length zero still consumes its fields before returning.
     */
    private void drawTextRecord() throws Exception
    {

        PointF2 point = this.reader().readPoint();
        int length1 = (int) this.reader().readInt32();
        this.reader().readInt32();
        int options = (int)this.reader().readInt32();
        RectangleF2 rect = this.reader().readRectangle();

        if ((options & 0x02) != 0)
        {
            SolidBrush2 brush = new SolidBrush2(Color.fromArgb(255, this.state().backgroundColor().getR() & 0xFF, this.state().backgroundColor().getG() & 0xFF, this.state().backgroundColor().getB() & 0xFF));
            this.renderer().fillRectangle(rect, brush);
        }

        this.reader().readInt32();
        String characters = this.reader().readUnicodeString(length1);

        if ((length1 == 0))
        {
            return;
        }

        this.renderer().drawText(point, characters);
    }

    /**
     * Draws one text run. Size counts the bytes consumed since the record start, so the
     * width-array offset can be turned into a skip. From setWorldTransform, 36 + 8 for the point,
     * then +4+4+4+16+4, gives 76 before the text.
     */
    private void drawPolyRecord(int size) throws Exception
    {
        size += 8;
        
        PointF2 start = this.reader().readPoint();

        // With text-alignment bit 0 set, the run starts at the current point instead of the
        // record's point, and the current point advances by the summed widths afterwards.
        boolean relPos = (this.state().textAlign() & 0x01) != 0;
		if (relPos)
		{
			start = new PointF2(this.currentPoint().getX(), this.currentPoint().getY());
		}

		int length1 = (int)this.reader().readInt32();
		size += 4;

		this.reader().readInt32();
		size += 4;

		int options = (int)this.reader().readInt32();
		size += 4;

		RectangleF2 clip = this.reader().readRectangle();
		size += 16;

		if ((options & 0x02) != 0)
		{
			SolidBrush2 brush = new SolidBrush2(Color.fromArgb(255, this.state().backgroundColor().getR() & 0xFF, this.state().backgroundColor().getG() & 0xFF, this.state().backgroundColor().getB() & 0xFF));
			this.renderer().fillRectangle(clip, brush);
		}

		int glyphIndicesOffset = (int)this.reader().readInt32();
		size += 4;

		String characters;
		// Option bit 0x10 means the text holds glyph indices, which are mapped back to characters
		// through the current font; otherwise it is read as UTF-16.
		if ((options & 0x10) != 0)
		{
			characters = this.decodeTextIndices(this.reader().readGlyphIndices(length1));
		}
		else
		{
			characters = this.reader().readUnicodeString(length1);
		}

		// Assumes two bytes per character in both branches. For example, 5 characters after 76
		// bytes gives 86, so an offset of 92 skips 6 bytes before the widths.
		int tmp = size + (length1 * 2);

		if ((length1 == 0))
		{
			return;
		}

		int totalDx = 0;

        try
		{
			// Widths are read only when the offset is at or past the end of the text and the
			// options have neither bit 0x2000 nor bit 0x80 set. Each unsigned width is stored in
			// the state and added to totalDx.
			if (((glyphIndicesOffset >= tmp)) && ((options & 0x2080) == 0))
			{
				this.reader().skip(glyphIndicesOffset - tmp);

				this.state().setGlyphWidths(new long[length1]);
				for (int index = 0; index < length1; ++index)
				{
					this.state().glyphWidths()[index] = this.reader().readUInt32();
					totalDx += (int)(this.state().glyphWidths()[index] & 0xFFFFFFFFL);
				}
			}
		}
		catch (Exception exp)
		{
			this.state().setGlyphWidths((long[])null);
			totalDx = 0;
		}

		this.renderer().drawText(start, characters);

		// Only x advances. For example, a start x of 100 with widths 7, 8 and 9 ends at 124.
		if (relPos)
		{
			PointF2 newPoint = new PointF2(start.getX() + totalDx, start.getY());

			this.setCurrentPoint(newPoint);
		}
    }

    /**
     * Handler for types 84 and 83. Offset counts the bytes from the record start: 8 before the
     * bounds, then 16, then 4 for the mode and 4 for each float, giving 36 for drawPolyRecord.
     */
    private void setWorldTransform() throws Exception
    {
		int offset = 8;

		this.reader().readRectangle();
		offset += 16;

		int mode = (int) this.reader().readInt32();
		offset += 4;

		float m11 = this.reader().readFloat();
		offset += 4;

		float m22 = this.reader().readFloat();
		offset += 4;

		this.skipAntiAlias();

		// In mode 1, the two floats become the text scale, and a zero is replaced by 1 so that
		// text never collapses to nothing.
		if (mode == 1)
		{
			this.state().setTextScaleX(m11 == 0 ? 1 : m11);
			this.state().setTextScaleY(m22 == 0 ? 1 : m22);
		}

		this.drawPolyRecord(offset);
		this.readPoints();
    }

    /**
     * Handler for type 97: identical to type 96.
     */
    private void replayNested() throws Exception
    {
        this.replayTextRecords();
    }

    /**
     * Handler for type 96. It skips the bounds, the mode and two floats, then draws charCount
     * entries one after another; a count of zero or less draws nothing.
     */
    private void replayTextRecords() throws Exception
    {
		this.reader().readRectangle();

		this.reader().readInt32();
		this.reader().readFloat();
		this.reader().readFloat();

		int charCount = (int)this.reader().readInt32();

		for (int i = 0; i < charCount; i++)
		{
			this.drawTextRecord();
		}
    }

    /**
     * Maps each glyph index through the current font's glyph map to a code, then decodes each code
     * through CodePages. The result has one decoded piece per index, in order.
     */
    private String decodeTextIndices(int[] seg) throws Exception
    {
        GlyphMap map = this.state().currentObjects().currentFont().glyphMap();

        StringBuilder sb = new StringBuilder(seg.length);
        for (int gid : seg)
        {
            int code = map.getGlyph(gid).getCode();
            sb.append(CodePages.getInstance().decode(code));
        }

        return Graphics2.asString(sb);
    }

    /**
     * Handler for type 43. It outlines the record's rectangle.
     */
    private void fillRect() throws Exception
    {
    	RectangleF2 rect = this.reader().readRectangle();
        this.renderer().drawRectangle(rect);
    }

    /**
     * Handler for type 44. It reads a rectangle and a corner size and draws a rounded rectangle.
     */
    private void drawEllipse() throws Exception
    {
    	RectangleF2 rect = this.reader().readRectangle();
    	SizeF2 line = this.reader().readSize();
        this.renderer().drawRoundRectangle(rect, line);
    }

    /**
     * Handler for type 27. It starts a new figure, then makes the record's point the current
     * point, where the next line or curve begins.
     */
    private void beginClip() throws Exception
    {
        this.renderer().startNewFigure();
        PointF2 point = this.reader().readPoint();
        this.setCurrentPoint(point);
    }

    /**
     * Handler for type 54. It draws a line from the current point, then moves the current point to
     * the line's end, so consecutive records chain together.
     */
    private void drawPolylineRecord() throws Exception
    {
        PointF2 point = this.reader().readPoint();
        this.renderer().drawLineTo(point);
        this.setCurrentPoint(point);
    }

    /**
     * Handler for type 15. It sets the single pixel at the point to the colour read after it.
     */
    private void fillPolygonColor() throws Exception
    {
    	PointF2 vertex = this.reader().readPoint();
        Color color = this.reader().readColor();
        this.renderer().setPixel(vertex, color);
    }

    /**
     * Returns a copy that is one longer, with the current point first. For example, 3 points
     * become 4 starting at the current point.
     */
    private PointF2[] prependPoint(PointF2[] p)
    {
        PointF2[] p2 = new PointF2[p.length + 1];
        p2[0] = this.currentPoint();
        System.arraycopy(p, 0, p2, 1, p.length);
        return p2;
    }

    /**
     * Handles types 4, 6, 87 and 89. With bit 2 set, the line starts at the current point and the
     * current point ends at the last vertex. Arrays with no points return without drawing.
     */
    private void drawPolygon(int options) throws Exception
    {
    	this.reader().readRectangle();
        PointF2[] ap;
        
        if (testBit0(options))
        {
            ap = this.reader().readShortPointArray();
        }
        else
        {
            ap = this.reader().readPointArray();
        }

        if (ap.length < 1)
        {
            return;
        }

        if (testBit2(options))
        {
            ap = this.prependPoint(ap);
            this.renderer().drawPolylinePoints(ap);
            this.setCurrentPoint((ap[ap.length - 1]));
        }
        else
        {
            this.renderer().drawPolylinePoints(ap);
        }
    }

    /**
     * Handles types 2, 5, 85 and 88. The bounds go to setCurveBounds before any point is read, and
     * the points are drawn as Bézier curves. With bit 2 set, the current point (0,0) plus 3 read
     * points make the 4 points of one cubic segment.
     */
    private void drawPolyline(int options) throws Exception
    {
    	RectangleF2 bounds = this.reader().readRectangle();
        this.renderer().setCurveBounds(bounds);
        PointF2[] ap;
        
        if (testBit0(options))
        {
            ap = this.reader().readShortPointArray();
        }
        else
        {
            ap = this.reader().readPointArray();
        }

        if (ap.length < 1)
        {
            return;
        }

        if (testBit2(options))
        {
            ap = this.prependPoint(ap);
            this.renderer().drawBezierPoints(ap);
            this.setCurrentPoint((ap[ap.length - 1]));
        }
        else
        {
            this.renderer().drawBezierPoints(ap);
        }
    }

    /**
     * Handles types 7 and 90. It draws several separate polylines read as a group of point arrays.
     */
    private void drawArcRecord(int options) throws Exception
    {
    	this.reader().readRectangle();
        
        if (testBit0(options))
        {
            this.renderer().drawPolyPolylinePoints(this.reader().readShortPolyPointArrays());
        }
        else
        {
            this.renderer().drawPolyPolylinePoints(this.reader().readPolyPointArrays());
        }
    }

    /**
     * Handles types 3 and 86. The points are drawn by drawPolygonPoints, and the current point is
     * not touched.
     */
    private void drawPolyBezier(int options) throws Exception
    {
    	this.reader().readRectangle();
        
        if (testBit0(options))
        {
            PointF2[] ap = this.reader().readShortPointArray();
            this.renderer().drawPolygonPoints(ap);
        }
        else
        {
            PointF2[] ap = this.reader().readPointArray();
            this.renderer().drawPolygonPoints(ap);
        }
    }

    /**
     * Handles types 8 and 91. It draws a group of polygons in one call.
     */
    private void fillPolygon(int options) throws Exception
    {
    	this.reader().readRectangle();
        
        if (testBit0(options))
        {
            this.renderer().drawPolyPolygonPoints(this.reader().readShortPolyPointArrays());
        }
        else
        {
            this.renderer().drawPolyPolygonPoints(this.reader().readPolyPointArrays());
        }
    }

    /**
     * Handles types 56 and 92. It walks the points with a per-point type byte: 6 moves, 2 draws a
     * line, and 4 begins a three-point cubic; bit 1 on the last point used closes the subpath. For
     * example, types 6, 4, 4, 4, 3 move, draw one curve, then draw a line and close.
     */
    private void drawPathPoints(int options) throws Exception
    {
    	this.reader().readRectangle();
        
        int count = (int)this.reader().readInt32();
        PointF2[] ptPoints;
        
        if (testBit0(options))
        {
            ptPoints = this.reader().readShortPointList(count);
        }
        else
        {
            ptPoints = this.reader().readPointList(count);
        }
        
        int[] types = this.reader().readPointTypes(count);
        int index = 0;

        do
        {
            // Tested before bit 2 alone, because a move type also has bit 2 set and would
            // otherwise be taken as a curve.
            if ((types[index] & 6) == 6)
            {
                PointF2 p = ptPoints[index];
                this.setCurrentPoint(p);
                index += 1;
            }
            else if ((types[index] & 2) == 2)
            {
                PointF2 p = ptPoints[index];
                this.renderer().drawLineTo(p);
                this.setCurrentPoint(p);
                if ((types[index] & 1) == 1)
                {
                    this.renderer().closeSubpath();
                }
                index += 1;
            }
            else if ((types[index] & 4) == 4)
            {
                // A curve consumes three entries, and index ends on the third, so only that
                // entry's close bit is tested.
                PointF2[] b = new PointF2[4];

                b[0] = this.currentPoint();

                b[1] = ptPoints[index];
                index += 1;
                
                b[2] = ptPoints[index];
                index += 1;
                
                b[3] = ptPoints[index];
                
                this.renderer().drawBezierPoints(b);
                
                this.setCurrentPoint((ptPoints[index]));
                
                if ((types[index] & 1) == 1)
                {
                    this.renderer().closeSubpath();
                }

                index += 1;
            }
            else
            {
                // Any type with neither bit 2 nor bit 4 set stops the whole record with an
                // exception.
                throw new UnsupportedOperationException("PointsType = " + types[index]);
            }
        }
        while (index < count);
    }

    /**
     * Handles types 45 and 55. The parameter hides the field of the same name; only the argument's
     * bit 2 decides whether the arc's end point becomes the current point.
     */
    private void drawChordRecord(int flags) throws Exception
    {
    	RectangleF2 rect = this.reader().readRectangle();
    	PointF2 p1 = this.reader().readPoint();
    	PointF2 p2 = this.reader().readPoint();
        this.renderer().drawArc(rect, p1, p2);
        if ((flags & 0x04) == 0x04)
        {
            this.setCurrentPoint(p2);
        }
    }

    /**
     * Handler for type 42. Negative sizes are made positive while x and y are kept; for example,
     * width -20 becomes 20 with the same left edge.
     */
    private void drawRoundRect() throws Exception
    {
    	RectangleF2 rect = this.reader().readRectangle();
        RectangleF2 r = new RectangleF2(rect.getX(), rect.getY(), Math.abs(rect.getWidth()), Math.abs(rect.getHeight()));
        this.renderer().drawOval(r);
    }

    /**
     * Handler for type 46. It passes the rectangle and both points to drawChord.
     */
    private void drawPieRecord() throws Exception
    { 
    	RectangleF2 rect = this.reader().readRectangle();
    	PointF2 p1 = this.reader().readPoint();
    	PointF2 p2 = this.reader().readPoint();
        this.renderer().drawChord(rect, p1, p2);
    }

    /**
     * Handler for type 47. It passes the rectangle and both points to drawPie.
     */
    private void normalizeRect() throws Exception
    {
    	RectangleF2 rect = this.reader().readRectangle();
    	PointF2 p1 = this.reader().readPoint();
    	PointF2 p2 = this.reader().readPoint();
        this.renderer().drawPie(rect, p1, p2);
    }

    /**
     * Handler for type 39. It parses the object and adds it through the inherited addChartModel,
     * where later records can use it.
     */
    private void readPathRecord() throws Exception
    {
    	ChartModel model = new ChartModel();
    	model.readFrom(this.reader());
        this.addChartModel(model);
    }

    /**
     * Handler for types 94 and 93. It uses the pattern form of the parser.
     */
    private void readPathRecordAlt() throws Exception
    {
    	ChartModel model = new ChartModel();
    	model.readPatternFrom(this.reader());
        this.addChartModel(model);
    }

    private void readPathRecordIndirect() throws Exception
    {
        this.readPathRecordAlt();
    }

    /**
     * Handler for type 82. It parses a PolygonRecord and adds it.
     */
    private void readPolygonRecord() throws Exception
    {
    	PolygonRecord rec = new PolygonRecord();
    	rec.readFrom(this.reader());
    	this.addPolygonRecord(rec);
    }

    /**
     * Handler for type 38. It parses the basic brush form and adds it.
     */
    private void readBrushRecord() throws Exception
    {
    	BrushRecord rec = new BrushRecord();
    	rec.readFrom(this.reader());
    	this.addBrushRecord(rec);
    }

    /**
     * Handler for type 95. It parses the extended brush form.
     */
    private void readBrushRecordAlt() throws Exception
    {
    	BrushRecord rec = new BrushRecord();
    	rec.readExtendedFrom(this.reader());
    	this.addBrushRecord(rec);
    }

    /**
     * Handler for type 49. It parses a palette and adds it.
     */
    private void readPaletteRecord() throws Exception
    {
    	PaletteRecord rec = new PaletteRecord();
    	rec.readFrom(this.reader());
    	this.addPaletteRecord(rec);
    }

    /**
     * Handler for type 37. It selects the object with the unsigned index read.
     */
    private void setMiterLimit() throws Exception
    {
        this.state().selectObject(this.reader().readUInt32());
    }

    /**
     * Handler for type 40. It deletes the object with the unsigned index read.
     */
    private void setRegion() throws Exception
    {
        this.deleteObject(this.reader().readUInt32());
    }

    /**
     * Handler for type 118. It reads every stop, then every record, matching their order in the
     * stream. Only after all reading is done does each record get the full stop array. For
     * example, 3 stops and 2 records give two apply calls, each with all 3 stops.
     */
    private void readGradientRecords() throws Exception
    {
    	this.reader().readRectangle();

        int stopCount = (int) this.reader().readInt32();
        int recordCount = (int) this.reader().readInt32();
        int gradientType = (int) this.reader().readInt32();

        // Negative counts throw before any list is filled.
        if ((stopCount < 0) || (recordCount < 0))
        {
            throw CustomValueHandler.createException(6, "Invalid gradient counts.");
        }

        List<GradientStop> stops = new ArrayList<GradientStop>();
        List<GradientRecord> records = new ArrayList<GradientRecord>();

        for (int index = 0; index < stopCount; index++)
        {
            stops.add(new GradientStop(this.reader()));
        }
        
        for (int index = 0; index < recordCount; index++)
        {
            // A gradient type of 2 builds linear records; any other value builds path records.
            if (gradientType == 2)
            {
                records.add(new LinearGradientRecord(this.reader(), this.renderer()));
            }
            else
            {
                records.add(new PathGradientRecord(this.reader(), this.renderer()));
            }
        }
        
        GradientStop[] stopArray = stops.toArray(new GradientStop[stops.size()]);
        for (GradientRecord gr : records)
        {
            gr.apply(stopArray);
        }
    }

    /**
     * Bit 0 of a handler's options argument selects 16-bit point arrays.
     */
    private static boolean testBit0(int options)
    {
        return ((options & 0x01) == 0x01);
    }

    /**
     * Bit 2 of a handler's options argument ties the shape to the current point.
     */
    private static boolean testBit2(int options)
    {
        return ((options & 0x04) == 0x04);
    }

    /**
     * Handler for type 70. It peeks at the second value to identify the comment, then rewinds 8
     * bytes so that the EMF+ reader starts at those same fields. Any other identifier leaves the
     * stream rewound with the body unread here.
     */
    private void handleSubRecord() throws Exception
    {
        this.reader().readUInt32();
        long tempSignature = this.reader().readUInt32();

        int size = (int)(tempSignature & 0xFFFFFFFFL);

        this.reader().stream().setPosition(this.reader().stream().getPosition() - 8);

        switch (size)
        {
            case 0x2B464D45: // "EMF+" comment identifier
                if ((this.flags & 0x02) == 0x02)
                {
                    // The surface is reset so that state from an earlier EMF+ block does not carry
                    // into this one.
                    this.surface.reset();
                    EmfPlusRecordReader reader = new EmfPlusRecordReader(this.settings(), (RecordStreamReader) this.reader(), this.surface);
                    reader.read();

                    // A dual block keeps plain records drawn; otherwise bit 0 is cleared, and
                    // plain records return early at the top of processRecord until a later dual
                    // block sets it again.
                    if (reader.isDual())
                    {
                        this.flags |= 0x01;
                    }
                    else
                    {
                        this.flags &= ~0x01;
                    }

                    if (reader.hasContent() || reader.isDual())
                    {
                        IntBytes intBytes = new IntBytes();
                        intBytes.setTransform(new Matrix2());
                        // The factor converts 72 units per inch to the surface DPI; for example,
                        // 96 DPI gives 96/72 ≈ 1.333 on each axis.
                        intBytes.getTransform().scale(this.surface.getDpiX() / 72.0F, this.surface.getDpiY() / 72.0F);
                        intBytes.setOffset((PointF2)this.surface.getOffset());

                        this.renderer().applyEmfPlusState(intBytes);
                    }
                }
                break;
        }
    }
}
