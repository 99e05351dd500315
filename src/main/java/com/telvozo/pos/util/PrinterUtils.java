/*
 * Finds the platform's print services by name and builds the network label printer description
 * from the AppLocal settings. GenPDF.print uses getPrinter to find the local service for PDF
 * labels.
 */
package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PrinterInfo;

import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class PrinterUtils {
    /**
     * Lists the name of every installed service in lookup order. The list is empty when there are
     * none.
     */
    public static List<String> getPrinters() {
        PrintService[] printServices =
                PrintServiceLookup.lookupPrintServices(null, null);
        List<String> printers = new ArrayList<String>();
        for (PrintService printer : printServices) {
            printers.add(printer.getName());
        }
        return printers;
    }

    /**
     * Repeats the lookup on each call and returns the first service whose name equals name
     * exactly. It returns null when nothing matches or name is null.
     */
    public static PrintService getPrinter(final String name) {
        PrintService[] printServices =
                PrintServiceLookup.lookupPrintServices(null, null);
        PrintService p = null;
        for (PrintService printer : printServices) {
            if(printer.getName().equals(name)){
                p  = printer;
                break;
            }
        }

        return p;
    }

    public static PrinterInfo getPrinterLabel(){

        // A PrinterInfo is built only when a label IP is configured; otherwise the method returns
        // null.
        if(AppLocal.ip_label!= null && !AppLocal.ip_label.isEmpty()){
            PrinterInfo printer = new PrinterInfo(-1, "imprimante etiquette", "réseau", null, AppLocal.ip_label, 0, 1, "label");

            if(AppLocal.model_label != null && !AppLocal.model_label.isEmpty()) {
                printer.setModel(AppLocal.model_label);
            }else{
                // This default does not contain "EPL", so GenPDF.print sends SLCS commands to it.
                printer.setModel("SLCS(Bixolon)");
            }
            return printer;

        }
        return null;
    }
}
