/*
 * A panel that lets the user move items between an available list on the left and a chosen list on
 * the right with > and < buttons, shown inside an OK/Cancel option pane. showDialog fills the left
 * model, builds the content and on OK returns the right model's items in their current order,
 * otherwise null. Each button is enabled only while its source list has a selection, which the
 * panel tracks by listening to both selection models. An optional application listener, set before
 * showDialog, is called after every move and adds an extra list area at the bottom.
 */
package iese.inseviz.util.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IESEListSelectionDialog<T> extends JPanel implements ListSelectionListener
{
  /**
   * Raw models hold the T items as Objects; showDialog casts them back when it collects the
   * result.
   */
  private DefaultListModel leftListModel = new DefaultListModel();
  private DefaultListModel rightListModel = new DefaultListModel();
  
  private JList leftList = new JList(leftListModel);
  private JList rightList = new JList(rightListModel);
  private JButton selectButton;
  private JButton deselectButton;
  /**
   * Created in createContentPanel only when an application listener is set; null otherwise.
   */
  private DefaultListModel applicationListModel = null;
  private ActionListener appListener = null;
  /**
   * Read when the content is built, so setListDimension applies only if called before showDialog.
   */
  private Dimension listDimension = new Dimension(200, 200); 

  public IESEListSelectionDialog()
  {
    super();
    setLayout(new BorderLayout(5, 5));

  }

  /**
   * The buttons are created here, so updateButtonsState and the button getters only have buttons
   * to work on after showDialog has run this.
   */
  private JComponent createContentPanel()
  {
    JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
    
    // left part with available items
    JComponent leftComponent = createListComponent("Available Items:",leftList);
    mainPanel.add("West", leftComponent);

    // middle part with ">" and "<" buttons
    JPanel centerPanel = new JPanel(new BorderLayout());
    mainPanel.add("Center", centerPanel);

    JPanel p1 = new JPanel();
    centerPanel.add("South", p1);

    JPanel p2 = new JPanel(new BorderLayout());
    p1.add(p2);

    JPanel buttonsPanel = new JPanel(new GridLayout(0, 1, 10, 10));
    p2.add("North", buttonsPanel);

    selectButton = new JButton(">");
    selectButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // Selected items are appended to the right in selection order, and each is removed from
        // the left by equals, which drops only the first match when duplicates exist.
        Object[] selectedItems = leftList.getSelectedValues();
        
        for (int i = 0; i < selectedItems.length; i++)
        {
          rightListModel.addElement(selectedItems[i]);
          leftListModel.removeElement(selectedItems[i]);
          updateButtonsState();
        }
        
        // The application listener runs once per click, after all selected items have moved, so it
        // sees the final contents of both models.
        if(appListener != null) {
          appListener.actionPerformed(e);    
        }
      }
    });
    buttonsPanel.add(selectButton);

    deselectButton = new JButton("<");
    deselectButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        Object[] selectedItems = rightList.getSelectedValues();
        
        for (int i = 0; i < selectedItems.length; i++)
        {
          leftListModel.addElement(selectedItems[i]);
          rightListModel.removeElement(selectedItems[i]);
          updateButtonsState();
        }
        
        if(appListener != null) {
          appListener.actionPerformed(e);    
        }
      }
    });
    buttonsPanel.add(deselectButton);

    // right part with chosen items
    JComponent rightComponent = createListComponent("Chosen Items:",rightList);
    mainPanel.add("East", rightComponent);
    
    // The bottom area exists only when setApplicationListener was called beforehand; its model
    // starts empty and no code in this class adds to it, it is only exposed through
    // getApplicationListModel.
    if(appListener != null) {
      applicationListModel = new DefaultListModel();
      JList appList = new JList(applicationListModel);        
      JScrollPane appListScroll = new JScrollPane(appList);
      appList.setPreferredSize(new Dimension(1000,50));
      
      JPanel appPanel = new JPanel(new BorderLayout(5, 5));            
      appListScroll.setPreferredSize(listDimension);
      appPanel.setPreferredSize(new Dimension(listDimension.width,120));
      appPanel.add("North", new JLabel("App"));
      appPanel.add("Center", appListScroll); 
      mainPanel.add("South", appPanel);      
    }
    
    // Nothing is selected yet, so both buttons start disabled.
    updateButtonsState();

    return mainPanel;
  }
  
  private JComponent createListComponent(String label, JList list) {
    // A fixed cell width, so the scrollable area is wide and its height follows the number of items.
    list.setFixedCellWidth(1000);
    JScrollPane listScroll = new JScrollPane(list);
    // The panel itself listens to each list's selection, so valueChanged can refresh the buttons.
    list.getSelectionModel().addListSelectionListener(this);
    
    JPanel panel = new JPanel(new BorderLayout(5, 5));
    listScroll.setPreferredSize(listDimension);
    panel.setPreferredSize(listDimension);
    panel.add("North", new JLabel(label));
    panel.add("Center", listScroll); 
    
    return panel;
  }

  private void updateButtonsState()
  {
    selectButton.setEnabled(!leftList.getSelectionModel().isSelectionEmpty());
    deselectButton.setEnabled(!rightList.getSelectionModel().isSelectionEmpty());
  }

  public void valueChanged(ListSelectionEvent e)
  {
    // Only events from the two lists' selection models lead to a button update.
    if (e.getSource() == leftList.getSelectionModel() || 
        e.getSource() == rightList.getSelectionModel())
    {
      updateButtonsState();
    }
  }

  public Dimension getListDimension() {
    return listDimension;
  }

  public void setListDimension(Dimension listDimension) {
    this.listDimension = listDimension;
  }

  public JButton getSelectButton() {
    return selectButton;
  }

  public JButton getDeselectButton() {
    return deselectButton;
  }
  
  public DefaultListModel getRightListModel() {
    return rightListModel;    
  }
  
  /**
   * Items are appended to whatever the left model already holds, and each call adds another
   * content panel to this one.
   */
  public List<T> showDialog(String title,List<T> data) {
    for(T dataObject: data) {
      leftListModel.addElement(dataObject);
    }
    
    add("Center", new JScrollPane(createContentPanel()));

    // The confirm dialog is modal, so this call blocks until OK, Cancel or a window close ends it.
    int selected = JOptionPane.showConfirmDialog(null, this, 
        title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if(selected == JOptionPane.OK_OPTION) {     
      List<T> selectedData = new ArrayList<T>();
      for(int i = 0; i < rightListModel.size(); i++) {
        // The right model receives only items that were first in data, so each element is a T.
        T dataObject = (T)rightListModel.get(i);
        selectedData.add(dataObject);
      }
      return selectedData;
    }
    return null;
  }
  
  public void setApplicationListener(ActionListener listener) {
    appListener = listener;
  }
  
  public DefaultListModel getApplicationListModel() {
    return applicationListModel;
  }
  
  /**
   * Demo with ten strings, Item 0 to Item 9, in wider 400 by 200 lists; the listener prints the
   * chosen list after each move, and the final selection or null is printed before the JVM exits.
   */
  public static void main(String[] args) {
    List<Object> data = new ArrayList<Object>();
  		for(int i = 0; i < 10; i++) {
  			data.add("Item " + i);
  		}
  		
  		final IESEListSelectionDialog<Object> dialog = 
  		  new IESEListSelectionDialog<Object>();
  		
  		dialog.setApplicationListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          System.out.println("Actual results:");
          DefaultListModel actResult = dialog.getRightListModel();
          for(int i = 0; i < actResult.size(); i++) {
            System.out.println(actResult.get(i));
          }
        }
      });
  		
  		dialog.setListDimension(new Dimension(400,200));
  		
  		List<Object> selectedData = dialog.showDialog("Select Products", data);    
      System.out.println("selected:" + selectedData);         
      System.exit(0);
  }
}
