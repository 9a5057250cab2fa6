/*
 * Encodes text as stacked rows of Code128Codec symbols. encode validates columns (4–62) and rows
 * (2–44) and picks a column count, either the fixed one or the first width that fits. It then
 * splits the text into segments, pads them into rows, inserts a row indicator after each row's
 * first symbol and appends two check symbols to the last row. Each row gets its own checksum, is
 * framed with 'g' and 'j', and is mapped to patterns, with rows joined by newlines. currentMode is
 * shared state: splitIntoSegments, applyModeShift and buildCodetext read or write it, so the order
 * of steps inside encode matters.
 */
package com.belvovio.parser.internal.barcode.encode;

import com.belvovio.parser.internal.components.embedded.barcode.BarCodeException;
import com.belvovio.parser.internal.components.embedded.barcode.InvalidCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.components.embedded.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.components.embedded.barcode.internal.core.ObjectTypes;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.components.embedded.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.options.Code128ExtendedOptions;
import com.belvovio.parser.internal.barcode.symbology.Code128Codec;
import com.belvovio.parser.internal.components.embedded.barcode.internal.tuples.Pair;
import com.belvovio.parser.internal.components.embedded.barcode.internal.util.TypeUtils;

public class CodablockFGenerator extends Code128Codec {
    /**
     * Mode numbers 1, 2 and 3 pair with the leading symbols 'b', 'd' and 'c' chosen in
     * detectSegmentMode.
     */
    private int currentMode = 1;
    private final static char defaultMode = 98;
    /**
     * For columns and rows, zero means the value is chosen automatically.
     */
    private final int columns;
    private final int rows;

    public CodablockFGenerator(Code128ExtendedOptions options) {
        super(options);
        this.columns = options.getColumns();
        this.rows = options.getRows();
    }

    @Override
    public String encode(String code) {
        // Blank or whitespace-only text returns an empty string before any option is validated.
        if(StringUtils.isNullOrEmpty(StringUtils.trim(code))) {
            return StringUtils.EMPTY;
        } else if(this.columns != 0 && (this.columns < 4 || this.columns > 62)) {
            throw new BarCodeException(StringUtils.format("Specified count of columns ({0}) is incorrect. Please, use value between 4 and 62.", new Object[]{TypeUtils.boxInt(this.columns)}));
        } else if(this.rows != 0 && (this.rows < 2 || this.rows > 44)) {
            throw new BarCodeException(StringUtils.format("Specified count of rows ({0}) is incorrect. Please, use value between 2 and 44.", new Object[]{TypeUtils.boxInt(this.rows)}));
        } else {
            // Only the exact class stores the text here; for subclasses buildCodetext also drops
            // the first character.
            if(ObjectTypes.getType(this) == TypeUtils.typeOf(CodablockFGenerator.class)) {
                this.setText(code);
            }

            int columnCount = -1;
            int rowCount = -1;
            String lastSegment;
            if(this.columns == 0) {
                // Tries widths 4 to 62 in order and keeps the first that fits. Without a row limit
                // a width is accepted once segmentCount × 1.4 is below it, so 4 segments need at
                // least 6 columns (4 × 1.4 = 5.6).
                for(int candidateColumns = 4; candidateColumns < 63; ++candidateColumns) {
                    String[] segments = this.splitIntoSegments(code, candidateColumns);
                    int segmentCount = segments.length;
                    lastSegment = segments[segments.length - 1];
                    // The last row needs room for the two check symbols.
                    if(lastSegment.length() > candidateColumns - 2) {
                        ++segmentCount;
                    }

                    // At least two rows are always produced.
                    if(segmentCount < 2) {
                        segmentCount = 2;
                    }

                    // With a fixed row count, the first width whose segments fit is used and the
                    // row count stays at the requested value. If no width fits, rowCount stays -1
                    // and encode throws below.
                    if(this.rows != 0) {
                        if(segmentCount <= this.rows) {
                            rowCount = this.rows;
                            columnCount = candidateColumns;
                            break;
                        }
                    } else if((double)segmentCount * 1.4D < (double)candidateColumns) {
                        rowCount = segmentCount;
                        columnCount = candidateColumns;
                        break;
                    }
                }
            } else {
                columnCount = this.columns;
                String[] segments = this.splitIntoSegments(code, columnCount);
                int segmentCount = segments.length;
                lastSegment = segments[segments.length - 1];
                if(lastSegment.length() > columnCount - 2) {
                    ++segmentCount;
                }

                // With fixed columns, the text is rejected when it needs more segments than the
                // requested rows or more than 44.
                if(this.rows != 0 && this.rows < segmentCount || segmentCount > 44) {
                    throw new InvalidCodeException("The codetext is too big for specified columns or rows.");
                }

                if(this.rows != 0) {
                    segmentCount = this.rows;
                }

                if(segmentCount < 2) {
                    segmentCount = 2;
                }

                rowCount = segmentCount;
            }

            // rowCount is -1 when the automatic search found no width.
            if(rowCount != -1 && rowCount <= 44) {
                // Segments are recomputed at the chosen width, which also leaves currentMode as
                // the later padding and check steps expect.
                String[] segments = this.splitIntoSegments(code, columnCount);
                String[] rowTexts = this.splitIntoRows(segments, columnCount, rowCount);
                int[] rowCodes = this.computeRowCodes(rowTexts);
                rowTexts = this.insertRowIndicators(rowTexts, rowCodes);
                // Check symbols are appended after the indicators are inserted, so they are
                // included in the last row's checksum below.
                rowTexts[rowTexts.length - 1] = StringUtils.concat(new String[]{rowTexts[rowTexts.length - 1], this.buildCodetext(code)});
                rowTexts = this.encodeCode128Rows(rowTexts);
                BitStringBuilder bits = new BitStringBuilder();

                for(int rowIndex = 0; rowIndex < rowTexts.length; ++rowIndex) {
                    // Each row gets 'g' in front and 'j' at the end before its symbols are mapped.
                    rowTexts[rowIndex] = StringUtils.concatObjects(new Object[]{TypeUtils.boxChar('g'), rowTexts[rowIndex], TypeUtils.boxChar('j')});
                    char[] symbols;
                    int count = (symbols = StringUtils.toCharArray(rowTexts[rowIndex])).length;

                    for(int index = 0; index < count; ++index) {
                        char symbol = symbols[index];
                        // Each symbol's char value is used directly as an index into
                        // encodingPatterns.
                        if(symbol > encodingPatterns.length) {
                            throw new BarCodeException("CodablockF - unexpected symbol in the codetext.");
                        }

                        bits.append(encodingPatterns[symbol]);
                    }

                    // "11" closes every row; newlines separate rows, with none after the last.
                    bits.append("11");
                    if(rowIndex != rowTexts.length - 1) {
                        bits.append("\n");
                    }
                }

                return bits.toString();
            } else {
                throw new InvalidCodeException("The codetext is too big.");
            }
        }
    }

    /**
     * The 'g' prefix is used only for computing the checksum and is not kept in the returned row;
     * encode adds 'g' again later. The stored checksum text ends up as the last row's checksum.
     */
    private String[] encodeCode128Rows(String[] rows) {
        String[] encodedRows = new String[rows.length];

        for(int index = 0; index < rows.length; ++index) {
            String rowWithStart = StringUtils.concatObjects(new Object[]{TypeUtils.boxChar('g'), rows[index]});
            ChecksumGenerator generator = (new ChecksumCalculatorFactory()).createEncodeCalculator(EncodeTypes.CODE_128, rowWithStart);
            if(generator != null) {
                String checksum = generator.generate();
                if(checksum != null) {
                    this.setChecksumText(checksum);
                    encodedRows[index] = StringUtils.concat(new String[]{rows[index], checksum});
                }
            }
        }

        return encodedRows;
    }

    /**
     * The indicator goes at position 1, after the row's leading mode symbol: "cABC" with indicator
     * k becomes "ckABC".
     */
    private String[] insertRowIndicators(String[] rows, int[] indicators) {
        String[] result = new String[rows.length];

        for(int index = 0; index < result.length; ++index) {
            result[index] = StringUtils.concatObjects(new Object[]{StringUtils.substring(rows[index], 0, 1), TypeUtils.boxChar((char)indicators[index]), StringUtils.substringFrom(rows[index], 1)});
        }

        return result;
    }

    // The first row's indicator carries the row count; the others carry their row number.
    private int[] computeRowCodes(String[] rows) {
        int rowCount = rows.length;
        int[] codes = new int[rowCount];
        char firstChar = rows[0].charAt(0);
        // 99 is 'c'. With 5 rows, a first row starting with 'c' gets 3; otherwise it gets (5 + 62)
        // % 96 = 67.
        if(firstChar == 99) {
            codes[0] = rowCount - 2;
        } else {
            codes[0] = (rowCount + 62) % 96;
        }

        // Examples: row 3 starting with 'c' gets 45, otherwise 13; row 7 not starting with 'c'
        // gets 27.
        for(int index = 1; index < rowCount; ++index) {
            if(rows[index].charAt(0) == 99) {
                codes[index] = index + 42;
            } else if(index < 6) {
                codes[index] = index + 10;
            } else {
                codes[index] = index + 20;
            }
        }

        return codes;
    }

    /**
     * The check symbols use currentMode as the last padding step left it.
     */
    private String buildCodetext(String text) {
        if(ObjectTypes.getType(this) != TypeUtils.typeOf(CodablockFGenerator.class)) {
            text = StringUtils.substringFrom(text, 1);
        }

        computeCheckSymbols(text, this.currentMode);
        return computeCheckSymbols(text, this.currentMode);
    }

    // Two modulo-86 check symbols; in modes 1 and 2 they are remapped through a lookup list.
    public static String computeCheckSymbols(String text, int currentMode) {
        int firstCheck = 0;
        int secondCheck = 0;

        int index;
        for(index = 0; index < text.length(); ++index) {
            // The replacement keeps the string's length, so character positions still line up with
            // index.
            text = StringUtils.replace(text, '\u00cf', '\u001d');
            // Example: 'A' (65) at index 2 gives weighted = 130 % 86 = 44. firstCheck then gains
            // (44 + 65) % 86 = 23 and secondCheck gains 44.
            int weighted = index * text.charAt(index) % 86;
            firstCheck = (firstCheck + (weighted + text.charAt(index)) % 86) % 86;
            secondCheck = (secondCheck + weighted) % 86;
        }

        if(currentMode == 1 || currentMode == 2) {
            // The list has 32 + 16 + 38 = 86 entries, so every check value from 0 to 85 has a
            // slot. For example 0 maps to 64, 32 to 0 and 48 to 26.
            ObjectList mapping = new ObjectList();

            for(index = 64; index <= 95; ++index) {
                mapping.addItem(Integer.valueOf(index));
            }

            for(index = 0; index <= 15; ++index) {
                mapping.addItem(Integer.valueOf(index));
            }

            for(index = 26; index <= 63; ++index) {
                mapping.addItem(Integer.valueOf(index));
            }

            firstCheck = ((Integer)mapping.getItem(firstCheck)).intValue();
            secondCheck = ((Integer)mapping.getItem(secondCheck)).intValue();
        }

        // Returns exactly two characters, first check then second.
        return StringUtils.concatObjects(new Object[]{"", TypeUtils.boxChar((char)firstCheck), TypeUtils.boxChar((char)secondCheck)});
    }

    /**
     * A segment that is already columns + 1 long becomes a row unchanged. Shorter or missing
     * segments are padded with shift symbols: rows past the last segment are empty and padded
     * starting from mode 1.
     */
    private String[] splitIntoRows(String[] segments, int columns, int rows) {
        ObjectList rowList = new ObjectList();

        for(int rowIndex = 0; rowIndex < rows; ++rowIndex) {
            if(rowIndex < segments.length && segments[rowIndex].length() == columns + 1) {
                rowList.addItem(segments[rowIndex]);
            } else {
                String rowText = "";
                if(rowIndex < segments.length) {
                    rowText = segments[rowIndex];
                }

                // The first row is padded from currentMode, which at this point is the mode left
                // by splitIntoSegments.
                if(rowList.size() == 0) {
                    rowText = this.applyModeShift(rowText, columns, this.currentMode);
                } else {
                    int reserved = 0;
                    // The last row reserves two places for the check symbols appended later in
                    // encode.
                    if(rowList.size() == rows - 1) {
                        ++reserved;
                        ++reserved;
                    }

                    if("".equals(rowText)) {
                        rowText = this.applyModeShift(rowText, columns - reserved, 1);
                    } else {
                        rowText = this.applyModeShift(rowText, columns - reserved, this.currentMode);
                    }
                }

                rowList.addItem(rowText);
            }
        }

        return (String[])((String[])rowList.toArray(new String[0]));
    }

    private String[] splitIntoSegments(String text, int columnHeight) {
        String source = text;
        ObjectList segmentList = new ObjectList();
        // The position is kept in a one-element array so advancePosition can move it forward.
        int[] position = new int[]{0};
        Code128Codec.FilterParams params = new Code128Codec.FilterParams();

        // Each segment starts with its mode symbol and is filled until it holds columnHeight + 1
        // symbols or the text runs out.
        do {
            Pair segmentStart = this.detectSegmentMode(source, position[0]);
            StringBuilder builder = new StringBuilder();
            builder.append(segmentStart.second);
            params.setMode(((Integer)segmentStart.first).intValue());
            params.setStartMode(params.getMode());

            while(position[0] < source.length() && builder.length() != columnHeight + 1) {
                this.prepareSegment(text, position[0], builder, params, columnHeight + 1 - builder.length());
                String pending = this.getPendingText(params);
                // When the next pending text would overflow the segment, the segment is padded
                // with shift symbols and closed instead.
                if(builder.length() + pending.length() > columnHeight + 1) {
                    builder = new StringBuilder(this.applyModeShift(builder.toString(), columnHeight, params.getStartMode()));
                    break;
                }

                builder.append(pending);
                if(builder.length() == columnHeight + 1) {
                    break;
                }

                this.advancePosition(text, position, builder, params);
                this.updateMode(text, position[0], params);
            }

            segmentList.add(builder.toString());
            // The next segment and later padding continue from the mode this segment ended in.
            this.currentMode = params.getMode();
        } while(position[0] < source.length());

        return (String[])((String[])segmentList.toArray(new String[0]));
    }

    // Pads the row with alternating shift symbols until it has the requested width.
    private String applyModeShift(String rowText, int columns, int mode) {
        // The target length is columns + 1 because the first symbol is the mode symbol. Example:
        // "c" with columns 3 and mode 3 becomes "cd", then "cdc", then "cdcd", leaving currentMode
        // at 2.
        while(rowText.length() != columns + 1) {
            switch(mode) {
                case 1:
                    rowText = StringUtils.concatWith(rowText, TypeUtils.boxChar('d'));
                    mode = 2;
                    break;
                case 2:
                    rowText = StringUtils.concatWith(rowText, TypeUtils.boxChar('c'));
                    mode = 3;
                    break;
                case 3:
                    rowText = StringUtils.concatWith(rowText, TypeUtils.boxChar('d'));
                    mode = 2;
            }
        }

        this.currentMode = mode;
        return rowText;
    }

    private Pair<Integer, Character> detectSegmentMode(String text, int offset) {
        // Two leading digits select mode 3 with 'c'. Characters 0–31 or 128–160 select mode 1 with
        // 'b', and anything else selects mode 2 with 'd'. So "12ab" gives 3 and "a1" gives 2.
        if(text.length() > offset + 1 && Character.isDigit(text.charAt(offset)) && Character.isDigit(text.charAt(offset + 1))) {
            return new Pair(Integer.valueOf(3), Character.valueOf('c'));
        } else if(text.charAt(offset) >= 128 && text.charAt(offset) <= 160) {
            return new Pair(Integer.valueOf(1), Character.valueOf('b'));
        } else {
            return text.charAt(offset) >= 0 && text.charAt(offset) <= 31?new Pair(Integer.valueOf(1), Character.valueOf('b')):new Pair(Integer.valueOf(2), Character.valueOf('d'));
        }
    }
}
