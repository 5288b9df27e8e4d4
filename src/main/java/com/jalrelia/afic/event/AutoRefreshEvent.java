/*
 * Empty marker event: its type alone is the signal, and it carries no payload.
 */
package com.jalrelia.afic.event;

public class AutoRefreshEvent {
}
