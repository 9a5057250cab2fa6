/*
 * Packs two values into one byte: the first is shifted left four bits and ORed with the second,
 * after each passes through TypeUtils.toInt32.
 */
package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Nibble record for EMF outputter.
 */
public class NibbleRecord extends BaseRecord {
	/**
	 * Two packed, nibble-valued parameters.
	 */
	public byte packedNibbles = 0;

	public NibbleRecord() {
	}

	public NibbleRecord(byte first, byte second) {
		packedNibbles = (byte) (TypeUtils.toInt32(second, 6)
				| TypeUtils.toInt32(first, 6) << 4);
	}

	@Override
	public int size() {
		return 1;
	}
}
