package com.belvovio.parser.internal.components.imaging.recognition.internal.metadata;

import com.belvovio.parser.internal.components.imaging.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;

import java.lang.reflect.Array;
import java.util.Iterator;

public class DecoderRegistry {
    private static ObjectList<Decoder2> decoders = new ObjectList<>();

    static {
        decoders.addItem(new RawDecoder());
        decoders.addItem(new PlainDecoder());
        decoders.addItem(new OffsetDecoder());
        decoders.addItem(new AsciiSignatureDecoder());
        decoders.addItem(new StringCompareDecoder());
        decoders.addItem(new Utf8SignatureDecoder());
        decoders.addItem(new EmptyPrefixDecoder());
    }

    public static TiffDataType2[] decode(byte[] data, boolean isLittleEndian) {
        ObjectList<TiffDataType2> ifds = new ObjectList<>();

        Iterator iterator = decoders.getIterator();
        while (iterator.hasNext()) {
            Decoder2 decoder = (Decoder2) iterator.next();
            ObjectList<TiffDataType2>[] out = (ObjectList<TiffDataType2>[]) Array.newInstance(ObjectList.class, 1);
            out[0] = ifds;

            boolean res = decoder.decode(data, isLittleEndian, out);
            ifds = out[0];
            if (res) {
                return ifds.toArray(new TiffDataType2[0]);
            }
        }
        return null;
    }
}
