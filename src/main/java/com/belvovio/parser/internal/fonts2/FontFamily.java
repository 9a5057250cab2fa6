package com.belvovio.parser.internal.fonts2;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class FontFamily {

	private final String familyName;
	private final Map<Integer, FontFace> faces;
	private int combinedFlags;

	public FontFamily(String familyName) {
		this.familyName = familyName;
		// Entries iterate in descending sort-key order, so the lenient search in findFace visits
		// faces from the highest key down.
		this.faces = new TreeMap<Integer, FontFace>(new Comparator<Integer>() {
			@Override
			public int compare(Integer first, Integer second) {
				// Arguments are swapped to give descending order.
				return toSortKey(second).compareTo(toSortKey(first));
			}

			// Swaps bits 0 and 1 when exactly one of them is set.
			private Integer toSortKey(Integer flags) {
				if (flags.intValue() == 0) {
					return 0;
				}
				if ((3 & flags.intValue()) == 3) {
					return flags;
				}
				if ((2 & flags.intValue()) == 2) {
					return flags.intValue() & ~2 | 1;
				}
				if ((1 & flags.intValue()) == 1) {
					return flags.intValue() & ~1 | 2;
				}
				return flags;
			}
		});
	}

	public final String getFamilyName() {
		return familyName;
	}

	public final int getFaceCount() {
		return faces.size();
	}

	public final void addFace(FontFace face) {
		// Faces are keyed by getFlags, and a second face with the same key
		// replaces the first. Its flags are still ORed into combinedFlags, so those bits remain
		// even after the face is replaced.
		faces.put(face.getFlags(), face);
		combinedFlags |= face.getFlags();
	}

	public final FontFace findFace(int flags, boolean preciseOnly) {
		FontFace face = faces.get(flags);
		if (face != null) {
			return face;
		}

		if (!preciseOnly) {
			for (Map.Entry<Integer, FontFace> item : faces.entrySet()) {
				// Matches the first key whose bits all lie within the requested flags; with
				// request 3, key 2 is tried before key 1.
				if ((flags | item.getKey()) == flags) {
					return item.getValue();
				}
			}
		}

		return null;
	}

	public int getCombinedFlags() {
		return combinedFlags;
	}

	public void setCombinedFlags(int value) {
		combinedFlags = value;
	}
}
