/*
 * Stores objects by zero-based level in a list that grows on demand. Levels that were never set,
 * or that lie beyond the end, return null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;

class ObjectLevels {
	private List<Object> levels = new List<Object>();

	public final Object getLevel(int level) {
		if (level < 0) {
			throw new ArgumentOutOfRangeException("level must be >= 0");
		}
		if (level >= levels.size()) {
			return null;
		}
		if (levels.get_Item(level) == null) {
			return null;
		}
		return levels.get_Item(level);
	}

	public final void setLevel(int level, Object value) {
		if (level < 0) {
			throw new ArgumentOutOfRangeException("level must be >= 0");
		}
		for (int i = levels.size(); i <= level; i++) {
			levels.addItem(null);
		}
		// A null value still pads the list but never clears an entry: setLevel(3, null) on an
		// empty store makes getLevelCount return 4.
		if (value != null) {
			levels.set_Item(level, value);
		}
	}

	/**
	 
	 Gets level count.
	*/
	final int getLevelCount() {
		return levels.size();
	}
}
