/* Stand-in for the floating search bar library, which is served only for the old Android support libraries that cannot sit beside AndroidX. This plain stand-in is a search field with a home button, a progress spinner, the actions of the menu named by floatingSearch_menu, and a list of suggestions below. */
package com.arlib.floatingsearchview.suggestions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public final class SearchSuggestionsAdapter {
    public interface OnBindSuggestionCallback {
        void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView, SearchSuggestion item, int itemPosition);
    }

    private SearchSuggestionsAdapter() {
    }
}
