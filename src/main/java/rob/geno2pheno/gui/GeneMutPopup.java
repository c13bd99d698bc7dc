/*
 * Offers a popup menu with one item, "Show gene report", which opens a GeneMutReportTable for the
 * report given to the constructor and passes it to CooperationManager.
 */
package rob.geno2pheno.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import org.telvilor.userinterface.cooperation.CooperationManager;

import rob.geno2pheno.finalRun.GeneMutReport;

public class GeneMutPopup extends JPopupMenu {
    public GeneMutPopup(GeneMutReport gmr) {
        add(new MutAction(gmr));
    }


    /**
     * Keeps the report so that the table is built only when the item is chosen.
     */
    private class MutAction extends AbstractAction {
        private GeneMutReport gmr;


        public MutAction(GeneMutReport gmr) {
            super("Show gene report");
            this.gmr = gmr;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            GeneMutReportTable gmrt = new GeneMutReportTable(gmr);
            CooperationManager.exploreObject(event, gmrt);
        }

    }
}
