/*
 * Wraps the internal PDF library for the parser. The four open methods each rewind the stream to 0
 * and use the password constructor only when LoadOptions carries a non-empty password. They map
 * the library's password, format and other PDF errors to the parser's own exceptions, caught in
 * that order. isPdfStream first checks the header and trailing end marker read straight from the
 * stream, and opens the file only when the marker is missing. parsePdfDate and convertRectangle
 * turn PDF dates and bottom-origin rectangles into the parser's types.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.exceptions.CorruptedDocumentException;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.internal.c.a.ms.System.DateTime;
import com.belvovio.parser.internal.c.a.ms.System.FormatException;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.TimeSpan;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.exceptions.InvalidPasswordException;
import com.belvovio.parser.internal.c.a.p.exceptions.InvalidPdfFileFormatException;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.facades.PdfExtractor;
import com.belvovio.parser.internal.c.a.p.facades.PdfFileInfo;
import com.belvovio.parser.internal.c.a.p.groupprocessor.ExtractorFactory;
import com.belvovio.parser.internal.c.a.p.groupprocessor.interfaces.IPdfTypeExtractor;
import com.belvovio.parser.options.LoadOptions;

class PdfUtils {

    public static Document openDocument(Stream stream, LoadOptions loadOptions){
        try{
            // A null LoadOptions, a null password and an empty password all take the no-password
            // path.
            boolean isPasswordEmpty = loadOptions == null || StringExtensions.isNullOrEmpty(loadOptions.getPassword());
            com.belvovio.parser.internal.c.a.p.Document pdf;
            // Rewinding is needed because callers such as isPdfStream have already read from the
            // stream and leave it at its end before opening.
            stream.setPosition(0);
            if (isPasswordEmpty){
                pdf = new com.belvovio.parser.internal.c.a.p.Document(stream.toInputStream());
            }
            else{
                pdf = new com.belvovio.parser.internal.c.a.p.Document(stream.toInputStream(),
                        loadOptions.getPassword());
            }
            return pdf;
        }catch (InvalidPasswordException  ex){
            // The parser's InvalidPasswordException is built without the library error's message
            // or cause.
            throw new com.belvovio.parser.exceptions.InvalidPasswordException();
        }catch (InvalidPdfFileFormatException ex) {
            throw new UnsupportedDocumentFormatException();
        }catch (PdfException ex){
            // Any other library PDF error keeps only its message text.
            throw new BelvoVioParserException(ex.getMessage());
        }
    }

    public static PdfExtractor openPdfExtractor(Stream stream, LoadOptions loadOptions){
        try{
            boolean isPasswordEmpty = loadOptions == null || StringExtensions.isNullOrEmpty(loadOptions.getPassword());
            com.belvovio.parser.internal.c.a.p.Document pdf;
            stream.setPosition(0);
            if (isPasswordEmpty){
                pdf = new com.belvovio.parser.internal.c.a.p.Document(stream.toInputStream());
            }
            else{
                pdf = new com.belvovio.parser.internal.c.a.p.Document(stream.toInputStream(),
                        loadOptions.getPassword());
            }

            PdfExtractor extractor = new PdfExtractor();
            extractor.bindPdf(pdf);
            return extractor;
        }catch (InvalidPasswordException  ex){
            throw new com.belvovio.parser.exceptions.InvalidPasswordException();
        }catch (InvalidPdfFileFormatException ex) {
            throw new UnsupportedDocumentFormatException();
        }catch (PdfException ex){
            throw new BelvoVioParserException(ex.getMessage());
        }
    }

    public static IPdfTypeExtractor createPdfTypeExtractor(Stream stream, LoadOptions loadOptions){
        try{
            boolean isPasswordEmpty = loadOptions == null || StringExtensions.isNullOrEmpty(loadOptions.getPassword());
            stream.setPosition(0);
            if (isPasswordEmpty){
                return ExtractorFactory.Pdf.createExtractor(stream.toInputStream(),
                        10485760, false);
            }
            return ExtractorFactory.Pdf.createExtractor(stream.toInputStream(), loadOptions.getPassword(),
                    10485760, false);
        }catch (InvalidPasswordException  ex){
            throw new com.belvovio.parser.exceptions.InvalidPasswordException();
        }catch (InvalidPdfFileFormatException ex) {
            throw new UnsupportedDocumentFormatException();
        }catch (PdfException ex){
            throw new BelvoVioParserException(ex.getMessage());
        }catch (RuntimeException ex){
            // reopening the file surfaces password and format errors before reporting corruption
            PdfUtils.openPdfFileInfo(stream, loadOptions).close();
            // If the reopen succeeds, its file info is closed at once and the failure is reported
            // as corruption. Exceptions thrown from the earlier catch clauses never reach this
            // one, since sibling clauses cover only the try body.
            throw new CorruptedDocumentException();
        }
    }

    public static PdfFileInfo openPdfFileInfo(Stream stream, LoadOptions loadOptions){
        try{
            boolean isPasswordEmpty = loadOptions == null || StringExtensions.isNullOrEmpty(loadOptions.getPassword());
            stream.setPosition(0);
            if (isPasswordEmpty){
                return new PdfFileInfo(new Document(stream.toInputStream()));
            }
            return new PdfFileInfo(new Document(stream.toInputStream(), loadOptions.getPassword()));
        }catch (InvalidPasswordException  ex){
            throw new com.belvovio.parser.exceptions.InvalidPasswordException();
        }catch (InvalidPdfFileFormatException ex) {
            throw new UnsupportedDocumentFormatException();
        }catch (PdfException ex){
            throw new BelvoVioParserException(ex.getMessage());
        }
    }

    /**
     * Parses a PDF date string (D:YYYYMMDDHHmmSSOHH'mm') and applies its offset.
     * Returns DateTime.MinValue when the string is malformed.
     */
    public static DateTime parsePdfDate(String dateString){
        // Only the full 23-character form passes, so a date without an offset part returns
        // MinValue.
        if (StringExtensions.isNullOrEmpty(dateString) || dateString.length() !=
                "D:YYYYMMDDHHmmSSOHH'mm'".length()){

            return DateTime.MinValue;
        }
        try{
            // Characters 2 to 15 hold the date and time, the sign is at 16, offset hours are at
            // 17–18 and minutes at 20–21; the apostrophes at 19 and 22 are not checked.
            DateTime result = DateTime.parseExact(StringExtensions.substring(dateString, 2, 14), "yyyyMMddHHmmss",
                    CultureInfo.getCurrentCulture());
            String offsetDirection = StringExtensions.substring(dateString, 16, 1);
            int offsetHours = Int32Extensions.parse(StringExtensions.substring(dateString, 17, 2),
                    CultureInfo.getCurrentCulture());
            int offsetMinutes = Int32Extensions.parse(StringExtensions.substring(dateString, 20, 2),
                    CultureInfo.getCurrentCulture());
            TimeSpan offset = new TimeSpan(offsetHours, offsetMinutes, 0);
            // The offset is taken away to give UTC: "+" subtracts it and "-" adds it, so "+02'00'"
            // moves the parsed time two hours earlier. Any other sign character gives MinValue.
            if ("+".equals(offsetDirection)){
                result = DateTime.op_Subtraction(result, offset);
            }
            else if ("-".equals(offsetDirection)){
                result = DateTime.op_Addition(result, offset);
            }
            else{
                result = DateTime.MinValue;
            }
            return result;
        }catch (FormatException ex){
            // A parse failure reported as FormatException gives MinValue instead of propagating.
            return DateTime.MinValue;
        }
    }

    public static Rectangle convertRectangle(com.belvovio.parser.internal.c.a.p.Rectangle rectangle, double pageHeight,
                                             double offsetY){

        // Flips the vertical axis: with page height 800, lower-left Y 100 and offsetY 50, the
        // point's Y is 650; X, width and height pass through unchanged.
        return new Rectangle(new Point(rectangle.getLLX(), pageHeight - rectangle.getLLY() - offsetY),
                        new Size(rectangle.getWidth(), rectangle.getHeight()));
    }

    public static boolean isPdfStream(Stream stream, LoadOptions loadOptions){
        // The stream is rewound because it may be at any position; the header is read from byte 0
        // and the tail by seeking 7 bytes before the end.
        stream.setPosition(0);
        PdfFileInfo pdfFile;
        try{
            byte[] header = new byte[5];
            byte[] eof = new byte[7];
            // A stream of 12 bytes or fewer cannot hold both the header and the tail, so it is
            // rejected before any read.
            if (header.length + eof.length >= stream.getLength()){
                return false;
            }
            stream.read(header, 0, header.length);
            // seek relative to the end of the stream
            stream.seek(-eof.length, 2);
            stream.read(eof, 0, eof.length);
            if (!hasPdfHeader(header)){
                return false;
            }
            // A matching tail accepts the stream without opening it; otherwise openPdfFileInfo,
            // which rewinds the stream itself, decides.
            if (hasPdfEofMarker(eof)){
                return true;
            }
            pdfFile = PdfUtils.openPdfFileInfo(stream, loadOptions);
            // The file info is closed whether isPdfFile returns or throws.
            try{
                return pdfFile.isPdfFile();
            }
            finally{
                if (pdfFile != null){
                    pdfFile.close();
                }
            }
        }catch (com.belvovio.parser.exceptions.InvalidPasswordException ex) {
            // openPdfFileInfo turns the library's password error into the parser's one, so a
            // password-protected PDF still counts as a PDF; any other runtime failure means not a
            // PDF.
            return true;
        }catch (RuntimeException ex){
            return false;
        }
    }

    /**
     * Tells whether the PDF is encrypted. Unlike isPdfStream, open errors such as a wrong password
     * are not caught here and reach the caller.
     */
    public static boolean isEncrypted(Stream stream){
        // Opens with null options, so the document is read without a password.
        PdfFileInfo pdfFileInfo = openPdfFileInfo(stream, null);
        try{
            return pdfFileInfo.isEncrypted();
        }
        finally{
            if (pdfFileInfo != null){
                pdfFileInfo.close();
            }
        }
    }

    private static boolean hasPdfHeader(byte[] header){
        // The expected five-byte file header, compared byte for byte against the first bytes
        // isPdfStream read.
        byte[] expected = {   0x25,
                0x50,
                0x44,
                0x46,
                0x2D};
        if (header.length != expected.length){
            return false;
        }
        for (int i = 0; i < header.length; i++){
            if (header[i] != expected[i]){
                return false;
            }
        }
        return true;
    }

    private static boolean hasPdfEofMarker(byte[] eofBytes){
        //trim trailing new line and whitespace characters from end of the PDF stream
        int eofLastIndex = eofBytes.length - 1;
        // If too few bytes remain after trimming to hold the marker, no marker is reported and
        // isPdfStream falls back to a full open.
        while (eofLastIndex >= 0 && (eofBytes[eofLastIndex] == '\n' || eofBytes[eofLastIndex] == ' ' || eofBytes[eofLastIndex] == '\r')){
            eofLastIndex--;
        }
        //now, eofLastIndex points to last character of '%%EOF'
        byte[] expected = { 0x25, 0x25, 0x45, 0x4F, 0x46 };
        // For a tail ending in the marker followed by "\r\n", the two trailing bytes are skipped
        // and the index lands on the marker's last byte.
        int i, j;
        // Walks backwards from the last non-whitespace byte, pairing it with the marker's last
        // byte and moving leftwards.
        for (i = eofLastIndex, j = expected.length - 1; j > 0; i--, j--){
            if (i < 0 || eofBytes[i] != expected[j]){
                return false;
            }
        }
        return true;
    }

}
