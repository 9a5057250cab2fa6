package com.belvovio.parser.legacy;

import java.nio.charset.Charset;

public class LoadOptions
{
    public LoadOptions()
    {
        // All fields start null: media type, encoding, password, document type and both callbacks.
        this(null);
    }

    public LoadOptions(String mediaType)
    {
        // A bare null would be ambiguous between the Charset and Encoding overloads. The typed
        // null from Operators.as selects the Encoding one.
        this(mediaType,
                        com.belvovio.parser.internal.common.port.ms.lang.Operators.as(null,
                                com.belvovio.parser.internal.common.port.ms.System.Text.Encoding.class));
    }

    LoadOptions(String mediaType, com.belvovio.parser.internal.common.port.ms.System.Text.Encoding encoding)
    {
        this(mediaType, encoding, null);
    }

    public LoadOptions(String mediaType, Charset encoding)
    {
        this(mediaType, com.belvovio.parser.internal.common.port.ms.System.Text.Encoding.fromCharset(encoding));
    }

    LoadOptions(String mediaType, com.belvovio.parser.internal.common.port.ms.System.Text.Encoding encoding, String password)
    {
        setMediaType(mediaType);
        setEncodingHolder(encoding);
        setPassword(password);
    }

    public LoadOptions(String mediaType, Charset encoding, String password)
    {
        this(mediaType, com.belvovio.parser.internal.common.port.ms.System.Text.Encoding.fromCharset(encoding), password);
    }

    /**
     * Boxed so it can stay null until set; deepClone copies null as-is.
     */
    private Integer documentType;

    public Integer getDocumentType() {
        return documentType;
    }

    public void setDocumentType(Integer value) {
        documentType = value;
    }

    private String mediaType;

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String value) {
        mediaType = value;
    }

    private com.belvovio.parser.internal.common.port.ms.System.Text.Encoding encoding;

    com.belvovio.parser.internal.common.port.ms.System.Text.Encoding getEncodingHolder() {
        return encoding;
    }

    /**
     * Converts the stored Encoding to a Charset on each call rather than caching one.
     */
    public Charset getEncoding() {
        return com.belvovio.parser.internal.common.port.ms.System.Text.Encoding.toCharset(getEncodingHolder());
    }

    void setEncodingHolder(com.belvovio.parser.internal.common.port.ms.System.Text.Encoding value) {
        encoding = value;
    }

    public void setEncoding(Charset value) {
        setEncodingHolder(com.belvovio.parser.internal.common.port.ms.System.Text.Encoding.fromCharset(value));
    }

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        password = value;
    }

    private INotificationReceiver notificationReceiver;

    public INotificationReceiver getNotificationReceiver() {
        return notificationReceiver;
    }

    public void setNotificationReceiver(INotificationReceiver value) {
        notificationReceiver = value;
    }

    private IPasswordProvider passwordProvider;

    public IPasswordProvider getPasswordProvider() {
        return passwordProvider;
    }

    public void setPasswordProvider(IPasswordProvider value) {
        passwordProvider = value;
    }

    /**
     * Strings are immutable, but the encoding, notification receiver and password provider objects
     * are shared by reference with the new instance.
     */
    public LoadOptions deepClone() {
        LoadOptions loadOptions = new LoadOptions(getMediaType(), getEncodingHolder(), getPassword());
        loadOptions.setNotificationReceiver(getNotificationReceiver());
        loadOptions.setPasswordProvider(getPasswordProvider());
        loadOptions.setDocumentType(getDocumentType());
        return loadOptions;
    }
}
