package com.belvovio.parser.legacy;

import java.io.InputStream;
import java.util.List;

/**
 * A container whose entities can be listed and opened as streams.
 */
public interface IContainer
{
    InputStream openEntityStream(com.belvovio.parser.legacy.Container.Entity entity);      

    List<com.belvovio.parser.legacy.Container.Entity> getEntities();
}
