/*
 * Supplies PackBits decompression to AbstractStripDecoder. Each restart wraps the shared
 * StreamBitReader as a sample source. Each block request reads one record from that source and
 * expands its bytes into the output buffer. It reports the byte count, or the record's name as
 * error text when the record signals a failure.
 */
package com.belvovio.parser.internal.tiff.codec;

import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorSettings;
import com.belvovio.parser.internal.c.a.e.internal.drawing.DataRecord;
import com.belvovio.parser.internal.c.a.e.internal.drawing.TaggedValue;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.render.SamplerProvider;
import com.belvovio.parser.internal.lib.imaging.engine.internal.fax.StreamBitReader;

public class PackBitsStripDecoder extends AbstractStripDecoder {
    private PackBitsReader reader;

    public PackBitsStripDecoder(TiffDirectory directory, int startRow, int rows, ColorSettings lookup) {
        super(directory, startRow, rows, lookup);
    }
    
    @Override
    protected void initDecoder(StreamBitReader reader) {
        this.reader = new PackBitsReader(reader);
    }
    
    @Override
    protected TaggedValue decodeBlock(byte[] outputBuffer, int bytesRemaining) {
    	return reader.decodeRow(outputBuffer);
    }    

    private static class PackBitsReader {
        private SamplerProvider source;
 
        public PackBitsReader(SamplerProvider source) {
            this.source = source;
        }

        public TaggedValue decodeRow(byte[] output) {
        	TaggedValue state = new TaggedValue();
            DataRecord row = source.getSampler().read();
 
            // A nonzero length on the record read is taken as a read failure.
            if (row.length != 0) {
            	TaggedValue result = new TaggedValue();
            	result.flag  =  false;
            	result.label  =  row.name;
                return result;
            }
            
            int bytesRead = unpackBits(row.data, 0, output, 0);
           
            TaggedValue result = new TaggedValue();
        	result.flag = true;
        	result.count = bytesRead;
            return result;
        }
 
        /**
         * Stops when the target is full or the input runs out, whichever comes first, and returns
         * the bytes written; input 2, a, b, c, -3, x yields a, b, c, x, x, x, x and returns 7.
         */
        private static int unpackBits(byte[] input, int sourceStart, byte[] target, int targetStart) {
        	int sourcePos = sourceStart;
        	int targetPos = targetStart;

        	int targetCount = target.length;
            int sourceCount = input.length;
 
            while ((targetPos < targetCount) && (sourcePos < sourceCount)) {
                // The value stays a signed byte, so header bytes 0x80 to 0xFF arrive as -128 to
                // -1.
                byte tag = (byte) (input[sourcePos++] & 0xFF);
 
                // Literal run: copy the next tag + 1 bytes, stopping early if either buffer ends.
                if ((tag >= 0) && (tag <= 127)) {
                    for (int i = 0; (i < tag + 1) && (targetPos < targetCount) && (sourcePos < sourceCount); i++)
                        target[targetPos++] = input[sourcePos++];
                } else if ((tag <= -1) && (tag >= -127)) {
                    // Repeat run: the next byte is written -tag + 1 times; a header with no byte
                    // after it ends decoding.
                    if (sourcePos >= sourceCount)
                        break;

                    byte dup = input[sourcePos++];
 
                    for (int i = 0; (i < -tag + 1) && (targetPos < targetCount); i++)
                        target[targetPos++] = dup;
                } else {
                    // A header of -128 also consumes the byte after it.
                    sourcePos++;
                }
            }
 
            return (targetPos - targetStart);
        }
    }
}
