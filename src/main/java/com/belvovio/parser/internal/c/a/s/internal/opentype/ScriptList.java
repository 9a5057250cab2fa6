/*
 * Holds a font's script tables, keyed by the names that readNamedOffsets returns. load reads a
 * 16-bit count at the list offset. It then loads one ScriptListTable per name/offset pair at the
 * list offset plus the pair's offset. It fails if the map ends with a different number of entries
 * than the declared count.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public class ScriptList extends FontTable
{
	private Dictionary<String, ScriptListTable> scripts;
		
	public ScriptList(long offset)
	{
		super(offset);
		scripts = new Dictionary<String, ScriptListTable>();
	}
		
	public final ScriptListTable getScript(String script)
	{
		// An unknown script name gives null rather than an exception.
		if (scripts.containsKey(script))
		{
			return scripts.get_Item(script);
		}
		else
		{
			return null;
		}
	}
		
	@Override
	public void load(BigEndianGlyphReader reader)
	{
		reader.seek(offset & 0xFFFFFFFFL);

		int scriptCount = reader.readUnsignedShort() & 0xFFFF;

		Iterator iterator = readNamedOffsets(scriptCount, reader).iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<String, Long> pair = (KeyValuePair<String, Long>) iterator.next();
				scripts.addItem(pair.getKey(), loadTable(new ScriptListTable((offset & 0xFFFFFFFFL) + pair.getValue(), pair.getKey()), reader));
			}
		}
		finally
		{
			// The iterator is disposed only if it implements IDisposable, and this still happens
			// when loading a table throws.
			if (ObjectCasts.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		if (scripts.size() != scriptCount)
		{
			throw new FontLoadException("incorrect count of script tables");
		}
	}
}
