package com.belvovio.parser;

import java.nio.charset.Charset;

/**
 * Represents the parameters of archive/storage loading such as: media type, encoding, password.
 */
public class LoadOptions {

    /**
     * Initializes a new instance of the {@link LoadOptions} class.
     */
    public LoadOptions() {
        // Media type, encoding and password are all null.
        this(null, com.belvovio.parser.internal.c.a.ms.lang.b.as(null, com.belvovio.parser.internal.c.a.ms.System.Text.p.class), null);
    }

    /**
     * Initializes a new instance of the {@link LoadOptions} class.
     *
     * @param mediaType The media type.
     */
    public LoadOptions(String mediaType) {
        this(mediaType, com.belvovio.parser.internal.c.a.ms.lang.b.as(null, com.belvovio.parser.internal.c.a.ms.System.Text.p.class), null);
    }

    /**
     * Initializes a new instance of the {@link LoadOptions} class.
     *
     * @param mediaType The media type.
     * @param encoding The encoding to be used to interpret bytes from document to some text.
     */
    LoadOptions(String mediaType, com.belvovio.parser.internal.c.a.ms.System.Text.p encoding) {
        this(mediaType, encoding, null);
    }

    /**
     * Initializes a new instance of the {@link LoadOptions} class.
     *
     * @param mediaType The media type.
     * @param encoding The encoding to be used to interpret bytes from document to some text.
     */
    public LoadOptions(String mediaType, Charset encoding) {
        // The public Charset form is turned into the internal encoding type.
        this(mediaType, com.belvovio.parser.internal.c.a.ms.System.Text.p.b(encoding));
    }

    /**
     * Initializes a new instance of the {@link LoadOptions} class.
     *
     * @param mediaType The media type.
     * @param encoding The encoding to be used to interpret bytes from document to some text.
     * @param password Password for document protection.
     */
    LoadOptions(String mediaType, com.belvovio.parser.internal.c.a.ms.System.Text.p encoding, String password) {
        this.setMediaType(mediaType);
        this.setEncodingValue(encoding);
        this.setPassword(password);
    }

    public LoadOptions(String mediaType, Charset encoding, String password) {
        this(mediaType, com.belvovio.parser.internal.c.a.ms.System.Text.p.b(encoding), password);
    }

    /**
     * Null means the type is not set.
     */
    private Integer documentType;

    /**
     * Gets or sets the type of the document.
     *
     * @see DocumentType
     */
    public Integer getDocumentType() {
        return this.documentType;
    }

    public void setDocumentType(Integer value) {
        this.documentType = value;
    }

    private String mediaType;

    /**
     * Gets the media type of the container.
     * An examples of known media types: "application/msword", "application/pdf", "image/bmp", "image/png", "image/jpeg", "text/html", "text/plain.
     *
     * @return The media type.
     */
    public String getMediaType() {
        return this.mediaType;
    }

    public void setMediaType(String value) {
        this.mediaType = value;
    }

    private com.belvovio.parser.internal.c.a.ms.System.Text.p encodingValue;
    
    com.belvovio.parser.internal.c.a.ms.System.Text.p getEncodingValue() {
        return this.encodingValue;
    }

    /**
     * Gets or sets the encoding to be used to interpret bytes from the container to some text.<br/>
     * Use this encoding for text extraction if a document is separated into parts.
     *
     * @return The encoding.
     */
    public Charset getEncoding() {
        // Converts the stored internal encoding back to a Charset every time it is read.
        return com.belvovio.parser.internal.c.a.ms.System.Text.p.b(getEncodingValue());
    }
    
    void setEncodingValue(com.belvovio.parser.internal.c.a.ms.System.Text.p value) {
        this.encodingValue = value;
    }

    public void setEncoding(Charset value) {
        setEncodingValue(com.belvovio.parser.internal.c.a.ms.System.Text.p.b(value));
    }

    private String password;

    /**
     * Gets password of the protected document. If a document is not protected by password then it is {@code null}.
     *
     * @return The password.
     */
    public String getPassword() {
        return this.password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    private INotificationReceiver notificationReceiver;

    /**
     * Gets the object that receives all messages about {@link Parser} class usage.
     */
    public INotificationReceiver getNotificationReceiver() {
        return this.notificationReceiver;
    }

    public void setNotificationReceiver(INotificationReceiver value) {
        this.notificationReceiver = value;
    }

    private IPasswordProvider passwordProvider;

    /**
     * Gets the object that receives password requests and provides initial password.
     */
    public IPasswordProvider getPasswordProvider() {
        return this.passwordProvider;
    }

    public void setPasswordProvider(IPasswordProvider value) {
        this.passwordProvider = value;
    }

    /**
     * Creates copy of the current object.
     * All properties that have complex object values ({@code notificationReceiver}, {@code passwordProvider}, {@code encoding}) are copied by reference.
     *
     * @return The copy object.
     */
    public LoadOptions deepClone() {
        // Fields are copied by reference; changing the receiver or provider objects affects both
        // copies.
        LoadOptions copy = new LoadOptions(this.getMediaType(), this.getEncodingValue(), this.getPassword());
        copy.setNotificationReceiver(this.getNotificationReceiver());
        copy.setPasswordProvider(this.getPasswordProvider());
        copy.setDocumentType(this.getDocumentType());
        return copy;
    }
}
