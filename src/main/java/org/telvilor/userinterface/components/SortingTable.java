/*
 * Extends JTable so that, after construction, the caller's model always sits behind a TableSorter.
 * Header clicks then sort rows, and every view row index must go through indexInSource before it
 * reaches the underlying model. When the model is an ExtendedTableModel, selected cells or rows
 * map to domain objects. Those objects feed double-click exploration, the context popup menu, the
 * focused object reported to FocusedObjectContainerListeners, and the selection registered with
 * CooperationManager. Double cells are right-aligned, with tiny positive values in scientific
 * notation. Selection changes notify two listener lists: focus listeners from the selection model
 * and column selection, and SelectionChangeListeners from changeSelection.
 */
package org.telvilor.userinterface.components;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.telvilor.types.TypesComboBoxModel;
import org.telvilor.userinterface.cooperation.CooperationManager;
import org.telvilor.userinterface.focus.FocusedObjectContainer;
import org.telvilor.userinterface.focus.FocusedObjectContainerListener;
import org.telvilor.userinterface.models.ExtendedTableModel;
import org.telvilor.userinterface.models.TableSorter;

public class SortingTable extends JTable implements FocusedObjectContainer {

  private static final long serialVersionUID = 1282006895972358323L;
  protected TableSorter tableSorter = new TableSorter();
  /**
   * Set only when setModel receives an ExtendedTableModel and null otherwise. While it is null, no
   * object lookups happen, the popup is suppressed and selected-object lists stay empty.
   */
  protected ExtendedTableModel extendedTableModel;

  protected List<FocusedObjectContainerListener> focusedObjectContainerListeners =
      new ArrayList<FocusedObjectContainerListener>();

  protected List<SelectionChangeListener> selectionChangeListeners =
      new ArrayList<SelectionChangeListener>();

  /**
   * Public, so callers can change how non-tiny numbers are shown, for example the four fraction
   * digits set in the constructor.
   */
  public NumberFormat numberFormatdecimal;

  private DecimalFormat numberFormatScientific;

  public SortingTable() {
    setDefaultEditors();
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    tableSorter.addMouseListenerToHeaderInTable(this);
    // Uses super.setModel because the overridden setModel would hand the sorter to itself as its
    // own source.
    super.setModel(tableSorter);

    numberFormatdecimal = NumberFormat.getNumberInstance();
    numberFormatdecimal.setMaximumFractionDigits(4);

    numberFormatScientific = new DecimalFormat("0.000E0");

    // Fires on every selection-model event, including the intermediate ones while the user drags a
    // selection.
    getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent listSelectionEvent) {
        fireFocusedObjectChanged();
      }
    });
  }

  public TableSorter getTableSorter() {
    return tableSorter;
  }

  /**
   * Column selection changes do not go through the row selection model, so focus listeners are
   * notified here as well.
   */
  @Override
  public void columnSelectionChanged(ListSelectionEvent listSelectionEvent) {
    super.columnSelectionChanged(listSelectionEvent);
    fireFocusedObjectChanged();
  }

  private void setDefaultEditors() {
    // Cells whose value is a Class are edited through a combo box of types; String cells use a
    // plain text field.
    setDefaultEditor(Class.class, new DefaultCellEditor(new JComboBox(new TypesComboBoxModel())));
    setDefaultEditor(String.class, new DefaultCellEditor(new JTextField()));
    setDefaultRenderer(Double.class, new DefaultTableCellRenderer() {

      private static final long serialVersionUID = -882383200301069169L;

      public void setValue(Object value) {
        setHorizontalAlignment(SwingConstants.RIGHT);
        setText((value == null) ? "" : format(value));
      }
    });
  }

  /**
   * Positive values below 0.0001 use "0.000E0", so 0.00005 becomes "5.000E-5". Exactly 0.0001,
   * zero and negatives use the locale number format with at most four fraction digits, so
   * 12.345678 becomes "12.3457".
   */
  private String format(Object object) {
    if (object instanceof Float) {
      Float fl = (Float) object;
      if (fl.floatValue() < 0.0001 && fl > 0f) return numberFormatScientific.format(fl);
    }
    if (object instanceof Double) {
      Double dl = (Double) object;
      if (dl < 0.0001 && dl > 0) return numberFormatScientific.format(dl);
    }
    return numberFormatdecimal.format(object);
  }

  public void setModel(TableModel tableModel) {
    // JTable's own constructor calls setModel before this class's fields are initialized, while
    // tableSorter is still null, so that early call goes to the plain JTable. The sorter then
    // replaces that model in this constructor.
    if (tableSorter != null) {
      tableSorter.setModel(tableModel);
      initializeColumnWidths();
      if (tableModel instanceof ExtendedTableModel) this.extendedTableModel =
          (ExtendedTableModel) tableModel;
      else extendedTableModel = null;
    } else super.setModel(tableModel);
  }

  public ExtendedTableModel getExtendedModel() {
    return extendedTableModel;
  }

  public void sortOnColumn(int column, boolean ascending) {
    tableSorter.sortByColumn(column, ascending);
  }

  /**
   * Each branch sets 100, so every column starts 100 wide whatever its class. The column model
   * must hold at least as many columns as the sorter reports, or getColumn throws.
   */
  protected void initializeColumnWidths() {
    TableColumn column = null;
    Class<?> columnClass;
    for (int i = 0; i < tableSorter.getColumnCount(); i++) {
      column = getColumnModel().getColumn(i);
      columnClass = tableSorter.getColumnClass(i);
      if (columnClass.equals(Integer.class)) column.setPreferredWidth(100);
      else if (columnClass.equals(Boolean.class)) column.setPreferredWidth(100);
      else if (columnClass.equals(Double.class)) column.setPreferredWidth(100);
      else column.setPreferredWidth(100);
    }
  }

  /**
   * In cell-selection mode this returns one entry per selected row and column pair, nulls
   * included: rows {0, 2} with column {1} give two lookups. In row mode it returns one object per
   * selected row and skips nulls. View rows are mapped through indexInSource and columns through
   * convertColumnIndexToModel.
   */
  public List<Object> getSelectedObjects() {
    List<Object> result = new ArrayList<Object>();
    if (extendedTableModel != null) if (getCellSelectionEnabled()) {
      for (int row : getSelectedRows())
        for (int column : getSelectedColumns()) {
          result.add(extendedTableModel.getObjectForCell(tableSorter.indexInSource(row), convertColumnIndexToModel(column)));
        }
      return result;
    }
    else {
      for (int row : getSelectedRows()) {
        Object object = extendedTableModel.getObjectForRow(tableSorter.indexInSource(row));
        if (object != null) result.add(object);
      }
      return result;
    }
    return result;
  }

  @Override
  protected void processMouseEvent(MouseEvent mouseEvent) {
    super.processMouseEvent(mouseEvent);
    // Default processing runs first, so the selection already reflects the click. Exploration
    // happens only when exactly one object is selected, which in cell mode means a single cell.
    if (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED && mouseEvent.getButton() == MouseEvent.BUTTON1 && mouseEvent.getClickCount() == 2) {
      List<Object> selectedObjects = getSelectedObjects();
      if (selectedObjects.size() == 1) CooperationManager.exploreObject(this, selectedObjects
          .get(0));
    }
  }

  /**
   * Returns null when there is no extended model or the menu it builds has no items, so no empty
   * popup appears.
   */
  public JPopupMenu getComponentPopupMenu() {
    JPopupMenu result = null;
    if (extendedTableModel != null) {
      JPopupMenu popupMenu = extendedTableModel.getPopupMenuForObjects(getSelectedObjects());
      if (popupMenu != null && popupMenu.getSubElements().length > 0) result = popupMenu;

    }
    return result;
  }

  /**
   * Only in cell-selection mode. getSelectedRow and getSelectedColumn give the lowest selected
   * indices, so in a block selection this is the top-left cell. Row mode always yields null.
   */
  public Object getFocusedObject() {
    Object result = null;
    if (extendedTableModel != null && getCellSelectionEnabled()) {
      int row = getSelectedRow();
      int column = getSelectedColumn();
      if (row != -1) {
        result = extendedTableModel.getObjectForCell(tableSorter.indexInSource(row), convertColumnIndexToModel(column));
      }
    }
    return result;
  }

  public void addFocusedObjectContainerListener(FocusedObjectContainerListener listener) {
    focusedObjectContainerListeners.add(listener);
  }

  public void removeFocusedObjectContainerListener(FocusedObjectContainerListener listener) {
    focusedObjectContainerListeners.remove(listener);
  }

  public void fireFocusedObjectChanged() {
    for (FocusedObjectContainerListener focusedObjectContainerListener : focusedObjectContainerListeners)
      focusedObjectContainerListener.focusedObjectChanged(this);
  }

  private final KeyStroke tabKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
  private final KeyStroke ctrlVKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V,
      InputEvent.CTRL_MASK);
  private final KeyStroke ctrlAKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_A,
      InputEvent.CTRL_MASK);

  /**
   * Forwards view indices, not model indices, to each SelectionChangeListener in the order they
   * were added.
   */
  public void selectionChanged(int row, int col) {
    for (SelectionChangeListener listener : selectionChangeListeners)
      listener.selectionChanged(row, col);
  }

  public void addSelectionChangeListener(SelectionChangeListener listener) {
    selectionChangeListeners.add(listener);
  }

  /**
   * JTable calls this for mouse and keyboard navigation. Listeners get the view indices, then the
   * selected objects are registered with CooperationManager.
   */
  @Override
  public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
    super.changeSelection(rowIndex, columnIndex, toggle, extend);

    selectionChanged(rowIndex, columnIndex);

    AWTEvent awtEvent = EventQueue.getCurrentEvent();
    if (awtEvent instanceof KeyEvent) {
      KeyEvent keyEvent = (KeyEvent) awtEvent;

      // A key event whose source is another component ends here, so its selection is not
      // registered with CooperationManager.
      if (keyEvent.getSource() != this) return;

      if (rowIndex == 0 && columnIndex == 0) if (KeyStroke.getKeyStrokeForEvent(keyEvent).equals(
          tabKeyStroke)) {}

    }
    CooperationManager.registerNewSelection(this, getSelectedObjects());
  }

  /**
   * selectAll does not pass through changeSelection, so Ctrl+A registers the new selection itself.
   * All other keys get default handling.
   */
  @Override
  protected void processKeyEvent(KeyEvent keyEvent) {
    TableModel tableModel = tableSorter.getModel();
    if (KeyStroke.getKeyStrokeForEvent(keyEvent).equals(ctrlAKeyStroke)) {
      selectAll();
      CooperationManager.registerNewSelection(this, getSelectedObjects());
    }
    else super.processKeyEvent(keyEvent);
  }
}
