package com.norbera.common.View;

import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norbera.common.Defines.DefinesSearchBarView;

import java.util.List;

/**
 * The words of the search index that complete the search text; a tap on one searches it.
 */
public class AutoCompleteView extends ListView {
    private DefinesSearchBarView handler;

    public AutoCompleteView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setOnItemClickListener((parent, view, position, id) -> handler.SelectSuggestion((String) getItemAtPosition(position)));
    }

    public void SetHandler(DefinesSearchBarView handler) {
        this.handler = handler;
    }

    // Shows the words, or hides the view when there are none
    public void ShowSuggestions(List<String> words) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, words));
        // just below the search bar
        setTranslationY(handler.GetView().getBottom());
        setVisibility(words.isEmpty() ? GONE : VISIBLE);
    }
}
