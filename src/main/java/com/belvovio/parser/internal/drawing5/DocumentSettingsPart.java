/*
 * Reads and writes the document-settings element of an OpenDocument presentation package, keeping
 * the parsed OfficeSettingsElement on the presentation's ODP settings. readSettings stores the
 * element it finds, and writeSettings writes back the stored element, or a new empty one if none
 * is stored. Before writing, writeSettings checks a load-format key, the LicenseContext status and
 * a TextConverter key. Unless one of those checks succeeds, it adds a "ooo:configuration-settings"
 * item set holding LoadReadonly set to "true".
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.CodeTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LicenseContext;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LookupTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.SharedValueHolder;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConfigItem;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConfigItemSet2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConfigItemSet3;
import com.belvovio.parser.internal.c.a.s.internal.markup.OfficeSettingsElement;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackagePart;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Arrays;

class DocumentSettingsPart extends OdpPackageWriterBase {
    /**
     * Elements are matched by local name only; the namespace is not checked. Each match replaces
     * the stored settings element, so the last one wins.
     */
    final void readSettings(Presentation presentation) {
        initialize(new String[0]);
        while (getReader().read()) {
            if (getReader().getNodeType() == 1) {
                if ("document-settings".equals(getReader().getLocalName())) {
                    OfficeSettingsElement settingsElement = new OfficeSettingsElement(getReader());
                    presentation.getOdpSettings().setSettingsElement(settingsElement);
                }
            }
        }
        onStart();
    }

    final void writeSettings(Presentation presentation) {
        saveState();
        OfficeSettingsElement settingsElement = presentation.getOdpSettings().getSettingsElement();
        if (settingsElement == null) {
            settingsElement = new OfficeSettingsElement();
        }
        OfficeSettingsElement docSettingsElement = settingsElement;
        final String[][] strProtectTexts = {null};
        final byte[][] storedBytes = {null};
        // getLoadFormatKey fills storedBytes[0] as an out parameter. The returned key is compared
        // below against skipSettingsKey.
        int[] loadFormat
                = Presentation.getLoadFormatKey((DocumentState) presentation.getDocumentState(), storedBytes);
        byte[] fitTable = storedBytes[0];
        strProtectTexts[0] = TextConverter.getDefaultLines();
        if (Arrays.equals(loadFormat, FormatKeys.storedTextKey)) {
            if (fitTable != null && fitTable.length > 0) {
                strProtectTexts[0] = StringHelper.split(Presentation.decodeText(fitTable),
                        new String[] {"\r\n",
                                "\n",
                                "\r",
                                "\n\r"
                        }, 0);
            }
        }
        // table starts as tableOne. It takes the LicenseContext status only when that status
        // equals tableTwo and validate completes. If validate throws an IllegalStateException,
        // table is reset to tableOne and the exception is passed to MiscUtils.handleError.
        int[] table = CodeTables.tableOne;
        LicenseContext.getInstance();
        if (LicenseContext.getStatus() == CodeTables.tableTwo) {
            try {
                LicenseContext.getInstance().validate();
                LicenseContext.getInstance();
                table = LicenseContext.getStatus();
            } catch (IllegalStateException e) {
                table = CodeTables.tableOne;
                MiscUtils.handleError(e);
            }
        }
        // valid requires two things: the TextConverter key must equal secondTable, and the shared
        // value must be a TextConverter instance.
        boolean valid = Arrays.equals(TextConverter.getKey(), LookupTables.secondTable)
                && SharedValueHolder.getValue() != null && SharedValueHolder.getValue() instanceof TextConverter;
        // The LoadReadonly item is added only when all three checks fail: valid is false, the load
        // key is not skipSettingsKey, and table is not tableTwo.
        if (!(valid || Arrays.equals(loadFormat, FormatKeys.skipSettingsKey) || Arrays.equals(table,
                CodeTables.tableTwo))) {
            ConfigItemSet3 configSettings;
            // With no settings choice, the existing settings object is reused. Otherwise a new
            // ConfigItemSet3 is created and replaces the settings before the item set is added.
            if (docSettingsElement.getSettingsChoice() == null) {
                configSettings = docSettingsElement.getSettings();
            } else {
                configSettings = new ConfigItemSet3();
                docSettingsElement.setSettings(configSettings);
            }
            addConfigItem(addConfigurationSettings(configSettings), true);
        }
        docSettingsElement.writeElement(null, getWriter(), "document-settings");
        onFinish();
    }

    public DocumentSettingsPart(PackagePart part, OdpPackageContext context) {
        super(part, context);
    }

    public DocumentSettingsPart(PackagePart part, OdpSerializationContext context) {
        super(part, context);
    }

    private ConfigItemSet2 addConfigurationSettings(ConfigItemSet3 configSettings) {
        ConfigItemSet2 configSet2 = configSettings.addItemSet();
        configSet2.setName("ooo:configuration-settings");
        return configSet2;
    }

    /**
     * Adds a config-item named LoadReadonly, writing the boolean as the string "true" or "false".
     */
    private void addConfigItem(ConfigItemSet2 configSet2, boolean value) {
        final ConfigItem configItem = (ConfigItem) configSet2.addChoice("config-item").getElement();
        configItem.setName("LoadReadonly");
        configItem.setType(1);
        configItem.setValue(value ? "true" : "false");
    }
}
