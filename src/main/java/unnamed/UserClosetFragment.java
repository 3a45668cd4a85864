/*
 * newInstance puts the user name and the self and closet flags into the arguments, and
 * onCreateView reads them back, finds the header views and passes each scroll of the
 * StickyScrollView on to whatever listener the host has set. onViewCreated then starts loadUser,
 * whose callback fills the header, builds authShare and adds the list fragment if none is there
 * yet. The callback writes to the view fields set in onCreateView, so loadUser is only meant to
 * run once the view exists.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;
import com.zenmetix.androidapp.alltools.auth_share.ShareUrls;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.mainmodule.fragments.subfragments.UserCollectionsFragment;
import com.zenmetix.androidapp.mainmodule.fragments.subfragments.UserLooksFragment;
import com.zenmetix.androidapp.view.StickyScrollView;

/**
 * A user's closet page: the user's header (name, words, counts) over the user's collections (closet)
 * or looks. It loads the user by name, keeps the share data of the page once loaded, and tells the
 * host how far the page has scrolled.
 */
public class UserClosetFragment extends Fragment {
    private static final String ARG_NAME = "usrName";
    private static final String ARG_SELF = "isSelf";
    private static final String ARG_CLOSET = "isCloset";

    private String userName;
    private boolean isSelf;
    private boolean isCloset;
    private ShareInfo authShare;
    /**
     * Read anew on every scroll event, so the host may set it before or after the view exists;
     * while it is null, scrolls are ignored.
     */
    private StickyScrollView.OnScrollViewListener scrollListener;
    private TextView nameView;
    private TextView wordsView;
    private TextView countsView;
    private ImageView avatarView;

    public static UserClosetFragment newInstance(String userName, boolean isSelf, boolean isCloset) {
        UserClosetFragment fragment = new UserClosetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, userName);
        args.putBoolean(ARG_SELF, isSelf);
        args.putBoolean(ARG_CLOSET, isCloset);
        fragment.setArguments(args);
        return fragment;
    }

    public void setScrollListener(StickyScrollView.OnScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * The share data of the loaded user, null until the user has loaded.
     */
    public ShareInfo getAuthShare() {
        return authShare;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read here rather than in onCreate; requireArguments throws if the
        // fragment was created without any.
        userName = requireArguments().getString(ARG_NAME);
        isSelf = requireArguments().getBoolean(ARG_SELF);
        isCloset = requireArguments().getBoolean(ARG_CLOSET);
        View view = inflater.inflate(R.layout.fragment_user_closet, container, false);
        nameView = view.findViewById(R.id.tv_username);
        wordsView = view.findViewById(R.id.tv_bio);
        countsView = view.findViewById(R.id.tv_count);
        avatarView = view.findViewById(R.id.iv_avatar);
        StickyScrollView scrollView = view.findViewById(R.id.sticky_scroll_view);
        scrollView.setScrollViewListener((v, x, y, oldx, oldy) -> {
            if (scrollListener != null) {
                scrollListener.onScrolled(v, x, y, oldx, oldy);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadUser();
    }

    /**
     * Loads the user again and shows the header; the list below is added on the first load.
     */
    public void loadUser() {
        UserApi.getUserInfo(userName, new CallbackWrapper<>(new ResultCallback2<LoginUsrInfo>() {
            @Override
            public void onSuccess(LoginUsrInfo result) {
                // Returns early when there is no user or the fragment is no longer attached,
                // because getString and requireContext below need an attached fragment.
                if (result == null || result.getLsuser() == null || !isAdded()) {
                    return;
                }
                UserBean user = result.getLsuser();
                nameView.setText(user.getUsername());
                wordsView.setText(user.getWords());
                // The closet_counts format gets the looks, collections and follower counts in that
                // order.
                countsView.setText(getString(R.string.closet_counts, result.getLooks(), result.getCollections(), user.getFollowers()));
                ImageLoadUtils.loadImage(requireContext(), avatarView, user.getIcon());

                ShareInfo share = new ShareInfo();
                share.setTitle(ShareUrls.getShareTitle(user.getUsername()));
                // The shared link points at the tab that matches this page: collections for a
                // closet page, looks otherwise.
                share.setUrl(ShareUrls.buildUserTabUrl(user.getUsername(), isCloset ? "collections" : "looks"));
                share.setDescription(user.getWords());
                share.setImageUrl(user.getIcon());
                authShare = share;

                // The list is added only once. Later loadUser calls, and a recreated fragment
                // whose child manager restored the list into closet_list, leave the existing list
                // in place.
                if (getChildFragmentManager().findFragmentById(R.id.closet_list) == null) {
                    // A closet page shows collections whatever isSelf is; for looks, the owner
                    // gets create(user) and everyone else gets createPublished(user, true, false).
                    Fragment list = isCloset ? UserCollectionsFragment.Companion.newInstance(user, false)
                            : isSelf ? UserLooksFragment.Factory.create(user)
                            : UserLooksFragment.Factory.createPublished(user, true, false);
                    getChildFragmentManager().beginTransaction().replace(R.id.closet_list, list).commit();
                }
            }

            @Override
            public void onError(String message) {
            }
        }));
    }
}
