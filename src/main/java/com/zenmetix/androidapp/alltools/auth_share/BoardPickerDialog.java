/*
 * Shows a full-screen Pinterest share form: the message box is prefilled from ShareInfo, the
 * user's boards are loaded through the PDK client into a single-choice list, and submit creates a
 * pin with the edited message, the chosen board id, and ShareInfo's image URL and link. The
 * dialog's boards list and the adapter hold the same list object, so boards added by the load
 * callback appear after notifyDataSetChanged. Each Board's selected flag and selectedBoardId are
 * kept in step by the row click listener and by the load callback. The board request starts during
 * construction, and selectedBoardId stays null until it succeeds or a row is tapped.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardPickerDialog extends Dialog {
    private EditText messageInput;
    private ListView boardList;
    private MSTitleBar titleBar;
    /**
     * The same instance is handed to BoardAdapter, and only the board-load callback adds to it.
     */
    private List<Board> boards = new ArrayList<>();
    /**
     * The id sent with createPin; null until a row is tapped or the load callback picks a board.
     */
    private String selectedBoardId;
    private ShareInfo shareInfo;

    public BoardPickerDialog(Context context, ShareInfo shareInfo) {
        super(context, R.style.full_dialog);
        this.shareInfo = shareInfo;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_pinterest_share);

        // The window is set to full width and height and anchored to the top.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;

        titleBar = findViewById(R.id.titleBar);
        titleBar.setSubtitle("Pinterest");
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        messageInput = findViewById(R.id.search_input);
        messageInput.setText(shareInfo.getMessage());
        // Puts the cursor after the prefilled text; getMessage() must be non-null because its
        // length is read.
        messageInput.setSelection(shareInfo.getMessage().length());
        // The adapter wraps the boards list itself, not a copy, so later additions only need a
        // refresh.
        BoardAdapter adapter = new BoardAdapter(boards);
        boardList = findViewById(R.id.board_list);
        boardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first leaves exactly one row marked; for example, tapping
                // position 2 while 0 is marked unmarks 0, marks 2 and stores board 2's id.
                for (Board board : boards) {
                    board.setSelected(false);
                }
                boards.get(position).setSelected(true);
                selectedBoardId = boards.get(position).getId();
                adapter.notifyDataSetChanged();
            }
        });
        boardList.setAdapter(adapter);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever is in the input now, which the user may have edited. The plain
                // PDKCallback leaves the result to base handling, and the dialog closes without
                // waiting for it.
                com.pinterest.android.pdk.PDKClient.getInstance()
                        .createPin(messageInput.getText().toString()
                                , selectedBoardId
                                , shareInfo.getImageUrl()
                                , shareInfo.getLink()
                                , new com.pinterest.android.pdk.PDKCallback());
                dismiss();
            }
        });

        // Only id and name are requested, which are the two response fields Board is built from.
        com.pinterest.android.pdk.PDKClient.getInstance().getMyBoards("id,name", new com.pinterest.android.pdk.PDKCallback() {
            @Override
            public void onFailure(com.pinterest.android.pdk.PDKException e) {
                // When onFailure is invoked, the dialog closes before the base handling runs.
                dismiss();
                super.onFailure(e);
            }

            @Override
            public void onSuccess(JSONObject response) {

                try {

                    // The "data" value is turned back into JSON text for Gson. If the key is
                    // missing, get throws JSONException, which is caught below and leaves the list
                    // empty.
                    List<Board> list = new Gson().fromJson(response.get("data").toString(), new TypeToken<List<Board>>() {
                    }.getType());
                    for (Board board : list
                    ) {
                        // A board named "zenmetix" in any letter case is preselected. If several
                        // match, the id of the last match is kept.
                        if (board.getName().toLowerCase().equals("zenmetix")) {
                            board.setSelected(true);
                            selectedBoardId = board.getId();

                        }
                        boards.add(board);
                    }


                    // Fall back to the first board when no default board was found
                    if (boards != null && boards.size() > 0) {

                        // Runs only when no board matched "zenmetix". For example, with boards A
                        // and B and no match, A is marked and A's id becomes selectedBoardId.
                        if (TextUtils.isEmpty(selectedBoardId)) {
                            boards.get(0).setSelected(true);
                            selectedBoardId = boards.get(0).getId();
                        }
                    }


                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Base success handling runs after the list is filled, and also after a caught
                // JSONException.
                super.onSuccess(response);

            }
        });


    }

    /**
     * Gson fills id and name from each entry of the response's "data" array. The selected flag
     * marks the row whose check icon is shown.
     */
    private class Board {
        private String id;
        private boolean selected;

        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }


    private class BoardAdapter extends BaseAdapter {
        private List<Board> boards;

        public BoardAdapter(List<Board> boards) {
            this.boards = boards;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list, so the ListView draws nothing rather than failing.
            return boards != null ? boards.size() : 0;
        }

        @Override
        public Board getItem(int position) {
            // Returns null only when the list is empty. ListView asks only for positions below
            // getCount, so getView never sees that null.
            return getCount() != 0 ? boards.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0, so the click listener works from position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BoardViewHolder holder = null;
            // Inflates a row only when there is no recycled view. A recycled row brings its holder
            // back through its tag, which skips repeated findViewById calls.
            if (convertView == null) {
                holder = new BoardViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_input_option, null);
                holder.title = convertView.findViewById(R.id.option_name);
                holder.icon = convertView.findViewById(R.id.ic_selected_state);
                convertView.setTag(holder);
            } else {
                holder = (BoardViewHolder) convertView.getTag();
            }
            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
            // not their row is selected.
            holder.icon.setVisibility(getItem(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
            holder.title.setText(getItem(position).getName());
            return convertView;
        }

        class BoardViewHolder {
            TextView title;
            ImageView icon;
        }
    }


}
