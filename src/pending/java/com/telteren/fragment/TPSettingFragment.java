/*
 * Shows one TP configuration as a reorderable list and lets the user save a new order. newInstance
 * packs the account id, title, JSON config string and position list into arguments. onCreate
 * unpacks them into fields, and bindListeners hands the fields to TPSettingFraPresenter with
 * setData. The presenter supplies the adapter and drop listener, then calls back through
 * TPSettingView. On save it calls saveAndReturn, which shows a fresh instance built from the new
 * sequence string. onDestroy releases the presenter.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.mobeta.android.dslv.DragSortListView;
import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.util.Logger;
import com.telteren.mvp.view.TPSettingView;
import com.telteren.presenter.fragmentpresenter.TPSettingFraPresenter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TPSettingFragment extends TelterenPresenterFragment<TPSettingFraPresenter> implements TPSettingView
{
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back;
     * both sides must use the same constants.
     */
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_NAME = "ARG_NAME";
    private static final String ARG_TP = "ARG_TP";
    private static final String ARG_POSITION = "ARG_POSITION";

    private RelativeLayout titleLayout;
    private DragSortListView listView;

    private int accountId;
    private JSONObject tpConfig;
    private String title;
    private ArrayList<Integer> positions;

    /**
     * Values travel in the arguments Bundle rather than constructor fields, so the FragmentManager
     * restores them if the fragment is recreated.
     */
    public static TPSettingFragment newInstance(int id, String tpName, String tp, ArrayList<Integer> position)
    {
        TPSettingFragment fragment = new TPSettingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putString(ARG_NAME, tpName);
        args.putString(ARG_TP, tp);
        args.putIntegerArrayList(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindListeners()
    {
        // Saving is handled entirely by the presenter; the fragment only forwards the click.
        right_save.setOnClickListener(view -> ((TPSettingFraPresenter) presenter).save());

        ((TPSettingFraPresenter) presenter).setData(accountId, tpConfig, positions);

        // Both the setData call above and this listener run after presenter.initData in
        // onCreateView, so initData runs before the presenter has received accountId, tpConfig and
        // positions.
        listView.setOnItemClickListener((parent, view, position, id) ->
        {
            Logger.log("drag", "click");
            ((TPSettingFraPresenter) presenter).onItemClick(parent, position);
        });
    }

    private void findViews()
    {
        {
            titleLayout = root.findViewById(R.id.fragment_tp_setting_title);
            listView = root.findViewById(R.id.fragment_tp_setting_lv);
        }
    }

    @Override
    public void setTitleText()
    {
        title_content.setText(title);
    }

    @Override
    public void setSaveVisibility(int visibility)
    {
        right_save.setVisibility(visibility);
    }

    @Override
    public void moveItem(int from, int to)
    {
        // Forwards the presenter's from and to indices unchanged to the list view.
        listView.a(from, to);
    }

    @Override
    public void setListAdapter(ArrayAdapter adapter)
    {
        listView.setAdapter(adapter);
    }

    @Override
    public void setDropListener(DragSortListView.DropListener listener)
    {
        listView.setDropListener(listener);
    }

    /**
     * The new instance keeps the same accountId and title but uses sequence as its TP config.
     * sequence must therefore be a JSON object string, or the new fragment's onCreate hits
     * JSONException and leaves tpConfig null.
     */
    @Override
    public void saveAndReturn(String sequence, ArrayList<Integer> positions)
    {
        ((HomeActivity) activity).showFragment(newInstance(accountId, title, sequence, positions), true);
    }

    @Override
    public void returnToHome()
    {
        // Posts to the UI thread so the presenter may call this from a background thread. The
        // HomeActivity cast runs immediately on the calling thread.
        activity.runOnUiThread(((HomeActivity) activity)::backToHome);
    }

    @Override
    public void initTitleBar()
    {
        initTitle(titleLayout);
    }

    @Override
    public Class<TPSettingFraPresenter> getPresenterClass()
    {
        return TPSettingFraPresenter.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // With no arguments every field keeps its default: accountId 0, and tpConfig, title and
        // positions null.
        if (bundle != null)
        {
            try
            {
                accountId = bundle.getInt(ARG_ID);
                String tp = bundle.getString(ARG_TP);
                // If tp is not valid JSON, the catch below skips the rest of this block. accountId
                // is set, but title and positions stay null.
                tpConfig = new JSONObject(tp);
                title = bundle.getString(ARG_NAME);
                positions = bundle.getIntegerArrayList(ARG_POSITION);
                assert positions != null;
                // Logs the id and list size joined by '&', so id 5 with three positions logs
                // "5&3".
                Logger.log("TPSettingFra_onCreate", "appId&position=>" + accountId + '&' + positions.size());
            }
            catch (JSONException e)
            {
                Logger.log("TPSettingFra_onCreate", "exception");
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = inflater.inflate(R.layout.fragment_tp_setting, null);

        findViews();

        presenter.initData();

        Logger.log("onCreateView", "tp=>" + tpConfig);

        bindListeners();

        return root;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The presenter is released after the base onDestroy, so no presenter callback should
        // touch the view past this point.
        presenter.release();
    }
}
