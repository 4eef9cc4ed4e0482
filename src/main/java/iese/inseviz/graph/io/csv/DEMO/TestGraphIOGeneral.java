/*
 * Builds a small five-vertex directed tree from caller-supplied vertex and edge factories and
 * writes it to a semicolon-separated CSV file with randomly chosen vertex and edge properties. It
 * then reads back a CSV file the user picks in a file chooser. The class is both the driver and
 * the listener: exportGraph and importGraph hand this object to the CSV writer and reader, and
 * exportedGraph and importedGraph print the graph, root and properties they receive. main runs
 * demo on the Swing event thread with Integer vertices and Double edges, and demo ends the JVM
 * with System.exit once the import returns.
 */
package iese.inseviz.graph.io.csv.DEMO;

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
import org.jgrapht.graph.SimpleDirectedGraph;

/** 
 * Simple demo for io of general graph Integer and Double, to CSV file
 * 
 */
public class TestGraphIOGeneral <V,E> implements IESEGraphIOListener<V, E> {

	/**
	 * exports given graph to CSV file. Arbitrary data set is generated to demonstrate property usage.
	 * @param graph
	 * @param treeRoot if !=null, treemode export.
	 * @param fileName if treeRoot set, for a tree. else for general graph.
	 */
	public void exportGraph(DirectedGraph<V,E> graph, V treeRoot, String fileName, IESEGraphIOListener<V, E> listener){
		//generate example properties for an export graph
		//attach [0..4] properties to each node and each edge
		Random random = new Random();
		// Each vertex gets its own random subset of the four fixed strings, kept in this order;
		// for example nextBoolean results true, false, true, false give ["0xFF1122", "2.5"]. Every
		// vertex gets an entry, which may be an empty list.
		Map<V, List<String>> vertexPropertyMap = new HashMap<V, List<String>>();
		for(V vertex:graph.vertexSet()){
			List<String> properties = new ArrayList<>();
			if(random.nextBoolean()) properties.add("0xFF1122");
			if(random.nextBoolean()) properties.add("0xAA11FF");
			if(random.nextBoolean()) properties.add("2.5");
			if(random.nextBoolean()) properties.add("12");
			vertexPropertyMap.put(vertex, properties);
			// The properties are printed here so they can be compared with what exportedGraph
			// prints after the write.
			System.out.println("\t"+vertex+":"+properties);
		}
		// Edges follow the same scheme with their own four strings, but they are not printed here.
		Map<E, List<String>> edgePropertyMap = new HashMap<>();
		for(E edge:graph.edgeSet()){
			List<String> properties = new ArrayList<>();
			if(random.nextBoolean()) properties.add("0xFF1122");
			if(random.nextBoolean()) properties.add("55");
			if(random.nextBoolean()) properties.add("directed");
			if(random.nextBoolean()) properties.add("hlcolor");
			edgePropertyMap.put(edge, properties);
		}
		
		// Any exception from building the writer or writing the file is printed and swallowed, so
		// demo goes on to the import even when the export failed.
		try{
			//export
			IESEGraphWriterCSV<V, E> writer = new IESEGraphWriterCSV<V, E>(";");
			// A non-null root selects tree export; null selects general-graph export.
			if(treeRoot!=null){
				writer.writeTree(graph, treeRoot, vertexPropertyMap, edgePropertyMap,fileName, listener);
			}
			else{
				writer.writeGraph(graph, vertexPropertyMap,edgePropertyMap, fileName, listener);
			}
			
		}
		catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	/**
	 * The reader uses the same ";" separator as the writer, and the factories passed in are handed
	 * on to it. Only IOException is caught and printed; other exceptions propagate to the caller.
	 */
	public void importGraph(String fileName, VertexFactory<V> vertexFactory, EdgeFactory<V, E> edgeFactory, IESEGraphIOListener<V, E> listener){
		//import
		IESEGraphReaderCSV<V, E> reader = new IESEGraphReaderCSV<V, E>(";");
		try {
			reader.readGraph(fileName, vertexFactory, edgeFactory, listener);
		} 
		catch (IOException exc) {
			System.out.println("couldn't import graph:");
			exc.printStackTrace();
		}
	}
	
	/**
	 * 1. generate graph
	 * 2. generate dummy properties, export graph as tree
	 * 3. let user choose file to import
	 * 4. import graph, print result
	 */
	public void demo(VertexFactory<V> exportVertexFactory, VertexFactory<V> importVertexFactory, EdgeFactory<V, E> edgeFactory){
		//G-----------
		//----S1------
		//--------S11-
		//--------S12-
		//----S2------

		V root = exportVertexFactory.createVertex();
		// With main's export factory starting at 10, the calls in this order make root, s1, s2,
		// s11 and s12 equal to 10, 11, 12, 13 and 14.
		V s1 = exportVertexFactory.createVertex();
		V s2 = exportVertexFactory.createVertex();
		V s11 = exportVertexFactory.createVertex();
		V s12 = exportVertexFactory.createVertex();
		
		// Edges are created up front so the same objects go to addEdge. With main's factory, e1 =
		// 10*1000.0+11 = 10011.0, e2 = 10012.0, e3 = 11013.0 and e4 = 11014.0.
		E e1 = edgeFactory.createEdge(root,s1);
		E e2 = edgeFactory.createEdge(root,s2);
		E e3 = edgeFactory.createEdge(s1,s11);
		E e4 = edgeFactory.createEdge(s1,s12);
		
		//add everything to graph
		DirectedGraph<V,E> graph =new SimpleDirectedGraph(edgeFactory);
		// Vertices must be in the graph before the edges are added, because JGraphT's addEdge
		// throws IllegalArgumentException for an endpoint that is not yet a vertex.
		graph.addVertex(root);
		graph.addVertex(s1);
		graph.addVertex(s2);
		graph.addVertex(s11);
		graph.addVertex(s12);
		
		// Passing e1 to e4 keeps the edge objects computed above, so the graph does not call the
		// factory again.
		graph.addEdge(root, s1,e1);
		graph.addEdge(root, s2,e2);
		graph.addEdge(s1, s11,e3);
		graph.addEdge(s1, s12,e4);
		
		V treeRoot=root;
		IESEGraph.printGraph("", "Graph:", graph);
		
		System.out.println("tree root:"+treeRoot);
		
		//export just made graph
		boolean isTree=true;
		//export file name
		String fileName = System.getProperty("user.dir")+"/export/";
		// isTree is set to true and treeRoot is root, so the export is a tree export to
		// export/treeGeneral.csv under the working directory.
		if(isTree){
			fileName+="treeGeneral.csv";
		}
		else{
			fileName+="graphGeneral.csv";
		}
		exportGraph(graph, treeRoot, fileName,this);
		//import graph (after choosing file)
		//let user choose import file
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir")+"/export/");
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Graph CSV Files", "csv");
		chooser.setFileFilter(filter);
		// If the dialog is cancelled or fails, fileName keeps the export path, so the file just
		// written is imported.
		int returnVal = chooser.showOpenDialog(null);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
		   System.out.println("You chose to open this file: " +
		        chooser.getSelectedFile());
		  // Concatenating with "" turns the selected File into its path string through toString.
		  fileName = ""+chooser.getSelectedFile();
		}
		importGraph(fileName, importVertexFactory, edgeFactory,this);
		
		// System.exit stops the JVM, including the Swing event thread that would otherwise keep
		// running after the dialog.
		System.exit(0);
	}

	@Override
	public void exportedGraph(DirectedGraph<V, E> graph, V rootVertex,
			Map<V, List<String>> vertexProperties,
			Map<E, List<String>> edgeProperties, String fileName) {
		IESEGraph.printGraph("", "Exported graph:", graph);
		// Only in tree mode is a root passed; for demo's tree, the root's outgoing edges are e1
		// and e2.
		if(rootVertex!=null){
			System.out.println("\tas a tree, rootVertex:"+rootVertex);
			System.out.println("\troot out edges:"+IESEGraph.edgeToString(graph, graph.outgoingEdgesOf(rootVertex)));
		}
		if(vertexProperties!=null && vertexProperties.size()>0){
			System.out.println("vertex properties:");
			for(V vertex:graph.vertexSet()){
				System.out.println("\t"+vertex+":"+vertexProperties.get(vertex));
			}
		}
		if(edgeProperties!=null && edgeProperties.size()>0){
			System.out.println("edge properties:");
			for(E edge:graph.edgeSet()){
				System.out.println("\t"+edge+":"+edgeProperties.get(edge));
			}
		}	
	}

	@Override
	public void importedGraph(String fileName, DirectedGraph<V, E> graph,
			Map<V, List<String>> vertexProperties,
			Map<E, List<String>> edgeProperties, V rootVertex) {
		IESEGraph.printGraph("", "Imported graph:", graph);
		if(rootVertex!=null){
			System.out.println("\tas a tree, rootVertex:"+rootVertex);
			System.out.println("\troot out edges:"+IESEGraph.edgeToString(graph, graph.outgoingEdgesOf(rootVertex)));
		}
		// Unlike exportedGraph, there is no null check here, so both property maps must be
		// non-null when this is called.
		if(vertexProperties.size()>0){
			System.out.println("vertex properties:");
			for(V vertex:graph.vertexSet()){
				System.out.println("\t"+vertex+":"+vertexProperties.get(vertex));
			}
		}
		if(edgeProperties.size()>0){
			System.out.println("edge properties:");
			for(E edge:graph.edgeSet()){
				System.out.println("\t"+edge+":"+edgeProperties.get(edge));
			}
		}
	}
	
	
	public static void main(String argv[]) {
		 SwingUtilities.invokeLater(new Runnable(){
			 public void run() {
				TestGraphIOGeneral<Integer, Double> test = new TestGraphIOGeneral<Integer, Double>();
				// The export and import factories are separate counters that both start at 10.
				// Vertices created on import are therefore numbered from 10 again, not from 15.
				VertexFactory<Integer> exportVertexFactory = new VertexFactory<Integer>(){
					int start=10;
					@Override
					public Integer createVertex() {
						return start++;
					}
				};
				//use a different vertex factory for reading data
				VertexFactory<Integer> importVertexFactory =  new VertexFactory<Integer>(){
					int start=10;
					@Override
					public Integer createVertex() {
						return start++;
					}
				};
				EdgeFactory<Integer, Double> edgeFactory = new EdgeFactory<Integer, Double>(){
					@Override
					public Double createEdge(Integer sourceVertex, Integer targetVertex) {
						// The edge value combines both endpoints: 10 to 11 gives 10*1000.0+11 =
						// 10011.0.
						return sourceVertex*1000.0+targetVertex;
					}
				};
				test.demo(exportVertexFactory, importVertexFactory, edgeFactory);
			 }
		 });
	 }
}
