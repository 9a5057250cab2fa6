package com.belvovio.parser.internal.export.html;

/**
 * Stand-in for the OneNote engine's LoadOptions. Apache Tika's OneNote parser, which reads the document, opens no
 * password-protected sections, so the password set here goes no further.
 */
public class LoadOptions {
    public final void setDocumentPassword(String value) {
    }
}
