/*
 * An unchecked IllegalStateException subtype with no members, declared by AsyncSocket2.read.
 */
package com.belvovio.parser.internal.net.socket;

public class SocketReadStateException extends IllegalStateException {
}
