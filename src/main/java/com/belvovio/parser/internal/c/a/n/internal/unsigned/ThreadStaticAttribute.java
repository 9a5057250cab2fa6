package com.belvovio.parser.internal.c.a.n.internal.unsigned;

public @interface ThreadStaticAttribute {
}
