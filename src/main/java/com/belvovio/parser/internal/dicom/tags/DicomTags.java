/*
 * Builds a fixed table of DICOM data elements, each made of a group number, an element number, a
 * value representation code and a display name, and indexes them by integer key. Every public
 * constant is created through register, which builds the DicomElement and stores it in the map
 * held by the nested TagRegistry class, under the key the element itself reports. The constants
 * are filled in while DicomTags is initialized, in the order they are written, so the whole table
 * is in place before any caller can run findByKey. findByKey is the read side: it turns a key back
 * into the shared DicomElement, or into null when nothing was registered under it.
 */
package com.belvovio.parser.internal.dicom.tags;

import com.belvovio.parser.internal.core.formats.image.internal.collections.IntMap;

/**
 * Every member is static: the tag constants, the holder class for the map, the lookup method and
 * the private register helper. The class is final, so no subclass can add registrations or members
 * under its name.
 */
public final class DicomTags {
  
  // Holder class, so the registry exists before the first tag below is registered.
  private static final class TagRegistry {
    /**
     * There is one map for each loaded DicomTags class. The field is public, but its enclosing
     * class is private, so only DicomTags code can reach it. In this file the map is written only
     * by register, while the constants are being initialized, and read only by findByKey. After
     * class initialization finishes, the shown code makes no further writes to it.
     */
    public static final IntMap<DicomElement> registry = new IntMap<>();
  }
  
  /**
   * Calling this static method first triggers initialization of DicomTags, which runs every
   * register call below, so a lookup always sees the full table. The key must be in the form
   * DicomElement.getKey produces; a raw group number or element number on its own is not the
   * lookup input. On a hit the result is the same object held by the matching public constant, so
   * a caller can compare it by reference, for example against DicomTags.PixelData.
   */
  public static DicomElement findByKey(int key) {
    // A one-element array stands in for an output parameter, because Java has no by-reference
    // arguments. Slot 0 starts as null and is read only after tryGetValue reports success, so its
    // starting value never reaches the caller.
    DicomElement[] tag = new DicomElement[] { null };
    // Any int is accepted, negative values included. A key that was never registered yields null
    // rather than an exception, so callers must check the result. A non-null result can still
    // carry a null value representation, as the Item and delimiter entries at the end of the table
    // show.
    return (TagRegistry.registry.tryGetValue(key, tag)) ? tag[0] : null;
  }
  
  /**
   * Group 2 (0x0002) holds the file meta information entries. Each register call runs once, during
   * class initialization, in written order. The static final field keeps the same object that
   * register stored in the map. UL is the unsigned 32-bit value representation; this group length
   * entry is a binary number, not text.
   */
  public static final DicomElement FileMetaInformationGroupLength = register(2, 0, VrCodes.UL, "File Meta Information Group Length");
  /**
   * OB marks a value of raw bytes rather than characters, so its value is kept as bytes, not
   * decoded as a string.
   */
  public static final DicomElement FileMetaInformationVersion = register(2, 1, VrCodes.OB, "File Meta Information Version");
  /**
   * Elements 2 and 3 are 0x0002 and 0x0003. UI is the unique-identifier representation: dotted
   * numeric strings that identify a class or an instance.
   */
  public static final DicomElement MediaStorageSopClassUid = register(2, 2, VrCodes.UI, "Media Storage Sop Class Uid");
  public static final DicomElement MediaStorageSopInstanceUid = register(2, 3, VrCodes.UI, "Media Storage Sop Instance Uid");
  /**
   * Element 16 is 0x10, so this constant is tag (0002,0010). This is the entry that names the
   * transfer syntax of the data that follows the meta group.
   */
  public static final DicomElement TransferSyntaxUid = register(2, 16, VrCodes.UI, "Transfer Syntax UID");
  public static final DicomElement ImplementationClassUid = register(2, 18, VrCodes.UI, "Implementation Class UID");
  /**
   * SH is the short-string representation; AE on the next entry is the application-entity-title
   * representation. Element 22 is 0x16, so the source title is (0002,0016).
   */
  public static final DicomElement ImplementationVersionName = register(2, 19, VrCodes.SH, "Implementation Version Name");
  public static final DicomElement SourceApplicationEntityTitle = register(2, 22, VrCodes.AE, "Source Application Entity Title");
  /**
   * Group 8 (0x0008) starts here with element 22 (0x16), which is registered before element 5.
   * Written order has no effect on lookup because the map is keyed, not ordered. The display name
   * ends with a period and is stored exactly as written, so any text built from it shows that
   * period too.
   */
  public static final DicomElement SopClassUidDotted = register(8, 22, VrCodes.UI, "SOP Class UID.");
  /**
   * CS is the code-string representation: short upper-case tokens, such as a character-set term or
   * the modality keywords on later entries.
   */
  public static final DicomElement SpecificCharacterSet = register(8, 5, VrCodes.CS, "Specific Character Set");
  public static final DicomElement ImageType = register(8, 8, VrCodes.CS, "Image Type");
  public static final DicomElement RecognitionCode = register(8, 16, VrCodes.CS, "Recognition Code");
  /**
   * DA holds a date and TM holds a time, as separate elements. Here creation date and creation
   * time are elements 18 and 19 (0x12 and 0x13).
   */
  public static final DicomElement InstanceCreationDate = register(8, 18, VrCodes.DA, "Instance Creation Date");
  public static final DicomElement InstanceCreationTime = register(8, 19, VrCodes.TM, "Instance Creation Time");
  public static final DicomElement InstanceCreatorUid = register(8, 20, VrCodes.UI, "Instance Creator Uid");
  public static final DicomElement SopInstanceUid = register(8, 24, VrCodes.UI, "Sop Instance Uid");
  /**
   * Elements 32 to 37 (0x20 to 0x25) are dates. Their time partners are 48 to 53 (0x30 to 0x35),
   * so each time sits at the date's element number plus 16. For example, StudyDate at 32 pairs
   * with StudyTime at 48.
   */
  public static final DicomElement StudyDate = register(8, 32, VrCodes.DA, "Study Date");
  public static final DicomElement SeriesDate = register(8, 33, VrCodes.DA, "Series Date");
  public static final DicomElement AcquisitionDate = register(8, 34, VrCodes.DA, "Acquisition Date");
  public static final DicomElement ContentDate = register(8, 35, VrCodes.DA, "Content Date");
  public static final DicomElement OverlayDate = register(8, 36, VrCodes.DA, "Overlay Date");
  public static final DicomElement CurveDate = register(8, 37, VrCodes.DA, "Curve Date");
  public static final DicomElement StudyTime = register(8, 48, VrCodes.TM, "Study Time");
  public static final DicomElement SeriesTime = register(8, 49, VrCodes.TM, "Series Time");
  public static final DicomElement AcquisitionTime = register(8, 50, VrCodes.TM, "Acquisition Time");
  public static final DicomElement ContentTime = register(8, 51, VrCodes.TM, "Content Time");
  public static final DicomElement OverlayTime = register(8, 52, VrCodes.TM, "Overlay Time");
  public static final DicomElement CurveTime = register(8, 53, VrCodes.TM, "Curve Time");
  /**
   * US is the unsigned 16-bit binary representation, so this entry is read as a number, unlike the
   * IS and DS entries further down, which hold numbers written as text.
   */
  public static final DicomElement DataSetType = register(8, 64, VrCodes.US, "Data Set Type");
  public static final DicomElement DataSetSubtype = register(8, 65, VrCodes.LO, "Data Set Subtype");
  public static final DicomElement NuclearMedicineSeriesType = register(8, 66, VrCodes.CS, "Nuclear Medicine Series Type");
  public static final DicomElement AccessionNumber = register(8, 80, VrCodes.SH, "Accession Number");
  public static final DicomElement QueryRetrieveLevel = register(8, 82, VrCodes.CS, "Query/Retrieve Level");
  public static final DicomElement RetrieveAeTitle = register(8, 84, VrCodes.AE, "Retrieve Ae Title");
  public static final DicomElement FailedSopInstanceUidList = register(8, 88, VrCodes.AE, "Failed Sop Instance Uid List");
  /**
   * Element 96 is 0x60, so Modality is (0008,0060). It is a CS value, one code word per instance.
   */
  public static final DicomElement Modality = register(8, 96, VrCodes.CS, "Modality");
  public static final DicomElement ConversionType = register(8, 100, VrCodes.CS, "Conversion Type");
  public static final DicomElement PresentationIntentType = register(8, 104, VrCodes.CS, "Presentation Intent Type");
  /**
   * LO is the long-string representation and ST, used two lines below, is short text. Both carry
   * free text rather than codes.
   */
  public static final DicomElement Manufacturer = register(8, 112, VrCodes.LO, "Manufacturer");
  public static final DicomElement InstitutionName = register(8, 128, VrCodes.LO, "Institution Name");
  public static final DicomElement InstitutionAddress = register(8, 129, VrCodes.ST, "Institution Address");
  /**
   * SQ marks a sequence. In DICOM such a value is a list of nested items, each introduced by the
   * Item tag registered at the end of this table and closed by the delimitation tags that follow
   * it.
   */
  public static final DicomElement InstitutionCodeSequence = register(8, 130, VrCodes.SQ, "Institution Code Sequence");
  /**
   * PN is the person-name representation; its value keeps name parts separated by caret
   * characters.
   */
  public static final DicomElement ReferringPhysiciansName = register(8, 144, VrCodes.PN, "Referring Physician's Name");
  public static final DicomElement ReferringPhysiciansAddress = register(8, 146, VrCodes.ST, "Referring Physician's Address");
  public static final DicomElement ReferringPhysiciansTelephoneNumbers = register(8, 148, VrCodes.SH, "Referring Physician's Telephone Numbers");
  public static final DicomElement ReferringPhysicianIdentificationSequence = register(8, 150, VrCodes.SQ, "Referring Physician Identification Sequence");
  /**
   * Elements 256, 258, 259 and 260 (0x100, 0x102, 0x103, 0x104) make up the code triplet of value,
   * scheme and meaning, plus the scheme version, that fills items of the many code sequences in
   * this table.
   */
  public static final DicomElement CodeValue = register(8, 256, VrCodes.SH, "Code Value");
  public static final DicomElement CodingSchemeDesignator = register(8, 258, VrCodes.SH, "Coding Scheme Designator");
  public static final DicomElement CodingSchemeVersion = register(8, 259, VrCodes.SH, "Coding Scheme Version");
  public static final DicomElement CodeMeaning = register(8, 260, VrCodes.LO, "Code Meaning");
  /**
   * Element 513 is 0x0201. The offset is kept as a short string, not as a binary number.
   */
  public static final DicomElement TimezoneOffsetFromUtc = register(8, 513, VrCodes.SH, "Timezone Offset From Utc");
  /**
   * Element 4112 is 0x1010. The same element number is registered again in group 16 (PatientsAge)
   * and group 24 (SecondaryCaptureDeviceId). All three stay separate entries only because getKey
   * yields different keys for them, so any change to how keys are derived must still keep the
   * group in the key.
   */
  public static final DicomElement StationName = register(8, 4112, VrCodes.SH, "Station Name");
  public static final DicomElement StudyDescription = register(8, 4144, VrCodes.LO, "Study Description");
  public static final DicomElement ProcedureCodeSequence = register(8, 4146, VrCodes.SQ, "Procedure Code Sequence");
  public static final DicomElement SeriesDescription = register(8, 4158, VrCodes.LO, "Series Description");
  public static final DicomElement InstitutionalDepartmentName = register(8, 4160, VrCodes.LO, "Institutional Department Name");
  public static final DicomElement PhysiciansOfRecord = register(8, 4168, VrCodes.PN, "Physician(s) of Record");
  public static final DicomElement PerformingPhysiciansName = register(8, 4176, VrCodes.PN, "Performing Physician's Name");
  public static final DicomElement NameOfPhysiciansReadingStudy = register(8, 4192, VrCodes.PN, "Name of Physician(s) Reading Study");
  public static final DicomElement OperatorsName = register(8, 4208, VrCodes.PN, "Operator's Name");
  public static final DicomElement AdmittingDiagnosesDescription = register(8, 4224, VrCodes.LO, "Admitting Diagnoses Description");
  public static final DicomElement AdmittingDiagnosesCodeSequence = register(8, 4228, VrCodes.SQ, "Admitting Diagnoses Code Sequence");
  public static final DicomElement ManufacturersModelName = register(8, 4240, VrCodes.LO, "Manufacturer's Model Name");
  /**
   * The referenced sequences run from 4352 (0x1100) to 4421 (0x1145). Each is an SQ whose items
   * point at other studies, series, images or steps.
   */
  public static final DicomElement ReferencedResultsSequence = register(8, 4352, VrCodes.SQ, "Referenced Results Sequence");
  public static final DicomElement ReferencedStudySequence = register(8, 4368, VrCodes.SQ, "Referenced Study Sequence");
  public static final DicomElement ReferencedPerformedProcedureStepSequence = register(8, 4369, VrCodes.SQ, "Referenced Performed Procedure Step Sequence");
  public static final DicomElement ReferencedSeriesSequence = register(8, 4373, VrCodes.SQ, "Referenced Series Sequence");
  public static final DicomElement ReferencedPatientSequence = register(8, 4384, VrCodes.SQ, "Referenced Patient Sequence");
  public static final DicomElement ReferencedVisitSequence = register(8, 4389, VrCodes.SQ, "Referenced Visit Sequence");
  public static final DicomElement ReferencedOverlaySequence = register(8, 4400, VrCodes.SQ, "Referenced Overlay Sequence");
  public static final DicomElement ReferencedImageSequence = register(8, 4416, VrCodes.SQ, "Referenced Image Sequence");
  public static final DicomElement ReferencedCurveSequence = register(8, 4421, VrCodes.SQ, "Referenced Curve Sequence");
  /**
   * Elements 4432 and 4437 (0x1150 and 0x1155) are the UI pair that sits inside items of the
   * referenced sequences above.
   */
  public static final DicomElement ReferencedSopClassUid = register(8, 4432, VrCodes.UI, "Referenced Sop Class Uid");
  public static final DicomElement ReferencedSopInstanceUid = register(8, 4437, VrCodes.UI, "Referenced Sop Instance Uid");
  public static final DicomElement DerivationDescription = register(8, 8465, VrCodes.ST, "Derivation Description");
  public static final DicomElement SourceImageSequence = register(8, 8466, VrCodes.SQ, "Source Image Sequence");
  public static final DicomElement StageName = register(8, 8480, VrCodes.SH, "Stage Name");
  public static final DicomElement StageNumber = register(8, 8482, VrCodes.IS, "Stage Number");
  public static final DicomElement NumberOfStages = register(8, 8484, VrCodes.IS, "Number of Stages");
  /**
   * NumberOfEventTimers (8489) is written before ViewNumber (8488), so the table is not in strict
   * ascending order. Nothing in this class depends on sorted registration.
   */
  public static final DicomElement NumberOfEventTimers = register(8, 8489, VrCodes.IS, "Number of Event Timers");
  public static final DicomElement ViewNumber = register(8, 8488, VrCodes.IS, "View Number");
  public static final DicomElement NumberOfViewsInStage = register(8, 8490, VrCodes.IS, "Number of Views in Stage");
  /**
   * DS is the decimal-string representation and IS the integer-string one. The values are numbers
   * encoded as text, so they are parsed, not read as binary.
   */
  public static final DicomElement EventElapsedTimes = register(8, 8496, VrCodes.DS, "Event Elapsed Time(s)");
  public static final DicomElement EventTimerNames = register(8, 8498, VrCodes.LO, "Event Timer Name(s)");
  public static final DicomElement StartTrim = register(8, 8514, VrCodes.IS, "Start Trim");
  public static final DicomElement StopTrim = register(8, 8515, VrCodes.IS, "Stop Trim");
  public static final DicomElement RecommendedDisplayFrameRate = register(8, 8516, VrCodes.IS, "Recommended Display Frame Rate");
  /**
   * Element 8704 is 0x2200. Transducer and anatomic entries at 0x2200, 0x2204 and 0x2208 are CS
   * code words.
   */
  public static final DicomElement TransducerPosition = register(8, 8704, VrCodes.CS, "Transducer Position");
  public static final DicomElement TransducerOrientation = register(8, 8708, VrCodes.CS, "Transducer Orientation");
  public static final DicomElement AnatomicStructure = register(8, 8712, VrCodes.CS, "Anatomic Structure");
  /**
   * Group 16 (0x0010) holds patient data. Element 16 is 0x10, so the patient name is (0010,0010),
   * a PN value.
   */
  public static final DicomElement PatientsName = register(16, 16, VrCodes.PN, "Patient's Name");
  public static final DicomElement PatientId = register(16, 32, VrCodes.LO, "Patient Id");
  public static final DicomElement IssuerOfPatientId = register(16, 33, VrCodes.LO, "Issuer of Patient Id");
  public static final DicomElement TypeOfPatientId = register(16, 34, VrCodes.CS, "Type of Patient Id");
  /**
   * Birth date and birth time are elements 48 and 50 (0x30 and 0x32), one DA and one TM entry.
   */
  public static final DicomElement PatientsBirthDate = register(16, 48, VrCodes.DA, "Patient's Birth Date");
  public static final DicomElement PatientsBirthTime = register(16, 50, VrCodes.TM, "Patient's Birth Time");
  public static final DicomElement PatientsSex = register(16, 64, VrCodes.CS, "Patient's Sex");
  public static final DicomElement PatientsInsurancePlanCodeSequence = register(16, 80, VrCodes.SQ, "Patient's Insurance Plan Code Sequence");
  public static final DicomElement PatientsPrimaryLanguageCodeSequence = register(16, 257, VrCodes.SQ, "Patient's Primary Language Code Sequence");
  public static final DicomElement PatientsPrimaryLanguageModifierCodeSequence = register(16, 258, VrCodes.SQ, "Patient's Primary Language Modifier Code Sequence");
  public static final DicomElement OtherPatientIds = register(16, 4096, VrCodes.LO, "Other Patient Ids");
  public static final DicomElement OtherPatientNames = register(16, 4097, VrCodes.PN, "Other Patient Names");
  public static final DicomElement PatientsBirthName = register(16, 4101, VrCodes.PN, "Patient's Birth Name");
  /**
   * AS is the age-string representation: a number followed by a unit letter. That makes it a
   * separate representation from DS, even though patient size and weight just below are plain DS.
   */
  public static final DicomElement PatientsAge = register(16, 4112, VrCodes.AS, "Patient's Age");
  public static final DicomElement PatientsSize = register(16, 4128, VrCodes.DS, "Patient's Size");
  public static final DicomElement PatientsWeight = register(16, 4144, VrCodes.DS, "Patient's Weight");
  public static final DicomElement PatientsAddress = register(16, 4160, VrCodes.LO, "Patient's Address");
  public static final DicomElement InsurancePlanIdentification = register(16, 4176, VrCodes.LO, "Insurance Plan Identification");
  public static final DicomElement MedicalAlerts = register(16, 8192, VrCodes.LO, "Medical Alerts");
  public static final DicomElement Allergies = register(16, 8464, VrCodes.LO, "Allergies");
  public static final DicomElement CountryOfResidence = register(16, 8528, VrCodes.LO, "Country of Residence");
  public static final DicomElement RegionOfResidence = register(16, 8530, VrCodes.LO, "Region of Residence");
  public static final DicomElement PatientsTelephoneNumbers = register(16, 8532, VrCodes.SH, "Patient's Telephone Numbers");
  public static final DicomElement EthnicGroup = register(16, 8544, VrCodes.SH, "Ethnic Group");
  public static final DicomElement Occupation = register(16, 8576, VrCodes.SH, "Occupation");
  public static final DicomElement SmokingStatus = register(16, 8608, VrCodes.CS, "Smoking Status");
  /**
   * LT is long text, which allows more characters than ST or LO. It is used here and for other
   * comment-like entries.
   */
  public static final DicomElement AdditionalPatientHistory = register(16, 8624, VrCodes.LT, "Additional Patient History");
  public static final DicomElement PatientSpeciesDescription = register(16, 8705, VrCodes.LO, "Patient Species Description");
  public static final DicomElement PatientSexNeutered = register(16, 8707, VrCodes.CS, "Patient Sex Neutered");
  public static final DicomElement PatientBreedDescription = register(16, 8850, VrCodes.LO, "Patient Breed Description");
  public static final DicomElement ResponsiblePerson = register(16, 8855, VrCodes.PN, "Responsible Person");
  public static final DicomElement ResponsiblePersonRole = register(16, 8856, VrCodes.CS, "Responsible Person Role");
  public static final DicomElement ResponsibleOrganization = register(16, 8857, VrCodes.CS, "Responsible Organization");
  /**
   * Element 16384 is 0x4000. Comments live at that same element number in groups 16, 32 and 50
   * (PatientComments, ImageComments, StudyComments); only the group tells them apart in the key.
   */
  public static final DicomElement PatientComments = register(16, 16384, VrCodes.LT, "Patient Comments");
  /**
   * Group 24 (0x0018) covers acquisition settings. It is the largest group in this table, with
   * elements from 16 (0x10) up to 28773 (0x7065).
   */
  public static final DicomElement ContrastBolusAgent = register(24, 16, VrCodes.LO, "Contrast/Bolus Agent");
  public static final DicomElement BodyPartExamined = register(24, 21, VrCodes.CS, "Body Part Examined");
  public static final DicomElement ScanningSequence = register(24, 32, VrCodes.CS, "Scanning Sequence");
  public static final DicomElement SequenceVariant = register(24, 33, VrCodes.CS, "Sequence Variant");
  public static final DicomElement ScanOptions = register(24, 34, VrCodes.CS, "Scan Options");
  public static final DicomElement MrAcquisitionType = register(24, 35, VrCodes.CS, "MR Acquisition Type");
  public static final DicomElement SequenceName = register(24, 36, VrCodes.SH, "Sequence Name");
  public static final DicomElement AngioFlag = register(24, 37, VrCodes.CS, "Angio Flag");
  public static final DicomElement Radionuclide = register(24, 48, VrCodes.LO, "Radionuclide");
  public static final DicomElement Radiopharmaceutical = register(24, 49, VrCodes.LO, "Radiopharmaceutical");
  public static final DicomElement EnergyWindowCenterline = register(24, 50, VrCodes.DS, "Energy Window Centerline");
  public static final DicomElement EnergyWindowTotalWidth = register(24, 51, VrCodes.DS, "Energy Window Total Width");
  public static final DicomElement InterventionDrugName = register(24, 52, VrCodes.LO, "Intervention Drug Name");
  public static final DicomElement InterventionDrugStartTime = register(24, 53, VrCodes.TM, "Intervention Drug Start Time");
  public static final DicomElement CineRate = register(24, 64, VrCodes.IS, "Cine Rate");
  /**
   * Element 80 is 0x50. Slice thickness is a DS value, so fractional millimetre figures travel as
   * text.
   */
  public static final DicomElement SliceThickness = register(24, 80, VrCodes.DS, "Slice Thickness");
  public static final DicomElement Kvp = register(24, 96, VrCodes.DS, "KVP");
  public static final DicomElement CountsAccumulated = register(24, 112, VrCodes.IS, "Counts Accumulated");
  public static final DicomElement AcquisitionTerminationCondition = register(24, 113, VrCodes.CS, "Acquisition Termination Condition");
  public static final DicomElement EffectiveDuration = register(24, 114, VrCodes.DS, "Effective Duration");
  public static final DicomElement AcquisitionStartCondition = register(24, 115, VrCodes.CS, "Acquisition Start Condition");
  public static final DicomElement AcquisitionStartConditionData = register(24, 116, VrCodes.IS, "Acquisition Start Condition Data");
  public static final DicomElement AcquisitionTerminationConditionData = register(24, 117, VrCodes.IS, "Acquisition Termination Condition Data");
  /**
   * Elements 128 to 137 (0x80 to 0x89) are MR timing and field entries. All are DS or IS except
   * ImagedNucleus, which is SH.
   */
  public static final DicomElement RepetitionTime = register(24, 128, VrCodes.DS, "Repetition Time");
  public static final DicomElement EchoTime = register(24, 129, VrCodes.DS, "Echo Time");
  public static final DicomElement InversionTime = register(24, 130, VrCodes.DS, "Inversion Time");
  public static final DicomElement NumberOfAverages = register(24, 131, VrCodes.DS, "Number of Averages");
  public static final DicomElement ImagingFrequency = register(24, 132, VrCodes.DS, "Imaging Frequency");
  public static final DicomElement ImagedNucleus = register(24, 133, VrCodes.SH, "Imaged Nucleus");
  public static final DicomElement EchoNumbers = register(24, 134, VrCodes.IS, "Echo Numbers(s)");
  public static final DicomElement MagneticFieldStrength = register(24, 135, VrCodes.DS, "Magnetic Field Strength");
  public static final DicomElement SpacingBetweenSlices = register(24, 136, VrCodes.DS, "Spacing Between Slices");
  public static final DicomElement NumberOfPhaseEncodingSteps = register(24, 137, VrCodes.IS, "Number of Phase Encoding Steps");
  public static final DicomElement DataCollectionDiameter = register(24, 144, VrCodes.DS, "Data Collection Diameter");
  public static final DicomElement EchoTrainLength = register(24, 145, VrCodes.IS, "Echo Train Length");
  public static final DicomElement PercentSampling = register(24, 147, VrCodes.DS, "Percent Sampling");
  public static final DicomElement PercentPhaseFieldOfView = register(24, 148, VrCodes.DS, "Percent Phase Field of View");
  public static final DicomElement PixelBandwidth = register(24, 149, VrCodes.DS, "Pixel Bandwidth");
  /**
   * Element 4096 is 0x1000 and opens the device and software block. Its entries are mostly LO,
   * with date and time pairs at 4114 and 4116.
   */
  public static final DicomElement DeviceSerialNumber = register(24, 4096, VrCodes.LO, "Device Serial Number");
  public static final DicomElement PlateId = register(24, 4100, VrCodes.LO, "Plate Id");
  public static final DicomElement SecondaryCaptureDeviceId = register(24, 4112, VrCodes.LO, "Secondary Capture Device Id");
  public static final DicomElement DateOfSecondaryCapture = register(24, 4114, VrCodes.DA, "Date of Secondary Capture");
  public static final DicomElement TimeOfSecondaryCapture = register(24, 4116, VrCodes.TM, "Time of Secondary Capture");
  public static final DicomElement SecondaryCaptureDeviceManufacturer = register(24, 4118, VrCodes.LO, "Secondary Capture Device Manufacturer");
  public static final DicomElement SecondaryCaptureDeviceManufacturersModelName = register(24, 4120, VrCodes.LO, "Secondary Capture Device Manufacturer's Model Name");
  public static final DicomElement SecondaryCaptureDeviceSoftwareVersions = register(24, 4121, VrCodes.LO, "Secondary Capture Device Software Versions");
  public static final DicomElement SoftwareVersions = register(24, 4128, VrCodes.LO, "Software Versions(s)");
  public static final DicomElement VideoImageFormatAcquired = register(24, 4130, VrCodes.SH, "Video Image Format Acquired");
  public static final DicomElement DigitalImageFormatAcquired = register(24, 4131, VrCodes.LO, "Digital Image Format Acquired");
  public static final DicomElement ProtocolName = register(24, 4144, VrCodes.LO, "Protocol Name");
  public static final DicomElement ContrastBolusRoute = register(24, 4160, VrCodes.LO, "Contrast/Bolus Route");
  public static final DicomElement ContrastBolusVolume = register(24, 4161, VrCodes.DS, "Contrast/Bolus Volume");
  public static final DicomElement ContrastBolusStartTime = register(24, 4162, VrCodes.TM, "Contrast/Bolus Start Time");
  public static final DicomElement ContrastBolusStopTime = register(24, 4163, VrCodes.TM, "Contrast/Bolus Stop Time");
  public static final DicomElement ContrastBolusTotalDose = register(24, 4164, VrCodes.DS, "Contrast/Bolus Total Dose");
  public static final DicomElement SyringeCounts = register(24, 4165, VrCodes.IS, "Syringe Counts");
  public static final DicomElement SpatialResolution = register(24, 4176, VrCodes.DS, "Spatial Resolution");
  /**
   * Display names are stored verbatim, including the lowercase first letter on this and several
   * later entries. Lookups use only the key, so the name text has no effect on findByKey.
   */
  public static final DicomElement TriggerTime = register(24, 4192, VrCodes.DS, "trigger Time");
  public static final DicomElement TriggerSourceOrType = register(24, 4193, VrCodes.LO, "Trigger Source or Type");
  public static final DicomElement NominalInterval = register(24, 4194, VrCodes.IS, "Nominal Interval");
  public static final DicomElement FrameTime = register(24, 4195, VrCodes.DS, "Frame Time");
  public static final DicomElement CardiacFramingType = register(24, 4196, VrCodes.LO, "Cardiac Framing Type");
  public static final DicomElement FrameTimeVector = register(24, 4197, VrCodes.DS, "Frame Time Vector");
  public static final DicomElement FrameDelay = register(24, 4198, VrCodes.DS, "Frame Delay");
  public static final DicomElement RadiopharmaceuticalRoute = register(24, 4208, VrCodes.LO, "Radiopharmaceutical Route");
  public static final DicomElement RadiopharmaceuticalVolume = register(24, 4209, VrCodes.DS, "Radiopharmaceutical Volume");
  public static final DicomElement RadiopharmaceuticalStartTime = register(24, 4210, VrCodes.TM, "Radiopharmaceutical Start Time");
  public static final DicomElement RadiopharmaceuticalStopTime = register(24, 4211, VrCodes.TM, "Radiopharmaceutical Stop Time");
  public static final DicomElement RadionuclideTotalDose = register(24, 4212, VrCodes.DS, "Radionuclide Total Dose");
  public static final DicomElement RadionuclideHalfLife = register(24, 4213, VrCodes.DS, "Radionuclide Half Life");
  public static final DicomElement RadionuclidePositronFraction = register(24, 4214, VrCodes.DS, "Radionuclide Positron Fraction");
  public static final DicomElement BeatRejectionFlag = register(24, 4224, VrCodes.CS, "Beat Rejection Flag");
  public static final DicomElement LowRRValue = register(24, 4225, VrCodes.IS, "Low R-R Value");
  public static final DicomElement HighRRValue = register(24, 4226, VrCodes.IS, "high R-R Value");
  public static final DicomElement IntervalsAcquired = register(24, 4227, VrCodes.IS, "Intervals Acquired");
  public static final DicomElement IntervalsRejected = register(24, 4228, VrCodes.IS, "Intervals Rejected");
  public static final DicomElement PvcRejection = register(24, 4229, VrCodes.LO, "PVC Rejection");
  public static final DicomElement SkipBeats = register(24, 4230, VrCodes.IS, "Skip Beats");
  public static final DicomElement HeartRate = register(24, 4232, VrCodes.IS, "heart Rate");
  public static final DicomElement CardiacNumberOfImages = register(24, 4240, VrCodes.IS, "Cardiac Number of Images");
  public static final DicomElement TriggerWindow = register(24, 4244, VrCodes.IS, "trigger Window");
  /**
   * Element 4352 is 0x1100. The geometry entries that follow, such as distances, tilt and table
   * height, are all DS.
   */
  public static final DicomElement ReconstructionDiameter = register(24, 4352, VrCodes.DS, "Reconstruction Diameter");
  public static final DicomElement DistanceSourceToDetector = register(24, 4368, VrCodes.DS, "Distance Source to Detector");
  public static final DicomElement DistanceSourceToPatient = register(24, 4369, VrCodes.DS, "Distance Source to Patient");
  public static final DicomElement GantryDetectorTilt = register(24, 4384, VrCodes.DS, "Gantry/Detector Tilt");
  public static final DicomElement TableHeight = register(24, 4400, VrCodes.DS, "table Height");
  public static final DicomElement TableTraverse = register(24, 4401, VrCodes.DS, "table Traverse");
  public static final DicomElement RotationDirection = register(24, 4416, VrCodes.CS, "Rotation Direction");
  public static final DicomElement AngularPosition = register(24, 4417, VrCodes.DS, "Angular Position");
  public static final DicomElement RadialPosition = register(24, 4418, VrCodes.DS, "Radial Position");
  public static final DicomElement ScanArc = register(24, 4419, VrCodes.DS, "Scan Arc");
  public static final DicomElement AngularStep = register(24, 4420, VrCodes.DS, "Angular Step");
  public static final DicomElement CenterOfRotationOffset = register(24, 4421, VrCodes.DS, "Center of Rotation Offset");
  public static final DicomElement RotationOffset = register(24, 4422, VrCodes.DS, "Rotation Offset");
  public static final DicomElement FieldOfViewShape = register(24, 4423, VrCodes.CS, "Field of View Shape");
  public static final DicomElement FieldOfViewDimensions = register(24, 4425, VrCodes.IS, "Field of View Dimensions(s)");
  /**
   * Exposure values from 4432 (0x1150) onward are IS integers written as text. AveragePulseWidth
   * at 4436 is DS because it can carry fractions.
   */
  public static final DicomElement ExposureTime = register(24, 4432, VrCodes.IS, "Exposure Time");
  public static final DicomElement XrayTubeCurrent = register(24, 4433, VrCodes.IS, "X-ray Tube Current");
  public static final DicomElement Exposure = register(24, 4434, VrCodes.IS, "Exposure");
  public static final DicomElement ExposureInUas = register(24, 4435, VrCodes.IS, "Exposure in uAs");
  public static final DicomElement AveragePulseWidth = register(24, 4436, VrCodes.DS, "Average Pulse Width");
  public static final DicomElement RadiationSetting = register(24, 4437, VrCodes.CS, "Radiation Setting");
  public static final DicomElement RectificationType = register(24, 4438, VrCodes.CS, "Rectification Type");
  public static final DicomElement RadiationMode = register(24, 4442, VrCodes.CS, "Radiation Mode");
  public static final DicomElement ImageAndFluoroscopyAreaDoseProduct = register(24, 4446, VrCodes.DS, "Image and Fluoroscopy Area Dose Product");
  public static final DicomElement FilterType = register(24, 4448, VrCodes.SH, "Filter Type");
  public static final DicomElement TypeOfFilters = register(24, 4449, VrCodes.LO, "Type of Filters");
  public static final DicomElement IntensifierSize = register(24, 4450, VrCodes.DS, "Intensifier Size");
  public static final DicomElement ImagerPixelSpacing = register(24, 4452, VrCodes.DS, "Imager Pixel Spacing");
  public static final DicomElement Grid = register(24, 4454, VrCodes.CS, "Grid");
  public static final DicomElement GeneratorPower = register(24, 4464, VrCodes.IS, "Generator Power");
  public static final DicomElement CollimatorGridName = register(24, 4480, VrCodes.SH, "Collimator/grid Name");
  public static final DicomElement CollimatorType = register(24, 4481, VrCodes.CS, "Collimator Type");
  public static final DicomElement FocalDistance = register(24, 4482, VrCodes.IS, "Focal Distance");
  public static final DicomElement XFocusCenter = register(24, 4483, VrCodes.DS, "X Focus Center");
  public static final DicomElement YFocusCenter = register(24, 4484, VrCodes.DS, "Y Focus Center");
  public static final DicomElement FocalSpots = register(24, 4496, VrCodes.DS, "Focal Spot(s)");
  public static final DicomElement AnodeTargetMaterial = register(24, 4497, VrCodes.CS, "Anode Target Material");
  public static final DicomElement BodyPartThickness = register(24, 4512, VrCodes.DS, "Body Part Thickness");
  public static final DicomElement CompressionForce = register(24, 4514, VrCodes.DS, "Compression Force");
  /**
   * Elements 4608 and 4609 (0x1200 and 0x1201) are the calibration date and time, following the
   * same DA then TM ordering used elsewhere.
   */
  public static final DicomElement DateOfLastCalibration = register(24, 4608, VrCodes.DA, "Date of Last Calibration");
  public static final DicomElement TimeOfLastCalibration = register(24, 4609, VrCodes.TM, "Time of Last Calibration");
  public static final DicomElement ConvolutionKernel = register(24, 4624, VrCodes.SH, "Convolution Kernel");
  public static final DicomElement ActualFrameDuration = register(24, 4674, VrCodes.IS, "Actual Frame Duration");
  public static final DicomElement CountRate = register(24, 4675, VrCodes.IS, "Count Rate");
  public static final DicomElement ReceiveCoilName = register(24, 4688, VrCodes.SH, "Receive Coil Name");
  public static final DicomElement TransmitCoilName = register(24, 4689, VrCodes.SH, "Transmit Coil Name");
  public static final DicomElement PlateType = register(24, 4704, VrCodes.SH, "Plate Type");
  public static final DicomElement PhosphorType = register(24, 4705, VrCodes.LO, "Phosphor Type");
  public static final DicomElement ScanVelocity = register(24, 4864, VrCodes.IS, "Scan Velocity");
  public static final DicomElement WholeBodyTechnique = register(24, 4865, VrCodes.CS, "Whole Body Technique");
  public static final DicomElement ScanLength = register(24, 4866, VrCodes.IS, "Scan Length");
  /**
   * Element 4880 is 0x1310. AcquisitionMatrix is US, so its values are read as binary 16-bit
   * numbers rather than text.
   */
  public static final DicomElement AcquisitionMatrix = register(24, 4880, VrCodes.US, "Acquisition Matrix");
  public static final DicomElement InPlanePhaseEncodingDirection = register(24, 4882, VrCodes.CS, "In-plane Phase Encoding Direction");
  public static final DicomElement FlipAngle = register(24, 4884, VrCodes.DS, "Flip Angle");
  public static final DicomElement VariableFlipAngleFlag = register(24, 4885, VrCodes.CS, "Variable Flip Angle Flag");
  public static final DicomElement Sar = register(24, 4886, VrCodes.DS, "SAR");
  /**
   * The display name contains a slash; it is kept as written and plays no part in the key.
   */
  public static final DicomElement DbDt = register(24, 4888, VrCodes.DS, "dB/dt");
  public static final DicomElement AcquisitionDeviceProcessingDescription = register(24, 5120, VrCodes.LO, "Acquisition Device Processing Description");
  public static final DicomElement AcquisitionDeviceProcessingCode = register(24, 5121, VrCodes.LO, "Acquisition Device Processing Code");
  public static final DicomElement CassetteOrientation = register(24, 5122, VrCodes.CS, "Cassette Orientation");
  public static final DicomElement CassetteSize = register(24, 5123, VrCodes.CS, "Cassette Size");
  public static final DicomElement ExposuresOnPlate = register(24, 5124, VrCodes.US, "Exposures on Plate");
  public static final DicomElement RelativeXrayExposure = register(24, 5125, VrCodes.IS, "Relative X-Ray Exposure");
  public static final DicomElement ColumnAngulation = register(24, 5200, VrCodes.CS, "Column Angulation");
  public static final DicomElement PositionerMotion = register(24, 5376, VrCodes.CS, "Positioner Motion");
  public static final DicomElement PositionerType = register(24, 5384, VrCodes.CS, "Positioner Type");
  public static final DicomElement PositionerPrimaryAngle = register(24, 5392, VrCodes.DS, "Positioner Primary Angle");
  public static final DicomElement PositionerSecondaryAngle = register(24, 5393, VrCodes.DS, "Positioner Secondary Angle");
  public static final DicomElement PositionerPrimaryAngleIncrement = register(24, 5408, VrCodes.DS, "Positioner Primary Angle Increment");
  public static final DicomElement PositionerSecondaryAngleIncrement = register(24, 5409, VrCodes.DS, "Positioner Secondary Angle Increment");
  public static final DicomElement DetectorPrimaryAngle = register(24, 5424, VrCodes.DS, "Detector Primary Angle");
  public static final DicomElement DetectorSecondaryAngle = register(24, 5425, VrCodes.DS, "Detector Secondary Angle");
  /**
   * Shutter entries start at 5632 (0x1600) with a CS shape followed by IS edge coordinates. The
   * collimator block at 5888 (0x1700) repeats that layout.
   */
  public static final DicomElement ShutterShape = register(24, 5632, VrCodes.CS, "Shutter Shape");
  public static final DicomElement ShutterLeftVerticalEdge = register(24, 5634, VrCodes.IS, "Shutter Left Vertical Edge");
  public static final DicomElement ShutterRightVerticalEdge = register(24, 5636, VrCodes.IS, "Shutter Right Vertical Edge");
  public static final DicomElement ShutterUpperHorizontalEdge = register(24, 5638, VrCodes.IS, "Shutter Upper Horizontal Edge");
  public static final DicomElement ShutterLowerHorizontalEdge = register(24, 5640, VrCodes.IS, "Shutter Lower Horizontal Edge");
  public static final DicomElement CenterOfCircularShutter = register(24, 5648, VrCodes.IS, "Center of Circular Shutter");
  public static final DicomElement RadiusOfCircularShutter = register(24, 5650, VrCodes.IS, "Radius of Circular Shutter");
  public static final DicomElement VerticesOfThePolygonalShutter = register(24, 5664, VrCodes.IS, "Vertices of the Polygonal Shutter");
  /**
   * Element 5888 is 0x1700. These entries mirror the shutter ones, with an offset of 256 per
   * matching element: 5890 for 5634, 5904 for 5648, and so on.
   */
  public static final DicomElement CollimatorShape = register(24, 5888, VrCodes.CS, "Collimator Shape");
  public static final DicomElement CollimatorLeftVerticalEdge = register(24, 5890, VrCodes.IS, "Collimator Left Vertical Edge");
  public static final DicomElement CollimatorRightVerticalEdge = register(24, 5892, VrCodes.IS, "Collimator Right Vertical Edge");
  public static final DicomElement CollimatorUpperHorizontalEdge = register(24, 5894, VrCodes.IS, "Collimator Upper Horizontal Edge");
  public static final DicomElement CollimatorLowerHorizontalEdge = register(24, 5896, VrCodes.IS, "Collimator Lower Horizontal Edge");
  public static final DicomElement CenterOfCircularCollimator = register(24, 5904, VrCodes.IS, "Center of Circular Collimator");
  public static final DicomElement RadiusOfCircularCollimator = register(24, 5906, VrCodes.IS, "Radius of Circular Collimator");
  public static final DicomElement VerticesOfThePolygonalCollimator = register(24, 5920, VrCodes.IS, "Vertices of the Polygonal Collimator");
  /**
   * Element 20480 is 0x5000 and opens the ultrasound output and thermal index entries, which are
   * mostly DS.
   */
  public static final DicomElement OutputPower = register(24, 20480, VrCodes.SH, "Output Power");
  public static final DicomElement TransducerData = register(24, 20496, VrCodes.LO, "Transducer Data");
  public static final DicomElement FocusDepth = register(24, 20498, VrCodes.DS, "Focus Depth");
  public static final DicomElement ProcessingFunction = register(24, 20512, VrCodes.LO, "Processing Function");
  public static final DicomElement PostprocessingFunction = register(24, 20513, VrCodes.LO, "Postprocessing Function");
  public static final DicomElement MechanicalIndex = register(24, 20514, VrCodes.DS, "Mechanical Index");
  public static final DicomElement BoneThermalIndex = register(24, 20516, VrCodes.DS, "Bone Thermal Index");
  public static final DicomElement CranialThermalIndex = register(24, 20518, VrCodes.DS, "Cranial Thermal Index");
  public static final DicomElement SoftTissueThermalIndex = register(24, 20519, VrCodes.DS, "Soft Tissue Thermal Index");
  public static final DicomElement SoftTissueFocusThermalIndex = register(24, 20520, VrCodes.DS, "Soft Tissue-focus Thermal Index");
  public static final DicomElement SoftTissueSurfaceThermalIndex = register(24, 20521, VrCodes.DS, "Soft Tissue-surface Thermal Index");
  public static final DicomElement DepthOfScanField = register(24, 20560, VrCodes.IS, "Depth of Scan Field");
  /**
   * Element 20736 is 0x5100; patient and view positions are CS codes.
   */
  public static final DicomElement PatientPosition = register(24, 20736, VrCodes.CS, "Patient Position");
  public static final DicomElement ViewPosition = register(24, 20737, VrCodes.CS, "View Position");
  public static final DicomElement ProjectionEponymousNameCodeSequence = register(24, 20740, VrCodes.SQ, "Projection Eponymous Name Code Sequence");
  public static final DicomElement ImageTransformationMatrix = register(24, 21008, VrCodes.DS, "Image Transformation Matrix");
  public static final DicomElement ImageTranslationVector = register(24, 21010, VrCodes.DS, "Image Translation Vector");
  public static final DicomElement Sensitivity = register(24, 24576, VrCodes.DS, "Sensitivity");
  /**
   * Element 24593 is 0x6011. This ultrasound region entry is an SQ. The entries from 24594 to
   * 24666 (0x6012 to 0x605A) are the fields found inside its items. Unlike most of group 24, they
   * are binary US, UL, SL and FD values, not text.
   */
  public static final DicomElement SequenceOfUltrasoundRegions = register(24, 24593, VrCodes.SQ, "Sequence of Ultrasound Regions");
  public static final DicomElement RegionSpatialFormat = register(24, 24594, VrCodes.US, "Region Spatial Format");
  public static final DicomElement RegionDataType = register(24, 24596, VrCodes.US, "Region Data Type");
  public static final DicomElement RegionFlags = register(24, 24598, VrCodes.UL, "Region Flags");
  public static final DicomElement RegionLocationMinX0 = register(24, 24600, VrCodes.UL, "Region Location Min X0");
  public static final DicomElement RegionLocationMinY0 = register(24, 24602, VrCodes.UL, "Region Location Min Y0");
  public static final DicomElement RegionLocationMaxX1 = register(24, 24604, VrCodes.UL, "Region Location Max X1");
  public static final DicomElement RegionLocationMaxY1 = register(24, 24606, VrCodes.UL, "Region Location Max Y1");
  /**
   * SL is the signed 32-bit representation, so these reference pixel coordinates may be negative,
   * unlike the UL region bounds just above.
   */
  public static final DicomElement ReferencePixelX0 = register(24, 24608, VrCodes.SL, "Reference Pixel X0");
  public static final DicomElement ReferencePixelY0 = register(24, 24610, VrCodes.SL, "Reference Pixel Y0");
  public static final DicomElement PhysicalUnitsXDirection = register(24, 24612, VrCodes.US, "Physical Units X Direction");
  public static final DicomElement PhysicalUnitsYDirection = register(24, 24614, VrCodes.US, "Physical Units Y Direction");
  /**
   * FD is the 64-bit floating-point representation, read as binary doubles.
   */
  public static final DicomElement ReferencePixelPhysicalValueX = register(24, 24616, VrCodes.FD, "Reference Pixel Physical Value X");
  public static final DicomElement ReferencePixelPhysicalValueY = register(24, 24618, VrCodes.FD, "Reference Pixel Physical Value Y");
  public static final DicomElement PhysicalDeltaX = register(24, 24620, VrCodes.FD, "Physical Delta X");
  public static final DicomElement PhysicalDeltaY = register(24, 24622, VrCodes.FD, "Physical Delta Y");
  public static final DicomElement TransducerFrequency = register(24, 24624, VrCodes.UL, "transducer Frequency");
  public static final DicomElement TransducerType = register(24, 24625, VrCodes.CS, "Transducer Type");
  public static final DicomElement PulseRepetitionFrequency = register(24, 24626, VrCodes.UL, "Pulse Repetition Frequency");
  public static final DicomElement DopplerCorrectionAngle = register(24, 24628, VrCodes.FD, "Doppler Correction Angle");
  public static final DicomElement SteeringAngle = register(24, 24630, VrCodes.FD, "steering Angle");
  /**
   * Retired and current forms of the same position are registered as separate keys: UL at an even
   * element, SL at the next odd one. For example, 24632 (0x6038) and 24633 (0x6039). Either form
   * found in data resolves through findByKey.
   */
  public static final DicomElement DopplerSampleVolumeXPositionRetired = register(24, 24632, VrCodes.UL, "Doppler Sample Volume X Position (Retired)");
  public static final DicomElement DopplerSampleVolumeXPosition = register(24, 24633, VrCodes.SL, "Doppler Sample Volume X Position");
  public static final DicomElement DopplerSampleVolumeYPositionRetired = register(24, 24634, VrCodes.UL, "Doppler Sample Volume Y Position (Retired)");
  public static final DicomElement DopplerSampleVolumeYPosition = register(24, 24635, VrCodes.SL, "Doppler Sample Volume Y Position");
  public static final DicomElement TmLinePositionX0Retired = register(24, 24636, VrCodes.UL, "tm-Line Position X0 (Retired)");
  public static final DicomElement TmLinePositionX0 = register(24, 24637, VrCodes.SL, "tm-Line Position X0");
  public static final DicomElement TmLinePositionY0Retired = register(24, 24638, VrCodes.UL, "tm-Line Position Y0 (Retired)");
  public static final DicomElement TmLinePositionY0 = register(24, 24639, VrCodes.SL, "tm-Line Position Y0");
  public static final DicomElement TmLinePositionX1Retired = register(24, 24640, VrCodes.UL, "tm-Line Position X1 (Retired)");
  public static final DicomElement TmLinePositionX1 = register(24, 24641, VrCodes.SL, "tm-Line Position X1");
  public static final DicomElement TmLinePositionY1Retired = register(24, 24642, VrCodes.UL, "tm-Line Position Y1 (Retired)");
  public static final DicomElement TmLinePositionY1 = register(24, 24643, VrCodes.SL, "tm-Line Position Y1");
  /**
   * Element 24644 is 0x6044; pixel component entries use US and UL binary values.
   */
  public static final DicomElement PixelComponentOrganization = register(24, 24644, VrCodes.US, "Pixel Component Organization");
  public static final DicomElement PixelComponentMask = register(24, 24646, VrCodes.UL, "Pixel Component Mask");
  public static final DicomElement PixelComponentRangeStart = register(24, 24648, VrCodes.UL, "Pixel Component Range Start");
  public static final DicomElement PixelComponentRangeStop = register(24, 24650, VrCodes.UL, "Pixel Component Range Stop");
  public static final DicomElement PixelComponentPhysicalUnits = register(24, 24652, VrCodes.US, "Pixel Component Physical Units");
  public static final DicomElement PixelComponentDataType = register(24, 24654, VrCodes.US, "Pixel Component Data Type");
  /**
   * Element 24656 is 0x6050. The break point and table entries mix UL counts with FD values; they
   * are registered with exactly the codes shown.
   */
  public static final DicomElement NumberOfTableBreakPoints = register(24, 24656, VrCodes.UL, "Number of Table Break Points");
  public static final DicomElement TableOfXBreakPoints = register(24, 24658, VrCodes.UL, "table of X Break Points");
  public static final DicomElement TableOfYBreakPoints = register(24, 24660, VrCodes.FD, "Table of Y Break Points");
  public static final DicomElement NumberOfTableEntries = register(24, 24662, VrCodes.UL, "Number of Table Entries");
  public static final DicomElement TableOfPixelValues = register(24, 24664, VrCodes.UL, "table of Pixel Values");
  public static final DicomElement TableOfParameterValues = register(24, 24666, VrCodes.UL, "table of Parameter Values");
  /**
   * Element 28672 is 0x7000 and opens the detector, grid, filter and exposure control entries,
   * which end at 28773 (0x7065).
   */
  public static final DicomElement DetectorConditionsNominalFlag = register(24, 28672, VrCodes.CS, "Detector Conditions Nominal Flag");
  public static final DicomElement DetectorTemperature = register(24, 28673, VrCodes.DS, "Detector Temperature");
  public static final DicomElement DetectorType = register(24, 28676, VrCodes.CS, "Detector Type");
  public static final DicomElement DetectorConfiguration = register(24, 28677, VrCodes.CS, "Detector Configuration");
  public static final DicomElement DetectorDescription = register(24, 28678, VrCodes.LT, "Detector Description");
  public static final DicomElement DetectorMode = register(24, 28680, VrCodes.LT, "Detector Mode");
  public static final DicomElement DetectorId = register(24, 28682, VrCodes.SH, "Detector Id");
  public static final DicomElement DateOfLastDetectorCalibration = register(24, 28684, VrCodes.DA, "Date of Last Detector Calibration");
  public static final DicomElement TimeOfLastDetectorCalibration = register(24, 28686, VrCodes.TM, "Time of Last Detector Calibration");
  public static final DicomElement ExposuresOnDetectorSinceLastCalibration = register(24, 28688, VrCodes.IS, "Exposures on Detector Since Last Calibration");
  public static final DicomElement ExposuresOnDetectorSinceManufactured = register(24, 28689, VrCodes.IS, "Exposures on Detector Since Manufactured");
  public static final DicomElement DetectorTimeSinceLastExposure = register(24, 28690, VrCodes.DS, "Detector Time Since Last Exposure");
  public static final DicomElement DetectorActiveTime = register(24, 28692, VrCodes.DS, "Detector Active Time");
  public static final DicomElement DetectorActivationOffsetFromExposure = register(24, 28694, VrCodes.DS, "Detector Activation Offset From Exposure");
  public static final DicomElement DetectorBinning = register(24, 28698, VrCodes.DS, "Detector Binning");
  public static final DicomElement DetectorElementPhysicalSize = register(24, 28704, VrCodes.DS, "Detector Element Physical Size");
  public static final DicomElement DetectorElementSpacing = register(24, 28706, VrCodes.DS, "Detector Element Spacing");
  public static final DicomElement DetectorActiveShape = register(24, 28708, VrCodes.CS, "Detector Active Shape");
  public static final DicomElement DetectorActiveDimensions = register(24, 28710, VrCodes.DS, "Detector Active Dimension(s)");
  public static final DicomElement DetectorActiveOrigin = register(24, 28712, VrCodes.DS, "Detector Active Origin");
  public static final DicomElement FieldOfViewOrigin = register(24, 28720, VrCodes.DS, "Field of View Origin");
  public static final DicomElement FieldOfViewRotation = register(24, 28722, VrCodes.DS, "Field of View Rotation");
  public static final DicomElement FieldOfViewHorizontalFlip = register(24, 28724, VrCodes.CS, "Field of View Horizontal Flip");
  public static final DicomElement GridAbsorbingMaterial = register(24, 28736, VrCodes.LT, "Grid Absorbing Material");
  public static final DicomElement GridSpacingMaterial = register(24, 28737, VrCodes.LT, "Grid Spacing Material");
  public static final DicomElement GridThickness = register(24, 28738, VrCodes.DS, "Grid Thickness");
  public static final DicomElement GridPitch = register(24, 28740, VrCodes.DS, "Grid Pitch");
  public static final DicomElement GridAspectRatio = register(24, 28742, VrCodes.IS, "Grid Aspect Ratio");
  public static final DicomElement GridPeriod = register(24, 28744, VrCodes.DS, "Grid Period");
  public static final DicomElement GridFocalDistance = register(24, 28748, VrCodes.DS, "Grid Focal Distance");
  public static final DicomElement FilterMaterial = register(24, 28752, VrCodes.LT, "Filter Material");
  public static final DicomElement FilterThicknessMinimum = register(24, 28754, VrCodes.DS, "Filter Thickness Minimum");
  public static final DicomElement FilterThicknessMaximum = register(24, 28756, VrCodes.DS, "Filter Thickness Maximum");
  public static final DicomElement ExposureControlMode = register(24, 28768, VrCodes.CS, "Exposure Control Mode");
  public static final DicomElement ExposureControlModeDescription = register(24, 28770, VrCodes.LT, "Exposure Control Mode Description");
  public static final DicomElement ExposureStatus = register(24, 28772, VrCodes.CS, "Exposure Status");
  public static final DicomElement PhototimerSetting = register(24, 28773, VrCodes.DS, "Phototimer Setting");
  /**
   * Group 32 (0x0020) relates instances to studies, series and frames. Elements 13 and 14 (0x0D
   * and 0x0E) are the study and series instance UIDs.
   */
  public static final DicomElement StudyInstanceUid = register(32, 13, VrCodes.UI, "Study Instance Uid");
  public static final DicomElement SeriesInstanceUid = register(32, 14, VrCodes.UI, "Series Instance Uid");
  public static final DicomElement StudyId = register(32, 16, VrCodes.SH, "Study Id");
  public static final DicomElement SeriesNumber = register(32, 17, VrCodes.IS, "Series Number");
  public static final DicomElement AcquisitionNumber = register(32, 18, VrCodes.IS, "Acquisition Number");
  public static final DicomElement InstanceNumber = register(32, 19, VrCodes.IS, "Instance Number");
  public static final DicomElement IsotopeNumber = register(32, 20, VrCodes.IS, "Isotope Number");
  public static final DicomElement PhaseNumber = register(32, 21, VrCodes.IS, "Phase Number");
  public static final DicomElement IntervalNumber = register(32, 22, VrCodes.IS, "Interval Number");
  public static final DicomElement TimeSlotNumber = register(32, 23, VrCodes.IS, "time Slot Number");
  public static final DicomElement AngleNumber = register(32, 24, VrCodes.IS, "Angle Number");
  public static final DicomElement PatientOrientation = register(32, 32, VrCodes.CS, "Patient Orientation");
  public static final DicomElement OverlayNumber = register(32, 34, VrCodes.US, "Overlay Number");
  public static final DicomElement CurveNumber = register(32, 36, VrCodes.US, "Curve Number");
  /**
   * ImagePosition (48, 0x30) and ImagePositionPatient (50, 0x32) are distinct elements with
   * distinct keys. Orientation follows at 55 (0x37).
   */
  public static final DicomElement ImagePosition = register(32, 48, VrCodes.DS, "Image Position");
  public static final DicomElement ImagePositionPatient = register(32, 50, VrCodes.DS, "Image Position (Patient)");
  public static final DicomElement ImageOrientationPatient = register(32, 55, VrCodes.DS, "Image Orientation (Patient)");
  public static final DicomElement Location = register(32, 80, VrCodes.DS, "Location");
  public static final DicomElement FrameOfReferenceUid = register(32, 82, VrCodes.UI, "Frame of Reference Uid");
  public static final DicomElement Laterality = register(32, 96, VrCodes.CS, "Laterality");
  public static final DicomElement ImageGeometryType = register(32, 112, VrCodes.LO, "Image Geometry Type");
  public static final DicomElement MaskingImage = register(32, 128, VrCodes.UI, "Masking Image");
  public static final DicomElement TemporalPositionIdentifier = register(32, 256, VrCodes.IS, "temporal Position Identifier");
  public static final DicomElement NumberOfTemporalPositions = register(32, 261, VrCodes.IS, "Number of Temporal Positions");
  public static final DicomElement TemporalResolution = register(32, 272, VrCodes.DS, "temporal Resolution");
  /**
   * Element 4096 is 0x1000, where the count entries start. All of them are IS text integers.
   */
  public static final DicomElement SeriesInStudy = register(32, 4096, VrCodes.IS, "Series in Study");
  public static final DicomElement ImagesInAcquisition = register(32, 4098, VrCodes.IS, "Images in Acquisition");
  public static final DicomElement AcquisitionsInStudy = register(32, 4100, VrCodes.IS, "Acquisitions in Study");
  public static final DicomElement PositionReferenceIndicator = register(32, 4160, VrCodes.LO, "Position Reference Indicator");
  public static final DicomElement SliceLocation = register(32, 4161, VrCodes.DS, "Slice Location");
  public static final DicomElement OtherStudyNumbers = register(32, 4208, VrCodes.IS, "Other Study Numbers");
  public static final DicomElement NumberOfPatientRelatedStudies = register(32, 4608, VrCodes.IS, "Number of Patient Related Studies");
  public static final DicomElement NumberOfPatientRelatedSeries = register(32, 4610, VrCodes.IS, "Number of Patient Related Series");
  public static final DicomElement NumberOfPatientRelatedInstances = register(32, 4612, VrCodes.IS, "Number of Patient Related Instances");
  public static final DicomElement NumberOfStudyRelatedSeries = register(32, 4614, VrCodes.IS, "Number of Study Related Series");
  public static final DicomElement NumberOfStudyRelatedInstances = register(32, 4616, VrCodes.IS, "Number of Study Related Instances");
  public static final DicomElement ImageComments = register(32, 16384, VrCodes.LT, "Image Comments");
  /**
   * Group 40 (0x0028) describes pixel layout. Several display names in this block end with a
   * period, and like the others they are stored exactly as written.
   */
  public static final DicomElement SamplesPerPixel = register(40, 2, VrCodes.US, "Samples per Pixel.");
  public static final DicomElement PhotometricInterpretation = register(40, 4, VrCodes.CS, "Photometric Interpretation.");
  public static final DicomElement PlanarConfiguration = register(40, 6, VrCodes.US, "Planar Configuration.");
  public static final DicomElement NumberOfFrames = register(40, 8, VrCodes.IS, "Number of Frames.");
  /**
   * AT marks a value that is itself an attribute tag, so it holds a group and element pair rather
   * than text.
   */
  public static final DicomElement FrameIncrementPointer = register(40, 9, VrCodes.AT, "Frame Increment Pointer");
  /**
   * Rows and columns are elements 16 and 17 (0x10 and 0x11), both US binary values.
   */
  public static final DicomElement NumberOfRowsInTheImage = register(40, 16, VrCodes.US, "Number of rows in the image.");
  public static final DicomElement NumberOfColumnsInTheImage = register(40, 17, VrCodes.US, "Number of columns in the image.");
  public static final DicomElement PixelSpacing = register(40, 48, VrCodes.DS, "Pixel Spacing");
  public static final DicomElement ZoomFactor = register(40, 49, VrCodes.DS, "Zoom Factor");
  public static final DicomElement ZoomCenter = register(40, 50, VrCodes.DS, "Zoom Center");
  public static final DicomElement PixelAspectRatio = register(40, 52, VrCodes.IS, "Pixel Aspect Ratio");
  public static final DicomElement CorrectedImage = register(40, 81, VrCodes.CS, "Corrected Image");
  /**
   * Elements 256 to 259 (0x100 to 0x103) give bits allocated, bits stored, high bit and pixel
   * representation, all as US.
   */
  public static final DicomElement BitsAllocated = register(40, 256, VrCodes.US, "Bits Allocated.");
  public static final DicomElement BitsStored = register(40, 257, VrCodes.US, "Bits Stored.");
  public static final DicomElement HighBit = register(40, 258, VrCodes.US, "High Bit.");
  public static final DicomElement PixelRepresentation = register(40, 259, VrCodes.US, "Pixel Representation.");
  public static final DicomElement SmallestImagePixelValue = register(40, 262, VrCodes.US, "Smallest Image Pixel Value");
  public static final DicomElement LargestImagePixelValue = register(40, 263, VrCodes.US, "Largest Image Pixel Value");
  public static final DicomElement SmallestPixelValueInSeries = register(40, 264, VrCodes.US, "Smallest Pixel Value in Series");
  public static final DicomElement LargestPixelValueInSeries = register(40, 265, VrCodes.US, "Largest Pixel Value in Series");
  public static final DicomElement PixelPaddingValue = register(40, 288, VrCodes.US, "Pixel Padding Value");
  public static final DicomElement QualityControlImage = register(40, 768, VrCodes.CS, "Quality Control Image");
  public static final DicomElement BurnedInAnnotation = register(40, 769, VrCodes.CS, "Burned In Annotation");
  public static final DicomElement PixelIntensityRelationship = register(40, 4160, VrCodes.CS, "Pixel Intensity Relationship");
  /**
   * SS is the signed 16-bit representation, so this sign entry can hold a negative number.
   */
  public static final DicomElement PixelIntensityRelationshipSign = register(40, 4161, VrCodes.SS, "Pixel Intensity Relationship Sign");
  public static final DicomElement WindowCenter = register(40, 4176, VrCodes.DS, "Window Center");
  public static final DicomElement WindowWidth = register(40, 4177, VrCodes.DS, "Window Width");
  /**
   * Intercept and slope are elements 4178 and 4179 (0x1052 and 0x1053), both DS text numbers.
   */
  public static final DicomElement RescaleIntercept = register(40, 4178, VrCodes.DS, "Rescale Intercept");
  public static final DicomElement RescaleSlope = register(40, 4179, VrCodes.DS, "Rescale Slope");
  public static final DicomElement RescaleType = register(40, 4180, VrCodes.LO, "Rescale Type");
  public static final DicomElement WindowCenterAndWidthExplanation = register(40, 4181, VrCodes.LO, "Window Center & Width Explanation");
  /**
   * Palette descriptors sit at 4353 to 4356 (0x1101 to 0x1104). The matching data entries sit
   * exactly 256 (0x100) higher, so red 4353 pairs with red data 4609 (0x1201).
   */
  public static final DicomElement RedPaletteColorLookupTableDescriptor = register(40, 4353, VrCodes.US, "Red Palette Color Lookup Table Descriptor");
  public static final DicomElement GreenPaletteColorLookupTableDescriptor = register(40, 4354, VrCodes.US, "Green Palette Color Lookup Table Descriptor");
  public static final DicomElement BluePaletteColorLookupTableDescriptor = register(40, 4355, VrCodes.US, "Blue Palette Color Lookup Table Descriptor");
  public static final DicomElement AlphaPaletteColorLookupTableDescriptor = register(40, 4356, VrCodes.US, "Alpha Palette Color Lookup Table Descriptor");
  /**
   * OW marks a value of 16-bit words rather than text or single bytes.
   */
  public static final DicomElement RedPaletteColorLookupTableData = register(40, 4609, VrCodes.OW, "Red Palette Color Lookup Table Data");
  public static final DicomElement GreenPaletteColorLookupTableData = register(40, 4610, VrCodes.OW, "Green Palette Color Lookup Table Data");
  public static final DicomElement BluePaletteColorLookupTableData = register(40, 4611, VrCodes.OW, "Blue Palette Color Lookup Table Data");
  public static final DicomElement AlphaPaletteColorLookupTableData = register(40, 4612, VrCodes.OW, "Alpha Palette Color Lookup Table Data");
  public static final DicomElement LossyImageCompression = register(40, 8464, VrCodes.CS, "Lossy Image Compression");
  /**
   * Element 12288 is 0x3000. The LUT entries follow at 0x3002, 0x3003, 0x3004 and 0x3006, and the
   * VOI sequence comes at 0x3010. Number 12290 is used here as an element and also as a group
   * further down (0x3002), so keys must keep the group and element positions apart.
   */
  public static final DicomElement ModalityLutSequence = register(40, 12288, VrCodes.SQ, "Modality Lut Sequence");
  public static final DicomElement LutDescriptor = register(40, 12290, VrCodes.US, "Lut Descriptor");
  public static final DicomElement LutExplanation = register(40, 12291, VrCodes.LO, "Lut Explanation");
  public static final DicomElement ModalityLutType = register(40, 12292, VrCodes.LO, "Modality Lut Type");
  public static final DicomElement LutData = register(40, 12294, VrCodes.US, "Lut Data");
  public static final DicomElement VoiLutSequence = register(40, 12304, VrCodes.SQ, "VOI Lut Sequence");
  /**
   * Group 50 (0x0032) holds study scheduling and status entries, mostly CS, DA, TM and LO.
   */
  public static final DicomElement StudyStatusId = register(50, 10, VrCodes.CS, "Study Status Id");
  public static final DicomElement StudyPriorityId = register(50, 12, VrCodes.CS, "Study Priority Id");
  public static final DicomElement StudyIdIssuer = register(50, 18, VrCodes.LO, "Study Id Issuer");
  public static final DicomElement StudyVerifiedDate = register(50, 50, VrCodes.DA, "Study Verified Date");
  public static final DicomElement StudyVerifiedTime = register(50, 51, VrCodes.TM, "Study Verified Time");
  public static final DicomElement StudyReadDate = register(50, 52, VrCodes.DA, "Study Read Date");
  public static final DicomElement StudyReadTime = register(50, 53, VrCodes.TM, "Study Read Time");
  /**
   * Element 4096 is 0x1000. The scheduled start and stop entries follow the usual DA then TM
   * pairing at consecutive element numbers.
   */
  public static final DicomElement ScheduledStudyStartDate = register(50, 4096, VrCodes.DA, "Scheduled Study Start Date");
  public static final DicomElement ScheduledStudyStartTime = register(50, 4097, VrCodes.TM, "Scheduled Study Start Time");
  public static final DicomElement ScheduledStudyStopDate = register(50, 4112, VrCodes.DA, "Scheduled Study Stop Date");
  public static final DicomElement ScheduledStudyStopTime = register(50, 4113, VrCodes.TM, "Scheduled Study Stop Time");
  public static final DicomElement ScheduledStudyLocation = register(50, 4128, VrCodes.LO, "Scheduled Study Location");
  public static final DicomElement ScheduledStudyLocationAeTitle = register(50, 4129, VrCodes.AE, "Scheduled Study Location Ae Title");
  public static final DicomElement ReasonForStudy = register(50, 4144, VrCodes.LO, "Reason for Study");
  public static final DicomElement RequestingPhysician = register(50, 4146, VrCodes.PN, "Requesting Physician");
  public static final DicomElement RequestingService = register(50, 4147, VrCodes.LO, "Requesting Service");
  public static final DicomElement StudyArrivalDate = register(50, 4160, VrCodes.DA, "Study Arrival Date");
  public static final DicomElement StudyArrivalTime = register(50, 4161, VrCodes.TM, "Study Arrival Time");
  public static final DicomElement StudyCompletionDate = register(50, 4176, VrCodes.DA, "Study Completion Date");
  public static final DicomElement StudyCompletionTime = register(50, 4177, VrCodes.TM, "Study Completion Time");
  public static final DicomElement StudyComponentStatusId = register(50, 4181, VrCodes.CS, "Study Component Status Id");
  public static final DicomElement RequestedProcedureDescription = register(50, 4192, VrCodes.LO, "Requested Procedure Description");
  public static final DicomElement RequestedProcedureCodeSequence = register(50, 4196, VrCodes.SQ, "Requested Procedure Code Sequence");
  public static final DicomElement RequestedContrastAgent = register(50, 4208, VrCodes.LO, "Requested Contrast Agent");
  public static final DicomElement StudyComments = register(50, 16384, VrCodes.LT, "Study Comments");
  /**
   * Group 64 (0x0040) covers procedure steps, requests and structured content. It is the second
   * largest block, with elements up to 56179 (0xDB73).
   */
  public static final DicomElement ScheduledStationAeTitle = register(64, 1, VrCodes.AE, "Scheduled Station Ae Title");
  public static final DicomElement ScheduledProcedureStepStartDate = register(64, 2, VrCodes.DA, "Scheduled Procedure Step Start Date");
  public static final DicomElement ScheduledProcedureStepStartTime = register(64, 3, VrCodes.TM, "Scheduled Procedure Step Start Time");
  public static final DicomElement ScheduledProcedureStepEndDate = register(64, 4, VrCodes.DA, "Scheduled Procedure Step End Date");
  public static final DicomElement ScheduledProcedureStepEndTime = register(64, 5, VrCodes.TM, "Scheduled Procedure Step End Time");
  public static final DicomElement ScheduledPerformingPhysiciansName = register(64, 6, VrCodes.PN, "Scheduled Performing Physician's Name");
  public static final DicomElement ScheduledProcedureStepDescription = register(64, 7, VrCodes.LO, "Scheduled Procedure Step Description");
  public static final DicomElement ScheduledProtocolCodeSequence = register(64, 8, VrCodes.SQ, "Scheduled Protocol Code Sequence");
  public static final DicomElement ScheduledProcedureStepId = register(64, 9, VrCodes.SH, "Scheduled Procedure Step Id");
  public static final DicomElement ScheduledStationName = register(64, 16, VrCodes.SH, "Scheduled Station Name");
  public static final DicomElement ScheduledProcedureStepLocation = register(64, 17, VrCodes.SH, "Scheduled Procedure Step Location");
  public static final DicomElement PreMedication = register(64, 18, VrCodes.LO, "Pre-Medication");
  public static final DicomElement ScheduledProcedureStepStatus = register(64, 32, VrCodes.CS, "Scheduled Procedure Step Status");
  /**
   * Element 256 is 0x100, an SQ whose items hold the scheduled step entries registered just above.
   */
  public static final DicomElement ScheduledProcedureStepSequence = register(64, 256, VrCodes.SQ, "Scheduled Procedure Step Sequence");
  public static final DicomElement ReferencedNonImageCompositeSopInstanceSequence = register(64, 544, VrCodes.SQ, "Referenced Non-Image Composite Sop Instance Sequence");
  public static final DicomElement PerformedStationAeTitle = register(64, 577, VrCodes.AE, "Performed Station Ae Title");
  public static final DicomElement PerformedStationName = register(64, 578, VrCodes.SH, "Performed Station Name");
  public static final DicomElement PerformedLocation = register(64, 579, VrCodes.SH, "Performed Location");
  public static final DicomElement PerformedProcedureStepStartDate = register(64, 580, VrCodes.DA, "Performed Procedure Step Start Date");
  public static final DicomElement PerformedProcedureStepStartTime = register(64, 581, VrCodes.TM, "Performed Procedure Step Start Time");
  public static final DicomElement PerformedProcedureStepEndDate = register(64, 592, VrCodes.DA, "Performed Procedure Step End Date");
  public static final DicomElement PerformedProcedureStepEndTime = register(64, 593, VrCodes.TM, "Performed Procedure Step End Time");
  public static final DicomElement PerformedProcedureStepStatus = register(64, 594, VrCodes.CS, "Performed Procedure Step Status");
  public static final DicomElement PerformedProcedureStepId = register(64, 595, VrCodes.SH, "Performed Procedure Step Id");
  public static final DicomElement PerformedProcedureStepDescription = register(64, 596, VrCodes.LO, "Performed Procedure Step Description");
  public static final DicomElement PerformedProcedureTypeDescription = register(64, 597, VrCodes.LO, "Performed Procedure Type Description");
  public static final DicomElement PerformedProtocolCodeSequence = register(64, 608, VrCodes.SQ, "Performed Protocol Code Sequence");
  public static final DicomElement ScheduledStepAttributesSequence = register(64, 624, VrCodes.SQ, "Scheduled Step Attributes Sequence");
  public static final DicomElement RequestAttributesSequence = register(64, 629, VrCodes.SQ, "Request Attributes Sequence");
  public static final DicomElement CommentsOnThePerformedProcedureStep = register(64, 640, VrCodes.ST, "Comments on the Performed Procedure Step");
  public static final DicomElement QuantitySequence = register(64, 659, VrCodes.SQ, "Quantity Sequence");
  public static final DicomElement Quantity = register(64, 660, VrCodes.DS, "quantity");
  public static final DicomElement MeasuringUnitsSequence = register(64, 661, VrCodes.SQ, "Measuring Units Sequence");
  public static final DicomElement BillingItemSequence = register(64, 662, VrCodes.SQ, "Billing Item Sequence");
  /**
   * Element 768 is 0x300. These exposure totals are US binary values, while the distance entries
   * from 774 are DS.
   */
  public static final DicomElement TotalTimeOfFluoroscopy = register(64, 768, VrCodes.US, "Total Time of Fluoroscopy");
  public static final DicomElement TotalNumberOfExposures = register(64, 769, VrCodes.US, "Total Number of Exposures");
  public static final DicomElement EntranceDose = register(64, 770, VrCodes.US, "Entrance Dose");
  public static final DicomElement ExposedArea = register(64, 771, VrCodes.US, "Exposed Area");
  public static final DicomElement DistanceSourceToEntrance = register(64, 774, VrCodes.DS, "Distance Source to Entrance");
  public static final DicomElement DistanceSourceToSupport = register(64, 775, VrCodes.DS, "Distance Source to Support");
  public static final DicomElement CommentsOnRadiationDose = register(64, 784, VrCodes.ST, "Comments on Radiation Dose");
  public static final DicomElement XrayOutput = register(64, 786, VrCodes.DS, "X-Ray Output");
  public static final DicomElement HalfValueLayer = register(64, 788, VrCodes.DS, "half Value Layer");
  public static final DicomElement OrganDose = register(64, 790, VrCodes.DS, "Organ Dose");
  public static final DicomElement OrganExposed = register(64, 792, VrCodes.CS, "Organ Exposed");
  public static final DicomElement BillingProcedureStepSequence = register(64, 800, VrCodes.SQ, "Billing Procedure Step Sequence");
  public static final DicomElement FilmConsumptionSequence = register(64, 801, VrCodes.SQ, "Film Consumption Sequence");
  public static final DicomElement BillingSuppliesAndDevicesSequence = register(64, 804, VrCodes.SQ, "Billing Supplies and Devices Sequence");
  public static final DicomElement ReferencedProcedureStepSequence = register(64, 816, VrCodes.SQ, "Referenced Procedure Step Sequence");
  public static final DicomElement PerformedSeriesSequence = register(64, 832, VrCodes.SQ, "Performed Series Sequence");
  public static final DicomElement CommentsOnTheScheduledProcedureStep = register(64, 1024, VrCodes.LT, "Comments on the Scheduled Procedure Step");
  public static final DicomElement SpecimenAccessionNumber = register(64, 1290, VrCodes.LO, "Specimen Accession Number");
  public static final DicomElement SpecimenSequence = register(64, 1360, VrCodes.SQ, "Specimen Sequence");
  public static final DicomElement SpecimenIdentifier = register(64, 1361, VrCodes.LO, "Specimen Identifier");
  public static final DicomElement AcquisitionContextSequence = register(64, 1365, VrCodes.SQ, "Acquisition Context Sequence");
  public static final DicomElement AcquisitionContextDescription = register(64, 1366, VrCodes.ST, "Acquisition Context Description");
  public static final DicomElement SpecimenTypeCodeSequence = register(64, 1434, VrCodes.SQ, "Specimen Type Code Sequence");
  public static final DicomElement SlideIdentifier = register(64, 1786, VrCodes.LO, "Slide Identifier");
  public static final DicomElement ImageCenterPointCoordinatesSequence = register(64, 1818, VrCodes.SQ, "Image Center Point Coordinates Sequence");
  public static final DicomElement XOffsetInSlideCoordinateSystem = register(64, 1834, VrCodes.DS, "X Offset in Slide Coordinate System");
  public static final DicomElement YOffsetInSlideCoordinateSystem = register(64, 1850, VrCodes.DS, "Y Offset in Slide Coordinate System");
  public static final DicomElement ZOffsetInSlideCoordinateSystem = register(64, 1866, VrCodes.DS, "Z Offset in Slide Coordinate System");
  public static final DicomElement PixelSpacingSequence = register(64, 2264, VrCodes.SQ, "Pixel Spacing Sequence");
  public static final DicomElement CoordinateSystemAxisCodeSequence = register(64, 2266, VrCodes.SQ, "Coordinate System Axis Code Sequence");
  public static final DicomElement MeasurementUnitsCodeSequence = register(64, 2282, VrCodes.SQ, "Measurement Units Code Sequence");
  public static final DicomElement RequestedProcedureId = register(64, 4097, VrCodes.SH, "Requested Procedure Id");
  public static final DicomElement ReasonForTheRequestedProcedure = register(64, 4098, VrCodes.LO, "Reason for the Requested Procedure");
  public static final DicomElement RequestedProcedurePriority = register(64, 4099, VrCodes.SH, "Requested Procedure Priority");
  public static final DicomElement PatientTransportArrangements = register(64, 4100, VrCodes.LO, "Patient Transport Arrangements");
  public static final DicomElement RequestedProcedureLocation = register(64, 4101, VrCodes.LO, "Requested Procedure Location");
  public static final DicomElement PlacerOrderNumberProcedure = register(64, 4102, VrCodes.SH, "Placer Order Number / Procedure");
  public static final DicomElement FillerOrderNumberProcedure = register(64, 4103, VrCodes.SH, "Filler Order Number / Procedure");
  public static final DicomElement ConfidentialityCode = register(64, 4104, VrCodes.LO, "Confidentiality Code");
  public static final DicomElement ReportingPriority = register(64, 4105, VrCodes.SH, "Reporting Priority");
  public static final DicomElement NamesOfIntendedRecipientsOfResults = register(64, 4112, VrCodes.PN, "Names of Intended Recipients of Results");
  public static final DicomElement RequestedProcedureComments = register(64, 5120, VrCodes.LT, "Requested Procedure Comments");
  public static final DicomElement ReasonForTheImagingServiceRequest = register(64, 8193, VrCodes.LO, "Reason for the Imaging Service Request");
  public static final DicomElement IssueDateOfImagingServiceRequest = register(64, 8196, VrCodes.DA, "Issue Date of Imaging Service Request");
  public static final DicomElement IssueTimeOfImagingServiceRequest = register(64, 8197, VrCodes.TM, "Issue Time of Imaging Service Request");
  /**
   * Retired order numbers at 8198 and 8199 (0x2006, 0x2007) are SH. The current ones at 8214 and
   * 8215 (0x2016, 0x2017) are LO. Both pairs are registered so that either form resolves.
   */
  public static final DicomElement PlacerOrderNumberImagingServiceRequestRetired = register(64, 8198, VrCodes.SH, "Placer Order Number / Imaging Service Request (Retired)");
  public static final DicomElement FillerOrderNumberImagingServiceRequestRetired = register(64, 8199, VrCodes.SH, "Filler Order Number / Imaging Service Request (Retired)");
  public static final DicomElement OrderEnteredBy = register(64, 8200, VrCodes.PN, "Order Entered By");
  public static final DicomElement OrderEntererLocation = register(64, 8201, VrCodes.SH, "Order Enterer's Location");
  public static final DicomElement OrderCallbackPhoneNumber = register(64, 8208, VrCodes.SH, "Order Callback Phone Number");
  public static final DicomElement PlacerOrderNumberImagingServiceRequest = register(64, 8214, VrCodes.LO, "Placer Order Number / Imaging Service Request");
  public static final DicomElement FillerOrderNumberImagingServiceRequest = register(64, 8215, VrCodes.LO, "Filler Order Number / Imaging Service Request");
  public static final DicomElement ImagingServiceRequestComments = register(64, 9216, VrCodes.LT, "Imaging Service Request Comments");
  public static final DicomElement ConfidentialityConstraintOnPatientDataDescription = register(64, 12289, VrCodes.LO, "Confidentiality Constraint on Patient Data Description");
  /**
   * Element 33538 is 0x8302, a DS value.
   */
  public static final DicomElement EntranceDoseInMGy = register(64, 33538, VrCodes.DS, "Entrance Dose in mGy");
  /**
   * Element 40976 is 0xA010 and begins the structured content entries of group 64. They run
   * through 45088 (0xB020).
   */
  public static final DicomElement RelationshipType = register(64, 40976, VrCodes.CS, "Relationship Type");
  public static final DicomElement VerifyingOrganization = register(64, 40999, VrCodes.LO, "Verifying Organization");
  /**
   * DT is the combined date-time representation, as opposed to the separate DA and TM entries.
   */
  public static final DicomElement VerificationDateTime = register(64, 41008, VrCodes.DT, "Verification Date Time");
  public static final DicomElement ObservationDateTime = register(64, 41010, VrCodes.DT, "Observation Date Time");
  public static final DicomElement ValueType = register(64, 41024, VrCodes.CS, "Value Type");
  public static final DicomElement ConceptNameCodeSequence = register(64, 41027, VrCodes.SQ, "Concept Name Code Sequence");
  public static final DicomElement ContinuityOfContent = register(64, 41040, VrCodes.CS, "Continuity Of Content");
  public static final DicomElement VerifyingObserverSequence = register(64, 41075, VrCodes.SQ, "Verifying Observer Sequence");
  public static final DicomElement VerifyingObserverName = register(64, 41077, VrCodes.PN, "Verifying Observer Name");
  public static final DicomElement VerifyingObserverIdentificationCodeSequence = register(64, 41096, VrCodes.SQ, "Verifying Observer Identification Code Sequence");
  public static final DicomElement ReferencedWaveformChannels = register(64, 41136, VrCodes.US, "Referenced Waveform Channels");
  /**
   * Elements 41248 to 41252 (0xA120 to 0xA124) each carry one kind of content item value, and each
   * is registered with the representation matching that kind.
   */
  public static final DicomElement DateTime = register(64, 41248, VrCodes.DT, "DateTime");
  public static final DicomElement Date = register(64, 41249, VrCodes.DA, "Date");
  public static final DicomElement Time = register(64, 41250, VrCodes.TM, "Time");
  public static final DicomElement PersonName = register(64, 41251, VrCodes.PN, "Person Name");
  public static final DicomElement Uid = register(64, 41252, VrCodes.UI, "Uid");
  public static final DicomElement TemporalRangeType = register(64, 41264, VrCodes.CS, "Temporal Range Type");
  public static final DicomElement ReferencedSamplePositions = register(64, 41266, VrCodes.UL, "Referenced Sample Positions");
  public static final DicomElement ReferencedFrameNumbers = register(64, 41270, VrCodes.US, "Referenced Frame Numbers");
  public static final DicomElement ReferencedTimeOffsets = register(64, 41272, VrCodes.DS, "Referenced Time Offsets");
  public static final DicomElement ReferencedDateTime = register(64, 41274, VrCodes.DT, "Referenced DateTime");
  /**
   * UT is unlimited text, the widest of the text representations used in this table.
   */
  public static final DicomElement TextValue = register(64, 41312, VrCodes.UT, "Text Value");
  public static final DicomElement ConceptCodeSequence = register(64, 41320, VrCodes.SQ, "Concept Code Sequence");
  public static final DicomElement AnnotationGroupNumber = register(64, 41344, VrCodes.US, "Annotation Group Number");
  public static final DicomElement ModifierCodeSequence = register(64, 41365, VrCodes.SQ, "Modifier Code Sequence");
  public static final DicomElement MeasuredValueSequence = register(64, 41728, VrCodes.SQ, "Measured Value Sequence");
  public static final DicomElement NumericValue = register(64, 41738, VrCodes.DS, "Numeric Value");
  public static final DicomElement PredecessorDocumentsSequence = register(64, 41824, VrCodes.SQ, "Predecessor Documents Sequence");
  public static final DicomElement ReferencedRequestSequence = register(64, 41840, VrCodes.SQ, "Referenced Request Sequence");
  public static final DicomElement PerformedProcedureCodeSequence = register(64, 41842, VrCodes.SQ, "Performed Procedure Code Sequence");
  public static final DicomElement CurrentRequestedProcedureEvidenceSequence = register(64, 41845, VrCodes.SQ, "Current Requested Procedure Evidence Sequence");
  public static final DicomElement PertinentOtherEvidenceSequence = register(64, 41861, VrCodes.SQ, "Pertinent Other Evidence Sequence");
  public static final DicomElement CompletionFlag = register(64, 42129, VrCodes.CS, "Completion Flag");
  public static final DicomElement CompletionFlagDescription = register(64, 42130, VrCodes.LO, "Completion Flag Description");
  public static final DicomElement VerificationFlag = register(64, 42131, VrCodes.CS, "Verification Flag");
  public static final DicomElement ContentTemplateSequence = register(64, 42244, VrCodes.SQ, "Content Template Sequence");
  public static final DicomElement IdenticalDocumentsSequence = register(64, 42277, VrCodes.SQ, "Identical Documents Sequence");
  /**
   * Element 42800 is 0xA730. This content sequence nests further items of the same structured
   * kind.
   */
  public static final DicomElement ContentSequence = register(64, 42800, VrCodes.SQ, "Content Sequence");
  public static final DicomElement WaveformAnnotationSequence = register(64, 45088, VrCodes.SQ, "Waveform Annotation Sequence");
  /**
   * Element 56064 is 0xDB00. The template entries from here up to 56179 use CS, DT and UI.
   */
  public static final DicomElement TemplateIdentifier = register(64, 56064, VrCodes.CS, "Template Identifier");
  public static final DicomElement TemplateVersion = register(64, 56070, VrCodes.DT, "Template Version");
  public static final DicomElement TemplateLocalVersion = register(64, 56071, VrCodes.DT, "Template Local Version");
  public static final DicomElement TemplateExtensionFlag = register(64, 56075, VrCodes.CS, "Template Extension Flag");
  public static final DicomElement TemplateExtensionOrganizationUid = register(64, 56076, VrCodes.UI, "Template Extension Organization Uid");
  public static final DicomElement TemplateExtensionCreatorUid = register(64, 56077, VrCodes.UI, "Template Extension Creator Uid");
  public static final DicomElement ReferencedContentItemIdentifier = register(64, 56179, VrCodes.UL, "Referenced Content Item Identifier");
  /**
   * Group 84 (0x0054) holds nuclear medicine entries. For detectors, phases, rotations, R-R
   * intervals, time slots, slices and time slices, a US vector element is followed by its US count
   * at the next element number, such as 32 and 33 (0x20 and 0x21).
   */
  public static final DicomElement NumberOfEnergyWindows = register(84, 17, VrCodes.US, "Number of Energy Windows");
  public static final DicomElement EnergyWindowInformationSequence = register(84, 18, VrCodes.SQ, "Energy Window Information Sequence");
  public static final DicomElement EnergyWindowRangeSequence = register(84, 19, VrCodes.SQ, "Energy Window Range Sequence");
  public static final DicomElement EnergyWindowLowerLimit = register(84, 20, VrCodes.DS, "Energy Window Lower Limit");
  public static final DicomElement EnergyWindowUpperLimit = register(84, 21, VrCodes.DS, "Energy Window Upper Limit");
  public static final DicomElement RadiopharmaceuticalInformationSequence = register(84, 22, VrCodes.SQ, "Radiopharmaceutical Information Sequence");
  public static final DicomElement ResidualSyringeCounts = register(84, 23, VrCodes.IS, "Residual Syringe Counts");
  public static final DicomElement EnergyWindowName = register(84, 24, VrCodes.SH, "Energy Window Name");
  public static final DicomElement DetectorVector = register(84, 32, VrCodes.US, "Detector Vector");
  public static final DicomElement NumberOfDetectors = register(84, 33, VrCodes.US, "Number of Detectors");
  public static final DicomElement DetectorInformationSequence = register(84, 34, VrCodes.SQ, "Detector Information Sequence");
  public static final DicomElement PhaseVector = register(84, 48, VrCodes.US, "Phase Vector");
  public static final DicomElement NumberOfPhases = register(84, 49, VrCodes.US, "Number of Phases");
  public static final DicomElement PhaseInformationSequence = register(84, 50, VrCodes.SQ, "Phase Information Sequence");
  public static final DicomElement NumberOfFramesInPhase = register(84, 51, VrCodes.US, "Number of Frames in Phase");
  public static final DicomElement PhaseDelay = register(84, 54, VrCodes.IS, "Phase Delay");
  public static final DicomElement PauseBetweenFrames = register(84, 56, VrCodes.IS, "Pause Between Frames");
  public static final DicomElement PhaseDescription = register(84, 57, VrCodes.CS, "Phase Description");
  public static final DicomElement RotationVector = register(84, 80, VrCodes.US, "Rotation Vector");
  public static final DicomElement NumberOfRotations = register(84, 81, VrCodes.US, "Number of Rotations");
  public static final DicomElement RotationInformationSequence = register(84, 82, VrCodes.SQ, "Rotation Information Sequence");
  public static final DicomElement NumberOfFramesInRotation = register(84, 83, VrCodes.US, "Number of Frames in Rotation");
  public static final DicomElement RRIntervalVector = register(84, 96, VrCodes.US, "R-R Interval Vector");
  public static final DicomElement NumberOfRRIntervals = register(84, 97, VrCodes.US, "Number of R-R Intervals");
  public static final DicomElement GatedInformationSequence = register(84, 98, VrCodes.SQ, "Gated Information Sequence");
  public static final DicomElement DataInformationSequence = register(84, 99, VrCodes.SQ, "Data Information Sequence");
  public static final DicomElement TimeSlotVector = register(84, 112, VrCodes.US, "Time Slot Vector");
  public static final DicomElement NumberOfTimeSlots = register(84, 113, VrCodes.US, "Number of Time Slots");
  public static final DicomElement TimeSlotInformationSequence = register(84, 114, VrCodes.SQ, "Time Slot Information Sequence");
  public static final DicomElement TimeSlotTime = register(84, 115, VrCodes.DS, "time Slot Time");
  public static final DicomElement SliceVector = register(84, 128, VrCodes.US, "Slice Vector");
  public static final DicomElement NumberOfSlices = register(84, 129, VrCodes.US, "Number of Slices");
  public static final DicomElement AngularViewVector = register(84, 144, VrCodes.US, "Angular View Vector");
  public static final DicomElement TimeSliceVector = register(84, 256, VrCodes.US, "Time Slice Vector");
  public static final DicomElement NumberOfTimeSlices = register(84, 257, VrCodes.US, "Number of Time Slices");
  public static final DicomElement StartAngle = register(84, 512, VrCodes.DS, "Start Angle");
  public static final DicomElement TypeOfDetectorMotion = register(84, 514, VrCodes.CS, "Type of Detector Motion");
  public static final DicomElement TriggerVector = register(84, 528, VrCodes.IS, "trigger Vector");
  public static final DicomElement NumberOfTriggersInPhase = register(84, 529, VrCodes.US, "Number of Triggers in Phase");
  public static final DicomElement ViewCodeSequence = register(84, 544, VrCodes.SQ, "View Code Sequence");
  public static final DicomElement ViewModifierCodeSequence = register(84, 546, VrCodes.SQ, "View Modifier Code Sequence");
  public static final DicomElement RadionuclideCodeSequence = register(84, 768, VrCodes.SQ, "Radionuclide Code Sequence");
  public static final DicomElement AdministrationRouteCodeSequence = register(84, 770, VrCodes.SQ, "Administration Route Code Sequence");
  public static final DicomElement RadiopharmaceuticalCodeSequence = register(84, 772, VrCodes.SQ, "Radiopharmaceutical Code Sequence");
  public static final DicomElement CalibrationDataSequence = register(84, 774, VrCodes.SQ, "Calibration Data Sequence");
  public static final DicomElement EnergyWindowNumber = register(84, 776, VrCodes.US, "Energy Window Number");
  public static final DicomElement ImageId = register(84, 1024, VrCodes.SH, "Image Id");
  public static final DicomElement PatientOrientationCodeSequence = register(84, 1040, VrCodes.SQ, "Patient Orientation Code Sequence");
  public static final DicomElement PatientOrientationModifierCodeSequence = register(84, 1042, VrCodes.SQ, "Patient Orientation Modifier Code Sequence");
  public static final DicomElement PatientGantryRelationshipCodeSequence = register(84, 1044, VrCodes.SQ, "Patient Gantry Relationship Code Sequence");
  public static final DicomElement SliceProgressionDirection = register(84, 1280, VrCodes.CS, "Slice Progression Direction");
  /**
   * Element 4096 is 0x1000, where the series type and correction-method entries of this group
   * begin.
   */
  public static final DicomElement SeriesType = register(84, 4096, VrCodes.CS, "Series Type");
  public static final DicomElement Units = register(84, 4097, VrCodes.CS, "Units");
  public static final DicomElement CountsSource = register(84, 4098, VrCodes.CS, "Counts Source");
  public static final DicomElement ReprojectionMethod = register(84, 4100, VrCodes.CS, "Reprojection Method");
  public static final DicomElement RandomsCorrectionMethod = register(84, 4352, VrCodes.CS, "Randoms Correction Method");
  public static final DicomElement AttenuationCorrectionMethod = register(84, 4353, VrCodes.LO, "Attenuation Correction Method");
  public static final DicomElement DecayCorrection = register(84, 4354, VrCodes.CS, "Decay Correction");
  public static final DicomElement ReconstructionMethod = register(84, 4355, VrCodes.LO, "Reconstruction Method");
  public static final DicomElement DetectorLinesOfResponseUsed = register(84, 4356, VrCodes.LO, "Detector Lines of Response Used");
  public static final DicomElement ScatterCorrectionMethod = register(84, 4357, VrCodes.LO, "Scatter Correction Method");
  public static final DicomElement AxialAcceptance = register(84, 4608, VrCodes.DS, "Axial Acceptance");
  public static final DicomElement AxialMash = register(84, 4609, VrCodes.IS, "Axial Mash");
  public static final DicomElement TransverseMash = register(84, 4610, VrCodes.IS, "transverse Mash");
  public static final DicomElement DetectorElementSize = register(84, 4611, VrCodes.DS, "Detector Element Size");
  public static final DicomElement CoincidenceWindowWidth = register(84, 4624, VrCodes.DS, "Coincidence Window Width");
  public static final DicomElement SecondaryCountsType = register(84, 4640, VrCodes.CS, "Secondary Counts Type");
  public static final DicomElement FrameReferenceTime = register(84, 4864, VrCodes.DS, "Frame Reference Time");
  public static final DicomElement PrimaryPromptsCountsAccumulated = register(84, 4880, VrCodes.IS, "Primary (Prompts) Counts Accumulated");
  public static final DicomElement SecondaryCountsAccumulated = register(84, 4881, VrCodes.IS, "Secondary Counts Accumulated");
  public static final DicomElement SliceSensitivityFactor = register(84, 4896, VrCodes.DS, "Slice Sensitivity Factor");
  public static final DicomElement DecayFactor = register(84, 4897, VrCodes.DS, "Decay Factor");
  public static final DicomElement DoseCalibrationFactor = register(84, 4898, VrCodes.DS, "Dose Calibration Factor");
  public static final DicomElement ScatterFractionFactor = register(84, 4899, VrCodes.DS, "Scatter Fraction Factor");
  public static final DicomElement DeadTimeFactor = register(84, 4900, VrCodes.DS, "Dead Time Factor");
  /**
   * Element 4912 is 0x1330, a US index value, not text.
   */
  public static final DicomElement ImageIndex = register(84, 4912, VrCodes.US, "Image Index");
  public static final DicomElement CountsIncluded = register(84, 5120, VrCodes.CS, "Counts Included");
  public static final DicomElement DeadTimeCorrectionFlag = register(84, 5121, VrCodes.CS, "Dead Time Correction Flag");
  /**
   * Groups 8240 (0x2030) and 8272 (0x2050) each contribute a few print and presentation entries.
   * Their element numbers 16 and 32 repeat numbers used in other groups.
   */
  public static final DicomElement AnnotationPosition = register(8240, 16, VrCodes.US, "Annotation Position");
  public static final DicomElement TextString = register(8240, 32, VrCodes.LO, "Text String");
  public static final DicomElement PresentationLutSequence = register(8272, 16, VrCodes.SQ, "Presentation Lut Sequence");
  public static final DicomElement PresentationLutShape = register(8272, 32, VrCodes.CS, "Presentation Lut Shape");
  public static final DicomElement ReferencedPresentationLutSequence = register(8272, 1280, VrCodes.SQ, "Referenced Presentation Lut Sequence");
  /**
   * Group 12290 (0x3002) holds RT image entries. 12292 (0x3004), 12298 (0x300A) and 12300 (0x300C)
   * follow below.
   */
  public static final DicomElement RtImageLabel = register(12290, 2, VrCodes.SH, "Rt Image Label");
  public static final DicomElement RtImageName = register(12290, 3, VrCodes.LO, "Rt Image Name");
  public static final DicomElement RtImageDescription = register(12290, 4, VrCodes.ST, "Rt Image Description");
  public static final DicomElement ReportedValuesOrigin = register(12290, 10, VrCodes.CS, "Reported Values Origin");
  public static final DicomElement RtImagePlane = register(12290, 12, VrCodes.CS, "Rt Image Plane");
  public static final DicomElement XrayImageReceptorTranslation = register(12290, 13, VrCodes.DS, "X-Ray Image Receptor Translation");
  public static final DicomElement XrayImageReceptorAngle = register(12290, 14, VrCodes.DS, "X-Ray Image Receptor Angle");
  public static final DicomElement RtImageOrientation = register(12290, 16, VrCodes.DS, "Rt Image Orientation");
  public static final DicomElement ImagePlanePixelSpacing = register(12290, 17, VrCodes.DS, "Image Plane Pixel Spacing");
  public static final DicomElement RtImagePosition = register(12290, 18, VrCodes.DS, "Rt Image Position");
  public static final DicomElement RadiationMachineName = register(12290, 32, VrCodes.SH, "Radiation Machine Name");
  public static final DicomElement RadiationMachineSad = register(12290, 34, VrCodes.DS, "Radiation Machine Sad");
  public static final DicomElement RadiationMachineSsd = register(12290, 36, VrCodes.DS, "Radiation Machine Ssd");
  public static final DicomElement RtImageSid = register(12290, 38, VrCodes.DS, "Rt Image SId");
  public static final DicomElement SourceToReferenceObjectDistance = register(12290, 40, VrCodes.DS, "Source to Reference Object Distance");
  public static final DicomElement FractionNumber = register(12290, 41, VrCodes.IS, "Fraction Number");
  public static final DicomElement ExposureSequence = register(12290, 48, VrCodes.SQ, "Exposure Sequence");
  public static final DicomElement MetersetExposure = register(12290, 50, VrCodes.DS, "Meterset Exposure");
  public static final DicomElement DiaphragmPosition = register(12290, 52, VrCodes.DS, "Diaphragm Position");
  public static final DicomElement FluenceMapSequence = register(12290, 64, VrCodes.SQ, "Fluence Map Sequence");
  public static final DicomElement FluenceDataSource = register(12290, 65, VrCodes.CS, "Fluence Data Source");
  public static final DicomElement FluenceDataScale = register(12290, 66, VrCodes.DS, "Fluence Data Scale");
  /**
   * Group 12292 (0x3004) holds dose and DVH entries. The DVH sequence sits at 80 (0x50), and its
   * data and dose statistics come after.
   */
  public static final DicomElement DvhType = register(12292, 1, VrCodes.CS, "Dvh Type");
  public static final DicomElement DoseUnits = register(12292, 2, VrCodes.CS, "Dose Units");
  public static final DicomElement DoseType = register(12292, 4, VrCodes.CS, "Dose Type");
  public static final DicomElement DoseComment = register(12292, 6, VrCodes.LO, "Dose Comment");
  public static final DicomElement NormalizationPoint = register(12292, 8, VrCodes.DS, "Normalization Point");
  public static final DicomElement DoseSummationType = register(12292, 10, VrCodes.CS, "Dose Summation Type");
  public static final DicomElement GridFrameOffsetVector = register(12292, 12, VrCodes.DS, "Grid Frame Offset Vector");
  public static final DicomElement DoseGridScaling = register(12292, 14, VrCodes.DS, "Dose Grid Scaling");
  public static final DicomElement RtDoseRoiSequence = register(12292, 16, VrCodes.SQ, "Rt Dose ROI Sequence");
  public static final DicomElement DoseValue = register(12292, 18, VrCodes.DS, "Dose Value");
  public static final DicomElement TissueHeterogeneityCorrection = register(12292, 20, VrCodes.CS, "Tissue Heterogeneity Correction");
  public static final DicomElement DvhNormalizationPoint = register(12292, 64, VrCodes.DS, "Dvh Normalization Point");
  public static final DicomElement DvhNormalizationDoseValue = register(12292, 66, VrCodes.DS, "Dvh Normalization Dose Value");
  public static final DicomElement DvhSequence = register(12292, 80, VrCodes.SQ, "Dvh Sequence");
  public static final DicomElement DvhDoseScaling = register(12292, 82, VrCodes.DS, "Dvh Dose Scaling");
  public static final DicomElement DvhVolumeUnits = register(12292, 84, VrCodes.CS, "Dvh Volume Units");
  public static final DicomElement DvhNumberOfBins = register(12292, 86, VrCodes.IS, "Dvh Number of Bins");
  public static final DicomElement DvhData = register(12292, 88, VrCodes.DS, "Dvh Data");
  public static final DicomElement DvhReferencedRoiSequence = register(12292, 96, VrCodes.SQ, "Dvh Referenced ROI Sequence");
  public static final DicomElement DvhRoiContributionType = register(12292, 98, VrCodes.CS, "Dvh ROI Contribution Type");
  public static final DicomElement DvhMinimumDose = register(12292, 112, VrCodes.DS, "Dvh Minimum Dose");
  public static final DicomElement DvhMaximumDose = register(12292, 114, VrCodes.DS, "Dvh Maximum Dose");
  public static final DicomElement DvhMeanDose = register(12292, 116, VrCodes.DS, "Dvh Mean Dose");
  /**
   * Group 12298 (0x300A) is registered here only for a few beam entries. The angles and table
   * positions are DS.
   */
  public static final DicomElement PrimaryDosimeterUnit = register(12298, 179, VrCodes.CS, "Primary Dosimeter Unit");
  public static final DicomElement NumberOfBlocks = register(12298, 240, VrCodes.IS, "Number of Blocks");
  public static final DicomElement GantryAngle = register(12298, 286, VrCodes.DS, "Gantry Angle");
  public static final DicomElement BeamLimitingDeviceAngle = register(12298, 288, VrCodes.DS, "Beam Limiting Device Angle");
  public static final DicomElement PatientSupportAngle = register(12298, 290, VrCodes.DS, "Patient Support Angle");
  public static final DicomElement TableTopVerticalPosition = register(12298, 296, VrCodes.DS, "table Top Vertical Position");
  public static final DicomElement TableTopLongitudinalPosition = register(12298, 297, VrCodes.DS, "table Top Longitudinal Position");
  public static final DicomElement TableTopLateralPosition = register(12298, 298, VrCodes.DS, "table Top Lateral Position");
  /**
   * Group 12300 (0x300C) contributes referenced beam and fraction group numbers as IS.
   */
  public static final DicomElement ReferencedBeamNumber = register(12300, 6, VrCodes.IS, "Referenced Beam Number");
  public static final DicomElement StartCumulativeMetersetWeight = register(12300, 8, VrCodes.DS, "Start Cumulative Meterset Weight");
  public static final DicomElement ReferencedFractionGroupNumber = register(12300, 34, VrCodes.IS, "Referenced Fraction Group Number");
  /**
   * Group 32736 is 0x7FE0, so this is tag (7FE0,0010). It is registered as OW, 16-bit words.
   */
  public static final DicomElement PixelData = register(32736, 16, VrCodes.OW, "Pixel Data");
  /**
   * Group 65534 is 0xFFFE and element 57344 is 0xE000. These last three entries pass a null value
   * representation. In DICOM, item and delimiter tags carry no value representation of their own.
   * Code that gets one of them from findByKey must cope with that null.
   */
  public static final DicomElement Item = register(65534, 57344, null, "Item");
  /**
   * Elements 57357 and 57565 are 0xE00D and 0xE0DD, the end markers for an item and for a whole
   * sequence.
   */
  public static final DicomElement ItemDelimitationItem = register(65534, 57357, null, "Item Delimitation Item");
  public static final DicomElement SequenceDelimitationItem = register(65534, 57565, null, "Sequence Delimitation Item");
  
  /**
   * Builds one element and stores it under the key the element itself computes. Storage and lookup
   * therefore share one derivation. The method is private, and here its only callers are the
   * static field initializers, so registration happens only during class initialization. If two
   * calls produced the same key, what the map then holds depends on IntMap.set; each constant
   * would still keep its own object.
   */
  private static DicomElement register(int groupNumber, int elementNumber, ValueRepresentation vr, String name) {
    // The arguments are passed through unchanged, so a null value representation, as used for the
    // item entries, reaches the DicomElement as null.
    DicomElement tag = new DicomElement(groupNumber, elementNumber, vr, name);
    // Reaching TagRegistry.registry here is what first initializes the holder class. Any change to
    // getKey also changes which int findByKey expects, so callers that pass precomputed keys must
    // use that same form.
    TagRegistry.registry.set(tag.getKey(), tag);
    
    // Returning the stored object lets each constant and the map share one instance. So
    // findByKey(X.getKey()) gives back X itself, as long as no later register call stores a
    // different element under the same key.
    return tag;
  }
}
