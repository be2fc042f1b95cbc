/*
 * Lets a tree model ask each node for its children, their positions and whether it is a leaf, with
 * getType telling node kinds apart.
 */
package ch.e2e.swing;

/**
 * A node that a tree view shows.
 */
public interface TreeObject {

	public Object getChild(int index);

	public int getChildCount();

	public int getIndexOfChild(Object child);

	public boolean isLeaf();

	/**
	 * @return the unique type of the node
	 */
	public int getType();
}
