package com.torbedor.iReader.idea;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;

/**
 * The picture an idea carries (an artwork drawn with the pen) and the pen it was drawn with.
 */
public class IdeaMultiMedia implements Serializable {

    public IdeaArtwork artwork;
    public String penName;

    public void setArtwork(IdeaArtwork artwork) {
        this.artwork = artwork;
    }

    /** The pictures in the server's form ("pics" of an uploaded idea). */
    public JSONArray getPicsJson() throws JSONException {
        JSONArray pics = new JSONArray();
        if (artwork != null)
            pics.put(artwork.getJSONObject());
        return pics;
    }
}
