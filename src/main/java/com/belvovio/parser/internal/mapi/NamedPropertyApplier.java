/*
 * Builds a MapiNamedPropertyMappingStorage by letting each entry's descriptor create a node that
 * populates the storage. The storage is then attached to the container if it is a
 * MapiMessageItemBase, or otherwise if it is a MapiAttachment.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

class NamedPropertyApplier extends PropertyApplierBase
{
	@Override
	protected void applyNamedProperties(MapiPropertyContainer container, NamedPropertyEntry entry, NamedPropertyEntryList entries, PropertyStreamMap streamMap)
	{
		// A null or empty list leaves the container untouched.
		if (entries != null && entries.size() > 0)
		{
			MapiNamedPropertyMappingStorage proxy = new MapiNamedPropertyMappingStorage();
			for (NamedPropertyEntry item : entries)
			{
                proxy.createMapiNode(item.getDescriptor()).populate(proxy, item, streamMap);
			}

			// Containers of any other type get no mapping.
			MapiMessageItemBase defaultMessage = TypeHelper.castAs(container, MapiMessageItemBase.class);
			if (defaultMessage != null)
			{
				defaultMessage.setNamedPropertyMapping(proxy);
			}
			else
			{
				MapiAttachment defaultAttachment = TypeHelper.castAs(container, MapiAttachment.class);
				if (defaultAttachment != null)
				{
					defaultAttachment.setNamedPropertyMappingStorage(proxy);
				}
			}
		}
	}

	@Override
	public long getRank()
	{
		return 9223372036854774805L;
	}
}
