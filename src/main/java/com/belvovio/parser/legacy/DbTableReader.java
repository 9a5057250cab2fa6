package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentException;
import com.belvovio.parser.internal.compat.dotnet.ms.System.ArrayExtensions;
import com.belvovio.parser.internal.compat.dotnet.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.compat.dotnet.ms.System.StringExtensions;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Provides forward-only read access to a database table rows using the specified database connection and table name. 
 */
public final class DbTableReader
{

    /**
     * Captured once at construction, so a license applied later does not change the row limit of
     * an existing reader.
     */
    private final boolean licensed;
    /**
     * Counts calls to read, including the call that finds no more rows; it is incremented before
     * the cursor moves.
     */
    private int rowsRead;
    private String tableName;
    private Statement statement;
    private ResultSet resultSet;
    private List<String> columns;
    private String[] columnsFilter;
        
    /**
     * Initializes a new instance of the DbTableReader class.
     * @param connection The database connection.
     * @param tableName The name of the table to read.
     */
    public DbTableReader(Connection connection, String tableName)
    {
        if (connection == null)
            throw new ArgumentNullException("connection");
        if (StringExtensions.isNullOrEmpty(tableName))
            throw new ArgumentException("tableName can't be null or empty string");
        try {
            statement = connection.createStatement();
            // Builds the name with the driver's identifier quote string; a name that cannot be
            // quoted makes this constructor throw ArgumentException.
            this.tableName = quoteTableName(tableName, connection.getMetaData().getIdentifierQuoteString());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        
        licensed = CellsUtil.isLicensed();
    }

    /**
     * Gets columns list in current table.
     */    
    public List<String> getColumns()
    {
        // The query runs lazily here on first use, so columns stays null until a getter or read
        // triggers it.
        checkState();
        return columns;
    }

    /**
     * Gets filter to read only part of columns
     */   
    public String[] getColumnsFilter() { return columnsFilter; }
    
    /**
     * Sets filter to read only part of columns    
     */
    public void setColumnsFilter(String[] value) 
    {
        if (value == null)
        {
            columnsFilter = null;
        }
        else
        {
            // Entries are uppercased to match the column names, which checkState also uppercases.
            // A null entry becomes an empty string that matches no column, so that cell reads as
            // null.
            String[] filter = new String[ArrayExtensions.asList(value).size()];
            for (int i = 0; i < filter.length; i++)
            {
                filter[i] = value[i] == null ? StringExtensions.Empty : StringExtensions.toUpperInvariant(value[i]);
            }

            columnsFilter = filter;
        }
    }
    
    /**
     * Reads the row of the table and moves to the next row.
     * 
     * @return The row read from table or null if all rows are read.
     */
    public String[] read()
    {
        checkState();
        
        // Counted before next(), so the call that reaches the end of data also increments it.
        rowsRead++;
        try {
            if(!resultSet.next())
                return null;
            int columnCount = resultSet.getMetaData().getColumnCount();

            boolean filtered = getColumnsFilter() != null;
            // With a filter, the row has one cell per filter entry in filter order, not one per
            // table column.
            String[] row = new String[filtered ? ArrayExtensions.asList(getColumnsFilter()).size()
                    : columnCount];

            // Without a license, rows 1 to 20 are read normally. Row 21 comes back filled with the
            // trial mark, and every later call returns null because row[0] is left unset.
            if (applyTrialLimit(row)) {
                if (row[0] == null) {
                    return null;
                }

                return row;
            }

            for (int col = 0; col < row.length; col++) {
                // A filter name that is not a column yields index -1, which getCsvCell turns into
                // a null cell.
                row[col] = getCsvCell(filtered ? getColumns().indexOf(getColumnsFilter()[col])
                        : col);
            }

            return row;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Reads the next line of characters from the DbTableReader.
     * 
     * @return The next line from the DbTableReader, or null if there are no more lines.
     */
    public String readLine()
    {
        checkState();

        // rowsRead is checked before read increments it, so 20 lines are returned in full. The
        // 21st line is the trial mark alone, and after that the result is null.
        if (licensed || rowsRead < 20) {
            return toCsvLine(read());
        }

        // trial
        String[] row = read();
        return (row == null ? null : row[0]);
    }

    /**
 * Releases the resources used by the DbTableReader.
 */
    public void dispose()
    {
        // Nulling both fields makes checkState throw afterwards, and a second dispose call does
        // nothing. The result set is closed before its statement.
        try {
            if(resultSet != null)
            {
                resultSet.close();
                resultSet = null;
            }
            if(statement != null)
            {
                statement.close();
                statement = null;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
 * Converts the array of string representing CSV line to CSV line.
 * @param values The array of string.
 * @return System.String which is a csv line.
 */
    private static String toCsvLine(String[] values)
    {
        if (values == null)
            return null;
        
        return StringExtensions.join(",", values);
    }

    private static String quoteTableName(String name, String quote)
    {
        // A limit of -1 keeps empty parts, so "a..b" or a trailing dot produces an empty part,
        // which quoteIdentifier rejects. For example, dbo.My Table becomes dbo."My Table" when the
        // quote is a double quote.
        String[] parts = name.split("\\.", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++)
        {
            if (i > 0)
                sb.append('.');
            sb.append(quoteIdentifier(parts[i], quote));
        }
        return sb.toString();
    }

    private static String quoteIdentifier(String part, String quote)
    {
        // Plain identifiers are left unquoted.
        if (part.matches("[\\p{Alpha}_][\\p{Alnum}_$]*"))
            return part;
        // JDBC reports a single space when the driver has no identifier quoting, so a blank quote
        // string counts as none.
        if (quote == null || quote.trim().length() == 0 || part.length() == 0)
            throw new ArgumentException("tableName is not a valid table name");
        // A part already wrapped in quotes with none inside, such as "My Table", is kept as it is.
        if (part.length() >= 2 * quote.length() && part.startsWith(quote) && part.endsWith(quote)
                && !part.substring(quote.length(), part.length() - quote.length()).contains(quote))
            return part;
        // Embedded quotes are doubled, so My"T becomes "My""T".
        return quote + part.replace(quote, quote + quote) + quote;
    }

    /**
 * Gets the value of the column at the specified index escaped as a CSV cell.
 */
    private String getCsvCell(int index)
    {
        // -1 marks a filtered column missing from the table.
        if (index == -1)
            return null;

        String value = getValue(index);
        // Quotes are doubled first, and values that contain a comma, quote or line break are
        // wrapped. For example, a,"b becomes "a,""b".
        if (StringExtensions.contains(value, "\""))
        {
            value = StringExtensions.replace(value, "\"", "\"\"");
        }
        if (StringExtensions.contains(value, ",") || StringExtensions.contains(value, "\"")
                || StringExtensions.contains(value, "\n") || StringExtensions.contains(value, "\r"))
        {
            value = StringExtensions.concat(new String[] { "\"", value, "\"" });
        }

        return value;
    }

    /**
 * Without a license, fills the first row past the trial limit with the trial mark
 * and reports every row past the limit as limited.
 */
    private boolean applyTrialLimit(String[] row) {
        // rowsRead has already been incremented for the current row, so this passes rows 1 to 20.
        if (licensed || rowsRead <= 20) {
            return false;
        }

        if (rowsRead == 21) {
            Arrays.fill(row, CellsUtil.TRIAL_MARK);
        }

        return true;
    }
    
    private String getValue(int fieldIndex)
    {
        try
        {return ObjectExtensions.toString(resultSet.getObject(fieldIndex + 1));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
 * Checks the state.
 * @throws BelvoVioParserException Object is disposed.
 */
    private void checkState()
    {
        // statement is null only after dispose.
        if (statement == null)
            throw new BelvoVioParserException("Object is disposed");
        try{
        if(resultSet == null)
        {
            // The query runs only once, on the first call after construction. With select *,
            // column order follows the table.
            resultSet = statement.executeQuery(StringExtensions.concat(new String[] { "select * from ", tableName }));
            List list = new ArrayList();
            ResultSetMetaData metaData = resultSet.getMetaData();
            for (int i = 1; i <= metaData.getColumnCount(); i++)
                list.add(metaData.getColumnName(i).toUpperCase());
            columns = Collections.unmodifiableList(list);
        }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        
    }
}
