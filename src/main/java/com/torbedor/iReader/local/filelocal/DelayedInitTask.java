package com.torbedor.iReader.local.filelocal;

/** A moment after the page opens: the list is built for the text typed so far (all of it empty). */
class DelayedInitTask implements Runnable {

    final BookSearchFragment fragment;

    DelayedInitTask(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.searchEdit != null && fragment.adapter == null)
            fragment.searchBooks(fragment.searchEdit.getText().toString());
    }
}
