/*
 * Reads and writes a three-row matrix as nine consecutive 32-bit integers, row by row in X, Y, Z
 * order, so writeColorMatrix emits exactly the layout that readColorMatrix consumes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.records.RenderingContext;

public final class ColorMatrixIo
{
	/**
	 * Reads 3D matrix
	 * 
	 * @param reader binary reader
	 * @return the read matrix
	 */
	public static RenderingContext readColorMatrix(BinaryReader reader)
	{
		// Each row is filled in a GlyphInfo holder, and its getValue result is stored into the
		// matrix; the nine reads must stay in this order to match writeColorMatrix.
		GlyphInfo row0 = new GlyphInfo();
		row0.setX(reader.readInt32());
		row0.setY(reader.readInt32());
		row0.setZ(reader.readInt32());
		GlyphInfo row1 = new GlyphInfo();
		row1.setX(reader.readInt32());
		row1.setY(reader.readInt32());
		row1.setZ(reader.readInt32());
		GlyphInfo row2 = new GlyphInfo();
		row2.setX(reader.readInt32());
		row2.setY(reader.readInt32());
		row2.setZ(reader.readInt32());
		final RenderingContext matrix = new RenderingContext();
		matrix.setRow0(row0.getValue());
		matrix.setRow1(row1.getValue());
		matrix.setRow2(row2.getValue());
		
		return matrix;
	}
	
	/**
	 * Writes 3D matrix
	 * 
	 * @param writer binary writer
	 * @param matrix matrix
	 */
	public static void writeColorMatrix(BinaryWriter writer, RenderingContext matrix)
	{
		// The field order mirrors readColorMatrix: row0 X, Y, Z, then row1, then row2, for nine
		// 32-bit values or 36 bytes.
		writer.writeInt32(matrix.getRow0().getX());
		writer.writeInt32(matrix.getRow0().getY());
		writer.writeInt32(matrix.getRow0().getZ());
		writer.writeInt32(matrix.getRow1().getX());
		writer.writeInt32(matrix.getRow1().getY());
		writer.writeInt32(matrix.getRow1().getZ());
		writer.writeInt32(matrix.getRow2().getX());
		writer.writeInt32(matrix.getRow2().getY());
		writer.writeInt32(matrix.getRow2().getZ());
	}
	
	
	/**
	 * The class has only static methods, and the private constructor keeps it from being
	 * instantiated.
	 */
	private ColorMatrixIo() {
	}
}
