/*
 * Holds a parsed designer list: the names of blocked, favorite and recent designers, plus
 * designers grouped under section-letter keys. displayDesignerEntities walks those groups in
 * A-to-Z-then-"#" order, optionally filters them by a search string, and sets each DesignerBean's
 * favorited and blocked flags. It returns one flat list of headers and items for display. It also
 * rebuilds the index labels that getIndexs returns, so that list reflects the last call. addFav,
 * removeFav, addBlock and removeBlock change the name lists that the next call reads.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenmetix.androidapp.alltools.utils.StringLocalizer;
import com.zenmetix.androidapp.mainmodule.entitys.MerchantDesignerListEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DesignerListBean {

    /**
     * Letters the index bar shows before the first list arrives: A to Z, then "#".
     */
    public static final List<String> INDEX_LETTERS = Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#");

    /**
     * Each name list is matched against DesignerBean.getName() with List.contains, so matching is
     * exact and case-sensitive.
     */
    @SerializedName("blocks")
    private List<String> blockDesigners;
    @SerializedName("favs")
    private List<String> favDesigners;
    @SerializedName("recents")
    private List<String> recentDeigners;

    /**
     * Only keys found in alphabetIndexes are read, so designers under any other key never appear
     * in the display list.
     */
    @SerializedName("designers")
    private Map<String, List<DesignerBean>> designerMaps;

    /**
     * Holds the side-index labels in display order, and is cleared and refilled by each non-empty
     * displayDesignerEntities call.
     */
    private List<String> indexs = new ArrayList<>();

    /**
     * Fixes the order in which sections are emitted. It is a separate mutable copy, distinct from
     * INDEX_LETTERS.
     */
    private List<String> alphabetIndexes = new ArrayList<>(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"));

    private String result;
    private String script;

    public Map<String, List<DesignerBean>> getDesignerMaps() {
        return designerMaps;
    }

    public List<String> getBlockDesigners() {
        return blockDesigners;
    }

    public List<String> getFavDesigners() {
        return favDesigners;
    }

    public List<String> getRecentDeigners() {
        return recentDeigners;
    }

    /**
     * List.add accepts duplicates, and remove drops only the first match, so adding a name twice
     * needs two removals. These four methods need the lists to be present in the parsed data, or
     * they throw NullPointerException.
     */
    public void addFav(String fav) {
        favDesigners.add(fav);
    }

    public void removeFav(String fav) {
        favDesigners.remove(fav);
    }

    public void addBlock(String block) {
        blockDesigners.add(block);
    }

    public void removeBlock(String block) {
        blockDesigners.remove(block);
    }

    public List<String> getIndexs() {
        return indexs;
    }

    // Entity type 1 is a section header, type 3 a designer item.
    public List<MerchantDesignerListEntity> displayDesignerEntities(String search) {
        // An empty or missing map returns here before indexs is cleared, so the previous index
        // labels stay in place.
        List<MerchantDesignerListEntity> displayItems = new ArrayList<>();

        if (designerMaps == null || designerMaps.isEmpty())
            return displayItems;

        List<MerchantDesignerListEntity> favs = new ArrayList<>();
        List<MerchantDesignerListEntity> recents = new ArrayList<>();
        List<MerchantDesignerListEntity> blocks = new ArrayList<>();

        indexs.clear();

        for (String alphabet : alphabetIndexes) {
            List<DesignerBean> designerBeans = designerMaps.get(alphabet);
            if (designerBeans == null)
                continue;
            List<MerchantDesignerListEntity> itemsInEachSection = new ArrayList<>();

            for (DesignerBean designerBean : designerBeans) {

                // A null or empty search shows every designer. Otherwise the branch below keeps
                // only names that contain the search text, ignoring case: for example, "AR"
                // matches "Bart".
                if (TextUtils.isEmpty(search)) {

                    // A designer can be collected into favs, recents and blocks at once, and it
                    // still appears in its letter section too.
                    if (favDesigners.contains(designerBean.getName())) {
                        designerBean.setFavorited(true);
                        favs.add(new MerchantDesignerListEntity(3, designerBean));
                    } else
                        designerBean.setFavorited(false);

                    if (recentDeigners.contains(designerBean.getName()))
                        recents.add(new MerchantDesignerListEntity(3, designerBean));

                    if (blockDesigners.contains(designerBean.getName())) {
                        designerBean.setBlocked(true);
                        blocks.add(new MerchantDesignerListEntity(3, designerBean));
                    } else {
                        designerBean.setBlocked(false);
                    }

                    itemsInEachSection.add(new MerchantDesignerListEntity(3, designerBean));
                } else if (designerBean.getName().toLowerCase().contains(search.toLowerCase())) {
                    if (favDesigners.contains(designerBean.getName())) {
                        designerBean.setFavorited(true);
                        favs.add(new MerchantDesignerListEntity(3, designerBean));
                    } else
                        designerBean.setFavorited(false);

                    if (recentDeigners.contains(designerBean.getName()))
                        recents.add(new MerchantDesignerListEntity(3, designerBean));

                    if (blockDesigners.contains(designerBean.getName())) {
                        designerBean.setBlocked(true);
                        blocks.add(new MerchantDesignerListEntity(3, designerBean));
                    } else {
                        designerBean.setBlocked(false);
                    }

                    itemsInEachSection.add(new MerchantDesignerListEntity(3, designerBean));
                }
            }

            // Letters with no matching designer get neither a header nor an index label.
            if (itemsInEachSection.size() > 0) {
                indexs.add(alphabet);
                displayItems.add(new MerchantDesignerListEntity(1, alphabet));
                displayItems.addAll(itemsInEachSection);
            }
        }


        // Recents are inserted at position 0 before favs are, so the final order is Favorite,
        // Recent, letter sections, then Block. For example, indexs becomes [FAV, RCNT, A, C, BLK]
        // once the labels are localized.
        if (recents.size() > 0) {
            indexs.add(0, StringLocalizer.translateCategory("RCNT"));
            recents.add(0, new MerchantDesignerListEntity(1, StringLocalizer.translateCategory("Recent")));
            displayItems.addAll(0, recents);
        }

        if (favs.size() > 0) {
            indexs.add(0, StringLocalizer.translateCategory("FAV"));
            favs.add(0, new MerchantDesignerListEntity(1, StringLocalizer.translateCategory("Favorite")));
            displayItems.addAll(0, favs);
        }

        // Blocked entries go at the end rather than the front, through add and addAll without an
        // index.
        if (blocks.size() > 0) {
            indexs.add(StringLocalizer.translateCategory("BLK"));
            blocks.add(0, new MerchantDesignerListEntity(1, StringLocalizer.translateCategory("Block")));
            displayItems.addAll(blocks);
        }

        return displayItems;

    }

}
