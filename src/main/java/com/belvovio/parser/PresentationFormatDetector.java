/*
 * Works out which presentation format a stream holds, and whether it is encrypted. The constructor
 * fills the inherited MIME-type and extension tables and a private table of numeric load-format
 * codes. detect opens the presentation info through PresentationLoader and looks up its load
 * format in that private table. Password failures are turned into an encrypted result instead of
 * an exception.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.drawing5.IPresentationInfo;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

final class PresentationFormatDetector extends FormatDetectorBase {
    /**
     * Maps the integer load format reported by IPresentationInfo to a FileType. It is filled once
     * in the constructor and only read afterwards.
     */
    private final Dictionary<Integer, FileType> formatsByLoadFormat;

    public PresentationFormatDetector() {
        // MIME keys are stored fully upper-case, and so are the extension keys below.
        mimeTypes.set_Item("APPLICATION/VND.MS-POWERPOINT", FileType.PPT);
        mimeTypes.set_Item("APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.PRESENTATIONML.PRESENTATION", FileType.PPTX);
        mimeTypes.set_Item("APPLICATION/VND.MS-POWERPOINT.PRESENTATION.MACROENABLED.12", FileType.PPTM);
        mimeTypes.set_Item("APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.PRESENTATIONML.TEMPLATE", FileType.POTX);
        mimeTypes.set_Item("APPLICATION/VND.MS-POWERPOINT.TEMPLATE", FileType.POTM);
        mimeTypes.set_Item("APPLICATION/VND.MS-POWERPOINT.SLIDESHOW", FileType.PPS);
        mimeTypes.set_Item("APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.PRESENTATIONML.SLIDESHOW", FileType.PPSX);
        mimeTypes.set_Item("APPLICATION/VND.MS-POWERPOINT.SLIDESHOW.MACROENABLED.12", FileType.PPSM);
        mimeTypes.set_Item("APPLICATION/VND.OASIS.OPENDOCUMENT.PRESENTATION", FileType.ODP);
        extensions.set_Item(".PPT", FileType.PPT);
        extensions.set_Item(".POT", FileType.POT);
        extensions.set_Item(".PPTX", FileType.PPTX);
        extensions.set_Item(".PPTM", FileType.PPTM);
        extensions.set_Item(".POTX", FileType.POTX);
        extensions.set_Item(".POTM", FileType.POTM);
        extensions.set_Item(".PPS", FileType.PPS);
        extensions.set_Item(".PPSX", FileType.PPSX);
        extensions.set_Item(".PPSM", FileType.PPSM);
        extensions.set_Item(".ODP", FileType.ODP);
        extensions.set_Item(".OTP", FileType.OTP);

        // keys are the load format codes reported by the presentation info
        formatsByLoadFormat = new Dictionary<Integer, FileType>();
        // For example, info that reports load format 3 is detected as PPTX. Any code not listed
        // here ends in unknownFileInfo in detect.
        formatsByLoadFormat.set_Item(1, FileType.PPT);
        formatsByLoadFormat.set_Item(3, FileType.PPTX);
        formatsByLoadFormat.set_Item(7, FileType.PPTM);
        formatsByLoadFormat.set_Item(6, FileType.POTX);
        formatsByLoadFormat.set_Item(9, FileType.POTM);
        formatsByLoadFormat.set_Item(2, FileType.PPS);
        formatsByLoadFormat.set_Item(4, FileType.PPSX);
        formatsByLoadFormat.set_Item(8, FileType.PPSM);
        formatsByLoadFormat.set_Item(5, FileType.ODP);
        formatsByLoadFormat.set_Item(10, FileType.OTP);
    }

    @Override
    public FileInfo detect(Stream document, LoadOptions loadOptions) {
        // A null stream is rejected before the loader is reached, so the failure comes from this
        // method.
        if (document == null)
            throw new IllegalArgumentException("document");

        IPresentationInfo info = null;

        try {
            info = PresentationLoader.openPresentationInfo(document, loadOptions);
        }
        catch (InvalidPasswordException exception) {
            // A file that needs a password cannot be inspected. The result has no file type, the
            // stream length and the encrypted flag set.
            return new FileInfo(null, document.getLength(), true);
        }

        // A known load format gives its type with the info's own encryption flag. An unknown code
        // returns the inherited unknownFileInfo rather than a new object.
        return formatsByLoadFormat.containsKey(info.getLoadFormat())
                ? new FileInfo(formatsByLoadFormat.get_Item(info.getLoadFormat()), document.getLength(), info.isEncrypted())
                : unknownFileInfo;
    }
}
