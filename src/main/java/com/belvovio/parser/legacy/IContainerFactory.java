package com.belvovio.parser.legacy;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Creates containers from a media type or from a stream, with optional load options.
 */
public interface IContainerFactory
{
    com.belvovio.parser.legacy.Container createContainer(String mediaType) throws FileNotFoundException;

    com.belvovio.parser.legacy.Container createContainer(String mediaType, LoadOptions loadOptions) throws FileNotFoundException;

    com.belvovio.parser.legacy.Container createContainer(InputStream stream);

    com.belvovio.parser.legacy.Container createContainer(InputStream stream, LoadOptions loadOptions);
}
