package iese.inseviz.graph.io.csv;

import iese.inseviz.util.io.csv.IESEWriterCSV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;

/**
 * Export of a graph to a CSV file. It is possible to export a tree graph. In
 * this case after export of the graph and its vertex and edge properties the
 * root vertex of the tree has to be appended (which is optional in the export
 * graph function but mandatory in the export tree function).
 * <p>
 * 
 * Current CSV file format is as follows (properties are optional of course):
 * <p>
 * <code>
 
 * #vertices:;3;<br>
 * v3;prop1;<br>
 * v2;<br>
 * v4;<br>
 * #edges:;2;<br>
 * v3;v2;e1;<br>
 * v2;v4;e1;<br>
 * treeroot:;v3<br>
 * 
 * </code>
 * <p>
 * At first the number of vertices has to be given. Each vertex consists of id
 * and optional properties encoded in a single string. Then the number of edges
 * is specified and edges are noted with their source and their target vertex.
 * Then the root of an exported tree must be given (if any) by its vertex id or
 * empty.
 * <p>
 * Application classes implementing {@link IESEGraphIOListener} may require more
 * properties than id and edgelabel of vertices and edges respectively. In this
 * case it is required to use properly labeled (but empty) properties in the
 * export file and in the import routines of a listener. During the import these
 * properties can be filled by parsing the labels of vertices and edges after
 * reading them.
 * <p>
 * Vertices are assigned numbered ids automatically.
 */
public class IESEGraphWriterCSV<V, E> {

	/**
	 * separator used to export CSV file. if not set ";" is used
	 */
	private String separator = ";";

	/**
	 * asTree and vertexNameMap are shared between writeTree and the writeGraph it calls, so one
	 * instance serves one export at a time.
	 */
	private IESEWriterCSV writer = null;
	private boolean asTree = false;
	private Map<V, String> vertexNameMap = null;

	/**
	 * <code>Null</code> can be passed. Then default separator is used.
	 * 
	 * @param separator
	 */
	public IESEGraphWriterCSV(String separator) {
		if (separator != null) {
			this.separator = separator;
		}

	}

	/**
	 * 
	 * @param graph
	 * @param fileName
	 * @param listener
	 * @throws IOException
	 */
	public void writeGraph(DirectedGraph<V, E> graph, String fileName, IESEGraphIOListener<V, E> listener)
			throws IOException {
		writeGraph(graph, null, null, fileName, listener);
	}

	/**
	 * Start export graph to CSV.
	 * <p>
	 * Each vertex gets a generated id; its label is written as its first
	 * property.
	 * 
	 * 
	 * @param graph
	 * @param vertexProperties
	 *            leave <code>null</code> if no properties at all are wished
	 * @param edgeProperties
	 *            leave <code>null</code> if no properties at all are wished
	 * @param fileName
	 * @param listener
	 * @throws IOException
	 */
	public void writeGraph(DirectedGraph<V, E> graph, Map<V, List<String>> vertexProperties,
			Map<E, List<String>> edgeProperties, String fileName, IESEGraphIOListener<V, E> listener)
			throws IOException {

		// The caller's property maps and lists are changed in place: missing entries are added as
		// empty lists, and each vertex list gets the vertex label inserted at its front. Exporting
		// the same map a second time inserts the label again.
		writer = new IESEWriterCSV(fileName);

		// stores vertices

		writeCount("#vertices:", graph.vertexSet().size());

		if (vertexProperties == null) {
			vertexProperties = new HashMap<V, List<String>>();
		}

		int i = 0;

		vertexNameMap = new HashMap<V, String>();

		for (V vertex : graph.vertexSet()) {

			// Ids are v0, v1, and so on, in vertex set iteration order, and are regenerated on
			// each export; edges and the tree root refer to vertices only by these ids.
			String vertexName = "v" + (i++);

			vertexNameMap.put(vertex, vertexName);

			List<String> properties = vertexProperties.get(vertex);

			if (properties == null) {
				properties = new ArrayList<String>();
				vertexProperties.put(vertex, properties);
			}

			writeVertex(vertex, vertexName, properties);

		}

		// store edges
		writeCount("#edges:", graph.edgeSet().size());

		if (edgeProperties == null) {
			edgeProperties = new HashMap<E, List<String>>();
		}

		for (E edge : graph.edgeSet()) {

			List<String> properties = edgeProperties.get(edge);

			if (properties == null) {
				properties = new ArrayList<String>();
				edgeProperties.put(edge, properties);
			}

			V source = graph.getEdgeSource(edge);
			V target = graph.getEdgeTarget(edge);

			String sourceName = vertexNameMap.get(source);
			String targetName = vertexNameMap.get(target);

			writeEdge(sourceName, targetName, properties);
		}

		// override by tree function if we are called 'afterwards'
		if (!asTree) {
			writer.close();

			listener.exportedGraph(graph, null, vertexProperties, edgeProperties, fileName);
		}

	}

	/**
	 * Exports a tree by root vertex. The tree root is appended after the
	 * graph.
	 * 
	 * @param tree
	 * @param treeRoot
	 * @param fileName
	 * @param listener
	 * @throws IOException
	 */
	public void writeTree(DirectedGraph<V, E> tree, V treeRoot, String fileName, IESEGraphIOListener<V, E> listener)
			throws IOException {
		writeTree(tree, treeRoot, null, null, fileName, listener);
	}

	/**
	 * Exports a tree by root vertex. The tree root is appended after the
	 * graph.
	 * 
	 * @param tree
	 * @param treeRoot
	 * @param vertexProperties
	 * @param edgeProperties
	 * @param fileName
	 * @param listener
	 * @throws IOException
	 */
	public void writeTree(DirectedGraph<V, E> tree, V treeRoot, Map<V, List<String>> vertexProperties,
			Map<E, List<String>> edgeProperties, String fileName, IESEGraphIOListener<V, E> listener)
			throws IOException {

		asTree = true;

		try {
			writeGraph(tree, vertexProperties, edgeProperties, fileName, listener);
		} finally {
			asTree = false;
		}

		// A root that is not in the tree has no name and is written as "null", which the reader
		// resolves to no root.
		String treeRootName = vertexNameMap.get(treeRoot);

		// The reader takes the root id from the second field of this line.
		writer.println("treeroot:" + separator + treeRootName, separator);

		writer.close();
		// The listener receives the maps as the caller passed them, so null stays null here even
		// though writeGraph used new maps in their place.
		listener.exportedGraph(tree, treeRoot, vertexProperties, edgeProperties, fileName);
	}

	/**
	 * write "#vertices:" or #edges and the corresponding count into the file.
	 * 
	 * @param what
	 *            can be #vertices: or #edges: 
	 * @param count
	 */
	protected void writeCount(String what, int count) {
		// Writes a header row of the label and the count; the reader takes the count from the
		// second field.
		writer.println(what + separator + count, separator);
	}

	/**
	 * exports a single vertex.
	 * 
	 * @param vertex
	 * @param vertexName
	 * @param properties
	 *            list of string properties that should show up in the
	 *            file for this vertex; the vertex label is inserted as first
	 *            property
	 */
	protected void writeVertex(V vertex, String vertexName, List<String> properties) {

		// label of vertex is first property
		properties.add(0, vertex + "");

		// Row fields are the generated id, then the label, then the properties: a vertex labelled
		// A with property p becomes v0, A, p. The reader drops the id and keeps the label and
		// properties as its property list.
		writer.print(vertexName, separator);
		for (String property : properties) {
			writer.print(property, separator);
		}

		writer.println("");
	}

	/**
	 * exports a single vertex.
	 * 
	 * @param vertex
	 * @param properties
	 *            Optional: list of string properties that should show up in the
	 *            file for this vertex
	 */
	protected void writeVertexOLD(V vertex, List<String> properties) {

		if (properties != null) {
			writer.print(vertex + "", separator);
			for (String property : properties) {
				writer.print(property, separator);
			}
			writer.println("");

		} else {
			writer.println(vertex + "", separator);
		}

	}

	/**
	 * Exports a single edge for a graph.
	 * 
	 * @param sourceName
	 * @param targetName
	 * @param properties
	 *            a list of string properties that should show up in the file
	 *            for this edge
	 */
	protected void writeEdge(String sourceName, String targetName, List<String> properties) {

		// Source and target must be ids from the vertex section, since the reader resolves edge
		// ends only through those ids.
		writer.print(sourceName, separator);
		writer.print(targetName, separator);

		for (String property : properties) {
			writer.print(property, separator);
		}
		writer.println("");
	}

}
