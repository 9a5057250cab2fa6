package com.belvovio.parser.internal.components.imaging.recognition.internal.metadata;

import com.belvovio.parser.internal.components.imaging.recognition.internal.binary.BigEndianReader;
import com.belvovio.parser.internal.components.imaging.recognition.internal.binary.LittleEndianReader;
import com.belvovio.parser.internal.components.imaging.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.components.imaging.recognition.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg4.TiffReader;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class Utf8SignatureDecoder implements Decoder2 {
    private static final StringIndexMap signatureMatcher = new StringIndexMap("", "");

    public boolean decode(byte[] fileData, boolean isLittleEndian, ObjectList<TiffDataType2>[] out) {
        try {
            String fileSignature = Encoding2.getASCII().getString(fileData, 0, fileData.length);
            int startOffset = 0;
            switch (signatureMatcher.indexOf(fileSignature)) {
                case 0:
                    startOffset = 6;
                    break;
                case 1:
                    String signature = Encoding2.getUTF8().getString(fileData, 0, 8);
                    if ("".equals(signature)) {
                        startOffset = 10;
                    }
                    break;
                default:
                    return false;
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
