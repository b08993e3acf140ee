package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FormNode;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Gives the nodes of a form tree breadth-first: the start node, then its kids, then their kids.
 */
public class BFNodeVisitorIterator implements Iterator<Object> {
    private final ArrayDeque<FormNode> queue = new ArrayDeque<FormNode>();

    public BFNodeVisitorIterator(BFNodeVisitor visitor) {
        queue.add(BFNodeVisitor.getRoot(visitor));
    }

    @Override
    public boolean hasNext() {
        return !queue.isEmpty();
    }

    @Override
    public Object next() {
        // poll gives null on an empty queue, and that null becomes the NoSuchElementException that
        // Iterator requires.
        FormNode node = queue.poll();
        if (node == null) {
            throw new NoSuchElementException();
        }
        // Kids join the back of the queue, so a whole level comes out before the level below.
        // ArrayDeque rejects null elements, so a null kid throws here.
        queue.addAll(node.getKids());
        return node;
    }
}
