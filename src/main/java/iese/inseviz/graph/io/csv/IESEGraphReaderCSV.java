package iese.inseviz.graph.io.csv;

import iese.inseviz.util.io.csv.IESEReaderCSV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;
import org.jgrapht.EdgeFactory;
import org.jgrapht.VertexFactory;
import org.jgrapht.graph.DirectedPseudograph;

/**
 * Import of a graph and optionally a tree root from a file in CSV format. If a tree root was
 * exported with this graph an additional entry for the root is read.
 * <p>
 * 
 * Current CSV file format is as follows (properties are optional of course):
 * <p>
 <code>
 
  #vertices:;3;<br>
 v3;prop1;<br>
 v2;<br>
 v4;<br>
 #edges:;2;<br>
 v3;v2;e1;<br>
 v2;v4;e1;<br>
 treeroot:;v3<br>
 
 </code>
 * <p>
 * At first the number of vertices has to be given. Each vertex consists of id and optional properties
 * encoded in a single string.
 * Then the number of edges is specified and edges are noted with their source and their target vertex.
 * Then the root of an exported tree must be given (if any) by its vertex id or empty.
 * <p>
 * Application classes implementing {@link IESEGraphIOListener} may require more properties than id and edgelabel
 * of vertices and edges respectively. In this case it is required to use properly labeled (but empty)
 * properties in the export file and in the import routines of a listener. During the import these properties 
 * can be filled by parsing the labels of vertices and edges after reading them.
 */
public class IESEGraphReaderCSV<V, E> {

	/**
	 * separator used to import CSV file. if not set ";" is used
	 */
	private String separator = ";";
	
	/**
	 * 
	 * @param separator CSV separating String (use <code>null</code> if default should be used)
	 */
	public IESEGraphReaderCSV(String separator) {
		// null keeps the default ";".
		if (separator != null) {
			this.separator = separator;
		}
	}
	
	/**
	 * Start importing the CSV file.
	 * <p>
	 * File-format must match the expectations of this reader implementation. For exceptions see {@link IOException}.
	 * 
	 * @param fileName
	 * @param vertexFactory
	 * @param edgeFactory
	 * @param listener
	 * @throws IOException 
	 */
	public void readGraph(String fileName, VertexFactory<V> vertexFactory, EdgeFactory<V, E> edgeFactory, IESEGraphIOListener<V,E> listener)
			throws IOException {

		Map<V, List<String>> vertexProperties = new HashMap<V, List<String>>();
		Map<E, List<String>> edgeProperties = new HashMap<E, List<String>>();
		// A pseudograph accepts loops and parallel edges, so every edge line of the file can be
		// added.
		DirectedGraph<V, E> graph = new DirectedPseudograph<V, E>(edgeFactory);

		V treeRoot = null;

		Map<String, V> stringVertexMap = new HashMap<String, V>();

		IESEReaderCSV reader = new IESEReaderCSV(fileName);
		try {

		List<String> line = reader.readLine(separator);

		// read & init vertices
		int vertexCount = Integer.valueOf(line.get(1));
		// The count comes from the second field of the header, whose label is not checked; exactly
		// that many following lines are read as vertices.
		for (int i = 0; i < vertexCount; i++) {
			line = reader.readLine(separator);

			String v = line.get(0);
			// Vertex objects come from the factory; the id in the file is kept only in
			// stringVertexMap to resolve edge ends and the root.
			V vertex = vertexFactory.createVertex();
			graph.addVertex(vertex);
			stringVertexMap.put(v, vertex);
			// Vertices without extra fields get no entry in vertexProperties.
			if (line.size() > 1) {
				List<String> properties = new ArrayList<String>();
				vertexProperties.put(vertex, properties);
				for (int p = 1; p < line.size(); p++) {
					properties.add(line.get(p));
				}
			}

		}

		// read & create edges
		line = reader.readLine(separator);
		int edgeCount = Integer.valueOf(line.get(1));
		for (int i = 0; i < edgeCount; i++) {
			line = reader.readLine(separator);

			String src = line.get(0);
			String dst = line.get(1);

			V source = stringVertexMap.get(src);
			V target = stringVertexMap.get(dst);

			// Edges come from the graph's factory; fields from the third on, such as a label,
			// become properties and do not identify the edge.
			E edge = graph.getEdgeFactory().createEdge(source, target);
			graph.addEdge(source, target,edge);

			if (line.size() > 2) {
				List<String> properties = new ArrayList<String>();
				edgeProperties.put(edge, properties);
				for (int p = 2; p < line.size(); p++) {
					properties.add(line.get(p));
				}
			}

		}
		
		// read root
		try {
			// If the root line or its second field is absent, the exception is swallowed and
			// treeRoot stays null; an unknown id also gives null.
			line = reader.readLine(separator);
			String v = line.get(1);
			treeRoot = stringVertexMap.get(v);
			
		} catch (Exception e) {
			// no tree root entry present
		}

		} finally {
		// clean up
		reader.close();
		}

		// notify
		listener.importedGraph(fileName, graph, vertexProperties, edgeProperties, treeRoot);

	}

}
