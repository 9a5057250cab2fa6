/*
 * Puts several image decoders behind one ImageDecoder. parse gives the same segment and options to
 * each decoder in a fixed static list, stops at the first non-null result, and returns null when
 * every decoder returns null. load wraps a raw stream in a StreamSegment with default options and
 * goes through parse. The list is built once in the static initializer and shared by all
 * instances.
 */
package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.common.api.imaging.internal.decoding.ImageDecoder;
import com.belvovio.parser.internal.c.a.i.internal.geometry.GifBlockOwner;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LoadOptions2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.StreamSegment;
import com.belvovio.parser.internal.common.api.imaging.internal.jpeg2.ImageStreamDecoder;
import com.belvovio.parser.internal.jpeg2.JpegParser;
import com.belvovio.parser.internal.jpeg2.JpegSegmentParser;
import com.belvovio.parser.internal.jpeg2.TiffExifReader;
import com.belvovio.parser.internal.common.api.imaging.system.io.Stream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositeImageLoader implements ImageDecoder {
    /**
     * Private and filled only in the static block, so after class loading every instance just
     * reads the same list.
     */
    private static final List<ImageDecoder> decoders;

    public CompositeImageLoader() {
    }

    @Override
    public GifBlockOwner parse(StreamSegment segment, LoadOptions2 options) {
        // Registered decoders are tried in order; the first non-null result is returned.
        Iterator iterator = decoders.iterator();
        while (iterator.hasNext()) {
            ImageDecoder decoder = (ImageDecoder) iterator.next();
            GifBlockOwner result = decoder.parse(segment, options);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public GifBlockOwner load(Stream stream) {
        // A new LoadOptions2 is made on each call, so options never carry over from one load to
        // the next.
        return this.parse(new StreamSegment(stream), new LoadOptions2());
    }

    static {
        // List order matters, as parse tries the entries in list order.
        decoders = new ArrayList<ImageDecoder>();
        decoders.add(new TiffExifReader());
        decoders.add(new JpegParser());
        decoders.add(new ImageStreamDecoder());
        decoders.add(new JpegSegmentParser());
    }
}
