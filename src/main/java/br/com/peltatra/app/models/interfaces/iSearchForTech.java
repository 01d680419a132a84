/*
 * Callbacks reporting a technician search as found, not found, cancelled or failed.
 */
package br.com.peltatra.app.models.interfaces;

public interface iSearchForTech {
    void techFound(String techId);
    void techNotFound(String requestId);
    void cancelledAttendance(String msg);
    void errorOnRequest(String message);
}
