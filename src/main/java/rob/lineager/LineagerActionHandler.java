package rob.lineager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Receives the lineager's change events; TREECHANGED (the lineage was changed) calls the redraw.
 */
public class LineagerActionHandler implements ActionListener {
	public static final String TREECHANGED = "treeChanged";

	private CallBack redraw;

	public LineagerActionHandler(CallBack redraw) {
		this.redraw = redraw;
	}

	public void actionPerformed(ActionEvent e) {
		if (TREECHANGED.equals(e.getActionCommand()))
			redraw.callBackFunction();
	}
}
