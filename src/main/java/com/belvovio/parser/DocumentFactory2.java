/*
 * Picks a document handler for a file path, a stream, a database connection or an email
 * connection. Path and stream inputs get a file type, which is looked up in a static table of
 * integer codes; createParser then switches on that code to build the matching handler.
 * create(fileName) first checks the load options for the database and email-connection formats.
 * Otherwise it takes the type from the extension and reads the file only when the extension gives
 * Unknown. The file stream opened by create passes to the handler's DocumentSource on success, and
 * is closed when a RuntimeException is thrown before a handler is returned.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.IO.File;
import com.belvovio.parser.internal.c.a.ms.System.IO.FileStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.options.EmailConnection;
import com.belvovio.parser.options.FileFormat;
import com.belvovio.parser.options.FileType;

import java.sql.Connection;

/**
 * Factory for <see cref="AbstractDocumentHandler"/> descendants to parse files using a file path or a file stream.
 */
class DocumentFactory2
{
    /// <summary>
    /// 0_ - Word documents.
    /// 1_ - Spreadsheets.
    /// 2_ - Presentations.
    /// 3_ - PDF documents.
    /// 4_ - OneNote documents.
    /// 5_ - Markup.
    /// 6_ - Emails.
    /// 7_ - E-books.
    /// 8_ - Containers.
    /// 9_ - Images.
    /// </summary>
    private static final Dictionary<FileType, Integer> parserTypes;

    /**
     * Creates a document handler for the database connection.
     *
     * @param connection Connection to the database.
     * @param context Context of data extraction workflow.
     * @return The document handler.
     */
    public static AbstractDocumentHandler createFromConnection(Connection connection, ParserContext context)
    {
        // No file type detection or table lookup happens here; the connection goes straight to the
        // database handler.
        return new DatabaseParser(connection, context);
    }

    /**
     * Creates a document handler for the email connection.
     *
     * @param connection Connection to the email.
     * @param context Context of data extraction workflow.
     * @return The document handler.
     */
    public static AbstractDocumentHandler createFromEmail(EmailConnection connection, ParserContext context)
    {
        return new EmailConnectionDocument(connection, context);
    }

    static
    {
        // The tens digit of each code matches the category listed in the field comment, and the
        // ones digit picks a handler within it; for example MD (51) and XML (52) are both markup
        // but reach different handlers in createParser. Any type not added here is rejected there
        // with UnsupportedDocumentFormatException.
        parserTypes = new Dictionary<FileType, Integer>();
        parserTypes.set_Item(FileType.DOC, 0);
        parserTypes.set_Item(FileType.DOCX, 0);
        parserTypes.set_Item(FileType.DOCM, 0);
        parserTypes.set_Item(FileType.DOT, 0);
        parserTypes.set_Item(FileType.DOTX, 0);
        parserTypes.set_Item(FileType.DOTM, 0);
        parserTypes.set_Item(FileType.ODT, 0);
        parserTypes.set_Item(FileType.OTT, 0);
        parserTypes.set_Item(FileType.RTF, 0);

        // Plain text files share code 0 with the word-processing formats, so they are built by the
        // same switch case.
        parserTypes.set_Item(FileType.TXT, 0);
        parserTypes.set_Item(FileType.TEXT, 0);

        parserTypes.set_Item(FileType.PDF, 30);

        parserTypes.set_Item(FileType.XML, 52);

        parserTypes.set_Item(FileType.MD, 51);

        parserTypes.set_Item(FileType.MHT, 53);
        parserTypes.set_Item(FileType.MHTML, 53);
        parserTypes.set_Item(FileType.XHTML, 53);
        parserTypes.set_Item(FileType.HTML, 53);
        parserTypes.set_Item(FileType.HTM, 53);

        // Each e-book format has its own code; MOBI (74) and AZW3 (75) both reach PlainTextReader
        // and differ only in the boolean passed to it.
        parserTypes.set_Item(FileType.FB2, 73);
        parserTypes.set_Item(FileType.EPUB, 72);
        parserTypes.set_Item(FileType.CHM, 71);
        parserTypes.set_Item(FileType.MOBI, 74);
        parserTypes.set_Item(FileType.AZW3, 75);

        parserTypes.set_Item(FileType.XLS, 10);
        parserTypes.set_Item(FileType.XLSX, 10);
        parserTypes.set_Item(FileType.XLSB, 10);
        parserTypes.set_Item(FileType.XLSM, 10);
        parserTypes.set_Item(FileType.XLT, 10);
        parserTypes.set_Item(FileType.XLTX, 10);
        parserTypes.set_Item(FileType.XLTM, 10);
        parserTypes.set_Item(FileType.XLA, 10);
        parserTypes.set_Item(FileType.XLAM, 10);

        parserTypes.set_Item(FileType.ODS, 10);
        parserTypes.set_Item(FileType.OTS, 10);
        parserTypes.set_Item(FileType.NUMBERS, 10);

        parserTypes.set_Item(FileType.CSV, 10);

        parserTypes.set_Item(FileType.ODP, 20);
        parserTypes.set_Item(FileType.OTP, 20);
        parserTypes.set_Item(FileType.POT, 20);
        parserTypes.set_Item(FileType.POTM, 20);
        parserTypes.set_Item(FileType.POTX, 20);
        parserTypes.set_Item(FileType.PPS, 20);
        parserTypes.set_Item(FileType.PPSM, 20);
        parserTypes.set_Item(FileType.PPSX, 20);
        parserTypes.set_Item(FileType.PPT, 20);
        parserTypes.set_Item(FileType.PPTM, 20);
        parserTypes.set_Item(FileType.PPTX, 20);

        parserTypes.set_Item(FileType.EML, 61);
        parserTypes.set_Item(FileType.EMLX, 61);
        parserTypes.set_Item(FileType.MSG, 61);

        parserTypes.set_Item(FileType.OST, 62);
        parserTypes.set_Item(FileType.PST, 62);

        parserTypes.set_Item(FileType.ONE, 40);

        parserTypes.set_Item(FileType.ZIP, 81);

        parserTypes.set_Item(FileType.BMP, 90);
        parserTypes.set_Item(FileType.GIF, 90);
        parserTypes.set_Item(FileType.JP2, 90);
        parserTypes.set_Item(FileType.JPG, 90);
        parserTypes.set_Item(FileType.JPEG, 90);
        parserTypes.set_Item(FileType.PNG, 90);
        parserTypes.set_Item(FileType.TIF, 90);
        parserTypes.set_Item(FileType.TIFF, 90);
    }

    /// <summary>
    /// Create AbstractDocumentHandler with the supplied fileName instance and with the supplied ExtractionContext instance.
    /// </summary>
    /// <param name="fileName">The file name.</param>
    /// <param name="options">The options.</param>
    public static AbstractDocumentHandler create(String fileName, ExtractionContext options)
    {
        // Options are required because every branch below reads load options or the data source
        // from them.
        if (options == null)
        {
            throw new IllegalArgumentException("options");
        }
        ParserContext dataSource;
        // Try to use database parser.
        if (options.getLoadOptions() != null && options.getLoadOptions().getFileFormat() == FileFormat.Database)
        {
            // The fileName string is handed to the database handler as is; no file is opened and
            // no type is detected.
            dataSource = options.getDataSource();
            return new DatabaseParser(fileName, dataSource);
        }

        // Try to use email connection parser.
        if (options.getLoadOptions() != null && options.getLoadOptions().getFileFormat() == FileFormat.Email && StringExtensions.contains(fileName, Environment.get_NewLine()))
        {
            // The email branch applies only when fileName contains the platform newline, so the
            // string is parsed as connection text. Without a newline, an Email load format falls
            // through to ordinary file handling.
            final EmailConnection connection = EmailConnectionReader.parse(fileName);
            dataSource = options.getDataSource();

            return new EmailConnectionDocument(connection, dataSource);
        }

        // The file is opened even when the extension already gives a known type, because the same
        // stream is passed on to the handler.
        FileType fileType = FormatDetector.instance.getFileTypeByExtension(fileName);
        // Detect document by stream if file extension is unknown.
        final FileStream fileStream = File.openRead(fileName);
        try
        {
            // Example: a name whose extension maps to Unknown makes the detector read the stream
            // content with the load options; if that still gives Unknown, the call throws.
            if (fileType != null && fileType.equals(FileType.Unknown))
            {
                fileType = FormatDetector.instance.detect(fileStream, options.getLoadOptions()).getFileType();
                if (fileType != null && fileType.equals(FileType.Unknown))
                {
                    throw new UnsupportedDocumentFormatException();
                }
            }

            // On success the stream belongs to the handler's DocumentSource, which closes it when
            // the handler is disposed.
            return createParser(new DocumentSource(fileStream, fileName, fileType), options);
        }
        catch (RuntimeException e)
        {
            // Closes the file when format detection, the table lookup or a handler constructor
            // throws a RuntimeException, then rethrows the same exception.
            fileStream.close();
            throw e;
        }
    }

    /// <summary>
    /// Create AbstractDocumentHandler with the supplied stream instance and with the supplied ExtractionContext instance.
    /// </summary>
    /// <param name="stream">The stream to load the file from.</param>
    /// <param name="options">The options.</param>
    public static AbstractDocumentHandler createFromStream(Stream stream, ExtractionContext options)
    {
        if (options == null)
        {
            throw new IllegalArgumentException("options");
        }
        // With no name available, the type always comes from the stream content. The caller's
        // stream is not closed here when this throws.
        final FileType fileType = FormatDetector.instance.detect(stream, options.getLoadOptions()).getFileType();
        if (fileType != null && fileType.equals(FileType.Unknown))
        {
            throw new UnsupportedDocumentFormatException();
        }

        // This DocumentSource carries no file name, unlike the one built in create.
        return createParser(new DocumentSource(stream, fileType), options);
    }

    private static AbstractDocumentHandler createParser(DocumentSource document, ExtractionContext options)
    {
        // Types that detection can return but the table lacks are rejected here with the same
        // exception as an undetected format.
        if (!parserTypes.containsKey(document.getFileType()))
        {
            throw new UnsupportedDocumentFormatException();
        }

        // The Integer code is unboxed for the switch; each case builds one handler class from the
        // DocumentSource and options.
        switch (parserTypes.get_Item(document.getFileType()))
        {
            case 0: return new WordDocumentReader(document, options);

            case 10: return new SpreadsheetParser(document, options);

            case 20: return new PresentationParser(document, options);

            case 30: return new PdfDocumentParser(document, options);

            case 51: return new TextFeatureHandler(document, options);

            case 52: return new TextFeature(document, options);

            case 53: return new WordDocumentHandler(document, options);

            case 61: return new MapiMessageDocument(document, options);

            case 62: return new PersonalStorageContainer(document, options);

            case 71: return new ChmDocument(document, options);

            case 72: return new EpubDocumentHandler(document, options);

            case 73: return new Fb2Handler(document, options);

            case 74: return new PlainTextReader(document, options, true);

            case 75: return new PlainTextReader(document, options, false);

            case 40: return new PageTextReader(document, options);

            case 81: return new ContainerFeature(document, options);

            case 90: return new ImageDocumentHandler(document, options);

            // Every code put in the static table has a case, so this branch is reached only if a
            // code is added to the table without a matching case.
            default:   throw new UnsupportedDocumentFormatException();
        }
    }
}
