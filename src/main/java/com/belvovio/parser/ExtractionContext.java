package com.belvovio.parser;

import com.belvovio.parser.options.ExternalResourceHandler;
import com.belvovio.parser.options.LoadOptions;
import com.belvovio.parser.options.OcrConnectorBase;

/**
 * Represents the data extraction workflow.
 */
final class ExtractionContext
{
    /**
     * Gets the load options.
     *
     * @return The load options.
     */
    public final LoadOptions getLoadOptions()
    {
        return loadOptions;
    }
    /**
     * The load options.
     */
    private LoadOptions loadOptions;

    private void setLoadOptions(LoadOptions value)
    {
        loadOptions = value;
    }

    /**
     * Gets the data source.
     *
     * @return The data source.
     */
    public final ParserContext getDataSource()
    {
        // In the database and email paths, DocumentFactory2 passes only this data source to the
        // handler, not the whole context.
        return dataSource;
    }
    /**
     * The data source.
     */
    private ParserContext dataSource;

    private void setDataSource(ParserContext value)
    {
        dataSource = value;
    }

    /**
     * Gets the OCR connector.
     *
     * @return The OCR connector.
     */
    public final OcrConnectorBase getOcrConnector()
    {
        return ocrConnector;
    }
    /**
     * The OCR connector.
     */
    private OcrConnectorBase ocrConnector;

    private void setOcrConnector(OcrConnectorBase value)
    {
        ocrConnector = value;
    }

    /**
     * Gets the external resource handler.
     *
     * @return The external resource handler.
     */
    public final ExternalResourceHandler getExternalResourceHandler()
    {
        return externalResourceHandler;
    }
    /**
     * The external resource handler.
     */
    private ExternalResourceHandler externalResourceHandler;

    private void setExternalResourceHandler(ExternalResourceHandler value)
    {
        externalResourceHandler = value;
    }

    /**
     * Initialize a new instance of the <see cref="T:BelvoVio.Parser.ExtractionContext"/> class.
     *
     * @param loadOptions The load options.
     * @param dataSource The data source.
     * @param ocrConnector The OCR connector.
     * @param externalResourceHandler The external resource handler.
     */
    public ExtractionContext(LoadOptions loadOptions, ParserContext dataSource, OcrConnectorBase ocrConnector, ExternalResourceHandler externalResourceHandler)
    {
        // Values are stored as given, nulls included. The setters are private, so a context cannot
        // change once built; handlers copy each value in their own constructor.
        setLoadOptions(loadOptions);
        setDataSource(dataSource);
        setOcrConnector(ocrConnector);
        setExternalResourceHandler(externalResourceHandler);
    }
}
