package readstyle;

import readconfig.ReadStyleEntry;

/**
 * Told when a reading theme or a reading style is picked in the style window.
 */
public interface ReadStyleListener {
    void onThemeSelected(ReadStyleEntry entry);

    void onStyleSelected(ReadStyleEntry entry);
}
