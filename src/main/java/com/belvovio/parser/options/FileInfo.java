package com.belvovio.parser.options;

/**
 * What the format detection found: the file type, the size in bytes and whether the file is
 * encrypted.
 */
public final class FileInfo {
    private final FileType fileType;
    private final long size;
    private final boolean encrypted;

    /**
     * No value is checked here, so fileType may be null and size may be negative.
     */
    public FileInfo(FileType fileType, long size, boolean encrypted) {
        this.fileType = fileType;
        this.size = size;
        this.encrypted = encrypted;
    }

    public FileType getFileType() {
        return fileType;
    }

    public long getSize() {
        return size;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
