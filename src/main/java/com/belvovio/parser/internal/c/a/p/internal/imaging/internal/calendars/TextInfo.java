/*
 * Provides culture-aware character case mapping and reads per-culture values from a CharData
 * record. toLower and toUpper first try an ASCII fast path, then a dotted-I rule and a short table
 * of special characters, and pass everything else to CharHelper; toLowerString and toTitleCase
 * build on them. The numeric getters and the default name come from the shared CharData, and the
 * display name is fetched lazily from the CultureInfo2.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.calendars;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.CharHelper;

public class TextInfo {
	private int lcid;
	private boolean hasDottedI;
	private boolean mirrored;
	private int variant;
	private String name;
	private String displayName;
	private CultureInfo2 cultureInfo;
	private CharData data;

	TextInfo(CultureInfo2 cultureInfo, int lcid, CharData data) {
		if (data == null) {
			throw new ArgumentNullException("data");
		}
		if (cultureInfo == null) {
			throw new ArgumentNullException("CultureInfo");
		}
		this.lcid = lcid;
		this.cultureInfo = cultureInfo;
		this.data = data;
		// these cultures use their own casing rules for I and i
		switch (cultureInfo.getCultureId()) {
		case 31:
		case 44:
			this.hasDottedI = true;
			break;
		}
	}

	private TextInfo(TextInfo textInfo) {
		this.lcid = textInfo.lcid;
		this.variant = textInfo.variant;
		this.mirrored = textInfo.mirrored;
		// The getters are called here instead of reading the fields, so a still-null name or
		// display name is resolved before it is copied.
		this.name = textInfo.getName();
		this.displayName = textInfo.getDisplayName();
		// cultureInfo and data are shared by reference with the source instance.
		this.cultureInfo = textInfo.cultureInfo;
		this.hasDottedI = textInfo.hasDottedI;
		this.data = textInfo.data;
	}

	public int getFirstValue() {
		return this.data.firstValue;
	}

	public int getSecondValue() {
		return this.data.secondValue;
	}

	public int getLcid() {
		return this.lcid;
	}

	public String getName() {
		if (this.name == null) {
			this.name = Character.toString(this.data.character);
		}
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getThirdValue() {
		return this.data.thirdValue;
	}

	public int getFourthValue() {
		return this.data.fourthValue;
	}

	public String getDisplayName() {
		if (this.displayName == null) {
			this.displayName = this.cultureInfo.getDisplayName();
		}
		return this.displayName;
	}

	/**
	 * Returns true only for the exact lcid values listed; any other value, including 0, returns
	 * false.
	 */
	public boolean isSpecialLcid() {
		switch (this.lcid) {
		case 1:
		case 13:
		case 32:
		case 41:
		case 90:
		case 101:
		case 1025:
		case 1037:
		case 1056:
		case 1065:
		case 1114:
		case 1125:
		case 2049:
		case 3073:
		case 4097:
		case 5121:
		case 6145:
		case 7169:
		case 8193:
		case 9217:
		case 10241:
		case 11265:
		case 12289:
		case 13313:
		case 14337:
		case 15361:
		case 16385: {
			return true;
		}
		default: {
			return false;
		}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		TextInfo textInfo = (TextInfo) o;
		// Equality needs the same lcid and equal cultureInfo. hashCode uses lcid alone, so equal
		// objects always get equal hashes.
		if (this.lcid != textInfo.lcid) {
			return false;
		}
		if (this.cultureInfo != null) {
			if (!this.cultureInfo.equals(textInfo.cultureInfo)) {
				return false;
			}
		} else if (textInfo.cultureInfo != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return this.lcid;
	}

	@Override
	public String toString() {
		return "TextInfo - " + this.lcid;
	}

	public char toLower(char c) {
		// Characters below '@', and those from 'a' through 0x7F, come back unchanged. '@' itself
		// and '[' through '`' fall through to the later steps.
		if (c < '@' || ('`' < c && c < '\u0080')) {
			return c;
		}
		if ('A' <= c && c <= 'Z' && (!this.hasDottedI || c != 'I')) {
			// Adding a space (0x20) maps ASCII upper case to lower case: 'Q' (0x51) becomes 0x71,
			// 'q'.
			return (char) (c + ' ');
		}
		// culture 127 only gets the default mapping
		if (this.cultureInfo == null || this.cultureInfo.getCultureId() == 127) {
			return CharHelper.toLower(c);
		}
		switch (c) {
		case 'I': {
			if (this.hasDottedI) {
				return '\u0131';
			}
			break;
		}
		case '\u0130': {
			return 'i';
		}
		case '\u01c5': {
			return '\u01c6';
		}
		case '\u01c8': {
			return '\u01c9';
		}
		case '\u01cb': {
			return '\u01cc';
		}
		case '\u01f2': {
			return '\u01f3';
		}
		case '\u03d2': {
			return '\u03c5';
		}
		case '\u03d3': {
			return '\u03cd';
		}
		case '\u03d4': {
			return '\u03cb';
		}
		default:
			break;
		}
		return CharHelper.toLower(c);
	}

	public String toLowerString(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			sb.append(this.toLower(c));
		}
		return sb.toString();
	}

	public char toUpper(char c) {
		// Everything below '`' is returned unchanged, including 'A' to 'Z'. 'a' to 'z' lose 0x20,
		// so 'q' (0x71) becomes 'Q' (0x51). '`' and '{' and above go on to the later steps.
		if (c < '`') {
			return c;
		}
		if ('a' <= c && c <= 'z' && (!this.hasDottedI || c != 'i')) {
			return (char) (c - ' ');
		}
		// culture 127 only gets the default mapping
		if (this.cultureInfo == null || this.cultureInfo.getCultureId() == 127) {
			return CharHelper.toUpper(c);
		}
		switch (c) {
		case 'i': {
			if (this.hasDottedI) {
				return '\u0130';
			}
			break;
		}
		case '\u0131': {
			return 'I';
		}
		case '\u01c5': {
			return '\u01c4';
		}
		case '\u01c8': {
			return '\u01c7';
		}
		case '\u01cb': {
			return '\u01ca';
		}
		case '\u01f2': {
			return '\u01f1';
		}
		case '\u0390': {
			return '\u03aa';
		}
		case '\u03b0': {
			return '\u03ab';
		}
		case '\u03d0': {
			return '\u0392';
		}
		case '\u03d1': {
			return '\u0398';
		}
		case '\u03d5': {
			return '\u03a6';
		}
		case '\u03d6': {
			return '\u03a0';
		}
		case '\u03f0': {
			return '\u039a';
		}
		case '\u03f1': {
			return '\u03a1';
		}
		default:
			break;
		}
		return CharHelper.toUpper(c);
	}

	public char toTitleCase(char c) {
		// Each group of three digraph forms maps to its middle member, so the upper, title and
		// lower inputs all give that one character.
		switch (c) {
		case '\u01c4':
		case '\u01c5':
		case '\u01c6': {
			return '\u01c5';
		}
		case '\u01c7':
		case '\u01c8':
		case '\u01c9': {
			return '\u01c8';
		}
		case '\u01ca':
		case '\u01cb':
		case '\u01cc': {
			return '\u01cb';
		}
		case '\u01f1':
		case '\u01f2':
		case '\u01f3': {
			return '\u01f2';
		}
		default: {
			// Code points in these two ranges are returned unchanged instead of going through
			// toUpper.
			if (('\u2170' <= c && c <= '\u217f') || ('\u24d0' <= c && c <= '\u24e9')) {
				return c;
			}
			return this.toUpper(c);
		}
		}
	}

	@Override
	public Object clone() {
		return new TextInfo(this);
	}

	/**
	 * Holds four integers and one character. TextInfo exposes the integers through its getters and
	 * uses the character as the default name.
	 */
	public static class CharData {
		private int firstValue;
		private int secondValue;
		private int thirdValue;
		private int fourthValue;
		private char character;

		public CharData(int first, int second, int third, int fourth, char c) {
			this.firstValue = first;
			this.secondValue = second;
			this.thirdValue = third;
			this.fourthValue = fourth;
			this.character = c;
		}
	}
}
