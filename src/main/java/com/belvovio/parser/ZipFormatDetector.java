/*
 * Detects the ZIP type by matching the stream's leading bytes against three four-byte signatures,
 * alongside the APPLICATION/ZIP MIME type and the .ZIP extension registered in the constructor.
 * detect returns the shared unknownFileInfo for Unknown, and otherwise a FileInfo with the stream
 * length and no encryption flag.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

final class ZipFormatDetector extends FormatDetectorBase
{
    
    public ZipFormatDetector()
    {
        mimeTypes.set_Item("APPLICATION/ZIP", FileType.ZIP);
        extensions.set_Item(".ZIP", FileType.ZIP);
        
        // All three signatures share their first two bytes, differ only in the last two, and each
        // maps to FileType.ZIP.
        signatures.addItem(new FormatDetectorBase.Signature(FileType.ZIP, new byte[] { 0X50, 0X4B, 0X03, 0X04 }));
        signatures.addItem(new FormatDetectorBase.Signature(FileType.ZIP, new byte[] { 0X50, 0X4B, 0X05, 0X06 }));
        signatures.addItem(new FormatDetectorBase.Signature(FileType.ZIP, new byte[] { 0X50, 0X4B, 0X07, 0X08 }));
    }
    
    @Override
    public FileInfo detect(Stream document, LoadOptions loadOptions)
    {
        if (document == null) throw new IllegalArgumentException("document");
        FileType format = detectBySignature(document);
        
        if (format != null && format.equals(FileType.Unknown)) // if format is not applicable, return Unknown FileInfo
        return unknownFileInfo;
        // The encryption flag is always false because the archive is never opened here.
        return new FileInfo(format, document.getLength(), false);
    }
}
