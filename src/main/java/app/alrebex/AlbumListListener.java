/*
 * Receives the HTTP events of one album-list request started by AlreBexManager.loadVoiceAssets and
 * turns each into a Runnable on the manager's main-thread handler. The request's presenter,
 * forceRefresh flag and callback are kept here so the posted tasks can reach them. A good body
 * goes to AlbumListUpdater. A failed request, a nonzero code or any parse error ends in a task
 * that calls the callback's onEmpty.
 */
package app.alrebex;

import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.List;

import org.json.JSONObject;

class AlbumListListener implements PluginRely.IPluginHttpListener
{
    final AlreBexManager manager;
    final CloudPresenter presenter;
    final boolean forceRefresh;
    final AlreBexManager.AlbumListCallback callback;
    
    AlbumListListener(final AlreBexManager manager, final CloudPresenter presenter, final boolean forceRefresh, final AlreBexManager.AlbumListCallback callback) {
        this.manager = manager;
        this.presenter = presenter;
        this.forceRefresh = forceRefresh;
        this.callback = callback;
    }
    
    /**
     * Any event other than 0 and 5 posts no task, so the callback hears nothing for it.
     */
    @Override
    public <T> void onHttpEvent(final int event, final Object object, final Object... params) {
        // 0: request failed, 5: response received
        switch (event) {
            case 0: {
                this.manager.mainHandler.post(new AlbumListEmptyTask(this));
                break;
            }
            case 5: {
                try {
                    final JSONObject json = new JSONObject((String)object);
                    // optInt gives 0 when "code" is absent, so a body without a code counts as
                    // success.
                    if (json.optInt("code") == 0) {
                        final List albums = JsonUtil.parseArray((String)object, Album.class);
                        this.manager.mainHandler.post(new AlbumListUpdater(this, albums));
                    }
                    else {
                        this.manager.mainHandler.post(new AlbumListErrorTask(this));
                    }
                }
                catch (Exception e) {
                    // Catches a malformed body, and also the ClassCastException raised when the
                    // payload is not a String.
                    this.manager.mainHandler.post(new AlbumListExceptionTask(this));
                }
                break;
            }
        }
    }
}
