package com.belvovio.parser.internal.imaging.internal.encoding;

import com.belvovio.parser.internal.core.ported.platform.internal.imaging.internal.system.CharHelper;
import com.belvovio.parser.internal.core.ported.platform.internal.imaging.internal.system.HexParser;
import com.belvovio.parser.internal.core.ported.platform.internal.imaging.internal.system.IntBytes;
import com.belvovio.parser.internal.core.ported.platform.internal.imaging.internal.system.TextRun;
import com.belvovio.parser.internal.core.ported.platform.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.ReplacementBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.ReplacementString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;

public final class UnicodeEscapeDecoder {

    public static String decodeBytes(byte[] data, int defaultCodePage, int fallbackCodePage, int codePageHint, int lookupCodePage, boolean hasBlockNumber) {
        return decodeEscapes(
                createDecoder(defaultCodePage, fallbackCodePage, codePageHint, 0)
                        .getString(data), lookupCodePage, hasBlockNumber);
    }

    public static String decodeBytes(byte[] data, int defaultCodePage, int codePageHint, int lookupCodePage, boolean hasBlockNumber) {
        return decodeEscapes(
                createDecoder(defaultCodePage, codePageHint, 0, 0)
                        .getString(data), lookupCodePage, hasBlockNumber);
    }

    public static Encoding2 createDecoder(int defaultCodePage, int fallbackCodePage, int codePageHint, int unused) {
        int codePage = codePageHint != 0 ? codePageHint : (fallbackCodePage != 0 ? fallbackCodePage : defaultCodePage);
        return Encoding2.getEncodingWithFallbacks(
                CodePageMapper.getCodePage(codePage),
                new ReplacementString("\uFFFD"),
                new ReplacementBuffer("\uFFFD"));
    }

    // Replaces "\U+XXXX" escapes with characters and "\M+NXXXX" escapes with bytes decoded in a code page,
    // repeating while anything was replaced.
    public static String decodeEscapes(String text, int lookupCodePage, boolean hasBlockNumber) {
        boolean changed = false;
        StringAccumulator stringAccumulator = new StringAccumulator();
        int startIndex = 0, matchIndex = 0;

        do {
            matchIndex = TextRun.indexOf(text, "U+", matchIndex, (short) 5);
            if (matchIndex < 0) {
                stringAccumulator.append(TextRun.substringFrom(text, startIndex));
                continue;
            }
            if ((matchIndex <= 0 || text.charAt(matchIndex - 1) != '\\') && !hasBlockNumber) {
                matchIndex += 2;
                continue;
            }

            boolean escaped = false;
            if (matchIndex > 0 && text.charAt(matchIndex - 1) == '\\') {
                matchIndex--;
                escaped = true;
            }
            if (text.length() < matchIndex + 6 + (escaped ? 1 : 0)) {
                stringAccumulator.append(TextRun.substringFrom(text, startIndex));
                break;
            }

            stringAccumulator.append(TextRun.substring(text, startIndex, matchIndex - startIndex));

            int[] codeOut = new int[1];
            boolean parsed = HexParser.tryParseWithStyle(TextRun.substring(text, matchIndex + 2 + (escaped ? 1 : 0), 4), 515, CultureInfo2.getInvariantCulture(), codeOut);
            int unicodeValue = codeOut[0];

            if (parsed) {
                stringAccumulator.append(CharHelper.toString((char) unicodeValue));
                changed = true;
                startIndex = matchIndex + 6 + (escaped ? 1 : 0);
            } else {
                startIndex = matchIndex;
            }
            matchIndex += 2 + (escaped ? 1 : 0);
        } while (matchIndex >= 0);

        String afterUnicodePass = stringAccumulator.toString();
        startIndex = 0;
        matchIndex = 0;
        stringAccumulator = new StringAccumulator();

        do {
            matchIndex = TextRun.indexOf(afterUnicodePass, "M+", matchIndex, (short) 5);
            if (matchIndex < 0) {
                stringAccumulator.append(TextRun.substringFrom(afterUnicodePass, startIndex));
                continue;
            }
            if ((matchIndex <= 0 || afterUnicodePass.charAt(matchIndex - 1) != '\\') && !hasBlockNumber) {
                matchIndex += 2;
                continue;
            }

            boolean escaped = false;
            if (matchIndex > 0 && afterUnicodePass.charAt(matchIndex - 1) == '\\') {
                matchIndex--;
                escaped = true;
            }
            if (afterUnicodePass.length() < matchIndex + 7 + (escaped ? 1 : 0)) {
                stringAccumulator.append(TextRun.substringFrom(afterUnicodePass, startIndex));
                break;
            }

            stringAccumulator.append(TextRun.substring(afterUnicodePass, startIndex, matchIndex - startIndex));

            int[] blockOut = new int[1];
            String blockDigit = TextRun.substring(afterUnicodePass, matchIndex + 2 + (escaped ? 1 : 0), 1);
            boolean parsedBlock = HexParser.tryParse(blockDigit, blockOut);
            boolean appended = false;

            if (parsedBlock && (blockOut[0] & '\uFFFF') >= '\u0001' && (blockOut[0] & '\uFFFF') <= '\u0005') {
                int blockCodePage = lookupCodePage == 0
                        ? CodePageLookup.fromBlockNumber(blockDigit)
                        : CodePageLookup.fromCodePage(lookupCodePage);
                String digits = TextRun.substring(afterUnicodePass, matchIndex + 3 + (escaped ? 1 : 0), 4);

                int[] messageOut = new int[1];
                boolean parsedMessage = HexParser.tryParseWithStyle(digits, 515, CultureInfo2.getInvariantCulture(), messageOut);
                int messageCode = messageOut[0];

                if (parsedMessage) {
                    byte[] messageBytes = IntBytes.getBytes(messageCode);
                    byte[] reversed = new byte[2];
                    for (int k = 0; k < reversed.length; ++k) {
                        reversed[k] = messageBytes[reversed.length - 1 - k];
                    }

                    stringAccumulator.append(
                            Encoding2.getEncoding(CodePageMapper.getCodePage(blockCodePage))
                                    .getString(reversed));
                    changed = true;
                    appended = true;
                }
            }

            if (!appended) {
                startIndex = matchIndex;
            } else {
                startIndex = matchIndex + 7 + (escaped ? 1 : 0);
            }
            matchIndex += 2 + (escaped ? 1 : 0);
        } while (matchIndex >= 0);

        afterUnicodePass = stringAccumulator.toString();
        return changed ? decodeEscapes(afterUnicodePass, lookupCodePage, hasBlockNumber) : afterUnicodePass;
    }

    private UnicodeEscapeDecoder() {
    }
}
