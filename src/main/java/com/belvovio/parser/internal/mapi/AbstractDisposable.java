/*
 * Abstract base that gives subclasses the IDisposable contract without adding any members of its
 * own.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.ms.System.IDisposable;

abstract class AbstractDisposable implements IDisposable
{}
