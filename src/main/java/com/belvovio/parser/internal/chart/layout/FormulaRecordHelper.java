/*
 * Static routines that walk a formula's token bytes, where each token begins with a tag byte that
 * fixes its length, either as a constant or from a count stored inside the token. Most methods
 * repeat a switch over those tags: some only read (finding a single constant, counting list-column
 * tokens, testing whether any sheet or other index appears in a change map), others rewrite row
 * and column fields in place for shifts, moves and rebasing, and two build a larger array. The
 * walkers stop at the first tag they do not list and share no state. shiftIndex, shiftIndexPair
 * and shiftIndexPairIfRelative do the bounded arithmetic and report when a reference would fall
 * into a removed span. expandFormulaBytes depends on countListReferences for the exact number of
 * extra bytes it allocates.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.binary.io.ByteConverter2;
import java.util.HashMap;

// Walks parsed formula token streams and reads or rewrites the references in them.
// A start offset of -1 means the stream begins with a 4-byte length prefix.
class FormulaRecordHelper {
	/**
	 * Returns a value only when the formula is a single constant token whose size matches the
	 * whole length, otherwise null. Without a prefix, nLen is bytes.length, so any bytes before
	 * nStart count toward the size test. The results are a String for tag 23, an Integer from an
	 * unsigned 16-bit field for tag 30, and a Double read from eight bytes for tag 31.
	 */
	static Object readConstantValue(byte[] bytes, int nStart) {
	    int nOff = nStart;
	    int nLen = bytes.length;
	    // With a prefix, its 32-bit value becomes nLen, so the size checks below compare against
	    // the formula length rather than the array length.
	    if (nOff == -1) {
	        nLen = ByteConverter2.toInt32(bytes, 0);
	        nOff = 4;
	    }
	
	    // A zero length means an empty formula. Returning here keeps the tag read below from
	    // touching a byte that belongs to no token.
	    if (nLen == 0) {
	        return null;
	    }
	
	    // The tag byte alone decides how the rest is read. The exact-length checks below reject
	    // any formula that holds more than one token.
	    switch (bytes[nOff]) {
	        case 23:
	            {
	                // The 16-bit character count is masked so it stays unsigned: a stored 0xFFFF
	                // reads as 65535 rather than -1.
	                int nStrLen = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                // The string must fill the formula exactly: the tag, two count bytes and two
	                // bytes per character. A count of 4 needs a length of 4*2+3 = 11. Any other
	                // length falls through to null.
	                if (nStrLen * 2 + 3 == nLen) {
	                    // Decodes the 2*nStrLen bytes that follow the three-byte header, using the
	                    // encoding returned by Encoding.getUnicode().
	                    return Encoding.getUnicode().getString(bytes, nOff + 3, 2 * nStrLen);
	                }
	
	                break;
	            }
	        case 30:
	            // Accepted only when the whole formula is this 3-byte token. The unsigned field
	            // boxes to an Integer in 0..65535.
	            if (nLen == 3) {
	                return ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	            }
	
	            break;
	        case 31:
	            // A tag byte plus eight value bytes gives the required length of 9. The double is
	            // returned boxed as a Double.
	            if (nLen == 9) {
	                return ByteConverter2.toDouble(bytes, nOff + 1);
	            }
	
	            break;
	        default:
	            break;
	    }
	
	    // Other tags, and known tags whose size disagrees with the length, all end here as null.
	    return null;
	}

	/**
	 * Counts tokens that have tag 24 followed by subtype 25 within the range. Each such token is
	 * 14 bytes on input and 15 bytes after expandFormulaBytes rewrites it, so the count is also
	 * the number of bytes the expanded array grows by. The walk advances by each tag's size and,
	 * at any unlisted tag, stops and returns the count so far.
	 */
	static int countListReferences(byte[] bytes, int nStart, int nStop) {
	    int nRet = 0;
	    int nOff = nStart;
	    int nEnd = nStop;
	
	    // With a prefix, nEnd becomes 4 plus the stored length. Without one, nStop is used as an
	    // exclusive end.
	    if (nOff == -1) {
	        nOff = 4;
	        nEnd = nOff + ByteConverter2.toInt32(bytes, 0);
	    }
	
	    // Every case must advance nOff by the exact size of its token. A wrong size would make the
	    // next tag read land inside a token's data, and the rest of the stream would be misread.
	    while (nOff < nEnd) {
	        switch (bytes[nOff]) {
	            case 1:
	                // Tag 1 tokens are seven bytes: the tag, a 32-bit row at +1 and a two-byte
	                // column at +5, as the rewriting methods read them.
	                nOff += 7;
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
	                // Tags 3 through 22 carry no data and take one byte.
	                nOff++;
	                continue;
	            case 23:
	                // A string token spans its tag, a 16-bit count and two bytes per character, so
	                // a count of 5 gives 5*2+3 = 13. The sum is masked to 16 bits before it is
	                // added.
	                nOff += ((ByteConverter2.toInt16(bytes, nOff + 1) & 65535) * 2 + 3) & 65535;
	                continue;
	            case 24:
	                // Only subtype 25 is counted. Subtype 29 spans six bytes, and any other
	                // subtype is a lone tag byte.
	                if (bytes[nOff + 1] == 25) {
	                    nRet++;
	                    nOff += 14;
	                    continue;
	                }
	
	                if (bytes[nOff + 1] == 29) {
	                    nOff += 6;
	                    continue;
	                }
	
	                nOff++;
	                continue;
	            case 25:
	                // Tag 25 tokens are four bytes, except subtype 4. Its 16-bit count at +2 adds
	                // two bytes per entry to a six-byte base, so a count of 3 gives 12.
	                switch (bytes[nOff + 1]) {
	                    case 1:
	                        nOff += 4;
	                        continue;
	                    case 2:
	                        nOff += 4;
	                        continue;
	                    case 4:
	                        nOff += (ByteConverter2.toInt16(bytes, nOff + 2) & 65535) * 2 + 6;
	                        continue;
	                    case 8:
	                        nOff += 4;
	                        continue;
	                    case 16:
	                        nOff += 4;
	                        continue;
	                    case 32:
	                        nOff += 4;
	                        continue;
	                    case 64:
	                        nOff += 4;
	                        continue;
	                    default:
	                        nOff += 4;
	                        continue;
	                }
	            case 28:
	            case 29:
	                nOff += 2;
	                continue;
	            // Most of the remaining tags come in families 32 apart, such as 36, 68 and 100,
	            // and the members of each family share a size.
	            case 30:
	            case 33:
	            case 65:
	            case 97:
	                nOff += 3;
	                continue;
	            case 31:
	                nOff += 9;
	                continue;
	            case 32:
	            case 64:
	            case 96:
	                nOff += 15;
	                continue;
	            case 34:
	            case 66:
	            case 98:
	                nOff += 4;
	                continue;
	            case 35:
	            case 67:
	            case 99:
	                nOff += 5;
	                continue;
	            case 36:
	            case 68:
	            case 100:
	                nOff += 7;
	                continue;
	            case 37:
	            case 69:
	            case 101:
	                nOff += 13;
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
	                nOff += 7;
	                continue;
	            case 41:
	            case 73:
	            case 105:
	                nOff += 3;
	                continue;
	            case 42:
	            case 74:
	            case 106:
	                nOff += 7;
	                continue;
	            case 43:
	            case 75:
	            case 107:
	                nOff += 13;
	                continue;
	            case 44:
	            case 76:
	            case 108:
	                nOff += 7;
	                continue;
	            case 45:
	            case 77:
	            case 109:
	                nOff += 13;
	                continue;
	            case 57:
	            case 89:
	            case 121:
	                nOff += 7;
	                continue;
	            case 58:
	            case 90:
	            case 122:
	                nOff += 9;
	                continue;
	            case 59:
	            case 91:
	            case 123:
	                nOff += 15;
	                continue;
	            case 60:
	            case 92:
	            case 124:
	                nOff += 9;
	                continue;
	            case 61:
	            case 93:
	            case 125:
	                nOff += 15;
	                continue;
	            default:
	                // An unlisted tag has no known size, so the walk cannot go past it. It returns
	                // what it has counted so far.
	                return nRet;
	        }
	    }
	
	    return nRet;
	}

	/**
	 * Returns a formula in which each tag 24 subtype 25 token is replaced by a 15-byte area token.
	 * If the list the token names exists and its column id is in range, the area covers that one
	 * list column over the list's rows, with this sheet's XTI index. Otherwise only a tag 61 byte
	 * is written, and the other 14 bytes stay zero. All other tokens are copied with their bytes
	 * unchanged.
	 */
	static byte[] expandFormulaBytes(byte[] bytes, int nStart, int nStop, Worksheet worksheet) {
	    int nEnd = nStop;
	
	    // The count is exactly the number of extra bytes needed, one per list token. With none,
	    // the input array itself is returned rather than a copy, so the caller may get back the
	    // same instance.
	    int nAddLen = countListReferences(bytes, nStart, nEnd);
	    if (nAddLen == 0) {
	        return bytes;
	    }
	
	    int nOff = nStart;
	    // The output is sized once, up front. nNewOff runs ahead of nOff by one byte for each list
	    // token already converted.
	    byte[] arrRet = new byte[bytes.length + nAddLen];
	    int nNewOff = 0;
	
	    // With a prefix, the new length is written first, and any bytes after the formula are
	    // copied to the end of the output now. For example, a 20-byte formula with two list tokens
	    // gets prefix 22, and the bytes from offset 24 onward land at offset 26.
	    if (nOff == -1) {
	        nOff = 4;
	        int nFormulaLen = ByteConverter2.toInt32(bytes, 0);
	        nEnd = nOff + nFormulaLen;
	        nNewOff = 4;
	        int nNewFormulaLen = nFormulaLen + nAddLen;
	        System.arraycopy(ByteConverter2.getBytes(nNewFormulaLen), 0, arrRet, 0, 4);
	        if (nEnd <= bytes.length) {
	            System.arraycopy(bytes, nEnd, arrRet, nNewFormulaLen + nNewOff, bytes.length - nEnd);
	        }
	    }
	
	    // Index of this worksheet's entry in the internal book. It is looked up once and reused
	    // for every converted token.
	    int nXTI = worksheet.worksheets.getExternSheets().getXtiIndex(worksheet.worksheets.getInternalBookIndex(), worksheet.getIndex());
	
	    // Header template for a converted token: a tag byte followed by the 16-bit index. The tag
	    // is overwritten for each token below.
	    byte[] arrXTI = new byte[3];
	    arrXTI[0] = 91;
	    System.arraycopy(ByteConverter2.getBytes(nXTI), 0, arrXTI, 1, 2);
	
	    while (nOff < nEnd) {
	        // Each case copies one token of the size its tag implies and advances both offsets by
	        // that size. Only list tokens change size.
	        switch (bytes[nOff]) {
	            case 1:
	            case 36:
	            case 42:
	            case 44:
	            case 68:
	            case 74:
	            case 76:
	            case 100:
	            case 106:
	            case 108:
	                System.arraycopy(bytes, nOff, arrRet, nNewOff, 7);
	                nNewOff += 7;
	                nOff += 7;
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
	                // Tags 3 through 22 are one byte and are copied directly.
	                arrRet[nNewOff++] = bytes[nOff++];
	                continue;
	            case 23:
	                {
	                    int nStrLen = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	
	                    System.arraycopy(bytes, nOff, arrRet, nNewOff, nStrLen * 2 + 3);
	
	                    nNewOff += nStrLen * 2 + 3;
	                    nOff += nStrLen * 2 + 3;
	                    continue;
	                }
	            case 24:
	                if (bytes[nOff + 1] == 25) {
	                    // In the 14-byte input token, the list id is the 32-bit value at +6 and
	                    // the column id is the unsigned 16-bit value at +10.
	                    int nFmlaListID = ByteConverter2.toInt32(bytes, nOff + 6);
	                    int nColID = ByteConverter2.toInt16(bytes, nOff + 10) & 65535;
	
	                    ListObject lo = worksheet.getListObjects().getById(nFmlaListID);
	                    // Resolution needs the list among this worksheet's list objects and a
	                    // column id below the list's column count. Anything else leaves a bare tag
	                    // 61 byte in a zeroed 15-byte slot.
	                    if (lo != null && nColID < lo.getListColumns().getCount()) {
	                        System.arraycopy(arrXTI, 0, arrRet, nNewOff, 3);
	
	                        // Bits of the flag byte at +5 choose the output tag: 0x8 gives 123,
	                        // otherwise 0x4 gives 91, otherwise 59. The 0x8 test runs first, so a
	                        // byte with both bits set yields 123.
	                        if (((bytes[nOff + 5] & 255) & 0x8) != 0) {
	                            arrRet[nNewOff] = 123;
	                        } else if (((bytes[nOff + 5] & 255) & 0x4) != 0) {
	                            arrRet[nNewOff] = 91;
	                        } else {
	                            arrRet[nNewOff] = 59;
	                        }
	
	                        // The area is one column wide. For a list starting at column 3, column
	                        // id 2 gives column 5. Start row 10 with a header row gives row 11,
	                        // and end row 20 with totals shown gives row 19, so the token covers
	                        // rows 11 to 19 of column 5.
	                        int dynamicColID = lo.getStartColumn() + nColID;
	                        int dynamicRow1 = lo.getStartRow();
	                        if (lo.getHeaderRowCount() > 0) {
	                            dynamicRow1++;
	                        }
	
	                        int dynamicRow2 = lo.getEndRow();
	                        if (lo.getShowTotals()) {
	                            dynamicRow2--;
	                        }
	
	                        // The rows go to +3 and +7 and the same column to +11 and +13. This is
	                        // the 15-byte layout that the other walkers read for tags 59, 91 and
	                        // 123.
	                        ReferenceCodec.writeRow(arrRet, nNewOff + 3, dynamicRow1, 0, true, false);
	                        ReferenceCodec.writeRow(arrRet, nNewOff + 7, dynamicRow2, 0, true, false);
	                        ReferenceCodec.putColumn(arrRet, nNewOff + 11, dynamicColID, 0, true, false);
	                        ReferenceCodec.putColumn(arrRet, nNewOff + 13, dynamicColID, 0, true, false);
	                    } else {
	                        arrRet[nNewOff] = 61;
	                    }
	
	                    // The output grows by 15 while the input moves by 14, which is the single
	                    // extra byte countListReferences accounted for.
	                    nNewOff += 15;
	                    nOff += 14;
	                    continue;
	                }
	
	                // Subtype 29 is six bytes and is copied unchanged. Any other subtype copies
	                // just the tag byte.
	                if (bytes[nOff + 1] == 29) {
	                    System.arraycopy(bytes, nOff, arrRet, nNewOff, 6);
	                    nNewOff += 6;
	                    nOff += 6;
	                    continue;
	                }
	
	                arrRet[nNewOff++] = bytes[nOff++];
	                continue;
	            case 25:
	                // Subtype 4 takes its size from its 16-bit count at +2. Every other subtype is
	                // copied as four bytes.
	                switch (bytes[nOff + 1]) {
	                    case 4:
	                        {
	                            int nSize = (ByteConverter2.toInt16(bytes, nOff + 2) & 65535) * 2 + 6;
	                            System.arraycopy(bytes, nOff, arrRet, nNewOff, nSize);
	                            nNewOff += nSize;
	                            nOff += nSize;
	                            continue;
	                        }
	                    default:
	                        System.arraycopy(bytes, nOff, arrRet, nNewOff, 4);
	                        nNewOff += 4;
	                        nOff += 4;
	                        continue;
	                }
	            case 26:
	            case 27:
	                arrRet[nNewOff++] = bytes[nOff++];
	                // Tags 26 and 27 end the conversion: the tag byte is copied and the array is
	                // returned at once, without walking later tokens.
	                return arrRet;
	            case 28:
	            case 29:
	                System.arraycopy(bytes, nOff, arrRet, nNewOff, 2);
	                nNewOff += 2;
	                nOff += 2;
	                continue;
	            case 30:
	            case 33:
	            case 41:
	            case 65:
	            case 73:
	            case 97:
	            case 105:
	                System.arraycopy(bytes, nOff, arrRet, nNewOff, 3);
	                nNewOff += 3;
	                nOff += 3;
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
	                System.arraycopy(bytes, nOff, arrRet, nNewOff, 13);
	                nNewOff += 13;
	                nOff += 13;
	                continue;
	            case 32:
	            case 64:
	            case 96:
	                System.arraycopy(bytes, nOff, arrRet, nNewOff, 15);
	                nNewOff += 15;
	                nOff += 15;
	                continue;
	            case 34:
	            case 66:
	            case 98:
	                System.arraycopy(bytes, nOff, arrRet, nNewOff, 4);
	                nNewOff += 4;
	                nOff += 4;
	                continue;
	            case 35:
	            case 67:
	            case 99:
	                System.arraycopy(bytes, nOff, arrRet, nNewOff, 5);
	                nNewOff += 5;
	                nOff += 5;
	                continue;
	            case 38:
	            case 39:
	            case 40:
	            case 57:
	            case 70:
	            case 71:
	            case 72:
	            case 89:
	            case 102:
	            case 103:
	            case 104:
	            case 121:
	                System.arraycopy(bytes, nOff, arrRet, nNewOff, 7);
	                nNewOff += 7;
	                nOff += 7;
	                continue;
	            case 58:
	            case 60:
	            case 90:
	            case 92:
	            case 122:
	            case 124:
	                System.arraycopy(bytes, nOff, arrRet, nNewOff, 9);
	                nNewOff += 9;
	                nOff += 9;
	                continue;
	            case 59:
	            case 61:
	            case 91:
	            case 93:
	            case 123:
	            case 125:
	                System.arraycopy(bytes, nOff, arrRet, nNewOff, 15);
	                nNewOff += 15;
	                nOff += 15;
	                continue;
	            default:
	                // An unlisted tag returns the output as built so far.
	                return arrRet;
	        }
	    }
	
	    return arrRet;
	}

	/**
	 * Moves references in place by nRows and nCols, clamping most shifted fields into 0..1048575
	 * for rows and 0..16383 for columns. In the 36, 68 and 100 family, a row or column moves only
	 * when its flag passes the helper's bit test, and a result below zero changes the tag instead.
	 * In the 15-byte 59, 91 and 123 family, a backward shift also cannot pull an edge below
	 * nCheckRow or nCheckCol. Other tokens are skipped by size.
	 */
	static void shiftReferences(int nRow1, int nRows, int nCheckRow, int nCol, int nCols, 
	     int nCheckCol, byte[] bytes, int nStart, int nStop) {
	    int nOff = nStart;
	    int nEnd = nStop;
	
	    if (nOff == -1) {
	        nOff = 4;
	        nEnd = nOff + ByteConverter2.toInt32(bytes, 0);
	    }
	
	    while (nOff < nEnd) {
	        switch (bytes[nOff]) {
	            case 1:
	                if (nRows != 0) {
	                    // A single-cell tag 1 token is shifted without consulting flags. The
	                    // 32-bit row at +1 is clamped into 0..1048575 before it is written.
	                    int nRow = ByteConverter2.toInt32(bytes, nOff + 1) + nRows;
	                    if (nRow < 0) {
	                        nRow = 0;
	                    } else if (nRow > 1048575) {
	                        nRow = 1048575;
	                    }
	
	                    ReferenceCodec.writeRow(bytes, nOff + 1, nRow, 0, true, false);
	                }
	
	                if (nCols != 0) {
	                    int nColumn = ReferenceCodec.readColumn(bytes, nOff + 5) + nCols;
	                    if (nColumn < 0) {
	                        int nClamped = 0;
	                    } else if (nColumn > 16383) {
	                        int nClamped = 16383;
	                    }
	
	                    ReferenceCodec.writeColumn(bytes, nOff + 5, nCol, 0, true, false);
	                }
	
	                nOff += 7;
	                continue;
	            case 2:
	                nOff += 7;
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
	                nOff++;
	                continue;
	            case 23:
	                nOff += (ByteConverter2.toInt16(bytes, nOff + 1) & 65535) * 2 + 3;
	                continue;
	            case 24:
	                if (bytes[nOff + 1] == 25) {
	                    nOff += 14;
	                    continue;
	                }
	
	                if (bytes[nOff + 1] == 29) {
	                    nOff += 6;
	                    continue;
	                }
	
	                nOff++;
	                continue;
	            case 25:
	                switch (bytes[nOff + 1]) {
	                    case 1:
	                        nOff += 4;
	                        continue;
	                    case 2:
	                        nOff += 4;
	                        continue;
	                    case 4:
	                        nOff += (ByteConverter2.toInt16(bytes, nOff + 2) & 65535) * 2 + 6;
	                        continue;
	                    case 8:
	                        nOff += 4;
	                        continue;
	                    case 16:
	                        nOff += 4;
	                        continue;
	                    case 32:
	                        nOff += 4;
	                        continue;
	                    case 64:
	                        nOff += 4;
	                        continue;
	                    default:
	                        nOff += 4;
	                        continue;
	                }
	            case 28:
	            case 29:
	                nOff += 2;
	                continue;
	            case 30:
	            case 33:
	            case 65:
	            case 97:
	                nOff += 3;
	                continue;
	            case 31:
	                nOff += 9;
	                continue;
	            case 32:
	            case 64:
	            case 96:
	                nOff += 15;
	                continue;
	            case 34:
	            case 66:
	            case 98:
	                nOff += 4;
	                continue;
	            case 35:
	            case 67:
	            case 99:
	                nOff += 5;
	                continue;
	            case 36:
	            case 68:
	            case 100:
	                {
	                    // Keeps only the top two bits of the flag byte at +6. They decide whether
	                    // the row and the column may move, and they are ORed back at the end.
	                    byte flags = (byte) (bytes[nOff + 6] & 255 & 0xC0);
	                    if (nRows != 0 && BinaryRecordHelper.isBit7Set(flags)) {
	                        int nRow = ByteConverter2.toInt32(bytes, nOff + 1) + nRows;
	                        if (nRow > 1048575) {
	                            int nClamped = 1048575;
	                        } else {
	                            // A row pushed below zero adds 6 to the tag (36 becomes 42, which
	                            // the walkers skip as a seven-byte token). The rest of this token,
	                            // including its column, is then skipped.
	                            if (nRow < 0) {
	                                bytes[nOff] = (byte) ((bytes[nOff] & 255) + 6);
	                                nOff += 7;
	                                continue;
	                            }
	
	                            ReferenceCodec.writeRow(bytes, nOff + 1, nRow, 0, false, false);
	                        }
	                    }
	
	                    // The column at +5 follows the same rule: below zero, the tag gains 6 and
	                    // the token is skipped; above 16383, the column is clamped.
	                    if (nCols != 0 && BinaryRecordHelper.isBit6Set(flags)) {
	                        int nColumn = ReferenceCodec.readColumn(bytes, nOff + 5) + nCols;
	                        if (nColumn < 0) {
	                            bytes[nOff] = (byte) ((bytes[nOff] & 255) + 6);
	                            nOff += 7;
	                            continue;
	                        }
	
	                        if (nColumn > 16383) {
	                            nColumn = 16383;
	                        }
	
	                        ReferenceCodec.putColumn(bytes, nOff + 5, nColumn, 0, false, false);
	                    }
	
	                    // ORs the two saved flag bits back into byte +6, so they stay set whatever
	                    // the row or column write left there.
	                    bytes[nOff + 6] |= flags;
	                    nOff += 7;
	                    continue;
	                }
	            // Area tokens hold the first and last rows at +1 and +5, the first and last
	            // columns at +9 and +11, and a flag byte for each corner at +10 and +12. Each edge
	            // moves on its own flag and is clamped into range; no tag is converted here.
	            case 37:
	            case 69:
	            case 101:
	                if (nRows != 0) {
	                    if (BinaryRecordHelper.isBit7Set(bytes[nOff + 10])) {
	                        int nRow = ByteConverter2.toInt32(bytes, nOff + 1) + nRows;
	                        if (nRow > 1048575) {
	                            nRow = 1048575;
	                        } else if (nRow < 0) {
	                            nRow = 0;
	                        }
	
	                        ReferenceCodec.writeRow(bytes, nOff + 1, nRow, 0, false, false);
	                    }
	
	                    if (BinaryRecordHelper.isBit7Set(bytes[nOff + 12])) {
	                        int nRow = ByteConverter2.toInt32(bytes, nOff + 5) + nRows;
	                        if (nRow > 1048575) {
	                            nRow = 1048575;
	                        } else if (nRow < 0) {
	                            nRow = 0;
	                        }
	
	                        ReferenceCodec.writeRow(bytes, nOff + 5, nRow, 0, false, false);
	                    }
	                }
	
	                if (nCols != 0) {
	                    // The column tests mask the flag byte to its two high bits before
	                    // checking. The row tests above pass the raw byte.
	                    if (BinaryRecordHelper.isBit6Set((byte) (bytes[nOff + 10] & 255 & 0xC0))) {
	                        int nColumn = ReferenceCodec.readColumn(bytes, nOff + 9) + nCols;
	                        if (nColumn < 0) {
	                            nColumn = 0;
	                        } else if (nColumn > 16383) {
	                            nColumn = 16383;
	                        }
	
	                        ReferenceCodec.putColumn(bytes, nOff + 9, nColumn, 0, false, false);
	                    }
	
	                    if (BinaryRecordHelper.isBit6Set((byte) (bytes[nOff + 12] & 255 & 0xC0))) {
	                        int nColumn = ReferenceCodec.readColumn(bytes, nOff + 11) + nCols;
	                        if (nColumn < 0) {
	                            nColumn = 0;
	                        } else if (nColumn > 16383) {
	                            nColumn = 16383;
	                        }
	
	                        ReferenceCodec.putColumn(bytes, nOff + 11, nColumn, 0, false, false);
	                    }
	                }
	
	                nOff += 13;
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
	                nOff += 7;
	                continue;
	            case 41:
	            case 73:
	            case 105:
	                nOff += 3;
	                continue;
	            case 42:
	            case 44:
	            case 74:
	            case 76:
	            case 106:
	            case 108:
	                nOff += 7;
	                continue;
	            case 43:
	            case 75:
	            case 107:
	                nOff += 13;
	                continue;
	            case 45:
	            case 77:
	            case 109:
	                nOff += 13;
	                continue;
	            case 57:
	            case 89:
	            case 121:
	                nOff += 7;
	                continue;
	            // Nine-byte 3D token: a 16-bit index at +1, a row at +3, a column at +7 and flags
	            // at +8. Both fields are clamped into range rather than converted.
	            case 58:
	            case 90:
	            case 122:
	                if (nRows != 0 && BinaryRecordHelper.isBit7Set((byte) (bytes[nOff + 8] & 255 & 0xC0))) {
	                    int nRow = ByteConverter2.toInt32(bytes, nOff + 3) + nRows;
	                    if (nRow > 1048575) {
	                        nRow = 1048575;
	                    } else if (nRow < 0) {
	                        nRow = 0;
	                    }
	
	                    ReferenceCodec.writeRow(bytes, nOff + 3, nRow, 0, false, false);
	                }
	
	                if (nCols != 0) {
	                    byte flags = (byte) (bytes[nOff + 8] & 255 & 0xC0);
	                    if (BinaryRecordHelper.isBit6Set(flags)) {
	                        int nColumn = ReferenceCodec.readColumn(bytes, nOff + 7) + nCols;
	                        if (nColumn > 16383) {
	                            nColumn = 16383;
	                        } else if (nColumn < 0) {
	                            nColumn = 0;
	                        }
	
	                        ReferenceCodec.putColumn(bytes, nOff + 7, nColumn, 0, false, false);
	                        // ORs the saved high flag bits back into +8 after the column write.
	                        bytes[nOff + 8] |= flags;
	                    }
	                }
	
	                nOff += 9;
	                continue;
	            // Fifteen-byte 3D area: an index at +1, rows at +3 and +7, columns at +11 and +13,
	            // and flag bytes at +12 and +14.
	            case 59:
	            case 91:
	            case 123:
	                if (nRows != 0) {
	                    if (BinaryRecordHelper.isBit7Set((byte) (bytes[nOff + 12] & 255 & 0xC0))) {
	                        int nRow = ByteConverter2.toInt32(bytes, nOff + 3) + nRows;
	                        if (nRow > 1048575) {
	                            nRow = 1048575;
	                        } else if (nRow < 0) {
	                            nRow = 0;
	                        } else if (nRow < nCheckRow && nRows < 0) {
	                            nRow = nCheckRow;
	                        }
	
	                        ReferenceCodec.writeRow(bytes, nOff + 3, nRow, 0, false, false);
	                    }
	
	                    if (BinaryRecordHelper.isBit7Set((byte) (bytes[nOff + 14] & 255 & 0xC0))) {
	                        int nRow = ByteConverter2.toInt32(bytes, nOff + 7) + nRows;
	                        if (nRow > 1048575) {
	                            nRow = 1048575;
	                        } else if (nRow < 0) {
	                            nRow = 0;
	                        } else if (nRow < nCheckRow && nRows < 0) {
	                            nRow = nCheckRow;
	                        }
	
	                        ReferenceCodec.writeRow(bytes, nOff + 7, nRow, 0, false, false);
	                    }
	                }
	
	                if (nCols != 0) {
	                    byte flags = (byte) (bytes[nOff + 12] & 255 & 0xC0);
	                    if (BinaryRecordHelper.isBit6Set(flags)) {
	                        int nColumn = ReferenceCodec.readColumn(bytes, nOff + 11) + nCols;
	                        if (nColumn > 16383) {
	                            nColumn = 16383;
	                        } else if (nColumn < 0) {
	                            nColumn = 0;
	                        }
	
	                        // Unlike the row floor, this one is tested after clamping, so a column
	                        // clamped to 0 is still raised to nCheckCol on a backward shift. For
	                        // example, column 2 with nCols -3 clamps to 0, then becomes 4 when
	                        // nCheckCol is 4.
	                        if (nColumn < nCheckCol && nCols < 0) {
	                            nColumn = nCheckCol;
	                        }
	
	                        ReferenceCodec.putColumn(bytes, nOff + 11, nColumn, 0, false, false);
	                        bytes[nOff + 12] |= flags;
	                    }
	
	                    byte flags1 = (byte) (bytes[nOff + 14] & 255 & 0xC0);
	                    if (BinaryRecordHelper.isBit6Set(flags1)) {
	                        int nColumn = ReferenceCodec.readColumn(bytes, nOff + 13) + nCols;
	                        if (nColumn > 16383) {
	                            nColumn = 16383;
	                        } else if (nColumn < 0) {
	                            nColumn = 0;
	                        }
	
	                        if (nColumn < nCheckCol && nCols < 0) {
	                            nColumn = nCheckCol;
	                        }
	
	                        ReferenceCodec.putColumn(bytes, nOff + 13, nColumn, 0, false, false);
	                        bytes[nOff + 14] |= flags1;
	                    }
	                }
	
	                nOff += 15;
	                continue;
	            case 60:
	            case 92:
	            case 124:
	                nOff += 9;
	                continue;
	            case 61:
	            case 93:
	            case 125:
	                nOff += 15;
	                continue;
	            default:
	                // Stops at the first unlisted tag, and tokens after it are left unshifted.
	                return;
	        }
	    }
	}

	/**
	 * Shifts row fields in place for a change of nRows rows at nRow1. Rows before nRow1 stay put,
	 * and rows at or after it move by nRows. A token whose shift would land inside a removed span
	 * has its tag changed instead of being written. Relative tokens (the 44 and 45 families) are
	 * read against nOldBase and written against nNewBase. Most cases act only when bShiftRows is
	 * set, but the 3D 58 and 59 families shift whenever their index refers to this worksheet.
	 */
	static void adjustReferences(Worksheet worksheet, boolean bShiftRows, int nRow1, int nRows, int nOldBase, 
	     int nNewBase, int nStart, int nStop, byte[] bytes) {
	    int nOff = nStart;
	    int nEnd = nStop;
	
	    if (nOff == -1) {
	        nOff = 4;
	        nEnd = nOff + ByteConverter2.toInt32(bytes, 0);
	    }
	
	    while (nOff < nEnd) {
	        switch (bytes[nOff]) {
	            case 1:
	            case 2:
	                // Rows of tags 1 and 2 that are at or after nRow1 move and are capped at
	                // 1048575. These tags have no error conversion.
	                if (bShiftRows) {
	                    int nRow = ByteConverter2.toInt32(bytes, nOff + 1);
	                    if (nRow >= nRow1) {
	                        int nNewRow = nRow + nRows;
	                        if (nNewRow > 1048575) {
	                            nNewRow = 1048575;
	                        }
	
	                        ReferenceCodec.writeRow(bytes, nOff + 1, nNewRow, 0, false, false);
	                    }
	                }
	
	                nOff += 7;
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
	                nOff++;
	                continue;
	            case 23:
	                nOff += (ByteConverter2.toInt16(bytes, nOff + 1) & 65535) * 2 + 3;
	                continue;
	            case 24:
	                if (bytes[nOff + 1] == 25) {
	                    nOff += 14;
	                    continue;
	                }
	
	                if (bytes[nOff + 1] == 29) {
	                    nOff += 6;
	                    continue;
	                }
	
	                nOff++;
	                continue;
	            case 25:
	                switch (bytes[nOff + 1]) {
	                    case 1:
	                        nOff += 4;
	                        continue;
	                    case 2:
	                        nOff += 4;
	                        continue;
	                    case 4:
	                        nOff += (ByteConverter2.toInt16(bytes, nOff + 2) & 65535) * 2 + 6;
	                        continue;
	                    case 8:
	                        nOff += 4;
	                        continue;
	                    case 16:
	                        nOff += 4;
	                        continue;
	                    case 32:
	                        nOff += 4;
	                        continue;
	                    case 64:
	                        nOff += 4;
	                        continue;
	                    default:
	                        nOff += 4;
	                        continue;
	                }
	            case 28:
	            case 29:
	                nOff += 2;
	                continue;
	            case 30:
	            case 33:
	            case 65:
	            case 97:
	                nOff += 3;
	                continue;
	            case 31:
	                nOff += 9;
	                continue;
	            case 32:
	            case 64:
	            case 96:
	                nOff += 15;
	                continue;
	            case 34:
	            case 66:
	            case 98:
	                nOff += 4;
	                continue;
	            case 35:
	            case 67:
	            case 99:
	                nOff += 5;
	                continue;
	            case 36:
	            case 68:
	            case 100:
	                if (bShiftRows) {
	                    int nRow = ByteConverter2.toInt32(bytes, nOff + 1);
	                    // shiftIndex takes a one-element array, so it can hand back the moved row
	                    // and return the error flag at the same time.
	                    int[] iArray = new int[]{nRow};
	                    // Example with nRow1 10 and nRows -3: row 15 becomes 12; row 11 becomes 8,
	                    // which is below 10 and is reported as an error; row 5 is untouched.
	                    boolean bError = FormulaRecordHelper.shiftIndex(nRow1, nRows, iArray, 1048575);
	                    int nNewRow = iArray[0];
	                    if (bError) {
	                        // An error adds 6 to the tag (36 to 42, 68 to 74, 100 to 106) and
	                        // leaves the row bytes as they were.
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) + 6);
	                    } else {
	                        ReferenceCodec.writeRow(bytes, nOff + 1, nNewRow, 0, false, false);
	                    }
	                }
	
	                nOff += 7;
	                continue;
	            case 37:
	            case 69:
	            case 101:
	                if (bShiftRows) {
	                    int nFirstRow = ByteConverter2.toInt32(bytes, nOff + 1);
	                    int nLastRow = ByteConverter2.toInt32(bytes, nOff + 5);
	                    // An area spanning rows 0 to 1048575 covers whole columns and is left as
	                    // it is, so inserting or deleting rows never trims it.
	                    if (nFirstRow == 0 && nLastRow == 1048575) {
	                        nOff += 13;
	                        continue;
	                    }
	
	                    int[] iArray0 = new int[]{nFirstRow};
	                    int[] iArray1 = new int[]{nLastRow};
	                    // shiftIndexPair trims an area that overlaps a deletion and reports an
	                    // error only when nothing remains. Deleting rows 10 to 12 (nRow1 10, nRows
	                    // -3) turns area 8..11 into 8..9, and turns area 10..11 into 10..9, which
	                    // is an error.
	                    boolean bError = FormulaRecordHelper.shiftIndexPair(nRow1, nRows, iArray0, iArray1, 1048575);
	                    int nNewFirstRow = iArray0[0];
	                    int nNewLastRow = iArray1[0];
	                    if (bError) {
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) + 6);
	                    } else {
	                        ReferenceCodec.writeRow(bytes, nOff + 1, nNewFirstRow, 0, false, false);
	                        ReferenceCodec.writeRow(bytes, nOff + 5, nNewLastRow, 0, false, false);
	                    }
	                }
	
	                nOff += 13;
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
	                nOff += 7;
	                continue;
	            case 41:
	            case 73:
	            case 105:
	                nOff += 3;
	                continue;
	            case 42:
	            case 74:
	            case 106:
	                nOff += 7;
	                continue;
	            case 43:
	            case 75:
	            case 107:
	                nOff += 13;
	                continue;
	            case 44:
	            case 76:
	            case 108:
	                if (bShiftRows) {
	                    // readRelativeRow resolves the stored row against nOldBase and the flag
	                    // byte at +6 before the shift. The write then re-encodes it against
	                    // nNewBase.
	                    boolean bRowRelative = BinaryRecordHelper.isBit7Set(bytes[nOff + 6]);
	                    int nRow = ReferenceCodec.readRelativeRow(bytes, nOff + 1, nOldBase, bytes[nOff + 6]);
	                    // bAtBase records whether the resolved row equals the old base. In that
	                    // case a failed shift leaves the tag unchanged instead of converting it.
	                    boolean bAtBase = nRow == nOldBase;
	                    int[] iArray = new int[]{nRow};
	                    boolean bError = FormulaRecordHelper.shiftIndex(nRow1, nRows, iArray, 1048575);
	                    int nNewRow = iArray[0];
	                    if (bError) {
	                        if (!bAtBase) {
	                            // Subtracting 2 changes 44 to 42, 76 to 74 and 108 to 106.
	                            bytes[nOff] = (byte) ((bytes[nOff] & 255) - 2);
	                        }
	                    } else {
	                        ReferenceCodec.writeRow(bytes, nOff + 1, nNewRow, nNewBase, !bRowRelative, true);
	                    }
	                }
	
	                nOff += 7;
	                continue;
	            case 45:
	            case 77:
	            case 109:
	                if (bShiftRows) {
	                    // Each corner has its own flag test, from byte +10 or +12. The negated
	                    // result is passed to that corner's write.
	                    boolean bFirstRowRelative = BinaryRecordHelper.isBit7Set(bytes[nOff + 10]);
	                    boolean bLastRowRelative = BinaryRecordHelper.isBit7Set(bytes[nOff + 12]);
	                    int nFirstRow = ReferenceCodec.readRelativeRow(bytes, nOff + 1, nOldBase, bytes[nOff + 10]);
	                    int nLastRow = ReferenceCodec.readRelativeRow(bytes, nOff + 5, nOldBase, bytes[nOff + 12]);
	                    int[] iArray0 = new int[]{nFirstRow};
	                    int[] iArray1 = new int[]{nLastRow};
	                    boolean bError = FormulaRecordHelper.shiftIndexPair(nRow1, nRows, iArray0, iArray1, 1048575);
	                    int nNewFirstRow = iArray0[0];
	                    int nNewLastRow = iArray1[0];
	                    if (bError) {
	                        // Areas are converted the same way, 45 to 43, 77 to 75 and 109 to 107,
	                        // with no base check.
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) - 2);
	                    } else {
	                        ReferenceCodec.writeRow(bytes, nOff + 1, nNewFirstRow, nNewBase, !bFirstRowRelative, true);
	                        ReferenceCodec.writeRow(bytes, nOff + 5, nNewLastRow, nNewBase, !bLastRowRelative, true);
	                    }
	                }
	
	                nOff += 13;
	                continue;
	            case 57:
	            case 89:
	            case 121:
	                nOff += 7;
	                continue;
	            case 58:
	            case 90:
	            case 122:
	                {
	                    // The 16-bit index at +1 is tested with isSheetReference, and tokens for
	                    // other sheets are skipped whole. This case does not look at bShiftRows.
	                    int ixti = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                    if (!worksheet.worksheets.getExternSheets().isSheetReference(ixti, worksheet)) {
	                        nOff += 9;
	                        continue;
	                    }
	
	                    int nRow = ByteConverter2.toInt32(bytes, nOff + 3);
	                    int[] iArray = new int[]{nRow};
	                    boolean bError = FormulaRecordHelper.shiftIndex(nRow1, nRows, iArray, 1048575);
	                    int nNewRow = iArray[0];
	                    if (bError) {
	                        // Adding 2 changes 58 to 60, 90 to 92 and 122 to 124, tags that the
	                        // walkers skip as nine-byte tokens.
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) + 2);
	                    } else {
	                        ReferenceCodec.writeRow(bytes, nOff + 3, nNewRow, 0, false, false);
	                    }
	
	                    nOff += 9;
	                    continue;
	                }
	            case 59:
	            case 91:
	            case 123:
	                {
	                    int ixti = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                    if (!worksheet.worksheets.getExternSheets().isSheetReference(ixti, worksheet)) {
	                        nOff += 15;
	                        continue;
	                    }
	
	                    int nFirstRow = ByteConverter2.toInt32(bytes, nOff + 3);
	                    int nLastRow = ByteConverter2.toInt32(bytes, nOff + 7);
	                    // Whole-column areas (rows 0 to 1048575) are skipped, as for the 37 family
	                    // above.
	                    if (nFirstRow == 0 && nLastRow == 1048575) {
	                        nOff += 15;
	                        continue;
	                    }
	
	                    int[] iArray0 = new int[]{nFirstRow};
	                    int[] iArray1 = new int[]{nLastRow};
	                    boolean bError = FormulaRecordHelper.shiftIndexPair(nRow1, nRows, iArray0, iArray1, 1048575);
	                    int nNewFirstRow = iArray0[0];
	                    int nNewLastRow = iArray1[0];
	                    if (bError) {
	                        // Adding 2 changes 59 to 61, 91 to 93 and 123 to 125.
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) + 2);
	                    } else {
	                        ReferenceCodec.writeRow(bytes, nOff + 3, nNewFirstRow, 0, false, false);
	                        ReferenceCodec.writeRow(bytes, nOff + 7, nNewLastRow, 0, false, false);
	                    }
	
	                    nOff += 15;
	                    continue;
	                }
	            case 60:
	            case 92:
	            case 124:
	                nOff += 9;
	                continue;
	            case 61:
	            case 93:
	            case 125:
	                nOff += 15;
	                continue;
	            default:
	                return;
	        }
	    }
	}

	/**
	 * Shifts rows by nRows at nRow1 and columns by nCols at nCol1 in the first array of
	 * arrChanged, changing it in place; the outer array is never replaced. Everything except the
	 * 3D tokens happens only when bShiftRows is set, and each axis only when its count is
	 * non-zero. Relative tokens use nRow1 and nCol1 as their base for both reading and writing.
	 */
	static void adjustReferencesWithRanges(Worksheet worksheet, boolean bShiftRows, int nRow1, int nRows, int nAdjustRows, 
	     int nAdjustRowCol, int nCol1, int nCols, int nAdjustCols, int nAdjustAbsCol, int nStart, int nStop, 
	     byte[][] arrChanged) {
	    int nOff = nStart;
	    int nEnd = nStop;
	
	    if (nOff == -1) {
	        nOff = 4;
	        // The prefix is read from arrChanged[0], and every read and write below uses that same
	        // array.
	        nEnd = nOff + ByteConverter2.toInt32(arrChanged[0], 0);
	    }
	
	    while (nOff < nEnd) {
	        switch (arrChanged[0][nOff]) {
	            case 1:
	            case 2:
	                if (bShiftRows) {
	                    if (nRows != 0) {
	                        int nRow = ByteConverter2.toInt32(arrChanged[0], nOff + 1);
	                        // For tags 1 and 2, a row at or after nRow1 or a column at or after
	                        // nCol1 moves, capped at 1048575 or 16383. These tags have no error
	                        // conversion.
	                        if (nRow >= nRow1) {
	                            int nNewRow = nRow + nRows;
	                            if (nNewRow > 1048575) {
	                                nNewRow = 1048575;
	                            }
	
	                            ReferenceCodec.writeRow(arrChanged[0], nOff + 1, nNewRow, 0, false, false);
	                        }
	                    }
	
	                    if (nCols != 0) {
	                        int nColumn = ReferenceCodec.readColumn(arrChanged[0], nOff + 5);
	                        if (nColumn >= nCol1) {
	                            int nNewColumn = nColumn + nCols;
	                            if (nNewColumn > 16383) {
	                                nNewColumn = 16383;
	                            }
	
	                            ReferenceCodec.putColumn(arrChanged[0], nOff + 5, nNewColumn, 0, false, false);
	                        }
	                    }
	                }
	
	                nOff += 7;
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
	                nOff++;
	                continue;
	            case 23:
	                nOff += (ByteConverter2.toInt16(arrChanged[0], nOff + 1) & 65535) * 2 + 3;
	                continue;
	            case 24:
	                if (arrChanged[0][nOff + 1] == 25) {
	                    nOff += 14;
	                    continue;
	                }
	
	                if (arrChanged[0][nOff + 1] == 29) {
	                    nOff += 6;
	                    continue;
	                }
	
	                nOff++;
	                continue;
	            case 25:
	                switch (arrChanged[0][nOff + 1]) {
	                    case 1:
	                        nOff += 4;
	                        continue;
	                    case 2:
	                        nOff += 4;
	                        continue;
	                    case 4:
	                        nOff += (ByteConverter2.toInt16(arrChanged[0], nOff + 2) & 65535) * 2 + 6;
	                        continue;
	                    case 8:
	                        nOff += 4;
	                        continue;
	                    case 16:
	                        nOff += 4;
	                        continue;
	                    case 32:
	                        nOff += 4;
	                        continue;
	                    case 64:
	                        nOff += 4;
	                        continue;
	                    default:
	                        nOff += 4;
	                        continue;
	                }
	            case 28:
	            case 29:
	                nOff += 2;
	                continue;
	            case 30:
	            case 33:
	            case 65:
	            case 97:
	                nOff += 3;
	                continue;
	            case 31:
	                nOff += 9;
	                continue;
	            case 32:
	            case 64:
	            case 96:
	                nOff += 15;
	                continue;
	            case 34:
	            case 66:
	            case 98:
	                nOff += 4;
	                continue;
	            case 35:
	            case 67:
	            case 99:
	                nOff += 5;
	                continue;
	            case 36:
	            case 68:
	            case 100:
	                if (bShiftRows) {
	                    // Each axis of a single reference moves only when its count is non-zero
	                    // and its flag passes the bit test. A failure on an axis adds 6 to the
	                    // tag.
	                    if (nRows != 0 && BinaryRecordHelper.isBit7Set(arrChanged[0][nOff + 6])) {
	                        int nRow = ByteConverter2.toInt32(arrChanged[0], nOff + 1);
	                        int[] iArray = new int[]{nRow};
	                        boolean bError = FormulaRecordHelper.shiftIndex(nRow1, nRows, iArray, 1048575);
	                        int nNewRow = iArray[0];
	                        if (bError) {
	                            arrChanged[0][nOff] = (byte) ((arrChanged[0][nOff] & 255) + 6);
	                        } else {
	                            ReferenceCodec.writeRow(arrChanged[0], nOff + 1, nNewRow, 0, false, false);
	                        }
	                    }
	
	                    if (nCols != 0 && BinaryRecordHelper.isBit6Set(arrChanged[0][nOff + 6])) {
	                        int nColumn = ReferenceCodec.readColumn(arrChanged[0], nOff + 5);
	                        int[] iArray = new int[]{nColumn};
	                        boolean bError = FormulaRecordHelper.shiftIndex(nCol1, nCols, iArray, 16383);
	                        int nNewColumn = iArray[0];
	                        if (bError) {
	                            arrChanged[0][nOff] = (byte) ((arrChanged[0][nOff] & 255) + 6);
	                        } else {
	                            ReferenceCodec.putColumn(arrChanged[0], nOff + 5, nNewColumn, 0, false, false);
	                        }
	                    }
	                }
	
	                nOff += 7;
	                continue;
	            case 37:
	            case 69:
	            case 101:
	                if (bShiftRows) {
	                    if (nRows != 0) {
	                        int nFirstRow = ByteConverter2.toInt32(arrChanged[0], nOff + 1);
	                        int nLastRow = ByteConverter2.toInt32(arrChanged[0], nOff + 5);
	                        int[] iArray0 = new int[]{nFirstRow};
	                        int[] iArray1 = new int[]{nLastRow};
	                        // shiftIndexPairIfRelative moves each edge only when its own flag
	                        // byte, at +10 or +12, passes the bit-7 test. It then reports an error
	                        // if the last edge ends before the first.
	                        boolean bError = FormulaRecordHelper.shiftIndexPairIfRelative(nRow1, nRows, iArray0,
	                                arrChanged[0][nOff + 10], iArray1, arrChanged[0][nOff + 12], 1048575);
	                        int nNewFirstRow = iArray0[0];
	                        int nNewLastRow = iArray1[0];
	                        if (bError) {
	                            arrChanged[0][nOff] = (byte) ((arrChanged[0][nOff] & 255) + 6);
	                        } else {
	                            ReferenceCodec.writeRow(arrChanged[0], nOff + 1, nNewFirstRow, 0, false, false);
	                            ReferenceCodec.writeRow(arrChanged[0], nOff + 5, nNewLastRow, 0, false, false);
	                        }
	                    }
	
	                    if (nCols != 0) {
	                        int nFirstColumn = ReferenceCodec.readColumn(arrChanged[0], nOff + 9);
	                        int nLastColumn = ReferenceCodec.readColumn(arrChanged[0], nOff + 11);
	                        int[] iArray0 = new int[]{nFirstColumn};
	                        int[] iArray1 = new int[]{nLastColumn};
	                        // The column edges at +9 and +11 go through the same helper with the
	                        // column limit 16383. A trimmed area keeps its tag, and only an
	                        // emptied one is converted.
	                        boolean bError = FormulaRecordHelper.shiftIndexPairIfRelative(nCol1, nCols, iArray0,
	                                arrChanged[0][nOff + 10], iArray1, arrChanged[0][nOff + 12], 16383);
	                        int nNewFirstColumn = iArray0[0];
	                        int nNewLastColumn = iArray1[0];
	                        if (bError) {
	                            arrChanged[0][nOff] = (byte) ((arrChanged[0][nOff] & 255) + 6);
	                        } else {
	                            ReferenceCodec.putColumn(arrChanged[0], nOff + 9, nNewFirstColumn, 0, false, false);
	                            ReferenceCodec.putColumn(arrChanged[0], nOff + 11, nNewLastColumn, 0, false, false);
	                        }
	                    }
	                }
	
	                nOff += 13;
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
	                nOff += 7;
	                continue;
	            case 41:
	            case 73:
	            case 105:
	                nOff += 3;
	                continue;
	            case 42:
	            case 74:
	            case 106:
	                nOff += 7;
	                continue;
	            case 43:
	            case 75:
	            case 107:
	                nOff += 13;
	                continue;
	            case 44:
	            case 76:
	            case 108:
	                if (bShiftRows) {
	                    if (nRows != 0) {
	                        boolean bRowRelative = BinaryRecordHelper.isBit7Set(arrChanged[0][nOff + 6]);
	                        // Here the base for relative rows is nRow1 on both the read and the
	                        // write, not a separate old and new base.
	                        int nRow = ReferenceCodec.readRelativeRow(arrChanged[0], nOff + 1, nRow1, arrChanged[0][nOff + 6]);
	                        int[] iArray = new int[]{nRow};
	                        boolean bError = FormulaRecordHelper.shiftIndex(nRow1, nRows, iArray, 1048575);
	                        int nNewRow = iArray[0];
	                        if (bError) {
	                            // A failed shift on either the row or the column axis subtracts 2
	                            // from the tag (44 to 42).
	                            arrChanged[0][nOff] = (byte) ((arrChanged[0][nOff] & 255) - 2);
	                        } else {
	                            ReferenceCodec.writeRow(arrChanged[0], nOff + 1, nNewRow, nRow1, !bRowRelative, true);
	                        }
	                    }
	
	                    if (nCols != 0) {
	                        // Columns follow the same pattern, using readRelativeColumn with nCol1
	                        // as the base.
	                        boolean bColRelative = BinaryRecordHelper.isBit6Set(arrChanged[0][nOff + 6]);
	                        int nColumn = ReferenceCodec.readRelativeColumn(arrChanged[0], nOff + 5, nCol1, arrChanged[0][nOff + 6]);
	                        int[] iArray = new int[]{nColumn};
	                        boolean bError = FormulaRecordHelper.shiftIndex(nCol1, nCols, iArray, 16383);
	                        int nNewColumn = iArray[0];
	                        if (bError) {
	                            arrChanged[0][nOff] = (byte) ((arrChanged[0][nOff] & 255) - 2);
	                        } else {
	                            ReferenceCodec.putColumn(arrChanged[0], nOff + 5, nNewColumn, nCol1, !bColRelative, true);
	                        }
	                    }
	                }
	
	                nOff += 7;
	                continue;
	            case 45:
	            case 77:
	            case 109:
	                if (bShiftRows) {
	                    if (nRows != 0) {
	                        // Both corners of a relative area are resolved against nRow1 and
	                        // trimmed as a pair. An emptied area subtracts 2 from the tag (45 to
	                        // 43).
	                        boolean bFirstRowRelative = BinaryRecordHelper.isBit7Set(arrChanged[0][nOff + 10]);
	                        boolean bLastRowRelative = BinaryRecordHelper.isBit7Set(arrChanged[0][nOff + 12]);
	                        int nFirstRow = ReferenceCodec.readRelativeRow(arrChanged[0], nOff + 1, nRow1, arrChanged[0][nOff + 10]);
	                        int nLastRow = ReferenceCodec.readRelativeRow(arrChanged[0], nOff + 5, nRow1, arrChanged[0][nOff + 12]);
	                        int[] iArray0 = new int[]{nFirstRow};
	                        int[] iArray1 = new int[]{nLastRow};
	                        boolean bError = FormulaRecordHelper.shiftIndexPair(nRow1, nRows, iArray0, iArray1, 1048575);
	                        int nNewFirstRow = iArray0[0];
	                        int nNewLastRow = iArray1[0];
	                        if (bError) {
	                            arrChanged[0][nOff] = (byte) ((arrChanged[0][nOff] & 255) - 2);
	                        } else {
	                            ReferenceCodec.writeRow(arrChanged[0], nOff + 1, nNewFirstRow, nRow1, !bFirstRowRelative, true);
	                            ReferenceCodec.writeRow(arrChanged[0], nOff + 5, nNewLastRow, nRow1, !bLastRowRelative, true);
	                        }
	                    }
	
	                    if (nCols != 0) {
	                        boolean bLeftColRelative = BinaryRecordHelper.isBit6Set(arrChanged[0][nOff + 10]);
	                        boolean bRightColRelative = BinaryRecordHelper.isBit6Set(arrChanged[0][nOff + 12]);
	                        int nLeftColID = ReferenceCodec.readRelativeColumn(arrChanged[0], nOff + 9, nCol1, arrChanged[0][nOff + 10]);
	                        int nRightColID = ReferenceCodec.readRelativeColumn(arrChanged[0], nOff + 11, nCol1, arrChanged[0][nOff + 12]);
	                        int[] iArray0 = new int[]{nLeftColID};
	                        int[] iArray1 = new int[]{nRightColID};
	                        boolean bError = FormulaRecordHelper.shiftIndexPair(nCol1, nCols, iArray0, iArray1, 16383);
	                        int nNewLeftColID = iArray0[0];
	                        int nNewRightColID = iArray1[0];
	                        if (bError) {
	                            arrChanged[0][nOff] = (byte) ((arrChanged[0][nOff] & 255) - 2);
	                        } else {
	                            ReferenceCodec.putColumn(arrChanged[0], nOff + 9, nNewLeftColID, nCol1, !bLeftColRelative, true);
	                            ReferenceCodec.putColumn(arrChanged[0], nOff + 11, nNewRightColID, nCol1, !bRightColRelative, true);
	                        }
	                    }
	                }
	
	                nOff += 13;
	                continue;
	            case 57:
	            case 89:
	            case 121:
	                nOff += 7;
	                continue;
	            case 58:
	            case 90:
	            case 122:
	                {
	                    int ixti = ByteConverter2.toInt16(arrChanged[0], nOff + 1) & 65535;
	                    if (worksheet.worksheets.getExternSheets().isSheetReference(ixti, worksheet)
	                            && BinaryRecordHelper.isBit7Set(arrChanged[0][nOff + 8])) {
	                        if (nRows != 0) {
	                            int nRow = ByteConverter2.toInt32(arrChanged[0], nOff + 3);
	                            int[] iArray = new int[]{nRow};
	                            boolean bError = FormulaRecordHelper.shiftIndex(nRow1, nRows, iArray, 1048575);
	                            int nNewRow = iArray[0];
	                            if (bError) {
	                                // Adding 2 changes 58 to 60, 90 to 92 or 122 to 124.
	                                arrChanged[0][nOff] = (byte) ((arrChanged[0][nOff] & 255) + 2);
	                            } else {
	                                ReferenceCodec.writeRow(arrChanged[0], nOff + 3, nNewRow, 0, false, false);
	                            }
	                        }
	
	                        if (nCols != 0) {
	                            int nColumn = ReferenceCodec.readColumn(arrChanged[0], nOff + 7);
	                            int[] iArray = new int[]{nColumn};
	                            boolean bError = FormulaRecordHelper.shiftIndex(nCol1, nCols, iArray, 16383);
	                            int nNewColumn = iArray[0];
	                            if (bError) {
	                                arrChanged[0][nOff] = (byte) ((arrChanged[0][nOff] & 255) + 2);
	                            } else {
	                                ReferenceCodec.putColumn(arrChanged[0], nOff + 7, nNewColumn, 0, false, false);
	                            }
	                        }
	
	                        nOff += 9;
	                        continue;
	                    }
	
	                    nOff += 9;
	                    continue;
	                }
	            case 59:
	            case 91:
	            case 123:
	                {
	                    int ixti = ByteConverter2.toInt16(arrChanged[0], nOff + 1) & 65535;
	                    if (!worksheet.worksheets.getExternSheets().isSheetReference(ixti, worksheet)) {
	                        nOff += 15;
	                        continue;
	                    }
	
	                    if (nRows != 0) {
	                        int nFirstRow = ByteConverter2.toInt32(arrChanged[0], nOff + 3);
	                        int nLastRow = ByteConverter2.toInt32(arrChanged[0], nOff + 7);
	                        int[] iArray0 = new int[]{nFirstRow};
	                        int[] iArray1 = new int[]{nLastRow};
	                        // Rows shift only on edges whose flags at +12 and +14 pass the bit
	                        // test. An emptied area adds 2 to the tag (59 to 61).
	                        boolean bError = FormulaRecordHelper.shiftIndexPairIfRelative(nRow1, nRows, iArray0,
	                                arrChanged[0][nOff + 12], iArray1, arrChanged[0][nOff + 14], 1048575);
	                        int nNewFirstRow = iArray0[0];
	                        int nNewLastRow = iArray1[0];
	                        if (bError) {
	                            arrChanged[0][nOff] = (byte) ((arrChanged[0][nOff] & 255) + 2);
	                        } else {
	                            ReferenceCodec.writeRow(arrChanged[0], nOff + 3, nNewFirstRow, 0, false, false);
	                            ReferenceCodec.writeRow(arrChanged[0], nOff + 7, nNewLastRow, 0, false, false);
	                        }
	                    }
	
	                    if (nCols != 0) {
	                        int nFirstColumn = ReferenceCodec.readColumn(arrChanged[0], nOff + 11);
	                        int nLastColumn = ReferenceCodec.readColumn(arrChanged[0], nOff + 13);
	                        int[] iArray0 = new int[]{nFirstColumn};
	                        int[] iArray1 = new int[]{nLastColumn};
	                        boolean bError = FormulaRecordHelper.shiftIndexPairIfRelative(nCol1, nCols, iArray0,
	                                arrChanged[0][nOff + 12], iArray1, arrChanged[0][nOff + 14], 16383);
	                        int nNewFirstColumn = iArray0[0];
	                        int nNewLastColumn = iArray1[0];
	                        if (bError) {
	                            arrChanged[0][nOff] = (byte) ((arrChanged[0][nOff] & 255) + 2);
	                        } else {
	                            ReferenceCodec.putColumn(arrChanged[0], nOff + 11, nNewFirstColumn, 0, false, false);
	                            ReferenceCodec.putColumn(arrChanged[0], nOff + 13, nNewLastColumn, 0, false, false);
	                        }
	                    }
	
	                    nOff += 15;
	                    continue;
	                }
	            case 60:
	            case 92:
	            case 124:
	                nOff += 9;
	                continue;
	            case 61:
	            case 93:
	            case 125:
	                nOff += 15;
	                continue;
	            default:
	                return;
	        }
	    }
	}

	/**
	 * Shifts column fields in place for a change of nCols columns at nCol, and rewrites
	 * list-column tokens (tag 24, subtype 25) that point into a list on this worksheet. Plain
	 * references move only when bShift is set, and whole-row areas (columns 0 to 16383) are left
	 * alone. Relative tokens are resolved against nOldBase and re-encoded against nNewBase. List
	 * tokens and 3D tokens are handled whether or not bShift is set.
	 */
	static void adjustListColumnReferences(Worksheet worksheet, boolean bShift, int nCol, int nCols, int nOldBase, 
	     int nNewBase, int nStart, int nStop, byte[] bytes) {
	    int nOff = nStart;
	    int nEnd = nStop;
	
	    if (nOff == -1) {
	        nOff = 4;
	        nEnd = nOff + ByteConverter2.toInt32(bytes, 0);
	    }
	
	    while (nOff < nEnd) {
	        switch (bytes[nOff]) {
	            case 1:
	            case 2:
	                if (bShift) {
	                    // Columns of tags 1 and 2 that are at or after nCol move by nCols. These
	                    // tags have no error conversion.
	                    int nColumn = ReferenceCodec.readColumn(bytes, nOff + 5);
	                    if (nColumn >= nCol) {
	                        int nNewColumn = nColumn + nCols;
	                        if (nNewColumn > 1048575) {
	                            nNewColumn = 1048575;
	                        }
	
	                        ReferenceCodec.writeColumn(bytes, nOff + 5, nNewColumn, 0, false, false);
	                    }
	                }
	
	                nOff += 7;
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
	                nOff++;
	                continue;
	            case 23:
	                nOff += (ByteConverter2.toInt16(bytes, nOff + 1) & 65535) * 2 + 3;
	                continue;
	            case 24:
	                switch (bytes[nOff + 1]) {
	                    case 25:
	                        {
	                            // The token's 16-bit index at +2 names a sheet, and the list id is
	                            // the 32-bit value at +6.
	                            int ixti = ByteConverter2.toInt16(bytes, nOff + 2) & 65535;
	                            ByteConverter2.toInt16(bytes, nOff + 4);
	                            int nFmlaListID = ByteConverter2.toInt32(bytes, nOff + 6);
	
	                            // Maps the index to a sheet position in the internal book. Only a
	                            // token whose sheet is this worksheet is rewritten; others are
	                            // skipped as 14 bytes.
	                            int nSheetIndex = worksheet.worksheets.getExternSheets().getSheetIndex(ixti, worksheet.worksheets.getInternalBookIndex());
	
	                            if (nSheetIndex >= 0 && nSheetIndex <= worksheet.worksheets.getCount() && worksheet.getIndex() == nSheetIndex) {
	                                ListObject lo = worksheet.worksheets.get(nSheetIndex).getListObjects().getById(nFmlaListID);
	                                // A token is rewritten only when its list exists and bits 0x30
	                                // of byte +5 are clear. The error branch below sets exactly
	                                // those bits, so a token marked there is not rewritten again.
	                                if (lo != null && (bytes[nOff + 5] & 255 & 0x30) == 0) {
	                                    // The low two bits of byte +4 choose the span: 0 means no
	                                    // column part, and the token is skipped; 2 means a left
	                                    // and a right column id; other values use the left id for
	                                    // both ends.
	                                    int listColumnArea = bytes[nOff + 4] & 255 & 0x3;
	                                    if (listColumnArea == 0) {
	                                        nOff += 14;
	                                        continue;
	                                    }
	
	                                    int nLeftColID = ByteConverter2.toInt16(bytes, nOff + 10) & 65535;
	                                    // Column ids are offsets from the list's start column and
	                                    // must be below its column count. An out-of-range left id
	                                    // leaves the token unchanged, and an out-of-range right id
	                                    // collapses the span to the left column.
	                                    if (nLeftColID >= lo.getListColumns().getCount()) {
	                                        nOff += 14;
	                                        continue;
	                                    }
	
	                                    int nLeftCol = nLeftColID + lo.getStartColumn();
	                                    int nRightCol;
	                                    if (listColumnArea == 2) {
	                                        int nRightColID = ByteConverter2.toInt16(bytes, nOff + 12) & 65535;
	                                        if (nRightColID >= lo.getListColumns().getCount()) {
	                                            nRightCol = nLeftCol;
	                                        } else {
	                                            nRightCol = nRightColID + lo.getStartColumn();
	                                        }
	                                    } else {
	                                        nRightCol = nLeftCol;
	                                    }
	
	                                    int[] iArray0 = new int[]{nLeftCol};
	                                    int[] iArray1 = new int[]{nRightCol};
	
	                                    // Example: in a list over columns 4 to 8, ids 1 and 3 span
	                                    // columns 5 to 7. Inserting two columns at 6 (nCol 6,
	                                    // nCols 2) gives 5 to 9. Deleting columns 5 to 7 (nCol 5,
	                                    // nCols -3) gives 5 to 4, an error.
	                                    boolean bError = FormulaRecordHelper.shiftIndexPair(nCol, nCols, iArray0, iArray1, 16383);
	
	                                    int nNewLeftCol = iArray0[0];
	                                    int nNewRightCol = iArray1[0];
	
	                                    if (bError) {
	                                        // On error, the 0x30 bits of byte +5 are set, and
	                                        // bytes +6 to +9, which held the list id, are filled
	                                        // with 0xFF.
	                                        bytes[nOff + 5] |= 0x30;
	                                        bytes[nOff + 6] = -1;
	                                        bytes[nOff + 7] = -1;
	                                        bytes[nOff + 8] = -1;
	                                        bytes[nOff + 9] = -1;
	                                    } else {
	                                        int nLOBLeft = lo.getStartColumn();
	                                        int nLOBRight = lo.getEndColumn();
	
	                                        int[] iArrayLOB0 = new int[]{nLOBLeft};
	                                        int[] iArrayLOB1 = new int[]{nLOBRight};
	
	                                        // The list's own bounds are shifted with the same
	                                        // helper, so the new ids stay offsets from the list's
	                                        // new start. Continuing the insertion example, the
	                                        // list moves to 4..10 and the ids become 1 and 5.
	                                        FormulaRecordHelper.shiftIndexPair(nCol, nCols, iArrayLOB0, iArrayLOB1, 16383);
	
	                                        nLOBLeft = iArrayLOB0[0];
	                                        nLOBRight = iArrayLOB1[0];
	
	                                        int nNewLeftColID = nNewLeftCol - nLOBLeft;
	                                        int nNewRightColID = nNewRightCol - nLOBLeft;
	
	                                        // Copies two bytes of each converted id into +10 and
	                                        // +12.
	                                        System.arraycopy(ByteConverter2.getBytes(nNewLeftColID), 0, bytes, nOff + 10, 2);
	                                        System.arraycopy(ByteConverter2.getBytes(nNewRightColID), 0, bytes, nOff + 12, 2);
	                                    }
	
	                                    nOff += 14;
	                                    continue;
	                                }
	
	                                nOff += 14;
	                                continue;
	                            }
	
	                            nOff += 14;
	                            continue;
	                        }
	                    case 29:
	                        nOff += 5;
	                        continue;
	                    default:
	                        nOff++;
	                        continue;
	                }
	            case 25:
	                switch (bytes[nOff + 1]) {
	                    case 1:
	                        nOff += 4;
	                        continue;
	                    case 2:
	                        nOff += 4;
	                        continue;
	                    case 4:
	                        nOff += (ByteConverter2.toInt16(bytes, nOff + 2) & 65535) * 2 + 6;
	                        continue;
	                    case 8:
	                        nOff += 4;
	                        continue;
	                    case 16:
	                        nOff += 4;
	                        continue;
	                    case 32:
	                        nOff += 4;
	                        continue;
	                    case 64:
	                        nOff += 4;
	                        continue;
	                    default:
	                        nOff += 4;
	                        continue;
	                }
	            case 28:
	            case 29:
	                nOff += 2;
	                continue;
	            case 30:
	            case 33:
	            case 65:
	            case 97:
	                nOff += 3;
	                continue;
	            case 31:
	                nOff += 9;
	                continue;
	            case 32:
	            case 64:
	            case 96:
	                nOff += 15;
	                continue;
	            case 34:
	            case 66:
	            case 98:
	                nOff += 4;
	                continue;
	            case 35:
	            case 67:
	            case 99:
	                nOff += 5;
	                continue;
	            case 36:
	            case 68:
	            case 100:
	                if (bShift) {
	                    // A single reference moves its column at +5 by nCols at nCol. A column
	                    // pushed into a removed span adds 6 to the tag (36 to 42).
	                    int nColID = ReferenceCodec.readColumn(bytes, nOff + 5);
	                    int[] iArray = new int[]{nColID};
	                    boolean bError = FormulaRecordHelper.shiftIndex(nCol, nCols, iArray, 16383);
	                    int nNewColID = iArray[0];
	                    if (bError) {
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) + 6);
	                    } else {
	                        ReferenceCodec.writeColumn(bytes, nOff + 5, nNewColID, 0, false, false);
	                    }
	                }
	
	                nOff += 7;
	                continue;
	            case 37:
	            case 69:
	            case 101:
	                if (bShift) {
	                    int nLeftColID = ReferenceCodec.readColumn(bytes, nOff + 9);
	                    int nRightColID = ReferenceCodec.readColumn(bytes, nOff + 11);
	                    // Whole-row areas (columns 0 to 16383) are left as they are.
	                    if (nLeftColID == 0 && nRightColID == 16383) {
	                        nOff += 13;
	                        continue;
	                    }
	
	                    int[] iArray0 = new int[]{nLeftColID};
	                    int[] iArray1 = new int[]{nRightColID};
	                    boolean bError = FormulaRecordHelper.shiftIndexPair(nCol, nCols, iArray0, iArray1, 16383);
	                    int nNewLeftColID = iArray0[0];
	                    int nNewRightColID = iArray1[0];
	                    if (bError) {
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) + 6);
	                    } else {
	                        ReferenceCodec.writeColumn(bytes, nOff + 9, nNewLeftColID, nCol, false, false);
	                        ReferenceCodec.writeColumn(bytes, nOff + 11, nNewRightColID, nCol, false, false);
	                    }
	                }
	
	                nOff += 13;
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
	                nOff += 7;
	                continue;
	            case 41:
	            case 73:
	            case 105:
	                nOff += 3;
	                continue;
	            case 42:
	            case 74:
	            case 106:
	                nOff += 7;
	                continue;
	            case 43:
	            case 75:
	            case 107:
	                nOff += 13;
	                continue;
	            case 44:
	            case 76:
	            case 108:
	                if (bShift) {
	                    boolean bColRelative = BinaryRecordHelper.isBit6Set(bytes[nOff + 6]);
	                    // Relative columns are resolved against nOldBase, shifted, then re-encoded
	                    // against nNewBase. A failure subtracts 2 from the tag (44 to 42).
	                    int nColID = ReferenceCodec.readRelativeColumn(bytes, nOff + 5, nOldBase, bytes[nOff + 6]);
	                    int[] iArray = new int[]{nColID};
	                    boolean bError = FormulaRecordHelper.shiftIndex(nCol, nCols, iArray, 16383);
	                    int nNewColID = iArray[0];
	                    if (bError) {
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) - 2);
	                    } else {
	                        ReferenceCodec.writeColumn(bytes, nOff + 5, nNewColID, nNewBase, !bColRelative, true);
	                    }
	                }
	
	                nOff += 7;
	                continue;
	            case 45:
	            case 77:
	            case 109:
	                if (bShift) {
	                    boolean bLeftColRelative = BinaryRecordHelper.isBit6Set(bytes[nOff + 10]);
	                    boolean bRightColRelative = BinaryRecordHelper.isBit6Set(bytes[nOff + 12]);
	                    int nLeftColID = ReferenceCodec.readRelativeColumn(bytes, nOff + 9, nOldBase, bytes[nOff + 10]);
	                    int nRightColID = ReferenceCodec.readRelativeColumn(bytes, nOff + 11, nOldBase, bytes[nOff + 12]);
	                    int[] iArray0 = new int[]{nLeftColID};
	                    int[] iArray1 = new int[]{nRightColID};
	                    boolean bError = FormulaRecordHelper.shiftIndexPair(nCol, nCols, iArray0, iArray1, 16383);
	                    int nNewLeftColID = iArray0[0];
	                    int nNewRightColID = iArray1[0];
	                    if (bError) {
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) - 2);
	                    } else {
	                        ReferenceCodec.writeColumn(bytes, nOff + 9, nNewLeftColID, nNewBase, !bLeftColRelative, true);
	                        ReferenceCodec.writeColumn(bytes, nOff + 11, nNewRightColID, nNewBase, !bRightColRelative, true);
	                    }
	                }
	
	                nOff += 13;
	                continue;
	            case 57:
	            case 89:
	            case 121:
	                nOff += 7;
	                continue;
	            case 58:
	            case 90:
	            case 122:
	                {
	                    // A 3D token for this worksheet moves its column at +7. A failure adds 2
	                    // to the tag (58 to 60).
	                    int ixti = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                    if (!worksheet.worksheets.getExternSheets().isSheetReference(ixti, worksheet)) {
	                        nOff += 9;
	                        continue;
	                    }
	
	                    int nColID = ReferenceCodec.readColumn(bytes, nOff + 7);
	                    int[] iArray = new int[]{nColID};
	                    boolean bError = FormulaRecordHelper.shiftIndex(nCol, nCols, iArray, 16383);
	                    int nNewColID = iArray[0];
	                    if (bError) {
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) + 2);
	                    } else {
	                        ReferenceCodec.writeColumn(bytes, nOff + 7, nNewColID, 0, false, false);
	                    }
	
	                    nOff += 9;
	                    continue;
	                }
	            case 59:
	            case 91:
	            case 123:
	                {
	                    int ixti = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                    if (!worksheet.worksheets.getExternSheets().isSheetReference(ixti, worksheet)) {
	                        nOff += 15;
	                        continue;
	                    }
	
	                    int nLeftColID = ReferenceCodec.readColumn(bytes, nOff + 11);
	                    int nRightColID = ReferenceCodec.readColumn(bytes, nOff + 13);
	                    // Whole-row 3D areas are skipped. Others are trimmed as pairs, and an
	                    // emptied area adds 2 to the tag (59 to 61).
	                    if (nLeftColID == 0 && nRightColID == 16383) {
	                        nOff += 15;
	                        continue;
	                    }
	
	                    int[] iArray0 = new int[]{nLeftColID};
	                    int[] iArray1 = new int[]{nRightColID};
	                    boolean bError = FormulaRecordHelper.shiftIndexPair(nCol, nCols, iArray0, iArray1, 16383);
	                    int nNewLeftColID = iArray0[0];
	                    int nNewRightColID = iArray1[0];
	                    if (bError) {
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) + 2);
	                    } else {
	                        ReferenceCodec.writeColumn(bytes, nOff + 11, nNewLeftColID, 0, false, false);
	                        ReferenceCodec.writeColumn(bytes, nOff + 13, nNewRightColID, 0, false, false);
	                    }
	
	                    nOff += 15;
	                    continue;
	                }
	            case 60:
	            case 92:
	            case 124:
	                nOff += 9;
	                continue;
	            case 61:
	            case 93:
	            case 125:
	                nOff += 15;
	                continue;
	            default:
	                return;
	        }
	    }
	}

	/**
	 * Returns true as soon as a token has a sheet index whose entry in ixtiChanged is present and
	 * not BooleanValues.UNCHANGED, or an index whose value in ixtmChanged is Boolean true. The
	 * ixtiChanged test covers list tokens (tag 24, subtype 25) and the 57, 58, 59, 60 and 61
	 * families. The 35 and 57 families use ixtmChanged. Returns false at the end of the range or
	 * at an unlisted tag.
	 */
	static boolean hasMappedReference(byte[] bytes, int nStart, int nStop, WorksheetCollection worksheets, HashMap ixtiChanged, 
	     HashMap ixtmChanged) {
	    int nOff = nStart;
	    int nEnd = nStop;
	
	    if (nOff == -1) {
	        nOff = 4;
	        nEnd = ByteConverter2.toInt32(bytes, 0) + nOff;
	    }
	
	    while (nOff < nEnd) {
	        switch (bytes[nOff]) {
	            case 1:
	            case 2:
	                nOff += 7;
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
	                nOff++;
	                continue;
	            case 23:
	                nOff += (ByteConverter2.toInt16(bytes, nOff + 1) & 65535) * 2 + 3;
	                continue;
	            case 24:
	                if (bytes[nOff + 1] == 25) {
	                    int nXTI = ByteConverter2.toInt16(bytes, nOff + 2) & 65535;
	                    // Keys are looked up with boxed int values, so the map must be keyed by
	                    // Integer for a match. The value is compared with BooleanValues.UNCHANGED
	                    // by reference, not with equals.
	                    if (ixtiChanged.get(nXTI) != null && ixtiChanged.get(nXTI) != BooleanValues.UNCHANGED) {
	                        return true;
	                    }
	
	                    nOff += 14;
	                    continue;
	                }
	
	                if (bytes[nOff + 1] == 29) {
	                    nOff += 6;
	                    continue;
	                }
	
	                nOff++;
	                continue;
	            case 25:
	                switch (bytes[nOff + 1]) {
	                    case 1:
	                        nOff += 4;
	                        continue;
	                    case 2:
	                        nOff += 4;
	                        continue;
	                    case 4:
	                        nOff += (ByteConverter2.toInt16(bytes, nOff + 2) & 65535) * 2 + 6;
	                        continue;
	                    case 8:
	                        nOff += 4;
	                        continue;
	                    case 16:
	                        nOff += 4;
	                        continue;
	                    case 32:
	                        nOff += 4;
	                        continue;
	                    case 64:
	                        nOff += 4;
	                        continue;
	                    default:
	                        nOff += 4;
	                        continue;
	                }
	            case 28:
	            case 29:
	                nOff += 2;
	                continue;
	            case 30:
	            case 33:
	            case 65:
	            case 97:
	                nOff += 3;
	                continue;
	            case 31:
	                nOff += 9;
	                continue;
	            case 32:
	            case 64:
	            case 96:
	                nOff += 15;
	                continue;
	            case 34:
	            case 66:
	            case 98:
	                nOff += 4;
	                continue;
	            case 35:
	            case 67:
	            case 99:
	                {
	                    // The key is the stored unsigned 16-bit value minus one, so a stored 1
	                    // looks up key 0. A present value is cast to Boolean, so the map's values
	                    // must be Boolean.
	                    Object changed = ixtmChanged.get((ByteConverter2.toInt16(bytes, nOff + 1) & 65535) - 1);
	                    if (changed != null && (Boolean) changed) {
	                        return true;
	                    }
	
	                    nOff += 5;
	                    continue;
	                }
	            case 36:
	            case 68:
	            case 100:
	                nOff += 7;
	                continue;
	            case 37:
	            case 69:
	            case 101:
	                nOff += 13;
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
	                nOff += 7;
	                continue;
	            case 41:
	            case 73:
	            case 105:
	                nOff += 3;
	                continue;
	            case 42:
	            case 74:
	            case 106:
	                nOff += 7;
	                continue;
	            case 43:
	            case 75:
	            case 107:
	                nOff += 13;
	                continue;
	            case 44:
	            case 76:
	            case 108:
	                nOff += 7;
	                continue;
	            case 45:
	            case 77:
	            case 109:
	                nOff += 13;
	                continue;
	            case 57:
	            case 89:
	            case 121:
	                {
	                    // The 57, 58, 59, 60 and 61 families all check their 16-bit index at +1
	                    // against ixtiChanged in the same way.
	                    int ixti = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                    if (ixtiChanged.get(ixti) != null && ixtiChanged.get(ixti) != BooleanValues.UNCHANGED) {
	                        return true;
	                    }
	
	                    // The second lookup, using the value at +3 minus one, applies only when
	                    // the token's sheet index belongs to the internal book.
	                    if (worksheets.getExternSheets().getBookIndex(ixti) == worksheets.getInternalBookIndex()) {
	                        Object changed = ixtmChanged.get((ByteConverter2.toInt16(bytes, nOff + 3) & 65535) - 1);
	                        if (changed != null && (Boolean) changed) {
	                            return true;
	                        }
	                    }
	
	                    nOff += 7;
	                    continue;
	                }
	            case 58:
	            case 90:
	            case 122:
	                {
	                    int ixti = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                    if (ixtiChanged.get(ixti) != null && ixtiChanged.get(ixti) != BooleanValues.UNCHANGED) {
	                        return true;
	                    }
	
	                    nOff += 9;
	                    continue;
	                }
	            case 59:
	            case 91:
	            case 123:
	                {
	                    int ixti = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                    if (ixtiChanged.get(ixti) != null && ixtiChanged.get(ixti) != BooleanValues.UNCHANGED) {
	                        return true;
	                    }
	
	                    nOff += 15;
	                    continue;
	                }
	            case 60:
	            case 92:
	            case 124:
	                {
	                    int ixti = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                    if (ixtiChanged.get(ixti) != null && ixtiChanged.get(ixti) != BooleanValues.UNCHANGED) {
	                        return true;
	                    }
	
	                    nOff += 9;
	                    continue;
	                }
	            case 61:
	            case 93:
	            case 125:
	                {
	                    int ixti = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                    if (ixtiChanged.get(ixti) != null && ixtiChanged.get(ixti) != BooleanValues.UNCHANGED) {
	                        return true;
	                    }
	
	                    nOff += 15;
	                    continue;
	                }
	            default:
	                return false;
	        }
	    }
	
	    return false;
	}

	/**
	 * Resolves relative references in place against nBaseRow and nBaseColumn. In the 44 and 45
	 * families, each field whose flag passes is read relative to the base and written back, and
	 * the tag loses bit 0x08. That turns 44 into 36, 76 into 68 and 108 into 100, and 45 into 37,
	 * 77 into 69 and 109 into 101. Other listed tags are skipped by size. Tag 24 has no case here,
	 * so, like any unlisted tag, it ends the walk.
	 */
	static void rebaseReferences(byte[] bytes, int nStart, int nStop, int nBaseRow, int nBaseColumn) {
	    int nOff = nStart;
	    int nEnd = nStop;
	
	    if (nOff == -1) {
	        nOff = 4;
	        nEnd = (ByteConverter2.toInt16(bytes, 0) & 65535) + nOff;
	    }
	
	    while (nOff < nEnd) {
	        switch (bytes[nOff]) {
	            case 1:
	            case 2:
	                nOff += 7;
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
	                nOff++;
	                continue;
	            case 23:
	                nOff += (ByteConverter2.toInt16(bytes, nOff + 1) & 65535) * 2 + 3;
	                continue;
	            case 25:
	                switch (bytes[nOff + 1]) {
	                    case 1:
	                        nOff += 4;
	                        continue;
	                    case 2:
	                        nOff += 4;
	                        continue;
	                    case 4:
	                        nOff += (ByteConverter2.toInt16(bytes, nOff + 2) & 65535) * 2 + 6;
	                        continue;
	                    case 8:
	                        nOff += 4;
	                        continue;
	                    case 16:
	                        nOff += 4;
	                        continue;
	                    case 32:
	                        nOff += 4;
	                        continue;
	                    case 64:
	                        nOff += 4;
	                        continue;
	                    default:
	                        nOff += 4;
	                        continue;
	                }
	            case 28:
	            case 29:
	                nOff += 2;
	                continue;
	            case 30:
	            case 33:
	            case 65:
	            case 97:
	                nOff += 3;
	                continue;
	            case 31:
	                nOff += 9;
	                continue;
	            case 32:
	            case 64:
	            case 96:
	                nOff += 15;
	                continue;
	            case 34:
	            case 66:
	            case 98:
	                nOff += 4;
	                continue;
	            case 35:
	            case 67:
	            case 99:
	                nOff += 5;
	                continue;
	            case 36:
	            case 68:
	            case 100:
	                nOff += 7;
	                continue;
	            case 37:
	            case 43:
	            case 69:
	            case 75:
	            case 101:
	            case 107:
	                nOff += 13;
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
	                nOff += 7;
	                continue;
	            case 41:
	            case 73:
	            case 105:
	                nOff += 3;
	                continue;
	            case 42:
	            case 74:
	            case 106:
	                nOff += 7;
	                continue;
	            case 44:
	            case 76:
	            case 108:
	                {
	                    // Clearing bit 0x08 maps 44 to 36 (0x2C to 0x24). The flag byte at +6 is
	                    // read after this and is not changed.
	                    bytes[nOff] &= 0xF7;
	                    byte flags = bytes[nOff + 6];
	
	                    if (BinaryRecordHelper.isBit7Set(flags)) {
	                        // The row is resolved against nBaseRow and written with nBaseRow as
	                        // the base argument. The column below is handled the same way with
	                        // nBaseColumn.
	                        ReferenceCodec.writeRow(bytes, nOff + 1, ReferenceCodec.readRelativeRow(bytes, nOff + 1, nBaseRow, flags), nBaseRow, false, false);
	                    }
	
	                    if (BinaryRecordHelper.isBit6Set(flags)) {
	                        ReferenceCodec.writeColumn(bytes, nOff + 5, ReferenceCodec.readRelativeColumn(bytes, nOff + 5, nBaseColumn, flags), nBaseColumn, false, false);
	                    }
	
	                    nOff += 7;
	                    continue;
	                }
	            case 45:
	            case 77:
	            case 109:
	                {
	                    bytes[nOff] &= 0xF7;
	                    // The first corner's row at +1 and column at +9 use the flag byte at +10.
	                    // The second corner's row at +5 and column at +11 use +12.
	                    byte flags = bytes[nOff + 10];
	
	                    if (BinaryRecordHelper.isBit7Set(flags)) {
	                        ReferenceCodec.writeRow(bytes, nOff + 1, ReferenceCodec.readRelativeRow(bytes, nOff + 1, nBaseRow, flags), nBaseRow, false, false);
	                    }
	
	                    if (BinaryRecordHelper.isBit6Set(flags)) {
	                        ReferenceCodec.writeColumn(bytes, nOff + 9, ReferenceCodec.readRelativeColumn(bytes, nOff + 9, nBaseColumn, flags), nBaseColumn, false, false);
	                    }
	
	                    byte endFlags = bytes[nOff + 12];
	
	                    if (BinaryRecordHelper.isBit7Set(endFlags)) {
	                        ReferenceCodec.writeRow(bytes, nOff + 5, ReferenceCodec.readRelativeRow(bytes, nOff + 5, nBaseRow, endFlags), nBaseRow, false, false);
	                    }
	
	                    if (BinaryRecordHelper.isBit6Set(endFlags)) {
	                        ReferenceCodec.writeColumn(bytes, nOff + 11, ReferenceCodec.readRelativeColumn(bytes, nOff + 11, nBaseColumn, endFlags), nBaseColumn, false, false);
	                    }
	
	                    nOff += 13;
	                    continue;
	                }
	            case 57:
	            case 89:
	            case 121:
	                nOff += 7;
	                continue;
	            case 58:
	            case 60:
	            case 90:
	            case 92:
	            case 122:
	            case 124:
	                nOff += 9;
	                continue;
	            case 59:
	            case 61:
	            case 91:
	            case 93:
	            case 123:
	            case 125:
	                nOff += 15;
	                continue;
	            default:
	                return;
	        }
	    }
	}

	/**
	 * Moves references that lie inside area to the same offsets from (nNewRow, nNewCol), in place.
	 * References that are not inside area but lie inside the destination block have their tag
	 * converted instead. Tags 1 and 2 and the 36 and 37 families act only when bWriteErr is set.
	 * The 3D 58 and 59 families act whenever they refer to this worksheet. Relative tokens are
	 * skipped by size.
	 */
	static void relocateReferences(CellArea area, int nNewRow, int nNewCol, Worksheet worksheet, boolean bWriteErr, byte[] bytes, 
	     int nStart, int nStop) {
	    int nOff = nStart;
	    int nEnd = nStop;
	
	    if (nOff == -1) {
	        nOff = 4;
	        nEnd = ByteConverter2.toInt32(bytes, 0) + nOff;
	    }
	
	    // The destination block is the same size as area. For example, area rows 2 to 4 and
	    // columns 1 to 3 moved to row 10, column 5 gives a block of rows 10 to 12 and columns 5 to
	    // 7.
	    int nNewEndRow = nNewRow + area.EndRow - area.StartRow;
	    int nNewEndCol = nNewCol + area.EndColumn - area.StartColumn;
	
	    while (nOff < nEnd) {
	        switch (bytes[nOff]) {
	            case 1:
	            case 2:
	                if (bWriteErr) {
	                    int nRow = ByteConverter2.toInt32(bytes, nOff + 1);
	                    // Tags 1 and 2 move only when inside area, and they are never converted.
	                    if (area.containsRow(nRow)) {
	                        int nCol = ReferenceCodec.readColumn(bytes, nOff + 5);
	                        if (area.containsColumn(nCol)) {
	                            ReferenceCodec.writeRow(bytes, nOff + 1, nNewRow + nRow - area.StartRow, 0, false, false);
	                            ReferenceCodec.writeColumn(bytes, nOff + 5, nNewCol + nCol - area.StartColumn, 0, false, false);
	                        }
	                    }
	                }
	
	                nOff += 7;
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
	                nOff++;
	                continue;
	            case 23:
	                nOff += (ByteConverter2.toInt16(bytes, nOff + 1) & 65535) * 2 + 3;
	                continue;
	            case 25:
	                switch (bytes[nOff + 1]) {
	                    case 1:
	                        nOff += 4;
	                        continue;
	                    case 2:
	                        nOff += 4;
	                        continue;
	                    case 4:
	                        nOff += (ByteConverter2.toInt16(bytes, nOff + 2) & 65535) * 2 + 6;
	                        continue;
	                    case 8:
	                        nOff += 4;
	                        continue;
	                    case 16:
	                        nOff += 4;
	                        continue;
	                    case 32:
	                        nOff += 4;
	                        continue;
	                    case 64:
	                        nOff += 4;
	                        continue;
	                    default:
	                        nOff += 4;
	                        continue;
	                }
	            case 28:
	            case 29:
	                nOff += 2;
	                continue;
	            case 30:
	            case 33:
	            case 65:
	            case 97:
	                nOff += 3;
	                continue;
	            case 31:
	                nOff += 9;
	                continue;
	            case 32:
	            case 64:
	            case 96:
	                nOff += 15;
	                continue;
	            case 34:
	            case 66:
	            case 98:
	                nOff += 4;
	                continue;
	            case 35:
	            case 67:
	            case 99:
	                nOff += 5;
	                continue;
	            case 36:
	            case 68:
	            case 100:
	                if (bWriteErr) {
	                    int nRow = ByteConverter2.toInt32(bytes, nOff + 1);
	                    int nCol = ReferenceCodec.readColumn(bytes, nOff + 5);
	                    // With the example area, a reference to row 3, column 2 moves to row 11,
	                    // column 6. A reference to row 11, column 6 that was not in area lies in
	                    // the destination, so its tag gains 6 (36 to 42).
	                    if (nRow >= area.StartRow && nRow <= area.EndRow && nCol >= area.StartColumn && nCol <= area.EndColumn) {
	                        int nMovedRow = nNewRow + nRow - area.StartRow;
	                        int nMovedCol = nNewCol + nCol - area.StartColumn;
	                        ReferenceCodec.writeRow(bytes, nOff + 1, nMovedRow, 0, false, false);
	                        ReferenceCodec.writeColumn(bytes, nOff + 5, nMovedCol, 0, false, false);
	                    } else if (nRow >= nNewRow && nRow <= nNewEndRow && nCol >= nNewCol && nCol <= nNewEndCol) {
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) + 6);
	                    }
	                }
	
	                nOff += 7;
	                continue;
	            case 37:
	            case 69:
	            case 101:
	                if (bWriteErr) {
	                    int nRow = ByteConverter2.toInt32(bytes, nOff + 1);
	                    int nCol = ReferenceCodec.readColumn(bytes, nOff + 9);
	                    int nTempRow = ByteConverter2.toInt32(bytes, nOff + 5);
	                    int nTempCol = ReferenceCodec.readColumn(bytes, nOff + 11);
	                    // An area moves only when it lies entirely within area: its first corner
	                    // at or after the start and its last corner at or before the end. A
	                    // partial overlap is left as it is, unless it fits wholly inside the
	                    // destination block, in which case the tag gains 6.
	                    if (nRow >= area.StartRow && nTempRow <= area.EndRow && nCol >= area.StartColumn && nTempCol <= area.EndColumn) {
	                        int nMovedRow = nNewRow + nRow - area.StartRow;
	                        int nMovedCol = nNewCol + nCol - area.StartColumn;
	                        ReferenceCodec.writeRow(bytes, nOff + 1, nMovedRow, 0, false, false);
	                        ReferenceCodec.writeColumn(bytes, nOff + 9, nMovedCol, 0, false, false);
	                        int nMovedTempRow = nNewRow + nTempRow - area.StartRow;
	                        int nMovedTempCol = nNewCol + nTempCol - area.StartColumn;
	                        ReferenceCodec.writeRow(bytes, nOff + 5, nMovedTempRow, 0, false, false);
	                        ReferenceCodec.writeColumn(bytes, nOff + 11, nMovedTempCol, 0, false, false);
	                    } else if (nRow >= nNewRow && nTempRow <= nNewEndRow && nCol >= nNewCol && nTempCol <= nNewEndCol) {
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) + 6);
	                    }
	                }
	
	                nOff += 13;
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
	                nOff += 7;
	                continue;
	            case 41:
	            case 73:
	            case 105:
	                nOff += 3;
	                continue;
	            case 42:
	            case 44:
	            case 74:
	            case 76:
	            case 106:
	            case 108:
	                nOff += 7;
	                continue;
	            case 43:
	            case 75:
	            case 107:
	                nOff += 13;
	                continue;
	            case 45:
	            case 77:
	            case 109:
	                nOff += 13;
	                continue;
	            case 57:
	            case 89:
	            case 121:
	                nOff += 7;
	                continue;
	            case 58:
	            case 90:
	            case 122:
	                {
	                    int ixti = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                    // 3D tokens for other sheets are skipped. For this sheet, a reference
	                    // lying in the destination block adds 2 to the tag (58 to 60).
	                    if (!worksheet.worksheets.getExternSheets().isSheetReference(ixti, worksheet)) {
	                        nOff += 9;
	                        continue;
	                    }
	
	                    int nRow = ByteConverter2.toInt32(bytes, nOff + 3);
	                    int nCol = ReferenceCodec.readColumn(bytes, nOff + 7);
	                    if (nRow >= area.StartRow && nRow <= area.EndRow && nCol >= area.StartColumn && nCol <= area.EndColumn) {
	                        int nMovedRow = nNewRow + nRow - area.StartRow;
	                        int nMovedCol = nNewCol + nCol - area.StartColumn;
	                        ReferenceCodec.writeRow(bytes, nOff + 3, nMovedRow, 0, false, false);
	                        ReferenceCodec.writeColumn(bytes, nOff + 7, nMovedCol, 0, false, false);
	                    } else if (nRow >= nNewRow && nRow <= nNewEndRow && nCol >= nNewCol && nCol <= nNewEndCol) {
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) + 2);
	                    }
	
	                    nOff += 9;
	                    continue;
	                }
	            case 59:
	            case 91:
	            case 123:
	                {
	                    int ixti = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                    if (!worksheet.worksheets.getExternSheets().isSheetReference(ixti, worksheet)) {
	                        nOff += 15;
	                        continue;
	                    }
	
	                    int nRow = ByteConverter2.toInt32(bytes, nOff + 3);
	                    int nCol = ReferenceCodec.readColumn(bytes, nOff + 11);
	                    int nTempRow = ByteConverter2.toInt32(bytes, nOff + 7);
	                    int nTempCol = ReferenceCodec.readColumn(bytes, nOff + 13);
	                    // 3D areas use the same containment rule, and a converted tag gains 2 (59
	                    // to 61).
	                    if (nRow >= area.StartRow && nTempRow <= area.EndRow && nCol >= area.StartColumn && nTempCol <= area.EndColumn) {
	                        int nMovedRow = nNewRow + nRow - area.StartRow;
	                        int nMovedCol = nNewCol + nCol - area.StartColumn;
	                        ReferenceCodec.writeRow(bytes, nOff + 3, nMovedRow, 0, false, false);
	                        ReferenceCodec.writeColumn(bytes, nOff + 11, nMovedCol, 0, false, false);
	                        int nMovedTempRow = nNewRow + nTempRow - area.StartRow;
	                        int nMovedTempCol = nNewCol + nTempCol - area.StartColumn;
	                        ReferenceCodec.writeRow(bytes, nOff + 7, nMovedTempRow, 0, false, false);
	                        ReferenceCodec.writeColumn(bytes, nOff + 13, nMovedTempCol, 0, false, false);
	                    } else if (nRow >= nNewRow && nTempRow <= nNewEndRow && nCol >= nNewCol && nTempCol <= nNewEndCol) {
	                        bytes[nOff] = (byte) ((bytes[nOff] & 255) + 2);
	                    }
	
	                    nOff += 15;
	                    continue;
	                }
	            case 60:
	            case 92:
	            case 124:
	                nOff += 9;
	                continue;
	            case 61:
	            case 93:
	            case 125:
	                nOff += 15;
	                continue;
	            default:
	                return;
	        }
	    }
	}

	/**
	 * Widens references at an insertion line and returns the writer's array. With bRows, a single
	 * reference on row nRow becomes an area reaching nCount rows further, and an area whose last
	 * row is nRow has that row extended; otherwise the same is done with columns and nColumn. Each
	 * widened single reference adds 6 bytes, which is kept in the length prefix when there is one.
	 * The 37-family extension runs only when bShiftRows is set.
	 */
	static byte[] insertReferenceBytes(Worksheet worksheet, boolean bShiftRows, int nRow, int nColumn, boolean bRows, 
	     int nCount, boolean bInsertedRows, int nLastColumn, int nStart, int nStop, byte[] bytes) {
	    boolean bResize = false;
	    int nFormulaLen = 0;
	    int nOff = nStart;
	    int nEnd = nStop;
	
	    if (nOff == -1) {
	        bResize = true;
	        nOff = 4;
	        nFormulaLen = ByteConverter2.toInt32(bytes, 0);
	        nEnd = nOff + ByteConverter2.toInt32(bytes, 0);
	    }
	
	    // The writer holds the growing buffer. After each insert, bytes is re-read from
	    // writer.buffer, so later reads and copies use the current array.
	    RecordWriter writer = new RecordWriter(bytes);
	
	    while (nOff < nEnd) {
	        switch (bytes[nOff]) {
	            case 1:
	            case 2:
	                nOff += 7;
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
	                nOff++;
	                continue;
	            case 23:
	                nOff += (ByteConverter2.toInt16(bytes, nOff + 1) & 65535) * 2 + 3;
	                continue;
	            case 25:
	                switch (bytes[nOff + 1]) {
	                    case 1:
	                        nOff += 4;
	                        continue;
	                    case 2:
	                        nOff += 4;
	                        continue;
	                    case 4:
	                        nOff += (ByteConverter2.toInt16(bytes, nOff + 2) & 65535) * 2 + 6;
	                        continue;
	                    case 8:
	                        nOff += 4;
	                        continue;
	                    case 16:
	                        nOff += 4;
	                        continue;
	                    case 32:
	                        nOff += 4;
	                        continue;
	                    case 64:
	                        nOff += 4;
	                        continue;
	                    default:
	                        nOff += 4;
	                        continue;
	                }
	            case 28:
	            case 29:
	                nOff += 2;
	                continue;
	            case 30:
	            case 33:
	            case 65:
	            case 97:
	                nOff += 3;
	                continue;
	            case 31:
	                nOff += 9;
	                continue;
	            case 32:
	            case 64:
	            case 96:
	                nOff += 15;
	                continue;
	            case 34:
	            case 66:
	            case 98:
	                nOff += 4;
	                continue;
	            case 35:
	            case 67:
	            case 99:
	                nOff += 5;
	                continue;
	            case 36:
	            case 68:
	            case 100:
	                {
	                    // Reads the row at +1 and the column at +5. The row is compared with nRow
	                    // when bRows is set, and the column with nColumn otherwise.
	                    int nRefRow = ReferenceCodec.readRow(bytes, nOff + 1);
	                    int nRefCol = ReferenceCodec.readColumn(bytes, nOff + 5);
	
	                    // A matching single reference is widened into an area reference.
	                    if (bRows && nRefRow == nRow || !bRows && nRefCol == nColumn) {
	                        // Opens six bytes after the seven-byte token. nEnd grows by the same
	                        // amount, so the walk still reaches the last token.
	                        writer.insert(nOff + 7, 6);
	                        nEnd += 6;
	                        bytes = writer.buffer;
	
	                        if (bResize) {
	                            nFormulaLen += 6;
	                            System.arraycopy(ByteConverter2.getBytes(nFormulaLen), 0, bytes, 0, 4);
	                        }
	
	                        // Rebuilds the 13-byte area layout in place. The column at +5 is
	                        // copied to +9 and +11 before the row at +1 is copied over +5, because
	                        // that copy would overwrite the column. The result holds the row at +1
	                        // and +5 and the column at +9 and +11, and the tag rises by one (36 to
	                        // 37).
	                        System.arraycopy(bytes, nOff + 5, bytes, nOff + 9, 2);
	                        System.arraycopy(bytes, nOff + 5, bytes, nOff + 11, 2);
	                        System.arraycopy(bytes, nOff + 1, bytes, nOff + 5, 4);
	                        bytes[nOff]++;
	
	                        // Example: a reference to row 4, column 1 with nRow 4 and nCount 3
	                        // becomes an area of rows 4 to 7 in column 1.
	                        if (bRows) {
	                            ReferenceCodec.writeRow(bytes, nOff + 5, nRefRow + nCount, 0, false, false);
	                        } else {
	                            ReferenceCodec.writeColumn(bytes, nOff + 11, nRefCol + nCount, 0, false, false);
	                        }
	
	                        // Skips the whole new 13-byte token, so the widened area is not
	                        // examined again.
	                        nOff += 13;
	                        continue;
	                    }
	
	                    nOff += 7;
	                    continue;
	                }
	            case 37:
	            case 69:
	            case 101:
	                if (bShiftRows) {
	                    if (bRows) {
	                        // The last row at +5 is compared with nRow. With bInsertedRows it is
	                        // always extended; otherwise it is extended only when the area's
	                        // columns lie within nColumn to nLastColumn.
	                        int nLastRow = ByteConverter2.toInt16(bytes, nOff + 5) & 65535;
	
	                        if (nLastRow == nRow) {
	                            if (bInsertedRows) {
	                                ReferenceCodec.writeRow(bytes, nOff + 5, nLastRow + nCount, 0, false, false);
	                            } else {
	                                int nColumn1 = ReferenceCodec.readColumn(bytes, nOff + 9);
	                                int nColumn2 = ReferenceCodec.readColumn(bytes, nOff + 11);
	
	                                // Example: nColumn 2 and nLastColumn 6 accept an area spanning
	                                // columns 3 to 5, but not one spanning columns 1 to 5.
	                                if (nColumn <= nColumn1 && nLastColumn >= nColumn2) {
	                                    ReferenceCodec.writeRow(bytes, nOff + 5, nLastRow + nCount, 0, false, false);
	                                }
	                            }
	                        }
	                    } else {
	                        int nRefLastCol = ReferenceCodec.readColumn(bytes, nOff + 11);
	                        if (nRefLastCol == nColumn) {
	                            ReferenceCodec.writeColumn(bytes, nOff + 11, nRefLastCol + nCount, 0, false, false);
	                        }
	                    }
	                }
	
	                nOff += 13;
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
	                nOff += 7;
	                continue;
	            case 41:
	            case 73:
	            case 105:
	                nOff += 3;
	                continue;
	            case 42:
	            case 74:
	            case 106:
	                nOff += 7;
	                continue;
	            case 43:
	            case 75:
	            case 107:
	                nOff += 13;
	                continue;
	            case 44:
	            case 76:
	            case 108:
	                nOff += 7;
	                continue;
	            case 45:
	            case 77:
	            case 109:
	                nOff += 13;
	                continue;
	            case 57:
	            case 89:
	            case 121:
	                nOff += 7;
	                continue;
	            case 58:
	            case 90:
	            case 122:
	                {
	                    int ixti = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                    if (!worksheet.worksheets.getExternSheets().isSheetReference(ixti, worksheet)) {
	                        nOff += 9;
	                        continue;
	                    }
	
	                    int nRefRow = ReferenceCodec.readRow(bytes, nOff + 3);
	                    int nRefCol = ReferenceCodec.readColumn(bytes, nOff + 7);
	
	                    // A matching single reference is widened into an area reference.
	                    if (bRows && nRefRow == nRow || !bRows && nRefCol == nColumn) {
	                        writer.insert(nOff + 9, 6);
	                        nEnd += 6;
	                        bytes = writer.buffer;
	
	                        if (bResize) {
	                            nFormulaLen += 6;
	                            System.arraycopy(ByteConverter2.getBytes(nFormulaLen), 0, bytes, 0, 4);
	                        }
	
	                        // Same rebuild for a 3D token, with every offset two bytes later
	                        // because of the sheet index at +1. The tag rises by one (58 to 59),
	                        // and the token grows from 9 to 15 bytes.
	                        System.arraycopy(bytes, nOff + 5 + 2, bytes, nOff + 9 + 2, 2);
	                        System.arraycopy(bytes, nOff + 5 + 2, bytes, nOff + 11 + 2, 2);
	                        System.arraycopy(bytes, nOff + 1 + 2, bytes, nOff + 5 + 2, 4);
	                        bytes[nOff]++;
	
	                        if (bRows) {
	                            ReferenceCodec.writeRow(bytes, nOff + 7, nRefRow + nCount, 0, false, false);
	                        } else {
	                            ReferenceCodec.writeColumn(bytes, nOff + 13, nRefCol + nCount, 0, false, false);
	                        }
	
	                        nOff += 15;
	                        continue;
	                    }
	
	                    nOff += 9;
	                    continue;
	                }
	            case 59:
	            case 91:
	            case 123:
	                {
	                    int ixti = ByteConverter2.toInt16(bytes, nOff + 1) & 65535;
	                    if (!worksheet.worksheets.getExternSheets().isSheetReference(ixti, worksheet)) {
	                        nOff += 15;
	                        continue;
	                    }
	
	                    // A 3D area for this worksheet extends its last row at +7 or its last
	                    // column at +13 under the same rules as the 37 family, without checking
	                    // bShiftRows.
	                    if (bRows) {
	                        int nLastRow = ByteConverter2.toInt16(bytes, nOff + 7) & 65535;
	                        if (nLastRow == nRow) {
	                            if (bInsertedRows) {
	                                ReferenceCodec.writeRow(bytes, nOff + 7, nLastRow + nCount, 0, false, false);
	                            } else {
	                                int nColumn1 = ReferenceCodec.readColumn(bytes, nOff + 11);
	                                int nColumn2 = ReferenceCodec.readColumn(bytes, nOff + 13);
	                                if (nColumn <= nColumn1 && nLastColumn >= nColumn2) {
	                                    ReferenceCodec.writeRow(bytes, nOff + 7, nLastRow + nCount, 0, false, false);
	                                }
	                            }
	                        }
	                    } else {
	                        int nRefLastCol = ReferenceCodec.readColumn(bytes, nOff + 13);
	                        if (nRefLastCol == nColumn) {
	                            ReferenceCodec.writeColumn(bytes, nOff + 13, nRefLastCol + nCount, 0, false, false);
	                        }
	                    }
	
	                    nOff += 15;
	                    continue;
	                }
	            case 60:
	            case 92:
	            case 124:
	                nOff += 9;
	                continue;
	            case 61:
	            case 93:
	            case 125:
	                nOff += 15;
	                continue;
	            default:
	                // An unlisted tag returns what the writer holds, with any earlier widening
	                // kept.
	                return writer.toArray();
	        }
	    }
	
	    return writer.toArray();
	}

	/**
	 * Shifts iArray[0] by nCount when it is at or after nIndex, and returns whether the move
	 * failed. Values before nIndex are untouched. A result below nIndex means the value lay in a
	 * removed span: it is reported as an error and left at the shifted value. A result past nMax
	 * is clamped to nMax. With nIndex 10 and nCount -3, 11 gives 8 and an error, while 13 gives
	 * 10.
	 */
	static boolean shiftIndex(int nIndex, int nCount, int[] iArray, int nMax) {
	    boolean bError = false;
	
	    if (iArray[0] >= nIndex) {
	        iArray[0] += nCount;
	
	        if (iArray[0] < nIndex) {
	            bError = true;
	        } else if (iArray[0] > nMax) {
	            iArray[0] = nMax;
	        }
	    }
	
	    return bError;
	}

	/**
	 * Shifts each edge of a range by nCount when it is at or after nIndex. A start pushed below
	 * nIndex is raised to nIndex, and an end pushed below it is set to nIndex - 1. A range lying
	 * entirely in a removed span therefore ends before it starts, and that is the error returned.
	 * Ranges that only partly overlap are trimmed, and both edges are clamped to nMax.
	 */
	static boolean shiftIndexPair(int nIndex, int nCount, int[] iStart, int[] iEnd, int nMax) {
	    if (iStart[0] >= nIndex) {
	        iStart[0] += nCount;
	
	        if (iStart[0] < nIndex) {
	            iStart[0] = nIndex;
	        } else if (iStart[0] > nMax) {
	            iStart[0] = nMax;
	        }
	    }
	
	    if (iEnd[0] >= nIndex) {
	        iEnd[0] += nCount;
	
	        if (iEnd[0] < nIndex) {
	            iEnd[0] = nIndex - 1;
	        } else if (iEnd[0] > nMax) {
	            iEnd[0] = nMax;
	        }
	    }
	
	    // Example with nIndex 5 and nCount -2: range 3..6 becomes 3..4 and succeeds, while range
	    // 5..6 becomes 5..4 and fails.
	    return iEnd[0] < iStart[0];
	}

	/**
	 * Works like shiftIndexPair, except that each edge moves only when its flag byte passes
	 * BinaryRecordHelper.isBit7Set. The final comparison covers both edges either way, so an
	 * unmoved start can still make the result an error when a moved end falls before it.
	 */
	static boolean shiftIndexPairIfRelative(int nIndex, int nCount, int[] iStart, byte flagStart, int[] iEnd, 
	     byte flagEnd, int nMax) {
	    if (BinaryRecordHelper.isBit7Set(flagStart)) {
	        if (iStart[0] >= nIndex) {
	            iStart[0] += nCount;
	
	            if (iStart[0] < nIndex) {
	                iStart[0] = nIndex;
	            } else if (iStart[0] > nMax) {
	                iStart[0] = nMax;
	            }
	        }
	    }
	
	    if (BinaryRecordHelper.isBit7Set(flagEnd)) {
	        if (iEnd[0] >= nIndex) {
	            iEnd[0] += nCount;
	
	            if (iEnd[0] < nIndex) {
	                iEnd[0] = nIndex - 1;
	            } else if (iEnd[0] > nMax) {
	                iEnd[0] = nMax;
	            }
	        }
	    }
	
	    return iEnd[0] < iStart[0];
	}

}
