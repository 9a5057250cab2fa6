/*
 * Adds nothing to CryptoAttribute and serves as the base type of CmsAttributeSet.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.core.port.dotnet.internal.digest.CryptoAttribute;

public class CmsAttribute extends CryptoAttribute
{
}
