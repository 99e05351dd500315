package com.telvozo.pos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NotifyWindow;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/** Listens on 127.0.0.1:9100 in the label printer's place; needs the CUPS queue LabelPDF and a display. */
public class GenPDFTest {
    /**
     * Label fields in generateLabelPdf's order; options is passed between nbrPerTicket and
     * dateCommande.
     */
    private static final String[] VALUES = {"Sur place", "42", "Pizza", "1/2", "12/12/2026", "Prête"};

    private static void label(String ip, String printername, String options, boolean doCut) throws Exception {
        new GenPDF().generateLabelPdf(PrinterUtils.getPrinterLabel(), ip, printername, VALUES[0], VALUES[1], VALUES[2], VALUES[3], options, VALUES[4], VALUES[5], doCut);
    }

    private static String networkLabel(String model, String options, boolean doCut) throws Exception {
        AppLocal.ip_label = "127.0.0.1";
        AppLocal.model_label = model;
        // Bound before printing so the label's connection finds a listener; the backlog of 1 holds
        // it until accept.
        try (ServerSocket server = new ServerSocket(9100, 1, InetAddress.getByName("127.0.0.1"))) {
            label(AppLocal.ip_label, "Etiquette", options, doCut);
            try (Socket socket = server.accept()) {
                // readAllBytes ends when the printing side closes the socket; Cp858 decoding lets
                // the accented values compare as text.
                return new String(socket.getInputStream().readAllBytes(), "Cp858");
            }
        }
    }

    @Test
    public void slcsLabelHoldsTheValuesAndCutsWhenAskedAndAllowed() throws Exception {
        File generated = new File(System.getProperty("java.io.tmpdir"), "generated.pdf");
        generated.delete();
        AppLocal.autoCutter = true;
        // Cutting is both allowed and asked for; the assertions below expect SLCS commands for a
        // null model.
        String commands = networkLabel(null, "sans olives", true);
        try (PDDocument pdf = PDDocument.load(generated)) {
            String text = new PDFTextStripper().getText(pdf);
            for (String value : VALUES) {
                // Each value must be sent as a quoted argument that ends a line, and must also
                // appear in the PDF text.
                assertTrue(value, commands.contains("'" + value + "'\n") && text.contains(value));
            }
            assertTrue(text.contains("sans olives"));
        }
        assertTrue(commands.endsWith("T35,130,2,1,1,0,0,N,B,'sans olives'\nCUTy\nP1\n"));
        // CUTy needs both doCut and autoCutter; either one false gives CUTn.
        assertTrue(networkLabel(null, "sans olives", false).endsWith("CUTn\nP1\n"));
        AppLocal.autoCutter = false;
        assertTrue(networkLabel(null, "sans olives", true).endsWith("CUTn\nP1\n"));
    }

    @Test
    public void eplLabelWrapsLongOptionsIntoLinesOf47() throws Exception {
        // 100 characters split into 47, 47 and 6, giving three option lines.
        String first = "a".repeat(47), second = "b".repeat(47);
        String commands = networkLabel("EPL(Zebra)", first + second + "cccccc", true);
        assertTrue(commands.startsWith("N\n") && commands.contains("A620,20,0,4,1,1,N,\"1/2\"\n"));
        // Each wrapped line sits 30 lower than the last: 130, 160, 190.
        assertTrue(commands.endsWith("A35,130,0,4,1,1,N,\"" + first + "\"\nA35,160,0,4,1,1,N,\"" + second + "\"\nA35,190,0,4,1,1,N,\"cccccc\"\nP1\n"));
        // Exactly 47 characters stay on one line, with no empty second line.
        assertTrue(networkLabel("EPL(Zebra)", first, true).endsWith("A35,130,0,4,1,1,N,\"" + first + "\"\nP1\n"));
    }

    @Test
    public void localLabelArrivesFromTheQueue() throws Exception {
        long start = System.currentTimeMillis();
        label(null, "LabelPDF", "sans olives", true);
        // Polls 120 times every 500 ms, about a minute, for PDFs modified since start.
        for (int i = 0; i < 120; i++) {
            Thread.sleep(500);
            File[] printed = new File(System.getProperty("user.home"), "PDF").listFiles(f -> f.lastModified() >= start);
            // A file that fails to load is taken as still being written and is retried on the next
            // pass.
            for (File file : printed == null ? new File[0] : printed) {
                try (PDDocument pdf = PDDocument.load(file)) {
                    assertEquals(1, pdf.getNumberOfPages());
                    return;
                } catch (java.io.IOException stillWriting) {
                }
            }
        }
        fail("aucun PDF dans ~/PDF");
    }

    @Test
    public void failureShowsANoticeThatClosesItself() throws Exception {
        // Nothing in this test listens on port 9100, so this print fails with the short message.
        AppLocal.ip_label = "127.0.0.1";
        label(AppLocal.ip_label, "Etiquette", "sans olives", true);
        assertEquals(List.of("L'impression de l'etiquette a échoué."), notices());
        // An unknown local printer gives the longer cable message; contains is used because the
        // first notice may still show.
        label(null, "Inconnue", "sans olives", true);
        assertTrue(notices().contains("L'impression de l'etiquette a échoué.\nIl se peut que le cable de l'imprimante est débranché."));
        // Two seconds must exceed the notices' delay, since none may be showing afterwards.
        Thread.sleep(2000);
        assertEquals(List.of(), notices());
    }

    /**
     * Reads the JTextArea text of every NotifyWindow still showing; hidden or disposed windows are
     * skipped.
     */
    private static List<String> notices() {
        List<String> messages = new ArrayList<>();
        for (Window window : Window.getWindows()) {
            if (window instanceof NotifyWindow && window.isShowing()) {
                for (Component c : ((NotifyWindow) window).getContentPane().getComponents()) {
                    if (c instanceof JTextArea) {
                        messages.add(((JTextArea) c).getText());
                    }
                }
            }
        }
        return messages;
    }
}
