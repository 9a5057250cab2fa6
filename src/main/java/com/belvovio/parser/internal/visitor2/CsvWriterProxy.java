/*
 * Holds a text buffer that CSV output is written into, and exposes it through name-based dispatch.
 * The property "csv" reads or replaces the buffer. "saveToBytesAndClose" and "close" resolve to
 * member wrappers, and invoke runs saveToBytes or onClose for those names. Only the no-argument
 * constructor runs initialize, which sets up the walker base and then creates the buffer and a
 * CsvWriter over it. Any name not matched here falls through to DocumentWalker.
 */
package com.belvovio.parser.internal.visitor2;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.collections.XmlBuilder;
import com.belvovio.parser.internal.c.a.p.internal.dispatch.DispatchContext;
import com.belvovio.parser.internal.c.a.p.internal.dispatch.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.streams.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageDataBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageDataFormat;

public class CsvWriterProxy extends DocumentWalker
{
	public XmlBuilder writer;

	public CsvWriterProxy(DispatchContext context)
	{
		super(DispatchContext.EMPTY);
	}

	public CsvWriterProxy()
	{
		super(DispatchContext.EMPTY);
		CsvWriterProxy.initialize(this);
	}

	protected static void initialize(CsvWriterProxy self)
	{
		DocumentWalker.initialize(self);
		self.writer = new XmlBuilder();
		self.csvWriter = new CsvWriter(self.writer);
	}

	public ImageData saveToBytes()
	{
		ImageDataBuilder builder = new ImageDataBuilder();
		// The whole buffer text is passed in one call, with no format given.
		builder.init(this.writer.toString(), (ImageDataFormat) null);
		return builder.build();
	}

	public void onClose()
	{
	}

	@Override
	public Object setProperty(String name, Object value, boolean fromDom)
	{
		boolean notHandled = true;
		if (name != null)
		{
			switch (name)
			{
			case "csv":
			{
				notHandled = false;
				// Swaps in the object that saveToBytes will read from. The value must be an
				// XmlBuilder, or the cast throws ClassCastException.
				this.writer = (XmlBuilder)value;
				return value;
			}
			default:
				break;
			}
		}
		if (notHandled)
			return super.setProperty(name, value, fromDom);
		throw null;
	}

	@Override
	public Object getProperty(String name, boolean dispatchEnabled, boolean extended, boolean fromDom)
	{
		boolean notHandled = true;
		if (name != null)
		{
			switch (name)
			{
			case "saveToBytesAndClose":
			{
				notHandled = false;
				// Returns a member wrapper bound to this object rather than a value. invoke
				// handles the call under the same name.
				return new DynamicMember(this, "saveToBytesAndClose");
			}
			case "csv":
			{
				notHandled = false;
				return this.writer;
			}
			case "close":
			{
				notHandled = false;
				return new DynamicMember(this, "close");
			}
			default:
				break;
			}
		}
		if (notHandled)
			return super.getProperty(name, dispatchEnabled, extended, fromDom);
		throw null;
	}

	@Override
	public Object invoke(String name, Object[] arguments)
	{
		boolean notHandled = true;
		if (name != null)
		{
			switch (name)
			{
			case "saveToBytesAndClose":
			{
				notHandled = false;
				return this.saveToBytes();
			}
			case "close":
			{
				notHandled = false;
				this.onClose();
				return null;
			}
			default:
				break;
			}
		}
		if (notHandled)
			return super.invoke(name, arguments);
		return (null);
	}

	@Override
	public void collectPropertyNames(ItemList<String> list)
	{
		// Only "csv" is listed. The method names that getProperty resolves are not enumerated.
		list.add("csv");
		super.collectPropertyNames(list);
	}

}
