/*
 * Produces a JPEG byte stream on demand for a BufferedStreamReader, one segment per fillBuffer
 * call. A state machine emits the segments in a fixed order: start-of-image, the tables from
 * getAcTables, getQuantTables and getDcTables, restart interval, frame header, scan header, then
 * data blocks. Segments with nothing to write are skipped. The JpegScanState built in the
 * constructor supplies tables, geometry, component arrays and blocks. Every marker segment is
 * written into its shared header buffer, so a chunk holds only until the next fill.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpeg2;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.imagedata.ImageDirectory;
import com.belvovio.parser.internal.jpeg4.BufferedStreamReader;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.c.a.s.ms.System.mp;

/**
 * Jpeg output stream.
 */
public class JpegOutputStream extends BufferedStreamReader {
    /**
     * Source of every table, dimension, component array and data block, and owner of the header
     * buffer reused by each marker segment.
     */
    private final JpegScanState encoder;
    /**
     * Index of the next segment, 0 to 18, moved on by each writer; 16 is the data phase and 17 the
     * restart marker between blocks.
     */
    private int state;

    public JpegOutputStream(StreamContainer2 stream, ImageDirectory header, int width, int height, int bitsPerPixel, int componentCount, long[][] bandOffsets) {
        super(stream);
        this.encoder = new JpegScanState(stream, header, width, height, bitsPerPixel, componentCount, bandOffsets);
        // initialize runs once here, before any fillBuffer call reaches the encoder.
        this.encoder.initialize();
    }

    @Override
    public boolean fillBuffer() {
        // One-element arrays serve as out-parameters for the chunk and its length, which
        // runStateMachine fills in.
        long[] buffSize = new long[]{0};
        byte[][] buff = new byte[][]{null};
        this.runStateMachine(buff, buffSize);
        byte[] buffArr = buff[0];
        long count = buffSize[0];
        // A length of 0 arrives only when writeImageData finds no further block, so the reader
        // reports end of data with nothing buffered.
        if (count <= 0) {
            this.bytesAvailable = 0;
            return false;
        }
        // The chunk array becomes the read buffer without copying and is read from position 0.
        // That is why writeImageData copies only blocks that start at a nonzero offset.
        this.buffer = buffArr;
        this.bytesAvailable = (int) count;
        this.bufferPos = 0;
        return true;
    }

    // Advances through the JPEG segments until one of them yields data.
    private void runStateMachine(byte[][] startBuff, long[] startBuffSize) {
        startBuff[0] = null;
        startBuffSize[0] = 0;
        // A writer with nothing to emit (a null table slot, a zero restart interval) leaves the
        // length at 0 and advances the state, so the loop goes straight on to the next segment.
        // Only a nonzero length or an exhausted data phase ends the loop.
        while (true) {
            Debug.assertTrue(state <= 18);
            switch (this.state) {
                case 0:
                    this.writeStartOfImage(startBuff, startBuffSize);
                    break;
                case 1:
                    this.copyHuffmanTable((byte) 0, startBuff, startBuffSize);
                    break;
                case 2:
                    this.copyHuffmanTable((byte) 1, startBuff, startBuffSize);
                    break;
                case 3:
                    this.copyHuffmanTable((byte) 2, startBuff, startBuffSize);
                    break;
                case 4:
                    this.copyHuffmanTable((byte) 3, startBuff, startBuffSize);
                    break;
                case 5:
                    this.copyQuantTable((byte) 0, startBuff, startBuffSize);
                    break;
                case 6:
                    this.copyQuantTable((byte) 1, startBuff, startBuffSize);
                    break;
                case 7:
                    this.copyQuantTable((byte) 2, startBuff, startBuffSize);
                    break;
                case 8:
                    this.copyQuantTable((byte) 3, startBuff, startBuffSize);
                    break;
                case 9:
                    this.copyDcTable((byte) 0, startBuff, startBuffSize);
                    break;
                case 10:
                    this.copyDcTable((byte) 1, startBuff, startBuffSize);
                    break;
                case 11:
                    this.copyDcTable((byte) 2, startBuff, startBuffSize);
                    break;
                case 12:
                    this.copyDcTable((byte) 3, startBuff, startBuffSize);
                    break;
                case 13:
                    this.writeRestartInterval(startBuff, startBuffSize);
                    break;
                case 14:
                    this.writeStartOfFrame(startBuff, startBuffSize);
                    break;
                case 15:
                    this.writeStartOfScan(startBuff, startBuffSize);
                    break;
                case 16:
                    // Returning here leaves the length at 0, which fillBuffer treats as end of
                    // data.
                    if (!this.writeImageData(startBuff, startBuffSize)) {
                        return;
                    }
                    break;
                case 17:
                    this.writeRestartMarker(startBuff, startBuffSize);
                    break;
                case 18:
                    this.writeEndOfImage(startBuff, startBuffSize);
                    break;
            }
            if (startBuffSize[0] != 0) {
                return;
            }
        }
    }

    private void copyDcTable(byte index, byte[][] startBuff, long[] startBuffSize) {
        startBuff[0] = null;
        startBuffSize[0] = 0;
        // A null slot means no table for that index: the length stays 0 and the state still
        // advances, so the loop skips it. Masking to 32 unsigned bits leaves an array length
        // unchanged.
        if (this.encoder.getDcTables()[index & 0xFF] != null) {
            startBuff[0] = this.encoder.getDcTables()[index & 0xFF];
            startBuffSize[0] = this.encoder.getDcTables()[index & 0xFF].length & 4294967295L;
        }
        this.state++;
    }

    private boolean writeImageData(byte[][] startBuff, long[] startBuffSize) {
        startBuff[0] = null;
        startBuffSize[0] = 0;
        // A zero block length means the previous block was fully handed out, so the encoder must
        // fetch a new one. If it cannot, false ends this fill with no data.
        if (this.encoder.getBlockLength() == 0) {
            if (!this.encoder.fetchNextBlock()) {
                return false;
            }
            Debug.assertTrue(this.encoder.getBlockLength() > 0);
        }
        startBuffSize[0] = this.encoder.getBlockLength();
        // A block at offset 0 is passed on as the encoder's own array, with no copy. Otherwise a
        // fresh array of exactly the block length is allocated, so the reader can start at index
        // 0.
        if (this.encoder.getBufferOffset() == 0) {
            startBuff[0] = this.encoder.getBuffer();
        } else {
            startBuff[0] = new byte[(int) startBuffSize[0]];
            mp.w9(this.encoder.getBuffer(), this.encoder.getBufferOffset(), startBuff[0], 0, (int) startBuffSize[0]);
        }
        // The offset and block length are cleared after the block is taken so the same bytes are
        // not handed out again.
        this.encoder.setBufferOffset(0);
        this.encoder.setBlockLength(0);
        // The state leaves 16 only when the encoder reports no remaining bytes. Scan mode 2 goes
        // to a restart marker (17), which returns to 16, until the written count reaches the
        // expected count; then it goes to end of image (18). Mode 3 goes straight to 18, and any
        // other mode stays in 16.
        if (this.encoder.getRemainingBytes() == 0) {
            switch (this.encoder.getScanMode()) {
                case 2:
                    if (this.encoder.getWrittenCount() >= this.encoder.getExpectedCount()) {
                        this.state = 18;
                        break;
                    } else {
                        this.state = 17;
                        break;
                    }
                case 3:
                    this.state = 18;
                    break;
            }
        }
        return true;
    }

    private void copyQuantTable(byte quantIndex, byte[][] startBuff, long[] startBuffSize) {
        startBuff[0] = null;
        startBuffSize[0] = 0;
        if (this.encoder.getQuantTables()[quantIndex & 0xFF] != null) {
            startBuff[0] = this.encoder.getQuantTables()[quantIndex & 0xFF];
            startBuffSize[0] = this.encoder.getQuantTables()[quantIndex & 0xFF].length & 4294967295L;
        }
        this.state++;
    }

    private void writeRestartInterval(byte[][] startBuff, long[] startBuffSize) {
        Debug.assertTrue(true);
        startBuff[0] = null;
        startBuffSize[0] = 0;
        // Emitted only for a nonzero interval: bytes 0xFF 0xDD (signed -1, -35), a length of 4,
        // then the interval as a big-endian 16-bit value, 6 bytes in all. An interval of 300 gives
        // 0x01, 0x2C.
        if (this.encoder.getRestartInterval() != 0) {
            this.encoder.getHeaderBuffer()[0] = -1;
            this.encoder.getHeaderBuffer()[1] = -35;
            this.encoder.getHeaderBuffer()[2] = 0;
            this.encoder.getHeaderBuffer()[3] = 4;
            this.encoder.getHeaderBuffer()[4] = (byte) (this.encoder.getRestartInterval() >> 8);
            this.encoder.getHeaderBuffer()[5] = (byte) (this.encoder.getRestartInterval() & 255);
            startBuffSize[0] = 6;
            startBuff[0] = this.encoder.getHeaderBuffer();
        }
        this.state++;
    }

    private void writeEndOfImage(byte[][] startBuff, long[] startBuffSize) {
        Debug.assertTrue(true);
        this.encoder.getHeaderBuffer()[0] = -1;
        this.encoder.getHeaderBuffer()[1] = -39;
        startBuffSize[0] = 2;
        startBuff[0] = this.encoder.getHeaderBuffer();
    }

    private void copyHuffmanTable(byte huffIndex, byte[][] startBuff, long[] startBuffSize) {
        startBuff[0] = null;
        startBuffSize[0] = 0;
        // A null slot in the AC table array yields length 0 and is skipped, as in copyDcTable.
        if (this.encoder.getAcTables()[huffIndex & 0xFF] != null) {
            startBuff[0] = this.encoder.getAcTables()[huffIndex & 0xFF];
            startBuffSize[0] = this.encoder.getAcTables()[huffIndex & 0xFF].length & 4294967295L;
        }
        this.state++;
    }

    private void writeRestartMarker(byte[][] startBuff, long[] startBuffSize) {
        Debug.assertTrue(true);
        this.encoder.getHeaderBuffer()[0] = -1;
        // A restart marker is 0xFF followed by 0xD0 plus the index (-48 is 0xD0 as a signed byte).
        // The index counts 0 to 7 and wraps: after 7 emits 0xD7 it becomes 8 and is reset to 0.
        this.encoder.getHeaderBuffer()[1] = (byte) (-48 + (this.encoder.getRestartIndex() & 255));
        this.encoder.setRestartIndex((byte) (this.encoder.getRestartIndex() + 1));
        if ((this.encoder.getRestartIndex() & 255) == 8) {
            this.encoder.setRestartIndex((byte) 0);
        }
        startBuffSize[0] = 2;
        startBuff[0] = this.encoder.getHeaderBuffer();
        // Back to the data phase, so the next block follows the marker.
        this.state = 16;
    }

    private void writeStartOfFrame(byte[][] startBuff, long[] startBuffSize) {
        // The first check keeps the segment within 2048 bytes. The second keeps the length within
        // one byte, since the high length byte is written as 0.
        Debug.assertTrue(2048 >= (this.encoder.getComponentCount() & 255) * 3 + 10);
        Debug.assertTrue(255 >= (this.encoder.getComponentCount() & 255) * 3 + 8);
        this.encoder.getHeaderBuffer()[0] = -1;
        this.encoder.getHeaderBuffer()[1] = this.encoder.getFrameMarker();
        this.encoder.getHeaderBuffer()[2] = 0;
        // The length counts itself but not the marker: 2 length bytes, 1 precision byte, 4 bytes
        // of height and width, 1 count byte, plus 3 per component. With 3 components the length is
        // 17 and the emitted size below is 19.
        this.encoder.getHeaderBuffer()[3] = (byte) ((this.encoder.getComponentCount() & 255) * 3 + 8);
        this.encoder.getHeaderBuffer()[4] = 8;
        this.encoder.getHeaderBuffer()[5] = (byte) (this.encoder.getFrameHeight() >> 8);
        this.encoder.getHeaderBuffer()[6] = (byte) (this.encoder.getFrameHeight() & 255);
        this.encoder.getHeaderBuffer()[7] = (byte) (this.encoder.getFrameWidth() >> 8);
        this.encoder.getHeaderBuffer()[8] = (byte) (this.encoder.getFrameWidth() & 255);
        this.encoder.getHeaderBuffer()[9] = this.encoder.getComponentCount();
        byte component = 0;
        while ((component & 255) < (this.encoder.getComponentCount() & 255)) {
            // Each component takes 3 bytes from index 10: id, sampling factor and quantization
            // selector. They are read from the encoder arrays starting at the component offset.
            this.encoder.getHeaderBuffer()[(component & 255) * 3 + 10] = this.encoder.getComponentIds()[(this.encoder.getComponentOffset() & 255) + (component & 255)];
            this.encoder.getHeaderBuffer()[(component & 255) * 3 + 10 + 1] = this.encoder.getSamplingFactors()[(this.encoder.getComponentOffset() & 255) + (component & 255)];
            this.encoder.getHeaderBuffer()[(component & 255) * 3 + 10 + 2] = this.encoder.getQuantSelectors()[(this.encoder.getComponentOffset() & 255) + (component & 255)];
            component = (byte) (component + 1);
        }
        startBuffSize[0] = ((this.encoder.getComponentCount() & 255) * 3 + 10) & 4294967295L;
        startBuff[0] = this.encoder.getHeaderBuffer();
        this.state++;
    }

    private void writeStartOfImage(byte[][] startBuff, long[] startBuffSize) {
        Debug.assertTrue(true);
        this.encoder.getHeaderBuffer()[0] = -1;
        // 0xFF 0xD8 (signed -1, -40) is the JPEG start-of-image marker.
        this.encoder.getHeaderBuffer()[1] = -40;
        startBuffSize[0] = 2;
        startBuff[0] = this.encoder.getHeaderBuffer();
        this.state++;
    }

    private void writeStartOfScan(byte[][] startBuff, long[] startBuffSize) {
        Debug.assertTrue(2048 >= (this.encoder.getComponentCount() & 255) * 2 + 8);
        Debug.assertTrue(255 >= (this.encoder.getComponentCount() & 255) * 2 + 6);
        this.encoder.getHeaderBuffer()[0] = -1;
        this.encoder.getHeaderBuffer()[1] = -38;
        this.encoder.getHeaderBuffer()[2] = 0;
        // The length is 2 per component plus 6: 2 length bytes, 1 count byte and the 3 trailing
        // bytes. With 3 components the length is 12 and 14 bytes are emitted.
        this.encoder.getHeaderBuffer()[3] = (byte) ((this.encoder.getComponentCount() & 255) * 2 + 6);
        this.encoder.getHeaderBuffer()[4] = this.encoder.getComponentCount();
        for (byte component = 0; (component & 255) < (this.encoder.getComponentCount() & 255); component = (byte) (component + 1)) {
            // Two bytes per component from index 5, taken from the DC and AC selector arrays at
            // the component offset.
            this.encoder.getHeaderBuffer()[(component & 255) * 2 + 5] = this.encoder.getDcSelectors()[(this.encoder.getComponentOffset() & 255) + (component & 255)];
            this.encoder.getHeaderBuffer()[(component & 255) * 2 + 5 + 1] = this.encoder.getAcSelectors()[(this.encoder.getComponentOffset() & 255) + (component & 255)];
        }
        // In a JPEG scan header the trailing 0, 63, 0 are spectral selection start and end and
        // successive approximation, the values for a sequential scan.
        this.encoder.getHeaderBuffer()[(this.encoder.getComponentCount() & 255) * 2 + 5] = 0;
        this.encoder.getHeaderBuffer()[(this.encoder.getComponentCount() & 255) * 2 + 5 + 1] = 63;
        this.encoder.getHeaderBuffer()[(this.encoder.getComponentCount() & 255) * 2 + 5 + 2] = 0;
        startBuffSize[0] = ((this.encoder.getComponentCount() & 255) * 2 + 8) & 4294967295L;
        startBuff[0] = this.encoder.getHeaderBuffer();
        this.state++;
    }
}
