package com.norbera.common;

import com.norbera.common.Table.EPTable;

import java.util.ArrayList;

/**
 * Searches a table and hands the ids found to its handlers.
 */
public class SearchManager {
    public interface SearchManagerHandler {
        void SearchComplete(String search, ArrayList<String> ids);
    }

    private final ArrayList<SearchManagerHandler> handlers;

    public SearchManager(ArrayList<SearchManagerHandler> handlers) {
        this.handlers = handlers;
    }

    // Searches the table's search fields for text, among the whereIn ids when they are given
    public void Search(String tableName, String text, ArrayList<String> whereIn) {
        EPTable table = App.data().getTable(tableName);
        if (whereIn != null) {
            table.SetWhereIn(whereIn);
        } else {
            table.clearWhereIn();
        }
        ArrayList<String> ids = new ArrayList<>();
        table.Search(text, ids);
        for (SearchManagerHandler handler : handlers) {
            handler.SearchComplete(text, ids);
        }
    }

    // Words of the table's search index that start with prefix
    public ArrayList<String> Suggest(String tableName, String prefix) {
        ArrayList<String> words = new ArrayList<>();
        App.data().getTable(tableName).GetIndexWords(prefix, words);
        return words;
    }
}
