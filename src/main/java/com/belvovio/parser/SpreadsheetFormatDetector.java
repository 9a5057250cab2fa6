/*
 * Identifies spreadsheet file types. The constructor fills the inherited mime-type and extension
 * tables. detect inspects a stream's contents through WorkbookLoader.detectFormat, then looks up
 * the reported format code in fileTypesByFormat, and codes missing from that table give the base
 * class's unknownFileInfo. An encrypted file read without a password gives a result with no type
 * instead of an exception.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.internal.chart.layout.FileFormatInfo;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

final class SpreadsheetFormatDetector extends FormatDetectorBase {

    /**
     * Maps codes from FileFormatInfo.getFileFormatType to file types; several codes can share one
     * type, as 22 and 5 both give XLS.
     */
    private final Dictionary<Integer, FileType> fileTypesByFormat;

    public SpreadsheetFormatDetector() {
        mimeTypes.set_Item("APPLICATION/VND.MS-EXCEL", FileType.XLS);
        mimeTypes.set_Item("APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.SPREADSHEETML", FileType.XLSX);
        mimeTypes.set_Item("APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.SPREADSHEETML.SHEET", FileType.XLSX);
        mimeTypes.set_Item("APPLICATION/VND.MS-EXCEL.SHEET.BINARY.MACROENABLED.12", FileType.XLSB);
        mimeTypes.set_Item("APPLICATION/VND.OASIS.OPENDOCUMENT.SPREADSHEET", FileType.ODS);
        mimeTypes.set_Item("application/x-iwork-numbers-sffnumbers", FileType.NUMBERS);
        mimeTypes.set_Item("TEXT/CSV", FileType.CSV);
        // Extension keys are written in upper case with a leading dot.
        extensions.set_Item(".XLS", FileType.XLS);
        extensions.set_Item(".XLSX", FileType.XLSX);
        extensions.set_Item(".XLSB", FileType.XLSB);
        extensions.set_Item(".ODS", FileType.ODS);
        extensions.set_Item(".OTS", FileType.OTS);
        extensions.set_Item(".XLSM", FileType.XLSM);
        extensions.set_Item(".XLAM", FileType.XLAM);
        extensions.set_Item(".XLA", FileType.XLA);
        extensions.set_Item(".XLT", FileType.XLT);
        extensions.set_Item(".XLTX", FileType.XLTX);
        extensions.set_Item(".XLTM", FileType.XLTM);
        extensions.set_Item(".NUMBERS", FileType.NUMBERS);
        extensions.set_Item(".CSV", FileType.CSV);
        fileTypesByFormat = new Dictionary<>();
        fileTypesByFormat.set_Item(22, FileType.XLS);
        fileTypesByFormat.set_Item(5, FileType.XLS);
        fileTypesByFormat.set_Item(52, FileType.XLT);
        fileTypesByFormat.set_Item(6, FileType.XLSX);
        fileTypesByFormat.set_Item(10, FileType.XLAM);
        fileTypesByFormat.set_Item(16, FileType.XLSB);
        fileTypesByFormat.set_Item(7, FileType.XLSM);
        fileTypesByFormat.set_Item(8, FileType.XLTX);
        fileTypesByFormat.set_Item(9, FileType.XLTM);
        fileTypesByFormat.set_Item(46, FileType.XLSX);
        fileTypesByFormat.set_Item(14, FileType.ODS);
        fileTypesByFormat.set_Item(55, FileType.OTS);
        fileTypesByFormat.set_Item(56, FileType.NUMBERS);
    }

    /**
     * Throws IllegalArgumentException for a null stream, then lets WorkbookLoader read the format;
     * every FileInfo built here carries the stream length.
     */
    @Override
    public FileInfo detect(Stream stream, LoadOptions loadOptions) {
        FileFormatInfo fileFormatInfo;
        if (stream == null) {
            throw new IllegalArgumentException("document");
        }
        try {
            fileFormatInfo = WorkbookLoader.detectFormat(stream, loadOptions);
        } catch (InvalidPasswordException e) {
            // With no password supplied, the result has no type and true in the slot that the
            // success path fills with isEncrypted(); when a password was given, the exception is
            // rethrown.
            if (loadOptions == null || StringExtensions.isNullOrEmpty(loadOptions.getPassword())) {
                return new FileInfo(null, stream.getLength(), true);
            }
            throw e;
        }
        // Only codes present in the table produce a typed FileInfo.
        if (fileTypesByFormat.containsKey(fileFormatInfo.getFileFormatType())) {
            return new FileInfo(fileTypesByFormat.get_Item(fileFormatInfo.getFileFormatType()), stream.getLength(), fileFormatInfo.isEncrypted());
        }
        return unknownFileInfo;
    }
}
