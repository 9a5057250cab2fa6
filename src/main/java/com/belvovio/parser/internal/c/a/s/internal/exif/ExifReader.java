/*
 * Parses TIFF-style Exif data: readExif and readFromStream check the header's byte-order code and
 * the TIFF magic number 42, then build a DataReader that starts at the header, in the header's
 * byte order. readMetadata takes that reader and follows offsets from the header. It reads the
 * first IFD, then the next IFD to find a JPEG thumbnail, then the Exif and GPS sub-IFDs that
 * pointer tags in the first IFD name, and gathers all of them into a TiffHeaderWriter. Every
 * directory goes through readIfd, which reads a 2-byte entry count followed by 12-byte entries.
 * readXmp and readJpegTables pull single tag values out of an entry array that has already been
 * read.
 */
package com.belvovio.parser.internal.c.a.s.internal.exif;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.xmpparser.XmpMetadataReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.EntryReadException;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ExceptionMessage;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.readers.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.readers.DataReaderFactory;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnsignedIntArrayValue;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnsignedShortArrayValue;
import com.belvovio.parser.internal.c.a.s.internal.xmpio.XmpReader;
import com.belvovio.parser.internal.tiff3.TiffHeaderWriter;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.xmp3.XmpDocument;
import com.belvovio.parser.internal.streams2.ByteConverter2;
import com.belvovio.parser.internal.streams2.ImageResult;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.streams2.StreamContainer2;

/**
 * Reads exif metadata.
 */
public class ExifReader {
    /**
     * Sorted list of known values.
     */
    protected static final List<Integer> knownTags = new List<>();

    static {
        // The ten values are added in any order because sort() runs last, which keeps the list
        // ascending as its comment promises.
        knownTags.addItem(5);
        knownTags.addItem(3);
        knownTags.addItem(2);
        knownTags.addItem(4);
        knownTags.addItem(7);
        knownTags.addItem(1);
        knownTags.addItem(32946);
        knownTags.addItem(8);
        knownTags.addItem(6);
        knownTags.addItem(32773);
        knownTags.sort();
    }

    /**
     * Creates a data reader over Exif data.
     *
     * @param memory data.
     * @param offset  Exif offset.
     * @return data reader, or null if there are fewer than 4 bytes after the offset.
     */
    public static DataReader readExif(byte[] memory, int offset) {
        // Stays null when fewer than 4 bytes follow the offset, so the caller gets null and no
        // exception for data too short to hold a byte-order code and a magic number.
        DataReader dataReader = null;

        // len represents the size in bytes without the header
        int len = memory.length - offset;
        // The byte-order code and the magic number take 2 bytes each, so 4 is the minimum.
        if (len >= 4) {
            //read the endian mode of the TIFF header as a short
            short byteOrder = (short) BitConverter2.ToInt32(memory, offset);
            offset += 2;

            int[] order = new int[] { 0 };
            // Passing true means an unknown byte-order code throws here, so validOrder is false
            // only if parseByteOrder returns without throwing.
            boolean validOrder = parseByteOrder(byteOrder, true, order);
            byteOrder = (short) order[0];

            if (validOrder) {
                short magic;
                // 19789 is the code the class labels big endian; any other valid code is read as
                // little endian.
                if (byteOrder == 19789) {
                    magic = ByteConverter2.readInt16(memory, offset);
                } else // little endian
                {
                    magic = (short) BitConverter2.ToInt32(memory, offset);
                }

                if (magic != 42) {
                    throw new ExceptionMessage(
                            "The EXIF header is unknown. Probably it is not a EXIF data format.");
                }

                // Steps back to the start of the header, so the reader's position 0 is the
                // byte-order code and TIFF offsets such as the first-IFD pointer at 4 are relative
                // to it.
                offset -= 2;
                dataReader = DataReaderFactory.createFromBytes(memory, offset,
                        memory.length - offset, byteOrder);
            }
        }

        return dataReader;
    }

    /**
     * Accepts only the two byte-order codes labelled little and big endian and writes the accepted
     * code to outByteOrder[0]; anything else writes 0 and returns false, or throws if
     * throwException is true.
     */
    public static boolean parseByteOrder(short byteOrder, boolean throwException, int[] outByteOrder) {
        boolean validOrder = true;
        if (byteOrder == 18761) //Little Endian
        {
            outByteOrder[0] = byteOrder;
        } else if (byteOrder == 19789) //big endian
        {
            outByteOrder[0] = byteOrder;
        } else {
            outByteOrder[0] = 0;
            validOrder = false;
            if (throwException){
                throw new ExceptionMessage(
                        "The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }

        return validOrder;
    }

    /**
     * Creates a data reader over TIFF data in a stream.
     *
     * @param stream data.
     * @return data reader, or null if the header is not valid.
     */
    public static DataReader readFromStream(StreamContainer2 stream, boolean throwException) {
        // Only the 4-byte header is read up front; the whole stream is handed to the factory
        // afterwards.
        byte[] header = new byte[4];
        DataReader dataReader = null;

        // Seeking and reading are done under the stream's sync root so that no other user of the
        // shared stream can move its position between the two calls.
        synchronized (stream.getSyncRoot())
        {
            stream.seek(0, 0);
            stream.readInto(header, 0, 4);
        }

        short byteOrder = (short) BitConverter2.ToInt32(header, 0);
        int[] order = new int[] { 0 };
        boolean validOrder = parseByteOrder(byteOrder, throwException, order);
        byteOrder = (short) order[0];

        if (validOrder)
        {
            boolean bigEndian = byteOrder == 19789;
            short magic;
            if (bigEndian) {
                magic = ByteConverter2.readInt16(header, 2);
            }
            else // little endian
            {
                // The two magic bytes are joined low byte first; for example bytes 0x2A,0x00 give
                // 42.
                magic = (short) ((header[2] & 0xff) | ((header[3] & 0xff) << 8));
            }

            boolean validTiff = true;

            // With throwException false, a bad magic number makes this method return null instead
            // of throwing.
            if (magic != 42) {
                validTiff = false;
                if(throwException) {
                    throw new ExceptionMessage(
                            "The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }

            if (validTiff)
            {
                synchronized (stream.getSyncRoot())
                {
                    // Rewinds to 0 so the reader created over the stream starts at the header,
                    // like the one readExif creates.
                    stream.seek(0, 0);
                    dataReader = DataReaderFactory.createFromStream(stream, byteOrder);
                }
            }
        }

        return dataReader;
    }

    /**
     * Passes a null layer state, so an entry that fails to read in readIfd is rethrown and no
     * directory is ever cut short here; copy() shares the same entries array.
     */
    public static TiffDataType2[] readIfdEntries(DataReader dataReader, long offset) {
        return readIfd(dataReader, null, offset).copy().entries;
    }

    /**
     * Returns null when the first-IFD pointer is 0, or when the first IFD has no entries and no
     * Exif or GPS sub-IFD was found.
     */
    public static TiffHeaderWriter readMetadata(DataReader dataReader) {
        // read the offset to the first IFD
        long nextIfdOffset = (long) dataReader.readUInt32(4) & 0xffffffffL;

        TiffHeaderWriter tiff = null;
        if (nextIfdOffset > 0) {
            TiffDataType2[] first = readIfdEntries(dataReader, nextIfdOffset);

            // get the offset to the next IFD
            int nextIfdStart = (int) dataReader.readUInt32(nextIfdOffset + (2 + first.length * 12));
            RasterImage2 strm = null;
            if (nextIfdStart != 0) {
                boolean isJpegThumbnail = false;
                long jpegOffset = 0L;
                long jpegLength = 0L;
                TiffDataType2[] second = readIfdEntries(dataReader, nextIfdStart);
                for (int i = 0; i < second.length; i++) {
                    // Tag 259 is Compression, read as an unsigned-short array; a first value of 6
                    // means the thumbnail is JPEG.
                    if (
                            ((int) (second[i].getTag()) & 0xffff) == 259 &&
                                    (((UnsignedShortArrayValue) second[i]).getValues()[0] & 0xffff) == 6){
                        // thumbnail is compressed in jpeg format
                        isJpegThumbnail = true;
                    }

                    // Tags 513 and 514 give the JPEG thumbnail's offset and byte length; when a
                    // tag repeats, the last one wins.
                    if (((int) second[i].getTag() & 0xffff) == 513){
                        jpegOffset = ((UnsignedIntArrayValue) second[i]).getValues()[0] & 0xffffffffL;
                    }

                    if (((int) second[i].getTag() & 0xffff) == 514){
                        jpegLength = ((UnsignedIntArrayValue) second[i]).getValues()[0] & 0xffffffffL;
                    }
                }

                // only jpeg formatted thumbnails are supported
                // thumbnails that do not lie within the data are skipped
                if (isJpegThumbnail && jpegOffset > 0 && jpegLength > 0
                        && jpegOffset <= dataReader.getLength()
                        && jpegLength <= dataReader.getLength() - jpegOffset)
                {
                    byte[] data = dataReader.readBytes(jpegOffset, jpegLength);
                    strm = (RasterImage2) ImageResult.load(new MemoryStream2(data));
                }
            }

            // Sub-IFD offsets are compared with the first IFD's own offset, so a pointer back to
            // the first IFD is reported as primary and no directory is read twice.
            ExifSubIfds subIfds = readSubIfds(first, dataReader, nextIfdOffset, null);
            if (subIfds.hasEntries()) {
                List<TiffDataType2> entries = new List<TiffDataType2>();
                entries.addRange(ArrayHelper2.asList(first));
                // The primary entries are appended only when they are a different array from
                // first, so the first IFD's entries are never added twice.
                if (subIfds.getPrimary() != null && subIfds.getPrimary() != first) {
                    entries.addRange(ArrayHelper2.asList(subIfds.getPrimary()));
                }

                tiff = new TiffHeaderWriter();
                tiff.setEntries((TiffDataType2[]) entries.toArray(new TiffDataType2[0]));
                tiff.setExifEntries(subIfds.getExif());
                tiff.setGpsEntries(subIfds.getGps());
                tiff.setStream(strm);
            } else if (first.length > 0) {
                tiff = new TiffHeaderWriter();
                tiff.setEntries(first);
                tiff.setStream(strm);
            }
        }

        return tiff;
    }

    /**
     * Returns the entries of the sub-IFD that the given pointer tag names, or null when the tag is
     * missing or its offset lies past the data.
     */
    private static TiffDataType2[] findSubIfdEntries(
            TiffDataType2[] firstIfdEntries,
            DataReader dataReader, long firstIfdStart, int tag, LayerState layerState)
    {
        TiffDataType2[] ifdEntries = null;

        // find ifd offset from first entries
        for (int i = firstIfdEntries.length - 1; i >= 0; i--)
        {
            if(((int) firstIfdEntries[i].getTag() & 0xffff) != ((int)tag & 0xffff))
            {
                continue;
            }

            // discard invalid sub ifd entries
            if ((firstIfdEntries[i].getCount() & 0xffffffffL) == 1L
                    || ObjectUtils.getType(firstIfdEntries[i]) == ObjectCasts.typeOf(UnsignedIntArrayValue.class))
            {
                long[] uint32_values = ObjectCasts.coerce(firstIfdEntries[i].getValue(), long[].class);
                long offset = (long) (uint32_values[0]) & 0xffffffffL;

                // discard invalid sub ifd entries
                if (offset > dataReader.getLength())
                {
                    break;
                }

                // Returning the same array object lets readSubIfds tell, with ==, that the sub-IFD
                // is the first IFD.
                if (offset == firstIfdStart)
                {
                    // the sub ifd entries are equal to the first ifd entries
                    ifdEntries = firstIfdEntries;
                }
                else
                {
                    // The layer state is passed on, so at a depth above 0 a damaged sub-IFD gives
                    // the entries read before the failure.
                    ifdEntries = readIfd(dataReader, layerState, offset).entries;
                }
            }

            break;
        }

        return ifdEntries;
    }

    protected static XmpDocument readXmp(TiffDataType2[] metadataTags) {
        TiffDataType2 xmpTag = null;
        for (TiffDataType2 metadataTag : metadataTags) {
            // The loop does not break, so the last entry with XMP tag 700 is the one used.
            if (metadataTag.getTag() == 700) {
                xmpTag = metadataTag;
            }
        }

        XmpDocument xmpDoc = null;
        if (xmpTag != null && xmpTag.getValue() != null
                && ObjectCasts.isInstanceOf(xmpTag.getValue(), ArrayHelper2.class)) {
            MemoryStream2 strm = new MemoryStream2(ObjectCasts.coerce(xmpTag.getValue(), byte[].class));

            // The tag's length limits how much the XMP packet reader decodes, with ASCII encoding,
            // from the memory stream.
            try {
                XmpReader xmpReader = new XmpReader(AsciiEncoding.getInstance());
                String xmpString = xmpReader.read(strm, (int) xmpTag.getLength());

                XmpMetadataReader dotNetXmpReader = new XmpMetadataReader(xmpString);
                xmpDoc = dotNetXmpReader.read();
            } finally {
                if (strm != null) {
                    strm.dispose();
                }
            }
        }

        return xmpDoc;
    }

    protected static ExifSubIfds readSubIfds(TiffDataType2[] metadataTags, DataReader dataReader,
                                          long firstIfdStart, LayerState layerState) {
        TiffDataType2[] ifdEntries;

        // Each field stays null unless its pointer tag was found and resolved.
        ExifSubIfds subIfdsMetadataTags = new ExifSubIfds();

        // find exif entries offset from first entries
        ifdEntries = findSubIfdEntries(metadataTags, dataReader, firstIfdStart, 34665, layerState);
        if (ifdEntries != null)
        {
            // are exif entries equal to the first ifd entries
            if (ifdEntries == metadataTags)
            {
                subIfdsMetadataTags.setPrimary(ifdEntries);
            }
            else
            {
                subIfdsMetadataTags.setExif(ifdEntries);
            }
        }

        // find gps entries offset from first entries
        ifdEntries = findSubIfdEntries(metadataTags, dataReader, firstIfdStart, 34853, layerState);
        if (ifdEntries != null)
        {
            // are gps entries equal to the first ifd entries
            if (ifdEntries == metadataTags)
            {
                subIfdsMetadataTags.setPrimary(ifdEntries);
            }
            else
            {
                subIfdsMetadataTags.setGps(ifdEntries);
            }
        }

        return subIfdsMetadataTags;
    }

    /**
     * Reads one IFD image directory which contains a dictionary of tags.
     *
     * @param dataReader data reader.
     * @param layerState TIFF layer state.
     * @param offset     the offset in the stream where the IFD resides.
     * @return IFD.
     */
    protected static Ifd readIfd(DataReader dataReader, LayerState layerState, long offset) {
        // get the count of entries
        long num = (long)dataReader.readUInt16(offset) & 0xffff;
        offset += 2;

        TiffDataType2[] entries = new TiffDataType2[(int)(num & 0xffffffffL)]; // allocate our array of tag/value entries

        int i = 0;
        try {
            for (; i < (int)(num & 0xffffffffL); i++) // read each tag/value
            {
                entries[i] = TiffDataType2.read(dataReader, offset);
                offset += 12;
            }
        } catch (EntryReadException ex) {
            if (layerState == null || layerState.getDepth() == 0) {
                // throw exception to allow the outer layer process this error
                throw ex;
            }
            // copy correctly read entries
            TiffDataType2[] shorten_entries = new TiffDataType2[i];
            System.arraycopy(entries, 0, shorten_entries, 0, i);

            entries = shorten_entries;
        }

        Ifd ifd = new Ifd();

        // The field is given the entry count read at the start of the directory.
        ifd.offset = (long)num & 0xffffffffL;
        ifd.entries = entries;

        return ifd;
    }

    /**
     * Reads JPEG tables if they exist.
     *
     * @param firstIfdTags 2dimension array with 1 array element.
     */
    protected static void readJpegTables(TiffDataType2[] tiffDataTypes, byte[][] firstIfdTags) {
        for (TiffDataType2 tiffDataType : tiffDataTypes) {
            if (((int) (tiffDataType.getTag()) & 0xffff) == 347) {
                byte[] jpegTables = ObjectCasts.coerce(tiffDataType.getValue(), byte[].class);
                firstIfdTags[0] = jpegTables;
                return;
            }
        }
    }

    /**
     * Holds the directory arrays found through the pointer tags; primary is set when a pointer
     * leads back to the first IFD instead of to a separate directory.
     */
    protected static class ExifSubIfds {
        private TiffDataType2[] primary;
        private TiffDataType2[] exif;
        private TiffDataType2[] gps;

        public final TiffDataType2[] getPrimary() {
            return primary;
        }

        public final void setPrimary(TiffDataType2[] value) {
            primary = value;
        }

        public final TiffDataType2[] getExif() {
            return exif;
        }

        public final void setExif(TiffDataType2[] value) {
            exif = value;
        }

        public final TiffDataType2[] getGps() {
            return gps;
        }

        public final void setGps(TiffDataType2[] value) {
            gps = value;
        }

        public final boolean hasEntries()
        {
            // True when at least one sub-IFD was resolved, which makes readMetadata add the
            // sub-IFD arrays to its result.
            return (getPrimary() != null || getExif() != null || getGps() != null);
        }
    }

    protected static class Ifd extends ObservableBase
    {
        public TiffDataType2[] entries;
        public long offset;

        /**
         * Copies the entries reference and the offset, so the copy and the original share one
         * entries array.
         */
        public void copyTo(Ifd defaultObject)
        {
            Ifd dest = defaultObject == null ? new Ifd() : defaultObject;
            dest.entries = this.entries;
            dest.offset = this.offset;
        }

        public Ifd copy()
        {
            Ifd dest = new Ifd();
            copyTo(dest);
            return dest;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        /**
         * Entries are compared through ObjectUtils.referenceOrEquals and offsets by value.
         */
        private boolean isSameAs(final Ifd other)
        {
            if (ObjectUtils.referenceOrEquals(other.entries, this.entries)
                    && other.offset == this.offset)
            {
                return true;
            }

            return false;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectUtils.isSameReference(null, obj))
            {
                return false;
            }

            if (ObjectUtils.isSameReference(this, obj))
            {
                return true;
            }

            if (!(obj instanceof Ifd))
            {
                return false;
            }

            return isSameAs((Ifd) obj);
        }

        @Override
        public Object Clone()
        {
            return this.copy();
        }

        @Override
        public void CloneTo(Object obj)
        {
            this.copyTo((Ifd) obj);
        }
    }
}
