package com.belvovio.parser.internal.components.imaging.recognition.internal.metadata;

import com.belvovio.parser.internal.components.imaging.recognition.internal.binary.BigEndianReader;
import com.belvovio.parser.internal.components.imaging.recognition.internal.binary.LittleEndianReader;
import com.belvovio.parser.internal.components.imaging.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.components.imaging.recognition.internal.helpers.StringHelper;
import com.belvovio.parser.internal.components.imaging.recognition.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg4.TiffReader;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;

class StringCompareDecoder implements Decoder2 {
    public boolean decode(byte[] fileData, boolean isLittleEndian, ObjectList<TiffDataType2>[] out) {
        try {
            String fileSignature = Encoding2.getASCII().getString(fileData, 0, fileData.length);
            int startOffset = 0;
            if (StringHelper.equals(fileSignature, "")) {
                startOffset = 12;
            }

            out[0].addRange(ArrayUtils.toArray(isLittleEndian
                    ? TiffReader.readIfds(
                    new LittleEndianReader(new ByteArrayStream(fileData, startOffset, fileData.length - startOffset)))
                    : TiffReader.readIfds(
                    new BigEndianReader(new ByteArrayStream(fileData, startOffset, fileData.length - startOffset)))));
        } catch (RuntimeException re) {
            return false;
        }

        return true;
    }
}
