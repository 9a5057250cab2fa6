package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.options.ExternalResourceHandler;
import com.belvovio.parser.options.ExternalResourceLoadingArgs;

/**
 * CHM URI resolver.
 */
final class ChmUriResolver extends ExternalResourceHandler
{
    private final StreamOpener resourceSource;
    private String baseUri;

    /**
     * Constructs an instance of the CHM URI resolver.
     *
     * @param resourceSource Resource source.
     */
    public ChmUriResolver(StreamOpener resourceSource)
    {
        if (resourceSource == null) throw new IllegalArgumentException("resourceSource");
        this.resourceSource = resourceSource;
    }

    /**
     * Gets the base URI to CHM resources.
     */
    public final String getBaseUri()
    {
        return baseUri;
    }

    /**
     * Sets the base URI to CHM resources.
     */
    public final void setBaseUri(String value)
    {
        baseUri = value;
    }

    /**
     * Occurs when the external resource is loading.
     *
     * @param args External resource loading arguments.
     */
    @Override
    public void onLoading(ExternalResourceLoadingArgs args)
    {
        // The base URI is joined to the requested URI by plain concatenation. A null base URI adds
        // the text "null" in front.
        Stream resourceStream = resourceSource.openStream(getBaseUri() + args.getUri());

        try
        {
            // Rewinds the stream so the whole resource is read from the start.
            resourceStream.setPosition(0);
            // The length is cast to int, so the buffer can hold at most Integer.MAX_VALUE bytes.
            byte[] data = new byte[(int) resourceStream.getLength()];
            resourceStream.read(data, 0, data.length);

            args.setData(data);
        } finally
        {
            if (resourceStream != null) resourceStream.dispose();
        }
    }
}
