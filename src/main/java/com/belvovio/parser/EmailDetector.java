package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

/**
 * Detects email files (MSG, EML, EMLX, PST, OST) through the email engine's format detection.
 */
final class EmailDetector extends FormatDetectorBase
{
    public EmailDetector()
    {
        mimeTypes.set_Item("MESSAGE/RFC822", FileType.EML);
        mimeTypes.set_Item("APPLICATION/VND.MS-OUTLOOK", FileType.MSG);
        extensions.set_Item(".EML", FileType.EML);
        extensions.set_Item(".EMLX", FileType.EMLX);
        extensions.set_Item(".MSG", FileType.MSG);
        extensions.set_Item(".PST", FileType.PST);
        extensions.set_Item(".OST", FileType.OST);
    }

    @Override
    public FileInfo detect(Stream document, LoadOptions loadOptions)
    {
        if (document == null)
        {
            throw new IllegalArgumentException("document");
        }

        FileType fileType = toFileType(EmailAddresses.detectFileFormat(document).getFileFormatType());
        return fileType.equals(FileType.Unknown) ? unknownFileInfo : new FileInfo(fileType, document.getLength(), false);
    }

    /**
     * Maps the email engine's format type number to the file type.
     */
    private static FileType toFileType(int fileFormatType)
    {
        switch (fileFormatType)
        {
            case 1: return FileType.MSG;
            case 2: return FileType.EML;
            case 4: return FileType.EMLX;
            case 7: return FileType.OST;
            case 8: return FileType.PST;
            default: return FileType.Unknown;
        }
    }
}
