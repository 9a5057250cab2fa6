/*
 * Singleton holding one preferred TextEncoding, which starts as TextEncoding.getDefaultPreferred.
 * It exposes that encoding both directly and as a java.nio Charset, converting through
 * EncodingConverter and TextEncoding.fromCharset.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;

import java.nio.charset.Charset;

class PreferredEncodingHolder extends MimeEntity implements IPreferredTextEncodingProvider
{
    /**
     * The only instance, since the constructor is private; a setter call changes the value every
     * user of INSTANCE sees.
     */
    public static final PreferredEncodingHolder INSTANCE = new PreferredEncodingHolder();

    private PreferredEncodingHolder()
    {
    }

    private TextEncoding encoding = TextEncoding.getDefaultPreferred();

    @Override
    public final Charset getPreferredTextEncoding()
    {
        return EncodingConverter.toCharset(this.getEncoding());
    }

    @Override
    TextEncoding getEncoding()
    {
        return this.encoding;
    }

    @Override
    public final void setPreferredTextEncoding(Charset value)
    {
        this.setEncoding(TextEncoding.fromCharset(value));
    }

    @Override
    void setEncoding(TextEncoding value)
    {
        this.encoding = value;
    }
}
