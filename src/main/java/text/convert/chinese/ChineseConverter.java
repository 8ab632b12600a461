/*
 * Gives out one shared converter, created on first request, and maps simplified Chinese text to
 * traditional through ZhConverterUtil.
 */
package text.convert.chinese;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.IOException;

/**
 * Turns simplified Chinese text into traditional, through the opencc4j dictionaries.
 */
public final class ChineseConverter {

    private static ChineseConverter instance;

    public static synchronized ChineseConverter getInstance() throws IOException {
        if (instance == null) {
            instance = new ChineseConverter();
        }
        return instance;
    }

    public String convert(String text) {
        // Null and empty strings come back as they are, without a dictionary lookup.
        if (text == null || text.length() == 0) {
            return text;
        }
        return ZhConverterUtil.toTraditional(text);
    }
}
