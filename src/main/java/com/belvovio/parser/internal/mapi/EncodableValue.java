/*
 * Abstract value with a byte kind that encodes itself to a target and exposes a message body.
 */
package com.belvovio.parser.internal.mapi;

abstract class EncodableValue {
    abstract byte getKind();

    public abstract void encodeTo(EncodeTarget target);

    abstract MessageBody getBody();
}
