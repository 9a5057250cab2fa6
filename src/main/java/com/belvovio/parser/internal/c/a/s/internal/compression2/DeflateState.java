/*
 * Plain holder of public counters, positions, byte buffers and per-block size and offset arrays,
 * with no behavior of its own. Nothing here initializes the fields, so arrays start null and
 * numbers start at zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression2;

public class DeflateState
{
	public long checksum;
	public int index;
	public long mark;
	public int depth;
	public long position;
	public long limit;
	public long timestamp;
	public byte[] window;
	public byte[] previous;
	public int head;
	public int tail;
	public int count;
	public long totalBytes;
	public int windowBits;
	public byte[] literals;
	public int literalCount;
	public byte[] distances;
	public int distanceCount;
	public byte[] dictionary;
	public int matchCount;
	public int flags;
	public int offset;
	public byte level;
	public byte mode;
	public long[] blockSizes;
	public long[] blockOffsets;
}
