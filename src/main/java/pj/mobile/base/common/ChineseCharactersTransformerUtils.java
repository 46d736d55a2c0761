/*
 * Turns each char of a string into its pinyin through pinyin4j, using one shared format:
 * lowercase, without tones, and with ü written as v. Both public methods go through transform; one
 * appends each whole spelling and the other only its first letter. A null input gives the empty
 * string.
 */
package pj.mobile.base.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese names, for sorting and searching the contacts. Characters that are not Chinese
 * are kept as they are.
 */
public class ChineseCharactersTransformerUtils {

    /**
     * A single static format, set up once in the static block and only read by every call after
     * that.
     */
    private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    static {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 comes out as "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Full spelling, e.g. "张三" gives "zhangsan".
     */
    public static String getSpelling(String chs) {
        return transform(chs, false);
    }

    /**
     * First letter of each character's spelling, e.g. "张三" gives "zs".
     */
    public static String getFirstLetter(String chs) {
        return transform(chs, true);
    }

    private static String transform(String chs, boolean firstLetterOnly) {
        StringBuilder result = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (char c : chs.toCharArray()) {
            String[] spellings = null;
            try {
                // pinyin4j gives null for a char that is not Chinese. A character with several
                // readings gives several spellings, and only the first is used.
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A format error is only printed; spellings stays null, so the char is appended
                // unchanged.
                e.printStackTrace();
            }
            if (spellings == null || spellings.length == 0) {
                result.append(c);
            } else if (firstLetterOnly) {
                // For "张a" this appends 'z' for 张, and the non-Chinese 'a' is kept, giving "za".
                result.append(spellings[0].charAt(0));
            } else {
                result.append(spellings[0]);
            }
        }
        return result.toString();
    }
}
