/*
 * Maps spreadsheet file extensions and detected load formats to uppercase media type strings.
 * Content detection reads the stream's file format info; for an encrypted file of load format 6 it
 * needs a password or a password provider and then decides by trying to load the workbook, and
 * otherwise it looks the load format up in formatMediaTypes. checkMediaType accepts only media
 * types that appear as values in formatMediaTypes.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.c.E;
import com.belvovio.parser.internal.c.a.c.bc;
import com.belvovio.parser.internal.c.a.c.bd;
import com.belvovio.parser.internal.c.a.ms.System.IO.m;
import com.belvovio.parser.internal.c.a.ms.System.V;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b;

import java.io.InputStream;

/**
 * Implements a media type detection for spreadsheets.
 */
public final class CellsMediaTypeDetector extends MediaTypeDetector
{
    /**
     * Extension to format media type dictionary.
     */
    private static final b<String, String> extensionMediaTypes = createExtensionMediaTypes();

    /**
     * Spreadsheet format to media type dictionary.
     */
    private static final b<Integer, String> formatMediaTypes = createFormatMediaTypes();

    @Override
    String detectContentWithOptions(m stream, LoadOptions loadOptions)
    {
        // Failures while reading the format info are not caught here, so they leave this method as
        // exceptions rather than as a null result.
        bc fileFormatInfo = getFileFormatInfo(stream);
        boolean isEncryptedOle = fileFormatInfo.isEncrypted() && fileFormatInfo.getLoadFormat() == 6;
        // Decryption is attempted when the load options supply either a password provider or a
        // non-empty password; null options never do.
        boolean shouldDecrypt = loadOptions != null && (loadOptions.getPasswordProvider() != null
                || !V.isNullOrEmpty(loadOptions.getPassword()));

        if (isEncryptedOle && shouldDecrypt)
        {
            // The loader is created with this detector and is disposed in finally on every path,
            // including when canLoad throws.
            WorkbookLoader workbookLoader = new WorkbookLoader(stream, loadOptions, this);
            boolean canLoad;
            try
            {
                canLoad = workbookLoader.canLoad(stream, loadOptions);
            }
            catch (UnsupportedDocumentFormatException ex)
            {
                // An unsupported format counts as not loadable and yields null; other exceptions
                // from canLoad propagate.
                canLoad = false;
            }
            finally
            {
                if (workbookLoader != null)
                {
                    workbookLoader.dispose();
                }
            }
            // A successful load always returns the SpreadsheetML sheet media type, without
            // consulting formatMediaTypes.
            return canLoad
                    ? "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.SPREADSHEETML.SHEET"
                    : null;
        }

        // An encrypted file of load format 6 with no password or provider returns null without any
        // load attempt.
        if (isEncryptedOle)
        {
            return null;
        }

        // Unencrypted files and encrypted files of other load formats fall through to the table; a
        // load format missing from it gives null.
        return formatMediaTypes.containsKey(fileFormatInfo.getLoadFormat())
                ? formatMediaTypes.get_Item(fileFormatInfo.getLoadFormat())
                : null;
    }

    // Implementation of MediaTypeDetector

    @Override
    protected String detectByContent(InputStream stream, LoadOptions loadOptions)
    {
        return detectContentWithOptions(m.A(stream), loadOptions);
    }

    @Override
    protected String detectByExt(String extension)
    {
        // Keys are stored uppercase with a leading dot, such as .XLSX, and the extension is looked
        // up here without any change of case; unknown extensions give null.
        return extensionMediaTypes.containsKey(extension) 
                ? extensionMediaTypes.get_Item(extension)
                : null;
    }

    @Override
    protected boolean checkMediaType(String mediaType)
    {
        // Only values of formatMediaTypes count, so a media type is accepted when some load format
        // maps to it.
        return formatMediaTypes.containsValue(mediaType);
    }

    /**
     * Creates a new instance of the extensionMediaTypes field.
     * @return extensionMediaTypes dictionary.
     */
    private static b<String, String> createExtensionMediaTypes()
    {
        // Several extensions share a type: .XLSM, .XLAM, .XLTX and .XLTM map to the same
        // SpreadsheetML sheet type as .XLSX, and .OTS maps to the OpenDocument spreadsheet type
        // like .ODS.
        b<String, String> extMediaTypes = new b<String, String>();
        extMediaTypes.set_Item(".XLS", "APPLICATION/VND.MS-EXCEL");
        extMediaTypes.set_Item(".XLSX", "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.SPREADSHEETML.SHEET");
        extMediaTypes.set_Item(".XLSB", "APPLICATION/VND.MS-EXCEL.SHEET.BINARY.MACROENABLED.12");
        extMediaTypes.set_Item(".ODS", "APPLICATION/VND.OASIS.OPENDOCUMENT.SPREADSHEET");
        extMediaTypes.set_Item(".OTS", "APPLICATION/VND.OASIS.OPENDOCUMENT.SPREADSHEET");
        extMediaTypes.set_Item(".XLSM", "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.SPREADSHEETML.SHEET");
        extMediaTypes.set_Item(".XLAM", "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.SPREADSHEETML.SHEET");
        extMediaTypes.set_Item(".XLA", "APPLICATION/VND.MS-EXCEL");
        extMediaTypes.set_Item(".XLT", "APPLICATION/VND.MS-EXCEL");
        extMediaTypes.set_Item(".XLTX", "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.SPREADSHEETML.SHEET");
        extMediaTypes.set_Item(".XLTX", "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.SPREADSHEETML.SHEET");
        extMediaTypes.set_Item(".XLTM", "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.SPREADSHEETML.SHEET");
        return extMediaTypes;
    }

    /**
     * Creates a new instance of the formatMediaTypes field.
     * @return formatMediaTypes dictionary.
     */
    private static b<Integer, String> createFormatMediaTypes()
    {
        // Keys are the load format numbers reported by the format info; key 6 is the same format
        // that detectContentWithOptions tests for encryption.
        b<Integer, String> frmMediaTypes = new b<Integer, String>();
        frmMediaTypes.set_Item(5, "APPLICATION/VND.MS-EXCEL");
        frmMediaTypes.set_Item(15, "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.SPREADSHEETML");
        frmMediaTypes.set_Item(6, "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.SPREADSHEETML.SHEET");
        frmMediaTypes.set_Item(16, "APPLICATION/VND.MS-EXCEL.SHEET.BINARY.MACROENABLED.12");
        frmMediaTypes.set_Item(14, "APPLICATION/VND.OASIS.OPENDOCUMENT.SPREADSHEET");
        return frmMediaTypes;
    }

    /**
     * Detects the file format information of the spreadsheet stream.
     */
    private static bc getFileFormatInfo(m stream)
    {
        try
        {
            // Errors from the spreadsheet library become BelvoVioParserException; other checked
            // failures are wrapped as unchecked.
            return bd.j(PdfStreamOpener.open(stream));
        }
        catch (E e)
        {
            throw new BelvoVioParserException(e.getMessage());
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
}
