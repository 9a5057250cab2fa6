/*
 * Decodes a TIFF whose pixels are stored as one embedded JPEG stream, located by an offset taken
 * from the directory's tags. readTags must run first to record that offset; decodeStrip then runs
 * JpegTileReader over the requested area. For each block, the reader seeks to the offset and
 * parses the whole JPEG, then puts the stream position back. It then sends that block's pixels
 * from the decoded image to the callback.
 */
package com.belvovio.parser.internal.tiff.codec;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RegionProcessor;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegImage2;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.StripDataReader;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.imaging.lib.engine.internal.tiffstreams.TiffDataStream;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.tiff3.JpegParser;

public class JpegTileDecoder extends StripDataReader{
	private long jpegOffset;
    private TiffDataType2[] tags;
 
    public JpegTileDecoder(TiffDirectory directory, int startRow, int rows) {
        super(directory, startRow, rows);
    }
 
    public void readTags(TiffDataType2[] tags) {
        this.tags = tags;
 
        // Every tag is scanned; if raw tag 0x201 appears more than once the last one wins, and if
        // it is absent the offset stays 0.
        for (int i = 0; i < this.tags.length; i++) {
            switch (this.tags[i].getRawTag()) {
                case 0x201:
                    // Only the first element of the tag's value array is used.
                    jpegOffset = TypeHelper.convert(this.tags[i].getValue(), long[].class)[0];
                    break;
            }
        }
    }
 
    @Override
    public void decodeStrip(TiffDataStream stream, Rectangle2 area, IntBlockDecoder callback) {
        JpegTileReader reader = new JpegTileReader(stream, callback, jpegOffset);
        RegionProcessor.processArea(area.copy(), reader);
    }

    static class JpegTileReader implements BlockDecoder {
        private final IntBlockDecoder callback;
        private final long jpegOffset;
        private final TiffDataStream stream;

        public JpegTileReader(TiffDataStream stream, IntBlockDecoder callback, long jpegOffset) {
        	this.stream = stream;
        	this.callback = callback;
        	this.jpegOffset = jpegOffset;
        }
 
        @Override
        public void decodeBlock(Rectangle2 area) {
            JpegParser jpegParser = new JpegParser();
 
            // Saved so the stream position after the call matches the one before it.
            long offset = stream.getPosition();

            // The mask reads the offset as an unsigned 32-bit value, so -1 becomes 4294967295.
            stream.seek(jpegOffset & 0xFFFFFFFFL, 0);
            
            // The whole JPEG is parsed again for every block.
            JpegImage2 image = (JpegImage2)jpegParser.decode(new StreamSlice(stream.getStream()), null);

            stream.setPosition(offset);

            int[] data = image.readRegion(area.copy());
            // Forwards the block's pixels with its top-left corner and its bottom-right edge
            // point.
            callback.decodeBlockInts(area.copy(), data, new Point2(area.getX(), area.getY()), new Point2(area.getRightEdge(), area.getBottomEdge()));
       }
    }
}
