/*
 * Turns the bytes of a CFF DICT into a FontDictionary keyed by operator code. parse calls
 * readOperand until the data is used up. Number tokens gather in a pending list, and each operator
 * token stores that list under its code and starts a new one, so operands after the last operator
 * are not stored.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontio.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.util.ObjectList;

public class CffDictParser {

	private final byte[] data;
	private final FontDictionary operators;
	/**
	 * Replaced rather than cleared after each operator, because the old list object is the value
	 * stored in the dictionary.
	 */
	private ObjectList<Double> operands = new ObjectList<Double>();
	private int position;

	public CffDictParser(byte[] data) {
		this.data = data;
		operators = new FontDictionary();
	}

	public final FontDictionary parse() {
		while (position < data.length) {
			readOperand();
		}
		return operators;
	}

	private void readOperand() {
		byte[] tempVar = new byte[5];
		tempVar[0] = readByte();
		byte b0 = tempVar[0];
		if ((b0 & 0xff) >= 0 && (b0 & 0xff) <= 21) // operator.
		{
			// Two-byte operators: the escape byte 12 and a second byte map to 1200 plus that byte,
			// so 12 7 becomes key 1207.
			if ((b0 & 0xff) == 12) {
				int secondOp = readByte() & 0xff;
				operators.addEntry(Integer.valueOf(1200 + secondOp), operands);
			} else {
				int op = (b0 & 0xff);
				operators.addEntry(Integer.valueOf(op), operands);
			}
			operands = new ObjectList<Double>();
		} else if ((b0 & 0xff) == 30) // operand, real number.
		{
			operands.addItem(readReal()); // real number.
		} else if ((b0 & 0xff) >= 32 && (b0 & 0xff) <= 246) {
			// One-byte integers: 32 gives -107, 139 gives 0, 246 gives 107.
			operands.addItem((double) ((b0 & 0xff) - 139)); // a = v0 - 139,
			// -107 <= a <= 107.
		} else {
			tempVar[1] = readByte();
			byte b1 = tempVar[1];
			if ((b0 & 0xff) >= 247 && (b0 & 0xff) <= 250) {
				// Two-byte positives from 108 to 1131: bytes 247, 0 give 108; 250, 255 give 1131.
				operands.addItem((double) (((b0 & 0xff) - 247) * 256 + (b1 & 0xff) + 108)); // a = (v0 - 247)
				// * 256 + v1 + 108.
			} else if ((b0 & 0xff) >= 251 && (b0 & 0xff) <= 254) {
				// Mirror of the case above: 251, 0 give -108; 254, 255 give -1131.
				operands.addItem((double) (-1 * ((b0 & 0xff) - 251) * 256 - (b1 & 0xff) - 108)); // a = -1 * (v0 - 251) * 256
				// -v1 - 108.
			} else {
				tempVar[2] = readByte();
				byte b2 = tempVar[2];
				if ((b0 & 0xff) == 28) {
					// The short cast sign-extends, so bytes 0xFF 0xFF give -1.
					operands.addItem((double) (short) (((b1 & 0xff) << 8) | (b2 & 0xff))); // a = ((v1 << 8) | v2), -0x8000
				} else {
					tempVar[3] = readByte();
					byte b3 = tempVar[3];
					tempVar[4] = readByte();
					byte b4 = tempVar[4];
					if ((b0 & 0xff) == 29) {
						operands.addItem((double) (((b1 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8) | (b4 & 0xff))); // -0x80000000 <= a <= 0x7FFFFFFF.
					} else
					{
						// Reached for first bytes 22 to 27, 31 and 255, after four more bytes have
						// already been consumed.
						throw new ArgumentException("DICT operand does not fall in either of acceptable values.");
					}
				}
			}
		}
	}

	/**
	 * Each byte holds two nibbles, high one first. Digits append as text, and codes 0xA to 0xF
	 * append a point, an exponent or a minus sign, or end the number, so 0x2A 0x5F reads "2.5". An
	 * END in the high nibble still lets the low nibble of that byte be handled.
	 */
	private double readReal() {
		boolean done = false;
		StringAccumulator b = new StringAccumulator();

		while (!done) {
			int v = (int) (readByte() & 0xff);

			int[] nibbles = new int[] { (v & 0xf0) >> 4, v & 0xf };
			for (int i = 0; i < 2; i++) {
				switch (nibbles[i]) {
				case DECIMAL_POINT:
					b.append(".");
					break;
				case EXPONENT:
					b.append("E");
					break;
				case EXPONENT_NEGATIVE:
					b.append("E-");
					break;
				case RESERVED:
					throw new ArgumentException("Reserved nibble value.");
				case MINUS:
					b.append("-");
					break;
				case END:
					done = true;
					break;
				default:
					b.append(ListItem.toDigitString(nibbles[i]));
					break;
				}
			}
		}
		return ListItem.parseReal(b.toString());
	}

	private byte readByte() {
		// No bounds check: a truncated token throws ArrayIndexOutOfBoundsException.
		return data[position++];
	}

	private static final short DECIMAL_POINT = 0xA;
	private static final short EXPONENT = 0xB;
	private static final short EXPONENT_NEGATIVE = 0xC;
	private static final short RESERVED = 0xD;
	private static final short MINUS = 0xE;
	private static final short END = 0xF;
}
