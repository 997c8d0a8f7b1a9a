package category;

/**
 * One category in the reader's category picker: its place in the list, its name and type.
 */
public class ClassItem {
    public int index;
    public String name;
    public int type;

    public ClassItem(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
