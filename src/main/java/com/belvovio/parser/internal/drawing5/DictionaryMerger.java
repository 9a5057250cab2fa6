/*
 * Copies every entry of one Dictionary into another, then disposes the iterator if it implements
 * IDisposable.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class DictionaryMerger {
	/**
	 * Entries flow from dictionary into dictionaryToAdd through addItem, so what happens on a
	 * duplicate key depends on that Dictionary.
	 */
	public static <TKey, TValue> void merge(Dictionary<TKey, TValue> dictionary, Dictionary<TKey, TValue> dictionaryToAdd) {
		// A null source throws ExportException before any entry is copied.
		if (dictionary == null) {
			String message = StringHelper.format("You should to set  in the '{0}' class a required parameter '{1}'!", new Object[]{"DictionaryExtension", "dictionaryToAdd"});
			throw new ExportException(message);
		}

		Iterator iterator = dictionary.iterator();
		// The finally block disposes the iterator even when addItem throws partway through.
		try {
			while (iterator.hasNext()) {
				KeyValuePair pair = (KeyValuePair)iterator.next();
				dictionaryToAdd.addItem((TKey)pair.getKey(), (TValue)pair.getValue());
			}
		} finally {
			// release the enumerator if it holds resources
			if (ObjectCasts.as(iterator, IDisposable.class) != null) {
				((IDisposable)iterator).dispose();
			}
		}
	}
}
