/*
 * Holds the descriptive fields of one image codec (name, MIME type, author, extension, format
 * string, flags, guid, format id and byte signature tables) and offers two static lookups that
 * turn the maps from ImageCodec.d() and ImageCodec.e() into arrays. getInstalledCodecs clones each
 * map value, while getEncoders builds new instances and copies every field across. In both, array
 * order follows the HashMap's values() iteration, which has no fixed order.
 */
package com.belvovio.parser.internal.metafile.render;

import com.belvovio.parser.internal.core.port.dotnet.internal.codecs.ImageCodec;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;

import java.util.Collection;
import java.util.HashMap;

public final class CodecInfo
  implements Cloneable
{
  /**
   * Never null after construction; getGuid hands out this same instance rather than a copy, and
   * getFormatId does the same for formatId.
   */
  private ByteSequence guid = new ByteSequence();
  private String codecName;
  private String mimeType;
  private String author;
  private int flags;
  private String extension;
  private ByteSequence formatId = new ByteSequence();

  private String formatString;

  /**
   * Stored and returned by reference, as is signatureMask; no code here relates their sizes to
   * signatureLength.
   */
  private byte[][] signature;

  private byte[][] signatureMask;

  private int signatureLength;

public CodecInfo() {}

public static CodecInfo[] getInstalledCodecs()
{
  // Object.clone gives a shallow copy, so each clone shares guid, formatId and both signature
  // arrays with the registered codec.
  HashMap codecs = ImageCodec.d();
  CodecInfo[] codecArray = new CodecInfo[codecs.size()];
  int i = 0;
  for (CodecInfo codec : (Collection<CodecInfo>) codecs.values())
  {
    try
    {
      codecArray[(i++)] = ((CodecInfo)codec.clone());
    }
    catch (CloneNotSupportedException ex)
    {
      // CodecInfo implements Cloneable, so Object.clone does not throw here; the wrap only
      // satisfies the checked exception.
      throw new RuntimeException(ex);
    }
  }
  return codecArray;
}

public static CodecInfo[] getEncoders()
{
  HashMap codecs = ImageCodec.e();
  CodecInfo[] codecArray = new CodecInfo[codecs.size()];
  int i = 0;
  for (CodecInfo codec : (Collection<CodecInfo>) codecs.values())
  {
    // Field-by-field copy that, like the clone above, shares the ByteSequence and array references
    // with the map entry.
    codecArray[i] = new CodecInfo();
    codecArray[i].guid = codec.guid;
    codecArray[i].formatId = codec.formatId;
    codecArray[i].codecName = codec.codecName;
    codecArray[i].mimeType = codec.mimeType;
    codecArray[i].flags = codec.flags;
    codecArray[i].author = codec.author;
    codecArray[i].extension = codec.extension;
    codecArray[i].formatString = codec.formatString;
    codecArray[i].signature = codec.signature;
    codecArray[i].signatureMask = codec.signatureMask;
    // The index advances only on this last assignment, so all earlier lines write into the same
    // new element.
    codecArray[(i++)].signatureLength = codec.signatureLength;
  }
  return codecArray;
}

public ByteSequence getGuid()
{
  return this.guid;
}

public void copyGuidTo(ByteSequence dst)
{
  dst.c(this.guid);
}

public String getCodecName()
{
  return this.codecName;
}

public void setCodecName(String value)
{
  this.codecName = value;
}

public String getAuthor()
{
  return this.author;
}

public void setAuthor(String value)
{
  this.author = value;
}

public int getFlags()
{
  return this.flags;
}

public void setFlags(int value)
{
  this.flags = value;
}

public String getExtension()
{
  return this.extension;
}

public void setExtension(String value)
{
  this.extension = value;
}

public ByteSequence getFormatId()
{
  return this.formatId;
}

public void copyFormatIdTo(ByteSequence dst)
{
  dst.c(this.formatId);
}

public String getFormatString()
{
  return this.formatString;
}

public void setFormatString(String value)
{
  this.formatString = value;
}

public byte[][] getSignature()
{
  return this.signature;
}

public void setSignature(byte[][] value)
{
  this.signature = value;
}

public byte[][] getSignatureMask()
{
  return this.signatureMask;
}

public void setSignatureMask(byte[][] value)
{
  this.signatureMask = value;
}

public int getSignatureLength()
{
  return this.signatureLength;
}

public void setSignatureLength(int value)
{
  this.signatureLength = value;
}

public String getMimeType()
{
  return this.mimeType;
}

public void setMimeType(String value)
{
  this.mimeType = value;
}
}
