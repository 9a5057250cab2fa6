/*
 * Reads a tagged field stream into a Worksheet and its PageSetup. Each token id selects a reader,
 * unknown ids are skipped by their wire type, and id 0 ends the loop. Sections go into a list,
 * while the header is kept separately. The margins field is a nested message that parseMargins
 * reads with the same token loop.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

/**
 * Worksheet record parser.
 */
class WorksheetParser
{
    Worksheet worksheet;

    /**
     * Holds every section read from token 2, in stream order.
     */
    ArrayList sections;

    /**
     * Holds the last header read; a later token 17 replaces an earlier one.
     */
    SheetSection header;

    private PageSetup pageSetup;

    SheetContext2 context;

    WorksheetParser(Worksheet worksheet, SheetContext2 context)
    {
        this.worksheet = worksheet;
        pageSetup = worksheet.getPageSetup();
        sections = new ArrayList();

        this.context = context;
    }

    void parse(RecordStream s)
    {
        // The first page number is applied only at the end token, and only if token 11 was last
        // read as true, so tokens 11 and 12 may come in either order. If the flag is true but no
        // token 12 arrives, -1 is set.
        boolean parsePageNumber = false;
        int pageNumber = -1;

        while (true)
        {
            BiffToken b = s.readToken();

            switch (b.id)
            {
                case 0:
                    if (parsePageNumber)
                    {
                        pageSetup.setFirstPageNumber(pageNumber);
                    }
                    return;

                case 1: // name
                {
                    String name = worksheet.normalizeName(s.readString(), false);
                    worksheet.setName(name);
                }
                break;

                case 2: // sections
                    sections.add(SheetSection.read(s));
                    break;

                case 3: // Landscape
                    // true maps to 1 and false to 0.
                    pageSetup.setOrientation(s.readBoolean() ? 1 : 0);
                    break;

                case 8: // order
                    // An enum value of 0 maps to 0, and any other value maps to 1.
                    pageSetup.setOrder(s.readEnumValue() == 0 ? 0 : 1);
                    break;

                case 10: // Margins
                    parseMargins(s);
                    break;

                case 11: // Use first page #
                    parsePageNumber = s.readBoolean();
                    break;

                case 12: // First page #
                    pageNumber = s.readInt();
                    break;

                case 13: // header margin
                    // Header and footer margins are passed through UnitConverter.toInch before
                    // they are stored.
                    pageSetup.setHeaderMarginInch(UnitConverter.toInch(s.readDouble()));
                    break;

                case 14: // footer margin
                    pageSetup.setFooterMarginInch(UnitConverter.toInch(s.readDouble()));
                    break;

                case 17: // Header
                    header = SheetSection.read(s);
                    break;

                default:
                    // Skipping by b.type lets the loop step over fields it does not handle and
                    // keep reading.
                    s.skipField(b.type);
                    break;
           }
        }
    }

    private void parseMargins(RecordStream s)
    {
        // The nested message is opened before its fields are read, and its own 0 token returns
        // control to parse.
        s.beginMessage();

        while (true)
        {
            BiffToken b = s.readToken();

            switch (b.id)
            {
                case 0:
                    return;

                case 1: // top
                    pageSetup.setTopMarginInch(UnitConverter.toInch(s.readDouble()));
                    break;
                case 2: // left
                    pageSetup.setLeftMarginInch(UnitConverter.toInch(s.readDouble()));
                    break;
                case 3: // bottom
                    pageSetup.setBottomMarginInch(UnitConverter.toInch(s.readDouble()));
                    break;
                case 4: // right
                    pageSetup.setRightMarginInch(UnitConverter.toInch(s.readDouble()));
                    break;
                default:
                    s.skipField(b.type);
                    break;
            }
        }
    }
}
