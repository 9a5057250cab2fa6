package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;

/**
 * Выполняет корректировку разделов.
 */
final class SectionPatcher
{
    /** Режим совместимости созданных документов. */
    private int complianceMode;
    /** Признак принудительного повышения версии MS Word. */
    private boolean needsVersionBump;
    /** Обработчик событий, подсказок, предупреждающих сообщений. */
    private IWarningCallback warningCallback;

    /**
     * Инициализирует новый экземпляр класса {@link SectionPatcher}.
     * @param saveOptions Параметры сохранения.
     * @param warningCallback Обработчик событий, подсказок, предупреждающих сообщений.
     * @param compatibilityTracker Обеспечивает функциональность, с помощью которой можно контролировать задействованные режимы совместимости.
     */
    SectionPatcher(SaveOptions saveOptions, IWarningCallback warningCallback, CompatibilityTracker compatibilityTracker)
    {
        OoxmlSaveOptions opts = NodeUtils.safeCast(saveOptions, OoxmlSaveOptions.class);
        this.complianceMode = CompatibilityTracker.getComplianceMode(compatibilityTracker, opts);
        // The version bump can only be requested through OoxmlSaveOptions. Without them it stays
        // false.
        this.needsVersionBump = opts != null && opts.isVersionUpgradeRequested();
        this.warningCallback = warningCallback;
    }

    /**
     * Выполняет применение настроек, отвечающих за обеспечение совместимости.
     * @param options Настройки, отвечающие за обеспечение совместимости.
     */
    final void applyCompatibility(CompatibilityOptions options)
    {
        boolean versionBumped;
        // The version is raised to 15 only when requested, when it is below 15 and when the
        // compliance mode is 2. versionBumped then makes every setting below overwrite an existing
        // value instead of keeping it.
        if (versionBumped = (this.needsVersionBump && options.getMswVersion() < 15 && this.complianceMode == 2))
            options.setMswVersion(15);
        // compatibilityMode is written only for version 11 or later, using the possibly bumped
        // version number.
        if (options.getMswVersion() >= 11)
            setCompatSetting(options, "compatibilityMode", "http://schemas.microsoft.com/office/word", NumberFormatter.formatInt(options.getMswVersion()), versionBumped);
        // These four settings are written in any ISO 29500 mode or from version 15 on. Settings
        // already present are kept unless the version was bumped.
        if (this.isIso29500() || options.getMswVersion() >= 15)
        {
            setCompatSetting(options, "overrideTableStyleFontSizeAndJustification", "http://schemas.microsoft.com/office/word", getTableStyleFlag(versionBumped, options.getMswVersion()), versionBumped);
            setCompatSetting(options, "enableOpenTypeFeatures", "http://schemas.microsoft.com/office/word", "1", versionBumped);
            setCompatSetting(options, "doNotFlipMirrorIndents", "http://schemas.microsoft.com/office/word", "1", versionBumped);
            setCompatSetting(options, "differentiateMultirowTableHeaders", "http://schemas.microsoft.com/office/word", "1", versionBumped);
        }
    }

    /**
     * Возвращает строковое представлением значения, определяющего состояние сведений о стиле таблиц для обеспечения совместимости.
     * @param bumped true, если версия MS Word была повышена.
     * @param mswVer Версия MS Word.
     * @return Строковое представлением значения, определяющего состояние сведений о стиле таблиц для обеспечения совместимости.
     */
    private static String getTableStyleFlag(boolean bumped, int mswVer)
    {
        // After a bump the flag is always "1". Otherwise versions 12, 14 and 0 give "0" and every
        // other version gives "1".
        if (bumped)
            return "1";
        switch (mswVer)
        {
            case 12:
            case 14:
            case 0:
                return "0";

            default:
                return "1";
        }
    }

    /**
     * Устанавливает указанный параметр совместимости.
     * @param options Параметры совместимости.
     * @param name Имя параметра.
     * @param uri URI.
     * @param value Значение параметра.
     * @param update true, если требуется перезаписать существующее значение.
     */
    private static void setCompatSetting(CompatibilityOptions options, String name, String uri, String value, boolean update)
    {
        CompatSetting setting;
        // An absent setting is always added. An existing one is changed only when update is true.
        if ((setting = options.getSettings().getByName(name)) == null)
            options.getSettings().add(new CompatSetting(name, uri, value));
        else if (update)
            setting.setValue(value);
    }

    /**
     * Выполняет обработку границ страниц.
     * @param section Раздел.
     */
    final void processPageBorders(Section section)
    {
        this.fixBorder(section.getPageBorders().getTopBorder());
        this.fixBorder(section.getPageBorders().getLeftBorder());
        this.fixBorder(section.getPageBorders().getBottomBorder());
        this.fixBorder(section.getPageBorders().getRightBorder());
    }

    /**
     * Выполняет корректировку значения стиля границы.
     * @param border Граница.
     */
    private void fixBorder(Border border)
    {
        // Only borders that use a raw width have their line style remapped.
        if (border.usesRawWidth())
            border.setLineStyle(this.mapBorderArt(border.getLineStyle()));
    }

    /**
     * Создаёт значение стиля границы на основании указанного значения.
     * @param art Исходное значение стиля границы страницы.
     * @return Значение стиля границы, соответствующее исходному значению.
     */
    private int mapBorderArt(int art)
    {
        int result = art;
        // In ISO 29500 mode every value goes through the strict mapping. Otherwise only values of
        // 228 and above change: 228 becomes 121, 235 becomes 214, and the rest use the
        // transitional mapping.
        if (this.isIso29500())
            result = BorderArtMapper.toIsoStrict(art);
        else if (art >= 228)
        {
            switch (art)
            {
                case 228:
                    result = 121;
                    break;

                case 235:
                    result = 214;
                    break;

                default:
                    result = BorderArtMapper.toIsoTransitional(art);
                    break;
            }
        }
        // A warning is issued only when the value actually changed.
        if (result != art)
            this.emitWarning(65536, "Replaced PageBorderArt value with ISO29500-compliant.");
        return result;
    }

    /**
     * Выдаёт предупреждение.
     * @param source Источник предупреждения.
     * @param warningText Текст предупреждения.
     */
    private void emitWarning(int source, String warningText)
    {
        if (this.warningCallback != null)
            this.warningCallback.warning(new WarningInfo(65536, 9, warningText));
    }

    /**
     * Возвращает значение, определяющее, следует ли придерживаться спецификации ISO/IEC 29500.
     */
    private boolean isIso29500()
    {
        // Any nonzero compliance mode counts as ISO 29500.
        return this.complianceMode != 0;
    }
}
