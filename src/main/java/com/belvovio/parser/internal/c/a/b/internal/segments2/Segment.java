/*
 * Accumulates LineFilter entries and their running bit total for one segment, with mode 5 acting
 * as a data mode. In mode 5 addEntry parks entries in dataEntries, and packLengthHeaders, run by
 * toText and flushSegment, moves them into mainEntries behind one or two length headers. count
 * remembers the mode to return to after data mode; bitSize adds the cost of still-pending data
 * entries to bitCost so segments can be compared before packing.
 */
package com.belvovio.parser.internal.c.a.b.internal.segments2;

import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.bbd;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.c.a.b.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;

import java.util.Iterator;

public class Segment {
	private int mode;
	public int getMode() {
		return mode;
	}
	public void setMode(int value) {
		mode = value;
	}

	private ObjectList<LineFilter> mainEntries;
	private ObjectList<LineFilter> getMainEntries() {
		return mainEntries;
	}
	private void setMainEntries(ObjectList<LineFilter> value) {
		mainEntries = value;
	}

	private ObjectList<LineFilter> dataEntries;
	private ObjectList<LineFilter> getDataEntries() {
		return dataEntries;
	}
	private void setDataEntries(ObjectList<LineFilter> value) {
		dataEntries = value;
	}
	private int count;
	public int getCount() {
		return count;
	}
	public void setCount(int value) {
		count = value;
	}

	public int getDataSize() {
		return getDataEntries() == null ? 0 : getDataEntries().size();
	}

	/**
	 * Sum of bitCount over mainEntries, kept current by appendRaw and adjusted by tryCombineLast.
	 */
	private int bitCost = 0;

	/**
	 * Mirrors packLengthHeaders: 16 header bits above 62 entries, two 5-bit headers plus a relatch
	 * from count for 32 to 62, one 5-bit header otherwise, and 8 bits per entry. Example: 40
	 * entries add 10 + latchCosts[count][5] + 320.
	 */
	public int bitSize() {
		int total = bitCost;

		if (getMode() == 5 && getDataEntries() != null) {
			if (getDataEntries().size() > 62) {
				total += 16;
			} else if (getDataEntries().size() > 31) {
				total += 5 + FilterParams.latchCosts[getCount()][5] + 5;
			} else {
				total += 5;
			}
			total += getDataEntries().size() * 8;
		}

		return total;
	}

	/**
	 * A new segment starts with the single "Inf" entry, whose bitCount is already in bitCost.
	 */
	public Segment(int mode) {
		setMode(mode);
		setCount(-1);
		setMainEntries(new ObjectList<LineFilter>());
		appendRaw(new LineFilter(0, FilterParams.INFINITE_COST, "Inf"));
	}

	public Segment(Segment other) {
		setMode(other.getMode());
		setCount(other.getCount());
		setMainEntries(new ObjectList<LineFilter>(other.getMainEntries()));
		bitCost = other.bitCost;

		if (other.getDataEntries() != null) {
			setDataEntries(new ObjectList<LineFilter>(other.getDataEntries()));
		}
	}

	public void reset() {
		getMainEntries().clear();
		bitCost = 0;
	}

	/**
	 * Latch tokens are looked up from the current mode before mode becomes 5; modes 3 and 4 store
	 * 0 as the mode to return to.
	 */
	public void startDataMode() {
		setCount(getMode());
		if (getMode() == 3 || getMode() == 4) {
			setCount(0);
		}

		for (int i = 0; i < (FilterParams.latchTokens[getMode()][5]).length; i++) {
			appendRaw(FilterParams.latchTokens[getMode()][5][i]);
		}
		setMode(5);
	}

	public void addEntry(LineFilter e) {
		if (getMode() == 5) {
			if (getDataEntries() == null) {
				setDataEntries(new ObjectList<LineFilter>());
			}
			getDataEntries().addItem(e);
		} else {
			appendRaw(e);
		}
	}

	public boolean tryCombineLast(byte c) {
		if (getMode() == 5) {
			return false;
		}

		if (getMainEntries().size() < 2) {
			return false;
		}

		String key = StringHelper.concatObjects(new Object[] {
				getMainEntries().getItem(getMainEntries().size() - 1).text, (char) c });

		for (int i = 0; i < FilterParams.pairTokens.length; i++) {
			if (StringHelper.areEqual(FilterParams.pairTokens[i].text, key)) {
				if (getMode() == 3 || getMainEntries().size() >= 2
						&& "P/S".equals(getMainEntries().getItem(getMainEntries().size() - 2).text)) {

					bitCost += FilterParams.pairTokens[i].bitCount
							- getMainEntries().getItem(getMainEntries().size() - 1).bitCount;

					getMainEntries().setItem(getMainEntries().size() - 1, FilterParams.pairTokens[i]);

					return true;
				}
			}
		}

		return false;
	}

	// Moves the collected data entries behind a length header; more than 31 entries use the long form or two runs.
	private void packLengthHeaders() {
		if (getMode() != 5 || getDataEntries() == null) {
			return;
		}

		if (getDataEntries().size() > 62) {
			appendRaw(new LineFilter(0, 5, "0"));
			// A 5-bit zero is followed by an 11-bit count holding size - 31; 70 entries store 39.
			appendRaw(new LineFilter(getDataEntries().size() - 31,
					11, StringHelper.concat(new String[] {
							"Len ",
							IntFormatter.toDecimalString(
									getDataEntries().size()) }) ));
			Iterator<LineFilter> iterator = getDataEntries().iterateItems();
			while (iterator.hasNext()) {
				LineFilter e = iterator.next();
				appendRaw(e);
			}
		} else if (getDataEntries().size() > 31) {
			appendRaw(new LineFilter(31,
					5, StringHelper.concat(new String[] {
							"Len ",
							IntFormatter.toDecimalString(
									31) }) ));

			for (int i = 0; i < 31; i++) {
				appendRaw(getDataEntries().getItem(i));
			}

			// The first 31 entries are closed off, then the saved mode is restored and data mode
			// re-entered, appending new latch tokens before the second header; 40 entries give
			// headers of 31 and 9.
			setMode(getCount());
			startDataMode();

			appendRaw(new LineFilter(getDataEntries().size() - 31,
					5, StringHelper.concat(new String[] {
							"Len ",
							IntFormatter.toDecimalString(
									getDataEntries().size() - 31) }) ));

			for (int i = 31; i < getDataEntries().size(); i++) {
				appendRaw(getDataEntries().getItem(i));
			}
		} else {
			appendRaw(new LineFilter(getDataEntries().size(),
					5, StringHelper.concat(new String[] {
							"Len ",
							IntFormatter.toDecimalString(
									getDataEntries().size()) }) ));
			Iterator<LineFilter> iterator = getDataEntries().iterateItems();
			while (iterator.hasNext()) {
				LineFilter e = iterator.next();
				appendRaw(e);
			}
		}

		// Dropping the data list makes later calls return early, so toText can run again without
		// duplicating entries; mode stays 5 until flushSegment.
		getDataEntries().clear();
		setDataEntries(null);
	}

	public String toText() {
		packLengthHeaders();

		bbd sb = new bbd();

		Iterator<LineFilter> iterator = getMainEntries().iterateItems();
		while (iterator.hasNext()) {
			LineFilter e = iterator.next();
			sb.a(e.toBitString());
		}

		return sb.toString();
	}

	/**
	 * Outside data mode, mode simply takes whatever count holds.
	 */
	public void flushSegment() {
		packLengthHeaders();
		setMode(getCount());
		setCount(-1);
	}

	private void appendRaw(LineFilter e) {
		getMainEntries().addItem(e);
		bitCost += e.bitCount;
	}

}
