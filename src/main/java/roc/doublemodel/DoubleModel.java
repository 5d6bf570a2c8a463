/*
 * Shows a caller-supplied two-dimensional double array in a Swing table as read-only text. The
 * column count and header names are passed in separately, so they must agree with the array's
 * inner length.
 */
package roc.doublemodel;

import javax.swing.table.AbstractTableModel;

public class DoubleModel
    extends AbstractTableModel
{
    private int columns = 0;
    private double dataStructure[][];
    private String columnNames[];

    public DoubleModel(int columns, String columnNames[], double dataStructure[][])
    {
        this.columns = columns;
        this.columnNames = columnNames;
        this.dataStructure = dataStructure;
    }

    @Override
    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public int getRowCount()
    {
        // A null array gives an empty table instead of failing when the table asks for its size.
        if(this.dataStructure == null)
        {
            return 0;
        }
        return this.dataStructure.length;
    }

    public int getColumnCount()
    {
        return this.columns;
    }

    public Object getValueAt(int row, int column)
    {
        // Row and column must lie inside the array. Each value is shown with nine decimal places,
        // so 0.5 appears as "0.500000000".
        return new String(String.format("%.9f", dataStructure[row][column]));
    }
}
