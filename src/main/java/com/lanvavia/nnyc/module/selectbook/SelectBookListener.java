package com.lanvavia.nnyc.module.selectbook;

/**
 * What the book pages ask of their host (MyBookActivity): switch to the select page, remember
 * which book is selected, and hear that a book was chosen.
 */
public interface SelectBookListener {
    void showSelectBook();

    void setSelectedBookId(int bookId);

    /**
     * A book was chosen on the select page; hosts that need not react keep this no-op.
     */
    default void onBookSelected() {
    }
}
