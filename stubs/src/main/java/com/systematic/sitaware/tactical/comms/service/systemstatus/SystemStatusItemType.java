/*
 * Stand-in for the host framework's type of the same name, which can't be had here.
 */
package com.systematic.sitaware.tactical.comms.service.systemstatus;

public enum SystemStatusItemType {
    STRING
}
