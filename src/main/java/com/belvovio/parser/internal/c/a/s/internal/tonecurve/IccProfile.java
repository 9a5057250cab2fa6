/*
 * Reads an ICC profile from a seekable stream and hands out its tags on demand. load parses the
 * 128-byte header and the tag directory at once. Each tag body is read only the first time
 * getTagById asks for it, and is then cached in its TagItem. Those later reads go through the
 * reader that load created, so any tag still needed should be fetched before release clears it.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.drawing5.Collections.ArrayList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class IccProfile
{
    public IccProfile()
    {
        _reader = null;
        _header = new ProfileHeader();
        _tags = new ArrayList();
    }

    private IccTagReader _reader;

    private ProfileHeader _header = new ProfileHeader();
    public ProfileHeader getHeader() {
        return _header;
    }

    private ArrayList _tags;

    //Load profile from the stream.
    public void load(SeekableStream stream)
    {
        _reader = new IccTagReader(stream);
        readHeader();
    }

    //Release any stream handles.
    public void release()
    {
        _reader = null;
    }

    /**
     * Fields are read in header order. Six 4-byte values fill 24 bytes, and six 2-byte date parts
     * reach 36. Magic, platform, flags, manufacturer and model reach 56, the 8-byte attributes 64,
     * the intent 68, three illuminant values 80 and creator 84. The 16 and 28 raw bytes then
     * complete 128.
     */
    private void readHeader()
    {
        _header.size = _reader.readUInt32();
        _header.cmmId = _reader.readUInt32();
        _header.version = _reader.readUInt32();
        _header.deviceClass = ObjectCasts.toInt32(_reader.readUInt32(), 10);
        _header.colorSpace = ObjectCasts.toInt32(_reader.readUInt32(), 10);
        _header.pcs = ObjectCasts.toInt32(_reader.readUInt32(), 10);

        //date
        _header.date.year = _reader.readUInt16();
        _header.date.month = _reader.readUInt16();
        _header.date.day = _reader.readUInt16();
        _header.date.hour = _reader.readUInt16();
        _header.date.minute = _reader.readUInt16();
        _header.date.second = _reader.readUInt16();

        _header.magic = _reader.readUInt32();
        _header.platform = ObjectCasts.toUInt32(_reader.readUInt32(), 10);
        _header.flags = ObjectCasts.toUInt32(_reader.readUInt32(), 10);
        _header.manufacturer = _reader.readUInt32();
        _header.model = _reader.readUInt32();
        _header.attributes = _reader.readUInt64();
        _header.renderingIntent = ObjectCasts.toInt32(_reader.readUInt32(), 10);

        //illuminant
        _header.illuminant.x = ObjectCasts.toSingle(_reader.readUInt32(), 10) / 65536.0f;
        _header.illuminant.y = ObjectCasts.toSingle(_reader.readUInt32(), 10) / 65536.0f;
        _header.illuminant.z = ObjectCasts.toSingle(_reader.readUInt32(), 10) / 65536.0f;

        _header.creator = _reader.readUInt32();
        _header.profileId = _reader.readBytes(16);
        _header.reserved = _reader.readBytes(28);

        // profile file signature 'acsp'
        if (ObjectCasts.toUInt32(Long.valueOf(_header.magic), 10) != ObjectCasts.toUInt32(Long.valueOf(0x61637370L), 10))
        {
            throw new InvalidProfileException();
        }

        // Clearing lets a second load replace the directory rather than extend it. The magic check
        // above runs only after all 128 header bytes were consumed.
        _tags.clear();

        //Read the directory of the profile data elements
        TagEntry item = new TagEntry();
        // The directory is a 4-byte count followed by 12 bytes per entry (signature, offset,
        // size), so a count of 3 reads 36 more bytes.
        long tagCount = _reader.readUInt32();
        for (int i = 0; i < ObjectCasts.toUInt32(tagCount, 10); i++)
        {
            item.tagSignature = ObjectCasts.toInt32(_reader.readUInt32(), 10);
            item.offset = _reader.readUInt32();
            item.size = _reader.readUInt32();
            // item is one shared instance rewritten on every pass, so each TagItem is given a copy
            // rather than that instance.
            _tags.addItem(new TagItem(item.copy()));
        }
    }

    /**
     * Linear search in which the first entry with the signature wins if a signature repeats.
     * Returns null when it is absent, and loads the tag body on first access.
     */
    public ColorTag getTagById(int id)
    {
        TagItem tagitem = null;

        for (TagItem tag : (Iterable<TagItem>) _tags)
        {
            if (tag.entry().tagSignature == id)
            {
                tagitem = tag;
                break;
            }
        }

        if (tagitem == null)
        {
            return null;
        }

        if (tagitem.tag() == null)
        {
            loadTag(tagitem);
        }

        return tagitem.tag();
    }

    /**
     * Seeks to the tag's offset and reads the type signature so ColorTag.create can pick the tag
     * class. It then seeks back, because that class's read starts by reading the type signature
     * itself.
     */
    private void loadTag(TagItem item)
    {
        ColorTag tag = null;

        _reader.setPosition6(ObjectCasts.toInt64(item.entry().offset, 10)); //set pos
        tag = ColorTag.create(ObjectCasts.toInt32(_reader.readUInt32(), 10));
        _reader.setPosition6(ObjectCasts.toInt64(item.entry().offset, 10));

        tag.read(_reader);

        // LUT tags learn their input and output spaces from the header: A2B tags run from
        // colorSpace to pcs, B2A tags from pcs to colorSpace. Other signatures are stored
        // unchanged.
        switch (item.entry().tagSignature)
        {
            case 0x41324230: //'A2B0'
            case 0x41324231: //'A2B1'
            case 0x41324232: //'A2B2'
                if (ObjectCasts.isInstanceOf(tag, LutTagBase.class))
                {
                    ((LutTagBase)tag).setBounds(getHeader().colorSpace, getHeader().pcs);
                }
                break;
            case 0x42324130: //'B2A0'
            case 0x42324131: //'B2A1'
            case 0x42324132: //'B2A2'
                if (ObjectCasts.isInstanceOf(tag, LutTagBase.class))
                {
                    ((LutTagBase)tag).setBounds(getHeader().pcs, getHeader().colorSpace);
                }
                break;
        }

        item.setTag(tag);
    }
}
