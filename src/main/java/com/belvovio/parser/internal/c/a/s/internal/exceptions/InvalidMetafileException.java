/*
 * Checked exception type that declares no members, message or cause of its own.
 */
package com.belvovio.parser.internal.c.a.s.internal.exceptions;

public final class InvalidMetafileException extends Exception {
}
