/*
 * Holds mail headers as names mapped to lists of values. Values live in valueMap, whose
 * case-insensitive ordering makes "subject" and "Subject" one entry. keyList records names in
 * insertion order for index access, iteration and formatting. The public add, insert and set
 * methods check the name and value and then go through addValueInternal or setValue, which store
 * the result of zaaa.a when it is not null. Readers join a name's values with commas and pass the
 * result through formatValue. The null name is kept apart in nullKeyValues, and reset, addEntry,
 * removeKey and the replace branch of setValue increment modCount.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.K;
import com.belvovio.parser.internal.c.a.e.i.b.ab;
import com.belvovio.parser.internal.c.a.e.i.b.q;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.s.collections.d;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.f;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.J;
import com.belvovio.parser.internal.c.a.e.s.exceptions.z;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class HeaderCollection implements d<String>{
    /**
     * Used whenever no comparer is supplied, including by the copy constructor when its source is
     * null.
     */
    private static final q defaultComparer = zni.a();
    private final boolean caseSensitive = false;
    /**
     * Only removeKey uses this, to decide which keyList spellings match the removed name; valueMap
     * lookups rely on the map's own case-insensitive ordering instead.
     */
    private final f<String> comparer;
    /**
     * keyList is the mutable, insertion-ordered list of names. keys is an unmodifiable view over
     * it, and reset replaces both, so a view taken before clear keeps showing the old list.
     */
    private List<String> keys, keyList;
    /**
     * Values for the null name are stored here because ConcurrentSkipListMap rejects null keys.
     */
    private i<Object> nullKeyValues;
    /**
     <p>Assume that case-sensitive is disabled by default</p>
    */
    private Map<String, i<Object>> valueMap;
    /**
     * Incremented on structural changes; no read of it appears in this class.
     */
    private int modCount;
    /**
     * Two-rule table whose match index selects the rewrite branch in formatValue.
     */
    private static final e prefixRules = new e(zbno.a(new byte[]{}), zbno.a(new byte[]{})) ;
    public HeaderCollection(HeaderCollection col)
    {
        // A null source selects the default comparer, but add(col) then throws on the null
        // collection.
        this((col != null ? col.comparer : null));
        add(col);
    }

    /**
       Initializes a new instance of the HeaderCollection class.
    */
    public HeaderCollection(){
        this(defaultComparer);
    }

    HeaderCollection(f<String> equalityComparer){
        // reset must run here because every other method assumes keyList, keys and valueMap exist.
        this.comparer = (equalityComparer == null) ? defaultComparer : equalityComparer;
        reset();
    }

    public String[] getAllKeys()
    {
        // Returns a snapshot array, so later changes to the collection do not show up in it.
        return keyList.<String>toArray(new String[] { });
    }

 
    /**
     * Live read-only view: names added later appear in it until clear swaps in a new list.
     */
    public List<String> getKeys(){ return keys;}

    /**
       Header value indexer. Returns the values of the header with the given
       name as a single string.

       @param name name for which to return value or null.

       @return the header's values as a single string, or null if not present.
    */
 
    public final String get_Item(String name)
    {
        // Unlike get(String), this skips the null and empty checks, so a null name reads
        // nullKeyValues.
        return getJoinedValue(name);
    }

 
    public final void set_Item(String name, String value)
    {
        setValue(name, value);
    }

    /**
       Header value indexer. Returns the values of the header at the given
       key index as a single string.

       @param index index of the header key.

       @return the header's values as a single string, or null if not present.
    */
    public final String get_Item(int index)
    {
        return get(index);
    }
    
    public String getKey(int index)
    {
        return keyList.get(index);
    }
    
    public String get(int index)
    {
    	// The index goes to keyList, and an out-of-range index fails there. A null name stored at
    	// that index makes get(String) throw.
    	return get(getKey(index));
    }
    
    public final String get(String name)
    {
        if (name == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }

        // Rejects the empty-name case that the message reports, before any lookup.
        if (r.e(name, r.a))
        {

            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(r.a("The parameter '{0}' cannot be an empty string.", new Object[] { zbno.a(new byte[]{}) }), zbno.a(new byte[]{}));
        }

        return getJoinedValue(name);
    }

    /**
     * Walks the names in insertion order. One specific name, matched exactly, gets one formatted
     * entry per value; every other name gets a single entry with its comma-joined value.
     */
    final String format(){
        t builder = new t();
        for (String key : getKeys())
        {
            if (zbno.a(new byte[]{}).equals(key))
            {
                String[] values = getValues(key);
                if (values != null)
                    for (String value : values)
                    {
                        builder.d(zbno.a(new byte[]{}), new Object[] {key, value});
                    }
                continue;
            }
            builder.d(zbno.a(new byte[]{}), new Object[] {key, get(key)});
        }

        return builder.toString();
    }

    /**
       Returns first decoded value for the given name or null if key is not
       found. Ignores case and it's encoded transparently so you don't get
       =?iso-8859-1?b?...?= but "Decoded string" in place.

       @param name header name to look for

       @return decoded header value or null
    */
    public final String getDecodedValue(String name)
    {
        if (name == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }

        if (r.e(name, r.a))
        {

            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(r.a("The parameter '{0}' cannot be an empty string.", new Object[] { zbno.a(new byte[]{}) }), zbno.a(new byte[]{}));
        }

        // The first stored value is used as a zbhy when it is one; otherwise its toString is
        // wrapped in a new zbhy, and b() of that object is returned.
        Object value = getFirstValue(name);

        if (value == null)
            return null;

        zbhy decoded = b.a(value, zbhy.class);
        if (decoded == null)
        {
            decoded = new zbhy(value.toString());
        }

        return decoded.b();
    }

    /**
       Returns all values for given header. Ignores case, always returns
       an array, even if there is only one element, or returns null.

       @param name header name to look for

       @return array of string or null
    */
    public final String[] getValues(String name)
    {
        if (name == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }

        if (r.e(name, r.a))
        {

            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(r.a("The parameter '{0}' cannot be an empty string.", new Object[] { zbno.a(new byte[]{}) }), zbno.a(new byte[]{}));
        }

        // getValueArray builds a fresh array on every call, so formatting its elements in place
        // leaves the stored values untouched.
        String[] values = getValueArray(getEntry(name));
        if (values != null){
        	for (int idx = 0; idx < values.length; idx++)
            {
                values[idx] = formatValue(name, values[idx]);
            }
        } 

        return values;
    }


    /**
       Adds given header value to the collection.

       @param name name of the header to add

       @param value header's value
    */
    public void add_(String name, String value)
    {
    	// A null value still creates an empty entry, so the name is registered with no values;
    	// add(String item) relies on this.
    	addValueInternal(name, value, false);
    }

    private void addValueInternal(String name, String value, boolean insertFirst)
    {
        // When r.a(name) holds, the raw value is stored; otherwise zaaa.a parses it, and a null
        // parse result falls back to the raw value.
        Object result = r.a(name) ? value : zaaa.a(name, value);
        if (result == null)
            result = value;

        // The lookup ignores case, so a value for "TO" is appended to an existing "To" entry and
        // no second name is added.
        i list = getEntry(name);
        if (list == null)
        {
            list = new i((1));

            if (value != null)
                list.addItem(result);

            addEntry(name, list);
        }
        else
        {
            if (value != null)
            {
                if (insertFirst)
                    list.insertItem(0, result);
                else
                    list.addItem(result);
            }
        }
    }


    public final void add(HeaderCollection c)
    {
        if ( c == null)
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e("");
        // Merges each source name into this collection. Example: this has Received=[a] and the
        // source has Received=[b]; copyValues appends b to this list, giving [a,b], and the put
        // stores that same list again.
        for (String key : (c.keyList))
        {
             i result = copyValues(c.getEntry(key), getEntry(key));
            // The source name had no entry, so it is registered here with no values.
            if (result == null) add_(key, null); 
            else if (key == null)
            {
                // The null name cannot go into valueMap, so its merged list is held in
                // nullKeyValues.
                if (!keyList.contains(null))
                    keyList.add((String)null);
                nullKeyValues = result;
            }
            else 
            {
                if (valueMap.containsKey(key))
                    valueMap.put(key, result);
                else
                {
                    keyList.add(key);
                    valueMap.put(key, result);
                }

            }
        }
    }


    private  i<Object> copyValues(i<Object> from,  i<Object> to)
    {
        // The result is the destination list itself with items appended, or a new list when the
        // destination is null. A null source returns the destination unchanged, which may be null.
        i newValues = to;
        if (from != null)
        {
            if (newValues == null) newValues = new i();

            for (Object value : from)
            {
                // Values of the known header types are replaced by what their own conversion
                // methods return. Any other value is added as it is.
                zbhy decoded = b.a(value, zbhy.class);
                if (decoded != null)
                    newValues.addItem(decoded.d());
                else if (b.b(value, ContentType.class))
                    newValues.addItem(((ContentType) value).c());
                else if (b.b(value, ContentDisposition.class))
                    newValues.addItem(((ContentDisposition) value).a());
                else if (b.b(value, MailAddressCollection.class))
                    newValues.addItem(((MailAddressCollection) value).a());
                else if (b.b(value, MailAddress.class))
                    newValues.addItem(((MailAddress) value).d());
                else
                    newValues.addItem(value);
            }
        }

        return newValues;
    }

    public final void add(String name, String value)
    {
        addOrInsertValue(name, value, false);

    }

    public final void insert(String name, String value)
    {
        addOrInsertValue(name, value, true);
    }

    private void addOrInsertValue(String name, String value, boolean insertFirst)
    {
        // Both name and value must be non-null and the name non-empty before anything is stored.
        if (name == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }

        if (value == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }

        if (r.e(name, r.a))
        {

            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(r.a("The parameter '{0}' cannot be an empty string.", new Object[] { zbno.a(new byte[]{}) }), zbno.a(new byte[]{}));
        }

        zajl.a(name);

        // Encode a value containing characters not allowed in a header
        if (!zaqm.b(value, false))
        {
            zatr latin1Bytes = new zatr();
            latin1Bytes.a(value);
             l enc = zni.a(latin1Bytes.a());
            // Runs after latin1Bytes.a() has produced the array that the encoding lookup needs.
            latin1Bytes.b();
            value = r.a(zbno.a(new byte[]{}), new Object[] { enc.f(), K.a(enc.c(value)) });
        }

        // The name is normalized by zajo.b before zajo.a decides its storage mode.
        name = zajo.b(name);

        // Names accepted by zajo.a keep one value, so add and insert replace it. Other names
        // accumulate values, with insert putting the new one first.
        if (zajo.a(name))
        {
            setValue(name, value);

        }
        else
        {
            if (insertFirst)
                addValueInternal(name, value, true);
            else
            {
                add_(name, value);
            }
        }
    }


    /**
       Sets the value for given header name. A header may contain multiple values for
       the given key.

       @param name header name to set.

       @param value header value
    */
    public final void set(String name, String value)
    {
        if (name == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }

        if (value == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }

        if (r.e(name, r.a))
        {

            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(r.a("The parameter '{0}' cannot be an empty string.", new Object[] { zbno.a(new byte[]{}) }), zbno.a(new byte[]{}));
        }

        if (r.e(value, r.a))
        {

            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(r.a("The parameter '{0}' cannot be an empty string.", new Object[] { zbno.a(new byte[]{}) }), zbno.a(new byte[]{}));
        }

        // Unlike add, set rejects bad characters with z instead of encoding the value, and an
        // empty value is also refused.
        if (!zaqm.a(name, false))
        {
            throw new z("An invalid character was found in header name.");
        }

        if (!zaqm.b(value, false))
        {
            throw new z("An invalid character was found in header value.");
        }

        name = zajo.b(name);

        // Always replaces every existing value of the name with this single one.
        setValue(name, value);
    }


    /**
       Checks the collection if any keys are available.

       @return true if the collection has any keys
    */
    public final boolean hasKeys()
    {
        return keyList.size() > 0;
    }

    final void setParsedValue(zazb fragments, l cs) {
        if (fragments == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
        }

        // The header name comes from fragments.a(); a name for which r.a is true is refused.
        if (r.a(fragments.a()))
        {

            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(zbno.a(new byte[]{}));
        }

        Object fixed = zaaa.a(fragments, cs);

        if (fixed == null)
        {
            // A null parse result is stored as r.a, so the name still gets an entry.
            fixed = r.a;
        }

        // The first time a name is seen, it gets a new list and is recorded in keyList.
        if (!valueMap.containsKey(fragments.a()))
        {
            i values = new i();
            valueMap.put(fragments.a(), values);
            keyList.add(fragments.a());
            values.addItem(fixed);
        }
        else
        {
            /* Here we must decide: We have a new parsed value and a list of existing
             values. We have three possibilities:
             a) We expect exactly one value. In this case we replace the existing
             value by assigning the new value to the array index.
             b) We have multiple values and wish to keep them (e.g. received
             headers). In this case we append.
             c) Multiple headers, but we should always merge to the first (e.g.
             From, To). In this case we merge the two values into one MailAddressCollection
            */

            i values = valueMap.get(fragments.a());
            // Check case C:
            if ((keyList.contains(fragments.a()) &&
                 !zajo.a(fragments.a())))
            {
                MailAddressCollection first = values.size() > 0 ? b.a(values.get_Item(0), MailAddressCollection.class) : null;
                MailAddressCollection newCollection = b.a(fixed, MailAddressCollection.class);
                if ((first != null) && (newCollection != null))
                {
                    // Merging mutates the stored collection in place, so the list itself keeps one
                    // element.
                    first.addRange(newCollection);
                }
                else values.addItem(fixed); //Fallback: add.
            }
            else
            {
                values.set_Item(0, fixed);
            }
        }
    }
    /**
     * The map removal ignores case. keyList is scanned from the end so that removing an item does
     * not shift indexes still to be visited, and modCount increments even when nothing matched.
     */
    final void removeKey(String name) {
        if (name != null)
        {
            valueMap.remove(name);
            // remove keys from list.
            for (int i = keyList.size() - 1; i >= 0; --i)
                if (comparer.equals(name, getKey(i)))
                    keyList.remove(i);
        }
        else
        {
            // remove keys from list, set value to null.
            nullKeyValues = null;
            for (int i = keyList.size() - 1; i >= 0; --i)
                if (getKey(i) == null)
                    keyList.remove(i);
        }
        modCount++;
    }
    /**
     * A value that zaaa.a cannot parse deletes the name instead of being stored. Otherwise a new
     * one-element list replaces the whole existing list.
     */
    final void setValue(String name, String value) {
        Object fixedValue;
        if (r.a(name))
        {
            fixedValue = value;
        }
        else
        {
            //Parse it first:
            fixedValue = zaaa.a(name, value);
        }

        if (fixedValue == null)
        {
            //Remove it:
            removeKey(name);
            return;
        }

        i entry = new i((1));
        entry.addItem(fixedValue);

        if (getEntry(name) != null)
        {
            // Replacing the null-name entry does not increment modCount, while the map branch
            // does.
            if (name == null)
            {
                nullKeyValues = entry;
            }
            else
            {
                valueMap.put(name, entry);
                modCount++;
            }
        }
        else addEntry(name, entry);
    }
    /**
     * Goes through lookupEntry, which throws when r.a(name) holds, so unlike getEntry it cannot
     * reach nullKeyValues.
     */
    final Object getFirstValue(String name) {

        i values = lookupEntry(name);
        if (values != null && values.size() >= 1)
            return values.get_Item(0);
        
        return null;
    }
    final i<Object> lookupEntry(String name) {
        if (r.a(name))
        {

            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(zbno.a(new byte[]{}));
        }
        i entry = null;
       // containsKey followed by get costs two map lookups; get alone would already yield null for
       // a missing name.
       if (valueMap.containsKey(name))
            entry = valueMap.get(name);
        
        return entry;
    }
    /**
     * Stores the value without parsing. An existing list is cleared and refilled in place, so code
     * holding that list sees the new value, and modCount does not change.
     */
    final void replaceValue(String name, Object value) {
        if (r.a(name))
        {

            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(zbno.a(new byte[]{}));
        }

        i entry = getEntry(name);

        if (entry == null)
        {
            entry = new i((1));
            entry.addItem(value);
            addEntry(name, entry);
        }
        else
        {
            entry.clear();
            entry.addItem(value);
        }
    }
    /**
     * Same flow as addValueInternal without parsing: a null value only ensures that the name
     * exists.
     */
    final void appendValue(String name, Object value) {
        i entry = getEntry(name);

        if (entry == null)
        {
            entry = new i((1));

            if (value != null)
                entry.addItem(value);

            addEntry(name, entry);
        }
        else
        {
            if (value != null)
                entry.addItem(value);
        }
    }

    /**
     * One value is converted and returned directly; several are joined with a bare comma. Example:
     * [a,b,c] gives "a,b,c". A null or empty list gives null.
     */
    private static String joinValues(i<Object> values) {
        if (values != null && values.size() >= 1)
        {
            if (values.size() == 1)
                return zaaa.a(values.get_Item(0));

            t builder = new
                t(zaaa.a(values.get_Item(0)));

            for (int i = 1; i < values.size(); i++)
            {
                builder.V(',');
                builder.jv(zaaa.a(values.get_Item(i)));
            }

            return builder.toString();
        }

        return null;
    }

    /**
     * Returns null rather than an empty array when the name is absent or has no values.
     */
    private static String[] getValueArray(i<Object> values) {
        if (values != null && values.size() >= 1) {
            String[] array = new String[values.size()];

            for (int i = 0; i < values.size(); i++)
                array[i] = zaaa.a(values.get_Item(i));

            return array;
        }

        return null;
    }

    /**
     * The rule index comes from prefixRules applied to r.e(name). Index 0 applies two replacements
     * in turn, index 1 applies one, and any other index returns the value unchanged.
     */
    private static String formatValue(String name, String value){
        if (name == null)
        {
            return value;
        }

        switch (prefixRules.a(r.e(name)))
        {
            case 0:
                return r.a(r.a(value, zbno.a(new byte[]{}), zbno.a(new byte[]{})), zbno.a(new byte[]{}), zbno.a(new byte[]{}));
            case 1:
                 return r.a(value, zbno.a(new byte[]{}), zbno.a(new byte[]{}));
            default:
                return value;
        }
    }
    private String getJoinedValue(String name)
    {
        return formatValue(name, joinValues(getEntry(name)));
    }

    /**
     * Name lookups ignore case through the map's ordering, and the null name maps to
     * nullKeyValues.
     */
    private  i<Object> getEntry(String name)
    {
        if (name != null)
        	return valueMap.get(name);
        else return nullKeyValues;
    }

    private void reset()
    {
    	// New objects are created rather than cleared, so views and lists handed out before reset
    	// keep their old contents.
    	keyList = new ArrayList<String>();
        keys = Collections.<String>unmodifiableList(keyList);
        valueMap = new ConcurrentSkipListMap<String,i<Object>>(String.CASE_INSENSITIVE_ORDER);
        nullKeyValues = null;
        modCount++;
    }

    private void addEntry(String name, i<Object> entry)
    {
        if (name != null)
        {
            // An existing entry is never overwritten here, so addEntry only ever adds.
            if (!valueMap.containsKey(name))
                valueMap.put(name, entry);
        }
        else
        {
            if (nullKeyValues == null)
                nullKeyValues = entry;
        }

        // This check compares exact strings, unlike the case-insensitive map.
        if (!keyList.contains(name))
            keyList.add(name);

        modCount++;
        
    }
    
	@Override
	public int size() {
		// Counts names, not values: three Received values under one name count as one.
		return keyList.size();
	}

	public final boolean isReadOnly()
	{
	    throw new J();
	}


	public final void add(String item)
	{
	    // Registers the name with an empty value list.
	    add_(item, null);
	}


	public void clear()
	{
	    reset();
	}


	public final boolean contains(String item)
	{
	    // Non-null names match regardless of case. The null name counts only while nullKeyValues
	    // is set.
	    return (item != null && valueMap.containsKey(item)) || (item == null && nullKeyValues != null);
	}

	public final void copyTo(String[] array, int arrayIndex)
	{
	    if (array == null)
	    {
	        throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
	    }

	    if (com.belvovio.parser.internal.c.a.e.s.b.bG(array).getRank() != 1)
	    {
	        throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d("Rank should be 1.");
	    }

	    if (arrayIndex < 0)
	    {
	        throw new com.belvovio.parser.internal.c.a.e.s.exceptions.f(zbno.a(new byte[]{}), r.a("Index out of range: {0}", new Object[] {ab.a(arrayIndex, com.belvovio.parser.internal.c.a.e.i.m.b.bmZ())}));
	    }

	    // Example: with size 3, a length-5 array accepts arrayIndex 2 but rejects 3.
	    if (array.length - arrayIndex < size())
	    {
	        throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d("array.Length - index < _entriesArray.Count");
	    }

	    for (int i = 0; i < size(); ++i)
	    {
	        // Each slot receives a name's comma-joined value, not the name itself.
	        array[i + arrayIndex] = get(i);
	    }
	}


	public final boolean remove(String item)
	{
	    if (item == null)
	    {
	        throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(zbno.a(new byte[]{}));
	    }

	    if (item.length() == 0)
	    {
	        throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(r.a("The parameter '{0}' cannot be an empty string.", new Object[] { zbno.a(new byte[]{}) }), zbno.a(new byte[]{}));
	    }

	    // Presence is captured before removal so the result reports whether anything existed;
	    // removeKey runs either way.
	    boolean contains = contains(item);
	    removeKey(item);
	    return contains;
	}


	@Override
	public final com.belvovio.parser.internal.c.a.e.s.collections.generic.e<String> iterator()
	{
	    // Iterates the names through the read-only view, in insertion order.
	    return i.fromJava(getKeys()).iterator();
	}

	@Override
	public void copyTo(com.belvovio.parser.internal.c.a.e.s.b dest, int index) {
		// Unwraps the wrapper array and delegates to the String[] overload, which does the checks.
		this.copyTo((String[]) com.belvovio.parser.internal.c.a.e.s.b.d(dest), index);
	}

	@Override
	public Object getSyncRoot() {
		return null;
	}

	@Override
	public boolean isSynchronized() {
		return false;
	}
}
