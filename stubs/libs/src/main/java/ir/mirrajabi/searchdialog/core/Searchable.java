// Stand-in for ir.mirrajabi:searchdialog (Searchable), which no registry serves: an item the
// search dialog lists and filters by its title.
package ir.mirrajabi.searchdialog.core;

public interface Searchable {
    String getTitle();
}
