/*
 * Two account kinds, each with a Portuguese display label; getPerLabel maps a label back to the
 * constant's name.
 */
package br.com.peltatra.app.models.classes.enums;

public enum AccountType {

    CORRENTE("Conta Corrente"),
    POUPANCA("Poupança");

    private String label;

    AccountType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * For example, "Poupança" gives "POUPANCA". Matching is exact, an unmatched label gives null,
     * and a null argument throws.
     */
    public static String getPerLabel(String accountTypeString) {
        for( AccountType accountType : AccountType.values() ) {
            if( accountTypeString.equals( accountType.label ) ) {
                return String.valueOf( accountType );
            }
        }
        return null;
    }
}
