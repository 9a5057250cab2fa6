package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

/**
 Represents a collection of ExchangeDelegateUser objects.
 */
public final class ExchangeDelegateUserCollection extends a_2<ExchangeDelegateUser> {
}
