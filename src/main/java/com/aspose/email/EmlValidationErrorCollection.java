package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/** 
 A collection of <see cref="EmlValidationError"/> objects.
*/
public final class EmlValidationErrorCollection extends i<EmlValidationError>
{
}
