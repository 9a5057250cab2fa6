/*
 * Writes an image object in one of two modes, chosen by whether a source object was given at
 * construction. Without a source, the record's header and type are written and 8 is taken off both
 * sizes. With a source, nothing is written up front, and the source's type and image data stand in
 * for the passed record. The type then selects the body.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.BitmapData2;
import com.belvovio.parser.internal.graphics3.Image2;
import com.belvovio.parser.internal.graphics3.ImageObject;
import com.belvovio.parser.internal.graphics3.MetafileData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageType;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ImageRecordWriter extends GeometryRect {
    private final ImageObject imageSource;
    private final int firstSize;
    private final int secondSize;

    public ImageRecordWriter(ImageObject source, int firstSize, int secondSize) {
        this.imageSource = source;
        this.firstSize = firstSize;
        this.secondSize = secondSize;
    }

    public void write(RecordBase data, StreamWriter2 writer) {
        ImageObject imageData = (ImageObject) data;
        Image2 source;
        int imageSize;
        int imageOptionalDataSize;
        if (this.imageSource == null) {
            RecordArrayWriter.write(imageData.getHeader(), writer);
            writer.write(imageData.getType() & 4294967295L);
            source = null;
            // ImageBlockRecordWriter passes the same remaining size for both values. For example,
            // 76 leaves 68 for the bitmap or metafile body.
            imageSize = this.firstSize - 8;
            imageOptionalDataSize = this.secondSize - 8;
        } else {
            source = this.imageSource.getImageData();
            imageSize = this.firstSize;
            imageOptionalDataSize = this.firstSize;
            imageData = this.imageSource;
        }
        switch ((int) imageData.getType()) {
            case 0:
                // Type 0 writes no bytes. It moves the stream position forward by imageSize,
                // leaving that span of the stream untouched.
                writer.getStream().seek(imageSize, 1);
                return;
            case 1:
                new BitmapDataRecordWriter((BitmapData2) source, imageSize, imageOptionalDataSize).write(imageData.getImageData(), writer);
                return;
            case 2:
                new BitmapRecordWriter((MetafileData) source, imageSize, imageOptionalDataSize).write(imageData.getImageData(), writer);
                return;
            default:
                // The message names the type through EnumHelper.format on ImageType. In the
                // no-source mode, the header and type are already in the stream when this is
                // thrown.
                throw new WriterException(StringHelper.concat(new String[]{"Unknown image type: ", EnumHelper.format(ImageType.class, imageData.getType())}));
        }
    }
}
