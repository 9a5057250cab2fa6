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
 * A record carrying a type value, two rectangles and a DIB image. draw maps the inner rectangle as
 * the source onto the outer rectangle.
 */
public class RectanglePairRecord extends MetafileRecord
{
    /**
     Initializes a new instance of the RectanglePairRecord class.

     @param image The image.
     @param destination The destination.
     @param source The source.
     */
    public RectanglePairRecord(BmpImage2 image, Rectangle destination, Rectangle source)
    {
        // Default type value used when the record is built in code rather than decoded.
        this.type = 13369376;
        this.content = image;
        this.outerBounds = destination;
        this.innerBounds = source;
    }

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
        // Layout: a 4-byte type, then two rectangles of four Int16 values each (8 bytes), then the
        // DIB. That gives the 20-byte header counted in getDataSize.
        this.type = ByteConverter2.readInt32(data, dataOffset);
        dataOffset += 4;
        // The four Int16 fields appear in reverse order: height, width, y, x. Each Rectangle
        // argument is therefore read from the higher offset first.
        this.outerBounds = new Rectangle(ByteConverter2.readInt16(data, dataOffset + 6), ByteConverter2.readInt16(data, dataOffset + 4), ByteConverter2.readInt16(data, dataOffset + 2), ByteConverter2.readInt16(data, dataOffset));
        dataOffset += 8;
        this.innerBounds = new Rectangle(ByteConverter2.readInt16(data, dataOffset + 6), ByteConverter2.readInt16(data, dataOffset + 4), ByteConverter2.readInt16(data, dataOffset + 2), ByteConverter2.readInt16(data, dataOffset));
        dataOffset += 8;
        this.content = new BmpImage2();
        // The DIB occupies whatever follows the header. The remaining size is the length minus the
        // bytes consumed since the starting offset.
        this.content.loadDibData(data, dataOffset, length - (dataOffset - offset), false);
    }

    public RectanglePairRecord()
    {
    }

    /**
     Gets the record identifier.
     */
    @Override
    public int getRecordId()
    {
        return 2881;
    }

    /**
     Gets the size of the data.
     */
    @Override
    public int getDataSize()
    {
        // 4 for the type plus 8 for each rectangle gives 20, followed by the image bytes.
        return 20 + this.content.getDataSize();
    }

    /**
     Writes the data to a buffer.

     @param destination The destination.
     @param index The index.
     */
    @Override
    public int write(byte[] destination, int index)
    {
        // Writes the fields in the same reversed order that decode reads: height, width, y, x.
        // Values are truncated to 16 bits.
        int internalIndex = index;
        ByteConverter2.writeInt32(destination, internalIndex, this.type);
        internalIndex += 4;
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.outerBounds.height);
        internalIndex += 2;
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.outerBounds.width);
        internalIndex += 2;
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.outerBounds.y);
        internalIndex += 2;
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.outerBounds.x);
        internalIndex += 2;
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.innerBounds.height);
        internalIndex += 2;
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.innerBounds.width);
        internalIndex += 2;
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.innerBounds.y);
        internalIndex += 2;
        ByteConverter2.writeInt16(destination, internalIndex, (short)this.innerBounds.x);
        internalIndex += 2;
        // Returns the index reported by the image writer after the DIB.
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
        // Inner bounds are passed as the source and outer bounds as the destination, with the
        // decoded type as the mode.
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
