/*
 * Gathers property entries into one new MapiRecipient, which takes the container's code page, and
 * stores it on the message. Entries the handler check claims are skipped; the rest write
 * themselves into the recipient.
 */
package com.belvovio.parser.internal.mapi;

class RecipientPropertyWriter extends PropertyApplierBase
{
	@Override
	protected void writeRecipients(MapiPropertyContainer container, PropertyEntry properties, PropertyEntryList entries, PropertyStreamMap existing)
	{
		if (entries == null || entries.size() <= 0)
		{
			return;
		}

		MapiRecipient recipientNode = new MapiRecipient();
		recipientNode.cachedCodePage = container.getCodePage();

		for (PropertyEntry entry : entries) {
			PropertyWriter node = recipientNode.createMapiNode(entry.getKey());
			if (isHandled(node, recipientNode, entry, existing)) {
				continue;
			}
			node.writeProperties(recipientNode, entry, existing);
		}

		// Only a recipient that received at least one property is stored.
		if (recipientNode.getProperties().size() > 0)
		{
			((MapiMessage) container).setProperty(recipientNode, 6L, getPropertyId());
		}
	}

	@Override
	public long getPropertyId()
	{
		return 9223372036854774806L;
	}
}
