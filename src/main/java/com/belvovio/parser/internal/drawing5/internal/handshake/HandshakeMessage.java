/*
 * Builds one handshake message and writes it out. writeMessage picks a subclass body writer from
 * the context's protocol. serialize prefixes the inherited body with a one-byte type and a
 * three-byte length. flush sends the result through the context's writer. serializedData caches
 * the framed bytes between serialize and flush, so a flush right after serialize reuses them
 * instead of framing again.
 */
package com.belvovio.parser.internal.drawing5.internal.handshake;

import com.belvovio.parser.internal.drawing5.exceptions.NotSupportedException;
import com.belvovio.parser.internal.drawing5.internal.protocol.ByteBuilder;
import com.belvovio.parser.internal.drawing5.internal.protocol.HandshakeContext;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.BlockCopy;

public abstract class HandshakeMessage extends ByteBuilder
{
  private HandshakeContext header;
  private byte handshakeType;
  private byte contentType;
  private byte[] serializedData;
  
  public HandshakeContext getHeader()
  {
    return this.header;
  }
  
  public byte getHandshakeType()
  {
    return this.handshakeType;
  }
  
  public byte getContentType()
  {
    return this.contentType;
  }
  
  public HandshakeMessage(HandshakeContext context, byte handshakeType)
  {
    // Uses content type 22 when none is given.
    this(context, handshakeType, (byte)22);
  }
  
  public HandshakeMessage(HandshakeContext context, byte handshakeType, byte contentType)
  {
    this.header = context;
    this.handshakeType = handshakeType;
    this.contentType = contentType;
  }
  
  public HandshakeMessage(HandshakeContext context, byte handshakeType, byte[] body)
  {
    // contentType is not assigned on this path, so it keeps the default 0.
    super(body);
    this.header = context;
    this.handshakeType = handshakeType;
  }
  
  protected abstract void writeLegacyBody();
  
  protected abstract void writeTlsBody();
  
  public void writeMessage()
  {
    // Both -1073741824 and 192 select the legacy body and 48 the TLS body; any other protocol
    // value throws before anything is written.
    switch (getHeader().getProtocol())
    {
    case -1073741824: 
    case 192: 
      writeLegacyBody();
      break;
    case 48: 
      writeTlsBody();
      break;
    default: 
      throw new NotSupportedException("Unsupported security protocol type");
    }
  }
  
  public void flush()
  {
    if (canWrite())
    {
      // Reuses bytes from an earlier serialize call; otherwise the message is framed now.
      if (this.serializedData == null) {
        this.serializedData = serialize();
      }
      this.header.getWriter().write(this.serializedData);
      
      // Dropping the cache after the write makes the next flush frame the current body again
      // rather than resend these bytes.
      reset();
      
      this.serializedData = null;
    }
  }
  
  public byte[] serialize()
  {
    // Cleared first so the method returns null when canWrite is false.
    this.serializedData = null;
    if (canWrite())
    {
      byte[] body = getBody();
      int bodyLen = body.length;
      // 4-byte header: message type followed by the 24-bit body length
      this.serializedData = new byte[4 + bodyLen];
      this.serializedData[0] = getHandshakeType();
      // The shifts select the high, middle and low bytes of the length; for a 300-byte body the
      // shifted values are 0, 1 and 300.
      this.serializedData[1] = ObjectCasts.toByte(Integer.valueOf(bodyLen >> 16), 9);
      this.serializedData[2] = ObjectCasts.toByte(Integer.valueOf(bodyLen >> 8), 9);
      this.serializedData[3] = ObjectCasts.toByte(Integer.valueOf(bodyLen), 9);
      BlockCopy.blockCopy(body, 0, this.serializedData, 4, bodyLen);
    }
    return this.serializedData;
  }
  
  public static boolean bytesEqual(byte[] val, byte[] other)
  {
    // Either array being null gives false, even when both are null; arrays of equal length are
    // then compared byte by byte.
    if ((val == null) || (other == null)) {
      return false;
    }
    if (val.length != other.length) {
      return false;
    }
    for (int i = 0; i < val.length; i++) {
      if (ObjectCasts.toInt32(Byte.valueOf(val[i]), 6) != ObjectCasts.toInt32(Byte.valueOf(other[i]), 6)) {
        return false;
      }
    }
    return true;
  }
}
