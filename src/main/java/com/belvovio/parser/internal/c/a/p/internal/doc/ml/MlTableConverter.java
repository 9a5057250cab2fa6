package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.bookmarks.DocumentSession;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.CharacterProperties;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.ColumnGridReader;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.ReservedEntry;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.TableProperties;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.buildHelpIcon;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/// <summary>
/// Convert a table
/// </summary>
public class MlTableConverter
{
    private MlParagraphConverter paragraphConverter;
	private DocumentSession document;
	
	public DocumentSession getDocument()
	{
		return this.document;
	}

	public void setDocument(DocumentSession value)
	{
		this.document = value;
	}

	public MlParagraphConverter getParagraphConverter()
	{
		return this.paragraphConverter;
	}

	public void setParagraphConverter(MlParagraphConverter value)
	{
		this.paragraphConverter = value;
	}

    /// <summary>
    /// Read Table properties
    /// </summary>
    /// <param name="papx">PAPX</param>
    /// <returns>Table properties</returns>
	public TableProperties readTablePropertis(buildHelpIcon papx)
	{
        TableProperties tablePropertis = new TableProperties();

        for (ReservedEntry sprm: papx.getEntries())
        {
            // sprms
            if (sprm.getSprm().getOperandType() == 5)
            {
                tablePropertis.getSprms().add(sprm);
            }
            else if (sprm.getSprm().getOpcode() == 25707) //table info in binary data stream
            {
                document.getDocument().getDataStream().getStream().setPosition(ByteConverter2.readInt32(sprm.getData(), 0));
                tablePropertis.read(document.getDocument().getDataStream());
            }
        }

        return tablePropertis;
	}

    /// <summary>
    /// Convert table.
    /// </summary>
    /// <param name="tbl"></param>
    /// <param name="initialCp"></param>
    /// <param name="nestingLevel"></param>
    /// <returns>The character position of the end of a table</returns>
	public int addTable(Wtbl tbl, int initialCp, long nestingLevel)
	{
	    int cp = initialCp;

        //Get table info from papx
        buildHelpIcon papx = document.getWriter().getPapxAt(cp);
        TableInfo info = new TableInfo(papx);
        short[] grid = getGridColumnWidths(cp, nestingLevel);
        int tableEndCp = findTableEnd(cp, nestingLevel);
        TableProperties tableProps = readTablePropertis(document.getWriter().getPapxAt(tableEndCp));

        //Write table
        tbl.setTblGrid(new WtblGrid(grid));
        tbl.setTblPr(new WtblPr());
        tbl.getTblPr().accept(document, tableProps.getSprms());

        //Top-level table
        if (nestingLevel <=1)
        {
            while (info.InTable)
            {
                cp = addTableRow(tbl, cp, grid, nestingLevel);

                if (cp == document.getRangeReader().getCpEnd()) break;
                info = new TableInfo(document.getWriter().getPapxAt(cp));
            }
        }
        else
        {
            //Nested table
            while ((info.ITap) >= nestingLevel)
            {
                cp = addTableRow(tbl, cp, grid, nestingLevel);
                info = new TableInfo(document.getWriter().getPapxAt(cp));
            }
        }

        return cp;
	}

    /// <summary>
    /// Get column count. This information is in the properties of table row.
    /// </summary>
    /// <param name="prc">Properties of table row</param>
    /// <returns>Column count</returns>
    public int getColumnCount(TableProperties prc)
    {
        int columns = 0;

        for (ReservedEntry sprm: prc.getSprms())
        {
            switch (sprm.getSprm().getOpcode())
            {
                case 54792:
                    //Get column grid 
                    ColumnGridReader colGridReader = new ColumnGridReader();
                    colGridReader.read(new BinaryReader(new MemoryStream2(sprm.getData())));

                    //Calculate column count
                    return colGridReader.getColumns().size();
            }
        }

        return columns;
    }

    /// <summary>
    /// Convert Table row.
    /// </summary>
    /// <param name="wtbl">Word table</param>
    /// <param name="startCp">Start CP</param>
    /// <param name="rgdxCenter">DXA center</param>
    /// <param name="nestLevel">Nested table level</param>
    /// <returns>Character position of the end of a table row.</returns>
    protected int addTableRow(Wtbl wtbl, int startCp, short[] rgdxCenter, long nestLevel)
    {
        int cp = startCp;
        int dxaIndex=0;
        //Write row
        buildHelpIcon papx = document.getWriter().getPapxAt(cp);
        TableInfo info = new TableInfo(papx);

        Wtr tr = new Wtr();

        int tableRowEnd = findTableEnd(cp, nestLevel);
        TableProperties tableRowProps = readTablePropertis(document.getWriter().getPapxAt(tableRowEnd));
        int colCount = 0;
        CharacterProperties[] chps = document.getRangeReader().getCharPropsRange(tableRowEnd, tableRowEnd + 1);

        if (tableRowProps != null)
        {
            tr.setTrPr(new WtrPr());
            tr.getTrPr().accept(document, tableRowProps, chps); // all at row
            colCount = getColumnCount(tableRowProps);
        }


        //Nested table
        if (nestLevel > 1)
        {
            int cellIndex = 0;

            while (true)
            {
                if (document.getDocStream().getCharAt(cp) != '\r' || !info.InnerTtp)
                {
                    if (!info.InTable)
                        break;
                }
                else
                {
                    break;
                }

                if (colCount == cellIndex)
                {
                    cp++;
                    break;
                }

                int[] dxaIndexRef = new int[] { dxaIndex };
                cp = addTableCell(tr, cp, tableRowProps, rgdxCenter, dxaIndexRef, cellIndex, nestLevel);
                dxaIndex = dxaIndexRef[0];
                cellIndex++;

                //Update info
                papx = document.getWriter().getPapxAt(cp);
                info = new TableInfo(papx);


            }
        }
        else
        {
            int cellIndex = 0;

            while (true)
            {
                if (document.getDocStream().getCharAt(cp) != '\u0007' || !info.Ttp)
                {
                    if (!info.InTable) break;
                }
                else break;

                int[] dxaIndexRef = new int[] { dxaIndex };
                cp = addTableCell(tr, cp, tableRowProps, rgdxCenter, dxaIndexRef, cellIndex, nestLevel);
                dxaIndex = dxaIndexRef[0];
                cellIndex++;

                //Update info
                papx = document.getWriter().getPapxAt(cp);
                info = new TableInfo(papx);
            }
        }

        wtbl.getTrs().addItem(tr);
        //Skip \a
        cp++;
        return cp;
    }

    /// <summary>
    /// Convert TableCell.
    /// </summary>
    /// <param name="tr">Word table row</param>
    /// <param name="startCp">Start CP</param>
    /// <param name="rgdxCenter">DXA center</param>
    /// <param name="dxaIndex">DXA index</param>
    /// <param name="nestLevel">Nested table level</param>
    /// <returns>Character position of the end of a table cell.</returns>
    protected int addTableCell(Wtr tr, int startCp, TableProperties rowProps, short[] rgdxCenter, int[] dxaIndex, int cellIndex, long nestLevel)
    {
        int cp = startCp;

        Wtc wtc = new Wtc();

        int cellEndCp = findCellEnd(cp,nestLevel);

        if (rowProps != null)
        {
            wtc.setTcPr(new WtcPr());
            wtc.getTcPr().accept(document, rowProps, cellIndex, dxaIndex[0], rgdxCenter);
            dxaIndex[0] += wtc.getTcPr().getGridSpan().getVal();
        }

        while (cp < cellEndCp)
        {
            buildHelpIcon papx = document.getWriter().getPapxAt(cp);
            TableInfo info = new TableInfo(papx);
            if (info.ITap > nestLevel)
            {
                Wtbl wtbl = new Wtbl();
                wtc.getElements_Rename_Namesake().addItem(wtbl);
                cp = addTable(wtbl, cp, nestLevel + 1);
            }
            else
            {
                Wp paragraph = new Wp();
                wtc.getElements_Rename_Namesake().addItem(paragraph);
                // true -> is it a table cell
                cp = paragraphConverter.addParagraph(paragraph, cp, true);
            }
        }

        tr.getTcs().append(wtc);

        return cp;
    }

    /// <summary>
    /// Calculate columns widths.
    /// </summary>
    /// <param name="startCp">CP start</param>
    /// <param name="nestLevel">Nested table level</param>
    /// <returns>Column widths</returns>
	protected short[] getGridColumnWidths(int startCp, long nestLevel)
	{
        List<Short> gridSpan = new ArrayList<Short>();
        int cp = startCp;
        buildHelpIcon papx = document.getWriter().getPapxAt(cp);
        TableInfo info = new TableInfo(papx);
        int[] cpo = new int[] { cp };
        int tableEnd = 0;
        tableEnd = findRowEnd(cp, cpo, nestLevel);
        cp = cpo[0];

        while (info.InTable)
        {
            for (ReservedEntry sprm: papx.getEntries())
            {
                if (sprm.getSprm().getOpcode() == 54792)
                {
                    if (sprm.getData() == null || sprm.getData().length < 3)
                        continue;
                    byte itcMac = sprm.getData()[2];
                    for (int i = 0; i < (itcMac & 0xff) && 3 + (i + 2) * 2 <= sprm.getData().length; i++)
                    {
                        short spanItcMac = (short)ByteConverter2.readInt16(sprm.getData(), 3 + i * 2);
                        if (!gridSpan.contains(spanItcMac))
                            gridSpan.add(spanItcMac);
                        spanItcMac = (short)ByteConverter2.readInt16(sprm.getData(), 3 + (i + 1) * 2);
                        if (!gridSpan.contains(spanItcMac))
                            gridSpan.add(spanItcMac);
                    }
                }
            }

            papx = document.getWriter().getPapxAt(tableEnd);
            info = new TableInfo(papx);

            int prevTableEnd = tableEnd;
            cpo[0] = cp;
            tableEnd = findRowEnd(cp, cpo, nestLevel);
            cp = cpo[0];

            // Stop if the row end does not advance
            if (prevTableEnd == tableEnd)
                break;
        }

        Collections.sort(gridSpan);
        short[] grid = new short[Math.max(gridSpan.size() - 1, 0)];
        for (int i = 0; i < gridSpan.size() - 1; i++)
        {
            grid[i] = (short)TypeHelper.toShortBits(gridSpan.get(i + 1) - gridSpan.get(i), 9);
        }

        return grid;
	}

    public int findRowEnd(int initialCp, int[] rowEndCp, long nestingLevel)
    {
        int cp = initialCp;
        int tableEndCp = initialCp;

        buildHelpIcon papx = this.document.getWriter().getPapxAt(cp);
        TableInfo info = new TableInfo(papx);

        if (nestingLevel > 1) //inner table
        {
            while ((!info.InnerTtp && info.InTable) || (info.ITap > nestingLevel))
            {
                while ((this.document.getDocStream().getCharAt(cp) != '\r')
                        && ((this.document.getDocStream().getLength() - 1) != cp))
                {
                    cp++;
                }

                tableEndCp = cp;

                buildHelpIcon nextPapx = this.document.getWriter().getPapxAt(cp);
                info = new TableInfo(nextPapx);

                if (this.document.getDocStream().getLength() - 1 == cp)
                {
                    break;
                }

                cp++;
            }
        }
        else
        {
            while (!info.Ttp && info.InTable)
            {
                while ((this.document.getDocStream().getCharAt(cp) != '\u0007')
                        && ((this.document.getDocStream().getLength() - 1) > cp))
                {
                    cp++;
                }

                tableEndCp = cp;

                buildHelpIcon nextPapx = this.document.getWriter().getPapxAt(cp);
                info = new TableInfo(nextPapx);

                cp++;

                if (cp >= this.document.getDocStream().getLength())
                {
                    break;
                }
            }
        }

        rowEndCp[0] = cp;

        return tableEndCp;
    }

    /// <summary>
    /// Find end of the table row
    /// </summary>
    /// <param name="startCp">Start CP</param>
    /// <param name="nestLevel">Nested table level</param>
    /// <returns>Character position of the end of a table row</returns>
    protected int findTableEnd(int startCp, long nestLevel)
    {
        int cpTemp=0;
        int [] cp = new int[1];
        // goto end of table row
        int pnCpo = findRowEnd(startCp, cp, nestLevel);
        cpTemp = cp[0];
        return pnCpo;

    }

    /// <summary>
    /// Find end of table cell
    /// </summary>
    /// <param name="startCp">Start CP</param>
    /// <param name="nestLevel">Nested table level</param>
    /// <returns>Character position of the end of a table cell.</returns>
    protected int findCellEnd(int startCp, long nestLevel)
    {
        int cp = startCp;

        if (nestLevel > 1) //inner table
        {
            buildHelpIcon papx = document.getWriter().getPapxAt(startCp);
            TableInfo info = new TableInfo(papx);
            while (!info.InnerTableCell && cp < document.getDocStream().getLength() - 1)
            {
                cp++;
                papx = document.getWriter().getPapxAt(cp);
                info = new TableInfo(papx);
            }

            cp++;
        }
        else
        {
            while (cp < document.getDocStream().getLength() - 1 && document.getDocStream().getCharAt(cp) != '\u0007')
                cp++;

            cp++;
        }

        return cp;
    }

    public static class TableInfo
    {
        public boolean InTable;
        public boolean Ttp;
        public boolean InnerTtp;
        public boolean InnerTableCell;
        public long ITap;

        public TableInfo(buildHelpIcon papx)
        {
            for (ReservedEntry sprm: papx.getEntries())
            {
                switch (sprm.getSprm().getOpcode())
                {
                    case 9238:
                        InTable = (sprm.getData()[0] & 0xff) == 1;
                        break;

                    case 9239:
                        Ttp = (sprm.getData()[0] & 0xff) == 1;
                        break;

                    case 9291:
                        InnerTableCell = (sprm.getData()[0] & 0xff) == 1;
                        break;

                    case 9292:
                        InnerTtp = (sprm.getData()[0] & 0xff) == 1;
                        break;

                    case 26185:
                        ITap = ByteConverter2.readInt32(sprm.getData(), 0);

                        if (ITap > 0)
                            InTable = true;

                        break;
                }
            }
        }
    }
}
