/*
 * Holds the numeric tag codes as int constants and registers the same names and values with
 * EnumBase as well. Writers pass these values to TagHeaderWriter.endTag, which writes the code
 * into the tag header; the writers here use DefineShape4, DefineSprite and DefineText.
 */
package com.belvovio.parser.internal.swf.writer;

import com.belvovio.parser.internal.conversion.engine.render.internal.ms.System.EnumBase;

public final class TagCode extends EnumBase
{
    /**
     * Values are not contiguous: numbers such as 3, 16, 25 and 27 have no constant, and the
     * highest is 91. End (0) and ShowFrame (1) equal the literal codes SpriteTagWriter writes to
     * close a sprite.
     */
    public final static int End = 0;
    public final static int ShowFrame = 1;
    public final static int DefineShape = 2;
    public final static int PlaceObject = 4;
    public final static int RemoveObject = 5;
    public final static int DefineBits = 6;
    public final static int DefineButton = 7;
    public final static int JPEGTables = 8;
    public final static int SetBackgroundColor = 9;
    public final static int DefineFont = 10;
    public final static int DefineText = 11;
    public final static int DoAction = 12;
    public final static int DefineFontInfo = 13;
    public final static int DefineSound = 14;
    public final static int StartSound = 15;
    public final static int DefineButtonSound = 17;
    public final static int SoundStreamHead = 18;
    public final static int SoundStreamBlock = 19;
    public final static int DefineBitsLossless = 20;
    public final static int DefineBitsJPEG2 = 21;
    public final static int DefineShape2 = 22;
    public final static int DefineButtonCxform = 23;
    public final static int Protect = 24;
    public final static int PlaceObject2 = 26;
    public final static int RemoveObject2 = 28;
    public final static int DefineShape3 = 32;
    public final static int DefineText2 = 33;
    public final static int DefineButton2 = 34;
    public final static int DefineBitsJPEG3 = 35;
    public final static int DefineBitsLossless2 = 36;
    public final static int DefineEditText = 37;
    public final static int DefineSprite = 39;
    public final static int FrameLabel = 43;
    public final static int SoundStreamHead2 = 45;
    public final static int DefineMorphShape = 46;
    public final static int DefineFont2 = 48;
    public final static int ExportAssets = 56;
    public final static int ImportAssets = 57;
    public final static int EnableDebugger = 58;
    public final static int DoInitAction = 59;
    public final static int DefineVideoStream = 60;
    public final static int VideoFrame61 = 61;
    public final static int DefineFontInfo2 = 62;
    public final static int EnableDebugger2 = 64;
    public final static int ScriptLimits = 65;
    public final static int SetTabIndex = 66;
    public final static int FileAttributes = 69;
    public final static int PlaceObject3 = 70;
    public final static int ImportAssets2 = 71;
    public final static int DefineFontAlignZones = 73;
    public final static int CSMTextSettings = 74;
    public final static int DefineFont3 = 75;
    public final static int SymbolClass = 76;
    public final static int Metadata = 77;
    public final static int DefineScalingGrid = 78;
    public final static int DoABC = 82;
    public final static int DefineShape4 = 83;
    public final static int DefineMorphShape2 = 84;
    public final static int DefineSceneAndFrameLabelData = 86;
    public final static int DefineBinaryData = 87;
    public final static int DefineFontName = 88;
    public final static int StartSound2 = 89;
    public final static int DefineBitsJPEG4 = 90;
    public final static int DefineFont4 = 91;

    static
    {
        // Registers TagCode with Integer as its value type, then lists each constant again with
        // its value as a long; adding or changing a constant above needs the same change here, or
        // the two lists disagree.
        EnumBase.register(new EnumBase.SimpleEnum(TagCode.class, Integer.class)
        {
            {
                // These calls run in the anonymous subclass's instance initializer, once, when the
                // static block creates it during class initialization.
                addConstant("End", 0L);
                addConstant("ShowFrame", 1L);
                addConstant("DefineShape", 2L);
                addConstant("PlaceObject", 4L);
                addConstant("RemoveObject", 5L);
                addConstant("DefineBits", 6L);
                addConstant("DefineButton", 7L);
                addConstant("JPEGTables", 8L);
                addConstant("SetBackgroundColor", 9L);
                addConstant("DefineFont", 10L);
                addConstant("DefineText", 11L);
                addConstant("DoAction", 12L);
                addConstant("DefineFontInfo", 13L);
                addConstant("DefineSound", 14L);
                addConstant("StartSound", 15L);
                addConstant("DefineButtonSound", 17L);
                addConstant("SoundStreamHead", 18L);
                addConstant("SoundStreamBlock", 19L);
                addConstant("DefineBitsLossless", 20L);
                addConstant("DefineBitsJPEG2", 21L);
                addConstant("DefineShape2", 22L);
                addConstant("DefineButtonCxform", 23L);
                addConstant("Protect", 24L);
                addConstant("PlaceObject2", 26L);
                addConstant("RemoveObject2", 28L);
                addConstant("DefineShape3", 32L);
                addConstant("DefineText2", 33L);
                addConstant("DefineButton2", 34L);
                addConstant("DefineBitsJPEG3", 35L);
                addConstant("DefineBitsLossless2", 36L);
                addConstant("DefineEditText", 37L);
                addConstant("DefineSprite", 39L);
                addConstant("FrameLabel", 43L);
                addConstant("SoundStreamHead2", 45L);
                addConstant("DefineMorphShape", 46L);
                addConstant("DefineFont2", 48L);
                addConstant("ExportAssets", 56L);
                addConstant("ImportAssets", 57L);
                addConstant("EnableDebugger", 58L);
                addConstant("DoInitAction", 59L);
                addConstant("DefineVideoStream", 60L);
                addConstant("VideoFrame61", 61L);
                addConstant("DefineFontInfo2", 62L);
                addConstant("EnableDebugger2", 64L);
                addConstant("ScriptLimits", 65L);
                addConstant("SetTabIndex", 66L);
                addConstant("FileAttributes", 69L);
                addConstant("PlaceObject3", 70L);
                addConstant("ImportAssets2", 71L);
                addConstant("DefineFontAlignZones", 73L);
                addConstant("CSMTextSettings", 74L);
                addConstant("DefineFont3", 75L);
                addConstant("SymbolClass", 76L);
                addConstant("Metadata", 77L);
                addConstant("DefineScalingGrid", 78L);
                addConstant("DoABC", 82L);
                addConstant("DefineShape4", 83L);
                addConstant("DefineMorphShape2", 84L);
                addConstant("DefineSceneAndFrameLabelData", 86L);
                addConstant("DefineBinaryData", 87L);
                addConstant("DefineFontName", 88L);
                addConstant("StartSound2", 89L);
                addConstant("DefineBitsJPEG4", 90L);
                addConstant("DefineFont4", 91L);
            }
        });
    }

    /**
     * Private, so no instances can be made from outside the class.
     */
    private TagCode()
    {
    }
}
