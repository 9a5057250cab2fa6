/*
 * Holds an email connection and its parser context, and builds the item list on the first getItems
 * call through the subclass's loadContainerItems. Both explicit disposal and finalization go
 * through the subclass's dispose(boolean). A null connection is rejected at construction, while
 * null settings are stored and returned by getInfo unchanged.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.options.EmailConnection;

/// <summary>
/// Base class of the containers loaded through an email connection.
/// </summary>
abstract class ContainerBase<T extends EmailConnection> implements ContainerStreamProvider, ContainerItemSource {
    private IGenericList<ContainerItem> containerItems;
    private T connection;
    private ParserContext settings;

    protected ContainerBase(T connection, ParserContext settings) {
        if (connection == null)
            throw new IllegalArgumentException("connection");

        setConnection(connection);
        setSettings(settings);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // The finalizer passes false, so subclasses can tell it apart from an explicit dispose
            // call, which passes true.
            dispose(false);
        } finally {
            super.finalize();
        }
    }

    public final T getConnection() {
        return connection;
    }

    private void setConnection(T value) {
        connection = value;
    }

    @Override
    public final ParserContext getInfo() {
        return settings;
    }

    private void setSettings(ParserContext value) {
        settings = value;
    }

    @Override
    public final IGenericEnumerable<ContainerItem> getItems() {
        // The loaded list is cached, so later calls return the same list; if loadContainerItems
        // returns null, the load is tried again on the next call.
        if (containerItems == null)
            containerItems = loadContainerItems();

        return containerItems;
    }

    @Override
    public final void dispose() {
        GC.suppressFinalize(this);
        dispose(true);
    }

    protected abstract void dispose(boolean disposing);

    protected abstract IGenericList<ContainerItem> loadContainerItems();
}
