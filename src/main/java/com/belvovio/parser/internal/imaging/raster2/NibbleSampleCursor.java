/*
 * Reads and writes four-bit samples, two to a byte with the high nibble first, and moves position
 * on after each low nibble.
 */
package com.belvovio.parser.internal.imaging.raster2;

public class NibbleSampleCursor extends SampleCursor {

    private boolean highNibble = true;

    public NibbleSampleCursor(int width, int rowBytes, byte[] data) {
        super(width, rowBytes, data);
    }

    @Override
    public void writeSample(byte value) {
        if (this.highNibble) {
            // Writing the high nibble overwrites the whole byte and clears its low nibble, which
            // the next write then fills with OR.
            this.data[this.position] = (byte) ((value & 0xf) << 4);
        } else {
            this.data[this.position] |= value & 0xf;
            this.position++;
        }
        this.highNibble = !this.highNibble;
    }

    @Override
    public byte readSample() {
        byte packed = this.data[this.position];
        byte sample;
        if (this.highNibble) {
            // Masking with 0xf after the shift drops the sign bits that a negative byte brings.
            sample = (byte) (packed >> 4 & 0xf);
        } else {
            sample = (byte) (packed & 0xf);
            this.position++;
        }
        this.highNibble = !this.highNibble;
        return sample;
    }

    @Override
    public void skipRow() {
        // After an odd count such as width 3 the last byte is only half read, so it is skipped
        // along with rowBytes; the next row always starts on a high nibble.
        if (!this.highNibble){
            this.position += rowBytes + 1;
        } else {
            this.position += rowBytes;
        }
        this.highNibble = true;
    }
}
