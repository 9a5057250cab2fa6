/*
 * Holds a fixed-capacity array of PixOrCopy tokens, a count of used entries and a link to the next
 * block, so longer streams form a singly linked chain. The storage is a BufferedPixOrCopyArray
 * when the memory scope reports buffered, otherwise a wrapped plain array; copy moves tokens
 * between either kind.
 */
package com.belvovio.parser.internal.deflate;

import com.belvovio.parser.internal.core.adapter.imaging.internal.collections.ArrayLike;
import com.belvovio.parser.internal.core.adapter.imaging.internal.collections.ValueArrayCollection;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.primitives.ArrayUtils;
import com.belvovio.parser.internal.core.adapter.imaging.internal.system.TypeUtils;

public class PixOrCopyBlock {
	private ArrayLike<PixOrCopy> pixOrCopies;
	private PixOrCopyBlock next;
	/**
	 * Starts at 0 and changes only through setCount.
	 */
	private int count;

	public PixOrCopyBlock(int capacity, MemoryScope memoryScope) {
		if (memoryScope.isBuffered()) {
			this.pixOrCopies = new BufferedPixOrCopyArray(capacity, memoryScope);
		} else {
			this.pixOrCopies = ValueArrayCollection.wrap(new PixOrCopy[capacity]);
		}
	}

	public final PixOrCopyBlock getNext() {
		return this.next;
	}

	public final void setNext(PixOrCopyBlock value) {
		next = value;
	}

	public final ArrayLike<PixOrCopy> getPixOrCopies() {
		return this.pixOrCopies;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int value) {
		count = value;
	}

	public static void copy(ArrayLike<PixOrCopy> source, int sourceIndex, ArrayLike<PixOrCopy> destination,
			int destinationIndex, int length) {
		// Uses a raw array copy when both sides are array-backed, the buffered copy when both are
		// BufferedPixOrCopyArray, and otherwise copies element by element, which covers mixed
		// storage.
		if (source.isArrayBacked() && destination.isArrayBacked()) {
			ArrayUtils.copy((Object) source.getArray(), sourceIndex, (Object) destination.getArray(), destinationIndex,
					length);
		} else if (TypeUtils.isInstanceOf(source, BufferedPixOrCopyArray.class)
				&& TypeUtils.isInstanceOf(destination, BufferedPixOrCopyArray.class)) {
			BufferedPixOrCopyArray.copy((BufferedPixOrCopyArray) source, sourceIndex,
					(BufferedPixOrCopyArray) destination, destinationIndex, length);
		} else {
			while (length-- > 0) {
				destination.set(destinationIndex++, source.get(sourceIndex++));
			}
		}
	}
}
