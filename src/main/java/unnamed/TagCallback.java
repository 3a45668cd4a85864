package unnamed;

import com.zenmetix.androidapp.view.looksview.TagVo;

/**
 * Receives what happens to a photo tag: a TagView reports taps (the tag, its link or its brand),
 * the tag editors report typed or submitted keywords and deleted tags. Every method does nothing
 * unless the listener overrides it.
 */
public interface TagCallback {

    default void onTagClick(TagVo tag) {
    }

    default void onLinkClick(String link) {
    }

    default void onBrandClick(String brand) {
    }

    default void onDesignerClick(String designer) {
    }

    default void onProductClick(String product) {
    }

    default void onTagDelete(TagVo tag) {
    }

    default void onTagTextChanged(String keyword) {
    }

    default void onTagTextSubmitted(String keyword) {
    }
}
