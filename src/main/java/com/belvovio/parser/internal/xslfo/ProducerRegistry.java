package com.belvovio.parser.internal.xslfo;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.elements.ElementEventProducer;
import com.belvovio.parser.internal.c.a.s.internal.extensions.ExtensionEventReporter;
import com.belvovio.parser.internal.c.a.s.internal.extensions.ExtensionHolder;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.position.ValidationEventProducer;
import com.belvovio.parser.internal.c.a.s.internal.tables.Cell2;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Creates event producers for requested interface types and caches them.
 */
public class ProducerRegistry implements EventProducerProvider {

    /**
     * Constructor.
     */
    public ProducerRegistry() {
    }

    /**
     * Returns a DocumentOptions object that will be used with all newly created
     * producers.
     *
     * @return a DocumentOptions object
     */
    protected DocumentOptions getOptions() {
        // Returns null here, so reporters made by this class get no options unless a subclass
        // overrides this.
        return null;
    }

    /**
     * Returns the event producer for the given interface type, creating and
     * caching it on first request.
     *
     * @param cls an EventProducer interface type
     * @return the event producer for that type
     */
    public final EventProducer getEventProducer(RuntimeType cls) {
        // Rejects any type that is not an EventProducer before the cache is checked.
        if (!(ObjectCasts.typeOf(EventProducer.class).isAssignableFrom(cls))) {
            throw new ArgumentException(StringHelper
                    .concat(new String[]{"Class must be an implementation of the EventProducer interface: ",
                            cls.getFullName()}));
        }

        boolean initProducer = false;
        EventProducer[] found = {null};
        // The cache key is the type's hash code, so two types with the same hash would share one
        // producer.
        initProducer |= (!producersByHash.tryGetValue(Integer.valueOf(cls.hashCode()),
                found));
        EventProducer impl = found[0];
        if (initProducer) {
            // The options are read only on first creation; later changes do not reach producers
            // already cached.
            impl = createProducer(cls, getOptions());
            producersByHash.addItem(Integer.valueOf(cls.hashCode()), impl);
        }

        return (EventProducer) impl;
    }

    /**
     * Util method that will create a new event producer for the specified
     * interface type.
     *
     * @param cls the EventProducer interface type
     * @param options the DocumentOptions to include in the instance
     * @return the new instance
     */
    protected final EventProducer createProducer(RuntimeType cls, DocumentOptions options) {
        // Types are matched by identity, one branch per supported kind; anything else throws.
        if (cls == ObjectCasts.typeOf(ZebraPatternTable.class)) {
            return new ZebraPatternTableReporter();
        } else if (cls == ObjectCasts.typeOf(Cell2.class)) {
            return new Cell2Reporter();
        } else if (cls == ObjectCasts.typeOf(ValidationEventProducer.class)) {
            return new FoValidationReporter(options);
        } else if (cls == ObjectCasts.typeOf(ExtensionHolder.class)) {
            return new ExtensionEventReporter();
        } else if (cls == ObjectCasts.typeOf(ElementEventProducer.class)) {
            return new com.belvovio.parser.internal.c.a.s.internal.elements.ElementEventReporter();
        } else {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Unspecified event producer");
        }
    }

    /**
     * Producers cached by the hash code of the requested interface type.
     */
    private final Dictionary<Integer, EventProducer> producersByHash
            = new Dictionary<Integer, EventProducer>();

    protected EventProducerModel registry
            = new EventProducerModel();

    private static final List<Object> instances
            = new List<Object>();
}
