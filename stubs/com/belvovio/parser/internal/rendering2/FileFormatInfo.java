package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's result of format detection; load format codes as in {@link LoadOptions}. */
public class FileFormatInfo
{
    private final int loadFormat;
    private final boolean encrypted;

    FileFormatInfo(int loadFormat, boolean encrypted)
    {
        this.loadFormat = loadFormat;
        this.encrypted = encrypted;
    }

    public int getLoadFormat()
    {
        return loadFormat;
    }

    public boolean isEncrypted()
    {
        return encrypted;
    }
}
