/*
 * Holds VCardTelephoneNumber entries and declares no members beyond those inherited from i.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

public final class VCardTelephoneNumberCollection extends i<VCardTelephoneNumber> {
}
