package org.linphone.event;

/**
 * NoSignalEvent indicating that there is no signal.
 * */
public class NoSignalEvent {
}
