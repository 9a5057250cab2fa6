/*
 * Parses one JFIF APP0 segment body from a stream positioned at its length field, returning a
 * header only when the identifier is JFIF. It reads the 16-bit length and a five-byte identifier.
 * For JFIF it then reads the version, density units, horizontal and vertical density and an
 * optional packed RGB thumbnail. For JFXX it skips the rest of the segment and returns null; for
 * any other identifier it returns null with only the length and identifier consumed.
 */
package com.belvovio.parser.internal.render.internal.page;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.jpeg4.BufferedStreamReader;
import com.belvovio.parser.internal.core.api.shared.internal.imageio.JpegImage;
import com.belvovio.parser.internal.jpeg4.JfifHeader;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;

/**
 * Reads the JFIF application segment from a stream.
 */
public class JpegDecoder {

    /**
     * Reads the JFIF header from the stream.
     *
     * @param stream the stream to operate on
     * @return the JFIF header, or null if the segment is not a JFIF segment
     */
    public static JfifHeader read(BufferedStreamReader stream) {
        JfifHeader header = null;
        int segmentLength = 0;
        int[] lengthRef = new int[1];
        stream.readUInt16(lengthRef);
        segmentLength = (int) lengthRef[0];
        // Reads five bytes for the identifier; the fifth, the terminating NUL, is left out of the
        // decoded text.
        byte[] marker = new byte[5];
        stream.read(marker, 0, (int) (marker.length));
        String m = AsciiEncoding.getInstance().getString(marker, 0, (int) (marker.length) - 1);
        if (StringHelper.equals(m, "JFIF")) {
            header = new JfifHeader();
            int version;
            int xdensity;
            int ydensity;
            int thumbw;
            int thumbh;

            int versionDefault = 0;
            int unitsDefault = 0;
            int xDensityDefault = 0;
            int yDensityDefault = 0;
            int thumbWidthDefault = 0;
            int thumbHeightDefault = 0;
            int rgb;
            int r;
            int g;
            int b;

            int[] versionRef = new int[1];
            stream.readUInt16(versionRef);
            version = (int) versionRef[0];
            int[] unitsRef = new int[1];
            stream.readByte(unitsRef);
            header.setUnits((byte) unitsRef[0]);
            int[] xDensityRef = new int[1];
            stream.readUInt16(xDensityRef);
            xdensity = (int) xDensityRef[0];
            int[] yDensityRef = new int[1];
            stream.readUInt16(yDensityRef);
            ydensity = (int) yDensityRef[0];
            // Densities are unsigned 16-bit values on the stream but are stored as short, so
            // values above 32767 become negative.
            header.setXDensity((short) xdensity);
            header.setYDensity((short) ydensity);
            int[] widthRef = new int[1];
            stream.readByte(widthRef);
            thumbw = (int) widthRef[0];
            int[] heightRef = new int[1];
            stream.readByte(heightRef);
            thumbh = (int) heightRef[0];
            // A thumbnail is built only when both dimensions are non-zero; each pixel takes three
            // bytes, so a 2 by 3 thumbnail reads 6 pixels, or 18 bytes.
            if ((thumbh != 0) && (thumbw != 0)) {
                int[] iData = new int[thumbh * thumbw];
                for (int i = 0; i < iData.length; i++) {

                    int redDefault = 0;
                    int greenDefault = 0;
                    int blueDefault = 0;
                    int[] redRef = new int[1];
                    stream.readByte(redRef);
                    r = (int) redRef[0];
                    int[] greenRef = new int[1];
                    stream.readByte(greenRef);
                    g = (int) greenRef[0];
                    int[] blueRef = new int[1];
                    stream.readByte(blueRef);
                    b = (int) blueRef[0];
                    // Packs the bytes as 0xRRGGBB: r 0x12, g 0x34 and b 0x56 give 0x123456.
                    rgb = ((r << 16) + (g << 8)) + b;
                    iData[i] = rgb;
                }
                header.setThumbnail(new JpegImage(thumbw, thumbh));
                header.getThumbnail().setPixels(new Rectangle2(0, 0, thumbw, thumbh), iData);
            }
            header.setVersion((short) version);
        } else if (StringHelper.equals(m, "JFXX")) {
            // Seven bytes are already consumed, two for the length and five for the identifier, so
            // skipping the length minus 7 reaches the end of the segment.
            stream.skip(segmentLength - 7);
        }
        return header;
    }

}
