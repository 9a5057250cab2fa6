/*
 * Stores one marker byte and its payload. write emits 0xFF, the marker, a big-endian length of
 * payload plus 2, and then the payload. The static factories build three payloads in memory: a
 * frame header with per-component sampling factors, an image header from ImageInfo, and a scan
 * header that assigns table 0 to each component. Range checks in the factories go through Debug
 * assertions.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

public class JpegSegment extends JpegMarker {
    private final byte markerCode;
    private final byte[] payload;

    public JpegSegment(byte markerCode, byte[] payload) {
        this.markerCode = markerCode;
        this.payload = payload;
    }

    public static JpegSegment createFrame(int width, int height, int bitsPerSample, int componentCount, byte[] horizontalSamplingFactors, byte[] verticalSamplingFactors) {
        Debug.assertTrueWithMessage(width >= 0 && width <= 65535, "The image width is out of range.");
        Debug.assertTrueWithMessage(height >= 0 && height <= 65535, "The image height is out of range.");
        Debug.assertTrueWithMessage(bitsPerSample > 0 && bitsPerSample <= 255, "The bitsPerSample is out of range.");
        Debug.assertTrueWithMessage(componentCount > 0 && componentCount <= 254, "The component count is out of range.");
        MemoryStream2 frameHeaderStream = new MemoryStream2();
        frameHeaderStream.writeByte((byte) bitsPerSample);
        // Height is written before width, each as two big-endian bytes.
        writeUInt16(frameHeaderStream, height & '\uffff');
        writeUInt16(frameHeaderStream, width & '\uffff');
        frameHeaderStream.writeByte((byte) componentCount);

        for (int componentIndex = 0; componentIndex < componentCount; ++componentIndex) {
            // The horizontal factor goes in the high nibble and the vertical factor in the low
            // nibble. Factors 2 and 1 give 0x21, and a null array counts as 1 for every component,
            // giving 0x11.
            byte samplingFactorBits = (byte) ((horizontalSamplingFactors == null ? (byte) 1 : horizontalSamplingFactors[componentIndex]) << 4);
            samplingFactorBits = (byte) (samplingFactorBits | (verticalSamplingFactors == null ? (byte) 1 : verticalSamplingFactors[componentIndex]));
            // Component ids in the frame header start at 1.
            frameHeaderStream.writeByte((byte) (componentIndex + 1));
            frameHeaderStream.writeByte(samplingFactorBits);
            frameHeaderStream.writeByte((byte) 0);
        }

        return new JpegSegment((byte) 247, frameHeaderStream.toArray());
    }

    public static JpegSegment createFromInfo(ImageInfo info) {
        MemoryStream2 imageHeaderStream = new MemoryStream2();
        // The payload is a leading 1 followed by five 16-bit fields, eleven bytes in all.
        imageHeaderStream.writeByte((byte) 1);
        writeUInt16(imageHeaderStream, info.getXOrigin() & '\uffff');
        writeUInt16(imageHeaderStream, info.getYOrigin() & '\uffff');
        writeUInt16(imageHeaderStream, info.getXSize() & '\uffff');
        writeUInt16(imageHeaderStream, info.getYSize() & '\uffff');
        writeUInt16(imageHeaderStream, info.getDepth() & '\uffff');
        return new JpegSegment((byte) 248, imageHeaderStream.toArray());
    }

    public static JpegSegment createScan(int firstComponentIndex, int componentCount, int startOfSpectralSelection, int endOfSpectralSelection) {
        Debug.assertTrueWithMessage(firstComponentIndex >= 0, "The component index must be a non-negative integer.");
        Debug.assertTrueWithMessage(componentCount > 0, "The component coutn must be a positive integer.");
        MemoryStream2 scanInfoStream = new MemoryStream2();

        // The payload is the count, two bytes per component, then spectral start, spectral end and
        // a final 0 byte, so 2 components give 8 bytes.
        scanInfoStream.writeByte((byte) componentCount);

        for (int i = 0; i < componentCount; ++i) {
            // Component selector and Huffman table selector.
            // Select Huffman table "0".
            scanInfoStream.writeByte((byte) (firstComponentIndex + i));
            scanInfoStream.writeByte((byte) 0);
        }

        scanInfoStream.writeByte((byte) startOfSpectralSelection);
        scanInfoStream.writeByte((byte) endOfSpectralSelection);
        scanInfoStream.writeByte((byte) 0);
        return new JpegSegment((byte) 218, scanInfoStream.toArray());
    }

    @Override
    public void write(DeflateStream output) {
        output.writeByte((byte) 255);
        output.writeByte(this.markerCode);
        // The length counts its own two bytes, so a 10-byte payload writes 12.
        output.writeUInt16(this.payload.length + 2 & '\uffff');
        output.writeBytes(this.payload, 0, this.payload.length);
    }

    private static void writeUInt16(SeekableStream output, int length) {
        // Writes the high byte, then the low byte: 300 writes 1 and 44.
        output.writeByte((byte) (((length & '\uffff') / 256)));
        output.writeByte((byte) ((length & '\uffff') % 256));
    }
}
