package cartoon;

import java.util.ArrayList;

/**
 * The cartoon chapters being downloaded.
 */
public class CartoonManager {

    private static final CartoonManager instance = new CartoonManager();
    private final ArrayList<CartoonMessage> downloads = new ArrayList<CartoonMessage>();

    public static CartoonManager getInstance() {
        return instance;
    }

    public synchronized void add(CartoonMessage message) {
        if (!downloads.contains(message))
            downloads.add(message);
    }

    public synchronized void remove(CartoonMessage message) {
        downloads.remove(message);
    }
}
