/*
 * Lists classpath resource paths for sample graphs in DOT, GraphML and fault-tree form, and loads
 * one GraphML resource into an IESEGraph. getGraphML opens the named resource as a stream, hands
 * it to a fresh IESEGraphMLReader, and returns the main graph the reader built from it. No failure
 * leaves the method as an exception: a missing graph or any exception is reported on the console
 * and turns into a null result, so callers must check for null. The arrays are public, static and
 * not final, so any code can replace or change their entries.
 */
package iese.inseviz.graph.layout.samplegraphs;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.io.graphml.IESEGraphMLReader;
import iese.inseviz.util.resource.IESEResourceUtil;

import java.io.InputStream;

/**
 * Contains samples for trees and graphs for testing. <br>
 *
 */
public class IESEFileSampleGraphs {
	/**
	 * File names of graphs stored in *.dot format. <br>
	 */
	public static String [] dotFileNames = new String[] { 
												"/graph/dot/unix.dot",
												"/graph/dot/Vererbung3.dot",												
												"/graph/dot/LayoutGraphPhase0.dot",
												"/graph/dot/OriginalGraphLayouted.dot",
		                                        "/graph/dot/PackClassFeaturePrivate.dot",
		                                        "/graph/dot/M-System-LargeTree.dot",
		                                        "/graph/dot/jsortStandard.dot"                                        
	};

	/**
	 * File names of graphs stored in *.graphml format.
	 */
	public static String [] graphMLFileNames = new String[] { 
		
		                                "/graph/GraphML/BigSugiyama2.gml",
		                                "/graph/GraphML/createDemoGraph.graphml",
		                                "/graph/GraphML/createDemoGraphYed.graphml",		                               
		                                "/graph/GraphML/createSugiyamaPowerPointGraph.graphml",
		                                "/graph/GraphML/createSugiyamaPowerPointGraphYed.graphml",
		                                
		                                "/graph/GraphML/GQM+Strategies_ABB.xls.graphml",
		                                "/graph/GraphML/GQM+Strategies-ABB-lg20091026.xls.graphml",
		                                "/graph/GraphML/GQM+Strategies-Globus-at20091021c.xls.graphml",
		                                "/graph/GraphML/GQM+Strategies-v03.graphml",
		                                "/graph/GraphML/GQM+Strategies-v03.xls.graphml",
		                                "/graph/GraphML/GQMP_0.graphml",		                                		                                
		                                
		                                "/graph/GraphML/SugiyamaTester1.gml",
		                                "/graph/GraphML/SugiyamaTester10.gml",
		                                "/graph/GraphML/SugiyamaTester11.gml",
		                                "/graph/GraphML/SugiyamaTester12.gml",
		                                "/graph/GraphML/SugiyamaTester12_dummy.gml",
		                                "/graph/GraphML/SugiyamaTester12_sparse.gml",
		                                "/graph/GraphML/SugiyamaTester13.gml",
		                                "/graph/GraphML/SugiyamaTester14.gml",
		                                "/graph/GraphML/SugiyamaTester15.gml",
		                                "/graph/GraphML/SugiyamaTester16.gml",
		                                "/graph/GraphML/SugiyamaTester2.gml",
		                                "/graph/GraphML/SugiyamaTester3.gml",
		                                "/graph/GraphML/SugiyamaTester4.gml",
		                                "/graph/GraphML/SugiyamaTester5.gml",
		                                "/graph/GraphML/SugiyamaTester6.gml",
		                                "/graph/GraphML/SugiyamaTester7.gml",
		                                "/graph/GraphML/SugiyamaTester8.gml",
		                                "/graph/GraphML/SugiyamaTester9.gml",
		                                
		                                "/graph/GraphML/test.xls",		                                
		                                "/graph/GraphML/WHO1.gml",
		                                "/graph/GraphML/WHO2.gml"
	};
	
	/**
	 * Paths of fault-tree samples, grouped by the source file named in each path with one entry
	 * per part of that file; the commas, spaces and ampersands belong to the resource names and
	 * are passed on unchanged.
	 */
	public static String [] graphMLFaultTreeFileNames = new String[] {
		"/graph/graphml/faulttree/CAN, BLW, Steering Functions.uw3File1.C1.gml",
		"/graph/graphml/faulttree/CAN, BLW, Steering Functions.uw3File1.C2.gml",
		"/graph/graphml/faulttree/CAN, BLW, Steering Functions.uw3File1.C3.gml",

		"/graph/graphml/faulttree/Common System Parts.uw3File2.C2.gml",
		"/graph/graphml/faulttree/Common System Parts.uw3File2.C3.gml",
		"/graph/graphml/faulttree/Common System Parts.uw3File2.C4.gml",
		"/graph/graphml/faulttree/Common System Parts.uw3File2.C5.gml",
		"/graph/graphml/faulttree/Common System Parts.uw3File2.C6.gml",
		"/graph/graphml/faulttree/Common System Parts.uw3File2.C7.gml",
		"/graph/graphml/faulttree/Common System Parts.uw3File2.C8.gml",
		"/graph/graphml/faulttree/Common System Parts.uw3File2.C9.gml",
		"/graph/graphml/faulttree/Common System Parts.uw3File2.C10.gml",

		"/graph/graphml/faulttree/Derating, Temp&Voltage Measurement.uw3File3.C1.gml",
		"/graph/graphml/faulttree/Derating, Temp&Voltage Measurement.uw3File3.C2.gml",
		"/graph/graphml/faulttree/Derating, Temp&Voltage Measurement.uw3File3.C3.gml",
		"/graph/graphml/faulttree/Derating, Temp&Voltage Measurement.uw3File3.C4.gml",
		"/graph/graphml/faulttree/Derating, Temp&Voltage Measurement.uw3File3.C5.gml",

		"/graph/graphml/faulttree/Lock-of-Steer System Level Fault Tree.uw3File4.C1.gml",
		"/graph/graphml/faulttree/Lock-of-Steer System Level Fault Tree.uw3File4.C2.gml",
		"/graph/graphml/faulttree/Lock-of-Steer System Level Fault Tree.uw3File4.C3.gml"
	};

	/**
	 * Reads a graph stored in a *.graphml file. <br> 
	 * @param fileName
	 * The *.graphml file name. <br> 
	 * @return
	 * The read graph. <br>
	 */
	public static IESEGraph getGraphML(String fileName){		
		// Try-with-resources closes the stream once reading ends, whether the method returns or an
		// exception is thrown; a failure from loadFileAsStream itself is caught below.
		try (InputStream is = IESEResourceUtil.loadFileAsStream(fileName)) {
			// A new reader is made on each call, so no parse state is carried from one sample file
			// to the next.
			IESEGraphMLReader reader = new IESEGraphMLReader();
			// Reading must finish before getMainGraph is asked, since the main graph is what this
			// call builds from the stream.
			reader.readGraphML(is);
			
			// A null main graph means the reader read the stream but produced no graph; only a
			// non-null graph is returned here.
			IESEGraph graph = reader.getMainGraph();
			if(graph != null)
				return graph;
			
			// Flushing right away makes the message appear at once instead of waiting in the
			// buffer.
			System.err.println("Cannot read GraphML file '" + fileName + "' or construct the graph!");
			System.err.flush();
			
			// Returning null instead of throwing leaves the decision about a missing sample to the
			// caller.
			return null;
		}
		catch(Exception exc){
			// Any Exception ends up here, whether from opening, parsing or closing the stream.
			System.out.println("Cannot read GraphML file '" + fileName + "'");
			// getMessage may be null, in which case the line printed is a tab followed by "null".
			System.err.println("\t" + exc.getMessage());
			System.err.flush();
			// The result is the same null as when no graph was built, so callers cannot tell the
			// two failures apart from the return value.
			return null;
		}
	}
}
