/*
 * Expands a code number from 0 to 127 into a CodeEntry holding a group bit count plus a bit width,
 * starting value and sign for each of two values. getCode splits the range into six bands, each
 * with its own formulas. Signs come from the code's parity and, in the later bands, from the
 * parity of half its offset within the band. CodeEntry is a plain copyable record with
 * field-by-field equality.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class DistanceCodeTable {
	public static class CodeEntry extends ObservableBase {
		/**
		 * Bit counts for the group and for each value; any width a band does not set stays 0.
		 */
		public byte groupBits;
		public byte firstBits;
		public byte secondBits;
		public int firstValue;
		public int secondValue;
		public boolean firstSign;
		public boolean secondSign;

		@Override
		public void CloneTo(Object dst) {
			this.copyTo((CodeEntry) dst);
		}

		public void copyTo(CodeEntry target) {
			target.groupBits = this.groupBits;
			target.firstBits = this.firstBits;
			target.secondBits = this.secondBits;
			target.firstValue = this.firstValue;
			target.secondValue = this.secondValue;
			target.firstSign = this.firstSign;
			target.secondSign = this.secondSign;
		}

		public CodeEntry deepClone() {
			CodeEntry instance = new CodeEntry();
			this.copyTo(instance);
			return instance;
		}

		@Override
		public Object clone() {
			return this.deepClone();
		}

		private boolean isEqualTo(CodeEntry other) {
			return other.groupBits == this.groupBits && other.firstBits == this.firstBits && other.secondBits == this.secondBits && other.firstValue == this.firstValue && other.secondValue == this.secondValue && other.firstSign == this.firstSign && other.secondSign == this.secondSign;
		}

		@Override
		public boolean equals(Object obj) {
			if (ObjectUtils.isSameReference(null, obj)) return false;
			if (ObjectUtils.isSameReference(this, obj)) return true;
			if (!(obj instanceof CodeEntry)) {
				return false;
			}
			return isEqualTo((CodeEntry) obj);
		}

		@Override
		public Object Clone() {
			return this.deepClone();
		}
	}

	public static CodeEntry getCode(int codeNumber) {
		// Any code outside 0..127 throws before an entry is built.
		if (codeNumber > 127 || codeNumber < 0) {
			throw new IndexOutOfRangeException("Index must be in range beetween zero and 127");
		}
		CodeEntry entry = new CodeEntry();

		// Codes 0 to 9 set only the second value, at 256 times codeNumber/2; code 7 gives 768 with
		// secondSign false.
		if (codeNumber < 10) {
			entry = new CodeEntry();
			entry.groupBits = 2;
			entry.secondBits = 8;
			entry.secondValue = ObjectCasts.toUInt16(Integer.valueOf(256 * (codeNumber / 2)), 9);
			entry.secondSign = codeNumber % 2 == 0;
		} else if (codeNumber < 20) {
			entry = new CodeEntry();
			entry.groupBits = 2;
			entry.firstBits = 8;
			entry.firstValue = ObjectCasts.toUInt16(Integer.valueOf(((codeNumber - 10) / 2) * 256), 9);
			entry.firstSign = codeNumber % 2 == 0;
		} else if (codeNumber < 84) {
			int secondValue = ObjectCasts.toUInt16(Integer.valueOf(((codeNumber - 20) / 16) * 16 + 1), 9);
			entry = new CodeEntry();
			entry.groupBits = 2;
			entry.firstBits = 4;
			entry.secondBits = 4;
			entry.firstValue = secondValue;
			entry.secondValue = ObjectCasts.toUInt16(Integer.valueOf(((codeNumber - 20 - ObjectCasts.toInt32(Integer.valueOf(secondValue), 8) + 1) / 4) * 16 + 1), 9);
			entry.firstSign = codeNumber % 2 == 0;
			entry.secondSign = (codeNumber - 20) / 2 % 2 == 0;
		} else if (codeNumber < 120) {
			int firstValue = ObjectCasts.toUInt16(Integer.valueOf((((codeNumber - 84) / 12) * 256) + 1), 9);
			entry = new CodeEntry();
			entry.groupBits = 3;
			entry.firstBits = 8;
			entry.secondBits = 8;
			entry.firstValue = firstValue;
			entry.secondValue = ObjectCasts.toUInt16(Integer.valueOf(((codeNumber - 84 - (ObjectCasts.toInt32(Integer.valueOf(firstValue), 8) - 1) / 256 * 12) / 4) * 256 + 1), 9);
			entry.firstSign = codeNumber % 2 == 0;
			entry.secondSign = (codeNumber - 84) / 2 % 2 == 0;
		} else if (codeNumber < 124) {
			entry = new CodeEntry();
			entry.groupBits = 4;
			entry.firstBits = 12;
			entry.secondBits = 12;
			entry.firstSign = codeNumber % 2 == 0;
			entry.secondSign = (codeNumber - 120) / 2 % 2 == 0;
		} else {
			entry = new CodeEntry();
			entry.groupBits = 5;
			entry.firstBits = 16;
			entry.secondBits = 16;
			entry.firstSign = codeNumber % 2 == 0;
			entry.secondSign = (codeNumber - 124) / 2 % 2 == 0;
		}
		return entry;
	}
}
