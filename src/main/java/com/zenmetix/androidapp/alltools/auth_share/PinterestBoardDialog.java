/*
 * Lets the user pick a Pinterest board and edit the pin text, then posts the share as a pin. The
 * constructor wires the views, prefills the text with the share description and starts loading the
 * user's boards. The load callback fills the boards list, marks one board selected and stores its
 * id in selectedBoardId. Row taps move that selection, and the share button posts the pin with the
 * current text and selected id, then dismisses. The list is shared by reference between the dialog
 * and BoardAdapter, so each change is followed by notifyDataSetChanged.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PinterestBoardDialog extends Dialog {
    /**
     * Id sent with the pin; it stays null until a board is preselected on load or tapped by the
     * user.
     */
    private String selectedBoardId;
    /**
     * The same list object is handed to BoardAdapter, so entries added or reselected here show up
     * after notifyDataSetChanged.
     */
    private List<PinterestBoard> boards = new ArrayList();
    private EditText messageEdit;
    private ListView boardList;
    private MSTitleBar titleBar;
    private ShareInfo shareInfo;

    /**
     * Filled by Gson from the "data" array: id and name match the fields requested from
     * getMyBoards, and selected starts false and is only set locally.
     */
    private class PinterestBoard {
        private String id;
        private String name;
        private boolean selected;

        private PinterestBoard() {
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getName() {
            return this.name;
        }

        public boolean isSelected() {
            return this.selected;
        }

        public String getId() {
            return this.id;
        }
    }

    public PinterestBoardDialog(Context context, ShareInfo shareInfo) {
        super(context, R.style.BottomDialogStyle);
        this.shareInfo = shareInfo;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.layout_select_pinterest_board);
        // -1 is the platform's MATCH_PARENT, so the dialog spans the window's width and height;
        // gravity 48 is Gravity.TOP.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = -1;
        lp.width = -1;
        lp.gravity = 48;
        this.titleBar = (MSTitleBar) findViewById(R.id.titleBar);
        this.titleBar.setSubtitle("Pinterest").setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinterestBoardDialog.this.dismiss();
            }
        });
        this.messageEdit = (EditText) findViewById(R.id.messageEdit);
        this.messageEdit.setText(this.shareInfo.getDescription());
        // Puts the cursor after the prefilled text; the description must not be null here because
        // its length is read.
        this.messageEdit.setSelection(this.shareInfo.getDescription().length());
        final BoardAdapter adapter = new BoardAdapter(this.boards);
        this.boardList = (ListView) findViewById(R.id.boardList);
        this.boardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before marking the tapped board keeps at most one board
                // selected, and selectedBoardId follows that board.
                for (PinterestBoard b : PinterestBoardDialog.this.boards) {
                    b.setSelected(false);
                }
                PinterestBoardDialog.this.boards.get(position).setSelected(true);
                PinterestBoardDialog.this.selectedBoardId = PinterestBoardDialog.this.boards.get(position).getId();
                adapter.notifyDataSetChanged();
            }
        });
        this.boardList.setAdapter(adapter);
        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the current edit text to the selected board with the share's image and
                // link; the callback is a plain PDKCallback and the dialog closes without waiting
                // for the result.
                com.pinterest.android.pdk.PDKClient.getInstance().createPin(PinterestBoardDialog.this.messageEdit.getText().toString(), PinterestBoardDialog.this.selectedBoardId, PinterestBoardDialog.this.shareInfo.getImageUrl(), PinterestBoardDialog.this.shareInfo.getUrl(), new com.pinterest.android.pdk.PDKCallback());
                PinterestBoardDialog.this.dismiss();
            }
        });
        // Boards arrive asynchronously after the views are wired, so the list starts empty and
        // fills only when this callback adds them.
        com.pinterest.android.pdk.PDKClient.getInstance().getMyBoards("id,name", new com.pinterest.android.pdk.PDKCallback() {
            @Override
            public void onSuccess(JSONObject boardsObject) {
                try {
                    Type boardListType = new TypeToken<List<PinterestBoard>>() {
                    }.getType();
                    List<PinterestBoard> boards = (List) new Gson().fromJson(boardsObject.get("data").toString(), boardListType);
                    // Preselect the board named after the app, otherwise the first one
                    for (PinterestBoard board : boards) {
                        // Each board whose lowercased name matches is marked, and the last match's
                        // id is kept; for boards A, B, C where only B matches, B is selected.
                        if (board.getName().toLowerCase().equals("zenmetix")) {
                            board.setSelected(true);
                            PinterestBoardDialog.this.selectedBoardId = board.getId();
                        }
                        PinterestBoardDialog.this.boards.add(board);
                    }
                    // Fallback when nothing matched: for boards X, Y with no match, X is marked
                    // and its id stored; with no boards nothing is selected and the id stays null.
                    if (PinterestBoardDialog.this.boards != null && PinterestBoardDialog.this.boards.size() > 0 && TextUtils.isEmpty(PinterestBoardDialog.this.selectedBoardId)) {
                        PinterestBoardDialog.this.boards.get(0).setSelected(true);
                        PinterestBoardDialog.this.selectedBoardId = PinterestBoardDialog.this.boards.get(0).getId();
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(boardsObject);
            }

            @Override
            public void onFailure(com.pinterest.android.pdk.PDKException pinterestError) {
                // A failed board load closes the dialog before the base handler runs.
                PinterestBoardDialog.this.dismiss();
                super.onFailure(pinterestError);
            }
        });
    }

    class BoardViewHolder {
        ImageView checkIcon;
        TextView nameView;

        BoardViewHolder() {
        }
    }

    /**
     * Reads the dialog's boards list directly; getItemId always returns 0, and getItem returns
     * null only when the list is empty.
     */
    private class BoardAdapter extends BaseAdapter {
        private List<PinterestBoard> boards;

        public BoardAdapter(List<PinterestBoard> boards) {
            this.boards = boards;
        }

        @Override
        public int getCount() {
            if (this.boards != null) {
                return this.boards.size();
            }
            return 0;
        }

        @Override
        public PinterestBoard getItem(int position) {
            if (getCount() != 0) {
                return this.boards.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BoardViewHolder holder;
            // Inflates a row once and caches its views in the tag; recycled rows reuse the holder
            // and only rebind the check icon and name.
            if (convertView == null) {
                holder = new BoardViewHolder();
                convertView = LayoutInflater.from(PinterestBoardDialog.this.getContext()).inflate(R.layout.layout_pinterest_board_item, (ViewGroup) null);
                holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iconView);
                convertView.setTag(holder);
            } else {
                holder = (BoardViewHolder) convertView.getTag();
            }
            // 0 and 4 are View.VISIBLE and View.INVISIBLE, so unselected rows hide the check icon
            // but keep its space.
            holder.checkIcon.setVisibility(getItem(position).isSelected() ? 0 : 4);
            holder.nameView.setText(getItem(position).getName());
            return convertView;
        }
    }
}
