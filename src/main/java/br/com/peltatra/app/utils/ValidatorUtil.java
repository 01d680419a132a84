/*
 * Checks e-mails against Android's address pattern and CPF numbers by their two check digits.
 */
package br.com.peltatra.app.utils;

import android.util.Patterns;

public final class ValidatorUtil {

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean validateEmail(String email) {
        return isValidEmail(email);
    }

    /**
     * Takes the CPF masked or not: 11 digits, not all the same, with both check digits right.
     */
    public static boolean validateCPF(String cpf) {
        String digits = cpf != null ? cpf.replaceAll("[^0-9]", "") : "";
        // Eleven equal digits would pass the check-digit sums, so they are rejected first.
        if (digits.length() != 11 || digits.matches("(\\d)\\1{10}")) {
            return false;
        }
        return checkDigit(digits, 9) == digits.charAt(9) - '0' && checkDigit(digits, 10) == digits.charAt(10) - '0';
    }

    private static int checkDigit(String digits, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // Weights run from length+1 down to 2, so the second digit's sum includes the first
            // check digit.
            sum += (digits.charAt(i) - '0') * (length + 1 - i);
        }
        // E.g. "52998224725": first sum 295, 2950 % 11 = 2, matching the tenth digit.
        int rest = sum * 10 % 11;
        return rest == 10 ? 0 : rest;
    }
}
