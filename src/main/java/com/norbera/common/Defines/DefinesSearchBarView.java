/*
 * Builds a search field whose key input, cancel and suggestion choices go to the handler, while
 * the search results go to the enhanced handler. The setters must run before BuildView, which
 * reads the colours, focus, clear-button and autocomplete flags. Search passes the field's text,
 * the table name and the enhanced handler's id list to the search manager, which answers through
 * SearchComplete. With autocomplete on, each change to the field also asks the manager for
 * suggestions and starts an auto search.
 */
package com.norbera.common.Defines;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norbera.common.SearchManager;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.View.AutoCompleteView;

import java.util.ArrayList;

/**
 * A search field with a cancel button. Search() searches the table through the search manager,
 * among the enhanced handler's ids; with autocomplete, typing searches at once and suggests words.
 */
public class DefinesSearchBarView extends DefinesView implements SearchManager.SearchManagerHandler {
    public interface DefinesSearchBarViewHandler {
        // button is "cancel" or "ok"
        int onSearchBarButtonClick(String button, String search);
        int onSearchBarButtonKeyInput(String search);
        void onSearchBarSelect(String search);
    }

    public interface EnhancedSearchHandler {
        // the ids a search stays among, or null
        ArrayList<String> enhancedSearchGetWhereInList();
        void autoSearchResults(String search);
        void searchResults(ArrayList<String> ids);
        void searchResults(String search);
    }

    private final DefinesSearchBarViewHandler handler;
    private EnhancedSearchHandler enhancedHandler;
    private SearchManager searchManager;
    private AutoCompleteView autoCompleteView;
    private String tableName = "";
    private boolean bFocus;
    private boolean bClearButton;
    private boolean bAutocomplete;
    private int backgroundColor;
    private int foregroundColor;
    private EditText edit;

    /**
     * The boolean argument is ignored.
     */
    public DefinesSearchBarView(DefinesSearchBarViewHandler handler, boolean unused) {
        this.handler = handler;
    }

    public void SetFocus(boolean focus) { bFocus = focus; }
    public void SetBackgroundColor(int color) { backgroundColor = color; }
    public void SetForegroundColor(int color) { foregroundColor = color; }
    public void SetClearButton(boolean clearButton) { bClearButton = clearButton; }
    // The bar lies in the content view, below the status bar, so the height changes nothing
    public void SetStatusBarHeight(int px) { }
    public void SetSearchManager(SearchManager manager) { searchManager = manager; }
    public void SetTableName(String name) { tableName = name; }
    public void SetEnhancedSearchHander(EnhancedSearchHandler handler) { enhancedHandler = handler; }
    /**
     * The context is ignored; only the flag is kept.
     */
    public void SetUseAutocomplete(Context ctx, boolean use) { bAutocomplete = use; }
    public void SetAutoCompleteView(AutoCompleteView view) { autoCompleteView = view; }

    @Override
    public View BuildView(Context ctx) {
        LinearLayout bar = new LinearLayout(ctx);
        bar.setBackgroundColor(backgroundColor);
        bar.setPadding(EPUtility.DP(6), EPUtility.DP(4), EPUtility.DP(6), EPUtility.DP(4));
        edit = new EditText(ctx);
        edit.setSingleLine(true);
        edit.setTextColor(foregroundColor);
        edit.setBackgroundColor(0xFFFFFFFF);
        edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action, not only the search key, starts a search, and returning true consumes
        // the event.
        edit.setOnEditorActionListener((v, actionId, event) -> {
            Search();
            return true;
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // The handler hears every change, including the clearing by the cancel button,
                // whether or not autocomplete is on.
                handler.onSearchBarButtonKeyInput(s.toString());
                if (bAutocomplete && s.length() > 0) {
                    // This needs the search manager, the auto-complete view and the enhanced
                    // handler set beforehand, and an empty field asks for no suggestions.
                    autoCompleteView.ShowSuggestions(searchManager.Suggest(tableName, s.toString()));
                    enhancedHandler.autoSearchResults(s.toString());
                }
            }
        });
        bar.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (bClearButton) {
            Button cancel = new Button(ctx);
            cancel.setText(EPLocal.getString(13));
            cancel.setOnClickListener(v -> {
                // Clearing the text fires afterTextChanged with "" first, so the handler sees the
                // key input "" before the "cancel" click.
                edit.setText("");
                handler.onSearchBarButtonClick("cancel", "");
            });
            bar.addView(cancel);
        }
        if (bFocus) {
            edit.requestFocus();
        }
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mView = bar;
        return bar;
    }

    // Searches the text that the field holds
    public void Search() {
        String text = edit.getText().toString();
        // An empty field starts no search, so it leaves the results unchanged.
        if (!text.isEmpty()) {
            searchManager.Search(tableName, text, enhancedHandler.enhancedSearchGetWhereInList());
        }
    }

    @Override
    public void SearchComplete(String search, ArrayList<String> ids) {
        if (autoCompleteView != null) {
            autoCompleteView.setVisibility(View.GONE);
        }
        enhancedHandler.searchResults(ids);
    }

    // A suggested word was chosen: it becomes the search
    public void SelectSuggestion(String word) {
        // The auto-complete view must be set. The word goes to the bar's handler first and then
        // becomes the enhanced handler's search.
        autoCompleteView.setVisibility(View.GONE);
        handler.onSearchBarSelect(word);
        enhancedHandler.searchResults(word);
    }

    public void hide() {
        // This requires BuildView to have run, since mView is null before.
        mView.setVisibility(View.GONE);
    }
}
