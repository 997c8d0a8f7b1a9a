/*
 * Orders album items for BookSortTask, choosing the sort key by the task's sortMode.
 */
package app.alrebex;

import com.torbedor.iReader.cloud3.vo.CloudItem;

import java.util.Comparator;

class BookComparator implements Comparator
{
    final BookSortTask task;
    
    BookComparator(final BookSortTask task) {
        this.task = task;
    }
    
    @Override
    public int compare(final Object o1, final Object o2) {
        return this.compareBooks((CloudItem)o1, (CloudItem)o2);
    }
    
    public int compareBooks(final CloudItem info1, final CloudItem info2) {
        int result = 0;
        // Any mode other than 0, including 2, sorts by pinyin ascending. Mode 0 puts the newest
        // first, e.g. times 500 and 300 give -1, so 500 comes before 300.
        if (this.task.sortMode != 0) {
            result = info1.getPinYin().compareTo(info2.getPinYin());
        }
        else {
            result = ((info1.getTime() > info2.getTime()) ? -1 : ((info1.getTime() < info2.getTime()) ? 1 : 0));
        }
        return result;
    }
}
