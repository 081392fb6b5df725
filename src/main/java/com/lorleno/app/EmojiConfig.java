package com.lorleno.app;

import com.lorleno.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The emoji the app offers. Typed text holds "[1xx]" codes; they are sent as the emoji chars
 * (codeMap), and an emoji char in received text is drawn with the code's image (decodeMap, sEmojisMap).
 */
public class EmojiConfig {
    /** "[1xx]" code → emoji char */
    public static Map<String, String> codeMap = new HashMap<>();
    /** emoji char → "[1xx]" code */
    public static Map<String, String> decodeMap = new HashMap<>();
    /** "[1xx]" code → drawable id */
    public static Map<String, Integer> sEmojisMap = new HashMap<>();

    static {
        add("[101]", "\uD83D\uDE00", R.drawable.emoji_101);
        add("[102]", "\uD83D\uDE02", R.drawable.emoji_102);
        add("[103]", "\uD83D\uDE0D", R.drawable.emoji_103);
        add("[104]", "\uD83D\uDE2D", R.drawable.emoji_104);
        add("[105]", "\uD83D\uDC4D", R.drawable.emoji_105);
        add("[106]", "\u2764", R.drawable.emoji_106);
    }

    private static void add(String code, String emoji, int drawable) {
        codeMap.put(code, emoji);
        decodeMap.put(emoji, code);
        sEmojisMap.put(code, drawable);
    }
}
