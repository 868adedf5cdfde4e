/*
 * Opens a Swing window that shows a parsed document as a tree, for testing and debugging; main
 * reads the file named on the command line, parses it and shows it. The frame listens to its own
 * window events, only to end the program when it is closed.
 */
package com.tm.freedom;

import com.tm.tmutils.FileUtils;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class is for testing and debugging.
 * <p>
 * 
 *
 */
public class XMLViewer extends JFrame implements WindowListener {
	public XMLViewer(Document d) {
		super("TreeViewer");

		// Only the subtree under the document's first child is shown; that child must be an
		// Element or the cast throws.
		DefaultMutableTreeNode rootNode = buildTree(d.getRootElement());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(new JTree(new DefaultTreeModel(rootNode))),BorderLayout.CENTER);
		setVisible(true);
		addWindowListener(this);
		pack();
	}

	private DefaultMutableTreeNode buildTree(Node e) {
		DefaultMutableTreeNode node = null;
		if (e.getType() == Node.ELEMENT_NODE) {
			node = new DefaultMutableTreeNode(e.getName());
		} else {
			// Non-element nodes show their kind and value, for example (#text) hi.
			node = new DefaultMutableTreeNode(
					"(" + e.getName() + ") " + e.getValue());
		}
		Node[] list = e.getChildren();

		// Text and comment nodes return null instead of an array, so both cases end the recursion
		// here.
		if (list == null || list.length == 0)
			return node;

		for (int i = 0; i < list.length; i++) {
			node.add(buildTree(list[i]));
		}
		return node;
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		System.exit(0);

	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	public static void main(String[] args) {
		try {
			if (args.length != 1) {
				System.out
						.println("usage: java com.tm.freedom.XMLViewer <filename>");
				System.exit(1);
			}
			String data = new String(FileUtils.readFile(args[0]));
			XMLParser parser = new XMLParser();
			Document d = parser.parse(data);
			new XMLViewer(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
