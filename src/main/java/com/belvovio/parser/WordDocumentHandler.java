/*
 * Handles word-processing documents: text, formatted text and embedded images are each produced by
 * loading the document source's stream again, since no loaded document is kept. The constructor
 * derives a base URI from the source's file path. getImageAreas passes that URI, together with the
 * external resource handler, to loadDocument, so relative references can be resolved and external
 * resources intercepted through ExternalResourceCallback. Loading failures from the rendering
 * library are translated into the parser's own exceptions, and createTextSource supplies a
 * DocumentReaderWrapper for the base class's content reading.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.System.Uri;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.internal.rendering2.Document;
import com.belvovio.parser.internal.rendering2.FileCorruptedException;
import com.belvovio.parser.internal.rendering2.IResourceLoadingCallback;
import com.belvovio.parser.internal.rendering2.LoadOptions;
import com.belvovio.parser.internal.rendering2.Node;
import com.belvovio.parser.internal.rendering2.PlainTextDocument;
import com.belvovio.parser.internal.rendering2.ResourceLoadingArgs;
import com.belvovio.parser.internal.rendering2.Shape;
import com.belvovio.parser.internal.rendering2.UnsupportedFileFormatException;
import com.belvovio.parser.options.ExternalResourceHandler;
import com.belvovio.parser.options.ExternalResourceLoadingArgs;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.TextOptions;

import java.io.InputStream;
import java.util.Iterator;

final class WordDocumentHandler extends AbstractDocumentHandler {
    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Text", "FormattedText", "Search",
            "Highlight", "Images", "Structure");

    public WordDocumentHandler(DocumentSource source, ExtractionContext context) {
        super(source, context);

        // remember base URI for loading external resources. If only relative file path provided - use it,
        // otherwise cut off the last URI segment
        if (StringExtensions.isNullOrEmpty(source.getFilePath())) {
            setBaseUri(StringExtensions.Empty);
        } else {
            // The one-element array serves as the out parameter that tryCreate fills.
            final Uri[] uri = {null};
            // 1 = absolute URI
            boolean hasUri = Uri.tryCreate(source.getFilePath(), 1, uri) && !uri[0].isFile();
            // hasUri holds only for an absolute URI that is not a file URI; file URIs and plain
            // paths use the directory part of the path instead.
            if (!hasUri) {
                setBaseUri(Path.getDirectoryName(source.getFilePath()));
            } else {
                final msStringBuilder domain = new msStringBuilder();
                domain.append(uri[0].getScheme());
                domain.append("://");
                domain.append(uri[0].getHost());
                for (int i = 0; i < uri[0].getSegments().length - 1; i++) {
                    domain.append(uri[0].getSegments()[i]);
                }
                setBaseUri(domain.toString());
            }
        }
    }
    
    /**
     * Empty when the source has no file path; set only in the constructor and read by
     * getImageAreas.
     */
    private String baseUri;

    public final String getBaseUri() {
        return baseUri;
    }

    private void setBaseUri(String value) {
        baseUri = value;
    }

    @Override
    public boolean isFeatureSupported(String featureName) {
        // All six names in featureSwitchMap are supported; any other name reports false.
        switch (featureSwitchMap.of(featureName)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    @Override
    public TextReader extractText(Nullable<Integer> pageIndex, TextOptions options) {
        // pageIndex and options are ignored, so the whole document text is always returned.
        return new StringReader(getText());
    }

    @Override
    public TextReader extractFormattedText(Nullable<Integer> pageIndex, FormattedTextOptions options) {
        final Document document = WordProcessingUtils.loadDocument(getDocumentSource().getStream(), null);
        // options must not be null because its mode is read; a WatermarkState is passed only when
        // LicenseChecker reports no license, otherwise null.
        final String text = WordTextExtractor.extractText(pageIndex, createFormatter(options.getMode()), WordProcessingUtils.createLayoutCollector(document), LicenseChecker.isLicensed() ? null : new WatermarkState());
        return new StringReader(text);
    }

    @Override
    public IGenericEnumerable<PageImageArea> getImageAreas(Nullable<Integer> pageIndex, PageAreaOptions options) {
        // Both arguments are ignored, so images from the whole document are returned.
        return getImageAreas();
    }

    @Override
    protected ContentReader createTextSource() {
        // Each call wraps a fresh read of the source stream; the returned reader is not kept here,
        // so whoever receives it must dispose it.
        return new DocumentReaderWrapper(getDocumentSource().getStream());
    }

    /**
     * Opens existing document
     *
     * @param stream          Stream of the document
     * @param baseUri         Base URI used to resolve relative references
     * @param resourceHandler Loads external resources
     * @return Document implementation to be used
     */
    private static Document loadDocument(Stream stream, String baseUri, ExternalResourceHandler resourceHandler) {
        try {
            // Rewinds first, since the source stream may already have been read.
            stream.setPosition(0);
            LoadOptions options = new LoadOptions();
            // An empty or null base URI and a null handler leave those options unset.
            if (!StringExtensions.isNullOrEmpty(baseUri)) {
                options.setBaseUri(baseUri);
            }
            if (resourceHandler != null) {
                options.setResourceLoadingCallback(new ExternalResourceCallback(resourceHandler));
            }
            return new Document(DocumentStreamReader.asInputStream(stream), options);
        } catch (UnsupportedFileFormatException e) {
            throw new UnsupportedDocumentFormatException();
        } catch (FileCorruptedException e) {
            throw new BelvoVioParserException(e.getMessage());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String getText() {
        try {
            final LoadOptions options = new LoadOptions(50, null, null);
            final PlainTextDocument document = new PlainTextDocument(DocumentStreamReader.asInputStream(getDocumentSource().getStream()), options);
            // Vertical tab (0x0B) and form feed (0x0C) characters are replaced by the platform
            // line separator, so a, vertical tab, b becomes a, line separator, b.
            String text = StringExtensions.replace(document.getText(), String.valueOf((char) 0x0B), Environment.get_NewLine());
            text = StringExtensions.replace(text, String.valueOf((char) 0x0C), Environment.get_NewLine());
            return text;
        } catch (UnsupportedFileFormatException e) {
            throw new UnsupportedDocumentFormatException();
        } catch (FileCorruptedException e) {
            throw new BelvoVioParserException(e.getMessage());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the document with the base URI and external resource handler, then collects a
     * PageImageArea for each Shape that holds image bytes, with its file type and rotation.
     */
    public final IGenericEnumerable<PageImageArea> getImageAreas() {
        try {
            // try to load document from passed stream
            final Document container = loadDocument(getDocumentSource().getStream(), getBaseUri(), getExternalResourceHandler());

            // extract images from Shape nodes in document (node type 18)
            final IGenericList<PageImageArea> images = new List<PageImageArea>();
            Iterator iterator = container.getChildNodes(18, true).iterator();
            try {
                while (iterator.hasNext()) {
                    // Nodes that are not Shapes come back null and are skipped by the check below.
                    Shape shape = Operators.as((Node) iterator.next(), Shape.class);
                    // check if shape has image associated
                    if (shape != null && shape.getImageData() != null && shape.getImageData().getImageBytes() != null) {
                        // The image stream is closed right after its area is added, whether or not
                        // construction throws.
                        InputStream imageStream = shape.getImageData().toStream();
                        try {
                            images.addItem(new PageImageArea(imageStream, WordProcessingUtils.getImageFileType(shape.getImageData()), shape.getRotation()));
                        } finally {
                            if (imageStream != null) {
                                imageStream.close();
                            }
                        }
                    }
                }
            } finally {
                // The iterator is disposed when it implements IDisposable, including when an
                // exception stops the loop.
                if (Operators.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return images;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Document callback for loading external resources
     */
    private static final class ExternalResourceCallback implements IResourceLoadingCallback {
        /**
         * Never null: loadDocument creates this callback only for a non-null handler.
         */
        private final ExternalResourceHandler handler;

        public ExternalResourceCallback(ExternalResourceHandler handler) {
            this.handler = handler;
        }

        @Override
        public final int resourceLoading(ResourceLoadingArgs args) {
            ExternalResourceLoadingArgs externalArgs = new ExternalResourceLoadingArgs(args.getOriginalUri());
            this.handler.onLoading(externalArgs);
            args.setUri(externalArgs.getUri());
            // skip resource
            if (externalArgs.isSkipped()) {
                return 1;
            }

            // provide data directly
            if (externalArgs.getData() != null) {
                args.setData(externalArgs.getData());
                return 2;
            }

            // use default loading logic
            return 0;
        }
    }
}
