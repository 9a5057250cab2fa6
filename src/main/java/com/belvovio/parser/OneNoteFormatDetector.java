/*
 * Recognizes the ONE file type by attempting a full load with DocumentLoader instead of matching a
 * signature. A successful load or a password error means the format is ONE, and the returned
 * FileInfo carries the stream length and whether the document is protected. Any other parser
 * exception yields unknownFileInfo.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

final class OneNoteFormatDetector extends FormatDetectorBase
{
    
    public OneNoteFormatDetector()
    {
        mimeTypes.set_Item("APPLICATION/MSONENOTE", FileType.ONE);
        extensions.set_Item(".ONE", FileType.ONE);
    }
    
    @Override
    public FileInfo detect(Stream document, LoadOptions loadOptions)
    {
        if (document == null)
        throw new IllegalArgumentException("document");
        
        try
        {
            DocumentLoader.load(document, loadOptions);
            // Protection is reported only when the caller supplied a non-empty password, because a
            // successful load without one means none was required.
            return new FileInfo(FileType.ONE, document.getLength(), loadOptions != null && !StringExtensions.isNullOrEmpty(loadOptions.getPassword()));
        }
        catch (InvalidPasswordException e)
        {
            // A password failure still shows that the content parsed as this format, so it is
            // reported as ONE and protected.
            return new FileInfo(FileType.ONE, document.getLength(), true);
        }
        catch (BelvoVioParserException ignored)
        {
            // Not a OneNote document
        }
        
        return unknownFileInfo;
    }
}
