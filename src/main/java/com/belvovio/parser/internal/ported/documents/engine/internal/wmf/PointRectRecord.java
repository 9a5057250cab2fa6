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
 * A record with a 16-bit flags value, a rectangle, a source origin and a DIB image.
 */
public final class PointRectRecord extends MetafileRecord
{
    Point origin;
    /**
     The bounds.
     */
    Rectangle bounds;
    /**
     The flags.
     */
    int flags;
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
        // Layout: 2 bytes of flags, 8 bytes of rectangle, 4 bytes of origin, then the DIB. That
        // gives the 14-byte header.
        this.flags = ByteConverter2.readInt16(data, dataOffset);
        dataOffset += 2;
        // The Rectangle is built from (offset+2, offset, offset+6, offset+4). So x is at +2, y at
        // +0, width at +6 and height at +4.
        this.bounds = new Rectangle(ByteConverter2.readInt16(data, dataOffset + 2), ByteConverter2.readInt16(data, dataOffset), ByteConverter2.readInt16(data, dataOffset + 6), ByteConverter2.readInt16(data, dataOffset + 4));
        dataOffset += 8;
        // The origin is stored with y first and then x.
        this.origin = new Point(ByteConverter2.readInt16(data, dataOffset + 2), ByteConverter2.readInt16(data, dataOffset));
        dataOffset += 4;
        this.content = new BmpImage2();
        // Unlike loadDibData, this call receives the full record length rather than the bytes
        // remaining.
        this.content.decodeDib(data, dataOffset, length);
    }

    /**
     Gets the record identifier.
     */
    @Override
    public int getRecordId()
    {
        return 2338;
    }

    /**
     Gets the size of the data.
     */
    @Override
    public int getDataSize()
    {
        // 2 + 8 + 4 = 14 header bytes, plus the bitmap size.
        return 14 + this.content.getBitmapSize();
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
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.flags);
        internalIndex += 2;
        // Writes the location and then the size, each through ByteConverter2 helpers. The index
        // advances by 4 each time.
        ByteConverter2.writePoint(destination, internalIndex, this.bounds.getLocation());
        internalIndex += 4;
        ByteConverter2.writeSize(destination, internalIndex, this.bounds.getSize());
        internalIndex += 4;
        ByteConverter2.writePoint(destination, internalIndex, this.origin);
        internalIndex += 4;
        return this.content.writeWindowsBitmap(destination, internalIndex);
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
        // The source rectangle takes the bounds' size placed at the origin, and it is drawn into
        // the bounds rectangle using the flags as the mode.
        context.drawImageWithMode(this.flags, this.content.getImage(), new Rectangle(this.origin.x, this.origin.y, this.bounds.width, this.bounds.height), this.bounds);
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

    public int getFlags()
    {
        return flags;
    }

    public BmpImage2 getContent()
    {
        return content;
    }


}
