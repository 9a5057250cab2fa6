/*
 * Reads an ITSF-signed archive from a seekable stream and serves its stored files as in-memory
 * streams. The constructor does all the parsing up front. It reads the fixed headers, then walks
 * the PMGL directory chunks into two maps of entries. It then loads the reset table and control
 * data for compressed content, and the section-name list that marks each entry as compressed or
 * not. Uncompressed entries are copied straight out of the data area. Compressed ones are rebuilt
 * from cached LzxDecompressor pages, each chained to the page before it back to the nearest reset
 * point. Every read repositions the one shared BinaryReader. The table of contents is built lazily
 * on first request.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.BitConverter;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.Guid;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.IO.StreamReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.c.a.ms.lang.Struct;

import java.util.Iterator;

/**
 * Serves as a StreamOpener by routing openStream to openEntry. All state is filled by the
 * constructor except the table-of-contents fields and the page cache.
 */
final class ChmDocumentFormat implements StreamOpener, IDisposable
{
    /**
     * The first fixed header at stream position 0. read consumes 72 bytes: six 32-bit words, two
     * 16-byte GUIDs and two 64-bit values. Only length is read back, by parse, as the absolute
     * position of the next header.
     */
    private static class HeaderSection0 extends Struct
    {
        public HeaderSection0()
        {
        }

        private long _reserved1;

        private void setReserved1(long value)
        {
            _reserved1 = value;
        }

        private long _reserved2;

        private void setReserved2(long value)
        {
            _reserved2 = value;
        }

        private long _length;

        private void setLength(long value)
        {
            _length = value;
        }

        public final long getLength()
        {
            return _length;
        }

        private long _reserved3;

        private void setReserved3(long value)
        {
            _reserved3 = value;
        }

        private long _timeStamp;

        private void setTimeStamp(long value)
        {
            _timeStamp = value;
        }

        private long _reserved4;

        private void setReserved4(long value)
        {
            _reserved4 = value;
        }

        private Guid _firstGuid = new Guid();

        private void setFirstGuid(Guid value)
        {
            _firstGuid = value;
        }

        private Guid _secondGuid = new Guid();

        private void setSecondGuid(Guid value)
        {
            _secondGuid = value;
        }

        private long _dataOffset;

        private void setDataOffset(long value)
        {
            _dataOffset = value;
        }

        private long _dataLength;

        private void setDataLength(long value)
        {
            _dataLength = value;
        }

        /**
         * The order of reads must match the byte layout, because each call advances the shared
         * reader. Swapping two calls would shift every later field.
         */
        public static ChmDocumentFormat.HeaderSection0 read(BinaryReader reader)
        {
            ChmDocumentFormat.HeaderSection0 section0 = new ChmDocumentFormat.HeaderSection0();

            section0.setReserved1(reader.readUInt32());
            section0.setReserved2(reader.readUInt32());
            section0.setLength(reader.readUInt32());
            section0.setReserved3(reader.readUInt32());
            section0.setTimeStamp(reader.readUInt32());
            section0.setReserved4(reader.readUInt32());
            section0.setFirstGuid(ChmDocumentFormat.readGuid(reader));
            section0.setSecondGuid(ChmDocumentFormat.readGuid(reader));
            section0.setDataOffset(reader.readUInt64());
            section0.setDataLength(reader.readUInt64());

            return section0;
        }

        public void copyFrom(ChmDocumentFormat.HeaderSection0 source)
        {
        }

        public ChmDocumentFormat.HeaderSection0 copy()
        {
            ChmDocumentFormat.HeaderSection0 target = new ChmDocumentFormat.HeaderSection0();
            copyFrom(target);
            return target;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean equalsFields(ChmDocumentFormat.HeaderSection0 obj)
        {
            return true;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectExtensions.referenceEquals(null, obj))
                return false;
            if (ObjectExtensions.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof ChmDocumentFormat.HeaderSection0))
                return false;
            return equalsFields((ChmDocumentFormat.HeaderSection0)obj);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object container)
        {
            copyFrom((ChmDocumentFormat.HeaderSection0)container);
        }

    }

    /**
     * Header read right after seeking to HeaderSection0's length. It spans 24 bytes: two 32-bit
     * words, one 64-bit value and two more 32-bit words. parse reads it only to advance past it,
     * since none of its fields are read back.
     */
    private static class SectionHeader extends Struct
    {

        public SectionHeader()
        {
        }

        private long _reserved1;

        private void setReserved1(long value)
        {
            _reserved1 = value;
        }

        private long _version;

        private void setVersion(long value)
        {
            _version = value;
        }

        private long _timestamp;

        private void setTimestamp(long value)
        {
            _timestamp = value;
        }

        private long _reserved2;

        private void setReserved2(long value)
        {
            _reserved2 = value;
        }

        private long _reserved3;

        private void setReserved3(long value)
        {
            _reserved3 = value;
        }

        public static ChmDocumentFormat.SectionHeader read(BinaryReader reader)
        {
            ChmDocumentFormat.SectionHeader sectionHeader = new ChmDocumentFormat.SectionHeader();

            sectionHeader.setReserved1(reader.readUInt32());
            sectionHeader.setVersion(reader.readUInt32());
            sectionHeader.setTimestamp(reader.readUInt64());
            sectionHeader.setReserved2(reader.readUInt32());
            sectionHeader.setReserved3(reader.readUInt32());

            return sectionHeader;
        }

        public void copyFrom(ChmDocumentFormat.SectionHeader source)
        {
        }

        public ChmDocumentFormat.SectionHeader copy()
        {
            ChmDocumentFormat.SectionHeader target = new ChmDocumentFormat.SectionHeader();
            copyFrom(target);
            return target;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean equalsFields(ChmDocumentFormat.SectionHeader obj)
        {
            return true;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectExtensions.referenceEquals(null, obj))
                return false;
            if (ObjectExtensions.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof ChmDocumentFormat.SectionHeader))
                return false;
            return equalsFields((ChmDocumentFormat.SectionHeader)obj);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object container)
        {
            copyFrom((ChmDocumentFormat.SectionHeader)container);
        }
    }

    /**
     * Directory header read straight after SectionHeader. It spans 84 bytes: thirteen 32-bit
     * words, a 16-byte GUID and four more 32-bit words. Only chunkSize and chunkCount are exposed.
     * parse uses both to place dataOffset, and readDirectory uses chunkSize to step from chunk to
     * chunk.
     */
    private static class ChmHeader extends Struct
    {

        public ChmHeader()
        {
        }

        private long _version;

        private void setVersion(long value)
        {
            _version = value;
        }

        private long _reserved1;

        private void setReserved1(long value)
        {
            _reserved1 = value;
        }

        private long _length;

        private void setLength(long value)
        {
            _length = value;
        }

        private long _reserved2;

        private void setReserved2(long value)
        {
            _reserved2 = value;
        }

        private long _chunkSize;

        public final long getChunkSize()
        {
            return _chunkSize;
        }

        private void setChunkSize(long value)
        {
            _chunkSize = value;
        }

        private long _indexDepth;

        private void setIndexDepth(long value)
        {
            _indexDepth = value;
        }

        private long _indexRoot;

        private void setIndexRoot(long value)
        {
            _indexRoot = value;
        }

        private long _firstPmgl;

        private void setFirstPmgl(long value)
        {
            _firstPmgl = value;
        }

        private long _lastPmgl;

        private void setLastPmgl(long value)
        {
            _lastPmgl = value;
        }

        private long _reserved3;

        private void setReserved3(long value)
        {
            _reserved3 = value;
        }

        private long _reserved4;

        private void setReserved4(long value)
        {
            _reserved4 = value;
        }

        private long _chunkCount;

        public final long getChunkCount()
        {
            return _chunkCount;
        }

        private void setChunkCount(long value)
        {
            _chunkCount = value;
        }

        private long _reserved5;

        private void setReserved5(long value)
        {
            _reserved5 = value;
        }

        private Guid _guid = new Guid();

        private void setGuid(Guid value)
        {
            _guid = value;
        }

        private long _langId;

        private void setLangId(long value)
        {
            _langId = value;
        }

        private long _reserved6;

        private void setReserved6(long value)
        {
            _reserved6 = value;
        }

        private long _reserved7;

        private void setReserved7(long value)
        {
            _reserved7 = value;
        }

        private long _reserved8;

        private void setReserved8(long value)
        {
            _reserved8 = value;
        }

        /**
         * Every field is read as unsigned 32-bit except the GUID. So a chunk size stored as 4096
         * comes back as the long 4096 and is never negative.
         */
        public static ChmDocumentFormat.ChmHeader read(BinaryReader reader)
        {
            ChmDocumentFormat.ChmHeader chmHeader = new ChmDocumentFormat.ChmHeader();

            chmHeader.setVersion(reader.readUInt32());
            chmHeader.setReserved1(reader.readUInt32());
            chmHeader.setLength(reader.readUInt32());
            chmHeader.setReserved2(reader.readUInt32());
            chmHeader.setChunkSize(reader.readUInt32());
            chmHeader.setIndexDepth(reader.readUInt32());
            chmHeader.setIndexRoot(reader.readUInt32());
            chmHeader.setFirstPmgl(reader.readUInt32());
            chmHeader.setLastPmgl(reader.readUInt32());
            chmHeader.setReserved3(reader.readUInt32());
            chmHeader.setReserved4(reader.readUInt32());
            chmHeader.setChunkCount(reader.readUInt32());
            chmHeader.setReserved5(reader.readUInt32());
            chmHeader.setGuid(readGuid(reader));
            chmHeader.setLangId(reader.readUInt32());
            chmHeader.setReserved6(reader.readUInt32());
            chmHeader.setReserved7(reader.readUInt32());
            chmHeader.setReserved8(reader.readUInt32());

            return chmHeader;
        }

        public void copyFrom(ChmDocumentFormat.ChmHeader source)
        {
        }

        public ChmDocumentFormat.ChmHeader copy()
        {
            ChmDocumentFormat.ChmHeader target = new ChmDocumentFormat.ChmHeader();
            copyFrom(target);
            return target;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean equalsFields(ChmDocumentFormat.ChmHeader obj)
        {
            return true;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectExtensions.referenceEquals(null, obj))
                return false;
            if (ObjectExtensions.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof ChmDocumentFormat.ChmHeader))
                return false;
            return equalsFields((ChmDocumentFormat.ChmHeader)obj);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object container)
        {
            copyFrom((ChmDocumentFormat.ChmHeader)container);
        }

    }

    /**
     * The 20-byte header at the start of each directory chunk, as five 32-bit words. Its entries
     * begin right after it. Only the next-chunk offset is read back, to decide whether the chunk
     * walk continues.
     */
    private static class PmglHeader extends Struct
    {
        public PmglHeader()
        {
        }

        private long _signature;

        private void setSignature(long value)
        {
            _signature = value;
        }

        private long _chunkSize;

        private void setChunkSize(long value)
        {
            _chunkSize = value;
        }

        private long _unused;
        private void setUnused(long value)
        {
            _unused = value;
        }

        private long _quickRefSize;

        private void setQuickRefSize(long value)
        {
            _quickRefSize = value;
        }

        private long _nextChunkOffset;

        public final long getNextChunkOffset()
        {
            return _nextChunkOffset;
        }
        private void setNextChunkOffset(long value)
        {
            _nextChunkOffset = value;
        }

        public static ChmDocumentFormat.PmglHeader read(BinaryReader reader)
        {
            ChmDocumentFormat.PmglHeader pmglHeader = new ChmDocumentFormat.PmglHeader();

            pmglHeader.setSignature(reader.readUInt32());
            pmglHeader.setChunkSize(reader.readUInt32());
            pmglHeader.setUnused(reader.readUInt32());
            pmglHeader.setQuickRefSize(reader.readUInt32());
            pmglHeader.setNextChunkOffset(reader.readUInt32());

            return pmglHeader;
        }

        public void copyFrom(ChmDocumentFormat.PmglHeader source)
        {
        }

        public ChmDocumentFormat.PmglHeader copy()
        {
            ChmDocumentFormat.PmglHeader target = new ChmDocumentFormat.PmglHeader();
            copyFrom(target);
            return target;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean equalsFields(ChmDocumentFormat.PmglHeader obj)
        {
            return true;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectExtensions.referenceEquals(null, obj))
                return false;
            if (ObjectExtensions.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof ChmDocumentFormat.PmglHeader))
                return false;
            return equalsFields((ChmDocumentFormat.PmglHeader)obj);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object container)
        {
            copyFrom((ChmDocumentFormat.PmglHeader)container);
        }

    }

    /**
     * Four-byte header of the section-name list. Its nameCount sets how many length-prefixed names
     * loadNameList reads next.
     */
    private static class NameListHeader extends Struct
    {

        public NameListHeader()
        {
        }

        private int _flags;

        private void setFlags(int value)
        {
            _flags = value;
        }

        private int _nameCount;

        public final int getNameCount()
        {
            return _nameCount;
        }

        private void setNameCount(int value)
        {
            _nameCount = value;
        }

        public static ChmDocumentFormat.NameListHeader read(BinaryReader reader)
        {
            ChmDocumentFormat.NameListHeader nameListHeader = new ChmDocumentFormat.NameListHeader();

            nameListHeader.setFlags(reader.readUInt16());
            nameListHeader.setNameCount(reader.readUInt16());

            return nameListHeader;
        }

        public void copyFrom(ChmDocumentFormat.NameListHeader source)
        {
        }

        public ChmDocumentFormat.NameListHeader copy()
        {
            ChmDocumentFormat.NameListHeader target = new ChmDocumentFormat.NameListHeader();
            copyFrom(target);
            return target;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean equalsFields(ChmDocumentFormat.NameListHeader obj)
        {
            return true;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectExtensions.referenceEquals(null, obj))
                return false;
            if (ObjectExtensions.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof ChmDocumentFormat.NameListHeader))
                return false;
            return equalsFields((ChmDocumentFormat.NameListHeader)obj);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object container)
        {
            copyFrom((ChmDocumentFormat.NameListHeader)container);
        }

    }

    /**
     * Header of the reset table: four 32-bit words then three 64-bit values, 40 bytes in all.
     * entryCount 64-bit reset offsets follow it directly. The sizes and offsets end up in the
     * LzxControl built by loadLzxControl.
     */
    private static class ResetTableHeader extends Struct
    {

        public ResetTableHeader()
        {
        }

        private long _version;

        private void setVersion(long value)
        {
            _version = value;
        }

        private long _entryCount;

        public final long getEntryCount()
        {
            return _entryCount;
        }

        private void setEntryCount(long value)
        {
            _entryCount = value;
        }

        private long _entrySize;

        private void setEntrySize(long value)
        {
            _entrySize = value;
        }

        private long _windowCount;

        private void setWindowCount(long value)
        {
            _windowCount = value;
        }

        private long _uncompressedSize;

        public final long getUncompressedSize()
        {
            return _uncompressedSize;
        }

        private void setUncompressedSize(long value)
        {
            _uncompressedSize = value;
        }

        private long _compressedSize;

        public final long getCompressedSize()
        {
            return _compressedSize;
        }

        private void setCompressedSize(long value)
        {
            _compressedSize = value;
        }

        private long _blockSize;

        public final long getBlockSize()
        {
            return _blockSize;
        }

        private void setBlockSize(long value)
        {
            _blockSize = value;
        }

        public static ChmDocumentFormat.ResetTableHeader read(BinaryReader reader)
        {
            ChmDocumentFormat.ResetTableHeader resetTableHeader = new ChmDocumentFormat.ResetTableHeader();

            resetTableHeader.setVersion(reader.readUInt32());
            resetTableHeader.setEntryCount(reader.readUInt32());
            resetTableHeader.setEntrySize(reader.readUInt32());
            resetTableHeader.setWindowCount(reader.readUInt32());
            resetTableHeader.setUncompressedSize(reader.readUInt64());
            resetTableHeader.setCompressedSize(reader.readUInt64());
            resetTableHeader.setBlockSize(reader.readUInt64());

            return resetTableHeader;
        }

        public void copyFrom(ChmDocumentFormat.ResetTableHeader source)
        {
        }

        public ChmDocumentFormat.ResetTableHeader copy()
        {
            ChmDocumentFormat.ResetTableHeader target = new ChmDocumentFormat.ResetTableHeader();
            copyFrom(target);
            return target;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean equalsFields(ChmDocumentFormat.ResetTableHeader obj)
        {
            return true;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectExtensions.referenceEquals(null, obj))
                return false;
            if (ObjectExtensions.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof ChmDocumentFormat.ResetTableHeader))
                return false;
            return equalsFields((ChmDocumentFormat.ResetTableHeader)obj);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object container)
        {
            copyFrom((ChmDocumentFormat.ResetTableHeader)container);
        }

    }

    /**
     * Six 32-bit words of control data. The window size, reset interval and cache size are
     * narrowed to int and handed to LzxControl. The reset interval decides where readCompressed
     * may start decoding.
     */
    private static class ControlDataHeader extends Struct
    {

        public ControlDataHeader()
        {
        }

        private long _tag;

        private void setTag(long value)
        {
            _tag = value;
        }

        private long _count;

        private void setCount(long value)
        {
            _count = value;
        }

        private long _flags;

        private void setFlags(long value)
        {
            _flags = value;
        }

        private long _windowSize;

        public final long getWindowSize()
        {
            return _windowSize;
        }

        private void setWindowSize(long value)
        {
            _windowSize = value;
        }

        private long _resetInterval;

        public final long getResetInterval()
        {
            return _resetInterval;
        }

        private void setResetInterval(long value)
        {
            _resetInterval = value;
        }

        private long _cacheSize;

        public final long getCacheSize()
        {
            return _cacheSize;
        }

        private void setCacheSize(long value)
        {
            _cacheSize = value;
        }

        public static ChmDocumentFormat.ControlDataHeader read(BinaryReader reader)
        {
            ChmDocumentFormat.ControlDataHeader controlData = new ChmDocumentFormat.ControlDataHeader();

            controlData.setTag(reader.readUInt32());
            controlData.setCount(reader.readUInt32());
            controlData.setFlags(reader.readUInt32());
            controlData.setWindowSize(reader.readUInt32());
            controlData.setResetInterval(reader.readUInt32());
            controlData.setCacheSize(reader.readUInt32());

            return controlData;
        }

        public void copyFrom(ChmDocumentFormat.ControlDataHeader source)
        {
        }

        public ChmDocumentFormat.ControlDataHeader copy()
        {
            ChmDocumentFormat.ControlDataHeader target = new ChmDocumentFormat.ControlDataHeader();
            copyFrom(target);
            return target;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean equalsFields(ChmDocumentFormat.ControlDataHeader obj)
        {
            return true;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectExtensions.referenceEquals(null, obj))
                return false;
            if (ObjectExtensions.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof ChmDocumentFormat.ControlDataHeader))
                return false;
            return equalsFields((ChmDocumentFormat.ControlDataHeader)obj);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object container)
        {
            copyFrom((ChmDocumentFormat.ControlDataHeader)container);
        }
    }

    /**
     * The one reader behind every header, directory and content read. Each method seeks it to an
     * absolute position before reading, rather than relying on where the last read stopped.
     */
    private BinaryReader reader;
    /**
     * Holds only entries whose isSystem is true, keyed by their raw stored name. Lookups such as
     * "::DataSpace/NameList" must therefore match case exactly.
     */
    private Dictionary<String, ChmEntry> systemEntries;
    /**
     * Every directory entry, system ones included, keyed by toEntryKey. If two names map to the
     * same key, the one read later replaces the earlier.
     */
    private Dictionary<String, ChmEntry> entries;
    /**
     * Absolute stream position where content begins. Every entry offset, and the offsets of the
     * system entries, are added to it.
     */
    private long dataOffset;
    private LzxControl lzxControl;
    /**
     * Key of the .HHC entry found last during the directory walk. It stays null when there is
     * none, which makes loadToc fall back to a flat listing.
     */
    private String tocPath;
    /**
     * Null until loadToc runs, so it also marks whether the table of contents has been loaded.
     */
    private ReadOnlyCollection<String> fileNames;
    private ReadOnlyCollection<TocItem> tocItems;
    /**
     * Decoded pages keyed by page index, shared across all compressed reads. It lets neighbouring
     * entries reuse pages instead of decoding them again.
     */
    private final Dictionary<Integer, LzxDecompressor> pageCache = new Dictionary<Integer, LzxDecompressor>();

    /**
     * Rewinds the stream and compares its first four bytes with the ASCII letters of "ITSF". The
     * position is left just after the bytes compared. For example, a stream starting with "ITSP"
     * fails on the fourth byte. A stream shorter than four bytes returns false without reading.
     */
    public static boolean isChmFile(Stream stream)
    {
        if (stream == null)
        {
            throw new IllegalArgumentException("stream");
        }

        stream.setPosition(0);
        String signature = "ITSF";
        if (stream.getLength() < signature.length())
        {
            return false;
        }

        for (int i = 0; i < signature.length(); i++)
        {
            if (stream.readByte() != signature.charAt(i))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Rewinds to 0 and parses eagerly, so any malformed header or directory fails here rather than
     * on a later open. The stream must support setting its position.
     */
    public ChmDocumentFormat(Stream stream)
    {
        stream.setPosition(0);
        reader = createReader(stream);
        parse();
    }

    /**
     * Only clears the reader field through releaseReader. The reader and the stream are not
     * disposed here, and later reads that need the reader cannot work.
     */
    @Override
    public final void dispose()
    {
        releaseReader();
        GC.suppressFinalize(this);
    }

    /**
     * The first call to either this or getLocalPaths runs loadToc once. Both then return the
     * collections it built.
     */
    public final IGenericList<TocItem> getTocItems()
    {
        loadToc();
        return tocItems;
    }

    public final IGenericList<String> getLocalPaths()
    {
        loadToc();
        return fileNames;
    }

    @Override
    public final Stream openStream(String path)
    {
        return openEntry(path);
    }

    /**
     * Returns an empty MemoryStream, not null, when no entry matches. Lookup is by the normalized
     * key, so "/Index.htm" and "index.htm" both find "INDEX.HTM".
     */
    public final Stream openEntry(String filePath)
    {
        if (StringExtensions.isNullOrEmpty(filePath))
        {
            throw new IllegalArgumentException("Path can't be null or empty string");
        }

        filePath = toEntryKey(filePath);
        if (!entries.containsKey(filePath))
        {
            return new MemoryStream();
        }

        return readEntry(entries.get_Item(filePath));
    }

    /**
     * Entries are keyed upper-cased and without a leading "/", both when the directory is read and
     * when an entry is looked up.
     */
    private static String toEntryKey(String path)
    {
        String key = StringExtensions.toUpperInvariant(path);
        // Only one leading slash is dropped, so "//a.htm" becomes "/A.HTM".
        if (StringExtensions.startsWith(key, "/", true, CultureInfo.getCurrentCulture()))
        {
            key = StringExtensions.substring(key, 1);
        }

        return key;
    }

    /**
     * The compressed flag is set by loadNameList during construction, so every entry has it before
     * any read.
     */
    public final Stream readEntry(ChmEntry entry)
    {
        return entry.isCompressed() ? readCompressed(entry) : readUncompressed(entry);
    }

    private static BinaryReader createReader(Stream stream)
    {
        return new BinaryReader(stream);
    }

    // Variable-length integer: 7 bits per byte, high bit set means more bytes follow
    private static long readVarInt(Stream stream)
    {
        long value = 0;

        int i;
        // A stream already at its end yields 0 without reading. Otherwise bytes are read until one
        // below 0x80 appears.
        if (stream.getPosition() < stream.getLength())
        {
            do
            {
                i = stream.readByte();
                // Each byte shifts the total left by seven bits and adds its low seven bits. For
                // example, bytes 0x81 0x05 give 1, then (1 << 7) + 5 = 133, and reading stops at
                // 0x05.
                value = (value << 7) + Operators.castToInt64((byte)(i & 0x7F), 6);
            } while (i >= 0x80);
        }

        return value;
    }

    private static String readString(BinaryReader reader)
    {
        // Reads four bytes as an unsigned 32-bit value and decodes them back into a four-character
        // string. readDirectory uses this to compare a chunk's signature with "PMGL".
        return decodeString(reader.readUInt32());
    }

    private static String decodeString(long value)
    {
        // BitConverter turns the value back into four bytes, and those bytes are decoded as UTF-8.
        return Encoding.getUTF8().getString(BitConverter.getBytesUInt32(value));
    }

    private static Guid readGuid(BinaryReader reader)
    {
        // Consumes 16 bytes in the order the Guid constructor takes them: one 32-bit value, two
        // 16-bit values, then eight single bytes.
        return new Guid(reader.readInt32(),
                reader.readInt16(),
                reader.readInt16(),
                reader.readByte(),
                reader.readByte(),
                reader.readByte(),
                reader.readByte(),
                reader.readByte(),
                reader.readByte(),
                reader.readByte(),
                reader.readByte());
    }

    private void loadToc()
    {
        // Makes the load run at most once. Both collections are assigned together in each branch.
        if (fileNames != null)
        {
            return;
        }

        if (!StringExtensions.isNullOrEmpty(tocPath))
        {
            // The returned MemoryStream has just been written, so it is rewound before its text is
            // read.
            Stream stream = openEntry(tocPath);
            stream.setPosition(0);

            // This local reader hides the field of the same name inside this block. Here it reads
            // text, not archive bytes.
            StreamReader reader = new StreamReader(stream);
            try
            {
                // The whole .HHC text is read into one string before TocBuilder2 parses it for
                // local paths and table-of-contents items.
                TocBuilder2 tocBuilder = new TocBuilder2(reader.readToEnd());
                fileNames = new ReadOnlyCollection<String>(tocBuilder.getLocalPaths());

                // Each parsed item is rebuilt as a ChmTocItem bound to this document, keeping its
                // depth, text and page index in the same order.
                ChmTocItem[] tocItemsArray = new ChmTocItem[tocBuilder.getTocItems().size()];
                for (int i = 0; i < tocItemsArray.length; i++)
                {
                    TocItem tocItem = tocBuilder.getTocItems().get_Item(i);
                    tocItemsArray[i] = new ChmTocItem(this, tocItem.getDepth(), tocItem.getText(), tocItem.getPageIndex());
                }

                tocItems = new ReadOnlyCollection<TocItem>(Array.toGenericList(tocItemsArray));
            }
            finally
            {
                // Runs even when parsing throws, so the text reader is always disposed.
                if (reader != null)
                    reader.dispose();
            }
        }
        else
        {
            // With no .HHC entry, the local paths are the file names of entries whose isListed is
            // true, in the dictionary's value order. The table of contents is then empty.
            List<String> list = new List<String>();
            Iterator iterator = entries.getValues().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ChmEntry item = (ChmEntry)iterator.next();
                    if (item.isListed())
                        list.addItem(item.getFileName());
                }
            }
            finally
            {
                // The iterator is disposed only when it implements IDisposable. A plain Java
                // iterator is left alone.
                if (Operators.is(iterator, IDisposable.class))
                    ((IDisposable)iterator).dispose();
            }

            fileNames = new ReadOnlyCollection<String>(list);
            tocItems = new ReadOnlyCollection<TocItem>(Array.toGenericList(new TocItem[0]));
        }
    }

    private void releaseReader()
    {
        this.reader = null;
    }

    private void parse()
    {
        HeaderSection0 headerSection0 = HeaderSection0.read(reader);
        // The next header starts at the absolute offset stored as length, not directly after the
        // 72 bytes just read.
        reader.getBaseStream().setPosition(Operators.castToInt64(headerSection0.getLength(), 10));

        SectionHeader sectionHeader = SectionHeader.read(reader);

        // Read straight after SectionHeader, which leaves the reader at the first directory chunk.
        // The next statement uses that position as the base of dataOffset. For example, base 160
        // with chunkSize 4096 and chunkCount 3 gives 160 + 12288 = 12448.
        ChmHeader chmHeader = ChmHeader.read(reader);

        // Content data starts right after the directory chunks
        dataOffset = reader.getBaseStream().getPosition() + Operators.castToInt64(Operators.castToUInt32(chmHeader.getChunkSize(), 10) * Operators.castToUInt32(chmHeader.getChunkCount(), 10), 10);
        // The directory must be read first, because both loaders look up system entries in it.
        // Each loader seeks to its own absolute position, so neither depends on where the other
        // stopped.
        readDirectory(chmHeader);
        loadLzxControl();
        loadNameList();
    }

    private void loadNameList()
    {
        ChmEntry nameList = systemEntries.get_Item("::DataSpace/NameList");
        // Entry offsets are relative to dataOffset, so the list's absolute position is their sum.
        reader.getBaseStream().setPosition(dataOffset + nameList.getOffset());

        NameListHeader nameListHeader = NameListHeader.read(reader);

        String[] sectionNames = new String[nameListHeader.getNameCount()];
        for (int i = 0; i < sectionNames.length; i++)
        {
            // Each name is a 16-bit character count followed by that many two-byte UTF-16
            // characters. For example, a count of 12 reads 24 bytes for "MSCompressed".
            int nameLen = reader.readUInt16();
            byte[] nameData = reader.readBytes(Operators.castToInt32(nameLen, 8) * 2);
            sectionNames[i] = Encoding.getUnicode().getString(nameData);
            // skip the terminating zero character
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 2);
        }

        // An entry's section index picks a name from this list, and only the exact name
        // "MSCompressed" marks it compressed. An index at or beyond the name count throws
        // ArrayIndexOutOfBoundsException.
        Iterator iterator = entries.getValues().iterator();
        try
        {
            while (iterator.hasNext())
            {
                ChmEntry entry = (ChmEntry)iterator.next();
                entry.setCompressed("MSCompressed".equals(sectionNames[(int)entry.getSectionIndex()]));
            }
        }
        finally
        {
            if (Operators.is(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
    }

    private void loadLzxControl()
    {
        // Looked up by its full raw stored name, since systemEntries keys are not normalized.
        ChmEntry resetTable = systemEntries.get_Item("::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable");

        reader.getBaseStream().setPosition(dataOffset + resetTable.getOffset());

        ResetTableHeader resetTableHeader = ResetTableHeader.read(reader);

        // Each reset offset takes 8 bytes, so the count may not exceed the bytes left divided by
        // 8. For example, 100 remaining bytes allow at most 12 entries. The count must also fit an
        // int array.
        long entryCount = resetTableHeader.getEntryCount();
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        if (entryCount < 0 || entryCount > Integer.MAX_VALUE || entryCount > remaining / 8)
        {
            throw new IllegalArgumentException("Invalid reset table entry count");
        }

        long[] resetOffsets = new long[(int)entryCount];
        for (int i = 0; i < resetOffsets.length; i++)
        {
            resetOffsets[i] = reader.readUInt64();
        }

        // The control data is read only after all reset offsets, but its own seek makes that order
        // free.
        ChmEntry controlDataEntry = systemEntries.get_Item("::DataSpace/Storage/MSCompressed/ControlData");
        reader.getBaseStream().setPosition(dataOffset + controlDataEntry.getOffset());

        ControlDataHeader controlData = ControlDataHeader.read(reader);

        // Window size, reset interval and cache size are narrowed to int. The three sizes and the
        // offsets keep their 64-bit values.
        lzxControl = new LzxControl(Operators.castToInt32(controlData.getWindowSize(), 10),
                Operators.castToInt32(controlData.getResetInterval(), 10),
                Operators.castToInt32(controlData.getCacheSize(), 10),
                resetTableHeader.getUncompressedSize(),
                resetTableHeader.getCompressedSize(),
                resetTableHeader.getBlockSize(),
                resetOffsets);
    }

    private void readDirectory(ChmHeader chmHeader)
    {
        // Both maps are recreated, so the walk fills them from empty.
        systemEntries = new Dictionary<String, ChmEntry>();
        entries = new Dictionary<String, ChmEntry>();

        boolean hasNext;
        do
        {
            // Each pass starts at a chunk boundary. The first one is the position parse left after
            // ChmHeader.
            long chunkPosition = reader.getBaseStream().getPosition();

            // the number of entries in a chunk is stored in its last two bytes
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + Operators.castToInt64(Operators.castToUInt32(chmHeader.getChunkSize(), 10) - Operators.castToUInt32(2, 9), 10));

            // For example, with chunkSize 4096 the count is read from offset 4094 of the chunk.
            // The reader then returns to the chunk start to read its header.
            int entryCount = Operators.castToInt32(reader.readUInt16(), 8);

            reader.getBaseStream().setPosition(chunkPosition);

            PmglHeader pmgl = PmglHeader.read(reader);

            // Each entry is a varint name length, that many UTF-8 name bytes, then varint section
            // index, offset and length, read in that order.
            for (int i = 0; i < entryCount; i++)
            {
                int len = (int)ChmDocumentFormat.readVarInt(reader.getBaseStream());
                byte[] name = reader.readBytes(len);
                long sectionIndex = ChmDocumentFormat.readVarInt(reader.getBaseStream());
                long offset = ChmDocumentFormat.readVarInt(reader.getBaseStream());
                long length = ChmDocumentFormat.readVarInt(reader.getBaseStream());

                ChmEntry entry = new ChmEntry(Encoding.getUTF8().getString(name), sectionIndex, offset, length);
                // System entries go into systemEntries under their raw name, and also into entries
                // under the normalized key below.
                if (entry.isSystem())
                {
                    systemEntries.set_Item(entry.getFileName(), entry);
                }

                String fileName = toEntryKey(entry.getFileName());
                // The extension is taken from the upper-cased key, so "toc.hhc" matches as ".HHC".
                // A later .HHC entry overrides an earlier one.
                if (".HHC".equals(Path.getExtension(fileName)))
                {
                    tocPath = fileName;
                }

                entries.set_Item(fileName, entry);
            }

            // The next chunk starts one chunkSize after this one, whatever the entries consumed,
            // so any padding or trailing data in a chunk is skipped.
            reader.getBaseStream().setPosition(chunkPosition + Operators.castToInt64(chmHeader.getChunkSize(), 10));

            // A next-chunk offset of 0xFFFFFFFF ends the walk. Otherwise the walk continues only
            // if the next four bytes read "PMGL".
            hasNext = Operators.castToUInt32(Long.valueOf(pmgl.getNextChunkOffset()), 10) != 4294967295L;
            if (hasNext)
            {
                hasNext = "PMGL".equals(ChmDocumentFormat.readString(reader));
                // Steps back over the four bytes just peeked, so the next pass starts at the chunk
                // boundary.
                reader.getBaseStream().seek(-4, 1);
            }
        } while (hasNext);
    }

    private Stream readUncompressed(ChmEntry entry)
    {
        // A zero-length entry yields null, unlike a missing entry in openEntry, which yields an
        // empty stream.
        if (entry.getLength() == 0)
            return null;

        reader.getBaseStream().setPosition(dataOffset + entry.getOffset());

        MemoryStream ms = new MemoryStream();
        // Copies exactly the entry's length in bytes from the shared stream into a new
        // MemoryStream.
        DateTimeFormatter.copyStream(reader.getBaseStream(), ms, entry.getLength());

        return ms;
    }

    private Stream readCompressed(ChmEntry subentry)
    {
        MemoryStream ms = new MemoryStream();

        // Offsets here index the decompressed content, cut into pages of blockSize bytes. For
        // example, with blockSize 32768, offset 40000 and length 70000, the end is 110000. That
        // gives pageFirst 1, pageLast 3, pageOffsetFirst 7232 and pageOffsetLast 11696.
        int pageFirst = (int)(subentry.getOffset() / lzxControl.getBlockSize());
        int pageLast = (int)((subentry.getOffset() + subentry.getLength()) / lzxControl.getBlockSize());
        int pageOffsetFirst = (int)(subentry.getOffset() % lzxControl.getBlockSize());
        int pageOffsetLast = (int)((subentry.getOffset() + subentry.getLength()) % lzxControl.getBlockSize());

        LzxDecompressor prevPage = null;

        // decoding has to start at the nearest reset point before the first page
        for (int i = pageFirst - (pageFirst % lzxControl.getResetInterval()); i <= pageLast; i++)
        {
            // At a reset boundary the page is decoded with no predecessor. Otherwise it chains to
            // the previous page. With reset interval 2 and the example above, the loop starts at
            // page 0 to build state for page 1 and writes nothing from page 0, since pages before
            // pageFirst are only decoded.
            prevPage = getPage(i, (i % lzxControl.getResetInterval() == 0) ? null : prevPage);
            // An entry inside a single page is written as one range. For example, offset 100 and
            // length 50 with blockSize 32768 write bytes 100 to 150 of page 0.
            if (i == pageFirst && i == pageLast)
            {
                prevPage.writeRange(ms, new Nullable<Integer>(pageOffsetFirst), new Nullable<Integer>(pageOffsetLast));
                break;
            }

            if (i == pageFirst)
            {
                prevPage.writeFrom(ms, pageOffsetFirst);
            }

            // Pages strictly between the first and last are written whole.
            if (i > pageFirst && i < pageLast)
            {
                prevPage.writeTo(ms);
            }

            if (i == pageLast)
            {
                prevPage.writeRange(ms, new Nullable<Integer>(0), new Nullable<Integer>(pageOffsetLast));
                break;
            }
        }

        return ms;
    }

    private LzxDecompressor getPage(int index, LzxDecompressor prevPage)
    {
        // A cached page is returned as is, and the prevPage argument is then ignored.
        if (pageCache.containsKey(index))
        {
            return pageCache.get_Item(index);
        }

        // Once more than 32767 pages are held, the whole cache is emptied before the new page is
        // added.
        if (pageCache.size() > 32767)
        {
            pageCache.clear();
        }

        // The page is built from its raw frame bytes, the shared control data and its predecessor,
        // then cached under its index.
        LzxDecompressor page = new LzxDecompressor(index, readFrame(index), lzxControl, prevPage);

        pageCache.set_Item(index, page);

        return page;
    }

    private Stream readFrame(int index)
    {
        int dataSize = 0;
        // A frame's compressed size is the gap to the next reset offset. For example, offsets 9000
        // and 18500 give frame 1 a size of 9500. The last frame runs to the end of the Content
        // entry.
        if (index < lzxControl.getCount() - 1)
        {
            dataSize = (int)(lzxControl.getBlockOffset(index + 1) - lzxControl.getBlockOffset(index));
        }
        else if (index == lzxControl.getCount() - 1)
        {
            dataSize = (int)(systemEntries.get_Item("::DataSpace/Storage/MSCompressed/Content").getLength() - lzxControl.getBlockOffset(index));
        }
        else { index = 0; }

        // The frame's absolute position is dataOffset, plus the Content entry's offset, plus the
        // frame's offset within Content.
        reader.getBaseStream().setPosition(
                dataOffset +
                        systemEntries.get_Item("::DataSpace/Storage/MSCompressed/Content").getOffset() +
                        lzxControl.getBlockOffset(index));

        MemoryStream ms = new MemoryStream();
        // Copies dataSize bytes of compressed frame data into a new MemoryStream for the
        // decompressor.
        DateTimeFormatter.copyStream(reader.getBaseStream(), ms, dataSize);

        return ms;
    }
}
