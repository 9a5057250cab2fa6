/*
 * Represents a mail message as a MimeEntity built from a string or a stream, holding a header list
 * and a collection of parts. The static parse methods encode the string to bytes, wrap them in a
 * MemoryStream and build the message through a stream constructor. They then call
 * releaseWaitHandle(0) before returning. Disposing with disposing true releases every part before
 * the base class releases its own resources.
 */
package com.belvovio.parser.internal.smtp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.ext.compat.common.internal.io.MemoryStream;
import com.belvovio.parser.internal.ext.compat.common.internal.io.Stream;
import com.belvovio.parser.internal.ext.compat.common.internal.ms.System.Text.Encoding;
import com.belvovio.parser.internal.ext.compat.common.internal.options.LoadOptions;
import com.belvovio.parser.internal.ext.compat.common.internal.system.HeaderList;

import java.util.Iterator;

public class MailMessage extends MimeEntity {
    /**
     * Starts null and is set only through setHeaders. parts, by contrast, gets a fresh empty
     * collection per instance.
     */
    private HeaderList headers;
    private PartCollection parts = new PartCollection();

    public MailMessage(String content) {
        // The null check runs after the superclass constructor, since Java requires super to come
        // first, so the base constructor receives the null before ArgumentNullException2 is
        // thrown.
        super(content);
        if (content == null) {
            throw new ArgumentNullException2();
        }
    }

    public MailMessage(String content, LoadOptions options) {
        super(content, options);
        if (content == null) {
            throw new ArgumentNullException2();
        }
    }

    public MailMessage(String content, String charset) {
        super(content, charset);
        if (content == null) {
            throw new ArgumentNullException2();
        }
    }

    public MailMessage(Stream stream) {
        super(stream);
    }

    public MailMessage(Stream stream, String str1) {
        super(stream, str1);
    }

    public MailMessage(Stream stream, LoadOptions options) {
        super(stream, options);
    }

    public HeaderList getHeaders() {
        return headers;
    }

    public void setHeaders(HeaderList value) {
        headers = value;
    }

    public PartCollection getParts() {
        return parts;
    }

    public static MailMessage parse(String content) {
        if (content == null) {
            throw new ArgumentNullException2();
        }
        // The encoding here is always UTF-8; parseWithOptions and parseWithEncoding let the caller
        // choose it.
        MemoryStream stream = new MemoryStream(Encoding.getUTF8().getBytes(content));
        MailMessage m = new MailMessage(stream);
        m.releaseWaitHandle(0);
        return m;
    }

    public static MailMessage parseWithOptions(String content, LoadOptions options) {
        if (content == null) {
            throw new ArgumentNullException2("content");
        }
        Encoding encoding;
        // options must be non-null. Its charset name picks the encoding, and UTF-8 is used when
        // none is set.
        if (options.getCharsetName() != null) {
            encoding = Encoding.getEncoding(options.getCharsetName());
        } else {
            encoding = Encoding.getUTF8();
        }
        MemoryStream stream = new MemoryStream(encoding.getBytes(content));
        MailMessage result = new MailMessage(stream, options);
        result.releaseWaitHandle(0);
        return result;
    }

    public static MailMessage parseWithEncoding(String content, Encoding contentEncoding, String headerCharset) {
        if (content == null) {
            throw new ArgumentNullException2("content");
        }
        if (contentEncoding == null) {
            // A null encoding falls back to UTF-8, and that encoding's header name then goes into
            // the options.
            contentEncoding = Encoding.getUTF8();
        }
        MemoryStream stream = new MemoryStream(contentEncoding.getBytes(content));
        LoadOptions options = new LoadOptions();
        // headerCharset, which may be null, becomes the options' charset name, while the header
        // encoding comes from contentEncoding.
        options.setCharsetName(headerCharset);
        options.setHeaderEncoding(contentEncoding.getHeaderName());
        MailMessage result = new MailMessage(stream, options);
        result.releaseWaitHandle(0);
        return result;
    }

    @Override
    protected void releaseResources(boolean disposing) {
        if (disposing) {
            // Parts are disposed only on an explicit dispose, before the base release runs.
            Iterator iterator = parts.iterator();
            while (iterator.hasNext()) {
                ((MimePart) iterator.next()).dispose();
            }
        }
        super.releaseResources(disposing);
    }

}
