/*
 * Lets the user choose one app from a list of AppInfo items and confirm it with Share. The
 * preselected id comes from AppIdStore, and the inner adapter draws a check mark on the row whose
 * id equals selectedId. Tapping a row changes selectedId and rebinds every row. Share writes
 * selectedId back to AppIdStore, dismisses, then calls the share listener; Cancel dismisses and
 * calls the cancel listener. Back and outside taps do not close it.
 */
package com.telteren.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;
import com.telteren.manager.ImageLoader;
import com.telteren.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogSizer;
import swipe.AppIdStore;

public class ShareCustomDialog extends Dialog {

    /**
     * Non-static inner adapter: it reads items, selectedId, activity and the adapter field from
     * the enclosing dialog instead of holding its own copies.
     */
    public class ShareOptionAdapter extends RecyclerView.Adapter {
        public class ShareOptionViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rootView;
            private ImageView iconView;
            private TextView titleView;
            private ImageView checkView;
            private View dividerView;

            public ShareOptionViewHolder(View itemView) {
                super(itemView);
                rootView = (RelativeLayout) itemView.findViewById(R.id.item_dialog_share_custom_root);
                iconView = (ImageView) itemView.findViewById(R.id.item_dialog_share_custom_icon);
                titleView = (TextView) itemView.findViewById(R.id.item_dialog_share_custom_title);
                checkView = (ImageView) itemView.findViewById(R.id.item_dialog_share_custom_status);
                dividerView = itemView.findViewById(R.id.item_dialog_share_custom_split_line);
            }
        }



        /**
         * Rebinds every row, not only the old and new ones, so the check mark moves and
         * updateShareButton runs again for the new selection.
         */
        private void selectItem(AppInfo item, View view) {
            selectedId = item.getId();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View v = inflater.inflate(R.layout.item_dialog_share_custom, parent, false);
            return new ShareOptionViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ShareOptionViewHolder shareOptionViewHolder = (ShareOptionViewHolder) holder;
            // items is a raw List, so each element must be an AppInfo or this cast throws
            // ClassCastException.
            AppInfo item = (AppInfo) items.get(position);
            int itemId = item.getId();
            shareOptionViewHolder.titleView.setText(item.getName());
            ImageLoader.loadIcon(activity, item.getIcons(), shareOptionViewHolder.iconView, item.getId());
            if (selectedId == itemId) {
                // The share button is activated only here, when the selected row is bound. If no
                // item's id equals the stored id, Share gets no listener from this class until a
                // row is tapped.
                updateShareButton();
                shareOptionViewHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                shareOptionViewHolder.checkView.setVisibility(View.GONE);
            }

            // Hides the divider under the last row only; with 3 items, positions 0 and 1 show it
            // and position 2 hides it.
            if (position == items.size()-1) {
                shareOptionViewHolder.dividerView.setVisibility(View.GONE);
            } else {
                shareOptionViewHolder.dividerView.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on each bind, so a recycled row always selects the item it
            // currently shows.
            shareOptionViewHolder.rootView.setOnClickListener(v -> selectItem(item, v));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private Activity activity;
    private List items;
    private RecyclerView recyclerView;
    private Button cancelButton;
    private Button shareButton;
    private ShareOptionAdapter adapter;
    private int selectedId;
    private View.OnClickListener cancelListener;
    private View.OnClickListener shareListener;

    public ShareCustomDialog(Activity activity, List items,
                             View.OnClickListener cancel, View.OnClickListener share) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.items = items;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder need no null
        // checks.
        if (items == null) {
            this.items = new ArrayList();
        }

        this.cancelListener = cancel;
        this.shareListener = share;
    }

    private void setupView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Needs the content view to be set already, since it sizes the dialog from the inflated
        // root view.
        DialogSizer.sizeDialogToContent(activity, this,
                findViewById(R.id.dialog_share_custom_root));
        // Starts from the stored app id, so reopening the dialog shows the last confirmed choice
        // checked.
        selectedId = AppIdStore.getAppId();

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ShareOptionAdapter();
        recyclerView.setAdapter(adapter);

        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.dialog_share_custom_option);
        cancelButton = (Button) findViewById(R.id.dialog_share_custom_cancel);
        shareButton = (Button) findViewById(R.id.dialog_share_custom_share);
    }

    private void onCancelClicked(View view) {
        dismiss();
        if (cancelListener != null) {
            cancelListener.onClick(view);
        }
    }

    /**
     * Stores the choice before dismissing and before the listener runs, so AppIdStore already
     * holds the new id when the listener is called.
     */
    private void onShareClicked(View view) {
        AppIdStore.setAppId(selectedId);
        dismiss();
        if (shareListener != null) {
            shareListener.onClick(view);
        }
    }

    /**
     * Runs on every bind of the selected row; repeated calls reapply the same color and listener.
     */
    private void updateShareButton() {
        shareButton.setTextColor(
                getContext().getResources().getColor(R.color.dialog_button_text_blue_color));
        shareButton.setOnClickListener(this::onShareClicked);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * findViews must come before setupView, which uses the views it binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_custom);
        findViews();
        setupView();
    }

}
