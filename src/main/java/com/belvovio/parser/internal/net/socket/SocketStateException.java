/*
 * An unchecked IllegalStateException subtype that adds no members or constructors of its own.
 */
package com.belvovio.parser.internal.net.socket;

public class SocketStateException extends IllegalStateException {
}
