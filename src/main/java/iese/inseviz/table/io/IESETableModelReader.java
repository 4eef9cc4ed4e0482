package iese.inseviz.table.io;

import iese.inseviz.table.IESETableModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Reads delimited text into an IESETableModel whose columns are all typed as String. The first
 * line fixes the column count and, when there is a title row, the column names.
 */
public class IESETableModelReader {
	
	/** Does the data have a 'title' row, i.e. is not really the first row part of the data itself? */
	private boolean dataHasTitleRow=true;
	
	public IESETableModelReader(boolean dataHasTitleRow) {
		this.dataHasTitleRow=dataHasTitleRow;
	}
	
	/** Read a data table from a resource on the class path */
	public IESETableModel read(String jarFileName, String separator) throws Exception {
		
		// Any failure, including a resource that getResourceAsStream cannot find, is printed to
		// stderr and produces a null result instead of an exception.
		try (InputStream		inStream = IESETableModelReader.class.getResourceAsStream(jarFileName)) {
		
			InputStreamReader	fileReader = new InputStreamReader(inStream);
			BufferedReader			reader = new BufferedReader(fileReader);

			IESETableModel tableModel = readData(reader, separator);
							
			inStream.close();
			
			return tableModel;	
		}
		catch(Exception exc) {
			System.err.println("Cannot load file '"+jarFileName+"'");
			return null;
		}
	}
	
	
	/** Read a data table from a file */
	public IESETableModel readFromFile(String fileName, String separator) throws Exception {
		boolean debug=false;
		
		File file = new File(fileName);
		FileReader fileReader = new FileReader(file);
		BufferedReader reader = new BufferedReader(fileReader);
		
		
		try {
			IESETableModel tableModel = readData(reader, separator);
			
			return tableModel;
		}
		finally {
			reader.close();
		}
	}
	
	/** Read a data table from a file */
	public IESETableModel readFromFile(URI fileURI, String separator) throws Exception {
		boolean debug=false;

		FileReader fileReader = new FileReader(new File(fileURI));
		BufferedReader reader = new BufferedReader(fileReader);
				
		try {
			IESETableModel tableModel = readData(reader, separator);
			
			return tableModel;
		}
		finally {
			reader.close();
		}
	}

	/** Read a data table from a reader */
	private IESETableModel readData(BufferedReader reader, String separator) throws Exception {
  	    boolean debug=false;

		// read all lines
		String newLine = reader.readLine();
		// All lines are buffered first because the first line must be inspected for columns before
		// any row is stored.
		ArrayList<String> lines= new ArrayList();			
		while(newLine!=null) {
			lines.add(newLine);
			newLine = reader.readLine();
		}
		
		// build IESETableModel
		IESETableModel tableModel = new IESETableModel();
		// An empty input throws IndexOutOfBoundsException here, in both branches.
		if(dataHasTitleRow) {
			String line = lines.get(0);
			ArrayList<String> tokens = parseLine(line,separator);
			for(String column:tokens) {
				tableModel.addColumn(column,String.class);
			}
		}
		else {
			// add columns assuming that Double->String is most general
			String line = lines.get(0);
			ArrayList<String> tokens= parseLine(line,separator);
			for(int col=0;col<tokens.size();col++) {
				// Without a title row, columns are named Col0, Col1, ... after the token count of
				// the first line.
				tableModel.addColumn("Col"+col,String.class);
			}
		}
						
		// add all rows
		int row=0;
		for(int i=0;i<lines.size();i++) {	
			String line=lines.get(i);
			ArrayList<String> tokens= parseLine(line,separator);
			// if current line is title row, skip it
			if(i==0 && dataHasTitleRow) {
			}
			else {
				for(int col=0;col<tokens.size();col++) {
					String value=tokens.get(col);
					tableModel.setValueAt(value,row,col);
				}
				row++;
			}
		}
			
		if(debug) {
			tableModel.print("","Read TableModel:");
		}
		
		return tableModel;
	}
	
	/** Parse a line Handle escaped string (that are contained in "): */
	protected ArrayList<String> parseLine(String line, String separator) {
		boolean debug=false;
		ArrayList<String> combinedTokens=new ArrayList();
		
		// if there are '"'-delimited strings, they have to be handled
		if(line.indexOf("\"")!=-1) {
			String tokens[]=line.split(Pattern.quote(separator));
			int i=0;
			while(i<tokens.length) {
				String token= tokens[i];
				
				if(tokens[i].startsWith("\"") && !(tokens[i].length()>1 && tokens[i].endsWith("\"")) && i<tokens.length-1) {
					// collect until ends with "
					i++;
					while(i<tokens.length) {
						if(tokens[i].endsWith("\"") || i==tokens.length-1) {
							token=token+separator+tokens[i];
							combinedTokens.add(token);
							i++;
							break;
						}
						token=token+separator+tokens[i];
						i++;
					}
				}
				else {
					combinedTokens.add(token);
					i++;
				}
			}
		}
		else {
			String tokens[]=line.split(Pattern.quote(separator));
			for(String token:tokens) {
				combinedTokens.add(token);
			}
		}
		
		if(debug) {
			System.out.println(combinedTokens.size()+" tokens of |"+line+"|:"+combinedTokens);		
		}
		
		return combinedTokens;
	}
	
	public boolean isDataHasTitleRow() {
		return dataHasTitleRow;
	}

	public void setDataHasTitleRow(boolean dataHasTitleRow) {
		this.dataHasTitleRow = dataHasTitleRow;
	}
	
	public static void main(String argv[]) {
		try {
			IESETableModelReader tableModelReader= new IESETableModelReader(false);
			IESETableModel tableModel= tableModelReader.read("/csv/createCSVGraph.csv", ";");
			tableModel.print("","");
			System.exit(0);
		}
		catch(Exception exc) {
			exc.printStackTrace();
		}
		
		System.exit(0);
	}
}
