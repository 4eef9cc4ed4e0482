package iese.inseviz.graph.io.graphml;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.layout.samplegraphs.IESEFileSampleGraphs;
import iese.inseviz.util.resource.IESEResourceUtil;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.factory.IESEDefaultEdgeRendererFactory;
import iese.inseviz.visualization.renderer.factory.IESEDefaultRendererFactory;
import iese.inseviz.visualization.renderer.factory.IESEEdgeRendererFactory;
import iese.inseviz.visualization.renderer.factory.IESERendererFactory;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Streaming GraphML reader. It builds one IESEGraph per graph element, nested like the XML, and
 * attaches edges only after the whole document is read. State lives in fields, so one instance
 * serves one read at a time.
 */
public class IESEGraphMLReader
{
	// ====== This data structure is created while reading the GraphML data ======
	//
	// key attributes: we keep a map of them because they can be used more than once
	private Map<String,IESEGraphMLAttribute> keyAttributeMap = new TreeMap<String, IESEGraphMLAttribute>(); 
	//
	// map the id attribute of each vertex to the IESERenderer object that has been built from this data
	private Map<String,IESERenderer> idVertexMap = new HashMap<String,IESERenderer>();	
	//
	
	private IESEGraphMLAttribute currentAttribute = null;
	//
	// Since the file is a recursive, XML file we need to build a stack of graphs.
	private Stack<IESEGraph> graphStack =new Stack<IESEGraph>();
	//
	// Since the graph hierarchies can be recursive, we need a stack of vertices.
	// Each vertex is mapped to a graph (via inParentGraphAsVertex relationship) and analogously each graph is represented by a vertex in the hierarchy.
	private Stack<IESERenderer> vertexStack = new Stack<IESERenderer>(); 
	
	private Stack<IESEEdgeRenderer> edgeStack = new Stack<IESEEdgeRenderer>();
	
	// record of the XML element names (vertex/edge) of the last pushed data values
	private Stack<String> dataLastPushedType = new Stack<String> ();
	// keep a list of the edges to check if an edge should be added (or not) to one of the computed graphs 
	private List<IESEGraph> graphList = new ArrayList<IESEGraph>();
	/**
	 * Edges are collected here in document order, not added to a graph during parsing.
	 * constructGraph needs the vertexOfGraph attribute of both end vertices.
	 */
	private List<IESEEdgeRenderer> edgeList = new ArrayList<IESEEdgeRenderer>();
	//
	// ====== This data structure is created while reading the GraphML data ======
	
	// Vertex rendering parameters, a simple rectangle in the default implementation
	public Shape vertexShape = new Rectangle2D.Double(0, 0, 200, 100); 
	/**
	 * The factory receives vertexShape and labelFont once, at construction. Reassigning these
	 * public fields afterwards does not change the vertices it creates.
	 */
	public Font labelFont = new Font("Arial", Font.PLAIN, 12);
	
	// Provide a different vertex visualization
	private IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(this.vertexShape, this.labelFont);
	//
	IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
	
	public void readGraphML(InputStream graphMLInputStream) throws Exception
	{
		boolean debug = false;

		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		// do not resolve external entities of the input document
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

		XMLStreamReader reader = inputFactory.createXMLStreamReader(graphMLInputStream);
				
		//
		// ====== clear the data structures that will be created while reading the GraphML data ======
		
		this.keyAttributeMap.clear();
		// Resetting lets one instance read several documents. Without it, vertices, edges and
		// graphs of an earlier read would remain, and getMainGraph would still return the first
		// document's root.
		this.idVertexMap.clear();
		this.currentAttribute = null;
		this.graphStack.clear();
		this.vertexStack.clear();
		this.edgeStack.clear();
		this.dataLastPushedType.clear();
		this.graphList.clear();
		this.edgeList.clear();
		//
		// ====== clear the data structures that will be created while reading the GraphML data ======

		if (debug) System.out.println("START READING");
		
		try
		{
			// loop through each event
			while (reader.hasNext())
			{
				// Only start and end tags are dispatched. Text is pulled inside the handlers.
				Integer eventType = reader.next();
				
				switch(eventType)
				{
					case XMLStreamConstants.START_ELEMENT:
						this.handleSTART_ELEMENT(reader);
						break;
					case XMLStreamConstants.END_ELEMENT:
						this.handleEND_ELEMENT(reader);
						break;
					default:
				}
			}
			
			// Closing the XMLStreamReader does not close graphMLInputStream, which remains the
			// caller's to close.
			reader.close();
			
			if (debug) System.out.println("READING DONE.");
			
			this.constructGraph();
		}
		catch(Exception exc)
		{
			try { reader.close(); } catch (Exception closeExc) { }
			throw exc;
		}
	}
	
    /**
     * Index 0 is the first graph start tag read, i.e. the outermost graph. Fails if no document
     * with a graph element has been read.
     */
    public IESEGraph getMainGraph()
    {
    	return this.graphList.get(0);
    }


	private void handleSTART_ELEMENT(XMLStreamReader reader) throws Exception
	{
		boolean debug = false;
		
		String elementName = reader.getName().getLocalPart();

		String[] cases = {"key","default","graph","node","edge","data"};
		int elementNameCase = -1;
	
		// Names are matched case-insensitively on the local part, so namespace prefixes do not
		// matter. An unknown name leaves elementNameCase at cases.length, which no switch case
		// handles, so the element is skipped.
		for(elementNameCase = 0; elementNameCase < cases.length && !elementName.equalsIgnoreCase(cases[elementNameCase]); elementNameCase++) ;
	
		if (debug)
		{
			if (elementNameCase == 2 // graph
					) System.out.println("\n===== GRAPH ===== ");

			System.out.println("handleSTART_ELEMENT(" + elementName + "):");
		}
		
		switch (elementNameCase)
		{
			case 0: //key
				this.currentAttribute = new IESEGraphMLAttribute();
				this.currentAttribute.id = reader.getAttributeValue(null, "id");
				this.currentAttribute.domain = reader.getAttributeValue(null, "for");
				this.currentAttribute.name = reader.getAttributeValue(null, "attr.name");
				this.currentAttribute.type = reader.getAttributeValue(null, "attr.type");
				// A later key with the same id replaces the earlier declaration.
				this.keyAttributeMap.put(this.currentAttribute.id, this.currentAttribute);
				
				if (debug) System.out.println("\tKEY:attribute:" + this.currentAttribute);
				break;
			
			case 1: //default
				// getElementText consumes text up to the matching end tag, so the main loop never
				// sees END_ELEMENT for default or data. That is why handleEND_ELEMENT has no cases
				// for them.
				String defaultValue = reader.getElementText();
				this.currentAttribute.defaultValue = defaultValue;
				
				if (debug) System.out.println("\tDEFAULT:defaultValue='" + defaultValue + "'");
				if (debug) System.out.println("\tDEFAULT:attribute:" + this.currentAttribute);
				break;
			
			case 2: //graph
				String graphID = reader.getAttributeValue(null, "id");
				
				IESEGraph graph = new IESEGraph();
				graph.setData(graphID);

				//
				// ====== update the graphStack ======
				//
				if (!this.graphStack.isEmpty())
				{
					IESEGraph parentGraph = (IESEGraph) this.graphStack.peek();
					graph.setParentGraph(parentGraph);
					parentGraph.addChildGraph(graph);
					
					if (!this.vertexStack.isEmpty())
					{
						IESERenderer inParentGraphAsVertex = (IESERenderer) this.vertexStack.peek();
						graph.setInParentGraphAsVertex(inParentGraphAsVertex); // e.g. vertex having neighbors X and Y in the parent graph
					}
				}

				this.graphStack.push(graph);
				this.graphList.add(graph);
				
				if (debug) System.out.println("\tGRAPH:graphId=" + graphID + ",graphStack:" + this.graphStack + ",vertexIDstack:" + this.vertexStack + ",edgeStack:" + this.edgeStack);
				break;
			
			case 3: //node
				String vertexID = reader.getAttributeValue(null, "id");
				IESERenderer vertex = (IESERenderer) this.idVertexMap.get(vertexID);
				// An edge read before this node already created its vertex, which has no graph yet.
				if (vertex == null || vertex.getAttribute("vertexOfGraph") != null) vertex = this.vertexFactory.createVertex(vertexID);
			
				this.vertexStack.push(vertex);
				// With duplicate node ids, the later vertex wins, and edges read after it resolve
				// to it.
				this.idVertexMap.put(vertexID, vertex); // the reverse mapping will be used to draw the edges
				this.dataLastPushedType.push("vertex"); // we need to keep a record of the XML element name of the last pushed data value, so we test if it is a vertex or an edge
				
				IESEGraph graph3 = (IESEGraph) this.graphStack.peek();
				graph3.addVertex(vertex);
				// constructGraph compares these attributes to decide whether an edge stays inside
				// one graph or crosses a graph boundary.
				vertex.setAttribute("vertexOfGraph", graph3);

				if (debug) System.out.println("\tNODE:vertex=" + vertex + ",graphID=" + graph3.getData());
				break;
			
			case 4: //edge
				String edgeID = reader.getAttributeValue(null, "id");
				String sourceID = reader.getAttributeValue(null, "source");
				String targetID = reader.getAttributeValue(null, "target");
				// An end node that comes later in the document gets its vertex now, and its node
				// start tag picks it up.
				if (!this.idVertexMap.containsKey(sourceID)) this.idVertexMap.put(sourceID, this.vertexFactory.createVertex(sourceID));
				if (!this.idVertexMap.containsKey(targetID)) this.idVertexMap.put(targetID, this.vertexFactory.createVertex(targetID));
				IESERenderer source = (IESERenderer) this.idVertexMap.get(sourceID);
				IESERenderer target = (IESERenderer) this.idVertexMap.get(targetID);
				
				IESEEdgeRenderer edge = new IESEEdgeRenderer(edgeID, source, target);
				this.edgeStack.push(edge);
				this.edgeList.add(edge);
				this.dataLastPushedType.push("edge");
				
				IESEGraph graph4 = (IESEGraph) this.graphStack.peek();
				
				if (debug) System.out.println("\tEDGE:edgeId=" + edgeID + ",sourceID=" + sourceID + ",targetID=" + targetID + ",graphID=" + graph4.getData());
				break;
			
			case 5: //data (<data key="keyName">value</data>)
				String key = reader.getAttributeValue(null, "key");
				String value = reader.getElementText();
				// The top of dataLastPushedType tells whether this data belongs to the innermost
				// open node or edge. Data written directly in a graph nested inside a node is
				// stored on that node.
				String lastPushedType = this.dataLastPushedType.isEmpty() ? "" : (String) this.dataLastPushedType.peek();
			
				if (debug) System.out.println("\tDATA:key=" + key + ",value='" + value + "',vertexStack=" + this.vertexStack + ",edgeStack=" + this.edgeStack);
				
				// Values are stored as raw strings. The key's attr.type and default are not
				// applied here.
				if (lastPushedType.equals("vertex"))
				{
					IESERenderer vertex5 = (IESERenderer) this.vertexStack.peek();
					IESEGraph graph5 = (IESEGraph) this.graphStack.peek();
					vertex5.setAttribute(key, value);
					
					if (debug) System.out.println("\t\tfor vertexID=" + vertex5 + ",graphID=" + graph5.getData());
				}
				else if (lastPushedType.equals("edge"))
				{
					IESEEdgeRenderer edge5 = (IESEEdgeRenderer) this.edgeStack.peek();
					IESEGraph graph5 = (IESEGraph) this.graphStack.peek();
					edge5.setAttribute(key, value);
					
					if (debug) System.out.println("\t\tfor edgeID=" + edge5 + ",graphID=" + graph5.getData());
				}	
				break;
		}

		if (debug) System.out.println("DONE handleSTART_ELEMENT(" + elementName + ").");
	}
	
	
	private void handleEND_ELEMENT(XMLStreamReader reader) throws Exception
	{
		boolean debug = false;
		
		String elementName = reader.getName().getLocalPart();
		
		if (debug) System.out.println("handleEND_ELEMENT(" + elementName + "):");
		
		String[] cases = {"key","node","edge","graph"};
		int elementNameCase = -1;
	
		for(elementNameCase = 0; elementNameCase < cases.length && !elementName.equalsIgnoreCase(cases[elementNameCase]); elementNameCase++) ;
	
		switch (elementNameCase)
		{
			case 0: //key
				this.currentAttribute = null;
				
				if (debug) System.out.println("\tKEY:currentAttribute=" + this.currentAttribute);
				break;
			
			case 1: //node
				if (debug)
				{
					System.out.println("\tvertex=" + this.vertexStack.peek());
					System.out.println("\tvertexStack:" + this.vertexStack);
				}
				
				IESERenderer vertex = (IESERenderer) this.vertexStack.pop();
				// Every node or edge end tag pops exactly once, keeping this stack aligned with
				// vertexStack and edgeStack.
				this.dataLastPushedType.pop();
				
				if (debug)
				{
					System.out.println("\t\tupdated vertexStack:" + this.vertexStack);
				}
				break;
			
			case 2: //edge
				if (debug)
				{
					System.out.println("\tEDGE");
					System.out.println("\t\tedgeIDstack:" + this.edgeStack);
				}
					
				IESEEdgeRenderer topEdgeID = (IESEEdgeRenderer) this.edgeStack.pop();
				this.dataLastPushedType.pop();
					
				if (debug)
				{
					System.out.println("\t\tedgeID=" + topEdgeID);
				}
				break;
			
			case 3: //graph
				if (debug)
				{
					System.out.println("\tGRAPH:");
					
					System.out.println("\t\tgraphStack:" + this.graphStack);
				}
					
				// The popped graph stays in graphList, which constructGraph iterates.
				IESEGraph graph = (IESEGraph) this.graphStack.pop();			
					
				if (debug)
				{
					System.out.println("\t\ttopGraphID=" + graph.getData());
				}
				break;
		}
		
		if (debug) System.out.println("DONE handleEND_ELEMENT(" + elementName + ").");
	}
	
	
	private void constructGraph()
	{
		boolean debug = false;
		
		if (debug)
		{
			System.out.println("Construct graphs:");

			System.out.println("\tEdges:");
			
			for (IESEEdgeRenderer edge : this.edgeList)
			{
				System.out.println("\t\t" + edge);
			}
			
			System.out.println("\tGraphs:");
			
			for (IESEGraph g0 : this.graphList)
			{
				g0.printGraph("\t\t","Graph:");
				
				if (g0.getParentGraph() != null) g0.getParentGraph().printGraph("\t\t\t", "parentGraph:");
				
				for (IESEGraph g1 : g0.getChildGraphs())
				{
					g1.printGraph("\t\t\t", "Child Graph:");
					
					if (g1.getInParentGraphAsVertex() != null) System.out.println("\t\t\t\tinParentGraphAsVertex:" + g1.getInParentGraphAsVertex());
				}
			}
		}

		if (debug) System.out.println("\tAdd non-graphboundary edges to the graphs:");
		
		// First loop: add the edges that do not receive or direct to graphs (e.g. are not graph-boundary edges)
		for (IESEEdgeRenderer edge : this.edgeList)
		{
			IESEGraph sourceGraph = (IESEGraph) edge.getSource().getAttribute("vertexOfGraph");
			IESEGraph targetGraph = (IESEGraph) edge.getTarget().getAttribute("vertexOfGraph");
			
			// Same graph object for both ends: an ordinary edge inside that graph.
			if (sourceGraph == targetGraph)
			{
				sourceGraph.addEdge(edge.getSource(), edge.getTarget(), edge);
			}
		}

		if (debug) System.out.println("\tAdd graphboundary edges to the graphs:");

		// Second loop: add graph-boundary edges
		for (IESEEdgeRenderer edge : this.edgeList)
		{
			IESEGraph sourceGraph = (IESEGraph) edge.getSource().getAttribute("vertexOfGraph");
			IESEGraph targetGraph = (IESEGraph) edge.getTarget().getAttribute("vertexOfGraph");
			
			if (sourceGraph == targetGraph)
			{
				// Nothing to do, because the first loop has already added the edge to the graph.
			}
			else
			{
				if (debug) System.out.println("\t\tEdge " + edge + ":sourceGraph=" + sourceGraph.getData() + ",targetGraph=" + targetGraph.getData());
				
				// Source graph encloses the target's graph. Example: edge a->b, a in G, b in H
				// nested under node n of G, gives the boundary edge a->n in G. If neither graph is
				// parent or child of the other, no edge is added.
				if (sourceGraph.isChildGraph(targetGraph))
				{
					if (debug) System.out.println("\t\t\t" + targetGraph.getData() + " is child of " + sourceGraph.getData());

					IESERenderer sourceIESERenderer = (IESERenderer) targetGraph.getInParentGraphAsVertex();
					
					if (sourceIESERenderer != null) // if sourceIESERenderer == null then the edge is to be ignored
					{
						// Produces an id such as G:H_boundaryInEdge(org=<edge>):, where G and H
						// are the graphs' data values.
						String data = new StringBuilder().append(sourceGraph.getData()).append(":").append(targetGraph.getData()).append("_boundaryInEdge(org=").append(edge).append("):").toString();
						IESEEdgeRenderer boundaryEdge = (IESEEdgeRenderer) edgeFactory.createEdge(data, edge.getSource(), (IESERenderer) sourceIESERenderer);
						sourceGraph.addEdge((IESERenderer) boundaryEdge.getSource(), (IESERenderer) boundaryEdge.getTarget(), boundaryEdge);
					}
				}
				else if (sourceGraph.isParentGraph(targetGraph))
				{
					if (debug) System.out.println("\t\t\t" + targetGraph.getData() + " is parent of " + sourceGraph.getData());

					// Example: edge b->c, b in H nested under node n, c in the parent G, gives the
					// boundary edge n->c in G.
					IESERenderer source = (IESERenderer) sourceGraph.getInParentGraphAsVertex();

					if (debug) System.out.println("\t\t\t" + sourceGraph.getData() + " is represented in " + targetGraph.getData() + " by the vertex " + source);
					
					if (source != null) // if source == null then the edge is to be ignored
					{
						String data = new StringBuilder().append(sourceGraph.getData()).append(":").append(targetGraph.getData()).append("_boundaryOutEdge(org=").append(edge).append("):").toString();
						IESEEdgeRenderer boundaryEdge = (IESEEdgeRenderer) edgeFactory.createEdge(data, (IESERenderer) source, edge.getTarget());
						targetGraph.addEdge((IESERenderer) boundaryEdge.getSource(), (IESERenderer) boundaryEdge.getTarget(), boundaryEdge);

						if (debug) System.out.println("\t\t\tadded " + boundaryEdge);
					}
				}
			}
		}

		if (debug)
		{
			for (IESEGraph g0 : this.graphList)
			{
				g0.printGraph("\t\t","Graph:");
			}
		}
	}
	
	
	public static void main(String[] argv)
	{
		String fileName = null;
		
		fileName = IESEFileSampleGraphs.graphMLFileNames[7];
		// This second assignment overrides the first, so sample index 6 is loaded.
		fileName = IESEFileSampleGraphs.graphMLFileNames[6];
		
		try
		{
			InputStream is = IESEResourceUtil.loadFileAsStream(fileName);
	 
			IESEGraphMLReader importer = new IESEGraphMLReader();
			
			importer.readGraphML(is);			
			IESEGraph graph = importer.getMainGraph();
			
			graph.printGraph("", "Graph:");
			
			for (IESERenderer vertex : graph.vertexSet())
			{
				vertex.printAttributes("", vertex + " attributes:");
			}
			
			// Exit status 0 on success, 1 after any failure.
			System.exit(0);
		}
		catch(Exception exc)
		{
			System.err.println("Cannot load GraphML file '" + fileName + "'");
			exc.printStackTrace();
		}

		System.exit(1);
	}
}
