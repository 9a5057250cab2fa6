package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodeGenerator;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.StringHelper;

public abstract class SymbologyBase implements CodeGenerator {
	
	private final BaseEncodeOptions settings;

	private final boolean checksumEnabled;

    /// <summary>
    /// Chosen barcode encoding type
    /// </summary>
	private final BaseEncodeType encodeType;

    /// <summary>
    /// BaseCodeGenerator checksum mode.
    /// </summary>
	private final EnableChecksum checksumMode;


    // String text - used by children
    private String text = "";

    // Barcode checksum by set parameters (is always a simple string - may be checksum string or separate character).
    private String checksumText = "";

    /// <summary>
    /// Initializes a new instance of the BaseCodeGenerator
    /// </summary>
    /// <param name="settings">Setting for current barcode</param>
    protected SymbologyBase(BaseEncodeOptions settings) {
        this.settings = settings;

        // checksumEnabled is taken from isTextIncluded, not from getChecksum. checksumMode below
        // holds the checksum setting.
        this.checksumEnabled = settings.isTextIncluded();

        this.encodeType = settings.getEncodeType();

        // Checksum property
        this.checksumMode = settings.getChecksum();
    }
    
    public boolean isChecksumEnabled() {
		return this.checksumEnabled;
	}

	public BaseEncodeType getEncodeType() {
		return this.encodeType;
	}

	public EnableChecksum getChecksumMode() {
		return this.checksumMode;
	}

	public BaseEncodeOptions getSettings() {
		return this.settings;
	}
	
	protected void setChecksumText(String text) {
        this.checksumText = text;
    }

    @Override
	public String getChecksumText() {
        return this.checksumText;
    }
    
    @Override
	public String getText() {
    	return this.text;
	}
    
    protected void setText(String text) {
		this.text = text;
	}

    /// <summary>
    /// Gets the invalid message.
    /// </summary>
    protected String getInvalidMessage()
    {
        // Shared message used by subclasses when the human-readable setting is on and normalize
        // had to alter the input.
        return StringHelper.format("Symbology {0} - codetext is invalid.", new Object[] { this.encodeType });
    }

    /// <summary>
    /// Normalizes <paramref name="text"/> for further using.
    /// </summary>
    /// <param name="text">Text string for normalization.</param>
    /// <returns>Normalized string.</returns>
    protected String normalize(String text)
    {
        return text;
    }

    protected String transform(String text)
    {
        return text;
    }

    /// <summary>
    /// Encodes <paramref name="text"/> into string of barcode.
    /// </summary>
    /// <param name="text">Text for encoding.</param>
    /// <returns>String showing locations of barcode bars.</returns>
    @Override
    public abstract String encode(String text);
}
