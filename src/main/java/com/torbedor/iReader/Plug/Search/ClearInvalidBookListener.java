package com.torbedor.iReader.Plug.Search;

/** Told when the user has chosen to clear a shelf book whose file is gone. */
public interface ClearInvalidBookListener {
    void ClearInvalidBookFinish(boolean cleared);
}
