/*
 * Holds decoded output in a 65536-byte buffer with a write position. When the buffer fills, it
 * slides down by 32768 bytes, feeding the dropped bytes to an optional Checksum. addByte and
 * addBytes append, getLastChar reads the newest byte, and checksum folds in whatever is still in
 * the window. The overrides of getObject, setObject, getNumber, invokeMethod and collectNames
 * expose these fields and methods to script by name and pass any other name to ObjectBase.
 */
package com.belvovio.parser.internal.c.a.p.internal.inflate;

import com.belvovio.parser.internal.c.a.p.internal.crc.Checksum;
import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.streams.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ScriptConvert;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;

public class OutputWindow extends ObjectBase
{

	/**
	 * After init the buffer holds 65536 bytes. pos counts the valid bytes from index 0 and is also
	 * the next write index.
	 */
	public ImageData buffer;
	public int pos;
	public Checksum crc;

	/**
	 * Allocates a fresh buffer and resets pos. crc is created only when isCrc is true and is
	 * otherwise left as it was.
	 */
	protected static void init(OutputWindow target, boolean isCrc)
	{

		target.buffer = ImageData.create(65536);
		target.pos = 0;
		if (isCrc)
			target.crc = new Checksum();
	}

	/**
	 * Sets no fields, so buffer and crc stay null and pos stays 0 until they are assigned, for
	 * example through setObject.
	 */
	public OutputWindow(Context c)
	{
	}

	public OutputWindow(boolean isCrc)
	{
		OutputWindow.init(this, isCrc);
	}

	// Drops the lower half of the window (feeding it to the checksum) and moves the upper half down.
	public void slide()
	{
		// Bytes 0 to 32767 go into the checksum before they are discarded. Together with
		// checksum() later adding the remaining window, every written byte reaches the crc exactly
		// once.
		if (crc != null) crc.update(buffer, 0, 32768);
		ImageData newBuffer = ImageData.create(65536);
		// Example: pos 40000 becomes 7232, and bytes 32768 to 39999 move to 0 to 7231.
		pos -= 32768;
		int destinationIndex = 0, sourceIndex = 32768, len = pos;
		newBuffer.copyFrom(destinationIndex, buffer, sourceIndex, len);
		buffer = newBuffer;
	}

	public void addBytes(ImageData bb, int off, int len)
	{
		// Only one slide happens per call, so after sliding, pos plus len must still fit in 65536.
		// Example: pos 60000 and len 10000 slide to pos 27232, copy into 27232 to 37231, and leave
		// pos at 37232.
		if (pos + len > 65536)
		{
			this.slide();
		}
		buffer.copyFrom(pos, bb, off, len);
		pos += len;

	}

	public void addByte(int b)
	{
		// Each call adds exactly one byte, so checking for exact equality is enough to keep pos
		// from passing 65536.
		if (pos == 65536)
		{
			slide();
		}
		buffer.bytes[pos++] = (byte) b;
	}

	public int getLastChar()
	{
		// Requires pos of at least 1. The mask yields 0 to 255 instead of a signed byte.
		return buffer.bytes[pos - 1] & 0xff;
	}

	public int available()
	{
		// Reports only the bytes currently in the window, not the total ever written, because
		// slides lower pos.
		return pos;
	}

	public Checksum checksum()
	{
		if (crc != null)
		{
			// Adds bytes 0 to pos to the crc and returns the same Checksum object. Without a crc,
			// null is returned.
			crc.update(buffer, 0, pos);
			return crc;

		}
		return null;
	}


	@Override
	public double setNumber(java.lang.String name, double obj, boolean ignoreCase)
	{
		double returnValue = obj;
		// A null name is mapped to the empty string, because switching on a null String throws
		// NullPointerException. The empty string then reaches the default branch.
		switch (name != null ? name : "")
		{
			case "pos":
				// The double is truncated toward zero when stored as int. The caller gets back the
				// original double.
				this.pos = (int) obj;
				break;
			default:
				return super.setNumber(name, obj, ignoreCase);
		}
		return returnValue;
	}

	@Override
	public java.lang.Object setObject(java.lang.String name, java.lang.Object obj, boolean ignoreCase)
	{
		java.lang.Object returnValue = obj;
		switch (name != null ? name : "")
		{
			case "buffer":
				this.buffer = (ImageData) obj;
				break;
			case "crc":
				this.crc = (Checksum) obj;
				break;
			case "pos":
				// Unlike the typed branches, pos accepts any object and converts it with
				// ScriptConvert.toInt.
				this.pos = ScriptConvert.toInt(obj);
				break;
			default:
				return super.setObject(name, obj, ignoreCase);
		}
		return returnValue;
	}

	// Resolves script-visible fields and methods by name.
	@Override
	public java.lang.Object getObject(java.lang.String name, boolean searchMethod, boolean ignoreCase, boolean created)
	{
		// Field names return current values. Method names return a new DynamicMember bound to this
		// object and that name.
		switch (name != null ? name : "")
		{
			case "buffer":
				return this.buffer;
			case "addBytes":
				return new DynamicMember(this, "addBytes");
			case "addByte":
				return new DynamicMember(this, "addByte");
			case "available":
				return new DynamicMember(this, "available");
			case "crc":
				return this.crc;
			case "pos":
				return this.pos;
			case "slide":
				return new DynamicMember(this, "slide");
			case "getLastChar":
				return new DynamicMember(this, "getLastChar");
			case "checksum":
				return new DynamicMember(this, "checksum");
			default:
				return super.getObject(name, searchMethod, ignoreCase, created);
		}
	}

	@Override
	public double getNumber(java.lang.String name, boolean searchMethod, boolean ignoreCase)
	{
		switch (name != null ? name : "")
		{
			case "pos":
				return this.pos;
			default:
				return super.getNumber(name, searchMethod, ignoreCase);
		}
	}

	@Override
	public java.lang.Object invokeMethod(java.lang.String name, java.lang.Object[] args)
	{
		switch (name != null ? name : "")
		{
			case "addBytes":
				// The arguments must arrive in the same order as addBytes' parameters: an
				// ImageData, then offset and length converted to int.
				this.addBytes((ImageData) args[0], ScriptConvert.toInt(args[1]), ScriptConvert.toInt(args[2]));
				return null;
			case "addByte":
				this.addByte(ScriptConvert.toInt(args[0]));
				return null;
			case "available":
				return this.available();
			case "slide":
				this.slide();
				return null;
			case "getLastChar":
				return this.getLastChar();
			case "checksum":
				return this.checksum();
			default:
				return super.invokeMethod(name, args);
		}
	}

	@Override
	public void collectNames(ItemList<String> list)
	{
		// Only the three field names are listed, not the method names, before the inherited names
		// are added.
		list.add("crc");
		list.add("pos");
		list.add("buffer");
		super.collectNames(list);
	}

}
