package com.nornelin.baselib.utils;

public class ToolUtil {

    /**
     * Whether the text holds an emoji or another character outside the Basic Multilingual Plane
     * (the server's database cannot store them), or a symbol from the emoji ranges inside it.
     */
    public static boolean findEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c)) {
                return true;
            }
            if ((c >= 0x2600 && c <= 0x27BF)      // miscellaneous symbols, dingbats
                    || (c >= 0x2B00 && c <= 0x2BFF) // arrows and stars
                    || c == 0x200D                  // zero-width joiner
                    || (c >= 0xFE00 && c <= 0xFE0F) // variation selectors
                    || c == 0x20E3) {               // combining keycap
                return true;
            }
        }
        return false;
    }
}
