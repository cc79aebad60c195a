/* Stand-in for the floating search bar library, which is served only for the old Android support libraries that cannot sit beside AndroidX. This plain stand-in is a search field with a home button, a progress spinner, the actions of the menu named by floatingSearch_menu, and a list of suggestions below. */
package com.arlib.floatingsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.util.List;

public class FloatingSearchView extends FrameLayout {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);
    }

    public interface OnFocusChangeListener {
        void onFocus();

        void onFocusCleared();
    }

    public interface OnMenuItemClickListener {
        void onActionMenuItemSelected(MenuItem item);
    }

    public interface OnHomeActionClickListener {
        void onHomeClicked();
    }

    public interface OnSuggestionsListHeightChanged {
        void onSuggestionsListHeightChanged(float newHeight);
    }

    public interface OnClearSearchActionListener {
        void onClearSearchClicked();
    }

    private final EditText query;
    private final ProgressBar progress;
    private final LinearLayout suggestionList;
    private OnQueryChangeListener queryChangeListener;
    private OnSearchListener searchListener;
    private OnFocusChangeListener focusListener;
    private OnMenuItemClickListener menuListener;
    private OnHomeActionClickListener homeListener;
    private OnSuggestionsListHeightChanged heightListener;
    private OnClearSearchActionListener clearListener;
    private SearchSuggestionsAdapter.OnBindSuggestionCallback bindCallback;
    private String oldQuery = "";
    private boolean settingText;

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFFFFFFF);
        ImageButton home = new ImageButton(context);
        home.setImageResource(android.R.drawable.ic_menu_revert);
        // This button always calls onHomeClicked; floatingSearch_leftActionMode, which picks the
        // library's left action, is never read here.
        home.setOnClickListener(v -> {
            if (homeListener != null) homeListener.onHomeClicked();
        });
        bar.addView(home);
        query = new EditText(context);
        query.setSingleLine(true);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(query, new LinearLayout.LayoutParams(0, -2, 1f));
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        bar.addView(progress);
        ImageButton clear = new ImageButton(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setOnClickListener(v -> {
            setText("");
            if (clearListener != null) clearListener.onClearSearchClicked();
        });
        bar.addView(clear);
        int menuRes = attrs == null ? 0 : attrs.getAttributeResourceValue(RES_AUTO, "floatingSearch_menu", 0);
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // Each menu item becomes a text-only button in the bar, ignoring its icon and
                // showAsAction, where the library shows icons and an overflow menu.
                TextView action = new TextView(context);
                action.setText(item.getTitle());
                action.setPadding(16, 16, 16, 16);
                action.setOnClickListener(v -> {
                    if (menuListener != null) menuListener.onActionMenuItemSelected(item);
                });
                bar.addView(action);
            }
        }
        column.addView(bar);
        suggestionList = new LinearLayout(context);
        suggestionList.setOrientation(LinearLayout.VERTICAL);
        suggestionList.setBackgroundColor(0xFFFFFFFF);
        column.addView(suggestionList);
        addView(column, new FrameLayout.LayoutParams(-1, -2));

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String now = s.toString();
                if (!settingText && queryChangeListener != null && !now.equals(oldQuery)) {
                    queryChangeListener.onSearchTextChanged(oldQuery, now);
                }
                oldQuery = now;
            }
        });
        query.setOnEditorActionListener((v, actionId, event) -> {
            clearSuggestions();
            if (searchListener != null) searchListener.onSearchAction(query.getText().toString());
            return true;
        });
        query.setOnFocusChangeListener((v, focused) -> {
            if (focusListener == null) return;
            if (focused) focusListener.onFocus();
            else {
                clearSuggestions();
                focusListener.onFocusCleared();
            }
        });
    }

    private void setText(CharSequence text) {
        settingText = true;
        query.setText(text);
        settingText = false;
    }

    public void setSearchText(CharSequence text) {
        setText(text);
    }

    public void setSearchBarTitle(CharSequence title) {
        setText(title);
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void clearFocus() {
        query.clearFocus();
        super.clearFocus();
    }

    public void swapSuggestions(List<? extends SearchSuggestion> suggestions) {
        // Rows are rebuilt as plain views in an unscrolled column, where the library binds them
        // through a RecyclerView adapter.
        suggestionList.removeAllViews();
        for (int i = 0; i < suggestions.size(); i++) {
            SearchSuggestion item = suggestions.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(getContext());
            TextView text = new TextView(getContext());
            text.setText(item.getBody());
            text.setPadding(16, 24, 16, 24);
            row.addView(icon);
            row.addView(text);
            row.setOnClickListener(v -> {
                clearSuggestions();
                if (searchListener != null) searchListener.onSuggestionClicked(item);
            });
            if (bindCallback != null) bindCallback.onBindSuggestion(row, icon, text, item, i);
            suggestionList.addView(row);
        }
        reportHeight();
    }

    public void clearSuggestions() {
        suggestionList.removeAllViews();
        reportHeight();
    }

    private void reportHeight() {
        if (heightListener == null) return;
        suggestionList.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        heightListener.onSuggestionsListHeightChanged(suggestionList.getChildCount() == 0 ? 0 : suggestionList.getMeasuredHeight());
    }

    public void setOnQueryChangeListener(OnQueryChangeListener l) { queryChangeListener = l; }
    public void setOnSearchListener(OnSearchListener l) { searchListener = l; }
    public void setOnFocusChangeListener(OnFocusChangeListener l) { focusListener = l; }
    public void setOnMenuItemClickListener(OnMenuItemClickListener l) { menuListener = l; }
    public void setOnHomeActionClickListener(OnHomeActionClickListener l) { homeListener = l; }
    public void setOnBindSuggestionCallback(SearchSuggestionsAdapter.OnBindSuggestionCallback c) { bindCallback = c; }
    public void setOnSuggestionsListHeightChanged(OnSuggestionsListHeightChanged l) { heightListener = l; }
    public void setOnClearSearchActionListener(OnClearSearchActionListener l) { clearListener = l; }
}
