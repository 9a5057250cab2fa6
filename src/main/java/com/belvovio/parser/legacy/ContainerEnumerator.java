package com.belvovio.parser.legacy;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Walks a container depth first. Entities that are themselves containers are opened, and their
 * entities are returned in their place.
 */
public final class ContainerEnumerator implements Enumeration<Container.Entity> {

    private final com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.Stack<EntityFrame> frames;
    private final IContainerFactory containerFactory;
    private final MediaTypeDetector mediaTypeDetector;
    private final boolean detectByContent;
    private Container.Entity current;
    private Container container;
    /**
     * Becomes false once the walk has run out of entities.
     */
    private boolean hasMore = true;
    private Container.Entity prefetchedEntity;
    private boolean prefetched;

    /**
     * Initializes a new instance of the ContainerEnumerator class.
     *
     * @param containerFactory           Container factory.
     * @param containerMediaTypeDetector Container media type detector.
     * @param container                  Container.
     * @param detectContainerByContent   Indicates whether the nested container should be detected by content if one's media type is undetected.
     */
    public ContainerEnumerator(IContainerFactory containerFactory, MediaTypeDetector containerMediaTypeDetector, Container container, boolean detectContainerByContent) {
        if (containerFactory == null) {
            throw new ArgumentNullException("containerFactory");
        }
        if (containerMediaTypeDetector == null) {
            throw new ArgumentNullException("containerMediaTypeDetector");
        }
        if (container == null) {
            throw new ArgumentNullException("container");
        }
        this.containerFactory = containerFactory;
        this.container = container;
        this.mediaTypeDetector = containerMediaTypeDetector;
        this.detectByContent = detectContainerByContent;
        this.current = null;
        this.frames = new com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.Stack<EntityFrame>();
    }

    /**
     * Initializes a new instance of the ContainerEnumerator class which detects nested containers by content.
     *
     * @param containerFactory           Container factory.
     * @param containerMediaTypeDetector Container media type detector.
     * @param container                  Container.
     */
    public ContainerEnumerator(IContainerFactory containerFactory, MediaTypeDetector containerMediaTypeDetector, Container container) {
        this(containerFactory, containerMediaTypeDetector, container, true);
    }

    /**
     * Nested containers still open and the root container are disposed here. The field is nulled
     * so that repeated calls do nothing.
     */
    public void dispose() {
        while (frames.size() > 1) {
            frames.pop().container.dispose();
        }
        if (container != null) {
            container.dispose();
            container = null;
        }
    }

    /**
     * Returns false once {@link #nextElement()} has run out of entities.
     *
     * @return Whether more elements may be available.
     */
    @Override
    public boolean hasMoreElements() {
        if (!this.prefetched && this.hasMore) {
            this.prefetchedEntity = nextElement();
            this.prefetched = true;
        }
        return this.hasMore;
    }

    /**
     * Returns the next entity, descending into nested containers.
     *
     * @return The next entity, or null if no more entities exist.
     */
    @Override
    public Container.Entity nextElement() {
        if (this.prefetched) {
            this.prefetched = false;
            return this.prefetchedEntity;
        }
        if (frames.size() == 0) {
            // The root frame is built on the first call, and that is when the root's entities are
            // loaded.
            frames.push(new EntityFrame(container));
        }
        do {
            java.util.Enumeration<Container.Entity> enumerator = frames.peek().getEnumeration();
            if (enumerator.hasMoreElements()) {
                current = enumerator.nextElement();

                // The entity of a nested container is never returned; the loop continues into its
                // first child instead.
                if (!pushNestedContainer(current)) {
                    break;
                }
            } else {
                // An exhausted nested frame is popped and iteration resumes in its parent; the
                // root frame is never popped.
                if (this.frames.size() > 1) {
                    frames.pop().container.dispose();
                } else {
                    hasMore = false;
                    return null;
                }
            }
        } while (true);

        return this.current;
    }

    private boolean pushNestedContainer(Container.Entity entity) {
        String nestedMediaType = detectMediaType(entity);
        if (nestedMediaType != null) {
            // The nested container gets the detected media type and no encoding. If the factory
            // returns null, the entity is returned as a plain entity.
            Container nestedContainer = containerFactory.createContainer(entity.openStream(), new LoadOptions(nestedMediaType, com.belvovio.parser.internal.compat.dotnet.ms.lang.Operators.as(null, com.belvovio.parser.internal.compat.dotnet.ms.System.Text.Encoding.class)));
            if (nestedContainer != null) {
                // Push entities from nested container
                frames.push(new EntityFrame(nestedContainer));
                return true;
            }
        }
        return false;
    }

    private String detectMediaType(Container.Entity entity) {
        if (entity == null) {
            return null;
        }
        // A declared media type is used only if the detector supports it; otherwise the name
        // decides. Content is read last, and only when detectByContent is set.
        String mediaType = (!com.belvovio.parser.internal.compat.dotnet.ms.System.StringHelper.isNullOrEmpty(entity.getMediaType()) && mediaTypeDetector.supports(entity.getMediaType())) ? entity.getMediaType() : mediaTypeDetector.detect(entity.getName());
        if (mediaType != null) {
            return mediaType;
        }
        if (!detectByContent) {
            return null;
        }

        // If media type is undefined then analyze data stream
        try {
            java.io.InputStream stream = null;
            try {
                stream = entity.openStream();
                return mediaTypeDetector.detect(stream);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (Exception exception) {
            // Any failure, including one from closing the stream, is rethrown unchecked.
            throw new RuntimeException(exception);
        }
    }

    private static final class EntityFrame {

        private Container container;
        private java.util.Enumeration<Container.Entity> enumeration;

        public EntityFrame(Container container) {
            this.container = container;
            // Takes a snapshot of the container's entity list when the frame is created.
            this.setEnumeration(Collections.enumeration(container.getEntities()));
        }

        public Enumeration<Container.Entity> getEnumeration() {
            return this.enumeration;
        }

        private void setEnumeration(Enumeration<Container.Entity> enumerator) {
            this.enumeration = enumerator;
        }
    }
}
