/*
 * Decodes a bit-packed stream into a caller-supplied output array. A bit cursor, made of a byte
 * index and a bit position, walks the input. At each step a flag bit chooses between an 8-bit
 * literal and a back reference. A back reference holds a length and an optional high offset byte,
 * both in a variable-width prefix code, then an 8-bit low offset byte, and its bytes are copied
 * from output already written. Decoding stops at the end of input or at a length of 258 or more,
 * and any bounds violation throws InvalidOperationException.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;

class Decompressor {
    /**
     * Writes into io_dest starting at index io_dat_idx and returns the index after the last byte
     * written, not a count. il_dat bounds reads and il_dest bounds writes, and all pointers are
     * compared as unsigned 32-bit values through the 0xffffffffL masks.
     */
    public static long decompress(byte[] io_dat, long il_dat, byte[] io_dest, long il_dest, long io_dat_idx) {
        long ip_dat = 0L; // Input pointer
        long op_dest = io_dat_idx; // Output pointer

        if (io_dest == null) {
            throw new ArgumentNullException();
        }

        if (io_dat == null) {
            throw new ArgumentNullException();
        }

        // The low three bits of the first byte must be 4 to 7, and the stream itself begins after
        // them, which is why the bit cursor starts at position 3.
        if ((io_dat[(int) ip_dat] & 0xff & 7) <= 3) {
            throw new InvalidOperationException();
        }

        // Bit position inside the current input byte
        byte enc_ptr_bits = 3;
        while ((ip_dat & 0xffffffffL) < (il_dat & 0xffffffffL)) {
            //First check bounds
            if ((ip_dat & 0xffffffffL) >= (il_dat & 0xffffffffL)) {
                throw new InvalidOperationException();
            }

            // Move over next bit
            byte match_bit = (byte) ((io_dat[(int) ip_dat] & 0xff) >> (enc_ptr_bits & 0xff) & 1);
            // Bits are taken from least to most significant, and at position 8 the cursor wraps to
            // 0 on the next byte.
            enc_ptr_bits++;
            if ((enc_ptr_bits & 0xff) >= 8) {
                enc_ptr_bits = 0;
                ip_dat += 1L;
            }

            if ((match_bit & 0xff) == 0) {
                // Literal byte
                if (((ip_dat & 0xffffffffL) + 1L & 0xffffffffL) >= (il_dat & 0xffffffffL)) {
                    throw new InvalidOperationException();
                }
                // The literal comes from a 16-bit little-endian window of the current and next
                // byte, shifted right by the bit position, so it may straddle a byte boundary. For
                // example, position 3 with bytes 0xA8 then 0x05 gives 0x05A8 >> 3 = 0xB5.
                int literal = (((io_dat[(int) ((ip_dat & 0xffffffffL) + 1L & 0xffffffffL)] & 0xff & 0xffff) << 8 & 0xffff
                        & 0xffff | io_dat[(int) ip_dat] & 0xff) & 0xffff & 0xffff) >> (enc_ptr_bits & 0xff) & 0xffff;
                // Exactly eight bits were consumed, so only the byte index moves.
                ip_dat += 1L;
                if ((op_dest & 0xffffffffL) >= (il_dest & 0xffffffffL)) {
                    throw new InvalidOperationException();
                }
                io_dest[(int) op_dest] = (byte) (literal & 0xffff & 0xff);
                op_dest += 1L;
                continue;
            }

            // Back reference: the match length comes first
            if ((ip_dat & 0xffffffffL) >= (il_dat & 0xffffffffL)) {
                throw new InvalidOperationException();
            }

            byte len_bit = (byte) ((io_dat[(int) ip_dat] & 0xff) >> (enc_ptr_bits & 0xff) & 1);
            enc_ptr_bits++;
            if ((enc_ptr_bits & 0xff) >= 8) {
                enc_ptr_bits = 0;
                ip_dat += 1L;
            }

            int ptr_high = 0;
            int b_out = 0;
            if ((len_bit & 0xff) == 0) {
                if (((ip_dat & 0xffffffffL) + 1L & 0xffffffffL) >= (il_dat & 0xffffffffL)) {
                    throw new InvalidOperationException();
                }
                // The next eight stream bits are ORed with 0x100, so the trailing-zero count stops
                // after at most eight zeros and bit_count ends between 1 and 9.
                int b_out_a = ((((io_dat[(int) ((ip_dat & 0xffffffffL) + 1L & 0xffffffffL)] & 0xff & 0xffff) << 8 & 0xffff
                        & 0xffff | io_dat[(int) ip_dat] & 0xff) & 0xffff & 0xffff) >> (enc_ptr_bits & 0xff) & 0xffff
                        & 0xffff & 0xff & 0xffff & 0xffff | 0x100) & 0xffff;

                // The number of trailing zero bits gives the width of the following field
                byte bit_count = 1;
                for (int shift = (b_out_a & 0xffff | 0x100) & 0xffff; (shift & 0xffff & 1) == 0; shift = (shift & 0xffff) >> 1
                        & 0xffff) {
                    bit_count++;
                }

                // Skips the zero run and its closing one bit; for example, position 2 with two
                // zeros gives bit_count 3 and bit_pos 5.
                byte bit_pos = (byte) ((enc_ptr_bits & 0xff) + (bit_count & 0xff));
                if ((bit_pos & 0xff) >= 8) {
                    bit_pos = (byte) (bit_pos & 0xff & 7);
                    ip_dat += 1L;
                }
                if ((ip_dat & 0xffffffffL) >= (il_dat & 0xffffffffL)) {
                    throw new InvalidOperationException();
                }
                int bits = (io_dat[(int) ip_dat] & 0xff) >> (bit_pos & 0xff) & 0xffff;
                enc_ptr_bits = (byte) ((bit_pos & 0xff) + (bit_count & 0xff));

                // When the field crosses into the next byte, that byte lands above the 8 - bit_pos
                // bits already taken, because 8 + bit_count - enc_ptr_bits equals 8 - bit_pos.
                if ((enc_ptr_bits & 0xff) >= 8 && ((ip_dat & 0xffffffffL) + 1L & 0xffffffffL) < (il_dat & 0xffffffffL)) {
                    bits = (bits & 0xffff | (io_dat[(int) ((ip_dat & 0xffffffffL) + 1L & 0xffffffffL)] & 0xff)
                            << 8 + (bit_count & 0xff) - (enc_ptr_bits & 0xff) & 0xffff) & 0xffff;
                    enc_ptr_bits = (byte) (enc_ptr_bits & 0xff & 7);
                    ip_dat += 1L;
                }

                int bmask = (1 << (bit_count & 0xff)) - 1 & 0xffff;
                // The value is 2^bit_count - 1 plus the field, so one-bit fields give 1 or 2,
                // two-bit fields give 3 to 6, and eight-bit fields give 255 to 510.
                b_out = (bmask & 0xffff) + (bits & 0xffff & (bmask & 0xffff) & 0xffff) & 0xffff;
            }

            // A set length bit leaves b_out at 0 and gives the shortest match of 2 bytes, while
            // b_out 1 gives 3.
            int ptr_len = (b_out & 0xffff) + 2 & 0xffff;

            // End marker
            if ((ptr_len & 0xffff) >= 258) {
                // Reached for example when b_out is 256. Nothing is copied and the current output
                // index is returned.
                break;
            }

            // Longer matches may carry a high byte for the offset
            if ((ptr_len & 0xffff) > 2) {
                // Move over next bit
                if ((ip_dat & 0xffffffffL) >= (il_dat & 0xffffffffL)) {
                    throw new InvalidOperationException();
                }
                byte offs_bit = (byte) ((io_dat[(int) ip_dat] & 0xff) >> (enc_ptr_bits & 0xff) & 1);
                enc_ptr_bits++;
                if ((enc_ptr_bits & 0xff) >= 8) {
                    enc_ptr_bits = 0;
                    ip_dat += 1L;
                }

                if ((offs_bit & 0xff) == 0) {
                    if (((ip_dat & 0xffffffffL) + 1L & 0xffffffffL) >= (il_dat & 0xffffffffL)) {
                        throw new InvalidOperationException();
                    }
                    int b_out_a = ((((io_dat[(int) ((ip_dat & 0xffffffffL) + 1L & 0xffffffffL)] & 0xff & 0xffff) << 8
                            & 0xffff & 0xffff | io_dat[(int) ip_dat] & 0xff) & 0xffff & 0xffff) >> (enc_ptr_bits & 0xff)
                            & 0xffff & 0xffff & 0xff & 0xffff & 0xffff | 0x100) & 0xffff;

                    byte bit_count = 1;
                    for (int shift = (b_out_a & 0xffff | 0x100) & 0xffff; (shift & 0xffff & 1) == 0; shift = (shift & 0xffff) >> 1
                            & 0xffff) {
                        bit_count++;
                    }

                    byte bit_pos = (byte) ((enc_ptr_bits & 0xff) + (bit_count & 0xff));
                    if ((bit_pos & 0xff) >= 8) {
                        bit_pos = (byte) (bit_pos & 0xff & 7);
                        ip_dat += 1L;
                    }
                    if ((ip_dat & 0xffffffffL) >= (il_dat & 0xffffffffL)) {
                        throw new InvalidOperationException();
                    }
                    int bits = (io_dat[(int) ip_dat] & 0xff) >> (bit_pos & 0xff) & 0xffff;
                    enc_ptr_bits = (byte) ((bit_pos & 0xff) + (bit_count & 0xff));

                    if ((enc_ptr_bits & 0xff) >= 8 && ((ip_dat & 0xffffffffL) + 1L & 0xffffffffL) < (il_dat & 0xffffffffL)) {
                        bits = (bits & 0xffff | (io_dat[(int) ((ip_dat & 0xffffffffL) + 1L & 0xffffffffL)] & 0xff)
                                << 8 + (bit_count & 0xff) - (enc_ptr_bits & 0xff) & 0xffff) & 0xffff;
                        enc_ptr_bits = (byte) (enc_ptr_bits & 0xff & 7);
                        ip_dat += 1L;
                    }

                    int bmask = (1 << (bit_count & 0xff)) - 1 & 0xffff;
                    // Uses the same prefix code as the length, shifted up a byte. A set offset bit
                    // or a length-2 match keeps ptr_high at 0, which limits the offset to 255.
                    ptr_high = ((bmask & 0xffff) + (bits & 0xffff & (bmask & 0xffff) & 0xffff) & 0xffff & 0xffff) << 8 & 0xffff;
                }
            }

            // Low byte of the offset
            if (((ip_dat & 0xffffffffL) + 1L & 0xffffffffL) >= (il_dat & 0xffffffffL)) {
                throw new InvalidOperationException();
            }
            int ptr_low = (((io_dat[(int) ((ip_dat & 0xffffffffL) + 1L & 0xffffffffL)] & 0xff & 0xffff) << 8 & 0xffff
                    & 0xffff | io_dat[(int) ip_dat] & 0xff) & 0xffff & 0xffff) >> (enc_ptr_bits & 0xff) & 0xffff;
            // Eight bits were consumed through the two-byte window, so only the byte index
            // advances.
            ip_dat += 1L;

            int ptr_offs = (ptr_high & 0xffff | (byte) (ptr_low & 0xffff & 0xff) & 0xff) & 0xffff;

            // The offset counts back from the current output index and may not reach before index
            // 0.
            if ((ptr_offs & 0xffff) > (op_dest & 0xffffffffL)) {
                throw new InvalidOperationException();
            }

            // The copy is only allowed when op_dest + ptr_len stays strictly below il_dest.
            if (((op_dest & 0xffffffffL) + (ptr_len & 0xffff) & 0xffffffffL) >= (il_dest & 0xffffffffL)) {
                throw new InvalidOperationException();
            }

            // Copy the match from the already written output
            for (; (ptr_len & 0xffff) > 0; ptr_len--) {
                // Copying one byte at a time lets a match read bytes it is itself producing;
                // offset 1 with length 4 repeats the last byte four times.
                io_dest[(int) op_dest] = io_dest[(int) ((op_dest & 0xffffffffL) - (ptr_offs & 0xffff) & 0xffffffffL)];
                op_dest += 1L;
            }
        }
        // The number of bytes produced is this value minus io_dat_idx.
        return op_dest;
    }
}
