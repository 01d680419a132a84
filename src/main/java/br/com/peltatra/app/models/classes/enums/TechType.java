/*
 * Technician kinds, with converters to a number and from a string.
 */
package br.com.peltatra.app.models.classes.enums;

public enum TechType {

    ANALYST,
    EXPERT;

    /**
     * EXPERT gives 1 and ANALYST gives 2. A null type throws from the enum switch.
     */
    public static int getValue(TechType type) {
        int value;
        switch (type) {
            case EXPERT:
                value = 1;
                break;
            case ANALYST:
            default:
                value = 2;
                break;
        }
        return value;
    }

    /**
     * Only "EXPERT" gives EXPERT; any other string gives ANALYST, and null throws.
     */
    public static TechType getTechTypeFromString(String techTypeString) {
        TechType type;
        switch ( techTypeString ) {
            case "EXPERT":
                type = EXPERT;
                break;
            case "ANALYST":
            default:
                type = ANALYST;
                break;
        }
        return type;
    }
}
