package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

/**
 * 
 * A collection of the ExchangeUserWorkingHours object.
 * 
 */
public final class ExchangeUserWorkingHoursCollection extends a_2<ExchangeUserWorkingHours>
{
}
