/*
 * Payment states of an attendance, with getStatusText giving Portuguese display text.
 */
package br.com.peltatra.app.models.classes.enums;

public enum AttendancePaymentStatus {

    WAITING_PAY,
    PAID,
    CANCELED;

    /**
     * A null status gives an empty string. CANCELED shares the default branch, so any status
     * without its own case also reads as cancelled.
     */
    public static String getStatusText(AttendancePaymentStatus status) {
        String statusText = "";
        if( status != null ) {
            switch ( status ) {
                case WAITING_PAY:
                    statusText = "Aguardando pagamento.";
                    break;
                case PAID:
                    statusText = "Pagamento realizado.";
                    break;
                case CANCELED:
                default:
                    statusText = "Pagamento cancelado.";
                    break;
            }
        }
        return statusText;
    }
}
