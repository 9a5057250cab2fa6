package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.packaging.ZipArchive;
import com.belvovio.parser.internal.cells.engine.core.packaging.ZipEntryCopier;
import com.belvovio.parser.internal.cells.engine.core.packaging.ZipEntryInfo;
import com.belvovio.parser.internal.cells.engine.core.packaging.ZipOutput;
import com.belvovio.parser.internal.cells.engine.core.platform.system.io.ByteArrayStream;
import java.util.HashMap;

/// Converts OpenDocument Spreadsheet (ODF) data into in-memory workbook.
class OdsWorkbookLoader
{
	private Workbook workbook = null;
	private ZipArchive container = null;
	private LoadContext context = null;
	boolean encrypted;

    /// Initializes a new instance of the OdsWorkbookLoader class.
	OdsWorkbookLoader(Workbook workbook, LoadOptions loadOptions)
	{
		this.workbook = workbook;
		context = new LoadContext(workbook, loadOptions);
		this.workbook.o = new OdsImportState();

		// Sheets are rebuilt from the package, so existing ones are dropped.
		workbook.getWorksheets().clear();
	}

    /// Loads the workbook from an OpenDocument package.
	void load(ZipArchive ar) throws Exception
	{
		container = ar;
		// The archive is shared with the readers through the context.
		context.archive = ar;

		try
		{
            // Must run first: an encrypted package is swapped for its decrypted copy before any
            // entry is read.
            detectFormat();

			readMeta();

			// Taken after readMeta, which fills the built-in document properties.
			context.applicationName = NameUtils.normalize(workbook.getBuiltInDocumentProperties().getNameOfApplication());

			new DocumentLinker(ar, workbook).link();

			readStyles();

			// The first pass runs before the settings and the second after them; styles are read
			// before both.
			readContent(false);

			readSettings();

			readContent(true);

            if (context.tempSheet != null)
				context.workbook.getWorksheets().removeAt(context.tempSheet.worksheet.getName());

            normalizeSheetNames();
		}
		catch (CellsException ex)
		{
			// Load errors are reported through the warning callback.
			workbook.getSettings().getWarningCallback().warning(WarningInfo.a(ex));
		}
		finally
		{
			// Closes whichever archive is current, which is the decrypted one if detectFormat
			// replaced it.
			container.close();
		}
	}

    /// Normalizes the sheet names.
	private void normalizeSheetNames()
	{
		for (Name child : (Iterable<Name>) context.workbook.getWorksheets().getNames())
		{
			// Spaces in the name text are replaced with underscores.
			child.c.text = child.c.text.replace(' ', '_');
		}

		context.workbook.getWorksheets().getNames().a = null;

		// A workbook needs at least one worksheet.
		if (context.workbook.getWorksheets().getCount() == 0)
			context.workbook.getWorksheets().add();

        // Ensure at least one visible sheet.
		boolean visible = false;

		for (Worksheet child : (Iterable<Worksheet>) context.workbook.getWorksheets())
		{
			if (child.isVisible())
			{
				visible = true;
				break;
			}
		}

		if (!visible)
			context.workbook.getWorksheets().get(context.workbook.getWorksheets().getCount() - 1).setVisible(true);
	}

    /// Initializes the format information
	private void detectFormat() throws Exception
	{
		FormatDetector detector = new FormatDetector();
		detector.setSource(container);

		context.formatKind = detector.kind;

		FileFormatInfo finfo = detector.detect();

		switch (finfo.a)
		{
            // Only these format codes are stored on the workbook; others leave it unchanged.
            case 55:
            case 59:
            case 60:
                workbook.f = finfo.a;
				break;
        }

		// Encrypted packages are decrypted into a new archive that replaces the source one.
		encrypted = finfo.isEncrypted();
		if (finfo.isEncrypted())
		{
			ZipArchive ar = repack(detector.getCryptoParts());
			// The source archive is closed here, since the finally block in load() only closes the
			// replacement.
			container.close();
			container = ar;
			context.archive = ar;
		}
	}

    /// Reads the meta data.
	private void readMeta() throws Exception
	{
		MetaReader reader = new MetaReader(context);

		if (container.indexOf("meta.xml", true) == -1)
			return;

		XmlReader2 xr = ZipEntryWriter.openReader(container, "meta.xml", false);
		// An empty meta entry is released without being read.
		if (xr.isEmpty())
		{
			xr.dispose();
			return;
		}

		reader.read(xr);
		xr.close();
	}

    /// Load worksheet content; it is read twice, once before and once after the settings.
	private void readContent(boolean secondPhase) throws Exception
	{
		new ContentReader(workbook, context, secondPhase).read(container);
	}

    /// Reads the settings.
	private void readSettings() throws Exception
	{
		SettingsReader reader = new SettingsReader(context);
		// Applied even when the package has no settings entry.
		StyleDefaults.apply(workbook);

		XmlReader2 xr = ZipEntryWriter.openReader(container, "settings.xml", false);

		// Settings are optional.
		if (xr == null)
			return;

		reader.read(xr);
	}

    /// Load list of styles.
	private void readStyles() throws Exception
	{
		StylesReader reader = new StylesReader(context);
		XmlReader2 xr = ZipEntryWriter.openReader(container, "styles.xml", false);

		// Styles are optional.
		if (xr == null)
			return;

		reader.read(xr);
		xr.close();
	}

    /// Copies the package into a new archive with the encrypted parts decrypted.
	private ZipArchive repack(HashMap ep) throws Exception
	{
		ByteArrayStream ms = new ByteArrayStream();
		ZipOutput zos = new ZipOutput(ms);
		zos.setCompression(2);
		zos.setLevel(0);

		for (ZipEntryInfo wr : (Iterable<ZipEntryInfo>) container)
		{
			if (wr.isDirectory())
				continue;

			zos.putNextEntry(wr.getName());

			EncryptedPart wres = (EncryptedPart)ep.get(wr.getName());
			if (wres == null)
				ZipEntryCopier.copy(container, wr, zos);
			else
			{
				// The flag passed to getDecryptedBytes is false for these three entries and true
				// for all others.
				boolean c = true;
				switch (wr.getName())
				{
                    case "content.xml":
                    case "settings.xml":
                    case "styles.xml":
                        c = false;
						break;
                }

				byte[] data = wres.getDecryptedBytes(workbook.getSettings().getPassword(), c);
				zos.write(data, 0, data.length);
			}

			zos.closeEntry();
		}

		zos.finish();
		// Rewound so that the new archive reads from the start of the buffer.
		ms.setPosition(0L);

		return ZipArchive.open(ms);
	}
}
