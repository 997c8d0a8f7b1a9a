package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.ui.presenter.FragmentPresenter;

/** The search page's presenter: the page's life cycle, with no work of its own. */
public class BookSearchPresenter extends FragmentPresenter<BookSearchFragment> {

    public BookSearchPresenter(BookSearchFragment view) {
        super(view);
    }
}
