/*
 * Keeps TIFF tag values keyed by tag id, each paired with the IFD number it belongs to, and gives
 * subclasses typed get and set methods over them. Each setter wraps its argument in a new tag
 * object of one fixed class and stores it through TagItem.put, replacing any earlier entry with
 * the same id. Each typed getter fetches the entry through getValue and reads it only when the
 * stored object is of the expected class. getTags and setTags move whole groups of tags at once;
 * -1 means every IFD when reading and a full replace when writing.
 */
package com.belvovio.parser.internal.c.a.p.internal.exif;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metadata.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.AsciiTagValue;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.ByteArrayTagValue;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.RationalArrayTagValue;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.ShortArrayTagValue;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.SignedRationalArrayTagValue;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.TiffAsciiTag;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.UnsignedIntArrayTagValue;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.tiff.frame.IntRational;
import com.belvovio.parser.internal.imaging.tiff.frame.LongRational;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;

import java.util.Iterator;

/**
 * Every method is protected, so only subclasses and classes in the same package can read or change
 * the stored tags.
 */
public class TagCache
{
	/**
	 * Maps a tag id to a TagItem holding the value and its IFD number. There is one entry per id,
	 * so storing a second value with the same id replaces the first, even when the IFD differs.
	 */
	private final ResourceMap<TagItem> items = new ResourceMap<TagItem>();

	protected boolean hasTag(int id)
	{
		return items.containsKey(id);
	}

	/**
	 * Checks containsKey first, so removing an absent id changes nothing.
	 */
	protected void removeTag(int id)
	{
		if (items.containsKey(id))
		{
			items.remove(id);
		}
	}

	/**
	 * Collects the values of entries whose IFD equals ifd, or of every entry when ifd is -1; with
	 * no match it returns an empty array, not null.
	 */
	protected TiffDataType2[] getTags(int ifd)
	{
		ObjectList<TiffDataType2> res = new ObjectList<TiffDataType2>();
		Iterator<TagItem> iterator = items.getValues().iterator();

		try
		{
			while (iterator.hasNext())
			{
				TagItem tagItem = (TagItem) iterator.next();
				if (ifd == -1 || tagItem.getIfd() == ifd)
				{
					res.addItem(tagItem.getValue());
				}
			}
		} finally
		{
			// Sits in finally so the iterator is disposed even if the loop throws, and only when
			// it implements Disposable.
			if (TypeUtils.implementsInterface(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		return res.toArray(new TiffDataType2[0]);
	}

	/**
	 * With ifd -1 the map is cleared first, and each tag then goes through TagItem.put with -1.
	 * Since no old entry survives the clear, each tag's IFD comes from the AsciiString lookup or
	 * falls back to 0. Any other ifd leaves existing entries in place and adds or replaces only
	 * the ids in tags. A null array with -1 simply empties the cache.
	 */
	protected void setTags(int ifd, TiffDataType2[] tags)
	{
		if (ifd == -1)
		{
			items.clear();
		}
		if (tags != null)
		{
			for (TiffDataType2 item : tags) {
				TagItem.put(items, item, ifd);
			}
		}
	}

	/**
	 * Returns the first element of an UnsignedIntArrayTagValue stored under id; for example,
	 * values {300, 72} give 300. It returns notFound when the id is absent, when the stored object
	 * is of another class such as ShortArrayTagValue, or when the array is empty.
	 */
	protected long getLong(int id, long notFound)
	{
		long res = notFound;
		TiffDataType2 item = getValue(id);
		if (TypeUtils.isInstanceOf(item,UnsignedIntArrayTagValue.class))
		{
			UnsignedIntArrayTagValue l = (UnsignedIntArrayTagValue) item;
			if (l.getValues().length > 0)
			{
				res = l.getValues()[0];
			}
		}
		return res;
	}

	/**
	 * Stores a one-element array, replacing any entry with this id whatever its earlier class; the
	 * other single-value setters follow the same pattern.
	 */
	protected void setLong(int id, long value, int ifd)
	{
		UnsignedIntArrayTagValue tag = new UnsignedIntArrayTagValue(id);
		tag.setValues(new long[] {
				value});
		TagItem.put(items, tag, ifd);
	}

	/**
	 * Unlike the single-value getters, returns the whole array as the tag object gives it, or null
	 * for a missing id or a different tag class.
	 */
	protected byte[] getBytes(int id)
	{
		byte[] res = null;
		TiffDataType2 item = getValue(id);
		if (TypeUtils.isInstanceOf(item,ByteArrayTagValue.class))
		{
			res = ((ByteArrayTagValue) item).getValues();
		}
		return res;
	}

	protected void setBytes(int id, byte[] value, int ifd)
	{
		ByteArrayTagValue tag = new ByteArrayTagValue(id);
		tag.setValues(value);
		TagItem.put(items, tag, ifd);
	}

	/**
	 * Returns only the first rational, or null for a missing id, a different tag class or an empty
	 * array.
	 */
	protected IntRational getRational(int id)
	{
		IntRational res = null;
		TiffDataType2 item = getValue(id);
		if (TypeUtils.isInstanceOf(item,RationalArrayTagValue.class))
		{
			RationalArrayTagValue ri = (RationalArrayTagValue) item;
			if (ri.getValues().length > 0)
			{
				res = ri.getValues()[0];
			}
		}
		return res;
	}

	protected void setRational(int id, IntRational value, int ifd)
	{
		RationalArrayTagValue tag = new RationalArrayTagValue(id);
		tag.setValues(new IntRational[] {
				value});
		TagItem.put(items, tag, ifd);
	}

	protected LongRational[] getSignedRationals(int id)
	{
		LongRational[] res = null;
		TiffDataType2 item = getValue(id);
		if (TypeUtils.isInstanceOf(item,SignedRationalArrayTagValue.class))
		{
			res = ((SignedRationalArrayTagValue) item).getValues();
		}
		return res;
	}

	protected void setSignedRationals(int id, LongRational[] value, int ifd)
	{
		SignedRationalArrayTagValue tag = new SignedRationalArrayTagValue(id);
		tag.setValues(value);
		TagItem.put(items, tag, ifd);
	}

	protected LongRational getSignedRational(int id)
	{
		LongRational res = null;
		TiffDataType2 item = getValue(id);
		if (TypeUtils.isInstanceOf(item,SignedRationalArrayTagValue.class))
		{
			SignedRationalArrayTagValue ri = (SignedRationalArrayTagValue) item;
			if (ri.getValues().length > 0)
			{
				res = ri.getValues()[0];
			}
		}
		return res;
	}

	protected void setSignedRational(int id, LongRational value, int ifd)
	{
		SignedRationalArrayTagValue tag = new SignedRationalArrayTagValue(id);
		tag.setValues(new LongRational[] {
				value});
		TagItem.put(items, tag, ifd);
	}

	protected String getString(int id)
	{
		String res = null;
		TiffDataType2 item = getValue(id);
		if (TypeUtils.isInstanceOf(item,AsciiTagValue.class))
		{
			res = ((AsciiTagValue) item).getText();
		}
		return res;
	}

	protected void setString(int id, String value, int ifd)
	{
		AsciiTagValue tag = new AsciiTagValue(id);
		tag.setText(value);
		TagItem.put(items, tag, ifd);
	}

	/**
	 * Looks only for a TiffAsciiTag, the class setRawData stores, and returns its bytes through
	 * getData; any other class gives null.
	 */
	protected byte[] getRawData(int id)
	{
		byte[] res = null;
		TiffDataType2 item = getValue(id);
		if (TypeUtils.isInstanceOf(item,TiffAsciiTag.class))
		{
			res = ((TiffAsciiTag) item).getData();
		}
		return res;
	}

	protected void setRawData(int id, byte[] byteArray, int ifd)
	{
		TiffAsciiTag tag = new TiffAsciiTag(id);
		tag.setData(byteArray);
		TagItem.put(items, tag, ifd);
	}

	/**
	 * Reads the first element of a ShortArrayTagValue, whose values are held as ints. notFound
	 * covers a missing id, another class, or an empty array.
	 */
	protected int getInt(int id, int notFound)
	{
		int res = notFound;
		TiffDataType2 item = getValue(id);
		if (TypeUtils.isInstanceOf(item,ShortArrayTagValue.class))
		{
			ShortArrayTagValue i = (ShortArrayTagValue) item;
			if (i.getValues().length > 0)
			{
				res = i.getValues()[0];
			}
		}
		return res;
	}

	protected void setInt(int id, int value, int ifd)
	{
		ShortArrayTagValue tag = new ShortArrayTagValue(id);
		tag.setValues(new int[] {
				value});
		TagItem.put(items, tag, ifd);
	}

	protected int[] getInts(int id)
	{
		int[] res = null;
		TiffDataType2 item = getValue(id);
		if (TypeUtils.isInstanceOf(item,ShortArrayTagValue.class))
		{
			res = ((ShortArrayTagValue) item).getValues();
		}
		return res;
	}

	protected void setInts(int id, int[] value, int ifd)
	{
		ShortArrayTagValue tag = new ShortArrayTagValue(id);
		tag.setValues(value);
		TagItem.put(items, tag, ifd);
	}

	/**
	 * Shared lookup behind every typed getter: returns the stored tag object whatever its class,
	 * or null when the id is absent.
	 */
	protected TiffDataType2 getValue(int id)
	{
		TiffDataType2 res = null;
		if (items.containsKey(id))
		{
			res = items.get(id).getValue();
		}
		return res;
	}

	/**
	 * Stores a prebuilt tag under its own id. An ifd of -1 applies the IFD rules in TagItem.put,
	 * and a null value throws there.
	 */
	protected void addValue(TiffDataType2 value, int ifd)
	{
		TagItem.put(items, value, ifd);
	}

	private static class TagItem
	{

		private TiffDataType2 value;
		private int ifd;

		public int getIfd()
		{
			return ifd;
		}

		TiffDataType2 getValue()
		{
			return value;
		}

		public Object getObjectValue()
		{
			Object res = null;
			if (value != null)
			{
				res = value.getValue();
			}
			return res;
		}

		/**
		 * Throws ArgumentNullException for a null value before touching the map. The key comes
		 * from value.getId(), so the id travels with the value, and items.set replaces any entry
		 * that already has that id.
		 */
		public static void put(ResourceMap<TagItem> items, TiffDataType2 value, int ifd)
		{
			if (value == null)
			{
				throw new ArgumentNullException("value");
			}

			int id = value.getId();
			// An ifd of -1 keeps the IFD of an existing entry, else takes the tag's default IFD, else 0
			if (ifd == -1)
			{
				if (items.containsKey(id))
				{
					ifd = items.get(id).ifd;
				}
				else if (AsciiString.getInstance().containsKey(id))
				{
					ifd = AsciiString.getInstance().get(id);
				}
				else
				{
					ifd = 0;
				}
			}

			TagItem tag = new TagItem();
			tag.value = value;
			tag.ifd = ifd;
			items.set(value.getId(), tag);
		}

		@Override
		public String toString()
		{
			// Passes the tag's object value, or null when no value is set, through
			// TypeUtils.asType to get a String.
			return TypeUtils.asType(getObjectValue(), String.class);
		}
	}
}
