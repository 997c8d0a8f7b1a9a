package shelfmodel;

/**
 * One shelf category as the general config keeps it (ShelfClassManager).
 */
public class ShelfClass {
    public String name;
    public byte type;
    public int hash;
}
