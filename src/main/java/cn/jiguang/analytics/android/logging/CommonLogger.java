/*
 * Supplies the common log tag through getCommonTag. The tag is built once, in the static
 * initializer, by passing a masked literal to decode, and the same interned string is returned on
 * every call.
 */
package cn.jiguang.analytics.android.logging;

import cn.jiguang.api.BaseLogger;

public final class CommonLogger extends BaseLogger {

    private static final String TAG;

    static {
        TAG = decode("");
    }

    // Strings are stored XOR-masked; this restores the plain text.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask depends only on the index modulo five, so positions 0, 5 and 10 all use 93.
            // Because XOR with the same mask cancels, running decode twice returns the input.
            switch (i % 5) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 111;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public final String getCommonTag() {
        return TAG;
    }
}
