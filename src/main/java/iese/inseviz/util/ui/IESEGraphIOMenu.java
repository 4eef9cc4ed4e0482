/*
 * Builds Swing menu items that export a configured directed graph to a CSV file and import one
 * from a CSV file, each after the user picks a path in a file chooser opened at baseDir. The
 * export settings (graph, optional root, per-vertex and per-edge property lists) and the import
 * factories are plain fields filled through the setters. The action listeners read these fields,
 * and the separator, only when an item is clicked, so setters called after the menu items exist
 * still take effect.
 */
package iese.inseviz.util.ui;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.io.csv.IESEGraphIOListener;
import iese.inseviz.graph.io.csv.IESEGraphReaderCSV;
import iese.inseviz.graph.io.csv.IESEGraphWriterCSV;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jgrapht.DirectedGraph;
import org.jgrapht.EdgeFactory;
import org.jgrapht.VertexFactory;

public class IESEGraphIOMenu<V,E> {
	
	/**
	 * Base directory to load and save files.
	 */
	private String baseDir = 
		System.getProperty("user.dir") + "/export/";
	
	/**
	 * File format (into/from CSV files) separator char.
	 */	  
	private String separator = ";";
		
	// Export
	
	/**
	 * Graph to export. 
	 */
	private DirectedGraph<V,E> exportGraph;
	
	/**
	 * Root vertex to export if a spanning tree should be exported. The <code>exportRoot</code>
	 * may be <code>null</code> in which case the whole graph is exported.
	 */
	private V exportRoot;
	
	/**
	 * Property names of vertex, edge to export.
	 */
	private Map<V,List<String>> exportVertexProperties;
	/**
	 * Keyed by edge; passed unchanged to the writer together with the vertex map, and to the
	 * export listener after a write returns.
	 */
	private Map<E,List<String>> exportEdgeProperties;
	
	// Import
	
	/**
	 * Factories to create vertex/edge objects when loading a graph from a CSV file.
	 */
	private VertexFactory<V> importVertexFactory;
	/**
	 * Both factories are passed to the reader as they stand at click time; nothing here checks
	 * them for null.
	 */
	private EdgeFactory<V,E> importEdgeFactory;	
	
	/**
	 * Keeps the default baseDir and separator; the export and import fields stay null until their
	 * setters are called.
	 */
	public IESEGraphIOMenu() {		
	}
		
	/**
	 * Create an <code>IESEGraphIOMenu</code> with a given <code>baseDir</code>.
	 * 
	 * @param baseDir base directory
	 */
	public IESEGraphIOMenu(String baseDir) {
	  this.baseDir = baseDir;
	}		
	
	public String getBaseDir() {
	  return baseDir;
	}
	
	public void setBaseDir(String baseDir) {
	  this.baseDir = baseDir;
	}
	
	public String getSeparator() {
	  return separator;
	}
	
	public void setSeparator(String separator) {
	  this.separator = separator;
	}
		
	public DirectedGraph<V, E> getExportGraph() {
	  return exportGraph;
	}
	
	public void setExportGraph(DirectedGraph<V, E> exportGraph) {
	  this.exportGraph = exportGraph;
	}
	
	public V getExportRoot() {
	  return exportRoot;
	}
	
	public void setExportRoot(V exportRoot) {
	  this.exportRoot = exportRoot;
	}
	
	public Map<V, List<String>> getExportVertexProperties() {
	  return exportVertexProperties;
	}
	
	public void setExportVertexProperties(Map<V, List<String>> exportVertexProperties) {
	  this.exportVertexProperties = exportVertexProperties;
	}
	
	public Map<E, List<String>> getExportEdgeProperties() {
	  return exportEdgeProperties;
	}
	
	public void setExportEdgeProperties(Map<E, List<String>> exportEdgeProperties) {
	  this.exportEdgeProperties = exportEdgeProperties;
	}
			
	public VertexFactory<V> getImportVertexFactory() {
    return importVertexFactory;
  }
  
  public void setImportVertexFactory(VertexFactory<V> importVertexFactory) {
    this.importVertexFactory = importVertexFactory;
  }
  
  public EdgeFactory<V,E> getImportEdgeFactory() {
    return importEdgeFactory;
  }
  
  public void setImportEdgeFactory(EdgeFactory<V,E> importEdgeFactory) {
    this.importEdgeFactory = importEdgeFactory;
  }
	
  /**
   * Opens a modal open-file dialog filtered to .csv files and returns the selected file's path,
   * built by appending the File to a StringBuilder, which uses File.toString. It returns null when
   * the user does not approve, and both menu actions then skip all work.
   */
  protected String showFileChooser() {
	  JFileChooser chooser = new JFileChooser(baseDir);
	  FileNameExtensionFilter filter = new FileNameExtensionFilter("Graph CSV Files", "csv");
	  chooser.setFileFilter(filter);

	  // A null parent gives the dialog no owner window.
	  int returnVal = chooser.showOpenDialog(null);
	  if(returnVal == JFileChooser.APPROVE_OPTION) {
	    return new StringBuilder().append(chooser.getSelectedFile()).toString();
	  }
	  
	  return null;
	}
		
  /**
   * Adds an export menu item to <code>menu</code>.
   * 
   * @param menu menu
   * @param exportListener export listener
   * @return menu item
   */
  public JMenuItem createExportMenu(JMenu menu, final IESEGraphIOListener<V,E> exportListener) {
    JMenuItem exportMenuItem = new JMenuItem("Export Graph");
    menu.add(exportMenuItem);
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The graph is printed before the chooser opens, so it is logged even if the user then
        // cancels.
        System.out.println("Export:");
        IESEGraph.printGraph("", "Graph to export", exportGraph);
        try {                   
          String fileName = showFileChooser();
          if(fileName != null) {
            IESEGraphWriterCSV<V,E> writer = 
              new IESEGraphWriterCSV<V,E>(separator);
            // A non-null root selects a tree write starting from that vertex; otherwise the whole
            // graph is written.
            if(exportRoot != null) {
              writer.writeTree(exportGraph, exportRoot, exportVertexProperties, 
                exportEdgeProperties, fileName, exportListener);
            } else {
              writer.writeGraph(exportGraph, exportVertexProperties, 
                exportEdgeProperties, fileName, exportListener);
            }
            // The listener hears of the export only after the write returns normally; any
            // exception from the writer or the listener skips the rest and is only printed.
            exportListener.exportedGraph(exportGraph, exportRoot, exportVertexProperties, 
              exportEdgeProperties, fileName);
          }                   
        } catch (Exception exc) {
          exc.printStackTrace();
        }
      }
    };
    
    exportMenuItem.addActionListener(listener);
    return exportMenuItem;
  }  
	
	public JMenuItem createImportAction(JMenu menu, final IESEGraphIOListener<V,E> importListener) {
    JMenuItem importMenuItem = new JMenuItem("Import Graph");
    menu.add(importMenuItem);
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {                   
        String fileName = showFileChooser();
        if(fileName != null) {
          // A fresh reader per click picks up the current separator; only IOException is caught
          // here, so other exceptions reach the Swing event thread.
          IESEGraphReaderCSV<V,E> reader = new IESEGraphReaderCSV<V,E>(separator);
          try {
            reader.readGraph(fileName, importVertexFactory, importEdgeFactory, importListener);                                      
          } catch (IOException exc) {
            System.out.println("couldn't import graph:");
            exc.printStackTrace();
          }
        }
      }
    };
    
    importMenuItem.addActionListener(listener);
    return importMenuItem;
  }  
		
}
