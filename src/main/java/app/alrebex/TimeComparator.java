/*
 * Orders items newest first by getTime, for FilterAlbumsTask.
 */
package app.alrebex;

import com.torbedor.iReader.cloud3.vo.CloudItem;

import java.util.Comparator;

class TimeComparator implements Comparator
{
    final FilterAlbumsTask task;
    
    TimeComparator(final FilterAlbumsTask task) {
        this.task = task;
    }
    
    @Override
    public int compare(final Object o1, final Object o2) {
        return this.compareByTime((CloudItem)o1, (CloudItem)o2);
    }
    
    public int compareByTime(final CloudItem info1, final CloudItem info2) {
        // Compares instead of subtracting, so large times cannot overflow; e.g. 200 against 100
        // gives -1, and 200 sorts first.
        return (info1.getTime() > info2.getTime()) ? -1 : ((info1.getTime() < info2.getTime()) ? 1 : 0);
    }
}
