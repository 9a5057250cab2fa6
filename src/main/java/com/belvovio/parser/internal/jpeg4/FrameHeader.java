package com.belvovio.parser.internal.jpeg4;

/**
 * Frame header data from an SOF marker.
 */
public class FrameHeader {
    
    /**
     * Sample precision in bits.
    */
    private byte precision = 8;
    
    private byte marker;
    
    private int numLines;
    
    private int samplesPerLine;
    
    private int samplingX;
    
    private int samplingY;
    
    private int restartInterval;
    
    /**
     * Components info.
    */
    private DecodeParams[] tables;
    
    /**
     * Initializes a new instance of the FrameHeader class.
     * 
     * @param marker The marker defining the coder variant.
     * @param components The component descriptions.
     */
    public FrameHeader(byte marker, DecodeParams[] components) {
        this.marker = marker;
        this.tables = components;
    }
    
    /**
     * Gets the sample precision.
     * 
     * @return The sample precision in bits.
     */
    public final byte getPrecision() {
        return this.precision;
    }
    
    /**
     * Sets the sample precision.
     * 
     * @param value The precision to set.
     */
    public final void setPrecision(byte value) {
        this.precision = value;
    }
    
    /**
     * Gets the component descriptions.
     * 
     * @return The component descriptions.
     */
    public final DecodeParams[] getTables() {
        return this.tables;
    }
    
    final void setTables(DecodeParams[] value) {
        this.tables = value;
    }
    
    /**
     * Gets the marker.
     * 
     * @return The marker defining the coder variant.
     */
    public final byte getMarker() {
        return this.marker;
    }
    
    /**
     * Gets the maximum number of lines.
     * 
     * @return The maximum number of lines.
     */
    public final int getNumLines() {
        return this.numLines;
    }
    
    public final void setNumLines(int value) {
        this.numLines = value;
    }
    
    /**
     * Determines whether progressive coding is used.
     * 
     * @return true if the images uses progressive compression; otherwise, false.
     */
    public final boolean isProgressive() {
        // Markers 194, 198, 202 and 206 are the JPEG SOF2, SOF6, SOF10 and SOF14 frames, which all
        // use progressive coding. Each constant is cast to byte so it compares equal to the signed
        // marker field.
        return (((this.marker == ((byte)194)) || (this.marker == ((byte)198))) || (this.marker == ((byte)202))) || (this.marker == ((byte)206));
    }
    
    /**
     * Gets the number of samples per line.
     * 
     * @return The number of samples per line.
     */
    public final int getSamplesPerLine() {
        return this.samplesPerLine;
    }
    
    public final void setSamplesPerLine(int value) {
        this.samplesPerLine = value;
    }
    
    public final int getSamplingX() {
        return this.samplingX;
    }
    
    public final void setSamplingX(int value) {
        this.samplingX = value;
    }
    
    public final int getSamplingY() {
        return this.samplingY;
    }
    
    public final void setSamplingY(int value) {
        this.samplingY = value;
    }
    
    /**
     * Gets the number of intervals between restart markers.
     * 
     * @return The number of intervals between restart markers.
     */
    public final int getRestartInterval() {
        return this.restartInterval;
    }
    
    public final void setRestartInterval(int value) {
        this.restartInterval = value;
    }
    
    public static FrameHeader readFrameHeader(BufferedStreamReader r, byte marker) {
        // This skips the two-byte segment length. The fields that follow are read in exactly the
        // order writeFrameHeader emits them, so changing one side requires changing the other.
        r.skip(2);
        int[] precisionOut = new int[1];
        r.readByte(precisionOut);
        int pi = precisionOut[0];
        int[] restartIntervalOut = new int[1];
        r.readUInt16(restartIntervalOut);
        int restartInterval = restartIntervalOut[0];
        int[] samplingYOut = new int[1];
        r.readUInt16(samplingYOut);
        int samplingY = samplingYOut[0];
        int[] countOut = new int[1];
        r.readByte(countOut);
        int nf = countOut[0];
        final DecodeParams[] cp = new DecodeParams[nf];
        for (int i = 0; i < nf; i++) {
            DecodeParams c = new DecodeParams();
            int[] idOut = new int[1];
            r.readByte(idOut);
            int cid = idOut[0];
            int[] blockSizeOut = new int[1];
            r.readByte(blockSizeOut);
            // The second byte of each component entry is stored as blockSize and written back
            // unchanged.
            int sx = blockSizeOut[0];
            int[] quantTableOut = new int[1];
            r.readByte(quantTableOut);
            int qt = quantTableOut[0];
            c.setComponentId((byte)cid);
            c.blockSize = (byte)sx;
            c.setQuantTableId((byte)qt);
            cp[i] = c;
        }
        FrameHeader fp = new FrameHeader(marker, cp);
        fp.setPrecision((byte)pi);
        // The mask keeps both 16-bit fields in 0..65535 before they are stored.
        fp.setSamplingY(samplingY & 65535);
        fp.setRestartInterval(restartInterval & 65535);
        fp.setTables(cp);
        return fp;
    }
    
    static void writeFrameHeader(DeflateStream writer, FrameHeader frameHdr) {
        // The 255 byte is the JPEG marker prefix that precedes the marker code.
        writer.writeByte(((byte)255));
        writer.writeByte(frameHdr.getMarker());
        // The length counts its own 2 bytes plus precision (1), two 16-bit fields (4) and the
        // count (1), giving 8 plus 3 bytes per component. For example, three components give 17.
        writer.writeUInt16((8 + (3 * frameHdr.getTables().length)) & 65535);
        writer.writeByte(frameHdr.precision);
        writer.writeUInt16(frameHdr.getRestartInterval());
        writer.writeUInt16(frameHdr.getSamplingY());
        // The component count is written as a single byte, so more than 255 components wraps.
        writer.writeByte(((byte)frameHdr.getTables().length));
        for (DecodeParams c : frameHdr.getTables()) {
            writer.writeByte(c.getComponentId());
            writer.writeByte(c.blockSize);
            writer.writeByte(c.getQuantTableId());
        }
    }
}
