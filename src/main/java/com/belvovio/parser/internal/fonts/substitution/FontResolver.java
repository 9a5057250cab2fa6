/*
 * Turns a FontRequest into an OpenTypeFont in stages. It tries the requested family name, then,
 * for four charset values, a table of localized-to-Latin font names. If both fail, it looks in a
 * static cache keyed by a request hash, or runs FontFinder's family/pitch search and caches what
 * it finds. Arial is the last resort. The cache and name tables are static, so every caller shares
 * one instance of each.
 */
package com.belvovio.parser.internal.fonts.substitution;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.fontdata.FontRequest;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class FontResolver {

    /**
     * Keyed by the hash from FontKeyComparer, not by the request itself, so two requests with
     * equal hashes share one entry. Only non-null results from FontFinder are stored, and nothing
     * in the code shown here removes entries.
     */
    private static final Dictionary<Integer, OpenTypeFont> fontCache = new Dictionary<>();
    /**
     * Each table maps a localized family name to a Latin one. The keys are only checked for
     * membership; the values are what get passed to font creation.
     */
    private static final Dictionary<String, String> japaneseFontNames = new Dictionary<>();
    private static final Dictionary<String, String> koreanFontNames = new Dictionary<>();
    private static final Dictionary<String, String> simplifiedChineseFontNames = new Dictionary<>();
    private static final Dictionary<String, String> traditionalChineseFontNames = new Dictionary<>();


    static {

        // Japanese

        japaneseFontNames.addItem("ＭＳ Ｐゴシック", "MS PGothic");
        japaneseFontNames.addItem("ＭＳ Ｐ明朝", "MS PMincho");
        japaneseFontNames.addItem("ＭＳ ゴシック", "MS Gothic");
        japaneseFontNames.addItem("ＭＳ 明朝", "MS Mincho");

        // Korean

        koreanFontNames.addItem("굴림체", "GulimChe");
        koreanFontNames.addItem("바탕체", "BatangChe");
        koreanFontNames.addItem("돋움체", "DotumChe");
        koreanFontNames.addItem("궁서체", "GungsuhChe");

        koreanFontNames.addItem("바탕", "Batang");
        koreanFontNames.addItem("굴림", "Gulim");
        koreanFontNames.addItem("돋움", "Dotum");
        koreanFontNames.addItem("궁서", "Gungsuh");

        koreanFontNames.addItem("휴먼아미체", "Ami R");

        koreanFontNames.addItem("HY목각파임B", "HYPMokGak-Bold");
        koreanFontNames.addItem("HY얕은샘물M", "HYShortSamul-Medium");
        koreanFontNames.addItem("HY엽서M", "HYPost-Medium");

        koreanFontNames.addItem("휴먼둥근헤드라인", "Headline R");
        koreanFontNames.addItem("휴먼편지체", "Pyunji R");
        koreanFontNames.addItem("HY견고딕", "HYGothic-Extra");
        koreanFontNames.addItem("HY신문명조", "HYSinMun-MyeongJo");
        koreanFontNames.addItem("HY견명조", "HYMyeongJo-Extra");
        koreanFontNames.addItem("HY타자M", "HYTaJa-Medium");
        koreanFontNames.addItem("휴먼각진헤드라인", "Headline Sans R");
        koreanFontNames.addItem("휴먼옛체", "Yet R");

        // Simplified Chinese

        simplifiedChineseFontNames.addItem("宋体", "SimSun");
        simplifiedChineseFontNames.addItem("黑体", "SimHei");
        simplifiedChineseFontNames.addItem("仿宋_GB2312", "FangSong_GB2312");
        simplifiedChineseFontNames.addItem("楷体_GB2312", "KaiTi_GB2312");
        simplifiedChineseFontNames.addItem("幼圆", "YouYuan");

        simplifiedChineseFontNames.addItem("华文宋体", "STSong");
        simplifiedChineseFontNames.addItem("华文中宋", "STZhongsong");
        simplifiedChineseFontNames.addItem("华文楷体", "STKaiti");
        simplifiedChineseFontNames.addItem("华文仿宋", "STFangsong");
        simplifiedChineseFontNames.addItem("华文细黑", "STXihei");
        simplifiedChineseFontNames.addItem("华文隶书", "STLiti");
        simplifiedChineseFontNames.addItem("华文行楷", "STXingkai");
        simplifiedChineseFontNames.addItem("华文新魏", "STXinwei");
        simplifiedChineseFontNames.addItem("华文琥珀", "STHupo");
        simplifiedChineseFontNames.addItem("华文彩云", "STCaiyun");

        simplifiedChineseFontNames.addItem("方正姚体简体", "FZYaoTi");
        simplifiedChineseFontNames.addItem("方正舒体简体", "FZShuTi");

        simplifiedChineseFontNames.addItem("新宋体", "NSimSun");
        simplifiedChineseFontNames.addItem("隶书", "LiSu");

        // Traditional Chinese

        traditionalChineseFontNames.addItem("新細明體", "PMingLiu");
        traditionalChineseFontNames.addItem("細明體", "MingLiu");
        traditionalChineseFontNames.addItem("華康儷粗黑", "DFLiHeiBold(P)");
        traditionalChineseFontNames.addItem("華康新儷粗黑", "DFLiHeiBold");
        traditionalChineseFontNames.addItem("標楷體", "DFKai-SB");
    }

    /**
     * The name stages run only for a non-empty family name. Whatever they miss falls through to
     * getCachedFont, which can still return a font for an empty name.
     */
    public static OpenTypeFont findFont(FontRequest request) {
        OpenTypeFont font = null;
        String familyName = request.familyName;
        // A null familyName is not equal to "", so it is not skipped here and is passed on to the
        // name lookups.
        if (!"".equals(familyName)) {
            int flags = FontLoader.computeFlags(request);

            // Find font by name
            font = findFontByName(familyName, flags);

            // Find alternative names
            if (font == null) {
                // The charset picks the table: -0x80 Japanese, -0x7f or -0x7e Korean, -0x7a
                // simplified Chinese, -0x78 traditional Chinese. For example, a request for 宋体
                // with charset -0x7a tries SimSun. Any other charset skips this stage.
                if (request.charset == -0x80)
                    font = findFontInNames(familyName, flags, japaneseFontNames);
                else if (request.charset == -0x7f || request.charset == -0x7e)
                    font = findFontInNames(familyName, flags, koreanFontNames);
                else if (request.charset == -0x7a)
                    font = findFontInNames(familyName, flags, simplifiedChineseFontNames);
                else if (request.charset == -0x78)
                    font = findFontInNames(familyName, flags, traditionalChineseFontNames);
            }
        }

        // Find cached
        if (font == null)
            font = getCachedFont(request);

        return font;
    }

    /**
     * Does nothing unless the requested name is a key of the given table. It tries the mapped
     * Latin name first, then every Latin name in the table.
     */
    private static OpenTypeFont findFontInNames(String name, int flags, Dictionary<String, String> names) {
        OpenTypeFont font = null;

        // Find by key
        if (names.containsKey(name)) {
            font = findFontByName(names.get_Item(name), flags);

            // Find by values
            if (font == null) {
                // This scan ignores which key was requested, so it can return a different font
                // from the same table, the first creatable one in the dictionary's value order.
                Iterator iterator = names.getValues().iterator();
                try {
                    while (iterator.hasNext()) {
                        font = findFontByName((String) iterator.next(), flags);
                        if (font != null)
                            break;
                    }
                } finally {
                    // The iterator is disposed in finally only when it implements IDisposable, so
                    // an exception thrown during the scan still runs the cleanup.
                    if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                        ((IDisposable) iterator).dispose();
                }
            }
        }

        return font;
    }

    private static OpenTypeFont findFontByName(String name, int flags) {
        // Every name lookup in this class goes through FontSettings.createFontFace with the
        // request's computed flags.
        return FontSettings.getInstance().createFontFace(name, flags);
    }

    private static OpenTypeFont getCachedFont(FontRequest request) {
        OpenTypeFont font = null;
        // A cache hit returns the stored font without running FontFinder again.
        int hash = FontKeyComparer.INSTANCE.computeHash(request);
        if (fontCache.containsKey(hash))
            font = fontCache.get_Item(hash);
        else {
            font = FontFinder.findFont(FontSettings.getInstance(), request);
            // Only non-null results are cached, so a request FontFinder cannot satisfy is searched
            // again on every call.
            if (font != null)
                fontCache.addItem(hash, font);

            // Fallback
            if (font == null)
                font = FontSettings.getInstance().createFontForName("Arial", FontLoader.computeFlags(request), null);
        }
        return font;
    }

}
