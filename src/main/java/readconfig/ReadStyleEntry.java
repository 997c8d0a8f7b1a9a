package readconfig;

/**
 * One reading theme, style or layout as the style window lists it: the key is the name of its
 * preferences file, summary the name of its string resource, imageName its background image.
 */
public class ReadStyleEntry {
    public String key;
    public String summary;
    public String imageName;
}
