/*
 * Loads XSL-FO input, optionally after an XSL transformation, and passes the parsed pages to
 * convertDocument. The base path for relative resources comes from the load options or from the
 * input file's directory. It is normalized to end with a separator before it becomes the parser's
 * base URI. Formatting errors reported during parsing go to a listener whose handling type decides
 * whether they are collected, thrown at once or passed to a warning callback. If parsing then
 * fails, handleParseError uses the same handling type and the collected messages to decide which
 * exception, if any, reaches the caller.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.float2fixed.events.ErrorListener;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Uri;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xslfo.ImportOptions;
import com.belvovio.parser.internal.c.a.p.internal.xslfo.XslFoParser;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * *
 * Xsl-fo data loader. 
 */
class XslFoLoader extends ApsUsingConverter {
    private static final Logger LOGGER = LoggerFactory.getLogger(XslFoLoader.class.getName());

    /** *
     * Normalize the base path.
     * 
     * @param original Original value.
     * @return Trimmed path that ends with a directory separator.
     * 
     */
    protected static String normalizeBasePath(String original) {
        String separator = CharHelper.asString(PathHelper.DirectorySeparatorChar);
        String altSeparator = CharHelper.asString(PathHelper.AltDirectorySeparatorChar);
        String result = StringHelper.trimEnd(original, new char[] { });
        // A path already ending in either separator is returned as it is. Otherwise a path that
        // already contains the alternative separator gets that one appended and any other path
        // gets the standard one, so the added separator matches the style in use.
        if (StringHelper.endsWith(result, separator) || StringHelper.endsWith(result, altSeparator)) {
            return result;
        } else {
            if (StringHelper.contains(result, altSeparator)) {
                return StringHelper.concat(new String[] { result, altSeparator });
            } else {
                return StringHelper.concat(new String[] { result, separator });
            }
        }
    }


    /** *
     * Loads xsl-fo data to render the document.
     * 
     * @param renderedDoc Rendered document.
     * @param inputStream Input stream.
     * @param options Xsl-fo load options.
     * 
     */
    static void load(ADocument renderedDoc, Stream inputStream, XslFoLoadOptions options) {
        // Base path priority: an explicit option wins, then the directory of a file-backed input
        // stream; for any other stream the path stays empty.
        String tryToResolveBasePath = StringHelper.Empty;
        if (!StringHelper.isNullOrEmpty(options.getBasePath())) {
            tryToResolveBasePath = options.getBasePath();
        } else {
            if (TypeHelper.isInstanceOf(inputStream, FileStream2.class)) {
                tryToResolveBasePath = PathHelper.getDirectoryName(TypeHelper.cast(inputStream, FileStream2.class).getName());
            }
        }

        Stream actualStream = inputStream;
        if (options.getXsl() != null) {
            // When an XSL stylesheet is given, the input is transformed with its parameters. The
            // resulting text, encoded with the default encoding, replaces the input stream, so the
            // original stream is never parsed.
            String resolvedData = transformXsl(inputStream, options.getXsl(), options.getXslParameters());
            byte[] bytes = EncodingHelper.getDefaultEncoding().getBytes(resolvedData);
            actualStream = new MemoryStream2(bytes);
            if (!StringHelper.isNullOrEmpty(options.transformedFilePath)) {
                FileHelper.writeAllText(options.transformedFilePath, resolvedData);
            }
        }

        ImportOptions importOptions = new ImportOptions();
        importOptions.setResourceLoader(new ImportResourceLoader());
        // A null path leaves the base URI unset; otherwise the normalized path is made absolute
        // before it becomes the URI.
        if (tryToResolveBasePath != null) {
            importOptions.setBaseUri(new Uri(PathHelper.getFullPath(normalizeBasePath(tryToResolveBasePath))));
        }
        // Creating the listener checks the handling type and warning callback together, so an
        // invalid combination fails before any parsing starts.
        importOptions.setErrorHandler(new FoErrorListener(options.getParsingErrorsHandlingType(), options.getWarningHandler()));

        GenericList pages = new GenericList();

        try {
            pages = XslFoParser.parse(actualStream, importOptions);
        } catch (RuntimeException e1) {
            // A runtime exception from parsing is logged, wrapped and handed to handleParseError;
            // if that returns without throwing, the method returns before convertDocument, so no
            // pages are converted.
            LOGGER.log(Level.INFO, "Exception occur", e1);
            handleParseError(new PdfEncryptionException(e1), importOptions);
            return;
        }
        convertDocument(pages, renderedDoc, options);
    }

    /**
     *  Handler of errors raised while parsing the xsl-fo file. 
     */
    private static void handleParseError(PdfEncryptionException exc, ImportOptions importOptions) {
        FoErrorListener errorHandler = (FoErrorListener) importOptions.getErrorHandler();
        PdfEncryptionException excToThrow = null;
        // The handling type stored in the listener selects the outcome; returning normally means
        // the caller quietly stops the load.
        switch (errorHandler.handlingType)

        {
            // Type 1: the wrapped parser exception is thrown as it is, without the collected
            // messages.
            case 1:
                excToThrow = exc;
                break;

            case 2:
                // Type 2: an abort through the warning callback is recognized only when the
                // wrapped message names the FormatException class after its first character and
                // the inner exception carries the listener's abort message.
                boolean errorWasCustom = exc.getMessage().indexOf("com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatException") > 0;
                if (errorWasCustom) {
                    errorWasCustom = FoErrorListener.CUSTOM_ERROR_MESSAGE.equals(exc.getInnerException().getMessage());
                }

                if (errorWasCustom) {
                    // The customer aborted the conversion through the warning handler.
                    return;
                } else {
                    // Any other failure under type 2 is reported as under type 0, including the
                    // messages the callback chose to continue past.
                    excToThrow = buildParseException(exc, importOptions);
                }
                break;

            case 0:
                excToThrow = buildParseException(exc, importOptions);
                break;

            default:
                throw new PdfException("Invalid FoFormattingHandlingType encountered!");
        }

        throw excToThrow;
    }

    /** *
     * Composes and write into log exception at parsing xsl-fo file.
     * 
     * @param parserExc Parser exception.
     * @param importOptions Import options.
     * @return Parse exception.
     * 
     */
    private static PdfEncryptionException buildParseException(PdfEncryptionException parserExc, ImportOptions importOptions) {
        FoErrorListener errorHandler = (FoErrorListener) importOptions.getErrorHandler();
        // These are the messages collected by the listener under types 0 and 2, and they become
        // the details of the report.
        GenericList<String> allErrors = errorHandler.messages;

        PdfEncryptionException excToThrow = null;
        LoggerFactory.logException(parserExc);

        //If no formatting errors were collected, the parser exception is returned as is.
        if (allErrors.size() == 0) {
            excToThrow = parserExc;
        } else {
            // Otherwise the parser message, a note on ignored validation errors and every
            // collected message are combined, and the parser exception becomes the cause of the
            // new PdfException.
            String excMsg = "Exception occured during import of source Xslfo. \r\n";

            StringBuilder sb = new StringBuilder(excMsg);
            sb.append(StringHelper.concat(new String[] { "Exception's message is : '", parserExc.getMessage(), "' .\\r\\n" }));
            sb.append("  Since in conversion's options selected mode of ignoring validation errors,");
            sb.append("  and such errors was detected, this exception can be result of that bad formatting. ");
            sb.append("Here is list of found formatting errors : ");
            sb.append("============================================\r\n");

            // Messages are separated by dashed lines, so "A" and "B" become "A", a dashed line,
            // then "B"; the block is closed by a line of equals signs.
            String detailsMsg = StringHelper.join("---------------------------------\r\n", allErrors.toArray(new String[0]));

            excMsg = StringHelper.concat(sb.toString(), detailsMsg);
            excMsg = StringHelper.concat(excMsg, "============================================\r\n");

            excToThrow = new PdfException(excMsg, parserExc);
        }
        return excToThrow;
    }

    /**
     *  Handler of errors while parsing xsl-fo. 
     */
    private static class FoErrorListener implements ErrorListener {
        /**
         * Read by handleParseError as well as by onError: 0 collects messages, 1 fails at the
         * first error, and 2 asks the warning callback.
         */
        int handlingType = 0;
        GenericList<String> messages = new GenericList<String>();
        private WarningCallback warningCallback;

        /**
         * Leaves handling type 0 and no callback, so errors are only collected.
         */
        private FoErrorListener() {
        }

        FoErrorListener(int handlingType, WarningCallback callback) {
            // A callback is accepted only with type 2, and type 2 requires a callback; any type
            // outside 0 to 2 is rejected.
            if (callback != null && handlingType != 2) {
                throw new PdfException(
                        "If supplied custom warning handler," + "formatting handling type XslFoLoadOptions.XslfoFormattingErrorsHandlingType must be set as " + " 'InvokeCustomHandler')!");
            } else {
                switch (handlingType)

                {
                    case 0:
                        break;

                    case 1:
                        break;

                    case 2:
                        if (callback == null) {
                            throw new PdfException("If selected custom error handling of source XSLFO bad formatting('InvokeCustomHandler'), "
                                    + "warning handler must be supplied in XslfoLoadOptions.WarningCallback!");
                        }
                        break;

                    default:
                        throw new PdfException("Unexpected FoFormattingHandlingType detected!");
                }
            }

            this.handlingType = handlingType;
            this.warningCallback = callback;
        }

        @Override
        public void onError(String message) {
            switch (handlingType)

            {
                //Collect the message; it is reported together with the parser exception.
                case 0:
                    messages.addItem(message);
                    break;

                //Throw exception immediately
                case 1:
                    PdfException excToThrow =
                            new PdfException(StringHelper.concat(new String[] { "Invalid source XSLFO-document detected! Formatting error is :  \r\n '", message, "' \r\n ." }));
                    throw excToThrow;

                case 2://Inform customer
                    // Type 2: each message goes to the callback in a WarningInfo. Continue records
                    // the message and lets parsing go on, while any other answer throws
                    // FormatException2 with the abort message that handleParseError looks for.
                    WarningInfo info = new WarningInfo(99, message);
                    if (warningCallback.handleWarning(info) == com.belvovio.parser.internal.c.a.p.internal.warnings.WarningHandling.ReturnAction.Continue) {
                        messages.addItem(message);
                    } else {
                        throw new FormatException2(FoErrorListener.CUSTOM_ERROR_MESSAGE);
                    }
                    break;

                default:
                    throw new PdfException("Unknown FoFormattingHandlingType found!");
            }
        }

        /**
         * Shared between onError, which throws it, and handleParseError, which compares the inner
         * exception message with it to tell a user abort from a real parse failure.
         */
        static final String CUSTOM_ERROR_MESSAGE = "Conversion aborted by customer because of found XSLFO formattimg issue!";
    }
}
