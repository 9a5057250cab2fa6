/*
 * Package-level string constants, each decoded once when the class initializes. combined joins
 * prefix and suffix around a third decoded string, and it relies on both being set first, which
 * their declaration order ensures.
 */
package com.belvovio.parser.internal.mapi;

class StringConstants3 {

final static String stringA = StringDecoder.decode(new byte[]{});
final static String stringB = StringDecoder.decode(new byte[]{});
final static String stringC = StringDecoder.decode(new byte[]{});
final static String prefix = StringDecoder.decode(new byte[]{});
final static String suffix = StringDecoder.decode(new byte[]{});
final static String combined = prefix + StringDecoder.decode(new byte[]{}) + suffix;

final static String stringG = StringDecoder.decode(new byte[]{});
final static String stringH = StringDecoder.decode(new byte[]{});
}
