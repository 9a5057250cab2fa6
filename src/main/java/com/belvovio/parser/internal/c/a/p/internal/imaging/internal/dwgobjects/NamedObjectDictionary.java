/*
 * Maps string keys to LinetypeTableRecord values while presenting itself as an ObjectHashtable.
 * Its records live in the private entries map. The overridden containsKey, get_Item, set_Item and
 * typed key/value views all route there after casting keys to String and values to
 * LinetypeTableRecord. A separate SymbolTable of extras travels with it, and deepClone copies
 * both.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.ObjectHashtable;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ItemCollection;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.LinetypeTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.SymbolTable;

import java.util.Iterator;

public class NamedObjectDictionary extends ObjectHashtable implements DeepCloneable {
    /**
     * Backing store for every record; the key and value collections handed out come straight from
     * it.
     */
    private final DictionaryMap<String, LinetypeTableRecord> entries;
    public ObjectList<String> keys;
    private SymbolTable extras=new SymbolTable();
    public static String byLayerName = "BYLAYER";
    public static String byBlockName = "BYBLOCK";

    
    public final SymbolTable getExtras()
    {
        return extras;
    }
    
    public final void setExtras(SymbolTable value)
    {
        extras = value;
    }

    
    @Override
    public final ItemCollection<String> getKeysTyped() {
      // Hands out the map's own key collection rather than a snapshot taken here.
      return entries.getKeys();
    }  
    
    @Override
    public final ItemCollection<LinetypeTableRecord> getValuesTyped() {
      return entries.getValues();
    }  
    
    public final LinetypeTableRecord getEntry(String name) {
        return entries.get_Item(name);
    }
    
    public final void setEntry(String name,LinetypeTableRecord value) {
        entries.set_Item(name,value);
    }

    public final void addEntry(String name,LinetypeTableRecord value) {
        entries.addItem(name,value);
    }
    
    public final boolean hasEntry(String key) {
        return entries.containsKey(key);
    }
    
    public final boolean removeEntry(String key) {
        return entries.removeItemByKey(key);
    }

    /**
     * The array is the out slot passed directly to tryGetValue, and the boolean tells whether the
     * key was found.
     */
    public final boolean tryGetEntry(String key,LinetypeTableRecord[] value) {
        return entries.tryGetValue(key, value);
    }
    
    public NamedObjectDictionary()
    {
        // The dictionary keeps its records in a separate backing map, which every accessor and the
        // overridden hashtable methods work on.
        entries = new DictionaryMap<String, LinetypeTableRecord>();
    }

    @Override
    public final Object deepClone() {
        // The copy gets its own map but the same record objects, because each value is added as
        // getEntry returns it, without cloning. Only the extras table is deep-cloned.
        NamedObjectDictionary kopi = new NamedObjectDictionary();
        Iterator<String> action = entries.getKeys().iterator();
        try{
        while (action.hasNext()) {
            String key = action.next();
            kopi.addEntry(key, getEntry(key));
        }
        } finally {
            // The iterator is disposed only if it implements Disposable. This runs in a finally
            // block, so it happens even when addEntry throws.
            if (TypeUtils.isInstanceOf(action, Disposable.class)) {((Disposable) action).dispose();}
        }
        kopi.setExtras((SymbolTable) getExtras().deepClone());
        return kopi;
    }

    @Override
    public boolean containsKey(Object key)
    {
        // A non-null key that is not a String fails here with ClassCastException instead of
        // returning false.
        return hasEntry((String)key);
    }

    @Override
    public void set_Item(Object key,Object value)
    {
        // Values must be LinetypeTableRecord or the cast throws, so the hashtable view accepts
        // nothing else.
        setEntry((String)key, (LinetypeTableRecord)value);
    }

    @Override
    public Object get_Item(Object key)
    {
        return getEntry((String)key);
    }
}
