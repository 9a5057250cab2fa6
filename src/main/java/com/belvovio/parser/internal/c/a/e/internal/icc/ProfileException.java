package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.core.imaging.engine.system.exceptions.ApplicationException;

/// Profiles Exception.

public class ProfileException extends ApplicationException {
}
