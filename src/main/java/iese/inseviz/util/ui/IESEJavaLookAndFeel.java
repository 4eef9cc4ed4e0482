/*
 * Switches the Swing look and feel for the application, either to Nimbus when it is installed or
 * to the platform's own; an exception is reported on the console and the call returns normally.
 */
package iese.inseviz.util.ui;

import javax.swing.UIManager;

public class IESEJavaLookAndFeel {
		
	/**
	 * Sets the Java Nimbus Look&amp;Feel.
	 */
	public static void setNimbusLF() {				
		try {				
			// Entries are matched by display name; when none is named Nimbus, nothing changes and
			// nothing is printed.
			for(UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(laf.getName())) {
					UIManager.setLookAndFeel(laf.getClassName());
				}
			}
		} catch (Exception exc) {
			System.out.println(
				"No Java Nimbus Look&Feel found. To use this Look&Feel you need to" +
				" update your Java Runtime.");
		}		
	}
		
	/**
	 * Sets the System Look&amp;Feel.
	 */
	public static void setSystemLF() {	
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception exc) {
			System.out.println(
				"No Java Nimbus Look&Feel found. To use this Look&Feel you need to" +
				" update your Java Runtime.");
		}
	}
	
}
