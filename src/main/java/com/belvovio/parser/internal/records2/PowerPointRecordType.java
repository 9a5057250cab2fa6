/*
 * Registers a table of record type codes, name to number, with EnumBase. The table is built once,
 * when the class is initialised, by an anonymous PlainEnumInfo whose initializer adds each
 * constant. addConstant is given longs but Integer.class is the underlying type, and every value
 * listed is at most 61756, so all of them fit in an int. Several codes match raw header types set
 * elsewhere: 4114 in CdAudioAtom, 1044 and 1045 in NormalViewSetInfo9Container, and 4086 in
 * CurrentUserAtom2.
 */
package com.belvovio.parser.internal.records2;

/**
 * The body adds nothing beyond the static registration and a private constructor.
 */
public final class PowerPointRecordType extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {
    static {
        // Registration runs once, when the JVM initialises this class. Any code that needs these
        // names registered must first cause that initialisation.
        com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(PowerPointRecordType.class, Integer.class) {
            {
                // The codes from 1000 to 1064 come first, in ascending order. The gaps at 1003 to
                // 1005, 1012 to 1015, 1020, 1027 to 1029, 1046 to 1051 and 1057 have no name here.
                this.addConstant("RT_Document", 1000L);
                this.addConstant("RT_DocumentAtom", 1001L);
                this.addConstant("RT_EndDocumentAtom", 1002L);
                this.addConstant("RT_Slide", 1006L);
                this.addConstant("RT_SlideAtom", 1007L);
                this.addConstant("RT_Notes", 1008L);
                this.addConstant("RT_NotesAtom", 1009L);
                this.addConstant("RT_Environment", 1010L);
                this.addConstant("RT_SlidePersistAtom", 1011L);
                this.addConstant("RT_MainMaster", 1016L);
                this.addConstant("RT_SlideShowSlideInfoAtom", 1017L);
                this.addConstant("RT_SlideViewInfo", 1018L);
                this.addConstant("RT_GuideAtom", 1019L);
                this.addConstant("RT_ViewInfoAtom", 1021L);
                this.addConstant("RT_SlideViewInfoAtom", 1022L);
                this.addConstant("RT_VbaInfo", 1023L);
                this.addConstant("RT_VbaInfoAtom", 1024L);
                this.addConstant("RT_SlideShowDocInfoAtom", 1025L);
                this.addConstant("RT_Summary", 1026L);
                this.addConstant("RT_DocRoutingSlipAtom", 1030L);
                this.addConstant("RT_OutlineViewInfo", 1031L);
                this.addConstant("RT_SorterViewInfo", 1032L);
                this.addConstant("RT_ExternalObjectList", 1033L);
                this.addConstant("RT_ExternalObjectListAtom", 1034L);
                this.addConstant("RT_DrawingGroup", 1035L);
                this.addConstant("RT_Drawing", 1036L);
                this.addConstant("RT_GridSpacing10Atom", 1037L);
                this.addConstant("RT_RoundTripTheme12Atom", 1038L);
                this.addConstant("RT_RoundTripColorMapping12Atom", 1039L);
                this.addConstant("RT_NamedShows", 1040L);
                this.addConstant("RT_NamedShow", 1041L);
                this.addConstant("RT_NamedShowSlidesAtom", 1042L);
                this.addConstant("RT_NotesTextViewInfo9", 1043L);
                // 1044 is the header type set by NormalViewSetInfo9Container, and 1045 is the
                // child type it allows and searches for.
                this.addConstant("RT_NormalViewSetInfo9", 1044L);
                this.addConstant("RT_NormalViewSetInfo9Atom", 1045L);
                // Each name from 1052 to 1064 contains RoundTrip and ends in 12Atom.
                this.addConstant("RT_RoundTripOriginalMainMasterId12Atom", 1052L);
                this.addConstant("RT_RoundTripCompositeMasterId12Atom", 1053L);
                this.addConstant("RT_RoundTripContentMasterInfo12Atom", 1054L);
                this.addConstant("RT_RoundTripShapeId12Atom", 1055L);
                this.addConstant("RT_RoundTripHFPlaceholder12Atom", 1056L);
                this.addConstant("RT_RoundTripContentMasterId12Atom", 1058L);
                this.addConstant("RT_RoundTripOArtTextStyles12Atom", 1059L);
                this.addConstant("RT_RoundTripHeaderFooterDefaults12Atom", 1060L);
                this.addConstant("RT_RoundTripDocFlags12Atom", 1061L);
                this.addConstant("RT_RoundTripShapeCheckSumForCL12Atom", 1062L);
                this.addConstant("RT_RoundTripNotesMasterTextStyles12Atom", 1063L);
                this.addConstant("RT_RoundTripCustomTableStyles12Atom", 1064L);
                // The 2000 range is sparse: 2000, 2005 and 2006, 2019 to 2023, 2025, 2032, and
                // 2040 and 2041.
                this.addConstant("RT_List", 2000L);
                this.addConstant("RT_FontCollection", 2005L);
                this.addConstant("RT_FontCollection10", 2006L);
                this.addConstant("RT_BookmarkCollection", 2019L);
                this.addConstant("RT_SoundCollection", 2020L);
                this.addConstant("RT_SoundCollectionAtom", 2021L);
                this.addConstant("RT_Sound", 2022L);
                this.addConstant("RT_SoundDataBlob", 2023L);
                this.addConstant("RT_BookmarkSeedAtom", 2025L);
                this.addConstant("RT_ColorSchemeAtom", 2032L);
                this.addConstant("RT_BlipCollection9", 2040L);
                this.addConstant("RT_BlipEntity9Atom", 2041L);
                // The 3000 range holds only 3009, 3011 and the run 3035 to 3037.
                this.addConstant("RT_ExternalObjectRefAtom", 3009L);
                this.addConstant("RT_PlaceholderAtom", 3011L);
                this.addConstant("RT_ShapeAtom", 3035L);
                this.addConstant("RT_ShapeFlags10Atom", 3036L);
                this.addConstant("RT_RoundTripNewPlaceholderId12Atom", 3037L);
                // 3998 and 3999 come just before the run 4000 to 4024, which has no gaps; 4025 is
                // skipped before 4026.
                this.addConstant("RT_OutlineTextRefAtom", 3998L);
                this.addConstant("RT_TextHeaderAtom", 3999L);
                this.addConstant("RT_TextCharsAtom", 4000L);
                this.addConstant("RT_StyleTextPropAtom", 4001L);
                this.addConstant("RT_MasterTextPropAtom", 4002L);
                this.addConstant("RT_TextMasterStyleAtom", 4003L);
                this.addConstant("RT_TextCharFormatExceptionAtom", 4004L);
                this.addConstant("RT_TextParagraphFormatExceptionAtom", 4005L);
                this.addConstant("RT_TextRulerAtom", 4006L);
                this.addConstant("RT_TextBookmarkAtom", 4007L);
                this.addConstant("RT_TextBytesAtom", 4008L);
                this.addConstant("RT_TextSpecialInfoDefaultAtom", 4009L);
                this.addConstant("RT_TextSpecialInfoAtom", 4010L);
                this.addConstant("RT_DefaultRulerAtom", 4011L);
                this.addConstant("RT_StyleTextProp9Atom", 4012L);
                this.addConstant("RT_TextMasterStyle9Atom", 4013L);
                this.addConstant("RT_OutlineTextProps9", 4014L);
                this.addConstant("RT_OutlineTextPropsHeader9Atom", 4015L);
                this.addConstant("RT_TextDefaults9Atom", 4016L);
                this.addConstant("RT_StyleTextProp10Atom", 4017L);
                this.addConstant("RT_TextMasterStyle10Atom", 4018L);
                this.addConstant("RT_OutlineTextProps10", 4019L);
                this.addConstant("RT_TextDefaults10Atom", 4020L);
                this.addConstant("RT_OutlineTextProps11", 4021L);
                this.addConstant("RT_StyleTextProp11Atom", 4022L);
                this.addConstant("RT_FontEntityAtom", 4023L);
                this.addConstant("RT_FontEmbedDataBlob", 4024L);
                // After 4026 the values are sparse up to 4120, with short runs such as 4044 to
                // 4046 and 4048 to 4051.
                this.addConstant("RT_CString", 4026L);
                this.addConstant("RT_MetaFile", 4033L);
                this.addConstant("RT_ExternalOleObjectAtom", 4035L);
                this.addConstant("RT_Kinsoku", 4040L);
                this.addConstant("RT_Handout", 4041L);
                this.addConstant("RT_ExternalOleEmbed", 4044L);
                this.addConstant("RT_ExternalOleEmbedAtom", 4045L);
                this.addConstant("RT_ExternalOleLink", 4046L);
                this.addConstant("RT_BookmarkEntityAtom", 4048L);
                this.addConstant("RT_ExternalOleLinkAtom", 4049L);
                this.addConstant("RT_KinsokuAtom", 4050L);
                this.addConstant("RT_ExternalHyperlinkAtom", 4051L);
                this.addConstant("RT_ExternalHyperlink", 4055L);
                this.addConstant("RT_SlideNumberMetaCharAtom", 4056L);
                this.addConstant("RT_HeadersFooters", 4057L);
                this.addConstant("RT_HeadersFootersAtom", 4058L);
                this.addConstant("RT_TextInteractiveInfoAtom", 4063L);
                this.addConstant("RT_ExternalHyperlink9", 4068L);
                this.addConstant("RT_RecolorInfoAtom", 4071L);
                this.addConstant("RT_ExternalOleControl", 4078L);
                // 4080 to 4083 are contiguous, 4084 is skipped, and 4085 to 4091 are contiguous.
                this.addConstant("RT_SlideListWithText", 4080L);
                this.addConstant("RT_AnimationInfoAtom", 4081L);
                this.addConstant("RT_InteractiveInfo", 4082L);
                this.addConstant("RT_InteractiveInfoAtom", 4083L);
                this.addConstant("RT_UserEditAtom", 4085L);
                // 4086 is the child type CurrentUserAtom2 allows.
                this.addConstant("RT_CurrentUserAtom", 4086L);
                this.addConstant("RT_DateTimeMetaCharAtom", 4087L);
                this.addConstant("RT_GenericDateMetaCharAtom", 4088L);
                this.addConstant("RT_HeaderMetaCharAtom", 4089L);
                this.addConstant("RT_FooterMetaCharAtom", 4090L);
                this.addConstant("RT_ExternalOleControlAtom", 4091L);
                // 4100 to 4103 and 4109 to 4117 are two runs without gaps; 4120 stands alone after
                // them.
                this.addConstant("RT_ExternalMediaAtom", 4100L);
                this.addConstant("RT_ExternalVideo", 4101L);
                this.addConstant("RT_ExternalAviMovie", 4102L);
                this.addConstant("RT_ExternalMciMovie", 4103L);
                this.addConstant("RT_ExternalMidiAudio", 4109L);
                this.addConstant("RT_ExternalCdAudio", 4110L);
                this.addConstant("RT_ExternalWavAudioEmbedded", 4111L);
                this.addConstant("RT_ExternalWavAudioLink", 4112L);
                this.addConstant("RT_ExternalOleObjectStg", 4113L);
                // 4114 is the header type that CdAudioAtom's constructor sets.
                this.addConstant("RT_ExternalCdAudioAtom", 4114L);
                this.addConstant("RT_ExternalWavAudioEmbeddedAtom", 4115L);
                this.addConstant("RT_AnimationInfo", 4116L);
                this.addConstant("RT_RtfDateTimeMetaCharAtom", 4117L);
                this.addConstant("RT_ExternalHyperlinkFlagsAtom", 4120L);
                // 5000 to 5003 are contiguous. The 6000 range holds 6000, 6002, the run 6010 to
                // 6015, and 6020 and 6021.
                this.addConstant("RT_ProgTags", 5000L);
                this.addConstant("RT_ProgStringTag", 5001L);
                this.addConstant("RT_ProgBinaryTag", 5002L);
                this.addConstant("RT_BinaryTagDataBlob", 5003L);
                this.addConstant("RT_PrintOptionsAtom", 6000L);
                this.addConstant("RT_PersistDirectoryAtom", 6002L);
                this.addConstant("RT_PresentationAdvisorFlags9Atom", 6010L);
                this.addConstant("RT_HtmlDocInfo9Atom", 6011L);
                this.addConstant("RT_HtmlPublishInfoAtom", 6012L);
                this.addConstant("RT_HtmlPublishInfo9", 6013L);
                this.addConstant("RT_BroadcastDocInfo9", 6014L);
                this.addConstant("RT_BroadcastDocInfo9Atom", 6015L);
                this.addConstant("RT_EnvelopeFlags9Atom", 6020L);
                this.addConstant("RT_EnvelopeData9Atom", 6021L);
                // 11003 stands alone, 11008 to 11019 have no gaps, and 11020 is skipped before
                // 11021.
                this.addConstant("RT_VisualShapeAtom", 11003L);
                this.addConstant("RT_HashCodeAtom", 11008L);
                this.addConstant("RT_VisualPageAtom", 11009L);
                this.addConstant("RT_BuildList", 11010L);
                this.addConstant("RT_BuildAtom", 11011L);
                this.addConstant("RT_ChartBuild", 11012L);
                this.addConstant("RT_ChartBuildAtom", 11013L);
                this.addConstant("RT_DiagramBuild", 11014L);
                this.addConstant("RT_DiagramBuildAtom", 11015L);
                this.addConstant("RT_ParaBuild", 11016L);
                this.addConstant("RT_ParaBuildAtom", 11017L);
                this.addConstant("RT_LevelInfoAtom", 11018L);
                this.addConstant("RT_RoundTripAnimationAtom12Atom", 11019L);
                this.addConstant("RT_RoundTripAnimationHashAtom12Atom", 11021L);
                // The 12000 block holds 12000 and 12001, 12004 to 12007, and 12010 to 12017. 12052
                // stands apart from it.
                this.addConstant("RT_Comment10", 12000L);
                this.addConstant("RT_Comment10Atom", 12001L);
                this.addConstant("RT_CommentIndex10", 12004L);
                this.addConstant("RT_CommentIndex10Atom", 12005L);
                this.addConstant("RT_LinkedShape10Atom", 12006L);
                this.addConstant("RT_LinkedSlide10Atom", 12007L);
                this.addConstant("RT_SlideFlags10Atom", 12010L);
                this.addConstant("RT_SlideTime10Atom", 12011L);
                this.addConstant("RT_DiffTree10", 12012L);
                this.addConstant("RT_Diff10", 12013L);
                this.addConstant("RT_Diff10Atom", 12014L);
                this.addConstant("RT_SlideListTableSize10Atom", 12015L);
                this.addConstant("RT_SlideListEntry10Atom", 12016L);
                this.addConstant("RT_SlideListTable10", 12017L);
                this.addConstant("RT_CryptSession10Container", 12052L);
                // 13000 stands alone, then the runs 14000 to 14003 and 14100 to 14101.
                this.addConstant("RT_FontEmbedFlags10Atom", 13000L);
                this.addConstant("RT_FilterPrivacyFlags10Atom", 14000L);
                this.addConstant("RT_DocToolbarStates10Atom", 14001L);
                this.addConstant("RT_PhotoAlbumInfo10Atom", 14002L);
                this.addConstant("RT_SmartTagStore11Container", 14003L);
                this.addConstant("RT_RoundTripSlideSyncInfo12", 14100L);
                this.addConstant("RT_RoundTripSlideSyncInfoAtom12", 14101L);
                // 61733 comes first, 61734 has no name, and 61735 to 61756 have no gaps.
                this.addConstant("RT_TimeConditionContainer", 61733L);
                this.addConstant("RT_TimeNode", 61735L);
                this.addConstant("RT_TimeCondition", 61736L);
                this.addConstant("RT_TimeModifier", 61737L);
                // Each name from 61738 to 61746 ends in Container and is paired with the same name
                // without Container nine codes higher, in the same order. For example, 61738 pairs
                // with 61747 and 61746 with 61755.
                this.addConstant("RT_TimeBehaviorContainer", 61738L);
                this.addConstant("RT_TimeAnimateBehaviorContainer", 61739L);
                this.addConstant("RT_TimeColorBehaviorContainer", 61740L);
                this.addConstant("RT_TimeEffectBehaviorContainer", 61741L);
                this.addConstant("RT_TimeMotionBehaviorContainer", 61742L);
                this.addConstant("RT_TimeRotationBehaviorContainer", 61743L);
                this.addConstant("RT_TimeScaleBehaviorContainer", 61744L);
                this.addConstant("RT_TimeSetBehaviorContainer", 61745L);
                this.addConstant("RT_TimeCommandBehaviorContainer", 61746L);
                this.addConstant("RT_TimeBehavior", 61747L);
                this.addConstant("RT_TimeAnimateBehavior", 61748L);
                this.addConstant("RT_TimeColorBehavior", 61749L);
                this.addConstant("RT_TimeEffectBehavior", 61750L);
                this.addConstant("RT_TimeMotionBehavior", 61751L);
                this.addConstant("RT_TimeRotationBehavior", 61752L);
                this.addConstant("RT_TimeScaleBehavior", 61753L);
                this.addConstant("RT_TimeSetBehavior", 61754L);
                this.addConstant("RT_TimeCommandBehavior", 61755L);
                this.addConstant("RT_TimeClientVisualElement", 61756L);
                // The OA_ entries are the only names without the RT_ prefix. They are registered
                // after the RT_Time entries although their values are smaller, so registration
                // order is not value order. Their values are 61440 to 61444, 61446 to 61451,
                // 61453, 61455 to 61457, 61726 and 61730.
                this.addConstant("OA_DggContainer", 61440L);
                this.addConstant("OA_BStoreContainer", 61441L);
                this.addConstant("OA_DgContainer", 61442L);
                this.addConstant("OA_SpgrContainer", 61443L);
                this.addConstant("OA_SpContainer", 61444L);
                this.addConstant("OA_FDGGBlock", 61446L);
                this.addConstant("OA_FBSE", 61447L);
                this.addConstant("OA_FDG", 61448L);
                this.addConstant("OA_FSPGR", 61449L);
                this.addConstant("OA_FSP", 61450L);
                this.addConstant("OA_FOPT", 61451L);
                this.addConstant("OA_ClientBox", 61453L);
                this.addConstant("OA_ChildAnchor", 61455L);
                this.addConstant("OA_ClientAnchor", 61456L);
                this.addConstant("OA_ClientData", 61457L);
                this.addConstant("OA_SplitMenuColorContainer", 61726L);
                // Although this is the last entry, 61730 is below 61733, so the largest registered
                // value is 61756 from RT_TimeClientVisualElement.
                this.addConstant("OA_TertiaryFOPT", 61730L);
            }

        });
    }

    /**
     * Private, so only this class could create an instance, and the shown code creates none.
     */
    private PowerPointRecordType() {
    }
}
