/*
 * An unchecked IllegalStateException subtype with no members, declared by AsyncSocket2.connect.
 */
package com.belvovio.parser.internal.net.socket;

public class SocketConnectStateException extends IllegalStateException {
}
