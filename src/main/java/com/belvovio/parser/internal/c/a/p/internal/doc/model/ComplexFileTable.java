/*
 * Reads and writes a size-prefixed block: one size byte, then a Grpprl, then a buildCrossIcon.
 * Reading takes the buildCrossIcon only if the Grpprl used fewer bytes than the size declares.
 * Writing back-patches the size byte once both parts are written.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.model;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class ComplexFileTable extends Operand {
	private Grpprl grpprl;
	private buildCrossIcon pieceTable;

	public Grpprl getGrpprl() {
		return grpprl;
	}

	public buildCrossIcon getPieceTable() {
		return pieceTable;
	}

	public ComplexFileTable() {
		grpprl = new Grpprl();
		pieceTable = new buildCrossIcon();
	}

	@Override
	protected void read(BinaryReader reader) {
		byte cbGrpprl = reader.readByte();
		long startPos = reader.getBaseStream().getPosition();
		// Masking reads the size as unsigned, so a stored byte of -56 counts as 200.
		if ((cbGrpprl & 0xff) > 0) { // unsigned
			grpprl = new Grpprl();
			grpprl.readFrom(reader);
		}

		// startPos is taken after the size byte; with size 10 and 4 bytes consumed, the piece
		// table is read.
		if ((reader.getBaseStream().getPosition() - startPos) < (cbGrpprl & 0xff)) {
			pieceTable = new buildCrossIcon();
			pieceTable.readFrom(reader);
		}
	}

	@Override
	protected void write(BinaryWriter writer) {
		long cbGrpprlPosition = writer.getBaseStream().getPosition();
		// Placeholder for the size byte, patched once the content is written.
		writer.write((byte)0);

		grpprl.writeTo(writer);
		pieceTable.writeTo(writer);
		long lastPosition = writer.getBaseStream().getPosition();
		writer.getBaseStream().setPosition(cbGrpprlPosition);
		// Subtracting 1 leaves out the size byte itself: placeholder at 100, end at 120 gives 19.
		long cbGrpprl = lastPosition - cbGrpprlPosition - 1;
		writer.write((byte)cbGrpprl);
		// Returning to the end lets later writes follow this block.
		writer.getBaseStream().setPosition(lastPosition);
	}
}
