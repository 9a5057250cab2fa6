/*
 * Generates the XML text for an Office package's extended-properties part (docProps/app.xml) and
 * exposes its one piece of state, wordStatistics, to a name-based dynamic object layer. buildXml
 * picks a format-specific body, and wrapDocument places it inside a fixed Properties envelope. The
 * DOCX body reads page, word, line, paragraph and character counts out of wordStatistics, so that
 * field must be set before buildXml is asked for DOCX. The getMember, setMember, getNumberMember,
 * setNumberMember and invokeMember overrides map string names onto the field and the methods, and
 * send any other name to ObjectBase.
 */
package com.belvovio.parser.internal.c.a.p.internal.officeprops;

import com.belvovio.parser.internal.converted.office.ported.internal.errors.Errors;
import com.belvovio.parser.internal.core.document.DocumentConverter;
import com.belvovio.parser.internal.core.document.DocumentFormat;
import com.belvovio.parser.internal.converted.office.ported.internal.runtime.Context;
import com.belvovio.parser.internal.converted.office.ported.internal.runtime.Convert;
import com.belvovio.parser.internal.converted.office.ported.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.converted.office.ported.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.converted.office.ported.internal.util.ItemList;
import com.belvovio.parser.internal.converted.office.ported.internal.util.StringConversion;

public class AppProperties extends ObjectBase
{
    /**
     * Holds a statistics object whose pages, words, lines, paragraphs, charactersWithSpaces and
     * characters values feed the DOCX output. It is read through Convert.propertyAsNumber, so it
     * is untyped; the numeric setters can also store a plain Double here.
     */
    public Object wordStatistics;

    /**
     * Ignores the context and does not call initialize. Because initialize is empty, this leaves
     * the object in the same state as the no-argument constructor, with wordStatistics null.
     */
    public AppProperties( Context context )
    {
    }

    public AppProperties( )
    {
        initialize ( this);
    }

    protected static void initialize ( AppProperties properties )
    {
    }

    /**
     * Returns a complete extended-properties document: the XML declaration, the opening Properties
     * element, then content unchanged, then the fixed trailer elements. The caller's content must
     * already be well-formed XML fragments because nothing is escaped here.
     */
    public String wrapDocument(String content)
    {
        StringBuilder stringBuilder = new StringBuilder( );
        // The declaration is followed by CRLF; the default and vt namespaces are declared here so
        // the caller's vt:vector and vt:lpstr elements resolve.
        stringBuilder.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n"
                + "<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/extended-properties\" "
                + "xmlns:vt=\"http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes\">" );
        // The caller's elements come before the fixed ones, so for example Application lands ahead
        // of DocSecurity in the output.
        stringBuilder.append( content );
        stringBuilder.append( "<DocSecurity>0</DocSecurity>" );
        stringBuilder.append( "<ScaleCrop>false</ScaleCrop>" );
        stringBuilder.append( "<LinksUpToDate>false</LinksUpToDate>" );
        stringBuilder.append( "<SharedDoc>false</SharedDoc>" );
        stringBuilder.append( "<HyperlinksChanged>false</HyperlinksChanged>" );
        // AppVersion is the last child before the closing tag and comes from a shared constant, so
        // every format reports the same version.
        stringBuilder.append( "<AppVersion>" ).append( DocumentConverter.APP_VERSION ).append( "</AppVersion>" );
        stringBuilder.append( "</Properties>" );
        return stringBuilder.toString( );
    }

    /**
     * Chooses the body by format and passes it through wrapDocument. A null format throws
     * NullPointerException when the enum switch runs.
     */
    public String buildXml( DocumentFormat format )
    {
        switch( format )
        {
            // The spreadsheet formats share one body with no statistics: a single heading pair
            // counting one worksheet and a single title, Sheet1, matching vector sizes 2 and 1.
            case XLSX:
            case XLSM:
                return wrapDocument( "<Application>" + DocumentConverter.APPLICATION_NAME + "</Application>" + "<HeadingPairs>"
                        + "<vt:vector size=\"2\" baseType=\"variant\">"
                        + "<vt:variant><vt:lpstr>Worksheets</vt:lpstr></vt:variant>"
                        + "<vt:variant><vt:i4>1</vt:i4></vt:variant>" + "</vt:vector>" + "</HeadingPairs>"
                        + "<TitlesOfParts>" + "<vt:vector size=\"1\" baseType=\"lpstr\"><vt:lpstr>Sheet1</vt:lpstr></vt:vector>"
                        + "</TitlesOfParts>" );
            case DOCX:
                // Each count is read by name from wordStatistics and cast to int, which truncates:
                // a pages value of 3.7 becomes <Pages>3</Pages>. The elements are written in the
                // order Template, TotalTime, Pages, Words, Lines, Paragraphs,
                // CharactersWithSpaces, Company, Characters, Application, HeadingPairs and
                // TitlesOfParts.
                return wrapDocument( "<Template>Normal.dotm</Template><TotalTime>1</TotalTime><Pages>" + (int) Convert
                        .propertyAsNumber( this.wordStatistics, "pages", true ) + "</Pages>" + "<Words>" + (int) Convert
                                .propertyAsNumber( this.wordStatistics, "words", true ) + "</Words>" + "<Lines>" + (int) Convert.propertyAsNumber( wordStatistics,
                                                                                                        "lines",
                                                                                                        true )
                        + "</Lines>" + "<Paragraphs>" + (int) Convert.propertyAsNumber( wordStatistics, "paragraphs", true ) + "</Paragraphs>"
                        + "<CharactersWithSpaces>" + (int) Convert.propertyAsNumber( wordStatistics, "charactersWithSpaces", true )
                        + "</CharactersWithSpaces>" + "<Company></Company>" + "<Characters>" + (int) Convert
                                .propertyAsNumber( wordStatistics, "characters", true ) + "</Characters>" + "<Application>" + DocumentConverter
                                        .APPLICATION_NAME + "</Application>"
                        + "<HeadingPairs>" + "<vt:vector size=\"2\" baseType=\"variant\">"
                        + "<vt:variant><vt:lpstr>Worksheets</vt:lpstr></vt:variant><vt:variant>"
                        + "<vt:i4>1</vt:i4></vt:variant></vt:vector>" + "</HeadingPairs>"
                        + "<TitlesOfParts><vt:vector size=\"1\" baseType=\"lpstr\"><vt:lpstr>Sheet1</vt:lpstr></vt:vector></TitlesOfParts>" );
            default:
                // Any other format fails here with a message built from the format's string form,
                // for example "<format> is not supported", so only XLSX, XLSM and DOCX produce
                // output.
                throw (RuntimeException) Errors.create( StringConversion.stringOf( format ) + " is not supported" );
        }
    }

    public Object getStatistics( )
    {
        return wordStatistics;
    }

    /**
     * Returns the value it stored, so a dynamic setter call evaluates to its argument.
     */
    public Object setStatistics( Object value )
    {
        return( wordStatistics = value );
    }

    @Override
    public double setNumberMember( String name, double value, boolean flag )
    {
        // A null name skips the switch and goes straight to the base class.
        if( name != null )
        {
            switch( name )
            {
            // The capitalized name goes through setStatistics, which boxes the number into a
            // Double; the lowercase name writes the field directly. Both end with the same value
            // in the same field.
            case "WordStatistics":
                setStatistics( Double.valueOf( value ) );
                return value;
            case "wordStatistics":
                wordStatistics = value;
                return value;
            default:
                break;
            }
        }
        // Names not handled here go to ObjectBase.
        return super.setNumberMember( name, value, flag );
    }

    @Override
    public Object setMember( String name, Object value, boolean flag )
    {
        if( name != null )
        {
            switch( name )
            {
            case "WordStatistics":
                setStatistics( value );
                return value;
            case "wordStatistics":
                wordStatistics = value;
                return value;
            default:
                break;
            }
        }
        return super.setMember( name, value, flag );
    }

    // Methods are returned as bound members; properties return their value
    @Override
    public Object getMember( String name, boolean firstFlag, boolean secondFlag, boolean thirdFlag )
    {
        if( name != null )
        {
            switch( name )
            {
            // WordStatistics is read through the getter, while get_WordStatistics and
            // set_WordStatistics return bound members that invokeMember later runs.
            case "WordStatistics":
                return getStatistics( );
            case "get_WordStatistics":
                return new DynamicMember( this, "get_WordStatistics" );
            case "set_WordStatistics":
                return new DynamicMember( this, "set_WordStatistics" );
            case "wordStatistics":
                return wordStatistics;
            // getXML and getXMLCommon are the dynamic names for buildXml and wrapDocument.
            case "getXML":
                return new DynamicMember( this, "getXML" );
            case "getXMLCommon":
                return new DynamicMember( this, "getXMLCommon" );
            default:
                break;
            }
        }
        return super.getMember( name, firstFlag, secondFlag, thirdFlag );
    }

    /**
     * Converts the stored statistics object to a number with Convert.toNumber for numeric reads.
     * Both spellings return the same field.
     */
    @Override
    public double getNumberMember( String name, boolean firstFlag, boolean secondFlag )
    {
        if( name != null )
        {
            switch( name )
            {
            case "WordStatistics":
                return Convert.toNumber( getStatistics( ) );
            case "wordStatistics":
                return Convert.toNumber( wordStatistics );
            default:
                break;
            }
        }
        return super.getNumberMember( name, firstFlag, secondFlag );
    }

    /**
     * Dispatches calls made through the DynamicMember objects that getMember returns. Each handled
     * call other than get_WordStatistics reads args[0], so args must have at least one element.
     */
    @Override
    public Object invokeMember( String name, Object[] args )
    {
        if( name != null )
        {
            switch( name )
            {
            case "get_WordStatistics":
                return getStatistics( );
            case "set_WordStatistics":
                return setStatistics( args[0] );
            case "getXML":
                // The argument must already be a DocumentFormat; any other type fails with
                // ClassCastException before buildXml runs.
                return buildXml( (DocumentFormat) args[0] );
            case "getXMLCommon":
                // The argument is turned into a string first, so any value can be wrapped as the
                // Properties body.
                return wrapDocument( Convert.toStringValue( args[0] ) );
            default:
                break;
            }
        }
        return super.invokeMember( name, args );
    }

    /**
     * Lists only the two property spellings; the callable names are not added. The base class's
     * names are appended after them.
     */
    @Override
    public void collectMemberNames( ItemList<String> itemList )
    {
        itemList.add( "wordStatistics" );
        itemList.add( "WordStatistics" );
        super.collectMemberNames( itemList );
    }
}
