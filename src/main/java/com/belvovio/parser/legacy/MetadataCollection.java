package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.core.runtime.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.runtime.ms.System.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * A dictionary containing metadata from the document or a part of the document.
 */
public final class MetadataCollection
{
    /**
     * Keys are case-sensitive exactly as given.
     */
    private final Dictionary<String, String> entries = new Dictionary<String, String>();

    /**
     * Determines whether collection is empty.
     *
     * @return shows whether collection contains any elements
     */
    public boolean isEmpty()
    {
        return this.entries.size() == 0;
    }

    /**
     * A collection containing names of all metadata in this MetadataCollection.
     *
     * @return list of keys of metadata
     */
    public List<String> getKeys()
    {
        final List<String> list = new ArrayList<String>();
        for (final String s : this.entries.getKeys())
        {
            list.add(s);
        }
        return list;
    }

    /**
     * Gets the value by name.
     *
     * @param key name of a metadata
     * @return value of a metadata
     */
    public String get_Item(String key)
    {
        if (key == null)
        {
            throw new ArgumentNullException("key");
        }

        return this.entries.containsKey(key) ? this.entries.get_Item(key) : null;
    }

    /**
     * Sets the new value of metadata or removes metadata with a specified key
     * if empty value is specified.
     *
     * @param key   name of a metadata
     * @param value value of a metadata
     */
    public void set_Item(String key, String value)
    {
        if (key == null)
        {
            throw new ArgumentNullException("key");
        }

        // Once the license item limit is reached, every set, including removal, is silently
        // ignored.
        if (LicenseHelper.isItemLimitReached(this.entries.size()))
        {
            return;
        }

        // Setting null or "" deletes the key, so a stored value is never empty.
        if (Strings.isNullOrEmpty(value))
        {
            this.entries.removeItemByKey(key);
        }
        else
        {
            this.entries.set_Item(key, value);
        }
    }

    public boolean containsKey(String key)
    {
        return this.entries.containsKey(key);
    }
}
