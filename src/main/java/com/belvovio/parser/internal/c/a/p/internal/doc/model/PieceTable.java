package com.belvovio.parser.internal.c.a.p.internal.doc.model;

import com.belvovio.parser.internal.c.a.p.internal.diagnostics.DebugLog;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.structures.PieceDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.structures.PieceOffset;
import com.belvovio.parser.internal.c.a.p.internal.structures.PlcPcd;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Text piece table: character positions and the piece descriptors of the text between them.
public class PieceTable implements ITextStoreListener {
	private List<Long> pieces = new ArrayList<Long>();
        public List<PieceDescriptor> getPieces()
	{
            return cps;
	}
	private List<PieceDescriptor> cps = new ArrayList<PieceDescriptor>();
	public List<Long> getCharPositions() {
		return pieces;
	}

	private boolean collapsed;

	private TextStore owner;

	public PieceTable(TextStore owner ) {
		owner.getListeners().add(this);
		this.owner = owner;
	}

	//region Equals

	@Override
	public boolean equals(Object obj) {
		PieceTable table = TypeHelper.as(obj, PieceTable.class);
		if (table == null)
			return false;

		if (pieces.size() != table.pieces.size() || cps.size() != table.cps.size())
			return false;

		for (int i = 0; i < pieces.size(); i++) {
			if (!pieces.get(i).equals(table.pieces.get(i)))
				return false;
		}

		for (int i = 0; i < cps.size(); i++) {
			if (!cps.get(i).equals(table.cps.get(i)))
				return false;
		}

		return true;
	}

	//endregion

	private void clear() {
		pieces.clear();
		cps.clear();
	}

	public List<Long> getCharPositionList() {
		return pieces;
	}

	public PieceDescriptor getPiece(long cp) {
		long i = Collections.binarySearch(pieces, cp);
		if (i < 0)
			i = ~i - 1;
		return cps.get((int) i);
	}

	public void setEndCp(long value) {
		pieces.set(pieces.size() - 1, value);
	}

	public void addPiece(PieceDescriptor pcd, long startCp) {
		cps.add(pcd);

		if (!collapsed) {
			if (pieces.size() == 2 && pieces.get(1) == 1) {
				// Discard the initial piece that spans only the first character.
				pieces.remove(1);
				cps.remove(0);
				collapsed = true;
			}
		}

		pieces.add(startCp);
	}

	public void dump() {
		int i = 0;
		for (PieceDescriptor pcd : cps) {
			String text = owner.getText((int) (long) pieces.get(i), (int) (long) (pieces.get(i + 1) - pieces.get(i)));
			text = StringHelper.replace(text, "\r", "\\r");
			text = StringHelper.replace(text, "\007", "\\a");
			text = StringHelper.replace(text, "\001", "\\u0001");
			DebugLog.writeLine(StringHelper.format("text: {0}, range {1} - {2}", new Object[]{text, pieces.get(i), pieces.get(i + 1)}));

			i++;
		}
	}

	public void write(buildHelpIcon context) {
            PlcPcd plcPcd = new PlcPcd(0);
		for (int i = 0; i < cps.size(); i++) {
			plcPcd.getPositions().add(pieces.get(i));

			long fc = context.getDocumentWriter().getBaseStream().getPosition();
			cps.get(i).writeTo(context.getDocumentWriter());

			PieceOffset pd = new PieceOffset();
			pd.setOffset((int) fc);
			plcPcd.getEntries().add(pd);
		}

		plcPcd.getPositions().add(pieces.get(pieces.size() - 1));

		context.setPieceTable(plcPcd);
	}

	public void read(buildHelpIcon context) {
		clear();
		context.getTableReader().getBaseStream().seek(context.getFib().pieceTableOffset, 0);

		PlcPcd plcPcd = new PlcPcd(context.getFib().pieceTableSize);
		plcPcd.readFrom(context.getTableReader());

		for (int i = 0; i < plcPcd.getPositions().size() - 1; i++) {
			context.getDocumentReader().getBaseStream().setPosition(((PieceOffset) plcPcd.getEntries().get(i)).getOffset());
			PieceDescriptor pcd = new PieceDescriptor();
			pcd.readFrom(context.getDocumentReader());
			cps.add(pcd);
			pieces.add(plcPcd.getPositions().get(i));
		}

		pieces.add(plcPcd.getPositions().get(plcPcd.getPositions().size() - 1));
	}
}
