/*
 * Builds Document objects from an input stream, a stream with load options, a stream with a
 * password, a file name, or from nothing, and binds each one to this factory's default context
 * before returning it. Every public entry point that takes a java.io.InputStream wraps it with
 * Stream.fromJava and passes it to a package-private helper. Each construction path runs between
 * Document.startOperation and Document.endOperation, and the end call sits in a finally block, so
 * it runs even when construction or loading throws.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.lang.CastHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

/**
 * Factory to instantiate various types of pdf documents.
 */
public class DocumentFactory extends DocumentFactoryBase
{
    /**
     * Create Document instance from stream.
     */
    public Document createDocument(java.io.InputStream input, LoadOptions options) {
        // The options path builds an empty document first and loads the stream into it afterwards,
        // while the stream and password paths hand the stream straight to the Document
        // constructor.
        return openWithOptions(Stream.fromJava(input), options);
    }

    Document openWithOptions(Stream stream, LoadOptions loadOptions) {
        // The endOperation call in the finally block pairs with this call, so a failing load still
        // closes the operation and the exception still reaches the caller.
        Document.startOperation();
        try {
            Document document = new Document();
            InternalHelper.attach(document, getDefaultContext());
            this.loadDocument(document, stream, loadOptions);
            return document;
        } finally {
            Document.endOperation();
        }
    }

    /**
     * Create Document instance.
     */
    public Document createDocument() {
        Document.startOperation();
        try {
            Document document = new Document();
            InternalHelper.attach(CastHelper.cast(document, DocumentFactoryBase.class), this.getDefaultContext());
            return document;
        } finally {
            Document.endOperation();
        }
    }

    /**
     * Create Document instance from stream.
     */
    public Document createDocument(java.io.InputStream input) {
        return openStream(Stream.fromJava(input));
    }

    Document openStream(Stream stream) {
        Document.startOperation();
        try {
            Document document = new Document(stream);
            InternalHelper.attach(CastHelper.cast(document, DocumentFactoryBase.class), this.getDefaultContext());
            return document;
        } finally {
            Document.endOperation();
        }
    }

    /**
     * Create Document instance from stream and password.
     */
    public Document createDocument(java.io.InputStream input, String password) {
        return openWithPassword(Stream.fromJava(input), password);
    }

    Document openWithPassword(Stream stream, String password) {
        Document.startOperation();
        try {
            Document document = new Document(stream, password);
            InternalHelper.attach(CastHelper.cast(document, DocumentFactoryBase.class), this.getDefaultContext());
            return document;
        } finally {
            Document.endOperation();
        }
    }

    /**
     * Create Document instance from file.
     */
    public Document createDocument(String fileName) {
        Document.startOperation();
        try {
            Document document = new Document(fileName);
            InternalHelper.attach(CastHelper.cast(document, DocumentFactoryBase.class), this.getDefaultContext());
            return document;
        } finally {
            Document.endOperation();
        }
    }

    /**
     * Attaches the default context before calling load, so the document is already bound when
     * loading runs.
     */
    private void loadDocument(Document document, Stream stream,
                              LoadOptions loadOptions) {
        InternalHelper.attach(CastHelper.cast(document, DocumentFactoryBase.class), this.getDefaultContext());
        document.load(stream, loadOptions);
    }
}
