package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.MetadataItem;

import java.io.InputStream;

/**
 * A container item whose content its container opens on request: an attachment, an embedded
 * object, an archive entry or a message of a mailbox.
 */
final class EmailMessageItem extends ContainerItem
{
    private final ContainerStreamProvider source;

    public EmailMessageItem(ContainerStreamProvider source, String name, long size, Iterable<MetadataItem> metadata)
    {
        this(source, name, null, size, metadata);
    }

    public EmailMessageItem(ContainerStreamProvider source, String name, String directory, long size, Iterable<MetadataItem> metadata)
    {
        super(name, directory, size, metadata);
        if (source == null)
        {
            throw new IllegalArgumentException("source");
        }

        this.source = source;
    }

    /**
     * Reads the item from its first byte.
     */
    @Override
    public InputStream openStream()
    {
        return DocumentStreamReader.asInputStream(source.openItemStream(this));
    }
}
