/*
 * Callback that receives the target node and the node dropped onto it.
 */
package rob.celineaging;

import org.telvilor.collections.Node;

public interface DragAndDropListener<K> {
	public void dragAndDrop(Node<K> droppedOnNode, Node<K> droppedNode);
}
