/*
 * Shows, for every ordered pair of treatments, how many cases are flagged as used by both in the
 * first slot of useCase. Negative cases are counted in the left table and positive cases in the
 * right, with a title label between them. The constructor runs TableFRC twice, and each run fills
 * one of the outer count matrices and adds a first version of its table. updateTable later
 * rebuilds both tables from those stored matrices and colours the cells by treatment selection in
 * the right pane. It does not recount the cases, so the numbers always reflect the data as it
 * stood at construction.
 */
package roc.framerowcol;

import obrolix.Roc;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FrameRowCol
    extends JPanel
{
    /**
     * Both matrices are indexed [treatment][treatment] and are symmetric, because a pair counts
     * only when both treatments use the case. The diagonal holds the number of cases each single
     * treatment uses.
     */
    int[][] treatCaseNegMatrix;
    int[][] treatCasePosMatrix;

    Roc roc;

    TableFRC negFrameRowCol, posFrameRowCol;

    JLabel titleLabel;

    /** Constructor. */
    public FrameRowCol(Roc roc)
    {
        this.roc = roc;
        setOpaque(false);

        // GridLayout splits the width into equal thirds in the order the children are added:
        // negative table, title, positive table.
        setLayout(new GridLayout(1,3));

        // The neg flag picks which outer matrix the new panel fills, so both panels must exist
        // before updateTable reads the matrices.
        this.negFrameRowCol = new TableFRC(roc, true);
        this.posFrameRowCol = new TableFRC(roc, false);

        this.titleLabel = new JLabel("<html><font color=#FFFFFF>Case Pairings " +
                                "between Treatments</font></html>", JLabel.CENTER);
        // Only the font size depends on the operating system: 16 on names starting with "Windows"
        // and 15 elsewhere.
        if(roc.osName.startsWith("Windows"))
        {
            this.titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 16));
        }
        else
        {
            this.titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 15));
        }

        add(this.negFrameRowCol);
        add(this.titleLabel);
        add(this.posFrameRowCol);
    }

    /**
     * Updates the label content.
     */
    public void updateTable()
    {
        // The panel is emptied and hidden while its children are rebuilt. The re-adds near the end
        // restore the same three-column order.
        this.removeAll(); this.setVisible(false);

        String negString = "<html><table border=1>";
        negString += "<tr><td><font color=green>Neg</td>";

        // Header cells are numbered from one, so treatment index 0 shows as T1.
        for(int row = 0; row < this.roc.dS.num_treat; row++)
        {
            negString += "<td><font color=black>T" + (row + 1) + "</td>";
        }

        negString += "</tr>";

        String negCellColor = null;

        for(int row = 0; row < this.roc.dS.num_treat; row++)
        {
            negString += "<tr><td><font color=black>T" + (row + 1) + "</td>";

            for(int col = 0; col < this.roc.dS.num_treat; col++)
            {
                // A cell is highlighted only when both its row and column treatments are selected.
                // With T1 and T3 selected out of three, cells (T1,T1), (T1,T3), (T3,T1) and
                // (T3,T3) turn green and the rest white.
                if(this.roc.getRightPane().iSLP.treatmentAlreadySelected[row] &&
                   this.roc.getRightPane().iSLP.treatmentAlreadySelected[col])
                {
                    negCellColor = "green";
                }
                else
                {
                    negCellColor = "white";
                }

                // The count comes from the matrix filled at construction.
                negString += "<td><font color=" + negCellColor + "> " +
                             this.treatCaseNegMatrix
                             [row][col] + "</td>";
            }

            negString += "</tr>";
        }

        negString += "</table></html>";

        JLabel tempLabel = new JLabel(negString); tempLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        tempLabel.setOpaque(true);
        // Each sub-panel keeps just one label, so the old table is removed before the new one is
        // added.
        this.negFrameRowCol.removeAll();
        this.negFrameRowCol.add(tempLabel);

        String posString = "<html><table border=1>";
        posString += "<tr><td><font color=red>Pos</td>";

        for(int row = 0; row < this.roc.dS.num_treat; row++)
        {
            posString += "<td><font color=black>T" + (row + 1) + "</td>";
        }

        posString += "</tr>";

        String posCellColor = null;

        for(int row = 0; row < this.roc.dS.num_treat; row++)
        {
            posString += "<tr><td><font color=black>T" + (row + 1) + "</td>";

            for(int col = 0; col < this.roc.dS.num_treat; col++)
            {
                // The positive table uses the same selection rule, with red as the highlight.
                if(this.roc.getRightPane().iSLP.treatmentAlreadySelected[row] &&
                   this.roc.getRightPane().iSLP.treatmentAlreadySelected[col])
                {
                    posCellColor = "red";
                }
                else
                {
                    posCellColor = "white";
                }

                posString += "<td><font color=" + posCellColor + "> " +
                             this.treatCasePosMatrix
                             [row][col] + "</td>";
            }

            posString += "</tr>";
        }

        posString += "</table></html>";

        tempLabel = new JLabel(posString); tempLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        tempLabel.setOpaque(true);
        this.posFrameRowCol.removeAll();
        this.posFrameRowCol.add(tempLabel);

        add(this.negFrameRowCol);
        add(this.titleLabel);
        add(this.posFrameRowCol);

        // validate lays out the re-added children again before the panel is shown.
        this.setVisible(true); validate();
    }

    /**
     * Table class.
     */
    class TableFRC
        extends JPanel
    {
        /**
         * Counts pairs for one class of cases, writing into the enclosing panel's matrix, then
         * renders them as an HTML table inside a single label.
         */
        TableFRC(Roc roc, boolean neg)
        {
            setOpaque(false);

            if(neg)
            {
                // A freshly allocated int matrix starts at zero, so each pair's count starts from
                // nothing.
                treatCaseNegMatrix = new int[roc.dS.num_treat][roc.dS.num_treat];

                for(int treatenum1 = 0; treatenum1 < roc.dS.num_treat; treatenum1++)
                {
                    for(int treatenum2 = 0; treatenum2 < roc.dS.num_treat; treatenum2++)
                    {
                        for(int caseIdNeg = 0; caseIdNeg < roc.dS.num_neg; caseIdNeg++)
                        {
                            // A case used by T1 and T2 but not T3 adds one to [0][0], [0][1],
                            // [1][0] and [1][1].
                            if(roc.dS.useCase[0][treatenum1][caseIdNeg] && roc.dS.useCase[0][treatenum2][caseIdNeg])
                            {
                                treatCaseNegMatrix[treatenum1][treatenum2]++;
                            }
                        }
                    }
                }

                String negString = "<html><table border=1>";
                negString += "<tr><td><font color=green>Neg</td>";

                for(int row = 0; row < roc.dS.num_treat; row++)
                {
                    negString += "<td><font color=black>T" + (row + 1) + "</td>";
                }

                negString += "</tr>";

                String negCellColor = null;

                for(int row = 0; row < roc.dS.num_treat; row++)
                {
                    negString += "<tr><td><font color=black>T" + (row + 1) + "</td>";

                    for(int col = 0; col < roc.dS.num_treat; col++)
                    {
                        // Before any selection is known, every negative cell is drawn green.
                        negCellColor = "green";

                        negString += "</td><td><font color=" + negCellColor + "> " +
                                     treatCaseNegMatrix[row][col] + "</td>";
                    }

                    negString += "</tr>";
                }

                negString += "</table></html>";

                JLabel tempLabel = new JLabel(negString); tempLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
                tempLabel.setOpaque(true);
                add(tempLabel);
            }
            else
            {
                treatCasePosMatrix = new int[roc.dS.num_treat][roc.dS.num_treat];

                // Positive cases follow the negatives along the case axis. With num_neg 5 and
                // num_pos 3, the loop visits cases 5, 6 and 7.
                int firstPosIndex = roc.dS.num_neg;

                for(int treatenum1 = 0; treatenum1 < roc.dS.num_treat; treatenum1++)
                {
                    for(int treatenum2 = 0; treatenum2 < roc.dS.num_treat; treatenum2++)
                    {
                        for(int caseIdPos = firstPosIndex; caseIdPos < firstPosIndex + roc.dS.num_pos; caseIdPos++)
                        {
                            if(roc.dS.useCase[0][treatenum1][caseIdPos] && roc.dS.useCase[0][treatenum2][caseIdPos])
                            {
                                treatCasePosMatrix[treatenum1][treatenum2]++;
                            }
                        }
                    }
                }

                String posString = "<html><table border=1>";
                posString += "<tr><td><font color=red>Pos</td>";

                for(int row = 0; row < roc.dS.num_treat; row++)
                {
                    posString += "<td><font color=black>T" + (row + 1) + "</td>";
                }

                posString += "</tr>";

                String posCellColor = null;

                for(int row = 0; row < roc.dS.num_treat; row++)
                {
                    posString += "<tr><td><font color=black>T" + (row + 1) + "</td>";

                    for(int col = 0; col < roc.dS.num_treat; col++)
                    {
                        // Every positive cell starts red, whatever the selection.
                        posCellColor = "red";

                        posString += "<td><font color=" + posCellColor + "> " +
                                     treatCasePosMatrix[row][col] + "</td>";
                    }

                    posString += "</tr>";
                }

                posString += "</table></html>";

                JLabel tempLabel = new JLabel(posString); tempLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
                tempLabel.setOpaque(true);

                add(tempLabel);
            }
        }
    }
}
