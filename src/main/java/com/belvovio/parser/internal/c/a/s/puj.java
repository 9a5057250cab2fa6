/*
 * Reads a "clrMapOvr" child of the element the reader is on. The opening name is captured first so
 * the loop can stop where b4() is 15 and carries that name. Each child hit by case 0 replaces the
 * previous one, so the last wins, and with none an empty instance is returned.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.c.a.s.internal.casting.po;
import com.belvovio.parser.internal.c.a.s.internal.markup.fp;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;

final class puj extends fp {
	private static final po w9 = new po("clrMapOvr");

	private puj(wo reader) {
		super(reader);
	}

	public puj() {
	}

	public static puj w9(wo reader) {
		String name = reader.it();
		if (reader.c9()) {
			return new puj();
		} else {
			puj override = null;
			// Set when an unknown element was skipped and the reader already moved on
			int skipped = 0;

			while ((skipped != 0 && !reader.hk() || reader.po())
					&& (reader.b4() != 15 || !sz.v6(reader.it(), name))) {
				skipped = 0;
				if (reader.b4() == 1) {
					switch (w9.w9(reader.it())) {
					case 0:
						override = new puj(reader);
						break;
					default:
						reader.j3();
						skipped = 1;
					}
				}
			}

			return override == null ? new puj() : override;
		}
	}
}
