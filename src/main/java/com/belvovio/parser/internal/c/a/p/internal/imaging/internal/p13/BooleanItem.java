package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p13;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.ResourceMap;

/**
 * Registry of standard DICOM data elements
 */
public final class BooleanItem {
	// File Meta Information
	/**
	 * File Meta Information Group Length
	 */
	public static final AsciiString fileMetaInformationGroupLength = create(2, 0x0000, DescriptorItem.UL, "File Meta Information Group Length"); // (0002,0000)
	/**
	 * File Meta Information Version
	 */
	public static final AsciiString fileMetaInformationVersion = create(2, 0x0001, DescriptorItem.OB, "File Meta Information Version"); // (0002,0001)
	/**
	 * Media Storage SOP Class UID
	 */
	public static final AsciiString mediaStorageSopClassUid = create(2, 0x0002, DescriptorItem.UI, "Media Storage Sop Class Uid"); // (0002,0002)
	/**
	 * Media Storage SOP Instance UID
	 */
	public static final AsciiString mediaStorageSopInstanceUid = create(2, 0x0003, DescriptorItem.UI, "Media Storage Sop Instance Uid"); // (0002,0003)
	/**
	 * Transfer Syntax UID
	 */
	public static final AsciiString transferSyntaxUid = create(2, 0x0010, DescriptorItem.UI, "Transfer Syntax UID"); // (0002,0010)
	/**
	 * Implementation Class UID
	 */
	public static final AsciiString implementationClassUid = create(2, 0x0012, DescriptorItem.UI, "Implementation Class UID"); // (0002,0012)
	/**
	 * Implementation Version Name
	 */
	public static final AsciiString implementationVersionName = create(2, 0x0013, DescriptorItem.SH, "Implementation Version Name"); // (0002,0013)
	/**
	 * Source Application Entity Title
	 */
	public static final AsciiString sourceApplicationEntityTitle = create(2, 0x0016, DescriptorItem.AE, "Source Application Entity Title"); // (0002,0016)

	// Image Data
	/**
	 * SOP Class UID.
	 */
	public static final AsciiString sopClassUid = create(8, 0x0016, DescriptorItem.UI, "SOP Class UID."); // (0008,0016)
	/**
	 * Specific Character Set
	 */
	public static final AsciiString specificCharacterSet = create(8, 0x0005, DescriptorItem.CS, "Specific Character Set"); // (0008,0005)
	/**
	 * Image Type
	 */
	public static final AsciiString imageType = create(8, 0x0008, DescriptorItem.CS, "Image Type"); // (0008,0008)
	/**
	 * Recognition Code
	 */
	public static final AsciiString recognitionCode = create(8, 0x0010, DescriptorItem.CS, "Recognition Code"); // (0008,0010)
	/**
	 * Instance Creation Date
	 */
	public static final AsciiString instanceCreationDate = create(8, 0x0012, DescriptorItem.DA, "Instance Creation Date"); // (0008,0012)
	/**
	 * Instance Creation Time
	 */
	public static final AsciiString instanceCreationTime = create(8, 0x0013, DescriptorItem.TM, "Instance Creation Time"); // (0008,0013)
	/**
	 * Instance Creator UID
	 */
	public static final AsciiString instanceCreatorUid = create(8, 0x0014, DescriptorItem.UI, "Instance Creator Uid"); // (0008,0014)
	/**
	 * SOP Instance UID
	 */
	public static final AsciiString sopInstanceUid = create(8, 0x0018, DescriptorItem.UI, "Sop Instance Uid"); // (0008,0018)
	/**
	 * Study Date
	 */
	public static final AsciiString studyDate = create(8, 0x0020, DescriptorItem.DA, "Study Date"); // (0008,0020)
	/**
	 * Series Date
	 */
	public static final AsciiString seriesDate = create(8, 0x0021, DescriptorItem.DA, "Series Date"); // (0008,0021)
	/**
	 * Acquisition Date
	 */
	public static final AsciiString acquisitionDate = create(8, 0x0022, DescriptorItem.DA, "Acquisition Date"); // (0008,0022)
	/**
	 * Content Date
	 */
	public static final AsciiString contentDate = create(8, 0x0023, DescriptorItem.DA, "Content Date"); // (0008,0023)
	/**
	 * Overlay Date
	 */
	public static final AsciiString overlayDate = create(8, 0x0024, DescriptorItem.DA, "Overlay Date"); // (0008,0024)
	/**
	 * Curve Date
	 */
	public static final AsciiString curveDate = create(8, 0x0025, DescriptorItem.DA, "Curve Date"); // (0008,0025)
	/**
	 * Study Time
	 */
	public static final AsciiString studyTime = create(8, 0x0030, DescriptorItem.TM, "Study Time"); // (0008,0030)
	/**
	 * Series Time
	 */
	public static final AsciiString seriesTime = create(8, 0x0031, DescriptorItem.TM, "Series Time"); // (0008,0031)
	/**
	 * Acquisition Time
	 */
	public static final AsciiString acquisitionTime = create(8, 0x0032, DescriptorItem.TM, "Acquisition Time"); // (0008,0032)
	/**
	 * Content Time
	 */
	public static final AsciiString contentTime = create(8, 0x0033, DescriptorItem.TM, "Content Time"); // (0008,0033)
	/**
	 * Overlay Time
	 */
	public static final AsciiString overlayTime = create(8, 0x0034, DescriptorItem.TM, "Overlay Time"); // (0008,0034)
	/**
	 * Curve Time
	 */
	public static final AsciiString curveTime = create(8, 0x0035, DescriptorItem.TM, "Curve Time"); // (0008,0035)
	/**
	 * Data Set Type
	 */
	public static final AsciiString dataSetType = create(8, 0x0040, DescriptorItem.US, "Data Set Type"); // (0008,0040)
	/**
	 * Data Set Subtype
	 */
	public static final AsciiString dataSetSubtype = create(8, 0x0041, DescriptorItem.LO, "Data Set Subtype"); // (0008,0041)
	/**
	 * Nuclear Medicine Series Type
	 */
	public static final AsciiString nuclearMedicineSeriesType = create(8, 0x0042, DescriptorItem.CS, "Nuclear Medicine Series Type"); // (0008,0042)
	/**
	 * Accession Number
	 */
	public static final AsciiString accessionNumber = create(8, 0x0050, DescriptorItem.SH, "Accession Number"); // (0008,0050)
	/**
	 * Query/Retrieve Level
	 */
	public static final AsciiString queryRetrieveLevel = create(8, 0x0052, DescriptorItem.CS, "Query/Retrieve Level"); // (0008,0052)
	/**
	 * Retrieve AE Title
	 */
	public static final AsciiString retrieveAeTitle = create(8, 0x0054, DescriptorItem.AE, "Retrieve Ae Title"); // (0008,0054)
	/**
	 * Failed SOP Instance UID List
	 */
	public static final AsciiString failedSopInstanceUidList = create(8, 0x0058, DescriptorItem.AE, "Failed Sop Instance Uid List"); // (0008,0058)
	/**
	 * Modality
	 */
	public static final AsciiString modality = create(8, 0x0060, DescriptorItem.CS, "Modality"); // (0008,0060)
	/**
	 * Conversion Type
	 */
	public static final AsciiString conversionType = create(8, 0x0064, DescriptorItem.CS, "Conversion Type"); // (0008,0064)
	/**
	 * Presentation Intent Type
	 */
	public static final AsciiString presentationIntentType = create(8, 0x0068, DescriptorItem.CS, "Presentation Intent Type"); // (0008,0068)
	/**
	 * Manufacturer
	 */
	public static final AsciiString manufacturer = create(8, 0x0070, DescriptorItem.LO, "Manufacturer"); // (0008,0070)
	/**
	 * Institution Name
	 */
	public static final AsciiString institutionName = create(8, 0x0080, DescriptorItem.LO, "Institution Name"); // (0008,0080)
	/**
	 * Institution Address
	 */
	public static final AsciiString institutionAddress = create(8, 0x0081, DescriptorItem.ST, "Institution Address"); // (0008,0081)
	/**
	 * Institution Code Sequence
	 */
	public static final AsciiString institutionCodeSequence = create(8, 0x0082, DescriptorItem.SQ, "Institution Code Sequence"); // (0008,0082)
	/**
	 * Referring Physician's Name
	 */
	public static final AsciiString referringPhysiciansName = create(8, 0x0090, DescriptorItem.PN, "Referring Physician's Name"); // (0008,0090)
	/**
	 * Referring Physician's Address
	 */
	public static final AsciiString referringPhysiciansAddress = create(8, 0x0092, DescriptorItem.ST, "Referring Physician's Address"); // (0008,0092)
	/**
	 * Referring Physician's Telephone Numbers
	 */
	public static final AsciiString referringPhysiciansTelephoneNumbers = create(8, 0x0094, DescriptorItem.SH, "Referring Physician's Telephone Numbers"); // (0008,0094)
	/**
	 * Referring Physician Identification Sequence
	 */
	public static final AsciiString referringPhysicianIdentificationSequence = create(8, 0x0096, DescriptorItem.SQ, "Referring Physician Identification Sequence"); // (0008,0096)
	/**
	 * Code Value
	 */
	public static final AsciiString codeValue = create(8, 0x0100, DescriptorItem.SH, "Code Value"); // (0008,0100)
	/**
	 * Coding Scheme Designator
	 */
	public static final AsciiString codingSchemeDesignator = create(8, 0x0102, DescriptorItem.SH, "Coding Scheme Designator"); // (0008,0102)
	/**
	 * Coding Scheme Version
	 */
	public static final AsciiString codingSchemeVersion = create(8, 0x0103, DescriptorItem.SH, "Coding Scheme Version"); // (0008,0103)
	/**
	 * Code Meaning
	 */
	public static final AsciiString codeMeaning = create(8, 0x0104, DescriptorItem.LO, "Code Meaning"); // (0008,0104)
	/**
	 * Timezone Offset From UTC
	 */
	public static final AsciiString timezoneOffsetFromUtc = create(8, 0x0201, DescriptorItem.SH, "Timezone Offset From Utc"); // (0008,0201)
	/**
	 * Station Name
	 */
	public static final AsciiString stationName = create(8, 0x1010, DescriptorItem.SH, "Station Name"); // (0008,1010)
	/**
	 * Study Description
	 */
	public static final AsciiString studyDescription = create(8, 0x1030, DescriptorItem.LO, "Study Description"); // (0008,1030)
	/**
	 * Procedure Code Sequence
	 */
	public static final AsciiString procedureCodeSequence = create(8, 0x1032, DescriptorItem.SQ, "Procedure Code Sequence"); // (0008,1032)
	/**
	 * Series Description
	 */
	public static final AsciiString seriesDescription = create(8, 0x103E, DescriptorItem.LO, "Series Description"); // (0008,103E)
	/**
	 * Institutional Department Name
	 */
	public static final AsciiString institutionalDepartmentName = create(8, 0x1040, DescriptorItem.LO, "Institutional Department Name"); // (0008,1040)
	/**
	 * Physician(s) of Record
	 */
	public static final AsciiString physiciansOfRecord = create(8, 0x1048, DescriptorItem.PN, "Physician(s) of Record"); // (0008,1048)
	/**
	 * Performing Physician's Name
	 */
	public static final AsciiString performingPhysiciansName = create(8, 0x1050, DescriptorItem.PN, "Performing Physician's Name"); // (0008,1050)
	/**
	 * Name of Physician(s) Reading Study
	 */
	public static final AsciiString nameOfPhysiciansReadingStudy = create(8, 0x1060, DescriptorItem.PN, "Name of Physician(s) Reading Study"); // (0008,1060)
	/**
	 * Operator's Name
	 */
	public static final AsciiString operatorsName = create(8, 0x1070, DescriptorItem.PN, "Operator's Name"); // (0008,1070)
	/**
	 * Admitting Diagnoses Description
	 */
	public static final AsciiString admittingDiagnosesDescription = create(8, 0x1080, DescriptorItem.LO, "Admitting Diagnoses Description"); // (0008,1080)
	/**
	 * Admitting Diagnoses Code Sequence
	 */
	public static final AsciiString admittingDiagnosesCodeSequence = create(8, 0x1084, DescriptorItem.SQ, "Admitting Diagnoses Code Sequence"); // (0008,1084)
	/**
	 * Manufacturer's Model Name
	 */
	public static final AsciiString manufacturersModelName = create(8, 0x1090, DescriptorItem.LO, "Manufacturer's Model Name"); // (0008,1090)
	/**
	 * Referenced Results Sequence
	 */
	public static final AsciiString referencedResultsSequence = create(8, 0x1100, DescriptorItem.SQ, "Referenced Results Sequence"); // (0008,1100)
	/**
	 * Referenced Study Sequence
	 */
	public static final AsciiString referencedStudySequence = create(8, 0x1110, DescriptorItem.SQ, "Referenced Study Sequence"); // (0008,1110)
	/**
	 * Referenced Performed Procedure Step Sequence
	 */
	public static final AsciiString referencedPerformedProcedureStepSequence = create(8, 0x1111, DescriptorItem.SQ, "Referenced Performed Procedure Step Sequence"); // (0008,1111)
	/**
	 * Referenced Series Sequence
	 */
	public static final AsciiString referencedSeriesSequence = create(8, 0x1115, DescriptorItem.SQ, "Referenced Series Sequence"); // (0008,1115)
	/**
	 * Referenced Patient Sequence
	 */
	public static final AsciiString referencedPatientSequence = create(8, 0x1120, DescriptorItem.SQ, "Referenced Patient Sequence"); // (0008,1120)
	/**
	 * Referenced Visit Sequence
	 */
	public static final AsciiString referencedVisitSequence = create(8, 0x1125, DescriptorItem.SQ, "Referenced Visit Sequence"); // (0008,1125)
	/**
	 * Referenced Overlay Sequence
	 */
	public static final AsciiString referencedOverlaySequence = create(8, 0x1130, DescriptorItem.SQ, "Referenced Overlay Sequence"); // (0008,1130)
	/**
	 * Referenced Image Sequence
	 */
	public static final AsciiString referencedImageSequence = create(8, 0x1140, DescriptorItem.SQ, "Referenced Image Sequence"); // (0008,1140)
	/**
	 * Referenced Curve Sequence
	 */
	public static final AsciiString referencedCurveSequence = create(8, 0x1145, DescriptorItem.SQ, "Referenced Curve Sequence"); // (0008,1145)
	/**
	 * Referenced SOP Class UID
	 */
	public static final AsciiString referencedSopClassUid = create(8, 0x1150, DescriptorItem.UI, "Referenced Sop Class Uid"); // (0008,1150)
	/**
	 * Referenced SOP Instance UID
	 */
	public static final AsciiString referencedSopInstanceUid = create(8, 0x1155, DescriptorItem.UI, "Referenced Sop Instance Uid"); // (0008,1155)
	/**
	 * Derivation Description
	 */
	public static final AsciiString derivationDescription = create(8, 0x2111, DescriptorItem.ST, "Derivation Description"); // (0008,2111)
	/**
	 * Source Image Sequence
	 */
	public static final AsciiString sourceImageSequence = create(8, 0x2112, DescriptorItem.SQ, "Source Image Sequence"); // (0008,2112)
	/**
	 * Stage Name
	 */
	public static final AsciiString stageName = create(8, 0x2120, DescriptorItem.SH, "Stage Name"); // (0008,2120)
	/**
	 * Stage Number
	 */
	public static final AsciiString stageNumber = create(8, 0x2122, DescriptorItem.IS, "Stage Number"); // (0008,2122)
	/**
	 * Number of Stages
	 */
	public static final AsciiString numberOfStages = create(8, 0x2124, DescriptorItem.IS, "Number of Stages"); // (0008,2124)
	/**
	 * Number of Event Timers
	 */
	public static final AsciiString numberOfEventTimers = create(8, 0x2129, DescriptorItem.IS, "Number of Event Timers"); // (0008,2129)
	/**
	 * View Number
	 */
	public static final AsciiString viewNumber = create(8, 0x2128, DescriptorItem.IS, "View Number"); // (0008,2128)
	/**
	 * Number of Views in Stage
	 */
	public static final AsciiString numberOfViewsInStage = create(8, 0x212A, DescriptorItem.IS, "Number of Views in Stage"); // (0008,212A)
	/**
	 * Event Elapsed Time(s)
	 */
	public static final AsciiString eventElapsedTimeS = create(8, 0x2130, DescriptorItem.DS, "Event Elapsed Time(s)"); // (0008,2130)
	/**
	 * Event Timer Name(s)
	 */
	public static final AsciiString eventTimerNameS = create(8, 0x2132, DescriptorItem.LO, "Event Timer Name(s)"); // (0008,2132)
	/**
	 * Start Trim
	 */
	public static final AsciiString startTrim = create(8, 0x2142, DescriptorItem.IS, "Start Trim"); // (0008,2142)
	/**
	 * Stop Trim
	 */
	public static final AsciiString stopTrim = create(8, 0x2143, DescriptorItem.IS, "Stop Trim"); // (0008,2143)
	/**
	 * Recommended Display Frame Rate
	 */
	public static final AsciiString recommendedDisplayFrameRate = create(8, 0x2144, DescriptorItem.IS, "Recommended Display Frame Rate"); // (0008,2144)
	/**
	 * Transducer Position
	 */
	public static final AsciiString transducerPosition = create(8, 0x2200, DescriptorItem.CS, "Transducer Position"); // (0008,2200)
	/**
	 * Transducer Orientation
	 */
	public static final AsciiString transducerOrientation = create(8, 0x2204, DescriptorItem.CS, "Transducer Orientation"); // (0008,2204)
	/**
	 * Anatomic Structure
	 */
	public static final AsciiString anatomicStructure = create(8, 0x2208, DescriptorItem.CS, "Anatomic Structure"); // (0008,2208)

	// Patient
	/**
	 * Patient's Name
	 */
	public static final AsciiString patientsName = create(16, 0x0010, DescriptorItem.PN, "Patient's Name"); // (0010,0010)
	/**
	 * Patient ID
	 */
	public static final AsciiString patientId = create(16, 0x0020, DescriptorItem.LO, "Patient Id"); // (0010,0020)
	/**
	 * Issuer of Patient ID
	 */
	public static final AsciiString issuerOfPatientId = create(16, 0x0021, DescriptorItem.LO, "Issuer of Patient Id"); // (0010,0021)
	/**
	 * Type of Patient ID
	 */
	public static final AsciiString typeOfPatientId = create(16, 0x0022, DescriptorItem.CS, "Type of Patient Id"); // (0010,0022)
	/**
	 * Patient's Birth Date
	 */
	public static final AsciiString patientsBirthDate = create(16, 0x0030, DescriptorItem.DA, "Patient's Birth Date"); // (0010,0030)
	/**
	 * Patient's Birth Time
	 */
	public static final AsciiString patientsBirthTime = create(16, 0x0032, DescriptorItem.TM, "Patient's Birth Time"); // (0010,0032)
	/**
	 * Patient's Sex
	 */
	public static final AsciiString patientsSex = create(16, 0x0040, DescriptorItem.CS, "Patient's Sex"); // (0010,0040)
	/**
	 * Patient's Insurance Plan Code Sequence
	 */
	public static final AsciiString patientsInsurancePlanCodeSequence = create(16, 0x0050, DescriptorItem.SQ, "Patient's Insurance Plan Code Sequence"); // (0010,0050)
	/**
	 * Patient's Primary Language Code Sequence
	 */
	public static final AsciiString patientsPrimaryLanguageCodeSequence = create(16, 0x0101, DescriptorItem.SQ, "Patient's Primary Language Code Sequence"); // (0010,0101)
	/**
	 * Patient's Primary Language Modifier Code Sequence
	 */
	public static final AsciiString patientsPrimaryLanguageModifierCodeSequence = create(16, 0x0102, DescriptorItem.SQ, "Patient's Primary Language Modifier Code Sequence"); // (0010,0102)
	/**
	 * Other Patient Ids
	 */
	public static final AsciiString otherPatientIds = create(16, 0x1000, DescriptorItem.LO, "Other Patient Ids"); // (0010,1000)
	/**
	 * Other Patient Names
	 */
	public static final AsciiString otherPatientNames = create(16, 0x1001, DescriptorItem.PN, "Other Patient Names"); // (0010,1001)
	/**
	 * Patient's Birth Name
	 */
	public static final AsciiString patientsBirthName = create(16, 0x1005, DescriptorItem.PN, "Patient's Birth Name"); // (0010,1005)
	/**
	 * Patient's Age
	 */
	public static final AsciiString patientsAge = create(16, 0x1010, DescriptorItem.AS, "Patient's Age"); // (0010,1010)
	/**
	 * Patient's Size
	 */
	public static final AsciiString patientsSize = create(16, 0x1020, DescriptorItem.DS, "Patient's Size"); // (0010,1020)
	/**
	 * Patient's Weight
	 */
	public static final AsciiString patientsWeight = create(16, 0x1030, DescriptorItem.DS, "Patient's Weight"); // (0010,1030)
	/**
	 * Patient's Address
	 */
	public static final AsciiString patientsAddress = create(16, 0x1040, DescriptorItem.LO, "Patient's Address"); // (0010,1040)
	/**
	 * Insurance Plan Identification
	 */
	public static final AsciiString insurancePlanIdentification = create(16, 0x1050, DescriptorItem.LO, "Insurance Plan Identification"); // (0010,1050)
	/**
	 * Medical Alerts
	 */
	public static final AsciiString medicalAlerts = create(16, 0x2000, DescriptorItem.LO, "Medical Alerts"); // (0010,2000)
	/**
	 * Allergies
	 */
	public static final AsciiString allergies = create(16, 0x2110, DescriptorItem.LO, "Allergies"); // (0010,2110)
	/**
	 * Country of Residence
	 */
	public static final AsciiString countryOfResidence = create(16, 0x2150, DescriptorItem.LO, "Country of Residence"); // (0010,2150)
	/**
	 * Region of Residence
	 */
	public static final AsciiString regionOfResidence = create(16, 0x2152, DescriptorItem.LO, "Region of Residence"); // (0010,2152)
	/**
	 * Patient's Telephone Numbers
	 */
	public static final AsciiString patientsTelephoneNumbers = create(16, 0x2154, DescriptorItem.SH, "Patient's Telephone Numbers"); // (0010,2154)
	/**
	 * Ethnic Group
	 */
	public static final AsciiString ethnicGroup = create(16, 0x2160, DescriptorItem.SH, "Ethnic Group"); // (0010,2160)
	/**
	 * Occupation
	 */
	public static final AsciiString occupation = create(16, 0x2180, DescriptorItem.SH, "Occupation"); // (0010,2180)
	/**
	 * Smoking Status
	 */
	public static final AsciiString smokingStatus = create(16, 0x21A0, DescriptorItem.CS, "Smoking Status"); // (0010,21A0)
	/**
	 * Additional Patient History
	 */
	public static final AsciiString additionalPatientHistory = create(16, 0x21B0, DescriptorItem.LT, "Additional Patient History"); // (0010,21B0)
	/**
	 * Patient Species Description
	 */
	public static final AsciiString patientSpeciesDescription = create(16, 0x2201, DescriptorItem.LO, "Patient Species Description"); // (0010,2201)
	/**
	 * Patient Sex Neutered
	 */
	public static final AsciiString patientSexNeutered = create(16, 0x2203, DescriptorItem.CS, "Patient Sex Neutered"); // (0010,2203)
	/**
	 * Patient Breed Description
	 */
	public static final AsciiString patientBreedDescription = create(16, 0x2292, DescriptorItem.LO, "Patient Breed Description"); // (0010,2292)
	/**
	 * Responsible Person
	 */
	public static final AsciiString responsiblePerson = create(16, 0x2297, DescriptorItem.PN, "Responsible Person"); // (0010,2297)
	/**
	 * Responsible Person Role
	 */
	public static final AsciiString responsiblePersonRole = create(16, 0x2298, DescriptorItem.CS, "Responsible Person Role"); // (0010,2298)
	/**
	 * Responsible Organization
	 */
	public static final AsciiString responsibleOrganization = create(16, 0x2299, DescriptorItem.CS, "Responsible Organization"); // (0010,2299)
	/**
	 * Patient Comments
	 */
	public static final AsciiString patientComments = create(16, 0x4000, DescriptorItem.LT, "Patient Comments"); // (0010,4000)

	// Device
	/**
	 * Contrast/Bolus Agent
	 */
	public static final AsciiString contrastBolusAgent = create(24, 0x0010, DescriptorItem.LO, "Contrast/Bolus Agent"); // (0018,0010)
	/**
	 * Body Part Examined
	 */
	public static final AsciiString bodyPartExamined = create(24, 0x0015, DescriptorItem.CS, "Body Part Examined"); // (0018,0015)
	/**
	 * Scanning Sequence
	 */
	public static final AsciiString scanningSequence = create(24, 0x0020, DescriptorItem.CS, "Scanning Sequence"); // (0018,0020)
	/**
	 * Sequence Variant
	 */
	public static final AsciiString sequenceVariant = create(24, 0x0021, DescriptorItem.CS, "Sequence Variant"); // (0018,0021)
	/**
	 * Scan Options
	 */
	public static final AsciiString scanOptions = create(24, 0x0022, DescriptorItem.CS, "Scan Options"); // (0018,0022)
	/**
	 * MR Acquisition Type
	 */
	public static final AsciiString mrAcquisitionType = create(24, 0x0023, DescriptorItem.CS, "MR Acquisition Type"); // (0018,0023)
	/**
	 * Sequence Name
	 */
	public static final AsciiString sequenceName = create(24, 0x0024, DescriptorItem.SH, "Sequence Name"); // (0018,0024)
	/**
	 * Angio Flag
	 */
	public static final AsciiString angioFlag = create(24, 0x0025, DescriptorItem.CS, "Angio Flag"); // (0018,0025)
	/**
	 * Radionuclide
	 */
	public static final AsciiString radionuclide = create(24, 0x0030, DescriptorItem.LO, "Radionuclide"); // (0018,0030)
	/**
	 * Radiopharmaceutical
	 */
	public static final AsciiString radiopharmaceutical = create(24, 0x0031, DescriptorItem.LO, "Radiopharmaceutical"); // (0018,0031)
	/**
	 * Energy Window Centerline
	 */
	public static final AsciiString energyWindowCenterline = create(24, 0x0032, DescriptorItem.DS, "Energy Window Centerline"); // (0018,0032)
	/**
	 * Energy Window Total Width
	 */
	public static final AsciiString energyWindowTotalWidth = create(24, 0x0033, DescriptorItem.DS, "Energy Window Total Width"); // (0018,0033)
	/**
	 * Intervention Drug Name
	 */
	public static final AsciiString interventionDrugName = create(24, 0x0034, DescriptorItem.LO, "Intervention Drug Name"); // (0018,0034)
	/**
	 * Intervention Drug Start Time
	 */
	public static final AsciiString interventionDrugStartTime = create(24, 0x0035, DescriptorItem.TM, "Intervention Drug Start Time"); // (0018,0035)
	/**
	 * Cine Rate
	 */
	public static final AsciiString cineRate = create(24, 0x0040, DescriptorItem.IS, "Cine Rate"); // (0018,0040)
	/**
	 * Slice Thickness
	 */
	public static final AsciiString sliceThickness = create(24, 0x0050, DescriptorItem.DS, "Slice Thickness"); // (0018,0050)
	/**
	 * KVP
	 */
	public static final AsciiString kvp = create(24, 0x0060, DescriptorItem.DS, "KVP"); // (0018,0060)
	/**
	 * Counts Accumulated
	 */
	public static final AsciiString countsAccumulated = create(24, 0x0070, DescriptorItem.IS, "Counts Accumulated"); // (0018,0070)
	/**
	 * Acquisition Termination Condition
	 */
	public static final AsciiString acquisitionTerminationCondition = create(24, 0x0071, DescriptorItem.CS, "Acquisition Termination Condition"); // (0018,0071)
	/**
	 * Effective Duration
	 */
	public static final AsciiString effectiveDuration = create(24, 0x0072, DescriptorItem.DS, "Effective Duration"); // (0018,0072)
	/**
	 * Acquisition Start Condition
	 */
	public static final AsciiString acquisitionStartCondition = create(24, 0x0073, DescriptorItem.CS, "Acquisition Start Condition"); // (0018,0073)
	/**
	 * Acquisition Start Condition Data
	 */
	public static final AsciiString acquisitionStartConditionData = create(24, 0x0074, DescriptorItem.IS, "Acquisition Start Condition Data"); // (0018,0074)
	/**
	 * Acquisition Termination Condition Data
	 */
	public static final AsciiString acquisitionTerminationConditionData = create(24, 0x0075, DescriptorItem.IS, "Acquisition Termination Condition Data"); // (0018,0075)
	/**
	 * Repetition Time
	 */
	public static final AsciiString repetitionTime = create(24, 0x0080, DescriptorItem.DS, "Repetition Time"); // (0018,0080)
	/**
	 * Echo Time
	 */
	public static final AsciiString echoTime = create(24, 0x0081, DescriptorItem.DS, "Echo Time"); // (0018,0081)
	/**
	 * Inversion Time
	 */
	public static final AsciiString inversionTime = create(24, 0x0082, DescriptorItem.DS, "Inversion Time"); // (0018,0082)
	/**
	 * Number of Averages
	 */
	public static final AsciiString numberOfAverages = create(24, 0x0083, DescriptorItem.DS, "Number of Averages"); // (0018,0083)
	/**
	 * Imaging Frequency
	 */
	public static final AsciiString imagingFrequency = create(24, 0x0084, DescriptorItem.DS, "Imaging Frequency"); // (0018,0084)
	/**
	 * Imaged Nucleus
	 */
	public static final AsciiString imagedNucleus = create(24, 0x0085, DescriptorItem.SH, "Imaged Nucleus"); // (0018,0085)
	/**
	 * Echo Numbers(s)
	 */
	public static final AsciiString echoNumbersS = create(24, 0x0086, DescriptorItem.IS, "Echo Numbers(s)"); // (0018,0086)
	/**
	 * Magnetic Field Strength
	 */
	public static final AsciiString magneticFieldStrength = create(24, 0x0087, DescriptorItem.DS, "Magnetic Field Strength"); // (0018,0087)
	/**
	 * Spacing Between Slices
	 */
	public static final AsciiString spacingBetweenSlices = create(24, 0x0088, DescriptorItem.DS, "Spacing Between Slices"); // (0018,0088)
	/**
	 * Number of Phase Encoding Steps
	 */
	public static final AsciiString numberOfPhaseEncodingSteps = create(24, 0x0089, DescriptorItem.IS, "Number of Phase Encoding Steps"); // (0018,0089)
	/**
	 * Data Collection Diameter
	 */
	public static final AsciiString dataCollectionDiameter = create(24, 0x0090, DescriptorItem.DS, "Data Collection Diameter"); // (0018,0090)
	/**
	 * Echo Train Length
	 */
	public static final AsciiString echoTrainLength = create(24, 0x0091, DescriptorItem.IS, "Echo Train Length"); // (0018,0091)
	/**
	 * Percent Sampling
	 */
	public static final AsciiString percentSampling = create(24, 0x0093, DescriptorItem.DS, "Percent Sampling"); // (0018,0093)
	/**
	 * Percent Phase Field of View
	 */
	public static final AsciiString percentPhaseFieldOfView = create(24, 0x0094, DescriptorItem.DS, "Percent Phase Field of View"); // (0018,0094)
	/**
	 * Pixel Bandwidth
	 */
	public static final AsciiString pixelBandwidth = create(24, 0x0095, DescriptorItem.DS, "Pixel Bandwidth"); // (0018,0095)
	/**
	 * Device Serial Number
	 */
	public static final AsciiString deviceSerialNumber = create(24, 0x1000, DescriptorItem.LO, "Device Serial Number"); // (0018,1000)
	/**
	 * Plate ID
	 */
	public static final AsciiString plateId = create(24, 0x1004, DescriptorItem.LO, "Plate Id"); // (0018,1004)
	/**
	 * Secondary Capture Device ID
	 */
	public static final AsciiString secondaryCaptureDeviceId = create(24, 0x1010, DescriptorItem.LO, "Secondary Capture Device Id"); // (0018,1010)
	/**
	 * Date of Secondary Capture
	 */
	public static final AsciiString dateOfSecondaryCapture = create(24, 0x1012, DescriptorItem.DA, "Date of Secondary Capture"); // (0018,1012)
	/**
	 * Time of Secondary Capture
	 */
	public static final AsciiString timeOfSecondaryCapture = create(24, 0x1014, DescriptorItem.TM, "Time of Secondary Capture"); // (0018,1014)
	/**
	 * Secondary Capture Device Manufacturer
	 */
	public static final AsciiString secondaryCaptureDeviceManufacturer = create(24, 0x1016, DescriptorItem.LO, "Secondary Capture Device Manufacturer"); // (0018,1016)
	/**
	 * Secondary Capture Device Manufacturer's Model Name
	 */
	public static final AsciiString secondaryCaptureDeviceManufacturersModelName = create(24, 0x1018, DescriptorItem.LO, "Secondary Capture Device Manufacturer's Model Name"); // (0018,1018)
	/**
	 * Secondary Capture Device Software Versions
	 */
	public static final AsciiString secondaryCaptureDeviceSoftwareVersions = create(24, 0x1019, DescriptorItem.LO, "Secondary Capture Device Software Versions"); // (0018,1019)
	/**
	 * Software Versions(s)
	 */
	public static final AsciiString softwareVersionsS = create(24, 0x1020, DescriptorItem.LO, "Software Versions(s)"); // (0018,1020)
	/**
	 * Video Image Format Acquired
	 */
	public static final AsciiString videoImageFormatAcquired = create(24, 0x1022, DescriptorItem.SH, "Video Image Format Acquired"); // (0018,1022)
	/**
	 * Digital Image Format Acquired
	 */
	public static final AsciiString digitalImageFormatAcquired = create(24, 0x1023, DescriptorItem.LO, "Digital Image Format Acquired"); // (0018,1023)
	/**
	 * Protocol Name
	 */
	public static final AsciiString protocolName = create(24, 0x1030, DescriptorItem.LO, "Protocol Name"); // (0018,1030)
	/**
	 * Contrast/Bolus Route
	 */
	public static final AsciiString contrastBolusRoute = create(24, 0x1040, DescriptorItem.LO, "Contrast/Bolus Route"); // (0018,1040)
	/**
	 * Contrast/Bolus Volume
	 */
	public static final AsciiString contrastBolusVolume = create(24, 0x1041, DescriptorItem.DS, "Contrast/Bolus Volume"); // (0018,1041)
	/**
	 * Contrast/Bolus Start Time
	 */
	public static final AsciiString contrastBolusStartTime = create(24, 0x1042, DescriptorItem.TM, "Contrast/Bolus Start Time"); // (0018,1042)
	/**
	 * Contrast/Bolus Stop Time
	 */
	public static final AsciiString contrastBolusStopTime = create(24, 0x1043, DescriptorItem.TM, "Contrast/Bolus Stop Time"); // (0018,1043)
	/**
	 * Contrast/Bolus Total Dose
	 */
	public static final AsciiString contrastBolusTotalDose = create(24, 0x1044, DescriptorItem.DS, "Contrast/Bolus Total Dose"); // (0018,1044)
	/**
	 * Syringe Counts
	 */
	public static final AsciiString syringeCounts = create(24, 0x1045, DescriptorItem.IS, "Syringe Counts"); // (0018,1045)
	/**
	 * Spatial Resolution
	 */
	public static final AsciiString spatialResolution = create(24, 0x1050, DescriptorItem.DS, "Spatial Resolution"); // (0018,1050)
	/**
	 * Trigger Time
	 */
	public static final AsciiString triggerTime = create(24, 0x1060, DescriptorItem.DS, "trigger Time"); // (0018,1060)
	/**
	 * Trigger Source or Type
	 */
	public static final AsciiString triggerSourceOrType = create(24, 0x1061, DescriptorItem.LO, "Trigger Source or Type"); // (0018,1061)
	/**
	 * Nominal Interval
	 */
	public static final AsciiString nominalInterval = create(24, 0x1062, DescriptorItem.IS, "Nominal Interval"); // (0018,1062)
	/**
	 * Frame Time
	 */
	public static final AsciiString frameTime = create(24, 0x1063, DescriptorItem.DS, "Frame Time"); // (0018,1063)
	/**
	 * Cardiac Framing Type
	 */
	public static final AsciiString cardiacFramingType = create(24, 0x1064, DescriptorItem.LO, "Cardiac Framing Type"); // (0018,1064)
	/**
	 * Frame Time Vector
	 */
	public static final AsciiString frameTimeVector = create(24, 0x1065, DescriptorItem.DS, "Frame Time Vector"); // (0018,1065)
	/**
	 * Frame Delay
	 */
	public static final AsciiString frameDelay = create(24, 0x1066, DescriptorItem.DS, "Frame Delay"); // (0018,1066)
	/**
	 * Radiopharmaceutical Route
	 */
	public static final AsciiString radiopharmaceuticalRoute = create(24, 0x1070, DescriptorItem.LO, "Radiopharmaceutical Route"); // (0018,1070)
	/**
	 * Radiopharmaceutical Volume
	 */
	public static final AsciiString radiopharmaceuticalVolume = create(24, 0x1071, DescriptorItem.DS, "Radiopharmaceutical Volume"); // (0018,1071)
	/**
	 * Radiopharmaceutical Start Time
	 */
	public static final AsciiString radiopharmaceuticalStartTime = create(24, 0x1072, DescriptorItem.TM, "Radiopharmaceutical Start Time"); // (0018,1072)
	/**
	 * Radiopharmaceutical Stop Time
	 */
	public static final AsciiString radiopharmaceuticalStopTime = create(24, 0x1073, DescriptorItem.TM, "Radiopharmaceutical Stop Time"); // (0018,1073)
	/**
	 * Radionuclide Total Dose
	 */
	public static final AsciiString radionuclideTotalDose = create(24, 0x1074, DescriptorItem.DS, "Radionuclide Total Dose"); // (0018,1074)
	/**
	 * Radionuclide Half Life
	 */
	public static final AsciiString radionuclideHalfLife = create(24, 0x1075, DescriptorItem.DS, "Radionuclide Half Life"); // (0018,1075)
	/**
	 * Radionuclide Positron Fraction
	 */
	public static final AsciiString radionuclidePositronFraction = create(24, 0x1076, DescriptorItem.DS, "Radionuclide Positron Fraction"); // (0018,1076)
	/**
	 * Beat Rejection Flag
	 */
	public static final AsciiString beatRejectionFlag = create(24, 0x1080, DescriptorItem.CS, "Beat Rejection Flag"); // (0018,1080)
	/**
	 * Low R-R Value
	 */
	public static final AsciiString lowRRValue = create(24, 0x1081, DescriptorItem.IS, "Low R-R Value"); // (0018,1081)
	/**
	 * high R-R Value
	 */
	public static final AsciiString highRRValue = create(24, 0x1082, DescriptorItem.IS, "high R-R Value"); // (0018,1082)
	/**
	 * Intervals Acquired
	 */
	public static final AsciiString intervalsAcquired = create(24, 0x1083, DescriptorItem.IS, "Intervals Acquired"); // (0018,1083)
	/**
	 * Intervals Rejected
	 */
	public static final AsciiString intervalsRejected = create(24, 0x1084, DescriptorItem.IS, "Intervals Rejected"); // (0018,1084)
	/**
	 * PVC Rejection
	 */
	public static final AsciiString pvcRejection = create(24, 0x1085, DescriptorItem.LO, "PVC Rejection"); // (0018,1085)
	/**
	 * Skip Beats
	 */
	public static final AsciiString skipBeats = create(24, 0x1086, DescriptorItem.IS, "Skip Beats"); // (0018,1086)
	/**
	 * heart Rate
	 */
	public static final AsciiString heartRate = create(24, 0x1088, DescriptorItem.IS, "heart Rate"); // (0018,1088)
	/**
	 * Cardiac Number of Images
	 */
	public static final AsciiString cardiacNumberOfImages = create(24, 0x1090, DescriptorItem.IS, "Cardiac Number of Images"); // (0018,1090)
	/**
	 * trigger Window
	 */
	public static final AsciiString triggerWindow = create(24, 0x1094, DescriptorItem.IS, "trigger Window"); // (0018,1094)
	/**
	 * Reconstruction Diameter
	 */
	public static final AsciiString reconstructionDiameter = create(24, 0x1100, DescriptorItem.DS, "Reconstruction Diameter"); // (0018,1100)
	/**
	 * Distance Source to Detector
	 */
	public static final AsciiString distanceSourceToDetector = create(24, 0x1110, DescriptorItem.DS, "Distance Source to Detector"); // (0018,1110)
	/**
	 * Distance Source to Patient
	 */
	public static final AsciiString distanceSourceToPatient = create(24, 0x1111, DescriptorItem.DS, "Distance Source to Patient"); // (0018,1111)
	/**
	 * Gantry/Detector Tilt
	 */
	public static final AsciiString gantryDetectorTilt = create(24, 0x1120, DescriptorItem.DS, "Gantry/Detector Tilt"); // (0018,1120)
	/**
	 * table Height
	 */
	public static final AsciiString tableHeight = create(24, 0x1130, DescriptorItem.DS, "table Height"); // (0018,1130)
	/**
	 * table Traverse
	 */
	public static final AsciiString tableTraverse = create(24, 0x1131, DescriptorItem.DS, "table Traverse"); // (0018,1131)
	/**
	 * Rotation Direction
	 */
	public static final AsciiString rotationDirection = create(24, 0x1140, DescriptorItem.CS, "Rotation Direction"); // (0018,1140)
	/**
	 * Angular Position
	 */
	public static final AsciiString angularPosition = create(24, 0x1141, DescriptorItem.DS, "Angular Position"); // (0018,1141)
	/**
	 * Radial Position
	 */
	public static final AsciiString radialPosition = create(24, 0x1142, DescriptorItem.DS, "Radial Position"); // (0018,1142)
	/**
	 * Scan Arc
	 */
	public static final AsciiString scanArc = create(24, 0x1143, DescriptorItem.DS, "Scan Arc"); // (0018,1143)
	/**
	 * Angular Step
	 */
	public static final AsciiString angularStep = create(24, 0x1144, DescriptorItem.DS, "Angular Step"); // (0018,1144)
	/**
	 * Center of Rotation Offset
	 */
	public static final AsciiString centerOfRotationOffset = create(24, 0x1145, DescriptorItem.DS, "Center of Rotation Offset"); // (0018,1145)
	/**
	 * Rotation Offset
	 */
	public static final AsciiString rotationOffset = create(24, 0x1146, DescriptorItem.DS, "Rotation Offset"); // (0018,1146)
	/**
	 * Field of View Shape
	 */
	public static final AsciiString fieldOfViewShape = create(24, 0x1147, DescriptorItem.CS, "Field of View Shape"); // (0018,1147)
	/**
	 * Field of View Dimensions(s)
	 */
	public static final AsciiString fieldOfViewDimensionsS = create(24, 0x1149, DescriptorItem.IS, "Field of View Dimensions(s)"); // (0018,1149)
	/**
	 * Exposure Time
	 */
	public static final AsciiString exposureTime = create(24, 0x1150, DescriptorItem.IS, "Exposure Time"); // (0018,1150)
	/**
	 * X-ray Tube Current
	 */
	public static final AsciiString xRayTubeCurrent = create(24, 0x1151, DescriptorItem.IS, "X-ray Tube Current"); // (0018,1151)
	/**
	 * Exposure
	 */
	public static final AsciiString exposure = create(24, 0x1152, DescriptorItem.IS, "Exposure"); // (0018,1152)
	/**
	 * Exposure in uAs
	 */
	public static final AsciiString exposureInUAs = create(24, 0x1153, DescriptorItem.IS, "Exposure in uAs"); // (0018,1153)
	/**
	 * Average Pulse Width
	 */
	public static final AsciiString averagePulseWidth = create(24, 0x1154, DescriptorItem.DS, "Average Pulse Width"); // (0018,1154)
	/**
	 * Radiation Setting
	 */
	public static final AsciiString radiationSetting = create(24, 0x1155, DescriptorItem.CS, "Radiation Setting"); // (0018,1155)
	/**
	 * Rectification Type
	 */
	public static final AsciiString rectificationType = create(24, 0x1156, DescriptorItem.CS, "Rectification Type"); // (0018,1156)
	/**
	 * Radiation Mode
	 */
	public static final AsciiString radiationMode = create(24, 0x115A, DescriptorItem.CS, "Radiation Mode"); // (0018,115A)
	/**
	 * Image and Fluoroscopy Area Dose Product
	 */
	public static final AsciiString imageAndFluoroscopyAreaDoseProduct = create(24, 0x115E, DescriptorItem.DS, "Image and Fluoroscopy Area Dose Product"); // (0018,115E)
	/**
	 * Filter Type
	 */
	public static final AsciiString filterType = create(24, 0x1160, DescriptorItem.SH, "Filter Type"); // (0018,1160)
	/**
	 * Type of Filters
	 */
	public static final AsciiString typeOfFilters = create(24, 0x1161, DescriptorItem.LO, "Type of Filters"); // (0018,1161)
	/**
	 * Intensifier Size
	 */
	public static final AsciiString intensifierSize = create(24, 0x1162, DescriptorItem.DS, "Intensifier Size"); // (0018,1162)
	/**
	 * Imager Pixel Spacing
	 */
	public static final AsciiString imagerPixelSpacing = create(24, 0x1164, DescriptorItem.DS, "Imager Pixel Spacing"); // (0018,1164)
	/**
	 * Grid
	 */
	public static final AsciiString grid = create(24, 0x1166, DescriptorItem.CS, "Grid"); // (0018,1166)
	/**
	 * Generator Power
	 */
	public static final AsciiString generatorPower = create(24, 0x1170, DescriptorItem.IS, "Generator Power"); // (0018,1170)
	/**
	 * Collimator/grid Name
	 */
	public static final AsciiString collimatorGridName = create(24, 0x1180, DescriptorItem.SH, "Collimator/grid Name"); // (0018,1180)
	/**
	 * Collimator Type
	 */
	public static final AsciiString collimatorType = create(24, 0x1181, DescriptorItem.CS, "Collimator Type"); // (0018,1181)
	/**
	 * Focal Distance
	 */
	public static final AsciiString focalDistance = create(24, 0x1182, DescriptorItem.IS, "Focal Distance"); // (0018,1182)
	/**
	 * X Focus Center
	 */
	public static final AsciiString xFocusCenter = create(24, 0x1183, DescriptorItem.DS, "X Focus Center"); // (0018,1183)
	/**
	 * Y Focus Center
	 */
	public static final AsciiString yFocusCenter = create(24, 0x1184, DescriptorItem.DS, "Y Focus Center"); // (0018,1184)
	/**
	 * Focal Spot(s)
	 */
	public static final AsciiString focalSpotS = create(24, 0x1190, DescriptorItem.DS, "Focal Spot(s)"); // (0018,1190)
	/**
	 * Anode Target Material
	 */
	public static final AsciiString anodeTargetMaterial = create(24, 0x1191, DescriptorItem.CS, "Anode Target Material"); // (0018,1191)
	/**
	 * Body Part Thickness
	 */
	public static final AsciiString bodyPartThickness = create(24, 0x11A0, DescriptorItem.DS, "Body Part Thickness"); // (0018,11A0)
	/**
	 * Compression Force
	 */
	public static final AsciiString compressionForce = create(24, 0x11A2, DescriptorItem.DS, "Compression Force"); // (0018,11A2)
	/**
	 * Date of Last Calibration
	 */
	public static final AsciiString dateOfLastCalibration = create(24, 0x1200, DescriptorItem.DA, "Date of Last Calibration"); // (0018,1200)
	/**
	 * Time of Last Calibration
	 */
	public static final AsciiString timeOfLastCalibration = create(24, 0x1201, DescriptorItem.TM, "Time of Last Calibration"); // (0018,1201)
	/**
	 * Convolution Kernel
	 */
	public static final AsciiString convolutionKernel = create(24, 0x1210, DescriptorItem.SH, "Convolution Kernel"); // (0018,1210)
	/**
	 * Actual Frame Duration
	 */
	public static final AsciiString actualFrameDuration = create(24, 0x1242, DescriptorItem.IS, "Actual Frame Duration"); // (0018,1242)
	/**
	 * Count Rate
	 */
	public static final AsciiString countRate = create(24, 0x1243, DescriptorItem.IS, "Count Rate"); // (0018,1243)
	/**
	 * Receive Coil Name
	 */
	public static final AsciiString receiveCoilName = create(24, 0x1250, DescriptorItem.SH, "Receive Coil Name"); // (0018,1250)
	/**
	 * Transmit Coil Name
	 */
	public static final AsciiString transmitCoilName = create(24, 0x1251, DescriptorItem.SH, "Transmit Coil Name"); // (0018,1251)
	/**
	 * Plate Type
	 */
	public static final AsciiString plateType = create(24, 0x1260, DescriptorItem.SH, "Plate Type"); // (0018,1260)
	/**
	 * Phosphor Type
	 */
	public static final AsciiString phosphorType = create(24, 0x1261, DescriptorItem.LO, "Phosphor Type"); // (0018,1261)
	/**
	 * Scan Velocity
	 */
	public static final AsciiString scanVelocity = create(24, 0x1300, DescriptorItem.IS, "Scan Velocity"); // (0018,1300)
	/**
	 * Whole Body Technique
	 */
	public static final AsciiString wholeBodyTechnique = create(24, 0x1301, DescriptorItem.CS, "Whole Body Technique"); // (0018,1301)
	/**
	 * Scan Length
	 */
	public static final AsciiString scanLength = create(24, 0x1302, DescriptorItem.IS, "Scan Length"); // (0018,1302)
	/**
	 * Acquisition Matrix
	 */
	public static final AsciiString acquisitionMatrix = create(24, 0x1310, DescriptorItem.US, "Acquisition Matrix"); // (0018,1310)
	/**
	 * In-plane Phase Encoding Direction
	 */
	public static final AsciiString inPlanePhaseEncodingDirection = create(24, 0x1312, DescriptorItem.CS, "In-plane Phase Encoding Direction"); // (0018,1312)
	/**
	 * Flip Angle
	 */
	public static final AsciiString flipAngle = create(24, 0x1314, DescriptorItem.DS, "Flip Angle"); // (0018,1314)
	/**
	 * Variable Flip Angle Flag
	 */
	public static final AsciiString variableFlipAngleFlag = create(24, 0x1315, DescriptorItem.CS, "Variable Flip Angle Flag"); // (0018,1315)
	/**
	 * SAR
	 */
	public static final AsciiString sar = create(24, 0x1316, DescriptorItem.DS, "SAR"); // (0018,1316)
	/**
	 * dB/dt
	 */
	public static final AsciiString dBdt = create(24, 0x1318, DescriptorItem.DS, "dB/dt"); // (0018,1318)
	/**
	 * Acquisition Device Processing Description
	 */
	public static final AsciiString acquisitionDeviceProcessingDescription = create(24, 0x1400, DescriptorItem.LO, "Acquisition Device Processing Description"); // (0018,1400)
	/**
	 * Acquisition Device Processing Code
	 */
	public static final AsciiString acquisitionDeviceProcessingCode = create(24, 0x1401, DescriptorItem.LO, "Acquisition Device Processing Code"); // (0018,1401)
	/**
	 * Cassette Orientation
	 */
	public static final AsciiString cassetteOrientation = create(24, 0x1402, DescriptorItem.CS, "Cassette Orientation"); // (0018,1402)
	/**
	 * Cassette Size
	 */
	public static final AsciiString cassetteSize = create(24, 0x1403, DescriptorItem.CS, "Cassette Size"); // (0018,1403)
	/**
	 * Exposures on Plate
	 */
	public static final AsciiString exposuresOnPlate = create(24, 0x1404, DescriptorItem.US, "Exposures on Plate"); // (0018,1404)
	/**
	 * Relative X-Ray Exposure
	 */
	public static final AsciiString relativeXRayExposure = create(24, 0x1405, DescriptorItem.IS, "Relative X-Ray Exposure"); // (0018,1405)
	/**
	 * Column Angulation
	 */
	public static final AsciiString columnAngulation = create(24, 0x1450, DescriptorItem.CS, "Column Angulation"); // (0018,1450)
	/**
	 * Positioner Motion
	 */
	public static final AsciiString positionerMotion = create(24, 0x1500, DescriptorItem.CS, "Positioner Motion"); // (0018,1500)
	/**
	 * Positioner Type
	 */
	public static final AsciiString positionerType = create(24, 0x1508, DescriptorItem.CS, "Positioner Type"); // (0018,1508)
	/**
	 * Positioner Primary Angle
	 */
	public static final AsciiString positionerPrimaryAngle = create(24, 0x1510, DescriptorItem.DS, "Positioner Primary Angle"); // (0018,1510)
	/**
	 * Positioner Secondary Angle
	 */
	public static final AsciiString positionerSecondaryAngle = create(24, 0x1511, DescriptorItem.DS, "Positioner Secondary Angle"); // (0018,1511)
	/**
	 * Positioner Primary Angle Increment
	 */
	public static final AsciiString positionerPrimaryAngleIncrement = create(24, 0x1520, DescriptorItem.DS, "Positioner Primary Angle Increment"); // (0018,1520)
	/**
	 * Positioner Secondary Angle Increment
	 */
	public static final AsciiString positionerSecondaryAngleIncrement = create(24, 0x1521, DescriptorItem.DS, "Positioner Secondary Angle Increment"); // (0018,1521)
	/**
	 * Detector Primary Angle
	 */
	public static final AsciiString detectorPrimaryAngle = create(24, 0x1530, DescriptorItem.DS, "Detector Primary Angle"); // (0018,1530)
	/**
	 * Detector Secondary Angle
	 */
	public static final AsciiString detectorSecondaryAngle = create(24, 0x1531, DescriptorItem.DS, "Detector Secondary Angle"); // (0018,1531)
	/**
	 * Shutter Shape
	 */
	public static final AsciiString shutterShape = create(24, 0x1600, DescriptorItem.CS, "Shutter Shape"); // (0018,1600)
	/**
	 * Shutter Left Vertical Edge
	 */
	public static final AsciiString shutterLeftVerticalEdge = create(24, 0x1602, DescriptorItem.IS, "Shutter Left Vertical Edge"); // (0018,1602)
	/**
	 * Shutter Right Vertical Edge
	 */
	public static final AsciiString shutterRightVerticalEdge = create(24, 0x1604, DescriptorItem.IS, "Shutter Right Vertical Edge"); // (0018,1604)
	/**
	 * Shutter Upper Horizontal Edge
	 */
	public static final AsciiString shutterUpperHorizontalEdge = create(24, 0x1606, DescriptorItem.IS, "Shutter Upper Horizontal Edge"); // (0018,1606)
	/**
	 * Shutter Lower Horizontal Edge
	 */
	public static final AsciiString shutterLowerHorizontalEdge = create(24, 0x1608, DescriptorItem.IS, "Shutter Lower Horizontal Edge"); // (0018,1608)
	/**
	 * Center of Circular Shutter
	 */
	public static final AsciiString centerOfCircularShutter = create(24, 0x1610, DescriptorItem.IS, "Center of Circular Shutter"); // (0018,1610)
	/**
	 * Radius of Circular Shutter
	 */
	public static final AsciiString radiusOfCircularShutter = create(24, 0x1612, DescriptorItem.IS, "Radius of Circular Shutter"); // (0018,1612)
	/**
	 * Vertices of the Polygonal Shutter
	 */
	public static final AsciiString verticesOfThePolygonalShutter = create(24, 0x1620, DescriptorItem.IS, "Vertices of the Polygonal Shutter"); // (0018,1620)
	/**
	 * Collimator Shape
	 */
	public static final AsciiString collimatorShape = create(24, 0x1700, DescriptorItem.CS, "Collimator Shape"); // (0018,1700)
	/**
	 * Collimator Left Vertical Edge
	 */
	public static final AsciiString collimatorLeftVerticalEdge = create(24, 0x1702, DescriptorItem.IS, "Collimator Left Vertical Edge"); // (0018,1702)
	/**
	 * Collimator Right Vertical Edge
	 */
	public static final AsciiString collimatorRightVerticalEdge = create(24, 0x1704, DescriptorItem.IS, "Collimator Right Vertical Edge"); // (0018,1704)
	/**
	 * Collimator Upper Horizontal Edge
	 */
	public static final AsciiString collimatorUpperHorizontalEdge = create(24, 0x1706, DescriptorItem.IS, "Collimator Upper Horizontal Edge"); // (0018,1706)
	/**
	 * Collimator Lower Horizontal Edge
	 */
	public static final AsciiString collimatorLowerHorizontalEdge = create(24, 0x1708, DescriptorItem.IS, "Collimator Lower Horizontal Edge"); // (0018,1708)
	/**
	 * Center of Circular Collimator
	 */
	public static final AsciiString centerOfCircularCollimator = create(24, 0x1710, DescriptorItem.IS, "Center of Circular Collimator"); // (0018,1710)
	/**
	 * Radius of Circular Collimator
	 */
	public static final AsciiString radiusOfCircularCollimator = create(24, 0x1712, DescriptorItem.IS, "Radius of Circular Collimator"); // (0018,1712)
	/**
	 * Vertices of the Polygonal Collimator
	 */
	public static final AsciiString verticesOfThePolygonalCollimator = create(24, 0x1720, DescriptorItem.IS, "Vertices of the Polygonal Collimator"); // (0018,1720)
	/**
	 * Output Power
	 */
	public static final AsciiString outputPower = create(24, 0x5000, DescriptorItem.SH, "Output Power"); // (0018,5000)
	/**
	 * Transducer Data
	 */
	public static final AsciiString transducerData = create(24, 0x5010, DescriptorItem.LO, "Transducer Data"); // (0018,5010)
	/**
	 * Focus Depth
	 */
	public static final AsciiString focusDepth = create(24, 0x5012, DescriptorItem.DS, "Focus Depth"); // (0018,5012)
	/**
	 * Processing Function
	 */
	public static final AsciiString processingFunction = create(24, 0x5020, DescriptorItem.LO, "Processing Function"); // (0018,5020)
	/**
	 * Postprocessing Function
	 */
	public static final AsciiString postprocessingFunction = create(24, 0x5021, DescriptorItem.LO, "Postprocessing Function"); // (0018,5021)
	/**
	 * Mechanical Index
	 */
	public static final AsciiString mechanicalIndex = create(24, 0x5022, DescriptorItem.DS, "Mechanical Index"); // (0018,5022)
	/**
	 * Bone Thermal Index
	 */
	public static final AsciiString boneThermalIndex = create(24, 0x5024, DescriptorItem.DS, "Bone Thermal Index"); // (0018,5024)
	/**
	 * Cranial Thermal Index
	 */
	public static final AsciiString cranialThermalIndex = create(24, 0x5026, DescriptorItem.DS, "Cranial Thermal Index"); // (0018,5026)
	/**
	 * Soft Tissue Thermal Index
	 */
	public static final AsciiString softTissueThermalIndex = create(24, 0x5027, DescriptorItem.DS, "Soft Tissue Thermal Index"); // (0018,5027)
	/**
	 * Soft Tissue-focus Thermal Index
	 */
	public static final AsciiString softTissueFocusThermalIndex = create(24, 0x5028, DescriptorItem.DS, "Soft Tissue-focus Thermal Index"); // (0018,5028)
	/**
	 * Soft Tissue-surface Thermal Index
	 */
	public static final AsciiString softTissueSurfaceThermalIndex = create(24, 0x5029, DescriptorItem.DS, "Soft Tissue-surface Thermal Index"); // (0018,5029)
	/**
	 * Depth of Scan Field
	 */
	public static final AsciiString depthOfScanField = create(24, 0x5050, DescriptorItem.IS, "Depth of Scan Field"); // (0018,5050)
	/**
	 * Patient Position
	 */
	public static final AsciiString patientPosition = create(24, 0x5100, DescriptorItem.CS, "Patient Position"); // (0018,5100)
	/**
	 * View Position
	 */
	public static final AsciiString viewPosition = create(24, 0x5101, DescriptorItem.CS, "View Position"); // (0018,5101)
	/**
	 * Projection Eponymous Name Code Sequence
	 */
	public static final AsciiString projectionEponymousNameCodeSequence = create(24, 0x5104, DescriptorItem.SQ, "Projection Eponymous Name Code Sequence"); // (0018,5104)
	/**
	 * Image Transformation Matrix
	 */
	public static final AsciiString imageTransformationMatrix = create(24, 0x5210, DescriptorItem.DS, "Image Transformation Matrix"); // (0018,5210)
	/**
	 * Image Translation Vector
	 */
	public static final AsciiString imageTranslationVector = create(24, 0x5212, DescriptorItem.DS, "Image Translation Vector"); // (0018,5212)
	/**
	 * Sensitivity
	 */
	public static final AsciiString sensitivity = create(24, 0x6000, DescriptorItem.DS, "Sensitivity"); // (0018,6000)
	/**
	 * Sequence of Ultrasound Regions
	 */
	public static final AsciiString sequenceOfUltrasoundRegions = create(24, 0x6011, DescriptorItem.SQ, "Sequence of Ultrasound Regions"); // (0018,6011)
	/**
	 * Region Spatial Format
	 */
	public static final AsciiString regionSpatialFormat = create(24, 0x6012, DescriptorItem.US, "Region Spatial Format"); // (0018,6012)
	/**
	 * Region Data Type
	 */
	public static final AsciiString regionDataType = create(24, 0x6014, DescriptorItem.US, "Region Data Type"); // (0018,6014)
	/**
	 * Region Flags
	 */
	public static final AsciiString regionFlags = create(24, 0x6016, DescriptorItem.UL, "Region Flags"); // (0018,6016)
	/**
	 * Region Location Min X0
	 */
	public static final AsciiString regionLocationMinX0 = create(24, 0x6018, DescriptorItem.UL, "Region Location Min X0"); // (0018,6018)
	/**
	 * Region Location Min Y0
	 */
	public static final AsciiString regionLocationMinY0 = create(24, 0x601A, DescriptorItem.UL, "Region Location Min Y0"); // (0018,601A)
	/**
	 * Region Location Max X1
	 */
	public static final AsciiString regionLocationMaxX1 = create(24, 0x601C, DescriptorItem.UL, "Region Location Max X1"); // (0018,601C)
	/**
	 * Region Location Max Y1
	 */
	public static final AsciiString regionLocationMaxY1 = create(24, 0x601E, DescriptorItem.UL, "Region Location Max Y1"); // (0018,601E)
	/**
	 * Reference Pixel X0
	 */
	public static final AsciiString referencePixelX0 = create(24, 0x6020, DescriptorItem.SL, "Reference Pixel X0"); // (0018,6020)
	/**
	 * Reference Pixel Y0
	 */
	public static final AsciiString referencePixelY0 = create(24, 0x6022, DescriptorItem.SL, "Reference Pixel Y0"); // (0018,6022)
	/**
	 * Physical Units X Direction
	 */
	public static final AsciiString physicalUnitsXDirection = create(24, 0x6024, DescriptorItem.US, "Physical Units X Direction"); // (0018,6024)
	/**
	 * Physical Units Y Direction
	 */
	public static final AsciiString physicalUnitsYDirection = create(24, 0x6026, DescriptorItem.US, "Physical Units Y Direction"); // (0018,6026)
	/**
	 * Reference Pixel Physical Value X
	 */
	public static final AsciiString referencePixelPhysicalValueX = create(24, 0x6028, DescriptorItem.FD, "Reference Pixel Physical Value X"); // (0018,6028)
	/**
	 * Reference Pixel Physical Value Y
	 */
	public static final AsciiString referencePixelPhysicalValueY = create(24, 0x602A, DescriptorItem.FD, "Reference Pixel Physical Value Y"); // (0018,602A)
	/**
	 * Physical Delta X
	 */
	public static final AsciiString physicalDeltaX = create(24, 0x602C, DescriptorItem.FD, "Physical Delta X"); // (0018,602C)
	/**
	 * Physical Delta Y
	 */
	public static final AsciiString physicalDeltaY = create(24, 0x602E, DescriptorItem.FD, "Physical Delta Y"); // (0018,602E)
	/**
	 * transducer Frequency
	 */
	public static final AsciiString transducerFrequency = create(24, 0x6030, DescriptorItem.UL, "transducer Frequency"); // (0018,6030)
	/**
	 * Transducer Type
	 */
	public static final AsciiString transducerType = create(24, 0x6031, DescriptorItem.CS, "Transducer Type"); // (0018,6031)
	/**
	 * Pulse Repetition Frequency
	 */
	public static final AsciiString pulseRepetitionFrequency = create(24, 0x6032, DescriptorItem.UL, "Pulse Repetition Frequency"); // (0018,6032)
	/**
	 * Doppler Correction Angle
	 */
	public static final AsciiString dopplerCorrectionAngle = create(24, 0x6034, DescriptorItem.FD, "Doppler Correction Angle"); // (0018,6034)
	/**
	 * steering Angle
	 */
	public static final AsciiString steeringAngle = create(24, 0x6036, DescriptorItem.FD, "steering Angle"); // (0018,6036)
	/**
	 * Doppler Sample Volume X Position (Retired)
	 */
	public static final AsciiString dopplerSampleVolumeXPositionRetired = create(24, 0x6038, DescriptorItem.UL, "Doppler Sample Volume X Position (Retired)"); // (0018,6038)
	/**
	 * Doppler Sample Volume X Position
	 */
	public static final AsciiString dopplerSampleVolumeXPosition = create(24, 0x6039, DescriptorItem.SL, "Doppler Sample Volume X Position"); // (0018,6039)
	/**
	 * Doppler Sample Volume Y Position (Retired)
	 */
	public static final AsciiString dopplerSampleVolumeYPositionRetired = create(24, 0x603A, DescriptorItem.UL, "Doppler Sample Volume Y Position (Retired)"); // (0018,603A)
	/**
	 * Doppler Sample Volume Y Position
	 */
	public static final AsciiString dopplerSampleVolumeYPosition = create(24, 0x603B, DescriptorItem.SL, "Doppler Sample Volume Y Position"); // (0018,603B)
	/**
	 * tm-Line Position X0 (Retired)
	 */
	public static final AsciiString tmLinePositionX0Retired = create(24, 0x603C, DescriptorItem.UL, "tm-Line Position X0 (Retired)"); // (0018,603C)
	/**
	 * tm-Line Position X0
	 */
	public static final AsciiString tmLinePositionX0 = create(24, 0x603D, DescriptorItem.SL, "tm-Line Position X0"); // (0018,603D)
	/**
	 * tm-Line Position Y0 (Retired)
	 */
	public static final AsciiString tmLinePositionY0Retired = create(24, 0x603E, DescriptorItem.UL, "tm-Line Position Y0 (Retired)"); // (0018,603E)
	/**
	 * tm-Line Position Y0
	 */
	public static final AsciiString tmLinePositionY0 = create(24, 0x603F, DescriptorItem.SL, "tm-Line Position Y0"); // (0018,603F)
	/**
	 * tm-Line Position X1 (Retired)
	 */
	public static final AsciiString tmLinePositionX1Retired = create(24, 0x6040, DescriptorItem.UL, "tm-Line Position X1 (Retired)"); // (0018,6040)
	/**
	 * tm-Line Position X1
	 */
	public static final AsciiString tmLinePositionX1 = create(24, 0x6041, DescriptorItem.SL, "tm-Line Position X1"); // (0018,6041)
	/**
	 * tm-Line Position Y1 (Retired)
	 */
	public static final AsciiString tmLinePositionY1Retired = create(24, 0x6042, DescriptorItem.UL, "tm-Line Position Y1 (Retired)"); // (0018,6042)
	/**
	 * tm-Line Position Y1
	 */
	public static final AsciiString tmLinePositionY1 = create(24, 0x6043, DescriptorItem.SL, "tm-Line Position Y1"); // (0018,6043)
	/**
	 * Pixel Component Organization
	 */
	public static final AsciiString pixelComponentOrganization = create(24, 0x6044, DescriptorItem.US, "Pixel Component Organization"); // (0018,6044)
	/**
	 * Pixel Component Mask
	 */
	public static final AsciiString pixelComponentMask = create(24, 0x6046, DescriptorItem.UL, "Pixel Component Mask"); // (0018,6046)
	/**
	 * Pixel Component Range Start
	 */
	public static final AsciiString pixelComponentRangeStart = create(24, 0x6048, DescriptorItem.UL, "Pixel Component Range Start"); // (0018,6048)
	/**
	 * Pixel Component Range Stop
	 */
	public static final AsciiString pixelComponentRangeStop = create(24, 0x604A, DescriptorItem.UL, "Pixel Component Range Stop"); // (0018,604A)
	/**
	 * Pixel Component Physical Units
	 */
	public static final AsciiString pixelComponentPhysicalUnits = create(24, 0x604C, DescriptorItem.US, "Pixel Component Physical Units"); // (0018,604C)
	/**
	 * Pixel Component Data Type
	 */
	public static final AsciiString pixelComponentDataType = create(24, 0x604E, DescriptorItem.US, "Pixel Component Data Type"); // (0018,604E)
	/**
	 * Number of Table Break Points
	 */
	public static final AsciiString numberOfTableBreakPoints = create(24, 0x6050, DescriptorItem.UL, "Number of Table Break Points"); // (0018,6050)
	/**
	 * table of X Break Points
	 */
	public static final AsciiString tableOfXBreakPoints = create(24, 0x6052, DescriptorItem.UL, "table of X Break Points"); // (0018,6052)
	/**
	 * Table of Y Break Points
	 */
	public static final AsciiString tableOfYBreakPoints = create(24, 0x6054, DescriptorItem.FD, "Table of Y Break Points"); // (0018,6054)
	/**
	 * Number of Table Entries
	 */
	public static final AsciiString numberOfTableEntries = create(24, 0x6056, DescriptorItem.UL, "Number of Table Entries"); // (0018,6056)
	/**
	 * table of Pixel Values
	 */
	public static final AsciiString tableOfPixelValues = create(24, 0x6058, DescriptorItem.UL, "table of Pixel Values"); // (0018,6058)
	/**
	 * table of Parameter Values
	 */
	public static final AsciiString tableOfParameterValues = create(24, 0x605A, DescriptorItem.UL, "table of Parameter Values"); // (0018,605A)
	/**
	 * Detector Conditions Nominal Flag
	 */
	public static final AsciiString detectorConditionsNominalFlag = create(24, 0x7000, DescriptorItem.CS, "Detector Conditions Nominal Flag"); // (0018,7000)
	/**
	 * Detector Temperature
	 */
	public static final AsciiString detectorTemperature = create(24, 0x7001, DescriptorItem.DS, "Detector Temperature"); // (0018,7001)
	/**
	 * Detector Type
	 */
	public static final AsciiString detectorType = create(24, 0x7004, DescriptorItem.CS, "Detector Type"); // (0018,7004)
	/**
	 * Detector Configuration
	 */
	public static final AsciiString detectorConfiguration = create(24, 0x7005, DescriptorItem.CS, "Detector Configuration"); // (0018,7005)
	/**
	 * Detector Description
	 */
	public static final AsciiString detectorDescription = create(24, 0x7006, DescriptorItem.LT, "Detector Description"); // (0018,7006)
	/**
	 * Detector Mode
	 */
	public static final AsciiString detectorMode = create(24, 0x7008, DescriptorItem.LT, "Detector Mode"); // (0018,7008)
	/**
	 * Detector Id
	 */
	public static final AsciiString detectorId = create(24, 0x700A, DescriptorItem.SH, "Detector Id"); // (0018,700A)
	/**
	 * Date of Last Detector Calibration
	 */
	public static final AsciiString dateOfLastDetectorCalibration = create(24, 0x700C, DescriptorItem.DA, "Date of Last Detector Calibration"); // (0018,700C)
	/**
	 * Time of Last Detector Calibration
	 */
	public static final AsciiString timeOfLastDetectorCalibration = create(24, 0x700E, DescriptorItem.TM, "Time of Last Detector Calibration"); // (0018,700E)
	/**
	 * Exposures on Detector Since Last Calibration
	 */
	public static final AsciiString exposuresOnDetectorSinceLastCalibration = create(24, 0x7010, DescriptorItem.IS, "Exposures on Detector Since Last Calibration"); // (0018,7010)
	/**
	 * Exposures on Detector Since Manufactured
	 */
	public static final AsciiString exposuresOnDetectorSinceManufactured = create(24, 0x7011, DescriptorItem.IS, "Exposures on Detector Since Manufactured"); // (0018,7011)
	/**
	 * Detector Time Since Last Exposure
	 */
	public static final AsciiString detectorTimeSinceLastExposure = create(24, 0x7012, DescriptorItem.DS, "Detector Time Since Last Exposure"); // (0018,7012)
	/**
	 * Detector Active Time
	 */
	public static final AsciiString detectorActiveTime = create(24, 0x7014, DescriptorItem.DS, "Detector Active Time"); // (0018,7014)
	/**
	 * Detector Activation Offset From Exposure
	 */
	public static final AsciiString detectorActivationOffsetFromExposure = create(24, 0x7016, DescriptorItem.DS, "Detector Activation Offset From Exposure"); // (0018,7016)
	/**
	 * Detector Binning
	 */
	public static final AsciiString detectorBinning = create(24, 0x701A, DescriptorItem.DS, "Detector Binning"); // (0018,701A)
	/**
	 * Detector Element Physical Size
	 */
	public static final AsciiString detectorElementPhysicalSize = create(24, 0x7020, DescriptorItem.DS, "Detector Element Physical Size"); // (0018,7020)
	/**
	 * Detector Element Spacing
	 */
	public static final AsciiString detectorElementSpacing = create(24, 0x7022, DescriptorItem.DS, "Detector Element Spacing"); // (0018,7022)
	/**
	 * Detector Active Shape
	 */
	public static final AsciiString detectorActiveShape = create(24, 0x7024, DescriptorItem.CS, "Detector Active Shape"); // (0018,7024)
	/**
	 * Detector Active Dimension(s)
	 */
	public static final AsciiString detectorActiveDimensionS = create(24, 0x7026, DescriptorItem.DS, "Detector Active Dimension(s)"); // (0018,7026)
	/**
	 * Detector Active Origin
	 */
	public static final AsciiString detectorActiveOrigin = create(24, 0x7028, DescriptorItem.DS, "Detector Active Origin"); // (0018,7028)
	/**
	 * Field of View Origin
	 */
	public static final AsciiString fieldOfViewOrigin = create(24, 0x7030, DescriptorItem.DS, "Field of View Origin"); // (0018,7030)
	/**
	 * Field of View Rotation
	 */
	public static final AsciiString fieldOfViewRotation = create(24, 0x7032, DescriptorItem.DS, "Field of View Rotation"); // (0018,7032)
	/**
	 * Field of View Horizontal Flip
	 */
	public static final AsciiString fieldOfViewHorizontalFlip = create(24, 0x7034, DescriptorItem.CS, "Field of View Horizontal Flip"); // (0018,7034)
	/**
	 * Grid Absorbing Material
	 */
	public static final AsciiString gridAbsorbingMaterial = create(24, 0x7040, DescriptorItem.LT, "Grid Absorbing Material"); // (0018,7040)
	/**
	 * Grid Spacing Material
	 */
	public static final AsciiString gridSpacingMaterial = create(24, 0x7041, DescriptorItem.LT, "Grid Spacing Material"); // (0018,7041)
	/**
	 * Grid Thickness
	 */
	public static final AsciiString gridThickness = create(24, 0x7042, DescriptorItem.DS, "Grid Thickness"); // (0018,7042)
	/**
	 * Grid Pitch
	 */
	public static final AsciiString gridPitch = create(24, 0x7044, DescriptorItem.DS, "Grid Pitch"); // (0018,7044)
	/**
	 * Grid Aspect Ratio
	 */
	public static final AsciiString gridAspectRatio = create(24, 0x7046, DescriptorItem.IS, "Grid Aspect Ratio"); // (0018,7046)
	/**
	 * Grid Period
	 */
	public static final AsciiString gridPeriod = create(24, 0x7048, DescriptorItem.DS, "Grid Period"); // (0018,7048)
	/**
	 * Grid Focal Distance
	 */
	public static final AsciiString gridFocalDistance = create(24, 0x704C, DescriptorItem.DS, "Grid Focal Distance"); // (0018,704C)
	/**
	 * Filter Material
	 */
	public static final AsciiString filterMaterial = create(24, 0x7050, DescriptorItem.LT, "Filter Material"); // (0018,7050)
	/**
	 * Filter Thickness Minimum
	 */
	public static final AsciiString filterThicknessMinimum = create(24, 0x7052, DescriptorItem.DS, "Filter Thickness Minimum"); // (0018,7052)
	/**
	 * Filter Thickness Maximum
	 */
	public static final AsciiString filterThicknessMaximum = create(24, 0x7054, DescriptorItem.DS, "Filter Thickness Maximum"); // (0018,7054)
	/**
	 * Exposure Control Mode
	 */
	public static final AsciiString exposureControlMode = create(24, 0x7060, DescriptorItem.CS, "Exposure Control Mode"); // (0018,7060)
	/**
	 * Exposure Control Mode Description
	 */
	public static final AsciiString exposureControlModeDescription = create(24, 0x7062, DescriptorItem.LT, "Exposure Control Mode Description"); // (0018,7062)
	/**
	 * Exposure Status
	 */
	public static final AsciiString exposureStatus = create(24, 0x7064, DescriptorItem.CS, "Exposure Status"); // (0018,7064)
	/**
	 * Phototimer Setting
	 */
	public static final AsciiString phototimerSetting = create(24, 0x7065, DescriptorItem.DS, "Phototimer Setting"); // (0018,7065)

	// Relationship
	/**
	 * Study Instance UID
	 */
	public static final AsciiString studyInstanceUid = create(32, 0x000D, DescriptorItem.UI, "Study Instance Uid"); // (0020,000D)
	/**
	 * Series Instance UID
	 */
	public static final AsciiString seriesInstanceUid = create(32, 0x000E, DescriptorItem.UI, "Series Instance Uid"); // (0020,000E)
	/**
	 * Study ID
	 */
	public static final AsciiString studyId = create(32, 0x0010, DescriptorItem.SH, "Study Id"); // (0020,0010)
	/**
	 * Series Number
	 */
	public static final AsciiString seriesNumber = create(32, 0x0011, DescriptorItem.IS, "Series Number"); // (0020,0011)
	/**
	 * Acquisition Number
	 */
	public static final AsciiString acquisitionNumber = create(32, 0x0012, DescriptorItem.IS, "Acquisition Number"); // (0020,0012)
	/**
	 * Instance Number
	 */
	public static final AsciiString instanceNumber = create(32, 0x0013, DescriptorItem.IS, "Instance Number"); // (0020,0013)
	/**
	 * Isotope Number
	 */
	public static final AsciiString isotopeNumber = create(32, 0x0014, DescriptorItem.IS, "Isotope Number"); // (0020,0014)
	/**
	 * Phase Number
	 */
	public static final AsciiString phaseNumber = create(32, 0x0015, DescriptorItem.IS, "Phase Number"); // (0020,0015)
	/**
	 * Interval Number
	 */
	public static final AsciiString intervalNumber = create(32, 0x0016, DescriptorItem.IS, "Interval Number"); // (0020,0016)
	/**
	 * time Slot Number
	 */
	public static final AsciiString timeSlotNumber = create(32, 0x0017, DescriptorItem.IS, "time Slot Number"); // (0020,0017)
	/**
	 * Angle Number
	 */
	public static final AsciiString angleNumber = create(32, 0x0018, DescriptorItem.IS, "Angle Number"); // (0020,0018)
	/**
	 * Patient Orientation
	 */
	public static final AsciiString patientOrientation = create(32, 0x0020, DescriptorItem.CS, "Patient Orientation"); // (0020,0020)
	/**
	 * Overlay Number
	 */
	public static final AsciiString overlayNumber = create(32, 0x0022, DescriptorItem.US, "Overlay Number"); // (0020,0022)
	/**
	 * Curve Number
	 */
	public static final AsciiString curveNumber = create(32, 0x0024, DescriptorItem.US, "Curve Number"); // (0020,0024)
	/**
	 * Image Position
	 */
	public static final AsciiString imagePosition = create(32, 0x0030, DescriptorItem.DS, "Image Position"); // (0020,0030)
	/**
	 * Image Position (Patient)
	 */
	public static final AsciiString imagePositionPatient = create(32, 0x0032, DescriptorItem.DS, "Image Position (Patient)"); // (0020,0032)
	/**
	 * Image Orientation (Patient)
	 */
	public static final AsciiString imageOrientationPatient = create(32, 0x0037, DescriptorItem.DS, "Image Orientation (Patient)"); // (0020,0037)
	/**
	 * Location
	 */
	public static final AsciiString location = create(32, 0x0050, DescriptorItem.DS, "Location"); // (0020,0050)
	/**
	 * Frame of Reference UID
	 */
	public static final AsciiString frameOfReferenceUid = create(32, 0x0052, DescriptorItem.UI, "Frame of Reference Uid"); // (0020,0052)
	/**
	 * Laterality
	 */
	public static final AsciiString laterality = create(32, 0x0060, DescriptorItem.CS, "Laterality"); // (0020,0060)
	/**
	 * Image Geometry Type
	 */
	public static final AsciiString imageGeometryType = create(32, 0x0070, DescriptorItem.LO, "Image Geometry Type"); // (0020,0070)
	/**
	 * Masking Image
	 */
	public static final AsciiString maskingImage = create(32, 0x0080, DescriptorItem.UI, "Masking Image"); // (0020,0080)
	/**
	 * temporal Position Identifier
	 */
	public static final AsciiString temporalPositionIdentifier = create(32, 0x0100, DescriptorItem.IS, "temporal Position Identifier"); // (0020,0100)
	/**
	 * Number of Temporal Positions
	 */
	public static final AsciiString numberOfTemporalPositions = create(32, 0x0105, DescriptorItem.IS, "Number of Temporal Positions"); // (0020,0105)
	/**
	 * temporal Resolution
	 */
	public static final AsciiString temporalResolution = create(32, 0x0110, DescriptorItem.DS, "temporal Resolution"); // (0020,0110)
	/**
	 * Series in Study
	 */
	public static final AsciiString seriesInStudy = create(32, 0x1000, DescriptorItem.IS, "Series in Study"); // (0020,1000)
	/**
	 * Images in Acquisition
	 */
	public static final AsciiString imagesInAcquisition = create(32, 0x1002, DescriptorItem.IS, "Images in Acquisition"); // (0020,1002)
	/**
	 * Acquisitions in Study
	 */
	public static final AsciiString acquisitionsInStudy = create(32, 0x1004, DescriptorItem.IS, "Acquisitions in Study"); // (0020,1004)
	/**
	 * Position Reference Indicator
	 */
	public static final AsciiString positionReferenceIndicator = create(32, 0x1040, DescriptorItem.LO, "Position Reference Indicator"); // (0020,1040)
	/**
	 * Slice Location
	 */
	public static final AsciiString sliceLocation = create(32, 0x1041, DescriptorItem.DS, "Slice Location"); // (0020,1041)
	/**
	 * Other Study Numbers
	 */
	public static final AsciiString otherStudyNumbers = create(32, 0x1070, DescriptorItem.IS, "Other Study Numbers"); // (0020,1070)
	/**
	 * Number of Patient Related Studies
	 */
	public static final AsciiString numberOfPatientRelatedStudies = create(32, 0x1200, DescriptorItem.IS, "Number of Patient Related Studies"); // (0020,1200)
	/**
	 * Number of Patient Related Series
	 */
	public static final AsciiString numberOfPatientRelatedSeries = create(32, 0x1202, DescriptorItem.IS, "Number of Patient Related Series"); // (0020,1202)
	/**
	 * Number of Patient Related Instances
	 */
	public static final AsciiString numberOfPatientRelatedInstances = create(32, 0x1204, DescriptorItem.IS, "Number of Patient Related Instances"); // (0020,1204)
	/**
	 * Number of Study Related Series
	 */
	public static final AsciiString numberOfStudyRelatedSeries = create(32, 0x1206, DescriptorItem.IS, "Number of Study Related Series"); // (0020,1206)
	/**
	 * Number of Study Related Instances
	 */
	public static final AsciiString numberOfStudyRelatedInstances = create(32, 0x1208, DescriptorItem.IS, "Number of Study Related Instances"); // (0020,1208)
	/**
	 * Image Comments
	 */
	public static final AsciiString imageComments = create(32, 0x4000, DescriptorItem.LT, "Image Comments"); // (0020,4000)

	// Image Pixel
	/**
	 * Samples per Pixel.
	 */
	public static final AsciiString samplesPerPixel = create(40, 0x0002, DescriptorItem.US, "Samples per Pixel."); // (0028,0002)
	/**
	 * Photometric Interpretation.
	 */
	public static final AsciiString photometricInterpretation = create(40, 0x0004, DescriptorItem.CS, "Photometric Interpretation."); // (0028,0004)
	/**
	 * Planar Configuration.
	 */
	public static final AsciiString planarConfiguration = create(40, 0x0006, DescriptorItem.US, "Planar Configuration."); // (0028,0006)
	/**
	 * Number of Frames.
	 */
	public static final AsciiString numberOfFrames = create(40, 0x0008, DescriptorItem.IS, "Number of Frames."); // (0028,0008)
	/**
	 * Frame Increment Pointer
	 */
	public static final AsciiString frameIncrementPointer = create(40, 0x0009, DescriptorItem.AT, "Frame Increment Pointer"); // (0028,0009)
	/**
	 * Number of rows in the image.
	 */
	public static final AsciiString numberOfRowsInTheImage = create(40, 0x0010, DescriptorItem.US, "Number of rows in the image."); // (0028,0010)
	/**
	 * Number of columns in the image.
	 */
	public static final AsciiString numberOfColumnsInTheImage = create(40, 0x0011, DescriptorItem.US, "Number of columns in the image."); // (0028,0011)
	/**
	 * Pixel Spacing
	 */
	public static final AsciiString pixelSpacing = create(40, 0x0030, DescriptorItem.DS, "Pixel Spacing"); // (0028,0030)
	/**
	 * Zoom Factor
	 */
	public static final AsciiString zoomFactor = create(40, 0x0031, DescriptorItem.DS, "Zoom Factor"); // (0028,0031)
	/**
	 * Zoom Center
	 */
	public static final AsciiString zoomCenter = create(40, 0x0032, DescriptorItem.DS, "Zoom Center"); // (0028,0032)
	/**
	 * Pixel Aspect Ratio
	 */
	public static final AsciiString pixelAspectRatio = create(40, 0x0034, DescriptorItem.IS, "Pixel Aspect Ratio"); // (0028,0034)
	/**
	 * Corrected Image
	 */
	public static final AsciiString correctedImage = create(40, 0x0051, DescriptorItem.CS, "Corrected Image"); // (0028,0051)
	/**
	 * Bits Allocated.
	 */
	public static final AsciiString bitsAllocated = create(40, 0x0100, DescriptorItem.US, "Bits Allocated."); // (0028,0100)
	/**
	 * Bits Stored.
	 */
	public static final AsciiString bitsStored = create(40, 0x0101, DescriptorItem.US, "Bits Stored."); // (0028,0101)
	/**
	 * High Bit.
	 */
	public static final AsciiString highBit = create(40, 0x0102, DescriptorItem.US, "High Bit."); // (0028,0102)
	/**
	 * Pixel Representation.
	 */
	public static final AsciiString pixelRepresentation = create(40, 0x0103, DescriptorItem.US, "Pixel Representation."); // (0028,0103)
	/**
	 * Smallest Image Pixel Value
	 */
	public static final AsciiString smallestImagePixelValue = create(40, 0x0106, DescriptorItem.US, "Smallest Image Pixel Value"); // (0028,0106)
	/**
	 * Largest Image Pixel Value
	 */
	public static final AsciiString largestImagePixelValue = create(40, 0x0107, DescriptorItem.US, "Largest Image Pixel Value"); // (0028,0107)
	/**
	 * Smallest Pixel Value in Series
	 */
	public static final AsciiString smallestPixelValueInSeries = create(40, 0x0108, DescriptorItem.US, "Smallest Pixel Value in Series"); // (0028,0108)
	/**
	 * Largest Pixel Value in Series
	 */
	public static final AsciiString largestPixelValueInSeries = create(40, 0x0109, DescriptorItem.US, "Largest Pixel Value in Series"); // (0028,0109)
	/**
	 * Pixel Padding Value
	 */
	public static final AsciiString pixelPaddingValue = create(40, 0x0120, DescriptorItem.US, "Pixel Padding Value"); // (0028,0120)
	/**
	 * Quality Control Image
	 */
	public static final AsciiString qualityControlImage = create(40, 0x0300, DescriptorItem.CS, "Quality Control Image"); // (0028,0300)
	/**
	 * Burned In Annotation
	 */
	public static final AsciiString burnedInAnnotation = create(40, 0x0301, DescriptorItem.CS, "Burned In Annotation"); // (0028,0301)
	/**
	 * Pixel Intensity Relationship
	 */
	public static final AsciiString pixelIntensityRelationship = create(40, 0x1040, DescriptorItem.CS, "Pixel Intensity Relationship"); // (0028,1040)
	/**
	 * Pixel Intensity Relationship Sign
	 */
	public static final AsciiString pixelIntensityRelationshipSign = create(40, 0x1041, DescriptorItem.SS, "Pixel Intensity Relationship Sign"); // (0028,1041)
	/**
	 * Window Center
	 */
	public static final AsciiString windowCenter = create(40, 0x1050, DescriptorItem.DS, "Window Center"); // (0028,1050)
	/**
	 * Window Width
	 */
	public static final AsciiString windowWidth = create(40, 0x1051, DescriptorItem.DS, "Window Width"); // (0028,1051)
	/**
	 * Rescale Intercept
	 */
	public static final AsciiString rescaleIntercept = create(40, 0x1052, DescriptorItem.DS, "Rescale Intercept"); // (0028,1052)
	/**
	 * Rescale Slope
	 */
	public static final AsciiString rescaleSlope = create(40, 0x1053, DescriptorItem.DS, "Rescale Slope"); // (0028,1053)
	/**
	 * Rescale Type
	 */
	public static final AsciiString rescaleType = create(40, 0x1054, DescriptorItem.LO, "Rescale Type"); // (0028,1054)
	/**
	 * Window Center & Width Explanation
	 */
	public static final AsciiString windowCenterWidthExplanation = create(40, 0x1055, DescriptorItem.LO, "Window Center & Width Explanation"); // (0028,1055)
	/**
	 * Red Palette Color Lookup Table Descriptor
	 */
	public static final AsciiString redPaletteColorLookupTableDescriptor = create(40, 0x1101, DescriptorItem.US, "Red Palette Color Lookup Table Descriptor"); // (0028,1101)
	/**
	 * Green Palette Color Lookup Table Descriptor
	 */
	public static final AsciiString greenPaletteColorLookupTableDescriptor = create(40, 0x1102, DescriptorItem.US, "Green Palette Color Lookup Table Descriptor"); // (0028,1102)
	/**
	 * Blue Palette Color Lookup Table Descriptor
	 */
	public static final AsciiString bluePaletteColorLookupTableDescriptor = create(40, 0x1103, DescriptorItem.US, "Blue Palette Color Lookup Table Descriptor"); // (0028,1103)
	/**
	 * Alpha Palette Color Lookup Table Descriptor
	 */
	public static final AsciiString alphaPaletteColorLookupTableDescriptor = create(40, 0x1104, DescriptorItem.US, "Alpha Palette Color Lookup Table Descriptor"); // (0028,1104)
	/**
	 * Red Palette Color Lookup Table Data
	 */
	public static final AsciiString redPaletteColorLookupTableData = create(40, 0x1201, DescriptorItem.OW, "Red Palette Color Lookup Table Data"); // (0028,1201)
	/**
	 * Green Palette Color Lookup Table Data
	 */
	public static final AsciiString greenPaletteColorLookupTableData = create(40, 0x1202, DescriptorItem.OW, "Green Palette Color Lookup Table Data"); // (0028,1202)
	/**
	 * Blue Palette Color Lookup Table Data
	 */
	public static final AsciiString bluePaletteColorLookupTableData = create(40, 0x1203, DescriptorItem.OW, "Blue Palette Color Lookup Table Data"); // (0028,1203)
	/**
	 * Alpha Palette Color Lookup Table Data
	 */
	public static final AsciiString alphaPaletteColorLookupTableData = create(40, 0x1204, DescriptorItem.OW, "Alpha Palette Color Lookup Table Data"); // (0028,1204)
	/**
	 * Lossy Image Compression
	 */
	public static final AsciiString lossyImageCompression = create(40, 0x2110, DescriptorItem.CS, "Lossy Image Compression"); // (0028,2110)
	/**
	 * Modality Lut Sequence
	 */
	public static final AsciiString modalityLutSequence = create(40, 0x3000, DescriptorItem.SQ, "Modality Lut Sequence"); // (0028,3000)
	/**
	 * Lut Descriptor
	 */
	public static final AsciiString lutDescriptor = create(40, 0x3002, DescriptorItem.US, "Lut Descriptor"); // (0028,3002)
	/**
	 * Lut Explanation
	 */
	public static final AsciiString lutExplanation = create(40, 0x3003, DescriptorItem.LO, "Lut Explanation"); // (0028,3003)
	/**
	 * Modality Lut Type
	 */
	public static final AsciiString modalityLutType = create(40, 0x3004, DescriptorItem.LO, "Modality Lut Type"); // (0028,3004)
	/**
	 * Lut Data
	 */
	public static final AsciiString lutData = create(40, 0x3006, DescriptorItem.US, "Lut Data"); // (0028,3006)
	/**
	 * VOI Lut Sequence
	 */
	public static final AsciiString voiLutSequence = create(40, 0x3010, DescriptorItem.SQ, "VOI Lut Sequence"); // (0028,3010)

	// Study
	/**
	 * Study Status ID
	 */
	public static final AsciiString studyStatusId = create(50, 0x000A, DescriptorItem.CS, "Study Status Id"); // (0032,000A)
	/**
	 * Study Priority ID
	 */
	public static final AsciiString studyPriorityId = create(50, 0x000C, DescriptorItem.CS, "Study Priority Id"); // (0032,000C)
	/**
	 * Study ID Issuer
	 */
	public static final AsciiString studyIdIssuer = create(50, 0x0012, DescriptorItem.LO, "Study Id Issuer"); // (0032,0012)
	/**
	 * Study Verified Date
	 */
	public static final AsciiString studyVerifiedDate = create(50, 0x0032, DescriptorItem.DA, "Study Verified Date"); // (0032,0032)
	/**
	 * Study Verified Time
	 */
	public static final AsciiString studyVerifiedTime = create(50, 0x0033, DescriptorItem.TM, "Study Verified Time"); // (0032,0033)
	/**
	 * Study Read Date
	 */
	public static final AsciiString studyReadDate = create(50, 0x0034, DescriptorItem.DA, "Study Read Date"); // (0032,0034)
	/**
	 * Study Read Time
	 */
	public static final AsciiString studyReadTime = create(50, 0x0035, DescriptorItem.TM, "Study Read Time"); // (0032,0035)
	/**
	 * Scheduled Study Start Date
	 */
	public static final AsciiString scheduledStudyStartDate = create(50, 0x1000, DescriptorItem.DA, "Scheduled Study Start Date"); // (0032,1000)
	/**
	 * Scheduled Study Start Time
	 */
	public static final AsciiString scheduledStudyStartTime = create(50, 0x1001, DescriptorItem.TM, "Scheduled Study Start Time"); // (0032,1001)
	/**
	 * Scheduled Study Stop Date
	 */
	public static final AsciiString scheduledStudyStopDate = create(50, 0x1010, DescriptorItem.DA, "Scheduled Study Stop Date"); // (0032,1010)
	/**
	 * Scheduled Study Stop Time
	 */
	public static final AsciiString scheduledStudyStopTime = create(50, 0x1011, DescriptorItem.TM, "Scheduled Study Stop Time"); // (0032,1011)
	/**
	 * Scheduled Study Location
	 */
	public static final AsciiString scheduledStudyLocation = create(50, 0x1020, DescriptorItem.LO, "Scheduled Study Location"); // (0032,1020)
	/**
	 * Scheduled Study Location AE Title
	 */
	public static final AsciiString scheduledStudyLocationAeTitle = create(50, 0x1021, DescriptorItem.AE, "Scheduled Study Location Ae Title"); // (0032,1021)
	/**
	 * Reason for Study
	 */
	public static final AsciiString reasonForStudy = create(50, 0x1030, DescriptorItem.LO, "Reason for Study"); // (0032,1030)
	/**
	 * Requesting Physician
	 */
	public static final AsciiString requestingPhysician = create(50, 0x1032, DescriptorItem.PN, "Requesting Physician"); // (0032,1032)
	/**
	 * Requesting Service
	 */
	public static final AsciiString requestingService = create(50, 0x1033, DescriptorItem.LO, "Requesting Service"); // (0032,1033)
	/**
	 * Study Arrival Date
	 */
	public static final AsciiString studyArrivalDate = create(50, 0x1040, DescriptorItem.DA, "Study Arrival Date"); // (0032,1040)
	/**
	 * Study Arrival Time
	 */
	public static final AsciiString studyArrivalTime = create(50, 0x1041, DescriptorItem.TM, "Study Arrival Time"); // (0032,1041)
	/**
	 * Study Completion Date
	 */
	public static final AsciiString studyCompletionDate = create(50, 0x1050, DescriptorItem.DA, "Study Completion Date"); // (0032,1050)
	/**
	 * Study Completion Time
	 */
	public static final AsciiString studyCompletionTime = create(50, 0x1051, DescriptorItem.TM, "Study Completion Time"); // (0032,1051)
	/**
	 * Study Component Status ID
	 */
	public static final AsciiString studyComponentStatusId = create(50, 0x1055, DescriptorItem.CS, "Study Component Status Id"); // (0032,1055)
	/**
	 * Requested Procedure Description
	 */
	public static final AsciiString requestedProcedureDescription = create(50, 0x1060, DescriptorItem.LO, "Requested Procedure Description"); // (0032,1060)
	/**
	 * Requested Procedure Code Sequence
	 */
	public static final AsciiString requestedProcedureCodeSequence = create(50, 0x1064, DescriptorItem.SQ, "Requested Procedure Code Sequence"); // (0032,1064)
	/**
	 * Requested Contrast Agent
	 */
	public static final AsciiString requestedContrastAgent = create(50, 0x1070, DescriptorItem.LO, "Requested Contrast Agent"); // (0032,1070)
	/**
	 * Study Comments
	 */
	public static final AsciiString studyComments = create(50, 0x4000, DescriptorItem.LT, "Study Comments"); // (0032,4000)

	// Modality Worklist
	/**
	 * Scheduled Station AE Title
	 */
	public static final AsciiString scheduledStationAeTitle = create(64, 0x0001, DescriptorItem.AE, "Scheduled Station Ae Title"); // (0040,0001)
	/**
	 * Scheduled Procedure Step Start Date
	 */
	public static final AsciiString scheduledProcedureStepStartDate = create(64, 0x0002, DescriptorItem.DA, "Scheduled Procedure Step Start Date"); // (0040,0002)
	/**
	 * Scheduled Procedure Step Start Time
	 */
	public static final AsciiString scheduledProcedureStepStartTime = create(64, 0x0003, DescriptorItem.TM, "Scheduled Procedure Step Start Time"); // (0040,0003)
	/**
	 * Scheduled Procedure Step End Date
	 */
	public static final AsciiString scheduledProcedureStepEndDate = create(64, 0x0004, DescriptorItem.DA, "Scheduled Procedure Step End Date"); // (0040,0004)
	/**
	 * Scheduled Procedure Step End Time
	 */
	public static final AsciiString scheduledProcedureStepEndTime = create(64, 0x0005, DescriptorItem.TM, "Scheduled Procedure Step End Time"); // (0040,0005)
	/**
	 * Scheduled Performing Physician's Name
	 */
	public static final AsciiString scheduledPerformingPhysiciansName = create(64, 0x0006, DescriptorItem.PN, "Scheduled Performing Physician's Name"); // (0040,0006)
	/**
	 * Scheduled Procedure Step Description
	 */
	public static final AsciiString scheduledProcedureStepDescription = create(64, 0x0007, DescriptorItem.LO, "Scheduled Procedure Step Description"); // (0040,0007)
	/**
	 * Scheduled Protocol Code Sequence
	 */
	public static final AsciiString scheduledProtocolCodeSequence = create(64, 0x0008, DescriptorItem.SQ, "Scheduled Protocol Code Sequence"); // (0040,0008)
	/**
	 * Scheduled Procedure Step ID
	 */
	public static final AsciiString scheduledProcedureStepId = create(64, 0x0009, DescriptorItem.SH, "Scheduled Procedure Step Id"); // (0040,0009)
	/**
	 * Scheduled Station Name
	 */
	public static final AsciiString scheduledStationName = create(64, 0x0010, DescriptorItem.SH, "Scheduled Station Name"); // (0040,0010)
	/**
	 * Scheduled Procedure Step Location
	 */
	public static final AsciiString scheduledProcedureStepLocation = create(64, 0x0011, DescriptorItem.SH, "Scheduled Procedure Step Location"); // (0040,0011)
	/**
	 * Pre-Medication
	 */
	public static final AsciiString preMedication = create(64, 0x0012, DescriptorItem.LO, "Pre-Medication"); // (0040,0012)
	/**
	 * Scheduled Procedure Step Status
	 */
	public static final AsciiString scheduledProcedureStepStatus = create(64, 0x0020, DescriptorItem.CS, "Scheduled Procedure Step Status"); // (0040,0020)
	/**
	 * Scheduled Procedure Step Sequence
	 */
	public static final AsciiString scheduledProcedureStepSequence = create(64, 0x0100, DescriptorItem.SQ, "Scheduled Procedure Step Sequence"); // (0040,0100)
	/**
	 * Referenced Non-Image Composite SOP Instance Sequence
	 */
	public static final AsciiString referencedNonImageCompositeSopInstanceSequence = create(64, 0x0220, DescriptorItem.SQ, "Referenced Non-Image Composite Sop Instance Sequence"); // (0040,0220)
	/**
	 * Performed Station AE Title
	 */
	public static final AsciiString performedStationAeTitle = create(64, 0x0241, DescriptorItem.AE, "Performed Station Ae Title"); // (0040,0241)
	/**
	 * Performed Station Name
	 */
	public static final AsciiString performedStationName = create(64, 0x0242, DescriptorItem.SH, "Performed Station Name"); // (0040,0242)
	/**
	 * Performed Location
	 */
	public static final AsciiString performedLocation = create(64, 0x0243, DescriptorItem.SH, "Performed Location"); // (0040,0243)
	/**
	 * Performed Procedure Step Start Date
	 */
	public static final AsciiString performedProcedureStepStartDate = create(64, 0x0244, DescriptorItem.DA, "Performed Procedure Step Start Date"); // (0040,0244)
	/**
	 * Performed Procedure Step Start Time
	 */
	public static final AsciiString performedProcedureStepStartTime = create(64, 0x0245, DescriptorItem.TM, "Performed Procedure Step Start Time"); // (0040,0245)
	/**
	 * Performed Procedure Step End Date
	 */
	public static final AsciiString performedProcedureStepEndDate = create(64, 0x0250, DescriptorItem.DA, "Performed Procedure Step End Date"); // (0040,0250)
	/**
	 * Performed Procedure Step End Time
	 */
	public static final AsciiString performedProcedureStepEndTime = create(64, 0x0251, DescriptorItem.TM, "Performed Procedure Step End Time"); // (0040,0251)
	/**
	 * Performed Procedure Step Status
	 */
	public static final AsciiString performedProcedureStepStatus = create(64, 0x0252, DescriptorItem.CS, "Performed Procedure Step Status"); // (0040,0252)
	/**
	 * Performed Procedure Step ID
	 */
	public static final AsciiString performedProcedureStepId = create(64, 0x0253, DescriptorItem.SH, "Performed Procedure Step Id"); // (0040,0253)
	/**
	 * Performed Procedure Step Description
	 */
	public static final AsciiString performedProcedureStepDescription = create(64, 0x0254, DescriptorItem.LO, "Performed Procedure Step Description"); // (0040,0254)
	/**
	 * Performed Procedure Type Description
	 */
	public static final AsciiString performedProcedureTypeDescription = create(64, 0x0255, DescriptorItem.LO, "Performed Procedure Type Description"); // (0040,0255)
	/**
	 * Performed Protocol Code Sequence
	 */
	public static final AsciiString performedProtocolCodeSequence = create(64, 0x0260, DescriptorItem.SQ, "Performed Protocol Code Sequence"); // (0040,0260)
	/**
	 * Scheduled Step Attributes Sequence
	 */
	public static final AsciiString scheduledStepAttributesSequence = create(64, 0x0270, DescriptorItem.SQ, "Scheduled Step Attributes Sequence"); // (0040,0270)
	/**
	 * Request Attributes Sequence
	 */
	public static final AsciiString requestAttributesSequence = create(64, 0x0275, DescriptorItem.SQ, "Request Attributes Sequence"); // (0040,0275)
	/**
	 * Comments on the Performed Procedure Step
	 */
	public static final AsciiString commentsOnThePerformedProcedureStep = create(64, 0x0280, DescriptorItem.ST, "Comments on the Performed Procedure Step"); // (0040,0280)
	/**
	 * Quantity Sequence
	 */
	public static final AsciiString quantitySequence = create(64, 0x0293, DescriptorItem.SQ, "Quantity Sequence"); // (0040,0293)
	/**
	 * quantity
	 */
	public static final AsciiString quantity = create(64, 0x0294, DescriptorItem.DS, "quantity"); // (0040,0294)
	/**
	 * Measuring Units Sequence
	 */
	public static final AsciiString measuringUnitsSequence = create(64, 0x0295, DescriptorItem.SQ, "Measuring Units Sequence"); // (0040,0295)
	/**
	 * Billing Item Sequence
	 */
	public static final AsciiString billingItemSequence = create(64, 0x0296, DescriptorItem.SQ, "Billing Item Sequence"); // (0040,0296)
	/**
	 * Total Time of Fluoroscopy
	 */
	public static final AsciiString totalTimeOfFluoroscopy = create(64, 0x0300, DescriptorItem.US, "Total Time of Fluoroscopy"); // (0040,0300)
	/**
	 * Total Number of Exposures
	 */
	public static final AsciiString totalNumberOfExposures = create(64, 0x0301, DescriptorItem.US, "Total Number of Exposures"); // (0040,0301)
	/**
	 * Entrance Dose
	 */
	public static final AsciiString entranceDose = create(64, 0x0302, DescriptorItem.US, "Entrance Dose"); // (0040,0302)
	/**
	 * Exposed Area
	 */
	public static final AsciiString exposedArea = create(64, 0x0303, DescriptorItem.US, "Exposed Area"); // (0040,0303)
	/**
	 * Distance Source to Entrance
	 */
	public static final AsciiString distanceSourceToEntrance = create(64, 0x0306, DescriptorItem.DS, "Distance Source to Entrance"); // (0040,0306)
	/**
	 * Distance Source to Support
	 */
	public static final AsciiString distanceSourceToSupport = create(64, 0x0307, DescriptorItem.DS, "Distance Source to Support"); // (0040,0307)
	/**
	 * Comments on Radiation Dose
	 */
	public static final AsciiString commentsOnRadiationDose = create(64, 0x0310, DescriptorItem.ST, "Comments on Radiation Dose"); // (0040,0310)
	/**
	 * X-Ray Output
	 */
	public static final AsciiString xRayOutput = create(64, 0x0312, DescriptorItem.DS, "X-Ray Output"); // (0040,0312)
	/**
	 * half Value Layer
	 */
	public static final AsciiString halfValueLayer = create(64, 0x0314, DescriptorItem.DS, "half Value Layer"); // (0040,0314)
	/**
	 * Organ Dose
	 */
	public static final AsciiString organDose = create(64, 0x0316, DescriptorItem.DS, "Organ Dose"); // (0040,0316)
	/**
	 * Organ Exposed
	 */
	public static final AsciiString organExposed = create(64, 0x0318, DescriptorItem.CS, "Organ Exposed"); // (0040,0318)
	/**
	 * Billing Procedure Step Sequence
	 */
	public static final AsciiString billingProcedureStepSequence = create(64, 0x0320, DescriptorItem.SQ, "Billing Procedure Step Sequence"); // (0040,0320)
	/**
	 * Film Consumption Sequence
	 */
	public static final AsciiString filmConsumptionSequence = create(64, 0x0321, DescriptorItem.SQ, "Film Consumption Sequence"); // (0040,0321)
	/**
	 * Billing Supplies and Devices Sequence
	 */
	public static final AsciiString billingSuppliesAndDevicesSequence = create(64, 0x0324, DescriptorItem.SQ, "Billing Supplies and Devices Sequence"); // (0040,0324)
	/**
	 * Referenced Procedure Step Sequence
	 */
	public static final AsciiString referencedProcedureStepSequence = create(64, 0x0330, DescriptorItem.SQ, "Referenced Procedure Step Sequence"); // (0040,0330)
	/**
	 * Performed Series Sequence
	 */
	public static final AsciiString performedSeriesSequence = create(64, 0x0340, DescriptorItem.SQ, "Performed Series Sequence"); // (0040,0340)
	/**
	 * Comments on the Scheduled Procedure Step
	 */
	public static final AsciiString commentsOnTheScheduledProcedureStep = create(64, 0x0400, DescriptorItem.LT, "Comments on the Scheduled Procedure Step"); // (0040,0400)
	/**
	 * Specimen Accession Number
	 */
	public static final AsciiString specimenAccessionNumber = create(64, 0x050A, DescriptorItem.LO, "Specimen Accession Number"); // (0040,050A)
	/**
	 * Specimen Sequence
	 */
	public static final AsciiString specimenSequence = create(64, 0x0550, DescriptorItem.SQ, "Specimen Sequence"); // (0040,0550)
	/**
	 * Specimen Identifier
	 */
	public static final AsciiString specimenIdentifier = create(64, 0x0551, DescriptorItem.LO, "Specimen Identifier"); // (0040,0551)
	/**
	 * Acquisition Context Sequence
	 */
	public static final AsciiString acquisitionContextSequence = create(64, 0x0555, DescriptorItem.SQ, "Acquisition Context Sequence"); // (0040,0555)
	/**
	 * Acquisition Context Description
	 */
	public static final AsciiString acquisitionContextDescription = create(64, 0x0556, DescriptorItem.ST, "Acquisition Context Description"); // (0040,0556)
	/**
	 * Specimen Type Code Sequence
	 */
	public static final AsciiString specimenTypeCodeSequence = create(64, 0x059A, DescriptorItem.SQ, "Specimen Type Code Sequence"); // (0040,059A)
	/**
	 * Slide Identifier
	 */
	public static final AsciiString slideIdentifier = create(64, 0x06FA, DescriptorItem.LO, "Slide Identifier"); // (0040,06FA)
	/**
	 * Image Center Point Coordinates Sequence
	 */
	public static final AsciiString imageCenterPointCoordinatesSequence = create(64, 0x071A, DescriptorItem.SQ, "Image Center Point Coordinates Sequence"); // (0040,071A)
	/**
	 * X Offset in Slide Coordinate System
	 */
	public static final AsciiString xOffsetInSlideCoordinateSystem = create(64, 0x072A, DescriptorItem.DS, "X Offset in Slide Coordinate System"); // (0040,072A)
	/**
	 * Y Offset in Slide Coordinate System
	 */
	public static final AsciiString yOffsetInSlideCoordinateSystem = create(64, 0x073A, DescriptorItem.DS, "Y Offset in Slide Coordinate System"); // (0040,073A)
	/**
	 * Z Offset in Slide Coordinate System
	 */
	public static final AsciiString zOffsetInSlideCoordinateSystem = create(64, 0x074A, DescriptorItem.DS, "Z Offset in Slide Coordinate System"); // (0040,074A)
	/**
	 * Pixel Spacing Sequence
	 */
	public static final AsciiString pixelSpacingSequence = create(64, 0x08D8, DescriptorItem.SQ, "Pixel Spacing Sequence"); // (0040,08D8)
	/**
	 * Coordinate System Axis Code Sequence
	 */
	public static final AsciiString coordinateSystemAxisCodeSequence = create(64, 0x08DA, DescriptorItem.SQ, "Coordinate System Axis Code Sequence"); // (0040,08DA)
	/**
	 * Measurement Units Code Sequence
	 */
	public static final AsciiString measurementUnitsCodeSequence = create(64, 0x08EA, DescriptorItem.SQ, "Measurement Units Code Sequence"); // (0040,08EA)
	/**
	 * Requested Procedure ID
	 */
	public static final AsciiString requestedProcedureId = create(64, 0x1001, DescriptorItem.SH, "Requested Procedure Id"); // (0040,1001)
	/**
	 * Reason for the Requested Procedure
	 */
	public static final AsciiString reasonForTheRequestedProcedure = create(64, 0x1002, DescriptorItem.LO, "Reason for the Requested Procedure"); // (0040,1002)
	/**
	 * Requested Procedure Priority
	 */
	public static final AsciiString requestedProcedurePriority = create(64, 0x1003, DescriptorItem.SH, "Requested Procedure Priority"); // (0040,1003)
	/**
	 * Patient Transport Arrangements
	 */
	public static final AsciiString patientTransportArrangements = create(64, 0x1004, DescriptorItem.LO, "Patient Transport Arrangements"); // (0040,1004)
	/**
	 * Requested Procedure Location
	 */
	public static final AsciiString requestedProcedureLocation = create(64, 0x1005, DescriptorItem.LO, "Requested Procedure Location"); // (0040,1005)
	/**
	 * Placer Order Number / Procedure
	 */
	public static final AsciiString placerOrderNumberProcedure = create(64, 0x1006, DescriptorItem.SH, "Placer Order Number / Procedure"); // (0040,1006)
	/**
	 * Filler Order Number / Procedure
	 */
	public static final AsciiString fillerOrderNumberProcedure = create(64, 0x1007, DescriptorItem.SH, "Filler Order Number / Procedure"); // (0040,1007)
	/**
	 * Confidentiality Code
	 */
	public static final AsciiString confidentialityCode = create(64, 0x1008, DescriptorItem.LO, "Confidentiality Code"); // (0040,1008)
	/**
	 * Reporting Priority
	 */
	public static final AsciiString reportingPriority = create(64, 0x1009, DescriptorItem.SH, "Reporting Priority"); // (0040,1009)
	/**
	 * Names of Intended Recipients of Results
	 */
	public static final AsciiString namesOfIntendedRecipientsOfResults = create(64, 0x1010, DescriptorItem.PN, "Names of Intended Recipients of Results"); // (0040,1010)
	/**
	 * Requested Procedure Comments
	 */
	public static final AsciiString requestedProcedureComments = create(64, 0x1400, DescriptorItem.LT, "Requested Procedure Comments"); // (0040,1400)
	/**
	 * Reason for the Imaging Service Request
	 */
	public static final AsciiString reasonForTheImagingServiceRequest = create(64, 0x2001, DescriptorItem.LO, "Reason for the Imaging Service Request"); // (0040,2001)
	/**
	 * Issue Date of Imaging Service Request
	 */
	public static final AsciiString issueDateOfImagingServiceRequest = create(64, 0x2004, DescriptorItem.DA, "Issue Date of Imaging Service Request"); // (0040,2004)
	/**
	 * Issue Time of Imaging Service Request
	 */
	public static final AsciiString issueTimeOfImagingServiceRequest = create(64, 0x2005, DescriptorItem.TM, "Issue Time of Imaging Service Request"); // (0040,2005)
	/**
	 * Placer Order Number / Imaging Service Request (Retired)
	 */
	public static final AsciiString placerOrderNumberImagingServiceRequestRetired = create(64, 0x2006, DescriptorItem.SH, "Placer Order Number / Imaging Service Request (Retired)"); // (0040,2006)
	/**
	 * Filler Order Number / Imaging Service Request (Retired)
	 */
	public static final AsciiString fillerOrderNumberImagingServiceRequestRetired = create(64, 0x2007, DescriptorItem.SH, "Filler Order Number / Imaging Service Request (Retired)"); // (0040,2007)
	/**
	 * Order Entered By
	 */
	public static final AsciiString orderEnteredBy = create(64, 0x2008, DescriptorItem.PN, "Order Entered By"); // (0040,2008)
	/**
	 * Order Enterer's Location
	 */
	public static final AsciiString orderEntererLocation = create(64, 0x2009, DescriptorItem.SH, "Order Enterer's Location"); // (0040,2009)
	/**
	 * Order Callback Phone Number
	 */
	public static final AsciiString orderCallbackPhoneNumber = create(64, 0x2010, DescriptorItem.SH, "Order Callback Phone Number"); // (0040,2010)
	/**
	 * Placer Order Number / Imaging Service Request
	 */
	public static final AsciiString placerOrderNumberImagingServiceRequest = create(64, 0x2016, DescriptorItem.LO, "Placer Order Number / Imaging Service Request"); // (0040,2016)
	/**
	 * Filler Order Number / Imaging Service Request
	 */
	public static final AsciiString fillerOrderNumberImagingServiceRequest = create(64, 0x2017, DescriptorItem.LO, "Filler Order Number / Imaging Service Request"); // (0040,2017)
	/**
	 * Imaging Service Request Comments
	 */
	public static final AsciiString imagingServiceRequestComments = create(64, 0x2400, DescriptorItem.LT, "Imaging Service Request Comments"); // (0040,2400)
	/**
	 * Confidentiality Constraint on Patient Data Description
	 */
	public static final AsciiString confidentialityConstraintOnPatientDataDescription = create(64, 0x3001, DescriptorItem.LO, "Confidentiality Constraint on Patient Data Description"); // (0040,3001)
	/**
	 * Entrance Dose in mGy
	 */
	public static final AsciiString entranceDoseInMGy = create(64, 0x8302, DescriptorItem.DS, "Entrance Dose in mGy"); // (0040,8302)
	/**
	 * Relationship Type
	 */
	public static final AsciiString relationshipType = create(64, 0xA010, DescriptorItem.CS, "Relationship Type"); // (0040,A010)
	/**
	 * Verifying Organization
	 */
	public static final AsciiString verifyingOrganization = create(64, 0xA027, DescriptorItem.LO, "Verifying Organization"); // (0040,A027)
	/**
	 * Verification Date Time
	 */
	public static final AsciiString verificationDateTime = create(64, 0xA030, DescriptorItem.DT, "Verification Date Time"); // (0040,A030)
	/**
	 * Observation Date Time
	 */
	public static final AsciiString observationDateTime = create(64, 0xA032, DescriptorItem.DT, "Observation Date Time"); // (0040,A032)
	/**
	 * Value Type
	 */
	public static final AsciiString valueType = create(64, 0xA040, DescriptorItem.CS, "Value Type"); // (0040,A040)
	/**
	 * Concept Name Code Sequence
	 */
	public static final AsciiString conceptNameCodeSequence = create(64, 0xA043, DescriptorItem.SQ, "Concept Name Code Sequence"); // (0040,A043)
	/**
	 * Continuity Of Content
	 */
	public static final AsciiString continuityOfContent = create(64, 0xA050, DescriptorItem.CS, "Continuity Of Content"); // (0040,A050)
	/**
	 * Verifying Observer Sequence
	 */
	public static final AsciiString verifyingObserverSequence = create(64, 0xA073, DescriptorItem.SQ, "Verifying Observer Sequence"); // (0040,A073)
	/**
	 * Verifying Observer Name
	 */
	public static final AsciiString verifyingObserverName = create(64, 0xA075, DescriptorItem.PN, "Verifying Observer Name"); // (0040,A075)
	/**
	 * Verifying Observer Identification Code Sequence
	 */
	public static final AsciiString verifyingObserverIdentificationCodeSequence = create(64, 0xA088, DescriptorItem.SQ, "Verifying Observer Identification Code Sequence"); // (0040,A088)
	/**
	 * Referenced Waveform Channels
	 */
	public static final AsciiString referencedWaveformChannels = create(64, 0xA0B0, DescriptorItem.US, "Referenced Waveform Channels"); // (0040,A0B0)
	/**
	 * DateTime
	 */
	public static final AsciiString dateTime = create(64, 0xA120, DescriptorItem.DT, "DateTime"); // (0040,A120)
	/**
	 * Date
	 */
	public static final AsciiString date = create(64, 0xA121, DescriptorItem.DA, "Date"); // (0040,A121)
	/**
	 * Time
	 */
	public static final AsciiString time = create(64, 0xA122, DescriptorItem.TM, "Time"); // (0040,A122)
	/**
	 * Person Name
	 */
	public static final AsciiString personName = create(64, 0xA123, DescriptorItem.PN, "Person Name"); // (0040,A123)
	/**
	 * Uid
	 */
	public static final AsciiString uid = create(64, 0xA124, DescriptorItem.UI, "Uid"); // (0040,A124)
	/**
	 * temporal Range Type
	 */
	public static final AsciiString temporalRangeType = create(64, 0xA130, DescriptorItem.CS, "Temporal Range Type"); // (0040,A130)
	/**
	 * Referenced Sample Positions
	 */
	public static final AsciiString referencedSamplePositions = create(64, 0xA132, DescriptorItem.UL, "Referenced Sample Positions"); // (0040,A132)
	/**
	 * Referenced Frame Numbers
	 */
	public static final AsciiString referencedFrameNumbers = create(64, 0xA136, DescriptorItem.US, "Referenced Frame Numbers"); // (0040,A136)
	/**
	 * Referenced Time Offsets
	 */
	public static final AsciiString referencedTimeOffsets = create(64, 0xA138, DescriptorItem.DS, "Referenced Time Offsets"); // (0040,A138)
	/**
	 * Referenced DateTime
	 */
	public static final AsciiString referencedDateTime = create(64, 0xA13A, DescriptorItem.DT, "Referenced DateTime"); // (0040,A13A)
	/**
	 * Text Value
	 */
	public static final AsciiString textValue = create(64, 0xA160, DescriptorItem.UT, "Text Value"); // (0040,A160)
	/**
	 * Concept Code Sequence
	 */
	public static final AsciiString conceptCodeSequence = create(64, 0xA168, DescriptorItem.SQ, "Concept Code Sequence"); // (0040,A168)
	/**
	 * Annotation Group Number
	 */
	public static final AsciiString annotationGroupNumber = create(64, 0xA180, DescriptorItem.US, "Annotation Group Number"); // (0040,A180)
	/**
	 * Modifier Code Sequence
	 */
	public static final AsciiString modifierCodeSequence = create(64, 0xA195, DescriptorItem.SQ, "Modifier Code Sequence"); // (0040,A195)
	/**
	 * Measured Value Sequence
	 */
	public static final AsciiString measuredValueSequence = create(64, 0xA300, DescriptorItem.SQ, "Measured Value Sequence"); // (0040,A300)
	/**
	 * Numeric Value
	 */
	public static final AsciiString numericValue = create(64, 0xA30A, DescriptorItem.DS, "Numeric Value"); // (0040,A30A)
	/**
	 * Predecessor Documents Sequence
	 */
	public static final AsciiString predecessorDocumentsSequence = create(64, 0xA360, DescriptorItem.SQ, "Predecessor Documents Sequence"); // (0040,A360)
	/**
	 * Referenced Request Sequence
	 */
	public static final AsciiString referencedRequestSequence = create(64, 0xA370, DescriptorItem.SQ, "Referenced Request Sequence"); // (0040,A370)
	/**
	 * Performed Procedure Code Sequence
	 */
	public static final AsciiString performedProcedureCodeSequence = create(64, 0xA372, DescriptorItem.SQ, "Performed Procedure Code Sequence"); // (0040,A372)
	/**
	 * Current Requested Procedure Evidence Sequence
	 */
	public static final AsciiString currentRequestedProcedureEvidenceSequence = create(64, 0xA375, DescriptorItem.SQ, "Current Requested Procedure Evidence Sequence"); // (0040,A375)
	/**
	 * Pertinent Other Evidence Sequence
	 */
	public static final AsciiString pertinentOtherEvidenceSequence = create(64, 0xA385, DescriptorItem.SQ, "Pertinent Other Evidence Sequence"); // (0040,A385)
	/**
	 * Completion Flag
	 */
	public static final AsciiString completionFlag = create(64, 0xA491, DescriptorItem.CS, "Completion Flag"); // (0040,A491)
	/**
	 * Completion Flag Description
	 */
	public static final AsciiString completionFlagDescription = create(64, 0xA492, DescriptorItem.LO, "Completion Flag Description"); // (0040,A492)
	/**
	 * Verification Flag
	 */
	public static final AsciiString verificationFlag = create(64, 0xA493, DescriptorItem.CS, "Verification Flag"); // (0040,A493)
	/**
	 * Content Template Sequence
	 */
	public static final AsciiString contentTemplateSequence = create(64, 0xA504, DescriptorItem.SQ, "Content Template Sequence"); // (0040,A504)
	/**
	 * Identical Documents Sequence
	 */
	public static final AsciiString identicalDocumentsSequence = create(64, 0xA525, DescriptorItem.SQ, "Identical Documents Sequence"); // (0040,A525)
	/**
	 * Content Sequence
	 */
	public static final AsciiString contentSequence = create(64, 0xA730, DescriptorItem.SQ, "Content Sequence"); // (0040,A730)
	/**
	 * Waveform Annotation Sequence
	 */
	public static final AsciiString waveformAnnotationSequence = create(64, 0xB020, DescriptorItem.SQ, "Waveform Annotation Sequence"); // (0040,B020)
	/**
	 * Template Identifier
	 */
	public static final AsciiString templateIdentifier = create(64, 0xDB00, DescriptorItem.CS, "Template Identifier"); // (0040,DB00)
	/**
	 * Template Version
	 */
	public static final AsciiString templateVersion = create(64, 0xDB06, DescriptorItem.DT, "Template Version"); // (0040,DB06)
	/**
	 * Template Local Version
	 */
	public static final AsciiString templateLocalVersion = create(64, 0xDB07, DescriptorItem.DT, "Template Local Version"); // (0040,DB07)
	/**
	 * Template Extension Flag
	 */
	public static final AsciiString templateExtensionFlag = create(64, 0xDB0B, DescriptorItem.CS, "Template Extension Flag"); // (0040,DB0B)
	/**
	 * Template Extension Organization UID
	 */
	public static final AsciiString templateExtensionOrganizationUid = create(64, 0xDB0C, DescriptorItem.UI, "Template Extension Organization Uid"); // (0040,DB0C)
	/**
	 * Template Extension Creator UID
	 */
	public static final AsciiString templateExtensionCreatorUid = create(64, 0xDB0D, DescriptorItem.UI, "Template Extension Creator Uid"); // (0040,DB0D)
	/**
	 * Referenced Content Item Identifier
	 */
	public static final AsciiString referencedContentItemIdentifier = create(64, 0xDB73, DescriptorItem.UL, "Referenced Content Item Identifier"); // (0040,DB73)

	// Nuclear Medicine
	/**
	 * Number of Energy Windows
	 */
	public static final AsciiString numberOfEnergyWindows = create(84, 0x0011, DescriptorItem.US, "Number of Energy Windows"); // (0054,0011)
	/**
	 * Energy Window Information Sequence
	 */
	public static final AsciiString energyWindowInformationSequence = create(84, 0x0012, DescriptorItem.SQ, "Energy Window Information Sequence"); // (0054,0012)
	/**
	 * Energy Window Range Sequence
	 */
	public static final AsciiString energyWindowRangeSequence = create(84, 0x0013, DescriptorItem.SQ, "Energy Window Range Sequence"); // (0054,0013)
	/**
	 * Energy Window Lower Limit
	 */
	public static final AsciiString energyWindowLowerLimit = create(84, 0x0014, DescriptorItem.DS, "Energy Window Lower Limit"); // (0054,0014)
	/**
	 * Energy Window Upper Limit
	 */
	public static final AsciiString energyWindowUpperLimit = create(84, 0x0015, DescriptorItem.DS, "Energy Window Upper Limit"); // (0054,0015)
	/**
	 * Radiopharmaceutical Information Sequence
	 */
	public static final AsciiString radiopharmaceuticalInformationSequence = create(84, 0x0016, DescriptorItem.SQ, "Radiopharmaceutical Information Sequence"); // (0054,0016)
	/**
	 * Residual Syringe Counts
	 */
	public static final AsciiString residualSyringeCounts = create(84, 0x0017, DescriptorItem.IS, "Residual Syringe Counts"); // (0054,0017)
	/**
	 * Energy Window Name
	 */
	public static final AsciiString energyWindowName = create(84, 0x0018, DescriptorItem.SH, "Energy Window Name"); // (0054,0018)
	/**
	 * Detector Vector
	 */
	public static final AsciiString detectorVector = create(84, 0x0020, DescriptorItem.US, "Detector Vector"); // (0054,0020)
	/**
	 * Number of Detectors
	 */
	public static final AsciiString numberOfDetectors = create(84, 0x0021, DescriptorItem.US, "Number of Detectors"); // (0054,0021)
	/**
	 * Detector Information Sequence
	 */
	public static final AsciiString detectorInformationSequence = create(84, 0x0022, DescriptorItem.SQ, "Detector Information Sequence"); // (0054,0022)
	/**
	 * Phase Vector
	 */
	public static final AsciiString phaseVector = create(84, 0x0030, DescriptorItem.US, "Phase Vector"); // (0054,0030)
	/**
	 * Number of Phases
	 */
	public static final AsciiString numberOfPhases = create(84, 0x0031, DescriptorItem.US, "Number of Phases"); // (0054,0031)
	/**
	 * Phase Information Sequence
	 */
	public static final AsciiString phaseInformationSequence = create(84, 0x0032, DescriptorItem.SQ, "Phase Information Sequence"); // (0054,0032)
	/**
	 * Number of Frames in Phase
	 */
	public static final AsciiString numberOfFramesInPhase = create(84, 0x0033, DescriptorItem.US, "Number of Frames in Phase"); // (0054,0033)
	/**
	 * Phase Delay
	 */
	public static final AsciiString phaseDelay = create(84, 0x0036, DescriptorItem.IS, "Phase Delay"); // (0054,0036)
	/**
	 * Pause Between Frames
	 */
	public static final AsciiString pauseBetweenFrames = create(84, 0x0038, DescriptorItem.IS, "Pause Between Frames"); // (0054,0038)
	/**
	 * Phase Description
	 */
	public static final AsciiString phaseDescription = create(84, 0x0039, DescriptorItem.CS, "Phase Description"); // (0054,0039)
	/**
	 * Rotation Vector
	 */
	public static final AsciiString rotationVector = create(84, 0x0050, DescriptorItem.US, "Rotation Vector"); // (0054,0050)
	/**
	 * Number of Rotations
	 */
	public static final AsciiString numberOfRotations = create(84, 0x0051, DescriptorItem.US, "Number of Rotations"); // (0054,0051)
	/**
	 * Rotation Information Sequence
	 */
	public static final AsciiString rotationInformationSequence = create(84, 0x0052, DescriptorItem.SQ, "Rotation Information Sequence"); // (0054,0052)
	/**
	 * Number of Frames in Rotation
	 */
	public static final AsciiString numberOfFramesInRotation = create(84, 0x0053, DescriptorItem.US, "Number of Frames in Rotation"); // (0054,0053)
	/**
	 * R-R Interval Vector
	 */
	public static final AsciiString rRIntervalVector = create(84, 0x0060, DescriptorItem.US, "R-R Interval Vector"); // (0054,0060)
	/**
	 * Number of R-R Intervals
	 */
	public static final AsciiString numberOfRRIntervals = create(84, 0x0061, DescriptorItem.US, "Number of R-R Intervals"); // (0054,0061)
	/**
	 * Gated Information Sequence
	 */
	public static final AsciiString gatedInformationSequence = create(84, 0x0062, DescriptorItem.SQ, "Gated Information Sequence"); // (0054,0062)
	/**
	 * Data Information Sequence
	 */
	public static final AsciiString dataInformationSequence = create(84, 0x0063, DescriptorItem.SQ, "Data Information Sequence"); // (0054,0063)
	/**
	 * time Slot Vector
	 */
	public static final AsciiString timeSlotVector = create(84, 0x0070, DescriptorItem.US, "Time Slot Vector"); // (0054,0070)
	/**
	 * Number of Time Slots
	 */
	public static final AsciiString numberOfTimeSlots = create(84, 0x0071, DescriptorItem.US, "Number of Time Slots"); // (0054,0071)
	/**
	 * time Slot Information Sequence
	 */
	public static final AsciiString timeSlotInformationSequence = create(84, 0x0072, DescriptorItem.SQ, "Time Slot Information Sequence"); // (0054,0072)
	/**
	 * time Slot Time
	 */
	public static final AsciiString timeSlotTime = create(84, 0x0073, DescriptorItem.DS, "time Slot Time"); // (0054,0073)
	/**
	 * Slice Vector
	 */
	public static final AsciiString sliceVector = create(84, 0x0080, DescriptorItem.US, "Slice Vector"); // (0054,0080)
	/**
	 * Number of Slices
	 */
	public static final AsciiString numberOfSlices = create(84, 0x0081, DescriptorItem.US, "Number of Slices"); // (0054,0081)
	/**
	 * Angular View Vector
	 */
	public static final AsciiString angularViewVector = create(84, 0x0090, DescriptorItem.US, "Angular View Vector"); // (0054,0090)
	/**
	 * time Slice Vector
	 */
	public static final AsciiString timeSliceVector = create(84, 0x0100, DescriptorItem.US, "Time Slice Vector"); // (0054,0100)
	/**
	 * Number of Time Slices
	 */
	public static final AsciiString numberOfTimeSlices = create(84, 0x0101, DescriptorItem.US, "Number of Time Slices"); // (0054,0101)
	/**
	 * Start Angle
	 */
	public static final AsciiString startAngle = create(84, 0x0200, DescriptorItem.DS, "Start Angle"); // (0054,0200)
	/**
	 * Type of Detector Motion
	 */
	public static final AsciiString typeOfDetectorMotion = create(84, 0x0202, DescriptorItem.CS, "Type of Detector Motion"); // (0054,0202)
	/**
	 * trigger Vector
	 */
	public static final AsciiString triggerVector = create(84, 0x0210, DescriptorItem.IS, "trigger Vector"); // (0054,0210)
	/**
	 * Number of Triggers in Phase
	 */
	public static final AsciiString numberOfTriggersInPhase = create(84, 0x0211, DescriptorItem.US, "Number of Triggers in Phase"); // (0054,0211)
	/**
	 * View Code Sequence
	 */
	public static final AsciiString viewCodeSequence = create(84, 0x0220, DescriptorItem.SQ, "View Code Sequence"); // (0054,0220)
	/**
	 * View Modifier Code Sequence
	 */
	public static final AsciiString viewModifierCodeSequence = create(84, 0x0222, DescriptorItem.SQ, "View Modifier Code Sequence"); // (0054,0222)
	/**
	 * Radionuclide Code Sequence
	 */
	public static final AsciiString radionuclideCodeSequence = create(84, 0x0300, DescriptorItem.SQ, "Radionuclide Code Sequence"); // (0054,0300)
	/**
	 * Administration Route Code Sequence
	 */
	public static final AsciiString administrationRouteCodeSequence = create(84, 0x0302, DescriptorItem.SQ, "Administration Route Code Sequence"); // (0054,0302)
	/**
	 * Radiopharmaceutical Code Sequence
	 */
	public static final AsciiString radiopharmaceuticalCodeSequence = create(84, 0x0304, DescriptorItem.SQ, "Radiopharmaceutical Code Sequence"); // (0054,0304)
	/**
	 * Calibration Data Sequence
	 */
	public static final AsciiString calibrationDataSequence = create(84, 0x0306, DescriptorItem.SQ, "Calibration Data Sequence"); // (0054,0306)
	/**
	 * Energy Window Number
	 */
	public static final AsciiString energyWindowNumber = create(84, 0x0308, DescriptorItem.US, "Energy Window Number"); // (0054,0308)
	/**
	 * Image Id
	 */
	public static final AsciiString imageId = create(84, 0x0400, DescriptorItem.SH, "Image Id"); // (0054,0400)
	/**
	 * Patient Orientation Code Sequence
	 */
	public static final AsciiString patientOrientationCodeSequence = create(84, 0x0410, DescriptorItem.SQ, "Patient Orientation Code Sequence"); // (0054,0410)
	/**
	 * Patient Orientation Modifier Code Sequence
	 */
	public static final AsciiString patientOrientationModifierCodeSequence = create(84, 0x0412, DescriptorItem.SQ, "Patient Orientation Modifier Code Sequence"); // (0054,0412)
	/**
	 * Patient Gantry Relationship Code Sequence
	 */
	public static final AsciiString patientGantryRelationshipCodeSequence = create(84, 0x0414, DescriptorItem.SQ, "Patient Gantry Relationship Code Sequence"); // (0054,0414)
	/**
	 * Slice Progression Direction
	 */
	public static final AsciiString sliceProgressionDirection = create(84, 0x0500, DescriptorItem.CS, "Slice Progression Direction"); // (0054,0500)
	/**
	 * Series Type
	 */
	public static final AsciiString seriesType = create(84, 0x1000, DescriptorItem.CS, "Series Type"); // (0054,1000)
	/**
	 * Units
	 */
	public static final AsciiString units = create(84, 0x1001, DescriptorItem.CS, "Units"); // (0054,1001)
	/**
	 * Counts Source
	 */
	public static final AsciiString countsSource = create(84, 0x1002, DescriptorItem.CS, "Counts Source"); // (0054,1002)
	/**
	 * Reprojection Method
	 */
	public static final AsciiString reprojectionMethod = create(84, 0x1004, DescriptorItem.CS, "Reprojection Method"); // (0054,1004)
	/**
	 * Randoms Correction Method
	 */
	public static final AsciiString randomsCorrectionMethod = create(84, 0x1100, DescriptorItem.CS, "Randoms Correction Method"); // (0054,1100)
	/**
	 * Attenuation Correction Method
	 */
	public static final AsciiString attenuationCorrectionMethod = create(84, 0x1101, DescriptorItem.LO, "Attenuation Correction Method"); // (0054,1101)
	/**
	 * Decay Correction
	 */
	public static final AsciiString decayCorrection = create(84, 0x1102, DescriptorItem.CS, "Decay Correction"); // (0054,1102)
	/**
	 * Reconstruction Method
	 */
	public static final AsciiString reconstructionMethod = create(84, 0x1103, DescriptorItem.LO, "Reconstruction Method"); // (0054,1103)
	/**
	 * Detector Lines of Response Used
	 */
	public static final AsciiString detectorLinesOfResponseUsed = create(84, 0x1104, DescriptorItem.LO, "Detector Lines of Response Used"); // (0054,1104)
	/**
	 * Scatter Correction Method
	 */
	public static final AsciiString scatterCorrectionMethod = create(84, 0x1105, DescriptorItem.LO, "Scatter Correction Method"); // (0054,1105)
	/**
	 * Axial Acceptance
	 */
	public static final AsciiString axialAcceptance = create(84, 0x1200, DescriptorItem.DS, "Axial Acceptance"); // (0054,1200)
	/**
	 * Axial Mash
	 */
	public static final AsciiString axialMash = create(84, 0x1201, DescriptorItem.IS, "Axial Mash"); // (0054,1201)
	/**
	 * transverse Mash
	 */
	public static final AsciiString transverseMash = create(84, 0x1202, DescriptorItem.IS, "transverse Mash"); // (0054,1202)
	/**
	 * Detector Element Size
	 */
	public static final AsciiString detectorElementSize = create(84, 0x1203, DescriptorItem.DS, "Detector Element Size"); // (0054,1203)
	/**
	 * Coincidence Window Width
	 */
	public static final AsciiString coincidenceWindowWidth = create(84, 0x1210, DescriptorItem.DS, "Coincidence Window Width"); // (0054,1210)
	/**
	 * Secondary Counts Type
	 */
	public static final AsciiString secondaryCountsType = create(84, 0x1220, DescriptorItem.CS, "Secondary Counts Type"); // (0054,1220)
	/**
	 * Frame Reference Time
	 */
	public static final AsciiString frameReferenceTime = create(84, 0x1300, DescriptorItem.DS, "Frame Reference Time"); // (0054,1300)
	/**
	 * Primary (Prompts) Counts Accumulated
	 */
	public static final AsciiString primaryPromptsCountsAccumulated = create(84, 0x1310, DescriptorItem.IS, "Primary (Prompts) Counts Accumulated"); // (0054,1310)
	/**
	 * Secondary Counts Accumulated
	 */
	public static final AsciiString secondaryCountsAccumulated = create(84, 0x1311, DescriptorItem.IS, "Secondary Counts Accumulated"); // (0054,1311)
	/**
	 * Slice Sensitivity Factor
	 */
	public static final AsciiString sliceSensitivityFactor = create(84, 0x1320, DescriptorItem.DS, "Slice Sensitivity Factor"); // (0054,1320)
	/**
	 * Decay Factor
	 */
	public static final AsciiString decayFactor = create(84, 0x1321, DescriptorItem.DS, "Decay Factor"); // (0054,1321)
	/**
	 * Dose Calibration Factor
	 */
	public static final AsciiString doseCalibrationFactor = create(84, 0x1322, DescriptorItem.DS, "Dose Calibration Factor"); // (0054,1322)
	/**
	 * Scatter Fraction Factor
	 */
	public static final AsciiString scatterFractionFactor = create(84, 0x1323, DescriptorItem.DS, "Scatter Fraction Factor"); // (0054,1323)
	/**
	 * Dead Time Factor
	 */
	public static final AsciiString deadTimeFactor = create(84, 0x1324, DescriptorItem.DS, "Dead Time Factor"); // (0054,1324)
	/**
	 * Image Index
	 */
	public static final AsciiString imageIndex = create(84, 0x1330, DescriptorItem.US, "Image Index"); // (0054,1330)
	/**
	 * Counts Included
	 */
	public static final AsciiString countsIncluded = create(84, 0x1400, DescriptorItem.CS, "Counts Included"); // (0054,1400)
	/**
	 * Dead Time Correction Flag
	 */
	public static final AsciiString deadTimeCorrectionFlag = create(84, 0x1401, DescriptorItem.CS, "Dead Time Correction Flag"); // (0054,1401)

	// Annotation
	/**
	 * Annotation Position
	 */
	public static final AsciiString annotationPosition = create(8240, 0x0010, DescriptorItem.US, "Annotation Position"); // (2030,0010)
	/**
	 * Text String
	 */
	public static final AsciiString textString = create(8240, 0x0020, DescriptorItem.LO, "Text String"); // (2030,0020)

	// Presentation LUT
	/**
	 * Presentation LUT Sequence
	 */
	public static final AsciiString presentationLutSequence = create(8272, 0x0010, DescriptorItem.SQ, "Presentation Lut Sequence"); // (2050,0010)
	/**
	 * Presentation LUT Shape
	 */
	public static final AsciiString presentationLutShape = create(8272, 0x0020, DescriptorItem.CS, "Presentation Lut Shape"); // (2050,0020)
	/**
	 * Referenced Presentation LUT Sequence
	 */
	public static final AsciiString referencedPresentationLutSequence = create(8272, 0x0500, DescriptorItem.SQ, "Referenced Presentation Lut Sequence"); // (2050,0500)

	// Radiotherapy
	/**
	 * Rt Image Label
	 */
	public static final AsciiString rtImageLabel = create(12290, 0x0002, DescriptorItem.SH, "Rt Image Label"); // (3002,0002)
	/**
	 * Rt Image Name
	 */
	public static final AsciiString rtImageName = create(12290, 0x0003, DescriptorItem.LO, "Rt Image Name"); // (3002,0003)
	/**
	 * Rt Image Description
	 */
	public static final AsciiString rtImageDescription = create(12290, 0x0004, DescriptorItem.ST, "Rt Image Description"); // (3002,0004)
	/**
	 * Reported Values Origin
	 */
	public static final AsciiString reportedValuesOrigin = create(12290, 0x000A, DescriptorItem.CS, "Reported Values Origin"); // (3002,000A)
	/**
	 * Rt Image Plane
	 */
	public static final AsciiString rtImagePlane = create(12290, 0x000C, DescriptorItem.CS, "Rt Image Plane"); // (3002,000C)
	/**
	 * X-Ray Image Receptor Translation
	 */
	public static final AsciiString xRayImageReceptorTranslation = create(12290, 0x000D, DescriptorItem.DS, "X-Ray Image Receptor Translation"); // (3002,000D)
	/**
	 * X-Ray Image Receptor Angle
	 */
	public static final AsciiString xRayImageReceptorAngle = create(12290, 0x000E, DescriptorItem.DS, "X-Ray Image Receptor Angle"); // (3002,000E)
	/**
	 * Rt Image Orientation
	 */
	public static final AsciiString rtImageOrientation = create(12290, 0x0010, DescriptorItem.DS, "Rt Image Orientation"); // (3002,0010)
	/**
	 * Image Plane Pixel Spacing
	 */
	public static final AsciiString imagePlanePixelSpacing = create(12290, 0x0011, DescriptorItem.DS, "Image Plane Pixel Spacing"); // (3002,0011)
	/**
	 * Rt Image Position
	 */
	public static final AsciiString rtImagePosition = create(12290, 0x0012, DescriptorItem.DS, "Rt Image Position"); // (3002,0012)
	/**
	 * Radiation Machine Name
	 */
	public static final AsciiString radiationMachineName = create(12290, 0x0020, DescriptorItem.SH, "Radiation Machine Name"); // (3002,0020)
	/**
	 * Radiation Machine Sad
	 */
	public static final AsciiString radiationMachineSad = create(12290, 0x0022, DescriptorItem.DS, "Radiation Machine Sad"); // (3002,0022)
	/**
	 * Radiation Machine Ssd
	 */
	public static final AsciiString radiationMachineSsd = create(12290, 0x0024, DescriptorItem.DS, "Radiation Machine Ssd"); // (3002,0024)
	/**
	 * Rt Image SId
	 */
	public static final AsciiString rtImageSId = create(12290, 0x0026, DescriptorItem.DS, "Rt Image SId"); // (3002,0026)
	/**
	 * Source to Reference Object Distance
	 */
	public static final AsciiString sourceToReferenceObjectDistance = create(12290, 0x0028, DescriptorItem.DS, "Source to Reference Object Distance"); // (3002,0028)
	/**
	 * Fraction Number
	 */
	public static final AsciiString fractionNumber = create(12290, 0x0029, DescriptorItem.IS, "Fraction Number"); // (3002,0029)
	/**
	 * Exposure Sequence
	 */
	public static final AsciiString exposureSequence = create(12290, 0x0030, DescriptorItem.SQ, "Exposure Sequence"); // (3002,0030)
	/**
	 * Meterset Exposure
	 */
	public static final AsciiString meterSetExposure = create(12290, 0x0032, DescriptorItem.DS, "Meterset Exposure"); // (3002,0032)
	/**
	 * Diaphragm Position
	 */
	public static final AsciiString diaphragmPosition = create(12290, 0x0034, DescriptorItem.DS, "Diaphragm Position"); // (3002,0034)
	/**
	 * Fluence Map Sequence
	 */
	public static final AsciiString fluenceMapSequence = create(12290, 0x0040, DescriptorItem.SQ, "Fluence Map Sequence"); // (3002,0040)
	/**
	 * Fluence Data Source
	 */
	public static final AsciiString fluenceDataSource = create(12290, 0x0041, DescriptorItem.CS, "Fluence Data Source"); // (3002,0041)
	/**
	 * Fluence Data Scale
	 */
	public static final AsciiString fluenceDataScale = create(12290, 0x0042, DescriptorItem.DS, "Fluence Data Scale"); // (3002,0042)
	/**
	 * Dvh Type
	 */
	public static final AsciiString dvhType = create(12292, 0x0001, DescriptorItem.CS, "Dvh Type"); // (3004,0001)
	/**
	 * Dose Units
	 */
	public static final AsciiString doseUnits = create(12292, 0x0002, DescriptorItem.CS, "Dose Units"); // (3004,0002)
	/**
	 * Dose Type
	 */
	public static final AsciiString doseType = create(12292, 0x0004, DescriptorItem.CS, "Dose Type"); // (3004,0004)
	/**
	 * Dose Comment
	 */
	public static final AsciiString doseComment = create(12292, 0x0006, DescriptorItem.LO, "Dose Comment"); // (3004,0006)
	/**
	 * Normalization Point
	 */
	public static final AsciiString normalizationPoint = create(12292, 0x0008, DescriptorItem.DS, "Normalization Point"); // (3004,0008)
	/**
	 * Dose Summation Type
	 */
	public static final AsciiString doseSummationType = create(12292, 0x000A, DescriptorItem.CS, "Dose Summation Type"); // (3004,000A)
	/**
	 * Grid Frame Offset Vector
	 */
	public static final AsciiString gridFrameOffsetVector = create(12292, 0x000C, DescriptorItem.DS, "Grid Frame Offset Vector"); // (3004,000C)
	/**
	 * Dose Grid Scaling
	 */
	public static final AsciiString doseGridScaling = create(12292, 0x000E, DescriptorItem.DS, "Dose Grid Scaling"); // (3004,000E)
	/**
	 * Rt Dose ROI Sequence
	 */
	public static final AsciiString rtDoseRoiSequence = create(12292, 0x0010, DescriptorItem.SQ, "Rt Dose ROI Sequence"); // (3004,0010)
	/**
	 * Dose Value
	 */
	public static final AsciiString doseValue = create(12292, 0x0012, DescriptorItem.DS, "Dose Value"); // (3004,0012)
	/**
	 * Tissue Heterogeneity Correction
	 */
	public static final AsciiString tissueHeterogeneityCorrection = create(12292, 0x0014, DescriptorItem.CS, "Tissue Heterogeneity Correction"); // (3004,0014)
	/**
	 * Dvh Normalization Point
	 */
	public static final AsciiString dvhNormalizationPoint = create(12292, 0x0040, DescriptorItem.DS, "Dvh Normalization Point"); // (3004,0040)
	/**
	 * Dvh Normalization Dose Value
	 */
	public static final AsciiString dvhNormalizationDoseValue = create(12292, 0x0042, DescriptorItem.DS, "Dvh Normalization Dose Value"); // (3004,0042)
	/**
	 * Dvh Sequence
	 */
	public static final AsciiString dvhSequence = create(12292, 0x0050, DescriptorItem.SQ, "Dvh Sequence"); // (3004,0050)
	/**
	 * Dvh Dose Scaling
	 */
	public static final AsciiString dvhDoseScaling = create(12292, 0x0052, DescriptorItem.DS, "Dvh Dose Scaling"); // (3004,0052)
	/**
	 * Dvh Volume Units
	 */
	public static final AsciiString dvhVolumeUnits = create(12292, 0x0054, DescriptorItem.CS, "Dvh Volume Units"); // (3004,0054)
	/**
	 * Dvh Number of Bins
	 */
	public static final AsciiString dvhNumberOfBins = create(12292, 0x0056, DescriptorItem.IS, "Dvh Number of Bins"); // (3004,0056)
	/**
	 * Dvh Data
	 */
	public static final AsciiString dvhData = create(12292, 0x0058, DescriptorItem.DS, "Dvh Data"); // (3004,0058)
	/**
	 * Dvh Referenced ROI Sequence
	 */
	public static final AsciiString dvhReferencedRoiSequence = create(12292, 0x0060, DescriptorItem.SQ, "Dvh Referenced ROI Sequence"); // (3004,0060)
	/**
	 * Dvh ROI Contribution Type
	 */
	public static final AsciiString dvhRoiContributionType = create(12292, 0x0062, DescriptorItem.CS, "Dvh ROI Contribution Type"); // (3004,0062)
	/**
	 * Dvh Minimum Dose
	 */
	public static final AsciiString dvhMinimumDose = create(12292, 0x0070, DescriptorItem.DS, "Dvh Minimum Dose"); // (3004,0070)
	/**
	 * Dvh Maximum Dose
	 */
	public static final AsciiString dvhMaximumDose = create(12292, 0x0072, DescriptorItem.DS, "Dvh Maximum Dose"); // (3004,0072)
	/**
	 * Dvh Mean Dose
	 */
	public static final AsciiString dvhMeanDose = create(12292, 0x0074, DescriptorItem.DS, "Dvh Mean Dose"); // (3004,0074)
	/**
	 * Primary Dosimeter Unit
	 */
	public static final AsciiString primaryDosimeterUnit = create(12298, 0x00B3, DescriptorItem.CS, "Primary Dosimeter Unit"); // (300A,00B3)
	/**
	 * Number of Blocks
	 */
	public static final AsciiString numberOfBlocks = create(12298, 0x00F0, DescriptorItem.IS, "Number of Blocks"); // (300A,00F0)
	/**
	 * Gantry Angle
	 */
	public static final AsciiString gantryAngle = create(12298, 0x011E, DescriptorItem.DS, "Gantry Angle"); // (300A,011E)
	/**
	 * Beam Limiting Device Angle
	 */
	public static final AsciiString beamLimitingDeviceAngle = create(12298, 0x0120, DescriptorItem.DS, "Beam Limiting Device Angle"); // (300A,0120)
	/**
	 * Patient Support Angle
	 */
	public static final AsciiString patientSupportAngle = create(12298, 0x0122, DescriptorItem.DS, "Patient Support Angle"); // (300A,0122)
	/**
	 * table Top Vertical Position
	 */
	public static final AsciiString tableTopVerticalPosition = create(12298, 0x0128, DescriptorItem.DS, "table Top Vertical Position"); // (300A,0128)
	/**
	 * table Top Longitudinal Position
	 */
	public static final AsciiString tableTopLongitudinalPosition = create(12298, 0x0129, DescriptorItem.DS, "table Top Longitudinal Position"); // (300A,0129)
	/**
	 * table Top Lateral Position
	 */
	public static final AsciiString tableTopLateralPosition = create(12298, 0x012A, DescriptorItem.DS, "table Top Lateral Position"); // (300A,012A)
	/**
	 * Referenced Beam Number
	 */
	public static final AsciiString referencedBeamNumber = create(12300, 0x0006, DescriptorItem.IS, "Referenced Beam Number"); // (300C,0006)
	/**
	 * Start Cumulative Meterset Weight
	 */
	public static final AsciiString startCumulativeMetersetWeight = create(12300, 0x0008, DescriptorItem.DS, "Start Cumulative Meterset Weight"); // (300C,0008)
	/**
	 * Referenced Fraction Group Number
	 */
	public static final AsciiString referencedFractionGroupNumber = create(12300, 0x0022, DescriptorItem.IS, "Referenced Fraction Group Number"); // (300C,0022)

	// Pixel
	/**
	 * Pixel Data
	 */
	public static final AsciiString pixelData = create(32736, 0x0010, DescriptorItem.OW, "Pixel Data"); // (7FE0,0010)

	// Item
	/**
	 * Item
	 */
	public static final AsciiString item = create(65534, 57344, null, "Item"); // (FFFE,E000)
	/**
	 * Item Delimitation Item
	 */
	public static final AsciiString itemDelimitationItem = create(65534, 57357, null, "Item Delimitation Item"); // (FFFE,E00D)
	/**
	 * Sequence Delimitation Item
	 */
	public static final AsciiString sequenceDelimitationItem = create(65534, 57565, null, "Sequence Delimitation Item"); // (FFFE,E0DD)

	// Internal
	private static final class TagRegistry {
		/**
		 * Holder class for the shared tag map. Because it is nested, the map is created the first
		 * time a tag constant is registered, which happens inside the outer class's static
		 * initializer and before any of those constants are assigned. If the map were a plain
		 * static field declared below the constants, it would still be null when the first create
		 * call ran. The map holds one entry per registered constant, keyed by the value getTag
		 * returns for that constant.
		 */
		public static final ResourceMap<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p13.AsciiString> map = new ResourceMap<>();
	}

	/**
	 * Returns the registered entry for a combined tag value, or null if no constant was created
	 * for that tag. The lookup only sees entries that have already been added, so it must run
	 * after this class has finished static initialization.
	 */
	public static AsciiString lookup(int tag) {
		// A one-element array acts as the out-parameter that tryGetValue fills when the key is
		// found.
		AsciiString[] found = new AsciiString[] { null };
		// A miss returns null rather than throwing, so callers must check the result before using
		// it.
		return TagRegistry.map.tryGetValue(tag, found) ? found[0] : null;
	}

	/**
	 * Builds one registry entry and records it in the shared map, so every public constant above
	 * becomes findable through lookup. The group and element are passed as separate ints; for
	 * example, group 40 with element 0x0010 is the entry commented as (0028,0010), since 40
	 * decimal is 0x28. The type may be null, as it is for the three item and delimitation entries
	 * at the end.
	 */
	private static AsciiString create(int group, int element, ObjectItem type, String name) {
		// The entry is constructed first so that its own getTag result, not a value computed here,
		// becomes the map key.
		AsciiString item = new AsciiString(group, element, type, name);
		// Registration happens as a side effect of each static field initializer, so the map fills
		// in declaration order. Whether a second constant with the same tag replaces the first or
		// is rejected depends on ResourceMap.add.
		TagRegistry.map.add(item.getTag(), item);
		// The same instance is both stored in the map and assigned to the constant, so lookup
		// returns the identical object the constant refers to.
		return item;
	}
}
