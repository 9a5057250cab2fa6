package com.belvovio.parser.internal.components.imaging.recognition.internal.metadata;

import com.belvovio.parser.internal.components.imaging.recognition.internal.binary.BigEndianReader;
import com.belvovio.parser.internal.components.imaging.recognition.internal.binary.LittleEndianReader;
import com.belvovio.parser.internal.components.imaging.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.jpeg4.TiffReader;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;

class RawDecoder implements Decoder2 {
    public boolean decode(byte[] fileData, boolean isLittleEndian, ObjectList<TiffDataType2>[] out) {
        try {
            out[0].addRange(ArrayUtils.toArray(isLittleEndian
                    ? TiffReader.readIfds(new LittleEndianReader(new ByteArrayStream(fileData)))
                    : TiffReader.readIfds(new BigEndianReader(new ByteArrayStream(fileData)))));
        } catch (RuntimeException re) {
            return false;
        }

        return true;
    }
}
