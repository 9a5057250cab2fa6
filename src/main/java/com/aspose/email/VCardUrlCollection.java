/*
 * Holds VCardUrl entries and declares no members beyond those inherited from i.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

public final class VCardUrlCollection extends i<VCardUrl> {
}
