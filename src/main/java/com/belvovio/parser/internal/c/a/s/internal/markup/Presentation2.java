/*
 * Models a presentation root element: it reads eleven flag and number attributes plus conformance,
 * collects up to fifteen kinds of child element into typed fields, and writes them back in a fixed
 * order. One NameTable serves both passes: indices 0–11 are attribute names and 12–26 are child
 * element names, so reading an attribute or a child is a switch on its index. Scalar fields start
 * from initDefaults, and writeElement emits an attribute only when its value differs from that
 * default. Children built in code come from create methods, each refusing a second instance, or
 * from setters that cast a general type to the field's type.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Presentation2 extends ElementBase
{
    /**
     * Zoom in percent: both the "75%" and the "75000" attribute forms read as 75.
     */
    private float zoom;
    private int firstSlideNum;
    private boolean showSpecialPlsOnTitleSld;
    private boolean rtl;
    private boolean removePersonalInfoOnSave;
    private boolean compatMode;
    private boolean strictFirstAndLastChars;
    private boolean embedTrueTypeFonts;
    private boolean saveSubsetFonts;
    private boolean autoCompressPictures;
    /**
     * Read with parseUnsignedInt into a long, so the full unsigned 32-bit range fits without going
     * negative.
     */
    private long bookmarkIdSeed;
    /**
     * Null means the attribute is absent and nothing is written for it.
     */
    private String conformance;
    private SlideMasterList slideMasterIdList;
    private NotesMasterIdList notesMasterIdList;
    private HandoutMasterIdList handoutMasterIdList;
    private SlideIdList slideIdList;
    private Extent slideSize;
    /**
     * writeElement writes this without a null check; the no-argument constructor creates one,
     * while the reading constructor sets it only when a notesSz child is found.
     */
    private ExtentElement notesSize;
    private SmartTags smartTags;
    private EmbeddedFontList embeddedFontList;
    private CustomShowList customShowList;
    private PhotoAlbum photoAlbum;
    private CustomDataTags customDataList;
    private Kinsoku kinsoku;
    private ListStyleSet defaultTextStyle;
    private EncryptionHeader modifyVerifier;
    private ExtensionList3 extLst;

    /**
     * Shared by attribute and child-element lookup: entries 0–11 match cases in the attribute
     * handler, and entries 12–26 match cases in the child loop, so inserting a name shifts every
     * later index and both switches must change with it.
     */
    private static final NameTable ATTRIBUTES = new NameTable(new String[]
    {
        "serverZoom",
        "firstSlideNum",
        "showSpecialPlsOnTitleSld",
        "rtl",
        "removePersonalInfoOnSave",
        "compatMode",
        "strictFirstAndLastChars",
        "embedTrueTypeFonts",
        "saveSubsetFonts",
        "autoCompressPictures",
        "bookmarkIdSeed",
        "conformance",
        "sldMasterIdLst",
        "notesMasterIdLst",
        "handoutMasterIdLst",
        "sldIdLst",
        "sldSz",
        "notesSz",
        "smartTags",
        "embeddedFontLst",
        "custShowLst",
        "photoAlbum",
        "custDataLst",
        "kinsoku",
        "defaultTextStyle",
        "modifyVerifier",
        "extLst"
    });

    public Presentation2( XmlReader2 reader )
    {
        // Defaults are set before attributes are read, so any attribute missing from the XML keeps
        // its default value.
        initDefaults();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle( String name, String value )
            {
                switch ( ATTRIBUTES.indexOf( name ) )
                {
                    case 0:
                        // A trailing '%' marks a percent value, taken as is ("75%" gives 75);
                        // otherwise the number is in thousandths of a percent ("75000" / 1000
                        // gives 75). An empty value makes charAt(-1) throw.
                        zoom = value.charAt( value.length() - 1 ) == '%' 
                            ? (float)XmlConvert.parseDouble( StringHelper.substring( value, 0, value.length() - 1 ) )
                            : XmlConvert.parseFloat( value ) / 1000;
                        return true;
                    case 1:
                        firstSlideNum = XmlConvert.parseInt( value );
                        return true;
                    case 2:
                        showSpecialPlsOnTitleSld = XmlConvert.parseBoolean( value );
                        return true;
                    case 3:
                        rtl = XmlConvert.parseBoolean( value );
                        return true;
                    case 4:
                        removePersonalInfoOnSave = XmlConvert.parseBoolean( value );
                        return true;
                    case 5:
                        compatMode = XmlConvert.parseBoolean( value );
                        return true;
                    case 6:
                        strictFirstAndLastChars = XmlConvert.parseBoolean( value );
                        return true;
                    case 7:
                        embedTrueTypeFonts = XmlConvert.parseBoolean( value );
                        return true;
                    case 8:
                        saveSubsetFonts = XmlConvert.parseBoolean( value );
                        return true;
                    case 9:
                        autoCompressPictures = XmlConvert.parseBoolean( value );
                        return true;
                    case 10:
                        // Kept in a long, so values above Integer.MAX_VALUE stay positive.
                        bookmarkIdSeed = ElementBase.parseUnsignedInt( value );
                        return true;
                    case 11:
                        conformance = value;
                        return true;
                }
                return false;
            }
        });

        // An empty element has no children or end tag, so returning here avoids reading past it
        // into the parent's content.
        if ( reader.isEmptyElement() )
        {
            return;
        }
        // Remembered so the loop stops at this element's own end tag and not at a child's.
        String endName = reader.getName();
        // set when the reader already stands on the next node and must not be advanced
        boolean pardon = false;
        // When pardon is set and the reader is not at the end, the condition short-circuits before
        // hasNext, so the node a child parse left the reader on is examined instead of being
        // passed over.
        while ( ( pardon && !reader.isEnd() ) || reader.hasNext() )
        {
            // node type 15: end element
            if ( ( reader.getNodeType() == 15 ) && StringHelper.equals( reader.getName(), endName ) )
            {
                break;
            }
            // Cleared before each dispatch so only the cases below that set it again skip the next
            // advance.
            pardon = false;

            // node type 1: element
            if ( reader.getNodeType() == 1 )
            {
                // Child names go through the same table, so an element whose name matches an
                // attribute entry, such as rtl at index 3, hits no case and is skipped by default.
                switch ( ATTRIBUTES.indexOf( reader.getName() ) )
                {
                    case 12:
                        slideMasterIdList = new SlideMasterList( reader );
                        break;
                    case 13:
                        notesMasterIdList = new NotesMasterIdList( reader );
                        break;
                    case 14:
                        handoutMasterIdList = new HandoutMasterIdList( reader );
                        break;
                    case 15:
                        slideIdList = new SlideIdList( reader );
                        break;
                    case 16:
                        slideSize = new Extent( reader );
                        break;
                    case 17:
                        notesSize = new ExtentElement( reader );
                        break;
                    case 18:
                        smartTags = new SmartTags( reader );
                        // SmartTags, PhotoAlbum and Kinsoku are treated as leaving the reader on
                        // the following node, like skip() in the default case.
                        pardon = true;
                        break;
                    case 19:
                        embeddedFontList = new EmbeddedFontList( reader );
                        break;
                    case 20:
                        customShowList = new CustomShowList( reader );
                        break;
                    case 21:
                        photoAlbum = new PhotoAlbum( reader );
                        pardon = true;
                        break;
                    case 22:
                        customDataList = new CustomDataTags( reader );
                        break;
                    case 23:
                        kinsoku = new Kinsoku( reader );
                        pardon = true;
                        break;
                    case 24:
                        defaultTextStyle = new ListStyleSet( reader );
                        break;
                    case 25:
                        modifyVerifier = new EncryptionHeader( reader );
                        break;
                    case 26:
                        extLst = new ExtensionList3( reader );
                        break;
                    default:
                        // Unknown children are skipped whole so their descendants are not mistaken
                        // for this element's own children.
                        reader.skip();
                        pardon = true;
                        break;
                }
            }
        }
    }

    public Presentation2()
    {
        initDefaults();
        // Created here because writeElement writes notesSz unconditionally.
        notesSize = new ExtentElement();
    }

    /**
     * These values mirror the checks in writeElement: each field is written only when it differs
     * from the value set here.
     */
    private void initDefaults()
    {
        zoom = 50;
        firstSlideNum = 1;
        showSpecialPlsOnTitleSld = true;
        rtl = false;
        removePersonalInfoOnSave = false;
        compatMode = false;
        strictFirstAndLastChars = true;
        embedTrueTypeFonts = false;
        saveSubsetFonts = false;
        autoCompressPictures = true;
        bookmarkIdSeed = 1;
    }

    @Override
    public void writeElement( String prefix, TransitionalUriWriter writer, String localName )
    {
        // The prefix argument is not used; the element is always written as "p" in the
        // presentationml namespace.
        writer.writeStartElement( "p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main" );

        // The r and a namespaces are declared only when lookupPrefix finds no prefix already bound
        // to them, so nested output does not repeat declarations.
        if ( ( writer.lookupPrefix( "http://schemas.openxmlformats.org/officeDocument/2006/relationships" ) == null ) )
        {
            writer.writeQualifiedAttribute( "xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships" );
        }

        if ( ( writer.lookupPrefix( "http://schemas.openxmlformats.org/drawingml/2006/main" ) == null ) )
        {
            writer.writeQualifiedAttribute( "xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main" );
        }

        // The default zoom of 50 is not written.
        if ( zoom != 50 )
        {
            if ( writer.useTransitional )
            {
                // Transitional output uses the percent form, 75 giving "75%"; otherwise zoom *
                // 1000 is rounded, 75 giving "75000", the inverse of the parse in the constructor.
                writer.writeMappedAttribute( "serverZoom", StringHelper.concat( new String[] { XmlConvert.formatSingle( zoom ), "%" } ) );
            }
            else
            {
                writer.writeMappedAttribute( "serverZoom", XmlConvert.formatInt( ObjectCasts.toInt32( MathHelper.round( zoom * 1000 ), 14 ) ) );
            }
        }

        if ( firstSlideNum != 1 )
        {
            writer.writeMappedAttribute( "firstSlideNum", XmlConvert.formatInt( firstSlideNum ) );
        }

        // Flags whose default is true are written only when false, and those whose default is
        // false only when true, matching initDefaults.
        if ( !showSpecialPlsOnTitleSld )
        {
            writer.writeMappedAttribute( "showSpecialPlsOnTitleSld", showSpecialPlsOnTitleSld ? "1" : "0" );
        }

        if ( rtl )
        {
            writer.writeMappedAttribute( "rtl", rtl ? "1" : "0" );
        }

        if ( removePersonalInfoOnSave )
        {
            writer.writeMappedAttribute( "removePersonalInfoOnSave", removePersonalInfoOnSave ? "1" : "0" );
        }

        if ( compatMode )
        {
            writer.writeMappedAttribute( "compatMode", compatMode ? "1" : "0" );
        }

        if ( !strictFirstAndLastChars )
        {
            writer.writeMappedAttribute( "strictFirstAndLastChars", strictFirstAndLastChars ? "1" : "0" );
        }

        if ( embedTrueTypeFonts )
        {
            writer.writeMappedAttribute( "embedTrueTypeFonts", embedTrueTypeFonts ? "1" : "0" );
        }

        if ( saveSubsetFonts )
        {
            writer.writeMappedAttribute( "saveSubsetFonts", saveSubsetFonts ? "1" : "0" );
        }

        if ( !autoCompressPictures )
        {
            writer.writeMappedAttribute( "autoCompressPictures", autoCompressPictures ? "1" : "0" );
        }

        // Only the low 32 bits are compared with 1, so a value such as 0x100000001 counts as the
        // default and is not written, while formatLong would write the full value otherwise.
        if ( ( ( bookmarkIdSeed & 0xFFFFFFFFL ) != 1 ) )
        {
            writer.writeMappedAttribute( "bookmarkIdSeed", XmlConvert.formatLong( bookmarkIdSeed ) );
        }

        if ( conformance != null )
        {
            writer.writeMappedAttribute( "conformance", conformance );
        }

        // Children are written in the same order as entries 12–26 of ATTRIBUTES; a null child is
        // left out.
        if ( slideMasterIdList != null )
        {
            slideMasterIdList.writeElement( "p", writer, "sldMasterIdLst" );
        }

        if ( notesMasterIdList != null )
        {
            notesMasterIdList.writeElement( "p", writer, "notesMasterIdLst" );
        }

        if ( handoutMasterIdList != null )
        {
            handoutMasterIdList.writeElement( "p", writer, "handoutMasterIdLst" );
        }

        if ( slideIdList != null )
        {
            slideIdList.writeElement( "p", writer, "sldIdLst" );
        }

        if ( slideSize != null )
        {
            slideSize.writeElement( "p", writer, "sldSz" );
        }

        // notesSize must be non-null here, or this call throws NullPointerException.
        notesSize.writeElement( "p", writer, "notesSz" );

        if ( smartTags != null )
        {
            smartTags.writeElement( "p", writer, "smartTags" );
        }

        if ( embeddedFontList != null )
        {
            embeddedFontList.writeElement( "p", writer, "embeddedFontLst" );
        }

        if ( customShowList != null )
        {
            customShowList.writeElement( "p", writer, "custShowLst" );
        }

        if ( photoAlbum != null )
        {
            photoAlbum.writeElement( "p", writer, "photoAlbum" );
        }

        if ( customDataList != null )
        {
            customDataList.writeElement( "p", writer, "custDataLst" );
        }

        if ( kinsoku != null )
        {
            kinsoku.writeElement( "p", writer, "kinsoku" );
        }

        if ( defaultTextStyle != null )
        {
            defaultTextStyle.writeElement( "p", writer, "defaultTextStyle" );
        }

        if ( modifyVerifier != null )
        {
            modifyVerifier.writeElement( "p", writer, "modifyVerifier" );
        }

        if ( extLst != null )
        {
            extLst.writeElement( "p", writer, "extLst" );
        }

        writer.writeEndElement();
    }

    /**
     * Like each create method below, this builds an empty child, stores it and returns it for
     * filling in; a second call throws instead of replacing the first.
     */
    public final SlideMasterList createSlideMasterIdList()
    {
        if ( slideMasterIdList != null )
        {
            throw new Exception( "Only one <sldMasterIdLst> element can be added." );
        }

        slideMasterIdList = new SlideMasterList();
        return slideMasterIdList;
    }

    public final NotesMasterIdList createNotesMasterIdList()
    {
        if ( notesMasterIdList != null )
        {
            throw new Exception( "Only one <notesMasterIdLst> element can be added." );
        }

        notesMasterIdList = new NotesMasterIdList();
        return notesMasterIdList;
    }

    public final HandoutMasterIdList createHandoutMasterIdList()
    {
        if ( handoutMasterIdList != null )
        {
            throw new Exception( "Only one <handoutMasterIdLst> element can be added." );
        }

        handoutMasterIdList = new HandoutMasterIdList();
        return handoutMasterIdList;
    }

    public final SlideIdList createSlideIdList()
    {
        if ( slideIdList != null )
        {
            throw new Exception( "Only one <sldIdLst> element can be added." );
        }

        slideIdList = new SlideIdList();
        return slideIdList;
    }

    public final Extent createSlideSize()
    {
        if ( slideSize != null )
        {
            throw new Exception( "Only one <sldSz> element can be added." );
        }

        slideSize = new Extent();
        return slideSize;
    }

    /**
     * The argument is cast to SmartTags, so any other NamespaceDeclarations type throws
     * ClassCastException; null is accepted and removes the child from output.
     */
    public final void setSmartTags( NamespaceDeclarations value )
    {
        smartTags = (SmartTags)value;
    }

    public final EmbeddedFontList createEmbeddedFontList()
    {
        if ( embeddedFontList != null )
        {
            throw new Exception( "Only one <embeddedFontLst> element can be added." );
        }

        embeddedFontList = new EmbeddedFontList();
        return embeddedFontList;
    }

    public final CustomShowList createCustomShowList()
    {
        if ( customShowList != null )
        {
            throw new Exception( "Only one <custShowLst> element can be added." );
        }

        customShowList = new CustomShowList();
        return customShowList;
    }

    /**
     * Cast to PhotoAlbum; a different subtype throws ClassCastException, and null removes the
     * child.
     */
    public final void setPhotoAlbum( NamespaceDeclarations value )
    {
        photoAlbum = (PhotoAlbum)value;
    }

    public final CustomDataTags createCustomDataList()
    {
        if ( customDataList != null )
        {
            throw new Exception( "Only one <custDataLst> element can be added." );
        }

        customDataList = new CustomDataTags();
        return customDataList;
    }

    /**
     * Cast to Kinsoku; a different subtype throws ClassCastException, and null removes the child.
     */
    public final void setKinsoku( NamespaceDeclarations value )
    {
        kinsoku = (Kinsoku)value;
    }

    public final ListStyleSet createDefaultTextStyle()
    {
        if ( defaultTextStyle != null )
        {
            throw new Exception( "Only one <defaultTextStyle> element can be added." );
        }

        defaultTextStyle = new ListStyleSet();
        return defaultTextStyle;
    }

    /**
     * Stored without a cast; null removes modifyVerifier from output.
     */
    public final void setModifyVerifier( EncryptionHeader value )
    {
        modifyVerifier = value;
    }

    /**
     * Cast to ExtensionList3, so any other ExtensionBase throws ClassCastException.
     */
    public final void setExtLst( ExtensionBase value )
    {
        extLst = (ExtensionList3)value;
    }

    public final float getZoom()
    {
        return zoom;
    }

    /**
     * Takes a percentage; a value of 50 suppresses the serverZoom attribute on write.
     */
    public final void setZoom( float value )
    {
        zoom = value;
    }

    public final int getFirstSlideNum()
    {
        return firstSlideNum;
    }

    /**
     * A value of 1 is treated as the default and not written.
     */
    public final void setFirstSlideNum( int value )
    {
        firstSlideNum = value;
    }

    public final boolean isShowSpecialPlsOnTitleSld()
    {
        return showSpecialPlsOnTitleSld;
    }

    public final void setShowSpecialPlsOnTitleSld( boolean value )
    {
        showSpecialPlsOnTitleSld = value;
    }

    public final boolean isRtl()
    {
        return rtl;
    }

    public final void setRtl( boolean value )
    {
        rtl = value;
    }

    public final boolean isRemovePersonalInfoOnSave()
    {
        return removePersonalInfoOnSave;
    }

    public final void setRemovePersonalInfoOnSave( boolean value )
    {
        removePersonalInfoOnSave = value;
    }

    public final boolean isCompatMode()
    {
        return compatMode;
    }

    public final void setCompatMode( boolean value )
    {
        compatMode = value;
    }

    public final boolean isStrictFirstAndLastChars()
    {
        return strictFirstAndLastChars;
    }

    public final void setStrictFirstAndLastChars( boolean value )
    {
        strictFirstAndLastChars = value;
    }

    public final void setEmbedTrueTypeFonts( boolean value )
    {
        embedTrueTypeFonts = value;
    }

    public final boolean isSaveSubsetFonts()
    {
        return saveSubsetFonts;
    }

    public final void setSaveSubsetFonts( boolean value )
    {
        saveSubsetFonts = value;
    }

    public final boolean isAutoCompressPictures()
    {
        return autoCompressPictures;
    }

    public final void setAutoCompressPictures( boolean value )
    {
        autoCompressPictures = value;
    }

    public final long getBookmarkIdSeed()
    {
        return bookmarkIdSeed;
    }

    /**
     * Only the low 32 bits decide whether the value is written, as the check in writeElement
     * shows.
     */
    public final void setBookmarkIdSeed( long value )
    {
        bookmarkIdSeed = value;
    }

    /**
     * Written verbatim when non-null; null leaves the attribute out.
     */
    public final void setConformance( String value )
    {
        conformance = value;
    }

    public final SlideMasterList getSlideMasterIdList()
    {
        return slideMasterIdList;
    }

    public final NotesMasterIdList getNotesMasterIdList()
    {
        return notesMasterIdList;
    }

    public final HandoutMasterIdList getHandoutMasterIdList()
    {
        return handoutMasterIdList;
    }

    public final SlideIdList getSlideIdList()
    {
        return slideIdList;
    }

    public final Extent getSlideSize()
    {
        return slideSize;
    }

    /**
     * May return null for an instance read from XML that had no notesSz child.
     */
    public final ExtentElement getNotesSize()
    {
        return notesSize;
    }

    public final SmartTags getSmartTags()
    {
        return smartTags;
    }

    public final EmbeddedFontList getEmbeddedFontList()
    {
        return embeddedFontList;
    }

    public final CustomShowList getCustomShowList()
    {
        return customShowList;
    }

    public final PhotoAlbum getPhotoAlbum()
    {
        return photoAlbum;
    }

    public final CustomDataTags getCustomDataList()
    {
        return customDataList;
    }

    public final Kinsoku getKinsoku()
    {
        return kinsoku;
    }

    public final ListStyleSet getDefaultTextStyle()
    {
        return defaultTextStyle;
    }

    public final EncryptionHeader getModifyVerifier()
    {
        return modifyVerifier;
    }

    /**
     * Returned as ExtensionBase although the field holds an ExtensionList3.
     */
    public final ExtensionBase getExtLst()
    {
        return extLst;
    }
}
