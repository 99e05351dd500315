/*
 * Fills a PDF label form and prints the label, either as raw label-language commands over TCP or
 * as the PDF through a local print service. generateLabelPdf stamps the template's fields into
 * generated.pdf in the temp directory, flattens them, then passes the file and the same values to
 * print. print takes the network route whenever an IP is given, choosing EPL or SLCS syntax by the
 * printer's model string and ignoring the PDF. Otherwise it looks the named service up through
 * PrinterUtils and prints the PDF with PDFBox. print reports exceptions in an error NotifyWindow
 * instead of throwing.
 */
package com.telvozo.pos.util;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.PrinterInfo;

import java.awt.print.PrinterJob;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.Sides;
import javax.swing.JFrame;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

public class GenPDF {
    /**
     * Path of the form template; it must contain fields named type, numero, product, nbrPerTicket,
     * options, dateCommande and etat, because generateLabelPdf fills them by those names.
     */
    private String labelPdfTemplate = "/pdf/label-template.pdf";

    private String printerNameCourant = "";


    /**
     * Every call writes the same generated.pdf in the temp directory, so calls share one output
     * path. Errors reading the template or stamping it propagate to the caller. Printing errors
     * are handled inside print and never reach the caller.
     */
    public void generateLabelPdf(PrinterInfo printer, String ip, String printername, String type, String numero, String product, String nbrPerTicket, String options, String dateCommande, String etat, boolean doCut) throws FileNotFoundException, IOException, DocumentException {
        try (FileOutputStream os = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "generated.pdf"))) {
           System.out.println("++++++++++++++++++++++++ options : "+options);
            PdfReader pdfReader = new PdfReader(labelPdfTemplate);
            PdfStamper pdfStamper = new PdfStamper(pdfReader, os);



            AcroFields acroFields = pdfStamper.getAcroFields();
            Map<String, AcroFields.Item> fields = acroFields.getFields();
            for (Map.Entry<String, AcroFields.Item> entry : fields.entrySet())
            {
                System.out.println("________________" +entry);
            }
            acroFields.setField("type", type);
            acroFields.setField("numero", numero);
            acroFields.setField("product", product);
                acroFields.setField("nbrPerTicket", nbrPerTicket);
            acroFields.setField("options", options);
            acroFields.setField("dateCommande", dateCommande);
            acroFields.setField("etat", etat);
            // Flattening turns the filled fields into plain page content, so the printed PDF shows
            // the values and has no editable form fields.
            pdfStamper.setFormFlattening(true);

            // Closing the stamper writes the finished PDF to os. It has to happen before the try
            // closes os and before print reads the file.
            pdfStamper.close();
        }
        System.out.println("printername "+printername );
           print(printer, new File(System.getProperty("java.io.tmpdir"), "generated.pdf"), printername, "PDF_A4_300dpi", ip,type,numero,product, nbrPerTicket, options, dateCommande,etat, doCut);
    }

    private void print(PrinterInfo printer, File file, final String printerName, final String formatOut, final String ip, final String type, final String numero, final String product,final String nbrPerTicket, final String options, final String dateCommande, final String etat, final boolean doCut) {
        try {

            System.out.println("ip : {{{{{{{{{{{{{{{{{{{{{"+ip);
            if(ip != null){
                StringBuilder sb = new StringBuilder("");
                // A model containing "EPL" anywhere selects the EPL commands. Any other model,
                // including the default set by PrinterUtils.getPrinterLabel, gets SLCS commands.
                if(printer.getModel() != null && printer.getModel().contains("EPL")){
                    // EPL label commands

                  sb.append("N\nX25,15,3,810,312\nX25,15,25,200,63\nX200,15,3,610,63\nX610,15,3,810,63\nX25,250,3,570,312\nX570,250,3,810,312\n");
                    // Each text command places one quoted value at fixed x,y dot positions inside
                    // the boxes drawn by the previous line.
                    sb.append("A35,20,0,4,1,1,R,\"");
                    sb.append(numero).append("\"\n");
                    sb.append("A210,20,0,4,1,1,N,\"");
                    sb.append(type).append("\"\n");
                    sb.append("A620,20,0,4,1,1,N,\"");
                    sb.append(nbrPerTicket).append("\"\n");
                    sb.append("A40,260,0,4,1,1,N,\"");
                    sb.append(dateCommande).append("\"\n");
                    sb.append("A580,260,0,4,1,1,N,\"");
                    sb.append(etat).append("\"\n");
                    sb.append("A35,80,0,4,1,1,N,\"");
                    sb.append(product).append("\"\n");

                    int optionsLength = options.length();

                    // options longer than 47 characters are split into lines of 47 characters
                    if(optionsLength > 47){
                        // Ceiling division. For example, 100 characters gives (100+46)/47 = 3
                        // lines, covering 0–47, 47–94 and 94–100, printed at y 130, 160 and 190. A
                        // value of exactly 47 characters takes the else branch as a single line.
                        int nbrLignOfOptions = (optionsLength + 46)/47;
                        String ligne;
                        int j = 130;
                        for(int i = 0; i< nbrLignOfOptions; i++ ){
                            // Math.min keeps the last slice inside the string when the length is
                            // not a multiple of 47.
                            ligne = options.substring(47*i, Math.min(47*(i+1), optionsLength));
                            sb.append("A35,"+j+",0,4,1,1,N,\"");
                            sb.append(ligne).append("\"\n");
                            j = j +30;
                        }
                    }else{
                        sb.append("A35,130,0,4,1,1,N,\"");
                        sb.append(options).append("\"\n");
                    }



                    // Ends the EPL job by printing one label.
                    sb.append("P1\n");
                }else{
                    // SLCS label commands

                    System.out.println("++++++++++++++++++++++++++++++++++++++++++++++"+options);
                    // Unlike the EPL branch, SLCS prints options on one line at y 130 with no
                    // wrapping.
                    sb.append("BD25,15,810,312,B,3\nBD25,15,200,63,B,120\nBD200,15,610,63,B,3\nBD610,15,810,63,B,3\nBD25,250,570,312,B,3\nBD570,250,810,312,B,3\n");
                    sb.append("T35,20,7,1,1,0,0,R,B,'");
                    sb.append(numero).append("'\n");
                    sb.append("T210,20,3,1,1,0,0,N,N,'");
                    sb.append(type).append("'\n");
                    sb.append("T620,20,3,1,1,0,0,N,B,'");
                    sb.append(nbrPerTicket).append("'\n");

                    sb.append("T40,260,2,1,1,0,0,N,B,'");
                    sb.append(dateCommande).append("'\n");
                    sb.append("T580,260,3,1,1,0,0,N,B,'");
                    sb.append(etat).append("'\n");
                    sb.append("T35,80,4,1,1,0,0,N,B,'");
                    sb.append(product).append("'\n");

                    sb.append("T35,130,2,1,1,0,0,N,B,'");
                    sb.append(options).append("'\n");

                    // printerNameCourant is only ever the empty string here, so the cut command is
                    // emitted unless printerName is also empty.
                    if(!printerNameCourant.equals(printerName)){

                        // CUTy is sent only when the caller asked for a cut and the global
                        // AppLocal.autoCutter flag is set; otherwise CUTn is sent.
                        if(doCut && AppLocal.autoCutter){
                            sb.append("CUTy\n");
                        }else{
                            sb.append("CUTn\n");
                         }
                    }
                    sb.append("P1\n");
                }

                List<Integer> bytes = new ArrayList<>();
                try {
                    // Encodes the commands as Cp858, one byte per character. If the charset is
                    // unsupported, the exception is swallowed and bytes stays empty, so the
                    // connection still opens but sends nothing.
                    byte[] bs = sb.toString().getBytes("Cp858");
                    // Widening each byte to int sign-extends it. DataOutputStream.write(int)
                    // writes only the low eight bits, so the original bytes go out unchanged.
                    for (int byt : bs) {
                        bytes.add(byt);
                    }
                } catch (UnsupportedEncodingException e) {

                }

                // send the raw commands to the network printer
                try (Socket socket = new Socket()) {
                    System.out.println("connectionLAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");

                    // Uses raw TCP port 9100 and waits at most 3000 ms to connect. A timeout or
                    // refusal goes to the outer catch and its notification.
                    socket.connect(new InetSocketAddress(ip, 9100), 3000);
                    System.out.println("connectionLAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
                    DataOutputStream os = new DataOutputStream(socket.getOutputStream());
                    for (int aByte : bytes) {
                        os.write(aByte);
                    }

                    // The try closes the socket and its stream also when connecting or writing
                    // fails.
                    os.close();
                    socket.close();
                }

                System.out.println("fin");
            }else {
                // Local route: prints the PDF file that generateLabelPdf produced.
                try (FileInputStream fin = new FileInputStream(file)) {
                    DocFlavor myFormat = DocFlavor.INPUT_STREAM.AUTOSENSE;
                    new SimpleDoc(fin, myFormat, null);
                    PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();

                    aset.add(new Copies(1));
                    aset.add(Sides.ONE_SIDED);
                    // Requests one single-sided copy at 40 dots per centimetre in both directions.
                    aset.add(new PrinterResolution(40, 40, PrinterResolution.DPCM));

                    System.out.println("usb printer");

                    // Exact name lookup. It returns null when no installed service has this name,
                    // which leads to the cable notice below.
                    PrintService service = PrinterUtils.getPrinter(printerName);
                    System.out.println("service" + service);
                    if (service != null) {
                        // PDFPageable exposes the loaded pages to the Java PrinterJob, which takes
                        // its service from a job created on the service that was found.
                        try (PDDocument document = PDDocument.load(file)) {

                            DocPrintJob job = service.createPrintJob();
                            PrinterJob pjob = PrinterJob.getPrinterJob();
                            pjob.setPrintService(job.getPrintService());
                            pjob.setJobName(file.getName());
                            pjob.setPageable(new PDFPageable(document));
                            // Prints directly with the attribute set and shows no dialog. Failures
                            // land in the catch below and raise the notification.
                            pjob.print(aset);

                            document.close();
                            fin.close();
                        } catch (Exception pe) {
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
                            pe.printStackTrace();
                        }
                    } else {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.\nIl se peut que le cable de l'imprimante est débranché.", 1500, NPosition.CENTER);
                    }
                }
            }
        } catch (final Exception e) {
            System.out.println(" it is not printed ererererUIUIUIUIUI");
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
        }
    }
}
