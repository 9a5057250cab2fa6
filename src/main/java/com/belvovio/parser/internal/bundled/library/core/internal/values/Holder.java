/*
 * Generic value with an enabled flag and a typed item list; asking it for a name throws
 * NotImplementedException2.
 */
package com.belvovio.parser.internal.bundled.library.core.internal.values;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.bundled.library.core.internal.collections.ObjectList;

public class Holder<T> extends com.belvovio.parser.internal.external.graphics.metafiles.internal.names.NamedBase {

	private boolean enabled;

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private ObjectList<T> items;

	/**
	 * The list is created here, so items is never null once a holder exists.
	 */
	public Holder() {
		this.items = new ObjectList<T>();
	}

    @Override
    public String getName() {
        throw new NotImplementedException2();
    }
}
