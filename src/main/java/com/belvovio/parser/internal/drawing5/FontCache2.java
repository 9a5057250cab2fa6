/*
 * Keeps a list of font entries with a lookup by key, built from a font index, a charset and a font
 * name, so that equal fonts share one entry and one 16-bit position. addFontEntry is the way in:
 * it finds or appends the entry, then gives each distinct font name a compact number in a second
 * map. Positions returned here are later resolved with getEntry or getSlot. The replace methods
 * and resetEntries change entries that are already stored, and reset clears only the name
 * numbering, not the entries. Adding is serialised on a lock shared by all instances, and the
 * numbering on a second shared lock.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.vendor.office.drawing.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.office.drawing.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.vendor.office.drawing.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.vendor.office.drawing.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.vendor.office.drawing.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.office.drawing.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.vendor.office.drawing.ms.System.EnumBase;
import com.belvovio.parser.internal.vendor.office.drawing.ms.System.IDisposable;
import com.belvovio.parser.internal.vendor.office.drawing.ms.System.Nullable2;
import com.belvovio.parser.internal.vendor.office.drawing.ms.System.Predicate2;
import com.belvovio.parser.internal.vendor.office.drawing.ms.System.StringHelper;
import com.belvovio.parser.internal.vendor.office.drawing.ms.System.UByteHexFormatter;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

/*package*/class FontCache2 {
	/**
	 * Static, so every cache instance serialises key building and adding on this one monitor.
	 */
	private final static Object fontLock = new Object();
	/**
	 * Static lock guarding remap and usedSlots.
	 */
	private final static Object usageLock = new Object();
	public final static FontData defaultFont = new FontData("Arial");
	public final List<FontSelection> entries;
	private final Dictionary<String, Integer> indexByKey;
	/**
	 * Scratch array reused by buildKey; the shown code only calls buildKey while holding fontLock.
	 */
	private final String[] keyParts = new String[3];
	/**
	 * Copied into each new entry and set as the flag on an entry found again; false unless
	 * setCacheEnabled is called.
	 */
	private boolean cacheEnabled;
	private FontsManager manager;
	/**
	 * Maps an entry position to the number shared by all positions with the same font name.
	 */
	private final IGenericDictionary<Integer, Integer> remap = new Dictionary<Integer, Integer>();
	/**
	 * Positions in the order they were given a fresh number; a position that reuses another name's
	 * number is not listed.
	 */
	private final IGenericList<Integer> usedSlots = new List<Integer>();

	public FontCache2()
	{
		entries = new List<FontSelection>();
		indexByKey = new Dictionary<String, Integer>();
	}
	public FontCache2(final FontCache2 source)
	{
		entries = new List<FontSelection>();
		indexByKey = new Dictionary<String, Integer>();
		// Re-adds each source entry through addFontEntry with forceAdd false, so source entries
		// with equal keys collapse into one and positions may differ from the source.
		Iterator sourceIterator = source.entries.iterator();
		try {
			while (sourceIterator.hasNext()) {
				FontSelection entry = (FontSelection) sourceIterator.next();
				addFontEntry(entry.getIndex(), entry.resolveFont(), false, entry.getChangeNotifier().copy());
			}
		} finally {
			if (ObjectCasts.isDisposable(sourceIterator, IDisposable.class)) {
				((IDisposable) sourceIterator).dispose();
			}
		}
		// Overrides and flags are cleared after all entries exist, so the copy keeps only the
		// resolved fonts and copied notifiers.
		Iterator clearIterator = entries.iterator();
		try {
			while (clearIterator.hasNext()) {
				((FontSelection) clearIterator.next()).clearOverride();
			}
		} finally {
			if (ObjectCasts.isDisposable(clearIterator, IDisposable.class)) {
				((IDisposable) clearIterator).dispose();
			}
		}
		Iterator flagIterator = entries.iterator();
		try {
			while (flagIterator.hasNext()) {
				((FontSelection) flagIterator.next()).setFlag(false);
			}
		} finally {
			if (ObjectCasts.isDisposable(flagIterator, IDisposable.class)) {
				((IDisposable) flagIterator).dispose();
			}
		}
		// Large caches are not carried over; start again from the default font.
		if (entries.size() > 200) {
			// Clears the entries and key lookup together, and reset drops the numbering built
			// during the copy, so no position points at a removed entry.
			entries.clear();
			indexByKey.clear();
			reset();
			addFont(0, new FontData("Arial"));
		}
	}
	public final int addFont(int fontIndex, IFontData data) {
		return addFontEntry(fontIndex, data, false, new Nullable2<Integer>());
	}
	/**
	 * Returns 0xFFFF for an empty font, otherwise the entry position masked to 16 bits. A
	 * non-empty data must be a FontData, because buildKey casts it.
	 */
	public final int addFontEntry(int fontIndex, IFontData data, boolean forceAdd, Nullable2<Integer> changeNotifier)
	{
		int val;
            // Null data or a null or empty name never gets an entry; 0xFFFF marks that case and
            // getEntry treats it as missing.
            if (isEmptyFont(data)) {
                val = 0xFFFF;
            } else if (data.getFontName() == null) {
                val = lookupIndex("00Arial");
		entries.get_Item(val).setFlag(getCacheEnabled());
                val = val & 0xffff;
            } else {
                // Arial is always keyed under index 0, whatever index the caller gave.
                fontIndex = "Arial".equals(data.getFontName()) ? 0 : fontIndex;
                synchronized (fontLock)
                {
                    String key = buildKey(fontIndex, (FontData)data);
                    int idx = lookupIndex(key);
                    // forceAdd appends a new entry even when the key is already stored.
                    if ((forceAdd) || (idx == -1))
                    {
                        // The size is kept below 0xFFFF, so a real position never equals the
                        // empty-font marker; at that size a new entry throws
                        // InvalidOperationException.
                        if (entries.size() < 0xFFFF)
                        {
                            entries.addItem(new FontSelection(this, fontIndex, data, changeNotifier.copy(), getCacheEnabled()));
                            val = (entries.size() - 1) & 0xffff;
                            // With forceAdd on an existing key, the key keeps pointing at the
                            // first entry, so later lookups never return the forced copy.
                            if (idx == -1)
                            {
                                indexByKey.addItem(key, val);
                            }
                        }
                        else
                        {
                            throw new InvalidOperationException();
                        }
                    }
                    else
                    {
			// On a hit, the existing entry is reused and its flag is set to the current
			// cacheEnabled value.
			entries.get_Item(idx).setFlag(getCacheEnabled());
                        val = idx & 0xffff;
                    }
                }
            }
            // Runs outside fontLock; for the 0xFFFF case mapSlot returns at once, because the data
            // is empty.
            mapSlot(data, val);
            return val;
	}
	private boolean isEmptyFont(IFontData data)
	{
		if ((data == null) || (StringHelper.isNullOrEmpty(data.getFontName())))
		{
			return true;
		}
		return false;
	}
	// Gives every distinct font name a compact number; entries with the same name share it.
	private void mapSlot(IFontData data, int slot)
	{
		// Empty fonts and names starting with "+m" never get a number, so getSlot returns 0 for
		// them.
		if (isEmptyFont(data))
		{
			return;
		}
		if (StringHelper.startsWith(data.getFontName(), "+m"))
		{
			return;
		}
		synchronized (usageLock)
		{
			// A position already numbered keeps its number.
			if (remap.containsKey(slot))
			{
				return;
			}
			// 0xFFFF means no number has been handed out yet
			int maxSlot = 0xFFFF;
			Iterator remapIterator = remap.iterator();
                        try {
                            KeyValuePair pair;
                            // One pass both looks for a position whose entry has the same name and
                            // finds the highest number given so far.
                            while (remapIterator.hasNext()) {
                                pair = (KeyValuePair) remapIterator.next();
                                int srcSlot = (int) (Integer) ((Integer) pair.getKey());
                                String name = getEntry(srcSlot & 0xffff).resolveFont().getFontName();
                                if (StringHelper.equals(name, data.getFontName())) {
                                    // Same name found: this position shares that number and is not
                                    // added to usedSlots.
                                    remap.set_Item(Integer.valueOf((int)slot), (Integer) pair.getValue());
                                    return;
                                }
                                if ((maxSlot == 0xFFFF) || ((maxSlot & 0xffff) < (((Integer) pair.getValue()).intValue() & 0xffff))) {
                                    maxSlot = ((Integer) pair.getValue()).intValue();
                                }
                            }
                        }
                        finally
                        {
                            if (ObjectCasts.isDisposable(remapIterator, IDisposable.class))
                            {
                                ((IDisposable)remapIterator).dispose();
                            }
                        }
                        IGenericDictionary target = remap;
			Integer slotKey = Integer.valueOf((int)slot);
			// The first name gets 0, each new name gets the maximum plus one. Example: remap {0→0,
			// 3→1} and slot 5 with a new name gives maxSlot 1, so slot 5 gets 2; if slot 5's name
			// equals slot 3's name, it gets 1 instead.
			target.set_Item(slotKey, Integer.valueOf((maxSlot == 0xFFFF)?(int)0:(maxSlot + 1)));
			usedSlots.addItem(Integer.valueOf((int)slot));
                }
	}
	private int lookupIndex(String key)
	{
		// One-element array used as the out parameter of tryGetValue; it is read only when found
		// is true.
		Integer[] outObj = new Integer[] {0};
		boolean found = indexByKey.tryGetValue(key, outObj);
		int out = outObj[0];
		if (found)
		{
			// Returns -1 when the key is absent, which addFontEntry and getEntry test for.
			return out & 0xffff;
		}
		return -1;
	}
	private String buildKey(int fontIndex, FontData data)
	{
		// The byte cast keeps only the low 8 bits, so indices that differ by 256 give the same key
		// part.
		this.keyParts[0] = UByteHexFormatter.toHex((byte)fontIndex, Cultures.getInvariantCulture());
		this.keyParts[1] = UByteHexFormatter.toHex(data.getCharset(), Cultures.getInvariantCulture());
		this.keyParts[2] = data.getFontName();
		// The fixed key "00Arial" looked up elsewhere is this form when both hex parts are "00"
		// and the name is Arial.
		return StringHelper.format("{0}{1}{2}", new Object[] {this.keyParts[0], this.keyParts[1], this.keyParts[2]});
	}
	/**
	 * Returns entries with this exact index and font name; charset is not compared.
	 */
	public final List<FontSelection> findEntries(int index, IFontData data) {
            return entries.findAll(new Predicate2() {
            public boolean matches(FontSelection slot) {
                return FontCache2.matchesEntry(index, slot, data);
            }

            @Override
            public boolean invoke(Object o) {
                return matches((FontSelection) o);
            }
        });
        }
        
        
	static boolean matchesEntry(int index, FontSelection slot, IFontData data)
	{
		// Names are compared with StringHelper.equals, and only this match decides the result.
		boolean match = (slot.getIndex() == index) && (StringHelper.equals(slot.resolveFont().getFontName(), data.getFontName()));
		FontData currentFont = (FontData) ObjectCasts.castTo(data, FontData.class);
		FontData selected = (FontData) ObjectCasts.castTo(slot.resolveFont(), FontData.class);
		return match;
	}
	final FontsManager getManager() {
		return this.manager;
	}
	final void setManager(FontsManager manager) {
		this.manager = manager;
	}
	/**
	 * Sets the override on matching entries for each FontCacheRegistry value, skipping entries
	 * whose font is not a FontData.
	 */
	public final boolean replaceFont(IFontData currentFont, IFontData replacement) {
		boolean replaced;
		replaced = false;
		final Iterator valueIterator = EnumBase.getValues(ObjectCasts.typeOf(FontCacheRegistry.class)).iterator();
                try {
                    while (valueIterator.hasNext()) {
                        int i = ObjectCasts.unboxEnum(valueIterator.next(), 11);
                        List selections = findEntries(i, currentFont);
                        if (selections != null && selections.size() != 0) {
                            int count = 0;
                            
                            final Iterator selectionIterator = selections.iterator();
                            try {
                                while (selectionIterator.hasNext()) {
                                    FontSelection selection = (FontSelection) selectionIterator.next();
                                    FontData fd = (FontData) ObjectCasts.castTo(selection.resolveFont(), FontData.class);
                                    if (fd == null) {
                                        continue;
                                    }
                                    selection.setOverride(replacement);
                                    ++count;
                                }
                            } finally {
                                if (ObjectCasts.isDisposable(selectionIterator, IDisposable.class)) {
                                    ((IDisposable) selectionIterator).dispose();
                                }
                            }
                            // Assigned on each value that finds entries, so the result reflects
                            // the last such value, not any earlier one.
                            replaced = count > 0;
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(valueIterator, IDisposable.class)) {
                        ((IDisposable) valueIterator).dispose();
                    }
                }
            return replaced;
	}
	/**
	 * Like replaceFont, but sets substitute and mode only on entries that have no substitute yet,
	 * so an existing substitute is kept.
	 */
	public final boolean replaceFontWithIndex(IFontData currentFont, IFontData substitute, int fontIndex) {
		boolean replaced;
		replaced = false;
		final Iterator valueIterator = EnumBase.getValues(ObjectCasts.typeOf(FontCacheRegistry.class)).iterator();
                try {
                    while (valueIterator.hasNext()) {
                        int i = ObjectCasts.unboxEnum(valueIterator.next(), 11);
                        List selections = findEntries(i, currentFont);
                        if (selections != null && selections.size() != 0) {
                            int count = 0;
                            
                            final Iterator selectionIterator = selections.iterator();
                            try {
                                while (selectionIterator.hasNext()) {
                                    FontSelection selection = (FontSelection) selectionIterator.next();
                                    if (!selection.hasSubstitute()) {
                                        FontData currentFontData = (FontData) ObjectCasts.castTo(selection.resolveFont(), FontData.class);
                                        if (currentFontData == null) {
                                            continue;
                                        }
                                        selection.setSubstitute(substitute);
                                        selection.setMode(fontIndex);
                                    }
                                    // Entries that already had a substitute are counted too, so
                                    // the result can be true even when nothing changed.
                                    ++count;
                                }
                            } finally {
                                if (ObjectCasts.isDisposable(selectionIterator, IDisposable.class)) {
                                    ((IDisposable) selectionIterator).dispose();
                                }
                            }
                            replaced = count > 0;
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(valueIterator, IDisposable.class)) {
                        ((IDisposable) valueIterator).dispose();
                    }
                }
            return replaced;
	}
	/**
	 * Clears the substitute on every entry, through the read-only view; overrides are left as they
	 * are.
	 */
	public final void resetEntries() {
		final Iterator entryIterator = this.getEntries().iterator();
                try {
                    while (entryIterator.hasNext()) {
                        FontSelection fs = (FontSelection) entryIterator.next();
                        fs.setSubstitute((IFontData) null);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(entryIterator, IDisposable.class)) {
                        ((IDisposable) entryIterator).dispose();
                    }
                }
	}
	/**
	 * Out-of-range positions and the 0xFFFF marker fall back to the Arial entry keyed "00Arial",
	 * then to position 0. An empty cache first gets Arial added, so position 0 exists.
	 */
	public final FontSelection getEntry(int index) {
		int val = (int)index;
		if (val != 0xFFFF && val < this.entries.size())
		{
			return this.entries.get_Item(val);
		}
		int idx = this.lookupIndex("00Arial");
		if (idx != -1)
		{
			return this.entries.get_Item(idx);
		}
		if (this.entries.size() == 0)
		{
			this.addFont(0, new FontData("Arial"));
		}
		return this.entries.get_Item(0);
	}
	/**
	 * Finds the first entry whose change notifier holds this index; with none, it looks up the
	 * Arial entry.
	 */
	public final FontSelection findEntry(final int index) {
		int resIndex = this.entries.findIndex(new Predicate2() {
                    public boolean matches(FontSelection entry) {
                        return entry.getChangeNotifier().getHasValue() && ((Integer)entry.getChangeNotifier().getValue()).intValue() == index;
                        
                    }

                    @Override
                    public boolean invoke(Object o) {
                        return matches((FontSelection) o);
                    }
            });
		return resIndex == -1 ? this.getEntry((int)this.lookupIndex("00Arial")) : this.getEntry(resIndex);
	}
	/**
	 * Counts entries whose change notifier holds a value, the same test findEntry uses.
	 */
	public final int countMarked() {
		int count = 0;
		final Iterator entryIterator = this.entries.iterator();
                try {
                    while (entryIterator.hasNext()) {
                        FontSelection fs = (FontSelection) entryIterator.next();
                        if (fs.getChangeNotifier().getHasValue()) {
                            ++count;
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(entryIterator, IDisposable.class)) {
                        ((IDisposable) entryIterator).dispose();
                    }
                }
            return count;
	}
	/**
	 * Resolves each numbered position to its font and keeps each font once, in the order the
	 * numbers were handed out.
	 */
	public final IGenericList<IFontData> getUsedFonts() {
		IGenericList list = new List<IFontData>();
                synchronized (usageLock)
                {
                    Iterator slotIterator = usedSlots.iterator();
                    try
                    {
                        int i;
                        while (slotIterator.hasNext())
                        {

                            i = ((Integer)ObjectCasts.requireNonNull(slotIterator.next(), int.class)).intValue();
                            // Goes through getEntry, so a position beyond the entries gives the
                            // fallback entry's font.
                            IFontData data = getEntry((int)((int)i & 0xffff)).resolveFont();
                            if (!list.containsItem(data))
                            {
                                list.addItem(data);
                            }
                        }
                    } finally {
                            if (ObjectCasts.isDisposable(slotIterator, IDisposable.class))
                            {
                                ((IDisposable)slotIterator).dispose();
                            }
                    }
                }
            return list;
	}
	public final int getUsedSlotCount() {
		return usedSlots.size();
	}
        
	public final IGenericList<FontSelection> getEntries() {
            return entries.asReadOnly();
        }
	public final boolean getCacheEnabled() {
		return cacheEnabled;
	}
	public final void setCacheEnabled (boolean value) {
		this.cacheEnabled = value;
	}
        
        // Script part ("lt", "ea" or "cs") at position 4 of a theme font reference; 0 otherwise.
        public static int getScriptType(String fontName)
        {
            // Needs more than 5 characters; "lt", "ea" and "cs" at positions 4–5 give 0, 1 and 2.
            // Example: with a name whose characters 4–5 are "ea", the result is 1. Any other text
            // also gives 0, like "lt".
            if (fontName != null && fontName.length() > 5 && StringHelper.compareRegion(fontName, 4, "lt", 0, 2) == 0)
            {
                return 0;
            }
            else if (fontName != null && fontName.length() > 5 && StringHelper.compareRegion(fontName, 4, "ea", 0, 2) == 0)
            {
                return 1;
            }
            else if (fontName != null && fontName.length() > 5 && StringHelper.compareRegion(fontName, 4, "cs", 0, 2) == 0)
            {
                return 2;
            }
            else
            {
                return 0;
            }
        }
        
        /**
         * Returns the shared name number for a position, or 0 when it has none, which is also the
         * number of the first name.
         */
        public final int getSlot(int slot)
        {
            return remap.containsKey(slot) ? remap.get_Item(slot).intValue() : 0;
        }
        
        /**
         * Clears only the numbering; entries and the key lookup are left, so numbers are handed
         * out again from 0 on later adds.
         */
        public final void reset()
        {
            remap.clear();
            usedSlots.clear();
        }
}
