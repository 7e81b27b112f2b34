// Stand-in for ir.mirrajabi:searchdialog (SearchResultListener), which no registry serves:
// told which item was picked in the search dialog and its position in the dialog's items.
package ir.mirrajabi.searchdialog.core;

public interface SearchResultListener<T> {
    void onSelected(BaseSearchDialogCompat<?> dialog, T item, int position);
}
