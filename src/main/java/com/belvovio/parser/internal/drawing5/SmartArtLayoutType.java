/*
 * Defines the SmartArt layout kinds as int constants numbered 0 to 135, and registers each name
 * with its number through EnumBase when the class is initialized. The fields give compile-time
 * values to code that stores or compares a layout kind as a plain int. The static block gives the
 * registry a name for each of those numbers. The two lists are written out separately, so a
 * constant is complete only when its field and its addConstant line carry the same name and value.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 * A layout kind travels through the code as an int and never as an instance of this class, because
 * the only constructor is private.
 */
public final class SmartArtLayoutType extends EnumBase
{
    /**
     * Values run from 0 without gaps. Entries 0 to 133 follow the ordinal, case-sensitive order of
     * their names, which is why AccentProcess comes before AccentedPicture and TitlePictureLineup
     * comes before TitledMatrix. A value can therefore be read off by position: BasicCycle is the
     * thirteenth name and holds 12.
     */
    public final static int AccentProcess = 0;
    public final static int AccentedPicture = 1;
    public final static int AlternatingFlow = 2;
    public final static int AlternatingHexagons = 3;
    public final static int AlternatingPictureBlocks = 4;
    public final static int AlternatingPictureCircles = 5;
    public final static int ArrowRibbon = 6;
    public final static int AscendingPictureAccentProcess = 7;
    public final static int Balance = 8;
    public final static int BasicBendingProcess = 9;
    public final static int BasicBlockList = 10;
    public final static int BasicChevronProcess = 11;
    public final static int BasicCycle = 12;
    public final static int BasicMatrix = 13;
    public final static int BasicPie = 14;
    public final static int BasicProcess = 15;
    public final static int BasicPyramid = 16;
    public final static int BasicRadial = 17;
    public final static int BasicTarget = 18;
    public final static int BasicTimeline = 19;
    public final static int BasicVenn = 20;
    public final static int BendingPictureAccentList = 21;
    public final static int BendingPictureBlocks = 22;
    public final static int BendingPictureCaption = 23;
    public final static int BendingPictureCaptionList = 24;
    public final static int BendingPictureSemiTransparentText = 25;
    public final static int BlockCycle = 26;
    public final static int BubblePictureList = 27;
    public final static int CaptionedPictures = 28;
    public final static int ChevronList = 29;
    public final static int CircleAccentTimeline = 30;
    public final static int CircleArrowProcess = 31;
    public final static int CirclePictureHierarchy = 32;
    public final static int CircleRelationship = 33;
    public final static int CircularBendingProcess = 34;
    public final static int CircularPictureCallout = 35;
    public final static int ClosedChevronProcess = 36;
    public final static int ContinuousArrowProcess = 37;
    public final static int ContinuousBlockProcess = 38;
    public final static int ContinuousCycle = 39;
    public final static int ContinuousPictureList = 40;
    public final static int ConvergingArrows = 41;
    public final static int ConvergingRadial = 42;
    public final static int CounterbalanceArrows = 43;
    public final static int CycleMatrix = 44;
    public final static int DescendingBlockList = 45;
    public final static int DescendingProcess = 46;
    public final static int DetailedProcess = 47;
    public final static int DivergingArrows = 48;
    public final static int DivergingRadial = 49;
    /**
     * The run stays contiguous through the middle of the list, so 50 here is also the fifty-first
     * constant.
     */
    public final static int Equation = 50;
    public final static int FramedTextPicture = 51;
    public final static int Funnel = 52;
    public final static int Gear = 53;
    public final static int GridMatrix = 54;
    public final static int GroupedList = 55;
    public final static int HalfCircleOrganizationChart = 56;
    public final static int HexagonCluster = 57;
    public final static int Hierarchy = 58;
    public final static int HierarchyList = 59;
    public final static int HorizontalBulletList = 60;
    public final static int HorizontalHierarchy = 61;
    public final static int HorizontalLabeledHierarchy = 62;
    public final static int HorizontalMultiLevelHierarchy = 63;
    public final static int HorizontalOrganizationChart = 64;
    public final static int HorizontalPictureList = 65;
    public final static int IncreasingArrowsProcess = 66;
    public final static int IncreasingCircleProcess = 67;
    public final static int InvertedPyramid = 68;
    public final static int LabeledHierarchy = 69;
    public final static int LinearVenn = 70;
    public final static int LinedList = 71;
    public final static int MultidirectionalCycle = 72;
    public final static int NameandTitleOrganizationChart = 73;
    public final static int NestedTarget = 74;
    public final static int NondirectionalCycle = 75;
    public final static int OpposingArrows = 76;
    public final static int OpposingIdeas = 77;
    public final static int OrganizationChart = 78;
    public final static int PhasedProcess = 79;
    public final static int PictureAccentBlocks = 80;
    public final static int PictureAccentList = 81;
    public final static int PictureAccentProcess = 82;
    public final static int PictureCaptionList = 83;
    public final static int PictureGrid = 84;
    public final static int PictureLineup = 85;
    public final static int PictureStrips = 86;
    public final static int PieProcess = 87;
    public final static int PlusandMinus = 88;
    public final static int ProcessArrows = 89;
    public final static int ProcessList = 90;
    public final static int PyramidList = 91;
    public final static int RadialCluster = 92;
    public final static int RadialCycle = 93;
    public final static int RadialList = 94;
    public final static int RadialVenn = 95;
    public final static int RandomToResultProcess = 96;
    public final static int RepeatingBendingProcess = 97;
    public final static int ReverseList = 98;
    public final static int SegmentedCycle = 99;
    public final static int SegmentedProcess = 100;
    public final static int SegmentedPyramid = 101;
    public final static int SnapshotPictureList = 102;
    public final static int SpiralPicture = 103;
    public final static int SquareAccentList = 104;
    public final static int StackedList = 105;
    public final static int StackedVenn = 106;
    public final static int StaggeredProcess = 107;
    public final static int StepDownProcess = 108;
    public final static int StepUpProcess = 109;
    public final static int SubStepProcess = 110;
    public final static int TableHierarchy = 111;
    public final static int TableList = 112;
    public final static int TargetList = 113;
    public final static int TextCycle = 114;
    public final static int TitlePictureLineup = 115;
    public final static int TitledMatrix = 116;
    public final static int TitledPictureAccentList = 117;
    public final static int TitledPictureBlocks = 118;
    public final static int TrapezoidList = 119;
    /**
     * From here on the values are above 127 and no longer fit a signed byte. The registration
     * below declares Integer as the value type, which holds all of them.
     */
    public final static int UpwardArrow = 120;
    public final static int VerticalAccentList = 121;
    public final static int VerticalArrowList = 122;
    public final static int VerticalBendingProcess = 123;
    public final static int VerticalBlockList = 124;
    public final static int VerticalBoxList = 125;
    public final static int VerticalBulletList = 126;
    public final static int VerticalChevronList = 127;
    public final static int VerticalCircleList = 128;
    public final static int VerticalCurvedList = 129;
    public final static int VerticalEquation = 130;
    public final static int VerticalPictureAccentList = 131;
    public final static int VerticalPictureList = 132;
    public final static int VerticalProcess = 133;
    /**
     * Custom and PictureOrganizationChart sit outside the ordinal run and take 134 and 135. Moving
     * either name to its sorted slot would change the number of every constant after it, and each
     * matching registration would have to change too.
     */
    public final static int Custom = 134;
    /**
     * This is the highest value, so the set has 136 constants, one for each number from 0 to 135.
     */
    public final static int PictureOrganizationChart = 135;

    /**
     * The constructor is private and empty, so no instance is ever created. The class serves only
     * as a namespace for the int codes and as the holder of their registration.
     */
    private SmartArtLayoutType()
    {
    }

    /**
     * This block runs once, when the class is initialized. Reading one of the constant fields
     * alone may not trigger it, because Java inlines static final int fields with constant
     * initializers at the places that use them.
     */
    static
    {
        // Registers an anonymous PlainEnumInfo subclass whose instance initializer adds the pairs.
        // SmartArtLayoutType.class names the owner and Integer.class the value type, even though
        // each value is passed as a long literal.
        EnumBase.register(new EnumBase.PlainEnumInfo(SmartArtLayoutType.class, Integer.class)
        {
            {
                // Each pair repeats one field's name and value exactly, in the same order as the
                // fields, so both lists must be edited together. For example, a new layout after
                // PictureOrganizationChart would need a field set to 136 and an addConstant line
                // with 136L.
                addConstant("AccentProcess", 0L);
                addConstant("AccentedPicture", 1L);
                addConstant("AlternatingFlow", 2L);
                addConstant("AlternatingHexagons", 3L);
                addConstant("AlternatingPictureBlocks", 4L);
                addConstant("AlternatingPictureCircles", 5L);
                addConstant("ArrowRibbon", 6L);
                addConstant("AscendingPictureAccentProcess", 7L);
                addConstant("Balance", 8L);
                addConstant("BasicBendingProcess", 9L);
                addConstant("BasicBlockList", 10L);
                addConstant("BasicChevronProcess", 11L);
                addConstant("BasicCycle", 12L);
                addConstant("BasicMatrix", 13L);
                addConstant("BasicPie", 14L);
                addConstant("BasicProcess", 15L);
                addConstant("BasicPyramid", 16L);
                addConstant("BasicRadial", 17L);
                addConstant("BasicTarget", 18L);
                addConstant("BasicTimeline", 19L);
                addConstant("BasicVenn", 20L);
                addConstant("BendingPictureAccentList", 21L);
                addConstant("BendingPictureBlocks", 22L);
                addConstant("BendingPictureCaption", 23L);
                addConstant("BendingPictureCaptionList", 24L);
                addConstant("BendingPictureSemiTransparentText", 25L);
                addConstant("BlockCycle", 26L);
                addConstant("BubblePictureList", 27L);
                addConstant("CaptionedPictures", 28L);
                addConstant("ChevronList", 29L);
                addConstant("CircleAccentTimeline", 30L);
                addConstant("CircleArrowProcess", 31L);
                addConstant("CirclePictureHierarchy", 32L);
                addConstant("CircleRelationship", 33L);
                addConstant("CircularBendingProcess", 34L);
                addConstant("CircularPictureCallout", 35L);
                addConstant("ClosedChevronProcess", 36L);
                addConstant("ContinuousArrowProcess", 37L);
                addConstant("ContinuousBlockProcess", 38L);
                addConstant("ContinuousCycle", 39L);
                addConstant("ContinuousPictureList", 40L);
                addConstant("ConvergingArrows", 41L);
                addConstant("ConvergingRadial", 42L);
                addConstant("CounterbalanceArrows", 43L);
                addConstant("CycleMatrix", 44L);
                addConstant("DescendingBlockList", 45L);
                addConstant("DescendingProcess", 46L);
                addConstant("DetailedProcess", 47L);
                addConstant("DivergingArrows", 48L);
                addConstant("DivergingRadial", 49L);
                addConstant("Equation", 50L);
                addConstant("FramedTextPicture", 51L);
                addConstant("Funnel", 52L);
                addConstant("Gear", 53L);
                addConstant("GridMatrix", 54L);
                addConstant("GroupedList", 55L);
                addConstant("HalfCircleOrganizationChart", 56L);
                addConstant("HexagonCluster", 57L);
                addConstant("Hierarchy", 58L);
                addConstant("HierarchyList", 59L);
                addConstant("HorizontalBulletList", 60L);
                addConstant("HorizontalHierarchy", 61L);
                addConstant("HorizontalLabeledHierarchy", 62L);
                addConstant("HorizontalMultiLevelHierarchy", 63L);
                addConstant("HorizontalOrganizationChart", 64L);
                addConstant("HorizontalPictureList", 65L);
                // The registration list keeps the same ordinal order and unbroken numbering as the
                // fields, up to VerticalProcess at 133L.
                addConstant("IncreasingArrowsProcess", 66L);
                addConstant("IncreasingCircleProcess", 67L);
                addConstant("InvertedPyramid", 68L);
                addConstant("LabeledHierarchy", 69L);
                addConstant("LinearVenn", 70L);
                addConstant("LinedList", 71L);
                addConstant("MultidirectionalCycle", 72L);
                addConstant("NameandTitleOrganizationChart", 73L);
                addConstant("NestedTarget", 74L);
                addConstant("NondirectionalCycle", 75L);
                addConstant("OpposingArrows", 76L);
                addConstant("OpposingIdeas", 77L);
                addConstant("OrganizationChart", 78L);
                addConstant("PhasedProcess", 79L);
                addConstant("PictureAccentBlocks", 80L);
                addConstant("PictureAccentList", 81L);
                addConstant("PictureAccentProcess", 82L);
                addConstant("PictureCaptionList", 83L);
                addConstant("PictureGrid", 84L);
                addConstant("PictureLineup", 85L);
                addConstant("PictureStrips", 86L);
                addConstant("PieProcess", 87L);
                addConstant("PlusandMinus", 88L);
                addConstant("ProcessArrows", 89L);
                addConstant("ProcessList", 90L);
                addConstant("PyramidList", 91L);
                addConstant("RadialCluster", 92L);
                addConstant("RadialCycle", 93L);
                addConstant("RadialList", 94L);
                addConstant("RadialVenn", 95L);
                addConstant("RandomToResultProcess", 96L);
                addConstant("RepeatingBendingProcess", 97L);
                addConstant("ReverseList", 98L);
                addConstant("SegmentedCycle", 99L);
                addConstant("SegmentedProcess", 100L);
                addConstant("SegmentedPyramid", 101L);
                addConstant("SnapshotPictureList", 102L);
                addConstant("SpiralPicture", 103L);
                addConstant("SquareAccentList", 104L);
                addConstant("StackedList", 105L);
                addConstant("StackedVenn", 106L);
                addConstant("StaggeredProcess", 107L);
                addConstant("StepDownProcess", 108L);
                addConstant("StepUpProcess", 109L);
                addConstant("SubStepProcess", 110L);
                addConstant("TableHierarchy", 111L);
                addConstant("TableList", 112L);
                addConstant("TargetList", 113L);
                addConstant("TextCycle", 114L);
                addConstant("TitlePictureLineup", 115L);
                addConstant("TitledMatrix", 116L);
                addConstant("TitledPictureAccentList", 117L);
                addConstant("TitledPictureBlocks", 118L);
                addConstant("TrapezoidList", 119L);
                addConstant("UpwardArrow", 120L);
                addConstant("VerticalAccentList", 121L);
                addConstant("VerticalArrowList", 122L);
                addConstant("VerticalBendingProcess", 123L);
                addConstant("VerticalBlockList", 124L);
                addConstant("VerticalBoxList", 125L);
                addConstant("VerticalBulletList", 126L);
                addConstant("VerticalChevronList", 127L);
                addConstant("VerticalCircleList", 128L);
                addConstant("VerticalCurvedList", 129L);
                addConstant("VerticalEquation", 130L);
                addConstant("VerticalPictureAccentList", 131L);
                addConstant("VerticalPictureList", 132L);
                addConstant("VerticalProcess", 133L);
                // Custom is registered with 134L to match its field, and it sits between
                // VerticalProcess and PictureOrganizationChart just as it does in the field list.
                addConstant("Custom", 134L);
                addConstant("PictureOrganizationChart", 135L);
            }
        });
    }
}
