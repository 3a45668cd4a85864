/*
 * Bottom-anchored, full-width dialog that reuses one layout for several states by toggling which
 * button groups are visible. The states are a publish chooser, a failure prompt, an uploading view
 * and a draft prompt. The mode given at construction picks the state restored on creation and on
 * every dismiss. One shared click listener is attached to every group button when the dialog is
 * created, so it must be set before the first show.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activities.CreatePostActivity;

public class StatusDialog extends Dialog {
	/**
	 * Modes 1 and 2 select the failure layout; any other value, including the 0 left by the
	 * one-argument constructor, selects the publish layout.
	 */
	private int mode;

	private int[] groupAIds = new int[] { R.id.publish_look,
			R.id.publish_collection, R.id.publish_blog };
	private int[] groupBIds = new int[] { R.id.btnTryAgain, R.id.btnRemove };
	private int[] groupCIds = new int[] { R.id.btnRenameFolder1,
			R.id.btnEditSave };
	private int[] draftIds = new int[] { R.id.btn_new, R.id.btn_continue };
	
	private TextView titleView;
	private TextView subtitleView;
	
	/**
	 * Read only in initViews, so a listener set after onCreate is not attached to the buttons.
	 */
	private View.OnClickListener clickListener;

	public StatusDialog(Context context, int mode) {
		super(context, R.style.PagerStyle);
		this.mode = mode;
	}

	public StatusDialog(Context context) {
		super(context, R.style.PagerStyle);
	}

	private void initViews() {
		titleView = (TextView)this.findViewById(R.id.txtTitle);
		subtitleView = (TextView)this.findViewById(R.id.txtSubTitle);
		
		{
			for (int rid : groupAIds) {
				findViewById(rid).setOnClickListener(clickListener);
			}
			for (int rid : groupBIds) {
				findViewById(rid).setOnClickListener(clickListener);
			}
			for (int rid : groupCIds) {
				findViewById(rid).setOnClickListener(clickListener);
			}
			for (int rid : draftIds) {
				findViewById(rid).setOnClickListener(clickListener);
			}

			// The close button goes through the overridden dismiss, which also resets the layout.
			findViewById(R.id.btnClose).setOnClickListener(v -> onCloseClicked(v));
		}
		
		
		switch (mode) {
		case 2:
			applyModeB();
			break;
		case 1:
			applyModeB();
			break;
		default:
			applyModeC();
			break;
		}
		
	}
	
	private void onCloseClicked(View v) {
		dismiss();
	}

	/**
	 * Shows group C and hides groups A and B; it is reached only through showModeA.
	 */
	private void applyModeA() {
		titleView.setText(R.string.txt_settings_uploading);
		subtitleView.setVisibility(View.VISIBLE);
		subtitleView.setText(R.string.txt_settings_wait);
		for (int rid : groupAIds) {
			this.findViewById(rid).setVisibility(View.GONE);
		}
		for (int rid : groupBIds) {
			this.findViewById(rid).setVisibility(View.GONE);
		}
		for (int rid : groupCIds) {
			this.findViewById(rid).setVisibility(View.VISIBLE);
		}
	}
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void dismiss() {
		// Resetting before closing means the next show starts in the mode's base layout with the
		// draft buttons hidden, even after showDraftPrompt or showModeA.
		switch (mode) {
		case 2:
			applyModeB();
			break;
		case 1:
			applyModeB();
			break;
		default:
			applyModeC();
			break;
		}
		for (int rid : draftIds) {
			this.findViewById(rid).setVisibility(View.GONE);
		}
		super.dismiss();
	}

	/**
	 * Asks whether to continue the saved draft or start a new one: only the btn_new and
	 * btn_continue pair is shown. Shows the dialog if it is not showing yet.
	 */
	public void showDraftPrompt() {
		// Showing first matters: the first show runs onCreate, which looks up titleView and
		// subtitleView, and both are null until then.
		if (!isShowing()) {
			show();
		}
		titleView.setText(R.string.draft);
		subtitleView.setVisibility(View.VISIBLE);
		subtitleView.setText(R.string.drafts_hint);
		for (int[] group : new int[][] { groupAIds, groupBIds, groupCIds }) {
			for (int rid : group) {
				this.findViewById(rid).setVisibility(View.GONE);
			}
		}
		for (int rid : draftIds) {
			this.findViewById(rid).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Closes the dialog and opens the post editor for a new look.
	 */
	public void startLookPublish() {
		// Dismissing first resets the dialog state before the editor activity starts from the
		// dialog's context.
		dismiss();
		getContext().startActivity(new Intent(getContext(), CreatePostActivity.class));
	}
	
	public void showModeA() {
		applyModeA();
	}
	
	/**
	 * Like the other layout methods, this needs onCreate to have run, since it uses the views
	 * found there.
	 */
	public void applyModeB() {
		titleView.setText(R.string.txt_settings_upload_fail);
		subtitleView.setVisibility(View.VISIBLE);
		subtitleView.setText(R.string.txt_settings_removed);
		for (int rid : groupAIds) {
			this.findViewById(rid).setVisibility(View.GONE);
		}
		for (int rid : groupCIds) {
			this.findViewById(rid).setVisibility(View.GONE);
		}
		for (int rid : groupBIds) {
			this.findViewById(rid).setVisibility(View.VISIBLE);
		}
	}
	public void applyModeC() {
		titleView.setText(R.string.publish_title);
		subtitleView.setVisibility(View.GONE);
		for (int rid : groupAIds) {
			this.findViewById(rid).setVisibility(View.VISIBLE);
		}
		for (int rid : groupBIds) {
			this.findViewById(rid).setVisibility(View.GONE);
		}
		for (int rid : groupCIds) {
			this.findViewById(rid).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_settings_running_process);
		// Back press and a touch outside both close the dialog; Android's Dialog cancel ends in
		// dismiss, so the layout is reset then too.
		this.setCancelable(true); 
		this.setCanceledOnTouchOutside(true);
		Window wn = getWindow();
		wn.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = wn.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wn.setAttributes(params);

		initViews();
	}
}
