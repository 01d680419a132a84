/*
 * Attendance states. getStatusFromString turns an incoming status word into one of these states,
 * and getStatusText gives Portuguese text for display.
 */
package br.com.peltatra.app.models.classes.enums;

public enum Status {

    IDLE,
    ACTIVE,
    CANCELED,
    INACTIVE,
    BLOCKED,
    REMOVED,
    DONE,
    DONE_LOCAL,
    REQUESTED,
    DESIST,
    TEC_NOT_FOUND,
    PAYMENT_NOT_AUTHORIZED,
    CANCELED_IN_TOLERANCE,
    ERROR,
    PENDING_TECH;

    /**
     * Several words map onto one state: "DESIST" and "CANCELED" give CANCELED, "COMPLETE" gives
     * DONE and "SYNCHRONIZED" gives IDLE. "ATTENDED" and any unlisted word give ACTIVE. INACTIVE,
     * BLOCKED, REMOVED, DONE_LOCAL and DESIST are never returned. A null argument throws from the
     * string switch.
     */
    public static Status getStatusFromString(String statusString) {
        Status status;
        switch ( statusString ) {
            case "CANCELED":
            case "DESIST":
                status = CANCELED; break;
            case "COMPLETE":
                status = DONE; break;
            case "SYNCHRONIZED":
                status = IDLE; break;
            case "REQUESTED":
                status = REQUESTED; break;
            case "ATTENDED":
                status = ACTIVE; break;
            case "TEC_NOT_FOUND":
                status = TEC_NOT_FOUND; break;
            case "PAYMENT_NOT_AUTHORIZED":
                status = PAYMENT_NOT_AUTHORIZED; break;
            case "CANCELED_IN_TOLERANCE":
                status = CANCELED_IN_TOLERANCE; break;
            case "PENDING_TECH":
                status = PENDING_TECH; break;
            case "ERROR":
                status = ERROR; break;
            default:
                status = ACTIVE; break;
        }
        return status;
    }

    //Return string with status text in Portuguese
    public static String getStatusText(Status status) {
        // Only ACTIVE and CANCELED have their own text. Every other non-null status, such as
        // REQUESTED or ERROR, gets the finished text, and null gives an empty string.
        String statusText = "";
        if( status != null ) {
            switch ( status ) {
                case ACTIVE:
                    statusText = "Atendimento em andamento";
                    break;
                case CANCELED:
                    statusText = "Atendimento cancelado";
                    break;
                case DONE:
                default:
                    statusText = "Atendimento finalizado";
                    break;
            }
        }
        return statusText;
    }
}
