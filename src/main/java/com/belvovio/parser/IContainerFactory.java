package com.belvovio.parser;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Factory of archive/storage object (container).
 */
public interface IContainerFactory {

    /**
     * Creates a container by file path.
     *
     * @param path The file path.
     * @return The container.
     * @throws FileNotFoundException If the path doesn't exist.
     */
    Container createContainer(String path) throws FileNotFoundException;

    /**
     * Creates a container by file path.
     *
     * @param path The file path.
     * @param loadOptions The load options.
     * @return The container.
     * @throws FileNotFoundException If the path doesn't exist.
     */
    Container createContainer(String path, LoadOptions loadOptions) throws FileNotFoundException;

    /**
     * Creates a container by document stream.
     *
     * @param stream The document stream.
     * @return The container.
     */
    Container createContainer(InputStream stream);

    /**
     * Creates a container by document stream.
     *
     * @param stream The document stream.
     * @param loadOptions The load options.
     * @return The container.
     */
    Container createContainer(InputStream stream, LoadOptions loadOptions);
}
