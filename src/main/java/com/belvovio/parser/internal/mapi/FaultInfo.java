/*
 * Contract describing a fault through a message, a faulted flag, a web response and an error code.
 */
package com.belvovio.parser.internal.mapi;

interface FaultInfo {
    String getMessage();

    boolean isFaulted();

    WebResponse getResponse();

    int getErrorCode();
}
