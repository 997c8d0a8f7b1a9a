package bookclass;

/**
 * One row of the shelf's category panel (ClassLayout): its name, its type (0: the built-in "all
 * books", which is never edited; 1: the user's own) and its position in the panel.
 */
public class ClassItem {
    public String name;
    public int type;
    public int index;
}
