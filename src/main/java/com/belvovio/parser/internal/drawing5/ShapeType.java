package com.belvovio.parser.internal.drawing5;

/**
 * Specifies the types of shapes.
 */
public final class ShapeType extends com.belvovio.parser.internal.drawing5.ms.System.EnumBase {
    /**
     * A shape type is not defined.
     */
    public static final int NotDefined = -1;
    /**
     * A custom shape type.
     */
    public static final int Custom = 0;
    /**
     * A line shape type.
     */
    public static final int Line = 1;
    /**
     * An inverse line shape type.
     */
    public static final int LineInverse = 2;
    /**
     * A triangle shape type.
     */
    public static final int Triangle = 3;
    /**
     * A right triangle shape type.
     */
    public static final int RightTriangle = 4;
    /**
     * A rectangle shape type.
     */
    public static final int Rectangle = 5;
    /**
     * A diamond shape type.
     */
    public static final int Diamond = 6;
    /**
     * A parallelogram shape type.
     */
    public static final int Parallelogram = 7;
    /**
     * A trapezoid shape type.
     */
    public static final int Trapezoid = 8;
    /**
     * A nonisosceles trapezoid shape type.
     */
    public static final int NonIsoscelesTrapezoid = 9;
    /**
     * A pentagon shape type.
     */
    public static final int Pentagon = 10;
    /**
     * A hexagon shape type.
     */
    public static final int Hexagon = 11;
    /**
     * A heptagon shape type.
     */
    public static final int Heptagon = 12;
    /**
     * An octagon shape type.
     */
    public static final int Octagon = 13;
    /**
     * A decagon shape type.
     */
    public static final int Decagon = 14;
    /**
     * A dodecagon shape type.
     */
    public static final int Dodecagon = 15;
    /**
     * A four-pointed star shape type.
     */
    public static final int FourPointedStar = 16;
    /**
     * A five-pointed star shape type.
     */
    public static final int FivePointedStar = 17;
    /**
     * A six-pointed star shape type.
     */
    public static final int SixPointedStar = 18;
    /**
     * A seven-pointed star shape type.
     */
    public static final int SevenPointedStar = 19;
    /**
     * An eight-pointed star shape type.
     */
    public static final int EightPointedStar = 20;
    /**
     * A ten-pointed star shape type.
     */
    public static final int TenPointedStar = 21;
    /**
     * A twelve-pointed star shape type.
     */
    public static final int TwelvePointedStar = 22;
    /**
     * A sixteen-pointed star shape type.
     */
    public static final int SixteenPointedStar = 23;
    /**
     * A twenty-four-pointed star shape type.
     */
    public static final int TwentyFourPointedStar = 24;
    /**
     * A thirty-two-pointed star shape type.
     */
    public static final int ThirtyTwoPointedStar = 25;
    /**
     * A round corner rectangle shape type.
     */
    public static final int RoundCornerRectangle = 26;
    /**
     * A one round corner rectangle shape type.
     */
    public static final int OneRoundCornerRectangle = 27;
    /**
     * A two same side round corner rectangle shape type.
     */
    public static final int TwoSamesideRoundCornerRectangle = 28;
    /**
     * A two diagonal round corner rectangle shape type.
     */
    public static final int TwoDiagonalRoundCornerRectangle = 29;
    /**
     * A one snip one round corner rectangle shape type.
     */
    public static final int OneSnipOneRoundCornerRectangle = 30;
    /**
     * A one snip corner rectangle shape type.
     */
    public static final int OneSnipCornerRectangle = 31;
    /**
     * A two same side snip corner rectangle shape type.
     */
    public static final int TwoSamesideSnipCornerRectangle = 32;
    /**
     * A two diagonal snip corner rectangle shape type.
     */
    public static final int TwoDiagonalSnipCornerRectangle = 33;
    /**
     * A plaque shape type.
     */
    public static final int Plaque = 34;
    /**
     * An ellipse shape type.
     */
    public static final int Ellipse = 35;
    /**
     * A teardrop shape type.
     */
    public static final int Teardrop = 36;
    /**
     * A home plate shape type.
     */
    public static final int HomePlate = 37;
    /**
     * A chevron shape type.
     */
    public static final int Chevron = 38;
    /**
     * A pie wedge shape type.
     */
    public static final int PieWedge = 39;
    /**
     * A pie shape type.
     */
    public static final int Pie = 40;
    /**
     * A block arc shape type.
     */
    public static final int BlockArc = 41;
    /**
     * A donut shape type.
     */
    public static final int Donut = 42;
    /**
     * A no smoking shape type.
     */
    public static final int NoSmoking = 43;
    /**
     * A right arrow shape type.
     */
    public static final int RightArrow = 44;
    /**
     * A left arrow shape type.
     */
    public static final int LeftArrow = 45;
    /**
     * An up arrow shape type.
     */
    public static final int UpArrow = 46;
    /**
     * A down arrow shape type.
     */
    public static final int DownArrow = 47;
    /**
     * A striped right arrow shape type.
     */
    public static final int StripedRightArrow = 48;
    /**
     * A notched right arrow shape type.
     */
    public static final int NotchedRightArrow = 49;
    /**
     * A bent up arrow shape type.
     */
    public static final int BentUpArrow = 50;
    /**
     * A left right arrow shape type.
     */
    public static final int LeftRightArrow = 51;
    /**
     * An up down arrow shape type.
     */
    public static final int UpDownArrow = 52;
    /**
     * A left up arrow shape type.
     */
    public static final int LeftUpArrow = 53;
    /**
     * A left right up arrow shape type.
     */
    public static final int LeftRightUpArrow = 54;
    /**
     * A quad arrow shape type.
     */
    public static final int QuadArrow = 55;
    /**
     * A callout left arrow shape type.
     */
    public static final int CalloutLeftArrow = 56;
    /**
     * A callout right arrow shape type.
     */
    public static final int CalloutRightArrow = 57;
    /**
     * A callout up arrow shape type.
     */
    public static final int CalloutUpArrow = 58;
    /**
     * A callout down arrow shape type.
     */
    public static final int CalloutDownArrow = 59;
    /**
     * A callout left right arrow shape type.
     */
    public static final int CalloutLeftRightArrow = 60;
    /**
     * A callout up down arrow shape type.
     */
    public static final int CalloutUpDownArrow = 61;
    /**
     * A callout quad arrow shape type.
     */
    public static final int CalloutQuadArrow = 62;
    /**
     * A bent arrow shape type.
     */
    public static final int BentArrow = 63;
    /**
     * A U turn arrow shape type.
     */
    public static final int UTurnArrow = 64;
    /**
     * A circular arrow shape type.
     */
    public static final int CircularArrow = 65;
    /**
     * A left circular arrow shape type.
     */
    public static final int LeftCircularArrow = 66;
    /**
     * A left right circular arrow shape type.
     */
    public static final int LeftRightCircularArrow = 67;
    /**
     * A curved right arrow shape type.
     */
    public static final int CurvedRightArrow = 68;
    /**
     * A curved left arrow shape type.
     */
    public static final int CurvedLeftArrow = 69;
    /**
     * A curved up arrow shape type.
     */
    public static final int CurvedUpArrow = 70;
    /**
     * A curved down arrow shape type.
     */
    public static final int CurvedDownArrow = 71;
    /**
     * A swoosh arrow shape type.
     */
    public static final int SwooshArrow = 72;
    /**
     * A cube shape type.
     */
    public static final int Cube = 73;
    /**
     * A can shape type.
     */
    public static final int Can = 74;
    /**
     * A lightning bolt shape type.
     */
    public static final int LightningBolt = 75;
    /**
     * A heart shape type.
     */
    public static final int Heart = 76;
    /**
     * A sun shape type.
     */
    public static final int Sun = 77;
    /**
     * A moon shape type.
     */
    public static final int Moon = 78;
    /**
     * A smiley face shape type.
     */
    public static final int SmileyFace = 79;
    /**
     * An irregular seal1 shape type.
     */
    public static final int IrregularSeal1 = 80;
    /**
     * An irregular seal2 shape type.
     */
    public static final int IrregularSeal2 = 81;
    /**
     * A folded corner shape type.
     */
    public static final int FoldedCorner = 82;
    /**
     * A bevel shape type.
     */
    public static final int Bevel = 83;
    /**
     * A frame shape type.
     */
    public static final int Frame = 84;
    /**
     * A half frame shape type.
     */
    public static final int HalfFrame = 85;
    /**
     * A corner shape type.
     */
    public static final int Corner = 86;
    /**
     * A diagonal stripe shape type.
     */
    public static final int DiagonalStripe = 87;
    /**
     * A chord shape type.
     */
    public static final int Chord = 88;
    /**
     * A curved arc shape type.
     */
    public static final int CurvedArc = 89;
    /**
     * A left bracket shape type.
     */
    public static final int LeftBracket = 90;
    /**
     * A right bracket shape type.
     */
    public static final int RightBracket = 91;
    /**
     * A left brace shape type.
     */
    public static final int LeftBrace = 92;
    /**
     * A right brace shape type.
     */
    public static final int RightBrace = 93;
    /**
     * A bracket pair shape type.
     */
    public static final int BracketPair = 94;
    /**
     * A brace pair shape type.
     */
    public static final int BracePair = 95;
    /**
     * A straight connector1 shape type.
     */
    public static final int StraightConnector1 = 96;
    /**
     * A bent connector2 shape type.
     */
    public static final int BentConnector2 = 97;
    /**
     * A bent connector3 shape type.
     */
    public static final int BentConnector3 = 98;
    /**
     * A bent connector4 shape type.
     */
    public static final int BentConnector4 = 99;
    /**
     * A bent connector5 shape type.
     */
    public static final int BentConnector5 = 100;
    /**
     * A curved connector2 shape type.
     */
    public static final int CurvedConnector2 = 101;
    /**
     * A curved connector3 shape type.
     */
    public static final int CurvedConnector3 = 102;
    /**
     * A curved connector4 shape type.
     */
    public static final int CurvedConnector4 = 103;
    /**
     * A curved connector5 shape type.
     */
    public static final int CurvedConnector5 = 104;
    /**
     * A callout1 shape type.
     */
    public static final int Callout1 = 105;
    /**
     * A callout2 shape type.
     */
    public static final int Callout2 = 106;
    /**
     * A callout3 shape type.
     */
    public static final int Callout3 = 107;
    /**
     * A callout1 with accent shape type.
     */
    public static final int Callout1WithAccent = 108;
    /**
     * A callout2 with accent shape type.
     */
    public static final int Callout2WithAccent = 109;
    /**
     * A callout3 with accent shape type.
     */
    public static final int Callout3WithAccent = 110;
    /**
     * A callout1 with border shape type.
     */
    public static final int Callout1WithBorder = 111;
    /**
     * A callout2 with border shape type.
     */
    public static final int Callout2WithBorder = 112;
    /**
     * A callout3 with border shape type.
     */
    public static final int Callout3WithBorder = 113;
    /**
     * A callout1 with border and accent shape type.
     */
    public static final int Callout1WithBorderAndAccent = 114;
    /**
     * A callout2 with border and accent shape type.
     */
    public static final int Callout2WithBorderAndAccent = 115;
    /**
     * A callout3 with border and accent shape type.
     */
    public static final int Callout3WithBorderAndAccent = 116;
    /**
     * A callout wedge rectangle shape type.
     */
    public static final int CalloutWedgeRectangle = 117;
    /**
     * A callout wedge round rectangle shape type.
     */
    public static final int CalloutWedgeRoundRectangle = 118;
    /**
     * A callout wedge ellipse shape type.
     */
    public static final int CalloutWedgeEllipse = 119;
    /**
     * A callout cloud shape type.
     */
    public static final int CalloutCloud = 120;
    /**
     * A cloud shape type.
     */
    public static final int Cloud = 121;
    /**
     * A ribbon shape type.
     */
    public static final int Ribbon = 122;
    /**
     * A ribbon2 shape type.
     */
    public static final int Ribbon2 = 123;
    /**
     * An ellipse ribbon shape type.
     */
    public static final int EllipseRibbon = 124;
    /**
     * An ellipse ribbon2 shape type.
     */
    public static final int EllipseRibbon2 = 125;
    /**
     * A left right ribbon shape type.
     */
    public static final int LeftRightRibbon = 126;
    /**
     * A vertical scroll shape type.
     */
    public static final int VerticalScroll = 127;
    /**
     * A horizontal scroll shape type.
     */
    public static final int HorizontalScroll = 128;
    /**
     * A wave shape type.
     */
    public static final int Wave = 129;
    /**
     * A double wave shape type.
     */
    public static final int DoubleWave = 130;
    /**
     * A plus shape type.
     */
    public static final int Plus = 131;
    /**
     * A process flow chart shape type.
     */
    public static final int ProcessFlow = 132;
    /**
     * A decision flow chart shape type.
     */
    public static final int DecisionFlow = 133;
    /**
     * An input output flow chart shape type.
     */
    public static final int InputOutputFlow = 134;
    /**
     * A predefined process flow chart shape type.
     */
    public static final int PredefinedProcessFlow = 135;
    /**
     * An internal storage flow chart shape type.
     */
    public static final int InternalStorageFlow = 136;
    /**
     * A document flow chart shape type.
     */
    public static final int DocumentFlow = 137;
    /**
     * A multi document flow chart shape type.
     */
    public static final int MultiDocumentFlow = 138;
    /**
     * A terminator flow chart shape type.
     */
    public static final int TerminatorFlow = 139;
    /**
     * A preparation flow chart shape type.
     */
    public static final int PreparationFlow = 140;
    /**
     * A manual input flow chart shape type.
     */
    public static final int ManualInputFlow = 141;
    /**
     * A manual operation flow chart shape type.
     */
    public static final int ManualOperationFlow = 142;
    /**
     * A connector flow chart shape type.
     */
    public static final int ConnectorFlow = 143;
    /**
     * A punched card flow chart shape type.
     */
    public static final int PunchedCardFlow = 144;
    /**
     * A punched tape flow chart shape type.
     */
    public static final int PunchedTapeFlow = 145;
    /**
     * A summing junction flow chart shape type.
     */
    public static final int SummingJunctionFlow = 146;
    /**
     * An or flow chart shape type.
     */
    public static final int OrFlow = 147;
    /**
     * A collate flow chart shape type.
     */
    public static final int CollateFlow = 148;
    /**
     * A sort flow chart shape type.
     */
    public static final int SortFlow = 149;
    /**
     * An extract flow chart shape type.
     */
    public static final int ExtractFlow = 150;
    /**
     * A merge flow chart shape type.
     */
    public static final int MergeFlow = 151;
    /**
     * An offline storage flow chart shape type.
     */
    public static final int OfflineStorageFlow = 152;
    /**
     * An online storage flow chart shape type.
     */
    public static final int OnlineStorageFlow = 153;
    /**
     * A magnetic tape flow chart shape type.
     */
    public static final int MagneticTapeFlow = 154;
    /**
     * A magnetic disk flow chart shape type.
     */
    public static final int MagneticDiskFlow = 155;
    /**
     * A magnetic drum flow chart shape type.
     */
    public static final int MagneticDrumFlow = 156;
    /**
     * A display flow chart shape type.
     */
    public static final int DisplayFlow = 157;
    /**
     * A delay flow chart shape type.
     */
    public static final int DelayFlow = 158;
    /**
     * An alternate process flow chart shape type.
     */
    public static final int AlternateProcessFlow = 159;
    /**
     * An off page connector flow chart shape type.
     */
    public static final int OffPageConnectorFlow = 160;
    /**
     * A blank button shape type.
     */
    public static final int BlankButton = 161;
    /**
     * A home button shape type.
     */
    public static final int HomeButton = 162;
    /**
     * A help button shape type.
     */
    public static final int HelpButton = 163;
    /**
     * An information button shape type.
     */
    public static final int InformationButton = 164;
    /**
     * A forward or next button shape type.
     */
    public static final int ForwardOrNextButton = 165;
    /**
     * A back or previous button shape type.
     */
    public static final int BackOrPreviousButton = 166;
    /**
     * An end button shape type.
     */
    public static final int EndButton = 167;
    /**
     * A beginning button shape type.
     */
    public static final int BeginningButton = 168;
    /**
     * A return button shape type.
     */
    public static final int ReturnButton = 169;
    /**
     * A document button shape type.
     */
    public static final int DocumentButton = 170;
    /**
     * A sound button shape type.
     */
    public static final int SoundButton = 171;
    /**
     * A movie button shape type.
     */
    public static final int MovieButton = 172;
    /**
     * A gear6 shape type.
     */
    public static final int Gear6 = 173;
    /**
     * A gear9 shape type.
     */
    public static final int Gear9 = 174;
    /**
     * A funnel shape type.
     */
    public static final int Funnel = 175;
    /**
     * A plus math shape type.
     */
    public static final int PlusMath = 176;
    /**
     * A minus math shape type.
     */
    public static final int MinusMath = 177;
    /**
     * A multiply math shape type.
     */
    public static final int MultiplyMath = 178;
    /**
     * A divide math shape type.
     */
    public static final int DivideMath = 179;
    /**
     * An equal math shape type.
     */
    public static final int EqualMath = 180;
    /**
     * A not equal math shape type.
     */
    public static final int NotEqualMath = 181;
    /**
     * A corner tabs shape type.
     */
    public static final int CornerTabs = 182;
    /**
     * A square tabs shape type.
     */
    public static final int SquareTabs = 183;
    /**
     * A plaque tabs shape type.
     */
    public static final int PlaqueTabs = 184;
    /**
     * A chart x shape type.
     */
    public static final int ChartX = 185;
    /**
     * A chart star shape type.
     */
    public static final int ChartStar = 186;
    /**
     * A chart plus shape type.
     */
    public static final int ChartPlus = 187;


    static {
        // Registers every constant by name with the enum base so values can be mapped to and from
        // names at run time. Each name and number here must match the public field of the same
        // name above; a field added without a matching entry here cannot be looked up by name, and
        // a mismatch makes name lookups disagree with the field values.
        com.belvovio.parser.internal.drawing5.ms.System.EnumBase.register(new com.belvovio.parser.internal.drawing5.ms.System.EnumBase.PlainEnumInfo(ShapeType.class, java.lang.Integer.class) {
            {
                // NotDefined is the only negative value and sits outside the contiguous range 0 to
                // 187 that holds every real shape, so code that treats the values as indices or
                // ranges has to handle it separately.
                addConstant("NotDefined", -1L);
                // Custom is zero, so a value left at its default of zero reads as a custom shape,
                // not as an undefined one.
                addConstant("Custom", 0L);
                addConstant("Line", 1L);
                addConstant("LineInverse", 2L);
                addConstant("Triangle", 3L);
                addConstant("RightTriangle", 4L);
                addConstant("Rectangle", 5L);
                addConstant("Diamond", 6L);
                addConstant("Parallelogram", 7L);
                addConstant("Trapezoid", 8L);
                addConstant("NonIsoscelesTrapezoid", 9L);
                addConstant("Pentagon", 10L);
                addConstant("Hexagon", 11L);
                addConstant("Heptagon", 12L);
                addConstant("Octagon", 13L);
                addConstant("Decagon", 14L);
                addConstant("Dodecagon", 15L);
                addConstant("FourPointedStar", 16L);
                addConstant("FivePointedStar", 17L);
                addConstant("SixPointedStar", 18L);
                addConstant("SevenPointedStar", 19L);
                addConstant("EightPointedStar", 20L);
                addConstant("TenPointedStar", 21L);
                addConstant("TwelvePointedStar", 22L);
                addConstant("SixteenPointedStar", 23L);
                addConstant("TwentyFourPointedStar", 24L);
                addConstant("ThirtyTwoPointedStar", 25L);
                // The values from 26 to 33 cover the rounded and snipped rectangle variants; the
                // order must match the field declarations and not be renumbered, because the
                // numbers are the stored identity of each shape.
                addConstant("RoundCornerRectangle", 26L);
                addConstant("OneRoundCornerRectangle", 27L);
                addConstant("TwoSamesideRoundCornerRectangle", 28L);
                addConstant("TwoDiagonalRoundCornerRectangle", 29L);
                addConstant("OneSnipOneRoundCornerRectangle", 30L);
                addConstant("OneSnipCornerRectangle", 31L);
                addConstant("TwoSamesideSnipCornerRectangle", 32L);
                addConstant("TwoDiagonalSnipCornerRectangle", 33L);
                addConstant("Plaque", 34L);
                addConstant("Ellipse", 35L);
                addConstant("Teardrop", 36L);
                addConstant("HomePlate", 37L);
                addConstant("Chevron", 38L);
                addConstant("PieWedge", 39L);
                addConstant("Pie", 40L);
                addConstant("BlockArc", 41L);
                addConstant("Donut", 42L);
                addConstant("NoSmoking", 43L);
                addConstant("RightArrow", 44L);
                addConstant("LeftArrow", 45L);
                addConstant("UpArrow", 46L);
                addConstant("DownArrow", 47L);
                addConstant("StripedRightArrow", 48L);
                addConstant("NotchedRightArrow", 49L);
                addConstant("BentUpArrow", 50L);
                addConstant("LeftRightArrow", 51L);
                addConstant("UpDownArrow", 52L);
                addConstant("LeftUpArrow", 53L);
                addConstant("LeftRightUpArrow", 54L);
                addConstant("QuadArrow", 55L);
                addConstant("CalloutLeftArrow", 56L);
                addConstant("CalloutRightArrow", 57L);
                addConstant("CalloutUpArrow", 58L);
                addConstant("CalloutDownArrow", 59L);
                addConstant("CalloutLeftRightArrow", 60L);
                addConstant("CalloutUpDownArrow", 61L);
                addConstant("CalloutQuadArrow", 62L);
                addConstant("BentArrow", 63L);
                addConstant("UTurnArrow", 64L);
                addConstant("CircularArrow", 65L);
                addConstant("LeftCircularArrow", 66L);
                addConstant("LeftRightCircularArrow", 67L);
                addConstant("CurvedRightArrow", 68L);
                addConstant("CurvedLeftArrow", 69L);
                addConstant("CurvedUpArrow", 70L);
                addConstant("CurvedDownArrow", 71L);
                addConstant("SwooshArrow", 72L);
                addConstant("Cube", 73L);
                addConstant("Can", 74L);
                addConstant("LightningBolt", 75L);
                addConstant("Heart", 76L);
                addConstant("Sun", 77L);
                addConstant("Moon", 78L);
                addConstant("SmileyFace", 79L);
                addConstant("IrregularSeal1", 80L);
                addConstant("IrregularSeal2", 81L);
                addConstant("FoldedCorner", 82L);
                addConstant("Bevel", 83L);
                addConstant("Frame", 84L);
                addConstant("HalfFrame", 85L);
                addConstant("Corner", 86L);
                addConstant("DiagonalStripe", 87L);
                addConstant("Chord", 88L);
                addConstant("CurvedArc", 89L);
                addConstant("LeftBracket", 90L);
                addConstant("RightBracket", 91L);
                addConstant("LeftBrace", 92L);
                addConstant("RightBrace", 93L);
                addConstant("BracketPair", 94L);
                addConstant("BracePair", 95L);
                // Connector names carry a trailing digit as part of the name, so
                // StraightConnector1, BentConnector2 to 5 and CurvedConnector2 to 5 are distinct
                // constants, not a count parameter.
                addConstant("StraightConnector1", 96L);
                addConstant("BentConnector2", 97L);
                addConstant("BentConnector3", 98L);
                addConstant("BentConnector4", 99L);
                addConstant("BentConnector5", 100L);
                addConstant("CurvedConnector2", 101L);
                addConstant("CurvedConnector3", 102L);
                addConstant("CurvedConnector4", 103L);
                addConstant("CurvedConnector5", 104L);
                // The callout family runs from 105 to 116 in groups of three by variant (plain,
                // accent, border, border and accent), each group numbered 1, 2, 3 in that order.
                addConstant("Callout1", 105L);
                addConstant("Callout2", 106L);
                addConstant("Callout3", 107L);
                addConstant("Callout1WithAccent", 108L);
                addConstant("Callout2WithAccent", 109L);
                addConstant("Callout3WithAccent", 110L);
                addConstant("Callout1WithBorder", 111L);
                addConstant("Callout2WithBorder", 112L);
                addConstant("Callout3WithBorder", 113L);
                addConstant("Callout1WithBorderAndAccent", 114L);
                addConstant("Callout2WithBorderAndAccent", 115L);
                addConstant("Callout3WithBorderAndAccent", 116L);
                addConstant("CalloutWedgeRectangle", 117L);
                addConstant("CalloutWedgeRoundRectangle", 118L);
                addConstant("CalloutWedgeEllipse", 119L);
                addConstant("CalloutCloud", 120L);
                addConstant("Cloud", 121L);
                addConstant("Ribbon", 122L);
                addConstant("Ribbon2", 123L);
                addConstant("EllipseRibbon", 124L);
                addConstant("EllipseRibbon2", 125L);
                addConstant("LeftRightRibbon", 126L);
                addConstant("VerticalScroll", 127L);
                addConstant("HorizontalScroll", 128L);
                addConstant("Wave", 129L);
                addConstant("DoubleWave", 130L);
                addConstant("Plus", 131L);
                // The flow chart shapes occupy the contiguous block 132 to 160, all named with a
                // Flow suffix.
                addConstant("ProcessFlow", 132L);
                addConstant("DecisionFlow", 133L);
                addConstant("InputOutputFlow", 134L);
                addConstant("PredefinedProcessFlow", 135L);
                addConstant("InternalStorageFlow", 136L);
                addConstant("DocumentFlow", 137L);
                addConstant("MultiDocumentFlow", 138L);
                addConstant("TerminatorFlow", 139L);
                addConstant("PreparationFlow", 140L);
                addConstant("ManualInputFlow", 141L);
                addConstant("ManualOperationFlow", 142L);
                addConstant("ConnectorFlow", 143L);
                addConstant("PunchedCardFlow", 144L);
                addConstant("PunchedTapeFlow", 145L);
                addConstant("SummingJunctionFlow", 146L);
                addConstant("OrFlow", 147L);
                addConstant("CollateFlow", 148L);
                addConstant("SortFlow", 149L);
                addConstant("ExtractFlow", 150L);
                addConstant("MergeFlow", 151L);
                addConstant("OfflineStorageFlow", 152L);
                addConstant("OnlineStorageFlow", 153L);
                addConstant("MagneticTapeFlow", 154L);
                addConstant("MagneticDiskFlow", 155L);
                addConstant("MagneticDrumFlow", 156L);
                addConstant("DisplayFlow", 157L);
                addConstant("DelayFlow", 158L);
                addConstant("AlternateProcessFlow", 159L);
                addConstant("OffPageConnectorFlow", 160L);
                // The action button shapes occupy the contiguous block 161 to 172.
                addConstant("BlankButton", 161L);
                addConstant("HomeButton", 162L);
                addConstant("HelpButton", 163L);
                addConstant("InformationButton", 164L);
                addConstant("ForwardOrNextButton", 165L);
                addConstant("BackOrPreviousButton", 166L);
                addConstant("EndButton", 167L);
                addConstant("BeginningButton", 168L);
                addConstant("ReturnButton", 169L);
                addConstant("DocumentButton", 170L);
                addConstant("SoundButton", 171L);
                addConstant("MovieButton", 172L);
                addConstant("Gear6", 173L);
                addConstant("Gear9", 174L);
                addConstant("Funnel", 175L);
                addConstant("PlusMath", 176L);
                addConstant("MinusMath", 177L);
                addConstant("MultiplyMath", 178L);
                addConstant("DivideMath", 179L);
                addConstant("EqualMath", 180L);
                addConstant("NotEqualMath", 181L);
                addConstant("CornerTabs", 182L);
                addConstant("SquareTabs", 183L);
                addConstant("PlaqueTabs", 184L);
                addConstant("ChartX", 185L);
                addConstant("ChartStar", 186L);
                // ChartPlus is the highest value; a new constant takes 188 and needs both a public
                // field and an entry here.
                addConstant("ChartPlus", 187L);
            }
        });
    }

    /**
     * A private constructor prevents instances; the class only holds int constants and their
     * registration.
     */
    private ShapeType() {
    }
}
