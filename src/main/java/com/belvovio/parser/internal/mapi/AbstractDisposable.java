package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.IDisposable;

abstract class AbstractDisposable implements IDisposable
{}
