package com.belvovio.parser;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

/**
 * Provides file type detection functionality.
 */
abstract class FormatDetectorBase
{

    /**
     * A byte pattern expected at a fixed stream position; detectBySignature returns the type of
     * the first entry in signatures whose pattern matches.
     */
    protected static final class Signature
    {

        /**
         * With no offset given, the pattern must appear at the very start of the stream.
         */
        public Signature(FileType fileType, byte[] data)
        {
            this(fileType, data, 0);
        }

        public Signature(FileType fileType, byte[] data, int offset)
        {
            this.setFileType(fileType);
            this.setData(data);
            this.setOffset(offset);
        }

        /**
         * Gets the file type.
         */
        public final FileType getFileType()
        {
            return fileType;
        }

        private void setFileType(FileType value)
        {
            fileType = value;
        }

        private FileType fileType;

        /**
         * Gets the signature data.
         */
        public final byte[] getData()
        {
            return data;
        }

        private void setData(byte[] value)
        {
            data = value;
        }

        private byte[] data;

        /**
         * Gets the position of the signature data in the stream.
         */
        public final int getOffset()
        {
            return offset;
        }

        private void setOffset(int value)
        {
            offset = value;
        }

        private int offset;
    }

    /**
     * This instance of {@link com.belvovio.parser.options.FileInfo} is used to indicate of unknown file type.
     */
    public static final FileInfo unknownFileInfo = new FileInfo(FileType.Unknown, 0L, false);

    /**
     * Keys in mimeTypes and extensions must be stored in upper case, because lookups upper-case
     * the input with invariant rules before searching.
     */
    protected final Dictionary<String, FileType> mimeTypes = new Dictionary<String, FileType>();
    protected final Dictionary<String, FileType> extensions = new Dictionary<String, FileType>();
    protected final List<Signature> signatures = new List<Signature>();

    protected FormatDetectorBase()
    {
    }

    /**
     * Gets file format by MIME type.
     *
     * @param mime MIME type.
     * @return The file format.
     */
    public FileType getFileTypeByMime(String mime)
    {
        // Null or empty input throws instead of returning Unknown; an unlisted type returns
        // Unknown.
        if (StringExtensions.isNullOrEmpty(mime))
        {
            throw new IllegalArgumentException("mime");
        }

        FileType result;
        mime = StringExtensions.toUpperInvariant(mime);
        if (mimeTypes.containsKey(mime))
        {
            result = mimeTypes.get_Item(mime);
        }
        else
        {
            result = FileType.Unknown;
        }
        return result;
    }

    /**
     * Gets file format by file name or file path.
     *
     * @param fileName File name or file path.
     * @return The file format.
     */
    public FileType getFileTypeByExtension(String fileName)
    {
        if (StringExtensions.isNullOrEmpty(fileName))
        {
            throw new IllegalArgumentException("fileName");
        }

        String extension;
        FileType result;
        // Following the .NET Path convention, the extension keeps its leading dot, so "report.pdf"
        // is looked up as ".PDF" and keys need the dot. A name without an extension looks up an
        // empty key.
        extension = Path.getExtension(fileName);
        extension = StringExtensions.toUpperInvariant(extension);
        if (extensions.containsKey(extension))
        {
            result = extensions.get_Item(extension);
        }
        else
        {
            result = FileType.Unknown;
        }
        return result;
    }

    /**
     * Detects the file information of the document.
     *
     * @param document The document to detect file type of.
     * @param loadOptions The document load options.
     * @return The file information.
     */
    public abstract FileInfo detect(Stream document, LoadOptions loadOptions);

    /**
     * Signatures are tried in list order, so a longer pattern sharing a prefix with a shorter one
     * must be added first. The stream must allow seeking, and its position is left where the last
     * read ended.
     */
    protected FileType detectBySignature(Stream document)
    {
        for (Signature signature : signatures)
        {
            byte[] buffer = new byte[signature.getData().length];
            document.setPosition(signature.getOffset());
            // A stream too short to hold offset plus pattern length gives a short read, which
            // counts as no match rather than an error.
            if (document.read(buffer, 0, signature.getData().length) == signature.getData().length && compare(signature.getData(), buffer))
                return signature.getFileType();
        }
        return FileType.Unknown;
    }

    protected static boolean compare(byte[] signature, byte[] data)
    {
        // Data shorter than the pattern never matches; data bytes beyond the pattern length are
        // ignored.
        if (signature.length > data.length)
            return false;
        for (int i = 0; i < signature.length; i++)
        {
            if (Operators.castToInt32(signature[i], 6) != Operators.castToInt32(data[i], 6))
            {
                return false;
            }
        }
        return true;
    }


}
