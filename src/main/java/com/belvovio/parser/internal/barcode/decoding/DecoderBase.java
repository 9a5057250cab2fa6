/*
 * Base for line decoders. decode hands the whole stream to the subclass's scanLine and returns
 * whatever that leaves in result. A nested cache maps integer keys to Decoder objects.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.shaded.external.barcode.internal.ShapeRegion.Decoder;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectMap;
import com.belvovio.parser.internal.shaded.external.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.MemoryStream2;

public abstract class DecoderBase {
	private int lineNumber;
	protected BitStringBuilder result;
	protected ResultCache cache;

	protected int getLineNumber() {
		return this.lineNumber;
	}

	protected void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	protected abstract void scanLine(MemoryStream2 stream, int length);

	public BitStringBuilder decode(MemoryStream2 stream) {
		try {
			// The full stream length is passed. Any RuntimeException from scanning turns into a
			// null return instead of propagating.
			this.scanLine(stream, (int) stream.getLength());
			return this.result;
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static class ResultCache {
		private final ObjectMap<Integer, Decoder> entries = new ObjectMap();

		public void store(Integer key, Decoder decoder) {
			// The first decoder stored under a key wins, and later stores for that key are
			// ignored.
			if (!this.entries.containsKey(key)) {
				this.entries.add(key, decoder);
			}

		}

		public Decoder lookup(Integer key) {
			// Unknown keys give null.
			return this.entries.containsKey(key) ? (Decoder) this.entries.get(key) : null;
		}
	}
}
