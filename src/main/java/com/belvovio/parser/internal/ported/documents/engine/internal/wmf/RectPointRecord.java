/*
 * Reads, writes and draws a bitmap record whose header is a 32-bit type followed by 16-bit words,
 * then DIB data. decode fills type, bounds, origin and content from the byte array; getDataSize
 * and write give the same layout back, choosing the 18-byte form with a zero reserved word when
 * the content is empty. draw places the image at a rectangle built from origin and the size of
 * bounds, passes it with bounds and type to the graphics context, then calls the base draw.
 */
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

public final class RectPointRecord extends MetafileRecord
{

    /**
     * Built from the last two header words, x from dstX and y from dstY; draw uses it as the
     * corner of the rectangle it draws.
     */
    Point origin;
    /**
     The rectangle bounds.
     */
    Rectangle bounds;
    /**
     The image.
     */
    BmpImage2 content;
    /**
     The type.
     */
    int type;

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
        this.type = ByteConverter2.readInt32(data, dataOffset);
        dataOffset += 4;
        // The words come in the reverse of the Rectangle argument order: top before left and,
        // below, height before width and y before x.
        short top = ByteConverter2.readInt16(data, dataOffset);
        dataOffset += 2;
        short left = ByteConverter2.readInt16(data, dataOffset);
        dataOffset += 2;
        // An 18-byte record carries an extra reserved word here
        if (length == 18)
        {
            dataOffset += 2;
        }
        short height = ByteConverter2.readInt16(data, dataOffset);
        dataOffset += 2;
        short width = ByteConverter2.readInt16(data, dataOffset);
        dataOffset += 2;
        short dstY = ByteConverter2.readInt16(data, dataOffset);
        dataOffset += 2;
        short dstX = ByteConverter2.readInt16(data, dataOffset);
        dataOffset += 2;
        this.bounds = new Rectangle(left, top, width, height);
        this.origin = new Point(dstX, dstY);
        this.content = new BmpImage2();
        // The DIB gets the bytes left after the header: for length 18 the header takes 4 + 2 + 2 +
        // 2 + 8 = 18 bytes, leaving 0; with a 16-byte header, length 116 leaves 100.
        this.content.loadDibData(data, dataOffset, length - (dataOffset - offset), false);
    }

    /**
     Gets the record identifier.
     */
    @Override
    public int getRecordId()
    {
        return 2368;
    }

    /**
     Gets the size of the data.
     */
    @Override
    public int getDataSize()
    {
        int size = this.content.getDataSize();
        // An empty DIB means the 18-byte form with the reserved word; otherwise the header is 16
        // bytes, so a 100-byte DIB gives 116, matching what decode reads.
        if (size == 0)
        {
            return 18;
        }
        return 16 + size;
    }

    /**
     Writes the data to a buffer.

     @param destination The destination.
     @param index The index.
     */
    @Override
    public int write(byte[] destination, int index)
    {
        int size = this.content.getDataSize();
        int internalIndex = index;

        ByteConverter2.writeInt32(destination, internalIndex, this.type);
        internalIndex += 4;
        // Each value is cast to short, so numbers outside the 16-bit range wrap and do not come
        // back unchanged through decode.
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.bounds.y);
        internalIndex += 2;
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.bounds.x);
        internalIndex += 2;

        // Uses the same test as getDataSize so the bytes written match the size it reports.
        if (size == 0)
        {
            ByteConverter2.writeInt16(destination, internalIndex, (short)0);
            internalIndex += 2;
        }

        ByteConverter2.writeInt16(destination, internalIndex, (short)this.bounds.height);
        internalIndex += 2;
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.bounds.width);
        internalIndex += 2;
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.origin.y);
        internalIndex += 2;
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.origin.x);
        internalIndex += 2;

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
        Rectangle r = new Rectangle(this.origin, this.bounds.getSize());
        // Turns a negative size positive by moving the corner: origin y 10 with height -4 gives y
        // 6 and height 4; bounds itself is passed unchanged.
        if (r.height < 0)
        {
            r.height = -r.height;
            r.y -= r.height;
        }
        if (r.width < 0)
        {
            r.width = -r.width;
            r.x -= r.width;
        }
        context.drawImageWithMode(this.type, this.content.getImage(), r, this.bounds);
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

    public BmpImage2 getContent()
    {
        return content;
    }

    public int getType()
    {
        return type;
    }

}
