package com.belvovio.parser;

import java.io.InputStream;
import java.util.List;

/**
 * Provides access to a archive (or some data storage alike) contained entities.
 */
public interface IContainer {

    /**
     * Gets entities contained in the container.
     *
     * @return The list of entities of this container.
     */
    List<Container.Entity> getEntities();

    /**
     * Opens an entity stream.
     *
     * @param entity The entity being opened.
     * @return A stream of the entity.
     */
    InputStream openEntityStream(Container.Entity entity);
}
