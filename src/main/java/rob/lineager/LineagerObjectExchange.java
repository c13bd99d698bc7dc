package rob.lineager;

import java.awt.event.ActionListener;
import java.io.File;

import org.elderio.lineaging.LineageMeasurement;

/**
 * What the lineager's dialogs read from the open project.
 */
public interface LineagerObjectExchange {
	LineageMeasurement getLineageMeasurement();

	Integer getCurrentTime();

	File getImageDir();

	File getLineageDir();

	ActionListener getLineageActionHandler();
}
