package com.belvovio.parser.internal.rendering2;

import java.nio.charset.Charset;

/**
 * Stand-in for the word-processing engine's load options. Load formats: 0 detect, 10 DOC, 11 DOT,
 * 20 DOCX, 21 DOCM, 22 DOTX, 23 DOTM, 30 RTF, 50 HTML, 51 MHTML, 52 MOBI, 54 AZW3, 60 ODT, 61 OTT, 62 TXT.
 */
public class LoadOptions
{
    int loadFormat;
    String password, baseUri;
    Charset encoding;
    IResourceLoadingCallback resourceLoadingCallback;

    public LoadOptions()
    {
    }

    public LoadOptions(int loadFormat, String password, String baseUri)
    {
        this.loadFormat = loadFormat;
        this.password = password;
        this.baseUri = baseUri;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setBaseUri(String baseUri)
    {
        this.baseUri = baseUri;
    }

    public void setEncoding(Charset encoding)
    {
        this.encoding = encoding;
    }

    public void setResourceLoadingCallback(IResourceLoadingCallback callback)
    {
        this.resourceLoadingCallback = callback;
    }
}
