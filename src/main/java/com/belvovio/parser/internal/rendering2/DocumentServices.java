/*
 * Builds one shared graph of document-model services once, in the static initializer, and hands
 * them out through package-level factories and getters. Document and glossary loaders all get the
 * same reader, pool, writer and compatibility rules. The SDT and content reader factories each
 * wrap the shared type registry with a mode number and, for some, table properties. Nothing is
 * created lazily, so every factory and getter sees fully wired services once the class is
 * initialized.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.internal.EmptyOpcPackage;
import com.belvovio.parser.internal.rendering2.internal.OpcPackage;
import com.belvovio.parser.internal.chart.render.internal.OpcPart;

final class DocumentServices {
    private static PropertyStore store;
    private static PropertyResolver resolver;
    private static DefinitionLoader loader;
    private static DefinitionFactory factory;
    private static ObjectPool pool;
    private static ModelBuilder builder;
    private static ModelReader reader;
    private static ModelWriter writer;
    private static ObjectFinder finder;
    private static KeyFactory keyFactory;
    private static ChangeTracker tracker;
    private static TypeRegistry registry;
    private static CompatibilityRules compatibilityRules;

    /**
     * The tracker parameter is the caller's CompatibilityTracker and shadows the static
     * ChangeTracker field, so that field is not what reaches the loader.
     */
    static DocumentLoader load(OpcPackage opcPackage, OpcPart part, Document doc, LoadOptions loadOptions, CompatibilityTracker tracker) throws Exception {
        return new DocumentLoader(opcPackage, part, doc, loadOptions, tracker, reader, pool, writer, compatibilityRules);
    }

    /**
     * Starts from nothing: an empty package, a new Document(1), default load options and a fresh
     * compatibility tracker, with the same shared services that load uses.
     */
    static DocumentLoader createEmpty(OpcPart part) throws Exception {
        return new DocumentLoader(new EmptyOpcPackage(), part, new Document(1), new LoadOptions(), new CompatibilityTracker(), reader, pool, writer, compatibilityRules);
    }

    static SdtReader createSdtReader() {
        return new SdtReader(registry, 1);
    }

    static SdtReader createSdtReader2() {
        return new SdtReader(registry, 2);
    }

    static SdtReader createDateSdtReader(TableProperties tableProps) {
        return new SdtReader(registry, 3, tableProps);
    }

    static SdtReader createPlaceholderSdtReader(TableProperties tableProps) {
        return new SdtReader(registry, 4, tableProps);
    }

    static ContentReader createReader() {
        return new ContentReader(registry, 1);
    }

    static ContentReader createReader2() {
        return new ContentReader(registry, 2);
    }

    static ContentReader createTableReader(TableProperties tableProps) {
        ContentReader result = null;
        return result = new ContentReader(registry, 3, tableProps);
    }

    static ContentReader createStyleReader(TableProperties tableProps) {
        ContentReader result = null;
        return result = new ContentReader(registry, 4, tableProps);
    }

    /**
     * Each writer wraps the caller's tag writer together with the shared store, registry and
     * resolver.
     */
    static PropertyWriter createWriter(TagWriter tagWriter) {
        return new PropertyWriter(tagWriter, store, registry, resolver);
    }

    static GlossaryDocumentLoader loadGlossary(OpcPackage opcPackage, OpcPart part, GlossaryDocument glossary, LoadOptions loadOptions, CompatibilityTracker tracker) throws Exception {
        return new GlossaryDocumentLoader(opcPackage, part, glossary, loadOptions, tracker, reader, pool, writer, compatibilityRules);
    }

    static PropertyStore getStore() {
        return store;
    }

    static DefinitionLoader getLoader() {
        return loader;
    }

    static ObjectPool getPool() {
        return pool;
    }

    static ModelBuilder getBuilder() {
        return builder;
    }

    static ObjectFinder getFinder() {
        return finder;
    }

    static KeyFactory getKeyFactory() {
        return keyFactory;
    }

    static ChangeTracker getTracker() {
        return tracker;
    }

    static {
        // Each service is built only after the ones its constructor takes.
        compatibilityRules = new CompatibilityRules();
        store = new PropertyStore();
        tracker = new ChangeTracker();
        LayoutCache layoutCache = new LayoutCache();
        TablesCache tablesCache = new TablesCache();
        EqualityComparer equalities = new EqualityComparer();
        // The tables cache and comparer must exist before the registry, so each is given the
        // registry afterwards through its setter, closing the cycle.
        registry = new TypeRegistry(tablesCache, equalities);
        tablesCache.setRegistry(registry);
        equalities.setRegistry(registry);
        PropertySets sets = new PropertySets(registry);
        loader = new DefinitionLoader(store, compatibilityRules);
        // The definition factory has no getter; it is used here only to build the resolver.
        factory = new DefinitionFactory(store, loader);
        resolver = new PropertyResolver(factory, registry, compatibilityRules);
        // The resolver needs the services above, which then get it back.
        registry.setResolver(resolver);
        loader.setResolver(resolver);
        store.setResolver(resolver);
        compatibilityRules.setResolver(resolver);
        // The key factory, the pool and the model builder all receive this one cache instance.
        ObjectCache cache = new ObjectCache(loader, registry);
        keyFactory = new KeyFactory(cache);
        pool = new ObjectPool(cache);
        // The model builder and the writer share this one normalizer.
        Normalizer normalizer = new Normalizer();
        builder = new ModelBuilder(pool, store, cache, layoutCache, sets, tablesCache, resolver, normalizer);
        reader = new ModelReader(loader, store);
        writer = new ModelWriter(loader, store, normalizer);
        finder = new ObjectFinder(pool, loader, keyFactory);
    }
}
