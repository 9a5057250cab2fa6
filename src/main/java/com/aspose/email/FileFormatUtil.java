/*
 * Identifies a mail or archive format by probing the bytes of a seekable source, and returns the
 * first match wrapped in a FileFormatInfo, or Unknown. Both public overloads lead to detectFormat,
 * which tries the probes in a fixed order: OFT, MSG, mbox, TNEF, Olm archive, gzip, NSF, PST/OST,
 * and finally a check based on the first line and the headers. Each probe reads from wherever the
 * source currently sits, so detectFormat rewinds to offset 0 before every one. isMbox reuses
 * detectTextFormat on the first message it extracts, and the OLE probes share isOleCompoundFile
 * and hasStorageKey.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.I;
import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.i.b.ab;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.d;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.j;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * The FileFormatUtil class helps
 * to detect file format by signature and content.
 */
public class FileFormatUtil {
    /**
     * This method detects the file format by signature and content.
     * @param stream The source stream
     * @return the detected file format
     */
    public static FileFormatInfo detectFileFormat(InputStream stream) {
        // Nothing here disposes the wrapped stream, unlike the path overload, so closing it stays
        // with the caller.
        return detectFormat(e.fromJava(stream));
    }

    /**
     * A null source throws. A zero-length source returns Unknown without running any probe, so no
     * probe below has to handle empty input.
     */
    static FileFormatInfo detectFormat(e source) {
        if (source == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringExtensions.decode(new byte[] { }));
        }

        if (source.getLength() == 0) {
            return new FileFormatInfo(FileFormatType.Unknown);
        }

        // Each probe needs this rewind, because a failed probe leaves the position wherever it
        // stopped reading; without it the next probe would start mid-stream.
        source.seek(0, 0);
        // OFT must be tested before MSG. isOleOutlookFile accepts any OLE file that has the
        // storage key checked by hasStorageKey, and isOft requires that same key, so the reverse
        // order would report every OFT as Msg.
        if (isOft(source)) {
            return new FileFormatInfo(FileFormatType.Oft);
        }

        source.seek(0, 0);
        if (isOleOutlookFile(source)) {
            return new FileFormatInfo(FileFormatType.Msg);
        }

        source.seek(0, 0);
        if (isMbox(source)) {
            return new FileFormatInfo(FileFormatType.Mbox);
        }

        source.seek(0, 0);
        if (isTnef(source)) {
            return new FileFormatInfo(FileFormatType.Tnef);
        }

        source.seek(0, 0);
        // Any stream that passes the archive checks in isZipArchive is reported as Olm; the
        // entries themselves are never inspected.
        if (isZipArchive(source)) {
            return new FileFormatInfo(FileFormatType.Olm);
        }

        source.seek(0, 0);
        // Only the gzip header bytes are examined, so any gzip stream is reported as Tgz whatever
        // it contains.
        if (isGzip(source)) {
            return new FileFormatInfo(FileFormatType.Tgz);
        }

        source.seek(0, 0);
        if (detectNsf(source)) {
            return new FileFormatInfo(FileFormatType.Nsf);
        }

        source.seek(0, 0);
        // detectPstOst yields Pst, Ost or Unknown. Only a known result returns here; otherwise
        // detection falls through to the text check.
        int result = detectPstOst(source);
        if (result != FileFormatType.Unknown) {
            return new FileFormatInfo(result);
        }

        source.seek(0, 0);
        // The text check is the last resort and may itself give Unknown, which is still wrapped
        // and returned rather than thrown.
        result = detectTextFormat(source);
        return new FileFormatInfo(result);
    }

    /**
     * This method detects the file format by signature and content.
     * @param filePath The source file name
     * @return the detected file format
     */
    public static FileFormatInfo detectFileFormat(String filePath) {
        // open the existing file for reading
        c stream = new c(filePath, 3, 1);
        // The try/finally disposes the file stream even when a probe throws, for example the
        // FileCorruptedException from isOleOutlookFile.
        try {
            return detectFormat(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Accepts only streams of at least 256 bytes; shorter ones are Unknown without any read. The
     * first 14 bytes supply a check value at offset 0 and three fields at offsets 8, 10 and 12,
     * and both Pst and Ost require the same check value.
     */
    private static int detectPstOst(e source) {
        if (source.getLength() < 256) {
            return FileFormatType.Unknown;
        }

        byte[] signature = new byte[14];
        source.read(signature, 0, signature.length);

        final long PstSignature = 1313096225L;
        long checkValue = d.aj(signature, 0);
        int wVer = d.ai(signature, 8);
        int wVerClient = d.ai(signature, 10);
        int bPlatformCreate = d.ai(signature, 12);

        // The masks make every comparison unsigned, so a field whose top bit is set still compares
        // as a positive number against the positive constants.
        if ((0xFFFFFFFFL & checkValue) == PstSignature) {
            // Example: wVer 19795 with wVerClient 23 and bPlatformCreate 19 gives Pst. wVer 20307
            // with wVerClient 36 and bPlatformCreate 12 gives Ost. wVer 19795 with bPlatformCreate
            // 12 matches neither branch and gives Unknown.
            if ((0xFFFF & wVer) == 19795
                    && ((0xFFFF & wVerClient) == 14
                    || (0xFFFF & wVerClient) == 15
                    || (0xFFFF & wVerClient) == 23)
                    && (0xFFFF & bPlatformCreate) == 19) {
                return FileFormatType.Pst;
            } else if ((0xFFFF & wVer) == 20307
                    && ((0xFFFF & wVerClient) == 14
                    || (0xFFFF & wVerClient) == 23
                    || (0xFFFF & wVerClient) == 36)
                    && ((0xFFFF & bPlatformCreate) == 11
                    || (0xFFFF & bPlatformCreate) == 12)) {
                return FileFormatType.Ost;
            }
        }

        return FileFormatType.Unknown;
    }

    /**
     * Three conditions must all hold. PstFileReader must expose a database, the header's stored
     * size times 256 must equal the stream length, and the header version must equal a value
     * registered for NsfVersion. Any RuntimeException counts as not NSF, so malformed input never
     * escapes this probe.
     */
    private static boolean detectNsf(e source) {
        try {
            PstFileReader reader = new PstFileReader(source, null);
            if (reader.getDatabase() == null) {
                return false;
            }

            // the header stores the file size in 256-byte units
            long fileSize = (reader.getDatabase().getHeader().getInfo().getFileSize() & 0xFFFFFFFFL) * 256L;
            // Example: a stored size of 4 gives 4 * 256 = 1024, so only a stream of exactly 1024
            // bytes passes, and a 1025-byte stream is rejected.
            if ((0xFFFFFFFFL & fileSize) != source.getLength()) {
                return false;
            }

            // The loop walks the NsfVersion values from j.getValues. It returns true on the first
            // equal version and false after the last.
            Iterator iterator = j.getValues(b.p(NsfVersion.class)).iterator();
            while (iterator.hasNext()) {
                long value = (Long) iterator.next();
                if (reader.getDatabase().getHeader().getInfo().getVersion() == value) {
                    return true;
                }
            }

            return false;
        } catch (RuntimeException ex) {
            // this isn't NSF type
            return false;
        }
    }

    /**
     * Reads the first line up to the first LF or CR, which is consumed but not kept. That line
     * drives the vCard and iCalendar prefix checks and the count used for Emlx. The position after
     * it decides where PropertyReader starts.
     */
    private static int detectTextFormat(e source) {
        int b = -1;

        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        while ((b = source.readByte()) != -1 && b != 10 && b != 13) {
            buffer.write((byte) b);
        }

        /** detect encoding by header */
        l encoding = TextEncodingDetector.detect(buffer.toByteArray());

        // Only for the two encodings l.t() and l.o() is the line decoded and shortened by the BOM
        // length before the prefix checks. Any other encoding is tested only through the l.r()
        // check in the else branch.
        if (encoding.equals(l.t()) || encoding.equals(l.o())) {
            /** read BOM */
            byte[] bom = encoding.c();

            /** remove BOM */
            String content = encoding.a(buffer.toByteArray());
            content = r.b(content, bom.length - 1);

            /** check whether the file is a vCard */
            if (r.a(content, StringExtensions.decode(new byte[] { }), CompareOptions.ordinal())) {
                return FileFormatType.Vcf;
            }

            /** check whether the file is a iCalendar */
            if (r.a(content, StringExtensions.decode(new byte[] { }), CompareOptions.ordinal()) ||
                    r.a(content, StringExtensions.decode(new byte[] { }), CompareOptions.ordinal())) {
                return FileFormatType.Ics;
            }
        } else if (buffer.size() > 0 && r.j(l.r().a(buffer.toByteArray()), StringExtensions.decode(new byte[] { }))) {
            return FileFormatType.Ics;
        }

        /** check whether the file is Emlx */
        int intValue = 0;
        long mailLength = 0;
        int[] parseOutParam = new int[] { intValue };
        // intValue is read back from the array after ab.a runs. On success, mailLength becomes the
        // stream length divided by intValue (integer division), or 1 when intValue is 0; a
        // 500-byte stream whose first line gives 300 yields 1, while 200 yields 2. On failure
        // mailLength stays 0, so Emlx cannot be returned.
        boolean tryParseResult = ab.a(l.n().a(buffer.toByteArray()), parseOutParam);
        intValue = parseOutParam[0];
        if (tryParseResult) {
            mailLength = (intValue == 0) ? 1 : (source.getLength() / intValue);
        } else {
            // The rewind happens only on failure. So a first line accepted by ab.a is left out of
            // the headers PropertyReader reads, while any other first line is read as a header.
            source.seek(0, 0);
        }

        /** read all headers */
        PropertyReader propertyReader = new PropertyReader(source);
        PropertyBag dic = propertyReader.read();

        /** check whether the file is a vCard */
        if (dic.getItems().size() > 0) {
            final String headerName = StringExtensions.decode(new byte[] { });
            String value = dic.getItems().get_Item(headerName);
            if (!r.a(value)) {
                if (r.a(value, StringExtensions.decode(new byte[] { }), CompareOptions.ordinal())) {
                    return FileFormatType.Vcf;
                }

                /** check whether the file is a iCalendar */
                if (r.a(value, StringExtensions.decode(new byte[] { }), CompareOptions.ordinal()) ||
                        r.a(value, StringExtensions.decode(new byte[] { }), CompareOptions.ordinal())) {
                    return FileFormatType.Ics;
                }
            }

            /** check whether the file is Emlx */
            if (!r.a(dic.getItems().get_Item(StringExtensions.decode(new byte[] { })))) {
                if (mailLength == 1) {
                    return FileFormatType.Emlx;
                }

                /** check whether the file is Eml */
                if (dic.getItems().contains(StringExtensions.decode(new byte[] { }))
                        || dic.getItems().contains("")) {
                    return FileFormatType.Eml;
                }

                /** check whether the file is Mht */
                return FileFormatType.Mht;
            }
            /** check whether the file is Eml */
            else if (dic.getItems().contains(StringExtensions.decode(new byte[] { }))
                    && dic.getItems().contains(StringExtensions.decode(new byte[] { }))
                    && dic.getItems().contains(StringExtensions.decode(new byte[] { }))) {
                return FileFormatType.Eml;
            }
        }

        return FileFormatType.Unknown;
    }

    /**
     * Returns the next line with its single terminator byte included, or null at end of stream. A
     * CRLF pair therefore comes back as two lines: one ending in CR, then a one-byte line holding
     * LF.
     */
    private static byte[] readLine(e source) {
        int b = -1;
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();

        while ((b = source.readByte()) != -1) {
            buffer.write((byte) b);
            if ((b == 10 ||
                    b == 13))
                break;
        }

        if (buffer.size() <= 0) {
            return null;
        }

        return buffer.toByteArray();
    }

    /**
     * Requires at least five bytes and compares them one by one, unsigned, with the five-byte
     * marker. Longer lines only need this prefix to match.
     */
    private static boolean startsWithFromLine(byte[] line) {
        if (line.length < 5) {
            return false;
        }

        byte[] marker = new byte[] { 70,
                114,
                111,
                109,
                32 };
        for (int i = 0; i < 5; ++i) {
            if ((0xFF & line[i]) != (0xFF & marker[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Each byte is widened to a char in 0–255 before I.l tests it, and LF and CR are allowed
     * regardless.
     */
    private static boolean isPrintableText(byte[] line) {
        for (byte b : line) {
            if (!I.l((char) (0xFF & b))
                    && (0xFF & b) != 10
                    && (0xFF & b) != 13) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every line before the first marker line must pass isPrintableText, and any other line
     * rejects the stream at once. After the marker, lines are collected until the next marker line
     * or end of stream, and the result goes to detectTextFormat; only Eml or Mht counts as mbox.
     * With no marker line, nothing is collected and the result is false.
     */
    private static boolean isMbox(e source) {
        byte[] line = null;
        boolean readingHeaders = true;
        java.io.ByteArrayOutputStream message = new java.io.ByteArrayOutputStream();
        while ((line = readLine(source)) != null) {
            if (readingHeaders) {
                if (startsWithFromLine(line)) {
                    readingHeaders = false;
                    continue;
                }

                if (isPrintableText(line)) {
                    continue;
                }

                return false;
            }

            if (startsWithFromLine(line)) {
                break;
            }
            // This drops the LF half of every CRLF pair split by readLine, and also blank lines in
            // LF-only text.
            if (line.length == 1 && (0xFF & line[0]) == 10) {
                continue;
            }
            try {
                // write(byte[]) is inherited from OutputStream and declares IOException, so it
                // must be handled even for an in-memory buffer.
                message.write(line);
            } catch (IOException ex) {
                throw new IllegalAccessError(ex.getMessage());
            }
        }

        if (message.size() > 0) {
            // The collected message is probed from a separate in-memory stream, which leaves the
            // source untouched; finally disposes that buffer.
            com.belvovio.parser.internal.c.a.e.s.io.d buffer = new com.belvovio.parser.internal.c.a.e.s.io.d(message.toByteArray());
            try {
                int format = detectTextFormat(buffer);
                return format == FileFormatType.Eml
                        || format == FileFormatType.Mht;
            } finally {
                if (buffer != null) {
                    buffer.dispose();
                }
            }
        }

        return false;
    }

    /**
     * Reads four bytes and rewinds before comparing their unsigned value to the constant. On a
     * stream shorter than four bytes, the unread array slots stay zero.
     */
    private static boolean isTnef(e source) {
        final long TnefSignature = 574529400L;
        byte[] signature = new byte[4];
        source.read(signature, 0, signature.length);
        source.seek(0, 0);
        if ((0xFFFFFFFFL & d.aj(signature, 0)) != TnefSignature) {
            return false;
        }

        return true;
    }

    /**
     * Three checks must all pass: the OLE signature, the key from hasStorageKey, and a root class
     * id equal to a fixed W. isOleCompoundFile restores the position, so OleCompoundFile is built
     * from offset 0, where detectFormat left it. Errors from its construction are not caught here.
     */
    private static boolean isOft(e source) {
        if (!isOleCompoundFile(source)) {
            return false;
        }

        OleCompoundFile oleF = new OleCompoundFile(source);
        if (!isOutlookStorage(oleF)) {
            return false;
        }

        if (!W.a(oleF.getRootStorage().getClassId(), new W(StringExtensions.decode(new byte[] { })))) {
            return false;
        }

        return true;
    }

    private static boolean isOutlookStorage(OleCompoundFile oleF) {
        return hasStorageKey(oleF);
    }

    /**
     * Accepts an OLE file whose root class id equals a fixed W or, failing that, one that holds
     * the storage key. The caller's position is saved and restored in finally even on error, and
     * any RuntimeException while parsing surfaces as FileCorruptedException rather than false.
     */
    static boolean isOleOutlookFile(e stream) {
        StreamHelper.requireSignature(stream, StringExtensions.decode(new byte[] { }));
        if (!isOleCompoundFile(stream)) {
            return false;
        }
        long pos = stream.getPosition();
        try {
            stream.seek(0, 0);
            OleCompoundFile oleF = new OleCompoundFile(stream);
            if (W.a(oleF.getRootStorage().getClassId(), new W(StringExtensions.decode(new byte[] { })))) {
                return true;
            } else
                return isOutlookStorage(oleF);
        } catch (RuntimeException ex) {
            throw new FileCorruptedException(StringExtensions.decode(new byte[] { }), ex);
        } finally {
            stream.seek(pos, 0);
        }
    }

    /**
     * The first eight bytes must match the constant, and a stream shorter than eight bytes fails
     * at once.
     */
    private static boolean isZipArchive(e source) {
        final long OlmSignature = 576460945644276560L;
        byte[] signature = new byte[8];
        int byteCount = source.read(signature, 0, signature.length);

        if (byteCount != signature.length) {
            return false;
        }

        long check = d.an(signature, 0);
        if (check != OlmSignature) {
            return false;
        }

        // skip trailing line breaks, reading backwards from the end of the stream
        long offset = 0;
        int b;
        // Example: for a stream ending in X, CR, LF, the loop reads LF at -1, CR at -2 and X at
        // -3. It stops with the position just after X, so the 42-byte block read below ends at X.
        do {
            offset -= 1;
            source.seek(offset, 2);
            b = source.readByte();

        } while (b == 10 || b == 13);

        try {
            if (offset == source.getLength()) {
                return false;
            }

            source.seek(-42, 1);
            byte[] endOfCentralDirectory = new byte[42];
            int actualBytesCount = source.read(endOfCentralDirectory, 0, endOfCentralDirectory.length);

            if (actualBytesCount == 0 || actualBytesCount < endOfCentralDirectory.length) {
                return false;
            }

            // The block must hold one constant at offset 0 and another at offset 20. The value at
            // offset 8 then gives the absolute position of a 56-byte record whose first value must
            // be 0x06064B50. Any RuntimeException during these steps returns false.
            final int EocdSignature = 117853008;
            int signatureValue = d.am(endOfCentralDirectory, 0);
            if (signatureValue != EocdSignature) {
                return false;
            }

            final int EndOfCentralDirectorySignature = 101010256;
            check = d.am(endOfCentralDirectory, 20);
            if (check != EndOfCentralDirectorySignature) {
                return false;
            }

            long centralDirPosition = d.an(endOfCentralDirectory, 8);
            source.seek(centralDirPosition, 0);

            byte[] centralDirectory = new byte[56];
            actualBytesCount = source.read(centralDirectory, 0, centralDirectory.length);

            if (actualBytesCount == 0 || actualBytesCount < centralDirectory.length) {
                return false;
            }

            return d.am(centralDirectory, 0) == 0x06064B50;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Reads ten bytes and requires all ten to arrive, then checks only the first three against 31,
     * 139 and 8. A nine-byte stream fails even when those three match.
     */
    private static boolean isGzip(e source) {
        byte[] signature = new byte[10];
        int byteCount = source.read(signature, 0, signature.length);

        if (byteCount != signature.length) {
            return false;
        }

        if ((0xFF & signature[0]) != 31
                || (0xFF & signature[1]) != 139
                || (0xFF & signature[2]) != 8)
            return false;

        return true;
    }

    /**
     * Rejects streams under 1536 bytes, then reads 28 bytes from offset 0 and restores the
     * caller's position before comparing. It passes when the value at offset 0 equals the constant
     * and the field at offset 26, read unsigned, is 3 or 4.
     */
    private static boolean isOleCompoundFile(e source) {
        final long OleSignature = -2226271756974174256L;

        if (source.getLength() < 1536) {
            return false;
        }

        long originalPosition = source.getPosition();

        byte[] signature = new byte[28];
        source.seek(0, 0);
        source.read(signature, 0, signature.length);
        source.seek(originalPosition, 0);

        if (d.ak(signature, 0) != OleSignature) {
            return false;
        } else {
            int majorVersion = d.ai(signature, 26);

            return (0xFFFF & majorVersion) == 4
                    || (0xFFFF & majorVersion) == 3;
        }
    }

    /**
     * Scans the root storage keys one by one with String.equals, so the match is exact and
     * case-sensitive; if no key matches, the result is false.
     */
    private static boolean hasStorageKey(OleCompoundFile oleF) {
        final String storageKey = StringExtensions.decode(new byte[] { });

        for (String key : oleF.getRootStorage().getKeys()) {
            if (storageKey.equals(key)) {
                return true;
            }
        }

        return false;
    }
}
