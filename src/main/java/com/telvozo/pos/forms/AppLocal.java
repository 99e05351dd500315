package com.telvozo.pos.forms;

/**
 * Settings of the point of sale read by the label printing; the caller sets them.
 */
public class AppLocal {
    /**
     * Static and shared by the whole process; tests change them between calls.
     */
    public static String ip_label;
    public static String model_label;
    public static boolean autoCutter;
}
