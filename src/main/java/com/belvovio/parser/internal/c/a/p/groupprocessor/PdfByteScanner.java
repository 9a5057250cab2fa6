/*
 * Scans a PDF byte buffer in place to find object boundaries: findNextObjectInMemory locates the
 * next "obj" keyword with a readable object key to its left, and findNextEndobjectInMemory locates
 * the "endobj" that closes an object. To get past filtered stream data, the end search first reads
 * the object's dictionary through parseObjectHeader, which takes the /Length value either directly
 * or by resolving an indirect reference through the shared objectTable and tryReadNumber.
 * Positions are indices into data and are mostly bounded by length, while baseOffset turns the
 * absolute offsets held in ByteRange entries into those indices. Key readers and the header parser
 * hand back results through one-element arrays used as out-parameters.
 */
package com.belvovio.parser.internal.c.a.p.groupprocessor;

import com.belvovio.parser.internal.c.a.p.groupprocessor.internal.PdfDocElementsInBytes;
import com.belvovio.parser.internal.c.a.p.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

class PdfByteScanner {
    /**
     * The buffer being scanned; every search reads it by index.
     */
    protected byte[] data;
    /**
     * Number of usable bytes in data. The public constructor sets it to data.length, and the
     * protected one leaves it for a subclass to set; most searches stop at this bound.
     */
    protected int length;

    /**
     * Maps object keys to byte ranges. parseObjectHeader uses it to resolve an indirect /Length,
     * and a key missing here makes that parse report no filter.
     */
    protected final Dictionary2<ObjectKey, ByteRange> objectTable;

    /**
     * Scans a whole array: length and totalLength both equal data.length and baseOffset stays 0,
     * so ByteRange offsets serve as indices unchanged.
     */
    public PdfByteScanner(byte[] data, Dictionary2<ObjectKey, ByteRange> objectTable) {
        this(objectTable);
        this.data = data;
        this.length = data.length;
        this.totalLength = data.length;
    }

    /**
     * Absolute offset of data[0]; tryReadNumber subtracts it from ByteRange positions to get
     * indices into data.
     */
    protected long baseOffset;
    protected long endOffset;
    protected long totalLength;

    /**
     * Leaves data, length and the offsets at their defaults, so they must be filled before any
     * search runs.
     */
    protected PdfByteScanner(Dictionary2<ObjectKey, ByteRange> objectTable) {
        this.objectTable = objectTable;
    }

    public byte get_Item(int idx) {
        return data[idx];
    }

    /**
     * Finds the first start at or after indexFrom where the byte pattern for pdfElement occurs,
     * comparing each byte through TypeHelper.convert, and returns it or -1. indexTo is reduced by
     * the pattern length and the loop test is strict, so candidate starts run from indexFrom below
     * indexTo minus that length; e.g. indexFrom 0, indexTo 10 and a 3-byte pattern try starts 0 to
     * 6.
     */
    public int indexOfInMemory(int indexFrom, int indexTo, byte pdfElement) {
        byte[] temp = PdfDocElementsInBytes.toByteArray(pdfElement);
        byte elementToFind = temp[0];
        indexTo -= temp.length;

        while (indexFrom < indexTo) {
            if (TypeHelper.convert(Byte.valueOf(data[indexFrom]), 6) == TypeHelper.convert(Byte.valueOf(elementToFind), 6)) {
                boolean found = true;
                for (int j = 1; j < temp.length && found; j++) {
                    if (TypeHelper.convert(Byte.valueOf(data[indexFrom + j]), 6) != TypeHelper.convert(Byte.valueOf(temp[j]), 6)) {
                        found = false;
                    }
                }
                if (found) {
                    return indexFrom;
                }
            }
            indexFrom++;
        }
        return -1;
    }

    /**
     * Scans backwards for the last occurrence of the pattern, starting at length - 1 - pattern
     * length and moving down to 0; e.g. length 100 and a 6-byte pattern first test index 93.
     * Returns the start index or -1.
     */
    public int lastIndexOfInMemory(byte pdfElement) {
        byte[] temp = PdfDocElementsInBytes.toByteArray(pdfElement);
        int indexFrom = this.length - 1 - temp.length;
        while (indexFrom > -1) {
            boolean found = true;
            for (int j = 0; j < temp.length && found; j++) {
                if (TypeHelper.convert(Byte.valueOf(data[indexFrom + j]), 6) != TypeHelper.convert(Byte.valueOf(temp[j]), 6)) {
                    found = false;
                }
            }
            if (found) {
                return indexFrom;
            }
            indexFrom--;
        }
        return -1;
    }

    /**
     * Returns the index of the first letter of the next "obj" whose neighbours on both sides are
     * delimiters, or -1. The scan position tracks the last letter and starts two bytes on, keeping
     * the backward reads in range. A keyword starting at index 0, or ending on the last byte, is
     * rejected because it lacks a neighbour.
     */
    public int indexOfObjInMemory(int indexFrom) {
        indexFrom += 2;
        for (; indexFrom < this.length; indexFrom++) {
            // "obj" with a delimiter on both sides
            if (TypeHelper.convert(Byte.valueOf(data[indexFrom]), 6) == 106 &&
                    TypeHelper.convert(Byte.valueOf(data[indexFrom - 1]), 6) == 98 &&
                    TypeHelper.convert(Byte.valueOf(data[indexFrom - 2]), 6) == 111 &&
                    indexFrom - 3 > -1 &&
                    indexFrom + 1 < this.length &&
                    PdfSyntaxUtil.isDelimiter(data[indexFrom + 1]) &&
                    PdfSyntaxUtil.isDelimiter(data[indexFrom - 3])) {
                return indexFrom - 2;
            }
        }
        return -1;
    }

    /**
     * Same scheme for "endobj": the position tracks the sixth letter and starts five bytes on, so
     * a match whose last letter is at 205 returns 200.
     */
    public int indexOfEndobjInMemory(int indexFrom) {
        indexFrom += 5;
        for (; indexFrom < this.length; indexFrom++) {
            // "endobj" with a delimiter on both sides
            if (TypeHelper.convert(Byte.valueOf(data[indexFrom]), 6) == 106 &&
                    TypeHelper.convert(Byte.valueOf(data[indexFrom - 1]), 6) == 98 &&
                    TypeHelper.convert(Byte.valueOf(data[indexFrom - 3]), 6) == 100 &&
                    TypeHelper.convert(Byte.valueOf(data[indexFrom - 4]), 6) == 110 &&
                    TypeHelper.convert(Byte.valueOf(data[indexFrom - 2]), 6) == 111 &&
                    TypeHelper.convert(Byte.valueOf(data[indexFrom - 5]), 6) == 101 &&
                    indexFrom - 6 > -1 &&
                    indexFrom + 1 < this.length &&
                    PdfSyntaxUtil.isDelimiter(data[indexFrom + 1]) &&
                    PdfSyntaxUtil.isDelimiter(data[indexFrom - 6])) {
                return indexFrom - 5;
            }
        }
        return -1;
    }

    public boolean checkIfThisIsCommentsInMemory(int currentIndex) {
        return false;
    }

    /**
     * Reads a "num gen" pair leftwards from index. It skips any run of one fixed separator byte
     * before the numbers and requires exactly one such byte between them. Digits are summed right
     * to left with place values, so for bytes "12 0" ending at index it reads gen 0, then num 2*1
     * + 1*10 = 12. On any unexpected byte it stores ObjectKey.EMPTY and returns false.
     */
    public boolean tryToExtractObjectKeyOnTheLeftSideInMemory(int index, ObjectKey[] key) {
        int currentIndex = index;
        while (TypeHelper.convert(Byte.valueOf(data[currentIndex]), 6) == 32) {
            currentIndex--;
        }

        if (!PdfSyntaxUtil.isDigit(data[currentIndex])) {
            ObjectKey.EMPTY.copyTo(key[0]);
            return false;
        }

        int gen = 0;
        int place = 1;
        while (PdfSyntaxUtil.isDigit(data[currentIndex])) {
            gen += (TypeHelper.convertByte(data[currentIndex], 6) - 48) * place;
            place *= 10;
            currentIndex--;
        }
        if (TypeHelper.convert(Byte.valueOf(data[currentIndex]), 6) != 32) {
            ObjectKey.EMPTY.copyTo(key[0]);
            return false;
        }
        currentIndex--;

        if (!PdfSyntaxUtil.isDigit(data[currentIndex])) {
            ObjectKey.EMPTY.copyTo(key[0]);
            return false;
        }

        int num = 0;
        place = 1;
        // The currentIndex > -1 test lets a number that begins at index 0 be read without stepping
        // below the array.
        while (currentIndex > -1 && PdfSyntaxUtil.isDigit(data[currentIndex])) {
            num += (TypeHelper.convertByte(data[currentIndex], 6) - 48) * place;
            place *= 10;
            currentIndex--;
        }

        (checkIfThisIsCommentsInMemory(currentIndex) ? ObjectKey.EMPTY : new ObjectKey(num, gen)).copyTo(key[0]);
        return true;
    }

    /**
     * Runs a looser read only when the strict one fails: any amount of any byte PdfSyntaxUtil
     * calls whitespace may precede and separate the numbers. Digits are summed right to left as
     * before, and failure leaves EMPTY in key[0]. Unlike the strict path, success replaces key[0]
     * with a new ObjectKey instead of copying into the existing one.
     */
    public void extractObjectKeyOnTheLeftSideInMemory(int index, ObjectKey[] key) {
        if (!tryToExtractObjectKeyOnTheLeftSideInMemory(index, key)) {
            int currentIndex = index;
            while (PdfSyntaxUtil.isWhitespace(data[currentIndex])) {
                currentIndex--;
            }

            while (checkIfThisIsCommentsInMemory(currentIndex)) {
                currentIndex = findLineStart(currentIndex);
                Debug.assertTrue(TypeHelper.convert(Byte.valueOf(data[currentIndex]), 6) == 37);
                while (PdfSyntaxUtil.isWhitespace(data[--currentIndex])) {
                }
            }

            if (!PdfSyntaxUtil.isDigit(data[currentIndex])) {
                ObjectKey.EMPTY.copyTo(key[0]);
                return;
            }

            int gen = 0;
            int place = 1;
            while (PdfSyntaxUtil.isDigit(data[currentIndex])) {
                gen += (TypeHelper.convertByte(data[currentIndex], 6) - 48) * place;
                place *= 10;
                currentIndex--;
            }

            while (PdfSyntaxUtil.isWhitespace(data[currentIndex])) {
                currentIndex--;
            }

            while (checkIfThisIsCommentsInMemory(currentIndex)) {
                currentIndex = findLineStart(currentIndex);
                Debug.assertTrue(TypeHelper.convert(Byte.valueOf(data[currentIndex]), 6) == 37);
                while (PdfSyntaxUtil.isWhitespace(data[--currentIndex])) {
                }
            }

            if (!PdfSyntaxUtil.isDigit(data[currentIndex])) {
                ObjectKey.EMPTY.copyTo(key[0]);
                return;
            }

            int num = 0;
            place = 1;
            while (currentIndex > -1 && PdfSyntaxUtil.isDigit(data[currentIndex])) {
                num += (TypeHelper.convertByte(data[currentIndex], 6) - 48) * place;
                place *= 10;
                currentIndex--;
            }

            key[0] = new ObjectKey(num, gen);
        }
    }

    /**
     * Decodes bytes from indexFrom up to but not including indexTo with EncodingHelper's default
     * encoding. An indexTo below indexFrom makes the array size negative, and Java throws.
     */
    public String subStringInMemory(int indexFrom, int indexTo) {
        int sublen = indexTo - indexFrom;
        byte[] cache = new byte[sublen];
        int currentIndex = indexFrom;
        for (int i = 0; i < sublen; i++, currentIndex++) {
            cache[i] = data[currentIndex];
        }
        return EncodingHelper.getDefault().getString(cache);
    }

    /**
     * Skips whitespace from startIndex and returns the token up to the next delimiter. The
     * do-while takes the first non-whitespace byte even when it is a delimiter, so the result
     * always has at least one byte.
     */
    public String extractParameterInMemory(int startIndex) {
        int currentIndex = startIndex;
        while (PdfSyntaxUtil.isWhitespace(data[currentIndex])) currentIndex++;

        int nameStart = currentIndex;
        do {
            currentIndex++;
        } while (!PdfSyntaxUtil.isDelimiter(data[currentIndex]));

        return subStringInMemory(nameStart, currentIndex);
    }

    /**
     * Returns the index of the first letter of the next "obj" that is preceded by whitespace and
     * has a non-empty key to its left, storing that key in key[0]. Keywords failing either test
     * are stepped over by ObjLength and the search repeats. When no keyword remains, or the next
     * step would pass the end of data, key[0] becomes EMPTY and -1 is returned.
     */
    public int findNextObjectInMemory(int currentIndex, ObjectKey[] key) {
        while (true) {
            if (currentIndex < data.length) {
                int tempIndex = indexOfObjInMemory(currentIndex);
                if (tempIndex == -1) {
                    ObjectKey.EMPTY.copyTo(key[0]);
                    return -1;
                }

                // A keyword glued to preceding text is skipped without trying to read a key.
                if (!PdfSyntaxUtil.isWhitespace(data[tempIndex - 1])) {
                    currentIndex = tempIndex + PdfDocElementsInBytes.ObjLength;
                    continue;
                }

                currentIndex = tempIndex;
            }

            // The key is read from the byte just before the keyword; a key equal to EMPTY in both
            // number and generation means nothing usable was found there.
            extractObjectKeyOnTheLeftSideInMemory(currentIndex - 1, key);
            if (key[0].number != ObjectKey.EMPTY.number ||
                    key[0].generation != ObjectKey.EMPTY.generation) {
                break;
            } else if (currentIndex + PdfDocElementsInBytes.ObjLength >= data.length) {
                ObjectKey.EMPTY.copyTo(key[0]);
                return -1;
            }

            currentIndex += PdfDocElementsInBytes.ObjLength;
        }

        if (checkIfThisIsCommentsInMemory(currentIndex)) {
            while (TypeHelper.convert(Byte.valueOf(data[++currentIndex]), 6) != 10) {
            }
            currentIndex = findNextObjectInMemory(currentIndex, key);
            if (currentIndex == -1) {
                ObjectKey.EMPTY.copyTo(key[0]);
                return -1;
            }
        }

        return currentIndex;
    }

    /**
     * Reads an indirect reference "a b R" rightwards: it skips to the first digit, reads two
     * decimal numbers separated by whitespace, then requires the terminator. Digits accumulate
     * left to right, so "12 0 R" builds ObjectKey(12, 0), with the leftmost number first as in the
     * left-side readers. changedIndex[0] gets the position reached in every outcome, which is the
     * terminator itself on success.
     */
    public boolean tryToExtractObjectKeyOnTheRightSideInMemory(int index, ObjectKey[] key, int[] changedIndex) {
        Debug.assertTrue(PdfSyntaxUtil.isDigit(get_Item(index)) || PdfSyntaxUtil.isWhitespace(get_Item(index)));
        int currentIndex = index;

        // Skips any non-digit bytes here, not only whitespace.
        while (!PdfSyntaxUtil.isDigit(data[currentIndex])) {
            currentIndex++;
        }

        int gen = 0;
        while (PdfSyntaxUtil.isDigit(data[currentIndex])) {
            gen = (gen * 10) + (TypeHelper.convertByte(data[currentIndex], 6) - 48);
            currentIndex++;
        }

        while (PdfSyntaxUtil.isWhitespace(data[currentIndex])) {
            currentIndex++;
        }

        if (!PdfSyntaxUtil.isDigit(data[currentIndex])) {
            ObjectKey.EMPTY.copyTo(key[0]);
            changedIndex[0] = currentIndex;
            return false;
        }

        int num = 0;
        while (PdfSyntaxUtil.isDigit(data[currentIndex])) {
            num = (num * 10) + (TypeHelper.convertByte(data[currentIndex], 6) - 48);
            currentIndex++;
        }

        while (PdfSyntaxUtil.isWhitespace(data[currentIndex])) {
            currentIndex++;
        }

        // an indirect reference ends with 'R'
        if (TypeHelper.convert(Byte.valueOf(data[currentIndex]), 6) != 82) {
            ObjectKey.EMPTY.copyTo(key[0]);
            changedIndex[0] = currentIndex;
            return false;
        }

        key[0] = new ObjectKey(gen, num);
        changedIndex[0] = currentIndex;
        return true;
    }

    /**
     * Returns the index of the first letter of the "endobj" closing the object whose body follows
     * currentIndex, or -1. When parseObjectHeader reports a /Filter, the end is found by jumping
     * the /Length byte count from the located pdfElement pattern. Otherwise a following "stream"
     * is walked byte by byte to "endstream", skipping literal strings. An object without a stream
     * is closed by the next "endobj" after its dictionary.
     */
    public int findNextEndobjectInMemory(int currentIndex) {
        int tempIndex;
        String length = null;
        int lengthPos = 0;

        int[] tempIndex_Ref = {currentIndex};
        String[] length_Ref = {length};
        int[] lengthPos_Ref = {lengthPos};
        // The arrays carry back the position after the dictionary, the /Filter token and the
        // /Length value.
        boolean hasFilter = parseObjectHeader(tempIndex_Ref, length_Ref, lengthPos_Ref);
        tempIndex = tempIndex_Ref[0];
        length = length_Ref[0];
        lengthPos = lengthPos_Ref[0];
        if (hasFilter) {
            int startIndex = indexOfInMemory(tempIndex, this.data.length, (byte) 7);
            // Rejects a missing pattern, and a /Length that is negative or would reach past length
            // from startIndex, before jumping.
            if (startIndex < 0 || lengthPos < 0 || lengthPos > this.length - startIndex) {
                return -1;
            }

            // For example, startIndex 1000 and /Length 250 look for a keyword beginning at 1250 or
            // later.
            return indexOfEndobjInMemory(startIndex + lengthPos);
        }

        while (PdfSyntaxUtil.isWhitespace(data[tempIndex])) {
            tempIndex++;
        }

        // "stream"
        if (TypeHelper.convert(Byte.valueOf(data[tempIndex]), 6) == 115 &&
                TypeHelper.convert(Byte.valueOf(data[tempIndex + 1]), 6) == 116 &&
                TypeHelper.convert(Byte.valueOf(data[tempIndex + 2]), 6) == 114 &&
                TypeHelper.convert(Byte.valueOf(data[tempIndex + 3]), 6) == 101 &&
                TypeHelper.convert(Byte.valueOf(data[tempIndex + 4]), 6) == 97 &&
                TypeHelper.convert(Byte.valueOf(data[tempIndex + 5]), 6) == 109) {
            // Scanning starts right after the keyword. The byte before a literal-string opener is
            // checked for an escape, so an escaped opener is treated as ordinary data.
            tempIndex += PdfDocElementsInBytes.StreamLength;
            while (tempIndex < data.length) {
                // "endstream"
                if (TypeHelper.convert(Byte.valueOf(data[tempIndex]), 6) == 101 &&
                        TypeHelper.convert(Byte.valueOf(data[tempIndex + 1]), 6) == 110 &&
                        TypeHelper.convert(Byte.valueOf(data[tempIndex + 2]), 6) == 100 &&
                        TypeHelper.convert(Byte.valueOf(data[tempIndex + 3]), 6) == 115 &&
                        TypeHelper.convert(Byte.valueOf(data[tempIndex + 4]), 6) == 116 &&
                        TypeHelper.convert(Byte.valueOf(data[tempIndex + 5]), 6) == 114 &&
                        TypeHelper.convert(Byte.valueOf(data[tempIndex + 6]), 6) == 101 &&
                        TypeHelper.convert(Byte.valueOf(data[tempIndex + 7]), 6) == 97 &&
                        TypeHelper.convert(Byte.valueOf(data[tempIndex + 8]), 6) == 109) {
                    tempIndex = indexOfEndobjInMemory(tempIndex + PdfDocElementsInBytes.EndStreamLength);
                    return tempIndex;
                } else if (TypeHelper.convert(Byte.valueOf(data[tempIndex]), 6) == 40 &&
                        TypeHelper.convert(Byte.valueOf(data[tempIndex - 1]), 6) != 92) {
                    // skip an unescaped literal string, honouring nested parentheses
                    int brackets = 1;
                    // brackets counts open parentheses: unescaped openers add one and unescaped
                    // closers subtract one. The inner loop stops on the closer that brings the
                    // count to zero, and the outer increment then moves past it.
                    tempIndex++;
                    while (tempIndex < this.length) {
                        if (TypeHelper.convert(Byte.valueOf(data[tempIndex]), 6) == 40 &&
                                TypeHelper.convert(Byte.valueOf(data[tempIndex - 1]), 6) != 92) {
                            brackets++;
                        } else if (TypeHelper.convert(Byte.valueOf(data[tempIndex]), 6) == 41 &&
                                TypeHelper.convert(Byte.valueOf(data[tempIndex - 1]), 6) != 92) {
                            brackets--;
                            if (brackets == 0) {
                                break;
                            }
                        }
                        tempIndex++;
                    }
                }
                tempIndex++;
            }

            // Data ran out before endstream was found.
            return -1;
        }

        // No stream follows, so the next endobj after the dictionary ends the object.
        tempIndex = indexOfEndobjInMemory(tempIndex);
        if (tempIndex == -1) {
            return -1;
        }

        if (checkIfThisIsCommentsInMemory(tempIndex)) {
            while (TypeHelper.convert(Byte.valueOf(data[++tempIndex]), 6) != 10) {
            }
            tempIndex = indexOfEndobjInMemory(tempIndex);
            if (tempIndex == -1) {
                return -1;
            }
        }

        return tempIndex;
    }

    /**
     * Walks back from position to the previous byte of one fixed value, then forward to the first
     * byte of another fixed value before position, and returns that index.
     */
    private int findLineStart(int position) {
        int currentIndex = position;
        while (TypeHelper.convert(Byte.valueOf(data[--currentIndex]), 6) != 10) {
        }
        while (TypeHelper.convert(Byte.valueOf(data[++currentIndex]), 6) != 37 &&
                currentIndex < position) {
        }
        Debug.assertTrue(currentIndex != position);
        return currentIndex;
    }

    /**
     * Pre-increments tempIndex[0], so the starting byte itself is never examined, then skips
     * whitespace. If a dictionary opens there, it walks it while tracking nesting depth and leaves
     * tempIndex[0] just past the closing marker. Inside, /Filter stores the next token in
     * length[0], and /Length stores a value in lengthPos[0], read directly or resolved through
     * objectTable. Returns true only when a /Filter token was stored.
     */
    private boolean parseObjectHeader(int[] tempIndex, String[] length, int[] lengthPos) {
        length[0] = StringHelper.Empty;
        lengthPos[0] = 0;
        while (PdfSyntaxUtil.isWhitespace(data[++tempIndex[0]])) {
        }

        // dictionary "<<" ... ">>", scanned for /Filter and /Length
        if (TypeHelper.convert(Byte.valueOf(data[tempIndex[0]]), 6) == 60 &&
                TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 1]), 6) == 60) {
            int brackets = 1;
            // Consumes the opener's two bytes. Each two-byte marker below advances one extra byte,
            // so the loop's increment steps past both.
            tempIndex[0] += 2;
            while (tempIndex[0] < data.length) {
                if (TypeHelper.convert(Byte.valueOf(data[tempIndex[0]]), 6) == 60 &&
                        TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 1]), 6) == 60) {
                    brackets++;
                    tempIndex[0]++;
                } else if (TypeHelper.convert(Byte.valueOf(data[tempIndex[0]]), 6) == 62 &&
                        TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 1]), 6) == 62) {
                    brackets--;
                    if (brackets == 0) {
                        // On the final closer it steps past both bytes, so callers resume after
                        // the dictionary.
                        tempIndex[0] += 2;
                        break;
                    }
                    tempIndex[0]++;
                } else if (TypeHelper.convert(Byte.valueOf(data[tempIndex[0]]), 6) == 47) {
                    if (TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 1]), 6) == 70 &&
                            TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 2]), 6) == 105 &&
                            TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 3]), 6) == 108 &&
                            TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 4]), 6) == 116 &&
                            TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 5]), 6) == 101 &&
                            TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 6]), 6) == 114) {
                        // Skips the seven bytes of the name and keeps the token after it as the
                        // filter value.
                        tempIndex[0] += 7;
                        length[0] = extractParameterInMemory(tempIndex[0]);
                    } else if (TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 1]), 6) == 76 &&
                            TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 2]), 6) == 101 &&
                            TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 3]), 6) == 110 &&
                            TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 4]), 6) == 103 &&
                            TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 5]), 6) == 116 &&
                            TypeHelper.convert(Byte.valueOf(data[tempIndex[0] + 6]), 6) == 104) {
                        tempIndex[0] += 7;
                        ObjectKey key = new ObjectKey();
                        int changedIndex = 0;
                        ObjectKey[] key_Ref = {key};
                        int[] changedIndex_Ref = {changedIndex};
                        // An indirect reference such as "12 0 R" is tried first; if the bytes are
                        // not a reference, the value is parsed as a plain number.
                        boolean rhs = tryToExtractObjectKeyOnTheRightSideInMemory(tempIndex[0], key_Ref, changedIndex_Ref);
                        key_Ref[0].copyTo(key);
                        changedIndex = changedIndex_Ref[0];
                        if (rhs) {
                            // A reference absent from objectTable, or one whose range holds no
                            // number, makes the whole header report no filter at once.
                            if (!objectTable.containsKey(key.copy())) {
                                return false;
                            }

                            if (!tryReadNumber(objectTable.get_Item(key.copy()), lengthPos)) {
                                return false;
                            }
                        } else {
                            lengthPos[0] = Convert2.toInt32(extractParameterInMemory(tempIndex[0]));
                        }
                    }
                }

                tempIndex[0]++;
            }
        }

        // A /Filter with a non-empty token is what sends findNextEndobjectInMemory down the
        // /Length jump.
        return !StringHelper.isNullOrEmpty(length[0]);
    }

    /**
     * Reads a decimal number from the bytes a ByteRange covers. Absolute offsets become indices by
     * subtracting baseOffset, e.g. baseOffset 1000 and range 1040..1048 give 40..48. Out-of-range
     * or inverted ranges, and ranges whose first non-whitespace byte is not a digit, set value[0]
     * to 0 and return false. Otherwise the leading run of digits is converted, and any later bytes
     * are ignored.
     */
    protected boolean tryReadNumber(ByteRange range, int[] value) {
        int start = (int) (range.start - baseOffset);
        int end = (int) (range.end - baseOffset);
        // start must index a real byte, while end may equal length.
        if (start < 0 || start >= length || end > length || end < start) {
            value[0] = 0;
            return false;
        }
        byte[] ranged = PdfSyntaxUtil.copyRange(data, start, end);
        int i = 0;
        while (i < ranged.length && PdfSyntaxUtil.isWhitespace(ranged[i])) {
            i++;
        }
        if (i >= ranged.length || !PdfSyntaxUtil.isDigit(ranged[i])) {
            value[0] = 0;
            return false;
        }
        int j = i;
        do {
            j++;
        } while (j < ranged.length && PdfSyntaxUtil.isDigit(ranged[j]));
        value[0] = Convert2.toInt32(PdfSyntaxUtil.bytesToString(ranged, i, j));
        return true;
    }
}
