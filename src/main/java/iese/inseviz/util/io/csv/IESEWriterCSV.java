/*
 * Writes CSV text to a file through a buffered PrintWriter opened in the constructor, so output
 * may not reach the file until close is called.
 */
package iese.inseviz.util.io.csv;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public class IESEWriterCSV {            
    private PrintWriter writer = null;
    
    public IESEWriterCSV(String fileName) throws IOException{
        File file = new File(fileName);
        FileWriter fileWriter = new FileWriter(file);
        writer = new PrintWriter(new BufferedWriter(fileWriter));
    }
    
    /**
     * Each value is followed by the separator, including the last one: the list [a, b] with ","
     * gives "a,b," and then a line end; a null separator runs the values together.
     */
    public void println(List<String> line, String separator){
        if(writer == null) return;
        
        for(String value:line){
            writer.print(value);
            if(separator != null) writer.print(separator);
        }
        writer.println();
    }
    
    public void print(String value, String separator) {
        writer.print(value);
        if(separator != null) writer.print(separator);
    }
    
    public void println(String value, String separator) {
        writer.print(value);
        if(separator != null) writer.print(separator);
        writer.println();
    }
    
    public void println(String separator) {
        if(separator != null) writer.print(separator);
        writer.println();        
    }
    
    public void println() {
        
    }
    
    public void close(){
        if(writer == null) return;
        
        writer.close();
    }    
}
