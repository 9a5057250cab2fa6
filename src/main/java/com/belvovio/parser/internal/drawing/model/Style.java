/*
 * Container of style values: short type and alignment, int length, flags, columns, rows, offset,
 * depth and count, float ratio, spacing, angle and weight, a long timestamp and a Path2 path.
 * Every field is a plain getter/setter pair with no checks, so the fields start as 0 or null until
 * set. count is not tied to rows, columns or the path.
 */
package com.belvovio.parser.internal.drawing.model;

public class Style extends Container2 {
	private short type;
	private int length;
	private float ratio;
	private int flags;
	private short alignment;
	private float spacing;
	private int columns;
	private int rows;
	private int offset;
	/**
	 * Stored by reference, so a Path2 shared with other styles is changed for all of them when it
	 * is edited.
	 */
	private Path2 path;
	private long timestamp;
	private int depth;
	private float angle;
	private float weight;
	private int count;

	public final short getType() {
		return type;
	}

	public final void setType(short value) {
		type = value;
	}

	public final int getLength() {
		return length;
	}

	public final void setLength(int value) {
		length = value;
	}

	public final float getRatio() {
		return ratio;
	}

	public final void setRatio(float value) {
		ratio = value;
	}

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int value) {
		flags = value;
	}

	public final short getAlignment() {
		return alignment;
	}

	public final void setAlignment(short value) {
		alignment = value;
	}

	public final float getSpacing() {
		return spacing;
	}

	public final void setSpacing(float value) {
		spacing = value;
	}

	public final int getColumns() {
		return columns;
	}

	public final void setColumns(int value) {
		columns = value;
	}

	public final int getRows() {
		return rows;
	}

	public final void setRows(int value) {
		rows = value;
	}

	public final int getOffset() {
		return offset;
	}

	public final void setOffset(int value) {
		offset = value;
	}

	public final Path2 getPath() {
		return path;
	}

	/**
	 * Takes null, and getPath then returns null.
	 */
	public final void setPath(Path2 value) {
		path = value;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long value) {
		timestamp = value;
	}

	public final int getDepth() {
		return depth;
	}

	public final void setDepth(int value) {
		depth = value;
	}

	public final float getAngle() {
		return angle;
	}

	public final void setAngle(float value) {
		angle = value;
	}

	public final float getWeight() {
		return weight;
	}

	public final void setWeight(float value) {
		weight = value;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int value) {
		count = value;
	}
}
