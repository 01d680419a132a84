/*
 * String helpers for blank checks, word capitalization, stripping number formatting, keeping the
 * first and last words, removing repeated characters and rendering HTML on any API level.
 */
package br.com.peltatra.app.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class StringUtil {

    public static final String EMPTY = "";
    public static final String ESCAPE = " ";
    /**
     * Character class removed by toOnlyNumber: space, R, $, comma, underscore, hyphen, dot and
     * parentheses.
     */
    public static final String REGEX_ONLY_NUMBERS = "[ R$,_\\-\\.\\(\\)]";


    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * True when any element is null or empty; a null or empty array gives false.
     */
    public static boolean isNullOrEmpty(String... texts) {
        boolean result = false;
        if (texts != null) {
            for (String text : texts) {
                if (isNullOrEmpty(text)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Upper-cases the first letter after each whitespace run and leaves the rest as is, so "hello
     * big world" becomes "Hello Big World". A digit does not clear the flag, so "1st place"
     * becomes "1St Place".
     */
    public static String capitalize(String text) {
        String result = text;
        if (!TextUtils.isEmpty(text)) {
            StringBuilder phrase = new StringBuilder();
            boolean capitalizeNext = true;
            for (char c : text.toCharArray()) {
                if (capitalizeNext && Character.isLetter(c)) {
                    c = Character.toUpperCase(c);
                    capitalizeNext = false;
                } else if (Character.isWhitespace(c))
                    capitalizeNext = true;
                phrase.append(c);
            }
            result = phrase.toString();
        }
        return result;
    }

    /**
     * Example: "R$ 1.234,56" becomes "123456"; other characters, including letters other than R,
     * stay.
     */
    public static String toOnlyNumber(String text) {
        return text.replaceAll(
                REGEX_ONLY_NUMBERS,
                EMPTY
        );
    }

    /**
     * Splits on single spaces: "alpha beta gamma" gives "alpha gamma", and "alpha " gives the
     * first word followed by a space.
     */
    public static String firstAndLastWords(String text) {
        String result = text;
        if (!isNullOrEmpty(text) && text.contains(ESCAPE)) {
            result = text.substring(0, text.indexOf(ESCAPE)) + ESCAPE + text.substring(text.lastIndexOf(ESCAPE) + 1);
        }
        return result;
    }

    /**
     * "(11) 9999-0000" strips to "1199990000" and passes; an empty result fails because \d+ needs
     * at least one digit.
     */
    public static boolean isOnlyNumbers(String text) {
        return Pattern.matches(
                "\\d+",
                toOnlyNumber(text));
    }

    /**
     * Remove numeros repetidos, mantendo apenas a primeira ocorrência de cada um
     *
     * @param number Number that will be filtered
     * @return String a Number without repeated values
     */
    public static String removeRepeatedNumbers(String number) {
        // LinkedHashSet keeps first-seen order: "1123321" gives "123".
        char[] chars = number.toCharArray();
        Set<Character> charSet = new LinkedHashSet<>();
        for (char c : chars) {
            charSet.add(c);
        }
        StringBuilder sb = new StringBuilder();
        for (Character character : charSet) {
            sb.append(character);
        }
        return sb.toString();
    }

    /**
     * Remove numeros repetidos, mantendo no máximo {@code repetions} ocorrências de cada um
     *
     * @param number Number that will be filtered
     * @param repetions Maximum occurrences kept for each value
     * @return String a Number with each value repeated at most {@code repetions} times
     */
    public static String removeRepeatedNumbers(String number, int repetions) {
        Map<Character, Integer> charMap = new HashMap<>();
        char[] chars = number.toCharArray();

        // Seeds every character's count at 0 so the lookup below never returns null.
        for (char c : chars) {
            charMap.put(c, 0);
        }

        StringBuilder sb = new StringBuilder();
        for (char character : chars) {
            Integer count = charMap.get(character);
            // "1112" with repetions 2 gives "112"; repetions of 0 or less gives an empty string.
            if (count < repetions) {
                charMap.put(character, count + 1);
                sb.append(character);
            }
        }

        return sb.toString();
    }

    /**
     * FROM_HTML_MODE_LEGACY on API 24 and later keeps the behaviour of the deprecated one-argument
     * call used below that.
     */
    public static Spanned fromHtml(String string) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            spanned = Html.fromHtml(string,
                    Html.FROM_HTML_MODE_LEGACY);
        else spanned = Html.fromHtml(string);
        return spanned;
    }
}
