package com.belvovio.parser.internal.c.a.s.internal.registry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.providers.TextEventArgsProvider;
import com.belvovio.parser.internal.c.a.s.internal.script.ExtensionHolder;
import com.belvovio.parser.internal.c.a.s.internal.script.TextEventArgs;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

/**
 * Provider states registry.
 */
public abstract class ProviderRegistry {

    /**
     * Registry synchronization root.
     */
    private static Object lock = new Object();
    /**
     * Providers registry.
     */
    private static Dictionary<RuntimeType, ProviderRegistry> registry;

    /**
     * Returns provider for a tracked type.
     *
     * @param type Tracked type.
     * @return Provider.
     */
    public static ProviderRegistry forType(RuntimeType type) {
        // This lookup throws InvalidOperationException for any type not registered in getRegistry.
        // Only TextEventArgs and ExtensionHolder are registered there, so every other type fails
        // here.
        if (getRegistry().containsKey(type))
            return getRegistry().get_Item(type);
        else
            throw new InvalidOperationException();
    }

    /**
     * Returns the name for the given index.
     *
     * @param field Field index.
     * @return A field name.
     */
    public abstract String getName(int field);

    /**
     * Returns provider registry, creating it on first use.
     *
     * @return Provider registry.
     */
    private static Dictionary<RuntimeType, ProviderRegistry> getRegistry() {
        // The check is done twice so that the lock is taken only while the registry has not yet
        // been built.
        if (registry == null)
            synchronized (lock) {
                if (registry == null) {
                    Dictionary<RuntimeType, ProviderRegistry> dictionary = new Dictionary<RuntimeType, ProviderRegistry>();
                    dictionary.addItem(ObjectCasts.typeOf(TextEventArgs.class), new TextEventArgsProvider());
                    dictionary.addItem(ObjectCasts.typeOf(ExtensionHolder.class), new com.belvovio.parser.internal.c.a.s.internal.providers.ExtensionHolderProvider());
                    // The dictionary is fully populated before it is published, so another thread
                    // that gets past the first null check never sees a partly filled map. The
                    // field is not volatile, though, so that visibility depends on the memory
                    // model rather than on this code.
                    registry = dictionary;
                }
            }

        return registry;
    }
}
