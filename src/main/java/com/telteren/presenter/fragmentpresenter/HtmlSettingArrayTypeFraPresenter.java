/*
 * Presents a JSON setting value as a single-choice RecyclerView list and handles taps on its rows.
 * loadBeans reads the page title, the data string and two flags from the DataPageView. It turns
 * the JSON into a flat list of ItemState rows: headers, checkable leaves, and rows that open a
 * nested page. It also records which row starts checked, and setupRecyclerView then attaches the
 * inner adapter that draws beans. A tap either opens a new HtmlSettingArrayFragment for a nested
 * value or moves the check mark, building a dash-joined path in the DashJoiner singleton and
 * handing it to the view as the query.
 */
package com.telteren.presenter.fragmentpresenter;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;
import com.telteren.fragment.HtmlSettingArrayFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.contract.DataPageView;

import app.util.StringUtil;

import kotlin.collections.CollectionsKt;

import base.BasePresenter;

import app.state.DashJoiner;
import app.state.ItemState;

public final class HtmlSettingArrayTypeFraPresenter extends BasePresenter {
    /**
     * Created by setupRecyclerView; onItemClick calls notifyDataSetChanged on it, so it must exist
     * before any row is tapped.
     */
    private HtmlSettingsArrayTypeAdapter adapter;
    /**
     * Rows in display order, rebuilt by each loadBeans call; null until loadBeans first runs, so
     * the adapter must not be asked for its count before then.
     */
    private List beans;
    /**
     * Parsed form of the view's data, reset to empty at the start of each loadBeans call before
     * parsing.
     */
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    /**
     * The one checked row: set during loading when a row matches lastSegment, and swapped by
     * onItemClick, which unchecks the old one first. loadBeans does not clear it, so it keeps its
     * earlier value when no row matches.
     */
    private ItemState selectedBean;
    /**
     * Text after the last non-empty dash in the page title, compared with each leaf name to find
     * the row that starts checked.
     */
    private String lastSegment;
    /**
     * Full page title, passed on unchanged to any nested fragment opened from a row.
     */
    private String currentValue;
    /**
     * When true, a tapped leaf's url is added to the path ahead of its name.
     */
    private boolean editable;
    /**
     * Taken from the view's isVisibleToUser. It picks a header-and-children layout over one
     * drill-down row per key, and it is copied into every row's enabled flag.
     */
    private boolean grouped;

    /**
     * Binds beans rows into item_htmlsettings_group views, reading beans and the view through the
     * outer presenter on every call, so edits to beans show only after notifyDataSetChanged.
     */
    private final class HtmlSettingsArrayTypeAdapter extends RecyclerView.Adapter {
        public HtmlSettingsArrayTypeAdapter() {
        }

        @Override
        public int getItemCount() {
            List list = beans;
            return list.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            // Each visibility, background and click listener is set on both branches because
            // holders are reused; anything left unset would carry over from the row the holder
            // showed before.
            HtmlSettingsArrayTypeViewHolder holder2 = (HtmlSettingsArrayTypeViewHolder) holder;
            List list = beans;
            ItemState item = (ItemState) list.get(index);
            // In this adapter isSelected marks a header row, while isVisible, read below, decides
            // the check mark.
            boolean isVisible = item.isSelected();
            boolean isEnabled = item.isEnabled();
            // data is the row's label; data2 is its title, which for drill-down rows holds the
            // nested JSON text set by loadBeans.
            final String data = item.getName();
            final String data2 = item.getTitle();
            // Header rows show only the title text on the settings background and take no taps;
            // the listener is cleared so a recycled holder cannot keep a leaf's handler.
            if (isVisible) {
                holder2.getStateIcon().setVisibility(View.INVISIBLE);
                holder2.getItemText().setVisibility(View.INVISIBLE);
                holder2.getTitleText().setVisibility(View.VISIBLE);
                holder2.getTitleText().setText(data);
                final DataPageView dataPageView = (DataPageView) getView();
                final int backgroundColor = dataPageView.getActivityRes().getResources().getColor(R.color.settings_background);
                holder2.itemView.setBackgroundColor(backgroundColor);
                holder2.itemView.setOnClickListener(null);
                // The first header has no top line, while later headers draw a full one to
                // separate them from the rows above.
                if (index == 0) {
                    holder2.getTopCompleteLine().setVisibility(View.GONE);
                    holder2.getTopMarginLine().setVisibility(View.GONE);
                    holder2.getBottomCompleteLine().setVisibility(View.VISIBLE);
                    holder2.getBottomMarginLine().setVisibility(View.GONE);
                } else {
                    holder2.getTopCompleteLine().setVisibility(View.VISIBLE);
                    holder2.getTopMarginLine().setVisibility(View.GONE);
                    holder2.getBottomCompleteLine().setVisibility(View.VISIBLE);
                    holder2.getBottomMarginLine().setVisibility(View.GONE);
                }
            } else {
                // Among leaf rows only the one at index 0 draws a full top line; the others rely
                // on the line drawn at the bottom of the row above.
                if (index == 0) {
                    holder2.getTopCompleteLine().setVisibility(View.VISIBLE);
                    holder2.getTopMarginLine().setVisibility(View.GONE);
                } else {
                    holder2.getTopCompleteLine().setVisibility(View.GONE);
                    holder2.getTopMarginLine().setVisibility(View.GONE);
                }
                // The bottom line depends on the next row: none before a header, which draws its
                // own top line; an inset margin line before another leaf; and a full line after
                // the last row. Example rows [header, a, b, header, c]: a gets the margin line, b
                // none, c the full line.
                if (index + 1 < beans.size()) {
                    List list3 = beans;
                    if (((ItemState) list3.get(index + 1)).isSelected()) {
                        holder2.getBottomCompleteLine().setVisibility(View.GONE);
                        holder2.getBottomMarginLine().setVisibility(View.GONE);
                    } else {
                        holder2.getBottomCompleteLine().setVisibility(View.GONE);
                        holder2.getBottomMarginLine().setVisibility(View.VISIBLE);
                    }
                } else {
                    holder2.getBottomCompleteLine().setVisibility(View.VISIBLE);
                    holder2.getBottomMarginLine().setVisibility(View.GONE);
                }

                holder2.itemView.setBackgroundColor(Color.TRANSPARENT);
                holder2.getStateIcon().setVisibility(View.VISIBLE);
                holder2.getItemText().setVisibility(View.VISIBLE);
                holder2.getTitleText().setVisibility(View.INVISIBLE);
                holder2.getItemText().setText(data);
                // Drill-down rows show the next arrow whatever their check state; the other leaves
                // show checked or unchecked from isVisible.
                if (item.isLoading()) {
                    holder2.getStateIcon().setImageResource(R.drawable.ic_next);
                } else if (item.isVisible()) {
                    holder2.getStateIcon().setImageResource(R.drawable.icon_checked);
                } else {
                    holder2.getStateIcon().setImageResource(R.drawable.icon_unchecked);
                }
                View view2 = holder2.itemView;
                // The lambda captures this row's item, title and enabled flag as they were at bind
                // time.
                view2.setOnClickListener((View view) -> {
                    onItemClick(item, HtmlSettingArrayTypeFraPresenter.this, data2, isEnabled, view);
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(((DataPageView) getView()).getActivityRes()).inflate(R.layout.item_htmlsettings_group, parent, false);
            return new HtmlSettingsArrayTypeViewHolder(inflate);
        }

        /**
         * Extends the DashJoiner path with the tapped row, then either opens a nested page or
         * moves the check mark. Nothing here resets the path, so it keeps growing across taps.
         */
        private static final void onItemClick(ItemState item, HtmlSettingArrayTypeFraPresenter presenter, String str, boolean z, View view) {
            String name = item.getName();
            if (presenter.editable) {
                String url = item.getUrl();
                // A leaf under a grouped key carries that key as its url, so in editable mode the
                // key is joined into the path before the name.
                if (!StringUtil.isBlank(url)) {
                    DashJoiner.getInstance().append(url);
                }
            }
            DashJoiner.getInstance().append(name);
            if (item.isLoading()) {
                // The new fragment gets the row's title, which is the nested JSON text for
                // drill-down rows, along with the full current value and both flags.
                HtmlSettingArrayFragment htmlSettingArrayFragment = HtmlSettingArrayFragment.FACTORY.create(str, presenter.currentValue, z, presenter.editable);
                ((DataPageView) presenter.getView()).getDataSource();
                htmlSettingArrayFragment.setPresenterArg(null);
                ((DataPageView) presenter.getView()).showFragment(htmlSettingArrayFragment);
            } else {
                // Tapping the row that is already checked changes no state but still redraws.
                // Otherwise the query is set from the path, the old row is unchecked and the
                // tapped row becomes selectedBean.
                if (!item.isVisible()) {
                    ((DataPageView) presenter.getView()).setQuery(DashJoiner.getInstance().getPath());
                    item.setVisible(true);
                    if (presenter.selectedBean != null) {
                        ItemState itemState = presenter.selectedBean;
                        itemState.setVisible(false);
                    }
                    presenter.selectedBean = item;
                }
                RecyclerView.Adapter adapter = presenter.adapter;
                // Redraws every row so that both the old and the new check icons update.
                adapter.notifyDataSetChanged();
            }
        }

        public final class HtmlSettingsArrayTypeViewHolder extends RecyclerView.ViewHolder {
            private View bottomCompleteLine;
            private View bottomMarginLine;
            private TextView itemText;
            private ImageView stateIcon;
            private TextView titleText;
            private View topCompleteLine;
            private View topMarginLine;

            public HtmlSettingsArrayTypeViewHolder(View view) {
                super(view);
                this.stateIcon = view.findViewById(R.id.state);
                this.itemText = (TextView) view.findViewById(R.id.item);
                this.titleText = (TextView) view.findViewById(R.id.title);
                this.topCompleteLine = view.findViewById(R.id.top_complete_line);
                this.topMarginLine = view.findViewById(R.id.top_margin_line);
                this.bottomCompleteLine = view.findViewById(R.id.bottom_complete_line);
                this.bottomMarginLine = view.findViewById(R.id.bottom_margin_line);
            }

            public final View getBottomCompleteLine() {
                return this.bottomCompleteLine;
            }

            public final View getBottomMarginLine() {
                return this.bottomMarginLine;
            }

            public final TextView getItemText() {
                return this.itemText;
            }

            public final ImageView getStateIcon() {
                return this.stateIcon;
            }

            public final TextView getTitleText() {
                return this.titleText;
            }

            public final View getTopCompleteLine() {
                return this.topCompleteLine;
            }

            public final View getTopMarginLine() {
                return this.topMarginLine;
            }
        }
    }

    /**
     * Rebuilds beans from the view's title and data string, and must run before the adapter counts
     * rows. JSONException can only come from the two constructors, so a data string that does not
     * parse is printed and leaves beans empty.
     */
    public void loadBeans() {
        ((DataPageView) getView()).init();
        beans = new ArrayList();
        jsonArray = new JSONArray();
        jsonObject = new JSONObject();
        currentValue = ((DataPageView) getView()).getPageTitle();
        // Example: the title "Food-Pear-" splits into [Food, Pear, ""], the scan below keeps
        // [Food, Pear], and lastSegment becomes "Pear".
        List listSplit = new Regex("-").split(currentValue, 0);
        // Drop trailing empty segments
        if (!listSplit.isEmpty()) {
            // Walks back from the end to the last non-empty segment and keeps everything up to it;
            // if every segment is empty the list becomes empty.
            ListIterator listIterator = listSplit.listIterator(listSplit.size());
            while (true) {
                if (!listIterator.hasPrevious()) {
                    listSplit = CollectionsKt.emptyList();
                    break;
                }
                if (((String) listIterator.previous()).length() != 0) {
                    listSplit = CollectionsKt.take((Iterable) listSplit, listIterator.nextIndex() + 1);
                    break;
                }
            }
        }
        // Takes the last kept segment, so the title needs at least one non-empty segment for this
        // index to exist.
        lastSegment = ((String[]) ((Collection) listSplit).toArray(new String[0]))[((Collection) listSplit).toArray(new String[0]).length - 1];
        String data = ((DataPageView) getView()).getData();
        grouped = ((DataPageView) getView()).isVisibleToUser();
        editable = ((DataPageView) getView()).isEditable();
        try {
            // Data starting with "[" is parsed as an array; anything else is parsed as an
            // object.
            if (data.trim().startsWith("[")) {
                ((DataPageView) getView()).setMode(0);
                jsonArray = new JSONArray(data);
                JSONArray jSONArray = jsonArray;
                int length = jSONArray.length();
                // Array form: each element becomes a plain checkable leaf, and one equal to
                // lastSegment starts checked and becomes selectedBean. If several elements match,
                // each is checked and selectedBean ends as the last of them.
                for (int i = 0; i < length; i++) {
                    ItemState itemState = new ItemState();
                    JSONArray jSONArray2 = jsonArray;
                    String jSONArrayOptString = jSONArray2.optString(i);
                    itemState.setSelected(false);
                    itemState.setName(jSONArrayOptString);
                    if (Objects.equals(jSONArrayOptString, lastSegment)) {
                        itemState.setVisible(true);
                        selectedBean = itemState;
                    } else {
                        itemState.setVisible(false);
                    }
                    itemState.setLoading(false);
                    itemState.setEnabled(grouped);
                    List list = beans;
                    list.add(itemState);
                }
            } else {
                jsonObject = new JSONObject(data);
                JSONObject jSONObject2 = jsonObject;
                Iterator<String> itKeys = jSONObject2.keys();
                // Only the first key's value is inspected, and its type decides how every key is
                // read: as arrays of strings if it is a JSONArray, otherwise as objects. An empty
                // object adds no rows.
                if (itKeys.hasNext()) {
                    JSONObject jSONObject3 = jsonObject;
                    String strKey = itKeys.next();
                    Object objOpt = jSONObject3.opt(strKey);
                    if (objOpt != null) {
                        if (objOpt instanceof JSONArray) {
                            JSONObject jSONObject4 = jsonObject;
                            Iterator<String> itKeys2 = jSONObject4.keys();
                            // Example: {"Fruit":["Apple","Pear"]} with lastSegment "Pear". When
                            // grouped it gives a header Fruit, then Apple, then a checked Pear,
                            // both leaves with url Fruit. When not grouped it gives one drill-down
                            // row Fruit whose title is ["Apple","Pear"].
                            while (itKeys2.hasNext()) {
                                String strKey2 = itKeys2.next();
                                JSONObject jSONObject5 = jsonObject;
                                JSONArray jSONArrayOptJSONArray = jSONObject5.optJSONArray(strKey2);
                                ItemState itemState2 = new ItemState();
                                // The view's mode is set once per key, to 8 in the grouped
                                // branches and 0 otherwise; all keys share the same grouped value,
                                // so every call sets the same mode.
                                if (grouped) {
                                    ((DataPageView) getView()).setMode(8);
                                    itemState2.setSelected(true);
                                    itemState2.setName(strKey2);
                                    itemState2.setLoading(false);
                                    itemState2.setEnabled(grouped);
                                    List list2 = beans;
                                    list2.add(itemState2);
                                    int length2 = jSONArrayOptJSONArray.length();
                                    for (int i2 = 0; i2 < length2; i2++) {
                                        String jSONArrayOptString2 = jSONArrayOptJSONArray.optString(i2);
                                        ItemState itemState3 = new ItemState();
                                        itemState3.setLoading(false);
                                        itemState3.setUrl(strKey2);
                                        itemState3.setName(jSONArrayOptString2);
                                        if (Objects.equals(lastSegment, jSONArrayOptString2)) {
                                            selectedBean = itemState3;
                                            itemState3.setVisible(true);
                                        } else {
                                            itemState3.setVisible(false);
                                        }
                                        itemState3.setSelected(false);
                                        itemState3.setEnabled(grouped);
                                        List list3 = beans;
                                        list3.add(itemState3);
                                    }
                                } else {
                                    ((DataPageView) getView()).setMode(0);
                                    itemState2.setSelected(false);
                                    itemState2.setName(strKey2);
                                    itemState2.setLoading(true);
                                    itemState2.setTitle(jSONArrayOptJSONArray.toString());
                                    itemState2.setEnabled(grouped);
                                    List list4 = beans;
                                    list4.add(itemState2);
                                }
                            }
                        } else {
                            // Object form: when grouped, each key becomes a header followed by one
                            // drill-down row per inner key, titled with that inner value's text;
                            // when not grouped, each outer key becomes one drill-down row. No row
                            // in this branch starts checked.
                            JSONObject jSONObject6 = jsonObject;
                            Iterator<String> itKeys3 = jSONObject6.keys();
                            while (itKeys3.hasNext()) {
                                String strKey3 = itKeys3.next();
                                JSONObject jSONObject7 = jsonObject;
                                JSONObject jSONObjectOptJSONObject = jSONObject7.optJSONObject(strKey3);
                                ItemState itemState4 = new ItemState();
                                if (grouped) {
                                    ((DataPageView) getView()).setMode(8);
                                    itemState4.setSelected(true);
                                    itemState4.setName(strKey3);
                                    itemState4.setLoading(false);
                                    itemState4.setEnabled(grouped);
                                    List list5 = beans;
                                    list5.add(itemState4);
                                    Iterator<String> itKeys4 = jSONObjectOptJSONObject.keys();
                                    while (itKeys4.hasNext()) {
                                        ItemState itemState5 = new ItemState();
                                        String strKey4 = itKeys4.next();
                                        Object objOpt2 = jSONObjectOptJSONObject.opt(strKey4);
                                        itemState5.setSelected(false);
                                        itemState5.setTitle(objOpt2.toString());
                                        itemState5.setLoading(true);
                                        itemState5.setEnabled(grouped);
                                        itemState5.setName(strKey4);
                                        List list6 = beans;
                                        list6.add(itemState5);
                                    }
                                } else {
                                    ((DataPageView) getView()).setMode(0);
                                    itemState4.setSelected(false);
                                    itemState4.setName(strKey3);
                                    itemState4.setLoading(true);
                                    itemState4.setTitle(jSONObjectOptJSONObject.toString());
                                    itemState4.setEnabled(grouped);
                                    List list7 = beans;
                                    list7.add(itemState4);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a vertical list, since orientation 1 is LinearLayoutManager.VERTICAL, and a new
     * adapter that replaces the one onItemClick notifies.
     */
    public final void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(((DataPageView) getView()).getActivityRes());
        linearLayoutManager.setOrientation(1);
        ((DataPageView) getView()).setLayoutManager(linearLayoutManager);
        adapter = new HtmlSettingsArrayTypeAdapter();
        DataPageView dataPageView = (DataPageView) getView();
        HtmlSettingsArrayTypeAdapter htmlSettingsArrayTypeAdapter = adapter;
        dataPageView.setAdapter(htmlSettingsArrayTypeAdapter);
    }

    /**
     * Keeps beans and the check state as they are and only asks the view to refresh.
     */
    public final void onConfigurationChanged(Configuration newConfig) {
        ((DataPageView) getView()).refresh();
    }

    /**
     * Static accessors that read or write the presenter's private fields from outside the
     * instance.
     */
    public static final HtmlSettingsArrayTypeAdapter access$getAdapter$p(HtmlSettingArrayTypeFraPresenter htmlSettingArrayTypeFraPresenter) {
        return htmlSettingArrayTypeFraPresenter.adapter;
    }

    public static final List access$getBeans$p(HtmlSettingArrayTypeFraPresenter htmlSettingArrayTypeFraPresenter) {
        return htmlSettingArrayTypeFraPresenter.beans;
    }

    public static final ItemState access$getSelectedBean$p(HtmlSettingArrayTypeFraPresenter htmlSettingArrayTypeFraPresenter) {
        return htmlSettingArrayTypeFraPresenter.selectedBean;
    }

    public static final String access$getCurrentValue$p(HtmlSettingArrayTypeFraPresenter htmlSettingArrayTypeFraPresenter) {
        return htmlSettingArrayTypeFraPresenter.currentValue;
    }

    public static final boolean access$getEditable$p(HtmlSettingArrayTypeFraPresenter htmlSettingArrayTypeFraPresenter) {
        return htmlSettingArrayTypeFraPresenter.editable;
    }

    public static final void access$setSelectedBean$p(HtmlSettingArrayTypeFraPresenter htmlSettingArrayTypeFraPresenter, ItemState itemState) {
        htmlSettingArrayTypeFraPresenter.selectedBean = itemState;
    }
}
