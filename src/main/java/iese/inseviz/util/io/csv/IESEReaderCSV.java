package iese.inseviz.util.io.csv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads a text file in the default charset, either line by line or all at once, and splits lines
 * into cells.
 */
public class IESEReaderCSV {            

    private BufferedReader reader = null;
    
    /**
     *  This constructor uses the FileReader class to open the file with the filename given by the
     *  fileName argument. The FileReader instance is wrapped by an instance of the class 
     *  BufferedReader.
     * @param fileName name of the CSV file
     * @throws IOException the file could not be opened
     */
    public IESEReaderCSV(String fileName) throws IOException{

        File file = new File(fileName);
        FileReader fileReader = new FileReader(file);
        reader = new BufferedReader(fileReader);
    }   
    
    /**
     * This method reads one line of the CSV file.
     * @param separator the seperator used in the CSV file
     * @return one line of the CSV file as a List of String
     * @throws IOException error accessing the file
     */
    public List<String> readLine(String separator) throws IOException{
        // Unlike readAllLines, each line is trimmed before splitting, so leading and trailing
        // blanks never reach the first or last cell.
        if(separator == null) return null;

        // read line    
        String line = reader.readLine();
        // end of file reached
        if(line == null) return null;
        // trim spaces
        line = line.trim();

        // split line by separator
        return parseLine(line, separator);
    }
    
    /**
     * This method reads all lines of the CSV and stores them into a List line by line.
     * Each line is a String.
     * @return read lines of the CSV file
     */
    public List<String> readAllLines() throws IOException{
        // The reader is closed at the end, so later reads on this instance fail. A read error is
        // only printed, and the lines read up to then are returned.
        List<String> lines = new ArrayList<String>();
        
        //read first line
        try {
            String newLine = reader.readLine();
            while (newLine != null) {
                lines.add(newLine);
                newLine = reader.readLine();
            }
        } catch (IOException exc) {
            exc.printStackTrace();           
        }
        
        reader.close();
        return lines;
    }
    
    /**
     * This method reads all lines of the CSV and stores them into a 2 dimensional Array List.
     * The first index is the row, the second index is the colum.
     * @param separator the seperator used in the CSV file
     * @return the cells of all line read stored in a 2-dimensional Array
     * @throws IOException error reading the file
     */
    public List<List<String>> readAllLines(String separator) throws IOException{
        if(separator == null) return null;

        // read all lines
        List<String> lines = readAllLines();

        // split each line
        List<List<String>> tokenedLines = new ArrayList<List<String>>();
        for(String line:lines){
            List<String> lineTokened = parseLine(line, separator);
            tokenedLines.add(lineTokened);
        }

        return tokenedLines;
    }
    
    /**
     * Closes an open file.
     * @throws IOException error accessing the open file
     */
    public void close() throws IOException{
        // Calling this after readAllLines is allowed, because closing a BufferedReader twice has
        // no effect.
        if(reader == null) return;
        
        reader.close();
    }    

    /**
     * This method splits one line of csv file into cell Strings. Cell Strings starting and ending with a " are handled
     * as one cell String, e.g., "1,2".
     * @param line one line of the csv file
     * @param separator the characters that separate cell Strings
     * @return List of all cell Strings of the line
     */
    public static List<String> parseLine(String line, String separator){
        boolean debug = false;       
        List<String> combinedTokens = new ArrayList<String>();

        if(line.indexOf("\"") != -1){
            // if String line contains a cell String starting and ending with "
            // e.g., line that contains two cell Strings: 1, "1, 2,5" 
            // line.split() would return: { "1", "1", "2", "5"}

            String[] tokens = line.split(Pattern.quote(separator));

            // combine tokens starting and ending with a "
            int i=0;
            while(i<tokens.length){
                String token = tokens[i];

                if(!tokens[i].startsWith("\"") || i == tokens.length - 1 || (token.length() > 1 && token.endsWith("\""))){
                    // token does not start with >"< and is a simple token (single word without space, comma, etc),
                    // or it is a complete quoted cell, or an opening piece at the end of the line
                    combinedTokens.add(token);
                    i++;
                }else{
                    // Quoted pieces are joined with the separator and keep their quotes.
                    // Example with ",": the line 1,"a,b" splits into 1, "a and b" and yields [1,
                    // "a,b"].
                    i++;
                    for(; i<tokens.length; i++){
                        if(tokens[i].endsWith("\"") || i == tokens.length - 1){
                            token += separator + tokens[i];
                            combinedTokens.add(token);
                            i++;
                            break;
                        }else{
                            token += separator + tokens[i];
                        }                       
                    }                   
                }
            }
        }else{    
            String[] tokens = line.split(Pattern.quote(separator));
            for(String token:tokens){
                combinedTokens.add(token);
            }
        }
        if(debug) System.out.println(combinedTokens.size() + " tokens of |" + line + "|:" + combinedTokens);
        return combinedTokens;
    }    



}
