package com.belvovio.parser.internal.mapi;

/**
 * Stand-in for the email engine's file format info: the detected format as the engine's format type
 * number (0 unknown, 1 MSG, 2 EML, 4 EMLX, 7 OST, 8 PST).
 */
public final class FileFormatInfo {
    private final int fileFormatType;

    FileFormatInfo(int fileFormatType) {
        this.fileFormatType = fileFormatType;
    }

    public int getFileFormatType() {
        return fileFormatType;
    }
}
