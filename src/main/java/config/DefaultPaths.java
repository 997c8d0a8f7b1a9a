package config;

/**
 * The folders ActivityLocalBook falls back to while no others have been set: the device's own book
 * folders, below the storage root.
 */
public class DefaultPaths {

	public static final String[] PATHS = { "/Books", "/Download", "/iReader/books" };
}
