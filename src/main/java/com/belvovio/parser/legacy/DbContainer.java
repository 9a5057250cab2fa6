/*
 * Exposes the tables reported by a JDBC connection as read-only container entities, each named by
 * its table, typed TEXT/CSV and placed at the root path. The entity list is built once in the
 * constructor from database metadata. The same connection is later passed to DbTableReader both by
 * getTableReader and by openEntityStream, which buffers a table's text in memory. The container
 * keeps the connection until dispose closes it.
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;

/**
 * Represents a database container. Instances of this class provide method to obtain containing tables or views.
 *
 */
public class DbContainer implements IContainer {

    /**
     * Fixed at construction, so tables added to the database afterwards do not appear.
     */
    private final List<Container.Entity> entities;
    private final UsageTracker usageTracker = new UsageTracker();
    private Connection connection;

    /**
     * Initializes new instance of DbContainer class.
     *
     * @param connection A connection to open the database.
     */
    public DbContainer(Connection connection) {
        if (connection == null) {
            throw new ArgumentNullException("connection");
        }

        this.connection = connection;
        // Must run after connection is assigned, because loadEntities queries it; a metadata
        // failure surfaces here as a RuntimeException wrapping the SQLException.
        entities = java.util.Collections.unmodifiableList(loadEntities());
    }

    UsageTracker getUsageTracker() {
        return usageTracker;
    }

    /**
     * Returns a list of tables or views in the database.
     *
     * @return List of tables or views in the database.
     */
    @Override
    public java.util.List<Container.Entity> getEntities() {
        return entities;
    }

    public void dispose() {
        dispose(true);
        com.belvovio.parser.internal.compat.dotnet.ms.System.GC.suppressFinalize(this);
    }

    /**
     * Constructs DbTableReader based on the supplied table name.
     *
     * @param tableName The name of the table.
     * @return DbTableReader to read data from table.
     */
    public DbTableReader getTableReader(String tableName) {
        return new DbTableReader(connection, tableName);
    }

    @Override
    public InputStream openEntityStream(Container.Entity entity) {
        // The whole table is read into memory before anything is returned, so memory use grows
        // with table size.
        com.belvovio.parser.internal.compat.dotnet.ms.System.IO.Stream memory = new com.belvovio.parser.internal.compat.dotnet.ms.System.IO.MemoryStream();
        DbTableReader reader = new DbTableReader(connection, entity.getName());
        try {
            LineWriter writer = new LineWriter(memory, true);
            try {
                String line = reader.readLine();
                while (line != null) {
                    writer.write(line);
                    line = reader.readLine();
                    // Line breaks go only between lines, so the buffer has no trailing break, and
                    // nothing is written when the first readLine returns null.
                    if (line != null) {
                        writer.writeLine();
                    }
                }
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }

        // Rewound so the caller reads from the first byte; each call adds one count to the usage
        // tracker.
        memory.setPosition(0);

        getUsageTracker().track("OpenEntityStream", 1);
        return memory.toInputStream();
    }

    protected void dispose(boolean disposing) {
        if (connection != null) {
            try {
                // Closing once and nulling the field makes repeated dispose calls do nothing; a
                // close failure is rethrown unchecked and leaves the field set.
                connection.close();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            connection = null;
        }
    }

    private java.util.List<Container.Entity> loadEntities() {
        boolean isLicensed = CellsUtil.isLicensed();

        com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.GenericList<Container.Entity> tables = new com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.GenericList<Container.Entity>();

        try {
            // Pattern "%" with null catalog, schema and types asks JDBC for every table of every
            // type, and column 3 of each row is TABLE_NAME.
            ResultSet result = connection.getMetaData().getTables(null, null, "%", null);
            while (result.next()) {

                // Restrict number of entities for free version
                if (!isLicensed && (tables.size() == 5)) {
                    return tables;
                }

                String name = result.getString(3);
                tables.addItem(new Container.Entity(this, name, ContainerPath.ROOT, "TEXT/CSV"));
            }
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        }

        // When all rows are read, the entities are sorted by name using StringHelper.compare.
        tables.sort(new EntityNameComparator());
        return tables;
    }

    private static class EntityNameComparator implements Comparator<Container.Entity> {
        public int compareNames(Container.Entity entity1, Container.Entity entity2) {
            return com.belvovio.parser.internal.compat.dotnet.ms.System.StringHelper.compare(entity1.getName(), entity2.getName());
        }

        @Override
        public int compare(Container.Entity entity1, Container.Entity entity2) {
            return compareNames(entity1, entity2);
        }
    }
}
