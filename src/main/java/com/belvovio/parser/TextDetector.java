package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

/**
 * Confirms plain text: the first 4096 bytes hold no zero byte, or the stream starts with a UTF-16
 * byte order mark.
 */
final class TextDetector extends FormatDetectorBase
{
    @Override
    public FileInfo detect(Stream document, LoadOptions loadOptions)
    {
        if (document == null)
        {
            throw new IllegalArgumentException("document");
        }

        document.setPosition(0);
        byte[] buffer = new byte[4096];
        int count = 0;
        int read;
        while (count < buffer.length && (read = document.read(buffer, count, buffer.length - count)) > 0)
        {
            count += read;
        }

        boolean utf16 = count >= 2 && ((buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xFE) || (buffer[0] == (byte) 0xFE && buffer[1] == (byte) 0xFF));
        if (!utf16)
        {
            for (int i = 0; i < count; i++)
            {
                if (buffer[i] == 0)
                {
                    return unknownFileInfo;
                }
            }
        }

        return count == 0 ? unknownFileInfo : new FileInfo(FileType.TXT, document.getLength(), false);
    }
}
