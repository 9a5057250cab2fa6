package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's FileFormatInfo: what FileFormatUtil found.
 */
public class FileFormatInfo {
    private final int fileFormatType;
    private final int loadFormat;
    private final boolean encrypted;

    FileFormatInfo(int fileFormatType, int loadFormat, boolean encrypted) {
        this.fileFormatType = fileFormatType;
        this.loadFormat = loadFormat;
        this.encrypted = encrypted;
    }

    public int getFileFormatType() {
        return fileFormatType;
    }

    public int getLoadFormat() {
        return loadFormat;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
