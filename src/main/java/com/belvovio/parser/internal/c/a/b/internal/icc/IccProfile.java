/*
 * Parses an ICC profile header and tag directory from a stream and hands out tags on demand. load
 * wraps the stream in a ProfileReader, and readHeader reads the fixed 128-byte header, checks the
 * signature and rendering intent, then reads the tag count and one entry per tag. findTag looks an
 * entry up by signature and parses its data through readTag only on first request, caching it in
 * the TagEntry2, so release must not have run before an uncached tag is requested. convert and
 * convertFile copy a profile byte for byte and then overwrite its version field.
 */
package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.engine.imaging.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.engine.imaging.core.internal.runtime.StringHelper;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.engine.imaging.core.internal.streams.DirectoryUtils;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.engine.imaging.core.internal.streams.FilterParams;
import com.belvovio.parser.internal.io.streams.PathUtils;
import com.belvovio.parser.internal.engine.imaging.core.internal.streams.StreamFactory;
import com.belvovio.parser.internal.icc.LutTag;
import com.belvovio.parser.internal.icc.Tag;
import com.belvovio.parser.internal.engine.imaging.core.internal.util.TypeUtils;

import java.util.Iterator;

public class IccProfile {
    // Profile file signature 'acsp'
    public static final long MAGIC = 0x61637370L;
    /**
     * Set by load and cleared by release.
     */
    private ProfileReader reader;
    private ProfileHeader header = new ProfileHeader();
    /**
     * Directory entries in file order, rebuilt on each successful readHeader.
     */
    private final ObjectList<TagEntry2> tags;

    public IccProfile() {
        this.reader = null;
        this.header = new ProfileHeader();
        this.tags = new ObjectList<>();
    }

    /**
     * Creates the output directory if missing, and closes the output stream before the input
     * stream even when convert throws.
     */
    public static void convertFile(String inputPath, String outputPath) {
        FileStream2 inputStream2 = StreamFactory.openRead(inputPath);
        try {
            String directoryName = PathUtils.getDirectoryName(outputPath);
            if (!DirectoryUtils.exists(directoryName)) {
                DirectoryUtils.create(directoryName);
            }
            FileStream2 outputStream = StreamFactory.openWrite(outputPath);
            try {
                convert(inputStream2, outputStream);
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } finally {
            if (inputStream2 != null) {
                inputStream2.close();
            }
        }
    }

    public static void convert(FileStream2 inputStream2, FileStream2 outputStream) {
        IccProfile profile = new IccProfile();
        profile.load(inputStream2);
        // Masking treats version as unsigned; 67108864 is 0x04000000, so any version whose top
        // byte is below 4 is rejected before anything is written.
        if ((profile.header.version & 0xFFFFFFFFL) < 67108864) {
            throw new ArgumentException2("Input profile version is less than v4.");
        }
        // load moved the input past the header and tag table, so without this rewind the copy
        // would start mid-file.
        inputStream2.seek(0, 0);
        byte[] buffer = new byte[32768];
        while (true) {
            // Copies in 32768-byte chunks until read returns zero or less.
            int read = inputStream2.read(buffer, 0, buffer.length);
            if (read > 0) {
                outputStream.write(buffer, 0, read);
            } else {
                // Offset 8 is the version field, third after size and cmmId in readHeader; with
                // big-endian storage the bytes 2, 0, 0, 0 set it to 0x02000000.
                outputStream.seek(8, 0);
                outputStream.write(new byte[]{2, 0, 0, 0}, 0, 4);
                return;
            }
        }
    }

    /**
     * Replaces any earlier reader; readHeader throws DataException when the signature or rendering
     * intent check fails, and the tag list is rebuilt only when both pass.
     */
    public final void load(AbstractStream abstractStream) {
        this.reader = new ProfileReader(abstractStream);
        readHeader();
    }

    public final void release() {
        this.reader = null;
    }

    /**
     * Seeks to each field's offset in the layout readHeader reads and writes one byte there; the
     * seeks to 56, 60 and 68 write nothing, and the date goes out from offset 24 as six 16-bit
     * values through FilterParams.
     */
    private void writeHeader(FileStream2 fileStream2) {
        fileStream2.seek(0, 0);
        fileStream2.writeByte((byte) this.header.size);
        fileStream2.seek(4, 0);
        fileStream2.writeByte((byte) this.header.cmmId);
        fileStream2.seek(8, 0);
        fileStream2.writeByte((byte) this.header.version);
        fileStream2.seek(12, 0);
        fileStream2.writeByte((byte) this.header.deviceClass);
        fileStream2.seek(16, 0);
        fileStream2.writeByte((byte) this.header.colorSpace);
        fileStream2.seek(20, 0);
        fileStream2.writeByte((byte) this.header.pcs);
        fileStream2.seek(24, 0);
        FilterParams filterParams = new FilterParams(fileStream2);
        filterParams.writeInt16((short) this.header.date.year);
        filterParams.writeInt16((short) this.header.date.month);
        filterParams.writeInt16((short) this.header.date.day);
        filterParams.writeInt16((short) this.header.date.hours);
        filterParams.writeInt16((short) this.header.date.minutes);
        filterParams.writeInt16((short) this.header.date.seconds);
        fileStream2.seek(36, 0);
        fileStream2.writeByte((byte) this.header.magic);
        fileStream2.seek(40, 0);
        fileStream2.writeByte((byte) this.header.platform);
        fileStream2.seek(44, 0);
        fileStream2.writeByte((byte) this.header.flags);
        fileStream2.seek(48, 0);
        fileStream2.writeByte((byte) this.header.manufacturer);
        fileStream2.seek(52, 0);
        fileStream2.writeByte((byte) this.header.model);
        fileStream2.seek(56, 0);
        fileStream2.seek(60, 0);
        fileStream2.seek(64, 0);
        fileStream2.writeByte((byte) this.header.renderingIntent);
        fileStream2.seek(68, 0);
        fileStream2.seek(80, 0);
        fileStream2.writeByte((byte) this.header.creator);
        fileStream2.seek(84, 0);
    }

    private void readHeader() {
        // Fields are read in file order: six 32-bit values to offset 24, a 12-byte date to 36,
        // magic at 36, platform, flags, manufacturer and model to 56, an 8-byte attributes value
        // to 64, intent at 64, illuminant from 68 to 80, creator at 80, then 16 id bytes and 28
        // reserved bytes ending at 128.
        this.header.size = this.reader.readUInt32();
        this.header.cmmId = this.reader.readUInt32();
        this.header.version = this.reader.readUInt32();
        this.header.deviceClass = ((long) this.reader.readUInt32()) & 4294967295L;
        this.header.colorSpace = ((long) this.reader.readUInt32()) & 4294967295L;
        this.header.pcs = ((long) this.reader.readUInt32()) & 4294967295L;
        this.header.date.year = this.reader.readUShort();
        this.header.date.month = this.reader.readUShort();
        this.header.date.day = this.reader.readUShort();
        this.header.date.hours = this.reader.readUShort();
        this.header.date.minutes = this.reader.readUShort();
        this.header.date.seconds = this.reader.readUShort();
        this.header.magic = this.reader.readUInt32();
        this.header.platform = ((long) this.reader.readUInt32()) & 4294967295L;
        this.header.flags = ((long) this.reader.readUInt32()) & 4294967295L;
        this.header.manufacturer = this.reader.readUInt32();
        this.header.model = this.reader.readUInt32();
        this.header.attributes = this.reader.readFixed();
        this.header.renderingIntent = (int) this.reader.readUInt32();
        // Each component is an unsigned 32-bit value scaled by 1/65536, so 0x00010000 reads as
        // 1.0.
        this.header.illuminant.x = (this.reader.readUInt32() & 4294967295L) / 65536.0f;
        this.header.illuminant.y = (this.reader.readUInt32() & 4294967295L) / 65536.0f;
        this.header.illuminant.z = (this.reader.readUInt32() & 4294967295L) / 65536.0f;
        this.header.creator = this.reader.readUInt32();
        this.header.profileId = this.reader.readBytes(16);
        this.header.reserved = this.reader.readBytes(28);
        // The signature is checked only after the whole header has been read.
        if ((this.header.magic & 4294967295L) != MAGIC) {
            throw new DataException();
        } else if (this.header.renderingIntent == 3 || this.header.renderingIntent == 0 || this.header.renderingIntent == 1 || this.header.renderingIntent == 2) {
            this.tags.clear();
            // One scratch entry is overwritten for every row, and each TagEntry2 is built from its
            // copy().
            TagEntry tagEntry = new TagEntry();
            long c = this.reader.readUInt32();
            // The count at offset 128 is masked to unsigned; each row is three 32-bit values
            // (signature, offset, size), so n tags fill 12n bytes from offset 132.
            for (int i = 0; i < (4294967295L & c); i++) {
                tagEntry.tagSignature = (int) this.reader.readUInt32();
                tagEntry.offset = this.reader.readUInt32();
                tagEntry.size = this.reader.readUInt32();
                this.tags.add(new TagEntry2(tagEntry.copy()));
            }
        } else {
            throw new DataException(StringHelper.format("Invalid rendering intent {0}", new Object[]{EnumHelper.getName(RenderingIntentType.class, this.header.renderingIntent)}));
        }
    }

    /**
     * Returns the first entry whose signature equals i, or null when none matches; the Tag is
     * parsed on the first call and the cached object is returned afterwards.
     */
    public final Tag findTag(int i) {
        TagEntry2 tagEntry2 = null;
        Iterator it = this.tags.iterator();
        try {
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                TagEntry2 next = (TagEntry2) it.next();
                if (next.getInfo().tagSignature == i) {
                    tagEntry2 = next;
                    break;
                }
            }
        } finally {
            // Disposes the iterator when it implements Disposable, whether or not the loop broke
            // early.
            if (TypeUtils.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        if (tagEntry2 == null) {
            return null;
        }
        if (tagEntry2.getData() == null) {
            readTag(tagEntry2);
        }
        return tagEntry2.getData();
    }

    private void readTag(TagEntry2 tagEntry2) {
        // Reads the tag's 4-byte type signature to pick the Tag subclass, then seeks back so
        // tag.read sees the tag from its first byte, signature included.
        this.reader.seek(tagEntry2.getInfo().offset & 4294967295L);
        Tag tag = Tag.create((int) this.reader.readUInt32());
        this.reader.seek(tagEntry2.getInfo().offset & 4294967295L);
        tag.read(this.reader);
        // For two groups of three signatures a LutTag gets getClut called with colorSpace and pcs,
        // the second group in reverse order; any other tag is stored as read.
        switch (tagEntry2.getInfo().tagSignature) {
            case 1093812784:
            case 1093812785:
            case 1093812786:
                LutTag lutTag = TypeUtils.tryCast(tag, LutTag.class);
                if (lutTag != null) {
                    lutTag.getClut(getHeader().colorSpace, getHeader().pcs);
                    break;
                }
                break;
            case 1110589744:
            case 1110589745:
            case 1110589746:
                LutTag lutTag2 = TypeUtils.tryCast(tag, LutTag.class);
                if (lutTag2 != null) {
                    lutTag2.getClut(getHeader().pcs, getHeader().colorSpace);
                    break;
                }
                break;
        }
        tagEntry2.setData(tag);
    }

    public final ProfileHeader getHeader() {
        return this.header;
    }

    /**
     * isCmyk, isRgb and isGray each compare the header's colorSpace with one fixed signature
     * value.
     */
    public final boolean isCmyk() {
        return this.header.colorSpace == 1129142603;
    }

    public final boolean isRgb() {
        return this.header.colorSpace == 1380401696;
    }

    public final boolean isGray() {
        return this.header.colorSpace == 1196573017;
    }
}
