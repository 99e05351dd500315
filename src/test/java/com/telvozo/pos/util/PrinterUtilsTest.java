/*
 * Checks how PrinterUtils finds printers among the CUPS queues and builds the label printer from
 * the AppLocal settings.
 */
package com.telvozo.pos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvozo.pos.forms.AppLocal;

import org.junit.Test;

/** Needs the CUPS queue LabelPDF (see .ci/run). */
public class PrinterUtilsTest {

    @Test
    public void listsTheCupsQueues() {
        assertTrue(PrinterUtils.getPrinters().contains("LabelPDF"));
    }

    @Test
    public void findsAPrinterByItsExactName() {
        assertEquals("LabelPDF", PrinterUtils.getPrinter("LabelPDF").getName());
        // Names match exactly: a lower-case name finds nothing, and null gives null instead of
        // throwing.
        assertNull(PrinterUtils.getPrinter("labelpdf"));
        assertNull(PrinterUtils.getPrinter(null));
    }

    @Test
    public void labelPrinterComesFromTheSettings() {
        // An empty ip_label means no network label printer; an empty model_label falls back to
        // SLCS(Bixolon), while a set model is kept as given.
        AppLocal.ip_label = "";
        assertNull(PrinterUtils.getPrinterLabel());
        AppLocal.ip_label = "127.0.0.1";
        AppLocal.model_label = "";
        assertEquals("SLCS(Bixolon)", PrinterUtils.getPrinterLabel().getModel());
        AppLocal.model_label = "EPL(Zebra)";
        assertEquals("EPL(Zebra)", PrinterUtils.getPrinterLabel().getModel());
    }
}
