/*
 * Handles the reply to checkBookExist. When the JSON body has a true "mes" flag, it sends the
 * view's handler a message carrying the checked book.
 */
package app.alrebex;

import android.os.Message;

import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONObject;

class ExistBookListener implements BaseRequest
{
    final CloudItem book;
    final CloudPresenter presenter;
    final AlreBexManager manager;
    
    ExistBookListener(final AlreBexManager manager, final CloudItem book, final CloudPresenter presenter) {
        this.manager = manager;
        this.book = book;
        this.presenter = presenter;
    }
    
    @Override
    public void onHttpEvent(final HttpResponse response, final int event, final Object object) {
        // Only event 5 with a String body is handled. A failed request, a false flag or unparsable
        // JSON sends nothing, so the caller hears back only on a positive reply.
        switch (event) {
            case 5: {
                if (object != null && object instanceof String) {
                    try {
                        final JSONObject jsonObject = new JSONObject((String)object);
                        // the server reports the book exists; hand it to the view's handler
                        if (jsonObject.optBoolean("mes")) {
                            // Message.obtain reuses a pooled message, and the view's handler
                            // receives it on that handler's own looper.
                            final Message message = Message.obtain();
                            // The handler tells this message apart by its what value, and obj
                            // carries the original CloudItem.
                            message.what = 920016;
                            message.obj = this.book;
                            this.presenter.getView().getHandler().sendMessage(message);
                        }
                    }
                    catch (Exception ex) {}
                    break;
                }
                break;
            }
        }
    }
}
