/*
 * Subsets a Type 1 font program for a FontDocument, keeping in its encrypted part only the char
 * strings whose names contain a required glyph name. save copies the font file bytes through the
 * writer on source up to the text "currentfile eexec" and its line ending. It then rebuilds the
 * private part from the document's private dictionary data, encrypts it byte by byte and writes it
 * as one binary segment. Finally it copies the file from the trailing run of zeros onward.
 * containsName decides which glyphs stay.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.helpers.ObjectExtensions;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.BinaryWriter;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.c.a.s.internal.text.Encoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

import java.util.Iterator;

public class Type1FontSubsetter extends FontSaver {
    @Override
    public void save() {
        FontDocument fontDocument;
        Stream fontStream;
        byte[] fontData;
        // Only a FontDocument has the required name set and private data used below, so any other
        // font returns without writing.
        if (ObjectExtensions.is(font, FontDocument.class) == false) {
            return;
        }
        fontDocument = (FontDocument) font;
        // GlyphName.name is added only once, so char strings whose names contain it are kept as
        // well.
        if (fontDocument.getRequiredGlyphNames().contains(GlyphName.name) == false) {
            fontDocument.getRequiredGlyphNames().add(GlyphName.name);
        }

        // The whole stream of the first font file is read into memory, and its length is cast to
        // int for the read.
        fontStream = font.getDescriptor().getFontFiles()[0].getContent().getStream();
        BinaryReader r = new BinaryReader(fontStream);
        try {
            fontData = r.readBytes((int) fontStream.getLength());
        } finally {
            if (r != null) {
                r.dispose();
            }
        }

        MemoryStream outFontStream = new MemoryStream();
        // Output goes to the inherited source stream, while outFontStream collects only the
        // rebuilt private part.
        BinaryWriter w = new BinaryWriter(source);

        try {
            byte[] inCharArray = Encoding.getDefault().getBytes("currentfile eexec");
            byte[] CharStrings = Encoding.getDefault().getBytes("/CharStrings");
            byte[] cr = Encoding.getDefault().getBytes("\r");
            byte[] lf = Encoding.getDefault().getBytes("\n");
            byte[] endText = Encoding.getDefault().getBytes("end");
            byte[] endText1 = Encoding.getDefault().getBytes("end");
            byte[] SlashText = Encoding.getDefault().getBytes("/");
            byte[] DashText = Encoding.getDefault().getBytes("-|");
            byte[] RDText = Encoding.getDefault().getBytes("RD");
            byte[] BarDashCRText = Encoding.getDefault().getBytes("|-\r");
            byte[] BarDashLFText = Encoding.getDefault().getBytes("|-\n");
            byte[] NDCRText = Encoding.getDefault().getBytes("ND\r");
            byte[] NDLFText = Encoding.getDefault().getBytes("ND\n");
            // A run of 64 '0' characters marks where copying of the text after the encrypted part
            // resumes.
            byte[] cleartomark = Encoding.getDefault().getBytes("0000000000000000000000000000000000000000000000000000000000000000");
            // These two marker bytes start a six-byte segment header: the two markers followed by
            // a four-byte length.
            byte[] NonASCIIMarkText = new byte[]{(byte) 0x80, (byte) 0x01};

            byte[] ca;
            int CIndex = 0;
            byte[] cx;

            PrivateDict priviteDict = (PrivateDict) fontDocument.getPrivateDictionary();
            // ca is a scratch buffer as large as cx, so the bytes of any one glyph entry fit in
            // it.
            cx = priviteDict.getContent().getData();  // Charstring data
            ca = new byte[cx.length];
            // Bytes are copied one at a time until the eexec text is found; a file without that
            // text is copied whole and nothing is subset.
            for (int i = 0; i < fontData.length; i++) {
                w.write(fontData[i]);

                if (i != (fontData.length - 1) && ByteArrayUtils.matchesAt(fontData, i, inCharArray)) {
                    // Byte i, the first byte of the pattern, is already written, so only the rest
                    // of the pattern follows, and position then points just past the pattern.
                    w.write(fontData, i + 1, inCharArray.length - 1);
                    int position = i + inCharArray.length;

                    // Up to two CR or LF bytes are copied, so a CR LF line ending stays with the
                    // cleartext part.
                    for (int cs = 0; cs < 2; cs++) {
                        if (ByteArrayUtils.matchesAt(fontData, position, cr) || ByteArrayUtils.matchesAt(fontData, position, lf)) {
                            w.write(fontData[position]);
                            position++;
                        }
                    }

                    BinaryWriter outDisregardCharStream = new BinaryWriter(outFontStream);

                    try {
                        // Copy the private part, keeping only the char strings of the used glyphs
                        for (int cs = 0; cs < cx.length; cs++) {
                            // Every byte before the CharStrings keyword passes through unchanged.
                            if (ByteArrayUtils.matchesAt(cx, cs, CharStrings)) {
                                // The rest of the keyword line is copied up to its line end, and
                                // then up to two line-end bytes.
                                for (; cs < cx.length && !ByteArrayUtils.matchesAt(cx, cs, cr) && !ByteArrayUtils.matchesAt(cx, cs, lf); cs++) {
                                    outDisregardCharStream.write(cx[cs]);
                                }

                                for (int i1 = 0; i1 < 2; i1++) {
                                    if (ByteArrayUtils.matchesAt(cx, cs, cr) || ByteArrayUtils.matchesAt(cx, cs, lf)) {
                                        outDisregardCharStream.write(cx[cs]);
                                        cs++;
                                    }
                                }

                                // Each turn of this loop handles one glyph entry, copies the
                                // remainder and stops at "end", or else skips one byte.
                                while (cs < cx.length) {
                                    TextBuilder2 CharString = new TextBuilder2();
                                    if (ByteArrayUtils.matchesAt(cx, cs, endText) || ByteArrayUtils.matchesAt(cx, cs, endText1)) {
                                        outDisregardCharStream.write(cx, cs, cx.length - cs);
                                        cs += (cx.length - cs);
                                        break;
                                    }
                                    if (ByteArrayUtils.matchesAt(cx, cs, SlashText)) {
                                        int i1 = 0;
                                        // The name and length text is collected up to the -| or RD
                                        // operator; for "/A 42 RD" it is "/A 42 ".
                                        for (; cs < cx.length && !ByteArrayUtils.matchesAt(cx, cs, DashText) && !ByteArrayUtils.matchesAt(cx, cs, RDText); cs++) {
                                            ca[i1++] = cx[cs];
                                            CharString.append((char) (cx[cs] & 0xFF));
                                        }

                                        // A glyph is kept when its name text contains any of the
                                        // required glyph names as a substring.
                                        boolean isUsed = containsName(CharString.toString(), fontDocument.getRequiredGlyphNames());

                                        // Scans past the char string data to a |- or ND token
                                        // followed by CR or LF. Bytes are collected only for kept
                                        // glyphs, so a dropped glyph's data is skipped.
                                        for (; cs < cx.length && !ByteArrayUtils.matchesAt(cx, cs, BarDashCRText) && !ByteArrayUtils.matchesAt(cx, cs, BarDashLFText)
                                                && !ByteArrayUtils.matchesAt(cx, cs, NDCRText) && !ByteArrayUtils.matchesAt(cx, cs, NDLFText); cs++) {
                                            if (isUsed) {
                                                ca[i1++] = cx[cs];
                                            }
                                        }

                                        // An entry too close to the end of the data to hold its
                                        // three-byte terminator ends the scan, and that partial
                                        // entry is not written.
                                        if (cs + 2 >= cx.length) {
                                            cs = cx.length;
                                            break;
                                        }

                                        if (isUsed) {
                                            ca[i1++] = cx[cs];
                                            ca[i1++] = cx[cs + 1];
                                            ca[i1++] = cx[cs + 2];
                                        }
                                        // The three terminator bytes are consumed, then up to two
                                        // more line-end bytes, which covers an ND followed by CR
                                        // LF.
                                        cs += 3;
                                        for (int k = 0; k < 2; k++) {
                                            if (ByteArrayUtils.matchesAt(cx, cs, cr) || ByteArrayUtils.matchesAt(cx, cs, lf)) {
                                                if (isUsed) {
                                                    ca[i1++] = cx[cs];
                                                }
                                                cs++;
                                            }
                                        }
                                        // A kept entry is written whole; ca is reused, and i1
                                        // restarts at 0 for the next glyph.
                                        if (isUsed) {
                                            outDisregardCharStream.write(ca, 0, i1);
                                        }
                                        continue;
                                    }
                                    cs++;
                                }
                            } else {
                                outDisregardCharStream.write(cx[cs]);
                            }
                        }
                    } finally {
                        if (outDisregardCharStream != null) {
                            outDisregardCharStream.dispose();
                        }
                    }

                    // The filtered data replaces the private part before encryption, so the
                    // document holds the unencrypted subset.
                    fontDocument.getPrivatePart().setData(outFontStream.toArray());

                    // Bytes are encrypted in order from the first, each through the same encryptor
                    // instance.
                    EexecEncryptor encryptor = new EexecEncryptor(0);
                    byte[] ciphertext = new byte[fontDocument.getPrivatePart().getData().length];
                    for (int i1 = 0; i1 < fontDocument.getPrivatePart().getData().length; i1++) {
                        ciphertext[i1] = encryptor.encrypt(fontDocument.getPrivatePart().getData()[i1]);
                    }

                    int encryptLength = ciphertext.length;

                    // The binary segment header is the markers 0x80 0x02 followed by the length in
                    // four little-endian bytes; 70000 bytes (0x11170) give 0x70 0x11 0x01 0x00.
                    w.write((byte) 0x80);
                    w.write((byte) 0x02);
                    w.write((byte) encryptLength);
                    w.write((byte) (encryptLength >> 8));
                    w.write((byte) (encryptLength >> 16));
                    w.write((byte) (encryptLength >> 24));
                    w.write(ciphertext);


                    // The original encrypted bytes are skipped by searching from position for the
                    // zero run; if none is found, position stops at the last byte.
                    while (position < (fontData.length - 1)) {
                        if (ByteArrayUtils.matchesAt(fontData, position, cleartomark)) {
                            break;
                        }
                        position++;
                    }

                    // When a header starting with 0x80 0x01 sits six bytes before the zeros,
                    // position moves back so that the header is copied too.
                    if (position >= 6 && ByteArrayUtils.matchesAt(fontData, position - 6, NonASCIIMarkText)) {
                        position = position - 6;
                    }

                    // copy the rest of the file.
                    w.write(fontData, position, fontData.length - position);

                    // Only the first eexec occurrence is processed, because the rest of the file
                    // has already been copied.
                    break;
                }
            }

        } finally {
            if (w != null) {
                w.dispose();
            }
        }
    }

    /**
     * Returns true at the first required name found as a substring of name, and false when none
     * matches or the set is empty; for "/space 31 ", a required "space" matches. The iterator is
     * disposed when it implements IDisposable.
     */
    private static boolean containsName(String name, FontNames fontNames) {
        Iterator iterator = fontNames.iterator();
        try {
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
            } while (StringExtensions.indexOf(name, (String) iterator.next()) == -1);
            return true;
        } finally {
            if (ObjectExtensions.as(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
