package com.belvovio.parser.internal.c.a.e.internal.support;

import com.belvovio.parser.internal.c.a.e.internal.util.DefaultNumberData;
import com.belvovio.parser.internal.c.a.e.internal.dictionaries.DictionaryProvider;
import com.belvovio.parser.internal.c.a.e.system.collections.Hashtable;
import com.belvovio.parser.internal.c.a.e.system.collections.IDictionary;

/**
 * Class provides methods to get instances of a system dictionaries.
 */
public class DictionaryFactory
{
    /**
     * Gets new instance of a dictionary.
     * @return Returns new instance of factored dictionary.
     */
    public static IDictionary createDictionary()
    {
        // The dictionary type is chosen by DictionaryProvider, not here.
        return DictionaryProvider.createDictionary();
    }

    /**
     * Get new instance of a default dictionary backed by a hashtable.
     * @return Returns new instance of a default dictionary.
     */
    public static IDictionary createDefaultDictionary()
    {
        // The Hashtable is built from DefaultNumberData.getDefault(); a new instance is made on
        // every call.
        return new Hashtable(DefaultNumberData.getDefault());
    }
}
