package org.telvilor.tables;

import java.io.InputStream;

import org.telvilor.concurrency.StreamReadingTask;
import org.telvilor.streams.TabDelimitedReader;

/**
 * This class can be used to read a stream, which is transformed into a {@link GenericTable}
 * 
 * It is a {@link StreamReadingTask}, so see that for more information
 * @see GenericTable
 * @see StreamReadingTask
 */
public class GenericTableReadingTask extends StreamReadingTask{

	public GenericTable genericTable;
	
	public GenericTableReadingTask(InputStream inputStream, long bytesToRead,String streamName) {
		super(inputStream, bytesToRead,streamName);
	}
	
	@Override
	/**
	 * Using the inputStream and streamName from the parent, the genericTable is read.
	 */
	protected void run() throws Exception {
		// Assigned before reading, so if reading throws the field holds a partly filled table.
		genericTable = new GenericTable();
		// streamName and inputStream come from StreamReadingTask.
		genericTable.name="Table: "+streamName;
		genericTable.readFromTabDelimited(new TabDelimitedReader(inputStream));
	}
}
