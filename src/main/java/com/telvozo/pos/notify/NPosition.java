/*
 * Where a NotifyWindow goes; CENTER puts it in the middle of the screen.
 */
package com.telvozo.pos.notify;

public enum NPosition {
    CENTER
}
