/*
 * Parses and writes the device-independent header of a BMP image, and picks a numeric pixelFormat
 * code from the header size, compression and bit count. The reading constructor reads the fields
 * that every layout shares. It then hands off by headerSize to readCoreHeader (12), readInfoHeader
 * (40) or readV4Header (108 or 124), and any other size throws. Each reader works out a byte
 * count, mostly from rec.dataOffset, and fills pixelData through readPixelData, which checks that
 * count before reading. writeHeader emits only the 40-byte common field set.
 */
package com.belvovio.parser.internal.c.a.e.internal.bmp;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class DibHeader {
    /**
     * Selects the layout: 12 is the core header with 16-bit dimensions, 40 the info header, and
     * 108 and 124 the v4 and v5 headers.
     */
    public long headerSize;
    public int width;
    public int height;
    public int planes;
    public int bitCount;
    public long compression;
    public long imageSize;
    public int xPixelsPerMeter;
    public int yPixelsPerMeter;
    public long colorsUsed;
    public long colorsImportant;

    // From v4 header
    public int redMask;
    public int greenMask;
    public int blueMask;
    public int alphaMask;
    public long colorSpaceType;
    public int redX;
    public int redY;
    public int redZ;
    public int greenX;
    public int greenY;
    public int greenZ;
    public int blueX;
    public int blueY;
    public int blueZ;
    public long gammaRed;
    public long gammaGreen;
    public long gammaBlue;

    /**
     * Set when the stored height was zero or negative; after parsing, height itself holds the
     * non-negative magnitude.
     */
    public boolean topDown;
    public byte[] pixelData;
    public int colorCount;
    int intent = 0;    // from Version5Header
    int profileOffset = 0;    // from Version5Header
    // Pixel format code chosen from header size, compression and bit count
    public int pixelFormat;

    /**
     * Describes an empty 40-byte info header with one plane; unlisted fields keep Java defaults,
     * so pixelFormat starts at 0.
     */
    public DibHeader() {
        headerSize = 40;
        width = 0;
        height = 0;
        topDown = false;
        planes = 1;
        bitCount = 0;
        colorCount = 0;
        compression = 0;
        imageSize = 0;
        xPixelsPerMeter = 0;
        yPixelsPerMeter = 0;
        colorsUsed = 0;
        colorsImportant = 0;
    }

    public DibHeader(ImageInputStream iis, BinaryRecordBase rec) throws IOException {
        headerSize = iis.readInt();
        // The core header stores width and height as signed 16-bit values, the others as 32-bit.
        if (headerSize == 12) {
            width  = iis.readShort();
            height = iis.readShort();
        } else {
            width  = iis.readInt();
            height = iis.readInt();
        }

        // A negative height marks rows stored top to bottom; it is negated so later code sees a
        // positive row count.
        if (height > 0) {
            topDown = false;
        } else {
            topDown = true;
            height = -height;
        }

        planes = iis.readShort();
        bitCount = iis.readShort();
        // For bitCount 8 this gives 256; Java uses only the low five bits of the shift distance,
        // so bitCount 32 gives 1.
        colorCount = 1<<bitCount;

        if (headerSize == 12) {
            readCoreHeader(iis, rec);
        } else {
            // Unsigned reads return long, so values above 2^31-1 stay positive.
            compression = iis.readUnsignedInt();
            imageSize = iis.readUnsignedInt();
            xPixelsPerMeter = iis.readInt();
            yPixelsPerMeter = iis.readInt();
            colorsUsed = iis.readUnsignedInt();
            colorsImportant = iis.readUnsignedInt();

            if (headerSize == 40) {
                readInfoHeader(iis, rec);
            } else if(headerSize == 108 || headerSize == 124) {
                readV4Header(iis, rec);
            } else {
                throw new RuntimeException("Invalid length of data");
            }
        }
    }

    // BITMAPCOREHEADER (OS21XBITMAPHEADER)
    private void readCoreHeader(ImageInputStream iis, BinaryRecordBase rec) throws IOException {
        // A bitCount not listed here leaves pixelFormat unchanged, which is 0 for a newly read
        // header.
        if (bitCount == 1) {
            pixelFormat = 0;
        } else if (bitCount == 4) {
            pixelFormat = 1;
        } else if (bitCount == 8) {
            pixelFormat = 2;
        } else if (bitCount == 24) {
            pixelFormat = 3;
        }

        // Example: 256 RGB triples give dataOffset 14+12+768 = 794, so (794-26)/3 = 256 colors and
        // 768 bytes; a negative result is rejected by readPixelData.
        int colors = (int) ((rec.dataOffset - 14 - headerSize) / 3);

        int bytes = colors * 3;
        readPixelData(iis, bytes);
    }

    private void readPixelData(ImageInputStream iis, int bytes) throws IOException {
        if (bytes < 0) {
            throw new RuntimeException("Invalid length of data");
        }
        long length = iis.length();
        // length() is -1 when the stream size is unknown; when it is known, a count larger than
        // the remaining bytes fails with EOFException before any array is allocated.
        if (length >= 0) {
            if (bytes > length - iis.getStreamPosition()) {
                throw new EOFException();
            }
            pixelData = new byte[bytes];
            iis.readFully(pixelData, 0, pixelData.length);
            return;
        }
        // With an unknown length it reads in chunks of at most 8192 bytes, so memory grows only
        // with data actually present; 20000 bytes arrive as 8192, 8192 and 3616 when each read is
        // full, and end of stream throws.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(bytes, 8192));
        byte[] buffer = new byte[8192];
        int left = bytes;
        while (left > 0) {
            int n = iis.read(buffer, 0, Math.min(left, buffer.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            left -= n;
        }
        pixelData = out.toByteArray();
    }

    // BITMAPINFOHEADER
    private void readInfoHeader(ImageInputStream iis, BinaryRecordBase rec) throws IOException {
        switch ((int) compression) {
            // BI_RGB, BI_RLE8, BI_RLE4
            case 0:
            case 1:
            case 2:
                // Entries are four bytes here; example: dataOffset 1078 gives (1078-14-40)/4 = 256
                // colors and 1024 bytes.
                int colors = (int) ((rec.dataOffset - 14 - headerSize) / 4);

                int bytes = colors * 4;
                readPixelData(iis, bytes);

                if (bitCount == 1) {
                    pixelFormat = 4;
                } else if (bitCount == 4) {
                    pixelFormat = 5;
                } else if (bitCount == 8) {
                    pixelFormat = 6;
                } else if (bitCount == 24) {
                    pixelFormat = 7;
                } else if (bitCount == 16) {
                    // Fixed 5-5-5 masks: red in bits 10 to 14, green in 5 to 9, blue in 0 to 4.
                    pixelFormat = 8;
                    redMask = 0x7C00;
                    greenMask = 0x03E0;
                    blueMask = 0x001F;
                } else if (bitCount == 32) {
                    // One byte per channel; alphaMask is left as it was.
                    pixelFormat = 9;
                    redMask = 0x00FF0000;
                    greenMask = 0x0000FF00;
                    blueMask = 0x000000FF;
                }
                break;
            // BI_BITFIELDS
            case 3:
                if (bitCount == 16) {
                    pixelFormat = 8;
                } else if (bitCount == 32) {
                    pixelFormat = 9;
                }

                // The three masks follow the 40-byte header directly; the int cast keeps the
                // 32-bit pattern even when the high bit is set.
                redMask = (int) iis.readUnsignedInt();
                greenMask = (int) iis.readUnsignedInt();
                blueMask = (int) iis.readUnsignedInt();

                if (colorsUsed != 0) {
                    // Multiplying in long avoids int overflow, since colorsUsed can reach 2^32-1;
                    // a product above Integer.MAX_VALUE throws instead of being truncated.
                    long length = colorsUsed * 4;
                    if (length > Integer.MAX_VALUE) {
                        throw new RuntimeException("Invalid length of data");
                    }
                    bytes = (int) length;
                    readPixelData(iis, bytes);
                }
                break;
            // These compressions read no table and get format 16 whatever the bit count.
            case 4:
            case 5:
                pixelFormat = 16;
                break;
            default:
                throw new RuntimeException("Invalid compression");
        }
    }

    // BITMAPV4HEADER and BITMAPV5HEADER
    private void readV4Header(ImageInputStream iis, BinaryRecordBase rec) throws IOException {
        // Masks (16 bytes), color space (4), nine endpoint ints (36) and three gammas (12) add 68
        // bytes to the 40-byte common part, giving 108.
        redMask = (int) iis.readUnsignedInt();
        greenMask = (int) iis.readUnsignedInt();
        blueMask = (int) iis.readUnsignedInt();
        alphaMask = (int) iis.readUnsignedInt();

        colorSpaceType = iis.readUnsignedInt();

        redX = iis.readInt();
        redY = iis.readInt();
        redZ = iis.readInt();
        greenX = iis.readInt();
        greenY = iis.readInt();
        greenZ = iis.readInt();
        blueX = iis.readInt();
        blueY = iis.readInt();
        blueZ = iis.readInt();

        gammaRed = iis.readUnsignedInt();
        gammaGreen = iis.readUnsignedInt();
        gammaBlue = iis.readUnsignedInt();

        if (headerSize == 124) {
            // The 124-byte header adds 16 bytes: four skipped, intent, profileOffset, then four
            // more skipped.
            iis.skipBytes(4);
            intent = iis.readInt();
            profileOffset = iis.readInt();

            iis.skipBytes(4);
        }

        // Uses the same four-byte entry formula as the info header, now with headerSize 108 or
        // 124.
        int colors = (int) ((rec.dataOffset - 14 - headerSize) / 4);
        int bytes = colors * 4;
        readPixelData(iis, bytes);

        switch ((int) compression) {
            case 4:
            case 5:
                // Compression 4 or 5 picks the format by header size alone, ignoring bitCount.
                if (headerSize == 108) {
                    pixelFormat = 17;
                } else if (headerSize == 124) {
                    pixelFormat = 18;
                }
                break;
            default:
                if (bitCount == 1) {
                    pixelFormat = 10;
                } else if (bitCount == 4) {
                    pixelFormat = 11;
                } else if (bitCount == 8) {
                    pixelFormat = 12;
                } else if (bitCount == 16) {
                    pixelFormat = 13;
                    // Default masks replace the read masks only when compression is 0; otherwise
                    // the masks read from the header stay.
                    if ((int) compression == 0) {
                        redMask = 0x7C00;
                        greenMask = 0x03E0;
                        blueMask = 0x001F;
                    }
                } else if (bitCount == 24) {
                    pixelFormat = 14;
                } else if (bitCount == 32) {
                    pixelFormat = 15;
                    if ((int) compression == 0) {
                        redMask = 0x00FF0000;
                        greenMask = 0x0000FF00;
                        blueMask = 0x000000FF;
                    }
                }
        }
    }

    /**
     * Writes 4+4+4+2+2+6*4 = 40 bytes; the long fields are cast to int, which keeps their low 32
     * bits.
     */
    public void writeHeader(ImageOutputStream ios) throws IOException {
        ios.writeInt((int) headerSize);
        ios.writeInt(width);
        ios.writeInt(height);
        ios.writeShort(planes);
        ios.writeShort(bitCount);
        ios.writeInt((int) compression);
        ios.writeInt((int) imageSize);
        ios.writeInt(xPixelsPerMeter);
        ios.writeInt(yPixelsPerMeter);
        ios.writeInt((int) colorsUsed);
        ios.writeInt((int) colorsImportant);
    }
}
