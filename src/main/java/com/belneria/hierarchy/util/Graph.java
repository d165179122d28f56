/*
 * Keeps a directed graph as a map from each node to the list of nodes it points to, and orders the
 * nodes by depth-first search so each node comes after the nodes it points to. Edge lists are
 * taken from a pool and handed back to it by clear. Both nodes must be added before an edge
 * between them.
 */
package com.belneria.hierarchy.util;

import androidx.collection.SimpleArrayMap;
import com.belneria.hierarchy.common.ObjectPool;
import com.belneria.hierarchy.common.SimpleObjectPool;

import java.util.ArrayList;
import java.util.HashSet;

public final class Graph<T> {
    public final ObjectPool<ArrayList<T>> listPool = new SimpleObjectPool<>(10);
    public final SimpleArrayMap<T, ArrayList<T>> adjacency = new SimpleArrayMap<>();
    public final ArrayList<T> sortedNodes = new ArrayList<>();
    public final HashSet<T> visiting = new HashSet<>();

    /**
     * Edges are appended without a duplicate check, so adding the same edge twice lists the target
     * twice. A node's list is created on its first edge.
     */
    public void addEdge(T from, T to) {
        if (!adjacency.containsKey(from) || !adjacency.containsKey(to)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before"
                    + " being added as an edge");
        }

        ArrayList<T> inEdges = adjacency.get(from);
        if (inEdges == null) {
            inEdges = obtainList();
            adjacency.put(from, inEdges);
        }
        inEdges.add(to);
    }

    public void addNode(T node) {
        if (!adjacency.containsKey(node)) {
            adjacency.put(node, null);
        }
    }

    public void clear() {
        final int index = adjacency.size();
        for (int i = 0; i < index; i++) {
            ArrayList<T> edgeList = adjacency.valueAt(i);
            if (edgeList != null) {
                recycleList(edgeList);
            }
        }
        adjacency.clear();
    }

    public boolean contains(T node) {
        return adjacency.containsKey(node);
    }

    /**
     * Marks the node as in progress, visits each of its targets first, then appends the node.
     * Meeting an in-progress node again means there is a cycle. The contains check on the list is
     * linear, so sorting is quadratic in the node count.
     */
    public final void visit(T node, final ArrayList<T> sortedNodes, final HashSet<T> visiting) {
        if (sortedNodes.contains(node)) {
            // Skip visited nodes
            return;
        }

        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }

        visiting.add(node);
        ArrayList<T> inEdges = adjacency.get(node);
        if (inEdges != null) {
            for (int i = 0, size = inEdges.size(); i < size; i++) {
                visit(inEdges.get(i), sortedNodes, visiting);
            }
        }
        visiting.remove(node);
        sortedNodes.add(node);
    }

    public final ArrayList<T> obtainList() {
        ArrayList<T> list = listPool.acquire();
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * For addEdge(A, B) the result is [B, A]. The returned list is the graph's own field, and the
     * next call clears it.
     */
    public ArrayList<T> topologicalSort() {
        sortedNodes.clear();
        visiting.clear();

        // We traverse from each node in our graph...
        for (int i = 0, size = adjacency.size(); i < size; i++) {
            // ...the return list is automatically populated in DFS order
            visit(adjacency.keyAt(i), sortedNodes, visiting);
        }

        return sortedNodes;
    }

    /**
     * Scans every node's list, so the cost grows with the total number of edges.
     */
    public boolean hasIncomingEdge(T node) {
        for (int i = 0, size = adjacency.size(); i < size; i++) {
            final ArrayList<T> inEdges = adjacency.valueAt(i);
            if (inEdges != null && inEdges.contains(node)) {
                return true;
            }
        }
        return false;
    }

    public final void recycleList(ArrayList<T> list) {
        list.clear();
        listPool.release(list);
    }
}
