/*
 * Formats prices and times, and checks user input with regular expressions. Each validator
 * compiles its pattern on every call and uses matches, so the whole string must fit. Null input
 * throws NullPointerException in the validators, but isEmptyString treats null as empty.
 */
package com.caltevan.gz.ticket.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 使用正则表达式检查用户输入文本
 */
public class TextUtil {
    public static String changeTimeText(final String oldTime, final String oldFormat,
                                        final String newFormat) throws ParseException {
        final SimpleDateFormat sdfOld = new SimpleDateFormat(oldFormat, Locale.getDefault());
        final SimpleDateFormat sdfNew = new SimpleDateFormat(newFormat, Locale.getDefault());
        // Parses with the old pattern and reformats with the new one, both in the default locale.
        // For example, "08:30:00" read with "HH:mm:ss" and written with "HH:mm" gives "08:30".
        // Text that does not fit the old pattern throws ParseException.
        return sdfNew.format(sdfOld.parse(oldTime));
    }

    public static String getDoublePrice(final double money) {
        // Gives one decimal place with the default locale's separator, so 12.34 becomes "12.3".
        return String.format("%.1f", money);
    }

    public static String getPrice(String price) {
        if (TextUtil.isEmptyString(price)) {
            price = "--";
        } else {
            // parseFloat throws NumberFormatException on non-numeric text.
            final float money = Float.parseFloat(price);
            // Any zero value, including "0.00", is shown as "--".
            if (money == 0) {
                price = "--";
            } else if (price.contains(".")) {
                final int firstPostion = price.indexOf(".");
                // Cuts the text rather than rounding it, keeping one digit after the first dot:
                // "12.56" gives "12.5".
                price = price.substring(0, firstPostion + 2);
            }
        }
        return price;
    }

    public static boolean isCardNumber(final String text) {
        // Accepts 1 to 20 ASCII letters or digits.
        final String regular = "[a-zA-Z0-9]{1,20}";
        final Pattern pattern = Pattern.compile(regular);
        return pattern.matcher(text).matches();
    }

    public static boolean isEmail(final String text) {
        final String regular = "[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+";
        final Pattern pattern = Pattern.compile(regular, Pattern.CASE_INSENSITIVE);
        return pattern.matcher(text).matches();
    }

    /**
     * 判断字符串是否为空
     *
     * @return 是：true ; 否：false
     */
    public static boolean isEmptyString(final String text) {
        boolean ret = false;
        // Also treats the literal text "null" and strings made only of whitespace as empty.
        if (null == text || "".equals(text) || "null".equals(text)
                || Pattern.compile("\\s+").matcher(text).matches()) {
            ret = true;
        }

        return ret;
    }

    public static boolean isIdCardNumber(final String text) {
        // Accepts exactly 18 characters: 17 letters or digits, then a digit or x/X.
        final String regular = "[a-zA-Z0-9]{17}[xX0-9]";
        final Pattern pattern = Pattern.compile(regular);
        return pattern.matcher(text).matches();
    }

    public static boolean isMobileNum(final String text) {
        // Rejects anything that is not exactly 11 characters before the pattern is tried.
        if (text.length() != 11) {
            return false;
        }

        final String regular = "^1[3-9][0-9]+${8}";
        final Pattern pattern = Pattern.compile(regular);
        return pattern.matcher(text).matches();
    }

    public static boolean isName(final String text) {
        // Accepts 2 to 20 characters drawn from the CJK range 4E00–9FA5, the underscore and ASCII
        // letters.
        final String regular = "[\\u4e00-\\u9fa5_a-zA-Z]{2,20}";
        final Pattern pattern = Pattern.compile(regular);
        return pattern.matcher(text).matches();
    }

    public static boolean isNumeric(final String text) {
        // The * means the empty string also matches, so "" counts as numeric.
        final String regular = "[0-9]*";
        final Pattern pattern = Pattern.compile(regular);
        return pattern.matcher(text).matches();
    }

    public static boolean isPassword(final String text) {
        final int MAX_LENGTH = 16;
        final int MIN_LENGTH = 6;
        final int length = text.length();
        // The length must be 6 to 16 before the character check runs.
        if (length < MIN_LENGTH || length > MAX_LENGTH) {
            return false;
        }

        final String regular =
                "^[0-9a-zA-Z~!@#\u00a5%\u2026\u2026&*()_+-='{}|\\<>,.?/\\[\\]]+$";
        final Pattern pattern = Pattern.compile(regular);
        return pattern.matcher(text).matches();
    }

    public static boolean isVerificationCode(final String text) {
        // Accepts exactly six digits.
        final String regular = "[0-9]{6}";
        final Pattern pattern = Pattern.compile(regular);
        return pattern.matcher(text).matches();
    }
}
