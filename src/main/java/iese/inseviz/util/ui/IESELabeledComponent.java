/*
 * Static helpers wrap Swing components in horizontal Boxes with titled borders and stack those
 * into larger groups whose titles use a bold blue 12-point Dialog font. getLabeledComponent and
 * createBorderComponent give one component a left-aligned title on top, while getComponentGroup
 * and the createGroupedBorderComponent overloads walk label/component pairs by index and add each
 * wrapped pair to a vertical or horizontal Box. createInfoComponent loads a local HTML file into a
 * read-only pane and returns null when that fails. The two demo dialogs combine these into a form
 * beside that pane, show it modally and then end the JVM.
 */
package iese.inseviz.util.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This class provides convenient methods to create specific GUI component from generic ones.
 */
public class IESELabeledComponent {
	/**
	 * Creates a generic Box with a titled border component according to the parameters.
	 * 	 
	 * @param title
	 * @param component
	 * @param border
	 * @return titled border component
	 */
	public static JComponent getLabeledComponent(String title, JComponent component,
		Border border) {
		// With a base border given, the title is drawn on it; with null, BorderFactory's default
		// titled border from the current look and feel is used.
		TitledBorder componentBorder = null;
		
		if(border != null) {
			componentBorder = BorderFactory.createTitledBorder(border, title);
		} else {
	    componentBorder = BorderFactory.createTitledBorder(title);
		}
    componentBorder.setTitle(title);
    componentBorder.setTitleJustification(TitledBorder.LEFT);
    componentBorder.setTitlePosition(TitledBorder.TOP);        
    // The titled border goes on the wrapping Box, not on the component, so the component's own
    // border is left as it was.
    Box box = Box.createHorizontalBox();
    box.add(component);
    box.setBorder(componentBorder);
    return box;  
	}
	
	/**
	 * Same as the three-argument form with an empty base border, so only the title text shows
	 * above the component, with no line around it.
	 */
	public static JComponent getLabeledComponent(String title, JComponent component) {      
    TitledBorder componentBorder = BorderFactory.createTitledBorder(
    	BorderFactory.createEmptyBorder(), title);
    componentBorder.setTitle(title);
    componentBorder.setTitleJustification(TitledBorder.LEFT);
    componentBorder.setTitlePosition(TitledBorder.TOP);        
    Box box = Box.createHorizontalBox();
    box.add(component);
    box.setBorder(componentBorder);
    return box;
  }
	
  /**
   * Adds each component, or with labels each label/component pair wrapped by getLabeledComponent,
   * to one Box under a bold blue title. With labels the loop runs label.length times, so component
   * needs at least that many entries and any extra ones are left out; without labels every
   * component is added.
   */
  public static JComponent getComponentGroup(boolean vertical, String title, 
  	String[] label, JComponent[] component) {
  	Box group = null;
  	
  	if(vertical) {
  		group = Box.createVerticalBox();
  	} else {
  		group = Box.createHorizontalBox();
  		// Only the horizontal layout begins with a 30-pixel strut, indenting the first child; the
  		// vertical layout starts flush.
  		group.add(Box.createHorizontalStrut(30));
  	}
  		
  	if(label == null) {
  		for(int i = 0; i < component.length; i++) {   		
  			group.add(component[i]);
  		}
  	} else {
    	for(int i = 0; i < label.length; i++) {   		
    		group.add(getLabeledComponent(label[i], component[i]));
    	}
  	}
  	
		TitledBorder titledBorder;
		titledBorder = BorderFactory.createTitledBorder(title);

		Font titleFont = new Font("Dialog", Font.BOLD, 12);
		titledBorder.setTitleFont(titleFont);
		titledBorder.setTitleColor(Color.blue);
		group.setBorder(titledBorder);
		
		return group;
  }
  
  /**
   * Builds a form of four titled groups: project name and context on top, size and cost metrics
   * side by side with an 8-pixel gap, and the expert metric at the bottom, each pairing a
   * 20-column field with a four-row text area. The HTML info pane, when it loads, sits left of the
   * form. setVisible blocks until the modal dialog closes, the choice is printed, and the JVM then
   * exits whichever button was pressed.
   */
  public static void createProjectInitDialog() {
    JComponent name = 
      getLabeledComponent("Name", new JTextField(20));
    JComponent context = 
      getLabeledComponent("Context", new JScrollPane(new JTextArea(4,1)));
    JComponent sizeUnit = 
      getLabeledComponent("Unit", new JTextField(20));
    JComponent sizeDefinition = 
      getLabeledComponent("Definition", 
        new JScrollPane(new JTextArea(4,1)));
    JComponent costUnit = 
      getLabeledComponent("Unit", new JTextField(20));
    JComponent costDefinition = 
      getLabeledComponent("Definition", new JScrollPane(new JTextArea(4,1)));
    
    JComponent expertUnit = 
      getLabeledComponent("Unit", new JTextField(20));
    JComponent expertDefinition = 
      getLabeledComponent("Definition", new JScrollPane(new JTextArea(4,1)));
    
    JComponent[] nameContextGroupComponents = {name, context};
    JComponent[] sizeGroupComponents = {sizeUnit, sizeDefinition};
    JComponent[] costGroupComponents = {costUnit, costDefinition};
    JComponent[] expertGroupComponents = {expertUnit, expertDefinition};
    
    JComponent nameContextGroup = getComponentGroup(true, "CoBRA Project", 
      null, nameContextGroupComponents);
    JComponent sizeGroup = getComponentGroup(true, "Project Size Metric", 
      null, sizeGroupComponents);
    JComponent costGroup = getComponentGroup(true, "Project Cost Metric", 
      null, costGroupComponents);
    JComponent expertGroup = getComponentGroup(true, "Expert Experience Metric", 
      null, expertGroupComponents);
    
    Box sizeCostGroup = Box.createHorizontalBox(); 
    sizeCostGroup.add(sizeGroup);
    sizeCostGroup.add(Box.createHorizontalStrut(8));
    sizeCostGroup.add(costGroup);
    
    Box message = Box.createVerticalBox();
    message.add(nameContextGroup);
    message.add(Box.createVerticalStrut(8));
    message.add(sizeCostGroup);    
    message.add(Box.createVerticalStrut(8));
    message.add(expertGroup);    
           
    Box.createVerticalBox();
    
   	// The path is relative, so File resolves it against the JVM working directory; if loading
   	// fails the form is shown without the pane.
   	JComponent infoTextPane = createInfoComponent("../data/html/index.html");
    
    Box content = Box.createHorizontalBox();
    if(infoTextPane != null) {
    	content.add(infoTextPane);
    }
    content.add(message);    
    
 		JOptionPane optionPane = new JOptionPane(content, JOptionPane.PLAIN_MESSAGE, 
      JOptionPane.OK_CANCEL_OPTION);
 		
    JDialog dialog = optionPane.createDialog("Initialization of your CoBRA Project");
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);    
    dialog.setVisible(true);    
    // JOptionPane holds the pressed option as an Integer; 0 equals JOptionPane.OK_OPTION, so any
    // other value, such as 2 for Cancel, is reported as cancel.
    Integer selectedOption = (Integer)optionPane.getValue();
    if (selectedOption.intValue() == 0) {            
    	System.out.println("OK pressed");
    } else {
    	System.out.println("CANCEL pressed");
    }
    
    System.exit(0);
  }
	
	/**
	 * Creates a generic Box with a titled border component according to the parameters.
	 * 	 
	 * @param title
	 * @param component
	 * @return titled border component
	 */
	public static JComponent createBorderComponent(String title, JComponent component) {      
    // Builds the same thing as the two-argument getLabeledComponent: an empty border titled
    // top-left on a Box holding the component; the createGroupedBorderComponent overloads use this
    // form for every child.
    TitledBorder componentBorder = BorderFactory.createTitledBorder(
    	BorderFactory.createEmptyBorder(), title);
    componentBorder.setTitle(title);
    componentBorder.setTitleJustification(TitledBorder.LEFT);
    componentBorder.setTitlePosition(TitledBorder.TOP);        
    Box box = Box.createHorizontalBox();
    box.add(component);
    box.setBorder(componentBorder);
    return box;
  }
	
  /**
   * Creates a grouped title component 
   * <pre>
   * ---------------------------------------------------------- 
   *  |------/title/------------------------------------------|
   *  |/l1/ ..............                                    |
   *  |/l2/ ..............                                    |
   *  |                                                        |
   *  ----------------------------------------------------------  
   * </pre>    
  *
   * @param title the title of the grouped border component
   * @param l1 upper border component label 
   * @param c1 upper border component content
   * @param l2 lower border component label
   * @param c2 lower border component content
   * @return grouped border component
   */
	public static JComponent createGroupedBorderComponent(String title, String l1, JComponent c1, String l2, JComponent c2) {				
		// Each content component gets its own empty titled border labelled l1 or l2; both are then
		// stacked top to bottom inside the bold blue outer title.
		JComponent comp1 = createBorderComponent(l1, c1);
		JComponent comp2 = createBorderComponent(l2, c2);
		
		Box group = Box.createVerticalBox();
		group.add(comp1);
		group.add(comp2);
		
		TitledBorder titledBorder;
		titledBorder = BorderFactory.createTitledBorder(title);

		Font titleFont = new Font("Dialog", Font.BOLD, 12);
		titledBorder.setTitleFont(titleFont);
		titledBorder.setTitleColor(Color.blue);
		group.setBorder(titledBorder);
				
		return group;
	}
	
  /**
   * Creates a grouped title component 
   * <pre>
   * ---------------------------------------------------------- 
   *  |------/title/------------------------------------------|
   *  |/l1/ ...  /l2/ ... ...  /ln/ .......                   |
   *  |                                                        |
   *  |                                                        |
   *  ----------------------------------------------------------  
   * </pre>    
  *
   * @param title the title of the grouped border component
   * @param horizontal arrange components horizontal (true) or vertical(false)
   * @param label border component label 
   * @param component border component list
   * @return grouped border component
   */
  public static JComponent createGroupedBorderComponent(String title, boolean horizontal, String[]label, JComponent[] component) {      
    // Pairs label[i] with component[i] for each i below label.length, so component needs at least
    // as many entries; true for horizontal lays the wrapped pairs left to right, false stacks them
    // top to bottom.
    Box group = null;
    
    if(horizontal) {
      group = Box.createHorizontalBox();
    } else {
      group = Box.createVerticalBox();    
    }
    
    for(int i = 0; i < label.length; i++) {
      JComponent comp = createBorderComponent(label[i],component[i]);
      group.add(comp);
    }        
    
    TitledBorder titledBorder;
    titledBorder = BorderFactory.createTitledBorder(title);

    Font titleFont = new Font("Dialog", Font.BOLD, 12);
    titledBorder.setTitleFont(titleFont);
    titledBorder.setTitleColor(Color.blue);
    group.setBorder(titledBorder);
        
    return group;
  }
  
  /**
   * Creates a grouped title component 
   * <pre>
   * ---------------------------------------------------------- 
   *  |------/title/------------------------------------------|
   *  |/l1/ ...  /l2/ ... ...  /ln/ .......                   |
   *  |                                                        |
   *  |                                                        |
   *  ----------------------------------------------------------  
   * </pre>    
  *
   * @param title the title of the grouped border component
   * @param horizontal arrange components horizontal (true) or vertical(false)
   * @param label border component label 
   * @param component border component list
   * @return grouped border component
   */
  public static JComponent createGroupedBorderComponent(String title, boolean horizontal, List<String>label, List<JComponent> component) {      
    // List form of the array overload with the same pairing by index, driven by label.size(); for
    // labels [Unit, Definition], component.get(0) and component.get(1) are wrapped and added in
    // that order.
    Box group = null;
    
    if(horizontal) {
      group = Box.createHorizontalBox();
    } else {
      group = Box.createVerticalBox();    
    }
    
    for(int i = 0; i < label.size(); i++) {
      JComponent comp = createBorderComponent(label.get(i),component.get(i));
      group.add(comp);
    }        
    
    TitledBorder titledBorder;
    titledBorder = BorderFactory.createTitledBorder(title);

    Font titleFont = new Font("Dialog", Font.BOLD, 12);
    titledBorder.setTitleFont(titleFont);
    titledBorder.setTitleColor(Color.blue);
    group.setBorder(titledBorder);
        
    return group;
  }
	
  public static JComponent createInfoComponent(String htmlFile) {  
  	// Turns the path into a file URL and shows the page as read-only HTML in a 300 by 300 pane.
  	// Any exception, such as a missing file, is printed and yields null, which both dialog
  	// builders check before adding the pane.
  	try {
	  	File file = new File(htmlFile); 
		  URL fileURL = file.toURI().toURL();
		  JEditorPane infoPane = new JEditorPane();             
		  infoPane.setEditable(false);
		  infoPane.setContentType("text/html");    
		  infoPane.setPage(fileURL);	  
		  infoPane.setPreferredSize(new Dimension(300,300));		  
		  // An alpha of 0 makes the painted background fully transparent.
		  infoPane.setBackground(new Color(0,0,0,0));		  
		  return infoPane;
  	} catch (Exception exc) {
  		exc.printStackTrace();
  		return null;
  	}
  }
  
	/**
	 * Same layout as createProjectInitDialog but built with the two-pair
	 * createGroupedBorderComponent and an info page under webinfo; it prints the dialog's
	 * background colour before showing it and also exits the JVM after printing the choice.
	 */
	public static void testBordered() {
    JComponent group1 = createGroupedBorderComponent(
    	"CoBRA Project", "Name", new JTextField(20), "Context", 
      new JScrollPane(new JTextArea(4,1)));
    JComponent group2 = createGroupedBorderComponent(
    	"Project Size Metric", "Unit", new JTextField(20), "Definition", 
        new JScrollPane(new JTextArea(4,1)));
    JComponent group3 = createGroupedBorderComponent(
    	"Project Cost Metric", "Unit", new JTextField(20), "Definition", 
        new JScrollPane(new JTextArea(4,1)));
    
    JComponent group4 = createGroupedBorderComponent(
    	"Expert Experience Metric", "Unit", new JTextField(20), "Definition", 
        new JScrollPane(new JTextArea(4,1)));
    
    Box group23 = Box.createHorizontalBox(); 
    group23.add(group2);
    group23.add(Box.createHorizontalStrut(8));
    group23.add(group3);
    
    Box message = Box.createVerticalBox();
    message.add(group1);
    message.add(Box.createVerticalStrut(8));
    message.add(group23);    
    message.add(Box.createVerticalStrut(8));
    message.add(group4);    
           
    Box.createVerticalBox();    	
    JComponent infoTextPane = createInfoComponent("webinfo/index.html");
    
    Box content = Box.createHorizontalBox();
    if(infoTextPane != null) {
    	content.add(infoTextPane);
    }
    content.add(message);    
    
 		JOptionPane optionPane = new JOptionPane(content, JOptionPane.PLAIN_MESSAGE, 
      JOptionPane.OK_CANCEL_OPTION);
 		
    JDialog dialog = optionPane.createDialog("Initialization of your CoBRA Project");
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);     
    
    System.out.println("Background-color=" + dialog.getBackground());
    dialog.setVisible(true);    
    Integer selectedOption = (Integer)optionPane.getValue();
    if (selectedOption.intValue() == 0) {            
    	System.out.println("OK pressed");
    } else {
    	System.out.println("CANCEL pressed");
    }
    
    System.exit(0);
  }	
      
	/**
	 * Runs only the project init dialog; testBordered is not called from here.
	 */
	public static void main(String[] argv) {
		createProjectInitDialog();
	}
	
}
