/*
 * Turns a number of up to 13 digits into a module string for a linear symbol built from four
 * 8-element data words and two 5-element check patterns. buildElements cleans and checks the
 * input, sets the display text, splits the number into four values, and maps each one through
 * SubsetTables and getCombination to a width word. It then derives the check patterns from
 * ChecksumTables and returns the six width lists in print order. joinElements flattens those lists
 * into alternating '0'/'1' runs framed by two "01" strings, and both table classes are built on
 * first use and shared by every instance.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.SequenceList;
import com.belvovio.parser.internal.barcode.options.LinearOptions;
import com.belvovio.parser.internal.c.a.b.internal.collections.Collection2;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.validation.BarcodeCleaner;

import java.util.Iterator;

public class DataBarOmniCodec extends SymbologyBase {

	/**
	 * When set, 10000000000000 is added to the number before it is split, which moves the value
	 * above any 13-digit input.
	 */
	protected boolean compositeFlag = false;
	/**
	 * Together with the settings' strict checksum flag, makes buildElements throw unless the
	 * caller's text already equals the rebuilt "(01)" text.
	 */
	protected boolean strictMode = false;

	public DataBarOmniCodec(LinearOptions options) {
		super(options);

		compositeFlag = options.isComposite();
		strictMode = options.isCheckDigitIncluded();
	}

	/**
	 * Removed from the front of the input and also used as the first two characters of the output
	 * string; GTIN_PAD closes that string.
	 */
	private static final String GTIN_AI = "01";
	private static final String GTIN_PAD = "01";

	@Override
	public String encode(String barcode) {
		return joinElements(buildElements(barcode));
	}

	SequenceList buildElements(String barcode) {
		// The limit 15 is the 13 data digits plus the two characters of GTIN_AI; once that prefix
		// is removed the value is cleaned again with 13.
		String newBarcode = BarcodeCleaner.clean(barcode,
				BarcodeCleaner.validChars, 15);

		if (StringHelper.startsWith(newBarcode, GTIN_AI))
			newBarcode = StringHelper.remove(newBarcode, 0, 2);

		newBarcode = BarcodeCleaner.clean(newBarcode,
				BarcodeCleaner.validChars, 13);

		// Stays "0" when the checksum mode is neither DEFAULT nor YES, when no generator exists
		// for the encode type, or when the generator returns anything other than exactly one
		// character.
		setChecksumText("0");
		if (getChecksumMode() == EnableChecksum.DEFAULT
				|| getChecksumMode() == EnableChecksum.YES) {
			ChecksumCalculatorFactory factory = new ChecksumCalculatorFactory();
			ChecksumGenerator cg = factory.createEncodeCalculator(getSettings().getEncodeType(), newBarcode);
			if (cg != null) {
				String cs = cg.generate();
				if (cs != null && cs.length() == 1)
					setChecksumText(cs);
			}
		}

		setText(StringHelper.concat(new String[] { "(01)",
				newBarcode, getChecksumText() }));
		// The comparison is against the raw argument, so in strict mode the input must already
		// read "(01)", 13 digits and the check character; a bare "01..." form or a different check
		// character throws.
		if (!getText().equals(barcode)
				&& (getSettings().isStrictChecksum() || strictMode))
			throw new BarCodeException(getInvalidMessage());

		// Only the 13 digits are parsed; the check character is not part of the encoded value.
		long bcode = Convert2.toInt64(newBarcode);

		if (compositeFlag) bcode += 10000000000000L;

		// 4537077 is 2841 × 1597, so vr splits into vo in 0..2840 and vp in 0..1596, matching the
		// outer and inner table ranges. Even with the composite offset, the largest input keeps vm
		// near 2760. Example: bcode 4537078 gives vl 1 and vr 1, hence vm 0, vn 1, vo 0, vp 1.
		int vl, vr, vm, vn, vo, vp;
		vl = (int) (bcode / 4537077L);
		vr = (int) (bcode % 4537077L);
		vm = vl / 1597;
		vn = vl % 1597;
		vo = vr / 1597;
		vp = vr % 1597;

		// The first and third words use the outer subset rows and the other two use the inner
		// rows; a value outside every row's range yields null and the throw below.
		IntList word1 = buildGroupWord(vm, true);
		IntList word2 = buildGroupWord(vn, false);
		IntList word3 = buildGroupWord(vo, true);
		IntList word4 = buildGroupWord(vp, false);

		if (word1 == null || word2 == null || word3 == null || word4 == null)
			throw new BarCodeException(
					"Databar OmniDirectional - unable to encode symbol.");

		// The checksum is taken over the words in their unreversed order, so it must run before
		// the reversals below.
		SequenceList checkSymbol = buildChecksumSymbol(word1, word2, word3,
				word4);
		IntList topCheck = (IntList) checkSymbol.get(0);
		IntList bottomCheck = (IntList) checkSymbol.get(1);

		// Reversal is done in place. The check lists are new copies from WidthRow.toPattern, so
		// the table rows stay unchanged. Print order is then word1, top check, word2, word4,
		// bottom check, word3.
		word2.reverse();
		word3.reverse();
		bottomCheck.reverse();

		SequenceList elements = new SequenceList();

		elements.append(word1);
		elements.append(topCheck);
		elements.append(word2);
		elements.append(word4);
		elements.append(bottomCheck);
		elements.append(word3);

		return elements;
	}

	/**
	 * Flattens the lists in order into one width list, disposing the iterator if it is Disposable.
	 * Each width is then written through StringHelper.withCharAt at the current length plus that
	 * width, with the fill character alternating between '0' and '1', starting with '0'.
	 */
	static String joinElements(Collection2<IntList> elements) {
		IntList list = new IntList();
		Iterator<IntList> element = elements.iterator();
		try {
			while (element.hasNext()) {
				Iterator<Integer> word = element.next().iterator();
				while (word.hasNext()) {
					list.append(word.next());
				}
			}
		} finally {
			if (TypeUtils.isInstanceOf(element, Disposable.class))
				((Disposable) element).dispose();
		}
		char val = '0';
		String str = GTIN_AI;
		Iterator<Integer> item = list.iterator();
		while (item.hasNext()) {
			int i = (Integer) item.next();
			str = StringHelper.withCharAt(str, str.length() + i, val);
			val = val == '0' ? '1' : '0';
		}
		return StringHelper.concat(new String[] { str, GTIN_PAD });
	}

	/**
	 * Finds the row whose range holds value, splits value minus the row offset into two indexes,
	 * and unranks each into 4 widths, interleaved as A0,B0,A1,B1 into 8 elements. Outer words pass
	 * oddity 1 for the A widths and 0 for the B widths, and inner words do the reverse. Example:
	 * outer value 200 lies in row 161..960; 39 split by outerModulus 10 gives indexes 3 and 9,
	 * unranked over widths 10 and 6.
	 */
	private static IntList buildGroupWord(int value, boolean outside) {
		GroupEntry group = SubsetTables.getInstance().findEntry(outside, value);
		if (group == null)
			return null;

		int v1 = group.getOuterIndex(value);
		int v2 = group.getInnerIndex(value);

		IntList widths1 = getCombination(v1, group.widthA, 4, group.countA,
				(outside) ? 1 : 0);
		IntList widths2 = getCombination(v2, group.widthB, 4, group.countB,
				(outside) ? 0 : 1);

		IntList word = new IntList();
		for (int i = 0; i < widths1.size(); i++) {
			word.append(widths1.get(i));
			word.append(widths2.get(i));
		}

		return word;
	}

	/**
	 * Weights each word's widths by its group, takes the sum mod 79, then steps past 8 and past
	 * 72, so results span 0..80 without 8 or 72. Division and remainder by 9 then give two row
	 * numbers in 0..8. Example: a sum mod 79 of 10 becomes 11, which selects rows 1 and 2.
	 */
	private static SequenceList buildChecksumSymbol(IntList word1, IntList word2,
			IntList word3, IntList word4) {
		int checksum = (ChecksumTables.weightedSum(word1, 1)
				+ ChecksumTables.weightedSum(word2, 2)
				+ ChecksumTables.weightedSum(word3, 3)
				+ ChecksumTables.weightedSum(word4, 4)) % 79;

		if (checksum >= 8)
			checksum += 1;
		if (checksum >= 72)
			checksum += 1;

		int v1 = checksum / 9;
		int v2 = checksum % 9;

		IntList topCheck = ChecksumTables.getInstance().getWidths(v1);
		IntList bottomCheck = ChecksumTables.getInstance().getWidths(v2);

		SequenceList checkSymbol = new SequenceList();
		checkSymbol.append(topCheck);
		checkSymbol.append(bottomCheck);

		return checkSymbol;
	}

	/**
	 * One weight per pair of word number 1-4 and element position 1-8; ChecksumTables holds 32 of
	 * them.
	 */
	private static class WeightEntry {
		public int group;
		public int index;
		public int weight;

		public WeightEntry(int group, int index, int weight) {
			this.group = group;
			this.index = index;
			this.weight = weight;
		}
	}

	/**
	 * Maps a check value 0..8 to five element widths; each row shown sums to 15.
	 */
	private static class WidthRow {
		public int value;
		public int[] widths;

		public WidthRow(int value, int[] widths) {
			this.value = value;
			this.widths = widths;
		}

		/**
		 * Builds a new list on each call, so callers may reverse the result without altering the
		 * row.
		 */
		public IntList toPattern() {
			IntList pattern = new IntList();
			for (int value : widths)
				pattern.append(value);
			return pattern;
		}
	}

	/**
	 * Outer rows cover 0..2840 and inner rows cover 0..1596 with no gaps. In every row
	 * innerModulus × outerModulus equals the range size, e.g. 80 × 10 = 800 for 161..960.
	 */
	private static class SubsetTables {
		private static SubsetTables instance;

		private final ObjectList<GroupEntry> entries;

		private SubsetTables() {
			this.entries = new ObjectList<GroupEntry>();

			this.entries.append(new GroupEntry(true, 1, 0, 160, 0, 12, 4, 8, 1,
					161, 1));
			this.entries
					.append(new GroupEntry(true, 2, 161, 960, 161, 10, 6, 6, 3,
							80, 10));
			this.entries.append(new GroupEntry(true, 3, 961, 2014, 961, 8, 8, 4,
					5, 31, 34));
			this.entries.append(new GroupEntry(true, 4, 2015, 2714, 2015, 6, 10,
					3, 6, 10, 70));
			this.entries.append(new GroupEntry(true, 5, 2715, 2840, 2715, 4, 12,
					1, 8, 1, 126));

			this.entries.append(new GroupEntry(false, 1, 0, 335, 0, 5, 10, 2, 7,
					4, 84));
			this.entries.append(new GroupEntry(false, 2, 336, 1035, 336, 7, 8,
					4, 5, 20, 35));
			this.entries.append(new GroupEntry(false, 3, 1036, 1515, 1036, 9, 6,
					6, 3, 48, 10));
			this.entries.append(new GroupEntry(false, 4, 1516, 1596, 1516, 11,
					4, 8, 1, 81, 1));
		}

		public static SubsetTables getInstance() {
			if (instance == null)
				instance = new SubsetTables();
			return instance;
		}

		/**
		 * Returns the first row whose side matches outside and whose inclusive range holds value,
		 * or null.
		 */
		public GroupEntry findEntry(boolean outside, int value) {
			Iterator<GroupEntry> item = entries.getEnumerator();
			try {
				while (item.hasNext()) {
					GroupEntry entry = item.next();
					if (entry.isOuter != outside
							|| entry.valueStart > value
							|| entry.valueEnd < value)
						continue;
					return entry;
				}
			} finally {
				if (TypeUtils.isInstanceOf(item, Disposable.class))
					((Disposable) item).dispose();
			}
			return null;
		}
	}

	private static class ChecksumTables {
		private static ChecksumTables instance;

		private final ObjectList<WeightEntry> weights;
		private final ObjectList<WidthRow> widthPatterns;

		private ChecksumTables() {
			this.weights = new ObjectList<WeightEntry>();
			this.weights.append(new WeightEntry(1, 1, 1));
			this.weights.append(new WeightEntry(1, 2, 3));
			this.weights.append(new WeightEntry(1, 3, 9));
			this.weights.append(new WeightEntry(1, 4, 27));
			this.weights.append(new WeightEntry(1, 5, 2));
			this.weights.append(new WeightEntry(1, 6, 6));
			this.weights.append(new WeightEntry(1, 7, 18));
			this.weights.append(new WeightEntry(1, 8, 54));
			this.weights.append(new WeightEntry(2, 1, 4));
			this.weights.append(new WeightEntry(2, 2, 12));
			this.weights.append(new WeightEntry(2, 3, 36));
			this.weights.append(new WeightEntry(2, 4, 29));
			this.weights.append(new WeightEntry(2, 5, 8));
			this.weights.append(new WeightEntry(2, 6, 24));
			this.weights.append(new WeightEntry(2, 7, 72));
			this.weights.append(new WeightEntry(2, 8, 58));
			this.weights.append(new WeightEntry(3, 1, 16));
			this.weights.append(new WeightEntry(3, 2, 48));
			this.weights.append(new WeightEntry(3, 3, 65));
			this.weights.append(new WeightEntry(3, 4, 37));
			this.weights.append(new WeightEntry(3, 5, 32));
			this.weights.append(new WeightEntry(3, 6, 17));
			this.weights.append(new WeightEntry(3, 7, 51));
			this.weights.append(new WeightEntry(3, 8, 74));
			this.weights.append(new WeightEntry(4, 1, 64));
			this.weights.append(new WeightEntry(4, 2, 34));
			this.weights.append(new WeightEntry(4, 3, 23));
			this.weights.append(new WeightEntry(4, 4, 69));
			this.weights.append(new WeightEntry(4, 5, 49));
			this.weights.append(new WeightEntry(4, 6, 68));
			this.weights.append(new WeightEntry(4, 7, 46));
			this.weights.append(new WeightEntry(4, 8, 59));

			widthPatterns = new ObjectList<WidthRow>();
			widthPatterns.append(new WidthRow(0, new int[] { 3, 8, 2, 1, 1 }));
			widthPatterns.append(new WidthRow(1, new int[] { 3, 5, 5, 1, 1 }));
			widthPatterns.append(new WidthRow(2, new int[] { 3, 3, 7, 1, 1 }));
			widthPatterns.append(new WidthRow(3, new int[] { 3, 1, 9, 1, 1 }));
			widthPatterns.append(new WidthRow(4, new int[] { 2, 7, 4, 1, 1 }));
			widthPatterns.append(new WidthRow(5, new int[] { 2, 5, 6, 1, 1 }));
			widthPatterns.append(new WidthRow(6, new int[] { 2, 3, 8, 1, 1 }));
			widthPatterns.append(new WidthRow(7, new int[] { 1, 5, 7, 1, 1 }));
			widthPatterns.append(new WidthRow(8, new int[] { 1, 3, 9, 1, 1 }));
		}

		public static ChecksumTables getInstance() {
			if (instance == null)
				instance = new ChecksumTables();
			return instance;
		}

		/**
		 * Linear search; -1 means no weight exists for the pair, which weightedSum turns into an
		 * exception.
		 */
		public int getWeight(int group, int index) {
			Iterator<WeightEntry> item = weights.getEnumerator();
			try {
				while (item.hasNext()) {
					WeightEntry entry = item.next();
					if (entry.group == group && entry.index == index)
						return entry.weight;
				}
			} finally {
				if (TypeUtils.isInstanceOf(item, Disposable.class))
					((Disposable) item).dispose();
			}
			return -1;
		}

		/**
		 * Returns a new pattern for the row with that value, or null when value is outside 0..8.
		 */
		public IntList getWidths(int group) {
			Iterator<WidthRow> item = widthPatterns.getEnumerator();
			try {
				while (item.hasNext()) {
					WidthRow row = item.next();
					if (row.value != group)
						continue;
					return row.toPattern();
				}
			} finally {
				if (TypeUtils.isInstanceOf(item, Disposable.class))
					((Disposable) item).dispose();
			}
			return null;
		}

		/**
		 * A list longer than 8 widths finds no weight for position 9 and throws.
		 */
		public static int weightedSum(IntList widths, int group) {
			ChecksumTables tables = getInstance();
			int sum = 0;
			for (int i = 0; i < widths.size(); i++) {
				int weight = (int) tables.getWeight(group, i + 1);
				if (weight == -1)
					throw new BarCodeException(
							StringHelper
									.format("Unable to calculate checksum for {0} symbology.",
											new Object[] { EncodeTypes.DATABAR_OMNI_DIRECTIONAL }));
				sum += (int) widths.get(i) * weight;
			}
			return sum;
		}
	}

	private static class GroupEntry {
		public boolean isOuter;
		private int groupNumber;
		public int valueStart;
		public int valueEnd;
		private int offset;
		public int widthA;
		public int widthB;
		public int countA;
		public int countB;
		private int innerModulus;
		private int outerModulus;

		public GroupEntry(boolean outside, int groupNum, int rangeStart,
				int rangeEnd, int ofs, int wA, int wB, int cA, int cB, int innerMod,
				int outerMod) {
			this.isOuter = outside;
			this.groupNumber = groupNum;
			this.valueStart = rangeStart;
			this.valueEnd = rangeEnd;
			this.offset = ofs;
			this.widthA = wA;
			this.widthB = wB;
			this.countA = cA;
			this.countB = cB;
			this.innerModulus = innerMod;
			this.outerModulus = outerMod;
		}

		/**
		 * For outer rows the A index is the quotient of (value − offset) by outerModulus; for
		 * inner rows it is the remainder by innerModulus, and getInnerIndex returns the other half
		 * of each split.
		 */
		public int getOuterIndex(int value) {
			int result = value - offset;
			return isOuter ? (result / outerModulus) : (result % innerModulus);
		}

		public int getInnerIndex(int value) {
			int result = value - offset;
			return isOuter ? (result % outerModulus) : (result / innerModulus);
		}
	}

	/**
	 * Unranks index into parts widths summing to width, with no width above oddWidths. Each of the
	 * first parts−1 widths is found by trying 1, 2, … and subtracting the count of completions
	 * each choice allows until index would go negative. The last width takes whatever width is
	 * left.
	 */
	public static IntList getCombination(int index, int width, int parts,
			int oddWidths, int oddity) {
		int[] widths = new int[100];
		int totalWidth = width;

		int narrowMask = 0;
		// narrowMask keeps a bit for each element fixed at width 1; the current element's bit is
		// cleared once its width grows past 1.
		for (int i = 0; i < parts - 1; i++) {
			narrowMask |= (1 << i);
			int elementWidth = 1;
			int previous;
			while (true) {
				// Counts the ways to split the remaining width R into the remaining m = parts−i−1
				// positive widths, C(R−1, m−1).
				previous = binomialCoefficient(totalWidth - elementWidth - 1, parts - i - 2);

				// With oddity 0 and no width-1 element so far, this drops completions whose
				// remaining widths are all at least 2, C(R−m−1, m−1), so some element stays
				// narrow.
				if (oddity == 0 && narrowMask == 0 && (totalWidth - elementWidth - (parts - i - 1)) >= (parts - i - 1))
					previous -= binomialCoefficient(totalWidth - elementWidth - (parts - i), parts - i - 2);

				// Removes completions in which some remaining width would exceed oddWidths; with
				// one element left that is a single case.
				if ((parts - i - 1) > 1) {
					int val = 0;
					for (int j = (totalWidth - elementWidth - (parts - i - 2)); j > oddWidths; j--)
						val += binomialCoefficient(totalWidth - elementWidth - j - 1, parts - i - 3);
					previous -= val * (parts - 1 - i);
				} else if ((totalWidth - elementWidth) > oddWidths)
					previous--;

				index -= previous;
				if (index < 0) {
					index += previous;
					totalWidth -= elementWidth;
					widths[i] = elementWidth;
					break;
				}
				elementWidth++;
				narrowMask &= ~(1 << i);
			}
		}

		// Math.max keeps the index non-negative when parts is 0. Trailing zeros of the 100-slot
		// array are then skipped by scanning backwards, and the list is reversed back into order.
		widths[Math.max(parts - 1, 0)] = totalWidth;
		IntList trimmedWidths = new IntList();
		for (int i = widths.length - 1; i >= 0; i--)
			if (widths[i] != 0 || trimmedWidths.size() != 0)
				trimmedWidths.append(widths[i]);
		trimmedWidths.reverse();
		return trimmedWidths;
	}

	/**
	 * Multiplies n downward to the larger of k and n−k, dividing by 1, 2, … up to the smaller, so
	 * intermediate values stay small and each division is exact. Example C(5,2): 5/1 = 5, then
	 * 5×4/2 = 10.
	 */
	private static int binomialCoefficient(int n, int k) {
		int j = 1;
		int result = 1;
		int i, maxK, minK;
		if ((n - k) > k) {
			minK = k;
			maxK = n - k;
		} else {
			maxK = k;
			minK = n - k;
		}
		for (i = n; i > maxK; i--) {
			result *= i;
			if (j <= minK) {
				result /= j;
				j++;
			}
		}
		for (; j <= minK; j++)
			result /= j;

		return result;
	}
}
