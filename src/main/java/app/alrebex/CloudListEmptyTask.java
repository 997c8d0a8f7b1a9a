/*
 * Main-thread reply to a failed reserve-list request: if the view still exists, it gets a null
 * list and false.
 */
package app.alrebex;

import com.torbedor.iReader.cloud3.vo.AlreBexList;

class CloudListEmptyTask implements Runnable
{
    final CloudListResponseListener listener;
    
    CloudListEmptyTask(final CloudListResponseListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        if (this.listener.presenter.getView() != null) {
            this.listener.presenter.getView().onRecentLoaded((AlreBexList)null, false);
        }
    }
}
