package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

/**
 * 
 * Represents a collection of ExchangeUserAvailability objects. This class cannot be inherited.
 * 
 */
public final class ExchangeUserAvailabilityCollection extends a_2<ExchangeUserAvailability>
{
}
