package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.V;
import com.belvovio.parser.internal.c.a.ms.System.IO.d;
import com.belvovio.parser.internal.c.a.ms.System.IO.h;
import com.belvovio.parser.internal.c.a.ms.System.IO.m;

import java.io.InputStream;

/**
 * This class is a factory that provides the reference to the {@link PreviewHandler} object.
 */
public class PreviewFactory {
    /**
     * Inputs given as streams are never disposed by the handler; only streams this factory opens
     * itself are.
     */
    static PreviewHandler createFromMemoryStream(m stream) {
        return createHandler(stream, false, null);
    }

    /**
     * Creates a preview handler instance.
     *
     * @param stream A stream from which the data will be read.
     * @return A {@link PreviewHandler} instance.
     */
    public static PreviewHandler load(InputStream stream) {
        // The caller's stream stays owned by the caller.
        return createFromMemoryStream(m.A(stream));
    }

    static PreviewHandler createFromMemoryStream(m stream,
                                                 LoadOptions loadOptions) {
        return createHandler(stream, false, loadOptions);
    }

    /**
     * Creates a preview handler instance from a stream.
     *
     * @param stream      A stream from which the data will be read.
     * @param loadOptions A load options.
     * @return A {@link PreviewHandler} instance.
     */
    public static PreviewHandler load(InputStream stream,
                                      LoadOptions loadOptions) {
        return createFromMemoryStream(m.A(stream), loadOptions);
    }

    /**
     * Creates a preview handler instance from a file specified by the path.
     *
     * @param filePath A file path.
     * @return A {@link PreviewHandler} instance.
     */
    public static PreviewHandler load(String filePath) {
        return load(filePath, null);
    }

    /**
     * Creates a preview handler instance from a file specified by the path.
     *
     * @param filePath A file path.
     * @return A {@link PreviewHandler} instance.
     */
    public static PreviewHandler load(String filePath,
                                      LoadOptions loadOptions) {
        // The factory opens this stream, so the handler is asked to dispose it; if creation fails
        // it is closed here before rethrowing.
        h fileStream = d.aw(filePath, 3);
        try {
            return createHandler(fileStream, true, loadOptions);
        } catch (RuntimeException ex) {
            fileStream.dispose();
            throw ex;
        }
    }

    /**
     * Chooses a handler by document type: 0 word processing, 1 spreadsheet, 2 presentation, 4
     * image; an unknown or undetected type gets the generic handler.
     */
    private static PreviewHandler createHandler(m stream,
                                                boolean disposeStream, LoadOptions loadOptions) {
        Integer documentType = detectDocumentType(stream, loadOptions);
        if (documentType == null) {
            return new GenericPreviewHandler(stream, disposeStream);
        }
        try {
            switch (documentType) {
                case 0:
                    return new WordPreviewHandler(stream, disposeStream,
                            loadOptions);
                case 1:
                    return new SpreadsheetPreviewHandler(stream, disposeStream,
                            loadOptions);
                case 2:
                    return new PresentationPreviewHandler(stream,
                            disposeStream, loadOptions);
                case 4:
                    return new ImagePreviewHandler(stream, disposeStream,
                            loadOptions);
                default:
                    return new GenericPreviewHandler(stream, disposeStream);
            }
        } catch (InvalidPasswordException ex) {
            // A password is requested only when a provider exists and no password was supplied, so
            // a wrong password given explicitly is rethrown rather than retried.
            if (loadOptions != null && loadOptions.getPasswordProvider() != null && V.isNullOrEmpty(loadOptions.getPassword())) {
                PasswordRequest request = new PasswordRequest();
                loadOptions.getPasswordProvider().onPasswordRequest(null, request);
                if (request.getCancel()) {
                    throw ex;
                } else {
                    // Works on a clone so the caller's options keep their values. The detected
                    // type is fixed so detection does not repeat, and the retry asks the provider
                    // again if it fails.
                    LoadOptions deepClone = loadOptions.deepClone();
                    deepClone.setPassword(request.getPassword());
                    deepClone.setDocumentType(documentType);
                    return createHandler(stream, disposeStream, deepClone);
                }
            } else {
                throw ex;
            }
        }
    }

    /**
     * An explicit document type wins. A media type is detected from the stream only when neither
     * is given, and a null or empty media type leaves the result null.
     */
    private static Integer detectDocumentType(m stream,
                                              LoadOptions loadOptions) {
        Integer documentType = loadOptions == null ? null : loadOptions.getDocumentType();
        String mediaType = loadOptions == null ? null : loadOptions.getMediaType();
        // Detect media type if it is unknown.
        if (documentType == null && mediaType == null) {
            mediaType = CompositeMediaTypeDetector.DEFAULT.detectFromStream(stream);
        }
        // Detect document type by media type if it is unknown.
        if (documentType == null && !V.isNullOrEmpty(mediaType)) {
            documentType = MediaTypeRegistry.DEFAULT.getDocumentType(mediaType);
        }
        return documentType;
    }
}
