package com.belvovio.parser.internal.ported.documents.engine.internal.wmf;

import com.belvovio.parser.internal.ported.documents.engine.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.ported.documents.engine.internal.codec.DataFormatException2;
import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.ported.documents.engine.internal.metafile.MetafileRecord;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * A record with a type value, two rectangles and a DIB image. It has the same header layout as
 * RectanglePairRecord but uses a different bitmap codec.
 */
public final class DualRectRecord extends MetafileRecord
{
    int type;
    /**
     The outer bounds.
     */
    Rectangle outerBounds;
    /**
     The inner bounds.
     */
    Rectangle innerBounds;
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
        this.type = ByteConverter2.readInt32(data, dataOffset);
        dataOffset += 4;
        // The Int16 fields are reversed: the rectangle is built from (+6, +4, +2, +0), meaning x,
        // y, width and height are read back to front.
        this.outerBounds = new Rectangle(ByteConverter2.readInt16(data, dataOffset + 6), ByteConverter2.readInt16(data, dataOffset + 4), ByteConverter2.readInt16(data, dataOffset + 2), ByteConverter2.readInt16(data, dataOffset));
        dataOffset += 8;
        this.innerBounds = new Rectangle(ByteConverter2.readInt16(data, dataOffset + 6), ByteConverter2.readInt16(data, dataOffset + 4), ByteConverter2.readInt16(data, dataOffset + 2), ByteConverter2.readInt16(data, dataOffset));
        dataOffset += 8;
        this.content = new BmpImage2();
        // Passes the whole record length, unlike the loadDibData variants, which pass the
        // remaining length.
        this.content.decodeDib(data, dataOffset, length);
    }

    /**
     Gets the record identifier.
     */
    @Override
    public int getRecordId()
    {
        return 2851;
    }

    /**
     Gets the size of the data.
     */
    @Override
    public int getDataSize()
    {
        // 4 + 8 + 8 = 20 header bytes plus the bitmap size.
        return 20 + this.content.getBitmapSize();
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
        ByteConverter2.writeInt32(destination, internalIndex, this.type);
        internalIndex += 4;
        // writeRectangle has to produce the same reversed layout that decode reads, or the record
        // will not read back the same.
        ByteConverter2.writeRectangle(destination, internalIndex, this.outerBounds);
        internalIndex += 8;
        ByteConverter2.writeRectangle(destination, internalIndex, this.innerBounds);
        internalIndex += 8;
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
        context.drawImageWithMode(this.type, this.content.getImage(), this.innerBounds, this.outerBounds);
        super.draw(context, resourceManager, dpi);
    }

    public int getType()
    {
        return type;
    }

    public Rectangle getOuterBounds()
    {
        return outerBounds;
    }

    public Rectangle getInnerBounds()
    {
        return innerBounds;
    }

    public BmpImage2 getContent()
    {
        return content;
    }
}
