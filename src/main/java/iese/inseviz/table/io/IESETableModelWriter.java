/*
 * Writes a table model to a text file as separator-delimited lines: an optional header line of
 * column names, then one line per row. The constructor opens the file and write emits everything
 * before closing the writer, so each instance serves a single write.
 */
package iese.inseviz.table.io;

import iese.inseviz.table.IESETableModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class IESETableModelWriter {
    private PrintWriter writer = null;
    
	public IESETableModelWriter(String fileName) throws IOException {
		File file = new File(fileName); 
		writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
				
	}

	public void write(IESETableModel tableModel, String separator, boolean hasColumnNames) throws Exception {
		if(hasColumnNames) {
			List<String> columnNames=tableModel.getColumnNames();
			writeLine(columnNames,separator);
		}

		List<String> line=new ArrayList();
		for(int row=0;row<tableModel.getRowCount();row++) {
			line.clear();
			for(int col=0;col<tableModel.getColumnCount();col++) {
				// String concatenation turns a null cell into the text "null".
				line.add(tableModel.getValueAt(row,col)+"");
			}
			writeLine(line,separator);
		}
		
		writer.close();
		
	}
	
	public void writeLine(List<String> line, String separator) {
		if(writer==null) return;
		
		for(int i=0;i<line.size();i++) {
			String value = line.get(i);
			// Every value, including the last, is followed by the separator, so values a, b, c
			// with ";" give "a;b;c;". On read-back, String.split in the reader drops the trailing
			// empty token.
			writer.print(value);
			writer.print(separator);
			
		}
		writer.println();
	}
	
	public void close() {
		// Calling this again after write is harmless, because PrintWriter.close does nothing on a
		// stream that is already closed.
		if(writer==null) return;
		writer.close();
	}
	
	public static void main(String argv[]) {
		try {
			boolean hasColumNames=true;
			
			IESETableModelReader tableModelReader= new IESETableModelReader(hasColumNames);
			IESETableModel tableModel= tableModelReader.read("/csv/mapSample.csv", ";");
			tableModel.print("","");
			
			// write
			System.out.println("==== export ==== ");
			String exportFileName=System.getProperty("user.dir")+"/export/export.csv";
			IESETableModelWriter writer = new IESETableModelWriter(exportFileName);
			writer.write(tableModel, ";", hasColumNames);
			writer.close();
			
			tableModel= tableModelReader.readFromFile(exportFileName, ";");
			tableModel.print("","");
			
			System.exit(0);
		}
		catch(Exception exc) {
			exc.printStackTrace();
		}
		
		System.exit(0);
	}
}
