package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;

class LookupEntry {

	private final int code;

	private final String key;

	private SymbolInfo symbolInfo;

	public final int getCode() {
		return code;
	}

	public final SymbolInfo getSymbolInfo() {
		return symbolInfo;
	}

	public final LookupEntry getParent() {
		return parent;
	}

	public final SymbolInfo getLowerInfo() {
		return lowerInfo;
	}

	public final SymbolInfo getUpperInfo() {
		return upperInfo;
	}


	private LookupEntry parent;

	private SymbolInfo lowerInfo;

	private SymbolInfo upperInfo;

	private int[] offsets; // Resolved lazily from the parent or the resolver's root offsets when first requested.

	final int[] resolveOffsets(LookupTable.Resolver provider) {
		if (offsets == null) {
			int[] parentOff = (parent != null && parent != this) ? parent.
					resolveOffsets(provider) : provider.rootOffsets;
			offsets = LookupTable.computeOffsets(this, parentOff);
		}
		return offsets;
	}

	LookupEntry(int c, String k) {
		code = c;
		key = k;
	}

	final void setOffsets(int[] o) {
		offsets = o;
	}

	final void setDataSource(CultureInfo2 d) {
		dataSource = d;
	}

	final void setSymbolName(String s) {
		symbolName = s;
	}

	final void setSymbolInfo(SymbolInfo s) {
		symbolInfo = s;
	}

	final void setAlias(String a) {
		alias = a;
	}

	final void setParent(LookupEntry p) {
		parent = p;
	}

	final void setLowerInfo(SymbolInfo i) {
		lowerInfo = i;
	}

	final void setUpperInfo(SymbolInfo i) {
		upperInfo = i;
	}

	public static boolean tryGetByCode(int code, LookupEntry[] entry) {
		return LookupTable.instance.byCode.tryGetValue(code, entry);
	}

	/**
	 * Attempts to resolve an entry by its key string.
	 *
	 * @param key String used as lookup key.
	 * @param result Output parameter receiving the found entry, or {@code null}.
	 * @return {@code true} if an entry with the specified key was found;
	 * otherwise {@code false}.
	 */
	public static boolean tryGetByKey(String key, LookupEntry[] result) {
		if (key == null) {
			result[0] = null;
			return false;
		}

		return LookupTable.instance.byKey.tryGetValue(key, result);
	}
	private CultureInfo2 dataSource;
	private String symbolName;
	private String alias;
}
