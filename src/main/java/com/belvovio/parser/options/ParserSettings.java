package com.belvovio.parser.options;

/**
 * Settings of a parser: a logger, an OCR connector and a handler of external resources, each of
 * them optional.
 */
public final class ParserSettings {
    private final ILogger logger;
    private final OcrConnectorBase ocrConnector;
    private final ExternalResourceHandler externalResourceHandler;

    /**
     * Each one-argument constructor leaves the other two settings null. A literal null argument is
     * ambiguous among these constructors and needs a cast.
     */
    public ParserSettings(ILogger logger) {
        this(logger, null, null);
    }

    public ParserSettings(OcrConnectorBase ocrConnector) {
        this(null, ocrConnector, null);
    }

    public ParserSettings(ExternalResourceHandler externalResourceHandler) {
        this(null, null, externalResourceHandler);
    }

    /**
     * Any of the three settings may be null, and they are stored as given.
     */
    public ParserSettings(ILogger logger, OcrConnectorBase ocrConnector, ExternalResourceHandler externalResourceHandler) {
        this.logger = logger;
        this.ocrConnector = ocrConnector;
        this.externalResourceHandler = externalResourceHandler;
    }

    public ILogger getLogger() {
        return logger;
    }

    public OcrConnectorBase getOcrConnector() {
        return ocrConnector;
    }

    public ExternalResourceHandler getExternalResourceHandler() {
        return externalResourceHandler;
    }
}
