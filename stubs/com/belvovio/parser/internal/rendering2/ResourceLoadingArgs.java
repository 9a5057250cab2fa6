package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's description of an external resource being loaded. */
public class ResourceLoadingArgs
{
    private final String originalUri;
    private String uri;
    private byte[] data;

    ResourceLoadingArgs(String originalUri)
    {
        this.originalUri = originalUri;
        this.uri = originalUri;
    }

    public String getOriginalUri()
    {
        return originalUri;
    }

    String getUri()
    {
        return uri;
    }

    public void setUri(String uri)
    {
        this.uri = uri;
    }

    byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }
}
