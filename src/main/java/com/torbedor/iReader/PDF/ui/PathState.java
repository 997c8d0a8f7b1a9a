package com.torbedor.iReader.PDF.ui;

/**
 * A page in the gallery that can go back to its plain, unzoomed state.
 */
public interface PathState {
    void reset();
}
