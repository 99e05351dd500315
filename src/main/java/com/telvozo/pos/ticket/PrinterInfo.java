package com.telvozo.pos.ticket;

/**
 * A printer of the point of sale, as stored or, with id -1, built from the settings.
 */
public class PrinterInfo {
    private int id;
    private String name;
    private String connection;
    private String model;
    private String ip;
    private int defaultPrinter;
    private int active;
    private String role;

    /**
     * Stores the values as given, with no checks.
     */
    public PrinterInfo(int id, String name, String connection, String model, String ip, int defaultPrinter, int active, String role) {
        this.id = id;
        this.name = name;
        this.connection = connection;
        this.model = model;
        this.ip = ip;
        this.defaultPrinter = defaultPrinter;
        this.active = active;
        this.role = role;
    }

    public String getModel() {
        return model;
    }

    /**
     * The model can be replaced after the printer is built.
     */
    public void setModel(String model) {
        this.model = model;
    }
}
