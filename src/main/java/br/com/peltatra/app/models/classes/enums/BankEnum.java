/*
 * Supported banks, each with a display label; getPerLabel turns a label into the constant's name.
 */
package br.com.peltatra.app.models.classes.enums;

public enum BankEnum {

    CAIXA_ECOMONICA_FEDERAL("Caixa Econômica Federal"),
    BRANCO_DO_BRASIL("Banco do Brasil"),
    SANTANDER("Santander"),
    ITAU("Itaú"),
    ITAU_BANK("Itaú Bank"),
    SAFRA("Safra"),
    BRADESCO("Bradesco"),
    HSBC("HSBC"),
    CITIBANK("Citibank");

    private String label;

    BankEnum(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * The label must match exactly, including case and accents: "Itaú" gives "ITAU", while "itau"
     * gives null. A null argument throws NullPointerException.
     */
    public static String getPerLabel(String labelString) {
        for( BankEnum bankEnum : BankEnum.values() ) {
            if( labelString.equals( bankEnum.label ) ) {
                return String.valueOf( bankEnum );
            }
        }
        return null;
    }
}
