package cloud;

/**
 * The cloud shelf's data (AlreBexManager holds it); a screen showing it is told when it changes.
 */
public class CloudDataManager {

    public interface Callback {
        void onDataChanged();
    }
}
