/*
 * Models an element whose children are optional settings, each kept in its own typed field. The
 * reading constructor hands each child element to a handler, which picks the field by the child's
 * local name in attributeKeys and builds that child's object from the reader. writeElement then
 * writes back every non-null field in table order under the "dgm" prefix. addDir and addHierBranch
 * create those two children for a caller building the element in code, and the getters expose what
 * was read or added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.bundled.document.engine.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/// <summary>
/// Contains orgchart settings for diagram types.
/// </summary>
public class OrgChart extends OoxmlHelper
{
    private BooleanValueElement2 orgChart;
    private ValueElement10 chMax;
    private IntValue chPref;
    private BoolValueElement bulletEnabled;
    private ValueElement16 dir;
    private ValueElement14 hierBranch;
    private AnimOneElement animOne;
    private IntValueElement2 animLvl;
    private RelElement resizeHandles;

    /**
     * The switch in the constructor keys on positions in this table, so its order must match the
     * case numbers.
     */
    private static final NameTable attributeKeys = new NameTable( "orgChart",
        "chMax",
        "chPref",
        "bulletEnabled",
        "dir",
        "hierBranch",
        "animOne",
        "animLvl",
        "resizeHandles" );
    public OrgChart(
        final XmlReader2 reader)
    {
        // A child name not in the table makes the handler return false, leaving it to
        // readChildren; a repeated child name replaces the object built for the earlier one.
        readChildren( reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                switch ( attributeKeys.indexOf( reader.getLocalName() ) )
                {
                    case 0:
                        orgChart = new BooleanValueElement2( reader );
                        break;
                    case 1:
                        chMax = new ValueElement10( reader );
                        break;
                    case 2:
                        chPref = new IntValue( reader );
                        break;
                    case 3:
                        bulletEnabled = new BoolValueElement( reader );
                        break;
                    case 4:
                        dir = new ValueElement16( reader );
                        break;
                    case 5:
                        hierBranch = new ValueElement14( reader );
                        break;
                    case 6:
                        animOne = new AnimOneElement( reader );
                        break;
                    case 7:
                        animLvl = new IntValueElement2( reader );
                        break;
                    case 8:
                        resizeHandles = new RelElement( reader );
                        break;
                    default:
                        return false;
                }

                return true;
            }
        } );
    }

    /**
     * Leaves every child null, so writeElement on a fresh instance produces an empty element until
     * children are added.
     */
    public OrgChart()
    {
    }

    @Override
    public void writeElement(
        String prefix,
        TransitionalUriWriter writer,
        String localName)
    {
        // Children are written in this fixed sequence with the "dgm" prefix, regardless of the
        // order or prefix they had when read.
        writer.writeStartElement( prefix, localName, null );

        if ( orgChart != null )
            orgChart.writeElement( "dgm", writer, "orgChart" );
        if ( chMax != null )
            chMax.writeElement( "dgm", writer, "chMax" );
        if ( chPref != null )
            chPref.writeElement( "dgm", writer, "chPref" );
        if ( bulletEnabled != null )
            bulletEnabled.writeElement( "dgm", writer, "bulletEnabled" );
        if ( dir != null )
            dir.writeElement( "dgm", writer, "dir" );
        if ( hierBranch != null )
            hierBranch.writeElement( "dgm", writer, "hierBranch" );
        if ( animOne != null )
            animOne.writeElement( "dgm", writer, "animOne" );
        if ( animLvl != null )
            animLvl.writeElement( "dgm", writer, "animLvl" );
        if ( resizeHandles != null )
            resizeHandles.writeElement( "dgm", writer, "resizeHandles" );

        writer.writeEndElement();
    }

    /// <summary>
    /// Adds new <c style="False">dir</c> element.
    /// </summary>
    public final ValueElement16 addDir()
    {
        // The check also counts a dir child that came from parsing, so calling this after reading
        // one throws.
        if ( this.dir != null )
        {
            throw new Exception( "Only one <dir> element can be added." );
        }
        this.dir = new ValueElement16();
        return this.dir;
    }

    /// <summary>
    /// Adds new <c style="False">hierBranch</c> element.
    /// </summary>
    public final ValueElement14 addHierBranch()
    {
        // Same rule as addDir: a hierBranch already read or added makes this throw rather than
        // replace it.
        if ( this.hierBranch != null )
        {
            throw new Exception( "Only one <hierBranch> element can be added." );
        }
        this.hierBranch = new ValueElement14();
        return this.hierBranch;
    }

    /// <summary>
    /// Get the <c style="False">orgChart</c> element.
    /// </summary>
    public final BooleanValueElement2 getOrgChart()
    {
        // Like every getter here, returns null when the child was neither read nor added; only dir
        // and hierBranch have add methods, so the others can be filled only by reading.
        return orgChart;
    }

    /// <summary>
    /// Get the <c style="False">chMax</c> element.
    /// </summary>
    public final ValueElement10 getChMax()
    {
        return chMax;
    }

    /// <summary>
    /// Get the <c style="False">chPref</c> element.
    /// </summary>
    public final IntValue getChPref()
    {
        return chPref;
    }

    /// <summary>
    /// Get the <c style="False">bulletEnabled</c> element.
    /// </summary>
    public final BoolValueElement getBulletEnabled()
    {
        return bulletEnabled;
    }

    /// <summary>
    /// Get the <c style="False">dir</c> element.
    /// </summary>
    public final ValueElement16 getDir()
    {
        return dir;
    }

    /// <summary>
    /// Get the <c style="False">hierBranch</c> element.
    /// </summary>
    public final ValueElement14 getHierBranch()
    {
        return hierBranch;
    }

    /// <summary>
    /// Get the <c style="False">animOne</c> element.
    /// </summary>
    public final AnimOneElement getAnimOne()
    {
        return animOne;
    }

    /// <summary>
    /// Get the <c style="False">animLvl</c> element.
    /// </summary>
    public final IntValueElement2 getAnimLvl()
    {
        return animLvl;
    }

    /// <summary>
    /// Get the <c style="False">resizeHandles</c> element.
    /// </summary>
    public final RelElement getResizeHandles()
    {
        return resizeHandles;
    }
}
