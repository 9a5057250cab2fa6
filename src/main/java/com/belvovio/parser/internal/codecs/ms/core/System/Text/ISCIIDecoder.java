/*
 * Turns bytes into chars: bytes below 0xA0 pass through unchanged, and higher bytes are mapped
 * through a table picked by a charset byte, which is atrMode when an in-stream switch has set it
 * and the constructor's finalByte otherwise. getChars drives the work. Each incoming byte first
 * meets any held-back byte, and is then passed to getCharFromByte. That call either yields a final
 * char or asks getChars to hold the byte so getCharFrom2Byte can try it as a pair with the next
 * one. A held 0xEF followed by one of a fixed set of command bytes changes atrMode, and followed
 * by finalByte it restores the default. buffer, bytesInBuffer and atrMode persist across calls
 * until a flush or reset, and getCharCount runs the same decode into a scratch array, so it
 * advances that state as well.
 */
package com.belvovio.parser.internal.codecs.ms.core.System.Text;

import com.belvovio.parser.internal.codecs.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.codecs.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.codecs.ms.System.Text.Decoder;

/**
 * Stateful decoder: one instance carries held bytes and the active charset from one call to the
 * next, so it must see a single stream in order; feeding two streams through the same instance
 * would let a byte held from one pair up with, or be flushed into, the other.
 */
class ISCIIDecoder extends Decoder
{
	/**
	 * Default charset selector, used by both lookups whenever atrMode is 0. It is also the byte
	 * that, arriving right after a held 0xEF, ends an in-stream switch and returns decoding to
	 * this default. It is set once in the constructor and never changed.
	 */
	private byte finalByte;

	/**
	 * Bytes not yet turned into chars. After a switch, slots 0 and 1 keep the 0xEF prefix and the
	 * command byte; a byte waiting for a partner sits at index bytesInBuffer - 1. getChars never
	 * lets the count go above 3, so five slots always suffice.
	 */
	private byte[] buffer = new byte[5];

	/**
	 * Meaningful slot count in buffer, with only four values reachable: 0 nothing held, 1 one byte
	 * awaiting a partner, 2 only the switch prefix, 3 the switch prefix plus one byte awaiting a
	 * partner.
	 */
	private int bytesInBuffer = 0;

	/**
	 * Charset selector set by an in-stream switch, stored as the unsigned command byte; 0 means no
	 * switch is active, and then both lookups fall back to finalByte.
	 */
	private int atrMode = 0;

	/**
	 * The charset given here is the one the decoder returns to on reset, on flush and on the
	 * 0xEF-plus-finalByte switch-back sequence.
	 */
	protected ISCIIDecoder(byte finalByte)
	{
		this.finalByte = finalByte;
	}

	/**
	 * Non-flushing form: a byte held at the end of the range stays pending for the next call and
	 * is not counted here.
	 */
	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		return getCharCount(bytes, index, count, false);
	}

	/**
	 * Non-flushing form: a byte held at the end of the range is neither written nor dropped, so a
	 * later call can still pair it with its partner.
	 */
	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
	}

	/**
	 * Counts by running the real decode into a throwaway array of count chars instead of a
	 * separate counting pass, so the result matches what getChars would produce from the same
	 * state. The price is that buffer, bytesInBuffer and atrMode advance exactly as a getChars
	 * call would advance them; calling getCharCount and then getChars over the same bytes decodes
	 * them twice and the second run starts from the state the first one left.
	 */
	@Override
	public int getCharCount(byte[] bytes, int index, int count, boolean flush)
	{
		if (bytes == null)
			throw new ArgumentNullException("bytes");
		// index may equal bytes.length, which describes an empty range at the end of the array.
		if (index < 0 || index > bytes.length)
			throw new ArgumentOutOfRangeException("index");
		// Written as count > bytes.length - index so the bound is checked without adding index and
		// count together.
		if (count < 0 || count > bytes.length - index)
			throw new ArgumentOutOfRangeException("count");
		// The scratch array is sized by the byte count and discarded; only the returned count is
		// kept.
		int charCount = getChars(bytes, index, count, new char[count], 0, flush);
		if (flush)
		{
			if (bytesInBuffer > 0)
			{
				++charCount;
			}
			// Leaves the decoder with nothing held and atrMode 0, so the next call starts on the
			// finalByte charset.
			reset();
		}
		return charCount;
	}

	/**
	 * Walks the range one byte at a time. Each byte first settles any held byte: a held 0xEF is
	 * read as a switch command, and any other held byte is tried as a pair with the current one.
	 * If that step did not consume the current byte, it is looked up on its own and is either
	 * written or held. With finalByte 0x42, bytes A1 E9 give one char, from the pair key 0xA1E9,
	 * while A1 A2 give two: the provisional char for 0xA1, then the char for 0xA2.
	 */
	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
    {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        // All range checks run before any byte is read, so a bad argument throws without
        // disturbing held bytes or the active charset.
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");
        if (byteCount < 0 || byteIndex + byteCount > bytes.length)
            throw new ArgumentOutOfRangeException("byteCount");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        // Kept so the return value counts only chars written by this call, independent of the
        // offset the caller started at.
        int startCharIndex = charIndex;

        // One-slot output shared by every single-byte lookup in this call. It keeps the
        // provisional char of the last byte looked up, and that char is what gets written when a
        // held byte fails to pair or is flushed at the end.
        char[] c = new char[1];

        // True when the current byte still needs its own single-byte lookup after held bytes are
        // dealt with; false once the held-byte step has consumed it.
        boolean addByte = true;
        byte b;
        while (byteCount-- > 0)
        {
            // Post-increment advances the read position while the loop condition counts byteCount
            // down to zero.
            b = bytes[byteIndex++];
            if (bytesInBuffer > 0)
            {
                // Assume the held-byte step consumes b; only the branches below that give b its
                // own lookup set this back to true.
                addByte = false;

                switch (bytesInBuffer)
                {
                    // A count of 2 means only the switch prefix is held with nothing awaiting a
                    // partner, so b goes straight to its own lookup.
                    case 2:
                    case 0:
                        addByte = true;
                        break;
                    // Counts 1 and 3 both mean one byte is waiting for b; index bytesInBuffer - 1
                    // finds it at slot 0 or slot 2, past the prefix.
                    case 1:
                    case 3:
                        // check for ATR command
                        if ((buffer[bytesInBuffer - 1] & 0xFF) == 0xEF)
                        {
                            // 0xEF followed by finalByte ends a switch: reset clears atrMode and
                            // the prefix, and b itself is consumed without output. This test runs
                            // before the command list, so a finalByte that is also a command byte
                            // resets rather than switches.
                            if (b == getFinalByte())
                            {
                                reset();
                            }
                            // only accept Command byte
                            else if ((b & 0xFF) == 0x42 ||
                                (b & 0xFF) == 0x43 ||
                                (b & 0xFF) == 0x4B ||
                                (b & 0xFF) == 0x4A ||
                                (b & 0xFF) == 0x47 ||
                                (b & 0xFF) == 0x44 ||
                                (b & 0xFF) == 0x45 ||
                                (b & 0xFF) == 0x48 ||
                                (b & 0xFF) == 0x49)
                            {
                                // From here on every lookup uses this command byte as its charset,
                                // until reset or the switch-back sequence; 0x46 is not in the
                                // list, so its tables are reached only through finalByte.
                                atrMode = b & 0xFF;
                                // A fresh buffer drops whatever was held before; storing the two
                                // prefix bytes with a count of 2 marks an active switch with
                                // nothing pending.
                                buffer = new byte[5];
                                buffer[0] = (byte)0xEF;
                                buffer[1] = b;
                                bytesInBuffer = 2;
                            }
                            else
                            {
                                // Any other byte after 0xEF: the 0xEF becomes '?', the held state
                                // is cleared, and b is then decoded normally because addByte is
                                // set true. With finalByte 0x42, the bytes EF 41 give '?' followed
                                // by char 0x41.
                                chars[charIndex++] = '?';
                                bytesInBuffer = 0;
                                buffer = new byte[5];
                                addByte = true;
                            }
                        }
						else
						{
                            // A separate out array, so a failed pair lookup that writes '?' cannot
                            // overwrite the provisional char still waiting in c.
                            char[] ch = new char[1];
                            // first see if we can read this buffer as a two-byte character
                            if (getCharFrom2Byte(buffer[bytesInBuffer - 1], b, (byte) atrMode, ch))
							{
                                // The pair consumed both bytes; addByte stays false so b is not
                                // looked up a second time.
                                chars[charIndex++] = ch[0];
                                // Pre-decrement clears the held slot and drops the count from 1 to
                                // 0, or from 3 to 2 so the switch prefix in slots 0 and 1
                                // survives.
                                buffer[--bytesInBuffer] = (byte)0;
                            }
							// Otherwise assume they are two single byte characters
                            else
							{
                                // The held byte falls back to the provisional char its own lookup
                                // left in c, and b then gets its own lookup below, so these two
                                // bytes yield two chars.
                                chars[charIndex++] = c[0];
                                buffer[--bytesInBuffer] = (byte)0;
                                // Without this, b would be lost whenever it fails to complete a
                                // pair.
                                addByte = true;
							}
						}
                        break;
                }
            }
            // Reached for every byte the held-byte step did not consume, including every byte when
            // nothing was held.
            if (addByte)
            {
                // getCharFromByte fills c even when it returns false, which is how a held byte
                // keeps a fallback char for later.
                if(getCharFromByte(b, (byte) atrMode, c))
				{
                    // Resolved bytes are written at once and never enter the buffer.
                    chars[charIndex++] = c[0];
                }
				else
				{
					// Not resolved yet: keep the byte to try it as a pair with the next one.
					buffer[bytesInBuffer++] = b;
				}
	        }
        }
        // With flush, a byte still held at the end is written as the provisional char in c instead
        // of waiting for a partner that will never come.
        if (flush)
        {
            if (bytesInBuffer > 0)
			{
				chars[charIndex++] = c[0];
			}
			// reset decoder to initial state to start a new character set
			reset();
        }
        // Chars written by this call; fewer than byteCount when pairs or switch sequences turn two
        // bytes into one char or none.
        return charIndex - startCharIndex;
    }

	/**
	 * Shared by both lookups and the switch-back test, so all three read the same default
	 * selector.
	 */
	private byte getFinalByte()
	{
		return finalByte;
	}

	// Different readings of byte for first and second byte in two-byte character
	private boolean getCharFrom2Byte(byte ch1, byte ch2, byte charset, char[] outChar)
	{
		// Starts false; only a matching pair entry sets it true, so an unknown pair or a charset
		// with no branch reports failure and getChars falls back to single-byte decoding of both
		// bytes.
		boolean definitelyresolved = false;
		// Held byte goes in the high half and the current byte in the low half: a held 0xA1
		// followed by 0xE9 gives 0xA1E9, and 0xF0 followed by 0xB8 gives 0xF0B8.
		int intValue = ((ch1 & 0xff) << 8) | (ch2 & 0xff); // using ints so we don't need to handle the sign of the byte

		// 0 means no switch is active, so the constructor's charset applies; getCharFromByte has
		// the same fallback, so both lookups always agree on the table.
		if (charset == 0)
		{
			charset = getFinalByte();
		}
		switch (charset & 0xFF)
		{
			// Every key in this branch has a first byte that the 0x42 single-byte table holds, so
			// each held byte in that charset has at least one partner that completes it.
			case 0x42:
				switch (intValue)
				{
					case 0xA1E9:
						outChar[0] = (char)0x0950;
						definitelyresolved = true;
						break;
					case 0xA6E9:
						outChar[0] = (char)0x090C;
						definitelyresolved = true;
						break;
					case 0xA7E9:
						outChar[0] = (char)0x0961;
						definitelyresolved = true;
						break;
					case 0xAAE9:
						outChar[0] = (char)0x0960;
						definitelyresolved = true;
						break;
					case 0xB3E9:
						outChar[0] = (char)0x0958;
						definitelyresolved = true;
						break;
					case 0xB4E9:
						outChar[0] = (char)0x0959;
						definitelyresolved = true;
						break;
					case 0xB5E9:
						outChar[0] = (char)0x095A;
						definitelyresolved = true;
						break;
					case 0xBAE9:
						outChar[0] = (char)0x095B;
						definitelyresolved = true;
						break;
					case 0xBFE9:
						outChar[0] = (char)0x095C;
						definitelyresolved = true;
						break;
					case 0xC0E9:
						outChar[0] = (char)0x095D;
						definitelyresolved = true;
						break;
					case 0xC9E9:
						outChar[0] = (char)0x095E;
						definitelyresolved = true;
						break;
					case 0xDBE9:
						outChar[0] = (char)0x0962;
						definitelyresolved = true;
						break;
					case 0xDCE9:
						outChar[0] = (char)0x0963;
						definitelyresolved = true;
						break;
					case 0xDFE9:
						outChar[0] = (char)0x0944;
						definitelyresolved = true;
						break;
					case 0xEAE9:
						outChar[0] = (char)0x093D;
						definitelyresolved = true;
						break;
					// The only keys in any branch whose second byte is not 0xE9; both start with
					// 0xF0, which is why the 0x42 single-byte table holds 0xF0 rather than
					// resolving it.
					case 0xF0B8:
						outChar[0] = (char)0x0952;
						definitelyresolved = true;
						break;
					case 0xF0BF:
						outChar[0] = (char)0x0970;
						definitelyresolved = true;
						break;
					// An unknown pair writes '?' only into the scratch array; getChars never reads
					// it because the return value stays false.
					default:
						outChar[0] = '?';
						break;
				}
				break;
			// Here the flag starts true and only the default clears it, which has the same effect
			// as the per-case assignments in the 0x42 branch.
			case 0x43:
				definitelyresolved = true;
				switch (intValue)
				{
					case 0xA6E9:
						outChar[0] = (char)0x098C;
						break;
					case 0xA7E9:
						outChar[0] = (char)0x09E1;
						break;
					case 0xAAE9:
						outChar[0] = (char)0x09E0;
						break;
					case 0xBFE9:
						outChar[0] = (char)0x09DC;
						break;
					case 0xC0E9:
						outChar[0] = (char)0x09DD;
						break;
					case 0xDBE9:
						outChar[0] = (char)0x09E2;
						break;
					case 0xDCE9:
						outChar[0] = (char)0x09E3;
						break;
					case 0xDFE9:
						outChar[0] = (char)0x09C4;
						break;
					default:
						outChar[0] = '?';
						definitelyresolved = false;
						break;
				}
				break;
			// Four keys, all ending in 0xE9, so of the bytes the 0x45 single-byte table holds,
			// only 0xA6, 0xA7, 0xAA and 0xDF can ever be completed.
			case 0x45:
				definitelyresolved = true;
				switch (intValue)
				{
					case 0xA6E9:
						outChar[0] = (char)0x0C0C;
						break;
					case 0xA7E9:
						outChar[0] = (char)0x0C61;
						break;
					case 0xAAE9:
						outChar[0] = (char)0x0C60;
						break;
					case 0xDFE9:
						outChar[0] = (char)0x0C44;
						break;
					default:
						outChar[0] = '?';
						definitelyresolved = false;
						break;
				}
				break;
			// Same keys and results as the 0x43 branch, matching the single-byte tables of the two
			// charsets.
			case 0x46:
				definitelyresolved = true;
				switch (intValue)
				{
					case 0xA6E9:
						outChar[0] = (char)0x098C;
						break;
					case 0xA7E9:
						outChar[0] = (char)0x09E1;
						break;
					case 0xAAE9:
						outChar[0] = (char)0x09E0;
						break;
					case 0xBFE9:
						outChar[0] = (char)0x09DC;
						break;
					case 0xC0E9:
						outChar[0] = (char)0x09DD;
						break;
					case 0xDBE9:
						outChar[0] = (char)0x09E2;
						break;
					case 0xDCE9:
						outChar[0] = (char)0x09E3;
						break;
					case 0xDFE9:
						outChar[0] = (char)0x09C4;
						break;
					default:
						outChar[0] = '?';
						definitelyresolved = false;
						break;
				}
				break;
			// Holds the 0xEAE9 key, matching the 0x47 single-byte table holding 0xEA.
			case 0x47:
				definitelyresolved = true;
				switch (intValue)
				{
					case 0xA6E9:
						outChar[0] = (char)0x0C0C;
						break;
					case 0xA7E9:
						outChar[0] = (char)0x0C61;
						break;
					case 0xAAE9:
						outChar[0] = (char)0x0C60;
						break;
					case 0xBFE9:
						outChar[0] = (char)0x0B5C;
						break;
					case 0xC0E9:
						outChar[0] = (char)0x0B5D;
						break;
					case 0xEAE9:
						outChar[0] = (char)0x0B3D;
						break;
					default:
						outChar[0] = '?';
						definitelyresolved = false;
						break;
				}
				break;
			// Includes 0xC9E9, so a held 0xC9 can be completed in this charset as well as in 0x42
			// and 0x4B.
			case 0x48:
				definitelyresolved = true;
				switch (intValue)
				{
					case 0xA6E9:
						outChar[0] = (char)0x0C8C;
						break;
					case 0xA7E9:
						outChar[0] = (char)0x0CE1;
						break;
					case 0xAAE9:
						outChar[0] = (char)0x0CE0;
						break;
					case 0xC9E9:
						outChar[0] = (char)0x0CDE;
						break;
					case 0xDFE9:
						outChar[0] = (char)0x0CC4;
						break;
					default:
						outChar[0] = '?';
						definitelyresolved = false;
						break;
				}
				break;
			// Only three keys, so in this charset most held bytes end up written as their
			// provisional char once the next byte arrives.
			case 0x49:
				switch (intValue)
				{
					case 0xA6E9:
						outChar[0] = (char)0x0D0C;
						definitelyresolved = true;
						break;
					case 0xA7E9:
						outChar[0] = (char)0x0D61;
						definitelyresolved = true;
						break;
					case 0xAAE9:
						outChar[0] = (char)0x0D60;
						definitelyresolved = true;
						break;
					default:
						outChar[0] = '?';
						break;
				}
				break;
			// The 0xA1E9 and 0xEAE9 keys match the 0x4A single-byte table holding 0xA1 and 0xEA.
			case 0x4A:
				switch (intValue)
				{
					case 0xA1E9:
						outChar[0] = (char)0x0AD0;
						definitelyresolved = true;
						break;
					case 0xAAE9:
						outChar[0] = (char)0x0AE0;
						definitelyresolved = true;
						break;
					case 0xDFE9:
						outChar[0] = (char)0x0AC4;
						definitelyresolved = true;
						break;
					case 0xEAE9:
						outChar[0] = (char)0x0ABD;
						definitelyresolved = true;
						break;
					default:
						outChar[0] = '?';
						break;
				}
				break;
			// Keys start only with 0xB4, 0xB5, 0xBA, 0xC0 and 0xC9; the other bytes the 0x4B table
			// holds always fall back to their provisional char.
			case 0x4B:
				switch (intValue)
				{
					case 0xB4E9:
						outChar[0] = (char)0x0A59;
						definitelyresolved = true;
						break;
					case 0xB5E9:
						outChar[0] = (char)0x0A5A;
						definitelyresolved = true;
						break;
					case 0xBAE9:
						outChar[0] = (char)0x0A5B;
						definitelyresolved = true;
						break;
					case 0xC0E9:
						outChar[0] = (char)0x0A5C;
						definitelyresolved = true;
						break;
					case 0xC9E9:
						outChar[0] = (char)0x0A5E;
						definitelyresolved = true;
						break;
					default:
						outChar[0] = '?';
						break;
				}
				break;
			// Charsets without a pair branch, 0x44 among them, land here: outChar is left as it
			// was and the false return makes getChars write the held byte's provisional char.
			default:
				break;
		}
		return definitelyresolved;
	}

	/**
	 * Looks up one byte in the active charset's table and reports whether that char is final. A
	 * false return means the byte may start a pair or a switch sequence, so getChars holds it;
	 * outChar is still filled with a provisional char, which is written if no pair follows or the
	 * stream is flushed.
	 */
	private boolean getCharFromByte(byte b, byte charset, char[] outChar)
	{
		// Starts true, and most cases in the tables after 0x42 only ever set it false, so any case
		// without an assignment counts as resolved.
		boolean definitelyresolved = true;
		int byteValue = b & 0xFF;
		// Bytes 0x00 to 0x9F bypass every table and come out as the same numeric char whatever
		// charset is active, and are never held; byte 0x41 yields char 0x41.
		if (byteValue < 0xA0)
		{
			outChar[0] = (char)byteValue;
			return definitelyresolved;
		}
		// 0 means no switch; a finalByte outside the table keys sends every byte from 0xA0 up to
		// the outer default, giving '?'.
		if (charset == 0)
		{
			charset = getFinalByte();
		}
		switch (charset & 0xFF)
		{
			// The bytes held in this table are exactly the first bytes of the 0x42 pair keys, plus
			// 0xEF for the switch check, so every held byte here has some partner.
			case 0x42:
				// Masked because the parameter is signed: byte 0xA1 reads as -95 and would match
				// none of the case labels.
				switch (b & 0xFF)
				{
					// Held because 0xA1E9 is a pair key; if anything else follows, the char set
					// here is written.
					case 0xA1:
						outChar[0] = (char)0x0901;
						definitelyresolved = false;
						break;
					case 0xA2:
						outChar[0] = (char)0x0902;
						definitelyresolved = true;
						break;
					case 0xA3:
						outChar[0] = (char)0x0903;
						definitelyresolved = true;
						break;
					case 0xA4:
						outChar[0] = (char)0x0905;
						definitelyresolved = true;
						break;
					case 0xA5:
						outChar[0] = (char)0x0906;
						definitelyresolved = true;
						break;
					case 0xA6:
						outChar[0] = (char)0x0907;
						definitelyresolved = false;
						break;
					case 0xA7:
						outChar[0] = (char)0x0908;
						definitelyresolved = false;
						break;
					case 0xA8:
						outChar[0] = (char)0x0909;
						definitelyresolved = true;
						break;
					case 0xA9:
						outChar[0] = (char)0x090A;
						definitelyresolved = true;
						break;
					case 0xAA:
						outChar[0] = (char)0x090B;
						definitelyresolved = false;
						break;
					case 0xAB:
						outChar[0] = (char)0x090E;
						definitelyresolved = true;
						break;
					case 0xAC:
						outChar[0] = (char)0x090F;
						definitelyresolved = true;
						break;
					case 0xAD:
						outChar[0] = (char)0x0910;
						definitelyresolved = true;
						break;
					case 0xAE:
						outChar[0] = (char)0x090D;
						definitelyresolved = true;
						break;
					case 0xAF:
						outChar[0] = (char)0x0912;
						definitelyresolved = true;
						break;
					case 0xB0:
						outChar[0] = (char)0x0913;
						definitelyresolved = true;
						break;
					case 0xB1:
						outChar[0] = (char)0x0914;
						definitelyresolved = true;
						break;
					case 0xB2:
						outChar[0] = (char)0x0911;
						definitelyresolved = true;
						break;
					case 0xB3:
						outChar[0] = (char)0x0915;
						definitelyresolved = false;
						break;
					case 0xB4:
						outChar[0] = (char)0x0916;
						definitelyresolved = false;
						break;
					case 0xB5:
						outChar[0] = (char)0x0917;
						definitelyresolved = false;
						break;
					case 0xB6:
						outChar[0] = (char)0x0918;
						definitelyresolved = true;
						break;
					case 0xB7:
						outChar[0] = (char)0x0919;
						definitelyresolved = true;
						break;
					case 0xB8:
						outChar[0] = (char)0x091A;
						definitelyresolved = true;
						break;
					case 0xB9:
						outChar[0] = (char)0x091B;
						definitelyresolved = true;
						break;
					case 0xBA:
						outChar[0] = (char)0x091C;
						definitelyresolved = false;
						break;
					case 0xBB:
						outChar[0] = (char)0x091D;
						definitelyresolved = true;
						break;
					case 0xBC:
						outChar[0] = (char)0x091E;
						definitelyresolved = true;
						break;
					case 0xBD:
						outChar[0] = (char)0x091F;
						definitelyresolved = true;
						break;
					case 0xBE:
						outChar[0] = (char)0x0920;
						definitelyresolved = true;
						break;
					case 0xBF:
						outChar[0] = (char)0x0921;
						definitelyresolved = false;
						break;
					case 0xC0:
						outChar[0] = (char)0x0922;
						definitelyresolved = false;
						break;
					case 0xC1:
						outChar[0] = (char)0x0923;
						definitelyresolved = true;
						break;
					case 0xC2:
						outChar[0] = (char)0x0924;
						definitelyresolved = true;
						break;
					case 0xC3:
						outChar[0] = (char)0x0925;
						definitelyresolved = true;
						break;
					case 0xC4:
						outChar[0] = (char)0x0926;
						definitelyresolved = true;
						break;
					case 0xC5:
						outChar[0] = (char)0x0927;
						definitelyresolved = true;
						break;
					case 0xC6:
						outChar[0] = (char)0x0928;
						definitelyresolved = true;
						break;
					case 0xC7:
						outChar[0] = (char)0x0929;
						definitelyresolved = true;
						break;
					case 0xC8:
						outChar[0] = (char)0x092A;
						definitelyresolved = true;
						break;
					case 0xC9:
						outChar[0] = (char)0x092B;
						definitelyresolved = false;
						break;
					case 0xCA:
						outChar[0] = (char)0x092C;
						definitelyresolved = true;
						break;
					case 0xCB:
						outChar[0] = (char)0x092D;
						definitelyresolved = true;
						break;
					case 0xCC:
						outChar[0] = (char)0x092E;
						definitelyresolved = true;
						break;
					case 0xCD:
						outChar[0] = (char)0x092F;
						definitelyresolved = true;
						break;
					case 0xCE:
						outChar[0] = (char)0x095F;
						definitelyresolved = true;
						break;
					case 0xCF:
						outChar[0] = (char)0x0930;
						definitelyresolved = true;
						break;
					case 0xD0:
						outChar[0] = (char)0x0931;
						definitelyresolved = true;
						break;
					case 0xD1:
						outChar[0] = (char)0x0932;
						definitelyresolved = true;
						break;
					case 0xD2:
						outChar[0] = (char)0x0933;
						definitelyresolved = true;
						break;
					case 0xD3:
						outChar[0] = (char)0x0934;
						definitelyresolved = true;
						break;
					case 0xD4:
						outChar[0] = (char)0x0935;
						definitelyresolved = true;
						break;
					case 0xD5:
						outChar[0] = (char)0x0936;
						definitelyresolved = true;
						break;
					case 0xD6:
						outChar[0] = (char)0x0937;
						definitelyresolved = true;
						break;
					case 0xD7:
						outChar[0] = (char)0x0938;
						definitelyresolved = true;
						break;
					case 0xD8:
						outChar[0] = (char)0x0939;
						definitelyresolved = true;
						break;
					case 0xDA:
						outChar[0] = (char)0x093E;
						definitelyresolved = true;
						break;
					// 0xDB and 0xDC are held for the 0xDBE9 and 0xDCE9 pair keys.
					case 0xDB:
						outChar[0] = (char)0x093F;
						definitelyresolved = false;
						break;
					case 0xDC:
						outChar[0] = (char)0x0940;
						definitelyresolved = false;
						break;
					case 0xDD:
						outChar[0] = (char)0x0941;
						definitelyresolved = true;
						break;
					case 0xDE:
						outChar[0] = (char)0x0942;
						definitelyresolved = true;
						break;
					case 0xDF:
						outChar[0] = (char)0x0943;
						definitelyresolved = false;
						break;
					case 0xE0:
						outChar[0] = (char)0x0946;
						definitelyresolved = true;
						break;
					case 0xE1:
						outChar[0] = (char)0x0947;
						definitelyresolved = true;
						break;
					case 0xE2:
						outChar[0] = (char)0x0948;
						definitelyresolved = true;
						break;
					case 0xE3:
						outChar[0] = (char)0x0945;
						definitelyresolved = true;
						break;
					case 0xE4:
						outChar[0] = (char)0x094A;
						definitelyresolved = true;
						break;
					case 0xE5:
						outChar[0] = (char)0x094B;
						definitelyresolved = true;
						break;
					case 0xE6:
						outChar[0] = (char)0x094C;
						definitelyresolved = true;
						break;
					case 0xE7:
						outChar[0] = (char)0x0949;
						definitelyresolved = true;
						break;
					case 0xE8:
						outChar[0] = (char)0x094D;
						definitelyresolved = true;
						break;
					// 0xE9 alone resolves at once; it only combines when it arrives while another
					// byte is held, and then the pair lookup sees it before this table does.
					case 0xE9:
						outChar[0] = (char)0x093C;
						definitelyresolved = true;
						break;
					// Held so that a following 0xE9 can form the 0xEAE9 pair key.
					case 0xEA:
						outChar[0] = (char)0x0964;
						definitelyresolved = false;
						break;
					// 0xEF is held so getChars can inspect the next byte for a switch command; the
					// '?' set here is what a flush writes if the stream ends right after it.
					case 0xEF:
						outChar[0] = (char)0x003F; // question mark
						definitelyresolved = false;
						break;
					// Held because it begins the 0xF0B8 and 0xF0BF pair keys; with any other
					// follower it comes out as this '?'.
					case 0xF0:
						outChar[0] = (char)0x003F; // question mark
						definitelyresolved = false;
						break;
					case 0xF1:
						outChar[0] = (char)0x0966;
						definitelyresolved = true;
						break;
					case 0xF2:
						outChar[0] = (char)0x0967;
						definitelyresolved = true;
						break;
					case 0xF3:
						outChar[0] = (char)0x0968;
						definitelyresolved = true;
						break;
					case 0xF4:
						outChar[0] = (char)0x0969;
						definitelyresolved = true;
						break;
					case 0xF5:
						outChar[0] = (char)0x096A;
						definitelyresolved = true;
						break;
					case 0xF6:
						outChar[0] = (char)0x096B;
						definitelyresolved = true;
						break;
					case 0xF7:
						outChar[0] = (char)0x096C;
						definitelyresolved = true;
						break;
					case 0xF8:
						outChar[0] = (char)0x096D;
						definitelyresolved = true;
						break;
					case 0xF9:
						outChar[0] = (char)0x096E;
						definitelyresolved = true;
						break;
					case 0xFA:
						outChar[0] = (char)0x096F;
						definitelyresolved = true;
						break;
					// High bytes with no case, such as 0xA0, 0xD9 and 0xEB through 0xEE, become
					// '?' and are not held.
					default:
						outChar[0] = '?';
						definitelyresolved = true;
						break;
				}
				break;
			// Most cases here set no flag and stay resolved from the initial true. Several held
			// bytes, such as 0xA1, 0xB3 and 0xC9, start no 0x43 pair key; for those the next byte
			// always causes the provisional char to be written before that byte is decoded.
			case 0x43:
				switch (b & 0xFF)
				{
					case 0xA1:
						outChar[0] = (char)0x0981;
						definitelyresolved = false;
						break;
					case 0xA2:
						outChar[0] = (char)0x0982;
						break;
					case 0xA3: // Visarga sign
						outChar[0] = (char)0x0983;
						break;
					case 0xA4: // A
						outChar[0] = (char)0x0985;
						break;
					case 0xA5: // AA
						outChar[0] = (char)0x0986;
						break;
					case 0xA6: // I
						outChar[0] = (char)0x0987;
						definitelyresolved = false;
						break;
					case 0xA7: // II
						outChar[0] = (char)0x0988;
						definitelyresolved = false;
						break;
					case 0xA8: // U
						outChar[0] = (char)0x0989;
						break;
					case 0xA9: // UU
						outChar[0] = (char)0x098A;
						break;
					case 0xAA: // Vocalic R
						outChar[0] = (char)0x098B;
						definitelyresolved = false;
						break;
					// Fall-through cases give two input bytes one output char; the same happens
					// for 0xAD/0xAE, 0xAF/0xB0, 0xB1/0xB2 and the 0xE0 to 0xE7 pairs.
					case 0xAB:
					case 0xAC:
						outChar[0] = (char)0x098F;
						break;
					case 0xAD:
					case 0xAE:
						outChar[0] = (char)0x0990;
						break;
					case 0xAF:
					case 0xB0:
						outChar[0] = (char)0x0993;
						break;
					case 0xB1:
					case 0xB2:
						outChar[0] = (char)0x0994;
						break;
					case 0xB3:
						outChar[0] = (char)0x0995;
						definitelyresolved = false;
						break;
					case 0xB4:
						outChar[0] = (char)0x0996;
						definitelyresolved = false;
						break;
					case 0xB5:
						outChar[0] = (char)0x0997;
						definitelyresolved = false;
						break;
					case 0xB6:
						outChar[0] = (char)0x0998;
						break;
					case 0xB7:
						outChar[0] = (char)0x0999;
						break;
					case 0xB8:
						outChar[0] = (char)0x099A;
						break;
					case 0xB9:
						outChar[0] = (char)0x099B;
						break;
					case 0xBA:
						outChar[0] = (char)0x099C;
						definitelyresolved = false;
						break;
					case 0xBB:
						outChar[0] = (char)0x099D;
						break;
					case 0xBC:
						outChar[0] = (char)0x099E;
						break;
					case 0xBD:
						outChar[0] = (char)0x099F;
						break;
					case 0xBE:
						outChar[0] = (char)0x09A0;
						break;
					case 0xBF:
						outChar[0] = (char)0x09A1;
						definitelyresolved = false;
						break;
					case 0xC0:
						outChar[0] = (char)0x09A2;
						definitelyresolved = false;
						break;
					case 0xC1:
						outChar[0] = (char)0x09A3;
						break;
					case 0xC2:
						outChar[0] = (char)0x09A4;
						break;
					case 0xC3:
						outChar[0] = (char)0x09A5;
						break;
					case 0xC4:
						outChar[0] = (char)0x09A6;
						break;
					case 0xC5:
						outChar[0] = (char)0x09A7;
						break;
					case 0xC6:
						outChar[0] = (char)0x09A8;
						break;
					case 0xC7:
						outChar[0] = (char)0x09A8;
						break;
					case 0xC8:
						outChar[0] = (char)0x09AA;
						break;
					case 0xC9:
						outChar[0] = (char)0x09AB;
						definitelyresolved = false;
						break;
					case 0xCA:
						outChar[0] = (char)0x09AC;
						break;
					case 0xCB:
						outChar[0] = (char)0x09AD;
						break;
					case 0xCC:
						outChar[0] = (char)0x09AE;
						break;
					case 0xCD:
						outChar[0] = (char)0x09AF;
						break;
					case 0xCE:
						outChar[0] = (char)0x09DF;
						break;
					case 0xCF:
						outChar[0] = (char)0x09B0;
						break;
					case 0xD0:
						outChar[0] = (char)0x09B0;
						break;
					case 0xD1:
						outChar[0] = (char)0x09B2;
						break;
					case 0xD2:
						outChar[0] = (char)0x09B2;
						break;
					case 0xD3:
						outChar[0] = (char)0x09B2;
						break;
					case 0xD4:
						outChar[0] = (char)0x09AC;
						break;
					case 0xD5:
						outChar[0] = (char)0x09B6;
						break;
					case 0xD6:
						outChar[0] = (char)0x09B7;
						break;
					case 0xD7:
						outChar[0] = (char)0x09B8;
						break;
					case 0xD8:
						outChar[0] = (char)0x09B9;
						break;
					case 0xDA:
						outChar[0] = (char)0x09BE;
						break;
					case 0xDB:
						outChar[0] = (char)0x09BF;
						definitelyresolved = false;
						break;
					case 0xDC:
						outChar[0] = (char)0x09C0;
						definitelyresolved = false;
						break;
					case 0xDD:
						outChar[0] = (char)0x09C1;
						break;
					case 0xDE:
						outChar[0] = (char)0x09C2;
						break;
					case 0xDF:
						outChar[0] = (char)0x09C3;
						definitelyresolved = false;
						break;
					case 0xE0:
					case 0xE1:
						outChar[0] = (char)0x09C7;
						break;
					case 0xE2:
					case 0xE3:
						outChar[0] = (char)0x09C8;
						break;
					case 0xE4:
					case 0xE5:
						outChar[0] = (char)0x09CB;
						break;
					case 0xE6:
					case 0xE7:
						outChar[0] = (char)0x09CC;
						break;
					case 0xE8:
						outChar[0] = (char)0x09CD;
						break;
					case 0xE9:
						outChar[0] = (char)0x09BC;
						break;
					case 0xEA:
						outChar[0] = (char)0x002E; // full stop (period)
						break;
					// Held for the switch check, as in every table, so a following command byte
					// can switch charsets.
					case 0xEF:
						outChar[0] = (char)0x003F; // question mark
						definitelyresolved = false;
						break;
					case 0xF0:
						outChar[0] = (char)0x003F; // question mark
						definitelyresolved = false;
						break;
					case 0xF1:
						outChar[0] = (char)0x09E6;
						break;
					case 0xF2:
						outChar[0] = (char)0x09E7;
						break;
					case 0xF3:
						outChar[0] = (char)0x09E8;
						break;
					case 0xF4:
						outChar[0] = (char)0x09E9;
						break;
					case 0xF5:
						outChar[0] = (char)0x09EA;
						break;
					case 0xF6:
						outChar[0] = (char)0x09EB;
						break;
					case 0xF7:
						outChar[0] = (char)0x09EC;
						break;
					case 0xF8:
						outChar[0] = (char)0x09ED;
						break;
					case 0xF9:
						outChar[0] = (char)0x09EE;
						break;
					case 0xFA:
						outChar[0] = (char)0x09EF;
						break;
					// Unlisted high bytes become '?' and resolve immediately; the explicit true
					// only restates the initial value.
					default:
						outChar[0] = '?';
						definitelyresolved = true;
						break;
				}
				break;
			// This table has no 0xA1 case and holds only 0xEF, and getCharFrom2Byte has no 0x44
			// branch, so no pair is ever formed in this charset. Runs of bytes such as 0xB3 to
			// 0xB6 and 0xC2 to 0xC5 each map to one shared char.
			case 0x44:
				switch (b & 0xFF)
				{
					case 0xA2:
						outChar[0] = (char)0x0B82;
						break;
					case 0xA3: //  	Visarga sign
						outChar[0] = (char)0x0B83;
						break;
					case 0xA4: //  	A
						outChar[0] = (char)0x0B85;
						break;
					case 0xA5: //  	AA
						outChar[0] = (char)0x0B86;
						break;
					case 0xA6: //  	I
						outChar[0] = (char)0x0B87;
						break;
					case 0xA7: //  	II
						outChar[0] = (char)0x0B88;
						break;
					case 0xA8: //  	U
						outChar[0] = (char)0x0B89;
						break;
					case 0xA9: //  	UU
						outChar[0] = (char)0x0B8A;
						break;
					case 0xAB:
						outChar[0] = (char)0x0B8F;
						break;
					case 0xAC:
						outChar[0] = (char)0x0B8F;
						break;
					case 0xAD:
						outChar[0] = (char)0x0B90;
						break;
					case 0xAE:
						outChar[0] = (char)0x0B90;
						break;
					case 0xAF:
						outChar[0] = (char)0x0B92;
						break;
					case 0xB0:
						outChar[0] = (char)0x0B93;
						break;
					case 0xB1:
						outChar[0] = (char)0x0B94;
						break;
					case 0xB2:
						outChar[0] = (char)0x0B94;
						break;
					case 0xB3: //  	KA
						outChar[0] = (char)0x0B95;
						break;
					case 0xB4: //  	KHA
						outChar[0] = (char)0x0B95;
						break;
					case 0xB5: //  	GA
						outChar[0] = (char)0x0B95;
						break;
					case 0xB6: //  	GHA
						outChar[0] = (char)0x0B95;
						break;
					case 0xB7: //  	NGA
						outChar[0] = (char)0x0B99;
						break;
					case 0xB8: //  	CA
						outChar[0] = (char)0x0B9A;
						break;
					case 0xB9:
						outChar[0] = (char)0x0B9A;
						break;
					case 0xBA: //  	JA
						outChar[0] = (char)0x0B9C;
						break;
					case 0xBB:
						outChar[0] = (char)0x0B9C;
						break;
					case 0xBC: //  	NYA
						outChar[0] = (char)0x0B9E;
						break;
					case 0xBD:
						outChar[0] = (char)0x0B9F;
						break;
					case 0xBE:
						outChar[0] = (char)0x0B9F;
						break;
					case 0xBF:
						outChar[0] = (char)0x0B9F;
						break;
					case 0xC0:
						outChar[0] = (char)0x0B9F;
						break;
					case 0xC1: //  	NNA
						outChar[0] = (char)0x0BA3;
						break;
					case 0xC2:
						outChar[0] = (char)0x0BA4;
						break;
					case 0xC3:
						outChar[0] = (char)0x0BA4;
						break;
					case 0xC4:
						outChar[0] = (char)0x0BA4;
						break;
					case 0xC5:
						outChar[0] = (char)0x0BA4;
						break;
					case 0xC6: //  	Na
						outChar[0] = (char)0x0BA8;
						break;
					case 0xC7:
						outChar[0] = (char)0x0BA9;
						break;
					case 0xC8:
						outChar[0] = (char)0x0BAA;
						break;
					case 0xC9:
						outChar[0] = (char)0x0BAA;
						break;
					case 0xCA:
						outChar[0] = (char)0x0BAA;
						break;
					case 0xCB:
						outChar[0] = (char)0x0BAA;
						break;
					case 0xCC: //  	Ma
						outChar[0] = (char)0x0BAE;
						break;
					case 0xCD:
						outChar[0] = (char)0x0BAF;
						break;
					case 0xCE:
						outChar[0] = (char)0x0BAF;
						break;
					case 0xCF: //  	RA
						outChar[0] = (char)0x0BB0;
						break;
					case 0xD0: //  	RRA
						outChar[0] = (char)0x0BB1;
						break;
					case 0xD1: //  	LA
						outChar[0] = (char)0x0BB2;
						break;
					case 0xD2: //  	LLA
						outChar[0] = (char)0x0BB3;
						break;
					case 0xD3: //  	LLLA
						outChar[0] = (char)0x0BB4;
						break;
					case 0xD4: //  	VA
						outChar[0] = (char)0x0BB5;
						break;
					case 0xD5:
						outChar[0] = (char)0x0BB7;
						break;
					case 0xD6:
						outChar[0] = (char)0x0BB7;
						break;
					case 0xD7: //  	SA
						outChar[0] = (char)0x0BB8;
						break;
					case 0xD8: //  	HA
						outChar[0] = (char)0x0BB9;
						break;
					case 0xDA:
						outChar[0] = (char)0x0BBE;
						break;
					case 0xDB:
						outChar[0] = (char)0x0BBF;
						break;
					case 0xDC:
						outChar[0] = (char)0x0BC0;
						break;
					case 0xDD:
						outChar[0] = (char)0x0BC1;
						break;
					case 0xDE:
						outChar[0] = (char)0x0BC2;
						break;
					case 0xE0:
						outChar[0] = (char)0x0BC6;
						break;
					case 0xE1:
						outChar[0] = (char)0x0BC7;
						break;
					case 0xE2:
						outChar[0] = (char)0x0BC8;
						break;
					case 0xE3:
						outChar[0] = (char)0x0BC8;
						break;
					case 0xE4:
						outChar[0] = (char)0x0BCA;
						break;
					case 0xE5:
						outChar[0] = (char)0x0BCB;
						break;
					case 0xE6:
						outChar[0] = (char)0x0BCC;
						break;
					case 0xE7:
						outChar[0] = (char)0x0BCC;
						break;
					case 0xE8:
						outChar[0] = (char)0x0BCD;
						break;
					case 0xEA:
						outChar[0] = (char)0x002E;
						break;
					// The only held byte in this charset; 0xDF, 0xE9 and 0xF0, handled elsewhere,
					// have no case here and come out as '?'.
					case 0xEF:
						outChar[0] = (char)0x003F;
						definitelyresolved = false;
						break;
					case 0xF1:
						outChar[0] = (char)0x0030;
						break;
					case 0xF2:
						outChar[0] = (char)0x0BE7;
						break;
					case 0xF3:
						outChar[0] = (char)0x0BE8;
						break;
					case 0xF4:
						outChar[0] = (char)0x0BE9;
						break;
					case 0xF5:
						outChar[0] = (char)0x0BEA;
						break;
					case 0xF6:
						outChar[0] = (char)0x0BEB;
						break;
					case 0xF7:
						outChar[0] = (char)0x0BEC;
						break;
					case 0xF8:
						outChar[0] = (char)0x0BED;
						break;
					case 0xF9:
						outChar[0] = (char)0x0BEE;
						break;
					case 0xFA:
						outChar[0] = (char)0x0BEF;
						break;
					// Catches every high byte without a case, including 0xA0, 0xA1 and 0xD9, as a
					// resolved '?'.
					default:
						outChar[0] = '?';
						definitelyresolved = true;
						break;
				}
				break;
			// Holds the same bytes as the 0x43 table except 0xF0, which has no case here and
			// resolves to '?'; only 0xA6, 0xA7, 0xAA and 0xDF have pair keys in this charset.
			case 0x45:
				switch (b & 0xFF)
				{
					case 0xA1:
						outChar[0] = (char)0x0C01;
						definitelyresolved = false;
						break;
					case 0xA2:
						outChar[0] = (char)0x0C02;
						break;
					case 0xA3: //  	Visarga sign
						outChar[0] = (char)0x0C03;
						break;
					case 0xA4: //  	A
						outChar[0] = (char)0x0C05;
						break;
					case 0xA5: //  	AA
						outChar[0] = (char)0x0C06;
						break;
					case 0xA6: //  	I
						outChar[0] = (char)0x0C07;
						definitelyresolved = false;
						break;
					case 0xA7: //  	II
						outChar[0] = (char)0x0C08;
						definitelyresolved = false;
						break;
					case 0xA8: //  	U
						outChar[0] = (char)0x0C09;
						break;
					case 0xA9: //  	UU
						outChar[0] = (char)0x0C0A;
						break;
					case 0xAA: //  	Vocalic R
						outChar[0] = (char)0x0C0B;
						definitelyresolved = false;
						break;
					case 0xAB:
						outChar[0] = (char)0x0C0E;
						break;
					case 0xAC:
						outChar[0] = (char)0x0C0F;
						break;
					case 0xAD:
						outChar[0] = (char)0x0C10;
						break;
					case 0xAE:
						outChar[0] = (char)0x0C10;
						break;
					case 0xAF:
						outChar[0] = (char)0x0C12;
						break;
					case 0xB0:
						outChar[0] = (char)0x0C13;
						break;
					case 0xB1:
						outChar[0] = (char)0x0C14;
						break;
					case 0xB2:
						outChar[0] = (char)0x0C14;
						break;
					case 0xB3: //  	KA
						outChar[0] = (char)0x0C15;
						definitelyresolved = false;
						break;
					case 0xB4: //  	KHA
						outChar[0] = (char)0x0C16;
						definitelyresolved = false;
						break;
					case 0xB5: //  	GA
						outChar[0] = (char)0x0C17;
						definitelyresolved = false;
						break;
					case 0xB6: //  	GHA
						outChar[0] = (char)0x0C18;
						break;
					case 0xB7: //  	NGA
						outChar[0] = (char)0x0C19;
						break;
					case 0xB8: //  	CA
						outChar[0] = (char)0x0C1A;
						break;
					case 0xB9:
						outChar[0] = (char)0x0C1B;
						break;
					case 0xBA: //  	JA
						outChar[0] = (char)0x0C1C;
						definitelyresolved = false;
						break;
					case 0xBB:
						outChar[0] = (char)0x0C1D;
						break;
					case 0xBC: //  	NYA
						outChar[0] = (char)0x0C1E;
						break;
					case 0xBD:
						outChar[0] = (char)0x0C1F;
						break;
					case 0xBE:
						outChar[0] = (char)0x0C20;
						break;
					case 0xBF:
						outChar[0] = (char)0x0C21;
						definitelyresolved = false;
						break;
					case 0xC0:
						outChar[0] = (char)0x0C22;
						definitelyresolved = false;
						break;
					case 0xC1: //  	NNA
						outChar[0] = (char)0x0C23;
						break;
					case 0xC2:
						outChar[0] = (char)0x0C24;
						break;
					case 0xC3:
						outChar[0] = (char)0x0C25;
						break;
					case 0xC4:
						outChar[0] = (char)0x0C26;
						break;
					case 0xC5:
						outChar[0] = (char)0x0C27;
						break;
					case 0xC6: //  	Na
						outChar[0] = (char)0x0C28;
						break;
					case 0xC7:
						outChar[0] = (char)0x0C28;
						break;
					case 0xC8:
						outChar[0] = (char)0x0C2A;
						break;
					case 0xC9:
						outChar[0] = (char)0x0C2B;
						definitelyresolved = false;
						break;
					case 0xCA:
						outChar[0] = (char)0x0C2C;
						break;
					case 0xCB:
						outChar[0] = (char)0x0C2D;
						break;
					case 0xCC: //  	Ma
						outChar[0] = (char)0x0C2E;
						break;
					case 0xCD:
						outChar[0] = (char)0x0C2F;
						break;
					case 0xCE:
						outChar[0] = (char)0x0C2F;
						break;
					case 0xCF: //  	RA
						outChar[0] = (char)0x0C30;
						break;
					case 0xD0: //  	RRA
						outChar[0] = (char)0x0C31;
						break;
					case 0xD1: //  	LA
						outChar[0] = (char)0x0C32;
						break;
					case 0xD2: //  	LLA
						outChar[0] = (char)0x0C33;
						break;
					case 0xD3:
						outChar[0] = (char)0x0C33;
						break;
					case 0xD4: //  	VA
						outChar[0] = (char)0x0C35;
						break;
					case 0xD5:
						outChar[0] = (char)0x0C36;
						break;
					case 0xD6:
						outChar[0] = (char)0x0C37;
						break;
					case 0xD7: //  	SA
						outChar[0] = (char)0x0C38;
						break;
					case 0xD8: //  	HA
						outChar[0] = (char)0x0C39;
						break;
					case 0xDA:
						outChar[0] = (char)0x0C3E;
						break;
					case 0xDB:
						outChar[0] = (char)0x0C3F;
						definitelyresolved = false;
						break;
					case 0xDC:
						outChar[0] = (char)0x0C40;
						definitelyresolved = false;
						break;
					case 0xDD:
						outChar[0] = (char)0x0C41;
						break;
					case 0xDE:
						outChar[0] = (char)0x0C42;
						break;
					case 0xDF:
						outChar[0] = (char)0x0C43;
						definitelyresolved = false;
						break;
					case 0xE0:
						outChar[0] = (char)0x0C46;
						break;
					case 0xE1:
						outChar[0] = (char)0x0C47;
						break;
					case 0xE2:
						outChar[0] = (char)0x0C48;
						break;
					case 0xE3:
						outChar[0] = (char)0x0C48;
						break;
					case 0xE4:
						outChar[0] = (char)0x0C4A;
						break;
					case 0xE5:
						outChar[0] = (char)0x0C4B;
						break;
					case 0xE6:
						outChar[0] = (char)0x0C4C;
						break;
					case 0xE7:
						outChar[0] = (char)0x0C4C;
						break;
					case 0xE8:
						outChar[0] = (char)0x0C4D;
						break;
					case 0xEA:
						outChar[0] = (char)0x002E;
						break;
					// Held for the switch check; the next byte decides between a command, the
					// switch-back sequence or '?'.
					case 0xEF:
						outChar[0] = (char)0x003F;
						definitelyresolved = false;
						break;
					case 0xF1:
						outChar[0] = (char)0x0C66;
						break;
					case 0xF2:
						outChar[0] = (char)0x0C67;
						break;
					case 0xF3:
						outChar[0] = (char)0x0C68;
						break;
					case 0xF4:
						outChar[0] = (char)0x0C69;
						break;
					case 0xF5:
						outChar[0] = (char)0x0C6A;
						break;
					case 0xF6:
						outChar[0] = (char)0x0C6B;
						break;
					case 0xF7:
						outChar[0] = (char)0x0C6C;
						break;
					case 0xF8:
						outChar[0] = (char)0x0C6D;
						break;
					case 0xF9:
						outChar[0] = (char)0x0C6E;
						break;
					case 0xFA:
						outChar[0] = (char)0x0C6F;
						break;
					// High bytes without a case, such as 0xF0 and 0xE9, resolve at once as '?'.
					default:
						outChar[0] = '?';
						definitelyresolved = true;
						break;
				}
				break;
			// Produces the same chars and the same held set as the 0x43 table, using separate
			// cases instead of fall-through.
			case 0x46:
				switch (b & 0xFF)
				{
					case 0xA1:
						outChar[0] = (char)0x0981;
						definitelyresolved = false;
						break;
					case 0xA2:
						outChar[0] = (char)0x0982;
						break;
					case 0xA3: //Visarga sign
						outChar[0] = (char)0x0983;
						break;
					case 0xA4: // A
						outChar[0] = (char)0x0985;
						break;
					case 0xA5: // AA
						outChar[0] = (char)0x0986;
						break;
					case 0xA6: // I
						outChar[0] = (char)0x0987;
						definitelyresolved = false;
						break;
					case 0xA7: // II
						outChar[0] = (char)0x0988;
						definitelyresolved = false;
						break;
					case 0xA8: // U
						outChar[0] = (char)0x0989;
						break;
					case 0xA9: // UU
						outChar[0] = (char)0x098A;
						break;
					case 0xAA:
						outChar[0] = (char)0x098B;
						definitelyresolved = false;
						break;
					case 0xAB:
						outChar[0] = (char)0x098F;
						break;
					case 0xAC:
						outChar[0] = (char)0x098F;
						break;
					case 0xAD:
						outChar[0] = (char)0x0990;
						break;
					case 0xAE:
						outChar[0] = (char)0x0990;
						break;
					case 0xAF:
						outChar[0] = (char)0x0993;
						break;
					case 0xB0:
						outChar[0] = (char)0x0993;
						break;
					case 0xB1:
						outChar[0] = (char)0x0994;
						break;
					case 0xB2:
						outChar[0] = (char)0x0994;
						break;
					case 0xB3: // KA
						outChar[0] = (char)0x0995;
						definitelyresolved = false;
						break;
					case 0xB4: // KHA
						outChar[0] = (char)0x0996;
						definitelyresolved = false;
						break;
					case 0xB5: // GA
						outChar[0] = (char)0x0997;
						definitelyresolved = false;
						break;
					case 0xB6: // GHA
						outChar[0] = (char)0x0998;
						break;
					case 0xB7: // NGA
						outChar[0] = (char)0x0999;
						break;
					case 0xB8: // CA
						outChar[0] = (char)0x099A;
						break;
					case 0xB9:
						outChar[0] = (char)0x099B;
						break;
					case 0xBA: // JA
						outChar[0] = (char)0x099C;
						definitelyresolved = false;
						break;
					case 0xBB:
						outChar[0] = (char)0x099D;
						break;
					case 0xBC: // NYA
						outChar[0] = (char)0x099E;
						break;
					case 0xBD:
						outChar[0] = (char)0x099F;
						break;
					case 0xBE:
						outChar[0] = (char)0x09A0;
						break;
					case 0xBF:
						outChar[0] = (char)0x09A1;
						definitelyresolved = false;
						break;
					case 0xC0:
						outChar[0] = (char)0x09A2;
						definitelyresolved = false;
						break;
					case 0xC1: // NNA
						outChar[0] = (char)0x09A3;
						break;
					case 0xC2:
						outChar[0] = (char)0x09A4;
						break;
					case 0xC3:
						outChar[0] = (char)0x09A5;
						break;
					case 0xC4:
						outChar[0] = (char)0x09A6;
						break;
					case 0xC5:
						outChar[0] = (char)0x09A7;
						break;
					case 0xC6: // Na
						outChar[0] = (char)0x09A8;
						break;
					case 0xC7:
						outChar[0] = (char)0x09A8;
						break;
					case 0xC8:
						outChar[0] = (char)0x09AA;
						break;
					case 0xC9:
						outChar[0] = (char)0x09AB;
						definitelyresolved = false;
						break;
					case 0xCA:
						outChar[0] = (char)0x09AC;
						break;
					case 0xCB:
						outChar[0] = (char)0x09AD;
						break;
					case 0xCC: // Ma
						outChar[0] = (char)0x09AE;
						break;
					case 0xCD:
						outChar[0] = (char)0x09AF;
						break;
					case 0xCE:
						outChar[0] = (char)0x09DF;
						break;
					case 0xCF: // RA
						outChar[0] = (char)0x09B0;
						break;
					case 0xD0:
						outChar[0] = (char)0x09B0;
						break;
					case 0xD1: // LA
						outChar[0] = (char)0x09B2;
						break;
					case 0xD2:
						outChar[0] = (char)0x09B2;
						break;
					case 0xD3:
						outChar[0] = (char)0x09B2;
						break;
					case 0xD4:
						outChar[0] = (char)0x09AC;
						break;
					case 0xD5:
						outChar[0] = (char)0x09B6;
						break;
					case 0xD6:
						outChar[0] = (char)0x09B7;
						break;
					case 0xD7: // SA
						outChar[0] = (char)0x09B8;
						break;
					case 0xD8: // HA
						outChar[0] = (char)0x09B9;
						break;
					case 0xDA:
						outChar[0] = (char)0x09BE;
						break;
					case 0xDB:
						outChar[0] = (char)0x09BF;
						definitelyresolved = false;
						break;
					case 0xDC:
						outChar[0] = (char)0x09C0;
						definitelyresolved = false;
						break;
					case 0xDD:
						outChar[0] = (char)0x09C1;
						break;
					case 0xDE:
						outChar[0] = (char)0x09C2;
						break;
					case 0xDF:
						outChar[0] = (char)0x09C3;
						definitelyresolved = false;
						break;
					case 0xE0:
						outChar[0] = (char)0x09C7;
						break;
					case 0xE1:
						outChar[0] = (char)0x09C7;
						break;
					case 0xE2:
						outChar[0] = (char)0x09C8;
						break;
					case 0xE3:
						outChar[0] = (char)0x09C8;
						break;
					case 0xE4:
						outChar[0] = (char)0x09CB;
						break;
					case 0xE5:
						outChar[0] = (char)0x09CB;
						break;
					case 0xE6:
						outChar[0] = (char)0x09CC;
						break;
					case 0xE7:
						outChar[0] = (char)0x09CC;
						break;
					case 0xE8:
						outChar[0] = (char)0x09CD;
						break;
					case 0xE9:
						outChar[0] = (char)0x09BC;
						break;
					case 0xEA:
						outChar[0] = (char)0x002E;
						break;
					// Held for the switch check, as in the other tables.
					case 0xEF:
						outChar[0] = (char)0x003F;
						definitelyresolved = false;
						break;
					case 0xF0:
						outChar[0] = (char)0x003F;
						definitelyresolved = false;
						break;
					case 0xF1:
						outChar[0] = (char)0x09E6;
						break;
					case 0xF2:
						outChar[0] = (char)0x09E7;
						break;
					case 0xF3:
						outChar[0] = (char)0x09E8;
						break;
					case 0xF4:
						outChar[0] = (char)0x09E9;
						break;
					case 0xF5:
						outChar[0] = (char)0x09EA;
						break;
					case 0xF6:
						outChar[0] = (char)0x09EB;
						break;
					case 0xF7:
						outChar[0] = (char)0x09EC;
						break;
					case 0xF8:
						outChar[0] = (char)0x09ED;
						break;
					case 0xF9:
						outChar[0] = (char)0x09EE;
						break;
					case 0xFA:
						outChar[0] = (char)0x09EF;
						break;
					default:
						outChar[0] = '?';
						definitelyresolved = true;
						break;
				}
				break;
			// Holds 0xEA, since 0xEAE9 is a 0x47 pair key; unlike 0x43, 0xF0 has no case here and
			// becomes '?'.
			case 0x47:
				switch (b & 0xFF)
				{
					case 0xA1:
						outChar[0] = (char)0x0B01;
						definitelyresolved = false;
						break;
					case 0xA2:
						outChar[0] = (char)0x0B02;
						break;
					case 0xA3: //  	Visarga sign
						outChar[0] = (char)0x0B03;
						break;
					case 0xA4: //  	A
						outChar[0] = (char)0x0B05;
						break;
					case 0xA5: //  	AA
						outChar[0] = (char)0x0B06;
						break;
					case 0xA6: //  	I
						outChar[0] = (char)0x0B07;
						definitelyresolved = false;
						break;
					case 0xA7: //  	II
						outChar[0] = (char)0x0B08;
						definitelyresolved = false;
						break;
					case 0xA8: //  	U
						outChar[0] = (char)0x0B09;
						break;
					case 0xA9: //  	UU
						outChar[0] = (char)0x0B0A;
						break;
					case 0xAA: //  	Vocalic R
						outChar[0] = (char)0x0B0B;
						definitelyresolved = false;
						break;
					case 0xAB:
						outChar[0] = (char)0x0B0F;
						break;
					case 0xAC:
						outChar[0] = (char)0x0B0F;
						break;
					case 0xAD:
						outChar[0] = (char)0x0B10;
						break;
					case 0xAE:
						outChar[0] = (char)0x0B10;
						break;
					case 0xAF:
						outChar[0] = (char)0x0B10;
						break;
					case 0xB0:
						outChar[0] = (char)0x0B13;
						break;
					case 0xB1:
						outChar[0] = (char)0x0B14;
						break;
					case 0xB2:
						outChar[0] = (char)0x0B14;
						break;
					case 0xB3: // 	i.e. KA
						outChar[0] = (char)0x0B15;
						definitelyresolved = false;
						break;
					case 0xB4: // 	i.e. KHA
						outChar[0] = (char)0x0B16;
						definitelyresolved = false;
						break;
					case 0xB5: // 	i.e. GA
						outChar[0] = (char)0x0B17;
						definitelyresolved = false;
						break;
					case 0xB6: // 	i.e. GHA
						outChar[0] = (char)0x0B18;
						break;
					case 0xB7: // 	i.e. NGA
						outChar[0] = (char)0x0B19;
						break;
					case 0xB8: //  	i.e. CA
						outChar[0] = (char)0x0B1A;
						break;
					case 0xB9: //  	i.e. CHA
						outChar[0] = (char)0x0B1B;
						break;
					case 0xBA:
						outChar[0] = (char)0x0B1C;
						definitelyresolved = false;
						break;
					case 0xBB:
						outChar[0] = (char)0x0B1D;
						break;
					case 0xBC: //  	i.e. NYA
						outChar[0] = (char)0x0B1E;
						break;
					case 0xBD:
						outChar[0] = (char)0x0B1F;
						break;
					case 0xBE:
						outChar[0] = (char)0x0B20;
						break;
					case 0xBF:
						outChar[0] = (char)0x0B21;
						definitelyresolved = false;
						break;
					case 0xC0:
						outChar[0] = (char)0x0B22;
						definitelyresolved = false;
						break;
					case 0xC1: //  	i.e. NNA
						outChar[0] = (char)0x0B23;
						break;
					case 0xC2:
						outChar[0] = (char)0x0B24;
						break;
					case 0xC3:
						outChar[0] = (char)0x0B25;
						break;
					case 0xC4:
						outChar[0] = (char)0x0B26;
						break;
					case 0xC5:
						outChar[0] = (char)0x0B27;
						break;
					case 0xC6: //  	Na
						outChar[0] = (char)0x0B28;
						break;
					case 0xC7:
						outChar[0] = (char)0x0B28;
						break;
					case 0xC8:
						outChar[0] = (char)0x0B2A;
						break;
					case 0xC9:
						outChar[0] = (char)0x0B2B;
						definitelyresolved = false;
						break;
					case 0xCA:
						outChar[0] = (char)0x0B2C;
						break;
					case 0xCB:
						outChar[0] = (char)0x0B2D;
						break;
					case 0xCC: //  	Ma
						outChar[0] = (char)0x0B2E;
						break;
					case 0xCD: //  	Ya
						outChar[0] = (char)0x0B2F;
						break;
					case 0xCE:
						outChar[0] = (char)0x0B5F;
						break;
					case 0xCF:
						outChar[0] = (char)0x0B30;
						break;
					case 0xD0:
						outChar[0] = (char)0x0B30;
						break;
					case 0xD1: //  	LA
						outChar[0] = (char)0x0B32;
						break;
					case 0xD2: //  	LLA
						outChar[0] = (char)0x0B33;
						break;
					case 0xD3:
						outChar[0] = (char)0x0B33;
						break;
					case 0xD4:
						outChar[0] = (char)0x0B2C;
						break;
					case 0xD5:
						outChar[0] = (char)0x0B36;
						break;
					case 0xD6:
						outChar[0] = (char)0x0B37;
						break;
					case 0xD7: //  	SA
						outChar[0] = (char)0x0B38;
						break;
					case 0xD8: //  	HA
						outChar[0] = (char)0x0B39;
						break;
					case 0xDA:
						outChar[0] = (char)0x0B3E;
						break;
					case 0xDB:
						outChar[0] = (char)0x0B3F;
						definitelyresolved = false;
						break;
					case 0xDC:
						outChar[0] = (char)0x0B40;
						definitelyresolved = false;
						break;
					case 0xDD:
						outChar[0] = (char)0x0B41;
						break;
					case 0xDE:
						outChar[0] = (char)0x0B42;
						break;
					case 0xDF:
						outChar[0] = (char)0x0B43;
						definitelyresolved = false;
						break;
					case 0xE0:
					case 0xE1:
						outChar[0] = (char)0x0B47;
						break;
					case 0xE2:
					case 0xE3:
						outChar[0] = (char)0x0B48;
						break;
					case 0xE4:
					case 0xE5:
						outChar[0] = (char)0x0B4B;
						break;
					case 0xE6:
					case 0xE7:
						outChar[0] = (char)0x0B4C;
						break;
					case 0xE8: //  	ISCII virama gets mapped to Unicode virama
						outChar[0] = (char)0x0B4D;
						break;
					case 0xE9: //  	ISCII nukta gets mapped to Unicode nukta
						outChar[0] = (char)0x0B3C;
						break;
					// Held so a following 0xE9 can form the 0xEAE9 pair key; otherwise the char
					// set here is written.
					case 0xEA:
						outChar[0] = (char)0x002E;
						definitelyresolved = false;
						break;
					case 0xEF:
						outChar[0] = (char)0x003F;
						definitelyresolved = false;
						break;
					case 0xF1: // digit zero
						outChar[0] = (char)0x0B66;
						break;
					case 0xF2: // digit one
						outChar[0] = (char)0x0B67;
						break;
					case 0xF3: // digit two
						outChar[0] = (char)0x0B68;
						break;
					case 0xF4: // digit three
						outChar[0] = (char)0x0B69;
						break;
					case 0xF5:
						outChar[0] = (char)0x0B6A;
						break;
					case 0xF6:
						outChar[0] = (char)0x0B6B;
						break;
					case 0xF7:
						outChar[0] = (char)0x0B6C;
						break;
					case 0xF8:
						outChar[0] = (char)0x0B6D;
						break;
					case 0xF9:
						outChar[0] = (char)0x0B6E;
						break;
					case 0xFA: // digit nine
						outChar[0] = (char)0x0B6F;
						break;
					// Unlisted high bytes, 0xF0 among them, are resolved as '?' and never
					// buffered.
					default:
						outChar[0] = '?';
						definitelyresolved = true;
						break;
				}
				break;
			// No 0xA1 or 0xE9 case, so both become '?' and are not held; pairs exist only for a
			// held 0xA6, 0xA7, 0xAA, 0xC9 or 0xDF followed by 0xE9.
			case 0x48:
				switch (b & 0xFF)
				{
					case 0xA2:
						outChar[0] = (char)0x0C82;
						break;
					case 0xA3: //  	Visarga sign
						outChar[0] = (char)0x0C83;
						break;
					case 0xA4: //  	A
						outChar[0] = (char)0x0C85;
						break;
					case 0xA5: //  	AA
						outChar[0] = (char)0x0C86;
						break;
					case 0xA6: //  	I
						outChar[0] = (char)0x0C87;
						definitelyresolved = false;
						break;
					case 0xA7: //  	II
						outChar[0] = (char)0x0C88;
						definitelyresolved = false;
						break;
					case 0xA8: //  	U
						outChar[0] = (char)0x0C89;
						break;
					case 0xA9: //  	UU
						outChar[0] = (char)0x0C8A;
						break;
					case 0xAA: //  	Vocalic R
						outChar[0] = (char)0x0C8B;
						definitelyresolved = false;
						break;
					case 0xAB:
						outChar[0] = (char)0x0C8E;
						break;
					case 0xAC:
						outChar[0] = (char)0x0C8F;
						break;
					case 0xAD:
						outChar[0] = (char)0x0C90;
						break;
					case 0xAE:
						outChar[0] = (char)0x0C90;
						break;
					case 0xAF:
						outChar[0] = (char)0x0C92;
						break;
					case 0xB0:
						outChar[0] = (char)0x0C93;
						break;
					case 0xB1:
						outChar[0] = (char)0x0C94;
						break;
					case 0xB2:
						outChar[0] = (char)0x0C94;
						break;
					case 0xB3: //  	KA
						outChar[0] = (char)0x0C95;
						definitelyresolved = false;
						break;
					case 0xB4: //  	KHA
						outChar[0] = (char)0x0C96;
						definitelyresolved = false;
						break;
					case 0xB5: //  	GA
						outChar[0] = (char)0x0C97;
						definitelyresolved = false;
						break;
					case 0xB6: //  	GHA
						outChar[0] = (char)0x0C98;
						break;
					case 0xB7: //  	NGA
						outChar[0] = (char)0x0C99;
						break;
					case 0xB8: //  	CA
						outChar[0] = (char)0x0C9A;
						break;
					case 0xB9:
						outChar[0] = (char)0x0C9B;
						break;
					case 0xBA:
						outChar[0] = (char)0x0C9C;
						definitelyresolved = false;
						break;
					case 0xBB:
						outChar[0] = (char)0x0C9D;
						break;
					case 0xBC: //  	NYA
						outChar[0] = (char)0x0C9E;
						break;
					case 0xBD:
						outChar[0] = (char)0x0C9F;
						break;
					case 0xBE:
						outChar[0] = (char)0x0CA0;
						break;
					case 0xBF:
						outChar[0] = (char)0x0CA1;
						definitelyresolved = false;
						break;
					case 0xC0:
						outChar[0] = (char)0x0CA2;
						definitelyresolved = false;
						break;
					case 0xC1: //  	NNA
						outChar[0] = (char)0x0CA3;
						break;
					case 0xC2:
						outChar[0] = (char)0x0CA4;
						break;
					case 0xC3:
						outChar[0] = (char)0x0CA5;
						break;
					case 0xC4:
						outChar[0] = (char)0x0CA6;
						break;
					case 0xC5:
						outChar[0] = (char)0x0CA7;
						break;
					case 0xC6: //  	NA
						outChar[0] = (char)0x0CA8;
						break;
					case 0xC7:
						outChar[0] = (char)0x0CA8;
						break;
					case 0xC8:
						outChar[0] = (char)0x0CAA;
						break;
					case 0xC9:
						outChar[0] = (char)0x0CAB;
						definitelyresolved = false;
						break;
					case 0xCA:
						outChar[0] = (char)0x0CAC;
						break;
					case 0xCB:
						outChar[0] = (char)0x0CAD;
						break;
					case 0xCC: //  	Ma
						outChar[0] = (char)0x0CAE;
						break;
					case 0xCD: //  	Ya
						outChar[0] = (char)0x0CAF;
						break;
					case 0xCE:
						outChar[0] = (char)0x0CAF;
						break;
					case 0xCF: //  	RA
						outChar[0] = (char)0x0CB0;
						break;
					case 0xD0: //  	RRA
						outChar[0] = (char)0x0CB1;
						break;
					case 0xD1: //  	LA
						outChar[0] = (char)0x0CB2;
						break;
					case 0xD2: //  	LLA
						outChar[0] = (char)0x0CB3;
						break;
					case 0xD3:
						outChar[0] = (char)0x0CB3;
						break;
					case 0xD4: //  	VA
						outChar[0] = (char)0x0CB5;
						break;
					case 0xD5:
						outChar[0] = (char)0x0CB6;
						break;
					case 0xD6:
						outChar[0] = (char)0x0CB7;
						break;
					case 0xD7: //  	SA
						outChar[0] = (char)0x0CB8;
						break;
					case 0xD8: //  	HA
						outChar[0] = (char)0x0CB9;
						break;
					case 0xDA:
						outChar[0] = (char)0x0CBE;
						break;
					case 0xDB:
						outChar[0] = (char)0x0CBF;
						definitelyresolved = false;
						break;
					case 0xDC:
						outChar[0] = (char)0x0CC0;
						definitelyresolved = false;
						break;
					case 0xDD:
						outChar[0] = (char)0x0CC1;
						break;
					case 0xDE:
						outChar[0] = (char)0x0CC2;
						break;
					case 0xDF:
						outChar[0] = (char)0x0CC3;
						definitelyresolved = false;
						break;
					case 0xE0:
						outChar[0] = (char)0x0CC6;
						break;
					case 0xE1:
						outChar[0] = (char)0x0CC7;
						break;
					case 0xE2:
						outChar[0] = (char)0x0CC8;
						break;
					case 0xE3:
						outChar[0] = (char)0x0CC8;
						break;
					case 0xE4:
						outChar[0] = (char)0x0CCA;
						break;
					case 0xE5:
						outChar[0] = (char)0x0CCB;
						break;
					case 0xE6:
						outChar[0] = (char)0x0CCC;
						break;
					case 0xE7:
						outChar[0] = (char)0x0CCC;
						break;
					case 0xE8: //  		HALANT
						outChar[0] = (char)0x0CCD;
						break;
					case 0xEA:
						outChar[0] = (char)0x002E;
						break;
					// Held for the switch check, so the same EF-plus-command sequence works
					// whatever charset is active.
					case 0xEF:
						outChar[0] = (char)0x003F;
						definitelyresolved = false;
						break;
					case 0xF1: // 	digit zero
						outChar[0] = (char)0x0CE6;
						break;
					case 0xF2: //	digit one
						outChar[0] = (char)0x0CE7;
						break;
					case 0xF3: // 	digit two
						outChar[0] = (char)0x0CE8;
						break;
					case 0xF4: //  	digit three
						outChar[0] = (char)0x0CE9;
						break;
					case 0xF5: //  	digit four
						outChar[0] = (char)0x0CEA;
						break;
					case 0xF6: //  	digit five
						outChar[0] = (char)0x0CEB;
						break;
					case 0xF7: //  	digit six
						outChar[0] = (char)0x0CEC;
						break;
					case 0xF8: // 	digit seven
						outChar[0] = (char)0x0CED;
						break;
					case 0xF9: //  	digit eight
						outChar[0] = (char)0x0CEE;
						break;
					case 0xFA: //  	digit nine
						outChar[0] = (char)0x0CEF;
						break;
					default:
						outChar[0] = '?';
						definitelyresolved = true;
						break;
				}
				break;
			// Like 0x48, no 0xA1 or 0xE9 case; of the held bytes only 0xA6, 0xA7 and 0xAA have
			// pair keys, so the rest always fall back to their provisional char.
			case 0x49:
				switch (b & 0xFF)
				{
					case 0xA2:
						outChar[0] = (char)0x0D02;
						break;
					case 0xA3: //  	Visarga sign
						outChar[0] = (char)0x0D03;
						break;
					case 0xA4: //  	A
						outChar[0] = (char)0x0D05;
						break;
					case 0xA5: //  	AA
						outChar[0] = (char)0x0D06;
						break;
					case 0xA6: //  	I
						outChar[0] = (char)0x0D07;
						definitelyresolved = false;
						break;
					case 0xA7: //  	II
						outChar[0] = (char)0x0D08;
						definitelyresolved = false;
						break;
					case 0xA8: //  	U
						outChar[0] = (char)0x0D09;
						break;
					case 0xA9: //  	UU
						outChar[0] = (char)0x0D0A;
						break;
					case 0xAA: //  	Vocalic R
						outChar[0] = (char)0x0D0B;
						definitelyresolved = false;
						break;
					case 0xAB:
						outChar[0] = (char)0x0D0E;
						break;
					case 0xAC:
						outChar[0] = (char)0x0D0F;
						break;
					case 0xAD:
						outChar[0] = (char)0x0D10;
						break;
					case 0xAE:
						outChar[0] = (char)0x0D10;
						break;
					case 0xAF:
						outChar[0] = (char)0x0D12;
						break;
					case 0xB0:
						outChar[0] = (char)0x0D13;
						break;
					case 0xB1:
						outChar[0] = (char)0x0D14;
						break;
					case 0xB2:
						outChar[0] = (char)0x0D14;
						break;
					case 0xB3: //  	KA
						outChar[0] = (char)0x0D15;
						definitelyresolved = false;
						break;
					case 0xB4: //  	KHA
						outChar[0] = (char)0x0D16;
						definitelyresolved = false;
						break;
					case 0xB5: //  	GA
						outChar[0] = (char)0x0D17;
						definitelyresolved = false;
						break;
					case 0xB6: //  	GHA
						outChar[0] = (char)0x0D18;
						break;
					case 0xB7: //  	NGA
						outChar[0] = (char)0x0D19;
						break;
					case 0xB8: //  	CA
						outChar[0] = (char)0x0D1A;
						break;
					case 0xB9:
						outChar[0] = (char)0x0D1B;
						break;
					case 0xBA:
						outChar[0] = (char)0x0D1C;
						definitelyresolved = false;
						break;
					case 0xBB:
						outChar[0] = (char)0x0D1D;
						break;
					case 0xBC: //  	NYA
						outChar[0] = (char)0x0D1E;
						break;
					case 0xBD:
						outChar[0] = (char)0x0D1F;
						break;
					case 0xBE:
						outChar[0] = (char)0x0D20;
						break;
					case 0xBF:
						outChar[0] = (char)0x0D21;
						definitelyresolved = false;
						break;
					case 0xC0:
						outChar[0] = (char)0x0D22;
						definitelyresolved = false;
						break;
					case 0xC1:
						outChar[0] = (char)0x0D23;
						break;
					case 0xC2:
						outChar[0] = (char)0x0D24;
						break;
					case 0xC3:
						outChar[0] = (char)0x0D25;
						break;
					case 0xC4:
						outChar[0] = (char)0x0D26;
						break;
					case 0xC5:
						outChar[0] = (char)0x0D27;
						break;
					case 0xC6: //  	NA
						outChar[0] = (char)0x0D28;
						break;
					case 0xC7:
						outChar[0] = (char)0x0D28;
						break;
					case 0xC8:
						outChar[0] = (char)0x0D2A;
						break;
					case 0xC9:
						outChar[0] = (char)0x0D2B;
						definitelyresolved = false;
						break;
					case 0xCA:
						outChar[0] = (char)0x0D2C;
						break;
					case 0xCB:
						outChar[0] = (char)0x0D2D;
						break;
					case 0xCC: //  	Ma
						outChar[0] = (char)0x0D2E;
						break;
					case 0xCD: //  	Ya
						outChar[0] = (char)0x0D2F;
						break;
					case 0xCE:
						outChar[0] = (char)0x0D2F;
						break;
					case 0xCF: //  	RA
						outChar[0] = (char)0x0D30;
						break;
					case 0xD0: //  	RRA
						outChar[0] = (char)0x0D31;
						break;
					case 0xD1: //  	LA
						outChar[0] = (char)0x0D32;
						break;
					case 0xD2: //  	LLA
						outChar[0] = (char)0x0D33;
						break;
					case 0xD3: //  	LLLA
						outChar[0] = (char)0x0D34;
						break;
					case 0xD4: //  	VA
						outChar[0] = (char)0x0D35;
						break;
					case 0xD5:
						outChar[0] = (char)0x0D36;
						break;
					case 0xD6:
						outChar[0] = (char)0x0D37;
						break;
					case 0xD7: //  	SA
						outChar[0] = (char)0x0D38;
						break;
					case 0xD8: //  	HA
						outChar[0] = (char)0x0D39;
						break;
					case 0xDA:
						outChar[0] = (char)0x0D3E;
						break;
					case 0xDB:
						outChar[0] = (char)0x0D3F;
						definitelyresolved = false;
						break;
					case 0xDC:
						outChar[0] = (char)0x0D40;
						definitelyresolved = false;
						break;
					case 0xDD:
						outChar[0] = (char)0x0D41;
						break;
					case 0xDE:
						outChar[0] = (char)0x0D42;
						break;
					case 0xDF:
						outChar[0] = (char)0x0D43;
						definitelyresolved = false;
						break;
					case 0xE0:
						outChar[0] = (char)0x0D46;
						break;
					case 0xE1:
						outChar[0] = (char)0x0D47;
						break;
					case 0xE2:
						outChar[0] = (char)0x0D48;
						break;
					case 0xE3:
						outChar[0] = (char)0x0D48;
						break;
					case 0xE4:
						outChar[0] = (char)0x0D4A;
						break;
					case 0xE5:
						outChar[0] = (char)0x0D4B;
						break;
					case 0xE6:
						outChar[0] = (char)0x0D4C;
						break;
					case 0xE7:
						outChar[0] = (char)0x0D4C;
						break;
					case 0xE8: //  		HALANT
						outChar[0] = (char)0x0D4D;
						break;
					case 0xEA:
						outChar[0] = (char)0x002E;
						break;
					// Held for the switch check; 0xF0 has no case in this table and resolves as
					// '?'.
					case 0xEF:
						outChar[0] = (char)0x003F;
						definitelyresolved = false;
						break;
					case 0xF1: // 	digit zero
						outChar[0] = (char)0x0D66;
						break;
					case 0xF2: //	digit one
						outChar[0] = (char)0x0D67;
						break;
					case 0xF3: // 	digit two
						outChar[0] = (char)0x0D68;
						break;
					case 0xF4: //  	digit three
						outChar[0] = (char)0x0D69;
						break;
					case 0xF5: //  	digit four
						outChar[0] = (char)0x0D6A;
						break;
					case 0xF6: //  	digit five
						outChar[0] = (char)0x0D6B;
						break;
					case 0xF7: //  	digit six
						outChar[0] = (char)0x0D6C;
						break;
					case 0xF8: // 	digit seven
						outChar[0] = (char)0x0D6D;
						break;
					case 0xF9: //  	digit eight
						outChar[0] = (char)0x0D6E;
						break;
					case 0xFA: //  	digit nine
						outChar[0] = (char)0x0D6F;
						break;
					default:
						outChar[0] = '?';
						definitelyresolved = true;
						break;
				}
				break;
			// Holds 0xA1 and 0xEA for the 0xA1E9 and 0xEAE9 pair keys; 0xF0 has no case here and
			// becomes '?'.
			case 0x4A:
				switch (b & 0xFF)
				{
					case 0xA1:
						outChar[0] = (char)0x0A81;
						definitelyresolved = false;
						break;
					case 0xA2:
						outChar[0] = (char)0x0A82;
						break;
					case 0xA3: //  	Visarga sign
						outChar[0] = (char)0x0A83;
						break;
					case 0xA4: //  	A
						outChar[0] = (char)0x0A85;
						break;
					case 0xA5: //  	AA
						outChar[0] = (char)0x0A86;
						break;
					case 0xA6: //  	I
						outChar[0] = (char)0x0A87;
						definitelyresolved = false;
						break;
					case 0xA7: //  	II
						outChar[0] = (char)0x0A88;
						definitelyresolved = false;
						break;
					case 0xA8: //  	U
						outChar[0] = (char)0x0A89;
						break;
					case 0xA9: //  	UU
						outChar[0] = (char)0x0A8A;
						break;
					case 0xAA: //  	Vocalic R
						outChar[0] = (char)0x0A8B;
						definitelyresolved = false;
						break;
					case 0xAB:
						outChar[0] = (char)0x0A8F;
						break;
					case 0xAC:
						outChar[0] = (char)0x0A8F;
						break;
					case 0xAD:
						outChar[0] = (char)0x0A90;
						break;
					case 0xAE:
						outChar[0] = (char)0x0A8D;
						break;
					case 0xAF:
						outChar[0] = (char)0x0A8D;
						break;
					case 0xB0:
						outChar[0] = (char)0x0A93;
						break;
					case 0xB1:
						outChar[0] = (char)0x0A94;
						break;
					case 0xB2:
						outChar[0] = (char)0x0A91;
						break;
					case 0xB3: //  	KA
						outChar[0] = (char)0x0A95;
						definitelyresolved = false;
						break;
					case 0xB4: //  	KHA
						outChar[0] = (char)0x0A96;
						definitelyresolved = false;
						break;
					case 0xB5: //  	GA
						outChar[0] = (char)0x0A97;
						definitelyresolved = false;
						break;
					case 0xB6: //  	GHA
						outChar[0] = (char)0x0A98;
						break;
					case 0xB7: //  	NGA
						outChar[0] = (char)0x0A99;
						break;
					case 0xB8: //  	CA
						outChar[0] = (char)0x0A9A;
						break;
					case 0xB9:
						outChar[0] = (char)0x0A9B;
						break;
					case 0xBA:
						outChar[0] = (char)0x0A9C;
						definitelyresolved = false;
						break;
					case 0xBB:
						outChar[0] = (char)0x0A9D;
						break;
					case 0xBC: //  	NYA
						outChar[0] = (char)0x0A9E;
						break;
					case 0xBD:
						outChar[0] = (char)0x0A9F;
						break;
					case 0xBE:
						outChar[0] = (char)0x0AA0;
						break;
					case 0xBF:
						outChar[0] = (char)0x0AA1;
						definitelyresolved = false;
						break;
					case 0xC0:
						outChar[0] = (char)0x0AA2;
						definitelyresolved = false;
						break;
					case 0xC1:
						outChar[0] = (char)0x0AA3;
						break;
					case 0xC2:
						outChar[0] = (char)0x0AA4;
						break;
					case 0xC3:
						outChar[0] = (char)0x0AA5;
						break;
					case 0xC4:
						outChar[0] = (char)0x0AA6;
						break;
					case 0xC5:
						outChar[0] = (char)0x0AA7;
						break;
					case 0xC6: //  	NA
						outChar[0] = (char)0x0AA8;
						break;
					case 0xC7:
						outChar[0] = (char)0x0AA8;
						break;
					case 0xC8:
						outChar[0] = (char)0x0AAA;
						break;
					case 0xC9:
						outChar[0] = (char)0x0AAB;
						definitelyresolved = false;
						break;
					case 0xCA:
						outChar[0] = (char)0x0AAC;
						break;
					case 0xCB:
						outChar[0] = (char)0x0AAD;
						break;
					case 0xCC: //  	Ma
						outChar[0] = (char)0x0AAE;
						break;
					case 0xCD: //  	Ya
						outChar[0] = (char)0x0AAF;
						break;
					case 0xCE:
						outChar[0] = (char)0x0AAF;
						break;
					case 0xCF: //  	RA
						outChar[0] = (char)0x0AB0;
						break;
					case 0xD0:
						outChar[0] = (char)0x0AB0;
						break;
					case 0xD1: //  	LA
						outChar[0] = (char)0x0AB2;
						break;
					case 0xD2: //  	LLA
						outChar[0] = (char)0x0AB3;
						break;
					case 0xD3:
						outChar[0] = (char)0x0AB3;
						break;
					case 0xD4: //  	VA
						outChar[0] = (char)0x0AB5;
						break;
					case 0xD5:
						outChar[0] = (char)0x0AB6;
						break;
					case 0xD6:
						outChar[0] = (char)0x0AB7;
						break;
					case 0xD7: //  	SA
						outChar[0] = (char)0x0AB8;
						break;
					case 0xD8: //  	HA
						outChar[0] = (char)0x0AB9;
						break;
					case 0xDA:
						outChar[0] = (char)0x0ABE;
						break;
					case 0xDB:
						outChar[0] = (char)0x0ABF;
						definitelyresolved = false;
						break;
					case 0xDC:
						outChar[0] = (char)0x0AC0;
						definitelyresolved = false;
						break;
					case 0xDD:
						outChar[0] = (char)0x0AC1;
						break;
					case 0xDE:
						outChar[0] = (char)0x0AC2;
						break;
					case 0xDF:
						outChar[0] = (char)0x0AC3;
						definitelyresolved = false;
						break;
					case 0xE0:
						outChar[0] = (char)0x0AC7;
						break;
					case 0xE1:
						outChar[0] = (char)0x0AC7;
						break;
					case 0xE2:
						outChar[0] = (char)0x0AC8;
						break;
					case 0xE3:
						outChar[0] = (char)0x0AC5;
						break;
					case 0xE4:
						outChar[0] = (char)0x0ACB;
						break;
					case 0xE5:
						outChar[0] = (char)0x0ACB;
						break;
					case 0xE6:
						outChar[0] = (char)0x0ACC;
						break;
					case 0xE7:
						outChar[0] = (char)0x0AC9;
						break;
					case 0xE8: //  		HALANT
						outChar[0] = (char)0x0ACD;
						break;
					case 0xE9: //  		NUKTA
						outChar[0] = (char)0x0ABC;
						break;
					// Held so a following 0xE9 can form the 0xEAE9 pair key.
					case 0xEA:
						outChar[0] = (char)0x002E;
						definitelyresolved = false;
						break;
					case 0xEF:
						outChar[0] = (char)0x003F;
						definitelyresolved = false;
						break;
					case 0xF1: // 	digit zero
						outChar[0] = (char)0x0AE6;
						break;
					case 0xF2: //	digit one
						outChar[0] = (char)0x0AE7;
						break;
					case 0xF3: // 	digit two
						outChar[0] = (char)0x0AE8;
						break;
					case 0xF4: //  	digit three
						outChar[0] = (char)0x0AE9;
						break;
					case 0xF5: //  	digit four
						outChar[0] = (char)0x0AEA;
						break;
					case 0xF6: //  	digit five
						outChar[0] = (char)0x0AEB;
						break;
					case 0xF7: //  	digit six
						outChar[0] = (char)0x0AEC;
						break;
					case 0xF8: // 	digit seven
						outChar[0] = (char)0x0AED;
						break;
					case 0xF9: //  	digit eight
						outChar[0] = (char)0x0AEE;
						break;
					case 0xFA: //  	digit nine
						outChar[0] = (char)0x0AEF;
						break;
					default:
						outChar[0] = '?';
						definitelyresolved = true;
						break;
				}
				break;
			// No cases for 0xA1, 0xA3, 0xAA or 0xDF, which become '?'; 0xF0 is held even though no
			// 0x4B pair key starts with it, so it always comes out as '?'.
			case 0x4B:
				switch (b & 0xFF)
				{
					case 0xA2:
						outChar[0] = (char)0x0A02;
						break;
					case 0xA4:
						outChar[0] = (char)0x0A05;
						break;
					case 0xA5: //  	i.e. AA
						outChar[0] = (char)0x0A06;
						break;
					case 0xA6: //  	I
						outChar[0] = (char)0x0A07;
						definitelyresolved = false;
						break;
					case 0xA7: //  	i.e. II
						outChar[0] = (char)0x0A08;
						definitelyresolved = false;
						break;
					case 0xA8: //  	i.e. U
						outChar[0] = (char)0x0A09;
						break;
					case 0xA9: //  	i.e. UU
						outChar[0] = (char)0x0A0A;
						break;
					case 0xAB:
						outChar[0] = (char)0x0A0F;
						break;
					case 0xAC:
						outChar[0] = (char)0x0A0F;
						break;
					case 0xAD:
						outChar[0] = (char)0x0A10;
						break;
					case 0xAE:
						outChar[0] = (char)0x0A10;
						break;
					case 0xAF:
						outChar[0] = (char)0x0A10;
						break;
					case 0xB0:
						outChar[0] = (char)0x0A13;
						break;
					case 0xB1:
						outChar[0] = (char)0x0A14;
						break;
					case 0xB2:
						outChar[0] = (char)0x0A14;
						break;
					case 0xB3: //  	KA
						outChar[0] = (char)0x0A15;
						definitelyresolved = false;
						break;
					case 0xB4: //  	KHA
						outChar[0] = (char)0x0A16;
						definitelyresolved = false;
						break;
					case 0xB5: //  	GA
						outChar[0] = (char)0x0A17;
						definitelyresolved = false;
						break;
					case 0xB6: //  	GHA
						outChar[0] = (char)0x0A18;
						break;
					case 0xB7: //  	NGA
						outChar[0] = (char)0x0A19;
						break;
					case 0xB8: //  	CA
						outChar[0] = (char)0x0A1A;
						break;
					case 0xB9:
						outChar[0] = (char)0x0A1B;
						break;
					case 0xBA:
						outChar[0] = (char)0x0A1C;
						definitelyresolved = false;
						break;
					case 0xBB:
						outChar[0] = (char)0x0A1D;
						break;
					case 0xBC: //  	NYA
						outChar[0] = (char)0x0A1E;
						break;
					case 0xBD:
						outChar[0] = (char)0x0A1F;
						break;
					case 0xBE:
						outChar[0] = (char)0x0A20;
						break;
					case 0xBF:
						outChar[0] = (char)0x0A21;
						definitelyresolved = false;
						break;
					case 0xC0:
						outChar[0] = (char)0x0A22;
						definitelyresolved = false;
						break;
					case 0xC1:
						outChar[0] = (char)0x0A23;
						break;
					case 0xC2:
						outChar[0] = (char)0x0A24;
						break;
					case 0xC3:
						outChar[0] = (char)0x0A25;
						break;
					case 0xC4:
						outChar[0] = (char)0x0A26;
						break;
					case 0xC5:
						outChar[0] = (char)0x0A27;
						break;
					case 0xC6: //  	NA
						outChar[0] = (char)0x0A28;
						break;
					case 0xC7:
						outChar[0] = (char)0x0A28;
						break;
					case 0xC8:
						outChar[0] = (char)0x0A2A;
						break;
					case 0xC9:
						outChar[0] = (char)0x0A2B;
						definitelyresolved = false;
						break;
					case 0xCA:
						outChar[0] = (char)0x0A2C;
						break;
					case 0xCB:
						outChar[0] = (char)0x0A2D;
						break;
					case 0xCC: //  	Ma
						outChar[0] = (char)0x0A2E;
						break;
					case 0xCD: //  	Ya
						outChar[0] = (char)0x0A2F;
						break;
					case 0xCE:
						outChar[0] = (char)0x0A2F;
						break;
					case 0xCF: //  	RA
						outChar[0] = (char)0x0A30;
						break;
					case 0xD0:
						outChar[0] = (char)0x0A30;
						break;
					case 0xD1: //  	LA
						outChar[0] = (char)0x0A32;
						break;
					case 0xD2: //  	LLA
						outChar[0] = (char)0x0A33;
						break;
					case 0xD3:
						outChar[0] = (char)0x0A33;
						break;
					case 0xD4: //  	VA
						outChar[0] = (char)0x0A35;
						break;
					case 0xD5: //  	SHA
						outChar[0] = (char)0x0A36;
						break;
					case 0xD6:
						outChar[0] = (char)0x0A36;
						break;
					case 0xD7: //  	SA
						outChar[0] = (char)0x0A38;
						break;
					case 0xD8: //  	HA
						outChar[0] = (char)0x0A39;
						break;
					case 0xDA:
						outChar[0] = (char)0x0A3E;
						break;
					case 0xDB:
						outChar[0] = (char)0x0A3F;
						definitelyresolved = false;
						break;
					case 0xDC:
						outChar[0] = (char)0x0A40;
						definitelyresolved = false;
						break;
					case 0xDD:
						outChar[0] = (char)0x0A41;
						break;
					case 0xDE:
						outChar[0] = (char)0x0A42;
						break;
					case 0xE0:
						outChar[0] = (char)0x0A47;
						break;
					case 0xE1:
						outChar[0] = (char)0x0A47;
						break;
					case 0xE2:
						outChar[0] = (char)0x0A48;
						break;
					case 0xE3:
						outChar[0] = (char)0x0A48;
						break;
					case 0xE4:
						outChar[0] = (char)0x0A4B;
						break;
					case 0xE5:
						outChar[0] = (char)0x0A4B;
						break;
					case 0xE6:
						outChar[0] = (char)0x0A4C;
						break;
					case 0xE7:
						outChar[0] = (char)0x0A4C;
						break;
					case 0xE8: // virama
						outChar[0] = (char)0x0A4D;
						break;
					case 0xE9: //  		NUKTA
						outChar[0] = (char)0x0A3C;
						break;
					case 0xEA:
						outChar[0] = (char)0x002E;
						break;
					case 0xEF:
						outChar[0] = (char)0x003F;
						definitelyresolved = false;
						break;
					// Held; since no 0x4B pair key begins with 0xF0, the next byte always writes
					// this '?' first and is then decoded on its own.
					case 0xF0:
						outChar[0] = (char)0x003F;
						definitelyresolved = false;
						break;
					case 0xF1: // 	digit zero
						outChar[0] = (char)0x0A66;
						break;
					case 0xF2: //	digit one
						outChar[0] = (char)0x0A67;
						break;
					case 0xF3: // 	digit two
						outChar[0] = (char)0x0A68;
						break;
					case 0xF4: //  	digit three
						outChar[0] = (char)0x0A69;
						break;
					case 0xF5: //  	digit four
						outChar[0] = (char)0x0A6A;
						break;
					case 0xF6: //  	digit five
						outChar[0] = (char)0x0A6B;
						break;
					case 0xF7: //  	digit six
						outChar[0] = (char)0x0A6C;
						break;
					case 0xF8: // 	digit seven
						outChar[0] = (char)0x0A6D;
						break;
					case 0xF9: //  	digit eight
						outChar[0] = (char)0x0A6E;
						break;
					case 0xFA: //  	digit nine
						outChar[0] = (char)0x0A6F;
						break;
					default:
						outChar[0] = '?';
						definitelyresolved = true;
						break;
				}
				break;
			// A finalByte outside the table keys lands here: every high byte becomes '?' and the
			// flag stays true, so nothing is ever held.
			default:
				outChar[0] = '?';
				break;
		}
		return definitelyresolved;
	}

	/**
	 * Returns to the construction-time state: nothing held and atrMode 0, so the next lookup uses
	 * finalByte again. getChars calls it on flush and on the switch-back sequence, and
	 * getCharCount on flush; a new array replaces the old one rather than zeroing it.
	 */
	@Override
	public void reset()
	{
		buffer = new byte[5];
		bytesInBuffer = 0;
        atrMode = 0;
	}
}
