package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.m;

public class ItemMovedEventArgs extends m
{
	private final MapiPropertyCollection itemProperties;
	private final String entryId;
	private final FolderInfo destinationFolder;

	ItemMovedEventArgs(MessageInfo message, FolderInfo parent)
	{
		this.destinationFolder = parent;
		this.entryId = message.getEntryIdString();
		this.itemProperties = message.getProperties();
	}

	ItemMovedEventArgs(FolderInfo folder, FolderInfo parent)
	{
		this.destinationFolder = parent;
		this.entryId = folder.getEntryIdString();
		this.itemProperties = folder.getProperties();
	}

	ItemMovedEventArgs(String entryId, MapiPropertyCollection properties, FolderInfo parent)
	{
		this.destinationFolder = parent;
		this.entryId = entryId;
		this.itemProperties = properties;
	}

	public ItemMovedEventArgs(MessageInfo message)
	{
		this(message, null);
	}

	public ItemMovedEventArgs(FolderInfo folder)
	{
		this(folder, null);
	}

	public ItemMovedEventArgs(String entryId, MapiPropertyCollection properties)
	{
		this(entryId, properties, null);
	}

	/**
	 * Gets MAPI property collection of the moved item.
	 */
	public final MapiPropertyCollection getItemProperties()
	{
		return itemProperties;
	}

	/**
	 * Gets entry id of the moved item.
	 */
	public final String getEntryId()
	{
		return entryId;
	}

	/**
	 * Gets destination folder.
	 */
	public final FolderInfo getDestinationFolder()
	{
		return destinationFolder;
	}

	/**
	 * Gets value indicating whether the moved/copied item is a message.
	 */
	public final boolean isMessage()
	{
		return itemProperties.containsKey(1703966L) || itemProperties.containsKey(1703967L);
	}

	/**
	 * Gets value indicating whether the moved/copied item is a folder.
	 */
	public final boolean isFolder()
	{
		return itemProperties.containsKey(906625035L);
	}
}
