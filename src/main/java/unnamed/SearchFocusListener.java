/*
 * Relays focus changes to the listener held in the SearchView's mOnQueryTextFocusChangeListener
 * field, reporting the SearchView rather than the inner view whose focus changed.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.SearchView;

public final class SearchFocusListener implements View.OnFocusChangeListener {
  public final SearchView searchView;

  public SearchFocusListener(SearchView searchView) {
    this.searchView = searchView;
  }

  @Override
  public final void onFocusChange(View view, boolean focused) {
    // Read on every event; null drops it.
    View.OnFocusChangeListener listener = searchView.mOnQueryTextFocusChangeListener;
    if (listener != null) {
      listener.onFocusChange(searchView, focused);
    }
  }
}
