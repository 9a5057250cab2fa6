/*
 * Reads a tagged wrapper: an int tag is stored in the padding field and then selects which reader,
 * if any, decodes the content that follows it.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.CanvasWrapper;
import com.belvovio.parser.internal.drawing.model.Node2;
import com.belvovio.parser.internal.drawing.model.Wrapper;
import com.belvovio.parser.internal.io.streams.ContextReader;

class ObjectTypeReader
{
    // <summary>
    // Reads a wrapper from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The wrapper instance.</returns>
    public static Wrapper read(ContextReader reader)
    {
        Wrapper wrapper = new Wrapper();
        wrapper.setPadding(reader.readInt());
        Node2 value = null;
        // Tags 1 through 5 each map to a RecordReader built with the tag minus one, so tag 3 reads
        // with RecordReader(2). The two high tag values select a blob or a color-table canvas
        // instead.
        switch (wrapper.getPadding())
        {
            case 1:
                value = new RecordReader(0).readRecord(reader);
                break;
            case 2:
                value = new RecordReader(1).readRecord(reader);
                break;
            case 3:
                value = new RecordReader(2).readRecord(reader);
                break;
            case 4:
                value = new RecordReader(3).readRecord(reader);
                break;
            case 5:
                value = new RecordReader(4).readRecord(reader);
                break;
            case 0x10000001:
                value = BlobReader.readBlob(reader);
                break;
            case 0x10000000:
                CanvasWrapper canvas = new CanvasWrapper();
                canvas.setCanvas(ColorTableReader.readColor(reader));
                value = canvas;
                break;
            // An unrecognized tag reads nothing after the tag itself and leaves the content null,
            // so callers must handle a wrapper with no content.
            default:
                break;
        }

        wrapper.setContent(value);
        return wrapper;
    }
}
