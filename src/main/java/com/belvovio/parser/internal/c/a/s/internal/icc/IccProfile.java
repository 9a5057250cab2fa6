/*
 * Parses a color profile from a seekable stream. load wraps the stream in an IccReader, and parse
 * reads the fixed header into the IccProfileHeader and the tag table into a list of
 * ExtensionHolder entries. Tag bodies are not read at that point: getTagData finds an entry by
 * signature, and loadTagData reads its Tag on the first request and stores it in the holder for
 * later calls. Because this lazy loading needs the reader, tags must be requested after load and
 * before unload.
 */
package com.belvovio.parser.internal.c.a.s.internal.icc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.icc.tags.CurveSetTag;
import com.belvovio.parser.internal.icc.tags.Tag;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.IccFormatException;

import java.util.Iterator;

public class IccProfile {
    private IccReader reader;
    private IccProfileHeader header = new IccProfileHeader();
    private final List<ExtensionHolder> tags;

    public IccProfile() {
        {
            this.reader = null;
            this.header = new IccProfileHeader();
            this.tags = new List<ExtensionHolder>();
        }
    }

    public final void load(SeekableStream stream) {
        this.reader = new IccReader(stream);
        parse();
    }

    /**
     * Only the reader is dropped, so the header and any tags already loaded stay available. A tag
     * whose data was not loaded before this call can no longer be read, because loadTagData needs
     * the reader.
     */
    public final void unload() {
        this.reader = null;
    }

    /**
     * Reads the header strictly in file order with no seeking, so the order of these calls must
     * match the header layout. Together the reads cover 128 bytes, which leaves the reader on the
     * tag count.
     */
    private void parse() {
        this.header.size = reader.readUInt32();
        this.header.cmmId = reader.readUInt32();
        this.header.version = reader.readUInt32();
        this.header.deviceClass = reader.readUInt32() & 4294967295L;
        this.header.colorSpace = reader.readUInt32() & 4294967295L;
        this.header.pcs = reader.readUInt32() & 4294967295L;
        this.header.date.year = reader.readUInt16();
        this.header.date.month = reader.readUInt16();
        this.header.date.day = reader.readUInt16();
        this.header.date.hours = reader.readUInt16();
        this.header.date.minutes = reader.readUInt16();
        this.header.date.seconds = reader.readUInt16();
        this.header.magic = reader.readUInt32();
        this.header.platform = reader.readUInt32() & 4294967295L;
        this.header.flags = reader.readUInt32() & 4294967295L;
        this.header.manufacturer = reader.readUInt32();
        this.header.model = reader.readUInt32();
        this.header.attributes = reader.readUInt32Raw();
        this.header.renderingIntent = (int) reader.readUInt32();
        // Each illuminant component is unsigned 16.16 fixed point, so dividing by 65536 turns a
        // raw 98304 into 1.5.
        this.header.illuminant.x = (reader.readUInt32() & 4294967295L) / 65536F;
        this.header.illuminant.y = (reader.readUInt32() & 4294967295L) / 65536F;
        this.header.illuminant.z = (reader.readUInt32() & 4294967295L) / 65536F;
        this.header.creator = reader.readUInt32();
        this.header.profileId = reader.readBytes(16);
        this.header.reserved = reader.readBytes(28);

        // 'acsp' profile file signature
        if ((this.header.magic & 4294967295L) != 1633907568L) {
            throw new IccFormatException();
        }

        // Only intents 0 to 3 pass. The int cast turns a raw value at or above 2^31 negative, and
        // that value is rejected too.
        if ((this.header.renderingIntent != 3) && (this.header.renderingIntent != 0) && (this.header.renderingIntent != 1) && (this.header.renderingIntent != 2)) {
            throw new IccFormatException(StringHelper.format("Invalid rendering intent {0}", new Object[]{EnumHelper.getName(RenderingIntent.class, this.header.renderingIntent)}));
        }

        this.tags.clear();
        TagEntry entry = new TagEntry();
        long tagCount = reader.readUInt32() & 4294967295L;
        // Each entry takes 12 bytes (three 32-bit reads), so the count may not exceed the bytes
        // left before the declared profile end, divided by 12. With a size of 500 and the reader
        // at 132, 368 bytes remain, so 30 entries fit and a count of 31 throws. Math.max stops a
        // declared size smaller than the current position from giving a negative limit.
        long tableSpace = (this.header.size & 4294967295L) - reader.getPosition();
        if (tagCount > Math.max(tableSpace, 0L) / 12L) {
            throw new IccFormatException();
        }

        for (long i = 0; i < tagCount; i++) {
            entry.signature = (int) reader.readUInt32();
            entry.offset = reader.readUInt32();
            entry.size = reader.readUInt32();
            // The single TagEntry is overwritten on every pass, so each holder needs its own copy.
            // Without the copy, all holders would share the values of the last entry read.
            this.tags.addItem(new ExtensionHolder(entry.copy()));
        }
    }

    /**
     * Returns the first entry whose signature matches, so a repeated signature hides the later
     * entries, and returns null when nothing matches. The finally block disposes of the iterator
     * when it implements IDisposable, even if the search throws.
     */
    public final Tag getTagData(int signature) {
        ExtensionHolder item = null;
        Iterator<ExtensionHolder> iterator = this.tags.iterator();
        try {
            while (iterator.hasNext()) {
                ExtensionHolder e = iterator.next();
                if (e.getEntry().signature == signature) {
                    item = e;
                    break;
                }
            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (item == null) {
            return null;
        }
        if (item.getTag() == null) {
            loadTagData(item);
        }

        return item.getTag();
    }

    private void loadTagData(ExtensionHolder item) {
        long tagEnd = (item.getEntry().offset & 4294967295L) + (item.getEntry().size & 4294967295L);
        if (tagEnd > (this.header.size & 4294967295L)) {
            throw new IccFormatException();
        }

        this.reader.setPosition((item.getEntry().offset & 4294967295L));
        // The first four bytes of the tag choose the Tag object through Tag.create. The reader
        // then returns to the start of the tag, so read sees those four bytes again as part of the
        // tag.
        Tag result = Tag.create((int) this.reader.readUInt32());
        this.reader.setPosition((item.getEntry().offset & 4294967295L));
        result.read(this.reader);
        // The two case groups are the AtoB0 to AtoB2 and BtoA0 to BtoA2 values from TagSignature.
        // AtoB tags receive the header color space first and the PCS second, while BtoA tags
        // receive them in reverse order. Tags that are not a CurveSetTag are left exactly as read.
        switch (item.getEntry().signature) {
            case 1093812784:
            case 1093812785:
            case 1093812786:
            {
                CurveSetTag curve = ObjectCasts.tryCast(result, CurveSetTag.class);
                if (curve != null) {
                    curve.setColorSpaces(this.getHeader().colorSpace, this.getHeader().pcs);
                }
                break;
            }
            case 1110589744:
            case 1110589745:
            case 1110589746:
            {
                CurveSetTag curve = ObjectCasts.tryCast(result, CurveSetTag.class);
                if (curve != null) {
                    curve.setColorSpaces(this.getHeader().pcs, this.getHeader().colorSpace);
                }
                break;
            }
        }

        item.setTag(result);
    }

    public final IccProfileHeader getHeader() {
        return header;
    }

    public final boolean hasCmykColorSpace() {
        return header.colorSpace == 1129142603L;
    }
}
