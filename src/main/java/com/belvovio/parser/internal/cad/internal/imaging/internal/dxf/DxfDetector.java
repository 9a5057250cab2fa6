package com.belvovio.parser.internal.cad.internal.imaging.internal.dxf;

import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.constants.DxfSectionType;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.dwgobjects.DxfAsciiReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.imaging.internal.encoding.CursorState;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.cad.api.impl.internal.enums.EnumNames;
import com.belvovio.parser.internal.cad.api.impl.internal.io.DataStream;

/**
 * This class is used to detect DXF file version
 */
public final class DxfDetector {

    /**
     * Detects a DXF file and returns its version, read from the value that
     * follows the $ACADVER header variable. The ASCII format is tried first,
     * then the binary one. The stream position may change during the call.
     *
     * @param fileStream DXF file stream.
     * @return DXF file version, or null if none was found.
     */
    public static String detectVersion(DataStream fileStream, CursorState cursorState) {
        // The stream is rewound before each attempt because readVersion consumes it; without the
        // second seek the binary reader would start where the ASCII scan stopped.
        fileStream.seek(0, 0);
        String version = readVersion(fileStream, 0, cursorState);
        if (version == null) {
            fileStream.seek(0, 0);
            // Format 1 selects the binary reader in ReaderFactory, which inspects bytes from
            // offset 22 to choose between the compact and the plain variant.
            version = readVersion(fileStream, 1, cursorState);
        }
        return version;
    }


    /**
     * Checks if file corresponds to specified format
     *
     * @param fileFormat Format (0 for ASCII, 1 for binary)
     * @return true if file matches specified format
     */
    public static boolean isFormat(int fileFormat, DataStream fileStream) {
        // Only 0 and 1 are accepted; any other value throws rather than returning false. Both
        // checks read from the current stream position, so callers seek first.
        switch (fileFormat) {
            case 0:
                return isAsciiDxf(fileStream);
            case 1:
                return isBinaryDxf(fileStream);
            default:
                throw new ArgumentOutOfRangeException("fileFormat", "Unknown file format");
        }
    }

    /**
     * Checks if file has a specific section
     *
     * @return true if file has the section
     */
    public static boolean hasSection(DataStream stream, CursorState cursorState) {
        // The scan always uses the ASCII reader, whatever the file format, and stops at the first
        // tag whose value is "EOF". A null tag ends the scan with false.
        DxfTagReader reader = new DxfAsciiReader(stream, cursorState);
        DxfTag tag = reader.readTag();
        if (tag == null)
            return false;
        while (!"EOF".equals(tag.getValue())) {
            if ("SECTION".equals(tag.getValue())) {
                // The tag after a "SECTION" value holds the section name, so it is read before the
                // comparison.
                tag = reader.readTag();
                if (tag == null)
                    return false;
                // the section name is the name of section type 16
                if (StringUtils.areEqual(EnumNames.getName(DxfSectionType.class, 16L), tag.getValue())) {
                    return true;
                }
            }
            // A matching name returns early; every other tag, including a non-matching section
            // name, is skipped here.
            tag = reader.readTag();
            if (tag == null)
                return false;
        }
        return false;
    }

    /**
     * Returns the value of the first tag after a "$ACADVER" tag, or null once the reader yields a
     * null tag. If the tag after "$ACADVER" is null or has a null value, the loop ends with null.
     */
    private static String readVersion(DataStream detectorStream, int format, CursorState cursorState) {
        DxfTagReader reader = ReaderFactory.createReader(detectorStream, format, cursorState);
        reader.initialize();
        String version = null;
        DxfTag tag = null;
        do {
            tag = reader.readTag();
            if (tag != null && tag.getValue() != null && "$ACADVER".equals(tag.getValue())) {
                tag = reader.readTag();
                if (tag != null && tag.getValue() != null) {
                    return tag.getValue();
                }
            }
        } while (tag != null);
        return version;
    }

    /**
     * Needs exactly 255 readable bytes; a shorter file is reported as not ASCII even if it
     * contains "$ACADVER". Read failures surface as RuntimeException and also give false.
     */
    private static boolean isAsciiDxf(DataStream fileStream) {
        boolean result = false;
        byte[] headerBuf = new byte[255];
        int bytesLength;

        try {
            bytesLength = fileStream.read(headerBuf, 0, 255);

            if (bytesLength == headerBuf.length) {
                // The whole 255-byte window is decoded with the default encoding and searched for
                // the header variable name anywhere within it.
                String headerBuffer = Encoding2.getDefault().getString(headerBuf);
                result = StringUtils.contains(headerBuffer, "$ACADVER");
            }
        } catch (RuntimeException e) {
            // the header could not be read
            result = false;
        }

        return result;
    }

    /**
     * The binary sentinel is 22 bytes: 18 bytes of text followed by the four bytes 0x0D, 0x0A,
     * 0x1A, 0x00. A file shorter than 22 bytes gives false.
     */
    private static boolean isBinaryDxf(DataStream fileStream) {
        boolean result = false;
        byte[] headerBuf = new byte[22];
        int bytesLength;

        try {
            bytesLength = fileStream.read(headerBuf, 0, 22);

            if (bytesLength == headerBuf.length) {
                String headerBuffer = Encoding2.getDefault().getString(headerBuf, 0, 18);
                result = StringUtils.areEqual(headerBuffer, "AutoCAD Binary DXF");
                // Each byte is masked with 0xff so that the comparison is made against the
                // unsigned value.
                result &= (headerBuf[18] & 0xff) == 0x0D;
                result &= (headerBuf[19] & 0xff) == 0x0A;
                result &= (headerBuf[20] & 0xff) == 0x1A;
                result &= (headerBuf[21] & 0xff) == 0x00;
            }
        } catch (RuntimeException e) {
            // the header could not be read
            result = false;
        }

        return result;
    }

    private DxfDetector() {

    }
}
