/*
 * Parses text of the form id or prefix:id into an optional prefix and a TypeHandle, and names
 * itself back in the same form.
 */
package com.belvovio.parser.internal.bundled.library.core.internal.values;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.TypeHandle;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

public final class QualifiedId extends com.belvovio.parser.internal.external.graphics.metafiles.internal.names.NamedBase {
	private String prefix;

	public final String getPrefix() {
		return prefix;
	}

	public final void setPrefix(String value) {
		prefix = value;
	}

	private TypeHandle id;

	public final TypeHandle getId() {
		return id.copy();
	}

	public final void setId(TypeHandle value) {
		id = value.copy();
	}

	public QualifiedId(TypeHandle id) {
		// Goes through the handle's string form, so the same parsing and checks apply as for text
		// input.
		this(id.toString());
	}

	public QualifiedId(String value) {
		this.id = new TypeHandle();

        if (StringUtils.isNullOrEmpty(value)) {
			throw new ArgumentNullException2("value");
		}

		// Splitting on colons: "abc" gives one part and no prefix, "p:abc" gives prefix p and id
		// abc, and "a:b:c" yields three parts and is rejected.
		String[] split = StringUtils.split(value, new char[] { ':' });
		if (split.length > 2) {
			throw new ArgumentException2("Invalid guid form", "value");
		}
		String guid = split.length == 2 ? split[1] : split[0];
		// Any runtime failure while building the handle from the id text is rethrown as an
		// invalid-value argument error naming value.
		try {
			setId(new TypeHandle(guid).copy());
		} catch (RuntimeException e) {
			throw new ArgumentException2("Invalid guid value", "value");
		}

	    // The prefix is only set once the id has parsed, and it stays null when the text had no
	    // colon.
	    setPrefix(split.length == 2 ? split[0] : null);
    }

    @Override
    public String getName() {
        // A null prefix prints just the id; otherwise prefix and id are joined by a colon, as
        // accepted on input.
        return getPrefix() == null
            ? getId().toString()
            : StringUtils.format("{0}:{1}", new Object[] { getPrefix(), getId().copy() });
    }
}
