package com.belvovio.parser.internal.c.a.e.internal.deflateerrors;

import com.belvovio.parser.internal.ported.toolkit.imaging.system.exceptions.Exception;

public class CompressionBaseException extends Exception {
    public CompressionBaseException(String message) { super(message); }
}
