/*
 * Declares an empty package-private class with no members.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class Placeholder {}
