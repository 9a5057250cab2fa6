package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.MulticastDelegate: the base of the delegate types, each of which declares its invoke
 * method.
 */
public abstract class MulticastDelegate {
}
