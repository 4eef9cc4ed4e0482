package iese.inseviz.table;

import iese.inseviz.attribute.IESEAttributeInterface;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A table model, extending the jdk default model to provide some additional features:
 * <ul>
 * <li> allow managment of cell's content (need to check if still useful, since default
 * jdk table model support ojects as cells ? maybe only for rendering/editing ?)
 * <li> make non-null objects editable (i.e. even if the column is editable, if the object is
 * null, the associated cell won't be. This allow to use marker to cells as being
 * editable only  if there is "something" in it thus preventing to edit some part 
 * of the constraint that shouldn't be edited
 * <li> generel keep some generic flags to allow for example to add attributes
 * <li> allow to associate a user object referencing another object, like the table is not
 * the core data structure, but rathe the jgraph, and the table is rather for editing.
 * </ul>
 */
// TODO : add simple list of adding/removing listeners, 
//        without support from tablemodellistener interface
public class IESETableModel extends DefaultTableModel implements IESEAttributeInterface
{

    //------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------
    protected String name="";
    protected Object userObject=null;

    // Class of values in each column
    protected List<Class<?>> columnClass=new ArrayList<Class<?>>();
 
    // List of values (object) that are editable
    protected Hashtable<Object,Boolean> valueIsEditable=new Hashtable<Object,Boolean>();

    // Primary key column is -1 until set
    // For the moment, we don't support composit key i.e. use only one column
    protected String primaryKeyName=null;
    /**
     * The three setters below keep name, class and column in step, and each one rebuilds
     * primaryKeyRowMap.
     */
    protected Class<?> primaryKeyClass=null;
    /**
     * -1 means no key is set. Rebuilding the row map over existing rows while it is -1 throws from
     * getValueAt.
     */
    protected int primaryKeyColumn=-1;

    // allow to quickly map object to a row
    protected Hashtable<Object,Integer> primaryKeyRowMap=new Hashtable<Object,Integer>();
  
    //Attribute
    private Object             id=null;
    private Map<Object,Object> attributeMap=new HashMap<Object,Object>();

    //------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------

    /**
     * Creates a default table model
     * <p>Parameters:<ul>
     */
    public IESETableModel()
    {
        super();
	// The id defaults to this model's hash code; the column constructor leaves it null.
	setId(this.hashCode());
    } //IESETableModel()
  

    /**
     * Creates a table model with the given table whih given columns types
     * <p>Parameters:<ul>
     * <li> @param colnames : names of the columns
     * <li> @param coltypes : type of the columsn
     */
    public IESETableModel(String [] colNames,
			  Class<?> []  colTypes)
    {
	super();
        // Names and types are paired by position. Arrays of different lengths leave columnClass
        // out of step with the columns.
        for(String colName : colNames)
        {
            addColumn(colName);
        } //endfor
        for(Class<?> colType: colTypes)
        {        
            columnClass.add(colType);
        } //endfor
    } //IESETableModel()


    //------------------------------------------------------------------------
    // Static Methods
    //------------------------------------------------------------------------

    /** 
     * Generic static method: return the index of the column 
     * with given name (name must match exactly)
     *
     * @param table : generic table to search into
     * @param columnName : column name
     * @return column index
     */
    public static int getColumnIndex(TableModel table, String columnName)
    { 
        // The first exact, case-sensitive match wins; -1 when no column matches.
        for(int i=0; i<table.getColumnCount(); i++)
        {
            String name = table.getColumnName(i);
            if( name.equals(columnName) )
            {
                return(i);
            } //endif
        } //endfor
        return(-1);  
    }  //getcollumnIndex()


    //------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------

    public String getName(){ return(name);}
    public void setName(String name){ this.name=name;}
    public Object getUserObject(){return(userObject);}
    public void setUserObject(Object userObject){this.userObject=userObject;}

    /**
     * <p>Parameters:
     * <li> @param columnIndex
     * @return the corresponding class type
     */
    public Class<?> getColumnClass(int columnIndex)
    {
        // columnClass must stay index-aligned with the columns. A column added without a class,
        // through the inherited addColumn or a short colTypes array, makes this throw for that
        // column.
        return(columnClass.get(columnIndex));
    } //getColumnClass()


    /**
     *
     * @return a list containing the name of columns
     */
    public List<String> getColumnNames()
    {
        List<String> columnNames=new ArrayList<String>();
        for(int col=0;col<getColumnCount();col++)
        {
            columnNames.add(getColumnName(col));
        }
        return(columnNames);
    } //getColumnNames()


    /**
     * Add a column to the table model for this new column name
     * <p>Parameters:<ul>
     * <li> @param columnName
     * <li> @param columnClass
     */
    public void addColumn(String columnName, Class<?> columnClass)
    {
        // Uses the superclass methods, but also updates
        // the list of column classes
        addColumn(columnName);
        // The superclass adds the column and notifies listeners before the class is appended, so a
        // listener asking for the new column's class during that notification gets an index error.
        this.columnClass.add(columnClass);
    } //addColumn()


    /**
     * Change the column at the given index to have the given name and class
     * <p>Parameters:<ul>
     * <li> @param columnIndex
     * <li> @param columnName
     * <li> @param columnClass
     */
    public void changeColumn(int columnIndex, String columnName, Class<?> columnClass)
    {
        // Update the columnIdentifier vector
        String[] columnNames=new String[getColumnCount()];
        // Copies the displayed names, so any non-String column identifier is replaced by its name
        // text.
        for(int col=0;col<getColumnCount();col++)
        {
            columnNames[col]=getColumnName(col);
        }
        columnNames[columnIndex]=columnName;
        // With an unchanged column count the row data is kept. Listeners see a structure change
        // before the new class is stored below.
        setColumnIdentifiers(columnNames);
        // Same for the column class list
        this.columnClass.set(columnIndex,columnClass);
    } //changeColumn()


    /**
     * Return the index of the column with given name
     * (only test for equality !)
     * <p>Parameters:<ul>
     * <li> @param columName
     * @return
     */
    public int getColumnIndex(String columnName)
    {
        for(int col=0; col < getColumnCount(); col++)
        {
            if( getColumnName(col).equals(columnName) )
            {
                return(col);
            }
        }
        return(-1);
    } //getColumnIndex()


    /**
     * Returns generic tableModel's value as a Number and not as generic object
     * <p>Parameters:<ul>
     * <li> @param table = tablemodel to look at 
     * <li> @param rowIndex = index of the row to look at
     * <li> @param columnIndex = index column at the given row index
     * @return the value as a Number type
     */
    public static Number getNumberValueAt(TableModel table, int rowIndex, int columnIndex)
    {
        Number number = null;
        Object value = table.getValueAt(rowIndex,columnIndex);
        if( value instanceof Number )
        {
            number = (Number) value;
        } //endif
        else if( value instanceof String )
        {
            // Strings become Float, so "12" yields 12.0 and "16777217" yields 16777216.0.
            // Unparsable text throws NumberFormatException; any other type, including null, yields
            // null.
            number = Float.valueOf((String)value);
        } //endelseif
        return(number);
    } //getNumberValueAt()


    public Number getNumberValueAt(int rowIndex, int columnIndex)
    {
        // Unlike the static form, there is no String conversion, so a String cell yields null.
        Object value = getValueAt(rowIndex,columnIndex);
        if( value instanceof Number )
        {
            return((Number) value);
        }
        return(null);
    }


    /**
     * Returns generic tableModel's value as an integer and not as generic object
     * <p>Parameters:<ul>
     * <li> @param table = tablemodel to look at 
     * <li> @param rowIndex = index of the row to look at
     * <li> @param columnIndex = index column at the given row index
     * @return the value as a Number type
     */
    public static Integer getIntegerValueAt(TableModel table, int rowIndex, int columnIndex)
    {
        Integer integer = null;
        Object value = table.getValueAt(rowIndex,columnIndex);
        if( value instanceof Integer )
        {
            integer = (Integer) value;
        } //endif
        else if( value instanceof String )
        {
            // There is no trimming and no decimal support: " 12" or "12.0" throws
            // NumberFormatException. Only Integer instances pass, so a Long cell yields null.
            integer = Integer.parseInt((String)value);
        } //endelseif
        return(integer);
    } //getIntegerValueAt()
    public Integer getIntegerValueAt(int rowIndex, int columnIndex)
    {
        Object value = getValueAt(rowIndex,columnIndex);
        if( value instanceof Integer )
        {
            return((Integer) value);
        }
        return(null);
    }


    /**
     * Returns generic tableModel's value as a String object and not as generic object
     * <p>Parameters:<ul>
     * <li> @param table = tablemodel to look at 
     * <li> @param rowIndex = index of the row to look at
     * <li> @param columnIndex = index column at the given row index
     * @return the value as a String
     */
    public static String getStringValueAt(TableModel table, int rowIndex, int columnIndex)
    {
        // A non-String cell throws ClassCastException; a null cell yields null.
        return((String)table.getValueAt(rowIndex,columnIndex));
    } //getStringValueAt()
    public String getStringValueAt(int rowIndex, int columnIndex)
    {
        Object value = getValueAt(rowIndex,columnIndex);
        if( value instanceof String )
        {
            return((String) value);
        }
        return(null);
    }



    /**
     * Returns generic tableModel's value as a Boolean object and not as generic object
     * <p>Parameters:<ul>
     * <li> @param table = tablemodel to look at 
     * <li> @param rowIndex = index of the row to look at
     * <li> @param columnIndex = index column at the given row index
     * @return the value as a Boolean
     */
    public static Boolean getBooleanValueAt(TableModel table, int rowIndex, int columnIndex)
    {
        Boolean bool = null;
        Object value = table.getValueAt(rowIndex,columnIndex);
        if( value instanceof Boolean )
        {
            bool = (Boolean)value;
        } //endif
        else if( value instanceof String )
        {
            // Any text other than "true", ignoring case, gives false and never throws.
            bool = Boolean.parseBoolean((String)value);
        } //endelseif
        return(bool);
    } //getBooleanValueAt()
    public Boolean getBooleanValueAt(int rowIndex, int columnIndex)
    {
        Object value = getValueAt(rowIndex,columnIndex);
        if( value instanceof Boolean )
        {
            return((Boolean) value);
        }
        return(null);
    }

    
    /**
     * Returns generic tableModel's value as a float and not as generic object
     * <p>FIXME: do conversion !
     * <p>Parameters:<ul>
     * <li> @param table = tablemodel to look at 
     * <li> @param rowIndex = index of the row to look at
     * <li> @param columnIndex = index column at the given row index
     * @return the value as a float type
     */
    public static Float getFloatValueAt(TableModel table, int rowIndex, int columnIndex)
    {
        Float foo=null;
        Object value = table.getValueAt(rowIndex,columnIndex);
        // Only Float instances pass through; a Double or Integer cell yields null. A String is
        // parsed and may throw NumberFormatException.
        if( value instanceof Float )
        {
            foo = (Float) value;
        } //endif
        else if( value instanceof String )
        {
            foo = Float.parseFloat((String)value);
        } //endelseif
        return(foo);
    } //getFloatValueAt()
    public Float getFloatValueAt(int rowIndex, int columnIndex)
    {
        Object value = getValueAt(rowIndex,columnIndex);
        if( value instanceof Float )
        {
            return((Float) value);
        }
        return(null);
    }



    /**
     * Returns generic tableModel's value as a double and not as generic object
     * <p>FIXME: do conversion !
     * <p>Parameters:<ul>
     * <li> @param table = tablemodel to look at 
     * <li> @param rowIndex = index of the row to look at
     * <li> @param columnIndex = index column at the given row index
     * @return the value as a double type
     */
    public static Double getDoubleValueAt(TableModel table, int rowIndex, int columnIndex)
    {
        Double foo=null;
        Object value = table.getValueAt(rowIndex,columnIndex);
        // Only Double instances pass through; an Integer or Float cell yields null.
        if( value instanceof Double )
        {
            foo = (Double) value;
        } //endif
        else if( value instanceof String )
        {
            foo = Double.parseDouble((String)value);
        } //endelseif
        return(foo);
    } //getDoubleValueAt()
    public Double getDoubleValueAt(int rowIndex, int columnIndex)
    {
        Object value = getValueAt(rowIndex,columnIndex);
        if( value instanceof Double )
        {
            return((Double) value);
        }
        return(null);
    }


    /**
     * Generic static method.
     * Returns tableModel's value as generic object
     * <p>Parameters:<ul>
     * <li> table = tablemodel
     * <li> index of the row
     * <li> index of the column
     * @return the value as a generic object
     */
    public static Object getObjectValueAt(TableModel table, int rowIndex, int columnIndex) 
    {
	return(table.getValueAt(rowIndex,columnIndex));
    } //getObjectValueAt()


    /**
     * Generic method.
     * Returns tableModel's value as generic object (i.e. wrap dummy "object" static method !)
     */
    public Object getObjectValueAt(int rowIndex, int columnIndex){ return(getObjectValueAt(this,rowIndex,columnIndex)); } 


    /**
     * Return data contained in the given row as a Vector object
     * <p>Parameters:<ul>
     * <li> @param row : the index of the row to return
     * @return a Vecotr object containign the data of the row
     */
    public Vector getRowData(int row)
    {
	// Returns the model's own row Vector, not a copy. Writing into it changes the table without
	// notifying listeners.
	Vector rowData=(Vector)getDataVector().elementAt(row);
	return(rowData);
    } //getRowData()


    /**
     * Remove the last row and return the index of the removed row
     */
    public int removeLastRow()
    {
        // On an empty model the index is -1, and removeRow throws.
        int rowIndex=getRowCount()-1;
        removeRow(rowIndex);
        return(rowIndex);
    } //removelastRow()

    
    /**
     * Default setValue: set the given value form the object to be displayed
     * at the given row and column index
     * No check is performed (allow to have null values)
     * <p>Parameters:<ul>
     * <li> @param 
     * <li> @param 
     * <li> @param rowIndex
     * <li> @param colIndex
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        // Add a row if the value would extend the row number
        if( rowIndex >= getRowCount() )
        {
            // Adds a single row, which DefaultTableModel pads with nulls to the column count, so
            // rowIndex may pass the last row by at most one. With 3 rows, rowIndex 3 grows the
            // table to 4, but rowIndex 5 still fails in the superclass.
            addRow(new Vector());
        }
        super.setValueAt(value,rowIndex,columnIndex);
    } //setValueAt()


    /**
     * OverRiding the isCellEditable, to specify if this object can be edited
     * a <code>boolean</code> is provided in each cell to indicate this.
     * <p>Parameters:<ul>
     * <li> @param rowIndex
     * <li> @param columnIndex
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Editability is looked up by cell value, not position, through equals and hashCode. Two
        // cells both holding Integer 5 share one flag, and a cell loses its flag once its value is
        // replaced. Null and unregistered values are never editable.
        Object value=getValueAt(rowIndex,columnIndex);
        if(value==null)
        {
            return(false);
        } //endif
        else
        {
            if( valueIsEditable.get(value)==null )
            {
                return(false);
            } //endif
            else
            {
                return(valueIsEditable.get(value).booleanValue());
            }
        }
    } //isCellEditable()


    /**
     * Sets the value at given cell (row, column) editable or not
     * <p>Parameters:<ul>
     * <li> @param rowIndex
     * <li> @param columnIndex
     * <li> @param value
     */
    public void setCellEditable(int rowIndex, int columnIndex, boolean value)
    {
        Object cellValue=getValueAt(rowIndex,columnIndex);
        if(cellValue==null)
        {
            // This check is needed because Hashtable rejects a null key with NullPointerException.
            System.out.println("IESETableModel:no value at specified point, cannot set editable/uneditable");
        } //endif
        else
        {
            valueIsEditable.put(cellValue,value);            
        }
    } //setCellEditable()


    /**
     * Sets the values of the given column editable or not,
     * stopping at the first empty cell
     */
    public void setColumnEditable(int columnIndex, boolean value)
    {
        Object cellValue;
        for(int row=0;row<getRowCount();row++)
        {
            cellValue=getValueAt(row,columnIndex);
            if(cellValue==null)
            {
                System.out.println("IESETableModel:no value at specified point, cannot set editable/uneditable");
                // Stops at the first null cell: earlier rows keep the new flag, and later rows are
                // left untouched.
                return;
            } //endif
            else
            {
                valueIsEditable.put(cellValue,value);
            }
        }
    } //setColumnEditable()


    /**
     * Overloading the default print to have some additional info
     * <p>Parameters:<ul>
     * <li> @param header : pre fix to print for indentation
     * <li> @param comment : additional comment to print
     */
    public void print(String header,String comment)
    {
	System.out.println(header+comment);
	// General info
	System.out.println(header+"\tname='"+name+"',"+getColumnCount()+" columns,"+getRowCount()+" rows");
	System.out.print(header+"\t|");
	// Columns class & names
	for(int columnIndex=0;columnIndex<this.getColumnCount();columnIndex++)
        {
	    // Throws if columnClass is shorter than the column list.
	    System.out.print(getColumnClass(columnIndex)+"|");
        }
	System.out.println();
	System.out.print(header+"\t|");
	for(int columnIndex=0;columnIndex<this.getColumnCount();columnIndex++)
        {
	    System.out.print(getColumnName(columnIndex)+"|");
        }
	System.out.println();
	// Table's content
	Vector data;
	for(int row=0;row<getRowCount();row++)
        {
	    data=getRowData(row);
	    if(data!=null)
            {
		System.out.print(header+"\trow "+row+":|");
		for(int col=0;col<getColumnCount();col++)
                {
		    System.out.print(data.get(col)+"|");
                }
		System.out.println();
	    } //endif
	    else
            {
		System.out.println(header+"\tdata:"+"null");
            }
        } //endfor
    } //print()


    //------------------------------------------------------------------------
    // Primary Data management
    //------------------------------------------------------------------------

    public String getPrimaryKeyName(){return(primaryKeyName);}


    public void setPrimaryKeyName(String primaryKeyName)
    {
        this.primaryKeyName=primaryKeyName;
        // An unknown name gives -1, and columnClass.get(-1) then throws after primaryKeyName has
        // already been changed.
        primaryKeyColumn=getColumnNames().indexOf(this.primaryKeyName);
        primaryKeyClass=columnClass.get(primaryKeyColumn);
	computePrimaryKeyRowMap();
    } //setPrimaryKeyName()


    public Class<?> getPrimaryKeyClass(){return(primaryKeyClass);}


    public void setPrimaryKeyClass(Class<?> primaryKeyClass)
    {
        this.primaryKeyClass=primaryKeyClass;
        // Takes the first column of that class. With ID, ParentID and Size all Integer,
        // Integer.class selects ID. An unmatched class gives -1 and throws, as in
        // setPrimaryKeyName.
        primaryKeyColumn=columnClass.indexOf(this.primaryKeyClass);
        primaryKeyName=getColumnNames().get(primaryKeyColumn);
	computePrimaryKeyRowMap();
    } //setPrimaryKeyClass()


    public int getPrimaryKeyColumn(){return(primaryKeyColumn);}


    public void setPrimaryKeyColumn(int primaryKeyColumn)
    {
        // An out-of-range column throws after the field has been stored.
        this.primaryKeyColumn=primaryKeyColumn;
        primaryKeyClass=columnClass.get(this.primaryKeyColumn);
        primaryKeyName=getColumnNames().get(this.primaryKeyColumn);
	computePrimaryKeyRowMap();
    } //setPrimaryKeyColumn()


    /**
     * allow to quickly map a primaryKey Value to a row index
     */
    public int getPrimaryRow(Object referenceValue)
    { 
        // Throws NullPointerException when the value is null or was not in the key column at the
        // last rebuild.
        return(primaryKeyRowMap.get(referenceValue).intValue());
    }


    /**
     * allow to quickly map an object to a row index
     */
    public void computePrimaryKeyRowMap()
    {
	primaryKeyRowMap.clear();
	// Later rows overwrite earlier ones with the same key, so key 7 in rows 2 and 5 maps to row 5.
	// A null key cell makes Hashtable.put throw. The map is only rebuilt here and by the key
	// setters; setValueAt, addRow and removeRow leave it stale.
	for(int row=0;row<getRowCount();row++){ primaryKeyRowMap.put(getValueAt(row,primaryKeyColumn),row); }
    }


    //------------------------------------------------------------------------
    // Attribute Methods
    //------------------------------------------------------------------------
    public Object getId() {return id;}
    public void   setId(Object id) {this.id = id;}
    public void   setAttribute( Object key, Object value ) { attributeMap.put(key,value); }
    public Object getAttribute( Object key ) { return( attributeMap.get( key ) ); }
    public boolean hasAttribute( Object key ) 
    { 
	// A key mapped to null counts as absent.
	if ( attributeMap.get(key) != null ) { return true; }
	return false;
    }
    public void removeAttribute( Object key ) { attributeMap.remove(key); }
    public void clearAttributes() { attributeMap.clear(); }
    /**
     * The key set and values are live views of the map, and getAttributes returns the map itself,
     * so changes through them alter this model's attributes.
     */
    public Set<Object> getAttributeKeys() { return( attributeMap.keySet() );}
    public Collection<Object> getAttributeValues() { return( attributeMap.values() );}
    public Map<Object,Object>getAttributes(){return attributeMap;}

    /**
     * Print attributes after header
     */
    public void printAttributes(String header,String comment)
    {
	System.out.println(header+comment);
	System.out.println(header+"\t"+attributeMap);
    }   

    //------------------------------------------------------------------------
    // Static program (for preliminary testing purpose)
    //------------------------------------------------------------------------

    @SuppressWarnings("rawtypes")
    public static void main(String[] argv)
    {
        IESETableModel table;
        Random random=new Random();
        int index;
	table=new IESETableModel();
	table.addColumn("ID",Integer.class);
	table.addColumn("ParentID",Integer.class);
	table.addColumn("Name",String.class);
	table.addColumn("Size",Integer.class);
	table.addColumn("Color",Color.class);
        // Renames column 2 before the lookups by "MainName" below.
        table.changeColumn(2,"MainName",String.class);
        TableModelListener tml=new TableModelListener()
        {
            public void tableChanged(TableModelEvent e){ System.out.println("table changed:("+e.getFirstRow()+","+e.getColumn()+")");}
        };
        table.addTableModelListener(tml);
        System.out.println("listener:"+table.getTableModelListeners());
        for(int i=0;i<10;i++)
        {
            // The first write for row i finds the row count equal to i, so setValueAt adds the
            // row. Random IDs in 0..1999 may repeat, and getPrimaryRow then finds the last row
            // holding that ID.
            table.setValueAt(random.nextInt(2000),i,table.getColumnIndex("ID"));
            table.setValueAt(new Color(random.nextInt(256),random.nextInt(256),random.nextInt(256)),i,table.getColumnIndex("Color"));
            table.setValueAt(random.nextInt(5000),i,table.getColumnIndex("Size"));
            table.setValueAt("Object_"+random.nextInt(1000),i,table.getColumnIndex("MainName"));
        }
        // Create the hierarchy
        for(int row=0;row<table.getRowCount();row++)
        {
            // Any row may be picked, including the row itself.
            index=random.nextInt(table.getRowCount());
            int parentID=(table.getNumberValueAt(index,table.getColumnIndex("ID"))).intValue();
            table.setValueAt(parentID,row,table.getColumnIndex("ParentID"));
        }
        table.print("","");
        System.out.println();
        System.out.println("col index of 'MainName':"+table.getColumnIndex("MainName"));
        Number sizeValue=table.getNumberValueAt(5,table.getColumnIndex("Size"));
        System.out.println("size value at row 5:"+sizeValue);
        String nameValue=table.getStringValueAt(5,table.getColumnIndex("MainName"));
        System.out.println("name value at row 5:"+nameValue);
        // Test primary data
        table.setPrimaryKeyName("ID");
        Object referenceValue;
        Object referenceParent;
        Vector rowData;
        int parentIDcolumn=table.getColumnIndex("ParentID");
        for(int row=0;row<table.getRowCount();row++)
        {
            referenceValue=table.getValueAt(row,table.getPrimaryKeyColumn());
            referenceParent=table.getValueAt(row,parentIDcolumn);
	    System.out.println(referenceParent+" is parent of "+referenceValue);
	    // Retrieve the parent's data
	    int parentsRowIndex=table.getPrimaryRow(referenceParent);
            rowData=table.getRowData(parentsRowIndex);
	    System.out.print("\t");
	    for(int i=0;i<rowData.size();i++)
            {
		System.out.print(rowData.get(i)+" |");
            }
	    System.out.println();                            
        } //endfor
        System.exit(0);
    } //-------------------------------- main() ------------------------------
    
} // end class IESETableModel
