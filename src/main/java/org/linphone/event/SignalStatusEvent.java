/*
 * Bundles a signal strength and a status string into one event object.
 */
package org.linphone.event;

public class SignalStatusEvent {

    public int signal = 0;
    public String status = null;

    /**
     * Stores both arguments unchanged, with no range or null checks.
     */
    public SignalStatusEvent(int signalStrength, String status){
        this.signal = signalStrength;
        this.status = status;
    }
}
