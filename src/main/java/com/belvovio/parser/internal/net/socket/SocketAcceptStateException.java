/*
 * An unchecked IllegalStateException subtype with no members, declared by AsyncSocket2.write.
 */
package com.belvovio.parser.internal.net.socket;

public class SocketAcceptStateException extends IllegalStateException {
}
