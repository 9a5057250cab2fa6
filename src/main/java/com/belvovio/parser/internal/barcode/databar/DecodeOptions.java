package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarcodeSvmDetectorSettings;

class DecodeOptions {
    private BarcodeSvmDetectorSettings settings;
    private boolean checksumEnabled;

    public BarcodeSvmDetectorSettings getSettings() {
	return settings;
    }

    public void setSettings(BarcodeSvmDetectorSettings value) {
	settings = value;
    }

    public boolean isChecksumEnabled() {
	return checksumEnabled;
    }

    public void setChecksumEnabled(boolean value) {
	checksumEnabled = value;
    }

    public boolean detectEnabled = true;
    /**
     * Fill middle line of spaces by bars if some 'snow' exists.
     */
    public boolean fillSnow = true;
    /**
     * Accuracy level 1..5 where 1 is for most accurracy and 5 for less
     * accurracy but more detection speed.
     */
    public int accuracyLevel = 5;
    /**
     * Internal offset for data rows. Positive or negative. Allows correct some
     * rotated codes.
     */
    public int rowOffset = 1;
    /**
     * Enable classification. Should be in most cases but allows disable it temporary 
     * during tuining.
     */
    public boolean classificationEnabled = true;
    /**
     * Enable strong code assemblying.
     * Disabling allows remove heavy tasks during eval/tuning.
     */
    public boolean strongAssembly = true;
    /**
     * Global threshold for scanning. Set to more than 1.0 for weak code.
     */
    public float threshold = 1.0f;
    /**
     * Cluster detect options.
     */
    public boolean clusterDetect = false;
    
    public boolean extraPass = false;

    public DecodeOptions() {

    }

    /**
     * extraPass is not copied, so a copy always has it false.
     */
    public DecodeOptions(DecodeOptions params) {
	this.setSettings(params.getSettings());
	this.setChecksumEnabled(params.isChecksumEnabled());
	this.detectEnabled = params.detectEnabled;
	this.fillSnow = params.fillSnow;
	this.rowOffset = params.rowOffset;
	this.accuracyLevel = params.accuracyLevel;
	this.classificationEnabled = params.classificationEnabled;
	this.strongAssembly = params.strongAssembly;
	this.threshold = params.threshold;
	this.clusterDetect = params.clusterDetect;
    }

    public DecodeOptions copy() {
	return new DecodeOptions(this);
    }
}
