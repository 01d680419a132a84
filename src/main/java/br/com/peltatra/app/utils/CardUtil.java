package br.com.peltatra.app.utils;

import br.com.peltatra.app.R;

/**
 * The card brand's icon from the unmasked card number's first digits.
 */
public final class CardUtil {

    private static final String[] PREFIXES = {
            "^(4011|4312|4389|4514|4576|5041|5066|5067|509|6277|6362|6363|650|6516|6550)",
            "^(606282|3841)",
            "^3[47]",
            "^(30[0-5]|36|38)",
            "^(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[01]|2720)",
            "^4"
    };
    private static final int[] ICONS = {
            R.drawable.ic_card_elo,
            R.drawable.ic_card_hipercard,
            R.drawable.ic_card_amex,
            R.drawable.ic_card_diners,
            R.drawable.ic_card_master,
            R.drawable.ic_card_visa
    };

    /**
     * 0 when the number is empty or the brand is unknown.
     */
    public static int brandByCardNumber(String number) {
        if (!StringUtil.isNullOrEmpty(number)) {
            for (int i = 0; i < PREFIXES.length; i++) {
                if (number.matches(PREFIXES[i] + ".*")) {
                    return ICONS[i];
                }
            }
        }
        return 0;
    }
}
