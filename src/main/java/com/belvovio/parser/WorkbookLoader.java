/*
 * Connects the parser's FileType and LoadOptions to the cells library. createLoadOptions turns a
 * file type into a load format code and copies the password. createWorkbook then builds the
 * Workbook from the rewound stream and translates its failures into parser exceptions.
 * loadIntoHandler and loadWorkbook both go through these two steps: the first sends cells to a
 * handler and disposes the workbook, and the second returns the workbook. detectFormat applies the
 * same error translation to format detection, and the other helpers map numeric codes to file
 * types, extensions and cell text.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.internal.chart.layout.Cell;
import com.belvovio.parser.internal.chart.layout.CellsException;
import com.belvovio.parser.internal.chart.layout.DateTime;
import com.belvovio.parser.internal.chart.layout.FileFormatInfo;
import com.belvovio.parser.internal.chart.layout.FileFormatUtil;
import com.belvovio.parser.internal.chart.layout.LightCellsDataHandler;
import com.belvovio.parser.internal.chart.layout.Workbook;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Convert;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IO.EndOfStreamException;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

/**
 * Loads a {@link Workbook} from a {@link Stream} and maps parser
 * {@link FileType}s to the cells load format codes.
 */
class WorkbookLoader {
    /**
     * Built once when the class loads; createLoadOptions gives load format 0 to any FileType
     * missing from this map.
     */
    private static final Dictionary<FileType, Integer> formatCodes = buildFormatCodes();

    /**
     * Loads the workbook, feeding its cells to the given handler, and
     * disposes the {@link Workbook} afterwards.
     */
    public static void loadIntoHandler(LightCellsDataHandler handler, Stream stream, FileType fileType, LoadOptions loadOptions) {
        // Rewinds a stream that was already read, for instance by detectFormat; createWorkbook
        // rewinds again just before reading.
        stream.setPosition(0);
        com.belvovio.parser.internal.c.a.c.LoadOptions opt =
                createLoadOptions(fileType, loadOptions);
        // The filter value and the handler are set only on this path; loadWorkbook loads with
        // neither.
        opt.getLoadFilter().setLoadDataFilterOptions(30);
        opt.setLightCellsDataHandler(handler);
        // Stays null if construction throws, so the finally block then disposes nothing and the
        // exception shaped by createWorkbook propagates.
        Workbook wb = null;
        try {
            wb = createWorkbook(stream, opt);
        } finally {
            if (wb != null) {
                wb.dispose();
            }
        }
    }

    /**
     * Loads a full {@link Workbook} from the stream.
     */
    public static Workbook loadWorkbook(Stream stream, FileType fileType, LoadOptions loadOptions) {
        // Unlike loadIntoHandler, this does not dispose the workbook; disposing it is left to the
        // caller.
        stream.setPosition(0);
        return createWorkbook(stream, createLoadOptions(fileType, loadOptions));
    }

    /**
     * Detects the file format from the stream.
     */
    public static FileFormatInfo detectFormat(Stream stream, LoadOptions loadOptions) {
        try {
            // With a password, an encrypted package is opened with it and told by what it holds.
            boolean noPassword = loadOptions == null || StringExtensions.isNullOrEmpty(loadOptions.getPassword());
            stream.setPosition(0);
            FileFormatInfo result = noPassword
                    ? FileFormatUtil.detectFileFormat(DocumentStreamReader.asInputStream(stream))
                    : FileFormatUtil.detectFileFormat(DocumentStreamReader.asInputStream(stream), loadOptions.getPassword());
            // Without a password, encrypted input is accepted only when its load format is code 5;
            // any other encrypted format is reported as unsupported.
            if (result.isEncrypted() && noPassword && !isXlsFormat(result.getLoadFormat())) {
                throw new UnsupportedDocumentFormatException();
            }
            return result;
        } catch (UnsupportedDocumentFormatException ex) {
            // Caught first and rethrown so that the generic Exception clause below does not wrap
            // it in a RuntimeException.
            throw ex;
        } catch (EndOfStreamException ex) {
            // Input that ends before its format can be told is reported as unsupported rather than
            // as a stream error.
            throw new UnsupportedDocumentFormatException();
        } catch (CellsException ex) {
            // Code 8 becomes InvalidPasswordException, and every other CellsException becomes
            // UnsupportedDocumentFormatException. Exceptions thrown from a catch clause are not
            // caught by the other clauses of the same try.
            if (ex.getCode() == 8) {
                throw new InvalidPasswordException();
            }
            throw new UnsupportedDocumentFormatException();
        } catch (Exception ex) {
            // Any other exception, checked ones included, is wrapped as unchecked, so the method
            // declares no throws.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Code 5 is the code buildFormatCodes assigns to FileType.XLS. Codes 22 to 25 also give .xls
     * in extensionForFormat but fail this test.
     */
    public static boolean isXlsFormat(int loadFormat) {
        return loadFormat == 5;
    }

    /**
     * opt is null only if a caller passes null; both callers here pass the result of
     * createLoadOptions, which always creates a new object.
     */
    private static Workbook createWorkbook(Stream stream, com.belvovio.parser.internal.c.a.c.LoadOptions opt) {
        try {
            stream.setPosition(0);
            return opt == null
                    ? new Workbook(DocumentStreamReader.asInputStream(stream))
                    : new Workbook(DocumentStreamReader.asInputStream(stream), opt);
        } catch (EndOfStreamException ex) {
            throw new UnsupportedDocumentFormatException();
        } catch (CellsException ex) {
            if (ex.getCode() == 8) {
                throw new InvalidPasswordException();
            }
            throw new UnsupportedDocumentFormatException();
        } catch (NullPointerException ex) {
            // Let through unwrapped, so a null stream surfaces as a NullPointerException rather
            // than inside a RuntimeException.
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * ODS and OTS share code 14; for example, XLSB maps to 16.
     */
    private static Dictionary<FileType, Integer> buildFormatCodes() {
        Dictionary<FileType, Integer> codes = new Dictionary<FileType, Integer>();
        codes.set_Item(FileType.CSV, 1);
        codes.set_Item(FileType.XLS, 5);
        codes.set_Item(FileType.XLSX, 6);
        codes.set_Item(FileType.XLSB, 16);
        codes.set_Item(FileType.ODS, 14);
        codes.set_Item(FileType.OTS, 14);
        codes.set_Item(FileType.NUMBERS, 56);
        return codes;
    }

    public static com.belvovio.parser.internal.c.a.c.LoadOptions createLoadOptions(FileType fileType, LoadOptions loadOptions) {
        // Example: FileType.XLSX gives 6, while null or a type absent from formatCodes, such as
        // FileType.PNG, gives 0.
        int code = fileType == null || !formatCodes.containsKey(fileType)
                ? 0
                : formatCodes.get_Item(fileType);
        com.belvovio.parser.internal.c.a.c.LoadOptions result = new com.belvovio.parser.internal.c.a.c.LoadOptions(code);
        // Copies the password as given, even when it is empty; a null loadOptions gives a null
        // password.
        result.setPassword(loadOptions == null ? null : loadOptions.getPassword());
        return result;
    }

    /**
     * Any other code gives FileType.Unknown. This numbering differs from load formats: 5 here
     * gives JPEG, while extensionForFormat(5) gives .xls.
     */
    public static FileType imageTypeFromCode(int code) {
        switch (code) {
            case 2:
                return FileType.EMF;
            case 3:
                return FileType.WMF;
            case 4:
                return FileType.PICT;
            case 5:
                return FileType.JPEG;
            case 6:
                return FileType.PNG;
            case 7:
                return FileType.BMP;
            case 66:
                return FileType.GIF;
            case 67:
                return FileType.TIFF;
            case 68:
                return FileType.SVG;
            default:
                return FileType.Unknown;
        }
    }

    public static String cellToString(Cell cell) {
        Object value = cell.getValue();
        // An empty cell gives the empty string, not null.
        if (value == null) {
            return "";
        }
        // A cell date is turned into the library DateTime through its toDate() value before
        // formatting.
        if (value instanceof DateTime) {
            return Convert.toString(
                    com.belvovio.parser.internal.c.a.ms.System.DateTime.fromJava(((DateTime)value).toDate()),
                    CultureInfo.getCurrentCulture());
        }
        // Both branches format with the current culture, so the same cell can read differently,
        // for example in its decimal separator, depending on the culture in effect.
        return Convert.toString(
                value,
                CultureInfo.getCurrentCulture());
    }

    /**
     * Several codes share an extension, for example 22 to 25 all give ".xls"; unknown codes
     * return an empty string.
     */
    public static String extensionForFormat(int loadFormat) {
        // Other shared extensions: 15 and 51 both give .xml, and 56 and 62 both give .numbers.
        // Example: formatCodes gives both FileType.ODS and FileType.OTS code 14, which yields .ods
        // here, while code 55 yields .ots.
        switch (loadFormat) {
            case 1:
                return ".csv";
            case 5:
                return ".xls";
            case 6:
                return ".xlsx";
            case 7:
                return ".xlsm";
            case 8:
                return ".xltx";
            case 9:
                return ".xltm";
            case 10:
                return ".xlam";
            case 11:
                return ".tsv";
            case 12:
                return ".html";
            case 13:
                return ".pdf";
            case 14:
                return ".ods";
            case 15:
                return ".xml";
            case 16:
                return ".xlsb";
            case 17:
                return ".mhtml";
            case 20:
                return ".xps";
            case 21:
                return ".tiff";
            case 22:
                return ".xls";
            case 23:
                return ".xls";
            case 24:
                return ".xls";
            case 25:
                return ".xls";
            case 26:
                return ".pptx";
            case 27:
                return ".docx";
            case 28:
                return ".svg";
            case 30:
                return ".dif";
            case 31:
                return ".doc";
            case 32:
                return ".ppt";
            case 33:
                return ".eml";
            case 34:
                return ".ms_equation";
            case 35:
                return ".ole10";
            case 36:
                return ".vsd";
            case 37:
                return ".vsdx";
            case 38:
                return ".docm";
            case 39:
                return ".dotx";
            case 40:
                return ".dotm";
            case 41:
                return ".pptm";
            case 42:
                return ".potx";
            case 43:
                return ".potm";
            case 44:
                return ".ppsx";
            case 45:
                return ".ppsm";
            case 46:
                return ".ooxml";
            case 47:
                return ".odt";
            case 48:
                return ".odp";
            case 49:
                return ".odf";
            case 50:
                return ".odg";
            case 51:
                return ".xml";
            case 52:
                return ".xlt";
            case 53:
                return ".ott";
            case 54:
                return ".bmp";
            case 55:
                return ".ots";
            case 56:
                return ".numbers";
            case 58:
                return ".graph_chart";
            case 59:
                return ".fods";
            case 60:
                return ".sxc";
            case 61:
                return ".otp";
            case 57:
                return ".md";
            case 62:
                return ".numbers";
            case 261:
                return ".jpg";
            case 262:
                return ".png";
            case 258:
                return ".emf";
            case 259:
                return ".wmf";
            case 322:
                return ".gif";
            case 513:
                return ".json";
            case 514:
                return ".sql";
            default:
                return "";
        }
    }
}
