/*
 * Builds TextWatchers that reformat an EditText's digits into a fixed pattern on every edit, and
 * formats amounts as Brazilian reais. Each factory pairs a field with its pattern; the watcher
 * strips everything but digits and refills the pattern, so pasted or partly masked text comes out
 * the same. Both money forms go through one pt-BR format.
 */
package br.com.peltatra.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

/**
 * Brazilian input masks, applied while the user types, and money formats.
 */
public final class MaskUtil {

    /**
     * pt-BR makes %,.2f group thousands with '.' and use ',' for decimals, e.g. 1234.5 gives
     * "1.234,50".
     */
    private static final Locale PT_BR = new Locale("pt", "BR");

    public static TextWatcher cpf(EditText editText) {
        return new MaskWatcher(editText, "###.###.###-##", null);
    }

    public static TextWatcher phone(EditText editText) {
        // Ten digits fit the first pattern; an eleventh switches to the second, e.g. "11987654321"
        // gives "(11) 98765-4321".
        return new MaskWatcher(editText, "(##) ####-####", "(##) #####-####");
    }

    public static TextWatcher card(EditText editText) {
        return new MaskWatcher(editText, "#### #### #### ####", null);
    }

    public static TextWatcher goodThru(EditText editText) {
        return new MaskWatcher(editText, "##/##", null);
    }

    public static TextWatcher postalCode(EditText editText) {
        return new MaskWatcher(editText, "#####-###", null);
    }

    /**
     * Leaves only the digits.
     */
    public static String unmask(String text) {
        return text != null ? text.replaceAll("[^0-9]", "") : "";
    }

    /**
     * All but the last four digits hidden, e.g. "**** **** **** 1234".
     */
    public static String maskedCardNumber(String number) {
        if (number == null || number.length() < 4) {
            return number;
        }
        return "**** **** **** " + number.substring(number.length() - 4);
    }

    /**
     * A value in cents as reais, e.g. 15000 gives "R$ 150,00".
     */
    public static String monetary(BigInteger cents) {
        // movePointLeft(2) keeps two decimal places, so 15000 becomes 150.00 before formatting.
        return format(new BigDecimal(cents).movePointLeft(2));
    }

    /**
     * A decimal value in reais, e.g. "150.5" gives "R$ 150,50". Text that is no number is kept.
     */
    public static String monetary(String value) {
        try {
            return format(new BigDecimal(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    private static String format(BigDecimal reais) {
        return String.format(PT_BR, "R$ %,.2f", reais);
    }

    /**
     * Puts the digits typed into the mask's '#' places. A second mask, when given, is taken once
     * the digits outgrow the first.
     */
    private static final class MaskWatcher implements TextWatcher {

        private final EditText editText;
        private final String mask;
        private final String longMask;
        /**
         * Set while the watcher rewrites the text itself, so the afterTextChanged call that
         * rewrite triggers returns at once.
         */
        private boolean updating;

        MaskWatcher(EditText editText, String mask, String longMask) {
            this.editText = editText;
            this.mask = mask;
            this.longMask = longMask;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (updating) {
                return;
            }
            String digits = unmask(s.toString());
            // Counts the '#' places of the short mask; the phone's short mask has 10, so 11 digits
            // take longMask.
            String pattern = longMask != null && digits.length() > mask.replaceAll("[^#]", "").length() ? longMask : mask;
            StringBuilder masked = new StringBuilder();
            int next = 0;
            // Stops after the last digit, so no trailing literal is added ("123" in the CPF mask
            // stays "123"), and digits beyond the pattern's places are dropped.
            for (int i = 0; i < pattern.length() && next < digits.length(); i++) {
                masked.append(pattern.charAt(i) == '#' ? digits.charAt(next++) : pattern.charAt(i));
            }
            // Writing back only a changed text also ends the cycle once the text already matches.
            if (!masked.toString().equals(s.toString())) {
                updating = true;
                s.replace(0, s.length(), masked);
                // Replacing the whole text puts the cursor back at the end.
                editText.setSelection(s.length());
                updating = false;
            }
        }
    }
}
