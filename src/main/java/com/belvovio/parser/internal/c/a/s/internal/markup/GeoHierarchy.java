/*
 * Keeps an ordered list of EntityInfo items read from geoHierarchyEntity children. initDefaults
 * creates the list before reading, the handler appends one entity per matching child in document
 * order, and writeXml writes them back in that same order under the cx prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.lib.office.common.Collections.Generic.List;
import com.belvovio.parser.internal.lib.office.common.dotnet.System.IDisposable;
import com.belvovio.parser.internal.lib.office.common.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class GeoHierarchy extends ElementBase
{
	// region Fields
	private List<EntityInfo> geoHierarchyEntities;
	// endregion

	// region Initialization
	public GeoHierarchy(final XmlReader2 reader)
	{
		initDefaults();
		readChildren(reader, new ElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				// Matches on getName rather than getLocalName, unlike the other elements here; any
				// other child returns false.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
				{
					case 0 /*"geoHierarchyEntity"*/:
					{
						final EntityInfo entityInfo = new EntityInfo(reader);
						geoHierarchyEntities.addItem(entityInfo);
						return true;
					}
				}
				return false;
			}
		});
	}

	public GeoHierarchy()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// The list must exist before readChildren runs, because the handler appends to it, so both
		// constructors call this first.
		this.geoHierarchyEntities = new List<EntityInfo>();
	}
	// endregion

	// region Methods
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// The iterator is disposed in finally only when it implements IDisposable, so this cleanup
		// also runs if writing an entity throws.
		final Iterator dispose = this.geoHierarchyEntities.iterator();
		try
		{
			while (dispose.hasNext())
			{
				final EntityInfo item = (EntityInfo)dispose.next();
				item.writeXml("cx", writer, "geoHierarchyEntity");
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(dispose, IDisposable.class))
				((IDisposable)dispose).dispose();
		}
		writer.writeEndElement();
	}
	// endregion

	// region Static Fields
	private static final NameTable ATTRIBUTE_NAMES = new NameTable
	(
		"geoHierarchyEntity"
	);
	// endregion
}
