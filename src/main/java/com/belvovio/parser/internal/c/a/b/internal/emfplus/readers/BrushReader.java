/*
 * Decodes one brush: a version value and an integer type code come first, and the type code then
 * picks one of five readers to parse the rest of the stream into the brush's layout. The size
 * given at construction is used only in the data-block case, where it is passed on reduced by 8.
 * The other readers find their own extent in the stream.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Block;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.model.BrushData;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.enums.SegmentMode;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class BrushReader
{
    /**
     * Size handed in by the caller; its only use is to derive the length given to the data-block
     * reader.
     */
    private final int size;

    // <summary>
    // Initializes a new instance of the <see cref="BrushReader"/> class.
    // </summary>
    // <param name="size">The size.</param>
    public BrushReader(int size)
    {
        this.size = size;
    }

    // <summary>
    // Reads a brush from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The brush instance.</returns>
    public final Block read(ContextReader reader)
    {
        Block brush = new Block();
        // The version has to be read before the type code because the stream is consumed strictly
        // in order. The type code is then kept on the brush, so callers can tell which layout
        // class was built.
        brush.setVersion(IntegerValueReader.readIntegerValue(reader));
        brush.setIndex(reader.readInt());
        // Example: a size of 40 leaves 32 for the data-block reader in case 2.
        int dataSize = this.size - 8;
        BrushData value;
        switch (brush.getIndex())
        {
            case 0:
                value = ListReader.read(reader);
                break;
            case 1:
                value = FontReader.readFont(reader);
                break;
            case 2:
                DataBlockReader texture = new DataBlockReader(dataSize);
                value = texture.readDataBlock(reader);
                break;
            case 3:
                value = ImageObjectReader.readImageObject(reader);
                break;
            case 4:
                value = ElementReader.read(reader);
                break;
            default:
                // Any type code outside 0 to 4 stops parsing with an exception that names the code
                // through the SegmentMode enum, so no brush is returned for it.
                throw new UnsupportedMetafileException(StringUtils.concat(new String[]{"Unknown brush type: ", EnumBase.getName(SegmentMode.class, brush.getIndex())}));
        }

        brush.setLayout(value);
        return brush;
    }
}
