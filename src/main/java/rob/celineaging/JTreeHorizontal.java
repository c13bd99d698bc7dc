/*
 * Opens a 300 by 300 window that shows a fixed two-branch tree of text labels, with the horizontal
 * line style requested. The constructor only sets up the frame. init builds the nodes and the
 * model and adds the tree to the content pane, so it must run before the frame is shown, as main
 * does.
 */
package rob.celineaging;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class JTreeHorizontal extends JFrame {
    JTree tree;
   
    public JTreeHorizontal() {
        super("JTreeHorizontal Frame");
        setSize(300, 300);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
 
    public void init() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
       
        DefaultMutableTreeNode book = new DefaultMutableTreeNode("Book");
       
        DefaultMutableTreeNode javabook = new DefaultMutableTreeNode("Java Book");
        DefaultMutableTreeNode jspbook = new DefaultMutableTreeNode("JSP Book");
        DefaultMutableTreeNode phpbook = new DefaultMutableTreeNode("PHP Book");
        DefaultMutableTreeNode structbook = new DefaultMutableTreeNode("STRUCT Book");
 
        DefaultMutableTreeNode contry = new DefaultMutableTreeNode("CONTRY");
 
        DefaultMutableTreeNode india = new DefaultMutableTreeNode("INDIA");
       
        DefaultMutableTreeNode usa = new DefaultMutableTreeNode("USA");
       
        DefaultTreeModel treeModel = new DefaultTreeModel(root);
        tree = new JTree(treeModel);
       
        // A magic code to show horizontal line between the node
        tree.putClientProperty("JTree.lineStyle", "Horizontal");

       
        treeModel.insertNodeInto(book, root, 0);
        // Both inserts use index 0, so CONTRY ends up first under Root and Book second.
        treeModel.insertNodeInto(contry, root, 0);
       
        book.add(javabook);
        book.add(jspbook);
        book.add(phpbook);
        book.add(structbook);
       
       
        contry.add(india);
        contry.add(usa);
       
        getContentPane().add(tree, BorderLayout.CENTER);
    }
 
    public static void main(String[] args) {
        JTreeHorizontal jh = new JTreeHorizontal();
        jh.init();
        jh.setVisible(true);
    }
}
