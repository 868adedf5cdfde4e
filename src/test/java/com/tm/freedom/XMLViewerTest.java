/*
 * Opens an XMLViewer on a parsed document, finds its JTree and checks the label of each tree node.
 */
package com.tm.freedom;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * Needs a display: run under xvfb-run -a where there is none.
 */
public class XMLViewerTest {

	/**
	 * Depth-first search of the component tree, returning the first JTree found or null if there
	 * is none.
	 */
	private static JTree findTree(Component c) {
		if (c instanceof JTree)
			return (JTree) c;
		if (c instanceof Container) {
			Component[] kids = ((Container) c).getComponents();
			for (int i = 0; i < kids.length; i++) {
				JTree t = findTree(kids[i]);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	@Test
	public void showsTheRootElementsTree() throws Exception {
		Document doc = new XMLParser().parse("<?xml version=\"1.0\"?><root><item>hello</item><!-- note --></root>");
		XMLViewer viewer = new XMLViewer(doc);
		try {
			assertEquals("TreeViewer", viewer.getTitle());
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) findTree(viewer).getModel().getRoot();
			assertEquals("root", root.getUserObject());
			StringBuffer labels = new StringBuffer();
			for (int i = 0; i < root.getChildCount(); i++)
				labels.append(((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()).append('|');
			// Elements show as their name, text as "(#text) " plus its value, comments as
			// "(#comment) " plus the text; empty text entries are expected around the comment
			// although the input has no whitespace there.
			assertEquals("item|(#text) |(#text) |(#comment) note|(#text) |", labels.toString());
			DefaultMutableTreeNode item = (DefaultMutableTreeNode) root.getChildAt(0);
			assertEquals("(#text) hello", ((DefaultMutableTreeNode) item.getChildAt(0)).getUserObject());
		} finally {
			// Disposed in finally so the window is closed even when an assertion fails.
			viewer.dispose();
		}
	}
}
