package com.belvovio.parser.internal.export.html;

/**
 * Stand-in for the OneNote engine's UnsupportedFileFormatException: Apache Tika's OneNote parser reads every OneNote file format it is given or fails as a corrupt file, so the stand-in never throws it.
 */
public class UnsupportedFileFormatException extends RuntimeException {
}
