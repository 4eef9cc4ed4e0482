package iese.inseviz.graph.layout.sugiyama;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.IESETree;
import iese.inseviz.graph.layout.samplegraphs.IESEPredefinedVisualGraphs;
import iese.inseviz.util.IESEListSorter;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;

/**
 * Baseclass for many graph crossing reduction algorithms.
 *
 */
public class IESEDirectedGraphCrossReducer
    extends IESEDirectedGraphCrossingCounter
{

    // temp rankings
    private IESEDirectedGraphRanking bestRanking = new IESEDirectedGraphRanking();

    // crossings ranking nodes according to analysed values
    
    private IESEListSorter<IESERenderer> listSorter = new IESEListSorter<IESERenderer>();

    // number of initial crossings
    private int initialCrossings = 0;

    // found crossings
    private int foundCrossings = 0;

    // max swap iterations
    private int maxSwapIterations = 50;

    // act. swap iteration
    private int swapIteration = 0;

    // iteration, last swap improval
    private int lastSwapImproveIteration = 0;

    // max swap iterations without improvements
    private int maxSwapIterationsWithoutImprovement = 20;

    // debug config, global
    private boolean debugGlobal = false;

    // --------------------------------------------------------------------------------
    /**
     * Reduces crossings in given graph. First positions the vertices of each
     * layer at the barycenter of their neighbors in the previous layer, then
     * applies the pairwise swapping algorithm.
     * 
     * Requires an initial placement of vertices in hierarchy layers.
     * Hierarching the graph is provided by <code>hierarching</code> methods.
     *
     * @param graph
     * @param ranking
     */
    @SuppressWarnings("unchecked")
    public void reduceCrossings(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph,
        IESEDirectedGraphRanking ranking)
    {
        // debug ?
        boolean debug = debugGlobal;

        // foundCrossings is the running best count shared by all stages. Each stage reads it,
        // lowers it when it finds a better order, and does nothing once it is 0.
        if (debug)
            System.out.println("=== reduceCrossings === ");

        // clear possible crossingEdge setting, mark all edges are crossing-free
        clearCrossingEdges();

        // copy ranking
        IESEDirectedGraphRanking.assign(ranking, bestRanking);

        // bestRanking has just been copied from ranking, so this counts the caller's order.
        // initialCrossings is kept only for the debug report.
        initialCrossings = countCrossings(graph, bestRanking);
        foundCrossings = initialCrossings;

        if (foundCrossings == 0) {
            if (debug)
                System.out.println("\t#crossings:" + foundCrossings);
            if (debug)
                System.out.println("=== DONE reduceCrossings === ");
            return;
        }

        // ---
        // only apply new crossing reduction if previous ones not reduced
        // the number of crossings to zero
        // ---

        if (foundCrossings == 0) {
            if (debug)
                System.out.println("\tno more crossings!");
            if (debug)
                System.out.println("=== DONE reduceCrossings === ");
            return;
        }

        // Barycenter reordering runs first and writes its order into ranking. The swap stage then
        // refines that order.
        reduceCrossingsBarycenter(graph, ranking);

        if (foundCrossings == 0) {
            if (debug)
                System.out.println("\tno more crossings!");
            if (debug)
                System.out.println("=== DONE reduceCrossings === ");
            return;
        }

        reduceCrossingsSwap(graph, ranking);

        if (foundCrossings == 0) {
            if (debug)
                System.out.println("\tno more crossings!");
            if (debug)
                System.out.println("=== DONE reduceCrossings === ");
            return;
        }

        if (debug) {
            System.out.println("\t#crossings(initial):" + initialCrossings);
            System.out.println("\t#crossings(reduced):" + foundCrossings);
        }

        if (debug)
            System.out.println("=== DONE reduceCrossings === ");

    }

    // --------------------------------------------------------------------------------
    
    /**
     * -----------------------------------------------------------------------------
     * Tries to reduces crossings in given graph by a "normal" rank by rank
     * position change so that node gets positioned at his barcenter of
     * adjacent nodes from before ranked layer.
     * 
     * Input graph topology remains unchanged.
     * 
     * Algorithm is performed to given order of layers.
     * -----------------------------------------------------------------------------
     * @param graph
     * @param ranking
     */
    @SuppressWarnings("unchecked")
    public void reduceCrossingsBarycenter(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph,
        IESEDirectedGraphRanking ranking)
    {
        // debug ?
        boolean debug = debugGlobal;
        // act. layer
        int layer;
        // prev layer = layer-1
        int prevLayer;
        // this round found crossings
        int actCrossings = 0;

        if (foundCrossings == 0)
            // no need to process
            return;

        if (debug)
            System.out.println("=== reduceCrossingsBarycenter === ");

        // copy ranking
        IESEDirectedGraphRanking.assign(ranking, bestRanking);

        // use only single barycenter pass down each layer
        for (layer = 0; layer < ranking.getLastRank(); layer++)
        {
            // Layer is the fixed rank and layer+1 the free rank, so positionAtBarycenter uses
            // in-edges and rank 0 is never reordered. Each layer is sorted against the layer above
            // as already reordered; with getLastRank 3 the pairs are (0,1), (1,2), (2,3).
            prevLayer = layer;
            positionAtBarycenter(graph, ranking, prevLayer, layer + 1);
        }

        // The whole graph is counted once after all layers have been sorted, not after each layer.
        actCrossings = countCrossings(graph, ranking);

        if (actCrossings == 0) {
            // no more crossing, use this
            foundCrossings = actCrossings;
            // copy ranking
            IESEDirectedGraphRanking.assign(ranking, bestRanking);
            if (debug)
                System.out.println("\t#bestCrossings:" + actCrossings
                    + ",stop crossreduction, no crossings anymore");
            if (debug)
                System.out.println("=== DONE reduceCrossingsBarycenter === ");
            return;
        }

        // In the equal case the new order stays in ranking, while bestRanking keeps the order from
        // before the sweep.
        if (actCrossings < foundCrossings) {
            if (debug) {
                System.out.println("\treduced crossings:");
                System.out.println("\t\t#crossings(initial):" + foundCrossings);
                System.out.println("\t\t#crossings(bary):" + actCrossings);
            }
            // use improved ranking, actual ranking remains
            foundCrossings = actCrossings;
            // copy ranking
            IESEDirectedGraphRanking.assign(ranking, bestRanking);

        } else if (actCrossings > foundCrossings) {
            // set old ranking, reuse previous one
            IESEDirectedGraphRanking.assign(bestRanking, ranking);
            if (debug)
                System.out.println("\tincreased #crossings:" + actCrossings);
        } else {
            // unchanged units, best ranking remains copied before
            if (debug)
                System.out.println("\tunchanged #crossings:" + actCrossings);
        }

        if (debug)
            System.out.println("=== DONE reduceCrossingsBarycenter === ");

    }

    // --------------------------------------------------------------------------------
    /**
     * -----------------------------------------------------------------------------
     * Positions the connected nodes at the barycenter of the fixed-layer.
     * Influences changes only vertices at free layer.
     * 
     * Uses in-edges if the fixed layer lies above the free layer, otherwise
     * out-edges.
     * -----------------------------------------------------------------------------
     * @param graph
     * @param ranking
     * @param fixedRank
     * @param freeRank
     */
    @SuppressWarnings("unchecked")
    protected void positionAtBarycenter(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph,
        IESEDirectedGraphRanking ranking, int fixedRank, int freeRank)
    {
        // debug diagnostics
        boolean debug = false;
        // List of vertices in fixed layer
        List<IESERenderer> fixedVertices;
        // List of vertices in free  layer
        List<IESERenderer> freeVertices;
        // neighbors vertices
        List<IESERenderer> neighbors;
        // free vertex
        IESERenderer freeVertex;
        // positions of neighbors(position in layer = index in list layer)
        double position, neighborDegree;
        // true, if in-edge of free vertex schould be used, otherwise out-edge
        boolean useInEdges;
        // barycenter positions of the free vertices, used as sort keys
        ArrayList<Double> tempPositions;
        // index
        int i;

        // Only the free layer's order changes; fixedVertices is read for neighbour indices.
        fixedVertices = ranking.getRankVertices(fixedRank);
        freeVertices = ranking.getRankVertices(freeRank);
        // use edges going from available or previous layers
        useInEdges = (fixedRank < freeRank);

        if (debug) {
            System.out.println("\treduceCrossings:fixedLayer="+fixedRank+",freeLayer="+freeRank);
            System.out.println("\t\tfixedVertices:"+fixedVertices);
            System.out.println("\t\tfreeVertices:"+freeVertices);
        }

        // A vertex without neighbours keeps position 0, so it sorts to the left, tied with
        // vertices whose barycenter is 0.
        position = 0;
        neighbors = null;
        tempPositions = new ArrayList<Double>();
        for (i = 0; i < freeVertices.size(); i++)
        {
            freeVertex = (IESERenderer) freeVertices.get(i);
            // sum of positions
            position = 0;

            if (debug)
                System.out.println("\t\tbarycenter("+freeVertex+"):");

            if (useInEdges) {
                // use in-edges
                neighbors = Graphs.predecessorListOf(graph, freeVertex);
            } else {
                neighbors = Graphs.successorListOf(graph, freeVertex);
            }            
            if (debug) 
                System.out.println("\t\t\tneighbors="+neighbors);

            if (neighbors.size() != 0) {
    
                for (IESERenderer neighbor : neighbors) {
                    // indexOf gives -1 for a neighbour outside the fixed layer, which pulls this
                    // barycenter to the left.
                    double indexd = (double) fixedVertices.indexOf(neighbor);
                    // position is sum of all indices
                    position += indexd;
                }
                if (neighbors.size() == 0)
                    System.err.println(freeVertex + ":neighbors=null");
    
                // The barycenter is the mean index of the neighbours, e.g. neighbours at positions
                // 1 and 4 give 2.5.
                neighborDegree = (double) neighbors.size();
                // barycenter => average of all vertices index
                position /= neighborDegree;
                
                if (debug)
                    System.out.println("\t\t\tbary(" + freeVertex + ")=" + position);      
                tempPositions.add(position);
                
            } else {
            	//put them somewhere, here index 0 even if that is not the best place.
                tempPositions.add(position);
                if (debug)
                	System.out.println("\t\t\t" + freeVertex + " has no neighbors,position="+position);
            }   
        }

        // sort free vertices according to their barycenter positions
        if (debug)
            System.out.println("\t\tactual free layer vertices:" + ranking.getRankVertices(freeRank));

        // tempPositions[i] belongs to freeVertices[i]. Both lists must stay in the same order
        // until they are handed to the sorter together.
        listSorter.setData(freeVertices, tempPositions);
        listSorter.sort();

        if (debug)
            System.out.println("\t\t   new free layer Vertices:" + freeVertices);
    }

    // --------------------------------------------------------------------------------
    // SWAPPING CROSSING ALGORITHM
    // --------------------------------------------------------------------------------
    /**
     * Reduces crossings in given graph. Uses Pairwise-Swaping-Algorithm, which
     * is local search algorithm making passes through the layers swaping
     * vertices in a layer pair-wise. This algorithm is similar to the
     * median-heuristic, but uses a greedy approach for swaping.
     * 
     * Requires an initial placement of vertices in hierarchy layers.
     * Hierarching the graph is provided by <code>hierarching</code> methods.
     *
     * @param graph
     * @param ranking
     */
    @SuppressWarnings("unchecked")
    private void reduceCrossingsSwap(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph,
        IESEDirectedGraphRanking ranking)
    {
        boolean debug = debugGlobal;
        boolean debugDetails = false;

        boolean improved = true;
        int rank;
        List<IESERenderer> rankVertices;

        if (foundCrossings == 0)
            return;

        if (debug)
            System.out.println("=== reduceCrossingsSwap === ");

        int crossings, crossingsSwap;
        int i;
        int startCrossings = foundCrossings;
        // Both swapIteration and lastSwapImproveIteration are reset here for each run on this
        // instance.
        swapIteration = 0;
        lastSwapImproveIteration = 0;

        // copy ranking
        IESEDirectedGraphRanking.assign(ranking, bestRanking);

        // each swap is judged by the union of layer-down and layer-up crossings
        while (improved)
        {
            improved = false;
            swapIteration++;
            // ---
            // stop conditions
            // ---
            if (swapIteration > maxSwapIterations)
            {
                improved = false;
                break;
            }

            // Neutral swaps set improved but not lastSwapImproveIteration, so this cap ends runs
            // of neutral-only passes. With the defaults, if the last strict improvement came in
            // pass 7, the loop stops in pass 27.
            if ((swapIteration - lastSwapImproveIteration) >= maxSwapIterationsWithoutImprovement)
            {
                if (debugDetails)
                    System.out.println("\t\tstop swap iteration, no improvement since last "
                        + maxSwapIterationsWithoutImprovement + " iterations");
                improved = false;
                break;
            }

            // ---
            // one pass over all ranks
            // ---

            for (rank = 0; rank < ranking.getRankCount(); rank++)
            {
                rankVertices = ranking.getRankVertices(rank);
                // swap each pair of rank elements
                for (i = 0; i < rankVertices.size() - 1; i++)
                {
                    // oberse x+1 untere x-1 ebene
                    // ---
                    // count crossings before swap
                    // --- 
                    // count crossing at up and down rank layers
                    int upCrossings = countBiLayerCrossings(graph, ranking, rank - 1, false);
                    // Rank-1 is the layer pair above rank and rank the pair below. For rank 0 this
                    // passes -1.
                    int downCrossings = countBiLayerCrossings(graph, ranking, rank, false);
                    // A swap inside rank changes only the two layer pairs that touch rank, so only
                    // those are counted, not the whole graph.
                    crossings = upCrossings + downCrossings;

                    // ---
                    // swap vertices
                    // ---
                    ranking.swap(rank, i, i + 1);
                    
                    // ---
                    // after swap crossing count
                    // ---
                    
                    // count crossing at up and down rank layers
                    int upCrossingsSwap = countBiLayerCrossings(graph, ranking, rank - 1, false);
                    int downCrossingsSwap = countBiLayerCrossings(graph, ranking, rank, false);
                    crossingsSwap = upCrossingsSwap + downCrossingsSwap;


                    // Strictly fewer crossings keeps the swap, more undoes it, and equal keeps it
                    // too. That differs from adjacentExchange, which reverts ties.
                    if (crossingsSwap < crossings)
                    {
                        // change improved order                      
                        improved = true;
                        lastSwapImproveIteration = swapIteration;
                    }
                    else if (crossingsSwap > crossings)
                    {
                        // undo change
                        ranking.swap(rank, i, i + 1);
                    }
                    else
                    {
                        // swap neutral, no change of crossings
                        // NOTE: swapping of neutral crossing improves dissipation
                        improved = true;
                    }

                }// for

            }// for rankCount

            if (debugDetails)
            {
                int c = countCrossings(graph, ranking);
                System.out.println("\t\titeration " + swapIteration + ":swap improved crossings to "
                    + c);
            }

        }// while

        // The final whole-graph count is compared with foundCrossings from entry. A worse result
        // restores the order saved in bestRanking at the start.
        int actCrossings = countCrossings(graph, ranking);

        if (actCrossings == 0)
        {
            // no more crossing, use this
            foundCrossings = actCrossings;
            // copy ranking
            IESEDirectedGraphRanking.assign(ranking, bestRanking);
            if (debug)
                System.out.println("\t#bestCrossings:" + actCrossings
                    + ",stop crossreduction at iteration=" + swapIteration
                    + ", no crossings anymore");
            if (debug)
                System.out.println("=== DONE reduceCrossingsSwap === ");
            return;
        }

        if (actCrossings < foundCrossings)
        {
            if (debug)
            {
                System.out.println("\treduced crossings:");
                System.out.println("\t\t#crossings(initial):" + startCrossings);
                System.out.println("\t\t#crossings(swap):" + actCrossings);
                System.out.println("\t\t#iterations:" + swapIteration);
            }
            // use improved ranking, actual ranking remains
            foundCrossings = actCrossings;
            // copy ranking
            IESEDirectedGraphRanking.assign(ranking, bestRanking);

        }
        else if (actCrossings > foundCrossings)
        {
            // set old ranking, reuse previous one
            IESEDirectedGraphRanking.assign(bestRanking, ranking);
            if (debugDetails)
                System.out.println("\tincreased #crossings:" + actCrossings);
        }
        else
        {
            // unchanged units, best ranking remains copied before
            if (debugDetails)
                System.out.println("\tunchanged #crossings:" + actCrossings);
        }

        if (debug)
            System.out.println("=== DONE reduceCrossingsSwap === ");

    }

    // --------------------------------------------------------------------------------
    // SWAPPING CROSSING ALGORITHM
    // --------------------------------------------------------------------------------
    /**
     * Reduces crossings in given graph by pairwise swapping of vertices in a
     * layer, deciding each swap by the crossing/uncrossing matrices (CUV) of
     * the ranks.
     * 
     * Requires an initial placement of vertices in hierarchy layers.
     *
     * @param graph
     * @param ranking
     */
    @SuppressWarnings("unchecked")
    public void reduceCrossingsSwapCUV(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph,
        IESEDirectedGraphRanking ranking)
    {
        boolean debug = debugGlobal;
        boolean debugDetails = false;

        boolean improved = true;
        int rank;
        List<IESERenderer> rankVertices;

        if (foundCrossings == 0)
            return;

        if (debug)
            System.out.println("=== reduceCrossingsSwapCUV === ");

        int i;
        int startCrossings = foundCrossings;
        swapIteration = 0;
        lastSwapImproveIteration = 0;

        // copy ranking
        IESEDirectedGraphRanking.assign(ranking, bestRanking);

        // compute CUV matrix for ranks
        computeCUV(graph, ranking);              

        // each swap is judged by the union of layer-down and layer-up matrices
        while (improved)
        {
            improved = false;
            swapIteration++;
            // ---
            // stop conditions
            // ---
            if (swapIteration > maxSwapIterations)
            {
                improved = false;
                break;
            }

            // Because ties reset lastSwapImproveIteration, this cap fires only after that many
            // passes with no swap at all.
            if ((swapIteration - lastSwapImproveIteration) >= maxSwapIterationsWithoutImprovement)
            {
                if (debugDetails)
                    System.out.println("\t\tstop swap iteration, no improvement since last "
                        + maxSwapIterationsWithoutImprovement + " iterations");
                improved = false;
                break;
            }

            // ---
            // one pass over all ranks
            // ---

            for (rank = 0; rank < ranking.getRankCount(); rank++)
            {
                rankVertices = ranking.getRankVertices(rank);
                if (debugDetails)
                    System.out.println("\trank=" + rank + ":" + rankVertices);

                // swap each pair of rank elements
                for (i = 0; i < rankVertices.size() - 1; i++)
                {
                    // In the cuv() layout, entry [a][b] counts the edge pairs that cross when
                    // vertex a sits left of vertex b. So [i+1][i] is the count after swapping and
                    // [i][i+1] the count now, and upDist is the change the swap would bring to the
                    // layer pair above.
                    int upDist = cuvUP[rank][i+1][i] - cuvUP[rank][i][i+1];
                    int downDist = cuvDOWN[rank][i+1][i] - cuvDOWN[rank][i][i+1];
                    
                    int dist = upDist + downDist;  
                    // Ties (dist 0) also swap and reset lastSwapImproveIteration. A tied pair then
                    // swaps back and forth on every pass, and only maxSwapIterations ends the
                    // loop.
                    if (dist <= 0)
                    {
                        // ---
                        // swap vertices
                        // ---
                        ranking.swap(rank, i, i + 1);
                        // recompute CUV matrices of the affected ranks
                        computeCUV(graph, ranking, rank, cuvUP);
                        // The swap changes the order that rank+1's up matrix and this rank's down
                        // matrix are built against. Both are rebuilt before the next pair of this
                        // rank reads them.
                        computeCUV(graph, ranking, rank+1, cuvUP);
                        computeCUV(graph, ranking, rank, cuvDOWN);
                        // indicate improvement
                        improved = true;
                        lastSwapImproveIteration = swapIteration;
                        if (debugDetails)
                            System.out.println("\t\tswapped "+rankVertices.get(i)+"<->"+ rankVertices.get(i+1) );
                    }

                }// for

            }// for rankCount

            if (debugDetails)
            {
                int c = countCrossingsCUV(cuvUP);
                System.out.println("\t\titeration " + swapIteration + ":swap improved crossings to " + c);
            }

        }// while

        // The CUV count is only reported in debug output. clearCrossingEdges runs before each
        // count so that crossing-edge marks from one count do not carry into the next, and the
        // standard count below decides acceptance.
        clearCrossingEdges();
        computeCUV(graph, ranking);
        
        int actCrossings = countCrossingsCUV(cuvUP);
        if (debug)
        {
            System.out.println("\t#cuv crossings:" + actCrossings);
            printCrossingInfo("\t", "CUV crossing info:");          
        }

        clearCrossingEdges();
        actCrossings = countCrossings(graph, ranking);
        if (debug)
        {
            System.out.println("\t#stdCrossings:" + actCrossings);
            printCrossingInfo("\t", "STD crossing info:");            
        }

        // Acceptance follows the same rule as the other stages: zero or fewer crossings keeps the
        // new order, more restores bestRanking from entry.
        if (actCrossings == 0)
        {
            // no more crossing, use this
            foundCrossings = actCrossings;
            // copy ranking
            IESEDirectedGraphRanking.assign(ranking, bestRanking);
            if (debug)
                System.out.println("\t#bestCrossings:" + actCrossings
                    + ",stop crossreduction at iteration=" + swapIteration
                    + ", no crossings anymore");
            if (debug)
                System.out.println("=== DONE reduceCrossingsSwapCUV === ");
            return;
        }


        if (actCrossings < foundCrossings)
        {
            if (debug)
            {
                System.out.println("\treduced crossings:");
                System.out.println("\t\t#crossings(initial):" + startCrossings);
                System.out.println("\t\t#crossings(swap):" + actCrossings);
                System.out.println("\t\t#iterations:" + swapIteration);
            }
            // use improved ranking, actual ranking remains
            foundCrossings = actCrossings;
            // copy ranking
            IESEDirectedGraphRanking.assign(ranking, bestRanking);
        }
        else if (actCrossings > foundCrossings)
        {
            // set old ranking, reuse previous one
            IESEDirectedGraphRanking.assign(bestRanking, ranking);
            if (debugDetails)
                System.out.println("\tincreased #crossings:" + actCrossings);
        }
        else
        {
            // unchanged units, best ranking remains copied before
            if (debugDetails)
                System.out.println("\tunchanged #crossings:" + actCrossings);
        }

        if (debug)
            System.out.println("=== DONE reduceCrossingsSwapCUV === ");

    }

    // --------------------------------------------------------------------------------
    /**
     * Returns max. number of swap iterations. Defaults to 50.
     *
     * @return
     */
    public int getMaxSwapIterations()
    {
        return maxSwapIterations;
    }

    // --------------------------------------------------------------------------------
    /**
     * Sets max. number of swap iterations.
     *
     * @param maxSwapIterations
     */
    public void setMaxSwapIterations(int maxSwapIterations)
    {
        // A value of 0 or less stops the swap loops at their first pass before any swap.
        this.maxSwapIterations = maxSwapIterations;
    }

    // --------------------------------------------------------------------------------
    /**
     * Returns the max. number of swap iterations without improvement up to numbet 
     * of crossings.Defaults to 20.
     *
     * @return
     */
    public int getMaxSwapIterationsWithoutImprovement()
    {
        return maxSwapIterationsWithoutImprovement;
    }

    // --------------------------------------------------------------------------------
    /**
     * Sets the max. number of swap iterations without improvement up to numbet 
     * of crossings.Defaults to 20.
     *  
     * @param maxSwapIterationsWithoutImprovement
     */
    public void setMaxSwapIterationsWithoutImprovement(int maxSwapIterationsWithoutImprovement)
    {
        // The test is swapIteration - lastSwapImproveIteration >= value. With
        // lastSwapImproveIteration at 0, a value of 1 or less ends the loop before its first pass.
        this.maxSwapIterationsWithoutImprovement = maxSwapIterationsWithoutImprovement;
    }

    // --------------------------------------------------------------------------------
    /**
     * Returns actual swap iteration.
     *
     * @return
     */

    public int getSwapIteration()
    {
        return swapIteration;
    }

    // ---------------------------------------------------------------------------------------------------------
    /**
     * Reduces the number of crossings by the adjacent node exchange method.
     *
     * Input graph topology is unchanged, ranking bi-layer by bi-layer is swapped.
     * Pass down-to-up and up-to-down are performed alternately, until result no
     * improvement or no change is detected.
     * ---------------------------------------------------------------------------------------------------------
     *
     */

    public void reduceCrossingsadjacentExchange(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph,
        IESEDirectedGraphRanking ranking)
    {

        // debug ?
        boolean debug = true;

        // foundCrossings starts at 0 on a new instance, so without an earlier counting run this
        // method returns at once. The same holds for the barycenter, swap and CUV methods.
        if (foundCrossings == 0)
            return;
        if (debug)
            System.out.println("=== reduceCrossingsadjacentExchange === ");

        int maxIterations = 20;
        int maxIterationsWithoutImprovement = maxIterations;
        int actCrossings = 0;
        // copy ranking
        IESEDirectedGraphRanking.assign(ranking, bestRanking);
        // last iteration with improval
        int lastImprovedIteration = 0;

        if (debug)
            System.out.println("\t#crossings:" + foundCrossings);

        // iteration
        for (int iter = 0; iter < maxIterations; iter++)
        {
            if (debug)
            {
                ranking.print("\t", iter+"th iteration:act ranking:");
                System.out.println("\t#crossings:" + foundCrossings);
            }

            // up to down pass desc. from n-th layer to layer 0
            // down to up pass asc. from layer 0 to layer
            if (iter % 2 == 0)
            {
                // run ranks downward
                for (int rank=ranking.getLastRank(); rank >=0; rank--)
                    adjacentExchange(graph, ranking, rank);
            }               
            else
            {               
                // run ranks upward
                for (int rank = 0; rank <= ranking.getLastRank(); rank++)
                    adjacentExchange(graph, ranking, rank);
            }

            // Even iterations run the ranks from the last one down to 0, odd ones from 0 up, e.g.
            // iteration 0 goes last-to-0 and iteration 1 goes 0-to-last.
            actCrossings = countCrossings(graph, ranking);

            if (actCrossings == 0)
            {
                // no more crossing, use this
                // copy ranking
                IESEDirectedGraphRanking.assign(ranking, bestRanking);
                if (debug)
                    System.out.println("\titeration " + iter + ":#bestCrossings:" + actCrossings
                        + ",stop crossreduction, no crossings anymore");
                if (debug)
                    System.out.println("=== DONE reduceCrossingsadjacentExchange === ");
                return;
            }

            // adjacentExchange already lowers foundCrossings for each swap it keeps, so this
            // compares against the best count reached inside the pass.
            if (actCrossings < foundCrossings)
            {
                // use ranking
                foundCrossings = actCrossings;
                // copy ranking
                IESEDirectedGraphRanking.assign(ranking, bestRanking);
                if (debug)
                    System.out.println("\titeration " + iter + ":improvement,#bestCrossings:"
                        + foundCrossings);
                lastImprovedIteration = iter;

            }
            else if (actCrossings > foundCrossings)
            {
                // set old ranking, reuse previous one
                IESEDirectedGraphRanking.assign(bestRanking, ranking);
                if (debug)
                    System.out.println("\titeration " + iter + ":increased #crossings:"
                        + actCrossings);
            }
            else
            {
                // unchanged units, best ranking remains copied before
                if (debug)
                    System.out.println("\titeration " + iter + ":unchanged #crossings:"
                        + actCrossings);
            }

            // stop iteration, if no improvement since at least
            // maxIterations without improvement
            if (iter - lastImprovedIteration > maxIterationsWithoutImprovement)
            {
                if (debug)
                    System.out.println("\tstopped iteration at " + iter
                        + ", no improvements since last " + maxIterationsWithoutImprovement
                        + " iterations");
                break;
            }
        }

        if (debug)
            System.out.println("=== DONE reduceCrossingsadjacentExchange === ");

    } // reduceCrossingsadjacentExchange

    /**
     * ---------------------------------------------------------------------------------------------------------
     * Part of the adjacent exchange crossing reduction procedure.
     * Ranking of given rank is swapped, if ranking reorder reduces the crossings 
     * at adjacent ranks.
     * This is done by calculating the actual crossings, and than swapping the 
     * ranking vector element pair-wise until result gets best crossing number.
     * 
     * The ranking vector of vertices is swapped for act. rank, best found 
     * swaping is copied to bestRanking.
     * ---------------------------------------------------------------------------------------------------------
     *
     * @param ranking  vector used for exchange
     * @param rank
     */
    public void adjacentExchange(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking, int rank)
    {       
        boolean debug = true;   // diagnostics
        
        if (debug) System.out.println("\t=== adjacentExchange("+rank+") === ");
        if (debug) ranking.print("\t","Act ranking:");
       
        IESERenderer u, v;

        List<IESERenderer> vertices = ranking.getRankVertices(rank);
        
        // save act. ranking result
        IESEDirectedGraphRanking.assign(ranking, bestRanking);

        // ---
        // Apply each transposition of adjacent vertices, keep it if it
        // reduces the crossings
        // ---
        for (int i=0; i<vertices.size()-1; i++) {
            // do &single& permutation, make pair
            u = vertices.get(i);
            // The pass goes left to right over the current list. Example: with a,b,c, a kept swap
            // of a and b gives b,a,c, and i=1 then tests a against c, so one vertex can move right
            // several places in a single pass.
            v = vertices.get(i+1);
            // take transposition of pair
            vertices.set(i, v);
            vertices.set(i+1, u);
           
            // --- 
            // count number of crossings act. (in place, on-the fly) accumulate better result
            // --- 
            int actCrossings = countCrossings(graph, ranking);
            // Each transposition is judged on the whole graph against the best count so far and is
            // kept only if it is strictly lower.
            if (actCrossings < foundCrossings) {
                if (debug) System.out.println("\t\t"+u+"<->"+v+" swap:reduced from "+foundCrossings+ " to "+actCrossings);
                // use improved result
                IESEDirectedGraphRanking.assign(ranking, bestRanking);
                foundCrossings = actCrossings;
            } else {
                // undo change
                if (debug) System.out.println("\t\t"+u+"<->"+v+" swap:no reduction from "+foundCrossings+ " to "+actCrossings);
                // The pair goes back to its order before the transposition.
                vertices.set(i, u);
                vertices.set(i+1, v);                
            }           
        }
        
        if (debug) ranking.print("\t","New ranking:"); 
        
        if (debug) System.out.println("\t=== DONE adjacentExchange("+rank+") === ");
    }

    // --------------------------------------------------------------------------------
    /**
     * Constructs Crossing/Uncrossing-Matrix CUV.
     * 
     * ---------------------------------------------------------------------------------------------------------
     * for the freeLayer i and each of its vertices u and v(u`v) and all
     * their neighbours in the fixedLayer.
     * A crossing occurs, if
     * (order(u)-order(u<sub>j</sub>)(order(v)-order(v<sub>l</sub>)<0)
     * 
     * Uncrossing occurs, if
     * (order(u)-order(u<sub>j</sub>)(order(v)-order(v<sub>l</sub>)>0)
     * ---------------------------------------------------------------------------------------------------------
     *
     * @param graph
     * @param ranking
     * @param fixedRank
     * @param freeRank
     * @return CUV-Matrix
     */
    @SuppressWarnings("unchecked")
    protected int[][] cuv(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph,
        IESEDirectedGraphRanking ranking, int fixedRank, int freeRank)
    {
        List<IESERenderer> fixedVertices;
        List<IESERenderer> freeVertices;
        List<IESERenderer> uParents;
        List<IESERenderer> vParents;
        IESERenderer u;
        IESERenderer v;
        int uParentIndex;
        int vParentIndex;
        int i;
        int j;
        // CUV - matrix, row major ordered
        int cuv[][];

        fixedVertices = ranking.getRankVertices(fixedRank);
        freeVertices = ranking.getRankVertices(freeRank);

        // matrix[freeLayerSize*freeLayerSize]
        cuv = new int[freeVertices.size()][freeVertices.size()];

        // A fixed rank after the free rank means the fixed layer lies below it, so the neighbours
        // are successors. Otherwise they are predecessors, as in the branch further down.
        if (fixedRank > freeRank)
        {

            // generate:
            //  - upper right triangle
            // for i=0; i<N; i++
            for (i = 0; i < freeVertices.size(); i++)
            {
                u = (IESERenderer) freeVertices.get(i);
                // get parents of u, here successors
                uParents = Graphs.successorListOf(graph, u);

                // compute diagonal with i==j, index is [i][i], that sets crossing from node u to itself
                int idx = i;
                // A vertex never crosses itself, so the diagonal stays 0 and adds nothing to
                // upDist or downDist.
                cuv[idx][idx] = 0;

                // rest of right side triangle
                // for j=i+1; j<N; j++
                for (j = i + 1; j < freeVertices.size(); j++)
                {
                    v = (IESERenderer) freeVertices.get(j);
                    // get parents of v, here successors
                    vParents = Graphs.successorListOf(graph, v);
                    // column index of [i,j]
                    idx = j;
                    // set element to 0
                    cuv[i][idx] = 0;

                    // ---
                    // count actual crossings
                    //  for k=2; k<N ; k++
                    //     for l <1; l<k ; l++
                    //         If(Vuk - Vwl < 0)  
                    //              incr (crossing counter )
                    // ---
                    for (IESERenderer uParent : uParents)
                    {
                        // indexOf gives -1 for a parent that is not in fixedRank, so such a parent
                        // counts as left of every vertex in the layer.
                        uParentIndex = fixedVertices.indexOf(uParent);
                        // for l=1; l < k ; l++
                        //     If(Vuj - Vvl < 0)  then crossing count = crossing counter + 1
                        for (IESERenderer vParent : vParents)
                        {
                            vParentIndex = fixedVertices.indexOf(vParent);

                            // The test is strict, so two edges into the same fixed vertex never
                            // count as a crossing. Example: u's parents at {2} and v's parents at
                            // {0,3} give cuv[u][v]=1 (0<2) and cuv[v][u]=1 (2<3).
                            if (vParentIndex < uParentIndex)
                                cuv[i][idx]++;
                        }
                    }

                }

                // left (lower) mirrored side triangle
                // for j=1; j<i; j++
                for (j = 0; j < i; j++)
                {
                    // The j<i entries are counted directly rather than mirrored, because cuv[i][j]
                    // (u left of v) and cuv[j][i] (v left of u) differ. Only their sum is fixed by
                    // the pairs with distinct parent indices.
                    v = (IESERenderer) freeVertices.get(j);
                    // get parents of v, here successors
                    vParents = Graphs.successorListOf(graph, v);

                    // column index of [i,j]
                    idx = j;
                    // set element to 0
                    cuv[i][idx] = 0;

                    // ---
                    // count actual crossings
                    //  for k=2; k<N ; k++
                    //     for l <1; l<k ; l++
                    //         If(Vuk - Vwl < 0)  
                    //              incr (crossing counter )
                    // ---
                    for (IESERenderer uParent : uParents)
                    {
                        uParentIndex = fixedVertices.indexOf(uParent);
                        // for l=1; l < k ; l++
                        //     If(Vuj - Vvl < 0)  then crossing count = crossing counter + 1
                        for (IESERenderer vParent : vParents)
                        {
                            vParentIndex = fixedVertices.indexOf(vParent);

                            if (vParentIndex < uParentIndex)
                                cuv[i][idx]++;
                        }                        
                    }

                }

            }

            return cuv;

        }

        // perform down-to-up pass

        // generate:
        //  - upper right triangle
        // for i=0; i<N; i++
        for (i = 0; i < freeVertices.size(); i++)
        {
            u = (IESERenderer) freeVertices.get(i);
            // get parents of u, here predecessors
            uParents = Graphs.predecessorListOf(graph, u);

            // diagonal with i==j, index is [i][i], that sets crossing from node u to itself
            int idx = i;
            cuv[idx][idx] = 0;

            // rest of right side triangle
            // for j=i+1; j<N; j++
            for (j = i + 1; j < freeVertices.size(); j++)
            {
                v = (IESERenderer) freeVertices.get(j);
                // get parents of v, here predecessors
                vParents = Graphs.predecessorListOf(graph, v);
                // column index of [i,j]
                idx = j;
                // set element to 0
                cuv[i][idx] = 0;

                // ---
                // count actual crossings
                //  for k=2; k<N ; k++
                //     for l <1; l<k ; l++
                //         If(Vuk - Vwl < 0)  
                //              incr (crossing counter )
                // ---
                for (IESERenderer uParent : uParents)
                {
                    uParentIndex = fixedVertices.indexOf(uParent);
                    // for l=1; l < k ; l++
                    //     If(Vuj - Vvl < 0)  then crossing count = crossing counter + 1
                    for (IESERenderer vParent : vParents)
                    {
                        vParentIndex = fixedVertices.indexOf(vParent);

                        if (vParentIndex < uParentIndex)
                            cuv[i][idx]++;
                    }                 
                }

            }

            // left (lower) mirrored side triangle
            // for j=1; j<i; j++
            for (j = 0; j < i; j++)
            {
                v = (IESERenderer) freeVertices.get(j);
                // get parents of v, here predecessors
                vParents = Graphs.predecessorListOf(graph, v);

                // column index of [i,j]
                idx = j;
                // set element to 0
                cuv[i][idx] = 0;

                // ---
                // count actual crossings
                //  for k=2; k<N ; k++
                //     for l <1; l<k ; l++
                //         If(Vuk - Vwl < 0)  
                //              incr (crossing counter )
                // ---
                for (IESERenderer uParent : uParents)
                {
                    uParentIndex = fixedVertices.indexOf(uParent);
                    // for l=1; l < k ; l++
                    //     If(Vuj - Vvl < 0)  then crossing count = crossing counter + 1
                    for (IESERenderer vParent : vParents)
                    {
                        vParentIndex = fixedVertices.indexOf(vParent);

                        if (vParentIndex < uParentIndex)
                            cuv[i][idx]++;
                    }                 
                }

            }

        }

        return cuv;

    }

    // --------------------------------------------------------------------------------
    /**
     * Dumps CUV matrix to stdout.
     *
     * @param freeVertices
     * @param cuv
     */
    private void print(String prefix, String comment, List<IESERenderer> freeVertices, int cuv[][])
    {

        // Rows are u and columns are v in freeVertices order, matching the [i][j] layout of cuv().
        System.out.println(prefix + comment);

        System.out.print(prefix + "C|");
        for (IESERenderer vertex : freeVertices)
            System.out.print(vertex + "|");
        System.out.println();

        for (int i = 0; i < freeVertices.size(); i++)
        {
            IESERenderer u =  freeVertices.get(i);
            System.out.print(prefix + u + "|");
            for (int j = 0; j < freeVertices.size(); j++)
                System.out.print(cuv[i][j] + "|");
            System.out.println();
        }

        return;
    }

    protected void initialSpanningTreePass(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph,
        IESEDirectedGraphRanking ranking)
    {
        boolean debug = true;
        if (debug)
            System.out.println("	=== initialSpanningTreePass === ");

        IESETree spanningTree = new IESETree();
        int layer, nextLayer;
        IESERenderer commonRootVertex, target;

        // source vertices from act. layer
        List<IESERenderer> sourceVertices;
        // nodes visited
        Map<IESERenderer, Boolean> nodeVisited;

        // get common root vertex at rank 0
        commonRootVertex = ranking.getRootVertex();
        // The tree grows from the ranking's root vertex, which forms tree level 0.
        spanningTree.addVertex(commonRootVertex);
        spanningTree.setRootVertex(commonRootVertex);

        // Compute span tree
        // Process it layer by layer beginning with root vertex   
        for (layer = 0; layer < ranking.getRankCount() - 1; layer++)
        {
            nextLayer = layer + 1;
            // get the vector of vertices from this layer
            sourceVertices = ranking.getRankVertices(layer);
            
            ranking.getRankVertices(nextLayer);

            // The visited map is rebuilt for each layer. A target keeps only the in-edge from the
            // first source of the layer, in ranking order, that reaches it.
            nodeVisited = new HashMap<IESERenderer, Boolean>();

            // for all outEdge edges of act. layer vertex
            for (IESERenderer source : sourceVertices)
            {
                for (IESEEdgeRenderer outEdge : graph.outgoingEdgesOf(source))
                {
                    target = outEdge.getTarget();
                    // add only if there are no previous found nodes to target
                    if (nodeVisited.get(target) != null)
                        continue;
                    nodeVisited.put(target, true);
                    // add edge and vertex to spanning tree
                    spanningTree.addVertex(target);
                    spanningTree.addEdge(source, target, outEdge);
                }

            }

        } // for next layer

        // create ranking from the levels of the spanning tree
        IESEDirectedGraphRanking.assign(ranking, bestRanking);
        // bestRanking holds the old order so that it can be restored if the tree ranking gives
        // more crossings.
        Map<Integer, List<IESERenderer>> levelMap = spanningTree.getTreeLevelMap();
        // clear actual ranking
        ranking.clear();
        // each tree level becomes one rank
        for (int rank : levelMap.keySet())
        {
            List<IESERenderer> vertices = levelMap.get(rank);
            for (IESERenderer vertex : vertices) 
            {
                // After clear(), only vertices placed in spanningTree get a rank, each at its tree
                // level, in the order of levelMap's list.
                ranking.setRank(vertex, rank);
            }           
        }
        // The tree ranking is judged against foundCrossings like the other stages; more crossings
        // bring back the old ranking.
        int actCrossings = countCrossings(graph, ranking);

        if (actCrossings == 0)
        {
            // no more crossing, use this
            foundCrossings = actCrossings;
            // copy ranking
            IESEDirectedGraphRanking.assign(ranking, bestRanking);
            if (debug)
                System.out.println("\t\t#bestCrossings:" + actCrossings
                    + ",stop crossreduction, no crossings anymore");
            if (debug)
                System.out.println("	=== DONE initialSpanningTreePass === ");
            return;
        }

        if (actCrossings < foundCrossings)
        {
            if (debug)
            {
                System.out.println("\t\treduced crossings:");
                System.out.println("\t\t\t#crossings(initial):" + foundCrossings);
                System.out.println("\t\t\t#crossings(treePass):" + actCrossings);
                ranking.print("\t", "Ranking(initialSpanningTreePass):");
            }
            // use improved ranking, actual ranking remains
            foundCrossings = actCrossings;
            // copy ranking
            IESEDirectedGraphRanking.assign(ranking, bestRanking);

        }
        else if (actCrossings > foundCrossings)
        {
            // set old ranking, reuse previous one
            IESEDirectedGraphRanking.assign(bestRanking, ranking);
            if (debug)
                System.out.println("\t\tincreased #crossings:" + actCrossings);
        }
        else
        {
            // unchanged units, best ranking remains copied before
            if (debug)
                System.out.println("\t\tunchanged #crossings:" + actCrossings);
        }

        if (debug) System.out.println("	=== DONE initialSpanningTreePass === ");
    }

    // --------------------------------------------------------------------------------
    /**
     * -----------------------------------------------------------------------------
     * Sets debug config of crossreducing algorithm.
     *
     * @param b
     * -----------------------------------------------------------------------------
     */
    public void setDebug(boolean b)
    {
        // This affects reduceCrossings and the barycenter, swap and CUV stages.
        // positionAtBarycenter, adjacentExchange and initialSpanningTreePass use their own local
        // flags.
        debugGlobal = b;
    }

    public static void main(String[] argv)
    {

        IESEGraph graph = null;

        Shape shape = new Rectangle2D.Double(0, 0, 190, 110);
        Font font = new Font("Arial", Font.BOLD, 24);

        // The shape and font are set before createDemoGraph is called.
        IESEPredefinedVisualGraphs.vertexShape = shape;
        IESEPredefinedVisualGraphs.labelFont = font;

        graph = IESEPredefinedVisualGraphs.createDemoGraph();

        Rectangle2D.Double pickShape = new Rectangle2D.Double(0, 0, 200, 100);
        // One pickShape instance is shared by all vertices.
        for (IESERenderer vertex : graph.vertexSet())
            vertex.setPickShape(pickShape);

        graph.printGraph("", "Graph:");

        DirectedGraph<IESERenderer, IESEEdgeRenderer> rankedGraph;
        IESEDirectedGraphRanking ranking = new IESEDirectedGraphRanking();
        IESEDirectedGraphRanker ranker = new IESEDirectedGraphRanker();

        // rank only
        rankedGraph = ranker.rank(graph, ranking);
        ranker.print("", "Ranking Result:", graph, rankedGraph, ranking);

        IESEDirectedGraphCrossReducer crossReducer = new IESEDirectedGraphCrossReducer();

        // Crossings are reduced on rankedGraph, the graph returned by rank, not on the input
        // graph.
        crossReducer.reduceCrossings(rankedGraph, ranking);
        crossReducer.print("", "Crossings:");

        System.exit(0);
    }

}
