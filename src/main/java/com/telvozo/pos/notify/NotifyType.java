/*
 * Kind of notice; ERROR_NOTIFICATION gives a NotifyWindow its error icon, colors and border.
 */
package com.telvozo.pos.notify;

public enum NotifyType {
    ERROR_NOTIFICATION
}
