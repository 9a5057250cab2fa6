/*
 * Disposable byte source read at absolute offsets, with a known total size.
 */
package com.belvovio.parser.internal.mapi;

abstract class RandomAccessSource extends Disposable
{
	abstract int readAt(long offset, byte[] buffer, int index, int count);

	abstract long getSize();
}
