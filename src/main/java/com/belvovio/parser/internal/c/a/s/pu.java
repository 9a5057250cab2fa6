/*
 * Builds one fixed pv through its seven-argument constructor, so ut_3 is 0 and the two o7 values
 * sit in one-element arrays. References follow pv's encoding: 27273042316901 reads the single
 * adjust value, "adj1" at 50000, and -27273042329612 is formatted as the first fw, "x2".
 */
package com.belvovio.parser.internal.c.a.s;

class pu {
	public static pv w9() {
		return new pv(
				new h2[] { new h2("adj1", 50000L) },
				new fw[] {
						new fw("x2", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false),
						new fw("x1", (byte) 2, -27273042329608L, -27273042329612L, 2L, false),
						new fw("x3", (byte) 2, -27273042329610L, -27273042329612L, 2L, false),
						new fw("y3", (byte) 0, -27273042329603L, 3L, 4L, false),
						new fw("hd4", (byte) 0, -27273042329603L, 1L, 4L, true) },
				null,
				new gm[] {
						new gm(false, 27273042316901L, -2147483647L, 2147483647L, Long.MAX_VALUE,
								Long.MAX_VALUE, Long.MAX_VALUE, -27273042329612L, -27273042329607L) },
				new huk[] {
						new huk(new byte[] { 1, 5, 5 },
								new long[] { -27273042329608L, -27273042329609L, -27273042329613L, -27273042329609L,
										-27273042329612L, -27273042329616L, -27273042329612L, -27273042329607L,
										-27273042329612L, -27273042329615L, -27273042329614L, -27273042329611L,
										-27273042329610L, -27273042329611L },
								0L, 0L, (byte) 0, true, true) },
				new o7(-27273042329608L, -27273042329609L),
				new o7(-27273042329610L, -27273042329611L));
	}
}
