/*
 * Reads an Os2Metrics block field by field in a fixed order. The order is two 16-bit version
 * values, a 32-bit flags word, twenty single bytes, and finally three 32-bit metrics.
 */
package com.belvovio.parser.internal.imagereaders;

import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.Os2Metrics;
import com.belvovio.parser.internal.imaging.io.StreamReader2;

public class MetaHeaderReader extends Cell2 {
    @Override
    public FontRecordBase read(StreamReader2 dataStream) {
        Os2Metrics os2metrics = new Os2Metrics();
        os2metrics.setVersion(dataStream.readInt16());
        os2metrics.setFormatVersion(dataStream.readInt16());
        os2metrics.setFlags(dataStream.readInt32());
        // The ten panose values are read one byte each, in index order 0 to 9.
        os2metrics.setPanose0(dataStream.readByte());
        os2metrics.setPanose1(dataStream.readByte());
        os2metrics.setPanose2(dataStream.readByte());
        os2metrics.setPanose3(dataStream.readByte());
        os2metrics.setPanose4(dataStream.readByte());
        os2metrics.setPanose5(dataStream.readByte());
        os2metrics.setPanose6(dataStream.readByte());
        os2metrics.setPanose7(dataStream.readByte());
        os2metrics.setPanose8(dataStream.readByte());
        os2metrics.setPanose9(dataStream.readByte());
        // The unicode range and code page fields are each taken here as a single byte, not as
        // wider words.
        os2metrics.setUnicodeRange0(dataStream.readByte());
        os2metrics.setUnicodeRange1(dataStream.readByte());
        os2metrics.setUnicodeRange2(dataStream.readByte());
        os2metrics.setUnicodeRange3(dataStream.readByte());
        os2metrics.setCodePage0(dataStream.readByte());
        os2metrics.setCodePage1(dataStream.readByte());
        os2metrics.setCodePage2(dataStream.readByte());
        os2metrics.setCodePage3(dataStream.readByte());
        // The x-height and cap height are also single bytes, read before the win ascent, descent
        // and line gap integers.
        os2metrics.setXHeight(dataStream.readByte());
        os2metrics.setCapHeight(dataStream.readByte());
        os2metrics.setWinAscent(dataStream.readInt32());
        os2metrics.setWinDescent(dataStream.readInt32());
        os2metrics.setLineGap(dataStream.readInt32());
        return os2metrics;
    }
}
