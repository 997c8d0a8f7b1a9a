package com.torbedor.iReader.cartoon;

import java.util.HashMap;

import cartoon.CartoonProgress;

/**
 * The latest download progress of each cartoon.
 */
public class CartoonProgressHelper {

    private static final HashMap<String, CartoonProgress> latest = new HashMap<String, CartoonProgress>();

    public static synchronized void dispatch(CartoonProgress progress) {
        if (progress != null)
            latest.put(progress.cartoonId, progress);
    }
}
