package com.belvovio.parser.internal.export.html;

/**
 * Stand-in for the OneNote engine's IncorrectPasswordException: Apache Tika's OneNote parser does not decrypt password-protected sections, so the stand-in never throws it.
 */
public class IncorrectPasswordException extends RuntimeException {
}
