package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.shaded.ported.core.system.collections.ArrayList;
import com.belvovio.parser.internal.shaded.ported.core.system.io.Stream;

/**
 Represents ICC profile file.*/
public class IccReader
{
	private TagReader reader;
	/**
	 * The initializer is redundant, because the constructor replaces the header again.
	 */
	private ProfileHeader header = new ProfileHeader();
	private ArrayList tags;

	/**
	Initializes a new instance of the {@link IccReader} class.*/
	public IccReader()
	{
		reader = null;
		header = new ProfileHeader();
		tags = new ArrayList();
	}

	/**
	Loads ICC profile.
	@param stream Source stream.*/
	public void load(Stream stream)
	{
		// The stream is kept so that tags can be loaded lazily on demand; getTag for an unloaded
		// tag after close() has no reader.
		reader = new TagReader(stream);
		readHeader();
	}

	/**
	Releases the profile stream reader; tags already loaded stay available.*/
	public void close()
	{
		reader = null;
	}

	private void readHeader()
	{
		header.size = reader.readUInt32();
		header.cmmId = reader.readUInt32();
		header.version = reader.readUInt32();
		// The signature fields are read as unsigned 32-bit values and stored as int bit patterns,
		// matching the int constants used in comparisons.
		header.deviceClass = TypeHelper.toInt(reader.readUInt32(), 10);
		header.colorSpace = TypeHelper.toInt(reader.readUInt32(), 10);
		header.connectionSpace = TypeHelper.toInt(reader.readUInt32(), 10);

		header.date.year = reader.readUInt16();
		header.date.month = reader.readUInt16();
		header.date.day = reader.readUInt16();
		header.date.hours = reader.readUInt16();
		header.date.minutes = reader.readUInt16();
		header.date.seconds = reader.readUInt16();

		header.magic = reader.readUInt32();
		header.platform = TypeHelper.toLong(reader.readUInt32(), 10);
		header.flags = TypeHelper.toLong(reader.readUInt32(), 10);
		header.manufacturer = reader.readUInt32();
		header.model = reader.readUInt32();
		// A 64-bit field, so all the fields after it are offset to match the header layout.
		header.attributes = reader.readUInt64();
		header.renderingIntent = TypeHelper.toInt(reader.readUInt32(), 10);

		// s15Fixed16 values are divided by 65536; the raw value is read unsigned, so negative
		// illuminants are not decoded as negative.
		header.illuminant.xValue = (float)(TypeHelper.toFloat(reader.readUInt32(), 10) / 65536.0);
		header.illuminant.yValue = (float)(TypeHelper.toFloat(reader.readUInt32(), 10) / 65536.0);
		header.illuminant.zValue = (float)(TypeHelper.toFloat(reader.readUInt32(), 10) / 65536.0);

		header.creator = reader.readUInt32();
		header.profileId = reader.readBytes(16);
		header.reserved = reader.readBytes(28);

		// 'acsp' profile file signature
		if (TypeHelper.toLong(Long.valueOf(header.magic), 10) != TypeHelper.toLong(Long.valueOf(0x61637370L), 10))
			throw new InvalidProfileException();


		tags.clear();
		// A single entry object is reused, and each holder gets its own copy.
		IccTagEntry entry = new IccTagEntry();
		long count = reader.readUInt32();
		// the 128-byte header, the tag count and the 12-byte tag entries must fit into the profile
		if (132L + count * 12L > header.size)
			throw new InvalidProfileException();
		// Only the directory entries are read here; tag bodies are read on first request by
		// getTag.
		for (int i = 0; i < TypeHelper.toLong(count, 10); i++)
		{
			entry.tagSignature = TypeHelper.toInt(reader.readUInt32(), 10);
			entry.offset = reader.readUInt32();
			entry.size = reader.readUInt32();

			tags.addItem(new TagHolder(entry.copy()));
		}
	}


	/**
	Looks for a tag with the given signature.
	@param signature Desired tag signature.
	@return Tag if found; otherwise, null.*/
	public TagBase getTag(int signature)
	{
		TagHolder holder = null;

		for (TagHolder item : (Iterable<TagHolder>)tags)
		{
			// Returns the first match, so a duplicated signature hides any later entries with the
			// same signature.
			if (item.getSettings().tagSignature == signature)
			{
				holder = item;
				break;
			}
		}
		if (holder == null)
			return null;


		if (holder.getTag() == null)
			loadTag(holder);


		return holder.getTag();
	}

	private void loadTag(TagHolder holder)
	{
		// Seeks to the tag once to read its type signature, then again so that read() sees the
		// whole tag including the type.
		reader.setPosition2(TypeHelper.toUnsigned(holder.getSettings().offset, 10));
		TagBase tag = TagBase.createTag(TypeHelper.toInt(reader.readUInt32(), 10));


		reader.setPosition2(TypeHelper.toUnsigned(holder.getSettings().offset, 10));
		tag.read(reader);


		switch (holder.getSettings().tagSignature)
		{
		// 'A2B0', 'A2B1', 'A2B2'
		case 0x41324230:
		case 0x41324231:
		case 0x41324232:

			// Records which spaces the curves connect: A2B tags go from the device space to the
			// PCS, and B2A tags go from the PCS to the device space.
			if (TypeHelper.isInstance(tag, CurveSet.class))
				((CurveSet) tag).setRange(getHeader().colorSpace, getHeader().connectionSpace);
			break;

		// 'B2A0', 'B2A1', 'B2A2'
		case 0x42324130:
		case 0x42324131:
		case 0x42324132:

			if (TypeHelper.isInstance(tag, CurveSet.class))
				((CurveSet) tag).setRange(getHeader().connectionSpace, getHeader().colorSpace);
			break;
		}


		// Cached on the holder, so each tag is parsed at most once.
		holder.setTag(tag);
	}


	/**
	The header of the ICC profile.*/
	public ProfileHeader getHeader()
	{
		return header;
	}

}
