import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.GenPDF;
import com.telvozo.pos.util.PrinterUtils;

/**
 * Prints one label, as the point of sale does: on the network label printer when -Dip_label is
 * set, else on the local printer named by the first argument.
 * Arguments: printername type numero product nbrPerTicket options dateCommande etat
 */
public class PrintLabel {
    /**
     * Reads the settings before getPrinterLabel, which builds the printer from them. Needs eight
     * arguments, else args[7] throws.
     */
    public static void main(String[] args) throws Exception {
        AppLocal.ip_label = System.getProperty("ip_label");
        AppLocal.model_label = System.getProperty("model_label");
        // True only when the property is "true", in any case.
        AppLocal.autoCutter = Boolean.getBoolean("autoCutter");
        System.out.println("imprimantes : " + PrinterUtils.getPrinters());
        PrinterInfo printer = PrinterUtils.getPrinterLabel();
        // The final true asks for a cut, which the tests show is made only when autoCutter is also
        // set.
        new GenPDF().generateLabelPdf(printer, AppLocal.ip_label, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], true);
    }
}
