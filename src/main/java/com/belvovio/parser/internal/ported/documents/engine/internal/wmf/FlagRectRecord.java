package com.belvovio.parser.internal.ported.documents.engine.internal.wmf;

import com.belvovio.parser.internal.ported.documents.engine.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.ported.documents.engine.internal.codec.DataFormatException2;
import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.ported.documents.engine.internal.metafile.MetafileRecord;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * A record with an enabled flag, two Int16 values, a rectangle, a source origin and a DIB image.
 */
public final class FlagRectRecord extends MetafileRecord
{
    Point origin;
    /**
     The bounds.
     */
    Rectangle bounds;
    /**
     The first value.
     */
    short firstValue;
    /**
     The second value.
     */
    short secondValue;
    /**
     Indicates whether this record is enabled.
     */
    boolean enabled;
    /**
     The content.
     */
    BmpImage2 content;

    /**
     Decodes the record.

     @param data The data.
     @param offset The offset.
     @param length The length.
     */
    @Override
    public void decode(byte[] data, int offset, int length) throws DataFormatException2, IOException
    {
        int dataOffset = offset;
        // Any nonzero word counts as enabled. Writing the record back stores 1.
        this.enabled = ByteConverter2.readInt16(data, dataOffset) != 0;
        dataOffset += 2;
        // The second value is stored before the first value.
        this.secondValue = ByteConverter2.readInt16(data, dataOffset);
        dataOffset += 2;
        this.firstValue = ByteConverter2.readInt16(data, dataOffset);
        dataOffset += 2;
        // The rectangle fields are at +2 = x, +0 = y, +6 = width, +4 = height. This is the same
        // order as PointRectRecord.
        this.bounds = new Rectangle(ByteConverter2.readInt16(data, dataOffset + 2), ByteConverter2.readInt16(data, dataOffset), ByteConverter2.readInt16(data, dataOffset + 6), ByteConverter2.readInt16(data, dataOffset + 4));
        dataOffset += 8;
        this.origin = new Point(ByteConverter2.readInt16(data, dataOffset + 2), ByteConverter2.readInt16(data, dataOffset));
        // The header totals 2 + 2 + 2 + 8 + 4 = 18 bytes, which matches getDataSize.
        dataOffset += 4;
        this.content = new BmpImage2();
        // The enabled flag is passed to the DIB loader. The remaining length is the length minus
        // the bytes consumed since the starting offset.
        this.content.loadDibData(data, dataOffset, length - (dataOffset - offset), this.enabled);
    }

    /**
     Gets the record identifier.
     */
    @Override
    public int getRecordId()
    {
        return 3379;
    }

    /**
     Gets the size of the data.
     */
    @Override
    public int getDataSize()
    {
        // 18 header bytes plus the image length.
        return 18 + this.content.getLength();
    }

    /**
     Writes the data to a buffer.

     @param destination The destination.
     @param index The index.
     */
    @Override
    public int write(byte[] destination, int index)
    {
        int internalIndex = index;
        // Normalizes the flag to 0 or 1 on write.
        ByteConverter2.writeInt16(destination, internalIndex, (short)(this.enabled ? 1 : 0));
        internalIndex += 2;
        ByteConverter2.writeInt16(destination, internalIndex, this.secondValue);
        internalIndex += 2;
        ByteConverter2.writeInt16(destination, internalIndex, this.firstValue);
        internalIndex += 2;
        // Uses writeRectangle, while decode reads the fields manually. The layouts must match for
        // the record to read back the same.
        ByteConverter2.writeRectangle(destination, internalIndex, this.bounds);
        internalIndex += 8;
        ByteConverter2.writePoint(destination, internalIndex, this.origin);
        internalIndex += 4;
        return this.content.writeTo(destination, internalIndex);
    }

    /**
     Draws the record on specified graphics context.

     @param context The graphics context.
     @param resourceManager The resource manager.
     @param dpi The DPI.
     */
    @Override
    public void draw(GraphicsContext context, Metafile2 resourceManager, int dpi) throws DataFormatException2
    {
        // Draws with the fixed mode 13369376, not with any decoded field. The source is the origin
        // plus the bounds' size.
        context.drawImageWithMode(13369376, this.content.getImage(), new Rectangle(this.origin, this.bounds.getSize()), this.bounds);
        super.draw(context, resourceManager, dpi);
    }

    public Point getOrigin()
    {
        return origin;
    }

    public Rectangle getBounds()
    {
        return bounds;
    }

    public short getFirstValue()
    {
        return firstValue;
    }

    public short getSecondValue()
    {
        return secondValue;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public BmpImage2 getContent()
    {
        return content;
    }
}
