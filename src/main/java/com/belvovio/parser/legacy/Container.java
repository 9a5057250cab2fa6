package com.belvovio.parser.legacy;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Represents the base class to work with document containers.
 *
 */
public abstract  class Container implements IContainer, AutoCloseable {

    /**
     * The stream and the cached entity list both belong to this container, and dispose releases
     * both.
     */
    private final UsageTracker usageTracker = new UsageTracker();
    private com.belvovio.parser.internal.compat.dotnet.ms.System.IO.Stream containerStream = null;
    /**
     * Stays null until the first getEntities call, and becomes null again after dispose.
     */
    private java.util.List<Entity> entities = null;

    Container(com.belvovio.parser.internal.compat.dotnet.ms.System.IO.Stream containerStream) {
        // The null check comes after this() because a delegating constructor call must be the
        // first statement.
        this();
        if (containerStream == null) {
            throw new ArgumentNullException("containerStream");
        }
        this.containerStream = containerStream;
        // Rewinds the supplied stream so entity loading starts at the beginning, whatever the
        // caller had already read from it.
        this.containerStream.setPosition(0);
    }

    protected Container(java.io.InputStream containerStream) {
        // Delegates so the same null check and rewind apply to the wrapped stream.
        this(com.belvovio.parser.internal.compat.dotnet.ms.System.IO.Stream.fromInputStream(containerStream));
    }

    protected Container() {
    }

    UsageTracker getUsageTracker() {
        return usageTracker;
    }

    private String mediaType;

    /**
     * Gets media type of the document.
     *
     * @return Media type of the document.
     */
    public String getMediaType() {
        return this.mediaType;
    }

    /**
     * Sets media type of the document.
     *
     * @param value Media type of the document.
     */
    public void setMediaType(String value) {
        this.mediaType = value;
    }

    private com.belvovio.parser.internal.compat.dotnet.ms.System.Text.Encoding encoding;

    com.belvovio.parser.internal.compat.dotnet.ms.System.Text.Encoding getEncodingInternal() {
        return encoding;
    }

    /**
     * Gets container encoding.
     *
     * @return Data encoding.
     */
    public Charset getEncoding() {
        // Converts the internal encoding to a Charset; the rest of the package reads the internal
        // value.
        return com.belvovio.parser.internal.compat.dotnet.ms.System.Text.Encoding.toCharset(getEncodingInternal());
    }

    void setEncodingInternal(com.belvovio.parser.internal.compat.dotnet.ms.System.Text.Encoding encoding) {
        this.encoding = encoding;
    }

    /**
     * Sets container encoding.
     *
     * @param value Data encoding.
     */
    public void setEncoding(Charset value) {
        setEncodingInternal(com.belvovio.parser.internal.compat.dotnet.ms.System.Text.Encoding.fromCharset(value));
    }

    /**
     * Gets a generic list which contains container entities.
     *
     * @return A collection of container entities.
     */
    @Override
    public List<Entity> getEntities() {
        // Loading is lazy: the first call runs loadEntities, and later calls return the same
        // read-only list until dispose.
        load();
        return this.entities;
    }

    com.belvovio.parser.internal.compat.dotnet.ms.System.IO.Stream getContainerStreamInternal() {
        return this.containerStream;
    }

    protected java.io.InputStream getContainerStream() {
        return PdfStreamOpener.toInputStream(getContainerStreamInternal());
    }

    public void dispose() {
        dispose(true);
        com.belvovio.parser.internal.compat.dotnet.ms.System.GC.suppressFinalize(this);
    }

    @Override
    public void close() throws Exception {
        // Runs the same cleanup as dispose, so try-with-resources releases the stream;
        // finalization is not suppressed here.
        dispose(true);
    }

    /**
     * Opens a readable stream for the specified entity.
     *
     * @param entity A container entity which provides data stream.
     * @return The stream that allows to receive entity bytes.
     */
    @Override
    public java.io.InputStream openEntityStream(Entity entity) {
        // Null is rejected here, so subclass openStream implementations receive a non-null entity.
        if (entity == null) {
            throw new ArgumentNullException("entity");
        }
        return openStream(entity);
    }

    /**
     * Loads container entities.
     */
    protected void load() {
        if (entities == null) {
            // Subclass results are wrapped read-only, so callers of getEntities cannot add or
            // remove entities.
            entities = java.util.Collections.unmodifiableList(loadEntities());
        }
    }

    protected void dispose(boolean disposing) {
        // Guarded so that repeated dispose calls leave the stream alone after the first.
        if (containerStream != null) {
            containerStream.dispose();
            containerStream = null;
        }
        // Dropping the cache means a later getEntities call runs loadEntities again.
        entities = null;
    }

    /**
     * Opens stream for the specified entity.
     *
     * @param entity Container entity.
     * @return Entity data stream.
     */
    protected abstract java.io.InputStream openStream(Entity entity);

    /**
     * Loads container entities.
     *
     * @return A list of container entities.
     */
    protected abstract java.util.List<Entity> loadEntities();

    /**
     * Represents a container entity.
     *
     */
    public final static class Entity {
        /**
         * All fields are final. owner is kept so openStream can ask the container for the entity
         * bytes.
         */
        private final IContainer owner;
        private final ContainerPath path;
        private final String name;
        private final String entityMediaType;
        private final java.util.Date date;
        private final long size;
        private final com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary<String, String> parameterMap;

        /**
         * Initializes a new instance of the Entity with specified owner and entity name.
         *
         * @param owner      The container to which this entity belongs.
         * @param entityName The name of this entity.
         */
        public Entity(IContainer owner, String entityName) {
            this(owner, entityName, null, null);
        }

        /**
         * Initializes a new instance of the Entity class with specified owner, entity name and path.
         *
         * @param owner      The container to which this entity belongs.
         * @param entityName The name of this entity.
         * @param path       The path to this entity.
         */
        public Entity(IContainer owner, String entityName, ContainerPath path) {
            this(owner, entityName, path, null);
        }

        /**
         * Initializes a new instance of the Entity class with specified owner, entity name and media type.
         *
         * @param owner      The container to which this entity belongs.
         * @param entityName The name of this entity.
         * @param path       The path to this entity.
         * @param mediaType  Media type of this entity.
         */
        public Entity(IContainer owner, String entityName, ContainerPath path, String mediaType, EntityParameter... parameters) {
            // Date stays null and size stays 0 when the entity is created without them.
            this(owner, entityName, path, mediaType, null, 0, parameters);
        }

        /**
         * Initializes a new instance of the Entity class with specified owner, entity name and media type.
         *
         * @param owner      The container to which this entity belongs.
         * @param entityName The name of this entity.
         * @param path       The path to this entity.
         * @param mediaType  Media type of this entity.
         */
        public Entity(IContainer owner, String entityName, ContainerPath path, String mediaType, java.util.Date date, long size, EntityParameter... parameters) {
            // Only owner is mandatory. A null name or media type becomes an empty string, and a
            // null path becomes ROOT.
            if (owner == null) {
                throw new ArgumentNullException("owner");
            }
            this.owner = owner;
            this.name = (entityName == null) ? com.belvovio.parser.internal.compat.dotnet.ms.System.StringHelper.Empty : entityName;
            this.entityMediaType = (mediaType == null) ? com.belvovio.parser.internal.compat.dotnet.ms.System.StringHelper.Empty : mediaType;
            this.date = date;
            this.size = size;
            this.path = (path == null) ? ContainerPath.ROOT : path;
            this.parameterMap = new com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary<String, String>();
            if (parameters != null) {
                for (EntityParameter parameter : parameters) {
                    // Null parameters and empty keys are skipped. Keys are stored upper-cased in
                    // the invariant culture, so "Author" and "AUTHOR" collide and the later value
                    // replaces the earlier one.
                    if ((parameter != null) && !com.belvovio.parser.internal.compat.dotnet.ms.System.StringHelper.isNullOrEmpty(parameter.getKey())) {
                        this.parameterMap.set_Item(com.belvovio.parser.internal.compat.dotnet.ms.System.StringHelper.toUpperInvariant(parameter.getKey()), parameter.getValue());
                    }
                }
            }
        }

        /**
         * Gets the name of the entity.
         *
         * @return The name of the entity.
         */
        public String getName() {
            return name;
        }

        /**
         * Gets the path to the entity.
         *
         * @return The path to the entity.
         */
        public ContainerPath getPath() {
            return path;
        }

        /**
         * Gets the media type of the entity.
         *
         * @return The media type of the entity.
         */
        public String getMediaType() {
            return entityMediaType;
        }

        /**
         * Gets the modified date of the entity.
         *
         * @return The modified date of the entity.
         */
        public java.util.Date getDate() {
            return date;
        }

        /**
         * Gets the real size of the entity.
         *
         * @return The real size of the entity.
         */
        public long getSize() {
            return size;
        }

        /**
         * Gets the keys of optional metadata
         *
         * @return The keys of optional metadata
         */
        public List<String> getKeys() {
            // Returns a new list on each call; keys come back in their stored upper-case form.
            java.util.List<String> keys = new java.util.ArrayList<String>();
            for (String key : parameterMap.getKeys()) {
                keys.add(key);
            }
            return keys;
        }

        /**
         * Gets the value of optional metadata by key.
         *
         * @param parameterName The key of optional metadata.
         * @return Value with specified key.
         */
        public String get_Item(String parameterName) {
            // A null or empty name and a key that was never set both give null. Lookup ignores
            // case because the name is upper-cased the same way as the stored keys.
            if (com.belvovio.parser.internal.compat.dotnet.ms.System.StringHelper.isNullOrEmpty(parameterName)) {
                return null;
            }
            parameterName = com.belvovio.parser.internal.compat.dotnet.ms.System.StringHelper.toUpperInvariant(parameterName);
            return (parameterMap.containsKey(parameterName)) ? parameterMap.get_Item(parameterName) : null;
        }

        /**
         * Opens a stream with the entity data.
         */
        public java.io.InputStream openStream() {
            // Delegates to the owner, so the owner's openEntityStream decides how the bytes are
            // produced.
            return owner.openEntityStream(this);
        }

        /**
         * Gets the entity path and name as a string.
         *
         * @return The entity path and name as a string.
         */
        @Override
        public String toString() {
            // A root entity prints as its bare name. Any other entity joins path and name with a
            // backslash; for example, path docs\img and name a.txt give docs\img\a.txt.
            return getPath().isRoot() ? getName() : com.belvovio.parser.internal.compat.dotnet.ms.System.StringHelper.format(com.belvovio.parser.internal.compat.dotnet.ms.System.Globalization.CultureInfo.getInvariantCulture(), "{0}\\{1}", getPath().toString(), getName());
        }
    }

    /**
     * Represents an optional metadata about the entity.
     *
     */
    public static final class EntityParameter {

        /**
         * Key and value may be null; Entity ignores parameters whose key is null or empty.
         */
        private final String key;
        private final String value;

        /**
         * Creates a new instance of EntityParameter class.
         *
         * @param key   The key of optional metadata.
         * @param value The value of optional metadata.
         */
        public EntityParameter(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }
    }
}
