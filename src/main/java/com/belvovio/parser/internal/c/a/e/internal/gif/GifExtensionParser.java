package com.belvovio.parser.internal.c.a.e.internal.gif;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.gif2.GifBlockParser;

/**
 * This class represent the base gif block parser type.
 */
public abstract class GifExtensionParser implements GifBlockParser {
}
