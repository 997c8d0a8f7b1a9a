/*
 * Orders Pair objects by their first element compared as a String, ignoring case; a non-String key
 * throws ClassCastException. SignUtils sorts with it.
 */
package app.payment;

import android.util.Pair;

import java.util.Comparator;

final class PairKeyComparator implements Comparator
{

    public int compareKeys(Pair left, Pair right)
    {
        return ((String)left.first).compareToIgnoreCase(
                (String)right.first);
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareKeys((Pair)obj, (Pair)obj1);
    }

    PairKeyComparator()
    {
    }
}
