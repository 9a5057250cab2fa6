/*
 * Registers the handshake type names with their byte-backed numeric values through
 * ValueRecordBase, so the type acts as a plain set of named constants rather than something to
 * instantiate.
 */
package com.belvovio.parser.internal.drawing5.internal.handshake;

import com.belvovio.parser.internal.drawing5.ms.System.ValueRecordBase;
import com.belvovio.parser.internal.drawing5.ms.System.DisposableAttribute;

@DisposableAttribute
public final class HandshakeType extends ValueRecordBase
{
  static
  {
    register(new ValueRecordBase.PlainEnumInfo(HandshakeType.class, Byte.class)
    {
      {
        addConstant("HelloRequest", 0L);
        addConstant("ClientHello", 1L);
        addConstant("ServerHello", 2L);
        addConstant("Certificate", 11L);
        addConstant("ServerKeyExchange", 12L);
        addConstant("CertificateRequest", 13L);
        addConstant("ServerHelloDone", 14L);
        addConstant("CertificateVerify", 15L);
        addConstant("ClientKeyExchange", 16L);
        addConstant("Finished", 20L);
        // None uses -1, set apart from the non-negative codes above.
        addConstant("None", -1L);
      }
    });
  }
  
  /**
   * The private constructor blocks instances from outside the class.
   */
  private HandshakeType() {}
}
