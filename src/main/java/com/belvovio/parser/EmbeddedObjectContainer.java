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
import com.belvovio.parser.internal.rendering2.Document;
import com.belvovio.parser.internal.rendering2.OleFormat;
import com.belvovio.parser.internal.rendering2.Shape;

import java.util.Iterator;

final class EmbeddedObjectContainer implements ContainerStreamProvider, IDisposable
{
	private Document document;
	private List<ContainerItem> items;
	private Dictionary<String, OleFormat> oleObjectsByName;

	// getter Items
	public final IGenericEnumerable<ContainerItem> getItems()
	{
		return items;
	}

	private ParserContext source;

	// getter Source
	@Override
	public final ParserContext getInfo()
	{
		return source;
	}
	private void setSource(ParserContext value)
	{
		source = value;
	}

	// ctor(Document, ParserContext)
	public EmbeddedObjectContainer(Document document, ParserContext source)
	{
		this.document = document;
		setSource(source);
		load();
	}

	@Override
	public final void dispose()
	{
		// Only the document reference is dropped; items and saved OLE formats stay usable.
		if (document != null)
		{
			document = null;
		}
	}

	// Opens specified item stream.
	@Override
	public final Stream openItemStream(ContainerItem item)
	{
		try
		{
			// Return null if OLE object wasn't found
			if (!oleObjectsByName.containsKey(item.getName()))
			{
				return null;
			}

			// Save OLE object to stream
			Stream result = new MemoryStream();
			oleObjectsByName.get_Item(item.getName()).save(DocumentStreamReader.asOutputStream(result));
			// The stream is rewound after saving so callers read from the first byte.
			result.setPosition(0L);

			return result;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	// Loads container items
	private void load()
	{
		try
		{
			// Create list of items
			items = new List<ContainerItem>();
			oleObjectsByName = new Dictionary<String, OleFormat>();

			// Iterate over all shapes (node type 18)
			Iterator iterator = document.getChildNodes(18, true).iterator();
			try
			{
				while (iterator.hasNext())
				{
					Shape oleObject = (Shape) iterator.next();
					// Shapes without an OLE object and linked OLE objects get no item, since only
					// embedded data can be saved to a stream.
					if ((oleObject.getOleFormat() == null) || oleObject.getOleFormat().isLink())
					{
						continue;
					}

					// Extract OLE object name
					String name = "";
					String iconCaption = oleObject.getOleFormat().getIconCaption();
					if (StringExtensions.isNullOrEmpty(iconCaption))
					{
						// No icon caption: use the ProgId as name
						name = oleObject.getOleFormat().getProgId();
					}
					else
					{
						// Get file name from the icon caption, which may be a path with backslashes
						name = Path.getFileNameWithoutExtension(DateTimeFormatter.toForwardSlashes(iconCaption));
					}

					// Find not used OLE object name
					String oleObjectName;
					// Index 0 adds no suffix; later tries append " (1)", " (2)" and so on before
					// the extension until the name is free, so duplicate captions keep distinct
					// keys.
					int i = 0;
					do
					{
						oleObjectName = StringExtensions.concat(new String[] { name,
							(i == 0) ? "" : StringExtensions.format(" ({0})", Integer.valueOf(i)), oleObject.getOleFormat().getSuggestedExtension() });
						i++;
					}
					while (oleObjectsByName.containsKey(oleObjectName));

					// Add OLE object as container item to list
					items.addItem(new EmailMessageItem(this, oleObjectName, 0L, null));
					oleObjectsByName.set_Item(oleObjectName, oleObject.getOleFormat());
				}
			}
			finally
			{
				// The iterator is disposed in finally so an exception on one shape still releases
				// it.
				if (Operators.is(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
}
