/*
 * Holds one defined name's formula data (flags, text, precedence and token bytes) for its
 * ColumnInfo2 context, and converts between formula text, parsed tokens and stored bytes.
 * setFormula and readReference both reduce their input to a single 3-D cell or area reference
 * written by writeReference, or else to an error; parseToken reads those bytes back into a
 * CellState. The stored bytes start with a length header of 2 bytes in the short-length format and
 * 4 bytes otherwise, and every token offset is counted from that header.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.util.NumberFormatter;
import com.belvovio.parser.internal.chart.layout.common.util.TextComparer;
import com.belvovio.parser.internal.chart.layout.common.util.ValueConverter;
import com.belvovio.parser.internal.chart.layout.system.util.ByteConverter2;
import com.belvovio.parser.internal.chart.layout.system.util.StringHelper;

class BuiltinName {
	FormulaData formulaData;
	private ColumnInfo2 context;
	private int index;
	int version = 0;

	ColumnInfo2 getContext() {
		return context;
	}

	/**
	 * Copies index, flags, text and precedence, then duplicates the token bytes, resizing their
	 * length header when the formats differ; when the source has no bytes the current data is
	 * kept, and the cached token is not touched.
	 */
	void copyFrom(BuiltinName other, CopyOptions copyOptions) {
		index = other.index;
		formulaData.flags = other.formulaData.flags;
		formulaData.text = other.formulaData.text;
		formulaData.precedence = other.formulaData.precedence;
		byte[] source = other.formulaData.data;
		if (source != null) {
			// Formats differ: switch between the 4-byte and the 2-byte length prefix
			if (copyOptions.getDestinationFormat() != copyOptions.getSourceFormat()) {
				if (copyOptions.getDestinationFormat() == 1) {
					// The body length comes from the 4-byte header: a 13-byte source whose header
					// holds 9 becomes an 11-byte array, keeping the low two header bytes and
					// moving the 9-byte body from offset 4 to 2.
					byte[] converted = new byte[2 + ByteConverter2.toInt32(source, 0)];
					converted[0] = source[0];
					converted[1] = source[1];
					System.arraycopy(source, 4, converted, 2, converted.length - 2);
					formulaData.data = converted;
				} else {
					// The 16-bit length is masked to stay non-negative; header bytes 2 and 3 of
					// the new array stay zero and the body moves from offset 2 to 4.
					byte[] converted = new byte[4 + (65535 & ByteConverter2.toInt16(source, 0))];
					converted[0] = source[0];
					converted[1] = source[1];
					System.arraycopy(source, 2, converted, 4, converted.length - 4);
					formulaData.data = converted;
				}
			} else {
				byte[] copy = new byte[source.length];
				System.arraycopy(source, 0, copy, 0, source.length);
				formulaData.data = copy;
			}
		}
	}

	BuiltinName(ColumnInfo2 context) {
		this.context = context;
		formulaData = new FormulaData(true);
	}

	int getIndex() {
		return index;
	}

	void setIndex(int value) {
		index = value;
	}

	/**
	 * Position is another view of the same index field, so setting either changes both.
	 */
	int getPosition() {
		return index;
	}

	void setPosition(int value) {
		index = value;
	}

	int getPrecedence() {
		return formulaData.precedence;
	}

	void setPrecedence(int value) {
		formulaData.precedence = value;
	}

	String getText() {
		return formulaData.text;
	}

	void setText(String value) {
		formulaData.text = value;
	}

	/**
	 * Empty text or '=' alone clears the data, and text equal to #REF! (the localized string when
	 * context.localized is set) stores the code 23 error; anything else must parse and bind to one
	 * reference whose source is this name's context, or to an error literal, and every other
	 * outcome stores the code 23 error.
	 */
	void setFormula(FormulaContext context, String formulaText) {
		String sheetName;
		if (StringHelper.isNullOrEmpty(formulaText)) {
			formulaData.data = null;
			return;
		}

		FormulaNode formulaTokens;
		if (formulaText.charAt(0) == '=') {
			formulaText = formulaText.substring(1);
			if (StringHelper.isNullOrEmpty(formulaText)) {
				formulaData.data = null;
				return;
			}
		}

		boolean isError;
		if (context.localized) {
			ISettings0 settings = context.workbook.getSettings();
			String errorText = settings.getGlobalizationSettings().getErrorValueString("#REF!");
			isError = TextComparer.areEqual(formulaText, errorText);
		} else {
			isError = TextComparer.areEqual(formulaText, "#REF!");
		}

		if (isError) {
			formulaData.setError((byte) 23, context.shortLength);
			return;
		}

		char[] formulaChars;
		// Text already starting with '[' or "'[" names its source and is parsed as it stands.
		if (formulaText.charAt(0) != '[' && (formulaText.charAt(0) != '\'' || formulaText.charAt(1) != '[')) {
			// Prefix the text with "[source]" and, when no sheet is given, a '!'
			boolean needsQuote = formulaText.charAt(0) == '\'';
			int exclamationIndex = formulaText.indexOf('!');
			boolean addBang = exclamationIndex < 0;

			// In mode 1 the source is written as this context's position in the external link
			// list, falling back to its namespace when it is not listed.
			if (context.mode == 1) {
				int sourceIndex = this.context.indexIn(context.worksheets.getExternalLinks());
				if (sourceIndex > -1) {
					sheetName = NumberFormatter.format(sourceIndex);
				} else {
					sheetName = this.context.getNamespace();
				}
			} else {
				sheetName = this.context.getNamespace();
			}

			// Room for '[', ']', the optional '!', the source and the text: "Sheet1!A1" with
			// source "Book" needs 2+9+4 = 15 chars, "[Book]Sheet1!A1"; "A1" needs 3+2+4 = 9,
			// "[Book]!A1".
			formulaChars = new char[(addBang ? 3 : 2) + formulaText.length() + sheetName.length()];
			// A leading quote stays first and the brackets go inside it: "'My Sheet'!A1" becomes
			// "'[Book]My Sheet'!A1", with the text after the quote copied behind ']'.
			if (needsQuote) {
				formulaChars[0] = '\'';
				formulaText.getChars(1, 1 + (formulaText.length() - 1), formulaChars, (addBang ? 4 : 3) + sheetName.length());
			} else {
				formulaText.getChars(0, 0 + formulaText.length(), formulaChars, (addBang ? 3 : 2) + sheetName.length());
			}

			int writeIndex = needsQuote ? 1 : 0;
			formulaChars[writeIndex++] = '[';
			sheetName.getChars(0, 0 + sheetName.length(), formulaChars, writeIndex);
			writeIndex += sheetName.length();
			formulaChars[writeIndex++] = ']';
			if (addBang) {
				formulaChars[writeIndex++] = '!';
			}
		} else {
			formulaChars = formulaText.toCharArray();
		}

		formulaTokens = context.parse(formulaChars, 0, formulaChars.length);
		if (formulaTokens == null) {
			formulaData.setError((byte) 23, context.shortLength);
			return;
		}
		FormulaNode parsedTree = formulaTokens;
		FormulaNode resolved = formulaTokens.bind(formulaChars, context);
		if (resolved == null) {
			formulaData.setError((byte) 23, context.shortLength);
			return;
		}
		parsedTree = resolved;
		switch (parsedTree.getType()) {
			case -6:
			case -5: {
				ReferenceToken reference = ReferenceHelper.toReferenceToken(parsedTree);
				if (reference == null) {
					formulaData.setError((byte) 23, context.shortLength);
					return;
				} else {
					IReference resolver = reference.resolve(context);
					SheetCellRef sheetCellRef = resolver.getSheetRef((ParsedFormula) context);
					if (sheetCellRef == null) {
						formulaData.setError((byte) 23, context.shortLength);
						return;
					} else {
						// The reference must point at the link entry that is this name's own
						// context; a reference into any other source becomes the code 23 error.
						if (context.worksheets.getExternalLinks().get(65535 & sheetCellRef.sheetIndex) != this.context) {
							formulaData.setError((byte) 23, context.shortLength);
							return;
						} else {
							CellReference cellReference = ReferenceHelper.toCellReference(parsedTree, context);
							if (cellReference == null) {
								formulaData.setError((byte) 23, context.shortLength);
								return;
							} else {
								writeReference(cellReference, sheetCellRef, context.shortLength, context.tokenClass);
								return;
							}
						}
					}
				}
			}
			case 28:
				formulaData.setError(((ErrorValue) parsedTree).getCode(), context.shortLength);
				return;
			default:
				formulaData.setError((byte) 23, context.shortLength);
				return;
		}
	}

	/**
	 * Turns the single token left in cellTable into this name's reference: exactly one cell or
	 * area token with nothing after it, on the self link or an external link of type 1, with its
	 * sheets found by name in the context; each failed check stores the code 23 error, and
	 * position becomes the first field of the new SheetCellRef.
	 */
	void readReference(int position, CellTable cellTable, ParsedFormula formula) {
		CellReference cellReference;
		if (!cellTable.hasMore()) {
			formulaData.setError((byte) 23, formula.isShortLength());
			return;
		}

		int cellFlags;
		cellFlags = cellTable.getTokenClass();
		switch (cellTable.getTokenType()) {
			case 58:
			case 90:
			case 122:
				cellReference = cellTable.readReference(formula);
				break;
			case 59:
			case 91:
			case 123:
				cellReference = cellTable.readArea(formula);
				break;
			default:
				formulaData.setError((byte) 23, formula.isShortLength());
				return;
		}

		if (cellTable.hasMore()) {
			formulaData.setError((byte) 23, formula.isShortLength());
			return;
		}

		SheetCellRef sheetCellRef = cellReference.getSheetRef(formula);
		if ((65535 & sheetCellRef.sheetIndex) != formula.getWorksheets().getSelfLinkIndex() && formula.getWorksheets().getExternalLinks().get(65535 & sheetCellRef.sheetIndex).getType() != 1) {
			formulaData.setError((byte) 23, formula.isShortLength());
			return;
		}

		int firstIndex = 65535 & sheetCellRef.firstIndex;
		// 65535 in the unsigned sheet index is taken as no sheet.
		if (firstIndex == 65535) {
			formulaData.setError((byte) 23, formula.isShortLength());
			return;
		}

		Worksheet worksheet = formula.getWorksheets().get(firstIndex);
		// Sheet indexes are remapped from the workbook's list to the context's list by matching
		// names.
		firstIndex = context.indexOfSheet(worksheet.getName());
		if (firstIndex < 0) {
			formulaData.setError((byte) 23, formula.isShortLength());
			return;
		}

		if (sheetCellRef.firstIndex == sheetCellRef.lastIndex) {
			writeReference(cellReference, new SheetCellRef(position, firstIndex, firstIndex), formula.isShortLength(), cellFlags);
			return;
		}

		int lastIndex = 65535 & sheetCellRef.lastIndex;
		if (lastIndex == 65535) {
			formulaData.setError((byte) 23, formula.isShortLength());
			return;
		}

		worksheet = formula.getWorksheets().get(lastIndex);
		lastIndex = context.indexOfSheet(worksheet.getName());
		if (lastIndex < 0) {
			formulaData.setError((byte) 23, formula.isShortLength());
			return;
		}
		writeReference(cellReference, new SheetCellRef(position, firstIndex, lastIndex), formula.isShortLength(), cellFlags);
	}

	/**
	 * Token bytes are a header of 2 bytes when isBuiltin is true, else 4, whose first byte is the
	 * body length, then the token byte (26 or 27 ORed with cellFlags), the first and last sheet,
	 * and the row and column fields as 16-bit values; a cell has a 9-byte body (11 or 13 in all),
	 * an area 13 (15 or 17).
	 */
	private void writeReference(CellReference cellReference, SheetCellRef sheetCellRef, boolean isBuiltin, int cellFlags) {
		if (cellReference.isSingleCell()) {
			if (cellReference.getFirstRow() > 65535) {
				formulaData.setError((byte) 23, isBuiltin);
				return;
			}
			// 3-D cell reference token
			int startIndex = isBuiltin ? 2 : 4;
			byte[] tokenData = new byte[13 + startIndex - 4];
			formulaData.data = tokenData;
			tokenData[0] = 9;
			tokenData[startIndex] = (byte) (26 | cellFlags);
			ValueConverter.writeShort(tokenData, 1 + startIndex, (short) (65535 & sheetCellRef.firstIndex));
			ValueConverter.writeShort(tokenData, 3 + startIndex, (short) (65535 & sheetCellRef.lastIndex));
			ValueConverter.writeShort(tokenData, 5 + startIndex, (short) cellReference.getFirstRow());
			ValueConverter.writeShort(tokenData, 7 + startIndex, (short) cellReference.getFirstColumn());
		} else {
			// Rows above 65535 don't fit the 16-bit fields; the one exception is an area from row
			// 0 to 1048575, whose last row the (short) cast cuts to its low 16 bits, 0xFFFF.
			if (cellReference.getFirstRow() > 65535 || cellReference.getLastRow() > 65535 && (cellReference.getLastRow() != 1048575 || cellReference.getFirstRow() != 0)) {
				formulaData.setError((byte) 23, isBuiltin);
				return;
			}
			// 3-D area reference token
			int startIndex = isBuiltin ? 2 : 4;
			byte[] tokenData = new byte[17 + startIndex - 4];
			formulaData.data = tokenData;
			tokenData[0] = 13;
			tokenData[startIndex] = (byte) (27 | cellFlags);
			ValueConverter.writeShort(tokenData, 1 + startIndex, (short) (65535 & sheetCellRef.firstIndex));
			ValueConverter.writeShort(tokenData, 3 + startIndex, (short) (65535 & sheetCellRef.lastIndex));
			ValueConverter.writeShort(tokenData, 5 + startIndex, (short) cellReference.getFirstRow());
			ValueConverter.writeShort(tokenData, 7 + startIndex, (short) cellReference.getLastRow());
			ValueConverter.writeShort(tokenData, 9 + startIndex, (short) cellReference.getFirstColumn());
			ValueConverter.writeShort(tokenData, 11 + startIndex, (short) cellReference.getLastColumn());
		}

		// Only absolute references keep a parsed ReferenceValue with the sheet range attached; a
		// relative one leaves token null.
		if (cellReference.isRelative()) {
			formulaData.token = null;
		} else {
			formulaData.token = new ReferenceValue(cellFlags, cellReference.withSheet(sheetCellRef));
		}
	}

	/**
	 * Uses this context's position in the external link list as the sheet index.
	 */
	CellState getToken(ParsedFormula formula) {
		return parseToken(formulaData.data, formula, context.indexIn(formula.getWorksheets().getExternalLinks()));
	}

	CellState getToken(ParsedFormula formula, int sheetIndex) {
		return parseToken(formulaData.data, formula, sheetIndex);
	}

	/**
	 * 58, 90 and 122 are 26 ORed with 32, 64 or 96, matching the cell tokens writeReference builds
	 * from 26 | cellFlags, and 59, 91 and 123 are the area tokens; 28 yields the error code in the
	 * next byte. The sheet range after the token byte is looked up in the extern sheet list: when
	 * found, formula type 3 gets the list entry and other types its index, otherwise a new
	 * SheetCellRef from sheetIndex and the range is attached.
	 */
	static CellState parseToken(byte[] data, ParsedFormula formula, int sheetIndex) {
		int headerOffset = formula.isShortLength() ? 2 : 4;
		if (data == null || data.length <= headerOffset) {
			return ErrorValue.INVALID;
		}

		switch (data[headerOffset]) {
			case 28:
				return ErrorValue.fromCode(data[1 + headerOffset]);
			case 58:
			case 90:
			case 122: {
				ReferenceParser areaFiller = new ReferenceParser();
				areaFiller.load(data, 4 + headerOffset, 9 + headerOffset);
				CellReference cellReference = areaFiller.toReference(formula.row, formula.column);
				int startPosition = 65535 & ByteConverter2.toInt16(data, 1 + headerOffset);
				int endPosition = 65535 & ByteConverter2.toInt16(data, 3 + headerOffset);
				int id = formula.getWorksheets().getExternSheets().find(sheetIndex, startPosition, endPosition, false);
				if (id > -1) {
					if (formula.getType() != 3) {
						return new ReferenceValue(CellValueResolver.getTokenClass(data[headerOffset]), cellReference.withSheetIndex(id));
					} else {
						TreeNode target = formula.getWorksheets().getExternSheets().get(id);
						return new ReferenceValue(CellValueResolver.getTokenClass(data[headerOffset]), cellReference.withSheet(target));
					}
				} else {
					return new ReferenceValue(CellValueResolver.getTokenClass(data[headerOffset]), cellReference.withSheet(new SheetCellRef(sheetIndex, startPosition, endPosition)));
				}
			}
			case 59:
			case 91:
			case 123: {
				ReferenceParser areaFiller = new ReferenceParser();
				areaFiller.load(data, 4 + headerOffset, 13 + headerOffset);
				CellReference cellReference = areaFiller.toArea(formula.row, formula.column).normalize();
				int startPosition = 65535 & ByteConverter2.toInt16(data, 1 + headerOffset);
				int endPosition = 65535 & ByteConverter2.toInt16(data, 3 + headerOffset);
				int id = formula.getWorksheets().getExternSheets().find(sheetIndex, startPosition, endPosition, false);
				if (id > -1) {
					if (formula.getType() != 3) {
						return new ReferenceValue(CellValueResolver.getTokenClass(data[headerOffset]), cellReference.withSheetIndex(id));
					} else {
						TreeNode node = formula.getWorksheets().getExternSheets().get(id);
						return new ReferenceValue(CellValueResolver.getTokenClass(data[headerOffset]), cellReference.withSheet(node));
					}
				} else {
					return new ReferenceValue(CellValueResolver.getTokenClass(data[headerOffset]), cellReference.withSheet(new SheetCellRef(sheetIndex, startPosition, endPosition)));
				}
			}
			// 60, 92 and 124 are 28 ORed with 32, 64 or 96, and the others 29 with them; all give
			// the reference error.
			case 60:
			case 61:
			case 92:
			case 93:
			case 124:
			case 125:
				return ErrorValue.REFERENCE_ERROR;
			default:
				return ErrorValue.INVALID;
		}
	}

	int getFlags() {
		return formulaData.flags;
	}

	void setFlags(int value) {
		formulaData.flags = value;
	}

	byte[] getData() {
		return formulaData.data;
	}

	void setData(byte[] value) {
		formulaData.data = value;
	}

	/**
	 * The flag getters mask with 65535, so only the low 16 bits of flags count; isFlag10 tests the
	 * value 16.
	 */
	boolean isFlag1() {
		return (65535 & formulaData.flags & 1) != 0;
	}

	boolean isFlag8() {
		return (65535 & formulaData.flags & 8) != 0;
	}

	void setFlag8(boolean enabled) {
		if (enabled) {
			formulaData.flags |= 8;
		} else {
			formulaData.flags &= 0xfff7;
		}
	}

	boolean isFlag10() {
		return (65535 & formulaData.flags & 16) != 0;
	}

	boolean isFlag2() {
		return (65535 & formulaData.flags & 2) != 0;
	}

	void setFlag2(boolean enabled) {
		if (enabled) {
			formulaData.flags |= 2;
		} else {
			formulaData.flags &= -3;
		}
	}

	boolean isFlag4() {
		return (65535 & formulaData.flags & 4) != 0;
	}

	void setFlag4(boolean enabled) {
		if (enabled) {
			formulaData.flags |= 4;
		} else {
			formulaData.flags &= -5;
		}
	}

	/**
	 * Stores text with a fixed body of 28 then 29 behind a length header of 2 bytes, or 4 when
	 * isLegacyEncoding is set; parseToken, given the matching header size, reads 28 as an error
	 * token and returns ErrorValue.fromCode(29).
	 */
	void setFormulaBytes(String text, boolean isLegacyEncoding) {
		formulaData.text = text;
		if (isLegacyEncoding) {
			formulaData.data = new byte[]{(byte) 2, (byte) 0, (byte) 0, (byte) 0, (byte) 28, (byte) 29};
		} else {
			formulaData.data = new byte[]{(byte) 2, (byte) 0, (byte) 28, (byte) 29};
		}
	}
}
