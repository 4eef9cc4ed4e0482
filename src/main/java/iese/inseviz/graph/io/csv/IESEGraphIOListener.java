package iese.inseviz.graph.io.csv;

import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;

/**
 * Interface by which the {@link IESEGraphReaderCSV} and the {@link IESEGraphWriterCSV} inform
 * about import / export events on a graph or tree.
 */
public interface IESEGraphIOListener<V,E> {

	/**
	 * root is null when a plain graph rather than a tree was exported.
	 */
	public void exportedGraph(DirectedGraph<V,E> graph, V root, Map<V,List<String>> vertexProperties, Map<E,List<String>> edgeProperties, String fileName);
	
	
	/**
	 * 
	 * @param graph
	 * @param vertexProperties  leave <code>null</code> if nothing is expected to import 
	 * @param edgeProperties    leave <code>null</code> if nothing is expected to import 
	 */
	public void importedGraph(String fileName, DirectedGraph<V,E> graph, Map<V,List<String>> vertexProperties, Map<E,List<String>> edgeProperties, V treeRoot);
	
}
