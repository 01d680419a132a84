package br.com.peltatra.app.models.classes.enums;

public enum Province {

    /**
     * SP is declared first, so values() lists it first. Moving it changes ordinals and the order
     * of any list built from values().
     */
    SP("São Paulo"),
    AC("Acre"),
    AL("Alagoas"),
    AP("Amapá"),
    AM("Amazonas"),
    BA("Bahia"),
    CE("Ceará"),
    DF("Distrito Federal"),
    ES("Espírito Santo"),
    GO("Goiás"),
    MA("Maranhão"),
    MT("Mato Grosso"),
    MS("Mato Grosso do Sul"),
    MG("Minas Gerais"),
    PA("Pará"),
    PB("Paraíba"),
    PR("Paraná"),
    PE("Pernambuco"),
    PI("Piauí"),
    RJ("Rio de Janeiro"),
    RN("Rio Grande do Norte"),
    RS("Rio Grande do Sul"),
    RO("Rondônia"),
    RR("Roraima"),
    SC("Santa Catarina"),
    SE("Sergipe"),
    TO("Tocantins");

    private String label;

    Province(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Returns the constant itself. The comparison is made on the stored label, so a null argument
     * gives null instead of throwing.
     */
    public static Province getPerLabel(String label) {
        for( Province province : Province.values() )
            if( province.getLabel().equals(label) )
                return province;
        return null;
    }

    /**
     * The constant with this name, else the one with this label, else null: the server and the
     * stored addresses may hold either form. A null argument throws, as valueOf does.
     */
    public static Province getPerNameOrLabel(String state) {
        try {
            return Province.valueOf( state );
        } catch( IllegalArgumentException e ) {
            return getPerLabel( state );
        }
    }

}
