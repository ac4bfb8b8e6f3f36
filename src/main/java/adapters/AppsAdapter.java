package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.fragment.DetailFragment;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.ImageLoader;
import com.telteren.model.AppInfo;
import com.telteren.presenter.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the app market (AppsFragment): icon, name, organization and the app's state. A tap
 * stores the app's JSON in pref APP_INFO_LOGIN, which DetailFragment reads, and opens the detail
 * page.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {
    private final HomeActivity activity;
    private final List<AppInfo> apps = new ArrayList<>();

    public AppsAdapter(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the rows; null empties the list. The caller notifies the change.
     */
    public void updateList(List list) {
        apps.clear();
        if (list != null) {
            for (Object item : list) {
                apps.add((AppInfo) item);
            }
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_apps, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AppInfo appInfo = apps.get(position);
        holder.nameText.setText(appInfo.getName());
        holder.organizationText.setText(appInfo.getOrganizationName());
        holder.stateText.setText(new AppState(appInfo.getId(), appInfo.getVersion()).getStatusResId());
        ImageLoader.loadIcon(activity, appInfo.getIcons(), holder.iconView, appInfo.getId());
        holder.itemView.setOnClickListener(v -> openDetail(appInfo));
    }

    private void openDetail(AppInfo appInfo) {
        ConfigPreferences.getInstance().putString("APP_INFO_LOGIN", appInfo.toJsonString());
        activity.openFragment(new DetailFragment());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameText;
        final TextView organizationText;
        final TextView stateText;

        AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_apps_icon);
            nameText = itemView.findViewById(R.id.item_apps_name);
            organizationText = itemView.findViewById(R.id.item_apps_organization);
            stateText = itemView.findViewById(R.id.item_apps_state);
        }
    }
}
