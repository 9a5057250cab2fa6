package com.belvovio.parser.data;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An item of a container: an attachment, an embedded document, an archive entry, a message.
 */
public abstract class ContainerItem {
    private final String name;
    private final String directory;
    private final long size;
    private final List<MetadataItem> metadata;

    protected ContainerItem(String name, String directory, long size, Iterable<MetadataItem> metadata) {
        this.name = name;
        this.directory = directory;
        this.size = size;
        List<MetadataItem> items = new ArrayList<MetadataItem>();
        if (metadata != null) {
            for (MetadataItem item : metadata) {
                items.add(item);
            }
        }
        this.metadata = Collections.unmodifiableList(items);
    }

    public String getName() {
        return name;
    }

    /**
     * The folder of the item in the container; null when the container has no folders.
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * The directory and the name joined with '/'; the name alone when there is no directory.
     */
    public String getFilePath() {
        return directory == null || directory.isEmpty() ? name : directory + "/" + name;
    }

    public long getSize() {
        return size;
    }

    public List<MetadataItem> getMetadata() {
        return metadata;
    }

    /**
     * Opens the item's content; the caller closes the stream.
     */
    public abstract InputStream openStream();
}
