/*
 * Turns a binary formula token stream, stored in postfix order, into formula text that starts with
 * '=', separates function arguments with ';' and by default wraps cell and area references in "[."
 * ... "]". parseFormula walks the tokens once and appends each operand's text to a shared
 * StringBuilder. It also pushes that operand's start offset onto a list, and operator and function
 * tokens then insert their text at those offsets and pop the entries they consume, so nesting is
 * rebuilt without building a tree. The append helpers share that builder and list, and
 * appendArrayConstant also moves a field cursor through values stored after the tokens. Defined
 * names, extern-sheet mappings, external books and the sheet count all come from the
 * WorksheetCollection given to the constructor, and a token that is not handled makes parseFormula
 * return null.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.vendor.office.cells.common.text.NumberFormatter;
import com.belvovio.parser.internal.vendor.office.cells.system.runtime.ByteConverter2;
import com.belvovio.parser.internal.vendor.office.cells.system.runtime.Graphics2;
import com.belvovio.parser.internal.vendor.office.cells.system.runtime.StringHelper;
import com.belvovio.parser.internal.vendor.office.cells.system.runtime.collections.ListHelper;

/**
 * Keeps per-parse state in fields, so one instance parses one formula at a time; buffer is cleared
 * at the start of each parseFormula call and the result is read from it at the end.
 */
class FormulaTextBuilder
{
	/**
	 * When true, same-sheet references come out as "[." + address + "]" and sheet-qualified ones
	 * as "[" + sheet + "." + address + "]"; when false the brackets are dropped, so a same-sheet
	 * cell is just its address while a #REF! keeps its leading '.'.
	 */
	boolean useBrackets = true;

	/**
	 * Source of defined names, the extern-sheet mapping, external books and the sheet count used
	 * to check sheet references.
	 */
	private final WorksheetCollection worksheets;
	/**
	 * Text under construction; the offsets stored during a parse index into it, so nothing else
	 * may change it while a parse runs.
	 */
	private StringBuilder buffer;
	/**
	 * Length of the token stream when it comes from dataLength or from the 32-bit prefix; 0 when
	 * the tokens run to the end of data.
	 */
	private int tokenLength;
	/**
	 * Read cursor for array-constant values, which sit after the token stream; it is separate from
	 * the local position variable in parseFormula, which walks the tokens.
	 */
	private int position;

	FormulaTextBuilder(WorksheetCollection worksheets)
	{
		this.buffer = new StringBuilder();
		this.worksheets = worksheets;
	}

	/**
	 * Reads a 1-based unsigned 16-bit name index at offset, converts it to 0-based and appends
	 * that defined name's text after a "$$" marker, e.g. a stored 3 selects names.get(2).
	 */
	private void appendNameRef(byte[] data, int offset)
	{
		// Masking with 0xFFFF keeps values above 32767 positive: bytes that read as -1 in a short
		// become 65535, giving index 65534.
		int index = (ByteConverter2.toInt16(data, offset) & 0xFFFF) - 1;
		buffer.append("$$");
		buffer.append(this.worksheets.getNames().get(index).getText());
	}

	// Operands are tracked by their start offsets in the buffer so that
	// operators and function names can be inserted in front of them.
	String parseFormula(
		int dataOffset,
		int dataLength,
		byte[] data,
		int baseRow,
		int baseColumn,
		boolean oldShared)
	{
		// There are three ways to bound the tokens: an explicit dataLength from dataOffset;
		// dataOffset -1 with dataLength -1, where a 32-bit length at byte 0 comes before tokens
		// starting at byte 4; or dataOffset alone, where tokens run to the end of data. In the
		// first two, the array-value cursor starts 4 bytes past the last token byte.
		int dataStart = dataOffset;
		int dataEnd = data.length;

		if (dataLength != -1)
		{
			this.tokenLength = dataLength;
			// Example: dataOffset 10 and dataLength 20 put the tokens in bytes 10..29, and array
			// values are read from byte 34.
			this.position = dataStart + dataLength + 4;
			dataEnd = dataStart + dataLength;
		}
		else if (dataStart == -1)
		{
			// Example: a prefix holding 12 puts the tokens in bytes 4..15, and array values start
			// at byte 20.
			dataStart = 4;
			this.tokenLength = ByteConverter2.toInt32(data, 0);
			this.position = dataStart + this.tokenLength + 4;
			dataEnd = dataStart + this.tokenLength;
		}
		else
		{
			// A cursor of 0 means the value block's position is not yet known; the first
			// array-constant token sets it relative to its own offset.
			this.tokenLength = 0;
			this.position = 0;
		}
		// Clears the text left by the previous call, because the offsets in operandPos assume the
		// formula body begins at index 0.
		this.buffer.delete(0, 0 + this.buffer.length());
		// Local cursor over the tokens; it shadows the field of the same name, so this.position
		// must be written out in full wherever the array-value cursor is meant.
		int position = dataStart;
		String strParam = null;
		// Sheet-lookup failure flag; getSheetName resets it on every call, so it reflects only the
		// most recent sheet-qualified reference.
		boolean refError = false;
		// Stack of Integer start offsets, one per pending operand; the last element is the most
		// recent operand.
		ArrayList operandPos = new ArrayList();
		// Each case must advance position by the full size of its token, including the leading id
		// byte; a wrong size throws every later token out of step.
		while (position < dataEnd)
		{
			// Masking the byte makes ids above 127 compare as 128..255 rather than as negative
			// numbers.
			switch (data[position] & 255)
			{
				// Tokens 1 and 2 are not rendered, so the whole formula yields null.
				case 1:
				case 2:
					return null;
				// binary operators
				case 3:
					// Inserting at the right operand's start puts the operator between the two
					// operands, and popping that entry leaves the left operand's offset as the
					// start of the combined expression. Example: "[.A1]2" with stack [0,5] becomes
					// "[.A1]+2" with stack [0]. Like every operator case, this needs at least one
					// entry on the stack.
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), '+');
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 4:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), '-');
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 5:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), '*');
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 6:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), '/');
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 7:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), '^');
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 8:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), '&');
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 9:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), '<');
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 10:
					// Two-character operators follow the same pattern, and the start offset of the
					// left operand is unaffected because it lies before the insertion point.
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "<=");
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 11:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), '=');
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 12:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), ">=");
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 13:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), '>');
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 14:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "<>");
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 15:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), " ");
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 16:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "~");
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				case 17:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), ":");
					operandPos.remove(operandPos.size() - 1);
					position++;
					break;
				// unary operators
				case 18:
					// Unary signs are inserted before the operand without a pop, so the entry now
					// points at the sign and covers the whole signed operand, e.g. "5" at offset 3
					// becomes "-5", still starting at 3.
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "+");
					position++;
					break;
				case 19:
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "-");
					position++;
					break;
				case 20:
					// The percent sign belongs after its operand, and the top operand's text ends
					// at the buffer end, so appending is enough and the stack is left alone.
					this.buffer.append("%");
					position++;
					break;
				case 21:
					// Wraps the top operand in parentheses; its entry now points at '(' so later
					// operators treat the group as one operand.
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "(");
					this.buffer.append(")");
					position++;
					break;
				case 22:
					// Pushes an offset without adding text, which gives an empty operand that
					// later separators and function names can still be placed against.
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					position++;
					break;
				// string constant
				case 23:
					position++;
					// The string is an unsigned 16-bit character count followed by UTF-16 code
					// units, two bytes each.
					int len1 = ByteConverter2.toInt16(data, position) & 65535;
					if (len1 != 0)
					{
						// Embedded double quotes are doubled so the literal survives inside its
						// own quotes, e.g. a"b becomes a""b.
						strParam = StringHelper.replace(Encoding.getUnicode().getString(data, position + 2, len1 * 2), "\"", "\"\"");
					}
					// Skips the count and the characters: for a 3-character string the cursor
					// moves 2 + 6 = 8 bytes past the id byte.
					position += 2 + len1 * 2;
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					// An empty string still produces the pair of quotes, so it stays a visible
					// operand.
					this.buffer.append("\"");
					if (len1 != 0)
					{
						this.buffer.append(strParam);
					}
					this.buffer.append("\"");
					break;
				case 25:
					position++;
					// The helper returns the new offset by updating this one-element array, which
					// is then copied back into position.
					int[] posBuf = new int[1];
					posBuf[0] = position;
					appendAttrToken(data, posBuf, operandPos);
					position = posBuf[0];
					break;
				case 28:
					// Error token: an id byte followed by one code byte, which ErrorValue turns
					// into error text; 2 bytes in all.
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					position++;
					this.buffer.append(ErrorValue.codeToText(data[position]));
					position++;
					break;
				case 29:
					position++;
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					// Boolean token: any non-zero byte renders as TRUE; 2 bytes in all.
					if (data[position] == 0)
					{
						this.buffer.append("FALSE");
					}
					else
					{
						this.buffer.append("TRUE");
					}
					position++;
					break;
				case 30:
					// Integer token: an unsigned 16-bit value after the id byte, 3 bytes in all,
					// e.g. bytes FF FF render as 65535.
					int intval = ByteConverter2.toInt16(data, position + 1);
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					this.buffer.append(NumberFormatter.formatInt(intval & 65535));
					position += 3;
					break;
				case 31:
					// Number token: an 8-byte double after the id byte, 9 bytes in all.
					double doubleval = ByteConverter2.toDouble(data, position + 1);
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					// Values at or above 1E+21, and values whose magnitude is at most 1E-21
					// (including 0), go to NumberFormatter.formatDouble; every other value,
					// including large negative ones, goes to FiniteChecker.format.
					if ((doubleval >= 1E+21D) || (Math.abs(doubleval) <= 1E-21D))
					{
						this.buffer.append(NumberFormatter.formatDouble(doubleval));
					}
					else
					{
						this.buffer.append(FiniteChecker.format(doubleval));
					}
					position += 9;
					break;
				// array constant, its values follow the token stream
				case 32:
				case 64:
				case 96:
					// In the unbounded mode the value block's position is set by the first array
					// token met, 4 bytes past that token's offset; later array tokens keep reading
					// from where the previous block ended, so the blocks are read in token order.
					if (this.position == 0)
					{
						this.position = position + 4;
					}
					appendArrayConstant(data, operandPos);
					// The array token itself takes 8 bytes in the stream; its values are consumed
					// through the separate cursor.
					position += 8;
					break;
				case 33:
				case 65:
				case 97:
					// Fixed-argument function: a 16-bit id follows the id byte, 3 bytes in all;
					// the argument count is implied by the id.
					position++;
					appendFunctionWithArgs(data, position, operandPos);
					position += 2;
					break;
				case 34:
				case 66:
				case 98:
					// Variable-argument function: an argument-count byte and a 16-bit id follow
					// the id byte, 4 bytes in all.
					position++;
					appendFunction(data, position, operandPos);
					position += 3;
					break;
				case 35:
				case 67:
				case 99:
					// Defined-name token: a 16-bit name index plus two more bytes, 5 bytes in all;
					// the name text becomes one operand.
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					position++;
					appendNameRef(data, position);
					position += 4;
					break;
				// cell reference
				case 36:
				case 68:
				case 100:
					// Cell reference: 6 bytes of row, column and flags after the id byte, written
					// without adding baseRow or baseColumn.
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					position++;
					if (this.useBrackets)
					{
						this.buffer.append("[." + getRefRelative(data, position) + "]");
					}
					else
					{
						this.buffer.append(getRefRelative(data, position));
					}
					position += 6;
					break;
				// area reference
				case 37:
				case 69:
				case 101:
					// Area reference: 12 bytes after the id byte; getRangeRef writes the stored
					// rows and columns without adding the base-cell offsets.
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					position++;
					if (this.useBrackets)
					{
						this.buffer.append("[." + getRangeRef(data, position, baseRow, baseColumn) + "]");
					}
					else
					{
						this.buffer.append(getRangeRef(data, position, baseRow, baseColumn));
					}
					position += 12;
					break;
				// skipped tokens
				case 38:
				case 39:
				case 40:
				case 70:
				case 71:
				case 72:
				case 102:
				case 103:
				case 104:
					// These tokens produce no text and push no operand; only their 7 bytes, id
					// included, are skipped.
					position += 7;
					break;
				case 41:
				case 73:
				case 105:
					// These take 3 bytes in all and likewise add no text or operand.
					position += 3;
					break;
				// invalid cell reference
				case 42:
				case 74:
				case 106:
					// An invalid reference is still pushed as an operand, so the operators and
					// functions around it consume the right entries; it takes 7 bytes, the same as
					// a valid cell reference.
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					if (this.useBrackets)
					{
						this.buffer.append("[.#REF!]");
					}
					else
					{
						this.buffer.append(".#REF!");
					}
					position += 7;
					break;
				// invalid area reference
				case 43:
				case 75:
				case 107:
					// Takes 13 bytes, the same as a valid area reference, and is also pushed as an
					// operand.
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					if (this.useBrackets)
					{
						this.buffer.append("[.#REF!]");
					}
					else
					{
						this.buffer.append(".#REF!");
					}
					position += 13;
					break;
				// cell reference relative to the base cell
				case 44:
				case 76:
				case 108:
					// Base-relative cell: getCellRef adds baseRow and baseColumn where the flags
					// call for it.
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					position++;
					if (this.useBrackets)
					{
						this.buffer.append("[." + getCellRef(data, position, baseRow, baseColumn) + "]");
					}
					else
					{
						this.buffer.append(getCellRef(data, position, baseRow, baseColumn));
					}
					position += 6;
					break;
				// area reference relative to the base cell
				case 45:
				case 77:
				case 109:
					// Base-relative area: getAreaRef applies the base-cell offsets to each end
					// whose flag bit is set and wraps past the last row or column.
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					position++;
					if (this.useBrackets)
					{
						this.buffer.append("[." + getAreaRef(data, position, baseRow, baseColumn) + "]");
					}
					else
					{
						this.buffer.append(getAreaRef(data, position, baseRow, baseColumn));
					}
					position += 12;
					break;
				// external name
				case 57:
				case 89:
				case 121:
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					position++;
					// A 16-bit extern-sheet index, which the extern-sheet table maps to an
					// external-book index.
					int ixti = ByteConverter2.toInt16(data, position) & 65535;
					int startindex = this.worksheets.getExternSheets().getBookIndex(ixti);
					Object externSeria = null;
					// This workbook's defined names are used when there are no external books,
					// when the book index is out of range or when the book is marked internal.
					if (this.worksheets.getExternalBooks() != null)
					{
						if (startindex < this.worksheets.getExternalBooks().getCount())
						{
							externSeria = this.worksheets.getExternalBooks().get(startindex);
							if (((ColumnInfo2)externSeria).isInternal())
							{
								externSeria = null;
							}
						}
					}
					position += 2;
					// The 1-based name index sits in the first two of the remaining four bytes, so
					// the token takes 1 + 2 + 4 = 7 bytes.
					int nameindex = ByteConverter2.toInt16(data, position) & 65535;
					if (externSeria == null)
					{
						Name definedName = this.worksheets.getNames().get(nameindex - 1);
						this.buffer.append(definedName.getText());
					}
					else
					{
						// An external book without names cannot supply the text, so the whole
						// formula yields null.
						if (!((ColumnInfo2)externSeria).hasNames())
						{
							return null;
						}
						BuiltinName bn = (BuiltinName)((ColumnInfo2)externSeria).getNames().get(nameindex - 1);
						// External names are written in upper case, while local ones are written
						// as stored.
						this.buffer.append(bn.getName().toUpperCase());
					}
					position += 4;
					break;
				// cell reference on another sheet
				case 58:
				case 90:
				case 122:
				{
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					position++;
					// getSheetName reports failure through a one-element array, and the flag is
					// copied back so the branch below can read it.
					boolean[] refInvalidBuf = new boolean[1];
					refInvalidBuf[0] = refError;
					if (this.useBrackets)
					{
						// The bracket is opened before the lookup so that a failed sheet still
						// yields "[.#REF!]" with balanced brackets.
						this.buffer.append("[");
					}
					String sheetName = getSheetName(data, position, refInvalidBuf);
					refError = refInvalidBuf[0];
					// On failure the 2-byte sheet index is skipped and .#REF! replaces both sheet
					// and address; both branches then skip the 6 cell bytes, 9 bytes in all.
					if (refError)
					{
						position += 2;
						this.buffer.append(".#REF!");
					}
					else
					{
						// Writes sheet, '.', address; e.g. a sheet named S and address A1 give
						// "[S.A1]" with brackets on.
						this.buffer.append(sheetName);
						this.buffer.append('.');
						position += 2;
						this.buffer.append(getRefRelative(data, position));
					}
					if (this.useBrackets)
					{
						this.buffer.append(']');
					}
					position += 6;
					break;
				}
				// area reference on another sheet
				case 59:
				case 91:
				case 123:
				{
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					position++;
					if (this.useBrackets)
					{
						this.buffer.append('[');
					}
					boolean[] refInvalidBuf = new boolean[1];
					refInvalidBuf[0] = refError;
					// Same layout as the sheet cell case, but a 12-byte area follows the sheet
					// index, so the token takes 15 bytes in all.
					String sheetName = getSheetName(data, position, refInvalidBuf);
					refError = refInvalidBuf[0];
					if (refError)
					{
						position += 2;
						this.buffer.append(".#REF!");
					}
					else
					{
						this.buffer.append(sheetName);
						this.buffer.append('.');
						position += 2;
						this.buffer.append(getRangeRef(data, position, baseRow, baseColumn));
					}
					if (this.useBrackets)
					{
						this.buffer.append(']');
					}
					position += 12;
					break;
				}
				// invalid cell reference on another sheet
				case 60:
				case 92:
				case 124:
					// Invalid cell on another sheet: 9 bytes in all, written without any sheet
					// name.
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					position++;
					if (this.useBrackets)
					{
						this.buffer.append('[');
					}
					this.buffer.append(".#REF!");
					if (this.useBrackets)
					{
						this.buffer.append(']');
					}
					position += 8;
					break;
				// invalid area reference on another sheet
				case 61:
				case 93:
				case 125:
					// Invalid area on another sheet: 15 bytes in all, also written without a sheet
					// name.
					ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
					position++;
					if (this.useBrackets)
					{
						this.buffer.append('[');
					}
					this.buffer.append(".#REF!");
					if (this.useBrackets)
					{
						this.buffer.append(']');
					}
					position += 14;
					break;
				// Any other id has no known size here, so conversion stops with null.
				default:
					return null;
			}
		}
		// The '=' is added only after the loop, so it never shifts the offsets recorded while
		// parsing.
		this.buffer.insert(0, '=');
		Object externSeria = null;
		return Graphics2.asString(this.buffer);
	}

	/**
	 * Reads a 32-bit column count and a row count at the array-value cursor, then each value,
	 * writing ',' between columns and ';' between rows; the cursor stays advanced for the next
	 * array token. Example: 2 columns and 1 row holding the numbers 1 and 2 give "{1.0,2.0}".
	 */
	private void appendArrayConstant(byte[] data, ArrayList operandPos)
	{
		// The whole array is one operand starting at '{'.
		ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
		this.buffer.append('{');
		int colCount = ByteConverter2.toInt32(data, this.position);
		this.position += 4;
		int rowCount = ByteConverter2.toInt32(data, this.position);
		this.position += 4;
		for (int i = 0; i < rowCount; i++)
		{
			for (int j = 0; j < colCount; j++)
			{
				// Running off the end of data closes the brace and stops, so the output stays
				// balanced.
				if (this.position < 0 || this.position >= data.length)
				{
					this.buffer.append('}');
					return;
				}
				switch (data[this.position])
				{
					// Type 0: an 8-byte double, written in Java's default double-to-string form.
					case 0:
						this.position += 1;
						this.buffer.append(ByteConverter2.toDouble(data, this.position));
						this.position += 8;
						if (j != colCount - 1)
						{
							this.buffer.append(',');
						}
						break;
					case 1:
						// Type 1: a 16-bit count of UTF-16 characters; quotes inside are written
						// as they are, and an empty string writes nothing between the separators.
						this.position += 1;
						int len = ByteConverter2.toInt16(data, this.position) & 65535;
						if (len != 0)
						{
							this.buffer.append("\"");
							String str = Encoding.getUnicode().getString(data, this.position + 2, len * 2);
							this.position += 2 + len * 2;
							this.buffer.append(str);
							this.buffer.append("\"");
						}
						else
						{
							// An empty string still consumes its 2-byte count.
							this.position += 2;
						}
						if (j != colCount - 1)
						{
							this.buffer.append(',');
						}
						break;
					case 2:
						// Type 2: the next byte equal to 1 prints true and anything else prints
						// false, in lower case as StringBuilder.append(boolean) writes it.
						this.buffer.append(data[(this.position+1)] == 1);
						if (j != colCount - 1)
						{
							this.buffer.append(',');
						}
						this.position += 2;
						break;
					case 4:
						// Type 4: the error code is in the next byte; the value slot takes 5
						// bytes, so 3 trailing bytes are skipped.
						this.buffer.append(ErrorValue.codeToText(data[(this.position + 1)]));
						if (j != colCount - 1)
						{
							this.buffer.append(',');
						}
						this.position += 5;
						break;
					default:
						// Any other type ends the array early with '}'.
						this.buffer.append('}');
						return;
				}
			}
			// ';' goes between rows only, never after the last one.
			if (i != rowCount - 1)
			{
				this.buffer.append(';');
			}
		}
		this.buffer.append('}');
	}

	/**
	 * position[0] points at the attribute-type byte after the id byte and is updated in place, so
	 * the caller resumes after the whole token.
	 */
	private void appendAttrToken(byte[] data, int[] position, ArrayList operandPos)
	{
		switch (data[position[0]])
		{
			case 4:
				// Type 4: skips 3 bytes, then moves on by the unsigned 16-bit value read at the
				// new position.
				position[0] += 3;
				int len = ByteConverter2.toInt16(data, position[0]) & 65535;
				position[0] += len;
				break;
			case 16:
				// Type 16 wraps the top operand as a one-argument SUM, leaving its stack entry
				// pointing at the inserted name.
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "SUM(");
				this.buffer.append(")");
				position[0] += 3;
				break;
			default:
				// Other attribute types take 3 bytes and produce no text.
				position[0] += 3;
		}
	}

	/**
	 * Returns the resolved sheet name when the extern-sheet index maps into 0..getCount()-1;
	 * otherwise it returns "#REF!" and sets refError[0] to true. The name is resolved from ixti
	 * itself, not from the mapped index.
	 */
	private String getSheetName(byte[] data, int position, boolean[] refError)
	{
		// The flag is cleared first, so a failure from an earlier reference does not carry over.
		refError[0] = false;
		int ixti = ByteConverter2.toInt16(data, position) & 65535;
		int startindex = this.worksheets.getExternSheets().getSheetIndex(ixti);
		String sheetName = "#REF!";
		if (startindex >= 0)
		{
			if (startindex < this.worksheets.getCount())
			{
				sheetName = SheetNameResolver.resolve(ixti, this.worksheets, 0, null);
				return sheetName;
			}
		}
		refError[0] = true;
		return sheetName;
	}

	/**
	 * Builds "first:.last" for a 12-byte area: 32-bit first and last rows, then the first and last
	 * column fields, with flag bits in the high byte of each column field (0x80 for the row, 0x40
	 * for the column).
	 */
	private String getAreaRef(byte[] data, int start, int baseRow, int baseColumn)
	{
		int firstRow = ByteConverter2.toInt32(data, start);
		int firstCol = RefReader.readColumn(data, start + 8);
		int lastRow = ByteConverter2.toInt32(data, start + 4);
		int lastCol = RefReader.readColumn(data, start + 10);
		StringBuilder nameBuilder = new StringBuilder();

		boolean isFirstRowRelative = true;
		boolean isFirstColRelative = true;
		boolean isLastRowRelative = true;
		boolean isLastColRelative = true;
		// A clear bit writes '$' and keeps the stored value; a set bit instead adds baseRow or
		// baseColumn to that value.
		if ((data[(start + 9)] & 0xFF & 128) != 0)
		{
			isFirstRowRelative = false;
		}
		if ((data[(start + 9)] & 0xFF & 64) != 0)
		{
			isFirstColRelative = false;
		}
		if ((data[(start + 11)] & 0xFF & 128) != 0)
		{
			isLastRowRelative = false;
		}
		if ((data[(start + 11)] & 0xFF & 64) != 0)
		{
			isLastColRelative = false;
		}
		// Rows 0 through 1048575 cover every row, so only the columns are written, with no base
		// offset, e.g. "$A:.$C" when both column bits are clear.
		if ((firstRow == 0) && (lastRow == 1048575))
		{
			if (isFirstColRelative)
			{
				nameBuilder.append("$");
			}
			CellsHelper.appendColumnName(nameBuilder, firstCol);
			nameBuilder.append(':');
			nameBuilder.append('.');
			if (isLastColRelative)
			{
				nameBuilder.append("$");
			}
			CellsHelper.appendColumnName(nameBuilder, lastCol);
			return Graphics2.asString(nameBuilder);
		}
		// Columns 0 through 16383 cover every column, so only the 1-based rows are written, e.g.
		// rows 0 and 4 with clear bits give "$1:.$5".
		if ((firstCol == 0) && (lastCol == 16383))
		{
			if (isFirstRowRelative)
			{
				nameBuilder.append("$");
			}
			nameBuilder.append(firstRow + 1);
			nameBuilder.append(':');
			nameBuilder.append('.');
			if (isLastRowRelative)
			{
				nameBuilder.append("$");
			}
			nameBuilder.append(lastRow + 1);
			return Graphics2.asString(nameBuilder);
		}
		if (isFirstColRelative)
		{
			nameBuilder.append('$');
		}
		else if (firstCol + baseColumn > 16383)
		{
			firstCol = firstCol + baseColumn - 16383 - 1;
		}
		else
		{
			firstCol = firstCol + baseColumn;
		}
		CellsHelper.appendColumnName(nameBuilder, firstCol);
		if (isFirstRowRelative)
		{
			nameBuilder.append('$');
		}
		else if (firstRow + baseRow > 1048575)
		{
			firstRow = firstRow + baseRow - 1048575 - 1;
		}
		else
		{
			firstRow = firstRow + baseRow;
		}
		// Stored rows are 0-based, while the text is 1-based.
		nameBuilder.append(firstRow + 1);
		// The ":." separator gives "first:.last", so a bracketed area reads like "[.A1:.B2]".
		nameBuilder.append(':');
		nameBuilder.append('.');
		if (isLastColRelative)
		{
			nameBuilder.append('$');
		}
		else if (lastCol + baseColumn > 16383)
		{
			lastCol = lastCol + baseColumn - 16383 - 1;
		}
		else
		{
			lastCol = lastCol + baseColumn;
		}
		CellsHelper.appendColumnName(nameBuilder, lastCol);
		if (isLastRowRelative)
		{
			nameBuilder.append('$');
		}
		else if (lastRow + baseRow > 1048575)
		{
			lastRow = lastRow + baseRow - 1048575 - 1;
		}
		else
		{
			lastRow = lastRow + baseRow;
		}
		nameBuilder.append(lastRow + 1);
		return Graphics2.asString(nameBuilder);
	}

	/**
	 * Uses the same layout, flags and whole-row or whole-column forms as getAreaRef, but writes
	 * the stored rows and columns as they are; baseRow and baseColumn do not change the output.
	 */
	private String getRangeRef(byte[] data, int start, int baseRow, int baseColumn)
	{
		int firstRow = ByteConverter2.toInt32(data, start);
		int lastRow = ByteConverter2.toInt32(data, start + 4);
		int firstCol = RefReader.readColumn(data, start + 8);
		int lastCol = RefReader.readColumn(data, start + 10);
		StringBuilder nameBuilder = new StringBuilder();

		boolean isFirstRowRelative = true;
		boolean isFirstColRelative = true;
		boolean isLastRowRelative = true;
		boolean isLastColRelative = true;
		if ((data[(start + 9)] & 0xFF & 128) != 0)
		{
			isFirstRowRelative = false;
		}
		if ((data[(start + 9)] & 0xFF & 64) != 0)
		{
			isFirstColRelative = false;
		}
		if ((data[(start + 11)] & 0xFF & 128) != 0)
		{
			isLastRowRelative = false;
		}
		if ((data[(start + 11)] & 0xFF & 64) != 0)
		{
			isLastColRelative = false;
		}
		if ((firstRow == 0) && (lastRow == 1048575))
		{
			if (isFirstColRelative)
			{
				nameBuilder.append("$");
			}
			CellsHelper.appendColumnName(nameBuilder, firstCol);
			nameBuilder.append(':');
			nameBuilder.append('.');
			if (isLastColRelative)
			{
				nameBuilder.append("$");
			}
			CellsHelper.appendColumnName(nameBuilder, lastCol);
			return Graphics2.asString(nameBuilder);
		}
		if ((firstCol == 0) && (lastCol == 16383))
		{
			if (isFirstRowRelative)
			{
				nameBuilder.append("$");
			}
			nameBuilder.append(firstRow + 1);
			nameBuilder.append(':');
			nameBuilder.append('.');
			if (isLastRowRelative)
			{
				nameBuilder.append("$");
			}
			nameBuilder.append(lastRow + 1);
			return Graphics2.asString(nameBuilder);
		}
		if ((firstRow == 0) && (lastRow == 1048575))
		{
			if (isFirstColRelative)
			{
				nameBuilder.append("$");
			}
			CellsHelper.appendColumnName(nameBuilder, firstCol);
			nameBuilder.append(':');
			nameBuilder.append('.');
			if (isLastColRelative)
			{
				nameBuilder.append('$');
			}
			CellsHelper.appendColumnName(nameBuilder, lastCol);
			return Graphics2.asString(nameBuilder);
		}
		// '$' marks a clear flag bit, e.g. first row 0 and column 1 with both bits clear give
		// "$B$1".
		if (isFirstColRelative)
		{
			nameBuilder.append('$');
		}
		CellsHelper.appendColumnName(nameBuilder, firstCol);
		if (isFirstRowRelative)
		{
			nameBuilder.append('$');
		}
		nameBuilder.append(firstRow + 1);
		nameBuilder.append(':');
		nameBuilder.append('.');
		if (isLastColRelative)
		{
			nameBuilder.append('$');
		}
		CellsHelper.appendColumnName(nameBuilder, lastCol);
		if (isLastRowRelative)
		{
			nameBuilder.append('$');
		}
		nameBuilder.append(lastRow + 1);
		return Graphics2.asString(nameBuilder);
	}

	/**
	 * Base-relative cell: RefReader computes the row and column from the stored values, the base
	 * cell and the flags byte at start+5, and '$' is added for each clear bit (0x40 for the
	 * column, 0x80 for the row).
	 */
	private String getCellRef(byte[] data, int start, int baseRow, int columnFirst)
	{
		int row = RefReader.readRelativeRow(data, start, baseRow, data[(start + 5)]);
		int col = RefReader.readRelativeColumn(data, start + 4, columnFirst, data[(start + 5)]);

		byte flags = data[(start + 5)];
		StringBuilder nameBuilder = new StringBuilder();
		if ((flags & 0xFF & 64) == 0)
		{
			nameBuilder.append('$');
		}
		CellsHelper.appendColumnName(nameBuilder, col);
		if ((flags & 0xFF & 128) == 0)
		{
			nameBuilder.append('$');
		}
		// The row text comes from CellsHelper rather than from row + 1.
		String rowName = CellsHelper.rowIndexToName(row);
		nameBuilder.append(rowName);
		return Graphics2.asString(nameBuilder);
	}

	/**
	 * Reads a 32-bit row at start, the column field at start+4 and its flags in the byte at
	 * start+5; the two booleans passed on are true when the 0x80 row bit and the 0x40 column bit
	 * are clear.
	 */
	private String getRefRelative(byte[] data, int start)
	{
		int row = ByteConverter2.toInt32(data, start);
		int col = RefReader.readColumn(data, start + 4);

		boolean isRowRelative = true;
		boolean isColRelative = true;
		byte flags = data[(start + 5)];
		if ((flags & 0xFF & 64) != 0)
		{
			isColRelative = false;
		}
		if ((flags & 0xFF & 128) != 0)
		{
			isRowRelative = false;
		}
		String addr = CellsHelper.getCellName(row, col, isRowRelative,
			isColRelative);
		return addr;
	}

	/**
	 * Handles function id 255, whose callee is itself the first operand: with count byte n, the
	 * last n-1 operands become arguments in parentheses right after the callee's text. Example:
	 * n=3 with stack [0,3,8] over "$$F[.A1]2" puts ';' at 8 and "(" at 3, giving "$$F([.A1];2)"
	 * with stack [0].
	 */
	private void appendSumToken(byte[] data, int position, ArrayList operandPos)
	{
		int count = (data[position] & 0xFF) - 1;
		for (int i1 = 1; i1 < count; i1++)
		{
			this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
		}
		int startindex = operandPos.size() - count;
		int startpos;
		// With n = 1 there are no arguments, so startindex equals the stack size, "(" goes at the
		// end and a new entry is pushed for it.
		if (startindex < operandPos.size())
		{
			startpos = ((Integer)operandPos.get(startindex)).intValue();
		}
		else
		{
			startpos = this.buffer.length();
			ListHelper.add(operandPos, Integer.valueOf(startpos));
		}
		this.buffer.insert(startpos, "(");
		// Removes the n-1 argument entries, keeping the callee's entry as the start of the call.
		if ((data[position] & 0xFF) - 1 > 0)
		{
			ListHelper.removeRange(operandPos, operandPos.size() - (data[position] & 0xFF) + 1, (data[position] & 0xFF) - 1);
		}
		this.buffer.append(")");
	}

	/**
	 * position points at the argument-count byte, and the 16-bit id follows it. Separators go
	 * before each of the last n-1 operands, newest first so earlier offsets stay valid; then the
	 * name and '(' go before the first argument, whose entry survives as the call's start.
	 * Example: SUM over [0,5] in "[.A1][.B1]" gives "SUM([.A1];[.B1])" with stack [0].
	 */
	private void appendFunction(byte[] data, int position, ArrayList operandPos)
	{
		int ftab = ByteConverter2.toInt16(data, position + 1);
		// Id 255 is passed to appendSumToken, where the callee comes from an operand rather than
		// from this table.
		if ((ftab & 0xFFFF) == 255)
		{
			appendSumToken(data, position, operandPos);
			return;
		}
		int i1;
		for (i1 = 1; i1 < (data[position] & 0xFF); i1++)
		{
			this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
		}
		int startindex = operandPos.size() - (data[position] & 0xFF);
		int startpos;
		// With zero arguments startindex equals the size, so the name goes at the end and gets its
		// own entry, giving an empty argument list.
		if (startindex < operandPos.size())
		{
			startpos = ((Integer)operandPos.get(startindex)).intValue();
		}
		else
		{
			startpos = this.buffer.length();
			ListHelper.add(operandPos, Integer.valueOf(startpos));
		}
		// Ids listed here get fixed names; any other id is looked up in FunctionInfo by its
		// unsigned value.
		switch (ftab)
		{
			case 0:
				this.buffer.insert(startpos, "COUNT(");
				break;
			case 1:
				this.buffer.insert(startpos, "IF(");
				break;
			case 4:
				this.buffer.insert(startpos, "SUM(");
				break;
			case 5:
				this.buffer.insert(startpos, "AVERAGE(");
				break;
			case 6:
				this.buffer.insert(startpos, "MIN(");
				break;
			case 7:
				this.buffer.insert(startpos, "MAX(");
				break;
			case 8:
				this.buffer.insert(startpos, "ROW(");
				break;
			case 9:
				this.buffer.insert(startpos, "COLUMN(");
				break;
			case 11:
				this.buffer.insert(startpos, "NPV(");
				break;
			case 12:
				this.buffer.insert(startpos, "STDEV(");
				break;
			case 13:
				this.buffer.insert(startpos, "DOLLAR(");
				break;
			case 14:
				this.buffer.insert(startpos, "FIXED(");
				break;
			case 28:
				this.buffer.insert(startpos, "LOOKUP(");
				break;
			case 29:
				this.buffer.insert(startpos, "INDEX(");
				break;
			case 36:
				this.buffer.insert(startpos, "AND(");
				break;
			case 37:
				this.buffer.insert(startpos, "OR(");
				break;
			case 46:
				this.buffer.insert(startpos, "VAR(");
				break;
			case 49:
				this.buffer.insert(startpos, "LINEST(");
				break;
			case 50:
				this.buffer.insert(startpos, "TREND(");
				break;
			case 51:
				this.buffer.insert(startpos, "LOGEST(");
				break;
			case 52:
				this.buffer.insert(startpos, "GROWTH(");
				break;
			case 56:
				this.buffer.insert(startpos, "PV(");
				break;
			case 57:
				this.buffer.insert(startpos, "FV(");
				break;
			case 59:
				this.buffer.insert(startpos, "PMT(");
				break;
			case 62:
				this.buffer.insert(startpos, "IRR(");
				break;
			case 64:
				this.buffer.insert(startpos, "MATCH(");
				break;
			case 70:
				this.buffer.insert(startpos, "WEEKDAY(");
				break;
			case 78:
				this.buffer.insert(startpos, "OFFSET(");
				break;
			case 82:
				this.buffer.insert(startpos, "SEARCH(");
				break;
			case 100:
				this.buffer.insert(startpos, "CHOOSE(");
				break;
			case 101:
				this.buffer.insert(startpos, "HLOOKUP(");
				break;
			case 102:
				this.buffer.insert(startpos, "VLOOKUP(");
				break;
			case 109:
				this.buffer.insert(startpos, "LOG(");
				break;
			case 115:
				this.buffer.insert(startpos, "LEFT(");
				break;
			case 116:
				this.buffer.insert(startpos, "RIGHT(");
				break;
			case 120:
				this.buffer.insert(startpos, "SUBSTITUTE(");
				break;
			case 124:
				this.buffer.insert(startpos, "FIND(");
				break;
			case 125:
				this.buffer.insert(startpos, "CELL(");
				break;
			case 144:
				this.buffer.insert(startpos, "DDB(");
				break;
			case 148:
				this.buffer.insert(startpos, "INDIRECT(");
				break;
			case 169:
				this.buffer.insert(startpos, "COUNTA(");
				break;
			case 183:
				this.buffer.insert(startpos, "PRODUCT(");
				break;
			case 193:
				this.buffer.insert(startpos, "STDEVP(");
				break;
			case 194:
				this.buffer.insert(startpos, "VARP(");
				break;
			case 197:
				this.buffer.insert(startpos, "TRUNC(");
				break;
			case 204:
				this.buffer.insert(startpos, "DOLLAR(");
				break;
			case 216:
				this.buffer.insert(startpos, "RANK(");
				break;
			case 219:
				this.buffer.insert(startpos, "ADDRESS(");
				break;
			case 220:
				this.buffer.insert(startpos, "DAYS360(");
				break;
			case 227:
				this.buffer.insert(startpos, "MEDIAN(");
				break;
			case 228:
				this.buffer.insert(startpos, "SUMPRODUCT(");
				break;
			case 269:
				this.buffer.insert(startpos, "AVEDEV(");
				break;
			case 270:
				this.buffer.insert(startpos, "BETADIST(");
				break;
			case 272:
				this.buffer.insert(startpos, "BETAINV(");
				break;
			case 317:
				this.buffer.insert(startpos, "PROB(");
				break;
			case 318:
				this.buffer.insert(startpos, "DEVSQ(");
				break;
			case 319:
				this.buffer.insert(startpos, "GEOMEAN(");
				break;
			case 320:
				this.buffer.insert(startpos, "HARMEAN(");
				break;
			case 321:
				this.buffer.insert(startpos, "SUMSQ(");
				break;
			case 322:
				this.buffer.insert(startpos, "KURT(");
				break;
			case 323:
				this.buffer.insert(startpos, "SKEW(");
				break;
			case 324:
				this.buffer.insert(startpos, "ZTEST(");
				break;
			case 329:
				this.buffer.insert(startpos, "PERCENTRANK(");
				break;
			case 330:
				this.buffer.insert(startpos, "MODE(");
				break;
			case 336:
				this.buffer.insert(startpos, "CONCATENATE(");
				break;
			case 344:
				this.buffer.insert(startpos, "SUBTOTAL(");
				break;
			case 345:
				this.buffer.insert(startpos, "SUMIF(");
				break;
			case 354:
				this.buffer.insert(startpos, "ROMAN(");
				break;
			case 358:
				this.buffer.insert(startpos, "GETPIVOTDATA(");
				break;
			case 359:
				this.buffer.insert(startpos, "HYPERLINK(");
				break;
			case 361:
				this.buffer.insert(startpos, "AVERAGEA(");
				break;
			case 363:
				this.buffer.insert(startpos, "MINA(");
				break;
			case 364:
				this.buffer.insert(startpos, "STDEVPA(");
				break;
			case 366:
				this.buffer.insert(startpos, "STDEVA(");
				break;
			case 367:
				this.buffer.insert(startpos, "VARA(");
				break;
			default:
				FunctionInfo info = FunctionInfo.find(ftab & 0xFFFF);
				// An unknown id returns here after the separators were inserted, with no name,
				// parentheses or stack change.
				if (info == null)
				{
					return;
				}
				this.buffer.insert(startpos, info.name + "(");
		}
		// Drops the entries of arguments 2..n, leaving the first argument's entry pointing at the
		// function name.
		if ((data[position] & 0xFF) - 1 > 0)
		{
			ListHelper.removeRange(operandPos, operandPos.size() - (data[position] & 0xFF) + 1,
				(data[position] & 0xFF) - 1);
		}
		this.buffer.append(")");
	}

	/**
	 * Handles fixed-argument functions, so each case hard-codes how many operands it consumes;
	 * position points at the 16-bit id. Zero-argument cases push a new operand, one-argument cases
	 * insert the name before the top operand, and n-argument cases insert ';' before the last n-1
	 * operands and the name before the first. The closing ')' is appended once at the end.
	 */
	private void appendFunctionWithArgs(byte[] data, int position, ArrayList operandPos)
	{
		int i1 = 0;
		int startpos = 0;
		int ftab = ByteConverter2.toInt16(data, position);
		FunctionInfo info;
		switch (ftab)
		{
			case 2:
				// One-argument pattern: the top entry stays and now points at the function name;
				// like every one-argument case, it needs a non-empty stack.
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ISNA(");
				break;
			case 3:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ISERROR(");
				break;
			case 10:
				// Zero-argument pattern: the call becomes a new operand starting where "NA("
				// begins, and the shared ")" below closes it.
				ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
				this.buffer.append("NA(");
				break;
			case 15:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "SIN(");
				break;
			case 16:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "COS(");
				break;
			case 17:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "TAN(");
				break;
			case 18:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ATAN(");
				break;
			case 19:
				ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
				this.buffer.append("PI(");
				break;
			case 20:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "SQRT(");
				break;
			case 21:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "EXP(");
				break;
			case 22:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "LN(");
				break;
			case 23:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "LOG10(");
				break;
			case 24:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ABS(");
				break;
			case 25:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "INT(");
				break;
			case 26:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "SIGN(");
				break;
			case 27:
				// Two-argument pattern; with fewer than two operands the method returns before
				// touching the buffer, so no ')' is appended either.
				if (operandPos.size() < 2)
				{
					return;
				}
				// Example: "2.5" at 0 and "1" at 3 in "2.51" get ';' at 3, giving "2.5;1", then
				// "ROUND(" at 0; the stack drops to [0], and the final ')' gives "ROUND(2.5;1)".
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "ROUND(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					// After the pop, the first argument's entry is on top and already equals
					// startpos, so the call's start stays there.
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 30:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "REPT(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 31:
				if (operandPos.size() < 3)
				{
					return;
				}
				// Three-argument pattern: separators go before the last two operands, newest
				// first, so inserting at the later offset never moves the earlier one.
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "MID(");
				// Removes the second and third argument entries, leaving the first, which points
				// at "MID(", on top.
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				break;
			case 32:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "LEN(");
				break;
			case 33:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "VALUE(");
				break;
			case 34:
				ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
				this.buffer.append("TRUE(");
				break;
			case 35:
				ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
				this.buffer.append("FALSE(");
				break;
			case 38:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "NOT(");
				break;
			case 39:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "MOD(");
				// Here the first argument's entry is the one removed and the second's is kept, so
				// the set below is what moves the top entry back to the start of "MOD(".
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 40:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "DCOUNT(");
				// This variant removes the first two argument entries and keeps the third, so the
				// set below is needed to point the top entry at "DCOUNT(" instead of the third
				// argument's old offset.
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 41:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "DSUM(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 42:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "DAVERAGE(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 43:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "DMIN(");
				// Removing the last two entries leaves the first argument's entry on top, already
				// pointing at "DMIN(".
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				break;
			case 44:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "DMAX(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				else
				{
					ListHelper.add(operandPos, Integer.valueOf(startpos));
				}
				break;
			case 45:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "DSTDEV(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 47:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "DVAR(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 48:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "TEXT(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 63:
				ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
				this.buffer.append("RAND(");
				break;
			case 65:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "DATE(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				else
				{
					ListHelper.add(operandPos, Integer.valueOf(startpos));
				}
				break;
			case 66:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "TIME(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 67:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "DAY(");
				break;
			case 68:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "MONTH(");
				break;
			case 69:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "YEAR(");
				break;
			case 71:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "HOUR(");
				break;
			case 72:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "MINUTE(");
				break;
			case 73:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "SECOND(");
				break;
			case 74:
				ListHelper.add(operandPos, Integer.valueOf(this.buffer.length()));
				this.buffer.append("NOW(");
				break;
			case 75:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "AREAS(");
				break;
			case 76:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ROWS(");
				break;
			case 77:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "COLUMNS(");
				break;
			case 83:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "TRANSPOSE(");
				break;
			case 97:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "ATAN2(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 98:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ASIN(");
				break;
			case 99:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ACOS(");
				break;
			case 105:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ISREF(");
				break;
			case 111:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "CHAR(");
				break;
			case 112:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "LOWER(");
				break;
			case 113:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "UPPER(");
				break;
			case 114:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "PROPER(");
				break;
			case 117:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "EXACT(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 118:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "TRIM(");
				break;
			case 119:
				// Four-argument pattern: three separators, the name before the fourth operand from
				// the top, and the last three entries removed.
				if (operandPos.size() < 4)
				{
					return;
				}
				for (i1 = 1; i1 < 4; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 4)).intValue();
				this.buffer.insert(startpos, "REPLACE(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 3);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 121:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "CODE(");
				break;
			case 127:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ISTEXT(");
				break;
			case 128:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ISNUMBER(");
				break;
			case 129:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ISBLANK(");
				break;
			case 130:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "T(");
				break;
			case 131:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "N(");
				break;
			case 140:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "DATEVALUE(");
				break;
			case 141:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "TIMEVALUE(");
				break;
			case 142:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "SLN(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 143:
				if (operandPos.size() < 4)
				{
					return;
				}
				for (i1 = 1; i1 < 4; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 4)).intValue();
				this.buffer.insert(startpos, "SYD(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 3);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 163:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "MDETERM(");
				break;
			case 164:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "MINVERSE(");
				break;
			case 165:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "MMULT(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 184:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "FACT(");
				break;
			case 189:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "DPRODUCT(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 190:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ISNONTEXT(");
				break;
			case 195:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "DSTDEVP(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 196:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "DVARP(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 198:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ISLOGICAL(");
				break;
			case 199:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "DCOUNTA(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 212:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "ROUNDUP(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 213:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "ROUNDDOWN(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 214:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ASC(");
				break;
			case 215:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "WIDECHAR(");
				break;
			case 221:
				// TODAY records its start before appending, which gives the same result as the
				// other zero-argument cases.
				startpos = this.buffer.length();
				this.buffer.append("TODAY(");
				ListHelper.add(operandPos, Integer.valueOf(startpos));
				break;
			case 229:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "SINH(");
				break;
			case 230:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "COSH(");
				break;
			case 231:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "TANH(");
				break;
			case 232:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ASINH(");
				break;
			case 233:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ACOSH(");
				break;
			case 234:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ATANH(");
				break;
			case 235:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "DGET(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 252:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "FREQUENCY(");
				operandPos.remove(operandPos.size() - 1);
				// No set follows here: after the pop, the first argument's entry is on top and
				// already holds startpos.
				break;
			case 273:
				if (operandPos.size() < 4)
				{
					return;
				}
				for (i1 = 1; i1 < 4; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 4)).intValue();
				this.buffer.insert(startpos, "BINOMDIST(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 3);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 274:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "CHIDIST(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 275:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "CHIINV(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 276:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "COMBIN(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 277:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "CONFIDENCE(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 278:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "CRITBINOM(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 279:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "EVEN(");
				break;
			case 280:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "EXPONDIST(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				// removeRange from size-2 keeps the first argument's entry, which already holds
				// startpos.
				break;
			case 281:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "FDIST(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				break;
			case 282:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "FINV(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				break;
			case 283:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "FISHER(");
				break;
			case 284:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "FISHERINV(");
				break;
			case 285:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "FLOOR(");
				operandPos.remove(operandPos.size() - 1);
				break;
			case 286:
				if (operandPos.size() < 4)
				{
					return;
				}
				for (i1 = 1; i1 < 4; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 4)).intValue();
				this.buffer.insert(startpos, "GAMMADIST(");
				// With four arguments, removing the last three entries likewise keeps the first
				// argument's entry as the call's start.
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 3);
				break;
			case 287:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "GAMMAINV(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				break;
			case 288:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "CEILING(");
				operandPos.remove(operandPos.size() - 1);
				break;
			case 289:
				if (operandPos.size() < 4)
				{
					return;
				}
				for (i1 = 1; i1 < 4; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 4)).intValue();
				this.buffer.insert(startpos, "HYPGEOMDIST(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 3);
				break;
			case 290:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "LOGNORMDIST(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				break;
			case 291:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "LOGINV(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				break;
			case 292:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "NEGBINOMDIST(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				break;
			case 293:
				if (operandPos.size() < 4)
				{
					return;
				}
				for (i1 = 1; i1 < 4; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 4)).intValue();
				this.buffer.insert(startpos, "NORMDIST(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 3);
				break;
			case 294:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "NORMSDIST(");
				break;
			case 295:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "NORMINV(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 296:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "NORMSINV(");
				break;
			case 297:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "STANDARDIZE(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 298:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "ODD(");
				break;
			case 299:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "PERMUT(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 300:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "POISSON(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 301:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "TDIST(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 302:
				if (operandPos.size() < 4)
				{
					return;
				}
				for (i1 = 1; i1 < 4; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 4)).intValue();
				this.buffer.insert(startpos, "WEIBULL(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 3);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 303:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "SUMXMY2(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 304:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "SUMX2MY2(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 305:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "SUMX2PY2(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 306:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "CHITEST(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 307:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "CORREL(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 308:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "COVAR(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 309:
				if (operandPos.size() < 3)
				{
					return;
				}
				for (i1 = 1; i1 < 3; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 3)).intValue();
				this.buffer.insert(startpos, "FORECAST(");
				ListHelper.removeRange(operandPos, operandPos.size() - 2, 2);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 310:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "FTEST(");
				operandPos.remove(operandPos.size() - 1);
				break;
			case 311:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "INTERCEPT(");
				operandPos.remove(operandPos.size() - 1);
				break;
			case 312:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "PEARSON(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 313:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "RSQ(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 314:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "STEYX(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 315:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "SLOPE(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 316:
				if (operandPos.size() < 4)
				{
					return;
				}
				for (i1 = 1; i1 < 4; i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - 4)).intValue();
				this.buffer.insert(startpos, "TTEST(");
				ListHelper.removeRange(operandPos, operandPos.size() - 3, 3);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 325:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "LARGE(");
				operandPos.remove(operandPos.size() - 1);
				break;
			case 326:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "SMALL(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 327:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "QUARTILE(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 328:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "PERCENTILE(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 331:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "TRIMMEAN(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 332:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "TINV(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 337:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "POWER(");
				operandPos.remove(operandPos.size() - 1);
				break;
			case 342:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "RADIANS(");
				break;
			case 343:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "DEGREES(");
				break;
			case 346:
				if (operandPos.size() < 2)
				{
					return;
				}
				i1 = ((Integer)operandPos.get(operandPos.size() - 1)).intValue();
				this.buffer.insert(i1, ';');
				startpos = ((Integer)operandPos.get(operandPos.size() - 2)).intValue();
				this.buffer.insert(startpos, "COUNTIF(");
				operandPos.remove(operandPos.size() - 1);
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
				break;
			case 347:
				this.buffer.insert(((Integer)operandPos.get(operandPos.size() - 1)).intValue(), "COUNTBLANK(");
				break;
			default:
				// Other ids come from FunctionInfo, and the general n-argument steps run with n
				// taken from the table's argCount, masked to 0..255.
				info = FunctionInfo.find(ftab & 0xFFFF);
				if (info == null)
				{
					return;
				}
				// Too few operands returns without changing the buffer.
				if (operandPos.size() < (info.argCount & 0xFF))
				{
					return;
				}
				for (i1 = 1; i1 < (info.argCount & 0xFF); i1++)
				{
					this.buffer.insert(((Integer)operandPos.get(operandPos.size() - i1)).intValue(), ';');
				}
				startpos = ((Integer)operandPos.get(operandPos.size() - (info.argCount & 0xFF))).intValue();
				this.buffer.insert(startpos, info.name + "(");
				// Example: argCount 3 over stack [0,4,9] puts ';' at 9 and at 4 and the name at 0,
				// then removes entries 4 and 9 and sets the top to 0; with argCount 1 nothing is
				// removed.
				if ((info.argCount & 0xFF) > 1)
				{
					ListHelper.removeRange(operandPos, operandPos.size() - (info.argCount & 0xFF) + 1,
						(info.argCount & 0xFF) - 1);
				}
				if (operandPos.size() > 0)
				{
					operandPos.set(operandPos.size() - 1, startpos);
				}
		}
		// Every case that reaches this line closes its own call; the early returns skip it, so no
		// unmatched ')' is written.
		this.buffer.append(")");
	}
}
