/*
 * Builds the byte payload of a type 440 record that ties a hyperlink to a cell area. writeLink
 * chooses the layout from the address. Two leading backslashes go to writeUncLink, and a second
 * character of ':' goes to writeLocalFileLink. A dotted address goes to writeDocumentLink unless
 * it has a web or mail prefix, or it contains '!' but no '#' and ColumnIndexChecker.isValid
 * accepts the part after '!'. Anything else is written inline. The shown layouts first total the
 * length, allocate data, then fill it at running offsets: the area, a fixed 20-byte block at 8, a
 * flag byte at 28, then strings with a count in front.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.util.ByteConverter2;
import com.belvovio.parser.internal.chart.layout.common.util.StringHelper;
import com.belvovio.parser.internal.chart.layout.common.util.text.regex.WordSplitter;

class HyperlinkRecord2 extends DataRecord {
    /**
     * Set only by writeLocalFileLink, from the Hyperlink rather than the area argument.
     */
    private CellArea area;
    /**
     * Holds a constant byte block only while it is copied into data; it is then set to null or
     * left behind.
     */
    private byte[] scratch;
    private byte[] guid;

    HyperlinkRecord2(CellArea area, String text, String address, Hyperlink hyperlink) {
        // The type is set before writeLink so that the size and data set there belong to a type
        // 440 record.
        this.setRecordType(440);
        this.writeLink(area, text, address, hyperlink);
    }

    private void writeLocalFileLink(Hyperlink hyperlink) {
        // Reads the address and display text from the Hyperlink, not from the writeLink arguments.
        int hashIndex = hyperlink.getAddress().indexOf('#');
        String address = hyperlink.getAddress();
        String textToDisplay = hyperlink.getTextToDisplay();
        boolean hasText;
        hasText = !StringHelper.isNullOrEmpty(textToDisplay);
        String location = null;
        // Splits at the first '#'. For "C:\a.xls#Sheet1!A1" the path becomes "C:\a.xls" and the
        // location "Sheet1!A1".
        if (hashIndex != -1) {
            location = address.substring(hashIndex + 1);
            address = address.substring(0, 0 + hashIndex);
        }

        // Counts the non-zero bytes of the two-bytes-per-char form of the path.
        byte[] unicodeBytes = Encoding.getUnicode().getBytes(address);
        int nonZeroCount = 0;
        byte[] bytesToCount = unicodeBytes;
        int byteCount = unicodeBytes.length;

        for (int index = 0; index < byteCount; ++index) {
            byte value = bytesToCount[index];
            if (value != 0) {
                ++nonZeroCount;
            }
        }

        // the path needs its UTF-16 form too when dropping the zero bytes loses characters
        boolean needsUnicode;
        needsUnicode = nonZeroCount != unicodeBytes.length / 2;
        // Keeps the non-zero bytes in order; for a plain ASCII path this is one byte per
        // character.
        byte[] narrowBytes = new byte[nonZeroCount];
        int narrowIndex = 0;

        for (int index = 0; index < unicodeBytes.length; ++index) {
            byte value = unicodeBytes[index];
            if (value != 0) {
                narrowBytes[narrowIndex] = value;
                ++narrowIndex;
            }
        }

        this.setRecordType(440);
        // 32 bytes cover the area, the fixed block and the flags. Display text adds a 4-byte
        // count, two bytes per char and a 2-byte terminator; "Go" adds 10.
        this.setDataSize(32);
        if (hasText) {
            this.setDataSize(this.getDataLength() + (short) (6 + textToDisplay.length() * 2));
        }

        this.setDataSize(this.getDataLength() + 18);
        // The narrow path, its zero terminator and its 4-byte count; for "C:\a" this adds 9.
        this.setDataSize(this.getDataLength() + (short) (narrowBytes.length + 1 + 4));
        this.setDataSize(this.getDataLength() + 28);
        // The UTF-16 copy needs 4 + 4 + 2 header bytes, which with the 4 bytes already counted at
        // 141 gives 6 beyond the 28.
        if (needsUnicode) {
            this.setDataSize(this.getDataLength() + (short) (6 + address.length() * 2));
        }

        if (location != null) {
            this.setDataSize(this.getDataLength() + (short) (4 + location.length() * 2 + 2));
        }

        // The array is zero-filled, so any byte skipped by a later offset jump stays 0.
        this.data = new byte[this.getDataLength()];
        this.area = hyperlink.getArea();
        // Rows take 2 bytes each at 0 and 2; columns take 1 byte each at 4 and 6, leaving bytes 5
        // and 7 zero.
        System.arraycopy(ByteConverter2.getBytes(this.area.StartRow), 0, this.data, 0, 2);
        System.arraycopy(ByteConverter2.getBytes(this.area.EndRow), 0, this.data, 2, 2);
        this.data[4] = (byte) this.area.StartColumn;
        this.data[6] = (byte) this.area.EndColumn;
        this.scratch = new byte[] { -48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11, 2, 0, 0, 0 };
        System.arraycopy(this.scratch, 0, this.data, 8, 20);
        this.scratch = null;
        // The base flag is 3; a location adds 8, and display text adds 20 below.
        this.data[28] = 3;
        if (location != null) {
            this.data[28] |= 8;
        }

        int offset = 32;
        if (hasText) {
            this.data[28] |= 20;
            // The count includes a terminator; the + 2 skip leaves that terminator as zero bytes.
            System.arraycopy(ByteConverter2.getBytes(textToDisplay.length() + 1), 0, this.data, offset, 4);
            offset += 4;
            System.arraycopy(Encoding.getUnicode().getBytes(textToDisplay), 0, this.data, offset, textToDisplay.length() * 2);
            offset += textToDisplay.length() * 2 + 2;
        }

        this.scratch = new byte[] { 3, 3, 0, 0, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70 };
        System.arraycopy(this.scratch, 0, this.data, offset, 16);
        this.scratch = null;
        // Skips the 16 copied bytes plus 2 zero bytes.
        offset += 18;
        // The count includes the zero terminator that the + 1 skip leaves after the narrow path.
        System.arraycopy(ByteConverter2.getBytes(narrowBytes.length + 1), 0, this.data, offset, 4);
        offset += 4;
        System.arraycopy(narrowBytes, 0, this.data, offset, narrowBytes.length);
        offset += narrowBytes.length + 1;
        // A 24-byte block in which only the first four bytes are set and the rest stay zero.
        this.scratch = new byte[24];
        this.scratch[0] = -1;
        this.scratch[1] = -1;
        this.scratch[2] = -83;
        this.scratch[3] = -34;
        System.arraycopy(this.scratch, 0, this.data, offset, 24);
        offset += 24;
        if (needsUnicode) {
            // The total length (byte count + 6) comes first, then the byte count, then a 2-byte
            // field holding 3, then the UTF-16 path.
            System.arraycopy(ByteConverter2.getBytes(unicodeBytes.length + 6), 0, this.data, offset, 4);
            offset += 4;
            System.arraycopy(ByteConverter2.getBytes(unicodeBytes.length), 0, this.data, offset, 4);
            offset += 4;
            this.data[offset] = 3;
            offset += 2;
            System.arraycopy(unicodeBytes, 0, this.data, offset, unicodeBytes.length);
            offset += unicodeBytes.length;
        } else {
            // Without the UTF-16 copy, four zero bytes take its place.
            offset += 4;
        }

        if (location != null) {
            // The location goes last, its count including a terminator that the zero-filled array
            // supplies.
            System.arraycopy(ByteConverter2.getBytes(location.length() + 1), 0, this.data, offset, 4);
            offset += 4;
            System.arraycopy(Encoding.getUnicode().getBytes(location), 0, this.data, offset, location.length() * 2);
        }

    }

    private void writeUncLink(CellArea area, String text, String path) {
        String location = null;
        // Unlike writeLocalFileLink, this splits at the last '#'.
        int hashIndex = path.lastIndexOf('#');
        if (hashIndex != -1) {
            location = path.substring(hashIndex + 1);
            path = path.substring(0, 0 + hashIndex);
        }

        // 32 header bytes, plus text and path, each with a 4-byte count, two bytes per char and a
        // 2-byte terminator; text of 3 and path of 10 give 44 + 26 = 70.
        this.setDataLength((short) (44 + 2 * (text.length() + path.length())));
        if (location != null) {
            this.setDataSize(this.getDataLength() + (short) (4 + location.length() * 2 + 2));
        }

        this.data = new byte[this.getDataLength()];
        System.arraycopy(ByteConverter2.getBytes(area.StartRow), 0, this.data, 0, 2);
        System.arraycopy(ByteConverter2.getBytes(area.EndRow), 0, this.data, 2, 2);
        this.data[4] = (byte) area.StartColumn;
        this.data[6] = (byte) area.EndColumn;
        this.scratch = new byte[] { -48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11, 2, 0, 0, 0 };
        System.arraycopy(this.scratch, 0, this.data, 8, 20);
        // Flag byte 23 with byte 29 set to 1; a location adds 8.
        this.data[28] = 23;
        this.data[29] = 1;
        if (location != null) {
            this.data[28] |= 8;
        }

        System.arraycopy(ByteConverter2.getBytes(text.length() + 1), 0, this.data, 32, 4);
        System.arraycopy(Encoding.getUnicode().getBytes(text), 0, this.data, 36, 2 * text.length());
        // The + 2 after the text leaves its terminator as zero bytes before the path count.
        int offset = 38 + 2 * text.length();
        System.arraycopy(ByteConverter2.getBytes(path.length() + 1), 0, this.data, offset, 4);
        offset += 4;
        System.arraycopy(Encoding.getUnicode().getBytes(path), 0, this.data, offset, 2 * path.length());
        offset += 2 + 2 * path.length();
        if (location != null) {
            System.arraycopy(ByteConverter2.getBytes(location.length() + 1), 0, this.data, offset, 4);
            offset += 4;
            System.arraycopy(Encoding.getUnicode().getBytes(location), 0, this.data, offset, location.length() * 2);
        }

    }

    private void writeDocumentLink(CellArea area, String text, String path) {
        int upLevelCount = 0;
        // Each leading "..\" is one level up. For "..\..\b.xls" the last match is at 3, giving 3 /
        // 3 + 1 = 2 levels and the relative path "b.xls".
        int lastUpIndex = path.lastIndexOf("..\\");
        String relativePath;
        if (lastUpIndex != -1) {
            upLevelCount = lastUpIndex / 3 + 1;
            relativePath = path.substring(lastUpIndex + 3);
        } else {
            relativePath = path;
        }

        // Anything after a second '#' is ignored, because only the first two parts are read.
        String[] parts = StringHelper.split(relativePath, '#');
        String fileName = parts[0];
        String location = null;
        if (parts.length > 1) {
            location = parts[1];
        }

        byte[] asciiBytes = Encoding.getASCII().getBytes(fileName);
        byte[] unicodeBytes = Encoding.getUnicode().getBytes(fileName);
        boolean isAscii = true;

        // The name counts as ASCII only if every second UTF-16 byte is zero and every low byte
        // equals the ASCII encoding of that char.
        for (int index = 0; index < unicodeBytes.length; index += 2) {
            if (unicodeBytes[index + 1] != 0) {
                isAscii = false;
                break;
            }

            if (unicodeBytes[index] != asciiBytes[index / 2]) {
                isAscii = false;
                break;
            }
        }

        // 89 = 32 + 6 + 16 + 2 + 4 + 1 + 24 + 4 fixed bytes, plus two per text char and one per
        // ASCII byte. A non-ASCII name adds 6 + its UTF-16 length, because its 10-byte header
        // replaces the 4 zero bytes.
        this.setDataLength((short) (89 + 2 * text.length() + asciiBytes.length));
        if (!isAscii) {
            this.setDataSize(this.getDataLength() + (short) (6 + unicodeBytes.length));
        }

        if (location != null) {
            this.setDataSize(this.getDataLength() + (short) (4 + location.length() * 2 + 2));
        }

        this.data = new byte[this.getDataLength()];
        System.arraycopy(ByteConverter2.getBytes(area.StartRow), 0, this.data, 0, 2);
        System.arraycopy(ByteConverter2.getBytes(area.EndRow), 0, this.data, 2, 2);
        this.data[4] = (byte) area.StartColumn;
        this.data[6] = (byte) area.EndColumn;
        this.scratch = new byte[] { -48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11, 2, 0, 0, 0 };
        System.arraycopy(this.scratch, 0, this.data, 8, 20);
        // Flag byte 21; a location adds 8.
        this.data[28] = 21;
        if (location != null) {
            this.data[28] |= 8;
        }

        System.arraycopy(ByteConverter2.getBytes(text.length() + 1), 0, this.data, 32, 4);
        System.arraycopy(Encoding.getUnicode().getBytes(text), 0, this.data, 36, 2 * text.length());
        int offset = 38 + 2 * text.length();
        // Writes the same 16-byte block used for local files byte by byte: 3 and 3 at the start,
        // -64 at +8 and 70 at +15, with the other bytes left zero.
        this.data[offset] = 3;
        this.data[++offset] = 3;
        offset += 7;
        this.data[offset] = -64;
        offset += 7;
        this.data[offset] = 70;
        ++offset;
        // The up-level count is written as 2 bytes before the ASCII name.
        System.arraycopy(ByteConverter2.getShortBytes((short) upLevelCount), 0, this.data, offset, 2);
        offset += 2;
        System.arraycopy(ByteConverter2.getBytes(asciiBytes.length + 1), 0, this.data, offset, 4);
        offset += 4;
        System.arraycopy(asciiBytes, 0, this.data, offset, asciiBytes.length);
        offset += asciiBytes.length + 1;
        // Four marker bytes followed by 20 skipped zero bytes form the same 24-byte block as in
        // writeLocalFileLink.
        this.data[offset] = -1;
        ++offset;
        this.data[offset] = -1;
        ++offset;
        this.data[offset] = -83;
        ++offset;
        this.data[offset] = -34;
        ++offset;
        offset += 20;
        // An ASCII name needs no UTF-16 copy, so 4 zero bytes stand in for it.
        if (isAscii) {
            offset += 4;
        } else {
            System.arraycopy(ByteConverter2.getBytes(6 + unicodeBytes.length), 0, this.data, offset, 4);
            offset += 4;
            System.arraycopy(ByteConverter2.getBytes(unicodeBytes.length), 0, this.data, offset, 4);
            offset += 4;
            this.data[offset++] = 3;
            this.data[offset++] = 0;
            System.arraycopy(unicodeBytes, 0, this.data, offset, unicodeBytes.length);
            offset += unicodeBytes.length;
        }

        if (location != null) {
            System.arraycopy(ByteConverter2.getBytes(location.length() + 1), 0, this.data, offset, 4);
            // The location's terminator comes from the zero-filled end of the array.
            System.arraycopy(Encoding.getUnicode().getBytes(location), 0, this.data, offset + 4, location.length() * 2);
        }

    }

    private void writeLink(CellArea area, String text, String address, Hyperlink hyperlink) {
        // An empty or null display text is replaced by the address.
        if (text == null || "".equals(text)) {
            text = address;
        }

        boolean isDocumentLink = false;
        // The Java literal is two backslashes, so this matches addresses such as "\\server\share".
        if (address.startsWith("\\\\")) {
            this.writeUncLink(area, text, address);
        } else {
            if (address.length() > 1 && address.charAt(1) == ':') {
                // A drive-letter path reads everything from the Hyperlink, so the area and text
                // arguments are not used.
                this.writeLocalFileLink(hyperlink);
                return;
            }

            if (address.indexOf(".") != -1) {
                isDocumentLink = true;
                String lowerAddress = address.toLowerCase();
                if (!lowerAddress.startsWith("http:") && !lowerAddress.startsWith("www.") && !lowerAddress.startsWith("https:") && !lowerAddress.startsWith("mailto:")) {
                    // With '!' and no '#', an address like "Sheet1!A1" stays inline when the part
                    // after '!' passes ColumnIndexChecker.isValid. An empty or rejected part keeps
                    // it a document link.
                    if (address.indexOf("!") != -1 && address.lastIndexOf('#') == -1) {
                        String[] parts = StringHelper.split(address, '!');
                        isDocumentLink = StringHelper.isNullOrEmpty(parts[1]) || !ColumnIndexChecker.isValid(parts[1]);
                    }
                } else {
                    isDocumentLink = false;
                }

                if (isDocumentLink) {
                    this.writeDocumentLink(area, text, address);
                    return;
                }
            }

            // 1 when the address has neither a scheme nor a "www." prefix
            byte noScheme = 0;
            String lowerAddress = address.toLowerCase();
            // True when the lowercased address starts with word characters and a colon, such as
            // "ftp:"; 66 is passed through to WordSplitter.match as given.
            boolean hasScheme = WordSplitter.match(lowerAddress, "^\\w+:", 66).isSuccess();
            if (!hasScheme && !lowerAddress.startsWith("www.")) {
                noScheme = 1;
            }

            if (noScheme != 0) {
                // Without the 16-byte block the size is 32 + text (4 + 2t + 2) + address (4 + 2a +
                // 2); with it, the size is 16 more.
                this.setDataLength((short) (44 + 2 * (text.length() + address.length())));
            } else {
                this.setDataLength((short) (60 + 2 * (text.length() + address.length())));
            }

            this.data = new byte[this.getDataLength()];
            System.arraycopy(ByteConverter2.getBytes(area.StartRow), 0, this.data, 0, 2);
            System.arraycopy(ByteConverter2.getBytes(area.EndRow), 0, this.data, 2, 2);
            this.data[4] = (byte) area.StartColumn;
            this.data[6] = (byte) area.EndColumn;
            this.scratch = new byte[] { -48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11, 2, 0, 0, 0 };
            System.arraycopy(this.scratch, 0, this.data, 8, 20);
            if (noScheme != 0) {
                this.data[28] = 28;
            } else {
                this.data[28] = 23;
            }

            System.arraycopy(ByteConverter2.getBytes(text.length() + 1), 0, this.data, 32, 4);
            System.arraycopy(Encoding.getUnicode().getBytes(text), 0, this.data, 36, 2 * text.length());
            int offset = 38 + 2 * text.length();
            this.guid = new byte[] { -32, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11 };
            if (noScheme == 0) {
                System.arraycopy(this.guid, 0, this.data, offset, 16);
                offset += 16;
            }

            if (noScheme != 0) {
                System.arraycopy(ByteConverter2.getBytes(address.length() + 1), 0, this.data, offset, 4);
            } else {
                System.arraycopy(ByteConverter2.getBytes(2 * address.length() + 2), 0, this.data, offset, 4);
            }

            offset += 4;
            System.arraycopy(Encoding.getUnicode().getBytes(address), 0, this.data, offset, 2 * address.length());
            offset += 2 + 2 * address.length();
        }
    }

    /**
     * Only sets the record type; no data is built.
     */
    HyperlinkRecord2() {
        this.setRecordType(440);
    }
}
