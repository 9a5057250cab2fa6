/*
 * Models the frame header of a JPEG stream: the marker byte, sample precision, per-component specs
 * and two 16-bit words, plus scan-range fields and public sampling and block values. parse reads
 * the segment body from a JpegMarkerReader that is positioned just after the marker. write emits
 * the 0xFF marker pair, a computed length and the body to a BigEndianWriter. The two words read as
 * Y and X are kept in restartCount and successiveLow, and write emits them in that same order.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

/**
 * SOF0-SOF15
 */
public class JpegFrameHeader {

    public byte getPrecision() {
        return precision;
    }

    public void setPrecision(byte precision) {
        this.precision = precision;
    }

    public ComponentSpec[] getComponents() {
        return components;
    }

    private void setComponents(ComponentSpec[] components) {
        this.components = components;
    }

    private ComponentSpec[] components;

    private byte marker;

    public byte getMarker() {
        return marker;
    }

    private byte precision = 8;

    private int spectralStart;

    public int getSpectralStart() {
        return spectralStart;
    }

    public void setSpectralStart(int spectralStart) {
        this.spectralStart = spectralStart;
    }

    /**
     * The constants are the signed byte forms of 0xC2, 0xC6, 0xCA and 0xCE, the progressive frame
     * markers. They match the signed values that JpegMarkerReader.readMarker returns.
     */
    public boolean isProgressive() {
        return (this.marker == -62) || (this.marker == -58) || (this.marker == -54) || (this.marker == -50);
    }

    private int spectralEnd;

    public int getSpectralEnd() {
        return spectralEnd;
    }

    public void setSpectralEnd(int spectralEnd) {
        this.spectralEnd = spectralEnd;
    }

    private int successiveHigh;

    public int getSuccessiveHigh() {
        return successiveHigh;
    }

    public void setSuccessiveHigh(int successiveHigh) {
        this.successiveHigh = successiveHigh;
    }

    private int successiveLow;

    public int getSuccessiveLow() {
        return successiveLow;
    }

    public void setSuccessiveLow(int successiveLow) {
        this.successiveLow = successiveLow;
    }

    private int restartCount;

    public int getRestartCount() {
        return restartCount;
    }

    public void setRestartCount(int restartCount) {
        this.restartCount = restartCount;
    }

    public int mcuX;

    public int mcuY;

    public int samplingX = 1;

    public int samplingY = 1;

    public int bitsPerSample = 8;

    public boolean baseline = true;

    public int xOffset;

    public int yOffset;

    public JpegFrameHeader(byte marker, ComponentSpec[] components) {
        this.marker = marker;
        this.components = components;
    }

    /**
     * skip(2) passes over the segment length word, which write recomputes from the component
     * count. Reads fail soft: at end of data readByte stores 0, so a header cut off before its
     * count byte yields an empty component array rather than an exception.
     */
    public static JpegFrameHeader parse(JpegMarkerReader reader, byte marker) {
        reader.skip(2);

        // A single-element array that serves as the out parameter for readByte and readWord.
        int[] tmp = {0};
        reader.readByte(tmp);
        int P = tmp[0];

        reader.readWord(tmp);
        int Y = tmp[0];

        reader.readWord(tmp);
        int X = tmp[0];

        reader.readByte(tmp);
        int Nf = tmp[0];

        ComponentSpec[] components = new ComponentSpec[Nf];

        for (int i = 0; i < Nf; i++) {
            ComponentSpec comp = new ComponentSpec();

            reader.readByte(tmp);
            int C = tmp[0];

            reader.readByte(tmp);
            int H = tmp[0];

            reader.readByte(tmp);
            int Q = tmp[0];

            comp.setQuantSelector((byte) C);
            comp.samplingFactors = (byte) H;
            comp.setQuantIndex((byte) Q);
            components[i] = comp;
        }

        JpegFrameHeader frame = new JpegFrameHeader(marker, components);
        frame.setPrecision((byte) P);
        // The masks keep both words in the range 0..65535. Y goes into restartCount and X into
        // successiveLow.
        frame.setSuccessiveLow(X & 65535);
        frame.setRestartCount(Y & 65535);
        frame.setComponents(components);

        return frame;
    }

    static void write(BigEndianWriter writer, JpegFrameHeader frame) {
        int length;
        writer.writeByte((byte) 0xFF);
        writer.writeByte(frame.getMarker());
        // The length counts the two length bytes, the precision byte, the two words, the count
        // byte and three bytes per component. For example, three components give 3*3+8 = 17.
        length = (frame.getComponents().length * 0x03) + 0x08;
        writer.writeShort(length & 65535);
        writer.writeByte(frame.precision);
        writer.writeShort(frame.getRestartCount());
        writer.writeShort(frame.getSuccessiveLow());
        writer.writeByte((byte) frame.getComponents().length);

        for (ComponentSpec c : frame.getComponents()) {
            writer.writeByte(c.getComponentId());
            writer.writeByte(c.samplingFactors);
            writer.writeByte(c.getQuantIndex());
        }
    }
}
