package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

/**
 * Document layer extending ADocument class
 *
 */

public final class DocumentWeb extends ADocument implements IDocument {
    private static final Logger logger = LoggerFactory.getLogger(DocumentWeb.class.getName());

    public DocumentWeb() {
        super();
    }

    /**
     * Document layer constructor
     */

    public DocumentWeb(java.io.InputStream input) {
        super(input);
    }

    /**
     * Reads the document from an input stream.
     *
     * @param input    stream containing document data
     * @param password the document's encryption password
     */

    public DocumentWeb(java.io.InputStream input, String password) {
        super(input, password);
    }

    DocumentWeb(Stream inStream) {
        super(inStream);
    }

    /**
     * Reads an input stream and create the document object
     *
     * @param input   A stream containing  document data
     * @param options Some document options
     */

    public DocumentWeb(java.io.InputStream input, LoadOptions options) {
        super(Stream.fromJava(input), options);
    }

    DocumentWeb(Stream inStream, LoadOptions loadOptions) {
        super(inStream, loadOptions);
    }

    public DocumentWeb(String filename, LoadOptions options) {
        super(filename, options);
    }

    DocumentWeb(Stream inStream, String password) {
        super(inStream, password);
    }

    /**
     * Opens and reads the PDF Document file
     *
     * @param filename input file name
     */

    public DocumentWeb(String filename) {
        super(filename);
    }

    /**
     * Opens and reads an encrypted PDF Document file
     *
     * @param filename input file name
     * @param password Password for encrypted files
     */

    public DocumentWeb(String filename, String password) {
        super(filename, password);
    }


    public void save(HttpServletResponse response, String outputFileName, int disposition, SaveOptions options) {
        writeResponse(response, outputFileName, disposition, options);

    }

    /**
     * The response is reset before the headers are written, which discards any headers or body
     * content already buffered.
     */
    private void writeResponse(HttpServletResponse response, String name, int id, SaveOptions option) {
        ensureNotDisposed();
        response.reset();
        response.resetBuffer();

        // Set content disposition: 0 is inline, 1 is attachment
        switch (id) {
            case 0:
                // The file name is added as given, with no quoting.
                response.addHeader("content-disposition", StringHelper.concat(new String[]{"inline; filename=",
                        name}));
                break;
            case 1:
                response.addHeader("content-disposition", StringHelper.concat(new String[]{"attachment; filename=",
                        name}));
                break;
            default:
                throw new PdfException("Unsupported content-disposition value");
        }

        // Set content type by save format
        switch (option.getSaveFormat()) {
            case Pdf:
                response.setContentType("application/pdf");
                break;
            case Doc:
                response.setContentType("application/msword");
                break;
            case Html:
                response.setContentType("text/html");
                break;
            case Xps:
                response.setContentType("application/vnd.ms-xpsdocument");
                break;
            case Svg:
                response.setContentType("image/svg+xml");
                break;
            default:
                throw new PdfException("Unsupported options for saving pdf on web");
        }

        try {
            // The whole document is buffered in memory and written in one go, so memory use grows
            // with the output size.
            MemoryStream2 outputStream = new MemoryStream2();
            saveTo(outputStream, option);
            response.getOutputStream().write(outputStream.toArray());
            response.flushBuffer();
            // The memory stream is disposed only on success; on failure the exception is logged
            // and rethrown unchecked.
            outputStream.dispose();
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e);
        }
    }
}
