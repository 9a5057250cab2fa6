/*
 * Registers CHM, FB2 and EPUB by MIME type, and those three plus AZW3 and MOBI by extension, in
 * the inherited maps; detect then identifies a stream by its content. It tries the CHM,
 * FictionBook and EPUB probes, then falls back to the word-processing detector, whose load format
 * decides AZW3 or MOBI.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.rendering2.FileFormatInfo;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

/**
 * E-Book format detector.
 */
final class EbookFormatDetector extends FormatDetectorBase
{

    /**
     * Constructs an e-book format detector.
     */
    public EbookFormatDetector()
    {
        mimeTypes.set_Item("APPLICATION/VND.MS-HTMLHELP", FileType.CHM);
        mimeTypes.set_Item("APPLICATION/X-FICTIONBOOK+XML", FileType.FB2);
        mimeTypes.set_Item("APPLICATION/EPUB+ZIP", FileType.EPUB);
        extensions.set_Item(".CHM", FileType.CHM);
        extensions.set_Item(".FB2", FileType.FB2);
        extensions.set_Item(".EPUB", FileType.EPUB);
        extensions.set_Item(".AZW3", FileType.AZW3);
        extensions.set_Item(".MOBI", FileType.MOBI);
    }

    /**
     * Detects a document type and gets information about an E-Book document.
     *
     * @param document Data stream with an E-Book document.
     * @param options  Loading document options.
     */
    @Override
    public FileInfo detect(Stream document, LoadOptions options)
    {
        if (document == null) throw new IllegalArgumentException("document");
        // The three probes read through this wrapper, which the finally block disposes; the
        // fallback reads the raw document instead.
        LeaveOpenStream leaveOpenStream = new LeaveOpenStream(document, true);
        try
        {
            FileType fileType = null;

            // Probes run in order and the first match decides, so a stream that several probes
            // accept takes the earliest type.
            if (ChmDocumentFormat.isChmFile(leaveOpenStream))
            {
                fileType = FileType.CHM;
            } else if (Fb2Parser.isFictionBook(leaveOpenStream))
            {
                fileType = FileType.FB2;
            } else
            {
                if (EpubDocument.isEpub(leaveOpenStream))
                {
                    fileType = FileType.EPUB;
                } else
                {
                    FileFormatInfo fileFormatInfo = null;
                    try
                    {
                        // detectFileFormat rewinds the stream to position 0 itself and throws
                        // InvalidPasswordException for an encrypted file opened without a
                        // password.
                        fileFormatInfo = WordProcessingUtils.detectFileFormat(document, options);
                        switch (fileFormatInfo.getLoadFormat())
                        {
                            // Only load formats 54 and 52 map to a type; any other format returns
                            // unknownFileInfo.
                            case 54:
                                fileType = FileType.AZW3;
                                break;
                            case 52:
                                fileType = FileType.MOBI;
                                break;
                            default:
                                return unknownFileInfo;
                        }
                    } catch (InvalidPasswordException ex)
                    {
                        // A password failure still yields a FileInfo with the stream length, no
                        // type and the third argument set to true.
                        return new FileInfo(null, document.getLength(), true);
                    }
                }
            }
            return new FileInfo(fileType, document.getLength(), false);
        } finally
        {
            if (leaveOpenStream != null) leaveOpenStream.dispose();
        }
    }
}
