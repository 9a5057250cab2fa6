/*
 * Unchecked socket-state error under IllegalStateException; it has only the implicit no-argument
 * constructor, so it carries no message.
 */
package com.belvovio.parser.exceptions.core.System.Net.Sockets;

public class ReadPendingException extends IllegalStateException {
}
