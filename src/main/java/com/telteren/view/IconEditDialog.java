/*
 * Lets the user rename a ShortcutEntry and pick its icon from a three-column grid. The caller sets
 * the entry with setItem, and calls setSelectedIcon, before the dialog is shown. This is because
 * setupList prefills the name from the entry, and the adapter reads selectedPosition, customIcon
 * and selectedIcon when binding. Tapping a cell moves the highlight directly on the visible
 * holders and records the index in selectedPosition. Save writes the trimmed name and that index
 * into the entry's JSON and fields, then calls the confirm listener and dismisses.
 */
package com.telteren.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;

import app.touchpoint2.ShortcutEntry;
import app.touchpoint2.TouchPointBitmaps;
import app.touchpoint2.TouchPointUtil;
import app.util.DensityUtils;

import decoration.GridSpacingDecoration;

import org.json.JSONException;

public class IconEditDialog extends Dialog {
    private Context context;
    private EditText nameInput;
    private RecyclerView iconList;
    private IconAdapter iconAdapter;
    private GridLayoutManager layoutManager;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private ShortcutEntry item;
    /**
     * Passed to TouchPointBitmaps.loadBitmap with the entry's icon path to draw cell 0 of a
     * non-custom entry.
     */
    private int selectedIcon;

    /**
     * Copied from the entry in setItem; when true, every cell shows a default icon, including cell
     * 0.
     */
    private boolean customIcon;

    private Button cancelButton;
    private Button saveButton;

    /**
     * Grid index of the highlighted cell; −1 highlights none until setItem copies the entry's icon
     * index.
     */
    private int selectedPosition = -1;

    public IconEditDialog(Context context, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        super(context, R.style.dialog);
        this.context = context;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    private void setupList() {
        // Three spans; onBindViewHolder divides by getSpanCount, so changing the count here
        // resizes the cells too.
        layoutManager = new GridLayoutManager(context, 3);
        iconList.setLayoutManager(layoutManager);
        GridSpacingDecoration.Builder builder = new GridSpacingDecoration.Builder(context);
        // The same 15 dp is subtracted in the cell width calculation, so the two values must
        // change together.
        builder.setSpacing(DensityUtils.dpToPx(15.0F));
        builder.setColorRes(R.color.RGB_F5F7FA);
        GridSpacingDecoration decoration = new GridSpacingDecoration(builder);
        iconList.addItemDecoration(decoration);
        iconAdapter = new IconAdapter();
        iconList.setAdapter(iconAdapter);
        if (item != null) {
            nameInput.setText(item.getName());
        }
        cancelButton.setOnClickListener(view -> onCancel(view));
        saveButton.setOnClickListener(view -> onSave(view));
    }

    private void findViews() {
        iconList = findViewById(R.id.dialog_icon_list);
        nameInput = findViewById(R.id.dialog_name);
        cancelButton = findViewById(R.id.dialog_cancel);
        saveButton = findViewById(R.id.dialog_save);
    }

    private void onCancel(View view) {
        cancelListener.onClick(view);
        dismiss();
    }

    private void onSave(View view) {
        // Without an entry nothing is written, but the listener still runs and the dialog still
        // closes.
        if (item != null) {
            try {
                String name = nameInput.getText().toString().trim();
                // If a put throws, the trace is printed and the remaining updates in this block
                // are skipped, yet the listener is still called.
                item.getJson().put("mergeIcon", selectedPosition);
                item.getJson().put("name", name);
                item.setIcon(selectedPosition);
                item.setName(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        confirmListener.onClick(view);
        dismiss();
    }

    /**
     * Must be set before the grid binds cell 0, since that binding reads it.
     */
    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        // Runs before setupList, so iconAdapter is still null here and no rebind happens.
        adjustWidth();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViews();
        setupList();
    }

    public void adjustWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        int width = display.widthPixels - context.getResources().getDimensionPixelOffset(R.dimen.size_15) * 2;
        width = Math.min(width, context.getResources().getDimensionPixelOffset(R.dimen.dialog_keyboard_setting_maxWidth));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        getWindow().setAttributes(params);
        // When called after setupList, the rebind makes every cell recompute its square size from
        // the current list width.
        if (iconAdapter != null) {
            iconAdapter.notifyDataSetChanged();
        }
    }

    public void setItem(ShortcutEntry item) {
        this.item = item;
        // Calls getIconIndex and isCustom, so the entry must not be null.
        selectedPosition = item.getIconIndex();
        customIcon = item.isCustom();
    }


    private class IconAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_item_icon, viewGroup, false);
            return new IconViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            IconViewHolder iconHolder = (IconViewHolder) holder;
            // Cells are square: list width minus twice DensityUtils.dpToPx(15.0F), split over 3 spans.
            // If that dp value is 45 px, a 900 px list gives (900 − 90) / 3 = 270 px.
            int width = ((layoutManager.getWidth() - 2 * DensityUtils.dpToPx(15.0F)) / layoutManager.getSpanCount());
            // Height and width get the same value, which keeps every cell square.
            iconHolder.root.getLayoutParams().height = width;
            iconHolder.root.getLayoutParams().width = width;
            int padding = (width - context.getResources().getDimensionPixelOffset(R.dimen.size_35)) / 2;
            iconHolder.iconView.setPadding(padding, padding, padding, padding);
            // Cell 0 of a non-custom entry shows the entry's own bitmap. Every other cell shows
            // defaultIconIds at the same index, so cell 2 shows defaultIconIds[2].
            if (customIcon || position != 0) {
                int icon = TouchPointUtil.defaultIconIds[position];
                iconHolder.iconView.setImageResource(icon);
            } else {
                Bitmap bitmap = TouchPointBitmaps.loadBitmap(selectedIcon, item.getIconPath());
                iconHolder.iconView.setImageBitmap(bitmap);
            }
            iconHolder.iconView.setPadding(DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(5.0F));
            iconHolder.iconView.setBackground(context.getResources().getDrawable(R.drawable.null_tp_show));
            // Binding restores the highlight, so a cell scrolled back into view shows the right
            // background.
            if (position == selectedPosition) {
                iconHolder.root.setBackgroundResource(R.drawable.blue_white_5_shape);
            } else {
                iconHolder.root.setBackgroundResource(R.drawable.transparent_white_5_shape);
            }
            iconHolder.iconView.setOnClickListener(view -> {
                onIconSelected(position, iconHolder, view);
            });
        }

        /**
         * Tapping the selected cell again does nothing. The old holder is found by adapter
         * position; if it is off screen or the index is −1, none is found, and its background is
         * set right on its next bind.
         */
        private void onIconSelected(int position, IconViewHolder iconHolder, View view) {
            if (selectedPosition != position) {
                RecyclerView.ViewHolder v = iconList.findViewHolderForAdapterPosition(selectedPosition);
                if (v instanceof IconViewHolder) {
                    ((IconViewHolder) v).root.setBackgroundResource(R.drawable.transparent_white_5_shape);
                }
                (iconHolder).root.setBackgroundResource(R.drawable.blue_white_5_shape);
                selectedPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // One cell per entry in TouchPointUtil.showIconIds.
            return TouchPointUtil.showIconIds.length;
        }

        private class IconViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout root;
            private ImageView iconView;

            IconViewHolder(@NonNull View itemView) {
                super(itemView);
                root = itemView.findViewById(R.id.dialog_item_icon_root);
                iconView = itemView.findViewById(R.id.dialog_item_icon_iv);
            }
        }
    }
}
