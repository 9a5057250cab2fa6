/*
 * Drives multi-mode decoding. A cache maps mode numbers to Decoder instances, and scanLine runs
 * the decoder for the current mode, taking its return value as the next mode, until the mode is -1
 * or getBitPosition reaches 0. The static scramble and splitTriplet helpers are shared by the mode
 * decoders to unscramble byte codewords and to split codeword pairs into three values. After the
 * loop, the two flags held by the mode 0 entry are checked.
 */
package com.belvovio.parser.internal.core.common.barcode.internal.modes;

import com.belvovio.parser.internal.barcode.decoding.DecoderBase;
import com.belvovio.parser.internal.core.common.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.MemoryStream2;

public class MultiModeDecoder
        extends DecoderBase {
    
    public MultiModeDecoder() {
        result = new BitStringBuilder();
        
        setLineNumber(0); // start in mode 0
        
        // map all the decoder classes into this modes single cache
        
        cache = new ResultCache();
        
        // Mode -1 has no decoder; scanLine's loop exits on -1 before any lookup.
        cache.store(Integer.valueOf(-1), null); // terminator mode
        cache.store(Integer.valueOf(0), new FilterParams()); // Line 0 mode
        cache.store(Integer.valueOf(2), new LowercaseShiftDecoder()); // Lowercase mode
        cache.store(Integer.valueOf(1), new ShiftCharDecoder()); // Shift character mode
        cache.store(Integer.valueOf(3), new SpecialCharDecoder()); // Special character mode
        cache.store(Integer.valueOf(4), new SixBitDecoder()); // Six bit data mode
        cache.store(Integer.valueOf(5), new Latin1StringDecoder()); // ISO-8859-1 string mode
        cache.store(Integer.valueOf(6), new NullDecoder()); // Invalid mode
    }
    
    @Override
    protected void scanLine(MemoryStream2 stream, int y) {
        // loop until a decoder switches to mode -1
        while (stream.getBitPosition() > 0
                && getLineNumber() != -1) {
            Decoder decoder = cache.lookup(Integer.valueOf(getLineNumber()));
            if (decoder != null) {
                // One-element arrays let a decoder hand back a new row value or a replaced
                // builder; both are copied back after the call.
                int[] row = {
                    y
                };
                BitStringBuilder[] result2 = {
                    result
                };
                setLineNumber(decoder.decode(stream, row, result2, getLineNumber()));
                y = row[0];
                result = result2[0];
            }
        }

        // Finish by checking the flags of the mode 0 decoder
        FilterParams lowDecoder = (FilterParams) cache.lookup(Integer.valueOf(0));
        if (lowDecoder.flags.firstFlag) {
            result.insert(0, "");
            result.append("");
        }

        if (lowDecoder.flags.secondFlag) {
            result.insert(0, "");
            result.append("");
        }
    }
    
    public static byte scramble(int codeWord, int codeWordPosition) {
        // Subtracts (149*position mod 255)+1 and wraps negatives by 256, e.g. codeword 100 at
        // position 1: 100-150 = -50, wrapped to 206.
        int tempVar = codeWord - (codeWordPosition * 149 % 255 + 1);
        
        return (byte) (tempVar >= 0 ? tempVar : tempVar + 256);
    }
    
    public static void splitTriplet(int cw1, int cw2, int[] target) {
        // Treats the pair as one number less 1 and splits it by 1600 and then 40, e.g. 1 and 2
        // give 257, which becomes 0, 6 and 17.
        int cw1_cw2 = (cw1 << 8) + cw2 - 1;

        int T1 = (cw1_cw2) / 1600;
        target[0] = T1;
        cw1_cw2 = cw1_cw2 - T1 * 1600;

        int T2 = (cw1_cw2) / 40;
        target[1] = T2;
        cw1_cw2 = cw1_cw2 - T2 * 40;

        target[2] = cw1_cw2;
    }
}
