/*
 * Walks binary formula token streams to read a lone constant, count and expand table references,
 * and rewrite cell, area, name and sheet references after rows or columns are inserted, deleted,
 * moved or offset. The walkers step by a fixed byte size per token kind, stop at the first kind
 * they do not list, and take start == -1 to mean a 16-bit length at index 0 with tokens from index
 * 2. Most edits happen in place, but resolveListReferences and copyReferencesWithOffset change
 * token sizes and return an array. shiftIndex and its two range variants do the index arithmetic
 * and report deletions, which callers record by changing the kind byte to a skipped kind of the
 * same size.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.HashMap;
import com.belvovio.parser.internal.cells.engine.model.common.util.ValueConverter;
import com.belvovio.parser.internal.cells.engine.model.binary.util.ByteConverter2;

/**
 * Has only static methods and no fields, so calls share no state beyond the token array and the
 * objects passed in. A caller editing one stream must pass the same start and end bounds, or -1,
 * to each call so every walk lines up on token boundaries.
 */
class FormulaTokens {

	// Reads a single string, integer or number constant from a token stream
	static Object readConstant(byte[] tokens, int offset) {
		// length is the number of bytes the single token must fill exactly. With a real offset
		// that is the whole array; with offset -1 it is the 16-bit prefix, and the token then
		// starts at index 2.
		int length = tokens.length;
		int pos = offset;
		if (pos == -1) {
			length = ByteConverter2.toInt16(tokens, 0) & 65535;
			pos = 2;
		}
		// An empty prefixed expression has no token to read, so null is returned before
		// tokens[pos] is touched.
		if (length == 0) {
			return null;
		}
		switch (tokens[pos]) {
		case 23: {
			// Header of a 23 token: byte pos+1 is the character count, and byte pos+2 is zero for
			// one byte per character or anything else for two. The string is returned only when
			// header plus characters fill length exactly, so 5 one-byte characters need 3 + 5 = 8
			// bytes and 5 two-byte characters need 3 + 10 = 13. Any token after it makes the
			// result null.
			int charCount = tokens[pos + 1] & 255;
			boolean compressed = tokens[pos + 2] == 0;
			if (compressed) {
				if (charCount + 3 == length) {
					return StringCodec.readString(tokens, pos + 3, compressed, charCount);
				}
				break;
			}
			if (charCount * 2 + 3 == length) {
				return StringCodec.readString(tokens, pos + 3, compressed, charCount);
			}
			break;
		}
		case 30:
			// A 30 token is the kind byte plus an unsigned 16-bit value, so it must span exactly 3
			// bytes. The value comes back as an Integer from 0 to 65535.
			if (length == 3) {
				return ByteConverter2.toInt16(tokens, pos + 1) & 65535;
			}
			break;
		case 31:
			if (length == 9) {
				return ByteConverter2.toDouble(tokens, pos + 1);
			}
			break;
		default:
			break;
		}
		// Null covers every other case: an unknown kind, or a known kind that does not fill the
		// expression on its own.
		return null;
	}

	/**
	 * Counts tokens whose first two bytes are 24 and 25, stepping over the others with the sizes
	 * the walkers below share. resolveListReferences allocates tokens.length minus 3 bytes per
	 * counted token. Any size change here must be matched there, or its output positions drift
	 * away from the allocated array.
	 */
	static int countStructuredRefs(byte[] tokens, int start, int end) {
		int count = 0;
		int pos = start;
		int limit = end;
		// start == -1 marks a length-prefixed stream: the 16-bit value at index 0 is the token
		// byte count, and tokens run from index 2 to 2 + that count. Every walker below uses the
		// same convention.
		if (pos == -1) {
			pos = 2;
			limit = pos + (ByteConverter2.toInt16(tokens, 0) & 65535);
		}
		while (pos < limit) {
			switch (tokens[pos]) {
			case 1:
				// A 1 token is 5 bytes long and holds no table reference.
				pos += 5;
				continue;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				// Kinds 3 to 22 are single bytes with no operand.
				pos++;
				continue;
			case 23: {
				// Strings take 3 header bytes plus their characters, one byte each when pos+2 is
				// zero and two otherwise, so 4 two-byte characters span 4 * 2 + 3 = 11 bytes.
				byte charCount = tokens[pos + 1];
				if (tokens[pos + 2] == 0) {
					pos += ((charCount & 255) + 3) & 65535;
					continue;
				}
				pos += ((charCount & 255) * 2 + 3) & 65535;
				continue;
			}
			case 24:
				// Only the 14-byte 24/25 form is counted. The 24/29 form is 6 bytes, and any other
				// second byte makes a 1-byte token.
				if (tokens[pos + 1] == 25) {
					count++;
					pos += 14;
					continue;
				}
				if (tokens[pos + 1] == 29) {
					pos += 6;
					continue;
				}
				pos++;
				continue;
			case 25:
				switch (tokens[pos + 1]) {
				case 1:
					pos += 4;
					continue;
				case 2:
					pos += 4;
					continue;
				case 4:
					// With a count of 3 at pos+2 this sub-kind spans 3 * 2 + 6 = 12 bytes. Every
					// other sub-kind, and the default, is 4 bytes.
					pos += (ByteConverter2.toInt16(tokens, pos + 2) & 65535) * 2 + 6;
					continue;
				case 8:
					pos += 4;
					continue;
				case 16:
					pos += 4;
					continue;
				case 32:
					pos += 4;
					continue;
				case 64:
					pos += 4;
					continue;
				default:
					pos += 4;
					continue;
				}
			case 28:
			case 29:
				pos += 2;
				continue;
			case 30:
			case 33:
			case 65:
			case 97:
				pos += 3;
				continue;
			case 31:
				pos += 9;
				continue;
			case 32:
			case 64:
			case 96:
				pos += 8;
				continue;
			case 34:
			case 66:
			case 98:
				pos += 4;
				continue;
			case 35:
			case 67:
			case 99:
				pos += 5;
				continue;
			case 36:
			case 68:
			case 100:
				pos += 5;
				continue;
			case 37:
			case 69:
			case 101:
				pos += 9;
				continue;
			case 38:
			case 39:
			case 40:
			case 70:
			case 71:
			case 72:
			case 102:
			case 103:
			case 104:
				pos += 7;
				continue;
			case 41:
			case 73:
			case 105:
				pos += 3;
				continue;
			case 42:
			case 74:
			case 106:
				pos += 5;
				continue;
			case 43:
			case 75:
			case 107:
				pos += 9;
				continue;
			case 44:
			case 76:
			case 108:
				pos += 5;
				continue;
			case 45:
			case 77:
			case 109:
				pos += 9;
				continue;
			case 57:
			case 89:
			case 121:
				pos += 7;
				continue;
			case 58:
			case 90:
			case 122:
				pos += 7;
				continue;
			case 59:
			case 91:
			case 123:
				pos += 11;
				continue;
			case 60:
			case 92:
			case 124:
				pos += 7;
				continue;
			case 61:
			case 93:
			case 125:
				pos += 11;
				continue;
			// An unlisted kind ends the walk and returns the count so far, so tokens after it are
			// not counted.
			default:
				return count;
			}
		}
		return count;
	}

	// Replaces table column references with plain 3D area references to the table's data range
	static byte[] resolveListReferences(byte[] tokens, int start, int end, Worksheet worksheet) {
		// Each 14-byte 24/25 token whose table and column exist becomes an 11-byte area token on
		// this worksheet; the rest become 11-byte 61 tokens. Other tokens are copied byte for byte
		// into a new array. When nothing needs rewriting, the input array itself is returned.
		int limit = end;
		int listCount = countStructuredRefs(tokens, start, limit);
		if (listCount == 0) {
			return tokens;
		}
		int pos = start;
		// Each rewrite saves 14 - 11 = 3 bytes, so two table references in a 40-byte array give a
		// 34-byte result.
		byte[] result = new byte[tokens.length - listCount * 3];
		int outPos = 0;
		// For a prefixed stream the prefix gets the shrunken length. Bytes after the token range
		// are copied to newLength + 2 so trailing data survives. Example: length 30 with one
		// reference gives newLength 27, and the tail starts at index 29.
		if (pos == -1) {
			pos = 2;
			int length = ByteConverter2.toInt16(tokens, 0) & 65535;
			limit = pos + length;
			outPos = 2;
			short newLength = (short) (length - listCount * 3);
			System.arraycopy(ByteConverter2.getBytes((int) newLength), 0, result, 0, 2);
			if (limit <= tokens.length) {
				System.arraycopy(tokens, limit, result, newLength + 2, tokens.length - limit);
			}
		}
		// sheetIndex is this worksheet's position in the workbook's extern sheet list, looked up
		// by book index and sheet index. Its two bytes go into every area token written below.
		int sheetIndex = worksheet.workbook.getExternSheets().indexOf(worksheet.workbook.getBookIndex(),
				worksheet.getIndex());
		byte[] areaHeader = new byte[3];
		// The kind byte 91 is only a starting value; it is overwritten for each token once the
		// flag byte is read.
		areaHeader[0] = 91;
		System.arraycopy(ByteConverter2.getBytes(sheetIndex), 0, areaHeader, 1, 2);
		if (start == -1) {
			outPos = 2;
		}
		while (pos < limit) {
			switch (tokens[pos]) {
			// All of these kinds are 5 bytes long and are copied unchanged.
			case 1:
			case 35:
			case 36:
			case 42:
			case 44:
			case 67:
			case 68:
			case 74:
			case 76:
			case 99:
			case 100:
			case 106:
			case 108:
				System.arraycopy(tokens, pos, result, outPos, 5);
				outPos += 5;
				pos += 5;
				continue;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				result[outPos++] = tokens[pos++];
				continue;
			case 23: {
				byte charCount = tokens[pos + 1];
				if (tokens[pos + 2] == 0) {
					System.arraycopy(tokens, pos, result, outPos, (charCount & 255) + 3);
					outPos += (charCount & 255) + 3;
					pos += ((charCount & 255) + 3) & 65535;
					continue;
				}
				System.arraycopy(tokens, pos, result, outPos, (charCount & 255) * 2 + 3);
				outPos += (charCount & 255) * 2 + 3;
				pos += ((charCount & 255) * 2 + 3) & 65535;
				continue;
			}
			case 24:
				if (tokens[pos + 1] == 25) {
					// Operands of the 24/25 token: a 32-bit table id at pos+6, a 16-bit column
					// index within the table at pos+10, and a flag byte at pos+5 that picks the
					// output kind.
					int tableId = ByteConverter2.toInt32(tokens, pos + 6);
					int columnIndex = ByteConverter2.toInt16(tokens, pos + 10) & 65535;
					ListObject table = worksheet.getListObjects().getById(tableId);
					// The column index must be below the table's column count. Otherwise, or when
					// no table has the id, only the kind 61 is written and the other 10 bytes stay
					// zero, because the new array starts zeroed.
					if (table != null && columnIndex < table.getListColumns().getCount()) {
						System.arraycopy(areaHeader, 0, result, outPos, 3);
						// Flag bit 8 wins over bit 4: bit 8 gives kind 123, bit 4 alone gives 91,
						// and neither gives 59.
						if ((tokens[pos + 5] & 255 & 8) != 0) {
							result[outPos] = 123;
						} else if ((tokens[pos + 5] & 255 & 4) != 0) {
							result[outPos] = 91;
						} else {
							result[outPos] = 59;
						}
						// The area covers one table column over its data rows only: the header row
						// is dropped when present and the totals row when shown. Example: a table
						// on rows 5 to 20 starting at column 2, with header and totals, and column
						// index 1 gives rows 6 to 19 in column 3.
						int column = table.getStartColumn() + columnIndex;
						int startRow = table.getStartRow();
						if (table.getHeaderRowCount() > 0) {
							startRow++;
						}
						int endRow = table.getEndRow();
						if (table.getShowTotals()) {
							endRow--;
						}
						// Layout written: kind, sheet index at +1, first row at +3, last row at
						// +5, first column at +7 and last column at +9. The flag bytes at +8 and
						// +10 keep their zero from the new array, and the column is cut to one
						// byte.
						System.arraycopy(ByteConverter2.getBytes(startRow), 0, result, outPos + 3, 2);
						System.arraycopy(ByteConverter2.getBytes(endRow), 0, result, outPos + 5, 2);
						result[outPos + 7] = (byte) column;
						result[outPos + 9] = (byte) column;
					} else {
						result[outPos] = 61;
					}
					// Input and output advance by different amounts, 14 against 11, which is why
					// outPos is tracked apart from pos.
					outPos += 11;
					pos += 14;
					continue;
				}
				if (tokens[pos + 1] == 29) {
					System.arraycopy(tokens, pos, result, outPos, 6);
					outPos += 6;
					pos += 6;
					continue;
				}
				result[outPos++] = tokens[pos++];
				continue;
			case 25:
				switch (tokens[pos + 1]) {
				case 4: {
					int size = (ByteConverter2.toInt16(tokens, pos + 2) & 65535) * 2 + 6;
					System.arraycopy(tokens, pos, result, outPos, size);
					outPos += size;
					pos += size;
					continue;
				}
				default:
					System.arraycopy(tokens, pos, result, outPos, 4);
					outPos += 4;
					pos += 4;
					continue;
				}
			// A 26 or 27 token is copied and the result returned at once, without walking the
			// bytes that follow.
			case 26:
			case 27:
				result[outPos++] = tokens[pos++];
				return result;
			case 28:
			case 29:
				System.arraycopy(tokens, pos, result, outPos, 2);
				outPos += 2;
				pos += 2;
				continue;
			case 30:
			case 33:
			case 41:
			case 65:
			case 73:
			case 97:
			case 105:
				System.arraycopy(tokens, pos, result, outPos, 3);
				outPos += 3;
				pos += 3;
				continue;
			case 31:
			case 37:
			case 43:
			case 45:
			case 69:
			case 75:
			case 77:
			case 101:
			case 107:
			case 109:
				System.arraycopy(tokens, pos, result, outPos, 9);
				outPos += 9;
				pos += 9;
				continue;
			case 32:
			case 64:
			case 96:
				System.arraycopy(tokens, pos, result, outPos, 8);
				outPos += 8;
				pos += 8;
				continue;
			case 34:
			case 66:
			case 98:
				System.arraycopy(tokens, pos, result, outPos, 4);
				outPos += 4;
				pos += 4;
				continue;
			case 38:
			case 39:
			case 40:
			case 57:
			case 58:
			case 60:
			case 70:
			case 71:
			case 72:
			case 89:
			case 90:
			case 92:
			case 102:
			case 103:
			case 104:
			case 121:
			case 122:
			case 124:
				System.arraycopy(tokens, pos, result, outPos, 7);
				outPos += 7;
				pos += 7;
				continue;
			case 59:
			case 61:
			case 91:
			case 93:
			case 123:
			case 125:
				System.arraycopy(tokens, pos, result, outPos, 11);
				outPos += 11;
				pos += 11;
				continue;
			// An unlisted kind stops the copy and returns what has been written so far; the rest
			// of result stays zero.
			default:
				return result;
			}
		}
		return result;
	}

	// Moves relative references by the given row and column offsets
	static void shiftReferences(int rowStart, int rowOffset, int minRow, int columnStart, int columnOffset,
			int minColumn, byte[] tokens, int start, int end) {
		// Adds rowOffset and columnOffset to references in place. Plain 1 tokens shift without any
		// flag check. Cell, area and 3D tokens shift only the parts whose flag byte has bit 7
		// (row) or bit 6 (column) set. Values past the top clamp to 65535 rows or 255 columns.
		// Some parts pushed below zero mark the token instead, by raising the kind byte to a kind
		// of the same size.
		int pos = start;
		int limit = end;
		if (pos == -1) {
			pos = 2;
			limit = pos + (ByteConverter2.toInt16(tokens, 0) & 65535);
		}
		int unused = 0;
		while (pos < limit) {
			switch (tokens[pos]) {
			case 1:
				if (rowOffset != 0) {
					// Example: row 3 with rowOffset -5 gives -2, clamped to 0; row 65530 with +10
					// clamps to 65535.
					int row = (ByteConverter2.toInt16(tokens, pos + 1) & 65535) + rowOffset;
					if (row < 0) {
						row = 0;
					} else if (row > 65535) {
						row = 65535;
					}
					System.arraycopy(ByteConverter2.getBytes(row), 0, tokens, pos + 1, 2);
				}
				if (columnOffset != 0) {
					int column = (tokens[pos + 3] & 255) + columnOffset;
					if (column < 0) {
						column = 0;
					} else if (column > 255) {
						column = 255;
					}
					tokens[pos + 3] = (byte) column;
				}
				pos += 5;
				continue;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				pos++;
				continue;
			case 23: {
				byte charCount = tokens[pos + 1];
				if (tokens[pos + 2] == 0) {
					pos += ((charCount & 255) + 3) & 65535;
					continue;
				}
				pos += ((charCount & 255) * 2 + 3) & 65535;
				continue;
			}
			case 24:
				if (tokens[pos + 1] == 25) {
					pos += 14;
					continue;
				}
				if (tokens[pos + 1] == 29) {
					pos += 6;
					continue;
				}
				pos++;
				continue;
			case 25:
				switch (tokens[pos + 1]) {
				case 1:
					pos += 4;
					continue;
				case 2:
					pos += 4;
					continue;
				case 4:
					pos += (ByteConverter2.toInt16(tokens, pos + 2) & 65535) * 2 + 6;
					continue;
				case 8:
					pos += 4;
					continue;
				case 16:
					pos += 4;
					continue;
				case 32:
					pos += 4;
					continue;
				case 64:
					pos += 4;
					continue;
				default:
					pos += 4;
					continue;
				}
			case 28:
			case 29:
				pos += 2;
				continue;
			case 30:
			case 33:
			case 65:
			case 97:
				pos += 3;
				continue;
			case 31:
				pos += 9;
				continue;
			case 32:
			case 64:
			case 96:
				pos += 8;
				continue;
			case 34:
			case 66:
			case 98:
				pos += 4;
				continue;
			case 35:
			case 67:
			case 99:
				pos += 5;
				continue;
			case 36:
			case 68:
			case 100: {
				byte flags = tokens[pos + 4];
				// In the flag byte at pos+4, bit 128 means the row is relative and bit 64 the
				// column. Only relative parts move.
				if (rowOffset != 0 && (flags & 255 & 128) != 0) {
					int row = (ByteConverter2.toInt16(tokens, pos + 1) & 65535) + rowOffset;
					if (row > 65535) {
						row = 65535;
					} else if (row < 0) {
						// Adding 6 turns 36, 68 or 100 into 42, 74 or 106, which every walker
						// skips as 5 bytes. The token keeps its size, and its column is not
						// touched.
						tokens[pos] = (byte) ((tokens[pos] & 255) + 6);
						pos += 5;
						continue;
					}
					System.arraycopy(ByteConverter2.getBytes(row), 0, tokens, pos + 1, 2);
				}
				if (columnOffset != 0 && (flags & 255 & 64) != 0) {
					int column = (tokens[pos + 3] & 255) + columnOffset;
					if (column < 0) {
						tokens[pos] = (byte) ((tokens[pos] & 255) + 6);
						pos += 5;
						continue;
					}
					if (column > 255) {
						column = 255;
					}
					tokens[pos + 3] = (byte) column;
				}
				pos += 5;
				continue;
			}
			case 37:
			case 69:
			case 101:
				if (rowOffset != 0) {
					// Area layout: first row at pos+1, last row at pos+3, first column at pos+5
					// with flags at pos+6, and last column at pos+7 with flags at pos+8. Each end
					// is tested against its own flag byte.
					if ((tokens[pos + 6] & 255 & 128) != 0) {
						int firstRow = (ByteConverter2.toInt16(tokens, pos + 1) & 65535) + rowOffset;
						if (firstRow > 65535) {
							firstRow = 65535;
						} else if (firstRow < 0) {
							firstRow = 0;
						}
						System.arraycopy(ByteConverter2.getBytes(firstRow), 0, tokens, pos + 1, 2);
					}
					if ((tokens[pos + 8] & 255 & 128) != 0) {
						int lastRow = (ByteConverter2.toInt16(tokens, pos + 3) & 65535) + rowOffset;
						// The last row is clamped to 0..65535 like the first row.
						if (lastRow > 65535) {
							lastRow = 65535;
						} else if (lastRow < 0) {
							lastRow = 0;
						}
						System.arraycopy(ByteConverter2.getBytes(lastRow), 0, tokens, pos + 3, 2);
					}
				}
				if (columnOffset != 0) {
					if ((tokens[pos + 6] & 255 & 64) != 0) {
						int firstColumn = (tokens[pos + 5] & 255) + columnOffset;
						if (firstColumn < 0) {
							// A first column below zero adds 6 to the kind, so 37 becomes the
							// 9-byte 43, and the last column is skipped.
							tokens[pos] = (byte) ((tokens[pos] & 255) + 6);
							pos += 9;
							continue;
						}
						if (firstColumn > 255) {
							firstColumn = 255;
						}
						tokens[pos + 5] = (byte) firstColumn;
					}
					if ((tokens[pos + 8] & 255 & 64) != 0) {
						int lastColumn = (tokens[pos + 7] & 255) + columnOffset;
						if (lastColumn < 0) {
							lastColumn = 0;
						} else if (lastColumn > 255) {
							lastColumn = 255;
						}
						tokens[pos + 7] = (byte) lastColumn;
					}
				}
				pos += 9;
				continue;
			case 38:
			case 39:
			case 40:
			case 70:
			case 71:
			case 72:
			case 102:
			case 103:
			case 104:
				pos += 7;
				continue;
			case 41:
			case 73:
			case 105:
				pos += 3;
				continue;
			case 42:
			case 74:
			case 106:
				pos += 5;
				continue;
			case 43:
			case 75:
			case 107:
				pos += 9;
				continue;
			case 44:
			case 76:
			case 108:
				pos += 5;
				continue;
			case 45:
			case 77:
			case 109:
				pos += 9;
				continue;
			case 57:
			case 89:
			case 121:
				pos += 7;
				continue;
			case 58:
			case 90:
			case 122:
				// 3D cell layout: sheet index at pos+1, row at pos+3, column at pos+5 and flags at
				// pos+6. BinaryRecordHelper tests bit 7 for the row and bit 6 for the column.
				if (rowOffset != 0 && BinaryRecordHelper.isBit7Set(tokens[pos + 6])) {
					int row = (ByteConverter2.toInt16(tokens, pos + 3) & 65535) + rowOffset;
					if (row > 65535) {
						row = 65535;
					} else if (row < 0) {
						row = 0;
					}
					System.arraycopy(ByteConverter2.getBytes(row), 0, tokens, pos + 3, 2);
				}
				if (columnOffset != 0 && BinaryRecordHelper.isBit6Set(tokens[pos + 6])) {
					int column = (tokens[pos + 5] & 255) + columnOffset;
					if (column < 0) {
						// Adding 2 turns 58, 90 or 122 into 60, 92 or 124, which are also 7 bytes.
						tokens[pos] = (byte) ((tokens[pos] & 255) + 2);
						pos += 7;
						continue;
					}
					if (column > 255) {
						column = 255;
					}
					tokens[pos + 5] = (byte) column;
				}
				pos += 7;
				continue;
			case 59:
			case 91:
			case 123:
				if (rowOffset != 0) {
					if (BinaryRecordHelper.isBit7Set(tokens[pos + 8])) {
						// 3D area layout: rows at pos+3 and pos+5, columns at pos+7 and pos+9, and
						// flags at pos+8 and pos+10.
						int firstRow = (ByteConverter2.toInt16(tokens, pos + 3) & 65535) + rowOffset;
						if (firstRow > 65535) {
							firstRow = 65535;
						} else if (firstRow < 0) {
							firstRow = 0;
						} else if (firstRow < minRow && rowOffset < 0) {
							// When shrinking, a first row that stays at or above zero but drops
							// below minRow is raised to minRow. With minRow 2 and rowOffset -5,
							// row 6 becomes 2 and row 10 becomes 5. Row 4 gives -1, which the
							// earlier branch clamps to 0.
							firstRow = minRow;
						}
						System.arraycopy(ByteConverter2.getBytes(firstRow), 0, tokens, pos + 3, 2);
					}
					if (BinaryRecordHelper.isBit7Set(tokens[pos + 10])) {
						int lastRow = ByteConverter2.toInt16(tokens, pos + 5) & 65535;
						// A last row of 65535 is left as it is, so areas that reach the bottom
						// keep doing so. Otherwise a shrink that takes the row below minRow, even
						// below zero, sets it to minRow.
						if (lastRow != 65535) {
							int newLastRow = lastRow + rowOffset;
							if (newLastRow > 65535) {
								newLastRow = 65535;
							}
							if (newLastRow < minRow && rowOffset < 0) {
								newLastRow = minRow;
							}
							System.arraycopy(ByteConverter2.getBytes(newLastRow), 0, tokens, pos + 5, 2);
						}
					}
				}
				if (columnOffset != 0) {
					if (BinaryRecordHelper.isBit6Set(tokens[pos + 8])) {
						int firstColumn = (tokens[pos + 7] & 255) + columnOffset;
						if (firstColumn < 0) {
							tokens[pos] = (byte) ((tokens[pos] & 255) + 2);
							pos += 11;
							continue;
						}
						if (firstColumn > 255) {
							firstColumn = 255;
						}
						tokens[pos + 7] = (byte) firstColumn;
					}
					if (BinaryRecordHelper.isBit6Set(tokens[pos + 10])) {
						int lastColumn = (tokens[pos + 9] & 255) + columnOffset;
						if (lastColumn > 255) {
							lastColumn = 255;
						}
						// The last column is floored at minColumn whatever the sign of
						// columnOffset.
						if (lastColumn < minColumn) {
							lastColumn = minColumn;
						}
						tokens[pos + 9] = (byte) lastColumn;
					}
				}
				pos += 11;
				continue;
			case 60:
			case 92:
			case 124:
				pos += 7;
				continue;
			case 61:
			case 93:
			case 125:
				pos += 11;
				continue;
			// The walk stops at an unlisted kind, and later tokens stay unshifted.
			default:
				return;
			}
		}
	}

	// Updates row references after rows were inserted or deleted
	static void adjustRowReferences(Worksheet worksheet, boolean bShiftReferences, int nInsertionStartRow,
			int rowsInserted, int baseRow, int formulaRow, int start, int end, byte[] tokens) {
		// Applies a row insertion (rowsInserted > 0) or deletion (rowsInserted < 0) at
		// nInsertionStartRow, in place. Non-3D references change only when bShiftReferences is
		// set. 3D tokens change only when their sheet index refers to this worksheet, and then
		// regardless of bShiftReferences.
		int pos = start;
		int limit = end;
		if (pos == -1) {
			pos = 2;
			limit = pos + (ByteConverter2.toInt16(tokens, 0) & 65535);
		}
		while (pos < limit) {
			switch (tokens[pos]) {
			case 1:
				if (bShiftReferences) {
					int row = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
					// A 1 token moves when it is at or after the start row and clamps at 65535. It
					// is not marked even when a deletion moves it before the start.
					if (row >= nInsertionStartRow) {
						int newRow = row + rowsInserted;
						if (newRow > 65535) {
							newRow = 65535;
						}
						System.arraycopy(ByteConverter2.getBytes(newRow), 0, tokens, pos + 1, 2);
					}
				}
				pos += 5;
				continue;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				pos++;
				continue;
			case 23: {
				byte charCount = tokens[pos + 1];
				if (tokens[pos + 2] == 0) {
					pos += ((charCount & 255) + 3) & 65535;
					continue;
				}
				pos += ((charCount & 255) * 2 + 3) & 65535;
				continue;
			}
			case 24:
				if (tokens[pos + 1] == 25) {
					pos += 14;
					continue;
				}
				if (tokens[pos + 1] == 29) {
					pos += 6;
					continue;
				}
				pos++;
				continue;
			case 25:
				switch (tokens[pos + 1]) {
				case 1:
					pos += 4;
					continue;
				case 2:
					pos += 4;
					continue;
				case 4:
					// This sub-type carries a 16-bit count at pos+2 and occupies count*2+6 bytes,
					// as in the other walkers.
					pos += (ByteConverter2.toInt16(tokens, pos + 2) & 65535) * 2 + 6;
					continue;
				case 8:
					pos += 4;
					continue;
				case 16:
					pos += 4;
					continue;
				case 32:
					pos += 4;
					continue;
				case 64:
					pos += 4;
					continue;
				default:
					pos += 4;
					continue;
				}
			case 28:
			case 29:
				pos += 2;
				continue;
			case 30:
			case 33:
			case 65:
			case 97:
				pos += 3;
				continue;
			case 31:
				pos += 9;
				continue;
			case 32:
			case 64:
			case 96:
				pos += 8;
				continue;
			case 34:
			case 66:
			case 98:
				pos += 4;
				continue;
			case 35:
			case 67:
			case 99:
				pos += 5;
				continue;
			case 36:
			case 68:
			case 100:
				if (bShiftReferences) {
					int row = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
					int[] rowRef = { row };
					// shiftIndex works through a one-element array so it can hand back both the
					// new row and the deletion result. A deleted row adds 6 to the kind instead of
					// writing a row.
					boolean deleted = shiftIndex(nInsertionStartRow, rowsInserted, rowRef, 65535);
					int newRow = rowRef[0];
					if (deleted) {
						tokens[pos] = (byte) ((tokens[pos] & 255) + 6);
					} else {
						System.arraycopy(ByteConverter2.getBytes(newRow), 0, tokens, pos + 1, 2);
					}
				}
				pos += 5;
				continue;
			case 37:
			case 69:
			case 101:
				if (bShiftReferences) {
					int firstRow = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
					int lastRow = ByteConverter2.toInt16(tokens, pos + 3) & 65535;
					// whole-column areas are left untouched
					if (firstRow == 0 && lastRow == 65535) {
						pos += 9;
						continue;
					}
					// shiftIndicesRespectingOrder moves both ends and reports deletion when the
					// range empties. Deleting rows 10 to 12 (start 10, offset -3) turns rows 8..11
					// into 8..9, while 10..12 empties and is marked.
					int[] firstRef = { firstRow };
					int[] lastRef = { lastRow };
					boolean deleted = shiftIndicesRespectingOrder(nInsertionStartRow, rowsInserted, firstRef, lastRef,
							65535);
					int newFirstRow = firstRef[0];
					int newLastRow = lastRef[0];
					if (deleted) {
						tokens[pos] = (byte) ((tokens[pos] & 255) + 6);
					} else {
						System.arraycopy(ByteConverter2.getBytes(newFirstRow), 0, tokens, pos + 1, 2);
						System.arraycopy(ByteConverter2.getBytes(newLastRow), 0, tokens, pos + 3, 2);
					}
				}
				pos += 9;
				continue;
			case 38:
			case 39:
			case 40:
			case 70:
			case 71:
			case 72:
			case 102:
			case 103:
			case 104:
				pos += 7;
				continue;
			case 41:
			case 73:
			case 105:
				pos += 3;
				continue;
			case 42:
			case 74:
			case 106:
				pos += 5;
				continue;
			case 43:
			case 75:
			case 107:
				pos += 9;
				continue;
			case 44:
			case 76:
			case 108:
				if (bShiftReferences) {
					// Bit 7 of pos+4 marks a relative row. The stored signed 16-bit value is added
					// to baseRow to get an absolute row before shifting. Example: stored -2 with
					// baseRow 10 is row 8, and an insertion of 3 rows at row 5 moves it to 11.
					boolean relative = BinaryRecordHelper.isBit7Set(tokens[pos + 4]);
					int row;
					if (relative) {
						row = ByteConverter2.toRelativeInt16(tokens, pos + 1) + baseRow;
					} else {
						row = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
					}
					boolean atBaseRow = row == baseRow;
					int[] rowRef = { row };
					boolean deleted = shiftIndex(nInsertionStartRow, rowsInserted, rowRef, 65535);
					int newRow = rowRef[0];
					if (deleted) {
						// A deleted reference is marked by subtracting 2, so 44 becomes 42 and 45
						// becomes 43 at the same size. A single reference whose row equals baseRow
						// is left as it was.
						if (!atBaseRow) {
							tokens[pos] = (byte) ((tokens[pos] & 255) - 2);
						}
					} else if (relative) {
						// The relative row is written as newRow - formulaRow cast to short, so a
						// target above the formula row is stored as a negative 16-bit value; row
						// 11 with formulaRow 13 stores -2.
						System.arraycopy(ByteConverter2.getBytes((short) (newRow - formulaRow)), 0, tokens, pos + 1, 2);
					} else {
						System.arraycopy(ByteConverter2.getBytes(newRow), 0, tokens, pos + 1, 2);
					}
				}
				pos += 5;
				continue;
			case 45:
			case 77:
			case 109:
				if (bShiftReferences) {
					// Each end of the area has its own relative flag, at pos+6 and pos+8, so one
					// end may be relative and the other absolute. Both ends are made absolute,
					// shifted together, then re-encoded by their own flag.
					boolean firstRelative = BinaryRecordHelper.isBit7Set(tokens[pos + 6]);
					boolean lastRelative = BinaryRecordHelper.isBit7Set(tokens[pos + 8]);
					int firstRow;
					if (firstRelative) {
						firstRow = ByteConverter2.toRelativeInt16(tokens, pos + 1) + baseRow;
					} else {
						firstRow = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
					}
					int lastRow;
					if (lastRelative) {
						lastRow = ByteConverter2.toRelativeInt16(tokens, pos + 3) + baseRow;
					} else {
						lastRow = ByteConverter2.toInt16(tokens, pos + 3) & 65535;
					}
					int[] firstRef = { firstRow };
					int[] lastRef = { lastRow };
					boolean deleted = shiftIndicesRespectingOrder(nInsertionStartRow, rowsInserted, firstRef, lastRef,
							65535);
					int newFirstRow = firstRef[0];
					int newLastRow = lastRef[0];
					if (deleted) {
						tokens[pos] = (byte) ((tokens[pos] & 255) - 2);
					} else {
						if (firstRelative) {
							System.arraycopy(ByteConverter2.getBytes((short) (newFirstRow - formulaRow)), 0, tokens,
									pos + 1, 2);
						} else {
							System.arraycopy(ByteConverter2.getBytes(newFirstRow), 0, tokens, pos + 1, 2);
						}
						if (lastRelative) {
							System.arraycopy(ByteConverter2.getBytes((short) (newLastRow - formulaRow)), 0, tokens,
									pos + 3, 2);
						} else {
							System.arraycopy(ByteConverter2.getBytes(newLastRow), 0, tokens, pos + 3, 2);
						}
					}
				}
				pos += 9;
				continue;
			case 57:
			case 89:
			case 121:
				pos += 7;
				continue;
			case 58:
			case 90:
			case 122: {
				int sheetIndex = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				// 3D tokens whose sheet index does not refer to this worksheet are skipped whole;
				// those that do are shifted even when bShiftReferences is false.
				if (!worksheet.workbook.getExternSheets().refersToSheet(sheetIndex, worksheet)) {
					pos += 7;
					continue;
				}
				int row = ByteConverter2.toInt16(tokens, pos + 3) & 65535;
				int[] rowRef = { row };
				boolean deleted = shiftIndex(nInsertionStartRow, rowsInserted, rowRef, 65535);
				int newRow = rowRef[0];
				if (deleted) {
					// A deleted 3D cell adds 2 to the kind, turning 58 into the 7-byte 60.
					tokens[pos] = (byte) ((tokens[pos] & 255) + 2);
				} else {
					System.arraycopy(ByteConverter2.getBytes(newRow), 0, tokens, pos + 3, 2);
				}
				pos += 7;
				continue;
			}
			case 59:
			case 91:
			case 123: {
				int sheetIndex = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				if (!worksheet.workbook.getExternSheets().refersToSheet(sheetIndex, worksheet)) {
					pos += 11;
					continue;
				}
				int firstRow = ByteConverter2.toInt16(tokens, pos + 3) & 65535;
				int lastRow = ByteConverter2.toInt16(tokens, pos + 5) & 65535;
				if (firstRow == 0 && lastRow == 65535) {
					pos += 11;
					continue;
				}
				int[] firstRef = { firstRow };
				int[] lastRef = { lastRow };
				boolean deleted = shiftIndicesRespectingOrder(nInsertionStartRow, rowsInserted, firstRef, lastRef,
						65535);
				int newFirstRow = firstRef[0];
				int newLastRow = lastRef[0];
				if (deleted) {
					tokens[pos] = (byte) ((tokens[pos] & 255) + 2);
				} else {
					System.arraycopy(ByteConverter2.getBytes(newFirstRow), 0, tokens, pos + 3, 2);
					System.arraycopy(ByteConverter2.getBytes(newLastRow), 0, tokens, pos + 5, 2);
				}
				pos += 11;
				continue;
			}
			case 60:
			case 92:
			case 124:
				pos += 7;
				continue;
			case 61:
			case 93:
			case 125:
				pos += 11;
				continue;
			default:
				return;
			}
		}
	}

	// Updates row and column references after cells were inserted or deleted; the token array is bytes[0]
	static void adjustCellReferences(Worksheet worksheet, boolean bShiftReferences, int nInsertionStartRow,
			int RowsInserted, int RowsLs, int formulaRow, int nInsertionStartColumn, int ColumnsInserted,
			int EndColumnCount, int formulaColumn, int start, int end, byte[][] bytes) {
		// Shifts rows when RowsInserted is non-zero and columns when ColumnsInserted is non-zero,
		// in one walk. Relative rows are resolved against RowsLs and re-encoded against
		// formulaRow. Relative columns go through RelativeColumnCodec with EndColumnCount and
		// formulaColumn. The token array is reached through bytes[0] on every access.
		int pos = start;
		int limit = end;
		if (pos == -1) {
			pos = 2;
			limit = pos + (ByteConverter2.toInt16(bytes[0], 0) & 65535);
		}
		while (pos < limit) {
			switch (bytes[0][pos]) {
			case 1:
				if (bShiftReferences) {
					if (RowsInserted != 0) {
						int row = ByteConverter2.toInt16(bytes[0], pos + 1) & 65535;
						if (row >= nInsertionStartRow) {
							int newRow = row + RowsInserted;
							if (newRow > 65535) {
								newRow = 65535;
							}
							System.arraycopy(ByteConverter2.getBytes(newRow), 0, bytes[0], pos + 1, 2);
						}
					}
					if (ColumnsInserted != 0) {
						int column = bytes[0][pos + 3] & 255;
						// After the shift, column bytes clamp at 255 and row values at 65535.
						if (column >= nInsertionStartColumn) {
							int newColumn = column + ColumnsInserted;
							if (newColumn > 255) {
								newColumn = 255;
							}
							bytes[0][pos + 3] = (byte) newColumn;
						}
					}
				}
				pos += 5;
				continue;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				pos++;
				continue;
			case 23: {
				byte charCount = bytes[0][pos + 1];
				if (bytes[0][pos + 2] == 0) {
					pos += ((charCount & 255) + 3) & 65535;
					continue;
				}
				pos += ((charCount & 255) * 2 + 3) & 65535;
				continue;
			}
			case 24:
				if (bytes[0][pos + 1] == 25) {
					pos += 14;
					continue;
				}
				if (bytes[0][pos + 1] == 29) {
					pos += 6;
					continue;
				}
				pos++;
				continue;
			case 25:
				switch (bytes[0][pos + 1]) {
				case 1:
					pos += 4;
					continue;
				case 2:
					pos += 4;
					continue;
				case 4:
					pos += (ByteConverter2.toInt16(bytes[0], pos + 2) & 65535) * 2 + 6;
					continue;
				case 8:
					pos += 4;
					continue;
				case 16:
					pos += 4;
					continue;
				case 32:
					pos += 4;
					continue;
				case 64:
					pos += 4;
					continue;
				default:
					pos += 4;
					continue;
				}
			case 28:
			case 29:
				pos += 2;
				continue;
			case 30:
			case 33:
			case 65:
			case 97:
				pos += 3;
				continue;
			case 31:
				pos += 9;
				continue;
			case 32:
			case 64:
			case 96:
				pos += 8;
				continue;
			case 34:
			case 66:
			case 98:
				pos += 4;
				continue;
			case 35:
			case 67:
			case 99:
				pos += 5;
				continue;
			case 36:
			case 68:
			case 100:
				if (bShiftReferences) {
					// Each part of a cell token moves only under its own flag bit: bit 7 of pos+4
					// for the row and bit 6 for the column.
					if (RowsInserted != 0 && BinaryRecordHelper.isBit7Set(bytes[0][pos + 4])) {
						int row = ByteConverter2.toInt16(bytes[0], pos + 1) & 65535;
						int[] rowRef = { row };
						boolean deleted = shiftIndex(nInsertionStartRow, RowsInserted, rowRef, 65535);
						int newRow = rowRef[0];
						if (deleted) {
							bytes[0][pos] = (byte) ((bytes[0][pos] & 255) + 6);
						} else {
							System.arraycopy(ByteConverter2.getBytes(newRow), 0, bytes[0], pos + 1, 2);
						}
					}
					if (ColumnsInserted != 0 && BinaryRecordHelper.isBit6Set(bytes[0][pos + 4])) {
						int column = bytes[0][pos + 3] & 255;
						int[] columnRef = { column };
						boolean deleted = shiftIndex(nInsertionStartColumn, ColumnsInserted, columnRef, 255);
						int newColumn = columnRef[0];
						if (deleted) {
							bytes[0][pos] = (byte) ((bytes[0][pos] & 255) + 6);
						} else {
							bytes[0][pos + 3] = (byte) newColumn;
						}
					}
				}
				pos += 5;
				continue;
			case 37:
			case 69:
			case 101:
				if (bShiftReferences) {
					if (RowsInserted != 0) {
						int firstRow = ByteConverter2.toInt16(bytes[0], pos + 1) & 65535;
						int lastRow = ByteConverter2.toInt16(bytes[0], pos + 3) & 65535;
						int[] firstRef = { firstRow };
						int[] lastRef = { lastRow };
						// shiftFlaggedIndices gets the flag bytes at pos+6 and pos+8, so each end
						// shifts only when its flag byte has bit 7 set. The same flag bytes are
						// passed for the column ends below.
						boolean deleted = shiftFlaggedIndices(nInsertionStartRow, RowsInserted, firstRef,
								bytes[0][pos + 6], lastRef, bytes[0][pos + 8], 65535);
						int newFirstRow = firstRef[0];
						int newLastRow = lastRef[0];
						if (deleted) {
							bytes[0][pos] = (byte) ((bytes[0][pos] & 255) + 6);
						} else {
							System.arraycopy(ByteConverter2.getBytes(newFirstRow), 0, bytes[0], pos + 1, 2);
							System.arraycopy(ByteConverter2.getBytes(newLastRow), 0, bytes[0], pos + 3, 2);
						}
					}
					if (ColumnsInserted != 0) {
						int firstColumn = bytes[0][pos + 5] & 255;
						int lastColumn = bytes[0][pos + 7] & 255;
						int[] firstRef = { firstColumn };
						int[] lastRef = { lastColumn };
						boolean deleted = shiftFlaggedIndices(nInsertionStartColumn, ColumnsInserted, firstRef,
								bytes[0][pos + 6], lastRef, bytes[0][pos + 8], 255);
						int newFirstColumn = firstRef[0];
						int newLastColumn = lastRef[0];
						if (deleted) {
							bytes[0][pos] = (byte) ((bytes[0][pos] & 255) + 6);
						} else {
							bytes[0][pos + 5] = (byte) newFirstColumn;
							bytes[0][pos + 7] = (byte) newLastColumn;
						}
					}
				}
				pos += 9;
				continue;
			case 38:
			case 39:
			case 40:
			case 70:
			case 71:
			case 72:
			case 102:
			case 103:
			case 104:
				pos += 7;
				continue;
			case 41:
			case 73:
			case 105:
				pos += 3;
				continue;
			case 42:
			case 74:
			case 106:
				pos += 5;
				continue;
			case 43:
			case 75:
			case 107:
				pos += 9;
				continue;
			case 44:
			case 76:
			case 108:
				if (bShiftReferences) {
					if (RowsInserted != 0) {
						boolean relative = BinaryRecordHelper.isBit7Set(bytes[0][pos + 4]);
						int unused = 0;
						int row;
						if (relative) {
							// RowsLs plays the part baseRow plays in adjustRowReferences: the
							// stored signed offset plus RowsLs gives the absolute row.
							row = ByteConverter2.toRelativeInt16(bytes[0], pos + 1) + RowsLs;
						} else {
							row = ByteConverter2.toInt16(bytes[0], pos + 1) & 65535;
						}
						int[] rowRef = { row };
						boolean deleted = shiftIndex(nInsertionStartRow, RowsInserted, rowRef, 65535);
						int newRow = rowRef[0];
						if (deleted) {
							bytes[0][pos] = (byte) ((bytes[0][pos] & 255) - 2);
						} else if (relative) {
							System.arraycopy(ByteConverter2.getBytes((short) (newRow - formulaRow)), 0, bytes[0],
									pos + 1, 2);
						} else {
							System.arraycopy(ByteConverter2.getBytes(newRow), 0, bytes[0], pos + 1, 2);
						}
					}
					if (ColumnsInserted != 0) {
						BinaryRecordHelper.isBit6Set(bytes[0][pos + 4]);
						// The column is read by RelativeColumnCodec.readColumn from the byte at
						// pos+3 with EndColumnCount and the flag byte. It is shifted with
						// shiftIndex capped at 255 and written back by writeColumn against
						// formulaColumn.
						int column = RelativeColumnCodec.readColumn(bytes[0], pos + 3, EndColumnCount,
								bytes[0][pos + 4]);
						int[] columnRef = { column };
						boolean deleted = shiftIndex(nInsertionStartColumn, ColumnsInserted, columnRef, 255);
						int newColumn = columnRef[0];
						if (deleted) {
							bytes[0][pos] = (byte) ((bytes[0][pos] & 255) - 2);
						} else {
							RelativeColumnCodec.writeColumn(bytes[0], pos + 3, newColumn, formulaColumn,
									bytes[0][pos + 4]);
						}
					}
				}
				pos += 5;
				continue;
			case 45:
			case 77:
			case 109:
				if (bShiftReferences) {
					if (RowsInserted != 0) {
						boolean firstRelative = BinaryRecordHelper.isBit7Set(bytes[0][pos + 6]);
						boolean lastRelative = BinaryRecordHelper.isBit7Set(bytes[0][pos + 8]);
						int firstRow = firstRelative ? ByteConverter2.toRelativeInt16(bytes[0], pos + 1) + RowsLs
								: ByteConverter2.toInt16(bytes[0], pos + 1) & 65535;
						int lastRow = lastRelative ? ByteConverter2.toRelativeInt16(bytes[0], pos + 3) + RowsLs
								: ByteConverter2.toInt16(bytes[0], pos + 3) & 65535;
						int[] firstRef = { firstRow };
						int[] lastRef = { lastRow };
						boolean deleted = shiftIndicesRespectingOrder(nInsertionStartRow, RowsInserted, firstRef,
								lastRef, 65535);
						int newFirstRow = firstRef[0];
						int newLastRow = lastRef[0];
						if (deleted) {
							bytes[0][pos] = (byte) ((bytes[0][pos] & 255) - 2);
						} else {
							if (firstRelative) {
								System.arraycopy(ByteConverter2.getBytes((short) (newFirstRow - formulaRow)), 0,
										bytes[0], pos + 1, 2);
							} else {
								System.arraycopy(ByteConverter2.getBytes(newFirstRow), 0, bytes[0], pos + 1, 2);
							}
							if (lastRelative) {
								System.arraycopy(ByteConverter2.getBytes((short) (newLastRow - formulaRow)), 0,
										bytes[0], pos + 3, 2);
							} else {
								System.arraycopy(ByteConverter2.getBytes(newLastRow), 0, bytes[0], pos + 3, 2);
							}
						}
					}
					if (ColumnsInserted != 0) {
						int firstColumn = RelativeColumnCodec.readColumn(bytes[0], pos + 5, EndColumnCount,
								bytes[0][pos + 6]);
						int lastColumn = RelativeColumnCodec.readColumn(bytes[0], pos + 7, EndColumnCount,
								bytes[0][pos + 8]);
						int[] firstRef = { firstColumn };
						int[] lastRef = { lastColumn };
						boolean deleted = shiftIndicesRespectingOrder(nInsertionStartColumn, ColumnsInserted,
								firstRef, lastRef, 255);
						int newFirstColumn = firstRef[0];
						int newLastColumn = lastRef[0];
						if (deleted) {
							bytes[0][pos] = (byte) ((bytes[0][pos] & 255) - 2);
						} else {
							RelativeColumnCodec.writeColumn(bytes[0], pos + 5, newFirstColumn, formulaColumn,
									bytes[0][pos + 6]);
							RelativeColumnCodec.writeColumn(bytes[0], pos + 7, newLastColumn, formulaColumn,
									bytes[0][pos + 8]);
						}
					}
				}
				pos += 9;
				continue;
			case 57:
			case 89:
			case 121:
				pos += 7;
				continue;
			case 58:
			case 90:
			case 122: {
				int sheetIndex = ByteConverter2.toInt16(bytes[0], pos + 1) & 65535;
				// 3D tokens for other sheets are skipped. For this sheet they move even without
				// bShiftReferences, each part only under its own flag bit.
				if (!worksheet.workbook.getExternSheets().refersToSheet(sheetIndex, worksheet)) {
					pos += 7;
					continue;
				}
				if (RowsInserted != 0 && BinaryRecordHelper.isBit7Set(bytes[0][pos + 6])) {
					int row = ByteConverter2.toInt16(bytes[0], pos + 3) & 65535;
					int[] rowRef = { row };
					boolean deleted = shiftIndex(nInsertionStartRow, RowsInserted, rowRef, 65535);
					int newRow = rowRef[0];
					if (deleted) {
						bytes[0][pos] = (byte) ((bytes[0][pos] & 255) + 2);
					} else {
						System.arraycopy(ByteConverter2.getBytes(newRow), 0, bytes[0], pos + 3, 2);
					}
				}
				if (ColumnsInserted != 0 && BinaryRecordHelper.isBit6Set(bytes[0][pos + 6])) {
					int column = bytes[0][pos + 5] & 255;
					int[] columnRef = { column };
					boolean deleted = shiftIndex(nInsertionStartColumn, ColumnsInserted, columnRef, 255);
					int newColumn = columnRef[0];
					if (deleted) {
						bytes[0][pos] = (byte) ((bytes[0][pos] & 255) + 2);
					} else {
						bytes[0][pos + 5] = (byte) newColumn;
					}
				}
				pos += 7;
				continue;
			}
			case 59:
			case 91:
			case 123: {
				int sheetIndex = ByteConverter2.toInt16(bytes[0], pos + 1) & 65535;
				if (!worksheet.workbook.getExternSheets().refersToSheet(sheetIndex, worksheet)) {
					pos += 11;
					continue;
				}
				if (RowsInserted != 0) {
					int firstRow = ByteConverter2.toInt16(bytes[0], pos + 3) & 65535;
					int lastRow = ByteConverter2.toInt16(bytes[0], pos + 5) & 65535;
					int[] firstRef = { firstRow };
					int[] lastRef = { lastRow };
					// In the 11-byte 3D area the flags sit at pos+8 and pos+10, right after the
					// first and last column bytes.
					boolean deleted = shiftFlaggedIndices(nInsertionStartRow, RowsInserted, firstRef,
							bytes[0][pos + 8], lastRef, bytes[0][pos + 10], 65535);
					int newFirstRow = firstRef[0];
					int newLastRow = lastRef[0];
					if (deleted) {
						bytes[0][pos] = (byte) ((bytes[0][pos] & 255) + 2);
					} else {
						System.arraycopy(ByteConverter2.getBytes(newFirstRow), 0, bytes[0], pos + 3, 2);
						System.arraycopy(ByteConverter2.getBytes(newLastRow), 0, bytes[0], pos + 5, 2);
					}
				}
				if (ColumnsInserted != 0) {
					int firstColumn = bytes[0][pos + 7] & 255;
					int lastColumn = bytes[0][pos + 9] & 255;
					int[] firstRef = { firstColumn };
					int[] lastRef = { lastColumn };
					boolean deleted = shiftFlaggedIndices(nInsertionStartColumn, ColumnsInserted, firstRef,
							bytes[0][pos + 8], lastRef, bytes[0][pos + 10], 255);
					int newFirstColumn = firstRef[0];
					int newLastColumn = lastRef[0];
					if (deleted) {
						bytes[0][pos] = (byte) ((bytes[0][pos] & 255) + 2);
					} else {
						bytes[0][pos + 7] = (byte) newFirstColumn;
						bytes[0][pos + 9] = (byte) newLastColumn;
					}
				}
				pos += 11;
				continue;
			}
			case 60:
			case 92:
			case 124:
				pos += 7;
				continue;
			case 61:
			case 93:
			case 125:
				pos += 11;
				continue;
			default:
				return;
			}
		}
	}

	// Updates column references after columns were inserted or deleted
	static void adjustLegacyReferences(Worksheet worksheet, boolean bShiftReferences, int nInsertionStartColumn,
			int ColumnsInserted, int baseColumn, int formulaColumn, int start, int end, byte[] bytes) {
		// Column counterpart of adjustRowReferences. It shifts columns at or after
		// nInsertionStartColumn by ColumnsInserted, caps them at 255, and marks references whose
		// columns fall into deleted space. 3D tokens refer to this worksheet only when
		// refersToSheet says so.
		int pos = start;
		int limit = end;
		if (pos == -1) {
			pos = 2;
			limit = pos + (ByteConverter2.toInt16(bytes, 0) & 65535);
		}
		int unused = 0;
		while (pos < limit) {
			switch (bytes[pos]) {
			case 1:
				if (bShiftReferences) {
					int column = bytes[pos + 3] & 255;
					// Only the column byte of a 1 token moves, clamped at 255; its row at pos+1 is
					// untouched.
					if (column >= nInsertionStartColumn) {
						int newColumn = column + ColumnsInserted;
						if (newColumn > 255) {
							newColumn = 255;
						}
						bytes[pos + 3] = (byte) newColumn;
					}
				}
				pos += 5;
				continue;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				pos++;
				continue;
			case 23: {
				byte charCount = bytes[pos + 1];
				if (bytes[pos + 2] == 0) {
					pos += ((charCount & 255) + 3) & 65535;
					continue;
				}
				pos += ((charCount & 255) * 2 + 3) & 65535;
				continue;
			}
			case 24:
				if (bytes[pos + 1] == 25) {
					pos += 14;
					continue;
				}
				if (bytes[pos + 1] == 29) {
					pos += 6;
					continue;
				}
				pos++;
				continue;
			case 25:
				switch (bytes[pos + 1]) {
				case 1:
					pos += 4;
					continue;
				case 2:
					pos += 4;
					continue;
				case 4:
					// This uses the same pos+2 count reading for this sub-type as
					// adjustRowReferences.
					pos += (ByteConverter2.toInt16(bytes, pos + 2) & 65535) * 2 + 6;
					continue;
				case 8:
					pos += 4;
					continue;
				case 16:
					pos += 4;
					continue;
				case 32:
					pos += 4;
					continue;
				case 64:
					pos += 4;
					continue;
				default:
					pos += 4;
					continue;
				}
			case 28:
			case 29:
				pos += 2;
				continue;
			case 30:
			case 33:
			case 65:
			case 97:
				pos += 3;
				continue;
			case 31:
				pos += 9;
				continue;
			case 32:
			case 64:
			case 96:
				pos += 8;
				continue;
			case 34:
			case 66:
			case 98:
				pos += 4;
				continue;
			case 35:
			case 67:
			case 99:
				pos += 5;
				continue;
			case 36:
			case 68:
			case 100:
				if (bShiftReferences) {
					int column = bytes[pos + 3] & 255;
					int[] columnRef = { column };
					boolean deleted = shiftIndex(nInsertionStartColumn, ColumnsInserted, columnRef, 255);
					int newColumn = columnRef[0];
					if (deleted) {
						bytes[pos] = (byte) ((bytes[pos] & 255) + 6);
					} else {
						bytes[pos + 3] = (byte) newColumn;
					}
				}
				pos += 5;
				continue;
			case 37:
			case 69:
			case 101:
				if (bShiftReferences) {
					int firstColumn = bytes[pos + 5] & 255;
					int lastColumn = bytes[pos + 7] & 255;
					// whole-row areas are left untouched
					if (firstColumn == 0 && lastColumn == 255) {
						pos += 9;
						continue;
					}
					// Deleting columns 3 and 4 (start 3, offset -2) turns columns 1..5 into 1..3.
					// Columns 3..4 become 3..2, which is empty and is marked by adding 6.
					int[] firstRef = { firstColumn };
					int[] lastRef = { lastColumn };
					boolean deleted = shiftIndicesRespectingOrder(nInsertionStartColumn, ColumnsInserted, firstRef,
							lastRef, 255);
					int newFirstColumn = firstRef[0];
					int newLastColumn = lastRef[0];
					if (deleted) {
						bytes[pos] = (byte) ((bytes[pos] & 255) + 6);
					} else {
						bytes[pos + 5] = (byte) newFirstColumn;
						bytes[pos + 7] = (byte) newLastColumn;
					}
				}
				pos += 9;
				continue;
			case 38:
			case 39:
			case 40:
			case 70:
			case 71:
			case 72:
			case 102:
			case 103:
			case 104:
				pos += 7;
				continue;
			case 41:
			case 73:
			case 105:
				pos += 3;
				continue;
			case 42:
			case 74:
			case 106:
				pos += 5;
				continue;
			case 43:
			case 75:
			case 107:
				pos += 9;
				continue;
			case 44:
			case 76:
			case 108:
				if (bShiftReferences) {
					// Bit 6 of pos+4 marks a relative column. The stored byte is a signed offset:
					// below 127 it is added to baseColumn, otherwise 256 is taken off first. So
					// byte 254 with baseColumn 10 gives column 8, and byte 3 gives 13.
					boolean relative = BinaryRecordHelper.isBit6Set(bytes[pos + 4]);
					int column = bytes[pos + 3] & 255;
					if (relative) {
						if (column < 127) {
							column += baseColumn;
						} else {
							column = column - 255 - 1 + baseColumn;
						}
					}
					int[] columnRef = { column };
					boolean deleted = shiftIndex(nInsertionStartColumn, ColumnsInserted, columnRef, 255);
					int newColumn = columnRef[0];
					if (deleted) {
						bytes[pos] = (byte) ((bytes[pos] & 255) - 2);
					} else if (relative) {
						// Re-encoding against formulaColumn wraps non-positive differences into
						// the byte. newColumn 8 with formulaColumn 10 stores 255 - 10 + 8 + 1 =
						// 254, and equal columns store 256, which the byte cast makes 0.
						if (newColumn > formulaColumn) {
							bytes[pos + 3] = (byte) (newColumn - formulaColumn);
						} else {
							bytes[pos + 3] = (byte) (255 - formulaColumn + newColumn + 1);
						}
					} else {
						bytes[pos + 3] = (byte) newColumn;
					}
				}
				pos += 5;
				continue;
			case 45:
			case 77:
			case 109:
				if (bShiftReferences) {
					// Both area ends use the same signed-byte decoding, each under its own flag
					// byte at pos+6 or pos+8.
					boolean firstRelative = BinaryRecordHelper.isBit6Set(bytes[pos + 6]);
					boolean lastRelative = BinaryRecordHelper.isBit6Set(bytes[pos + 8]);
					int firstColumn = bytes[pos + 5] & 255;
					if (firstRelative) {
						int rawColumn = bytes[pos + 5] & 255;
						if (rawColumn < 127) {
							firstColumn = rawColumn + baseColumn;
						} else {
							firstColumn = rawColumn - 255 - 1 + baseColumn;
						}
					}
					int lastColumn = bytes[pos + 7] & 255;
					if (lastRelative) {
						if (lastColumn < 127) {
							lastColumn += baseColumn;
						} else {
							lastColumn = lastColumn - 255 - 1 + baseColumn;
						}
					}
					int[] firstRef = { firstColumn };
					int[] lastRef = { lastColumn };
					boolean deleted = shiftIndicesRespectingOrder(nInsertionStartColumn, ColumnsInserted, firstRef,
							lastRef, 255);
					int newFirstColumn = firstRef[0];
					int newLastColumn = lastRef[0];
					if (deleted) {
						bytes[pos] = (byte) ((bytes[pos] & 255) - 2);
					} else {
						if (firstRelative) {
							if (newFirstColumn > formulaColumn) {
								bytes[pos + 5] = (byte) (newFirstColumn - formulaColumn);
							} else {
								bytes[pos + 5] = (byte) (255 - formulaColumn + newFirstColumn + 1);
							}
						} else {
							bytes[pos + 5] = (byte) newFirstColumn;
						}
						if (lastRelative) {
							if (newLastColumn > formulaColumn) {
								bytes[pos + 7] = (byte) (newLastColumn - formulaColumn);
							} else {
								bytes[pos + 7] = (byte) (255 - formulaColumn + newLastColumn + 1);
							}
						} else {
							bytes[pos + 7] = (byte) newLastColumn;
						}
					}
				}
				pos += 9;
				continue;
			case 57:
			case 89:
			case 121:
				pos += 7;
				continue;
			case 58:
			case 90:
			case 122: {
				int sheetIndex = ByteConverter2.toInt16(bytes, pos + 1) & 65535;
				// Only 3D tokens that refer to this worksheet are adjusted, and they are adjusted
				// whether or not bShiftReferences is set.
				if (!worksheet.workbook.getExternSheets().refersToSheet(sheetIndex, worksheet)) {
					pos += 7;
					continue;
				}
				int column = bytes[pos + 5] & 255;
				int[] columnRef = { column };
				boolean deleted = shiftIndex(nInsertionStartColumn, ColumnsInserted, columnRef, 255);
				int newColumn = columnRef[0];
				if (deleted) {
					bytes[pos] = (byte) ((bytes[pos] & 255) + 2);
				} else {
					bytes[pos + 5] = (byte) newColumn;
				}
				pos += 7;
				continue;
			}
			case 59:
			case 91:
			case 123: {
				int sheetIndex = ByteConverter2.toInt16(bytes, pos + 1) & 65535;
				if (!worksheet.workbook.getExternSheets().refersToSheet(sheetIndex, worksheet)) {
					pos += 11;
					continue;
				}
				int firstColumn = bytes[pos + 7] & 255;
				int lastColumn = bytes[pos + 9] & 255;
				// A 3D area spanning columns 0 to 255 covers whole rows and is left alone, like
				// the 37 case above.
				if (firstColumn == 0 && lastColumn == 255) {
					pos += 11;
					continue;
				}
				int[] firstRef = { firstColumn };
				int[] lastRef = { lastColumn };
				boolean deleted = shiftIndicesRespectingOrder(nInsertionStartColumn, ColumnsInserted, firstRef,
						lastRef, 255);
				int newFirstColumn = firstRef[0];
				int newLastColumn = lastRef[0];
				if (deleted) {
					bytes[pos] = (byte) ((bytes[pos] & 255) + 2);
				} else {
					bytes[pos + 7] = (byte) newFirstColumn;
					bytes[pos + 9] = (byte) newLastColumn;
				}
				pos += 11;
				continue;
			}
			case 60:
			case 92:
			case 124:
				pos += 7;
				continue;
			case 61:
			case 93:
			case 125:
				pos += 11;
				continue;
			default:
				return;
			}
		}
	}

	// Returns true when a token refers to a name or sheet that changed in the given maps
	static boolean refersToChangedSheet(byte[] tokens, int start, int end, WorksheetCollection worksheets,
			HashMap sheetMap, HashMap nameMap) {
		// Returns true at the first name token whose nameMap entry is Boolean true, or at the
		// first 3D token whose sheetMap entry exists and is not SheetState.UNCHANGED. It returns
		// false when the range ends or an unlisted kind stops the walk.
		int pos = start;
		int limit = end;
		if (pos == -1) {
			pos = 2;
			// This bound equals the one in the other walkers: prefix length plus 2.
			limit = (ByteConverter2.toInt16(tokens, 0) & 65535) + 2;
		}
		int unused = 0;
		while (pos < limit) {
			switch (tokens[pos]) {
			case 1:
				pos += 5;
				continue;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				pos++;
				continue;
			case 23: {
				byte charCount = tokens[pos + 1];
				if (tokens[pos + 2] == 0) {
					pos += ((charCount & 255) + 3) & 65535;
					continue;
				}
				pos += ((charCount & 255) * 2 + 3) & 65535;
				continue;
			}
			case 25:
				switch (tokens[pos + 1]) {
				case 1:
					pos += 4;
					continue;
				case 2:
					pos += 4;
					continue;
				case 4:
					pos += (ByteConverter2.toInt16(tokens, pos + 2) & 65535) * 2 + 6;
					continue;
				case 8:
					pos += 4;
					continue;
				case 16:
					pos += 4;
					continue;
				case 32:
					pos += 4;
					continue;
				case 64:
					pos += 4;
					continue;
				default:
					pos += 4;
					continue;
				}
			case 28:
			case 29:
				pos += 2;
				continue;
			case 30:
			case 33:
			case 65:
			case 97:
				pos += 3;
				continue;
			case 31:
				pos += 9;
				continue;
			case 32:
			case 64:
			case 96:
				pos += 8;
				continue;
			case 34:
			case 66:
			case 98:
				pos += 4;
				continue;
			case 35:
			case 67:
			case 99: {
				// Name indices are stored one-based, so 1 is subtracted before the lookup. The raw
				// maps are keyed by boxed Integer, and an absent entry counts as unchanged.
				int nameIndex = (ByteConverter2.toInt16(tokens, pos + 1) & 65535) - 1;
				if (nameMap.get(nameIndex) != null && (Boolean) nameMap.get(nameIndex)) {
					return true;
				}
				pos += 5;
				continue;
			}
			case 36:
			case 68:
			case 100:
				pos += 5;
				continue;
			case 37:
			case 69:
			case 101:
				pos += 9;
				continue;
			case 38:
			case 39:
			case 40:
			case 70:
			case 71:
			case 72:
			case 102:
			case 103:
			case 104:
				pos += 7;
				continue;
			case 41:
			case 73:
			case 105:
				pos += 3;
				continue;
			case 42:
			case 74:
			case 106:
				pos += 5;
				continue;
			case 43:
			case 75:
			case 107:
				pos += 9;
				continue;
			case 44:
			case 76:
			case 108:
				pos += 5;
				continue;
			case 45:
			case 77:
			case 109:
				pos += 9;
				continue;
			case 57:
			case 89:
			case 121: {
				int sheetIndex = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				// Each 3D kind checks the 16-bit sheet index at pos+1. A missing entry and an
				// UNCHANGED entry both let the walk go on.
				if (sheetMap.get(sheetIndex) != null && sheetMap.get(sheetIndex) != SheetState.UNCHANGED) {
					return true;
				}
				pos += 7;
				continue;
			}
			case 58:
			case 90:
			case 122: {
				int sheetIndex = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				if (sheetMap.get(sheetIndex) != null && sheetMap.get(sheetIndex) != SheetState.UNCHANGED) {
					return true;
				}
				pos += 7;
				continue;
			}
			case 59:
			case 91:
			case 123: {
				int sheetIndex = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				if (sheetMap.get(sheetIndex) != null && sheetMap.get(sheetIndex) != SheetState.UNCHANGED) {
					return true;
				}
				pos += 11;
				continue;
			}
			case 60:
			case 92:
			case 124: {
				int sheetIndex = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				if (sheetMap.get(sheetIndex) != null && sheetMap.get(sheetIndex) != SheetState.UNCHANGED) {
					return true;
				}
				pos += 7;
				continue;
			}
			case 61:
			case 93:
			case 125: {
				int sheetIndex = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				if (sheetMap.get(sheetIndex) != null && sheetMap.get(sheetIndex) != SheetState.UNCHANGED) {
					return true;
				}
				pos += 11;
				continue;
			}
			default:
				return false;
			}
		}
		return false;
	}

	// Rewrites sheet and name indices according to the given maps
	static void remapIndices(byte[] tokens, int start, int end, HashMap sheetMap, HashMap nameMap) {
		// Rewrites name indices from nameMap and sheet indices from sheetMap, in place. nameMap
		// maps zero-based name indices to new zero-based indices, which are stored back one-based.
		int pos = start;
		int limit = end;
		if (pos == -1) {
			pos = 2;
			limit = (ByteConverter2.toInt16(tokens, 0) & 65535) + pos;
		}
		while (pos < limit) {
			switch (tokens[pos]) {
			case 1:
			case 2:
				pos += 5;
				continue;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				pos++;
				continue;
			case 23: {
				byte charCount = tokens[pos + 1];
				if (tokens[pos + 2] == 0) {
					pos += ((charCount & 255) + 3) & 65535;
					continue;
				}
				pos += ((charCount & 255) * 2 + 3) & 65535;
				continue;
			}
			case 25:
				switch (tokens[pos + 1]) {
				case 1:
					pos += 4;
					continue;
				case 2:
					pos += 4;
					continue;
				case 4:
					pos += (ByteConverter2.toInt16(tokens, pos + 2) & 65535) * 2 + 6;
					continue;
				case 8:
					pos += 4;
					continue;
				case 16:
					pos += 4;
					continue;
				case 32:
					pos += 4;
					continue;
				case 64:
					pos += 4;
					continue;
				default:
					pos += 4;
					continue;
				}
			case 28:
			case 29:
				pos += 2;
				continue;
			case 30:
			case 33:
			case 65:
			case 97:
				pos += 3;
				continue;
			case 31:
				pos += 9;
				continue;
			case 32:
			case 64:
			case 96:
				pos += 8;
				continue;
			case 34:
			case 66:
			case 98:
				pos += 4;
				continue;
			case 35:
			case 67:
			case 99: {
				int nameIndex = (ByteConverter2.toInt16(tokens, pos + 1) & 65535) - 1;
				if (nameMap.get(nameIndex) != null) {
					int newIndex = (Integer) nameMap.get(nameIndex);
					// A name keeps its index when the map gives the same index or a negative one.
					// Otherwise, stored 5 (index 4) mapped to 7 is written as 8.
					if (newIndex != nameIndex && newIndex >= 0) {
						System.arraycopy(ByteConverter2.getBytes(newIndex + 1), 0, tokens, pos + 1, 2);
					}
				}
				pos += 5;
				continue;
			}
			case 36:
			case 68:
			case 100:
				pos += 5;
				continue;
			case 37:
			case 43:
			case 45:
			case 69:
			case 75:
			case 77:
			case 101:
			case 107:
			case 109:
				pos += 9;
				continue;
			case 38:
			case 39:
			case 40:
			case 70:
			case 71:
			case 72:
			case 102:
			case 103:
			case 104:
				pos += 7;
				continue;
			case 41:
			case 73:
			case 105:
				pos += 3;
				continue;
			case 42:
			case 44:
			case 74:
			case 76:
			case 106:
			case 108:
				pos += 5;
				continue;
			case 57:
			case 89:
			case 121: {
				// The 7-byte 57 kinds keep a name index at pos+3; their 16-bit value at pos+1 is
				// not remapped here.
				int nameIndex = (ByteConverter2.toInt16(tokens, pos + 3) & 65535) - 1;
				if (nameMap.get(nameIndex) != null) {
					int newIndex = (Integer) nameMap.get(nameIndex);
					if (newIndex != nameIndex && newIndex >= 0) {
						System.arraycopy(ByteConverter2.getBytes(newIndex + 1), 0, tokens, pos + 3, 2);
					}
				}
				pos += 7;
				continue;
			}
			case 58:
			case 60:
			case 90:
			case 92:
			case 122:
			case 124: {
				int sheetIndex = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				int newIndex;
				// The sheet index is rewritten for each of these 3D kinds: the mapped value when
				// present, otherwise 0. So sheetMap must hold every sheet index that should keep
				// pointing at a real sheet.
				if (sheetMap.get(sheetIndex) != null) {
					newIndex = (Integer) sheetMap.get(sheetIndex);
				} else {
					newIndex = 0;
				}
				System.arraycopy(ByteConverter2.getBytes(newIndex), 0, tokens, pos + 1, 2);
				pos += 7;
				continue;
			}
			case 59:
			case 61:
			case 91:
			case 93:
			case 123:
			case 125: {
				int sheetIndex = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				int newIndex;
				if (sheetMap.get(sheetIndex) != null) {
					newIndex = (Integer) sheetMap.get(sheetIndex);
				} else {
					newIndex = 0;
				}
				System.arraycopy(ByteConverter2.getBytes(newIndex), 0, tokens, pos + 1, 2);
				pos += 11;
				continue;
			}
			default:
				return;
			}
		}
	}

	// Converts relative references to absolute ones by adding the row and column offsets
	static void offsetRelativeRefs(byte[] tokens, int start, int end, int rowOffset, int columnOffset) {
		// Only the 44/45 kinds change here. Their kind byte loses bit 3, and each relative part
		// has its offset added, which turns stored offsets into absolute positions in place.
		int pos = start;
		int limit = end;
		if (pos == -1) {
			pos = 2;
			limit = (ByteConverter2.toInt16(tokens, 0) & 65535) + pos;
		}
		while (pos < limit) {
			switch (tokens[pos]) {
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				pos++;
				continue;
			case 23: {
				byte charCount = tokens[pos + 1];
				if (tokens[pos + 2] == 0) {
					pos += ((charCount & 255) + 3) & 65535;
					continue;
				}
				pos += ((charCount & 255) * 2 + 3) & 65535;
				continue;
			}
			case 25:
				switch (tokens[pos + 1]) {
				case 1:
					pos += 4;
					continue;
				case 2:
					pos += 4;
					continue;
				case 4:
					pos += (ByteConverter2.toInt16(tokens, pos + 2) & 65535) * 2 + 6;
					continue;
				case 8:
					pos += 4;
					continue;
				case 16:
					pos += 4;
					continue;
				case 32:
					pos += 4;
					continue;
				case 64:
					pos += 4;
					continue;
				default:
					pos += 4;
					continue;
				}
			case 28:
			case 29:
				pos += 2;
				continue;
			case 30:
			case 33:
			case 65:
			case 97:
				pos += 3;
				continue;
			case 31:
				pos += 9;
				continue;
			case 32:
			case 64:
			case 96:
				pos += 8;
				continue;
			case 34:
			case 66:
			case 98:
				pos += 4;
				continue;
			case 35:
			case 67:
			case 99:
				pos += 5;
				continue;
			case 36:
			case 68:
			case 100:
				pos += 5;
				continue;
			case 37:
			case 43:
			case 69:
			case 75:
			case 101:
			case 107:
				pos += 9;
				continue;
			case 38:
			case 39:
			case 40:
			case 70:
			case 71:
			case 72:
			case 102:
			case 103:
			case 104:
				pos += 7;
				continue;
			case 41:
			case 73:
			case 105:
				pos += 3;
				continue;
			case 42:
			case 74:
			case 106:
				pos += 5;
				continue;
			case 44:
			case 76:
			case 108:
				// Clearing bit 3 with 0xf7 maps 44 to 36, 76 to 68 and 108 to 100, kinds of the
				// same 5-byte size. The area forms map the same way: 45 to 37, 77 to 69 and 109 to
				// 101.
				tokens[pos] &= 0xf7;
				if ((tokens[pos + 4] & 255 & 128) != 0) {
					// Stored relative rows are 16-bit two's complement, so adding the offset and
					// dropping 65536 above 65535 gives the absolute row. Stored 65534 (-2) with
					// rowOffset 10 gives 65544, then 8.
					int row = (ByteConverter2.toInt16(tokens, pos + 1) & 65535) + rowOffset;
					if (row > 65535) {
						row -= 65536;
					}
					System.arraycopy(ByteConverter2.getBytes(row), 0, tokens, pos + 1, 2);
				}
				if ((tokens[pos + 4] & 255 & 64) != 0) {
					// Columns wrap the same way in 8 bits: stored 254 with columnOffset 10 gives
					// 264, then 8.
					int column = (tokens[pos + 3] & 255) + columnOffset;
					if (column > 255) {
						column -= 256;
					}
					tokens[pos + 3] = (byte) column;
				}
				pos += 5;
				continue;
			case 45:
			case 77:
			case 109:
				tokens[pos] &= 0xf7;
				// Area ends use flags at pos+6 for the first row and column and pos+8 for the
				// last, each tested for bit 128 (row) and bit 64 (column).
				if ((tokens[pos + 6] & 255 & 128) != 0) {
					int firstRow = (ByteConverter2.toInt16(tokens, pos + 1) & 65535) + rowOffset;
					if (firstRow > 65535) {
						firstRow -= 65536;
					}
					System.arraycopy(ByteConverter2.getBytes(firstRow), 0, tokens, pos + 1, 2);
				}
				if ((tokens[pos + 6] & 255 & 64) != 0) {
					int firstColumn = (tokens[pos + 5] & 255) + columnOffset;
					if (firstColumn > 255) {
						firstColumn -= 256;
					}
					tokens[pos + 5] = (byte) firstColumn;
				}
				if ((tokens[pos + 8] & 255 & 128) != 0) {
					int lastRow = (ByteConverter2.toInt16(tokens, pos + 3) & 65535) + rowOffset;
					if (lastRow > 65535) {
						lastRow -= 65536;
					}
					System.arraycopy(ByteConverter2.getBytes(lastRow), 0, tokens, pos + 3, 2);
				}
				if ((tokens[pos + 8] & 255 & 64) != 0) {
					int lastColumn = (tokens[pos + 7] & 255) + columnOffset;
					if (lastColumn > 255) {
						lastColumn -= 256;
					}
					tokens[pos + 7] = (byte) lastColumn;
				}
				pos += 9;
				continue;
			case 57:
			case 89:
			case 121:
				pos += 7;
				continue;
			case 58:
			case 60:
			case 90:
			case 92:
			case 122:
			case 124:
				pos += 7;
				continue;
			case 59:
			case 61:
			case 91:
			case 93:
			case 123:
			case 125:
				pos += 11;
				continue;
			default:
				return;
			}
		}
	}

	// Moves references that lie inside the area to the destination cell; references to the
	// overwritten destination range are marked as invalid
	static void moveCellReferences(CellArea area, int destRow, int destColumn, Worksheet worksheet, boolean bMove,
			byte[] tokens, int start, int end) {
		// Handles moving area to destRow/destColumn, in place. References wholly inside the source
		// rectangle are translated by the same row and column distance. References wholly inside
		// the destination rectangle that were not in the source are marked.
		int pos = start;
		int limit = end;
		if (pos == -1) {
			pos = 2;
			limit = (ByteConverter2.toInt16(tokens, 0) & 65535) + pos;
		}
		int unused = 0;
		// Inclusive bounds of the destination rectangle: source rows 2..4 moved to row 10 give
		// rows 10..12.
		int lastDestRow = destRow + area.EndRow - area.StartRow;
		int lastDestColumn = destColumn + area.EndColumn - area.StartColumn;
		while (pos < limit) {
			switch (tokens[pos]) {
			case 1:
			case 2:
				if (bMove) {
					int row = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
					// 1 and 2 tokens are translated only when their cell lies in the source area;
					// they are never marked.
					if (area.containsRow(row)) {
						byte column = tokens[pos + 3];
						if (area.containsColumn(column & 255)) {
							ValueConverter.writeInt16(tokens, pos + 1, (short) (destRow + row - area.StartRow));
							tokens[pos + 3] = (byte) (destColumn + (column & 255) - area.StartColumn);
						}
					}
				}
				pos += 5;
				continue;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				pos++;
				continue;
			case 23: {
				byte charCount = tokens[pos + 1];
				if (tokens[pos + 2] == 0) {
					pos += ((charCount & 255) + 3) & 65535;
					continue;
				}
				pos += ((charCount & 255) * 2 + 3) & 65535;
				continue;
			}
			case 25:
				switch (tokens[pos + 1]) {
				case 1:
					pos += 4;
					continue;
				case 2:
					pos += 4;
					continue;
				case 4:
					pos += (ByteConverter2.toInt16(tokens, pos + 2) & 65535) * 2 + 6;
					continue;
				case 8:
					pos += 4;
					continue;
				case 16:
					pos += 4;
					continue;
				case 32:
					pos += 4;
					continue;
				case 64:
					pos += 4;
					continue;
				default:
					pos += 4;
					continue;
				}
			case 28:
			case 29:
				pos += 2;
				continue;
			case 30:
			case 33:
			case 65:
			case 97:
				pos += 3;
				continue;
			case 31:
				pos += 9;
				continue;
			case 32:
			case 64:
			case 96:
				pos += 8;
				continue;
			case 34:
			case 66:
			case 98:
				pos += 4;
				continue;
			case 35:
			case 67:
			case 99:
				pos += 5;
				continue;
			case 36:
			case 68:
			case 100:
				if (bMove) {
					int row = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
					byte column = tokens[pos + 3];
					if (row >= area.StartRow && row <= area.EndRow && (column & 255) >= area.StartColumn
							&& (column & 255) <= area.EndColumn) {
						// Translation example: source rows 2..4 and columns 1..3 moved to (10, 5)
						// turn a reference to (3, 2) into (11, 6). The source test runs first, so
						// a cell inside both rectangles is moved rather than marked.
						int newRow = destRow + row - area.StartRow;
						byte newColumn = (byte) (destColumn + (column & 255) - area.StartColumn);
						System.arraycopy(ByteConverter2.getBytes(newRow), 0, tokens, pos + 1, 2);
						tokens[pos + 3] = newColumn;
					} else if (row >= destRow && row <= lastDestRow && (column & 255) >= destColumn
							&& (column & 255) <= lastDestColumn) {
						tokens[pos] = (byte) ((tokens[pos] & 255) + 6);
					}
				}
				pos += 5;
				continue;
			case 37:
			case 69:
			case 101:
				if (bMove) {
					int firstRow = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
					byte firstColumn = tokens[pos + 5];
					int lastRow = ByteConverter2.toInt16(tokens, pos + 3) & 65535;
					int lastColumn = tokens[pos + 7] & 255;
					// An area moves only when its whole span lies inside the source rectangle; a
					// partial overlap leaves it unchanged. An area wholly inside the destination
					// but not the source gets 6 added to its kind.
					if (firstRow >= area.StartRow && lastRow <= area.EndRow && (firstColumn & 255) >= area.StartColumn
							&& lastColumn <= area.EndColumn) {
						int newFirstRow = destRow + firstRow - area.StartRow;
						byte newFirstColumn = (byte) (destColumn + (firstColumn & 255) - area.StartColumn);
						System.arraycopy(ByteConverter2.getBytes(newFirstRow), 0, tokens, pos + 1, 2);
						tokens[pos + 5] = newFirstColumn;
						int newLastRow = destRow + lastRow - area.StartRow;
						int newLastColumn = (byte) (destColumn + lastColumn - area.StartColumn) & 255;
						System.arraycopy(ByteConverter2.getBytes(newLastRow), 0, tokens, pos + 3, 2);
						tokens[pos + 7] = (byte) newLastColumn;
					} else if (firstRow >= destRow && lastRow <= lastDestRow && (firstColumn & 255) >= destColumn
							&& lastColumn <= lastDestColumn) {
						tokens[pos] = (byte) ((tokens[pos] & 255) + 6);
					}
				}
				pos += 9;
				continue;
			case 38:
			case 39:
			case 40:
			case 70:
			case 71:
			case 72:
			case 102:
			case 103:
			case 104:
				pos += 7;
				continue;
			case 41:
			case 73:
			case 105:
				pos += 3;
				continue;
			case 42:
			case 44:
			case 74:
			case 76:
			case 106:
			case 108:
				pos += 5;
				continue;
			case 43:
			case 75:
			case 107:
				pos += 9;
				continue;
			case 45:
			case 77:
			case 109:
				pos += 9;
				continue;
			case 57:
			case 89:
			case 121:
				pos += 7;
				continue;
			case 58:
			case 90:
			case 122: {
				int sheetIndex = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				// 3D tokens on this worksheet follow the same rules regardless of bMove. Their row
				// and column sit two bytes further on, after the sheet index, and marking adds 2.
				if (!worksheet.workbook.getExternSheets().refersToSheet(sheetIndex, worksheet)) {
					pos += 7;
					continue;
				}
				int row = ByteConverter2.toInt16(tokens, pos + 3) & 65535;
				byte column = tokens[pos + 5];
				if (row >= area.StartRow && row <= area.EndRow && (column & 255) >= area.StartColumn
						&& (column & 255) <= area.EndColumn) {
					int newRow = destRow + row - area.StartRow;
					byte newColumn = (byte) (destColumn + (column & 255) - area.StartColumn);
					System.arraycopy(ByteConverter2.getBytes(newRow), 0, tokens, pos + 3, 2);
					tokens[pos + 5] = newColumn;
				} else if (row >= destRow && row <= lastDestRow && (column & 255) >= destColumn
						&& (column & 255) <= lastDestColumn) {
					tokens[pos] = (byte) ((tokens[pos] & 255) + 2);
				}
				pos += 7;
				continue;
			}
			case 59:
			case 91:
			case 123: {
				int sheetIndex = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				if (!worksheet.workbook.getExternSheets().refersToSheet(sheetIndex, worksheet)) {
					pos += 11;
					continue;
				}
				int firstRow = ByteConverter2.toInt16(tokens, pos + 3) & 65535;
				byte firstColumn = tokens[pos + 7];
				int lastRow = ByteConverter2.toInt16(tokens, pos + 5) & 65535;
				int lastColumn = tokens[pos + 9] & 255;
				if (firstRow >= area.StartRow && lastRow <= area.EndRow && (firstColumn & 255) >= area.StartColumn
						&& lastColumn <= area.EndColumn) {
					int newFirstRow = destRow + firstRow - area.StartRow;
					byte newFirstColumn = (byte) (destColumn + (firstColumn & 255) - area.StartColumn);
					System.arraycopy(ByteConverter2.getBytes(newFirstRow), 0, tokens, pos + 3, 2);
					tokens[pos + 7] = newFirstColumn;
					int newLastRow = destRow + lastRow - area.StartRow;
					int newLastColumn = (byte) (destColumn + lastColumn - area.StartColumn) & 255;
					System.arraycopy(ByteConverter2.getBytes(newLastRow), 0, tokens, pos + 5, 2);
					tokens[pos + 9] = (byte) newLastColumn;
				} else if (firstRow >= destRow && lastRow <= lastDestRow && (firstColumn & 255) >= destColumn
						&& lastColumn <= lastDestColumn) {
					tokens[pos] = (byte) ((tokens[pos] & 255) + 2);
				}
				pos += 11;
				continue;
			}
			case 60:
			case 92:
			case 124:
				pos += 7;
				continue;
			case 61:
			case 93:
			case 125:
				pos += 11;
				continue;
			default:
				return;
			}
		}
	}

	// Widens references on the given row or column into areas that also cover the inserted cells
	static byte[] copyReferencesWithOffset(Worksheet worksheet, boolean includeAreas, int row, int column,
			boolean byRow, int offset, boolean wholeRow, int lastColumn, int start, int end, byte[] tokens) {
		// Grows references to cover cells added next to them. With byRow, cell references on row
		// become areas reaching row + offset; otherwise cell references on column become areas
		// reaching column + offset. Matching areas get their last row or column extended. The
		// buffer may grow, so the result comes from writer.toArray().
		int pos = start;
		int limit = end;
		boolean hasLengthPrefix = false;
		int length = 0;
		if (pos == -1) {
			hasLengthPrefix = true;
			// length tracks the prefix value so it can be rewritten after each insertion, keeping
			// the prefix equal to the token byte count.
			length = ByteConverter2.toInt16(tokens, 0) & 65535;
			pos = 2;
			limit = pos + (ByteConverter2.toInt16(tokens, 0) & 65535);
		}
		RecordWriter writer = new RecordWriter(tokens);
		while (pos < limit) {
			switch (tokens[pos]) {
			case 1:
				pos += 5;
				continue;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				pos++;
				continue;
			case 23: {
				byte charCount = tokens[pos + 1];
				if (tokens[pos + 2] == 0) {
					pos += ((charCount & 255) + 3) & 65535;
					continue;
				}
				pos += ((charCount & 255) * 2 + 3) & 65535;
				continue;
			}
			case 25:
				switch (tokens[pos + 1]) {
				case 1:
					pos += 4;
					continue;
				case 2:
					pos += 4;
					continue;
				case 4:
					pos += (ByteConverter2.toInt16(tokens, pos + 2) & 65535) * 2 + 6;
					continue;
				case 8:
					pos += 4;
					continue;
				case 16:
					pos += 4;
					continue;
				case 32:
					pos += 4;
					continue;
				case 64:
					pos += 4;
					continue;
				default:
					pos += 4;
					continue;
				}
			case 28:
			case 29:
				pos += 2;
				continue;
			case 30:
			case 33:
			case 65:
			case 97:
				pos += 3;
				continue;
			case 31:
				pos += 9;
				continue;
			case 32:
			case 64:
			case 96:
				pos += 8;
				continue;
			case 34:
			case 66:
			case 98:
				pos += 4;
				continue;
			case 35:
			case 67:
			case 99:
				pos += 5;
				continue;
			case 36:
			case 68:
			case 100: {
				int refRow = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				int refColumn = tokens[pos + 3] & 255;
				if (byRow && refRow == row || !byRow && refColumn == column) {
					// turn the cell reference into an area reference
					writer.insert(pos + 5, 4);
					// Turning a 5-byte cell into a 9-byte area needs 4 more bytes after the token.
					// limit grows too, so the walk still reaches the last original token, and
					// tokens is re-read from writer.buffer so later reads and writes use the
					// buffer the writer now holds.
					limit += 4;
					tokens = writer.buffer;
					if (hasLengthPrefix) {
						length += 4;
						System.arraycopy(ByteConverter2.getBytes(length), 0, tokens, 0, 2);
					}
					// Order matters here. The column and flag bytes at pos+3 and pos+4 go to the
					// first-column slot at pos+5 and the last-column slot at pos+7 before the row
					// at pos+1 is copied over pos+3 as the last row. Incrementing the kind turns
					// 36 into 37. Example: byRow, row 4, offset 3 turns a reference to (4, 2) into
					// rows 4..7, column 2.
					System.arraycopy(tokens, pos + 3, tokens, pos + 5, 2);
					System.arraycopy(tokens, pos + 3, tokens, pos + 7, 2);
					System.arraycopy(tokens, pos + 1, tokens, pos + 3, 2);
					tokens[pos]++;
					if (byRow) {
						System.arraycopy(ByteConverter2.getBytes(refRow + offset), 0, tokens, pos + 3, 2);
					} else {
						tokens[pos + 7] = (byte) (refColumn + offset);
					}
					pos += 9;
					continue;
				}
				pos += 5;
				continue;
			}
			case 37:
			case 69:
			case 101:
				if (includeAreas) {
					if (byRow) {
						int lastRow = ByteConverter2.toInt16(tokens, pos + 3) & 65535;
						// With byRow an area grows when its last row is row. With wholeRow it
						// always grows; otherwise its columns must lie within column..lastColumn.
						// For row 4 and columns 2..5, area columns 3..4 extend but area columns
						// 1..4 do not.
						if (lastRow == row) {
							if (wholeRow) {
								System.arraycopy(ByteConverter2.getBytes(lastRow + offset), 0, tokens, pos + 3, 2);
							} else {
								int firstColumn = tokens[pos + 5] & 255;
								int areaLastColumn = tokens[pos + 7] & 255;
								if (column <= firstColumn && lastColumn >= areaLastColumn) {
									System.arraycopy(ByteConverter2.getBytes(lastRow + offset), 0, tokens, pos + 3, 2);
								}
							}
						}
					} else {
						int areaLastColumn = tokens[pos + 7] & 255;
						// By column, only the last column is compared and extended; the byte cast
						// wraps sums above 255.
						if (areaLastColumn == column) {
							tokens[pos + 7] = (byte) (areaLastColumn + offset);
						}
					}
				}
				pos += 9;
				continue;
			case 38:
			case 39:
			case 40:
			case 70:
			case 71:
			case 72:
			case 102:
			case 103:
			case 104:
				pos += 7;
				continue;
			case 41:
			case 73:
			case 105:
				pos += 3;
				continue;
			case 42:
			case 74:
			case 106:
				pos += 5;
				continue;
			case 43:
			case 75:
			case 107:
				pos += 9;
				continue;
			case 44:
			case 76:
			case 108:
				pos += 5;
				continue;
			case 45:
			case 77:
			case 109:
				pos += 9;
				continue;
			case 57:
			case 89:
			case 121:
				pos += 7;
				continue;
			case 58:
			case 90:
			case 122: {
				int sheetIndex = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				if (!worksheet.workbook.getExternSheets().refersToSheet(sheetIndex, worksheet)) {
					pos += 7;
					continue;
				}
				int refRow = ByteConverter2.toInt16(tokens, pos + 3) & 65535;
				int refColumn = tokens[pos + 5] & 255;
				if (byRow && refRow == row || !byRow && refColumn == column) {
					// turn the 3D cell reference into a 3D area reference
					writer.insert(pos + 7, 4);
					// The 3D cell kind is widened the same way, shifted by the 2-byte sheet index:
					// 58 becomes 59, with the last row at pos+5 and columns at pos+7 and pos+9.
					limit += 4;
					tokens = writer.buffer;
					if (hasLengthPrefix) {
						length += 4;
						System.arraycopy(ByteConverter2.getBytes(length), 0, tokens, 0, 2);
					}
					System.arraycopy(tokens, pos + 5, tokens, pos + 7, 2);
					System.arraycopy(tokens, pos + 5, tokens, pos + 9, 2);
					System.arraycopy(tokens, pos + 3, tokens, pos + 5, 2);
					tokens[pos]++;
					if (byRow) {
						System.arraycopy(ByteConverter2.getBytes(refRow + offset), 0, tokens, pos + 5, 2);
					} else {
						tokens[pos + 9] = (byte) (refColumn + offset);
					}
					pos += 11;
					continue;
				}
				pos += 7;
				continue;
			}
			case 59:
			case 91:
			case 123: {
				int sheetIndex = ByteConverter2.toInt16(tokens, pos + 1) & 65535;
				if (!worksheet.workbook.getExternSheets().refersToSheet(sheetIndex, worksheet)) {
					pos += 11;
					continue;
				}
				// 3D areas on this worksheet use the same last-row and last-column rules as the 37
				// kinds.
				if (byRow) {
					int lastRow = ByteConverter2.toInt16(tokens, pos + 5) & 65535;
					if (lastRow == row) {
						if (wholeRow) {
							System.arraycopy(ByteConverter2.getBytes(lastRow + offset), 0, tokens, pos + 5, 2);
						} else {
							int firstColumn = tokens[pos + 7] & 255;
							int areaLastColumn = tokens[pos + 9] & 255;
							if (column <= firstColumn && lastColumn >= areaLastColumn) {
								System.arraycopy(ByteConverter2.getBytes(lastRow + offset), 0, tokens, pos + 5, 2);
							}
						}
					}
				} else {
					int areaLastColumn = tokens[pos + 9] & 255;
					if (areaLastColumn == column) {
						tokens[pos + 9] = (byte) (areaLastColumn + offset);
					}
				}
				pos += 11;
				continue;
			}
			case 60:
			case 92:
			case 124:
				pos += 7;
				continue;
			case 61:
			case 93:
			case 125:
				pos += 11;
				continue;
			default:
				return writer.toArray();
			}
		}
		return writer.toArray();
	}

	// Shifts an index at or after the start; returns true when it moves before the start
	static boolean shiftIndex(int startIndex, int offset, int[] index, int maxIndex) {
		// Indices before startIndex never move. Deleting rows 10 to 12 (startIndex 10, offset -3)
		// turns 11 into 8, below the start, so true is returned and the caller marks the
		// reference; 13 becomes 10 and stays. On insertion an index pushed past maxIndex is
		// capped, so 65534 + 2 gives 65535.
		if (index[0] >= startIndex) {
			index[0] += offset;
			if (index[0] < startIndex) {
				return true;
			}
			if (index[0] > maxIndex) {
				index[0] = maxIndex;
			}
		}
		return false;
	}

	// Shifts both ends of a range; returns true when the range becomes empty
	static boolean shiftIndicesRespectingOrder(int startIndex, int offset, int[] first, int[] last, int maxIndex) {
		// When a deletion carries an end past the start, the first end is floored at startIndex
		// and the last end at startIndex - 1. A range lying wholly in the deleted block therefore
		// ends with last < first. With startIndex 10 and offset -3, rows 10..12 give 10..9 and
		// true, while rows 11..20 give 10..17.
		if (first[0] >= startIndex) {
			first[0] += offset;
			if (first[0] < startIndex) {
				first[0] = startIndex;
			} else if (first[0] > maxIndex) {
				first[0] = maxIndex;
			}
		}
		if (last[0] >= startIndex) {
			last[0] += offset;
			if (last[0] < startIndex) {
				last[0] = startIndex - 1;
			} else if (last[0] > maxIndex) {
				last[0] = maxIndex;
			}
		}
		// The result compares the ends after both floors and caps, so the caller only needs this
		// boolean to decide between writing both ends and marking the token.
		return last[0] < first[0];
	}

	// Like shiftIndicesRespectingOrder, but only ends whose flags mark them relative are shifted
	static boolean shiftFlaggedIndices(int startIndex, int offset, int[] first, byte firstFlags, int[] last,
			byte lastFlags, int maxIndex) {
		// Each end is gated by isBit7Set on its own flag byte. An unflagged end keeps its value
		// even inside the deleted block, so the range counts as empty only when the shifted ends
		// cross.
		if (BinaryRecordHelper.isBit7Set(firstFlags) && first[0] >= startIndex) {
			first[0] += offset;
			if (first[0] < startIndex) {
				first[0] = startIndex;
			} else if (first[0] > maxIndex) {
				first[0] = maxIndex;
			}
		}
		if (BinaryRecordHelper.isBit7Set(lastFlags) && last[0] >= startIndex) {
			last[0] += offset;
			if (last[0] < startIndex) {
				last[0] = startIndex - 1;
			} else if (last[0] > maxIndex) {
				last[0] = maxIndex;
			}
		}
		return last[0] < first[0];
	}
}
