/*
 * Lists the embedded, non-linked OLE objects on a presentation's slides as container items and
 * returns each object's bytes on request. The constructor scans every slide once, examining only
 * the shapes placed directly on it. It gives each object a unique name and maps that name to its
 * frame. openItemStream later looks up the frame by item name and copies its embedded data into a
 * new stream.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.drawing5.IOleObjectFrame;
import com.belvovio.parser.internal.drawing5.IShape;
import com.belvovio.parser.internal.drawing5.ISlide;
import com.belvovio.parser.internal.drawing5.Presentation;

import java.util.Iterator;

class PresentationObjectContainer implements ContainerStreamProvider, IDisposable
{
	private Presentation presentation;
	/**
	 * load fills embeddedItems and itemFrames together with the same names, so each item's name is
	 * a key in itemFrames.
	 */
	private List<ContainerItem> embeddedItems;
	private Dictionary<String, IOleObjectFrame> itemFrames;
	private ParserContext parent;

	public PresentationObjectContainer(Presentation presentation, ParserContext parent)
	{
		this.presentation = presentation;
		this.setParent(parent);
		load();
	}

	public final IGenericEnumerable<ContainerItem> getItems()
	{
		return embeddedItems;
	}

	@Override
	public final ParserContext getInfo()
	{
		return parent;
	}
	private void setParent(ParserContext value)
	{
		parent = value;
	}

	@Override
	public final void dispose()
	{
		// Only the presentation reference is dropped; the item list and the frame map stay in
		// place.
		if (presentation != null)
		{
			presentation = null;
		}
	}

	@Override
	public final Stream openItemStream(ContainerItem item)
	{
		try
		{
			// A name with no matching frame returns null instead of throwing.
			if (itemFrames.containsKey(item.getName()))
			{
				Stream result = new MemoryStream();
				// The whole embedded file is copied into memory, and the stream is rewound so the
				// caller reads from the start.
				byte[] data = itemFrames.get_Item(item.getName()).getEmbeddedData().getEmbeddedFileData();
				result.write(data, 0, data.length);
				result.setPosition(0);
				return result;
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private void load()
	{
		try
		{
			embeddedItems = new List<ContainerItem>();
			itemFrames = new Dictionary<String, IOleObjectFrame>();

			Iterator<ISlide> slideIterator = presentation.getSlides().iterator();
			try
			{
				while (slideIterator.hasNext())
				{
					ISlide slide = slideIterator.next();
					Iterator<IShape> shapeIterator = slide.getShapes().iterator();
					try
					{
						while (shapeIterator.hasNext())
						{
							IShape shape = shapeIterator.next();
							IOleObjectFrame oleObjectFrame = Operators.as(shape, IOleObjectFrame.class);
							if (oleObjectFrame != null)
							{
								if (!oleObjectFrame.isObjectLink())
								{
									String name = null;
									String shapeName = oleObjectFrame.getEmbeddedFileName();
									// With no embedded file name, the name is the frame name plus
									// the embedded extension. Otherwise the stored path goes
									// through toForwardSlashes and is cut down to its final file
									// name.
									if (StringExtensions.isNullOrEmpty(shapeName))
									{
										name = StringExtensions.format("{0}{1}", oleObjectFrame.getName(), oleObjectFrame.getEmbeddedData().getEmbeddedFileExtension());
									}
									else
									{
										name = Path.getFileName(DateTimeFormatter.toForwardSlashes(shapeName));
									}

									int idx = 0;
									String extension = Path.getExtension(name);
									String fileName = Path.getFileNameWithoutExtension(name);

									String objectName;
									// Puts a counter before the extension until the name is
									// unused. Example: a second data.xlsx becomes data (1).xlsx
									// and a third data (2).xlsx; the first keeps its name because
									// idx 0 adds nothing.
									do
									{
										objectName = StringExtensions.concat(new String[]{fileName, idx == 0 ? "" : StringExtensions.format(" ({0})", idx), extension});
										idx++;
									} while (itemFrames.containsKey(objectName));

									// Items carry size 0 and no metadata; only the name links an
									// item back to its frame.
									embeddedItems.addItem(new EmailMessageItem(this, objectName, 0, null));
									itemFrames.set_Item(objectName, oleObjectFrame);
								}
							}
						}
					}
					finally
					{
						if (Operators.is(shapeIterator, IDisposable.class))
						{
							((IDisposable)shapeIterator).dispose();
						}
					}
				}
			}
			finally
			{
				if (Operators.is(slideIterator, IDisposable.class))
				{
					((IDisposable)slideIterator).dispose();
				}
			}
		}
		catch (Exception e)
		{
			// Any failure during the scan is rethrown unchecked, so the constructor fails as a
			// whole.
			throw new RuntimeException(e);
		}
	}
}
