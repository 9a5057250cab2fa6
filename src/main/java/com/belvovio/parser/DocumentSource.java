package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.options.FileType;

/**
 * The document a handler works on: its stream, its file type and, when it was opened from a file,
 * the file's path. Disposing it disposes the stream.
 */
final class DocumentSource implements IDisposable
{
    private final Stream stream;
    private final String filePath;
    private final FileType fileType;

    public DocumentSource(Stream stream, FileType fileType)
    {
        this(stream, null, fileType);
    }

    public DocumentSource(Stream stream, String filePath, FileType fileType)
    {
        this.stream = stream;
        this.filePath = filePath;
        this.fileType = fileType;
    }

    public final Stream getStream()
    {
        return stream;
    }

    /**
     * Null when the document did not come from a file.
     */
    public final String getFilePath()
    {
        return filePath;
    }

    public final FileType getFileType()
    {
        return fileType;
    }

    public final long getLength()
    {
        return stream.getLength();
    }

    @Override
    public final void dispose()
    {
        stream.dispose();
    }
}
