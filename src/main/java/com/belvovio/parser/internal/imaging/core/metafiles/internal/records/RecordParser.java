/*
 * Decodes child records from an EncodedImage's data through RecordArrayReader, which fills a
 * RecordModel whose list is returned.
 */
package com.belvovio.parser.internal.imaging.core.metafiles.internal.records;

import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.images.EncodedImage;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.model.RecordModel;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordArrayReader;

import java.util.List;

public class RecordParser {
    /**
     * Parses the records stored in the image data, if the data starts with the "EMF+" signature.
     *
     * @return Parsed records or null.
     */
    public static List<SegmentHeader> parseRecords(EncodedImage image) {
        ByteArrayStream stream = new ByteArrayStream(image.getData());
        // Reading the signature advances the shared stream, so RecordArrayReader starts on the
        // bytes after it; any other first value returns null and nothing more is read.
        if (new ContextReader(stream).readInt() == 0x2B464D45) {
            RecordModel mdl = new RecordModel();
            RecordArrayReader reader = new RecordArrayReader(mdl, stream);
            // getDataSize, not the array length, is passed as the reading limit.
            reader.readRecords(image.getDataSize());
            return mdl.getRecords();
        }
        return null;
    }
}
