/*
 * Writes a predefined data tree to a semicolon-separated CSV file with random properties, then
 * reads a user-chosen CSV file back using the data-node and data-edge factories. The generic
 * exportGraph and importGraph work the same way as in TestGraphIOGeneral. demo fixes the types to
 * IESEDataNode and IESEDataEdge and prints results through an anonymous listener. main runs demo
 * on the Swing event thread, and demo exits the JVM after the import.
 */
package iese.inseviz.graph.io.csv.DEMO;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;
import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.io.csv.IESEGraphIOListener;
import iese.inseviz.graph.io.csv.IESEGraphReaderCSV;
import iese.inseviz.graph.io.csv.IESEGraphWriterCSV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jgrapht.DirectedGraph;
import org.jgrapht.EdgeFactory;
import org.jgrapht.VertexFactory;

/** 
 * First draft for simple demo for io of iese graphs to CSV file
 * 
 */
public class TestGraphIO_CSV {

	/**
	 * exports given graph to CSV file. Arbitrary data set is generated to demonstrate property usage.
	 * @param graph
	 * @param treeRoot if !=null, treemode export.
	 * @param fileName if treeRoot set, for a tree. else for general graph.
	 */
	public <V,E> void exportGraph(DirectedGraph<V,E> graph, V treeRoot, String fileName, IESEGraphIOListener<V, E> listener){
		//generate example properties for an export graph
		//attach [0..4] properties to each node and each edge
		Random random = new Random();
		// Each vertex gets an independent random subset of the four strings, possibly empty; only
		// vertex properties are printed.
		Map<V, List<String>> vertexPropertyMap = new HashMap<V, List<String>>();
		for(V vertex:graph.vertexSet()){
			List<String> properties = new ArrayList<>();
			if(random.nextBoolean()) properties.add("0xFF1122");
			if(random.nextBoolean()) properties.add("0xAA11FF");
			if(random.nextBoolean()) properties.add("2.5");
			if(random.nextBoolean()) properties.add("12");
			vertexPropertyMap.put(vertex, properties);
			System.out.println("\t"+vertex+":"+properties);
		}
		Map<E, List<String>> edgePropertyMap = new HashMap<>();
		for(E edge:graph.edgeSet()){
			List<String> properties = new ArrayList<>();
			if(random.nextBoolean()) properties.add("0xFF1122");
			if(random.nextBoolean()) properties.add("55");
			if(random.nextBoolean()) properties.add("directed");
			if(random.nextBoolean()) properties.add("hlcolor");
			edgePropertyMap.put(edge, properties);
		}
		
		// Exceptions from the writer are printed and swallowed, so a failed export does not stop
		// the import step.
		try{
			//export
			IESEGraphWriterCSV<V, E> writer = new IESEGraphWriterCSV<V, E>(";");
			// A non-null root writes in tree mode; null writes a general graph.
			if(treeRoot!=null){
				writer.writeTree(graph, treeRoot, vertexPropertyMap, edgePropertyMap,fileName, listener);
			}
			else{
				writer.writeGraph(graph, vertexPropertyMap, edgePropertyMap,fileName, listener);
			}
			
		}
		catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	/**
	 * Only IOException is caught and printed; the factories decide the node and edge types the
	 * reader is given.
	 */
	public <V, E> void importGraph(String fileName, VertexFactory<V> vertexFactory, EdgeFactory<V, E> edgeFactory, IESEGraphIOListener<V, E> listener){
		//import
		IESEGraphReaderCSV<V, E> reader = new IESEGraphReaderCSV<V, E>(";");
		try {
			reader.readGraph(fileName, vertexFactory,edgeFactory, listener);
		} 
		catch (IOException exc) {
			System.out.println("couldn't import graph:");
			exc.printStackTrace();
		}
	}
	
	/**
	 * 1. generate tree
	 * 2. generate dummy properties, export graph
	 * 3. let user choose file to import
	 * 4. import graph, print result
	 */
	public void demo(){
		IESEDataTree tree=null;
		tree = IESEPredefinedDataTrees.createRandomTree(4, 2, 4);
		tree = IESEPredefinedDataTrees.createSimpleTree();
		tree.printTree("", "Tree:");
		
		//root for treeish export, null for general graph export
		
		boolean isTree=false;
		//export file name
		String fileName = System.getProperty("user.dir")+"/export/";
		// isTree is false, so the file is export/graph.csv and treeRoot stays null, which selects
		// writeGraph.
		if(isTree){
			fileName+="tree.csv";
		}
		else{
			fileName+="graph.csv";
		}
		IESEDataNode treeRoot=null;
		if(isTree){
			treeRoot=tree.getRootVertex();
		}
		// The listener prints the root's outgoing edge set through the set's own toString.
		IESEGraphIOListener<IESEDataNode, IESEDataEdge> listener = new IESEGraphIOListener<IESEDataNode, IESEDataEdge>(){

			@Override
			public void exportedGraph(
					DirectedGraph<IESEDataNode, IESEDataEdge> graph,
					IESEDataNode rootVertex,
					Map<IESEDataNode, List<String>> vertexProperties,
					Map<IESEDataEdge, List<String>> edgeProperties,
					String fileName) {
				IESEGraph.printGraph("", "Exported graph:", graph);
				if(rootVertex!=null){
					System.out.println("\tas a tree, rootVertex:"+rootVertex);
					System.out.println("\troot out edges:"+graph.outgoingEdgesOf(rootVertex));
				}
				if(vertexProperties!=null && vertexProperties.size()>0){
					System.out.println("vertex properties:");
					for(IESEDataNode vertex:graph.vertexSet()){
						System.out.println("\t"+vertex+":"+vertexProperties.get(vertex));
					}
				}
				if(edgeProperties!=null && edgeProperties.size()>0){
					System.out.println("edge properties:");
					for(IESEDataEdge edge:graph.edgeSet()){
						System.out.println("\t"+edge+":"+edgeProperties.get(edge));
					}
				}	
			}

			@Override
			public void importedGraph(String fileName,
					DirectedGraph<IESEDataNode, IESEDataEdge> graph,
					Map<IESEDataNode, List<String>> vertexProperties,
					Map<IESEDataEdge, List<String>> edgeProperties, IESEDataNode rootVertex) {
				IESEGraph.printGraph("", "Imported graph:", graph);
				if(rootVertex!=null){
					System.out.println("\tas a tree, rootVertex:"+rootVertex);
					System.out.println("\troot out edges:"+graph.outgoingEdgesOf(rootVertex));
				}
				// There is no null check here, so the reader must supply non-null property maps.
				if(vertexProperties.size()>0){
					System.out.println("vertex properties:");
					for(IESEDataNode vertex:graph.vertexSet()){
						System.out.println("\t"+vertex+":"+vertexProperties.get(vertex));
					}
				}
				if(edgeProperties.size()>0){
					System.out.println("edge properties:");
					for(IESEDataEdge edge:graph.edgeSet()){
						System.out.println("\t"+edge+":"+edgeProperties.get(edge));
					}
				}
			}
		};
		// The tree is passed as a DirectedGraph of data nodes and edges, which the call requires
		// IESEDataTree to be.
		exportGraph(tree, treeRoot, fileName, listener);
		
		//import graph (after choosing file)
		
		VertexFactory<IESEDataNode> vertexFactory = IESEDataNode.createVertexFactory();
		EdgeFactory<IESEDataNode, IESEDataEdge> edgeFactory = IESEDataEdge.createEdgeFactory();
		
		//let user choose import file
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir")+"/export/");
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Graph CSV Files", "csv");
		chooser.setFileFilter(filter);
		// On cancel or error the export path is kept, so the just-written graph.csv is read back.
		int returnVal = chooser.showOpenDialog(null);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
		   System.out.println("You chose to open this file: " +
		        chooser.getSelectedFile());
		  fileName = ""+chooser.getSelectedFile();
		}
		importGraph(fileName, vertexFactory, edgeFactory,listener);
		
		// Exiting ends the JVM together with the Swing thread that the chooser started.
		System.exit(0);
	}
	
	
	public static void main(String argv[]) {
		 // demo shows a JFileChooser, so it is run on the Swing event thread.
		 SwingUtilities.invokeLater(new Runnable(){
			 public void run() {
				TestGraphIO_CSV test = new TestGraphIO_CSV();
				test.demo();
			 }
		 });
	 }
}
