package com.belvovio.parser.internal.components.imaging.recognition.internal.metadata;

import com.belvovio.parser.internal.components.imaging.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;

interface Decoder2 {
    boolean decode(byte[] fileData, boolean isLittleEndian, ObjectList<TiffDataType2>[] out);
}
