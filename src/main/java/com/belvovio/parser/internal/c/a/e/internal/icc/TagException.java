package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.core.imaging.engine.system.exceptions.ApplicationException;

/// Tags Exception.

public class TagException extends ApplicationException {
}
