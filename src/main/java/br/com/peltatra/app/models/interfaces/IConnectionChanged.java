/*
 * Callback told whether connectivity is now up, as one boolean.
 */
package br.com.peltatra.app.models.interfaces;

public interface IConnectionChanged {
    void connectionChanged(boolean isConnected);
}
