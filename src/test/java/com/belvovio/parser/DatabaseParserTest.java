package com.belvovio.parser;

import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.options.FileFormat;
import com.belvovio.parser.options.LoadOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import static com.belvovio.parser.EpubParserTest.list;
import static com.belvovio.parser.EpubParserTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DatabaseParserTest
{
    @TempDir
    Path dir;

    private static void check(Parser parser)
    {
        List<TocItem> toc = list(parser.getToc());
        assertEquals(List.of("fruit", "veg"), toc.stream().map(TocItem::getText).toList());
        String veg = read(parser.getText(1));
        // Page 1 is the veg table: a header row of column names, then one line per row.
        assertTrue(veg.contains("name weight") && veg.contains("Leek 3") && !veg.contains("Apple"), veg);
        String all = read(parser.getText());
        assertTrue(all.contains("fruit") && all.contains("Apple 1") && all.contains("Pear 2") && all.contains("Leek 3"), all);
        // Extracting a table's contents entry gives that table's rows.
        assertTrue(read(toc.get(0).extractText()).contains("Pear 2"));
    }

    @Test
    void databaseTablesAsPages() throws Exception
    {
        String url = "jdbc:sqlite:" + dir.resolve("food.db");
        // The database lives in a file so that the second Parser, which opens its own connection
        // from the URL, sees the tables made through the first.
        try (Connection connection = DriverManager.getConnection(url))
        {
            try (Statement statement = connection.createStatement())
            {
                statement.execute("create table fruit (name text, weight integer)");
                statement.execute("insert into fruit values ('Apple', 1), ('Pear', 2)");
                statement.execute("create table veg (name text, weight integer)");
                statement.execute("insert into veg values ('Leek', 3)");
            }
            // A Parser over the caller's connection leaves it open on close, because the caller
            // keeps ownership.
            try (Parser parser = new Parser(connection))
            {
                check(parser);
            }
            assertFalse(connection.isClosed());
        }
        try (Parser parser = new Parser(url, new LoadOptions(FileFormat.Database)))
        {
            check(parser);
        }
    }
}
