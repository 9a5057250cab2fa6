package com.belvovio.parser.internal.c.a.p.groupprocessor;

import com.belvovio.parser.internal.c.a.p.groupprocessor.filters.PdfFilter;
import com.belvovio.parser.internal.c.a.p.groupprocessor.filters.StreamDecoder;
import com.belvovio.parser.internal.c.a.p.groupprocessor.internal.EncodingManager;
import com.belvovio.parser.internal.c.a.p.groupprocessor.internal.PdfDocElementsInBytes;
import com.belvovio.parser.internal.c.a.p.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnvironmentHelper;

final class PdfContentParser {
    private byte[] sourceBytes;
    private PdfArrayInBuffer buffer;
    private byte[] decodedBytes;
    private int position;
    private int end;
    private final TextBuilder2 text;
    private String currentFont;
    private boolean decoded;
    private Dictionary2<String, PdfFontEncodingInfo> fontEncodings;

    private static final AttributeNames encodingNames = new AttributeNames("MacRomanEncoding", "StandardEncoding", "WinAnsiEncoding");

    public PdfContentParser(byte[] str, Dictionary2<String, PdfFontEncodingInfo> fontEncodings, boolean isDecoded) {
        sourceBytes = str;
        this.fontEncodings = fontEncodings;
        position = 0;
        end = str.length;
        text = new TextBuilder2(1000);
        currentFont = StringHelper.EMPTY;
        buffer = new PdfArrayInBuffer(str, null);
        if (isDecoded) {
            this.decoded = true;
            this.decodedBytes = str;
            this.sourceBytes = null;
        }
    }

    public String extractText() {
        if (!decoded) {
            decodedBytes = getDecodedContent();
        }
        position = 0;
        end = decodedBytes.length - 1;
        while (position < end) {
            if (TypeHelper.toInt(decodedBytes[position], 6) == 'B' && TypeHelper.toInt(decodedBytes[position + 1], 6) == 'T') {
                for (position += 2; position < end; position++) {
                    byte currentChar = decodedBytes[position];
                    if ((TypeHelper.toInt(currentChar, 6) == '(') && TypeHelper.toInt(decodedBytes[position - 1], 6) != '\\') {
                        if (readLiteralString()) {
                            break;
                        }
                    } else if (TypeHelper.toInt(currentChar, 6) == '[') {
                        if (readArray()) {
                            break;
                        }
                    } else if (!(TypeHelper.toInt(currentChar, 6) == '<' && TypeHelper.toInt(decodedBytes[position + 1], 6) == '<')) {
                        if ((TypeHelper.toInt(currentChar, 6) == '<') && TypeHelper.toInt(decodedBytes[position + 1], 6) != '<' && TypeHelper.toInt(decodedBytes[position - 1], 6) != '<') {
                            if (readHexString()) {
                                break;
                            }
                        } else if (TypeHelper.toInt(currentChar, 6) == 'T' && TypeHelper.toInt(decodedBytes[position + 1], 6) == 'f') {
                            readFontOperator();
                        } else if ((TypeHelper.toInt(currentChar, 6) == 'T') && TypeHelper.toInt(decodedBytes[position + 1], 6) == 'm') {
                            // text matrix operator: nothing to extract
                        } else if (TypeHelper.toInt(currentChar, 6) == 'E' && TypeHelper.toInt(decodedBytes[position + 1], 6) == 'T') {
                            break;
                        } else if (TypeHelper.toInt(currentChar, 6) == '%') {
                            while ((++position) < end && TypeHelper.toInt(decodedBytes[position], 6) != '\n') {
                            }
                        }
                    }
                }
            } else if ((TypeHelper.toInt(decodedBytes[position], 6) == '%')) {
                while ((++position) < end && TypeHelper.toInt(decodedBytes[position], 6) != '\n') {
                }
            }
            position++;
        }
        return text.toString();
    }

    private boolean readLiteralString() {
        Debug.assertTrue(TypeHelper.toInt(decodedBytes[position], 6) == '(');
        int open = 1;
        TextBuilder2 strb = new TextBuilder2(128);
        int idx = 0;
        for (position++; position < end; position++) {
            byte currentChar = decodedBytes[position];
            if (TypeHelper.toInt(currentChar, 6) == ')') {
                if ((TypeHelper.toInt(decodedBytes[position - 1], 6) != '\\') && ((--open) == 0)) {
                    //next character must be Tj operator or move to next line operator
                    for (position++; PdfSyntaxUtil.isWhitespace(decodedBytes[position]); position++) {
                    }
                    byte op = decodedBytes[position];
                    if ((TypeHelper.toInt(op, 6) == 'T' && TypeHelper.toInt(decodedBytes[position + 1], 6) == 'j') || TypeHelper.toInt(op, 6) == '\'' || TypeHelper.toInt(op, 6) == '\"') {
                        if (TypeHelper.toInt(op, 6) == '\'') {
                            //we have to move text to next line
                            String strFixed = StringHelper.trimStart(strb.toString(), new char[]{});
                            strb = new TextBuilder2(strFixed);
                            strb.insert(0, EnvironmentHelper.newLine());
                        }
                        TextBuilder2[] strs = new TextBuilder2[]{strb};
                        applyEncoding(strs);
                        text.append(strs[0].toString());
                        position++;
                    } else {
                        position--;
                    }
                    break;
                }
                strb.append(')');
            } else if ((TypeHelper.toInt(currentChar, 6) == '(')) {
                if (TypeHelper.toInt(decodedBytes[position - 1], 6) != '\\') {
                    open++;
                }
                strb.append('(');
            } else if (TypeHelper.toInt(currentChar, 6) == '\\') {
                byte nb = decodedBytes[position + 1];
                if (TypeHelper.toInt(nb, 6) == '\\') {
                    strb.append('\\');
                    position++;
                } else if (TypeHelper.toInt(nb, 6) == 'n') {
                    strb.append('\n');
                    position++;
                } else if (TypeHelper.toInt(nb, 6) == 'r') {
                    strb.append('\r');
                    position++;
                } else if (TypeHelper.toInt(nb, 6) == 't') {
                    strb.append('\t');
                    position++;
                } else if (TypeHelper.toInt(nb, 6) == 'b') {
                    strb.append('\b');
                    position++;
                } else if (TypeHelper.toInt(nb, 6) == 'f') {
                    strb.append('\f');
                    position++;
                } else if (TypeHelper.toInt(nb, 6) == '(') {
                    strb.append('(');
                    position++;
                } else if (TypeHelper.toInt(nb, 6) == ')') {
                    strb.append(')');
                    position++;
                } else if (PdfSyntaxUtil.isOctalDigit(nb)) {
                    // read ascii-encoded octal chars
                    position++;
                    idx = position;
                    for (int i = 0; i < 3 && PdfSyntaxUtil.isOctalDigit(decodedBytes[position]); i++) {
                        position++;
                    }
                    strb.append((char) Convert2.toInt32(PdfSyntaxUtil.getString(decodedBytes, idx, position), 8));
                    position--;
                }
                //Otherwise the backslash itself is dropped.
            } else if (TypeHelper.toInt(currentChar, 6) == 'E' && TypeHelper.toInt(decodedBytes[position + 1], 6) == 'T' && open == 0) {
                return true;
            } else {
                strb.append(TypeHelper.toChar(currentChar, 6));
            }
        }
        return false;
    }

    private boolean readArray() {
        Debug.assertTrue(TypeHelper.toInt(decodedBytes[position], 6) == '[');
        TextBuilder2 strb = new TextBuilder2(256);
        for (; position < end; position++) {
            byte currentChar = decodedBytes[position];
            if (TypeHelper.toInt(currentChar, 6) == '(' && TypeHelper.toInt(decodedBytes[position - 1], 6) != '\\') {
                int j;
                for (j = 1, position++; position < end; position++) {
                    byte nb = decodedBytes[position];
                    if (TypeHelper.toInt(nb, 6) == ')') {
                        if (TypeHelper.toInt(decodedBytes[position - 1], 6) != '\\') {
                            if ((--j) == 0) {
                                break;
                            }
                        }
                        strb.append(')');
                    } else if (TypeHelper.toInt(nb, 6) == '(') {
                        if (TypeHelper.toInt(decodedBytes[position - 1], 6) != '\\') {
                            j++;
                        }
                        strb.append('(');
                    } else if (TypeHelper.toInt(nb, 6) == '\\') {
                        if (TypeHelper.toInt(decodedBytes[position + 1], 6) == '\\') {
                            strb.append('\\');
                            position++;
                        }
                    } else if (TypeHelper.toInt(nb, 6) == 'E' && TypeHelper.toInt(decodedBytes[position + 1], 6) == 'T') {
                        return true;
                    } else {
                        strb.append(TypeHelper.toChar(nb, 6));
                    }
                }
            } else if (TypeHelper.toInt(currentChar, 6) == '<' && TypeHelper.toInt(decodedBytes[position + 1], 6) != '<' && TypeHelper.toInt(decodedBytes[position - 1], 6) != '<') {
                int j = 1;
                int u = 0;
                for (position++; position < end; position++) {
                    if (TypeHelper.toInt(decodedBytes[position], 6) != '\n' && TypeHelper.toInt(decodedBytes[position], 6) != '\r') {
                        if (TypeHelper.toInt(decodedBytes[position], 6) == '>') {
                            break;
                        }
                        if (TypeHelper.toInt(decodedBytes[position], 6) == 'E' && TypeHelper.toInt(decodedBytes[position + 1], 6) == 'T') {
                            return true;
                        }
                        u = u * 16 + Convert2.toInt32(CharHelper.asString(TypeHelper.toChar(decodedBytes[position], 6)), 16);

                        if (j % 2 == 0) {
                            strb.append((char) u);
                            u = 0;
                        }
                    } else {
                        j--;
                    }
                    j++;
                }
                if (j % 2 == 0) {
                    strb.append((char) (u * 16));
                }
            } else if (TypeHelper.toInt(currentChar, 6) == 'E' && TypeHelper.toInt(decodedBytes[position + 1], 6) == 'T') {
                return true;
            } else {
                if (TypeHelper.toInt(currentChar, 6) == ']') {
                    //next character must be TJ operator
                    for (position++; PdfSyntaxUtil.isWhitespace(decodedBytes[position]); position++) {
                    }
                    if ((TypeHelper.toInt(decodedBytes[position], 6) == 'T' && TypeHelper.toInt(decodedBytes[position + 1], 6) == 'J')) {
                        TextBuilder2[] strs = new TextBuilder2[]{strb};
                        applyEncoding(strs);
                        text.append(strs[0].toString());
                    }
                    break;
                }
            }
        }
        return false;
    }

    private boolean readHexString() {
        Debug.assertTrue(TypeHelper.toInt(decodedBytes[position], 6) == '<');
        TextBuilder2 strb = new TextBuilder2(12);

        int j = 1;
        int u = 0;
        for (position++; position < end; position++) {
            if (TypeHelper.toInt(decodedBytes[position], 6) != '\n') {
                if (TypeHelper.toInt(decodedBytes[position], 6) == '>') {
                    break;
                }
                if (TypeHelper.toInt(decodedBytes[position], 6) == 'E' && TypeHelper.toInt(decodedBytes[position + 1], 6) == 'T') {
                    return true;
                }
                u = u * 16 + Convert2.toInt32(CharHelper.asString(TypeHelper.toChar(decodedBytes[position], 6)), 16);

                if (j % 2 == 0) {
                    strb.append((char) u);
                    u = 0;
                }
            }
            j++;
        }
        if (j % 2 == 0) {
            strb.append((char) (u * 16));
        }
        for (position++; PdfSyntaxUtil.isWhitespace(decodedBytes[position]); position++) {
        }
        if ((TypeHelper.toInt(decodedBytes[position], 6) == 'T' && TypeHelper.toInt(decodedBytes[position + 1], 6) == 'j') || (TypeHelper.toInt(decodedBytes[position], 6) == '\'')) {
            if (TypeHelper.toInt(decodedBytes[position], 6) == '\'') {
                strb.insert(0, EnvironmentHelper.newLine());
            }
            TextBuilder2[] strs = new TextBuilder2[]{strb};
            applyEncoding(strs);
            text.append(strs[0].toString());
            position++;
        }
        return false;
    }

    private byte[] getDecodedContent() {
        long start = buffer.indexOfInMemory(0, sourceBytes.length, (byte) '\u0007');
        long stop = buffer.lastIndexOfInMemory((byte) '\u0008');
        start += PdfDocElementsInBytes.StreamLength;
        while ((TypeHelper.toInt(buffer.get_Item(start), 6) == '\n') || TypeHelper.toInt(buffer.get_Item(start), 6) == '\r') {
            start++;
        }
        stop--;
        while ((TypeHelper.toInt(buffer.get_Item(stop), 6) == '\n') || TypeHelper.toInt(buffer.get_Item(stop), 6) == '\r') {
            stop--;
        }
        byte[] dictBytes = buffer.subBytes(start, stop + 1);
        int tempStart = buffer.indexOfInMemory(0, (int) start, (byte) '\n');

        if (tempStart != -1) {
            tempStart += PdfDocElementsInBytes.FilterLength;
            byte[] filterBytes = PdfSyntaxUtil.readValue(sourceBytes, tempStart);
            Dictionary2[] filterParams = null;
            tempStart = buffer.indexOfInMemory(0, (int) start, (byte) '\u000b');
            if (tempStart != -1) {
                byte[] paramsBytes = PdfSyntaxUtil.readValue(sourceBytes, tempStart);
                filterParams = PdfFilterParser.parseParams(paramsBytes);
            }
            String[] filterList = PdfFilterParser.parseFilters(filterBytes);
            GenericList<PdfFilter> filters = new GenericList<PdfFilter>();
            if (filterParams == null) {
                for (String s : filterList) {
                    PdfFilter filter = new PdfFilter();
                    filter.setFilter(s);
                    filter.setParams(null);
                    filters.add(filter);
                }
            } else {
                for (int i = 0; i < filterList.length; i++) {
                    PdfFilter filter = new PdfFilter();
                    filter.setFilter(filterList[i]);
                    filter.setParams(filterParams[i]);
                    filters.add(filter);
                }
            }
            return StreamDecoder.decode(dictBytes, filters);
        }
        return dictBytes;
    }

    private void readFontOperator() {
        Debug.assertTrue(TypeHelper.toInt(decodedBytes[position], 6) == 'T' && TypeHelper.toInt(decodedBytes[position + 1], 6) == 'f');
        int i = position - 1;
        while (PdfSyntaxUtil.isWhitespace(decodedBytes[--i])) {
        }
        int end = i + 1;
        while (!PdfSyntaxUtil.isWhitespace(decodedBytes[--i])) {
        }
        // the font size operand is parsed but not kept
        Convert2.toDouble(PdfSyntaxUtil.getString(decodedBytes, i + 1, end));
        while (PdfSyntaxUtil.isWhitespace(decodedBytes[--i])) {
        }
        end = i + 1;
        while ((decodedBytes[--i] & 0xFF) != '/') {
        }
        currentFont = PdfSyntaxUtil.getString(decodedBytes, i + 1, end);
    }

    private void applyEncoding(TextBuilder2[] str1) {
        if (fontEncodings == null) {
            return;
        }
        if (fontEncodings.containsKey(currentFont)) {
            PdfFontEncodingInfo fontInfo = fontEncodings.get_Item(currentFont);
            if (fontInfo.cidToUnicode != null) {
                fontInfo.cidToUnicode.transformFromCIDToUnicode(str1);
                return;
            }
            if (fontInfo.type == 1) {
                byteWriter.getCMap(StringHelper.trim(fontInfo.baseEncoding, new char[]{})).transformFromCIDToUnicode(str1);
                return;
            }
            Dictionary2 baseEncoding;

            String encValue = fontInfo.baseEncoding == null ? "/StandardEncoding" : fontInfo.baseEncoding;
            switch (encodingNames.indexOf(StringHelper.trim(encValue, new char[]{}))) {
                case 0: // MacRomanEncoding
                    baseEncoding = EncodingManager.getMacRoman();
                    break;
                case 1: // StandardEncoding
                    baseEncoding = EncodingManager.getStandard();
                    break;
                case 2: // WinAnsiEncoding
                    baseEncoding = EncodingManager.getWinAnsi();
                    break;
                default:
                    baseEncoding = EncodingManager.getStandard();
                    break;
            }

            char tmpchar = 0;
            int i = 0;
            int len = str1[0].getLength();
            while (i < len) {
                Character[] tmpCh = new Character[]{tmpchar};
                boolean found = fontInfo.differences.tryGetValue(str1[0].charAt(i), tmpCh);
                tmpchar = tmpCh[0];
                if (found) {
                    str1[0].setCharAt(i, tmpchar);
                } else {
                    tmpCh[0] = tmpchar;
                    boolean foundInBase = baseEncoding.tryGetValue(str1[0].charAt(i), tmpCh);
                    tmpchar = tmpCh[0];
                    if (foundInBase) {
                        str1[0].setCharAt(i, tmpchar);
                    }
                }
                i++;
            }
        }
    }
}
