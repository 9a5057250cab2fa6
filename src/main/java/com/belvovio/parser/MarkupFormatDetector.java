/*
 * Decides whether a stream holds a markup document by delegating to the Word format detector and
 * keeping its answer only when it is MHTML, HTML, XHTML, XML or MD. Any other answer becomes
 * Unknown. The constructor fills the MIME-type and extension maps inherited from the base
 * detector. When the caller asks for the Markup file format, a plain-text result is reclassified
 * as Markdown before that filter runs.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.options.FileFormat;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

final class MarkupFormatDetector extends FormatDetectorBase {

    public MarkupFormatDetector() {
        mimeTypes.set_Item("TEXT/XML", FileType.XML);
        mimeTypes.set_Item("TEXT/MARKDOWN", FileType.MD);
        mimeTypes.set_Item("TEXT/HTML", FileType.HTML);
        mimeTypes.set_Item("APPLICATION/X-MIMEARCHIVE", FileType.MHTML);

        extensions.set_Item(".XML", FileType.XML);
        extensions.set_Item(".MD", FileType.MD);
        extensions.set_Item(".HTM", FileType.HTM);
        extensions.set_Item(".HTML", FileType.HTML);
        extensions.set_Item(".XHTML", FileType.XHTML);
        extensions.set_Item(".MHT", FileType.MHT);
        extensions.set_Item(".MHTML", FileType.MHTML);
    }

    @Override
    public FileInfo detect(Stream document, LoadOptions options) {
        if (document == null) {
            throw new IllegalArgumentException("document");
        }

        // An Unknown result returns the shared unknownFileInfo. Any other result gets a new
        // FileInfo carrying the type and the stream's length.
        FileType fileType = detectFileType(document, options);
        return fileType != null && fileType.equals(FileType.Unknown) ? unknownFileInfo
                : new FileInfo(fileType, document.getLength(), false);
    }

    private static FileType detectFileType(Stream document, LoadOptions options) {
        FileType[] markupFormats = new FileType[] {
            FileType.MHTML,
            FileType.HTML,
            FileType.XHTML,
            FileType.XML,
            FileType.MD
        };

        FileType fileType = new WordFormatDetector()
                .detect(new LeaveOpenStream(document, true), options).getFileType();

        // TXT is upgraded to MD only when options are given and request FileFormat.Markup.
        // Otherwise TXT is not in the list below and so falls through to Unknown.
        if (fileType != null
                && fileType.equals(FileType.TXT)
                && options != null && options.getFileFormat() == FileFormat.Markup) {
            fileType = FileType.MD;
        }

        // Only the five types in markupFormats pass this check. Every other result from the Word
        // detector is turned into Unknown here.
        if (Array.indexOf(Array.boxing(markupFormats), fileType) == -1) {
            fileType = FileType.Unknown;
        }

        return fileType;
    }

}
